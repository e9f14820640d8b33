/*
 * Task that returns false and moves elapsed forward by a fixed step on each call until the scaled
 * elapsed value reaches the scaled delay, then returns true on every later call. update,
 * updateLate, checkReady and update(int) share that same test.
 */
package unnamed;

public class DelayFadeTask extends Task {
	public static final int MAX_DELAY = 50;

	/**
	 * Advanced only while the task is still waiting; nothing here resets it.
	 */
	long elapsed;
	int delay;

	public DelayFadeTask(Task previousCommand, int delay) {
		super(previousCommand);
		this.delay = delay * -159006445;
		this.name = "DelayFadeTask";
	}

	public boolean update() {
		long current = this.elapsed;
		// Once the comparison fails, elapsed is left unchanged, so later calls keep returning
		// true.
		if (-8054695339265180545L * current < delay * -1336921829) {
			this.elapsed = -8778026313195125889L + current;
			return false;
		} else {
			return true;
		}
	}

	public boolean updateLate() {
		long current = this.elapsed;
		if (-8054695339265180545L * current < delay * -1336921829) {
			this.elapsed = -8778026313195125889L + current;
			return false;
		} else {
			return true;
		}
	}

	public boolean checkReady() {
		long current = this.elapsed;
		if (-8054695339265180545L * current < delay * -1336921829) {
			this.elapsed = -8778026313195125889L + current;
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean update(int signature) {
		try {
			long current = this.elapsed;
			if (-8054695339265180545L * current < delay * -1336921829) {
				if (signature != 1822823713) {
					throw new IllegalStateException();
				}
				this.elapsed = -8778026313195125889L + current;
				return false;
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rb.ap(" + ')');
		}
	}

	/**
	 * For a signature of 262144 or more, a null array or a non-null expectedType returns at once,
	 * and requireResizable throws. Below 262144, a null array throws, a type other than
	 * expectedType throws, and requireResizable with a non-resizable array throws. Each exception
	 * leaves wrapped by ErrorWrapper.wrap.
	 */
	static void checkTaskState(TypedArray array, ValueType expectedType, boolean requireResizable, int signature) {
		try {
			if (array == null) {
				if (signature >= 262144) {
					return;
				}

				throw new RuntimeException();
			}

			if (expectedType != null) {
				if (signature >= 262144) {
					return;
				}

				if (array.type != expectedType) {
					if (signature >= 262144) {
						throw new IllegalStateException();
					}

					throw new RuntimeException();
				}
			}

			if (requireResizable) {
				if (signature >= 262144) {
					throw new IllegalStateException();
				}

				if (!array.resizable) {
					if (signature >= 262144) {
						throw new IllegalStateException();
					}

					throw new RuntimeException();
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rb.ax(" + ')');
		}
	}
}
