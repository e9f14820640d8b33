/**
 * Key/value entry ordered by a long sortKey, while equality and hashing use only value, so two
 * entries can be equal yet compare as unequal, or compare as 0 yet differ. Every ordering method
 * decodes sortKey through the same constant multiplier first. The equality methods raise
 * IllegalArgumentException instead of returning false for any argument that is not a SortKeyEntry,
 * null included; in equals that exception is wrapped.
 */
public final class SortKeyEntry implements Comparable {

	public static final int KIND_DEFAULT = 2;
	long sequence;
	/**
	 * Ordering compares sortKey times the constant, not the raw field; because long multiplication
	 * wraps, raw order and decoded order can differ.
	 */
	long sortKey;
	Object key;
	Object value;

	/**
	 * sortKey and sequence stay 0 until other code sets them, so fresh entries compare as equal.
	 */
	SortKeyEntry(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public int compareWithStrict(Object other) {
		return this.compareEntries((SortKeyEntry) other, (byte) -124);
	}

	public int compareWith(Object other) {
		return this.compareEntries((SortKeyEntry) other, (byte) -101);
	}

	@Override
	public boolean equals(Object other) {
		try {
			if (other instanceof SortKeyEntry) {
				SortKeyEntry entry = (SortKeyEntry)other;
				// A null value here throws from value.equals, and hashCode likewise needs a
				// non-null value.
				return this.value.equals(entry.value);
			} else {
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sa.equals(" + ')');
		}
	}

	public boolean equalsValueStrict(Object other) {
		if (!(other instanceof SortKeyEntry)) {
			throw new IllegalArgumentException();
		} else {
			return this.value.equals(((SortKeyEntry)other).value);
		}
	}

	public boolean hasSameValue(Object other) {
		if (!(other instanceof SortKeyEntry)) {
			throw new IllegalArgumentException();
		} else {
			return this.value.equals(((SortKeyEntry)other).value);
		}
	}

	public int valueHash() {
		return this.value.hashCode();
	}

	@Override
	public int compareTo(Object other) {
		try {
			return this.compareEntries((SortKeyEntry)other, (byte) -102);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sa.compareTo(" + ')');
		}
	}

	@Override
	public int hashCode() {
		try {
			return this.value.hashCode();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sa.hashCode(" + ')');
		}
	}

	int compareSortKeyPlain(SortKeyEntry other) {
		if (this.sortKey * -4853514340487862447L < other.sortKey * -4853514340487862447L) {
			return -1;
		} else {
			return this.sortKey * -4853514340487862447L > other.sortKey * -4853514340487862447L ? 1 : 0;
		}
	}

	public int keyHash() {
		return this.value.hashCode();
	}

	int compareSortKey(SortKeyEntry other) {
		if (this.sortKey * -4853514340487862447L < other.sortKey * -4853514340487862447L) {
			return -1;
		} else {
			return this.sortKey * -4853514340487862447L > other.sortKey * -4853514340487862447L ? 1 : 0;
		}
	}

	int compareSortKeyFast(SortKeyEntry other) {
		if (this.sortKey * -4853514340487862447L < other.sortKey * -4853514340487862447L) {
			return -1;
		} else {
			return this.sortKey * -4853514340487862447L > other.sortKey * -4853514340487862447L ? 1 : 0;
		}
	}

	/**
	 * Returns -1, 1 or 0 by decoded key, so decoded keys 5 and 9 give -1. A guard of 1 or more
	 * makes any unequal pair throw; the callers in this class pass negative guards.
	 */
	int compareEntries(SortKeyEntry other, byte guard) {
		try {
			if (this.sortKey * -4853514340487862447L < other.sortKey * -4853514340487862447L) {
				if (guard >= 1) {
					throw new IllegalStateException();
				} else {
					return -1;
				}
			} else if (this.sortKey * -4853514340487862447L > other.sortKey * -4853514340487862447L) {
				if (guard >= 1) {
					throw new IllegalStateException();
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sa.ap(" + ')');
		}
	}

	/**
	 * Static form without a guard, usable as a comparator body; both arguments must be non-null.
	 */
	public static int compareSortKeys(SortKeyEntry first, SortKeyEntry second) {
		if (first.sortKey * -4853514340487862447L < second.sortKey * -4853514340487862447L) {
			return -1;
		} else {
			return first.sortKey * -4853514340487862447L > second.sortKey * -4853514340487862447L ? 1 : 0;
		}
	}
}
