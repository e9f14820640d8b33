/*
 * Precomputes 2048-entry sine and cosine tables scaled by 65536 and a 512 by 512 table of atan2
 * results, all on an 11-bit circle masked with 2047. The atan2 helpers subtract a quarter turn
 * (512) before masking, so their angle 0 lies along +y rather than +x. The quantize helpers cut
 * the circle into 16 sectors.
 */
package unnamed;

/**
 * Trigonometric lookup tables for 11-bit angles (0-2047, full circle).
 * Sine/cosine scaled by 65536 (2^16), arctangent returned in 11-bit angle format.
 */
public class TrigTables2048 {

    static final int HALF_SCALE = 512;
    public static final int TRIG_SCALE = 65536;
    public static final int ANGLE_MASK = 2047;
    public static final int SHIFT_16 = 16;
    public static final int SHIFT_128 = 128;
    /**
     * 2048 / 2π, turning radians into 11-bit angle steps.
     */
    public static final double ATAN_SCALE = 325.94932345220167;
    public static final int CIRCLE_SIZE = 2048;
    public static final int HALF_CIRCLE = 1024;
    static CacheGroup source;
    static final int[] sinTable;
    static final int[] cosTable;
    static final int[][] atanTable;

    static {
        sinTable = new int[CIRCLE_SIZE];
        cosTable = new int[CIRCLE_SIZE];
        atanTable = new int[HALF_SCALE][HALF_SCALE];

        for (int i = 0; i < CIRCLE_SIZE; i++) {
            double rad = i * (Math.PI * 2.0 / CIRCLE_SIZE);
            // sinTable[512] is 65536 and cosTable[1024] is -65536.
            sinTable[i] = (int) (Math.sin(rad) * 65536.0);
            cosTable[i] = (int) (Math.cos(rad) * 65536.0);
        }

        // Covers y and x from -256 to 255, stored at index + 256. For example, atanTable[256][257]
        // is atan2(0, 1) = 0, minus 512, masked to 1536.
        for (int y = -HALF_SCALE / 2; y < HALF_SCALE / 2; y++) {
            for (int x = -HALF_SCALE / 2; x < HALF_SCALE / 2; x++) {
                atanTable[y + HALF_SCALE / 2][x + HALF_SCALE / 2] =
                        ((int) Math.round(Math.atan2(y, x) * ATAN_SCALE) - HALF_SCALE) & ANGLE_MASK;
            }
        }
    }

    TrigTables2048() throws Throwable {
        throw new Error();
    }

    /**
     * Example: atan2Angle(1, 0) is π/2 * 325.95 = 512, and minus 512 gives 0. atan2Angle(0, 1)
     * gives -512, masked to 1536.
     */
    public static int atan2Angle(int y, int x) {
        return ((int) Math.round(Math.atan2(y, x) * ATAN_SCALE) - HALF_SCALE) & ANGLE_MASK;
    }

    /**
     * Same computation as atan2Angle, as is atan2AngleC.
     */
    public static int atan2AngleB(int y, int x) {
        return ((int) Math.round(Math.atan2(y, x) * ATAN_SCALE) - HALF_SCALE) & ANGLE_MASK;
    }

    public static int atan2AngleC(int y, int x) {
        return ((int) Math.round(Math.atan2(y, x) * ATAN_SCALE) - HALF_SCALE) & ANGLE_MASK;
    }

    public static int sinLookup(int angle) {
        return sinTable[angle & ANGLE_MASK];
    }

    public static int sinMasked(int angle) {
        return sinTable[angle & ANGLE_MASK];
    }

    public static int sinIndexed(int angle) {
        return sinTable[angle & ANGLE_MASK];
    }

    public static int cosLookup(int angle) {
        return cosTable[angle & ANGLE_MASK];
    }

    public static int cosIndexed(int angle) {
        return cosTable[angle & ANGLE_MASK];
    }

    public static double sinDouble(int angle) {
        // Divides the ToolReset.lookupSin result by 65536, turning the table scale into a fraction
        // of one.
        return (double) ToolReset.lookupSin(angle, (byte) -59) / 65536.0;
    }

    public static double sinDoubleAlt(int angle) {
        return (double) ToolReset.lookupSin(angle, (byte) 23) / 65536.0;
    }

    public static double cosDouble(int angle) {
        return PointBox.sineTable(angle, 826054176) / 65536.0;
    }

    public static int quantize128(int angle) {
        // + binds before &, so this is ((angle + 64) & 2047) / 128: 16 sectors of 128 centred on
        // multiples of 128. For example, 63 gives 0, 64 gives 1, and 2040 wraps to 0.
        return (angle + SHIFT_16 * 4 & ANGLE_MASK) / SHIFT_128;
    }

    /**
     * Same sector computation as quantize128.
     */
    public static int quantize591(int angle) {
        return (angle + SHIFT_16 * 4 & ANGLE_MASK) / SHIFT_128;
    }
}
