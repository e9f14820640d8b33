/*
 * Static helpers that read bit fields from a packed int by an arithmetic right shift and a mask,
 * so the sign and any higher bits never reach the result.
 */
package unnamed;

public class Bits {
	static PositionedRegion cache;
	static final int MASK_10 = (1 << 10) - 1;
	static final int SHIFT_14 = 14;
	static final int MASK_2 = (1 << 2) - 1;
	public static final int FIELD_5 = 5;
	static final int SHIFT_24 = 24;

	/**
	 * Always throws, so no instance of Bits can be created.
	 */
	Bits() throws Throwable {
		throw new Error();
	}

	public static int extractField14(int packed) {
		return (packed >> SHIFT_14) & MASK_10;
	}

	public static int extractTwoBits24(int packed) {
		return (packed >> SHIFT_24) & MASK_2;
	}

	public static int maskPacked(int packed) {
		return (packed >> 3) & 0x83be7ae7;
	}

	public static int extract11Bits3(int packed) {
		// 0xFFFFFFFF >>> 21 leaves the low 11 bits set (2047), the same mask as in
		// extract11BitsAlt.
		return (packed >> 3) & (0xFFFFFFFF >>> 21);
	}

	public static int extractTwoBitsHigh(int packed) {
		return (packed >> 24) & ((1 << 2) - 1);
	}

	public static int extract11BitsAlt(int packed) {
		return (packed >> 3) & ((1 << 11) - 1);
	}

	public static int extractTwoBits1(int packed) {
		return (packed >> 1) & ((1 << 2) - 1);
	}
}
