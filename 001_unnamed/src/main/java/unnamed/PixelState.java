/*
 * Holds four signed byte channels that default to -1 for red, green and blue and 0 for alpha. It
 * offers several interchangeable setters and copiers and a test for positive alpha, plus a static
 * helper that drops a texture's pixel array.
 */
package unnamed;

public class PixelState {
	/**
	 * -1 as a byte has all bits set, so each colour channel starts at its unsigned maximum.
	 */
	byte red = -1;
	byte green = -1;
	byte blue = -1;
	byte alpha = 0;

	void copyFrom(PixelState other) {
		this.red = other.red;
		this.green = other.green;
		this.blue = other.blue;
		this.alpha = other.alpha;
	}

	void copyValuesFrom(PixelState other) {
		this.red = other.red;
		this.green = other.green;
		this.blue = other.blue;
		this.alpha = other.alpha;
	}

	void assignFrom(PixelState other) {
		this.red = other.red;
		this.green = other.green;
		this.blue = other.blue;
		this.alpha = other.alpha;
	}
		
	public static void setAll(PixelState state, byte red, byte green, byte blue, byte alpha) {
		if (state == null) {
			state.isActive();
		}
		state.red = red;
		state.green = green;
		state.blue = blue;
		state.alpha = alpha;
	}
	
	public void setValues(byte red, byte green, byte blue, byte alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	
	public void setState(byte red, byte green, byte blue, byte alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	
	public void updateState(byte red, byte green, byte blue, byte alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	
	public void applyState(byte red, byte green, byte blue, byte alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	
	/**
	 * Restores the same values as the field initializers.
	 */
	public void resetDefaults() {
		this.red = -1;
		this.green = -1;
		this.blue = -1;
		this.alpha = 0;
	}
	
	public void clearDefaults() {
		this.red = -1;
		this.green = -1;
		this.blue = -1;
		this.alpha = 0;
	}
	
	public static boolean isPositive(PixelState state) {
		// Alpha is a signed byte, so stored values from 128 to 255 read as negative and count as
		// not positive. For example, (byte) 200 is -56, which returns false.
		return state.alpha > 0;
	}
	
	public boolean isActive() {
		return this.alpha > 0;
	}
	
	public boolean isEnabled() {
		return this.alpha > 0;
	}
	
	public boolean isVisible() {
		return this.alpha > 0;
	}
	
	public static void clearFrame(AnimatedTexture texture) {
		if (texture == null) {
			texture.getPixels();
		}

		// Only the reference is dropped; the texture object itself stays in place.
		texture.pixels = null;
	}

	public void copyStateFrom(PixelState other) {
		copyFrom(other);
	}
}
