/*
 * Rendering helpers: one shuts down a loader's executor, the other draws a sprite at an offset
 * turned by the camera yaw inside the area a RangeMap describes.
 */
package unnamed;

public class RenderUtils {
	static final int MAX_FRAMES = 50;
	public static final int MODE_ONE = 1;
	public static final int MODE_ZERO = 0;
	static final int DISTANCE_LIMIT = 600;

	RenderUtils() throws Throwable {
		throw new Error();
	}

	public static void shutdownConnection(DefinitionLoader flags) {
		// The executor field is nulled right after shutdown, so this loader no longer holds it.
		flags.executor.shutdown();
		flags.executor = null;
	}

	/**
	 * Offsets farther than 80 units (squared distance over 6400) are not drawn. The yaw is taken
	 * modulo 2048 to index the sine and cosine tables, and >> 16 scales the rotated products back
	 * down. Any exception, including the wrapped one, is swallowed, so a failed draw only skips
	 * this sprite.
	 */
	static final void drawRotatedSprite(int x, int y, int dx, int dy, Frame2 sprite, RangeMap mask, int guard) {
		if (sprite == null) {
			return;
		}

		try {
			try {
				int angle = client.cameraYaw * -822079937 & 2047;
				int distanceSquared = dx * dx + dy * dy;
				if (distanceSquared > 6400) {
					return;
				}

				int sin = Rasterizer2.sinTable[angle];
				int cos = Rasterizer2.cosTable[angle];
				int rotatedX = dy * sin + dx * cos >> 16;
				int rotatedY = cos * dy - sin * dx >> 16;
				// Far away sprites are drawn clipped to the mask's shape
				if (distanceSquared > 2500) {
					sprite.drawClipped(mask.originX * 1125397623 / 2 + rotatedX - sprite.width / 2, mask.originY * 2137417273 / 2 - rotatedY - sprite.height / 2, x, y, mask.originX * 1125397623, 2137417273 * mask.originY, mask.starts, mask.widths);
				} else {
					// Within 50 units (squared distance up to 2500), the sprite is centred on the
					// mask's midpoint plus the rotated offset. The rotated y is subtracted, and
					// the sprite is drawn without clipping.
					sprite.drawAt(x + mask.originX * 1125397623 / 2 + rotatedX - sprite.width / 2, mask.originY * 2137417273 / 2 + y - sprite.height / 2 - rotatedY);
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "ot.nc(" + ')');
			}
		} catch (Exception e) {
		}

	}
}
