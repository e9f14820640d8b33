package unnamed;

public class BitUtil
{

	static int[] lowMasks = new int[33];

	/**
	 * Always throws, so this constructor never yields an instance; the class is used only through
	 * its static members.
	 */
	BitUtil() throws Throwable
	{
		throw new Error();
	}

	static
	{
		lowMasks[0] = 0;

		int a = 2;
		for (int i = 1; i < 33; ++i)
		{
			// a equals 2^i here and doubles in wrapping int arithmetic: at i = 31 it is
			// Integer.MIN_VALUE, giving 0x7FFFFFFF, and then becomes 0, so entry 32 is -1 with all
			// 32 bits set.
			lowMasks[i] = a - 1;
			a += a;
		}

	}

	/**
	 * Euclid's algorithm after a swap that puts the smaller value in a. gcd(12, 18) steps through
	 * (12, 18), (6, 12), (0, 6) and returns 6. A zero argument returns the other value, and
	 * negative inputs can give a negative result because % keeps the dividend's sign.
	 */
	public static int gcd(int a, int b)
	{
		if (b <= a) 
		{
			int temp = b;
			b = a;
			a = temp;
		}
		
		while (a != 0)  
		{
			int temp = b % a;
			b = a;
			a = temp;
		}
		
		return b;
	}

	/**
	 * Returns a mask with the lowest "bits" bits set.
	 *
	 * @param bits The number of bits to set, from 0 to 32.
	 * @return The mask covering the numbers ranging from [0, 2^bits)
	 */
	public static int lowMask(int bits)
	{
		// Values outside 0 to 32 throw ArrayIndexOutOfBoundsException; lowMask(5) is 0x1F.
		return lowMasks[bits];
	}

	/**
	 * An alternative version of {@link #lowMask(int)}.
	 *
	 * @param bits The number of bits to set, from 0 to 32.
	 * @return The mask covering the numbers ranging from [0, 2^bits).
	 */
	public static int lowMaskAlt(int bits)
	{
		return lowMasks[bits];
	}

	/**
	 * An alternative version of {@link #lowMask(int)}.
	 *
	 * @param bits The number of bits to set, from 0 to 32.
	 * @return The mask covering the numbers ranging from [0, 2^bits).
	 */
	public static int lowMaskCopy(int bits)
	{
		return lowMasks[bits];
	}

	/**
	 * Clears the bits from start to end inclusive.
	 *
	 * @param value The value whose bits are cleared.
	 * @param start The start of the range of bits.
	 * @param end The end of the range of bits.
	 * @return An integer with the bit-range noted as clear.
	 *
	 */
	public static int clearBitRange(int value, int start, int end)
	{
		// The width end - start + 1 counts both ends, so start 4 and end 7 cover bits 4 to 7. Java
		// shifts use only the low five bits of start.
		return value & ~(CacheTables.lookupTable(end - start + 1, 1378985189) << start);
	}

	/**
	 * An alternative version of {@link #clearBitRange(int, int, int)}.
	 *
	 * @param value The value whose bits are cleared.
	 * @param start The start of the range of bits.
	 * @param end The end of the range of bits.
	 * @return An integer with the bit-range noted as clear.
	 */
	public static int clearBitRangeAlt(int value, int start, int end)
	{
		return value & ~(CacheTables.lookupTable(end - start + 1, 1378985189) << start);
	}

	/**
	 * Sets the specific range of bits provided to 1. This will only
	 * set the bits provided and does not wipe any, including those outside
	 * said range.
	 *
	 * @param value The value whose bits are set.
	 * @param start The beginning value of the range.
	 * @param end The end value of the range.
	 * @return An integer with the bit-range noted as set.
	 *
	 */
	public static int setBitRange(int value, int start, int end)
	{
		return value | CacheTables.lookupTable(end - start + 1, 1378985189) << start;
	}

	public static int setBitRangeAlt(int value, int start, int end)
	{
		return value | CacheTables.lookupTable(end - start + 1, 1378985189) << start;
	}

	public static int setBitRangeAlt2(int value, int start, int end)
	{
		return value | CacheTables.lookupTable(end - start + 1, 1378985189) << start;
	}

	public static int setBitRangeAlt3(int value, int start, int end)
	{
		return value | CacheTables.lookupTable(end - start + 1, 1378985189) << start;
	}

	public static int setBitRangeAlt4(int value, int start, int end)
	{
		return value | CacheTables.lookupTable(end - start + 1, 1378985189) << start;
	}

	public static int setBitRangeAlt5(int value, int start, int end)
	{
		return value | CacheTables.lookupTable(end - start + 1, 1378985189) << start;
	}

	/**
	 * Generates the maximum unsigned value for a given n-bit integer.
	 *
	 * @param bits The number of bits to fill.
	 * @return The maximum value for an n-bit integer.
	 * @throws FormatException When the bit count exceeds the supported limit.
	 */
	public static long maxUnsigned(int bits)
	{
		if (bits > 63)
			throw new FormatException( "Cannot generate max unsigned value "
				+ "for more than 63 bits as this is greater than the "
				+ "boundaries of a java long. Value provided: %d", new Object[]{bits});
		// The cast comes before the subtraction: for 8 bits, 2^8 = 256.0 becomes 256, then 255.
		return (long) Math.pow(2d, bits) - 1L;
	}
	static boolean refsMatch(MovingEntity first, MovingEntity second, boolean bool, int i)
	{
		if (first == second)
		{
			if (i > -461915513)
			{
				return true;
			}
			try
			{
				throw new IllegalStateException();
			}
			catch (RuntimeException e)
			{
				throw ErrorWrapper.wrap(e, "ms.ac()");
			}
		}
		if (second == null)
		{
			return true;
		}
		if (first == null)
		{
			return false;
		}
		return bool;
	}
	public static boolean isValid(AnimationSequence2 animationsequence)
	{
		if (animationsequence == null)
			animationsequence.hasExtraData();
		return animationsequence.frameModelId * 641180515 >= 0;
	}

	public static int nextPowerOfTwo(int i)
	{
		// Decrementing first keeps exact powers unchanged: 16 gives 15, smears to 15 and returns
		// 16, while 17 gives 16, smears to 31 and returns 32. Zero returns 0.
		i--;
		i |= i >>> 1;
		i |= i >>> 2;
		i |= i >>> 4;
		i |= i >>> 8;
		i |= i >>> 16;
		return i + 1;
	}


	public static int bitCount(int i)
	{
		// Each step adds neighbouring bit fields of width 1, 2, 4, 8, then 16, so 0b1011 yields 3
		// and -1 yields 32. Unsigned shifts keep the sign bit from spreading.
		i = ((i & 0xaaaaaaaa) >>> 1) + (i & 0x55555555);
		i = ((i & 0xcccccccc) >>> 2) + (i & 0x33333333);
		i = ((i & 0xf0f0f0f0) >>> 4) + (i & 0xf0f0f0f);
		i = ((i & 0xff00ff00) >>> 8) + (i & 0xff00ff);
		i = ((i & 0xffff0000) >>> 16) + (i & 0xffff);
		return i;
	}

	public static int bitCountAlt(int i)
	{
		i = ((i & 0xaaaaaaaa) >>> 1) + (i & 0x55555555);
		i = ((i & 0xcccccccc) >>> 2) + (i & 0x33333333);
		i = ((i & 0xf0f0f0f0) >>> 4) + (i & 0xf0f0f0f);
		i = ((i & 0xff00ff00) >>> 8) + (i & 0xff00ff);
		i = ((i & 0xffff0000) >>> 16) + (i & 0xffff);
		return i;
	}

	public static int log2(int i)
	{
		int r;
		if (i >= 0 && i < 65536)
		{
			r = 0;
		}
		else
		{
			i >>>= 16;
			r = 16;
		}
		if (i >= 256)
		{
			i >>>= 8;
			r += 8;
		}
		if (i >= 16)
		{
			i >>>= 4;
			r += 4;
		}
		if (i >= 4)
		{
			i >>>= 2;
			r += 2;
		}
		if (i >= 1)
		{
			i >>>= 1;
			r += 1;
		}
		return r + i;
	}

	public static int log2Alt(int i)
	{
		int r;
		if (i >= 0 && i < 65536)
		{
			r = 0;
		}
		else
		{
			i >>>= 16;
			r = 16;
		}
		if (i >= 256)
		{
			i >>>= 8;
			r += 8;
		}
		if (i >= 16)
		{
			i >>>= 4;
			r += 4;
		}
		if (i >= 4)
		{
			i >>>= 2;
			r += 2;
		}
		if (i >= 1)
		{
			i >>>= 1;
			r += 1;
		}
		return r + i;
	}

	// Interpolates the three vertex values at (x, y) using barycentric weights.
	public static float interpolateTriangle(int x, int y, int x1, int x2, int x3, int y1, int y2, int y3, float value1, float value2, float value3)
	{
		int dy23 = y2 - y3;
		int dx13 = x1 - x3;
		int dx32 = x3 - x2;
		// det is zero when the three vertices are collinear, and the float divisions then give
		// infinity or NaN.
		float det = (dy23 * dx13) + ((y1 - y3) * dx32);
		int dy = y - y3;
		int dx = x - x3;
		float weight1 = (dx32 * dy + dy23 * dx) / det;
		float weight2 = (dx13 * dy + dx * (y3 - y1)) / det;
		// Deriving weight3 makes the weights sum to 1; at (x3, y3) the first two weights are 0, so
		// value3 comes back.
		float weight3 = 1.0F - weight1 - weight2;
		return value1 * weight1 + value2 * weight2 + value3 * weight3;
	}

	public static float interpolateTriangleAlt(int x, int y, int x1, int x2, int x3, int y1, int y2, int y3, float value1, float value2, float value3)
	{
		int dy23 = y2 - y3;
		int dx13 = x1 - x3;
		int dx32 = x3 - x2;
		float det = (dy23 * dx13) + ((y1 - y3) * dx32);
		int dy = y - y3;
		int dx = x - x3;
		float weight1 = (dx32 * dy + dy23 * dx) / det;
		float weight2 = (dx13 * dy + dx * (y3 - y1)) / det;
		float weight3 = 1.0F - weight1 - weight2;
		return value1 * weight1 + value2 * weight2 + value3 * weight3;
	}

	public static float interpolateTriangleAlt2(int x, int y, int x1, int x2, int x3, int y1, int y2, int y3, float value1, float value2, float value3)
	{
		int dy23 = y2 - y3;
		int dx13 = x1 - x3;
		int dx32 = x3 - x2;
		float det = (dy23 * dx13) + ((y1 - y3) * dx32);
		int dy = y - y3;
		int dx = x - x3;
		float weight1 = (dx32 * dy + dy23 * dx) / det;
		float weight2 = (dx13 * dy + dx * (y3 - y1)) / det;
		float weight3 = 1.0F - weight1 - weight2;
		return value1 * weight1 + value2 * weight2 + value3 * weight3;
	}
}
