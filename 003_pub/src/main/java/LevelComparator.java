/*
 * Orders PlayerPosition objects by worldId, scaled by a constant, ascending or descending, and
 * passes ties to compareNext. compare, compareObjects and compareByLevel all route through
 * compareInternal. compareBy and the static compareLevels compute the same order without exception
 * wrapping. The class also holds static helpers: a cached ModelFinalizer loader, an item container
 * reset, a client mode-flag test, a text request forwarder and a focus-loss forwarder.
 */
import jvva.awt.event.FocusEvent;

public class LevelComparator extends AbstractComparator
{
	public static int priority;
	static final int WEIGHT_NINE = 9;
	static final int WEIGHT_THREE = 3;
	static final int WEIGHT_TWO = 2;
	static final int WEIGHT_SIX = 6;
	/**
	 * When true, the smaller scaled worldId sorts first; when false, the larger one does.
	 */
	final boolean ascending;

	public LevelComparator(boolean ascending)
	{
		this.ascending = ascending;
	}

	/**
	 * On a cache miss, loads file id from group 9 of the archive and always runs postDecode and
	 * caches the result. A missing file therefore still yields and caches an undecoded finalizer.
	 * A guard of 1 throws on a cache hit or when data is present.
	 */
	public static ModelFinalizer loadFromCache(int id, byte guard) {
		try {
			long key = id;
			ModelFinalizer finalizer = (ModelFinalizer)NodeCache.lookup(ModelFinalizer.cache, key);
			if (finalizer != null) {
				if (guard == 1) {
					throw new IllegalStateException();
				}
				return finalizer;
			}

			byte[] data = Archive2.loadFileData(ModelFinalizer.archive, 9, id, -138984167);
			finalizer = new ModelFinalizer();
			finalizer.id = id * -620497253;
			if (data != null) {
				if (guard == 1) {
					throw new IllegalStateException();
				}
				finalizer.decode(new Buffer2(data), 311274038);
			}

			finalizer.postDecode((byte) 50);
			ModelFinalizer.cache.put(finalizer, key);
			return finalizer;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "ej.aj(" + ')');
		}
	}

	// Resets every item id to -1 and every count to 0
	static void resetArrays(int id, int zero) {
		try {
			// A missing store returns without change, unless the check value differs, in which
			// case it throws.
			ItemContainerStore store = (ItemContainerStore)CacheLookup.find(ItemContainerStore.itemCache, id);
			if (store == null) {
				if (zero != 1499375175) {
					throw new IllegalStateException();
				}

				return;
			}

			for (int i = 0; i < store.itemIds.length; ++i) {
				// A wrong check value returns before any slot is written. Otherwise each index of
				// itemIds is also written into itemCounts, so itemCounts must be at least as long.
				if (zero != 1499375175) {
					return;
				}

				store.itemIds[i] = -1;
				store.itemCounts[i] = 0;
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "ej.al(" + ')');
		}
	}

	/**
	 * Tests the low bit of the scaled client.modeFlags; the argument is ignored.
	 */
	static boolean isFlagSet(int unused) {
		try {
			return (client.modeFlags * 364389501 & 1) != 0;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "ej.ja(" + ')');
		}
	}

	/**
	 * Static form of compareBy. For example, if ascending and the scaled worldIds are 3 and 5, it
	 * returns 3 - 5 = -2, so coordA sorts first.
	 */
	public static int compareLevels(LevelComparator comp, PlayerPosition coordA, PlayerPosition coordB) { if (comp == null) {
		comp.compareBy(coordA, coordA);
	}

		return coordB.worldId * -654684761 != coordA.worldId * -654684761 ? (comp.ascending ? (coordA.worldId * -654684761 - coordB.worldId * -654684761) : (coordB.worldId * -654684761 - coordA.worldId * -654684761)) : comp.compareNext(coordA, coordB, -1119996484); }

	/**
	 * Forwards the text, operation, size, colour and both alignments to queueRequest with fixed
	 * trailing arguments; limit is not passed on.
	 */
	public static final int measureTextWidth(String text, String operation, int size, int fontColor, int alignVertically, int alignHorizontally, int limit) { try {
		return PlayerOrderComparator.queueRequest(text, operation, size, fontColor, alignVertically, alignHorizontally, -1, false, -1, 1960521641);
	} catch (RuntimeException ex) { throw ExceptionWrapper.wrap(ex, "ej.lm(" + ')'); } }

	public static void onFocusLost(GameState state, FocusEvent event)
	{
		// A null state is ignored and the event is dropped.
		if (state != null) {
			state.focusLost(event);
		}
	}

	public int compareByLevel(Object first, Object second) {
		return this.compareInternal((PlayerPosition) first, (PlayerPosition) second, -774996131);
	}

	public int compareObjects(Object first, Object second)
	{
		return this.compareInternal((PlayerPosition) first, (PlayerPosition) second, -283790480);
	}

	int compareBy(PlayerPosition a, PlayerPosition b) {
		return b.worldId * -654684761 != a.worldId * -654684761 ? (this.ascending ? (a.worldId * -654684761 - b.worldId * -654684761) : (b.worldId * -654684761 - a.worldId * -654684761)) : this.compareNext(a, b, -1482459642);
	}

	/**
	 * Equal worldIds always go to compareNext whatever the guard. When the ids differ, a guard of
	 * 390773843 throws.
	 */
	int compareInternal(PlayerPosition a, PlayerPosition b, int guard) {
		try {
			if (b.worldId * -654684761 != a.worldId * -654684761) {
				if (guard == 390773843) {
					throw new IllegalStateException();
				} else {
					int result;
					if (this.ascending) {
						if (guard == 390773843) {
							throw new IllegalStateException();
						}
						result = a.worldId * -654684761 - b.worldId * -654684761;
					} else {
						result = b.worldId * -654684761 - a.worldId * -654684761;
					}
					return result;
				}
			} else {
				return this.compareNext(a, b, -1248757090);
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "ej.ap(" + ')');
		}
	}

	@Override
	public int compare(Object first, Object second) {
		try {
			// An argument that is not a PlayerPosition fails the cast, and the resulting
			// ClassCastException is wrapped with this context.
			return this.compareInternal((PlayerPosition) first, (PlayerPosition) second, 101208195);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "ej.compare(" + ')');
		}
	}
}
