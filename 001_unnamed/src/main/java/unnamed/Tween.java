/*
 * Animates an eased value over a set number of ticks. The constructor clamps the easing type to
 * 0..27, stores scaled duration and easing, and computes the starting value through
 * AbstractTween.computeEasing. Each call to advance, tick or tickNoReset, while scaled elapsed is
 * below scaled duration, moves elapsed by a fixed scaled step and recomputes value from elapsed,
 * duration and easing. The getters only return that cached value. applyEasing and
 * applyEasingSecond hold the same table of easing curves.
 */
package unnamed;

public abstract class Tween
{
	Tween(int totalTicks, int easingType)
	{
		value = 0.0D;
		easing = 0;
		// duration, easing and elapsed are stored in scaled form; the tick methods multiply them
		// by other constants when reading them.
		duration = totalTicks * 1633745391;
		elapsed = 0;
		// An easing type outside 0..27 becomes 0, which both curve tables in this class handle in
		// their default branch by returning progress unchanged.
		if (easingType < 0 || easingType > 27)
		{
			easingType = 0;
		}

		easing = easingType * 1349270789;
		// The starting value is computed at position 0 of totalTicks.
		value = AbstractTween.computeEasing(0, totalTicks, easingType, (byte)-8);
	}

	/**
	 * With a non-null style it returns 20 when the ordinal times a constant equals 8, and 12
	 * otherwise. With a null style it returns 12 only for check -786310958, and otherwise throws
	 * IllegalStateException, rethrown wrapped with a tag.
	 */
	static final int computeStatus(LabelStyle style, int check)
	{
		RuntimeException error;
		if (style != null)
		{
			int ordinal;
			try
			{
				ordinal = style.ordinal;
			}
			catch (RuntimeException caught)
			{
				error = caught;
				throw ErrorWrapper.wrap(error, "uu.ap()");
			}

			if (ordinal * 1825474443 != 8)
			{
				return 12;
			}

			return 20;
		}

		if (check == -786310958)
		{
			return 12;
		}

		try
		{
			throw new IllegalStateException();
		}
		catch (RuntimeException caught)
		{
			error = caught;
		}

		throw ErrorWrapper.wrap(error, "uu.ap()");
	}

	/**
	 * Maps position/length to a fraction through curve easingType. For example, position 3 of
	 * length 4 gives progress 0.75, and type 4 returns 0.5625. Within each group of three types
	 * from 1 to 27, the first is a curve f and the second is its mirror 1 - f(1 - progress). The
	 * third joins the two, and types 6 to 27 do so by branching at 0.5.
	 */
	static double applyEasing(int position, int length, int easingType)
	{
		double progress;
		if (length > 0)
		{
			// Uses float division and clamps to [0,1], so position -2 gives 0 and position 10 of
			// length 4 gives 1. A zero or negative length counts as finished.
			progress = Math.max(0.0F, Math.min(1.0F, (float) position / length));
		}
		else
		{
			progress = 1.0D;
		}

		// The endpoints bypass the curves, so types that leave [0,1] still start at exactly 0 and
		// end at exactly 1. For example, type 22 gives about -0.088 at progress 0.5.
		if (!(progress <= 0.0D) && !(progress >= 1.0D))
		{
			switch (easingType)
			{
				case 1:
					return 1.0D - Math.cos(progress * 3.141592653589793D / 2.0D);
				case 2:
					return Math.sin(progress * 3.141592653589793D / 2.0D);
				case 3:
					return -(Math.cos(progress * 3.141592653589793D) - 1.0D) / 2.0D;
				case 4:
					return progress * progress;
				case 5:
				{
					double inverse = 1.0D - progress;
					return 1.0D - inverse * inverse;
				}
				case 6:
					// At progress 0.75 this branch is skipped: 1 - (0.5)^2/2 = 0.875.
					if (progress < 0.5D)
					{
						return progress * (2.0D * progress);
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D) / 2.0D;
				case 7:
					return progress * (progress * progress);
				case 8:
					return 1.0D - Math.pow(1.0D - progress, 3.0D);
				case 9:
					// At progress 0.25 this gives 4 * 0.015625 = 0.0625, and both halves meet at
					// 0.5 when progress is 0.5.
					if (progress < 0.5D)
					{
						return 4.0D * progress * progress * progress;
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 3.0D) / 2.0D;
				case 10:
					return progress * progress * progress * progress;
				case 11:
					return 1.0D - Math.pow(1.0D - progress, 4.0D);
				case 12:
					if (progress < 0.5D)
					{
						return progress * (progress * 8.0D * progress * progress);
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 4.0D) / 2.0D;
				case 13:
					return progress * progress * progress * progress * progress;
				case 14:
					return 1.0D - Math.pow(1.0D - progress, 5.0D);
				case 15:
					if (progress < 0.5D)
					{
						return progress * 16.0D * progress * progress * progress * progress;
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 5.0D) / 2.0D;
				case 16:
					return Math.pow(2.0D, progress * 10.0D - 10.0D);
				case 17:
					return 1.0D - Math.pow(2.0D, progress * -10.0D);
				case 18:
					if (progress < 0.5D)
					{
						return Math.pow(2.0D, progress * 20.0D - 10.0D) / 2.0D;
					}

					return (2.0D - Math.pow(2.0D, progress * -20.0D + 10.0D)) / 2.0D;
				case 19:
					return 1.0D - Math.sqrt(1.0D - Math.pow(progress, 2.0D));
				case 20:
					return Math.sqrt(1.0D - Math.pow(progress - 1.0D, 2.0D));
				case 21:
					if (progress < 0.5D)
					{
						return (1.0D - Math.sqrt(1.0D - Math.pow(progress * 2.0D, 2.0D))) / 2.0D;
					}

					return (Math.sqrt(1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D)) + 1.0D) / 2.0D;
				case 22:
					return 2.70158D * progress * progress * progress - progress * (1.70158D * progress);
				case 23:
				{
					double shifted = progress - 1.0D;
					return Math.pow(shifted, 3.0D) * 2.70158D + 1.0D + Math.pow(shifted, 2.0D) * 1.70158D;
				}
				case 24:
				{
					if (progress < 0.5D)
					{
						return Math.pow(progress * 2.0D, 2.0D) * (progress * 7.189819D - 2.5949095D) / 2.0D;
					}

					double shifted = progress * 2.0D - 2.0D;
					return (Math.pow(shifted, 2.0D) * (shifted * 3.5949095D + 2.5949095D) + 2.0D) / 2.0D;
				}
				case 25:
				{
					double scaled = progress * 10.0D;
					return -Math.pow(2.0D, scaled - 10.0D) * Math.sin((scaled - 10.75D) * 2.0943951023931953D);
				}
				case 26:
					return Math.pow(2.0D, progress * -10.0D) * Math.sin((progress * 10.0D - 0.75D) * 2.0943951023931953D) + 1.0D;
				case 27:
				{
					double scaled = progress * 20.0D;
					double wave = Math.sin((scaled - 11.125D) * 1.3962634015954636D);
					if (progress < 0.5D)
					{
						return -(Math.pow(2.0D, scaled - 10.0D) * wave) / 2.0D;
					}

					return Math.pow(2.0D, progress * -20.0D + 10.0D) * wave / 2.0D + 1.0D;
				}
				default:
					return progress;
			}
		}

		if (progress <= 0.0D)
		{
			return 0.0D;
		}

		return 1.0D;
	}

	/**
	 * Computes the same formulas as applyEasing for every type, including the clamping and the
	 * endpoint handling. Only the factor order written in types 22 and 27 differs.
	 */
	static double applyEasingSecond(int position, int length, int easingType)
	{
		double progress;
		if (length > 0)
		{
			progress = Math.max(0.0F, Math.min(1.0F, (float) position / length));
		}
		else
		{
			progress = 1.0D;
		}

		if (!(progress <= 0.0D) && !(progress >= 1.0D))
		{
			switch (easingType)
			{
				case 1:
					return 1.0D - Math.cos(progress * 3.141592653589793D / 2.0D);
				case 2:
					return Math.sin(progress * 3.141592653589793D / 2.0D);
				case 3:
					return -(Math.cos(progress * 3.141592653589793D) - 1.0D) / 2.0D;
				case 4:
					return progress * progress;
				case 5:
				{
					double inverse = 1.0D - progress;
					return 1.0D - inverse * inverse;
				}
				case 6:
					if (progress < 0.5D)
					{
						return progress * (2.0D * progress);
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D) / 2.0D;
				case 7:
					return progress * (progress * progress);
				case 8:
					return 1.0D - Math.pow(1.0D - progress, 3.0D);
				case 9:
					if (progress < 0.5D)
					{
						return 4.0D * progress * progress * progress;
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 3.0D) / 2.0D;
				case 10:
					return progress * progress * progress * progress;
				case 11:
					return 1.0D - Math.pow(1.0D - progress, 4.0D);
				case 12:
					if (progress < 0.5D)
					{
						return progress * (progress * 8.0D * progress * progress);
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 4.0D) / 2.0D;
				case 13:
					return progress * progress * progress * progress * progress;
				case 14:
					return 1.0D - Math.pow(1.0D - progress, 5.0D);
				case 15:
					if (progress < 0.5D)
					{
						return progress * 16.0D * progress * progress * progress * progress;
					}

					return 1.0D - Math.pow(progress * -2.0D + 2.0D, 5.0D) / 2.0D;
				case 16:
					return Math.pow(2.0D, progress * 10.0D - 10.0D);
				case 17:
					return 1.0D - Math.pow(2.0D, progress * -10.0D);
				case 18:
					if (progress < 0.5D)
					{
						return Math.pow(2.0D, progress * 20.0D - 10.0D) / 2.0D;
					}

					return (2.0D - Math.pow(2.0D, progress * -20.0D + 10.0D)) / 2.0D;
				case 19:
					return 1.0D - Math.sqrt(1.0D - Math.pow(progress, 2.0D));
				case 20:
					return Math.sqrt(1.0D - Math.pow(progress - 1.0D, 2.0D));
				case 21:
					if (progress < 0.5D)
					{
						return (1.0D - Math.sqrt(1.0D - Math.pow(progress * 2.0D, 2.0D))) / 2.0D;
					}

					return (Math.sqrt(1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D)) + 1.0D) / 2.0D;
				case 22:
					return progress * 2.70158D * progress * progress - progress * (progress * 1.70158D);
				case 23:
				{
					double shifted = progress - 1.0D;
					return Math.pow(shifted, 3.0D) * 2.70158D + 1.0D + Math.pow(shifted, 2.0D) * 1.70158D;
				}
				case 24:
				{
					if (progress < 0.5D)
					{
						return Math.pow(progress * 2.0D, 2.0D) * (progress * 7.189819D - 2.5949095D) / 2.0D;
					}

					double shifted = progress * 2.0D - 2.0D;
					return (Math.pow(shifted, 2.0D) * (shifted * 3.5949095D + 2.5949095D) + 2.0D) / 2.0D;
				}
				case 25:
				{
					double scaled = progress * 10.0D;
					return -Math.pow(2.0D, scaled - 10.0D) * Math.sin((scaled - 10.75D) * 2.0943951023931953D);
				}
				case 26:
					return Math.pow(2.0D, progress * -10.0D) * Math.sin((progress * 10.0D - 0.75D) * 2.0943951023931953D) + 1.0D;
				case 27:
				{
					double scaled = 20.0D * progress;
					double wave = Math.sin((scaled - 11.125D) * 1.3962634015954636D);
					if (progress < 0.5D)
					{
						return -(Math.pow(2.0D, scaled - 10.0D) * wave) / 2.0D;
					}

					return Math.pow(2.0D, progress * -20.0D + 10.0D) * wave / 2.0D + 1.0D;
				}
				default:
					return progress;
			}
		}

		if (progress <= 0.0D)
		{
			return 0.0D;
		}

		return 1.0D;
	}

	/**
	 * When scaled elapsed has reached scaled duration nothing changes, so value stays at its last
	 * result. A check of -43443157 throws IllegalStateException instead of stepping, and the
	 * exception is rethrown wrapped with a tag.
	 */
	public void advance(int check)
	{
		try
		{
			int current = this.elapsed;
			int total = this.duration;
			if (current * 1382075685 < total * -1510255345)
			{
				if (check == -43443157)
				{
					throw new IllegalStateException();
				}

				// The assignment inside the call updates elapsed first, so the curve is evaluated
				// at the new position rather than the old one.
				this.value = AbstractTween.computeEasing((this.elapsed = current - 1876654419) * 1382075685, total * -1510255345, this.easing * -1517811763, (byte)-40);
				return;
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "uu.ad()");
		}
	}

	/**
	 * Performs the same step as advance without the guard argument or the exception wrapping;
	 * tickNoReset does exactly the same.
	 */
	public void tick()
	{
		int current = this.elapsed;
		int total = this.duration;
		if (current * 1382075685 < total * -1510255345)
		{
			this.value = AbstractTween.computeEasing((this.elapsed = current - 1876654419) * 1382075685, total * -1510255345, this.easing * -1517811763, (byte)-90);
		}
	}

	public void tickNoReset()
	{
		int current = this.elapsed;
		int total = this.duration;
		if (current * 1382075685 < total * -1510255345)
		{
			this.value = AbstractTween.computeEasing((this.elapsed = current - 1876654419) * 1382075685, total * -1510255345, this.easing * -1517811763, (byte)-35);
		}
	}

	/**
	 * getValue, getValueChecked, getCurrentValue and getResult all return the cached result. Only
	 * the constructor and the tick methods change it.
	 */
	double getValue()
	{
		return this.value;
	}

	double getValueChecked(int check)
	{
		try
		{
			return this.value;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "uu.af()");
		}
	}

	double getCurrentValue()
	{
		return this.value;
	}

	double getResult()
	{
		return this.value;
	}

	/**
	 * Matches the upper bound the constructor clamps easing types to.
	 */
	static final int MAX_EASING = 27;
	/**
	 * The last eased result, which the tick methods recompute and the getters return.
	 */
	double value;
	int easing;
	int duration;
	int elapsed;
}
