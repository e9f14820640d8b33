/*
 * Holds 25 shared ScreenState instances created once when the class loads. They carry no data of
 * their own, so only their identity tells them apart. Two static helpers sit alongside them: one
 * reads a value from an IntStack2 by index, and the other resets MidiManager's origin and may then
 * rebuild a track list.
 */
package unnamed;

import java.util.ArrayList;

public class ScreenState {
    /**
     * Returns whatever IntStack2.getValue gives for index; the sequence must be non-null.
     */
    public static int readFromSequence(IntStack2 sequence, int index) {
        if(sequence == null) {
            sequence.resetChecked(index);
        }

        return sequence.getValue(index);
    }
    /**
     * Stops the music; when the flag check fails, the track list is then rebuilt from a
     * single-entry list at the full value of 100.
     */
    static void openMainScreen(byte token) {
        try {
            // If UserSettings reports the setting for ItemCategory.displayCache, only the origin
            // is reset; otherwise the same reset is followed by a rebuild from a new list.
            if(UserSettings.isAreaSoundEnabledOf(ItemCategory.displayCache, (byte) 49)) {
                MidiManager.setOrigin(0, 0);
            } else {
                MidiManager.setOrigin(0, 0);
                ArrayList list = new ArrayList();
                // The list's one entry is a TrackState built from Category2.sharedPool with the
                // name "scape main", an empty second string, 255 and false.
                list.add(new TrackState(Category2.sharedPool, "scape main", "", 255, false));
                // Passes that list with 100 as the fifth argument and false as the sixth.
                ScriptOpcodes2.rebuildLayout(list, 0, 0, 0, 100, false, -596436936);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bc.bl()");
        }
    }
    /**
     * Built in declaration order during class initialization, each a distinct instance with no
     * state to set.
     */
    static final ScreenState STATE_01 = new ScreenState();
    static final ScreenState STATE_02 = new ScreenState();
    static final ScreenState STATE_03 = new ScreenState();
    static final ScreenState STATE_04 = new ScreenState();
    static final ScreenState STATE_05 = new ScreenState();
    static final ScreenState STATE_06 = new ScreenState();
    static final ScreenState STATE_07 = new ScreenState();
    static final ScreenState STATE_08 = new ScreenState();
    static final ScreenState STATE_09 = new ScreenState();
    static final ScreenState STATE_10 = new ScreenState();
    static final ScreenState STATE_11 = new ScreenState();
    static final ScreenState STATE_12 = new ScreenState();
    static final ScreenState STATE_13 = new ScreenState();
    static final ScreenState STATE_14 = new ScreenState();
    static final ScreenState STATE_15 = new ScreenState();
    static final ScreenState STATE_16 = new ScreenState();
    static final ScreenState STATE_17 = new ScreenState();
    static final ScreenState STATE_18 = new ScreenState();
    static final ScreenState STATE_19 = new ScreenState();
    static final ScreenState STATE_20 = new ScreenState();
    static final ScreenState STATE_21 = new ScreenState();
    static final ScreenState STATE_22 = new ScreenState();
    static final ScreenState STATE_23 = new ScreenState();
    static final ScreenState STATE_24 = new ScreenState();
    static final ScreenState STATE_25 = new ScreenState();
    static Context3 loaderRef;
    static CacheGroup connection;
    ScreenState() {
    }
}
