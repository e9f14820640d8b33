/*
 * Routes static platform calls to a single bound Source held in a volatile field. bind replaces
 * any current source, and unbind clears the field only when the same instance is still bound, so a
 * late unbind from an older source cannot remove a newer one. Service calls go through require,
 * which throws IllegalStateException when nothing is bound or the source reports unavailable,
 * while isBound and isSurfaceAttached answer without throwing. SafeArea is an immutable canvas
 * rectangle built by fromDraw, and the two-argument batteryPercent is a pure conversion that needs
 * no source.
 */
package com.lanvitix.mobile.platform;

public final class OriginalMobilePlatform {
    public interface Source {
        void showKeyboard(String value, int limit, boolean numeric);
        void hideKeyboard();
        int batteryPercent();
        boolean isCharging();
        boolean isWifi();
        SafeArea safeArea();
        int getChatTimestampMode();
        void setChatTimestampMode(int mode);
        boolean isAttached();
        /**
         * Unless an implementation overrides this, availability is the same as attachment.
         */
        default boolean isAvailable() { return isAttached(); }
    }
    public static final class SafeArea {
        public final int minX, minY, maxX, maxY;
        private SafeArea(int minX, int minY, int maxX, int maxY) { this.minX=minX; this.minY=minY; this.maxX=maxX; this.maxY=maxY; }
        // Maps a screen-space safe rectangle into canvas coordinates, clamped to the canvas size.
        public static SafeArea fromDraw(float originX, float originY, float scale,
                int width, int height, int userLeft, int userTop, int userRight, int userBottom) {
            // Writing !(scale > 0) also rejects a NaN scale, since every comparison with NaN is
            // false.
            if (!(scale > 0.0f) || Float.isInfinite(scale)
                    || Float.isNaN(originX) || Float.isInfinite(originX)
                    || Float.isNaN(originY) || Float.isInfinite(originY)
                    || width <= 0 || height <= 0
                    || userRight < userLeft || userBottom < userTop) {
                throw new IllegalStateException("No valid committed canvas geometry");
            }
            // Example: originX 10, scale 2 and userLeft 50 give (50 - 10) / 2 = 20, while a point
            // left of the origin gives a negative value that is clamped to 0.
            int minX = clamp((int)((userLeft - originX) / scale), width);
            int minY = clamp((int)((userTop - originY) / scale), height);
            int maxX = clamp((int)((userRight - originX) / scale), width);
            int maxY = clamp((int)((userBottom - originY) / scale), height);
            // Taking the max keeps the rectangle from inverting after truncation and clamping.
            return new SafeArea(minX, minY, Math.max(minX, maxX), Math.max(minY, maxY));
        }
        private static int clamp(int value, int dimension) {
            return Math.max(0, Math.min(dimension, value));
        }
    }

    /**
     * volatile lets the readers see the latest binding without locking, while the synchronized
     * bind and unbind keep unbind's compare-and-clear atomic with bind.
     */
    private static volatile Source source;

    private OriginalMobilePlatform() {}

    public static synchronized void bind(Source bound) {
        if (bound == null) throw new NullPointerException("source");
        source = bound;
    }

    public static synchronized void unbind(Source expected) {
        if (source == expected) source = null;
    }

    public static boolean isBound() {
        // The field is read once so a concurrent unbind cannot null it between the check and the
        // call.
        Source bound = source;
        return bound != null && bound.isAvailable();
    }

    public static boolean isSurfaceAttached() {
        Source bound = source;
        return bound != null && bound.isAttached();
    }

    private static Source require() {
        Source current = source;
        if (current == null || !current.isAvailable()) {
            throw new IllegalStateException("Mobile platform services are unavailable");
        }
        return current;
    }

    public static void showKeyboard(String value, int limit, boolean numeric) {
        if (value == null) throw new NullPointerException("text");
        if (limit < 0) throw new IllegalArgumentException("Negative keyboard limit");
        require().showKeyboard(value, limit, numeric);
    }
    public static void hideKeyboard() { require().hideKeyboard(); }
    public static int batteryPercent() { return require().batteryPercent(); }
    public static boolean isCharging() { return require().isCharging(); }
    public static boolean isWifi() { return require().isWifi(); }
    /**
     * Each getter calls safeArea() again, so the four edges may come from different reads.
     */
    public static int safeAreaMinX() { return require().safeArea().minX; }
    public static int safeAreaMinY() { return require().safeArea().minY; }
    public static int safeAreaMaxX() { return require().safeArea().maxX; }
    public static int safeAreaMaxY() { return require().safeArea().maxY; }
    public static int safeAreaLeft() { return safeAreaMinX(); }
    public static int safeAreaTop() { return safeAreaMinY(); }
    public static int getChatTimestampMode() { return require().getChatTimestampMode(); }
    public static void setChatTimestampMode(int value) { require().setChatTimestampMode(value); }
    public static int batteryPercent(int level, int scale) {
        if (level < 0 || scale <= 0) return -1;
        // Example: level 37 and scale 50 give 3700 / 50 = 74; long math avoids overflow, a result
        // over 100 is capped, and a negative level or a non-positive scale yields -1.
        return (int)Math.max(0L, Math.min(100L, (level * 100L) / scale));
    }
}
