/*
 * Tracks a width and height and splits each one around a center into signed extents, so that
 * negHalfWidth to widthRemainder always spans exactly width, and likewise for height. The update
 * methods recompute those extents from the current size and either its midpoint or a given center.
 * The outOfBounds flag records whether three coordinates stay within 0 to width.
 */
package unnamed;

public class ViewBounds {

	// Static constants
	static final float FACTOR_A = 75.56675F;
	static final float FACTOR_B = 1.0075567F;
	static final float BOUND_HIGH = 10000.0F;
	static final int DEFAULT_LIMIT = 512;
	static final float BOUND_LOW = 9925.0F;
	static final float BASE_OFFSET = 75.0F;
	static final int MIN_SIZE = 128;

	// Fields
	public TileFlagQuery target;
	int widthRemainder;
	int halfWidth;
	int halfHeight;
	int heightRemainder;
	int negHalfWidth;
	int negHalfHeight;
	int height;
	int width;
	PixelState pixelState = new PixelState();
	boolean outOfBounds;
	public boolean enabled;
	int frameCounter;
	public int limit;
	int[] buffer;

	/**
	 * limit starts at 512, equal to DEFAULT_LIMIT, buffer holds 1024 ints, enabled starts true and
	 * outOfBounds false.
	 */
	ViewBounds() {
		pixelState = new PixelState();
		outOfBounds = false;
		enabled = true;
		frameCounter = 0;
		limit = 512;
		buffer = new int[1024];
	}

	/**
	 * Centers on the midpoint using integer division: width 101 gives halfWidth 50, negHalfWidth
	 * -50 and widthRemainder 51. width and height are read but not set here, so they must hold the
	 * current size before the call. refreshBounds is identical.
	 */
	void updateBounds() {
		halfWidth = width / 2;
		halfHeight = height / 2;
		negHalfWidth = -halfWidth;
		widthRemainder = width - halfWidth;
		negHalfHeight = -halfHeight;
		heightRemainder = height - halfHeight;
	}

	void refreshBounds() {
		halfWidth = width / 2;
		halfHeight = height / 2;
		negHalfWidth = -halfWidth;
		widthRemainder = width - halfWidth;
		negHalfHeight = -halfHeight;
		heightRemainder = height - halfHeight;
	}

	/**
	 * Places the center at centerX minus offsetX instead of the midpoint: centerX 300, offsetX 100
	 * and width 512 give halfWidth 200 and widthRemainder 312. A center past the edge makes
	 * widthRemainder negative. setViewportBounds and setViewportArea are identical.
	 */
	void setViewport(int centerX, int offsetX, int centerY, int offsetY) {
		halfWidth = centerX - offsetX;
		halfHeight = centerY - offsetY;
		negHalfWidth = -halfWidth;
		widthRemainder = width - halfWidth;
		negHalfHeight = -halfHeight;
		heightRemainder = height - halfHeight;
	}

	void setViewportBounds(int centerX, int offsetX, int centerY, int offsetY) {
		halfWidth = centerX - offsetX;
		halfHeight = centerY - offsetY;
		negHalfWidth = -halfWidth;
		widthRemainder = width - halfWidth;
		negHalfHeight = -halfHeight;
		heightRemainder = height - halfHeight;
	}

	void setViewportArea(int centerX, int offsetX, int centerY, int offsetY) {
		halfWidth = centerX - offsetX;
		halfHeight = centerY - offsetY;
		negHalfWidth = -halfWidth;
		widthRemainder = width - halfWidth;
		negHalfHeight = -halfHeight;
		heightRemainder = height - halfHeight;
	}

	// All three values are checked against the width only
	void updateOutOfBounds(int x1, int x2, int x3) {
		// The allowed range 0..width is inclusive: with width 100, inputs 0, 100 and 101 set the
		// flag because 101 exceeds width, while 0, 50 and 100 clear it. The three variants below
		// compute the same thing.
		outOfBounds = (x1 < 0 || x1 > width) || (x2 < 0 || x2 > width) || (x3 < 0 || x3 > width);
	}

	void updateOutOfBoundsAlt(int x1, int x2, int x3) {
		outOfBounds = (x1 < 0 || x1 > width) || (x2 < 0 || x2 > width) || (x3 < 0 || x3 > width);
	}

	void updateOutOfBoundsRange(int x1, int x2, int x3) {
		outOfBounds = (x1 < 0 || x1 > width) || (x2 < 0 || x2 > width) || (x3 < 0 || x3 > width);
	}

	void updateOutOfBoundsCheck(int x1, int x2, int x3) {
		outOfBounds = (x1 < 0 || x1 > width) || (x2 < 0 || x2 > width) || (x3 < 0 || x3 > width);
	}

	/**
	 * Returns false for a null lock and a non-null lock alike.
	 */
	public static boolean isLocked(ComponentRef lock) {
		if (lock == null) {
			return false;
		}
		return false;
	}

	/**
	 * These getters return the extents as of the last update or viewport call; changing width or
	 * height alone does not refresh them.
	 */
	public int getHalfHeight() {
		return this.halfHeight;
	}

	public int getHeightRemainder() {
		return this.heightRemainder;
	}

	public int getHalfWidth() {
		return this.halfWidth;
	}

	public int getWidthRemainder() {
		return this.widthRemainder;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public int getNegHalfWidth() {
		return this.negHalfWidth;
	}

	public int getLimit() {
		return this.limit;
	}

	public int getNegHalfHeight() {
		return negHalfHeight;
	}

	/**
	 * No range check: any int, including zero or a negative value, is stored as given.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
