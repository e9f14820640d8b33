/*
 * Orders PlayerPosition objects by plane and hands ties to compareTiebreak. When descending is
 * true the result is left plane minus right plane, so lower planes sort first; when false the
 * difference is reversed. Each compare variant applies this rule.
 */
import java.util.concurrent.ScheduledExecutorService;

public class SpriteOrder extends AbstractComparator {

	static ScheduledExecutorService scheduler;

	final boolean descending;

	public SpriteOrder(boolean descending) {
		this.descending = descending;
	}

	/**
	 * Calls onInit on the map; a null map is ignored.
	 */
	public static void validate(CollisionMap2 map) {
		if (map != null) {
			map.onInit();
		}

	}

	public int compareAsc(Object first, Object second) {
		return this.compareField((PlayerPosition) first, (PlayerPosition) second, -631808756);
	}

	int compareOuter(PlayerPosition a, PlayerPosition b) {
		if (b.plane * -727339729 != a.plane * -727339729) {
			return this.descending ? a.plane * -727339729 - b.plane * -727339729 : b.plane * -727339729 - a.plane * -727339729;
		} else {
			return compareTiebreak(a, b, -1723270889);
		}
	}

	int compareInner(PlayerPosition left, PlayerPosition right) {
		if (right.plane * -727339729 != left.plane * -727339729) {
			return this.descending ? left.plane * -727339729 - right.plane * -727339729 : right.plane * -727339729 - left.plane * -727339729;
		} else {
			return compareTiebreak(left, right, -1944380653);
		}
	}

	public int compareDesc(Object first, Object second) {
		return this.compareField((PlayerPosition) first, (PlayerPosition) second, 125508148);
	}

	int compareEqual(PlayerPosition left, PlayerPosition right) {
		if (right.plane * -727339729 != left.plane * -727339729) {
			return this.descending ? left.plane * -727339729 - right.plane * -727339729 : right.plane * -727339729 - left.plane * -727339729;
		} else {
			return compareTiebreak(left, right, -1510773138);
		}
	}

	/**
	 * A check of -1023999147 makes a compare of different planes fail with IllegalStateException,
	 * rethrown through ExceptionWrapper. Example: planes 1 and 3 give -2 when descending is true
	 * and 2 otherwise.
	 */
	int compareField(PlayerPosition left, PlayerPosition right, int check) {
		try {
			if (right.plane * -727339729 != left.plane * -727339729) {
				if (check == -1023999147) {
					throw new IllegalStateException();
				} else {
					return this.descending ? left.plane * -727339729 - right.plane * -727339729 : right.plane * -727339729 - left.plane * -727339729;
				}
			} else {
				return compareTiebreak(left, right, -1900093954);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ed.ap(" + ')');
		}
	}

	/**
	 * Both arguments are cast to PlayerPosition, so other types fail with ClassCastException.
	 */
	@Override
	public int compare(Object first, Object second) {
		try {
			return this.compareField((PlayerPosition) first, (PlayerPosition) second, -1545155539);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ed.compare(" + ')');
		}
	}
}
