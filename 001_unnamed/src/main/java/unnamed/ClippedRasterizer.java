/*
 * Clips a glyph rectangle against the inherited clip bounds and passes the visible part to a
 * row-drawing routine; it also has a few small accessors and a method that points a RasterTarget
 * at a pixel array. Each draw method turns the glyph position into an offset into
 * Rasterizer3.pixels, using Rasterizer3.width as the row stride. It then trims rows from the top
 * and bottom and columns from the left and right, tracking how many source pixels to pass over and
 * how far to move the destination at each row end. The two opaque methods call drawRowsSimple, and
 * the three alpha methods call drawRowsBlended with the extra alpha value.
 */
package unnamed;

/**
 * Draws glyph bitmaps clipped to the current clip bounds. In all the draw methods here, y is
 * clipped against clipTop/clipBottom and x against clipLeft/clipRight.
 */
public final class ClippedRasterizer extends StringHasher {

	public ClippedRasterizer(byte[] data, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] extra, byte[][] glyphs) {
		super(data, offsetsX, offsetsY, widths, heights, glyphs);
	}

	public ClippedRasterizer(byte[] data) {
		super(data);
	}

	@Override
	final void drawGlyph(byte[] pixels, int x, int y, int width, int height, int color) {
		int destOffset = y * Rasterizer3.width + x;
		int destStep = Rasterizer3.width - width;
		int skip = 0;
		int srcOffset = 0;
		// bottom and right come from the unclipped rectangle, so the bottom and right trims still
		// measure from the glyph's true edges after the top and left trims have changed y, height,
		// x and width.
		int bottom = y + height;
		int right = x + width;
		// Top rows are dropped before any column trim, so srcOffset moves by whole rows of the
		// full glyph width. For example, y = -2, clipTop = 0 and width 8 pass over 16 source
		// pixels and 2 destination rows.
		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * Rasterizer3.width;
		}

		if (bottom > clipBottom) {
			height -= bottom - clipBottom;
		}

		if (x < clipLeft) {
			// For example, with x = -3, clipLeft = 0 and width = 10, skip is 3, width becomes 7,
			// and the source and destination both start 3 columns in.
			skip = clipLeft - x;
			width -= skip;
			x = clipLeft;
			srcOffset += skip;
			destOffset += skip;
			destStep += skip;
		}

		// For example, x = 95, width = 10 and clipRight = 100 give right = 105, so 5 columns are
		// cut: width becomes 5, and both skip and destStep grow by 5.
		if (right > clipRight) {
			int clipped = right - clipRight;
			width -= clipped;
			skip += clipped;
			destStep += clipped;
		}

		// A glyph wholly outside the clip area ends with width or height at zero or below, and
		// nothing is drawn.
		if (width > 0 && height > 0) {
			drawRowsSimple(Rasterizer3.pixels, pixels, color, srcOffset, destOffset, width, height, destStep, skip);
		}
	}

	@Override
	final void drawGlyphAt(byte[] pixels, int x, int y, int width, int height, int color) {
		int destOffset = y * Rasterizer3.width + x;
		int destStep = Rasterizer3.width - width;
		int skip = 0;
		int srcOffset = 0;
		int bottom = y + height;
		int right = x + width;
		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * Rasterizer3.width;
		}

		if (bottom > clipBottom) {
			height -= bottom - clipBottom;
		}

		if (x < clipLeft) {
			skip = clipLeft - x;
			width -= skip;
			x = clipLeft;
			srcOffset += skip;
			destOffset += skip;
			destStep += skip;
		}

		if (right > clipRight) {
			int clipped = right - clipRight;
			width -= clipped;
			skip += clipped;
			destStep += clipped;
		}

		if (width > 0 && height > 0) {
			drawRowsSimple(Rasterizer3.pixels, pixels, color, srcOffset, destOffset, width, height, destStep, skip);
		}
	}

	@Override
	final void drawGlyphAlpha(byte[] pixels, int x, int y, int width, int height, int color, int alpha) {
		int destOffset = y * Rasterizer3.width + x;
		int destStep = Rasterizer3.width - width;
		int skip = 0;
		int srcOffset = 0;
		int bottom = y + height;
		int right = x + width;
		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * Rasterizer3.width;
		}

		if (bottom > clipBottom) {
			height -= bottom - clipBottom;
		}

		if (x < clipLeft) {
			skip = clipLeft - x;
			width -= skip;
			x = clipLeft;
			srcOffset += skip;
			destOffset += skip;
			destStep += skip;
		}

		if (right > clipRight) {
			int clipped = right - clipRight;
			width -= clipped;
			skip += clipped;
			destStep += clipped;
		}

		if (width > 0 && height > 0) {
			drawRowsBlended(Rasterizer3.pixels, pixels, color, srcOffset, destOffset, width, height, destStep, skip, alpha);
		}
	}

	@Override
	final void drawGlyphAlphaAt(byte[] pixels, int x, int y, int width, int height, int color, int alpha) {
		int destOffset = y * Rasterizer3.width + x;
		int destStep = Rasterizer3.width - width;
		int skip = 0;
		int srcOffset = 0;
		int bottom = y + height;
		int right = x + width;
		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * Rasterizer3.width;
		}

		if (bottom > clipBottom) {
			height -= bottom - clipBottom;
		}

		if (x < clipLeft) {
			skip = clipLeft - x;
			width -= skip;
			x = clipLeft;
			srcOffset += skip;
			destOffset += skip;
			destStep += skip;
		}

		if (right > clipRight) {
			int clipped = right - clipRight;
			width -= clipped;
			skip += clipped;
			destStep += clipped;
		}

		if (width > 0 && height > 0) {
			drawRowsBlended(Rasterizer3.pixels, pixels, color, srcOffset, destOffset, width, height, destStep, skip, alpha);
		}
	}

	@Override
	final void drawGlyphTransparent(byte[] pixels, int x, int y, int width, int height, int color, int alpha) {
		int destOffset = y * Rasterizer3.width + x;
		int destStep = Rasterizer3.width - width;
		int skip = 0;
		int srcOffset = 0;
		int bottom = y + height;
		int right = x + width;
		if (y < clipTop) {
			int clipped = clipTop - y;
			height -= clipped;
			y = clipTop;
			srcOffset += clipped * width;
			destOffset += clipped * Rasterizer3.width;
		}

		if (bottom > clipBottom) {
			height -= bottom - clipBottom;
		}

		if (x < clipLeft) {
			skip = clipLeft - x;
			width -= skip;
			x = clipLeft;
			srcOffset += skip;
			destOffset += skip;
			destStep += skip;
		}

		if (right > clipRight) {
			int clipped = right - clipRight;
			width -= clipped;
			skip += clipped;
			destStep += clipped;
		}

		if (width > 0 && height > 0) {
			drawRowsBlended(Rasterizer3.pixels, pixels, color, srcOffset, destOffset, width, height, destStep, skip, alpha);
		}
	}

	/**
	 * Returns the areaSoundEffectVolume field scaled by a constant; nothing here reads sprite
	 * data.
	 */
	public static int getSpriteWidth(UserSettings actor) {
		return actor.areaSoundEffectVolume * 2013299677;
	}

	/**
	 * Returns the clickSounds flag of the given settings.
	 */
	public static boolean isFlipped(UserSettings actor) {
		return actor.clickSounds;
	}

	/**
	 * Sets the buffer, origin and size, and resets the clip rectangle to the whole buffer. It puts
	 * the centre at half the size using integer division, so a width of 765 gives centreX 382. It
	 * then calls set(0, size()) on both xBreaks and yBreaks.
	 */
	public static void bindPixelBuffer(RasterTarget target, int[] pixels, int originX, int originY, int width, int height) {
		if (target == null) {
			// Deliberately dereferences null to raise a NullPointerException
			target.bind(pixels, originX, originX, originX, originX);
		} else {
			target.pixels = pixels;
			target.originX = originX;
			target.originY = originY;
			target.width = width;
			target.height = height;
			target.clipX = 0;
			target.clipY = 0;
			target.clipWidth = target.width;
			target.clipHeight = target.height;
			target.centreX = target.width / 2;
			target.centreY = target.height / 2;
			target.xBreaks.set(0, target.xBreaks.size());
			target.yBreaks.set(0, target.yBreaks.size());
		}
	}
}
