package unnamed;

/**
 * Holds up to capacity nodes by key. Nodes sit in a hash table by key and in a use order through
 * their second links; a hit moves the node to the back of that order, and a put into a full cache
 * drops the node at the front, the one used longest ago.
 */
public final class LruCache {
	final int capacity;
	int remaining;
	final IndexedHashTable table;
	final NodeList order = new NodeList();

	public LruCache(int capacity) {
		this.capacity = capacity;
		this.remaining = capacity;
		int buckets = 1;
		while (buckets + buckets < capacity) {
			buckets += buckets;
		}
		this.table = new IndexedHashTable(buckets);
	}

	public static LinkedNode get(LruCache cache, long key) {
		LinkedNode node = (LinkedNode) cache.table.findNode(key);
		if (node != null) {
			cache.order.addLast(node);
		}
		return node;
	}

	public void remove(long key) {
		LinkedNode node = (LinkedNode) table.findNode(key);
		if (node != null) {
			node.unlink();
			node.unlink2();
			remaining++;
		}
	}

	public void put(LinkedNode node, long key) {
		if (remaining == 0) {
			LinkedNode oldest = NodeList.pollFirst(order);
			oldest.unlink();
		} else {
			remaining--;
		}
		table.addNode(node, key);
		order.addLast(node);
	}

	public void clear() {
		order.clear();
		table.wipe();
		remaining = capacity;
	}
}
