/**
 * Static helpers that read bits from an int, each shifting right by a fixed or given count and
 * then masking with 1 for a single flag or with a wider mask for a field; the class keeps no state
 * and its constructor throws, so it is never instantiated.
 */
public class BitFlags {
    static final byte defaultByte = 125;
    public static final int bufferLimit = 16384;
    static int[] cachedArray;

    /**
     * Throwing here stops any instance from being created, so the class is only used through its
     * static members.
     */
    BitFlags() throws Throwable {
        throw new Error();
    }

    public static boolean testBit(int value, int bit) {
        // The shift is arithmetic, so bit 31 of a negative value reads as 1; for example
        // testBit(0x80000000, 31) is true.
        return (value >> bit & 1) != 0;
    }

    public static int getShiftedOne(int value) {
        return value >> 1 & 0x31832059;
    }

    public static boolean isBit20(int x) {
        return (x >> 20 & 1) != 0;
    }

    public static int getBitsField11(int x) {
        // Yields bits 11 to 16 as a number from 0 to 63; for example 0x1F800 gives 63 and 0x800
        // gives 1.
        return x >> 11 & 0x3f;
    }

    public static boolean isLowBit(int value) {
        return (value & 1) != 0;
    }

    public static boolean isLowBitSet(int flags) {
        return (flags & 1) != 0;
    }

    public static int getHighField(int value) {
        return value >> 11 & 0xaf4e3e76;
    }

    public static boolean testBitAt(int flags, int bitIndex) {
        return (flags >> bitIndex & 1) != 0;
    }

    public static boolean isBit21(int flags) {
        return (flags >> 21 & 1) != 0;
    }

    public static int getLowField10(int value) {
        // Yields bits 1 to 10 as a number from 0 to 1023; for example 6 gives 3, since bit 0 is
        // dropped.
        return value >> 1 & 0x3ff;
    }

    public static boolean isBit20Set(int bits) {
        return (bits >> 20 & 1) != 0;
    }

    public static int getShiftedField(int x) {
        return x >> 1 & 0xfe2c883e;
    }

    public static boolean isBit21Set(int flags) {
        return (flags >> 21 & 1) != 0;
    }

    public static boolean isBit20Flag(int flags) {
        return (flags >> 20 & 1) != 0;
    }

    public static int getSixBitField(int value) {
        return value >> 11 & 0x3f;
    }
}
