package unnamed;

import net.runelite.api.Rasterizer;

/**
 * The API's view of the 2D raster: Rasterizer3's target buffer, its size and its clip.
 */
public class RasterizerImpl implements Rasterizer {
	public int[] getPixels() {
		return Rasterizer3.pixels;
	}

	public int getWidth() {
		return Rasterizer3.width;
	}

	public int getHeight() {
		return Rasterizer3.height;
	}

	public void setDrawRegion(int left, int top, int right, int bottom) {
		Rasterizer3.setClip(left, top, right, bottom);
	}
}
