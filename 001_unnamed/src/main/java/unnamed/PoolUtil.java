/*
 * Static helpers around a shared LruCache, which three methods empty the same way, plus an ASCII
 * digit test and a setter for a WorldMapManager's enabled flag that ignores null.
 */
package unnamed;

public class PoolUtil extends LinkedNode {
	public static final int MAX_PAGE_SIZE = 1792;
	public static final int PAGE_SHIFT = 5;

	public static final int DEFAULT_DEPTH = 27;

	static LruCache pageCache = new LruCache(64);

	PoolUtil() throws Throwable {
		throw new Error();
	}

	public static boolean isDecimalDigit(char character, byte guard) {
		try {
			// Characters below '0' return false before guard is read. Otherwise guard must be 10
			// or a wrapped IllegalStateException is thrown, and '0' to '9' give true.
			if (character < 48) {
				return false;
			} else if (guard == 10) {
				return character > 57 ? false : guard == 10;
			} else {
				throw new IllegalStateException();
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "hz.ah(" + ')');
		}
	}

	public static void clearPageCache() {
		pageCache.clear();
	}

	public static void resetPageCache() {
		pageCache.clear();
	}

	public static void flushPageCache() {
		pageCache.clear();
	}

	public static void setEnabled(WorldMapManager element, boolean enabled) {
		if (element == null) {
			return;
		} else {
			element.enabled = enabled;
		}
	}

}
