package unnamed;

import java.util.BitSet;

/**
 * A pixel buffer to draw into, with its origin, size, clip rectangle and centre, and a break
 * flag per column (xBreaks) and per row (yBreaks). ClippedRasterizer.bindPixelBuffer binds it.
 */
public class RasterTarget {
	int[] pixels;
	int originX;
	int originY;
	int width;
	int height;
	int clipX;
	int clipY;
	int clipWidth;
	int clipHeight;
	int centreX;
	int centreY;
	final BitSet xBreaks = new BitSet();
	final BitSet yBreaks = new BitSet();

	void bind(int[] pixels, int originX, int originY, int width, int height) {
		ClippedRasterizer.bindPixelBuffer(this, pixels, originX, originY, width, height);
	}
}
