/*
 * Holds a named sprite definition with scaled sizes and a DisplayMode2 source, plus static
 * helpers: a cache-first sprite loader and sort routines that reorder parallel arrays by a key
 * array.
 */
package unnamed;

public class SpriteDef {

	public static final int TYPE_SPRITE = 33;
	public static final int DEFAULT_SIZE = 71;
	String name;
	int sizeX;
	int sizeY;
	DisplayMode2 source;

	SpriteDef(String name, int sizeX, int sizeY, DisplayMode2 source) {
		this.name = name;
		this.sizeX = sizeX * 2138694761;
		this.sizeY = sizeY * 1437291695;
		this.source = source;
	}

	public static Frame2 getCachedSprite(ObjectDefinition3 definition) {
		if (definition == null) {
			definition.getModelC();
		}
		// A negative id means no sprite. Otherwise the LRU cache is tried first, and a fresh
		// archive load is cached only when it succeeds, so misses are retried on every call.
		if (definition.posZ * 1359412997 < 0) {
			return null;
		} else {
			Frame2 sprite = (Frame2) LruCache.get(ObjectDefinition3.modelCache, definition.posZ * 1359412997);
			if (sprite != null) {
				return sprite;
			} else {
				sprite = IntHashIndex.loadSprite(HeapIterator.spriteArchive, definition.posZ * 1359412997, 0,
						(byte) 107);
				if (sprite != null) {
					ObjectDefinition3.modelCache.put(sprite, definition.posZ * 1359412997);
				}
				return sprite;
			}
		}
	}

	public static void sortPairs(float[] floatArr, int[] indexArr, int unused) {
		try {
			SpotAnimation.sortFloatsWithIndex(floatArr, indexArr, 0, floatArr.length - 1, -1214749373);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lp.au()");
		}
	}

	public static void sortPairs(String[] keys, int[] indices, byte unused) {
		AmbientSound.sortByKey(keys, indices, 0, keys.length - 1, 1184372130);
	}

	/** Sorts keys, moving the first keys.length ids along with them. */
	public static void sortPairs(String[] keys, short[] ids, int unused) {
		int[] order = new int[keys.length];
		for (int i = 0; i < order.length; ++i) {
			order[i] = i;
		}
		sortPairs(keys, order, (byte) 0);
		// Permuting from a clone is needed because writing ids in place would overwrite entries
		// not yet read; e.g. order {1, 0} turns ids {10, 20} into {20, 10}.
		short[] source = ids.clone();
		for (int i = 0; i < order.length; ++i) {
			ids[i] = source[order[i]];
		}
	}

}
