package unnamed;

import java.util.Arrays;
import net.runelite.api.Model;

/**
 * A lit model: vertices, faces with their shaded colours, and the label groups that animation
 * frames move. Copies for posing share the faces and get vertices of their own. The inherited
 * modelHeight is kept in the multiplied form that RenderableEntity reads.
 */
public class Model3 extends RenderableEntity implements Model {
	public static int[] sinLut = Rasterizer2.sinTable;
	public static int[] cosLut = Rasterizer2.cosTable;
	static final int MAX_VERTICES = 6500;
	/**
	 * Per vertex of the model being drawn: screen position, depth, the depth value the
	 * rasterizer interpolates, and the view-space position that textured faces need.
	 */
	public static int[] outScreenX = new int[MAX_VERTICES];
	public static int[] outScreenY = new int[MAX_VERTICES];
	public static int[] outZ = new int[MAX_VERTICES];
	public static float[] outDepth = new float[MAX_VERTICES];
	public static int[] outViewX = new int[MAX_VERTICES];
	public static int[] outViewY = new int[MAX_VERTICES];
	public static int[] outViewZ = new int[MAX_VERTICES];
	static Model3 sequenceScratch = new Model3();
	static Model3 graphicScratch = new Model3();
	static int originX;
	static int originY;
	static int originZ;

	public int vertexCount;
	public float[] baseX;
	public float[] baseY;
	public float[] baseZ;
	public int faceCount;
	public int[] indices1;
	public int[] indices2;
	public int[] indices3;
	/** Shaded HSL colours per face corner; faceColors3 -1 draws the face flat in faceColors1, -2 hides it. */
	public int[] faceColors1;
	public int[] faceColors2;
	public int[] faceColors3;
	public byte[] faceAlphas;
	/** Texture id per face, -1 for an untextured face; null when no face is textured. */
	public short[] extraArrays;
	/** Vertex indices per label group, and face indices per alpha group. */
	public int[][] vertexLabels;
	public int[][] faceLabelsAlpha;
	/** Whether faceAlphas is another model's array, lent by a copy that shares alphas. */
	boolean alphasShared;
	/** 0: no bounds yet, 1: the cylinder bounds, 2: the box bounds too. */
	public int projectionState;
	public int bottomY;
	public int xzRadius;
	public int radius;
	public int diameter;
	public int minX;
	public int maxX;
	public int minZ;
	public int maxZ;

	Model3() {
	}

	/**
	 * Joins count parts into one model: their vertices and faces follow each other in order,
	 * and face indices are moved past the vertices of the parts before. Labels are not joined.
	 */
	public Model3(Model3[] parts, int count) {
		boolean alpha = false;
		boolean textured = false;
		for (int i = 0; i < count; ++i) {
			Model3 part = parts[i];
			if (part != null) {
				this.vertexCount += part.vertexCount;
				this.faceCount += part.faceCount;
				alpha |= part.faceAlphas != null;
				textured |= part.extraArrays != null;
			}
		}
		this.baseX = new float[this.vertexCount];
		this.baseY = new float[this.vertexCount];
		this.baseZ = new float[this.vertexCount];
		this.indices1 = new int[this.faceCount];
		this.indices2 = new int[this.faceCount];
		this.indices3 = new int[this.faceCount];
		this.faceColors1 = new int[this.faceCount];
		this.faceColors2 = new int[this.faceCount];
		this.faceColors3 = new int[this.faceCount];
		this.faceAlphas = alpha ? new byte[this.faceCount] : null;
		if (textured) {
			this.extraArrays = new short[this.faceCount];
			Arrays.fill(this.extraArrays, (short) -1);
		}
		int vertices = 0;
		int faces = 0;
		for (int i = 0; i < count; ++i) {
			Model3 part = parts[i];
			if (part == null) {
				continue;
			}
			System.arraycopy(part.baseX, 0, this.baseX, vertices, part.vertexCount);
			System.arraycopy(part.baseY, 0, this.baseY, vertices, part.vertexCount);
			System.arraycopy(part.baseZ, 0, this.baseZ, vertices, part.vertexCount);
			for (int f = 0; f < part.faceCount; ++f) {
				this.indices1[faces + f] = part.indices1[f] + vertices;
				this.indices2[faces + f] = part.indices2[f] + vertices;
				this.indices3[faces + f] = part.indices3[f] + vertices;
			}
			System.arraycopy(part.faceColors1, 0, this.faceColors1, faces, part.faceCount);
			System.arraycopy(part.faceColors2, 0, this.faceColors2, faces, part.faceCount);
			System.arraycopy(part.faceColors3, 0, this.faceColors3, faces, part.faceCount);
			if (part.faceAlphas != null) {
				System.arraycopy(part.faceAlphas, 0, this.faceAlphas, faces, part.faceCount);
			}
			if (part.extraArrays != null) {
				System.arraycopy(part.extraArrays, 0, this.extraArrays, faces, part.faceCount);
			}
			vertices += part.vertexCount;
			faces += part.faceCount;
		}
	}

	/**
	 * A copy in the shared scratch model for posing by a sequence: the vertices are copied, the
	 * faces shared, and the face alphas shared too when shareAlpha is set (the frames leave them
	 * alone). The scratch is reused by the next call.
	 */
	public static Model3 copyForSequence(Model3 model, boolean shareAlpha) {
		return copyInto(sequenceScratch, model, shareAlpha);
	}

	/** Like copyForSequence with a scratch of its own, so a graphic and a sequence can be posed at once. */
	public static Model3 copyForGraphic(Model3 model, boolean shareAlpha) {
		return copyInto(graphicScratch, model, shareAlpha);
	}

	/** Like copyForSequence into a new model that no later call reuses. */
	public static Model3 copy(Model3 model, boolean shareAlpha) {
		return copyInto(new Model3(), model, shareAlpha);
	}

	static Model3 copyInto(Model3 target, Model3 model, boolean shareAlpha) {
		int n = model.vertexCount;
		if (target.baseX == null || target.baseX.length < n) {
			target.baseX = new float[n + 100];
			target.baseY = new float[n + 100];
			target.baseZ = new float[n + 100];
		}
		System.arraycopy(model.baseX, 0, target.baseX, 0, n);
		System.arraycopy(model.baseY, 0, target.baseY, 0, n);
		System.arraycopy(model.baseZ, 0, target.baseZ, 0, n);
		if (shareAlpha || model.faceAlphas == null) {
			target.faceAlphas = model.faceAlphas;
			target.alphasShared = true;
		} else {
			if (target == model || target.alphasShared || target.faceAlphas == null || target.faceAlphas.length < model.faceCount) {
				target.faceAlphas = new byte[model.faceCount + 100];
			}
			target.alphasShared = false;
			System.arraycopy(model.faceAlphas, 0, target.faceAlphas, 0, model.faceCount);
		}
		target.vertexCount = n;
		target.faceCount = model.faceCount;
		target.indices1 = model.indices1;
		target.indices2 = model.indices2;
		target.indices3 = model.indices3;
		target.faceColors1 = model.faceColors1;
		target.faceColors2 = model.faceColors2;
		target.faceColors3 = model.faceColors3;
		target.extraArrays = model.extraArrays;
		target.vertexLabels = model.vertexLabels;
		target.faceLabelsAlpha = model.faceLabelsAlpha;
		target.vertexBones = model.vertexBones;
		target.vertexWeights = model.vertexWeights;
		target.modelHeight = model.modelHeight;
		target.projectionState = 0;
		return target;
	}

	/** Poses the model with one frame of the frame set. */
	public void applyFrame(FrameLoader frames, int file) {
		if (this.vertexLabels != null && file != -1) {
			this.applyOps(frames.frameSets[file], null, false);
		}
	}

	/**
	 * Applies the frame's steps on the labels that mask lists (include) or does not list
	 * (!include); origin steps always run. mask is sorted and ends past every label.
	 */
	public static void applyMaskedFrame(Model3 model, FrameLoader frames, int file, int[] mask, boolean include) {
		if (model.vertexLabels != null && file != -1) {
			model.applyOps(frames.frameSets[file], mask, include);
		}
	}

	/** The first frame moves the labels that mask leaves out, the second those it lists. */
	public static void applyBlendedFrames(Model3 model, FrameLoader frames, int file, FrameLoader other, int otherFile, int[] mask) {
		if (mask == null || otherFile == -1) {
			model.applyFrame(frames, file);
			return;
		}
		applyMaskedFrame(model, frames, file, mask, false);
		applyMaskedFrame(model, other, otherFile, mask, true);
	}

	/**
	 * Poses the model part way from one frame to the next: each vertex ends at sub / length of
	 * the way from where the first frame puts it to where the second does.
	 */
	public void applyInterpolatedFrames(FrameLoader frames, int file, FrameLoader next, int nextFile, int sub, int length) {
		if (next == null || nextFile == -1 || length <= 0) {
			this.applyFrame(frames, file);
			return;
		}
		int n = this.vertexCount;
		float[] x = Arrays.copyOf(this.baseX, n);
		float[] y = Arrays.copyOf(this.baseY, n);
		float[] z = Arrays.copyOf(this.baseZ, n);
		this.applyFrame(next, nextFile);
		float[] nx = Arrays.copyOf(this.baseX, n);
		float[] ny = Arrays.copyOf(this.baseY, n);
		float[] nz = Arrays.copyOf(this.baseZ, n);
		System.arraycopy(x, 0, this.baseX, 0, n);
		System.arraycopy(y, 0, this.baseY, 0, n);
		System.arraycopy(z, 0, this.baseZ, 0, n);
		this.applyFrame(frames, file);
		for (int v = 0; v < n; ++v) {
			this.baseX[v] += (int) (nx[v] - this.baseX[v]) * sub / length;
			this.baseY[v] += (int) (ny[v] - this.baseY[v]) * sub / length;
			this.baseZ[v] += (int) (nz[v] - this.baseZ[v]) * sub / length;
		}
	}

	void applyOps(FrameSet2 frame, int[] mask, boolean include) {
		originX = originY = originZ = 0;
		int[] types = frame.group.ids;
		int m = 0;
		for (int i = 0; i < frame.frameCount; ++i) {
			int op = frame.opIndices[i];
			if (mask != null) {
				while (mask[m] < op) {
					++m;
				}
				if (types[op] != 0 && (mask[m] == op) != include) {
					continue;
				}
			}
			this.transform(types[op], frame.group.groups[op], frame.argA[i], frame.argB[i], frame.argC[i]);
		}
		this.projectionState = 0;
	}

	/**
	 * One frame step on the vertices of the given label groups: 0 sets the origin to their
	 * average plus the arguments, 1 moves them, 2 turns them about the origin (z, then x, then y,
	 * by the arguments times 8 in 2048ths of a turn), 3 scales them about the origin (128 is
	 * unchanged), 5 adds the first argument times 8 to the alpha of the faces in the groups.
	 */
	void transform(int type, int[] labels, int dx, int dy, int dz) {
		if (type == 5) {
			if (this.faceLabelsAlpha != null && this.faceAlphas != null) {
				for (int label : labels) {
					if (label < this.faceLabelsAlpha.length) {
						for (int face : this.faceLabelsAlpha[label]) {
							int alpha = (this.faceAlphas[face] & 255) + dx * 8;
							this.faceAlphas[face] = (byte) Math.max(0, Math.min(255, alpha));
						}
					}
				}
			}
			return;
		}
		if (type == 0) {
			int count = 0;
			originX = originY = originZ = 0;
			for (int label : labels) {
				if (label < this.vertexLabels.length) {
					for (int v : this.vertexLabels[label]) {
						originX += (int) this.baseX[v];
						originY += (int) this.baseY[v];
						originZ += (int) this.baseZ[v];
						++count;
					}
				}
			}
			if (count > 0) {
				originX = originX / count + dx;
				originY = originY / count + dy;
				originZ = originZ / count + dz;
			} else {
				originX = dx;
				originY = dy;
				originZ = dz;
			}
			return;
		}
		for (int label : labels) {
			if (label >= this.vertexLabels.length) {
				continue;
			}
			for (int v : this.vertexLabels[label]) {
				if (type == 1) {
					this.baseX[v] += dx;
					this.baseY[v] += dy;
					this.baseZ[v] += dz;
				} else if (type == 2) {
					int x = (int) this.baseX[v] - originX;
					int y = (int) this.baseY[v] - originY;
					int z = (int) this.baseZ[v] - originZ;
					int roll = (dz & 255) * 8;
					int pitch = (dx & 255) * 8;
					int yaw = (dy & 255) * 8;
					int t;
					if (roll != 0) {
						t = y * sinLut[roll] + x * cosLut[roll] >> 16;
						y = y * cosLut[roll] - x * sinLut[roll] >> 16;
						x = t;
					}
					if (pitch != 0) {
						t = y * cosLut[pitch] - z * sinLut[pitch] >> 16;
						z = y * sinLut[pitch] + z * cosLut[pitch] >> 16;
						y = t;
					}
					if (yaw != 0) {
						t = z * sinLut[yaw] + x * cosLut[yaw] >> 16;
						z = z * cosLut[yaw] - x * sinLut[yaw] >> 16;
						x = t;
					}
					this.baseX[v] = x + originX;
					this.baseY[v] = y + originY;
					this.baseZ[v] = z + originZ;
				} else if (type == 3) {
					this.baseX[v] = ((int) this.baseX[v] - originX) * dx / 128 + originX;
					this.baseY[v] = ((int) this.baseY[v] - originY) * dy / 128 + originY;
					this.baseZ[v] = ((int) this.baseZ[v] - originZ) * dz / 128 + originZ;
				}
			}
		}
	}

	/** A quarter turn about the vertical axis: x takes z, and z takes -x. */
	public void rotate90() {
		for (int v = 0; v < this.vertexCount; ++v) {
			float x = this.baseX[v];
			this.baseX[v] = this.baseZ[v];
			this.baseZ[v] = -x;
		}
		this.projectionState = 0;
	}

	public void rotate180() {
		for (int v = 0; v < this.vertexCount; ++v) {
			this.baseX[v] = -this.baseX[v];
			this.baseZ[v] = -this.baseZ[v];
		}
		this.projectionState = 0;
	}

	public void rotate270() {
		for (int v = 0; v < this.vertexCount; ++v) {
			float z = this.baseZ[v];
			this.baseZ[v] = this.baseX[v];
			this.baseX[v] = -z;
		}
		this.projectionState = 0;
	}

	/** Scales each axis by its argument over 128. */
	public void scale(int x, int y, int z) {
		for (int v = 0; v < this.vertexCount; ++v) {
			this.baseX[v] = (int) this.baseX[v] * x / 128;
			this.baseY[v] = (int) this.baseY[v] * y / 128;
			this.baseZ[v] = (int) this.baseZ[v] * z / 128;
		}
		this.projectionState = 0;
	}

	public void translate(int x, int y, int z) {
		for (int v = 0; v < this.vertexCount; ++v) {
			this.baseX[v] += x;
			this.baseY[v] += y;
			this.baseZ[v] += z;
		}
		this.projectionState = 0;
	}

	public void resetBounds() {
		this.projectionState = 0;
	}

	/**
	 * The bounds around the vertical axis: modelHeight (upwards is -y), bottomY, the horizontal
	 * radius xzRadius, radius to the top and diameter from top to bottom through the axis.
	 */
	public void calculateBoundsCylinder() {
		if (this.projectionState != 0) {
			return;
		}
		int height = 0;
		int bottom = 0;
		int xz = 0;
		for (int v = 0; v < this.vertexCount; ++v) {
			int x = (int) this.baseX[v];
			int y = (int) this.baseY[v];
			int z = (int) this.baseZ[v];
			height = Math.max(height, -y);
			bottom = Math.max(bottom, y);
			xz = Math.max(xz, x * x + z * z);
		}
		this.xzRadius = (int) (Math.sqrt(xz) + 0.99);
		this.radius = (int) (Math.sqrt(this.xzRadius * this.xzRadius + height * height) + 0.99);
		this.diameter = this.radius + (int) (Math.sqrt(this.xzRadius * this.xzRadius + bottom * bottom) + 0.99);
		this.bottomY = bottom;
		this.modelHeight = height * 877832493;
		this.projectionState = 1;
	}

	/** The cylinder bounds and the horizontal box around the vertices. */
	public void prepareProjection() {
		this.projectionState = 0;
		this.calculateBoundsCylinder();
		this.minX = this.minZ = Integer.MAX_VALUE;
		this.maxX = this.maxZ = Integer.MIN_VALUE;
		for (int v = 0; v < this.vertexCount; ++v) {
			this.minX = Math.min(this.minX, (int) this.baseX[v]);
			this.maxX = Math.max(this.maxX, (int) this.baseX[v]);
			this.minZ = Math.min(this.minZ, (int) this.baseZ[v]);
			this.maxZ = Math.max(this.maxZ, (int) this.baseZ[v]);
		}
		this.projectionState = 2;
	}

	/** The instance form of Rasterizer3.projectModel. */
	void fillDefaults(int rotX, int rotY, int rotZ, int rotW, int x, int y, int z, int scale) {
		Rasterizer3.projectModel(this, rotX, rotY, rotZ, rotW, x, y, z, scale);
	}

	public int getXYZMag() {
		return this.xzRadius;
	}

	/**
	 * Draws the model seen from the camera: turned by orientation about its vertical axis, moved
	 * by (x, y, z) relative to the camera, then turned by the camera's yaw and pitch.
	 */
	void drawAt(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, long tag) {
		int sin = sinLut[orientation & 2047];
		int cos = cosLut[orientation & 2047];
		for (int v = 0; v < this.vertexCount; ++v) {
			int vx = (int) this.baseX[v];
			int vz = (int) this.baseZ[v];
			if (orientation != 0) {
				int t = vz * sin + vx * cos >> 16;
				vz = vz * cos - vx * sin >> 16;
				vx = t;
			}
			vx += x;
			int vy = (int) this.baseY[v] + y;
			vz += z;
			int t = vz * yawSin + vx * yawCos >> 16;
			vz = vz * yawCos - vx * yawSin >> 16;
			vx = t;
			t = vy * pitchCos - vz * pitchSin >> 16;
			vz = vy * pitchSin + vz * pitchCos >> 16;
			this.project(v, vx, t, vz);
		}
		this.finishProjection(true, false, false, tag);
	}

	/** Draws the model turned by orientation, moved by (x, y, z) and then by the row-vector matrix. */
	void drawRenderable(int orientation, Mat4 matrix, int x, int y, int z, long tag) {
		int sin = sinLut[orientation & 2047];
		int cos = cosLut[orientation & 2047];
		for (int v = 0; v < this.vertexCount; ++v) {
			int vx = (int) this.baseX[v];
			int vz = (int) this.baseZ[v];
			int t = vz * sin + vx * cos >> 16;
			vz = (vz * cos - vx * sin >> 16) + z;
			vx = t + x;
			int vy = (int) this.baseY[v] + y;
			this.project(v, (int) (vx * matrix.m00 + vy * matrix.m10 + vz * matrix.m20 + matrix.m30),
					(int) (vx * matrix.m01 + vy * matrix.m11 + vz * matrix.m21 + matrix.m31),
					(int) (vx * matrix.m02 + vy * matrix.m12 + vz * matrix.m22 + matrix.m32));
		}
		this.finishProjection(true, false, false, tag);
	}

	/**
	 * Draws the model for an interface, turned and moved as Rasterizer3.projectModel does (about
	 * z by rotZ, x by rotX, y by rotY, moved by (x, y, z), then tilted by pitch) but in
	 * perspective from the view centre.
	 */
	public void draw(int rotX, int rotY, int rotZ, int pitch, int x, int y, int z) {
		int sinP = sinLut[pitch];
		int cosP = cosLut[pitch];
		int depthOffset = y * sinP + z * cosP >> 16;
		for (int v = 0; v < this.vertexCount; ++v) {
			int vx = (int) this.baseX[v];
			int vy = (int) this.baseY[v];
			int vz = (int) this.baseZ[v];
			int t;
			if (rotZ != 0) {
				t = vy * sinLut[rotZ] + vx * cosLut[rotZ] >> 16;
				vy = vy * cosLut[rotZ] - vx * sinLut[rotZ] >> 16;
				vx = t;
			}
			if (rotX != 0) {
				t = vy * cosLut[rotX] - vz * sinLut[rotX] >> 16;
				vz = vy * sinLut[rotX] + vz * cosLut[rotX] >> 16;
				vy = t;
			}
			if (rotY != 0) {
				t = vz * sinLut[rotY] + vx * cosLut[rotY] >> 16;
				vz = vz * cosLut[rotY] - vx * sinLut[rotY] >> 16;
				vx = t;
			}
			vx += x;
			vy += y;
			vz += z;
			t = vy * cosP - vz * sinP >> 16;
			vz = vy * sinP + vz * cosP >> 16;
			this.project(v, vx, t, vz);
			outZ[v] = vz - depthOffset;
		}
		this.finishProjection(false, false, false, 0L);
	}

	/** Stores vertex v at view position (x, y, z); a vertex nearer than 50 is marked unprojected. */
	void project(int v, int x, int y, int z) {
		outZ[v] = z;
		outViewX[v] = x;
		outViewY[v] = y;
		outViewZ[v] = z;
		if (z < 50) {
			outScreenX[v] = Integer.MIN_VALUE;
			return;
		}
		outScreenX[v] = Rasterizer2.getCenterX() + x * Rasterizer2.getZoom() / z;
		outScreenY[v] = Rasterizer2.getCenterY() + y * Rasterizer2.getZoom() / z;
		outDepth[v] = EntityManager.computeScale(z, 438565293);
	}

	/**
	 * Draws the projected faces far to near. Faces with a corner nearer than the near plane,
	 * hidden faces and, when cullBack is set, faces turned away from the viewer are skipped.
	 */
	void finishProjection(boolean cullBack, boolean pickable, boolean lowDetail, long tag) {
		long[] order = new long[this.faceCount];
		int drawn = 0;
		for (int f = 0; f < this.faceCount; ++f) {
			int a = this.indices1[f];
			int b = this.indices2[f];
			int c = this.indices3[f];
			if (this.faceColors3[f] == -2 || outScreenX[a] == Integer.MIN_VALUE || outScreenX[b] == Integer.MIN_VALUE || outScreenX[c] == Integer.MIN_VALUE) {
				continue;
			}
			if (cullBack && (outScreenX[a] - outScreenX[b]) * (outScreenY[c] - outScreenY[b]) - (outScreenY[a] - outScreenY[b]) * (outScreenX[c] - outScreenX[b]) <= 0) {
				continue;
			}
			int depth = outZ[a] + outZ[b] + outZ[c];
			order[drawn++] = (long) -depth << 32 | f;
		}
		Arrays.sort(order, 0, drawn);
		for (int i = 0; i < drawn; ++i) {
			int f = (int) order[i];
			int a = this.indices1[f];
			int b = this.indices2[f];
			int c = this.indices3[f];
			int texture = this.extraArrays == null ? -1 : this.extraArrays[f];
			int c1 = this.faceColors1[f];
			int c2 = this.faceColors2[f];
			int c3 = this.faceColors3[f];
			if (this.tint != null && texture == -1 && a < this.tintVertexCount && b < this.tintVertexCount && c < this.tintVertexCount) {
				c1 = RenderBase.blendHslC(c1, this.tint.red, this.tint.green, this.tint.blue, this.tint.alpha);
				if (c3 != -1) {
					c2 = RenderBase.blendHslC(c2, this.tint.red, this.tint.green, this.tint.blue, this.tint.alpha);
					c3 = RenderBase.blendHslC(c3, this.tint.red, this.tint.green, this.tint.blue, this.tint.alpha);
				}
			}
			// A corner off the viewport's width has the rasterizer clip the spans (as TokenKind draws).
			Rasterizer2.drawHorizontalLine(outScreenX[a], outScreenX[b], outScreenX[c]);
			if (texture != -1) {
				if (c3 == -1) {
					c2 = c3 = c1;
				}
				Rasterizer2.drawTexturedTriangle(outScreenY[a], outScreenY[b], outScreenY[c], outScreenX[a], outScreenX[b], outScreenX[c], outDepth[a], outDepth[b], outDepth[c],
						c1, c2, c3, outViewX[a], outViewX[b], outViewX[c], outViewY[a], outViewY[b], outViewY[c], outViewZ[a], outViewZ[b], outViewZ[c], texture);
			} else if (c3 == -1) {
				Rasterizer2.drawTriangleFlat(outScreenY[a], outScreenY[b], outScreenY[c], outScreenX[a], outScreenX[b], outScreenX[c], outDepth[a], outDepth[b], outDepth[c],
						Rasterizer2.palette[c1]);
			} else {
				Rasterizer2.drawTriangle(outScreenY[a], outScreenY[b], outScreenY[c], outScreenX[a], outScreenX[b], outScreenX[c], outDepth[a], outDepth[b], outDepth[c],
						c1, c2, c3);
			}
		}
		// While the scene picks (Registry.configure set the cursor in the viewport), a model drawn
		// under the cursor is one the menu lists: its tag goes to GameCanvas.handleMouseAction.
		for (int i = 0; Geometry.dirty && tag != -1L && i < drawn; ++i) {
			int f = (int) order[i];
			if (covers(Geometry.cursorX * 317529445, Geometry.cursorY * 1184550409, this.indices1[f], this.indices2[f], this.indices3[f])) {
				OnDemandFetcher.pushLong(tag);
				break;
			}
		}
	}

	/** Whether the point lies in the projected face a, b, c (either winding). */
	static boolean covers(int px, int py, int a, int b, int c) {
		long d1 = (long) (px - outScreenX[b]) * (outScreenY[a] - outScreenY[b]) - (long) (outScreenX[a] - outScreenX[b]) * (py - outScreenY[b]);
		long d2 = (long) (px - outScreenX[c]) * (outScreenY[b] - outScreenY[c]) - (long) (outScreenX[b] - outScreenX[c]) * (py - outScreenY[c]);
		long d3 = (long) (px - outScreenX[a]) * (outScreenY[c] - outScreenY[a]) - (long) (outScreenX[c] - outScreenX[a]) * (py - outScreenY[a]);
		return !((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0));
	}

	protected Model3 getModelComponent(byte check) {
		return this;
	}

	public Model getModel() {
		return this;
	}

	public int getVerticesCount() {
		return this.vertexCount;
	}

	public int getFaceCount() {
		return this.faceCount;
	}

	public float[] getVerticesX() {
		return this.baseX;
	}

	public float[] getVerticesY() {
		return this.baseY;
	}

	public float[] getVerticesZ() {
		return this.baseZ;
	}

	public int[] getFaceIndices1() {
		return this.indices1;
	}

	public int[] getFaceIndices2() {
		return this.indices2;
	}

	public int[] getFaceIndices3() {
		return this.indices3;
	}

	/** Set on the models built for players. */
	boolean playerModel;
	/** Per vertex, the bones that move it and their weights out of 255; null when nothing is skinned. */
	int[][] vertexBones;
	int[][] vertexWeights;
	/** The colour the faces over the first tintVertexCount vertices are drawn towards; null for none. */
	PixelState tint;
	int tintVertexCount;

	/** Poses the model's skinned vertices with frame of the keyframed animation. */
	public static void applyMayaFrame(Model3 model, AnimMaya animation, int frame) {
		model.applyMayaMaskedFrame(animation.model, animation, frame, null, false, true);
	}

	/**
	 * Poses the bones of base's skeleton with frame of animation, those whose mask entry equals
	 * include (all of them without a mask); when finish is set, then moves each skinned vertex to
	 * the weighted sum of where its bones' final poses put it.
	 */
	public void applyMayaMaskedFrame(ModelTable base, AnimMaya animation, int frame, boolean[] mask, boolean include, boolean finish) {
		NodeTree bones = base.getExtra();
		if (bones == null || this.vertexBones == null) {
			return;
		}
		NodeTree.forEachVisible(bones, animation, frame, mask, include);
		if (!finish) {
			return;
		}
		int revision = AnimMaya.getRevision(animation, (byte) 0);
		float[] out = new float[3];
		for (int v = 0; v < this.vertexCount; ++v) {
			int[] vertexBones = this.vertexBones[v];
			if (vertexBones == null) {
				continue;
			}
			float x = 0.0F;
			float y = 0.0F;
			float z = 0.0F;
			for (int i = 0; i < vertexBones.length; ++i) {
				Mat4 pose = FrameSet.getFinalPose(bones.nodes[vertexBones[i]], revision, 0);
				Mat4.transformPoint(pose, this.baseX[v], this.baseY[v], this.baseZ[v], out);
				float weight = this.vertexWeights[v][i] / 255.0F;
				x += out[0] * weight;
				y += out[1] * weight;
				z += out[2] * weight;
			}
			this.baseX[v] = x;
			this.baseY[v] = y;
			this.baseZ[v] = z;
		}
		this.projectionState = 0;
	}

	/** Draws the faces over the first vertexCount vertices towards tint. */
	public void applyTint(PixelState tint, short vertexCount) {
		this.tint = tint;
		this.tintVertexCount = vertexCount;
	}

	public void clearTint() {
		this.tint = null;
	}

	/** The height of model above its base (upwards is -y), from its cylinder bounds. */
	static int heightOf(Model3 model) {
		model.calculateBoundsCylinder();
		return model.modelHeight * -1985311067;
	}

	/** The box around the model turned by orientation (2048ths of a turn) about its vertical axis, as drawAt turns it. */
	public static BoundingBox getBounds(Model3 model, int orientation) {
		int sin = sinLut[orientation & 2047];
		int cos = cosLut[orientation & 2047];
		int minX = 0, minY = 0, minZ = 0, maxX = 0, maxY = 0, maxZ = 0;
		for (int v = 0; v < model.vertexCount; ++v) {
			int x = (int) model.baseX[v];
			int y = (int) model.baseY[v];
			int z = (int) model.baseZ[v];
			int turnedX = z * sin + x * cos >> 16;
			int turnedZ = z * cos - x * sin >> 16;
			if (v == 0) {
				minX = maxX = turnedX;
				minY = maxY = y;
				minZ = maxZ = turnedZ;
			}
			minX = Math.min(minX, turnedX);
			maxX = Math.max(maxX, turnedX);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
			minZ = Math.min(minZ, turnedZ);
			maxZ = Math.max(maxZ, turnedZ);
		}
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}
}
