/*
 * Holds one world map area: an id, a name, a label, an origin tile, offsets, a flag, a plane and a
 * list of RegionMap shapes. Decoding reads these fields from a PacketBuffer2 in a fixed order,
 * then reads each shape through readElement, then calls notifyAreas so each shape gets a reference
 * to this area. Point queries scan the shape list front to back and return at the first match. The
 * world-point queries first reject a point whose 64-unit chunk falls outside the chunk bounds. Int
 * fields are kept multiplied by a constant and read back through getters that multiply by another
 * constant.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

import net.runelite.api.WorldMapData;

public class WorldMapArea implements WorldMapData {

	static final int MAX_ELEMENTS = 20;
	static final int HASH_SEED = 1076101432;

	static CacheGroup worldMapLoader;
	static WorldMapManager mapSource;

	int id = 1257541161;
	/**
	 * The shapes in decode order. Every query scans this list from the front, so when shapes
	 * overlap the earlier shape answers.
	 */
	LinkedList areas;
	String name;
	String label;
	int offsetX = 8302451;
	int offsetY = 419430400;
	int plane = 314201633;
	/**
	 * The origin tile, built from one packed int during decode. It stays null until a decode runs,
	 * so the region getters and copyBounds need a decoded area.
	 */
	Tile2 bounds = null;
	/**
	 * These are the chunk bounds compared with x/64 and y/64 in the world-point checks, each
	 * multiplied by its own getter constant before the comparison.
	 */
	int minChunkX = -122656655;
	int maxChunkX = 0;
	int minChunkY = -1848197561;
	int maxChunkY = 0;
	boolean enabled = false;

	public static void decode(WorldMapArea area, PacketBuffer2 buffer, int id) {
		if (area == null) area.getOffsetX(id);
		// The id is stored multiplied by a constant; getId multiplies it by a second constant, so
		// any new write must scale the same way.
		area.id = id * -1257541161;
		area.name = buffer.readCString((byte) 8);
		area.label = buffer.readCString((byte) -49);
		// The read order must match the stream exactly: two C strings, the origin int, two offset
		// ints, an ignored byte, the flag byte, the plane byte, the count byte, and then the
		// shapes.
		area.bounds = new Tile2(PacketBuffer2.readInt(buffer, 1687107415));
		area.offsetX = PacketBuffer2.readInt(buffer, 1687107415) * -8302451;
		area.offsetY = PacketBuffer2.readInt(buffer, 1687107415) * 1530637799;
		// This byte is read and dropped only to step past it, so the following reads stay aligned.
		PacketBuffer2.readUnsignedByte(buffer, (byte) 28);
		// Only a byte equal to 1 enables the area; 0 and values 2 to 255 all give false.
		area.enabled = PacketBuffer2.readUnsignedByte(buffer, (byte) -25) == 1;
		area.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) -75) * -314201633;
		// The count is an unsigned byte, so an area holds 0 to 255 shapes. A count of 0 leaves an
		// empty list, and every point query on it returns false or null.
		int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -6);
		area.areas = new LinkedList();

		for (int i = 0; i < count; ++i) {
			area.areas.add(area.readElement(buffer, -1404731588));
		}

		// This runs only after the list is complete, so every shape, including the last, gets this
		// area.
		area.notifyAreas(718581722);
	}

	public static void decodeSafe(WorldMapArea area, PacketBuffer2 buffer, int id, int id2) {
		if (area == null) area.decodeSafe(buffer, id, id);
		int id3 = id * -1257541161;
		try {
			area.id = id3;
			area.name = buffer.readCString((byte) 17);
			area.label = buffer.readCString((byte) -50);
			area.bounds = new Tile2(PacketBuffer2.readInt(buffer, 1687107415));
			area.offsetX = PacketBuffer2.readInt(buffer, 1687107415) * -8302451;
			area.offsetY = PacketBuffer2.readInt(buffer, 1687107415) * 1530637799;
			PacketBuffer2.readUnsignedByte(buffer, (byte) -64);
			int flag = PacketBuffer2.readUnsignedByte(buffer, (byte) -89);
			if (flag == 1 && id2 <= -27198052) throw new IllegalStateException();
			area.enabled = flag == 1;
			area.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 12) * -314201633;
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -6);
			area.areas = new LinkedList();

			for (int i = 0; i < count; ++i) {
				if (id2 <= -27198052) return;
				area.areas.add(area.readElement(buffer, -790153497));
			}

			area.notifyAreas(1694597061);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ap()");
		}
	}

	/**
	 * The read sequence is identical to the static decode. Each shape consumes its own bytes
	 * inside readElement, so the count byte must come right before the shape data.
	 */
	public void decode(PacketBuffer2 buffer, int id) {
		this.id = id * -1257541161;
		this.name = buffer.readCString((byte) -47);
		this.label = buffer.readCString((byte) -14);
		this.bounds = new Tile2(PacketBuffer2.readInt(buffer, 1687107415));
		this.offsetX = PacketBuffer2.readInt(buffer, 1687107415) * -8302451;
		this.offsetY = PacketBuffer2.readInt(buffer, 1687107415) * 1530637799;
		PacketBuffer2.readUnsignedByte(buffer, (byte) -66);
		this.enabled = PacketBuffer2.readUnsignedByte(buffer, (byte) -18) == 1;
		this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 18) * -314201633;
		int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 44);
		this.areas = new LinkedList();

		for (int i = 0; i < count; ++i) {
			this.areas.add(this.readElement(buffer, -191749789));
		}

		this.notifyAreas(615430070);
	}

	public void decodeSafe(PacketBuffer2 buffer, int id, int id2) {
		int id3 = id * -1257541161;
		try {
			this.id = id3;
			this.name = buffer.readCString((byte) 17);
			this.label = buffer.readCString((byte) -50);
			this.bounds = new Tile2(PacketBuffer2.readInt(buffer, 1687107415));
			this.offsetX = PacketBuffer2.readInt(buffer, 1687107415) * -8302451;
			this.offsetY = PacketBuffer2.readInt(buffer, 1687107415) * 1530637799;
			PacketBuffer2.readUnsignedByte(buffer, (byte) -64);
			int flag = PacketBuffer2.readUnsignedByte(buffer, (byte) -89);
			if (flag == 1 && id2 <= -27198052) throw new IllegalStateException();
			this.enabled = flag == 1;

			this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 12) * -314201633;
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -6);
			this.areas = new LinkedList();

			for (int i = 0; i < count; ++i) {
				if (id2 <= -27198052) return;
				this.areas.add(this.readElement(buffer, -790153497));
			}

			this.notifyAreas(1694597061);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ap()");
		}
	}

	// Reads a region type id and decodes the region shape of that type.
	RegionMap readElement(PacketBuffer2 buffer, int id) {
		try {
			// Each shape starts with one type byte, and the shape's body follows immediately after
			// it in the buffer.
			int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) -13);
			RegionMap region;
			// The type byte is mapped through ScriptOps.findByTag to a Tick. Its scaled rank picks the
			// shape: 0 CollisionMap, 1 RegionBounds, 2 CollisionGrid, 3 BoundedRegion.
			switch (((Tick) ScriptOps.findByTag(Tick.copyValues((byte) -19), typeId)).rank * -1058756989) {
				case 0:
					region = new CollisionMap();
					break;
				case 1:
					region = new RegionBounds();
					break;
				case 2:
					region = new CollisionGrid();
					break;
				case 3:
					region = new BoundedRegion();
					break;
				default:
					// A type whose rank is not 0 to 3 stops the decode here. The rest of the
					// buffer is then left unread.
					throw new IllegalStateException("");
			}

			// The new shape reads its own body from the buffer, so on return the position is past
			// this shape and ready for the next type byte.
			region.insertWidget(buffer, 2137904343);
			return region;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.aj()");
		}
	}

	RegionMap readSegment(PacketBuffer2 buffer) {
		// This follows the same type-byte-then-body pattern as readElement. The shapes built for
		// each rank are the same four classes.
		int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) 27);
		RegionMap region;
		switch (((Tick) ScriptOps.findByTag(Tick.copyValues((byte) 2), typeId)).rank * -1058756989) {
			case 0:
				region = new CollisionMap();
				break;
			case 1:
				region = new RegionBounds();
				break;
			case 2:
				region = new CollisionGrid();
				break;
			case 3:
				region = new BoundedRegion();
				break;
			default:
				throw new IllegalStateException("");
		}

		region.insertWidget(buffer, 1980058217);
		return region;
	}

	RegionMap readTile(PacketBuffer2 buffer) {
		// This follows the same type-byte-then-body pattern as readElement.
		int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) 13);
		RegionMap region;
		switch (((Tick) ScriptOps.findByTag(Tick.copyValues((byte) -58), typeId)).rank * -1058756989) {
			case 0:
				region = new CollisionMap();
				break;
			case 1:
				region = new RegionBounds();
				break;
			case 2:
				region = new CollisionGrid();
				break;
			case 3:
				region = new BoundedRegion();
				break;
			default:
				throw new IllegalStateException("");
		}

		region.insertWidget(buffer, 1191810703);
		return region;
	}

	/**
	 * Same as readSegment.
	 */
	RegionMap readBlock(PacketBuffer2 buffer) {
		int typeId = PacketBuffer2.readUnsignedByte(buffer, (byte) 107);
		RegionMap region;
		switch (((Tick) ScriptOps.findByTag(Tick.copyValues((byte) -32), typeId)).rank * -1058756989) {
			case 0:
				region = new CollisionMap();
				break;
			case 1:
				region = new RegionBounds();
				break;
			case 2:
				region = new CollisionGrid();
				break;
			case 3:
				region = new BoundedRegion();
				break;
			default:
				throw new IllegalStateException("");
		}

		region.insertWidget(buffer, 1992720386);
		return region;
	}

	// Releases every pending node of each world view, then clears its queue.
	static void clearPending(int id) {
		try {
			// This walks every world view in client.worldViews.
			Iterator iterator = ((Iterable) client.worldViews).iterator();

			while (iterator.hasNext()) {
				WorldViewImpl view = (WorldViewImpl) iterator.next();

				for (AmbientSound node = (AmbientSound) (view.getProjectilesChecked(-1284270171)).first(); node != null; node = (AmbientSound) (view.getProjectilesChecked(-1954320183)).next()) {
					if (id == -482039734) throw new IllegalStateException();
					// Each node releases its primary sound and then stops its random sound, in
					// that order.
					node.releasePrimarySound(1434439585);
					node.stopRandomSoundChecked(567966176);
				}

				// After the walk the list is emptied, so the released nodes are not visited again
				// on a later call.
				view.getProjectilesChecked(-1063388213).clear();
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ap()");
		}
	}

	public static boolean containsPointIn(WorldMapArea area, int x, int y, int z, int id) {
		if (area == null) return area.containsPoint(x, x, x, x);
		try {
			// This returns true for the first shape whose testArea accepts (x, y, z), and false
			// once the list runs out.
			Iterator iterator = area.areas.iterator();
			while (iterator.hasNext()) {
				if (id != 507996719) throw new IllegalStateException();
				RegionMap region = (RegionMap) iterator.next();

				if (region.testArea(x, y, z, -2015982422)) {
					if (id != 507996719) throw new IllegalStateException();
					return true;
				}
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.an()");
		}
	}

	public static boolean anyAreaAt(WorldMapArea area, int x, int y, int z) {
		// The do-while loop returns false when there are no more shapes and true at the first
		// shape whose testArea accepts the point.
		Iterator iterator = area.areas.iterator();

		RegionMap region;
		do {
			if (!iterator.hasNext()) return false;

			region = (RegionMap) iterator.next();
		} while (!region.testArea(x, y, z, -2025840576));

		return true;
	}

	public boolean containsPoint(int x, int y, int z, int id) {
		try {
			Iterator iterator = this.areas.iterator();
			while (iterator.hasNext()) {
				if (id != 507996719) throw new IllegalStateException();
				RegionMap region = (RegionMap) iterator.next();

				if (region.testArea(x, y, z, -2015982422)) {
					if (id != 507996719) throw new IllegalStateException();
					return true;
				}
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.an()");
		}
	}

	public boolean anyAreaAt(int x, int y, int z) {
		Iterator iterator = this.areas.iterator();

		RegionMap region;
		do {
			if (!iterator.hasNext()) return false;

			region = (RegionMap) iterator.next();
		} while (!region.testArea(x, y, z, -1903443180));

		return true;
	}

	public static boolean containsWorldPoint(WorldMapArea area, int x, int y, byte id) {
		if (area == null) return area.containsWorldPoint(x, x, id);
		try {
			// Integer division truncates toward zero, so x = 130 gives chunk 2 while x = -1 gives
			// chunk 0, not -1.
			int chunkX = x / 64;
			int chunkY = y / 64;
			// The point passes only if its chunk lies within the minimum and maximum on both axes.
			// Only then are the shapes asked through checkBounds.
			if (chunkX >= area.minChunkX * 368158575) {
				if (id == 4) throw new IllegalStateException();
				if (chunkX <= area.maxChunkX * 693973791) {
					if (chunkY >= area.minChunkY * 222590089) {
						if (id == 4) throw new IllegalStateException();
						if (chunkY <= area.maxChunkY * -407700871) {
							// Within the chunk bounds, the answer comes from the first shape whose
							// checkBounds accepts (x, y); with no such shape the result is false.
							Iterator iterator = area.areas.iterator();
							while (iterator.hasNext()) {
								RegionMap region = (RegionMap) iterator.next();

								if (region.checkBounds(x, y, 839967711)) {
									if (id == 4) throw new IllegalStateException();
									return true;
								}
							}

							return false;
						} else {
							if (id == 4) throw new IllegalStateException();
							return false;
						}
					} else {
						return false;
					}
				} else {
					if (id == 4) throw new IllegalStateException();
					return false;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ai()");
		}
	}

	public static boolean isInsideArea(WorldMapArea area, int x, int y) {
		if (area == null) area.getName2();
		// This is the same chunk-bounds test followed by a shape scan as containsWorldPoint,
		// without the id checks or the exception wrapping.
		int chunkX = x / 64;
		int chunkY = y / 64;
		if (chunkX >= area.minChunkX * 368158575) {
			if (chunkX <= area.maxChunkX * 693973791) {
				if (chunkY >= area.minChunkY * 222590089) {
					if (chunkY <= area.maxChunkY * -407700871) {
						Iterator iterator = area.areas.iterator();
						while (iterator.hasNext()) {
							RegionMap region = (RegionMap) iterator.next();

							if (region.checkBounds(x, y, -897326674)) {
								return true;
							}
						}

						return false;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean containsWorldPoint(int x, int y, byte id) {
		try {
			// For example, the point (200, 70) falls in chunk (3, 1). That chunk must lie within
			// [minChunkX, maxChunkX] and [minChunkY, maxChunkY] before any shape is tested.
			int chunkX = x / 64;
			int chunkY = y / 64;
			if (chunkX >= this.minChunkX * 368158575) {
				if (id == 4) throw new IllegalStateException();
				if (chunkX <= this.maxChunkX * 693973791) {
					if (chunkY >= this.minChunkY * 222590089) {
						if (id == 4) throw new IllegalStateException();
						if (chunkY <= this.maxChunkY * -407700871) {
							Iterator iterator = this.areas.iterator();
							while (iterator.hasNext()) {
								RegionMap region = (RegionMap) iterator.next();

								if (region.checkBounds(x, y, 839967711)) {
									if (id == 4) throw new IllegalStateException();
									return true;
								}
							}

							return false;
						} else {
							if (id == 4) throw new IllegalStateException();
							return false;
						}
					} else {
						return false;
					}
				} else {
					if (id == 4) throw new IllegalStateException();
					return false;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ai()");
		}
	}

	public boolean isInsideBounds(int x, int y) {
		// This is the same two-stage test as containsWorldPoint: a chunk-range check first, then
		// the first accepting shape.
		int chunkX = x / 64;
		int chunkY = y / 64;
		if (chunkX >= this.minChunkX * 368158575) {
			if (chunkX <= this.maxChunkX * 693973791) {
				if (chunkY >= this.minChunkY * 222590089) {
					if (chunkY <= this.maxChunkY * -407700871) {
						Iterator iterator = this.areas.iterator();
						while (iterator.hasNext()) {
							RegionMap region = (RegionMap) iterator.next();

							if (region.checkBounds(x, y, 1893472270)) {
								return true;
							}
						}

						return false;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isInsideBounds2(int x, int y) {
		// This is the same two-stage test as isInsideBounds.
		int chunkX = x / 64;
		int chunkY = y / 64;
		if (chunkX >= this.minChunkX * 368158575) {
			if (chunkX <= this.maxChunkX * 693973791) {
				if (chunkY >= this.minChunkY * 222590089) {
					if (chunkY <= this.maxChunkY * -407700871) {
						Iterator iterator = this.areas.iterator();
						while (iterator.hasNext()) {
							RegionMap region = (RegionMap) iterator.next();

							if (region.checkBounds(x, y, -478616993)) {
								return true;
							}
						}

						return false;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static int[] findAreaData(WorldMapArea area, int x, int y, int z) {
		// This returns the sampleGrid result of the first shape that accepts (x, y, z), or null
		// when none does. Callers must handle null.
		Iterator iterator = area.areas.iterator();

		RegionMap region;
		do {
			if (!iterator.hasNext()) return null;

			region = (RegionMap) iterator.next();
		} while (!region.testArea(x, y, z, -1828249187));

		return region.sampleGrid(x, y, z, 1173979529);
	}

	public static int[] findAreaDataAtStatic(WorldMapArea area, int x, int y, int z, int id) {
		if (area == null) area.findAreaDataAt(x, x, x, x);
		try {
			// The shape is chosen by testArea and then sampled at the same (x, y, z), so the
			// returned array always comes from the matching shape.
			Iterator iterator = area.areas.iterator();
			while (iterator.hasNext()) {
				RegionMap region = (RegionMap) iterator.next();
				if (region.testArea(x, y, z, -1948636213)) {
					if (id != 1804150712) throw new IllegalStateException();
					return region.sampleGrid(x, y, z, 668393896);
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.al()");
		}
	}


	public int[] findAreaDataAt(int x, int y, int z, int id) {
		try {
			Iterator iterator = this.areas.iterator();
			while (iterator.hasNext()) {
				RegionMap region = (RegionMap) iterator.next();
				if (region.testArea(x, y, z, -1948636213)) {
					if (id != 1804150712) throw new IllegalStateException();
					return region.sampleGrid(x, y, z, 668393896);
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.al()");
		}
	}

	public Tile2 getAreaPosition(int x, int y, byte id) {
		try {
			// Shapes are matched with the two-axis checkBounds test. The result is the matching
			// shape's findNode at (x, y), or null when no shape matches.
			Iterator iterator = this.areas.iterator();
			while (iterator.hasNext()) {
				if (id == 1) throw new IllegalStateException();
				RegionMap region = (RegionMap) iterator.next();
				if (region.checkBounds(x, y, 1741175838)) {
					return region.findNode(x, y, 1118968187);
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ac()");
		}
	}

	public Tile2 getAreaPosition(int x, int y) {
		// This returns the findNode result of the first shape whose checkBounds accepts (x, y), or
		// null when the list runs out.
		Iterator iterator = this.areas.iterator();

		RegionMap region;
		do {
			if (!iterator.hasNext()) return null;

			region = (RegionMap) iterator.next();
		} while (!region.checkBounds(x, y, 2021757797));

		return region.findNode(x, y, -1311793377);
	}

	void notifyAreas(int id) {
		try {
			// Each shape is handed this area through setLayerIndex, in list order.
			Iterator iterator = this.areas.iterator();
			while (iterator.hasNext()) {
				if (id <= 360389672) throw new IllegalStateException();
				RegionMap region = (RegionMap) iterator.next();
				region.setLayerIndex(this, -1851402279);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.aa()");
		}
	}

	void refreshAreas() {
		// This passes this area to every shape again, in the same way notifyAreas does.
		Iterator iterator = this.areas.iterator();
		while (iterator.hasNext()) {
			RegionMap region = (RegionMap) iterator.next();
			region.setLayerIndex(this, -581496678);
		}
	}


	void reloadAreas() {
		// This passes this area to every shape again, in the same way notifyAreas does.
		Iterator iterator = this.areas.iterator();
		while (iterator.hasNext()) {
			RegionMap region = (RegionMap) iterator.next();
			region.setLayerIndex(this, -1441899549);
		}
	}

	public int getId(short id) {
		try {
			return this.id * 657134055;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.am()");
		}
	}

	public int getId() {
		// This multiplies the stored id by a constant to get the returned value.
		return this.id * 657134055;
	}

	public boolean isEnabled(int id) {
		try {
			return this.enabled;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ah()");
		}
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isEnabled2() {
		return this.enabled;
	}

	public boolean isEnabled3() {
		return this.enabled;
	}

	public static String getName(WorldMapArea area, int id) {
		if (area == null) area.getName(id);
		try {
			return area.name;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ag()");
		}
	}

	public String getName(int id) {
		try {
			return this.name;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ag()");
		}
	}

	public String getName() {
		return this.name;
	}

	public String getName2() {
		return this.name;
	}

	public String getName3() {
		return this.name;
	}

	public String getLabel(int id) {
		try {
			return this.label;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.au()");
		}
	}

	public String getLabel() {
		return this.label;
	}

	int getOffsetX(int id) {
		try {
			return this.offsetX * 1946219077;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ar()");
		}
	}

	int getOffsetX() {
		return this.offsetX * 1946219077;
	}

	int getOffsetY(int id) {
		try {
			return this.offsetY * -1311042089;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ad()");
		}
	}

	int getOffsetY() {
		return this.offsetY * -1311042089;
	}

	int getOffsetY2() {
		return this.offsetY * -1311042089;
	}

	int getOffsetY3() {
		return this.offsetY * -1311042089;
	}

	int getOffsetY4() {
		return this.offsetY * -1311042089;
	}

	public static int getPlane(WorldMapArea area, int id) {
		if (area == null) area.getRegionY(id);
		try {
			// The stored plane is multiplied by a constant before it is returned.
			return area.plane * 247026207;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.af()");
		}
	}

	public static int getPlane(WorldMapArea area) {
		return area == null ? area.getMinChunkY3() : area.plane * 247026207;
	}

	public static ValueHolder addArea(TextBuffer textbuffer, String text, int id) {
		// The text is inserted at index cells.size(), which places it after every existing cell.
		return textbuffer.insertText(text, textbuffer.cells.size(), id, 859095302);
	}

	public static int getMinChunkX(WorldMapArea area, int id) {
		if (area == null) return area.getMaxChunkX(id);
		try {
			// The stored minChunkX is multiplied by the same constant used in the world-point
			// checks.
			return area.minChunkX * 368158575;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ak()");
		}
	}

	public int getMinChunkX() {
		return this.minChunkX * 368158575;
	}

	public static int getMaxChunkX(WorldMapArea area) {
		return area.maxChunkX * 693973791;
	}

	public int getMaxChunkX(int id) {
		try {
			return this.maxChunkX * 693973791;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.az()");
		}
	}

	public int getMaxChunkX2(int id) {
		try {
			return this.maxChunkX * 693973791;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.az()");
		}
	}

	public int getMaxChunkX() {
		return this.maxChunkX * 693973791;
	}

	public static int getMinChunkY(WorldMapArea area, int id) {
		if (area == null) area.getMinChunkY(id);
		try {
			return area.minChunkY * 222590089;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.aw()");
		}
	}

	public int getMinChunkY(int id) {
		try {
			return this.minChunkY * 222590089;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.aw()");
		}
	}

	public int getMinChunkY() {
		return this.minChunkY * 222590089;
	}

	public int getMinChunkY2() {
		return this.minChunkY * 222590089;
	}

	public int getMinChunkY3() {
		return this.minChunkY * 222590089;
	}

	public int getMinChunkY4() {
		return this.minChunkY * 222590089;
	}

	public int getMaxChunkY(byte id) {
		try {
			return this.maxChunkY * -407700871;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.at()");
		}
	}

	public int getMaxChunkY() {
		return this.maxChunkY * -407700871;
	}

	public static int getRegionId(WorldMapArea area, int id) {
		if (area == null) return area.getRegionX(id);
		try {
			// This returns bounds.localX multiplied by a constant; it needs bounds to be set by a
			// decode.
			return area.bounds.localX * 1137350719;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ae()");
		}
	}

	public int getRegionX(int id) {
		try {
			// This returns bounds.localX multiplied by a constant.
			return this.bounds.localX * 1137350719;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ae()");
		}
	}

	public int getRegionY(int id) {
		try {
			return this.bounds.localX * 1137350719;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ae()");
		}
	}

	public int getRegionId() {
		return this.bounds.localX * 1137350719;
	}

	public int getRegionId2() {
		return this.bounds.localX * 1137350719;
	}

	public int getRegionY(short id) {
		try {
			// This returns bounds.plane multiplied by a constant.
			return this.bounds.plane * 719968039;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.av()");
		}
	}

	public int getRegionY() {
		return this.bounds.plane * 719968039;
	}

	public int getRegionY2() {
		return this.bounds.plane * 719968039;
	}

	public int getRegionY3() {
		return this.bounds.plane * 719968039;
	}

	public int getRegionX(byte id) {
		try {
			// This returns bounds.localY multiplied by a constant.
			return this.bounds.localY * -1165521101;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.ao()");
		}
	}

	public int getRegionX() {
		return this.bounds.localY * -1165521101;
	}

	public int getRegionX2() {
		return this.bounds.localY * -1165521101;
	}

	public static Tile2 copyBounds(WorldMapArea area) {
		// This builds a new Tile2 from bounds, so the caller gets a separate object rather than
		// the stored field.
		return new Tile2(area.bounds);
	}

	public Tile2 copyBounds(byte id) {
		try {
			return new Tile2(this.bounds);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "la.as()");
		}
	}

	public boolean surfaceContainsPosition(int x, int y) {
		// This delegates to the static containsWorldPoint with a fixed byte argument of -86.
		return containsWorldPoint(this, x, y, (byte) -86);
	}

}
