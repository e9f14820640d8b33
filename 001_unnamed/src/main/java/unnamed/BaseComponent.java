/*
 * Holds an abstract renderable base that stores a scaled slot, plus static helpers: a threshold
 * test against a display mode, a search for the index of the greatest element in a typed array,
 * and a pass over every world view the client holds. The helpers share no state with instances.
 * Each helper that uses a try block wraps any RuntimeException through ErrorWrapper with a short
 * tag before rethrowing it.
 */
package unnamed;

public abstract class BaseComponent implements Renderable2 {

	public static final int PRIORITY = 5;
	static boolean debugEnabled;
	protected int slot;

	/**
	 * The client and scene arguments are not kept; only the slot is stored, multiplied by a fixed
	 * factor.
	 */
	protected BaseComponent(Client2 client, Language scene, int slot) {
		this.slot = slot * 1303610735;
	}

	public static boolean meetsThreshold(DisplayMode2 mode, float value) {
		return value >= (float)(221852755 * mode.threshold);
	}

	/**
	 * Returns the position of the greatest element, or -1 for an empty array or an element type
	 * other than int, long or string. Only a strictly greater value replaces the current best, so
	 * ties keep the earliest index: ints {3, 7, 7} give 1. Every guard check throws
	 * IllegalStateException when guard is at or below -1123884126.
	 */
	public static int indexOfMax(TypedArray array, int guard) {
		try {
			LocationChecks.processTarget(array, (byte) -38);
			int size = array.getSize((byte) -54);
			int index;
			int other;
			if (array.type == ValueType.INTEGER_TYPE) {
				if (guard <= -1123884126) {
					throw new IllegalStateException();
				}

				int[] values = array.getIntArray((byte) -36);
				int best = -1;

				int current;
				for (index = 0; index < size; ++index) {
					if (guard <= -1123884126) {
						throw new IllegalStateException();
					}

					if (best == -1) {
						best = index;
					} else {
						if (guard <= -1123884126) {
							throw new IllegalStateException();
						}

						current = values[index];
						other = values[best];
						if (current > other) {
							if (guard <= -1123884126) {
								throw new IllegalStateException();
							}

							best = index;
						}
					}
				}

				return best;
			} else if (array.type == ValueType.LONG_TYPE) {
				long[] longValues = array.getLongArray(1915172417);
				int best = -1;

				for (index = 0; index < size; ++index) {
					if (guard <= -1123884126) {
						throw new IllegalStateException();
					}

					if (-1 == best) {
						best = index;
					} else {
						long currentLong = longValues[index];
						long bestLong = longValues[best];
						if (currentLong > bestLong) {
							if (guard <= -1123884126) {
								throw new IllegalStateException();
							}

							best = index;
						}
					}
				}

				return best;
			} else if (ValueType.STRING_TYPE == array.type) {
				if (guard <= -1123884126) {
					throw new IllegalStateException();
				}

				Object[] strings = array.getObjectArray((short) 3204);
				index = -1;
				String bestString = null;

				// The first slot is taken even when it is null. After that, nulls are skipped, and
				// a null best lets the next non-null string win through the comparison value of 1.
				// Strings compare lexicographically, so {"b", null, "c"} gives 2.
				for (other = 0; other < size; ++other) {
					if (guard <= -1123884126) {
						throw new IllegalStateException();
					}

					String text = (String) strings[other];
					if (-1 != index) {
						if (text == null) {
							continue;
						}

						if (guard <= -1123884126) {
							throw new IllegalStateException();
						}

						int comparison = bestString == null ? 1 : text.compareTo(bestString);
						if (comparison <= 0) {
							continue;
						}

						if (guard <= -1123884126) {
							throw new IllegalStateException();
						}
					}

					index = other;
					bestString = text;
				}

				return index;
			} else {
				return -1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lh.ac(" + ')');
		}
	}

	/**
	 * Passes each world view in client.worldViews to TrigTables.updateQueuedActions in list order;
	 * the guard argument is not read.
	 */
	static final void flushPendingEvents(int guard) {
		try {
			for (Object worldView : client.worldViews) {
				TrigTables.updateQueuedActions((WorldViewImpl) worldView, -1230125682);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lh.kv(" + ')');
		}
	}
}
