/*
 * Loads definitions by id from sourceLoader (file def_id under the constant 39), decodes their
 * opcode-tagged byte stream into per-slot type lists and value tables, and keeps them in a shared
 * cache keyed by id. loadById and loadByIdAlt look in the cache first. On a miss they fetch the
 * bytes, decode them with decodeSectionD, call finishLoad and store the result. Decoding reads
 * opcodes until a zero byte: opcode 1 carries a slot table, and other opcodes consume only their
 * own byte. Any clearCache variant makes later loads fetch and decode again.
 */
package unnamed;

public class CacheableDefinition extends LinkedNode {

	/**
	 * Source of raw definition bytes on every cache miss; it must be assigned before the first
	 * load that is not already cached.
	 */
	public static Archive sourceLoader;

	/**
	 * Shared by both loaders and all clearCache variants, keyed by the definition id widened to
	 * long.
	 */
	static LruCache cache = new LruCache(64);
	/**
	 * Value tables by slot index, parallel to intArrays; each entry is a flat row-major array of
	 * rows times type-count decoded values, or null when that slot carried no values.
	 */
	public Object[][] objectArrays;
	/**
	 * Type lists by slot index, sized by the first size byte decoded; a slot stays null until an
	 * entry for it is read.
	 */
	public int[][] intArrays;

	CacheableDefinition() {
	}

	public static CacheableDefinition loadById(final int def_id) {
		long key = def_id;
		// A hit returns the very instance that was cached, so every caller asking for an id shares
		// one object.
		CacheableDefinition def = (CacheableDefinition)LruCache.get(cache, key);
		if(null != def) return def;
		// When the archive yields no bytes, the definition is still created, finished and cached
		// with both tables null, so a missing id is not fetched again until the cache is cleared.
		byte[] data = Archive.getFile(sourceLoader, 39, def_id, -138984167);
		def = new CacheableDefinition();
		// The flag passed is not the value that makes decodeSectionD throw at the zero opcode, so
		// decoding ends normally at the terminator.
		if(data != null) def.decodeSectionD(new PacketBuffer2(data), -318259714);
		finishLoad(def, (byte)1);
		// Storing only after decoding means a decode that throws leaves nothing cached for this
		// id.
		cache.put(def, key);
		return def;
	}

	/**
	 * Same path as loadById, differing only in the flag handed to decodeSectionD; both share one
	 * cache, so either may return an instance the other stored.
	 */
	public static CacheableDefinition loadByIdAlt(final int def_id) {
		long key = def_id;
		CacheableDefinition def = (CacheableDefinition)LruCache.get(cache, key);
		if(def != null) return def;
		byte[] data = Archive.getFile(sourceLoader, 39, def_id, -138984167);
		def = new CacheableDefinition();
		if(data != null) def.decodeSectionD(new PacketBuffer2(data), 131809559);
		finishLoad(def, (byte)1);
		cache.put(def, key);
		return def;
	}

	/**
	 * Clears the cache
	 */
	public static void clearCache() {
		cache.clear();
	}

	public static void clearCacheAlt() {
		// Afterwards any id is loaded anew from sourceLoader; definitions already handed out keep
		// their decoded tables.
		cache.clear();
	}

	public static void clearCacheAlt2() {
		cache.clear();
	}

	/**
	 * Clears the cache
	 */
	public static void clearCacheAlt3() {
		cache.clear();
	}

	/**
	 * Reads opcode bytes until a 0 byte and hands each one to decodeEntry, which acts only on
	 * opcode 1; for any other opcode only the opcode byte itself is consumed.
	 */
	void decodeSectionA(PacketBuffer2 buffer) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -44);
			if(opcode == 0)
				break;
			decodeEntry(this, buffer, opcode, (byte) 122);
		}
	}

	void decodeSectionB(PacketBuffer2 buffer) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 69);
			if(opcode == 0)
				break;
			decodeEntry(this, buffer, opcode, (byte) 41);
		}
	}

	void decodeSectionC(PacketBuffer2 buffer) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 23);
			if(opcode == 0)
				break;
			decodeEntry(this, buffer, opcode, (byte) 73);
		}
	}

	/**
	 * Read failures are rethrown through ErrorWrapper with a tag naming this method. The zero
	 * terminator throws IllegalStateException only when i equals the one value tested; both
	 * loaders pass other values, so the loop ends there.
	 */
	void decodeSectionD(PacketBuffer2 buffer, final int i) {
		try {
			while (true) {
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 22);
				if(opcode == 0)
					if(i == -628781923)
						throw new IllegalStateException();
					else
						break;
				decodeEntry(this, buffer, opcode, (byte) 107);
			}
		} catch (final RuntimeException e) {throw ErrorWrapper.wrap(e, "vm.an()"); }
	}

	/**
	 * Decodes one opcode into the given definition; only opcode 1 has a payload. The checks on by
	 * throw or stop only for values of 1 or less, and the shown section decoders pass 107, 122, 41
	 * and 73, so those checks never fire there.
	 */
	public static void decodeEntry(CacheableDefinition definition, PacketBuffer2 buffer, int opcode, byte by) {
		if(definition == null) definition.decodeArrays(buffer, opcode, by);
		if(opcode == 1) {
			try {
				if(by <= 1) throw new IllegalStateException();
				// The size byte allocates intArrays only when it is absent, so a later opcode 1
				// keeps the first size. Every index must fit under that size, or the store throws
				// ArrayIndexOutOfBoundsException.
				int size = PacketBuffer2.readUnsignedByte(buffer, (byte) 37);
				if(definition.intArrays == null) {
					if(by <= 1) throw new IllegalStateException();
					definition.intArrays = new int[size][];
				}
				int entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 13);
				// Entry byte 255 ends the slot list, so slot 127 with the values flag can never be
				// encoded.
				while (255 != entry) {
					if(by <= 1) throw new IllegalStateException();
					// Example: entry 0x83 (131) gives slot 3 with values following, while 0x05
					// gives slot 5 with types only.
					int index = entry & 127;
					boolean hasValues;
					if((entry & 128) != 0) {
						if(by <= 1) throw new IllegalStateException();
						hasValues = true;
					} else hasValues = false;
					int typeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 2);
					int[] types = new int[typeCount];
					for (int i = 0; i < typeCount; ++i) {
						if(by <= 1) throw new IllegalStateException();
						// Each type id is read as a smart-encoded unsigned value, one per column.
						types[i] = PacketBuffer2.readSmartUnsigned(buffer, 1002116617);
					}
					int[][] tables = definition.intArrays;
					tables[index] = types;
					if(hasValues) {
						if(by <= 1) break;
						// Allocated on first need with the same length as intArrays, so value
						// slots use the same indexing.
						if(definition.objectArrays == null) definition.objectArrays = new Object[tables.length][];
						Object[][] valueTables = definition.objectArrays;
						int rows = PacketBuffer2.readSmartUnsigned(buffer, -581527805);
						// Values are stored row-major: with three types, row 1 column 2 lands at
						// 3*1+2 = 5. Each value is decoded by the kind that its column's type id
						// maps to.
						Object[] values = new Object[rows * typeCount];
						for (int row = 0; row < rows; ++row) {
							if(by <= 1) return;
							for (int column = 0; column < typeCount; ++column) {
								if(by <= 1) throw new IllegalStateException();
								values[typeCount * row + column] = Constants.toKind(types[column], (byte) 125).decodeWithFlag(buffer, (byte) 26);
							}
						}
						valueTables[index] = values;
					}
					// The next entry byte is read only after this slot's types and values, so the
					// stream must carry them in that order.
					entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 25);
				}
			} catch (final RuntimeException e) { throw ErrorWrapper.wrap(e, "vm.ai()"); }
		}
	}

	/**
	 * Reads the same slot-table format as decodeEntry, applied to this instance, with the same
	 * exception wrapping and the same checks on by.
	 */
	void decodeArrays(PacketBuffer2 buffer, final int opcode, final byte by) {
		if(opcode == 1) {
			try {
				if(by <= 1) throw new IllegalStateException();
				int size = PacketBuffer2.readUnsignedByte(buffer, (byte) 37);
				if(intArrays == null) {
					if(by <= 1) throw new IllegalStateException();
					intArrays = new int[size][];
				}
				int entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 13);
				while (255 != entry) {
					if(by <= 1) throw new IllegalStateException();
					int index = entry & 127;
					boolean hasValues;
					if((entry & 128) != 0) {
						if(by <= 1) throw new IllegalStateException();
						hasValues = true;
					} else hasValues = false;
					int typeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 2);
					int[] types = new int[typeCount];
					for (int i = 0; i < typeCount; ++i) {
						if(by <= 1) throw new IllegalStateException();
						types[i] = PacketBuffer2.readSmartUnsigned(buffer, 1002116617);
					}
					int[][] tables = intArrays;
					tables[index] = types;
					if(hasValues) {
						if(by <= 1) break;
						if(objectArrays == null) objectArrays = new Object[tables.length][];
						Object[][] valueTables = objectArrays;
						int rows = PacketBuffer2.readSmartUnsigned(buffer, -581527805);
						Object[] values = new Object[rows * typeCount];
						for (int row = 0; row < rows; ++row) {
							if(by <= 1) return;
							for (int column = 0; column < typeCount; ++column) {
								if(by <= 1) throw new IllegalStateException();
								values[typeCount * row + column] = Constants.toKind(types[column], (byte) 125).decodeWithFlag(buffer, (byte) 26);
							}
						}
						valueTables[index] = values;
					}
					entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 25);
				}
			} catch (final RuntimeException e) { throw ErrorWrapper.wrap(e, "vm.ai()"); }
		}
	}

	/**
	 * Reads the same slot-table format as decodeArrays, but with no checks on a flag and no
	 * exception wrapping, so read errors propagate as thrown.
	 */
	void decodeArraysV2(PacketBuffer2 buffer, final int opcode) {
		if(opcode == 1) {
			int size = PacketBuffer2.readUnsignedByte(buffer, (byte) -102);
			if(intArrays == null) intArrays = new int[size][];
			int entry = PacketBuffer2.readUnsignedByte(buffer, (byte) -1);
			while (255 != entry) {
				int index = entry & 127;
				boolean hasValues = (entry & 128) != 0;
				int typeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) -24);
				int[] types = new int[typeCount];
				for (int i = 0; i < typeCount; ++i) {
					types[i] = PacketBuffer2.readSmartUnsigned(buffer, -398183729);
				}
				int[][] tables = intArrays;
				tables[index] = types;
				if(hasValues) {
					if(objectArrays == null) objectArrays = new Object[tables.length][];
					Object[][] valueTables = objectArrays;
					int rows = PacketBuffer2.readSmartUnsigned(buffer, 1801516657);
					Object[] values = new Object[rows * typeCount];
					for (int row = 0; row < rows; ++row) {
						for (int column = 0; column < typeCount; ++column) {
							values[typeCount * row + column] = Constants.toKind(types[column], (byte) 111).decodeWithFlag(buffer, (byte) 47);
						}
					}
					valueTables[index] = values;
				}
				entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 89);
			}
		}
	}

	/**
	 * Reads the same layout as decodeArraysV2. A repeated index keeps only its last type list, and
	 * a repeated index without values leaves any earlier value table in place.
	 */
	void decodeSlots(PacketBuffer2 buffer, final int opcode) {
		if(opcode == 1) {
			int size = PacketBuffer2.readUnsignedByte(buffer, (byte) -100);
			if(intArrays == null) intArrays = new int[size][];
			int entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 15);
			while (255 != entry) {
				int index = entry & 127;
				boolean hasValues = (entry & 128) != 0;
				int typeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) -2);
				int[] types = new int[typeCount];
				for (int i = 0; i < typeCount; ++i) {
					types[i] = PacketBuffer2.readSmartUnsigned(buffer, -670300096);
				}
				int[][] tables = intArrays;
				tables[index] = types;
				if(hasValues) {
					if(objectArrays == null) objectArrays = new Object[tables.length][];
					Object[][] valueTables = objectArrays;
					int rows = PacketBuffer2.readSmartUnsigned(buffer, -202580471);
					Object[] values = new Object[rows * typeCount];
					for (int row = 0; row < rows; ++row) {
						for (int column = 0; column < typeCount; ++column) {
							values[typeCount * row + column] = Constants.toKind(types[column], (byte) 3).decodeWithFlag(buffer, (byte) 14);
						}
					}
					valueTables[index] = values;
				}
				entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 31);
			}
		}
	}

	/**
	 * This follows decodeSlots, taking the slot index from the low 7 bits of the entry byte.
	 */
	void decodeSlotsWide(PacketBuffer2 buffer, final int opcode) {
		// Apart from the constants passed to the buffer reads, the steps match decodeSlots,
		// including sizing objectArrays to the length of intArrays.
		if(opcode == 1) {
			int size = PacketBuffer2.readUnsignedByte(buffer, (byte) -21);
			if(intArrays == null) intArrays = new int[size][];
			int entry = PacketBuffer2.readUnsignedByte(buffer, (byte) -59);
			while (255 != entry) {
				int index = entry & 127;
				boolean hasValues = (entry & 128) != 0;
				int typeCount = PacketBuffer2.readUnsignedByte(buffer, (byte) -45);
				int[] types = new int[typeCount];
				for (int i = 0; i < typeCount; ++i) {
					types[i] = PacketBuffer2.readSmartUnsigned(buffer, -1040494538);
				}
				int[][] tables = intArrays;
				tables[index] = types;
				if(hasValues) {
					if(objectArrays == null) objectArrays = new Object[tables.length][];
					Object[][] valueTables = objectArrays;
					int rows = PacketBuffer2.readSmartUnsigned(buffer, -1860464850);
					Object[] values = new Object[rows * typeCount];
					for (int row = 0; row < rows; ++row) {
						for (int column = 0; column < typeCount; ++column) {
							values[typeCount * row + column] = Constants.toKind(types[column], (byte) 47).decodeWithFlag(buffer, (byte) 25);
						}
					}
					valueTables[index] = values;
				}
				entry = PacketBuffer2.readUnsignedByte(buffer, (byte) 10);
			}
		}
	}

	public static void finishLoad(CacheableDefinition definition, byte by) {
		if(definition == null) definition.onFinish(by);
	}

	void onFinish(byte by) {
	}

	void onReset() {
	}

	void onClose() {
	}

	/**
	 * Returns the field itself rather than a copy, so a caller's changes are seen by every holder
	 * of this cached definition.
	 */
	public Object[][] getObjectArrays() {
		return objectArrays;
	}

	/**
	 * Also returns the live field, which stays null until a decode reads opcode 1.
	 */
	public int[][] getIntArrays() {
		return intArrays;
	}

}
