/*
 * Holds one int in scaled form, read back through getValue, and wraps a long array as a
 * TypedArray.
 */
package unnamed;

public class ValueHolder {

	static final int MIN_SIZE = 21;

	static final int MAX_SIZE = 54;

	int value;

	ValueHolder(int value, boolean flag) {
		this.value = value * 1826944155;
	}

	public int getValue() {
		return value * -1018179181;
	}

	public int getValueChecked(int signature) {
		int current;
		try {
			current = this.value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rc.ap(" + ')');
		}
		return current * -1018179181;
	}

	/**
	 * The array is stored by reference, so later writes to values show through, and size and
	 * capacity both come from values.length. A null array throws, wrapped by ErrorWrapper.wrap.
	 */
	static TypedArray createFromArray(long[] values, byte signature) {
		try {
			TypedArray array = new TypedArray(ValueType.LONG_TYPE, false);
			array.longData = values;
			array.size = values.length * 1090132113;
			array.capacity = values.length * 451687193;
			return array;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rc.ad(" + ')');
		}
	}
}
