/*
 * Projects terrain tiles and model vertices from scene space to the screen through one Mat4, and
 * also holds several unrelated static helpers: a base-37 name decoder, a reader that builds a
 * table of reflected fields and methods from a packet, a script opcode handler for component
 * properties, and two reset routines. Every projection path writes its result into the
 * per-instance scratchVector and copies the components out before the next transform, so that
 * array is state shared by all instance methods and by the array that project returns. Tile
 * methods project four corners and pass them to drawTileQuad. Vertex methods fill the static
 * Model4 screen arrays and then call drawProjectedModel.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jvva.awt.Image;

import net.runelite.api.FloatProjection;

public class TerrainProjector extends GameState2 implements FloatProjection {
	public static final int LIMIT = 30000;
	static final int SHIFT = 19;
	static Image bufferImage;
	static final int MASK = 4095;
	static int gamePort;
	/**
	 * Shared by every instance: getProjection overwrites these 16 floats on each call, so a caller
	 * holding the returned array sees it change when any instance is asked again.
	 */
	public static final float[] projectionMatrix = new float[16];
	/**
	 * Output for every transform in this class, reused each time; project returns this same array,
	 * so its contents are replaced by the next project, tile or vertex call on the same instance
	 * and must be copied if kept.
	 */
	float[] scratchVector = new float[3];
	/**
	 * The matrix used by every draw and projection method here; it is set only by the constructor.
	 */
	Mat4 projector;

	TerrainProjector(Mat4 projector) {
		this.projector = projector;
	}

	/**
	 * drawFlat, drawShaded and drawSimple all behave the same way: the painter does the rendering,
	 * given this instance's projector and the caller's position and tag unchanged.
	 */
	@Override
	void drawFlat(RenderableEntity painter, int level, int x, int y, int z, long tag) {
		painter.drawRenderable(level, this.projector, x, y, z, tag);
	}

	@Override
	void drawShaded(RenderableEntity painter, int level, int x, int y, int z, long tag) {
		painter.drawRenderable(level, this.projector, x, y, z, tag);
	}

	@Override
	void drawSimple(RenderableEntity painter, int level, int x, int y, int z, long tag) {
		painter.drawRenderable(level, this.projector, x, y, z, tag);
	}

	/**
	 * Builds a new array on each call, so a caller can change it without affecting others; the
	 * order is fixed and not sorted by size, with SIZE_8 between SIZE_32 and SIZE_16, so callers
	 * that index into it depend on exactly this sequence. The guard is not read.
	 */
	static SizeTier[] getTileTypes(byte guard) {
		try {
			return new SizeTier[]{SizeTier.SIZE_96, SizeTier.SIZE_64, SizeTier.SIZE_48, SizeTier.SIZE_32, SizeTier.SIZE_8, SizeTier.SIZE_16, SizeTier.SIZE_128};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ja.ap()");
		}
	}

	// Each tile variant projects the four tile corners in the order (x0,z0), (x1,z0), (x1,z1), (x0,z1).
	@Override
	void drawQuadA(EntityVisibility scene, TilePaint tile, int plane, int tileX, int tileY) {
		// Tile coordinates become scene units by shifting left by 7, one tile being 128 units
		// wide: tileX 3 gives x0 384 and x1 512.
		int x0 = tileX << 7;
		int z0 = tileY << 7;
		int x1 = x0 + 128;
		int z1 = z0 + 128;
		// Heights are also read at tileX + 1 and tileY + 1, so each height plane must be one entry
		// larger than the tile range in both directions, or a tile on the far edge throws
		// ArrayIndexOutOfBoundsException.
		int height00 = scene.tileHeights[plane][tileX][tileY];
		int height10 = scene.tileHeights[plane][tileX + 1][tileY];
		int height11 = scene.tileHeights[plane][tileX + 1][tileY + 1];
		int height01 = scene.tileHeights[plane][tileX][tileY + 1];
		// Each corner is transformed into scratchVector and copied out at once, because the next
		// transform overwrites it; the float-to-int casts truncate toward zero.
		Mat4.transformPointChecked(this.projector, (float) x0, (float) height00, (float) z0, this.scratchVector, (byte) 0);
		int screenX0 = (int) this.scratchVector[0];
		int screenY0 = (int) this.scratchVector[1];
		// OR with 1 makes every depth odd and therefore nonzero: 0 becomes 1, 4 becomes 5 and -4
		// becomes -3, while an odd depth is unchanged.
		int depth0 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x1, (float) height10, (float) z0, this.scratchVector, (byte) 0);
		int screenX1 = (int) this.scratchVector[0];
		int screenY1 = (int) this.scratchVector[1];
		int depth1 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x1, (float) height11, (float) z1, this.scratchVector, (byte) 0);
		int screenX2 = (int) this.scratchVector[0];
		int screenY2 = (int) this.scratchVector[1];
		int depth2 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x0, (float) height01, (float) z1, this.scratchVector, (byte) 0);
		int screenX3 = (int) this.scratchVector[0];
		int screenY3 = (int) this.scratchVector[1];
		int depth3 = (int) this.scratchVector[2] | 1;
		// The corners reach drawTileQuad as all four X values, then all four Y values, then all
		// four depths, each group in the same corner order; only the final byte argument differs
		// between the tile variants.
		drawTileQuad(scene, tile, tileX, tileY, screenX0, screenX1, screenX2, screenX3, screenY0, screenY1, screenY2, screenY3, depth0, depth1, depth2, depth3, (byte) -118);
	}

	@Override
	void drawQuadB(EntityVisibility scene, TilePaint tile, int plane, int tileX, int tileY) {
		// Same projection as drawQuadA; only the final byte passed to drawTileQuad differs.
		int x0 = tileX << 7;
		int z0 = tileY << 7;
		int x1 = x0 + 128;
		int z1 = z0 + 128;
		int height00 = scene.tileHeights[plane][tileX][tileY];
		int height10 = scene.tileHeights[plane][tileX + 1][tileY];
		int height11 = scene.tileHeights[plane][tileX + 1][tileY + 1];
		int height01 = scene.tileHeights[plane][tileX][tileY + 1];
		Mat4.transformPointChecked(this.projector, (float) x0, (float) height00, (float) z0, this.scratchVector, (byte) 0);
		int screenX0 = (int) this.scratchVector[0];
		int screenY0 = (int) this.scratchVector[1];
		int depth0 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x1, (float) height10, (float) z0, this.scratchVector, (byte) 0);
		int screenX1 = (int) this.scratchVector[0];
		int screenY1 = (int) this.scratchVector[1];
		int depth1 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x1, (float) height11, (float) z1, this.scratchVector, (byte) 0);
		int screenX2 = (int) this.scratchVector[0];
		int screenY2 = (int) this.scratchVector[1];
		int depth2 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x0, (float) height01, (float) z1, this.scratchVector, (byte) 0);
		int screenX3 = (int) this.scratchVector[0];
		int screenY3 = (int) this.scratchVector[1];
		int depth3 = (int) this.scratchVector[2] | 1;
		drawTileQuad(scene, tile, tileX, tileY, screenX0, screenX1, screenX2, screenX3, screenY0, screenY1, screenY2, screenY3, depth0, depth1, depth2, depth3, (byte) -23);
	}

	@Override
	void drawQuadC(EntityVisibility scene, TilePaint tile, int plane, int tileX, int tileY, byte guard) {
		// Same projection as drawQuadA, but any RuntimeException from the height lookup, a
		// transform or drawTileQuad is rethrown through ErrorWrapper.wrap with a location tag; the
		// guard is not read.
		int x0 = tileX << 7;
		int z0 = tileY << 7;
		int x1 = x0 + 128;
		int z1 = z0 + 128;

		try {
			int height00 = scene.tileHeights[plane][tileX][tileY];
			int height10 = scene.tileHeights[plane][tileX + 1][tileY];
			int height11 = scene.tileHeights[plane][tileX + 1][tileY + 1];
			int height01 = scene.tileHeights[plane][tileX][tileY + 1];
			Mat4.transformPointChecked(this.projector, (float) x0, (float) height00, (float) z0, this.scratchVector, (byte) 0);
			int screenX0 = (int) this.scratchVector[0];
			int screenY0 = (int) this.scratchVector[1];
			int depth0 = (int) this.scratchVector[2] | 1;
			Mat4.transformPointChecked(this.projector, (float) x1, (float) height10, (float) z0, this.scratchVector, (byte) 0);
			int screenX1 = (int) this.scratchVector[0];
			int screenY1 = (int) this.scratchVector[1];
			int depth1 = (int) this.scratchVector[2] | 1;
			Mat4.transformPointChecked(this.projector, (float) x1, (float) height11, (float) z1, this.scratchVector, (byte) 0);
			int screenX2 = (int) this.scratchVector[0];
			int screenY2 = (int) this.scratchVector[1];
			int depth2 = (int) this.scratchVector[2] | 1;
			Mat4.transformPointChecked(this.projector, (float) x0, (float) height01, (float) z1, this.scratchVector, (byte) 0);
			int screenX3 = (int) this.scratchVector[0];
			int screenY3 = (int) this.scratchVector[1];
			int depth3 = (int) this.scratchVector[2] | 1;
			drawTileQuad(scene, tile, tileX, tileY, screenX0, screenX1, screenX2, screenX3, screenY0, screenY1, screenY2, screenY3, depth0, depth1, depth2, depth3, (byte) -39);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ja.aj()");
		}
	}

	@Override
	void drawQuadD(EntityVisibility scene, TilePaint tile, int plane, int tileX, int tileY) {
		// Same projection as drawQuadA; only the final byte passed to drawTileQuad differs.
		int x0 = tileX << 7;
		int z0 = tileY << 7;
		int x1 = x0 + 128;
		int z1 = z0 + 128;
		int height00 = scene.tileHeights[plane][tileX][tileY];
		int height10 = scene.tileHeights[plane][tileX + 1][tileY];
		int height11 = scene.tileHeights[plane][tileX + 1][tileY + 1];
		int height01 = scene.tileHeights[plane][tileX][tileY + 1];
		Mat4.transformPointChecked(this.projector, (float) x0, (float) height00, (float) z0, this.scratchVector, (byte) 0);
		int screenX0 = (int) this.scratchVector[0];
		int screenY0 = (int) this.scratchVector[1];
		int depth0 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x1, (float) height10, (float) z0, this.scratchVector, (byte) 0);
		int screenX1 = (int) this.scratchVector[0];
		int screenY1 = (int) this.scratchVector[1];
		int depth1 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x1, (float) height11, (float) z1, this.scratchVector, (byte) 0);
		int screenX2 = (int) this.scratchVector[0];
		int screenY2 = (int) this.scratchVector[1];
		int depth2 = (int) this.scratchVector[2] | 1;
		Mat4.transformPointChecked(this.projector, (float) x0, (float) height01, (float) z1, this.scratchVector, (byte) 0);
		int screenX3 = (int) this.scratchVector[0];
		int screenY3 = (int) this.scratchVector[1];
		int depth3 = (int) this.scratchVector[2] | 1;
		drawTileQuad(scene, tile, tileX, tileY, screenX0, screenX1, screenX2, screenX3, screenY0, screenY1, screenY2, screenY3, depth0, depth1, depth2, depth3, (byte) -4);
	}

	/**
	 * Transforms every model vertex and writes its screen coordinates into the static
	 * Model4.screenX, screenY and screenZ arrays at the same index, then draws. Those arrays are
	 * shared by all models, so they must hold at least verticesX.length entries and stay valid
	 * only until the next projection.
	 */
	@Override
	void projectVertices(EntityVisibility scene, Model4 model, int x, int y) {
		// The count is taken from verticesX alone, so verticesY and verticesZ must be at least as
		// long.
		int vertexCount = model.verticesX.length;

		for (int i = 0; i < vertexCount; ++i) {
			int vertexX = model.verticesX[i];
			int vertexY = model.verticesY[i];
			int vertexZ = model.verticesZ[i];
			Mat4.transformPointChecked(this.projector, (float) vertexX, (float) vertexY, (float) vertexZ, this.scratchVector, (byte) 0);
			int projectedX = (int) this.scratchVector[0];
			int projectedY = (int) this.scratchVector[1];
			int projectedZ = (int) this.scratchVector[2];
			// Camera-space coordinates are kept only for textured models, and they are stored
			// before the depth is made odd, so viewZ holds the raw value.
			if (model.faceTextures != null) {
				Model4.viewX[i] = projectedX;
				Model4.viewY[i] = projectedY;
				Model4.viewZ[i] = projectedZ;
			}

			// forced odd so the perspective divide never divides by zero
			projectedZ |= 1;
			// Perspective divide in integer arithmetic: with center 256, zoom 512, projectedX 100
			// and depth 1000 (made 1001), 100 * 512 / 1001 truncates to 51, giving screenX 307.
			Model4.screenX[i] = Rasterizer2.getCenterX() + projectedX * Rasterizer2.getZoom() / projectedZ;
			Model4.screenY[i] = Rasterizer2.getCenterY() + projectedY * Rasterizer2.getZoom() / projectedZ;
			// screenZ holds computeScale of the odd depth, not the depth itself.
			Model4.screenZ[i] = EntityManager.computeScale(projectedZ, 438565293);
		}

		// Drawing happens only after the loop, so drawProjectedModel finds every vertex of this
		// model already in the static arrays.
		drawProjectedModel(scene, model, x, y, -965612970);
	}

	@Override
	void projectVerticesChecked(EntityVisibility scene, Model4 model, int x, int y, int guard) {
		// Same loop as projectVertices, but any RuntimeException is rethrown through
		// ErrorWrapper.wrap; the guard is not read. projectModel calls this variant.
		try {
			int vertexCount = model.verticesX.length;

			for (int i = 0; i < vertexCount; ++i) {
				int vertexX = model.verticesX[i];
				int vertexY = model.verticesY[i];
				int vertexZ = model.verticesZ[i];
				Mat4.transformPointChecked(this.projector, (float) vertexX, (float) vertexY, (float) vertexZ, this.scratchVector, (byte) 0);
				int projectedX = (int) this.scratchVector[0];
				int projectedY = (int) this.scratchVector[1];
				int projectedZ = (int) this.scratchVector[2];
				if (model.faceTextures != null) {
					Model4.viewX[i] = projectedX;
					Model4.viewY[i] = projectedY;
					Model4.viewZ[i] = projectedZ;
				}

				projectedZ |= 1;
				Model4.screenX[i] = Rasterizer2.getCenterX() + projectedX * Rasterizer2.getZoom() / projectedZ;
				Model4.screenY[i] = Rasterizer2.getCenterY() + projectedY * Rasterizer2.getZoom() / projectedZ;
				Model4.screenZ[i] = EntityManager.computeScale(projectedZ, 438565293);
			}

			drawProjectedModel(scene, model, x, y, -302086052);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ja.an()");
		}
	}

	@Override
	void projectVerticesNear(EntityVisibility scene, Model4 model, int x, int y) {
		// Same loop as projectVertices; only the final integer passed to drawProjectedModel
		// differs.
		int vertexCount = model.verticesX.length;

		for (int i = 0; i < vertexCount; ++i) {
			int vertexX = model.verticesX[i];
			int vertexY = model.verticesY[i];
			int vertexZ = model.verticesZ[i];
			Mat4.transformPointChecked(this.projector, (float) vertexX, (float) vertexY, (float) vertexZ, this.scratchVector, (byte) 0);
			int projectedX = (int) this.scratchVector[0];
			int projectedY = (int) this.scratchVector[1];
			int projectedZ = (int) this.scratchVector[2];
			if (model.faceTextures != null) {
				Model4.viewX[i] = projectedX;
				Model4.viewY[i] = projectedY;
				Model4.viewZ[i] = projectedZ;
			}

			projectedZ |= 1;
			Model4.screenX[i] = Rasterizer2.getCenterX() + projectedX * Rasterizer2.getZoom() / projectedZ;
			Model4.screenY[i] = Rasterizer2.getCenterY() + projectedY * Rasterizer2.getZoom() / projectedZ;
			Model4.screenZ[i] = EntityManager.computeScale(projectedZ, 438565293);
		}

		drawProjectedModel(scene, model, x, y, -456214857);
	}

	@Override
	void projectVerticesFar(EntityVisibility scene, Model4 model, int x, int y) {
		// Same loop as projectVertices; only the final integer passed to drawProjectedModel
		// differs.
		int vertexCount = model.verticesX.length;

		for (int i = 0; i < vertexCount; ++i) {
			int vertexX = model.verticesX[i];
			int vertexY = model.verticesY[i];
			int vertexZ = model.verticesZ[i];
			Mat4.transformPointChecked(this.projector, (float) vertexX, (float) vertexY, (float) vertexZ, this.scratchVector, (byte) 0);
			int projectedX = (int) this.scratchVector[0];
			int projectedY = (int) this.scratchVector[1];
			int projectedZ = (int) this.scratchVector[2];
			if (model.faceTextures != null) {
				Model4.viewX[i] = projectedX;
				Model4.viewY[i] = projectedY;
				Model4.viewZ[i] = projectedZ;
			}

			projectedZ |= 1;
			Model4.screenX[i] = Rasterizer2.getCenterX() + projectedX * Rasterizer2.getZoom() / projectedZ;
			Model4.screenY[i] = Rasterizer2.getCenterY() + projectedY * Rasterizer2.getZoom() / projectedZ;
			Model4.screenZ[i] = EntityManager.computeScale(projectedZ, 438565293);
		}

		drawProjectedModel(scene, model, x, y, -1996233797);
	}

	public static void resetState(int guard) {
		try {
			// The guard is not read; a RuntimeException from the cache call is rethrown wrapped
			// with a location tag.
			MapRegion.cache.expireStale(5);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ja.ai()");
		}
	}

	// Decodes a base-37 name; an underscore becomes a non-breaking space and capitalises the letter before it.
	public static String decodeName(long encoded) {
		// Values of zero or below, and values at or above the upper bound, return null without
		// decoding.
		if (encoded > 0L && encoded < 6582952005840035281L) {
			try {
				// A value divisible by 37 would end in digit 0, and such a value is returned as
				// null.
				if (encoded % 37L == 0L) {
					return null;
				} else {
					int length = 0;

					// Counts the base-37 digits to size the builder: 1370 becomes 37, then 1, then
					// 0, so the length is 3.
					for (long remaining = encoded; remaining != 0L; remaining /= 37L) {
						++length;
					}

					StringBuilder builder = new StringBuilder(length);

					// Digits come out least significant first, so the builder holds the name
					// backwards until the reverse below; for 1370 the alphabet indices read are 1,
					// 0 and 1.
					while (encoded != 0L) {
						long previous = encoded;
						encoded /= 37L;
						char c = Base37Codec2.alphabet[(int) (previous - 37L * encoded)];
						// The builder is still backwards here, so the character capitalised is the
						// one that follows the underscore in the finished name; the underscore
						// itself is replaced by char 160.
						if ('_' == c) {
							int last = builder.length() - 1;
							builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
							c = 160;
						}

						builder.append(c);
					}

					builder.reverse();
					// After the reverse, the first character is uppercased as well.
					builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
					return builder.toString();
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "ja.an()");
			}
		} else {
			return null;
		}
	}

	// Types 0 to 2 look up a field, 3 and 4 a method; a failed lookup stores a negative error code.
	public static void readMemberTable(PacketBuffer2 buffer, int unused, byte guard) {
		// Reads a count byte and an int, sizes all per-entry arrays from that count, and then
		// decodes each entry so that index i of every array describes entry i. The finished table
		// is added to ReflectionPacker.cache only after the loop, and any RuntimeException outside
		// an entry is rethrown wrapped.
		try {
			RegionLoader table = new RegionLoader();
			table.tileCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 44) * 1544709131;
			table.regionIndex = PacketBuffer2.readInt(buffer, 1687107415) * -159673163;
			table.tileFlags = new int[table.tileCount * 963250083];
			table.tileOverlays = new int[table.tileCount * 963250083];
			table.fields = new Field[table.tileCount * 963250083];
			table.tileHeights = new int[table.tileCount * 963250083];
			table.methods = new Method[table.tileCount * 963250083];
			// For each index, tileFlags holds the entry type, tileHeights the int read for type 1,
			// fields or methods the resolved member, tileData the argument payloads of a method
			// entry, and tileOverlays an error code, which stays 0 when resolution did not fail.
			table.tileData = new byte[table.tileCount * 963250083][][];

			for (int index = 0; index < table.tileCount * 963250083; ++index) {
				// Each entry has its own try, so a failure records a code for that index only and
				// the loop continues with the next entry.
				try {
					int type = PacketBuffer2.readUnsignedByte(buffer, (byte) 10);
					if (type != 0) {
						if (guard >= 62) {
							throw new IllegalStateException();
						}

						if (type != 1) {
							if (guard >= 62) {
								throw new IllegalStateException();
							}

							if (2 != type) {
								if (type != 3) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									if (4 != type) {
										// A type above 4 reads nothing more and leaves this index
										// at its defaults: type 0, no member and code 0.
										continue;
									}

									// With a guard of 62 or more the method returns here, and the
									// table is never added to the cache.
									if (guard >= 62) {
										return;
									}
								}

								// Every string and payload byte of a method entry is read before
								// any class is looked up, so a missing class still leaves the
								// buffer positioned at the next entry.
								String methodOwner = buffer.readCString((byte) -24);
								String methodName = buffer.readCString((byte) -63);
								int argCount = PacketBuffer2.readUnsignedByte(buffer, (byte) 34);
								String[] argTypeNames = new String[argCount];

								for (int arg = 0; arg < argCount; ++arg) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									argTypeNames[arg] = buffer.readCString((byte) 65);
								}

								String returnTypeName = buffer.readCString((byte) 35);
								byte[][] argData = new byte[argCount][];
								if (3 == type) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									// Only type 3 carries argument payloads, each an int size
									// followed by that many bytes; for type 4 the inner arrays of
									// argData stay null.
									for (int arg = 0; arg < argCount; ++arg) {
										int size = PacketBuffer2.readInt(buffer, 1687107415);
										buffer.readBytes(argData[arg] = new byte[size], 0, size, (short) 255);
									}
								}

								table.tileFlags[index] = type;
								Class[] argTypes = new Class[argCount];

								for (int arg = 0; arg < argCount; ++arg) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									argTypes[arg] = FlagEnum.classForName(argTypeNames[arg], 1635272580);
								}

								Class returnType = FlagEnum.classForName(returnTypeName, 1416620693);
								// A class from the bootstrap loader reports a null class loader;
								// such an owner throws SecurityException, which the catch below
								// records as -2.
								if (FlagEnum.classForName(methodOwner, 1316841163).getClassLoader() == null) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									throw new SecurityException();
								}

								// A match needs the same name, the same parameter count, each
								// parameter class identical and the identical return class. The
								// search does not stop at a match, so among several candidates the
								// last in getDeclaredMethods order is kept; with none,
								// methods[index] stays null and no error code is set.
								Method[] declaredMethods = FlagEnum.classForName(methodOwner, -940977121).getDeclaredMethods();

								methodSearch:
								for (int m = 0; m < declaredMethods.length; ++m) {
									Method method = declaredMethods[m];
									if (method.getName().equals(methodName)) {
										Class[] parameterTypes = method.getParameterTypes();
										if (parameterTypes.length == argCount) {
											if (guard >= 62) {
												throw new IllegalStateException();
											}

											for (int p = 0; p < argCount; ++p) {
												if (guard >= 62) {
													throw new IllegalStateException();
												}

												if (parameterTypes[p] != argTypes[p]) {
													continue methodSearch;
												}
											}

											if (guard >= 62) {
												throw new IllegalStateException();
											}

											if (returnType == method.getReturnType()) {
												if (guard >= 62) {
													throw new IllegalStateException();
												}

												table.methods[index] = method;
											}
										}
									}
								}

								// The payloads are stored even when no method matched.
								table.tileData[index] = argData;
								continue;
							}

							if (guard >= 62) {
								throw new IllegalStateException();
							}
						}
					}

					// Types 0, 1 and 2 reach this field path. Owner and name are read first, and
					// for type 1 also an int, all before the lookup, which keeps the buffer
					// aligned when the lookup fails.
					String fieldOwner = buffer.readCString((byte) -34);
					String fieldName = buffer.readCString((byte) 18);
					int value;
					if (type == 1) {
						if (guard >= 62) {
							return;
						}

						value = PacketBuffer2.readInt(buffer, 1687107415);
					} else {
						value = 0;
					}

					table.tileFlags[index] = type;
					table.tileHeights[index] = value;
					if (FlagEnum.classForName(fieldOwner, 564155374).getClassLoader() == null) {
						if (guard < 62) {
							throw new SecurityException();
						}

						return;
					}

					// getDeclaredField throws NoSuchFieldException for an absent field, which the
					// general Exception catch records as -4.
					table.fields[index] = FlagEnum.classForName(fieldOwner, -2048213919).getDeclaredField(fieldName);
				} catch (ClassNotFoundException e) {
					table.tileOverlays[index] = -1;
				} catch (SecurityException e) {
					table.tileOverlays[index] = -2;
				} catch (NullPointerException e) {
					table.tileOverlays[index] = -3;
				} catch (Exception e) {
					table.tileOverlays[index] = -4;
				} catch (Throwable e) {
					table.tileOverlays[index] = -5;
				}
			}

			ReflectionPacker.cache.add(table);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ja.an()");
		}
	}

	static int runIntOp(int opcode, ScriptDefinition script, boolean useActive, byte guard) {
		// Handles opcodes 1600 to 1634, except 1615 and 1616, by writing one property of a
		// component to ScriptStack and returning 1; any other opcode returns 2 with the stacks
		// untouched. For most handled opcodes a guard of 0 throws IllegalStateException before
		// anything is written.
		try {
			ComponentDef component;
			// useActive chooses LinePath.component; otherwise HuffmanCoder.sharedCache is read.
			if (useActive) {
				if (guard == 0) {
					throw new IllegalStateException();
				}

				component = LinePath.component;
			} else {
				component = HuffmanCoder.sharedCache;
			}

			if (opcode == 1600) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					// Integer results go into intStack at the slot computed from the updated
					// intStackSize; string results use stringStack and stringStackSize in the same
					// way.
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.scrollX * 127427793;
					return 1;
				}
			} else if (1601 == opcode) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.scrollY * 178093445;
				return 1;
			} else if (1602 == opcode) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else if (12 == component.type * -985509085) {
					TextEditor editor = ComponentDef.getTextEditor(component, -63529068);
					if (editor != null) {
						if (guard == 0) {
							throw new IllegalStateException();
						} else {
							ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = editor.getText(2023924213).textChecked(-1321071810);
							return 1;
						}
					} else {
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = component.text;
						return 1;
					}
				} else {
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = component.text;
					return 1;
				}
			} else if (1603 == opcode) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.scrollWidth * -870665995;
				return 1;
			} else if (1604 == opcode) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.scrollHeight * 944072121;
				return 1;
			} else if (opcode == 1605) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.modelZoom * 1140657255;
					return 1;
				}
			} else if (opcode == 1606) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.modelAngleX * 633337365;
					return 1;
				}
			} else if (opcode == 1607) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.modelAngleZ * -334271589;
					return 1;
				}
			} else if (opcode == 1608) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.modelAngleY * 1024831575;
					return 1;
				}
			} else if (1609 == opcode) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.transparencyTop * 505347959;
					return 1;
				}
			} else if (opcode == 1610) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.transparencyBot * -1269649303;
				return 1;
			} else if (opcode == 1611) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.color * -669158221;
				return 1;
			} else if (1612 == opcode) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.activeColor * -685908593;
					return 1;
				}
			} else if (1613 == opcode) {
				if (guard == 0) {
					throw new IllegalStateException();
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.fillMode.valueAByte((byte) 104);
					return 1;
				}
			} else {
				if (opcode == 1614) {
					if (guard == 0) {
						throw new IllegalStateException();
					}

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.modelTransparency ? 1 : 0;
					return 1;
				}

				// No branch handles 1615 or 1616, so those opcodes reach return 2.
				if (opcode == 1617) {
					if (guard == 0) {
						throw new IllegalStateException();
					}

					// For 1617, 1618 and 1620 a missing model cache entry gives 0 in place of a
					// size.
					ModelCache2 entry = component.getModelCache(1992212994);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry != null ? entry.sizeX * 168218257 : 0;
					return 1;
				}

				if (1618 == opcode) {
					if (guard == 0) {
						throw new IllegalStateException();
					}

					ModelCache2 entry = component.getModelCache(1326341192);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry != null ? entry.sizeY * -1420984831 : 0;
					return 1;
				} else {
					// From here on a missing text editor gives 0 for integer opcodes and an empty
					// string for 1619 and 1626.
					TextEditor editor;
					int value;
					if (1619 == opcode) {
						if (guard == 0) {
							throw new IllegalStateException();
						}

						editor = ComponentDef.getTextEditor(component, -245953373);
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = editor != null ? editor.getText(653136662).textChecked(-1583775197) : "";
						return 1;
					} else if (1620 == opcode) {
						ModelCache2 entry = component.getModelCache(625910350);
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = entry != null ? entry.sizeZ * -2064503183 : 0;
						return 1;
					} else if (1621 == opcode) {
						editor = ComponentDef.getTextEditor(component, -431075712);
						if (editor != null) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							value = editor.getScrollYChecked((byte) -49);
						} else {
							value = 0;
						}

						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = value;
						return 1;
					} else {
						if (opcode == 1622) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							editor = ComponentDef.getTextEditor(component, 544046694);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null ? editor.getLineCountChecked((byte) -23) : 0;
							return 1;
						}

						if (1623 == opcode) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							editor = ComponentDef.getTextEditor(component, -376887876);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null ? editor.getSelectionCountChecked(1936318916) : 0;
							return 1;
						}

						if (1624 == opcode) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							editor = ComponentDef.getTextEditor(component, 836671045);
							// 1624 and 1625 write a boolean as 1 or 0, and also 0 when there is no
							// editor.
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null && editor.hasMultiLine() ? 1 : 0;
							return 1;
						}

						if (1625 == opcode) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							editor = ComponentDef.getTextEditor(component, -63177680);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null && TextEditor.isReadyStatic(editor, -549852146) ? 1 : 0;
							return 1;
						}

						if (1626 == opcode) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							editor = ComponentDef.getTextEditor(component, 506565296);
							ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = editor != null ? editor.getSelectionRange(863558138).getText(-2138583260) : "";
							return 1;
						}

						if (opcode == 1627) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							// Two values are written: first the smaller of caret X and caret Y,
							// then the larger, so caret X 7 and caret Y 3 store 3 and then 7; with
							// no editor both are 0.
							editor = ComponentDef.getTextEditor(component, 1533133108);
							int column;
							if (editor != null) {
								if (guard == 0) {
									throw new IllegalStateException();
								}

								value = TextEditor.getCaretXStatic(editor, (short) 3955);
							} else {
								value = 0;
							}

							if (editor != null) {
								column = editor.getCaretYChecked(2137536385);
							} else {
								column = 0;
							}

							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Math.min(value, column);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Math.max(value, column);
							return 1;
						}

						if (opcode == 1628) {
							editor = ComponentDef.getTextEditor(component, 680192014);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null ? editor.getCaretYChecked(2119873886) : 0;
							return 1;
						}

						if (opcode == 1629) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							editor = ComponentDef.getTextEditor(component, 348112546);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null ? editor.getLineHeightChecked((byte) 88) : 0;
							return 1;
						}

						if (opcode == 1630) {
							editor = ComponentDef.getTextEditor(component, 462473614);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null ? editor.getSelectionStartChecked((short) 9063) : 0;
							return 1;
						}

						if (1631 == opcode) {
							editor = ComponentDef.getTextEditor(component, 2058898072);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null ? TextEditor.getSelectionEndStatic(editor, 1002910562) : 0;
							return 1;
						}

						if (1632 == opcode) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							editor = ComponentDef.getTextEditor(component, 500230202);
							ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = editor != null ? editor.getSelectionStartB(1306191244) : 0;
							return 1;
						}

						if (opcode == 1633) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							// 1633 and 1634 leave intStackSize unchanged: they read the value in
							// the current top slot and overwrite it with the container's result,
							// or with 0 when the component has no container.
							ArrayContainer container = component.getContainer(-268186109);
							ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = container != null ? container.applyInt(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 1497564544) : 0;
							return 1;
						}

						if (1634 == opcode) {
							if (guard == 0) {
								throw new IllegalStateException();
							}

							ArrayContainer container = component.getContainer(419981622);
							// The cast to char keeps the low 16 bits of the stack value, so 65601
							// is passed as 65.
							ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = container != null ? container.applyChar((char) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 437049719) : 0;
							return 1;
						} else {
							return 2;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ja.av()");
		}
	}

	static void resetClientState(byte guard) {
		try {
			// Sets screen index 24 and restores the default name, password and token from
			// Constants2; the guard is not read.
			ItemActionHandler.setScreenIndex(24, (byte) 6);
			ClientConfig.setCredentials(Constants2.defaultName, Constants2.defaultPassword, Constants2.defaultToken, -1707812089);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ja.ab()");
		}
	}

	@Override
	public float[] project(float x, float y, float z) {
		// Uses transform rather than transformPointChecked and returns scratchVector itself, not a
		// copy, so the result changes with the next projection by this instance.
		this.projector.transform(x, y, z, this.scratchVector);
		return this.scratchVector;
	}

	@Override
	void drawWithEffects(RenderableEntity drawHelper, int level, int x, int y, int z, long tag) {
		// Draws nothing unless client.renderMode is 0; in that mode it forwards to renderPublic
		// with this projector.
		if (client.renderMode != 0) {
			return;
		}

		drawHelper.renderPublic(level, projector, x, y, z, tag);
	}

	public float[] getProjection() {
		// Copies the current matrix into the static projectionMatrix and returns that shared
		// array.
		this.projector.writeTo(projectionMatrix);
		return projectionMatrix;
	}

	@Override
	public void projectModel(EntityVisibility customVisibility, Model4 model, int distance, int flags) {
		// Passes distance and flags on as the x and y of projectVerticesChecked.
		this.projectVerticesChecked(customVisibility, model, distance, flags, -1298388971);
	}

	@Override
	public void drawTileWithPaint(EntityVisibility customVisibility, TilePaint tileSettings, int plane, int tileX, int tileY) {
		// Uses drawQuadC, the tile variant that wraps runtime failures.
		this.drawQuadC(customVisibility, tileSettings, plane, tileX, tileY, (byte) 83);
	}
}
