/*
 * Maps a time position onto an eased fraction between 0 and 1, and declares the operations that
 * concrete tweens use to blend a Position from a start state to an end state. computeEasing turns
 * elapsed and total time into a clamped linear progress and returns the exact endpoints unchanged.
 * Between them, it shapes the progress with one of 27 numbered curves, and any other style number
 * stays linear. The abstract methods set up a tween's endpoints and time window, move its
 * endpoints, and write the blended state for a given time into an output Position.
 */
package unnamed;

public abstract class AbstractTween {
    public static final int BUFFER_SIZE = 4096;

    AbstractTween() {
    }

    /**
     * Returns the eased fraction for current out of duration. Progress 0 and 1 come back exactly
     * for every style, so curves that miss the endpoints on their own still start and end exactly.
     * For example, style 16 alone would give 2^-10 at zero.
     */
    static double computeEasing(int current, int duration, int style, byte flags) {
        try {
            double progress;
            // A zero or negative duration counts as already complete: progress is 1, so the result
            // is 1.0 for any style.
            if (duration > 0) {
                // A flags of 1 or more throws here. When duration is not positive, the check after
                // the clamp throws instead, so any such value ends in the wrapped exception below.
                if (flags >= 1) throw new IllegalStateException();
                // Division is done in float and then clamped: current 30 with duration 120 gives
                // 0.25, and current 150 with the same duration clamps to 1.0.
                progress = Math.max(0.0F, Math.min(1.0F, (float) current / (float) duration));
            } else {
                progress = 1.0D;
            }

            if (!(progress <= 0.0D)) {
                if (flags >= 1) throw new IllegalStateException();
                // Only progress strictly between 0 and 1 reaches the curves.
                if (!(progress >= 1.0D)) {
                    // Styles come in groups of in, out and in-out: 1-3 sine, 4-6 quadratic, 7-9
                    // cubic, 10-12 quartic, 13-15 quintic, 16-18 exponential, 19-21 circular,
                    // 22-24 overshooting and 25-27 oscillating.
                    switch (style) {
                        case 1:
                            return 1.0D - Math.cos(progress * 3.141592653589793D / 2.0D);
                        case 2:
                            return Math.sin(progress * 3.141592653589793D / 2.0D);
                        case 3:
                            return -(Math.cos(progress * 3.141592653589793D) - 1.0D) / 2.0D;
                        case 4:
                            // At progress 0.25, style 4 gives 0.0625 and style 5 gives 1 - 0.75^2
                            // = 0.4375.
                            return progress * progress;
                        case 5:
                            double a = 1.0D - progress;
                            return 1.0D - a * a;
                        case 6:
                            // In-out styles split at 0.5 into a compressed in curve and a mirrored
                            // out curve that meet at 0.5. At progress 0.25, style 6 gives 0.25 *
                            // 0.5 = 0.125.
                            if (progress < 0.5D) {
                                if (flags >= 1) throw new IllegalStateException();
                                return progress * (2.0D * progress);
                            } else {
                                return 1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D) / 2.0D;
                            }
                        case 7:
                            return progress * (progress * progress);
                        case 8:
                            return 1.0D - Math.pow(1.0D - progress, 3.0D);
                        case 9:
                            if (progress < 0.5D) {
                                if (flags >= 1) throw new IllegalStateException();
                                return 4.0D * progress * progress * progress;
                            } else {
                                return 1.0D - Math.pow(progress * -2.0D + 2.0D, 3.0D) / 2.0D;
                            }
                        case 10:
                            return progress * progress * progress * progress;
                        case 11:
                            return 1.0D - Math.pow(1.0D - progress, 4.0D);
                        case 12:
                            if (progress < 0.5D) {
                                return progress * (8.0D * progress * progress * progress);
                            } else {
                                return 1.0D - Math.pow(progress * -2.0D + 2.0D, 4.0D) / 2.0D;
                            }
                        case 13:
                            return progress * progress * progress * progress * progress;
                        case 14:
                            return 1.0D - Math.pow(1.0D - progress, 5.0D);
                        case 15:
                            if (progress < 0.5D) {
                                if (flags >= 1) throw new IllegalStateException();
                                return 16.0D * progress * progress * progress * progress * progress;
                            } else {
                                return 1.0D - Math.pow(progress * -2.0D + 2.0D, 5.0D) / 2.0D;
                            }
                        case 16:
                            return Math.pow(2.0D, progress * 10.0D - 10.0D);
                        case 17:
                            return 1.0D - Math.pow(2.0D, progress * -10.0D);
                        case 18:
                            if (progress < 0.5D) {
                                if (flags >= 1) throw new IllegalStateException();
                                return Math.pow(2.0D, progress * 20.0D + -10.0D) / 2.0D;
                            } else {
                                return (2.0D - Math.pow(2.0D, progress * -20.0D + 10.0D)) / 2.0D;
                            }
                        case 19:
                            return 1.0D - Math.sqrt(1.0D - Math.pow(progress, 2.0D));
                        case 20:
                            return Math.sqrt(1.0D - Math.pow(progress - 1.0D, 2.0D));
                        case 21:
                            if (progress < 0.5D) {
                                return (1.0D - Math.sqrt(1.0D - Math.pow(progress * 2.0D, 2.0D))) / 2.0D;
                            } else {
                                return (Math.sqrt(1.0D - Math.pow(progress * -2.0D + 2.0D, 2.0D)) + 1.0D) / 2.0D;
                            }
                        case 22:
                            // This curve dips below zero early: at progress 0.25 it gives 2.70158
                            // * 0.015625 - 1.70158 * 0.0625, about -0.064. Styles 22-27 can return
                            // values outside 0 to 1.
                            return 2.70158D * progress * progress * progress - progress * (1.70158D * progress);
                        case 23:
                            double b = progress - 1.0D;
                            return 1.0D + Math.pow(b, 3.0D) * 2.70158D + Math.pow(b, 2.0D) * 1.70158D;
                        case 24:
                            if (progress < 0.5D) {
                                if (flags >= 1) throw new IllegalStateException();
                                return Math.pow(progress * 2.0D, 2.0D) * (progress * 7.189819D - 2.5949095D) / 2.0D;
                            } else {
                                return (Math.pow(progress * 2.0D - 2.0D, 2.0D) * (2.5949095D + (progress * 2.0D - 2.0D) * 3.5949095D) + 2.0D) / 2.0D;
                            }
                        case 25:
                            double c4 = 2.0943951023931953D;
                            // A power of 2 multiplies a sine here, so the result swings past its
                            // target before settling.
                            return -Math.pow(2.0D, progress * 10.0D - 10.0D) * Math.sin((progress * 10.0D - 10.75D) * c4);
                        case 26:
                            double c5 = 2.0943951023931953D;
                            return Math.pow(2.0D, progress * -10.0D) * Math.sin((progress * 10.0D - 0.75D) * c5) + 1.0D;
                        case 27:
                            double c6 = 1.3962634015954636D;
                            double sinTerm = Math.sin((20.0D * progress - 11.125D) * c6);
                            if (progress < 0.5D) {
                                return -(Math.pow(2.0D, 20.0D * progress - 10.0D) * sinTerm) / 2.0D;
                            } else {
                                return Math.pow(2.0D, -20.0D * progress + 10.0D) * sinTerm / 2.0D + 1.0D;
                            }
                        // Unknown style numbers, including 0 and negatives, fall back to linear
                        // progress.
                        default:
                            return progress;
                    }
                }
            }

            // Reached only for the clamped endpoints, giving 0 for progress 0 and 1 for progress
            // 1.
            if (progress <= 0.0D) {
                if (flags >= 1) throw new IllegalStateException();
                return 0.0D;
            } else {
                return 1.0D;
            }
        } catch (RuntimeException e) {
            // Any runtime failure, including the flags checks, leaves through ErrorWrapper.wrap
            // with a fixed tag string.
            throw ErrorWrapper.wrap(e, "tu.ar(" + ')');
        }
    }

    /**
     * PathTween writes the state for currentTime into out and returns true once the fraction
     * reaches 1.
     */
    abstract boolean advance(Position out, int currentTime, int unused);

    abstract boolean advanceClamped(Position out, int currentTime, int unused);

    abstract void shiftBoth(int offsetX, int offsetY);

    /**
     * PathTween copies start and the sorter's sortBuffer into its endpoints and sets its time
     * window from phase and sortState.
     */
    abstract void initStart(Position start, PairSorter sorter, int phase);

    abstract boolean advanceWithRate(Position out, int currentTime, int unused, int rate);

    abstract void resetTrack(Position start, PairSorter sorter, int phase);

    abstract void scaleBoth(int dx, int dy);

    abstract void offsetBoth(int offsetX, int offsetY, byte unused);

    abstract void configure(Position start, PairSorter sorter, int phase, byte unused);
}
