/*
 * Static operations over TypedArray, a container tagged by a ValueType whose elements live in an
 * int, long or object backing array, reached through getIntArray, getLongArray or getObjectArray,
 * with the element count from getSize. Each operation branches on arr.type, treating any type
 * other than integer or long as the object array, and works on the first size elements rather than
 * the whole backing array. Mutating operations first hand the array to TileTypes.dispatch or
 * DelayFadeTask.checkTaskState. Insert and remove read the size field directly, shift the tail
 * with copyElements and then update the size. Many methods come in near-identical copies that
 * differ in the constant arguments they pass.
 */
package unnamed;

import java.util.Arrays;

public class ArrayOps {
    static final int CHUNK_SIZE = 3;
    static final int[] SCRATCH_INTS = new int[30000];

    /**
     * Any call throws an Error, so no instance is ever built and every member is reached
     * statically.
     */
    ArrayOps() throws Throwable {
        throw new Error();
    }

	/**
	 * Orders two arrays lexicographically. The same reference, including two nulls, ties, and a
	 * null array sorts before any non-null one. Otherwise elements are compared pairwise over the
	 * shorter length and the first difference decides. When one array is a prefix of the other,
	 * the shorter sorts first. For example, [1,2] against [1,2,5] matches over two elements and
	 * returns -1 because size 2 is less than 3.
	 */
	public static int compareSorted(final TypedArray arr, final TypedArray other) {
		if (arr == other) {
			return 0;
		}
		if (arr == null) {
			return -1;
		}
		if (other == null) {
			return 1;
		}
		byte sizeKey = -98;
		int size = arr.getSize(sizeKey);
		byte otherSizeKey = -37;
		int otherSize = other.getSize(otherSizeKey);
		// Bounding the loops by the smaller count keeps either backing array from being read past
		// its own element count.
		int minSize = Math.min(size, otherSize);
		// Both arrays must carry the same numeric type for a numeric comparison. Any other pairing
		// falls through to the string branch below.
		if (ValueType.INTEGER_TYPE == arr.type && ValueType.INTEGER_TYPE == other.type) {
			byte intsKey = -115;
			int[] ints = arr.getIntArray(intsKey);
			byte otherIntsKey = -66;
			int[] otherInts = other.getIntArray(otherIntsKey);
			for (int i = 0; i < minSize; ++i) {
				int a = ints[i];
				int b = otherInts[i];
				if (a < b) {
					return -1;
				}
				if (a > b) {
					return 1;
				}
			}
		} else if (ValueType.LONG_TYPE == arr.type && ValueType.LONG_TYPE == other.type) {
			int longsKey = 1826138910;
			long[] longs = arr.getLongArray(longsKey);
			int otherLongsKey = 1717384275;
			long[] otherLongs = other.getLongArray(otherLongsKey);
			for (int i = 0; i < minSize; ++i) {
				long a = longs[i];
				long b = otherLongs[i];
				if (a < b) {
					return -1;
				}
				if (a > b) {
					return 1;
				}
			}
		} else {
			// This branch is reached by every pairing that is not int/int or long/long, such as an
			// integer array against a long array. Every such pairing that is not string/string
			// throws here.
			if (arr.type != ValueType.STRING_TYPE || ValueType.STRING_TYPE != other.type) {
				throw new RuntimeException();
			}
			short objsKey = 3204;
			Object[] objs = arr.getObjectArray(objsKey);
			short otherObjsKey = 3204;
			Object[] otherObjs = other.getObjectArray(otherObjsKey);
			for (int i = 0; i < minSize; ++i) {
				// Elements are cast to String and compared with compareTo. A null element on
				// either side therefore throws a NullPointerException instead of being ordered.
				String a = (String) objs[i];
				String b = (String) otherObjs[i];
				int cmp = a.compareTo(b);
				if (cmp < 0) {
					return -1;
				}
				if (cmp > 0) {
					return 1;
				}
			}
		}
		// This point is reached only when every compared pair was equal, so the element counts
		// alone decide the order.
		if (size < otherSize) {
			return -1;
		}
		if (otherSize == size) {
			return 0;
		}
		return 1;
	}

	/**
	 * Gives the same ordering and null handling as compareSorted: a null array sorts first, the
	 * first differing element decides, and otherwise the shorter array sorts first.
	 */
	public static int compareSortedAlt(final TypedArray arr, final TypedArray other) {
		if (arr == other) {
			return 0;
		}
		if (arr == null) {
			return -1;
		}
		if (other == null) {
			return 1;
		}
		byte sizeKey = -60;
		int size = arr.getSize(sizeKey);
		byte otherSizeKey = -89;
		int otherSize = other.getSize(otherSizeKey);
		// As in compareSorted, the loops stop at the smaller count, so the longer array's extra
		// elements are judged only by the size test at the end.
		int minSize = Math.min(size, otherSize);
		if (ValueType.INTEGER_TYPE == arr.type && ValueType.INTEGER_TYPE == other.type) {
			byte intsKey = -41;
			int[] ints = arr.getIntArray(intsKey);
			byte otherIntsKey = -90;
			int[] otherInts = other.getIntArray(otherIntsKey);
			for (int i = 0; i < minSize; ++i) {
				int a = ints[i];
				int b = otherInts[i];
				if (a < b) {
					return -1;
				}
				if (a > b) {
					return 1;
				}
			}
		} else if (ValueType.LONG_TYPE == arr.type && ValueType.LONG_TYPE == other.type) {
			int longsKey = 1338258229;
			long[] longs = arr.getLongArray(longsKey);
			int otherLongsKey = 1712452627;
			long[] otherLongs = other.getLongArray(otherLongsKey);
			for (int i = 0; i < minSize; ++i) {
				long a = longs[i];
				long b = otherLongs[i];
				if (a < b) {
					return -1;
				}
				if (a > b) {
					return 1;
				}
			}
		} else {
			// Mixed numeric pairs and any non-string pairing throw here, just as in compareSorted.
			if (arr.type != ValueType.STRING_TYPE || ValueType.STRING_TYPE != other.type) {
				throw new RuntimeException();
			}
			short objsKey = 3204;
			Object[] objs = arr.getObjectArray(objsKey);
			short otherObjsKey = 3204;
			Object[] otherObjs = other.getObjectArray(otherObjsKey);
			for (int i = 0; i < minSize; ++i) {
				String a = (String) objs[i];
				String b = (String) otherObjs[i];
				int cmp = a.compareTo(b);
				if (cmp < 0) {
					return -1;
				}
				if (cmp > 0) {
					return 1;
				}
			}
		}
		if (size < otherSize) {
			return -1;
		}
		if (otherSize == size) {
			return 0;
		}
		return 1;
	}

	/**
	 * Returns the first index in [offset, limit) whose element equals value, or -1. A negative
	 * offset starts the search at 0. A negative limit, or one beyond the size, is replaced by the
	 * size, so passing -1 searches to the end. When offset is at or past limit, the loop never
	 * runs and the result is -1.
	 */
	public static int indexOfFrom(final TypedArray arr, final Object value, int offset, int limit) {
		if (offset < 0) {
			offset = 0;
		}
		if (limit < 0 || limit > arr.getSize((byte) -118)) {
			limit = arr.getSize((byte) -104);
		}
		if (ValueType.INTEGER_TYPE == arr.type) {
			byte intsKey = -14;
			int[] ints = arr.getIntArray(intsKey);
			// For an integer array the value must be an Integer; any other class throws
			// ClassCastException, and null throws NullPointerException on unboxing. The long
			// branch has the same requirement for Long.
			int intVal = ((Integer) value).intValue();
			for (int i = offset; i < limit; ++i) {
				if (intVal == ints[i]) {
					return i;
				}
			}
		} else if (arr.type == ValueType.LONG_TYPE) {
			int n = 2011153009;
			long[] longs = arr.getLongArray(n);
			long longVal = ((Long) value).longValue();
			for (int i = offset; i < limit; ++i) {
				if (longs[i] == longVal) {
					return i;
				}
			}
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			for (int i = offset; i < limit; ++i) {
				Object elem = objs[i];
				// The identity test comes first, so a null value matches null elements without
				// calling equals. Any non-null element is compared with equals.
				if (elem == value || (elem != null && elem.equals(value))) {
					return i;
				}
			}
		}
		return -1;
	}

    /**
     * Hashes the four float components with a factor-31 polynomial evaluated in float, then
     * truncated to int. For example, with all four components at zero the result is 31*31*31*31 =
     * 923521.
     */
    public static int hashVec4(final Quaternion vec) {
        // a null argument ends in a NullPointerException here
        if (vec == null) {
            vec.releaseDefault();
        }
        // Java's float-to-int conversion clamps sums outside the int range to Integer.MIN_VALUE or
        // Integer.MAX_VALUE, turns NaN into 0, and drops any fraction.
        int hash = (int) (31.0f * (31.0f * ((31.0f * (31.0f + vec.x)) + vec.y) + vec.z) + vec.w);
        return hash;
    }

	/**
	 * Uses the same range clamping and equality rules as indexOfFrom, but scans from limit - 1
	 * down to offset, so it returns the last match. For example, in [4,7,4] with value 4 and limit
	 * -1, the limit becomes 3 and index 2 matches first.
	 */
	public static int lastIndexOfIn(final TypedArray arr, final Object value, int offset, int limit) {
		if (offset < 0) {
			offset = 0;
		}
		if (limit < 0 || limit > arr.getSize((byte) -103)) {
			limit = arr.getSize((byte) -45);
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -1;
			int[] ints = arr.getIntArray(intsKey);
			int intVal = ((Integer) value).intValue();
			// Starting at limit - 1 and stopping below offset keeps the backward scan inside the
			// same half-open range that the forward search uses.
			for (int i = limit - 1; i >= offset; --i) {
				if (ints[i] == intVal) {
					return i;
				}
			}
		} else if (ValueType.LONG_TYPE == arr.type) {
			int n = 1840038547;
			long[] longs = arr.getLongArray(n);
			long longVal = ((Long) value).longValue();
			for (int i = limit - 1; i >= offset; --i) {
				if (longVal == longs[i]) {
					return i;
				}
			}
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			for (int i = limit - 1; i >= offset; --i) {
				Object elem = objs[i];
				if (value == elem || (elem != null && elem.equals(value))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Behaves the same as lastIndexOfIn: it scans backward inside the clamped [offset, limit)
	 * range and returns the highest matching index, or -1.
	 */
	public static int lastIndexWithin(final TypedArray arr, final Object value, int offset, int limit) {
		if (offset < 0) {
			offset = 0;
		}
		if (limit < 0 || limit > arr.getSize((byte) -114)) {
			limit = arr.getSize((byte) -118);
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -83;
			int[] ints = arr.getIntArray(intsKey);
			int intVal = ((Integer) value).intValue();
			// When limit is 0, i starts at -1 and the loop is skipped, so an empty range returns
			// -1.
			for (int i = limit - 1; i >= offset; --i) {
				if (ints[i] == intVal) {
					return i;
				}
			}
		} else if (ValueType.LONG_TYPE == arr.type) {
			int n = 1810634116;
			long[] longs = arr.getLongArray(n);
			long longVal = ((Long) value).longValue();
			for (int i = limit - 1; i >= offset; --i) {
				if (longVal == longs[i]) {
					return i;
				}
			}
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			for (int i = limit - 1; i >= offset; --i) {
				Object elem = objs[i];
				if (value == elem || (elem != null && elem.equals(value))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Counts the elements in [offset, limit) that equal value, using the same clamping as
	 * indexOfFrom. For example, [2,5,2,2] with value 2, offset 1 and limit -1 scans indexes 1 to 3
	 * and returns 2. An empty range returns 0.
	 */
	public static int countOccurrences(final TypedArray arr, final Object value, int offset, int limit) {
		int count = 0;
		if (offset < 0) {
			offset = 0;
		}
		if (limit < 0 || limit > arr.getSize((byte) 10)) {
			limit = arr.getSize((byte) -100);
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -26;
			int[] ints = arr.getIntArray(intsKey);
			// Unboxing happens before the loop, so a wrongly typed or null value throws even when
			// the range is empty.
			int intVal = ((Integer) value).intValue();
			for (int i = offset; i < limit; ++i) {
				if (ints[i] == intVal) {
					++count;
				}
			}
		} else if (arr.type == ValueType.LONG_TYPE) {
			int longsKey = 1411965386;
			long[] longs = arr.getLongArray(longsKey);
			long longVal = ((Long) value).longValue();
			for (int i = offset; i < limit; ++i) {
				if (longVal == longs[i]) {
					++count;
				}
			}
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			for (int i = offset; i < limit; ++i) {
				Object elem = objs[i];
				// Null elements are counted when value is null, through the identity check.
				// Otherwise equals decides.
				if (elem == value || (elem != null && elem.equals(value))) {
					++count;
				}
			}
		}
		return count;
	}

	/**
	 * Gives the same count as countOccurrences for the same arguments, with the same clamping and
	 * equality rules.
	 */
	public static int countMatches(final TypedArray arr, final Object value, int offset, int limit) {
		int count = 0;
		if (offset < 0) {
			offset = 0;
		}
		if (limit < 0 || limit > arr.getSize((byte) 9)) {
			limit = arr.getSize((byte) -102);
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -128;
			int[] ints = arr.getIntArray(intsKey);
			int intVal = ((Integer) value).intValue();
			for (int i = offset; i < limit; ++i) {
				if (ints[i] == intVal) {
					++count;
				}
			}
		} else if (ValueType.LONG_TYPE == arr.type) {
			int longsKey = 1706076557;
			long[] longs = arr.getLongArray(longsKey);
			long longVal = ((Long) value).longValue();
			for (int i = offset; i < limit; ++i) {
				if (longVal == longs[i]) {
					++count;
				}
			}
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			for (int i = offset; i < limit; ++i) {
				Object elem = objs[i];
				if (elem == value || (elem != null && elem.equals(value))) {
					++count;
				}
			}
		}
		return count;
	}

	/**
	 * Gives the same count as countOccurrences and countMatches, with the same clamping and
	 * equality rules.
	 */
	public static int countEqual(final TypedArray arr, final Object value, int offset, int limit) {
		int count = 0;
		if (offset < 0) {
			offset = 0;
		}
		if (limit < 0 || limit > arr.getSize((byte) -82)) {
			limit = arr.getSize((byte) -111);
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -7;
			int[] ints = arr.getIntArray(intsKey);
			// As in the other counters, the value must unbox to the array's element type even when
			// no element is examined.
			int intVal = ((Integer) value).intValue();
			for (int i = offset; i < limit; ++i) {
				if (ints[i] == intVal) {
					++count;
				}
			}
		} else if (ValueType.LONG_TYPE == arr.type) {
			int longsKey = 1416527781;
			long[] longs = arr.getLongArray(longsKey);
			long longVal = ((Long) value).longValue();
			for (int i = offset; i < limit; ++i) {
				if (longVal == longs[i]) {
					++count;
				}
			}
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			for (int i = offset; i < limit; ++i) {
				Object elem = objs[i];
				if (elem == value || (elem != null && elem.equals(value))) {
					++count;
				}
			}
		}
		return count;
	}

	/**
	 * Returns the index of the smallest of the first size elements. The result is -1 when the
	 * array is empty or its type is not integer, long or string. Only a strictly smaller value
	 * replaces the current pick, so ties keep the earliest index; for example, [3,1,1] gives 1.
	 */
	public static int indexOfMin(final TypedArray arr) {
		LocationChecks.processTarget(arr, (byte) -62);
		byte sizeKey = -74;
		int size = arr.getSize(sizeKey);
		if (ValueType.INTEGER_TYPE == arr.type) {
			byte intsKey = -24;
			int[] ints = arr.getIntArray(intsKey);
			int minIdx = -1;
			for (int i = 0; i < size; ++i) {
				// The minIdx == -1 test seeds the search with element 0, so no sentinel value is
				// needed.
				if (minIdx == -1 || ints[i] < ints[minIdx]) {
					minIdx = i;
				}
			}
			return minIdx;
		} else if (ValueType.LONG_TYPE == arr.type) {
			int longsKey = 2121421063;
			long[] longs = arr.getLongArray(longsKey);
			int minIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (-1 == minIdx || longs[i] < longs[minIdx]) {
					minIdx = i;
				}
			}
			return minIdx;
		} else if (arr.type == ValueType.STRING_TYPE) {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int minIdx = -1;
			String current = null;
			for (int i = 0; i < size; ++i) {
				String elem = (String) objs[i];
				// The first element is always taken, even if it is null. A later non-null string
				// replaces a null pick, but a null never replaces anything. For example, [null,
				// "b", "a"] picks 0, then 1, then 2.
				if (minIdx == -1 || (elem != null && (current == null || elem.compareTo(current) < 0))) {
					minIdx = i;
					current = elem;
				}
			}
			return minIdx;
		} else {
			return -1;
		}
	}

	/**
	 * Gives the same result as indexOfMin, including earliest-index ties and the null-string
	 * rules.
	 */
	public static int indexOfMinPlain(final TypedArray arr) {
		LocationChecks.processTarget(arr, (byte) -105);
		byte sizeKey = -68;
		int size = arr.getSize(sizeKey);
		if (ValueType.INTEGER_TYPE == arr.type) {
			byte intsKey = -87;
			int[] ints = arr.getIntArray(intsKey);
			int minIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (minIdx == -1 || ints[i] < ints[minIdx]) {
					minIdx = i;
				}
			}
			return minIdx;
		} else if (ValueType.LONG_TYPE == arr.type) {
			int longsKey = 1633054279;
			long[] longs = arr.getLongArray(longsKey);
			int minIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (-1 == minIdx || longs[i] < longs[minIdx]) {
					minIdx = i;
				}
			}
			return minIdx;
		} else if (arr.type == ValueType.STRING_TYPE) {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int minIdx = -1;
			String current = null;
			for (int i = 0; i < size; ++i) {
				String elem = (String) objs[i];
				// As in indexOfMin, only non-null strings can displace the current pick, and the
				// first element is the seed.
				if (minIdx == -1 || (elem != null && (current == null || elem.compareTo(current) < 0))) {
					minIdx = i;
					current = elem;
				}
			}
			return minIdx;
		} else {
			return -1;
		}
	}

	/**
	 * Gives the same result as indexOfMin for every element type.
	 */
	public static int indexOfMinSimple(final TypedArray arr) {
		LocationChecks.processTarget(arr, (byte) -27);
		byte sizeKey = -52;
		int size = arr.getSize(sizeKey);
		if (ValueType.INTEGER_TYPE == arr.type) {
			byte intsKey = -21;
			int[] ints = arr.getIntArray(intsKey);
			int minIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (minIdx == -1 || ints[i] < ints[minIdx]) {
					minIdx = i;
				}
			}
			return minIdx;
		} else if (ValueType.LONG_TYPE == arr.type) {
			int longsKey = 1915961031;
			long[] longs = arr.getLongArray(longsKey);
			int minIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (-1 == minIdx || longs[i] < longs[minIdx]) {
					minIdx = i;
				}
			}
			return minIdx;
		} else if (arr.type == ValueType.STRING_TYPE) {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int minIdx = -1;
			String current = null;
			for (int i = 0; i < size; ++i) {
				String elem = (String) objs[i];
				if (minIdx == -1 || (elem != null && (current == null || elem.compareTo(current) < 0))) {
					minIdx = i;
					current = elem;
				}
			}
			return minIdx;
		} else {
			return -1;
		}
	}

	/**
	 * Mirrors indexOfMin but keeps the strictly largest element, so the earliest index wins ties;
	 * for example, [2,9,9] gives 1. An empty array, or one of another type, gives -1.
	 */
	public static int indexOfMax(final TypedArray arr) {
		LocationChecks.processTarget(arr, (byte) -17);
		int n = 17;
		int size = arr.getSize((byte) n);
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -65;
			int[] ints = arr.getIntArray(intsKey);
			int maxIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (maxIdx == -1 || ints[i] > ints[maxIdx]) {
					maxIdx = i;
				}
			}
			return maxIdx;
		} else if (arr.type == ValueType.LONG_TYPE) {
			int longsKey = 1900920909;
			long[] longs = arr.getLongArray(longsKey);
			int maxIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (-1 == maxIdx || longs[i] > longs[maxIdx]) {
					maxIdx = i;
				}
			}
			return maxIdx;
		} else if (ValueType.STRING_TYPE == arr.type) {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int maxIdx = -1;
			String currentMax = null;
			for (int i = 0; i < size; ++i) {
				String elem = (String) objs[i];
				// String handling matches indexOfMin: element 0 seeds the pick, a non-null string
				// replaces a null current, and null elements never win afterward.
				if (-1 == maxIdx || (elem != null && (currentMax == null || elem.compareTo(currentMax) > 0))) {
					maxIdx = i;
					currentMax = elem;
				}
			}
			return maxIdx;
		} else {
			return -1;
		}
	}

	/**
	 * Gives the same result as indexOfMax, including the earliest index on ties.
	 */
	public static int indexOfMaxPlain(final TypedArray arr) {
		LocationChecks.processTarget(arr, (byte) -45);
		byte sizeKey = -26;
		int size = arr.getSize(sizeKey);
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -57;
			int[] ints = arr.getIntArray(intsKey);
			int maxIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (maxIdx == -1 || ints[i] > ints[maxIdx]) {
					maxIdx = i;
				}
			}
			return maxIdx;
		} else if (arr.type == ValueType.LONG_TYPE) {
			int longsKey = 2078422924;
			long[] longs = arr.getLongArray(longsKey);
			int maxIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (-1 == maxIdx || longs[i] > longs[maxIdx]) {
					maxIdx = i;
				}
			}
			return maxIdx;
		} else if (ValueType.STRING_TYPE == arr.type) {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int maxIdx = -1;
			String currentMax = null;
			for (int i = 0; i < size; ++i) {
				String elem = (String) objs[i];
				if (-1 == maxIdx || (elem != null && (currentMax == null || elem.compareTo(currentMax) > 0))) {
					maxIdx = i;
					currentMax = elem;
				}
			}
			return maxIdx;
		} else {
			return -1;
		}
	}

	/**
	 * Gives the same result as indexOfMax.
	 */
	public static int indexOfMaxSimple(final TypedArray arr) {
		LocationChecks.processTarget(arr, (byte) -107);
		byte sizeKey = -59;
		int size = arr.getSize(sizeKey);
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -77;
			int[] ints = arr.getIntArray(intsKey);
			int maxIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (maxIdx == -1 || ints[i] > ints[maxIdx]) {
					maxIdx = i;
				}
			}
			return maxIdx;
		} else if (arr.type == ValueType.LONG_TYPE) {
			int longsKey = 1766869739;
			long[] longs = arr.getLongArray(longsKey);
			int maxIdx = -1;
			for (int i = 0; i < size; ++i) {
				if (-1 == maxIdx || longs[i] > longs[maxIdx]) {
					maxIdx = i;
				}
			}
			return maxIdx;
		} else if (ValueType.STRING_TYPE == arr.type) {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int maxIdx = -1;
			String currentMax = null;
			for (int i = 0; i < size; ++i) {
				String elem = (String) objs[i];
				if (-1 == maxIdx || (elem != null && (currentMax == null || elem.compareTo(currentMax) > 0))) {
					maxIdx = i;
					currentMax = elem;
				}
			}
			return maxIdx;
		} else {
			return -1;
		}
	}

	/**
	 * Writes value into [offset, offset + length). If length is negative, if the sum overflows
	 * below zero, or if it runs past the size, end becomes the size, so the fill reaches the last
	 * element. For example, offset 2 and length 10 on a size-5 array fill indexes 2 to 4.
	 */
	public static void fillRange(final TypedArray arr, final Object value, int offset, int length) {
		TileTypes.dispatch(arr, (byte) -33);
		if (offset < 0) {
			offset = 0;
		}
		int end = offset + length;
		if (length < 0 || end < 0 || end > arr.getSize((byte) -86)) {
			end = arr.getSize((byte) -112);
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -43;
			int[] ints = arr.getIntArray(intsKey);
			int intVal = ((Integer) value).intValue();
			// Arrays.fill throws IllegalArgumentException when offset exceeds end, for example an
			// offset of 7 on a size-5 array.
			Arrays.fill(ints, offset, end, intVal);
		} else if (ValueType.LONG_TYPE == arr.type) {
			int n = 1953801298;
			long[] longs = arr.getLongArray(n);
			long longVal = ((Long) value).longValue();
			Arrays.fill(longs, offset, end, longVal);
		} else {
			short objsKey = 3204;
			Object[] objs = arr.getObjectArray(objsKey);
			// The object branch stores value as given, with no type check in this method.
			Arrays.fill(objs, offset, end, value);
		}
	}

	/**
	 * Writes the arithmetic sequence start, start+step, start+2*step, and so on into [offset,
	 * end), with the same end clamping as fillRange. For example, start 10, step 3, offset 1 and
	 * length 3 on a size-5 array write 10, 13 and 16 at indexes 1 to 3.
	 */
	public static void fillArithmetic(final TypedArray arr, int start, int step, int offset, int length) {
		DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, true, -1003396787);
		if (offset < 0) {
			offset = 0;
		}
		int end = offset + length;
		if (length < 0 || end < 0 || end > arr.getSize((byte) -25)) {
			end = arr.getSize((byte) -120);
		}
		byte intsKey = -111;
		int[] arrInts = arr.getIntArray(intsKey);
		int i = offset;
		int currentVal = start;
		while (i < end) {
			arrInts[i] = currentVal;
			// The running value uses int addition, so it wraps on overflow rather than failing.
			currentVal += step;
			++i;
		}
	}

	/**
	 * Fills the same sequence as fillArithmetic over the same clamped range.
	 */
	public static void fillArithmeticAlt(final TypedArray arr, int start, int step, int offset, int length) {
		DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, true, -931832143);
		if (offset < 0) {
			offset = 0;
		}
		int end = offset + length;
		if (length < 0 || end < 0 || end > arr.getSize((byte) -76)) {
			end = arr.getSize((byte) 1);
		}
		byte intsKey = -84;
		int[] arrInts = arr.getIntArray(intsKey);
		int i = offset;
		int currentVal = start;
		while (i < end) {
			arrInts[i] = currentVal;
			currentVal += step;
			++i;
		}
	}

	/**
	 * Reverses the first size elements in place. Arrays with zero or one element return before any
	 * backing array is fetched.
	 */
	public static void reverse(final TypedArray arr) {
		TileTypes.dispatch(arr, (byte) -121);
		byte sizeKey = -38;
		int size = arr.getSize(sizeKey);
		if (size <= 1) {
			return;
		}
		if (ValueType.INTEGER_TYPE == arr.type) {
			byte intsKey = -68;
			int[] ints = arr.getIntArray(intsKey);
			int n = 0;
			// The bounds passed on are the first index, 0, and the index of the last element, size
			// - 1.
			int last = size - 1;
			byte reverseKey = -89;
			TextReset.reverseRange(ints, n, last, reverseKey);
		} else if (arr.type == ValueType.LONG_TYPE) {
			long[] longs = arr.getLongArray(1860056584);
			int n = 0;
			int last = size - 1;
			int reverseKey = 3;
			ToolReset.reverseRange(longs, n, last, (byte) reverseKey);
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int n = 0;
			int last = size - 1;
			byte reverseKey = -105;
			WorldEntry.reverseArray(objs, n, last, reverseKey);
		}
	}

	/**
	 * Same steps as reverse.
	 */
	public static void reverseAlt(final TypedArray arr) {
		TileTypes.dispatch(arr, (byte) -44);
		byte sizeKey = -72;
		int size = arr.getSize(sizeKey);
		if (size <= 1) {
			return;
		}
		if (ValueType.INTEGER_TYPE == arr.type) {
			byte intsKey = -86;
			int[] ints = arr.getIntArray(intsKey);
			int n = 0;
			int last = size - 1;
			byte reverseKey = -34;
			TextReset.reverseRange(ints, n, last, reverseKey);
		} else if (ValueType.LONG_TYPE == arr.type) {
			long[] longs = arr.getLongArray(1659088481);
			int n = 0;
			int last = size - 1;
			int reverseKey = 3;
			ToolReset.reverseRange(longs, n, last, (byte) reverseKey);
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int n = 0;
			int last = size - 1;
			byte reverseKey = -12;
			WorldEntry.reverseArray(objs, n, last, reverseKey);
		}
	}

	/**
	 * Same steps as reverse.
	 */
	public static void reverseFast(final TypedArray arr) {
		TileTypes.dispatch(arr, (byte) -97);
		byte sizeKey = 27;
		int size = arr.getSize(sizeKey);
		if (size <= 1) {
			return;
		}
		if (ValueType.INTEGER_TYPE == arr.type) {
			byte intsKey = -105;
			int[] ints = arr.getIntArray(intsKey);
			int n = 0;
			int last = size - 1;
			byte reverseKey = 43;
			TextReset.reverseRange(ints, n, last, reverseKey);
		} else if (ValueType.LONG_TYPE == arr.type) {
			long[] longs = arr.getLongArray(1981182122);
			int n = 0;
			int last = size - 1;
			int reverseKey = 3;
			ToolReset.reverseRange(longs, n, last, (byte) reverseKey);
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			int n = 0;
			int last = size - 1;
			byte reverseKey = 11;
			WorldEntry.reverseArray(objs, n, last, reverseKey);
		}
	}

	/**
	 * Rotates the first size elements toward the end by shift modulo size. Nothing happens when
	 * size is at most 1 or the remainder is 0.
	 */
	public static void rotateRightAlt(final TypedArray arr, int shift) {
		TileTypes.dispatch(arr, (byte) -43);
		int size = arr.getSize((byte) 2);
		if (size > 1) {
			int n;
			// Java's remainder keeps the sign of shift, so a negative result is moved into [1,
			// size-1]. For example, with size 5, shift -2 becomes 3 and shift 7 becomes 2.
			int split = shift % size;
			if (split != 0) {
				if (split < 0) {
					split += size;
				}
				// rotation by reversing the whole range, then both parts
				if (arr.type == ValueType.INTEGER_TYPE) {
					int[] ints = arr.getIntArray((byte) -123);
					// Here is [1,2,3,4,5] with split 2. Reversing the whole range gives
					// [5,4,3,2,1]. Reversing indexes 0 to 1 then gives [4,5,3,2,1], and reversing
					// 2 to 4 gives [4,5,1,2,3].
					TextReset.reverseRange(ints, 0, size - 1, (byte) -60);
					TextReset.reverseRange(ints, 0, split - 1, (byte) 66);
					TextReset.reverseRange(ints, split, size - 1, (byte) 28);
				} else if (ValueType.LONG_TYPE == arr.type) {
					long[] longs = arr.getLongArray(1533231840);
					int first = 0;
					int last = size - 1;
					n = 3;
					// The long branch runs the same three reversals as the int branch, passing the
					// same constant to each call.
					ToolReset.reverseRange(longs, first, last, (byte) n);
					ToolReset.reverseRange(longs, 0, split - 1, (byte) n);
					ToolReset.reverseRange(longs, split, size - 1, (byte) n);
				} else {
					short s = 3204;
					Object[] objs = arr.getObjectArray(s);
					int first = 0;
					int last = size - 1;
					byte reverseKey = -122;
					WorldEntry.reverseArray(objs, first, last, reverseKey);
					WorldEntry.reverseArray(objs, 0, split - 1, (byte) -65);
					WorldEntry.reverseArray(objs, split, size - 1, (byte) -81);
				}
			}
		}
	}

	/**
	 * Same steps and result as rotateRightAlt: elements move toward the end by shift mod size.
	 */
	public static void rotateRight(final TypedArray arr, int shift) {
		TileTypes.dispatch(arr, (byte) -51);
		int size = arr.getSize((byte) -91);
		if (size > 1) {
			int n;
			// As in rotateRightAlt, a shift equal to a multiple of size leaves the array
			// untouched, and a negative shift becomes an equivalent positive one.
			int split = shift % size;
			if (split != 0) {
				if (split < 0) {
					split += size;
				}
				// rotation by reversing the whole range, then both parts
				if (arr.type == ValueType.INTEGER_TYPE) {
					int[] ints = arr.getIntArray((byte) -36);
					TextReset.reverseRange(ints, 0, size - 1, (byte) -10);
					TextReset.reverseRange(ints, 0, split - 1, (byte) 31);
					TextReset.reverseRange(ints, split, size - 1, (byte) -10);
				} else if (ValueType.LONG_TYPE == arr.type) {
					long[] longs = arr.getLongArray(1617337908);
					int first = 0;
					int last = size - 1;
					n = 3;
					ToolReset.reverseRange(longs, first, last, (byte) n);
					ToolReset.reverseRange(longs, 0, split - 1, (byte) n);
					ToolReset.reverseRange(longs, split, size - 1, (byte) n);
				} else {
					short s = 3204;
					Object[] objs = arr.getObjectArray(s);
					int first = 0;
					int last = size - 1;
					byte reverseKey = -82;
					WorldEntry.reverseArray(objs, first, last, reverseKey);
					WorldEntry.reverseArray(objs, 0, split - 1, (byte) -88);
					WorldEntry.reverseArray(objs, split, size - 1, (byte) -124);
				}
			}
		}
	}

	/**
	 * Same steps and result as rotateRightAlt: elements move toward the end by shift mod size.
	 */
	public static void rotateBy(final TypedArray arr, int shift) {
		TileTypes.dispatch(arr, (byte) -66);
		int size = arr.getSize((byte) -34);
		if (size > 1) {
			int n;
			// For example, with size 4 and shift -5, split is -1 and then 3, so each element moves
			// three places toward the end.
			int split = shift % size;
			if (split != 0) {
				if (split < 0) {
					split += size;
				}
				// rotation by reversing the whole range, then both parts
				if (arr.type == ValueType.INTEGER_TYPE) {
					int[] ints = arr.getIntArray((byte) -45);
					TextReset.reverseRange(ints, 0, size - 1, (byte) -13);
					TextReset.reverseRange(ints, 0, split - 1, (byte) 25);
					TextReset.reverseRange(ints, split, size - 1, (byte) -76);
				} else if (ValueType.LONG_TYPE == arr.type) {
					long[] longs = arr.getLongArray(2066104003);
					int first = 0;
					int last = size - 1;
					n = 3;
					ToolReset.reverseRange(longs, first, last, (byte) n);
					ToolReset.reverseRange(longs, 0, split - 1, (byte) n);
					ToolReset.reverseRange(longs, split, size - 1, (byte) n);
				} else {
					short s = 3204;
					Object[] objs = arr.getObjectArray(s);
					int first = 0;
					int last = size - 1;
					byte reverseKey = -4;
					WorldEntry.reverseArray(objs, first, last, reverseKey);
					WorldEntry.reverseArray(objs, 0, split - 1, (byte) -110);
					WorldEntry.reverseArray(objs, split, size - 1, (byte) -32);
				}
			}
		}
	}

	/**
	 * Swaps two elements in place. Either index outside [0, size) throws RuntimeException before
	 * any data changes. Equal indexes return without touching the backing array.
	 */
	public static void swapElements(final TypedArray arr, int i, int j) {
		TileTypes.dispatch(arr, (byte) -111);
		// Checking against the element count, not the backing length, rejects slots past the size
		// even when storage exists there.
		if (i < 0 || j < 0 || i >= arr.getSize((byte) -14) || j >= arr.getSize((byte) 12)) {
			throw new RuntimeException();
		}
		if (j == i) {
			return;
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -82;
			int[] ints = arr.getIntArray(intsKey);
			int n = ints[i];
			ints[i] = ints[j];
			ints[j] = n;
		} else if (ValueType.LONG_TYPE == arr.type) {
			int longsKey = 1447298398;
			long[] longs = arr.getLongArray(longsKey);
			long l = longs[i];
			longs[i] = longs[j];
			longs[j] = l;
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			Object obj = objs[i];
			objs[i] = objs[j];
			objs[j] = obj;
		}
	}

	/**
	 * Has the same bounds rule and in-place swap as swapElements.
	 */
	public static void swapElementsAlt(final TypedArray arr, int i, int j) {
		TileTypes.dispatch(arr, (byte) -94);
		if (i < 0 || j < 0 || i >= arr.getSize((byte) 19) || j >= arr.getSize((byte) -2)) {
			throw new RuntimeException();
		}
		if (j == i) {
			return;
		}
		if (arr.type == ValueType.INTEGER_TYPE) {
			byte intsKey = -11;
			int[] ints = arr.getIntArray(intsKey);
			int n = ints[i];
			ints[i] = ints[j];
			ints[j] = n;
		} else if (ValueType.LONG_TYPE == arr.type) {
			int longsKey = 1218366253;
			long[] longs = arr.getLongArray(longsKey);
			long l = longs[i];
			longs[i] = longs[j];
			longs[j] = l;
		} else {
			short s = 3204;
			Object[] objs = arr.getObjectArray(s);
			Object obj = objs[i];
			objs[i] = objs[j];
			objs[j] = obj;
		}
	}

	/**
	 * A null array, or one with fewer than two elements, returns quietly before Checker.dispatch
	 * runs. Otherwise the backing array, the current size, seedHigh and seedLow go to ArrayUtil2
	 * for the matching element type.
	 */
	public static void shuffleRange(final TypedArray arr, int seedHigh, int seedLow) {
		if (arr != null && arr.getSize((byte) 0) > 1) {
			TileTypes.dispatch(arr, (byte) -88);
			if (ValueType.INTEGER_TYPE == arr.type) {
				byte intsKey = -94;
				int[] ints = arr.getIntArray(intsKey);
				byte sizeKey = -81;
				// The count passed on is the element count, so the shuffle receives the number of
				// live elements rather than the backing array's length.
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleInts(ints, totalCount, seedHigh, seedLow);
			} else if (arr.type == ValueType.LONG_TYPE) {
				long[] longs = arr.getLongArray(1715299067);
				byte sizeKey = -72;
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleLongs(longs, totalCount, seedHigh, seedLow);
			} else {
				short s = 3204;
				Object[] objs = arr.getObjectArray(s);
				byte sizeKey = -95;
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleObjects(objs, totalCount, seedHigh, seedLow);
			}
		}
	}

	/**
	 * Same contract as shuffleRange.
	 */
	public static void shuffleRangeAlt(final TypedArray arr, int seedHigh, int seedLow) {
		if (arr != null && arr.getSize((byte) 10) > 1) {
			TileTypes.dispatch(arr, (byte) -34);
			if (ValueType.INTEGER_TYPE == arr.type) {
				byte intsKey = -101;
				int[] ints = arr.getIntArray(intsKey);
				byte sizeKey = -115;
				// Size is read again after dispatch, and that value is what reaches the shuffle.
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleInts(ints, totalCount, seedHigh, seedLow);
			} else if (arr.type == ValueType.LONG_TYPE) {
				long[] longs = arr.getLongArray(1706999944);
				byte sizeKey = -126;
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleLongs(longs, totalCount, seedHigh, seedLow);
			} else {
				short s = 3204;
				Object[] objs = arr.getObjectArray(s);
				byte sizeKey = -78;
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleObjects(objs, totalCount, seedHigh, seedLow);
			}
		}
	}

	/**
	 * Same contract as shuffleRange.
	 */
	public static void shuffleRangeFast(final TypedArray arr, int seedHigh, int seedLow) {
		if (arr != null && arr.getSize((byte) -91) > 1) {
			TileTypes.dispatch(arr, (byte) -93);
			if (ValueType.INTEGER_TYPE == arr.type) {
				byte intsKey = -78;
				int[] ints = arr.getIntArray(intsKey);
				byte sizeKey = -49;
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleInts(ints, totalCount, seedHigh, seedLow);
			} else if (arr.type == ValueType.LONG_TYPE) {
				long[] longs = arr.getLongArray(1405436495);
				byte sizeKey = -104;
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleLongs(longs, totalCount, seedHigh, seedLow);
			} else {
				short s = 3204;
				Object[] objs = arr.getObjectArray(s);
				byte sizeKey = -86;
				int totalCount = arr.getSize(sizeKey);
				ArrayUtil2.shuffleObjects(objs, totalCount, seedHigh, seedLow);
			}
		}
	}

	/**
	 * Adds the first size integers into a long. Even 2^31 elements of Integer.MAX_VALUE stay below
	 * Long.MAX_VALUE, so the sum cannot overflow. For example, [2147483647, 1] gives 2147483648.
	 */
	public static long sumInts(final TypedArray arr) {
		DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, false, -1947113041);
		byte intsKey = -106;
		int[] ints = arr.getIntArray(intsKey);
		byte sizeKey = -84;
		int totalCount = arr.getSize(sizeKey);
		long sum = 0L;
		for (int i = 0; i < totalCount; ++i) {
			sum += ints[i];
		}
		return sum;
	}

	/**
	 * Treats the elements as consecutive bucket widths and returns the bucket that holds
	 * targetIndex. For example, with [3,0,2] and target 4, step 0 leaves 1, the zero-width bucket
	 * is skipped, and index 2 is returned. A negative target, or one at or past the total, gives
	 * -1.
	 */
	public static int cumulativeIndex(final TypedArray arr, int targetIndex) {
		DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, false, -1049863014);
		if (targetIndex >= 0) {
			byte intsKey = -84;
			int[] ints = arr.getIntArray(intsKey);
			int count = arr.getSize((byte) 20);
			for (int i = 0; i < count; ++i) {
				int val = ints[i];
				if (targetIndex < val) {
					return i;
				}
				// Subtracting each width turns targetIndex into an offset relative to the next
				// bucket.
				targetIndex -= val;
			}
		}
		return -1;
	}

	/**
	 * Gives the same bucket lookup as cumulativeIndex: a zero-width bucket is skipped and a target
	 * past the total width gives -1.
	 */
	public static int cumulativeIndexAlt(final TypedArray arr, int targetIndex) {
		DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, false, -1599822909);
		if (targetIndex >= 0) {
			byte intsKey = -111;
			int[] ints = arr.getIntArray(intsKey);
			int count = arr.getSize((byte) -113);
			for (int i = 0; i < count; ++i) {
				int val = ints[i];
				if (targetIndex < val) {
					return i;
				}
				targetIndex -= val;
			}
		}
		return -1;
	}

	/**
	 * Gives the same bucket lookup as cumulativeIndex.
	 */
	public static int cumulativeIndexSecond(final TypedArray arr, int targetIndex) {
		DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, false, -2271429);
		if (targetIndex >= 0) {
			byte intsKey = -109;
			int[] ints = arr.getIntArray(intsKey);
			int count = arr.getSize((byte) -85);
			for (int i = 0; i < count; ++i) {
				int val = ints[i];
				if (targetIndex < val) {
					return i;
				}
				targetIndex -= val;
			}
		}
		return -1;
	}

	/**
	 * Gives the same bucket lookup as cumulativeIndex; for example, [2,2] with target 3 returns 1.
	 */
	public static int cumulativeIndexThird(final TypedArray arr, int targetIndex) {
		DelayFadeTask.checkTaskState(arr, ValueType.INTEGER_TYPE, false, -153288067);
		if (targetIndex >= 0) {
			byte intsKey = -111;
			int[] ints = arr.getIntArray(intsKey);
			int count = arr.getSize((byte) -35);
			for (int i = 0; i < count; ++i) {
				int val = ints[i];
				if (targetIndex < val) {
					return i;
				}
				targetIndex -= val;
			}
		}
		return -1;
	}

	/**
	 * Splits str on every non-overlapping occurrence of separator into a new string TypedArray.
	 * Empty pieces are kept, so "a,,b" on "," gives "a", "", "b", and an empty str gives one empty
	 * string. A null or empty separator throws RuntimeException, and a null str throws
	 * NullPointerException.
	 */
	public static TypedArray splitOn(final String str, final String separator) {
		if (separator == null || separator.isEmpty()) {
			throw new RuntimeException();
		}
		int n = 0;
		int partCount = 1;
		int sepLen = separator.length();
		int i = n;
		// This first pass only counts matches, so the result can be created at its exact size.
		// Skipping sepLen after each hit makes matches non-overlapping: "aaa" split on "aa" yields
		// 2 parts, "" and "a".
		while ((i = str.indexOf(separator, i)) != -1) {
			++partCount;
			i += sepLen;
		}
		TypedArray result = new TypedArray(ValueType.STRING_TYPE, null, partCount, partCount);
		int index = 0;
		int start = 0;
		int pos = 0;
		// This second pass uses the same non-overlapping scan as the count, so index never goes
		// past partCount - 1.
		while ((pos = str.indexOf(separator, pos)) != -1) {
			result.getObjectArray((short) 3204)[index] = str.substring(start, pos);
			start = pos + sepLen;
			pos = start;
			++index;
		}
		// The text after the last separator, possibly empty, fills the final slot.
		result.getObjectArray((short) 3204)[index] = str.substring(start);
		return result;
	}

	/**
	 * Produces the same parts as splitOn, including empty leading, trailing and middle pieces.
	 */
	public static TypedArray splitOnCopy(final String str, final String separator) {
		if (separator == null || separator.isEmpty()) {
			throw new RuntimeException();
		}
		int n = 0;
		int partCount = 1;
		int sepLen = separator.length();
		int i = n;
		while ((i = str.indexOf(separator, i)) != -1) {
			++partCount;
			i += sepLen;
		}
		TypedArray result = new TypedArray(ValueType.STRING_TYPE, null, partCount, partCount);
		int index = 0;
		int start = 0;
		int pos = 0;
		while ((pos = str.indexOf(separator, pos)) != -1) {
			result.getObjectArray((short) 3204)[index] = str.substring(start, pos);
			start = pos + sepLen;
			pos = start;
			++index;
		}
		result.getObjectArray((short) 3204)[index] = str.substring(start);
		return result;
	}

	/**
	 * Produces the same parts as splitOn for every input.
	 */
	public static TypedArray splitOnSeparator(final String str, final String separator) {
		if (separator == null || separator.isEmpty()) {
			throw new RuntimeException();
		}
		int n = 0;
		int partCount = 1;
		int sepLen = separator.length();
		int i = n;
		while ((i = str.indexOf(separator, i)) != -1) {
			++partCount;
			i += sepLen;
		}
		TypedArray result = new TypedArray(ValueType.STRING_TYPE, null, partCount, partCount);
		int index = 0;
		int start = 0;
		int pos = 0;
		while ((pos = str.indexOf(separator, pos)) != -1) {
			result.getObjectArray((short) 3204)[index] = str.substring(start, pos);
			start = pos + sepLen;
			pos = start;
			++index;
		}
		result.getObjectArray((short) 3204)[index] = str.substring(start);
		return result;
	}

	/**
	 * Produces the same parts as splitOn.
	 */
	public static TypedArray splitOnText(final String str, final String separator) {
		if (separator == null || separator.isEmpty()) {
			throw new RuntimeException();
		}
		int n = 0;
		int partCount = 1;
		int sepLen = separator.length();
		int i = n;
		while ((i = str.indexOf(separator, i)) != -1) {
			++partCount;
			i += sepLen;
		}
		TypedArray result = new TypedArray(ValueType.STRING_TYPE, null, partCount, partCount);
		int index = 0;
		int start = 0;
		int pos = 0;
		while ((pos = str.indexOf(separator, pos)) != -1) {
			result.getObjectArray((short) 3204)[index] = str.substring(start, pos);
			start = pos + sepLen;
			pos = start;
			++index;
		}
		result.getObjectArray((short) 3204)[index] = str.substring(start);
		return result;
	}

	/**
	 * Produces the same parts as splitOn; for example, ",x," on "," gives "", "x", "".
	 */
	public static TypedArray splitOnString(final String str, final String separator) {
		if (separator == null || separator.isEmpty()) {
			throw new RuntimeException();
		}
		int n = 0;
		int partCount = 1;
		int sepLen = separator.length();
		int i = n;
		while ((i = str.indexOf(separator, i)) != -1) {
			++partCount;
			i += sepLen;
		}
		TypedArray result = new TypedArray(ValueType.STRING_TYPE, null, partCount, partCount);
		int index = 0;
		int start = 0;
		int pos = 0;
		while ((pos = str.indexOf(separator, pos)) != -1) {
			result.getObjectArray((short) 3204)[index] = str.substring(start, pos);
			start = pos + sepLen;
			pos = start;
			++index;
		}
		result.getObjectArray((short) 3204)[index] = str.substring(start);
		return result;
	}

	/**
	 * Joins the first size strings with separator between neighbors. An empty array gives "", and
	 * a single element is returned as is, possibly null. Otherwise the exact output length is
	 * computed first: ["ab","c","de"] with "-" needs 2*1 + 5 = 7 chars and gives "ab-c-de".
	 */
	public static String joinWith(final TypedArray arr, final String separator) {
		DelayFadeTask.checkTaskState(arr, ValueType.STRING_TYPE, false, -34725182);
		byte sizeKey = -49;
		int count = arr.getSize(sizeKey);
		// The cast needs the backing array to really be a String[]; a plain Object[] throws
		// ClassCastException even when the count is 0.
		String[] strs = (String[]) arr.getObjectArray((short) 3204);
		if (count == 0) {
			return "";
		}
		if (1 == count) {
			return strs[0];
		}
		// With two or more elements, a null separator or a null element throws
		// NullPointerException while the length is measured.
		int sepLen = separator.length();
		int totalLength = sepLen * (count - 1);
		for (int i = 0; i < count; ++i) {
			totalLength += strs[i].length();
		}
		char[] chars = new char[totalLength];
		int pos = 0;
		for (int i = 0; i < count; ++i) {
			if (i > 0) {
				separator.getChars(0, sepLen, chars, pos);
				pos += sepLen;
			}
			strs[i].getChars(0, strs[i].length(), chars, pos);
			pos += strs[i].length();
		}
		return new String(chars);
	}

	/**
	 * Builds the same joined string as joinWith, with the same empty and single-element shortcuts.
	 */
	public static String joinWithAlt(final TypedArray arr, final String separator) {
		DelayFadeTask.checkTaskState(arr, ValueType.STRING_TYPE, false, -1254807713);
		byte sizeKey = -39;
		int count = arr.getSize(sizeKey);
		String[] strs = (String[]) arr.getObjectArray((short) 3204);
		if (count == 0) {
			return "";
		}
		if (1 == count) {
			return strs[0];
		}
		int sepLen = separator.length();
		int totalLength = sepLen * (count - 1);
		for (int i = 0; i < count; ++i) {
			totalLength += strs[i].length();
		}
		char[] chars = new char[totalLength];
		int pos = 0;
		for (int i = 0; i < count; ++i) {
			if (i > 0) {
				separator.getChars(0, sepLen, chars, pos);
				pos += sepLen;
			}
			strs[i].getChars(0, strs[i].length(), chars, pos);
			pos += strs[i].length();
		}
		return new String(chars);
	}

	/**
	 * Builds the same joined string as joinWith.
	 */
	public static String joinWithCopy(final TypedArray arr, final String separator) {
		DelayFadeTask.checkTaskState(arr, ValueType.STRING_TYPE, false, -743392705);
		byte sizeKey = 20;
		int count = arr.getSize(sizeKey);
		String[] strs = (String[]) arr.getObjectArray((short) 3204);
		if (count == 0) {
			return "";
		}
		if (1 == count) {
			return strs[0];
		}
		int sepLen = separator.length();
		int totalLength = sepLen * (count - 1);
		for (int i = 0; i < count; ++i) {
			totalLength += strs[i].length();
		}
		char[] chars = new char[totalLength];
		int pos = 0;
		for (int i = 0; i < count; ++i) {
			if (i > 0) {
				separator.getChars(0, sepLen, chars, pos);
				pos += sepLen;
			}
			strs[i].getChars(0, strs[i].length(), chars, pos);
			pos += strs[i].length();
		}
		return new String(chars);
	}

	/**
	 * Inserts value at index, moving later elements one place toward the end. The index may equal
	 * the count, which appends, but may not exceed it. For example, with count 3 and index 1,
	 * elements 1 and 2 move to 2 and 3 and value lands at 1.
	 */
	public static void insertAt(final TypedArray arr, final int index, final Object value) {
		TileTypes.dispatch(arr, (byte) -118);
		if (index < 0 || index > 935110769 * arr.size) {
			throw new RuntimeException();
		}
		// The capacity for one more element is requested before shifting, so the copy into index +
		// 1 has room.
		arr.growIfNeeded(1 + 935110769 * arr.size, (short) 1402);
		if (index < 935110769 * arr.size) {
			int n = 935110769 * arr.size - index;
			// copyElements uses System.arraycopy, which handles this overlapping move within the
			// same array correctly.
			ArrayOps.copyElements(arr, index, arr, index + 1, n);
		}
		// The value is stored only after the tail has moved, so the shift does not overwrite it.
		TypedArray.assignChecked(arr, index, value, 928924774);
		arr.size += 1090132113;
	}

	/**
	 * Has the same bounds, growth and shifting behavior as insertAt.
	 */
	public static void insertAtAlt(final TypedArray arr, final int index, final Object value) {
		TileTypes.dispatch(arr, (byte) -51);
		if (index < 0 || index > 935110769 * arr.size) {
			throw new RuntimeException();
		}
		arr.growIfNeeded(1 + 935110769 * arr.size, (short) 1402);
		if (index < 935110769 * arr.size) {
			int n = 935110769 * arr.size - index;
			ArrayOps.copyElements(arr, index, arr, index + 1, n);
		}
		TypedArray.assignChecked(arr, index, value, 928924774);
		arr.size += 1090132113;
	}

	/**
	 * Has the same bounds, growth and shifting behavior as insertAt.
	 */
	public static void insertAtIndex(final TypedArray arr, final int index, final Object value) {
		TileTypes.dispatch(arr, (byte) -16);
		if (index < 0 || index > 935110769 * arr.size) {
			throw new RuntimeException();
		}
		arr.growIfNeeded(1 + 935110769 * arr.size, (short) 1402);
		if (index < 935110769 * arr.size) {
			int n = 935110769 * arr.size - index;
			ArrayOps.copyElements(arr, index, arr, index + 1, n);
		}
		TypedArray.assignChecked(arr, index, value, 928924774);
		arr.size += 1090132113;
	}

	/**
	 * Removes and returns the element at index, moving later elements one place toward the start.
	 * An index outside [0, count) throws before any change. For example, with count 4 and index 1,
	 * elements 2 and 3 move to 1 and 2.
	 */
	public static Object removeAt(final TypedArray arr, final int index) {
		TileTypes.dispatch(arr, (byte) -121);
		if (index < 0 || index >= 935110769 * arr.size) {
			throw new RuntimeException();
		}
		// The element is read before the shift, which would otherwise overwrite it.
		Object result = TypedArray.readElement(arr, index, 1271990177);
		// Removing the last element skips the copy and only shrinks the size.
		if (index < 935110769 * arr.size - 1) {
			int n = index + 1;
			int moved = 935110769 * arr.size - n;
			ArrayOps.copyElements(arr, n, arr, index, moved);
		}
		arr.updateSize(935110769 * arr.size - 1, (byte) -18);
		return result;
	}

	/**
	 * Removes and returns an element the same way as removeAt.
	 */
	public static Object removeAtAlt(final TypedArray arr, final int index) {
		TileTypes.dispatch(arr, (byte) -7);
		if (index < 0 || index >= 935110769 * arr.size) {
			throw new RuntimeException();
		}
		Object result = TypedArray.readElement(arr, index, 1410578100);
		if (index < 935110769 * arr.size - 1) {
			int n = index + 1;
			int moved = 935110769 * arr.size - n;
			ArrayOps.copyElements(arr, n, arr, index, moved);
		}
		arr.updateSize(935110769 * arr.size - 1, (byte) 3);
		return result;
	}

	/**
	 * Removes and returns an element the same way as removeAt.
	 */
	public static Object removeAtSecond(final TypedArray arr, final int index) {
		TileTypes.dispatch(arr, (byte) -78);
		if (index < 0 || index >= 935110769 * arr.size) {
			throw new RuntimeException();
		}
		Object result = TypedArray.readElement(arr, index, 1985849796);
		if (index < 935110769 * arr.size - 1) {
			int n = index + 1;
			int moved = 935110769 * arr.size - n;
			ArrayOps.copyElements(arr, n, arr, index, moved);
		}
		arr.updateSize(935110769 * arr.size - 1, (byte) 37);
		return result;
	}

	/**
	 * Removes count elements starting at start. Note the argument order: count comes first. A
	 * count of 0 returns before any bounds check, so start is not validated in that case.
	 */
	public static void removeRange(final TypedArray arr, final int count, int start) {
		TileTypes.dispatch(arr, (byte) -45);
		if (count == 0) {
			return;
		}
		// The last test adds count into start, so start must lie in [0, size) and the range must
		// end at or before the size.
		if (start < 0 || start >= 935110769 * arr.size || count < 0 || (start += count) > 935110769 * arr.size) {
			throw new RuntimeException();
		}
		// from here on start points just past the removed range
		if (start - count < 935110769 * arr.size - count) {
			int n = 935110769 * arr.size - start;
			ArrayOps.copyElements(arr, start, arr, start - count, n);
		}
		arr.updateSize(935110769 * arr.size - count, (byte) 13);
	}

	/**
	 * Has the same argument order, bounds rules and shifting as removeRange.
	 */
	public static void removeRangeAlt(final TypedArray arr, final int count, int start) {
		TileTypes.dispatch(arr, (byte) -17);
		if (count == 0) {
			return;
		}
		if (start < 0 || start >= 935110769 * arr.size || count < 0 || (start += count) > 935110769 * arr.size) {
			throw new RuntimeException();
		}
		// from here on start points just past the removed range
		if (start - count < 935110769 * arr.size - count) {
			int n = 935110769 * arr.size - start;
			ArrayOps.copyElements(arr, start, arr, start - count, n);
		}
		arr.updateSize(935110769 * arr.size - count, (byte) -70);
	}

	/**
	 * Has the same argument order, bounds rules and shifting as removeRange.
	 */
	public static void removeRangeFast(final TypedArray arr, final int count, int start) {
		TileTypes.dispatch(arr, (byte) -114);
		if (count == 0) {
			return;
		}
		if (start < 0 || start >= 935110769 * arr.size || count < 0 || (start += count) > 935110769 * arr.size) {
			throw new RuntimeException();
		}
		// from here on start points just past the removed range
		if (start - count < 935110769 * arr.size - count) {
			int n = 935110769 * arr.size - start;
			ArrayOps.copyElements(arr, start, arr, start - count, n);
		}
		arr.updateSize(935110769 * arr.size - count, (byte) 22);
	}

	/**
	 * Has the same argument order, bounds rules and shifting as removeRange.
	 */
	public static void removeRangeLast(final TypedArray arr, final int count, int start) {
		TileTypes.dispatch(arr, (byte) -59);
		if (count == 0) {
			return;
		}
		if (start < 0 || start >= 935110769 * arr.size || count < 0 || (start += count) > 935110769 * arr.size) {
			throw new RuntimeException();
		}
		// from here on start points just past the removed range
		if (start - count < 935110769 * arr.size - count) {
			int n = 935110769 * arr.size - start;
			ArrayOps.copyElements(arr, start, arr, start - count, n);
		}
		arr.updateSize(935110769 * arr.size - count, (byte) 68);
	}

	/**
	 * Throws RuntimeException when arr is null, when type is non-null and differs from arr.type,
	 * or when flag is set and the array is not resizable. A null type skips the type test.
	 */
	static void checkArray(final TypedArray arr, final ValueType type, final boolean flag) {
		if (arr == null) {
			throw new RuntimeException();
		}
		if (type != null && arr.type != type) {
			throw new RuntimeException();
		}
		if (flag && !arr.resizable) {
			throw new RuntimeException();
		}
	}

	/**
	 * Applies the same three checks as checkArray.
	 */
	static void checkArrayAlt(final TypedArray arr, final ValueType type, final boolean flag) {
		if (arr == null) {
			throw new RuntimeException();
		}
		if (type != null && arr.type != type) {
			throw new RuntimeException();
		}
		if (flag && !arr.resizable) {
			throw new RuntimeException();
		}
	}

	/**
	 * Applies the same three checks as checkArray.
	 */
	static void checkArrayStrict(final TypedArray arr, final ValueType type, final boolean flag) {
		if (arr == null) {
			throw new RuntimeException();
		}
		if (type != null && arr.type != type) {
			throw new RuntimeException();
		}
		if (flag && !arr.resizable) {
			throw new RuntimeException();
		}
	}

	/**
	 * Applies the same three checks as checkArray.
	 */
	static void checkArrayLoose(final TypedArray arr, final ValueType type, final boolean flag) {
		if (arr == null) {
			throw new RuntimeException();
		}
		if (type != null && arr.type != type) {
			throw new RuntimeException();
		}
		if (flag && !arr.resizable) {
			throw new RuntimeException();
		}
	}

	/**
	 * Passes no type and a false flag, so only the checks that do not depend on type or flag can
	 * reject arr.
	 */
	static void checkUnflagged(final TypedArray arr) {
		DelayFadeTask.checkTaskState(arr, null, false, -1103698998);
	}

	static void checkUnflaggedAlt(final TypedArray arr) {
		DelayFadeTask.checkTaskState(arr, null, false, -1135543706);
	}

	static void checkUnflaggedSecond(final TypedArray arr) {
		DelayFadeTask.checkTaskState(arr, null, false, -1739664637);
	}

	static void checkUnflaggedThird(final TypedArray arr) {
		DelayFadeTask.checkTaskState(arr, null, false, -118334249);
	}

	/**
	 * Differs from the checkUnflagged variants only in passing true as the flag.
	 */
	static void checkFlagged(final TypedArray arr) {
		DelayFadeTask.checkTaskState(arr, null, true, -1131668113);
	}

	/**
	 * Reverses arr[start..end] in place, with both ends inclusive. When start is at or past end,
	 * nothing happens. For example, [1,2,3,4] with 0 and 3 becomes [4,3,2,1], and the middle of an
	 * odd-length range stays put.
	 */
	static void reverseInts(final int[] arr, int start, int end) {
		while (start < end) {
			int n = arr[start];
			arr[start] = arr[end];
			arr[end] = n;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseInts, with an inclusive end.
	 */
	static void reverseIntsAlt(final int[] arr, int start, int end) {
		while (start < end) {
			int n = arr[start];
			arr[start] = arr[end];
			arr[end] = n;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseInts, for long elements.
	 */
	static void reverseLongs(final long[] arr, int start, int end) {
		while (start < end) {
			long l = arr[start];
			arr[start] = arr[end];
			arr[end] = l;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseLongs.
	 */
	static void reverseLongsAlt(final long[] arr, int start, int end) {
		while (start < end) {
			long l = arr[start];
			arr[start] = arr[end];
			arr[end] = l;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseLongs.
	 */
	static void reverseLongsFast(final long[] arr, int start, int end) {
		while (start < end) {
			long l = arr[start];
			arr[start] = arr[end];
			arr[end] = l;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseLongs.
	 */
	static void reverseLongsLast(final long[] arr, int start, int end) {
		while (start < end) {
			long l = arr[start];
			arr[start] = arr[end];
			arr[end] = l;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseInts, for object references, swapping references only.
	 */
	static void reverseObjects(final Object[] arr, int start, int end) {
		while (start < end) {
			Object obj = arr[start];
			arr[start] = arr[end];
			arr[end] = obj;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseObjects.
	 */
	static void reverseObjectsAlt(final Object[] arr, int start, int end) {
		while (start < end) {
			Object obj = arr[start];
			arr[start] = arr[end];
			arr[end] = obj;
			++start;
			--end;
		}
	}

	/**
	 * Works the same way as reverseObjects.
	 */
	static void reverseObjectsFast(final Object[] arr, int start, int end) {
		while (start < end) {
			Object obj = arr[start];
			arr[start] = arr[end];
			arr[end] = obj;
			++start;
			--end;
		}
	}

	/**
	 * Copies length elements between the backing fields chosen by src.type. The destination's
	 * field of the same kind must exist and hold the range, so the two arrays are expected to
	 * share a type. When src and dst are the same array, as in insert and remove, System.arraycopy
	 * copies as if through a temporary buffer, so overlapping shifts work in both directions.
	 */
	static void copyElements(final TypedArray src, final int srcPos, final TypedArray dst, final int dstPos, final int length) {
		if (ValueType.INTEGER_TYPE == src.type) {
			System.arraycopy(src.intData, srcPos, dst.intData, dstPos, length);
		} else if (src.type == ValueType.LONG_TYPE) {
			System.arraycopy(src.longData, srcPos, dst.longData, dstPos, length);
		} else {
			System.arraycopy(src.objectData, srcPos, dst.objectData, dstPos, length);
		}
	}
}
