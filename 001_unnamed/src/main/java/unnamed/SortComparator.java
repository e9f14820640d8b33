/*
 * Orders ChatPlayerEntry objects by rank, with the descending flag choosing which operand is
 * subtracted from the other. Equal ranks fall through to the inherited compareNodesChecked from
 * ChainedComparator. The four rank methods share one formula. compare and both compareObjects
 * variants route to compareByRank; only compare wraps a RuntimeException, including a
 * ClassCastException from its casts. resetBounds is an unrelated null-tolerant helper.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public class SortComparator extends ChainedComparator {

    static ScheduledExecutorService executor;

    final boolean descending;

    public SortComparator(boolean descending) {
        this.descending = descending;
    }

    /**
     * Rank is stored multiplied by a constant and read back with another. If the products come out
     * as 3 and 5, a true flag returns 3 - 5 = -2 and a false flag returns 2.
     */
    int compareRanks(ChatPlayerEntry first, ChatPlayerEntry second) {
        if (second.rank * -727339729 != first.rank * -727339729) {
            return descending ? first.rank * -727339729 - second.rank * -727339729 : second.rank * -727339729 - first.rank * -727339729;
        } else {
            return this.compareNodesChecked(first, second, -1723270889);
        }
    }

    int compareRankValues(ChatPlayerEntry first, ChatPlayerEntry second) {
        if (second.rank * -727339729 != first.rank * -727339729) {
            return descending ? first.rank * -727339729 - second.rank * -727339729 : second.rank * -727339729 - first.rank * -727339729;
        } else {
            return this.compareNodesChecked(first, second, -1944380653);
        }
    }

    int compareRankOrder(ChatPlayerEntry first, ChatPlayerEntry second) {
        if (second.rank * -727339729 != first.rank * -727339729) {
            return descending ? first.rank * -727339729 - second.rank * -727339729 : second.rank * -727339729 - first.rank * -727339729;
        } else {
            return this.compareNodesChecked(first, second, -1510773138);
        }
    }

    /**
     * The same formula as compareRanks, used by every public entry point of this class.
     */
    int compareByRank(ChatPlayerEntry first, ChatPlayerEntry second, int guard) {
        try {
            if (second.rank * -727339729 != first.rank * -727339729) {
                if (guard == -1023999147) {
                    throw new IllegalStateException();
                }
                // A true flag subtracts second from first, so the lower rank sorts first, as in
                // the sibling comparators; false reverses the operands.
                return descending ? first.rank * -727339729 - second.rank * -727339729 : second.rank * -727339729 - first.rank * -727339729;
            } else {
                return this.compareNodesChecked(first, second, -1900093954);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ed.ap()");
        }
    }

    public int compareObjects(Object first, Object second) {
        return this.compareByRank((ChatPlayerEntry) first, (ChatPlayerEntry) second, -631808756);
    }

    /**
     * Behaves exactly like compareObjects: both use the instance's descending flag, and only the
     * guard number differs.
     */
    public int compareObjectsReverse(Object first, Object second) {
        return this.compareByRank((ChatPlayerEntry) first, (ChatPlayerEntry) second, 125508148);
    }

    @Override
    public int compare(Object first, Object second) {
        try {
            return this.compareByRank((ChatPlayerEntry) first, (ChatPlayerEntry) second, -1545155539);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ed.compare()");
        }
    }

    /**
     * A null argument is ignored.
     */
    public static void resetBounds(RegionBounds bounds) {
        if (bounds != null) {
            bounds.reset();
        }
    }
}
