package unnamed;

import net.runelite.api.ItemComposition;

/**
 * An item type: name and examine text, value, flags, ground and inventory options, the
 * inventory model and how its sprite is posed, stack variants, the worn models and slots, params,
 * and three templates (note, stub, extra) that each borrow another type's look.
 * TilePaint.loadObjectDefinition reads it from group 10 of archive and caches it by id; models
 * come from modelArchive. Integer fields that callers read hold the value times a fixed constant;
 * readers multiply by its inverse. No file in the tree gives this decoder's opcodes, so the table
 * is the plainest that serves the callers: 1 name, 2 description, 3 model (model id, zoom, pitch,
 * yaw, roll as unsigned shorts, then translateX, translateY as signed shorts), 4 stackable,
 * 5 price (int), 6 members, 7 a ground and 8 an inventory option (slot byte, string), 9 sub-options
 * (slot byte, count byte, strings), 10 recolours and 11 retextures (count byte, then from and to
 * as unsigned shorts), 12 stack variants (count byte, then id and amount as unsigned shorts),
 * 13 note, 14 stub and 15 extra template (template id, linked id; unsigned shorts), 16 tradable,
 * 17 exchangeable, 18 restricted, 19 not usable, 20 wear slot and two hidden slots (bytes, 255 for
 * none), 21 weight (signed short), 22 team (byte), 23 male, 24 female, 25 male head and 26 female
 * head models (count byte, then unsigned shorts), 27 option index (signed byte), 28 params as
 * ParamMapUtils.readParamMap reads them; 0 ends the record. Opcodes 4, 6 and 16 to 19 carry no
 * payload.
 */
public class Item2 extends LinkedNode implements ItemComposition {
	static Archive archive;
	static Archive modelArchive;
	static LruCache cache = new LruCache(64);
	static LruCache modelCache = new LruCache(50);
	static LruCache spriteCache = new LruCache(200);
	/** False on a free world: TilePaint.loadObjectDefinition then strips restricted types. */
	static boolean membersWorld;
	int id;
	String name = "";
	String description = "";
	int price = 1 * 2092817561;
	int stackable;
	boolean members;
	boolean tradable;
	boolean exchangeable;
	boolean restricted;
	boolean usable = true;
	String[] groundActions = new String[5];
	String[] actions = new String[5];
	String[][] subActions;
	int actionIndex = -2 * -1218349243;
	int modelId;
	int zoom = 2000 * 1987277987;
	int pitch;
	int yaw;
	int roll;
	int translateX;
	int translateY;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	int[] stackIds;
	int[] stackAmounts;
	int noteLink = -1 * 1169747797;
	int noteItemId = -1 * 2121286883;
	int stubLink = -1 * 934203189;
	int stubItemId = -1 * 112780587;
	int extraLink = -1 * 1525974415;
	int extraItemId = -1 * 476166027;
	int wearSlot = -1 * 1214750149;
	int primaryHiddenSlot = -1 * 735507475;
	int secondaryHiddenSlot = -1 * 346572333;
	int weight;
	int team;
	int[] maleModels;
	int[] femaleModels;
	int[] maleHeadModels;
	int[] femaleHeadModels;
	IndexedHashTable params;

	static void decode(Item2 item, PacketBuffer2 buffer, byte dummy) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			item.decodeOpcode(buffer, opcode);
		}
	}

	void decodeOpcode(PacketBuffer2 buffer, int opcode) {
		if (opcode == 1) {
			this.name = buffer.readJStringAlt((byte) 1);
		} else if (opcode == 2) {
			this.description = buffer.readJStringAlt((byte) 1);
		} else if (opcode == 3) {
			this.modelId = buffer.readUnsignedShort(0);
			this.zoom = buffer.readUnsignedShort(0) * 1987277987;
			this.pitch = buffer.readUnsignedShort(0) * 1739629327;
			this.yaw = buffer.readUnsignedShort(0) * -714783089;
			this.roll = buffer.readUnsignedShort(0) * -1978221783;
			this.translateX = buffer.readShort(0) * 2088319439;
			this.translateY = buffer.readShort(0) * 1615893191;
		} else if (opcode == 4) {
			this.stackable = 1 * -1365219957;
		} else if (opcode == 5) {
			this.price = buffer.readInt(0) * 2092817561;
		} else if (opcode == 6) {
			this.members = true;
		} else if (opcode == 7 || opcode == 8) {
			(opcode == 7 ? this.groundActions : this.actions)[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)] = buffer.readJStringAlt((byte) 1);
		} else if (opcode == 9) {
			if (this.subActions == null) {
				this.subActions = new String[5][];
			}
			int slot = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			this.subActions[slot] = new String[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)];
			for (int index = 0; index < this.subActions[slot].length; ++index) {
				this.subActions[slot][index] = buffer.readJStringAlt((byte) 1);
			}
		} else if (opcode == 10 || opcode == 11) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			short[] from = new short[count];
			short[] to = new short[count];
			for (int index = 0; index < count; ++index) {
				from[index] = (short) buffer.readUnsignedShort(0);
				to[index] = (short) buffer.readUnsignedShort(0);
			}
			if (opcode == 10) {
				this.recolorFrom = from;
				this.recolorTo = to;
			} else {
				this.retextureFrom = from;
				this.retextureTo = to;
			}
		} else if (opcode == 12) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			this.stackIds = new int[10];
			this.stackAmounts = new int[10];
			for (int index = 0; index < count; ++index) {
				this.stackIds[index] = buffer.readUnsignedShort(0);
				this.stackAmounts[index] = buffer.readUnsignedShort(0);
			}
		} else if (opcode == 13) {
			this.noteLink = buffer.readUnsignedShort(0) * 1169747797;
			this.noteItemId = buffer.readUnsignedShort(0) * 2121286883;
		} else if (opcode == 14) {
			this.stubLink = buffer.readUnsignedShort(0) * 934203189;
			this.stubItemId = buffer.readUnsignedShort(0) * 112780587;
		} else if (opcode == 15) {
			this.extraLink = buffer.readUnsignedShort(0) * 1525974415;
			this.extraItemId = buffer.readUnsignedShort(0) * 476166027;
		} else if (opcode == 16) {
			this.tradable = true;
		} else if (opcode == 17) {
			this.exchangeable = true;
		} else if (opcode == 18) {
			this.restricted = true;
		} else if (opcode == 19) {
			this.usable = false;
		} else if (opcode == 20) {
			this.wearSlot = readSlot(buffer) * 1214750149;
			this.primaryHiddenSlot = readSlot(buffer) * 735507475;
			this.secondaryHiddenSlot = readSlot(buffer) * 346572333;
		} else if (opcode == 21) {
			this.weight = buffer.readShort(0) * -1186332165;
		} else if (opcode == 22) {
			this.team = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * 363300999;
		} else if (opcode >= 23 && opcode <= 26) {
			int[] ids = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)];
			for (int index = 0; index < ids.length; ++index) {
				ids[index] = buffer.readUnsignedShort(0);
			}
			if (opcode == 23) {
				this.maleModels = ids;
			} else if (opcode == 24) {
				this.femaleModels = ids;
			} else if (opcode == 25) {
				this.maleHeadModels = ids;
			} else {
				this.femaleHeadModels = ids;
			}
		} else if (opcode == 27) {
			this.actionIndex = buffer.readByte(0) * -1218349243;
		} else if (opcode == 28) {
			this.params = ParamMapUtils.readParamMap(buffer, this.params);
		}
	}

	/** An unsigned byte, with 255 read as -1. */
	static int readSlot(PacketBuffer2 buffer) {
		int value = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
		return value == 255 ? -1 : value;
	}

	/** Nothing is derived from the decoded fields. */
	void postDecode(short dummy) {
	}

	/** A note: the template's look, the linked type's name, value and members flag; it stacks. */
	void applyFirstTemplate(Item2 template, Item2 linked, int dummy) {
		StateCopier.copyState(this, template, linked);
		this.price = linked.price;
		this.tradable = linked.tradable;
		this.stackable = 1 * -1365219957;
	}

	/** A stub: the template's look, the linked type's name, value, members and trade flags. */
	void applySecondTemplate(Item2 template, Item2 linked, byte dummy) {
		StateCopier.copyState(this, template, linked);
		this.price = linked.price;
		this.tradable = linked.tradable;
	}

	/** An extra: the template's look, the linked type's name and members flag, no value. */
	void applyThirdTemplate(Item2 template, Item2 linked, int dummy) {
		StateCopier.copyState(this, template, linked);
	}

	/** The type drawn for a stack of this size: the last stack variant whose amount it reaches. */
	static Item2 build(Item2 item, int quantity, byte dummy) {
		int variant = -1;
		for (int index = 0; quantity > 1 && item.stackIds != null && index < 10; ++index) {
			if (item.stackAmounts[index] != 0 && quantity >= item.stackAmounts[index]) {
				variant = item.stackIds[index];
			}
		}
		return variant == -1 ? item : TilePaint.loadObjectDefinition(variant, -2109756414);
	}

	/**
	 * The lit inventory model of the type for a stack of quantity, cached by type id. Null while
	 * the model is not loaded.
	 */
	Model3 getModel(int quantity, int dummy) {
		Item2 item = build(this, quantity, (byte) 0);
		Model3 model = (Model3) LruCache.get(modelCache, (long) item.getId());
		if (model == null) {
			Model2 data = item.buildData(new int[] {item.modelId}, null);
			if (data == null) {
				return null;
			}
			model = data.light(64, 768, -50, -10, -50);
			modelCache.put(model, (long) item.getId());
		}
		return model;
	}

	/** The lit inventory model with an override's colours and textures; not cached. */
	static Model3 getAnimatedModel(Item2 item, ItemOverride override, int dummy) {
		Model2 data = item.buildData(new int[] {item.modelId}, override);
		return data == null ? null : data.light(64, 768, -50, -10, -50);
	}

	/** The worn model ids for gender, with the override's replacement first model. */
	int[] wornModels(int gender, ItemOverride override, boolean head) {
		int[] ids = head ? (gender == 1 ? this.femaleHeadModels : this.maleHeadModels) : (gender == 1 ? this.femaleModels : this.maleModels);
		int replacement = override == null ? -1 : override.modelFor(gender, head);
		if (ids != null && replacement != -1) {
			ids = ids.clone();
			ids[0] = replacement;
		}
		return ids;
	}

	boolean modelsReady(int[] ids) {
		for (int index = 0; ids != null && index < ids.length; ++index) {
			if (!Archive.isFileReady(modelArchive, ids[index], (byte) 0)) {
				return false;
			}
		}
		return true;
	}

	/** Joins the models and applies the recolours and retextures, the override's when given. */
	Model2 buildData(int[] ids, ItemOverride override) {
		Model2[] parts = new Model2[ids.length];
		for (int index = 0; index < ids.length; ++index) {
			parts[index] = Model2.load(modelArchive, ids[index], 0);
			if (parts[index] == null) {
				return null;
			}
		}
		Model2 data = parts.length == 1 ? parts[0] : new Model2(parts, parts.length);
		short[] toColors = override != null && override.recolors != null ? override.recolors : this.recolorTo;
		short[] toTextures = override != null && override.retextures != null ? override.retextures : this.retextureTo;
		for (int index = 0; this.recolorFrom != null && index < this.recolorFrom.length; ++index) {
			data.recolor(this.recolorFrom[index], toColors[index]);
		}
		for (int index = 0; this.retextureFrom != null && index < this.retextureFrom.length; ++index) {
			data.retexture(this.retextureFrom[index], toTextures[index]);
		}
		return data;
	}

	boolean isBodyReady(int gender, ItemOverride override, byte dummy) {
		return this.modelsReady(this.wornModels(gender, override, false));
	}

	boolean isHeadReady(int gender, ItemOverride override, byte dummy) {
		return this.modelsReady(this.wornModels(gender, override, true));
	}

	/** The unlit worn body model for gender, or null when the type has none. */
	static Model2 getBodyModel(Item2 item, int gender, ItemOverride override, int dummy) {
		int[] ids = item.wornModels(gender, override, false);
		return ids == null ? null : item.buildData(ids, override);
	}

	/** The unlit worn head model for gender, or null when the type has none. */
	Model2 getHeadModel(int gender, ItemOverride override, int dummy) {
		int[] ids = this.wornModels(gender, override, true);
		return ids == null ? null : this.buildData(ids, override);
	}

	int findIndex(int dummy) {
		return KeyFrame.findActionIndex(this);
	}

	int resolveInt(int key, int fallback, int dummy) {
		return ParamMapUtils.getIntParam(this.params, key, fallback);
	}

	String resolveString(int key, String fallback, int dummy) {
		return ParamMapUtils.getStringParam(this.params, key, fallback);
	}

	public int getId() {
		return this.id * 483187141;
	}

	public String getName() {
		return this.name;
	}

	public int getNote() {
		return this.noteLink * -1422682627;
	}

	public int getLinkedNoteId() {
		return this.noteItemId * -1514200885;
	}

	public boolean isStackable() {
		return this.stackable * -309978589 == 1;
	}

	public boolean isTradeable() {
		return this.tradable;
	}

	/** The item's value. */
	public int getHaPrice() {
		return this.price * 1622718377;
	}

	/** The int param, or the param type's default when the item lacks it. */
	public int getIntValue(int param) {
		return this.resolveInt(param, ObjectDefinition2.getDefinition(param).getScale(), 0);
	}

	public String[] getInventoryActions() {
		return this.actions;
	}
}
