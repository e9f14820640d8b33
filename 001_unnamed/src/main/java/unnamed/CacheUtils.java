package unnamed;

public class CacheUtils {

	static final int SIZE_LIMIT = 256;
	static final int TICK_LIMIT = 475000;
	public static final long LIFETIME_SECONDS = 94608000L;

	CacheUtils() throws Throwable {
		throw new Error();
	}

	public static int scaledCount(Bounds2 bounds) {
		return -2120145705 * bounds.originY;
	}

	/**
	 * Adds entry as the newest node of the use order. When no free slots remain, the oldest node is
	 * evicted first, and a second node is evicted if the oldest was the order's sentinel.
	 */
	public static void evict(LruCache cache, LinkedNode entry, long tick) {
		if (cache.remaining == 0) {
			LinkedNode oldest = NodeList.pollFirst(cache.order);
			StartSongTask.unlinkNode(oldest);
			oldest.unlink2();

			// the sentinel is never evicted on its own; drop the next one as well
			if (oldest == cache.order.sentinel) {
				LinkedNode secondOldest = NodeList.pollFirst(cache.order);
				StartSongTask.unlinkNode(secondOldest);
				secondOldest.unlink2();
			}
		} else {
			--cache.remaining;
		}

		cache.table.put(entry, tick);
		cache.order.addLast(entry);
	}

}
