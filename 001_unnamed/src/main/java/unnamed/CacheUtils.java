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
	 * Adds entry at the front of the queue. When no free slots remain, the tail is evicted first,
	 * and a second node is evicted if the tail was the placeholder.
	 */
	public static void evict(LruCache cache, LinkedNode entry, long tick) {
		if (cache.remaining == 0) {
			LinkedNode oldest = cache.queue.removeLast();
			StartSongTask.unlinkNode(oldest);
			oldest.unlink2();

			// the placeholder node is never evicted on its own; drop the next one as well
			if (oldest == cache.placeholder) {
				LinkedNode secondOldest = cache.queue.removeLast();
				StartSongTask.unlinkNode(secondOldest);
				secondOldest.unlink2();
			}
		} else {
			--cache.remaining;
		}

		cache.table.put(entry, tick);
		cache.queue.addFirst(entry);
	}

}
