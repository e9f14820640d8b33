/*
 * Doubly linked list node keyed by a long hash and exposed through the RuneLite Node interface. A
 * node counts as linked only while prev is non-null, so unlinking clears both pointers. A static
 * helper rescales a count by a resampler's rate ratio.
 */
package unnamed;

import net.runelite.api.Node;

public class LinkableNode implements Node {
	public LinkableNode next;
	public LinkableNode prev;
	public long hash;


	public static void unlinkNode(LinkableNode object) {
		if (object == null) {
			object.unlink();
		} else {
			LinkableNode node = object.prev;
			if (node != null) {
				node.next = object.next;
				object.next.prev = node;
				object.next = null;
				object.prev = null;
			}
		}
	}



	public void unlinkAndClear() {
		unlink();
		LinkableNode node = prev;
		if (node == null) {
			return;
		}
		prev.prev = prev;
		next.prev = prev;
		prev = null;
		next = null;

	}

	public void unlink() {
		if (prev != null) {
			prev.next = next;
			next.prev = prev;
			next = null;
			prev = null;
		}
	}


	public boolean isLinked() {
		return prev != null;
	}

	public boolean isAttached() {
		return prev != null;
	}

	public boolean isInList() {
		return prev != null;
	}


	/**
	 * Returns amount unchanged when the resampler has no coefficients; otherwise it multiplies by
	 * a term from outRate and divides by one from inRate, widening amount to long first so the
	 * product is not kept in int.
	 */
	public static int scaleByRatio(Resampler resampler, int amount) {
		int val = amount;
		if(resampler.coefficients != null) {
			val = (int)((long)amount * (-545473125 * resampler.outRate) / (resampler.inRate * -364807419));
		}
		return val;
	}

	@Override
	public Node getNext() {
        return nextNode();
	}

	/**
	 * Empty hook that dispose runs; subclasses may override it.
	 */
	public void onDispose() {
	}

	public LinkableNode nextNode() {
		return next;
	}

	public LinkableNode previousNode() {
		return prev;
	}

	@Override
	public long getHash() {
		return hash;
	}

	public void dispose() {
        onDispose();
	}

	public void evict() {
		unlink();
	}

	@Override
    public Node getPrevious() {
        return previousNode();
    }
}
