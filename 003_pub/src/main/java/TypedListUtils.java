/*
 * Static helpers for PackedArray lists, whose elements sit in int[], long[] or Object[] storage
 * chosen by the array's type field. They search, count, find extremes, fill, reverse, rotate,
 * sort, insert, remove, swap, compare, join and split. Every method branches on array.type to
 * reach one storage array, then loops over it directly up to the size that the array reports.
 * Methods that write call OpcodeTypes.runScript or DelayFadeTask.checkState before touching
 * storage. Methods that read clamp their start and end into the list's size. Several public
 * methods have bodies identical to others here, so a change to one behaviour usually has to be
 * made in each copy.
 */
import java.util.Arrays;

public class TypedListUtils {
    static final int CHANNEL_COUNT = 3;
    static final int[] scratchInts = new int[5000];

    /**
     * The constructor always throws, so the class is never instantiated and all its members are
     * used statically.
     */
    TypedListUtils() throws Throwable {
        throw new Error();
    }

    /**
     * Writes the arithmetic sequence start, start+step, start+2*step, … into int storage over
     * [from, from+count). For example, start 10, step 3, from 2, count 3 on a list of size 10 sets
     * indexes 2, 3 and 4 to 10, 13 and 16. Values wrap on int overflow as start keeps adding step.
     */
    public static void fillSequence(PackedArray array, int start, int step, int from, int count) {
        // The list is checked with the INTEGER type and the true flag before any write. The
        // checking itself happens in DelayFadeTask.
        DelayFadeTask.checkState(array, ValueType.INTEGER, true, -1003396787);
        // A negative starting index is moved up to 0 rather than rejected.
        if (from < 0) {
            from = 0;
        }
        int end = from + count;
        // The end < 0 test catches int overflow of from+count: with from 5 and count
        // Integer.MAX_VALUE the sum wraps negative. In that case, as with a negative count or an
        // end past the size, writing runs to the list's end.
        if (count < 0 || end < 0 || end > array.getSize((byte)-25)) {
            end = array.getSize((byte)-120);
        }
        // The int storage may be longer than the size, so the loop bound comes from the clamped
        // end and not from values.length.
        int[] values = array.getIntData((byte)-111);
        while (from < end) {
            values[from] = start;
            start += step;
            ++from;
        }
    }

    /**
     * Returns the index of the largest element, or -1 when the list is empty or its type is not
     * INTEGER, LONG or STRING. Comparison is strict, so the earliest of equal maxima wins: [3, 7,
     * 7, 1] gives 1.
     */
    public static int indexOfMax(PackedArray array) {
        LocationBounds.resetState(array, (byte)-17);
        int size = array.getSize((byte)17);
        int best = -1;
        if (array.type == ValueType.INTEGER) {
            int index = 0;
            int[] values = array.getIntData((byte)-65);
            while (index < size) {
                // The best == -1 test makes the first element the starting candidate without a
                // sentinel value, so Integer.MIN_VALUE entries are handled like any other.
                if (best == -1 || values[index] > values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (array.type == ValueType.LONG) {
            int index = 0;
            long[] values = array.longDataChecked(1900920909);
            while (index < size) {
                if (-1 == best || values[index] > values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (ValueType.STRING == array.type) {
            int index = 0;
            // Strings are ordered by String.compareTo, which compares UTF-16 code units
            // lexicographically.
            Object[] items = array.objectsChecked((short)3204);
            String bestString = null;
            while (index < size) {
                String current = (String)items[index];
                // Index 0 is always taken first and its string stored as bestString. After that, a
                // null element is never chosen, because the current != null test fails before
                // compareTo runs.
                if (-1 == best || current != null && current.compareTo(bestString) > 0) {
                    best = index;
                    bestString = current;
                }
                ++index;
            }
        }
        return best;
    }

    /**
     * Mirror of indexOfMax with the comparisons flipped. It returns the earliest smallest element,
     * so [4, 2, 9, 2] gives 1, and -1 when empty or of another type.
     */
    public static int indexOfMin(PackedArray array) {
        LocationBounds.resetState(array, (byte)-62);
        int size = array.getSize((byte)-74);
        int best = -1;
        if (ValueType.INTEGER == array.type) {
            int index = 0;
            int[] values = array.getIntData((byte)-24);
            while (index < size) {
                if (best == -1 || values[index] < values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (ValueType.LONG == array.type) {
            int index = 0;
            long[] values = array.longDataChecked(2121421063);
            while (index < size) {
                if (-1 == best || values[index] < values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (array.type == ValueType.STRING) {
            int index = 0;
            Object[] items = array.objectsChecked((short)3204);
            String bestString = null;
            while (index < size) {
                String current = (String)items[index];
                // A null element past index 0 is skipped. Only a non-null string that sorts
                // strictly before the current best replaces it.
                if (best == -1 || current != null && current.compareTo(bestString) < 0) {
                    best = index;
                    bestString = current;
                }
                ++index;
            }
        }
        return best;
    }

    /**
     * Searches [start, end) from the back and returns the highest matching index, or -1. A
     * negative start becomes 0, and a negative or too-large end becomes the size. For example, [5,
     * 1, 5] with value 5 and end -1 scans indexes 2, 1, 0 and returns 2.
     */
    public static int lastIndexOf(PackedArray array, Object value, int start, int end) {
        if (start < 0) {
            start = 0;
        }
        if (end < 0 || end > array.getSize((byte)-114)) {
            end = array.getSize((byte)-118);
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-83);
            // The value is unboxed by a cast, so a null value or a wrapper of the wrong class
            // throws here, before any element is read.
            int target = (Integer)value;
            // Pre-decrementing turns the exclusive end into the last inclusive index to test. When
            // start >= end the loop body never runs.
            int index = --end;
            while (index >= start) {
                if (values[index] == target) {
                    return index;
                }
                --index;
            }
        } else if (ValueType.LONG == array.type) {
            long[] values = array.longDataChecked(1810634116);
            long target = (Long)value;
            int index = --end;
            while (index >= start) {
                if (target == values[index]) {
                    return index;
                }
                --index;
            }
        } else {
            Object[] items = array.objectsChecked((short)3204);
            int index = --end;
            while (index >= start) {
                // The identity test lets a null value match null slots, since equals is only
                // called on a non-null element.
                if (value == items[index] || items[index] != null && items[index].equals(value)) {
                    return index;
                }
                --index;
            }
        }
        return -1;
    }

    /**
     * Counts the elements in [start, end) equal to value, with the same clamping as the searches.
     * For example, [2, 2, 3, 2] with value 2, start 1 and end 3 counts indexes 1 and 2, giving 1.
     * An empty or inverted range gives 0.
     */
    public static int countOf(PackedArray array, Object value, int start, int end) {
        int count = 0;
        if (start < 0) {
            start = 0;
        }
        if (end < 0 || end > array.getSize((byte)9)) {
            end = array.getSize((byte)-102);
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-128);
            int target = (Integer)value;
            while (start < end) {
                if (values[start] == target) {
                    ++count;
                }
                ++start;
            }
        } else if (array.type == ValueType.LONG) {
            long[] values = array.longDataChecked(1706076557);
            long target = (Long)value;
            while (start < end) {
                if (target == values[start]) {
                    ++count;
                }
                ++start;
            }
        } else {
            Object[] items = array.objectsChecked((short)3204);
            while (start < end) {
                // Matching uses identity or equals on the stored element, so counting null counts
                // the null slots.
                if (items[start] == value || items[start] != null && items[start].equals(value)) {
                    ++count;
                }
                ++start;
            }
        }
        return count;
    }

    /**
     * Sets [start, start+count) to one value via Arrays.fill, with the same end clamping as
     * fillSequence. If the clamped end falls below start, for instance when start is past the
     * size, Arrays.fill throws IllegalArgumentException.
     */
    public static void fill(PackedArray array, Object value, int start, int count) {
        OpcodeTypes.runScript(array, (byte)-33);
        if (start < 0) {
            start = 0;
        }
        int end = start + count;
        if (count < 0 || end < 0 || end > array.getSize((byte)-86)) {
            end = array.getSize((byte)-112);
        }
        if (array.type == ValueType.INTEGER) {
            // The value is unboxed into the primitive type, so the caller must pass an Integer for
            // int lists and a Long for long lists.
            Arrays.fill(array.getIntData((byte)-43), start, end, (Integer)value);
        } else if (ValueType.LONG == array.type) {
            Arrays.fill(array.longDataChecked(1953801298), start, end, (Long)value);
        } else {
            Arrays.fill(array.objectsChecked((short)3204), start, end, value);
        }
    }

    /**
     * Rotates the whole list to the right by offset places, so the element at i moves to (i +
     * offset) mod size. Lists of zero or one element, and shifts that are a multiple of the size,
     * return without touching storage.
     */
    public static void rotate(PackedArray array, int offset) {
        OpcodeTypes.runScript(array, (byte)-43);
        int size = array.getSize((byte)2);
        if (size <= 1) {
            return;
        }
        // Java's % keeps the sign of the dividend. An offset of -1 on size 5 gives -1, which the
        // next step turns into 4, the same as rotating left by one.
        int shift = offset % size;
        if (shift == 0) {
            return;
        }
        if (shift < 0) {
            shift += size;
        }
        // rotation by three reversals: whole range, then both parts
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-123);
            // The reverse helpers are called with inclusive end indexes, hence size-1 and shift-1.
            // For [a,b,c,d,e] with shift 2: the whole reversal gives e d c b a, the first part
            // gives d e c b a, and the second gives d e a b c.
            SceneUtils.reverseRange(values, 0, size - 1, (byte)-60);
            SceneUtils.reverseRange(values, 0, shift - 1, (byte)66);
            SceneUtils.reverseRange(values, shift, size - 1, (byte)28);
        } else if (ValueType.LONG == array.type) {
            long[] values = array.longDataChecked(1533231840);
            LongArrays.reverseRange(values, 0, size - 1, (byte)3);
            LongArrays.reverseRange(values, 0, shift - 1, (byte)3);
            LongArrays.reverseRange(values, shift, size - 1, (byte)3);
        } else {
            Object[] items = array.objectsChecked((short)3204);
            WorldEntry.reverseRange(items, 0, size - 1, (byte)-122);
            WorldEntry.reverseRange(items, 0, shift - 1, (byte)-65);
            WorldEntry.reverseRange(items, shift, size - 1, (byte)-81);
        }
    }

    /**
     * Orders two lists lexicographically. The same reference gives 0, and a null list sorts before
     * a non-null one. Elements are compared pairwise up to the shorter length, and the first
     * difference decides: [1, 5] against [1, 3, 9] gives 1. Mixed or unsupported types throw
     * RuntimeException.
     */
    public static int compareLists(PackedArray array, PackedArray array2) {
        int result = 0;
        if (array == array2) {
            return 0;
        }
        if (array == null) {
            return -1;
        }
        if (array2 == null) {
            return 1;
        }
        int size1 = array.getSize((byte)-60);
        int size2 = array2.getSize((byte)-89);
        // Only the common prefix is compared inside the loops, so the longer list's extra elements
        // never cause out-of-range reads.
        int limit = Math.min(size1, size2);
        if (ValueType.INTEGER == array.type && ValueType.INTEGER == array2.type) {
            int index = 0;
            int[] values = array.getIntData((byte)-41);
            int[] values2 = array2.getIntData((byte)-90);
            do {
                if (index >= limit) break;
                if (values[index] < values2[index]) {
                    return -1;
                }
                if (values[index] > values2[index]) {
                    return 1;
                }
                ++index;
            } while (true);
        } else if (ValueType.LONG == array.type && ValueType.LONG == array2.type) {
            int index = 0;
            long[] values = array.longDataChecked(1338258229);
            long[] values2 = array2.longDataChecked(1712452627);
            do {
                if (index >= limit) break;
                if (values[index] < values2[index]) {
                    return -1;
                }
                if (values[index] > values2[index]) {
                    return 1;
                }
                ++index;
            } while (true);
        } else if (array.type == ValueType.STRING && ValueType.STRING == array2.type) {
            int index = 0;
            Object[] items = array.objectsChecked((short)3204);
            Object[] items2 = array2.objectsChecked((short)3204);
            do {
                if (index >= limit) break;
                // The elements are cast to String and compareTo is called on them, so a null
                // element in either list raises NullPointerException here.
                int comparison = ((String)items[index]).compareTo((String)items2[index]);
                if (comparison < 0) {
                    return -1;
                }
                if (comparison > 0) {
                    return 1;
                }
                ++index;
            } while (true);
        } else {
            throw new RuntimeException();
        }
        // After an equal prefix, the shorter list sorts first: [1, 2] against [1, 2, 0] gives -1.
        // The result stays 0 only when the sizes match.
        if (size1 < size2) {
            result = -1;
        } else if (size2 != size1) {
            result = 1;
        }
        return result;
    }

    /**
     * Same steps as indexOfMin: the earliest smallest index, or -1 when the list is empty or its
     * type is not INTEGER, LONG or STRING.
     */
    public static int indexOfMinValue(PackedArray array) {
        LocationBounds.resetState(array, (byte)-105);
        int size = array.getSize((byte)-68);
        int best = -1;
        if (ValueType.INTEGER == array.type) {
            int index = 0;
            int[] values = array.getIntData((byte)-87);
            while (index < size) {
                if (best == -1 || values[index] < values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (ValueType.LONG == array.type) {
            int index = 0;
            long[] values = array.longDataChecked(1633054279);
            while (index < size) {
                if (-1 == best || values[index] < values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (array.type == ValueType.STRING) {
            int index = 0;
            Object[] items = array.objectsChecked((short)3204);
            String bestString = null;
            while (index < size) {
                String current = (String)items[index];
                if (best == -1 || current != null && current.compareTo(bestString) < 0) {
                    best = index;
                    bestString = current;
                }
                ++index;
            }
        }
        return best;
    }

    /**
     * Same three-reversal right rotation as rotate, including the early returns for size <= 1 and
     * for shifts that are a multiple of the size.
     */
    public static void rotateOffset(PackedArray array, int offset) {
        OpcodeTypes.runScript(array, (byte)-51);
        int size = array.getSize((byte)-91);
        if (size <= 1) {
            return;
        }
        int shift = offset % size;
        if (shift == 0) {
            return;
        }
        if (shift < 0) {
            shift += size;
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-36);
            SceneUtils.reverseRange(values, 0, size - 1, (byte)-10);
            SceneUtils.reverseRange(values, 0, shift - 1, (byte)31);
            SceneUtils.reverseRange(values, shift, size - 1, (byte)-10);
        } else if (ValueType.LONG == array.type) {
            long[] values = array.longDataChecked(1617337908);
            LongArrays.reverseRange(values, 0, size - 1, (byte)3);
            LongArrays.reverseRange(values, 0, shift - 1, (byte)3);
            LongArrays.reverseRange(values, shift, size - 1, (byte)3);
        } else {
            Object[] items = array.objectsChecked((short)3204);
            WorldEntry.reverseRange(items, 0, size - 1, (byte)-82);
            WorldEntry.reverseRange(items, 0, shift - 1, (byte)-88);
            WorldEntry.reverseRange(items, shift, size - 1, (byte)-124);
        }
    }

    /**
     * Same backward search as lastIndexOf, over the clamped range [start, end). It returns the
     * last matching index or -1.
     */
    public static int lastIndexOfFrom(PackedArray array, Object value, int start, int end) {
        if (start < 0) {
            start = 0;
        }
        if (end < 0 || end > array.getSize((byte)-103)) {
            end = array.getSize((byte)-45);
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-1);
            int target = (Integer)value;
            int index = --end;
            while (index >= start) {
                if (values[index] == target) {
                    return index;
                }
                --index;
            }
        } else if (ValueType.LONG == array.type) {
            long[] values = array.longDataChecked(1840038547);
            long target = (Long)value;
            int index = --end;
            while (index >= start) {
                if (target == values[index]) {
                    return index;
                }
                --index;
            }
        } else {
            Object[] items = array.objectsChecked((short)3204);
            int index = --end;
            while (index >= start) {
                if (value == items[index] || items[index] != null && items[index].equals(value)) {
                    return index;
                }
                --index;
            }
        }
        return -1;
    }

    /**
     * Same as indexOfMax: the first index holding the largest value, with null strings after index
     * 0 never chosen.
     */
    public static int indexOfMaxValue(PackedArray array) {
        LocationBounds.resetState(array, (byte)-45);
        int size = array.getSize((byte)-26);
        int best = -1;
        if (array.type == ValueType.INTEGER) {
            int index = 0;
            int[] values = array.getIntData((byte)-57);
            while (index < size) {
                if (best == -1 || values[index] > values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (array.type == ValueType.LONG) {
            int index = 0;
            long[] values = array.longDataChecked(2078422924);
            while (index < size) {
                if (-1 == best || values[index] > values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (ValueType.STRING == array.type) {
            int index = 0;
            Object[] items = array.objectsChecked((short)3204);
            String bestString = null;
            while (index < size) {
                String current = (String)items[index];
                if (-1 == best || current != null && current.compareTo(bestString) > 0) {
                    best = index;
                    bestString = current;
                }
                ++index;
            }
        }
        return best;
    }

    /**
     * Same counting as countOf over the clamped range [start, end), with identity-or-equals
     * matching for object storage.
     */
    public static int countOfItems(PackedArray array, Object value, int start, int end) {
        int count = 0;
        if (start < 0) {
            start = 0;
        }
        if (end < 0 || end > array.getSize((byte)10)) {
            end = array.getSize((byte)-100);
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-26);
            int target = (Integer)value;
            while (start < end) {
                if (values[start] == target) {
                    ++count;
                }
                ++start;
            }
        } else if (array.type == ValueType.LONG) {
            long[] values = array.longDataChecked(1411965386);
            long target = (Long)value;
            while (start < end) {
                if (target == values[start]) {
                    ++count;
                }
                ++start;
            }
        } else {
            Object[] items = array.objectsChecked((short)3204);
            while (start < end) {
                if (items[start] == value || items[start] != null && items[start].equals(value)) {
                    ++count;
                }
                ++start;
            }
        }
        return count;
    }

    /**
     * Same right rotation by reversals as rotate and rotateOffset.
     */
    public static void rotateWithin(PackedArray array, int offset) {
        OpcodeTypes.runScript(array, (byte)-66);
        int size = array.getSize((byte)-34);
        if (size <= 1) {
            return;
        }
        int shift = offset % size;
        if (shift == 0) {
            return;
        }
        if (shift < 0) {
            shift += size;
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-45);
            SceneUtils.reverseRange(values, 0, size - 1, (byte)-13);
            SceneUtils.reverseRange(values, 0, shift - 1, (byte)25);
            SceneUtils.reverseRange(values, shift, size - 1, (byte)-76);
        } else if (ValueType.LONG == array.type) {
            long[] values = array.longDataChecked(2066104003);
            LongArrays.reverseRange(values, 0, size - 1, (byte)3);
            LongArrays.reverseRange(values, 0, shift - 1, (byte)3);
            LongArrays.reverseRange(values, shift, size - 1, (byte)3);
        } else {
            Object[] items = array.objectsChecked((short)3204);
            WorldEntry.reverseRange(items, 0, size - 1, (byte)-4);
            WorldEntry.reverseRange(items, 0, shift - 1, (byte)-110);
            WorldEntry.reverseRange(items, shift, size - 1, (byte)-32);
        }
    }

    /**
     * Forward search over the clamped range [start, end) that returns the first matching index, or
     * -1. For example, [4, 8, 8] with value 8 and range [0, 3) returns 1. The value is unboxed
     * first for int and long lists.
     */
    public static int indexOf(PackedArray array, Object value, int start, int end) {
        if (start < 0) {
            start = 0;
        }
        if (end < 0 || end > array.getSize((byte)-118)) {
            end = array.getSize((byte)-104);
        }
        if (ValueType.INTEGER == array.type) {
            int index = start;
            int[] values = array.getIntData((byte)-14);
            int target = (Integer)value;
            while (index < end) {
                if (target == values[index]) {
                    return index;
                }
                ++index;
            }
        } else if (array.type == ValueType.LONG) {
            int index = start;
            long[] values = array.longDataChecked(2011153009);
            long target = (Long)value;
            while (index < end) {
                if (values[index] == target) {
                    return index;
                }
                ++index;
            }
        } else {
            int index = start;
            Object[] items = array.objectsChecked((short)3204);
            while (index < end) {
                // As in the backward searches, identity is checked before equals, so a null value
                // finds the first null slot.
                if (items[index] == value || items[index] != null && items[index].equals(value)) {
                    return index;
                }
                ++index;
            }
        }
        return -1;
    }

    /**
     * Reverses all elements in place. It returns early for zero or one element, since a single
     * swap pass would change nothing.
     */
    public static void reverse(PackedArray array) {
        OpcodeTypes.runScript(array, (byte)-121);
        int size = array.getSize((byte)-38);
        if (size <= 1) {
            return;
        }
        if (ValueType.INTEGER == array.type) {
            int[] values = array.getIntData((byte)-68);
            SceneUtils.reverseRange(values, 0, size - 1, (byte)-89);
        } else if (array.type == ValueType.LONG) {
            long[] values = array.longDataChecked(1860056584);
            LongArrays.reverseRange(values, 0, size - 1, (byte)3);
        } else {
            Object[] items = array.objectsChecked((short)3204);
            WorldEntry.reverseRange(items, 0, size - 1, (byte)-105);
        }
    }

    /**
     * Same as indexOfMax: the earliest largest element, or -1.
     */
    public static int indexOfMaxItem(PackedArray array) {
        LocationBounds.resetState(array, (byte)-107);
        int size = array.getSize((byte)-59);
        int best = -1;
        if (array.type == ValueType.INTEGER) {
            int index = 0;
            int[] values = array.getIntData((byte)-77);
            while (index < size) {
                if (best == -1 || values[index] > values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (array.type == ValueType.LONG) {
            int index = 0;
            long[] values = array.longDataChecked(1766869739);
            while (index < size) {
                if (-1 == best || values[index] > values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (ValueType.STRING == array.type) {
            int index = 0;
            Object[] items = array.objectsChecked((short)3204);
            String bestString = null;
            while (index < size) {
                String current = (String)items[index];
                if (-1 == best || current != null && current.compareTo(bestString) > 0) {
                    best = index;
                    bestString = current;
                }
                ++index;
            }
        }
        return best;
    }

    /**
     * Same as indexOfMin: the earliest smallest element, or -1.
     */
    public static int indexOfMinItem(PackedArray array) {
        LocationBounds.resetState(array, (byte)-27);
        int size = array.getSize((byte)-52);
        int best = -1;
        if (ValueType.INTEGER == array.type) {
            int index = 0;
            int[] values = array.getIntData((byte)-21);
            while (index < size) {
                if (best == -1 || values[index] < values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (ValueType.LONG == array.type) {
            int index = 0;
            long[] values = array.longDataChecked(1915961031);
            while (index < size) {
                if (-1 == best || values[index] < values[best]) {
                    best = index;
                }
                ++index;
            }
        } else if (array.type == ValueType.STRING) {
            int index = 0;
            Object[] items = array.objectsChecked((short)3204);
            String bestString = null;
            while (index < size) {
                String current = (String)items[index];
                if (best == -1 || current != null && current.compareTo(bestString) < 0) {
                    best = index;
                    bestString = current;
                }
                ++index;
            }
        }
        return best;
    }

    /**
     * Same arithmetic-sequence fill as fillSequence. The variable count2 is the clamped exclusive
     * end, not a count.
     */
    public static void fillSequenceInt(PackedArray list, int start, int step, int offset, int count) {
        DelayFadeTask.checkState(list, ValueType.INTEGER, true, -931832143);
        if (offset < 0) {
            offset = 0;
        }
        int count2 = offset + count;
        if (count < 0 || count2 < 0 || count2 > list.getSize((byte)-76)) {
            count2 = list.getSize((byte)1);
        }
        int[] values = list.getIntData((byte)-84);
        while (offset < count2) {
            values[offset] = start;
            start += step;
            ++offset;
        }
    }

    /**
     * Same lexicographic comparison as compareLists, including the throw for mismatched types and
     * the rule that the shorter list sorts first after an equal prefix.
     */
    public static int compareOrdered(PackedArray array, PackedArray array2) {
        int result = 0;
        if (array == array2) {
            return 0;
        }
        if (array == null) {
            return -1;
        }
        if (array2 == null) {
            return 1;
        }
        int size1 = array.getSize((byte)-98);
        int size2 = array2.getSize((byte)-37);
        int limit = Math.min(size1, size2);
        if (ValueType.INTEGER == array.type && ValueType.INTEGER == array2.type) {
            int index = 0;
            int[] values = array.getIntData((byte)-115);
            int[] values2 = array2.getIntData((byte)-66);
            do {
                if (index >= limit) break;
                if (values[index] < values2[index]) {
                    return -1;
                }
                if (values[index] > values2[index]) {
                    return 1;
                }
                ++index;
            } while (true);
        } else if (ValueType.LONG == array.type && ValueType.LONG == array2.type) {
            int index = 0;
            long[] values = array.longDataChecked(1826138910);
            long[] values2 = array2.longDataChecked(1717384275);
            do {
                if (index >= limit) break;
                if (values[index] < values2[index]) {
                    return -1;
                }
                if (values[index] > values2[index]) {
                    return 1;
                }
                ++index;
            } while (true);
        } else if (array.type == ValueType.STRING && ValueType.STRING == array2.type) {
            int index = 0;
            Object[] items = array.objectsChecked((short)3204);
            Object[] items2 = array2.objectsChecked((short)3204);
            do {
                if (index >= limit) break;
                int comparison = ((String)items[index]).compareTo((String)items2[index]);
                if (comparison < 0) {
                    return -1;
                }
                if (comparison > 0) {
                    return 1;
                }
                ++index;
            } while (true);
        } else {
            throw new RuntimeException();
        }
        if (size1 < size2) {
            result = -1;
        } else if (size2 != size1) {
            result = 1;
        }
        return result;
    }

    /**
     * Same range counting as countOf and countOfItems.
     */
    public static int countOfRange(PackedArray array, Object value, int start, int end) {
        int count = 0;
        if (start < 0) {
            start = 0;
        }
        if (end < 0 || end > array.getSize((byte)-82)) {
            end = array.getSize((byte)-111);
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-7);
            int target = (Integer)value;
            while (start < end) {
                if (values[start] == target) {
                    ++count;
                }
                ++start;
            }
        } else if (array.type == ValueType.LONG) {
            long[] values = array.longDataChecked(1416527781);
            long target = (Long)value;
            while (start < end) {
                if (target == values[start]) {
                    ++count;
                }
                ++start;
            }
        } else {
            Object[] items = array.objectsChecked((short)3204);
            while (start < end) {
                if (items[start] == value || items[start] != null && items[start].equals(value)) {
                    ++count;
                }
                ++start;
            }
        }
        return count;
    }

    /**
     * Same in-place full reversal as reverse.
     */
    public static void reverseAll(PackedArray array) {
        OpcodeTypes.runScript(array, (byte)-44);
        int size = array.getSize((byte)-72);
        if (size <= 1) {
            return;
        }
        if (ValueType.INTEGER == array.type) {
            int[] values = array.getIntData((byte)-86);
            SceneUtils.reverseRange(values, 0, size - 1, (byte)-34);
        } else if (array.type == ValueType.LONG) {
            long[] values = array.longDataChecked(1659088481);
            LongArrays.reverseRange(values, 0, size - 1, (byte)3);
        } else {
            Object[] items = array.objectsChecked((short)3204);
            WorldEntry.reverseRange(items, 0, size - 1, (byte)-12);
        }
    }

    /**
     * Despite its name, it reverses the whole list and takes no range, exactly like reverse.
     */
    public static void reverseRange(PackedArray array) {
        OpcodeTypes.runScript(array, (byte)-97);
        int size = array.getSize((byte)27);
        if (size <= 1) {
            return;
        }
        if (ValueType.INTEGER == array.type) {
            int[] values = array.getIntData((byte)-105);
            SceneUtils.reverseRange(values, 0, size - 1, (byte)43);
        } else if (array.type == ValueType.LONG) {
            long[] values = array.longDataChecked(1981182122);
            LongArrays.reverseRange(values, 0, size - 1, (byte)3);
        } else {
            Object[] items = array.objectsChecked((short)3204);
            WorldEntry.reverseRange(items, 0, size - 1, (byte)11);
        }
    }

    /**
     * Null lists and lists of at most one element return before the guard call, so nothing is
     * checked for them. Otherwise the storage, the list's size and the caller's from/to go to the
     * ArraySorter method that matches the type.
     */
    public static void sortRange(PackedArray array, int from, int to) {
        if (array == null || array.getSize((byte)0) <= 1) {
            return;
        }
        OpcodeTypes.runScript(array, (byte)-88);
        if (ValueType.INTEGER == array.type) {
            ArraySorter.sortInts(array.getIntData((byte)-94), array.getSize((byte)-81), from, to);
        } else if (array.type == ValueType.LONG) {
            ArraySorter.sortLongs(array.longDataChecked(1715299067), array.getSize((byte)-72), from, to);
        } else {
            ArraySorter.sortObjects(array.objectsChecked((short)3204), array.getSize((byte)-95), from, to);
        }
    }

    /**
     * From the code, this removes `offset` elements starting at position `length`. An offset of 0
     * returns at once, before any bounds checks. Example: with 10 elements, length 3 and offset 2,
     * tail is 5, elements 5..9 are copied down to 3..7, and the size becomes 8.
     */
    public static void removeRange(PackedArray array, int offset, int length) {
        OpcodeTypes.runScript(array, (byte)-45);
        if (offset == 0) {
            return;
        }
        // The expression array.size * 935110769 serves throughout these methods as the bound for
        // indexes. The check rejects a negative start, a start at or past that bound, a negative
        // removal amount, and a block running past the end.
        if (length < 0 || length >= array.size * 935110769 || offset < 0 || length + offset > array.size * 935110769) {
            throw new RuntimeException();
        }
        int tail = length + offset;
        // Elements are copied down only when some lie after the removed block. When the block ends
        // exactly at the list's end, shrinking the size is enough.
        if (length < array.size * 935110769 - offset) {
            ArrayShifter.copyRange(array, tail, array, length, array.size * 935110769 - tail, 593912792);
        }
        array.setSize(array.size * 935110769 - offset, (byte)13);
    }

    /**
     * Removes and returns the element at index, shifting later elements left by one. For example,
     * [a, b, c, d] at index 1 returns b and leaves [a, c, d]. An index outside [0, count) throws
     * RuntimeException.
     */
    public static Object removeAt(PackedArray array, int index) {
        OpcodeTypes.runScript(array, (byte)-121);
        if (index < 0 || index >= array.size * 935110769) {
            throw new RuntimeException();
        }
        // The element is read before the shift, because the copy overwrites its slot.
        Object object = PackedArray.getElement(array, index, 1271990177);
        if (index < array.size * 935110769 - 1) {
            // ArrayShifter.copyRange is called with the same list as source and target, moving the
            // elements after index down onto it.
            ArrayShifter.copyRange(array, index + 1, array, index, array.size * 935110769 - (index + 1), 33747942);
        }
        array.setSize(array.size * 935110769 - 1, (byte)-18);
        return object;
    }

    /**
     * Sums every element of an int list into a long, so large totals do not wrap: two elements of
     * Integer.MAX_VALUE give 4294967294. An empty list gives 0.
     */
    public static long sumInts(PackedArray list) {
        DelayFadeTask.checkState(list, ValueType.INTEGER, false, -1947113041);
        int[] data = list.getIntData((byte)-106);
        int size = list.getSize((byte)-84);
        long result = 0L;
        int index = 0;
        while (index < size) {
            // The widening cast happens before the addition, so each term is added in 64-bit
            // arithmetic.
            result += (long)data[index];
            ++index;
        }
        return result;
    }

    /**
     * Inserts value before position index. An index equal to the count appends, and anything
     * outside [0, count] throws. For example, [a, b, c] with x at 1 becomes [a, x, b, c].
     */
    public static void insertAt(PackedArray array, int index, Object value) {
        OpcodeTypes.runScript(array, (byte)-118);
        if (index < 0 || index > array.size * 935110769) {
            throw new RuntimeException();
        }
        // Capacity for one more element is secured before the shift, so copying the last element
        // up one slot stays in bounds.
        array.ensureCapacityChecked(array.size * 935110769 + 1, (short)1402);
        if (index < array.size * 935110769) {
            // The elements from index onward move up one place before the store; storing first
            // would overwrite the element at index.
            ArrayShifter.copyRange(array, index, array, index + 1, array.size * 935110769 - index, 1816197167);
        }
        PackedArray.setChecked(array, index, value, 928924774);
        array.size += 1090132113;
    }

    /**
     * Joins the strings of a STRING list with separator between neighbours. For example, ["ab",
     * "c", "def"] with "," gives total 2*1 + 6 = 8 chars and returns "ab,c,def". An empty list
     * gives "", and a single element is returned as the same object.
     */
    public static String join(PackedArray list, String separator) {
        DelayFadeTask.checkState(list, ValueType.STRING, false, -34725182);
        int size = list.getSize((byte)-49);
        // The Object storage is cast to String[] before the size checks, so even an empty list
        // must be backed by a String array or a ClassCastException follows.
        String[] arr = (String[])list.objectsChecked((short)3204);
        if (size == 0) {
            return "";
        }
        if (1 == size) {
            return arr[0];
        }
        int sepLength = separator.length();
        // The exact output length is computed first, so one char buffer is filled with no
        // resizing. A null element throws NullPointerException when its length is read.
        int total = (size - 1) * sepLength;
        int index = 0;
        while (index < size) {
            total += arr[index].length();
            ++index;
        }
        char[] buf = new char[total];
        int offset = 0;
        int part = 0;
        while (part < size) {
            if (part > 0) {
                // A separator is written before every part except the first, giving size-1
                // separators in all.
                separator.getChars(0, sepLength, buf, offset);
                offset += sepLength;
            }
            arr[part].getChars(0, arr[part].length(), buf, offset);
            offset += arr[part].length();
            ++part;
        }
        return new String(buf);
    }

    /**
     * Treats the int list as a sequence of lengths and finds which entry covers position index, by
     * subtracting each length until index falls inside one. For example, lengths [3, 2, 4] with
     * index 4: 4 is not below 3, so index becomes 1; 1 is below 2, so the result is 1. A negative
     * index or one at or past the total gives -1.
     */
    public static int findSlot(PackedArray list, int index) {
        DelayFadeTask.checkState(list, ValueType.INTEGER, false, -1049863014);
        if (index >= 0) {
            int[] sizes = list.getIntData((byte)-84);
            int count = list.getSize((byte)20);
            int slot = 0;
            while (slot < count) {
                // An entry of length 0 is never chosen, because the remaining index is never below
                // 0 here.
                if (index < sizes[slot]) {
                    return slot;
                }
                index -= sizes[slot];
                ++slot;
            }
        }
        return -1;
    }

    /**
     * Same single-buffer join as join, with the same rules for empty and one-element lists and the
     * same String[] cast.
     */
    public static String joinStrings(PackedArray list, String separator) {
        DelayFadeTask.checkState(list, ValueType.STRING, false, -1254807713);
        int size = list.getSize((byte)-39);
        String[] arr = (String[])list.objectsChecked((short)3204);
        if (size == 0) {
            return "";
        }
        if (1 == size) {
            return arr[0];
        }
        int joinLength = separator.length();
        int total = (size - 1) * joinLength;
        int index = 0;
        while (index < size) {
            total += arr[index].length();
            ++index;
        }
        char[] chars = new char[total];
        int writeIndex = 0;
        int part = 0;
        while (part < size) {
            if (part > 0) {
                separator.getChars(0, joinLength, chars, writeIndex);
                writeIndex += joinLength;
            }
            arr[part].getChars(0, arr[part].length(), chars, writeIndex);
            writeIndex += arr[part].length();
            ++part;
        }
        return new String(chars);
    }

    /**
     * Same length-walk lookup as findSlot: it returns the entry whose running span covers index,
     * or -1.
     */
    public static int findSlotIndex(PackedArray list, int index) {
        DelayFadeTask.checkState(list, ValueType.INTEGER, false, -1599822909);
        if (index >= 0) {
            int[] sizes = list.getIntData((byte)-111);
            int count = list.getSize((byte)-113);
            int slot = 0;
            while (slot < count) {
                if (index < sizes[slot]) {
                    return slot;
                }
                index -= sizes[slot];
                ++slot;
            }
        }
        return -1;
    }

    /**
     * Same insert-with-shift as insertAt. Capacity is secured first, then later elements move up
     * one place, and the value is stored at index before the size field is updated.
     */
    public static void insertAtIndex(PackedArray array, int index, Object value) {
        OpcodeTypes.runScript(array, (byte)-51);
        if (index < 0 || index > array.size * 935110769) {
            throw new RuntimeException();
        }
        array.ensureCapacityChecked(array.size * 935110769 + 1, (short)1402);
        if (index < array.size * 935110769) {
            ArrayShifter.copyRange(array, index, array, index + 1, array.size * 935110769 - index, 2018521208);
        }
        PackedArray.setChecked(array, index, value, 928924774);
        array.size += 1090132113;
    }

    /**
     * Exchanges two elements in place. Both indexes must lie in [0, size), or RuntimeException is
     * thrown; equal indexes return after the check without touching storage.
     */
    public static void swap(PackedArray array, int first, int second) {
        OpcodeTypes.runScript(array, (byte)-111);
        if (first < 0 || second < 0 || first >= array.getSize((byte)-14) || second >= array.getSize((byte)12)) {
            throw new RuntimeException();
        }
        if (second == first) {
            return;
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-82);
            // Each storage type uses a temporary of its own primitive or Object type, so int and
            // long values are never boxed.
            int temp = values[first];
            values[first] = values[second];
            values[second] = temp;
        } else if (ValueType.LONG == array.type) {
            long[] values = array.longDataChecked(1447298398);
            long temp = values[first];
            values[first] = values[second];
            values[second] = temp;
        } else {
            Object[] items = array.objectsChecked((short)3204);
            Object object = items[first];
            items[first] = items[second];
            items[second] = object;
        }
    }

    /**
     * Same length-walk lookup as findSlot, over an INTEGER list.
     */
    public static int findBucket(PackedArray list, int index) {
        DelayFadeTask.checkState(list, ValueType.INTEGER, false, -2271429);
        if (index >= 0) {
            int[] buckets = list.getIntData((byte)-109);
            int count = list.getSize((byte)-85);
            int bucket = 0;
            while (bucket < count) {
                if (index < buckets[bucket]) {
                    return bucket;
                }
                index -= buckets[bucket];
                ++bucket;
            }
        }
        return -1;
    }

    /**
     * Same removal as removeRange: `offset` elements are removed starting at position `length`,
     * and an offset of 0 returns before any checks.
     */
    public static void removeRangeFrom(PackedArray array, int offset, int length) {
        OpcodeTypes.runScript(array, (byte)-17);
        if (offset == 0) {
            return;
        }
        if (length < 0 || length >= array.size * 935110769 || offset < 0 || length + offset > array.size * 935110769) {
            throw new RuntimeException();
        }
        int tail = length + offset;
        if (length < array.size * 935110769 - offset) {
            ArrayShifter.copyRange(array, tail, array, length, array.size * 935110769 - tail, -82001925);
        }
        array.setSize(array.size * 935110769 - offset, (byte)-70);
    }

    /**
     * Same single-element removal as removeAt. Here the parameter offset is the index to remove,
     * and the removed element is returned.
     */
    public static Object removeAtIndex(PackedArray array, int offset) {
        OpcodeTypes.runScript(array, (byte)-7);
        if (offset < 0 || offset >= array.size * 935110769) {
            throw new RuntimeException();
        }
        Object object = PackedArray.getElement(array, offset, 1410578100);
        if (offset < array.size * 935110769 - 1) {
            ArrayShifter.copyRange(array, offset + 1, array, offset, array.size * 935110769 - (offset + 1), 491186664);
        }
        array.setSize(array.size * 935110769 - 1, (byte)3);
        return object;
    }

    /**
     * Despite its name, it inserts at any index in [0, count], exactly like insertAt, and does not
     * only append.
     */
    public static void insertAtEnd(PackedArray array, int index, Object value) {
        OpcodeTypes.runScript(array, (byte)-16);
        if (index < 0 || index > array.size * 935110769) {
            throw new RuntimeException();
        }
        array.ensureCapacityChecked(array.size * 935110769 + 1, (short)1402);
        if (index < array.size * 935110769) {
            ArrayShifter.copyRange(array, index, array, index + 1, array.size * 935110769 - index, 1166707788);
        }
        PackedArray.setChecked(array, index, value, 928924774);
        array.size += 1090132113;
    }

    /**
     * Same join as join and joinStrings.
     */
    public static String joinWith(PackedArray list, String separator) {
        DelayFadeTask.checkState(list, ValueType.STRING, false, -743392705);
        int size = list.getSize((byte)20);
        String[] arr = (String[])list.objectsChecked((short)3204);
        if (size == 0) {
            return "";
        }
        if (1 == size) {
            return arr[0];
        }
        int sepLength = separator.length();
        int total = (size - 1) * sepLength;
        int index = 0;
        while (index < size) {
            total += arr[index].length();
            ++index;
        }
        char[] buf = new char[total];
        int offset = 0;
        int part = 0;
        while (part < size) {
            if (part > 0) {
                separator.getChars(0, sepLength, buf, offset);
                offset += sepLength;
            }
            arr[part].getChars(0, arr[part].length(), buf, offset);
            offset += arr[part].length();
            ++part;
        }
        return new String(buf);
    }

    /**
     * Same length-walk lookup as findSlot.
     */
    public static int findPosition(PackedArray list, int index) {
        DelayFadeTask.checkState(list, ValueType.INTEGER, false, -153288067);
        if (index >= 0) {
            int[] positions = list.getIntData((byte)-111);
            int count = list.getSize((byte)-35);
            int position = 0;
            while (position < count) {
                if (index < positions[position]) {
                    return position;
                }
                index -= positions[position];
                ++position;
            }
        }
        return -1;
    }

    /**
     * Same as sortRange: an early return for null or tiny lists, then type dispatch to
     * ArraySorter.
     */
    public static void sortSlice(PackedArray array, int from, int to) {
        if (array == null || array.getSize((byte)10) <= 1) {
            return;
        }
        OpcodeTypes.runScript(array, (byte)-34);
        if (ValueType.INTEGER == array.type) {
            ArraySorter.sortInts(array.getIntData((byte)-101), array.getSize((byte)-115), from, to);
        } else if (array.type == ValueType.LONG) {
            ArraySorter.sortLongs(array.longDataChecked(1706999944), array.getSize((byte)-126), from, to);
        } else {
            ArraySorter.sortObjects(array.objectsChecked((short)3204), array.getSize((byte)-78), from, to);
        }
    }

    /**
     * Splits source on each non-overlapping occurrence of delimiter, keeping empty pieces. For
     * example, "a,,b" gives ["a", "", "b"], "a," gives ["a", ""], and "" gives [""]. A null or
     * empty delimiter throws RuntimeException; with an empty delimiter, indexOf would keep
     * matching at the same index and the counting loop would never end.
     */
    public static PackedArray split(String source, String delimiter) {
        if (delimiter == null || delimiter.isEmpty()) {
            throw new RuntimeException();
        }
        int dLen = delimiter.length();
        int count = 1;
        int idx = 0;
        // First pass: pieces are one more than the matches. Each match advances the search by the
        // delimiter's length, so "aaa" split on "aa" counts one match and gives ["", "a"].
        while ((idx = source.indexOf(delimiter, idx)) != -1) {
            ++count;
            idx += dLen;
        }
        // The result array is built with room for exactly count strings before the second pass
        // fills it.
        PackedArray arr = new PackedArray(ValueType.STRING, null, count, count);
        int start = 0;
        int slot = 0;
        // The second pass advances over matches exactly as the first did, so it finds the same
        // number of pieces and slot never passes the last entry.
        while ((idx = source.indexOf(delimiter, start)) != -1) {
            arr.objectsChecked((short)3204)[slot] = source.substring(start, idx);
            start = idx + dLen;
            ++slot;
        }
        // The text after the last match, which is the whole source when there was no match, fills
        // the final slot.
        arr.objectsChecked((short)3204)[slot] = source.substring(start);
        return arr;
    }

    /**
     * Same two-pass split as split: it counts the matches, allocates count strings, then fills
     * them and keeps empty pieces.
     */
    public static PackedArray splitText(String source, String delimiter) {
        if (delimiter == null || delimiter.isEmpty()) {
            throw new RuntimeException();
        }
        int dLen = delimiter.length();
        int count = 1;
        int idx = 0;
        while ((idx = source.indexOf(delimiter, idx)) != -1) {
            ++count;
            idx += dLen;
        }
        PackedArray arr = new PackedArray(ValueType.STRING, null, count, count);
        int start = 0;
        int slot = 0;
        while ((idx = source.indexOf(delimiter, start)) != -1) {
            arr.objectsChecked((short)3204)[slot] = source.substring(start, idx);
            start = idx + dLen;
            ++slot;
        }
        arr.objectsChecked((short)3204)[slot] = source.substring(start);
        return arr;
    }

    /**
     * Same as sortRange and sortSlice.
     */
    public static void sortWindow(PackedArray array, int from, int to) {
        if (array == null || array.getSize((byte)-91) <= 1) {
            return;
        }
        OpcodeTypes.runScript(array, (byte)-93);
        if (ValueType.INTEGER == array.type) {
            ArraySorter.sortInts(array.getIntData((byte)-78), array.getSize((byte)-49), from, to);
        } else if (array.type == ValueType.LONG) {
            ArraySorter.sortLongs(array.longDataChecked(1405436495), array.getSize((byte)-104), from, to);
        } else {
            ArraySorter.sortObjects(array.objectsChecked((short)3204), array.getSize((byte)-86), from, to);
        }
    }

    /**
     * Despite its name, it removes the element at any valid index, exactly like removeAt, and
     * returns it.
     */
    public static Object removeLast(PackedArray array, int index) {
        OpcodeTypes.runScript(array, (byte)-78);
        if (index < 0 || index >= array.size * 935110769) {
            throw new RuntimeException();
        }
        Object object = PackedArray.getElement(array, index, 1985849796);
        if (index < array.size * 935110769 - 1) {
            ArrayShifter.copyRange(array, index + 1, array, index, array.size * 935110769 - (index + 1), 1469672276);
        }
        array.setSize(array.size * 935110769 - 1, (byte)37);
        return object;
    }

    /**
     * Same split as split.
     */
    public static PackedArray splitOn(String source, String delimiter) {
        if (delimiter == null || delimiter.isEmpty()) {
            throw new RuntimeException();
        }
        int dLen = delimiter.length();
        int count = 1;
        int idx = 0;
        while ((idx = source.indexOf(delimiter, idx)) != -1) {
            ++count;
            idx += dLen;
        }
        PackedArray arr = new PackedArray(ValueType.STRING, null, count, count);
        int start = 0;
        int slot = 0;
        while ((idx = source.indexOf(delimiter, start)) != -1) {
            arr.objectsChecked((short)3204)[slot] = source.substring(start, idx);
            start = idx + dLen;
            ++slot;
        }
        arr.objectsChecked((short)3204)[slot] = source.substring(start);
        return arr;
    }

    /**
     * Same split as split.
     */
    public static PackedArray splitBy(String source, String delimiter) {
        if (delimiter == null || delimiter.isEmpty()) {
            throw new RuntimeException();
        }
        int dLen = delimiter.length();
        int count = 1;
        int idx = 0;
        while ((idx = source.indexOf(delimiter, idx)) != -1) {
            ++count;
            idx += dLen;
        }
        PackedArray arr = new PackedArray(ValueType.STRING, null, count, count);
        int start = 0;
        int slot = 0;
        while ((idx = source.indexOf(delimiter, start)) != -1) {
            arr.objectsChecked((short)3204)[slot] = source.substring(start, idx);
            start = idx + dLen;
            ++slot;
        }
        arr.objectsChecked((short)3204)[slot] = source.substring(start);
        return arr;
    }

    /**
     * Same bounds-checked in-place exchange as swap.
     */
    public static void swapIndices(PackedArray array, int first, int second) {
        OpcodeTypes.runScript(array, (byte)-94);
        if (first < 0 || second < 0 || first >= array.getSize((byte)19) || second >= array.getSize((byte)-2)) {
            throw new RuntimeException();
        }
        if (second == first) {
            return;
        }
        if (array.type == ValueType.INTEGER) {
            int[] values = array.getIntData((byte)-11);
            int temp = values[first];
            values[first] = values[second];
            values[second] = temp;
        } else if (ValueType.LONG == array.type) {
            long[] values = array.longDataChecked(1218366253);
            long temp = values[first];
            values[first] = values[second];
            values[second] = temp;
        } else {
            Object[] items = array.objectsChecked((short)3204);
            Object object = items[first];
            items[first] = items[second];
            items[second] = object;
        }
    }

    /**
     * Same split as split.
     */
    public static PackedArray splitAll(String source, String delimiter) {
        if (delimiter == null || delimiter.isEmpty()) {
            throw new RuntimeException();
        }
        int dLen = delimiter.length();
        int count = 1;
        int idx = 0;
        while ((idx = source.indexOf(delimiter, idx)) != -1) {
            ++count;
            idx += dLen;
        }
        PackedArray arr = new PackedArray(ValueType.STRING, null, count, count);
        int start = 0;
        int slot = 0;
        while ((idx = source.indexOf(delimiter, start)) != -1) {
            arr.objectsChecked((short)3204)[slot] = source.substring(start, idx);
            start = idx + dLen;
            ++slot;
        }
        arr.objectsChecked((short)3204)[slot] = source.substring(start);
        return arr;
    }

    /**
     * Copies count elements between the storage arrays of two lists, choosing int, long or Object
     * storage by the source's type alone. The target must therefore have the same type.
     * System.arraycopy handles overlap when source and target share storage, and throws
     * IndexOutOfBoundsException for ranges outside either array.
     */
    static void copyRange(PackedArray source, int srcStart, PackedArray target, int dstStart, int count) {
        if (ValueType.INTEGER == source.type) {
            System.arraycopy(source.intData, srcStart, target.intData, dstStart, count);
        } else if (source.type == ValueType.LONG) {
            System.arraycopy(source.longData, srcStart, target.longData, dstStart, count);
        } else {
            System.arraycopy(source.objectData, srcStart, target.objectData, dstStart, count);
        }
    }

    /**
     * Same removal as removeRange.
     */
    public static void removeSpan(PackedArray array, int offset, int length) {
        OpcodeTypes.runScript(array, (byte)-114);
        if (offset == 0) {
            return;
        }
        if (length < 0 || length >= array.size * 935110769 || offset < 0 || length + offset > array.size * 935110769) {
            throw new RuntimeException();
        }
        int tail = length + offset;
        if (length < array.size * 935110769 - offset) {
            ArrayShifter.copyRange(array, tail, array, length, array.size * 935110769 - tail, 310118164);
        }
        array.setSize(array.size * 935110769 - offset, (byte)22);
    }

    /**
     * Reverses items[start..end] with both ends inclusive, swapping inward until the indexes meet.
     * For example, [a, b, c, d] with 0 and 3 becomes [d, c, b, a]. When start >= end, nothing
     * changes.
     */
    static void reverseObjects(Object[] items, int start, int end) {
        while (start < end) {
            Object object = items[start];
            items[start] = items[end];
            items[end] = object;
            ++start;
            --end;
        }
    }

    /**
     * Forwards the list to DelayFadeTask.checkState with no type and the false flag.
     */
    static void checkAccessible(PackedArray array) {
        DelayFadeTask.checkState(array, null, false, -1103698998);
    }

    /**
     * Throws RuntimeException when the list is null, when a non-null type differs from the list's
     * type, or when requireMutable is true and the list's mutable flag is false. A null type skips
     * the type check.
     */
    static void checkArgs(PackedArray array, ValueType type, boolean requireMutable) {
        if (array == null) throw new RuntimeException();
        if (type != null && array.type != type) throw new RuntimeException();
        if (requireMutable && !array.mutable) {
            throw new RuntimeException();
        }
    }

    /**
     * In-place reversal of values[start..end], both inclusive, for long storage.
     */
    static void reverseLongs(long[] values, int start, int end) {
        while (start < end) {
            long temp = values[start];
            values[start] = values[end];
            values[end] = temp;
            ++start;
            --end;
        }
    }

    /**
     * In-place reversal of arr[start..end], both inclusive, for int storage.
     */
    static void reverseInts(int[] arr, int start, int end) {
        int tmp;
        while (start < end) {
            tmp = arr[start];
            arr[start] = arr[end];
            arr[end] = tmp;
            ++start;
            --end;
        }
    }

    /**
     * Same inclusive in-place reversal as reverseObjects.
     */
    static void reverseObjectsAt(Object[] objArray, int start, int end) {
        while (start < end) {
            Object object = objArray[start];
            objArray[start] = objArray[end];
            objArray[end] = object;
            ++start;
            --end;
        }
    }

    /**
     * Same three checks as checkArgs.
     */
    static void checkArgsStrict(PackedArray array, ValueType type, boolean requireMutable) {
        if (array == null) throw new RuntimeException();
        if (type != null && array.type != type) throw new RuntimeException();
        if (requireMutable && !array.mutable) {
            throw new RuntimeException();
        }
    }

    /**
     * Same removal as removeRange.
     */
    public static void removeSpanAt(PackedArray array, int offset, int length) {
        OpcodeTypes.runScript(array, (byte)-59);
        if (offset == 0) {
            return;
        }
        if (length < 0 || length >= array.size * 935110769 || offset < 0 || length + offset > array.size * 935110769) {
            throw new RuntimeException();
        }
        int tail = length + offset;
        if (length < array.size * 935110769 - offset) {
            ArrayShifter.copyRange(array, tail, array, length, array.size * 935110769 - tail, 719239553);
        }
        array.setSize(array.size * 935110769 - offset, (byte)68);
    }

    /**
     * Forwards to DelayFadeTask.checkState with no type and the true flag, unlike the read-side
     * helpers, which pass false.
     */
    static void checkWritable(PackedArray array) {
        DelayFadeTask.checkState(array, null, true, -1131668113);
    }

    /**
     * Same inclusive long reversal as reverseLongs.
     */
    static void reverseLongRange(long[] values, int start, int end) {
        while (start < end) {
            long temp = values[start];
            values[start] = values[end];
            values[end] = temp;
            ++start;
            --end;
        }
    }

    /**
     * Same inclusive int reversal as reverseInts.
     */
    static void reverseIntRange(int[] values, int start, int end) {
        while (start < end) {
            int temp = values[start];
            values[start] = values[end];
            values[end] = temp;
            ++start;
            --end;
        }
    }

    /**
     * Same inclusive object reversal as reverseObjects.
     */
    static void reverseObjectRange(Object[] items, int start, int end) {
        while (start < end) {
            Object object = items[start];
            items[start] = items[end];
            items[end] = object;
            ++start;
            --end;
        }
    }

    /**
     * Forwards to DelayFadeTask.checkState with no type and the false flag.
     */
    static void checkReadable(PackedArray array) {
        DelayFadeTask.checkState(array, null, false, -1135543706);
    }

    /**
     * Same inclusive long reversal as reverseLongs.
     */
    static void reverseLongSpan(long[] values, int start, int end) {
        while (start < end) {
            long temp = values[start];
            values[start] = values[end];
            values[end] = temp;
            ++start;
            --end;
        }
    }

    /**
     * Same inclusive long reversal as reverseLongs.
     */
    static void reverseLongWindow(long[] values, int start, int end) {
        while (start < end) {
            long temp = values[start];
            values[start] = values[end];
            values[end] = temp;
            ++start;
            --end;
        }
    }

    /**
     * Same three checks as checkArgs: non-null list, matching type when one is given, and the
     * mutable flag when requireMutable is set.
     */
    static void checkState(PackedArray array, ValueType type, boolean requireMutable) {
        if (array == null) throw new RuntimeException();
        if (type != null && array.type != type) throw new RuntimeException();
        if (requireMutable && !array.mutable) {
            throw new RuntimeException();
        }
    }

    /**
     * Same three checks as checkArgs.
     */
    static void checkKind(PackedArray array, ValueType type, boolean requireMutable) {
        if (array == null) throw new RuntimeException();
        if (type != null && array.type != type) throw new RuntimeException();
        if (requireMutable && !array.mutable) {
            throw new RuntimeException();
        }
    }

    /**
     * Forwards to DelayFadeTask.checkState with no type and the false flag. The list's size is not
     * checked here.
     */
    static void checkNonEmpty(PackedArray array) {
        DelayFadeTask.checkState(array, null, false, -1739664637);
    }

    /**
     * Forwards to DelayFadeTask.checkState with no type and the false flag, like checkReadable.
     */
    static void checkSized(PackedArray array) {
        DelayFadeTask.checkState(array, null, false, -118334249);
    }

    /**
     * Folds the four components into an int with the multiplier 31 in float arithmetic: ((qx + 31)
     * * 31 + qy) * 31 + qz, then * 31 + qw. With all components 0 this gives 961, then 29791, then
     * 923521.
     */
    public static int computeHash(Quaternion quaternion) {
        if (quaternion == null) {
            quaternion.release();
        }
        float f2 = (quaternion.qx + 31.0f) * 31.0f + quaternion.qy;
        float f3 = quaternion.qz + f2 * 31.0f;
        // Casting the float to int truncates toward zero and saturates at the int limits. Large
        // components lose precision in float, so nearby quaternions can hash alike.
        return (int)(quaternion.qw + f3 * 31.0f);
    }
}
