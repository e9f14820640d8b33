package com.lanvitix.mobile;

import net.runelite.api.widgets.Widget;

/**
 * Identifies the native chatbox scrollbar layer and the flag bit that marks a
 * touch as owned by it.
 */
public final class OriginalChatScrollbarTouch {
    public static final int FLAG = 0x40;

    private OriginalChatScrollbarTouch() {
    }

    /**
     * Matches only the exact widget id with type 0; a null widget never matches.
     */
    public static boolean isNativeScrollbar(final Widget widget) {
        return widget != null
                && widget.getId() == 10617390
                && widget.getType() == 0;
    }

    /**
     * Only the FLAG bit is tested, so other bits set in the same flags don't matter.
     */
    public static boolean owns(final int flags) {
        return (flags & FLAG) != 0;
    }
}
