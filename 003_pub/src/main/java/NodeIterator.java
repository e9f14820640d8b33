/*
 * Iterates over a CircularNodeList of LinkableNode, starting at the node after the list's sentinel
 * and following next links until it returns to the sentinel. Each node that next returns is
 * remembered in lastReturned. The remove-style methods unlink that node through
 * StartSongTask.unlinkNode and then forget it, so each returned node can be removed at most once.
 * attachTo and attachChain set the list and rewind the cursor. The constructor passes the iterator
 * and the list to Orientation.linkNode.
 */
import java.util.Iterator;

public class NodeIterator implements Iterator {

	LinkableNode				cursor;
	CircularNodeList				chain;
	/**
	 * Null whenever no node can be removed: before the first next, and after each removal, when a
	 * second removal throws IllegalStateException.
	 */
	LinkableNode lastReturned = null;

	NodeIterator(CircularNodeList linkedList) {
		Orientation.linkNode(this, linkedList);
	}

	public static void resetCursor(NodeIterator iterator) {
		if (iterator == null) {
			iterator.unlinkCurrent();
		}

		// With no chain attached the cursor stays null, so hasNext reports false.
		iterator.cursor = iterator.chain != null ? iterator.chain.sentinel.next : null;
		iterator.lastReturned = null;

	}

	public void deleteCurrent() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			StartSongTask.unlinkNode(this.lastReturned);
			this.lastReturned = null;
		}
	}

	public boolean hasMoreNodes() {
		// False once the cursor is at the sentinel or is null.
		return this.cursor != this.chain.sentinel && this.cursor != null;
	}

	public Object nextNode() {
		LinkableNode next = this.cursor;
		// Reaching the sentinel returns null and nulls the cursor, which ends the walk.
		if (next == this.chain.sentinel) {
			next = null;
			this.cursor = null;
		} else {
			this.cursor = next.next;
		}

		this.lastReturned = next;
		return next;
	}

	void unlinkCurrent() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			StartSongTask.unlinkNode(this.cursor);
			this.lastReturned = null;
		}
	}

	void resetChain() {
		this.cursor = this.chain != null ? this.chain.sentinel.next : null;
		this.lastReturned = null;

	}

	void attachTo(CircularNodeList linkedList) {
		this.chain = linkedList;
		// Attaching always rewinds, so iteration restarts at the head of the new list.
		resetCursor(this);
	}

	void attachChain(CircularNodeList linkedList) {
		this.chain = linkedList;
		resetCursor(this);
	}

	public void discardCurrent() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			StartSongTask.unlinkNode(this.lastReturned);
			this.lastReturned = null;
		}
	}

	public boolean hasNodesLeft() {
		return this.cursor != this.chain.sentinel && this.cursor != null;
	}

	@Override
	public boolean hasNext() {
		return this.cursor != this.chain.sentinel && this.cursor != null;
	}

	@Override
	public Object next() {
		LinkableNode next = this.cursor;
		if (next == this.chain.sentinel) {
			next = null;
			this.cursor = null;
		} else {
			this.cursor = next.next;
		}

		this.lastReturned = next;
		return next;
	}

	@Override
	public void remove() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			StartSongTask.unlinkNode(this.lastReturned);
			this.lastReturned = null;
		}
	}

}
