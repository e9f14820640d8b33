/**
 * Holds one floor definition decoded from archive group 4: a base colour, a scale byte that
 * buildScene uses as a texture index, a visibility flag and an optional secondary colour, plus the
 * hue, saturation and lightness derived from them. The static loaders first look the id up in a
 * shared LRU cache. On a miss they fetch the bytes, decode them with readProperties, which hands
 * each opcode to readProperty until a zero opcode ends the stream, and then call finalizeColours
 * to derive HSL before caching the result. The static buildScene turns a region's underlay and
 * overlay ids, heights and flags into shaded scene tiles and then merges flagged walls and floors
 * into occluder boxes. Integer fields are stored in a scaled form, and the getters and buildScene
 * read them back through fixed multipliers.
 */
public class FloorDefinition extends LinkNode2 {

	/**
	 * Source of definition bytes; every loader reads group 4 from it, so setArchive must run
	 * before the first cache miss.
	 */
	static Archive2 archive;
	public static final int CACHE_CAPACITY = 40;
	/**
	 * One cache of 64 entries is shared by all four loaders and keyed by definition id, so the
	 * same id returns the same instance whichever loader is called.
	 */
	static LruCache cache = new LruCache(64);
	/**
	 * Hue, saturation and lightness describe whichever colour was converted last; finalizeColours
	 * converts the base colour last, so after loading they describe the base colour, read through
	 * getHue, getSaturation and getLightness.
	 */
	public int hue;
	/**
	 * The modified fields are copied from hue, saturation and lightness straight after the
	 * secondary colour is converted, before the base-colour conversion overwrites those three.
	 */
	public int modifiedHue;
	public int lightness;
	public int saturation;
	public int modifiedLightness;
	public int modifiedSaturation;
	/**
	 * 24-bit RGB set by opcode 1; buildScene gives an overlay whose base colour reads as 16711935
	 * the colour -2 and no texture.
	 */
	public int baseColour = 0;
	/**
	 * Set by opcode 2 from one unsigned byte; buildScene reads it through getScale's multiplier
	 * and treats a value of 0 or more as a texture index.
	 */
	public int scale = 1299705687;
	/**
	 * Cleared by opcode 5; on planes above 0, buildScene stops setting the flat-tile occluder bits
	 * when an overlay with this flag cleared covers the tile.
	 */
	public boolean visible = true;
	/**
	 * Secondary RGB set by opcode 7; a read value of -1 means none, and then the modified HSL
	 * fields are not derived.
	 */
	public int colour = -486928765;

	/**
	 * Instances are created only by the static loaders, which decode and finalize them before
	 * caching.
	 */
	FloorDefinition() {
	}

	/**
	 * Reads opcode bytes until a 0 byte and hands each to readProperty; 732213710 is above
	 * readProperty's 25401567 threshold, so every opcode takes effect.
	 */
	void readOverrides(Buffer2 buffer, int arg1) {
		int opcode;
		do {
			opcode = Buffer2.readUnsignedByte(buffer, (byte) -5);
			if (opcode == 0) {
				return;
			}

			readProperty(buffer, opcode, arg1, 732213710);
		} while (true);
	}

	/**
	 * Converts the secondary colour first and copies the result into the modified fields, then
	 * converts the base colour, so the plain HSL fields end on the base colour.
	 */
	void refreshColours() {
		if (-1 != this.colour * 621989845) {
			convertRgbToHsl(this.colour * 621989845, (byte) 10);
			this.modifiedHue = this.hue * -1185653805;
			this.modifiedSaturation = this.saturation * -1692353197;
			this.modifiedLightness = this.lightness * -307018009;
		}

		convertRgbToHsl(this.baseColour * -1763761349, (byte) 12);
	}

	/**
	 * Empties the shared cache, so the next load of any id decodes it again from the archive.
	 */
	public static void clearCache() {
		cache.clear();
	}

	/**
	 * Clears the same shared cache as clearCache.
	 */
	public static void clearCacheEntries() {
		cache.clear();
	}

	/**
	 * Reads a 4-byte int with Buffer2.readInt and reinterprets its bits as an IEEE 754 float
	 * through Float.intBitsToFloat.
	 */
	public static float readFloat(Buffer2 buffer) {
		if (buffer == null) {
			buffer.readByteOffsetB();
		}

		return Float.intBitsToFloat(Buffer2.readInt(buffer, 1687107415));
	}

	/**
	 * Standard RGB-to-HSL: each channel is divided by 256, so 255 becomes 0.996. Hue comes out in
	 * sixths of the circle and is scaled to 0..256, while saturation and lightness are scaled by
	 * 256 and clamped. No call in this class passes mode 21, the only value that takes the throw
	 * or early-return branches. Any runtime failure is rethrown through ExceptionWrapper with the
	 * tag "if.aa()".
	 */
	void convertRgbToHsl(int rgb, byte mode) {
		double r = (rgb >> 16 & 255) / 256.0;
		double g = (rgb >> 8 & 255) / 256.0;
		double b = (rgb & 255) / 256.0;
		try {
			double min;
			if (g < r) {
				if (mode == 21) {
					throw new IllegalStateException();
				}

				min = g;
			} else {
				min = r;
			}

			if (b < min) {
				min = b;
			}

			double max;
			if (g > r) {
				if (mode == 21) {
					return;
				}

				max = g;
			} else {
				max = r;
			}

			if (b > max) {
				max = b;
			}

			double hue = 0.0D;
			double sat = 0.0D;
			// Example: 0xFF0000 gives r 0.996 and g, b 0, so lum is 0.498, below 0.5, and sat is
			// 0.996/0.996 = 1.0.
			double lum = (max + min) / 2.0D;
			// Grey inputs have max equal to min, which leaves hue and saturation at 0 and avoids
			// dividing by max - min.
			if (max != min) {
				if (mode == 21) {
					throw new IllegalStateException();
				}

				if (lum < 0.5D) {
					sat = (max - min) / (max + min);
				}

				if (lum >= 0.5D) {
					sat = (max - min) / (2.0D - max - min);
				}

				// Hue is not wrapped here: 0xFF00FF has r equal to max and b above g, which gives
				// -1 sixth and a stored hue of -42; buildScene masks hue with 0xff only after
				// adding its offset.
				if (r == max) {
					if (mode == 21) {
						throw new IllegalStateException();
					}

					hue = (g - b) / (max - min);
				} else if (g == max) {
					if (mode == 21) {
						throw new IllegalStateException();
					}

					hue = 2.0D + (b - r) / (max - min);
				} else if (b == max) {
					if (mode == 21) {
						throw new IllegalStateException();
					}

					hue = 4.0D + (r - g) / (max - min);
				}
			}

			this.hue = (int) (hue / 6.0D * 256.0D) * -1583236431;
			// A sat of exactly 1.0, as in the red example, gives 256, which the over-range branch
			// below replaces.
			this.saturation = (int) (sat * 256.0D) * -1685349711;
			this.lightness = (int) (lum * 256.0D) * 1256112377;
			if (this.saturation * 823946833 < 0) {
				if (mode == 21) {
					return;
				}

				this.saturation = 0;
			} else if (this.saturation * 823946833 > 255) {
				if (mode == 21) {
					throw new IllegalStateException();
				}

				this.saturation = -267446705;
			}

			if (this.lightness * -1375076023 < 0) {
				if (mode == 21) {
					throw new IllegalStateException();
				}

				this.lightness = 0;
			} else if (this.lightness * -1375076023 > 255) {
				if (mode == 21) {
					throw new IllegalStateException();
				}

				this.lightness = -1813891065;
			}
		} catch (RuntimeException var5) {
			throw ExceptionWrapper.wrap(var5, "if.aa(" + ')');
		}
	}

	/**
	 * Must be called before any loader misses the cache, because the loaders read this static
	 * field.
	 */
	public static void setArchive(Archive2 archive) {
		FloorDefinition.archive = archive;
	}

	/**
	 * Same opcode loop as readOverrides; 897352350 also clears readProperty's threshold.
	 */
	void readExtras(Buffer2 buffer, int arg1) {
		int opcode;
		do {
			opcode = Buffer2.readUnsignedByte(buffer, (byte) 58);
			if (opcode == 0) {
				return;
			}

			readProperty(buffer, opcode, arg1, 897352350);
		} while (true);
	}

	/**
	 * Follows the finalizeColours order, secondary colour then base colour, but tests and converts
	 * the colour with its own multipliers and uses its own mode bytes.
	 */
	void refreshColoursAlt() {
		if (-1 != this.colour * 1321544720) {
			convertRgbToHsl(this.colour * 637310795, (byte) -85);
			this.modifiedHue = this.hue * 654446393;
			this.modifiedSaturation = this.saturation * -1692353197;
			this.modifiedLightness = this.lightness * -307018009;
		}

		convertRgbToHsl(this.baseColour * -1763761349, (byte) -90);
	}

	/**
	 * Decodes one opcode. 1 reads a 3-byte base colour and 2 reads one byte into scale. 5 clears
	 * visible and 7 reads a 3-byte secondary colour. 8 carries no payload and 9 reads one byte
	 * that is discarded. Any other opcode reads nothing. An arg3 of 25401567 or less skips opcodes
	 * 2 and 7 and throws for 5, 8 and 9. Every caller in this class passes a larger value. The
	 * do/while runs its body only once.
	 */
	void readProperty(Buffer2 buffer, int opcode, int arg2, int arg3) {
		do {
			try {
				if (opcode == 1) {
					// Opcode 1 returns at once, so it is the only opcode not checked against the
					// arg3 threshold.
					this.baseColour = buffer.readMedium((byte) 57) * 916307443;
					return;
				}

				if (opcode == 2) {
					if (arg3 <= 25401567) {
						break;
					}

					this.scale = Buffer2.readUnsignedByte(buffer, (byte) 32) * -1299705687;
				} else if (5 == opcode) {
					if (arg3 <= 25401567) {
						throw new IllegalStateException();
					}

					this.visible = false;
				} else if (7 == opcode) {
					if (arg3 <= 25401567) {
						break;
					}

					this.colour = buffer.readMedium((byte) 81) * 486928765;
				} else if (8 == opcode) {
					if (arg3 <= 25401567) {
						throw new IllegalStateException();
					}
				} else if (opcode == 9) {
					if (arg3 <= 25401567) {
						throw new IllegalStateException();
					}

					Buffer2.readUnsignedByte(buffer, (byte) 10);
				}
			} catch (RuntimeException var5) {
				// Wraps the failure with the tag "if.ac()" so that the decode site can be
				// identified.
				throw ExceptionWrapper.wrap(var5, "if.ac(" + ')');
			}

			break;
		} while (true);

	}

	/**
	 * Same loop as readOverrides; 59361780 is still above the 25401567 threshold, so all opcodes
	 * apply.
	 */
	void readAdditional(Buffer2 buffer, int arg1) {
		int opcode;
		do {
			opcode = Buffer2.readUnsignedByte(buffer, (byte) 75);
			if (opcode == 0) {
				return;
			}

			readProperty(buffer, opcode, arg1, 59361780);
		} while (true);
	}

	void refreshColoursB() {
		if (-1 != this.colour * 621989845) {
			convertRgbToHsl(this.colour * -669265458, (byte) -65);
			this.modifiedHue = this.hue * -1185653805;
			this.modifiedSaturation = this.saturation * -1692353197;
			this.modifiedLightness = this.lightness * 1585473019;
		}

		convertRgbToHsl(this.baseColour * 1618993016, (byte) -3);
	}

	/**
	 * Same loop again, with 1995522668 passed through as the threshold argument.
	 */
	void readTrailing(Buffer2 buffer, int arg1) {
		int opcode;
		do {
			opcode = Buffer2.readUnsignedByte(buffer, (byte) -70);
			if (opcode == 0) {
				return;
			}

			readProperty(buffer, opcode, arg1, 1995522668);
		} while (true);
	}

	/**
	 * Cache first; on a miss it fetches file id of group 4. When the data is null the
	 * default-valued definition is still finalized and cached, so a missing id is not fetched
	 * again until the cache evicts or clears it. The argument -2125495661 is below
	 * finalizeColours' -2009734581 cut-off, so colours are derived.
	 */
	public static FloorDefinition loadOverlayDef(int id) {
		FloorDefinition def = (FloorDefinition) LruCache.lookup(cache, (long) id);
		if (def != null) {
			return def;
		} else {
			byte[] data = Archive2.getFile(archive, 4, id, -138984167);
			def = new FloorDefinition();
			if (data != null) {
				def.readProperties(new Buffer2(data), id, -2131371087);
			}

			def.finalizeColours(-2125495661);
			cache.put(def, (long) id);
			return def;
		}
	}

	/**
	 * Arguments of -2009734581 or more skip all conversion when a secondary colour is set. All
	 * callers in this class pass smaller values, for example -2047931572, so the secondary colour
	 * is converted into the modified fields and the base colour is converted last.
	 */
	void finalizeColours(int arg1) {
		do {
			try {
				if (-1 != this.colour * 621989845) {
					if (arg1 >= -2009734581) {
						break;
					}

					convertRgbToHsl(this.colour * 621989845, (byte) 22);
					this.modifiedHue = this.hue * -1185653805;
					this.modifiedSaturation = this.saturation * -1692353197;
					this.modifiedLightness = this.lightness * -307018009;
				}

				convertRgbToHsl(this.baseColour * -1763761349, (byte) -3);
			} catch (RuntimeException var3) {
				throw ExceptionWrapper.wrap(var3, "if.ai(" + ')');
			}

			break;
		} while (true);

	}

	/**
	 * Same body as refreshColours, with different mode bytes, which the converter ignores unless
	 * they equal 21.
	 */
	void refreshColoursLate() {
		if (-1 != this.colour * 621989845) {
			convertRgbToHsl(this.colour * 621989845, (byte) 48);
			this.modifiedHue = this.hue * -1185653805;
			this.modifiedSaturation = this.saturation * -1692353197;
			this.modifiedLightness = this.lightness * -307018009;
		}

		convertRgbToHsl(this.baseColour * -1763761349, (byte) -28);
	}

	/**
	 * Same order as finalizeColours, but with its own multipliers on the colour, hue and
	 * lightness.
	 */
	void refreshColoursMixed() {
		if (-1 != this.colour * 621989845) {
			convertRgbToHsl(this.colour * -55895629, (byte) 15);
			this.modifiedHue = this.hue * -12361360;
			this.modifiedSaturation = this.saturation * -1692353197;
			this.modifiedLightness = this.lightness * -515317429;
		}

		convertRgbToHsl(this.baseColour * -1763761349, (byte) 46);
	}

	/**
	 * Same lookup-or-decode path as loadOverlayDef against the same cache and group; -2047931572
	 * also passes the finalizeColours cut-off.
	 */
	public static FloorDefinition loadUnderlayDef(int id) {
		FloorDefinition def = (FloorDefinition) LruCache.lookup(cache, (long) id);
		if (def != null) {
			return def;
		} else {
			byte[] data = Archive2.getFile(archive, 4, id, -138984167);
			def = new FloorDefinition();
			if (data != null) {
				def.readProperties(new Buffer2(data), id, -2131371087);
			}

			def.finalizeColours(-2047931572);
			cache.put(def, (long) id);
			return def;
		}
	}

	/**
	 * Same HSL steps as convertRgbToHsl without the mode checks or exception wrapping; for example
	 * 0x808080 gives r = g = b = 0.5, so hue and saturation are 0 and lightness is 128.
	 */
	void setColourHsl(int rgb) {
		double r = (rgb >> 16 & 255) / 256.0;
		double g = (rgb >> 8 & 255) / 256.0;
		double b = (rgb & 255) / 256.0;
		double min;
		if (g < r) {
			min = g;
		} else {
			min = r;
		}

		if (b < min) {
			min = b;
		}

		double max;
		if (g > r) {
			max = g;
		} else {
			max = r;
		}

		if (b > max) {
			max = b;
		}

		double hue = 0.0D;
		double sat = 0.0D;
		double lum = (max + min) / 2.0D;
		if (max != min) {
			if (lum < 0.5D) {
				sat = (max - min) / (max + min);
			}

			if (lum >= 0.5D) {
				sat = (max - min) / (2.0D - max - min);
			}

			if (r == max) {
				hue = (g - b) / (max - min);
			} else if (g == max) {
				hue = 2.0D + (b - r) / (max - min);
			} else if (b == max) {
				hue = 4.0D + (r - g) / (max - min);
			}
		}

		this.hue = (int) (hue / 6.0D * 256.0D) * -1583236431;
		this.saturation = (int) (sat * 256.0D) * -1685349711;
		this.lightness = (int) (lum * 256.0D) * 1256112377;
		if (this.saturation * 823946833 < 0) {
			this.saturation = 0;
		} else if (this.saturation * 823946833 > 255) {
			this.saturation = -267446705;
		}

		if (this.lightness * -1375076023 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1375076023 > 255) {
			this.lightness = -1813891065;
		}

	}

	/**
	 * Returns the secondary colour's saturation, valid only after finalizeColours found a
	 * secondary colour.
	 */
	public int getModifiedSaturation() {
		return this.modifiedSaturation * -289321653;
	}

	/**
	 * Same multiplier buildScene uses when it reads scale as a texture index.
	 */
	public int getScale() {
		return this.scale * 1800770457;
	}

	/**
	 * Passes the token that readProperties demands when it reaches the terminating opcode.
	 */
	public void readFrom(Buffer2 buffer, int arg1) {
		this.readProperties(buffer, arg1, -2131371087);
	}

	/**
	 * Reads opcodes until a 0 byte, handing each to readProperty; at that 0 byte an arg2 other
	 * than -2131371087 throws instead of returning. The outer do/while never repeats, since the
	 * inner loop only leaves by return or exception. Runtime failures are wrapped with the tag
	 * "if.al()".
	 */
	void readProperties(Buffer2 buffer, int arg1, int arg2) {
		do {
			try {
				int opcode;
				do {
					opcode = Buffer2.readUnsignedByte(buffer, (byte) -27);
					if (opcode == 0) {
						if (arg2 != -2131371087) {
							throw new IllegalStateException();
						}

						return;
					}

					this.readProperty(buffer, opcode, arg1, 891623949);
				} while (true);
			} catch (RuntimeException var5) {
				throw ExceptionWrapper.wrap(var5, "if.al(" + ')');
			}
		} while (true);
	}

	/**
	 * Same RGB-to-HSL steps as setColourHsl, but with its own red-channel mask, its own saturation
	 * and lightness multipliers and its own clamp bounds.
	 */
	void setColourHslMasked(int rgb) {
		double r = (rgb >> 16 & 0xe2c46ec2) / 256.0;
		double g = (rgb >> 8 & 255) / 256.0;
		double b = (rgb & 255) / 256.0;
		double min;
		if (g < r) {
			min = g;
		} else {
			min = r;
		}

		if (b < min) {
			min = b;
		}

		double max;
		if (g > r) {
			max = g;
		} else {
			max = r;
		}

		if (b > max) {
			max = b;
		}

		double hue = 0.0D;
		double sat = 0.0D;
		double lum = (max + min) / 2.0D;
		if (max != min) {
			if (lum < 0.5D) {
				sat = (max - min) / (max + min);
			}

			if (lum >= 0.5D) {
				sat = (max - min) / (2.0D - max - min);
			}

			if (r == max) {
				hue = (g - b) / (max - min);
			} else if (g == max) {
				hue = 2.0D + (b - r) / (max - min);
			} else if (b == max) {
				hue = 4.0D + (r - g) / (max - min);
			}
		}

		this.hue = (int) (hue / 6.0D * 256.0D) * -1583236431;
		this.saturation = (int) (sat * 256.0D) * -749192841;
		this.lightness = (int) (lum * 256.0D) * -1739576571;
		if (this.saturation * 823946833 < 0) {
			this.saturation = 0;
		} else if (this.saturation * 823946833 > -1258111574) {
			this.saturation = -267446705;
		}

		if (this.lightness * -1375076023 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1375076023 > -412024991) {
			this.lightness = 2030282339;
		}

	}

	/**
	 * Same lookup-or-decode path as the other loaders; -2022449053 is below -2009734581, so
	 * colours are derived.
	 */
	public static FloorDefinition loadFloorDef(int id) {
		FloorDefinition def = (FloorDefinition) LruCache.lookup(cache, (long) id);
		if (def != null) {
			return def;
		} else {
			byte[] data = Archive2.getFile(archive, 4, id, -138984167);
			def = new FloorDefinition();
			if (data != null) {
				def.readProperties(new Buffer2(data), id, -2131371087);
			}

			def.finalizeColours(-2022449053);
			cache.put(def, (long) id);
			return def;
		}
	}

	/**
	 * Another copy of the HSL steps, with its own channel masks, hue multiplier and clamp bounds.
	 */
	void setColourHslAlt(int rgb) {
		double r = (rgb >> 16 & 0x6832d419) / 256.0;
		double g = (rgb >> 8 & 0x2350c0e3) / 256.0;
		double b = (rgb & 0xe81c55eb) / 256.0;
		double min;
		if (g < r) {
			min = g;
		} else {
			min = r;
		}

		if (b < min) {
			min = b;
		}

		double max;
		if (g > r) {
			max = g;
		} else {
			max = r;
		}

		if (b > max) {
			max = b;
		}

		double hue = 0.0D;
		double sat = 0.0D;
		double lum = (max + min) / 2.0D;
		if (max != min) {
			if (lum < 0.5D) {
				sat = (max - min) / (max + min);
			}

			if (lum >= 0.5D) {
				sat = (max - min) / (2.0D - max - min);
			}

			if (r == max) {
				hue = (g - b) / (max - min);
			} else if (g == max) {
				hue = 2.0D + (b - r) / (max - min);
			} else if (b == max) {
				hue = 4.0D + (r - g) / (max - min);
			}
		}

		this.hue = (int) (hue / 6.0D * 256.0D) * 543205558;
		this.saturation = (int) (sat * 256.0D) * -1685349711;
		this.lightness = (int) (lum * 256.0D) * 1256112377;
		if (this.saturation * 823946833 < 0) {
			this.saturation = 0;
		} else if (this.saturation * -936739059 > -1298042958) {
			this.saturation = -267446705;
		}

		if (this.lightness * -1375076023 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1375076023 > 686927033) {
			this.lightness = -391980694;
		}

	}

	/**
	 * The same multiplier buildScene applies to a definition's saturation field.
	 */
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
	 * Re-derives HSL from the current colours, passing a value below finalizeColours' cut-off;
	 * useful after readFrom.
	 */
	public void applyDefaults() {
		this.finalizeColours(-2121417974);
	}

	public int getColour() {
		return this.colour * 621989845;
	}

	public int getModifiedHue() {
		return this.modifiedHue * -1169962293;
	}

	public int getBaseColour() {
		return this.baseColour * -1763761349;
	}

	public int getModifiedLightness() {
		return this.modifiedLightness * -800333745;
	}

	/**
	 * Builds one region's scene in stages: collision blocking, global colour jitter, then a
	 * per-plane pass of slope shading, blended underlay colour and tile creation. Lighting and
	 * bridge links follow, then occluder merging. Every arg2 == 0 check throws or returns, so
	 * callers must pass a nonzero arg2. The per-plane id, orientation, shape and shade arrays are
	 * set to null after use, so they must be reloaded before another build.
	 */
	static final void buildScene(Region region, byte arg2) {
		try {
			int worldX = region.sizeX * 1099364355;
			int worldY = region.sizeY * 583189071;
			int[][][] heightInfo = region.tileHeights;
			byte[][][] tilePermissions = region.tileSettings;
			CameraRay scene = region.scene;
			CollisionMap[] clipMap = region.collisionMaps;

			// Block flagged floor tiles in the collision maps
			for (int plane = 0; plane < 4; ++plane) {
				for (int mapX = 0; mapX < worldX; ++mapX) {
					if (arg2 == 0) {
						throw new IllegalStateException();
					}

					for (int mapY = 0; mapY < worldY; ++mapY) {
						// Bit 1 of a tile's settings blocks it; when plane 1 has bit 2 set at that
						// position, the block moves one plane down, and on plane 0 that gives -1,
						// which is skipped.
						if (1 == (region.tileSettings[plane][mapX][mapY] & 1)) {
							int tilePlane;
							if ((region.tileSettings[1][mapX][mapY] & 2) == 2) {
								if (arg2 == 0) {
									return;
								}

								tilePlane = plane - 1;
							} else {
								tilePlane = plane;
							}

							if (tilePlane >= 0) {
								if (arg2 == 0) {
									throw new IllegalStateException();
								}

								// A region without collision maps skips blocking but still builds
								// the scene.
								if (clipMap != null) {
									clipMap[tilePlane].markFloorBlocked(mapX, mapY, (byte) 69);
								}
							}
						}
					}
				}
			}

			// Random jitter applied to hue and lightness of the whole scene
			LightOffsets.hueOffset += ((int) (Math.random() * 5.0D) - 2) * 20711731;
			if (LightOffsets.hueOffset * -1882252805 < -8) {
				if (arg2 == 0) {
					throw new IllegalStateException();
				}

				LightOffsets.hueOffset = -165693848;
			}

			if (LightOffsets.hueOffset * -1882252805 > 8) {
				if (arg2 == 0) {
					return;
				}

				LightOffsets.hueOffset = 165693848;
			}

			LightOffsets.lightnessOffset += ((int) (Math.random() * 5.0D) - 2) * 1892722837;
			if (LightOffsets.lightnessOffset * -1801395523 < -16) {
				if (arg2 == 0) {
					throw new IllegalStateException();
				}

				LightOffsets.lightnessOffset = -218794320;
			}

			if (LightOffsets.lightnessOffset * -1801395523 > 16) {
				if (arg2 == 0) {
					throw new IllegalStateException();
				}

				LightOffsets.lightnessOffset = 218794320;
			}

			for (int plane = 0; plane < 4; ++plane) {
				if (arg2 == 0) {
					throw new IllegalStateException();
				}

				// Per-tile shade bytes for this plane, used below to darken each vertex by its
				// neighbourhood.
				byte[][] mapPermission = ClearRequestTask.buffers[plane];
				// sqrt(5100) truncates to 71, and 71 * 768 >> 8 = 213; 5100 is the squared length
				// of the light vector (-50, -10, -50) later passed to applyLighting.
				int lightDivisor = (int) Math.sqrt(5100.0) * 768 >> 8;
				int lastY = worldY - 1;

				// Per-vertex light from the terrain slope, minus the shading of the neighbours
				for (int y = 1; y < lastY; ++y) {
					for (int x = 1; x < worldX - 1; ++x) {
						if (arg2 == 0) {
							return;
						}

						int dx = heightInfo[plane][x + 1][y] - heightInfo[plane][x - 1][y];
						int dy = heightInfo[plane][x][y + 1] - heightInfo[plane][x][y - 1];
						// Length of the surface normal (dx, 256, dy), since 65536 is 256 squared;
						// a flat vertex gives 256, so light is -2560/213 + 96 = -12 + 96 = 84
						// before noise.
						int length = (int) Math.sqrt(dy * dy + (dx * dx + 65536));
						int light = ((dx << 8) / length * -50 + 65536 / length * -10 + (dy << 8) / length * -50) / lightDivisor + 96;
						// The centre shade byte counts one half, the [x][y-1] and [x-1][y]
						// neighbours one quarter each, and the [x+1][y] and [x][y+1] neighbours
						// one eighth each.
						int noise = (mapPermission[x][y - 1] >> 2) + ((mapPermission[x + 1][y] >> 3) + (mapPermission[x - 1][y] >> 2)) + (mapPermission[x][y + 1] >> 3) + (mapPermission[x][y] >> 1);
						LightOffsets.shadeGrid[x][y] = light - noise;
					}
				}

				for (int y = 0; y < worldY; ++y) {
					if (arg2 == 0) {
						throw new IllegalStateException();
					}

					// These five per-row arrays are the column window's running totals, and they
					// must start at zero for each plane.
					HashedKey.tableSizes[y] = 0;
					PackedLocation.cosineTable[y] = 0;
					NameComparator.tempOrder[y] = 0;
					GameShell.multiplierSums[y] = 0;
					WorldEntry.sortOrder[y] = 0;
				}

				// Underlay colours are averaged over a sliding window of 5 tiles on each side
				for (int x = -5; x < worldX + 5; ++x) {
					if (arg2 == 0) {
						throw new IllegalStateException();
					}

					for (int y = 0; y < worldY; ++y) {
						if (arg2 == 0) {
							return;
						}

						// Sliding window: column x+5 is added and column x-5 removed at each step,
						// so after step x the row totals cover columns x-4 through x+5, ten
						// columns.
						int addX = x + 5;
						if (addX >= 0) {
							if (arg2 == 0) {
								return;
							}

							if (addX < worldX) {
								if (arg2 == 0) {
									throw new IllegalStateException();
								}

								// Ids are masked with the mask that BitMask.create returns; 0
								// means no underlay, otherwise id - 1 indexes the underlay
								// definition.
								int underlayId = (int) BitMask.create(15, -83691962) & ClientState.underlayIds[plane][addX][y];
								if (underlayId > 0) {
									if (arg2 == 0) {
										throw new IllegalStateException();
									}

									--underlayId;
									long key = underlayId;
									// Underlay definitions follow the same cache-or-decode pattern
									// as this class's loaders, but from group 1 of
									// LocalPlayer.archive, with postDecode before caching.
									LocalPlayer underlay = (LocalPlayer) LruCache.lookup(LocalPlayer.cache, key);
									if (underlay != null) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}
									} else {
										byte[] data = Archive2.getFile(LocalPlayer.archive, 1, underlayId, -138984167);
										underlay = new LocalPlayer();
										if (data != null) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											underlay.decode(new Buffer2(data), underlayId, (byte) 67);
										}

										underlay.postDecode(-2035936004);
										LocalPlayer.cache.put(underlay, key);
									}

									// Hue is summed already weighted by the underlay's multiplier,
									// and the multipliers are summed separately so that the blend
									// below can divide them out.
									HashedKey.tableSizes[y] += underlay.hue * -634986741;
									PackedLocation.cosineTable[y] += underlay.saturation * -1484197127;
									NameComparator.tempOrder[y] += underlay.lightness * 1152862637;
									GameShell.multiplierSums[y] += underlay.hueMultiplier * 669447941;
									WorldEntry.sortOrder[y]++;
								}
							}
						}

						// The removal must use the same lookup as the addition, or the running
						// totals would drift.
						int removeX = x - 5;
						if (removeX >= 0 && removeX < worldX) {
							if (arg2 == 0) {
								throw new IllegalStateException();
							}

							int mask = (int) BitMask.create(15, -83691962);
							int underlayId = ClientState.underlayIds[plane][removeX][y] & mask;
							if (underlayId > 0) {
								--underlayId;
								long key = underlayId;
								LocalPlayer underlay = (LocalPlayer) LruCache.lookup(LocalPlayer.cache, key);
								if (underlay != null) {
									if (arg2 == 0) {
										throw new IllegalStateException();
									}
								} else {
									byte[] data = Archive2.getFile(LocalPlayer.archive, 1, underlayId, -138984167);
									underlay = new LocalPlayer();
									if (data != null) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										underlay.decode(new Buffer2(data), underlayId, (byte) 126);
									}

									underlay.postDecode(-2093127817);
									LocalPlayer.cache.put(underlay, key);
								}

								HashedKey.tableSizes[y] -= underlay.hue * -634986741;
								PackedLocation.cosineTable[y] -= underlay.saturation * -1484197127;
								NameComparator.tempOrder[y] -= underlay.lightness * 1152862637;
								GameShell.multiplierSums[y] -= underlay.hueMultiplier * 669447941;
								WorldEntry.sortOrder[y]--;
							}
						}
					}

					// Only columns 1 to worldX-2 get tiles, because the corner heights and shades
					// read x+1.
					if (x >= 1) {
						if (arg2 == 0) {
							return;
						}

						if (x < worldX - 1) {
							int hueSum = 0;
							int saturationSum = 0;
							int lightnessSum = 0;
							int multiplierSum = 0;
							int count = 0;

							// Same sliding window in the y direction over the column totals; for
							// row y it covers rows y-4 through y+5, a 10 by 10 tile area.
							for (int y = -5; y < worldY + 5; ++y) {
								if (arg2 == 0) {
									throw new IllegalStateException();
								}

								int addY = y + 5;
								if (addY >= 0 && addY < worldY) {
									if (arg2 == 0) {
										return;
									}

									hueSum += HashedKey.tableSizes[addY];
									saturationSum += PackedLocation.cosineTable[addY];
									lightnessSum += NameComparator.tempOrder[addY];
									multiplierSum += GameShell.multiplierSums[addY];
									count += WorldEntry.sortOrder[addY];
								}

								int removeY = y - 5;
								if (removeY >= 0) {
									if (arg2 == 0) {
										throw new IllegalStateException();
									}

									if (removeY < worldY) {
										hueSum -= HashedKey.tableSizes[removeY];
										saturationSum -= PackedLocation.cosineTable[removeY];
										lightnessSum -= NameComparator.tempOrder[removeY];
										multiplierSum -= GameShell.multiplierSums[removeY];
										count -= WorldEntry.sortOrder[removeY];
									}
								}

								if (y >= 1) {
									if (arg2 == 0) {
										return;
									}

									if (y < lastY) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										// In low detail, a tile whose plane-0 bit 2 is clear and
										// whose own settings have bit 0x10 set is skipped
										// entirely.
										if (client.lowDetail) {
											if (arg2 == 0) {
												return;
											}

											if ((tilePermissions[0][x][y] & 2) == 0) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												if ((tilePermissions[plane][x][y] & 0x10) != 0) {
													if (arg2 == 0) {
														throw new IllegalStateException();
													}

													continue;
												}
											}
										}

										// Records the lowest plane that reached tile creation in
										// LightOffsets.minPlane.
										if (plane < LightOffsets.minPlane * 321698633) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											LightOffsets.minPlane = -14080263 * plane;
										}

										int mask = (int) BitMask.create(15, -83691962);
										int underlayId = ClientState.underlayIds[plane][x][y] & mask;
										int overlayId = mask & BrowserFlags.overlayIds[plane][x][y];
										// A tile with neither underlay nor overlay adds nothing.
										if (underlayId <= 0) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											if (overlayId <= 0) {
												continue;
											}

											if (arg2 == 0) {
												return;
											}
										}

										// Corners are [x][y], [x+1][y], [x+1][y+1] and [x][y+1];
										// the labels are only names.
										int vertexNE = heightInfo[plane][x][y];
										int vertexNW = heightInfo[plane][x + 1][y];
										int vertexSE = heightInfo[plane][x + 1][y + 1];
										int vertexSW = heightInfo[plane][x][y + 1];
										int lightNE = LightOffsets.shadeGrid[x][y];
										int lightNW = LightOffsets.shadeGrid[x + 1][y];
										int lightSE = LightOffsets.shadeGrid[x + 1][y + 1];
										int lightSW = LightOffsets.shadeGrid[x][y + 1];

										int shiftedHsl;
										int underlayHsl;
										if (underlayId > 0) {
											// The tile's own underlay lies inside its window, so
											// count is at least 1 here; hue is the
											// multiplier-weighted mean, scaled by 256.
											int hue = hueSum * 256 / multiplierSum;
											int saturation = saturationSum / count;
											int l = lightnessSum / count;
											underlayHsl = Projector.packHsl(hue, saturation, l, (byte) -10);
											// Only the shifted copy gets the jitter; hue wraps
											// through & 0xff, so 250 + 8 gives 2, and lightness is
											// clamped to 0..255.
											int shiftedHue = hue + LightOffsets.hueOffset * -1882252805 & 0xff;
											int lightness = l + LightOffsets.lightnessOffset * -1801395523;
											if (lightness < 0) {
												lightness = 0;
											} else if (lightness > 255) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												lightness = 255;
											}

											shiftedHsl = Projector.packHsl(shiftedHue, saturation, lightness, (byte) -106);
										} else {
											shiftedHsl = -1;
											underlayHsl = -1;
										}

										// On upper planes a flat tile, with all four corner
										// heights equal, gets 0x924 ORed into regionFlags:
										// floorFlag 4 shifted by 3 per level gives 4 | 32 | 256 |
										// 2048, one floor occluder bit for each of the four
										// levels.
										if (plane > 0) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											boolean needToDrawShadow;
											if (underlayId == 0) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												// Without an underlay, only an overlay with
												// orientation 0 keeps the occluder flag.
												if (ScenePlane.overlayOrientations[plane][x][y] != 0) {
													if (arg2 == 0) {
														throw new IllegalStateException();
													}

													needToDrawShadow = false;
												} else {
													needToDrawShadow = true;
												}
											} else {
												needToDrawShadow = true;
											}

											if (overlayId > 0) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												if (!Priority.loadRecord(overlayId - 1, 143150502).visible) {
													if (arg2 == 0) {
														throw new IllegalStateException();
													}

													needToDrawShadow = false;
												}
											}

											if (needToDrawShadow && vertexNE == vertexNW) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												if (vertexNE == vertexSE && vertexNE == vertexSW) {
													if (arg2 == 0) {
														return;
													}

													SecureRandomTask.regionFlags[plane][x][y] |= 0x924;
												}
											}
										}

										int needToDrawShadow2;
										if (shiftedHsl != -1) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											// Palette colour of the jittered underlay at fixed
											// light 96, or 0 when there is no underlay; it goes
											// into the second-to-last addTile argument.
											needToDrawShadow2 = Rasterizer2.colourPalette[QuadCodec.applyUnderlayLight(shiftedHsl, 96, (byte) 15)];
										} else {
											needToDrawShadow2 = 0;
										}

										if (overlayId == 0) {
											// Underlay-only tile: shape 0, texture -1, each corner
											// lit by its own shade value.
											scene.addTile(plane, x, y, 0, 0, -1, vertexNE, vertexNW, vertexSE, vertexSW, QuadCodec.applyUnderlayLight(underlayHsl, lightNE, (byte) 3), QuadCodec.applyUnderlayLight(underlayHsl, lightNW, (byte) -59), QuadCodec.applyUnderlayLight(underlayHsl, lightSE, (byte) -15), QuadCodec.applyUnderlayLight(underlayHsl, lightSW, (byte) 18), 0, 0, 0, 0, needToDrawShadow2, 0);
										} else {
											int overlayOrientation = ScenePlane.overlayOrientations[plane][x][y] + 1;
											byte overlayShape = Tiles.overlayShapes[plane][x][y];
											FloorDefinition def = Priority.loadRecord(overlayId - 1, 614173558);
											// A scale of 0 or more selects a texture, whose
											// average colour replaces the HSL colour and sets
											// underlayRgb to -1.
											int textureType = def.scale * 1800770457;
											int underlayTileColourHsl;
											int underlayRgb;
											if (textureType >= 0) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												underlayTileColourHsl = Rasterizer2.textureStore.provider.getAverageColour(textureType, 1205864267);
												underlayRgb = -1;
											} else if (def.baseColour * -1763761349 == 16711935) {
												// -2 marks both colour values, and this tile gets no
												// colour into its last addTile argument.
												underlayTileColourHsl = -2;
												underlayRgb = -2;
												textureType = -1;
											} else {
												// The unshifted packed base colour lights the
												// overlay corners, while the jittered copy feeds the
												// colour passed last to addTile.
												underlayRgb = Projector.packHsl(def.hue * -594391471, def.saturation * 823946833, def.lightness * -1375076023, (byte) -35);
												int hue = LightOffsets.hueOffset * -1882252805 + def.hue * -594391471 & 0xff;
												int l = LightOffsets.lightnessOffset * -1801395523 + def.lightness * -1375076023;
												if (l < 0) {
													if (arg2 == 0) {
														throw new IllegalStateException();
													}

													l = 0;
												} else if (l > 255) {
													l = 255;
												}

												underlayTileColourHsl = Projector.packHsl(hue, def.saturation * 823946833, l, (byte) -117);
											}

											int overlayMinimapColour;
											if (-2 != underlayTileColourHsl) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												overlayMinimapColour = Rasterizer2.colourPalette[HighlightCodec.applyOverlayLight(underlayTileColourHsl, 96, -87947730)];
											} else {
												overlayMinimapColour = 0;
											}

											// A secondary colour replaces the overlay's last
											// addTile colour with its modified HSL, jittered and
											// clamped the same way.
											if (def.colour * 621989845 != -1) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												int hue = LightOffsets.hueOffset * -1882252805 + def.modifiedHue * -1169962293 & 0xff;
												int l = LightOffsets.lightnessOffset * -1801395523 + def.modifiedLightness * -800333745;
												if (l < 0) {
													l = 0;
												} else if (l > 255) {
													if (arg2 == 0) {
														throw new IllegalStateException();
													}

													l = 255;
												}

												int modifiedHsl = Projector.packHsl(hue, def.modifiedSaturation * -289321653, l, (byte) -37);
												overlayMinimapColour = Rasterizer2.colourPalette[HighlightCodec.applyOverlayLight(modifiedHsl, 96, 850241185)];
											}

											// The overlay tile carries the underlay corner colours
											// and the overlay corner colours, each lit by the
											// corner shade values.
											scene.addTile(plane, x, y, overlayOrientation, overlayShape, textureType, vertexNE, vertexNW, vertexSE, vertexSW, QuadCodec.applyUnderlayLight(underlayHsl, lightNE, (byte) 80), QuadCodec.applyUnderlayLight(underlayHsl, lightNW, (byte) -118), QuadCodec.applyUnderlayLight(underlayHsl, lightSE, (byte) 43), QuadCodec.applyUnderlayLight(underlayHsl, lightSW, (byte) 80), HighlightCodec.applyOverlayLight(underlayRgb, lightNE, 388366939), HighlightCodec.applyOverlayLight(underlayRgb, lightNW, 957201519), HighlightCodec.applyOverlayLight(underlayRgb, lightSE, 1180797603), HighlightCodec.applyOverlayLight(underlayRgb, lightSW, 2129856776), needToDrawShadow2, overlayMinimapColour);
										}
									}
								}
							}
						}
					}
				}

				for (int y = 1; y < lastY; ++y) {
					for (int x = 1; x < worldX - 1; ++x) {
						if (arg2 == 0) {
							return;
						}

						// Tile levels are set only after every tile of this plane exists, for the
						// same inner range 1..size-2.
						scene.setTileLevel(plane, x, y, DeltaHelper.computeTileLevel(region, plane, x, y, 1572018423));
					}
				}

				// These inputs are released once their plane is built.
				ClientState.underlayIds[plane] = null;
				BrowserFlags.overlayIds[plane] = null;
				ScenePlane.overlayOrientations[plane] = null;
				Tiles.overlayShapes[plane] = null;
				ClearRequestTask.buffers[plane] = null;
			}

			// Same light vector whose length gave lightDivisor above.
			scene.applyLighting(-50, -10, -50);

			for (int x = 0; x < worldX; ++x) {
				for (int y = 0; y < worldY; ++y) {
					// Every tile with bit 2 set on plane 1 is linked to the tile below.
					if ((tilePermissions[1][x][y] & 2) == 2) {
						if (arg2 == 0) {
							throw new IllegalStateException();
						}

						scene.setLinkBelow(x, y);
					}
				}
			}

			// Merge flagged wall and floor tiles into occluder boxes
			if (Region.isOcclusionEnabled(region, (byte) 1)) {
				if (arg2 == 0) {
					throw new IllegalStateException();
				}

				int width = region.sizeX * 1099364355;
				int length = region.sizeY * 583189071;
				int[][][] heights = region.tileHeights;
				CameraRay occlusionScene = region.scene;
				// On level L the flags are shifted left by 3L, so level 1 uses 8, 16 and 32; the
				// 0x924 set earlier falls on these floor bits.
				int yWallFlag = 2;
				int xWallFlag = 1;
				int floorFlag = 4;

				for (int level = 0; level < 4; ++level) {
					if (arg2 == 0) {
						throw new IllegalStateException();
					}

					if (level > 0) {
						if (arg2 == 0) {
							throw new IllegalStateException();
						}

						xWallFlag <<= 3;
						yWallFlag <<= 3;
						floorFlag <<= 3;
					}

					// Each level considers runs that start on any plane from 0 up to that level.
					for (int z = 0; z <= level; ++z) {
						if (arg2 == 0) {
							throw new IllegalStateException();
						}

						for (int y = 0; y <= length; ++y) {
							if (arg2 == 0) {
								return;
							}

							for (int x = 0; x <= width; ++x) {
								if (arg2 == 0) {
									throw new IllegalStateException();
								}

								// An x-wall run is grown along y, then down and up through the
								// planes while every tile of the run stays flagged; at least 8
								// tiles are needed, so a wall 4 long over 2 planes qualifies but 7
								// long on one plane does not.
								if ((SecureRandomTask.regionFlags[z][x][y] & xWallFlag) != 0) {
									if (arg2 == 0) {
										throw new IllegalStateException();
									}

									int minY;
									for (minY = y; minY > 0 && (SecureRandomTask.regionFlags[z][x][minY - 1] & xWallFlag) != 0; --minY) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}
									}

									int maxY = y;
									while (maxY < length) {
										if (arg2 == 0) {
											return;
										}

										if ((SecureRandomTask.regionFlags[z][x][maxY + 1] & xWallFlag) == 0) {
											break;
										}

										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										++maxY;
									}

									int minZ;
									minZSearch:
									for (minZ = z; minZ > 0; --minZ) {
										for (int yy = minY; yy <= maxY; ++yy) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.regionFlags[minZ - 1][x][yy] & xWallFlag) == 0) {
												break minZSearch;
											}
										}
									}

									int maxZ;
									maxZSearch:
									for (maxZ = z; maxZ < level; ++maxZ) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										for (int yy = minY; yy <= maxY; ++yy) {
											if ((SecureRandomTask.regionFlags[maxZ + 1][x][yy] & xWallFlag) == 0) {
												if (arg2 == 0) {
													return;
												}

												break maxZSearch;
											}
										}
									}

									if ((maxY - minY + 1) * (maxZ + 1 - minZ) >= 8) {
										if (arg2 == 0) {
											return;
										}

										// The top is the height at the highest plane minus 240,
										// and the bottom is the height at the lowest plane, both
										// taken at the run's first tile.
										int top = heights[maxZ][x][minY] - 240;
										int bottom = heights[minZ][x][minY];
										int px = x * 128;
										occlusionScene.addOccluder(level, 1, px, px, minY * 128, maxY * 128 + 128, top, bottom);
										for (; minZ <= maxZ; ++minZ) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											for (int yy = minY; yy <= maxY; ++yy) {
												// Clearing the bits stops later scan positions from
												// emitting the same run again.
												SecureRandomTask.regionFlags[minZ][x][yy] &= ~xWallFlag;
											}
										}
									}
								}

								// Same merge for y-walls, grown along x, emitted as occluder type
								// 2 at the row's y coordinate.
								if ((SecureRandomTask.regionFlags[z][x][y] & yWallFlag) != 0) {
									if (arg2 == 0) {
										throw new IllegalStateException();
									}

									int minX;
									for (minX = x; minX > 0; --minX) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										if ((SecureRandomTask.regionFlags[z][minX - 1][y] & yWallFlag) == 0) {
											break;
										}

										if (arg2 == 0) {
											throw new IllegalStateException();
										}
									}

									int maxX = x;
									while (maxX < width) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										if ((SecureRandomTask.regionFlags[z][maxX + 1][y] & yWallFlag) == 0) {
											break;
										}

										if (arg2 == 0) {
											return;
										}

										++maxX;
									}

									int minZ;
									minZSearch:
									for (minZ = z; minZ > 0; --minZ) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										for (int xx = minX; xx <= maxX; ++xx) {
											if ((SecureRandomTask.regionFlags[minZ - 1][xx][y] & yWallFlag) == 0) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												break minZSearch;
											}
										}
									}

									int maxZ;
									maxZSearch:
									for (maxZ = z; maxZ < level; ++maxZ) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										for (int xx = minX; xx <= maxX; ++xx) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.regionFlags[maxZ + 1][xx][y] & yWallFlag) == 0) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												break maxZSearch;
											}
										}
									}

									if ((maxZ + 1 - minZ) * (maxX - minX + 1) >= 8) {
										int top = heights[maxZ][minX][y] - 240;
										int bottom = heights[minZ][minX][y];
										int py = y * 128;
										occlusionScene.addOccluder(level, 2, minX * 128, maxX * 128 + 128, py, py, top, bottom);
										for (; minZ <= maxZ; ++minZ) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											for (int xx = minX; xx <= maxX; ++xx) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												SecureRandomTask.regionFlags[minZ][xx][y] &= ~yWallFlag;
											}
										}
									}
								}

								// A floor run is grown along y and then widened in x while the
								// whole column of the run stays flagged; 4 tiles, for example 2 by
								// 2, are enough. It is emitted as a flat type 4 box at the height
								// of its minimum corner.
								if ((SecureRandomTask.regionFlags[z][x][y] & floorFlag) != 0) {
									if (arg2 == 0) {
										throw new IllegalStateException();
									}

									int minY;
									for (minY = y; minY > 0; --minY) {
										if (arg2 == 0) {
											return;
										}

										if ((SecureRandomTask.regionFlags[z][x][minY - 1] & floorFlag) == 0) {
											break;
										}

										if (arg2 == 0) {
											throw new IllegalStateException();
										}
									}

									int maxY = y;
									while (maxY < length) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										if ((SecureRandomTask.regionFlags[z][x][maxY + 1] & floorFlag) == 0) {
											break;
										}

										++maxY;
									}

									int minX;
									minXSearch:
									for (minX = x; minX > 0; --minX) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										for (int yy = minY; yy <= maxY; ++yy) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.regionFlags[z][minX - 1][yy] & floorFlag) == 0) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												break minXSearch;
											}
										}
									}

									int maxX;
									maxXSearch:
									for (maxX = x; maxX < width; ++maxX) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										for (int yy = minY; yy <= maxY; ++yy) {
											if (arg2 == 0) {
												throw new IllegalStateException();
											}

											if ((SecureRandomTask.regionFlags[z][maxX + 1][yy] & floorFlag) == 0) {
												break maxXSearch;
											}
										}
									}

									if ((maxX - minX + 1) * (maxY - minY + 1) >= 4) {
										if (arg2 == 0) {
											throw new IllegalStateException();
										}

										int height = heights[z][minX][minY];
										occlusionScene.addOccluder(level, 4, minX * 128, maxX * 128 + 128, minY * 128, maxY * 128 + 128, height, height);
										for (; minX <= maxX; ++minX) {
											for (int yy = minY; yy <= maxY; ++yy) {
												if (arg2 == 0) {
													throw new IllegalStateException();
												}

												SecureRandomTask.regionFlags[z][minX][yy] &= ~floorFlag;
											}
										}
									}
								}
							}
						}
					}
				}

				return;
			}

			return;
		} catch (RuntimeException var46) {
			// Wraps any runtime failure from the whole build with the tag "if.ar()".
			throw ExceptionWrapper.wrap(var46, "if.ar(" + ')');
		}
	}

	/**
	 * Same lookup-or-decode path as the other three loaders; -2131255947 passes the
	 * finalizeColours cut-off.
	 */
	public static FloorDefinition loadLocDef(int id) {
		FloorDefinition def = (FloorDefinition) LruCache.lookup(cache, (long) id);
		if (def != null) {
			return def;
		} else {
			byte[] data = Archive2.getFile(archive, 4, id, -138984167);
			def = new FloorDefinition();
			if (data != null) {
				def.readProperties(new Buffer2(data), id, -2131371087);
			}

			def.finalizeColours(-2131255947);
			cache.put(def, (long) id);
			return def;
		}
	}

	/**
	 * Same conversion as setColourHsl, but it writes into the definition that is passed in instead
	 * of this.
	 */
	public static void applyRgbToHsl(FloorDefinition def, int rgb) {
		if (def == null) {
			def.finalizeColours(rgb);
		} else {
			double r = (rgb >> 16 & 255) / 256.0D;
			double g = (rgb >> 8 & 255) / 256.0D;
			double b = (rgb & 255) / 256.0D;
			double min;
			if (g < r) {
				min = g;
			} else {
				min = r;
			}

			if (b < min) {
				min = b;
			}

			double max;
			if (g > r) {
				max = g;
			} else {
				max = r;
			}

			if (b > max) {
				max = b;
			}

			double hue = 0.0D;
			double sat = 0.0D;
			double lum = (max + min) / 2.0D;
			if (max != min) {
				if (lum < 0.5D) {
					sat = (max - min) / (max + min);
				}

				if (lum >= 0.5D) {
					sat = (max - min) / (2.0D - max - min);
				}

				if (r == max) {
					hue = (g - b) / (max - min);
				} else if (g == max) {
					hue = 2.0D + (b - r) / (max - min);
				} else if (b == max) {
					hue = 4.0D + (r - g) / (max - min);
				}
			}

			def.hue = (int) (hue / 6.0D * 256.0D) * -1583236431;
			def.saturation = (int) (sat * 256.0D) * -1685349711;
			def.lightness = (int) (lum * 256.0D) * 1256112377;
			if (def.saturation * 823946833 < 0) {
				def.saturation = 0;
			} else if (def.saturation * 823946833 > 255) {
				def.saturation = -267446705;
			}

			if (def.lightness * -1375076023 < 0) {
				def.lightness = 0;
			} else if (def.lightness * -1375076023 > 255) {
				def.lightness = -1813891065;
			}

		}
	}

	/**
	 * Same opcode table as readProperty without the threshold or wrapping, but it stores opcodes 1
	 * and 2 with different multipliers; opcode 9 still consumes its byte.
	 */
	void readAttribute(Buffer2 buffer, int opcode, int arg3) {
		if (opcode == 1) {
			this.baseColour = buffer.readMedium((byte) 87) * 424259416;
		} else if (opcode == 2) {
			this.scale = Buffer2.readUnsignedByte(buffer, (byte) -15) * 492022181;
		} else if (5 == opcode) {
			this.visible = false;
		} else if (7 == opcode) {
			this.colour = buffer.readMedium((byte) 34) * 486928765;
		} else if (8 != opcode) {
			if (opcode == 9) {
				Buffer2.readUnsignedByte(buffer, (byte) -42);
			}
		}

	}
}
