package unnamed;

import java.util.Iterator;

/**
 * Array rotation utility using the triple-reverse algorithm.
 *
 * <p>Rotates elements within a TypedArray by a given offset.
 * Uses an in-place rotation algorithm: rotateRight(k) is equivalent to:
 * reverse(0, n-1), reverse(0, k-1), reverse(k, n-1).</p>
 *
 * <p>Each ValueType (INTEGER, LONG, OBJECT) is handled by a specialized
 * reverseRange call on the appropriate underlying array.</p>
 */
public class ArrayRotator {
	public static final int DEFAULT_COUNT = 4;

	ArrayRotator() throws Throwable {
		throw new Error();
	}

	/**
	 * Main rotate method: delegates to type-specific reverseRange operations.
	 * <p>Algorithm (triple-reverse):</p>
	 * <pre>
	 * rotateRight(array, k):
	 *   if k % size == 0 -> no-op
	 *   if k % size < 0  -> k += size
	 *   reverse(array, 0, size-1)
	 *   reverse(array, 0, k-1)
	 *   reverse(array, k, size-1)
	 * </pre>
	 *
	 * @param array the packed array to rotate
	 * @param rotateCount number of positions to rotate
	 * @param guard guard value (must be 1749663243)
	 */
	public static void rotate(TypedArray array, int rotateCount, int guard) {
		try {
			TileTypes.dispatch(array, (byte) -65);
			int size = array.getSize((byte) -46);
			// With zero or one element, every rotation leaves the array unchanged.
			if (size <= 1) {
				if (guard != 1749663243) {
					return;
				}

			} else {
				// Java's % keeps the sign, so a negative count stays negative here and is
				// corrected below.
				rotateCount %= size;
				if (rotateCount == 0) {
					if (guard != 1749663243) {
						throw new IllegalStateException();
					}
				} else {
					if (rotateCount < 0) {
						if (guard != 1749663243) {
							throw new IllegalStateException();
						}

						// A left shift becomes the equivalent right shift. Example: with size 5, a
						// count of -2 becomes 3.
						rotateCount += size;
					}

					if (array.type == ValueType.INTEGER_TYPE) {
						int[] ints = array.getIntArray((byte) -82);
						int last = size - 1;
						// Example: 1,2,3,4,5 rotated by 2. Reversing all gives 5,4,3,2,1,
						// reversing the first 2 gives 4,5,3,2,1, and reversing the rest gives
						// 4,5,1,2,3.
						TextReset.reverseRange(ints, 0, last, (byte) -46);
						TextReset.reverseRange(ints, 0, rotateCount - 1, (byte) -63);
						TextReset.reverseRange(ints, rotateCount, last, (byte) -15);
					} else {
						long[] longs;
						if (ValueType.LONG_TYPE == array.type) {
							if (guard != 1749663243) {
								throw new IllegalStateException();
							}

							longs = array.getLongArray(2081269873);
							int last = size - 1;
							ToolReset.reverseRange(longs, 0, last, (byte) 3);
							ToolReset.reverseRange(longs, 0, rotateCount - 1, (byte) 3);
							ToolReset.reverseRange(longs, rotateCount, last, (byte) 3);
						} else {
							Object[] objects = array.getObjectArray((short) 3204);
							int last = size - 1;
							WorldEntry.reverseArray(objects, 0, last, (byte) -31);
							WorldEntry.reverseArray(objects, 0, rotateCount - 1, (byte) -119);
							WorldEntry.reverseArray(objects, rotateCount, last, (byte) -50);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tn.ag(" + ')');
		}
	}

	/**
	 * Find the first region that has an entry for the key, with fallback to
	 * the registry's default entity.
	 */
	public static WorldViewImpl findByKey(int key, LocManager registry) {
		// Regions are tested in the registry's iteration order, so the first match wins when
		// several hold the key. An empty registry goes straight to the fallback.
		Iterator iterator = registry.iterator();

		WorldViewImpl region;
		do {
			if (!iterator.hasNext()) {
				region = LocManager.getLastLoc(registry, 1780202210);
				return region;
			}

			region = (WorldViewImpl) iterator.next();
		} while (region.npcs.getNode(key) == null);

		return region;
	}

	/**
	 * Find the first region that has an entry for the key, with fallback to
	 * the registry's default entity.
	 */
	public static WorldViewImpl findByKeyOrDefault(int key, LocManager registry) {
		// Same search as findByKey. Only the value passed to getEntityOf differs.
		Iterator iterator = registry.iterator();

		WorldViewImpl region;
		do {
			if (!iterator.hasNext()) {
				region = LocManager.getLastLoc(registry, 232483037);
				return region;
			}

			region = (WorldViewImpl) iterator.next();
		} while (region.npcs.getNode(key) == null);

		return region;
	}

	/**
	 * Find the first region that has an entry for the key, with fallback to
	 * the registry's default entity.
	 */
	public static WorldViewImpl findByKeyLast(int key, LocManager registry) {
		// Same search as findByKey. Only the value passed to getEntityOf differs.
		Iterator iterator = registry.iterator();

		WorldViewImpl region;
		do {
			if (!iterator.hasNext()) {
				region = LocManager.getLastLoc(registry, 1217665002);
				return region;
			}

			region = (WorldViewImpl) iterator.next();
		} while (region.npcs.getNode(key) == null);

		return region;
	}
}
