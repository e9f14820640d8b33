package unnamed;

import net.runelite.api.FontTypeFace;

/**
 * A bitmap font: one glyph of coverage bytes per character, its place in the character cell, and
 * the advance of each of the 256 characters. The metrics data is 256 advance bytes followed by
 * the ascent byte. Subclasses put the glyphs on Rasterizer3's target. Text between '<' and '>'
 * is a tag: it is neither drawn nor measured.
 */
public abstract class StringHasher extends Rasterizer3 implements FontTypeFace {
	byte[][] glyphs;
	int[] offsetsX;
	int[] offsetsY;
	int[] glyphWidths;
	int[] glyphHeights;
	public int[] charWidths = new int[256];
	public int ascent;
	public int descent;

	StringHasher(byte[] data, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, byte[][] glyphs) {
		this.offsetsX = offsetsX;
		this.offsetsY = offsetsY;
		this.glyphWidths = widths;
		this.glyphHeights = heights;
		this.glyphs = glyphs;
		this.readMetrics(data);
		for (int c = 0; c < 256; ++c) {
			this.descent = Math.max(this.descent, offsetsY[c] + heights[c] - this.ascent);
		}
	}

	StringHasher(byte[] data) {
		this.readMetrics(data);
	}

	void readMetrics(byte[] data) {
		for (int c = 0; c < 256; ++c) {
			this.charWidths[c] = data[c] & 255;
		}
		this.ascent = data[256] & 255;
	}

	abstract void drawGlyph(byte[] pixels, int x, int y, int width, int height, int color);

	abstract void drawGlyphAt(byte[] pixels, int x, int y, int width, int height, int color);

	abstract void drawGlyphAlpha(byte[] pixels, int x, int y, int width, int height, int color, int alpha);

	abstract void drawGlyphAlphaAt(byte[] pixels, int x, int y, int width, int height, int color, int alpha);

	abstract void drawGlyphTransparent(byte[] pixels, int x, int y, int width, int height, int color, int alpha);

	/** Writes color where the glyph's coverage byte is not 0. */
	static void drawRowsSimple(int[] dest, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep) {
		for (int row = 0; row < height; ++row, destOffset += destStep, srcOffset += srcStep) {
			for (int col = 0; col < width; ++col, ++destOffset) {
				if (glyph[srcOffset++] != 0) {
					dest[destOffset] = color;
				}
			}
		}
	}

	/** Blends color over the target with alpha (0 to 256) where the coverage byte is not 0. */
	static void drawRowsBlended(int[] dest, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep, int alpha) {
		int rb = (color & 0xff00ff) * alpha;
		int g = (color & 0xff00) * alpha;
		int keep = 256 - alpha;
		for (int row = 0; row < height; ++row, destOffset += destStep, srcOffset += srcStep) {
			for (int col = 0; col < width; ++col, ++destOffset) {
				if (glyph[srcOffset++] != 0) {
					int under = dest[destOffset];
					dest[destOffset] = ((under & 0xff00ff) * keep + rb & 0xff00ff00 | (under & 0xff00) * keep + g & 0xff0000) >>> 8;
				}
			}
		}
	}

	/** The width of text in pixels: the sum of the advances of the characters outside tags. */
	public int textWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		boolean tag = false;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '<') {
				tag = true;
			} else if (c == '>' && tag) {
				tag = false;
			} else if (!tag) {
				width += this.charWidths[c & 255];
			}
		}
		return width;
	}

	/**
	 * Draws text with its baseline at y, starting at x, in color; a shadow colour other than -1
	 * is drawn first one pixel right and down.
	 */
	public void drawString(String text, int x, int y, int color, int shadow) {
		if (text == null) {
			return;
		}
		if (shadow != -1) {
			this.drawLine(text, x + 1, y + 1, shadow);
		}
		this.drawLine(text, x, y, color);
	}

	void drawLine(String text, int x, int y, int color) {
		y -= this.ascent;
		boolean tag = false;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '<') {
				tag = true;
			} else if (c == '>' && tag) {
				tag = false;
			} else if (!tag) {
				int ch = c & 255;
				if (this.glyphs != null && this.glyphWidths[ch] > 0 && this.glyphHeights[ch] > 0) {
					this.drawGlyph(this.glyphs[ch], x + this.offsetsX[ch], y + this.offsetsY[ch], this.glyphWidths[ch], this.glyphHeights[ch], color);
				}
				x += this.charWidths[ch];
			}
		}
	}

	public int getBaseline() {
		return this.ascent;
	}

	public int getTextWidth(String text) {
		return this.textWidth(text);
	}

	/**
	 * Draws one line of text in the box (x, y, width, height): xAlignment 0, 1, 2 puts it left,
	 * centred or right, yAlignment 0, 1, 2 at the top, middle or bottom (lineHeight 0 uses the
	 * ascent). alpha is the transparency: 0 draws opaque, otherwise glyphs are blended at
	 * 256 - alpha.
	 */
	public void drawWidgetText(String text, int x, int y, int width, int height, int color, int shadowColor, int alpha, int xAlignment, int yAlignment, int lineHeight) {
		if (text == null) {
			return;
		}
		if (lineHeight == 0) {
			lineHeight = this.ascent;
		}
		int left = x + (width - this.textWidth(text)) * xAlignment / 2;
		int baseline = y + this.ascent + (height - lineHeight) * yAlignment / 2;
		if (alpha == 0) {
			this.drawString(text, left, baseline, color, shadowColor);
			return;
		}
		boolean tag = false;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '<') {
				tag = true;
			} else if (c == '>' && tag) {
				tag = false;
			} else if (!tag) {
				int ch = c & 255;
				if (this.glyphs != null && this.glyphWidths[ch] > 0 && this.glyphHeights[ch] > 0) {
					int gx = left + this.offsetsX[ch];
					int gy = baseline - this.ascent + this.offsetsY[ch];
					if (shadowColor != -1) {
						this.drawGlyphAlpha(this.glyphs[ch], gx + 1, gy + 1, this.glyphWidths[ch], this.glyphHeights[ch], shadowColor, 256 - alpha);
					}
					this.drawGlyphAlpha(this.glyphs[ch], gx, gy, this.glyphWidths[ch], this.glyphHeights[ch], color, 256 - alpha);
				}
				left += this.charWidths[ch];
			}
		}
	}
}
