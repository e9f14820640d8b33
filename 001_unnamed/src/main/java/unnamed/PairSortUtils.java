/*
 * Sorts parallel key and value arrays in place by key, for key types String, int, long and float,
 * with short, int, long or Object values. Each method takes the middle element as pivot and parks
 * it at hi. A single scan over lo..hi-1 then swaps each key together with its value, so pairs stay
 * together. The pivot is dropped into its final slot, and the two sides go to a further sort call:
 * quicksortStringShortPairs calls itself, and the other methods pass their halves, plus one extra
 * argument, to a static method of another class. For String, int and long keys, keys equal to the
 * pivot split between the sides by index parity. The last method adjusts a TextEditor's vertical
 * scroll offset.
 */
package unnamed;

/**
 * Every method here is static and works only on the arrays or object passed in; no field is
 * written.
 */
public class PairSortUtils {

    static final int CAPACITY = 14;

    /**
     * Any construction attempt throws an Error, so the class is reached only through its static
     * methods.
     */
    PairSortUtils() throws Throwable {
        throw new Error();
    }

    /**
     * Sorts the whole arrays by handing 0..length-1 to quicksortStringShortPairs. An empty keys
     * array gives hi = -1, so lo < hi fails and nothing changes. vals is indexed at the same
     * positions as keys, so it must be at least as long.
     */
    public static void sortStringShortPairs(final String[] keys, final short[] vals) {
        quicksortStringShortPairs(keys, vals, 0, keys.length - 1);
    }

    /**
     * Identical body to sortStringShortPairs: the same in-place quicksort over the full length.
     */
    public static void sortStringShortPairsInPlace(final String[] keys, final short[] vals) {
        quicksortStringShortPairs(keys, vals, 0, keys.length - 1);
    }

    /**
     * Identical body to sortStringShortPairs; the order of equal keys is whatever the parity split
     * in quicksortStringShortPairs produces.
     */
    public static void sortStringShortPairsStable(final String[] keys, final short[] vals) {
        quicksortStringShortPairs(keys, vals, 0, keys.length - 1);
    }

    /**
     * Identical body to sortStringShortPairs; the order is ascending because each pass moves
     * smaller keys to the pivot's left.
     */
    public static void sortStringShortPairsAscending(final String[] keys, final short[] vals) {
        quicksortStringShortPairs(keys, vals, 0, keys.length - 1);
    }

    /**
     * Quicksort of keys[lo..hi] with short values. A range of zero or one element (lo
     * >= hi) is left untouched. After the pass, the pivot sits in its final slot i; keys before i
     * go before it, keys after i go after it.
     */
    static void quicksortStringShortPairs(final String[] keys, final short[] vals, final int lo, final int hi) {
        if (lo < hi) {
            // Middle index rounded down, e.g. lo = 3, hi = 8 gives 5. A middle pivot keeps
            // already-sorted input from producing one empty side on every pass.
            int idx = (lo + hi) / 2;

            // The pivot moves to hi so that the scan over lo..hi-1 never meets it; tempKey keeps
            // it for every comparison.
            String tempKey = keys[idx];
            keys[idx] = keys[hi]; keys[hi] = tempKey;

            // The value at the pivot index moves with its key, and tv is written back beside the
            // pivot at the end.
            short tv = vals[idx]; vals[idx] = vals[hi]; vals[hi] = tv;


            // i is the first slot of the right side: lo..i-1 holds keys that passed the test,
            // i..j-1 keys that failed it, and j is the next key to test.
            int i = lo, j = lo;
            while (j < hi) {
                // compareTo(tempKey) < (j & 1) means strictly less at even j and less-or-equal at
                // odd j, so keys equal to the pivot split by position. For example, with pivot
                // "m", an "m" at j = 4 gives 0 < 0, false, and stays right, while an "m" at j = 5
                // gives 0 < 1 and moves left. A null pivot makes the test true for every key. A
                // null key with a non-null pivot fails it, so nulls end up right of the pivot.
                if (tempKey == null || keys[j] != null && keys[j].compareTo(tempKey) < (j & 1)) {
                    // Moving key j into slot i and the old key at i out to j extends the passed
                    // region by one.
                    String k2 = keys[j]; keys[j] = keys[i]; keys[i] = k2;

                    // The same swap on vals keeps each value beside its key.
                    short v2 = vals[j]; vals[j] = vals[i]; vals[i] = v2;

                    i++;
                }
                j = j + 1;
            }
            // The key at i, the first one that failed the test, goes to hi and the pivot takes
            // slot i. After this, lo..i-1 holds passed keys and i+1..hi holds failed ones.
            keys[hi] = keys[i]; keys[i] = tempKey;
            vals[hi] = vals[i]; vals[i] = tv;
            // Slot i is left out of both calls, so each range is at least one element shorter than
            // lo..hi and the recursion ends. When i == lo this call gets lo..lo-1 and returns at
            // once.
            quicksortStringShortPairs(keys, vals, lo, i - 1);
            quicksortStringShortPairs(keys, vals, i + 1, hi);
        }
    }

    /**
     * Same steps and the same null and tie rules as quicksortStringShortPairs.
     */
    static void partitionStringShortRange(final String[] keys, final short[] vals, final int lo, final int hi) {
        if (lo < hi) {
            int idx = (lo + hi) / 2;

            String tempKey = keys[idx];
            keys[idx] = keys[hi]; keys[hi] = tempKey;

            short tv = vals[idx]; vals[idx] = vals[hi]; vals[hi] = tv;


            int i = lo, j = lo;
            while (j < hi) {
                if (tempKey == null || keys[j] != null && keys[j].compareTo(tempKey) < (j & 1)) {
                    String k2 = keys[j]; keys[j] = keys[i]; keys[i] = k2;

                    short v2 = vals[j]; vals[j] = vals[i]; vals[i] = v2;

                    i++;
                }
                j = j + 1;
            }
            keys[hi] = keys[i]; keys[i] = tempKey;
            vals[hi] = vals[i]; vals[i] = tv;
            // The halves go to quicksortStringShortPairs, not back to this method, so only this
            // first pass uses the body above.
            quicksortStringShortPairs(keys, vals, lo, i - 1);
            quicksortStringShortPairs(keys, vals, i + 1, hi);
        }
    }

    public static void sortStringIntPairs(final String[] keys, final int[] vals) {
        // Passes the whole range 0..length-1 and an extra int argument to AmbientSound.sortByKey;
        // with an empty keys array, hi is -1.
        AmbientSound.sortByKey(keys, vals, 0, keys.length - 1, -1500023581);
    }

    public static void sortStringIntPairsAscending(final String[] keys, final int[] vals) {
        // Same range as sortStringIntPairs, but a different extra int argument goes to
        // AmbientSound.sortByKey.
        AmbientSound.sortByKey(keys, vals, 0, keys.length - 1, 559113037);
    }

    /**
     * Partition step for String keys with int values. The null handling and the even/odd tie split
     * are the same as in quicksortStringShortPairs.
     */
    public static void partitionStringIntPairs(final String[] keys, final int[] values, final int lo, final int hi) {
        if (lo < hi) {
            // Here j names the pivot's index, jx is the scan index, and idx is the boundary that i
            // marks in the other methods.
            int j = (lo + hi) / 2;

            String tk = keys[j];
            keys[j] = keys[hi]; keys[hi] = tk;

            // The int value at the pivot index is swapped to hi along with its key and held in tv.
            int tv = values[j]; values[j] = values[hi]; values[hi] = tv;
            int idx = lo, jx = lo;
            while (jx < hi) {
                if (tk == null ||
                    keys[jx] != null && keys[jx].compareTo(tk) < (jx & 1)) {
                    String t2 = keys[jx]; keys[jx] = keys[idx]; keys[idx] = t2;

                    int x = values[jx]; values[jx] = values[idx]; values[idx] = x;

                    idx++;
                }
                jx++;
            }

            // The failed key at idx swaps out to hi, leaving the pivot at idx with every passed
            // key before it.
            keys[hi] = keys[idx]; keys[idx] = tk;
            values[hi] = values[idx]; values[idx] = tv;

            // The left part lo..idx-1 and the right part idx+1..hi go to AmbientSound.sortByKey
            // with different extra arguments. When the pivot lands at lo or hi, one of these
            // ranges is empty, since its end is below its start.
            AmbientSound.sortByKey(keys, values, lo, idx - 1, -987794393);
            AmbientSound.sortByKey(keys, values, idx + 1, hi, -1693195958);
        }
    }

    /**
     * Same partition as partitionStringIntPairs; only the extra arguments in the two
     * AmbientSound.sortByKey calls differ.
     */
    public static void partitionStringIntPairsRange(final String[] keys, final int[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;

            String pivotKey = keys[mid];
            keys[mid] = keys[hi]; keys[hi] = pivotKey;

            int pivotValue = values[mid]; values[mid] = values[hi]; values[hi] = pivotValue;

            int i = lo;
            int j = lo;
            while (j < hi) {
                // Worked case: keys c,b,a,b at 0..3 take mid = 1, pivot "b", and swap it with the
                // "b" at 3. j = 0 "c" fails; j = 1 "b" is equal at an odd index and moves to 0; j
                // = 2 "a" moves to 1, so i = 2. The final swap gives b,a,b,c with the pivot at 2.
                // The halves are 0..1 and 3..3.
                if (pivotKey == null ||
                    keys[j] != null && keys[j].compareTo(pivotKey) < (j & 1)) {
                    String swapKey = keys[j]; keys[j] = keys[i]; keys[i] = swapKey;

                    int swapValue = values[j]; values[j] = values[i]; values[i] = swapValue;

                    i++;
                }
                j++;
            }

            keys[hi] = keys[i]; keys[i] = pivotKey;
            values[hi] = values[i]; values[i] = pivotValue;

            AmbientSound.sortByKey(keys, values, lo, i - 1, -1671079761);
            AmbientSound.sortByKey(keys, values, i + 1, hi, 1900464165);
        }
    }

    /**
     * Same partition as partitionStringIntPairs, with different extra arguments in the sortByKey
     * calls.
     */
    public static void partitionStringIntPairsSpan(final String[] keys, final int[] vals, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;

            String pivotKey = keys[mid]; keys[mid] = keys[hi]; keys[hi] = pivotKey;
            int pivotValue = vals[mid]; vals[mid] = vals[hi]; vals[hi] = pivotValue;
            int i = lo;
            int j = lo;
            while (j < hi) {
                // With a null pivotKey every key passes, so i reaches hi, the final swap leaves
                // the pivot at hi, and the right call gets the empty range hi+1..hi.
                if (pivotKey == null ||
                    keys[j] != null && keys[j].compareTo(pivotKey) < (j & 1)) {
                    String swapKey = keys[j]; keys[j] = keys[i]; keys[i] = swapKey;
                    int swapValue = vals[j]; vals[j] = vals[i]; vals[i] = swapValue;
                    i++;
                }
                j++;
            }
            keys[hi] = keys[i]; keys[i] = pivotKey;
            vals[hi] = vals[i]; vals[i] = pivotValue;
            AmbientSound.sortByKey(keys, vals, lo, i - 1, 817317887);
            AmbientSound.sortByKey(keys, vals, i + 1, hi, -826834050);
        }
    }

    /**
     * Same partition with arrA as keys and arrB as values; left is the boundary and right the scan
     * index.
     */
    public static void partitionStringIntPairsIn(final String[] arrA, final int[] arrB, final int lo, final int hi) {
        if (lo < hi) {
            int piv = (lo + hi) / 2;
            String pivK = arrA[piv]; arrA[piv] = arrA[hi]; arrA[hi] = pivK;
            int pivV = arrB[piv]; arrB[piv] = arrB[hi]; arrB[hi] = pivV;
            int left = lo, right = lo;
            while (right < hi) {
                // A null arrA[right] with a non-null pivot fails the test without compareTo being
                // called on it, because && stops at the null check.
                if (pivK == null ||
                    arrA[right] != null && arrA[right].compareTo(pivK) < (right & 1)) {
                    String swapK = arrA[right]; arrA[right] = arrA[left]; arrA[left] = swapK;
                    int swapV = arrB[right]; arrB[right] = arrB[left]; arrB[left] = swapV;
                    left++;
                }
                right++;
            }
            arrA[hi] = arrA[left]; arrA[left] = pivK;
            arrB[hi] = arrB[left]; arrB[left] = pivV;
            AmbientSound.sortByKey(arrA, arrB, lo, left - 1, -107258443);
            AmbientSound.sortByKey(arrA, arrB, left + 1, hi, -1597906660);
        }
    }

    /**
     * Same partition as partitionStringIntPairs, written with one assignment per line.
     */
    public static void partitionStringIntPairsOut(final String[] keys, final int[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;

            String pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;
            int pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;
            int i = lo;
            int j = lo;
            while (j < hi) {
                // String.compareTo orders by UTF-16 char values, so for example "Z" sorts before
                // "a" and "B" before "a".
                if (pivotKey == null ||
                    keys[j] != null && keys[j].compareTo(pivotKey) < (j & 1)) {
                    String swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;

                    int swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;
                    i++;
                }
                j++;
            }

            keys[hi] = keys[i];
            keys[i] = pivotKey;

            values[hi] = values[i];
            values[i] = pivotValue;
            // The pivot slot i is excluded from both AmbientSound.sortByKey ranges, so neither
            // call sees the pivot again.
            AmbientSound.sortByKey(keys, values, lo, i - 1, 1102673680);
            // sort right side
            AmbientSound.sortByKey(keys, values, i + 1, hi, -118046966);
        }
    }

    /**
     * Same partition for long values; the two halves go to PairSorter.sortPairs.
     */
    public static void partitionStringLongPairs(final String[] keys, final long[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;

            String curK = keys[mid];
            keys[mid] = keys[hi]; keys[hi] = curK;

            long curV = values[mid]; values[mid] = values[hi]; values[hi] = curV;

            // loIdx is the boundary of the passed region and highIdx the scan index.
            int loIdx = lo;
            int highIdx = lo;

            while (highIdx < hi) {
                // shouldSwap is the shared test: a compareTo result of 0 passes only when highIdx
                // is odd, and a null curK passes every key.
                boolean shouldSwap = curK == null || keys[highIdx] != null && keys[highIdx].compareTo(curK) < (highIdx & 1);
                if (shouldSwap) {
                    String ts = keys[highIdx];
                    keys[highIdx] = keys[loIdx];
                    keys[loIdx] = ts;

                    long tv = values[highIdx];
                    values[highIdx] = values[loIdx];
                    values[loIdx] = tv;

                    loIdx++;
                }
                highIdx++;
            }

            keys[hi] = keys[loIdx]; keys[loIdx] = curK;
            values[hi] = values[loIdx]; values[loIdx] = curV;

            // The left call covers lo..loIdx-1 and the right call loIdx+1..hi, each with its own
            // extra argument.
            PairSorter.sortPairs(keys, values, lo, loIdx - 1, 1301687292);
            PairSorter.sortPairs(keys, values, loIdx + 1, hi, 46887681);
        }
    }

    /**
     * Same partition as partitionStringLongPairs, with different extra arguments to
     * PairSorter.sortPairs.
     */
    public static void partitionStringLongPairsA(final String[] keys, final long[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;

            String pivotKey = keys[mid]; keys[mid] = keys[hi]; keys[hi] = pivotKey;
            long pivotValue = values[mid]; values[mid] = values[hi]; values[hi] = pivotValue;

            int i = lo;
            int j = lo;
            while (j < hi) {
                // The parentheses don't change the test: a null pivot or a smaller key passes, and
                // an equal key passes only at odd j.
                boolean swap = (pivotKey == null || keys[j] != null && keys[j].compareTo(pivotKey) < (j & 1));
                if (swap) {
                    String swapKey = keys[j]; keys[j] = keys[i]; keys[i] = swapKey;
                    long swapValue = values[j]; values[j] = values[i]; values[i] = swapValue;
                    i++;
                }
                j++;
            }
            keys[hi] = keys[i];
            keys[i] = pivotKey;

            values[hi] = values[i];
            values[i] = pivotValue;
            PairSorter.sortPairs(keys, values, lo, i - 1, -1718490709);
            // sort right side
            PairSorter.sortPairs(keys, values, i + 1, hi, 1481400691);
        }
    }

    /**
     * Same partition as partitionStringLongPairs, with arr as the keys.
     */
    public static void partitionStringLongPairsB(final String[] arr, final long[] values, final int lo, final int hi) {
        if (lo < hi) {
            int piv = (lo + hi) / 2;

            String pivotKey = arr[piv];
            arr[piv] = arr[hi];
            arr[hi] = pivotKey;
            long pivotValue = values[piv];
            values[piv] = values[hi];
            values[hi] = pivotValue;
            int i = lo;
            int j = lo;
            while (j < hi) {
                // Values are long, but only arr is compared; values only follow the swaps made on
                // arr.
                if (pivotKey == null || arr[j] != null && arr[j].compareTo(pivotKey) < (j & 1)) {
                    String swapKey = arr[j];
                    arr[j] = arr[i];
                    arr[i] = swapKey;

                    long swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;
                    i++;
                }
                j++;
            }
            arr[hi] = arr[i];
            arr[i] = pivotKey;

            values[hi] = values[i];
            values[i] = pivotValue;
            PairSorter.sortPairs(arr, values, lo, i - 1, -1327270448);
            // sort right side of pivot
            PairSorter.sortPairs(arr, values, i + 1, hi, 991856096);
        }
    }

    /**
     * Same partition for Object values. The midpoint (right + left) / 2 is the same index as (left
     * + right) / 2.
     */
    public static void partitionStringObjectPairs(final String[] arr1, final Object[] arr2, final int left, final int right) {
        if (left < right) {
            int idx = (right + left) / 2;

            String pivotKey = arr1[idx];
            arr1[idx] = arr1[right];
            arr1[right] = pivotKey;

            Object pivotValue = arr2[idx];
            arr2[idx] = arr2[right];
            arr2[right] = pivotValue;

            int l = left;
            int r = left;
            while (r < right) {
                // The values are never compared; only arr1 decides each move, and arr2 follows it.
                if (pivotKey == null || arr1[r] != null && arr1[r].compareTo(pivotKey) < (r & 1)) {
                    String kTemp = arr1[r];
                    arr1[r] = arr1[l];
                    arr1[l] = kTemp;

                    Object vTemp = arr2[r];
                    arr2[r] = arr2[l];
                    arr2[l] = vTemp;
                    l++;
                }
                r++;
            }
            arr1[right] = arr1[l];
            arr1[l] = pivotKey;

            arr2[right] = arr2[l];
            arr2[l] = pivotValue;
            // The left call gets left..l-1. l is then stepped past the pivot, so the right call
            // starts at l + 1 of the final slot.
            PathGrid.sortPairs(arr1, arr2, left, l - 1, -1734688581);
            l++;
            PathGrid.sortPairs(arr1, arr2, l, right, -1261394668);
        }
    }

    /**
     * Same partition as partitionStringObjectPairs; k9 and v9 hold the pivot key and its value.
     */
    public static void partitionStringObjectPairsA(final String[] arr1, final Object[] arr2, final int left, final int right) {
        if (left < right) {
            int mid = (right + left) / 2;

            String k9 = arr1[mid];
            arr1[mid] = arr1[right];
            arr1[right] = k9;
            Object v9 = arr2[mid];
            arr2[mid] = arr2[right];
            arr2[right] = v9;
            int low = left;
            int index = left;

            // partition
            while (index < right) {
                // low is the boundary and index the scan; an equal key passes only at an odd
                // index.
                if (k9 == null || arr1[index] != null && arr1[index].compareTo(k9) < (index & 1)) {
                    String tempK = arr1[index];
                    arr1[index] = arr1[low];
                    arr1[low] = tempK;
                    Object tempV = arr2[index];
                    arr2[index] = arr2[low];
                    arr2[low] = tempV;
                    low++;
                }
                index++;
            }
            arr1[right] = arr1[low];
            arr1[low] = k9;
            arr2[right] = arr2[low];
            arr2[low] = v9;
            // Different extra arguments from partitionStringObjectPairs; the ranges are built the
            // same way around slot low.
            PathGrid.sortPairs(arr1, arr2, left, low - 1, -602644301);
            PathGrid.sortPairs(arr1, arr2, low + 1, right, -1305111383);
        }
    }

    /**
     * Same partition as partitionStringObjectPairs, with arr as keys and vals as values.
     */
    public static void partitionStringObjectPairsB(final String[] arr, final Object[] vals, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (hi + lo) / 2;

            String tempKey = arr[mid];
            arr[mid] = arr[hi];
            arr[hi] = tempKey;
            Object tempVal = vals[mid];
            vals[mid] = vals[hi];
            vals[hi] = tempVal;

            int loI = lo;
            int hiJ = lo;
            while (hiJ < hi) {
                if (tempKey == null || arr[hiJ] != null && arr[hiJ].compareTo(tempKey) < (hiJ & 1)) {
                    String t = arr[hiJ];
                    arr[hiJ] = arr[loI];
                    arr[loI] = t;

                    Object vt = vals[hiJ];
                    vals[hiJ] = vals[loI];
                    vals[loI] = vt;

                    loI++;
                }
                hiJ++;
            }

            arr[hi] = arr[loI];
            arr[loI] = tempKey;

            vals[hi] = vals[loI];
            vals[loI] = tempVal;
            PathGrid.sortPairs(arr, vals, lo, loI - 1, -1635913218);
            // loI is moved past the pivot slot before the right call, so that call starts at the
            // slot after the pivot.
            loI++;
            PathGrid.sortPairs(arr, vals, loI, hi, -1332604275);
        }
    }

    /**
     * Same partition as partitionStringObjectPairs; k and v hold the pivot pair.
     */
    public static void partitionStringObjectPairsC(final String[] arr1, final Object[] arr2, final int left, final int right) {
        if (left < right) {
            int idx0 = (right + left) / 2;

            String k = arr1[idx0];
            arr1[idx0] = arr1[right];
            arr1[right] = k;

            Object v = arr2[idx0];
            arr2[idx0] = arr2[right];
            arr2[right] = v;

            int l = left;
            int j = left;
            while (j < right) {
                // A null k makes every key pass, so l ends at right and the pivot stays at right.
                if (k == null || arr1[j] != null && arr1[j].compareTo(k) < (j & 1)) {
                    String kt = arr1[j];
                    arr1[j] = arr1[l];
                    arr1[l] = kt;

                    Object vt = arr2[j];
                    arr2[j] = arr2[l];
                    arr2[l] = vt;
                    l++;
                }
                j++;
            }

            // final swap for pivot
            arr1[right] = arr1[l];
            arr1[l] = k;

            arr2[right] = arr2[l];
            arr2[l] = v;

            PathGrid.sortPairs(arr1, arr2, left, l - 1, -2036384017);
            PathGrid.sortPairs(arr1, arr2, l + 1, right, -1678345525);
        }
    }

    /**
     * Same partition as partitionStringObjectPairs, with keys and values named directly.
     */
    public static void partitionStringObjectPairsD(final String[] keys, final Object[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (hi + lo) / 2;

            String pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;

            Object pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;

            int i = lo;
            int j = lo;
            while (j < hi) {
                if (pivotKey == null || keys[j] != null && keys[j].compareTo(pivotKey) < (j & 1)) {
                    String swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;

                    Object swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;

                    i++;
                }
                j = j + 1;
            }
            keys[hi] = keys[i];
            keys[i] = pivotKey;

            values[hi] = values[i];
            values[i] = pivotValue;

            PathGrid.sortPairs(keys, values, lo, i - 1, -1550908314);

            // i is advanced past the pivot so the right call covers i..hi, the keys that failed
            // the test.
            i++;
            PathGrid.sortPairs(keys, values, i, hi, -946413191);
        }
    }

    /**
     * Int keys with int values; the parity split for equal keys is written as arithmetic on the
     * pivot.
     */
    public static void partitionIntIntPairs(final int[] keys, final int[] vals, int lo, int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;
            int tmp = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = tmp;
            int tv = vals[mid];
            vals[mid] = vals[hi];
            vals[hi] = tv;
            // pivot is a copy of tmp, the pivot key, and tv is its value.
            int pivot = tmp;
            int i = lo, j = lo;
            while (j < hi) {
                // At odd j, pivot + 1 turns < into <=. With pivot Integer.MAX_VALUE, pivot + 1
                // would wrap to Integer.MIN_VALUE and no key would pass, so that pivot uses a
                // plain < instead. For example, with pivot 7, a key 7 at j = 2 stays right and a
                // key 7 at j = 3 moves left.
                boolean cmp = pivot == Integer.MAX_VALUE ? (keys[j] < pivot) : (keys[j] < (pivot + (j & 1)));
                if (cmp) {
                    int t2 = keys[j];
                    keys[j] = keys[i];
                    keys[i] = t2;
                    int v2 = vals[j];
                    vals[j] = vals[i];
                    vals[i] = v2;
                    i++;
                }
                j++;
            }

            // The first failed key goes to hi and the pivot fills slot i.
            keys[hi] = keys[i];
            keys[i] = pivot;
            vals[hi] = vals[i];
            vals[i] = tv;
            // The halves lo..i-1 and i+1..hi go to PcmStreamRenderer.quickSortPairs; tmp2 is just
            // the start of the right range.
            PcmStreamRenderer.quickSortPairs(keys, vals, lo, i - 1, -234836864);
            int tmp2 = i + 1;
            PcmStreamRenderer.quickSortPairs(keys, vals, tmp2, hi, 1408416120);
        }
    }

    /**
     * Same partition as partitionIntIntPairs; part is the pivot key.
     */
    public static void partitionIntIntPairsA(final int[] keys, final int[] values, final int lo, final int hi) {
        if (lo < hi) {
            int pivotIdx = (lo + hi) / 2;

            int tempK = keys[pivotIdx];
            keys[pivotIdx] = keys[hi];
            keys[hi] = tempK;

            int tempV = values[pivotIdx];
            values[pivotIdx] = values[hi];
            values[hi] = tempV;

            int part = tempK;
            int left  = lo;
            int right = lo;

            while (right < hi) {
                // With part = Integer.MAX_VALUE no key can be larger, so every smaller key moves
                // left and every key equal to it stays right, whatever its index.
                boolean cond = part == Integer.MAX_VALUE ? keys[right] < part : keys[right] < part + (right & 1);
                if (cond) {
                    int k1 = keys[right];
                    keys[right] = keys[left];
                    keys[left] = k1;

                    int v1 = values[right];
                    values[right] = values[left];
                    values[left] = v1;

                    left++;
                }
                right++;
            }
            keys[hi] = keys[left];
            keys[left] = part;
            values[hi] = values[left];
            values[left] = tempV;
            PcmStreamRenderer.quickSortPairs(keys, values, lo, left - 1, 1324869822);
            PcmStreamRenderer.quickSortPairs(keys, values, left + 1, hi, -196303130);
        }
    }

    /**
     * Same partition with x as keys and y as values; realPivot and pivotValue hold the same key.
     */
    public static void partitionIntIntPairsB(final int[] x, final int[] y, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;
            int pivotValue = x[mid];
            x[mid] = x[hi];
            x[hi] = pivotValue;
            int pivotValue2 = y[mid];
            y[mid] = y[hi];
            y[hi] = pivotValue2;
            int realPivot = pivotValue;
            int loIdx = lo;
            int hiIdx = lo;

            while (hiIdx < hi) {
                // For realPivot = 0, a key 0 at hiIdx = 1 passes (0 < 1) and a key 0 at hiIdx = 2
                // fails (0 < 0).
                boolean shouldSwap = realPivot == Integer.MAX_VALUE ? x[hiIdx] < realPivot : x[hiIdx] < realPivot + (hiIdx & 1);
                if (shouldSwap) {
                    int temp = x[hiIdx];
                    x[hiIdx] = x[loIdx];
                    x[loIdx] = temp;
                    int temp2 = y[hiIdx];
                    y[hiIdx] = y[loIdx];
                    y[loIdx] = temp2;
                    loIdx++;
                }
                hiIdx++;
            }

            x[hi] = x[loIdx];
            x[loIdx] = realPivot;
            y[hi] = y[loIdx];
            y[loIdx] = pivotValue2;

            PcmStreamRenderer.quickSortPairs(x, y, lo, loIdx - 1, 391897799);

            // afterPivot is the first slot right of the pivot.
            int afterPivot = loIdx + 1;
            PcmStreamRenderer.quickSortPairs(x, y, afterPivot, hi, -140259504);
        }
    }

    /**
     * Int keys with long values; the halves go to TextState.quickSortPaired.
     */
    public static void partitionIntLongPairs(final int[] keys, final long[] values, int leftIdx, int rightIdx) {
        if (leftIdx < rightIdx) {
            int mm = (rightIdx + leftIdx) / 2;

            int pivotKeyX = keys[mm];
            keys[mm] = keys[rightIdx];
            keys[rightIdx] = pivotKeyX;

            long pivotValX = values[mm];
            values[mm] = values[rightIdx];
            values[rightIdx] = pivotValX;

            // keyEnd is the pivot key and ptr the boundary; the for loop's cur plays the role of
            // the scan index.
            int keyEnd = pivotKeyX;
            int ptr = leftIdx;

            // partition
            for (int cur = leftIdx; cur < rightIdx; cur++) {
                // The mask (keyEnd == Integer.MAX_VALUE ? 0 : 1) zeroes the parity term for the
                // largest pivot, so keyEnd + 1 never wraps. For example, with keyEnd = 10, cur = 5
                // tests keys[5] < 11 and cur = 4 tests keys[4] < 10.
                if (keys[cur] < keyEnd + (cur & (keyEnd == Integer.MAX_VALUE ? 0 : 1))) {
                    int k2 = keys[cur];
                    keys[cur] = keys[ptr];
                    keys[ptr] = k2;

                    long v2 = values[cur];
                    values[cur] = values[ptr];
                    values[ptr] = v2;
                    ptr++;
                }
            }
            keys[rightIdx] = keys[ptr];
            keys[ptr] = keyEnd;

            values[rightIdx] = values[ptr];
            values[ptr] = pivotValX;

            // Both halves pass the same extra argument to TextState.quickSortPaired.
            TextState.quickSortPaired(keys, values, leftIdx, ptr - 1, -406051341);
            TextState.quickSortPaired(keys, values, ptr + 1, rightIdx, -406051341);
        }
    }

    /**
     * Long keys with int values; tz holds the pivot key and tc1 its value.
     */
    public static void partitionLongIntPairs(final long[] keys, final int[] values, int leftBound, int rightBound) {
        if (leftBound < rightBound) {
            int idx = (leftBound + rightBound) / 2;
            long tz = keys[idx]; keys[idx] = keys[rightBound]; keys[rightBound] = tz;
            int tc1 = values[idx]; values[idx] = values[rightBound]; values[rightBound] = tc1;

            long pivotVal = tz;
            int i2 = leftBound, j2 = leftBound;

            while (j2 < rightBound) {
                // The parity term is masked to 0 when pivotVal is Long.MAX_VALUE, because pivotVal
                // + 1 would wrap negative. Otherwise, odd j passes equal keys and even j only
                // smaller ones.
                if (keys[j2] < pivotVal + (j2 & (pivotVal == Long.MAX_VALUE ? 0 : 1))) {
                    long t9 = keys[j2];
                    keys[j2] = keys[i2];
                    keys[i2] = t9;
                    int t10 = values[j2];
                    values[j2] = values[i2];
                    values[i2] = t10;
                    i2++;
                }
                j2++;
            }

            keys[rightBound] = keys[i2];
            keys[i2] = pivotVal;
            values[rightBound] = values[i2];
            values[i2] = tc1;

            // Left and right halves go to UrlRequestLoader.quickSortPairs with different extra
            // arguments.
            UrlRequestLoader.quickSortPairs(keys, values, leftBound, i2 - 1, -2132156312);
            UrlRequestLoader.quickSortPairs(keys, values, i2 + 1, rightBound, 1870162669);
        }
    }

    public static void partitionLongIntPairsA(final long[] keys, final int[] values, int l, int r) {
        // Ranges of zero or one element, and empty ranges such as l = r + 1 from a caller, return
        // unchanged.
        if (l >= r) {
            return;
        }
        int mid = (l + r) / 2;
        long pivotKey = keys[mid];
        keys[mid] = keys[r];
        keys[r] = pivotKey;
        int pivotValue = values[mid];
        values[mid] = values[r];
        values[r] = pivotValue;

        long pivot = pivotKey;
        int i = l;
        int j = l;

        while (j < r) {
            long key = keys[j];
            // (j & 0L) is always 0, so the Long.MAX_VALUE branch is a plain < that no wrapped
            // addition can disturb.
            boolean cmp = (pivot == Long.MAX_VALUE ? key < pivot + (j & 0L) : key < pivot + (j & 1L));
            if (cmp) {
                long swapKey = keys[j];
                keys[j] = keys[i];
                keys[i] = swapKey;
                int swapValue = values[j];
                values[j] = values[i];
                values[i] = swapValue;
                i++;
            }
            j++;
        }

        // The pivot goes to slot i; the key it displaces is a failed key, so hi still holds a key
        // not below the pivot.
        keys[r] = keys[i];
        keys[i] = pivot;
        values[r] = values[i];
        values[i] = pivotValue;

        UrlRequestLoader.quickSortPairs(keys, values, l, i - 1, -951714394);
        UrlRequestLoader.quickSortPairs(keys, values, i + 1, r, -796804850);
    }

    /**
     * Long keys with long values; the halves go to FileStore.sortLongs.
     */
    public static void partitionLongLongPairs(final long[] keys, final long[] values, int leftIdx, int rightIdx) {
        if (leftIdx >= rightIdx) {
            return;
        }
        int mid = (leftIdx + rightIdx) / 2;


        long pivotKey = keys[mid];
        keys[mid] = keys[rightIdx];
        keys[rightIdx] = pivotKey;
        long pivotVal = values[mid];
        values[mid] = values[rightIdx];
        values[rightIdx] = pivotVal;

        // offset is fixed once per pass: 0 for a Long.MAX_VALUE pivot, so (j & offset) is always
        // 0, and 1 otherwise, so (j & offset) is j's parity.
        long offset = (pivotKey == Long.MAX_VALUE) ? 0L : 1L;
        int i = leftIdx;
        int j = leftIdx;

        while (j < rightIdx) {
            long k = keys[j];
            // For pivotKey 100, a key 100 at j = 7 gives 100 < 101 and moves left, while at j = 6
            // it gives 100 < 100 and stays right.
            if (k < pivotKey + (j & offset)) {
                long tmp1 = keys[j];
                keys[j] = keys[i];
                keys[i] = tmp1;
                long tv = values[j];
                values[j] = values[i];
                values[i] = tv;
                i++;
            }
            j++;
        }

        keys[rightIdx] = keys[i];
        keys[i] = pivotKey;
        values[rightIdx] = values[i];
        values[i] = pivotVal;

        // FileStore.sortLongs receives lo..i-1 and i+1..hi; slot i already holds its final key.
        FileStore.sortLongs(keys, values, leftIdx, i - 1, 1914132036);
        FileStore.sortLongs(keys, values, i + 1, rightIdx, -659369242);
    }

    /**
     * Same partition as partitionLongLongPairs, with the Long.MAX_VALUE case chosen per key by a
     * ternary instead of a precomputed mask.
     */
    public static void partitionLongLongPairsA(final long[] keys, final long[] values, int leftIdx, int rightIdx) {
        if (leftIdx >= rightIdx) {
            return;
        }
        int mid = (leftIdx + rightIdx) / 2;
        long pivKey = keys[mid];
        keys[mid] = keys[rightIdx];
        keys[rightIdx] = pivKey;
        long pivValue = values[mid];
        values[mid] = values[rightIdx];
        values[rightIdx] = pivValue;

        int left = leftIdx;
        int right = leftIdx;
        while (right < rightIdx) {
            long cur = keys[right];
            // Both branches compare against pivKey; only the parity term differs, and it is 0 in
            // the first branch.
            boolean cond = (pivKey == Long.MAX_VALUE)
                ? cur < pivKey + (right & 0L)
                : cur < pivKey + (right & 1L);

            if (cond) {
                long ts = keys[right];
                keys[right] = keys[left];
                keys[left] = ts;
                long tv = values[right];
                values[right] = values[left];
                values[left] = tv;
                left++;
            }
            right++;
        }

        keys[rightIdx] = keys[left];
        keys[left] = pivKey;
        values[rightIdx] = values[left];
        values[left] = pivValue;

        FileStore.sortLongs(keys, values, leftIdx, left - 1, -316712579);
        FileStore.sortLongs(keys, values, left + 1, rightIdx, -926193339);
    }

    public static void sortFloatIntPairs(final float[] keys, final int[] vals) {
        // Sorts the whole arrays by passing 0..length-1 to SpotAnimation.sortFloatsWithIndex; an
        // empty keys array gives hi = -1.
        SpotAnimation.sortFloatsWithIndex(keys, vals, 0, keys.length - 1, -1214749373);
    }

    public static void sortFloatIntPairsAscending(final float[] keys, final int[] values) {
        // Same call and argument as sortFloatIntPairs.
        SpotAnimation.sortFloatsWithIndex(keys, values, 0, keys.length - 1, -1214749373);
    }

    /**
     * Float keys with int values, partitioned around the middle element without a parity term.
     */
    static void partitionFloatIntPairs(final float[] keys, final int[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (hi + lo) / 2;
            float pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;

            int pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;
            int i = lo;
            int j = lo;

            while (j < hi) {
                // A plain < sends every key equal to the pivot right. NaN compares false with
                // everything, so a NaN key never moves left and a NaN pivot moves no key, leaving
                // i = lo. -0.0f and 0.0f compare equal here.
                if (keys[j] < pivotKey) {
                    float swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;
                    int swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;
                    i++;
                }
                j++;
            }
            // The pivot goes into slot i, the first slot not holding a smaller key; the key that
            // was there moves to hi.
            keys[hi] = keys[i];
            keys[i] = pivotKey;
            values[hi] = values[i];
            values[i] = pivotValue;

            // Both halves go to SpotAnimation.sortFloatsWithIndex with the same extra argument
            // used by the entry methods.
            SpotAnimation.sortFloatsWithIndex(keys, values, lo, i - 1, -1214749373);
            SpotAnimation.sortFloatsWithIndex(keys, values, i + 1, hi, -1214749373);
        }
    }

    /**
     * Same partition as partitionFloatIntPairs.
     */
    static void partitionFloatIntPairsA(final float[] keys, final int[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (hi + lo) / 2;
            float pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;

            int pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;

            int i = lo;
            int j = lo;

            while (j < hi) {
                if (keys[j] < pivotKey) {
                    float swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;

                    int swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;

                    i++;
                }
                j++;
            }
            keys[hi] = keys[i];
            keys[i] = pivotKey;

            values[hi] = values[i];
            values[i] = pivotValue;

            SpotAnimation.sortFloatsWithIndex(keys, values, lo, i - 1, -1214749373);
            SpotAnimation.sortFloatsWithIndex(keys, values, i + 1, hi, -1214749373);
        }
    }

    /**
     * Same partition as partitionFloatIntPairs, with the swaps written on single lines.
     */
    static void partitionFloatIntPairsB(final float[] keys, final int[] vals, final int lo, final int hi) {
        if (lo < hi) {
            int idx = (hi + lo) / 2;
            float pivotKey = keys[idx];
            keys[idx] = keys[hi]; keys[hi] = pivotKey;
            int pivotVal = vals[idx]; vals[idx] = vals[hi]; vals[hi] = pivotVal;

            int i = lo;
            int j = lo;
            while (j < hi) {
                if (keys[j] < pivotKey) {
                    float temp = keys[j]; keys[j] = keys[i]; keys[i] = temp;
                    int itemp = vals[j]; vals[j] = vals[i]; vals[i] = itemp;
                    i++;
                }
                j++;
            }
            keys[hi] = keys[i]; keys[i] = pivotKey;
            vals[hi] = vals[i]; vals[i] = pivotVal;

            SpotAnimation.sortFloatsWithIndex(keys, vals, lo, i - 1, -1214749373);
            SpotAnimation.sortFloatsWithIndex(keys, vals, i + 1, hi, -1214749373);
        }
    }

    /**
     * Same partition as partitionFloatIntPairs; pivot here is the middle index, while keyPivot and
     * valPivot hold the pair.
     */
    static void partitionFloatIntPairsC(final float[] keys, final int[] vals, final int lo, final int hi) {
        if (lo < hi) {
            int pivot = (hi + lo) / 2;

            float keyPivot = keys[pivot];
            keys[pivot] = keys[hi]; keys[hi] = keyPivot;
            int valPivot = vals[pivot]; vals[pivot] = vals[hi]; vals[hi] = valPivot;

            int i = lo;
            int j = lo;
            while (j < hi) {
                if (keys[j] < keyPivot) {
                    float tk = keys[j]; keys[j] = keys[i]; keys[i] = tk;
                    int tv2 = vals[j]; vals[j] = vals[i]; vals[i] = tv2;
                    i++;
                }
                j++;
            }

            keys[hi] = keys[i]; keys[i] = keyPivot;
            vals[hi] = vals[i]; vals[i] = valPivot;
            SpotAnimation.sortFloatsWithIndex(keys, vals, lo, i - 1, -1214749373);
            // i is stepped past the pivot slot so that the right call covers only the keys that
            // failed.
            i++;
            SpotAnimation.sortFloatsWithIndex(keys, vals, i, hi, -1214749373);
        }
    }

    /**
     * Int keys with Object values; only arr1 is compared, and arr2 follows every swap.
     */
    public static void partitionIntObjectPairs(final int[] arr1, final Object[] arr2, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;
            int tmpKey = arr1[mid];
            arr1[mid] = arr1[hi];
            arr1[hi] = tmpKey;
            Object tmpVal = arr2[mid];
            arr2[mid] = arr2[hi];
            arr2[hi] = tmpVal;
            int pivot = tmpKey;
            int i = lo, j = lo;
            while (j < hi) {
                // The Integer.MAX_VALUE branch uses a plain < so that pivot + 1 is never computed.
                // Otherwise an equal key at odd j moves left.
                boolean sw = Integer.MAX_VALUE == pivot ? arr1[j] < pivot : arr1[j] < (pivot + (j & 1));
                if (sw) {
                    int ti = arr1[j];
                    arr1[j] = arr1[i];
                    arr1[i] = ti;
                    Object tv = arr2[j];
                    arr2[j] = arr2[i];
                    arr2[i] = tv;
                    i++;
                }
                j++;
            }
            arr1[hi] = arr1[i]; arr1[i] = pivot;
            arr2[hi] = arr2[i]; arr2[i] = tmpVal;
            // The halves go to SocketStream.sortIntsWithObjects, which takes a byte as its extra
            // argument.
            SocketStream.sortIntsWithObjects(arr1, arr2, lo, i - 1, (byte) 27);
            SocketStream.sortIntsWithObjects(arr1, arr2, i + 1, hi, (byte) -6);
        }
    }

    /**
     * Long keys with Object values; the halves go to ComponentNode.sortByKey.
     */
    public static void partitionLongObjectPairs(final long[] keys, final Object[] values, final int left, final int right) {
        if (left < right) {
            int mid = (left + right) / 2;
            long pivotKey = keys[mid];
            keys[mid] = keys[right];
            keys[right] = pivotKey;
            Object pivotValue = values[mid];
            values[mid] = values[right];
            values[right] = pivotValue;
            long pivot = pivotKey;
            int i = left, j = left;
            while (j < right) {
                // pivot + (j & 1L) adds 1 only at odd j. For Long.MAX_VALUE, (j & 0L) adds
                // nothing, so pivot + 1 never wraps to Long.MIN_VALUE.
                boolean comp = pivot == Long.MAX_VALUE ? keys[j] < (pivot + (j & 0L)) : keys[j] < (pivot + (j & 1L));
                if (comp) {
                    long swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;
                    Object swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;
                    i++;
                }
                j++;
            }
            keys[right] = keys[i];
            keys[i] = pivot;
            values[right] = values[i];
            values[i] = pivotValue;
            // Left and right halves exclude slot i, where the pivot now sits.
            ComponentNode.sortByKey(keys, values, left, i - 1, -1523061491);
            ComponentNode.sortByKey(keys, values, i + 1, right, -336607393);
        }
    }

    /**
     * Same partition as partitionLongObjectPairs.
     */
    public static void partitionLongObjectPairsA(final long[] keys, final Object[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;
            long pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;
            Object pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;
            long pivot = pivotKey;
            int i = lo;
            int j = lo;
            while (j < hi) {
                long key = keys[j];
                boolean cond = (pivot == Long.MAX_VALUE) ? key < (pivot + (j & 0L)) : key < (pivot + (j & 1L));
                if (cond) {
                    long swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;
                    Object swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;
                    i++;
                }
                j++;
            }
            keys[hi] = keys[i];
            keys[i] = pivotKey;
            values[hi] = values[i];
            values[i] = pivotValue;
            // Only the extra arguments to ComponentNode.sortByKey differ from
            // partitionLongObjectPairs.
            ComponentNode.sortByKey(keys, values, lo, i - 1, -1829164709);
            ComponentNode.sortByKey(keys, values, i + 1, hi, -631017067);
        }
    }

    /**
     * Same partition as partitionLongObjectPairs, with loPtr as the boundary and hiPtr as the scan
     * index.
     */
    public static void partitionLongObjectPairsB(final long[] keys, final Object[] vals, final int left, final int right) {
        if (left < right) {
            int pivotIndex = (left + right) / 2;
            long pivotKey = keys[pivotIndex];
            keys[pivotIndex] = keys[right]; keys[right] = pivotKey;
            Object pivotVal = vals[pivotIndex]; vals[pivotIndex] = vals[right]; vals[right] = pivotVal;

            int loPtr = left, hiPtr = left;
            while (hiPtr < right) {
                long k = keys[hiPtr];
                // (long) (hiPtr & 0) is always 0, so a Long.MAX_VALUE pivot gets a plain < and no
                // addition that could wrap.
                boolean cmp = pivotKey == Long.MAX_VALUE
                    ? (k < pivotKey + ((long) (hiPtr & 0)))
                    : (k < pivotKey + ((long) (hiPtr & 1)));
                if (cmp) {
                    long kTmp = keys[hiPtr]; keys[hiPtr] = keys[loPtr]; keys[loPtr] = kTmp;
                    Object vTmp = vals[hiPtr]; vals[hiPtr] = vals[loPtr]; vals[loPtr] = vTmp;
                    loPtr++;
                }
                hiPtr++;
            }

            keys[right] = keys[loPtr]; keys[loPtr] = pivotKey;
            vals[right] = vals[loPtr]; vals[loPtr] = pivotVal;

            // The halves left..loPtr-1 and loPtr+1..right go to ComponentNode.sortByKey.
            ComponentNode.sortByKey(keys, vals, left, loPtr - 1, -1621057028);
            ComponentNode.sortByKey(keys, vals, loPtr + 1, right, -2091029099);
        }
    }

    /**
     * Same partition as partitionLongObjectPairs.
     */
    public static void partitionLongObjectPairsC(final long[] keys, final Object[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;
            long pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;
            Object pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;
            long pivot = pivotKey;
            int i = lo, j = lo;
            while (j < hi) {
                long key = keys[j];
                boolean cmp = (pivot == Long.MAX_VALUE)
                    ? key < (pivot + (j & 0L))
                    : key < (pivot + (j & 1L));
                if (cmp) {
                    long swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;
                    Object swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;
                    i++;
                }
                j++;
            }

            keys[hi] = keys[i];
            keys[i] = pivot;
            values[hi] = values[i];
            values[i] = pivotValue;

            // Slot i is final; the two calls cover the keys that passed and those that failed.
            ComponentNode.sortByKey(keys, values, lo, i - 1, -1244397965);
            ComponentNode.sortByKey(keys, values, i + 1, hi, -1353268776);
        }
    }

    /**
     * Same partition as partitionLongObjectPairs with the pivot key copied into pivot.
     */
    public static void partitionLongObjectPairsD(final long[] keys, final Object[] values, final int lo, final int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;

            long pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;
            Object pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;

            long pivot = pivotKey;
            int i = lo;
            int j = lo;
            while (j < hi) {
                long key = keys[j];
                boolean doSwap = (pivot == Long.MAX_VALUE) ?
                    (key < pivot + (j & 0L)) :
                    (key < pivot + (j & 1L));
                if (doSwap) {
                    long swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;
                    Object swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;
                    i++;
                }
                j++;
            }

            keys[hi] = keys[i];
            keys[i] = pivot;
            values[hi] = values[i];
            values[i] = pivotValue;

            // Only the extra arguments differ from the other long/Object partitions.
            ComponentNode.sortByKey(keys, values, lo, i - 1, -243942169);
            ComponentNode.sortByKey(keys, values, i + 1, hi, -1096959323);
        }
    }

    /**
     * Same partition as partitionLongObjectPairs.
     */
    public static void partitionLongObjectPairsE(final long[] keys, final Object[] values, final int lo, int hi) {
        if (lo < hi) {
            int mid = (lo + hi) / 2;
            long pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;
            Object pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;
            long pivot = pivotKey;
            int i = lo;
            int j = lo;

            while (j < hi) {
                long key = keys[j];
                boolean needsSwap = pivot == Long.MAX_VALUE ?
                    (key < pivot + (j & 0L)) :
                    (key < pivot + (j & 1L));
                if (needsSwap) {
                    long swapKey = keys[j];
                    keys[j] = keys[i];
                    keys[i] = swapKey;

                    Object swapValue = values[j];
                    values[j] = values[i];
                    values[i] = swapValue;

                    i++;
                }
                j++;
            }
            keys[hi] = keys[i];
            keys[i] = pivot;

            values[hi] = values[i];
            values[i] = pivotValue;

            // The left call gets lo..i-1 and the right call i+1..hi, each with its own extra
            // argument.
            ComponentNode.sortByKey(keys, values, lo, i - 1, -1678791529);
            ComponentNode.sortByKey(keys, values, i + 1, hi, -1565965638);
        }
    }

    /**
     * Lowers editor.scrollY by the vertical gap of editor.text, not below zero.
     */
    public static void trimBudget(final TextEditor editor) {
        if (editor == null) editor.isEditable();
        // editor must be non-null, because its fields are read here. The stored scrollY is
        // multiplied by one constant, reduced by text.getVerticalGap, clamped at 0 with Math.max,
        // and multiplied by a second constant before being written back.
        editor.scrollY = Math.max(0, editor.scrollY * -511517567 - editor.text.getVerticalGap(-2003296451)) * -1724029769;
    }
}
