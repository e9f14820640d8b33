/*
 * Pairs an integer sort key, stored multiplied by a constant, with a LockedSlot reference, and
 * offers static helpers that return a TypedArray's int data and delegate a checksum to
 * Position.crc32.
 */
package unnamed;

public class SortItem {
    public static final int ITEM_TYPE = 17;
    static final int ITEM_FLAGS = 23;
    static VarStore clientVarStore;
    int sortKey;
    LockedSlot itemRef;

    SortItem(int key, LockedSlot ref) {
        this.sortKey = key * 1344341215;
        this.itemRef = ref;
    }

    public static int[] getIntArray(TypedArray array) {
        return array.intData;
    }

    public static int crc32(byte[] data, int length, int check) {
        try {
            return Position.crc32(data, 0, length, (byte) 91);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nk.bk()");
        }
    }
}
