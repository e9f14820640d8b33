/*
 * Orders PendingEntry objects by their offer's price, and tests a Date against a fixed cutoff.
 * compareRankA, compareRankB and compareRankChecked give the same -1, 0 or 1 from the scaled
 * prices. compare and both Object wrappers use the checked form with guards above its threshold,
 * so it never throws for them. Equality is object identity.
 */
package unnamed;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

final class LevelComparator implements Comparator {
	public static final int orderFirst = 0;
	static final int cutoffMask = 1002;

	int compareRankA(PendingEntry first, PendingEntry second) {
		return first.offer.price * -1391958347 < second.offer.price * -1391958347 ? -1 : (second.offer.price * -1391958347 == first.offer.price * -1391958347 ? 0 : 1);
	}

	int compareRankB(PendingEntry first, PendingEntry second) {
		return first.offer.price * -1391958347 < second.offer.price * -1391958347 ? -1 : (second.offer.price * -1391958347 == first.offer.price * -1391958347 ? 0 : 1);
	}

	/**
	 * A guard at or below 1661805988 throws on the less and equal paths only; the greater path
	 * returns 1 unchecked.
	 */
	int compareRankChecked(PendingEntry first, PendingEntry second, int guard) {
		try {
			if (first.offer.price * -1391958347 < second.offer.price * -1391958347) {
				if (guard <= 1661805988) {
					throw new IllegalStateException();
				}
				return -1;
			}
			if (second.offer.price * -1391958347 == first.offer.price * -1391958347) {
				if (guard <= 1661805988) {
					throw new IllegalStateException();
				}
				return 0;
			}
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pt.ap()");
		}
	}

	public int compareRankObjects(final Object first, final Object second) {
		return this.compareRankChecked((PendingEntry) first, (PendingEntry) second, 1834596028);
	}

	public int compareRankObjectsAlt(final Object first, final Object second) {
		return this.compareRankChecked((PendingEntry) first, (PendingEntry) second, 1821781329);
	}

	@Override
	public int compare(final Object first, final Object second) {
		try {
			return this.compareRankChecked((PendingEntry) first, (PendingEntry) second, 2133499597);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pt.compare()");
		}
	}

	@Override
	public boolean equals(final Object o) {
		try {
			return this.identityEquals(o);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pt.equals()");
		}
	}

	public boolean identityEquals(final Object o) {
		return super.equals(o);
	}

	public boolean identityEqualsAlt(final Object o) {
		return super.equals(o);
	}

	static boolean isAfterCutoff(Date date, int guard) {
		try {
			// Calendar fields 2, 5 and 1 are MONTH, DAY_OF_MONTH and YEAR, so the cutoff is the
			// first day of January in the year set here, in the default time zone, with the
			// current time of day kept; only dates strictly after it return true.
			Calendar calendar = Calendar.getInstance();
			calendar.set(2, 0);
			calendar.set(5, 1);
			calendar.set(1, 1900);
			return date.after(calendar.getTime());
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pt.au()");
		}
	}
}
