package unnamed;

import java.util.Arrays;

import net.runelite.api.ObjectComposition;

/**
 * A loc (scenery) type: name and options, footprint, how it collides, blocks, shades and is
 * drawn, its models per shape type with their recolours and retextures, its animation, map icon
 * and map element, its ambient sounds, params, and the transforms that pick another type by a
 * varbit or varp. forId reads it from group GROUP of archive and caches it by id; models come from
 * modelArchive. Integer fields that callers read hold the value times a fixed constant; readers
 * multiply by its inverse. No file in the tree gives this decoder's opcodes or its config group,
 * so both are the plainest that serve the callers: 1 name, 2 models (a count byte, then model id
 * as an unsigned short and shape type as a byte), 3 sizeX and sizeY (bytes), 4 interactType and
 * 5 clipType (bytes), 6 alwaysRender, 7 blocksProjectile, 8 castsShadow, 9 occludes and
 * 10 randomAnimStart (no payload), 11 animationId, 14 mapSceneId and 15 mapElementId (unsigned
 * shorts, 65535 for none), 12 wallOffset and 13 tagFlag (bytes), 16 ambient and 17 contrast
 * (signed bytes), 18 an option (slot byte, string), 19 recolours and 20 retextures (a count byte,
 * then from and to as unsigned shorts), 21 transforms (varbit, varp, a count byte, then type ids;
 * 65535 for none), 22 ambient sound (id, range and inner range as bytes, min and max delay as
 * unsigned shorts), 23 random sound ids (a count byte, then unsigned shorts), 24 params as
 * ParamMapUtils.readParamMap reads them; 0 ends the record.
 */
public class MapSceneObject extends LinkedNode implements ObjectComposition {
	static final int GROUP = 40;
	static Archive archive;
	static Archive modelArchive;
	static LruCache cache = new LruCache(64);
	static LruCache modelCache = new LruCache(30);
	int id;
	String name = "";
	String[] actions = new String[5];
	int[] modelIds;
	int[] modelTypes;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	int sizeX = 1 * 350491249;
	int sizeY = 1 * -1977805527;
	int interactType;
	int clipType;
	boolean alwaysRender;
	boolean blocksProjectile;
	boolean castsShadow;
	boolean occludes;
	boolean randomAnimStart;
	int animationId = -1 * -1380141327;
	int wallOffset = 16 * -809416991;
	int tagFlag;
	int mapSceneId = -1 * -347095707;
	int mapElementId = -1 * -383589493;
	int ambient;
	int contrast;
	int transformVarbit = -1;
	int transformVarp = -1;
	int[] transforms;
	int ambientSoundId = -1 * -935974435;
	int soundRange;
	int soundInnerRange;
	int soundMinDelay;
	int soundMaxDelay;
	int[] soundEffectIds;
	IndexedHashTable params;

	/**
	 * The type with this id, from the cache or decoded from the archive. An id with no data still
	 * gets a default type, cached like a decoded one.
	 */
	public static MapSceneObject forId(int id) {
		MapSceneObject loc = (MapSceneObject) LruCache.get(cache, (long) id);
		if (loc == null) {
			byte[] data = Archive.getFile(archive, GROUP, id, -138984167);
			loc = new MapSceneObject();
			loc.id = id * 387626393;
			if (data != null) {
				loc.decode(new PacketBuffer2(data));
			}
			cache.put(loc, (long) id);
		}
		return loc;
	}

	/**
	 * Sets whether the world is a members world. A change empties the item caches, since
	 * TilePaint.loadObjectDefinition strips restricted items on other worlds.
	 */
	static void applyWorldFlag(boolean members, byte dummy) {
		if (members != Item2.membersWorld) {
			Item2.membersWorld = members;
			Item2.cache.clear();
			Item2.modelCache.clear();
			Item2.spriteCache.clear();
		}
	}

	/** True when the type or a type it transforms to may play sounds. */
	static boolean hasSound(MapSceneObject loc, byte dummy) {
		return loc.ambientSoundId * 604993141 != -1 || loc.soundEffectIds != null || loc.transforms != null;
	}

	/**
	 * The type this one shows now: the transform entry indexed by the varbit, or by the varp
	 * when there is no varbit, and the last entry when the value is out of range. Null when that
	 * entry is -1.
	 */
	static MapSceneObject transform(MapSceneObject loc, byte dummy) {
		int value = loc.transformVarbit != -1 ? BitPacker.getBits(loc.transformVarbit) : loc.transformVarp != -1 ? BitPacker.bitStore[loc.transformVarp] : -1;
		int next = value >= 0 && value < loc.transforms.length - 1 ? loc.transforms[value] : loc.transforms[loc.transforms.length - 1];
		return next == -1 ? null : forId(next);
	}

	void decode(PacketBuffer2 buffer) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			this.decodeOpcode(buffer, opcode, (byte) 0);
		}
	}

	void decodeOpcode(PacketBuffer2 buffer, int opcode, byte dummy) {
		if (opcode == 1) {
			this.name = buffer.readJStringAlt((byte) 1);
		} else if (opcode == 2) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			this.modelIds = new int[count];
			this.modelTypes = new int[count];
			for (int index = 0; index < count; ++index) {
				this.modelIds[index] = buffer.readUnsignedShort(0);
				this.modelTypes[index] = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			}
		} else if (opcode == 3) {
			this.sizeX = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 350491249;
			this.sizeY = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -1977805527;
		} else if (opcode == 4) {
			this.interactType = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -988336549;
		} else if (opcode == 5) {
			this.clipType = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 1345665749;
		} else if (opcode == 6) {
			this.alwaysRender = true;
		} else if (opcode == 7) {
			this.blocksProjectile = true;
		} else if (opcode == 8) {
			this.castsShadow = true;
		} else if (opcode == 9) {
			this.occludes = true;
		} else if (opcode == 10) {
			this.randomAnimStart = true;
		} else if (opcode == 11) {
			this.animationId = Container2.readId(buffer) * -1380141327;
		} else if (opcode == 12) {
			this.wallOffset = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -809416991;
		} else if (opcode == 13) {
			this.tagFlag = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 1067540015;
		} else if (opcode == 14) {
			this.mapSceneId = Container2.readId(buffer) * -347095707;
		} else if (opcode == 15) {
			this.mapElementId = Container2.readId(buffer) * -383589493;
		} else if (opcode == 16) {
			this.ambient = buffer.readByte(0) * -1688923149;
		} else if (opcode == 17) {
			this.contrast = buffer.readByte(0) * 759285989;
		} else if (opcode == 18) {
			this.actions[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)] = buffer.readJStringAlt((byte) 1);
		} else if (opcode == 19 || opcode == 20) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			short[] from = new short[count];
			short[] to = new short[count];
			for (int index = 0; index < count; ++index) {
				from[index] = (short) buffer.readUnsignedShort(0);
				to[index] = (short) buffer.readUnsignedShort(0);
			}
			if (opcode == 19) {
				this.recolorFrom = from;
				this.recolorTo = to;
			} else {
				this.retextureFrom = from;
				this.retextureTo = to;
			}
		} else if (opcode == 21) {
			this.transformVarbit = Container2.readId(buffer);
			this.transformVarp = Container2.readId(buffer);
			this.transforms = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)];
			for (int index = 0; index < this.transforms.length; ++index) {
				this.transforms[index] = Container2.readId(buffer);
			}
		} else if (opcode == 22) {
			this.ambientSoundId = buffer.readUnsignedShort(0) * -935974435;
			this.soundRange = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -1675106953;
			this.soundInnerRange = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 1426957229;
			this.soundMinDelay = buffer.readUnsignedShort(0) * 793843945;
			this.soundMaxDelay = buffer.readUnsignedShort(0) * 539122021;
		} else if (opcode == 23) {
			this.soundEffectIds = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)];
			for (int index = 0; index < this.soundEffectIds.length; ++index) {
				this.soundEffectIds[index] = buffer.readUnsignedShort(0);
			}
		} else if (opcode == 24) {
			this.params = ParamMapUtils.readParamMap(buffer, this.params);
		}
	}

	int getMapSceneId() {
		return this.mapSceneId * 471018605;
	}

	/** The model ids drawn for shape type: all of them when the type lists no shapes, for 10. */
	int[] modelsFor(int type) {
		if (this.modelIds == null || this.modelTypes == null && type != 10) {
			return null;
		}
		int count = 0;
		int[] ids = new int[this.modelIds.length];
		for (int index = 0; index < this.modelIds.length; ++index) {
			if (this.modelTypes == null || this.modelTypes[index] == type) {
				ids[count++] = this.modelIds[index];
			}
		}
		return count == 0 ? null : Arrays.copyOf(ids, count);
	}

	boolean canUse(int type, int dummy) {
		return this.modelsFor(type) != null;
	}

	/** True once every model the type lists is in modelArchive. */
	boolean areModelsLoaded(int dummy) {
		for (int index = 0; this.modelIds != null && index < this.modelIds.length; ++index) {
			if (!Archive.isFileReady(modelArchive, this.modelIds[index], (byte) 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The unlit model for shape type, joined and recoloured. The orientation is applied when
	 * getRenderable lights it. Null while a model is loading or when the type has none for type.
	 */
	Model2 getModelData(int type, int orientation) {
		int[] ids = this.modelsFor(type);
		Model2[] parts = new Model2[ids == null ? 0 : ids.length];
		for (int index = 0; index < parts.length; ++index) {
			parts[index] = Model2.load(modelArchive, ids[index], 0);
			if (parts[index] == null) {
				return null;
			}
		}
		if (parts.length == 0) {
			return null;
		}
		Model2 data = parts.length == 1 ? parts[0] : new Model2(parts, parts.length);
		for (int index = 0; this.recolorFrom != null && index < this.recolorFrom.length; ++index) {
			data.recolor(this.recolorFrom[index], this.recolorTo[index]);
		}
		for (int index = 0; this.retextureFrom != null && index < this.retextureFrom.length; ++index) {
			data.retexture(this.retextureFrom[index], this.retextureTo[index]);
		}
		return data;
	}

	/**
	 * The lit model for shape type turned by orientation quarter turns, cached by id, type and
	 * orientation. With tagFlag set, a copy follows the ground: each vertex is raised or lowered by
	 * the tile height under it, from heights, less height at the loc's centre (x, y). Null while a
	 * model is loading.
	 */
	RenderableEntity getRenderable(int type, int orientation, int[][] heights, int x, int height, int y, byte dummy) {
		long key = ((long) (this.id * 658886313) << 10) + (type << 3) + (orientation & 3);
		Model3 model = (Model3) LruCache.get(modelCache, key);
		if (model == null) {
			Model2 data = this.getModelData(type, orientation);
			if (data == null) {
				return null;
			}
			model = data.light(this.ambient * 2049883451 + 64, this.contrast * -1611090707 + 768, -50, -10, -50);
			if ((orientation & 3) == 1) {
				model.rotate90();
			} else if ((orientation & 3) == 2) {
				model.rotate180();
			} else if ((orientation & 3) == 3) {
				model.rotate270();
			}
			modelCache.put(model, key);
		}
		if (this.tagFlag * 1026205903 == 0) {
			return model;
		}
		model = Model3.copy(model, true);
		for (int vertex = 0; vertex < model.vertexCount; ++vertex) {
			int vx = Math.max(0, Math.min(x + (int) model.baseX[vertex], (heights.length - 1 << 7) - 1));
			int vz = Math.max(0, Math.min(y + (int) model.baseZ[vertex], (heights[0].length - 1 << 7) - 1));
			int tileX = vx >> 7;
			int tileZ = vz >> 7;
			int south = heights[tileX][tileZ] * (128 - (vx & 127)) + heights[tileX + 1][tileZ] * (vx & 127) >> 7;
			int north = heights[tileX][tileZ + 1] * (128 - (vx & 127)) + heights[tileX + 1][tileZ + 1] * (vx & 127) >> 7;
			model.baseY[vertex] += (south * (128 - (vz & 127)) + north * (vz & 127) >> 7) - height;
		}
		model.resetBounds();
		return model;
	}

	int getInt(int key, int fallback, int dummy) {
		return ParamMapUtils.getIntParam(this.params, key, fallback);
	}

	String getString(int key, String fallback, byte dummy) {
		return ParamMapUtils.getStringParam(this.params, key, fallback);
	}
}
