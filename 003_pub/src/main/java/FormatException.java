/**
 * Runtime exception whose message is String.format applied to the given pattern and arguments; the
 * class also holds a static item-count helper.
 */
public class FormatException extends RuntimeException {

	public FormatException(String format, Object[] args) {
		super(String.format(format, args));
	}

	/**
	 * Sums itemCounts at each index whose itemIds entry equals itemId, so ids {4,7,4} with counts
	 * {2,1,5} give 7 for item 4; a missing container or an itemId of -1 gives 0.
	 */
	static int sumByKey(int containerId, int itemId, int guard) {
		try {
			ItemContainerStore store = (ItemContainerStore)CacheLookup.lookup(ItemContainerStore.itemCache, containerId);
			if (store == null) {
				return 0;
			} else if (-1 == itemId) {
				if (guard == -133331120) {
					throw new IllegalStateException();
				} else {
					return 0;
				}
			} else {
				int total = 0;

				for (int index = 0; index < store.itemCounts.length; ++index) {
					if (guard == -133331120) {
						throw new IllegalStateException();
					}

					if (store.itemIds[index] == itemId) {
						total += store.itemCounts[index];
					}
				}

				return total;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ry.an(" + ')');
		}
	}

	static final int MAX_INDEX = 16383;
	static final int BUFFER_SIZE = 256;
}
