/*
 * Static helpers that read single bits or bit fields out of a packed int by shifting right and
 * then masking. The class holds no instance state and is only used through its static methods.
 */
package unnamed;

public class BitFlags {
	static final byte FLAG_MASK = 125;
	public static final int FLAG_LIMIT = 16384;
	static int[] landFileIds;

	/**
	 * Always throws, so no instance of the class can be made.
	 */
	BitFlags() throws Throwable {
		throw new Error();
	}

	/**
	 * Shifts the chosen bit down to position 0 and tests it. For example, value 5 (binary 101)
	 * gives true for bit 2 and false for bit 1.
	 */
	public static boolean isBitSet(int value, int bit) {
		return (value >> bit & 1) != 0;
	}

	public static int getShiftedPage(int value) {
		return value >> 1 & 0x31832059;
	}

	public static boolean isFlag20Set(int value) {
		return (value >> 20 & 1) != 0;
	}

	/**
	 * Keeps the six bits 11 to 16, since 63 is binary 111111. The mask also drops any sign bits
	 * copied in by the arithmetic shift. For example, 0x1F800 gives 63.
	 */
	public static int getLevelBits(int value) {
		return value >> 11 & 63;
	}

	public static boolean isOddFlag(int value) {
		return (value & 1) != 0;
	}

	public static boolean isOddFlagAlt(int value) {
		return (value & 1) != 0;
	}

	public static int getUpperBits(int value) {
		return value >> 11 & 0xaf4e3e76;
	}

	public static boolean isBitSetAlt(int value, int bit) {
		return (value >> bit & 1) != 0;
	}

	public static boolean isFlag21Set(int value) {
		return (value >> 21 & 1) != 0;
	}

	/**
	 * Drops bit 0 and keeps the next ten bits (1023 is 2^10 - 1). For example, 2047 gives 1023 and
	 * 2 gives 1.
	 */
	public static int getLowTenBits(int value) {
		return value >> 1 & 1023;
	}

	public static boolean isFlag20SetAlt(int value) {
		return (value >> 20 & 1) != 0;
	}

	public static int getMaskedShift(int value) {
		return value >> 1 & 0xfe2c883e;
	}

	public static boolean isFlag21SetAlt(int value) {
		return (value >> 21 & 1) != 0;
	}

	public static boolean isFlag20SetSecond(int value) {
		return (value >> 20 & 1) != 0;
	}

	public static int getLevelBitsAlt(int value) {
		return value >> 11 & 63;
	}
}
