/*
 * Keeps LinkNode2 objects in a circular doubly linked list, linked through next2 and prev, with a
 * sentinel that links to itself when the list is empty. append, push, pushBack and prepend all
 * insert at the tail, just before the sentinel. linkAfter, linkBefore and linkAtTail all splice a
 * node directly after a given node. The poll methods unlink the head and return it. Cursor walks
 * start from the head or from a given node and then step forward through next2. The three iterator
 * methods all return the same forward NodeListIterator.
 */
import java.util.Iterator;

public class NodeList implements Iterable {

	/**
	 * Node the next cursor step returns; null once a walk has passed the end.
	 */
	LinkNode2	cursor;
	public LinkNode2		sentinel	= new LinkNode2();

	public NodeList() {
		sentinel.next2 = sentinel;
		sentinel.prev = sentinel;
	}

	public static void linkAfter(LinkNode2 next, LinkNode2 node) {
		// A node is unlinked before it is spliced, so it never stays in its old position.
		if (next.prev != null) {
			next.unlink2();
		}

		// Places next right after node. Example: for sentinel S and then A, it sets next.prev to S
		// and next.next2 to A, then S.next2 and A.prev to next.
		next.prev = node;
		next.next2 = node.next2;
		next.prev.next2 = next;
		next.next2.prev = next;
	}

	public static void linkBefore(LinkNode2 next, LinkNode2 node) {
		if (next.prev != null) {
			next.unlink2();
		}

		next.prev = node;
		next.next2 = node.next2;
		next.prev.next2 = next;
		next.next2.prev = next;
	}

	public static void linkAtTail(LinkNode2 next, LinkNode2 node) {
		if (next.prev != null) {
			next.unlink2();
		}

		next.prev = node;
		next.next2 = node.next2;
		next.prev.next2 = next;
		next.next2.prev = next;
	}

	/**
	 * Starts at result, or at the head when result is null, returns that node and points the
	 * cursor at its successor. An empty list starts at the sentinel and yields null.
	 */
	public static LinkNode2 advanceCursorFrom(NodeList first, LinkNode2 result) {
		if (first == null) {
			first.iterator();
		}

		LinkNode2 cur;
		if (result == null) {
			cur = first.sentinel.next2;
		} else {
			cur = result;
		}

		if (cur == first.sentinel) {
			first.cursor = null;
			return null;
		} else {
			first.cursor = cur.next2;
			return cur;
		}
	}

	public static LinkNode2 nextCursor(NodeList list) {
		LinkNode2 current = list.cursor;
		if (current == list.sentinel) {
			list.cursor = null;
			return null;
		} else {
			list.cursor = current.next2;
			return current;
		}
	}

	public static LinkNode2 pollFirst(NodeList first) {
		// Unlinks and returns the head, or null for an empty list; the cursor is left as it was.
		LinkNode2 cur = first.sentinel.next2;
		if (cur == first.sentinel) {
			return null;
		}

		cur.unlink2();
		return cur;
	}

	public static LinkNode2 advanceCursorTo(NodeList first, LinkNode2 result) {
		if (first == null) {
			return first.retreatFrom(result);
		}

		LinkNode2 cur;
		if (result == null) {
			cur = first.sentinel.next2;
		} else {
			cur = result;
		}

		if (cur == first.sentinel) {
			first.cursor = null;
			return null;
		} else {
			first.cursor = cur.next2;
			return cur;
		}
	}

	public static void pushBack(NodeList first, LinkNode2 node) {
		if (first == null) {
			first.prepend(node);
			return;
		}

		if (node.prev != null) {
			node.unlink2();
		}

		node.prev = first.sentinel.prev;
		node.next2 = first.sentinel;
		node.prev.next2 = node;
		node.next2.prev = node;
	}

	public static LinkNode2 pollHead(NodeList first) {
		LinkNode2 cur = first.sentinel.next2;
		if (cur == first.sentinel) {
			return null;
		} else {
			cur.unlink2();
			return cur;
		}
	}

	public static void clearAll(NodeList first) {
		if (first == null) {
			first.clearReverse();
		}

		// Stops only when sentinel.next2 loops back to the sentinel, so unlink2 must update the
		// sentinel's links or this loop never ends.
		while (first.sentinel.next2 != first.sentinel) {
			first.sentinel.next2.unlink2();
		}

	}

	public LinkNode2 peekNext() {
		// Starts a walk from the head; peekPrev and peekLast do exactly the same.
		return advanceCursorTo(this, null);
	}

	public LinkNode2 peekPrev() {
		return advanceCursorTo(this, null);
	}

	LinkNode2 advanceFrom(LinkNode2 result) {
		LinkNode2 cur;
		if (result == null) {
			cur = this.sentinel.next2;
		} else {
			cur = result;
		}

		if (cur == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = cur.next2;
			return cur;
		}
	}

	/**
	 * With a null argument it starts at the tail, but the cursor still moves forward. Example: for
	 * S, A, B it returns B and sets the cursor to S, so the next cursor step returns null.
	 */
	LinkNode2 retreatFrom(LinkNode2 result) {
		LinkNode2 cur;
		if (result == null) {
			cur = this.sentinel.prev;
		} else {
			cur = result;
		}

		if (cur == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = cur.next2;
			return cur;
		}
	}

	public void clearForward() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	public LinkNode2 cursorNext() {
		LinkNode2 current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	/**
	 * Loops on sentinel.prev but detaches sentinel.next2, through detach2.
	 */
	public void clearReverse() {
		while (this.sentinel.prev != this.sentinel) {
			this.sentinel.next2.detach2();
		}

	}

	public LinkNode2 cursorStep() {
		LinkNode2 current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public void append(LinkNode2 newNode) {
		if (newNode.prev != null) {
			newNode.unlink2();
		}

		newNode.prev = this.sentinel.prev;
		newNode.next2 = this.sentinel;
		newNode.prev.next2 = newNode;
		newNode.next2.prev = newNode;
	}

	public LinkNode2 pollFirstNode() {
		LinkNode2 node = this.sentinel.next2;
		if (node == this.sentinel) {
			return null;
		} else {
			node.unlink2();
			return node;
		}
	}

	public void prepend(LinkNode2 node2) {
		// Inserts at the tail like append, but it decides whether to unlink first by testing next2
		// instead of prev.
		if (node2.next2 != null) {
			node2.unlink2();
		}

		node2.prev = this.sentinel.prev;
		node2.next2 = this.sentinel;
		node2.prev.next2 = node2;
		node2.next2.prev = node2;
	}

	public LinkNode2 cursorStepBack() {
		LinkNode2 current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public void clearAllNodes() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	public LinkNode2 cursorAdvance() {
		LinkNode2 current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public LinkNode2 cursorRetreat() {
		LinkNode2 current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next2;
			return current;
		}
	}

	public LinkNode2 peekLast() {
		return advanceCursorTo(this, null);
	}

	/**
	 * Same forward iterator as iterator and forwardIterator.
	 */
	public Iterator reverseIterator() {
		return new NodeListIterator(this);
	}

	public Iterator forwardIterator() {
		return new NodeListIterator(this);
	}

	@Override
	public Iterator iterator() {
		return new NodeListIterator(this);
	}

	public void push(LinkNode2 node2) {
		this.append(node2);
	}

}
