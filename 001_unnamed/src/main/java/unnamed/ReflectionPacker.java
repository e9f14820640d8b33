package unnamed;

/**
 * Holds the running client for the classes that reach it statically. The client stores itself
 * here when it is created.
 */
public final class ReflectionPacker {
	public static client client;

	private ReflectionPacker() {
	}
}
