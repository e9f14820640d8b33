/*
 * Runs the CurveJob entries of a shared array over the half-open range workStart to workEnd, in
 * index order, so several tasks can split one array between them. Both runRange and call loop the
 * same way; call also wraps a RuntimeException with a context tag. The static enterScene sets the
 * client's active-widget state only when no widget is active, no lock is held and the widget has a
 * target.
 */
import java.util.concurrent.Callable;

class CurveLoadTask implements Callable {
	static final int SEED_CONSTANT = 1076101438;
	public static final int CONST_EIGHTY_FOUR = 84;
	final int workEnd;
	final int workStart;
	final CurveJob[] curveLoadJobs;
	final AnimMaya owner;

	CurveLoadTask(AnimMaya anim, int workStart, int workEnd, CurveJob[] curveLoadJobs) {
		this.owner = anim;
		this.workStart = workStart;
		this.workEnd = workEnd;
		this.curveLoadJobs = curveLoadJobs;
	}

	static final void enterScene(Widget widget, int x, int y, int flag) {
		try {
			// If a widget is already active nothing changes. If none is active and flag equals
			// -19472728, IllegalStateException is thrown, and the wrapper below rethrows it.
			if (client.activeWidget == null) {
				if (flag == -19472728) {
					throw new IllegalStateException();
				}

				if (!client.activeWidgetLocked) {
					if (widget != null) {
						if (flag == -19472728) {
							throw new IllegalStateException();
						}

						// findTarget is called twice: the first call tests that a target exists,
						// and the second supplies the value that is stored.
						if (WidgetLookup.findTarget(widget, (byte) 15) != null) {
							client.activeWidget = widget;
							client.activeWidgetTarget = WidgetLookup.findTarget(widget, (byte) 37);
							client.activeWidgetX = x * -379128227;
							client.activeWidgetY = y * -1839329889;
							// These resets run before refreshActiveWidget, so the refresh sees the
							// new widget with a cleared counter and an unmoved state.
							PriorityComparator.counter = 0;
							client.activeWidgetMoved = false;
							client.refreshActiveWidget(-1);
							int limit = BitFlag.computeLimit(-2081750168);
							// A limit of -1 skips the stats snapshot.
							if (-1 != limit) {
								if (flag == -19472728) {
									throw new IllegalStateException();
								}

								SceneUtils.snapshotPlayerStats(limit, (byte) -91);
							}

							return;
						}

						if (flag == -19472728) {
							return;
						}
					}

					return;
				}

				if (flag == -19472728) {
					throw new IllegalStateException();
				}
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ft.nk(" + ')');
		}
	}

	public Object runRange() {
		// This loop does nothing when workStart is at least workEnd. A job that throws stops the
		// batch, and later jobs in the range are not run.
		for (int index = this.workStart; index < this.workEnd; ++index) {
			this.curveLoadJobs[index].call();
		}

		return null;
	}

	@Override
	public Object call() {
		try {
			for (int index = this.workStart; index < this.workEnd; ++index) {
				this.curveLoadJobs[index].call();
			}

			return null;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ft.call(" + ')');
		}
	}
}
