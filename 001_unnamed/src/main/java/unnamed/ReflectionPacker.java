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
}
