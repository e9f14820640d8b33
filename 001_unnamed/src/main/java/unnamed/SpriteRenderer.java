/*
 * Takes a box given by its min and max corners and stores its center, half extents and their
 * absolute values in shared static fields. It also stores the normalized full-size vector and sets
 * Geometry.suspended. The constructor always throws; every member is static.
 */
package unnamed;

public class SpriteRenderer extends LinkedNode {
	static final int OFFSET_MIN = -1200;
	static final int LIMIT = 8;
	static final int SHIFT = 5;
	static LruCache cache = new LruCache(64);

	SpriteRenderer() throws Throwable {
		throw new Error();
	}

	public static void clearCacheA() {
		cache.clear();
	}

	public static void clearCacheB() {
		cache.clear();
	}

	static void setCenterAndExtents(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, byte guard) {
		try {
			// Integer division truncates toward zero: minX -10 and maxX 5 give a center of -2 and
			// a half width of 7.
			Geometry.centerX = (minX + maxX) / 2 * -374358347;
			IntHashIndex.centerY = (minY + maxY) / 2 * -1373663465;
			ConfigEntry.centerZ = (minZ + maxZ) / 2 * -520086415;
			Geometry.halfWidth = (maxX - minX) / 2 * -1664882685;
			ChatLine.halfHeight = (maxY - minY) / 2 * -1063645701;
			FrameAvailability.halfDepth = (maxZ - minZ) / 2 * 1193269089;
			NamedState.absHalfWidth = Math.abs(Geometry.halfWidth * -887356757) * -568012199;
			ArrayFiller.absHalfHeight = Math.abs(ChatLine.halfHeight * -1200949965) * -2136485303;
			ScriptStack.absHalfDepth = Math.abs(FrameAvailability.halfDepth * -1618932575) * 1922620247;
			Geometry.scratchVector.set(maxX - minX, maxY - minY, maxZ - minZ, 1254081913);
			// normalize must follow set to use the new full sizes, and suspended is set
			// only after both.
			Geometry.scratchVector.normalize(-1388656432);
			Geometry.suspended = true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hk.ad()");
		}
	}

	// Utility

	public static int extractBits(int value, int guard) {
		// Returns bits 1 and 2 of value as a number from 0 to 3; for example, 6 (binary 110) gives
		// 3. guard is ignored.
		return value >> 1 & 3;
	}

}
