/*
 * Circular doubly linked list of LinkableNode objects built around one sentinel node whose next
 * and prev point at itself when the list is empty. Insertion first detaches a node that is already
 * linked, then splices it next to the sentinel or next to another node. Reading is done with a
 * cursor: getFirstNode() and its twins load the cursor, and pollNext() and pollFirst() step it
 * until the sentinel comes round. Size and array copies walk the ring each time. Content-based
 * Collection operations throw instead of working. equals and hashCode stay identity-based.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public class CircularList implements Iterable, Collection {

	/**
	 * Node that pollNext() will return; set by the stepping methods and cleared to null when the
	 * walk reaches the sentinel.
	 */
	LinkableNode cursor;
	/**
	 * Marker node that is never returned as an element; sentinel.next is the head and
	 * sentinel.prev is the tail.
	 */
	LinkableNode sentinel;

	public CircularList() {
		// A self-linked sentinel lets the insert and remove code skip every null check at the
		// ends.
		sentinel = new LinkableNode();
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}

	/**
	 * All three static link methods place node directly after before, whatever their names say. A
	 * node whose prev is set is unlinked first so it never sits in two rings.
	 */
	public static void linkAfter(LinkableNode node, LinkableNode before) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = before;
		node.next = before.next;
		// Both neighbours are rewired only after node.prev and node.next are set, because these
		// two lines read through them.
		node.prev.next = node;
		node.next.prev = node;
	}

	public static void linkBefore(LinkableNode node, LinkableNode before) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = before;
		node.next = before.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public static void linkAsLast(LinkableNode node, LinkableNode before) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = before;
		node.next = before.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public static void clearList(CircularList list) {
		if (list == null)
			list.newNodeIterator();
		// Each pass unlinks the current head; the loop stops when the sentinel points back at
		// itself.
		for (; list.sentinel.next != list.sentinel; StartSongTask.unlinkNode(list.sentinel.next)) {
		}
	}

	public void clearNodes() {
		for (; sentinel.next != sentinel; StartSongTask.unlinkNode(sentinel.next)) {
		}
	}

	public void removeAllNodes() {
		while (sentinel.next != sentinel)
			StartSongTask.unlinkNode(sentinel.next);
	}

	public void emptyNodes() {
		for (; sentinel.next != sentinel; StartSongTask.unlinkNode(sentinel.next)) {
		}
	}

	/**
	 * Places the node between the old tail and the sentinel, making it the new tail; pushBack does
	 * the same.
	 */
	public void appendNode(LinkableNode node) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void pushBack(LinkableNode node) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	/**
	 * Places the node between the sentinel and the old head, making it the new head; pushFront and
	 * insertFirst do the same.
	 */
	public void prependNode(LinkableNode node) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void pushFront(LinkableNode node) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void insertFirst(LinkableNode node) {
		if (node.prev != null)
			StartSongTask.unlinkNode(node);
		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public LinkableNode getFirstNode() {
		return stepNodeOrStart(this, null);
	}

	public LinkableNode headNode() {
		return stepNodeOrStart(this, null);
	}

	public LinkableNode startNode() {
		return stepNodeOrStart(this, null);
	}

	public static LinkableNode stepNode(CircularList list, LinkableNode node) {
		if (list == null)
			list.insertFirst(node);
		if (node == null)
			node = list.sentinel.next;
		if (node == list.sentinel) {
			list.cursor = null;
			return null;
		}
		list.cursor = node.next;
		return node;
	}

	public static LinkableNode stepNodeOrStart(CircularList list, LinkableNode node) {
		if (list == null)
			return list.stepFrom(node);
		if (node == null)
			node = list.sentinel.next;
		if (node == list.sentinel) {
			list.cursor = null;
			return null;
		}
		list.cursor = node.next;
		return node;
	}

	/**
	 * Starts a walk: a null node means begin at the head. Returning null with cursor null signals
	 * an empty list. Otherwise the node is returned and the cursor moves to its successor for
	 * pollNext().
	 */
	LinkableNode stepFrom(LinkableNode node) {
		if (node == null)
			node = sentinel.next;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	/**
	 * Must follow a call that loaded the cursor, such as getFirstNode(). In a list A, B, the head
	 * call returns A, this returns B, and the next call meets the sentinel and returns null.
	 */
	public LinkableNode pollFirst() {
		LinkableNode node = cursor;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	public LinkableNode pollNext() {
		LinkableNode node = cursor;
		if (node == sentinel) {
			cursor = null;
			return null;
		}
		cursor = node.next;
		return node;
	}

	/**
	 * Counts by walking the whole ring, so each size() call costs time in proportion to the
	 * length; nothing caches the count.
	 */
	int countLinks() {
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			i++;
		return i;
	}

	int countItems() {
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			i++;
		return i;
	}

	int countElements() {
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			i++;
		return i;
	}

	public boolean hasNoNodes() {
		return sentinel.next == sentinel;
	}

	public boolean checkEmpty() {
		return sentinel.next == sentinel;
	}

	public static LinkableNode[] nodesToArray(CircularList list) {
		if (list == null)
			return list.collectNodesReverse();
		// The array is sized from a fresh count, so it matches the list exactly at the moment of
		// the call.
		LinkableNode[] nodes = new LinkableNode[list.countLinks()];
		int i = 0;
		for (LinkableNode node = list.sentinel.next; node != list.sentinel; node = node.next)
			nodes[i++] = node;
		return nodes;
	}

	public static LinkableNode[] nodesArray(CircularList list) {
		if (list == null)
			list.size();
		LinkableNode[] nodes = new LinkableNode[list.countLinks()];
		int i = 0;
		for (LinkableNode node = list.sentinel.next; node != list.sentinel; node = node.next)
			nodes[i++] = node;
		return nodes;
	}

	LinkableNode[] collectNodes() {
		LinkableNode[] nodes = new LinkableNode[countLinks()];
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			nodes[i++] = node;
		return nodes;
	}

	LinkableNode[] collectNodesReverse() {
		LinkableNode[] nodes = new LinkableNode[countElements()];
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			nodes[i++] = node;
		return nodes;
	}

	public Iterator newIterator() {
		return new NodeCursor(this);
	}

	public Iterator newNodeIterator() {
		return new NodeCursor(this);
	}

	@Override
	public Iterator iterator() {
		return new NodeCursor(this);
	}

	public int sizeOf() {
		return countLinks();
	}

	public int countSize() {
		return countLinks();
	}

	public int sizeNodes() {
		return countLinks();
	}

	public int sizeCount() {
		return countLinks();
	}

	@Override
	public int size() {
		return countLinks();
	}

	public boolean emptyCheck() {
		return checkEmpty();
	}

	@Override
	public boolean isEmpty() {
		return checkEmpty();
	}

	public static boolean containsValue(CircularList list, Object element) {
		if (list != null)
			throw new RuntimeException();
		return list.removeElement(element);
	}

	public boolean indexOfObject(Object object) {
		// The lookup, removal and bulk methods here all throw RuntimeException, so only node-level
		// adds, clears, iteration and array copies work on this list.
		throw new RuntimeException();
	}

	public boolean lastIndexOfObject(Object object) {
		throw new RuntimeException();
	}

	@Override
	public boolean contains(Object o) {
		throw new RuntimeException();
	}

	public static Object[] toObjectArray(CircularList list) {
		if (list == null)
			list.referenceHash();
		return list.collectNodes();
	}

	@Override
	public Object[] toArray() {
		return collectNodes();
	}

	/**
	 * Writes from index 0 with no length check, so the caller's array must have at least size()
	 * slots or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public Object[] fillArray(Object[] elements) {
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			elements[i++] = node;
		return elements;
	}

	public Object[] fillArrayAlt(Object[] elements) {
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			elements[i++] = node;
		return elements;
	}

	@Override
	public Object[] toArray(Object[] elements) {
		// Too small an array is replaced by a new one of the same component type and exactly
		// size() slots. A larger one is filled from index 0, and later slots keep their old
		// contents.
		int size = countLinks();
		if (elements.length < size)
			elements = (Object[]) Array.newInstance(elements.getClass().getComponentType(), size);
		int i = 0;
		for (LinkableNode node = sentinel.next; node != sentinel; node = node.next)
			elements[i++] = node;
		return elements;
	}

	public static boolean addNode(CircularList list, LinkableNode node) {
		if (list == null)
			list.resetList();
		list.appendNode(node);
		return true;
	}

	boolean addFirstNode(LinkableNode node) {
		pushFront(node);
		return true;
	}

	boolean appendIfAbsent(LinkableNode node) {
		appendNode(node);
		return true;
	}

	boolean appendOrReplace(LinkableNode node) {
		appendNode(node);
		return true;
	}

	public boolean removeObject(Object object) {
		throw new RuntimeException();
	}

	public boolean removeElement(Object object) {
		throw new RuntimeException();
	}

	public boolean removeItem(Object object) {
		throw new RuntimeException();
	}

	@Override
	public boolean remove(Object o) {
		throw new RuntimeException();
	}

	public boolean removeAllFrom(Collection c) {
		throw new RuntimeException();
	}

	public boolean retainFrom(Collection c) {
		throw new RuntimeException();
	}

	public boolean containsAllOf(Collection c) {
		throw new RuntimeException();
	}

	public boolean addAllFrom(Collection c) {
		throw new RuntimeException();
	}

	public boolean addAllItems(Collection c) {
		throw new RuntimeException();
	}

	public boolean removeAllItems(Collection c) {
		throw new RuntimeException();
	}

	@Override
	public boolean containsAll(Collection c) {
		throw new RuntimeException();
	}

	public static boolean isEmptyFor(CircularList list, Collection collection) {
		if (list != null)
			throw new RuntimeException();
		return false;
	}

	@Override
	public boolean addAll(Collection c) {
		throw new RuntimeException();
	}

	public boolean addAllNodes(Collection c) {
		throw new RuntimeException();
	}

	public static boolean containsAllStatic(CircularList list, Collection collection) {
		if (list == null)
			list.identityHash();
		throw new RuntimeException();
	}

	public boolean retainAllNodes(Collection c) {
		throw new RuntimeException();
	}

	@Override
	public boolean removeAll(Collection c) {
		throw new RuntimeException();
	}

	public static boolean removeAllStatic(CircularList list, Collection collection) {
		if (list == null)
			list.getSentinel();
		throw new RuntimeException();
	}

	public boolean addAllCollection(Collection c) {
		throw new RuntimeException();
	}

	public boolean removeAllCollection(Collection c) {
		throw new RuntimeException();
	}

	@Override
	public boolean retainAll(Collection c) {
		throw new RuntimeException();
	}

	public void resetList() {
		clearNodes();
	}

	public void resetAll() {
		clearNodes();
	}

	@Override
	public void clear() {
		clearNodes();
	}

	@Override
	public boolean add(Object element) {
		// The element is cast to LinkableNode, so adding any other type throws ClassCastException
		// before attachNode runs.
		return ChatMessageBuffer.attachNode(this, (LinkableNode) element);
	}

	public boolean addItem(Object o) {
		return ChatMessageBuffer.attachNode(this, (LinkableNode) o);
	}

	@Override
	public boolean equals(Object o) {
		try {
			// Equality and hashing stay those of Object. A RuntimeException is rethrown through
			// ErrorWrapper with a method label attached.
			return super.equals(o);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qh.equals()");
		}
	}

	public boolean identityEquals(Object object) {
		return super.equals(object);
	}

	public boolean referenceEquals(Object object) {
		return super.equals(object);
	}

	public int identityHash() {
		return super.hashCode();
	}

	public int referenceHash() {
		return super.hashCode();
	}

	@Override
	public int hashCode() {
		try {
			return super.hashCode();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qh.hashCode()");
		}
	}

	public LinkableNode getFirst() {
		return getFirstNode();
	}

	public LinkableNode getSentinel() {
		return sentinel;
	}
}
