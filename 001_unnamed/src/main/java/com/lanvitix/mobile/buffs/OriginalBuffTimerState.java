/*
 * Holds the latest snapshot of three buff tick counters for one session, keyed by struct ids 3086,
 * 3102 and 3103. It converts them into the coarse counters the client shows and into timer bases.
 * receive() accepts only a strictly larger sequence from the session of the first accepted
 * snapshot, until reset() clears it. The instance methods encoded, originalTimerBase and
 * remainingCycles throw unless the caller's session is the current one, while the static encoded
 * and base277 do pure arithmetic.
 */
package com.lanvitix.mobile.buffs;

/** Retains the actual native timer fraction across ordered client snapshots. */
public final class OriginalBuffTimerState {
    /**
     * The three arrays are parallel: index i of QUANTA and MAXIMA applies to STRUCTS[i], and ticks
     * uses the same slot.
     */
    private static final int[] STRUCTS = {3086, 3102, 3103};
    private static final int[] QUANTA = {10, 30, 20};
    private static final int[] MAXIMA = {200, 1200, 600};
    private final int[] ticks = new int[3];
    private long sequence;
    private int receivedCycle;
    private Object session;

    public static int encoded(int struct, int counter) {
        int slot = slot(struct);
        if (slot < 0 || counter < 0 || counter > MAXIMA[slot])
            throw new IllegalArgumentException("Only actual finite potion counter ranges are supported");
        // This is ceiling division; for struct 3102 (quantum 30), 31 ticks give (31+29)/30 = 2, 30
        // ticks give 1, and 0 gives 0.
        return (counter + QUANTA[slot] - 1) / QUANTA[slot];
    }
    public static int base277(int received, int boosted, int buffs, int drain) {
        // Keeps the bits of received selected by the mask and ORs in the three encoded counters at
        // shifts 8, 0 and 20.
        return (received & 0xfc0fe0c0) | encoded(3086, boosted) << 8
                | encoded(3102, buffs) | encoded(3103, drain) << 20;
    }
    public static int slot(int struct) {
        for (int i = 0; i < STRUCTS.length; i++) if (STRUCTS[i] == struct) return i;
        return -1;
    }

    public boolean receive(Object actualSession, long newSequence, int cycle, int boosted,
            int buffs, int drain) {
        if (actualSession == null || newSequence <= 0L) throw new IllegalArgumentException(
                "Actual session and positive ordered snapshot required");
        // The range checks run before any state change, so an out-of-range value throws without
        // touching the stored snapshot.
        encoded(3086, boosted);
        encoded(3102, buffs);
        encoded(3103, drain);
        // A snapshot from another session is refused while one is held, and only reset() lets a
        // new session in.
        if (session != null && session != actualSession) return false;
        // Duplicate and out-of-order snapshots are dropped, and because sequence starts at 0 the
        // first accepted sequence must be above 0.
        if (newSequence <= sequence) return false;
        session = actualSession;
        sequence = newSequence;
        receivedCycle = cycle;
        ticks[0] = boosted;
        ticks[1] = buffs;
        ticks[2] = drain;
        return true;
    }

    public boolean current(Object actualSession) {
        return actualSession != null && actualSession == session && sequence > 0L;
    }

    public int encoded(Object actualSession, int struct) {
        int slot = slot(struct);
        if (!current(actualSession) || slot < 0) throw new IllegalStateException(
                "Current genuine counter snapshot required");
        return encoded(struct, ticks[slot]);
    }

    public int originalTimerBase(Object actualSession, int struct, int encoded) {
        int slot = slot(struct);
        if (slot < 0 || !current(actualSession) || encoded != encoded(struct, ticks[slot]))
            throw new IllegalStateException("Current genuine encoded counter differs");
        // The base is moved back by the ticks short of a full quantum, at 30 cycles per tick;
        // receivedCycle 1000 with 25 ticks at quantum 10 encodes to 3 and gives 1000 + (25 - 30) *
        // 30 = 850.
        return receivedCycle + (ticks[slot] - encoded * QUANTA[slot]) * 30;
    }

    public long sequence() {
        return sequence;
    }

    public int remainingCycles(Object actualSession, int struct, int now) {
        int slot = slot(struct);
        if (slot < 0 || !current(actualSession)) throw new IllegalStateException(
                "Current genuine counter snapshot required");
        // Counts 30 cycles per tick from the snapshot's cycle; 25 ticks received at 1000 leave 750
        // - (1100 - 1000) = 650 at cycle 1100, and the result goes negative once the timer has
        // expired.
        return ticks[slot] * 30 - (now - receivedCycle);
    }

    public void reset() {
        session = null;
        sequence = 0L;
        receivedCycle = 0;
        for (int i = 0; i < ticks.length; i++) ticks[i] = 0;
    }
}
