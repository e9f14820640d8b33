/*
 * Loads tile overlay definitions from an archive, decodes their opcode stream into colour, texture
 * and flag fields, turns the stored colours into hue, saturation and lightness on a 0..255 scale,
 * and uses those definitions while building a region's terrain. Lookups go through a shared LRU
 * cache: a miss reads the bytes, runs decode, then postDecode, and stores the result, so a
 * returned Overlay already has its HSL fields filled. applyRegionShading reads shared SceneTerrain
 * arrays for one WorldViewImpl, computes corner shading and window-averaged underlay colours,
 * pushes tiles into the scene and then merges flagged tiles into occluders. The colour fields are
 * read and written through fixed int multipliers, so new code has to use the same expressions as
 * the existing accessors.
 */
package unnamed;

public class Overlay extends LinkedNode {
	/**
	 * Source of definition bytes for the lookup methods; it has to be set through setArchive
	 * before the first cache miss, because a miss passes it straight to Archive.getFile.
	 */
	static Archive archive;
	public static final int SIZE = 40;
	/**
	 * Shared by all four lookup methods and emptied by both clear methods; keys are the overlay id
	 * widened to long.
	 */
	static LruCache cache = new LruCache(64);
	public int hue;
	public int secondaryHue;
	public int lightness;
	public int saturation;
	public int secondaryLightness;
	public int secondarySaturation;
	/**
	 * Primary colour, read back as a packed 0xRRGGBB value; opcode 1 sets it and postDecode
	 * converts it into hue, saturation and lightness.
	 */
	public int rgb = 0;
	/**
	 * Texture index as read through getTextureId; opcode 2 sets it from one unsigned byte, and
	 * applyRegionShading treats a non-negative read value as a textured overlay and then ignores
	 * the flat colour.
	 */
	public int textureId = 1299705687;
	/**
	 * Cleared by opcode 5; when it is false, applyRegionShading does not flag an upper-plane tile
	 * with this overlay for the merged floor pass.
	 */
	public boolean hideUnderlay = true;
	/**
	 * Secondary colour; a read value of -1 means none, which makes postDecode leave the secondary
	 * HSL fields alone and makes applyRegionShading keep the primary colour for the minimap.
	 */
	public int secondaryRgb = -486928765;

	Overlay() {
	}

	public static void setArchive(Archive archive) {
		Overlay.archive = archive;
	}

	/**
	 * Returns the cached definition or builds one. A null byte array still yields a default
	 * Overlay that is converted and cached, so this never returns null, and an id that is absent
	 * from the archive is not looked up again until the cache evicts it or is cleared.
	 */
	public static Overlay getOverlay(int id) {
		Overlay overlay = (Overlay) LruCache.get(cache, (long) id);
		if (overlay != null) {
			return overlay;
		} else {
			byte[] data = Archive.getFile(archive, 4, id, -138984167);
			overlay = new Overlay();
			if (data != null) {
				overlay.decode(new PacketBuffer2(data), id, -2131371087);
			}

			// postDecode runs on every new instance, even one without data, with an argument below
			// -2009734581 so the secondary-colour branch is not cut short.
			overlay.postDecode(-2125495661);
			cache.put(overlay, (long) id);
			return overlay;
		}
	}

	/**
	 * Same lookup as getOverlay; only the argument handed to postDecode differs, and it too is
	 * below the bound postDecode tests.
	 */
	public static Overlay getOverlayFor(int id) {
		Overlay overlay = (Overlay) LruCache.get(cache, (long) id);
		if (overlay != null) {
			return overlay;
		} else {
			byte[] data = Archive.getFile(archive, 4, id, -138984167);
			overlay = new Overlay();
			if (data != null) {
				overlay.decode(new PacketBuffer2(data), id, -2131371087);
			}

			overlay.postDecode(-2047931572);
			cache.put(overlay, (long) id);
			return overlay;
		}
	}

	/**
	 * Same lookup again, with yet another postDecode argument below that bound.
	 */
	public static Overlay getOverlayById(int id) {
		Overlay overlay = (Overlay) LruCache.get(cache, (long) id);
		if (overlay != null) {
			return overlay;
		} else {
			byte[] data = Archive.getFile(archive, 4, id, -138984167);
			overlay = new Overlay();
			if (data != null) {
				overlay.decode(new PacketBuffer2(data), id, -2131371087);
			}

			overlay.postDecode(-2022449053);
			cache.put(overlay, (long) id);
			return overlay;
		}
	}

	/**
	 * Same lookup again; the postDecode argument is also below -2009734581.
	 */
	public static Overlay getOverlayOf(int id) {
		Overlay overlay = (Overlay) LruCache.get(cache, (long) id);
		if (overlay != null) {
			return overlay;
		} else {
			byte[] data = Archive.getFile(archive, 4, id, -138984167);
			overlay = new Overlay();
			if (data != null) {
				overlay.decode(new PacketBuffer2(data), id, -2131371087);
			}

			overlay.postDecode(-2131255947);
			cache.put(overlay, (long) id);
			return overlay;
		}
	}

	/**
	 * Drops every cached definition, so the next lookup of any id reads and decodes it from
	 * archive again.
	 */
	public static void clearCache() {
		cache.clear();
	}

	/**
	 * Does exactly what clearCache does.
	 */
	public static void clearCacheAgain() {
		cache.clear();
	}

	/**
	 * Recomputes the HSL fields. The secondary colour is converted first and the result copied
	 * into the secondary fields, because rgbToHsl writes into hue, saturation and lightness;
	 * converting the primary colour last leaves those three holding the primary values.
	 */
	void refreshHsl() {
		if (-1 != 621989845 * this.secondaryRgb) {
			this.rgbToHsl(this.secondaryRgb * 621989845, (byte) 10);
			this.secondaryHue = this.hue * -1185653805;
			this.secondarySaturation = this.saturation * -1692353197;
			this.secondaryLightness = this.lightness * -307018009;
		}

		this.rgbToHsl(this.rgb * -1763761349, (byte) 12);
	}

	/**
	 * Same ordering as refreshHsl, and any RuntimeException is rethrown through ErrorWrapper.wrap.
	 * A check of -2009734581 or more makes it return before either conversion when a secondary
	 * colour exists, which leaves all HSL fields unset; every caller in this class passes a
	 * smaller value.
	 */
	void postDecode(int check) {
		try {
			if (-1 != this.secondaryRgb * 621989845) {
				if (check >= -2009734581) {
					return;
				}

				this.rgbToHsl(this.secondaryRgb * 621989845, (byte) 22);
				this.secondaryHue = this.hue * -1185653805;
				this.secondarySaturation = this.saturation * -1692353197;
				this.secondaryLightness = this.lightness * -307018009;
			}

			this.rgbToHsl(this.rgb * -1763761349, (byte) -3);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "if.ai()");
		}
	}

	/**
	 * Same steps as refreshHsl; only the marker bytes passed to rgbToHsl differ, and none of them
	 * is 21.
	 */
	void refreshHslMasked() {
		if (-1 != this.secondaryRgb * 621989845) {
			this.rgbToHsl(this.secondaryRgb * 621989845, (byte) 48);
			this.secondaryHue = this.hue * -1185653805;
			this.secondarySaturation = this.saturation * -1692353197;
			this.secondaryLightness = this.lightness * -307018009;
		}

		this.rgbToHsl(this.rgb * -1763761349, (byte) -28);
	}

	/**
	 * Follows the secondary-then-primary order of refreshHsl, but the test, the colour reads and
	 * the hue write use other multipliers, so its results need not match those of postDecode.
	 */
	void refreshHslScaled() {
		if (-1 != 1321544720 * this.secondaryRgb) {
			this.rgbToHsl(this.secondaryRgb * 637310795, (byte) -85);
			this.secondaryHue = this.hue * 654446393;
			this.secondarySaturation = this.saturation * -1692353197;
			this.secondaryLightness = this.lightness * -307018009;
		}

		this.rgbToHsl(this.rgb * -1763761349, (byte) -90);
	}

	/**
	 * Same shape as refreshHslScaled, with its own multipliers on the secondary read, the
	 * lightness write and the primary read.
	 */
	void refreshHslShifted() {
		if (-1 != 621989845 * this.secondaryRgb) {
			this.rgbToHsl(this.secondaryRgb * -669265458, (byte) -65);
			this.secondaryHue = this.hue * -1185653805;
			this.secondarySaturation = this.saturation * -1692353197;
			this.secondaryLightness = this.lightness * 1585473019;
		}

		this.rgbToHsl(this.rgb * 1618993016, (byte) -3);
	}

	/**
	 * Same shape again, with different multipliers on the secondary read and on the hue and
	 * lightness writes.
	 */
	void refreshHslBiased() {
		if (-1 != 621989845 * this.secondaryRgb) {
			this.rgbToHsl(this.secondaryRgb * -55895629, (byte) 15);
			this.secondaryHue = this.hue * -12361360;
			this.secondarySaturation = this.saturation * -1692353197;
			this.secondaryLightness = this.lightness * -515317429;
		}

		this.rgbToHsl(this.rgb * -1763761349, (byte) 46);
	}

	/**
	 * Reads opcodes until a 0 byte and hands each one to decodeOpcodeChecked. At the terminator it
	 * throws IllegalStateException unless check is -2131371087, the value passed by getOverlay and
	 * by decodeFrom; any RuntimeException from the reads is rethrown through ErrorWrapper.wrap.
	 */
	void decode(PacketBuffer2 buffer, int id, int check) {
		try {
			while (true) {
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -27);
				if (opcode == 0) {
					if (check != -2131371087) {
						throw new IllegalStateException();
					}

					return;
				}

				// The fixed value here is above 25401567, so decodeOpcodeChecked applies opcodes
				// 2, 5, 7, 8 and 9 instead of skipping or throwing.
				this.decodeOpcodeChecked(buffer, opcode, id, 891623949);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "if.al()");
		}
	}

	/**
	 * Same opcode loop as decode, but without the terminator check or the error wrapping; the
	 * value it passes to decodeOpcodeChecked is above 25401567.
	 */
	void readOpcodesA(PacketBuffer2 buffer, int id) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -5);

			if (opcode == 0) {
				break;
			} else {
				this.decodeOpcodeChecked(buffer, opcode, id, 732213710);
			}
		}
	}

	/**
	 * Same loop as readOpcodesA, with a different value above 25401567.
	 */
	void readOpcodesB(PacketBuffer2 buffer, int id) {
		int opcode;

		while (true) {
			opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 58);

			if (opcode == 0) {
				break;
			} else {
				this.decodeOpcodeChecked(buffer, opcode, id, 897352350);
			}
		}
	}

	/**
	 * Same loop again; its value is above 25401567 as well.
	 */
	void readOpcodesC(PacketBuffer2 buffer, int id) {
		int opcode;

		while (true) {
			opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 75);

			if (opcode == 0) {
				break;
			} else {
				this.decodeOpcodeChecked(buffer, opcode, id, 59361780);
			}
		}
	}

	/**
	 * Same loop again; its value is also above 25401567.
	 */
	void readOpcodesD(PacketBuffer2 buffer, int id) {
		int opcode;

		while (true) {
			opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -70);

			if (opcode == 0) {
				break;
			} else {
				this.decodeOpcodeChecked(buffer, opcode, id, 1995522668);
			}
		}
	}

	/**
	 * Opcode layout: 1 reads a three-byte colour, 2 reads one texture byte, 5 clears hideUnderlay,
	 * 7 reads a three-byte secondary colour, 8 carries no data, and 9 reads one byte that is
	 * dropped. Any other opcode consumes no bytes, so its data would be read as the next opcode.
	 */
	void decodeOpcode(PacketBuffer2 buffer, int opcode, int id) {
		if (opcode == 1) {
			rgb = buffer.readMedium((byte) 87) * 424259416;
		} else if (opcode == 2) {
			this.textureId = PacketBuffer2.readUnsignedByte(buffer, (byte) -15) * 492022181;
		} else if (5 == opcode) {
			this.hideUnderlay = false;
		} else if (7 == opcode) {
			secondaryRgb = buffer.readMedium((byte) 34) * 486928765;
		} else if (8 != opcode) {
			if (opcode == 9) {
				PacketBuffer2.readUnsignedByte(buffer, (byte) -42);
			}

		}
	}

	/**
	 * Handles one opcode with the layout described for decodeOpcode. With check at or below
	 * 25401567, opcodes 2 and 7 skip their read, so their bytes are then taken as opcodes, and
	 * opcodes 5, 8 and 9 throw; opcode 1 is applied whatever check is.
	 */
	void decodeOpcodeChecked(PacketBuffer2 buffer, int opcode, int id, int check) {
		try {
			if (opcode == 1) {
				rgb = buffer.readMedium((byte) 57) * 916307443;
			} else if (opcode == 2) {
				if (check > 25401567) {
					textureId = PacketBuffer2.readUnsignedByte(buffer, (byte) 32) * -1299705687;
				}
			} else if (5 == opcode) {
				if (check <= 25401567) {
					throw new IllegalStateException();
				}

				hideUnderlay = false;
			} else if (7 == opcode) {
				if (check > 25401567) {
					secondaryRgb = buffer.readMedium((byte) 81) * 486928765;
				}
			} else if (8 == opcode) {
				if (check <= 25401567) {
					throw new IllegalStateException();
				}
			} else if (opcode == 9) {
				if (check <= 25401567) {
					throw new IllegalStateException();
				}

				// The byte of opcode 9 is read so that the stream stays aligned; its value is not
				// stored.
				PacketBuffer2.readUnsignedByte(buffer, (byte) 10);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "if.ac()");
		}
	}

	/**
	 * Converts a packed colour to HSL on a 0..255 scale. Each channel is divided by 256, so every
	 * ratio lies in 0..255/256. Lightness is the mean of the largest and smallest channel,
	 * saturation splits at lightness 0.5, and hue is a sextant from -1 to 5 scaled by 256/6. A
	 * check of 21 throws or returns at several steps; no caller in this class passes 21.
	 */
	void rgbToHsl(int color, byte check) {

		double red = (double) (color >> 16 & 255) / 256.0D;
		double green = (double) (color >> 8 & 255) / 256.0D;
		double blue = (double) (color & 255) / 256.0D;
		double min = red;
		double max = red;
		try {
			if (green < red) {
				if (check == 21) {
					throw new IllegalStateException();
				}

				min = green;
			}

			if (blue < min) {
				min = blue;
			}

			if (green > red) {
				if (check == 21) {
					return;
				}

				max = green;
			}

			if (blue > max) {
				max = blue;
			}

			double lightnessRatio = (max + min) / 2.0D;
			double hueSextant = 0.0D;
			double saturationRatio = 0.0D;
			// Grey input, where all channels are equal, keeps hue and saturation at 0 and never
			// divides by max - min.
			if (max != min) {
				if (check == 21) {
					throw new IllegalStateException();
				}

				// Below half lightness the range is divided by max + min, otherwise by 2 - max -
				// min; the second test is the complement of the first, so exactly one of them
				// applies.
				if (lightnessRatio < 0.5D) {
					saturationRatio = (max - min) / (max + min);
				}

				if (lightnessRatio >= 0.5D) {
					saturationRatio = (max - min) / (2.0D - max - min);
				}

				// The hue formula depends on which channel is largest, and red wins ties because
				// it is tested first. With red largest and blue above green the sextant is
				// negative: 0xFF00FF gives -1, so hue becomes (int)(-42.67) = -42, and it is not
				// clamped afterwards.
				if (red == max) {
					if (check == 21) {
						throw new IllegalStateException();
					}

					hueSextant = (green - blue) / (max - min);
				} else if (green == max) {
					if (check == 21) {
						throw new IllegalStateException();
					}

					hueSextant = (blue - red) / (max - min) + 2.0D;
				} else if (blue == max) {
					if (check == 21) {
						throw new IllegalStateException();
					}

					hueSextant = (red - green) / (max - min) + 4.0D;
				}
			}

			// Worked case: 0xFF0000 gives max 0.996 and min 0, so lightness is 127, the saturation
			// ratio is 1.0 (256, caught by the upper clamp) and hue is 0. White peaks at lightness
			// (255+255)/512*256 = 255.
			this.hue = (int) (hueSextant / 6.0D * 256.0D) * -1583236431;
			int saturationValue = (int) (saturationRatio * 256.0D);
			this.saturation = saturationValue * -1685349711;
			int lightnessValue = (int) (lightnessRatio * 256.0D);
			this.lightness = lightnessValue * 1256112377;
			// The clamps test the plain value and then write the stored field directly, with 0
			// below the range and a fixed constant above it.
			if (saturationValue < 0) {
				if (check == 21) {
					return;
				}

				this.saturation = 0;
			} else if (saturationValue > 255) {
				if (check == 21) {
					throw new IllegalStateException();
				}

				this.saturation = -267446705;
			}

			if (lightnessValue < 0) {
				if (check == 21) {
					throw new IllegalStateException();
				}

				this.lightness = 0;
			} else if (lightnessValue > 255) {
				if (check == 21) {
					throw new IllegalStateException();
				}

				this.lightness = -1813891065;
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "if.aa()");
		}
	}

	/**
	 * Runs the same conversion as rgbToHsl into the given overlay's hue, saturation and lightness,
	 * without the marker checks or the error wrapping; the secondary fields are not touched.
	 */
	public static void setHslFromRgb(Overlay overlay, int color) {
		if (overlay == null) {
			overlay.postDecode(color);
			return;
		}

		double red = (double) (color >> 16 & 255) / 256.0D;
		double green = (double) (color >> 8 & 255) / 256.0D;
		double blue = (double) (color & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double lightnessRatio = (max + min) / 2.0D;
		double hueSextant = 0.0D;
		double saturationRatio = 0.0D;
		if (max != min) {
			if (lightnessRatio < 0.5D) {
				saturationRatio = (max - min) / (max + min);
			}

			if (lightnessRatio >= 0.5D) {
				saturationRatio = (max - min) / (2.0D - max - min);
			}

			if (red == max) {
				hueSextant = (green - blue) / (max - min);
			} else if (green == max) {
				hueSextant = (blue - red) / (max - min) + 2.0D;
			} else if (blue == max) {
				hueSextant = (red - green) / (max - min) + 4.0D;
			}
		}

		overlay.hue = (int) (hueSextant / 6.0D * 256.0D) * -1583236431;
		int saturationValue = (int) (saturationRatio * 256.0D);
		overlay.saturation = saturationValue * -1685349711;
		int lightnessValue = (int) (lightnessRatio * 256.0D);
		overlay.lightness = lightnessValue * 1256112377;
		if (saturationValue < 0) {
			overlay.saturation = 0;
		} else if (saturationValue > 255) {
			overlay.saturation = -267446705;
		}

		if (lightnessValue < 0) {
			overlay.lightness = 0;
		} else if (lightnessValue > 255) {
			overlay.lightness = -1813891065;
		}

	}

	/**
	 * Instance form of the same conversion, with no marker byte and no wrapping; only hue,
	 * saturation and lightness are written.
	 */
	void storeHsl(int color) {
		double red = (double) (color >> 16 & 255) / 256.0D;
		double green = (double) (color >> 8 & 255) / 256.0D;
		double blue = (double) (color & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double lightnessRatio = (max + min) / 2.0D;
		double hueSextant = 0.0D;
		double saturationRatio = 0.0D;
		if (max != min) {
			if (lightnessRatio < 0.5D) {
				saturationRatio = (max - min) / (max + min);
			}

			if (lightnessRatio >= 0.5D) {
				saturationRatio = (max - min) / (2.0D - max - min);
			}

			if (red == max) {
				hueSextant = (green - blue) / (max - min);
			} else if (green == max) {
				hueSextant = (blue - red) / (max - min) + 2.0D;
			} else if (blue == max) {
				hueSextant = (red - green) / (max - min) + 4.0D;
			}
		}

		this.hue = (int) (hueSextant / 6.0D * 256.0D) * -1583236431;
		int saturationValue = (int) (saturationRatio * 256.0D);
		this.saturation = saturationValue * -1685349711;
		int lightnessValue = (int) (lightnessRatio * 256.0D);
		this.lightness = lightnessValue * 1256112377;
		if (saturationValue < 0) {
			this.saturation = 0;
		} else if (saturationValue > 255) {
			this.saturation = -267446705;
		}

		if (lightnessValue < 0) {
			this.lightness = 0;
		} else if (lightnessValue > 255) {
			this.lightness = -1813891065;
		}

	}

	/**
	 * Follows the steps of storeHsl, but the red mask, the field multipliers and the clamp tests
	 * use other constants, so its results need not match those of storeHsl for the same colour.
	 */
	void convertRgbMasked(int color) {
		double red = (double) (color >> 16 & 0xe2c46ec2) / 256.0D;
		double green = (double) (color >> 8 & 255) / 256.0D;
		double blue = (double) (color & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double lightnessRatio = (max + min) / 2.0D;
		double hueSextant = 0.0D;
		double saturationRatio = 0.0D;
		if (max != min) {
			if (lightnessRatio < 0.5D) {
				saturationRatio = (max - min) / (max + min);
			}

			if (lightnessRatio >= 0.5D) {
				saturationRatio = (max - min) / (2.0D - max - min);
			}

			if (red == max) {
				hueSextant = (green - blue) / (max - min);
			} else if (green == max) {
				hueSextant = (blue - red) / (max - min) + 2.0D;
			} else if (blue == max) {
				hueSextant = (red - green) / (max - min) + 4.0D;
			}
		}

		this.hue = (int) (hueSextant / 6.0D * 256.0D) * -1583236431;
		int saturationValue = (int) (saturationRatio * 256.0D);
		this.saturation = saturationValue * -749192841;
		int lightnessValue = (int) (lightnessRatio * 256.0D);
		this.lightness = lightnessValue * -1739576571;
		if (saturationValue * -677424985 < 0) {
			this.saturation = 0;
		} else if (saturationValue * -677424985 > -1258111574) {
			this.saturation = -267446705;
		}

		if (lightnessValue * -751220371 < 0) {
			this.lightness = 0;
		} else if (lightnessValue * -751220371 > -412024991) {
			this.lightness = 2030282339;
		}

	}

	/**
	 * The same steps with other masks on all three channels and other constants in the hue write
	 * and the clamps, so its results need not match those of storeHsl either.
	 */
	void convertRgbScaled(int color) {
		double red = (double) (color >> 16 & 0x6832d419) / 256.0D;
		double green = (double) (color >> 8 & 0x2350c0e3) / 256.0D;
		double blue = (double) (color & 0xe81c55eb) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double lightnessRatio = (max + min) / 2.0D;
		double hueSextant = 0.0D;
		double saturationRatio = 0.0D;
		if (max != min) {
			if (lightnessRatio < 0.5D) {
				saturationRatio = (max - min) / (max + min);
			}

			if (lightnessRatio >= 0.5D) {
				saturationRatio = (max - min) / (2.0D - max - min);
			}

			if (red == max) {
				hueSextant = (green - blue) / (max - min);
			} else if (green == max) {
				hueSextant = (blue - red) / (max - min) + 2.0D;
			} else if (blue == max) {
				hueSextant = (red - green) / (max - min) + 4.0D;
			}
		}

		this.hue = (int) (hueSextant / 6.0D * 256.0D) * 543205558;
		int saturationValue = (int) (saturationRatio * 256.0D);
		this.saturation = saturationValue * -1685349711;
		int lightnessValue = (int) (lightnessRatio * 256.0D);
		this.lightness = lightnessValue * 1256112377;
		if (saturationValue < 0) {
			this.saturation = 0;
		} else if (saturationValue * -790713859 > -1298042958) {
			this.saturation = -267446705;
		}

		if (lightnessValue < 0) {
			this.lightness = 0;
		} else if (lightnessValue > 686927033) {
			this.lightness = -391980694;
		}

	}

	/**
	 * Reads a 32-bit int from the buffer and reinterprets its bits as an IEEE 754 float through
	 * Float.intBitsToFloat, so the byte order is whatever PacketBuffer2.readInt uses.
	 */
	public static float readFloat(PacketBuffer2 buffer) {
		if (buffer == null) {
			buffer.readByteSub128();
		}

		return Float.intBitsToFloat(PacketBuffer2.readInt(buffer, 1687107415));
	}

	/**
	 * Runs in stages: it marks blocked tiles in the collision maps, drifts the shared minimap
	 * offsets, then for each plane computes corner shading and window-averaged underlay colours,
	 * adds the tiles to the scene and releases that plane's source arrays; after that it lights
	 * the scene, links bridge tiles and, for top-level views, merges flagged tiles into occluders.
	 * When check is 0, the first test reached returns or throws IllegalStateException, so the work
	 * only happens with a non-zero check.
	 */
	static final void applyRegionShading(WorldViewImpl actor, byte check) {
		try {
			int sizeX = actor.sizeX * 1099364355;
			int sizeY = actor.sizeY * 583189071;
			int[][][] tileHeights = actor.tileHeights;
			byte[][][] tileSettings = actor.tileSettings;
			EntityVisibility scene = actor.scene;
			CollisionMap2[] collisionMaps = actor.collisionMaps;
			for (int plane = 0; plane < 4; ++plane) {
				for (int x = 0; x < sizeX; ++x) {
					if (check == 0) {
						throw new IllegalStateException();
					}

					for (int y = 0; y < sizeY; ++y) {
						// Bit 1 marks a blocked tile. If bit 2 is set on plane 1 at the same x and
						// y, the block is recorded one plane lower; a tile on plane 0 then has
						// collision plane -1 and is skipped.
						if (1 == (actor.tileSettings[plane][x][y] & 1)) {
							int collisionPlane;
							if ((actor.tileSettings[1][x][y] & 2) == 2) {
								if (check == 0) {
									return;
								}

								collisionPlane = plane - 1;
							} else {
								collisionPlane = plane;
							}

							if (collisionPlane >= 0) {
								if (check == 0) {
									throw new IllegalStateException();
								}

								// The collision maps may be absent for this view; the null test
								// covers the whole array, not its entries.
								if (collisionMaps != null) {
									collisionMaps[collisionPlane].setOccupied(x, y, (byte) 69);
								}
							}
						}
					}
				}
			}

			// Each call moves the read value of this offset by a random step of -2..2, because
			// Math.random()*5 truncates to 0..4; when the value leaves -8..8, the field is
			// overwritten with a fixed constant. The lightness offset below works the same way
			// within -16..16. Both offsets only shift minimap colours, never the scene tile
			// colours.
			SceneTerrain.windOffsetX += ((int) (Math.random() * 5.0D) - 2) * 20711731;
			if (SceneTerrain.windOffsetX * -1882252805 < -8) {
				if (check == 0) {
					throw new IllegalStateException();
				}

				SceneTerrain.windOffsetX = -165693848;
			}

			if (SceneTerrain.windOffsetX * -1882252805 > 8) {
				if (check == 0) {
					return;
				}

				SceneTerrain.windOffsetX = 165693848;
			}

			SceneTerrain.windOffsetY += ((int) (Math.random() * 5.0D) - 2) * 1892722837;
			if (SceneTerrain.windOffsetY * -1801395523 < -16) {
				if (check == 0) {
					throw new IllegalStateException();
				}

				SceneTerrain.windOffsetY = -218794320;
			}

			if (SceneTerrain.windOffsetY * -1801395523 > 16) {
				if (check == 0) {
					throw new IllegalStateException();
				}

				SceneTerrain.windOffsetY = 218794320;
			}

			for (int plane = 0; plane < 4; ++plane) {
				if (check == 0) {
					throw new IllegalStateException();
				}

				byte[][] shapes = SceneTerrain.tileShadows[plane];
				// sqrt(5100) truncates to 71, and 71*768>>8 = 213, the divisor applied to each
				// tile's weighted light sum.
				int lightScale = (int) Math.sqrt(5100.0D) * 768 >> 8;
				int lastY = sizeY - 1;
				for (int y = 1; y < lastY; ++y) {
					for (int x = 1; x < sizeX - 1; ++x) {
						if (check == 0) {
							return;
						}

						int[][] heights = tileHeights[plane];
						int nextX = x + 1;
						int prevX = x - 1;
						// Central differences of height across the tile give its slope, so the
						// loops stay one tile inside the map to keep x-1..x+1 and y-1..y+1 in
						// range.
						int dx = heights[nextX][y] - heights[prevX][y];
						int[] column = heights[x];
						int nextY = y + 1;
						int prevY = y - 1;
						int dy = column[nextY] - column[prevY];
						// 65536 is the square of 256, the vertical part of the normal. A flat tile
						// gives length 256 and light = (-10*256)/213 + 96 = -12 + 96 = 84 after
						// integer division. The weights -50, -10 and -50 are the same vector that
						// is later passed to calculateLighting.
						int length = (int) Math.sqrt((double) (dy * dy + (dx * dx + 65536)));
						int light = ((dx << 8) / length * -50 + 65536 / length * -10 + (dy << 8) / length * -50) / lightScale + 96;
						byte[] shapeColumn = shapes[x];
						// Shadow bytes are blended with weight 1/2 for the tile itself, 1/4 for
						// west and south, and 1/8 for east and north, and the blend is subtracted
						// from the light.
						int shade = (shapeColumn[prevY] >> 2) + ((shapes[nextX][y] >> 3) + (shapes[prevX][y] >> 2)) + (shapeColumn[nextY] >> 3) + (shapeColumn[y] >> 1);
						SceneTerrain.shadeMap[x][y] = light - shade;
					}
				}

				for (int y = 0; y < sizeY; ++y) {
					if (check == 0) {
						throw new IllegalStateException();
					}

					// The per-row running totals for the x window have to start at zero on each
					// plane, because the window only adds to them and subtracts from them.
					CacheKey.underlayHueSums[y] = 0;
					SceneCoordinates.underlaySaturationSums[y] = 0;
					NameComparator.underlayLightnessSums[y] = 0;
					GameClient.underlayChromaSums[y] = 0;
					WorldEntry.underlayCounts[y] = 0;
				}

				// colours are averaged over a sliding window reaching five tiles each way
				for (int x = -5; x < sizeX + 5; ++x) {
					if (check == 0) {
						throw new IllegalStateException();
					}

					for (int y = 0; y < sizeY; ++y) {
						if (check == 0) {
							return;
						}

						// Column x+5 enters and column x-5 leaves, so after this step row y holds
						// the totals for columns x-4..x+5, clipped to the map. With x running from
						// -5 to sizeX+4, every column enters once and leaves once.
						int addX = x + 5;
						if (addX >= 0) {
							if (check == 0) {
								return;
							}

							if (addX < sizeX) {
								if (check == 0) {
									throw new IllegalStateException();
								}

								// The id mask comes from ChatLine.maxUnsignedValue; after masking,
								// 0 means no underlay, and any other value is the definition index
								// plus one.
								int mask = (int) ChatLine.maxUnsignedValue(15, -83691962);
								int colorId = SceneTerrain.underlayIds[plane][addX][y] & mask;
								if (colorId > 0) {
									if (check == 0) {
										throw new IllegalStateException();
									}

									--colorId;
									long key = (long) colorId;
									// The same cache-then-archive load as getOverlay, inlined for
									// colour definitions; a missing entry still produces a cached
									// default definition.
									ColorDefinition color = (ColorDefinition) LruCache.get(ColorDefinition.cache, key);
									if (color != null) {
										if (check == 0) {
											throw new IllegalStateException();
										}
									} else {
										byte[] data = Archive.getFile(ColorDefinition.palette, 1, colorId, -138984167);
										color = new ColorDefinition();
										if (data != null) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											color.decodeFrames(new PacketBuffer2(data), colorId, (byte) 67);
										}

										color.applyAnimation(-2035936004);
										ColorDefinition.cache.put(color, key);
									}

									CacheKey.underlayHueSums[y] += color.hue * -634986741;
									SceneCoordinates.underlaySaturationSums[y] += color.saturation * -1484197127;
									NameComparator.underlayLightnessSums[y] += color.lightness * 1152862637;
									GameClient.underlayChromaSums[y] += color.chroma * 669447941;
									++WorldEntry.underlayCounts[y];
								}
							}
						}

						int removeX = x - 5;
						if (removeX >= 0 && removeX < sizeX) {
							if (check == 0) {
								throw new IllegalStateException();
							}

							int mask = (int) ChatLine.maxUnsignedValue(15, -83691962);
							int colorId = SceneTerrain.underlayIds[plane][removeX][y] & mask;
							if (colorId > 0) {
								--colorId;
								long key = (long) colorId;
								ColorDefinition color = (ColorDefinition) LruCache.get(ColorDefinition.cache, key);
								if (color != null) {
									if (check == 0) {
										throw new IllegalStateException();
									}
								} else {
									byte[] data = Archive.getFile(ColorDefinition.palette, 1, colorId, -138984167);
									color = new ColorDefinition();
									if (data != null) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										color.decodeFrames(new PacketBuffer2(data), colorId, (byte) 126);
									}

									color.applyAnimation(-2093127817);
									ColorDefinition.cache.put(color, key);
								}

								// The subtraction mirrors the addition term for term, so a column
								// that has left the window contributes nothing more.
								CacheKey.underlayHueSums[y] -= color.hue * -634986741;
								SceneCoordinates.underlaySaturationSums[y] -= color.saturation * -1484197127;
								NameComparator.underlayLightnessSums[y] -= color.lightness * 1152862637;
								GameClient.underlayChromaSums[y] -= color.chroma * 669447941;
								--WorldEntry.underlayCounts[y];
							}
						}
					}

					// Blending only runs for the interior columns 1..sizeX-2, while the window
					// totals above are updated for every x so that the next column's sums stay
					// correct.
					if (x >= 1) {
						if (check == 0) {
							return;
						}

						if (x < sizeX - 1) {
							int hueSum = 0;
							int saturationSum = 0;
							int lightnessSum = 0;
							int chromaSum = 0;
							int count = 0;

							// A second sliding window, along y, over the row totals. When it
							// reaches a tile, the sums cover columns x-4..x+5 and rows y-4..y+5,
							// clipped to the map.
							for (int y = -5; y < sizeY + 5; ++y) {
								if (check == 0) {
									throw new IllegalStateException();
								}

								int addY = y + 5;
								if (addY >= 0 && addY < sizeY) {
									if (check == 0) {
										return;
									}

									hueSum += CacheKey.underlayHueSums[addY];
									saturationSum += SceneCoordinates.underlaySaturationSums[addY];
									lightnessSum += NameComparator.underlayLightnessSums[addY];
									chromaSum += GameClient.underlayChromaSums[addY];
									count += WorldEntry.underlayCounts[addY];
								}

								int removeY = y - 5;
								if (removeY >= 0) {
									if (check == 0) {
										throw new IllegalStateException();
									}

									if (removeY < sizeY) {
										hueSum -= CacheKey.underlayHueSums[removeY];
										saturationSum -= SceneCoordinates.underlaySaturationSums[removeY];
										lightnessSum -= NameComparator.underlayLightnessSums[removeY];
										chromaSum -= GameClient.underlayChromaSums[removeY];
										count -= WorldEntry.underlayCounts[removeY];
									}
								}

								if (y >= 1) {
									if (check == 0) {
										return;
									}

									if (y < lastY) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										// In low-memory mode, a tile whose plane-0 settings lack
										// bit 2 and whose own settings have bit 16 is not drawn.
										// The continue loses nothing, because the window sums for
										// this y were already updated above.
										if (client.lowMemory) {
											if (check == 0) {
												return;
											}

											if ((tileSettings[0][x][y] & 2) == 0) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												if ((tileSettings[plane][x][y] & 16) != 0) {
													if (check == 0) {
														throw new IllegalStateException();
													}

													continue;
												}
											}
										}

										// Keeps the lowest plane that reaches this point: the
										// field is overwritten whenever this plane is below its
										// read value.
										if (plane < SceneTerrain.maxPlaneUsed * 321698633) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											SceneTerrain.maxPlaneUsed = -14080263 * plane;
										}

										int mask = (int) ChatLine.maxUnsignedValue(15, -83691962);
										int colorId = SceneTerrain.underlayIds[plane][x][y] & mask;
										int overlayId = SceneTerrain.overlayIds[plane][x][y] & mask;
										// A tile with neither an underlay nor an overlay adds
										// nothing to the scene.
										if (colorId <= 0) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											if (overlayId <= 0) {
												continue;
											}

											if (check == 0) {
												return;
											}
										}

										int[][] heights = tileHeights[plane];
										int[] column = heights[x];
										int heightSw = column[y];
										int nextX = x + 1;
										int[] nextColumn = heights[nextX];
										int heightSe = nextColumn[y];
										int nextY = y + 1;
										int heightNe = nextColumn[nextY];
										int heightNw = column[nextY];
										int shadeSw = SceneTerrain.shadeMap[x][y];
										int shadeSe = SceneTerrain.shadeMap[nextX][y];
										int shadeNe = SceneTerrain.shadeMap[nextX][nextY];
										int shadeNw = SceneTerrain.shadeMap[x][nextY];
										int minimapHsl;
										int blendedHsl;
										if (colorId > 0) {
											// The tile's own underlay lies inside its window, so
											// count is at least 1. Hue is the hue total times 256
											// divided by the chroma total, while saturation and
											// lightness are plain means over count.
											int hue = hueSum * 256 / chromaSum;
											int saturation = saturationSum / count;
											int lightness = lightnessSum / count;
											blendedHsl = ArchiveIndex.packLocation(hue, saturation, lightness, (byte) -10);
											// The minimap colour adds the drifting offsets: hue
											// wraps with & 255, so 250 + 8 = 258 becomes 2, while
											// lightness is clamped to 0..255.
											int shiftedHue = hue + SceneTerrain.windOffsetX * -1882252805 & 255;
											int shiftedLightness = lightness + SceneTerrain.windOffsetY * -1801395523;
											if (shiftedLightness < 0) {
												shiftedLightness = 0;
											} else if (shiftedLightness > 255) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												shiftedLightness = 255;
											}

											minimapHsl = ArchiveIndex.packLocation(shiftedHue, saturation, shiftedLightness, (byte) -106);
										} else {
											// -1 marks the absence of an underlay colour for both
											// the scene tile and the minimap.
											minimapHsl = -1;
											blendedHsl = -1;
										}

										// On upper planes, a flat tile that nothing prevents from
										// hiding gets 0x924. That is flagZ (4) shifted by 3 for
										// each of the four levels (4, 32, 256, 2048), so the
										// floor-merging pass finds it at every level.
										if (plane > 0) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											// A tile without an underlay that has an overlay
											// shape, or a tile whose overlay has hideUnderlay
											// false, is not a candidate.
											boolean hideable = true;
											if (colorId == 0) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												if (SceneTerrain.overlayShapes[plane][x][y] != 0) {
													if (check == 0) {
														throw new IllegalStateException();
													}

													hideable = false;
												}
											}

											if (overlayId > 0) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												if (!Code.loadCached(overlayId - 1, 143150502).hideUnderlay) {
													if (check == 0) {
														throw new IllegalStateException();
													}

													hideable = false;
												}
											}

											// All four corner heights have to be equal; any slope
											// leaves the tile unflagged.
											if (hideable && heightSw == heightSe) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												if (heightSw == heightNe && heightSw == heightNw) {
													if (check == 0) {
														return;
													}

													SecureRandomTask.cachedTables[plane][x][y] |= 0x924;
												}
											}
										}

										int minimapColor;
										if (minimapHsl != -1) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											// The minimap colour is looked up in
											// Rasterizer2.palette after adjustSaturationA with a
											// fixed 96, so minimap tiles get no slope shading.
											minimapColor = Rasterizer2.palette[SceneTerrain.adjustSaturationA(minimapHsl, 96)];
										} else {
											minimapColor = 0;
										}

										// With no overlay the tile is plain: shape 0, rotation 0,
										// texture -1, four shaded underlay corners and zero
										// overlay colours.
										if (overlayId == 0) {
											scene.addTile(plane, x, y, 0, 0, -1, heightSw, heightSe, heightNe, heightNw, SceneTerrain.adjustSaturationA(blendedHsl, shadeSw), SceneTerrain.adjustSaturationA(blendedHsl, shadeSe), SceneTerrain.adjustSaturationA(blendedHsl, shadeNe), SceneTerrain.adjustSaturationA(blendedHsl, shadeNw), 0, 0, 0, 0, minimapColor, 0);
										} else {
											// Stored shapes are offset by one, so a stored 0 is
											// passed as shape 1, and 0 stays reserved for the
											// overlay-free call above.
											int overlayShape = SceneTerrain.overlayShapes[plane][x][y] + 1;
											byte overlayRotation = SceneTerrain.overlayRotations[plane][x][y];
											Overlay overlay = Code.loadCached(overlayId - 1, 614173558);
											int overlayTexture = overlay.textureId * 1800770457;
											int overlayMinimapHsl;
											int overlayHsl;
											// There are three overlay cases. A texture takes its
											// minimap value from the texture and sets the scene
											// colour to -1. A colour of 16711935 sets both values
											// to -2, which gives minimap colour 0 and texture -1.
											// Otherwise the overlay's own HSL is used, shifted by
											// the drift offsets for the minimap.
											if (overlayTexture >= 0) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												overlayMinimapHsl = Rasterizer2.viewBounds.target.getValueAt(overlayTexture, 1205864267);
												overlayHsl = -1;
											} else if (overlay.rgb * -1763761349 == 16711935) {
												overlayMinimapHsl = -2;
												overlayHsl = -2;
												overlayTexture = -1;
											} else {
												overlayHsl = ArchiveIndex.packLocation(overlay.hue * -594391471, overlay.saturation * 823946833, overlay.lightness * -1375076023, (byte) -35);
												int shiftedHue = SceneTerrain.windOffsetX * -1882252805 + overlay.hue * -594391471 & 255;
												int shiftedLightness = SceneTerrain.windOffsetY * -1801395523 + overlay.lightness * -1375076023;
												if (shiftedLightness < 0) {
													if (check == 0) {
														throw new IllegalStateException();
													}

													shiftedLightness = 0;
												} else if (shiftedLightness > 255) {
													shiftedLightness = 255;
												}

												overlayMinimapHsl = ArchiveIndex.packLocation(shiftedHue, overlay.saturation * 823946833, shiftedLightness, (byte) -117);
											}

											int overlayMinimapColor;
											if (-2 != overlayMinimapHsl) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												overlayMinimapColor = Rasterizer2.palette[SceneTerrain.adjustSaturationE(overlayMinimapHsl, 96)];
											} else {
												overlayMinimapColor = 0;
											}

											// When a secondary colour is present, it replaces only
											// the overlay's minimap colour; the scene corners
											// still use overlayHsl.
											if (overlay.secondaryRgb * 621989845 != -1) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												int secondaryHue = SceneTerrain.windOffsetX * -1882252805 + overlay.secondaryHue * -1169962293 & 255;
												int secondaryLightness = SceneTerrain.windOffsetY * -1801395523 + overlay.secondaryLightness * -800333745;
												if (secondaryLightness < 0) {
													secondaryLightness = 0;
												} else if (secondaryLightness > 255) {
													if (check == 0) {
														throw new IllegalStateException();
													}

													secondaryLightness = 255;
												}

												int secondaryHsl = ArchiveIndex.packLocation(secondaryHue, overlay.secondarySaturation * -289321653, secondaryLightness, (byte) -37);
												overlayMinimapColor = Rasterizer2.palette[SceneTerrain.adjustSaturationE(secondaryHsl, 96)];
											}

											// Underlay corners go through adjustSaturationA and
											// overlay corners through adjustSaturationE, each with
											// that corner's shade value.
											scene.addTile(plane, x, y, overlayShape, overlayRotation, overlayTexture, heightSw, heightSe, heightNe, heightNw, SceneTerrain.adjustSaturationA(blendedHsl, shadeSw), SceneTerrain.adjustSaturationA(blendedHsl, shadeSe), SceneTerrain.adjustSaturationA(blendedHsl, shadeNe), SceneTerrain.adjustSaturationA(blendedHsl, shadeNw), SceneTerrain.adjustSaturationE(overlayHsl, shadeSw), SceneTerrain.adjustSaturationE(overlayHsl, shadeSe), SceneTerrain.adjustSaturationE(overlayHsl, shadeNe), SceneTerrain.adjustSaturationE(overlayHsl, shadeNw), minimapColor, overlayMinimapColor);
										}
									}
								}
							}
						}
					}
				}

				for (int y = 1; y < lastY; ++y) {
					for (int x = 1; x < sizeX - 1; ++x) {
						if (check == 0) {
							return;
						}

						// Runs once every tile of the plane has been added, for interior tiles
						// only, with the value KeyHelper.adjustHeight gives for this view.
						scene.setTileMinPlane(plane, x, y, KeyHelper.adjustHeight(actor, plane, x, y, 1572018423));
					}
				}

				// Only this plane's entries are read in this loop, so they are released here; the
				// view's terrain arrays have to be filled again before this method can run another
				// time.
				SceneTerrain.underlayIds[plane] = null;
				SceneTerrain.overlayIds[plane] = null;
				SceneTerrain.overlayShapes[plane] = null;
				SceneTerrain.overlayRotations[plane] = null;
				SceneTerrain.tileShadows[plane] = null;
			}

			// Lighting is computed once, after all planes, with the same -50, -10, -50 vector used
			// for the corner shading.
			scene.calculateLighting(-50, -10, -50);

			for (int x = 0; x < sizeX; ++x) {
				for (int y = 0; y < sizeY; ++y) {
					// Bit 2 on plane 1 marks the same columns whose collisions were moved one
					// plane down at the start.
					if ((tileSettings[1][x][y] & 2) == 2) {
						if (check == 0) {
							throw new IllegalStateException();
						}

						scene.setLinkBelow(x, y);
					}
				}
			}

			// The merge reads SecureRandomTask.cachedTables and visits 0..width and 0..length
			// inclusive, so each table needs one entry beyond the map on both axes.
			if (WorldViewImpl.isTopLevelOf(actor, (byte) 1)) {
				if (check == 0) {
					throw new IllegalStateException();
				}

				int width = actor.sizeX * 1099364355;
				int length = actor.sizeY * 583189071;
				int[][][] heights = actor.tileHeights;
				EntityVisibility quadScene = actor.scene;
				// Bit layout per level: flagY is 1, flagX is 2 and flagZ is 4 at level 0, and each
				// is shifted left by 3 per level, so level 3 uses 512, 1024 and 2048.
				int flagZ = 4;
				int flagX = 2;
				int flagY = 1;
				// merge runs of flagged tiles into larger quads, one flag per axis and level
				for (int level = 0; level < 4; ++level) {
					if (check == 0) {
						throw new IllegalStateException();
					}

					if (level > 0) {
						if (check == 0) {
							throw new IllegalStateException();
						}

						flagY <<= 3;
						flagX <<= 3;
						flagZ <<= 3;
					}

					// A level may merge planes 0..level, so higher levels can stack walls across
					// more planes.
					for (int plane = 0; plane <= level; ++plane) {
						if (check == 0) {
							throw new IllegalStateException();
						}

						for (int y = 0; y <= length; ++y) {
							if (check == 0) {
								return;
							}

							for (int x = 0; x <= width; ++x) {
								if (check == 0) {
									throw new IllegalStateException();
								}

								// flagY marks a wall running along y at this x. The run is
								// extended south and north while the flag holds, then across
								// planes for as long as the whole run is flagged on the
								// neighbouring plane.
								if ((SecureRandomTask.cachedTables[plane][x][y] & flagY) != 0) {
									if (check == 0) {
										throw new IllegalStateException();
									}

									int minY;
									for (minY = y; minY > 0 && (SecureRandomTask.cachedTables[plane][x][minY - 1] & flagY) != 0; --minY) {
										if (check == 0) {
											throw new IllegalStateException();
										}
									}

									int maxY;
									int nextY;
									for (maxY = y; maxY < length; maxY = nextY) {
										if (check == 0) {
											return;
										}

										int[] row = SecureRandomTask.cachedTables[plane][x];
										nextY = maxY + 1;
										if ((row[nextY] & flagY) == 0) {
											break;
										}

										if (check == 0) {
											throw new IllegalStateException();
										}
									}

									int minPlane;
									lowerSearch:
									for (minPlane = plane; minPlane > 0; --minPlane) {
										for (int scanY = minY; scanY <= maxY; ++scanY) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.cachedTables[minPlane - 1][x][scanY] & flagY) == 0) {
												break lowerSearch;
											}
										}
									}

									int maxPlane;
									upperSearch:
									for (maxPlane = plane; maxPlane < level; ++maxPlane) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										for (int scanY = minY; scanY <= maxY; ++scanY) {
											if ((SecureRandomTask.cachedTables[maxPlane + 1][x][scanY] & flagY) == 0) {
												if (check == 0) {
													return;
												}

												break upperSearch;
											}
										}
									}

									// A wall is emitted only if rows times planes reaches 8, for
									// example 4 tiles over 2 planes; a run of 7 tiles on one plane
									// is dropped, and its flags stay set. Its bounds are the
									// height on maxPlane minus 240 and the height on minPlane,
									// both taken at x, minY.
									if ((maxY - minY + 1) * (maxPlane + 1 - minPlane) >= 8) {
										if (check == 0) {
											return;
										}

										int bottom = heights[maxPlane][x][minY] - 240;
										int top = heights[minPlane][x][minY];
										int worldX = x * 128;
										quadScene.addOccluder(level, 1, worldX, worldX, minY * 128, maxY * 128 + 128, bottom, top);

										// Clearing the flag over every covered tile stops later
										// cells of the same run from emitting a duplicate
										// occluder.
										for (; minPlane <= maxPlane; ++minPlane) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											for (int clearY = minY; clearY <= maxY; ++clearY) {
												int[] row = SecureRandomTask.cachedTables[minPlane][x];
												row[clearY] = ~flagY & row[clearY];
											}
										}
									}
								}

								// flagX is the same search turned through 90 degrees: a wall
								// running along x at this y, with the same threshold of 8 and type
								// 2.
								if ((SecureRandomTask.cachedTables[plane][x][y] & flagX) != 0) {
									if (check == 0) {
										throw new IllegalStateException();
									}

									int minX;
									for (minX = x; minX > 0; --minX) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										if ((SecureRandomTask.cachedTables[plane][minX - 1][y] & flagX) == 0) {
											break;
										}

										if (check == 0) {
											throw new IllegalStateException();
										}
									}

									int maxX;
									int nextX;
									for (maxX = x; maxX < width; maxX = nextX) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										int[][] planeTable = SecureRandomTask.cachedTables[plane];
										nextX = maxX + 1;
										if ((planeTable[nextX][y] & flagX) == 0) {
											break;
										}

										if (check == 0) {
											return;
										}
									}

									int minPlane;
									lowerSearch:
									for (minPlane = plane; minPlane > 0; --minPlane) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										for (int scanX = minX; scanX <= maxX; ++scanX) {
											if ((SecureRandomTask.cachedTables[minPlane - 1][scanX][y] & flagX) == 0) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												break lowerSearch;
											}
										}
									}

									int maxPlane;
									upperSearch:
									for (maxPlane = plane; maxPlane < level; ++maxPlane) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										for (int scanX = minX; scanX <= maxX; ++scanX) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.cachedTables[maxPlane + 1][scanX][y] & flagX) == 0) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												break upperSearch;
											}
										}
									}

									if ((maxPlane + 1 - minPlane) * (maxX - minX + 1) >= 8) {
										int bottom = heights[maxPlane][minX][y] - 240;
										int top = heights[minPlane][minX][y];
										int worldY = y * 128;
										quadScene.addOccluder(level, 2, minX * 128, maxX * 128 + 128, worldY, worldY, bottom, top);

										for (; minPlane <= maxPlane; ++minPlane) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											for (int clearX = minX; clearX <= maxX; ++clearX) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												SecureRandomTask.cachedTables[minPlane][clearX][y] &= ~flagX;
											}
										}
									}
								}

								// flagZ merges a flat floor on this plane only: first a run along
								// y, which is then widened west and east for as long as the whole
								// run is flagged in the next column.
								if ((SecureRandomTask.cachedTables[plane][x][y] & flagZ) != 0) {
									if (check == 0) {
										throw new IllegalStateException();
									}

									int minY;
									for (minY = y; minY > 0; --minY) {
										if (check == 0) {
											return;
										}

										if ((SecureRandomTask.cachedTables[plane][x][minY - 1] & flagZ) == 0) {
											break;
										}

										if (check == 0) {
											throw new IllegalStateException();
										}
									}

									int maxY;
									int nextY;
									for (maxY = y; maxY < length; maxY = nextY) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										int[] row = SecureRandomTask.cachedTables[plane][x];
										nextY = maxY + 1;
										if ((row[nextY] & flagZ) == 0) {
											break;
										}
									}

									int minX;
									westSearch:
									for (minX = x; minX > 0; --minX) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										for (int scanY = minY; scanY <= maxY; ++scanY) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.cachedTables[plane][minX - 1][scanY] & flagZ) == 0) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												break westSearch;
											}
										}
									}

									int maxX;
									eastSearch:
									for (maxX = x; maxX < width; ++maxX) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										for (int scanY = minY; scanY <= maxY; ++scanY) {
											if (check == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.cachedTables[plane][maxX + 1][scanY] & flagZ) == 0) {
												break eastSearch;
											}
										}
									}

									// A floor needs at least 4 tiles, for example 2x2; the height
									// at its minX, minY corner is used for both bounds.
									if ((maxX - minX + 1) * (maxY - minY + 1) >= 4) {
										if (check == 0) {
											throw new IllegalStateException();
										}

										int height = heights[plane][minX][minY];
										quadScene.addOccluder(level, 4, minX * 128, maxX * 128 + 128, minY * 128, maxY * 128 + 128, height, height);

										for (; minX <= maxX; ++minX) {
											for (int clearY = minY; clearY <= maxY; ++clearY) {
												if (check == 0) {
													throw new IllegalStateException();
												}

												SecureRandomTask.cachedTables[plane][minX][clearY] &= ~flagZ;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "if.ar()");
		}
	}

	/**
	 * Like the other getters here, this returns the field through its read multiplier, which is
	 * the form applyRegionShading compares and packs.
	 */
	public int getSecondarySaturation() {
		return this.secondarySaturation * -289321653;
	}

	public int getTextureId() {
		return this.textureId * 1800770457;
	}

	/**
	 * Public entry to decode, passing the terminator value that decode requires.
	 */
	public void decodeFrom(PacketBuffer2 buffer, int id) {
		this.decode(buffer, id, -2131371087);
	}

	public int getSaturation() {
		return this.saturation * 823946833;
	}

	public int getHue() {
		return this.hue * -594391471;
	}

	public int getLightness() {
		return this.lightness * -1375076023;
	}

	/**
	 * Runs postDecode with a value below its early-return bound, so both colours are converted; it
	 * belongs after decodeFrom.
	 */
	public void postLoad() {
		this.postDecode(-2121417974);
	}

	/**
	 * A value of -1 means the overlay has no secondary colour.
	 */
	public int getSecondaryRgb() {
		return this.secondaryRgb * 621989845;
	}

	public int getSecondaryHue() {
		return this.secondaryHue * -1169962293;
	}

	public int getRgb() {
		return this.rgb * -1763761349;
	}

	public int getSecondaryLightness() {
		return this.secondaryLightness * -800333745;
	}
}
