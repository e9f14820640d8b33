/*
 * Loads compiled scripts from the TrigSmall.owner archive, decodes them into opcode and operand
 * arrays, and caches them in a 128-entry LruCache. getScript caches under the raw id. The name-
 * and key-based lookups use the number shifted left by 16 as the cache key, find the group through
 * its decimal string, and treat data of one byte or less as absent. decodeScript and
 * decodeScriptLegacy read a trailer at the end of the data before rewinding to decode the
 * instruction stream from offset 0. The resolve methods try three candidate keys in order and
 * return the first record found.
 */
import net.runelite.api.Script;

public class ScriptData extends LinkNode2 implements Script {

	static boolean initialized;
	static final int PAGE_SIZE = 51;
	static final int MAX_SLOTS = 71;
	/**
	 * Shared by every lookup and cleared by all three clear methods, so a later lookup reads the
	 * archive again.
	 */
	static LruCache scriptCache = new LruCache(128);
	int intArgCount;
	String[] stringOperands;
	int stringLocalCount;
	int intLocalCount;
	/**
	 * instructions, intOperands and stringOperands share one index, with each opcode's operand at
	 * the same position.
	 */
	int[] instructions;
	ItemGroup[] switchTables;
	int[] intOperands;
	int stringArgCount;
	String name;

	ScriptData() {
	}

	/**
	 * Returns the cached script when present. Otherwise it reads file id of group 0, returns null
	 * when there is no file, and parses and caches the result.
	 */
	static ScriptData getScript(int id) {
		ScriptData cached = (ScriptData) LruCache.get(scriptCache, (long) id);
		if (null != cached) {
			return cached;
		} else {
			byte[] raw = Archive2.readFile(TrigSmall.owner, id,
					0, -138984167);
			if (raw == null) {
				return null;
			} else {
				ScriptData script = OrderComparator.parseTable(raw,
						(byte) 8);
				scriptCache.put(script, (long) id);
				return script;
			}
		}
	}

	/**
	 * The cache key is scriptKey << 16, so key 5 is cached under 327680. A missing group name
	 * gives -1, which returns null.
	 */
	static ScriptData getScriptByKey(int scriptKey, int opcode) {
		ScriptData cached = (ScriptData) LruCache.get(scriptCache, (long) (scriptKey << 16));
		if (cached != null) {
			return cached;
		} else {
			String scriptKeyString = String.valueOf(scriptKey);
			int fileIndex = TrigSmall.owner.getGroupId(scriptKeyString,
					(byte) -29);
			if (fileIndex == -1) {
				return null;
			} else {
				byte[] raw = Archive2.readGroup(TrigSmall.owner, fileIndex,
						-207585951);
				if (raw != null) {
					// A one-byte or empty group counts as having no script.
					if (raw.length <= 1) {
						return null;
					}
					ScriptData script = OrderComparator.parseTable(raw,
							(byte) 8);
					if (null != script) {
						scriptCache.put(script,
								(long) (scriptKey << 16));
						return script;
					}
				}
				return null;
			}
		}
	}

	/**
	 * Trailer layout: the last two bytes hold the switch section length, and the 12 bytes before
	 * that section hold the header. Instructions run from after the name up to the header.
	 */
	static ScriptData decodeScript(byte[] bytes) {
		ScriptData script = new ScriptData();
		Buffer2 buffer = new Buffer2(bytes);
		// the switch table length is stored in the last two bytes
		buffer.offset = (buffer.array.length - 2)
				* 1396955417;
		int switchTableLength = buffer.readUnsignedShort(-1042940274);
		// For a 100-byte array with a 10-byte switch section, end is 100-2-10-12 = 76. The header
		// then fills bytes 76..87, the switches 88..97 and the length 98..99.
		int end = buffer.array.length - 2 - switchTableLength
				- 12;
		buffer.offset = end
				* 1396955417;
		// The header is read in this order: a 4-byte instruction count, then four unsigned shorts
		// giving the int and string argument counts and the int and string local counts.
		int instructionCount = Buffer2
				.readInt(buffer, 1687107415);
		script.intArgCount = buffer.readUnsignedShort(1158980791)
				* 303690603;
		script.stringArgCount = buffer.readUnsignedShort(1588625180)
				* -1839917605;
		script.intLocalCount = buffer.readUnsignedShort(498317872)
				* 1312668423;
		script.stringLocalCount = buffer.readUnsignedShort(50647419)
				* -1966162743;
		// A zero count leaves switchTables null.
		int switches = Buffer2.readUnsignedByte(buffer,
				(byte) -14);
		if (switches > 0) {
			script.switchTables = script.newSwitchTable(switches,
					(byte) 0);
			for (int i = 0; i < switches; ++i) {
				int entries = buffer.readUnsignedShort(1184068393);
				// Capacity comes from Location.nextPowerOfTwo(entries), or 1 for an empty table.
				// Each entry is then a key int followed by a value int, with the value stored as
				// an IntNode under its key.
				ItemGroup table = new ItemGroup(
						entries > 0
								? Location.nextPowerOfTwo(entries,
										2021968249)
								: 1);
				script.switchTables[i] = table;
				while (entries-- > 0) {
					int key = Buffer2.readInt(buffer, 1687107415);
					int value = Buffer2.readInt(buffer, 1687107415);
					table.put(new IntNode(value), key);
				}
			}
		}
		// Rewinds to the start, because the name and instruction stream come before the trailer.
		buffer.offset = 0;
		script.name = buffer.readNullableStringAlt((byte) 9);
		script.instructions = new int[instructionCount];
		script.intOperands = new int[instructionCount];
		script.stringOperands = new String[instructionCount];
		int off = 0;
		// Decoding stops when the offset reaches end, so the stream must finish exactly where the
		// header begins.
		while (buffer.offset * -1275301079 < end) {
			int opcode = buffer.readUnsignedShort(1351979044);
			// Operand width depends on the opcode. Opcode 3 takes a string and 21, 38, 39 and 63
			// take one byte. Any other opcode up to 99 takes a 4-byte int, and opcodes above 99
			// take one byte.
			if (opcode == 3) {
				script.stringOperands[off] = buffer
						.readJStringAlt((byte) 77);
			} else if (opcode != 21 && opcode != 38 && opcode != 39
					&& opcode != 63) {
				if (opcode <= 99) {
					script.intOperands[off] = Buffer2.readInt(buffer,
							1687107415);
				} else {
					script.intOperands[off] = Buffer2.readUnsignedByte(
							buffer, (byte) 3);
				}
			} else {
				script.intOperands[off] = Buffer2.readUnsignedByte(buffer,
						(byte) 9);
			}
			script.instructions[off] = opcode;
			++off;
		}
		return script;
	}

	/**
	 * Tries the packColor(b, a) key, then the packPosition(c, a) key, then a - 512, and returns
	 * the first non-null record or null.
	 */
	static ScriptData resolveScript(int a, int b, int c) {
		ScriptData s1 = SlotComparator.loadRecord(
				ColorUtil.packColor(b, a, 274925469), a, 1893482317);
		if (s1 != null) {
			return s1;
		}
		ScriptData s2 = SlotComparator.loadRecord(
				SceneObject2.packPosition(c, a, 1658243407), a, 1905614373);
		if (s2 != null) {
			return s2;
		}
		ScriptData s3 = SlotComparator.loadRecord(a - 512, a, 939237606);
		return s3 != null ? s3 : null;
	}

	static ScriptData resolveScriptFallback(int a, int b, int c) {
		ScriptData s1 = SlotComparator.loadRecord(
				ColorUtil.packColor(b, a, 1464755617), a, 1537693063);
		if (s1 != null) {
			return s1;
		}
		ScriptData s2 = SlotComparator.loadRecord(
				SceneObject2.packPosition(c, a, 1658243407), a, 1958637816);
		if (s2 != null) {
			return s2;
		}
		ScriptData s3 = SlotComparator.loadRecord(a - 512, a, 2026892093);
		return s3 != null ? s3 : null;
	}

	/**
	 * Decodes the same trailer, switch and operand layout as decodeScript.
	 */
	static ScriptData decodeScriptLegacy(byte[] bytes) {
		ScriptData script = new ScriptData();
		Buffer2 buffer = new Buffer2(bytes);
		// the switch table length is stored in the last two bytes
		buffer.offset = (buffer.array.length - 2)
				* 1396955417;
		int switchTableLength = buffer.readUnsignedShort(-1331440052);
		int end = buffer.array.length - 2 - switchTableLength
				- 12;
		buffer.offset = end
				* 1396955417;
		int instructionCount = Buffer2
				.readInt(buffer, 1687107415);
		script.intArgCount = buffer.readUnsignedShort(-1927406729)
				* 303690603;
		script.stringArgCount = buffer.readUnsignedShort(1358508244)
				* -1839917605;
		script.intLocalCount = buffer.readUnsignedShort(-2040762546)
				* 1312668423;
		script.stringLocalCount = buffer.readUnsignedShort(1630293660)
				* -1966162743;
		int switches = Buffer2.readUnsignedByte(buffer,
				(byte) 10);
		if (switches > 0) {
			script.switchTables = script.newSwitchTable(switches,
					(byte) 0);
			for (int i = 0; i < switches; ++i) {
				int entries = buffer.readUnsignedShort(28885387);
				ItemGroup table = new ItemGroup(
						entries > 0
								? Location.nextPowerOfTwo(entries,
										2699834)
								: 1);
				script.switchTables[i] = table;
				while (entries-- > 0) {
					int key = Buffer2.readInt(buffer, 1687107415);
					int value = Buffer2.readInt(buffer, 1687107415);
					table.put(new IntNode(value), key);
				}
			}
		}
		buffer.offset = 0;
		script.name = buffer.readNullableStringAlt((byte) -37);
		script.instructions = new int[instructionCount];
		script.intOperands = new int[instructionCount];
		script.stringOperands = new String[instructionCount];
		int off = 0;
		while (buffer.offset * -1275301079 < end) {
			int opcode = buffer.readUnsignedShort(1833706291);
			if (opcode == 3) {
				script.stringOperands[off] = buffer
						.readJStringAlt((byte) 19);
			} else if (opcode != 21 && opcode != 38 && opcode != 39
					&& opcode != 63) {
				if (opcode <= 99) {
					script.intOperands[off] = Buffer2.readInt(buffer,
							1687107415);
				} else {
					script.intOperands[off] = Buffer2.readUnsignedByte(
							buffer, (byte) 96);
				}
			} else {
				script.intOperands[off] = Buffer2.readUnsignedByte(buffer,
						(byte) 64);
			}
			script.instructions[off] = opcode;
			++off;
		}
		return script;
	}

	/**
	 * Works like resolveScript, except that the last candidate is s1 plus a fixed offset.
	 */
	static ScriptData resolveScriptLegacy(int s1, int s2, int sc) {
		ScriptData s11 = SlotComparator.loadRecord(
				ColorUtil.packColor(s2, s1, -108608259), s1, 773938805);
		if (s11 != null) {
			return s11;
		}
		ScriptData s12 = SlotComparator.loadRecord(
				SceneObject2.packPosition(sc, s1, 1658243407), s1, 1075927027);
		if (s12 != null) {
			return s12;
		}
		ScriptData s13 = SlotComparator.loadRecord(s1 + 11482651, s1,
				1218627985);
		return s13 != null ? s13 : null;
	}

	/**
	 * Follows the same cache-then-group lookup as getScriptByKey, keyed by scriptName << 16.
	 */
	static ScriptData getScriptByName(int scriptName, int scriptHash) {
		ScriptData cached = (ScriptData) LruCache.get(scriptCache, (long) (scriptName << 16));
		if (cached != null) {
			return cached;
		} else {
			String scriptNameString = String.valueOf(scriptName);
			int fileIndex = TrigSmall.owner.getGroupId(scriptNameString,
					(byte) -57);
			if (fileIndex == -1) {
				return null;
			} else {
				byte[] raw = Archive2.readGroup(TrigSmall.owner, fileIndex,
						-1231742281);
				if (raw != null) {
					if (raw.length <= 1) {
						return null;
					}
					ScriptData script = OrderComparator.parseTable(raw,
							(byte) 8);
					if (null != script) {
						scriptCache.put(script,
								(long) (scriptName << 16));
						return script;
					}
				}
				return null;
			}
		}
	}

	static void clearCache() {
		scriptCache.clear();
	}

	static ScriptData getScriptByIndex(int scriptIndex, int opcode) {
		ScriptData cached = (ScriptData) LruCache.get(scriptCache, (long) (scriptIndex << 16));
		if (cached != null) {
			return cached;
		} else {
			String scriptIndexString = String.valueOf(scriptIndex);
			int fileIndex = TrigSmall.owner.getGroupId(scriptIndexString,
					(byte) -60);
			if (fileIndex == -1) {
				return null;
			} else {
				byte[] raw = Archive2.readGroup(TrigSmall.owner, fileIndex,
						-1397668230);
				if (raw != null) {
					if (raw.length <= 1) {
						return null;
					}
					ScriptData script = OrderComparator.parseTable(raw,
							(byte) 8);
					if (null != script) {
						scriptCache.put(script,
								(long) (scriptIndex << 16));
						return script;
					}
				}
				return null;
			}
		}
	}

	static void clearCacheAll() {
		scriptCache.clear();
	}

	static void clearCacheLocal() {
		scriptCache.clear();
	}

	/**
	 * Always indexes the entry by key. A named entry also takes that name in nodesByName.
	 */
	public static void registerEntry(NameableStore store, Node2 entry) {
		store.nodesByKey.put(entry.key, entry);
		if (entry.name != null) {
			Node2 existing = (Node2) store.nodesByName
					.put(entry.name, entry);
			// A different entry that held the same name loses it, so only the newest entry keeps a
			// name. Registering the same entry again keeps its name.
			if (existing != null && entry != existing) {
				existing.name = null;
			}
		}
	}

	/**
	 * Allocates one slot per switch table, and decodeScript fills every slot.
	 */
	ItemGroup[] newSwitchTable(int size, byte pad) {
		try {
			return new ItemGroup[size];
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex,
					"cr.ac(" + ')');
		}
	}

	ItemGroup[] newSwitchTableSized(int sz) {
		return new ItemGroup[sz];
	}

	ItemGroup[] newSwitchTableBuffer(int sz) {
		return new ItemGroup[sz];
	}

	ItemGroup[] newSwitchTableChunk(int sz) {
		return new ItemGroup[sz];
	}

	ItemGroup[] newSwitchTableBlock(int sz) {
		return new ItemGroup[sz];
	}

	ItemGroup[] newSwitchTableBatch(int sz) {
		return new ItemGroup[sz];
	}

	/**
	 * The decoders write this field as the header value times one constant, and this getter
	 * multiplies by another, so the two must change together.
	 */
	public int getIntLocalCount() {
		return this.intLocalCount * 1203552951;
	}

	public int[] getInstructions() {
		return instructions;
	}

	public int[] getIntOperands() {
		return intOperands;
	}

	public int getStringLocalCount() {
		return this.stringLocalCount * -1296687751;
	}
}
