/*
 * Loads entity definitions from Archive.configArchive, keeps them in one LRU cache keyed by id,
 * and builds models from their decoded model lists. On a cache miss a getter fetches the raw
 * bytes, runs an opcode loop that stops at a zero opcode, and caches the result. The builders load
 * each listed or equipment model from ClientUtils2.pendingItems, merge the parts, and apply the
 * recolor and retexture pairs. The readiness checks query that same ClientUtils2.pendingItems
 * source. resetStatics clears the static references that fetching and loading depend on.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;
import java.util.Objects;

/**
 * One decoded definition: model ids, colour and texture substitution pairs, five equipment model
 * slots, a hidden flag and an encoded revision. The constructor creates it empty, and the opcode
 * decoders fill it.
 */
public class EntityDefinition extends LinkedNode {

	/**
	 * Reset to 0 by resetStatics and resetStaticState.
	 */
	public static int loadedCount;

	/**
	 * Shared by all three getters. A hit returns the stored instance, so callers get one object
	 * per id until it is evicted or a clearCache method empties the cache.
	 */
	static LruCache cache;

	int[] modelIds;
	/**
	 * Holds the opcode-1 byte multiplied by 889820555 with int wraparound, never the raw byte. The
	 * checkRevision methods multiply it by -504403421 before comparing, so any code that sets it
	 * must use the same multiplier.
	 */
	int revision;

	/**
	 * recolorFrom[i] is replaced by recolorTo[i]. Opcode 40 allocates both arrays at one length,
	 * and the builders rely on that when they index recolorTo by recolorFrom's index.
	 */
	short[] recolorTo;
	short[] recolorFrom;
	/**
	 * Parallel pair filled by opcode 41 and applied after the recolor pairs, through
	 * WidgetUtil.replaceShortValue.
	 */
	short[] retextureTo;
	short[] retextureFrom;
	/**
	 * Five slots written by opcodes 60 to 64 (slot = opcode - 60). A value of -1 marks an empty
	 * slot, which the equipment readiness checks and the equipment builders skip.
	 */
	int[] equipModelIds;

	/**
	 * Equals the 7 that the checkRevision methods add when flag is 1, although those methods use
	 * the literal and not this constant.
	 */
	static final int VISIBILITY_OFFSET;

	public static final int GAMEMODE;

	/**
	 * Set by opcode 3; the decoders never set it back to false.
	 */
	public boolean hidden;

	static GarbageCollectorMXBean garbageCollector;

	static {
		cache = new LruCache(64);
		VISIBILITY_OFFSET = 7;
		GAMEMODE = 0;
	}

	EntityDefinition() {
		// Every slot starts at -1, so a definition with no opcode from 60 to 64 builds an
		// equipment model from zero parts.
		this.equipModelIds = new int[]{ -1, -1, -1, -1, -1 };
		this.hidden = false;
		// -889820555 is 889820555 times -1, the same encoded form that opcode 1 writes.
		this.revision = -889820555;
	}

	/**
	 * Returns the cached instance on a hit. On a miss with no config archive it returns null and
	 * caches nothing, so a later call tries again. When the archive has no bytes for the id, an
	 * empty definition is still cached, and later calls return it without fetching again.
	 */
	public static EntityDefinition getDefinition(int id) {
		EntityDefinition def = (EntityDefinition) LruCache.get(cache, id);
		if (def != null) {
			return def;
		}
		if (Archive.configArchive == null) {
			return null;
		}
		byte[] b = Archive.getFile(Archive.configArchive, 3, id, -138984167);
		def = new EntityDefinition();
		if (b != null) {
			decodeFrom(def, new PacketBuffer2(b), (byte) 27);
		}
		cache.put(def, id);
		return def;
	}

	/**
	 * Same lookup, fetch and caching as getDefinition. The only difference is the byte passed to
	 * decodeFrom, and its decode loop doesn't read that byte.
	 */
	public static EntityDefinition getDefinitionLowMem(int id) {
		EntityDefinition def = (EntityDefinition) LruCache.get(cache, id);
		if (def != null) {
			return def;
		}
		if (Archive.configArchive == null) {
			return null;
		}
		byte[] b = Archive.getFile(Archive.configArchive, 3, id, -138984167);
		def = new EntityDefinition();
		if (b != null) {
			decodeFrom(def, new PacketBuffer2(b), (byte) -6);
		}
		cache.put(def, id);
		return def;
	}

	/**
	 * Same as getDefinitionLowMem apart from the byte passed to decodeFrom. All three getters
	 * share one cache, so whichever getter runs first for an id decides the stored instance.
	 */
	public static EntityDefinition getDefinitionHighMem(int id) {
		EntityDefinition def = (EntityDefinition) LruCache.get(cache, id);
		if (def != null) {
			return def;
		}
		if (Archive.configArchive == null) {
			return null;
		}
		byte[] b = Archive.getFile(Archive.configArchive, 3, id, -138984167);
		def = new EntityDefinition();
		if (b != null) {
			decodeFrom(def, new PacketBuffer2(b), (byte) -12);
		}
		cache.put(def, id);
		return def;
	}

	/**
	 * All five clear methods empty the same shared cache. After any of them, every getter decodes
	 * again from the archive on next use.
	 */
	public static void clearCacheFirst() {
		cache.clear();
	}

	public static void clearCacheSecond() {
		cache.clear();
	}

	public static void clearCacheThird() {
		cache.clear();
	}

	public static void clearCacheFourth() {
		cache.clear();
	}

	public static void clearCacheFifth() {
		cache.clear();
	}

	/**
	 * Dropping the archive reference makes every later cache miss return null. Entries already
	 * cached are still returned, because this method doesn't clear the cache; pairing it with a
	 * clearCache method drops them too.
	 */
	public static void resetStatics() {
		Archive.configArchive = null;
		ClientUtils2.pendingItems = null;
		loadedCount = 0;
	}

	/**
	 * Performs the same three resets as resetStatics.
	 */
	public static void resetStaticState() {
		Archive.configArchive = null;
		ClientUtils2.pendingItems = null;
		loadedCount = 0;
	}

	/**
	 * Decodes in place without the exception wrapping that decodeFrom adds. The value 1327974682
	 * passed on is above the 1065291128 guard, so every recognised opcode is applied.
	 */
	public static void decodeStream(EntityDefinition def, PacketBuffer2 buffer) {
		if (Objects.isNull(def)) {
			def.isModelsReady();
		}

		// Opcode 0 terminates the definition stream.
		for (; ; ) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 22);
			if (opcode == 0) {
				break;
			}

			decodeOpcode(def, buffer, opcode, 1327974682);
		}
	}

	/**
	 * Same loop as decodeStream; 1825914368 also clears the decodeOpcode guard.
	 */
	public static void decodeStreamAlt(EntityDefinition def, PacketBuffer2 buffer) {
		if (Objects.isNull(def)) {
			def.isModelsReadyAlt();
		}

		for (; ; ) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 90);
			if (opcode == 0) {
				break;
			}

			decodeOpcode(def, buffer, opcode, 1825914368);
		}
	}

	/**
	 * Reads opcodes into def until 0. Any RuntimeException, including one already wrapped by
	 * decodeOpcode, is rethrown through ErrorWrapper with a fixed tag.
	 */
	public static void decodeFrom(EntityDefinition def, PacketBuffer2 buffer, byte cond) {
		if (Objects.isNull(def)) {
			def.decodeSelf(buffer, cond);
		}


		try {
			for (; ; ) {
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 22);
				if (opcode == 0) {
					break;
				}

				// 1203941921 is above decodeOpcode's 1065291128 guard, so recognised opcodes are
				// decoded and don't throw.
				decodeOpcode(def, buffer, opcode, 1203941921);
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.ai()");
		}
	}

	/**
	 * Instance form of decodeFrom's loop, with the same wrapping tag; the cond byte is not read.
	 */
	void decodeSelf(PacketBuffer2 buffer, byte cond) {
		try {
			for (; ; ) {
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 22);
				if (opcode == 0) {
					break;
				}

				decodeOpcode(this, buffer, opcode, 1203941921);
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.ai()");
		}
	}

	/**
	 * Applies one opcode's payload to def. The dummy value must be above 1065291128, or every
	 * recognised opcode throws IllegalStateException, which is rethrown through ErrorWrapper.
	 * Opcodes outside this set read nothing, so any payload they carry would be read as the next
	 * opcode.
	 */
	public static void decodeOpcode(EntityDefinition def, PacketBuffer2 buffer, int code, int dummy) {
		if (Objects.isNull(def)) {
			def.decodeOpcodeInstance(buffer, code, code);
			return;
		}
		try {
			if (1 == code) {
				if (dummy <= 1065291128) {
					throw new IllegalStateException();
				}
				// Stores the byte in encoded form; for example, a byte of 2 stores 1779641110.
				def.revision = 889820555 * PacketBuffer2.readUnsignedByte(buffer, (byte) 34);
			} else if (2 == code) {
				if (dummy <= 1065291128) {
					throw new IllegalStateException();
				}
				// A count of 0 leaves an empty, non-null array. The model builders treat that
				// differently from null: they build a zero-part model instead of returning null.
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -72);
				def.modelIds = new int[count];

				for (int index = 0; index < count && dummy > 1065291128; ++index) {
					def.modelIds[index] = buffer.readUnsignedShort(198556895);
				}
			} else {
				if (3 == code) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					def.hidden = true;
				} else if (40 == code) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					// Each entry reads two unsigned shorts and casts them to short, so values from
					// 32768 to 65535 are stored as negatives; for example, 40000 becomes -25536.
					int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 61);
					def.recolorFrom = new short[count];
					def.recolorTo = new short[count];

					for (int index = 0; index < count; ++index) {
						if (dummy <= 1065291128) {
							throw new IllegalStateException();
						}
						def.recolorFrom[index] = (short) buffer.readUnsignedShort(-307545082);
						def.recolorTo[index] = (short) buffer.readUnsignedShort(1381436425);
					}
				} else if (41 == code) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 68);
					def.retextureFrom = new short[count];
					def.retextureTo = new short[count];

					for (int index = 0; index < count && dummy > 1065291128; ++index) {
						def.retextureFrom[index] = (short) buffer.readUnsignedShort(361572387);
						def.retextureTo[index] = (short) buffer.readUnsignedShort(-542261067);
					}
				} else if (code >= 60 && code < 70) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					// code - 60 picks the slot: 60 writes slot 0 and 64 writes slot 4. Codes 65 to
					// 69 pass the range test but index past the five-slot array, and the resulting
					// ArrayIndexOutOfBoundsException leaves through the catch as a wrapped error.
					def.equipModelIds[code - 60] = buffer.readUnsignedShort(-194759337);
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.al()");
		}
	}

	/**
	 * Same opcode table as decodeOpcode, applied to this, with the identical dummy guard and
	 * ErrorWrapper tag.
	 */
	void decodeOpcodeInstance(PacketBuffer2 buffer, int code, int dummy) {
		try {
			if (1 == code) {
				if (dummy <= 1065291128) {
					throw new IllegalStateException();
				}
				this.revision = 889820555 * PacketBuffer2.readUnsignedByte(buffer, (byte) 34);
			} else if (2 == code) {
				if (dummy <= 1065291128) {
					throw new IllegalStateException();
				}
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -72);
				this.modelIds = new int[count];

				for (int index = 0; index < count && dummy > 1065291128; ++index) {
					this.modelIds[index] = buffer.readUnsignedShort(198556895);
				}
			} else {
				if (3 == code) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					this.hidden = true;
				} else if (40 == code) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 61);
					this.recolorFrom = new short[count];
					this.recolorTo = new short[count];

					for (int index = 0; index < count; ++index) {
						if (dummy <= 1065291128) {
							throw new IllegalStateException();
						}
						this.recolorFrom[index] = (short) buffer.readUnsignedShort(-307545082);
						this.recolorTo[index] = (short) buffer.readUnsignedShort(1381436425);
					}
				} else if (41 == code) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 68);
					this.retextureFrom = new short[count];
					this.retextureTo = new short[count];

					for (int index = 0; index < count && dummy > 1065291128; ++index) {
						this.retextureFrom[index] = (short) buffer.readUnsignedShort(361572387);
						this.retextureTo[index] = (short) buffer.readUnsignedShort(-542261067);
					}
				} else if (code >= 60 && code < 70) {
					if (dummy <= 1065291128) {
						throw new IllegalStateException();
					}
					this.equipModelIds[code - 60] = buffer.readUnsignedShort(-194759337);
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.al()");
		}
	}

	/**
	 * Same opcode table with no dummy guard and no catch, so read failures and the out-of-range
	 * slot for codes 65 to 69 propagate unwrapped.
	 */
	void decodeOpcodeBasic(PacketBuffer2 buffer, int code) {
		if (1 == code) {
			this.revision = 889820555 * PacketBuffer2.readUnsignedByte(buffer, (byte) 34);
		} else if (2 == code) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 22);
			this.modelIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.modelIds[index] = buffer.readUnsignedShort(488449827);
			}
		} else {
			if (3 == code) {
				this.hidden = true;
			} else if (40 == code) {
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -51);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for (int index = 0; index < count; ++index) {
					this.recolorFrom[index] = (short) buffer.readUnsignedShort(-789045112);
					this.recolorTo[index] = (short) buffer.readUnsignedShort(-833872139);
				}
			} else if (41 == code) {
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -56);
				this.retextureFrom = new short[count];
				this.retextureTo = new short[count];

				for (int index = 0; index < count; ++index) {
					this.retextureFrom[index] = (short) buffer.readUnsignedShort(1648428516);
					this.retextureTo[index] = (short) buffer.readUnsignedShort(800834909);
				}
			} else if (code >= 60 && code < 70) {
				this.equipModelIds[code - 60] = buffer.readUnsignedShort(-746663565);
			}
		}
	}

	/**
	 * Same effects as decodeOpcodeBasic; only the extra arguments to the buffer reads differ.
	 */
	void decodeOpcodeAlt(PacketBuffer2 buffer, int code) {
		if (1 == code) {
			this.revision = 889820555 * PacketBuffer2.readUnsignedByte(buffer, (byte) 75);
		} else if (2 == code) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -13);
			this.modelIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.modelIds[index] = buffer.readUnsignedShort(-258973844);
			}
		} else {
			if (3 == code) {
				this.hidden = true;
			} else if (40 == code) {
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -39);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for (int index = 0; index < count; ++index) {
					this.recolorFrom[index] = (short) buffer.readUnsignedShort(-1773139234);
					this.recolorTo[index] = (short) buffer.readUnsignedShort(1133036446);
				}
			} else if (41 == code) {
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 14);
				this.retextureFrom = new short[count];
				this.retextureTo = new short[count];

				for (int index = 0; index < count; ++index) {
					this.retextureFrom[index] = (short) buffer.readUnsignedShort(-203157628);
					this.retextureTo[index] = (short) buffer.readUnsignedShort(-495581899);
				}
			} else if (code >= 60 && code < 70) {
				this.equipModelIds[code - 60] = buffer.readUnsignedShort(23474610);
			}
		}
	}

	/**
	 * Compares against this.revision multiplied by -504403421. With flag 1, the caller's value
	 * plus 7 must match, so revision 3 tests 10; otherwise revision itself must match. A match
	 * with dummy 1521663305 throws IllegalStateException, wrapped with tag ho.ac(). A mismatch
	 * returns false before that check is reached.
	 */
	public boolean checkRevision(int revision, int flag, int dummy) {
		try {
			if (flag == 1) {
				return revision + 7 == -504403421 * this.revision;
			} else if (revision == -504403421 * this.revision) {
				if (dummy == 1521663305) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.ac()");
		}
	}

	/**
	 * Same comparison as checkRevision without the dummy check or the wrapping.
	 */
	public boolean checkRevisionOne(int revision, int flag) {
		return flag == 1 ? revision + 7 == -504403421 * this.revision : revision == -504403421 * this.revision;
	}

	/**
	 * Identical to checkRevisionOne.
	 */
	public boolean checkRevisionTwo(int revision, int flag) {
		return flag == 1 ? revision + 7 == -504403421 * this.revision : revision == -504403421 * this.revision;
	}

	/**
	 * Identical to checkRevisionOne.
	 */
	public boolean checkRevisionThree(int revision, int flag) {
		return flag == 1 ? revision + 7 == -504403421 * this.revision : revision == -504403421 * this.revision;
	}

	/**
	 * Identical to checkRevisionOne.
	 */
	public boolean checkRevisionFour(int revision, int flag) {
		return flag == 1 ? revision + 7 == -504403421 * this.revision : revision == -504403421 * this.revision;
	}

	/**
	 * Null modelIds count as ready, and so does an empty array. Otherwise every id is queried
	 * through hasFile, even after one is missing, and the result is true only if every query
	 * succeeded.
	 */
	public static boolean areModelsReady(EntityDefinition def) {
		if (def.modelIds == null) {
			return true;
		}
		boolean ready = true;

		for (int index = 0; index < def.modelIds.length; ++index) {
			if (!ClientUtils2.pendingItems.hasFile(def.modelIds[index], 0, -125534129)) {
				ready = false;
			}
		}

		return ready;
	}

	/**
	 * Gives the same result as areModelsReady for this instance. With dummy -1557443859 it throws
	 * on a null list and on the first element, so only a non-null empty list returns true without
	 * throwing. Exceptions are wrapped with tag ho.aa().
	 */
	public boolean modelsLoaded(int dummy) {
		try {
			if (this.modelIds == null) {
				if (dummy == -1557443859) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				boolean ready = true;

				for (int index = 0; index < this.modelIds.length; ++index) {
					if (dummy == -1557443859) {
						throw new IllegalStateException();
					}

					if (!ClientUtils2.pendingItems.hasFile(this.modelIds[index], 0, -125534129)) {
						if (dummy == -1557443859) {
							throw new IllegalStateException();
						}

						ready = false;
					}
				}

				return ready;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.aa()");
		}
	}

	/**
	 * Same check as areModelsReady on this instance, with no dummy and no wrapping.
	 */
	public boolean isModelsReady() {
		if (this.modelIds == null) {
			return true;
		}
		boolean ready = true;

		for (int index = 0; index < this.modelIds.length; ++index) {
			if (!ClientUtils2.pendingItems.hasFile(this.modelIds[index], 0, -125534129)) {
				ready = false;
			}
		}

		return ready;
	}

	/**
	 * Identical to isModelsReady.
	 */
	public boolean isModelsReadyAlt() {
		if (this.modelIds == null) {
			return true;
		}
		boolean ready = true;

		for (int index = 0; index < this.modelIds.length; ++index) {
			if (!ClientUtils2.pendingItems.hasFile(this.modelIds[index], 0, -125534129)) {
				ready = false;
			}
		}

		return ready;
	}

	/**
	 * Loads each model id from ClientUtils2.pendingItems and merges the parts, then applies the
	 * recolor pairs before the retexture pairs. Returns null for null modelIds; an empty array
	 * gives a zero-part merged model.
	 */
	public static Model2 buildModelFrom(EntityDefinition def) {
		if (def.modelIds == null) {
			return null;
		}
		int length = def.modelIds.length;
		Model2[] parts = new Model2[length];

		for (int part = 0; part < def.modelIds.length; ++part) {
			parts[part] = Model2.load(ClientUtils2.pendingItems, def.modelIds[part], 0);
		}

		Model2 model;
		// A single part is used as is, not wrapped, so the recolor and retexture calls below act
		// on the object Model2.load returned.
		if (length == 1) {
			model = parts[0];
		} else {
			model = new Model2(parts, length);
		}

		int index;
		if (def.recolorFrom != null) {
			for (index = 0; index < def.recolorFrom.length; ++index) {
				// recolorTo is indexed by recolorFrom's index, which relies on opcode 40
				// allocating both arrays at one length.
				model.recolor(def.recolorFrom[index], def.recolorTo[index]);
			}
		}

		if (def.retextureFrom != null) {
			for (index = 0; index < def.retextureFrom.length; ++index) {
				WidgetUtil.replaceShortValue(model, def.retextureFrom[index], def.retextureTo[index]);
			}
		}

		return model;
	}

	/**
	 * Same build as buildModelFrom for this instance. Any dummy other than 1616456205 throws at
	 * the first guard reached. With an empty modelIds and no substitution pairs no guard is
	 * reached, and the zero-part model is returned. Errors are wrapped with tag ho.am().
	 */
	public Model2 buildModelChecked(int dummy) {
		try {
			if (this.modelIds == null) {
				if (dummy != 1616456205) {
					throw new IllegalStateException();
				}

				return null;
			} else {
				int length = this.modelIds.length;
				Model2[] parts = new Model2[length];

				for (int part = 0; part < this.modelIds.length; ++part) {
					if (dummy != 1616456205) {
						throw new IllegalStateException();
					}

					parts[part] = Model2.load(ClientUtils2.pendingItems, this.modelIds[part], 0);
				}

				Model2 model;
				if (length == 1) {
					if (dummy != 1616456205) {
						throw new IllegalStateException();
					}

					model = parts[0];
				} else {
					model = new Model2(parts, length);
				}

				int index;
				if (this.recolorFrom != null) {
					if (dummy != 1616456205) {
						throw new IllegalStateException();
					}

					for (index = 0; index < this.recolorFrom.length; ++index) {
						if (dummy != 1616456205) {
							throw new IllegalStateException();
						}

						model.recolor(this.recolorFrom[index], this.recolorTo[index]);
					}
				}

				if (this.retextureFrom != null) {
					if (dummy != 1616456205) {
						throw new IllegalStateException();
					}

					for (index = 0; index < this.retextureFrom.length; ++index) {
						if (dummy != 1616456205) {
							throw new IllegalStateException();
						}

						WidgetUtil.replaceShortValue(model, this.retextureFrom[index], this.retextureTo[index]);
					}
				}

				return model;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.am()");
		}
	}

	/**
	 * Same result as buildModelFrom, computed on this instance.
	 */
	public Model2 buildModel() {
		if (this.modelIds == null) {
			return null;
		}

		int length = this.modelIds.length;
		Model2[] parts = new Model2[length];

		for (int part = 0; part < this.modelIds.length; ++part) {
			parts[part] = Model2.load(ClientUtils2.pendingItems, this.modelIds[part], 0);
		}

		Model2 model;
		if (length == 1) {
			model = parts[0];
		} else {
			model = new Model2(parts, length);
		}

		int index;
		if (this.recolorFrom != null) {
			for (index = 0; index < this.recolorFrom.length; ++index) {
				model.recolor(this.recolorFrom[index], this.recolorTo[index]);
			}
		}

		if (this.retextureFrom != null) {
			for (index = 0; index < this.retextureFrom.length; ++index) {
				WidgetUtil.replaceShortValue(model, this.retextureFrom[index], this.retextureTo[index]);
			}
		}

		return model;
	}

	/**
	 * Same steps and result as buildModel.
	 */
	public Model2 buildModelDetached() {
		if (this.modelIds == null) {
			return null;
		} else {
			int length = this.modelIds.length;
			Model2[] parts = new Model2[length];

			for (int part = 0; part < this.modelIds.length; ++part) {
				parts[part] = Model2.load(ClientUtils2.pendingItems, this.modelIds[part], 0);
			}

			Model2 model;
			if (length == 1) {
				model = parts[0];
			} else {
				model = new Model2(parts, length);
			}

			int index;
			if (this.recolorFrom != null) {
				for (index = 0; index < this.recolorFrom.length; ++index) {
					model.recolor(this.recolorFrom[index], this.recolorTo[index]);
				}
			}

			if (this.retextureFrom != null) {
				for (index = 0; index < this.retextureFrom.length; ++index) {
					WidgetUtil.replaceShortValue(model, this.retextureFrom[index], this.retextureTo[index]);
				}
			}

			return model;
		}
	}

	/**
	 * Checks the five equipment slots and skips the -1 slots; for example, slots {-1, 12, -1, -1,
	 * 30} query only 12 and 30. Every query runs, even after a miss. The dummy must be above
	 * -1873412358, or the first iteration throws; errors are wrapped with tag ho.ah().
	 */
	public static boolean hasAllEquipModels(EntityDefinition def, int dummy) {
		if (Objects.isNull(def)) {
			return def.hasAllEquipModelsChecked(dummy);
		}
		boolean ready = true;

		try {
			for (int index = 0; index < 5; ++index) {
				if (dummy <= -1873412358) {
					throw new IllegalStateException();
				}

				if (-1 != def.equipModelIds[index] && !ClientUtils2.pendingItems.hasFile(def.equipModelIds[index], 0, -125534129)) {
					ready = false;
				}
			}

			return ready;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.ah()");
		}
	}

	/**
	 * Instance form of hasAllEquipModels, with the same guard and tag.
	 */
	public boolean hasAllEquipModelsChecked(int dummy) {
		boolean ready = true;

		try {
			for (int index = 0; index < 5; ++index) {
				if (dummy <= -1873412358) {
					throw new IllegalStateException();
				}

				if (-1 != this.equipModelIds[index] && !ClientUtils2.pendingItems.hasFile(this.equipModelIds[index], 0, -125534129)) {
					ready = false;
				}
			}

			return ready;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.ah()");
		}
	}

	/**
	 * Same slot check without the guard or the wrapping.
	 */
	public boolean hasAllEquipModelsSimple() {
		boolean ready = true;

		for (int index = 0; index < 5; ++index) {
			if (-1 != this.equipModelIds[index] && !ClientUtils2.pendingItems.hasFile(this.equipModelIds[index], 0, -125534129)) {
				ready = false;
			}
		}

		return ready;
	}

	/**
	 * Packs the non-empty slots into the front of parts in slot order, then always merges through
	 * new Model2(parts, count), even for one or zero parts. For example, slots {-1, 10, -1, 20,
	 * -1} load 10 into parts[0] and 20 into parts[1], with count 2. Recolor pairs, then retexture
	 * pairs, apply to the merged model.
	 */
	public static Model2 buildEquipModel(EntityDefinition def) {
		if (Objects.isNull(def)) {
			return def.buildEquipModelSimple();
		}

		Model2[] parts = new Model2[5];
		int count = 0;

		for (int slot = 0; slot < 5; ++slot) {
			if (-1 != def.equipModelIds[slot]) {
				// count, not slot, indexes parts, so the merged model sees no gaps.
				parts[count] = Model2.load(ClientUtils2.pendingItems, def.equipModelIds[slot], 0);
				++count;
			}
		}

		Model2 model = new Model2(parts, count);

		int index;
		if (def.recolorFrom != null) {
			for (index = 0; index < def.recolorFrom.length; ++index) {
				model.recolor(def.recolorFrom[index], def.recolorTo[index]);
			}
		}

		if (def.retextureFrom != null) {
			for (index = 0; index < def.retextureFrom.length; ++index) {
				WidgetUtil.replaceShortValue(model, def.retextureFrom[index], def.retextureTo[index]);
			}
		}

		return model;
	}

	/**
	 * Same build as buildEquipModel for this instance. Any dummy at or below 469846812 throws on
	 * the first slot, because that check runs before any slot is examined. Errors are wrapped with
	 * tag ho.ag().
	 */
	public Model2 buildEquipModelChecked(int dummy) {
		try {
			Model2[] parts = new Model2[5];
			int count = 0;

			int index;
			for (index = 0; index < 5; ++index) {
				if (dummy <= 469846812) {
					throw new IllegalStateException();
				}

				if (-1 != this.equipModelIds[index]) {
					if (dummy <= 469846812) {
						throw new IllegalStateException();
					}

					parts[count] = Model2.load(ClientUtils2.pendingItems, this.equipModelIds[index], 0);
					++count;
				}
			}

			Model2 model = new Model2(parts, count);

			if (this.recolorFrom != null) {
				if (dummy <= 469846812) {
					throw new IllegalStateException();
				}

				for (index = 0; index < this.recolorFrom.length; ++index) {
					if (dummy <= 469846812) {
						throw new IllegalStateException();
					}

					model.recolor(this.recolorFrom[index], this.recolorTo[index]);
				}
			}

			if (this.retextureFrom != null) {
				if (dummy <= 469846812) {
					throw new IllegalStateException();
				}

				for (index = 0; index < this.retextureFrom.length; ++index) {
					WidgetUtil.replaceShortValue(model, this.retextureFrom[index], this.retextureTo[index]);
				}
			}

			return model;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ho.ag()");
		}
	}

	/**
	 * Same result as buildEquipModel, computed on this instance.
	 */
	public Model2 buildEquipModelSimple() {
		Model2[] parts = new Model2[5];
		int count = 0;

		for (int slot = 0; slot < 5; ++slot) {
			if (-1 != this.equipModelIds[slot]) {
				parts[count] = Model2.load(ClientUtils2.pendingItems, this.equipModelIds[slot], 0);
				++count;
			}
		}

		Model2 model = new Model2(parts, count);

		int index;
		if (this.recolorFrom != null) {
			for (index = 0; index < this.recolorFrom.length; ++index) {
				model.recolor(this.recolorFrom[index], this.recolorTo[index]);
			}
		}

		if (this.retextureFrom != null) {
			for (index = 0; index < this.retextureFrom.length; ++index) {
				WidgetUtil.replaceShortValue(model, this.retextureFrom[index], this.retextureTo[index]);
			}
		}

		return model;
	}

	/**
	 * Same steps and result as buildEquipModelSimple.
	 */
	public Model2 buildEquipModelDetached() {
		Model2[] parts = new Model2[5];
		int count = 0;

		for (int slot = 0; slot < 5; ++slot) {
			if (-1 != this.equipModelIds[slot]) {
				parts[count] = Model2.load(ClientUtils2.pendingItems, this.equipModelIds[slot], 0);
				++count;
			}
		}

		Model2 model = new Model2(parts, count);

		int index;
		if (this.recolorFrom != null) {
			for (index = 0; index < this.recolorFrom.length; ++index) {
				model.recolor(this.recolorFrom[index], this.recolorTo[index]);
			}
		}

		if (this.retextureFrom != null) {
			for (index = 0; index < this.retextureFrom.length; ++index) {
				WidgetUtil.replaceShortValue(model, this.retextureFrom[index], this.retextureTo[index]);
			}
		}

		return model;
	}
}
