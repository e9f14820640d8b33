/**
 * A circular doubly linked list of LinkNode2 built around a sentinel: when empty, the sentinel
 * links to itself, and sentinel.next2 is always the head. Each insert method links a node either
 * just after the sentinel (the head) or just before it (the tail). The getters return the head, or
 * null when the list is empty.
 */
public final class IntrusiveList {

    LinkNode2 sentinel = new LinkNode2();

    public IntrusiveList() {
        sentinel.next2 = sentinel;
        sentinel.prev = sentinel;
    }

    /**
     * Links node at the head, after the sentinel, as addLast, appendTail, appendTailCopy and
     * pushBack also do.
     */
    public static void linkAfterSentinel(IntrusiveList list, LinkNode2 node) {
        if (list == null) list.getHead();
        // A node whose prev is set is first passed to unlink2 before being relinked here.
        if (node.prev != null) node.unlink2();
        node.prev = list.sentinel;
        node.next2 = list.sentinel.next2;
        // The node's own links are set first, because these two lines read node.prev and
        // node.next2 to point the new neighbours back at the node.
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    // ======== Core list ops ========

    public void addLast(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel;
        node.next2 = sentinel.next2;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    /**
     * Links node at the tail, just before the sentinel, as addFirst, pushFront and addHeadLink
     * also do; on an empty list both neighbours are the sentinel.
     */
    public void addAfterHead(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel.prev;
        node.next2 = sentinel;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    public void appendTail(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel;
        node.next2 = sentinel.next2;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    public void appendTailCopy(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel;
        node.next2 = sentinel.next2;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    public void addFirst(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel.prev;
        node.next2 = sentinel;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    public void pushBack(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel;
        node.next2 = sentinel.next2;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    public void pushFront(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel.prev;
        node.next2 = sentinel;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    /**
     * Returns null rather than the sentinel when the list is empty; peekHead and peekHeadOrNull do
     * the same.
     */
    public LinkNode2 getHead() {
        LinkNode2 node = sentinel.next2;
        if (node == sentinel) return null;
        return node;
    }

    public void addHeadLink(LinkNode2 node) {
        if (node.prev != null) node.unlink2();
        node.prev = sentinel.prev;
        node.next2 = sentinel;
        node.prev.next2 = node;
        node.next2.prev = node;
    }

    public LinkNode2 peekHead() {
        LinkNode2 node = sentinel.next2;
        if (node == sentinel) return null;
        return node;
    }

    public LinkNode2 peekHeadOrNull() {
        LinkNode2 node = sentinel.next2;
        if (node == sentinel) return null;
        return node;
    }
}
