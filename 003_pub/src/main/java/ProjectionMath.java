/**
 * Fixed-point helpers for callers that pass sine and cosine as 16.16 values, where 65536 is 1.0.
 */
public class ProjectionMath {
	ProjectionMath() throws Throwable {
		throw new Error();
	}
	/**
	 *  Fixed-point rotation term: (z * cosA + x * sinA) >> 16.
	 */
	static final int rotateAddX(int x, int z, int cosA, int sinA) {
		// Example: z = 100, cosA = 65536, x = 0 gives 100. The shift is arithmetic, so -1 >> 16 is
		// -1, rounding toward negative infinity. Products must fit in an int.
		return (cosA * z + x * sinA) >> 16;
	}
	/**
	 *  Fixed-point rotation term: (z * cosA - x * sinA) >> 16.
	 */
	static final int rotateSubY(int x, int z, int cosA, int sinA) {
		return (cosA * z - sinA * x) >> 16;
	}
	/**
	 *  Fixed-point rotation term: (z * cosA + x * sinA) >> 16.
	 */
	static final int rotateAddY(int x, int z, int cosA, int sinA) {
		return (z * cosA + x * sinA) >> 16;
	}
	/**
	 *  Fixed-point rotation term: (z * cosA - x * sinA) >> 16.
	 */
	static final int rotateSubX(int x, int z, int cosA, int sinA) {
		return (z * cosA - x * sinA) >> 16;
	}
	/**
	 *  Fixed-point rotation term: (z * cosA - x * sinA) >> 16 (alt).
	 */
	static final int rotateSubXAlt(int x, int z, int cosA, int sinA) {
		return (z * cosA - x * sinA) >> 16;
	}
	/**
	 *  Fixed-point rotation term: (z * cosA + x * sinA) >> 16.
	 */
	static final int rotateAddXAlt(int x, int z, int cosA, int sinA) {
		return (cosA * z + x * sinA) >> 16;
	}
	/**
	 *  Fixed-point rotation term: (z * sin - x * cos) >> 16.
	 */
	static final int rotateSubYAlt(int x, int z, int sin, int cos) {
		return (z * sin - cos * x) >> 16;
	}
	/**
	 *  Fixed-point rotation term: (z * cosA - x * sinA) >> 16.
	 */
	static final int rotateSubYBase(int x, int z, int cosA, int sinA) {
		return (z * cosA - sinA * x) >> 16;
	}
	/**
	 *  Computes (a*c - b*d) >> 16.
	 */
	static final int crossSub(int a, int b, int c, int d) {
		return (a * c - b * d) >> 16;
	}
	/**
	 *  Computes a depth-dependent scale factor.
	 */
	static final float perspectiveScale(int screenDepth) {
		// A screenDepth of 0 gives about 1.0000563. At 10075 the float division by zero yields
		// infinity or NaN instead of throwing.
		float zExtrapolated = 10075.0F - screenDepth;
		return ((-75.56675F + 1.0075567F * zExtrapolated) / zExtrapolated);
	}
	/**
	 *  Computes (x*cosA + z*sinA) >> 16.
	 */
	static final int rotateDotAdd(int x, int z, int cosA, int sinA) {
		return (x * cosA + z * sinA) >> 16;
	}
	/**
	 *  Computes (zOff*xRel - xOff*zRel) >> 16.
	 */
	static final int rotateSubXBase(int xOff, int zOff, int xRel, int zRel) {
		return (zOff * xRel - xOff * zRel) >> 16;
	}
	/**
	 *  Computes (zOff*xRel - xOff*zRel) >> 16 (alt).
	 */
	static final int rotateSubYTwo(int xOff, int zOff, int xRel, int zRel) {
		return (xRel * zOff - zRel * xOff) >> 16;
	}
	/**
	 *  Computes (xOff*xRel + zOff*zRel) >> 16.
	 */
	static final int rotateDotAddAlt(int xOff, int zOff, int xRel, int zRel) {
		return (xOff * xRel + zOff * zRel) >> 16;
	}
	public static final float perspectiveFactor(float scale) {
		// A scale of 0 gives 0 and a scale of 1 gives exactly 1. The denominator reaches zero near
		// 1.00756.
		return ((750000.0F / (10000.0F - 9925.0F * scale) - 75.0F) / 9925.0F);
	}
	/**
	 *  Computes (xDiff*xOff + zDiff*zOff) >> 16.
	 */
	static final int rotateDotAddTwo(int xDiff, int zDiff, int xOff, int zOff) {
		return (xOff * xDiff + zDiff * zOff) >> 16;
	}
	/**
	 * The override table is keyed by id in the high 32 bits plus index. When the flagOverride
	 * switch is on, bit 21 is always added.
	 */
	static int computeEntityFlags(Widget widget, int baseFlags) {
		int type;
		try {
			CacheEntry cacheEntry = (CacheEntry) CacheLookup.get(client.widgetSettings, ((long) (widget.id * 171818037) << 32) + widget.index * -744024149);
			if (cacheEntry != null) {
				type = CacheEntry.getFlags(cacheEntry, 290260604);
			} else {
				type = widget.flags * 23408241;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("ji.ou(").append(')').toString());
		}
		return client.flagOverride ? type | 0x200000 : type;
	}
	public static void drawLayerSprites(EntityGroup group, int spriteEntity, int layerCount) {
		if (group == null) {
			group.forwardChannelAlt(spriteEntity, spriteEntity, spriteEntity, spriteEntity, spriteEntity);
		}
		// Every entity must be a PlayerActor; any other type throws ClassCastException.
		for (int i = 0; i < group.entities.size(); i++) {
			ClientGraphicsObject.setActorAnimation((PlayerActor) group.entities.get(i), spriteEntity, layerCount, (byte) 49);
		}
	}
}
