/**
 * Lookup tables of sine & cosine on 0..360 degrees
 */
public class TrigSmall {
	static final int SIZE_SMALL = 512;
	/***********************************
	 * Constant sizes
	 ***********************************/
	public static final int SIN_SCALE = 65536;
	public static final int ANGLE_MASK = 2047;
	public static final int SHIFT_16 = 0x10;
	public static final int SECTOR_SIZE = 128;
	public static final double RADIAN_SCALE = 325.94932345220167;
	public static final int FULL_TURN = 2048;
	public static final int HALF_TURN = 1024;

	/***********************************
	 * Lookup tables
	 ***********************************/
	static CacheGroup owner;
	/**
	 * Entry i holds the sine of π * i / 1024 times 65536, truncated, so 2048 entries span a full
	 * turn; SIN_2K[512] is 65536 and COS_2K[1024] is -65536.
	 */
	static final int SIN_2K[] = new int[FULL_TURN];
	static final int COS_2K[] = new int[FULL_TURN];
	/**
	 * Indexed by y + 256 and x + 256 for y and x in -256..255, each cell holding the value angleOf
	 * returns for that pair.
	 */
	static final int[][] ATAN_TABLE = new int[SIZE_SMALL][SIZE_SMALL];

	static {
		// generate sin and cos tables
		for (int i = 0; i < FULL_TURN; ++i) {
			double rad = Math.PI * i / HALF_TURN;
			SIN_2K[i] = (int) (Math.sin(rad) * SIN_SCALE);
			COS_2K[i] = (int) (Math.cos(rad) * SIN_SCALE);
		}

		// generate angle of table
		for (int y = -SIZE_SMALL / 2; y < SIZE_SMALL / 2; ++y) {
			for (int x = -SIZE_SMALL / 2; x < SIZE_SMALL / 2; ++x) {
				int angle = (int) Math.round(Math.atan2(y, x) * RADIAN_SCALE);
				ATAN_TABLE[y + SIZE_SMALL / 2][x + SIZE_SMALL / 2] = (angle - (HALF_TURN / 2)) & ANGLE_MASK;
			}
		}
	}

	TrigSmall() throws Throwable {
		throw new Error();
	}

	public static int angleOf(int y, int x) {
		int angle = (int) Math.round(Math.atan2(y, x) * RADIAN_SCALE);
		// Subtracting 512 makes straight up the zero angle: y = 1, x = 0 gives atan2 π/2, scaled
		// to 512, so 0; y = 0, x = 1 gives -512, masked to 1536.
		return (angle - (HALF_TURN / 2)) & ANGLE_MASK;
	}

	public static int cos(int angle) {
		return COS_2K[angle & ANGLE_MASK];
	}

	public static int quantize(int angle) {
		// Rounds to the nearest of 16 sectors of 128: 100 becomes 164 and so sector 1, while 2000
		// becomes 2064, masked to 16, so it wraps to sector 0.
		return ((angle + (SECTOR_SIZE / 2)) & ANGLE_MASK) / SECTOR_SIZE;
	}

	public static int cosAlt(int angle) {
		return COS_2K[angle & ANGLE_MASK];
	}

	public static int sin(int angle) {
		return SIN_2K[angle & ANGLE_MASK];
	}

	public static int angleTo(int y, int x) {
		int angle = (int) Math.round(Math.atan2(y, x) * RADIAN_SCALE);
		return (angle - (HALF_TURN / 2)) & ANGLE_MASK;
	}

	public static double sinDouble(int angle) {
		// Divides the fixed-point value from FixedTrig.lookup by SIN_SCALE, so a lookup result of
		// 65536 gives 1.0.
		return (double) FixedTrig.lookup(angle, (byte) -59) / SIN_SCALE;
	}

	public static int angleFrom(int y, int x) {
		int angle = (int) Math.round(Math.atan2(y, x) * RADIAN_SCALE);
		return (angle - (HALF_TURN / 2)) & ANGLE_MASK;
	}

	public static int sinMasked(int angle) {
		return SIN_2K[angle & ANGLE_MASK];
	}

	public static int quantizeDiv(int angle) {
		// Same result as quantize, with half of SECTOR_SIZE written out as 64.
		return ((angle + 64) & ANGLE_MASK) / SECTOR_SIZE;
	}

	public static int sinUnmasked(int angle) {
		return SIN_2K[angle & ANGLE_MASK];
	}

	public static double cosDouble(int angle) {
		return (double) SineTable.lookupSine(angle, 826054176) / SIN_SCALE;
	}

	public static double sinDoubleAlt(int angle) {
		return (double) FixedTrig.lookup(angle, (byte) 23) / SIN_SCALE;
	}
}
