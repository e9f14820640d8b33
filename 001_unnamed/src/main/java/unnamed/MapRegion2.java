/*
 * Holds one map region's decoded terrain as per-level grids of underlay ids, overlay ids, overlay
 * shape and rotation bytes and per-tile location lists, plus two flags that mark the region as
 * loaded. The load methods fetch the region's file from an Archive, pass it to the subclass's
 * decodeLandscape, and set both flags only after that call returns. The clear, reset, release,
 * discard and dispose methods drop every grid and both flags, so the next load decodes again. Tile
 * decoding starts from a flags byte: bit 0 sends the tile to readOverlayTile, otherwise
 * readTileObjects reads an underlay, optional overlay layers and optional location lists. The tile
 * readers index the grids directly, so the grids must be allocated before any tile is read.
 */
package unnamed;

import java.util.LinkedList;

public abstract class MapRegion2 {
	int leanBaseZ;
	/**
	 * Indexed [layer][x][y]; every tile reader here writes only layer 0.
	 */
	short[][][] underlayIds;
	/**
	 * Indexed [layer][x][y]; readTileObjects fills as many layers as the count byte it reads, and
	 * the other readers fill only layer 0.
	 */
	short[][][] overlayIds;
	/**
	 * Upper bits of the packed shape/rotation byte, so values 0 to 63, one per overlay layer.
	 */
	byte[][][] overlayShapes;
	/**
	 * Low two bits of that same byte, so values 0 to 3.
	 */
	byte[][][] overlayRotations;
	/**
	 * Indexed [layer][x][y][slot]; each tile cell gets a fresh array sized by the count read for
	 * that layer, and a count of 0 leaves the cell as it was.
	 */
	SceneCoordinates[][][][] locations;
	int sizeX;
	int sizeZ;
	int levelCount;

	public static final int FLAG_OVERLAY = 2;
	int originX;
	int originY;
	/**
	 * At each use this key is multiplied by a fixed constant, and the product is passed to
	 * Archive.getFile along with mapFileKey's product.
	 */
	int mapArchiveKey = 1934413651;
	int mapFileKey = 716437233;

	/**
	 * Both flags are set together after a successful decode and cleared together, so isLoaded,
	 * isComplete and isAvailable all read true only after decodeLandscape has returned.
	 */
	boolean mapLoaded = false;
	boolean landscapeLoaded = false;

	MapRegion2() {
		new LinkedList();
	}

	boolean isLoaded() {
		return this.mapLoaded && this.landscapeLoaded;
	}

	/**
	 * Returns false while either flag is clear. Once mapLoaded is true, a check of -345566220 or
	 * more throws IllegalStateException before landscapeLoaded is examined, so callers pass
	 * smaller values. Any RuntimeException is rethrown through ErrorWrapper with a tag for this
	 * method.
	 */
	boolean checkReady(final int check) {
		try {
			if(!this.mapLoaded) {
				return false;
			} else if(check >= -345566220) {
				throw new IllegalStateException();
			} else if(!this.landscapeLoaded) {
				return false;
			} else if(check >= -345566220) {
				throw new IllegalStateException();
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.aw(" + ')');
		}
	}

	boolean isComplete() {
		return this.mapLoaded && this.landscapeLoaded;
	}

	boolean isAvailable() {
		return this.mapLoaded && this.landscapeLoaded;
	}

	/**
	 * Does nothing when the region is already ready. Otherwise it fetches the file, and a null
	 * result leaves both flags false so that a later call retries. A check of 686570814 or less
	 * blocks decoding: it returns quietly when the data exists, or throws when the region was
	 * already ready.
	 */
	void loadMap(final Archive archive, final int check) {
		try {
			if(this.checkReady(-800336208)) {
				if(check <= 686570814) {
					throw new IllegalStateException();
				}
			} else {
				byte[] data = Archive.getFile(archive, this.mapArchiveKey * -1602899163, 1984284143 * this.mapFileKey, -138984167);
				if(data == null) {
					return;
				}

				if(check <= 686570814) {
					return;
				}

				// The flags are set only after decodeLandscape returns, so an exception while
				// decoding leaves the region marked unloaded.
				this.decodeLandscape(new PacketBuffer2(data), -1467436394);
				this.mapLoaded = true;
				this.landscapeLoaded = true;
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.at(" + ')');
		}
	}

	/**
	 * Follows the same load path as loadMap without the check guard. It skips when ready, returns
	 * early on a null file, and otherwise decodes and then marks both flags.
	 */
	void loadArchive(final Archive archive) {
		if(!this.checkReady(-2036337774)) {
			byte[] data = Archive.getFile(archive, this.mapArchiveKey * -1602899163, 1984284143 * this.mapFileKey, -138984167);
			if(data == null) {
				return;
			}

			this.decodeLandscape(new PacketBuffer2(data), -1475570442);
			this.mapLoaded = true;
			this.landscapeLoaded = true;
		}

	}

	/**
	 * Performs the same steps as loadArchive; only the check value passed to checkReady and
	 * decodeLandscape differs.
	 */
	void loadArchiveAlt(final Archive archive) {
		if(!this.checkReady(-476076427)) {
			byte[] data = Archive.getFile(archive, this.mapArchiveKey * -1602899163, 1984284143 * this.mapFileKey, -138984167);
			if(data == null) {
				return;
			}

			this.decodeLandscape(new PacketBuffer2(data), -2036103262);
			this.mapLoaded = true;
			this.landscapeLoaded = true;
		}

	}

	/**
	 * Performs the same steps as loadArchive as well.
	 */
	void loadArchiveLast(final Archive archive) {
		if(!this.checkReady(-1514096742)) {
			byte[] data = Archive.getFile(archive, this.mapArchiveKey * -1602899163, 1984284143 * this.mapFileKey, -138984167);
			if(data == null) {
				return;
			}

			this.decodeLandscape(new PacketBuffer2(data), -1855574882);
			this.mapLoaded = true;
			this.landscapeLoaded = true;
		}

	}

	/**
	 * Nulls every grid and clears both flags, so isLoaded reads false and the next load call
	 * fetches and decodes the file again. reset, release, discard and dispose below have the same
	 * effect without the exception wrapping.
	 */
	void clear(final byte check) {
		try {
			this.underlayIds = null;
			this.overlayIds = null;
			this.overlayShapes = null;
			this.overlayRotations = null;
			this.locations = null;
			this.mapLoaded = false;
			this.landscapeLoaded = false;

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.ae(" + ')');
		}
	}

	void reset() {
		this.underlayIds = null;
		this.overlayIds = null;
		this.overlayShapes = null;
		this.overlayRotations = null;
		this.locations = null;
		this.mapLoaded = false;
		this.landscapeLoaded = false;
	}

	void release() {
		this.underlayIds = null;
		this.overlayIds = null;
		this.overlayShapes = null;
		this.overlayRotations = null;
		this.locations = null;
		this.mapLoaded = false;
		this.landscapeLoaded = false;
	}

	void discard() {
		this.underlayIds = null;
		this.overlayIds = null;
		this.overlayShapes = null;
		this.overlayRotations = null;
		this.locations = null;
		this.mapLoaded = false;
		this.landscapeLoaded = false;
	}

	void dispose() {
		this.underlayIds = null;
		this.overlayIds = null;
		this.overlayShapes = null;
		this.overlayRotations = null;
		this.locations = null;
		this.mapLoaded = false;
		this.landscapeLoaded = false;
	}

	/**
	 * Subclasses parse the whole region file here. The loaders mark the region loaded as soon as
	 * this returns normally, so the grids must be filled by then.
	 */
	abstract void decodeLandscape(final PacketBuffer2 buffer, final int check);

	/**
	 * Reads one tile's flags byte and dispatches on it. A value of 0 means no data follows for the
	 * tile, an odd value goes to readOverlayTile, and any other nonzero value goes to
	 * readTileObjects. Example: flags 6 (binary 110) is even, so readTileObjects reads an
	 * underlay, then overlay layers because bit 1 is set, then locations because bit 2 is set.
	 */
	public static void decodeTile(final MapRegion2 region, int x, int y, final PacketBuffer2 buffer) {
		// a null region fails here with a NullPointerException
		if(region == null) {
			region.reset();
		}

		int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) -49);
		if(flags != 0) {
			if((flags & 1) != 0) {
				region.readOverlayTile(x, y, buffer, flags,(byte)-121);
			} else {
				region.readTileObjects(x, y, buffer, flags,(byte)-73);
			}
		}

	}

	/**
	 * Uses the same dispatch as decodeTile on this instance. A check of -1023999147 or less throws
	 * IllegalStateException when the flags byte is zero or odd, so only the even readTileObjects
	 * path runs for such values.
	 */
	void decodeTileWithFlags(int x, int y, final PacketBuffer2 buffer, final int check) {
		try {
			int flags = PacketBuffer2.readUnsignedByte(buffer,(byte)-82);
			if(flags == 0) {
				if(check <= -1023999147) {
					throw new IllegalStateException();
				}
			} else {
				if((flags & 1) != 0) {
					if(check <= -1023999147) {
						throw new IllegalStateException();
					}

					this.readOverlayTile(x, y, buffer, flags,(byte)-81);
				} else {
					this.readTileObjects(x, y, buffer, flags, (byte) 70);
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.av(" + ')');
		}
	}

	/**
	 * Uses the same dispatch as decodeTile. readTileAlt, readTileFast and readTileSlow below
	 * differ only in the check bytes they pass on, and none of those bytes trigger the callees'
	 * throw paths.
	 */
	void readTile(final int x, final int y, final PacketBuffer2 buffer) {
		int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) 47);
		if(flags != 0) {
			if((flags & 1) != 0) {
				this.readOverlayTile(x, y, buffer, flags,(byte)-117);
			} else {
				this.readTileObjects(x, y, buffer, flags, (byte) 38);
			}

		}
	}

	void readTileAlt(final int x, final int y, final PacketBuffer2 buffer) {
		int flags = PacketBuffer2.readUnsignedByte(buffer,(byte) 23);
		if(flags != 0) {
			if((flags & 1) != 0) {
				this.readOverlayTile(x, y, buffer, flags,(byte)-42);
			} else {
				this.readTileObjects(x, y, buffer, flags, (byte) 46);
			}

		}
	}

	void readTileFast(final int x, final int y, final PacketBuffer2 buffer) {
		int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) 38);
		if(flags != 0) {
			if((flags & 1) != 0) {
				this.readOverlayTile(x, y, buffer, flags,(byte)-93);
			} else {
				this.readTileObjects(x, y, buffer, flags, (byte) 69);
			}

		}
	}

	void readTileSlow(final int x, final int y, final PacketBuffer2 buffer) {
		int flags = PacketBuffer2.readUnsignedByte(buffer,(byte) 82);
		if(flags != 0) {
			if((flags & 1) != 0) {
				this.readOverlayTile(x, y, buffer, flags,(byte)-121);
			} else {
				this.readTileObjects(x, y, buffer, flags, (byte) -13);
			}

		}
	}

	/**
	 * Reads at most two unsigned shorts into layer 0: first an overlay id when bit 1 of flags is
	 * set, then always an underlay id. The buffer is read in sequence, so this order must match
	 * the data. A check of 1 or more with bit 1 set returns before either read, which leaves both
	 * values unread in the buffer. The (short) cast stores ids above 32767 as negative shorts.
	 */
	void readOverlayTile(final int x, final int y, final PacketBuffer2 buffer, final int flags, final byte check) {
		try {
			if((flags & FLAG_OVERLAY) != 0) {
				if(check >= 1) {
					return;
				}

				if(check >= 1) {
					throw new IllegalStateException();
				}

				this.overlayIds[0][x][y] = (short)buffer.readUnsignedShort(-466947646);
			}

			this.underlayIds[0][x][y] = (short)buffer.readUnsignedShort(-998995803);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.ao(" + ')');
		}
	}

	/**
	 * Performs the same two reads as readOverlayTile without the check guard. readTileColors,
	 * readTileSimple and readTileBasic repeat it exactly.
	 */
	void readTileCompact(int x, int y, final PacketBuffer2 buffer, int flags) {
		if((flags & FLAG_OVERLAY) != 0) {
			this.overlayIds[0][x][y] = (short)buffer.readUnsignedShort(1483391847);
		}

		this.underlayIds[0][x][y] = (short)buffer.readUnsignedShort(-1429392073);
	}

	void readTileColors(int x, int y, final PacketBuffer2 buffer, int flags) {
		if((flags & FLAG_OVERLAY) != 0) {
			this.overlayIds[0][x][y] = (short)buffer.readUnsignedShort(1003593842);
		}

		this.underlayIds[0][x][y] = (short)buffer.readUnsignedShort(-1640679207);
	}

	void readTileSimple(int x, int y, final PacketBuffer2 buffer, int flags) {
		if((flags & FLAG_OVERLAY) != 0) {
			this.overlayIds[0][x][y] = (short)buffer.readUnsignedShort(1624974944);
		}

		this.underlayIds[0][x][y] = (short)buffer.readUnsignedShort(-347986573);
	}

	void readTileBasic(int x, int y, final PacketBuffer2 buffer, int flags) {
		if((flags & FLAG_OVERLAY) != 0) {
			this.overlayIds[0][x][y] = (short)buffer.readUnsignedShort(542125174);
		}

		this.underlayIds[0][x][y] = (short)buffer.readUnsignedShort(-878216688);
	}

	/**
	 * Reads, in order, a layer-0 underlay id. When bit 1 is set, it then reads an overlay count
	 * byte and, for each layer, an overlay id. When bit 2 is set, it reads one count byte per
	 * location layer, each followed by that many entries. A check of 14 returns or throws at the
	 * first guarded step it reaches; the callers here pass other values.
	 */
	void readTileObjects(final int x, final int y, final PacketBuffer2 buffer, final int flags, final byte check) {
		try {
			// bits 3-4 of the flags hold the number of location layers minus one
			int extraLayers = (flags & 24) >> 3;
			// Example: flags 0x1C gives (28 & 24) >> 3 = 3, so four location layers are read.
			int layerCount = extraLayers + 1;
			boolean hasOverlays;
			if((flags & FLAG_OVERLAY) != 0) {
				if(check == 14) {
					throw new IllegalStateException();
				}

				hasOverlays = true;
			} else {
				hasOverlays = false;
			}

			boolean hasLocations;
			if((flags & 4) != 0) {
				hasLocations = true;
			} else {
				hasLocations = false;
			}

			this.underlayIds[0][x][y] = (short)buffer.readUnsignedShort(1368120173);
			int outer;
			int inner;
			if(hasOverlays) {
				if(check == 14) {
					return;
				}

				// The overlay layer count comes from the buffer, not from layerCount. A count
				// larger than the overlay grids' first dimension throws
				// ArrayIndexOutOfBoundsException, which is rethrown wrapped.
				outer = PacketBuffer2.readUnsignedByte(buffer, (byte) -3);

				for(inner = 0; inner < outer; ++inner) {
					if(check == 14) {
						return;
					}

					int overlayId = buffer.readUnsignedShort(-1525616430);
					// A zero id writes nothing and no shape byte follows it in the buffer, so the
					// tile keeps whatever the grids already held for that layer.
					if(overlayId != 0) {
						if(check == 14) {
							throw new IllegalStateException();
						}

						this.overlayIds[inner][x][y] = (short)overlayId;
						// Example: a byte of 45 gives shape 45 >> 2 = 11 and rotation 45 & 3 = 1.
						int shapeAndRotation = PacketBuffer2.readUnsignedByte(buffer, (byte) 51);
						this.overlayShapes[inner][x][y] = (byte)(shapeAndRotation >> 2);
						this.overlayRotations[inner][x][y] = (byte)(shapeAndRotation & 3);
					}
				}
			}

			if(hasLocations) {
				for(outer = 0; outer < layerCount; ++outer) {
					if(check == 14) {
						throw new IllegalStateException();
					}

					// A zero count reads nothing more for this layer and leaves
					// locations[outer][x][y] unchanged.
					inner = PacketBuffer2.readUnsignedByte(buffer, (byte) -1);
					if(inner == 0) {
						if(check == 14) {
							break;
						}
					} else {
						this.locations[outer][x][y] = new SceneCoordinates[inner];

						for(int slot = 0; slot < inner; ++slot) {
							if(check == 14) {
								throw new IllegalStateException();
							}

							// Each entry is a smart-encoded id followed by a byte that is split
							// like the overlay byte. Example: 14 gives 3 as the second
							// SceneCoordinates argument and 2 as the third.
							int locationId = buffer.readUnsignedSmart(-2070005221);
							int packed = PacketBuffer2.readUnsignedByte(buffer, (byte) 59);
							this.locations[outer][x][y][slot] = new SceneCoordinates(locationId, packed >> 2, packed & 3);
						}
					}
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.as(" + ')');
		}
	}

	/**
	 * Returns levelCount multiplied by a fixed constant, the same value that getLevelCount and
	 * countLevels compute on the instance. The int product wraps on overflow.
	 */
	public static int getLevelCountOf(MapRegion2 region, int check) {
		if(region == null) {
			region.getOriginX(check);
		}

		try {
			int count = region.levelCount;
			return count * -2064708809;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.ax(" + ')');
		}
	}

	int getLevelCount() {
		return -2064708809 * this.levelCount;
	}

	int countLevels() {
		int count = this.levelCount;
		return -2064708809 * count;
	}

	int getOriginY(final int check) {
		try {
			int value = this.originY;
			return value * 1038960535;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.ab(" + ')');
		}
	}

	/**
	 * Reads originX with the same multiplier that getOriginY applies to originY.
	 */
	int getOriginX(final int check) {
		try {
			int value = this.originX;
			return value * 1038960535;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lq.ab(" + ')');
		}
	}

	int originXValue() {
		int value = this.originX;
		return value * 1038960535;
	}

	/**
	 * originYValue and originYNow return the same value as getOriginY, without the exception
	 * wrapping.
	 */
	int originYValue() {
		int value = this.originY;
		return value * 1038960535;
	}

	int originYNow() {
		int value = this.originY;
		return value * 1038960535;
	}

	abstract void readLocations(final PacketBuffer2 buffer);
}
