/*
 * Sequence step holding a size int and a timestamp long, which are read in that order and written
 * together through ArchiveHolder.putLong. The static lerpPosition blends two Position values into
 * a third, interpolating x, y and orientation by one clamped ratio.
 */
package unnamed;

public class TimedPositionState extends SequenceStep {
	static final int offsetBits = 14;
	public static final int timeoutMs = 5000;
	static final int tileCount = 48;
	static final int scaleBase = 1076101408;
	static final int maxPitch = 90;
	static Sprite titleBoxSprite;
	long timestamp;
	int size;
	final AnimationSequence owner;

	static void lerpPosition(Position from, Position to, float ratio,
					Position out, int guard) {
		try {
			// Ratios outside 0..1 are clamped, so out never lies beyond either endpoint's x or y.
			// The float products are cast to int, which truncates toward zero.
			ratio = Math.max(0.0F, Math.min(ratio, 1.0F));
			int fdx = (to.getXChecked(1017776113)
							- from.getXChecked(1108844744));
			int fdy = (to.getYChecked2((byte) -122)
							- from.getYChecked2((byte) -114));
			out.setPosition(from.getXChecked(931491907)
							+ (int) ((float) fdx * ratio),
							from.getYChecked2((byte) -126)
											+ (int) ((float) fdy * ratio),
							(byte) 77);
			int fo = from.getOrientationChecked((byte) 38);
			int too = to.getOrientationChecked((byte) -33);
			// Going from orientation 100 to 2000, adiff is 1900, which is above 1024, so rdiff is
			// -148. With a ratio of 0.5 the output orientation is 100 - 74 = 26. The sum is passed
			// to setOrientation without masking here.
			int adiff = (too - fo) & 2047;
			int rdiff;
			// Take the shorter way around the 2048-unit circle.
			if (adiff > 1024) {
				rdiff = -(2048 - adiff);
				if (guard >= -1638282036) {
					throw new IllegalStateException();
				}
			} else {
				rdiff = adiff;
			}
			int ro = (int) ((float) rdiff * ratio);
			out.setOrientation(from.getOrientationChecked((byte) 24) + ro,
							(byte) 126);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gp.ag()");
		}
	}

	TimedPositionState(AnimationSequence owner) {
		this.owner = owner;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		// All three decoders read the int before the long, and the writers pass size and timestamp
		// to putLong in the same order.
		this.size = PacketBuffer2.readInt(buffer, 1687107415) * 927448159;
		this.timestamp = buffer.readLong(2101107787) * 5601191179326840075L;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		this.size = (PacketBuffer2.readInt(buffer, 1687107415)
						* 927448159);
		this.timestamp = (buffer.readLong(1998644171)
						* 5601191179326840075L);
	}

	@Override
	void execute(ArchiveHolder writer) {
		ArchiveHolder.putLong(writer, this.size * 409837471,
						this.timestamp * -3973325281832991069L);
	}

	@Override
	void decode(PacketBuffer2 buffer, int guard) {
		try {
			this.size = PacketBuffer2.readInt(buffer, 1687107415) * 927448159;
			this.timestamp = buffer.readLong(1788730651) * 5601191179326840075L;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gp.ap()");
		}
	}

	@Override
	void run(ArchiveHolder writer, int guard) {
		try {
			ArchiveHolder.putLong(writer, this.size * 409837471,
							this.timestamp * -3973325281832991069L);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gp.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder writer) {
		ArchiveHolder.putLong(writer, this.size * 409837471,
						this.timestamp * -3973325281832991069L);
	}
}
