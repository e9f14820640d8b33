/*
 * Keeps a cost per definition slot, loaded on demand. getDefinition checks the shared LruCache; on
 * a miss it reads the slot's file from the static archive set by any of the four setters, decodes
 * it into a new object and caches it. Decoding reads opcodes until a 0 ends the record and hands
 * every other opcode to decodeOpcode. There, only opcode 2 carries data: an unsigned short stored
 * scaled in cost. Other static helpers handle guarded array writes, MapElementDefinition lookup,
 * and an AudioStream registered with a shared sound engine.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ObjectDefinition extends LinkedNode {

	static Archive archive;

	static final int TYPE_ID = 6;

	static final int MASK = 31;

	static QueueNode cacheIndex;

	/**
	 * Slot-keyed cache shared by all lookups; the static initializer creates it with 64 entries.
	 */
	public static LruCache definitionCache;

	/**
	 * Stored multiplied by a constant; it stays 0 unless opcode 2 is decoded.
	 */
	public int cost;

	ObjectDefinition() {
		this.cost = 0;
	}

	public static void setArchive(Archive archive) {
		ObjectDefinition.archive = archive;
	}

	public static void replaceArchive(Archive archive) {
		ObjectDefinition.archive = archive;
	}

	public static void assignArchive(Archive archive) {
		ObjectDefinition.archive = archive;
	}

	public static void bindArchive(Archive archive) {
		ObjectDefinition.archive = archive;
	}

	/**
	 * A missing file still produces a default definition with cost 0, and that definition is
	 * cached, so later lookups for the slot return it without reading the archive.
	 */
	public static ObjectDefinition getDefinition(int slot) {
		ObjectDefinition definition = (ObjectDefinition) LruCache.get(ObjectDefinition.definitionCache, (long) slot);
		if (definition != null) {
			return definition;
		} else {
			byte[] data = Archive.getFile(ObjectDefinition.archive, 5, slot, -138984167);
			definition = new ObjectDefinition();
			if (data != null) {
				decodeInto(definition, new PacketBuffer2(data), -1764341119);
			}

			ObjectDefinition.definitionCache.put(definition, (long) slot);
			return definition;
		}
	}

	public static void setArrayValue(ArrayContainer array, int index, int value) {
		if (array == null) {
			array.isValidIndex(index, index);
		}

		// The write happens only when the index is valid and the container accepts the value;
		// otherwise the call does nothing.
		if (array.isValidIndex(index, -2031214575) && ArrayContainer.acceptsValue(array, value, (byte) -81)) {
			array.values[index] = value;
		}

	}

	/**
	 * Reads opcodes until 0. check must equal -1764341119, or the terminating 0 raises
	 * IllegalStateException after the whole record has been consumed.
	 */
	public static void decodeInto(ObjectDefinition def, PacketBuffer2 buf, int check) {
		if (def == null) {
			def.decodeStride(buf, check);
			return;
		}

		try {
			for (; ; ) {
				int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) 103);
				if (opcode == 0) {
					if (check != -1764341119) {
						throw new IllegalStateException();
					}

					return;
				}

				// The fixed version exceeds 1248017452, so opcode 2 passes decodeOpcode's guard.
				decodeOpcode(def, buf, opcode, 1696268480);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gq.an()");
		}
	}

	/**
	 * Instance form of the decodeInto loop without the check argument; decodeAll below is the same
	 * loop.
	 */
	void decodeLoop(PacketBuffer2 buf) {
		for (; ; ) {
			int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) -35);
			if (opcode == 0) {
				return;
			}

			decodeOpcode(this, buf, opcode, 1829829971);
		}
	}

	void decodeAll(PacketBuffer2 buf) {
		for (; ; ) {
			int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) -100);
			if (opcode == 0) {
				return;
			}

			decodeOpcode(this, buf, opcode, 1769768845);
		}
	}

	/**
	 * Returns the cached MapElementDefinition for an id inside the cache array. Otherwise it
	 * constructs a new one without storing it, so negative or out-of-range ids get a fresh object
	 * on every call. A flags value of 653706826 throws for any non-negative id.
	 */
	public static MapElementDefinition getCachedFrame(int id, int flags) {
		try {
			if (id >= 0) {
				if (flags == 653706826) {
					throw new IllegalStateException();
				}

				if (id < MapElementDefinition.MapElementDefinition_cached.length && MapElementDefinition.MapElementDefinition_cached[id] != null) {
					if (flags == 653706826) {
						throw new IllegalStateException();
					}

					return MapElementDefinition.MapElementDefinition_cached[id];
				}
			}

			return new MapElementDefinition(id);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gq.ap()");
		}
	}

	/**
	 * Only opcode 2 is handled: version must exceed 1248017452, then an unsigned short is read
	 * into cost. Any other opcode consumes no bytes.
	 */
	public static void decodeOpcode(ObjectDefinition def, PacketBuffer2 buf, int opcode, int version) {
		if (def == null) {
			def.decodeField(buf, opcode, opcode);
			return;
		}

		if (opcode == 2) {
			try {
				if (version <= 1248017452) {
					throw new IllegalStateException();
				}

				def.cost = buf.readUnsignedShort(-1145423076) * 2006205619;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "gq.ai()");
			}
		}

	}

	/**
	 * Same opcode 2 handling as decodeOpcode, applied to this instance.
	 */
	void decodeField(PacketBuffer2 buf, int opcode, int version) {
		if (opcode == 2) {
			try {
				if (version <= 1248017452) {
					throw new IllegalStateException();
				}

				this.cost = buf.readUnsignedShort(-1145423076) * 2006205619;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "gq.ai()");
			}
		}

	}

	/**
	 * This and the next two variants read opcode 2 without any version guard.
	 */
	void decodeSize(PacketBuffer2 buf, int opcode) {
		if (opcode == 2) {
			this.cost = buf.readUnsignedShort(1489895936) * 2006205619;
		}

	}

	void decodeStride(PacketBuffer2 buf, int opcode) {
		if (opcode == 2) {
			this.cost = buf.readUnsignedShort(1489895936) * 2006205619;
		}

	}

	void decodeOffset(PacketBuffer2 buf, int opcode) {
		if (opcode == 2) {
			this.cost = buf.readUnsignedShort(-1889548457) * 2006205619;
		}

	}

	/**
	 * Requires a non-zero scaled SortComparator2.sortOrder, a count of 0 or 1 to pick the sound
	 * player slot, and check equal to -786099370. Any Throwable inside the inner block goes to
	 * client.handleError, and the caller then receives a fresh unconfigured AudioStream.
	 */
	public static final AudioStream createRasterBuffer(TaskWorker worker, int count, int bufferSize, int check) {
		try {
			if (SortComparator2.sortOrder * 2085681499 == 0) {
				throw new IllegalStateException();
			} else if (count >= 0 && count < 2) {
				if (check != -786099370) {
					throw new IllegalStateException();
				}

				// Raises bufferSize to at least 256.
				if (bufferSize < 256 && check == -786099370) {
					bufferSize = 256;
				}

				try {
					AudioStream stream = ItemSpriteLoader.currentContext.getByIndex(91183909);
					// 256 sample ints, doubled to 512 when stereo.
					stream.samples = new int[256 * (AudioStream.stereo ? 2 : 1)];
					stream.bufferSize = bufferSize * -1498140945;
					stream.onMix(-1333754181);
					// Rounds down to a multiple of 1024 and adds 1024: 256 gives 1024, 1024 gives
					// 2048, and 1500 gives 2048. A scaled result above 16384 is replaced by a
					// fixed stored value.
					stream.capacity = ((bufferSize & -1024) + 1024) * 2086579059;
					if (157905339 * stream.capacity > 16384) {
						if (check != -786099370) {
							throw new IllegalStateException();
						}

						stream.capacity = -1428373504;
					}

					stream.onResize(stream.capacity * 157905339, 1897951482);
					// The engine and its single-thread scheduler are created once, on the first
					// call that sees a positive mixer count, and the scheduler then runs the
					// engine every 10 ms.
					if (AudioStream.mixerCount * -1685787363 > 0) {
						if (check != -786099370) {
							throw new IllegalStateException();
						}

						if (PositionState2.cachedRegion == null) {
							PositionState2.cachedRegion = new SoundEngine();
							SortComparator.executor = Executors.newScheduledThreadPool(1);
							SortComparator.executor.scheduleAtFixedRate(PositionState2.cachedRegion, 0L, 10L, TimeUnit.MILLISECONDS);
						}
					}

					if (PositionState2.cachedRegion != null) {
						if (check != -786099370) {
							throw new IllegalStateException();
						}

						// An occupied slot throws IllegalArgumentException, which the catch below
						// turns into an error report and an unregistered stream.
						if (PositionState2.cachedRegion.soundPlayers[count] != null) {
							if (check != -786099370) {
								throw new IllegalStateException();
							}

							throw new IllegalArgumentException();
						}

						PositionState2.cachedRegion.soundPlayers[count] = stream;
						return stream;
					}

					return stream;
				} catch (Throwable e) {
					client.handleError(e);
					return new AudioStream();
				}
			} else {
				// An out-of-range count ends in IllegalArgumentException, except that a wrong
				// check with a non-negative count raises IllegalStateException.
				if (count >= 0 && check != -786099370) {
					throw new IllegalStateException();
				}

				throw new IllegalArgumentException();
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gq.ab()");
		}
	}

	static {
		definitionCache = new LruCache(64);
	}
}
