package unnamed;

import java.util.Iterator;

/**
 * Walks a NodeDeque from its head. remove unlinks the node next returned last or, when next has
 * not been called since, the node it would return next and steps past it, so NodeDeque.clear can
 * empty the deque by remove alone.
 */
class DequeIterator implements Iterator {

	final NodeDeque deque;
	Link nextLink;
	Link lastReturned;

	DequeIterator(NodeDeque deque) {
		this.deque = deque;
		this.nextLink = deque.sentinel.next;
	}

	public boolean hasNext() {
		return this.nextLink != this.deque.sentinel;
	}

	/**
	 * Returns null at the end, as NodeDeque's own walks do.
	 */
	public Object next() {
		Link link = this.nextLink;
		if (link == this.deque.sentinel) {
			return null;
		}

		this.nextLink = link.next;
		this.lastReturned = link;
		return link;
	}

	public void remove() {
		Link link = this.lastReturned;
		if (link == null) {
			link = this.nextLink;
			this.nextLink = link.next;
		}

		link.unlinkNode();
		this.lastReturned = null;
	}
}
