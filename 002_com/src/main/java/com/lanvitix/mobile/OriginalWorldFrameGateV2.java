package com.lanvitix.mobile;

/**
 * Sampled-header check for the world-selector page: two column strips of
 * the 23-row header gradient, followed by four zero samples.
 */
final class OriginalWorldFrameGateV2
{
	static final int WIDTH = 765;
	static final int HEIGHT = 503;
	static final int ROWS = 23;
	static final int FIRST_X = 125;
	static final int FIRST_WIDTH = 15;
	static final int SECOND_X = 759;
	static final int SECOND_WIDTH = 6;
	/**
	 * 23 × 15 = 345 first-strip samples, plus 23 × 6 = 138, gives 483 header samples and 487 in
	 * all.
	 */
	static final int FIRST_SAMPLES = ROWS * FIRST_WIDTH;
	static final int HEADER_SAMPLES = FIRST_SAMPLES + ROWS * SECOND_WIDTH;
	static final int SAMPLES = HEADER_SAMPLES + 4;

	private OriginalWorldFrameGateV2()
	{
	}

	/**
	 * Every sampled x=125..139 and x=759..764 colour must match its row's
	 * gradient, and the four trailing samples must be zero.
	 */
	static boolean matches(int[] pixels)
	{
		if (pixels == null || pixels.length != SAMPLES)
		{
			return false;
		}

		for (int y = 0; y < ROWS; y++)
		{
			// Both strips in a row share one colour, and row 0 is exactly 0x4f4f4f.
			int colour = gradient(y);
			for (int x = 0; x < FIRST_WIDTH; x++)
			{
				// Each strip is row-major: row y of the first strip starts at y * 15, and of the
				// second at 345 + y * 6.
				if ((pixels[y * FIRST_WIDTH + x] & 0xffffff) != colour)
				{
					return false;
				}
			}
			for (int x = 0; x < SECOND_WIDTH; x++)
			{
				if ((pixels[FIRST_SAMPLES + y * SECOND_WIDTH + x]
					& 0xffffff) != colour)
				{
					return false;
				}
			}
		}

		for (int i = HEADER_SAMPLES; i < SAMPLES; i++)
		{
			if ((pixels[i] & 0xffffff) != 0)
			{
				return false;
			}
		}

		return true;
	}

	static boolean contains(int gameX, int sourceWidth, int sourceHeight)
	{
		// A 765px-wide source allows only gameX 0, and the source must be at least 503px high.
		return gameX >= 0 && gameX <= sourceWidth - WIDTH
			&& sourceHeight >= HEIGHT;
	}

	/** The RGB 8.8 interpolation between c1=0x4f4f4f and c2=0x292929. */
	static int gradient(int y)
	{
		// This is the same 8.8 blend as OriginalWorldFrameGate.gradient with its colours fixed.
		// Shift again binds looser than subtraction.
		int phase = y * 2849;
		int inverse = 65536 - phase >> 8;
		int c2Scale = phase >> 8;
		return ((0x4f4f4f & 0xff00) * inverse
			+ (0x292929 & 0xff00) * c2Scale & 0xff0000
			| (0x4f4f4f & 0xff00ff) * inverse
			+ (0x292929 & 0xff00ff) * c2Scale & 0xff00ff00) >>> 8;
	}
}
