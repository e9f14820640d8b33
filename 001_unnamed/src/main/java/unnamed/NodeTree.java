/*
 * Reads a seed byte and then a fixed number of FrameSet records from one PacketBuffer2, and links
 * each record to another node of the same array through an encoded index. Several methods repeat
 * that linking or the loop that hands nodes to an AnimMaya painter, in array order, optionally
 * filtered by a boolean mask. Many methods rethrow RuntimeExceptions through ErrorWrapper with a
 * short tag. A static helper also steps the client's idle counter, queues an idle packet and
 * flushes the packet writer.
 */
package unnamed;

import java.io.IOException;

/**
 * Array of {@link FrameSet} objects read from a buffer, where each node may
 * refer to its parent by index.
 */
public class NodeTree {
	static final boolean verbose = false;
	static final int bit21Mask = 2097152;
	static int instanceCount = 0;

	/**
	 * Sized once by the constructor and never resized.
	 */
	FrameSet[] nodes;
	/**
	 * Kept in encoded form; every node receives the same value derived from it.
	 */
	int seed;

	/**
	 * The seed byte comes first and the node records follow back to back, so count must match what
	 * the buffer holds. The argument passed to linkNodesBounded is below -2108526230, so every
	 * node gets linked.
	 */
	NodeTree(PacketBuffer2 source, int count) {
		nodes = new FrameSet[count];
		seed = PacketBuffer2.readUnsignedByte(source, (byte) 40) * 189197505;

		for (int i = 0; i < nodes.length; ++i) {
			FrameSet node = new FrameSet(seed * -1493195967, source, false);
			nodes[i] = node;
		}

		this.linkNodesBounded(-2129517152);
	}

	/**
	 * A node whose decoded index is negative keeps its parent unchanged. An index past the end of
	 * the array throws ArrayIndexOutOfBoundsException.
	 */
	public static void resolveParents(NodeTree tree) {
		FrameSet[] list = tree.nodes;

		for (int i = 0; i < list.length; ++i) {
			FrameSet node = list[i];
			if (node.count * -375808817 >= 0) {
				node.parent = tree.nodes[node.count * -375808817];
			}
		}

	}

	/**
	 * Performs the same linking as resolveParents, on this tree.
	 */
	void linkNodes() {
		FrameSet[] list = this.nodes;

		for (int i = 0; i < list.length; ++i) {
			FrameSet node = list[i];
			if (node.count * -375808817 >= 0) {
				node.parent = this.nodes[node.count * -375808817];
			}
		}

	}

	/**
	 * Performs the same linking as resolveParents, on this tree.
	 */
	void linkChildren() {
		FrameSet[] list = this.nodes;

		for (int i = 0; i < list.length; ++i) {
			FrameSet node = list[i];
			if (node.count * -375808817 >= 0) {
				node.parent = this.nodes[node.count * -375808817];
			}
		}

	}

	void linkNodesBounded(int check) {
		try {
			FrameSet[] list = this.nodes;

			// Any check at or above -2108526230 ends the loop before the first link, so nothing is
			// assigned.
			for (int i = 0; i < list.length && check < -2108526230; ++i) {
				FrameSet node = list[i];
				if (node.count * -375808817 >= 0) {
					if (check >= -2108526230) {
						break;
					}

					node.parent = this.nodes[node.count * -375808817];
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jp.ap(" + ')');
		}
	}

	/**
	 * Bit clear returns false. Bit set with a negative check returns true; for example, 2097152
	 * with check -1 gives true. Bit set with a non-negative check throws a wrapped
	 * IllegalStateException.
	 */
	public static boolean checkBit21(int value, byte check) {
		if ((value >> 21 & 1) != 0) {
			if (check < 0) {
				return true;
			}

			try {
				throw new IllegalStateException();
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "jp.ac(" + ')');
			}
		} else {
			return false;
		}
	}

	public int size() {
		return this.nodes.length;
	}

	/**
	 * The check argument is ignored.
	 */
	public int sizeChecked(int check) {
		try {
			return this.nodes.length;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jp.aj(" + ')');
		}
	}

	public int getCount() {
		return this.nodes.length;
	}

	public static FrameSet getNodeAt(NodeTree tree, int index, int check) {
		if (tree == null) {
			return tree.nodeAtChecked(index, index);
		} else {
			try {
				// An index at or past the end returns null only when check exceeds 86181097;
				// otherwise it throws. A negative index throws from the array access, and that
				// exception is wrapped.
				if (index >= tree.sizeChecked(-1925471965)) {
					if (check <= 86181097) {
						throw new IllegalStateException();
					} else {
						return null;
					}
				} else {
					return tree.nodes[index];
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "jp.an(" + ')');
			}
		}
	}

	/**
	 * Returns null past the end; a negative index still throws.
	 */
	FrameSet nodeOrNull(int index) {
		return index >= this.sizeChecked(-1970351441) ? null : this.nodes[index];
	}

	FrameSet nodeAtChecked(int index, int check) {
		try {
			if (index >= this.sizeChecked(-1925471965)) {
				if (check <= 86181097) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				return this.nodes[index];
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jp.an(" + ')');
		}
	}

	FrameSet nodeAt(int index) {
		return index >= this.sizeChecked(-1903898207) ? null : this.nodes[index];
	}

	/**
	 * Returns the live array, so changes made by the caller affect the tree.
	 */
	FrameSet[] getNodes() {
		return this.nodes;
	}

	FrameSet[] nodesChecked(int check) {
		try {
			return this.nodes;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jp.ai(" + ')');
		}
	}

	FrameSet[] nodesArray() {
		return this.nodes;
	}

	/**
	 * applyAll, applyRange, applyFirst and applyLast all call applyFiltered with no mask and check
	 * 1, so they draw every node.
	 */
	void applyAll(AnimMaya painter, int pass) {
		this.applyFiltered(painter, pass, null, false, (byte) 1);
	}

	void applyRange(AnimMaya painter, int pass, int unused) {
		try {
			this.applyFiltered(painter, pass, null, false, (byte) 1);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jp.al(" + ')');
		}
	}

	void applyFirst(AnimMaya painter, int pass) {
		this.applyFiltered(painter, pass, null, false, (byte) 1);
	}

	void applyLast(AnimMaya painter, int pass) {
		this.applyFiltered(painter, pass, null, false, (byte) 1);
	}

	/**
	 * Reads the revision once before the loop. index and i advance together, so mask[i] decides
	 * node i, and a non-null mask needs at least as many entries as there are nodes.
	 */
	public static void forEachVisible(NodeTree tree, AnimMaya painter, int pass, boolean[] mask, boolean maskValue) {
		if (tree == null) {
			tree.getLength();
		}

		int revision = AnimMaya.getRevision(painter, (byte) 13);
		FrameSet[] fetched = tree.nodesChecked(4688393);
		FrameSet[] list = fetched;
		int index = 0;
		int i = 0;

		while (true) {
			if (i >= list.length) {
				return;
			}

			FrameSet node = list[i];
			// Nodes whose mask entry differs from maskValue are skipped
			if (mask != null && mask[index] != maskValue) {
				++index;
			} else {
				painter.drawNode(pass, node, index, revision, (short) 27908);
				++index;
			}

			++i;
		}
	}

	/**
	 * Filters exactly like forEachVisible, drawing only nodes whose mask entry equals maskValue,
	 * or all nodes when mask is null.
	 */
	public static void forEachAll(NodeTree tree, AnimMaya painter, int pass, boolean[] mask, boolean maskValue) {
		if (tree == null) {
			tree.nodeOrNull(pass);
		}

		int revision = AnimMaya.getRevision(painter, (byte) -46);
		FrameSet[] fetched = tree.nodesChecked(2058954856);
		FrameSet[] list = fetched;
		int index = 0;
		int i = 0;

		while (true) {
			if (i >= list.length) {
				return;
			}

			FrameSet node = list[i];
			if (mask != null && mask[index] != maskValue) {
				++index;
			} else {
				painter.drawNode(pass, node, index, revision, (short) 21411);
				++index;
			}

			++i;
		}
	}

	/**
	 * check must be 1, or the first iteration throws; an empty tree returns before any check.
	 */
	void applyFiltered(AnimMaya painter, int pass, boolean[] mask, boolean maskValue, byte check) {
		try {
			int revision = AnimMaya.getRevision(painter, (byte) -31);
			FrameSet[] fetched = this.nodesChecked(-736628100);
			FrameSet[] list = fetched;
			int index = 0;
			int i = 0;

			while (true) {
				if (i >= list.length) {
					return;
				}

				if (check != 1) {
					throw new IllegalStateException();
				}

				FrameSet node = list[i];
				if (mask != null) {
					if (check != 1) {
						throw new IllegalStateException();
					}

					if (mask[index] == maskValue) {
						if (check != 1) {
							throw new IllegalStateException();
						}

						painter.drawNode(pass, node, index, revision, (short) 24034);
					}
				} else {
					painter.drawNode(pass, node, index, revision, (short) 24034);
				}

				++index;
				++i;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jp.ac(" + ')');
		}
	}

	/**
	 * Uses the same mask rule as forEachVisible, on this tree.
	 */
	void applyMasked(AnimMaya painter, int pass, boolean[] mask, boolean maskValue) {
		int revision = AnimMaya.getRevision(painter, (byte) 21);
		FrameSet[] fetched = this.nodesChecked(-532779831);
		FrameSet[] list = fetched;
		int index = 0;
		int i = 0;

		while (true) {
			if (i >= list.length) {
				return;
			}

			FrameSet node = list[i];
			if (mask != null && mask[index] != maskValue) {
				++index;
			} else {
				painter.drawNode(pass, node, index, revision, (short) 29131);
				++index;
			}

			++i;
		}
	}

	/**
	 * Uses the same mask rule as forEachVisible, on this tree.
	 */
	void applyOrdered(AnimMaya painter, int pass, boolean[] mask, boolean maskValue) {
		int revision = AnimMaya.getRevision(painter, (byte) -16);
		FrameSet[] fetched = this.nodesChecked(-1020052889);
		FrameSet[] list = fetched;
		int index = 0;
		int i = 0;

		while (true) {
			if (i >= list.length) {
				return;
			}

			FrameSet node = list[i];
			if (mask != null && mask[index] != maskValue) {
				++index;
			} else {
				painter.drawNode(pass, node, index, revision, (short) 31443);
				++index;
			}

			++i;
		}
	}

	/**
	 * Each game cycle: the idle counter is stepped down, and the idle packet is queued once the
	 * decoded counter reaches 50 or force is set; then what is queued is sent. check must be
	 * 266942547 or the call throws.
	 */
	static final void sendPendingPacket(boolean force, int check) {
		try {
			ValueTable.noop((byte) 55);
			client.packetWriter.idleCycles -= 50619529;
			boolean idle = client.packetWriter.idleCycles * 991669831 >= 50 || force;
			if (check != 266942547) {
				throw new IllegalStateException();
			}
			// The counter is reset even when the send block below is skipped, so that cycle's idle
			// packet is dropped.
			if (idle) {
				client.packetWriter.idleCycles = 0;
			}
			if (!client.networkError && client.packetWriter.getChannelSafe((byte) 16) != null) {
				if (idle) {
					Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_76, client.packetWriter.connection, (byte) 45);
					client.packetWriter.queuePacket(packet, (byte) (0 - 128));
				}

				// A failed flush sets networkError, and later calls skip the whole send block
				// while it stays set.
				try {
					client.packetWriter.flushNow(898914486);
				} catch (IOException e) {
					client.networkError = true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jp.kb(" + ')');
		}
	}

	/**
	 * Same value as size, obtained through sizeChecked.
	 */
	public int getLength() {
		return this.sizeChecked(-1540241177);
	}
}
