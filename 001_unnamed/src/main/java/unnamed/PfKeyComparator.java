/*
 * Orders PendingEntry objects by their stamp multiplied by a fixed long constant, smallest first.
 * compare, compareObjects and compareStatic all reach compareChecked with its accepted guard,
 * while compareLong, compareValue and compareAmount repeat the same test without one, and equals
 * keeps Object identity. Two unrelated statics sit here too: clearSceneRef drops a floor item's
 * animation, and runCallback dispatches a script call either to a JavaScriptCallback or to a
 * looked-up script.
 */
package unnamed;

import java.util.Comparator;

import net.runelite.api.widgets.JavaScriptCallback;

final class PfKeyComparator implements Comparator {

	int compareLong(PendingEntry first, PendingEntry second) {
		// The products use long arithmetic that wraps on overflow, so the order follows the
		// product, not the raw field.
		return first.stamp * -749291582553735905L < second.stamp * -749291582553735905L ? -1 : (first.stamp * -749291582553735905L == second.stamp * -749291582553735905L ? 0 : 1);
	}

	int compareValue(PendingEntry first, PendingEntry second) {
		return first.stamp * -749291582553735905L < second.stamp * -749291582553735905L ? -1 : (first.stamp * -749291582553735905L == second.stamp * -749291582553735905L ? 0 : 1);
	}

	int compareAmount(PendingEntry first, PendingEntry second) {
		return first.stamp * -749291582553735905L < second.stamp * -749291582553735905L ? -1 : (first.stamp * -749291582553735905L == second.stamp * -749291582553735905L ? 0 : 1);
	}

	/**
	 * With a guard other than 817586189, a smaller or equal first stamp throws
	 * IllegalStateException, while a larger one still returns 1.
	 */
	int compareChecked(PendingEntry first, PendingEntry second, int guard) {
		try {
			if (first.stamp * -749291582553735905L < second.stamp * -749291582553735905L) {
				if (guard != 817586189) {
					throw new IllegalStateException();
				}

				return -1;
			}

			if (first.stamp * -749291582553735905L == second.stamp * -749291582553735905L) {
				if (guard != 817586189) {
					throw new IllegalStateException();
				}

				return 0;
			}

			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pd.ap()");
		}
	}

	/**
	 * A null comparator throws NullPointerException through equalsBase, and arguments that are not
	 * PendingEntry throw ClassCastException.
	 */
	public static int compareStatic(PfKeyComparator comparator, Object first, Object second) {
		if (comparator == null) {
			comparator.equalsBase(first);
		}

		return comparator.compareChecked((PendingEntry) first, (PendingEntry) second, 817586189);
	}

	public int compareObjects(Object first, Object second) {
		return this.compareChecked((PendingEntry) first, (PendingEntry) second, 817586189);
	}

	/**
	 * Exceptions here, including ClassCastException from the casts, leave wrapped by ErrorWrapper.
	 */
	@Override
	public int compare(Object first, Object second) {
		try {
			return this.compareChecked((PendingEntry) first, (PendingEntry) second, 817586189);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pd.compare()");
		}
	}

	@Override
	public boolean equals(Object other) {
		try {
			return super.equals(other);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pd.equals()");
		}
	}

	public boolean equalsBase(Object other) {
		return super.equals(other);
	}

	public boolean equalsRef(Object other) {
		return super.equals(other);
	}

	/**
	 * A null entity throws NullPointerException before the field is cleared.
	 */
	public static void clearSceneRef(FloorItem entity) {
		if (entity == null) {
			entity.getTile();
		}

		entity.animation = null;
	}

	static int cameraY;
	static final int SORT_MODE = 4;
	static CacheGroup spriteArchive;
	static final int SORT_FLAGS = 64;

	/**
	 * A JavaScriptCallback first argument runs directly, any Exception from it is logged instead
	 * of thrown, and the method returns before client.activeCall is touched.
	 */
	static void runCallback(ScriptCall call, int x, int y, byte guard) {
		Object[] args = call.getArguments();
		if (args != null && args.length > 0) {
			Object first = args[0];
			if (first instanceof JavaScriptCallback) {
				try {
					((JavaScriptCallback) first).run(call);
				} catch (Exception e) {
					client.logger.error("Error in JavaScriptCallback", e);
				}

				return;
			}
		}

		try {
			client.activeCall = call;
			Object[] arguments = call.arguments;
			ScriptDefinition script;
			// When the timestamp product passes isLineBreakCode, the first argument is a
			// PositionedRegion whose flags find a definition, and that definition's id and
			// category select the script; otherwise the first argument is a script id passed to
			// loadScript.
			if (MathUtil.isLineBreakCode(call.timestamp * -2110735437, (byte) 122)) {
				Bits.cache = (PositionedRegion) arguments[0];
				MapElementDefinition definition = ObjectDefinition.getCachedFrame(Bits.cache.flags * 1058527297, 2095563352);
				script = Direction.findTarget(call.timestamp * -2110735437, definition.id * -1215653805, definition.category * -1829003601, -1036430378);
			} else {
				script = SkillReset.loadScript((Integer) arguments[0], 734069950);
			}

			// With no script found, nothing is rendered.
			if (script != null) {
				WidgetRenderer.renderCallback(call, script, x, y, (short) 31580);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pd.aj()");
		} finally {
			// Cleared in finally so a failing lookup or render does not leave activeCall set.
			client.activeCall = null;
		}

	}
}
