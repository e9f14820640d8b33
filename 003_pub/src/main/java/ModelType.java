/**
 * Converts between plain byte arrays and buffer objects that subclasses implement. Each wrap
 * method keeps a short array as a byte[], copied when asked, and hands an array longer than its
 * threshold to a new NativeByteBuffer through setBytes. Each toBytes method turns either form back
 * into a byte[]. The wrap methods differ only in their length threshold, and the toBytes methods
 * differ only in the argument passed to getBytes.
 */
public abstract class ModelType {
    ModelType() {}

    /**
     * Null input gives null. The length test comes before the copy flag, so a long array goes to
     * setBytes whatever the flag says.
     */
    public static Object wrapSmall(byte[] sourceBytes, boolean shouldCopyArray) {
        if (null == sourceBytes) {
            return null;
        } else if (sourceBytes.length > 838695674) {
            ModelType nativeBuffer = new NativeByteBuffer();
            nativeBuffer.setBytes(sourceBytes, (byte) 1);
            return nativeBuffer;
        } else if (shouldCopyArray) {
            int length = sourceBytes.length;
            byte[] newArray = new byte[length];
            System.arraycopy(sourceBytes, 0, newArray, 0, length);
            return newArray;
        } else {
            return sourceBytes;
        }
    }

    public static Object wrapMedium(byte[] sourceBytes, boolean shouldCopyArray) {
        if (null == sourceBytes) {
            return null;
        } else if (sourceBytes.length > 136) {
            ModelType nativeBuffer = new NativeByteBuffer();
            nativeBuffer.setBytes(sourceBytes, (byte) 1);
            return nativeBuffer;
        } else if (shouldCopyArray) {
            int length = sourceBytes.length;
            byte[] newArray = new byte[length];
            System.arraycopy(sourceBytes, 0, newArray, 0, length);
            return newArray;
        } else {
            return sourceBytes;
        }
    }

    /**
     * Accepts what the wrap methods return: null, a byte[] (copied on request) or a ModelType,
     * whose getBytes supplies the bytes. Any other type throws IllegalArgumentException, and the
     * copy flag plays no part in the ModelType case.
     */
    public static byte[] toBytes(Object sourceObject, boolean shouldCopyArray) {
        if (null == sourceObject) {
            return null;
        } else if (sourceObject instanceof byte[]) {
            byte[] sourceArray = (byte[]) sourceObject;
            if (shouldCopyArray) {
                int length = sourceArray.length;
                byte[] newArray = new byte[length];
                System.arraycopy(sourceArray, 0, newArray, 0, length);
                return newArray;
            } else {
                return sourceArray;
            }
        } else if (!(sourceObject instanceof ModelType)) {
            throw new IllegalArgumentException();
        } else {
            return ((ModelType) sourceObject).getBytes(-2051282894);
        }
    }

    public static Object wrapLarge(byte[] sourceBytes, boolean shouldCopyArray) {
        if (null == sourceBytes) {
            return null;
        } else if (sourceBytes.length > 862094869) {
            ModelType nativeBuffer = new NativeByteBuffer();
            nativeBuffer.setBytes(sourceBytes, (byte) 1);
            return nativeBuffer;
        } else if (shouldCopyArray) {
            int length = sourceBytes.length;
            byte[] newArray = new byte[length];
            System.arraycopy(sourceBytes, 0, newArray, 0, length);
            return newArray;
        } else {
            return sourceBytes;
        }
    }

    /**
     * Same as toBytes except for the argument passed to getBytes.
     */
    public static byte[] toBytesLarge(Object sourceObject, boolean shouldCopyArray) {
        if (null == sourceObject) {
            return null;
        } else if (sourceObject instanceof byte[]) {
            byte[] sourceArray = (byte[]) sourceObject;
            if (shouldCopyArray) {
                int length = sourceArray.length;
                byte[] newArray = new byte[length];
                System.arraycopy(sourceArray, 0, newArray, 0, length);
                return newArray;
            } else {
                return sourceArray;
            }
        } else if (!(sourceObject instanceof ModelType)) {
            throw new IllegalArgumentException();
        } else {
            return ((ModelType) sourceObject).getBytes(-1233193006);
        }
    }

    static CacheGroup buffers;

    /**
     * Subclasses supply the storage; the wrap methods call setBytes and the toBytes methods call
     * getBytes, each with a fixed extra argument.
     */
    abstract byte[] rawBytes();
    abstract void writeBytes(byte[] data);
    abstract void setBytes(byte[] data, byte unused);
    abstract byte[] getBytes(int unused);
    abstract byte[] copyBytes();
    abstract byte[] toByteArray();
}
