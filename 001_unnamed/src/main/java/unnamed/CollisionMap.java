/*
 * Describes one area by a level range plus two coordinate boxes, a tile box and a region box, and
 * answers containment and coordinate-conversion queries against them. The ten int fields are
 * filled from a PacketBuffer2 by any of the five widget methods, which read the same fields in the
 * same order and then call notifyChanged. The level range and tile box gate getRegion and its
 * three twins, which shift a point by an offset built from both boxes. The region box gates
 * findNode and lookupNode, which apply the opposite offset. The five layer methods widen a
 * WorldMapArea's chunk bounds so they cover the region box.
 */
package unnamed;

public class CollisionMap implements RegionMap {

	/**
	 * Empty hooks in this class; of the four, only onChanged is called in this file, from
	 * notifyChanged after each buffer read.
	 */
	void onChanged(byte b) {
	}

	void onReset() {
	}

	void onUpdate() {
	}

	void onRelease() {
	}

	// Fields are stored multiplied by encoding constants
	int plane;
	/**
	 * The tile checks accept levels from plane up to plane plus planeCount minus one; for example
	 * plane 1 with planeCount 2 accepts levels 1 and 2 and rejects 3.
	 */
	int planeCount;
	/**
	 * The four tile bounds are compared, both ends inclusive, against coordinates shifted right by
	 * 6 in canPlace, isBlocked, testArea and hasEntry.
	 */
	int minTileX;
	int minTileY;
	int maxTileX;
	int maxTileY;
	/**
	 * The four region bounds serve isInside, checkBounds and isVisible the same way, and are also
	 * the limits the layer methods push into a WorldMapArea.
	 */
	int minRegionX;
	int minRegionY;
	int maxRegionX;
	int maxRegionY;

	/**
	 * Empties the shared ConnectionUtil.cache; a RuntimeException from the clear is passed to
	 * ErrorWrapper.wrap and the result is thrown.
	 */
	public static void clearStatic(byte b) {
		try {
			ConnectionUtil.cache.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kd.ap(" + ')');
		}
	}

	/**
	 * Every int field starts at 0 until a widget read fills it; with planeCount 0 the level test
	 * needs level >= 0 and level < 0 at once, so canPlace, isBlocked, testArea and hasEntry return
	 * false for every input.
	 */
	CollisionMap() {
	}

	/**
	 * A null settings object yields 0 instead of throwing; otherwise the result is
	 * soundEffectVolume scaled by the fixed multiplier.
	 */
	public static int getValue(UserSettings player) {
		return player == null ? 0
				: player.soundEffectVolume * -842595355;
	}

	/**
	 * A null map is skipped. Because onChanged has an empty body here, the call only has an effect
	 * when a subclass overrides it.
	 */
	public static void notifyChanged(CollisionMap map, byte flag) {
		if (map != null) {
			map.onChanged(flag);
		}

	}

	/**
	 * Grows the area's chunk box so it covers the region box: each area bound is replaced only
	 * when it lies inside the matching region bound. For example, an area minimum of 10 against a
	 * region minimum of 8 becomes 8, while against 12 it stays 10; maxima work the other way
	 * round. removeLayer, detachLayer and clearLayer run the same four steps.
	 */
	@Override
	public void addLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > minRegionX * 1496990717) {
			area.minChunkX = minRegionX * -1682361005;
		}

		if (area.maxChunkX * 693973791 < maxRegionX * -888472545) {
			area.maxChunkX = maxRegionX * 1093277441;
		}

		if (area.minChunkY * 222590089 > minRegionY * 1505341487) {
			area.minChunkY = minRegionY * -428654345;
		}

		if (area.maxChunkY * -407700871 < maxRegionY * 51276729) {
			area.maxChunkY = maxRegionY * -1203852479;
		}

	}

	@Override
	public void removeLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > minRegionX * 1496990717) {
			area.minChunkX = minRegionX * -1682361005;
		}

		if (area.maxChunkX * 693973791 < maxRegionX * -888472545) {
			area.maxChunkX = maxRegionX * 1093277441;
		}

		if (area.minChunkY * 222590089 > minRegionY * 1505341487) {
			area.minChunkY = minRegionY * -428654345;
		}

		if (area.maxChunkY * -407700871 < maxRegionY * 51276729) {
			area.maxChunkY = maxRegionY * -1203852479;
		}

	}

	@Override
	public void detachLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > minRegionX * 1496990717) {
			area.minChunkX = minRegionX * -1682361005;
		}

		if (area.maxChunkX * 693973791 < maxRegionX * -888472545) {
			area.maxChunkX = maxRegionX * 1093277441;
		}

		if (area.minChunkY * 222590089 > minRegionY * 1505341487) {
			area.minChunkY = minRegionY * -428654345;
		}

		if (area.maxChunkY * -407700871 < maxRegionY * 51276729) {
			area.maxChunkY = maxRegionY * -1203852479;
		}

	}

	/**
	 * Same widening as addLayer, but when index equals -242504637 and a minimum bound is about to
	 * be lowered, an IllegalStateException is thrown; the surrounding catch sees it too and
	 * rethrows it through ErrorWrapper.wrap. Maximum bounds are widened without that check.
	 * Because the steps run in order, a throw at the Y minimum leaves the X bounds already
	 * widened.
	 */
	@Override
	public void setLayerIndex(WorldMapArea area, int index) {
		try {
			if (area.minChunkX * 368158575 > minRegionX * 1496990717) {
				if (index == -242504637) {
					throw new IllegalStateException();
				}

				area.minChunkX = minRegionX * -1682361005;
			}

			if (area.maxChunkX * 693973791 < maxRegionX * -888472545) {
				area.maxChunkX = maxRegionX * 1093277441;
			}

			if (area.minChunkY * 222590089 > minRegionY * 1505341487) {
				if (index == -242504637) {
					throw new IllegalStateException();
				}

				area.minChunkY = minRegionY * -428654345;
			}

			if (area.maxChunkY * -407700871 < maxRegionY * 51276729) {
				area.maxChunkY = maxRegionY * -1203852479;
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kd.ap(" + ')');
		}
	}

	@Override
	public void clearLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > minRegionX * 1496990717) {
			area.minChunkX = minRegionX * -1682361005;
		}

		if (area.maxChunkX * 693973791 < maxRegionX * -888472545) {
			area.maxChunkX = maxRegionX * 1093277441;
		}

		if (area.minChunkY * 222590089 > minRegionY * 1505341487) {
			area.minChunkY = minRegionY * -428654345;
		}

		if (area.maxChunkY * -407700871 < maxRegionY * 51276729) {
			area.maxChunkY = maxRegionY * -1203852479;
		}

	}

	/**
	 * True only when level lies in the plane range and both x >> 6 and y >> 6 fall inside the tile
	 * box, inclusive. The shift rounds toward negative infinity, so x = 3200 gives 50 and x = -1
	 * gives -1. isBlocked and hasEntry compute the same answer.
	 */
	@Override
	public boolean canPlace(int level, int x, int y) {
		if (level >= plane * -1303045837 && level < plane * -1303045837 + planeCount * 706976047) {
			int localX = x >> 6;
			if (localX >= minTileX * -991495653 && localX <= maxTileX * -1542544165) {
				int localY = y >> 6;
				return localY >= minTileY * -1370629845 && localY <= maxTileY * 1501852901;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean isBlocked(int level, int x, int y) {
		if (level >= plane * -1303045837 && level < plane * -1303045837 + planeCount * 706976047) {
			int localX = x >> 6;
			if (localX >= minTileX * -991495653 && localX <= maxTileX * -1542544165) {
				int localY = y >> 6;
				return localY >= minTileY * -1370629845 && localY <= maxTileY * 1501852901;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same test as canPlace, with a guard at most steps that throws when flags is at least
	 * -1816016193. getRegion, sampleGrid, fetchRow and fetchColumn all pass values below that, so
	 * for them only the bounds decide the result. Any RuntimeException, including those guards, is
	 * rethrown through ErrorWrapper.wrap.
	 */
	@Override
	public boolean testArea(int level, int x, int y, int flags) {
		try {
			if (level >= plane * -1303045837) {
				if (flags >= -1816016193) {
					throw new IllegalStateException();
				}

				if (level < plane * -1303045837 + planeCount * 706976047) {
					int localX = x >> 6;
					if (localX >= minTileX * -991495653) {
						if (flags >= -1816016193) {
							throw new IllegalStateException();
						}

						if (localX <= maxTileX * -1542544165) {
							if (flags >= -1816016193) {
								throw new IllegalStateException();
							}

							int localY = y >> 6;
							if (localY >= minTileY * -1370629845) {
								if (flags >= -1816016193) {
									throw new IllegalStateException();
								}

								if (localY <= maxTileY * 1501852901) {
									if (flags >= -1816016193) {
										throw new IllegalStateException();
									}

									return true;
								}

								return false;
							}

							return false;
						}

						return false;
					}

					return false;
				}

				if (flags >= -1816016193) {
					throw new IllegalStateException();
				}

				return false;
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kd.aj(" + ')');
		}
	}

	@Override
	public boolean hasEntry(int level, int worldX, int worldY) {
		if (level >= plane * -1303045837 && level < plane * -1303045837 + planeCount * 706976047) {
			int localX = worldX >> 6;
			if (localX >= minTileX * -991495653 && localX <= maxTileX * -1542544165) {
				int localY = worldY >> 6;
				return localY >= minTileY * -1370629845 && localY <= maxTileY * 1501852901;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Checks only the region box and ignores level; x >> 6 and y >> 6 must lie inside it with both
	 * ends inclusive. isVisible gives the same answer.
	 */
	@Override
	public boolean isInside(int worldX, int worldY) {
		int localX = worldX >> 6;
		if (localX >= minRegionX * 1496990717 && localX <= maxRegionX * -888472545) {
			int localY = worldY >> 6;
			return localY >= minRegionY * 1505341487 && localY <= maxRegionY * 51276729;
		} else {
			return false;
		}
	}

	/**
	 * Region-box test like isInside, with guards that throw when flags is at most -987760494.
	 * findNode and lookupNode pass positive values, so the guards never fire for them.
	 */
	@Override
	public boolean checkBounds(int worldX, int worldY, int flags) {
		int localX = worldX >> 6;

		try {
			if (localX >= minRegionX * 1496990717) {
				if (flags <= -987760494) {
					throw new IllegalStateException();
				}

				if (localX <= maxRegionX * -888472545) {
					if (flags <= -987760494) {
						throw new IllegalStateException();
					}

					int localY = worldY >> 6;
					if (localY >= minRegionY * 1505341487) {
						if (flags <= -987760494) {
							throw new IllegalStateException();
						}

						if (localY <= maxRegionY * 51276729) {
							if (flags <= -987760494) {
								throw new IllegalStateException();
							}

							return true;
						}

						return false;
					}

					return false;
				}

				return false;
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kd.an(" + ')');
		}
	}

	@Override
	public boolean isVisible(int worldX, int worldY) {
		int localX = worldX >> 6;
		if (localX >= minRegionX * 1496990717 && localX <= maxRegionX * -888472545) {
			int localY = worldY >> 6;
			return localY >= minRegionY * 1505341487 && localY <= maxRegionY * 51276729;
		} else {
			return false;
		}
	}

	/**
	 * Returns null unless testArea accepts the point. Otherwise it returns a new two-element array
	 * {x, y}, each coordinate shifted by an offset formed from the region minimum minus the tile
	 * minimum. That offset is the exact negation of the one lookupNode adds, so lookupNode applied
	 * to the result restores the original point whenever the result passes checkBounds. fetchRow
	 * and fetchColumn behave the same.
	 */
	@Override
	public int[] getRegion(int level, int worldX, int worldY) {
		if (!testArea(level, worldX, worldY, -1866714815)) {
			return null;
		} else {
			return new int[]{worldX + (minRegionX * 1318125376 - minTileX * 968787648),
					worldY + (minRegionY * 1852574656 - minTileY * -1820964160)};
		}
	}

	/**
	 * Same result as getRegion, except that a point outside the area throws IllegalStateException
	 * when flags equals -864957376, wrapped by ErrorWrapper.wrap, instead of returning null.
	 */
	@Override
	public int[] sampleGrid(int level, int worldX, int worldY, int flags) {
		try {
			if (!testArea(level, worldX, worldY, -2128297812)) {
				if (flags == -864957376) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				return new int[]{worldX + (minRegionX * 1318125376 - minTileX * 968787648),
						worldY + (minRegionY * 1852574656 - minTileY * -1820964160)};
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kd.ai(" + ')');
		}
	}

	@Override
	public int[] fetchRow(int plane, int worldX, int worldY) {
		if (!testArea(plane, worldX, worldY, -1881599124)) {
			return null;
		} else {
			return new int[]{worldX + (minRegionX * 1318125376 - minTileX * 968787648),
					worldY + (minRegionY * 1852574656 - minTileY * -1820964160)};
		}
	}

	@Override
	public int[] fetchColumn(int level, int worldX, int worldY) {
		if (!testArea(level, worldX, worldY, -1875325015)) {
			return null;
		} else {
			return new int[]{worldX + (minRegionX * 1318125376 - minTileX * 968787648),
					worldY + (minRegionY * 1852574656 - minTileY * -1820964160)};
		}
	}

	/**
	 * For a point outside the region box, returns null, or throws when flags is at most
	 * -1418465971. For a point inside, it shifts the point by the tile-minus-region offset and
	 * builds a Tile2 whose first argument is the start of the plane range.
	 */
	@Override
	public Tile2 findNode(int worldX, int worldY, int flags) {
		try {
			if (!checkBounds(worldX, worldY, 1069439590)) {
				if (flags <= -1418465971) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				int localX = worldX + (minTileX * 968787648 - minRegionX * 1318125376);
				int localY = worldY + (minTileY * -1820964160 - minRegionY * 1852574656);
				return new Tile2(plane * -1303045837, localX, localY);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kd.al(" + ')');
		}
	}

	/**
	 * Same conversion as findNode without the flags guard: null outside the region box, otherwise
	 * a new Tile2 built from the plane start and the shifted x and y.
	 */
	@Override
	public Tile2 lookupNode(int x, int y) {
		if (!checkBounds(x, y, 1243643790)) {
			return null;
		} else {
			int regionX = x + (minTileX * 968787648 - minRegionX * 1318125376);
			int regionY = y + (minTileY * -1820964160 - minRegionY * 1852574656);
			return new Tile2(plane * -1303045837, regionX, regionY);
		}
	}

	/**
	 * Loads all ten fields from the buffer in a fixed order: two unsigned bytes for plane and
	 * planeCount, then eight unsigned shorts. The shorts fill the tile minima, tile maxima, region
	 * minima and region maxima, with X before Y in each pair. This order is the input layout, so
	 * reordering the reads misassigns every later field. notifyChanged runs only after all fields
	 * are set, and a read that throws leaves earlier fields already overwritten.
	 */
	@Override
	public void addWidget(PacketBuffer2 buffer) {
		this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 16) * -1147368965;
		this.planeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) -37) * 958156239;
		this.minTileX = buffer.readUnsignedShort(1101431045) * -649506797;
		this.minTileY = buffer.readUnsignedShort(-1522259200) * -1917837949;
		this.maxTileX = buffer.readUnsignedShort(1960326389) * -1363626157;
		this.maxTileY = buffer.readUnsignedShort(398342700) * 1340877037;
		this.minRegionX = buffer.readUnsignedShort(1694594989) * 846475605;
		this.minRegionY = buffer.readUnsignedShort(1185811793) * 361862863;
		this.maxRegionX = buffer.readUnsignedShort(2048867762) * 105218015;
		this.maxRegionY = buffer.readUnsignedShort(-75030109) * 1652304521;
		notifyChanged(this, (byte) -105);
	}

	/**
	 * Same reads as addWidget, but a RuntimeException from any read or from notifyChanged is
	 * rethrown through ErrorWrapper.wrap.
	 */
	@Override
	public void insertWidget(PacketBuffer2 buffer, int flags) {
		try {
			plane = PacketBuffer2.readUnsignedByte(buffer, (byte) -53) * -1147368965;
			planeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 75) * 958156239;
			minTileX = buffer.readUnsignedShort(2030288801) * -649506797;
			minTileY = buffer.readUnsignedShort(-1328334095) * -1917837949;
			maxTileX = buffer.readUnsignedShort(1819542571) * -1363626157;
			maxTileY = buffer.readUnsignedShort(-869160457) * 1340877037;
			minRegionX = buffer.readUnsignedShort(-1037821190) * 846475605;
			minRegionY = buffer.readUnsignedShort(1704746398) * 361862863;
			maxRegionX = buffer.readUnsignedShort(-1990589239) * 105218015;
			maxRegionY = buffer.readUnsignedShort(-1292433902) * 1652304521;
			notifyChanged(this, (byte) -109);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kd.ac(" + ')');
		}
	}

	/**
	 * Identical field reads to addWidget; only the constant arguments differ, including the flag
	 * byte given to notifyChanged, which the empty onChanged ignores here.
	 */
	@Override
	public void removeWidget(PacketBuffer2 buffer) {
		this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) -52) * -1147368965;
		this.planeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) -9) * 958156239;
		this.minTileX = buffer.readUnsignedShort(1427131086) * -649506797;
		this.minTileY = buffer.readUnsignedShort(-1371310421) * -1917837949;
		this.maxTileX = buffer.readUnsignedShort(462170150) * -1363626157;
		this.maxTileY = buffer.readUnsignedShort(-1548641886) * 1340877037;
		this.minRegionX = buffer.readUnsignedShort(-1006998261) * 846475605;
		this.minRegionY = buffer.readUnsignedShort(-1063250390) * 361862863;
		this.maxRegionX = buffer.readUnsignedShort(901547467) * 105218015;
		this.maxRegionY = buffer.readUnsignedShort(-2040178049) * 1652304521;
		notifyChanged(this, (byte) -58);
	}

	/**
	 * Same ten reads and notification as addWidget.
	 */
	@Override
	public void dropWidget(PacketBuffer2 buffer) {
		this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 41) * -1147368965;
		this.planeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 54) * 958156239;
		this.minTileX = buffer.readUnsignedShort(201974986) * -649506797;
		this.minTileY = buffer.readUnsignedShort(523741696) * -1917837949;
		this.maxTileX = buffer.readUnsignedShort(442951438) * -1363626157;
		this.maxTileY = buffer.readUnsignedShort(55156860) * 1340877037;
		this.minRegionX = buffer.readUnsignedShort(1810411253) * 846475605;
		this.minRegionY = buffer.readUnsignedShort(2002346230) * 361862863;
		this.maxRegionX = buffer.readUnsignedShort(872258663) * 105218015;
		this.maxRegionY = buffer.readUnsignedShort(-1173267290) * 1652304521;
		notifyChanged(this, (byte) -24);
	}

	/**
	 * Same ten reads and notification as addWidget.
	 */
	@Override
	public void releaseWidget(PacketBuffer2 buffer) {
		this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) -11) * -1147368965;
		this.planeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 10) * 958156239;
		this.minTileX = buffer.readUnsignedShort(1928378136) * -649506797;
		this.minTileY = buffer.readUnsignedShort(2116894887) * -1917837949;
		this.maxTileX = buffer.readUnsignedShort(-106494155) * -1363626157;
		this.maxTileY = buffer.readUnsignedShort(683647339) * 1340877037;
		this.minRegionX = buffer.readUnsignedShort(794310224) * 846475605;
		this.minRegionY = buffer.readUnsignedShort(-747780684) * 361862863;
		this.maxRegionX = buffer.readUnsignedShort(-596169079) * 105218015;
		this.maxRegionY = buffer.readUnsignedShort(1042612148) * 1652304521;
		notifyChanged(this, (byte) -38);
	}

}
