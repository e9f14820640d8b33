/*
 * Node of a doubly linked list: removal splices the neighbours together and clears both links so
 * that the node reads as detached.
 */
package unnamed;

public class Link {

	public Link next;
	public Link prev;

	/**
	 * Acts only when prev is set, and then expects next to be set as well.
	 */
	public void unlink() {
		if (prev != null) {
			prev.next = next;
			next.prev = prev;
			next = null;
			prev = null;
		}
	}

	public void unlinkFromList() {
		if (prev != null) {
			prev.next = next;
			next.prev = prev;
			next = null;
			prev = null;
		}
	}

	public void unlinkNode() {
		if (prev != null) {
			prev.next = next;
			next.prev = prev;
			next = null;
			prev = null;
		}
	}

	public Link getNext() {
		return next;
	}

	public void clearLinks() {
		unlinkNode();
	}


	public Link getPrevious() {
		return prev;
	}
}
