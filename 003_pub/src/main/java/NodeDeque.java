/*
 * Keeps LinkNode objects in a circular doubly linked list that has a sentinel node, and walks them
 * with a shared cursor. New nodes are always spliced in just before the sentinel, which makes them
 * the tail. The first-node methods return sentinel.next without removing it and point the cursor
 * at its successor. The cursor methods then return the cursor node and move on, until they meet
 * the sentinel. A cursor walk must be started by a first-node method, because the cursor starts
 * out null. clear removes nodes one at a time through the iterator that DequeIterator provides.
 */
import java.util.Iterator;

import net.runelite.api.Deque;

public class NodeDeque implements Deque {

	/**
	 * Next node a cursor walk will return; set to null when the walk reaches the sentinel.
	 */
	LinkNode			cursor;
	LinkNode	sentinel	= new LinkNode();

	public NodeDeque() {
		// A sentinel that links to itself in both directions is the empty-list state, and every
		// emptiness test relies on it.
		this.sentinel.next = this.sentinel;
		this.sentinel.previous = this.sentinel;
	}

	/**
	 * Example: for sentinel, A, B this returns A and leaves the cursor at B; for an empty list it
	 * returns null and clears the cursor.
	 */
	public static LinkNode takeFirstNode(NodeDeque list) {
		LinkNode next = list.sentinel.next;
		if (next == list.sentinel) {
			list.cursor = null;
			return null;
		} else {
			list.cursor = next.next;
			return next;
		}
	}

	public static LinkNode takeFirstEntry(NodeDeque deque) {
		LinkNode entry = deque.sentinel.next;
		if (entry == deque.sentinel) {
			deque.cursor = null;
			return null;
		} else {
			deque.cursor = entry.next;
			return entry;
		}
	}

	public static LinkNode takeFirstLink(NodeDeque deque) {
		LinkNode first = deque.sentinel.next;
		if (first == deque.sentinel) {
			deque.cursor = null;
			return null;
		} else {
			deque.cursor = first.next;
			return first;
		}
	}

	public static boolean hasMultipleRefs(TextLayout layout) {
		// Multiplies maxLines by a fixed constant, with int wrap-around, and tests whether the
		// product is greater than 1.
		return layout.maxLines * 1313383587 > 1;
	}

	public static void addLastNode(NodeDeque deque, LinkNode node) {
		if (deque == null) {
			deque.insertLast(node);
		}

		// A node that is still linked elsewhere is unlinked first, so it can never sit in two
		// lists at once.
		if (node.previous != null) {
			node.unlinkThird();
		}

		// Splices the node between the old tail and the sentinel. Example: for sentinel, A it sets
		// node.previous to A and node.next to the sentinel, then A.next and sentinel.previous to
		// the node.
		node.previous = deque.sentinel.previous;
		node.next = deque.sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}

	public static LinkNode takeHeadNode(NodeDeque list) {
		if (list == null) {
			return list.pollFirstNodeAlt();
		} else {
			LinkNode next = list.sentinel.next;
			if (next == list.sentinel) {
				list.cursor = null;
				return null;
			} else {
				list.cursor = next.next;
				return next;
			}
		}
	}

	/**
	 * Returns the cursor node and advances the cursor; reaching the sentinel ends the walk with
	 * null.
	 */
	public static LinkNode advanceCursorStatic(NodeDeque q) {
		LinkNode entry = q.cursor;
		if (entry == q.sentinel) {
			q.cursor = null;
			return null;
		} else {
			q.cursor = entry.next;
			return entry;
		}
	}

	public LinkNode advanceNode() {
		LinkNode entry = this.cursor;
		if (entry == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = entry.next;
			return entry;
		}
	}

	public void addLast(Object obj) {
		// Any object that is not a FriendPendingLogin makes this cast throw ClassCastException.
		this.addItem((FriendPendingLogin) obj);
	}

	public LinkNode firstNode() {
		LinkNode entry = this.sentinel.next;
		if (entry == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = entry.next;
			return entry;
		}
	}

	public void linkNodeLast(LinkNode entry) {
		if (entry.previous != null) {
			entry.unlinkThird();
		}

		entry.previous = this.sentinel.previous;
		entry.next = this.sentinel;
		entry.previous.next = entry;
		entry.next.previous = entry;
	}

	public LinkNode nextCursorNode() {
		LinkNode entry = this.cursor;
		if (entry == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = entry.next;
			return entry;
		}
	}

	public void insertLast(LinkNode node) {
		if (node.previous != null) {
			node.unlinkThird();
		}

		node.previous = this.sentinel.previous;
		node.next = this.sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}

	public LinkNode pollFirstNodeAlt() {
		LinkNode entry = this.sentinel.next;
		if (entry == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = entry.next;
			return entry;
		}
	}

	public void clear() {
		Iterator iter = this.iterator();
		// Each node is unlinked through the iterator's remove, which only works after next has
		// returned it.
		while (iter.hasNext()) {
			iter.remove();
		}

	}

	public void addItem(FriendPendingLogin item) {
		this.insertLast(item);
	}

	public Iterator iterator() {
		return new DequeIterator(this);
	}

}
