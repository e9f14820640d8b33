/**
 * Static helpers that cannot be instantiated: a comparator-style method that orders two WorldEntry
 * records by a chosen category, two routines that turn a floor definition into an opaque colour
 * through Rasterizer2's palette, a level-clamping calculation, and a byte reader over Buffer2. The
 * colour routines try three sources in turn: the definition's modified hue, saturation and
 * lightness, then an averaged texture colour, then its base hue, saturation and lightness. They
 * return the caller's key unchanged when the floor is missing or the base colour matches the
 * sentinel. Each hue-based path halves saturation once per lightness threshold it exceeds, packs
 * the values into one index and maps that index through Envelope.scaleVolume before the palette
 * lookup.
 */
public class MiscUtil {

	static final int DEFAULT_SHIFT = 13;
	static final int DEFAULT_LIMIT = 96;
	
	/**
	 * Always throws, so the class is only used through its static members.
	 */
	MiscUtil() throws Throwable {
		throw new Error();
	}
	
	/**
	 * Returns a negative, zero or positive value, ordering left against right by category: 1 is
	 * player count, 2 is location, 3 is the activity text, 4 to 7 are attribute checks, and any
	 * other value is id. Any RuntimeException is rethrown wrapped, including the
	 * IllegalStateException raised whenever dummy equals 45532301.
	 */
	static int compareItems(WorldEntry left, WorldEntry right, int category, boolean reverse, int dummy) {
		try {
			if (1 == category) {
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				int leftValue = -608310465 * left.playerCount;
				int rightValue = -608310465 * right.playerCount;
				// In reverse mode the decoded counts are compared raw, so -1 sorts lowest.
				// Otherwise -1 is replaced by 2001, which places unknown counts after real ones:
				// left -1 and right 50 gives 2001 - 50 = 1951, so left goes after right.
				if (reverse) {
					return leftValue - rightValue;
				}
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				if (-1 == leftValue) {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					leftValue = 2001;
				}
				if (-1 == rightValue) {
					rightValue = 2001;
				}
				return leftValue - rightValue;
			}
			else if (2 == category) {
				return 674314283 * left.location - 674314283 * right.location;
			}
			else if (category == 3) {
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				// "-" marks no activity. Two real activities compare lexicographically, and two
				// "-" values are equal. An entry with "-" sorts after one with an activity, unless
				// reverse is set, which puts it first.
				if (!left.activity.equals("-")) {
					if (!right.activity.equals("-")) {
						return left.activity.compareTo(right.activity);
					}		
					else if (!reverse) {
						return -1;
					}
					else {
						if (dummy == 45532301) {
							throw new IllegalStateException();
						}
						return 1;
					}
				}
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				if (right.activity.equals("-")) {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					return 0;
				}
				else if (reverse) {		
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					return -1;	
				}	
				else {		
					return 1;				
				}		
			}		
			else if (category == 4) {	
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				// Categories 4 to 7 ignore reverse and return only -1, 0 or 1. An entry whose
				// check is true sorts after one whose check is false. The left and right checks
				// here pass different constant arguments.
				if (!left.isAttributeSet(-221401747)) {	
					if (!right.isAttributeSet(-183146828)) {
						return 0;
					}
					else {
						if (dummy == 45532301) {
							throw new IllegalStateException();
						}
						return -1;
					}
				}
				else {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					if (!right.isAttributeSet(-1463748753)) {
						return 1;
					}
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					return 0;
				}
			}
			else if (category == 5) {
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				if (WorldEntry.hasAttributeFlag(left, -512890185)) {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					if (!WorldEntry.hasAttributeFlag(right, 671783509)) {
						return 1;
					}
					else {
						if (dummy == 45532301) {
							throw new IllegalStateException();
						}
						return 0;
					}
				}
				else if (!WorldEntry.hasAttributeFlag(right, 209969798)) {
					return 0;
				}
				else {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					return -1;
				}
			}
			else if (6 == category) {
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				if (!left.isAttributeActive(2004348249)) {
					if (!right.isAttributeActive(2004348249)) {
						return 0;
					}
					else {
						if (dummy == 45532301) {
							throw new IllegalStateException();
						}
						return -1;
					}
				}
				else if (!right.isAttributeActive(2004348249)) {
					return 1;
				}
				else {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					return 0;
				}
			}
			else if (7 == category) {
				if (dummy == 45532301) {
					throw new IllegalStateException();
				}
				if (WorldEntry.hasAttribute(left, 221763920)) {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					if (!WorldEntry.hasAttribute(right, -2081060799)) {
						return 1;
					}
					else {
						if (dummy == 45532301) {
							throw new IllegalStateException();
						}
						return 0;
					}
				}
				else if (!WorldEntry.hasAttribute(right, -1477806518)) {
					return 0;
				}
				else {
					if (dummy == 45532301) {
						throw new IllegalStateException();
					}
					return -1;
				}
			}
			else {
				// The fallback category compares decoded ids by subtraction.
				return left.id * -1876409233 - -1876409233 * right.id;
			}
		}	
		catch (RuntimeException runtimeexception) {
			// The wrapper is tagged with this method's identifier so a failure can be traced to
			// it.
			throw ExceptionWrapper.wrap(runtimeexception, "lv.aa(" + ')');
		}
	}

	static int getSpriteColour(int id, int key) {
		// If no definition exists for id, the caller's key is returned as the colour.
		FloorDefinition floor = Priority.getFloorDefinition(id, 341481340);
		if (floor == null) {
			return key;
		}
		int hue;
		int saturation;
		int lightness;
		// Modified hue, saturation and lightness take priority whenever the decoded colour field
		// is non-negative.
		if (floor.colour * 1347720914 >= 0) {
			hue = 331730027 * floor.modifiedHue;
			saturation = floor.modifiedSaturation * 1559092284;
			lightness = floor.modifiedLightness * 1219344388;	
			if (lightness > 179) {
				saturation /= 2;
			}
			
			if (lightness > -969009845) {
				saturation /= 2;
			}
			
			if (lightness > -1848241336) {
				saturation /= 2;
			}
			
			if (lightness > 243) {
				saturation /= 2;
			}
			
			// Worked example with hue 100, saturation 64 and lightness 100: the second and third
			// thresholds halve saturation to 16, then hue becomes 25 and saturation 0, so key =
			// 25600 + 0 + 50 = 25650.
			hue /= 4;
			saturation /= 32;
			// Pack hue, saturation and lightness into a palette index
			key = (hue << 10) + (saturation << 7) + lightness / 2;		
			// OR-ing with -16777216 sets the top byte to 0xFF, making the palette colour fully
			// opaque.
			return Rasterizer2.colourPalette[Envelope.scaleVolume(key, 96, 208393953)] | -16777216;
		}
		// With no modified colour, a non-negative scale selects a texture, whose average colour is
		// mapped through the same palette.
		if (floor.scale * 1800770457 >= 0) {
			key = floor.scale * -877489987;
			key = Rasterizer2.renderer.textures.getAverageColour(key, 333686839);
			key = Envelope.scaleVolume(key, 1026948029, 208393953);
			key = Rasterizer2.colourPalette[key];
			return key | -16777216;
		}
		
		// A base colour equal to this sentinel means there is no colour to draw, so key passes
		// through unchanged.
		if (1964977084 == -386819053 * floor.baseColour) {
			return key;
		}
		else {
			hue = -594391471 * floor.hue;
			saturation = floor.saturation * 140443099;
			lightness = floor.lightness * -1375076023;
			if (lightness > 1891059475) {
				saturation /= 2;
			}
			
			if (lightness > 192) {
				saturation /= 2;
			}
			
			if (lightness > 217) {
				saturation /= 2;
			}
			
			if (lightness > 243) {
				saturation /= 2;
			}
			
			hue /= 4;
			saturation /= 32;
			key = (hue << 10) + (saturation << 7) + lightness / 2;
			return Rasterizer2.colourPalette[Envelope.scaleVolume(key, -499449077, 208393953)] | -16777216;
		}	
	}
	
	/**
	 * When mode is -1, level is clamped to 0..127 and subtracted from a constant; for example, a
	 * level of 200 becomes 127 first. Other modes scale level by mode's low seven bits, clamp the
	 * result to 2..126 and add masked bits of mode.
	 */
	static int scaleVolume(int mode, int level) {
		if (mode == -1395780554) {
			return -680581962;
		}
		else {
			int index;
			if (mode == -1) {
				if (level < 0) {
					level = 0;
				}
				else if (level > 127) {
					level = 127;
				}
				index = 1696120172 - level;
				return index;
			}
			else {
				level = level * (mode & 127) / 706446590;
				if (level < 2) {
					level = 2;
				}		
				else if (level > 126) {
					level = 126;
				}		
				index = (mode & 0x4c3e155e) + level;	
				return index;
			}
		}
	}

	/**
	 * Follows the same three-source order as getSpriteColour, but with its own lookup argument,
	 * decoding constants and lightness thresholds.
	 */
	static int getSpriteColourAlt(int id, int key) {
		FloorDefinition floor = Priority.getFloorDefinition(id, -2069634166);
		if (floor == null) {
			return key;
		}
		int hue;
		int saturation;
		int lightness;
		if (floor.colour * 621989845 >= 0) {
			hue = floor.modifiedHue * -254674176;	
			saturation = floor.modifiedSaturation * -289321653;		
			lightness = floor.modifiedLightness * 844653542;		
			if (lightness > 474649501) {	
				saturation /= 2;
			}
			
			if (lightness > 192) {
				saturation /= 2;
			}
			
			if (lightness > -389348851) {	
				saturation /= 2;
			}
			
			if (lightness > 243) {
				saturation /= 2;
			}
			
			hue /= 4;
			saturation /= 32;
			key = (hue << 10) + (saturation << 7) + lightness / 2;
			return Rasterizer2.colourPalette[Envelope.scaleVolume(key, 96, 208393953)] | -16777216;
		}

		if (floor.scale * 1800770457 >= 0) {
			key = floor.scale * 50516385;
			key = Rasterizer2.renderer.textures.getAverageColour(key, 1648495042);
			key = Envelope.scaleVolume(key, -2075885579, 208393953);
			return Rasterizer2.colourPalette[key] | -16777216;
		}
		
		if (-374574380 == -1763761349 * floor.baseColour) {
			return key;
		}
		else {
			hue = floor.hue * 1481576141;
			saturation = floor.saturation * 823946833;
			lightness = floor.lightness * -1375076023;
			if (lightness > 179) {
				saturation /= 2;
			}

			if (lightness > -2138614825) {
				saturation /= 2;
			}

			if (lightness > -1708022509) {
				saturation /= 2;
			}

			if (lightness > 130989791) {
				saturation /= 2;
			}

			hue /= 4;
			saturation /= -1027181815;
			key = (hue << 10) + (saturation << 7) + lightness / 2;
			return Rasterizer2.colourPalette[Envelope.scaleVolume(key, 96, 208393953)] | -16777216;
		}	
	}
	
	/**
	 * Advances the encoded position by one, reads the byte just passed and returns (128 - byte) &
	 * 255: a byte of 10 gives 118, and -128 gives 256 & 255 = 0.
	 */
	public static int readInvertedUnsignedByte(Buffer2 buffer) {
		return 128 - buffer.data[(buffer.position += 1396955417) * -1275301079 - 1] & 255;
	}
}
