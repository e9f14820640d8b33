package unnamed;

import net.runelite.api.SceneTileModel;

/**
 * The model of a tile shaped by its overlay: its vertices, and per face the texture or -1 when no
 * face is textured (null). The projectors write each vertex's screen position and depth, and for
 * textured models its view-space position, into the shared arrays before the faces are drawn.
 */
public final class Model4 implements SceneTileModel {
	static int[] screenX = new int[16];
	static int[] screenY = new int[16];
	static float[] screenZ = new float[16];
	static int[] viewX = new int[16];
	static int[] viewY = new int[16];
	static int[] viewZ = new int[16];
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;
	int[] faceTextures;

	public int[] getVertexY() {
		return this.verticesY;
	}

	/** Per face: its three corner indices and the colour at each. */
	int[] faceIndices1;
	int[] faceIndices2;
	int[] faceIndices3;
	int[] faceColors1;
	int[] faceColors2;
	int[] faceColors3;

	/**
	 * A tile whose overlay covers part of it. No file in the tree holds the overlay shapes, so
	 * every shape above 1 takes the plainest cut: the tile's corners (south-west, south-east,
	 * north-east, north-west at fine position x, y) split along one diagonal, the half on the
	 * corner that rotation (0 to 3) names is overlay (texture, overlay colours) and the other half
	 * underlay.
	 */
	Model4(int shape, int rotation, int texture, int x, int y, int heightSw, int heightSe, int heightNe, int heightNw, int colorSw, int colorSe, int colorNe, int colorNw,
			int overlaySw, int overlaySe, int overlayNe, int overlayNw, int underlayRgb, int overlayRgb) {
		int fx = x * 128, fy = y * 128;
		this.verticesX = new int[] { fx, fx + 128, fx + 128, fx };
		this.verticesY = new int[] { heightSw, heightSe, heightNe, heightNw };
		this.verticesZ = new int[] { fy, fy, fy + 128, fy + 128 };
		int[] underlay = { colorSw, colorSe, colorNe, colorNw };
		int[] overlay = { overlaySw, overlaySe, overlayNe, overlayNw };
		int corner = rotation & 3;
		int next = corner + 1 & 3, opposite = corner + 2 & 3, previous = corner + 3 & 3;
		this.faceIndices1 = new int[] { corner, opposite };
		this.faceIndices2 = new int[] { next, previous };
		this.faceIndices3 = new int[] { previous, next };
		this.faceColors1 = new int[] { overlay[corner], underlay[opposite] };
		this.faceColors2 = new int[] { overlay[next], underlay[previous] };
		this.faceColors3 = new int[] { overlay[previous], underlay[next] };
		this.faceTextures = texture == -1 ? null : new int[] { texture, -1 };
	}
}
