/**
 * A doubly linked node whose three unlink methods share one body; detach goes through the third.
 */
public class LinkNode {
    public LinkNode previous;
    public LinkNode next;

    public void unlinkFirst() {
        // A null previous marks the node as outside any list, so removal does nothing; a linked
        // node must also have a non-null next.
        if (this.previous == null) {
            return;
        }

        this.previous.next = this.next;
        this.next.previous = this.previous;
        // Clearing both links afterwards makes the node read as detached and ready to be inserted
        // again.
        this.next = null;
        this.previous = null;
    }

    public void unlinkSecond() {
        if (this.previous == null) {
            return;
        }

        this.previous.next = this.next;
        this.next.previous = this.previous;
        this.next = null;
        this.previous = null;
    }

    public void unlinkThird() {
        if (this.previous == null) {
            return;
        }

        this.previous.next = this.next;
        this.next.previous = this.previous;
        this.next = null;
        this.previous = null;
    }

    public LinkNode getNext() {
        return this.next;
    }

    public void detach() {
        this.unlinkThird();
    }

    public LinkNode getPrevious() {
        return this.previous;
    }
}
