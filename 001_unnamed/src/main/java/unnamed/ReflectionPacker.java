package unnamed;

/**
 * Holds the running client for the classes that reach it statically. The client stores itself
 * here when it is created.
 */
public final class ReflectionPacker {
	public static client client;

	private ReflectionPacker() {
	}

	/**
	 * The cache directory chosen at start-up; cache files are opened under it.
	 */
	static java.io.File cacheFile;

	/**
	 * The load state of Maya animation id: 0 once its frame file and the skeleton it names are in
	 * the cache, 1 while either is missing (the sequence code then leaves the model unposed).
	 */
	static int checkSlotState(int id, byte guard) {
		return FrameAvailability.isAvailable(AnimationSequence2.animationArchive, BoundedRegion.skeletonArchive, id, 0) ? 0 : 1;
	}

	/**
	 * Member checks read by TerrainProjector.readMemberTable, queued in arrival order until their
	 * results are sent; UrlHolder.resetAll drops them.
	 */
	static CircularList cache = new CircularList();
}
