/*
 * Rewrites colour tags made only of zeros, such as <col=0> or <col=000000>, into <col=ffff00>.
 * text does this only for widgets whose id has 163 in its high 16 bits. chat does it only for type
 * 0 messages that, after leading whitespace, open with one or more numeric <img=N> tags or with
 * such a black tag. Otherwise the original string is returned.
 */
package lanvitix.client;

import net.runelite.api.widgets.Widget;

/** Recolours black colour tags to yellow for top notification widgets and matching game messages. */
public final class TopNotificationColor {
    private TopNotificationColor() { }

    public static String text(Widget widget, String text) {
        return widget != null && (widget.getId() >>> 16) == 163 ? yellow(text) : text;
    }

    public static String chat(int type, String message) {
        if (type != 0 || message == null) { return message; }
        int cursor = 0;
        boolean emblem = false;
        // Leading whitespace is skipped so the tag checks look at the first real character.
        while (cursor < message.length() && Character.isWhitespace(message.charAt(cursor))) {
            cursor++;
        }
        while (message.startsWith("<img=", cursor)) {
            int start = cursor + 5;
            int end = message.indexOf('>', start);
            // An unterminated or empty image tag, or a non-digit inside one, leaves the message
            // unchanged.
            if (end < 0 || end == start) { return message; }
            for (int index = start; index < end; index++) {
                char value = message.charAt(index);
                if (value < '0' || value > '9') { return message; }
            }
            cursor = end + 1;
            emblem = true;
            while (cursor < message.length()
                    && Character.isWhitespace(message.charAt(cursor))) {
                cursor++;
            }
        }
        return emblem || blackTag(message, cursor) ? yellow(message) : message;
    }

    private static boolean blackTag(String text, int start) {
        if (!text.startsWith("<col=", start)) { return false; }
        int cursor = start + 5;
        // The bound stops the zero run at six characters, and the digits check also requires >
        // right after the zeros. So <col=000000> matches while <col=00ff00> and <col=0000000> do
        // not.
        while (cursor < text.length() && cursor - start <= 10
                && text.charAt(cursor) == '0') {
            cursor++;
        }
        int digits = cursor - start - 5;
        return digits >= 1 && digits <= 6 && cursor < text.length()
                && text.charAt(cursor) == '>';
    }

    private static String yellow(String text) {
        if (text == null) { return null; }
        StringBuilder build = null;
        int search = text.indexOf("<col=");
        int emit = 0;
        while (search >= 0) {
            if (blackTag(text, search)) {
                int tag = text.indexOf('>', search + 5);
                if (build == null) { build = new StringBuilder(text.length() + 16); }
                // The builder is created only on the first match, so text with no black tag comes
                // back as the same instance; other <col= tags are copied unchanged.
                build.append(text, emit, search).append("<col=ffff00>");
                emit = tag + 1;
            }
            search = text.indexOf("<col=", search + 5);
        }
        return build == null ? text : build.append(text, emit, text.length()).toString();
    }
}
