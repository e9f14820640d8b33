/*
 * Holds text helpers. setLayer changes a text buffer's stored flags and rewraps it, and
 * extractText returns a component's text only when it has a usable value.
 */
package unnamed;

public class TextUtil {
    static final int PADDING = 4;

    public static final String EMPTY = "";

    public static final int VERSION = 1401;

    static final int CAPACITY = 128;

    public static final int MAX_LIMIT = 1000000;

    TextUtil() throws Throwable {
        throw new Error();
    }

    public static void setLayer(TextBuffer buffer, int layer) {
        // Comparing first skips the rewrap when the layer is unchanged.
        if (-711471679 * buffer.flags != layer) {
            buffer.flags = 229196353 * layer;
            buffer.rewrap(-346087628);
        }
    }

    static String extractText(ComponentDef def, byte b) {
        try {
            // A zero slot taken from the component's computed entity flags means no text is
            // returned.
            if (ParamMapUtils.extractSlot(Projection2.computeEntityFlags(def, 1213224984), 1786743593) == 0) {
                if (b == 1) {
                    throw new IllegalStateException();
                }
                return null;
            }
            if (def.text != null) {
                if (b == 1) {
                    throw new IllegalStateException();
                }
                // Text that is blank after trimming, such as "   ", falls through to null, the
                // same as absent text.
                if (!def.text.trim().isEmpty()) {
                    return def.text;
                }
                if (b == 1) {
                    throw new IllegalStateException();
                }
            }
            return null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mq.oz()");
        }
    }
}
