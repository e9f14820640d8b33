/*
 * Orders PendingEntry objects by the name PendingEntry.nameOf returns, using String.compareTo,
 * which is case-sensitive and works on UTF-16 code units. compare, compareNameObjects and
 * compareNameAlt all go through compareNameKeysChecked. compareNameKeys, and the static helpers
 * when given a comparator, compare the same names without the wrapping. Equality is object
 * identity.
 */
package unnamed;

import java.util.Comparator;

final class NameComparator implements Comparator {
	static int[] underlayLightnessSums;

	static int sortDepth;
	static final int defaultLimit = 5;
	static final int bufferLimit = 1024;

	public static int compareNames(NameComparator comparator, PendingEntry first, PendingEntry second) {
		// With a non-null comparator, the comparator itself is not consulted; the two names are
		// compared directly.
		return comparator == null ? comparator.compareNameKeys(first, first) : PendingEntry.nameOf(first, -847329607).compareTo(PendingEntry.nameOf(second, 1033876436));
	}

	public static int compareNamesSafe(NameComparator comparator, PendingEntry first, PendingEntry second) {
		return comparator == null ? comparator.compareNameKeys(first, first) : PendingEntry.nameOf(first, -58254371).compareTo(PendingEntry.nameOf(second, -1346960796));
	}

	int compareNameKeys(PendingEntry first, PendingEntry second) {
		return PendingEntry.nameOf(first, -58254371).compareTo(PendingEntry.nameOf(second, -1346960796));
	}

	/**
	 * The result is the raw value of String.compareTo, not just -1, 0 or 1: "ad" against "ab"
	 * gives 'd' - 'b' = 2, and "abc" against "ab" gives the length difference, 1.
	 */
	int compareNameKeysChecked(PendingEntry first, PendingEntry second, byte guard) {
		try {
			return PendingEntry.nameOf(first, -1151408813).compareTo(PendingEntry.nameOf(second, 1545279232));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pw.ap()");
		}
	}

	public int compareNameObjects(final Object o, final Object o1) {
		return this.compareNameKeysChecked((PendingEntry) o, (PendingEntry) o1, (byte) -39);
	}

	@Override
	public int compare(final Object o, final Object o1) {
		try {
			return this.compareNameKeysChecked((PendingEntry) o, (PendingEntry) o1, (byte) -25);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pw.compare()");
		}
	}

	public static boolean isSameAs(NameComparator comparator, Object obj) {
		if (comparator == null) {
			comparator.identityEquals(obj);
		}
		return comparator.equals(obj);
	}

	@Override
	public boolean equals(final Object o) {
		try {
			return this.identityEquals(o);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pw.equals()");
		}
	}

	public boolean identityEquals(final Object o) {
		return super.equals(o);
	}

	public boolean identityEqualsAlt(final Object o) {
		return super.equals(o);
	}

	public int compareNameAlt(Object o, Object o1) {
		return this.compareNameKeysChecked((PendingEntry)o, (PendingEntry)o1, (byte)-39);
	}
}
