/*
 * Keeps LinkableNode objects in a doubly linked ring closed by one sentinel node, and exposes it
 * as a raw java.util.Collection and Iterable. Every insertion routine rewires four links around an
 * anchor, which is the sentinel for the front and sentinel.previous for the back, after first
 * handing an already linked node to StartSongTask.unlinkNode. Clearing repeatedly unlinks
 * sentinel.next until the sentinel points to itself, and counting and array copies walk next links
 * from sentinel.next back to the sentinel. A shared cursor field lets pollFrom or pollNodeOf start
 * a walk that nextNode then continues. The bulk and lookup Collection operations throw
 * RuntimeException.
 */
import java.util.Collection;
import java.util.Iterator;

public class CircularNodeList implements Iterable, Collection {

    /**
     * Places node directly after anchor. The four assignments must keep this order, since
     * node.next has to read anchor.next before anchor.next is overwritten. Example: with ring
     * S<->A, insertAfter(N, S) sets N.previous=S and N.next=A, then S.next=N and A.previous=N,
     * giving S<->N<->A. anchor must already be in a ring, otherwise anchor.next is null and the
     * last step throws NullPointerException.
     */
    public static void insertAfter(LinkableNode node, LinkableNode anchor) {
        // A node with a non-null previous is passed to StartSongTask.unlinkNode before its links
        // are overwritten.
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = anchor;
        node.next = anchor.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    /**
     * Same four-link splice after anchor as insertAfter.
     */
    public static void linkAfter(LinkableNode node, LinkableNode anchor) {
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = anchor;
        node.next = anchor.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    /**
     * Same four-link splice after anchor as insertAfter.
     */
    public static void attachAfter(LinkableNode node, LinkableNode anchor) {
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = anchor;
        node.next = anchor.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    public static boolean isEmptyOf(CircularNodeList list,
                                    java.util.Collection collection) {
        if (list != null) {
            throw new RuntimeException();
        } else {
            return false;
        }
    }

    public static boolean addAllOf(CircularNodeList list,
                                   java.util.Collection collection) {
        if (list == null) {
            list.sentinelNode();
        }

        throw new RuntimeException();
    }

    public static void clearAllOf(CircularNodeList list) {
        if (list == null) {
            list.iteratorSecond();
        }

        // The loop ends only because each unlinkNode call changes sentinel.next; it stops once the
        // sentinel links to itself again.
        while (list.sentinel.next != list.sentinel) {
            StartSongTask.unlinkNode(list.sentinel.next);
        }
    }

    public static Object[] toArrayOf(CircularNodeList list) {
        if (list == null) {
            list.identityHashAlt();
        }

        return list.toNodeArray();
    }

    public static LinkableNode[] nodesOf(CircularNodeList list) {
        if (list == null) {
            return list.nodesReversed();
        } else {
            // Sizes the array with one full count walk, then fills it in a second walk in next
            // order. On an empty ring both walks stop at once and a zero-length array is returned.
            LinkableNode[] nodes = new LinkableNode[list.countNodes()];
            LinkableNode current = list.sentinel.next;
            int i = 0;

            while (current != list.sentinel) {
                nodes[i] = current;
                current = current.next;
                i++;
            }

            return nodes;
        }
    }

    public static boolean addNodeOf(CircularNodeList list, LinkableNode node) {
        if (list == null) {
            list.clearAll();
        }

        list.addLastNode(node);
        return true;
    }

    public static LinkableNode nextNodeOf(CircularNodeList list, LinkableNode node) {
        if (list == null) {
            list.pushFront(node);
        }

        // A null node means start from the first element.
        if (node == null) {
            node = list.sentinel.next;
        }

        // Reaching the sentinel marks the end, so the cursor is cleared and null is returned.
        // Otherwise the cursor is left on the successor so that nextNode can continue the walk.
        if (node == list.sentinel) {
            list.cursor = null;
            return null;
        } else {
            list.cursor = node.next;
            return node;
        }
    }

    public static LinkableNode pollNodeOf(CircularNodeList list, LinkableNode node) {
        if (list == null) {
            return list.pollFrom(node);
        }

        // Same start-or-continue logic as nextNodeOf. pollHead and the other poll methods call it
        // with null, so they return the current first element and leave it linked.
        if (node == null) {
            node = list.sentinel.next;
        }

        if (node == list.sentinel) {
            list.cursor = null;
            return null;
        } else {
            list.cursor = node.next;
            return node;
        }
    }

    public static LinkableNode[] nodeArrayOf(CircularNodeList list) {
        if (list == null) {
            list.size();
        }

        LinkableNode[] nodes = new LinkableNode[list.countNodes()];
        LinkableNode current = list.sentinel.next;
        int i = 0;

        while (current != list.sentinel) {
            nodes[i] = current;
            current = current.next;
            i++;
        }

        return nodes;
    }

    public static boolean appendAllOf(CircularNodeList list,
                                      java.util.Collection collection) {
        if (list == null) {
            list.identityHash();
        }

        throw new RuntimeException();
    }

    public static boolean containsOf(CircularNodeList list, Object object) {
        if (list != null) {
            throw new RuntimeException();
        } else {
            return list.unsupportedContainsOther(object);
        }
    }

    /**
     * Continues a walk set up by pollFrom or pollNodeOf by returning the node under the cursor and
     * moving the cursor to its successor. The cursor must have been set by a poll call first,
     * because it is null before any walk and after a walk has ended.
     */
    public LinkableNode nextNode() {
        LinkableNode head = this.cursor;

        if (head == sentinel) {
            this.cursor = null;
            return null;
        } else {
            this.cursor = head.next;
            return head;
        }
    }

    /**
     * Identical to nextNode.
     */
    public LinkableNode advanceNode() {
        LinkableNode head = this.cursor;

        if (head == sentinel) {
            this.cursor = null;
            return null;
        } else {
            this.cursor = head.next;
            return head;
        }
    }

    /**
     * Instance form of pollNodeOf; a null node starts the walk at sentinel.next.
     */
    LinkableNode pollFrom(LinkableNode node) {
        if (node == null) {
            node = this.sentinel.next;
        }

        if (node == this.sentinel) {
            this.cursor = null;
            return null;
        } else {
            this.cursor = node.next;
            return node;
        }
    }

    /**
     * Node that the next nextNode or advanceNode call will return. pollFrom, pollNodeOf and
     * nextNodeOf set it, and it becomes null once a walk has reached the sentinel.
     */
    LinkableNode cursor;
    // Sentinel node; an empty list links it to itself in both directions.
    LinkableNode sentinel = new LinkableNode();

    /**
     * The argument is cast, so anything other than a LinkableNode raises ClassCastException. The
     * linking itself is left to EntryGroup.addNode.
     */
    @Override
    public boolean add(Object object) {
        return EntryGroup.addNode(this, (LinkableNode) object);
    }

    @Override
    public boolean addAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    /**
     * Front insertion: the sentinel is the anchor, so node ends up as sentinel.next.
     */
    public void insertFirst(LinkableNode node) {
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = this.sentinel;
        node.next = this.sentinel.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    LinkableNode[] toNodeArray() {
        LinkableNode[] nodes = new LinkableNode[this.countNodes()];
        LinkableNode current = this.sentinel.next;
        int i = 0;

        while (current != this.sentinel) {
            nodes[i] = current;
            current = current.next;
            i++;
        }

        return nodes;
    }

    /**
     * Constant-time emptiness test based on the self-linked sentinel, unlike size(), which walks
     * every node.
     */
    public boolean isNodeListEmpty() {
        return this.sentinel.next == this.sentinel;
    }

    public void addFirstNode(LinkableNode node) {
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = this.sentinel;
        node.next = this.sentinel.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    public void clearNodes() {
        while (this.sentinel.next != this.sentinel) {
            StartSongTask.unlinkNode(this.sentinel.next);
        }
    }

    public LinkableNode pollHead() {
        return pollNodeOf(this, null);
    }

    /**
     * Linear walk that returns 0 for an empty ring, because the loop test fails before the first
     * step. Example: S->A->B->S counts 2.
     */
    int countNodes() {
        LinkableNode current = this.sentinel.next;

        int i;
        for (i = 0; current != this.sentinel; i ++) {
            current = current.next;
        }

        return i;
    }

    /**
     * Back insertion with the current tail, sentinel.previous, as the anchor. On an empty ring
     * that tail is the sentinel itself, so both of node's links become the sentinel and both of
     * the sentinel's links become node.
     */
    public void addLastNode(LinkableNode node) {
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = this.sentinel.previous;
        node.next = this.sentinel;
        node.previous.next = node;
        node.next.previous = node;
    }

    public LinkableNode pollTail() {
        return pollNodeOf(this, null);
    }

    public int nodeCount() {
        return this.countNodes();
    }

    public int nodeTally() {
        return this.countNodes();
    }

    int countLinked() {
        LinkableNode current = this.sentinel.next;

        int i;
        for (i = 0; current != this.sentinel; i ++) {
            current = current.next;
        }

        return i;
    }

    public LinkableNode pollLastNode() {
        return this.pollNodeOf(this, null);
    }

    public void appendNode(LinkableNode node) {
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = this.sentinel.previous;
        node.next = this.sentinel;
        node.previous.next = node;
        node.next.previous = node;
    }

    /**
     * Inserts at the front, unlike offerNodeAlt, which appends at the back; it always reports
     * true.
     */
    boolean offerNode(LinkableNode node) {
        this.addFirstNode(node);
        return true;
    }

    public void pushFront(LinkableNode node) {
        if (node.previous != null) {
            StartSongTask.unlinkNode(node);
        }

        node.previous = this.sentinel;
        node.next = this.sentinel.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    public void clearList() {
        while (this.sentinel.next != this.sentinel) {
            StartSongTask.unlinkNode(this.sentinel.next);
        }
    }

    public void clearRing() {
        while (this.sentinel.next != this.sentinel) {
            StartSongTask.unlinkNode(this.sentinel.next);
        }
    }

    int countChained() {
        LinkableNode current = this.sentinel.next;

        int i;
        for (i = 0; current != this.sentinel; ++i) {
            current = current.next;
        }

        return i;
    }

    public boolean unsupportedAddAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public boolean unsupportedContains(Object object) {
        throw new RuntimeException();
    }

    /**
     * Writes nodes from index 0 in next order without checking the array's length. The array must
     * hold at least size() slots or ArrayIndexOutOfBoundsException is thrown, and slots past the
     * last node keep their old contents.
     */
    public Object[] copyIntoArray(Object[] array) {
        LinkableNode current = this.sentinel.next;
        int i = 0;

        while (current != this.sentinel) {
            array[i] = current;
            current = current.next;
            i++;
        }

        return array;
    }

    public boolean unsupportedContainsOther(Object object) {
        throw new RuntimeException();
    }

    public boolean unsupportedRetainAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public Object[] copyIntoArrayAlt(Object[] array) {
        LinkableNode current = this.sentinel.next;
        int i = 0;

        while (current != this.sentinel) {
            array[i] = current;
            current = current.next;
            i++;
        }

        return array;
    }

    public boolean unsupportedRemoveAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    LinkableNode[] nodesReversed() {
        LinkableNode[] nodes = new LinkableNode[this.countChained()];
        LinkableNode current = this.sentinel.next;
        int i = 0;

        while (current != this.sentinel) {
            nodes[i] = current;
            current = current.next;
            i++;
        }

        return nodes;
    }

    public boolean unsupportedRemove(Object object) {
        throw new RuntimeException();
    }

    public boolean unsupportedRemoveOther(Object object) {
        throw new RuntimeException();
    }

    public boolean unsupportedOffer(Object object) {
        throw new RuntimeException();
    }

    public boolean isEmptyNode() {
        return this.sentinel.next == this.sentinel;
    }

    public boolean unsupportedAddAllOther(java.util.Collection collection) {
        throw new RuntimeException();
    }

    boolean offerNodeAlt(LinkableNode node) {
        this.addLastNode(node);
        return true;
    }

    boolean offerNodeAltTwo(LinkableNode node) {
        this.addLastNode(node);
        return true;
    }

    public boolean unsupportedRetainAllOther(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public boolean isEmptyViaCheck() {
        return this.isEmptyNode();
    }

    public boolean unsupportedContainsAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public boolean unsupportedRemoveAllOther(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public LinkableNode pollHeadAlt() {
        return this.pollHead();
    }

    public void clearAll() {
        this.clearNodes();
    }

    public boolean addObject(Object object) {
        return EntryGroup.addNode(this, (LinkableNode) object);
    }

    public void clearAllAlt() {
        this.clearNodes();
    }

    public Iterator iteratorAlt() {
        return new NodeIterator(this);
    }

    @Override
    public void clear() {
        this.clearNodes();
    }

    @Override
    public boolean contains(Object object) {
        throw new RuntimeException();
    }

    @Override
    public boolean containsAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public Iterator iteratorSecond() {
        return new NodeIterator(this);
    }

    public boolean unsupportedAddAllThird(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public int nodeCountAlt() {
        return this.countNodes();
    }

    public int nodeCountSecond() {
        return this.countNodes();
    }

    public boolean unsupportedRetainAllThird(java.util.Collection collection) {
        throw new RuntimeException();
    }

    /**
     * Object's identity hash, bypassing the overridden hashCode wrapper.
     */
    public int identityHash() {
        return super.hashCode();
    }

    public boolean unsupportedRemoveAllThird(java.util.Collection collection) {
        throw new RuntimeException();
    }

    public int identityHashAlt() {
        return super.hashCode();
    }

    /**
     * Identity comparison inherited from Object. Any RuntimeException is rethrown as whatever
     * ExceptionWrapper.wrap returns, labelled with the method.
     */
    @Override
    public boolean equals(Object object) {
        try {
            return super.equals(object);
        } catch (RuntimeException e)
        {
            throw ExceptionWrapper.wrap(e, "qh.equals(" + ')');
        }
    }

    public boolean equalsFields(Object object) {
        return super.equals(object);
    }

    public boolean equalsExact(Object object) {
        return super.equals(object);
    }

    /**
     * Identity hash with the same exception wrapping as equals.
     */
    @Override
    public int hashCode() {
        try {
            return super.hashCode();
        } catch (RuntimeException e)
        {
            throw ExceptionWrapper.wrap(e, "qh.hashCode(" + ')');
        }
    }

    @Override
    public boolean isEmpty() {
        return this.isEmptyNode();
    }

    /**
     * Iteration is delegated to NodeIterator, which is built over this list.
     */
    @Override
    public Iterator iterator() {
        return new NodeIterator(this);
    }

    public LinkableNode sentinelNode() {
        return this.sentinel;
    }

    @Override
    public boolean remove(Object object) {
        throw new RuntimeException();
    }

    @Override
    public boolean removeAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    @Override
    public boolean retainAll(java.util.Collection collection) {
        throw new RuntimeException();
    }

    /**
     * Walks the whole ring on each call, so the cost grows with the list's length.
     */
    @Override
    public int size() {
        return this.countNodes();
    }

    @Override
    public Object[] toArray() {
        return this.toNodeArray();
    }

    /**
     * Fills the array the same way as copyIntoArray and returns the given array rather than a new
     * one.
     */
    @Override
    public Object[] toArray(Object[] array) {
        LinkableNode current = this.sentinel.next;
        int i = 0;

        while (current != this.sentinel) {
            array[i] = current;
            current = current.next;
            i++;
        }

        return array;
    }

    /**
     * Closes the ring on the sentinel. Every other method relies on sentinel.next and
     * sentinel.previous being non-null, which holds only after this runs.
     */
    public CircularNodeList() {
        this.sentinel.next = this.sentinel;
        this.sentinel.previous = this.sentinel;
    }
}
