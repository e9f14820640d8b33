/**
 * Decodes definition records from archive group 32 into instances, then lazily loads the sprites
 * and animation renderers those records point to. A lookup such as getDefinition checks defCache
 * by id, fetches bytes on a miss, and runs an opcode loop (decodeLoop and its siblings, all routed
 * through decodeOpcodeAt) that fills fields until opcode 0. Sprite getters read one of four
 * model-id fields and share modelCache; animation getters read animationId, share animCache and
 * build through archiveLoader, which must be assigned first. getTransformed and its siblings pick
 * an entry of paramIndexes, filled by opcode 17 or 18, and load the definition it names. Static
 * helpers also handle script opcodes 1500 to 1505, queue a request for the worker thread and
 * convert a volume setting.
 */
public class ObjectDefinition2 extends LinkNode2 {
	static final int maxCacheSize = 512;
	public static final int noneFlag = 0;
	public static Archive2 archiveLoader;
	public static final int NO_VALUE = -1;
	static final int limit = 73;
	static int counter;
	/**
	 * Definitions keyed by id, up to 64 entries; shared by all four getDefinition variants, so
	 * whichever runs first for an id decides the cached instance the others return.
	 */
	public static LruCache defCache = new LruCache(64);
	/**
	 * Sprites keyed only by a model id, whichever field it came from, so a modelId and a
	 * headModelId with the same value share one cached sprite.
	 */
	public static LruCache modelCache = new LruCache(64);
	/**
	 * Animation renderers keyed by the id read from animationId; holds 20 entries.
	 */
	public static LruCache animCache = new LruCache(20);
	/**
	 * Filled by opcode 17 or 18 with count + 2 entries: count + 1 indexes read from the buffer,
	 * then a default in the last slot; 65535 is stored as -1. It stays null until one of those
	 * opcodes is decoded, and the transform lookups index it directly, so they need a definition
	 * that carried one.
	 */
	public int[] paramIndexes;
	/**
	 * Stored scaled: writes multiply the decoded value by one constant and reads multiply by
	 * another, and every read of this field uses the same read constant; new reads and writes must
	 * stay on those same constants or they will see a different number. The other int fields here
	 * follow the same pattern.
	 */
	int animationId = -576626079;
	public int modelScale = 858697873;
	public int costValue = -308727598;
	/**
	 * Model id read by getBodyModel, getIconModel, getMinimapModel and getSeqModel; a negative
	 * read value makes those getters return null.
	 */
	int modelId = 1788655;
	/**
	 * Model id read by getInventoryModel, loadModelFor, getLeftModel and getBaseModel.
	 */
	int headModelId = 1450812249;
	/**
	 * Model id read by getCursorModel, getRightModel, getBackModel and getFrontModel.
	 */
	int bodyModelId = -1531247821;
	/**
	 * Model id read by getHeadModel, getWornModel and getTrailModel.
	 */
	int wornModelId = -1105130957;
	public int weight = 0;
	public int ambient = 0;
	public int seqId = 640502283;
	/**
	 * Text set by opcode 8; expandText substitutes each "%1" in it.
	 */
	String name = "";
	public int zoom = 1691447873;
	public int stretch = 0;
	/**
	 * Read first by the transform lookups: when set, its value goes through
	 * ScriptOpcodes.lookupPacked to choose the paramIndexes slot; a decoded 65535 resets it to its
	 * initial stored value.
	 */
	int mainSetId = -534993751;
	/**
	 * Consulted only when mainSetId reads as -1; its value then indexes BitFields.packedBits to
	 * choose the slot.
	 */
	int altSetId = 1282779029;

	ObjectDefinition2() {
	}

	/**
	 * Static form of getInventoryModel: loads the sprite for headModelId, returning null when that
	 * id is negative. The id argument must equal -234045725 whenever a sprite is found, in cache
	 * or freshly loaded, or IllegalStateException is raised; a failed load returns null without
	 * checking it.
	 */
	public static Sprite loadModelFor(ObjectDefinition2 def, int id) {
		if(def == null) {
			def.getInventoryModel(id);
		}

		try {
			if(def.headModelId * 323586839 < 0) {
				return null;
			} else {
				// The cache key is the same read id used for the load below, so hits and misses
				// agree.
				Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(def.headModelId * 323586839));
				if(sprite != null) {
					if(id != -234045725) {
						throw new IllegalStateException();
					} else {
						return sprite;
					}
				} else {
					// Only a non-null sprite is cached, so a failed load is retried on the next
					// call.
					Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, def.headModelId * 323586839, 0, (byte)34);
					if(sprite1 != null) {
						if(id == -234045725) {
							modelCache.put(sprite1, (long)(def.headModelId * 323586839));
							return sprite1;
						} else {
							throw new IllegalStateException();
						}
					} else {
						return sprite1;
					}
				}
			}
		} catch (RuntimeException exception) {
			// Any RuntimeException, including the IllegalStateException above, is rethrown through
			// ExceptionWrapper.wrap tagged with a short method label.
			throw ExceptionWrapper.wrap(exception, "ih.aa(" + ')');
		}
	}

	/**
	 * Returns the cached definition for id or builds one: fetches the record from group 32 of the
	 * shared archive, decodes it if present, and caches the result. An absent record still yields
	 * and caches a default-valued definition, so a missing id is not fetched again while it stays
	 * in the cache.
	 */
	public static ObjectDefinition2 getDefinition(int id) {
		ObjectDefinition2 def = (ObjectDefinition2)LruCache.get(defCache, (long)id);
		if(def != null) {
			return def;
		} else {
			// Group 32 holds these definitions; the id selects the file within it.
			byte[] data = Archive2.fetch(OrderComparator.sharedPool, 32, id, -138984167);
			def = new ObjectDefinition2();
			if(data != null) {
				def.decodeLoop(new Buffer2(data), 545992622);
			}

			// Cached whether or not data was found.
			defCache.put(def, (long)id);
			return def;
		}
	}

	/**
	 * Pushes one value of a widget onto the script stack for opcodes 1500 to 1505 and returns 1;
	 * any other opcode returns 2 without touching the stack. For every handled opcode, and
	 * whenever primary is true, b must be negative or IllegalStateException is thrown.
	 */
	static int handleVarOp(int opcode, ScriptData script, boolean primary, byte b) {
		try {
			Widget widget;
			// primary selects the widget held by LinearSegment.sharedCache, otherwise the one held
			// by CanonicalHuffman.sharedCache.
			if(primary) {
				if(b >= 0) {
					throw new IllegalStateException();
				}

				widget = LinearSegment.sharedCache;
			} else {
				widget = CanonicalHuffman.sharedCache;
			}

			// Each opcode pushes one widget value onto the script stack
			if(1500 == opcode) {
				if(b >= 0) {
					throw new IllegalStateException();
				} else {
					// The stack pointer field is adjusted by a fixed step first, and the slot
					// written is its scaled value minus one; every push below uses the same step
					// and factor, so they must change together.
					ScriptStack.stack[(ScriptStack.stackPointer -= 1071324675) * -1023999147 - 1] = widget.valueA * 1720170959;
					return 1;
				}
			} else if(opcode == 1501) {
				if(b >= 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.stack[(ScriptStack.stackPointer -= 1071324675) * -1023999147 - 1] = widget.valueB * -314541625;
					return 1;
				}
			} else if(opcode == 1502) {
				if(b >= 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.stack[(ScriptStack.stackPointer -= 1071324675) * -1023999147 - 1] = widget.valueC * -1805166981;
					return 1;
				}
			} else if(1503 == opcode) {
				if(b >= 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.stack[(ScriptStack.stackPointer -= 1071324675) * -1023999147 - 1] = widget.valueD * -2133353239;
					return 1;
				}
			} else if(1504 == opcode) {
				if(b >= 0) {
					throw new IllegalStateException();
				} else {
					// b is already known negative here, so this pushes 1 when the widget flag is
					// set and 0 otherwise.
					ScriptStack.stack[(ScriptStack.stackPointer -= 1071324675) * -1023999147 - 1] = widget.flag?(b < 0?1:0):0;
					return 1;
				}
			} else if(1505 == opcode) {
				if(b >= 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.stack[(ScriptStack.stackPointer -= 1071324675) * -1023999147 - 1] = widget.valueE * -795816131;
					return 1;
				}
			} else {
				// 2 tells the caller the opcode was not one of 1500 to 1505.
				return 2;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ih.ae(" + ')');
		}
	}

	/**
	 * Same lookup as getDefinition, sharing defCache; only the value passed to decodeLoop differs,
	 * and decodeLoop does not pass it on.
	 */
	public static ObjectDefinition2 getDefinitionCopy(int id) {
		ObjectDefinition2 def = (ObjectDefinition2)LruCache.get(defCache, (long)id);
		if(def != null) {
			return def;
		} else {
			byte[] data = Archive2.fetch(OrderComparator.sharedPool, 32, id, -138984167);
			def = new ObjectDefinition2();
			if(data != null) {
				def.decodeLoop(new Buffer2(data), 738603872);
			}

			defCache.put(def, (long)id);
			return def;
		}
	}

	/**
	 * Queues a request of kind 0 carrying id as key, the data bytes and the target store, then
	 * starts the worker thread.
	 */
	static void queueMessage(int id, byte[] data, BlockStore store, int flag) {
		try {
			PendingRequest request = new PendingRequest();
			request.kind = 0;
			request.key = id;
			request.data = data;
			request.store = store;
			// Enqueueing holds the lock on the queue object, so this insertion is serialized with
			// any other code that synchronizes on it.
			synchronized(RequestWorker.requests) {
				RequestQueue.enqueue(RequestWorker.requests, request);
			}

			// Started after the enqueue, so the request is already queued when the worker starts.
			Token.startWorkerThread(-1511025467);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ih.ap(" + ')');
		}
	}

	/**
	 * Same lookup as getDefinition under another name; it keys by definition id, not by any model
	 * field.
	 */
	public static ObjectDefinition2 getDefinitionByModel(int id) {
		ObjectDefinition2 def = (ObjectDefinition2)LruCache.get(defCache, (long)id);
		if(def != null) {
			return def;
		} else {
			byte[] data = Archive2.fetch(OrderComparator.sharedPool, 32, id, -138984167);
			def = new ObjectDefinition2();
			if(data != null) {
				def.decodeLoop(new Buffer2(data), 786450323);
			}

			defCache.put(def, (long)id);
			return def;
		}
	}

	/**
	 * Same lookup as getDefinition, sharing defCache keyed by id.
	 */
	public static ObjectDefinition2 getDefinitionById(int id) {
		ObjectDefinition2 def = (ObjectDefinition2)LruCache.get(defCache, (long)id);
		if(def != null) {
			return def;
		} else {
			byte[] data = Archive2.fetch(OrderComparator.sharedPool, 32, id, -138984167);
			def = new ObjectDefinition2();
			if(data != null) {
				def.decodeLoop(new Buffer2(data), -457011672);
			}

			defCache.put(def, (long)id);
			return def;
		}
	}

	/**
	 * For a non-null session this returns null without calling anything on it.
	 */
	public static String[] getSessionNames(ComponentRef session) {
		if(session == null)
			session.getSession();
		return null;
	}

	/**
	 * Static decoder: reads one unsigned-byte opcode at a time and hands it to decodeOpcodeAt
	 * until opcode 0, which ends the record; the 0 byte is consumed.
	 */
	public static void decodeAll(ObjectDefinition2 def, Buffer2 buf) {
		if(def == null) {
			def.getMinimapModel();
		}

		while(true) {
			int opcode = Buffer2.readUnsignedByte(buf, (byte) 29);
			if(opcode == 0) {
				return;
			}

			def.decodeOpcodeAt(buf, opcode, -584627727);
		}
	}

	/**
	 * Converts the volume scale from user settings into a number: with scale s, round =
	 * Math.round((s - 0.5) * 200) and the result is 100 - round. For s = 1, round is 100 and the
	 * result 0; for s = 0, round is -100 and the result 200.
	 */
	static final int getMusicVolume(int id) {
		int round;
		try {
			round = Math.round(((float)UserSettings.readVolumeScale(Level2.settings, (byte) 37) - 0.5F) * 200.0F);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ih.nj(" + ')');
		}
		// The subtraction sits outside the try, so only the settings read and rounding are
		// wrapped.
		return 100 - round;
	}

	/**
	 * Resolves the definition this one maps to under current state: picks a slot, reads the id at
	 * that slot of paramIndexes, and loads it through UserSettings.loadDefinition, or returns null
	 * when that id is -1.
	 */
	public static ObjectDefinition2 getChildDefinition(ObjectDefinition2 def) {
		if(def == null) {
			def.getCost();
		}

		int slot;
		// mainSetId takes precedence and is resolved by ScriptOpcodes.lookupPacked. Only if it
		// reads -1 does altSetId index BitFields.packedBits; with neither set, slot is -1.
		if(-1 != def.mainSetId * -217857945) {
			slot = ScriptOpcodes.lookupPacked(def.mainSetId * -217857945, -51383257);
		} else if(def.altSetId * 105354307 != -1) {
			slot = BitFields.packedBits[def.altSetId * 105354307];
		} else {
			slot = -1;
		}

		int i;
		// Valid slots are 0 to length - 2; anything else, including -1, falls back to the last
		// entry, the default. Example: with count = 2 the array has 4 entries; slot 1 reads entry
		// 1, while slot 3 or -1 reads entry 3, which is -1 after opcode 17.
		if(slot >= 0 && slot < def.paramIndexes.length - 1) {
			i = def.paramIndexes[slot];
		} else {
			i = def.paramIndexes[def.paramIndexes.length - 1];
		}

		// -1 marks no mapping, from a stored 65535 or the opcode 17 default.
		if(i != -1) {
			return UserSettings.loadDefinition(i, (byte) 2);
		} else {
			return null;
		}
	}

	/**
	 * Static decoder for one opcode into def. Smart ids for 1 and 3 to 6, a medium for 2, signed
	 * shorts for 7, 10 and 13, a C string for 8, unsigned shorts for 9 and 14, an unsigned byte
	 * for 12. Any opcode not listed reads nothing.
	 */
	public static void decodeOpcode(ObjectDefinition2 def, Buffer2 buf, int opcode) {
		if(def == null) {
			def.getDescAnim();
		}

		if(1 == opcode) {
			def.animationId = buf.readUnsignedSmart(-396948879) * 576626079;
		} else if(2 == opcode) {
			def.modelScale = buf.readMedium((byte) 30) * 1003573103;
		} else if(opcode == 3) {
			def.modelId = buf.readUnsignedSmart(174167439) * -1788655;
		} else if(4 == opcode) {
			def.bodyModelId = buf.readUnsignedSmart(321923901) * 1531247821;
		} else if(opcode == 5) {
			def.headModelId = buf.readUnsignedSmart(-1155432179) * -1450812249;
		} else if(6 == opcode) {
			def.wornModelId = buf.readUnsignedSmart(524070699) * 1105130957;
		} else if(7 == opcode) {
			def.weight = buf.readShort(1048826004) * -1055407831;
		} else if(opcode == 8) {
			def.name = buf.readCString(1996720057);
		} else if(9 == opcode) {
			def.costValue = buf.readUnsignedShort(-1906545563) * -1661040637;
		} else if(10 == opcode) {
			def.ambient = buf.readShort(1932235793) * -1248359115;
		} else if(11 == opcode) {
			// Sets seqId without consuming bytes.
			def.seqId = 0;
		} else if(12 == opcode) {
			def.zoom = Buffer2.readUnsignedByte(buf, (byte) 25) * -1691447873;
		} else if(13 == opcode) {
			def.stretch = buf.readShort(1277323473) * 1070206099;
		} else if(14 == opcode) {
			def.seqId = buf.readUnsignedShort(-980176237) * -640502283;
		} else if(17 == opcode || opcode == 18) {
			def.mainSetId = buf.readUnsignedShort(633182925) * 534993751;
			// 65535 means unset, so the field returns to its initial stored value.
			if(def.mainSetId * -217857945 == 65535) {
				def.mainSetId = -534993751;
			}

			def.altSetId = buf.readUnsignedShort(620134534) * -1282779029;
			if(def.altSetId * 105354307 == 65535) {
				def.altSetId = 1282779029;
			}

			int defaultIndex;
			if(18 == opcode) {
				defaultIndex = buf.readUnsignedShort(-1420021253);
				if(defaultIndex == '\uffff') {
					defaultIndex = -1;
				}
			} else {
				defaultIndex = -1;
			}

			int count = Buffer2.readUnsignedByte(buf, (byte) 10);
			// Two more slots than count: indexes 0 to count are read below and count + 1 holds the
			// default. Example: count = 0 allocates 2 entries, one read and one default.
			def.paramIndexes = new int[count + 2];

			for(int i1 = 0; i1 <= count; ++i1) {
				def.paramIndexes[i1] = buf.readUnsignedShort(-2104072371);
				if(def.paramIndexes[i1] == '\uffff') {
					def.paramIndexes[i1] = -1;
				}
			}

			// The default sits last so the lookups can fall back to paramIndexes[length - 1].
			def.paramIndexes[count + 1] = defaultIndex;
		}

	}

	/**
	 * Same resolution as getChildDefinition: slot from mainSetId, then altSetId, then the default
	 * entry, and -1 gives null.
	 */
	public static ObjectDefinition2 getSwitchDefinition(ObjectDefinition2 def) {
		if(def == null) {
			return def.getTransformed();
		}

		int slot;
		if(-1 != def.mainSetId * -217857945) {
			slot = ScriptOpcodes.lookupPacked(def.mainSetId * -217857945, -51383257);
		} else if(def.altSetId * 105354307 != -1) {
			slot = BitFields.packedBits[def.altSetId * 105354307];
		} else {
			slot = -1;
		}

		int i;
		if(slot >= 0 && slot < def.paramIndexes.length - 1) {
			i = def.paramIndexes[slot];
		} else {
			i = def.paramIndexes[def.paramIndexes.length - 1];
		}

		if(i != -1) {
			return UserSettings.loadDefinition(i, (byte) 2);
		} else {
			return null;
		}
	}

	/**
	 * Static form of getAnimationSeq: returns the renderer for def.animationId, building and
	 * caching it on a miss. b must be above 40 whenever the id is -1, a cached renderer exists, or
	 * the build succeeds; otherwise IllegalStateException is thrown. A failed build returns null
	 * without checking b.
	 */
	public static ClippedRenderer getAnimation(ObjectDefinition2 def, byte b) {
		if(def == null) {
			return def.getAnimationSeq(b);
		}

		try {
			if(-1 == def.animationId * -1041678753) {
				if(b > 40) {
					return null;
				}

				throw new IllegalStateException();
			}

			ClippedRenderer renderer = (ClippedRenderer)LruCache.get(animCache, (long)(def.animationId * -1041678753));
			if(renderer != null) {
				if(b > 40) {
					return renderer;
				}

				throw new IllegalStateException();
			}

			// Built from IndexedQueueIterator.iterState and archiveLoader with the animation id;
			// only a non-null result is cached.
			ClippedRenderer renderer1 = ResourceBuilder.buildFromCache(IndexedQueueIterator.iterState, archiveLoader, def.animationId * -1041678753, 0, (byte) 1);
			if(renderer1 != null) {
				if(b > 40) {
					animCache.put(renderer1, (long)(def.animationId * -1041678753));
					return renderer1;
				}

				throw new IllegalStateException();
			}

			return renderer1;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.ag(" + ')');
		}
	}

	/**
	 * Static form of getMinimapModel: returns the sprite for def.modelId, null when that id is
	 * negative, loading and caching it on a miss.
	 */
	public static Sprite getIconModel(ObjectDefinition2 def) {
		if(def == null) {
			def.getWornModel();
		}

		if(def.modelId * -1777542159 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(def.modelId * -1777542159));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, def.modelId * -1777542159, 0, (byte) 74);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(def.modelId * -1777542159));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Loads the sprite for wornModelId, not headModelId. id must be 1925709809 on every path
	 * except a failed load, including the null return for a negative id; a failed load returns
	 * null unchecked.
	 */
	public Sprite getHeadModel(int id) {
		try {
			if(this.wornModelId * 1359412997 < 0) {
				if(id != 1925709809) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(this.wornModelId * 1359412997));
				if(sprite != null) {
					if(id != 1925709809) {
						throw new IllegalStateException();
					} else {
						return sprite;
					}
				} else {
					Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, this.wornModelId * 1359412997, 0, (byte) 59);
					if(sprite1 != null) {
						if(id == 1925709809) {
							modelCache.put(sprite1, (long)(this.wornModelId * 1359412997));
							return sprite1;
						} else {
							throw new IllegalStateException();
						}
					} else {
						return sprite1;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.ah(" + ')');
		}
	}

	/**
	 * Loads the sprite for modelId. b is only checked when modelId is negative: 30 throws,
	 * anything else returns null.
	 */
	public Sprite getBodyModel(byte b) {
		try {
			if(this.modelId * -1777542159 < 0) {
				if(b == 30) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(this.modelId * -1777542159));
				if(sprite != null) {
					return sprite;
				} else {
					Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, this.modelId * -1777542159, 0, (byte) 117);
					if(sprite1 != null) {
						modelCache.put(sprite1, (long)(this.modelId * -1777542159));
					}

					return sprite1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.ac(" + ')');
		}
	}

	/**
	 * Decodes one opcode into this instance with the same layout as decodeOpcode; any unlisted
	 * opcode reads nothing.
	 */
	void decodeField(Buffer2 buf, int opcode) {
		if(1 == opcode) {
			this.animationId = buf.readUnsignedSmart(-87329824) * 576626079;
		} else if(2 == opcode) {
			this.modelScale = buf.readMedium((byte) 43) * 1003573103;
		} else if(opcode == 3) {
			this.modelId = buf.readUnsignedSmart(-1357706700) * -1788655;
		} else if(4 == opcode) {
			this.bodyModelId = buf.readUnsignedSmart(291560588) * 1531247821;
		} else if(opcode == 5) {
			this.headModelId = buf.readUnsignedSmart(-1195141470) * -1450812249;
		} else if(6 == opcode) {
			this.wornModelId = buf.readUnsignedSmart(-1266360096) * 1105130957;
		} else if(7 == opcode) {
			this.weight = buf.readShort(1051383415) * -1055407831;
		} else if(opcode == 8) {
			this.name = buf.readCString(130578670);
		} else if(9 == opcode) {
			this.costValue = buf.readUnsignedShort(-1251564195) * -1661040637;
		} else if(10 == opcode) {
			this.ambient = buf.readShort(782192569) * -1248359115;
		} else if(11 == opcode) {
			this.seqId = 0;
		} else if(12 == opcode) {
			this.zoom = Buffer2.readUnsignedByte(buf, (byte) 42) * -1691447873;
		} else if(13 == opcode) {
			this.stretch = buf.readShort(-646200044) * 1070206099;
		} else if(14 == opcode) {
			this.seqId = buf.readUnsignedShort(-436667377) * -640502283;
		} else if(17 == opcode || opcode == 18) {
			this.mainSetId = buf.readUnsignedShort(-144660330) * 534993751;
			if(this.mainSetId * -217857945 == 65535) {
				this.mainSetId = -534993751;
			}

			this.altSetId = buf.readUnsignedShort(-595761835) * -1282779029;
			if(this.altSetId * 105354307 == 65535) {
				this.altSetId = 1282779029;
			}

			int defaultIndex;
			if(18 == opcode) {
				defaultIndex = buf.readUnsignedShort(1125669399);
				if(defaultIndex == '\uffff') {
					defaultIndex = -1;
				}
			} else {
				defaultIndex = -1;
			}

			int count = Buffer2.readUnsignedByte(buf, (byte) 35);
			this.paramIndexes = new int[count + 2];

			for(int i1 = 0; i1 <= count; ++i1) {
				this.paramIndexes[i1] = buf.readUnsignedShort(-1483444200);
				if(this.paramIndexes[i1] == '\uffff') {
					this.paramIndexes[i1] = -1;
				}
			}

			this.paramIndexes[count + 1] = defaultIndex;
		}

	}

	/**
	 * Instance form of the static getAnimation, with the same checks on b.
	 */
	public ClippedRenderer getAnimationSeq(byte b) {
		try {
			if(-1 == animationId * -1041678753) {
				if(b > 40) {
					return null;
				}

				throw new IllegalStateException();
			}

			ClippedRenderer renderer = (ClippedRenderer)LruCache.get(animCache, (long)(animationId * -1041678753));
			if(renderer != null) {
				if(b > 40) {
					return renderer;
				}

				throw new IllegalStateException();
			}

			ClippedRenderer renderer1 = ResourceBuilder.buildFromCache(IndexedQueueIterator.iterState, archiveLoader, animationId * -1041678753, 0, (byte) 1);
			if(renderer1 != null) {
				if(b > 40) {
					animCache.put(renderer1, (long)(animationId * -1041678753));
					return renderer1;
				}

				throw new IllegalStateException();
			}

			return renderer1;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.ag(" + ')');
		}
	}

	/**
	 * Loads the headModelId sprite through modelCache; i must equal -234045725 whenever a sprite
	 * is returned, else IllegalStateException. A negative id or a failed load returns null.
	 */
	public Sprite getInventoryModel(int i) {
		try {
			if(headModelId * 323586839 < 0) {
				return null;
			} else {
				Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(headModelId * 323586839));
				if(sprite != null) {
					if(i != -234045725) {
						throw new IllegalStateException();
					} else {
						return sprite;
					}
				} else {
					Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, headModelId * 323586839, 0, (byte) 34);
					if(sprite1 != null) {
						if(i == -234045725) {
							modelCache.put(sprite1, (long)(headModelId * 323586839));
							return sprite1;
						} else {
							throw new IllegalStateException();
						}
					} else {
						return sprite1;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.aa(" + ')');
		}
	}

	/**
	 * Same resolution as getTransformed, with checks on i: every branch through mainSetId,
	 * altSetId, a non-negative slot or a result other than -1 needs i below -654684761, otherwise
	 * IllegalStateException. With neither set id and a -1 default, it returns null without
	 * checking i.
	 */
	public final ObjectDefinition2 getModelIndex(int i) {
		try {
			int slot;
			if(-1 != mainSetId * -217857945) {
				if(i >= -654684761) {
					throw new IllegalStateException();
				}

				slot = ScriptOpcodes.lookupPacked(mainSetId * -217857945, -51383257);
			} else if(altSetId * 105354307 != -1) {
				if(i >= -654684761) {
					throw new IllegalStateException();
				}

				slot = BitFields.packedBits[altSetId * 105354307];
			} else {
				slot = -1;
			}

			int i1;
			if(slot >= 0) {
				if(i >= -654684761) {
					throw new IllegalStateException();
				}

				if(slot < paramIndexes.length - 1) {
					i1 = paramIndexes[slot];
				} else {
					if(i >= -654684761) {
						throw new IllegalStateException();
					}

					i1 = paramIndexes[paramIndexes.length - 1];
				}
			} else {
				// A negative slot goes straight to the default entry.
				i1 = paramIndexes[paramIndexes.length - 1];
			}

			if(i1 != -1) {
				if(i >= -654684761) {
					throw new IllegalStateException();
				} else {
					return UserSettings.loadDefinition(i1, (byte) 2);
				}
			} else {
				return null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.ai(" + ')');
		}
	}

	/**
	 * Main decode loop called by the getDefinition variants: reads opcodes until 0, handing each
	 * to decodeOpcodeAt; exceptions are wrapped with a label.
	 */
	void decodeLoop(Buffer2 buf, int i) {
		try {
			// Opcode 0 terminates the definition
			while(true) {
				int opcode = Buffer2.readUnsignedByte(buf, (byte) 88);
				if(opcode == 0) {
					return;
				}

				decodeOpcodeAt(buf, opcode, 762285835);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.aj(" + ')');
		}
	}

	/**
	 * Same opcode loop as decodeLoop, without the exception wrapping.
	 */
	void decodeAllFlat(Buffer2 buf) {
		while(true) {
			int opcode = Buffer2.readUnsignedByte(buf, (byte) -66);
			if(opcode == 0) {
				break;
			}

			this.decodeOpcodeAt(buf, opcode, -1578237538);
		}
	}

	/**
	 * Returns name with each "%1" replaced by i formatted through UrlResource.formatInt. Each pass
	 * replaces the first remaining occurrence and searches again from the start. Example: "Cost %1
	 * or %1" with i = 5 gives "Cost " + formatInt(5) + " or " + formatInt(5).
	 */
	public String expandText(int i, int i1) {
		try {
			String text = this.name;

			// Replace every "%1" placeholder with the formatted value
			while(true) {
				int indexOf = text.indexOf("%1");
				if(indexOf < 0) {
					return text;
				}

				String s = text.substring(0, indexOf);
				String s1 = UrlResource.formatInt(i, false, 916915443);
				// Skips the two characters of "%1" so the rest of the text follows the formatted
				// value.
				indexOf += 2;
				text = s + s1 + text.substring(indexOf);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.al(" + ')');
		}
	}

	/**
	 * Loads the bodyModelId sprite. b equal to 2 throws on the negative-id path, on a cache hit
	 * and on a successful load; a failed load returns null unchecked.
	 */
	public Sprite getCursorModel(byte b) {
		try {
			if(bodyModelId * 2068008965 < 0) {
				if(b == 2) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(bodyModelId * 2068008965));
				if(sprite != null) {
					if(b == 2) {
						throw new IllegalStateException();
					} else {
						return sprite;
					}
				} else {
					Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, bodyModelId * 2068008965, 0, (byte) 109);
					if(sprite1 != null) {
						if(b == 2) {
							throw new IllegalStateException();
						}

						modelCache.put(sprite1, (long)(bodyModelId * 2068008965));
					}

					return sprite1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.am(" + ')');
		}
	}

	/**
	 * Central opcode decoder used by all the loops. When i1 is -160661457, some opcodes throw
	 * IllegalStateException and others (6, 7, 12, and a 65535 main set id) return early; callers
	 * here pass other values, so the normal path decodes as decodeOpcode does.
	 */
	void decodeOpcodeAt(Buffer2 buf, int opcode, int i1) {
		try {
			if(1 == opcode) {
				if(i1 == -160661457) {
					throw new IllegalStateException();
				}

				this.animationId = buf.readUnsignedSmart(-1287984666) * 576626079;
			} else if(2 == opcode) {
				this.modelScale = buf.readMedium((byte) 32) * 1003573103;
			} else if(opcode == 3) {
				if(i1 == -160661457) {
					throw new IllegalStateException();
				}

				this.modelId = buf.readUnsignedSmart(235449721) * -1788655;
			} else if(4 == opcode) {
				this.bodyModelId = buf.readUnsignedSmart(-420439990) * 1531247821;
			} else if(opcode == 5) {
				this.headModelId = buf.readUnsignedSmart(-480759210) * -1450812249;
			} else if(6 == opcode) {
				if(i1 == -160661457) {
					return;
				}

				this.wornModelId = buf.readUnsignedSmart(-1809980195) * 1105130957;
			} else if(7 == opcode) {
				if(i1 == -160661457) {
					return;
				}

				this.weight = buf.readShort(773728828) * -1055407831;
			} else if(opcode == 8) {
				this.name = buf.readCString(1034501078);
			} else if(9 == opcode) {
				this.costValue = buf.readUnsignedShort(-1037658852) * -1661040637;
			} else if(10 == opcode) {
				this.ambient = buf.readShort(1915019035) * -1248359115;
			} else if(11 == opcode) {
				if(i1 == -160661457) {
					throw new IllegalStateException();
				}

				this.seqId = 0;
			} else if(12 == opcode) {
				if(i1 == -160661457) {
					return;
				}

				this.zoom = Buffer2.readUnsignedByte(buf, (byte) 90) * -1691447873;
			} else if(13 == opcode) {
				if(i1 == -160661457) {
					throw new IllegalStateException();
				}

				this.stretch = buf.readShort(121110556) * 1070206099;
			} else if(14 == opcode) {
				this.seqId = buf.readUnsignedShort(196456591) * -640502283;
			} else {
				// Opcodes 15, 16 and anything above 18 return here without reading; 17 and 18 both
				// fall through to the shared set parsing.
				if(17 != opcode) {
					if(i1 == -160661457) {
						throw new IllegalStateException();
					}

					if(opcode != 18) {
						return;
					}

					if(i1 == -160661457) {
						throw new IllegalStateException();
					}
				}

				this.mainSetId = buf.readUnsignedShort(-227349262) * 534993751;
				// 65535 means unset and restores the field's initial stored value.
				if(this.mainSetId * -217857945 == 65535) {
					if(i1 == -160661457) {
						return;
					}

					this.mainSetId = -534993751;
				}

				this.altSetId = buf.readUnsignedShort(273591317) * -1282779029;
				if(this.altSetId * 105354307 == 65535) {
					if(i1 == -160661457) {
						throw new IllegalStateException();
					}

					this.altSetId = 1282779029;
				}

				int defaultIndex;
				if(18 == opcode) {
					if(i1 == -160661457) {
						throw new IllegalStateException();
					}

					defaultIndex = buf.readUnsignedShort(1401475584);
					if(defaultIndex == '\uffff') {
						if(i1 == -160661457) {
							throw new IllegalStateException();
						}

						defaultIndex = -1;
					}
				} else {
					defaultIndex = -1;
				}

				int count = Buffer2.readUnsignedByte(buf, (byte) 1);
				this.paramIndexes = new int[count + 2];

				// Reads count + 1 indexes into slots 0 to count; the default goes into count + 1
				// afterwards.
				for(int i2 = 0; i2 <= count; ++i2) {
					if(i1 == -160661457) {
						throw new IllegalStateException();
					}

					this.paramIndexes[i2] = buf.readUnsignedShort(2053772703);
					if(this.paramIndexes[i2] == '\uffff') {
						if(i1 == -160661457) {
							throw new IllegalStateException();
						}

						this.paramIndexes[i2] = -1;
					}
				}

				this.paramIndexes[count + 1] = defaultIndex;
			}

		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ih.an(" + ')');
		}
	}

	/**
	 * Resolves the mapped definition: slot from mainSetId via ScriptOpcodes.lookupPacked, else
	 * altSetId via BitFields.packedBits, else -1; an in-range slot reads paramIndexes[slot],
	 * anything else the last (default) entry; -1 gives null, other ids go to
	 * UserSettings.loadDefinition.
	 */
	public final ObjectDefinition2 getTransformed() {
		int slot;
		if(-1 != mainSetId * -217857945) {
		    slot = ScriptOpcodes.lookupPacked(mainSetId * -217857945, -51383257);
		} else if(altSetId * 105354307 != -1) {
		    slot = BitFields.packedBits[altSetId * 105354307];
		} else {
		    slot = -1;
		}

		int i;
		if(slot >= 0 && slot < paramIndexes.length - 1) {
		    i = paramIndexes[slot];
		} else {
		    i = paramIndexes[paramIndexes.length - 1];
		}

		if(i != -1) {
		    return UserSettings.loadDefinition(i, (byte) 2);
		} else {
		    return null;
		}
	}

	/**
	 * Loads the modelId sprite, null for a negative id; only a non-null result enters modelCache,
	 * so failures are retried.
	 */
	public Sprite getMinimapModel() {
		if(modelId * -1777542159 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(modelId * -1777542159));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, modelId * -1777542159, 0, (byte) 107);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(modelId * -1777542159));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Same resolution as getTransformed.
	 */
	public final ObjectDefinition2 getOverrideDefinition() {
		int slot;
		if(-1 != mainSetId * -217857945) {
		    slot = ScriptOpcodes.lookupPacked(mainSetId * -217857945, -51383257);
		} else if(altSetId * 105354307 != -1) {
		    slot = BitFields.packedBits[altSetId * 105354307];
		} else {
		    slot = -1;
		}

		int i;
		if(slot >= 0 && slot < paramIndexes.length - 1) {
		    i = paramIndexes[slot];
		} else {
		    i = paramIndexes[paramIndexes.length - 1];
		}

		if(i != -1) {
			return UserSettings.loadDefinition(i, (byte) 2);
		} else {
			return null;
		}
	}

	/**
	 * Same single-opcode layout as decodeField.
	 */
	void decodeOpcodeField(Buffer2 buf, int opcode) {
		if(1 == opcode) {
			this.animationId = buf.readUnsignedSmart(-619906862) * 576626079;
		} else if(2 == opcode) {
			this.modelScale = buf.readMedium((byte) 61) * 1003573103;
		} else if(opcode == 3) {
			this.modelId = buf.readUnsignedSmart(328376527) * -1788655;
		} else if(4 == opcode) {
			this.bodyModelId = buf.readUnsignedSmart(-1639747783) * 1531247821;
		} else if(opcode == 5) {
			this.headModelId = buf.readUnsignedSmart(-1445092997) * -1450812249;
		} else if(6 == opcode) {
			this.wornModelId = buf.readUnsignedSmart(-1656673392) * 1105130957;
		} else if(7 == opcode) {
			this.weight = buf.readShort(1722093477) * -1055407831;
		} else if(opcode == 8) {
			this.name = buf.readCString(1911697542);
		} else if(9 == opcode) {
			this.costValue = buf.readUnsignedShort(-730233178) * -1661040637;
		} else if(10 == opcode) {
			this.ambient = buf.readShort(816011811) * -1248359115;
		} else if(11 == opcode) {
			this.seqId = 0;
		} else if(12 == opcode) {
			this.zoom = Buffer2.readUnsignedByte(buf, (byte) -53) * -1691447873;
		} else if(13 == opcode) {
			this.stretch = buf.readShort(-813784279) * 1070206099;
		} else if(14 == opcode) {
			this.seqId = buf.readUnsignedShort(755688914) * -640502283;
		} else if(17 == opcode || opcode == 18) {
			this.mainSetId = buf.readUnsignedShort(1298634228) * 534993751;
			if(this.mainSetId * -217857945 == 65535) {
				this.mainSetId = -534993751;
			}

			this.altSetId = buf.readUnsignedShort(-1129761907) * -1282779029;
			if(this.altSetId * 105354307 == 65535) {
				this.altSetId = 1282779029;
			}

			int defaultIndex;
			if(18 == opcode) {
				defaultIndex = buf.readUnsignedShort(-423645140);
				if(defaultIndex == 65535) {
					defaultIndex = -1;
				}
			} else {
				defaultIndex = -1;
			}

			int count = Buffer2.readUnsignedByte(buf, (byte) -53);
			this.paramIndexes = new int[count + 2];

			for(int i1 = 0; i1 <= count; ++i1) {
				this.paramIndexes[i1] = buf.readUnsignedShort(-1785957897);
				if(this.paramIndexes[i1] == '\uffff') {
					this.paramIndexes[i1] = -1;
				}
			}

			this.paramIndexes[count + 1] = defaultIndex;
		}

	}

	/**
	 * Same resolution as getTransformed.
	 */
	public final ObjectDefinition2 getAltDefinition() {
		int slot;
		if(-1 != mainSetId * -217857945) {
		    slot = ScriptOpcodes.lookupPacked(mainSetId * -217857945, -51383257);
		} else if(altSetId * 105354307 != -1) {
		    slot = BitFields.packedBits[altSetId * 105354307];
		} else {
		    slot = -1;
		}

		int i;
		if(slot >= 0 && slot < paramIndexes.length - 1) {
		    i = paramIndexes[slot];
		} else {
		    i = paramIndexes[paramIndexes.length - 1];
		}

		if(i != -1) {
			return UserSettings.loadDefinition(i, (byte) 2);
		} else {
			return null;
		}
	}

	/**
	 * Same modelId sprite lookup as getMinimapModel.
	 */
	public Sprite getSeqModel() {
		if(modelId * -1777542159 < 0) {
		    return null;
		} else {
		    Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(modelId * -1777542159));
		    if(sprite != null) {
		        return sprite;
		    } else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, modelId * -1777542159, 0, (byte) 12);
				if(sprite1 != null) {
				    modelCache.put(sprite1, (long)(modelId * -1777542159));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Same opcode loop as decodeLoop, ending at opcode 0.
	 */
	void decodeRemaining(Buffer2 buf) {
		while(true) {
			int opcode = Buffer2.readUnsignedByte(buf, (byte) 48);
			if(opcode == 0) {
				return;
			}

			decodeOpcodeAt(buf, opcode, -304005623);
		}
	}

	/**
	 * Loads the wornModelId sprite, null for a negative id, caching only a successful load.
	 */
	public Sprite getWornModel() {
		if(wornModelId * 1359412997 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(wornModelId * 1359412997));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, wornModelId * 1359412997, 0, (byte) 21);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(wornModelId * 1359412997));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Loads the headModelId sprite without the argument check of getInventoryModel.
	 */
	public Sprite getLeftModel() {
		if(headModelId * 323586839 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(headModelId * 323586839));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, headModelId * 323586839, 0, (byte) 88);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(headModelId * 323586839));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Returns the animationId renderer, null when the id reads -1, building through archiveLoader
	 * and caching on a miss; no argument check.
	 */
	public ClippedRenderer getEmoteAnim() {
		if(animationId * -1041678753 == -1) {
			return null;
		} else {
			ClippedRenderer renderer = (ClippedRenderer)LruCache.get(animCache, (long)(animationId * -1041678753));
			if(renderer != null) {
				return renderer;
			} else {
				ClippedRenderer renderer1 = ResourceBuilder.buildFromCache(IndexedQueueIterator.iterState, archiveLoader, animationId * -1041678753, 0, (byte) 1);
				if(renderer1 != null) {
					animCache.put(renderer1, (long)(animationId * -1041678753));
				}

				return renderer1;
			}
		}
	}

	/**
	 * Loads the bodyModelId sprite, sharing modelCache entries with getCursorModel, getBackModel
	 * and getFrontModel.
	 */
	public Sprite getRightModel() {
		if(bodyModelId * 2068008965 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(bodyModelId * 2068008965));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, bodyModelId * 2068008965, 0, (byte) 85);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(bodyModelId * 2068008965));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Same wornModelId lookup as getWornModel.
	 */
	public Sprite getTrailModel() {
    	if(wornModelId * 1359412997 < 0) {
            return null;
        } else {
        	Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(wornModelId * 1359412997));
            if(sprite != null) {
                return sprite;
            } else {
            	Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, wornModelId * 1359412997, 0, (byte) 21);
                if(sprite1 != null) {
                    modelCache.put(sprite1, (long)(wornModelId * 1359412997));
                }

                return sprite1;
            }
        }
	}

	/**
	 * Same animationId lookup as getEmoteAnim.
	 */
	public ClippedRenderer getAmbientAnim() {
		if(animationId * -1041678753 == -1) {
			return null;
		} else {
			ClippedRenderer renderer = (ClippedRenderer)LruCache.get(animCache, (long)(animationId * -1041678753));
			if(renderer != null) {
				return renderer;
			} else {
				ClippedRenderer renderer1 = ResourceBuilder.buildFromCache(IndexedQueueIterator.iterState, archiveLoader, animationId * -1041678753, 0, (byte) 1);
				if(renderer1 != null) {
					animCache.put(renderer1, (long)(animationId * -1041678753));
				}

				return renderer1;
			}
		}
	}

	/**
	 * bodyModelId sprite, as getRightModel.
	 */
	public Sprite getBackModel() {
		if(bodyModelId * 2068008965 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(bodyModelId * 2068008965));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, bodyModelId * 2068008965, 0, (byte) 124);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(bodyModelId * 2068008965));
				}

				return sprite1;
			}
		}
	}

	/**
	 * bodyModelId sprite, as getRightModel.
	 */
	public Sprite getFrontModel() {
		if(bodyModelId * 2068008965 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(bodyModelId * 2068008965));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, bodyModelId * 2068008965, 0, (byte) 102);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(bodyModelId * 2068008965));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Same animationId lookup as getEmoteAnim.
	 */
	public ClippedRenderer getDescAnim() {
		if(-1 == animationId * -1041678753) {
			return null;
		} else {
			ClippedRenderer renderer = (ClippedRenderer)LruCache.get(animCache, (long)(animationId * -1041678753));
			if(renderer != null) {
				return renderer;
			} else {
				ClippedRenderer renderer1 = ResourceBuilder.buildFromCache(IndexedQueueIterator.iterState, archiveLoader, animationId * -1041678753, 0, (byte) 1);
				if(renderer1 != null) {
					animCache.put(renderer1, (long)(animationId * -1041678753));
				}

				return renderer1;
			}
		}
	}

	/**
	 * headModelId sprite, as getLeftModel.
	 */
	public Sprite getBaseModel() {
		if(headModelId * 323586839 < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite)LruCache.get(modelCache, (long)(headModelId * 323586839));
			if(sprite != null) {
				return sprite;
			} else {
				Sprite sprite1 = IntHashTable.loadSprite(IndexedQueueIterator.iterState, headModelId * 323586839, 0, (byte) 88);
				if(sprite1 != null) {
					modelCache.put(sprite1, (long)(headModelId * 323586839));
				}

				return sprite1;
			}
		}
	}

	/**
	 * Returns costValue, set by opcode 9, through its read factor.
	 */
	public int getCost() {
		return costValue * 1800299179;
	}

}
