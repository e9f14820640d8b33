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
}
