/*
 * Holds step type 7 of AnimationSequence. It reads an unsigned short duration, an int delayStep
 * and two unsigned bytes, ease and scaleY, in that order, and when run passes all four to
 * ArchiveHolder.writeScale. The three decode methods read the same layout, and the three run
 * methods make the same call, differing only in the values passed through. Two static helpers sit
 * beside it: a lookup of IndexedEnum by code and a decimal parse of text.
 */
package unnamed;

public class ScaleStep extends SequenceStep {

	public static final int MAX_ITEMS = 10;

	int scaleY;
	int delayStep;
	int ease;
	int duration;
	final AnimationSequence owner;

	/**
	 * duration is preset only until decode replaces it with the value read from the buffer.
	 */
	ScaleStep(AnimationSequence sequence) {
		this.duration = -815516665;
		this.owner = sequence;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		// The read order is the record layout. Swapping two reads would misplace every later byte
		// of this step and of the steps after it.
		this.duration = buffer.readUnsignedShort(-114003180) * 815516665;
		this.delayStep = PacketBuffer2.readInt(buffer, 1687107415) * -425874507;
		this.ease = PacketBuffer2.readUnsignedByte(buffer, (byte) 47) * -80034573;
		this.scaleY = PacketBuffer2.readUnsignedByte(buffer, (byte) 73) * 1725994683;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		this.duration = buffer.readUnsignedShort(-776750502) * 815516665;
		this.delayStep = PacketBuffer2.readInt(buffer, 1687107415) * -425874507;
		this.ease = PacketBuffer2.readUnsignedByte(buffer, (byte) -48) * -80034573;
		this.scaleY = PacketBuffer2.readUnsignedByte(buffer, (byte) -14) * 1725994683;
	}

	@Override
	void decode(PacketBuffer2 buffer, int guard) {
		try {
			this.duration = buffer.readUnsignedShort(2051260623) * 815516665;
			this.delayStep = PacketBuffer2.readInt(buffer, 1687107415) * -425874507;
			this.ease = PacketBuffer2.readUnsignedByte(buffer, (byte) -46) * -80034573;
			this.scaleY = PacketBuffer2.readUnsignedByte(buffer, (byte) 70) * 1725994683;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fv.ap()");
		}
	}

	@Override
	void execute(ArchiveHolder holder) {
		ArchiveHolder.writeScale(holder, this.duration * 1474496073, this.delayStep * 1876568733, this.ease * 646968379, this.scaleY * -1147060621, (byte) 22);
	}

	@Override
	void run(ArchiveHolder holder, int guard) {
		try {
			ArchiveHolder.writeScale(holder, this.duration * 1474496073, this.delayStep * 1876568733, this.ease * 646968379, this.scaleY * -1147060621, (byte) -76);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fv.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder holder) {
		ArchiveHolder.writeScale(holder, this.duration * 1474496073, this.delayStep * 1876568733, this.ease * 646968379, this.scaleY * -1147060621, (byte) -27);
	}

	/**
	 * Scans IndexedEnum.allValues in order and returns the first value whose code matches id, or
	 * null when none does. A guard of zero or more throws IllegalStateException on the first
	 * value, while an empty value array returns null whatever the guard.
	 */
	public static IndexedEnum findById(int id, byte guard) {
		try {
			IndexedEnum[] values = IndexedEnum.allValues();
			for (int index = 0; index < values.length; ++index) {
				if (guard >= 0) {
					throw new IllegalStateException();
				}

				IndexedEnum value = values[index];
				if (id == value.code * -2086882757) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					return value;
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fv.aj()");
		}
	}

	public static int findLineEnd(CharSequence text, int guard) {
		try {
			// Returns the result of parseRadix for the text in radix 10, with its flag set to
			// true.
			return LazyResource.parseRadix(text, 10, true, 500369613);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fv.an()");
		}
	}
}
