/**
 * Holds four ints that the copy constructor copies field by field, with getters that return each
 * field multiplied by a fixed constant. Alongside them sit static helpers that do not use those
 * fields. The helpers fill an Envelope with cubic coefficients, read a 2048-entry trig table,
 * forward text layout to PlayerOrderComparator.queueRequest, and draw a sprite rotated and offset
 * by the minimap angle. Each helper rethrows any RuntimeException through ExceptionWrapper.wrap
 * with a fixed tag.
 */
public class ColorComponents {
	int hue;
	int saturation;
	int lightness;
	int blend;

	ColorComponents() {
	}

	ColorComponents(ColorComponents source) {
		this.hue = source.hue * 1;
		this.saturation = source.saturation * 1;
		this.lightness = source.lightness * 1;
		this.blend = source.blend * 1;
	}

	static void computeCubicCoefficients(float p0, float p1, float p2, float p3, Envelope envelope,
			int ignored) {
		// The results are the power-basis coefficients of the cubic Bezier on p0..p3. For example,
		// p0=0, p1=1, p2=3, p3=6 gives headShift 0, leadValueAlt 3, minOffset 3 and rangeBase 0.
		float rangePrev = p1 - p0;
		float rangeCur = p2 - p1;
		float leadDelta = rangeCur - rangePrev;
		float tailDelta = p3 - p2 - rangeCur - leadDelta;
		try {
			envelope.headShift = tailDelta;
			envelope.leadValueAlt = leadDelta + (leadDelta + leadDelta);
			envelope.minOffset = rangePrev + (rangePrev + rangePrev);
			envelope.rangeBase = p0;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "jo.ac(" + ')');
		}
	}

	public static int lookupSine(int angle, int ignored) {
		try {
			// Masking with 2047 wraps any angle, negatives included, into the table, so -1 reads
			// entry 2047.
			return TrigSmall.COS_2K[angle & 2047];
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "jo.an(" + ')');
		}
	}

	static final int layoutText(String text, String subText, int x, int y, int width, int height, int flags,
			int ignored) {
		try {
			return PlayerOrderComparator.queueRequest(text, subText, x, y, width, height, flags, false, -1,
					1877089472);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "jo.ls(" + ')');
		}
	}

	static void drawMinimapDot(int x, int y, int orientation, Sprite sprite, int ignored) {
		// Each orientation step is 128 of 2048 angle units, which is 22.5 degrees.
		int angleOffset = orientation * 128;

		try {
			int angle = -822079937 * client.minimapAngle + angleOffset & 2047;
			int dx = (int) (FixedPointEffect.fixedToDouble(angle, 1780661170) * 30.0D);
			int dy = (int) ((double) lookupSine(angle, 428032358) / 65536.0D * 30.0D);
			x -= dx;
			y += dy;
			// Half of each side is used so the rotated sprite stays centred on the offset
			// point whatever its aspect.
			int halfWidth = sprite.width / 2;
			int halfHeight = sprite.height / 2;
			sprite.drawRotated(x - halfWidth, y - halfHeight, sprite.width, sprite.height, sprite.width / 2,
					sprite.height / 2, (float) (((angle & 2047) / 2048.0F) * 6.283185307179586D),
					256);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "jo.nu(" + ')');
		}
	}

	public int getHue() {
		return -182720187 * this.hue;
	}

	public int getBlend() {
		return blend * 545193269;
	}

	public int getLightness() {
		return 290545899 * this.lightness;
	}

	public int getSaturation() {
		return 850764827 * this.saturation;
	}
}
