/*
 * Static string readers over PacketBuffer2. The public readers delegate to
 * ConfigEntry.readStringBounded; the package-private ones read a length-prefixed string through
 * the shared HuffmanCoder. setDecoder must run before those readers, otherwise the null decoder
 * makes them return their fallback string. flushIndexCaches empties three AnimationSequence2
 * caches.
 */
package unnamed;

public class NativeStrings {

    /**
     * Always throws, so the class is used only through its static members.
     */
    NativeStrings() throws Throwable {
        throw new Error();
    }

    static int[] scratch;
    public static final int TYPE_MASK = 0x3;
    static HuffmanCoder decoder;

    /**
     * A single static coder is shared by every bounded reader.
     */
    public static void setDecoder(HuffmanCoder huffman) {
        decoder = huffman;
    }

    /**
     * Each public reader passes 32767 as the bound except readShortString, which passes its own
     * constant.
     */
    public static String readString(PacketBuffer2 buffer) {
        return ConfigEntry.readStringBounded(buffer, 32767, -280966162);
    }

    public static String readUtf(PacketBuffer2 buffer) {
        return ConfigEntry.readStringBounded(buffer, 32767, -1835014522);
    }

    public static String readShortString(PacketBuffer2 buffer) {
        return ConfigEntry.readStringBounded(buffer, -1785238212, -981521047);
    }

    public static String readLongString(PacketBuffer2 buffer) {
        return ConfigEntry.readStringBounded(buffer, 32767, 1365978545);
    }

    /**
     * Reads an unsigned smart length, caps it at max, and decodes that many bytes from the current
     * offset. The position advances by the count the decoder returns. Any exception yields
     * "Cabbage", and by then the length may already have been consumed.
     */
    static String readBoundedString(PacketBuffer2 buffer, int max) {
        try {
            int sz = PacketBuffer2.readSmartUnsigned(buffer, -1515487627);
            if (sz > max) {
                sz = max;
            }

            byte[] data = new byte[sz];
            buffer.position += decoder.decodeChecked(buffer.data, buffer.position * -1275301079, data, 0, sz, -6402530) * 1396955417;
            return KeyFocusHandler.readStringFromBytes(data, 0, sz, -1233260596);
        } catch (Exception e) {
            return "Cabbage";
        }
    }

    /**
     * Same steps as readBoundedString; only the constants passed along differ.
     */
    static String readBoundedStringAlt(PacketBuffer2 buffer, int max) {
        try {
            int sz = PacketBuffer2.readSmartUnsigned(buffer, -1138030681);
            if (sz > max) {
                sz = max;
            }

            byte[] data = new byte[sz];
            buffer.position += decoder.decodeChecked(buffer.data, buffer.position * -1275301079, data, 0, sz, -246477850) * 1396955417;
            return KeyFocusHandler.readStringFromBytes(data, 0, sz, -1673765659);
        } catch (Exception e) {
            return "Cabbage";
        }
    }

    static String readBoundedText(PacketBuffer2 buffer, int max) {
        try {
            int sz = PacketBuffer2.readSmartUnsigned(buffer, -928974730);
            if (sz > max) {
                sz = max;
            }

            byte[] data = new byte[sz];
            buffer.position += decoder.decodeChecked(buffer.data, buffer.position * -1275301079, data, 0, sz, -550785636) * 1396955417;
            return KeyFocusHandler.readStringFromBytes(data, 0, sz, -1389501017);
        } catch (Exception e) {
            return "Cabbage";
        }
    }

    static String readBoundedName(PacketBuffer2 buffer, int max) {
        try {
            int sz = PacketBuffer2.readSmartUnsigned(buffer, -2084420691);
            if (sz > max) {
                sz = max;
            }

            byte[] data = new byte[sz];
            buffer.position += decoder.decodeChecked(buffer.data, buffer.position * -1275301079, data, 0, sz, -278745633) * 1396955417;
            return KeyFocusHandler.readStringFromBytes(data, 0, sz, -1221991439);
        } catch (Exception e) {
            return "Cabbage";
        }
    }

    static String readBoundedLabel(PacketBuffer2 buffer, int max) {
        try {
            int sz = PacketBuffer2.readSmartUnsigned(buffer, 289942420);
            if (sz > max) {
                sz = max;
            }

            byte[] data = new byte[sz];
            buffer.position += decoder.decodeChecked(buffer.data, buffer.position * -1275301079, data, 0, sz, 1802873929) * 1396955417;
            return KeyFocusHandler.readStringFromBytes(data, 0, sz, -1829353869);
        } catch (Exception e) {
            return "Cabbage";
        }
    }

    public static void flushIndexCaches(int check) {
        try {
            AnimationSequence2.sequenceCache.clear();
            AnimationSequence2.modelCache.clear();
            AnimationSequence2.frameCache.clear();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ny.aa()");
        }
    }
}
