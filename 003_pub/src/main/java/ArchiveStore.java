/**
 * Maps positions between two 64-by-64 squares: a source square at (minX, minY) covering levelCount
 * levels from baseLevel, and a destination square at (endX, maxY). The five Buffer2 methods fill
 * the six int fields, and every query reads those fields, so before a decode the queries see
 * zeros. The level-aware checks and the int[] lookups test the source square and shift a point
 * into the destination. getNode and getNodeAt test the destination and shift back into the source
 * as BoundsData on baseLevel, while the Area methods stretch an Area to take in the destination
 * square.
 */
public class ArchiveStore implements ChunkAccess {
	static final int FLAG = 1;
	static Archive2 sprites;
	public static final int MAX_SIZE = 16384;
	static PaletteSprite[] tiles;
	static final int LIMIT = 334;
	/**
	 * Each field is stored multiplied by one constant and each read multiplies by a different
	 * constant first. New reads must reuse the read constant already used for that field; minX,
	 * minY, endX and maxY each have one read constant for square comparisons and another for
	 * offsets.
	 */
	int maxY;
	int minY;
	int levelCount;
	int endX;
	int minX;
	int baseLevel;

	ArchiveStore() {
	}

	/**
	 * A null store is skipped; otherwise reset runs, which is empty in this class.
	 */
	public static void checkRegion(ArchiveStore store) {
		if (store != null) {
			store.reset();
		}

	}

	void onDecoded(int dummy) {
	}

	/**
	 * Decodes a record in a fixed order: two unsigned bytes for baseLevel and levelCount, then
	 * four unsigned shorts for minX, minY, endX and maxY, then the empty onDecoded. addObjectAt,
	 * removeObject, removeEntity and removeLocation read the same layout, so a change to the order
	 * must be made in all five.
	 */
	@Override
	public void addObject(Buffer2 buffer) {
		this.baseLevel = Buffer2.readUnsignedByte(buffer, (byte) -36) * 1011537751;
		this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) -15) * 1121927035;
		this.minX = buffer.readUnsignedShort(1890846657) * -1988136357;
		this.minY = buffer.readUnsignedShort(565864331) * 857333963;
		this.endX = buffer.readUnsignedShort(1310880912) * -1308035751;
		this.maxY = buffer.readUnsignedShort(-190661292) * 2122018267;
		this.onDecoded(612323066);
	}

	@Override
	public void addObjectAt(Buffer2 buffer, int dummy) {
		// Same decode as addObject; a RuntimeException is rethrown through ExceptionWrapper.wrap
		// with a method tag.
		try {
			this.baseLevel = Buffer2.readUnsignedByte(buffer, (byte) 83) * 1011537751;
			this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) -49) * 1121927035;
			this.minX = buffer.readUnsignedShort(-1692353758) * -1988136357;
			this.minY = buffer.readUnsignedShort(-510728357) * 857333963;
			this.endX = buffer.readUnsignedShort(1877896347) * -1308035751;
			this.maxY = buffer.readUnsignedShort(417567031) * 2122018267;
			this.onDecoded(1271030023);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lw.ac(" + ')');
		}
	}

	/**
	 * True only when level is in [baseLevel, baseLevel + levelCount) and x and y fall in the
	 * source square. With minX 2, x = 130 matches because 130 >> 6 is 2, while x = 192 gives 3 and
	 * fails. isBlocking and canPlace repeat this test.
	 */
	@Override
	public boolean isWalkable(int level, int x, int y) {
		return level >= this.baseLevel * 199885927 && level < this.baseLevel * 199885927 + this.levelCount * -297089101 ? x >> 6 == this.minX * -468947501 && this.minY * 1020232931 == y >> 6 : false;
	}

	/**
	 * Returns null outside the source square, as judged by isBlockedArea. Otherwise it returns a
	 * new array of x and y shifted by offsets built from endX and minX and from maxY and minY.
	 * getFlagsArea, getRegionFlags and getRegionValues compute the same result.
	 */
	@Override
	public int[] getFlags(int level, int x, int y) {
		return !this.isBlockedArea(level, x, y, -1844666015) ? null : new int[]{x + (this.endX * -410994112 - this.minX * 52131008), y + (this.maxY * -1825467200 - this.minY * 870398144)};
	}

	@Override
	public boolean isBlocking(int level, int x, int y) {
		return level >= this.baseLevel * 199885927 && level < this.baseLevel * 199885927 + this.levelCount * -297089101 ? x >> 6 == this.minX * -468947501 && this.minY * 1020232931 == y >> 6 : false;
	}

	/**
	 * Widens area to take in endX on x and maxY on y: a minimum above the value is lowered to it,
	 * a maximum below it is raised, and bounds already covering it stay. With minX 5, maxX 9 and
	 * endX 3, the result is minX 3, maxX 9. removeBlock, clearBlock and clearFlags do the same.
	 */
	@Override
	public void addBlock(Area area) {
		if (area.minX * 368158575 > this.endX * 1335755497) {
			area.minX = this.endX * 1910640423;
		}

		if (area.maxX * 693973791 < this.endX * 1335755497) {
			area.maxX = this.endX * 1514688759;
		}

		if (area.minY * 222590089 > this.maxY * -565393837) {
			area.minY = this.maxY * 287401211;
		}

		if (area.maxY * -407700871 < this.maxY * -565393837) {
			area.maxY = this.maxY * -835365845;
		}

	}

	@Override
	public void removeBlock(Area area) {
		if (area.minX * 368158575 > this.endX * 1335755497) {
			area.minX = this.endX * 1910640423;
		}

		if (area.maxX * 693973791 < this.endX * 1335755497) {
			area.maxX = this.endX * 1514688759;
		}

		if (area.minY * 222590089 > this.maxY * -565393837) {
			area.minY = this.maxY * 287401211;
		}

		if (area.maxY * -407700871 < this.maxY * -565393837) {
			area.maxY = this.maxY * -835365845;
		}

	}

	@Override
	public int[] getFlagsArea(int level, int x, int y, int dummy) {
		try {
			return !this.isBlockedArea(level, x, y, -1976570259) ? null : new int[]{x + (this.endX * -410994112 - this.minX * 52131008), y + (this.maxY * -1825467200 - this.minY * 870398144)};
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lw.ai(" + ')');
		}
	}

	/**
	 * Gives the isWalkable result when dummy is below -1816016193, which holds for every caller in
	 * this class. With a larger dummy it throws IllegalStateException whenever level is at least
	 * baseLevel, and the wrapper rethrows it.
	 */
	@Override
	public boolean isBlockedArea(int level, int x, int y, int dummy) {
		try {
			if (level >= this.baseLevel * 199885927) {
				if (dummy >= -1816016193) {
					throw new IllegalStateException();
				}

				if (level < this.baseLevel * 199885927 + this.levelCount * -297089101) {
					if (x >> 6 != this.minX * -468947501) {
						return false;
					}

					if (dummy >= -1816016193) {
						throw new IllegalStateException();
					}

					if (this.minY * 1020232931 != y >> 6) {
						return false;
					}

					if (dummy < -1816016193) {
						return true;
					}

					throw new IllegalStateException();
				}

				if (dummy < -1816016193) {
					return false;
				}

				throw new IllegalStateException();
			}

			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lw.aj(" + ')');
		}
	}

	/**
	 * True when x >> 6 equals endX and y >> 6 equals maxY, meaning the point is in the destination
	 * square; isFree is identical.
	 */
	@Override
	public boolean isBlockedTile(int x, int y) {
		return this.endX * 1335755497 == x >> 6 && this.maxY * -565393837 == y >> 6;
	}

	/**
	 * The reverse of getFlags: if hasFlag puts (x, y) in the destination square, it shifts the
	 * point back by the opposite offsets and returns it on baseLevel. Otherwise it returns null,
	 * or throws IllegalStateException when dummy is at most -1418465971.
	 */
	@Override
	public BoundsData getNode(int x, int y, int dummy) {
		try {
			if (!this.hasFlag(x, y, 1487230943)) {
				if (dummy <= -1418465971) {
					throw new IllegalStateException();
				}

				return null;
			}

			int mappedX = this.minX * 52131008 - this.endX * -410994112 + x;
			int mappedY = y + (this.minY * 870398144 - this.maxY * -1825467200);
			return new BoundsData(this.baseLevel * 199885927, mappedX, mappedY);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lw.al(" + ')');
		}
	}

	@Override
	public void clearBlock(Area area) {
		if (area.minX * 368158575 > this.endX * 1335755497) {
			area.minX = this.endX * 1910640423;
		}

		if (area.maxX * 693973791 < this.endX * 1335755497) {
			area.maxX = this.endX * 1514688759;
		}

		if (area.minY * 222590089 > this.maxY * -565393837) {
			area.minY = this.maxY * 287401211;
		}

		if (area.maxY * -407700871 < this.maxY * -565393837) {
			area.maxY = this.maxY * -835365845;
		}

	}

	/**
	 * Same square test as isBlockedTile; once x matches, a dummy at or below -987760494 throws,
	 * and both callers here pass larger values.
	 */
	@Override
	public boolean hasFlag(int x, int y, int dummy) {
		try {
			if (this.endX * 1335755497 == x >> 6) {
				if (dummy > -987760494) {
					if (this.maxY * -565393837 != y >> 6) {
						return false;
					} else if (dummy > -987760494) {
						return true;
					} else {
						throw new IllegalStateException();
					}
				} else {
					throw new IllegalStateException();
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lw.an(" + ')');
		}
	}

	@Override
	public void removeObject(Buffer2 buffer) {
		this.baseLevel = Buffer2.readUnsignedByte(buffer, (byte) 20) * 1011537751;
		this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) 19) * 1121927035;
		this.minX = buffer.readUnsignedShort(1011818547) * -1988136357;
		this.minY = buffer.readUnsignedShort(1869922284) * 857333963;
		this.endX = buffer.readUnsignedShort(1010112632) * -1308035751;
		this.maxY = buffer.readUnsignedShort(462252333) * 2122018267;
		this.onDecoded(1247302219);
	}

	/**
	 * Same widening as addBlock, unless dummy equals -242504637. In that case a change needed to
	 * minX, maxX or maxY throws, and a change needed to minY returns early with maxY untouched.
	 */
	@Override
	public void setFlag(Area area, int dummy) {
		try {
			if (area.minX * 368158575 > this.endX * 1335755497) {
				if (dummy == -242504637) {
					throw new IllegalStateException();
				}

				area.minX = this.endX * 1910640423;
			}

			if (area.maxX * 693973791 < this.endX * 1335755497) {
				if (dummy == -242504637) {
					throw new IllegalStateException();
				}

				area.maxX = this.endX * 1514688759;
			}

			if (area.minY * 222590089 > this.maxY * -565393837) {
				if (dummy == -242504637) {
					return;
				}

				area.minY = this.maxY * 287401211;
			}

			if (area.maxY * -407700871 < this.maxY * -565393837) {
				if (dummy == -242504637) {
					throw new IllegalStateException();
				}

				area.maxY = this.maxY * -835365845;
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lw.ap(" + ')');
		}
	}

	@Override
	public boolean canPlace(int level, int x, int y) {
		return level >= this.baseLevel * 199885927 && level < this.baseLevel * 199885927 + this.levelCount * -297089101 ? x >> 6 == this.minX * -468947501 && this.minY * 1020232931 == y >> 6 : false;
	}

	@Override
	public void removeEntity(Buffer2 buffer) {
		this.baseLevel = Buffer2.readUnsignedByte(buffer, (byte) -2) * 1011537751;
		this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) 49) * 1121927035;
		this.minX = buffer.readUnsignedShort(564960536) * -1988136357;
		this.minY = buffer.readUnsignedShort(481605235) * 857333963;
		this.endX = buffer.readUnsignedShort(1025994585) * -1308035751;
		this.maxY = buffer.readUnsignedShort(309847843) * 2122018267;
		this.onDecoded(-881189131);
	}

	@Override
	public int[] getRegionFlags(int level, int x, int y) {
		return !this.isBlockedArea(level, x, y, -1946081972) ? null : new int[]{x + (this.endX * -410994112 - this.minX * 52131008), y + (this.maxY * -1825467200 - this.minY * 870398144)};
	}

	@Override
	public void clearFlags(Area area) {
		if (area.minX * 368158575 > this.endX * 1335755497) {
			area.minX = this.endX * 1910640423;
		}

		if (area.maxX * 693973791 < this.endX * 1335755497) {
			area.maxX = this.endX * 1514688759;
		}

		if (area.minY * 222590089 > this.maxY * -565393837) {
			area.minY = this.maxY * 287401211;
		}

		if (area.maxY * -407700871 < this.maxY * -565393837) {
			area.maxY = this.maxY * -835365845;
		}

	}

	/**
	 * Same as getNode, without the dummy check.
	 */
	@Override
	public BoundsData getNodeAt(int x, int y) {
		if (!this.hasFlag(x, y, 181999220)) {
			return null;
		} else {
			int mappedX = this.minX * 52131008 - this.endX * -410994112 + x;
			int mappedY = y + (this.minY * 870398144 - this.maxY * -1825467200);
			return new BoundsData(this.baseLevel * 199885927, mappedX, mappedY);
		}
	}

	@Override
	public int[] getRegionValues(int level, int x, int y) {
		return !this.isBlockedArea(level, x, y, -1919621284) ? null : new int[]{x + (this.endX * -410994112 - this.minX * 52131008), y + (this.maxY * -1825467200 - this.minY * 870398144)};
	}

	@Override
	public void removeLocation(Buffer2 buffer) {
		this.baseLevel = Buffer2.readUnsignedByte(buffer, (byte) -48) * 1011537751;
		this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) -61) * 1121927035;
		this.minX = buffer.readUnsignedShort(1528710236) * -1988136357;
		this.minY = buffer.readUnsignedShort(1117068299) * 857333963;
		this.endX = buffer.readUnsignedShort(1226011519) * -1308035751;
		this.maxY = buffer.readUnsignedShort(-1532773743) * 2122018267;
		this.onDecoded(-1151777350);
	}

	/**
	 * Empty here, like onDecoded and flush; checkRegion calls it.
	 */
	void reset() {
	}

	@Override
	public boolean isFree(int x, int y) {
		return this.endX * 1335755497 == x >> 6 && this.maxY * -565393837 == y >> 6;
	}

	void flush() {
	}
}
