/*
 * Orders nodes by their int key field: every comparison method casts the other object to
 * SortableKey and returns this key times -922311383 minus the other's key times the same, so the
 * sign gives the order.
 */
import net.runelite.api.Ignore;

public class SortableKey extends Node2 implements Ignore {

	public static final int	BUFFER_SIZE	= 512;

	static int instanceCount = 0;

	int	key;

	SortableKey() {
	}

	int difference(final SortableKey other) {
		// Both products and their difference are int arithmetic and wrap on overflow, so widely
		// separated keys can yield a result of the wrong sign.
		return this.key * -922311383 - other.key * -922311383;
	}

	int differenceChecked(final SortableKey other, final int unused) {
		try {
			return this.key * -922311383 - other.key * -922311383;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sy.ap(" + ')');
		}
	}

	@Override
	public int compareKeys(final Object other) {
		// Any non-SortableKey argument throws ClassCastException here; only compareTo and
		// compareNodesSafe wrap it through ErrorHandler.
		return this.differenceChecked((SortableKey) other, -315893267);
	}

	@Override
	public int compareNodes(final Node2 other) {
		return this.differenceChecked((SortableKey) other, -392835316);
	}

	@Override
	public int compareObjects(final Object other) {
		return this.differenceChecked((SortableKey) other, -1874351536);
	}

	@Override
	public int compareNodesSafe(final Node2 other, final byte unused) {
		try {
			return this.differenceChecked((SortableKey) other, -1672888753);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sy.aj(" + ')');
		}
	}

	@Override
	public int compareTo(final Object o) {
		try {
			return this.differenceChecked((SortableKey) o, -99918796);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sy.compareTo(" + ')');
		}
	}

	@Override
	public int compareValues(final Object other) {
		return this.differenceChecked((SortableKey) other, -1089174368);
	}
}
