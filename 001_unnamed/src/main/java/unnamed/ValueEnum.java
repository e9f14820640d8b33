package unnamed;

public class ValueEnum implements Sized {
	static final int FIVE = 5;
	static final ValueEnum ZERO_ENUM = new ValueEnum(0);
	static final ValueEnum ONE_ENUM = new ValueEnum(1);
	static final ValueEnum TWO_ENUM = new ValueEnum(2);
	public static final ValueEnum THREE_ENUM = new ValueEnum(3);
	static final ValueEnum FOUR_ENUM = new ValueEnum(4);
	final int value;

	ValueEnum(int value) {
		// Stored scaled by a constant. valueA, valueAByte and valueC apply the same multiplier and so
		// return the same number.
		this.value = value * -1867476853;
	}

	@Override
	public int valueA() {
		return this.value * -1227401437;
	}

	@Override
	public int valueC() {
		return this.value * -1227401437;
	}

	@Override
	public int valueAByte(byte guard) {
		try {
			return this.value * -1227401437;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "os.aj(" + ')');
		}
	}
}
