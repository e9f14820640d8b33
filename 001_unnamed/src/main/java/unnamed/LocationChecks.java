/*
 * Holds a forwarder that runs DelayFadeTask.checkTaskState on an array with a null type and false,
 * and a hit test for whether a point falls inside a map element's sprite footprint.
 */
package unnamed;

public final class LocationChecks {

	static void processTarget(TypedArray array, byte guard) {
		try {
			DelayFadeTask.checkTaskState(array, null, false, -1327153858);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oz.ab()");
		}
	}

	public static final int LIMIT_72 = 72;
	public static final int MODE_32 = 32;
	public static final int MODE_4 = 4;
	public static final int LIMIT_1012 = 1012;
	public static final int MODE_11 = 11;
	public static final int MODE_1 = 1;
	public static final int MODE_5 = 5;

	LocationChecks() throws Throwable {
		throw new Error();
	}

	/**
	 * A null element throws NullPointerException, and an element with no sprite is never hit. The
	 * width is halved with integer division, so a width product of 21 centred at 100 accepts x
	 * from 90 to 110.
	 */
	public static boolean isInsideFootprint(WorldMapElement element, int x, int y) {
		if (element == null) {
			element.hasColorCode();
		}

		SpriteDef sprite = element.getMapElement(610751457);
		if (sprite == null) {
			return false;
		} else {
			// horizontally centred on the element, extending down from its top edge
			return x >= element.tileX * 1324198157 - sprite.sizeX * -254153767 / 2 && x <= element.tileX * 1324198157 + sprite.sizeX * -254153767 / 2
					&& y >= element.tileY * 1918705007 && y <= element.tileY * 1918705007 + sprite.sizeY * 1793098319;
		}
	}
}
