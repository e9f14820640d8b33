/**
 * Base for timed movement between two world positions, plus a shared easing function that bends
 * progress onto a curve. easeValue turns current out of oneLess into a 0..1 progress value and
 * shapes it by one of 28 numbered curves. The abstract methods let a subclass such as Tween be
 * primed with a start position, end frames and a tick, and be shifted by an x/z offset. It is then
 * advanced each frame until it reports completion.
 */
public abstract class Interpolator {
	public static final int EASE_COUNT = 4096;

	Interpolator() {
	}

	/**
	 * Progress is current / oneLess clamped to 0..1, or 1 when oneLess is 0 or negative; exact 0
	 * and 1 return directly without a curve. Example: current 1 and oneLess 4 give 0.25, which
	 * case 4 squares to 0.0625 and case 3 maps to (1 - cos(π/4)) / 2 ≈ 0.146. A flag of 1 or more
	 * throws IllegalStateException on either branch, and any RuntimeException is rewrapped by
	 * ExceptionWrapper.
	 */
	static double easeValue(int current, int oneLess, int easeMethod, byte flag) {
		try {
			double progress;
			if (oneLess > 0) {
				if (flag >= 1) {
					throw new IllegalStateException();
				}

				progress = Math.max(0.0F, Math.min(1.0F, (float) current / (float) oneLess));
			} else {
				progress = 1.0;
			}

			if (!(progress <= 0.0)) {
				if (flag >= 1) {
					throw new IllegalStateException();
				}

				if (!(progress >= 1.0)) {

					double eased;
					easing:
					{
						// Case 0 is linear. Cases 1 to 27 run in threes per family (sine,
						// quadratic, cubic, quartic, quintic, exponential, circular, back,
						// elastic) as ease-in, ease-out, then ease-in-out. The in-out form splits
						// at progress 0.5, where both branches meet, e.g. case 6 gives 0.5 from
						// either side.
						switch (easeMethod) {
							case 0:
								eased = progress;
								break easing;
							case 1:
								eased = 1.0 - Math.cos(progress * 3.141592653589793D / 2.0);
								break easing;
							case 2:
								eased = Math.sin(progress * 3.141592653589793D / 2.0);
								break easing;
							case 3:
								eased = -(Math.cos(progress * 3.141592653589793D) - 1.0) / 2.0;
								break easing;
							case 4:
								eased = progress * progress;
								break easing;
							case 5:
								double inverse = 1.0 - progress;
								eased = 1.0 - inverse * inverse;
								break easing;
							case 6:
								if (progress < 0.5) {
									if (flag >= 1) {
										throw new IllegalStateException();
									}

									eased = progress * (2.0 * progress);
								} else {
									eased = 1.0 - Math.pow(progress * -2.0 + 2.0, 2.0) / 2.0;
								}
								break easing;
							case 7:
								eased = progress * (progress * progress);
								break easing;
							case 8:
								eased = 1.0 - Math.pow(1.0 - progress, 3.0);
								break easing;
							case 9:
								if (progress < 0.5) {
									if (flag >= 1) {
										throw new IllegalStateException();
									}

									eased = 4.0 * progress * progress * progress;
								} else {
									eased = 1.0 - Math.pow(progress * -2.0 + 2.0, 3.0) / 2.0;
								}
								break easing;
							case 10:
								eased = progress * progress * progress * progress;
								break easing;
							case 11:
								eased = 1.0 - Math.pow(1.0 - progress, 4.0);
								break easing;
							case 12:
								eased = progress < 0.5 ? progress * (8.0 * progress * progress * progress) : 1.0 - Math.pow(progress * -2.0 + 2.0, 4.0) / 2.0;
								break easing;
							case 13:
								eased = progress * progress * progress * progress * progress;
								break easing;
							case 14:
								eased = 1.0 - Math.pow(1.0 - progress, 5.0);
								break easing;
							case 15:
								if (progress < 0.5) {
									if (flag >= 1) {
										throw new IllegalStateException();
									}

									eased = 16.0 * progress * progress * progress * progress * progress;
								} else {
									eased = 1.0 - Math.pow(progress * -2.0 + 2.0, 5.0) / 2.0;
								}
								break easing;
							case 16:
								eased = Math.pow(2.0, progress * 10.0 - 10.0);
								break easing;
							case 17:
								eased = 1.0 - Math.pow(2.0, progress * -10.0);
								break easing;
							case 18:
								if (progress < 0.5) {
									if (flag >= 1) {
										throw new IllegalStateException();
									}

									eased = Math.pow(2.0, progress * 20.0 - 10.0) / 2.0;
								} else {
									eased = (2.0 - Math.pow(2.0, progress * -20.0 + 10.0)) / 2.0;
								}
								break easing;
							case 19:
								eased = 1.0 - Math.sqrt(1.0 - Math.pow(progress, 2.0));
								break easing;
							case 20:
								eased = Math.sqrt(1.0 - Math.pow(progress - 1.0, 2.0));
								break easing;
							case 21:
								eased = progress < 0.5 ? (1.0 - Math.sqrt(1.0 - Math.pow(progress * 2.0, 2.0))) / 2.0 : (Math.sqrt(1.0 - Math.pow(progress * -2.0 + 2.0, 2.0)) + 1.0) / 2.0;
								break easing;
							case 22:
								// The back curve dips below 0 before rising, e.g. progress 0.25
								// gives 2.70158·0.015625 − 1.70158·0.0625 ≈ −0.064; cases 22 to 27
								// can all leave the 0..1 range.
								eased = 2.70158 * progress * progress * progress - 1.70158 * progress * progress;
								break easing;
							case 23:
								double shifted = progress - 1.0;
								eased = 1.0 + Math.pow(shifted, 3.0) * 2.70158 + Math.pow(shifted, 2.0) * 1.70158;
								break easing;
							case 24:
								if (progress < 0.5) {
									if (flag >= 1) {
										throw new IllegalStateException();
									}

									eased = Math.pow(2.0 * progress, 2.0) * (7.189819 * progress - 2.5949095);
								} else {
									eased = Math.pow(2.0 * progress - 2.0, 2.0) * (3.5949095 * (2.0 * progress - 2.0) + 2.5949095) + 2.0;
								}

								// Both branches yield twice the eased value, halved here; at
								// progress 0.5 each gives 1 before halving.
								eased /= 2.0;
								break easing;
							case 25:
								eased = -Math.pow(2.0, 10.0 * progress - 10.0) * Math.sin((10.0 * progress - 10.75) * 2.0943951023931953D);
								break easing;
							case 26:
								eased = Math.pow(2.0, -10.0 * progress) * Math.sin((10.0 * progress - 0.75) * 2.0943951023931953D) + 1.0;
								break easing;
							case 27:
								double scaled = 20.0 * progress;
								double wave = Math.sin((scaled - 11.125) * 1.3962634015954636D);
								if (progress < 0.5) {
									eased = -(Math.pow(2.0, scaled - 10.0) * wave) / 2.0;
								} else {
									eased = Math.pow(2.0, -20.0 * progress + 10.0) * wave / 2.0 + 1.0;
								}
								break easing;
						}

						// Reached only when easeMethod matches none of cases 0 to 27, because
						// every case breaks out of the labeled block; unknown methods therefore
						// ease linearly.
						eased = progress;
					}

					return eased;
				}
			}

			// Reached only when progress is at or past an end; snapping to exactly 0 or 1 pins
			// every curve at its endpoints.
			if (progress <= 0.0) {
				if (flag >= 1) {
					throw new IllegalStateException();
				}

				progress = 0.0;
			} else {
				progress = 1.0;
			}

			return progress;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tu.ar(" + ')');
		}
	}

	/**
	 * Tween implements this and the other advance methods by returning true once progress reaches
	 * 1, or at once when its start time is not before its end time.
	 */
	abstract boolean advance(WorldPosition position, int currentTime, int maxFrames);

	abstract boolean advanceTimed(WorldPosition position, int currentTime, int maxFrames);

	abstract void setOrigin(int x, int z);

	/**
	 * In Tween, start, reset and init share one contract: copy the start position, take the end
	 * from endFrames, and set both times from tick and endFrames.size.
	 */
	abstract void start(WorldPosition startPosition, StringLongSorter endFrames, int tick);

	abstract boolean advanceTo(WorldPosition position, int currentTime, int unused, int maxFrames);

	abstract void reset(WorldPosition startPosition, StringLongSorter endFrames, int tick);

	abstract void setBounds(int x, int z);

	abstract void setBoundsChecked(int x, int z, byte flag);

	abstract void init(WorldPosition startPosition, StringLongSorter endFrames, int tick, byte flag);
}
