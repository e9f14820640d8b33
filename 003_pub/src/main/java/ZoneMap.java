/**
 * Loads a rectangular zone from a Buffer2 and answers containment and coordinate-translation
 * queries against it. Five readers (addObject, addObjectAt, removeObject, removeEntity and
 * removeLocation) decode the same ten-value layout and then call reset, so the queries see
 * whatever was read last. Plane-aware checks test a plane range and the minTile/maxTile box, while
 * plane-free checks test the region box; coordinates are shifted right by 6 before any comparison.
 * Each field is stored multiplied by an int constant and multiplied by another constant wherever
 * it is read.
 */
public class ZoneMap implements ChunkAccess {
	/**
	 * basePlane and planeCount give a half-open plane range; minTileX through maxTileY bound
	 * shifted coordinates for the plane-aware checks, and regionMinX through regionMaxY bound them
	 * for the plane-free checks and the area adjustments.
	 */
	int regionMinX;
	int maxTileY;
	int regionMaxY;
	int regionMaxX;
	int minTileY;
	int planeCount;
	int maxTileX;
	int regionMinY;
	int minTileX;
	int basePlane;

	ZoneMap() {
	}

	/**
	 * Flushes the shared ConnectionUtil cache. A RuntimeException is rethrown as whatever
	 * ExceptionWrapper.wrap returns for it with a fixed label; the byte argument is not read.
	 */
	public static void refresh(byte dummy) {
		try {
			ConnectionUtil.cache.flush();
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "kd.ap(" + ')');
		}
	}

	/**
	 * A null settings object yields 0; otherwise the result is the soundEffectVolume field
	 * multiplied by a constant.
	 */
	public static int getFlags(UserSettings settings) {
		if (settings == null) {
			return 0;
		}
		return -842595355 * settings.soundEffectVolume;
	}

	/**
	 * Null-tolerant entry point to onUpdate, which does nothing in this class.
	 */
	public static void reset(ZoneMap zone, byte dummy) {
		if (zone != null) {
			zone.onUpdate(dummy);
		}
	}

	void onUpdate(byte dummy) {

	}

	@Override
	public void addObject(Buffer2 buffer) {
		// Reads two unsigned bytes, then eight unsigned shorts, in this fixed order: base plane,
		// plane count, min tile X and Y, max tile X and Y, region min X and Y, region max X and Y.
		// The other four readers use the same order, so reordering this method alone would make
		// the readers disagree on the same data.
		basePlane = -1147368965 * Buffer2.readUnsignedByte(buffer, (byte) 16);
		planeCount = 958156239 * Buffer2.readUnsignedByte(buffer, (byte) -37);
		minTileX = -649506797 * buffer.readUnsignedShort(1101431045);
		minTileY = -1917837949 * buffer.readUnsignedShort(-1522259200);
		maxTileX = -1363626157 * buffer.readUnsignedShort(1960326389);
		maxTileY = 1340877037 * buffer.readUnsignedShort(398342700);
		regionMinX = 846475605 * buffer.readUnsignedShort(1694594989);
		regionMinY = 361862863 * buffer.readUnsignedShort(1185811793);
		regionMaxX = 105218015 * buffer.readUnsignedShort(2048867762);
		regionMaxY = 1652304521 * buffer.readUnsignedShort(-75030109);
		reset(this, (byte) -105);
	}

	@Override
	public void addObjectAt(Buffer2 buffer, int dummy) {
		// Uses the same layout as addObject. Any RuntimeException raised while reading is wrapped,
		// and fields assigned before the failure keep their new values.
		try {
			basePlane = -1147368965 * Buffer2.readUnsignedByte(buffer, (byte) -53);
			planeCount = 958156239 * Buffer2.readUnsignedByte(buffer, (byte) 75);
			minTileX = -649506797 * buffer.readUnsignedShort(2030288801);
			minTileY = -1917837949 * buffer.readUnsignedShort(-1328334095);
			maxTileX = -1363626157 * buffer.readUnsignedShort(1819542571);
			maxTileY = 1340877037 * buffer.readUnsignedShort(-869160457);
			regionMinX = 846475605 * buffer.readUnsignedShort(-1037821190);
			regionMinY = 361862863 * buffer.readUnsignedShort(1704746398);
			regionMaxX = 105218015 * buffer.readUnsignedShort(-1990589239);
			regionMaxY = 1652304521 * buffer.readUnsignedShort(-1292433902);
			reset(this, (byte) -109);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "kd.ac(" + ')');
		}
	}

	@Override
	public boolean isWalkable(int plane, int x, int y) {
		// Planes form a half-open range: with basePlane 1 and planeCount 3, planes 1, 2 and 3 pass
		// and plane 4 returns false.
		if (plane < -1303045837 * basePlane || plane >= -1303045837 * basePlane + 706976047 * planeCount)
			return false;
		// The arithmetic shift divides by 64, rounding down: x 130 becomes 2, and x -1 becomes -1,
		// which falls below a minimum of 0. Both tile bounds are inclusive.
		int tileX = x >> 6;
		if (tileX < minTileX * -991495653 || tileX > -1542544165 * maxTileX)
			return false;
		int tileY = y >> 6;
		if (tileY < -1370629845 * minTileY || tileY > maxTileY * 1501852901)
			return false;
		return true;
	}

	@Override
	public int[] getFlags(int plane, int x, int y) {
		// Returns null for points outside the zone. The check passed here is below the threshold
		// in isBlockedArea, so that call does not throw.
		if (!isBlockedArea(plane, x, y, -1866714815))
			return null;
		// Shifts x by a difference built from regionMinX and minTileX, and y by one built from
		// regionMinY and minTileY. getNode and getNodeAt add the exact negation of both
		// differences, and because int arithmetic wraps, shifting one way and then the other
		// returns the original coordinate.
		int[] result = new int[] { x + (regionMinX * 1318125376 - minTileX * 968787648),
				y + (1852574656 * regionMinY - -1820964160 * minTileY) };
		return result;
	}

	@Override
	public boolean isBlocking(int plane, int x, int y) {
		if (plane < -1303045837 * basePlane || plane >= -1303045837 * basePlane + 706976047 * planeCount)
			return false;
		int tileX = x >> 6;
		if (tileX < minTileX * -991495653 || tileX > -1542544165 * maxTileX)
			return false;
		int tileY = y >> 6;
		if (tileY < -1370629845 * minTileY || tileY > maxTileY * 1501852901)
			return false;
		return true;
	}

	@Override
	public void addBlock(WorldMapArea area) {
		// Each bound is compared after multiplying it by its read constant. An area minimum larger
		// than the region's is replaced with a value taken from the region minimum, and an area
		// maximum smaller than the region's is replaced from the region maximum; other bounds are
		// left alone.
		if (area.minX * 368158575 > regionMinX * 1496990717)
			area.minX = regionMinX * -1682361005;

		if (693973791 * area.maxX < regionMaxX * -888472545)
			area.maxX = 1093277441 * regionMaxX;

		if (222590089 * area.minY > regionMinY * 1505341487)
			area.minY = regionMinY * -428654345;

		if (-407700871 * area.maxY < regionMaxY * 51276729)
			area.maxY = -1203852479 * regionMaxY;

	}

	@Override
	public void removeBlock(WorldMapArea area) {
		// Makes the same comparisons and replacements as addBlock; clearBlock and clearFlags do so
		// as well.
		if (area.minX * 368158575 > regionMinX * 1496990717)
			area.minX = regionMinX * -1682361005;

		if (area.maxX * 693973791 < regionMaxX * -888472545)
			area.maxX = 1093277441 * regionMaxX;

		if (222590089 * area.minY > regionMinY * 1505341487)
			area.minY = regionMinY * -428654345;

		if (-407700871 * area.maxY < regionMaxY * 51276729)
			area.maxY = regionMaxY * -1203852479;

	}

	@Override
	public int[] getFlagsArea(int plane, int x, int y, int check) {
		try {
			if (!isBlockedArea(plane, x, y, -2128297812)) {
				// Outside the zone, this fails only when check equals -864957376; any other check
				// gets null.
				if (check == -864957376) {
					throw new IllegalStateException();
				}
				return null;
			}
			int[] result = new int[] { x + (regionMinX * 1318125376 - minTileX * 968787648),
					y + (1852574656 * regionMinY - -1820964160 * minTileY) };
			return result;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "kd.ai(" + ')');
		}
	}

	@Override
	public boolean isBlockedArea(int plane, int x, int y, int check) {
		try {
			// The plane lower bound is tested before any check guard, so a plane below basePlane
			// returns false whatever the check is. After that point, a check of -1816016193 or
			// more makes every path throw.
			if (plane < -1303045837 * basePlane) {
				return false;
			}
			if (check >= -1816016193)
				throw new IllegalStateException();
			if (plane >= -1303045837 * basePlane + 706976047 * planeCount) {
				if (check < -1816016193) {
					return false;
				}
				throw new IllegalStateException();
			}
			int tileX = x >> 6;
			if (tileX < -991495653 * minTileX) {
				return false;
			}
			if (check >= -1816016193) {
				throw new IllegalStateException();
			}
			if (tileX > -1542544165 * maxTileX) {
				return false;
			}
			if (check >= -1816016193) {
				throw new IllegalStateException();
			}
			int tileY = y >> 6;
			if (tileY < -1370629845 * minTileY) {
				return false;
			}
			if (check >= -1816016193) {
				throw new IllegalStateException();
			}
			if (tileY > maxTileY * 1501852901) {
				return false;
			}
			if (check < -1816016193) {
				return true;
			}
			throw new IllegalStateException();
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "kd.aj(" + ')');
		}
	}

	@Override
	public boolean isBlockedTile(int x, int y) {
		// Plane-free test against the region box, with inclusive bounds; isFree is identical.
		// Example: with region X running from 10 to 20, x 640 (tile 10) and x 1343 (tile 20) pass,
		// while x 1344 (tile 21) fails.
		int tileX = x >> 6;
		if (tileX < 1496990717 * regionMinX || tileX > -888472545 * regionMaxX)
			return false;
		int tileY = y >> 6;
		if (tileY < 1505341487 * regionMinY || tileY > regionMaxY * 51276729)
			return false;
		return true;
	}

	@Override
	public BoundsData getNode(int x, int y, int check) {
		try {
			// The check given to hasFlag here does not make it throw. When the point is outside, a
			// check of -1418465971 or less fails, and any larger check yields null.
			if (!hasFlag(x, y, 1069439590)) {
				if (check <= -1418465971) {
					throw new IllegalStateException();
				}

				return null;
			}
			// Applies the reverse of the translation in getFlags and tags the result with
			// basePlane, since the caller supplies no plane.
			int offsetX = x + (minTileX * 968787648 - regionMinX * 1318125376);

			int offsetY = minTileY * -1820964160 - regionMinY * 1852574656 + y;
			BoundsData about = new BoundsData(-1303045837 * basePlane, offsetX, offsetY);
			return about;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "kd.al(" + ')');
		}
	}

	@Override
	public void clearBlock(WorldMapArea area) {
		if (area.minX * 368158575 > regionMinX * 1496990717)
			area.minX = regionMinX * -1682361005;

		if (area.maxX * 693973791 < regionMaxX * -888472545)
			area.maxX = 1093277441 * regionMaxX;

		if (222590089 * area.minY > regionMinY * 1505341487)
			area.minY = regionMinY * -428654345;

		if (-407700871 * area.maxY < regionMaxY * 51276729)
			area.maxY = regionMaxY * -1203852479;

	}

	@Override
	public boolean hasFlag(int x, int y, int check) {
		try {
			// Same region-box test as isBlockedTile, except that a check of -987760494 or less
			// fails once the point passes the lower x bound. A point left of the region returns
			// false before the check is examined.
			int tileX = x >> 6;
			if (tileX < regionMinX * 1496990717) {
				return false;
			}
			if (check <= -987760494) {
				throw new IllegalStateException();
			}

			if (tileX > -888472545 * regionMaxX) {
				return false;
			}
			if (check <= -987760494) {
				throw new IllegalStateException();
			}

			int tileY = y >> 6;
			if (tileY < regionMinY * 1505341487) {
				return false;
			}
			if (check <= -987760494) {
				throw new IllegalStateException();
			}

			if (tileY > regionMaxY * 51276729) {
				return false;
			}
			if (check <= -987760494) {
				throw new IllegalStateException();
			}
			return true;

		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "kd.an(" + ')');
		}
	}

	@Override
	public void removeObject(Buffer2 buffer) {
		// Same ten-value layout and order as addObject, with no wrapping of failures.
		basePlane = -1147368965 * Buffer2.readUnsignedByte(buffer, (byte) -52);
		planeCount = 958156239 * Buffer2.readUnsignedByte(buffer, (byte) -9);
		minTileX = -649506797 * buffer.readUnsignedShort(1427131086);
		minTileY = -1917837949 * buffer.readUnsignedShort(-1371310421);
		maxTileX = -1363626157 * buffer.readUnsignedShort(462170150);
		maxTileY = 1340877037 * buffer.readUnsignedShort(-1548641886);
		regionMinX = 846475605 * buffer.readUnsignedShort(-1006998261);
		regionMinY = 361862863 * buffer.readUnsignedShort(-1063250390);
		regionMaxX = 105218015 * buffer.readUnsignedShort(901547467);
		regionMaxY = 1652304521 * buffer.readUnsignedShort(-2040178049);
		reset(this, (byte) -58);
	}

	@Override
	public void setFlag(WorldMapArea area, int check) {
		try {
			if (368158575 * area.minX > regionMinX * 1496990717) {
				// A check of -242504637 fails only when a minimum would be replaced; the maximum
				// replacements never examine check.
				if (check == -242504637) {
					throw new IllegalStateException();
				}
				area.minX = regionMinX * -1682361005;
			}

			if (693973791 * area.maxX < regionMaxX * -888472545)
				area.maxX = 1093277441 * regionMaxX;

			if (222590089 * area.minY > regionMinY * 1505341487) {
				if (check == -242504637) {
					throw new IllegalStateException();
				}
				area.minY = regionMinY * -428654345;
			}

			if (-407700871 * area.maxY < regionMaxY * 51276729)
				area.maxY = regionMaxY * -1203852479;

		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "kd.ap(" + ')');
		}
	}

	void onInit() {

	}

	@Override
	public boolean canPlace(int plane, int x, int y) {
		// Identical to isWalkable and isBlocking.
		if (plane < -1303045837 * basePlane || plane >= -1303045837 * basePlane + 706976047 * planeCount)
			return false;
		int tileX = x >> 6;
		if (tileX < minTileX * -991495653 || tileX > -1542544165 * maxTileX)
			return false;
		int tileY = y >> 6;
		if (tileY < -1370629845 * minTileY || tileY > maxTileY * 1501852901)
			return false;
		return true;
	}

	@Override
	public void removeEntity(Buffer2 buffer) {
		basePlane = -1147368965 * Buffer2.readUnsignedByte(buffer, (byte) 41);
		planeCount = 958156239 * Buffer2.readUnsignedByte(buffer, (byte) 54);
		minTileX = -649506797 * buffer.readUnsignedShort(201974986);
		minTileY = buffer.readUnsignedShort(523741696) * -1917837949;
		maxTileX = buffer.readUnsignedShort(442951438) * -1363626157;
		maxTileY = 1340877037 * buffer.readUnsignedShort(55156860);
		regionMinX = 846475605 * buffer.readUnsignedShort(1810411253);
		regionMinY = 361862863 * buffer.readUnsignedShort(2002346230);
		regionMaxX = 105218015 * buffer.readUnsignedShort(872258663);
		regionMaxY = 1652304521 * buffer.readUnsignedShort(-1173267290);
		reset(this, (byte) -24);
	}

	@Override
	public int[] getRegionFlags(int plane, int x, int y) {
		if (!isBlockedArea(plane, x, y, -1881599124))
			return null;
		int[] result = new int[] { x + (regionMinX * 1318125376 - minTileX * 968787648),
				y + (1852574656 * regionMinY - -1820964160 * minTileY) };
		return result;
	}

	@Override
	public void clearFlags(WorldMapArea area) {
		if (368158575 * area.minX > regionMinX * 1496990717)
			area.minX = regionMinX * -1682361005;

		if (693973791 * area.maxX < regionMaxX * -888472545)
			area.maxX = 1093277441 * regionMaxX;

		if (222590089 * area.minY > regionMinY * 1505341487)
			area.minY = regionMinY * -428654345;

		if (-407700871 * area.maxY < regionMaxY * 51276729)
			area.maxY = -1203852479 * regionMaxY;

	}

	@Override
	public BoundsData getNodeAt(int x, int y) {
		// The positive check passed to hasFlag keeps it from throwing, so this returns null for
		// any point outside the region box.
		if (!hasFlag(x, y, 1243643790))
			return null;
		int offsetX = x + (minTileX * 968787648 - regionMinX * 1318125376);
		int offsetY = minTileY * -1820964160 - regionMinY * 1852574656 + y;
		BoundsData about = new BoundsData(-1303045837 * basePlane, offsetX, offsetY);
		return about;
	}

	@Override
	public int[] getRegionValues(int plane, int x, int y) {
		if (!isBlockedArea(plane, x, y, -1875325015))
			return null;
		int[] result = new int[] { x + (regionMinX * 1318125376 - minTileX * 968787648),
				y + (1852574656 * regionMinY - -1820964160 * minTileY) };
		return result;
	}

	@Override
	public void removeLocation(Buffer2 buffer) {
		// Reads the same layout in the same order and ends with reset, like the other readers.
		basePlane = -1147368965 * Buffer2.readUnsignedByte(buffer, (byte) -11);
		planeCount = 958156239 * Buffer2.readUnsignedByte(buffer, (byte) 10);
		minTileX = -649506797 * buffer.readUnsignedShort(1928378136);
		minTileY = -1917837949 * buffer.readUnsignedShort(2116894887);
		maxTileX = -1363626157 * buffer.readUnsignedShort(-106494155);
		maxTileY = 1340877037 * buffer.readUnsignedShort(683647339);
		regionMinX = 846475605 * buffer.readUnsignedShort(794310224);
		regionMinY = 361862863 * buffer.readUnsignedShort(-747780684);
		regionMaxX = 105218015 * buffer.readUnsignedShort(-596169079);
		regionMaxY = 1652304521 * buffer.readUnsignedShort(1042612148);
		reset(this, (byte) -38);
	}

	void onReset() {

	}

	@Override
	public boolean isFree(int x, int y) {
		int tileX = x >> 6;
		if (tileX < regionMinX * 1496990717 || tileX > -888472545 * regionMaxX)
			return false;
		int tileY = y >> 6;
		if (tileY < regionMinY * 1505341487 || tileY > regionMaxY * 51276729)
			return false;
		return true;
	}

	void onRelease() {

	}
}
