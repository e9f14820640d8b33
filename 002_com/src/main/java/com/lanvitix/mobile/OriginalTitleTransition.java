package com.lanvitix.mobile;

/** One decoded-title-frame transaction for the stock title-to-game transition. */
final class OriginalTitleTransition
{
	/**
	 * Geometry of the title frame: 360×200 pixels with a border band ROWS thick, inset 4 pixels
	 * from each edge.
	 */
	static final int WIDTH = 360;
	static final int HEIGHT = 200;
	static final int ROWS = 9;
	/**
	 * 200 - (9 + 4) * 2 = 174 rows for each side column between the top and bottom bands.
	 */
	static final int SIDE_HEIGHT = HEIGHT - (ROWS + 4) * 2;
	/**
	 * 3240 top + 3240 bottom + 1566 left + 1566 right = 9612 border samples.
	 */
	static final int BORDER_SIZE = WIDTH * ROWS
		+ WIDTH * ROWS + ROWS * SIDE_HEIGHT * 2;

	private final int[] border = new int[BORDER_SIZE];
	private final int[] loading = new int[258 * 64];
	private long generation = Long.MIN_VALUE;
	private boolean pending;
	private boolean released;
	private int index = -1;

	int[] borderBuffer()
	{
		return border;
	}

	int[] loadingBuffer()
	{
		return loading;
	}

	int loginIndex()
	{
		return index;
	}

	/**
	 * Bound title frames are always inspected. Other frames are inspected only while a transition
	 * of this generation is pending, not released, and in LOADING or LOGGED_IN.
	 */
	boolean shouldInspect(TitleThemePolicy.NativeState state)
	{
		return state.bound && (state.title() || state.generation == generation
			&& pending && !released
			&& ("LOADING".equals(state.gameState)
			|| "LOGGED_IN".equals(state.gameState)));
	}

	/**
	 * Applies one frame. Returns true while a pending title transition reaches
	 * a loading or logged-in frame of the same generation that still matches.
	 */
	boolean update(TitleThemePolicy.NativeState state,
		long titleRevision, boolean quiet, boolean matched, int login)
	{
		// A new generation or an unbound state drops all transition state, so nothing carries
		// across generations.
		if (!state.bound || generation != state.generation)
		{
			generation = state.generation;
			pending = false;
			released = false;
			index = -1;
		}
		if (!state.bound)
		{
			return false;
		}
		// Hopping or losing the connection releases the transition, and only a later title frame
		// clears the release.
		if ("HOPPING".equals(state.gameState)
			|| "CONNECTION_LOST".equals(state.gameState))
		{
			pending = false;
			released = true;
			index = -1;
			return false;
		}

		boolean destination = quiet && titleRevision == state.generation;
		if (state.title())
		{
			// On the title screen the last non-negative login index is kept. The transition is
			// armed only when the frame matched, the revision belongs to this generation, and no
			// world is open.
			released = false;
			if (login >= 0)
			{
				index = login;
			}
			pending = destination && matched && index >= 0
				&& !state.worldOpen;
			return false;
		}

		if (!pending || released || index < 0 || state.worldOpen)
		{
			return false;
		}

		if ("LOADING".equals(state.gameState)
			|| "LOGGED_IN".equals(state.gameState))
		{
			if (!destination)
			{
				return false;
			}
			// A mismatched destination frame releases the transition until the next title frame or
			// generation.
			if (!matched)
			{
				pending = false;
				released = true;
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Maps a border sample to its pixel in the title frame: top rows, bottom
	 * rows, then the left and right columns.
	 */
	static int templateIndex(int sample)
	{
		if (sample < 0 || sample >= BORDER_SIZE)
		{
			throw new IllegalArgumentException(
				"Structural title-border sample");
		}
		if (sample < WIDTH * ROWS)
		{
			// The top band starts at row 4, so sample 0 maps to 4 * 360 = 1440.
			return (4 + sample / WIDTH) * WIDTH + sample % WIDTH;
		}

		int remaining = sample - WIDTH * ROWS;
		if (remaining < WIDTH * ROWS)
		{
			// Bottom band rows start at 9 + 4 + 174 = 187.
			return (ROWS + 4 + SIDE_HEIGHT + remaining / WIDTH) * WIDTH
				+ remaining % WIDTH;
		}

		remaining -= WIDTH * ROWS;
		int sideSamples = ROWS * SIDE_HEIGHT;

		if (remaining < sideSamples)
		{
			// The left column is 9 pixels wide at x 4..12 and covers rows 13..186, row-major in
			// sample order.
			return (ROWS + 4 + remaining / ROWS) * WIDTH
				+ 4 + remaining % ROWS;
		}

		remaining -= sideSamples;
		// The right column is 9 pixels wide at x 347..355.
		return (ROWS + 4 + remaining / ROWS) * WIDTH
			+ WIDTH - ROWS - 4 + remaining % ROWS;
	}

	/**
	 * Exact-title invariant: every opaque template sample must equal its
	 * border sample, and enough opaque samples and colour changes must exist.
	 */
	static boolean matches(int[] graphics, int[] title)
	{
		if (graphics == null || graphics.length != BORDER_SIZE
			|| title == null || title.length != WIDTH * HEIGHT)
		{
			return false;
		}

		int opaque = 0;
		int transitions = 0;
		int previous = -1;
		for (int i = 0; i < graphics.length; i++)
		{
			int sample = title[templateIndex(i)];
			// Title samples that are not fully opaque are skipped, and only RGB is compared, never
			// alpha.
			if (sample >>> 24 != 0xff)
			{
				continue;
			}

			sample &= 0xffffff;
			if ((graphics[i] & 0xffffff) != sample)
			{
				return false;
			}

			opaque++;
			if (sample != previous)
			{
				previous = sample;
				transitions++;
			}
		}

		return opaque >= 256 && transitions >= 32;
	}

	/**
	 * The decoded atlas loading panel has an opaque white rectangular frame
	 * whose interior is only black or white. Returns its width and height.
	 */
	static int[] loadingBox(int[] atlas)
	{
		int capacity = 258 * 64;
		if (atlas == null || atlas.length != capacity
			|| (atlas[0] & 0xffffff) != 0xffffff)
		{
			return null;
		}

		int width = 0;
		int height = 0;
		// Width is counted along row 0 and height down column 0 of the 258-wide atlas while pixels
		// stay white.
		while (width < 258 && (atlas[width] & 0xffffff) == 0xffffff)
		{
			width++;
		}
		while (height < 64 && (atlas[height * 258] & 0xffffff) == 0xffffff)
		{
			height++;
		}
		if (width < 32 || width > 258 || height < 8 || height >= 64)
		{
			return null;
		}

		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int sample = atlas[y * 258 + x] & 0xffffff;
				boolean framed = x == 0 || y == 0
					|| x == width - 1 || y == height - 1;
				if (framed ? sample != 0xffffff
					: sample != 0 && sample != 0xffffff)
				{
					return null;
				}
			}
		}

		return new int[]{ width, height };
	}
}
