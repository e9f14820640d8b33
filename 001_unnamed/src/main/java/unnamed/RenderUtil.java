/*
 * Holds size limits, a cached sprite slot and two helpers: getLevelScale multiplies an area's
 * bounds plane by a constant, and updateRegion passes a rectangle and a flag to BitGrid.set and
 * returns its result.
 */
package unnamed;

public class RenderUtil {

	public static final int maxWidth = 1402;
	public static final int maxCount = 5000;
	public static final int maxSize = 40000;
	public static final int viewDepth = 105;

	RenderUtil() throws Throwable {
		throw new Error();
	}

	static IndexedEnum cachedSprite;

	public static int getLevelScale(WorldMapArea area) {
		return area.bounds.plane * 719968039;
	}

	public static boolean updateRegion(BitGrid visibility, int x, int y, int width, int height, boolean flag) {
		if (visibility == null) {
			visibility.set(x, x, x, x, flag);
		}
		// Writes the value into the grid's own bits.
		return visibility.set(x, y, width, height, flag);
	}

}
