/*
 * Keeps a chat scroll container at its bottom after a resize. afterResize takes the old height,
 * reads the saved scroll values in client varcs 7 and 8, and asks LanvitixChatScrollMath for a new
 * offset. When one is returned it writes it to varc 7 and to the widget. Every failed guard
 * returns silently, leaving scroll state unchanged.
 */
package unnamed;

import java.util.Map;

import net.runelite.api.Client;

public final class LanvitixMobileChatScroll {
    private LanvitixMobileChatScroll() {
    }

    public static void afterResize(ComponentDef widget, int oldHeight) {
        if (widget == null
                || (widget.getId() != 10616889 && widget.getId() != 10616890)
                || widget.getType() != 0
                || oldHeight <= 0) {
            return;
        }
        int newHeight = widget.getHeight();
        if (newHeight <= 0 || newHeight == oldHeight) {
            return;
        }
        Client client = ReflectionPacker.client;
        // Varcs are read and written only on the client thread.
        if (client == null || SortItem.clientVarStore == null || !client.isClientThread()) {
            return;
        }
        Map<?, ?> vars = client.getVarcMap();
        if (vars == null) {
            return;
        }
        Object saved07 = vars.get(7);
        Object saved08 = vars.get(8);
        // Both varcs must hold Integers; a missing key yields null and fails the instanceof check.
        if (!(saved07 instanceof Integer) || !(saved08 instanceof Integer)) {
            return;
        }
        int target = LanvitixChatScrollMath.target(widget.getId(), widget.getType(), oldHeight, newHeight,
                widget.getScrollHeight(), widget.getScrollY(), (Integer) saved07, (Integer) saved08);
        if (target == Integer.MIN_VALUE) {
            return;
        }
        // Varc 7 gets the new offset too, so on the next resize it again equals the widget's
        // scrollY, which the math requires.
        client.setVarcIntValue(7, target);
        widget.applyScrollY(target);
    }
}
