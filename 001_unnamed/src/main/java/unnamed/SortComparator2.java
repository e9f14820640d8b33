/*
 * Orders ChatPlayerEntry values by the difference of their unscaled worldX and breaks ties with
 * compareNodesChecked. The compare override wraps runtime failures through ErrorWrapper. The
 * static helpers do the following: clear an item cache's slots, load a Container2 through an LRU
 * cache, test bit 0 of the client flags, add a menu entry, and forward a focus-lost event.
 */
package unnamed;

import jvva.awt.event.FocusEvent;

public class SortComparator2 extends ChainedComparator {

	public static int sortOrder;
	static final int KEY_NINE = 9;
	static final int KEY_THREE = 3;
	static final int KEY_TWO = 2;
	static final int KEY_SIX = 6;
	/**
	 * When true, the result is a minus b, so the smaller worldX sorts first; when false, the
	 * larger does.
	 */
	final boolean descending;

	public SortComparator2(boolean descending) {
		this.descending = descending;
	}

	public static int compareOrdered(SortComparator2 comparator, ChatPlayerEntry a, ChatPlayerEntry b) {
		if (comparator == null) {
			comparator.compareEntries(a, a);
		}

		if (b.worldX * -654684761 != a.worldX * -654684761) {
			if (comparator.descending) {
				return a.worldX * -654684761 - b.worldX * -654684761;
			} else {
				return b.worldX * -654684761 - a.worldX * -654684761;
			}
		} else {
			return comparator.compareNodesChecked(a, b, -1119996484);
		}
	}

	int compareEntries(ChatPlayerEntry a, ChatPlayerEntry b) {
		if (b.worldX * -654684761 != a.worldX * -654684761) {
			if (this.descending) {
				return a.worldX * -654684761 - b.worldX * -654684761;
			} else {
				return b.worldX * -654684761 - a.worldX * -654684761;
			}
		} else {
			return this.compareNodesChecked(a, b, -1482459642);
		}
	}

	/**
	 * A guard equal to 390773843 throws whenever the worldX values differ. None of the three
	 * public entry points passes that value.
	 */
	int compareWithFlag(ChatPlayerEntry a, ChatPlayerEntry b, int guard) {
		try {
			if (b.worldX * -654684761 != a.worldX * -654684761) {
				if (guard == 390773843) {
					throw new IllegalStateException();
				}

				if (this.descending) {
					if (guard == 390773843) {
						throw new IllegalStateException();
					}

					return a.worldX * -654684761 - b.worldX * -654684761;
				} else {
					return b.worldX * -654684761 - a.worldX * -654684761;
				}
			} else {
				return this.compareNodesChecked(a, b, -1248757090);
			}
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ej.ap()");
		}
	}

	public int compareObjects(Object a, Object b) {
		return this.compareWithFlag((ChatPlayerEntry)a, (ChatPlayerEntry)b, -774996131);
	}

	public int compareObjectsAlt(Object a, Object b) {
		return this.compareWithFlag((ChatPlayerEntry)a, (ChatPlayerEntry)b, -283790480);
	}

	@Override
	public int compare(Object a, Object b) {
		try {
			return this.compareWithFlag((ChatPlayerEntry)a, (ChatPlayerEntry)b, 101208195);
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ej.compare()");
		}
	}

	/**
	 * An unknown cacheId throws unless the flag equals 1499375175. For a found cache, the loop
	 * sets each id to -1 and each quantity to 0 only when the flag equals 1499375175; with any
	 * other flag it runs zero times.
	 */
	static void resetCacheSlot(int cacheId, int flag) {
		try {
			ItemStorage cache = (ItemStorage)ChainedHashTable.findNodeIn(ItemStorage.itemCaches, cacheId);
			if (cache == null) {
				if (flag != 1499375175) {
					throw new IllegalStateException();
				}
			} else {
				for (int i = 0; i < cache.itemIds.length && flag == 1499375175; ++i) {
					cache.itemIds[i] = -1;
					cache.itemQuantities[i] = 0;
				}
			}

		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ej.al()");
		}
	}

	/**
	 * A cache hit returns the stored Container2. A miss reads file (9, id) and decodes it when
	 * present. postDecode runs even when the data is null, so a default definition is still cached
	 * under the id and returned. A stage of 1 throws on a hit and when data is found.
	 */
	public static Container2 loadById(int id, byte stage) {
		try {
			long key = (long)id;
			Container2 cached = (Container2)LruCache.get(Container2.cache, key);
			if (cached != null) {
				if (stage == 1) {
					throw new IllegalStateException();
				}

				return cached;
			} else {
				byte[] data = Archive.getFile(Container2.primary, 9, id, -138984167);
				Container2 def = new Container2();
				def.id = id * -620497253;
				if (data != null) {
					if (stage == 1) {
						throw new IllegalStateException();
					}

					def.decode(new PacketBuffer2(data), 311274038);
				}

				def.postDecode((byte)50);
				Container2.cache.put(def, key);
				return def;
			}
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ej.aj()");
		}
	}

	/**
	 * The flag is not read. The method tests bit 0 of the scaled client.flags.
	 */
	static boolean isFlagSet(int flag) {
		try {
			return (client.flags * 364389501 & 1) != 0;
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ej.ja()");
		}
	}

	/**
	 * Fills the remaining arguments with -1, false and -1. guard is not read.
	 */
	public static final int addMenuEntry(String option, String target, int opcode, int arg0, int arg1, int arg2, int guard) {
		try {
			return ObjectSorter.addEntryIfAllowed(option, target, opcode, arg0, arg1, arg2, -1, false, -1, 1960521641);
		} catch (RuntimeException runtimeException) {
			throw ErrorWrapper.wrap(runtimeException, "ej.lm()");
		}
	}

	public static void handleFocusLost(InputState state, FocusEvent event) {
		if (state != null) {
			state.focusLost(event);
		}

	}
}
