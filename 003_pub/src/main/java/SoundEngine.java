/**
 * Runnable that drives up to two audio devices, calling process on each non-null one and logging
 * any failure. It also holds static helpers for a serial counter, priority lists and checking a
 * widget's script requirements.
 */
public class SoundEngine implements Runnable {
	/**
	 * The array reference is volatile, but writes to its elements are not.
	 */
	volatile AudioDevice[] workers = new AudioDevice[2];
	static final int MAX_WORKERS = 16;

	SoundEngine() {
	}

	static int nextSerialNumber(int padding) {
		int counter;
		try {
			// Updates the shared ObjectRegistry.seedCounter in place, so each call changes it
			// before the result is derived.
			counter = ObjectRegistry.seedCounter -= 414288215;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "da.ap(" + ')');
		}
		return counter * -1396666983 - 1;
	}

	public static Priority[] getDefaultTypes(int padding) {
		try {
			return new Priority[] { Priority.ZERO, Priority.ONE, Priority.TWO };
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "da.ap(" + ')');
		}
	}

	static final boolean checkRequirements(Widget widget, int padding) {
		try {
			// A widget with no operators fails the check; one with an empty operator array passes,
			// as the loop never runs.
			if (widget.requirementOperators == null) {
				if (padding != -336178722) {
					throw new IllegalStateException();
				} else {
					return false;
				}
			} else {
				for (int i = 0; i < widget.requirementOperators.length; ++i) {
					if (padding != -336178722) {
						throw new IllegalStateException();
					}

					int operand = TitleLoader.evaluateScriptOperand(widget, i, -1769195292);
					int required = widget.requirementValues[i];
					// Operator 2 needs operand < required, 3 needs >, 4 needs !=, and any other
					// needs ==. Example: operator 2 with required 10 passes at 7 and fails at 10.
					if (2 == widget.requirementOperators[i]) {
						if (padding != -336178722) {
							throw new IllegalStateException();
						}

						if (operand >= required) {
							if (padding != -336178722) {
								throw new IllegalStateException();
							}

							return false;
						}
					} else if (widget.requirementOperators[i] == 3) {
						if (padding != -336178722) {
							throw new IllegalStateException();
						}

						if (operand <= required) {
							if (padding != -336178722) {
								throw new IllegalStateException();
							}

							return false;
						}
					} else if (4 == widget.requirementOperators[i]) {
						if (padding != -336178722) {
							throw new IllegalStateException();
						}

						if (operand == required) {
							if (padding != -336178722) {
								throw new IllegalStateException();
							}

							return false;
						}
					} else if (operand != required) {
						if (padding != -336178722) {
							throw new IllegalStateException();
						}

						return false;
					}
				}

				// Reached only when every requirement passed; requirementValues must be at least
				// as long as the operators.
				return true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "da.mj(" + ')');
		}
	}

	public void shutdownWorkers() {
		for (int i = 0; i < 2; ++i) {
			try {
				AudioDevice player = this.workers[i];
				if (player != null) {
					player.process(-855755305);
				}
			} catch (Exception e) {
				ErrorReporter.logError(null, e, (byte) 74);
				break;
			}
		}

	}

	@Override
	public void run() {
		// Names the thread before any device is processed, so errors logged below come from the
		// named thread.
		this.nameThread();

		try {
			for (int i = 0; i < 2; ++i) {
				try {
					AudioDevice player = this.workers[i];
					if (player != null) {
						player.process(-855755305);
					}
				} catch (Exception e) {
					ErrorReporter.logError(null, e, (byte) 74);
					break;
				}
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "da.run(" + ')');
		}
	}

	public void nameThread() {
		Thread.currentThread().setName("Sound Engine");
	}
}
