/*
 * Converts between 15-bit RGB colours, a 16-bit packed HSL code and 24-bit RGB, and maps
 * characters to Windows-1252 bytes. The static initialiser first fills hsvTable by running
 * encodeHsl15 on each of the 32768 RGB values. It then calls buildPaletteChecked, which fills
 * palette with an RGB colour for each of the 65536 packed codes. A colour can therefore go from
 * RGB to a packed code through hsvTable and back to RGB through palette. Every palette builder
 * writes only while palette is null, so whichever runs first decides its contents; the script and
 * byte helpers use neither table.
 */
package unnamed;

public class ColorTables {
    /**
     * Indexed by the packed code: hue in bits 10 to 15, saturation in bits 7 to 9, lightness in
     * bits 0 to 6; each entry is 0xRRGGBB. Stays null until a builder runs.
     */
    public static int[] palette = null;
	/**
	 * One per value of the 6-bit hue field that sits above HUE_SHIFT.
	 */
	public static final int HUE_COUNT = 64;
	static final int SATURATION_BITS = 7;
	/**
	 * Equals 7 << 7, selecting the 3-bit saturation field of a packed code.
	 */
	public static final int SATURATION_MASK = 896;
	static final int SATURATION_SHIFT = 7;
	public static final int HUE_SHIFT = 10;
	static final int RESERVED_VALUE = -2;
	/**
	 * Indexed by a 15-bit RGB colour (red in bits 10 to 14, green 5 to 9, blue 0 to 4); each entry
	 * is the packed HSL code from encodeHsl15.
	 */
	static int[] hsvTable = new int[0x8000];

	// Maps a character to its Windows-1252 byte, or '?' when it has none.
	public static byte charToCp1252(char c, byte dummy) {
		// ASCII and U+00A0 to U+00FF map to the same byte value, while the other Windows-1252
		// characters map to bytes 0x80 to 0x9F, returned as negative bytes (U+20AC gives -128,
		// that is 0x80). NUL, U+0080 to U+009F and anything unlisted fall through to 63, the code
		// of '?'. For any non-zero c, a dummy other than 1 reaches a check and throws
		// IllegalStateException, which the catch passes to ErrorWrapper.wrap and rethrows.
		try {
			if (c > '\0') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				if (c < '\u0080') {
					return (byte) c;
				}
				if (dummy != 1) {
					throw new IllegalStateException();
				}
			}
			if (c >= '\u00a0') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				if (c <= '\u00ff') {
					if (dummy != 1) {
						throw new IllegalStateException();
					}
					return (byte) c;
				}
			}
			if ('\u20ac' == c) {
				return -128;
			}
			if (c == '\u201a') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -126;
			}
			if ('\u0192' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -125;
			}
			if ('\u201e' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -124;
			}
			if ('\u2026' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -123;
			}
			if ('\u2020' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -122;
			}
			if ('\u2021' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -121;
			}
			if ('\u02c6' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -120;
			}
			if ('\u2030' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -119;
			}
			if (c == '\u0160') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -118;
			}
			if ('\u2039' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -117;
			}
			if (c == '\u0152') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -116;
			}
			if ('\u017d' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -114;
			}
			if ('\u2018' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -111;
			}
			if ('\u2019' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -110;
			}
			if (c == '\u201c') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -109;
			}
			if (c == '\u201d') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -108;
			}
			if (c == '\u2022') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -107;
			}
			if ('\u2013' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -106;
			}
			if (c == '\u2014') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -105;
			}
			if (c == '\u02dc') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -104;
			}
			if (c == '\u2122') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -103;
			}
			if (c == '\u0161') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -102;
			}
			if (c == '\u203a') {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -101;
			}
			if ('\u0153' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -100;
			}
			if ('\u017e' == c) {
				if (dummy != 1) {
					throw new IllegalStateException();
				}
				return -98;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ui.ap()");
		}
		// U+0178 is the last mapped character, giving byte 0x9F; every other character ends as
		// '?'.
		if (c == '\u0178') {
			return -97;
		}
		return 63;
	}

	/**
	 * Always throws, so the class is used only through its static members.
	 */
	ColorTables() throws Throwable {
		throw new Error();
	}

	/**
	 * Turns a 15-bit RGB colour into the 16-bit packed HSL code that indexes palette. Each 5-bit
	 * channel is scaled to 0..1, lightness is the mean of the largest and smallest channel, and
	 * hue is measured in sixths of the colour wheel. Only a sentinel of -1189022803 can make it
	 * throw; the static initialiser passes a different value.
	 */
	static final int encodeHsl15(int hsl24, int sentinel) {
		double redN = (0x1f & hsl24 >> 10) / 31.0D;
		double greenN = (0x1f & hsl24 >> 5) / 31.0D;
		double blueN = (hsl24 & 0x1f) / 31.0D;
		try {
			double min = redN;
			if (greenN < redN) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				min = greenN;
			}
			if (blueN < min) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				min = blueN;
			}
			double max = redN;
			if (greenN > redN) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				max = greenN;
			}
			if (blueN > max) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				max = blueN;
			}

			double lightness = (min + max) / 2.0D;
			double hue = 0.0D;
			double saturation = 0.0D;
			// Grey input, with all channels equal, keeps hue and saturation at 0, which also
			// avoids dividing by max - min = 0.
			if (min != max) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				if (lightness < 0.5D) {
					if (sentinel == -1189022803) {
						throw new IllegalStateException();
					}

					saturation = (max - min) / (min + max);
				}

				if (lightness >= 0.5D) {
					saturation = (max - min) / (2.0D - max - min);
				}
				// With red largest the hue lies in -1..1 and can be negative; green largest gives
				// 1..3 and blue largest 3..5.
				if (redN == max) {
					if (sentinel == -1189022803) {
						throw new IllegalStateException();
					}

					hue = (greenN - blueN) / (max - min);
				} else if (max == greenN) {
					hue = (blueN - redN) / (max - min) + 2.0D;
				} else if (blueN == max) {
					if (sentinel == -1189022803) {
						throw new IllegalStateException();
					}

					hue = (redN - greenN) / (max - min) + 4.0D;
				}
			}
			// Scales hue so a full turn is 256; the mask wraps negatives, e.g. red 31, green 0,
			// blue 15 gives hue -0.4839, which scales to -20.65, truncates to -20 and masks to
			// 236.
			int hashedHue = ((int) (hue * 256.0D / 6.0D)) & 0xff;
			int hashedSaturation = (int) (saturation * 256.0D);
			if (hashedSaturation < 0) {
				hashedSaturation = 0;
			} else if (hashedSaturation > 255) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				hashedSaturation = 255;
			}
			// Each threshold passed halves saturation again with flooring, so very light colours
			// keep little of it: lightness 0.96 passes four and divides by 16.
			if (lightness > 0.7D) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				hashedSaturation = (int) Math.floor(hashedSaturation / 2.0D);
			}
			if (lightness > 0.75D) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				hashedSaturation = (int) Math.floor(hashedSaturation / 2.0D);
			}
			if (lightness > 0.85D) {
				hashedSaturation = (int) Math.floor(hashedSaturation / 2.0D);
			}
			if (lightness > 0.95D) {
				hashedSaturation = (int) Math.floor(hashedSaturation / 2.0D);
			}
			// Clamping keeps lightness * 128 at 127 or below so it fits the 7-bit field; white
			// (0x7FFF) has lightness 1 and gives 127.
			if (lightness > 0.995D) {
				if (sentinel == -1189022803) {
					throw new IllegalStateException();
				}

				lightness = 0.995D;
			}

			int hashedSaturationLightness = hashedSaturation / 32;
			int hashedLightness = (int) (lightness * 128.0D);
			// hashedHue / 4 gives the 6-bit hue, * 8 leaves room for the 3-bit saturation (0..7),
			// and << 7 puts both above lightness. Example: pure red 0x7C00 has hue 0, saturation
			// clamped to 255 (giving 7) and lightness 0.5 (giving 64), so the result is (7 << 7) +
			// 64 = 960.
			return ((hashedHue / 4 * 8 + hashedSaturationLightness) << 7) + hashedLightness;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ui.ap()");
		}
	}

	/**
	 * Repeats the steps of encodeHsl15 without sentinel checks, keeping saturation as a double.
	 * Every term is non-negative, so the truncating cast at the end gives the same whole number as
	 * encodeHsl15's integer division: 200.7 / 32 truncates to 6, as 200 / 32 does.
	 */
	static final int packHslHueMask(int hsl24) {
		double redN = (0x1f & hsl24 >> 10) / 31.0D;
		double greenN = (0x1f & hsl24 >> 5) / 31.0D;
		double blueN = (hsl24 & 0x1f) / 31.0D;
		double min = redN;
		if (greenN < redN) {
			min = greenN;
		}
		if (blueN < min) {
			min = blueN;
		}
		double max = redN;
		if (greenN > redN) {
			max = greenN;
		}
		if (blueN > max) {
			max = blueN;
		}
		double lightness = (min + max) / 2.0D;
		double hue = 0.0D;
		double saturation = 0.0D;
		if (min != max) {
			if (lightness < 0.5D) {
				saturation = (max - min) / (min + max);
			}
			if (lightness >= 0.5D) {
				saturation = (max - min) / (2.0D - max - min);
			}
			if (redN == max) {
				hue = (greenN - blueN) / (max - min);
			} else if (max == greenN) {
				hue = (blueN - redN) / (max - min) + 2.0D;
			} else if (blueN == max) {
				hue = (redN - greenN) / (max - min) + 4.0D;
			}
		}
		int hashedHue = (int) ((hue * 256.0D / 6.0D)) & 0xff;
		double hashedSaturation = saturation * 256.0D;
		if (hashedSaturation < 0) {
			hashedSaturation = 0;
		} else if (hashedSaturation > 255) {
			hashedSaturation = 255;
		}
		if (lightness > 0.7D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.75D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.85D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.95D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.995D) {
			lightness = 0.995D;
		}

		double hashedSaturationLightness = hashedSaturation / 32.0D;
		int hashedLightness = (int) (lightness * 128.0D);
		return ((int) (hashedSaturationLightness + hashedHue / 4 * 8) << 7) + hashedLightness;
	}

	/**
	 * Same computation as packHslHueMask step for step, so both return the same code for any
	 * input.
	 */
	static final int packHslLightMask(int hsl24) {
		double redN = (0x1f & hsl24 >> 10) / 31.0D;
		double greenN = (0x1f & hsl24 >> 5) / 31.0D;
		double blueN = (hsl24 & 0x1f) / 31.0D;
		double min = redN;
		if (greenN < redN) {
			min = greenN;
		}
		if (blueN < min) {
			min = blueN;
		}
		double max = redN;
		if (greenN > redN) {
			max = greenN;
		}
		if (blueN > max) {
			max = blueN;
		}
		double lightness = (min + max) / 2.0D;
		double hue = 0.0D;
		double saturation = 0.0D;
		if (min != max) {
			if (lightness < 0.5D) {
				saturation = (max - min) / (min + max);
			}
			if (lightness >= 0.5D) {
				saturation = (max - min) / (2.0D - max - min);
			}
			if (redN == max) {
				hue = (greenN - blueN) / (max - min);
			} else if (max == greenN) {
				hue = (blueN - redN) / (max - min) + 2.0D;
			} else if (blueN == max) {
				hue = (redN - greenN) / (max - min) + 4.0D;
			}
		}
		int hashedHue = (int) ((hue * 256.0D / 6.0D)) & 0xff;
		double hashedSaturation = saturation * 256.0D;
		if (hashedSaturation < 0) {
			hashedSaturation = 0;
		} else if (hashedSaturation > 255) {
			hashedSaturation = 255;
		}
		if (lightness > 0.7D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.75D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.85D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.95D) {
			hashedSaturation = Math.floor(hashedSaturation / 2.0D);
		}
		if (lightness > 0.995D) {
			lightness = 0.995D;
		}

		double hashedSaturationLightness = hashedSaturation / 32.0D;
		int hashedLightness = (int) (lightness * 128.0D);
		return ((int) (hashedSaturationLightness + hashedHue / 4 * 8) << 7) + hashedLightness;
	}

	// Fills the palette with the RGB colour of every packed HSL value.
	static void buildPalette() {
		// Runs only while palette is null, so a second call, or a call after any other builder,
		// leaves the table as it is.
		if (palette == null) {
			palette = new int[65536];
			for (int i = 0; i < 65536; i++) {
				// Each field is decoded to the middle of its bucket: hue adds 1/128 (half of 1/64)
				// and saturation 1/16 (half of 1/8), so saturation is never below 0.0625.
				double hue = (i >> 10 & 0x3f) / 64.0 + 0.0078125;
				double saturation = (i >> 7 & 7) / 8.0 + 0.0625;
				// starts as the lightness and ends as the red channel
				double red = (i & 0x7f) / 128.0;
				// starts as the upper bound and ends as the blue channel
				double blue;
				double green;
				if (0.0 != saturation) {
					// blue first holds the upper bound q of the HSL-to-RGB conversion, l(1 + s) or
					// l + s - l*s, and lower is p = 2l - q. With lightness at most 127/128 and
					// saturation at most 15/16, q stays below 1 and p at or above 0. Every channel
					// therefore lies in 0..1, and its scaled value later fits in 0..255.
					if (red < 0.5) {
						blue = (saturation + 1.0) * red;
					} else {
						blue = red + saturation - saturation * red;
					}
					double lower = red * 2.0 - blue;
					// Red and blue use the hue shifted by plus and minus a third, wrapped back
					// into 0..1; green uses the hue itself.
					double hueRed = hue + 0.3333333333333333;
					if (hueRed > 1.0) {
						hueRed -= 1.0;
					}
					double hueBlue = hue - 0.3333333333333333;
					if (hueBlue < 0.0) {
						hueBlue += 1.0;
					}
					// Piecewise over the shifted hue: it ramps up from p over the first sixth,
					// stays at q until one half, ramps down until two thirds, and is p after that.
					red = hueRed * 6.0 < 1.0 ? lower + hueRed * ((blue - lower) * 6.0)
							: hueRed * 2.0 < 1.0 ? blue
							: hueRed * 3.0 < 2.0 ? lower + (blue - lower) * (0.6666666666666666 - hueRed) * 6.0 : lower;
					green = hue * 6.0 < 1.0 ? (blue - lower) * 6.0 * hue + lower
							: hue * 2.0 < 1.0 ? blue : hue * 3.0 < 2.0 ? (0.6666666666666666 - hue) * (blue - lower) * 6.0 + lower : lower;
					// Blue is reassigned only outside the q segment. For a shifted hue in [1/6,
					// 1/2) it keeps the upper bound it already holds, which is why q was stored in
					// blue.
					if (hueBlue * 6.0 < 1.0) {
						lower += hueBlue * ((blue - lower) * 6.0);
						blue = lower;
					} else if (!(hueBlue * 2.0 < 1.0)) {
						if (3.0 * hueBlue < 2.0) {
							lower += (0.6666666666666666 - hueBlue) * (blue - lower) * 6.0;
						}
						blue = lower;
					}
				} else {
					green = red;
					blue = green;
				}
				// Raises each channel to just under 0.95, which lifts values between 0 and 1, then
				// scales it by 256 and truncates. Example: index 960 decodes to hue 1/128,
				// saturation 0.9375 and lightness 0.5, so q = 0.96875 and p = 0.03125. Before this
				// step red is q, green about 0.075 and blue p.
				double redGamma = Math.pow(red, 0.949999988079071);
				double greenGamma = Math.pow(green, 0.949999988079071);
				int rgb = (int) (Math.pow(blue, 0.949999988079071) * 256.0)
						+ (((int) (greenGamma * 256.0) << 8) + ((int) (redGamma * 256.0) << 16));
				// The mask keeps the result to 24 bits of 0xRRGGBB.
				palette[i] = rgb & 0xffffff;
			}
		}
	}

	/**
	 * Fills palette exactly as buildPalette does, and likewise only when palette is null.
	 */
	static void createPalette() {
		if (palette == null) {
			palette = new int[65536];
			for (int i = 0; i < 65536; i++) {
				double hue = (i >> 10 & 0x3f) / 64.0 + 0.0078125;
				double saturation = (i >> 7 & 7) / 8.0 + 0.0625;
				double red = (i & 0x7f) / 128.0;
				double blue;
				double green;
				if (0.0 != saturation) {
					if (red < 0.5) {
						blue = (saturation + 1.0) * red;
					} else {
						blue = red + saturation - saturation * red;
					}
					double lower = red * 2.0 - blue;
					double hueRed = hue + 0.3333333333333333;
					if (hueRed > 1.0) {
						hueRed -= 1.0;
					}
					double hueBlue = hue - 0.3333333333333333;
					if (hueBlue < 0.0) {
						hueBlue += 1.0;
					}
					red = hueRed * 6.0 < 1.0 ? lower + hueRed * ((blue - lower) * 6.0)
							: hueRed * 2.0 < 1.0 ? blue
							: hueRed * 3.0 < 2.0 ? lower + (blue - lower) * (0.6666666666666666 - hueRed) * 6.0 : lower;
					green = hue * 6.0 < 1.0 ? (blue - lower) * 6.0 * hue + lower
							: hue * 2.0 < 1.0 ? blue : hue * 3.0 < 2.0 ? (0.6666666666666666 - hue) * (blue - lower) * 6.0 + lower : lower;
					if (hueBlue * 6.0 < 1.0) {
						lower += hueBlue * ((blue - lower) * 6.0);
						blue = lower;
					} else if (!(hueBlue * 2.0 < 1.0)) {
						if (3.0 * hueBlue < 2.0) {
							lower += (0.6666666666666666 - hueBlue) * (blue - lower) * 6.0;
						}
						blue = lower;
					}
				} else {
					green = red;
					blue = green;
				}
				double redGamma = Math.pow(red, 0.949999988079071);
				double greenGamma = Math.pow(green, 0.949999988079071);
				int rgb = (int) (Math.pow(blue, 0.949999988079071) * 256.0)
						+ (((int) (greenGamma * 256.0) << 8) + ((int) (redGamma * 256.0) << 16));
				palette[i] = rgb & 0xffffff;
			}
		}
	}

	/**
	 * Allocates a palette of zeros without filling it; because every builder skips a non-null
	 * palette, calling this first leaves all entries 0.
	 */
	static void allocatePalette() {
		if (palette != null) {
			return;
		}
		palette = new int[65536];
	}

	/**
	 * Same conversion as buildPalette, written as if/else chains, plus dummy checks; the static
	 * initialiser passes 23. A dummy of 1 or less throws when palette already exists. With palette
	 * still null, the same dummy allocates it and returns in the first iteration, leaving every
	 * entry 0. Thrown errors go through ErrorWrapper.wrap.
	 */
	static void buildPaletteChecked(byte dummy) {
		try {
			if (palette != null) {
				if (dummy <= 1) {
					throw new IllegalStateException();
				}
			} else {
				palette = new int[65536];
				for (int i = 0; i < 65536; i++) {
					double hue = (i >> 10 & 0x3f) / 64.0 + 0.0078125;
					double saturation = (i >> 7 & 7) / 8.0 + 0.0625;
					double red = (i & 0x7f) / 128.0;
					double blue;
					double green;
					if (0.0 != saturation) {
						if (dummy <= 1) {
							return;
						}
						if (red < 0.5) {
							if (dummy <= 1) {
								throw new IllegalStateException();
							}
							blue = (saturation + 1.0) * red;
						} else {
							blue = red + saturation - saturation * red;
						}
						double lower = red * 2.0 - blue;
						double hueRed = hue + 0.3333333333333333;
						if (hueRed > 1.0) {
							if (dummy <= 1) {
								throw new IllegalStateException();
							}
							hueRed -= 1.0;
						}
						double hueBlue = hue - 0.3333333333333333;
						if (hueBlue < 0.0) {
							if (dummy <= 1) {
								throw new IllegalStateException();
							}
							hueBlue += 1.0;
						}
						if (hueRed * 6.0 < 1.0) {
							if (dummy <= 1) {
								return;
							}
							red = lower + hueRed * ((blue - lower) * 6.0);
						} else if (hueRed * 2.0 < 1.0) {
							red = blue;
						} else if (hueRed * 3.0 < 2.0) {
							if (dummy <= 1) {
								throw new IllegalStateException();
							}
							red = lower + (blue - lower) * (0.6666666666666666 - hueRed) * 6.0;
						} else {
							red = lower;
						}
						if (hue * 6.0 < 1.0) {
							green = (blue - lower) * 6.0 * hue + lower;
						} else if (hue * 2.0 < 1.0) {
							if (dummy <= 1) {
								return;
							}
							green = blue;
						} else if (hue * 3.0 < 2.0) {
							if (dummy <= 1) {
								throw new IllegalStateException();
							}
							green = (0.6666666666666666 - hue) * (blue - lower) * 6.0 + lower;
						} else {
							green = lower;
						}
						if (hueBlue * 6.0 < 1.0) {
							if (dummy <= 1) {
								throw new IllegalStateException();
							}
							lower += hueBlue * ((blue - lower) * 6.0);
							blue = lower;
						} else if (hueBlue * 2.0 < 1.0) {
							if (dummy <= 1) {
								throw new IllegalStateException();
							}
						} else {
							if (3.0 * hueBlue < 2.0) {
								if (dummy <= 1) {
									throw new IllegalStateException();
								}
								lower += (0.6666666666666666 - hueBlue) * (blue - lower) * 6.0;
							}
							blue = lower;
						}
					} else {
						green = red;
						blue = green;
					}
					double redGamma = Math.pow(red, 0.949999988079071);
					double greenGamma = Math.pow(green, 0.949999988079071);
					int rgb = (int) (Math.pow(blue, 0.949999988079071) * 256.0)
							+ (((int) (greenGamma * 256.0) << 8) + ((int) (redGamma * 256.0) << 16));
					palette[i] = rgb & 0xffffff;
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ui.aj()");
		}
	}

	/**
	 * Identical to buildPalette and createPalette; whichever of them runs first with palette null
	 * fills it.
	 */
	static void initPalette() {
		if (palette == null) {
			palette = new int[65536];
			for (int i = 0; i < 65536; i++) {
				double hue = (i >> 10 & 0x3f) / 64.0 + 0.0078125;
				double saturation = (i >> 7 & 7) / 8.0 + 0.0625;
				double red = (i & 0x7f) / 128.0;
				double blue;
				double green;
				if (0.0 != saturation) {
					if (red < 0.5) {
						blue = (saturation + 1.0) * red;
					} else {
						blue = red + saturation - saturation * red;
					}
					double lower = red * 2.0 - blue;
					double hueRed = hue + 0.3333333333333333;
					if (hueRed > 1.0) {
						hueRed -= 1.0;
					}
					double hueBlue = hue - 0.3333333333333333;
					if (hueBlue < 0.0) {
						hueBlue += 1.0;
					}
					red = hueRed * 6.0 < 1.0 ? lower + hueRed * ((blue - lower) * 6.0)
							: hueRed * 2.0 < 1.0 ? blue
							: hueRed * 3.0 < 2.0 ? lower + (blue - lower) * (0.6666666666666666 - hueRed) * 6.0 : lower;
					green = hue * 6.0 < 1.0 ? (blue - lower) * 6.0 * hue + lower
							: hue * 2.0 < 1.0 ? blue : hue * 3.0 < 2.0 ? (0.6666666666666666 - hue) * (blue - lower) * 6.0 + lower : lower;
					if (hueBlue * 6.0 < 1.0) {
						lower += hueBlue * ((blue - lower) * 6.0);
						blue = lower;
					} else if (!(hueBlue * 2.0 < 1.0)) {
						if (3.0 * hueBlue < 2.0) {
							lower += (0.6666666666666666 - hueBlue) * (blue - lower) * 6.0;
						}
						blue = lower;
					}
				} else {
					green = red;
					blue = green;
				}
				double redGamma = Math.pow(red, 0.949999988079071);
				double greenGamma = Math.pow(green, 0.949999988079071);
				int rgb = (int) (Math.pow(blue, 0.949999988079071) * 256.0)
						+ (((int) (greenGamma * 256.0) << 8) + ((int) (redGamma * 256.0) << 16));
				palette[i] = rgb & 0xffffff;
			}
		}
	}

	/**
	 * Hands text to label through assignUsername, then sets rememberedUsername so that field holds
	 * text after the call. RenderCache.submitTask runs even when label is null.
	 */
	public static void setText(UserSettings label, String text) {
		if (label != null) {
			label.assignUsername(text, (byte) 0);
			label.rememberedUsername = text;
		}
		RenderCache.submitTask(-1918679423);
	}

	/**
	 * Handles script opcodes 2800 to 2802 for a ComponentDef fetched through
	 * UserSettings.fontSprite, using an id read from ScriptStack.intStack. Returns 1 when it
	 * handled the opcode and 2 otherwise. The id is read before the opcode is tested, so
	 * intStackSize has already changed when it returns 2. A dummy of 3 makes each handled opcode
	 * throw, and any RuntimeException is rewrapped.
	 */
	static int runDefinitionOp(int opcode, ScriptDefinition frame, boolean flag, byte dummy) {
		try {
			ComponentDef definition = UserSettings.fontSprite.getModel(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) 33);
			if (2800 == opcode) {
				if (dummy == 3) {
					throw new IllegalStateException();
				}
				// Stores the value from Projection2.computeEntityFlags, passed through
				// ParamMapUtils.extractSlot, into ScriptStack.intStack.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ParamMapUtils.extractSlot(Projection2.computeEntityFlags(definition, 1213224984), 2117634673);
				return 1;
			}
			if (2801 == opcode) {
				if (dummy == 3) {
					throw new IllegalStateException();
				}
				// The script's index starts at 1, so 1 selects actions[0]. When actions is
				// non-null, a script value of 0 gives index -1 and the array access throws, which
				// ends up wrapped.
				int actionIndex = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] - 1;
				if (definition.actions != null) {
					if (dummy == 3) {
						throw new IllegalStateException();
					}
					if (actionIndex < definition.actions.length) {
						if (dummy == 3) {
							throw new IllegalStateException();
						}
						if (definition.actions[actionIndex] != null) {
							ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = definition.actions[actionIndex];
							return 1;
						}
						if (dummy == 3) {
							throw new IllegalStateException();
						}
					}
				}
				// Missing actions, an index past the end or a null entry all push an empty string,
				// so the script always receives one string.
				ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
				return 1;
			}
			if (2802 == opcode) {
				if (dummy == 3) {
					throw new IllegalStateException();
				}
				// A null name is pushed as an empty string.
				if (definition.name == null) {
					if (dummy == 3) {
						throw new IllegalStateException();
					}
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
				} else {
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = definition.name;
				}
				return 1;
			}
			return 2;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ui.bi()");
		}
	}

	/**
	 * Returns 255 minus the low byte, so the result is in 0..255; e.g. 0x1234 has low byte 52 and
	 * gives 203.
	 */
	public static int invertByte(int i) {
		return 255 - (i & 0xff);
	}

	/**
	 * Same result as invertByte.
	 */
	public static int complementByte(int i) {
		return 255 - (i & 0xff);
	}

	/**
	 * Same result as invertByte.
	 */
	public static int invertChannel(int i, int dummy) {
		return 255 - (i & 0xff);
	}

	/**
	 * Subtracts only the bits of i kept by the mask from a fixed constant; the masked part is
	 * never negative, so the result never exceeds 999610465.
	 */
	public static int offsetMasked(int i) {
		return 999610465 - (i & 0x2e2a17a);
	}

	/**
	 * Same result as invertByte.
	 */
	public static int flipByte(int i) {
		return 255 - (i & 0xff);
	}

	static {
		// Builds hsvTable before the palette. The sentinel -1714876812 differs from the one
		// encodeHsl15 rejects, so none of the 32768 conversions throws.
		for (int i = 0; i < 32768; i++) {
			hsvTable[i] = encodeHsl15(i, -1714876812);
		}
		// 23 is above 1, so a palette that is still null here gets fully filled.
		buildPaletteChecked((byte) 23);
	}
}
