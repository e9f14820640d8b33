/**
 * Tracks loading progress for one path through three ordered stages, asking the owning Archive2
 * whether the path is loaded under each stage name. Setting a new path resets the state and done
 * flag and immediately runs updateState; the advance and update methods then move forward stage by
 * stage, returning early while the current stage is not loaded. The second stage passes at once
 * when owner.contains reports the path absent under that stage name. The state field is never
 * compared directly: every getter and check multiplies it by the same constant first, and a null
 * path ends the sequence at once with done set.
 */
public class PathState {

    /**
     * Progress values compared against the scaled state: STATE_B starts a path, a value below
     * STATE_C means the first stage, STATE_C gates the second stage and STATE_A the third.
     */
    static final int STATE_A = 66;
    static final int STATE_B = 0;
    static final int STATE_C = 33;
    static final int STATE_D = 100;

    String path;
    /**
     * Zero times any constant is zero, so a fresh state scales to 0, which is below STATE_C and so
     * begins at the first stage check.
     */
    int state = STATE_B;
    boolean done = false;
    /**
     * Supplies the per-stage load and presence checks; every stage walk with a non-null path calls
     * it, so it must be set before a path is.
     */
    Archive2 owner;

    PathState(Archive2 owner) {
        this.owner = owner;
    }

    /**
     * Returns the region's originY field multiplied by a constant.
     */
    public static int getOriginY(TerrainRegion region) {
        if (region == null) {
            region.clear();
        }
        return region.originY * 1038960535;
    }

    /**
     * Writes the shared client.flagEnabled field, so every reader of it sees the change; failures
     * are wrapped by ErrorTracer.wrap.
     */
    static void setFlag(boolean value, int i) {
        try {
            client.flagEnabled = value;
        } catch (RuntimeException e) {
            throw ErrorTracer.wrap(e, "us.pp(" + ')');
        }
    }

    /**
     * Yields values[i] only when holder.hasIndex accepts i, otherwise 0, so a missing entry reads
     * as 0.
     */
    public static int getArrayValue(ArrayHolder holder, int i) {
        if (holder == null) {
            holder.ensureLoaded(i);
        }
        return holder.hasIndex(i, 435860704) ? holder.values[i] : 0;
    }

    /**
     * Runs the stage checks in order within one call, so when several stages are already loaded it
     * advances through all of them at once and can finish with done set; otherwise it returns the
     * scaled state of the stage still waiting.
     */
    int advanceState() {
        if (path == null) {
            state = 1635298036;
            done = true;
        } else {
            if (state * -1680953715 < STATE_C) {
                if (!owner.isLoaded(Stage.FIRST.name, path, -1568147802)) {
                    return state * -1680953715;
                }
                state = -1736684315;
            }

            if (STATE_C == state * -1680953715) {
                // The path must be both present and unloaded under the second stage name to wait
                // here; when it is absent the stage passes straight through.
                if (owner.contains(Stage.SECOND.name, path, -1809026660) && !owner.isLoaded(Stage.SECOND.name, path, -1092296962)) {
                    return state * -1680953715;
                }
                state = 821598666;
            }

            if (STATE_A == state * -1680953715) {
                if (!owner.isLoaded(path, Stage.THIRD.name, -1781041491)) {
                    return state * -1680953715;
                }
                state = 1635298036;
                done = true;
            }
        }

        return state * -1680953715;
    }

    /**
     * Comparison is by reference, so only the very same String instance is ignored; an equal but
     * distinct string resets progress to the first stage. Null or empty paths leave everything
     * untouched.
     */
    void setPath(String path) {
        if (path == null || path.isEmpty()) {
            return;
        } else if (this.path == path) {
            return;
        } else {
            this.path = path;
            state = STATE_B;
            done = false;
            updateState(1806706892);
        }
    }

    /**
     * Callers always see the scaled value, never the raw field.
     */
    int getState() {
        return state * -1680953715;
    }

    int getStateAlt() {
        return state * -1680953715;
    }

    boolean isDone() {
        return done;
    }

    int getStateAt(int i) {
        int current;
        try {
            current = state;
        } catch (RuntimeException e) {
            throw ErrorTracer.wrap(e, "us.ai(" + ')');
        }
        return current * -1680953715;
    }

    /**
     * Same stage walk as advanceState, but runtime failures are wrapped by ErrorTracer.wrap with
     * its own tag, and an argument equal to 39972309 throws IllegalStateException at whichever
     * check it reaches.
     */
    int updateState(int i) {
        int current;
        try {
            if (path == null) {
                if (i == 39972309) throw new IllegalStateException();
                state = 1635298036;
                done = true;
            } else {
                if (state * -1680953715 < STATE_C) {
                    if (i == 39972309) throw new IllegalStateException();
                    if (!owner.isLoaded(Stage.FIRST.name, path, -2146255152)) {
                        if (i == 39972309) throw new IllegalStateException();
                        return state * -1680953715;
                    }
                    state = -1736684315;
                }

                if (STATE_C == state * -1680953715) {
                    if (i == 39972309) throw new IllegalStateException();
                    if (owner.contains(Stage.SECOND.name, path, -826454159)) {
                        if (i == 39972309) throw new IllegalStateException();
                        if (!owner.isLoaded(Stage.SECOND.name, path, -1795069068)) {
                            return state * -1680953715;
                        }
                    }
                    state = 821598666;
                }

                if (STATE_A == state * -1680953715) {
                    if (!owner.isLoaded(path, Stage.THIRD.name, -1730718971)) {
                        if (i == 39972309) throw new IllegalStateException();
                        return state * -1680953715;
                    }
                    state = 1635298036;
                    done = true;
                }
            }
            current = state;
        } catch (RuntimeException e) {
            throw ErrorTracer.wrap(e, "us.aj(" + ')');
        }
        return current * -1680953715;
    }

    void setPathAlt(String path) {
        if (path == null || path.isEmpty()) {
            return;
        } else if (this.path == path) {
            return;
        } else {
            this.path = path;
            state = STATE_B;
            done = false;
            updateState(1091763514);
        }
    }

    /**
     * Walks the stages exactly as advanceState does, without any exception wrapping.
     */
    int advanceStateAlt() {
        if (path == null) {
            state = 1635298036;
            done = true;
        } else {
            if (state * -1680953715 < STATE_C) {
                if (!owner.isLoaded(Stage.FIRST.name, path, -1417088616)) {
                    return state * -1680953715;
                }
                state = -1736684315;
            }

            if (STATE_C == state * -1680953715) {
                if (owner.contains(Stage.SECOND.name, path, -1169887615) && !owner.isLoaded(Stage.SECOND.name, path, -1728225597)) {
                    return state * -1680953715;
                }
                state = 821598666;
            }

            if (STATE_A == state * -1680953715) {
                if (!owner.isLoaded(path, Stage.THIRD.name, -1527054920)) {
                    return state * -1680953715;
                }
                state = 1635298036;
                done = true;
            }
        }

        return state * -1680953715;
    }

    boolean isDoneAt(int i) {
        try {
            return done;
        } catch (RuntimeException e) {
            throw ErrorTracer.wrap(e, "us.an(" + ')');
        }
    }

    /**
     * Only a b of 64 or more gets past the first guard; with a null path or a smaller b nothing
     * changes, and otherwise it behaves like setPath with failures wrapped by ErrorTracer.wrap.
     */
    void setPathChecked(String path, byte b) {
        if (path == null) {
            return;
        } else if (b <= 63) {
            return;
        }
        try {
            if (path.isEmpty()) {
                if (b <= 63) throw new IllegalStateException();
                return;
            } else if (this.path == path) {
                if (b <= 63) throw new IllegalStateException();
                return;
            } else {
                this.path = path;
                state = STATE_B;
                done = false;
                updateState(-1971002174);
            }
        } catch (RuntimeException e) {
            throw ErrorTracer.wrap(e, "us.ap(" + ')');
        }
    }

    int getStateRaw() {
        return state * -1680953715;
    }

    boolean isDoneRaw() {
        return done;
    }
}
