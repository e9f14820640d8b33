/*
 * Orders Node2 values by the text that getName returns, compared with PlayerName.compareText. When
 * ascending is false, the operands are swapped so the order reverses. compareLeft, compareRight
 * and compareOrdered compute the same result, and compare and the static compareWith cast their
 * Object arguments and route through compareOrdered. iterateValues hands back an iterator over an
 * IntCache's stored values and substitutes an empty iterator when the cache has none.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class OrderComparator implements Comparator {

	public static String sortKey;
	public static final int ORDER_ASC = 1;
	static final int ORDER_DESC = 2;
	final boolean ascending;

	/**
	 * The direction is fixed at construction and cannot be changed later, so each comparator
	 * instance always sorts one way.
	 */
	public OrderComparator(boolean ascending) {
		this.ascending = ascending;
	}

	int compareLeft(Node2 first, Node2 second) {
		return this.ascending ? PlayerName.compareText(first.getName(-381138468), second.getName(1802508563), -1272671100) : PlayerName.compareText(second.getName(-309793357), first.getName(786089657), -1272671100);
	}

	int compareRight(Node2 first, Node2 second) {
		return this.ascending ? PlayerName.compareText(first.getName(1447562717), second.getName(716772805), -1272671100) : PlayerName.compareText(second.getName(55438271), first.getName(1783583913), -1272671100);
	}

	int compareOrdered(Node2 first, Node2 second, byte guard) {
		try {
			// Only the name texts decide the result; the numbers passed to getName and compareText
			// do not change which operand comes first.
			return this.ascending ? PlayerName.compareText(first.getName(47529483), second.getName(-988209590), -1272671100) : PlayerName.compareText(second.getName(1904000335), first.getName(-1019570645), -1272671100);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wk.ap(" + ')');
		}
	}

	public static int compareWith(OrderComparator comparator, Object left, Object right) {
		if (comparator == null) {
			comparator.matchesObject(left);
		}

		Node2 first = (Node2) left;
		Node2 second = (Node2) right;
		// Callers that hold the comparator statically use this entry point, and it gives the same
		// ordering as compare.
		return comparator.compareOrdered(first, second, (byte) -90);
	}

	@Override
	public int compare(Object left, Object right) {
		try {
			Node2 first = (Node2) left;
			Node2 second = (Node2) right;
			return this.compareOrdered(first, second, (byte) -69);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wk.compare(" + ')');
		}
	}

	@Override
	public boolean equals(Object value) {
		try {
			return super.equals(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wk.equals(" + ')');
		}
	}

	public boolean isSameAs(Object value) {
		return super.equals(value);
	}

	public boolean matchesObject(Object value) {
		return super.equals(value);
	}

	public static Iterator iterateValues(IntCache cache) {
		// A null entries map yields an empty-list iterator, so callers can loop without a null
		// check.
		return cache.entries == null ? Collections.EMPTY_LIST.iterator() : cache.entries.values().iterator();
	}
}
