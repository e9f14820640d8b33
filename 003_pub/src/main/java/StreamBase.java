/*
 * An abstract byte stream with read, write, chunk, timeout and close operations that subclasses
 * implement. The static open method returns a SocketConnection for a socket with the given read
 * and write sizes. Two unrelated static helpers sit here as well: a quicksort of int keys that
 * moves a parallel Object array along with them, and a setter for Settings.path.
 */
import java.io.IOException;
import java.net.Socket;

public abstract class StreamBase {

    StreamBase() {
    }

    /**
     * Sorts keys[left..right] in ascending order and repeats every swap on values. A seed of 1
     * throws, and neither 50 nor 46, which the recursive calls pass, equals 1.
     */
    public static void sortIntObject(int[] keys, Object[] values, int left, int right, byte seed) {
        if (left < right) {
            try {
                if (seed == 1) {
                    throw new IllegalStateException();
                }

                int mid = (left + right) / 2;
                int pivotKey = keys[mid];
                keys[mid] = keys[right];
                keys[right] = pivotKey;
                Object pivotValue = values[mid];
                values[mid] = values[right];
                values[right] = pivotValue;
                int tieBit;
                // Adding 1 to Integer.MAX_VALUE would wrap to Integer.MIN_VALUE and make no key
                // count as smaller, so the tie bit is turned off for that pivot.
                if (Integer.MAX_VALUE == pivotKey) {
                    if (seed == 1) {
                        throw new IllegalStateException();
                    }

                    tieBit = 0;
                } else {
                    tieBit = 1;
                }

                int boundary = left;

                for (int i = left; i < right; ++i) {
                    if (seed == 1) {
                        return;
                    }

                    // At odd positions a key equal to the pivot counts as smaller and moves left,
                    // while at even positions it stays right. Equal keys are therefore split
                    // between both sides instead of piling up on one.
                    if (keys[i] < pivotKey + (tieBit & i)) {
                        if (seed == 1) {
                            throw new IllegalStateException();
                        }

                        int tmpKey = keys[i];
                        keys[i] = keys[boundary];
                        keys[boundary] = tmpKey;
                        Object tmpValue = values[i];
                        values[i] = values[boundary];
                        values[boundary] = tmpValue;
                        ++boundary;
                    }
                }

                // Example: keys [5, 5, 5, 5] with left 0 and right 3. Only i = 1 moves left, so
                // boundary ends at 1 and the pivot lands at 1, leaving ranges 0..0 and 2..3.
                keys[right] = keys[boundary];
                keys[boundary] = pivotKey;
                values[right] = values[boundary];
                values[boundary] = pivotValue;
                sortIntObject(keys, values, left, boundary - 1, (byte) 50);
                sortIntObject(keys, values, boundary + 1, right, (byte) 46);
            } catch (RuntimeException e) {
                throw ErrorHandler.wrap(e, "tg.ad(" + ')');
            }
        }

    }

    /**
     * The stream is returned as a StreamBase, so callers see only this abstract interface.
     */
    public static StreamBase open(Socket socket, int readSize, int writeSize) throws IOException {
        return new SocketConnection(socket, readSize, writeSize);
    }

    static void setPath(String token, int seed) {
        try {
            // The token passes through TextUtil2.stripHash before it is stored, and any runtime
            // failure is rewrapped with the label tg.bx.
            Settings.path = TextUtil2.stripHash(token, 2147464167);
        } catch (RuntimeException e) {
            throw ErrorHandler.wrap(e, "tg.bx(" + ')');
        }
    }

    /**
     * SocketConnection, which open returns, is a subclass and so provides all of these operations.
     */
    public abstract boolean canWrite(int count, byte seed) throws IOException;

    public abstract int readByte() throws IOException;

    public abstract int readShort() throws IOException;

    public abstract int readLong() throws IOException;

    public abstract int readUnsignedByte(byte seed) throws IOException;

    public abstract int skip(int amount) throws IOException;

    public abstract int readVarInt() throws IOException;

    public abstract boolean hasAvailable(int amount) throws IOException;

    public abstract void setTimeout(int millis);

    public abstract int readLength() throws IOException;

    public abstract int readBuffer(byte[] dst, int offset, int len) throws IOException;

    public abstract void writeArray(byte[] src, int offset, int len) throws IOException;

    public abstract int read(byte[] dst, int offset, int len) throws IOException;

    public abstract void close();

    public abstract void writeBytes(byte[] data, int offset, int capacity, byte seed) throws IOException;

    public abstract int readChunk(byte[] dst, int offset, int len) throws IOException;

    public abstract void writeFull(byte[] src, int offset, int len) throws IOException;

    public abstract void writeChunk(byte[] buffer, int offset, int len) throws IOException;

    public abstract int readWithOffset(byte[] buf, int offset, int len, int unused) throws IOException;

    public abstract void flush();

}
