/*
 * Holds int mode constants; construction always throws an Error.
 */
package unnamed;

public class ModeConstants {

	public static final int NONE = -1;

	static final int MODE_FIRST = 1;

	public static final int MODE_SECOND = 2;

	ModeConstants() throws Throwable {
		throw new Error();
	}
}
