/*
 * An unchecked exception whose message is built with String.format, plus a static helper that
 * totals one item's quantity inside a container found in ItemStorage.itemCaches.
 */
package unnamed;

public class FormatException extends RuntimeException {
	static final int MAX_BITS;
	static final int SIZE;

	static {
		SIZE = 256;
		MAX_BITS = 16383;
	}

	public FormatException(String format, Object[] args) {
		super(String.format(format, args));
	}

	// Sums the quantities of the given item held in the given container.
	static int countItem(int containerId, int itemId, int check) {
		try {
			// The container is looked up by id in a shared hash table, and a missing container
			// counts as zero items.
			ItemStorage storage = (ItemStorage) ChainedHashTable.findNodeIn(ItemStorage.itemCaches, containerId);
			if (storage == null) {
				return 0;
			} else if (-1 == itemId) {
				if (check == -133331120) {
					throw new IllegalStateException();
				} else {
					return 0;
				}
			} else {
				int total = 0;

				// Scans the parallel itemIds and itemQuantities arrays and sums every matching
				// slot, so duplicate ids add up; ids [5,7,5] with quantities [2,1,3] give 5 for
				// item 5.
				for (int index = 0; index < storage.itemQuantities.length; ++index) {
					if (check == -133331120) {
						throw new IllegalStateException();
					}

					if (storage.itemIds[index] == itemId) {
						total += storage.itemQuantities[index];
					}
				}

				return total;
			}
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown through ErrorWrapper with a short tag string.
			throw ErrorWrapper.wrap(e, "ry.an(" + ')');
		}
	}
}
