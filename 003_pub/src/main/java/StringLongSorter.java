/**
 * Sorts String keys in place with quicksort and moves a parallel long array along with them, using
 * the middle element as the pivot. Null keys end up after every string. Keys equal to the pivot
 * are split between both sides according to their position. Each instance also owns a
 * WorldPosition created with it.
 */
public class StringLongSorter {

    static final int DEFAULT_SIZE = 28;
    int size;
    final WorldPosition pool;

    StringLongSorter() {
        this.pool = new WorldPosition();
    }

    public static void sortPairs(String[] keys, long[] values, int left, int right, int seed) {
        if (left < right) {
            try {
                // This seed value throws, and neither of the constants that the recursive calls
                // pass equals it.
                if (seed == -1692036105) {
                    throw new IllegalStateException();
                }

                int mid = (right + left) / 2;
                String pivotKey = keys[mid];
                keys[mid] = keys[right];
                keys[right] = pivotKey;
                long pivotValue = values[mid];
                values[mid] = values[right];
                values[right] = pivotValue;
                int boundary = left;

                int i;
                for (i = left; i < right; ++i) {
                    if (seed == -1692036105) {
                        return;
                    }

                    // When the pivot is null, this block is skipped and every key moves left, so
                    // the null pivot ends up at the right end of the range.
                    if (pivotKey != null) {
                        if (seed == -1692036105) {
                            return;
                        }

                        // A null key is never smaller than a non-null pivot, so null keys stay on
                        // the right side.
                        if (keys[i] == null) {
                            continue;
                        }

                        if (seed == -1692036105) {
                            throw new IllegalStateException();
                        }

                        // At even i a key moves left only when it is strictly smaller than the
                        // pivot, while at odd i it also moves left when it is equal, which spreads
                        // equal keys over both sides.
                        if (keys[i].compareTo(pivotKey) >= (i & 1)) {
                            continue;
                        }

                        if (seed == -1692036105) {
                            throw new IllegalStateException();
                        }
                    }

                    String tmpKey = keys[i];
                    keys[i] = keys[boundary];
                    keys[boundary] = tmpKey;
                    long tmpValue = values[i];
                    values[i] = values[boundary];
                    values[boundary] = tmpValue;
                    ++boundary;
                }

                // Puts the pivot at boundary, and the two recursive calls then sort the ranges on
                // either side of it.
                keys[right] = keys[boundary];
                keys[boundary] = pivotKey;
                values[right] = values[boundary];
                values[boundary] = pivotValue;
                sortPairs(keys, values, left, boundary - 1, 1641310180);
                ++boundary;
                sortPairs(keys, values, boundary, right, 1982706295);
            } catch (RuntimeException e) {
                throw ErrorHandler.wrap(e, "ta.al(" + ')');
            }
        }

    }
}
