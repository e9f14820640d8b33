/*
 * Holds two layer flag constants and a shared flag cache; construction always throws.
 */
package unnamed;

public class RenderFlags {

	public static final int LAYER_TWO = 0x4;
	public static final int LAYER_ONE = 0;

	static CacheGroup flagCache;

	RenderFlags() throws Throwable {
		throw new Error();
	}
}
