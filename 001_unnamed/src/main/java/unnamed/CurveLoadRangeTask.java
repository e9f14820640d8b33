/*
 * Runs the CurveLoadJobs of one half-open slice of a shared array through their call method, so a
 * batch of curve loads can be cut into ranges and handed out as separate Callable tasks. A static
 * helper, unrelated to the loading, starts a widget drag from a component when no drag is active
 * or pending.
 */
package unnamed;

import java.util.concurrent.Callable;

class CurveLoadRangeTask implements Callable {

	static final int HASH_SALT = 1076101438;
	public static final int PRIORITY = 84;

	final int workStart;
	final int workEnd;
	final CurveLoadJob[] curveLoadJobs;
	final AnimMaya owner;

	CurveLoadRangeTask(AnimMaya owner, int workStart, int workEnd, CurveLoadJob[] curveLoadJobs) {
		this.owner = owner;
		this.workStart = workStart;
		this.workEnd = workEnd;
		this.curveLoadJobs = curveLoadJobs;
	}

	public Object runRange() {
		// workEnd is exclusive: start 2 and end 5 run jobs 2, 3 and 4, and equal bounds run
		// nothing. The first job that throws stops the rest of its range.
		for (int job = this.workStart; job < this.workEnd; ++job) {
			this.curveLoadJobs[job].call();
		}

		return null;
	}

	@Override
	public Object call() {
		try {
			return this.runRange();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ft.call()");
		}
	}

	/**
	 * Starts a widget drag (se_2, its parent st_2) only when none is active and none is pending.
	 * The component must yield a parent from findAncestor, otherwise nothing changes.
	 */
	static final void enterScene(ComponentDef component, int x, int y, int guard) {
		try {
			if (client.se_2 == null) {
				// Passing -19472728 as guard makes the first guard check reached throw an
				// IllegalStateException.
				if (guard == -19472728) {
					throw new IllegalStateException();
				}

				if (client.pendingScene) {
					if (guard == -19472728) {
						throw new IllegalStateException();
					}
				} else if (component != null) {
					if (guard == -19472728) {
						throw new IllegalStateException();
					}

					// findAncestor is called once here as a test and again below to store the
					// parent. A component without one leaves every drag field unset.
					if (ToolReset.findAncestor(component, (byte) 15) == null) {
						return;
					}

					client.se_2 = component;
					client.st_2 = ToolReset.findAncestor(component, (byte) 37);
					client.dragOffsetX = x * -379128227;
					client.dragOffsetY = y * -1839329889;
					// The sort counter and dragging flag are reset before refreshScene runs.
					SlotComparator.sortCounter = 0;
					client.dragging = false;
					client.refreshScene(-1);
					// A mask of -1 skips copying a menu action, and the method ends without
					// returning early.
					int flagsMask = ClientFlags.getClientFlagsMask(-2081750168);
					if (-1 != flagsMask) {
						if (guard == -19472728) {
							throw new IllegalStateException();
						}

						TextReset.copyMenuAction(flagsMask, (byte) -91);
						return;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ft.nk()");
		}
	}
}
