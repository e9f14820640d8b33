/*
 * Fills part of a TypedArray with one value, after clamping the start and end to the array. It
 * picks the int, long or object backing array by the array's type. Instances hold an owner and a
 * four-entry weights array.
 */
package unnamed;

import java.util.Arrays;

public class ArrayFiller {

	public static final int MAX_ITEMS = 13;

	static int absHalfHeight;

	public static void fillRange(TypedArray array, Object value, int from, int count, byte flag) {
		try {
			TileTypes.dispatch(array, (byte) -55);
			// A negative start is moved to 0, but only when flag is negative.
			if (from < 0) {
				if (flag >= 0) {
					throw new IllegalStateException();
				}
				from = 0;
			}

			// A negative count or an end past the array fills to the end of the array.
			int end = from + count;
			if (count < 0) {
				end = array.getSize((byte) -84);
			} else {
				if (flag >= 0) {
					throw new IllegalStateException();
				}
				// Example: size 10, from 4, count 20 gives end 24, which is past 10, so it becomes
				// 10. A sum that overflows to a negative number also becomes the size.
				end = end >= 0 ? (end > array.getSize((byte) -52) ? array.getSize((byte) -84) : end) : array.getSize((byte) -84);
			}

			if (array.type == ValueType.INTEGER_TYPE) {
				if (flag >= 0) {
					throw new IllegalStateException();
				}
				// The value must be an Integer here and a Long in the next branch. Any other value
				// throws, and the catch below wraps that failure.
				Arrays.fill(array.getIntArray((byte) -78), from, end, ((Integer) value).intValue());
			} else if (ValueType.LONG_TYPE == array.type) {
				if (flag >= 0) {
					throw new IllegalStateException();
				}
				Arrays.fill(array.getLongArray(1294238043), from, end, ((Long) value).longValue());
			} else {
				Arrays.fill(array.getObjectArray((short) 3204), from, end, value);
			}
		} catch (RuntimeException e) {
			// Every runtime failure is rethrown through ErrorWrapper.wrap with this fixed tag.
			throw ErrorWrapper.wrap(e, "ig.aa()");
		}
	}

	final ResourceData owner;

	public UrlHolder table;
	public float[] weights;

	ArrayFiller(ResourceData owner) {
		this.owner = owner;
		this.weights = new float[4];
	}

	static int defaultPriority(int index, ScriptDefinition definition, boolean flag, int count) {
		return 2;
	}
}
