/*
 * Keeps a grid of integer bit flags for a rectangular region, with operations that set, test and
 * clear bits on single tiles, on the cells around a wall placement, or across a rectangular
 * footprint. Public mutators take world coordinates and subtract the decoded base to reach array
 * indices, while addFlag, removeFlag and the hasFlag family take array indices directly. The
 * constructor sets the bounds and then fills every cell: border cells get 0xFFFFFF and interior
 * cells get 2^30, and resetFlags, initFlags and initCollisionFlags repeat that fill. Bounds are
 * held in scaled form, so every member that reads them multiplies by a fixed constant. Many
 * methods take a guard argument that is either not consulted or, outside a fixed range, makes the
 * method throw or return early.
 */
package unnamed;

import net.runelite.api.CollisionData;

/**
 * getFlags supplies the flag grid that the net.runelite.api.CollisionData interface asks for.
 */
public class CollisionMap2 implements CollisionData {
	static final int FLAG_BIT_64 = 64;
	static final int FLAG_BIT_32 = 32;
	static final int FLAG_BIT_512 = 512;
	static final int FLAG_BIT_8 = 8;
	static final int FLAG_BIT_16 = 16;
	static final int FLAG_BIT_4 = 4;
	static final int FLAG_BIT_1 = 1;
	static final int FLAG_BIT_65536 = 65536;
	// Integer fields are stored scaled by a multiplier; reads multiply by its inverse.
	int width;
	/**
	 * Written with 1973338931 and read with 377417723. Every world-to-local conversion in this
	 * class subtracts the decoded value.
	 */
	int baseX;
	/**
	 * Written with -583311131 and read with 571563245, the same paired scheme as width.
	 */
	int height;
	/**
	 * Written with -2038984835 and read with -1259822635.
	 */
	int baseY;
	/**
	 * Indexed flags[x][y] by local coordinates. The array is allocated once in the constructor;
	 * setBounds and resetBounds change only the scaled fields, so loops bounded by width and
	 * height rely on those fields still matching the array's length.
	 */
	final int[][] flags;

	/**
	 * With padded, the grid starts one tile before the origin and gains six tiles per axis. For
	 * example, sizeX 104 gives baseX -1 and width 110, and the interior test x in [1, width-5)
	 * then admits exactly 104 columns. Unpadded, the base is 0 and the interior is sizeX-6 wide.
	 */
	public CollisionMap2(int sizeX, int sizeY, boolean padded) {
		if (padded) {
			this.initBounds(-1, -1, sizeX + 6, sizeY + 6, (byte) 1);
		} else {
			this.initBounds(0, 0, sizeX, sizeY, (byte) 1);
		}

		// Width and height are read back through their multipliers, so initBounds has to run
		// before this line. Before it the fields hold 0, which decodes to 0 and would give an
		// empty array.
		this.flags = new int[this.width * 342382951][this.height * 571563245];
		// -1571827128 is below the -592316378 threshold that initCollisionFlags checks, so the
		// fill runs over every cell.
		this.initCollisionFlags(-1571827128);
	}

	/**
	 * Decodes baseX. The overloads differ only in whether a RuntimeException is rethrown through
	 * ErrorWrapper with a fixed tag.
	 */
	int getBaseX(byte guard) {
		try {
			return this.baseX * 377417723;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ap()");
		}
	}

	int getBaseX() {
		return this.baseX * 377417723;
	}

	/**
	 * getBaseY, getBaseY2, getBaseY3 and getBaseY(int) all decode the same field with the same
	 * constant.
	 */
	int getBaseY() {
		return this.baseY * -1259822635;
	}

	int getBaseY(int guard) {
		try {
			return this.baseY * -1259822635;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.aj()");
		}
	}

	int getBaseY2() {
		return this.baseY * -1259822635;
	}

	int getBaseY3() {
		return this.baseY * -1259822635;
	}

	/**
	 * The four width getters decode the same field with the same constant; this one wraps a
	 * RuntimeException through ErrorWrapper.
	 */
	public int getWidth(byte guard) {
		try {
			return this.width * 342382951;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.an()");
		}
	}

	public int getWidth() {
		return this.width * 342382951;
	}

	public int getWidth2() {
		return this.width * 342382951;
	}

	public int getWidth3() {
		return this.width * 342382951;
	}

	/**
	 * Decodes height with 571563245; the int overload adds only the ErrorWrapper rethrow.
	 */
	public int getHeight(int guard) {
		try {
			return this.height * 571563245;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ai()");
		}
	}

	public int getHeight() {
		return this.height * 571563245;
	}

	/**
	 * Encodes the four values with the same write multipliers as initBounds and resetBounds but
	 * leaves the flags array untouched, so the grid keeps its old size and contents.
	 */
	public static void setBounds(CollisionMap2 map, int baseX, int baseY, int width, int height) {
		if (map == null) {
			map.resetBounds(baseX, baseX, baseX, baseX);
		}

		// baseX is multiplied with int overflow, and getBaseX recovers the original through the
		// inverse constant.
		map.baseX = 1973338931 * baseX;
		map.baseY = -2038984835 * baseY;
		map.width = width * 245412439;
		map.height = -583311131 * height;
	}

	/**
	 * Each value is stored multiplied by its write constant with int overflow. The getters
	 * multiply by the inverse, so width 110 reads back as 110.
	 */
	final void initBounds(int baseX, int baseY, int width, int height, byte guard) {
		try {
			this.baseX = baseX * 1973338931;
			this.baseY = -2038984835 * baseY;
			this.width = width * 245412439;
			this.height = -583311131 * height;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.al()");
		}

	}

	/**
	 * Same encoding as initBounds, without the wrapper; like setBounds, it does not resize flags.
	 */
	final void resetBounds(int baseX, int baseY, int width, int height) {
		this.baseX = 1973338931 * baseX;
		this.baseY = -2038984835 * baseY;
		this.width = 245412439 * width;
		this.height = -583311131 * height;
	}

	/**
	 * Performs the same fill as initCollisionFlags without a guard. Each cell is assigned rather
	 * than OR-ed, so earlier bits are wiped. With width and height 110, cells whose x and y are
	 * both in 1..104 get 2^30 (1073741824) and all others get 0xFFFFFF (16777215).
	 */
	public static void initFlags(CollisionMap2 map) {
		for (int x = 0; x < map.width * 342382951; ++x) {
			for (int y = 0; y < map.height * 571563245; ++y) {
				// The interior excludes index 0 and the last five indices on each axis, the same
				// range that isInsideMapLocal accepts.
				if (x >= 1 && y >= 1 && x < map.width * 342382951 - 5 && y < map.height * 571563245 - 5) {
					map.flags[x][y] = 1073741824;
				} else {
					map.flags[x][y] = 16777215;
				}
			}
		}

	}

	/**
	 * Does the same fill as initFlags. guard must be below -592316378; otherwise the first column
	 * throws IllegalStateException, rethrown through ErrorWrapper, and no cell is written.
	 * Cells are assigned, not OR-ed, so this also resets the map.
	 */
	public void initCollisionFlags(int guard) {
		try {
			for (int x = 0; x < this.width * 342382951; ++x) {
				if (guard >= -592316378) {
					throw new IllegalStateException();
				}

				for (int y = 0; y < this.height * 571563245; ++y) {
					if (guard >= -592316378) {
						return;
					}

					// The nested tests rebuild the interior test of initFlags. Columns and rows 0
					// and width-5..width-1 (height-5..height-1 for rows) take 0xFFFFFF, and every
					// other cell takes 2^30.
					if (x >= 1 && y >= 1) {
						if (guard >= -592316378) {
							throw new IllegalStateException();
						}

						if (x < this.width * 342382951 - 5) {
							if (guard >= -592316378) {
								return;
							}

							if (y < this.height * 571563245 - 5) {
								this.flags[x][y] = 1073741824;
							} else {
								if (guard >= -592316378) {
									throw new IllegalStateException();
								}

								this.flags[x][y] = 16777215;
							}
						} else {
							this.flags[x][y] = 16777215;
						}
					} else {
						this.flags[x][y] = 16777215;
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ac()");
		}
	}

	/**
	 * Works on local array indices with no base subtraction and no range check, so an index
	 * outside the grid throws ArrayIndexOutOfBoundsException. Returns true when any bit of flag is
	 * set: flag 130 matches a cell that holds only 2.
	 */
	public static boolean hasFlag(CollisionMap2 map, int x, int y, int flag) {
		if (map == null) {
			map.hasFlagLocal(x, x, x);
		}
		return (map.flags[x][y] & flag) != 0;
	}

	/**
	 * Returns whether any bit of flag is set at the given local indices. When a bit is set and
	 * guard is 4096 or less, it throws instead, wrapped by ErrorWrapper, so a true result needs a
	 * guard above 4096.
	 */
	boolean hasFlagChecked(int x, int y, int flag, short guard) {
		try {
			if ((this.flags[x][y] & flag) != 0) {
				if (guard <= 4096) {
					throw new IllegalStateException();
				}

				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.aa()");
		}
	}

	/**
	 * hasFlagAt, hasFlagWorld and hasFlagLocal all read local indices directly; none of them
	 * subtracts the base.
	 */
	boolean hasFlagAt(int x, int y, int flag) {
		return (this.flags[x][y] & flag) != 0;
	}

	boolean hasFlagWorld(int x, int y, int flag) {
		return (this.flags[x][y] & flag) != 0;
	}

	boolean hasFlagLocal(int x, int y, int flag) {
		return (this.flags[x][y] & flag) != 0;
	}

	/**
	 * ORs bits into a cell by local index. Bits already set stay set, so repeating the call
	 * changes nothing. The guard takes no part, and an out-of-range index surfaces as a wrapped
	 * exception.
	 */
	void addFlag(int x, int y, int flag, int guard) {
		try {
			this.flags[x][y] |= flag;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.am()");
		}

	}

	/**
	 * Same OR as the four-argument addFlag, without the exception wrapper; orFlag below is
	 * identical.
	 */
	void addFlag(int x, int y, int flag) {
		this.flags[x][y] |= flag;
	}

	void orFlag(int x, int y, int flag) {
		this.flags[x][y] |= flag;
	}

	/**
	 * Clears bits with AND-NOT. Clearing is not counted: if two placements both set a bit on this
	 * cell, one removal clears it for both.
	 */
	void removeFlag(int x, int y, int flag, int guard) {
		try {
			this.flags[x][y] &= ~flag;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ah()");
		}
	}

	/**
	 * Converts world coordinates to local by subtracting the decoded base, then clears through
	 * removeFlag. With baseX -1, world x 5 becomes index 6. No range check is made beyond the
	 * array's own.
	 */
	public void clearFlagAt(int x, int y, int flag, int guard) {
		try {
			this.removeFlag(x - this.baseX * 377417723, y - -1259822635 * this.baseY, flag, 1727457760);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ag()");
		}
	}

	/**
	 * clearWallAt, clearFloorAt, clearObjectAt and clearRoofAt each do exactly what clearFlagAt
	 * does; only the guard they hand to removeFlag differs, and removeFlag does not read it.
	 */
	public void clearWallAt(int x, int y, int flag) {
		this.removeFlag(x - this.baseX * 377417723, y - -1259822635 * this.baseY, flag, 1715341034);
	}

	public void clearFloorAt(int x, int y, int flag) {
		this.removeFlag(x - this.baseX * 377417723, y - -1259822635 * this.baseY, flag, 1347302593);
	}

	public void clearObjectAt(int x, int y, int flag) {
		this.removeFlag(x - this.baseX * 377417723, y - this.baseY * -1259822635, flag, 1689048044);
	}

	public void clearRoofAt(int x, int y, int flag) {
		this.removeFlag(x - this.baseX * 377417723, y - this.baseY * -1259822635, flag, 2085942333);
	}

	/**
	 * Returns whether the world tile lies in the grid's interior, meaning local x in [1, width-5)
	 * and y in [1, height-5); no flag bits are read. The guard passed on, -184578158, is above
	 * -982827966, so isInsideMapChecked does not throw.
	 */
	public static boolean isBlockedAtStatic(CollisionMap2 map, int x, int y, int guard) {
		if (map == null) {
			return map.isBlockedAt(x, x, x);
		}
		try {
			return map.isInsideMapChecked(x - map.baseX * 377417723, y - -1259822635 * map.baseY, -184578158);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.au()");
		}
	}

	/**
	 * The same interior test as isBlockedAtStatic, applied to this map and its base.
	 */
	public boolean isBlockedAt(int x, int y, int guard) {
		try {
			return this.isInsideMapChecked(x - this.baseX * 377417723, y - this.baseY * -1259822635, -184578158);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.au()");
		}
	}

	/**
	 * World-coordinate form of the interior test; the guard 2101022303 also stays clear of the
	 * throwing range.
	 */
	public boolean isInsideMapAt(int x, int y) {
		return this.isInsideMapChecked(x - this.baseX * 377417723, y - this.baseY * -1259822635, 2101022303);
	}

	/**
	 * Takes local indices, unlike isInsideMapAt. With width 110, x 104 passes and x 105 fails,
	 * because 105 is not below 110-5.
	 */
	public static boolean isInsideMap(CollisionMap2 map, int x, int y) {
		if (map == null) {
			map.getFlags();
		}

		return x >= 1 && x < map.width * 342382951 - 5 && y >= 1 && y < map.height * 571563245 - 5;
	}

	/**
	 * The same interior test, but once x passes its first check, a guard of -982827966 or less
	 * makes it throw, wrapped by ErrorWrapper. An x below 1 returns false before the guard is
	 * looked at.
	 */
	boolean isInsideMapChecked(int x, int y, int guard) {
		if (x >= 1) {
			try {
				if (guard <= -982827966) {
					throw new IllegalStateException();
				}

				if (x < this.width * 342382951 - 5) {
					if (guard <= -982827966) {
						throw new IllegalStateException();
					}

					if (y >= 1) {
						if (guard <= -982827966) {
							throw new IllegalStateException();
						}

						if (y < this.height * 571563245 - 5) {
							if (guard <= -982827966) {
								throw new IllegalStateException();
							}

							return true;
						}
					}
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "kf.ar()");
			}
		}
		return false;
	}

	/**
	 * isInsideMapLocal and isInsideMapScaled are the same interior test on local indices, with no
	 * guard.
	 */
	boolean isInsideMapLocal(int x, int y) {
		return x >= 1 && x < this.width * 342382951 - 5 && y >= 1 && y < this.height * 571563245 - 5;
	}

	boolean isInsideMapScaled(int x, int y) {
		return x >= 1 && x < this.width * 342382951 - 5 && y >= 1 && y < this.height * 571563245 - 5;
	}

	/**
	 * Marks a wall in two or three cells: the tile gets one bit and each neighbour across the edge
	 * gets the matching bit. Type 0 pairs 128 with 8 on x-1 (rot 0), 2 with 32 on y+1, 8 with 128
	 * on x+1, and 32 with 2 on y-1. Types 1 and 3 pair 1/16 and 4/64 on diagonal neighbours. Type
	 * 2 sets two edges at once. Any other type or rotation adds nothing.
	 */
	public static void addWallFlags(CollisionMap2 map, int x, int y, int type, int rot, boolean padded) {
		// After the shift to local indices, the neighbour writes need the tile at index 1 or more
		// and at most length-2 on each axis. Otherwise addFlag throws, wrapped.
		x -= map.baseX * 377417723;
		y -= map.baseY * -1259822635;
		if (type == 0) {
			if (rot == 0) {
				map.addFlag(x, y, 128, 1082189744);
				map.addFlag(x - 1, y, 8, -731547160);
			}

			if (rot == 1) {
				map.addFlag(x, y, 2, 801981138);
				map.addFlag(x, y + 1, 32, -1842039277);
			}

			if (2 == rot) {
				map.addFlag(x, y, 8, -1472752643);
				map.addFlag(x + 1, y, 128, 59547247);
			}

			if (rot == 3) {
				map.addFlag(x, y, 32, 247712863);
				map.addFlag(x, y - 1, 2, 708630190);
			}
		}

		if (type == 1 || type == 3) {
			if (rot == 0) {
				map.addFlag(x, y, 1, 775358932);
				map.addFlag(x - 1, y + 1, 16, -2039529188);
			}

			if (rot == 1) {
				map.addFlag(x, y, 4, 942412026);
				map.addFlag(x + 1, y + 1, 64, 1523756845);
			}

			if (2 == rot) {
				map.addFlag(x, y, 16, -612673472);
				map.addFlag(x + 1, y - 1, 1, 1404439311);
			}

			if (3 == rot) {
				map.addFlag(x, y, 64, -1275153418);
				map.addFlag(x - 1, y - 1, 4, -922580423);
			}
		}

		// Each type-2 case is the union of two type-0 rotations. Rot 0 is type-0 rot 0 plus rot 1,
		// so the tile gets 128|2 = 130, x-1 gets 8 and y+1 gets 32.
		if (2 == type) {
			if (rot == 0) {
				map.addFlag(x, y, 130, 1445573468);
				map.addFlag(x - 1, y, 8, -1721992966);
				map.addFlag(x, y + 1, 32, 225492663);
			}

			if (rot == 1) {
				map.addFlag(x, y, 10, -811913461);
				map.addFlag(x, y + 1, 32, 1611269720);
				map.addFlag(x + 1, y, 128, 474070300);
			}

			if (2 == rot) {
				map.addFlag(x, y, 40, -298560845);
				map.addFlag(x + 1, y, 128, 1940579178);
				map.addFlag(x, y - 1, 2, -1075788434);
			}

			if (3 == rot) {
				map.addFlag(x, y, 160, 808706374);
				map.addFlag(x, y - 1, 2, 173906797);
				map.addFlag(x - 1, y, 8, -690311761);
			}
		}

		// The padded pass repeats the same pattern with every mask shifted left nine bits: 128
		// becomes 65536, 8 becomes 4096, and 130 becomes 66560. It adds these bits alongside the
		// unpadded ones and does not replace them.
		if (padded) {
			if (type == 0) {
				if (rot == 0) {
					map.addFlag(x, y, 65536, 2037448682);
					map.addFlag(x - 1, y, 4096, -2055395111);
				}

				if (1 == rot) {
					map.addFlag(x, y, 1024, -1254883204);
					map.addFlag(x, y + 1, 16384, 758109891);
				}

				if (2 == rot) {
					map.addFlag(x, y, 4096, -387010006);
					map.addFlag(x + 1, y, 65536, -1577340219);
				}

				if (3 == rot) {
					map.addFlag(x, y, 16384, 943167360);
					map.addFlag(x, y - 1, 1024, 1690020896);
				}
			}

			if (type == 1 || type == 3) {
				if (rot == 0) {
					map.addFlag(x, y, 512, 665409434);
					map.addFlag(x - 1, y + 1, 8192, -1798612085);
				}

				if (1 == rot) {
					map.addFlag(x, y, 2048, -425535949);
					map.addFlag(x + 1, y + 1, 32768, -155090485);
				}

				if (2 == rot) {
					map.addFlag(x, y, 8192, 280411319);
					map.addFlag(x + 1, y - 1, 512, 1284103995);
				}

				if (rot == 3) {
					map.addFlag(x, y, 32768, -391084970);
					map.addFlag(x - 1, y - 1, 2048, -1025837985);
				}
			}

			if (type == 2) {
				if (rot == 0) {
					map.addFlag(x, y, 66560, 1298534669);
					map.addFlag(x - 1, y, 4096, -247645322);
					map.addFlag(x, y + 1, 16384, -621941315);
				}

				if (1 == rot) {
					map.addFlag(x, y, 5120, 1570925317);
					map.addFlag(x, y + 1, 16384, 37959992);
					map.addFlag(x + 1, y, 65536, -1142664853);
				}

				if (rot == 2) {
					map.addFlag(x, y, 20480, -1629399984);
					map.addFlag(x + 1, y, 65536, -445916813);
					map.addFlag(x, y - 1, 1024, 108159206);
				}

				if (rot == 3) {
					map.addFlag(x, y, 81920, -21379108);
					map.addFlag(x, y - 1, 1024, 458007039);
					// x is decremented in place so the last write lands on x-1; nothing after it
					// reads x.
					--x;
					map.addFlag(x, y, 4096, 949207539);
				}
			}
		}

	}

	/**
	 * Writes the same cells and bits as addWallFlags for every type, rotation and padded value.
	 */
	public static void addWallFlagsAlt(CollisionMap2 map, int x, int y, int type, int rot, boolean padded) {
		x -= map.baseX * 377417723;
		y -= map.baseY * -1259822635;
		if (type == 0) {
			if (rot == 0) {
				map.addFlag(x, y, 128, 1760567033);
				map.addFlag(x - 1, y, 8, 89995854);
			}

			if (rot == 1) {
				map.addFlag(x, y, 2, 1845219842);
				map.addFlag(x, y + 1, 32, -604405727);
			}

			if (2 == rot) {
				map.addFlag(x, y, 8, -1157974420);
				map.addFlag(x + 1, y, 128, 2064989811);
			}

			if (rot == 3) {
				map.addFlag(x, y, 32, -1711256979);
				map.addFlag(x, y - 1, 2, -161267395);
			}
		}

		if (type == 1 || type == 3) {
			if (rot == 0) {
				map.addFlag(x, y, 1, -963640983);
				map.addFlag(x - 1, y + 1, 16, -1368010862);
			}

			if (rot == 1) {
				map.addFlag(x, y, 4, -66730490);
				map.addFlag(x + 1, y + 1, 64, -726621138);
			}

			if (2 == rot) {
				map.addFlag(x, y, 16, -41251523);
				map.addFlag(x + 1, y - 1, 1, -1571299577);
			}

			if (3 == rot) {
				map.addFlag(x, y, 64, -1767568796);
				map.addFlag(x - 1, y - 1, 4, 15892446);
			}
		}

		if (2 == type) {
			if (rot == 0) {
				map.addFlag(x, y, 130, -1167616955);
				map.addFlag(x - 1, y, 8, 1158674887);
				map.addFlag(x, y + 1, 32, 1815956265);
			}

			if (rot == 1) {
				map.addFlag(x, y, 10, 870936517);
				map.addFlag(x, y + 1, 32, 1365872621);
				map.addFlag(x + 1, y, 128, -1857017263);
			}

			if (2 == rot) {
				map.addFlag(x, y, 40, -1905402869);
				map.addFlag(x + 1, y, 128, 786683373);
				map.addFlag(x, y - 1, 2, -658830671);
			}

			if (3 == rot) {
				map.addFlag(x, y, 160, -1062987084);
				map.addFlag(x, y - 1, 2, 1817453261);
				map.addFlag(x - 1, y, 8, -23454484);
			}
		}

		if (padded) {
			if (type == 0) {
				if (rot == 0) {
					map.addFlag(x, y, 65536, -279334370);
					map.addFlag(x - 1, y, 4096, -795904366);
				}

				if (1 == rot) {
					map.addFlag(x, y, 1024, 1540737348);
					map.addFlag(x, y + 1, 16384, -258917907);
				}

				if (2 == rot) {
					map.addFlag(x, y, 4096, -74340143);
					map.addFlag(x + 1, y, 65536, -1269396197);
				}

				if (3 == rot) {
					map.addFlag(x, y, 16384, -1690357930);
					map.addFlag(x, y - 1, 1024, 764112551);
				}
			}

			if (type == 1 || type == 3) {
				if (rot == 0) {
					map.addFlag(x, y, 512, -1429137290);
					map.addFlag(x - 1, y + 1, 8192, -965135600);
				}

				if (1 == rot) {
					map.addFlag(x, y, 2048, 1769872628);
					map.addFlag(x + 1, y + 1, 32768, -1265677469);
				}

				if (2 == rot) {
					map.addFlag(x, y, 8192, -308542519);
					map.addFlag(x + 1, y - 1, 512, 1709696193);
				}

				if (rot == 3) {
					map.addFlag(x, y, 32768, 1413526568);
					map.addFlag(x - 1, y - 1, 2048, 1527574776);
				}
			}

			if (type == 2) {
				if (rot == 0) {
					map.addFlag(x, y, 66560, 996694166);
					map.addFlag(x - 1, y, 4096, 603662351);
					map.addFlag(x, y + 1, 16384, 2084610817);
				}

				if (1 == rot) {
					map.addFlag(x, y, 5120, 2141819601);
					map.addFlag(x, y + 1, 16384, -1691729475);
					map.addFlag(x + 1, y, 65536, -2127221142);
				}

				if (rot == 2) {
					map.addFlag(x, y, 20480, 1359123878);
					map.addFlag(x + 1, y, 65536, 1178155238);
					map.addFlag(x, y - 1, 1024, -1101481690);
				}

				if (rot == 3) {
					map.addFlag(x, y, 81920, -271206702);
					map.addFlag(x, y - 1, 1024, 642902091);
					--x;
					map.addFlag(x, y, 4096, 2087633342);
				}
			}
		}

	}

	/**
	 * Performs the same writes as addWallFlags, but only when guard equals 538164633, the value
	 * addWallFlagsDefault passes. With any other guard the method ends at the first guarded branch
	 * it reaches, with a wrapped IllegalStateException or a silent return. A type-1 rot-3 wall
	 * still gets its unpadded bits before that point.
	 */
	public void addWallFlagsChecked(int x, int y, int type, int rot, boolean padded, int guard) {
		try {
			x -= this.baseX * 377417723;
			y -= this.baseY * -1259822635;
			if (type == 0) {
				if (guard != 538164633) {
					throw new IllegalStateException();
				}

				if (rot == 0) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 128, 1174463420);
					this.addFlag(x - 1, y, 8, 25420780);
				}

				if (rot == 1) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 2, -1046733396);
					this.addFlag(x, y + 1, 32, -1263525318);
				}

				if (2 == rot) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 8, 797159363);
					this.addFlag(x + 1, y, 128, -1700175059);
				}

				if (rot == 3) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 32, -1308214827);
					this.addFlag(x, y - 1, 2, -247231233);
				}
			}

			// The labelled block runs the diagonal case for type 1 and type 3, and the break skips
			// it for every other type.
			label200:
			{
				if (type != 1) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					if (type != 3) {
						break label200;
					}

					if (guard != 538164633) {
						return;
					}
				}

				if (rot == 0) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 1, -1403954816);
					this.addFlag(x - 1, y + 1, 16, -955091111);
				}

				if (rot == 1) {
					if (guard != 538164633) {
						return;
					}

					this.addFlag(x, y, 4, -1642390082);
					this.addFlag(x + 1, y + 1, 64, 1215164771);
				}

				if (2 == rot) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 16, 1753555822);
					this.addFlag(x + 1, y - 1, 1, -709486372);
				}

				if (3 == rot) {
					this.addFlag(x, y, 64, 25881322);
					this.addFlag(x - 1, y - 1, 4, 1089212957);
				}
			}

			if (2 == type) {
				if (guard != 538164633) {
					throw new IllegalStateException();
				}

				if (rot == 0) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 130, -187304302);
					this.addFlag(x - 1, y, 8, -1545326284);
					this.addFlag(x, y + 1, 32, -638893466);
				}

				if (rot == 1) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 10, -1248353298);
					this.addFlag(x, y + 1, 32, -1991334775);
					this.addFlag(x + 1, y, 128, 1835838700);
				}

				if (2 == rot) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 40, 1299293910);
					this.addFlag(x + 1, y, 128, 1068335021);
					this.addFlag(x, y - 1, 2, 437021046);
				}

				if (3 == rot) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					this.addFlag(x, y, 160, 2144783779);
					this.addFlag(x, y - 1, 2, 366485097);
					this.addFlag(x - 1, y, 8, -1125641154);
				}
			}

			// The padded pass uses the nine-bit-shifted masks, as in addWallFlags.
			if (padded) {
				if (guard != 538164633) {
					throw new IllegalStateException();
				}

				if (type == 0) {
					if (guard != 538164633) {
						throw new IllegalStateException();
					}

					if (rot == 0) {
						if (guard != 538164633) {
							return;
						}

						this.addFlag(x, y, 65536, 546024982);
						this.addFlag(x - 1, y, 4096, -1972323325);
					}

					if (1 == rot) {
						if (guard != 538164633) {
							throw new IllegalStateException();
						}

						this.addFlag(x, y, 1024, -1301015328);
						this.addFlag(x, y + 1, 16384, 2142640277);
					}

					if (2 == rot) {
						if (guard != 538164633) {
							throw new IllegalStateException();
						}

						this.addFlag(x, y, 4096, 1158351280);
						this.addFlag(x + 1, y, 65536, -1241556533);
					}

					if (3 == rot) {
						if (guard != 538164633) {
							throw new IllegalStateException();
						}

						this.addFlag(x, y, 16384, -1115193973);
						this.addFlag(x, y - 1, 1024, 953515448);
					}
				}

				label371:
				{
					if (type != 1) {
						if (guard != 538164633) {
							throw new IllegalStateException();
						}

						if (type != 3) {
							break label371;
						}

						if (guard != 538164633) {
							throw new IllegalStateException();
						}
					}

					if (rot == 0) {
						if (guard != 538164633) {
							return;
						}

						this.addFlag(x, y, 512, -57900004);
						this.addFlag(x - 1, y + 1, 8192, 1071010756);
					}

					if (1 == rot) {
						if (guard != 538164633) {
							return;
						}

						this.addFlag(x, y, 2048, 970208585);
						this.addFlag(x + 1, y + 1, 32768, 1251647673);
					}

					if (2 == rot) {
						if (guard != 538164633) {
							throw new IllegalStateException();
						}

						this.addFlag(x, y, 8192, 956110787);
						this.addFlag(x + 1, y - 1, 512, 86012878);
					}

					if (rot == 3) {
						if (guard != 538164633) {
							return;
						}

						this.addFlag(x, y, 32768, 1182377102);
						this.addFlag(x - 1, y - 1, 2048, -148128578);
					}
				}

				if (type == 2) {
					if (rot == 0) {
						if (guard != 538164633) {
							throw new IllegalStateException();
						}

						this.addFlag(x, y, 66560, 1913287581);
						this.addFlag(x - 1, y, 4096, 1008743124);
						this.addFlag(x, y + 1, 16384, 1613013337);
					}

					if (1 == rot) {
						this.addFlag(x, y, 5120, -1141334788);
						this.addFlag(x, y + 1, 16384, -1775305421);
						this.addFlag(x + 1, y, 65536, -1976530222);
					}

					if (rot == 2) {
						if (guard != 538164633) {
							throw new IllegalStateException();
						}

						this.addFlag(x, y, 20480, 798593337);
						this.addFlag(x + 1, y, 65536, 766938806);
						this.addFlag(x, y - 1, 1024, -595848547);
					}

					if (rot == 3 && guard == 538164633) {
						this.addFlag(x, y, 81920, -1236399915);
						this.addFlag(x, y - 1, 1024, -559887537);
						--x;
						this.addFlag(x, y, 4096, -920087744);
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ad()");
		}
	}

	/**
	 * Unguarded copy of addWallFlags that acts on this map.
	 */
	public void addWallFlagsPlain(int x, int y, int type, int rot, boolean padded) {
		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		if (type == 0) {
			if (rot == 0) {
				this.addFlag(x, y, 128, 1832016337);
				this.addFlag(x - 1, y, 8, -1404555303);
			}

			if (rot == 1) {
				this.addFlag(x, y, 2, 113285430);
				this.addFlag(x, y + 1, 32, -1345706893);
			}

			if (2 == rot) {
				this.addFlag(x, y, 8, -1811254839);
				this.addFlag(x + 1, y, 128, -193717858);
			}

			if (rot == 3) {
				this.addFlag(x, y, 32, 1198750393);
				this.addFlag(x, y - 1, 2, -2041777491);
			}
		}

		if (type == 1 || type == 3) {
			if (rot == 0) {
				this.addFlag(x, y, 1, 1919308841);
				this.addFlag(x - 1, y + 1, 16, 1073194961);
			}

			if (rot == 1) {
				this.addFlag(x, y, 4, -1568496326);
				this.addFlag(x + 1, y + 1, 64, 343743140);
			}

			if (2 == rot) {
				this.addFlag(x, y, 16, -1112347872);
				this.addFlag(x + 1, y - 1, 1, 1414833077);
			}

			if (3 == rot) {
				this.addFlag(x, y, 64, -30004947);
				this.addFlag(x - 1, y - 1, 4, -1271011039);
			}
		}

		if (2 == type) {
			if (rot == 0) {
				this.addFlag(x, y, 130, -94729751);
				this.addFlag(x - 1, y, 8, 1763151386);
				this.addFlag(x, y + 1, 32, -2006515432);
			}

			if (rot == 1) {
				this.addFlag(x, y, 10, -922268804);
				this.addFlag(x, y + 1, 32, -553451823);
				this.addFlag(x + 1, y, 128, 151060830);
			}

			if (2 == rot) {
				this.addFlag(x, y, 40, 1850491789);
				this.addFlag(x + 1, y, 128, -419212897);
				this.addFlag(x, y - 1, 2, 1186719030);
			}

			if (3 == rot) {
				this.addFlag(x, y, 160, -164015244);
				this.addFlag(x, y - 1, 2, 972854579);
				this.addFlag(x - 1, y, 8, -73797632);
			}
		}

		if (padded) {
			if (type == 0) {
				if (rot == 0) {
					this.addFlag(x, y, 65536, 132462465);
					this.addFlag(x - 1, y, 4096, 278296540);
				}

				if (1 == rot) {
					this.addFlag(x, y, 1024, -1075062083);
					this.addFlag(x, y + 1, 16384, 1592983978);
				}

				if (2 == rot) {
					this.addFlag(x, y, 4096, -157933262);
					this.addFlag(x + 1, y, 65536, 368845222);
				}

				if (3 == rot) {
					this.addFlag(x, y, 16384, -2018694417);
					this.addFlag(x, y - 1, 1024, 519473716);
				}
			}

			if (type == 1 || type == 3) {
				if (rot == 0) {
					this.addFlag(x, y, 512, 1783369939);
					this.addFlag(x - 1, y + 1, 8192, 232662386);
				}

				if (1 == rot) {
					this.addFlag(x, y, 2048, -1136590690);
					this.addFlag(x + 1, y + 1, 32768, 1565734855);
				}

				if (2 == rot) {
					this.addFlag(x, y, 8192, -810939901);
					this.addFlag(x + 1, y - 1, 512, 1240275826);
				}

				if (rot == 3) {
					this.addFlag(x, y, 32768, -248009552);
					this.addFlag(x - 1, y - 1, 2048, 1125328155);
				}
			}

			if (type == 2) {
				if (rot == 0) {
					this.addFlag(x, y, 66560, 537933675);
					this.addFlag(x - 1, y, 4096, 519389541);
					this.addFlag(x, y + 1, 16384, 1794115608);
				}

				if (1 == rot) {
					this.addFlag(x, y, 5120, -716776584);
					this.addFlag(x, y + 1, 16384, -1982612277);
					this.addFlag(x + 1, y, 65536, -772301669);
				}

				if (rot == 2) {
					this.addFlag(x, y, 20480, 423257562);
					this.addFlag(x + 1, y, 65536, -548498247);
					this.addFlag(x, y - 1, 1024, 618580206);
				}

				if (rot == 3) {
					this.addFlag(x, y, 81920, -1366991881);
					this.addFlag(x, y - 1, 1024, 346539276);
					--x;
					this.addFlag(x, y, 4096, 810138948);
				}
			}
		}

	}

	/**
	 * ORs one mask into every tile of a footprint. The mask is 33554688 (2^25|2^8), or with padded
	 * 33685760, which adds 2^17. Tiles outside [0,width) x [0,height) are skipped silently, so a
	 * footprint may hang off the map edge. A guard equal to 1338362809 makes the first guarded
	 * step throw before any cell changes.
	 */
	public static void addFlagArea(CollisionMap2 map, int x, int y, int sizeX, int sizeY, int rot, boolean padded, int guard) {
		if (map == null) {
			map.addFlagAreaLocal(x, x, x, x, x, padded, x);
			return;
		}
		try {
			int mask;
			if (padded) {
				if (guard == 1338362809) {
					throw new IllegalStateException();
				}

				mask = 33685760;
			} else {
				mask = 33554688;
			}

			x -= map.baseX * 377417723;
			y -= map.baseY * -1259822635;
			int tmp;
			// Rot 1 and 3 swap the sizes. With base 0, x 10, y 20, sizeX 2, sizeY 3 and rot 1, the
			// loops cover x 10..12 and y 20..21, six tiles.
			if (1 != rot) {
				if (guard == 1338362809) {
					throw new IllegalStateException();
				}

				if (3 == rot) {
					tmp = sizeX;
					sizeX = sizeY;
					sizeY = tmp;
				}
			} else {
				tmp = sizeX;
				sizeX = sizeY;
				sizeY = tmp;
			}

			// A zero or negative size makes the loop run no times, leaving the map unchanged.
			for (int tileX = x; tileX < sizeX + x; ++tileX) {
				if (guard == 1338362809) {
					throw new IllegalStateException();
				}

				if (tileX >= 0) {
					if (guard == 1338362809) {
						throw new IllegalStateException();
					}

					if (tileX < map.width * 342382951) {
						if (guard == 1338362809) {
							throw new IllegalStateException();
						}

						// Each row is clipped separately, so a footprint partly below 0 or past
						// height still marks the tiles that lie inside.
						for (int tileY = y; tileY < y + sizeY; ++tileY) {
							if (tileY >= 0) {
								if (guard == 1338362809) {
									throw new IllegalStateException();
								}

								if (tileY < map.height * 571563245) {
									if (guard == 1338362809) {
										throw new IllegalStateException();
									}

									map.addFlag(tileX, tileY, mask, -123040635);
								}
							}
						}
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.af()");
		}
	}

	/**
	 * Clears rather than sets: it uses the same mask, size swap and clipping as addFlagArea but
	 * calls removeFlag, so it undoes an addFlagArea with equal arguments, including bits that
	 * other placements share.
	 */
	void addFlagAreaLocal(int x, int y, int sizeX, int sizeY, int rot, boolean padded, int guard) {
		try {
			int mask;
			if (padded) {
				if (guard == 1338362809) {
					throw new IllegalStateException();
				}

				mask = 33685760;
			} else {
				mask = 33554688;
			}

			x -= this.baseX * 377417723;
			y -= this.baseY * -1259822635;
			int tmp;
			if (1 != rot) {
				if (guard == 1338362809) {
					throw new IllegalStateException();
				}

				if (3 == rot) {
					tmp = sizeX;
					sizeX = sizeY;
					sizeY = tmp;
				}
			} else {
				tmp = sizeX;
				sizeX = sizeY;
				sizeY = tmp;
			}

			for (int tileX = x; tileX < sizeX + x; ++tileX) {
				if (guard == 1338362809) {
					throw new IllegalStateException();
				}

				if (tileX >= 0) {
					if (guard == 1338362809) {
						throw new IllegalStateException();
					}

					if (tileX < this.width * 342382951) {
						if (guard == 1338362809) {
							throw new IllegalStateException();
						}

						for (int tileY = y; tileY < y + sizeY; ++tileY) {
							if (tileY >= 0) {
								if (guard == 1338362809) {
									throw new IllegalStateException();
								}

								if (tileY < this.height * 571563245) {
									if (guard == 1338362809) {
										throw new IllegalStateException();
									}

									this.removeFlag(tileX, tileY, mask, -123040635);
								}
							}
						}
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.af()");
		}
	}

	/**
	 * Footprint without rotation: forwards to addFlagArea with rot 0 and guard 307041600, which
	 * differs from 1338362809, so the area is written.
	 */
	public static void addFlagRect(CollisionMap2 map, int x, int y, int sizeX, int sizeY, boolean padded, int guard) {
		if (map == null) {
			map.addFlagRectAt(x, x, x, x, padded, x);
		}
		try {
			addFlagArea(map, x, y, sizeX, sizeY, 0, padded, 307041600);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ak()");
		}
	}

	/**
	 * Instance form of addFlagRect with the same fixed guard.
	 */
	public void addFlagRectAt(int x, int y, int sizeX, int sizeY, boolean padded, int guard) {
		try {
			addFlagArea(this, x, y, sizeX, sizeY, 0, padded, 307041600);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ak()");
		}
	}

	/**
	 * addFlagAreaDefault and addFlagAreaAlt also use rot 0 with a guard other than 1338362809.
	 */
	public void addFlagAreaDefault(int x, int y, int sizeX, int sizeY, boolean padded) {
		addFlagArea(this, x, y, sizeX, sizeY, 0, padded, 1992480436);
	}

	public void addFlagAreaAlt(int x, int y, int sizeX, int sizeY, boolean padded) {
		addFlagArea(this, x, y, sizeX, sizeY, 0, padded, -819950943);
	}

	/**
	 * ORs 2^21 (2097152) into one world tile. There is no range test, so a tile outside the grid
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void setOccupied(CollisionMap2 map, int x, int y) {
		if (map == null) {
			map.setOccupiedAt(x, x);
			return;
		}
		x -= map.baseX * 377417723;
		y -= map.baseY * -1259822635;
		map.flags[x][y] |= 2097152;
	}

	/**
	 * Same as the static setOccupied, with the exception rethrown through ErrorWrapper.
	 */
	public void setOccupied(int x, int y, byte guard) {
		try {
			x -= this.baseX * 377417723;
			y -= this.baseY * -1259822635;
			this.flags[x][y] |= 2097152;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.az()");
		}

	}

	/**
	 * Unwrapped instance form of setOccupied.
	 */
	public void setOccupiedAt(int x, int y) {
		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		this.flags[x][y] |= 2097152;
	}

	/**
	 * ORs 2^18 (262144) into one world tile, unchecked. The clearBlockedObject methods remove
	 * exactly this bit.
	 */
	public static void setBlockedObject(CollisionMap2 map, int x, int y) {
		x -= map.baseX * 377417723;
		y -= map.baseY * -1259822635;
		map.flags[x][y] |= 262144;
	}

	public void setBlockedObject(int x, int y, byte guard) {
		try {
			x -= this.baseX * 377417723;
			y -= this.baseY * -1259822635;
			this.flags[x][y] |= 262144;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.aw()");
		}
	}

	/**
	 * Mirrors addWallFlags with removeFlag, clearing the same cells and bits, so it undoes a
	 * placement made with equal arguments. The guard must be below 700482108. At or above that
	 * limit, only a type-1 wall at rot 2 or 3 clears its unpadded bits before the method throws or
	 * returns.
	 */
	public void clearWallFlags(int x, int y, int type, int rot, boolean padded, int guard) {
		try {
			x -= this.baseX * 377417723;
			y -= this.baseY * -1259822635;
			if (type == 0) {
				if (rot == 0) {
					if (guard >= 700482108) {
						throw new IllegalStateException();
					}

					this.removeFlag(x, y, 128, 181496218);
					this.removeFlag(x - 1, y, 8, 1274859218);
				}

				if (rot == 1) {
					if (guard >= 700482108) {
						throw new IllegalStateException();
					}

					this.removeFlag(x, y, 2, 1408256055);
					this.removeFlag(x, y + 1, 32, 1579748374);
				}

				if (rot == 2) {
					if (guard >= 700482108) {
						throw new IllegalStateException();
					}

					this.removeFlag(x, y, 8, 1348175592);
					this.removeFlag(x + 1, y, 128, 1349156906);
				}

				if (3 == rot) {
					if (guard >= 700482108) {
						throw new IllegalStateException();
					}

					this.removeFlag(x, y, 32, 1255428048);
					this.removeFlag(x, y - 1, 2, 1646113705);
				}
			}

			// Type 3 joins type 1 here, and other types leave the block by break.
			label184:
			{
				if (type != 1) {
					if (guard >= 700482108) {
						return;
					}

					if (type != 3) {
						break label184;
					}
				}

				if (rot == 0) {
					if (guard >= 700482108) {
						throw new IllegalStateException();
					}

					this.removeFlag(x, y, 1, 809583418);
					this.removeFlag(x - 1, y + 1, 16, 302767863);
				}

				if (rot == 1) {
					if (guard >= 700482108) {
						return;
					}

					this.removeFlag(x, y, 4, 440856765);
					this.removeFlag(x + 1, y + 1, 64, 805649497);
				}

				if (2 == rot) {
					this.removeFlag(x, y, 16, 142655838);
					this.removeFlag(x + 1, y - 1, 1, 1943583160);
				}

				if (3 == rot) {
					this.removeFlag(x, y, 64, 1053996092);
					this.removeFlag(x - 1, y - 1, 4, 1946922613);
				}
			}

			if (type == 2) {
				if (rot == 0) {
					this.removeFlag(x, y, 130, 1402847352);
					this.removeFlag(x - 1, y, 8, -253063131);
					this.removeFlag(x, y + 1, 32, 1176279432);
				}

				if (rot == 1) {
					this.removeFlag(x, y, 10, 785322902);
					this.removeFlag(x, y + 1, 32, 1696614001);
					this.removeFlag(x + 1, y, 128, 957984975);
				}

				if (2 == rot) {
					if (guard >= 700482108) {
						return;
					}

					this.removeFlag(x, y, 40, 729450439);
					this.removeFlag(x + 1, y, 128, 1002553920);
					this.removeFlag(x, y - 1, 2, -22136364);
				}

				if (3 == rot) {
					if (guard >= 700482108) {
						throw new IllegalStateException();
					}

					this.removeFlag(x, y, 160, 413561728);
					this.removeFlag(x, y - 1, 2, 1314294822);
					this.removeFlag(x - 1, y, 8, 627124269);
				}
			}

			// The padded clears use the nine-bit-shifted masks, as in the padded placement pass.
			if (padded) {
				if (guard >= 700482108) {
					throw new IllegalStateException();
				}

				if (type == 0) {
					if (guard >= 700482108) {
						return;
					}

					if (rot == 0) {
						this.removeFlag(x, y, 65536, 1033351914);
						this.removeFlag(x - 1, y, 4096, 66570173);
					}

					if (1 == rot) {
						if (guard >= 700482108) {
							return;
						}

						this.removeFlag(x, y, 1024, 913524680);
						this.removeFlag(x, y + 1, 16384, 592996878);
					}

					if (rot == 2) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						this.removeFlag(x, y, 4096, 858532117);
						this.removeFlag(x + 1, y, 65536, 1686601350);
					}

					if (3 == rot) {
						this.removeFlag(x, y, 16384, -206581382);
						this.removeFlag(x, y - 1, 1024, -217808649);
					}
				}

				label426:
				{
					if (type != 1) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						if (type != 3) {
							break label426;
						}

						if (guard >= 700482108) {
							return;
						}
					}

					if (rot == 0) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						this.removeFlag(x, y, 512, 1381003857);
						this.removeFlag(x - 1, y + 1, 8192, 139926814);
					}

					if (1 == rot) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						this.removeFlag(x, y, 2048, 1369627266);
						this.removeFlag(x + 1, y + 1, 32768, 433773974);
					}

					if (rot == 2) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						this.removeFlag(x, y, 8192, 824312202);
						this.removeFlag(x + 1, y - 1, 512, 276828210);
					}

					if (3 == rot) {
						if (guard >= 700482108) {
							return;
						}

						this.removeFlag(x, y, 32768, 758550385);
						this.removeFlag(x - 1, y - 1, 2048, 1863485037);
					}
				}

				// The padded type-2 clears need the guard below the limit, so the guard checks
				// inside this block never fire.
				if (type == 2 && guard < 700482108) {
					if (rot == 0) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						this.removeFlag(x, y, 66560, 1982219715);
						this.removeFlag(x - 1, y, 4096, 819368344);
						this.removeFlag(x, y + 1, 16384, 1796467878);
					}

					if (rot == 1) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						this.removeFlag(x, y, 5120, 197769752);
						this.removeFlag(x, y + 1, 16384, 1549266673);
						this.removeFlag(x + 1, y, 65536, -6525884);
					}

					if (2 == rot) {
						if (guard >= 700482108) {
							return;
						}

						this.removeFlag(x, y, 20480, 1682035079);
						this.removeFlag(x + 1, y, 65536, 1740144141);
						this.removeFlag(x, y - 1, 1024, 1023888287);
					}

					if (rot == 3) {
						if (guard >= 700482108) {
							throw new IllegalStateException();
						}

						this.removeFlag(x, y, 81920, -19075223);
						this.removeFlag(x, y - 1, 1024, 1406853699);
						--x;
						this.removeFlag(x, y, 4096, 77042057);
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.at()");
		}
	}

	/**
	 * Unguarded form of the same clears. For padded type 2 at rot 3 it clears x-1 directly instead
	 * of decrementing x, with the same effect.
	 */
	public void clearWallFlagsAlt(int x, int y, int type, int rot, boolean padded) {
		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		if (type == 0) {
			if (rot == 0) {
				this.removeFlag(x, y, 128, 2137159158);
				this.removeFlag(x - 1, y, 8, 959545257);
			}

			if (rot == 1) {
				this.removeFlag(x, y, 2, 1217732778);
				this.removeFlag(x, y + 1, 32, 2019132534);
			}

			if (rot == 2) {
				this.removeFlag(x, y, 8, 909342123);
				this.removeFlag(x + 1, y, 128, 1392185688);
			}

			if (3 == rot) {
				this.removeFlag(x, y, 32, 1543626675);
				this.removeFlag(x, y - 1, 2, 1011329670);
			}
		}

		if (type == 1 || type == 3) {
			if (rot == 0) {
				this.removeFlag(x, y, 1, 1862679917);
				this.removeFlag(x - 1, y + 1, 16, 1845519572);
			}

			if (rot == 1) {
				this.removeFlag(x, y, 4, 705063157);
				this.removeFlag(x + 1, y + 1, 64, -153542068);
			}

			if (rot == 2) {
				this.removeFlag(x, y, 16, 1909672782);
				this.removeFlag(x + 1, y - 1, 1, 31013678);
			}

			if (3 == rot) {
				this.removeFlag(x, y, 64, 2044922138);
				this.removeFlag(x - 1, y - 1, 4, 896284035);
			}
		}

		if (type == 2) {
			if (rot == 0) {
				this.removeFlag(x, y, 130, 909972341);
				this.removeFlag(x - 1, y, 8, -144497648);
				this.removeFlag(x, y + 1, 32, 584620530);
			}

			if (rot == 1) {
				this.removeFlag(x, y, 10, -256895576);
				this.removeFlag(x, y + 1, 32, 1859584767);
				this.removeFlag(x + 1, y, 128, 1158251575);
			}

			if (rot == 2) {
				this.removeFlag(x, y, 40, -253294502);
				this.removeFlag(x + 1, y, 128, 1847831193);
				this.removeFlag(x, y - 1, 2, 2107505654);
			}

			if (rot == 3) {
				this.removeFlag(x, y, 160, 905676802);
				this.removeFlag(x, y - 1, 2, 182595810);
				this.removeFlag(x - 1, y, 8, 1243316331);
			}
		}

		if (padded) {
			if (type == 0) {
				if (rot == 0) {
					this.removeFlag(x, y, 65536, 1038709110);
					this.removeFlag(x - 1, y, 4096, -7215125);
				}

				if (1 == rot) {
					this.removeFlag(x, y, 1024, 1419698760);
					this.removeFlag(x, y + 1, 16384, -104601913);
				}

				if (rot == 2) {
					this.removeFlag(x, y, 4096, 1190355774);
					this.removeFlag(x + 1, y, 65536, 1889162432);
				}

				if (3 == rot) {
					this.removeFlag(x, y, 16384, 2103032752);
					this.removeFlag(x, y - 1, 1024, 1596173866);
				}
			}

			if (type == 1 || type == 3) {
				if (rot == 0) {
					this.removeFlag(x, y, 512, 1261057388);
					this.removeFlag(x - 1, y + 1, 8192, 1197568289);
				}

				if (1 == rot) {
					this.removeFlag(x, y, 2048, 842629990);
					this.removeFlag(x + 1, y + 1, 32768, 1003552681);
				}

				if (rot == 2) {
					this.removeFlag(x, y, 8192, 739098701);
					this.removeFlag(x + 1, y - 1, 512, 1446557009);
				}

				if (3 == rot) {
					this.removeFlag(x, y, 32768, -45458210);
					this.removeFlag(x - 1, y - 1, 2048, 1746315342);
				}
			}

			if (type == 2) {
				if (rot == 0) {
					this.removeFlag(x, y, 66560, 1245186656);
					this.removeFlag(x - 1, y, 4096, 265813992);
					this.removeFlag(x, y + 1, 16384, 1120643521);
				}

				if (1 == rot) {
					this.removeFlag(x, y, 5120, 1068531326);
					this.removeFlag(x, y + 1, 16384, 815886586);
					this.removeFlag(x + 1, y, 65536, 1976223801);
				}

				if (rot == 2) {
					this.removeFlag(x, y, 20480, 1178453408);
					this.removeFlag(x + 1, y, 65536, 1467271702);
					this.removeFlag(x, y - 1, 1024, 359633457);
				}

				if (rot == 3) {
					this.removeFlag(x, y, 81920, 267442646);
					this.removeFlag(x, y - 1, 1024, 1899020692);
					this.removeFlag(x - 1, y, 4096, 1986496956);
				}
			}
		}

	}

	/**
	 * Unguarded clears identical to clearWallFlagsAlt; it decrements x in the last padded case.
	 */
	public void clearWallFlagsPlain(int x, int y, int type, int rot, boolean padded) {
		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		if (type == 0) {
			if (rot == 0) {
				this.removeFlag(x, y, 128, 1365315563);
				this.removeFlag(x - 1, y, 8, 1116289612);
			}

			if (rot == 1) {
				this.removeFlag(x, y, 2, 992007183);
				this.removeFlag(x, y + 1, 32, 1999053796);
			}

			if (rot == 2) {
				this.removeFlag(x, y, 8, 1336157401);
				this.removeFlag(x + 1, y, 128, 769808379);
			}

			if (3 == rot) {
				this.removeFlag(x, y, 32, 2121222390);
				this.removeFlag(x, y - 1, 2, 1363919251);
			}
		}

		if (type == 1 || type == 3) {
			if (rot == 0) {
				this.removeFlag(x, y, 1, 1224145845);
				this.removeFlag(x - 1, y + 1, 16, 580363733);
			}

			if (rot == 1) {
				this.removeFlag(x, y, 4, 755347348);
				this.removeFlag(x + 1, y + 1, 64, 1260965809);
			}

			if (rot == 2) {
				this.removeFlag(x, y, 16, 728023828);
				this.removeFlag(x + 1, y - 1, 1, 429526223);
			}

			if (3 == rot) {
				this.removeFlag(x, y, 64, 1813832348);
				this.removeFlag(x - 1, y - 1, 4, 543695115);
			}
		}

		if (type == 2) {
			if (rot == 0) {
				this.removeFlag(x, y, 130, 972747100);
				this.removeFlag(x - 1, y, 8, 323793908);
				this.removeFlag(x, y + 1, 32, 88188713);
			}

			if (rot == 1) {
				this.removeFlag(x, y, 10, 1201490767);
				this.removeFlag(x, y + 1, 32, 63074406);
				this.removeFlag(x + 1, y, 128, 2108270611);
			}

			if (rot == 2) {
				this.removeFlag(x, y, 40, 1508555953);
				this.removeFlag(x + 1, y, 128, 1192961368);
				this.removeFlag(x, y - 1, 2, 523358286);
			}

			if (rot == 3) {
				this.removeFlag(x, y, 160, -128559745);
				this.removeFlag(x, y - 1, 2, 1585653307);
				this.removeFlag(x - 1, y, 8, 1464369205);
			}
		}

		if (padded) {
			if (type == 0) {
				if (rot == 0) {
					this.removeFlag(x, y, 65536, 1054491376);
					this.removeFlag(x - 1, y, 4096, 288867918);
				}

				if (1 == rot) {
					this.removeFlag(x, y, 1024, 936942817);
					this.removeFlag(x, y + 1, 16384, 30245751);
				}

				if (rot == 2) {
					this.removeFlag(x, y, 4096, -111758781);
					this.removeFlag(x + 1, y, 65536, 198107661);
				}

				if (3 == rot) {
					this.removeFlag(x, y, 16384, -183648957);
					this.removeFlag(x, y - 1, 1024, 142920686);
				}
			}

			if (type == 1 || type == 3) {
				if (rot == 0) {
					this.removeFlag(x, y, 512, 2086325362);
					this.removeFlag(x - 1, y + 1, 8192, 1365056801);
				}

				if (1 == rot) {
					this.removeFlag(x, y, 2048, 1659017475);
					this.removeFlag(x + 1, y + 1, 32768, 1556351297);
				}

				if (rot == 2) {
					this.removeFlag(x, y, 8192, 73847699);
					this.removeFlag(x + 1, y - 1, 512, 157881227);
				}

				if (3 == rot) {
					this.removeFlag(x, y, 32768, 1923647401);
					this.removeFlag(x - 1, y - 1, 2048, 1216056403);
				}
			}

			if (type == 2) {
				if (rot == 0) {
					this.removeFlag(x, y, 66560, 1693901837);
					this.removeFlag(x - 1, y, 4096, 2121970955);
					this.removeFlag(x, y + 1, 16384, 1949221828);
				}

				if (1 == rot) {
					this.removeFlag(x, y, 5120, 1486941132);
					this.removeFlag(x, y + 1, 16384, 1652224235);
					this.removeFlag(x + 1, y, 65536, 1427005962);
				}

				if (rot == 2) {
					this.removeFlag(x, y, 20480, 1894745284);
					this.removeFlag(x + 1, y, 65536, -180412334);
					this.removeFlag(x, y - 1, 1024, 841850967);
				}

				if (rot == 3) {
					this.removeFlag(x, y, 81920, -25369750);
					this.removeFlag(x, y - 1, 1024, 1913117810);
					--x;
					this.removeFlag(x, y, 4096, 688015378);
				}
			}
		}

	}

	/**
	 * Clearing counterpart of addFlagArea, with the same mask, size swap and clipping. The byte
	 * guard must be above 20. At 20 or below, the first guarded step throws, or inside the tile
	 * loop returns, and in either case no cell has been cleared.
	 */
	public void clearFlagAreaChecked(int x, int y, int sizeX, int sizeY, int rot, boolean padded, byte guard) {
		try {
			int mask;
			if (padded) {
				if (guard <= 20) {
					throw new IllegalStateException();
				}

				mask = 33685760;
			} else {
				mask = 33554688;
			}

			x -= this.baseX * 377417723;
			y -= this.baseY * -1259822635;
			int tmp;
			if (1 != rot) {
				if (guard <= 20) {
					throw new IllegalStateException();
				}

				if (3 == rot) {
					if (guard <= 20) {
						throw new IllegalStateException();
					}

					tmp = sizeX;
					sizeX = sizeY;
					sizeY = tmp;
				}
			} else {
				tmp = sizeX;
				sizeX = sizeY;
				sizeY = tmp;
			}

			for (int tileX = x; tileX < sizeX + x; ++tileX) {
				if (guard <= 20) {
					throw new IllegalStateException();
				}

				if (tileX >= 0) {
					if (guard <= 20) {
						throw new IllegalStateException();
					}

					if (tileX < this.width * 342382951) {
						if (guard <= 20) {
							throw new IllegalStateException();
						}

						for (int tileY = y; tileY < y + sizeY; ++tileY) {
							if (guard <= 20) {
								return;
							}

							if (tileY >= 0 && tileY < this.height * 571563245) {
								if (guard <= 20) {
									throw new IllegalStateException();
								}

								this.removeFlag(tileX, tileY, mask, 1332430758);
							}
						}
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.ae()");
		}
	}

	/**
	 * Unguarded clearing of a footprint. With base 0, x 3, y 4, sizeX 1, sizeY 2 and rot 3, the
	 * sizes swap and the mask is cleared on (3,4) and (4,4).
	 */
	public void clearFlagArea(int x, int y, int sizeX, int sizeY, int rot, boolean padded) {
		int mask = 33554688;
		if (padded) {
			mask = 33685760;
		}

		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		if (1 == rot || 3 == rot) {
			int tmp = sizeX;
			sizeX = sizeY;
			sizeY = tmp;
		}

		for (int tileX = x; tileX < sizeX + x; ++tileX) {
			if (tileX >= 0 && tileX < this.width * 342382951) {
				for (int tileY = y; tileY < y + sizeY; ++tileY) {
					if (tileY >= 0 && tileY < this.height * 571563245) {
						this.removeFlag(tileX, tileY, mask, 223878424);
					}
				}
			}
		}

	}

	/**
	 * Same clearing as clearFlagArea; only the guard handed to removeFlag differs.
	 */
	public void clearFlagAreaAlt(int x, int y, int sizeX, int sizeY, int rot, boolean padded) {
		int mask = 33554688;
		if (padded) {
			mask = 33685760;
		}

		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		if (1 == rot || 3 == rot) {
			int tmp = sizeX;
			sizeX = sizeY;
			sizeY = tmp;
		}

		for (int tileX = x; tileX < sizeX + x; ++tileX) {
			if (tileX >= 0 && tileX < this.width * 342382951) {
				for (int tileY = y; tileY < y + sizeY; ++tileY) {
					if (tileY >= 0 && tileY < this.height * 571563245) {
						this.removeFlag(tileX, tileY, mask, 1586393757);
					}
				}
			}
		}

	}

	/**
	 * Same clearing as clearFlagArea.
	 */
	public void clearFlagAreaPlain(int x, int y, int sizeX, int sizeY, int rot, boolean padded) {
		int mask = 33554688;
		if (padded) {
			mask = 33685760;
		}

		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		if (1 == rot || 3 == rot) {
			int tmp = sizeX;
			sizeX = sizeY;
			sizeY = tmp;
		}

		for (int tileX = x; tileX < sizeX + x; ++tileX) {
			if (tileX >= 0 && tileX < this.width * 342382951) {
				for (int tileY = y; tileY < y + sizeY; ++tileY) {
					if (tileY >= 0 && tileY < this.height * 571563245) {
						this.removeFlag(tileX, tileY, mask, 596146230);
					}
				}
			}
		}

	}

	/**
	 * -262145 is ~262144 in two's complement, so only bit 18 is cleared and every other bit stays.
	 * As with setBlockedObject, there is no range test.
	 */
	public static void clearBlockedObject(CollisionMap2 map, int x, int y) {
		x -= map.baseX * 377417723;
		y -= map.baseY * -1259822635;
		map.flags[x][y] &= -262145;
	}

	/**
	 * Same as the static clearBlockedObject, wrapped through ErrorWrapper.
	 */
	public void clearBlockedObject(int x, int y, byte guard) {
		try {
			x -= this.baseX * 377417723;
			y -= this.baseY * -1259822635;
			this.flags[x][y] &= -262145;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kf.av()");
		}
	}

	/**
	 * clearFlagMask, clearBlockedObjectAlt and clearBlockedObjectPlain all clear the same 2^18 bit
	 * on a world tile.
	 */
	public void clearFlagMask(int x, int y) {
		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		this.flags[x][y] &= -262145;
	}

	public void clearBlockedObjectAlt(int x, int y) {
		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		this.flags[x][y] &= -262145;
	}

	public void clearBlockedObjectPlain(int x, int y) {
		x -= this.baseX * 377417723;
		y -= this.baseY * -1259822635;
		this.flags[x][y] &= -262145;
	}

	/**
	 * Forwards value and flag to Native629VmBridge.execute and reduces its result to 1 for nonzero
	 * and 2 for zero. context and guard do not affect the result.
	 */
	static int executeVm(int value, ScriptDefinition context, boolean flag, byte guard) {
		return Native629VmBridge.execute(value, flag) != 0 ? 1 : 2;
	}

	/**
	 * Runs the interior test on world coordinates through isBlockedAtStatic; no flag bits are
	 * read, so the answer depends only on position.
	 */
	public boolean isBlockedWorld(int x, int y) {
		return isBlockedAtStatic(this, x, y, -1845914854);
	}

	/**
	 * Returns the grid itself, so writes through the returned array change this map.
	 */
	public int[][] getFlags() {
		return flags;
	}

	/**
	 * 538164633 is the one guard value under which addWallFlagsChecked reaches every branch.
	 */
	public void addWallFlagsDefault(int x, int y, int type, int rot, boolean padded) {
		addWallFlagsChecked(x, y, type, rot, padded, 538164633);
	}

	/**
	 * -942351962 is below -592316378, so the full fill runs and every cell is reassigned,
	 * discarding all bits set since the last fill.
	 */
	public void resetFlags() {
		initCollisionFlags(-942351962);
	}

	/**
	 * Sets 2^18 on a world tile through the wrapped instance method.
	 */
	public void setBlockedObjectAt(int x, int y) {
		setBlockedObject(x, y, (byte) 70);
	}

	/**
	 * clearFlagAt subtracts the base and clears through removeFlag; the guard passed here is not
	 * used.
	 */
	public void clearFlagAtDefault(int x, int y, int flag) {
		clearFlagAt(x, y, flag, -1595343754);
	}

	/**
	 * addFlagRect hands addFlagArea its own fixed guard, 307041600, not the value passed here.
	 */
	public void addFlagRectDefault(int x, int y, int w, int h, boolean padded) {
		addFlagRect(this, x, y, w, h, padded, -309174929);
	}

	/**
	 * Sets 2^21 on a world tile through the wrapped instance method.
	 */
	public void setOccupiedDefault(int x, int y) {
		setOccupied(x, y, (byte) 69);
	}
}
