/**
 * Declares an int-keyed store that can be iterated, with one setter and several getters that
 * return int values, plus two static helpers. resolveState sets a group's index to 0 and then
 * returns its first node, so walking the group starts again from the beginning. fillRegion applies
 * one of two flags to every tile under a possibly rotated rectangle in a collision map.
 */
public interface IntKeyedMap extends Iterable {

	void putValue(int key, Object value);

	int getValue(int key);

	void putValueChecked(int key, Object value, byte flag);

	int getValueAlt(int key);

	int getValueAlt2(int key);

	int getValueChecked(int key, byte flag);

	public static LinkableNode resolveState(final ItemGroup group) {
		if(group == null) {
			return group.current();
		} else {
			group.index = 0;
			return group.first();
		}
	}

	public static void fillRegion(CollisionMap map, int x, int y, int sizeX, int sizeY, int rotation, boolean extendedFlag) {
		if(map == null) {
			map.getSizeXFull();
		}

		final int flag = extendedFlag ? 33685760 : 33554688;
		final int localX = x - map.baseX * 377417723;
		final int localY = y - map.baseY * -1259822635;
		// rotations 1 and 3 swap the footprint's width and height
		if(1 == rotation || 3 == rotation) {
			// rotation is reused as the temporary for the swap, so after this block it holds the
			// old sizeX and no longer the rotation. Example: sizeX 2 and sizeY 3 with rotation 1
			// become a 3 by 2 footprint.
			rotation = sizeX;
			sizeX = sizeY;
			sizeY = rotation;
		}

		// The loops cover [localX, localX+sizeX) by [localY, localY+sizeY). Tiles that fail the
		// checks against the map's width and height (each multiplied by a constant) are skipped,
		// so a footprint that runs off an edge is only partly marked.
		for(int tileX = localX; tileX < sizeX + localX; ++tileX) {
			if(tileX >= 0 && tileX < map.width * 342382951) {
				for(int tileY = localY; tileY < localY + sizeY; ++tileY) {
					if(tileY >= 0 && tileY < map.height * 571563245) {
						map.setFlag(tileX, tileY, flag, 2870481);
					}
				}
			}
		}
	}
}
