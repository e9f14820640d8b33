/*
 * Defines five fixed instances built from the values 0 to 4, each stored scaled, and three Sized
 * accessors that apply different multipliers to that stored field. Static helpers read fields of a
 * collision map and a tile, and fetch a state from ObjectPool.
 */
package unnamed;

public class ItemLookup implements Sized {
	@Override
	public int valueA() {
		return this.value * 1523213274;
	}

	@Override
	public int valueAByte(byte unused) {
		int current;
		try {
			current = this.value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "dv.aj()");
		}
		return current * -33859249;
	}

	@Override
	public int valueC() {
		return this.value * 1306888346;
	}

	public static int readPosition(CollisionMap2 map) {
		return map.baseX * 377417723;
	}

	/**
	 * Returns -1 for a null or unset tile; otherwise decodes plane, localX and localY with their
	 * read multipliers and packs them through Tile2.packCoords.
	 */
	public static int readSampleCount(Tile2 tile) {
		if (tile == null) {
			return -1;
		} else if (!tile.isSet((byte) -89)) {
			return -1;
		} else {
			int plane = tile.plane * 719968039;
			int localX = tile.localX * 1137350719;
			int localY = tile.localY * -1165521101;
			return Tile2.packCoords(plane, localX, localY, 1689179186);
		}
	}

	static WorldEntry fetchDefault(int unused) {
		try {
			WorldEntry.listIndex = 0;
			return ObjectPool.nextState(-880809566);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "dv.am()");
		}
	}

	ItemLookup(int value) {
		this.value = value * 1928338863;
	}

	static ItemLookup[] getAll() {
		// Builds a new array on each call, ordered FOUR, ZERO, THREE, TWO, ONE rather than by
		// value.
		return new ItemLookup[] { FOUR, ZERO, THREE, TWO, ONE };
	}

	final int value;
	static final ItemLookup ZERO = new ItemLookup(0);
	static final ItemLookup ONE = new ItemLookup(1);
	static final ItemLookup TWO = new ItemLookup(2);
	static final ItemLookup THREE = new ItemLookup(3);
	static final ItemLookup FOUR = new ItemLookup(4);
	static final int FILTER_COUNT = 22;
}
