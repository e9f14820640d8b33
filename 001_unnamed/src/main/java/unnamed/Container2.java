package unnamed;

import java.util.Arrays;

import net.runelite.api.NPCComposition;

/**
 * An NPC type: name, size, combat level, options, body and head models with their recolours and
 * retextures, the movement sequences, head icons, params, and the transforms that pick another
 * type by a varbit or varp. SortComparator2.loadById reads it from group 9 of primary and caches
 * it by id; models come from secondary. Integer fields that callers read hold the value times a
 * fixed constant; readers multiply by its inverse. No file in the tree gives this decoder's
 * opcodes, so the table is the plainest that serves the callers: 1 name, 2 size (unsigned byte),
 * 3 combat level (unsigned short), 4 body and 5 head model ids (a count byte, then unsigned
 * shorts), 6 an option (slot byte, then string), 7 recolours and 8 retextures (a count byte, then
 * from and to as unsigned shorts), 9 the fifteen movement sequences (unsigned shorts, 65535 for
 * none) in the order idle, turn left, turn right, walk, walk back, walk left, walk right, run, run
 * back, run left, run right, crawl, crawl back, crawl left, crawl right, 10 transforms (varbit,
 * varp, a count byte, then type ids; 65535 for none), 11 head icons (a count byte, then archive id
 * and sprite index as unsigned shorts), 12 params as ParamMapUtils.readParamMap reads them; 0 ends
 * the record.
 */
public class Container2 extends LinkedNode implements NPCComposition {
	static Archive primary;
	static Archive secondary;
	static LruCache cache = new LruCache(64);
	static LruCache modelCache = new LruCache(50);
	int id;
	String name = "";
	int size = 1 * -1434535337;
	int combatLevel = -1;
	int[] models;
	int[] headModels;
	String[] actions = new String[5];
	short[] recolorFrom;
	short[] recolors;
	short[] retextureFrom;
	short[] retextures;
	int idleSequence = 1019658391 * -1;
	int turnLeftSequence = -284946591 * -1;
	int turnRightSequence = 1563571851 * -1;
	int walkSequence = 1848143769 * -1;
	int walkBackSequence = -979102737 * -1;
	int walkLeftSequence = 132739315 * -1;
	int walkRightSequence = 1933631473 * -1;
	int runSequence = -607132425 * -1;
	int runBackSequence = -1898476961 * -1;
	int runLeftSequence = 1228376825 * -1;
	int runRightSequence = -761515267 * -1;
	int crawlSequence = 171229203 * -1;
	int crawlBackSequence = 1555923769 * -1;
	int crawlLeftSequence = 1440131943 * -1;
	int crawlRightSequence = -2117471043 * -1;
	int transformVarbit = -1;
	int transformVarp = -1;
	int[] transforms;
	int[] headIconArchiveIds;
	short[] headIconSpriteIndexes;
	IndexedHashTable params;

	/** Empties the type and model caches. */
	static void clearContents(int dummy) {
		cache.clear();
		modelCache.clear();
	}

	/**
	 * Replaces each "%1" to "%5" in text with the result of the component's value script 0 to 4.
	 */
	static String formatLabel(String text, ComponentDef component, int dummy) {
		for (int slot = 1; slot <= 5; ++slot) {
			String marker = "%" + slot;
			if (text.contains(marker)) {
				text = text.replace(marker, Integer.toString(ClientUtils.evaluateComponentValue(component, slot - 1, -1769195292)));
			}
		}
		return text;
	}

	/**
	 * The unlit head model: the head models, or the overrides' models when they are given, joined
	 * and recoloured. Null while a part is not loaded, or when the type has no head models.
	 */
	static Model2 modelOf(Container2 npc, Context2 overrides, int dummy) {
		int[] ids = npc.modelIds(npc.headModels, overrides);
		return ids == null ? null : npc.buildData(ids, overrides);
	}

	/** own, or the overrides' models instead of them when replace is set, or after them. */
	int[] modelIds(int[] own, Context2 overrides) {
		if (overrides == null || overrides.models == null) {
			return own;
		}
		if (overrides.replace || own == null) {
			return overrides.models;
		}
		int[] ids = Arrays.copyOf(own, own.length + overrides.models.length);
		System.arraycopy(overrides.models, 0, ids, own.length, overrides.models.length);
		return ids;
	}

	Model2 buildData(int[] ids, Context2 overrides) {
		Model2[] parts = new Model2[ids.length];
		for (int index = 0; index < ids.length; ++index) {
			parts[index] = Model2.load(secondary, ids[index], 0);
			if (parts[index] == null) {
				return null;
			}
		}
		Model2 data = parts.length == 1 ? parts[0] : new Model2(parts, parts.length);
		short[] toColors = overrides != null && overrides.recolors != null ? overrides.recolors : this.recolors;
		short[] toTextures = overrides != null && overrides.retextures != null ? overrides.retextures : this.retextures;
		for (int index = 0; this.recolorFrom != null && index < this.recolorFrom.length; ++index) {
			data.recolor(this.recolorFrom[index], toColors[index]);
		}
		for (int index = 0; this.retextureFrom != null && index < this.retextureFrom.length; ++index) {
			data.retexture(this.retextureFrom[index], toTextures[index]);
		}
		return data;
	}

	void decode(PacketBuffer2 buffer, int dummy) {
		for (int opcode; (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 0)) != 0;) {
			this.decodeOpcode(buffer, opcode);
		}
	}

	void decodeOpcode(PacketBuffer2 buffer, int opcode) {
		if (opcode == 1) {
			this.name = buffer.readJStringAlt((byte) 1);
		} else if (opcode == 2) {
			this.size = PacketBuffer2.readUnsignedByte(buffer, (byte) 0) * -1434535337;
		} else if (opcode == 3) {
			this.combatLevel = buffer.readUnsignedShort(0);
		} else if (opcode == 4 || opcode == 5) {
			int[] ids = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)];
			for (int index = 0; index < ids.length; ++index) {
				ids[index] = buffer.readUnsignedShort(0);
			}
			if (opcode == 4) {
				this.models = ids;
			} else {
				this.headModels = ids;
			}
		} else if (opcode == 6) {
			this.actions[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)] = buffer.readJStringAlt((byte) 1);
		} else if (opcode == 7 || opcode == 8) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			short[] from = new short[count];
			short[] to = new short[count];
			for (int index = 0; index < count; ++index) {
				from[index] = (short) buffer.readUnsignedShort(0);
				to[index] = (short) buffer.readUnsignedShort(0);
			}
			if (opcode == 7) {
				this.recolorFrom = from;
				this.recolors = to;
			} else {
				this.retextureFrom = from;
				this.retextures = to;
			}
		} else if (opcode == 9) {
			this.idleSequence = readId(buffer) * 1019658391;
			this.turnLeftSequence = readId(buffer) * -284946591;
			this.turnRightSequence = readId(buffer) * 1563571851;
			this.walkSequence = readId(buffer) * 1848143769;
			this.walkBackSequence = readId(buffer) * -979102737;
			this.walkLeftSequence = readId(buffer) * 132739315;
			this.walkRightSequence = readId(buffer) * 1933631473;
			this.runSequence = readId(buffer) * -607132425;
			this.runBackSequence = readId(buffer) * -1898476961;
			this.runLeftSequence = readId(buffer) * 1228376825;
			this.runRightSequence = readId(buffer) * -761515267;
			this.crawlSequence = readId(buffer) * 171229203;
			this.crawlBackSequence = readId(buffer) * 1555923769;
			this.crawlLeftSequence = readId(buffer) * 1440131943;
			this.crawlRightSequence = readId(buffer) * -2117471043;
		} else if (opcode == 10) {
			this.transformVarbit = readId(buffer);
			this.transformVarp = readId(buffer);
			this.transforms = new int[PacketBuffer2.readUnsignedByte(buffer, (byte) 0)];
			for (int index = 0; index < this.transforms.length; ++index) {
				this.transforms[index] = readId(buffer);
			}
		} else if (opcode == 11) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 0);
			this.headIconArchiveIds = new int[count];
			this.headIconSpriteIndexes = new short[count];
			for (int index = 0; index < count; ++index) {
				this.headIconArchiveIds[index] = buffer.readUnsignedShort(0);
				this.headIconSpriteIndexes[index] = (short) buffer.readUnsignedShort(0);
			}
		} else if (opcode == 12) {
			this.params = ParamMapUtils.readParamMap(buffer, this.params);
		}
	}

	/** An unsigned short, with 65535 read as -1. */
	static int readId(PacketBuffer2 buffer) {
		int value = buffer.readUnsignedShort(0);
		return value == 65535 ? -1 : value;
	}

	/** Nothing is derived from the decoded fields. */
	void postDecode(byte dummy) {
	}

	/**
	 * The type this one shows now: the transform entry indexed by the varbit, or by the varp
	 * when there is no varbit, and the last entry when the value is out of range. Null when that
	 * entry is -1.
	 */
	Container2 transform(int dummy) {
		int value = this.transformVarbit != -1 ? BitPacker.getBits(this.transformVarbit) : this.transformVarp != -1 ? BitPacker.bitStore[this.transformVarp] : -1;
		int next = value >= 0 && value < this.transforms.length - 1 ? this.transforms[value] : this.transforms[this.transforms.length - 1];
		return next == -1 ? null : SortComparator2.loadById(next, (byte) 0);
	}

	/**
	 * The lit body model posed by the given sequences: both blended when both are given. The
	 * unposed model is cached by id, or by the overrides' key. Null while a part is loading.
	 */
	Model3 getModel(AnimationSequence2 sequence, int frame, AnimationSequence2 other, int otherFrame, Context2 overrides, int dummy) {
		long key = overrides != null ? overrides.key : (long) (this.id * 1963982739);
		Model3 model = (Model3) LruCache.get(modelCache, key);
		if (model == null) {
			int[] ids = this.modelIds(this.models, overrides);
			Model2 data = ids == null ? null : this.buildData(ids, overrides);
			if (data == null) {
				return null;
			}
			model = (Model3) data.light(64, 850, -30, -50, -30);
			modelCache.put(model, key);
		}
		if (sequence != null && other != null) {
			return sequence.buildFrameModel(model, frame, other, otherFrame, -1053294933);
		}
		AnimationSequence2 only = sequence != null ? sequence : other;
		return only == null ? model : only.buildCombined(model, only == sequence ? frame : otherFrame, 557371985);
	}

	boolean hasValues(byte dummy) {
		return this.headIconArchiveIds != null;
	}

	int[] getIntValues(int dummy) {
		return this.headIconArchiveIds;
	}

	short[] getShortValues(int dummy) {
		return this.headIconSpriteIndexes;
	}

	int getInt(int key, int fallback, int dummy) {
		return ParamMapUtils.getIntParam(this.params, key, fallback);
	}

	String getString(int key, String fallback, int dummy) {
		return ParamMapUtils.getStringParam(this.params, key, fallback);
	}

	public int getId() {
		return this.id * 1963982739;
	}

	public String getName() {
		return this.name;
	}

	public String[] getActions() {
		return this.actions;
	}

	public int getCombatLevel() {
		return this.combatLevel;
	}

	public int[] getConfigs() {
		return this.transforms;
	}

	public NPCComposition transform() {
		return this.transform(0);
	}

	/** The idle rotate sequences; the definition format read here has no opcode for them, so they stay -1. */
	int idleRotateLeftSequence = -1004969677 * -1;
	int idleRotateRightSequence = -372966257 * -1;
	/** Whether the npc enters the scene before the players (Position.addNpcsToScene); no opcode read here sets it. */
	boolean drawFirst;
}
