/*
 * Item containers kept in a shared cache keyed by container id, each holding parallel id and count
 * arrays where id -1 marks an empty slot. Instance methods serve RuneLite's ItemContainer view.
 * The static helpers look a container up by id and return 0 or -1 when it is absent, or create it
 * on write. A new container starts with one empty slot, and writes grow both arrays together, so
 * they keep the same length.
 */
import javax.annotation.Nonnull;

import net.runelite.api.Item;
import net.runelite.api.ItemContainer;

public class ItemContainerStore extends LinkableNode implements ItemContainer {
	public static final int CAPACITY = 56;
	static CacheLookup itemCache = new CacheLookup(32);
	static final int CLEAR_MARK = 34;
	static final int MAX_SLOTS = 20;
	int[] itemIds;
	int[] itemCounts;

	ItemContainerStore() {
		this.itemIds = new int[] { -1 };
		this.itemCounts = new int[] { 0 };
	}

	public boolean contains(int itemId) {
		int[] ids = this.itemIds;

		for (int id : ids) {
			if (id == itemId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts occupied slots only; size() instead reports the full array length, empty slots
	 * included.
	 */
	public int count() {
		int[] ids = this.itemIds;
		int total = 0;

		for (int itemId : ids) {
			if (itemId != -1) {
				++total;
			}
		}

		return total;
	}

	// A stacked slot reports its quantity; otherwise matching slots are counted
	public int count(int itemId) {
		int count = 0;

		for (int i = 0; i < this.itemIds.length; ++i) {
			if (this.itemIds[i] == itemId) {
				int quantity = this.itemCounts[i];
				// Example: ids [5,5] with counts [1,1] give 2, but a first matching slot with
				// count 30 returns 30 at once.
				if (quantity > 1) {
					return quantity;
				}

				++count;
			}
		}

		return count;
	}

	public int find(int itemId) {
		for (int i = 0; i < this.itemIds.length; ++i) {
			if (this.itemIds[i] == itemId) {
				return i;
			}
		}

		return -1;
	}

	public int getId() {
		// Narrows the 64-bit node hash to int, so high bits are dropped.
		return (int) this.getHash();
	}

	public Item getItem(int slot) {
		// Returns null for a negative or too-large slot and for an empty one.
		return slot >= 0 && slot < this.itemIds.length && this.itemIds[slot] != -1
				? new Item(this.itemIds[slot], this.itemCounts[slot])
				: null;
	}

	@Nonnull
	public Item[] getItems() {
		Item[] items = new Item[this.itemIds.length];

		for (int i = 0; i < this.itemIds.length; ++i) {
			// Empty slots appear here as items with id -1 and count 0, not as nulls.
			items[i] = new Item(this.itemIds[i], this.itemCounts[i]);
		}

		return items;
	}

	public int size() {
		return this.itemIds.length;
	}

	static int getItemIdAt(int containerId, int slot) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return -1;
		} else {
			return slot >= 0 && slot < container.itemIds.length ? container.itemIds[slot] : -1;
		}
	}

	static int getQuantityOfItem(int containerId, int itemId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return 0;
		} else if (-1 == itemId) {
			return 0;
		} else {
			int totalCount = 0;

			// Sums counts over every slot holding the id, so an item split across slots is
			// totaled: counts 3 and 4 give 7.
			for (int i = 0; i < container.itemCounts.length; ++i) {
				if (container.itemIds[i] == itemId) {
					totalCount += container.itemCounts[i];
				}
			}

			return totalCount;
		}
	}

	static void clearContainerEntry(int containerId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container != null) {
			// Containers not in the cache are ignored; found ones are passed to
			// StartSongTask.unlinkNode.
			StartSongTask.unlinkNode(container);
		}
	}

	static int countItemQuantity(int containerId, int itemId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return 0;
		} else if (-1 == itemId) {
			return 0;
		} else {
			int totalCount = 0;

			for (int i = 0; i < container.itemCounts.length; ++i) {
				if (container.itemIds[i] == itemId) {
					totalCount += container.itemCounts[i];
				}
			}

			return totalCount;
		}
	}

	static int getItemCountAt(int containerId, int slot) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return 0;
		} else {
			return slot >= 0 && slot < container.itemCounts.length ? container.itemCounts[slot] : 0;
		}
	}

	static int getStackSizeAt(int containerId, int slot) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return 0;
		} else {
			return slot >= 0 && slot < container.itemCounts.length ? container.itemCounts[slot] : 0;
		}
	}

	static void setItemAt(int containerId, int slot, int itemId, int quantity) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		// Writing to an unknown id creates and caches a new container first.
		if (container == null) {
			container = new ItemContainerStore();
			itemCache.put(container, containerId);
		}

		// Growth example: a length-1 container written at slot 3 becomes length 4, with slots 1
		// and 2 set empty and slot 3 set below. A negative slot skips this and fails on the array
		// write.
		if (container.itemIds.length <= slot) {
			int[] newItemIds = new int[slot + 1];
			int[] newItemCounts = new int[slot + 1];

			int i;
			for (i = 0; i < container.itemIds.length; ++i) {
				newItemIds[i] = container.itemIds[i];
				newItemCounts[i] = container.itemCounts[i];
			}

			for (i = container.itemIds.length; i < slot; ++i) {
				newItemIds[i] = -1;
				newItemCounts[i] = 0;
			}

			container.itemIds = newItemIds;
			container.itemCounts = newItemCounts;
		}

		container.itemIds[slot] = itemId;
		container.itemCounts[slot] = quantity;
	}

	static int getQuantityAtSlot(int containerId, int slot) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return 0;
		} else {
			return slot >= 0 && slot < container.itemCounts.length ? container.itemCounts[slot] : 0;
		}
	}

	static void disposeContainer(int containerId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container != null) {
			StartSongTask.unlinkNode(container);
		}
	}

	static int sumItemQuantity(int containerId, int itemId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return 0;
		} else if (-1 == itemId) {
			return 0;
		} else {
			int totalCount = 0;

			for (int i = 0; i < container.itemCounts.length; ++i) {
				if (container.itemIds[i] == itemId) {
					totalCount += container.itemCounts[i];
				}
			}

			return totalCount;
		}
	}

	static void releaseContainer(int containerId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container != null) {
			StartSongTask.unlinkNode(container);
		}
	}

	static void clearAllSlots(int containerId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container != null) {
			// Keeps the array length; each slot becomes id -1 with count 0.
			for (int i = 0; i < container.itemIds.length; ++i) {
				container.itemIds[i] = -1;
				container.itemCounts[i] = 0;
			}

		}
	}

	static int getCountAtSlot(int containerId, int slot) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			return 0;
		} else {
			return slot >= 0 && slot < container.itemCounts.length ? container.itemCounts[slot] : 0;
		}
	}

	static void freeContainer(int containerId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container != null) {
			StartSongTask.unlinkNode(container);
		}
	}

	static void resetAllSlots(int containerId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container != null) {
			for (int i = 0; i < container.itemIds.length; ++i) {
				container.itemIds[i] = -1;
				container.itemCounts[i] = 0;
			}

		}
	}

	static void dropContainer(int containerId) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container != null) {
			StartSongTask.unlinkNode(container);
		}
	}

	/**
	 * Same create, grow and write steps as setItemAt.
	 */
	static void setSlot(int containerId, int slot, int itemId, int count) {
		ItemContainerStore container = (ItemContainerStore) CacheLookup.get(itemCache, containerId);
		if (container == null) {
			container = new ItemContainerStore();
			itemCache.put(container, containerId);
		}

		if (container.itemIds.length <= slot) {
			int[] newItemIds = new int[slot + 1];
			int[] newItemCounts = new int[slot + 1];

			int i;
			for (i = 0; i < container.itemIds.length; ++i) {
				newItemIds[i] = container.itemIds[i];
				newItemCounts[i] = container.itemCounts[i];
			}

			for (i = container.itemIds.length; i < slot; ++i) {
				newItemIds[i] = -1;
				newItemCounts[i] = 0;
			}

			container.itemIds = newItemIds;
			container.itemCounts = newItemCounts;
		}

		container.itemIds[slot] = itemId;
		container.itemCounts[slot] = count;
	}

}
