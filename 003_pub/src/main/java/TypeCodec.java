/**
 * Serializes PackedArray values through the ObjectCodec interface. Reads delegate to
 * EntityRegistry.readTypedArray, and writes have the array write itself into the buffer. write and
 * writeTyped both go through writeArray. With a non-null codec, writeArray calls array.writeTo
 * with flag 10, the same call writeEntityChecked makes, and wraps a RuntimeException with a
 * location tag.
 */
final class TypeCodec implements ObjectCodec {

	public static void writeArray(final TypeCodec codec, final PackedArray array, final Buffer2 buffer, final int flag) {
		if(codec != null) {
			try {
				array.writeTo(buffer, (byte) 10);
			} catch (final RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "vg.ac(" + ')');
			}
		} else {
			codec.writeEntityChecked(array, buffer, flag);
		}
	}

	void writeEntity(final PackedArray array, final Buffer2 buffer) {
		array.writeTo(buffer, (byte) 45);
	}

	void writeEntityUnchecked(final PackedArray array, final Buffer2 buffer) {
		array.writeTo(buffer, (byte) 61);
	}

	@Override
	public Object read(final Buffer2 buffer) {
		return EntityRegistry.readTypedArray(buffer, 2129617202);
	}

	@Override
	public Object readTyped(final Buffer2 buffer, final byte flag) {
		try {
			return EntityRegistry.readTypedArray(buffer, 2076217381);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vg.aj(" + ')');
		}
	}

	@Override
	public Object readDefault(final Buffer2 buffer) {
		return EntityRegistry.readTypedArray(buffer, 2080301060);
	}

	@Override
	public void write(final Object value, final Buffer2 buffer) {
		// The value is cast to PackedArray, so any other type fails with ClassCastException before
		// anything is written.
		writeArray(this, (PackedArray) value, buffer, 1879001659);
	}

	@Override
	public void writeTyped(final Object value, final Buffer2 buffer, final int flag) {
		try {
			writeArray(this, (PackedArray) value, buffer, 978114081);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vg.ap(" + ')');
		}
	}

	void writeEntityChecked(final PackedArray array, final Buffer2 buffer, final int flag) {
		try {
			array.writeTo(buffer, (byte) 10);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vg.ac(" + ')');
		}
	}
}
