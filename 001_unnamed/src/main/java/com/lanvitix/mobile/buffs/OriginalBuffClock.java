/*
 * Writes the current game cycle into a fixed list of client varc integers, at most once per client
 * and session pair. It does this only when the Context reports the client thread, a logged-in
 * state, top-level interface 601 and an authenticated, verified initializer. The cached client and
 * session references decide whether the write happens again: a different client or session clears
 * the initialized flag, and reset() forgets both. A write that fails or reads back a different
 * value restores the saved values before the exception propagates.
 */
package com.lanvitix.mobile.buffs;

import net.runelite.api.Client;
import net.runelite.api.GameState;

/** Sets the buff clock varcs to the current game cycle once per client and session. */
public final class OriginalBuffClock {
    public interface Context {
        Client actualClient();
        Object actualSession();
        boolean authenticatedInitializer();
        boolean initializerSourceVerified();
    }
    /**
     * The order of ids matters only for the parallel saved array, since every id is written, read
     * back and restored by index position.
     */
    private static final int[] IDS = {
        483, 481, 480, 482, 484, 485, 486, 479, 1258, 478,
        487, 489, 1188, 515, 517, 519, 520, 521, 523, 1190
    };
    private Client client;
    private Object session;
    private boolean initialized;

    /**
     * Returns true once the clock is initialized for the current client and session.
     * On a failed write the previous varc values are restored and the failure is rethrown.
     */
    public boolean beforeInitializer(Context context) {
        if (context == null) return false;
        Client current = context.actualClient();
        if (current == null || !current.isClientThread()
                || current.getGameState() != GameState.LOGGED_IN
                || current.getTopLevelInterfaceId() != 601
                || !context.authenticatedInitializer()) return false;
        Object currentSession = context.actualSession();
        if (currentSession == null) return false;
        // The comparison is by identity, not equals, so a new client or session object forces a
        // fresh write even if it is equal to the old one.
        if (current != client || currentSession != session) {
            client = current;
            session = currentSession;
            initialized = false;
        }
        // Once this pair is initialized, later calls return true without checking the initializer
        // source again or touching the varcs.
        if (initialized) return true;
        if (!context.initializerSourceVerified()) return false;
        int base = current.getGameCycle();
        // The snapshot is taken before any write so the catch block can undo a partial write;
        // saved[i] belongs to IDS[i].
        int[] saved = new int[IDS.length];
        for (int i = 0; i < IDS.length; i++) saved[i] = current.getVarcIntValue(IDS[i]);
        try {
            for (int id : IDS) current.setVarcIntValue(id, base);
            // The readback catches a setter that ignored or altered the value, and throwing here
            // sends control into the restore path.
            for (int id : IDS) if (current.getVarcIntValue(id) != base)
                throw new IllegalStateException("Actual original buff-clock setter readback differs");
            initialized = true;
            return true;
        } catch (RuntimeException ex) {
            // Each restore runs in its own try, so one failing id does not stop the rest; those
            // failures are attached to the original exception rather than replacing it.
            for (int i = 0; i < IDS.length; i++) try {
                current.setVarcIntValue(IDS[i], saved[i]);
            } catch (RuntimeException suppressed) {
                ex.addSuppressed(suppressed);
            }
            // The initialized flag stays false, so the next eligible call retries the whole write.
            throw ex;
        }
    }

    public void reset() {
        client = null;
        session = null;
        initialized = false;
    }
}
