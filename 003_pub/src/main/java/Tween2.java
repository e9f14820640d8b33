/**
 * Eases a value over a set duration along one of 28 curve types. The constructor clamps the curve
 * type, stores duration and type, and computes the starting value through Interpolator.easeValue
 * with elapsed at 0. Each advance, tick or tickAlt call steps elapsed while it is below duration
 * and recomputes the cached value; the getters only return that cache. computeEase and
 * computeEaseAlt map elapsed and duration straight to a curve value. The int fields are stored
 * multiplied by constants and read back through paired multipliers, so their raw values are not
 * the real counts.
 */
public abstract class Tween2 {
	/**
	 * Curve ids above this value, or below 0, fall back to 0 in the constructor.
	 */
	static final int MAX_EASING_TYPE = 27;  // Maximum easing type index
	int duration = 0;  // Total tween duration
	int elapsed = 0;  // Elapsed time
	double value = 0.0D;  // Current interpolated value
	int easingType = 0;  // Easing curve type

	/**
	 * duration and easingType are stored multiplied by constants; since elapsed starts at 0, the
	 * first value is the curve at the start.
	 */
	Tween2(int duration, int easingType) {
		this.duration = duration * 1633745391;
		this.elapsed = 0;
		// Example: an easingType of 30 or -1 becomes 0, the linear case in computeEase.
		easingType = easingType < 0 || easingType > 27 ? 0 : easingType;
		this.easingType = 1349270789 * easingType;
		this.value = Interpolator.easeValue(this.elapsed * 1382075685, this.duration * -1510255345, this.easingType * -1517811763, (byte)-8);
	}

	/**
	 * Progress is elapsed divided by duration in float, clamped to 0..1; a zero or negative
	 * duration counts as finished. Example: elapsed 5, duration 10 and type 4 give 0.25.
	 */
	static double computeEase(int elapsed, int duration, int easingType) {
		double progress;
		if (duration > 0) {
			// Normalize to [0, 1]
			progress = Math.max(0.0F, Math.min(1.0F, (float)elapsed / duration));
		} else {
			// Edge case: instant completion
			progress = 1.0D;
		}

		// Returns exactly 0 or 1 at the ends, so the back and elastic curves can overshoot only
		// strictly inside the range.
		if (progress <= 0.0D || progress >= 1.0D) {
			return progress <= 0.0D ? 0.0D : 1.0D;
		} else {
			switch(easingType) {
				case 0:
					return progress;  // Linear: no change
				case 1:
					return 1.0D - Math.cos(progress * 3.141592653589793D / 2.0D);  // Ease-in (sine)
				case 2:
					return Math.sin(progress * 3.141592653589793D / 2.0D);  // Ease-out (sine)
				case 3:
					return -(Math.cos(Math.PI * progress) - 1.0D) / 2.0D;  // Ease-in-out (sine)
				case 4:
					return progress * progress;  // Ease-in (quadratic)
				case 5:
					// Example: progress 0.5 gives 0.75.
					return 1.0D - (1.0D - progress) * (1.0D - progress);  // Ease-out (quadratic, 1 - (1-t)²)
				case 6:
					// Both halves meet at 0.5: the first gives 2*0.25 = 0.5, and the second gives
					// 1 - 1/2 = 0.5.
					return progress < 0.5D ? progress * (2.0D * progress) : 1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D) / 2.0D;  // Ease-in-out (quadratic)
				case 7:
					return progress * (progress * progress);  // Ease-in (cubic)
				case 8:
					return 1.0D - Math.pow(1.0D - progress, 3.0D);  // Ease-out (cubic)
				case 9:
					return progress < 0.5D ? 4.0D * progress * progress * progress : 1.0D - Math.pow(progress * -2.0D + 2.0D, 3.0D) / 2.0D;  // Ease-in-out (cubic)
				case 10:
					return progress * progress * progress * progress;  // Ease-in (quartic)
				case 11:
					return 1.0D - Math.pow(1.0D - progress, 4.0D);  // Ease-out (quartic)
				case 12:
					return progress < 0.5D ? progress * (8.0D * progress * progress * progress) : 1.0D - Math.pow(progress * -2.0D + 2.0D, 4.0D) / 2.0D;  // Ease-in-out (quartic)
				case 13:
					return progress * progress * progress * progress * progress;  // Ease-in (quintic)
				case 14:
					return 1.0D - Math.pow(1.0D - progress, 5.0D);  // Ease-out (quintic)
				case 15:
					return progress < 0.5D ? progress * 16.0D * progress * progress * progress * progress : 1.0D - Math.pow(progress * -2.0D + 2.0D, 5.0D) / 2.0D;  // Ease-in-out (quintic)
				case 16:
					return Math.pow(2.0D, 10.0D * progress - 10.0D);  // Ease-in (exponential)
				case 17:
					return 1.0D - Math.pow(2.0D, -10.0D * progress);  // Ease-out (exponential)
				case 18:
					return progress < 0.5D ? Math.pow(2.0D, progress * 20.0D - 10.0D) / 2.0D : (2.0D - Math.pow(2.0D, -20.0D * progress + 10.0D)) / 2.0D;  // Ease-in-out (exponential)
				case 19:
					return 1.0D - Math.sqrt(1.0D - Math.pow(progress, 2.0D));  // Ease-in (circular)
				case 20:
					return Math.sqrt(1.0D - Math.pow(progress - 1.0D, 2.0D));  // Ease-out (circular)
				case 21:
					return progress < 0.5D ? (1.0D - Math.sqrt(1.0D - Math.pow(2.0D * progress, 2.0D))) / 2.0D : (Math.sqrt(1.0D - Math.pow(-2.0D * progress + 2.0D, 2.0D)) + 1.0D) / 2.0D;  // Ease-in-out (circular)
				case 22:
					// Dips below 0 early on: at progress 0.5 it gives about -0.088.
					return 2.70158D * progress * progress * progress - progress * (1.70158D * progress);  // Ease-in (back)
				case 23:
					// Overshoots 1: at progress 0.5 it gives about 1.088.
					return 1.0D + 2.70158D * Math.pow(progress - 1.0D, 3.0D) + 1.70158D * Math.pow(progress - 1.0D, 2.0D);  // Ease-out (back)
				case 24:
					return progress < 0.5D ? Math.pow(progress * 2.0D, 2.0D) * (7.189819D * progress - 2.5949095D) / 2.0D : (Math.pow(2.0D * progress - 2.0D, 2.0D) * (3.5949095D * (2.0D * progress - 2.0D) + 2.5949095D) + 2.0D) / 2.0D;  // Ease-in-out (back)
				case 25:
					// Oscillates with an amplitude that grows as 2^(10p-10); at progress 0.5 that
					// factor is 2^-5, or 1/32.
					return -Math.pow(2.0D, 10.0D * progress - 10.0D) * Math.sin((10.0D * progress - 10.75D) * 2.0943951023931953D);  // Ease-in (elastic)
				case 26:
					return Math.pow(2.0D, -10.0D * progress) * Math.sin((10.0D * progress - 0.75D) * 2.0943951023931953D) + 1.0D;  // Ease-out (elastic)
				case 27:
					double c5 = 1.3962634015954636D;
					return progress < 0.5D ? -(Math.pow(2.0D, 20.0D * progress - 10.0D) * Math.sin((20.0D * progress - 11.125D) * c5)) / 2.0D : Math.pow(2.0D, -20.0D * progress + 10.0D) * Math.sin((20.0D * progress - 11.125D) * c5) / 2.0D + 1.0D;  // Ease-in-out (elastic)
				// Out-of-range ids such as 28 or -1 give linear progress.
				default:
					return progress;  // Default: linear
			}
		}
	}

	/**
	 * Returns 20 only when the decoded ordinal equals 8, and 12 for any other non-null locale.
	 * With a null locale it returns 12 only when the second argument is -786310958; any other
	 * value throws, and the exception is rethrown wrapped.
	 */
	final static int resolveLineHeight(LocaleCategory locale, int unused) {
		try {
			if (locale != null) {
				switch(locale.ordinalValue * 1825474443) {
					case 8:
						return 20;
				}
			} else {
				if (unused == -786310958) {
					return 12;
				}

				throw new IllegalStateException();
			}

			return 12;
		} catch (RuntimeException e) {
			throw ExceptionReporter.wrap(e, "uu.ap(" + ')');
		}
	}

	/**
	 * Same clamping, end handling and case-by-case formulas as computeEase.
	 */
	static double computeEaseAlt(int elapsed, int duration, int easingType) {
		double progress;
		if (duration > 0) {
			progress = Math.max(0.0F, Math.min(1.0F, (float)elapsed / duration));
		} else {
			progress = 1.0D;
		}

		if (progress <= 0.0D || progress >= 1.0D) {
			return progress <= 0.0D ? 0.0D : 1.0D;
		} else {
			switch(easingType) {
				case 0:
					return progress;
				case 1:
					return 1.0D - Math.cos(progress * 3.141592653589793D / 2.0D);
				case 2:
					return Math.sin(progress * 3.141592653589793D / 2.0D);
				case 3:
					return -(Math.cos(Math.PI * progress) - 1.0D) / 2.0D;
				case 4:
					return progress * progress;
				case 5:
					return 1.0D - (1.0D - progress) * (1.0D - progress);
				case 6:
					return progress < 0.5D ? progress * (2.0D * progress) : 1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D) / 2.0D;
				case 7:
					return progress * (progress * progress);
				case 8:
					return 1.0D - Math.pow(1.0D - progress, 3.0D);
				case 9:
					return progress < 0.5D ? 4.0D * progress * progress * progress : 1.0D - Math.pow(progress * -2.0D + 2.0D, 3.0D) / 2.0D;
				case 10:
					return progress * progress * progress * progress;
				case 11:
					return 1.0D - Math.pow(1.0D - progress, 4.0D);
				case 12:
					return progress < 0.5D ? progress * (8.0D * progress * progress * progress) : 1.0D - Math.pow(progress * -2.0D + 2.0D, 4.0D) / 2.0D;
				case 13:
					return progress * progress * progress * progress * progress;
				case 14:
					return 1.0D - Math.pow(1.0D - progress, 5.0D);
				case 15:
					return progress < 0.5D ? progress * 16.0D * progress * progress * progress * progress : 1.0D - Math.pow(progress * -2.0D + 2.0D, 5.0D) / 2.0D;
				case 16:
					return Math.pow(2.0D, 10.0D * progress - 10.0D);
				case 17:
					return 1.0D - Math.pow(2.0D, -10.0D * progress);
				case 18:
					return progress < 0.5D ? Math.pow(2.0D, progress * 20.0D - 10.0D) / 2.0D : (2.0D - Math.pow(2.0D, -20.0D * progress + 10.0D)) / 2.0D;
				case 19:
					return 1.0D - Math.sqrt(1.0D - Math.pow(progress, 2.0D));
				case 20:
					return Math.sqrt(1.0D - Math.pow(progress - 1.0D, 2.0D));
				case 21:
					return progress < 0.5D ? (1.0D - Math.sqrt(1.0D - Math.pow(2.0D * progress, 2.0D))) / 2.0D : (Math.sqrt(1.0D - Math.pow(-2.0D * progress + 2.0D, 2.0D)) + 1.0D) / 2.0D;
				case 22:
					return 2.70158D * progress * progress * progress - progress * (1.70158D * progress);
				case 23:
					return 1.0D + 2.70158D * Math.pow(progress - 1.0D, 3.0D) + 1.70158D * Math.pow(progress - 1.0D, 2.0D);
				case 24:
					return progress < 0.5D ? Math.pow(progress * 2.0D, 2.0D) * (7.189819D * progress - 2.5949095D) / 2.0D : (Math.pow(2.0D * progress - 2.0D, 2.0D) * (3.5949095D * (2.0D * progress - 2.0D) + 2.5949095D) + 2.0D) / 2.0D;
				case 25:
					return -Math.pow(2.0D, 10.0D * progress - 10.0D) * Math.sin((10.0D * progress - 10.75D) * 2.0943951023931953D);
				case 26:
					return Math.pow(2.0D, -10.0D * progress) * Math.sin((10.0D * progress - 0.75D) * 2.0943951023931953D) + 1.0D;
				case 27:
					double c5 = 1.3962634015954636D;
					return progress < 0.5D ? -(Math.pow(2.0D, 20.0D * progress - 10.0D) * Math.sin((20.0D * progress - 11.125D) * c5)) / 2.0D : Math.pow(2.0D, -20.0D * progress + 10.0D) * Math.sin((20.0D * progress - 11.125D) * c5) / 2.0D + 1.0D;
				default:
					return progress;
			}
		}
	}

	/**
	 * Steps only while elapsed is below duration, so once it is complete the value stays at its
	 * last result. A dt of -43443157 throws, rethrown wrapped; otherwise dt is ignored.
	 */
	public void advance(int dt) {
		try {
			if (this.elapsed * 1382075685 < this.duration * -1510255345) {  // Check if not completed
				if (dt == -43443157) {
					throw new IllegalStateException();
				}

				this.elapsed -= 1876654419;  // Increment elapsed
				// Recomputed after each step so the getters never have to compute it.
				this.value = Interpolator.easeValue(this.elapsed * 1382075685, this.duration * -1510255345, this.easingType * -1517811763, (byte)-40);  // Recompute value
			}

		} catch (RuntimeException e) {
			throw ExceptionReporter.wrap(e, "uu.ad(" + ')');
		}
	}

	/**
	 * All four getters return the value cached by the last constructor, advance, tick or tickAlt
	 * call; none of them recomputes it.
	 */
	double getValue() {
		return this.value;
	}

	/**
	 * The dt argument is ignored.
	 */
	double getValueChecked(int dt) {
		try {
			return this.value;
		} catch (RuntimeException e) {
			throw ExceptionReporter.wrap(e, "uu.af(" + ')');
		}
	}

	double getCurrentValue() {
		return this.value;
	}

	/**
	 * Same step as advance, without the check argument or exception wrapping.
	 */
	public void tick() {
		if (this.elapsed * 1382075685 < this.duration * -1510255345) {  // Not completed: increment elapsed
			this.elapsed -= 1876654419;
			this.value = Interpolator.easeValue(this.elapsed * 1382075685, this.duration * -1510255345, this.easingType * -1517811763, (byte)-90);
		}
	}

	double getProgressValue() {
		return this.value;
	}

	/**
	 * Same as tick apart from the byte passed to Interpolator.easeValue.
	 */
	public void tickAlt() {
		if (this.elapsed * 1382075685 < this.duration * -1510255345) {
			this.elapsed -= 1876654419;
			this.value = Interpolator.easeValue(this.elapsed * 1382075685, this.duration * -1510255345, this.easingType * -1517811763, (byte)-35);
		}
	}
}
