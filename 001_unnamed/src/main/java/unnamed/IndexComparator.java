/*
 * Orders PendingEntry objects by their offer's totalQuantity, and finds the lowest ground height
 * over a square area. compareIndexA, compareIndexB and compareIndexChecked give the same -1, 0 or
 * 1 from the scaled quantities. compare and compareIndexObjects go through the checked form, whose
 * guard test on the equal path never fires for the negative guards they pass. getMinHeight samples
 * ScriptOpcodes.interpolateHeight at the grid points inside the square, plus its centre and four
 * corners, and keeps the minimum.
 */
package unnamed;

import java.util.Comparator;

final class IndexComparator implements Comparator {

	static final int sortSalt = 26;
	static final int sortStep = 3;
	/**
	 * Evaluates to 26 * 3 + 28 = 106.
	 */
	static final int sortLimit = sortSalt * sortStep + 28;

	int compareIndexA(PendingEntry first, PendingEntry second) {
		return first.offer.totalQuantity * -1599847989 < second.offer.totalQuantity * -1599847989 ? -1
				: (second.offer.totalQuantity * -1599847989 == first.offer.totalQuantity * -1599847989 ? 0 : 1);
	}

	int compareIndexB(PendingEntry first, PendingEntry second) {
		return first.offer.totalQuantity * -1599847989 < second.offer.totalQuantity * -1599847989 ? -1
				: (second.offer.totalQuantity * -1599847989 == first.offer.totalQuantity * -1599847989 ? 0 : 1);
	}

	int compareIndexChecked(PendingEntry first, PendingEntry second, int guard) {
		try {
			if (first.offer.totalQuantity * -1599847989 < second.offer.totalQuantity * -1599847989) {
				return -1;
			}
			if (second.offer.totalQuantity * -1599847989 == first.offer.totalQuantity * -1599847989) {
				if (guard >= 307131162) {
					throw new IllegalStateException();
				}
				return 0;
			}
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pj.ap()");
		}
	}

	public int compareIndexObjects(final Object first, final Object second) {
		return this.compareIndexChecked((PendingEntry) first, (PendingEntry) second, -678391519);
	}

	@Override
	public int compare(final Object first, final Object second) {
		try {
			return this.compareIndexChecked((PendingEntry) first, (PendingEntry) second, -1270897959);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pj.compare()");
		}
	}

	@Override
	public boolean equals(final Object o) {
		try {
			return super.equals(o);
		} catch (final RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pj.equals()");
		}
	}

	public boolean identityEquals(final Object o) {
		return super.equals(o);
	}

	public boolean identityEqualsAlt(final Object o) {
		return super.equals(o);
	}

	public static boolean isDirty(TextEditor editor) {
		return editor.dirty;
	}

	// lowest ground height over a square area centred on (x, y)
	static int getMinHeight(WorldViewImpl view, int x, int y, int plane, int size, int guard) {
		try {
			// half is size / 2 rounded toward zero, so size 5 spans 4 units across, from x - 2 to
			// x + 2.
			int half = size / 2;
			int minX = x - half;
			int minY = y - half;
			int maxX = half + x;
			int maxY = half + y;
			// Grid indices run from one past the cell holding the low edge up to the cell holding
			// the high edge, with cells 128 units wide: x = 300 and size 256 give the range 172 to
			// 428 and the indices 2 and 3.
			int firstTileY = (minY >> 7) + 1;
			int lastTileX = maxX >> 7;
			int lastTileY = maxY >> 7;
			int lowest = Integer.MAX_VALUE;
			for (int tileX = (minX >> 7) + 1; tileX <= lastTileX; tileX++) {
				if (guard != -218557446) {
					throw new IllegalStateException();
				}
				for (int tileY = firstTileY; tileY <= lastTileY; tileY++) {
					lowest = Math.min(lowest, ScriptOpcodes.interpolateHeight(view, Tile2.scaleBy128(tileX, (byte) 1),
							Tile2.scaleBy128(tileY, (byte) 1), plane, (short) 206));
				}
			}
			// The centre and four corners are always sampled, so a square that crosses no grid
			// line still yields a real height rather than Integer.MAX_VALUE.
			return Math.min(Math.min(Math.min(Math.min(Math.min(lowest, ScriptOpcodes.interpolateHeight(view, x, y, plane, (short) 206)),
					ScriptOpcodes.interpolateHeight(view, minX, minY, plane, (short) 206)), ScriptOpcodes.interpolateHeight(view, minX, maxY, plane, (short) 206)),
					ScriptOpcodes.interpolateHeight(view, maxX, minY, plane, (short) 206)), ScriptOpcodes.interpolateHeight(view, maxX, maxY, plane, (short) 206));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pj.jm()");
		}
	}
}
