/*
 * Maps points between two regions whose bounds are read from a buffer. One is a three-axis box: x
 * runs from a start value over a count, and y and z each cover a run of 8-wide cells inside a
 * 64-wide chunk. The other is a two-axis rectangle built the same way. The containment tests check
 * whether a point lies in one region, and the region and node methods move it into the other by
 * swapping origin terms, giving null when the point is outside. The widget methods refill all
 * fourteen fields in one fixed order, and the layer methods widen a WorldMapArea's chunk bounds
 * toward the rectangle's chunk values.
 */
package unnamed;

import java.util.BitSet;

public class CollisionGrid implements RegionMap {
	/**
	 * blockX, chunkX and blockMaxX bound y in the box: the low edge is the cell term times 8 plus
	 * the chunk term times 64, and the high edge adds 7 so that the last cell is included whole.
	 */
	int blockX;
	/**
	 * offsetY is the rectangle's y chunk term, used with minY and spanY, and the value the layer
	 * methods compare against an area's Y chunk bounds.
	 */
	int offsetY;
	int spanX;
	int spanY;
	int blockMaxY;
	int blockMaxX;
	/**
	 * chunkY, blockY and blockMaxY bound z in the box the same way chunkX, blockX and blockMaxX
	 * bound y.
	 */
	int chunkY;
	/**
	 * extentX is the count of x values after originX's term; the x test is half-open, so start
	 * plus count itself falls outside.
	 */
	int extentX;
	/**
	 * offsetX is the rectangle's x chunk term, used with minX and spanX, and the value the layer
	 * methods compare against an area's X chunk bounds.
	 */
	int offsetX;
	int blockY;
	int chunkX;
	/**
	 * originX's term is the box's first x value and the first argument of every Tile2 built here.
	 */
	int originX;
	int minY;
	int minX;

	CollisionGrid() {
	}

	/**
	 * Widens the area's chunk bounds on both axes: a minimum above this grid's value is pulled
	 * down to it, and a maximum below it is pushed up, each product using its own fixed
	 * multiplier. Example: with area X from 10 to 20 and a grid value of 25, only the maximum
	 * changes, becoming 25. An area already covering the value is left as it is.
	 */
	@Override
	public void addLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > this.offsetX * -1009718171) {
			area.minChunkX = this.offsetX * -749822101;
		}

		if (area.maxChunkX * 693973791 < -1009718171 * this.offsetX) {
			area.maxChunkX = this.offsetX * 1766560763;
		}

		if (area.minChunkY * 222590089 > -1451885025 * this.offsetY) {
			area.minChunkY = this.offsetY * -255753369;
		}

		if (area.maxChunkY * -407700871 < -1451885025 * this.offsetY) {
			area.maxChunkY = this.offsetY * 1739724631;
		}

	}

	/**
	 * Runs the same four widening steps as addLayer, so it never shrinks the area.
	 */
	@Override
	public void removeLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > this.offsetX * -1009718171) {
			area.minChunkX = this.offsetX * -749822101;
		}

		if (area.maxChunkX * 693973791 < -1009718171 * this.offsetX) {
			area.maxChunkX = this.offsetX * 1766560763;
		}

		if (area.minChunkY * 222590089 > -1451885025 * this.offsetY) {
			area.minChunkY = this.offsetY * -255753369;
		}

		if (area.maxChunkY * -407700871 < -1451885025 * this.offsetY) {
			area.maxChunkY = this.offsetY * 1739724631;
		}

	}

	/**
	 * Same four widening steps as addLayer.
	 */
	@Override
	public void detachLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > this.offsetX * -1009718171) {
			area.minChunkX = this.offsetX * -749822101;
		}

		if (area.maxChunkX * 693973791 < -1009718171 * this.offsetX) {
			area.maxChunkX = this.offsetX * 1766560763;
		}

		if (area.minChunkY * 222590089 > this.offsetY * -1451885025) {
			area.minChunkY = this.offsetY * -255753369;
		}

		if (area.maxChunkY * -407700871 < -1451885025 * this.offsetY) {
			area.maxChunkY = this.offsetY * 1739724631;
		}

	}

	/**
	 * Widens like addLayer unless i equals the constant checked below. Then the first X bound that
	 * needs changing throws IllegalStateException, and the first Y bound that needs changing
	 * returns early, skipping any later steps. If no bound needs changing, i has no effect.
	 */
	@Override
	public void setLayerIndex(WorldMapArea area, int i) {
		try {
			if (area.minChunkX * 368158575 > this.offsetX * -1009718171) {
				if (i == -242504637) {
					throw new IllegalStateException();
				}

				area.minChunkX = this.offsetX * -749822101;
			}

			if (area.maxChunkX * 693973791 < -1009718171 * this.offsetX) {
				if (i == -242504637) {
					throw new IllegalStateException();
				}

				area.maxChunkX = this.offsetX * 1766560763;
			}

			if (area.minChunkY * 222590089 > this.offsetY * -1451885025) {
				if (i == -242504637) {
					return;
				}

				area.minChunkY = this.offsetY * -255753369;
			}

			if (area.maxChunkY * -407700871 < -1451885025 * this.offsetY) {
				if (i == -242504637) {
					return;
				}

				area.maxChunkY = this.offsetY * 1739724631;
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "li.ap(" + ')');
		}
	}

	/**
	 * Same four widening steps as addLayer.
	 */
	@Override
	public void clearLayer(WorldMapArea area) {
		if (area.minChunkX * 368158575 > this.offsetX * -1009718171) {
			area.minChunkX = this.offsetX * -749822101;
		}

		if (area.maxChunkX * 693973791 < -1009718171 * this.offsetX) {
			area.maxChunkX = this.offsetX * 1766560763;
		}

		if (area.minChunkY * 222590089 > this.offsetY * -1451885025) {
			area.minChunkY = this.offsetY * -255753369;
		}

		if (area.maxChunkY * -407700871 < -1451885025 * this.offsetY) {
			area.maxChunkY = this.offsetY * 1739724631;
		}

	}

	/**
	 * Box containment: x is half-open and y and z use inclusive cell ranges. Example: a y chunk
	 * term of 50 with cells 2 to 3 accepts y from 16 + 3200 = 3216 through 3200 + 24 + 7 = 3231.
	 */
	@Override
	public boolean canPlace(int x, int y, int z) {
		return x >= -354932289 * this.originX && x < this.originX * -354932289 + extentX * -544494821 && y >= (blockX * -2027904087 << 3) + (chunkX * -802542697 << 6) && y <= (chunkX * -802542697 << 6) + (blockMaxX * -2086652681 << 3) + 7 && z >= (blockY * 1252243189 << 3) + (chunkY * -1932073375 << 6) && z <= (blockMaxY * 16890185 << 3) + (chunkY * -1932073375 << 6) + 7;
	}

	/**
	 * Same box test as canPlace.
	 */
	@Override
	public boolean isBlocked(int x, int y, int z) {
		return x >= -354932289 * this.originX && x < this.originX * -354932289 + extentX * -544494821 && y >= (blockX * -2027904087 << 3) + (chunkX * -802542697 << 6) && y <= (chunkX * -802542697 << 6) + (blockMaxX * -2086652681 << 3) + 7 && z >= (blockY * 1252243189 << 3) + (chunkY * -1932073375 << 6) && z <= (blockMaxY * 16890185 << 3) + (chunkY * -1932073375 << 6) + 7;
	}

	/**
	 * Same box test as canPlace, checked one step at a time. When i is at or above the constant
	 * below, a point that clears the x start throws instead of returning. getRegion, sampleGrid,
	 * fetchRow and fetchColumn pass values such as -1920263833, below that constant, so they get
	 * plain true or false.
	 */
	@Override
	public boolean testArea(int x, int y, int z, int i) {
		try {
			if (x >= this.originX * -354932289) {
				if (x >= this.originX * -354932289 + extentX * -544494821) {
					if (i >= -1816016193) {
						throw new IllegalStateException();
					}
				} else if (y >= (blockX * -2027904087 << 3) + (chunkX * -802542697 << 6) && y <= (chunkX * -802542697 << 6) + (blockMaxX * -2086652681 << 3) + 7) {
					if (i >= -1816016193) {
						throw new IllegalStateException();
					}

					if (z >= (blockY * 1252243189 << 3) + (chunkY * -1932073375 << 6)) {
						if (i >= -1816016193) {
							throw new IllegalStateException();
						}

						if (z <= (blockMaxY * 16890185 << 3) + (chunkY * -1932073375 << 6) + 7) {
							if (i >= -1816016193) {
								throw new IllegalStateException();
							}

							return true;
						}
					}
				}
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "li.aj(" + ')');
		}
	}

	/**
	 * Same box test as canPlace.
	 */
	@Override
	public boolean hasEntry(int x, int y, int z) {
		return x >= -354932289 * this.originX && x < this.originX * -354932289 + extentX * -544494821 && y >= (blockX * -2027904087 << 3) + (chunkX * -802542697 << 6) && y <= (chunkX * -802542697 << 6) + (blockMaxX * -2086652681 << 3) + 7 && z >= (blockY * 1252243189 << 3) + (chunkY * -1932073375 << 6) && z <= (blockMaxY * 16890185 << 3) + (chunkY * -1932073375 << 6) + 7;
	}

	/**
	 * Rectangle containment: x within cells minX to spanX of chunk offsetX, and y within cells
	 * minY to spanY of chunk offsetY, with both ends inclusive.
	 */
	@Override
	public boolean isInside(int x, int y) {
		return x >= (minX * -601900463 << 3) + (offsetX * -1009718171 << 6) && x <= (offsetX * -1009718171 << 6) + (spanX * -1277316649 << 3) + 7 && y >= (minY * 815553665 << 3) + (offsetY * -1451885025 << 6) && y <= (spanY * -1742668909 << 3) + (offsetY * -1451885025 << 6) + 7;
	}

	/**
	 * Same as isInside. When i is at or below the constant below, any point past the x low edge
	 * throws. findNode and lookupNode pass -92765118 and -588791135, both above it, so they get
	 * plain true or false.
	 */
	@Override
	public boolean checkBounds(int x, int y, int i) {
		try {
			if (x >= (minX * -601900463 << 3) + (offsetX * -1009718171 << 6)) {
				if (i <= -987760494) {
					throw new IllegalStateException();
				}

				if (x <= (offsetX * -1009718171 << 6) + (spanX * -1277316649 << 3) + 7) {
					if (i <= -987760494) {
						throw new IllegalStateException();
					}

					if (y >= (minY * 815553665 << 3) + (offsetY * -1451885025 << 6) && y <= (spanY * -1742668909 << 3) + (offsetY * -1451885025 << 6) + 7) {
						if (i <= -987760494) {
							throw new IllegalStateException();
						}

						return true;
					}
				}
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "li.an(" + ')');
		}
	}

	/**
	 * Same rectangle test as isInside.
	 */
	@Override
	public boolean isVisible(int x, int y) {
		return x >= (minX * -601900463 << 3) + (offsetX * -1009718171 << 6) && x <= (offsetX * -1009718171 << 6) + (spanX * -1277316649 << 3) + 7 && y >= (minY * 815553665 << 3) + (offsetY * -1451885025 << 6) && y <= (spanY * -1742668909 << 3) + (offsetY * -1451885025 << 6) + 7;
	}

	/**
	 * Maps a box point into the rectangle. Once testArea accepts the point, y and z each gain the
	 * rectangle's chunk and cell terms and lose the box's. x is tested but not returned, and a
	 * point outside the box gives null.
	 */
	@Override
	public int[] getRegion(int x, int y, int z) {
		return !testArea(x, y, z, -1920263833) ? null : new int[]{offsetX * -197453504 - chunkX * 176874944 + y + (minX * -520236408 - blockX * 956636488), offsetY * 1568638912 - chunkY * 901355584 + z + (minY * -2065505272 - blockY * 1428010920)};
	}

	/**
	 * Same mapping as getRegion, except that i equal to the constant below makes an outside point
	 * throw instead of returning null.
	 */
	@Override
	public int[] sampleGrid(int x, int y, int z, int i) {
		try {
			if (!testArea(x, y, z, -1928517105)) {
				if (i == -864957376) {
					throw new IllegalStateException();
				}

				return null;
			}

			return new int[]{offsetX * -197453504 - chunkX * 176874944 + y + (minX * -520236408 - blockX * 956636488), offsetY * 1568638912 - chunkY * 901355584 + z + (minY * -2065505272 - blockY * 1428010920)};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "li.ai(" + ')');
		}
	}

	/**
	 * Same mapping as getRegion.
	 */
	@Override
	public int[] fetchRow(int x, int y, int z) {
		return !testArea(x, y, z, -1932252209) ? null : new int[]{offsetX * -197453504 - chunkX * 176874944 + y + (minX * -520236408 - blockX * 956636488), offsetY * 1568638912 - chunkY * 901355584 + z + (minY * -2065505272 - blockY * 1428010920)};
	}

	/**
	 * Same mapping as getRegion.
	 */
	@Override
	public int[] fetchColumn(int x, int y, int z) {
		return !testArea(x, y, z, -1900128354) ? null : new int[]{offsetX * -197453504 - chunkX * 176874944 + y + (minX * -520236408 - blockX * 956636488), offsetY * 1568638912 - chunkY * 901355584 + z + (minY * -2065505272 - blockY * 1428010920)};
	}

	/**
	 * Reverse of getRegion. A rectangle point that passes checkBounds gains the box's chunk and
	 * cell terms and loses the rectangle's. It is returned as a Tile2 whose first value is
	 * originX's term. An outside point gives null, or throws when z is at or below the constant
	 * checked.
	 */
	@Override
	public Tile2 findNode(int x, int y, int z) {
		try {
			if (!checkBounds(x, y, -92765118)) {
				if (z <= -1418465971) {
					throw new IllegalStateException();
				}

				return null;
			} else {
				int i = x + (chunkX * 176874944 - offsetX * -197453504) + (blockX * 956636488 - minX * -520236408);
				int j = y + (chunkY * 901355584 - offsetY * 1568638912) + (blockY * 1428010920 - minY * -2065505272);
				return new Tile2(this.originX * -354932289, i, j);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "li.al(" + ')');
		}
	}

	/**
	 * Same mapping as findNode, without the z check, so an outside point always gives null.
	 */
	@Override
	public Tile2 lookupNode(int x, int y) {
		if (!checkBounds(x, y, -588791135)) {
			return null;
		} else {
			int i = x + (chunkX * 176874944 - offsetX * -197453504) + (blockX * 956636488 - minX * -520236408);
			int j = y + (chunkY * 901355584 - offsetY * 1568638912) + (blockY * 1428010920 - minY * -2065505272);
			return new Tile2(this.originX * -354932289, i, j);
		}
	}

	/**
	 * Refills every field from the buffer in a fixed order. First come originX and extentX. Next
	 * come the box's y chunk with its two cell bounds, then the same three for z. Last come the
	 * rectangle's x chunk and cells, then its y chunk and cells. Each value is stored through its
	 * own multiplier. The order must match the data's layout, because moving a line shifts every
	 * later field.
	 */
	@Override
	public void addWidget(PacketBuffer2 buffer) {
		originX = PacketBuffer2.readUnsignedByte(buffer, (byte) 5) * 880592447;
		extentX = PacketBuffer2.readUnsignedByte(buffer, (byte) 41) * 1729541907;
		chunkX = buffer.readUnsignedShort(-821600690) * 383976487;
		blockX = PacketBuffer2.readUnsignedByte(buffer, (byte) -10) * 1634381977;
		blockMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) -2) * -414266169;
		chunkY = buffer.readUnsignedShort(732103630) * 1416904097;
		blockY = PacketBuffer2.readUnsignedByte(buffer, (byte) -35) * 2118960477;
		blockMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) -73) * 1204062457;
		offsetX = buffer.readUnsignedShort(-415315955) * -1804475027;
		minX = PacketBuffer2.readUnsignedByte(buffer, (byte) -87) * -1472999759;
		spanX = PacketBuffer2.readUnsignedByte(buffer, (byte) -23) * 551342567;
		offsetY = buffer.readUnsignedShort(-574194539) * 1368260063;
		minY = PacketBuffer2.readUnsignedByte(buffer, (byte) -5) * 531620737;
		spanY = PacketBuffer2.readUnsignedByte(buffer, (byte) 19) * 2144492187;
		resetState((byte) 0);
	}

	/**
	 * Same reads in the same order as addWidget, with any RuntimeException wrapped by
	 * ErrorWrapper.
	 */
	@Override
	public void insertWidget(PacketBuffer2 buffer, int i) {
		try {
			this.originX = PacketBuffer2.readUnsignedByte(buffer, (byte) -12) * 880592447;
			extentX = PacketBuffer2.readUnsignedByte(buffer, (byte) -41) * 1729541907;
			chunkX = buffer.readUnsignedShort(-162265069) * 383976487;
			blockX = PacketBuffer2.readUnsignedByte(buffer, (byte) -10) * 1634381977;
			blockMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) -63) * -414266169;
			chunkY = buffer.readUnsignedShort(1166769468) * 1416904097;
			blockY = PacketBuffer2.readUnsignedByte(buffer, (byte) 51) * 2118960477;
			blockMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) 47) * 1204062457;
			offsetX = buffer.readUnsignedShort(-1554755456) * -1804475027;
			minX = PacketBuffer2.readUnsignedByte(buffer, (byte) -4) * -1472999759;
			spanX = PacketBuffer2.readUnsignedByte(buffer, (byte) 37) * 551342567;
			offsetY = buffer.readUnsignedShort(-1645240903) * 1368260063;
			minY = PacketBuffer2.readUnsignedByte(buffer, (byte) 13) * 531620737;
			spanY = PacketBuffer2.readUnsignedByte(buffer, (byte) -87) * 2144492187;
			resetState((byte) 0);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "li.ac(" + ')');
		}
	}

	/**
	 * Same reads in the same order as addWidget.
	 */
	@Override
	public void removeWidget(PacketBuffer2 buffer) {
		originX = PacketBuffer2.readUnsignedByte(buffer, (byte) 10) * 880592447;
		extentX = PacketBuffer2.readUnsignedByte(buffer, (byte) 27) * 1729541907;
		chunkX = buffer.readUnsignedShort(-395632947) * 383976487;
		blockX = PacketBuffer2.readUnsignedByte(buffer, (byte) -21) * 1634381977;
		blockMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) -14) * -414266169;
		chunkY = buffer.readUnsignedShort(2124594817) * 1416904097;
		blockY = PacketBuffer2.readUnsignedByte(buffer, (byte) -2) * 2118960477;
		blockMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) -59) * 1204062457;
		offsetX = buffer.readUnsignedShort(239464701) * -1804475027;
		minX = PacketBuffer2.readUnsignedByte(buffer, (byte) -53) * -1472999759;
		spanX = PacketBuffer2.readUnsignedByte(buffer, (byte) -8) * 551342567;
		offsetY = buffer.readUnsignedShort(1142294043) * 1368260063;
		minY = PacketBuffer2.readUnsignedByte(buffer, (byte) -9) * 531620737;
		spanY = PacketBuffer2.readUnsignedByte(buffer, (byte) -44) * 2144492187;
		resetState((byte) 0);
	}

	/**
	 * Same reads in the same order as addWidget.
	 */
	@Override
	public void dropWidget(PacketBuffer2 buffer) {
		originX = PacketBuffer2.readUnsignedByte(buffer, (byte) 91) * 880592447;
		extentX = PacketBuffer2.readUnsignedByte(buffer, (byte) 60) * 1729541907;
		chunkX = buffer.readUnsignedShort(1164064285) * 383976487;
		blockX = PacketBuffer2.readUnsignedByte(buffer, (byte) -32) * 1634381977;
		blockMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) -93) * -414266169;
		chunkY = buffer.readUnsignedShort(687293600) * 1416904097;
		blockY = PacketBuffer2.readUnsignedByte(buffer, (byte) -28) * 2118960477;
		blockMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) -18) * 1204062457;
		offsetX = buffer.readUnsignedShort(774842604) * -1804475027;
		minX = PacketBuffer2.readUnsignedByte(buffer, (byte) 25) * -1472999759;
		spanX = PacketBuffer2.readUnsignedByte(buffer, (byte) -99) * 551342567;
		offsetY = buffer.readUnsignedShort(-421961700) * 1368260063;
		minY = PacketBuffer2.readUnsignedByte(buffer, (byte) 42) * 531620737;
		spanY = PacketBuffer2.readUnsignedByte(buffer, (byte) 16) * 2144492187;
		resetState((byte) 0);
	}

	/**
	 * Same reads in the same order as addWidget.
	 */
	@Override
	public void releaseWidget(PacketBuffer2 buffer) {
		originX = PacketBuffer2.readUnsignedByte(buffer, (byte) -4) * 880592447;
		extentX = PacketBuffer2.readUnsignedByte(buffer, (byte) -12) * 1729541907;
		chunkX = buffer.readUnsignedShort(301474828) * 383976487;
		blockX = PacketBuffer2.readUnsignedByte(buffer, (byte) -5) * 1634381977;
		blockMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) 37) * -414266169;
		chunkY = buffer.readUnsignedShort(-1324129953) * 1416904097;
		blockY = PacketBuffer2.readUnsignedByte(buffer, (byte) -101) * 2118960477;
		blockMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) -18) * 1204062457;
		offsetX = buffer.readUnsignedShort(1830341186) * -1804475027;
		minX = PacketBuffer2.readUnsignedByte(buffer, (byte) 75) * -1472999759;
		spanX = PacketBuffer2.readUnsignedByte(buffer, (byte) 27) * 551342567;
		offsetY = buffer.readUnsignedShort(709267157) * 1368260063;
		minY = PacketBuffer2.readUnsignedByte(buffer, (byte) 34) * 531620737;
		spanY = PacketBuffer2.readUnsignedByte(buffer, (byte) 32) * 2144492187;
		resetState((byte) 0);
	}

	/**
	 * Empty body; nothing in this class calls it.
	 */
	void clearState() {
	}

	// Writes the bit at the flattened four-part index and returns the value written.
	public static boolean setLayoutBit(BitGrid visibility, BitSet bits, int a, int b, int c, int d, boolean value) {
		// Index is a times strideX, plus b times strideY, plus c times strideZ,
		// plus d. With strides 16, 4 and 2, the parts 1, 2, 3, 1 give 16 + 8 + 6 + 1 = 31. No
		// index range is checked. BitSet grows for a large index and throws
		// IndexOutOfBoundsException for a negative one.
		bits.set(a * visibility.strideX + b * visibility.strideY + visibility.strideZ * c + d, value);
		return value;
	}

	/**
	 * Empty body, so the call that ends each read method changes no state here.
	 */
	void resetState(byte b) {
	}
}
