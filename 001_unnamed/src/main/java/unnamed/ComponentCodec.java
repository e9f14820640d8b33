/*
 * Serializes TypedArray values for the Codec interface: reads hand the buffer to
 * LocManager.readTypedArray, and writes call writeTo on the value. write and writeWithFlag both
 * pass this codec to writeComponentChecked, which writes inside a catch that wraps any
 * RuntimeException with a tag.
 */
package unnamed;

final class ComponentCodec implements Codec {

    public static void writeComponentChecked(ComponentCodec codec, TypedArray value, PacketBuffer2 buffer, int flag) {
        if (codec == null) {
            codec.writeComponent(value, buffer, flag);
            return;
        }

        try {
            value.writeTo(buffer, (byte) 10);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vg.ac()");
        }
    }

    /**
     * writeBody and writeTail call writeTo like writeComponent, but with other byte arguments and
     * without wrapping exceptions.
     */
    void writeBody(TypedArray typedArray, PacketBuffer2 buffer) {
        typedArray.writeTo(buffer, (byte) 45);
    }

    void writeComponent(TypedArray value, PacketBuffer2 buffer, int flag) {
        try {
            value.writeTo(buffer, (byte) 10);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vg.ac()");
        }
    }

    void writeTail(TypedArray typedArray, PacketBuffer2 buffer) {
        typedArray.writeTo(buffer, (byte) 61);
    }

    @Override
    public Object read(PacketBuffer2 buffer) {
        return LocManager.readTypedArray(buffer, 2129617202);
    }

    /**
     * The flag parameter is not forwarded; every read path reaches readTypedArray.
     */
    @Override
    public Object readWithFlag(PacketBuffer2 buffer, byte flag) {
        try {
            return LocManager.readTypedArray(buffer, 2076217381);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vg.aj()");
        }
    }

    @Override
    public Object readDefault(PacketBuffer2 buffer) {
        return LocManager.readTypedArray(buffer, 2080301060);
    }

    @Override
    public void write(Object object, PacketBuffer2 buffer) {
        writeComponentChecked(this, (TypedArray) object, buffer, 1879001659);
    }

    @Override
    public void writeWithFlag(Object object, PacketBuffer2 buffer, int flag) {
        try {
            writeComponentChecked(this, (TypedArray) object, buffer, 978114081);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vg.ap()");
        }
    }
}
