/*
 * A sequence step that decodes a slot number and an enabled flag from a packet buffer and writes
 * that pair into an ArchiveHolder when run. One of the decode methods has to run before execute,
 * run or runPlain, or the holder gets the initial slot and false. Static helpers beside it find
 * the message id of the node before a stored chat node, read a five-value position record, and
 * test a cache group for an entry.
 */
package unnamed;

public class PanelState extends SequenceStep {

	static final int PADDING = 8;
	public static final int BUFFER_CAPACITY = 8192;

	static int sharedValue;
	static CacheGroup sharedGroup;
	static String sharedText;

	/** @return the message id of the node before the one stored for the id, or -1. */
	static int getLinkedValue(int id, int guard) {
		int messageId;
		try {
			// Returns -1 both when no node is stored for the id and when the node's prev2 is the
			// list's sentinel; on either path a guard at or below -2093641787 throws instead, and
			// the exception comes back wrapped.
			ChatLine node = (ChatLine) RenderCache.nodeTable.findNode(id);
			if (null == node) {
				if (guard <= -2093641787) {
					throw new IllegalStateException();
				}

				return -1;
			}

			if (node.prev2 == RenderCache.listHead.sentinel) {
				if (guard <= -2093641787) {
					throw new IllegalStateException();
				}

				return -1;
			}

			messageId = ((ChatLine) node.prev2).messageId;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "fy.am()");
		}

		// The previous node's messageId is multiplied by a constant before it is returned.
		return messageId * 1352901255;
	}

	public static boolean isVisible(NameStateMachine nameable) {
		return nameable.finished;
	}

	static PositionState2 decodeRect(PacketBuffer2 codec, int length) {
		if (null != codec) {
			try {
				// Any length at or below 32768 fails with a wrapped IllegalStateException, so
				// callers must pass a larger one.
				if (length <= 32768) {
					throw new IllegalStateException();
				}

				// All five values are read before any check, so the buffer has moved past them
				// even when null is returned.
				int x = codec.readUnsignedShort(-436527299);
				int w = PacketBuffer2.readUnsignedByte(codec, (byte) -34);
				int hread = PacketBuffer2.readUnsignedByte(codec, (byte) -71);
				int xstride = PacketBuffer2.readUnsignedByte(codec, (byte) 61);
				int ystride = PacketBuffer2.readUnsignedByte(codec, (byte) -17);

				// A record is built only when the first and third values are both at least 1 and
				// the two strides are not negative; otherwise, as with a null codec, the result is
				// null.
				if (x >= 1) {
					if (length <= 32768) {
						throw new IllegalStateException();
					}

					if (hread >= 1) {
						if (length <= 32768) {
							throw new IllegalStateException();
						}

						if (xstride >= 0) {
							if (length <= 32768) {
								throw new IllegalStateException();
							}

							if (ystride >= 0) {
								if (length <= 32768) {
									throw new IllegalStateException();
								}

								return new PositionState2(x, w, hread, xstride, ystride);
							}
						}
					}
				}
			} catch (RuntimeException ex) {
				throw ErrorWrapper.wrap(ex, "fy.ac()");
			}
		}

		return null;
	}

	final AnimationSequence sequence;
	/**
	 * Stays at this initial value until a decode method stores a read value.
	 */
	int slot = -4517357;
	boolean enabled;

	PanelState(AnimationSequence sequence) {
		super();
		this.sequence = sequence;
	}

	@Override
	void decodeFields(PacketBuffer2 codec) {
		slot = codec.readUnsignedShort(626344721) * 4517357;
		// Only a byte equal to 1 enables; 0, 2 or any other value disables.
		enabled = PacketBuffer2.readUnsignedByte(codec, (byte) -58) == 1;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 codec) {
		slot = codec.readUnsignedShort(-1345560759) * 4517357;
		enabled = PacketBuffer2.readUnsignedByte(codec, (byte) -21) == 1;
	}

	@Override
	void decode(PacketBuffer2 codec, int guard) {
		try {
			slot = codec.readUnsignedShort(1486000293) * 4517357;
			int flag = PacketBuffer2.readUnsignedByte(codec, (byte) 3);
			boolean value = true;
			// With flag 1 a guard of 774071844 or more throws, wrapped, before enabled is set.
			if (flag == 1) {
				if (guard >= 774071844) {
					throw new IllegalStateException();
				}
			} else {
				value = false;
			}
			enabled = value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "fy.ap()");
		}
	}

	@Override
	void execute(ArchiveHolder holder) {
		// The stored slot is multiplied by a constant first; run and runPlain pass the same slot
		// and flag, only with different tags.
		holder.writeState(slot * -1359579163, enabled, 988362974);
	}

	@Override
	void run(ArchiveHolder holder, int guard) {
		try {
			holder.writeState(slot * -1359579163, enabled, -385151813);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "fy.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder holder) {
		holder.writeState(slot * -1359579163, enabled, -1105598542);
	}

	/** @return whether the group has an entry for the id. */
	public static boolean hasEntry(CacheGroup group, int id) {
		// A null group counts as having no entry rather than failing.
		if (group == null) {
			return false;
		}

		return group.lookupFiles(id, (byte) 75) != null;
	}
}
