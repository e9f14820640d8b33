/**
 * Defines 32 shared instances, one per single-bit int value from 1 to 2^30 plus the sign bit, each
 * keeping its value in one int field that the constructor multiplies by a fixed constant. The
 * Measurable accessors return that field times a second constant, so width, height and scale of an
 * instance are always equal. A static helper derives a number from the client menu's entry count.
 */
public class BitFlag implements Measurable {

    // stored multiplied by an odd constant; decoded by the accessors
    final int bits;
    public static final BitFlag BIT_1 = new BitFlag(1);
    public static final BitFlag BIT_2 = new BitFlag(2);
    public static final BitFlag BIT_4 = new BitFlag(4);
    public static final BitFlag BIT_8 = new BitFlag(8);
    static final BitFlag BIT_16 = new BitFlag(16);
    static final BitFlag BIT_32 = new BitFlag(32);
    static final BitFlag BIT_64 = new BitFlag(64, true);
    static final BitFlag BIT_128 = new BitFlag(128);
    public static final BitFlag BIT_256 = new BitFlag(256, true);
    static final BitFlag BIT_512 = new BitFlag(512);
    public static final BitFlag BIT_1024 = new BitFlag(1024);
    static final BitFlag BIT_2048 = new BitFlag(2048);
    static final BitFlag BIT_4096 = new BitFlag(4096);
    static final BitFlag BIT_8192 = new BitFlag(8192);
    static final BitFlag BIT_16384 = new BitFlag(16384);
    static final BitFlag BIT_32768 = new BitFlag(32768);
    public static final BitFlag BIT_65536 = new BitFlag(65536);
    static final BitFlag BIT_131072 = new BitFlag(131072);
    static final BitFlag BIT_262144 = new BitFlag(262144);
    static final BitFlag BIT_524288 = new BitFlag(524288);
    static final BitFlag BIT_1048576 = new BitFlag(1048576);
    static final BitFlag BIT_2097152 = new BitFlag(2097152);
    static final BitFlag BIT_4194304 = new BitFlag(4194304);
    static final BitFlag BIT_8388608 = new BitFlag(8388608);
    static final BitFlag BIT_16777216 = new BitFlag(16777216);
    public static final BitFlag BIT_33554432 = new BitFlag(33554432);
    static final BitFlag BIT_67108864 = new BitFlag(67108864, true);
    public static final BitFlag BIT_134217728 = new BitFlag(134217728);
    static final BitFlag BIT_268435456 = new BitFlag(268435456);
    public static final BitFlag BIT_536870912 = new BitFlag(536870912, true);
    public static final BitFlag BIT_1073741824 = new BitFlag(1073741824, true);
    /**
     * Integer.MIN_VALUE is the only int with just bit 31 set, completing the series beyond 2^30,
     * the largest positive power of two an int holds.
     */
    static final BitFlag BIT_31 = new BitFlag(Integer.MIN_VALUE);

    BitFlag(int value) {
        this(value, false);
    }

    BitFlag(int value, boolean flag) {
        // Int multiplication wraps modulo 2^32 without error, and because the constant is odd,
        // distinct inputs always give distinct stored fields.
        this.bits = value * -1642319189;
    }

    static final int computeLimit(int guard) {
        try {
            // Multiplies the menu's entry count field by a constant and subtracts one, with
            // wrapping arithmetic; any RuntimeException is rewrapped by ExceptionWrapper with a
            // fixed tag.
            return client.menu.entryCount * -1865588633 - 1;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vl.lt(" + ')');
        }
    }

    @Override
    public int getWidth() {
        return this.bits * -1077790717;
    }

    @Override
    public int getHeight() {
        return this.bits * -1077790717;
    }

    @Override
    public int getScale(byte guard) {
        try {
            return this.bits * -1077790717;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vl.aj(" + ')');
        }
    }
}
