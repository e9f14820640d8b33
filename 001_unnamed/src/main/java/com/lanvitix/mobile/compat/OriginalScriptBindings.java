package com.lanvitix.mobile.compat;

/** Script ids treated as the NPC item-loot script. */
public final class OriginalScriptBindings {
    public static final int NPC_ITEM_LOOT = 24256;

    private OriginalScriptBindings() {
    }

    /**
     * Either id matches. NPC_ITEM_LOOT alone does not cover 7192.
     */
    public static boolean isNpcItemLoot(final int callbackId) {
        return callbackId == 7192 || callbackId == NPC_ITEM_LOOT;
    }
}
