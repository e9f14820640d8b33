/*
 * Factory helpers: one picks a ticker implementation with a fallback, and the other clears a
 * model's group ids.
 */
package unnamed;

public class ResourceFactory {
    public static final int MAX_RETRIES = 12;
    static final int DEFAULT_PRIORITY = 3;
    int bufferCount;
    int activeCount;
    int pendingCount;

        ResourceFactory() {
        }

    public static Ticker createCodec(int mode) {
        try {
            try {
                // If constructing NanoTicker throws anything, errors included, this falls back to
                // FrameTimer.
                return new NanoTicker();
            } catch (Throwable e) {
                return new FrameTimer();
            }
        } catch (RuntimeException e1) {
            throw ErrorWrapper.wrap(e1, "js.aa()");
        }
    }

    public static void detachHandle(ModelLoader model) {
        // A null model is ignored.
        if (model == null) {
            return;
        }

        model.groupIds = null;
    }
}
