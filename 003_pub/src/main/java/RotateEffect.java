/**
 * Reads an unsigned short, an int and two unsigned bytes, and passes them as an effect to
 * Archive.applyRotation. The three read methods decode the same layout, and the three apply
 * methods make the same call with different byte arguments and wrapping. Static helpers look up a
 * Level4 by its code and parse a base-10 integer.
 */
public class RotateEffect extends Effect {
	public static final int MAX_COUNT = 10;
	/**
	 * Starts at a nonzero constant, so the field holds a value before any read overwrites it.
	 */
	int fieldOne = -815516665;
	int fieldThree;
	int fieldTwo;
	int fieldFour;
	final PacketStateBuilder owner;

	RotateEffect(PacketStateBuilder builder) {
		super();
		this.owner = builder;
	}

	/**
	 * Scans the values in order, comparing id with each code after multiplying it by a constant,
	 * and returns the first match or null. A flag of 0 or more throws at the first element, so an
	 * empty array returns null for any flag.
	 */
	public static Level4 findEntryById(int id, byte flag) {
		try {
			Level4[] levels = FriendsChatEntry.getValues(-1951555505);

			for (int index = 0; index < levels.length; ++index) {
				if (flag >= 0) {
					throw new IllegalStateException();
				}

				Level4 level = levels[index];
				if (id == -2086882757 * level.code) {
					if (flag >= 0) {
						throw new IllegalStateException();
					}

					return level;
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fv.aj(" + ')');
		}
	}

	/**
	 * Delegates with radix 10 and true as the third argument; the flag parameter is not passed on.
	 */
	public static int parseDecimal(CharSequence text, int flag) {
		try {
			return ModelLoader2.parseRadixInt(text, 10, true, 500369613);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fv.an(" + ')');
		}
	}

	@Override
	void readParams(Buffer2 buffer) {
		// The wire order is short, int, byte, byte, and fieldFour is read before fieldThree.
		this.fieldOne = buffer.readUnsignedShort(-114003180) * 815516665;
		this.fieldTwo = Buffer2.readInt(buffer, 1687107415) * -425874507;
		this.fieldFour = Buffer2.readUnsignedByte(buffer, (byte) 47) * -80034573;
		this.fieldThree = Buffer2.readUnsignedByte(buffer, (byte) 73) * 1725994683;
	}

	@Override
	void applyToTarget(Archive archive) {
		// Arguments are passed as fieldOne, fieldTwo, fieldFour, fieldThree, each multiplied by
		// its own constant, in the same order they were read.
		Archive.applyRotation(archive, this.fieldOne * 1474496073, this.fieldTwo * 1876568733, this.fieldFour * 646968379, this.fieldThree * -1147060621, (byte) 22);
	}

	@Override
	void applyWithFlag(Archive archive, int flag) {
		try {
			Archive.applyRotation(archive, this.fieldOne * 1474496073, this.fieldTwo * 1876568733, this.fieldFour * 646968379, this.fieldThree * -1147060621, (byte) -76);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fv.aj(" + ')');
		}
	}

	@Override
	void readSettings(Buffer2 buffer) {
		this.fieldOne = buffer.readUnsignedShort(-776750502) * 815516665;
		this.fieldTwo = Buffer2.readInt(buffer, 1687107415) * -425874507;
		this.fieldFour = Buffer2.readUnsignedByte(buffer, (byte) -48) * -80034573;
		this.fieldThree = Buffer2.readUnsignedByte(buffer, (byte) -14) * 1725994683;
	}

	@Override
	void applyToState(Archive archive) {
		Archive.applyRotation(archive, this.fieldOne * 1474496073, this.fieldTwo * 1876568733, this.fieldFour * 646968379, this.fieldThree * -1147060621, (byte) -27);
	}

	@Override
	void readSettingsChecked(Buffer2 buffer, int flag) {
		try {
			// This read must consume exactly the bytes written for this effect, otherwise the
			// builder's next opcode byte would be misread.
			this.fieldOne = buffer.readUnsignedShort(2051260623) * 815516665;
			this.fieldTwo = Buffer2.readInt(buffer, 1687107415) * -425874507;
			this.fieldFour = Buffer2.readUnsignedByte(buffer, (byte) -46) * -80034573;
			this.fieldThree = Buffer2.readUnsignedByte(buffer, (byte) 70) * 1725994683;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fv.ap(" + ')');
		}
	}
}
