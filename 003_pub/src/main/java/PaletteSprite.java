/*
 * Draws a palette-indexed sprite into the shared Rasterizer2D pixel buffer. Each pixel is one byte
 * index into an int palette. The stored image is width2 by height2 and sits at offsetX, offsetY
 * inside a larger originalWidth by originalHeight frame. Each public draw method shifts the
 * position by those offsets and clips the rectangle against clipLeft, clipRight, clipTop and
 * clipBottom. It turns every clipped edge into a start index plus per-row skips, then hands off to
 * a blit loop that leaves index 0 unwritten. The RGB methods rewrite the palette in place for all
 * later draws, and the pad methods swap in an untrimmed pixel array with zero offsets.
 */
import net.runelite.api.IndexedSprite;

public final class PaletteSprite extends Rasterizer2D implements IndexedSprite
{
	/**
	 * Full frame width. The scaled draws divide it by the target width to get the horizontal
	 * source step, so the empty margins scale along with the pixels.
	 */
	public int originalWidth;
	/**
	 * Rows of empty margin above the stored pixels inside the original frame. The draw methods add
	 * it to y before clipping.
	 */
	public int offsetY;
	/**
	 * Number of rows actually stored in pixels2, which can be fewer than originalHeight.
	 */
	public int height2;
	/**
	 * Colour table read as palette[pixel & 255], so it must hold an entry for every index value
	 * that appears in pixels2.
	 */
	public int[] palette;
	public int offsetX;
	public int originalHeight;
	/**
	 * Row stride of pixels2. Both blit families step through the source by this many bytes per
	 * row.
	 */
	public int width2;
	/**
	 * Row-major indices, width2 per row and height2 rows. A value of 0 is never written to the
	 * screen.
	 */
	public byte[] pixels2;

	PaletteSprite() {}

	// Palette index 0 is transparent; four pixels are copied per inner iteration.
	static void blitRowsUnrolled(int[] dst, byte[] src, int[] palette, int srcPos, int dstPos, int width, int height, int dstSkip, int srcSkip)
	{
		// Both counters are negative and count up to zero. A width of 10 gives quadCount -2 (8
		// pixels in two unrolled passes) and remainder -2 for the last two pixels.
		int quadCount = -(width >> 2);
		int remainder = -(width & 3);

		for (int row = -height; row < 0; ++row)
		{
			for (int quad = quadCount; quad < 0; ++quad)
			{
				byte pixel = src[srcPos++];
				// The signed byte is tested before masking, so only index 0 is skipped. A byte of
				// -1 is drawn from palette[255].
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					// Skipping still advances dstPos, so later pixels in the row stay in their own
					// columns.
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}
			}

			for (int col = remainder; col < 0; ++col)
			{
				byte pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}
			}

			// The skips are the gaps from the end of the drawn run to the start of the next row.
			// The caller sets them so that run plus skip equals each buffer's stride.
			dstPos += dstSkip;
			srcPos += srcSkip;
		}

	}

	// Source coordinates and steps are 16.16 fixed point.
	static void blitScaled(int[] dst, byte[] src, int[] palette, int srcU, int srcV, int dstPos, int dstSkip, int width, int height, int stepU, int stepV, int srcStride)
	{
		// Running horizontal position in 16.16 form. It is reset to srcU at the end of every row,
		// so each row starts at the same source column while only srcV moves.
		int startU = srcU;

		for (int row = -height; row < 0; ++row)
		{
			// The integer part of srcV picks the source row. srcStride must equal the stored row
			// width, or rows shear.
			int rowOffset = (srcV >> 16) * srcStride;
			int u = -width;

			while (true)
			{
				if (u < 0)
				{
					// With stepU 32768 (half a texel), successive pixels read source columns 0, 0,
					// 1, 1, 2, …, so each source pixel is doubled across the row.
					byte pixel = src[(startU >> 16) + rowOffset];
					if (pixel != 0)
					{
						dst[dstPos++] = palette[pixel & 255];
					}
					else
					{
						++dstPos;
					}

					startU += stepU;
					++u;
					continue;
				}

				// Advance one source step down, rewind to the row's first column, and jump over
				// the part of the destination row outside the drawn span.
				srcV += stepV;
				startU = srcU;
				dstPos += dstSkip;
				break;
			}
		}

	}

	/**
	 * Samples exactly like blitScaled: index 0 is left unwritten and palette colours are stored
	 * unchanged.
	 */
	static void blitScaledCopy(int[] dst, byte[] src, int[] palette, int srcU, int srcV, int dstPos, int dstSkip, int width, int height, int stepU, int stepV, int srcStride)
	{
		int startU = srcU;

		for (int row = -height; row < 0; ++row)
		{
			int rowOffset = (srcV >> 16) * srcStride;
			int u = -width;

			while (true)
			{
				if (u < 0)
				{
					byte pixel = src[(startU >> 16) + rowOffset];
					if (pixel != 0)
					{
						dst[dstPos++] = palette[pixel & 255];
					}
					else
					{
						++dstPos;
					}

					startU += stepU;
					++u;
					continue;
				}

				srcV += stepV;
				startU = srcU;
				dstPos += dstSkip;
				break;
			}
		}

	}

	/**
	 * Same 16.16 sampling as blitScaled. Every scaled draw method here ends in this variant.
	 */
	static void blitScaledOpaque(int[] dst, byte[] src, int[] palette, int srcU, int srcV, int dstPos, int dstSkip, int width, int height, int stepU, int stepV, int srcStride)
	{
		int startU = srcU;

		for (int row = -height; row < 0; ++row)
		{
			int rowOffset = (srcV >> 16) * srcStride;
			int u = -width;

			while (true)
			{
				if (u < 0)
				{
					byte pixel = src[(startU >> 16) + rowOffset];
					if (pixel != 0)
					{
						// OR with -16777216 (0xFF000000) sets the top byte of each written pixel.
						// The palette's top bits are then irrelevant, including after the RGB
						// methods clear them.
						dst[dstPos++] = palette[pixel & 255] | -16777216;
					}
					else
					{
						++dstPos;
					}

					startU += stepU;
					++u;
					continue;
				}

				srcV += stepV;
				startU = srcU;
				dstPos += dstSkip;
				break;
			}
		}

	}

	/**
	 * Same row walk as blitRowsUnrolled, with the same transparency rule and unchanged colours.
	 */
	static void blitRowsUnrolledSkip(int[] dst, byte[] src, int[] palette, int srcPos, int dstPos, int width, int height, int dstSkip, int srcSkip)
	{
		int quadCount = -(width >> 2);
		int remainder = -(width & 3);
		for (int row = -height; row < 0; ++row)
		{
			for (int quad = quadCount; quad < 0; ++quad)
			{
				byte pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}
			}

			for (int col = remainder; col < 0; ++col)
			{
				byte pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255];
				}
				else
				{
					++dstPos;
				}
			}

			dstPos += dstSkip;
			srcPos += srcSkip;
		}

	}

	/**
	 * Unrolled row walk that sets the top byte on every pixel it writes. All the unscaled draw
	 * methods end here.
	 */
	static void blitRowsUnrolledOpaque(int[] dst, byte[] src, int[] palette, int srcPos, int dstPos, int width, int height, int dstSkip, int srcSkip)
	{
		int quadCount = -(width >> 2);
		int remainder = -(width & 3);
		for (int row = -height; row < 0; ++row)
		{
			for (int quad = quadCount; quad < 0; ++quad)
			{
				byte pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255] | -16777216;
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255] | -16777216;
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255] | -16777216;
				}
				else
				{
					++dstPos;
				}

				pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255] | -16777216;
				}
				else
				{
					++dstPos;
				}
			}

			for (int col = remainder; col < 0; ++col)
			{
				byte pixel = src[srcPos++];
				if (pixel != 0)
				{
					dst[dstPos++] = palette[pixel & 255] | -16777216;
				}
				else
				{
					++dstPos;
				}
			}

			dstPos += dstSkip;
			srcPos += srcSkip;
		}

	}

	public static void drawScaled(PaletteSprite src, int x, int y, int destWidth, int destHeight)
	{
		// A null sprite draws nothing. A destWidth or destHeight of 0 still throws
		// ArithmeticException in the divisions below.
		if (src == null) {
			return;
		}
		int width2 = src.width2;
		int height2 = src.height2;
		int originalWidth = src.originalWidth;
		int originalHeight = src.originalHeight;
		// Source pixels per destination pixel in 16.16 form. originalWidth 32 drawn at destWidth
		// 64 gives 32 × 65536 / 64 = 32768, i.e. half a texel per pixel.
		int scaleX = (originalWidth << 16) / destWidth;
		int scaleY = (originalHeight << 16) / destHeight;
		int offsetX = src.offsetX;
		int clipSkipX = 0;
		int clipSkipY = clipSkipX;
		int shift;
		int leftOverflow;
		int rightEdge;
		int rightOverflow;
		int bottomEdge;
		int topOverflow;
		int dstPos;
		int dstSkip;
		if (offsetX > 0)
		{
			// Rounds up to the first destination column that falls inside the stored pixels.
			// offsetX 3 with scaleX 40000 gives ceil(196608 / 40000) = 5.
			shift = ((src.offsetX << 16) + scaleX - 1) / scaleX;
			x += shift;
			// The remaining fraction carried into the first sample. In the example, 5 × 40000 −
			// 196608 = 3392, so sampling starts 3392/65536 of a texel into the stored row.
			clipSkipX += shift * scaleX - (src.offsetX << 16);
		}

		if (src.offsetY > 0)
		{
			shift = ((src.offsetY << 16) + scaleY - 1) / scaleY;
			y += shift;
			clipSkipY += shift * scaleY - (src.offsetY << 16);
		}

		if (width2 < originalWidth)
		{
			// Shrinks the span to the destination pixels that cover only the stored columns.
			// width2 20 at scaleX 32768 with no carried fraction gives 40.
			destWidth = ((width2 << 16) - clipSkipX + scaleX - 1) / scaleX;
		}

		if (height2 < originalHeight)
		{
			destHeight = ((height2 << 16) - clipSkipY + scaleY - 1) / scaleY;
		}

		// width is the destination buffer's row stride, not the sprite width.
		dstPos = y * width + x;
		dstSkip = width - destWidth;
		// Bottom and right overflow only shorten the span. Top and left overflow also move the
		// start in both buffers.
		if ((bottomEdge = y + destHeight) > clipBottom)
		{
			destHeight -= bottomEdge - clipBottom;
		}

		if (y < clipTop)
		{
			topOverflow = clipTop - y;
			destHeight -= topOverflow;
			dstPos += topOverflow * width;
			// Each skipped destination row advances the source by one scaleY step, keeping the
			// visible rows aligned with the unclipped image.
			clipSkipY += topOverflow * scaleY;
		}

		if ((rightEdge = x + destWidth) > clipRight)
		{
			rightOverflow = rightEdge - clipRight;
			destWidth -= rightOverflow;
			dstSkip += rightOverflow;
		}

		if (x < clipLeft)
		{
			leftOverflow = clipLeft - x;
			destWidth -= leftOverflow;
			dstPos += leftOverflow;
			// Advances the starting source column by one scaleX per hidden column. dstSkip also
			// grows, so run plus skip still equals the stride.
			clipSkipX += leftOverflow * scaleX;
			dstSkip += leftOverflow;
		}

		// If clipping leaves a non-positive width or height, the blit loops draw nothing.
		blitScaledOpaque(pixels, src.pixels2, src.palette, clipSkipX, clipSkipY, dstPos, dstSkip, destWidth, destHeight, scaleX, scaleY, width2);
	}

	public static void drawClipped(PaletteSprite src, int x, int y)
	{
		if (src == null) {
			return;
		}
		// Unscaled draw. The margins become a plain position shift.
		x += src.offsetX;
		y += src.offsetY;
		int dstPos = x + y * width;
		// In the unscaled draws, dstSkip collects the source bytes skipped per row and is passed
		// as the blit's srcSkip. srcSkip is the starting source index. dstSkip2 is the destination
		// row gap. srcPos only holds each overflow amount.
		int dstSkip = 0;
		int height2 = src.height2;
		int width2 = src.width2;
		int dstSkip2 = width - width2;
		int srcSkip = 0;
		int srcPos;
		// Top clipping runs before left/right clipping, so whole skipped rows are counted with the
		// unclipped stride width2.
		if (y < clipTop)
		{
			srcPos = clipTop - y;
			height2 -= srcPos;
			y = clipTop;
			srcSkip += srcPos * width2;
			dstPos += srcPos * width;
		}

		if (y + height2 > clipBottom)
		{
			height2 -= y + height2 - clipBottom;
		}

		if (x < clipLeft)
		{
			// Example: a 10-wide sprite at x = −3 with clipLeft 0 and a 100-wide buffer keeps 7
			// columns. It starts 3 bytes into each source row, skips 3 source bytes per row, and
			// the destination gap becomes 90 + 3 = 93.
			srcPos = clipLeft - x;
			width2 -= srcPos;
			x = clipLeft;
			srcSkip += srcPos;
			dstPos += srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (x + width2 > clipRight)
		{
			srcPos = x + width2 - clipRight;
			width2 -= srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		// Fully clipped sprites stop here, so the blit never sees a non-positive size.
		if (width2 > 0 && height2 > 0)
		{
			blitRowsUnrolledOpaque(pixels, src.pixels2, src.palette, srcSkip, dstPos, width2, height2, dstSkip2, dstSkip);
		}
	}

	/**
	 * Same steps and results as drawScaled, but without the null test, so src must be non-null.
	 * Zero target sizes divide by zero.
	 */
	public static void drawScaledOpaque(PaletteSprite src, int x, int y, int destWidth, int destHeight)
	{
		int width2 = src.width2;
		int height2 = src.height2;
		int originalWidth = src.originalWidth;
		int originalHeight = src.originalHeight;
		int scaleX = (originalWidth << 16) / destWidth;
		int scaleY = (originalHeight << 16) / destHeight;
		int offsetX = src.offsetX;
		int clipSkipX = 0;
		int clipSkipY = clipSkipX;
		int shift;
		int leftOverflow;
		int rightEdge;
		int rightOverflow;
		int bottomEdge;
		int topOverflow;
		int dstPos;
		int dstSkip;
		if (offsetX > 0)
		{
			shift = ((src.offsetX << 16) + scaleX - 1) / scaleX;
			x += shift;
			clipSkipX += shift * scaleX - (src.offsetX << 16);
		}

		if (src.offsetY > 0)
		{
			shift = ((src.offsetY << 16) + scaleY - 1) / scaleY;
			y += shift;
			clipSkipY += shift * scaleY - (src.offsetY << 16);
		}

		if (width2 < originalWidth)
		{
			destWidth = ((width2 << 16) - clipSkipX + scaleX - 1) / scaleX;
		}

		if (height2 < originalHeight)
		{
			destHeight = ((height2 << 16) - clipSkipY + scaleY - 1) / scaleY;
		}

		dstPos = x + y * width;
		dstSkip = width - destWidth;
		if ((bottomEdge = y + destHeight) > clipBottom)
		{
			destHeight -= bottomEdge - clipBottom;
		}

		if (y < clipTop)
		{
			topOverflow = clipTop - y;
			destHeight -= topOverflow;
			dstPos += topOverflow * width;
			clipSkipY += topOverflow * scaleY;
		}

		if ((rightEdge = x + destWidth) > clipRight)
		{
			rightOverflow = rightEdge - clipRight;
			destWidth -= rightOverflow;
			dstSkip += rightOverflow;
		}

		if (x < clipLeft)
		{
			leftOverflow = clipLeft - x;
			destWidth -= leftOverflow;
			dstPos += leftOverflow;
			clipSkipX += leftOverflow * scaleX;
			dstSkip += leftOverflow;
		}

		blitScaledOpaque(pixels, src.pixels2, src.palette, clipSkipX, clipSkipY, dstPos, dstSkip, destWidth, destHeight, scaleX, scaleY, width2);
	}

	/**
	 * Same scaling and clipping as drawScaled, applied to this sprite's own fields.
	 */
	public void drawScaledSelf(int x, int y, int destWidth, int destHeight)
	{
		int width2 = this.width2;
		int height2 = this.height2;
		int originalWidth = this.originalWidth;
		int originalHeight = this.originalHeight;
		int scaleX = (originalWidth << 16) / destWidth;
		int scaleY = (originalHeight << 16) / destHeight;
		int clipSkipX = 0;
		int clipSkipY = clipSkipX;
		int shift;
		int leftOverflow;
		int rightEdge;
		int rightOverflow;
		int bottomEdge;
		int topOverflow;
		int dstPos;
		int dstSkip;
		if (this.offsetX > 0)
		{
			shift = ((this.offsetX << 16) + scaleX - 1) / scaleX;
			x += shift;
			clipSkipX += shift * scaleX - (this.offsetX << 16);
		}

		if (offsetY > 0)
		{
			shift = ((offsetY << 16) + scaleY - 1) / scaleY;
			y += shift;
			clipSkipY += shift * scaleY - (offsetY << 16);
		}

		if (width2 < originalWidth)
		{
			destWidth = ((width2 << 16) - clipSkipX + scaleX - 1) / scaleX;
		}

		if (height2 < originalHeight)
		{
			destHeight = ((height2 << 16) - clipSkipY + scaleY - 1) / scaleY;
		}

		dstPos = x + y * width;
		dstSkip = width - destWidth;
		if ((bottomEdge = y + destHeight) > clipBottom)
		{
			destHeight -= bottomEdge - clipBottom;
		}

		if (y < clipTop)
		{
			topOverflow = clipTop - y;
			destHeight -= topOverflow;
			dstPos += topOverflow * width;
			clipSkipY += topOverflow * scaleY;
		}

		if ((rightEdge = x + destWidth) > clipRight)
		{
			rightOverflow = rightEdge - clipRight;
			destWidth -= rightOverflow;
			dstSkip += rightOverflow;
		}

		if (x < clipLeft)
		{
			leftOverflow = clipLeft - x;
			destWidth -= leftOverflow;
			dstPos += leftOverflow;
			clipSkipX += leftOverflow * scaleX;
			dstSkip += leftOverflow;
		}

		blitScaledOpaque(pixels, pixels2, palette, clipSkipX, clipSkipY, dstPos, dstSkip, destWidth, destHeight, scaleX, scaleY, width2);
	}

	public void shiftRgb(int redDelta, int greenDelta, int blueDelta)
	{

		// Adds the deltas to each channel of every palette entry and clamps each to 0–255.
		// 0x804020 with deltas (+200, −100, 0) becomes 0xFF0020. Entry 0 changes too but is never
		// drawn.
		for (int index = 0; index < this.palette.length; ++index)
		{
			int red = this.palette[index] >> 16 & 255;
			red += redDelta;
			if (red < 0)
			{
				red = 0;
			}
			else if (red > 255)
			{
				red = 255;
			}

			int green = this.palette[index] >> 8 & 255;
			green += greenDelta;
			if (green < 0)
			{
				green = 0;
			}
			else if (green > 255)
			{
				green = 255;
			}

			int blue = this.palette[index] & 255;
			blue += blueDelta;
			if (blue < 0)
			{
				blue = 0;
			}
			else if (blue > 255)
			{
				blue = 255;
			}

			// The entry is rebuilt from the three channels only, so any bits above blue, green and
			// red are cleared.
			this.palette[index] = (red << 16) + (green << 8) + blue;
		}
	}

	public void drawPixelsAt(int x, int y)
	{
		// Clips and draws unscaled, with the same skip bookkeeping as drawClipped, using this
		// sprite's fields.
		x += this.offsetX;
		y += this.offsetY;

		int dstPos = x + y * width;
		int dstSkip = 0;
		int height2 = this.height2;
		int width2 = this.width2;
		int dstSkip2 = width - width2;
		int srcSkip = 0;
		int srcPos;
		if (y < clipTop)
		{
			srcPos = clipTop - y;
			height2 -= srcPos;
			y = clipTop;
			srcSkip += srcPos * width2;
			dstPos += srcPos * width;
		}

		if (y + height2 > clipBottom)
		{
			height2 -= y + height2 - clipBottom;
		}

		if (x < clipLeft)
		{
			srcPos = clipLeft - x;
			width2 -= srcPos;
			x = clipLeft;
			srcSkip += srcPos;
			dstPos += srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (x + width2 > clipRight)
		{
			srcPos = x + width2 - clipRight;
			width2 -= srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (width2 > 0 && height2 > 0)
		{
			blitRowsUnrolledOpaque(pixels, pixels2, palette, srcSkip, dstPos, width2, height2, dstSkip2, dstSkip);
		}
	}

	public void tintRgb(int redDelta, int greenDelta, int blueDelta)
	{

		// Same clamped per-channel shift as shiftRgb, done in place on the shared palette array.
		for (int index = 0; index < this.palette.length; ++index)
		{
			int red = this.palette[index] >> 16 & 255;
			red += redDelta;
			if (red < 0)
			{
				red = 0;
			}
			else if (red > 255)
			{
				red = 255;
			}

			int green = this.palette[index] >> 8 & 255;
			green += greenDelta;
			if (green < 0)
			{
				green = 0;
			}
			else if (green > 255)
			{
				green = 255;
			}

			int blue = this.palette[index] & 255;
			blue += blueDelta;
			if (blue < 0)
			{
				blue = 0;
			}
			else if (blue > 255)
			{
				blue = 255;
			}

			this.palette[index] = (red << 16) + (green << 8) + blue;
		}
	}

	public void drawPixelsAtCopy(int x, int y)
	{
		// Same unscaled clip and draw as drawPixelsAt.
		x += this.offsetX;
		y += this.offsetY;

		int dstPos = x + y * width;
		int dstSkip = 0;
		int height2 = this.height2;
		int width2 = this.width2;
		int dstSkip2 = width - width2;
		int srcSkip = 0;
		int srcPos;
		if (y < clipTop)
		{
			srcPos = clipTop - y;
			height2 -= srcPos;
			y = clipTop;
			srcSkip += srcPos * width2;
			dstPos += srcPos * width;
		}

		if (y + height2 > clipBottom)
		{
			height2 -= y + height2 - clipBottom;
		}

		if (x < clipLeft)
		{
			srcPos = clipLeft - x;
			width2 -= srcPos;
			x = clipLeft;
			srcSkip += srcPos;
			dstPos += srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (x + width2 > clipRight)
		{
			srcPos = x + width2 - clipRight;
			width2 -= srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (width2 > 0 && height2 > 0)
		{
			blitRowsUnrolledOpaque(pixels, pixels2, palette, srcSkip, dstPos, width2, height2, dstSkip2, dstSkip);
		}
	}

	public void drawPixelsAtBounded(int x, int y)
	{
		// Same unscaled clip and draw as drawPixelsAt, with the Rasterizer2D fields named through
		// the class.
		x += this.offsetX;
		y += this.offsetY;

		int dstPos = x + y * width;
		int dstSkip = 0;
		int height2 = this.height2;
		int width2 = this.width2;
		int dstSkip2 = width - width2;
		int srcSkip = 0;
		int srcPos;
		if (y < Rasterizer2D.clipTop)
		{
			srcPos = Rasterizer2D.clipTop - y;
			height2 -= srcPos;
			y = Rasterizer2D.clipTop;
			srcSkip += srcPos * width2;
			dstPos += srcPos * Rasterizer2D.width;
		}

		if (y + height2 > Rasterizer2D.clipBottom)
		{
			height2 -= y + height2 - Rasterizer2D.clipBottom;
		}

		if (x < Rasterizer2D.clipLeft)
		{
			srcPos = Rasterizer2D.clipLeft - x;
			width2 -= srcPos;
			x = Rasterizer2D.clipLeft;
			srcSkip += srcPos;
			dstPos += srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (x + width2 > Rasterizer2D.clipRight)
		{
			srcPos = x + width2 - Rasterizer2D.clipRight;
			width2 -= srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (width2 > 0 && height2 > 0)
		{
			blitRowsUnrolledOpaque(pixels, pixels2, palette, srcSkip, dstPos, width2, height2, dstSkip2, dstSkip);
		}
	}

	// Expands the trimmed pixels into a buffer of the original size.
	public void padToOriginalSize()
	{
		// Requires offsetX + width2 ≤ originalWidth and offsetY + height2 ≤ originalHeight, or the
		// copy writes to the wrong row or outside the new array.
		if (this.width2 != this.originalWidth || this.height2 != this.originalHeight)
		{
			// A new byte array starts as all zeros, so the added margin is index 0 and draws as
			// transparent.
			byte[] resized = new byte[this.originalWidth * this.originalHeight];
			int srcIndex = 0;

			for (int y = 0; y < this.height2; ++y)
			{
				for (int x = 0; x < this.width2; ++x)
				{
					// Original 8×8 with 4×3 stored pixels at offset (2,1): stored pixel (0,0)
					// lands at 2 + 1 × 8 = 10.
					resized[x + this.offsetX + (y + this.offsetY) * this.originalWidth] = this.pixels2[srcIndex++];
				}
			}

			this.pixels2 = resized;
			this.width2 = this.originalWidth;
			this.height2 = this.originalHeight;
			// The margin now lives in the pixels, so the offsets drop to zero and draws land on
			// the same screen spot as before.
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}

	public void adjustRgb(int redDelta, int greenDelta, int blueDelta)
	{

		// Same clamped per-channel shift as shiftRgb.
		for (int index = 0; index < this.palette.length; ++index)
		{
			int red = this.palette[index] >> 16 & 255;
			red += redDelta;
			if (red < 0)
			{
				red = 0;
			}
			else if (red > 255)
			{
				red = 255;
			}

			int green = this.palette[index] >> 8 & 255;
			green += greenDelta;
			if (green < 0)
			{
				green = 0;
			}
			else if (green > 255)
			{
				green = 255;
			}

			int blue = this.palette[index] & 255;
			blue += blueDelta;
			if (blue < 0)
			{
				blue = 0;
			}
			else if (blue > 255)
			{
				blue = 255;
			}

			this.palette[index] = (red << 16) + (green << 8) + blue;
		}
	}

	public void drawScaledAt(int x, int y, int destWidth, int destHeight)
	{
		// Delegates to drawScaled, which needs non-zero target sizes.
		drawScaled(this, x, y, destWidth, destHeight);
	}

	public void padToOriginal()
	{
		// Same padding as padToOriginalSize, with the same bounds requirement on the offsets.
		if (this.width2 != this.originalWidth || this.height2 != this.originalHeight)
		{
			byte[] resized = new byte[this.originalWidth * this.originalHeight];
			int srcIndex = 0;

			for (int y = 0; y < this.height2; ++y)
			{
				for (int x = 0; x < this.width2; ++x)
				{
					resized[x + this.offsetX + (y + this.offsetY) * this.originalWidth] = this.pixels2[srcIndex++];
				}
			}

			this.pixels2 = resized;
			this.width2 = this.originalWidth;
			this.height2 = this.originalHeight;
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}

	public void drawPixelsAtSkip(int x, int y)
	{
		// Same unscaled clip and draw as drawPixelsAt.
		x += this.offsetX;
		y += this.offsetY;

		int dstPos = x + y * width;
		int dstSkip = 0;
		int height2 = this.height2;
		int width2 = this.width2;
		int dstSkip2 = width - width2;
		int srcSkip = 0;
		int srcPos;
		if (y < clipTop)
		{
			srcPos = clipTop - y;
			height2 -= srcPos;
			y = clipTop;
			srcSkip += srcPos * width2;
			dstPos += srcPos * width;
		}

		if (y + height2 > clipBottom)
		{
			height2 -= y + height2 - clipBottom;
		}

		if (x < clipLeft)
		{
			srcPos = clipLeft - x;
			width2 -= srcPos;
			x = clipLeft;
			srcSkip += srcPos;
			dstPos += srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (x + width2 > clipRight)
		{
			srcPos = x + width2 - clipRight;
			width2 -= srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (width2 > 0 && height2 > 0)
		{
			blitRowsUnrolledOpaque(pixels, pixels2, palette, srcSkip, dstPos, width2, height2, dstSkip2, dstSkip);
		}
	}

	public void drawPixelsAtAlt(int x, int y)
	{
		// Same unscaled clip and draw as drawPixelsAt.
		x += this.offsetX;
		y += this.offsetY;

		int dstPos = x + y * width;
		int dstSkip = 0;
		int height2 = this.height2;
		int width2 = this.width2;
		int dstSkip2 = width - width2;
		int srcSkip = 0;
		int srcPos;
		if (y < clipTop)
		{
			srcPos = clipTop - y;
			height2 -= srcPos;
			y = clipTop;
			srcSkip += srcPos * width2;
			dstPos += srcPos * width;
		}

		if (y + height2 > clipBottom)
		{
			height2 -= y + height2 - clipBottom;
		}

		if (x < clipLeft)
		{
			srcPos = clipLeft - x;
			width2 -= srcPos;
			x = clipLeft;
			srcSkip += srcPos;
			dstPos += srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (x + width2 > clipRight)
		{
			srcPos = x + width2 - clipRight;
			width2 -= srcPos;
			dstSkip += srcPos;
			dstSkip2 += srcPos;
		}

		if (width2 > 0 && height2 > 0)
		{
			blitRowsUnrolledOpaque(pixels, pixels2, palette, srcSkip, dstPos, width2, height2, dstSkip2, dstSkip);
		}
	}

	public int getHeight()
	{
		// Reports the stored row count, not originalHeight.
		return this.height2;
	}

	public int getOffsetX()
	{
		return this.offsetX;
	}

	public int getOffsetY()
	{
		return this.offsetY;
	}

	public int getOriginalHeight()
	{
		return this.originalHeight;
	}

	public int getOriginalWidth()
	{
		return this.originalWidth;
	}

	public int[] getPalette()
	{
		return this.palette;
	}

	public byte[] getPixels()
	{
		// Returns the live array, so writes through it change what this sprite draws.
		return this.pixels2;
	}

	public int getWidth()
	{
		return this.width2;
	}

	/**
	 * Same scaling and clipping as drawScaled, reading this sprite's fields directly. Zero target
	 * sizes divide by zero.
	 */
	public void drawResampled(int x, int y, int destWidth, int destHeight)
	{
		int offsetX = this.offsetX;
		int originalWidth = this.originalWidth;
		int originalWidthCopy = this.originalWidth;
		int height2 = this.height2;
		int scaleX = (originalWidthCopy << 16) / destWidth;
		int scaleY = (originalHeight << 16) / destHeight;
		int height2Copy = this.height2;
		int clipSkipX = 0;
		int clipSkipY = 0;
		int shift;
		int leftOverflow;
		int rightEdge;
		int rightOverflow;
		int bottomEdge;
		int topOverflow;
		int dstPos;
		int dstSkip;
		if (offsetX > 0)
		{
			shift = ((offsetX << 16) + scaleX - 1) / scaleX;
			x += shift;
			clipSkipX += shift * scaleX - (offsetX << 16);
		}

		if (this.offsetY > 0)
		{
			shift = ((this.offsetY << 16) + scaleY - 1) / scaleY;
			y += shift;
			// The offset here is the field value, so the carried vertical fraction matches
			// drawScaled.
			clipSkipY += shift * scaleY - (offsetY << 16);
		}

		if (width2 < originalWidth)
		{
			destWidth = ((width2 << 16) - clipSkipX + scaleX - 1) / scaleX;
		}

		if (height2 < originalHeight)
		{
			destHeight = ((height2 << 16) - clipSkipY + scaleY - 1) / scaleY;
		}

		dstPos = x + y * Rasterizer2D.width;
		dstSkip = Rasterizer2D.width - destWidth;
		if ((bottomEdge = y + destHeight) > Rasterizer2D.clipBottom)
		{
			destHeight -= bottomEdge - Rasterizer2D.clipBottom;
		}

		if (y < clipTop)
		{
			topOverflow = Rasterizer2D.clipTop - y;
			destHeight -= topOverflow;
			dstPos += topOverflow * Rasterizer2D.width;
			clipSkipY += topOverflow * scaleY;
		}

		if ((rightEdge = x + destWidth) > Rasterizer2D.clipRight)
		{
			rightOverflow = rightEdge - clipRight;
			destWidth -= rightOverflow;
			dstSkip += rightOverflow;
		}

		if (x < Rasterizer2D.clipLeft)
		{
			leftOverflow = Rasterizer2D.clipLeft - x;
			destWidth -= leftOverflow;
			dstPos += leftOverflow;
			clipSkipX += leftOverflow * scaleX;
			dstSkip += leftOverflow;
		}

		// Source stride is the stored width, matching how pixels2 is laid out.
		blitScaledOpaque(pixels, pixels2, palette, clipSkipX, clipSkipY, dstPos, dstSkip, destWidth, destHeight, scaleX, scaleY, width2);
	}

	public void setHeight(int height2)
	{
		// Changes only the row count. pixels2 must still hold at least width2 × height2 bytes for
		// the draws and the pad methods.
		this.height2 = height2;
	}

	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY)
	{
		this.offsetY = offsetY;
	}

	public void setOriginalHeight(int originalHeight)
	{
		this.originalHeight = originalHeight;
	}

	public void setOriginalWidth(int originalWidth)
	{
		this.originalWidth = originalWidth;
	}

	public void setPalette(int[] palette)
	{
		this.palette = palette;
	}

	public void setPixels(byte[] pixels)
	{
		// Stores the caller's array as is. Its layout must match width2 and height2.
		this.pixels2 = pixels;
	}

	public void setWidth(int width2)
	{
		this.width2 = width2;
	}
}
