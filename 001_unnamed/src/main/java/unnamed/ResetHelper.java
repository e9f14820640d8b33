/*
 * Puts two pieces of shared state back to their defaults: the list of buffer sizes in BufferPool2
 * and the cache, maps and defaults of a LocManager.
 */
package unnamed;

public class ResetHelper {
    public static final int TYPE_SECONDARY = 2;

    public static final int TYPE_PRIMARY = 1;

    ResetHelper() throws Throwable {
        throw new Error();
    }

    public static void resetSizes(int type) {
        try {
            // Clearing first leaves the list holding exactly four sizes in ascending order, 100,
            // 5000, 10000 and 30000. The type argument is not read.
            BufferPool2.bufferSizes.clear();
            BufferPool2.bufferSizes.add(Integer.valueOf(100));
            BufferPool2.bufferSizes.add(Integer.valueOf(5000));
            BufferPool2.bufferSizes.add(Integer.valueOf(10000));
            BufferPool2.bufferSizes.add(Integer.valueOf(30000));
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mj.ap()");
        }
    }

    public static void resetState(LocManager loc) {
        loc.locCache.clear();
        loc.locCount = 0;
        loc.slotsByKey.clear();
        loc.flagsByKey.clear();
        loc.defaultSlot = Slot.SLOT_ONE;
        loc.defaultFlags = WidgetFlags.LAYER_C;
        // When a current loc exists, it is reset and re-added to the emptied cache under key -1,
        // and locCount is set to match, so it survives the clear.
        if (loc.currentLoc != null) {
            loc.currentLoc.resetSafe((byte) 3);
            loc.locCache.addNode(loc.currentLoc, -1L);
            loc.locCount = -1167252147;
        }

    }
}
