package com.lanvitix.mobile;

/** Active native mobile-scale geometry helpers. */
final class OriginalUiScaleGeometry
{
	private OriginalUiScaleGeometry()
	{
	}

	/**
	 * Scales the source layout to the UI raster at the given percentage,
	 * keeping the aspect ratio when a scaled dimension falls short.
	 */
	static int[] original(int uiWidth, int uiHeight, int displayWidth,
		int displayHeight, int sourceWidth, int sourceHeight, int percent)
	{
		if (uiWidth <= 0 || uiHeight <= 0
			|| displayWidth <= 0 || displayHeight <= 0
			|| sourceWidth <= 0 || sourceHeight <= 0)
		{
			throw new IllegalArgumentException(
				"Actual positive raster/bounds required");
		}

		// The scale is clamped to 0.25..4 whatever percent is passed.
		float scale = Math.min(4, Math.max(0.25f, percent * 0.01f));
		int width = (int)Math.floor(sourceWidth
			* (float)uiWidth / displayWidth);
		int height = (int)Math.floor(sourceHeight
			* (float)uiHeight / displayHeight);
		float inverse = 1.0f / scale;
		int maxWidth = (int)Math.floor(uiWidth * inverse);
		int maxHeight = (int)Math.floor(uiHeight * inverse);

		// If the raster at this scale is narrower than the source, width stays and height follows
		// the ui aspect ratio, rounded. Height is handled the same way. For 1000×500 at 100%,
		// width becomes 1000, then height 503 exceeds 500, so width becomes (1000*503 + 250) / 500
		// = 1006.
		if (maxWidth < width)
		{
			maxHeight = (uiHeight * width + uiWidth / 2) / uiWidth;
		}
		else
		{
			width = maxWidth;
		}

		if (maxHeight < height)
		{
			width = (uiWidth * height + uiHeight / 2) / uiHeight;
		}
		else
		{
			height = maxHeight;
		}

		return new int[]{ width, height };
	}

	/**
	 * Software fallback: the scaled 894×503 layout, shrunk to fit within
	 * 1440×810.
	 */
	static int[] software(int providerWidth, int providerHeight, int percent)
	{
		int[] widget = original(providerWidth, providerHeight,
			providerWidth, providerHeight, 894, 503, percent);
		// This step only shrinks, never enlarges. For 1000×500 at 50%, original gives 2000×1000,
		// which scales by 0.72 to 1440×720.
		double divisor = Math.min(1.0, Math.min(
			1440.0 / widget[0], 810.0 / widget[1]));
		return new int[]{ Math.max(1, (int)Math.round(widget[0] * divisor)),
			Math.max(1, (int)Math.round(widget[1] * divisor)) };
	}
}
