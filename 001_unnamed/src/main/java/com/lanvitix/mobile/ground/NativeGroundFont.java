/*
 * Loads a bitmap font and measures and draws CP1252 text with per-pair kerning. read checks the
 * header and hands the metrics block to metrics, which fills the advances, the ascent and the kern
 * table, and then read loads the glyph bitmaps. width and drawCentered step through text the same
 * way, treating code 160 as a space.
 */
package com.lanvitix.mobile.ground;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Reader and renderer for the p12_full font resource. */
public final class NativeGroundFont {
	private static final Charset CP1252 = Charset.forName("windows-1252");
	private final int[] advance = new int[256], x = new int[256], y = new int[256], w = new int[256], h = new int[256];
	private final byte[][] bitmap = new byte[256][];
	/**
	 * Offsets are indexed first*256+second and stay zero when the metrics carry no contours.
	 */
	private final byte[] kern = new byte[65536];
	private int ascent;

	public static NativeGroundFont read(InputStream raw) throws IOException {
		if (raw == null) throw new IOException("Original p12_full font is missing");
		NativeGroundFont f = new NativeGroundFont(); DataInputStream in = new DataInputStream(raw);
		if (in.readInt() != 0x47534631) throw new IOException("Wrong Ground font format");
		int metrics = in.readInt(); if (metrics < 257 || metrics > 100000) throw new IOException("Invalid font metrics");
		byte[] m = new byte[metrics]; in.readFully(m); f.metrics(m);
		// Glyph width and height are capped at 128; a non-zero mask byte marks an inked pixel.
		for (int i = 0; i < 256; i++) { f.x[i] = in.readUnsignedShort(); f.y[i] = in.readUnsignedShort(); f.w[i] = in.readUnsignedShort(); f.h[i] = in.readUnsignedShort(); if (f.w[i] > 128 || f.h[i] > 128) throw new IOException("Invalid glyph dimensions"); in.readFully(f.bitmap[i] = new byte[f.w[i] * f.h[i]]); }
		if (in.read() != -1) throw new IOException("Trailing Ground font data"); return f;
	}

	private void metrics(byte[] d) throws IOException {
		for (int i = 0; i < 256; i++) advance[i] = d[i] & 255;
		// Exactly 257 bytes means the advances plus an ascent byte, with no kerning.
		if (d.length == 257) { ascent = d[256] & 255; return; }
		if (d.length < 768) throw new IOException("Truncated original font metrics");
		int[] hang = new int[256], drop = new int[256]; byte[][] top = new byte[256][], bottom = new byte[256][]; int p = 768;
		for (int i = 0; i < 256; i++) { hang[i] = d[i + 256] & 255; drop[i] = d[i + 512] & 255; }
		// The contours are delta coded as a running signed byte sum, with all top contours stored
		// before all bottom ones.
		for (int side = 0; side < 2; side++) for (int g = 0; g < 256; g++) { byte[] c = side == 0 ? (top[g] = new byte[hang[g]]) : (bottom[g] = new byte[hang[g]]); byte y = 0; for (int i = 0; i < c.length; i++, p++) { if (p >= d.length) throw new IOException("Truncated font contour"); y += d[p]; c[i] = y; } }
		if (p != d.length) throw new IOException("Trailing native font metrics"); ascent = hang[' '] + drop[' '];
		for (int a = 0; a < 256; a++) for (int b = 0; b < 256; b++) {
			// Pairs involving a space get no kerning. Across rows where both spans overlap, the
			// pair is pulled together by its smallest bottom-plus-top gap, which never exceeds the
			// smaller advance.
			if (a == 32 || a == 160 || b == 32 || b == 160) continue; int start = Math.max(drop[a], drop[b]), end = Math.min(drop[a] + hang[a], drop[b] + hang[b]), gap = Math.min(advance[a], advance[b]);
			for (int yy = start; yy < end; yy++) gap = Math.min(gap, bottom[a][yy - drop[a]] + top[b][yy - drop[b]]); kern[a * 256 + b] = (byte) -gap;
		}
	}

	public int width(String s) { byte[] bytes = s.getBytes(CP1252); int total = 0, prev = -1; for (byte ch : bytes) { int c = ch & 255; if (c == 160) c = 32; if (prev >= 0) total += kern[prev * 256 + c]; total += advance[c]; prev = c; } return total; }

	public void drawCentered(PixelSurface s, String text, int centreX, int bottom, int rgb) {
		int X = centreX - width(text) / 2; byte[] bytes = text.getBytes(CP1252); int prev = -1;
		// Each glyph is drawn in black one pixel right and down, then in rgb at its true position,
		// so the colour overwrites the shadow.
		for (byte raw : bytes) { int c = raw & 255; if (c == 160) c = 32; if (prev >= 0) X += kern[prev * 256 + c]; for (int row = 0; row < h[c]; row++) for (int col = 0; col < w[c]; col++) if (bitmap[c][row * w[c] + col] != 0) s.pixel(X + x[c] + col + 1, bottom - ascent + y[c] + row + 1, 0, 255); for (int row = 0; row < h[c]; row++) for (int col = 0; col < w[c]; col++) if (bitmap[c][row * w[c] + col] != 0) s.pixel(X + x[c] + col, bottom - ascent + y[c] + row, rgb, 255); X += advance[c]; prev = c; }
	}
}
