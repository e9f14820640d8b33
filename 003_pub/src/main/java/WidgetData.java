/**
 * Holds a scaled base x and z, read back through regionBaseX and regionBaseZ, and parallel starts
 * and spans arrays that give one inclusive interval per row; it tests whether a value lies in a
 * given row's interval.
 */
public class WidgetData extends LinkNode2 {
    static final int MAX_SIZE = 171;
    public final int baseX;
    public final int baseZ;
    public final int[] spans;
    public final int[] starts;

    /**
     * The caller's arrays are kept without copying, so later changes to them show here; spans must
     * be at least as long as starts.
     */
    WidgetData(int x, int z, int[] spanArray, int[] startArray, int unused) {
        baseX = x * 1375855943;
        baseZ = z * 215590921;
        spans = spanArray;
        starts = startArray;
    }

    public int regionBaseX() {
        return baseX * 1125397623;
    }

    public int regionBaseZ() {
        return baseZ * 2137417273;
    }

    /**
     * Takes the 10 bits starting at bit 14; for example, 3 << 14 = 49152 gives 3.
     */
    public static int shiftRegionRight(int value, int unused) {
        int shifted = value >> 14;
        return shifted & 1023;
    }

    public int[] starts() {
        return starts;
    }

    public int[] spans() {
        return spans;
    }

    public boolean contains(int value, int rowIndex) {
        return containsAt(value, rowIndex, -1157994802);
    }

    /**
     * True only when rowIndex is from 0 to starts.length - 1 and start <= value <= start +
     * spans[rowIndex], both ends included, so start 10 and span 5 accept 10 through 15. Any guard
     * at or below -1259822635 throws once rowIndex is non-negative, and contains passes a guard
     * above that.
     */
    public boolean containsAt(int value, int rowIndex, int guard) {
        if (rowIndex >= 0) {
            try {
                if (guard <= -1259822635) {
                    throw new IllegalStateException();
                }
                if (rowIndex < starts.length) {
                    if (guard <= -1259822635) {
                        throw new IllegalStateException();
                    }
                    int start = starts[rowIndex];
                    if (value >= start && value <= spans[rowIndex] + start) {
                        if (guard <= -1259822635) {
                            throw new IllegalStateException();
                        }
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, "nr.ap(" + ')');
            }
        }
        return false;
    }

    /**
     * Same test as containsAt without a guard or exception wrapping; a spans array shorter than
     * starts throws ArrayIndexOutOfBoundsException.
     */
    public boolean containsRange(int value, int rowIndex) {
        if (rowIndex >= 0 && rowIndex < starts.length) {
            int start = starts[rowIndex];
            if (value >= start && value <= spans[rowIndex] + start) {
                return true;
            }
        }
        return false;
    }
}
