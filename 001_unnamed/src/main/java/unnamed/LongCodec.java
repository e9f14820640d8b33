/*
 * Every read path returns buffer.readLong. Both interface write methods cast the value to Long and
 * go through writeLongChecked, which calls writeLongBE, while the labelled variants rewrap
 * RuntimeExceptions through ErrorWrapper.
 */
package unnamed;

/**
 * Reads and writes a Long through PacketBuffer2.
 */
final class LongCodec implements Codec {
	static final int TAG_SIZE = 4;
	static final int MASK = -65536;
	static final int LONG_SIZE = 8;

	void writeLong(Long value, PacketBuffer2 buffer) {
		buffer.writeLongBE(value);
	}

	void writeLongChecked(Long value, PacketBuffer2 buffer, int unused) {
		try {
			buffer.writeLongBE(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vs.ac()");
		}
	}

	/**
	 * Uses writeLongBEAlt instead of writeLongBE.
	 */
	void writeLongRaw(Long value, PacketBuffer2 buffer) {
		buffer.writeLongBEAlt(value);
	}

	@Override
	public Object read(PacketBuffer2 buffer) {
		return buffer.readLong(2092850081);
	}

	@Override
	public Object readWithFlag(PacketBuffer2 buffer, byte unused) {
		try {
			return buffer.readLong(2009405640);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vs.aj()");
		}
	}

	@Override
	public Object readDefault(PacketBuffer2 buffer) {
		return buffer.readLong(2145677248);
	}

	@Override
	public void write(Object value, PacketBuffer2 buffer) {
		// A value that is not a Long fails with ClassCastException before anything is written.
		this.writeLongChecked((Long) value, buffer, -664817973);
	}

	@Override
	public void writeWithFlag(Object value, PacketBuffer2 buffer, int unused) {
		try {
			this.writeLongChecked((Long) value, buffer, -2123068888);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "vs.ap()");
		}
	}
}
