/*
 * Static helpers that work on shared state elsewhere: one stores an archive in ObjectDefinition2's
 * static field, wrapping any runtime failure with a call-site label, and one detaches a world view
 * from a LocManager.
 */
package unnamed;

public class CacheUtil {
	public static final int SIZE_SHIFT = 8;

	public static final int SIZE_MASK = 15;

	static final long LONG_MASK = 4294967295L;

	public static final int TYPE_A = 4;

	public static final int TYPE_B = 10;

	public static final int TYPE_C = 14;

	static String label;

	public static void setCurrentSource(Archive source, int tag) {
		try {
			ObjectDefinition2.archive = source;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "py.ap()");
		}
	}

	/**
	 * For a non-null view, drops both map entries keyed by the view's scaled id, clears its scene,
	 * unlinks it and lowers locCount by a fixed step; a null view changes nothing.
	 */
	public static void removeEntry(LocManager cache, WorldViewImpl view) {
		if (cache == null) {
			cache.getLocalPlayerPositionPlain();
		}

		if (view != null) {
			cache.slotsByKey.remove(Integer.valueOf(-139155621 * view.id));
			cache.flagsByKey.remove(Integer.valueOf(-139155621 * view.id));
			view.scene.clearScene();
			StartSongTask.unlinkNode(view);
			cache.locCount -= 926831649;
		}

	}

	/**
	 * Always throws Error, so no instance can be built through this constructor.
	 */
	CacheUtil() throws Throwable {
		throw new Error();
	}
}
