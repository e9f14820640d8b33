/*
 * Holds static scene state and passes a rectangle test to BitGrid.set; the constructor always
 * throws, so no instance can exist.
 */
package unnamed;

public class SceneHelper {

	public static boolean checkBounds(BitGrid visibility, int x, int y, int w, int h, boolean ignoreBounds) {
		return visibility.set(x, y, w, h, ignoreBounds);
	}

	public static Archive currentArchive;

	static final int NONE = 0;

	static int[] buffer;

	SceneHelper() throws Throwable {
		throw new Error();
	}
}
