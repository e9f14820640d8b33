/*
 * Gathers static helpers: clearing the Overlay cache, mirroring a model along Z, switching the
 * client to a chosen world entry, and two HSL-to-RGB conversions. applyWorld carries the state
 * changes: it copies the world's flag, address, id, type flags and label into static fields spread
 * across several classes and derives the connection ports. It then calls client.onWorldChanged
 * once those fields are set. The colour helpers depend only on their arguments and take hue,
 * saturation and lightness as fractions.
 */
package unnamed;

public class ColorUtils {

	static final int CHANNEL_MASK = 7;
	public static final int CHANNEL_BITS = 32;

	/**
	 * Construction always throws, so the class is used only through its static members.
	 */
	ColorUtils() throws Throwable {
		throw new Error();
	}

	public static void flushOutput(int guard) {
		try {
			Overlay.cache.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lg.an(" + ')');
		}
	}

	// Negates each vertex coordinate and swaps two face index arrays to reverse the winding.
	public static void flipTable(Model2 model) {
		if (model == null) {
			model.invalidate();
		}

		// Only the Z coordinate is negated, mirroring the model through the XY plane. A mirror
		// reverses the handedness of each triangle, so the next loop swaps each face's first and
		// third indices to restore the winding order.
		for (int vertex = 0; vertex < model.vertexCount; ++vertex) {
			model.verticesZ[vertex] = -((int) model.verticesZ[vertex]);
		}

		for (int face = 0; face < model.faceCount; ++face) {
			int temp = model.faceIndicesA[face];
			model.faceIndicesA[face] = model.faceIndicesC[face];
			model.faceIndicesC[face] = temp;
		}

		model.invalidate();
	}

	static void applyWorld(WorldEntry world, int guard) {
		try {
			// The world's flag is applied only when it differs from the client's current one, so
			// MapSceneObject.applyWorldFlag is not repeated for an unchanged value.
			if (WorldEntry.isFlagSetStatic(world, -196907475) != client.activeWorld) {
				if (guard <= -676237807) {
					throw new IllegalStateException();
				}

				client.activeWorld = WorldEntry.isFlagSetStatic(world, -1656794454);
				MapSceneObject.applyWorldFlag(WorldEntry.isFlagSetStatic(world, 1017969484), (byte) 64);
			}

			// The logo is reselected only when the type flags change. client.currentTypeFlags is
			// overwritten a few steps later, so this comparison must run before that assignment.
			if (world.typeFlags * 1101765481 != client.currentTypeFlags * 1852607271) {
				if (guard <= -676237807) {
					throw new IllegalStateException();
				}

				ClientUtils6.selectLogo(PfKeyComparator.spriteArchive, world.typeFlags * 1101765481, 1896807201);
			}

			SceneJsonParser.worldAddress = world.address;
			client.currentId = 1119203901 * world.id;
			client.currentTypeFlags = -189530385 * world.typeFlags;
			CacheUtil.label = world.text;
			int firstPort;
			// With sessionState 0 the two ports are fixed at 43594 and 443. Otherwise both ports
			// are derived from the world id, offset by 40000 and 50000.
			if (client.sessionState * -221475203 == 0) {
				if (guard <= -676237807) {
					throw new IllegalStateException();
				}

				firstPort = 43594;
			} else {
				firstPort = -1876409233 * world.id + 40000;
			}

			ScriptOpcodes2.firstPort = firstPort * -1564336585;
			int secondPort;
			if (client.sessionState * -221475203 == 0) {
				if (guard <= -676237807) {
					client.onWorldChanged();
					return;
				}

				secondPort = 443;
			} else {
				secondPort = -1876409233 * world.id + 50000;
			}

			WavThreadFactory.secondPort = secondPort * 1749867619;
			// gamePort is derived from the stored first port, so it must be set after
			// ScriptOpcodes2.firstPort.
			TerrainProjector.gamePort = ScriptOpcodes2.firstPort * -664570233;
			// onWorldChanged runs after all the fields above hold the new world's values.
			client.onWorldChanged();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lg.ao(" + ')');
		}
	}

	/**
	 * Converts HSL fractions in 0..1 to a packed 0xRRGGBB int. q is the upper and p the lower
	 * level, and each channel reads the same piecewise ramp at a different hue. For example, hue
	 * 0, saturation 0.5 and lightness 0.5 give q 0.75 and p 0.25. That yields red 0.75, green 0.25
	 * and blue 0.25, which scale by 256 to 192, 64 and 64, returning 0xC04040.
	 */
	public static final int hslToRgb(double hue, double saturation, double lightness) {
		double green;
		double q;
		double blue;
		double red;
		if (saturation != 0.0D) {
			if (lightness < 0.5D) {
				q = (saturation + 1.0D) * lightness;
			} else {
				q = saturation + lightness - lightness * saturation;
			}

			double p = 2.0D * lightness - q;
			// Red samples the hue one third ahead and blue one third behind, each wrapped back
			// into 0..1 so the ramp tests below receive an in-range value.
			double redHue = hue + 0.3333333333333333D;
			if (redHue > 1.0D) {
				--redHue;
			}

			double blueHue = hue - 0.3333333333333333D;
			if (blueHue < 0.0D) {
				++blueHue;
			}

			if (6.0D * redHue < 1.0D) {
				red = p + (q - p) * 6.0D * redHue;
			} else if (2.0D * redHue < 1.0D) {
				red = q;
			} else if (3.0D * redHue < 2.0D) {
				red = (0.6666666666666666D - redHue) * (q - p) * 6.0D + p;
			} else {
				red = p;
			}

			if (6.0D * hue < 1.0D) {
				green = p + (q - p) * 6.0D * hue;
			} else if (2.0D * hue < 1.0D) {
				green = q;
			} else if (3.0D * hue < 2.0D) {
				green = p + (q - p) * (0.6666666666666666D - hue) * 6.0D;
			} else {
				green = p;
			}

			if (6.0D * blueHue < 1.0D) {
				blue = p + (q - p) * 6.0D * blueHue;
			} else if (2.0D * blueHue < 1.0D) {
				blue = q;
			} else if (3.0D * blueHue < 2.0D) {
				blue = p + (0.6666666666666666D - blueHue) * (q - p) * 6.0D;
			} else {
				blue = p;
			}
		} else {
			// Zero saturation gives grey: every channel equals lightness, so 0.5 yields 128 in
			// each byte, 0x808080.
			blue = q = green = red = lightness;
		}

		// Each channel is truncated after scaling by 256, not rounded.
		int blueByte = (int) (blue * 256.0D);
		int redByte = (int) (red * 256.0D);
		int greenByte = (int) (green * 256.0D);
		return blueByte + (redByte << 16) + (greenByte << 8);
	}

	/**
	 * Runs the same steps as hslToRgb and returns the same value for the same inputs.
	 */
	public static final int hslToRgbFast(double hue, double saturation, double lightness) {
		double green;
		double q;
		double blue;
		double red;
		if (saturation != 0.0D) {
			if (lightness < 0.5D) {
				q = (saturation + 1.0D) * lightness;
			} else {
				q = saturation + lightness - lightness * saturation;
			}

			double p = 2.0D * lightness - q;
			double redHue = hue + 0.3333333333333333D;
			if (redHue > 1.0D) {
				--redHue;
			}

			double blueHue = hue - 0.3333333333333333D;
			if (blueHue < 0.0D) {
				++blueHue;
			}

			if (6.0D * redHue < 1.0D) {
				red = p + (q - p) * 6.0D * redHue;
			} else if (2.0D * redHue < 1.0D) {
				red = q;
			} else if (3.0D * redHue < 2.0D) {
				red = (0.6666666666666666D - redHue) * (q - p) * 6.0D + p;
			} else {
				red = p;
			}

			if (6.0D * hue < 1.0D) {
				green = p + (q - p) * 6.0D * hue;
			} else if (2.0D * hue < 1.0D) {
				green = q;
			} else if (3.0D * hue < 2.0D) {
				green = p + (q - p) * (0.6666666666666666D - hue) * 6.0D;
			} else {
				green = p;
			}

			if (6.0D * blueHue < 1.0D) {
				blue = p + (q - p) * 6.0D * blueHue;
			} else if (2.0D * blueHue < 1.0D) {
				blue = q;
			} else if (3.0D * blueHue < 2.0D) {
				blue = p + (0.6666666666666666D - blueHue) * (q - p) * 6.0D;
			} else {
				blue = p;
			}
		} else {
			blue = q = green = red = lightness;
		}

		int blueByte = (int) (blue * 256.0D);
		int redByte = (int) (red * 256.0D);
		int greenByte = (int) (green * 256.0D);
		return blueByte + (redByte << 16) + (greenByte << 8);
	}


}
