/*
 * A size-bounded least-recently-used cache keyed by long values, holding each value in a strong or
 * a soft entry. Each entry sits in two structures: index finds it by key, and lruList orders
 * entries with the most recently put or read one at the tail. A read moves its entry to the tail,
 * resets the age stored in the node's key field and turns a soft entry back into a strong one. A
 * put charges freeSpace and evicts from the head until the new size fits. Strong entries become
 * soft only when expireStale ages them.
 */
package unnamed;

public final class ObjectCache {

	/**
	 * Called with each evicted entry's reference during a put, which can be null for a soft entry
	 * whose value was cleared; clear and evictKey never call it.
	 */
	EvictionListener listener;
	NodeList lruList;
	/**
	 * Total size units; freeSpace is capacity minus the sizes of the entries held, and it goes
	 * negative only inside a put until eviction brings it back.
	 */
	int capacity;
	int freeSpace;
	IndexedHashTable index;

	public ObjectCache(int capacity) {
		this(capacity, capacity);
	}

	public ObjectCache(int capacity, int slotCount) {
		lruList = new NodeList();
		this.capacity = capacity;
		this.freeSpace = capacity;
		// E.g. capacity 100 with slotCount 100 gives 64, because doubling stops once 128 would
		// reach 100; capacity 5 gives 4, and capacity 1 or 2 gives 1.
		int tableSize = 1;

		// doubles the table size while it stays below capacity and slotCount
		for (; tableSize + tableSize < capacity && tableSize < slotCount; tableSize += tableSize) {
			;
		}

		index = new IndexedHashTable(tableSize);
	}

	public static Object findStatic(ObjectCache self, long key) {
		if (self == null) {
			return self.getRecordTouch(key);
		} else {
			// For a non-null cache this follows the same steps as getRecord.
			CacheNode entry = (CacheNode) self.index.findNode(key);
			if (entry == null) {
				return null;
			} else {
				Object value = entry.getReference();
				if (value == null) {
					StartSongTask.unlinkNode(entry);
					entry.unlink2();
					self.freeSpace += entry.size;
					return null;
				} else {
					if (entry.isReferenceOnly()) {
						CacheNode strong = new StrongCacheEntry(value, entry.size);
						self.index.addNode(strong, entry.hash);
						self.lruList.addLast(strong);
						strong.key = 0L;
						StartSongTask.unlinkNode(entry);
						entry.unlink2();
					} else {
						self.lruList.addLast(entry);
						entry.key = 0L;
					}

					return value;
				}
			}
		}
	}

	/**
	 * Same lookup and promotion as getRecord, run on self.
	 */
	public static Object findStaticAlt(ObjectCache self, long key) {
		CacheNode entry = (CacheNode) self.index.findNode(key);
		if (entry == null) {
			return null;
		} else {
			Object value = entry.getReference();
			if (value == null) {
				StartSongTask.unlinkNode(entry);
				entry.unlink2();
				self.freeSpace += entry.size;
				return null;
			} else {
				if (entry.isReferenceOnly()) {
					CacheNode strong = new StrongCacheEntry(value, entry.size);
					self.index.addNode(strong, entry.hash);
					self.lruList.addLast(strong);
					strong.key = 0L;
					StartSongTask.unlinkNode(entry);
					entry.unlink2();
				} else {
					self.lruList.addLast(entry);
					entry.key = 0L;
				}

				return value;
			}
		}
	}

	// test whether caching soft or hard object reference
	public Object getRecord(long key) {
		// A missing key returns null and changes nothing.
		final CacheNode entry = (CacheNode) this.index.findNode(key);
		if (entry == null) {
			return null;
		}
		final Object value = entry.getReference();
		// A cleared reference means the value is gone: the entry is unlinked, its size is returned
		// to freeSpace and the read acts as a miss.
		if (value == null) {
			StartSongTask.unlinkNode(entry);
			entry.unlink2();
			this.freeSpace += entry.size;
			return null;
		}
		// A soft hit is replaced by a new strong entry of the same size under the same hash and
		// appended at the tail. freeSpace is unchanged because the size only moves from one entry
		// to the other, and the new entry is added before the old one is unlinked.
		if (entry.isReferenceOnly()) {
			final CacheNode strong = new StrongCacheEntry(value, entry.size);
			this.index.addNode(strong, entry.hash);
			this.lruList.addLast(strong);
			strong.key = 0L;
			StartSongTask.unlinkNode(entry);
			entry.unlink2();
			return value;
		}
		// A strong hit moves to the tail and its age restarts at 0, so expireStale counts its
		// passes from this read.
		this.lruList.addLast(entry);
		entry.key = 0L;
		return value;
	}

	// test whether caching soft or hard object reference
	public Object getRecordAlt(long key) {
		final CacheNode entry = (CacheNode) this.index.findNode(key);
		if (entry == null) {
			return null;
		}
		final Object value = entry.getReference();
		if (value == null) {
			StartSongTask.unlinkNode(entry);
			entry.unlink2();
			this.freeSpace += entry.size;
			return null;
		}
		if (entry.isReferenceOnly()) {
			final CacheNode strong = new StrongCacheEntry(value, entry.size);
			this.index.addNode(strong, entry.hash);
			this.lruList.addLast(strong);
			strong.key = 0L;
			StartSongTask.unlinkNode(entry);
			entry.unlink2();
			return value;
		}
		this.lruList.addLast(entry);
		entry.key = 0L;
		return value;
	}

	// test whether caching soft or hard object reference
	public Object getRecordTouch(long key) {
		// Follows getRecord's steps but goes through takeNode, getValue, putNode and remove
		// instead of findNode, getReference, addNode and unlink2.
		final CacheNode entry = (CacheNode) this.index.takeNode(key);
		if (entry == null) {
			return null;
		}
		final Object value = entry.getValue();
		if (value == null) {
			StartSongTask.unlinkNode(entry);
			entry.unlink2();
			this.freeSpace += entry.size;
			return null;
		}
		if (entry.isReferenceOnly()) {
			final CacheNode strong = new StrongCacheEntry(value, entry.size);
			this.index.putNode(strong, entry.hash);
			this.lruList.addLast(strong);
			strong.key = 0L;
			StartSongTask.unlinkNode(entry);
			entry.remove();
			return value;
		}
		this.lruList.addLast(entry);
		entry.key = 0L;
		return value;
	}

	// test whether caching soft or hard object reference
	public Object getRecordCopy(long key) {
		final CacheNode entry = (CacheNode) this.index.findNode(key);
		if (entry == null) {
			return null;
		}
		final Object value = entry.getReference();
		if (value == null) {
			StartSongTask.unlinkNode(entry);
			entry.unlink2();
			this.freeSpace += entry.size;
			return null;
		}
		if (entry.isReferenceOnly()) {
			final CacheNode strong = new StrongCacheEntry(value, entry.size);
			this.index.addNode(strong, entry.hash);
			this.lruList.addLast(strong);
			strong.key = 0L;
			StartSongTask.unlinkNode(entry);
			entry.unlink2();
			return value;
		}
		this.lruList.addLast(entry);
		entry.key = 0L;
		return value;
	}

	/**
	 * A missing key yields null, which releaseNodeC ignores, so evicting an absent key does
	 * nothing and no listener is called.
	 */
	void evictKey(long key) {
		final CacheNode version = (CacheNode) this.index.findNode(key);
		this.releaseNodeC(version);
	}

	void evictKeyAlt(long key) {
		final CacheNode version = (CacheNode) this.index.findNode(key);
		this.releaseNodeC(version);
	}

	void evictKeyB(long key) {
		final CacheNode version = (CacheNode) this.index.findNode(key);
		this.releaseNodeC(version);
	}

	void evictKeyC(long key) {
		final CacheNode version = (CacheNode) this.index.findNode(key);

		// 일단은 cache 에서지워주는 기능.
		this.releaseNodeC(version);
	}

	// 리스트와 index 에서 node 를 제거하고 그 크기만큼 freeSpace 를 돌려준다
	void releaseNode(CacheNode cacheNode) {
		if ((cacheNode != null)) {
			StartSongTask.unlinkNode(cacheNode);
			cacheNode.unlink2();
			this.freeSpace += cacheNode.size;
		}
	}

	void releaseNodeAlt(CacheNode cacheNode) {
		if ((cacheNode != null)) {
			StartSongTask.unlinkNode(cacheNode);
			cacheNode.unlink2();
			this.freeSpace += cacheNode.size;
		}
	}

	void releaseNodeB(CacheNode cacheNode) {
		if ((cacheNode != null)) {
			StartSongTask.unlinkNode(cacheNode);
			cacheNode.unlink2();
			this.freeSpace += cacheNode.size;
		}
	}

	void releaseNodeC(CacheNode cacheNode) {
		if ((cacheNode != null)) {
			StartSongTask.unlinkNode(cacheNode);
			cacheNode.unlink2();
			this.freeSpace += cacheNode.size;
		}
	}

	/**
	 * Each entry put this way counts as size 1, so capacity then limits the number of entries.
	 */
	public void put(Object value, long key) {
		this.putWithSize(value, key, 1);
	}

	public void putOne(Object value, long key) {
		this.putWithSize(value, key, 1);
	}

	public void putTwo(Object value, long key) {
		this.putWithSize(value, key, 1);
	}

	public void putThree(Object value, long key) {
		this.putWithSize(value, key, 1);
	}

	public void putFour(Object value, long key) {
		this.putWithSize(value, key, 1);
	}

	/**
	 * For a non-null self this does the same steps as putWithSize.
	 */
	public static void putStatic(ObjectCache self, Object value, long key, int size) {
		if (self == null) {
			self.expireStaleAlt(size);
			return;
		}
		// size 가 수용되는 Capacity 를 넘어버렸을경우 -> IllegalStateException
		if (size > self.capacity) {
			throw new IllegalStateException();
		}

		// 같은 key 의 기존 node 를 제거
		self.evictKeyB(key);

		self.freeSpace -= size;

		while (self.freeSpace < 0) {
			CacheNode stale = (CacheNode) self.lruList.pollFirstInstance(); // 리스트의 맨 첫번째 부분.
			if (stale == null) {
				throw new RuntimeException("");
			} else {
				stale.isReferenceOnly();
				self.releaseNodeC(stale);
				EvictionListener listener1 = self.listener;
				if (listener1 != null) {
					listener1.onEvict(stale.getReference());
				}
			}
		}

		CacheNode node = new StrongCacheEntry(value, size); // newly created node
		self.index.addNode(node, key);
		self.lruList.addLast(node);
		node.key = 0L;
	}

	public void putSized(Object value, long key, int size) {
		// size 가 수용되는 Capacity 를 넘어버렸을경우 -> IllegalStateException
		if (size > this.capacity) {
			throw new IllegalStateException();
		} else {

			// 같은 key 의 기존 node 를 제거
			this.evictKeyB(key);

			this.freeSpace -= size;

			while (this.freeSpace < 0) {

				// 리스트의 맨 첫번째 부분. 
				CacheNode stale = (CacheNode) this.lruList.pollFirstInstance();
				if (stale == null) {
					throw new RuntimeException("");
				}

				stale.isReferenceOnly();
				this.releaseNodeC(stale);
				EvictionListener listener = this.listener;
				if (listener != null) {
					listener.onEvict(stale.getReference());
				}
			}

			CacheNode node = new StrongCacheEntry(value, size); // newly created node
			this.index.addNode(node, key);
			this.lruList.addLast(node);
			node.key = 0L;
		}
	}

	public void putWithSize(Object value, long key, int size) {
		// size 가 수용되는 Capacity 를 넘어버렸을경우 -> IllegalStateException
		if (size > this.capacity) {
			throw new IllegalStateException();
		} else {

			// 같은 key 의 기존 node 를 제거
			this.evictKeyB(key);

			// Charging first can push freeSpace negative, and the loop then evicts from the head,
			// the least recently used end; e.g. capacity 10, freeSpace 3 and size 5 leave -2, and
			// evicting head entries of sizes 1 and 2 brings it to 1 and stops the loop.
			this.freeSpace -= size;

			while (this.freeSpace < 0) {

				// 리스트의 맨 첫번째 부분. 
				CacheNode stale = (CacheNode) this.lruList.pollFirstInstance();
				// If the list is empty while freeSpace is still negative, the put fails with an
				// empty-message RuntimeException; the old entry for key stays removed and
				// freeSpace stays charged.
				if (stale == null) {
					throw new RuntimeException("");
				}

				stale.isReferenceOnly();
				this.releaseNodeC(stale);
				EvictionListener listener = this.listener;
				if (listener != null) {
					// The listener runs after the entry is unlinked and receives its reference,
					// which is null for a cleared soft entry.
					listener.onEvict(stale.getReference());
				}
			}

			// The new entry starts strong, with age 0, at the tail, indexed under key.
			CacheNode node = new StrongCacheEntry(value, size); // newly created node
			this.index.addNode(node, key);
			this.lruList.addLast(node);
			node.key = 0L;
		}
	}

	public void putWithSizeAlt(Object value, long key, int size) {
		// size 가 수용되는 Capacity 를 넘어버렸을경우 -> IllegalStateException
		if (size > this.capacity) {
			throw new IllegalStateException();
		} else {

			// 같은 key 의 기존 node 를 제거
			this.evictKeyB(key);

			this.freeSpace -= size;

			while (this.freeSpace < 0) {

				// 리스트의 맨 첫번째 부분. 
				CacheNode stale = (CacheNode) this.lruList.pollFirstInstance();
				if (stale == null) {
					throw new RuntimeException("");
				}

				stale.isReferenceOnly();
				this.releaseNodeC(stale);
				EvictionListener listener = this.listener;
				if (listener != null) {
					listener.onEvict(stale.getReference());
				}
			}

			CacheNode node = new StrongCacheEntry(value, size); // newly created node
			this.index.addNode(node, key);
			this.lruList.addLast(node);
			node.key = 0L;
		}
	}

	public void putWithSizeB(Object value, long key, int size) {
		// size 가 수용되는 Capacity 를 넘어버렸을경우 -> IllegalStateException
		if (size > this.capacity) {
			throw new IllegalStateException();
		} else {

			// 같은 key 의 기존 node 를 제거
			this.evictKeyB(key);

			this.freeSpace -= size;

			while (this.freeSpace < 0) {

				// 리스트의 맨 첫번째 부분. 
				CacheNode stale = (CacheNode) this.lruList.pollFirstInstance();
				if (stale == null) {
					throw new RuntimeException("");
				}

				stale.isReferenceOnly();
				this.releaseNodeC(stale);
				EvictionListener listener = this.listener;
				if (listener != null) {
					listener.onEvict(stale.getReference());
				}
			}

			CacheNode node = new StrongCacheEntry(value, size); // newly created node
			this.index.addNode(node, key);
			this.lruList.addLast(node);
			node.key = 0L;
		}
	}

	// drops cleared soft entries and turns strong entries older than maxSize into soft entries
	public void expireStale(int maxSize) {
		for (CacheNode node = (CacheNode) this.lruList.headNodeAlt2(); node != null; node = (CacheNode) this.lruList.nextInstance()) {
			if (node.isReferenceOnly()) {

				if (node.getReference() == null) {
					StartSongTask.unlinkNode(node);
					node.unlink2();
					this.freeSpace += node.size;
				}
			} else {
				// Each pass adds one to a strong entry's age; with maxSize 3, an entry not read or
				// put since then becomes soft on the fourth pass, when its age of 4 exceeds 3.
				if (++node.key > maxSize) {
					// The soft replacement keeps the size and hash, so freeSpace is unchanged, and
					// it is linked into the list through the old node before that node is
					// unlinked.
					CacheNode soft = new SoftCacheEntry(node.getReference(), node.size);
					this.index.addNode(soft, node.hash);
					NodeList.linkFirstNode(soft, node);
					StartSongTask.unlinkNode(node);
					node.unlink2();
				}
			}

		}

	}

	// drops cleared soft entries and turns strong entries older than maxSize into soft entries
	public void expireStaleAlt(int maxSize) {
		for (CacheNode node = (CacheNode) this.lruList.headNodeAlt2(); node != null; node = (CacheNode) this.lruList.nextInstance()) {
			if (node.isReferenceOnly()) {

				if (node.getReference() == null) {
					StartSongTask.unlinkNode(node);
					node.unlink2();
					this.freeSpace += node.size;
				}
			} else {
				if (++node.key > maxSize) {
					CacheNode soft = new SoftCacheEntry(node.getReference(), node.size);
					this.index.addNode(soft, node.hash);
					NodeList.linkFirstNode(soft, node);
					StartSongTask.unlinkNode(node);
					node.unlink2();
				}
			}

		}

	}

	// drops cleared soft entries and turns strong entries older than maxSize into soft entries
	public void expireStaleB(int maxSize) {
		for (CacheNode node = (CacheNode) this.lruList.headNodeAlt2(); node != null; node = (CacheNode) this.lruList.nextInstance()) {
			if (node.isReferenceOnly()) {

				if (node.getReference() == null) {
					StartSongTask.unlinkNode(node);
					node.unlink2();
					this.freeSpace += node.size;
				}
			} else {
				if (++node.key > maxSize) {
					CacheNode soft = new SoftCacheEntry(node.getReference(), node.size);
					this.index.addNode(soft, node.hash);
					NodeList.linkFirstNode(soft, node);
					StartSongTask.unlinkNode(node);
					node.unlink2();
				}
			}

		}

	}

	/**
	 * Resets the accounting to an empty cache without calling the listener for the entries
	 * dropped.
	 */
	public void clear() {
		NodeList.clearList(this.lruList);
		this.index.clear();
		this.freeSpace = this.capacity;
	}

	public void clearAll() {
		NodeList.clearList(this.lruList);
		this.index.clear();
		this.freeSpace = this.capacity;
	}

	public static void assignHandle(Npc entity, Context2 handle) {
		if (entity == null) {
			entity.setPrimarySequence(handle, 0);
		}

		// The handle is stored directly without going through setPrimarySequence.
		entity.primarySequence = handle;
	}

	public static Model3 decompressBuffer(Model3 model, boolean faceType) {
		if (model == null) {
			model.resetBounds();
		}

		// The copy goes into the shared sequence scratch model, whose face alphas only grow, with
		// 100 of headroom; they are shared with the model instead when faceType is true.
		return Model3.copyForSequence(model, faceType);
	}

}
