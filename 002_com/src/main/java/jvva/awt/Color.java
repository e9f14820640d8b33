/*
 * Holds one color as a packed int whose alpha byte is always forced to 0xff, so getRGB returns
 * opaque ARGB; each component keeps only its low eight bits.
 */
package jvva.awt;

/**
 * Small immutable color wrapper storing packed opaque RGB values.
 */
public class Color {
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color black = BLACK;
	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color white = WHITE;

	private final int rgb;

	public Color(int red, int green, int blue) {
		rgb = 0xff000000
				| ((red & 255) << 16)
				| ((green & 255) << 8)
				| (blue & 255);
	}

	public Color(int rgb) {
		this.rgb = 0xff000000 | (rgb & 0x00ffffff);
	}

	public int getRGB() {
		return rgb;
	}
}
