package com.lanvitix.mobile;

/**
 * Exact-frame check for the world-selector panel header: two sampled rows
 * of the header gradient followed by four zero samples.
 */
final class OriginalWorldFrameGate
{
	static final int WIDTH = 765;
	static final int HEIGHT = 503;
	/**
	 * 2 rows × 765 + 4 = 1534 samples. The first 1530 are the header rows, and the rest must be
	 * zero.
	 */
	static final int SAMPLES = 1534;
	static final int HEADER = 23;

	private OriginalWorldFrameGate()
	{
	}

	/**
	 * The header fill is a vertical gradient with one colour pair for x in
	 * [0, 125) and another for the rest; row 0 and row 22 are sampled.
	 */
	static boolean matches(int[] pixels)
	{
		if (pixels == null || pixels.length != SAMPLES)
		{
			return false;
		}

		for (int y = 0; y < 2; y++)
		{
			for (int x = 0; x < WIDTH; x++)
			{
				int c1;
				int c2;
				int phase;
				if (x < 125)
				{
					c1 = 0xbd9839;
					c2 = 0x8b6608;
					// Phase 0 gives exactly c1, and phase 22 is the last header row.
					phase = y == 0 ? 0 : 22;
				}
				else
				{
					c1 = 0x4f4f4f;
					c2 = 0x292929;
					phase = y == 0 ? 0 : 22;
				}

				if ((pixels[y * WIDTH + x] & 0xffffff)
					!= gradient(c1, c2, phase))
				{
					return false;
				}
			}
		}

		for (int i = WIDTH * 2; i < SAMPLES; i++)
		{
			if ((pixels[i] & 0xffffff) != 0)
			{
				return false;
			}
		}

		return true;
	}

	/** Whether the full frame fits at gameX within the source bounds. */
	static boolean contains(int gameX, int sourceWidth, int sourceHeight)
	{
		// An 894px-wide source allows gameX 0..129.
		return gameX >= 0 && gameX <= sourceWidth - WIDTH
			&& sourceHeight >= HEIGHT;
	}

	/** RGB 8.8 vertical gradient interpolation between c1 and c2. */
	static int gradient(int c1, int c2, int y)
	{
		// 2849 is about 65536 / HEADER, spreading the phase over the header.
		int phase = y * 2849;
		// Shift binds looser than subtraction, so this is (65536 - phase) >> 8. At y = 22, phase
		// 62678 gives inverse 11 and c2Scale 244.
		int inverse = 65536 - phase >> 8;
		int c2Scale = phase >> 8;
		// Green and red/blue are blended in separate lanes so their products do not overlap. At y
		// = 0 the result is exactly c1.
		return ((c1 & 0xff00) * inverse + (c2 & 0xff00) * c2Scale
			& 0xff0000
			| (c1 & 0xff00ff) * inverse + (c2 & 0xff00ff) * c2Scale
			& 0xff00ff00) >>> 8;
	}
}
