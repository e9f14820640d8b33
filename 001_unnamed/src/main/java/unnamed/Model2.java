package unnamed;

import java.util.Arrays;

import net.runelite.api.ModelData;

/**
 * An unlit model as stored in the model archive: vertices, triangular faces with their HSL
 * colours, and optional per-face alphas and textures and per-vertex and per-face labels. Models
 * are recoloured and joined in this form and then lit into a Model3.
 *
 * Stored form (no other reader or writer exists in the tree, so this is the plainest one that
 * serves the callers), big-endian: vertex count and face count as unsigned shorts, a flags byte
 * (1 alphas, 2 textures, 4 labels, 8 skin), x, y, z per vertex as signed shorts, then per face its
 * three vertex indices and its colour as unsigned shorts; then, when flagged, an alpha byte per
 * face, a signed short texture per face (-1 for none), a label byte per vertex and per face, and
 * per vertex a count byte followed by that many bone and weight (out of 255) byte pairs.
 */
public class Model2 implements ModelData {
	public int vertexCount;
	public float[] verticesX;
	public float[] verticesY;
	public float[] verticesZ;
	public int faceCount;
	public int[] faceIndicesA;
	public int[] faceIndicesB;
	public int[] faceIndicesC;
	public short[] faceColors;
	/** Texture per face, -1 for none; null when no face is textured. */
	public short[] faceTextures;
	public byte[] faceAlphas;
	/** The label group of each vertex, which frames move, and of each face, whose alpha they change. */
	public int[] vertexLabels;
	public int[] faceLabels;
	/** Per vertex, the bones of the keyframed skeleton that move it and their weights out of 255. */
	public int[][] vertexBones;
	public int[][] vertexWeights;
	/** Per vertex, the sum of the unit normals (length 256) of its faces, and how many were added; null until lit. */
	int[] normalsX;
	int[] normalsY;
	int[] normalsZ;
	int[] normalCounts;

	Model2() {
	}

	Model2(PacketBuffer2 buffer) {
		this.vertexCount = buffer.readUnsignedShort(0);
		this.faceCount = buffer.readUnsignedShort(0);
		int flags = buffer.readUnsignedByte((byte) 0);
		this.verticesX = new float[this.vertexCount];
		this.verticesY = new float[this.vertexCount];
		this.verticesZ = new float[this.vertexCount];
		for (int v = 0; v < this.vertexCount; ++v) {
			this.verticesX[v] = buffer.readShort(0);
			this.verticesY[v] = buffer.readShort(0);
			this.verticesZ[v] = buffer.readShort(0);
		}
		this.faceIndicesA = new int[this.faceCount];
		this.faceIndicesB = new int[this.faceCount];
		this.faceIndicesC = new int[this.faceCount];
		this.faceColors = new short[this.faceCount];
		for (int f = 0; f < this.faceCount; ++f) {
			this.faceIndicesA[f] = buffer.readUnsignedShort(0);
			this.faceIndicesB[f] = buffer.readUnsignedShort(0);
			this.faceIndicesC[f] = buffer.readUnsignedShort(0);
			this.faceColors[f] = (short) buffer.readUnsignedShort(0);
		}
		if ((flags & 1) != 0) {
			this.faceAlphas = new byte[this.faceCount];
			for (int f = 0; f < this.faceCount; ++f) {
				this.faceAlphas[f] = (byte) buffer.readUnsignedByte((byte) 0);
			}
		}
		if ((flags & 2) != 0) {
			this.faceTextures = new short[this.faceCount];
			for (int f = 0; f < this.faceCount; ++f) {
				this.faceTextures[f] = (short) buffer.readShort(0);
			}
		}
		if ((flags & 4) != 0) {
			this.vertexLabels = new int[this.vertexCount];
			this.faceLabels = new int[this.faceCount];
			for (int v = 0; v < this.vertexCount; ++v) {
				this.vertexLabels[v] = buffer.readUnsignedByte((byte) 0);
			}
			for (int f = 0; f < this.faceCount; ++f) {
				this.faceLabels[f] = buffer.readUnsignedByte((byte) 0);
			}
		}
		if ((flags & 8) != 0) {
			this.vertexBones = new int[this.vertexCount][];
			this.vertexWeights = new int[this.vertexCount][];
			for (int v = 0; v < this.vertexCount; ++v) {
				int count = buffer.readUnsignedByte((byte) 0);
				this.vertexBones[v] = new int[count];
				this.vertexWeights[v] = new int[count];
				for (int i = 0; i < count; ++i) {
					this.vertexBones[v][i] = buffer.readUnsignedByte((byte) 0);
					this.vertexWeights[v][i] = buffer.readUnsignedByte((byte) 0);
				}
			}
		}
	}

	/**
	 * Joins count parts into one model, each part's vertices and faces after those of the parts
	 * before it; null parts are skipped. Parts without alphas, textures or labels get 0, -1 and 0.
	 */
	public Model2(Model2[] parts, int count) {
		boolean alphas = false;
		boolean textures = false;
		boolean labels = false;
		boolean skin = false;
		for (int i = 0; i < count; ++i) {
			Model2 part = parts[i];
			if (part != null) {
				this.vertexCount += part.vertexCount;
				this.faceCount += part.faceCount;
				alphas |= part.faceAlphas != null;
				textures |= part.faceTextures != null;
				labels |= part.vertexLabels != null;
				skin |= part.vertexBones != null;
			}
		}
		this.verticesX = new float[this.vertexCount];
		this.verticesY = new float[this.vertexCount];
		this.verticesZ = new float[this.vertexCount];
		this.faceIndicesA = new int[this.faceCount];
		this.faceIndicesB = new int[this.faceCount];
		this.faceIndicesC = new int[this.faceCount];
		this.faceColors = new short[this.faceCount];
		this.faceAlphas = alphas ? new byte[this.faceCount] : null;
		if (textures) {
			this.faceTextures = new short[this.faceCount];
			Arrays.fill(this.faceTextures, (short) -1);
		}
		if (labels) {
			this.vertexLabels = new int[this.vertexCount];
			this.faceLabels = new int[this.faceCount];
		}
		if (skin) {
			this.vertexBones = new int[this.vertexCount][];
			this.vertexWeights = new int[this.vertexCount][];
		}
		int vertices = 0;
		int faces = 0;
		for (int i = 0; i < count; ++i) {
			Model2 part = parts[i];
			if (part == null) {
				continue;
			}
			System.arraycopy(part.verticesX, 0, this.verticesX, vertices, part.vertexCount);
			System.arraycopy(part.verticesY, 0, this.verticesY, vertices, part.vertexCount);
			System.arraycopy(part.verticesZ, 0, this.verticesZ, vertices, part.vertexCount);
			for (int f = 0; f < part.faceCount; ++f) {
				this.faceIndicesA[faces + f] = part.faceIndicesA[f] + vertices;
				this.faceIndicesB[faces + f] = part.faceIndicesB[f] + vertices;
				this.faceIndicesC[faces + f] = part.faceIndicesC[f] + vertices;
			}
			System.arraycopy(part.faceColors, 0, this.faceColors, faces, part.faceCount);
			if (part.faceAlphas != null) {
				System.arraycopy(part.faceAlphas, 0, this.faceAlphas, faces, part.faceCount);
			}
			if (part.faceTextures != null) {
				System.arraycopy(part.faceTextures, 0, this.faceTextures, faces, part.faceCount);
			}
			if (part.vertexLabels != null) {
				System.arraycopy(part.vertexLabels, 0, this.vertexLabels, vertices, part.vertexCount);
				System.arraycopy(part.faceLabels, 0, this.faceLabels, faces, part.faceCount);
			}
			if (part.vertexBones != null) {
				System.arraycopy(part.vertexBones, 0, this.vertexBones, vertices, part.vertexCount);
				System.arraycopy(part.vertexWeights, 0, this.vertexWeights, vertices, part.vertexCount);
			}
			vertices += part.vertexCount;
			faces += part.faceCount;
		}
	}

	/** The model stored in group id, file file of archive, or null while its data is not there. */
	public static Model2 load(Archive archive, int id, int file) {
		byte[] data = Archive.getFile(archive, id, file, -138984167);
		return data == null ? null : new Model2(new PacketBuffer2(data));
	}

	public void recolor(short from, short to) {
		for (int f = 0; f < this.faceCount; ++f) {
			if (this.faceColors[f] == from) {
				this.faceColors[f] = to;
			}
		}
	}

	public void retexture(short from, short to) {
		if (this.faceTextures != null) {
			for (int f = 0; f < this.faceCount; ++f) {
				if (this.faceTextures[f] == from) {
					this.faceTextures[f] = to;
				}
			}
		}
	}

	/** Drops the vertex normals, which the next light recomputes; called after the vertices move. */
	public void invalidate() {
		this.normalsX = null;
	}

	void computeNormals() {
		if (this.normalsX != null) {
			return;
		}
		this.normalsX = new int[this.vertexCount];
		this.normalsY = new int[this.vertexCount];
		this.normalsZ = new int[this.vertexCount];
		this.normalCounts = new int[this.vertexCount];
		for (int f = 0; f < this.faceCount; ++f) {
			int a = this.faceIndicesA[f];
			int b = this.faceIndicesB[f];
			int c = this.faceIndicesC[f];
			float ux = this.verticesX[b] - this.verticesX[a];
			float uy = this.verticesY[b] - this.verticesY[a];
			float uz = this.verticesZ[b] - this.verticesZ[a];
			float vx = this.verticesX[c] - this.verticesX[a];
			float vy = this.verticesY[c] - this.verticesY[a];
			float vz = this.verticesZ[c] - this.verticesZ[a];
			float nx = uy * vz - vy * uz;
			float ny = uz * vx - vz * ux;
			float nz = ux * vy - vx * uy;
			float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
			if (length == 0.0F) {
				continue;
			}
			for (int v : new int[] {a, b, c}) {
				this.normalsX[v] += (int) (nx * 256.0F / length);
				this.normalsY[v] += (int) (ny * 256.0F / length);
				this.normalsZ[v] += (int) (nz * 256.0F / length);
				++this.normalCounts[v];
			}
		}
	}

	/**
	 * Lights the model with a light from direction (x, y, z): each face corner gets the face's HSL
	 * colour with its lightness scaled by ambient plus the corner normal's share of the light over
	 * contrast, out of 128, kept within 2..126; a textured face keeps that shade alone. The lit
	 * model gets its own vertices and faces, the vertices and faces of each label group, and the
	 * bones of the vertices.
	 */
	public Model3 light(int ambient, int contrast, int x, int y, int z) {
		this.computeNormals();
		int scale = Math.max(1, contrast * (int) Math.sqrt(x * x + y * y + z * z) >> 8);
		Model3 model = new Model3();
		model.vertexCount = this.vertexCount;
		model.baseX = this.verticesX.clone();
		model.baseY = this.verticesY.clone();
		model.baseZ = this.verticesZ.clone();
		model.faceCount = this.faceCount;
		model.indices1 = this.faceIndicesA.clone();
		model.indices2 = this.faceIndicesB.clone();
		model.indices3 = this.faceIndicesC.clone();
		model.faceColors1 = new int[this.faceCount];
		model.faceColors2 = new int[this.faceCount];
		model.faceColors3 = new int[this.faceCount];
		model.faceAlphas = this.faceAlphas == null ? null : this.faceAlphas.clone();
		model.extraArrays = this.faceTextures == null ? null : this.faceTextures.clone();
		int[] shades = new int[this.vertexCount];
		for (int v = 0; v < this.vertexCount; ++v) {
			int count = Math.max(1, this.normalCounts[v]);
			shades[v] = ambient + (x * this.normalsX[v] + y * this.normalsY[v] + z * this.normalsZ[v]) / (scale * count);
		}
		for (int f = 0; f < this.faceCount; ++f) {
			boolean textured = model.extraArrays != null && model.extraArrays[f] != -1;
			int colour = this.faceColors[f] & 0xffff;
			model.faceColors1[f] = shade(colour, shades[this.faceIndicesA[f]], textured);
			model.faceColors2[f] = shade(colour, shades[this.faceIndicesB[f]], textured);
			model.faceColors3[f] = shade(colour, shades[this.faceIndicesC[f]], textured);
		}
		if (this.vertexLabels != null) {
			model.vertexLabels = groups(this.vertexLabels, this.vertexCount);
			model.faceLabelsAlpha = groups(this.faceLabels, this.faceCount);
		}
		model.vertexBones = this.vertexBones;
		model.vertexWeights = this.vertexWeights;
		return model;
	}

	static int shade(int hsl, int light, boolean textured) {
		if (textured) {
			return Math.max(2, Math.min(126, light));
		}
		int lightness = Math.max(2, Math.min(126, (hsl & 127) * light >> 7));
		return hsl & 0xff80 | lightness;
	}

	/** The indices with each label, grouped by label. */
	static int[][] groups(int[] labels, int count) {
		int max = -1;
		for (int i = 0; i < count; ++i) {
			max = Math.max(max, labels[i]);
		}
		int[] sizes = new int[max + 1];
		for (int i = 0; i < count; ++i) {
			++sizes[labels[i]];
		}
		int[][] groups = new int[max + 1][];
		for (int label = 0; label <= max; ++label) {
			groups[label] = new int[sizes[label]];
			sizes[label] = 0;
		}
		for (int i = 0; i < count; ++i) {
			groups[labels[i]][sizes[labels[i]]++] = i;
		}
		return groups;
	}

	public int getVerticesCount() {
		return this.vertexCount;
	}

	public int getFaceCount() {
		return this.faceCount;
	}

	public float[] getVerticesX() {
		return this.verticesX;
	}

	public float[] getVerticesY() {
		return this.verticesY;
	}

	public float[] getVerticesZ() {
		return this.verticesZ;
	}

	public int[] getFaceIndices1() {
		return this.faceIndicesA;
	}

	public int[] getFaceIndices2() {
		return this.faceIndicesB;
	}

	public int[] getFaceIndices3() {
		return this.faceIndicesC;
	}
}
