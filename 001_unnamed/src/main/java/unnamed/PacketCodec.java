/*
 * Keeps sixteen fixed instances, KIND_0 to KIND_15, whose ordinal is stored multiplied by
 * 1260459377, plus standalone static helpers. decipher runs XTEA decryption in place over a byte
 * range of a PacketBuffer2 and leaves the buffer's position as it found it. The other helpers pick
 * a map element sprite by hover state and send a byte to a text editor's input listener.
 */
package unnamed;

public class PacketCodec {
    public static final int CODE_VERSION = 86;
    static final PacketCodec KIND_0 = new PacketCodec(0);
    static final PacketCodec KIND_1 = new PacketCodec(1);
    static final PacketCodec KIND_2 = new PacketCodec(2);
    static final PacketCodec KIND_3 = new PacketCodec(3);
    static final PacketCodec KIND_4 = new PacketCodec(4);
    static final PacketCodec KIND_5 = new PacketCodec(5);
    static final PacketCodec KIND_6 = new PacketCodec(6);
    static final PacketCodec KIND_7 = new PacketCodec(7);
    static final PacketCodec KIND_8 = new PacketCodec(8);
    static final PacketCodec KIND_9 = new PacketCodec(9);
    static final PacketCodec KIND_10 = new PacketCodec(10);
    static final PacketCodec KIND_11 = new PacketCodec(11);
    static final PacketCodec KIND_12 = new PacketCodec(12);
    static final PacketCodec KIND_13 = new PacketCodec(13);
    static final PacketCodec KIND_14 = new PacketCodec(14);
    static final PacketCodec KIND_15 = new PacketCodec(15);
    int ordinal;

    /**
     * Returns null for a null definition. Otherwise it loads the large sprite id when hovered and
     * the small one when not.
     */
    public static Frame2 encodeBuffer(MapElementDefinition definition, boolean hovered) {
       if(definition == null) return null;
        return definition.loadSprite(hovered ? definition.largeSpriteId * 1034414593 : -212662327 * definition.smallSpriteId, (byte) 51);
    }

    public static void decipher(PacketBuffer2 buffer, int[] key, int start, int end) {
        // The caller's position is saved here and restored after the last block, so decipher does
        // not change where the caller reads next.
        int savedPosition = buffer.position;
        buffer.position = 1396955417 * start;
        // Integer division drops any partial block. Example: start 0, end 20 gives 2 blocks, and
        // bytes 16 to 19 are left as they were.
        int blockCount = (end - start) / 8;
        int block;
        for(block = 0; block < blockCount; ++block) {
            int first = PacketBuffer2.readInt(buffer, 1687107415);
            int second = PacketBuffer2.readInt(buffer, 1687107415);
            int rounds = 32;
            int sum = -957401312;
            // 32 XTEA rounds run backwards on each 8-byte block, from sum = 32 * delta down to 0
            while(rounds-- > 0) {
                second -= (first << 4 ^ first >>> 5) + first ^ key[sum >>> 11 & 3] + sum;
                sum -= -1640531527;
                first -= (second << 4 ^ second >>> 5) + second ^ key[sum & 3] + sum;
            }

            // The position is adjusted before the two deciphered ints are written back, so the
            // block is replaced within the same buffer.
            buffer.position -= -1709258552;
            buffer.writeInt(first, (byte) 90);
            buffer.writeInt(second, (byte) 53);
        }

        buffer.position = savedPosition;
        return;
    }

    /**
     * Writes byte 96 only when an input listener is attached; otherwise the call has no effect.
     */
    public static void flush(TextEditor editor) {
        if (editor.inputListener != null) {
            editor.inputListener.writeByte((byte) 96);
        }
    }

    PacketCodec(int ordinal) {
        super();
        this.ordinal = ordinal * 1260459377;
    }
}
