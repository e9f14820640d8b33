/*
 * Holds a key, a value, a priority and a sequence number. Ordering reads only priority, while
 * equality and hashing read only value, so two entries can compare as 0 yet be unequal, or the
 * reverse. The compare methods all compute the same three-way result; the Comparable entry points
 * route through compareChecked, and any failure there is rethrown through ErrorWrapper.
 */
package unnamed;

public final class PriorityEntry implements Comparable {
	public static final int VERSION = 2;

	long priority;

	long sequence;

	Object key;

	Object value;

	PriorityEntry(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Both priorities are multiplied by the same long constant before comparing, so the order
	 * follows the 64-bit wrapped products rather than the raw fields.
	 */
	public static int compareStatic(PriorityEntry first, PriorityEntry second) {
		return first.priority * -4853514340487862447L < second.priority * -4853514340487862447L ? -1
				: (first.priority * -4853514340487862447L > second.priority * -4853514340487862447L ? 1 : 0);
	}

	int compareToPriority(PriorityEntry other) {
		return this.priority * -4853514340487862447L < other.priority * -4853514340487862447L ? -1
				: (this.priority * -4853514340487862447L > other.priority * -4853514340487862447L ? 1 : 0);
	}

	int compareWithPriority(PriorityEntry other) {
		return this.priority * -4853514340487862447L < other.priority * -4853514340487862447L ? -1
				: (this.priority * -4853514340487862447L > other.priority * -4853514340487862447L ? 1 : 0);
	}

	int compareTime(PriorityEntry other) {
		return this.priority * -4853514340487862447L < other.priority * -4853514340487862447L ? -1
				: (this.priority * -4853514340487862447L > other.priority * -4853514340487862447L ? 1 : 0);
	}

	/**
	 * The check argument matters only for unequal priorities, where a value of 1 or more throws
	 * instead of returning -1 or 1; equal priorities always give 0.
	 */
	int compareChecked(PriorityEntry other, byte check) {
		try {
			if (this.priority * -4853514340487862447L < other.priority * -4853514340487862447L) {
				if (check >= 1) {
					throw new IllegalStateException();
				} else {
					return -1;
				}
			} else if (this.priority * -4853514340487862447L > other.priority * -4853514340487862447L) {
				if (check >= 1) {
					throw new IllegalStateException();
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sa.ap(" + ')');
		}
	}

	/**
	 * A non-PriorityEntry argument, null included, raises IllegalArgumentException, which is then
	 * wrapped, instead of returning false.
	 */
	public boolean equals(Object other) {
		try {
			if (!(other instanceof PriorityEntry)) {
				throw new IllegalArgumentException();
			} else {
				return this.value.equals(((PriorityEntry) other).value);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sa.equals(" + ')');
		}
	}

	public boolean equalsValue(Object other) {
		if (!(other instanceof PriorityEntry)) {
			throw new IllegalArgumentException();
		} else {
			return this.value.equals(((PriorityEntry) other).value);
		}
	}

	public boolean valueEquals(Object other) {
		if (!(other instanceof PriorityEntry)) {
			throw new IllegalArgumentException();
		} else {
			return this.value.equals(((PriorityEntry) other).value);
		}
	}

	public int hashValue() {
		return this.value.hashCode();
	}

	public int valueHash() {
		return this.value.hashCode();
	}

	/**
	 * Uses only the value's hash, which matches equals, so a null value throws here just as it
	 * does in equals.
	 */
	public int hashCode() {
		try {
			return this.value.hashCode();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sa.hashCode(" + ')');
		}
	}

	/**
	 * The negative check values used here and in compareReverse and compareTo never trigger
	 * compareChecked's throw. A non-PriorityEntry argument fails with ClassCastException.
	 */
	public int compareOrdered(Object other) {
		return this.compareChecked((PriorityEntry) other, (byte) -101);
	}

	public int compareReverse(Object other) {
		return this.compareChecked((PriorityEntry) other, (byte) -124);
	}

	public int compareTo(Object other) {
		try {
			return this.compareChecked((PriorityEntry) other, (byte) -102);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sa.compareTo(" + ')');
		}
	}
}
