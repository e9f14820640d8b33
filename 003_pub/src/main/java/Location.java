/**
 * Linked node holding a tile position, plane and height level, each stored multiplied by its own
 * constant. Every write goes through the same scaling in the constructor, setPosition and reset,
 * and getPlane multiplies by another constant to read the plane back. Static helpers round up to a
 * power of two and turn a direction into a 14-bit angle.
 */
public class Location extends LinkableNode {
	static int counter;
	static final char MAX_CHAR = '\u00c0';

	int tileX;
	int tileY;
	int plane;
	int heightLevel;

	Location(int tileX, int tileY, int plane, int heightLevel) {
		this.tileX = tileX * -1110406903;
		this.tileY = tileY * 414936683;
		this.plane = plane * -1380923459;
		this.heightLevel = heightLevel * 930203877;
	}

	public static int nextPowerOfTwo(int value, int flag) {
		// Smearing the top set bit rightward then adding 1 rounds up: 5 gives 4, then 7, then 8;
		// an exact 8 stays 8; 0 gives 0.
		int next = value - 1;
		next |= next >>> 1;
		next |= next >>> 2;
		next |= next >>> 4;
		next |= next >>> 8;
		next |= next >>> 16;
		return next + 1;
	}

	public static int angleOf(int dx, int dz, int padding) {
		try {
			// 16384 / (2 * PI): maps radians onto a 14-bit angle range
			return (int) Math.round(Math.atan2(dx, dz) * 2607.5945876176133) & 0x3fff;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cv.aj(" + ')');
		}
	}

	void setPosition(int tileX, int tileY, int plane, int heightLevel) {
		this.tileX = tileX * -1110406903;
		this.tileY = tileY * 414936683;
		this.plane = plane * -1380923459;
		this.heightLevel = heightLevel * 930203877;
	}

	void reset(int tileX, int tileY, int plane, int heightLevel, int padding) {
		try {
			this.tileX = tileX * -1110406903;
			this.tileY = tileY * 414936683;
			this.plane = plane * -1380923459;
			this.heightLevel = heightLevel * 930203877;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cv.ap(" + ')');
		}
	}

	public int getPlane() {
		return this.plane * -969200747;
	}
}
