package unnamed;

/**
 * Task that fades a TrackState's level up to its target level in steps.
 */
public class FadeInTask extends Task {
    static Archive sharedState;
    static String[] stepNames;

    /**
     * The TrackState being faded in
     */
    TrackState task = null;

    /**
     * The amount of steps to reach the full level
     */
    int steps = 0;


    /**
     * Instantiates a new FadeInTask
     *
     * @param t    the (parent) Task
     * @param i    the index for the TrackState; a negative index leaves the task without one
     * @param st   if <code>true</code> i indexes MidiManager.queue,
     *             otherwise MidiManager.tracks
     * @param step the amount of steps to fade in
     */
    public FadeInTask(Task t, int i, boolean st, int step) {
        super(t);
        name = "FadeInTask";
        // A negative index returns before steps is written, so task stays null, steps stays 0, and
        // every step method reports finished on its first call.
        if (i < 0) return;
        if (st) {
            // An out-of-range index also leaves task null, but steps is still written below.
            if (i < MidiManager.queue.size()) { //don't run off the end of list
                task = (TrackState) MidiManager.queue.get(i);
            }
        } else {
            if (i < MidiManager.tracks.size()) { //don't run off the end of list
                task = (TrackState) MidiManager.tracks.get(i);
            }
        }
        // steps is stored scaled by this multiplier and read back with steps * -606630201 in
        // update, execute and run.
        steps = step * 48943863;

    }

    /**
     * An index outside packedCache surfaces as a RuntimeException wrapped with the tag rp.ap.
     */
    public static long lookupTiming(int index, int extra) {
        try {
            return Geometry.packedBuffer[index];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rp.ap(" + ')');
        }
    }

    /**
     * Checks the status of the fade and fades a little as needed.
     *
     * @return true if we're finished (action complete), otherwise false
     */
    public boolean update() {
        // fading is set before the level check, so it stays true across the calls that return
        // false and is cleared only when the fade stops.
        if (task == null || task.stream == null) return true; //finished if nothing to do

        task.fading = true;                //being faded

        try {
            // If the mixer is not ready, the method falls through and reports finished even though
            // level is still below target.
            if ((task.level < task.targetLevel * 1553516633) &&          //have not reached final level
                    task.stream.isPlaying(-2142649350)) {
                float fadeStep;

                // Zero steps gives a step of 0, and the next line then jumps level straight to the
                // target in one call.
                if (steps * -606630201 == 0)
                    fadeStep = steps * -606630201;
                else
                    fadeStep = (float) (task.targetLevel * 1553516633) / (steps * -606630201);  //divide level by steps to get resolution

                task.level += fadeStep == 0.0f ? task.targetLevel * 1553516633 : fadeStep;      //add amount to current level as long as we have something to add
                // Float rounding can push the last step past the target, for example 99.99 + 25,
                // so the level is clamped to exactly the target.
                if (task.level > task.targetLevel * 1553516633)  //keep from overshooting
                    task.level = task.targetLevel * 1553516633;

                // The mixer takes an int, so a fractional level is truncated, for example 37.5
                // becomes 37.
                task.stream.setLevel((int) (task.level), -333839228);

                return false;   //not finished
            }
        } catch (Exception ex) {
            reportError(ex.getMessage(), (byte) -116);
            return true;
        }

        task.fading = false;

        return true;  //full volume
    }

    public boolean tick() {
        if (task == null || task.stream == null) return true; //finished if nothing to do

        task.fading = true;                //being faded

        try {
            if ((task.level < task.targetLevel * 1553516633) &&          //have not reached final level
                    task.stream.isPlaying(-2142649350)) {
                float fadeStep;

                if (steps * -606630201 == 0)
                    fadeStep = steps * 956657424;
                else
                    fadeStep = (float) (task.targetLevel * 1553516633) / (steps * -606630201);  //divide level by steps to get resolution

                task.level += fadeStep == 0.0f ? task.targetLevel * 1553516633 : fadeStep;      //add amount to current level as long as we have something to add
                if (task.level > task.targetLevel * 1553516633)  //keep from overshooting
                    task.level = task.targetLevel * 1553516633;

                task.stream.setLevel((int) (task.level), -282786008);

                return false;   //not finished
            }
        } catch (Exception ex) {
            reportError(ex.getMessage(), (byte) -89);
            return true;
        }

        task.fading = false;

        return true;  //full volume
    }

    /**
     * Checks the status of the fade and fades a little as needed.
     *
     * @return true if we're finished (action complete), otherwise false
     */
    public boolean execute() {
        // Performs the same single fade step as update and returns true once the level reaches the
        // target or nothing can be done.
        if (task == null || task.stream == null) return true; //finished if nothing to do

        task.fading = true;                //being faded

        try {
            if ((task.level < task.targetLevel * 1553516633) &&          //have not reached final level
                    task.stream.isPlaying(-2142649350)) {
                float fadeStep;

                if (steps * -606630201 == 0)
                    fadeStep = steps * -606630201;
                else
                    fadeStep = (float) (task.targetLevel * 1553516633) / (steps * -606630201);  //divide level by steps to get resolution

                task.level += 0.0f == fadeStep ? task.targetLevel * 1553516633 : fadeStep;      //add amount to current level as long as we have something to add
                if (task.level > task.targetLevel * 1553516633)  //keep from overshooting
                    task.level = task.targetLevel * 1553516633;

                task.stream.setLevel((int) (task.level), -902182053);

                return false;   //not finished
            }
        } catch (Exception ex) {
            reportError(ex.getMessage(), (byte) -38);
            return true;
        }

        task.fading = false;

        return true;  //full volume
    }

    /**
     * Fade step guarded by a check value.
     *
     * @param t the check value
     * @return true if we're finished (action complete), otherwise false
     */
    @Override
    public boolean update(int t) {
        try {
            // A missing task returns true before t is checked.
            if (task == null) {       //if task simply doesnt exist, let it go-save a step
                return true;
            }
            if (task.stream == null) {         //no mixer created yet
                // Outside the inner try, a wrong t is caught by the outer handler and rethrown
                // wrapped.
                if (t != 1822823713) throw new IllegalStateException();
                return true;
            }

            task.fading = true;               //being faded

            try {
                if (task.level < task.targetLevel * 1553516633) {          //have not reached final level
                    // Inside the inner try, a wrong t is caught there, reported, and the step
                    // returns true with fading still set.
                    if (t != 1822823713) throw new IllegalStateException();
                    if (task.stream.isPlaying(-2142649350)) {
                        if (t != 1822823713) throw new IllegalStateException();
                        float fadeStep;

                        if (steps * -606630201 == 0) fadeStep = steps * -606630201;
                        else fadeStep = (float) (task.targetLevel * 1553516633) / (steps * -606630201);
                        if (0.0f == fadeStep) {
                            if (t != 1822823713) throw new IllegalStateException();
                            fadeStep = task.targetLevel * 1553516633;
                        }
                        task.level += fadeStep;
                        if (task.level > task.targetLevel * 1553516633) {
                            if (t != 1822823713) throw new IllegalStateException();
                            task.level = task.targetLevel * 1553516633;
                        }
                        task.stream.setLevel((int) (task.level), 559192133);
                        return false;   //not finished
                    }
                }
            } catch (Exception ex) {
                reportError(ex.getMessage(), (byte) -79);
                return true;
            }

            task.fading = false;

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rp.ap(" + ')');
        }
        return true;  //full volume

    }
}
