/*
 * Keeps item containers in a static hash table keyed by container id, each holding parallel arrays
 * of item ids and quantities where id -1 marks an empty slot. Static methods look up a container
 * by id and read, count, write or unlink it. setItemAt creates containers and grows their arrays
 * on demand, and readContainer fills one from a packet. Instance methods expose one container
 * through the ItemContainer interface. resetClientState in ClientUtils2 replaces the whole table,
 * dropping every container at once.
 */
package unnamed;

import javax.annotation.Nonnull;

import net.runelite.api.Item;
import net.runelite.api.ItemContainer;

public class ItemStorage extends LinkableNode implements ItemContainer {

	final static int MAX_ITEMS_PER_CACHE = 20;
	final static int SLOT_LIMIT = 34;
	public final static int CACHE_SIZE = 56;

	/**
	 * Shared by every static method here. Containers stay in it as nodes until unlinked or until
	 * the table is replaced.
	 */
	static ChainedHashTable itemCaches = new ChainedHashTable(32);

	/**
	 * A new container starts with one empty slot. The two arrays are always replaced together, so
	 * their lengths stay equal.
	 */
	int[] itemIds = new int[]{-1};
	int[] itemQuantities = new int[]{0};

	ItemStorage() {

	}

	/**
	 * A missing container or an out-of-range slot both give -1, the same value as an empty slot.
	 */
	static int getItemIdAt(int containerId,int slot) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return -1;
		}

		if (slot < 0 || slot >= cache.itemIds.length) {
			return -1;
		}

		return cache.itemIds[slot];
	}

	/**
	 * A missing container or a bad slot gives 0. getStackAt, getAmountAt and getSizeAt read the
	 * same array in the same way.
	 */
	static int getCountAt(int containerId,int slot) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return 0;
		}

		return slot >= 0 && slot < cache.itemQuantities.length ? cache.itemQuantities[slot] : 0;
	}

	static int getStackAt(int containerId,int slot) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return 0;
		}

		return slot >= 0 && slot < cache.itemQuantities.length ? cache.itemQuantities[slot] : 0;
	}

	static int getAmountAt(int containerId,int slot) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return 0;
		}

		return slot >= 0 && slot < cache.itemQuantities.length ? cache.itemQuantities[slot] : 0;
	}

	static int getSizeAt(int containerId,int slot) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return 0;
		}

		return slot >= 0 && slot < cache.itemQuantities.length ? cache.itemQuantities[slot] : 0;
	}

	/**
	 * Sums the quantity over every slot holding itemId, so an item split across slots adds up: ids
	 * 5,7,5 with quantities 2,1,3 give 5 for item 5. Asking for -1 returns 0 rather than summing
	 * empty slots.
	 */
	static int countItemQuantity(int containerId,int itemId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return 0;
		}

		if (-1 == itemId) {
			return 0;
		}

		int total = 0;

		for (int i = 0; i < cache.itemQuantities.length; i++) {
			if (cache.itemIds[i] == itemId) {
				total += cache.itemQuantities[i];
			}
		}

		return total;
	}

	static int countItemStack(int containerId,int itemId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return 0;
		}

		if (-1 == itemId) {
			return 0;
		}

		int total = 0;

		for (int i = 0; i < cache.itemQuantities.length; i++) {
			if (cache.itemIds[i] == itemId) {
				total += cache.itemQuantities[i];
			}
		}

		return total;
	}

	static int countItemTotal(int containerId,int itemId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return 0;
		}

		if (-1 == itemId) {
			return 0;
		}

		int total = 0;

		for (int i = 0; i < cache.itemQuantities.length; i++) {
			if (cache.itemIds[i] == itemId) {
				total += cache.itemQuantities[i];
			}
		}

		return total;
	}

	/**
	 * Creates the container if it is absent, then grows both arrays to slot+1 when needed. With
	 * length 1 and slot 3, index 0 is copied, 1 and 2 become -1 and 0, and 3 gets the new values.
	 * The arrays never shrink, and a negative slot throws ArrayIndexOutOfBoundsException.
	 */
	static void setItemAt(int containerId,int slot,int itemId,int quantity) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			cache = new ItemStorage();
			ItemStorage.itemCaches.addNode(cache,containerId);
		}

		if (cache.itemIds.length <= slot) {
			int[] newIds = new int[slot + 1];
			int[] newQuantities = new int[slot + 1];

			for (int j = 0; j < cache.itemIds.length; j++) {
				newIds[j] = cache.itemIds[j];
				newQuantities[j] = cache.itemQuantities[j];
			}

			// Gap slots between the old end and the target slot are marked empty. The target
			// itself is written just below.
			for (int j = cache.itemIds.length; j < slot; j++) {
				newIds[j] = -1;
				newQuantities[j] = 0;
			}

			cache.itemIds = newIds;
			cache.itemQuantities = newQuantities;
		}

		cache.itemIds[slot] = itemId;
		cache.itemQuantities[slot] = quantity;
	}

	static void setItemAtChecked(int containerId,int slot,int itemId,int quantity) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			cache = new ItemStorage();
			ItemStorage.itemCaches.addNode(cache,containerId);
		}

		if (cache.itemIds.length <= slot) {
			int[] newIds = new int[slot + 1];
			int[] newQuantities = new int[slot + 1];

			for (int j = 0; j < cache.itemIds.length; j++) {
				newIds[j] = cache.itemIds[j];
				newQuantities[j] = cache.itemQuantities[j];
			}

			for (int j = cache.itemIds.length; j < slot; j++) {
				newIds[j] = -1;
				newQuantities[j] = 0;
			}

			cache.itemIds = newIds;
			cache.itemQuantities = newQuantities;
		}

		cache.itemIds[slot] = itemId;
		cache.itemQuantities[slot] = quantity;
	}

	/**
	 * A whole container the server sends (client.readPacket): its id and slot count, then each
	 * slot's item id + 1 (0 for empty) and quantity.
	 */
	static void readContainer(PacketBuffer2 buffer) {
		int containerId = buffer.readUnsignedShort(-1950192431);
		clearContainer(containerId);
		// Clearing first matters because the arrays keep their old length. Without it, slots past
		// the new count would keep items from the previous contents.
		for (int slot = 0, count = buffer.readUnsignedShort(-1950192431); slot < count; slot++) {
			setItemAt(containerId, slot, buffer.readUnsignedShort(-1950192431) - 1, PacketBuffer2.readInt(buffer, 1687107415));
		}
	}

	/**
	 * Empties every slot but keeps the container and its array length. A missing container is
	 * ignored.
	 */
	static void clearContainer(int containerId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache != null) {
			for (int i = 0; i < cache.itemIds.length; i++) {
				cache.itemIds[i] = -1;
				cache.itemQuantities[i] = 0;
			}
		}
	}

	static void resetContainer(int containerId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache != null) {
			for (int i = 0; i < cache.itemIds.length; i++) {
				cache.itemIds[i] = -1;
				cache.itemQuantities[i] = 0;
			}
		}
	}

	/**
	 * Hands the node to StartSongTask.unlinkNode, and ignores a missing container.
	 * discardContainer, releaseContainer, dropContainer and evictContainer do the same.
	 */
	static void removeContainer(int containerId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return;
		}

		StartSongTask.unlinkNode(cache);
	}

	static void discardContainer(int containerId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return;
		}

		StartSongTask.unlinkNode(cache);
	}

	static void releaseContainer(int containerId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return;
		}

		StartSongTask.unlinkNode(cache);
	}

	static void dropContainer(int containerId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return;
		}

		StartSongTask.unlinkNode(cache);
	}

	static void evictContainer(int containerId) {
		ItemStorage cache = (ItemStorage) ChainedHashTable.findNodeIn(itemCaches,containerId);

		if (cache == null) {
			return;
		}

		StartSongTask.unlinkNode(cache);
	}

	@Nonnull
	@Override
	public Item[] getItems() {
		// Builds one Item per slot, with empty slots included as id -1, so the array length equals
		// size().
		Item[] items = new Item[itemIds.length];
		for (int i = 0; i < itemIds.length; ++i) {
			items[i] = new Item(itemIds[i],itemQuantities[i]);
		}
		return items;
	}

	/**
	 * Returns the quantity of the first matching slot that holds more than one, and otherwise
	 * counts the matching slots. Ids 5,5 with quantities 1,1 give 2. With quantities 1,10 the scan
	 * reaches the 10 and returns 10.
	 */
	public int count(int id) {
		int quantity = 0;
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] == id) {
				if (itemQuantities[i] > 1) {
					return itemQuantities[i];
				}
				quantity++;
			}
		}
		return quantity;
	}

	public int getId() {
		return (int) this.getHash();
	}

	/**
	 * contains(-1) is true whenever any slot is empty.
	 */
	public boolean contains(int itemId) {
		for (int item : itemIds) {
			if (item == itemId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for an empty slot as well as for an index out of range.
	 */
	public Item getItem(int slot) {
		return slot >= 0 && slot < itemIds.length && itemIds[slot] != -1 ? new Item(itemIds[slot],itemQuantities[slot]) : null;
	}

	public int find(int itemId) {
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] == itemId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts all slots, empty ones included, while count() counts only filled slots.
	 */
	public int size() {
		return itemIds.length;
	}

	public int count() {
		int count = 0;
		for (int item : itemIds) {
			if (item != -1) {
				count++;
			}
		}
		return count;
	}
}
