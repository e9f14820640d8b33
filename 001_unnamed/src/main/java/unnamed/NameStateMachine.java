/*
 * Tracks, for one name, how far three checks through an Archive have got. Each setter stores a new
 * name, resets the encoded state and the finished flag, and runs one pass at once. A pass checks
 * the primary group while the decoded state is below STATE_MID, then the secondary group, then the
 * tertiary group. It stops at the first check that fails, so the next pass retries that same
 * stage. The state field is kept encoded and every reader multiplies it by -1680953715. finished
 * becomes true only when the last stage passes or the name is null.
 */
package unnamed;

public class NameStateMachine {
    static final int STATE_NEW;
    static final int STATE_START;
    static final int STATE_MID;
    static final int STATE_END;
    /**
     * Compared by reference in the setters, so only a different String object restarts the checks;
     * an equal string held in another object still triggers a restart.
     */
    String name;
    // Holds an encoded value; the getters decode it by multiplication
    int state = 0;
    /**
     * Cleared by each setter that accepts a name; set by a pass only on a null name or when the
     * tertiary check succeeds.
     */
    boolean finished = false;
    /**
     * Asked for every stage check; a pass with a non-null name below STATE_MID always calls it.
     */
    Archive resourceLoader;

    NameStateMachine(Archive resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    /**
     * Null, empty or the same String object leave everything as is. Otherwise the state restarts
     * at zero before the immediate pass, so stages already passed for the old name are checked
     * again.
     */
    void setNameFromOwner(String string) {
        if (null != string && !string.isEmpty() && string != this.name) {
            this.name = string;
            this.state = 0;
            this.finished = false;
            this.advanceState(1806706892);
        }
    }

    /**
     * Same reset-and-advance steps as setNameFromOwner, differing only in the value handed to
     * advanceState.
     */
    void setName(String name) {
        if (name != null && !name.isEmpty() && this.name != name) {
            this.name = name;
            this.state = 0;
            this.finished = false;
            this.advanceState(1091763514);
        }
    }

    /**
     * Acts only on a non-null name with guard above 63; an empty or reference-equal name then
     * leaves the state as is. A RuntimeException from the pass is rethrown through
     * ErrorWrapper.wrap tagged "us.ap()".
     */
    void setNameChecked(String name, byte guard) {
        try {
            if (name != null && guard > 63) {
                if (name.isEmpty()) {
                    if (guard <= 63) {
                        throw new IllegalStateException();
                    }
                } else {
                    if (this.name != name) {
                        this.name = name;
                        this.state = 0;
                        this.finished = false;
                        this.advanceState(-1971002174);
                        return;
                    }
                    if (guard <= 63) {
                        throw new IllegalStateException();
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "us.ap()");
        }
    }

    /**
     * Returns values[index] when the container's isValidIndex accepts the index, otherwise 0.
     */
    public static int readValue(ArrayContainer container, int index) {
        if (container == null) {
            container.isValidIndex(index, index);
        }
        if (container.isValidIndex(index, 435860704)) {
            return container.values[index];
        }
        return 0;
    }

    /**
     * Runs one pass and returns the decoded state; a null name marks the machine finished without
     * asking the loader.
     */
    int computeState() {
        if (this.name == null) {
            this.state = 1635298036;
            this.finished = true;
            return this.state * -1680953715;
        }

        if (this.state * -1680953715 < STATE_MID) {
            if (!this.resourceLoader.checkName(ArchiveIds.PRIMARY.id, this.name, -1568147802)) {
                return this.state * -1680953715;
            }
            // Moves past the primary stage. The following if then runs the secondary check in the
            // same call, so one call can clear several stages.
            this.state = -1736684315;
        }

        if (STATE_MID == this.state * -1680953715) {
            // A name with no secondary entry passes this stage without a checkName call.
            if (this.resourceLoader.hasEntry(ArchiveIds.SECONDARY.id, this.name, -1809026660) && !this.resourceLoader.checkName(ArchiveIds.SECONDARY.id, this.name, -1092296962)) {
                return this.state * -1680953715;
            }
            this.state = 821598666;
        }

        if (STATE_NEW == this.state * -1680953715) {
            // The name comes first in this call, unlike the primary and secondary checkName calls.
            if (!this.resourceLoader.checkName(this.name, ArchiveIds.TERTIARY.id, -1781041491)) {
                return this.state * -1680953715;
            }
            this.state = 1635298036;
            this.finished = true;
            return this.state * -1680953715;
        }

        return this.state * -1680953715;
    }

    /**
     * Same stage order as computeState, with the hasEntry and checkName tests split into nested
     * ifs; any RuntimeException is rethrown through ErrorWrapper.wrap tagged "us.aj()".
     */
    int advanceState(int guard) {
        try {
            if (this.name == null) {
                if (guard == 39972309) {
                    throw new IllegalStateException();
                }
                this.state = 1635298036;
                this.finished = true;
            } else {
                if (this.state * -1680953715 < STATE_MID) {
                    if (guard == 39972309) {
                        throw new IllegalStateException();
                    }
                    if (!this.resourceLoader.checkName(ArchiveIds.PRIMARY.id, this.name, -2146255152)) {
                        if (guard == 39972309) {
                            throw new IllegalStateException();
                        }
                        return this.state * -1680953715;
                    }
                    this.state = -1736684315;
                }
                if (STATE_MID == this.state * -1680953715) {
                    if (guard == 39972309) {
                        throw new IllegalStateException();
                    }
                    if (this.resourceLoader.hasEntry(ArchiveIds.SECONDARY.id, this.name, -826454159)) {
                        if (guard == 39972309) {
                            throw new IllegalStateException();
                        }
                        if (!this.resourceLoader.checkName(ArchiveIds.SECONDARY.id, this.name, -1795069068)) {
                            return this.state * -1680953715;
                        }
                    }
                    this.state = 821598666;
                }
                if (STATE_NEW == this.state * -1680953715) {
                    if (this.resourceLoader.checkName(this.name, ArchiveIds.TERTIARY.id, -1730718971)) {
                        this.state = 1635298036;
                        this.finished = true;
                    } else {
                        if (guard == 39972309) {
                            throw new IllegalStateException();
                        }
                        return this.state * -1680953715;
                    }
                }
            }
            return this.state * -1680953715;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "us.aj()");
        }
    }

    /**
     * Same pass as computeState, without exception wrapping.
     */
    int advanceStateQuick() {
        if (this.name == null) {
            this.state = 1635298036;
            this.finished = true;
        } else {
            if (this.state * -1680953715 < STATE_MID) {
                if (!this.resourceLoader.checkName(ArchiveIds.PRIMARY.id, this.name, -1417088616)) {
                    return this.state * -1680953715;
                }
                this.state = -1736684315;
            }
            if (STATE_MID == this.state * -1680953715) {
                if (this.resourceLoader.hasEntry(ArchiveIds.SECONDARY.id, this.name, -1169887615) && !this.resourceLoader.checkName(ArchiveIds.SECONDARY.id, this.name, -1728225597)) {
                    return this.state * -1680953715;
                }
                this.state = 821598666;
            }
            if (STATE_NEW == this.state * -1680953715) {
                if (!this.resourceLoader.checkName(this.name, ArchiveIds.TERTIARY.id, -1527054920)) {
                    return this.state * -1680953715;
                }
                this.state = 1635298036;
                this.finished = true;
            }
        }
        return this.state * -1680953715;
    }

    /**
     * isFinishedAt and isFinishedFlag return this same field.
     */
    boolean isFinished() {
        return this.finished;
    }

    boolean isFinishedAt(int guard) {
        try {
            return this.finished;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "us.an()");
        }
    }

    boolean isFinishedFlag() {
        return this.finished;
    }

    /**
     * Decodes the stored state; getStateAlt, getStateAt and getStateCurrent return the same
     * product.
     */
    int getState() {
        return this.state * -1680953715;
    }

    int getStateAlt() {
        return this.state * -1680953715;
    }

    int getStateAt(int guard) {
        try {
            return this.state * -1680953715;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "us.ai()");
        }
    }

    int getStateCurrent() {
        return this.state * -1680953715;
    }

    /**
     * Returns the map data's originY field multiplied by 1038960535.
     */
    public static int getEntityIndex(MapLayerData locMap) {
        if (locMap == null) {
            locMap.packedKey();
        }
        return locMap.originY * 1038960535;
    }

    /**
     * Writes the shared static client.clientFlag; the guard argument is not read.
     */
    static void setClientFlag(boolean b, int guard) {
        try {
            client.clientFlag = b;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "us.pp()");
        }
    }

    static {
        // The passes compare the decoded state with these values: below STATE_MID runs the primary
        // check, equal to STATE_MID the secondary, equal to STATE_NEW the tertiary.
        STATE_NEW = 66;
        STATE_START = 0;
        STATE_MID = 33;
        STATE_END = 100;
    }
}
