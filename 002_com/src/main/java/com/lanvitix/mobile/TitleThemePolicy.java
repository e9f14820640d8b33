/*
 * Maps a snapshot of native client state to a Presentation saying whether the overlay shows,
 * whether the native login form is drawn, which login index to use and whether the world selector
 * is up. update remembers the binding generation, the last non-negative login index seen on a
 * title state, and whether gameplay was reached. Because of this, brief STARTING, UNKNOWN or
 * LOADING states after a title screen keep the overlay up, while the same states after gameplay
 * hide it. Static helpers compute the backdrop scale, check that a panel background lines up with
 * the backbuffer, and convert an indexed arrow sprite to ARGB.
 */
package com.lanvitix.mobile;

/** Decides how the title overlay is presented for the native game state. */
final class TitleThemePolicy {
    /**
     * One shared instance with final fields is returned whenever the overlay is hidden.
     */
    private static final Presentation HIDDEN = new Presentation(false, false, -1);

    static final class NativeState {
        final long generation;
        final boolean bound;
        final String gameState;
        final int loginIndex;
        final boolean worldKnown;
        final boolean worldOpen;

        NativeState(long generation, boolean bound, String gameState,
                    int loginIndex, boolean worldKnown, boolean worldOpen) {
            this.generation = generation;
            this.bound = bound;
            this.gameState = gameState;
            this.loginIndex = loginIndex;
            this.worldKnown = worldKnown;
            this.worldOpen = worldOpen;
        }

        /**
         * LOGGING_IN counts as a title state for presentation but not for input.
         */
        boolean title() {
            return "LOGIN_SCREEN".equals(gameState)
                    || "LOGIN_SCREEN_AUTHENTICATOR".equals(gameState)
                    || "LOGGING_IN".equals(gameState);
        }

        boolean acceptsInput() {
            // Input also needs a bound client, a known world-selector state and the selector
            // closed.
            return bound && worldKnown && !worldOpen
                    && ("LOGIN_SCREEN".equals(gameState)
                    || "LOGIN_SCREEN_AUTHENTICATOR".equals(gameState));
        }
    }

    static final class Presentation {
        final boolean visible;
        final boolean nativeForm;
        final int loginIndex;
        final boolean worldSelector;

        Presentation(boolean visible, boolean nativeForm, int loginIndex) {
            this(visible, nativeForm, loginIndex, false);
        }

        Presentation(boolean visible, boolean nativeForm, int loginIndex,
                     boolean worldSelector) {
            this.visible = visible;
            this.nativeForm = nativeForm;
            this.loginIndex = loginIndex;
            this.worldSelector = worldSelector;
        }
    }

    private long generation = Long.MIN_VALUE;
    private int lastTitleIndex = -1;
    private boolean gameplay;

    Presentation update(NativeState state) {
        // With no binding, the remembered state is dropped and nothing shows.
        if (!state.bound) {
            generation = state.generation;
            lastTitleIndex = -1;
            gameplay = false;
            return HIDDEN;
        }
        // A new generation forgets the index and gameplay flag of the previous binding.
        if (generation != state.generation) {
            generation = state.generation;
            lastTitleIndex = -1;
            gameplay = false;
        }
        if ("LOGGED_IN".equals(state.gameState)
                || "HOPPING".equals(state.gameState)
                || "CONNECTION_LOST".equals(state.gameState)) {
            lastTitleIndex = -1;
            gameplay = true;
            return HIDDEN;
        }
        if (state.title()) {
            gameplay = false;
            // A negative index keeps the previous one; index 2 followed by -1 still presents index
            // 2.
            if (state.loginIndex >= 0) lastTitleIndex = state.loginIndex;
            if (state.worldKnown && state.worldOpen) {
                return new Presentation(true, false, lastTitleIndex, true);
            }
            // The native form needs the current index to be non-negative, even though the
            // remembered index is what gets reported.
            boolean form = state.worldKnown && state.loginIndex >= 0;
            return new Presentation(true, form, lastTitleIndex);
        }
        boolean transitional = "STARTING".equals(state.gameState)
                || "UNKNOWN".equals(state.gameState)
                || "LOADING".equals(state.gameState);
        // A transitional state keeps the last title screen only if no gameplay state came in
        // between.
        if (!gameplay && lastTitleIndex >= 0 && transitional) {
            return new Presentation(true, false, lastTitleIndex,
                    state.worldKnown && state.worldOpen);
        }
        return HIDDEN;
    }

    static float backgroundScale(int bufferWidth, int bufferHeight,
                                 int gameWidth, int gameHeight) {
        if (bufferWidth <= 0 || bufferHeight <= 0 || gameWidth <= 0 || gameHeight <= 0) {
            throw new IllegalArgumentException("Positive actual backdrop dimensions required");
        }
        // Width is compared against twice the game width and the result never drops below 1; a
        // 1600 by 900 buffer over a 765 by 503 game gives max(1.046, 1.789) = 1.789.
        return Math.max(1f, Math.max(bufferWidth / (gameWidth * 2f),
                bufferHeight / (float) gameHeight));
    }

    /**
     * Returns true when the opaque pixels in the top and bottom two rows of
     * the panel background match the backbuffer, with at least 64 samples.
     */
    static boolean matchesNativePanel(int[] backbuffer, int[] background, int width, int height) {
        if (width < 8 || height < 8 || backbuffer == null || background == null
                || (long) width * height != backbuffer.length
                || background.length != backbuffer.length) {
            return false;
        }
        int opaqueSamples = 0;
        for (int y = 0; y < height; y++) {
            // Only rows 0, 1, height - 2 and height - 1 are sampled.
            if (y >= 2 && y < height - 2) continue;
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int authored = background[index];
                // Only fully opaque background pixels are compared, and the backbuffer's alpha
                // byte is masked off.
                if (authored >>> 24 != 0xff) continue;
                opaqueSamples++;
                if ((backbuffer[index] & 0xffffff) != (authored & 0xffffff)) return false;
            }
        }
        // Too few opaque samples fail; an 8 by 8 fully opaque panel yields only 4 × 8 = 32
        // samples.
        return opaqueSamples >= 64;
    }

    static final class Arrow {
        final int x;
        final int y;
        final int width;
        final int height;
        final int[] argb;

        Arrow(int x, int y, int width, int height, int[] argb) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            this.argb = argb;
        }
    }

    /** Converts an indexed arrow sprite to ARGB and places it 8px from the left or right edge. */
    static Arrow arrow(boolean upper, int gameWidth, int gameHeight,
                       int width, int height, int offsetX, int offsetY,
                       byte[] indexedOpaques, int[] palette) {
        if (width <= 0 || height <= 0 || indexedOpaques == null || palette == null
                || (long) width * height != indexedOpaques.length) {
            throw new IllegalArgumentException("Actual indexed world-arrow sprite required");
        }
        int[] pixels = new int[indexedOpaques.length];
        for (int i = 0; i < pixels.length; i++) {
            // The mask reads the byte as 0 to 255, so indices above 127 do not turn negative.
            int palette_index = indexedOpaques[i] & 0xff;
            if (palette_index == 0) continue;   // Index 0 is transparent.
            if (palette_index >= palette.length) {
                throw new IllegalArgumentException("Invalid native arrow palette");
            }
            // Palette colours are forced fully opaque regardless of their own alpha.
            pixels[i] = palette[palette_index] | 0xff000000;
        }
        // With gameWidth 765, width 15 and no offset, an upper arrow sits at x 742; with
        // gameHeight 503 and height 20 it sits at y 241.
        int x = (upper ? (gameWidth - width - 8) : 8) + offsetX;
        int y = gameHeight / 2 - height / 2 + offsetY;
        return new Arrow(x, y, width, height, pixels);
    }
}
