package com.lanvitix.mobile;

import java.util.ArrayList;
import java.util.List;

/** Extracts panel content from a rendered frame, locating template buttons and keeping only
 *  masked pixels that differ from the mask with those buttons drawn in. */
final class OsrsNativePanelMask
{
	static final class Frame
	{
		final int[] content;
		final List<int[]> buttons;

		Frame(int[] content, List<int[]> buttons)
		{
			this.content = content;
			this.buttons = buttons;
		}
	}

	static Frame extract(int[] source, int[] mask, int sourceWidth, int sourceHeight,
						 int[] template, int templateWidth, int templateHeight)
	{
		// The mask must have the same size as the source, and the template must match its stated
		// size. Any mismatch throws.
		if (source.length != sourceWidth * sourceHeight || mask.length != source.length ||
			template.length != templateWidth * templateHeight)
		{
			throw new IllegalArgumentException("Native form template dimensions differ");
		}
		// The mask is cloned so the caller's array is not changed by drawing buttons into it.
		int[] content = mask.clone();
		List<int[]> buttons = new ArrayList<>();
		// Each matched button is recorded and its opaque template pixels are drawn into the mask copy.
		for (int y = 0; y <= sourceHeight - templateHeight; y++)
		{
			for (int x = 0; x <= sourceWidth - templateWidth; x++)
			{
				if (!matchesOriginalButton(source, sourceWidth, x, y, template, templateWidth, templateHeight))
				{
					continue;
				}
				buttons.add(new int[]{x, y, templateWidth, templateHeight});
				for (int row = 0; row < templateHeight; row++)
				{
					for (int col = 0; col < templateWidth; col++)
					{
						int argb = template[row * templateWidth + col];
						if ((argb >>> 24) != 0)
						{
							content[(y + row) * sourceWidth + x + col] = argb;
						}
					}
				}
				// After a match the scan skips the template width, so matches in one row never
				// overlap. Matches in later rows still can.
				x += templateWidth - 1;
			}
		}

		// Pixels outside the mask, or equal in color to the filled mask, stay 0 and are fully
		// transparent.
		int[] out = new int[source.length];
		for (int i = 0; i < source.length; i++)
		{
			// Inside the mask, keep source pixels whose color differs from the filled mask, made opaque.
			if ((mask[i] >>> 24) != 0 && (source[i] & 0x00ffffff) != (content[i] & 0x00ffffff))
			{
				out[i] = source[i] | 0xff000000;
			}
		}
		return new Frame(out, buttons);
	}

	private static boolean matchesOriginalButton(int[] source, int sourceWidth, int x, int y,
												 int[] template, int templateWidth, int templateHeight)
	{
		int opaqueCenterTexels = 0;
		for (int row = 0; row < templateHeight; row++)
		{
			for (int col = 0; col < templateWidth; col++)
			{
				// Only the 8-pixel border of the template is compared. For templates under 16
				// pixels in a dimension, every pixel lies in the border.
				boolean overlayBorder = row < 8 ||
					row >= templateHeight - 8 ||
					col < 8 ||
					col >= templateWidth - 8;
				if (!overlayBorder)
				{
					continue;
				}
				int argb = template[row * templateWidth + col];
				// Transparent template pixels are neither compared nor counted, and source alpha
				// is ignored.
				if ((argb >>> 24) == 0)
				{
					continue;
				}
				if ((source[(y + row) * sourceWidth + x + col] & 0x00ffffff) != (argb & 0x00ffffff))
				{
					return false;
				}
				opaqueCenterTexels++;
			}
		}
		// Only the 8-pixel border is compared; at least 64 matching opaque pixels are required.
		return opaqueCenterTexels >= 64;
	}
}
