/**
 * Static client utilities in a class that cannot be instantiated. It has two identical HSL-to-RGB
 * converters that pack channels into an int, and a clear of the FloorDefinition cache. A routine
 * copies a WorldEntry's address, id, flags and name into client globals, derives scriptDepth,
 * threadCounter and counter values from it, and then notifies the client. A last helper mirrors a
 * Model2 along X. The helpers share no state among themselves; applyWorldSettings reads and writes
 * fields on client and several other classes.
 */
public class ClientHelpers {

	static final int levelCount = 7;

	public static final int hueSteps = 32;

	ClientHelpers() throws Throwable {
		// Throwing here makes any attempt to construct the class fail.
		throw new Error();
	}

	/**
	 * Converts HSL components (each 0..1) to a packed RGB int.
	 */
	public static final int hslToRgb(double hue, double saturation, double lightness) {
		double q;
		double red;
		double green;
		double blue;
		if (saturation != 0.0D) {
			// q is the upper channel bound: l*(1+s) below half lightness, l+s-l*s otherwise; for l
			// = 0.25, s = 1 it is 0.5.
			if (lightness < 0.5D) {
				q = lightness * (saturation + 1.0D);
			} else {
				q = lightness + saturation - lightness * saturation;
			}

			// p is the lower bound 2l - q, giving 0 in the same example.
			double p = lightness * 2.0D - q;
			// Red samples the hue one third ahead and blue one third behind, each wrapped back
			// into 0..1, while green uses the hue itself.
			double redHue = hue + 0.3333333333333333D;
			if (redHue > 1.0D) {
				--redHue;
			}

			double blueHue = hue - 0.3333333333333333D;
			if (blueHue < 0.0D) {
				++blueHue;
			}

			// Each channel follows the same piecewise curve of its shifted hue: a rise from p to q
			// below 1/6, q up to 1/2, a fall back to p up to 2/3, then p.
			if (redHue * 6.0D < 1.0D) {
				red = p + (q - p) * 6.0D * redHue;
			} else if (2.0D * redHue < 1.0D) {
				red = q;
			} else if (3.0D * redHue < 2.0D) {
				red = p + (q - p) * (0.6666666666666666D - redHue) * 6.0D;
			} else {
				red = p;
			}

			if (hue * 6.0D < 1.0D) {
				green = p + (q - p) * 6.0D * hue;
			} else if (2.0D * hue < 1.0D) {
				green = q;
			} else if (3.0D * hue < 2.0D) {
				green = p + (q - p) * (0.6666666666666666D - hue) * 6.0D;
			} else {
				green = p;
			}

			if (blueHue * 6.0D < 1.0D) {
				blue = p + (q - p) * 6.0D * blueHue;
			} else if (2.0D * blueHue < 1.0D) {
				blue = q;
			} else if (3.0D * blueHue < 2.0D) {
				blue = p + (q - p) * (0.6666666666666666D - blueHue) * 6.0D;
			} else {
				blue = p;
			}
		} else {
			// With zero saturation all three channels equal the lightness, a grey.
			red = green = blue = lightness;
		}

		// Channels are scaled by 256 and truncated, then packed as red from bit 16, green from bit
		// 8 and blue in the low bits. Hue 0, s = 1, l = 0.25 gives red 0.5, green 0 and blue 0, so
		// 128 << 16 = 0x800000.
		double redScaled = 256.0D * red;
		double greenScaled = green * 256.0D;
		double blueScaled = blue * 256.0D;
		int redInt = (int) redScaled;
		int greenInt = (int) greenScaled;
		int blueInt = (int) blueScaled;
		int redGreen = (greenInt << 8) + (redInt << 16);
		int rgb = redGreen + blueInt;
		return rgb;
	}

	/**
	 * Same conversion as {@link #hslToRgb(double, double, double)}.
	 */
	public static final int hslToRgbAlt(double hue, double saturation, double lightness) {
		// Every step repeats hslToRgb, so both give equal output only while they stay identical.
		double q;
		double red;
		double green;
		double blue;
		if (saturation != 0.0D) {
			if (lightness < 0.5D) {
				q = lightness * (saturation + 1.0D);
			} else {
				q = lightness + saturation - lightness * saturation;
			}

			double p = lightness * 2.0D - q;
			double redHue = hue + 0.3333333333333333D;
			if (redHue > 1.0D) {
				--redHue;
			}

			double blueHue = hue - 0.3333333333333333D;
			if (blueHue < 0.0D) {
				++blueHue;
			}

			if (redHue * 6.0D < 1.0D) {
				red = p + (q - p) * 6.0D * redHue;
			} else if (2.0D * redHue < 1.0D) {
				red = q;
			} else if (3.0D * redHue < 2.0D) {
				red = p + (q - p) * (0.6666666666666666D - redHue) * 6.0D;
			} else {
				red = p;
			}

			if (hue * 6.0D < 1.0D) {
				green = p + (q - p) * 6.0D * hue;
			} else if (2.0D * hue < 1.0D) {
				green = q;
			} else if (3.0D * hue < 2.0D) {
				green = p + (q - p) * (0.6666666666666666D - hue) * 6.0D;
			} else {
				green = p;
			}

			if (blueHue * 6.0D < 1.0D) {
				blue = p + (q - p) * 6.0D * blueHue;
			} else if (2.0D * blueHue < 1.0D) {
				blue = q;
			} else if (3.0D * blueHue < 2.0D) {
				blue = p + (q - p) * (0.6666666666666666D - blueHue) * 6.0D;
			} else {
				blue = p;
			}
		} else {
			red = green = blue = lightness;
		}

		double redScaled = 256.0D * red;
		double greenScaled = green * 256.0D;
		double blueScaled = blue * 256.0D;
		int redInt = (int) redScaled;
		int greenInt = (int) greenScaled;
		int blueInt = (int) blueScaled;
		int redGreen = (greenInt << 8) + (redInt << 16);
		int rgb = redGreen + blueInt;
		return rgb;
	}

	public static void flush(int dummy) {
		try {
			// Clears all cached floor definitions; a RuntimeException is rethrown wrapped with a
			// method tag.
			FloorDefinition.cache.clear();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "lg.an(" + ')');
		}

	}

	/**
	 * Updates client state from a WorldEntry.
	 */
	static void applyWorldSettings(WorldEntry worldEntry, int dummy) {
		try {
			// The attribute is written and forwarded to Glyphs only when it differs from the
			// client's current value.
			if (WorldEntry.hasAttribute(worldEntry, -196907475) != client.worldAttribute) {
				if (dummy <= -676237807) {
					throw new IllegalStateException();
				}
				client.worldAttribute = WorldEntry.hasAttribute(worldEntry, -1656794454);
				Glyphs.applyAttribute(WorldEntry.hasAttribute(worldEntry, 1017969484), (byte) 64);
			}

			// This test runs before worldFlags is overwritten below, so it compares against the
			// previous world's flags; each side is scaled by its own constant first.
			if (worldEntry.flags * 1101765481 != client.worldFlags * 1852607271) {
				if (dummy <= -676237807) {
					throw new IllegalStateException();
				}
				ClientStateHelper.updateLogoMode(OfferComparator.pendingCallbacks, worldEntry.flags * 1101765481, 1896807201);
			}

			// Address, id, flags and name are copied on every call, whether or not the checks
			// above fired.
			MessageTemplate.label = worldEntry.address;
			client.worldId = worldEntry.id * 1119203901;
			client.worldFlags = worldEntry.flags * -189530385;
			Utils.label = worldEntry.name;

			// Fixed values when portMode is 0, otherwise derived from the world id
			int depth;
			// portMode zero selects the fixed depth 43594 and base 443; otherwise 40000 and 50000
			// are added to the scaled world id.
			if (client.portMode * -221475203 == 0) {
				if (dummy <= -676237807) {
					throw new IllegalStateException();
				}
				depth = 43594;
			} else {
				depth = worldEntry.id * -1876409233 + 40000;
			}
			ScriptOpcodes2.scriptDepth = depth * -1564336585;

			int threadBase;
			if (client.portMode * -221475203 == 0) {
				if (dummy <= -676237807) {
					client.onWorldChanged();
					return;
				}
				threadBase = 443;
			} else {
				threadBase = worldEntry.id * -1876409233 + 50000;
			}
			ConnectionSettings.threadCounter = threadBase * 1749867619;

			// Derived from scriptDepth, so it has to follow the assignment above.
			ArrayUtil.counter = ScriptOpcodes2.scriptDepth * -664570233;

			// The client is notified only after the fields above have been updated.
			client.onWorldChanged();
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "lg.ao(" + ')');
		}
	}

	/**
	 * Flips the model by negating vertex X coordinates and swapping
	 * two face index arrays, which reverses the face winding.
	 */
	public static void flipBuffers(Model2 model) {
		if (model == null) {
			model.reset();
		}

		int idx = 0;

		// Negate all vertex X coordinates
		for (int v = 0; v < model.vertexCount; v++) {
			// Negating X mirrors every vertex across the X = 0 plane.
			model.verticesX[v] = -(int) model.verticesX[v];
		}

		// Swap the first and third vertex index of each face
		while (idx < model.faceCount) {
			// A mirror flips each triangle's orientation, so swapping its first and third indices
			// reverses the winding back again.
			int tmp = model.faceIndicesA[idx];
			model.faceIndicesA[idx] = model.faceIndicesC[idx];
			model.faceIndicesC[idx] = tmp;
			idx++;
		}

		// invalidate runs once, after both the vertex and the face passes.
		model.invalidate();
	}
}
