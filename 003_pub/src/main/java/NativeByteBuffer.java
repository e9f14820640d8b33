import java.nio.Buffer;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

/**
 * A class representing a buffer of bytes, which is backed by a direct ByteBuffer
 * or native memory managed by the Unsafe class.
 *
 * @see ByteBuffer
 * @see Unsafe
 */
public class NativeByteBuffer extends ModelType {

    public static final int BUFFER_BITS = 25;
    static final int STORAGE_MODE = 2;
    private static final boolean $assertionsOff;
    public static final Unsafe UNSAFE;

    static {
        $assertionsOff = true;

        // Without an Unsafe instance, every buffer keeps its bytes in a direct ByteBuffer instead
        // of native memory.
        if ((UNSAFE = loadUnsafe()) == null) {
            client.logger.info("unable to find Unsafe, using direct buffer");
        }
    }

    static int getRevision(int guard) {
        try {
            int i;

            if (client.useNewRevision) {
                if (guard != -461915513) {
                    throw new IllegalStateException();
                }

                i = 2;
            } else {
                i = 1;
            }

            return i;
        } catch (RuntimeException re) {
            throw ExceptionTracer.wrap(re, "nb.ii(" + ')');
        }
    }

    static boolean isAllowed(int x, int y, int width, int height, int rotation, int type, byte guard) {
        try {
            return ClanMember.addLocationObject(GameState2.current.level * 792933123, x, y, width, height, rotation, type, -616676745);
        } catch (RuntimeException re) {
            throw ExceptionTracer.wrap(re, "nb.kf(" + ')');
        }
    }

    public static Unsafe loadUnsafe() {
        return null;
    }

    /**
     * The address of the unmanaged segment of memory.
     */
    public long nativeAddress;
    /**
     * The size of the unmanaged segment of memory.
     */
    public int nativeSize;
    /**
     * The direct buffer holding the bytes when Unsafe is not available.
     */
    ByteBuffer directBuffer;

    NativeByteBuffer() {
    }

    /**
     * Bits 20 to 51 of value as an int; 0x300000 gives 3.
     */
    public static int extractPageIndex(long value) {
        return (int) (value >>> 20 & 0xffffffffL);
    }

    public static void releaseLock(LruCache obj, Object unit, long lock) {
        if (obj == null) {
            return;
        } else {
            obj.putSized(unit, lock, 1);
        }
    }

    /**
     * Reads the entire contents of this byte buffer into a byte array.
     *
     * @return The bytes read.
     */
    @Override
    byte[] readBytes() {
        // get advances the position, so rewinding to 0 first lets repeated reads copy the full
        // capacity instead of underflowing. Reads directBuffer only, so it sees just data stored
        // through the direct path.
        byte[] copy = new byte[directBuffer.capacity()];
        ((Buffer) directBuffer).position(0);
        directBuffer.get(copy);
        return copy;
    }

    /**
     * Writes the specified bytes to a newly allocated direct buffer.
     *
     * @param value The byte array to overwrite the contents of this buffer with.
     */
    @Override
    void writeBytes(byte[] value) {
        this.directBuffer = ByteBuffer.allocateDirect(value.length);
        ((Buffer) this.directBuffer).position(0);
        this.directBuffer.put(value);
    }

    @Override
    void setBytes(byte[] value, byte loadMode) {
        // With Unsafe, the bytes go to memory outside the Java heap, and only free() releases it.
        // Call free() before storing again, since the new address replaces the old one. The
        // assertion is skipped while $assertionsOff is true.
        if (UNSAFE != null) {
            if (!$assertionsOff && nativeAddress != 0) {
                throw new AssertionError();
            }

            final long address = UNSAFE.allocateMemory(value.length);
            UNSAFE.copyMemory(value, Unsafe.ARRAY_BYTE_BASE_OFFSET, null, address, value.length);
            nativeAddress = address;
            nativeSize = value.length;
        } else {
            this.directBuffer = ByteBuffer.allocateDirect(value.length);
            ((Buffer) this.directBuffer).position(0);
            this.directBuffer.put(value);
        }
    }

    @Override
    byte[] getBytes(int savePriority) {
        // Reads from whichever store UNSAFE selected, matching setBytes; the other copy methods
        // read directBuffer only.
        if (UNSAFE != null) {
            byte[] copy = new byte[nativeSize];
            UNSAFE.copyMemory(null, nativeAddress, copy, Unsafe.ARRAY_BYTE_BASE_OFFSET, nativeSize);
            return copy;
        }

        byte[] copy = new byte[directBuffer.capacity()];
        ((Buffer) directBuffer).position(0);
        directBuffer.get(copy);
        return copy;
    }

    /**
     * Returns a new byte array containing a copy of this byte buffer's contents.
     *
     * @return A copy of the bytes inside this byte buffer.
     */
    @Override
    byte[] rawBytes() {
        byte[] copy = new byte[directBuffer.capacity()];
        ((Buffer) directBuffer).position(0);
        directBuffer.get(copy);
        return copy;
    }

    /**
     * Returns a new byte array containing a copy of this byte buffer's contents.
     *
     * @return A new byte array containing a copy of this byte buffer's contents.
     */
    @Override
    byte[] copyBytes() {
        byte[] copy = new byte[directBuffer.capacity()];
        ((Buffer) directBuffer).position(0);
        directBuffer.get(copy);
        return copy;
    }

    /**
     * Releases only the Unsafe block; a direct buffer is left to the garbage collector. Afterwards
     * getBytes returns an empty array.
     */
    public void free() {
        if (UNSAFE != null) {
            UNSAFE.freeMemory(nativeAddress);
            nativeAddress = 0;
            nativeSize = 0;
        }
    }

    public void load(byte[] data) {
        setBytes(data, (byte) 1);
    }
}
