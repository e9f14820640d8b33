/*
 * Holds a rectangle as a linkable node, with x, y, width and height each stored multiplied by its
 * own constant. It also adds two static integer helpers: a 14-bit angle from a vector, and
 * rounding up to a power of two.
 */
package unnamed;

public class Bounds extends LinkableNode {

	static final char DEFAULT_CHAR = 'À';

	static int cameraTurnSpeedFactor;

	int x;
	int y;
	int width;
	int height;

	/**
	 * Fields never hold the raw argument. Every write goes through these multipliers, so a reader
	 * must apply a read multiplier, as getWidth does.
	 */
	Bounds(int xValue,int yValue,int widthValue,int heightValue) {
		x = xValue * -1110406903;
		y = yValue * 414936683;
		width = widthValue * -1380923459;
		height = heightValue * 930203877;
	}

	void setBounds(int xValue,int yValue,int widthValue,int heightValue) {
		x = xValue * -1110406903;
		y = yValue * 414936683;
		width = widthValue * -1380923459;
		height = heightValue * 930203877;
	}

	void setBoundsChecked(int xValue,int yValue,int widthValue,int heightValue,int unused) {
		try {
			x = xValue * -1110406903;
			y = yValue * 414936683;
			width = widthValue * -1380923459;
			height = heightValue * 930203877;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"cv.ap()");
		}
	}

	/**
	 * atan2(x, y) in radians times 16384/(2π) gives units where a full turn is 16384, and the mask
	 * wraps negatives: (1,0) gives 4096 and (-1,0) gives 12288.
	 */
	public static int getAngle(int x,int y,int ignored) {
		try {
			int raw = (int) Math.round(Math.atan2(x,y) * 2607.5945876176133D);
			return raw & 16383;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"cv.aj()");
		}
	}

	/**
	 * Smears the top set bit of value-1 downward, then adds one: 5 gives 8, 8 stays 8, 1 gives 1
	 * and 0 gives 0. Values above 2^30 overflow to Integer.MIN_VALUE.
	 */
	public static int nextPowerOfTwo(int value,int ignored) {
		int result = value - 1;
		result |= result >>> 1;
		result |= result >>> 2;
		result |= result >>> 4;
		result |= result >>> 8;
		result |= result >>> 16;
		return result + 1;
	}

	public int getWidth() {
		return width * -969200747;
	}
}
