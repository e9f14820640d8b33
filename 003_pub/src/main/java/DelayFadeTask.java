/**
 * A Task that stays unfinished until elapsed, read through its multiplier, reaches duration; each
 * unfinished check adds a fixed constant to elapsed. The three isFinished variants behave alike,
 * and runStep additionally requires phase to equal a fixed value before it advances. checkState is
 * a separate static validator for a PackedArray.
 */
public class DelayFadeTask extends Task {
    public static final int FADE_STEPS = 50;
    long elapsed;
    int duration;

    public DelayFadeTask(Task parent, int duration) {
        super(parent);
        this.duration = duration * -159006445;
        name = "DelayFadeTask";
    }

    /**
     * When phase is below 262144 it throws, wrapped by ExceptionWrapper, if array is null, if a
     * non-null type differs from array.type, or if mutable is requested and array.mutable is
     * false. When phase is 262144 or above, a non-null type returns at once and a null array
     * passes, while mutable with a null type throws IllegalStateException.
     */
    static void checkState(PackedArray array, ValueType type, boolean mutable, int phase) {
        try {
            if (array != null) {
                if (type != null && phase >= 262144) {
                    return;
                }
                if (type != null && array.type != type) {
                    throw phase >= 262144 ? new IllegalStateException() : new RuntimeException();
                } else {
                    if (mutable) {
                        if (phase < 262144) {
                            if (!array.mutable) {
                                if (phase < 262144) {
                                    throw new RuntimeException();
                                }

                                throw new IllegalStateException();
                            }
                        } else {
                            throw new IllegalStateException();
                        }
                    }

                }
            } else if (phase < 262144) {
                throw new RuntimeException();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rb.ax(" + ')');
        }
    }

    @Override
    public boolean isFinished() {
        // Once finished, elapsed is no longer changed, so every later call also returns true.
        if (elapsed * -8054695339265180545L < duration * -1336921829) {
            elapsed += -8778026313195125889L;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isFinishedSlow() {
        if (elapsed * -8054695339265180545L < duration * -1336921829) {
            elapsed += -8778026313195125889L;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isFinishedFast() {
        if (elapsed * -8054695339265180545L < duration * -1336921829) {
            elapsed += -8778026313195125889L;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean runStep(int phase) {
        boolean result;
        try {
            if (elapsed * -8054695339265180545L < duration * -1336921829) {
                // Phase is checked only while unfinished; a wrong value throws, wrapped, before
                // elapsed changes.
                if (phase != 1822823713) {
                    throw new IllegalStateException();
                }

                elapsed += -8778026313195125889L;
                result = false;
            } else {
                result = true;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rb.ap(" + ')');
        }

        return result;
    }
}
