/*
 * Decides which touch events on login screens 2 and 3 this layer consumes, and runs the Discord
 * action when a press that started in the recovery area is released still inside it. The gesture
 * flags tracked, armed and nativeRetry are cleared whenever the binding generation or login index
 * changes, so a gesture never carries over between screens or bindings. recoveryUrl separately
 * checks a URL against a fixed allow-list of HTTPS hosts and paths.
 */
package com.lanvitix.mobile;

import java.net.URI;
import java.net.URISyntaxException;

final class LanvitixLoginSupport {
    static final String DISCORD_URL = "https://discord.com/invite/examplecommunity";

    private final Runnable discord;
    /**
     * Together with index, this names the screen the current gesture belongs to; the starting
     * values match no real binding, so the first touch always resets.
     */
    private long generation = Long.MIN_VALUE;
    private int index = -1;
    /**
     * tracked means this layer claimed the press, armed means it can still open the action, and
     * nativeRetry means the press belongs to the native retry button.
     */
    private boolean tracked;
    private boolean armed;
    private boolean nativeRetry;

    LanvitixLoginSupport(Runnable discord) {
        if (discord == null) throw new NullPointerException("Discord action");
        this.discord = discord;
    }

    private void reset() {
        tracked = false;
        armed = false;
        nativeRetry = false;
    }

    /**
     * Inclusive hit test for a 150 by 40 box centred horizontally at y 256 to 296; for width 800
     * that is x 325 to 475.
     */
    static boolean retry(float x, float y, int width) {
        int center = width / 2;
        return x >= center - 75 && x <= center + 75 && y >= 256f && y <= 296f;
    }

    /**
     * Screen 3 uses a fixed box centred at y 306 to 346; screen 2 reads bounds as left, top,
     * right, bottom with the bottom edge exclusive, and null or wrong-length bounds never match.
     */
    static boolean recovery(int index, float x, float y, int width, int[] bounds) {
        if (index == 3) {
            int center = width / 2;
            return x >= center - 75 && x <= center + 75 && y >= 306f && y <= 346f;
        }
        return index == 2
                && bounds != null && bounds.length == 4
                && x >= bounds[0] && x <= bounds[2]
                && y >= bounds[1] && y < bounds[3];
    }

    /**
     * Returns true when the event is consumed here. The Discord action runs
     * once, on release inside the recovery bounds; cancels never run it.
     */
    boolean touch(int action, int edge, long bindingGeneration, int loginIndex,
                  boolean inside, float x, float y, int width, int[] bounds) {
        if (this.generation != bindingGeneration || this.index != loginIndex) {
            reset();
            this.generation = bindingGeneration;
            this.index = loginIndex;
        }
        // Only login screens 2 and 3 carry the recovery action.
        if (loginIndex != 2 && loginIndex != 3) {
            reset();
            return false;
        }
        boolean inRecovery = inside && recovery(loginIndex, x, y, width, bounds);
        // Any edge other than 1 ends the gesture; the event is still consumed on screen 3 or if
        // the press was claimed.
        if (edge != 1) {
            boolean consume = tracked || loginIndex == 3;
            reset();
            return consume;
        }
        if (action == 0) {
            reset();
            if (loginIndex == 3 && inside
                    && retry(x, y, width)) {
                nativeRetry = true;
                return false;                 // Leave the retry button to the native client.
            }
            // Screen 3 claims every press outside the retry button, while screen 2 claims only
            // presses inside its recovery bounds.
            tracked = loginIndex == 3 || inRecovery;
            armed = inRecovery;
            return tracked;
        }

        // Until release or cancel, a retry gesture passes straight through.
        if (nativeRetry) {
            if (action == 1 || action == 3) {
                reset();
            }
            return false;
        }

        boolean consume = tracked || loginIndex == 3
                || inRecovery;
        if (action == 2) {
            // Leaving the area disarms for the rest of the gesture; moving back in does not
            // re-arm.
            if (!inRecovery) armed = false;
        } else if (action == 1) {
            boolean open = tracked && armed && inRecovery;
            // State is cleared before the action runs, so it is already reset if the action
            // throws.
            reset();
            if (open) {
                discord.run();
            }
        } else if (action == 3) {
            reset();
        } else if (action == 5
                || action == 6) {
            // A second pointer ends the recovery gesture.
            reset();
        }
        return consume;
    }

    /**
     * Accepts only the Discord invite and the listed RuneScape support and
     * account-recovery pages over HTTPS on the default port.
     */
    static boolean recoveryUrl(String url) {
        if (url == null) return false;
        if (DISCORD_URL.equals(url)) return true;
        try {
            URI value = new URI(url);
            String host = value.getHost();
            String path = value.getPath();
            // An explicit port, even 443, fails here because getPort then returns that number
            // rather than -1.
            if (!"https".equalsIgnoreCase(value.getScheme())
                    || value.getUserInfo() != null || value.getPort() != -1) {
                return false;
            }
            if ("support.runescape.com".equalsIgnoreCase(host)) {
                // The host is compared without case, but paths must match exactly.
                return "/hc/en-gb".equals(path)
                        || "/hc/en-gb/articles/360001552065".equals(path);
            }
            if ("secure.runescape.com".equalsIgnoreCase(host)) {
                return "/m=accountappeal/passwordrecovery".equals(path)
                        || "/m=accountappeal/login.ws".equals(path);
            }
            return false;
        } catch (URISyntaxException ignored) {
            return false;
        }
    }
}
