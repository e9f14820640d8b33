/*
 * Holds a shared 64-entry LruCache that clearCache empties, plus a helper returning a new array of
 * the nine Priority constants; the constructor always throws.
 */
package unnamed;

public class ModelCache extends LinkedNode {

	static final int SLOT_COUNT = 3;

	static LruCache cache = new LruCache(64);

	ModelCache() throws Throwable {
		throw new Error();
	}

	public static void clearCache() {
		cache.clear();
	}

	static Priority[] getItemTypes(int i) {
		try {
			return new Priority[]{Priority.ZERO, Priority.ONE, Priority.TWO, Priority.THREE, Priority.FOUR, Priority.FIVE, Priority.SIX, Priority.SEVEN, Priority.EIGHT};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gt.ap()");
		}
	}
}
