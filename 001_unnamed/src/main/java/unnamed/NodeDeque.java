/*
 * A circular doubly linked deque of Link nodes around a sentinel that links to itself when empty,
 * exposed as a Deque. Appends splice a node in just before the sentinel, first unlinking it if it
 * is already in a list. The poll and next methods share cursor: a poll returns the first node
 * without unlinking it and points cursor at the node after it, then each next call returns
 * cursor's node and advances until the sentinel, where it returns null and clears cursor.
 */
package unnamed;

import java.util.Iterator;

import net.runelite.api.Deque;

public class NodeDeque implements Deque {

	Link cursor;

	Link sentinel;

	public NodeDeque() {
		Link head = new Link();
		this.sentinel = head;
		this.sentinel.next = this.sentinel;
		this.sentinel.prev = this.sentinel;
	}

	public static void linkAtEnd(NodeDeque list, Link n) {
		if (list == null) {
			list.addToEndAlt(n);
		}

		if (n.prev != null) {
			n.unlinkNode();
		}

		// For an empty deque both neighbours are the sentinel, so n becomes its only node.
		n.prev = list.sentinel.prev;
		n.next = list.sentinel;
		n.prev.next = n;
		n.next.prev = n;
	}

	/**
	 * Only PendingLoginEntry objects are accepted; any other type fails the cast with a
	 * ClassCastException.
	 */
	public void addLast(Object o) {
		this.addLastNode((PendingLoginEntry) o);
	}

	public Iterator iterator() {
		return new DequeIterator(this);
	}

	public void addToEnd(Link node) {
		if (node.prev != null) {
			node.unlinkNode();
		}

		node.prev = this.sentinel.prev;
		node.next = this.sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void addToEndAlt(Link node) {
		if (node.prev != null) {
			node.unlinkNode();
		}

		node.prev = this.sentinel.prev;
		node.next = this.sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	/**
	 * Returns the first node, not the last, and leaves it linked; an empty deque gives null and
	 * clears cursor.
	 */
	public static Link pollLast(NodeDeque list) {
		Link first = list.sentinel.next;
		if (first == list.sentinel) {
			list.cursor = null;
			return null;
		} else {
			list.cursor = first.next;
			return first;
		}
	}

	public static Link pollLastAlt(NodeDeque list) {
		Link first = list.sentinel.next;
		if (first == list.sentinel) {
			list.cursor = null;
			return null;
		} else {
			list.cursor = first.next;
			return first;
		}
	}

	public static Link pollLastAlt2(NodeDeque list) {
		Link n = list.sentinel.next;
		if (n == list.sentinel) {
			list.cursor = null;
			return null;
		} else {
			list.cursor = n.next;
			return n;
		}
	}

	public static Link pollLastAlt3(NodeDeque list) {
		if (list == null) {
			return list.pollLastNode();
		} else {
			Link peek = list.sentinel.next;
			if (peek == list.sentinel) {
				list.cursor = null;
				return null;
			} else {
				list.cursor = peek.next;
				return peek;
			}
		}
	}

	public Link pollFirstNode() {
		Link peek = this.sentinel.next;
		if (peek == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = peek.next;
			return peek;
		}
	}

	public Link pollLastNode() {
		Link peek = this.sentinel.next;
		if (peek == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = peek.next;
			return peek;
		}
	}

	/**
	 * Continues from the cursor set by a poll method.
	 */
	public static Link nextStaticNode(NodeDeque deque) {
		Link current = deque.cursor;
		if (current == deque.sentinel) {
			deque.cursor = null;
			return null;
		} else {
			deque.cursor = current.next;
			return current;
		}
	}

	public Link nextNodeMember() {
		Link peek = this.cursor;
		if (peek == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = peek.next;
			return peek;
		}
	}

	public Link nextNodeMemberAlt() {
		Link peek = this.cursor;
		if (peek == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = peek.next;
			return peek;
		}
	}

	/**
	 * True when the text's lineLimit, multiplied by a fixed factor, exceeds 1.
	 */
	public static boolean isOverfull(TextBuffer text) {
		return text.lineLimit * 1313383587 > 1;
	}

	/**
	 * Calls remove on a DequeIterator for as long as its hasNext reports more nodes.
	 */
	public void clear() {
		Iterator iterator = this.iterator();
		while (iterator.hasNext()) {
			iterator.remove();
		}
	}

	public void addLastNode(PendingLoginEntry entry) {
		this.addToEndAlt(entry);
	}
}
