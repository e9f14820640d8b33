/*
 * Compares Node2 values with their own compareTo and reverses the order by swapping the operands
 * when ascending is false. compare, compareNodes and compareItems cast both arguments to Node2 and
 * route through compareOrdered. registerEntry builds an ArrayPool for a named entry, queues it on
 * client.pendingPools and adds its scaled length to client.pendingPoolSize. Runtime failures in
 * the wrapped methods are rethrown through ErrorWrapper.wrap with a short label.
 */
package unnamed;

import java.util.Comparator;

public class ClientComparator implements Comparator {

	static final int DEFAULT_PRIORITY = 19;
	final boolean ascending;

	public ClientComparator(boolean ascending) {
		this.ascending = ascending;
	}

	int compareAscending(Node2 first, Node2 second) {
		return this.ascending ? first.compareTo(second, (byte) -57) : second.compareTo(first, (byte) 4);
	}

	int compareOrdered(Node2 first, Node2 second, int guard) {
		try {
			if (this.ascending) {
				// On the ascending path the guard must be exactly 1581670924 or an
				// IllegalStateException is thrown; every caller in this class passes that value.
				if (guard != 1581670924) {
					throw new IllegalStateException();
				} else {
					return first.compareTo(second, (byte) -100);
				}
			} else {
				return second.compareTo(first, (byte) 16);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wg.ap(" + ')');
		}
	}

	public int compareNodes(Object left, Object right) {
		Node2 first = (Node2) left;
		Node2 second = (Node2) right;
		return this.compareOrdered(first, second, 1581670924);
	}

	public int compareItems(Object left, Object right) {
		Node2 first = (Node2) left;
		Node2 second = (Node2) right;
		return this.compareOrdered(first, second, 1581670924);
	}

	@Override
	public int compare(Object left, Object right) {
		try {
			// A non-Node2 argument fails the cast here, and the resulting ClassCastException is
			// wrapped like any other runtime failure.
			Node2 first = (Node2) left;
			Node2 second = (Node2) right;
			return this.compareOrdered(first, second, 1581670924);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wg.compare(" + ')');
		}
	}

	@Override
	public boolean equals(Object value) {
		try {
			return super.equals(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wg.equals(" + ')');
		}
	}

	public boolean isSameAs(Object value) {
		return super.equals(value);
	}

	public boolean matchesObject(Object value) {
		return super.equals(value);
	}

	static void registerEntry(CacheGroup group, String entryName, byte flag) {
		try {
			// The pool is appended to the shared pending list before its length is added to the
			// running size, so both stay in step.
			ArrayPool pool = new ArrayPool(group, entryName);
			client.pendingPools.add(pool);
			client.pendingPoolSize += -37191227 * pool.length;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wg.ho(" + ')');
		}
	}

}
