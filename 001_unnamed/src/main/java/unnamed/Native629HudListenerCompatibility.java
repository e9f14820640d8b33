/*
 * Checks that a native HUD listener assignment comes from the script frame the runtime currently
 * reports, by matching the runtime's script hash, the active script's hash and a program counter
 * inside that script's instructions. It then passes the shared compatibility check a Context that
 * answers the client-thread query, script byte lookups from index 12 and component lookups by id.
 * The current instruction and the component's existing listener array for the slot go with it.
 * Only when that check returns false is the assignment forwarded to the runtime.
 */
package unnamed;

import com.lanvitix.mobile.compat.OriginalHudCloseCallbackReadiness;
import com.lanvitix.mobile.compat.OriginalHudListenerCompatibility;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;
import net.runelite.api.widgets.Widget;

/** Passes native HUD listener assignments through the shared compatibility gate. */
public final class Native629HudListenerCompatibility {

    private Native629HudListenerCompatibility() {
    }

    public static void assigned(final OsrsMobileRuntime runtime, final int hash, final Widget target,
                                final int formalSlot, final Object[] explicitPayload) {
        // A negative hash is rejected even when it equals the runtime's current script.
        if (runtime.hudCurrentScript() != hash || hash < 0) {
            throw new IllegalStateException("Actual authenticated setter frame required");
        }
        final Client actual = (Client) runtime.actualClient();
        if (ScriptStack.activeScript == null
                || ScriptStack.activeScript.getHash() != hash) {
            throw new IllegalStateException("Actual native script identity differs");
        }
        // The pc must index the active script's instructions, so the instructions[instruction]
        // argument below cannot go out of bounds.
        final int instruction = ScriptStack.pc;
        final int[] instructions = ScriptStack.activeScript.getInstructions();
        if (instruction < 0 || instruction >= instructions.length) {
            throw new IllegalStateException("Actual native script PC differs");
        }
        if (!OriginalHudListenerCompatibility.foreignNativeAssignment(new OriginalHudListenerCompatibility.Context() {
            @Override
            public boolean clientThread() {
                return actual.isClientThread();
            }

            @Override
            public byte[] script(final int script) {
                // Yields null when index 12 is missing or its overlay is outdated, so the check
                // then gets no script bytes.
                final IndexDataBase index = actual.getIndex(12);
                if (index == null || index.isOverlayOutdated()) {
                    return null;
                }
                return OriginalHudCloseCallbackReadiness.load(index, script, 0);
            }

            @Override
            public Widget canonical(final int childId) {
                return actual.getWidget(childId);
            }
        }, hash, instruction, instructions[instruction], target, formalSlot, explicitPayload,
                Native629HudListenerSlots.get(target, formalSlot))) {
            // The existing array passed above comes from Native629HudListenerSlots.get, which is
            // null for non-ComponentDef targets and unmapped slots.
            runtime.actualHudListenerAssigned(hash, target, formalSlot, explicitPayload);
        }
    }
}
