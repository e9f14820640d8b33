/*
 * Orders map entries by their Float values from highest to lowest, through the Comparator
 * interface and several variants that all end in compareValues. The variants that catch
 * RuntimeException rethrow it through ErrorWrapper.wrap with a short tag. The class also carries
 * two static helpers. clampToCenter moves a coordinate 2048 toward a reference scaled from
 * TextBuffer.cameraYaw. applyClientSettings forwards scaled client fields to
 * IntSetting.drawSprite.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {

	static final float threshold = 0.9F;
	static final int DEFAULT_SIZE = 59;
	
	final HttpHeaders owner;

	EntryValueComparator(HttpHeaders httpHeaders) {
		owner = httpHeaders;
	}

	/**
	 * Orders entries by their Float values, highest first.
	 */
	int compareDescending(Map.Entry entry1, Map.Entry entry2) {
		return (((Float) entry2.getValue()).compareTo(((Float) (entry1
				.getValue()))));
	}

	int compareByValue(Map.Entry left, Map.Entry right) {
		return ((Float) right.getValue()).compareTo(((Float) left
				.getValue()));
	}


	/**
	 * Compares right against left, so the larger value sorts first: for values 0.5 and 0.8, 0.8
	 * compareTo 0.5 is positive and the 0.5 entry goes after the 0.8 entry. A value that is not a
	 * Float fails the cast, and a null value fails on unboxing.
	 */
	int compareValues(Map.Entry left, Map.Entry right, short config) {
		try {
			return ((Float) right.getValue()).compareTo(((Float) left
					.getValue()));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sp.ap()");
		}
	}

	public static int compareStatic(EntryValueComparator comparator, Object left, Object right) {
		if (comparator == null) {
			comparator.compareRaw(left, left);
		}
		return comparator.compareValues((Map.Entry) left, (Map.Entry) right, (short) 7594);
	}

	public int compareRaw(Object left, Object right) {
		return compareValues((Map.Entry) left, (Map.Entry) right, (short) -16103);
	}

	public int compareReverse(Object left, Object right) {
		return compareValues((Map.Entry) left, (Map.Entry) right, (short) -16103);
	}

	@Override
	public int compare(Object left, Object right) {
		// The Map.Entry casts sit inside this try, so a non-entry argument also reaches
		// ErrorWrapper as a wrapped ClassCastException.
		try {
			return compareValues((Map.Entry) left, (Map.Entry) right, (short) -4610);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sp.compare()");
		}
	}

	@Override
	public boolean equals(Object obj) {
		try {
			// Object.equals is identity, so only the same instance is equal; isSameAs and
			// matchesIdentity give the same answer without the wrapping.
			return super.equals(obj);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sp.equals()");
		}
	}

	public boolean isSameAs(Object obj) {
		return super.equals(obj);
	}

	public boolean matchesIdentity(Object obj) {
		return super.equals(obj);
	}

	/**
	 * If oldX is more than 1024 from the scaled TextBuffer.cameraYaw, it is moved 2048 toward it.
	 * With a reference of 0, 1500 becomes -548. newX must be -1663738721 on the paths that move
	 * oldX.
	 */
	static final int clampToCenter(int oldX, int newX) {
		try {
			// Only a distance strictly above 1024 moves oldX; a distance of exactly 1024 returns
			// it unchanged.
			if (Math.abs(oldX - -120825281 * TextBuffer.cameraYaw) > 1024) {
				if (newX != -1663738721) {
					throw new IllegalStateException();
				}

				int direction;
				// Below the reference, the value steps up by 2048; at or above it, it steps down.
				if (oldX < -120825281 * TextBuffer.cameraYaw) {
					if (newX != -1663738721) {
						throw new IllegalStateException();
					}

					direction = 1;
				} else
					direction = -1;
				return oldX + direction * 2048;
			}
			return oldX;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sp.ip()");
		}
	}

	public static void applyClientSettings(client client, boolean depth) {
		if (client == null) {
			client.validate();
		}

		// Each client field is multiplied by its own constant before it is passed on with depth.
		IntSetting.drawSprite(client.rootInterfaceId * -302181250, client.frameWidth * -831381652, client.frameHeight
				* 276117293, depth, -1541812481);
	}
}
