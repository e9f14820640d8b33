/*
 * Creates SecureRandom instances that have already produced one value, through a Callable so they
 * can be requested via an executor. The class also holds two static helpers. copyRe draws from the
 * same Vector3 pool and count as ObjectPool.takeFromPool. clearTileBlock resets an 8x8 block of a
 * tile grid and fills its edges from neighbouring cells.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

public class SecureRandomTask implements Callable {
	static int[][][] cachedTables;

	SecureRandomTask() {
	}

	/**
	 * Same work as call, without the exception wrapping.
	 */
	public Object newSeed() {
		SecureRandom random = new SecureRandom();
		// Drawing one value forces SecureRandom to seed itself now rather than on first use by the
		// caller.
		random.nextInt();
		return random;
	}

	@Override
	public Object call() {
		try {

			SecureRandom random = new SecureRandom();
			random.nextInt();
			return random;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ci.call(" + ')');
		}
	}

	/**
	 * Under the Vector3.pool lock, takes the top pooled vector and overwrites it with src, or
	 * returns a new copy when the pool is empty. On the empty path idx must be 69677009 or it
	 * throws.
	 */
	public static Vector3 copyRe(Vector3 src, int idx) {
		try {
			synchronized (Vector3.pool) {
				if (NameComparator.sortDepth * -294581773 == 0) {
					if (idx != 69677009) {
						throw new IllegalStateException();
					}

					return new Vector3(src);
				} else {
					Vector3.pool[(NameComparator.sortDepth -= 978499387) * -294581773].copyFrom(src, -287243538);
					return Vector3.pool[NameComparator.sortDepth * -294581773];
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ci.ai(" + ')');
		}
	}

	/**
	 * Zeroes tiles[plane][x..x+7][y..y+7], so x+7 and y+7 must lie inside the arrays. It then
	 * copies cells 1 to 7 of the neighbouring column x-1 and row y-1 into the block's edges, and
	 * fills the corner cell from the first nonzero of (x-1,y), (x,y-1) and (x-1,y-1). A check of
	 * 1387238815 or more ends the method at the first guard, by return or by throw.
	 */
	static final void clearTileBlock(int[][][] tiles, int plane, int x, int y, int check) {
		try {
			int j;
			for (int i = 0; i < 8; ++i) {
				for (j = 0; j < 8; ++j) {
					if (check >= 1387238815) {
						return;
					}

					tiles[plane][i + x][j + y] = 0;
				}
			}

			if (x > 0) {
				if (check >= 1387238815) {
					throw new IllegalStateException();
				}

				// Starts at 1 because the corner cell is left to the corner step below.
				for (j = 1; j < 8; ++j) {
					if (check >= 1387238815) {
						return;
					}

					tiles[plane][x][y + j] = tiles[plane][x - 1][y + j];
				}
			}

			if (y > 0) {
				for (j = 1; j < 8; ++j) {
					if (check >= 1387238815) {
						throw new IllegalStateException();
					}

					tiles[plane][x + j][y] = tiles[plane][j + x][y - 1];
				}
			}

			if (x > 0) {
				if (check >= 1387238815) {
					throw new IllegalStateException();
				}

				j = tiles[plane][x - 1][y];
				if (j != 0) {
					if (check >= 1387238815) {
						return;
					}

					tiles[plane][x][y] = j;
					return;
				}
			}

			if (y > 0) {
				// For example, if (x-1,y) is 0 and (x,y-1) is 5, the corner becomes 5 and the
				// diagonal is never read.
				j = tiles[plane][x][y - 1];
				if (j != 0) {
					if (check >= 1387238815) {
						throw new IllegalStateException();
					}

					tiles[plane][x][y] = j;
					return;
				}
			}

			if (x > 0) {
				if (check >= 1387238815) {
					throw new IllegalStateException();
				}

				if (y > 0) {
					if (check >= 1387238815) {
						throw new IllegalStateException();
					}

					j = tiles[plane][x - 1][y - 1];
					if (j != 0 && check < 1387238815) {
						tiles[plane][x][y] = j;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ci.ac(" + ')');
		}
	}
}
