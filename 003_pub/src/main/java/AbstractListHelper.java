/**
 * Abstract base for ListHelper implementations that keeps a scaled slot number, plus three static
 * helpers. indexOfLargest scans a PackedArray for its greatest element according to its value
 * type. updateAllEntries runs pending processing over each client region, and meetsMinimum tests a
 * float against a SineTable threshold. The two try-wrapped helpers rethrow any RuntimeException
 * through ExceptionWrapper with a short method tag.
 */
public abstract class AbstractListHelper implements ListHelper {

	public static final int defaultPriority = 5;

	static boolean initialized;

	protected int slot;

	protected AbstractListHelper(ConfigSource configSource, ConfigIndex configIndex, int slot) {
		// The slot argument is kept as its product with a fixed multiplier, not as the raw value.
		this.slot = slot * 1303610735;
	}

	/**
	 * Returns the index of the largest value in the array, or -1 if there is none.
	 */
	public static int indexOfLargest(PackedArray array, int dummy) {
		try {
			ArrayChecks.validate(array, (byte) -38);
			// The size is read once before branching. Int, long and string arrays are scanned from
			// index 0 up to it, any other type returns -1, and an empty array also returns -1.
			int size = array.getSize((byte) -54);
			if (array.type == ValueType.INTEGER) {
				if (dummy <= -1123884126) {
					throw new IllegalStateException();
				}

				int[] values = array.getIntData((byte) -36);
				int best = -1;

				for (int i = 0; i < size; ++i) {
					if (dummy <= -1123884126) {
						throw new IllegalStateException();
					}

					// Strict greater-than keeps the first of equal maxima, so {3, 7, 7} gives 1.
					if (best == -1 || values[i] > values[best]) {
						if (dummy <= -1123884126) {
							throw new IllegalStateException();
						}

						best = i;
					}
				}

				return best;
			} else if (array.type != ValueType.LONG) {
				int best;
				if (ValueType.STRING == array.type) {
					if (dummy <= -1123884126) {
						throw new IllegalStateException();
					} else {
						Object[] values = array.objectsChecked((short) 3204);
						String largest = null;
						best = -1;

						for (int i = 0; i < size; ++i) {
							if (dummy <= -1123884126) {
								throw new IllegalStateException();
							}

							String value = (String) values[i];
							// Null entries are skipped once a candidate exists
							if (best == -1 || value != null && (dummy <= -1123884126 || largest == null || value.compareTo(largest) > 0)) {
								if (dummy <= -1123884126) {
									throw new IllegalStateException();
								}

								best = i;
								largest = value;
							}
						}

						return best;
					}
				} else {
					best = -1;
					return best;
				}
			} else {
				long[] longVars = array.longDataChecked(1915172417);

				int index = -1;
				for (int i = 0; i < size; i++) {
					if (dummy <= -1123884126) {
						throw new IllegalStateException();
					}

					if (-1 == index || longVars[i] > longVars[index]) {
						if (dummy <= -1123884126) {
							throw new IllegalStateException();
						}
						index = i;
					}
				}
				return index;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lh.ac(" + ')');
		}
	}

	/**
	 * Runs the pending-update pass for every region in the client's list.
	 */
	static final void updateAllEntries(int dummy) {
		try {
			for (Region region : (Iterable<Region>) client.regions) {
				TrigLarge.processPending(region, -1230125682);
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "lh.kv(" + ')');
		}
	}

	public static boolean meetsMinimum(SineTable table, float value) {
		// The comparison is inclusive and uses the table's stored minimum times a constant, not
		// the raw field.
		return value >= table.minimumValue * 221852755;
	}
}
