/*
 * Builds fixed lookup tables: a 99-entry points table filled once when the class loads, a 25-entry
 * flag array, a three-value Layer array created anew on each call, and an index into
 * BitUtil.lowMasks. initArrays replaces the terrain and underlay-sum arrays held by other classes
 * with new zeroed ones, dropping earlier contents. The constructor throws, so all use goes through
 * the static members.
 */
package unnamed;

public class CacheTables {

	public static Layer[] getSkillTypes(int guard) {
		try {
			return new Layer[]{Layer.ALT_SMALL, Layer.DEFAULT, Layer.ALT_LARGE};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oy.ap()");
		}
	}

	public static int[] xpTable = new int[99];

	// cumulative totals of the per-level points, stored divided by four
	static {
		int total = 0;

		for (int level = 0; level < 99; level++) {
			int next = level + 1;
			// For level 0, next is 1 and points is (int)(1 + 300 * 2^(1/7)) = 332, so xpTable[0] =
			// 83; level 1 adds 367 for a total of 699, so xpTable[1] = 174.
			int points = (int) (next + 300.0D * Math.pow(2.0D, (double) next / 7.0D));
			total += points;
			xpTable[level] = total / 4;
		}

	}

	/**
	 * Index 24 is the only false entry, and the length matches SKILL_COUNT.
	 */
	public static final boolean[] enabledFlags = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false};
	static final int SIZE_LIMIT = 10;
	public static final int SKILL_COUNT = 25;

	CacheTables() throws Throwable {
		throw new Error();
	}

	/**
	 * An index outside lowMasks throws ArrayIndexOutOfBoundsException, which is wrapped.
	 */
	public static int lookupTable(int index, int guard) {
		try {
			return BitUtil.lowMasks[index];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oy.aj()");
		}
	}

	static void initArrays(short guard) {
		try {
			SceneTerrain.maxPlaneUsed = -1393946037;
			SceneTerrain.underlayIds = new short[4][104][104];
			SceneTerrain.overlayIds = new short[4][104][104];
			SceneTerrain.overlayShapes = new byte[4][104][104];
			SceneTerrain.overlayRotations = new byte[4][104][104];
			SecureRandomTask.cachedTables = new int[4][105][105];
			// The shadow and cached tables are 105 wide, one more per side than the 104 tile id
			// arrays.
			SceneTerrain.tileShadows = new byte[4][105][105];
			SceneTerrain.shadeMap = new int[105][105];
			CacheKey.underlayHueSums = new int[104];
			SceneCoordinates.underlaySaturationSums = new int[104];
			NameComparator.underlayLightnessSums = new int[104];
			GameClient.underlayChromaSums = new int[104];
			WorldEntry.underlayCounts = new int[104];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oy.ap()");
		}
	}
}
