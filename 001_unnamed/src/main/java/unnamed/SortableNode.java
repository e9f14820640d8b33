/*
 * Orders Node2 entries by an int value that is kept in scaled form and read by multiplying it by
 * -922311383. The comparison overloads all cast the other object to SortableNode and return the
 * difference of the two read values.
 */
package unnamed;

import net.runelite.api.Ignore;

public class SortableNode extends Node2 implements Ignore {

	public static final int SIZE = 512;
	static int sharedCount;
	// Stored scaled by an obfuscation multiplier
	int value;

	SortableNode() {
	}

	int compareValue(SortableNode other) {
		// The result is positive when this value is larger, negative when it is smaller and zero
		// when they are equal, as long as the difference fits in an int.
		return this.value * -922311383 - other.value * -922311383;
	}

	int compareWith(SortableNode other, int guard) {
		try {
			return this.value * -922311383 - other.value * -922311383;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sy.ap()");
		}
	}

	public int compareByValue(Node2 other) {
		return this.compareWith((SortableNode) other, -392835316);
	}

	@Override
	public int compareTo(Node2 other, byte guard) {
		try {
			return this.compareWith((SortableNode) other, -1672888753);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sy.aj()");
		}
	}

	public int compareByObject(Object other) {
		return this.compareWith((SortableNode) other, -315893267);
	}

	public int compareByObjectAlt(Object other) {
		return this.compareWith((SortableNode) other, -1089174368);
	}

	public int compareByOrder(Object other) {
		return this.compareWith((SortableNode) other, -1874351536);
	}

	@Override
	public int compareTo(Object other) {
		try {
			// Passing an object that is not a SortableNode throws ClassCastException, which is
			// wrapped under "sy.compareTo()".
			return this.compareWith((SortableNode) other, -99918796);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sy.compareTo()");
		}
	}
}
