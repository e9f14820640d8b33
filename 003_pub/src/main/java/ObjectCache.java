/*
 * Caches key-value pairs in a HashMap of SortKeyEntry records. The cache can optionally be capped
 * in size, and can optionally drop entries whose last access is older than a time-to-live. Each
 * entry sits in timeQueue, which expiry scans from its head. When a capacity is set, each entry
 * also sits in evictionQueue, whose head is dropped to make room when the map is full. Every
 * lookup and insert runs under the object's lock, first purges stale entries, and then re-stamps
 * the touched entry so both queues see its new access time. The file also carries unrelated static
 * helpers, such as turning loaded frame buffers into Sprite objects.
 */
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class ObjectCache {
	final Comparator comparator;
	/**
	 * Stored multiplied by one constant and read back multiplied by another; methods compare the
	 * read-back value with -1 to decide whether expiry applies at all.
	 */
	final long ttl;
	/**
	 * Scaled the same way as ttl; isBounded and the put methods compare the read-back value with
	 * -1 and with map.size().
	 */
	final int capacity;
	final FlagState policy;
	final Map map;
	/**
	 * Holds every cached entry, ordered by the comparator built for this cache; expiry only ever
	 * inspects its head.
	 */
	final IndexedPriorityQueue timeQueue;
	/**
	 * Null for unbounded caches, which is why every use of it in this class sits behind an
	 * isBounded check.
	 */
	final IndexedPriorityQueue evictionQueue;

	public ObjectCache(int capacity, FlagState policy) {
		// Passes -1 as the time-to-live, so caches built here never expire entries and evictStale
		// is skipped on every access.
		this(-1L, capacity, policy);
	}

	ObjectCache(long ttl, int capacity, FlagState policy) {
		this.comparator = new CacheComparator(this);
		this.ttl = ttl * 8776944332616003793L;
		this.capacity = capacity * 902700901;
		this.policy = policy;
		// A capacity of -1 means the cache has no size limit and no eviction queue.
		if(this.capacity * -1559954835 == -1) {
			this.map = new HashMap(64);
			this.timeQueue = new IndexedPriorityQueue(64, this.comparator);
			this.evictionQueue = null;
		} else {
			// A bounded cache needs a policy, because each refresh switches on policy.value to set
			// the entry's sortKey before adding it to evictionQueue.
			if(this.policy == null) {
				throw new IllegalArgumentException("");
			}

			this.map = new HashMap(this.capacity * -1559954835);
			this.timeQueue = new IndexedPriorityQueue(this.capacity * -1559954835, this.comparator);
			this.evictionQueue = new IndexedPriorityQueue(this.capacity * -1559954835);
		}

	}

	/**
	 * Returns null when PositionState.loadAndProcess reports failure. On success it builds one
	 * Sprite per frame from per-frame arrays held in static fields, copying the shared canvas size
	 * and each frame's offset and sub-image size.
	 */
	public static Sprite[] decodeSprites(Archive2 archive, int group, int file, int guard) {
		try {
			if(!PositionState.loadAndProcess(archive, group, file, (byte)-13)) {
				if(guard >= 532713194) {
					throw new IllegalStateException();
				}

				return null;
			} else {
				Sprite[] sprites = new Sprite[SpriteLoader.frameCount * -138984167];

				for(int index = 0; index < SpriteLoader.frameCount * -138984167; ++index) {
					if(guard >= 532713194) {
						throw new IllegalStateException();
					}

					Sprite sprite = new Sprite();
					sprites[index] = sprite;
					sprite.width = SpriteLoader.canvasWidth * -2021921949;
					sprite.height = SpriteLoader.canvasHeight * -1601557679;
					sprite.offsetX = SpriteLoader.xOffsets[index];
					sprite.spare = BitFields.spareInts[index];
					sprite.subWidth = Level3.counts[index];
					sprite.subHeight = Pathing.subHeights[index];
					int pixelCount = sprite.subWidth * sprite.subHeight;
					byte[] paletteIndices = SpriteLoader.pixelData[index];
					sprite.pixels = new int[pixelCount];

					for(int pixelIndex = 0; pixelIndex < pixelCount; ++pixelIndex) {
						// The & 255 turns the signed byte into a palette index from 0 to 255; a
						// stored byte of -1, for example, selects palette entry 255.
						sprite.pixels[pixelIndex] = SpriteLoader.palette[paletteIndices[pixelIndex] & 255];
					}
				}

				// The static buffers are released once copied, so another decode needs a fresh
				// successful load first.
				SpriteLoader.xOffsets = null;
				BitFields.spareInts = null;
				Level3.counts = null;
				Pathing.subHeights = null;
				SpriteLoader.palette = null;
				SpriteLoader.pixelData = null;
				return sprites;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "so.an(" + ')');
		}
	}

	public static void clearAll(ObjectCache cache) {
		if(cache == null) {
			cache.trimExpired();
		}

		// All three structures are cleared under the same lock, so no reader sees a queue holding
		// entries the map has lost.
		synchronized(cache) {
			cache.map.clear();
			cache.timeQueue.clear();
			if(cache.isBounded(1022137160)) {
				cache.evictionQueue.clear();
			}

		}
	}

	/**
	 * Static form of addEntry. An existing entry is first pulled out of both queues, and a bounded
	 * cache throws IllegalStateException if evictionQueue did not hold it. The entry is then
	 * re-stamped and re-queued.
	 */
	public static void addEntryTo(ObjectCache cache, SortKeyEntry entry, boolean isNew) {
		if(cache == null) {
			cache.hasCapacity();
		}

		if(!isNew) {
			cache.timeQueue.remove(entry);
			if(cache.isBounded(1285602909) && !cache.evictionQueue.remove(entry)) {
				throw new IllegalStateException("");
			}
		}

		entry.sequence = System.currentTimeMillis() * -3713983224303972085L;
		if(cache.isBounded(-1090021628)) {
			switch(cache.policy.value * -283230723) {
			case 0:
				entry.sortKey = entry.sequence * 2918260449884562867L;
				break;
			case 1:
				entry.sortKey += -4777078622399184463L;
			}

			cache.evictionQueue.add(entry);
		}

		cache.timeQueue.add(entry);
	}

	public static boolean isEnabled(UserSettings settings) {
		return settings.musicEnabled;
	}

	/**
	 * Static counterpart of fetch, with the same locking, expiry and refresh steps.
	 */
	public static Object getStatic(ObjectCache cache, Object key, int guard) {
		if(cache == null) {
			return cache.fetch(key, guard);
		} else {
			try {
				synchronized(cache) {
					if(cache.ttl * 2567931209999575089L != -1L) {
						if(guard >= -1983413406) {
							throw new IllegalStateException();
						}

						cache.evictStale(-989122165);
					}

					SortKeyEntry entry = (SortKeyEntry)cache.map.get(key);
					if(entry == null) {
						if(guard >= -1983413406) {
							throw new IllegalStateException();
						} else {
							return null;
						}
					} else {
						cache.refreshEntry(entry, false, 408374997);
						return entry.key;
					}
				}
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "so.aj(" + ')');
			}
		}
	}

	/**
	 * True whenever a capacity was given, matching isBounded and hasLimit.
	 */
	boolean hasCapacity() {
		return -1 != this.capacity * -1559954835;
	}

	public void clear(byte guard) {
		try {
			synchronized(this) {
				this.map.clear();
				this.timeQueue.clear();
				if(this.isBounded(1704690766)) {
					if(guard == 0) {
						throw new IllegalStateException();
					}

					this.evictionQueue.clear();
				}

			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "so.ac(" + ')');
		}
	}

	/**
	 * Replaces the value for an existing key and returns the old one, or inserts a new entry and
	 * returns null. Stale entries are purged first, so an expired key counts as absent.
	 */
	public Object put(Object key, Object value) {
		synchronized(this) {
			if(this.ttl * 2567931209999575089L != -1L) {
				this.evictStale(-989122165);
			}

			SortKeyEntry existing = (SortKeyEntry)this.map.get(key);
			if(existing != null) {
				// The entry's key field holds the cached value, and its value field holds the map
				// key, as the constructor call SortKeyEntry(value, key) below shows.
				Object previous = existing.key;
				existing.key = value;
				this.refreshEntry(existing, false, -133557608);
				return previous;
			} else {
				// Makes room only when the map is exactly full. With capacity 2 and keys A and B
				// cached, putting C evicts the head of evictionQueue from both the map and
				// timeQueue, so the size stays 2 after C is added.
				if(this.isBounded(1228221486) && this.map.size() == this.capacity * -1559954835) {
					SortKeyEntry evicted = (SortKeyEntry)this.evictionQueue.remove();
					this.map.remove(evicted.value);
					this.timeQueue.remove(evicted);
				}

				SortKeyEntry created = new SortKeyEntry(value, key);
				this.map.put(key, created);
				this.refreshEntry(created, true, -1104530973);
				return null;
			}
		}
	}

	/**
	 * Same expiry walk as evictStale, but without taking the lock; callers must already hold it.
	 * For example, with a ttl of 5000 at time 100000 the cutoff is 95000, so an entry stamped
	 * 94000 is removed and one stamped 96000 ends the walk.
	 */
	void removeExpired() {
		if(this.ttl * 2567931209999575089L == -1L) {
			throw new IllegalStateException("");
		} else {
			long cutoff = System.currentTimeMillis() - this.ttl * 2567931209999575089L;

			while(!this.timeQueue.isEmpty()) {
				SortKeyEntry entry = (SortKeyEntry)this.timeQueue.peek();
				if(entry.sequence * -6635221834971663709L >= cutoff) {
					return;
				}

				this.map.remove(entry.value);
				this.timeQueue.remove(entry);
				if(this.isBounded(-962332653)) {
					this.evictionQueue.remove(entry);
				}
			}

		}
	}

	/**
	 * Behaves the same as put: it replaces and returns the previous value, or evicts when full and
	 * inserts.
	 */
	public Object store(Object key, Object value) {
		synchronized(this) {
			if(this.ttl * 2567931209999575089L != -1L) {
				this.evictStale(-989122165);
			}

			SortKeyEntry existing = (SortKeyEntry)this.map.get(key);
			if(existing != null) {
				Object previous = existing.key;
				existing.key = value;
				this.refreshEntry(existing, false, -1035642466);
				return previous;
			} else {
				if(this.isBounded(-1509643116) && this.map.size() == this.capacity * -1559954835) {
					SortKeyEntry evicted = (SortKeyEntry)this.evictionQueue.remove();
					this.map.remove(evicted.value);
					this.timeQueue.remove(evicted);
				}

				SortKeyEntry created = new SortKeyEntry(value, key);
				this.map.put(key, created);
				this.refreshEntry(created, true, -1402482930);
				return null;
			}
		}
	}

	/**
	 * A successful lookup also refreshes the entry, so reading a value pushes back its expiry and
	 * updates its eviction position.
	 */
	public Object get(Object key) {
		synchronized(this) {
			if(this.ttl * 2567931209999575089L != -1L) {
				this.evictStale(-989122165);
			}

			SortKeyEntry entry = (SortKeyEntry)this.map.get(key);
			if(entry == null) {
				return null;
			} else {
				this.refreshEntry(entry, false, -1102348997);
				return entry.key;
			}
		}
	}

	public Object find(Object key) {
		synchronized(this) {
			if(this.ttl * 2567931209999575089L != -1L) {
				this.evictStale(-989122165);
			}

			SortKeyEntry entry = (SortKeyEntry)this.map.get(key);
			if(entry == null) {
				return null;
			} else {
				this.refreshEntry(entry, false, -1880896896);
				return entry.key;
			}
		}
	}

	/**
	 * Re-stamps an entry with the current time and re-inserts it into the queues. An entry that is
	 * already cached is removed from both queues first, so it is re-added with its new keys rather
	 * than changed while queued. In a bounded cache its absence from evictionQueue throws
	 * IllegalStateException.
	 */
	void refreshEntry(SortKeyEntry entry, boolean isNew, int guard) {
		RuntimeException caught;

		label50: {
			if(!isNew) {
				if(guard >= 1369021381) {
					return;
				}

				try {
					this.timeQueue.remove(entry);
					if(this.isBounded(-1230314249) && !this.evictionQueue.remove(entry)) {
						throw new IllegalStateException("");
					}
				} catch (RuntimeException e) {
					caught = e;
					break label50;
				}
			}

			try {
				// The access stamp is stored scaled by a constant and read back with a different
				// multiplier in the expiry checks.
				entry.sequence = System.currentTimeMillis() * -3713983224303972085L;
				if(this.isBounded(1945471980)) {
					if(guard >= 1369021381) {
						throw new IllegalStateException();
					}

					// Policy 0 derives sortKey from the new access stamp, and policy 1 adds a
					// fixed constant to sortKey on every touch. Any other policy value leaves
					// sortKey as it was.
					switch(this.policy.value * -283230723) {
					case 0:
						entry.sortKey = entry.sequence * 2918260449884562867L;
						break;
					case 1:
						entry.sortKey += -4777078622399184463L;
					}

					this.evictionQueue.add(entry);
				}

				// timeQueue is refilled after evictionQueue, so both hold the entry again before
				// the lock is released.
				this.timeQueue.add(entry);
				return;
			} catch (RuntimeException e) {
				caught = e;
			}
		}

		RuntimeException error = caught;
		throw ExceptionWrapper.wrap(error, "so.ai(" + ')');
	}

	/**
	 * Guarded lookup used by getStatic. It performs the same purge, lookup and refresh as get, and
	 * any exception is rewrapped with a tag.
	 */
	public Object fetch(Object key, int guard) {
		try {
			synchronized(this) {
				if(this.ttl * 2567931209999575089L != -1L) {
					if(guard >= -1983413406) {
						throw new IllegalStateException();
					}

					this.evictStale(-989122165);
				}

				SortKeyEntry entry = (SortKeyEntry)this.map.get(key);
				if(entry == null) {
					if(guard >= -1983413406) {
						throw new IllegalStateException();
					} else {
						return null;
					}
				} else {
					this.refreshEntry(entry, false, 408374997);
					return entry.key;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "so.aj(" + ')');
		}
	}

	/**
	 * Unlocked equivalent of refreshEntry without exception wrapping; the caller must hold the
	 * lock.
	 */
	void addEntry(SortKeyEntry entry, boolean isNew) {
		if(!isNew) {
			this.timeQueue.remove(entry);
			if(this.isBounded(1683329341) && !this.evictionQueue.remove(entry)) {
				throw new IllegalStateException("");
			}
		}

		entry.sequence = System.currentTimeMillis() * -3713983224303972085L;
		if(this.isBounded(-333310219)) {
			switch(this.policy.value * -283230723) {
			case 0:
				entry.sortKey = entry.sequence * 2918260449884562867L;
				break;
			case 1:
				entry.sortKey += -4777078622399184463L;
			}

			this.evictionQueue.add(entry);
		}

		this.timeQueue.add(entry);
	}

	// Drops every entry whose last access is older than the time-to-live.
	void evictStale(int guard) {
		RuntimeException caught;
		label56: {
			long now;
			long ttlValue;
			try {
				if(this.ttl * 2567931209999575089L == -1L) {
					throw new IllegalStateException("");
				}

				now = System.currentTimeMillis();
				ttlValue = this.ttl;
			} catch (RuntimeException e) {
				caught = e;
				break label56;
			}

			Long.signum(ttlValue);
			// Entries whose access stamp is before now minus the ttl are stale; at time 100000
			// with a ttl of 5000 the cutoff is 95000.
			long cutoff = now - ttlValue * 2567931209999575089L;

			while(true) {
				try {
					if(!this.timeQueue.isEmpty()) {
						if(guard == -989122165) {
							SortKeyEntry entry = (SortKeyEntry)this.timeQueue.peek();
							// The loop stops at the first head entry that is not stale, so it
							// removes stale entries only while they reach the head of timeQueue.
							if(entry.sequence * -6635221834971663709L < cutoff) {
								if(guard != -989122165) {
									throw new IllegalStateException();
								}

								// Each stale entry is taken out of the map and both queues
								// together, keeping all three in step.
								this.map.remove(entry.value);
								this.timeQueue.remove(entry);
								if(this.isBounded(766815693)) {
									if(guard != -989122165) {
										throw new IllegalStateException();
									}

									this.evictionQueue.remove(entry);
								}
								continue;
							}

							return;
						}

						throw new IllegalStateException();
					}

					return;
				} catch (RuntimeException e) {
					caught = e;
					break;
				}
			}
		}

		RuntimeException error = caught;
		throw ExceptionWrapper.wrap(error, "so.al(" + ')');
	}

	/**
	 * Same capacity test as hasCapacity and isBounded.
	 */
	boolean hasLimit() {
		return -1 != this.capacity * -1559954835;
	}

	/**
	 * Checked form of put, with the same purge, replace, evict and insert steps. A guard value of
	 * 8 or less throws IllegalStateException, which is then rewrapped.
	 */
	public Object putChecked(Object key, Object value, byte guard) {
		try {
			synchronized(this) {
				if(this.ttl * 2567931209999575089L != -1L) {
					if(guard <= 8) {
						throw new IllegalStateException();
					}

					this.evictStale(-989122165);
				}

				SortKeyEntry existing = (SortKeyEntry)this.map.get(key);
				if(existing != null) {
					if(guard <= 8) {
						throw new IllegalStateException();
					} else {
						Object previous = existing.key;
						existing.key = value;
						this.refreshEntry(existing, false, 1284068298);
						return previous;
					}
				} else if(this.isBounded(684871453) && this.map.size() == this.capacity * -1559954835) {
					if(guard <= 8) {
						throw new IllegalStateException();
					} else {
						SortKeyEntry evicted = (SortKeyEntry)this.evictionQueue.remove();
						this.map.remove(evicted.value);
						this.timeQueue.remove(evicted);
						SortKeyEntry created = new SortKeyEntry(value, key);
						this.map.put(key, created);
						this.refreshEntry(created, true, -88356329);
						return null;
					}
				} else {
					SortKeyEntry created = new SortKeyEntry(value, key);
					this.map.put(key, created);
					this.refreshEntry(created, true, -88356329);
					return null;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "so.an(" + ')');
		}
	}

	/**
	 * Another unlocked copy of the expiry walk; it throws IllegalStateException when the cache has
	 * no ttl.
	 */
	void trimExpired() {
		if(this.ttl * 2567931209999575089L == -1L) {
			throw new IllegalStateException("");
		} else {
			long cutoff = System.currentTimeMillis() - this.ttl * 2567931209999575089L;

			while(!this.timeQueue.isEmpty()) {
				SortKeyEntry entry = (SortKeyEntry)this.timeQueue.peek();
				if(entry.sequence * -6635221834971663709L >= cutoff) {
					return;
				}

				this.map.remove(entry.value);
				this.timeQueue.remove(entry);
				if(this.isBounded(183556913)) {
					this.evictionQueue.remove(entry);
				}
			}

		}
	}

	/**
	 * Reports whether a capacity limit exists, and with it whether evictionQueue is non-null.
	 */
	boolean isBounded(int guard) {
		try {
			boolean bounded;
			if(-1 != this.capacity * -1559954835) {
				if(guard == 487450423) {
					throw new IllegalStateException();
				}

				bounded = true;
			} else {
				bounded = false;
			}

			return bounded;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "so.ap(" + ')');
		}
	}

	/**
	 * Same insert-or-replace logic as put, including eviction of the evictionQueue head when the
	 * map is full.
	 */
	public Object set(Object key, Object value) {
		synchronized(this) {
			if(this.ttl * 2567931209999575089L != -1L) {
				this.evictStale(-989122165);
			}

			SortKeyEntry existing = (SortKeyEntry)this.map.get(key);
			if(existing != null) {
				Object previous = existing.key;
				existing.key = value;
				this.refreshEntry(existing, false, 306341951);
				return previous;
			} else {
				if(this.isBounded(1535609633) && this.map.size() == this.capacity * -1559954835) {
					SortKeyEntry evicted = (SortKeyEntry)this.evictionQueue.remove();
					this.map.remove(evicted.value);
					this.timeQueue.remove(evicted);
				}

				SortKeyEntry created = new SortKeyEntry(value, key);
				this.map.put(key, created);
				this.refreshEntry(created, true, -1357588492);
				return null;
			}
		}
	}

	/**
	 * Unlocked expiry walk identical to removeExpired; the walk stops at the first entry that is
	 * still fresh.
	 */
	void purgeExpired() {
		if(this.ttl * 2567931209999575089L == -1L) {
			throw new IllegalStateException("");
		} else {
			long cutoff = System.currentTimeMillis() - this.ttl * 2567931209999575089L;

			while(!this.timeQueue.isEmpty()) {
				SortKeyEntry entry = (SortKeyEntry)this.timeQueue.peek();
				if(entry.sequence * -6635221834971663709L >= cutoff) {
					return;
				}

				this.map.remove(entry.value);
				this.timeQueue.remove(entry);
				if(this.isBounded(-1017859471)) {
					this.evictionQueue.remove(entry);
				}
			}

		}
	}

	/**
	 * Another copy of put: it returns the previous value on replace, and null on insert.
	 */
	public Object putValue(Object key, Object value) {
		synchronized(this) {
			if(this.ttl * 2567931209999575089L != -1L) {
				this.evictStale(-989122165);
			}

			SortKeyEntry existing = (SortKeyEntry)this.map.get(key);
			if(existing != null) {
				Object previous = existing.key;
				existing.key = value;
				this.refreshEntry(existing, false, -95014947);
				return previous;
			} else {
				if(this.isBounded(1970360839) && this.map.size() == this.capacity * -1559954835) {
					SortKeyEntry evicted = (SortKeyEntry)this.evictionQueue.remove();
					this.map.remove(evicted.value);
					this.timeQueue.remove(evicted);
				}

				SortKeyEntry created = new SortKeyEntry(value, key);
				this.map.put(key, created);
				this.refreshEntry(created, true, -806023445);
				return null;
			}
		}
	}

	/**
	 * Identical expiry walk; an empty timeQueue ends it immediately.
	 */
	void expireEntries() {
		if(this.ttl * 2567931209999575089L == -1L) {
			throw new IllegalStateException("");
		} else {
			long cutoff = System.currentTimeMillis() - this.ttl * 2567931209999575089L;

			while(!this.timeQueue.isEmpty()) {
				SortKeyEntry entry = (SortKeyEntry)this.timeQueue.peek();
				if(entry.sequence * -6635221834971663709L >= cutoff) {
					return;
				}

				this.map.remove(entry.value);
				this.timeQueue.remove(entry);
				if(this.isBounded(-688686307)) {
					this.evictionQueue.remove(entry);
				}
			}

		}
	}

	/**
	 * Unlocked copy of refreshEntry's steps: it dequeues an existing entry, stamps the time,
	 * applies the policy to sortKey, and re-queues the entry.
	 */
	void updateEntry(SortKeyEntry entry, boolean isNew) {
		if(!isNew) {
			this.timeQueue.remove(entry);
			if(this.isBounded(-1329928638) && !this.evictionQueue.remove(entry)) {
				throw new IllegalStateException("");
			}
		}

		entry.sequence = System.currentTimeMillis() * -3713983224303972085L;
		if(this.isBounded(851957700)) {
			switch(this.policy.value * -283230723) {
			case 0:
				entry.sortKey = entry.sequence * 2918260449884562867L;
				break;
			case 1:
				entry.sortKey += -4777078622399184463L;
			}

			this.evictionQueue.add(entry);
		}

		this.timeQueue.add(entry);
	}
}
