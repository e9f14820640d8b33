/**
 * Tracks a viewport's width and height and a center point inside it, plus the derived values
 * negCenterX, negCenterY, left (width minus centerX) and bottom (height minus centerY). Every
 * center setter writes all six of these together, so the getters agree with one another after any
 * setter runs. Width and height are never assigned in this class, so they must be set before a
 * center setter is called. The bounds checks set outOfBounds from three coordinates, and the
 * instance initializer sets zoom to 512, enabled to true and buffer to a 1024-int array.
 */
public class Camera {
	static final float DEFAULT_FOCAL = 75.56675f;
	static final float FOCAL_STEP = 1.0075567f;
	static final float FOCAL_LIMIT = 10000f;
	static final int DEFAULT_ZOOM = 512;
	static final float FOCAL_FLOOR = 9925f;
	static final float FOCAL_OFFSET = 75f;
	static final int MIN_ZOOM = 128;
	public TileQuery target;
	int left;
	int centerX;
	int centerY;
	int bottom;
	int negCenterX;
	int negCenterY;
	int height;
	int width;
	ColorState history;
	boolean outOfBounds;
	public boolean enabled;
	int cursor;
	public int zoom;
	int[] buffer;

	{
		this.history = new ColorState();
		this.outOfBounds = false;
		this.enabled = true;
		this.cursor = 0;
		this.zoom = 512;
		this.buffer = new int[1024];
	}

	Camera() {
	}

	public static boolean isValid(ComponentRef ref) {
		if (ref == null) {
			return false;
		}
		return false;
	}

	void setOutOfBounds(int x, int y, int z) {
		// Each of x, y and z is compared against 0 and width, both ends inclusive: with width 100,
		// a value of 100 counts as inside and 101 sets the flag. updateOutOfBounds, validateBounds
		// and clampBounds compute exactly the same result.
		this.outOfBounds = (x < 0 || x > this.width || y < 0 || y > this.width || z < 0 || z > this.width);
	}

	void setCenter(int offsetX, int centerX, int offsetY, int centerY) {
		// Example: offsetX 400 and centerX 150 give centerX 250; with width 800 that makes left
		// 550 and negCenterX -250. setOffsets does the same, and setViewport likewise subtracts
		// its second argument from its first.
		this.centerX = offsetX - centerX;
		this.centerY = offsetY - centerY;
		this.negCenterX = -this.centerX;
		this.left = this.width - this.centerX;
		this.negCenterY = -this.centerY;
		this.bottom = this.height - this.centerY;
	}

	void updateOutOfBounds(int x, int y, int z) {
		this.outOfBounds = (x < 0 || x > this.width || y < 0 || y > this.width || z < 0 || z > this.width);
	}

	void resetCenter() {
		// Integer division gives the extra pixel of an odd size to the far side: width 101 gives
		// centerX 50 and left 51. resetOffsets is identical.
		this.centerX = this.width / 2;
		this.centerY = this.height / 2;
		this.negCenterX = -this.centerX;
		this.left = this.width - this.centerX;
		this.negCenterY = -this.centerY;
		this.bottom = this.height - this.centerY;
	}

	void setOffsets(int offsetX, int centerX, int offsetY, int centerY) {
		this.centerX = offsetX - centerX;
		this.centerY = offsetY - centerY;
		this.negCenterX = -this.centerX;
		this.left = this.width - this.centerX;
		this.negCenterY = -this.centerY;
		this.bottom = this.height - this.centerY;
	}

	void setViewport(int centerX, int x, int centerY, int y) {
		this.centerX = centerX - x;
		this.centerY = centerY - y;
		this.negCenterX = -this.centerX;
		this.left = this.width - this.centerX;
		this.negCenterY = -this.centerY;
		this.bottom = this.height - this.centerY;
	}

	void validateBounds(int x, int y, int z) {
		this.outOfBounds = (x < 0 || x > this.width || y < 0 || y > this.width || z < 0 || z > this.width);
	}

	void clampBounds(int x, int y, int z) {
		this.outOfBounds = (x < 0 || x > this.width || y < 0 || y > this.width || z < 0 || z > this.width);
	}

	void resetOffsets() {
		this.centerX = this.width / 2;
		this.centerY = this.height / 2;
		this.negCenterX = -this.centerX;
		this.left = this.width - this.centerX;
		this.negCenterY = -this.centerY;
		this.bottom = this.height - this.centerY;
	}

	public int getCenterY() {
		return this.centerY;
	}

	public int getBottom() {
		return this.bottom;
	}

	public int getCenterX() {
		return this.centerX;
	}

	public int getLeft() {
		return this.left;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public int getNegCenterX() {
		return this.negCenterX;
	}

	public int getZoom() {
		return this.zoom;
	}

	public int getNegCenterY() {
		return this.negCenterY;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
