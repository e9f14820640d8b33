/**
 * Static integer and bit-manipulation helpers: a mask table filled once at class load,
 * power-of-two rounding, bit counting, significant-bit length, a greatest common divisor,
 * bit-field set and clear built on RegionArrays.lookupTable, a maximum unsigned value, and three
 * identical weighted blends of za, zb and zc. Each method depends only on its arguments and the
 * shared read-only mask table, so calls may come in any order.
 */
public class BitUtils {

    // Fields
    static int[] bitMasks;

    // Static initializer
    static {
        new Object();
        // Slot n holds the n lowest bits set; index 32 must exist so a full 32-bit width is
        // covered.
        bitMasks = new int[33];
        bitMasks[0] = 0;
        int bit = 2;
        // Doubling bit wraps at the top: at index 31 bit is Integer.MIN_VALUE, giving 0x7fffffff,
        // then bit becomes 0, so index 32 stores 0 - 1, which is all ones.
        for (int index = 1; index < 33; index++) {
            bitMasks[index] = bit - 1;
            bit += bit;
        }
    }

    BitUtils() throws Throwable {
        // Throwing here keeps the class from being instantiated, even from inside its package.
        throw new Error();
    }

    public static int roundUpPow2(int value) {
        // Subtracting one first keeps exact powers unchanged: 8 becomes 7 and is then smeared back
        // to 7, giving 8, while 5 becomes 4, is smeared to 7 and yields 8; an input of 0 smears -1
        // and wraps to 0.
        int minusOne = value - 1;
        int s1 = minusOne | minusOne >>> 1;
        int s2 = s1 | s1 >>> 2;
        int s3 = s2 | s2 >>> 4;
        int s4 = s3 | s3 >>> 8;
        return (s4 | s4 >>> 16) + 1;
    }

    static boolean sameRef(PathedEntity first, PathedEntity second, boolean fallback, int salt) {
        // With identical references, salt decides between true and an IllegalStateException
        // wrapped by ExceptionWrapper.wrap; otherwise a null second gives true, a null first alone
        // gives false, and two different non-null objects give fallback.
        if (first == second) {
            if (salt > -461915513) {
                return true;
            }
            try {
                throw new IllegalStateException();
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, new StringBuilder().append("ms.ac(").append(')').toString());
            }
        }
        if (second == null) {
            return true;
        }
        if (first == null) {
            return false;
        }
        return fallback;
    }

    public static int mask(int bits) {
        // bits must be 0 to 32, or the array access throws ArrayIndexOutOfBoundsException.
        return bitMasks[bits];
    }

    public static int setBitField(int value, int low, int high) {
        // The width high - low + 1 makes high inclusive; the value looked up for that width is
        // shifted to start at bit low and ORed in.
        return value | RegionArrays.lookupTable(high - low + 1, 1378985189) << low;
    }

    public static int bitCount(int x) {
        // Counts set bits in parallel: 2-bit, then 4-bit, then byte sums, then folds the halves;
        // for example 0xFF gives 8.
        int s1 = (x >>> 1 & 0x55555555) + (x & 0x55555555);
        int s2 = (s1 & 0x33333333) + (0x33333333 & s1 >>> 2);
        int s3 = (s2 >>> 4) + s2 & 0xf0f0f0f;
        int s4 = s3 + (s3 >>> 8);
        return s4 + (s4 >>> 16) & 0xff;
    }

    public static int gcd(int a, int b) {
        // Swapping puts the smaller value in a, so the loop starts with b % a; gcd(12, 18) steps
        // through remainders 6 and then 0 and returns 6, and gcd(0, 0) returns 0.
        if (b <= a) {
            int tmp = b;
            b = a;
            a = tmp;
        }
        int r;
        for (; a != 0; a = r) {
            r = b % a;
            b = a;
        }
        return b;
    }

    public static int popCount(int x) {
        int s1 = (x >>> 1 & 0x55555555) + (x & 0x55555555);
        int s2 = (s1 & 0x33333333) + (0x33333333 & s1 >>> 2);
        int s3 = (s2 >>> 4) + s2 & 0xf0f0f0f;
        int s4 = s3 + (s3 >>> 8);
        return s4 + (s4 >>> 16) & 0xff;
    }

    public static int setBitRange(int value, int low, int high) {
        return value | RegionArrays.lookupTable(high - low + 1, 1378985189) << low;
    }

    /**
     * Returns the number of significant bits rather than a floor logarithm: 1000 moves to 3 with
     * result 8, the last step adds 1 to make 9, and the leftover 1 is added to return 10; 0
     * returns 0 and any negative input returns 32.
     */
    public static int floorLog2(int x) {
        int result;
        if (x >= 0 && x < 65536) {
            result = 0;
        } else {
            x >>>= 16;
            result = 16;
        }
        if (x >= 256) {
            x >>>= 8;
            result += 8;
        }
        if (x >= 16) {
            x >>>= 4;
            result += 4;
        }
        if (x >= 4) {
            x >>>= 2;
            result += 2;
        }
        if (x >= 1) {
            x >>>= 1;
            result++;
        }
        return result + x;
    }

    public static int maskOf(int bits) {
        return bitMasks[bits];
    }

    public static int putBits(int value, int low, int high) {
        return value | RegionArrays.lookupTable(high - low + 1, 1378985189) << low;
    }

    public static int writeBits(int value, int low, int high) {
        return value | RegionArrays.lookupTable(high - low + 1, 1378985189) << low;
    }

    public static int maskFor(int bits) {
        return bitMasks[bits];
    }

    public static int storeBits(int value, int low, int high) {
        return value | RegionArrays.lookupTable(high - low + 1, 1378985189) << low;
    }

    public static int clearBitField(int value, int low, int high) {
        // Clears the same inclusive field low..high that setBitField sets, leaving the other bits
        // unchanged.
        return value & ~(RegionArrays.lookupTable(high - low + 1, 1378985189) << low);
    }

    public static int fillBits(int value, int low, int high) {
        return value | RegionArrays.lookupTable(high - low + 1, 1378985189) << low;
    }

    public static int floorLog2Ranged(int x) {
        int result;
        if (x >= 0 && x < 65536) {
            result = 0;
        } else {
            x >>>= 16;
            result = 16;
        }
        if (x >= 256) {
            x >>>= 8;
            result += 8;
        }
        if (x >= 16) {
            x >>>= 4;
            result += 4;
        }
        if (x >= 4) {
            x >>>= 2;
            result += 2;
        }
        if (x >= 1) {
            x >>>= 1;
            result++;
        }
        return result + x;
    }

    public static int clearBitRange(int value, int low, int high) {
        return value & ~(RegionArrays.lookupTable(high - low + 1, 1378985189) << low);
    }

    public static long maxUnsignedLong(int bits) {
        // Allowing at most 63 bits keeps the result within a long; 8 gives 255.
        if (bits > 63) {
            Object[] args = {bits};
            throw new FormatException("Cannot generate max unsigned value for more than 63 bits as this is greater than the boundaries of a java long. Value provided: %d",
                    args);
        }
        // Math.pow works in doubles, so results are exact only while 2^bits fits a double's 53-bit
        // mantissa.
        return (long) Math.pow(2.0, bits) - 1L;
    }

    public static float interpolateTriangle(int px, int py, int ax, int ay, int bx, int by, int cx, int cy, float za, float zb, float zc) {
        int d1 = cx - cy;
        int d2 = ax - bx;
        int d3 = bx - ay;
        float denom = d1 * d2 + (by - cy) * d3;
        int e1 = py - cy;
        int e2 = px - bx;
        // w1 and w2 share the same denominator; with the third weight 1 - w1 - w2 the three
        // weights sum to 1, and a zero denominator makes the float division yield infinity or NaN.
        float w1 = (d3 * e1 + d1 * e2) / denom;
        float w2 = (d2 * e1 + e2 * (cy - by)) / denom;
        return zc * (1.0F - w1 - w2) + (w1 * za + zb * w2);
    }

    public static float interpolateTriangleAlt(int px, int py, int ax, int ay, int bx, int by, int cx, int cy, float za, float zb, float zc) {
        int d1 = cx - cy;
        int d2 = ax - bx;
        int d3 = bx - ay;
        float denom = d1 * d2 + (by - cy) * d3;
        int e1 = py - cy;
        int e2 = px - bx;
        float w1 = (d3 * e1 + d1 * e2) / denom;
        float w2 = (d2 * e1 + e2 * (cy - by)) / denom;
        return zc * (1.0F - w1 - w2) + (w1 * za + zb * w2);
    }

    public static float interpolateTriangleCopy(int px, int py, int ax, int ay, int bx, int by, int cx, int cy, float za, float zb, float zc) {
        int d1 = cx - cy;
        int d2 = ax - bx;
        int d3 = bx - ay;
        float denom = d1 * d2 + (by - cy) * d3;
        int e1 = py - cy;
        int e2 = px - bx;
        float w1 = (d3 * e1 + d1 * e2) / denom;
        float w2 = (d2 * e1 + e2 * (cy - by)) / denom;
        return zc * (1.0F - w1 - w2) + (w1 * za + zb * w2);
    }

    public static boolean isAvailable(SequenceDefinition seq) {
        if (seq == null) {
            seq.isLoopable();
        }
        return seq.frameBlockId * -1991317187 >= 0;
    }
}
