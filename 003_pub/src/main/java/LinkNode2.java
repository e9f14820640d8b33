public class LinkNode2 extends LinkableNode {
	public long key;
	public LinkNode2 prev;
	public LinkNode2 next2;  // Double-linked list next pointer

	/**
	 * A null prev means the node is detached, so repeated calls do nothing. An attached node must
	 * also have a non-null next2, since both neighbours are rewired.
	 */
	public void unlink2() {  // Remove node from doubly-linked list
		if (this.prev == null) {  // Already detached
			return;
		}

		this.prev.next2 = this.next2;
		this.next2.prev = this.prev;
		this.next2 = null;
		this.prev = null;
	}

	/**
	 * Identical to unlink2.
	 */
	public void unlinkCopy() {
		if (this.prev == null) {
			return;
		}

		this.prev.next2 = this.next2;
		this.next2.prev = this.prev;
		this.next2 = null;
		this.prev = null;
	}

	public void detach2() {  // Detach from list
		this.unlink2();
	}

	public LinkNode2 getNext2() {
		return this.next2;
	}
}
