/*
 * Maps NPC objects, by identity rather than equals, to the cycle recorded when each was captured,
 * in one map shared by the whole process. All methods synchronize on the class. An entry stays
 * until forget or reset removes it, and capturing the same object again replaces its cycle. cycle
 * throws for an object never captured, and known lets a caller test for that first.
 */
package com.lanvitix.mobile.compat;

import java.util.IdentityHashMap;
import java.util.Map;

/** Retains the cycle captured for each decoded NPC instance. */
public final class NpcCreationCycles {
    private static final Map<Object, Integer> cycles =
            new IdentityHashMap<Object, Integer>();

    private NpcCreationCycles() {
    }

    public static synchronized void capture(Object npc, int cycle) {
        if (npc == null) {
            throw new IllegalArgumentException("Actual decoded NPC instance required");
        }
        cycles.put(npc, Integer.valueOf(cycle));
    }

    public static synchronized boolean known(Object npc) {
        return cycles.containsKey(npc);
    }

    public static synchronized int cycle(Object npc) {
        Integer value = cycles.get(npc);
        if (value == null) {
            throw new IllegalStateException(
                    "NPC spawnCycle was not captured from its actual packet");
        }
        return value.intValue();
    }

    public static synchronized void forget(Object npc) {
        cycles.remove(npc);
    }

    public static synchronized void reset() {
        cycles.clear();
    }
}
