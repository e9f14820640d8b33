/*
 * A circular doubly linked list of LinkedNode, chained through next2 and prev2 around a sentinel
 * that points to itself when empty. Insertions first unlink a node that is already in a list, then
 * splice it in after a given node, or before the sentinel to append. Removal goes through unlink2,
 * either one node from the front or in a loop that empties the list. Traversal shares cursor:
 * nextNode and its variants choose a start node and set cursor to the node after it, and the
 * nextInstance methods then step cursor until the sentinel, where they return null.
 */
package unnamed;

import java.util.Iterator;

public class NodeList implements Iterable {

	LinkedNode cursor;

	public LinkedNode sentinel;

	public NodeList() {
		// An empty circular list: the sentinel links to itself
		LinkedNode head = new LinkedNode();
		this.sentinel = head;
		this.sentinel.next2 = this.sentinel;
		this.sentinel.prev2 = this.sentinel;
	}

	/**
	 * Places prev directly after next: with S↔A, calling this with X and A gives S↔A↔X, since
	 * X.prev2 becomes A, X.next2 becomes S, and both neighbours point back to X. linkAfterNode
	 * does exactly the same.
	 */
	public static void linkBeforeNode(LinkedNode prev, LinkedNode next) {
		if (prev.prev2 != null) {
			prev.unlink2();
		}

		prev.prev2 = next;
		prev.next2 = next.next2;
		prev.prev2.next2 = prev;
		prev.next2.prev2 = prev;
	}

	public static void linkAfterNode(LinkedNode prev, LinkedNode next) {
		if (prev.prev2 != null) {
			prev.unlink2();
		}

		prev.prev2 = next;
		prev.next2 = next.next2;
		prev.prev2.next2 = prev;
		prev.next2.prev2 = prev;
	}

	/**
	 * Putting n right after the sentinel makes it the first node.
	 */
	public static void linkFirstNode(LinkedNode n, LinkedNode sentinel) {
		if (n.prev2 != null) {
			n.unlink2();
		}

		n.prev2 = sentinel;
		n.next2 = sentinel.next2;
		n.prev2.next2 = n;
		n.next2.prev2 = n;
	}

	/**
	 * Unlinks from the front until the sentinel's next2 points back to itself.
	 */
	public static void clearList(NodeList list) {
		if (list != null) {
			while (true) {
				if (list.sentinel.next2 != list.sentinel) {
					list.sentinel.next2.unlink2();
					continue;
				}

				break;
			}

		} else {
			list.clearReverse();
		}
	}

	public void clear() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	/**
	 * Loops on sentinel.prev2 but removes the front node through remove rather than unlink2; it
	 * ends once the sentinel's prev2 points back to itself.
	 */
	public void clearReverse() {
		while (this.sentinel.prev2 != this.sentinel) {
			this.sentinel.next2.remove();
		}

	}

	public void clearNodes() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	public static void appendToList(NodeList list, LinkedNode node) {
		if (list != null) {
			if (node.prev2 != null) {
				node.unlink2();
			}

			node.prev2 = list.sentinel.prev2;
			node.next2 = list.sentinel;
			node.prev2.next2 = node;
			node.next2.prev2 = node;
		} else {
			list.appendNode(node);
		}

	}

	public void addLast(LinkedNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Tests next2, not prev2, to decide whether the node must be unlinked before it is appended.
	 */
	public void appendNode(LinkedNode node) {
		if (node.next2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Unlike the NodeDeque poll methods, this detaches the returned node; an empty list gives null
	 * and leaves cursor untouched.
	 */
	public static LinkedNode pollFirst(NodeList list) {
		LinkedNode n = list.sentinel.next2;
		if (n == list.sentinel) {
			return null;
		} else {
			n.unlink2();
			return n;
		}
	}

	public static LinkedNode pollFirstAlt(NodeList list) {
		LinkedNode n = list.sentinel.next2;
		if (n == list.sentinel) {
			return null;
		} else {
			n.unlink2();
			return n;
		}
	}

	public LinkedNode pollFirstInstance() {
		LinkedNode n = this.sentinel.next2;
		if (n == this.sentinel) {
			return null;
		} else {
			n.unlink2();
			return n;
		}
	}

	/**
	 * Restarts traversal by returning the first node and setting cursor to the node after it,
	 * ready for the nextInstance methods.
	 */
	public LinkedNode headNode() {
		return nextNode(this, null);
	}

	public LinkedNode headNodeAlt() {
		return nextNode(this, null);
	}

	public LinkedNode headNodeAlt2() {
		return nextNode(this, null);
	}

	LinkedNode nextNodeInstance(LinkedNode below) {
		if (below == null) {
			below = this.sentinel.next2;
		}

		if (below == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = below.next2;
			return below;
		}
	}

	/**
	 * Starts from the last node when above is null, yet cursor still moves forward: in S↔A this
	 * returns A and leaves cursor on the sentinel, so the next step returns null.
	 */
	LinkedNode previousNode(LinkedNode above) {
		if (above == null) {
			above = this.sentinel.prev2;
		}

		if (above == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = above.next2;
			return above;
		}
	}

	/**
	 * Returns cursor's node and advances; reaching the sentinel returns null and clears cursor.
	 */
	public static LinkedNode nextStatic(NodeList list) {
		LinkedNode current = list.cursor;
		if (current == list.sentinel) {
			list.cursor = null;
			return null;
		} else {
			list.cursor = current.next2;
			return current;
		}
	}

	public LinkedNode nextInstance() {
		LinkedNode current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public LinkedNode nextInstanceAlt() {
		LinkedNode current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public LinkedNode nextInstanceAlt2() {
		LinkedNode current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public LinkedNode nextInstanceAlt3() {
		LinkedNode current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public LinkedNode nextInstanceAlt4() {
		LinkedNode current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public Iterator descendingIterator() {
		return new LinkedNodeIterator(this);
	}

	public Iterator iteratorAlt() {
		return new LinkedNodeIterator(this);
	}

	@Override
	public Iterator iterator() {
		return new LinkedNodeIterator(this);
	}

	public void push(LinkedNode node) {
		this.addLast(node);
	}

	/**
	 * A null below means start at the first node, as in nextNodeInstance.
	 */
	public static LinkedNode nextNodeStatic(NodeList list, LinkedNode below) {
		if (list == null) {
			list.iterator();
		}

		if (below == null) {
			below = list.sentinel.next2;
		}

		if (below == list.sentinel) {
			list.cursor = null;
			return null;
		} else {
			list.cursor = below.next2;
			return below;
		}
	}

	/**
	 * In an empty list the sentinel's next2 is the sentinel itself, so null is returned and cursor
	 * is cleared.
	 */
	public static LinkedNode nextNode(NodeList list, LinkedNode above) {
		if (list == null) {
			return list.previousNode(above);
		} else {
			if (above == null) {
				above = list.sentinel.next2;
			}

			if (above == list.sentinel) {
				list.cursor = null;
				return null;
			} else {
				list.cursor = above.next2;
				return above;
			}
		}
	}
}
