/*
 * Walks every node held in a table of bucket chains. Each bucket slot holds a SubLinkedNode
 * sentinel, and that sentinel's nextSub chain loops back to itself. The cursor is the pair
 * nextNode and index, where index is one past the bucket being walked. next() and advanceNode()
 * return nodes in bucket order and return null once the table is exhausted. The hasNext() variants
 * skip empty buckets by moving that cursor. remove() and its twins unlink only the node most
 * recently returned.
 */
package unnamed;

import java.util.Iterator;

public class ArrayRingIterator implements Iterator {

	/**
	 * The node the next call will hand out; it equals the current bucket's sentinel once that
	 * chain is used up.
	 */
	SubLinkedNode nextNode;
	/**
	 * One past the bucket being walked, so buckets[index - 1] is the sentinel that ends the
	 * current chain; it starts at 1 for bucket 0.
	 */
	int index;
	SubLinkedNode lastReturned = null;
	NodeHashTable owner;

	ArrayRingIterator(NodeHashTable table) {
		owner = table;
		resetCursor();
	}

	void rewindCursor() {
		nextNode = ((SubLinkedNode) (owner.buckets[0])).nextSub;
		index = 1;
		lastReturned = null;
	}

	void restartCursor() {
		nextNode = ((SubLinkedNode) (owner.buckets[0])).nextSub;
		index = 1;
		lastReturned = null;
	}

	void resetCursor() {
		nextNode = ((SubLinkedNode) owner.buckets[0]).nextSub;
		index = 1;
		lastReturned = null;
	}

	public Object advanceNode() {
		// Any node other than the current sentinel is a real entry, so it is returned straight
		// away and the cursor follows nextSub.
		if (nextNode != owner.buckets[index - 1]) {
			SubLinkedNode node = nextNode;
			nextNode = node.nextSub;
			lastReturned = node;
			return node;
		}
		// Otherwise the next buckets are tried in turn. With size 3 and bucket 1 empty, index goes
		// 1 to 2 and buckets[1].nextSub is buckets[1] itself, so bucket 1 is skipped; then bucket
		// 2 is tried with index 3.
		while (index < owner.size) {
			SubLinkedNode node = ((SubLinkedNode) owner.buckets[index++]).nextSub;
			if (node != owner.buckets[index - 1]) {
				lastReturned = node;
				nextNode = node.nextSub;
				return node;
			}
		}
		return null;
	}

	@Override
	public Object next() {
		if (nextNode != owner.buckets[index - 1]) {
			SubLinkedNode node = nextNode;
			nextNode = node.nextSub;
			lastReturned = node;
			return node;
		}
		while (index < owner.size) {
			SubLinkedNode node = ((SubLinkedNode) owner.buckets[index++]).nextSub;
			if (node != owner.buckets[index - 1]) {
				nextNode = node.nextSub;
				lastReturned = node;
				return node;
			}
		}
		return null;
	}

	public static boolean hasNextStatic(ArrayRingIterator iterator) {
		if (iterator.nextNode != iterator.owner.buckets[iterator.index - 1])
			return true;
		while (iterator.index < iterator.owner.size) {
			// index is incremented inside the test, so the comparison with buckets[index - 1]
			// checks the same bucket whose nextSub was just read.
			if (((SubLinkedNode) iterator.owner.buckets[iterator.index++]).nextSub != iterator.owner.buckets[iterator.index - 1]) {
				iterator.nextNode = ((SubLinkedNode) iterator.owner.buckets[iterator.index - 1]).nextSub;
				return true;
			}
			// Parking nextNode on the empty bucket's sentinel keeps the first check false when the
			// loop ends.
			iterator.nextNode = iterator.owner.buckets[iterator.index - 1];
		}
		return false;
	}

	public boolean peekHasNext() {
		if (nextNode != owner.buckets[index - 1])
			return true;
		while (index < owner.size) {
			if (((SubLinkedNode) owner.buckets[index++]).nextSub != owner.buckets[index - 1]) {
				nextNode = ((SubLinkedNode) owner.buckets[index - 1]).nextSub;
				return true;
			}
			nextNode = owner.buckets[index - 1];
		}
		return false;
	}

	@Override
	public boolean hasNext() {
		if (nextNode != owner.buckets[index - 1])
			return true;
		while (index < owner.size) {
			if (((SubLinkedNode) owner.buckets[index++]).nextSub != owner.buckets[index - 1]) {
				nextNode = ((SubLinkedNode) owner.buckets[index - 1]).nextSub;
				return true;
			}
			nextNode = owner.buckets[index - 1];
		}
		return false;
	}

	/**
	 * Needs a preceding next() that returned a node; clearing lastReturned makes a second remove
	 * without another next() throw.
	 */
	public void removeCurrent() {
		if (lastReturned == null)
			throw new IllegalStateException();
		lastReturned.unlinkSelf();
		lastReturned = null;
	}

	public void removeLastItem() {
		if (lastReturned == null)
			throw new IllegalStateException();
		lastReturned.unlinkSelf();
		lastReturned = null;
	}

	@Override
	public void remove() {
		if (lastReturned == null)
			throw new IllegalStateException();
		lastReturned.unlinkSelf();
		lastReturned = null;
	}

	/**
	 * Calls applyComposition with holder's colors and index only when index differs from
	 * holder.gender times the constant, so an unchanged value costs no recomposition.
	 */
	public static void setIndexIfChanged(PlayerAppearance holder, int index) {
		if (index != holder.gender * 557987011) {
			PlayerAppearance.applyComposition(holder, null, null, holder.colors, index, -1, (byte) -114);
		}
	}
}
