package unnamed;

/**
 * Reads and writes a Long through Buffer4.
 */
final class LongCodec implements Codec {
	static final int TAG_SIZE = 4;
	static final int MASK = -65536;
	static final int LONG_SIZE = 8;

	void writeLong(Long value, Buffer4 buffer) {
		buffer.writeLongChecked(value);
	}

	void writeLongChecked(Long value, Buffer4 buffer, int unused) {
		try {
			buffer.writeLongChecked(value);
		} catch (RuntimeException var6) {
			throw ErrorWrapper.wrap(var6, "vs.ac()");
		}
	}

	void writeLongRaw(Long value, Buffer4 buffer) {
		buffer.writeLongAlt(value);
	}

	@Override
	public Object read(Buffer4 buffer) {
		return buffer.readLong(2092850081);
	}

	@Override
	public Object readWithFlag(Buffer4 buffer, byte unused) {
		try {
			return buffer.readLong(2009405640);
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "vs.aj()");
		}
	}

	@Override
	public Object readDefault(Buffer4 buffer) {
		return buffer.readLong(2145677248);
	}

	/**
	 * A value that is not a Long fails with ClassCastException before anything is written.
	 */
	@Override
	public void write(Object value, Buffer4 buffer) {
		this.writeLongChecked((Long) value, buffer, -664817973);
	}

	/**
	 * Same as write, but runtime exceptions are rethrown wrapped with a tag.
	 */
	@Override
	public void writeWithFlag(Object value, Buffer4 buffer, int unused) {
		try {
			this.writeLongChecked((Long) value, buffer, -2123068888);
		} catch (RuntimeException var6) {
			throw ErrorWrapper.wrap(var6, "vs.ap()");
		}
	}
}
