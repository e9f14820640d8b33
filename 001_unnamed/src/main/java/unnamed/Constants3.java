/*
 * Holds size and limit constants, plus three hash seeds derived when the class loads from Tile2
 * scaling calls. getMap hands out the map held by an HttpHeaders object.
 */
package unnamed;

import java.util.Map;

public class Constants3 {
	public static final int SIZE_SMALL = 13;
	public static final int SIZE_MEDIUM = 104;
	public static final int SIZE_QUARTER = 64;
	static final int CAPACITY = 100;
	public static final int SIZE_SIXTY_FOUR = 64;
	public static final int SIZE_ONE_TWENTY_EIGHT = 128;
	public static final int SIX = 6;
	static final int LIMIT_TWO_HUNDRED = 200;
	public static final int SIZE_THIRTEEN = 13;
	public static final int SIZE_ONE_OH_FOUR = 104;
	public static final int FOUR = 4;
	public static final int EIGHT = 8;
	static final int LIMIT_ONE_HUNDRED = 100;
	static final int EIGHT_ALT = 8;
	static final int ONE = 1;
	static final int ONE_ALT = 1;
	/**
	 * Computed once at class load, from what Tile2.scaleBy8 returns for 256, multiplied by a
	 * constant.
	 */
	static final int HASH_SEED_A = Tile2.scaleBy8(256, 1986357472) * 761240027;
	static final int HASH_SEED_B = Tile2.scaleBy8(256, 1454106513) * 1646407613;
	static final int HASH_SEED_C;

	static {
		// Only the scaleBy64 result is kept, as the base of HASH_SEED_C. The results of the other
		// Tile2 calls are discarded.
		Tile2.scaleBy8(100, 62018001);
		Tile2.scaleBy8(200, 559593367);
		Tile2.scaleBy8(1, 1599338716);
		Tile2.scaleBy8(1, 747061943);
		int scaled = Tile2.scaleBy64(100, -1576449522);
		HASH_SEED_C = 1791673535 * scaled;
		Tile2.unscaleBy8Alt(scaled, -320881403);
		Tile2.scaleBy8(1, 1701027055);
		Tile2.scaleBy8(1, 138760571);
	}

	/**
	 * Returns the HttpHeaders object's own map reference, so changes made through it show up in
	 * those headers.
	 */
	public static Map getMap(HttpHeaders headers) {
		return headers.headers;
	}

	Constants3() throws Throwable {
		throw new Error();
	}
}
