package unnamed;

import net.runelite.api.Deque;

/**
 * A queue of nodes in a ring around a sentinel. first and next walk it with a shared cursor that
 * already points past the node they return, so the returned node may be unlinked during the walk.
 */
public class LinkedQueue implements Deque {
	public LinkableNode sentinel = new LinkableNode();
	LinkableNode current;

	public LinkedQueue() {
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}

	public void add(LinkableNode node) {
		if (node.prev != null) {
			node.unlink();
		}
		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public static void insertBefore(LinkableNode node, LinkableNode before) {
		if (node.prev != null) {
			node.unlink();
		}
		node.prev = before.prev;
		node.next = before;
		node.prev.next = node;
		node.next.prev = node;
	}

	public LinkableNode first() {
		current = sentinel.next;
		return next();
	}

	public LinkableNode next() {
		LinkableNode node = current;
		if (node == sentinel || node == null) {
			current = null;
			return null;
		}
		current = node.next;
		return node;
	}

	public LinkableNode tail() {
		LinkableNode node = sentinel.prev;
		return node == sentinel ? null : node;
	}

	public void clear() {
		while (sentinel.next != sentinel) {
			sentinel.next.unlink();
		}
		current = null;
	}

	/** Adds node at the tail of queue (the static form of add). */
	static void enqueue(LinkedQueue queue, LinkableNode node) {
		queue.add(node);
	}
}
