/*
 * Reads keyed parameter maps from a PacketBuffer2 into an IndexedHashTable and fetches int or
 * string values from them by key. The getters return the caller's fallback when the table is null
 * or has no entry for the key. Each pair of getters shares one body, as do readParamMap and
 * readParamMapWide.
 */
package unnamed;

public class ParamMapUtils {

    static final int TABLE_SIZE = 262144;
    public static final int DEFAULT_LEVEL = 5;
    static final float EPSILON = 1.0E-4F;
    static final int BIT_WIDTH = 8;
    static final int MAX_ITEMS = 1000;
    static FriendsChatSession friendsChat;

    /**
     * Always throws, so the class is used only through its static members.
     */
    ParamMapUtils() throws Throwable {
        throw new Error();
    }

    static int getIntParam(IndexedHashTable group, int key, int fallback) {
        if(group == null) {
            return fallback;
        } else {
            IntegerValueNode intNode = (IntegerValueNode)group.get(key);
            return intNode == null?fallback:intNode.value;
        }
    }

    static int getIntParamOrDefault(IndexedHashTable group, int key, int fallback) {
        if(group == null) {
            return fallback;
        } else {
            IntegerValueNode intNode = (IntegerValueNode)group.get(key);
            return intNode == null?fallback:intNode.value;
        }
    }

    static String getStringParam(IndexedHashTable group, int key, String fallback) {
        if(group == null) {
            return fallback;
        } else {
            ValueNode o = (ValueNode)group.get(key);
            return o == null?fallback:(String)o.value;
        }
    }

    /**
     * Keeps bits 11 to 16 of packed, so the result is 0 to 63. For example, packed = 6144, which
     * is 3 << 11, gives 3. check is not read.
     */
    public static int extractSlot(int packed, int check) {
        return packed >> 11 & 63;
    }

    /**
     * Reads an unsigned count byte, then for each entry a flag byte, a key via readMedium and the
     * value via readJStringAlt or readInt. Only a flag of 1 means a string; any other flag reads
     * an int. A null table is created with capacity Bounds.nextPowerOfTwo(count), and a given
     * table receives the new entries and is returned.
     */
    static final IndexedHashTable readParamMap(PacketBuffer2 buffer, IndexedHashTable params) {
        int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -46);
        if(params == null) {
            int capacity = Bounds.nextPowerOfTwo(count, 1150183787);
            params = new IndexedHashTable(capacity);
        }

        for(int i = 0; i < count; ++i) {
            boolean isString = PacketBuffer2.readUnsignedByte(buffer, (byte) 32) == 1;
            int key = buffer.readMedium((byte) 54);
            params.put(isString?new ValueNode(buffer.readJStringAlt((byte) 12)):new IntegerValueNode(PacketBuffer2.readInt(buffer, 1687107415)), key);
        }

        return params;
    }

    static final IndexedHashTable readParamMapWide(PacketBuffer2 buffer, IndexedHashTable params) {
        int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 93);
        if(params == null) {
            int capacity = Bounds.nextPowerOfTwo(count, -1285501410);
            params = new IndexedHashTable(capacity);
        }

        for(int i = 0; i < count; ++i) {
            boolean isString = PacketBuffer2.readUnsignedByte(buffer, (byte) 22) == 1;
            int key = buffer.readMedium((byte) 116);
            params.put(isString?new ValueNode(buffer.readJStringAlt((byte) 15)):new IntegerValueNode(PacketBuffer2.readInt(buffer, 1687107415)), key);
        }

        return params;
    }

    static String getStringParamDefault(IndexedHashTable group, int key, String fallback) {
        if(group == null) {
            return fallback;
        } else {
            ValueNode o = (ValueNode)group.get(key);
            return o == null?fallback:(String)o.value;
        }
    }

    /**
     * Returns what ChatMessageBuffer.attachNode reports for the list and value. value must be a
     * LinkableNode or the cast throws ClassCastException.
     */
    public static boolean isCompatible(CircularList list, Object value) {
        if(list == null) {
            list.referenceHash();
        }

        return ChatMessageBuffer.attachNode(list, (LinkableNode)value);
    }

}
