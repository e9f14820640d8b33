/*
 * Decides where a chat scroll container should scroll after its height changes, so a view resting
 * exactly at the bottom stays at the bottom; any other case gets the UNCHANGED sentinel.
 */
package unnamed;

public final class LanvitixChatScrollMath {
    public static final int UNCHANGED = Integer.MIN_VALUE;

    private LanvitixChatScrollMath() {
    }

    public static int target(int widgetId, int widgetType, int oldHeight, int newHeight, int scrollHeight,
            int oldScrollY, int saved07, int saved08) {
        if ((widgetId != 10616889 && widgetId != 10616890)
                || widgetType != 0
                || oldHeight <= 0
                || newHeight <= 0
                || oldHeight == newHeight
                || scrollHeight < 0) {
            return UNCHANGED;
        }
        // Bottoms clamp at zero; e.g. scrollHeight 300, old height 100, new height 150 gives
        // oldBottom 200 and targetBottom 150.
        int oldBottom = Math.max(0, scrollHeight - oldHeight);
        int targetBottom = Math.max(0, scrollHeight - newHeight);
        // Moves only when the view sat at the old bottom, the bottom really moved, and the saved
        // values match the live scroll state.
        if (oldScrollY != oldBottom || oldScrollY == targetBottom || saved07 != oldScrollY || saved08 != scrollHeight) {
            return UNCHANGED;
        }
        return targetBottom;
    }
}
