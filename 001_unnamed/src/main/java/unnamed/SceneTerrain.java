/*
 * Turns decoded map data into a renderable scene. Region byte streams are read tile by tile into
 * the static height, overlay, underlay, shape, rotation and shadow tables. Location streams are
 * placed into the scene, the collision maps and the occlusion bits. A lighting pass then shades
 * each tile from its slope and nearby shadows, blends underlay colours over a window, adds the
 * tiles to the scene and merges occlusion bits into occluders. The tables held here and on several
 * other classes are shared state: they must be allocated before decoding, are filled by the
 * readers and placement code, and are consumed and nulled plane by plane by the lighting pass.
 */
package unnamed;

public final class SceneTerrain {
	/**
	 * 1170 is 2 + 16 + 128 + 1024: the second occlusion bit (bitB in the lighting pass, shifted
	 * left by 3 per level) set for all four levels. placeLocation ORs the same literal into
	 * cachedTables for wall edges whose occluder runs along x.
	 */
	static final int OCCLUSION_WALL_Y = 1170;
	static final int STEP = 1;
	/**
	 * 2340 is 4 + 32 + 256 + 2048: the third occlusion bit (bitC) at every level. It marks flat
	 * floor tiles, which the occluder pass merges into horizontal rectangles.
	 */
	static final int OCCLUSION_FLOOR = 2340;
	/**
	 * 585 is 1 + 8 + 64 + 512: the first occlusion bit (bitA) at every level. It is used for wall
	 * edges whose occluder runs along y at a fixed x.
	 */
	static final int OCCLUSION_WALL_X = 585;
	public static final int UNIT = 1;
	/**
	 * Light value per tile corner written by the lighting pass: 96, plus the slope term, minus a
	 * weighted sum of nearby tileShadows values. Only interior corners, 1 through size - 2, are
	 * rewritten, so edge entries keep whatever they held before.
	 */
	static int[][] shadeMap;
	/**
	 * The tables a region is decoded into before the scene is built, per plane and tile: the
	 * underlay and overlay ids (plus one, 0 for none), the overlay shape and rotation, and the
	 * shadow strength at each tile corner (105 by 105). initArrays allocates them.
	 */
	static short[][][] underlayIds;
	/**
	 * The lighting pass reads this table into its local named underlayId and uses a positive
	 * entry, minus one, to load an Overlay definition through Code.loadCached.
	 */
	static short[][][] overlayIds;
	/**
	 * Holds (opcode - 2) / 4 for overlay opcodes 2..49, so values run 0..11. The lighting pass
	 * hands shape + 1 to addTile, which leaves 0 for tiles that have no overlay.
	 */
	static byte[][][] overlayShapes;
	/**
	 * Holds the low two bits of opcode - 2 plus the chunk rotation, so an overlay turns together
	 * with the chunk it was copied into.
	 */
	static byte[][][] overlayRotations;
	/**
	 * Shadow strength per corner. The region markers write fixed bytes here. placeLocation sets 50
	 * at wall corners and raises object footprints to at most 30. The lighting pass folds it into
	 * shadeMap and then nulls each plane's array.
	 */
	static byte[][][] tileShadows;
	static final int LIMIT = 2000;
	/**
	 * Indexed by orientation 0..3. Each entry is one wall side bit, passed to addWall and
	 * addWallDecoration; types 2 and 8 combine two entries.
	 */
	static final int[] wallFlags = new int[] { 1, 2, 4, 8 };
	/**
	 * Indexed by orientation for corner pieces (types 1 and 3). These are the four bits just above
	 * those of wallFlags, so a side bit and a corner bit never collide.
	 */
	static final int[] cornerFlags = new int[] { 16, 32, 64, 128 };
	/**
	 * Unit step per orientation for type 5 decorations, scaled by the wall offset: orientation 0
	 * moves +x, 1 moves -y, 2 moves -x and 3 moves +y.
	 */
	static final int[] dirDeltaX = new int[] { 1, 0, -1, 0 };
	static final int[] dirDeltaY = new int[] { 0, -1, 0, 1 };
	/**
	 * Diagonal unit steps per orientation for types 6 and 8: 0 points to (+1, -1), 1 to (-1, -1),
	 * 2 to (-1, +1) and 3 to (+1, +1).
	 */
	static final int[] diagDeltaX = new int[] { 1, -1, -1, 1 };
	static final int[] diagDeltaY = new int[] { -1, -1, 1, 1 };
	/**
	 * Stored in scaled form. Readers multiply it by 321698633 and writers store plane times
	 * -14080263. placeLocation and the lighting pass lower it whenever they handle a plane below
	 * the read-back value.
	 */
	static int maxPlaneUsed = -1393946037;
	/**
	 * Starts from a random integer in -8..8 before scaling. Each lighting pass adds a scaled step
	 * in -2..2 and replaces the value with a fixed one once its read-back passes -8 or 8. The
	 * read-back value is then added to every blended and overlay hue.
	 */
	static int windOffsetX = ((int) (Math.random() * 17.0) - 8) * 20711731;
	/**
	 * Same scheme for lightness: it starts in -16..16 before scaling and takes one scaled step in
	 * -2..2 per lighting pass. Its read-back value is added to lightness before the 0..255 clamp.
	 */
	static int windOffsetY = ((int) (Math.random() * 33.0) - 16) * 1892722837;

	/**
	 * Throws unconditionally, so instances can't be created; every member is used statically.
	 */
	SceneTerrain() throws Throwable {
		throw new Error();
	}

	/**
	 * Drops every decode and lighting table, including the per-column blend sums and occlusion
	 * bits held on other classes. Afterwards the tile readers, placeLocation and the lighting pass
	 * would dereference null until the tables are allocated again.
	 */
	static void clearSceneCaches() {
		SceneTerrain.underlayIds = null;
		SceneTerrain.overlayIds = null;
		SceneTerrain.overlayShapes = null;
		SceneTerrain.overlayRotations = null;
		SecureRandomTask.cachedTables = null;
		SceneTerrain.tileShadows = null;
		shadeMap = null;
		CacheKey.underlayHueSums = null;
		SceneCoordinates.underlaySaturationSums = null;
		NameComparator.underlayLightnessSums = null;
		GameClient.underlayChromaSums = null;
		WorldEntry.underlayCounts = null;
	}

	/**
	 * Nulls the same set of tables as clearSceneCaches, in the same order, so either call leaves
	 * identical state.
	 */
	static void resetSceneCaches() {
		SceneTerrain.underlayIds = null;
		SceneTerrain.overlayIds = null;
		SceneTerrain.overlayShapes = null;
		SceneTerrain.overlayRotations = null;
		SecureRandomTask.cachedTables = null;
		SceneTerrain.tileShadows = null;
		shadeMap = null;
		CacheKey.underlayHueSums = null;
		SceneCoordinates.underlaySaturationSums = null;
		NameComparator.underlayLightnessSums = null;
		GameClient.underlayChromaSums = null;
		WorldEntry.underlayCounts = null;
	}

	/**
	 * Blends the border of an inclusive rectangle on plane 0 into its surroundings. Each in-bounds
	 * tile gets a fixed shadow byte. A tile on the left, right, bottom or top edge copies its
	 * height from the neighbour just outside that edge. With startX 10 and spanX 2, columns 10..12
	 * are visited: column 10 copies column 9 and column 12 copies column 13. Interior heights are
	 * left unchanged, and spanX 0 covers a single column.
	 */
	static final void markTileRegion(WorldViewImpl world, int startX, int startY, int spanX, int spanY) {
		int[][][] heights = world.tileHeights;
		// lastX and lastY come from the world size. They stop the right and top edges from copying
		// from beyond the last tile, while the bounds test below uses the height array length
		// instead.
		int lastX = 1099364355 * world.sizeX - 1;
		int lastY = 583189071 * world.sizeY - 1;
		for (int y = startY; y <= spanY + startY; y++) {
			for (int x = startX; x <= spanX + startX; x++) {
				// Tiles outside the array, including its last row and column, are skipped, so a
				// rectangle that overhangs the map is clipped rather than failing.
				if (x >= 0 && x < heights[0].length - 1 && y >= 0 && y < heights[0][0].length - 1) {
					SceneTerrain.tileShadows[0][x][y] = (byte) 34493402;
					// Edge copies run x before y. At a corner the y copy therefore wins: the
					// bottom-left tile ends with the height of the tile below it whenever y > 0.
					if (x == startX && x > 0) {
						heights[0][x][y] = heights[0][x - 1][y];
					}
					// The right edge copies only while x is below lastX, so a rectangle ending at
					// the world edge keeps its own height there.
					if (x == spanX + startX && x < lastX) {
						heights[0][x][y] = heights[0][x + 1][y];
					}
					if (startY == y && y > 0) {
						heights[0][x][y] = heights[0][x][y - 1];
					}
					if (y == spanY + startY && y < lastY) {
						heights[0][x][y] = heights[0][x][y + 1];
					}
				}
			}
		}
	}

	/**
	 * Performs the same edge-matching walk as markTileRegionPlain, with 127 as the shadow byte,
	 * testing guard at each step. A guard at or below 1426110691 aborts with IllegalStateException
	 * at the first test it reaches. Any RuntimeException raised inside, including an out-of-range
	 * index, is rethrown through ErrorWrapper.wrap with this method's tag.
	 */
	static final void markTileRegionChecked(WorldViewImpl world, int startX, int startY, int spanX, int spanY, int guard) {
		try {
			int[][][] heights = world.tileHeights;
			int lastX = 1099364355 * world.sizeX - 1;
			int lastY = 583189071 * world.sizeY - 1;
			for (int y = startY; y <= spanY + startY; y++) {
				// With a guard above the threshold none of these tests fire, and the writes and
				// edge copies are exactly those of the unchecked variants.
				if (guard <= 1426110691) {
					throw new IllegalStateException();
				}
				for (int x = startX; x <= spanX + startX; x++) {
					if (guard <= 1426110691) {
						throw new IllegalStateException();
					}
					if (x >= 0) {
						if (guard <= 1426110691) {
							throw new IllegalStateException();
						}
						if (x < heights[0].length - 1) {
							if (guard <= 1426110691) {
								throw new IllegalStateException();
							}
							if (y >= 0) {
								if (guard <= 1426110691) {
									throw new IllegalStateException();
								}
								if (y < heights[0][0].length - 1) {
									if (guard <= 1426110691) {
										throw new IllegalStateException();
									}
									SceneTerrain.tileShadows[0][x][y] = (byte) 127;
									if (x == startX) {
										if (guard <= 1426110691) {
											throw new IllegalStateException();
										}
										if (x > 0) {
											if (guard <= 1426110691) {
												throw new IllegalStateException();
											}
											heights[0][x][y] = heights[0][x - 1][y];
										}
									}
									if (x == spanX + startX) {
										if (guard <= 1426110691) {
											throw new IllegalStateException();
										}
										if (x < lastX) {
											heights[0][x][y] = heights[0][x + 1][y];
										}
									}
									if (startY == y) {
										if (guard <= 1426110691) {
											return;
										}
										if (y > 0) {
											heights[0][x][y] = heights[0][x][y - 1];
										}
									}
									if (y == spanY + startY) {
										if (guard <= 1426110691) {
											throw new IllegalStateException();
										}
										if (y < lastY) {
											if (guard <= 1426110691) {
												throw new IllegalStateException();
											}
											heights[0][x][y] = heights[0][x][y + 1];
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			// Callers receive whatever ErrorWrapper.wrap builds from the original exception and
			// the tag string, not the raw exception.
			throw ErrorWrapper.wrap(runtimeexception, "cq.an()");
		}
	}

	/**
	 * Same walk as markTileRegion, writing 127 into tileShadows for every covered tile of plane 0.
	 */
	static final void markTileRegionPlain(WorldViewImpl world, int startX, int startY, int spanX, int spanY) {
		int[][][] heights = world.tileHeights;
		int lastX = 1099364355 * world.sizeX - 1;
		int lastY = 583189071 * world.sizeY - 1;
		for (int y = startY; y <= spanY + startY; y++) {
			for (int x = startX; x <= spanX + startX; x++) {
				if (x >= 0 && x < heights[0].length - 1 && y >= 0 && y < heights[0][0].length - 1) {
					SceneTerrain.tileShadows[0][x][y] = (byte) 127;
					if (x == startX && x > 0) {
						heights[0][x][y] = heights[0][x - 1][y];
					}
					if (x == spanX + startX && x < lastX) {
						heights[0][x][y] = heights[0][x + 1][y];
					}
					if (startY == y && y > 0) {
						heights[0][x][y] = heights[0][x][y - 1];
					}
					if (y == spanY + startY && y < lastY) {
						heights[0][x][y] = heights[0][x][y + 1];
					}
				}
			}
		}
	}

	/**
	 * Same edge-matching walk again; only the fixed byte written into tileShadows differs.
	 */
	static final void markTileRegionWater(WorldViewImpl world, int startX, int startY, int spanX, int spanY) {
		int[][][] heights = world.tileHeights;
		int lastX = 1099364355 * world.sizeX - 1;
		int lastY = 583189071 * world.sizeY - 1;
		for (int y = startY; y <= spanY + startY; y++) {
			for (int x = startX; x <= spanX + startX; x++) {
				if (x >= 0 && x < heights[0].length - 1 && y >= 0 && y < heights[0][0].length - 1) {
					SceneTerrain.tileShadows[0][x][y] = (byte) -280955784;
					if (x == startX && x > 0) {
						heights[0][x][y] = heights[0][x - 1][y];
					}
					if (x == spanX + startX && x < lastX) {
						heights[0][x][y] = heights[0][x + 1][y];
					}
					if (startY == y && y > 0) {
						heights[0][x][y] = heights[0][x][y - 1];
					}
					if (y == spanY + startY && y < lastY) {
						heights[0][x][y] = heights[0][x][y + 1];
					}
				}
			}
		}
	}

	/**
	 * Identical in effect to markTileRegionPlain: a shadow of 127, with edge heights copied from
	 * the neighbours outside the rectangle.
	 */
	static final void markTileRegionGround(WorldViewImpl world, int startX, int startY, int spanX, int spanY) {
		int[][][] heights = world.tileHeights;
		int lastX = 1099364355 * world.sizeX - 1;
		int lastY = 583189071 * world.sizeY - 1;
		for (int y = startY; y <= spanY + startY; y++) {
			for (int x = startX; x <= spanX + startX; x++) {
				if (x >= 0 && x < heights[0].length - 1 && y >= 0 && y < heights[0][0].length - 1) {
					SceneTerrain.tileShadows[0][x][y] = (byte) 127;
					if (x == startX && x > 0) {
						heights[0][x][y] = heights[0][x - 1][y];
					}
					if (x == spanX + startX && x < lastX) {
						heights[0][x][y] = heights[0][x + 1][y];
					}
					if (startY == y && y > 0) {
						heights[0][x][y] = heights[0][x][y - 1];
					}
					if (y == spanY + startY && y < lastY) {
						heights[0][x][y] = heights[0][x][y + 1];
					}
				}
			}
		}
	}

	/**
	 * Decodes one 64 by 64 region, all four planes, into the tables at startX, startY. First,
	 * blocked tiles of the destination block have collision flag 1073741824 cleared. Then one
	 * shared buffer is passed to FriendsChatManager2.decodeRegion for every tile in plane, x, y
	 * order. World coordinates passed along are the tile position plus offsetX and offsetY.
	 */
	static final void loadLandscape(WorldViewImpl world, byte[] data, int startX, int startY, int offsetX, int offsetY) {
		// Without collision maps the clearing step is skipped; decoding still runs.
		if (world.collisionMaps != null) {
			for (int plane = 0; plane < 4; plane++) {
				CollisionMap2 collision = world.collisionMaps[plane];
				// Collision coordinates are absolute (startX + x), matching the tile coordinates
				// later passed to decodeRegion.
				for (int x = startX; x < startX + 64; x++) {
					for (int y = startY; y < startY + 64; y++) {
						if (CollisionMap2.isBlockedAtStatic(collision, x, y, -1845914854)) {
							collision.clearFlagAt(x, y, 1073741824, -1595343754);
						}
					}
				}
			}
		}
		// The buffer is created once and shared by all 4 × 64 × 64 = 16384 tile calls, so the
		// visiting order is part of the data format and must not change.
		PacketBuffer2 buf = new PacketBuffer2(data);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					int tileX = x + startX;
					int tileY = y + startY;
					// Rotation is 0 here, so overlays in whole regions keep their stored rotation.
					FriendsChatManager2.decodeRegion(world, buf, plane, tileX, tileY, tileX + offsetX, tileY + offsetY, 0, -625132715);
				}
			}
		}
	}

	/**
	 * Same as loadLandscape; only the tag argument passed to decodeRegion differs.
	 */
	static final void loadLandscapeSmall(WorldViewImpl world, byte[] data, int startX, int startY, int offsetX, int offsetY) {
		if (world.collisionMaps != null) {
			for (int plane = 0; plane < 4; plane++) {
				CollisionMap2 collision = world.collisionMaps[plane];
				for (int x = startX; x < startX + 64; x++) {
					for (int y = startY; y < startY + 64; y++) {
						if (CollisionMap2.isBlockedAtStatic(collision, x, y, -1845914854)) {
							collision.clearFlagAt(x, y, 1073741824, -1595343754);
						}
					}
				}
			}
		}
		PacketBuffer2 buf = new PacketBuffer2(data);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					int tileX = x + startX;
					int tileY = y + startY;
					FriendsChatManager2.decodeRegion(world, buf, plane, tileX, tileY, tileX + offsetX, tileY + offsetY, 0, -503103428);
				}
			}
		}
	}

	/**
	 * Same as loadLandscape; only the tag argument passed to decodeRegion differs.
	 */
	static final void loadLandscapeWide(WorldViewImpl world, byte[] data, int startX, int startY, int offsetX, int offsetY) {
		if (world.collisionMaps != null) {
			for (int plane = 0; plane < 4; plane++) {
				CollisionMap2 collision = world.collisionMaps[plane];
				for (int x = startX; x < startX + 64; x++) {
					for (int y = startY; y < startY + 64; y++) {
						if (CollisionMap2.isBlockedAtStatic(collision, x, y, -1845914854)) {
							collision.clearFlagAt(x, y, 1073741824, -1595343754);
						}
					}
				}
			}
		}
		PacketBuffer2 buf = new PacketBuffer2(data);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					int tileX = x + startX;
					int tileY = y + startY;
					FriendsChatManager2.decodeRegion(world, buf, plane, tileX, tileY, tileX + offsetX, tileY + offsetY, 0, -1539345352);
				}
			}
		}
	}

	/**
	 * Copies one 8 by 8 chunk of a 64 by 64 region stream, taken from srcPlane at srcX, srcY, into
	 * plane at baseX, baseY, turned by rotation. Only the destination chunk on the destination
	 * plane has its collision flag cleared. Tiles outside the chunk are still sent through
	 * decodeRegion with x -1; a reader with the bounds test of readTileDataA consumes their bytes
	 * without storing anything.
	 */
	static final void loadLocalLandscape(WorldViewImpl world, byte[] data, int plane, int baseX, int baseY, int srcPlane, int srcX, int srcY, int rotation, int offsetX, int offsetY) {
		CollisionMap2[] collisionMaps = world.collisionMaps;
		// This checks plane against the array length, so an out-of-range plane only skips the
		// clearing.
		if (collisionMaps != null && plane >= 0 && plane < collisionMaps.length) {
			CollisionMap2 collision = collisionMaps[plane];
			for (int x = baseX; x < baseX + 8; x++) {
				for (int y = baseY; y < baseY + 8; y++) {
					if (CollisionMap2.isBlockedAtStatic(collision, x, y, -1845914854)) {
						collision.clearFlagAt(x, y, 1073741824, -1595343754);
					}
				}
			}
		}
		PacketBuffer2 buf = new PacketBuffer2(data);
		// The whole four-plane stream is walked even though one chunk is used, because a tile's
		// bytes can only be reached by passing over everything before them.
		for (int p = 0; p < 4; p++) {
			for (int lx = 0; lx < 64; lx++) {
				for (int ly = 0; ly < 64; ly++) {
					// srcX and srcY are expected to be multiples of 8, because the offset inside
					// the chunk is taken as lx & 7 rather than lx - srcX.
					if (srcPlane == p && lx >= srcX && lx < srcX + 8 && ly >= srcY && ly < srcY + 8) {
						int sx = lx & 0x7;
						int sy = ly & 0x7;
						// Turns the chunk in quarter steps. For sx 2, sy 5 the destination offset
						// is (2, 5) at rotation 0, (5, 5) at 1, (5, 2) at 2 and (2, 2) at 3.
						int rot = rotation & 0x3;
						int rx;
						int ry;
						if (rot == 0) {
							rx = sx;
							ry = sy;
						} else if (1 == rot) {
							rx = sy;
							ry = 7 - sx;
						} else if (2 == rot) {
							rx = 7 - sx;
							ry = 7 - sy;
						} else {
							rx = 7 - sy;
							ry = sx;
						}
						// The destination uses the rotated offset, while the world coordinates use
						// the unrotated one. The full rotation is passed on so overlay rotations
						// turn with the chunk.
						FriendsChatManager2.decodeRegion(world, buf, plane, rx + baseX, ry + baseY, baseX + offsetX + sx, sy + (offsetY + baseY), rotation, -1733509263);
					} else {
						// tiles outside the copied chunk are read and discarded
						FriendsChatManager2.decodeRegion(world, buf, 0, -1, -1, 0, 0, 0, -1750251890);
					}
				}
			}
		}
	}

	/**
	 * Resets an 8 by 8 block of heights to 0, then pulls the block's first column and first row
	 * from the neighbours just outside (x - 1 and y - 1). The block thus meets surrounding terrain
	 * on those two sides only. The corner tile takes the first non-zero value among the left,
	 * lower and diagonal neighbours; if all are 0, or the block touches the map edge, it stays 0.
	 * baseX + 7 and baseY + 7 must lie inside the array, as they are not checked.
	 */
	static final void fillSlopeA(int[][][] heights, int plane, int baseX, int baseY) {
		for (int dx = 0; dx < 8; dx++) {
			for (int dy = 0; dy < 8; dy++) {
				heights[plane][baseX + dx][dy + baseY] = 0;
			}
		}
		// Covers rows 1..7 only; row 0 is the corner, settled below with its own fallback order.
		if (baseX > 0) {
			for (int dy = 1; dy < 8; dy++) {
				heights[plane][baseX][baseY + dy] = heights[plane][baseX - 1][baseY + dy];
			}
		}
		// Covers columns 1..7 from the row at baseY - 1; at baseY 0 the whole first row stays 0.
		if (baseY > 0) {
			for (int dx = 1; dx < 8; dx++) {
				heights[plane][baseX + dx][baseY] = heights[plane][baseX + dx][baseY - 1];
			}
		}
		// Corner fallback: a left neighbour of 0 passes to the one below, then to the diagonal.
		// For example, left 0 and below -120 gives -120.
		if (baseX > 0 && heights[plane][baseX - 1][baseY] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY];
		} else if (baseY > 0 && heights[plane][baseX][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX][baseY - 1];
		} else if (baseX > 0 && baseY > 0 && heights[plane][baseX - 1][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY - 1];
		}
	}

	/**
	 * Same three steps as fillSlopeA: zero the block, copy the outside column and row, then pick
	 * the corner.
	 */
	static final void fillSlopeB(int[][][] heights, int plane, int baseX, int baseY) {
		for (int dx = 0; dx < 8; dx++) {
			for (int dy = 0; dy < 8; dy++) {
				heights[plane][baseX + dx][baseY + dy] = 0;
			}
		}
		if (baseX > 0) {
			for (int dy = 1; dy < 8; dy++) {
				heights[plane][baseX][baseY + dy] = heights[plane][baseX - 1][baseY + dy];
			}
		}
		if (baseY > 0) {
			for (int dx = 1; dx < 8; dx++) {
				heights[plane][dx + baseX][baseY] = heights[plane][baseX + dx][baseY - 1];
			}
		}
		if (baseX > 0 && heights[plane][baseX - 1][baseY] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY];
		} else if (baseY > 0 && heights[plane][baseX][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX][baseY - 1];
		} else if (baseX > 0 && baseY > 0 && heights[plane][baseX - 1][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY - 1];
		}
	}

	/**
	 * Same steps as fillSlopeA.
	 */
	static final void fillSlopeC(int[][][] heights, int plane, int baseX, int baseY) {
		for (int dx = 0; dx < 8; dx++) {
			for (int dy = 0; dy < 8; dy++) {
				heights[plane][baseX + dx][baseY + dy] = 0;
			}
		}
		if (baseX > 0) {
			for (int dy = 1; dy < 8; dy++) {
				heights[plane][baseX][dy + baseY] = heights[plane][baseX - 1][dy + baseY];
			}
		}
		if (baseY > 0) {
			for (int dx = 1; dx < 8; dx++) {
				heights[plane][baseX + dx][baseY] = heights[plane][baseX + dx][baseY - 1];
			}
		}
		if (baseX > 0 && heights[plane][baseX - 1][baseY] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY];
		} else if (baseY > 0 && heights[plane][baseX][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX][baseY - 1];
		} else if (baseX > 0 && baseY > 0 && heights[plane][baseX - 1][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY - 1];
		}
	}

	/**
	 * Same steps as fillSlopeA.
	 */
	static final void fillSlopeD(int[][][] heights, int plane, int baseX, int baseY) {
		for (int dx = 0; dx < 8; dx++) {
			for (int dy = 0; dy < 8; dy++) {
				heights[plane][baseX + dx][baseY + dy] = 0;
			}
		}
		if (baseX > 0) {
			for (int dy = 1; dy < 8; dy++) {
				heights[plane][baseX][dy + baseY] = heights[plane][baseX - 1][dy + baseY];
			}
		}
		if (baseY > 0) {
			for (int dx = 1; dx < 8; dx++) {
				heights[plane][baseX + dx][baseY] = heights[plane][baseX + dx][baseY - 1];
			}
		}
		if (baseX > 0 && heights[plane][baseX - 1][baseY] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY];
		} else if (baseY > 0 && heights[plane][baseX][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX][baseY - 1];
		} else if (baseX > 0 && baseY > 0 && heights[plane][baseX - 1][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY - 1];
		}
	}

	/**
	 * Same steps as fillSlopeA.
	 */
	static final void fillSlopeE(int[][][] heights, int plane, int baseX, int baseY) {
		for (int dx = 0; dx < 8; dx++) {
			for (int dy = 0; dy < 8; dy++) {
				heights[plane][baseX + dx][dy + baseY] = 0;
			}
		}
		if (baseX > 0) {
			for (int dy = 1; dy < 8; dy++) {
				heights[plane][baseX][baseY + dy] = heights[plane][baseX - 1][baseY + dy];
			}
		}
		if (baseY > 0) {
			for (int dx = 1; dx < 8; dx++) {
				heights[plane][baseX + dx][baseY] = heights[plane][baseX + dx][baseY - 1];
			}
		}
		if (baseX > 0 && heights[plane][baseX - 1][baseY] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY];
		} else if (baseY > 0 && heights[plane][baseX][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX][baseY - 1];
		} else if (baseX > 0 && baseY > 0 && heights[plane][baseX - 1][baseY - 1] != 0) {
			heights[plane][baseX][baseY] = heights[plane][baseX - 1][baseY - 1];
		}
	}

	/**
	 * Reads one tile's opcode stream and stores what it describes. Opcode 0 ends the tile with a
	 * generated noise height, and 1 ends it with an explicit height byte. Opcodes 2..49 set an
	 * overlay from a following short, 50..81 set the tile settings to opcode - 49, and 82 and
	 * above set the underlay to opcode - 81. Tiles outside planes 0..3, or outside the height
	 * array minus its last row and column, have their bytes consumed and dropped so later tiles
	 * stay aligned.
	 */
	static final void readTileDataA(WorldViewImpl world, PacketBuffer2 buf, int plane, int x, int y, int worldX, int worldY, int rotation) {
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		if (plane < 0 || plane >= 4 || x < 0 || x >= heights[0].length - 1 || y < 0 || y >= heights[0][0].length - 1) {
			// tile outside the map: consume its data without storing it
			for (;;) {
				// On the skip path, opcode 1 is followed by one height byte, which is read before
				// the tile ends.
				int opcode = buf.readUnsignedShort(-887352321);
				if (opcode == 0) {
					return;
				}
				if (1 == opcode) {
					PacketBuffer2.readUnsignedByte(buf, (byte) -105);
					return;
				}
				// Overlay opcodes carry a two-byte id, which must be skipped as well; settings and
				// underlay opcodes carry nothing extra.
				if (opcode <= 49) {
					buf.readShort(323496689);
				}
			}
		} else {
			// Settings start at 0 on every read of the tile, so a tile with no 50..81 opcode ends
			// up with no flags.
			settings[plane][x][y] = 0;
			for (;;) {
				// Each tile's stream must end with opcode 0 or 1, since no other value leaves the
				// loop.
				int opcode = buf.readUnsignedShort(65476661);
				if (opcode == 0) {
					if (plane == 0) {
						// Builds the plane-0 height from three noise octaves at periods 4, 2 and
						// 1, read at fixed offsets from worldX and worldY. Each octave is centred
						// on 128 and weighted 1, 1/2 and 1/4, then the sum is scaled by 0.3 and
						// offset by 35. With every octave at 128 the result is 35, stored as -280.
						// The clamp to 10..60 keeps stored heights between -80 and -480.
						int height = (int) ((SceneTerrain.interpolateNoiseA(978096 + worldX, 648161 + worldY, 4) - 128 + (SceneTerrain.interpolateNoiseA(worldX + 943025, worldY + 594059, 2) - 128 >> 1) + (SceneTerrain.interpolateNoiseA(932731 + worldX, 556238 + worldY, 1) - 128 >> 2)) * 0.3) + 35;
						if (height < 10) {
							height = 10;
						} else if (height > 60) {
							height = 60;
						}
						heights[0][x][y] = -height * 8;
					} else {
						// An upper-plane tile with no explicit height is 240 lower in value than
						// the same tile on the plane below.
						heights[plane][x][y] = heights[plane - 1][x][y] - 240;
					}
					break;
				}
				if (opcode == 1) {
					// A byte of 1 is treated as 0, so both give the same height. On plane 0 a
					// value of 5 stores -40; on plane 2 it stores the plane-1 height minus 40.
					int value = PacketBuffer2.readUnsignedByte(buf, (byte) 11);
					if (value == 1) {
						value = 0;
					}
					if (plane == 0) {
						heights[0][x][y] = -value * 8;
					} else {
						heights[plane][x][y] = heights[plane - 1][x][y] - value * 8;
					}
					break;
				}
				if (opcode <= 49) {
					SceneTerrain.overlayIds[plane][x][y] = (short) buf.readShort(-188878893);
					// Opcodes 2..5 give shape 0, 6..9 give shape 1, and so on up to 46..49 for
					// shape 11.
					SceneTerrain.overlayShapes[plane][x][y] = (byte) ((opcode - 2) / 4);
					// The rotation wraps modulo 4 after adding the chunk rotation: opcode 7 with
					// rotation 3 gives (5 + 3) & 3 = 0.
					SceneTerrain.overlayRotations[plane][x][y] = (byte) (opcode - 2 + rotation & 0x3);
				} else if (opcode <= 81) {
					// Opcode 50 stores 1 and 81 stores 32. The lighting pass and placeLocation
					// test bits 0x1, 0x2 and 0x10 of this value.
					settings[plane][x][y] = (byte) (opcode - 49);
				} else {
					// Opcode 82 stores underlay 1, so 0 keeps meaning no underlay.
					SceneTerrain.underlayIds[plane][x][y] = (short) (opcode - 81);
				}
			}
		}
	}

	/**
	 * Same stream format and storage as readTileDataA; only tag arguments to the buffer reads
	 * differ.
	 */
	static final void readTileDataB(WorldViewImpl world, PacketBuffer2 buf, int plane, int x, int y, int worldX, int worldY, int rotation) {
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		if (plane < 0 || plane >= 4 || x < 0 || x >= heights[0].length - 1 || y < 0 || y >= heights[0][0].length - 1) {
			for (;;) {
				// The skip path matches readTileDataA: only opcode 1 and overlay opcodes read
				// extra bytes.
				int opcode = buf.readUnsignedShort(-1601423052);
				if (opcode == 0) {
					return;
				}
				if (1 == opcode) {
					PacketBuffer2.readUnsignedByte(buf, (byte) -74);
					return;
				}
				if (opcode <= 49) {
					buf.readShort(-201405258);
				}
			}
		} else {
			settings[plane][x][y] = 0;
			for (;;) {
				int opcode = buf.readUnsignedShort(935309491);
				if (opcode == 0) {
					if (plane == 0) {
						int height = (int) ((SceneTerrain.interpolateNoiseA(978096 + worldX, 648161 + worldY, 4) - 128 + (SceneTerrain.interpolateNoiseA(worldX + 943025, worldY + 594059, 2) - 128 >> 1) + (SceneTerrain.interpolateNoiseA(932731 + worldX, 556238 + worldY, 1) - 128 >> 2)) * 0.3) + 35;
						if (height < 10) {
							height = 10;
						} else if (height > 60) {
							height = 60;
						}
						heights[0][x][y] = -height * 8;
					} else {
						heights[plane][x][y] = heights[plane - 1][x][y] - 240;
					}
					break;
				}
				if (opcode == 1) {
					int value = PacketBuffer2.readUnsignedByte(buf, (byte) 4);
					if (value == 1) {
						value = 0;
					}
					if (plane == 0) {
						heights[0][x][y] = -value * 8;
					} else {
						heights[plane][x][y] = heights[plane - 1][x][y] - value * 8;
					}
					break;
				}
				if (opcode <= 49) {
					SceneTerrain.overlayIds[plane][x][y] = (short) buf.readShort(646285310);
					SceneTerrain.overlayShapes[plane][x][y] = (byte) ((opcode - 2) / 4);
					SceneTerrain.overlayRotations[plane][x][y] = (byte) (opcode - 2 + rotation & 0x3);
				} else if (opcode <= 81) {
					settings[plane][x][y] = (byte) (opcode - 49);
				} else {
					SceneTerrain.underlayIds[plane][x][y] = (short) (opcode - 81);
				}
			}
		}
	}

	/**
	 * Same stream format and storage as readTileDataA.
	 */
	static final void readTileDataC(WorldViewImpl world, PacketBuffer2 buf, int plane, int x, int y, int worldX, int worldY, int rotation) {
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		if (plane < 0 || plane >= 4 || x < 0 || x >= heights[0].length - 1 || y < 0 || y >= heights[0][0].length - 1) {
			for (;;) {
				int opcode = buf.readUnsignedShort(-871863105);
				if (opcode == 0) {
					return;
				}
				if (1 == opcode) {
					PacketBuffer2.readUnsignedByte(buf, (byte) 6);
					return;
				}
				if (opcode <= 49) {
					buf.readShort(115123890);
				}
			}
		} else {
			settings[plane][x][y] = 0;
			for (;;) {
				int opcode = buf.readUnsignedShort(691476106);
				if (opcode == 0) {
					if (plane == 0) {
						int height = (int) ((SceneTerrain.interpolateNoiseA(978096 + worldX, 648161 + worldY, 4) - 128 + (SceneTerrain.interpolateNoiseA(worldX + 943025, worldY + 594059, 2) - 128 >> 1) + (SceneTerrain.interpolateNoiseA(932731 + worldX, 556238 + worldY, 1) - 128 >> 2)) * 0.3) + 35;
						if (height < 10) {
							height = 10;
						} else if (height > 60) {
							height = 60;
						}
						heights[0][x][y] = -height * 8;
					} else {
						heights[plane][x][y] = heights[plane - 1][x][y] - 240;
					}
					break;
				}
				if (opcode == 1) {
					int value = PacketBuffer2.readUnsignedByte(buf, (byte) -17);
					if (value == 1) {
						value = 0;
					}
					if (plane == 0) {
						heights[0][x][y] = -value * 8;
					} else {
						heights[plane][x][y] = heights[plane - 1][x][y] - value * 8;
					}
					break;
				}
				if (opcode <= 49) {
					SceneTerrain.overlayIds[plane][x][y] = (short) buf.readShort(1162156653);
					SceneTerrain.overlayShapes[plane][x][y] = (byte) ((opcode - 2) / 4);
					SceneTerrain.overlayRotations[plane][x][y] = (byte) (opcode - 2 + rotation & 0x3);
				} else if (opcode <= 81) {
					settings[plane][x][y] = (byte) (opcode - 49);
				} else {
					SceneTerrain.underlayIds[plane][x][y] = (short) (opcode - 81);
				}
			}
		}
	}

	/**
	 * Same stream format and storage as readTileDataA.
	 */
	static final void readTileDataD(WorldViewImpl world, PacketBuffer2 buf, int plane, int x, int y, int worldX, int worldY, int rotation) {
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		if (plane < 0 || plane >= 4 || x < 0 || x >= heights[0].length - 1 || y < 0 || y >= heights[0][0].length - 1) {
			for (;;) {
				int opcode = buf.readUnsignedShort(241856373);
				if (opcode == 0) {
					return;
				}
				if (1 == opcode) {
					PacketBuffer2.readUnsignedByte(buf, (byte) -58);
					return;
				}
				if (opcode <= 49) {
					buf.readShort(-231015656);
				}
			}
		} else {
			settings[plane][x][y] = 0;
			for (;;) {
				int opcode = buf.readUnsignedShort(906028280);
				if (opcode == 0) {
					if (plane == 0) {
						int height = (int) ((SceneTerrain.interpolateNoiseA(978096 + worldX, 648161 + worldY, 4) - 128 + (SceneTerrain.interpolateNoiseA(worldX + 943025, worldY + 594059, 2) - 128 >> 1) + (SceneTerrain.interpolateNoiseA(932731 + worldX, 556238 + worldY, 1) - 128 >> 2)) * 0.3) + 35;
						if (height < 10) {
							height = 10;
						} else if (height > 60) {
							height = 60;
						}
						heights[0][x][y] = -height * 8;
					} else {
						heights[plane][x][y] = heights[plane - 1][x][y] - 240;
					}
					break;
				}
				if (opcode == 1) {
					int value = PacketBuffer2.readUnsignedByte(buf, (byte) 76);
					if (value == 1) {
						value = 0;
					}
					if (plane == 0) {
						heights[0][x][y] = -value * 8;
					} else {
						heights[plane][x][y] = heights[plane - 1][x][y] - value * 8;
					}
					break;
				}
				if (opcode <= 49) {
					SceneTerrain.overlayIds[plane][x][y] = (short) buf.readShort(340393121);
					SceneTerrain.overlayShapes[plane][x][y] = (byte) ((opcode - 2) / 4);
					SceneTerrain.overlayRotations[plane][x][y] = (byte) (opcode - 2 + rotation & 0x3);
				} else if (opcode <= 81) {
					settings[plane][x][y] = (byte) (opcode - 49);
				} else {
					SceneTerrain.underlayIds[plane][x][y] = (short) (opcode - 81);
				}
			}
		}
	}

	/**
	 * Reports the map's loaded flag without side effects.
	 */
	public static boolean isEnabled(WorldMapView map) {
		return map.loaded;
	}

	/**
	 * Walks a location stream and reports whether every location that would be placed has its
	 * models available. Each location id is checked at most once, at its first placement that
	 * lands inside tiles 1..102 and passes the low-detail filter; later placements are read and
	 * skipped. Each missing model set clears the result and adjusts client.missingModels. The walk
	 * always runs to the end of the stream.
	 */
	static final boolean checkPlacedLocs(byte[] data, int offsetX, int offsetY) {
		PacketBuffer2 buf = new PacketBuffer2(data);
		// Ids are delta coded from -1: a first delta of 1 means id 0, and a following delta of 3
		// means id 3. A delta of 0 ends the stream.
		int id = -1;
		boolean ok = true;
		for (;;) {
			int idDelta = buf.readBigSmart(-53317489);
			if (idDelta == 0) {
				break;
			}
			id += idDelta;
			int hasLoc = 0;
			// Positions are delta coded within each id and stored plus one, packing plane << 12, x
			// << 6 and y. A read value of 130 adds 129, giving x 2 and y 1 in the region.
			int packedPos = 0;
			for (;;) {
				if (hasLoc != 0) {
					// the loc is already checked: skip its remaining placements
					if (PacketBuffer2.readSmartUnsigned(buf, -2006211022) != 0) {
						PacketBuffer2.readUnsignedByte(buf, (byte) -10);
						continue;
					}
					break;
				}
				int delta = PacketBuffer2.readSmartUnsigned(buf, 920179423);
				if (delta == 0) {
					break;
				}
				delta--;
				packedPos += delta;
				// Only the type is needed here; the rotation bits of the info byte are dropped.
				int type = PacketBuffer2.readUnsignedByte(buf, (byte) 43) >> 2;
				int tileX = offsetX + (packedPos >> 6 & 0x3f);
				int tileY = offsetY + (packedPos & 0x3f);
				// Bounds are fixed at 1..102 rather than taken from a world, so placements at 0 or
				// at 103 and beyond are never checked.
				if (tileX <= 0 || tileY <= 0 || tileX >= 103 || tileY >= 103) {
					continue;
				}
				MapSceneObject loc = MapSceneObject.forId(id);
				// In low detail, a type 22 location with interact type 0, clip type other than 1
				// and no always-render flag is never placed, so its models are not required.
				// Skipping it leaves hasLoc at 0, so a later placement of the same id can still be
				// checked.
				if (type == 22 && client.lowDetail) {
					if (loc.interactType * -1311878701 == 0) {
						if (1 != loc.clipType * 128986749) {
							if (!loc.alwaysRender) {
								continue;
							}
						}
					}
				}
				if (!loc.areModelsLoaded(-1480127099)) {
					client.missingModels -= 1819854885;
					ok = false;
				}
				// Marks the id as checked as soon as one qualifying placement is reached, whether
				// or not its models were loaded.
				hasLoc = 1;
			}
		}
		return ok;
	}

	/**
	 * Same check as checkPlacedLocs; only tag arguments to the reads differ.
	 */
	static final boolean checkPlacedLocsAlt(byte[] data, int offsetX, int offsetY) {
		PacketBuffer2 buf = new PacketBuffer2(data);
		int id = -1;
		boolean ok = true;
		for (;;) {
			int idDelta = buf.readBigSmart(-53317489);
			if (idDelta == 0) {
				break;
			}
			id += idDelta;
			int hasLoc = 0;
			int packedPos = 0;
			for (;;) {
				if (hasLoc != 0) {
					if (PacketBuffer2.readSmartUnsigned(buf, 1128079218) != 0) {
						PacketBuffer2.readUnsignedByte(buf, (byte) -37);
						continue;
					}
					break;
				}
				int delta = PacketBuffer2.readSmartUnsigned(buf, 1904160632);
				if (delta == 0) {
					break;
				}
				delta--;
				packedPos += delta;
				int type = PacketBuffer2.readUnsignedByte(buf, (byte) -88) >> 2;
				int tileX = offsetX + (packedPos >> 6 & 0x3f);
				int tileY = offsetY + (0x3f & packedPos);
				if (tileX <= 0 || tileY <= 0 || tileX >= 103 || tileY >= 103) {
					continue;
				}
				MapSceneObject loc = MapSceneObject.forId(id);
				if (type == 22 && client.lowDetail) {
					if (loc.interactType * -1311878701 == 0) {
						if (1 != loc.clipType * 128986749) {
							if (!loc.alwaysRender) {
								continue;
							}
						}
					}
				}
				if (!loc.areModelsLoaded(-1150841638)) {
					client.missingModels -= 1820840123;
					ok = false;
				}
				hasLoc = 1;
			}
		}
		return ok;
	}

	/**
	 * Places every location of a region stream. Each placement is unpacked into plane, tile, type
	 * and rotation, offset by offsetX and offsetY, and passed to ItemSceneTask.addLocToScene with
	 * the collision map it should mark. Unlike checkPlacedLocs, no placement is skipped per id.
	 */
	static final void addLocs(WorldViewImpl world, byte[] data, int offsetX, int offsetY) {
		PacketBuffer2 buf = new PacketBuffer2(data);
		int id = -1;
		for (;;) {
			int idDelta = buf.readBigSmart(-53317489);
			if (idDelta == 0) {
				break;
			}
			id += idDelta;
			int packedPos = 0;
			for (;;) {
				int delta = PacketBuffer2.readSmartUnsigned(buf, -477250166);
				if (delta == 0) {
					break;
				}
				delta--;
				packedPos += delta;
				// The plane comes from bits 12 and up of the running packed position.
				int plane = packedPos >> 12;
				int info = PacketBuffer2.readUnsignedByte(buf, (byte) -55);
				int type = info >> 2;
				int rotation = info & 0x3;
				int tileX = offsetX + (packedPos >> 6 & 0x3f);
				int tileY = offsetY + (packedPos & 0x3f);
				// Keeps tiles 1 through length - 3 of the height array, leaving a two-tile margin
				// on the high side.
				if (tileX > 0 && tileY > 0 && tileX < world.tileHeights[0].length - 2 && tileY < world.tileHeights[0][0].length - 2) {
					int planeOff = plane;
					// When plane 1 of this tile has setting bit 0x2, collision goes to the plane
					// below. Plane 0 then maps to -1, and no collision map is passed.
					if ((world.tileSettings[1][tileX][tileY] & 0x2) == 2) {
						planeOff = plane - 1;
					}
					CollisionMap2 collision = null;
					// Collision is null when the world has no maps or the adjusted plane is -1,
					// and addLocToScene receives that null.
					if (planeOff >= 0 && world.collisionMaps != null) {
						collision = world.collisionMaps[planeOff];
					}
					ItemSceneTask.addLocToScene(world, plane, tileX, tileY, id, rotation, type, collision, -1260586000);
				}
			}
		}
	}

	/**
	 * Same as addLocs; only tag arguments differ.
	 */
	static final void addLocsAlt(WorldViewImpl world, byte[] data, int offsetX, int offsetY) {
		PacketBuffer2 buf = new PacketBuffer2(data);
		int id = -1;
		for (;;) {
			int idDelta = buf.readBigSmart(-53317489);
			if (idDelta == 0) {
				break;
			}
			id += idDelta;
			int packedPos = 0;
			for (;;) {
				int delta = PacketBuffer2.readSmartUnsigned(buf, 1407607043);
				if (delta == 0) {
					break;
				}
				delta--;
				packedPos += delta;
				int plane = packedPos >> 12;
				int info = PacketBuffer2.readUnsignedByte(buf, (byte) -12);
				int type = info >> 2;
				int rotation = info & 0x3;
				int tileX = offsetX + (packedPos >> 6 & 0x3f);
				int tileY = offsetY + (packedPos & 0x3f);
				if (tileX > 0 && tileY > 0 && tileX < world.tileHeights[0].length - 2 && tileY < world.tileHeights[0][0].length - 2) {
					int planeOff = plane;
					if ((world.tileSettings[1][tileX][tileY] & 0x2) == 2) {
						planeOff = plane - 1;
					}
					CollisionMap2 collision = null;
					if (planeOff >= 0 && world.collisionMaps != null) {
						collision = world.collisionMaps[planeOff];
					}
					ItemSceneTask.addLocToScene(world, plane, tileX, tileY, id, rotation, type, collision, -18557200);
				}
			}
		}
	}

	/**
	 * Places only the locations of one 8 by 8 chunk (regionX, regionY on targetPlane) from a
	 * region stream. They are turned by rotation into the chunk whose corner is offsetX, offsetY
	 * on plane. The rest of the stream is still decoded so the buffer stays aligned. Multi-tile
	 * locations have their footprint turned as well, so a wide object still fits in the chunk
	 * after the turn.
	 */
	static final void addLocsWithRotation(WorldViewImpl world, byte[] data, int plane, int offsetX, int offsetY, int targetPlane, int regionX, int regionY, int rotation) {
		PacketBuffer2 buf = new PacketBuffer2(data);
		int id = -1;
		for (;;) {
			int idDelta = buf.readBigSmart(-53317489);
			if (idDelta == 0) {
				break;
			}
			id += idDelta;
			int packed = 0;
			for (;;) {
				int delta = PacketBuffer2.readSmartUnsigned(buf, -1843523693);
				if (delta == 0) {
					break;
				}
				delta--;
				packed += delta;
				int localX = packed >> 6 & 0x3f;
				int localY = packed & 0x3f;
				int info = PacketBuffer2.readUnsignedByte(buf, (byte) -20);
				int type = info >> 2;
				int orient = info & 0x3;
				// The info byte is read before these checks because skipped placements still
				// occupy it in the stream.
				if (targetPlane != packed >> 12) {
					continue;
				}
				if (localX < regionX || localX >= regionX + 8 || localY < regionY || localY >= regionY + 8) {
					continue;
				}
				MapSceneObject loc = MapSceneObject.forId(id);
				// Offsets inside the chunk come from & 7, so regionX and regionY are expected to
				// be multiples of 8.
				int subX = localX & 0x7;
				int subY = localY & 0x7;
				int sizeW = loc.sizeX * -1313509743;
				int sizeH = loc.sizeY * 3692313;
				// When the low bit of info is 0, width and height trade places before the x
				// formula uses them.
				if ((info & 0x1) != 1) {
					int swap = sizeH;
					sizeH = sizeW;
					sizeW = swap;
				}
				int rotIdx = rotation & 0x3;
				// Rotated x origin: rotation 0 keeps subX, 1 uses subY, 2 gives 7 - subX - (sizeH
				// - 1) and 3 gives 7 - subY - (sizeW - 1). For example, subX 3 with sizeH 2 at
				// rotation 2 gives 3.
				int worldX = offsetX + (rotIdx == 0 ? subX : rotIdx == 1 ? subY : 2 == rotIdx ? 7 - subX - (sizeH - 1) : 7 - subY - (sizeW - 1));
				// The y origin comes from ScriptOpcodes.rotateTileCoord, which receives the
				// unswapped sizes and the location's own orientation.
				int worldY = offsetY + ScriptOpcodes.rotateTileCoord(subX, subY, rotation, loc.sizeX * -1313509743, loc.sizeY * 3692313, orient, (byte) 0);
				// Origins at 0 or beyond width - 2 and height - 2 are dropped, keeping the same
				// one-tile margin as the region readers.
				if (worldX <= 0 || worldY <= 0) {
					continue;
				}
				if (worldX >= world.sizeX * 1099364355 - 1) {
					continue;
				}
				if (worldY >= world.sizeY * 583189071 - 1) {
					continue;
				}
				int planeColl = plane;
				if ((world.tileSettings[1][worldX][worldY] & 0x2) == 2) {
					planeColl = plane - 1;
				}
				CollisionMap2 collision = null;
				if (planeColl >= 0 && world.collisionMaps != null) {
					collision = world.collisionMaps[planeColl];
				}
				// The final orientation adds the chunk rotation to the location's own, modulo 4: 3
				// plus 2 gives 1.
				ItemSceneTask.addLocToScene(world, plane, worldX, worldY, id, rotation + orient & 0x3, type, collision, -1254002563);
			}
		}
	}

	/**
	 * Same chunk placement as addLocsWithRotation; the size swap is written in the other order but
	 * trades the same two values.
	 */
	static final void addLocsBlockA(WorldViewImpl world, byte[] data, int plane, int offsetX, int offsetY, int targetPlane, int regionX, int regionY, int rotation) {
		PacketBuffer2 buf = new PacketBuffer2(data);
		int id = -1;
		for (;;) {
			int idDelta = buf.readBigSmart(-53317489);
			if (idDelta == 0) {
				break;
			}
			id += idDelta;
			int packed = 0;
			for (;;) {
				int delta = PacketBuffer2.readSmartUnsigned(buf, -134571473);
				if (delta == 0) {
					break;
				}
				delta--;
				packed += delta;
				int localX = packed >> 6 & 0x3f;
				int localY = packed & 0x3f;
				int info = PacketBuffer2.readUnsignedByte(buf, (byte) 76);
				int type = info >> 2;
				int orient = info & 0x3;
				if (targetPlane != packed >> 12) {
					continue;
				}
				if (localX < regionX || localX >= regionX + 8 || localY < regionY || localY >= regionY + 8) {
					continue;
				}
				MapSceneObject loc = MapSceneObject.forId(id);
				int subX = localX & 0x7;
				int subY = localY & 0x7;
				int sizeW = loc.sizeX * -1313509743;
				int sizeH = loc.sizeY * 3692313;
				if ((info & 0x1) != 1) {
					int swap = sizeW;
					sizeW = sizeH;
					sizeH = swap;
				}
				int rotIdx = rotation & 0x3;
				int worldX = offsetX + (rotIdx == 0 ? subX : rotIdx == 1 ? subY : 2 == rotIdx ? 7 - subX - (sizeH - 1) : 7 - subY - (sizeW - 1));
				int worldY = offsetY + ScriptOpcodes.rotateTileCoord(subX, subY, rotation, loc.sizeX * -1313509743, loc.sizeY * 3692313, orient, (byte) 0);
				if (worldX <= 0 || worldY <= 0) {
					continue;
				}
				if (worldX >= world.sizeX * 1099364355 - 1) {
					continue;
				}
				if (worldY >= world.sizeY * 583189071 - 1) {
					continue;
				}
				int planeColl = plane;
				if ((world.tileSettings[1][worldX][worldY] & 0x2) == 2) {
					planeColl = plane - 1;
				}
				CollisionMap2 collision = null;
				if (planeColl >= 0 && world.collisionMaps != null) {
					collision = world.collisionMaps[planeColl];
				}
				ItemSceneTask.addLocToScene(world, plane, worldX, worldY, id, rotation + orient & 0x3, type, collision, -374603019);
			}
		}
	}

	/**
	 * Same chunk placement as addLocsWithRotation; only tag arguments differ.
	 */
	static final void addLocsBlockB(WorldViewImpl world, byte[] data, int plane, int offsetX, int offsetY, int targetPlane, int regionX, int regionY, int rotation) {
		PacketBuffer2 buf = new PacketBuffer2(data);
		int id = -1;
		for (;;) {
			int idDelta = buf.readBigSmart(-53317489);
			if (idDelta == 0) {
				break;
			}
			id += idDelta;
			int packed = 0;
			for (;;) {
				int delta = PacketBuffer2.readSmartUnsigned(buf, -1289647363);
				if (delta == 0) {
					break;
				}
				delta--;
				packed += delta;
				int localX = packed >> 6 & 0x3f;
				int localY = 0x3f & packed;
				int info = PacketBuffer2.readUnsignedByte(buf, (byte) -90);
				int type = info >> 2;
				int orient = info & 0x3;
				if (targetPlane != packed >> 12) {
					continue;
				}
				if (localX < regionX || localX >= regionX + 8 || localY < regionY || localY >= regionY + 8) {
					continue;
				}
				MapSceneObject loc = MapSceneObject.forId(id);
				int subX = localX & 0x7;
				int subY = localY & 0x7;
				int sizeW = loc.sizeX * -1313509743;
				int sizeH = loc.sizeY * 3692313;
				if ((info & 0x1) != 1) {
					int swap = sizeW;
					sizeW = sizeH;
					sizeH = swap;
				}
				int rotIdx = rotation & 0x3;
				int worldX = offsetX + (rotIdx == 0 ? subX : rotIdx == 1 ? subY : 2 == rotIdx ? 7 - subX - (sizeH - 1) : 7 - subY - (sizeW - 1));
				int worldY = offsetY + ScriptOpcodes.rotateTileCoord(subX, subY, rotation, loc.sizeX * -1313509743, loc.sizeY * 3692313, orient, (byte) 0);
				if (worldX <= 0 || worldY <= 0) {
					continue;
				}
				if (worldX >= world.sizeX * 1099364355 - 1) {
					continue;
				}
				if (worldY >= world.sizeY * 583189071 - 1) {
					continue;
				}
				int planeColl = plane;
				if ((world.tileSettings[1][worldX][worldY] & 0x2) == 2) {
					planeColl = plane - 1;
				}
				CollisionMap2 collision = null;
				if (planeColl >= 0 && world.collisionMaps != null) {
					collision = world.collisionMaps[planeColl];
				}
				ItemSceneTask.addLocToScene(world, plane, worldX, worldY, id, rotation + orient & 0x3, type, collision, 1047915824);
			}
		}
	}

	/**
	 * Adds one location to the scene by type and orientation and records its side effects:
	 * collision flags, corner shadow strengths in tileShadows and occlusion bits in
	 * SecureRandomTask.cachedTables. Static locations get a renderable built from the definition
	 * at the averaged ground height; animated or transformable ones get a LocModel carrying the
	 * animation. Types 0..3 go through addWall, 4..8 through addWallDecoration, 9..17 and other
	 * values above 9 through addGameObject, and 22 through addFloorDecoration.
	 */
	static final void placeLocation(WorldViewImpl world, int plane, int x, int y, int locId, int orientation, int type, CollisionMap2 collision) {
		// In low detail, a tile gets locations only if its plane-0 settings have 0x2 or its own
		// settings lack 0x10; otherwise the whole call does nothing.
		if (!client.lowDetail || (world.tileSettings[0][x][y] & 0x2) != 0 || (world.tileSettings[plane][x][y] & 0x10) == 0) {
			// Lowers maxPlaneUsed to this plane when it is below the read-back value.
			if (plane < SceneTerrain.maxPlaneUsed * 321698633) {
				SceneTerrain.maxPlaneUsed = -14080263 * plane;
			}
			MapSceneObject loc = MapSceneObject.forId(locId);
			boolean solid = true;
			int sizeW;
			int sizeH;
			// Orientations 1 and 3 turn the footprint a quarter, so a 2 by 3 location occupies 3
			// by 2.
			if (orientation == 1 || 3 == orientation) {
				sizeW = loc.sizeY * 3692313;
				sizeH = -1313509743 * loc.sizeX;
			} else {
				sizeW = loc.sizeX * -1313509743;
				sizeH = loc.sizeY * 3692313;
			}
			int x1;
			int x0;
			// Chooses the centre tiles for height sampling. A width of 3 at x 10 gives x0 11 and
			// x1 12; a width of 2 gives 11 for both. A footprint reaching past the world edge
			// falls back to x and x + 1.
			if (x + sizeW <= 1099364355 * world.sizeX) {
				x0 = x + (sizeW >> 1);
				x1 = x + (sizeW + 1 >> 1);
			} else {
				x0 = x;
				x1 = x + 1;
			}
			int y0;
			int y1;
			if (y + sizeH <= 583189071 * world.sizeY) {
				y0 = y + (sizeH >> 1);
				y1 = y + (sizeH + 1 >> 1);
			} else {
				y0 = y;
				y1 = y + 1;
			}
			int[][] tiles = world.tileHeights[plane];
			// The base height is the average of the four sampled corner heights, rounded down by
			// the shift.
			int avgHeight = tiles[x1][y0] + tiles[x0][y0] + tiles[x0][y1] + tiles[x1][y1] >> 2;
			// Fine coordinates of the footprint centre, 128 per tile: x 10 with width 2 gives 1280
			// + 128 = 1408.
			int originX = (x << 7) + (sizeW << 6);
			int originY = (y << 7) + (sizeH << 6);
			// The solid argument to the scene key is true only when the definition's interact type
			// is 0.
			long key = PathGrid.packFlags(plane, x, y, 2, loc.interactType * -1311878701 != 0 ? false : solid, locId, world.id * -139155621, 1574290379);
			// The info value holds the orientation in bits 6..7 above the type, plus 256 when the
			// tag flag is 1. Orientation 2 with type 10 gives 138.
			int info = (orientation << 6) + type;
			if (loc.tagFlag * 1026205903 == 1) {
				info += 256;
			}
			// The ambient sound is registered before any type branch, so a type 22 location
			// filtered out in low detail still adds its sound.
			if (MapSceneObject.hasSound(loc, (byte) 22)) {
				world.addAmbientSound(x, y, plane, loc, orientation, -1961178945);
			}
			EntityVisibility visibility = world.scene;
			// Floor decorations follow the same low-detail rule as checkPlacedLocs, so that check
			// and this placement agree on which models are needed.
			if (22 == type) {
				if (!client.lowDetail || loc.interactType * -1311878701 != 0 || 1 == loc.clipType * 128986749 || loc.alwaysRender) {
					RenderableEntity painter;
					// The definition's renderable is built only when the definition has no
					// animation and no transforms; otherwise a LocModel is built from the location
					// id, plane, tile, animation id and random-start flag.
					if (loc.animationId * -975603183 == -1 && loc.transforms == null) {
						painter = loc.getRenderable(22, orientation, tiles, originX, avgHeight, originY, (byte) -80);
					} else {
						painter = new LocModel(world, locId, 22, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
					}
					visibility.addFloorDecoration(plane, x, y, avgHeight, painter, key, info);
					// Only clip type 1 blocks a floor decoration's tile.
					if (1 == loc.clipType * 128986749 && collision != null) {
						collision.setBlockedObject(x, y, (byte) 20);
					}
				}
			} else if (type == 10 || type == 11) {
				RenderableEntity painter;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(10, orientation, tiles, originX, avgHeight, originY, (byte) 8);
				} else {
					painter = new LocModel(world, locId, 10, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				// Shadows are written only if the scene accepted the object and the definition
				// casts shadows. Type 11 passes 256 as the extra flag, while type 10 passes 0.
				if (painter != null && (visibility.addGameObject(plane, x, y, avgHeight, sizeW, sizeH, painter, 11 == type ? 256 : 0, key, info)) && loc.castsShadow) {
					int size;
					// Shadow strength is a quarter of the model height, capped at 30, or 15 when
					// the renderable is not a Model3; a model 80 high gives 20. It covers (sizeW +
					// 1) by (sizeH + 1) corners and only raises existing values.
					if (painter instanceof Model3) {
						size = Model3.heightOf((Model3) painter) / 4;
						if (size > 30) {
							size = 30;
						}
					} else {
						size = 15;
					}
					for (int dxs = 0; dxs <= sizeW; dxs++) {
						for (int dys = 0; dys <= sizeH; dys++) {
							if (size > SceneTerrain.tileShadows[plane][x + dxs][y + dys]) {
								SceneTerrain.tileShadows[plane][x + dxs][y + dys] = (byte) size;
							}
						}
					}
				}
				// Objects with any non-zero clip type block their whole sizeW by sizeH footprint.
				if (loc.clipType * 128986749 != 0 && collision != null) {
					CollisionMap2.addFlagRect(collision, x, y, sizeW, sizeH, loc.blocksProjectile, -1076895496);
				}
			} else if (type >= 12) {
				RenderableEntity painter;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(type, orientation, tiles, originX, avgHeight, originY, (byte) -46);
				} else {
					painter = new LocModel(world, locId, type, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				visibility.addGameObject(plane, x, y, avgHeight, 1, 1, painter, 0, key, info);
				// Types 12, 14, 15, 16 and 17 above plane 0 mark their tile with the floor
				// occlusion bit at every level.
				if (type >= 12 && type <= 17 && type != 13 && plane > 0) {
					SecureRandomTask.cachedTables[plane][x][y] |= 2340;
				}
				if (loc.clipType * 128986749 != 0 && collision != null) {
					CollisionMap2.addFlagRect(collision, x, y, sizeW, sizeH, loc.blocksProjectile, -86143070);
				}
			} else if (type == 0) {
				RenderableEntity painter;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(0, orientation, tiles, originX, avgHeight, originY, (byte) 15);
				} else {
					painter = new LocModel(world, locId, 0, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				// Straight wall with one side bit. The orientation decides which two corners get
				// shadow 50 and which edge gets an occlusion bit: orientations 0 and 2 set 585 at
				// x or x + 1, and 1 and 3 set 1170 at y + 1 or y.
				visibility.addWall(plane, x, y, avgHeight, painter, null, SceneTerrain.wallFlags[orientation], 0, key, info);
				if (orientation == 0) {
					if (loc.castsShadow) {
						SceneTerrain.tileShadows[plane][x][y] = 50;
						SceneTerrain.tileShadows[plane][x][y + 1] = 50;
					}
					if (loc.occludes) {
						SecureRandomTask.cachedTables[plane][x][y] |= 585;
					}
				} else if (orientation == 1) {
					if (loc.castsShadow) {
						SceneTerrain.tileShadows[plane][x][y + 1] = 50;
						SceneTerrain.tileShadows[plane][x + 1][y + 1] = 50;
					}
					if (loc.occludes) {
						SecureRandomTask.cachedTables[plane][x][y + 1] |= 1170;
					}
				} else if (orientation == 2) {
					if (loc.castsShadow) {
						SceneTerrain.tileShadows[plane][x + 1][y] = 50;
						SceneTerrain.tileShadows[plane][x + 1][y + 1] = 50;
					}
					if (loc.occludes) {
						SecureRandomTask.cachedTables[plane][x + 1][y] |= 585;
					}
				} else if (orientation == 3) {
					if (loc.castsShadow) {
						SceneTerrain.tileShadows[plane][x][y] = 50;
						SceneTerrain.tileShadows[plane][x + 1][y] = 50;
					}
					if (loc.occludes) {
						SecureRandomTask.cachedTables[plane][x][y] |= 1170;
					}
				}
				if (loc.clipType * 128986749 != 0 && collision != null) {
					collision.addWallFlagsChecked(x, y, type, orientation, loc.blocksProjectile, 538164633);
				}
				// A wall offset other than the default 16 is passed to the scene for this tile;
				// types 5, 6 and 8 read the wall's offset from its definition instead.
				if (16 != loc.wallOffset * 2042264865) {
					visibility.setWallDecorationOffset(plane, x, y, loc.wallOffset * 2042264865);
				}
			} else if (1 == type) {
				RenderableEntity painter;
				if (loc.animationId * -975603183 == -1 && loc.transforms == null) {
					painter = loc.getRenderable(1, orientation, tiles, originX, avgHeight, originY, (byte) -86);
				} else {
					painter = new LocModel(world, locId, 1, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				// Corner piece with one corner bit; when the location casts shadows, only the
				// corner matching the orientation gets shadow 50.
				visibility.addWall(plane, x, y, avgHeight, painter, null, cornerFlags[orientation], 0, key, info);
				if (loc.castsShadow) {
					if (orientation == 0) {
						SceneTerrain.tileShadows[plane][x][y + 1] = 50;
					} else if (orientation == 1) {
						SceneTerrain.tileShadows[plane][x + 1][y + 1] = 50;
					} else if (2 == orientation) {
						SceneTerrain.tileShadows[plane][x + 1][y] = 50;
					} else if (orientation == 3) {
						SceneTerrain.tileShadows[plane][x][y] = 50;
					}
				}
				if (loc.clipType * 128986749 != 0 && collision != null) {
					collision.addWallFlagsChecked(x, y, type, orientation, loc.blocksProjectile, 538164633);
				}
			} else if (type == 2) {
				// Two-sided wall. The second side uses orientation + 1 modulo 4, so orientation 3
				// pairs with 0. The first model is requested with orientation + 4.
				int adj = orientation + 1 & 0x3;
				RenderableEntity painter;
				RenderableEntity painter2;
				if (loc.animationId * -975603183 == -1 && loc.transforms == null) {
					painter = loc.getRenderable(2, orientation + 4, tiles, originX, avgHeight, originY, (byte) 68);
					painter2 = loc.getRenderable(2, adj, tiles, originX, avgHeight, originY, (byte) 45);
				} else {
					painter = new LocModel(world, locId, 2, orientation + 4, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
					painter2 = new LocModel(world, locId, 2, adj, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				// Both side bits go to one addWall call, so the scene holds the two halves as a
				// single wall slot.
				visibility.addWall(plane, x, y, avgHeight, painter, painter2, SceneTerrain.wallFlags[orientation], SceneTerrain.wallFlags[adj], key, info);
				// Each orientation marks the two edges it covers. Orientation 3 sets both
				// occlusion kinds on the same tile (x, y).
				if (loc.occludes) {
					if (orientation == 0) {
						SecureRandomTask.cachedTables[plane][x][y] |= 585;
						SecureRandomTask.cachedTables[plane][x][y + 1] |= 1170;
					} else if (orientation == 1) {
						SecureRandomTask.cachedTables[plane][x][y + 1] |= 1170;
						SecureRandomTask.cachedTables[plane][x + 1][y] |= 585;
					} else if (orientation == 2) {
						SecureRandomTask.cachedTables[plane][x + 1][y] |= 585;
						SecureRandomTask.cachedTables[plane][x][y] |= 1170;
					} else if (3 == orientation) {
						SecureRandomTask.cachedTables[plane][x][y] |= 1170;
						SecureRandomTask.cachedTables[plane][x][y] |= 585;
					}
				}
				if (loc.clipType * 128986749 != 0 && collision != null) {
					collision.addWallFlagsChecked(x, y, type, orientation, loc.blocksProjectile, 538164633);
				}
				if (loc.wallOffset * 2042264865 != 16) {
					visibility.setWallDecorationOffset(plane, x, y, loc.wallOffset * 2042264865);
				}
			} else if (type == 3) {
				RenderableEntity painter;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(3, orientation, tiles, originX, avgHeight, originY, (byte) -75);
				} else {
					painter = new LocModel(world, locId, 3, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				// Same corner handling as type 1, with shadow 50 on the single corner matching the
				// orientation.
				visibility.addWall(plane, x, y, avgHeight, painter, null, cornerFlags[orientation], 0, key, info);
				if (loc.castsShadow) {
					if (orientation == 0) {
						SceneTerrain.tileShadows[plane][x][y + 1] = 50;
					} else if (1 == orientation) {
						SceneTerrain.tileShadows[plane][x + 1][y + 1] = 50;
					} else if (2 == orientation) {
						SceneTerrain.tileShadows[plane][x + 1][y] = 50;
					} else if (orientation == 3) {
						SceneTerrain.tileShadows[plane][x][y] = 50;
					}
				}
				if (loc.clipType * 128986749 != 0 && collision != null) {
					collision.addWallFlagsChecked(x, y, type, orientation, loc.blocksProjectile, 538164633);
				}
			} else if (type == 9) {
				RenderableEntity painter;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(type, orientation, tiles, originX, avgHeight, originY, (byte) -7);
				} else {
					painter = new LocModel(world, locId, type, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				// Added to the scene as a 1 by 1 object, but collision still uses the full,
				// possibly turned, footprint.
				visibility.addGameObject(plane, x, y, avgHeight, 1, 1, painter, 0, key, info);
				if (loc.clipType * 128986749 != 0 && collision != null) {
					CollisionMap2.addFlagRect(collision, x, y, sizeW, sizeH, loc.blocksProjectile, -1834952628);
				}
				if (16 != loc.wallOffset * 2042264865) {
					visibility.setWallDecorationOffset(plane, x, y, loc.wallOffset * 2042264865);
				}
			} else if (type == 4) {
				RenderableEntity painter;
				if (loc.animationId * -975603183 == -1 && loc.transforms == null) {
					painter = loc.getRenderable(4, orientation, tiles, originX, avgHeight, originY, (byte) 67);
				} else {
					painter = new LocModel(world, locId, 4, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				// Plain wall decoration with no offset and no second model.
				visibility.addWallDecoration(plane, x, y, avgHeight, painter, null, SceneTerrain.wallFlags[orientation], 0, 0, 0, key, info);
			} else if (type == 5) {
				// Offset comes from the wall already on the tile: its wall offset, or 16 when
				// there is none, along dirDeltaX and dirDeltaY. At orientation 1 with offset 16
				// the decoration moves by (0, -16).
				long packed = visibility.getWallTag(plane, x, y);
				int size;
				if (packed != 0L) {
					size = MapSceneObject.forId(MemoryBuffer.toIntAddress(packed)).wallOffset * 2042264865;
				} else {
					size = 16;
				}
				RenderableEntity painter;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(4, orientation, tiles, originX, avgHeight, originY, (byte) -69);
				} else {
					painter = new LocModel(world, locId, 4, orientation, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				visibility.addWallDecoration(plane, x, y, avgHeight, painter, null, SceneTerrain.wallFlags[orientation], 0, size * SceneTerrain.dirDeltaX[orientation], size * SceneTerrain.dirDeltaY[orientation], key, info);
			} else if (type == 6) {
				// Uses half the wall offset, or 8 without a wall, along the diagonal of diagDeltaX
				// and diagDeltaY. Orientation 0 with no wall gives (8, -8).
				long packed = visibility.getWallTag(plane, x, y);
				int size;
				if (packed != 0L) {
					size = MapSceneObject.forId(MemoryBuffer.toIntAddress(packed)).wallOffset * 2042264865 / 2;
				} else {
					size = 8;
				}
				RenderableEntity painter;
				if (loc.animationId * -975603183 == -1 && loc.transforms == null) {
					painter = loc.getRenderable(4, orientation + 4, tiles, originX, avgHeight, originY, (byte) 7);
				} else {
					painter = new LocModel(world, locId, 4, orientation + 4, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				visibility.addWallDecoration(plane, x, y, avgHeight, painter, null, 256, orientation, size * SceneTerrain.diagDeltaX[orientation], size * SceneTerrain.diagDeltaY[orientation], key, info);
			} else if (type == 7) {
				// The model faces the opposite diagonal (orientation + 2) and is not offset;
				// orientation 1 uses 3.
				int adj = orientation + 2 & 0x3;
				RenderableEntity painter;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(4, adj + 4, tiles, originX, avgHeight, originY, (byte) 41);
				} else {
					painter = new LocModel(world, locId, 4, adj + 4, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				visibility.addWallDecoration(plane, x, y, avgHeight, painter, null, 256, adj, 0, 0, key, info);
			} else if (type == 8) {
				// Both diagonal models go into one decoration slot, offset like type 6 by half the
				// wall offset.
				long packed = visibility.getWallTag(plane, x, y);
				int size;
				if (packed != 0L) {
					size = MapSceneObject.forId(MemoryBuffer.toIntAddress(packed)).wallOffset * 2042264865 / 2;
				} else {
					size = 8;
				}
				int adj = orientation + 2 & 0x3;
				RenderableEntity painter;
				RenderableEntity painter2;
				if (-1 == loc.animationId * -975603183 && loc.transforms == null) {
					painter = loc.getRenderable(4, orientation + 4, tiles, originX, avgHeight, originY, (byte) -29);
					painter2 = loc.getRenderable(4, adj + 4, tiles, originX, avgHeight, originY, (byte) -20);
				} else {
					painter = new LocModel(world, locId, 4, orientation + 4, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
					painter2 = new LocModel(world, locId, 4, adj + 4, plane, x, y, loc.animationId * -975603183, loc.randomAnimStart, null);
				}
				visibility.addWallDecoration(plane, x, y, avgHeight, painter, painter2, 256, orientation, size * SceneTerrain.diagDeltaX[orientation], size * SceneTerrain.diagDeltaY[orientation], key, info);
			}
		}
	}

	/**
	 * Builds the final scene from the decoded tables. First it marks occupied collision tiles and
	 * steps the colour drift. Then, per plane, it computes a shade map, blends underlay colours
	 * over a window, adds each painted tile, sets minimum planes and frees that plane's tables.
	 * Finally it lights the scene, links planes and, for a top-level world, merges occlusion bits
	 * into occluders. It can run once per decode, because it nulls the tables it reads.
	 */
	static final void applyLightingA(WorldViewImpl world) {
		int sizeX = 1099364355 * world.sizeX;
		int sizeY = 583189071 * world.sizeY;
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		EntityVisibility visibility = world.scene;
		CollisionMap2[] collisionMaps = world.collisionMaps;
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < sizeX; x++) {
				for (int y = 0; y < sizeY; y++) {
					// Tiles with setting bit 0x1 are marked occupied in collision, on the plane
					// below when plane 1 of that tile has bit 0x2.
					if (1 == (world.tileSettings[plane][x][y] & 0x1)) {
						int drawPlane = plane;
						if ((world.tileSettings[1][x][y] & 0x2) == 2) {
							drawPlane = plane - 1;
						}
						// Without collision maps, or when the adjusted plane is -1, the marking is
						// skipped.
						if (drawPlane >= 0 && collisionMaps != null) {
							collisionMaps[drawPlane].setOccupied(x, y, (byte) 111);
						}
					}
				}
			}
		}
		// Each offset takes one random step in -2..2 per call, added in scaled form. A read-back
		// value beyond the -8..8 or -16..16 bound is replaced with a fixed value.
		int delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetX += delta * 20711731;
		if (SceneTerrain.windOffsetX * -1882252805 < -8) {
			SceneTerrain.windOffsetX = -165693848;
		}
		if (SceneTerrain.windOffsetX * -1882252805 > 8) {
			SceneTerrain.windOffsetX = 165693848;
		}
		delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetY += delta * 1892722837;
		if (SceneTerrain.windOffsetY * -1801395523 < -16) {
			SceneTerrain.windOffsetY = -218794320;
		}
		if (SceneTerrain.windOffsetY * -1801395523 > 16) {
			SceneTerrain.windOffsetY = 218794320;
		}
		for (int plane = 0; plane < 4; plane++) {
			byte[][] shadows = SceneTerrain.tileShadows[plane];
			// 5100 is the squared length of the light vector (-50, -10, -50) used below. (int)
			// sqrt(5100) is 71, and 71 × 768 >> 8 gives a scale of 213.
			int scale = (int) Math.sqrt(5100.0) * 768 >> 8;
			for (int y = 1; y < sizeY - 1; y++) {
				for (int x = 1; x < sizeX - 1; x++) {
					// Central differences span two tiles. Dividing by length normalises (dx, 256,
					// dy) to 256, so shade is its dot product with the light vector. Flat ground
					// has length 256 and shade -2560, and -2560 / 213 = -12, giving 84 before
					// shadows.
					int dx = heights[plane][x + 1][y] - heights[plane][x - 1][y];
					int dy = heights[plane][x][y + 1] - heights[plane][x][y - 1];
					int length = (int) Math.sqrt(dx * dx + dy * dy + 65536);
					int shade = (dx << 8) / length * -50 + 65536 / length * -10 + (dy << 8) / length * -50;
					// Shadow weights: this corner 1/2, the corners at y - 1 and x - 1 a quarter,
					// and those at x + 1 and y + 1 an eighth. With every shadow at 50 the sum is
					// 61, so flat shaded ground gets 23.
					int overlaySum = (shadows[x][y - 1] >> 2) + (shadows[x + 1][y] >> 3) + (shadows[x - 1][y] >> 2) + (shadows[x][y + 1] >> 3) + (shadows[x][y] >> 1);
					SceneTerrain.shadeMap[x][y] = 96 + shade / scale - overlaySum;
				}
			}
			// The per-column sums are cleared for each plane before the row sweep refills them.
			for (int k = 0; k < sizeY; k++) {
				CacheKey.underlayHueSums[k] = 0;
				SceneCoordinates.underlaySaturationSums[k] = 0;
				NameComparator.underlayLightnessSums[k] = 0;
				GameClient.underlayChromaSums[k] = 0;
				WorldEntry.underlayCounts[k] = 0;
			}
			// sliding 11x11 window over the underlay colours
			for (int row = -5; row < sizeX + 5; row++) {
				for (int col = 0; col < sizeY; col++) {
					// After the add for row + 5 and the removal for row - 5, each column sum holds
					// rows row - 4 through row + 5. Starting at -5 lets the sums fill before the
					// first painted row.
					int addRow = row + 5;
					if (addRow >= 0 && addRow < sizeX) {
						// The id is masked with ChatLine.maxUnsignedValue(15, ...) and stored plus
						// one, so 0 means none and the definition index is id - 1.
						int id = SceneTerrain.underlayIds[plane][addRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							// Definitions load on demand. On a cache miss the file is read with
							// Archive.getFile(ColorDefinition.palette, 1, id, ...), decoded when
							// present, passed through applyAnimation and cached. Missing data
							// therefore still yields a cached default entry.
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 13);
								}
								entry.applyAnimation(-2000714729);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] += entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] += entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] += entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] += entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]++;
						}
					}
					// Removal mirrors addition, so each column holds only rows inside its window.
					// The entry was usually cached five rows earlier, so this lookup normally
					// hits.
					int removeRow = row - 5;
					if (removeRow >= 0 && removeRow < sizeX) {
						int id = SceneTerrain.underlayIds[plane][removeRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 6);
								}
								entry.applyAnimation(-2099205762);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] -= entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] -= entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] -= entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] -= entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]--;
						}
					}
				}
				// Only interior rows are painted. A running sum across columns then turns the
				// column sums into a window total per tile.
				if (row >= 1 && row < sizeX - 1) {
					int hueSum = 0;
					int saturationSum = 0;
					int lightnessSum = 0;
					int chromaSum = 0;
					int sumCount = 0;
					// Uses the same add-then-remove order as the rows, so at column c the totals
					// cover columns c - 4 through c + 5.
					for (int col = -5; col < sizeY + 5; col++) {
						int addCol = col + 5;
						if (addCol >= 0 && addCol < sizeY) {
							hueSum += CacheKey.underlayHueSums[addCol];
							saturationSum += SceneCoordinates.underlaySaturationSums[addCol];
							lightnessSum += NameComparator.underlayLightnessSums[addCol];
							chromaSum += GameClient.underlayChromaSums[addCol];
							sumCount += WorldEntry.underlayCounts[addCol];
						}
						int removeCol = col - 5;
						if (removeCol >= 0 && removeCol < sizeY) {
							hueSum -= CacheKey.underlayHueSums[removeCol];
							saturationSum -= SceneCoordinates.underlaySaturationSums[removeCol];
							lightnessSum -= NameComparator.underlayLightnessSums[removeCol];
							chromaSum -= GameClient.underlayChromaSums[removeCol];
							sumCount -= WorldEntry.underlayCounts[removeCol];
						}
						if (col >= 1 && col < sizeY - 1) {
							// Same low-detail rule as placeLocation, so a skipped tile gets
							// neither scenery nor ground.
							if (!client.lowDetail || (settings[0][row][col] & 0x2) != 0 || (settings[plane][row][col] & 0x10) == 0) {
								if (plane < SceneTerrain.maxPlaneUsed * 321698633) {
									SceneTerrain.maxPlaneUsed = -14080263 * plane;
								}
								int mask = (int) ChatLine.maxUnsignedValue(15, -83691962);
								// The local overlayId reads underlayIds and the local underlayId
								// reads overlayIds. The branches follow the tables: a tile with an
								// underlay gets the blended colour, and a tile with an overlay
								// entry gets an Overlay definition.
								int overlayId = SceneTerrain.underlayIds[plane][row][col] & mask;
								int underlayId = SceneTerrain.overlayIds[plane][row][col] & mask;
								if (overlayId > 0 || underlayId > 0) {
									int overlayColour = -1;
									int underlayColour = -1;
									// Corner heights and light values are taken in the order (x,
									// y), (x + 1, y), (x + 1, y + 1), (x, y + 1), the order
									// addTile receives them.
									int h00 = heights[plane][row][col];
									int h10 = heights[plane][row + 1][col];
									int h11 = heights[plane][row + 1][col + 1];
									int h01 = heights[plane][row][col + 1];
									int s00 = SceneTerrain.shadeMap[row][col];
									int s10 = SceneTerrain.shadeMap[row + 1][col];
									int s11 = SceneTerrain.shadeMap[row + 1][col + 1];
									int s01 = SceneTerrain.shadeMap[row][col + 1];
									if (overlayId > 0) {
										// Hue is the chroma-weighted mean scaled by 256;
										// saturation and lightness are plain means over the
										// window. The tile's own underlay lies inside the window,
										// so sumCount is at least 1 here.
										int hue = hueSum * 256 / chromaSum;
										int sat = saturationSum / sumCount;
										int light = lightnessSum / sumCount;
										underlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -125);
										// Drift shifts hue with wrap-around and lightness with
										// clamping. Hue 250 with a read-back offset of 8 becomes
										// 2; lightness 250 with 16 becomes 255.
										hue = hue + SceneTerrain.windOffsetX * -1882252805 & 0xff;
										light += SceneTerrain.windOffsetY * -1801395523;
										if (light < 0) {
											light = 0;
										} else if (light > 255) {
											light = 255;
										}
										overlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -101);
									}
									// Above plane 0, a tile whose four corners share one height
									// becomes a floor-occlusion candidate. Its shape must be 0
									// unless it has an underlay, and any overlay definition must
									// have hideUnderlay set.
									if (plane > 0) {
										boolean flat = true;
										if (overlayId == 0 && SceneTerrain.overlayShapes[plane][row][col] != 0) {
											flat = false;
										}
										if (underlayId > 0 && !Code.loadCached(underlayId - 1, 856792041).hideUnderlay) {
											flat = false;
										}
										if (flat && h00 == h10 && h00 == h11 && h00 == h01) {
											SecureRandomTask.cachedTables[plane][row][col] |= 2340;
										}
									}
									int overlayColour2 = 0;
									if (overlayColour != -1) {
										// overlayColour2 is the drifted blend at the fixed light
										// 96; it stays 0 when the tile has no underlay.
										overlayColour2 = Rasterizer2.palette[SceneTerrain.adjustSaturationA(overlayColour, 96)];
									}
									// Without an overlay entry the tile gets only the four shaded
									// underlay corners. adjustSaturationA turns an absent underlay
									// (-1) into 12345678.
									if (underlayId == 0) {
										visibility.addTile(plane, row, col, 0, 0, -1, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), 0, 0, 0, 0, overlayColour2, 0);
									} else {
										int overlayTex = SceneTerrain.overlayShapes[plane][row][col] + 1;
										byte flags = SceneTerrain.overlayRotations[plane][row][col];
										Overlay overlay = Code.loadCached(underlayId - 1, -1656756779);
										int texId = overlay.textureId * 1800770457;
										int underlayColour3;
										int minimapRgb;
										// A texture takes its colour from the texture lookup and
										// leaves the flat value at -1. The rgb value 16711935
										// yields -2 for both and drops the texture. Otherwise the
										// definition's hue, saturation and lightness are packed
										// once as they are and once with the drift applied.
										if (texId >= 0) {
											underlayColour3 = Rasterizer2.viewBounds.target.getValueAt(texId, -1071354509);
											minimapRgb = -1;
										} else if (overlay.rgb * -1763761349 == 16711935) {
											underlayColour3 = -2;
											texId = -1;
											minimapRgb = -2;
										} else {
											minimapRgb = ArchiveIndex.packLocation(overlay.hue * -594391471, overlay.saturation * 823946833, overlay.lightness * -1375076023, (byte) -76);
											int hue = overlay.hue * -594391471 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.lightness * -1375076023 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											underlayColour3 = ArchiveIndex.packLocation(hue, overlay.saturation * 823946833, light, (byte) -66);
										}
										int underlayColour4 = 0;
										// A value of -2 leaves the second colour at 0. A secondary
										// colour, when the definition has one, replaces it using
										// the secondary values with the same drift.
										if (-2 != underlayColour3) {
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(underlayColour3, 96)];
										}
										if (overlay.secondaryRgb * 621989845 != -1) {
											int hue = overlay.secondaryHue * -1169962293 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.secondaryLightness * -800333745 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											int savedColour = ArchiveIndex.packLocation(hue, overlay.secondarySaturation * -289321653, light, (byte) -109);
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(savedColour, 96)];
										}
										// Overlay tile: shape + 1 and the stored rotation select
										// the geometry. Underlay corners are shaded with
										// adjustSaturationA and overlay corners with
										// adjustSaturationE, where -1 becomes the corner light
										// itself and -2 becomes 12345678.
										visibility.addTile(plane, row, col, overlayTex, flags, texId, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), SceneTerrain.adjustSaturationE(minimapRgb, s00), SceneTerrain.adjustSaturationE(minimapRgb, s10), SceneTerrain.adjustSaturationE(minimapRgb, s11), SceneTerrain.adjustSaturationE(minimapRgb, s01), overlayColour2, underlayColour4);
									}
								}
							}
						}
					}
				}
			}
			// Here k runs over y and col over x. Only interior tiles receive the value from
			// KeyHelper.adjustHeight.
			for (int k = 1; k < sizeY - 1; k++) {
				for (int col = 1; col < sizeX - 1; col++) {
					visibility.setTileMinPlane(plane, col, k, KeyHelper.adjustHeight(world, plane, col, k, -1335149062));
				}
			}
			// This plane's decode tables are dropped as soon as the plane is finished, so a second
			// call without reallocating them would dereference null.
			SceneTerrain.underlayIds[plane] = null;
			SceneTerrain.overlayIds[plane] = null;
			SceneTerrain.overlayShapes[plane] = null;
			SceneTerrain.overlayRotations[plane] = null;
			SceneTerrain.tileShadows[plane] = null;
		}
		// Scene lighting uses the same light vector as the shade map above.
		visibility.calculateLighting(-50, -10, -50);
		for (int x = 0; x < sizeX; x++) {
			for (int y = 0; y < sizeY; y++) {
				// Every tile whose plane-1 settings have bit 0x2 is linked to the plane below.
				if ((settings[1][x][y] & 0x2) == 2) {
					visibility.setLinkBelow(x, y);
				}
			}
		}
		// Occluders are built only for the top-level world. Level n uses bits 1, 2 and 4 shifted
		// left by 3n, so 585, 1170 and 2340 set one kind at every level. Each pass grows a maximal
		// span, keeps it if large enough and clears its bits, so no tile feeds two occluders of
		// one kind at one level.
		if (WorldViewImpl.isTopLevelOf(world, (byte) 1)) {
			int maxX = world.sizeX * 1099364355;
			int maxY = world.sizeY * 583189071;
			int[][][] tileHeights = world.tileHeights;
			EntityVisibility sceneVis = world.scene;
			int bitC = 4;
			int bitB = 2;
			int bitA = 1;
			for (int level = 0; level < 4; level++) {
				if (level > 0) {
					bitA <<= 3;
					bitB <<= 3;
					bitC <<= 3;
				}
				for (int srcPlane = 0; srcPlane <= level; srcPlane++) {
					// Both loops run to maxX and maxY inclusive and read one step beyond, so
					// cachedTables must be one larger than the world in x and y.
					for (int y = 0; y <= maxY; y++) {
						for (int x = 0; x <= maxX; x++) {
							// Kind 1 is a run of bitA tiles along y at column x, grown through
							// lower and higher planes (up to the current level) while every tile
							// of the run has the bit. 3 tiles by 3 planes is 9 and qualifies; 7
							// tiles on one plane does not.
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitA) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitA) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitA) != 0; yEnd++) {
								}
								int planeLo = srcPlane;
								label1: while (planeLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][x][yy] & bitA) == 0) {
											break label1;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label2: while (planeHi < level) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][x][yy] & bitA) == 0) {
											break label2;
										}
									}
									planeHi++;
								}
								if ((yEnd - yStart + 1) * (planeHi + 1 - planeLo) >= 8) {
									// The occluder spans from 240 above the top plane's height
									// down to the lowest plane's height, both taken at the run's
									// first tile. x is fixed, so it is a wall of zero thickness at
									// 128 × x.
									int hiH = tileHeights[planeHi][x][yStart] - 240;
									int loH = tileHeights[planeLo][x][yStart];
									int x0 = 128 * x;
									sceneVis.addOccluder(level, 1, x0, x0, yStart * 128, yEnd * 128 + 128, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[planeLo][x][yy] &= ~bitA;
										}
									}
								}
							}
							// Kind 2 repeats kind 1 along x at row y, giving occluders of zero
							// depth at 128 × y.
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitB) != 0) {
								int xStart = x;
								for (; xStart > 0 && (SecureRandomTask.cachedTables[srcPlane][xStart - 1][y] & bitB) != 0; xStart--) {
								}
								int xEnd = x;
								for (; xEnd < maxX && (SecureRandomTask.cachedTables[srcPlane][xEnd + 1][y] & bitB) != 0; xEnd++) {
								}
								int planeLo = srcPlane;
								label3: while (planeLo > 0) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][xx][y] & bitB) == 0) {
											break label3;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label4: while (planeHi < level) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][xx][y] & bitB) == 0) {
											break label4;
										}
									}
									planeHi++;
								}
								if ((planeHi + 1 - planeLo) * (xEnd - xStart + 1) >= 8) {
									int hiH = tileHeights[planeHi][xStart][y] - 240;
									int loH = tileHeights[planeLo][xStart][y];
									int y0 = 128 * y;
									sceneVis.addOccluder(level, 2, xStart * 128, xEnd * 128 + 128, y0, y0, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int xx = xStart; xx <= xEnd; xx++) {
											SecureRandomTask.cachedTables[planeLo][xx][y] &= ~bitB;
										}
									}
								}
							}
							// Kind 3 is a rectangle of bitC tiles on this plane only: first a run
							// along y, then widened in x while every tile of the run has the bit.
							// An area of 4, such as 2 by 2, is enough, and the occluder is flat at
							// the height of its first tile.
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitC) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitC) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitC) != 0; yEnd++) {
								}
								int xLo = x;
								label5: while (xLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xLo - 1][yy] & bitC) == 0) {
											break label5;
										}
									}
									xLo--;
								}
								int xHi = x;
								label6: while (xHi < maxX) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xHi + 1][yy] & bitC) == 0) {
											break label6;
										}
									}
									xHi++;
								}
								if ((xHi - xLo + 1) * (yEnd - yStart + 1) >= 4) {
									int flatH = tileHeights[srcPlane][xLo][yStart];
									sceneVis.addOccluder(level, 4, xLo * 128, xHi * 128 + 128, yStart * 128, yEnd * 128 + 128, flatH, flatH);
									for (; xLo <= xHi; xLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[srcPlane][xLo][yy] &= ~bitC;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same steps and order as applyLightingA; only tag arguments to callees differ.
	 */
	static final void applyLightingB(WorldViewImpl world) {
		int sizeX = 1099364355 * world.sizeX;
		int sizeY = 583189071 * world.sizeY;
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		EntityVisibility visibility = world.scene;
		CollisionMap2[] collisionMaps = world.collisionMaps;
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < sizeX; x++) {
				for (int y = 0; y < sizeY; y++) {
					if (1 == (world.tileSettings[plane][x][y] & 0x1)) {
						int drawPlane = plane;
						if ((world.tileSettings[1][x][y] & 0x2) == 2) {
							drawPlane = plane - 1;
						}
						if (drawPlane >= 0 && collisionMaps != null) {
							collisionMaps[drawPlane].setOccupied(x, y, (byte) 61);
						}
					}
				}
			}
		}
		// The drift still steps on every call, so two loads of the same region can tint slightly
		// differently.
		int delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetX += delta * 20711731;
		if (SceneTerrain.windOffsetX * -1882252805 < -8) {
			SceneTerrain.windOffsetX = -165693848;
		}
		if (SceneTerrain.windOffsetX * -1882252805 > 8) {
			SceneTerrain.windOffsetX = 165693848;
		}
		delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetY += delta * 1892722837;
		if (SceneTerrain.windOffsetY * -1801395523 < -16) {
			SceneTerrain.windOffsetY = -218794320;
		}
		if (SceneTerrain.windOffsetY * -1801395523 > 16) {
			SceneTerrain.windOffsetY = 218794320;
		}
		for (int plane = 0; plane < 4; plane++) {
			byte[][] shadows = SceneTerrain.tileShadows[plane];
			// The scale is 213 for every plane; only heights and shadows change the shade.
			int scale = (int) Math.sqrt(5100.0) * 768 >> 8;
			for (int y = 1; y < sizeY - 1; y++) {
				for (int x = 1; x < sizeX - 1; x++) {
					int dx = heights[plane][x + 1][y] - heights[plane][x - 1][y];
					int dy = heights[plane][x][y + 1] - heights[plane][x][y - 1];
					int length = (int) Math.sqrt(dx * dx + dy * dy + 65536);
					int shade = (dx << 8) / length * -50 + 65536 / length * -10 + (dy << 8) / length * -50;
					int overlaySum = (shadows[x][y - 1] >> 2) + (shadows[x + 1][y] >> 3) + (shadows[x - 1][y] >> 2) + (shadows[x][y + 1] >> 3) + (shadows[x][y] >> 1);
					SceneTerrain.shadeMap[x][y] = 96 + shade / scale - overlaySum;
				}
			}
			for (int k = 0; k < sizeY; k++) {
				CacheKey.underlayHueSums[k] = 0;
				SceneCoordinates.underlaySaturationSums[k] = 0;
				NameComparator.underlayLightnessSums[k] = 0;
				GameClient.underlayChromaSums[k] = 0;
				WorldEntry.underlayCounts[k] = 0;
			}
			// The row sweep again runs from -5 to sizeX + 4 so every column sum fills and empties
			// exactly once.
			for (int row = -5; row < sizeX + 5; row++) {
				for (int col = 0; col < sizeY; col++) {
					int addRow = row + 5;
					if (addRow >= 0 && addRow < sizeX) {
						int id = SceneTerrain.underlayIds[plane][addRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 72);
								}
								entry.applyAnimation(-2100096851);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] += entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] += entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] += entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] += entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]++;
						}
					}
					int removeRow = row - 5;
					if (removeRow >= 0 && removeRow < sizeX) {
						int id = SceneTerrain.underlayIds[plane][removeRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 71);
								}
								entry.applyAnimation(-2056778147);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] -= entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] -= entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] -= entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] -= entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]--;
						}
					}
				}
				if (row >= 1 && row < sizeX - 1) {
					int hueSum = 0;
					int saturationSum = 0;
					int lightnessSum = 0;
					int chromaSum = 0;
					int sumCount = 0;
					for (int col = -5; col < sizeY + 5; col++) {
						int addCol = col + 5;
						if (addCol >= 0 && addCol < sizeY) {
							hueSum += CacheKey.underlayHueSums[addCol];
							saturationSum += SceneCoordinates.underlaySaturationSums[addCol];
							lightnessSum += NameComparator.underlayLightnessSums[addCol];
							chromaSum += GameClient.underlayChromaSums[addCol];
							sumCount += WorldEntry.underlayCounts[addCol];
						}
						int removeCol = col - 5;
						if (removeCol >= 0 && removeCol < sizeY) {
							hueSum -= CacheKey.underlayHueSums[removeCol];
							saturationSum -= SceneCoordinates.underlaySaturationSums[removeCol];
							lightnessSum -= NameComparator.underlayLightnessSums[removeCol];
							chromaSum -= GameClient.underlayChromaSums[removeCol];
							sumCount -= WorldEntry.underlayCounts[removeCol];
						}
						if (col >= 1 && col < sizeY - 1) {
							if (!client.lowDetail || (settings[0][row][col] & 0x2) != 0 || (settings[plane][row][col] & 0x10) == 0) {
								if (plane < SceneTerrain.maxPlaneUsed * 321698633) {
									SceneTerrain.maxPlaneUsed = -14080263 * plane;
								}
								int mask = (int) ChatLine.maxUnsignedValue(15, -83691962);
								int overlayId = SceneTerrain.underlayIds[plane][row][col] & mask;
								int underlayId = SceneTerrain.overlayIds[plane][row][col] & mask;
								if (overlayId > 0 || underlayId > 0) {
									int overlayColour = -1;
									int underlayColour = -1;
									int h00 = heights[plane][row][col];
									int h10 = heights[plane][row + 1][col];
									int h11 = heights[plane][row + 1][col + 1];
									int h01 = heights[plane][row][col + 1];
									int s00 = SceneTerrain.shadeMap[row][col];
									int s10 = SceneTerrain.shadeMap[row + 1][col];
									int s11 = SceneTerrain.shadeMap[row + 1][col + 1];
									int s01 = SceneTerrain.shadeMap[row][col + 1];
									if (overlayId > 0) {
										// chromaSum is the divisor here, while saturation and
										// lightness divide by the tile count.
										int hue = hueSum * 256 / chromaSum;
										int sat = saturationSum / sumCount;
										int light = lightnessSum / sumCount;
										underlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -46);
										hue = hue + SceneTerrain.windOffsetX * -1882252805 & 0xff;
										light += SceneTerrain.windOffsetY * -1801395523;
										if (light < 0) {
											light = 0;
										} else if (light > 255) {
											light = 255;
										}
										overlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -12);
									}
									if (plane > 0) {
										boolean flat = true;
										if (overlayId == 0 && SceneTerrain.overlayShapes[plane][row][col] != 0) {
											flat = false;
										}
										if (underlayId > 0 && !Code.loadCached(underlayId - 1, 380231315).hideUnderlay) {
											flat = false;
										}
										if (flat && h00 == h10 && h00 == h11 && h00 == h01) {
											SecureRandomTask.cachedTables[plane][row][col] |= 2340;
										}
									}
									int overlayColour2 = 0;
									if (overlayColour != -1) {
										overlayColour2 = Rasterizer2.palette[SceneTerrain.adjustSaturationA(overlayColour, 96)];
									}
									if (underlayId == 0) {
										visibility.addTile(plane, row, col, 0, 0, -1, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), 0, 0, 0, 0, overlayColour2, 0);
									} else {
										int overlayTex = SceneTerrain.overlayShapes[plane][row][col] + 1;
										byte flags = SceneTerrain.overlayRotations[plane][row][col];
										Overlay overlay = Code.loadCached(underlayId - 1, -564205642);
										int texId = overlay.textureId * 1800770457;
										int underlayColour3;
										int minimapRgb;
										if (texId >= 0) {
											underlayColour3 = Rasterizer2.viewBounds.target.getValueAt(texId, 79380993);
											minimapRgb = -1;
										} else if (overlay.rgb * -1763761349 == 16711935) {
											// The special rgb value gives -2 for both colours and
											// drops the texture, as in applyLightingA.
											underlayColour3 = -2;
											texId = -1;
											minimapRgb = -2;
										} else {
											minimapRgb = ArchiveIndex.packLocation(overlay.hue * -594391471, overlay.saturation * 823946833, overlay.lightness * -1375076023, (byte) -28);
											int hue = overlay.hue * -594391471 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.lightness * -1375076023 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											underlayColour3 = ArchiveIndex.packLocation(hue, overlay.saturation * 823946833, light, (byte) -61);
										}
										int underlayColour4 = 0;
										if (-2 != underlayColour3) {
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(underlayColour3, 96)];
										}
										if (overlay.secondaryRgb * 621989845 != -1) {
											int hue = overlay.secondaryHue * -1169962293 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.secondaryLightness * -800333745 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											int savedColour = ArchiveIndex.packLocation(hue, overlay.secondarySaturation * -289321653, light, (byte) -73);
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(savedColour, 96)];
										}
										visibility.addTile(plane, row, col, overlayTex, flags, texId, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), SceneTerrain.adjustSaturationE(minimapRgb, s00), SceneTerrain.adjustSaturationE(minimapRgb, s10), SceneTerrain.adjustSaturationE(minimapRgb, s11), SceneTerrain.adjustSaturationE(minimapRgb, s01), overlayColour2, underlayColour4);
									}
								}
							}
						}
					}
				}
			}
			for (int k = 1; k < sizeY - 1; k++) {
				for (int col = 1; col < sizeX - 1; col++) {
					visibility.setTileMinPlane(plane, col, k, KeyHelper.adjustHeight(world, plane, col, k, 93904454));
				}
			}
			SceneTerrain.underlayIds[plane] = null;
			SceneTerrain.overlayIds[plane] = null;
			SceneTerrain.overlayShapes[plane] = null;
			SceneTerrain.overlayRotations[plane] = null;
			SceneTerrain.tileShadows[plane] = null;
		}
		// Lighting runs after every plane's tiles exist, so it sees the full stack.
		visibility.calculateLighting(-50, -10, -50);
		for (int x = 0; x < sizeX; x++) {
			for (int y = 0; y < sizeY; y++) {
				if ((settings[1][x][y] & 0x2) == 2) {
					visibility.setLinkBelow(x, y);
				}
			}
		}
		// The occluder merge is identical to applyLightingA, with the same thresholds of 8 for the
		// wall kinds and 4 for floors.
		if (WorldViewImpl.isTopLevelOf(world, (byte) 1)) {
			int maxX = world.sizeX * 1099364355;
			int maxY = world.sizeY * 583189071;
			int[][][] tileHeights = world.tileHeights;
			EntityVisibility sceneVis = world.scene;
			int bitC = 4;
			int bitB = 2;
			int bitA = 1;
			for (int level = 0; level < 4; level++) {
				if (level > 0) {
					bitA <<= 3;
					bitB <<= 3;
					bitC <<= 3;
				}
				for (int srcPlane = 0; srcPlane <= level; srcPlane++) {
					for (int y = 0; y <= maxY; y++) {
						for (int x = 0; x <= maxX; x++) {
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitA) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitA) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitA) != 0; yEnd++) {
								}
								int planeLo = srcPlane;
								label1: while (planeLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][x][yy] & bitA) == 0) {
											break label1;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label2: while (planeHi < level) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][x][yy] & bitA) == 0) {
											break label2;
										}
									}
									planeHi++;
								}
								// Run length times plane count must reach 8; a run of 4 tiles
								// across 2 planes qualifies.
								if ((yEnd - yStart + 1) * (planeHi + 1 - planeLo) >= 8) {
									int hiH = tileHeights[planeHi][x][yStart] - 240;
									int loH = tileHeights[planeLo][x][yStart];
									int x0 = 128 * x;
									sceneVis.addOccluder(level, 1, x0, x0, yStart * 128, yEnd * 128 + 128, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[planeLo][x][yy] &= ~bitA;
										}
									}
								}
							}
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitB) != 0) {
								int xStart = x;
								for (; xStart > 0 && (SecureRandomTask.cachedTables[srcPlane][xStart - 1][y] & bitB) != 0; xStart--) {
								}
								int xEnd = x;
								for (; xEnd < maxX && (SecureRandomTask.cachedTables[srcPlane][xEnd + 1][y] & bitB) != 0; xEnd++) {
								}
								int planeLo = srcPlane;
								label3: while (planeLo > 0) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][xx][y] & bitB) == 0) {
											break label3;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label4: while (planeHi < level) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][xx][y] & bitB) == 0) {
											break label4;
										}
									}
									planeHi++;
								}
								if ((planeHi + 1 - planeLo) * (xEnd - xStart + 1) >= 8) {
									int hiH = tileHeights[planeHi][xStart][y] - 240;
									int loH = tileHeights[planeLo][xStart][y];
									int y0 = 128 * y;
									sceneVis.addOccluder(level, 2, xStart * 128, xEnd * 128 + 128, y0, y0, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int xx = xStart; xx <= xEnd; xx++) {
											SecureRandomTask.cachedTables[planeLo][xx][y] &= ~bitB;
										}
									}
								}
							}
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitC) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitC) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitC) != 0; yEnd++) {
								}
								int xLo = x;
								label5: while (xLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xLo - 1][yy] & bitC) == 0) {
											break label5;
										}
									}
									xLo--;
								}
								int xHi = x;
								label6: while (xHi < maxX) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xHi + 1][yy] & bitC) == 0) {
											break label6;
										}
									}
									xHi++;
								}
								if ((xHi - xLo + 1) * (yEnd - yStart + 1) >= 4) {
									int flatH = tileHeights[srcPlane][xLo][yStart];
									sceneVis.addOccluder(level, 4, xLo * 128, xHi * 128 + 128, yStart * 128, yEnd * 128 + 128, flatH, flatH);
									for (; xLo <= xHi; xLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[srcPlane][xLo][yy] &= ~bitC;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same steps and order as applyLightingA; only tag arguments to callees differ.
	 */
	static final void applyLightingC(WorldViewImpl world) {
		int sizeX = world.sizeX * 1099364355;
		int sizeY = world.sizeY * 583189071;
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		EntityVisibility visibility = world.scene;
		CollisionMap2[] collisionMaps = world.collisionMaps;
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < sizeX; x++) {
				for (int y = 0; y < sizeY; y++) {
					if (1 == (world.tileSettings[plane][x][y] & 0x1)) {
						int drawPlane = plane;
						if ((world.tileSettings[1][x][y] & 0x2) == 2) {
							drawPlane = plane - 1;
						}
						if (drawPlane >= 0 && collisionMaps != null) {
							collisionMaps[drawPlane].setOccupied(x, y, (byte) 50);
						}
					}
				}
			}
		}
		// The random step is drawn independently for hue and lightness.
		int delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetX += delta * 20711731;
		if (SceneTerrain.windOffsetX * -1882252805 < -8) {
			SceneTerrain.windOffsetX = -165693848;
		}
		if (SceneTerrain.windOffsetX * -1882252805 > 8) {
			SceneTerrain.windOffsetX = 165693848;
		}
		delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetY += delta * 1892722837;
		if (SceneTerrain.windOffsetY * -1801395523 < -16) {
			SceneTerrain.windOffsetY = -218794320;
		}
		if (SceneTerrain.windOffsetY * -1801395523 > 16) {
			SceneTerrain.windOffsetY = 218794320;
		}
		for (int plane = 0; plane < 4; plane++) {
			byte[][] shadows = SceneTerrain.tileShadows[plane];
			// Shade uses central differences, so plane edges keep their previous shadeMap values.
			int scale = (int) Math.sqrt(5100.0) * 768 >> 8;
			for (int y = 1; y < sizeY - 1; y++) {
				for (int x = 1; x < sizeX - 1; x++) {
					int dx = heights[plane][x + 1][y] - heights[plane][x - 1][y];
					int dy = heights[plane][x][y + 1] - heights[plane][x][y - 1];
					int length = (int) Math.sqrt(dx * dx + dy * dy + 65536);
					int shade = (dx << 8) / length * -50 + 65536 / length * -10 + (dy << 8) / length * -50;
					int overlaySum = (shadows[x][y - 1] >> 2) + (shadows[x + 1][y] >> 3) + (shadows[x - 1][y] >> 2) + (shadows[x][y + 1] >> 3) + (shadows[x][y] >> 1);
					SceneTerrain.shadeMap[x][y] = 96 + shade / scale - overlaySum;
				}
			}
			for (int k = 0; k < sizeY; k++) {
				CacheKey.underlayHueSums[k] = 0;
				SceneCoordinates.underlaySaturationSums[k] = 0;
				NameComparator.underlayLightnessSums[k] = 0;
				GameClient.underlayChromaSums[k] = 0;
				WorldEntry.underlayCounts[k] = 0;
			}
			for (int row = -5; row < sizeX + 5; row++) {
				for (int col = 0; col < sizeY; col++) {
					int addRow = row + 5;
					if (addRow >= 0 && addRow < sizeX) {
						int id = SceneTerrain.underlayIds[plane][addRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 79);
								}
								entry.applyAnimation(-2056201540);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] += entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] += entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] += entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] += entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]++;
						}
					}
					int removeRow = row - 5;
					if (removeRow >= 0 && removeRow < sizeX) {
						int id = SceneTerrain.underlayIds[plane][removeRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 95);
								}
								entry.applyAnimation(-2002897213);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] -= entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] -= entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] -= entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] -= entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]--;
						}
					}
				}
				if (row >= 1 && row < sizeX - 1) {
					int hueSum = 0;
					int saturationSum = 0;
					int lightnessSum = 0;
					int chromaSum = 0;
					int sumCount = 0;
					// The column window matches the row window, so each painted tile blends a 10
					// by 10 block of underlays around itself.
					for (int col = -5; col < sizeY + 5; col++) {
						int addCol = col + 5;
						if (addCol >= 0 && addCol < sizeY) {
							hueSum += CacheKey.underlayHueSums[addCol];
							saturationSum += SceneCoordinates.underlaySaturationSums[addCol];
							lightnessSum += NameComparator.underlayLightnessSums[addCol];
							chromaSum += GameClient.underlayChromaSums[addCol];
							sumCount += WorldEntry.underlayCounts[addCol];
						}
						int removeCol = col - 5;
						if (removeCol >= 0 && removeCol < sizeY) {
							hueSum -= CacheKey.underlayHueSums[removeCol];
							saturationSum -= SceneCoordinates.underlaySaturationSums[removeCol];
							lightnessSum -= NameComparator.underlayLightnessSums[removeCol];
							chromaSum -= GameClient.underlayChromaSums[removeCol];
							sumCount -= WorldEntry.underlayCounts[removeCol];
						}
						if (col >= 1 && col < sizeY - 1) {
							if (!client.lowDetail || (settings[0][row][col] & 0x2) != 0 || (settings[plane][row][col] & 0x10) == 0) {
								if (plane < SceneTerrain.maxPlaneUsed * 321698633) {
									SceneTerrain.maxPlaneUsed = -14080263 * plane;
								}
								int mask = (int) ChatLine.maxUnsignedValue(15, -83691962);
								int overlayId = SceneTerrain.underlayIds[plane][row][col] & mask;
								int underlayId = SceneTerrain.overlayIds[plane][row][col] & mask;
								if (overlayId > 0 || underlayId > 0) {
									int overlayColour = -1;
									int underlayColour = -1;
									int h00 = heights[plane][row][col];
									int h10 = heights[plane][row + 1][col];
									int h11 = heights[plane][row + 1][col + 1];
									int h01 = heights[plane][row][col + 1];
									int s00 = SceneTerrain.shadeMap[row][col];
									int s10 = SceneTerrain.shadeMap[row + 1][col];
									int s11 = SceneTerrain.shadeMap[row + 1][col + 1];
									int s01 = SceneTerrain.shadeMap[row][col + 1];
									if (overlayId > 0) {
										// underlayColour keeps the undrifted blend for per-corner
										// shading; only the flat colour gets the drift.
										int hue = hueSum * 256 / chromaSum;
										int sat = saturationSum / sumCount;
										int light = lightnessSum / sumCount;
										underlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -16);
										hue = hue + SceneTerrain.windOffsetX * -1882252805 & 0xff;
										light += SceneTerrain.windOffsetY * -1801395523;
										if (light < 0) {
											light = 0;
										} else if (light > 255) {
											light = 255;
										}
										overlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -110);
									}
									if (plane > 0) {
										boolean flat = true;
										if (overlayId == 0 && SceneTerrain.overlayShapes[plane][row][col] != 0) {
											flat = false;
										}
										if (underlayId > 0 && !Code.loadCached(underlayId - 1, 789360143).hideUnderlay) {
											flat = false;
										}
										if (flat && h00 == h10 && h00 == h11 && h00 == h01) {
											SecureRandomTask.cachedTables[plane][row][col] |= 2340;
										}
									}
									int overlayColour2 = 0;
									if (overlayColour != -1) {
										overlayColour2 = Rasterizer2.palette[SceneTerrain.adjustSaturationA(overlayColour, 96)];
									}
									if (underlayId == 0) {
										visibility.addTile(plane, row, col, 0, 0, -1, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), 0, 0, 0, 0, overlayColour2, 0);
									} else {
										int overlayTex = SceneTerrain.overlayShapes[plane][row][col] + 1;
										byte flags = SceneTerrain.overlayRotations[plane][row][col];
										Overlay overlay = Code.loadCached(underlayId - 1, 832585317);
										int texId = overlay.textureId * 1800770457;
										int underlayColour3;
										int minimapRgb;
										if (texId >= 0) {
											underlayColour3 = Rasterizer2.viewBounds.target.getValueAt(texId, 1595602293);
											minimapRgb = -1;
										} else if (overlay.rgb * -1763761349 == 16711935) {
											underlayColour3 = -2;
											texId = -1;
											minimapRgb = -2;
										} else {
											minimapRgb = ArchiveIndex.packLocation(overlay.hue * -594391471, overlay.saturation * 823946833, overlay.lightness * -1375076023, (byte) -73);
											int hue = overlay.hue * -594391471 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.lightness * -1375076023 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											underlayColour3 = ArchiveIndex.packLocation(hue, overlay.saturation * 823946833, light, (byte) -65);
										}
										int underlayColour4 = 0;
										if (-2 != underlayColour3) {
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(underlayColour3, 96)];
										}
										if (overlay.secondaryRgb * 621989845 != -1) {
											int hue = overlay.secondaryHue * -1169962293 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.secondaryLightness * -800333745 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											int savedColour = ArchiveIndex.packLocation(hue, overlay.secondarySaturation * -289321653, light, (byte) -27);
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(savedColour, 96)];
										}
										visibility.addTile(plane, row, col, overlayTex, flags, texId, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), SceneTerrain.adjustSaturationE(minimapRgb, s00), SceneTerrain.adjustSaturationE(minimapRgb, s10), SceneTerrain.adjustSaturationE(minimapRgb, s11), SceneTerrain.adjustSaturationE(minimapRgb, s01), overlayColour2, underlayColour4);
									}
								}
							}
						}
					}
				}
			}
			for (int k = 1; k < sizeY - 1; k++) {
				for (int col = 1; col < sizeX - 1; col++) {
					// The minimum plane is set for interior tiles only, matching the painted
					// range.
					visibility.setTileMinPlane(plane, col, k, KeyHelper.adjustHeight(world, plane, col, k, -882442723));
				}
			}
			SceneTerrain.underlayIds[plane] = null;
			SceneTerrain.overlayIds[plane] = null;
			SceneTerrain.overlayShapes[plane] = null;
			SceneTerrain.overlayRotations[plane] = null;
			SceneTerrain.tileShadows[plane] = null;
		}
		visibility.calculateLighting(-50, -10, -50);
		for (int x = 0; x < sizeX; x++) {
			for (int y = 0; y < sizeY; y++) {
				if ((settings[1][x][y] & 0x2) == 2) {
					visibility.setLinkBelow(x, y);
				}
			}
		}
		if (WorldViewImpl.isTopLevelOf(world, (byte) 1)) {
			int maxX = world.sizeX * 1099364355;
			int maxY = world.sizeY * 583189071;
			int[][][] tileHeights = world.tileHeights;
			EntityVisibility sceneVis = world.scene;
			int bitC = 4;
			int bitB = 2;
			int bitA = 1;
			for (int level = 0; level < 4; level++) {
				if (level > 0) {
					// The three bits are shifted in a different statement order than in
					// applyLightingA, with the same result for each level.
					bitB <<= 3;
					bitA <<= 3;
					bitC <<= 3;
				}
				for (int srcPlane = 0; srcPlane <= level; srcPlane++) {
					for (int y = 0; y <= maxY; y++) {
						for (int x = 0; x <= maxX; x++) {
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitA) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitA) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitA) != 0; yEnd++) {
								}
								int planeLo = srcPlane;
								label1: while (planeLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][x][yy] & bitA) == 0) {
											break label1;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label2: while (planeHi < level) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][x][yy] & bitA) == 0) {
											break label2;
										}
									}
									planeHi++;
								}
								if ((yEnd - yStart + 1) * (planeHi + 1 - planeLo) >= 8) {
									int hiH = tileHeights[planeHi][x][yStart] - 240;
									int loH = tileHeights[planeLo][x][yStart];
									int x0 = 128 * x;
									sceneVis.addOccluder(level, 1, x0, x0, yStart * 128, yEnd * 128 + 128, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[planeLo][x][yy] &= ~bitA;
										}
									}
								}
							}
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitB) != 0) {
								int xStart = x;
								for (; xStart > 0 && (SecureRandomTask.cachedTables[srcPlane][xStart - 1][y] & bitB) != 0; xStart--) {
								}
								int xEnd = x;
								for (; xEnd < maxX && (SecureRandomTask.cachedTables[srcPlane][xEnd + 1][y] & bitB) != 0; xEnd++) {
								}
								int planeLo = srcPlane;
								label3: while (planeLo > 0) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][xx][y] & bitB) == 0) {
											break label3;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label4: while (planeHi < level) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][xx][y] & bitB) == 0) {
											break label4;
										}
									}
									planeHi++;
								}
								if ((planeHi + 1 - planeLo) * (xEnd - xStart + 1) >= 8) {
									int hiH = tileHeights[planeHi][xStart][y] - 240;
									int loH = tileHeights[planeLo][xStart][y];
									int y0 = 128 * y;
									sceneVis.addOccluder(level, 2, xStart * 128, xEnd * 128 + 128, y0, y0, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int xx = xStart; xx <= xEnd; xx++) {
											SecureRandomTask.cachedTables[planeLo][xx][y] &= ~bitB;
										}
									}
								}
							}
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitC) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitC) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitC) != 0; yEnd++) {
								}
								int xLo = x;
								label5: while (xLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xLo - 1][yy] & bitC) == 0) {
											break label5;
										}
									}
									xLo--;
								}
								int xHi = x;
								label6: while (xHi < maxX) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xHi + 1][yy] & bitC) == 0) {
											break label6;
										}
									}
									xHi++;
								}
								// Floor rectangles need an area of only 4, half the threshold of
								// the wall kinds.
								if ((xHi - xLo + 1) * (yEnd - yStart + 1) >= 4) {
									int flatH = tileHeights[srcPlane][xLo][yStart];
									sceneVis.addOccluder(level, 4, xLo * 128, xHi * 128 + 128, yStart * 128, yEnd * 128 + 128, flatH, flatH);
									for (; xLo <= xHi; xLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[srcPlane][xLo][yy] &= ~bitC;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same steps and order as applyLightingA; only tag arguments to callees differ.
	 */
	static final void applyLightingD(WorldViewImpl world) {
		int sizeX = world.sizeX * 1099364355;
		int sizeY = world.sizeY * 583189071;
		int[][][] heights = world.tileHeights;
		byte[][][] settings = world.tileSettings;
		EntityVisibility visibility = world.scene;
		CollisionMap2[] collisionMaps = world.collisionMaps;
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < sizeX; x++) {
				for (int y = 0; y < sizeY; y++) {
					if (1 == (world.tileSettings[plane][x][y] & 0x1)) {
						int drawPlane = plane;
						if ((world.tileSettings[1][x][y] & 0x2) == 2) {
							drawPlane = plane - 1;
						}
						if (drawPlane >= 0 && collisionMaps != null) {
							collisionMaps[drawPlane].setOccupied(x, y, (byte) 28);
						}
					}
				}
			}
		}
		// The drift is clamped before any plane is painted, so all planes of one call share one
		// offset pair.
		int delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetX += delta * 20711731;
		if (SceneTerrain.windOffsetX * -1882252805 < -8) {
			SceneTerrain.windOffsetX = -165693848;
		}
		if (SceneTerrain.windOffsetX * -1882252805 > 8) {
			SceneTerrain.windOffsetX = 165693848;
		}
		delta = (int) (Math.random() * 5.0) - 2;
		SceneTerrain.windOffsetY += delta * 1892722837;
		if (SceneTerrain.windOffsetY * -1801395523 < -16) {
			SceneTerrain.windOffsetY = -218794320;
		}
		if (SceneTerrain.windOffsetY * -1801395523 > 16) {
			SceneTerrain.windOffsetY = 218794320;
		}
		for (int plane = 0; plane < 4; plane++) {
			byte[][] shadows = SceneTerrain.tileShadows[plane];
			int scale = (int) Math.sqrt(5100.0) * 768 >> 8;
			for (int y = 1; y < sizeY - 1; y++) {
				for (int x = 1; x < sizeX - 1; x++) {
					int dx = heights[plane][x + 1][y] - heights[plane][x - 1][y];
					int dy = heights[plane][x][y + 1] - heights[plane][x][y - 1];
					int length = (int) Math.sqrt(dx * dx + dy * dy + 65536);
					int shade = (dx << 8) / length * -50 + 65536 / length * -10 + (dy << 8) / length * -50;
					int overlaySum = (shadows[x][y - 1] >> 2) + (shadows[x + 1][y] >> 3) + (shadows[x - 1][y] >> 2) + (shadows[x][y + 1] >> 3) + (shadows[x][y] >> 1);
					SceneTerrain.shadeMap[x][y] = 96 + shade / scale - overlaySum;
				}
			}
			for (int k = 0; k < sizeY; k++) {
				CacheKey.underlayHueSums[k] = 0;
				SceneCoordinates.underlaySaturationSums[k] = 0;
				NameComparator.underlayLightnessSums[k] = 0;
				GameClient.underlayChromaSums[k] = 0;
				WorldEntry.underlayCounts[k] = 0;
			}
			// Column sums use the same add-then-remove order, covering rows row - 4 through row +
			// 5.
			for (int row = -5; row < sizeX + 5; row++) {
				for (int col = 0; col < sizeY; col++) {
					int addRow = row + 5;
					if (addRow >= 0 && addRow < sizeX) {
						int id = SceneTerrain.underlayIds[plane][addRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 69);
								}
								entry.applyAnimation(-1977407255);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] += entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] += entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] += entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] += entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]++;
						}
					}
					int removeRow = row - 5;
					if (removeRow >= 0 && removeRow < sizeX) {
						int id = SceneTerrain.underlayIds[plane][removeRow][col] & (int) ChatLine.maxUnsignedValue(15, -83691962);
						if (id > 0) {
							id--;
							ColorDefinition entry = (ColorDefinition) LruCache.get(ColorDefinition.cache, id);
							if (entry == null) {
								byte[] archiveData = Archive.getFile(ColorDefinition.palette, 1, id, -138984167);
								entry = new ColorDefinition();
								if (archiveData != null) {
									entry.decodeFrames(new PacketBuffer2(archiveData), id, (byte) 90);
								}
								entry.applyAnimation(-2017274264);
								ColorDefinition.cache.put(entry, id);
							}
							CacheKey.underlayHueSums[col] -= entry.hue * -634986741;
							SceneCoordinates.underlaySaturationSums[col] -= entry.saturation * -1484197127;
							NameComparator.underlayLightnessSums[col] -= entry.lightness * 1152862637;
							GameClient.underlayChromaSums[col] -= entry.chroma * 669447941;
							WorldEntry.underlayCounts[col]--;
						}
					}
				}
				if (row >= 1 && row < sizeX - 1) {
					int hueSum = 0;
					int saturationSum = 0;
					int lightnessSum = 0;
					int chromaSum = 0;
					int sumCount = 0;
					for (int col = -5; col < sizeY + 5; col++) {
						int addCol = col + 5;
						if (addCol >= 0 && addCol < sizeY) {
							hueSum += CacheKey.underlayHueSums[addCol];
							saturationSum += SceneCoordinates.underlaySaturationSums[addCol];
							lightnessSum += NameComparator.underlayLightnessSums[addCol];
							chromaSum += GameClient.underlayChromaSums[addCol];
							sumCount += WorldEntry.underlayCounts[addCol];
						}
						int removeCol = col - 5;
						if (removeCol >= 0 && removeCol < sizeY) {
							hueSum -= CacheKey.underlayHueSums[removeCol];
							saturationSum -= SceneCoordinates.underlaySaturationSums[removeCol];
							lightnessSum -= NameComparator.underlayLightnessSums[removeCol];
							chromaSum -= GameClient.underlayChromaSums[removeCol];
							sumCount -= WorldEntry.underlayCounts[removeCol];
						}
						if (col >= 1 && col < sizeY - 1) {
							if (!client.lowDetail || (settings[0][row][col] & 0x2) != 0 || (settings[plane][row][col] & 0x10) == 0) {
								if (plane < SceneTerrain.maxPlaneUsed * 321698633) {
									SceneTerrain.maxPlaneUsed = -14080263 * plane;
								}
								int mask = (int) ChatLine.maxUnsignedValue(15, -83691962);
								int overlayId = SceneTerrain.underlayIds[plane][row][col] & mask;
								int underlayId = SceneTerrain.overlayIds[plane][row][col] & mask;
								if (overlayId > 0 || underlayId > 0) {
									int overlayColour = -1;
									int underlayColour = -1;
									int h00 = heights[plane][row][col];
									int h10 = heights[plane][row + 1][col];
									int h11 = heights[plane][row + 1][col + 1];
									int h01 = heights[plane][row][col + 1];
									int s00 = SceneTerrain.shadeMap[row][col];
									int s10 = SceneTerrain.shadeMap[row + 1][col];
									int s11 = SceneTerrain.shadeMap[row + 1][col + 1];
									int s01 = SceneTerrain.shadeMap[row][col + 1];
									if (overlayId > 0) {
										int hue = hueSum * 256 / chromaSum;
										int sat = saturationSum / sumCount;
										int light = lightnessSum / sumCount;
										underlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -106);
										hue = hue + SceneTerrain.windOffsetX * -1882252805 & 0xff;
										light += SceneTerrain.windOffsetY * -1801395523;
										if (light < 0) {
											light = 0;
										} else if (light > 255) {
											light = 255;
										}
										overlayColour = ArchiveIndex.packLocation(hue, sat, light, (byte) -92);
									}
									if (plane > 0) {
										boolean flat = true;
										if (overlayId == 0 && SceneTerrain.overlayShapes[plane][row][col] != 0) {
											flat = false;
										}
										if (underlayId > 0 && !Code.loadCached(underlayId - 1, -884914142).hideUnderlay) {
											flat = false;
										}
										if (flat && h00 == h10 && h00 == h11 && h00 == h01) {
											SecureRandomTask.cachedTables[plane][row][col] |= 2340;
										}
									}
									int overlayColour2 = 0;
									if (overlayColour != -1) {
										overlayColour2 = Rasterizer2.palette[SceneTerrain.adjustSaturationA(overlayColour, 96)];
									}
									if (underlayId == 0) {
										visibility.addTile(plane, row, col, 0, 0, -1, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), 0, 0, 0, 0, overlayColour2, 0);
									} else {
										int overlayTex = SceneTerrain.overlayShapes[plane][row][col] + 1;
										byte flags = SceneTerrain.overlayRotations[plane][row][col];
										Overlay overlay = Code.loadCached(underlayId - 1, -464685134);
										int texId = overlay.textureId * 1800770457;
										int underlayColour3;
										int minimapRgb;
										if (texId >= 0) {
											underlayColour3 = Rasterizer2.viewBounds.target.getValueAt(texId, 893497215);
											minimapRgb = -1;
										} else if (overlay.rgb * -1763761349 == 16711935) {
											// Sets the same three values as applyLightingA, in a
											// different order.
											underlayColour3 = -2;
											minimapRgb = -2;
											texId = -1;
										} else {
											minimapRgb = ArchiveIndex.packLocation(overlay.hue * -594391471, overlay.saturation * 823946833, overlay.lightness * -1375076023, (byte) -80);
											int hue = overlay.hue * -594391471 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.lightness * -1375076023 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											underlayColour3 = ArchiveIndex.packLocation(hue, overlay.saturation * 823946833, light, (byte) -66);
										}
										int underlayColour4 = 0;
										if (-2 != underlayColour3) {
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(underlayColour3, 96)];
										}
										if (overlay.secondaryRgb * 621989845 != -1) {
											int hue = overlay.secondaryHue * -1169962293 + SceneTerrain.windOffsetX * -1882252805 & 0xff;
											int light = overlay.secondaryLightness * -800333745 + SceneTerrain.windOffsetY * -1801395523;
											if (light < 0) {
												light = 0;
											} else if (light > 255) {
												light = 255;
											}
											int savedColour = ArchiveIndex.packLocation(hue, overlay.secondarySaturation * -289321653, light, (byte) -92);
											underlayColour4 = Rasterizer2.palette[SceneTerrain.adjustSaturationE(savedColour, 96)];
										}
										visibility.addTile(plane, row, col, overlayTex, flags, texId, h00, h10, h11, h01, SceneTerrain.adjustSaturationA(underlayColour, s00), SceneTerrain.adjustSaturationA(underlayColour, s10), SceneTerrain.adjustSaturationA(underlayColour, s11), SceneTerrain.adjustSaturationA(underlayColour, s01), SceneTerrain.adjustSaturationE(minimapRgb, s00), SceneTerrain.adjustSaturationE(minimapRgb, s10), SceneTerrain.adjustSaturationE(minimapRgb, s11), SceneTerrain.adjustSaturationE(minimapRgb, s01), overlayColour2, underlayColour4);
									}
								}
							}
						}
					}
				}
			}
			for (int k = 1; k < sizeY - 1; k++) {
				for (int col = 1; col < sizeX - 1; col++) {
					// KeyHelper.adjustHeight receives the world, so it can read any plane's
					// settings.
					visibility.setTileMinPlane(plane, col, k, KeyHelper.adjustHeight(world, plane, col, k, -239822141));
				}
			}
			SceneTerrain.underlayIds[plane] = null;
			SceneTerrain.overlayIds[plane] = null;
			SceneTerrain.overlayShapes[plane] = null;
			SceneTerrain.overlayRotations[plane] = null;
			SceneTerrain.tileShadows[plane] = null;
		}
		visibility.calculateLighting(-50, -10, -50);
		for (int x = 0; x < sizeX; x++) {
			for (int y = 0; y < sizeY; y++) {
				if ((settings[1][x][y] & 0x2) == 2) {
					visibility.setLinkBelow(x, y);
				}
			}
		}
		if (WorldViewImpl.isTopLevelOf(world, (byte) 1)) {
			int maxX = world.sizeX * 1099364355;
			int maxY = world.sizeY * 583189071;
			int[][][] tileHeights = world.tileHeights;
			EntityVisibility sceneVis = world.scene;
			int bitC = 4;
			int bitB = 2;
			int bitA = 1;
			// Level 0 uses bits 1, 2 and 4, and level 3 uses 512, 1024 and 2048.
			for (int level = 0; level < 4; level++) {
				if (level > 0) {
					bitB <<= 3;
					bitA <<= 3;
					bitC <<= 3;
				}
				for (int srcPlane = 0; srcPlane <= level; srcPlane++) {
					for (int y = 0; y <= maxY; y++) {
						for (int x = 0; x <= maxX; x++) {
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitA) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitA) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitA) != 0; yEnd++) {
								}
								int planeLo = srcPlane;
								label1: while (planeLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][x][yy] & bitA) == 0) {
											break label1;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label2: while (planeHi < level) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][x][yy] & bitA) == 0) {
											break label2;
										}
									}
									planeHi++;
								}
								if ((yEnd - yStart + 1) * (planeHi + 1 - planeLo) >= 8) {
									int hiH = tileHeights[planeHi][x][yStart] - 240;
									int loH = tileHeights[planeLo][x][yStart];
									int x0 = 128 * x;
									sceneVis.addOccluder(level, 1, x0, x0, yStart * 128, yEnd * 128 + 128, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[planeLo][x][yy] &= ~bitA;
										}
									}
								}
							}
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitB) != 0) {
								int xStart = x;
								for (; xStart > 0 && (SecureRandomTask.cachedTables[srcPlane][xStart - 1][y] & bitB) != 0; xStart--) {
								}
								int xEnd = x;
								for (; xEnd < maxX && (SecureRandomTask.cachedTables[srcPlane][xEnd + 1][y] & bitB) != 0; xEnd++) {
								}
								int planeLo = srcPlane;
								label3: while (planeLo > 0) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeLo - 1][xx][y] & bitB) == 0) {
											break label3;
										}
									}
									planeLo--;
								}
								int planeHi = srcPlane;
								label4: while (planeHi < level) {
									for (int xx = xStart; xx <= xEnd; xx++) {
										if ((SecureRandomTask.cachedTables[planeHi + 1][xx][y] & bitB) == 0) {
											break label4;
										}
									}
									planeHi++;
								}
								if ((planeHi + 1 - planeLo) * (xEnd - xStart + 1) >= 8) {
									int hiH = tileHeights[planeHi][xStart][y] - 240;
									int loH = tileHeights[planeLo][xStart][y];
									int y0 = 128 * y;
									sceneVis.addOccluder(level, 2, xStart * 128, xEnd * 128 + 128, y0, y0, hiH, loH);
									for (; planeLo <= planeHi; planeLo++) {
										for (int xx = xStart; xx <= xEnd; xx++) {
											SecureRandomTask.cachedTables[planeLo][xx][y] &= ~bitB;
										}
									}
								}
							}
							if ((SecureRandomTask.cachedTables[srcPlane][x][y] & bitC) != 0) {
								int yStart = y;
								for (; yStart > 0 && (SecureRandomTask.cachedTables[srcPlane][x][yStart - 1] & bitC) != 0; yStart--) {
								}
								int yEnd = y;
								for (; yEnd < maxY && (SecureRandomTask.cachedTables[srcPlane][x][yEnd + 1] & bitC) != 0; yEnd++) {
								}
								int xLo = x;
								label5: while (xLo > 0) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xLo - 1][yy] & bitC) == 0) {
											break label5;
										}
									}
									xLo--;
								}
								int xHi = x;
								label6: while (xHi < maxX) {
									for (int yy = yStart; yy <= yEnd; yy++) {
										if ((SecureRandomTask.cachedTables[srcPlane][xHi + 1][yy] & bitC) == 0) {
											break label6;
										}
									}
									xHi++;
								}
								// Clearing the bits inside the rectangle keeps later tiles of the
								// sweep from starting an overlapping floor occluder.
								if ((xHi - xLo + 1) * (yEnd - yStart + 1) >= 4) {
									int flatH = tileHeights[srcPlane][xLo][yStart];
									sceneVis.addOccluder(level, 4, xLo * 128, xHi * 128 + 128, yStart * 128, yEnd * 128 + 128, flatH, flatH);
									for (; xLo <= xHi; xLo++) {
										for (int yy = yStart; yy <= yEnd; yy++) {
											SecureRandomTask.cachedTables[srcPlane][xLo][yy] &= ~bitC;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Value noise at period scale. The four lattice values around (x / scale, y / scale) come from
	 * FileStoreConfig.smoothHeight and are blended along x, then y, by TilePaint.interpolate.
	 * scale must be a power of two, since the fraction is x & (scale - 1): with scale 4 and x 10
	 * the cell is 2 and the fraction 2. With scale 1 the fraction is always 0, so the lattice
	 * value is returned.
	 */
	static final int interpolateNoiseA(int x, int y, int scale) {
		int cellX = x / scale;
		int fracX = x & scale - 1;
		int cellY = y / scale;
		int fracY = y & scale - 1;
		int cellX1 = cellX + 1;
		int cellY1 = cellY + 1;
		int h00 = FileStoreConfig.smoothHeight(cellX, cellY, -1240432889);
		int h10 = FileStoreConfig.smoothHeight(cellX1, cellY, -1240432889);
		int h01 = FileStoreConfig.smoothHeight(cellX, cellY1, -1240432889);
		int h11 = FileStoreConfig.smoothHeight(cellX1, cellY1, -1240432889);
		int top = TilePaint.interpolate(h00, h10, fracX, scale, (byte) -70);
		int bottom = TilePaint.interpolate(h01, h11, fracX, scale, (byte) 25);
		return TilePaint.interpolate(top, bottom, fracY, scale, (byte) 80);
	}

	/**
	 * Same lattice lookup as interpolateNoiseA, blended with the cosine curve of interpolateCosB
	 * instead of TilePaint.interpolate.
	 */
	static final int interpolateNoiseB(int x, int y, int scale) {
		int cellX = x / scale;
		int fracX = x & scale - 1;
		int cellY = y / scale;
		int fracY = y & scale - 1;
		int cellX1 = cellX + 1;
		int cellY1 = cellY + 1;
		int h00 = FileStoreConfig.smoothHeight(cellX, cellY, -1240432889);
		int h10 = FileStoreConfig.smoothHeight(cellX1, cellY, -1240432889);
		int h01 = FileStoreConfig.smoothHeight(cellX, cellY1, -1240432889);
		int h11 = FileStoreConfig.smoothHeight(cellX1, cellY1, -1240432889);
		int top = SceneTerrain.interpolateCosB(h00, h10, fracX, scale);
		int bottom = SceneTerrain.interpolateCosB(h01, h11, fracX, scale);
		return SceneTerrain.interpolateCosB(top, bottom, fracY, scale);
	}

	/**
	 * Same as interpolateNoiseB.
	 */
	static final int interpolateNoiseC(int x, int y, int scale) {
		int cellX = x / scale;
		int fracX = x & scale - 1;
		int cellY = y / scale;
		int fracY = y & scale - 1;
		int cellX1 = cellX + 1;
		int cellY1 = cellY + 1;
		int h00 = FileStoreConfig.smoothHeight(cellX, cellY, -1240432889);
		int h10 = FileStoreConfig.smoothHeight(cellX1, cellY, -1240432889);
		int h01 = FileStoreConfig.smoothHeight(cellX, cellY1, -1240432889);
		int h11 = FileStoreConfig.smoothHeight(cellX1, cellY1, -1240432889);
		int top = SceneTerrain.interpolateCosB(h00, h10, fracX, scale);
		int bottom = SceneTerrain.interpolateCosB(h01, h11, fracX, scale);
		return SceneTerrain.interpolateCosB(top, bottom, fracY, scale);
	}

	/**
	 * Cosine-shaped blend from a to b in 16-bit fixed point. The weight is half of 65536 minus the
	 * cosTable entry at x * 1024 / period, and the result is a × (1 - w) + b × w. When the entry
	 * is 0 the weight is 32768 and the result is the midpoint: a 100 and b 200 give 150. x * 1024
	 * / period must be a valid table index.
	 */
	static final int interpolateCosA(int a, int b, int x, int period) {
		int weight = 65536 - Rasterizer2.cosTable[x * 1024 / period] >> 1;
		return ((65536 - weight) * a >> 16) + (b * weight >> 16);
	}

	/**
	 * Same formula as interpolateCosA; interpolateNoiseB and interpolateNoiseC call this one.
	 */
	static final int interpolateCosB(int a, int b, int x, int period) {
		int weight = 65536 - Rasterizer2.cosTable[x * 1024 / period] >> 1;
		return ((65536 - weight) * a >> 16) + (b * weight >> 16);
	}

	/**
	 * Same formula as interpolateCosA.
	 */
	static final int interpolateCosC(int a, int b, int x, int period) {
		int weight = 65536 - Rasterizer2.cosTable[x * 1024 / period] >> 1;
		return ((65536 - weight) * a >> 16) + (b * weight >> 16);
	}

	/**
	 * 3 by 3 smoothing of hashNoiseA: corners weigh 1/16, sides 1/8 and the centre 1/4, each group
	 * summed before dividing. With every hash at 128 the result is 32 + 64 + 32 = 128. With every
	 * hash at 255 it is 63 + 127 + 63 = 253, the maximum.
	 */
	static final int smoothedNoiseA(int x, int y) {
		int corners = SceneTerrain.hashNoiseA(x - 1, y - 1) + SceneTerrain.hashNoiseA(x + 1, y - 1) + SceneTerrain.hashNoiseA(x - 1, y + 1) + SceneTerrain.hashNoiseA(x + 1, y + 1);
		int sides = SceneTerrain.hashNoiseA(x - 1, y) + SceneTerrain.hashNoiseA(x + 1, y) + SceneTerrain.hashNoiseA(x, y - 1) + SceneTerrain.hashNoiseA(x, y + 1);
		int centre = SceneTerrain.hashNoiseA(x, y);
		return corners / 16 + sides / 8 + centre / 4;
	}

	/**
	 * Same as smoothedNoiseA.
	 */
	static final int smoothedNoiseB(int x, int y) {
		int corners = SceneTerrain.hashNoiseA(x - 1, y - 1) + SceneTerrain.hashNoiseA(x + 1, y - 1) + SceneTerrain.hashNoiseA(x - 1, y + 1) + SceneTerrain.hashNoiseA(x + 1, y + 1);
		int sides = SceneTerrain.hashNoiseA(x - 1, y) + SceneTerrain.hashNoiseA(x + 1, y) + SceneTerrain.hashNoiseA(x, y - 1) + SceneTerrain.hashNoiseA(x, y + 1);
		int centre = SceneTerrain.hashNoiseA(x, y);
		return corners / 16 + sides / 8 + centre / 4;
	}

	/**
	 * Same as smoothedNoiseA.
	 */
	static final int smoothedNoiseC(int x, int y) {
		int corners = SceneTerrain.hashNoiseA(x - 1, y - 1) + SceneTerrain.hashNoiseA(x + 1, y - 1) + SceneTerrain.hashNoiseA(x - 1, y + 1) + SceneTerrain.hashNoiseA(x + 1, y + 1);
		int sides = SceneTerrain.hashNoiseA(x - 1, y) + SceneTerrain.hashNoiseA(x + 1, y) + SceneTerrain.hashNoiseA(x, y - 1) + SceneTerrain.hashNoiseA(x, y + 1);
		int centre = SceneTerrain.hashNoiseA(x, y);
		return corners / 16 + sides / 8 + centre / 4;
	}

	/**
	 * Same as smoothedNoiseA.
	 */
	static final int smoothedNoiseD(int x, int y) {
		int corners = SceneTerrain.hashNoiseA(x - 1, y - 1) + SceneTerrain.hashNoiseA(x + 1, y - 1) + SceneTerrain.hashNoiseA(x - 1, y + 1) + SceneTerrain.hashNoiseA(x + 1, y + 1);
		int sides = SceneTerrain.hashNoiseA(x - 1, y) + SceneTerrain.hashNoiseA(x + 1, y) + SceneTerrain.hashNoiseA(x, y - 1) + SceneTerrain.hashNoiseA(x, y + 1);
		int centre = SceneTerrain.hashNoiseA(x, y);
		return corners / 16 + sides / 8 + centre / 4;
	}

	/**
	 * Same as smoothedNoiseA.
	 */
	static final int smoothedNoiseE(int x, int y) {
		int corners = SceneTerrain.hashNoiseA(x - 1, y - 1) + SceneTerrain.hashNoiseA(x + 1, y - 1) + SceneTerrain.hashNoiseA(x - 1, y + 1) + SceneTerrain.hashNoiseA(x + 1, y + 1);
		int sides = SceneTerrain.hashNoiseA(x - 1, y) + SceneTerrain.hashNoiseA(x + 1, y) + SceneTerrain.hashNoiseA(x, y - 1) + SceneTerrain.hashNoiseA(x, y + 1);
		int centre = SceneTerrain.hashNoiseA(x, y);
		return corners / 16 + sides / 8 + centre / 4;
	}

	/**
	 * Scales the low seven bits of a packed colour by value / 128 and clamps them to 2..126,
	 * keeping the bits from 7 to 15; -1 maps to 12345678. Packed 0x1234 (low bits 52) with value
	 * 96 gives 39, so the result is 0x1200 + 39. The lighting pass calls it with the corner light
	 * or with 96.
	 */
	static final int adjustSaturationA(int packed, int value) {
		if (-1 == packed) {
			return 12345678;
		}
		int scaled = (packed & 127) * value / 128;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}
		return (packed & 0xff80) + scaled;
	}

	static final int adjustSaturationB(int packed, int value) {
		if (-2 == packed) {
			return 12345678;
		}
		if (-1 == packed) {
			if (value < 2) {
				value = 2;
			} else if (value > 1262866559) {
				value = 126;
			}
			return value;
		}
		int scaled = (0x7fdf95e8 & packed) * value / 128;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > -948630799) {
			scaled = -1087368056;
		}
		return (packed & 0xa958dc06) + scaled;
	}

	static final int adjustSaturationC(int packed, int value) {
		if (-1248667216 == packed) {
			return -1803264126;
		}
		if (-1 == packed) {
			if (value < 2) {
				value = 2;
			} else if (value > 1108335359) {
				value = -416499319;
			}
			return value;
		}
		int scaled = (0x15df79b9 & packed) * value / 1412186693;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > -1853673223) {
			scaled = 1807654441;
		}
		return (packed & 0xff80) + scaled;
	}

	static final int adjustSaturationD(int packed, int value) {
		if (-494658154 == packed) {
			return -823969252;
		}
		if (-1 == packed) {
			if (value < 2) {
				value = 2;
			} else if (value > 126) {
				value = -211535063;
			}
			return value;
		}
		int scaled = (packed & 127) * value / -1624626027;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}
		return (packed & 0x6864137d) + scaled;
	}

	/**
	 * Like adjustSaturationA, except -2 maps to 12345678 and -1 returns value itself clamped to
	 * 2..126. For textured overlays, whose flat value is -1, each corner thus receives its light
	 * value.
	 */
	static final int adjustSaturationE(int packed, int value) {
		if (-2 == packed) {
			return 12345678;
		}
		if (-1 == packed) {
			if (value < 2) {
				value = 2;
			} else if (value > 126) {
				value = 126;
			}
			return value;
		}
		int scaled = (packed & 127) * value / 128;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}
		return (packed & 0xff80) + scaled;
	}

	static final int packColorA(int hue, int saturation, int lightness) {
		if (lightness > 179) {
			saturation /= 2;
		}
		if (lightness > 192) {
			saturation /= 2;
		}
		if (lightness > -2034201404) {
			saturation /= 2;
		}
		if (lightness > -1731777114) {
			saturation /= 2;
		}
		return (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
	}

	/**
	 * Packs hue, saturation and lightness into 16 bits: hue / 4 from bit 10, saturation / 32 in
	 * bits 7..9 and lightness / 2 in bits 0..6. Saturation is halved once for each of 179, 192,
	 * 217 and 243 that lightness exceeds. Hue 128, saturation 160 and lightness 200 halve
	 * saturation twice to 40, giving 32768 + 128 + 100 = 32996.
	 */
	static final int packColorB(int hue, int saturation, int lightness) {
		if (lightness > 179) {
			saturation /= 2;
		}
		if (lightness > 192) {
			saturation /= 2;
		}
		if (lightness > 217) {
			saturation /= 2;
		}
		if (lightness > 243) {
			saturation /= 2;
		}
		return (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
	}

	/**
	 * Same packing and thresholds as packColorB.
	 */
	static final int packColorC(int hue, int saturation, int lightness) {
		if (lightness > 179) {
			saturation /= 2;
		}
		if (lightness > 192) {
			saturation /= 2;
		}
		if (lightness > 217) {
			saturation /= 2;
		}
		if (lightness > 243) {
			saturation /= 2;
		}
		return (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
	}

	/**
	 * Same packing and thresholds as packColorB.
	 */
	static final int packColorD(int hue, int saturation, int lightness) {
		if (lightness > 179) {
			saturation /= 2;
		}
		if (lightness > 192) {
			saturation /= 2;
		}
		if (lightness > 217) {
			saturation /= 2;
		}
		if (lightness > 243) {
			saturation /= 2;
		}
		return (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
	}

	/**
	 * Integer hash of a lattice point, returning 0..255. The point is folded to x + 57y, mixed by
	 * a shift-xor and a cubic polynomial, masked to 31 bits, and bits 19..26 are kept. Equal
	 * inputs always give equal outputs, so terrain built on it repeats exactly.
	 */
	static final int hashNoiseA(int x, int y) {
		int n = x + y * 57;
		n = n ^ n << 13;
		return (n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff) >> 19 & 0xff;
	}

	static final int hashNoiseB(int x, int y) {
		int n = x + y * -867878607;
		n = n ^ n << 13;
		return (n * (n * n * -1919725927 + 789221) + 1376312589 & 0x7fffffff) >> 19 & 0xff;
	}

	static final int hashNoiseC(int x, int y) {
		int n = x + y * -22122474;
		n = n ^ n << 13;
		return (n * (n * n * -1702714053 + 789221) + 559325348 & 0x34290c34) >> 19 & 0xbf1a4087;
	}
}
