/*
 * Holds an origin, width and height as four int fields, each stored multiplied by a constant in
 * the constructor and multiplied by a different constant on every read. Several getters return the
 * same field's value. The checked getters take an int they do not read and rethrow any
 * RuntimeException through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

public class Bounds2 {
	/**
	 * On the non-null path this reads originX under the same error wrapping as the checked
	 * getters. It applies the same read multiplier as getOriginX, so both return the same number.
	 */
	public static int readOriginX(Bounds2 bounds, int unused) {
		if (bounds == null) {
			return bounds.getHeightChecked(unused);
		} else {
			int value;
			try {
				value = bounds.originX;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "du.ap()");
			}
			return value * -1637381969;
		}
	}

	int getOriginXAltB() {
		return this.originX * -1637381969;
	}

	int getOriginXAlt() {
		return this.originX * -1637381969;
	}

	int getOriginX() {
		return this.originX * -1637381969;
	}

	int getHeightChecked(int unused) {
		int value;
		try {
			value = this.height;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "du.ap()");
		}
		return value * 1043069727;
	}

	int getOriginYAlt() {
		return this.originY * -2120145705;
	}

	int getOriginY(int unused) {
		int value;
		try {
			value = this.originY;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "du.aj()");
		}
		return value * -2120145705;
	}

	int getWidthAltD() {
		return this.width * -1835601643;
	}

	int getWidthAltC() {
		return this.width * -1835601643;
	}

	int getWidthAltB() {
		return this.width * -1835601643;
	}

	int getWidthAlt() {
		return this.width * -1835601643;
	}

	int getWidthChecked(int unused) {
		int value;
		try {
			value = this.width;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "du.an()");
		}
		return value * -1835601643;
	}

	int getWidth() {
		return this.width * -1835601643;
	}

	int getHeightAltC() {
		return this.height * 1043069727;
	}

	int getHeightAltB() {
		return this.height * 1043069727;
	}

	int getHeightAlt() {
		return this.height * 1043069727;
	}

	int getHeight(int unused) {
		int value;
		try {
			value = this.height;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "du.ai()");
		}
		return value * 1043069727;
	}

	public static void requireClient(client gameClient) {
		if (gameClient == null) {
			gameClient.getMenuX();
		}

	}

	/**
	 * Each argument is scaled by its own write constant, so the raw fields do not hold the numbers
	 * passed in; read them only through the getters, which apply each field's read multiplier.
	 */
	Bounds2(int originX, int originY, int width, int height) {
		this.originX = originX * 1995492943;
		this.originY = originY * 1049366247;
		this.width = width * 1220400701;
		this.height = height * -762855201;
	}

	static String currentLabel;
	static Sprite checkboxCheckedSprite;
	int originX;
	int originY;
	int width;
	int height;
}
