/*
 * Walks a CircularList from the node after its sentinel, handing out nodes until the sentinel
 * comes round again. nextNode holds the node to return next and lastReturned the one just handed
 * out. The removal methods need lastReturned set and clear it, so each returned node can be
 * removed at most once. setList, attach and resetCursor rewind to the list's first node; the
 * constructor passes its setup to Registry.assignField.
 */
package unnamed;

import java.util.Iterator;

public class NodeCursor implements Iterator {

	LinkableNode nextNode;

	CircularList list;

	LinkableNode lastReturned = null;

	NodeCursor(CircularList list) {
		Registry.assignField(this, list);
	}

	void setList(CircularList list) {
		this.list = list;
		resetCursor(this);
	}

	void attach(CircularList list) {
		this.list = list;
		resetCursor(this);
	}

	/**
	 * With no list attached, nextNode becomes null, so the cursor starts out exhausted.
	 */
	public static void resetCursor(NodeCursor n) {
		if (n != null) {
			CircularList origin = n.list;
			n.nextNode = origin != null ? origin.sentinel.next : null;
			n.lastReturned = null;
		} else {
			n.removeLastAlt();
		}
	}

	void reset() {
		this.nextNode = this.list != null ? this.list.sentinel.next : null;
		this.lastReturned = null;
	}

	/**
	 * At the sentinel, or once nextNode is null, this returns null and leaves nextNode null, so
	 * later calls keep returning null until a reset.
	 */
	public Object nextValue() {
		LinkableNode peek = this.nextNode;
		if (peek == null || peek == this.list.sentinel) {
			peek = null;
			this.nextNode = null;
		} else {
			this.nextNode = peek.next;
		}

		this.lastReturned = peek;
		return peek;
	}

	@Override
	public Object next() {
		LinkableNode peek = this.nextNode;
		if (peek == null || peek == this.list.sentinel) {
			peek = null;
			this.nextNode = null;
		} else {
			this.nextNode = peek.next;
		}

		this.lastReturned = peek;
		return peek;
	}

	public boolean hasNextValue() {
		return this.nextNode != this.list.sentinel && this.nextNode != null;
	}

	public boolean hasMoreNodes() {
		return this.nextNode != this.list.sentinel && this.nextNode != null;
	}

	@Override
	public boolean hasNext() {
		return this.nextNode != this.list.sentinel && this.nextNode != null;
	}

	/**
	 * A second call without an intervening next throws IllegalStateException, because lastReturned
	 * was cleared.
	 */
	public void removeLast() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			StartSongTask.unlinkNode(this.lastReturned);
			this.lastReturned = null;
		}
	}

	/**
	 * Unlike removeLast, this passes nextNode, not lastReturned, to StartSongTask.unlinkNode.
	 */
	void removeLastAlt() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			StartSongTask.unlinkNode(this.nextNode);
			this.lastReturned = null;
		}
	}

	public void removeCurrent() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			StartSongTask.unlinkNode(this.lastReturned);
			this.lastReturned = null;
		}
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
