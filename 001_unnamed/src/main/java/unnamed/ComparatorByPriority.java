/*
 * Orders ChatPlayerEntry objects for sorting. When both entries have client.referenceX as their
 * world X, they are ordered by world Y, descending by default and ascending when reversed is set.
 * Every other pair is decided by the inherited compareNodesChecked. compare and compareEntries
 * cast their arguments and route through compareWithFlag, so a non-ChatPlayerEntry argument raises
 * ClassCastException. The class also carries static helpers that load and cache script definitions
 * by id, queue a packet with the protocol version and frame size, and forward ground-pile and
 * region updates.
 */
package unnamed;

public class ComparatorByPriority extends ChainedComparator {

	public final static int KIND_A = 9;
	public final static int KIND_B = 2;
	final static int TIMEOUT = 60;
	final static String SERVICES_NAME = "services";
	final static int LIMIT = 8;
	/**
	 * Flips only the Y ordering for entries on the reference X; the fallback comparison is
	 * unaffected.
	 */
	final boolean reversed;

	public ComparatorByPriority(boolean reversed) {
		this.reversed = reversed;
	}

	/**
	 * Static form of the Y-or-fallback comparison applied to the given comparator.
	 */
	public static int compareStatic(ComparatorByPriority comparator, ChatPlayerEntry first, ChatPlayerEntry second) {
		if (comparator == null) {
			comparator.compareDefault(first, first);
		}
		if (client.referenceX * -71837669 == first.worldX * -654684761 && client.referenceX * -71837669 == second.worldX * -654684761) {
			if (comparator.reversed) {
				// Ascending Y: Y 5 against Y 9 returns -4, so first sorts before second.
				return first.worldY * -1974840189 - second.worldY * -1974840189;
			}
			// Descending Y: Y 5 against Y 9 returns 4, so second sorts first.
			return second.worldY * -1974840189 - first.worldY * -1974840189;
		}
		return comparator.compareNodesChecked(first, second, -1254445278);
	}

	public static int compareReversedStatic(ComparatorByPriority comparator, ChatPlayerEntry first, ChatPlayerEntry second) {
		if (comparator == null) {
			comparator.compareByAngle(first, first);
		}
		if (client.referenceX * -71837669 == first.worldX * -654684761 && client.referenceX * 385768779 == second.worldX * -654684761) {
			if (comparator.reversed) {
				return first.worldY * -1974840189 - second.worldY * -1974840189;
			}
			return second.worldY * -1974840189 - first.worldY * -1974840189;
		}
		return comparator.compareNodesChecked(first, second, -1530661028);
	}

	int compareDefault(ChatPlayerEntry first, ChatPlayerEntry second) {
		if (client.referenceX * 1946025455 == first.worldX * -654684761 && client.referenceX * -1051901559 == second.worldX * -654684761) {
			if (reversed) {
				return first.worldY * -1974840189 - second.worldY * -1974840189;
			}
			return second.worldY * -1974840189 - first.worldY * -1974840189;
		}
		return compareNodesChecked(first, second, -1973892725);
	}

	int compareByAngle(ChatPlayerEntry first, ChatPlayerEntry second) {
		if (client.referenceX * -1871200219 == first.worldX * -654684761 && client.referenceX * -71837669 == second.worldX * -654684761) {
			if (reversed) {
				return first.worldY * -1974840189 - second.worldY * -1974840189;
			}
			return second.worldY * -1974840189 - first.worldY * -1974840189;
		}
		return compareNodesChecked(first, second, -1359297939);
	}

	int compareByDistance(ChatPlayerEntry first, ChatPlayerEntry second) {
		if (client.referenceX * 948187794 == first.worldX * -654684761 && client.referenceX * 1060451986 == second.worldX * -654684761) {
			if (reversed) {
				return first.worldY * -1974840189 - second.worldY * -1974840189;
			}
			return second.worldY * -1974840189 - first.worldY * -1974840189;
		}
		return compareNodesChecked(first, second, -1172002946);
	}

	// Entries on the reference X are ordered by Y; all others fall back to the base comparison.
	int compareWithFlag(ChatPlayerEntry first, ChatPlayerEntry second, byte flag) {
		try {
			if (client.referenceX * -71837669 == first.worldX * -654684761 && client.referenceX * -71837669 == second.worldX * -654684761) {
				if (reversed) {
					if (flag != 24) {
						throw new IllegalStateException();
					}
					return first.worldY * -1974840189 - second.worldY * -1974840189;
				}
				return second.worldY * -1974840189 - first.worldY * -1974840189;
			}
			return compareNodesChecked(first, second, -1916675588);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eg.ap()");
		}
	}

	/**
	 * Both public entry points pass flag 24, which the reversed branch requires.
	 */
	public int compareEntries(Object first, Object second) {
		return compareWithFlag((ChatPlayerEntry) first, (ChatPlayerEntry) second, (byte) 24);
	}

	@Override
	public int compare(Object first, Object second) {
		try {
			return compareWithFlag((ChatPlayerEntry) first, (ChatPlayerEntry) second, (byte) 24);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eg.compare()");
		}
	}

	/**
	 * Delegates to NodeList.nextNode with a null current node.
	 */
	public static LinkedNode getRootView(NodeList list) {
		if (list == null) {
			return list.nextInstanceAlt3();
		}
		return NodeList.nextNode(list, null);
	}

	/**
	 * Returns the cached definition when present. On a miss, it resolves the id's decimal string
	 * to a group in TrigTables2048.source, reads and decodes that group's file, and caches only a
	 * successful decode.
	 */
	static ScriptDefinition loadScript(int id, int ignored, int guard) {
		try {
			LruCache cache = ScriptDefinition.cache;
			// The shift happens in int before widening to long; id 3 gives key 196608.
			long key = id << 16;
			ScriptDefinition cached = (ScriptDefinition) LruCache.get(cache, key);
			if (cached != null) {
				if (guard <= 680570502) {
					throw new IllegalStateException();
				}
				return cached;
			}
			String s = String.valueOf(id);
			int index = TrigTables2048.source.getGroupId(s, (byte) -70);
			// An unknown name returns null and caches nothing, so a later call looks it up again.
			if (index == -1) {
				if (guard <= 680570502) {
					throw new IllegalStateException();
				}
				return null;
			}
			byte[] bytes = Archive.getFile(TrigTables2048.source, index, 205311732);
			if (bytes != null) {
				if (guard <= 680570502) {
					throw new IllegalStateException();
				}
				// A file of 0 or 1 bytes is treated as empty and yields null.
				if (bytes.length <= 1) {
					if (guard <= 680570502) {
						throw new IllegalStateException();
					}
					return null;
				}
				ScriptDefinition loaded = SignComparator.decodeConfig(bytes, (byte) 8);
				if (loaded != null) {
					ScriptDefinition.cache.put(loaded, key);
					return loaded;
				}
			}
			// A missing file or failed decode yields null and is not cached.
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eg.an()");
		}
	}

	/**
	 * Queues one packet with the protocol version as a byte and frame width and height as shorts,
	 * but only when a packet writer and its connection both exist.
	 */
	static void sendHeartbeat(byte b) {
		try {
			if (client.packetWriter != null) {
				if (b >= 0) {
					throw new IllegalStateException();
				}
				if (client.packetWriter.connection != null) {
					Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_44, client.packetWriter.connection, (byte) -71);
					packet.buffer.writeByte(MemoryBuffer.getProtocolVersion(-461915513), (byte) 9);
					packet.buffer.writeShortOffset(client.frameWidth * -250679513, (byte) 79);
					packet.buffer.writeShortOffset(client.frameHeight * -1725306701, (byte) -128);
					client.packetWriter.queuePacket(packet, (byte) -128);
					return;
				}
			}
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eg.iq()");
		}
	}

	/**
	 * Forwards to AnimationSequence.updateGroundPile using the view's current plane.
	 */
	static final void updateGroundPile(WorldViewImpl view, int first, int second, int guard) {
		try {
			AnimationSequence.updateGroundPile(view, view.plane * 792933123, first, second);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eg.kl()");
		}
	}

	/**
	 * Updates the widget tree of model group id with value once that group is loaded; if it is not
	 * yet available, this call does nothing.
	 */
	static final void processRegion(int id, int value, int guard) {
		try {
			if (!ModelStore.tryLoadModel(UserSettings.fontSprite, id, (byte) 43)) {
				if (guard >= 1063596102) {
					throw new IllegalStateException();
				}
				return;
			}
			WidgetUtils.updateWidgetTree(UserSettings.fontSprite.models[id], value, (byte) 44);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eg.ma()");
		}
	}
}
