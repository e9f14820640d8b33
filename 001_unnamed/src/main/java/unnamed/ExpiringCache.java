/*
 * Keeps a synchronized key-to-value cache in which each value sits in a PriorityEntry held in
 * three structures: the entries map, expiryQueue ordered by ExpiryComparator, and, only when
 * bounded, insertionOrder. Every get and put variant locks the cache, runs evictExpired when a ttl
 * is set, looks the key up, and re-stamps any hit or new entry through updateEntry. updateEntry
 * takes the entry out of both queues, sets its time-based sequence, adjusts its priority by the
 * config policy, and adds it back. A put on a new key to a full bounded cache first drops the head
 * of insertionOrder. The static decodeFrames is separate: it turns palette-indexed sprite buffers
 * from CacheHeader into Frame2 objects.
 */
package unnamed;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class ExpiringCache {

	/**
	 * Passes this cache to ExpiryComparator, which then defines the order of expiryQueue.
	 */
	final Comparator comparator = new ExpiryComparator(this);
	/**
	 * Stored multiplied by a constant; every reader multiplies by another constant and compares
	 * the result with -1L to decide whether expiry runs at all.
	 */
	final long ttl;
	/**
	 * Stored multiplied by a constant; isLimited and the put variants multiply it again before
	 * comparing it with -1 or with the map size.
	 */
	final int maxSize;
	final ToggleState config;
	
	final Map entries;
	final PriorityQueue2 expiryQueue;
	final PriorityQueue2 insertionOrder;

	/**
	 * The raw maxSize chooses the layout. -1 gives an unbounded cache with capacity 64, no
	 * insertionOrder and no need for config. Any other value requires a non-null config. A
	 * negative value other than -1 makes the HashMap constructor throw IllegalArgumentException.
	 */
	ExpiringCache(long ttl, int maxSize, ToggleState config) {
		this.ttl = 8776944332616003793L * ttl;
		this.maxSize = 902700901 * maxSize;
		this.config = config;

		if (maxSize == -1) {
			this.entries = new HashMap(64);
			this.expiryQueue = new PriorityQueue2(64, comparator);
			this.insertionOrder = null;
		} else {
			if (config == null) {
				throw new IllegalArgumentException("");
			}
			this.entries = new HashMap(maxSize);
			this.expiryQueue = new PriorityQueue2(maxSize, comparator);
			this.insertionOrder = new PriorityQueue2(maxSize);
		}
	}

	public ExpiringCache(int maxSize, ToggleState config) {
		// Passes -1L for ttl, so caches built this way take their expiry setting from that value.
		this(-1L, maxSize, config);
	}

	/**
	 * Returns null when loading fails and configPointer is below 532713194; otherwise builds one
	 * Frame2 per sprite from the static CacheHeader buffers.
	 */
	public static Frame2[] decodeFrames(Archive binds, int wordWrap, int initialX, int configPointer) {
		try {
			if (!PointState.loadVerified(binds, wordWrap, initialX, (byte) -13)) {
				if (configPointer < 532713194) {
					return null;
				} else {
					throw new IllegalStateException();
				}
			} else {
				// The sprite count is also stored scaled, so both the array length and the loop
				// bound multiply it by the same constant.
				Frame2[] renderData = new Frame2[CacheHeader.count * -138984167];

				for (int i = 0; i < CacheHeader.count * -138984167; i++) {
					if (configPointer < 532713194) {
						Frame2 frame = new Frame2();
						renderData[i] = frame;
						frame.maxWidth = -2021921949 * CacheHeader.width;
						frame.maxHeight = CacheHeader.height * -1601557679;
						frame.offsetX = CacheHeader.xOffsets[i];
						frame.offsetY = BitPacker.spriteYOffsets[i];
						frame.width = Level2.spriteWidths[i];
						frame.height = EntryCodec.spriteHeights[i];
						// Each frame copies its offsets and size from parallel static arrays at
						// the same index i, so those arrays must hold at least count entries.
						int pixelCount = frame.width * frame.height;
						byte[] indices = CacheHeader.pixelData[i];
						frame.pixels = new int[pixelCount];

						// map palette indices to colours
						for (int j = 0; j < pixelCount; j++) {
							// The & 255 turns the signed byte into an index from 0 to 255, so a
							// stored byte of -1 reads palette[255].
							frame.pixels[j] = CacheHeader.palette[indices[j] & 255];
						}
					} else {
						throw new IllegalStateException();
					}
				}

				// The static buffers are dropped only after every frame is built. Each Frame2
				// keeps its own pixels array, so the returned frames do not depend on these
				// buffers.
				CacheHeader.xOffsets = null;
				BitPacker.spriteYOffsets = null;
				Level2.spriteWidths = null;
				EntryCodec.spriteHeights = null;
				CacheHeader.palette = null;
				CacheHeader.pixelData = null;
				return renderData;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "so.an()");
		}
	}

	boolean hasMaxSize() {
		return -1 != -1559954835 * maxSize;
	}

	boolean isBounded() {
		return -1 != -1559954835 * maxSize;
	}

	/**
	 * Gives the same answer as hasMaxSize and isBounded. On a bounded cache, a guard of 487450423
	 * throws; every caller shown passes other values.
	 */
	boolean isLimited(int guard) {
		try {
			if (-1 != -1559954835 * maxSize) {
				if (guard == 487450423) {
					throw new IllegalStateException();
				}
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "so.ap()");
		}
	}

	public static Object getFrom(ExpiringCache expireCache, Object key, int i) {
		if (expireCache == null) {
			return expireCache.getChecked(key, i);
		}

		try {
			synchronized (expireCache) {
				// The guard i must be below -1983413406 on the expiry path and on a miss, or
				// IllegalStateException is thrown; a hit with no ttl never checks it.
				long expirenessFlag = expireCache.ttl * 2567931209999575089L;
				
				
				if (-1L != expirenessFlag) {
					if (i >= -1983413406) {
						throw new IllegalStateException();
					}
					
					// Expiry runs before the lookup, so a key whose entry is past its ttl reads as
					// missing rather than returning a stale value.
					expireCache.evictExpired(-989122165);
				}

				PriorityEntry priorityEntry = (PriorityEntry) expireCache.entries.get(key);
				
				// exit early if the key wasn't found
				if (priorityEntry == null) {
					if (i >= -1983413406) {
						throw new IllegalStateException();
					}
					
					return null;
				}
				
				// A hit is re-stamped, so reading an entry resets its expiry time and, when
				// bounded, moves it in insertionOrder.
				expireCache.updateEntry(priorityEntry, false, 408374997);
				
				return priorityEntry.value;
			}
		} catch (RuntimeException runtimeEx) {
			throw ErrorWrapper.wrap(runtimeEx, "so.aj()");
		}
	}

	public Object get(Object key) {
		synchronized (this) {
			long expirenessFlag = ttl * 2567931209999575089L;
			
			if (-1L != expirenessFlag) {
				evictExpired(-989122165);
			}

			PriorityEntry priorityEntry = (PriorityEntry) entries.get(key);
			
			if (priorityEntry == null) {
				return null;
			}
			
			updateEntry(priorityEntry, false, -1102348997);
			
			return priorityEntry.value;
		}
	}

	public Object fetch(Object key) {
		synchronized (this) {
			long expirenessFlag = ttl * 2567931209999575089L;
			if (-1L != expirenessFlag) {
				evictExpired(-989122165);
			}

			PriorityEntry priorityEntry = (PriorityEntry) entries.get(key);
			
			if (priorityEntry == null) {
				return null;
			}
			
			updateEntry(priorityEntry, false, -1880896896);
			
			return priorityEntry.value;
		}
	}

	/**
	 * Works like getFrom on this instance: the same depth guard applies, and failures are wrapped
	 * with the same tag.
	 */
	public Object getChecked(Object key, int depth) {
		try {
			synchronized (this) {
				long expirenessFlag = ttl * 2567931209999575089L;
				if (-1L != expirenessFlag) {
					if (depth >= -1983413406) {
						throw new IllegalStateException();
					}
					evictExpired(-989122165);
				}
				PriorityEntry priorityEntry = (PriorityEntry) entries.get(key);
				
				if (priorityEntry == null) {
					if (depth >= -1983413406) {
						throw new IllegalStateException();
					}
					return null;
				}
				updateEntry(priorityEntry, false, 408374997);
				return priorityEntry.value;
			}
		} catch (RuntimeException runtimeEx) {
			throw ErrorWrapper.wrap(runtimeEx, "so.aj()");
		}
	}

	/**
	 * Returns the previous value for an existing key and null for a new one, so a null result can
	 * also mean the old value was null. putValue, store and replace follow the same steps.
	 */
	public Object put(Object key, Object value) {
		synchronized (this) {
			long expirenessFlag = ttl * 2567931209999575089L;
			if (-1L != expirenessFlag) {
				evictExpired(-989122165);
			}
			PriorityEntry priorityEntry = (PriorityEntry) entries.get(key);
			if (priorityEntry != null) {
				Object oldValue = priorityEntry.value;
				priorityEntry.value = value;
				updateEntry(priorityEntry, false, -133557608);
				return oldValue;
			} else {
				// Eviction happens only when the map is exactly at capacity. For example, with
				// maxSize 2 holding A and B, putting C removes whichever entry heads
				// insertionOrder from all three structures before C is added.
				if (isLimited(1228221486) && entries.size() == maxSize * -1559954835) {
					PriorityEntry evicted = (PriorityEntry) insertionOrder
							.remove();
					entries.remove(evicted.key);
					expiryQueue.remove(evicted);
				}
				PriorityEntry created = new PriorityEntry(value,
						key);
				entries.put(key, created);
				// true tells updateEntry to skip removal from the queues, since a new entry has
				// not been queued yet.
				updateEntry(created, true, -1104530973);
				return null;
			}
		}
	}

	public Object putValue(Object key, Object value) {
		synchronized (this) {
			long expirenessFlag = ttl * 2567931209999575089L;
			if (-1L != expirenessFlag) {
				evictExpired(-989122165);
			}

			PriorityEntry priorityEntry = (PriorityEntry) entries
					.get(key);
			if (priorityEntry != null) {
				Object oldValue = priorityEntry.value;
				priorityEntry.value = value;
				updateEntry(priorityEntry, false, -1035642466);
				return oldValue;
			} else {
				if (isLimited(-1509643116) && entries.size() == maxSize * -1559954835) {
					PriorityEntry evicted = (PriorityEntry) insertionOrder
							.remove();
					entries.remove(evicted.key);
					expiryQueue.remove(evicted);
				}

				PriorityEntry created = new PriorityEntry(value,
						key);
				entries.put(key, created);
				updateEntry(created, true, -1402482930);
				return null;
			}
		}
	}

	public Object putChecked(Object key, Object value, byte depth) {
		try {
			synchronized (this) {
				long expirenessFlag = ttl * 2567931209999575089L;
				if (-1L != expirenessFlag) {
					// The depth guard must exceed 8 on every path that reaches a check: ttl set,
					// existing key, or a full bounded cache.
					if (depth <= 8) {
						throw new IllegalStateException();
					}

					evictExpired(-989122165);
				}

				PriorityEntry priorityEntry = (PriorityEntry) entries
						.get(key);
				if (priorityEntry != null) {
					if (depth <= 8) {
						throw new IllegalStateException();
					}

					Object oldValue = priorityEntry.value;
					priorityEntry.value = value;
					updateEntry(priorityEntry, false, 1284068298);
					return oldValue;
				} else {
					if (isLimited(684871453)
							&& entries.size() == -1559954835 * maxSize) {

						if (depth <= 8) {
							throw new IllegalStateException();
						}

						PriorityEntry evicted = (PriorityEntry) insertionOrder
								.remove();
						entries.remove(evicted.key);
						expiryQueue.remove(evicted);
					}

					PriorityEntry created = new PriorityEntry(value,
							key);
					entries.put(key, created);
					updateEntry(created, true, -88356329);
					return null;
				}
			}
		} catch (RuntimeException runtimeEx) {
			throw ErrorWrapper.wrap(runtimeEx, "so.an()");
		}
	}

	public Object store(Object key, Object value) {
		synchronized (this) {
			long expirenessFlag = ttl * 2567931209999575089L;
			if (-1L != expirenessFlag) {
				evictExpired(-989122165);
			}

			PriorityEntry priorityEntry = (PriorityEntry) entries
					.get(key);
			
			if (priorityEntry != null) {
				Object oldValue = priorityEntry.value;
				priorityEntry.value = value;
				updateEntry(priorityEntry, false, 306341951);
				return oldValue;
			} else {
				if (isLimited(1535609633) && entries.size() == -1559954835 * maxSize) {
					PriorityEntry evicted = (PriorityEntry) insertionOrder
							.remove();
					entries.remove(evicted.key);
					expiryQueue.remove(evicted);
				}

				PriorityEntry created = new PriorityEntry(value,
						key);
				entries.put(key, created);
				updateEntry(created, true, -1357588492);
				return null;
			}
		}
	}

	public Object replace(Object key, Object value) {
		synchronized (this) {
			long expirenessFlag = ttl * 2567931209999575089L;
			if (-1L != expirenessFlag) {
				evictExpired(-989122165);
			}

			PriorityEntry priorityEntry = (PriorityEntry) entries
					.get(key);
			if (priorityEntry != null) {
				Object oldValue = priorityEntry.value;
				priorityEntry.value = value;
				updateEntry(priorityEntry, false, -95014947);
				return oldValue;
			} else {
				if (isLimited(1970360839) && entries.size() == maxSize * -1559954835) {
					PriorityEntry evicted = (PriorityEntry) insertionOrder
							.remove();
					entries.remove(evicted.key);
					expiryQueue.remove(evicted);
				}

				PriorityEntry created = new PriorityEntry(value,
						key);
				entries.put(key, created);
				updateEntry(created, true, -806023445);
				return null;
			}
		}
	}

	public static void touch(ExpiringCache expiringCache, PriorityEntry priorityEntry,
			boolean ignored) {
		if (expiringCache == null)
			expiringCache.hasMaxSize();
		if (!ignored) {
			expiringCache.expiryQueue.remove(priorityEntry);
			if (expiringCache.isLimited(1285602909) && (!expiringCache.insertionOrder.remove(priorityEntry)))
				throw new IllegalStateException("");
		}
		priorityEntry.sequence = System.currentTimeMillis() * -3713983224303972085L;
		if (expiringCache.isLimited(-1090021628)) {
			int policy = -283230723 * expiringCache.config.value;
			if (policy == 0) {
				priorityEntry.priority = 2918260449884562867L * priorityEntry.sequence;
			} else if (policy == 1) {
				priorityEntry.priority += -4777078622399184463L;
			}
			expiringCache.insertionOrder.add(priorityEntry);
		}
		expiringCache.expiryQueue.add(priorityEntry);
	}

	/**
	 * ignored is true only for entries not yet queued. Otherwise the entry must already be in
	 * insertionOrder when bounded, or IllegalStateException is thrown, which keeps every mapped
	 * entry in both queues. Every caller shown passes a depth below 1369021381, so the early
	 * return and the later throw are not taken from them.
	 */
	void updateEntry(PriorityEntry priorityEntry, boolean ignored, int depth) {
		try {
			if (!ignored) {
				if (depth >= 1369021381) {
					return;
				}

				// The entry leaves the queues before its sequence and priority change. This way no
				// queue holds an entry whose ordering fields changed while inside it, and adding
				// it back places it by the new values.
				expiryQueue.remove(priorityEntry);
				if (isLimited(-1230314249) && (!insertionOrder.remove(priorityEntry))) {
					throw new IllegalStateException("");
					
				}
			}
			priorityEntry.sequence = System.currentTimeMillis() * -3713983224303972085L;
			if (isLimited(1945471980)) {
				if (depth >= 1369021381) {
					throw new IllegalStateException();
				}

				// Policy 0 sets priority from the new time-based sequence. Policy 1 adds a fixed
				// step to the existing priority. Any other policy leaves priority unchanged.
				int ttlAsInt = -283230723 * config.value;
				if (ttlAsInt == 0) {
					priorityEntry.priority = 2918260449884562867L * priorityEntry.sequence;
				} else if (ttlAsInt == 1) {
					priorityEntry.priority += -4777078622399184463L;
				}
				insertionOrder.add(priorityEntry);
			}
			expiryQueue.add(priorityEntry);
		} catch (RuntimeException runtimeEx) {
			throw ErrorWrapper.wrap(runtimeEx, "so.ai()");
		}
	}

	/**
	 * Performs the same re-stamp as updateEntry, with no depth guard and no exception wrapping;
	 * touch and refreshPolicy match it.
	 */
	void refresh(PriorityEntry priorityEntry, boolean ignored) {
		if (!ignored) {
			expiryQueue.remove(priorityEntry);
			if (isLimited(1683329341) && (!insertionOrder.remove(priorityEntry)))
				throw new IllegalStateException("");
		}
		priorityEntry.sequence = System.currentTimeMillis() * -3713983224303972085L;
		if (isLimited(-333310219)) {
			int policy = -283230723 * config.value;
			if (policy == 0) {
				priorityEntry.priority = 2918260449884562867L * priorityEntry.sequence;
			} else if (policy == 1) {
				priorityEntry.priority += -4777078622399184463L;
			}
			insertionOrder.add(priorityEntry);
		}
		expiryQueue.add(priorityEntry);
	}

	void refreshPolicy(PriorityEntry priorityEntry, boolean ignored) {
		if (!ignored) {
			expiryQueue.remove(priorityEntry);
			if (isLimited(-1329928638) && (!insertionOrder.remove(priorityEntry)))
				throw new IllegalStateException("");
		}
		priorityEntry.sequence = System.currentTimeMillis() * -3713983224303972085L;
		if (isLimited(851957700)) {
			// This reads config.value with the same multiplier as updateEntry does.
			int policy = config.value * -283230723;
			if (policy == 0) {
				priorityEntry.priority = priorityEntry.sequence * 2918260449884562867L;
			} else if (policy == 1) {
				priorityEntry.priority += -4777078622399184463L;
			}
			insertionOrder.add(priorityEntry);
		}
		expiryQueue.add(priorityEntry);
	}

	/**
	 * Performs the same sweep as evictExpired, with no guard argument and no wrapping;
	 * trimExpired, sweep and cleanup match it.
	 */
	void purgeExpired() {
		if (-1L == 2567931209999575089L * ttl)
			throw new IllegalStateException("");
		long currentTime = System.currentTimeMillis();
		long cutoff = currentTime - 2567931209999575089L * ttl;
		while (!expiryQueue.isEmpty()) {
			PriorityEntry topRemoval = (PriorityEntry) expiryQueue
					.peek();
			if (topRemoval.sequence * -6635221834971663709L < cutoff) {
				entries.remove(topRemoval.key);
				expiryQueue.remove(topRemoval);
				if (isLimited(-962332653))
					insertionOrder.remove(topRemoval);
			} else
				break;
		}
	}

	/**
	 * Requires an active ttl and throws when it is off, so callers check the ttl first. The guard
	 * must be -989122165 whenever the queue is non-empty.
	 */
	void evictExpired(int cutOff) {
		try {
			long expirenessFlag = 2567931209999575089L * ttl;
			
			if (-1L == expirenessFlag) {
				throw new IllegalStateException("");
			}
			
			long currentTime = System.currentTimeMillis();
			// The stored sequence comes from System.currentTimeMillis, so ttl is in milliseconds.
			// With ttl 5000 at time 100000, the cutoff is 95000: an entry stamped at 94000 is
			// removed, and one stamped at 96000 ends the loop.
			long cutoff = currentTime
					- 2567931209999575089L * ttl;
			
			while (!expiryQueue.isEmpty()) {
				if (cutOff != -989122165) {
					throw new IllegalStateException();
				}
				
				PriorityEntry topRemoval = (PriorityEntry) expiryQueue.peek();
				
				// Only the head is examined, and the loop stops at the first head that is not
				// older than the cutoff. Entries are therefore removed only as a prefix of
				// expiryQueue's order.
				if (topRemoval.sequence * -6635221834971663709L < cutoff) {
					if (cutOff != -989122165) {
						throw new IllegalStateException();
					}
					
					entries.remove(topRemoval.key);
					expiryQueue.remove(topRemoval);
					
					if (isLimited(766815693)) {
						if (cutOff != -989122165) {
							throw new IllegalStateException();
						}
						
						// The entry must leave insertionOrder as well, or a later capacity
						// eviction could pop an entry that is no longer mapped.
						insertionOrder.remove(topRemoval);
					}
				} else {
					break;
				}
			}
		} catch (RuntimeException runtimeEx) {
			throw ErrorWrapper.wrap(runtimeEx, "so.al()");
		}
	}

	void trimExpired() {
		if (-1L == 2567931209999575089L * ttl)
			throw new IllegalStateException("");
		long currentTime = System.currentTimeMillis();
		long cutoff = currentTime - 2567931209999575089L * ttl;
		while (!expiryQueue.isEmpty()) {
			PriorityEntry topRemoval = (PriorityEntry) expiryQueue
					.peek();
			if (topRemoval.sequence * -6635221834971663709L < cutoff) {
				entries.remove(topRemoval.key);
				expiryQueue.remove(topRemoval);
				if (isLimited(183556913))
					insertionOrder.remove(topRemoval);
			} else
				break;
		}
	}

	void sweep() {
		if (-1L == 2567931209999575089L * ttl)
			throw new IllegalStateException("");
		long currentTime = System.currentTimeMillis();
		long cutoff = currentTime - 2567931209999575089L * ttl;
		while (!expiryQueue.isEmpty()) {
			PriorityEntry topRemoval = (PriorityEntry) expiryQueue
					.peek();
			if (topRemoval.sequence * -6635221834971663709L < cutoff) {
				entries.remove(topRemoval.key);
				expiryQueue.remove(topRemoval);
				if (isLimited(-1017859471))
					insertionOrder.remove(topRemoval);
			} else
				break;
		}
	}

	void cleanup() {
		if (-1L == 2567931209999575089L * ttl)
			throw new IllegalStateException("");
		long currentTime = System.currentTimeMillis();
		long cutoff = currentTime - 2567931209999575089L * ttl;
		while (!expiryQueue.isEmpty()) {
			PriorityEntry topRemoval = (PriorityEntry) expiryQueue
					.peek();
			if (topRemoval.sequence * -6635221834971663709L < cutoff) {
				entries.remove(topRemoval.key);
				expiryQueue.remove(topRemoval);
				if (isLimited(-688686307))
					insertionOrder.remove(topRemoval);
			} else
				break;
		}
	}

	public static boolean isEnabled(UserSettings settings) {
		return settings.musicEnabled;
	}

	/**
	 * Empties all three structures under the cache lock, touching insertionOrder only when it
	 * exists for a bounded cache.
	 */
	public static void clearAll(ExpiringCache expiringCache) {
		
		if (expiringCache == null) {
			expiringCache.trimExpired();
		}
		
		synchronized (expiringCache) {
			expiringCache.entries.clear();
			expiringCache.expiryQueue.clear();
			
			if (expiringCache.isLimited(1022137160)) {
				expiringCache.insertionOrder.clear();
			}
		}
	}

	public void clear(byte depth) {
		try {
			synchronized (this) {
				entries.clear();
				expiryQueue.clear();
				
				if (isLimited(1704690766)) {
					// On a bounded cache, depth must be nonzero to reach the insertionOrder clear.
					if (depth == 0) {
						throw new IllegalStateException();
					}
					insertionOrder.clear();
				}
			}
		} catch (RuntimeException runtimeEx) {
			throw ErrorWrapper.wrap(runtimeEx, "so.ac()");
		}
	}
}
