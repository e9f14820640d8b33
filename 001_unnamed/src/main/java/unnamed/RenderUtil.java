package unnamed;

public class RenderUtil {

	public static final int maxWidth = 1402;
	public static final int maxCount = 5000;
	public static final int maxSize = 40000;
	public static final int viewDepth = 105;

	/**
	 * Not instantiable; this class only holds static members.
	 */
	RenderUtil() throws Throwable {
		throw new Error();
	}

	static IndexedEnum cachedSprite;

	public static int getLevelScale(WorldMapArea area) {
		return area.bounds.plane * 719968039;
	}

	public static boolean updateRegion(EntityVisibility visibility, int x, int y, int width, int height, boolean flag) {
		if (visibility == null) {
			visibility.reset(x, x, x, x, flag);
		}
		// The check runs against the visibility's own regionFlags.
		return visibility.checkRegion(visibility.regionFlags, x, y, width, height, flag);
	}

}
