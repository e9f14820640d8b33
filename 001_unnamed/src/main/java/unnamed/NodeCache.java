/*
 * Keeps a list of nodes keyed by player names: an array holds them in order for positional access
 * and sorting, while two hash maps find a node by its primary key or its alternate key. Creating a
 * node appends it to the array and then links both keys into the maps; removing one finds it by an
 * identity scan, shifts the array tail down, and unlinks its keys. The count and capacity are kept
 * scaled and are multiplied back whenever they are read or compared. An alternate key belongs to
 * at most one node, because linking a node strips that key from any other node that held it.
 * Subclasses supply the arrays and node instances, and a static helper checks a menu opcode
 * against widget filter flags without touching any cache state.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import net.runelite.api.Nameable;
import net.runelite.api.NameableContainer;

public abstract class NodeCache implements NameableContainer {
	// Stored scaled; the real count is 1334426563 * count.
	int count;

	/**
	 * Live nodes occupy slots 0 up to the real count minus one; slots past that can still hold
	 * references left behind by removeAt.
	 */
	Node2[] elements;

	/**
	 * Maps each node's primary key to the node; it is filled by linkNode and emptied by
	 * removeStatic or the unlink methods.
	 */
	HashMap keyMap;

	/**
	 * Maps an alternate key to the single node that currently owns it.
	 */
	HashMap altKeyMap;

	/**
	 * When null, sort uses the elements' natural ordering; otherwise setComparator either sets it
	 * or extends it.
	 */
	Comparator comparator;

	// Stored scaled; the real capacity is 272550841 * capacity.
	final int capacity;

	/**
	 * Called after createNodeWithKeys has linked a new node; it forwards to onKeysSet, which does
	 * nothing here.
	 */
	public void onKeysChanged(PlayerName key, PlayerName altKey) {
		onKeysSet(key, altKey);
	}

	/**
	 * Hook with an empty body, reached through onNodeAdded when removeNode runs.
	 */
	public void onNodeRemoved(Node2 node) {

	}

	/**
	 * Both maps start with an initial capacity of one eighth of size, so a size of 400 gives 50.
	 */
	NodeCache(int size) {
		this.count = 0;
		this.comparator = null;
		// The capacity is stored scaled, and getSize multiplies it back.
		this.capacity = -749876599 * size;
		this.elements = this.newElements(size, -308089342);
		int mapSize;
		this.keyMap = new HashMap(mapSize = size / 8);
		this.altKeyMap = new HashMap(mapSize);
	}

	public void onKeysSet(PlayerName key, PlayerName altKey) {

	}

	/**
	 * Resets the count and empties the array and both maps without calling any per-node hook.
	 */
	public void clear() {
		this.count = 0;
		Arrays.fill(this.elements, null);
		this.keyMap.clear();
		this.altKeyMap.clear();
	}

	/**
	 * Does the same as clear; the flag is not read.
	 */
	public void clearWithFlag(int flag) {
		try {
			this.count = 0;
			Arrays.fill(this.elements, null);
			this.keyMap.clear();
			this.altKeyMap.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bv()");
		}
	}

	public int getCount() {
		return 1334426563 * this.count;
	}

	public int countWithFlag(int flag) {
		try {
			int rawCount = this.count;
			return 1334426563 * rawCount;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bq()");
		}
	}

	public int countValue() {
		return 1334426563 * this.count;
	}

	public int countValueAgain() {
		return 1334426563 * this.count;
	}

	public int countRaw() {
		return 1334426563 * this.count;
	}

	/**
	 * Undoes the capacity scaling set up by the constructor.
	 */
	public int getSize() {
		return this.capacity * 272550841;
	}

	/**
	 * When the list is full, this returns true only if flag is -2045087471 and throws
	 * IllegalStateException for any other flag.
	 */
	public boolean isFullChecked(int flag) {
		try {
			if (272550841 * this.capacity == 1334426563 * this.count) {
				if (flag != -2045087471) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bm()");
		}
	}

	/**
	 * Compares the real capacity with the real count; pushNode never checks this itself, so
	 * callers use it to guard.
	 */
	public boolean isFull() {
		return 272550841 * this.capacity == 1334426563 * this.count;
	}

	/**
	 * Stores the normalized form of name as the session owner.
	 */
	public static void setName(FriendsChatSession session, String name) {
		if (session == null) {
			session.setNameAlt(name);
		}

		session.owner = Base37Codec2.normalizeName(name);
	}

	/**
	 * A key without plain text is never found. Otherwise the primary map is checked first and then
	 * the alternate map, and a flag other than -133638623 throws on the first two outcomes.
	 */
	public boolean containsKeyChecked(PlayerName key, int flag) {
		try {
			if (!key.hasPlainText(-1633679824)) {
				if (flag != -133638623) {
					throw new IllegalStateException();
				} else {
					return false;
				}
			} else if (this.keyMap.containsKey(key)) {
				if (flag != -133638623) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return this.altKeyMap.containsKey(key);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.be()");
		}
	}

	public boolean containsKey(PlayerName key) {
		return containsKeyChecked(key, -133638623);
	}

	/**
	 * This method and the three that follow give the same answer as containsKey without taking a
	 * flag.
	 */
	public boolean hasNode(PlayerName key) {
		if (!key.hasPlainText(-760062615)) {
			return false;
		} else if (this.keyMap.containsKey(key)) {
			return true;
		} else {
			return this.altKeyMap.containsKey(key);
		}
	}

	public boolean hasNodeForKey(PlayerName key) {
		if (!key.hasPlainText(-1198698358)) {
			return false;
		} else if (this.keyMap.containsKey(key)) {
			return true;
		} else {
			return this.altKeyMap.containsKey(key);
		}
	}

	public boolean hasNodeForAltKey(PlayerName key) {
		if (!key.hasPlainText(-804993521)) {
			return false;
		} else if (this.keyMap.containsKey(key)) {
			return true;
		} else {
			return this.altKeyMap.containsKey(key);
		}
	}

	public boolean hasNodeForAnyKey(PlayerName key) {
		if (!key.hasPlainText(-1542963610)) {
			return false;
		} else if (this.keyMap.containsKey(key)) {
			return true;
		} else {
			return this.altKeyMap.containsKey(key);
		}
	}

	/**
	 * The primary map is searched before the alternate one, so if a name is one node's key and
	 * another node's alternate key, the first node is returned.
	 */
	public static Node2 lookup(NodeCache cache, PlayerName key) {
		if (cache == null) {
			cache.containsKey(key);
		}

		Node2 node;
		if ((node = cache.getByKey(key, -328978177)) != null) {
			return node;
		} else {
			return cache.getByAltKey(key, 695323366);
		}
	}

	/**
	 * Works like getNode, which throws when a primary match is found and flag is 13.
	 */
	public static Node2 lookupChecked(NodeCache cache, PlayerName key, byte flag) {
		if (cache == null) {
			cache.getNode(key, flag);
		}

		try {
			Node2 node = cache.getByKey(key, 2063565076);
			if (node != null) {
				if (flag == 13) {
					throw new IllegalStateException();
				} else {
					return node;
				}
			} else {
				return cache.getByAltKey(key, 695323366);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bo()");
		}
	}

	public Node2 getNode(PlayerName key, byte flag) {
		try {
			Node2 node;
			if ((node = this.getByKey(key, 2063565076)) != null) {
				if (flag == 13) {
					throw new IllegalStateException();
				} else {
					return node;
				}
			} else {
				return this.getByAltKey(key, 695323366);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bo()");
		}
	}

	/**
	 * Searches only the primary map; a name stored only as an alternate key returns null.
	 */
	public Node2 findByKey(PlayerName key) {
		return getByKey(key, -1626983323);
	}

	public Node2 findNode(PlayerName key) {
		Node2 node;
		if ((node = this.getByKey(key, 411306179)) != null) {
			return node;
		} else {
			return this.getByAltKey(key, 695323366);
		}
	}

	public Node2 findNodeOrAlt(PlayerName key) {
		Node2 node;
		if ((node = this.getByKey(key, -616427971)) != null) {
			return node;
		} else {
			return this.getByAltKey(key, 695323366);
		}
	}

	/**
	 * Returns null for a key without plain text unless flag is -1073969011, in which case it
	 * throws.
	 */
	Node2 getByKey(PlayerName key, int flag) {
		try {
			if (!key.hasPlainText(-2104544015)) {
				if (flag == -1073969011) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				return (Node2)this.keyMap.get(key);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bw()");
		}
	}

	Node2 getByKeyOrNull(PlayerName key) {
		if (!key.hasPlainText(-1737729313)) {
			return null;
		} else {
			return (Node2)this.keyMap.get(key);
		}
	}

	/**
	 * Returns null for a key without plain text only when flag is 695323366; any other flag
	 * throws.
	 */
	Node2 getByAltKey(PlayerName key, int flag) {
		try {
			if (!key.hasPlainText(-1280747212)) {
				if (flag != 695323366) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				return (Node2)this.altKeyMap.get(key);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bf()");
		}
	}

	Node2 getByAltKeyOrNull(PlayerName key) {
		if (!key.hasPlainText(-705129683)) {
			return null;
		} else {
			return (Node2)this.altKeyMap.get(key);
		}
	}

	Node2 getByAltKeyQuiet(PlayerName key) {
		if (!key.hasPlainText(-926184810)) {
			return null;
		} else {
			return (Node2)this.altKeyMap.get(key);
		}
	}

	/**
	 * Throws instead of returning false when the key is missing and flag is 8 or less.
	 */
	public final boolean removeByKey(PlayerName key, byte flag) {
		try {
			Node2 node;
			if ((node = this.getByKey(key, 97935787)) == null) {
				if (flag <= 8) {
					throw new IllegalStateException();
				} else {
					return false;
				}
			} else {
				this.removeNode(node, (byte)118);
				return true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bj()");
		}
	}

	public final boolean removeKey(PlayerName key) {
		Node2 node;
		if ((node = this.getByKey(key, -1799048037)) == null) {
			return false;
		} else {
			this.removeNode(node, (byte)78);
			return true;
		}
	}

	public final boolean removeKeyQuiet(PlayerName key) {
		Node2 node;
		if ((node = this.getByKey(key, 528855753)) == null) {
			return false;
		} else {
			this.removeNode(node, (byte)25);
			return true;
		}
	}

	/**
	 * The hook runs before the membership check, so it fires even when the node is not in the
	 * list.
	 */
	final void removeNode(Node2 node, byte flag) {
		this.onNodeAdded(node);

		try {
			int index;
			if (-1 == (index = this.indexOfNode(node, (byte)-50))) {
				return;
			}

			// The array is shifted before the keys are unlinked, so if removeStatic throws because
			// the primary key is missing, the node has already left the array.
			this.removeAt(index, (byte)1);
			removeStatic(this, node, 1883110426);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bt()");
		}
	}

	/**
	 * Unlike removeNode, this variant and the two after it skip the onNodeAdded hook.
	 */
	final void removeNodeQuiet(Node2 node) {
		int index;
		if (-1 != (index = this.indexOfNode(node, (byte)-22))) {
			this.removeAt(index, (byte)1);
			removeStatic(this, node, 843220548);
		}
	}

	final void removeNodeSilently(Node2 node) {
		int index;
		if (-1 != (index = this.indexOfNode(node, (byte)-35))) {
			this.removeAt(index, (byte)1);
			removeStatic(this, node, -68405041);
		}
	}

	final void removeNodeAt(Node2 node) {
		int index;
		if (-1 != (index = this.indexOfNode(node, (byte)-61))) {
			this.removeAt(index, (byte)1);
			removeStatic(this, node, 757460981);
		}
	}

	/**
	 * Copies only the live prefix, giving an array of length getCount; compiling the return means
	 * Node2 must be a Nameable.
	 */
	public Nameable[] getMembers() {
		return Arrays.copyOf(this.getElements(), this.getCount());
	}

	public Nameable findByName(String name) {
		return this.findByKey(new PlayerName(name, ChainedComparator.owner));
	}

	/**
	 * Returns the backing array itself, including any slots past the count.
	 */
	public Node2[] getElements() {
		return this.elements;
	}

	/**
	 * Creates a node with no alternate key.
	 */
	Node2 createNode(PlayerName key, int flag) {
		try {
			return this.createNodeWithKeys(key, null, (byte)125);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bd()");
		}
	}

	Node2 createNodeForKey(PlayerName key) {
		return this.createNodeWithKeys(key, null, (byte)105);
	}

	/**
	 * Steps run in order: a duplicate check on the primary map, a node from the subclass, key
	 * assignment, an append to the array, linking into the maps, then the onKeysChanged hook.
	 */
	Node2 createNodeWithKeys(PlayerName key, PlayerName altKey, byte flag) {
		try {
			// A name that exists only as another node's alternate key passes this check. A key
			// without plain text also passes, because getByKey returns null for it.
			if (this.getByKey(key, 1285006838) != null) {
				if (flag <= 4) {
					throw new IllegalStateException();
				} else {
					throw new IllegalStateException();
				}
			} else {
				Node2 node = this.newNodeWithFlag((byte)1);
				node.setKeys(key, altKey, (byte)72);
				// The node is appended before its keys are linked, so the array and primary map
				// agree once this call returns.
				this.pushNode(node, (byte)1);
				this.linkNode(node, -2028676701);
				this.onKeysChanged(key, altKey);
				return node;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bs()");
		}
	}

	/**
	 * Same steps as createNodeWithKeys, except the onKeysChanged hook is not called.
	 */
	Node2 createNodeQuiet(PlayerName key, PlayerName altKey) {
		if (this.getByKey(key, 951349504) != null) {
			throw new IllegalStateException();
		} else {
			Node2 node;
			(node = this.newNodeWithFlag((byte)1)).setKeys(key, altKey, (byte)25);
			this.pushNode(node, (byte)1);
			this.linkNode(node, -391476406);
			return node;
		}
	}

	/**
	 * Despite its name, removeNode calls this; it simply forwards to onNodeRemoved.
	 */
	public void onNodeAdded(Node2 node) {
		this.onNodeRemoved(node);
	}

	/**
	 * Checks bounds against the real count rather than the array length; a flag of 0 throws even
	 * for a valid index.
	 */
	public final Node2 getAt(int index, byte flag) {
		try {
			if (index >= 0) {
				if (flag == 0) {
					throw new IllegalStateException();
				}

				if (index < 1334426563 * this.count) {
					return this.elements[index];
				}

				if (flag == 0) {
					throw new IllegalStateException();
				}
			}

			throw new ArrayIndexOutOfBoundsException(index);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bn()");
		}
	}

	/**
	 * With a count of 3, indexes 0 to 2 return a node, while 3 or -1 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Node2 getAtIndex(int index) {
		if (index >= 0 && index < 1334426563 * this.count) {
			return this.elements[index];
		} else {
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}

	/**
	 * Sorts only the live prefix, using the comparator if one is set and the elements' natural
	 * order otherwise.
	 */
	public static void sortStatic(NodeCache cache, int flag) {
		if (cache == null) {
			cache.clearComparatorChecked(flag);
		}

		try {
			Comparator current;
			if ((current = cache.comparator) == null) {
				Arrays.sort(cache.elements, 0, cache.count * 1334426563);
			} else {
				Arrays.sort(cache.elements, 0, cache.count * 1334426563, current);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bc()");
		}
	}

	public final void sort() {
		Comparator current;
		if ((current = this.comparator) == null) {
			Arrays.sort(this.elements, 0, this.count * 1334426563);
		} else {
			Arrays.sort(this.elements, 0, this.count * 1334426563, current);
		}
	}

	/**
	 * Re-keys a node: its old keys are unlinked, the new ones are set and linked, and its position
	 * in the array does not change.
	 */
	public static void putStatic(NodeCache cache, Node2 node, PlayerName key, PlayerName altKey) {
		if (cache == null) {
			cache.clear();
		} else {
			removeStatic(cache, node, 1924965597);
			node.setKeys(key, altKey, (byte)68);
			cache.linkNode(node, -1626581058);
		}
	}

	public static void putStaticQuiet(NodeCache cache, Node2 node, PlayerName key, PlayerName altKey) {
		if (cache == null) {
			cache.getSize();
		}

		removeStatic(cache, node, 290342714);
		node.setKeys(key, altKey, (byte)17);
		cache.linkNode(node, 1649520664);
	}

	/**
	 * Instance form of putStatic, with the same remove, set and link order.
	 */
	final void putNode(Node2 node, PlayerName key, PlayerName altKey, int flag) {
		try {
			removeStatic(this, node, 2052121543);
			node.setKeys(key, altKey, (byte)62);
			this.linkNode(node, -1263325098);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bg()");
		}
	}

	/**
	 * Compares by reference, not equals, in a linear scan; it throws if a match is found while
	 * flag is 1 or more, so callers pass negative flags.
	 */
	final int indexOfNode(Node2 node, byte flag) {
		int index = 0;

		try {
			while (index < this.count * 1334426563) {
				if (this.elements[index] == node) {
					if (flag >= 1) {
						throw new IllegalStateException();
					}

					return index;
				}

				++index;
			}

			return -1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bb()");
		}
	}

	final int indexOfNodeQuiet(Node2 node) {
		for (int index = 0; index < this.count * 1334426563; ++index) {
			if (this.elements[index] == node) {
				return index;
			}
		}

		return -1;
	}

	/**
	 * Static identity scan that returns -1 when the node is absent.
	 */
	public static int indexOfStatic(NodeCache cache, Node2 node) {
		if (cache == null) {
			cache.resetComparatorQuiet();
		}

		for (int index = 0; index < 1334426563 * cache.count; ++index) {
			if (cache.elements[index] == node) {
				return index;
			}
		}

		return -1;
	}

	/**
	 * If the primary key is missing, this returns when flag is -150329039 or less and throws
	 * otherwise. Every caller in this class passes a larger flag, so the throw applies.
	 */
	public static void removeStatic(NodeCache cache, Node2 node, int flag) {
		if (cache == null) {
			cache.linkAltNode(node, flag);
		}

		try {
			if (cache.keyMap.remove(node.key) == null) {
				if (flag <= -150329039) {
					return;
				}

				throw new IllegalStateException();
			}

			// The alternate entry is removed only when the node has an alternate key and flag is
			// above the same threshold.
			if (node.altKey == null || flag <= -150329039) {
				return;
			}

			cache.altKeyMap.remove(node.altKey);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bu()");
		}
	}

	/**
	 * Unlinks both keys and throws IllegalStateException when the primary key was not mapped; the
	 * two methods after this one do the same.
	 */
	final void unlinkNode(Node2 node) {
		if (this.keyMap.remove(node.key) == null) {
			throw new IllegalStateException();
		} else {
			if (node.altKey != null) {
				this.altKeyMap.remove(node.altKey);
			}

		}
	}

	final void unlinkNodeQuiet(Node2 node) {
		if (this.keyMap.remove(node.key) == null) {
			throw new IllegalStateException();
		} else {
			if (node.altKey != null) {
				this.altKeyMap.remove(node.altKey);
			}

		}
	}

	final void unlinkNodeSilently(Node2 node) {
		if (this.keyMap.remove(node.key) == null) {
			throw new IllegalStateException();
		} else {
			if (node.altKey != null) {
				this.altKeyMap.remove(node.altKey);
			}

		}
	}

	/**
	 * Changes the stored count in the opposite direction to removeAt, then writes to the slot at
	 * the new real count minus one, which appends the node. Nothing here checks capacity.
	 */
	final void pushNode(Node2 node, byte flag) {
		try {
			this.elements[1334426563 * (this.count -= 1971942165) - 1] = node;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bz()");
		}
	}

	final void pushNodeQuiet(Node2 node) {
		this.elements[1334426563 * (this.count -= 1971942165) - 1] = node;
	}

	/**
	 * Links both keys like linkNode, but a node that loses its alternate key gets no onKeyCleared
	 * call.
	 */
	public static void putNodeStatic(NodeCache cache, Node2 node) {
		if (cache == null) {
			cache.getSize();
		}

		cache.keyMap.put(node.key, node);
		if (node.altKey != null) {
			Object previous;
			if ((previous = cache.altKeyMap.put(node.altKey, node)) != null && node != previous) {
				((Node2)previous).altKey = null;
			}

		}
	}

	public static void putNodeStaticQuiet(NodeCache cache, Node2 node) {
		cache.keyMap.put(node.key, node);
		if (node.altKey != null) {
			Object previous = cache.altKeyMap.put(node.altKey, node);
			if (previous != null && node != previous) {
				((Node2)previous).altKey = null;
			}

		}
	}

	/**
	 * If another node already held this alternate key, that node's altKey is set to null and
	 * onKeyCleared(-1) is called on it. This keeps each alternate key owned by one node. A flag of
	 * 336207179 throws instead.
	 */
	final void linkNode(Node2 node, int flag) {
		try {
			this.keyMap.put(node.key, node);
			if (node.altKey != null) {
				Object previous;
				if ((previous = this.altKeyMap.put(node.altKey, node)) != null) {
					if (flag == 336207179) {
						throw new IllegalStateException();
					}

					if (node != previous) {
						if (flag == 336207179) {
							throw new IllegalStateException();
						}

						((Node2)previous).altKey = null;
						((Node2)previous).onKeyCleared(-1);
					}
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.by()");
		}
	}

	/**
	 * Same linking as linkNode, including clearing the alternate key of the node that previously
	 * held it.
	 */
	final void linkAltNode(Node2 node, int flag) {
		try {
			this.keyMap.put(node.key, node);
			if (node.altKey != null) {
				Object previous;
				if ((previous = this.altKeyMap.put(node.altKey, node)) != null) {
					if (flag == 336207179) {
						throw new IllegalStateException();
					}

					if (node != previous) {
						if (flag == 336207179) {
							throw new IllegalStateException();
						}

						((Node2)previous).altKey = null;
						((Node2)previous).onKeyCleared(-1);
					}
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.by()");
		}
	}

	/**
	 * Static form of removeAt that always shifts the tail.
	 */
	public static void removeAtStatic(NodeCache cache, int index) {
		if (cache == null) {
			cache.clear();
		} else {
			cache.count -= -1971942165;
			if (index < 1334426563 * cache.count) {
				Node2[] nodes = cache.elements;
				System.arraycopy(nodes, index + 1, nodes, index, 1334426563 * cache.count - index);
			}

		}
	}

	/**
	 * Lowers the count first, then moves the tail left by one. For a count of 5 and index 1, the
	 * count becomes 4 and elements 2 to 4 move into slots 1 to 3. Slot 4 keeps its old reference,
	 * and the tail is not shifted unless flag is 1.
	 */
	final void removeAt(int index, byte flag) {
		try {
			this.count -= -1971942165;
			if (index < 1334426563 * this.count && flag == 1) {
				Node2[] nodes = this.elements;
				System.arraycopy(nodes, index + 1, nodes, index, 1334426563 * this.count - index);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.br()");
		}
	}

	/**
	 * This method and the four after it clear the comparator, so sort falls back to natural order.
	 */
	public final void clearComparatorChecked(int flag) {
		try {
			this.comparator = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bk()");
		}
	}

	public final void clearComparator(int flag) {
		try {
			this.comparator = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bk()");
		}
	}

	public final void clearComparatorQuiet() {
		this.comparator = null;
	}

	public final void resetComparator() {
		this.comparator = null;
	}

	public final void resetComparatorQuiet() {
		this.comparator = null;
	}

	/**
	 * Sets the comparator when none exists and extends a ChainedComparator otherwise. With any
	 * other existing comparator, next is ignored. A flag of 1608310507 throws.
	 */
	public final void setComparatorChecked(Comparator next, int flag) {
		try {
			Comparator current;
			if ((current = this.comparator) == null) {
				if (flag == 1608310507) {
					throw new IllegalStateException();
				} else {
					this.comparator = next;
				}
			} else if (current instanceof ChainedComparator) {
				if (flag == 1608310507) {
					throw new IllegalStateException();
				} else {
					((ChainedComparator)current).setNextRecursive(next, 951128096);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.bh()");
		}
	}

	/**
	 * Follows the same rules as setComparatorChecked, without the flag check.
	 */
	public final void setComparator(Comparator next) {
		Comparator current;
		if ((current = this.comparator) == null) {
			this.comparator = next;
		} else if (current instanceof ChainedComparator) {
			((ChainedComparator)current).setNextRecursive(next, 951128096);
		}

	}

	public final void setComparatorQuiet(Comparator next) {
		Comparator current;
		if ((current = this.comparator) == null) {
			this.comparator = next;
		} else if (current instanceof ChainedComparator) {
			((ChainedComparator)current).setNextRecursive(next, 951128096);
		}

	}

	/**
	 * Subclasses supply these. The constructor calls newElements, and both node-creating methods
	 * call newNodeWithFlag.
	 */
	abstract Node2[] newNodeArray(int size);

	abstract Node2[] newNodeArrayQuiet(int size);

	abstract Node2 newNode();

	abstract Node2[] newElements(int size, int flag);

	abstract Node2 newNodeQuiet();

	abstract Node2 newNodeWithFlag(byte flag);

	// Opcodes of 2000 and above are reduced by 2000 before the filter checks.
	static boolean passesFilters(int filterId, int opcode, int flag) {
		// Returns whether the filter allows the opcode. Each opcode group needs its filter
		// predicate to return true, and any failure returns false. Most paths throw
		// IllegalStateException unless flag is below -1264926639.
		try {
			if (opcode >= 2000) {
				if (flag >= -1264926639) {
					throw new IllegalStateException();
				}

				opcode -= 2000;
			}

			// The filter is looked up before the group checks, so it is used by every predicate
			// below.
			WidgetFlags filter = client.worldViews.lookupFlags(filterId, 1410781430);
			boolean isDefault;
			// A filterId of -1 marks the default filter and is passed to every predicate.
			if (-1 == filterId) {
				isDefault = true;
			} else {
				isDefault = false;
			}

			boolean isActive;
			// The active filter id is stored scaled, so it is multiplied before being compared.
			if (1992130453 * client.activeFilterId == filterId) {
				if (flag >= -1264926639) {
					throw new IllegalStateException();
				}

				isActive = true;
			} else {
				isActive = false;
			}

			// Opcodes 1 to 6 and 1001 must pass isVisible. For example, 2001 reduces to 1 and
			// lands in this group, while 0 skips it.
			label132: {
				label131: {
					if (opcode != 1) {
						if (flag >= -1264926639) {
							throw new IllegalStateException();
						}

						if (2 != opcode) {
							if (flag >= -1264926639) {
								throw new IllegalStateException();
							}

							if (opcode >= 3) {
								if (flag >= -1264926639) {
									throw new IllegalStateException();
								}

								if (opcode <= 6) {
									break label131;
								}

								if (flag >= -1264926639) {
									throw new IllegalStateException();
								}
							}

							if (1001 != opcode) {
								break label132;
							}
						}
					}
				}

				if (!filter.isVisible(true, isDefault, isActive, -3654380)) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					} else {
						return false;
					}
				}
			}

			// Opcodes 16 to 22 must pass isHidden.
			label175: {
				if (16 != opcode) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					}

					if (opcode != 17) {
						if (flag >= -1264926639) {
							throw new IllegalStateException();
						}

						if (opcode < 18) {
							break label175;
						}

						if (flag >= -1264926639) {
							throw new IllegalStateException();
						}

						if (opcode > 22) {
							break label175;
						}

						if (flag >= -1264926639) {
							throw new IllegalStateException();
						}
					}
				}

				if (!filter.isHidden(true, isDefault, isActive, 1212486692)) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					} else {
						return false;
					}
				}
			}

			// Opcodes 7 to 13 must pass isPressed.
			label133: {
				if (opcode != 7) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					}

					if (8 != opcode) {
						if (flag >= -1264926639) {
							throw new IllegalStateException();
						}

						if (opcode < 9) {
							break label133;
						}

						if (flag >= -1264926639) {
							throw new IllegalStateException();
						}

						if (opcode > 13) {
							break label133;
						}

						if (flag >= -1264926639) {
							throw new IllegalStateException();
						}
					}
				}

				if (flag >= -1264926639) {
					throw new IllegalStateException();
				}

				if (!WidgetFlags.isPressed(filter, true, isDefault, isActive, (byte)11)) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					} else {
						return false;
					}
				}
			}

			// Whatever group the opcode fell in above, opcodes for which isSpecialSlot is true
			// must also pass isBlocked.
			if (ClientUtils2.isSpecialSlot(opcode)) {
				if (flag >= -1264926639) {
					throw new IllegalStateException();
				}

				if (!filter.isBlocked(true, isDefault, isActive, (byte)76)) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					} else {
						return false;
					}
				}
			}

			// Opcodes 1002, 1004 and 1003 check isOpen, isFocused and isHeld respectively; 2003,
			// for instance, reduces to 1003.
			if (1002 == opcode) {
				if (flag >= -1264926639) {
					throw new IllegalStateException();
				}

				if (!filter.isOpen(true, isDefault, isActive, 361284116)) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					} else {
						return false;
					}
				}
			}

			if (1004 == opcode) {
				if (flag >= -1264926639) {
					throw new IllegalStateException();
				}

				if (!filter.isFocused(true, isDefault, isActive, (short)370)) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					} else {
						return false;
					}
				}
			}

			if (opcode == 1003) {
				if (flag >= -1264926639) {
					throw new IllegalStateException();
				}

				if (!WidgetFlags.isHeld(filter, true, isDefault, isActive, 442464399)) {
					if (flag >= -1264926639) {
						throw new IllegalStateException();
					} else {
						return false;
					}
				}
			}

			// Reached when no group applied or every applicable predicate passed.
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "st.lz()");
		}
	}
}
