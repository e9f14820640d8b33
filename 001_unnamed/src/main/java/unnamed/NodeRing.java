/*
 * Circular doubly linked list threaded through the prev2 and next2 fields of LinkedNode, with one
 * sentinel node marking both ends. Tail inserts link a node just before the sentinel and head
 * inserts link it just after. A node already in a list is first unlinked through unlink2, so
 * inserting moves it. The peek methods return null when the sentinel links to itself.
 */
package unnamed;

public final class NodeRing {

	/**
	 * Holds no data: sentinel.next2 is the first node and sentinel.prev2 the last, and both point
	 * back at the sentinel when the ring is empty.
	 */
	LinkedNode sentinel;

	public NodeRing() {
		this.sentinel = new LinkedNode();
		this.sentinel.next2 = this.sentinel;
		this.sentinel.prev2 = this.sentinel;
	}

	public void addLast(LinkedNode node) {
		// A non-null prev2 marks a node as linked somewhere; without unlinking, its old neighbours
		// would keep pointing at it.
		if (node.prev2 != null) {
			node.unlink2();
		}

		// The node's own links are set first, so the next two writes can reach its new neighbours
		// through them. On an empty ring both neighbours are the sentinel.
		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Same tail insert as addLast.
	 */
	public void pushBack(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Same tail insert as addLast.
	 */
	public void appendNode(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Same tail insert as addLast.
	 */
	public void insertTail(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Head insert like addFirst, applied to the given ring.
	 */
	public static void pushFront(NodeRing ring, LinkedNode node) {
		if (ring == null) {
			// Deliberately dereferences null to raise a NullPointerException
			ring.getFirst();
		}

		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = ring.sentinel;
		node.next2 = ring.sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Links the node right after the sentinel, making it the first node.
	 */
	public void addFirst(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel;
		node.next2 = this.sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public void prependNode(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel;
		node.next2 = this.sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public void insertHead(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel;
		node.next2 = this.sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public void linkFirst(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel;
		node.next2 = this.sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public LinkedNode getFirst() {
		LinkedNode first = this.sentinel.next2;
		return first == this.sentinel ? null : first;
	}

	public LinkedNode peekFirst() {
		LinkedNode first = this.sentinel.next2;
		return first == this.sentinel ? null : first;
	}

	/**
	 * Returns the first node without unlinking it, the same as getFirst.
	 */
	public LinkedNode takeFirst() {
		LinkedNode first = this.sentinel.next2;
		return first == this.sentinel ? null : first;
	}

}
