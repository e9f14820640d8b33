/*
 * Rewrites, in place, the third argument of a buff timer setter call so that the timer base comes
 * from OriginalBuffTimerState instead of the current game cycle. assigned() accepts only script
 * 5934 with a four-element array that names script 5935 followed by three Integers, and only for a
 * struct that has a state slot. It also needs a logged-in client thread on interface 601, a
 * current snapshot for the session, verified scripts, and an authenticated setter whose array is
 * the one the widget holds. The varbit counter must then match the snapshot's encoded value before
 * the base is replaced.
 */
package com.lanvitix.mobile.buffs;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.widgets.Widget;

/** Rewrites the timer base argument of a verified buff timer setter from the stored snapshot. */
public final class OriginalBuffTimerPhase {
    public interface Context {
        Client actualClient();
        Object actualSession();
        boolean scriptVerified(int scriptId);
        Object[] currentTimer(Widget widget);
        boolean authenticatedTimerSetter(int scriptId, int argument, Widget widget, Object[] arguments);
    }
    /**
     * This is the shared snapshot store, and receive() must have been called on it for this
     * session, because assigned() requires state.current(session).
     */
    private final OriginalBuffTimerState state;

    public OriginalBuffTimerPhase(OriginalBuffTimerState state) {
        if (state == null) throw new NullPointerException("Actual ordered buff snapshot state required");
        this.state = state;
    }

    /** Returns true when the timer base argument of this setter was replaced. */
    public boolean assigned(Context context, int scriptId, int argument,
            Widget widget, Object[] arguments) {
        if (context == null || scriptId != 5934 || widget == null || arguments == null
                || arguments.length != 4 || !Integer.valueOf(5935).equals(arguments[0])
                || !(arguments[1] instanceof Integer) || !(arguments[2] instanceof Integer)
                || !(arguments[3] instanceof Integer)) return false;
        int struct = (Integer) arguments[1];
        // Only structs 3086, 3102 and 3103 have a slot, so any other struct is left untouched.
        if (OriginalBuffTimerState.slot(struct) < 0) return false;
        Client runtime = context.actualClient();
        Object session = context.actualSession();
        // currentTimer must return the very same array object that was passed in, so the write
        // below lands in the array the client holds.
        if (runtime == null || !runtime.isClientThread() || runtime.getGameState() != GameState.LOGGED_IN
                || runtime.getTopLevelInterfaceId() != 601
                || !state.current(session) || !context.scriptVerified(5934)
                || !context.scriptVerified(5935)
                || !context.authenticatedTimerSetter(scriptId, argument, widget, arguments)
                || context.currentTimer(widget) != arguments) return false;
        // Only a base equal to the current game cycle is replaced, so the setter must be handled
        // on the cycle it was built.
        if (((Integer) arguments[2]) != runtime.getGameCycle()) return false;
        // Struct 3086 reads varbit 24, 3102 reads 3981, and the remaining slotted struct, 3103,
        // reads 6101.
        int counter = runtime.getVarbitValue(struct == 3086 ? 24 : struct == 3102 ? 3981 : 6101);
        // The client's counter must equal the snapshot's rounded-up count; for example, 25 stored
        // ticks for struct 3086 encode to (25+9)/10 = 3, so a stale snapshot is rejected.
        if (counter != state.encoded(session, struct)) return false;
        arguments[2] = state.originalTimerBase(session, struct, counter);
        return true;
    }
}
