/*
 * Holds version constants and a loaded version; the constructor throws, so no instance can be
 * made.
 */
package unnamed;

public class Version {
	public static int loadedVersion;
	public static final String VERSION_FILE = "version.dat";
	static final int VERSION_MINOR = 3;
	public static final int VERSION_MAJOR = 5;

	Version() throws Throwable {
		throw new Error();
	}
}
