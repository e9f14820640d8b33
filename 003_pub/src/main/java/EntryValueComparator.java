/*
 * Compares Map.Entry objects holding Float values so that larger values sort first. The compare
 * method and its alternate entry points all route to compareEntryValues. Exceptions from the casts
 * or the comparison are rethrown through ExceptionWrapper.wrap with a tag naming the method. Two
 * static helpers sit alongside: one pulls an int back toward a reference value, and one forwards
 * the client's map-region position to the map archive loader.
 */
import java.util.Comparator;
import java.util.Map.Entry;

class EntryValueComparator implements Comparator {
	static final float LOAD_FACTOR = 0.9F;
	static final int PRIME = 59;
	final RequestHeaders requestHeaders;

	EntryValueComparator(RequestHeaders requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	public static int compareEntries(EntryValueComparator comparator, Object first, Object second) {
		if(comparator == null) {
			comparator.compareObjects(first, first);
		}

		return comparator.compareEntryValues((Entry)first, (Entry)second, (short)7594);
	}

	/**
	 * Pulls value back by 2048 toward the reference product when it strays more than 1024 from it,
	 * and otherwise returns it unchanged. For example, with a reference of 0 and value 3000, the
	 * gap 3000 exceeds 1024 and value is not below 0, so direction is -1 and 952 is returned.
	 */
	static final int adjustTowards(int value, int guard) {
		try {
			if(Math.abs(value - TextLayout.instanceCount * -120825281) > 1024) {
				if(guard != -1663738721) {
					throw new IllegalStateException();
				} else {
					byte direction;
					if(value < TextLayout.instanceCount * -120825281) {
						if(guard != -1663738721) {
							throw new IllegalStateException();
						}

						direction = 1;
					} else {
						direction = -1;
					}

					value += direction * 2048;
					return value;
				}
			} else {
				return value;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sp.ip(" + ')');
		}
	}

	public static void notifyClient(client gameClient, boolean flag) {
		if(gameClient == null) {
			gameClient.db();
		}

		ValueEntry.loadMapArchive(client.mapRegionX * -302181250, client.mapRegionY * -831381652, client.mapPlane * 276117293, flag, -1541812481);
	}

	public int compareObjects(Object first, Object second) {
		return this.compareEntryValues((Entry)first, (Entry)second, (short)-16103);
	}

	int compareValues(Entry first, Entry second) {
		// Uses the same descending order without exception wrapping, so a non-Float value escapes
		// as a bare ClassCastException.
		return ((Float)second.getValue()).compareTo((Float)first.getValue());
	}

	public int compareEntryObjects(Object first, Object second) {
		return this.compareEntryValues((Entry)first, (Entry)second, (short)-16103);
	}

	int compareFloats(Entry first, Entry second) {
		return ((Float)second.getValue()).compareTo((Float)first.getValue());
	}

	// Orders entries by descending float value.
	int compareEntryValues(Entry first, Entry second, short guard) {
		try {
			return ((Float)second.getValue()).compareTo((Float)first.getValue());
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sp.ap(" + ')');
		}
	}

	@Override
	public int compare(Object first, Object second) {
		try {
			// An argument that is not a Map.Entry fails this cast, and the ClassCastException is
			// rewrapped below.
			return this.compareEntryValues((Entry)first, (Entry)second, (short)-4610);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sp.compare(" + ')');
		}
	}

	@Override
	public boolean equals(Object other) {
		try {
			// Keeps Object identity equality, so two comparators are equal only when they are the
			// same instance.
			return super.equals(other);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sp.equals(" + ')');
		}
	}

	public boolean superEquals(Object other) {
		return super.equals(other);
	}

	public boolean baseEquals(Object other) {
		return super.equals(other);
	}
}
