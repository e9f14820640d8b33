package unnamed;

import java.util.Comparator;

/**
 * Orders an ExpiringCache's entries by their last-use stamp (sequence), oldest first, so the head
 * of its expiry queue is the next entry to expire.
 */
final class ExpiryComparator implements Comparator {

	final ExpiringCache cache;

	ExpiryComparator(ExpiringCache cache) {
		this.cache = cache;
	}

	int compareWith(PriorityEntry first, PriorityEntry second, int guard) {
		long a = first.sequence * -6635221834971663709L;
		long b = second.sequence * -6635221834971663709L;
		return a < b ? -1 : (a > b ? 1 : 0);
	}

	@Override
	public int compare(Object first, Object second) {
		return this.compareWith((PriorityEntry) first, (PriorityEntry) second, 0);
	}
}
