package unnamed;

import com.lanvitix.mobile.compat.OriginalTranslations;
import net.runelite.api.FontTypeFace;

/**
 * A bitmap font: one glyph of coverage bytes per character, its place in the character cell, and
 * the advance of each of the 256 characters. The metrics data is 256 advance bytes followed by
 * the ascent byte. Subclasses put the glyphs on Rasterizer3's target. Text between '<' and '>'
 * is a tag: it is neither drawn nor measured, except <lt> and <gt>, which stand for '<' and '>',
 * and <br>, where text split into lines breaks.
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
	/** The lines of the last lineCount and lineWidth. */
	static String[] lineBuffer = new String[100];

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

	/** The width of text in pixels: the sum of the advances of its characters (see untag). */
	public int textWidth(String text) {
		if (text == null) {
			return 0;
		}
		text = untag(text);
		int width = 0;
		for (int i = 0; i < text.length(); ++i) {
			width += this.charWidths[text.charAt(i) & 255];
		}
		return width;
	}

	/**
	 * text, its translation keys expanded (OriginalTranslations), with its tags left out, except
	 * <lt> and <gt>, which stand for '<' and '>'.
	 */
	static String untag(String text) {
		text = OriginalTranslations.prepare(text);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i) {
			char c = OriginalTranslations.fontCharAt(text, i);
			int end = c == '<' ? text.indexOf('>', i) : -1;
			if (end == -1) {
				out.append(c);
				continue;
			}
			String tag = text.substring(i + 1, end);
			if (tag.equals("lt")) {
				out.append('<');
			} else if (tag.equals("gt")) {
				out.append('>');
			}
			i = end;
		}
		return out.toString();
	}

	/**
	 * Escapes '<' and '>' as the tags <lt> and <gt>, and '@' as OriginalTranslations writes it, so
	 * that the text is drawn as written.
	 */
	public static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '<') {
				out.append("<lt>");
			} else if (c == '>') {
				out.append("<gt>");
			} else {
				out.append(c);
			}
		}
		return out.toString().replace("@", OriginalTranslations.appendFontChar(new StringBuilder(), '@'));
	}

	/** The advance of character c. */
	public static int charWidth(StringHasher font, int c) {
		return font.charWidths[c & 255];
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
		this.drawGlyphs(untag(text), x, y, color, null, 0, 0, 0, 256);
	}

	/**
	 * Draws the characters of plain with the baseline at y, character i in colours[i] when
	 * colours is given, raised by waveY and moved right by waveX times the sine of i / 2 +
	 * phase / 5 (radians), and blended at alpha out of 256.
	 */
	void drawGlyphs(String plain, int x, int y, int color, int[] colours, int waveX, int waveY, int phase, int alpha) {
		y -= this.ascent;
		for (int i = 0; i < plain.length(); ++i) {
			int ch = plain.charAt(i) & 255;
			if (this.glyphs != null && this.glyphWidths[ch] > 0 && this.glyphHeights[ch] > 0) {
				double wave = Math.sin(i / 2.0 + phase / 5.0);
				int gx = x + this.offsetsX[ch] + (int) (wave * waveX);
				int gy = y + this.offsetsY[ch] - (int) (wave * waveY);
				int c = colours != null && i < colours.length ? colours[i] : color;
				if (alpha == 256) {
					this.drawGlyph(this.glyphs[ch], gx, gy, this.glyphWidths[ch], this.glyphHeights[ch], c);
				} else {
					this.drawGlyphAlpha(this.glyphs[ch], gx, gy, this.glyphWidths[ch], this.glyphHeights[ch], c, alpha);
				}
			}
			x += this.charWidths[ch];
		}
	}

	void drawEffect(String text, int x, int y, int color, int shadow, int[] colours, int waveX, int waveY, int phase, int alpha) {
		if (text == null) {
			return;
		}
		String plain = untag(text);
		if (shadow != -1) {
			this.drawGlyphs(plain, x + 1, y + 1, shadow, null, waveX, waveY, phase, alpha);
		}
		this.drawGlyphs(plain, x, y, color, colours, waveX, waveY, phase, alpha);
	}

	/** Like drawString, with the glyphs blended at alpha out of 256. */
	public void drawString(String text, int x, int y, int color, int shadow, int alpha) {
		this.drawEffect(text, x, y, color, shadow, null, 0, 0, 0, alpha);
	}

	/** Like drawString, with the text centred on x. */
	public void drawCentered(String text, int x, int y, int color, int shadow) {
		this.drawString(text, x - this.textWidth(text) / 2, y, color, shadow);
	}

	/** Like drawString, with the text ending at x. */
	public void drawRight(String text, int x, int y, int color, int shadow) {
		this.drawString(text, x - this.textWidth(text), y, color, shadow);
	}

	/** Like drawCentered, character i in colours[i] when colours is given. */
	public void drawCentered(String text, int x, int y, int color, int shadow, int[] colours) {
		this.drawEffect(text, x - this.textWidth(text) / 2, y, color, shadow, colours, 0, 0, 0, 256);
	}

	/** Like drawCentered with colours, the characters moving up and down over the cycles. */
	public void drawCenteredWave(String text, int x, int y, int color, int shadow, int cycle, int[] colours) {
		this.drawEffect(text, x - this.textWidth(text) / 2, y, color, shadow, colours, 0, 2, cycle, 256);
	}

	/** Like drawCenteredWave, the characters moving sideways too. */
	public void drawCenteredWave2(String text, int x, int y, int color, int shadow, int cycle, int[] colours) {
		this.drawEffect(text, x - this.textWidth(text) / 2, y, color, shadow, colours, 3, 3, cycle, 256);
	}

	/** Like drawCenteredWave, shaking hard at first and settling over the first elapsed cycles. */
	public void drawCenteredShake(String text, int x, int y, int color, int shadow, int cycle, int elapsed, int[] colours) {
		int amplitude = Math.max(0, 7 - elapsed);
		this.drawEffect(text, x - this.textWidth(text) / 2, y, color, shadow, colours, 0, amplitude, cycle * 8, 256);
	}

	/** Like drawString on font, character i in colours[i] when colours is given. */
	public static void drawText(StringHasher font, String text, int x, int y, int color, int shadow, int[] colours) {
		font.drawEffect(text, x, y, color, shadow, colours, 0, 0, 0, 256);
	}

	/**
	 * Splits text into lines at <br> tags and, where widths is given, before the word that would
	 * take line i past widths[i] (the last width for later lines). Returns the number of lines,
	 * which are written to lines.
	 */
	public static int splitLines(StringHasher font, String text, int[] widths, String[] lines) {
		if (text == null) {
			return 0;
		}
		text = OriginalTranslations.prepare(text);
		int count = 0;
		for (String paragraph : text.split("<br>", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ", -1)) {
				int limit = widths == null ? Integer.MAX_VALUE : widths[Math.min(count, widths.length - 1)];
				String joined = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && font.textWidth(joined) > limit) {
					lines[count++] = line.toString();
					line.setLength(0);
					line.append(word);
				} else {
					line.setLength(0);
					line.append(joined);
				}
			}
			lines[count++] = line.toString();
		}
		return count;
	}

	/** The number of lines text takes when split at width. */
	public int lineCount(String text, int width) {
		return splitLines(this, text, new int[] {width}, lineBuffer);
	}

	/** The width of the widest line of text split at width. */
	public int lineWidth(String text, int width) {
		int count = splitLines(this, text, new int[] {width}, lineBuffer);
		int widest = 0;
		for (int i = 0; i < count; ++i) {
			widest = Math.max(widest, this.textWidth(lineBuffer[i]));
		}
		return widest;
	}

	/**
	 * Draws the characters of range where its buffer laid them out, relative to (x, y), with a
	 * shadow unless shadow is -1, blended at alpha out of 256 (a negative alpha draws opaque).
	 */
	public void drawRange(TextRange range, int x, int y, int color, int shadow, int alpha) {
		for (int index = range.start * 1102890637; index < range.end * 277099519; ++index) {
			Cell cell = TextBuffer.cellOf(range.text, index, 1157310996);
			String c = String.valueOf(cell.ch);
			int cx = x + cell.x * -1333754181;
			int cy = y + cell.y * -861789389;
			this.drawEffect(c, cx, cy, color, shadow, null, 0, 0, 0, alpha < 0 ? 256 : alpha);
		}
	}

	/** Like drawWidgetText, opaque. */
	public void drawInBox(String text, int x, int y, int width, int height, int color, int shadowColor, int xAlignment, int yAlignment, int lineHeight) {
		this.drawWidgetText(text, x, y, width, height, color, shadowColor, 255, xAlignment, yAlignment, lineHeight);
	}

	public int getBaseline() {
		return this.ascent;
	}

	public int getTextWidth(String text) {
		return this.textWidth(text);
	}

	/**
	 * Draws text split into lines at width in the box (x, y, width, height): xAlignment 0, 1, 2
	 * puts each line left, centred or right, yAlignment 0, 1, 2 puts the lines, lineHeight apart
	 * (0 uses the ascent), at the top, middle or bottom. alpha is the opacity: 255 draws
	 * opaque, otherwise glyphs are blended at alpha + 1 out of 256.
	 */
	public void drawWidgetText(String text, int x, int y, int width, int height, int color, int shadowColor, int alpha, int xAlignment, int yAlignment, int lineHeight) {
		if (text == null) {
			return;
		}
		if (lineHeight == 0) {
			lineHeight = this.ascent;
		}
		String[] lines = new String[lineBuffer.length];
		int count = splitLines(this, text, new int[] {width}, lines);
		int baseline = y + this.ascent + (height - lineHeight * count) * yAlignment / 2;
		for (int i = 0; i < count; ++i, baseline += lineHeight) {
			int left = x + (width - this.textWidth(lines[i])) * xAlignment / 2;
			this.drawEffect(lines[i], left, baseline, color, shadowColor, null, 0, 0, 0, alpha + 1);
		}
	}

	/** Added to the point drawText is given (Renderable3.drawLabel sets it before each label). */
	int offsetX;
	int offsetY;

	void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	/** Draws text at (x, y) moved by the font's offset, white with a black shadow as the overhead names are. */
	static void drawText(StringHasher font, String text, int x, int y) {
		font.drawString(text, x + font.offsetX, y + font.offsetY, 16777215, 0);
	}
}
