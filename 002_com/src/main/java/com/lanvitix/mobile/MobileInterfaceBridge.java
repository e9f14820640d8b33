/*
 * Holds the script opcode, component id and sprite id numbers for the mobile interface, plus three
 * helpers that turn mode flags and selected ids into short text labels.
 */
package com.lanvitix.mobile;

final class MobileInterfaceBridge {
    static final int ON_MOBILE = 6518;
    static final int SET_TAP_TO_DROP = 3127;
    static final int GET_TAP_TO_DROP = 3128;
    static final int GET_CANVAS_SIZE = 3132;
    static final int MOBILE_SET_FPS = 3133;
    static final int MOBILE_OPEN_STORE = 3134;
    static final int MOBILE_OPEN_STORE_CATEGORY = 3135;
    static final int CLIENT_TYPE = 6519;
    static final int MOBILE_KEYBOARD_HIDE = 6521;
    static final int MOBILE_BATTERY_LEVEL = 6524;
    static final int MOBILE_BATTERY_CHARGING = 6525;
    static final int MOBILE_WIFI_AVAILABLE = 6526;

    static final int POPOUT_CONTENT_MOBILE = 47710215;
    static final int POPOUT_MOBILE_TOGGLE = 47710232;
    static final int POPOUT_MOBILE_TOGGLE_CONTAINER = 47710244;
    static final int POPOUT_MOBILE_TOGGLE_ICON = 47710233;
    static final int POPOUT_MOBILE_TOGGLE_ICON_CURRENT = 47710234;

    static final int SPRITE_MOBILE_STONE_PRIMARY = 1726;
    static final int SPRITE_MOBILE_STONE_SELECTED = 1727;

    private MobileInterfaceBridge() {
    }

    /**
     * When mobile is false, tapToDrop is ignored and the desktop label is returned.
     */
    static String modeName(boolean mobile, boolean tapToDrop) {
        if (!mobile) {
            return "Desktop shell";
        }

        return tapToDrop ? "Mobile cache mode + tap controls" : "Mobile cache mode";
    }

    /**
     * Lists three of the opcodes in decimal.
     */
    static String scriptHooks() {
        return "on_mobile=" + ON_MOBILE + ", tap_drop=" + SET_TAP_TO_DROP + ", "
                + "canvas=" + GET_CANVAS_SIZE;
    }

    /**
     * Prints the two component ids in hexadecimal with a 0x prefix.
     */
    static String popoutHooks() {
        return "content=0x" + Integer.toHexString(POPOUT_CONTENT_MOBILE)
                + ", toggle=0x" + Integer.toHexString(POPOUT_MOBILE_TOGGLE);
    }
}
