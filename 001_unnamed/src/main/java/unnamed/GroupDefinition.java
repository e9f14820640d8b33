/*
 * Reads a keyed group from a PacketBuffer2 and later applies it to an ArrayUtil channel. The
 * constructor and the readChildren variants read two longs into keyHash and keyTag. They then read
 * child StateCodec entries, each chosen by an opcode and decoding its own fields, until an opcode
 * of 0. process, processStatic and processAll compare both keys against the channel, run the
 * children against it, then advance channel.accountHash. The static helpers walk a bucketed ring
 * list, release cache nodes, set an offer flag bit and draw a model region with a deferred second
 * pass.
 */
package unnamed;

/**
 * A group read from a buffer: two long keys followed by a list of child entries, each introduced
 * by an opcode. The group applies its children to a ArrayUtil only when both keys match that
 * ArrayUtil.
 */
public class GroupDefinition {
	public final static int SIZE_LIMIT = 256;
	/**
	 * Stored as the read long times a constant, and compared against channel.accountHash only
	 * after a second multiplication, never as the raw value.
	 */
	public long keyTag;
	/**
	 * Same scaled storage as keyTag; matched against channel.hash.
	 */
	long keyHash;
	/**
	 * Holds the decoded children in buffer order; the process methods start running them from the
	 * first node.
	 */
	CircularList children = new CircularList();
	public final static int BUFFER_LIMIT = 256;
    public final static int KIND_A = 12;
    public final static int KIND_E = 14;

    /**
     * Opcode 1 in the child list, decoded as a FileRequest.
     */
    final static int KIND_B = 1;

    /**
     * Opcode 3, decoded as a PackedState.
     */
    final static int KIND_D = 3;

    /**
     * Opcode 2, decoded as a LinkedEntry.
     */
    final static int KIND_C = 2;

	static boolean debugFlag = false;

	/**
	 * Builds the group by reading it from the buffer at once; readChildren overwrites the keyTag
	 * set here with the value it reads.
	 */
	public GroupDefinition(PacketBuffer2 buffer) {
		keyTag = 6219431484227551921L;
		readChildren(buffer, 1564800486);
	}

	/**
	 * Same wire order as readChildren, but without the flag checks and without rewrapping failures
	 * through ErrorWrapper.
	 */
	void readChildrenV1(PacketBuffer2 buffer) {
		{
			this.keyHash = buffer.readLong(1757969909) * -3115931458521205687L;
			this.keyTag = buffer.readLong(1761538512) * -6219431484227551921L;
			int opcode;
			for (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 11); opcode != 0; opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 19)) {
				StateCodec state;
				if (KIND_B == opcode) {
					state = new FileRequest(this);
				} else if (opcode == 4) {
					state = new ActionDefinition(this);
				} else if (KIND_D == opcode) {
					state = new PackedState(this);
				} else if (opcode == KIND_C) {
					state = new LinkedEntry(this);
				} else {
					if (5 != opcode) {
						throw new RuntimeException("");
					}
					state = new TransformDefinition(this);
				}
				state.decode(buffer, -830685594);
				this.children.appendNode(state);
			}

		}
	}

	/**
	 * Identical to readChildrenV1 apart from the byte arguments passed to the reads.
	 */
	void readChildrenV2(PacketBuffer2 buffer) {
		{
			this.keyHash = buffer.readLong(1538234330) * -3115931458521205687L;
			this.keyTag = buffer.readLong(1886917280) * -6219431484227551921L;
			int opcode;
			for (opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 28); opcode != 0; opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -109)) {
				StateCodec state;
				if (KIND_B == opcode) {
					state = new FileRequest(this);
				} else if (opcode == 4) {
					state = new ActionDefinition(this);
				} else if (KIND_D == opcode) {
					state = new PackedState(this);
				} else if (opcode == KIND_C) {
					state = new LinkedEntry(this);
				} else {
					if (5 != opcode) {
						throw new RuntimeException("");
					}
					state = new TransformDefinition(this);
				}
				state.decode(buffer, -830685594);
				this.children.appendNode(state);
			}

		}
	}

	void readChildren(PacketBuffer2 buffer, int flag) {
		try {
			this.keyHash = buffer.readLong(1383743790) * -3115931458521205687L;
			this.keyTag = buffer.readLong(2070081080) * -6219431484227551921L;
			// Child entries follow, each introduced by an opcode; 0 ends the list.
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 20);
			StateCodec state;
			while (opcode != 0) {
				// With flag -1856654905 the first nonzero opcode throws IllegalStateException
				// before any child is built; a list whose first opcode is 0 still returns
				// normally.
				if (flag == -1856654905) {
					throw new IllegalStateException();
				}
				if (KIND_B == opcode) {
					if (flag == -1856654905) {
						throw new IllegalStateException();
					}
					state = new FileRequest(this);
				} else if (opcode == 4) {
					state = new ActionDefinition(this);
				} else if (KIND_D == opcode) {
					if (flag == -1856654905) {
						return;
					}
					state = new PackedState(this);
				} else if (opcode == KIND_C) {
					if (flag == -1856654905) {
						return;
					}
					state = new LinkedEntry(this);
				} else {
					// Opcodes 1 to 5 each pick a child type; any other nonzero opcode, such as 6,
					// throws here and the catch rewraps it.
					if (5 != opcode) {
						throw new RuntimeException("");
					}
					if (flag == -1856654905) {
						throw new IllegalStateException();
					}
					state = new TransformDefinition(this);
				}

				// The child consumes its own fields before the next opcode is read, so a child
				// that reads too few or too many bytes shifts every later opcode.
				state.decode(buffer, -830685594);
				this.children.appendNode(state);
				opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -50);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gg.ap()");
		}
	}

	// Returns the next node of the current bucket, or the first node of the next non-empty bucket.
	public static Object nextNode(ArrayRingIterator iterator) {
		if (iterator == null) {
			iterator.advanceNode();
		}

		// Each bucket entry is a sentinel head, and reaching it again means the current bucket is
		// exhausted; index sits one past the bucket being walked.
		if (iterator.nextNode != iterator.owner.buckets[iterator.index - 1]) {
			SubLinkedNode node = iterator.nextNode;
			iterator.nextNode = node.nextSub;
			iterator.lastReturned = node;
			return node;
		} else {
			do {
				if (iterator.index >= iterator.owner.size) {
					return null;
				}

				// Reads the head of bucket index and then advances index, so the comparison below
				// tests the same bucket; a head whose nextSub is itself marks an empty bucket, and
				// the loop moves on until owner.size is reached.
				SubLinkedNode node = iterator.owner.buckets[iterator.index++].nextSub;
				if (node != iterator.owner.buckets[iterator.index - 1]) {
					iterator.nextNode = node.nextSub;
					iterator.lastReturned = node;
					return node;
				}
			} while (iterator.index < iterator.owner.size);

			return null;
		}
	}

	public static void processStatic(GroupDefinition group, ArrayUtil channel, int flag) {
		if (group == null) {
			group.process(channel, flag);
		} else {
			// Same checks and effects as process, applied to the given group, with failures tagged
			// gg.aj() as there.
			try {
				if (channel.hash == group.keyHash * -8742692319367184903L) {
					if (flag != 1556211735) {
						throw new IllegalStateException();
					}

					if (channel.accountHash * -6173762561185738429L == group.keyTag * 3274406513398282671L) {
						LinkableNode node = group.children.getFirstNode();
						for (StateCodec state = (StateCodec) node; state != null; state = (StateCodec) group.children.pollFirst()) {
							if (flag != 1556211735) {
								throw new IllegalStateException();
							}

							state.run(channel, (byte) 0);
						}

						channel.accountHash += 5319801436572484459L;
						return;
					}
				}

				throw new RuntimeException("");
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "gg.aj()");
			}
		}
	}

	/**
	 * Children are applied only when channel.hash matches keyHash and channel.accountHash matches
	 * keyTag, both compared after scaling. Otherwise it throws. A flag other than 1556211735
	 * throws IllegalStateException.
	 */
	public void process(ArrayUtil channel, int flag) {
		try {
			if (channel.hash == keyHash * -8742692319367184903L) {
				if (flag != 1556211735) {
					throw new IllegalStateException();
				}

				if (channel.accountHash * -6173762561185738429L == keyTag * 3274406513398282671L) {
					LinkableNode node = children.getFirst();
					// Starts from getFirst and continues with pollFirst until it yields null; each
					// child runs with variant 0.
					for (StateCodec state = (StateCodec) node; state != null; state = (StateCodec) children.pollFirst()) {
						if (flag != 1556211735) {
							throw new IllegalStateException();
						}

						state.run(channel, (byte) 0);
					}

					// Adding a nonzero constant changes accountHash, and the multiplier in the
					// check above is odd, so its scaled value changes too. A second call with the
					// same unchanged group then fails the check and throws.
					channel.accountHash += 5319801436572484459L;
					return;
				}
			}

			throw new RuntimeException("");
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gg.aj()");
		}
	}

	/**
	 * Same check and effect as process without the flag argument; a mismatch throws a plain
	 * RuntimeException that isn't rewrapped.
	 */
	public void processAll(ArrayUtil channel) {
		if (channel.hash == keyHash * -8742692319367184903L && channel.accountHash * -6173762561185738429L == keyTag * 3274406513398282671L) {
			LinkableNode node = children.getFirstNode();
			for (StateCodec state = (StateCodec) node; state != null; state = (StateCodec) children.pollFirst()) {
				state.run(channel, (byte) 0);
			}

			channel.accountHash += 5319801436572484459L;
		} else {
			throw new RuntimeException("");
		}
	}

	public static void accumulateSize(ObjectCache cache, CacheNode node) {
		if (cache == null) {
			cache.releaseNodeB(node);
		}

		// A null node leaves the cache unchanged. Otherwise the node is unlinked through
		// StartSongTask.unlinkNode and unlink2, and its size is added back, so freeSpace 100 with
		// node.size 30 becomes 130.
		if (node != null) {
			StartSongTask.unlinkNode(node);
			node.unlink2();
			cache.freeSpace += node.size;
		}
	}

	public static void setVisible(GrandExchangeOfferImpl offer, int free) {
		if (offer == null) {
			offer.getSpent();
		}

		// Clears bit 8 only. Bit 8 is then set only when free is 1.
		offer.flags &= ~8;
		if (1 == free) {
			offer.flags |= 8;
		}
	}

	final static void renderRegion(int modelId, int originX, int originY, int originZ, int scaleX, int scaleY, int scaleZ, int slot, int flag) {
		try {
			// If the model isn't ready, the region is marked in client.slotFlags instead of drawn:
			// only the given slot, or entries 0 to 99 when slot is -1. A flag other than
			// 1720191634 throws on this path.
			if (!ModelStore.tryLoadModel(UserSettings.fontSprite, modelId, (byte) 28)) {
				if (flag != 1720191634) {
					throw new IllegalStateException();
				}

				if (-1 != slot) {
					client.slotFlags[slot] = true;
				} else {
					for (int index = 0; index < 100; ++index) {
						if (flag != 1720191634) {
							throw new IllegalStateException();
						}

						client.slotFlags[index] = true;
					}
				}
			} else {
				// Cleared before drawing so that a value left from an earlier call isn't drawn
				// again by the second pass below.
				RenderableEntity.modelCache = null;
				// Draws the whole model list for modelId, from index 0 to length - 1.
				EntryCodec.drawEntities(UserSettings.fontSprite.models[modelId], 0, UserSettings.fontSprite.models[modelId].length - 1, -1, -1, originX, originY, originZ, scaleX, scaleY, scaleZ, slot, 1932391359);
				if (RenderableEntity.modelCache != null) {
					if (flag != 1720191634) {
						throw new IllegalStateException();
					}

					// Second pass over whatever modelCache now holds, with the stored deferred
					// scroll offsets in place of scaleY and scaleZ; the cache is cleared again
					// afterwards.
					EntryCodec.drawEntities(RenderableEntity.modelCache, 0, RenderableEntity.modelCache.length - 1, -1412584499, -1412584499, originX, originY, originZ, scaleX, -680874303 * GroupDefinition.deferredScrollX, -1122657157 * GroupDefinition.deferredScrollY, slot, 1624456886);
					RenderableEntity.modelCache = null;
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gg.mh()");
		}
	}

	final static void prepareFrame(int flag) {
		try {
			// frameTime is derived from frameTimeBase by a fixed multiplier, and debugFlag is
			// raised on every call.
			client.frameTime = client.frameTimeBase * -1597749263;
			GroupDefinition.debugFlag = true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gg.oq()");
		}
	}

	/** The scroll offsets for a component's deferred second draw pass, stored multiplied. */
	static int deferredScrollX;
	static int deferredScrollY;
}
