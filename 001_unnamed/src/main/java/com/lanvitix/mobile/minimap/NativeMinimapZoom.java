package com.lanvitix.mobile.minimap;

import net.runelite.api.Client;

/**
 * Client-thread zoom control for the original minimap renderer.
 */
public final class NativeMinimapZoom {
    /**
     * Static, so one accepted set changes wheelDelta for every instance until resetInputPolicy.
     */
    private static volatile boolean originalIntegerInput;
    private final Client client;

    public NativeMinimapZoom(Client client) {
        if (client == null) throw new IllegalArgumentException("Actual renderer client required");
        this.client = client;
    }

    private void clientThread() {
        if (!client.isClientThread())
            throw new IllegalStateException("Minimap zoom requires the client thread");
    }

    public void set(int zoom) {
        clientThread();
        // Clamped to 2..8, e.g. 12 becomes 8.
        int target = Math.max(2, Math.min(8, zoom));
        if (!client.isMinimapZoom()) client.setMinimapZoom(true);
        client.setMinimapZoom(target);
        // The readback must equal the integer target exactly.
        if (client.getMinimapZoom() != target)
            throw new IllegalStateException("Actual minimap renderer rejected zoom");
        originalIntegerInput = true;
    }

    public int get() {
        clientThread();
        double actual = client.getMinimapZoom();
        // Fractional, non-finite or out-of-range zoom throws instead of being rounded.
        if (!Double.isFinite(actual) || actual < 2 || actual > 8 || actual != (int) actual)
            throw new IllegalStateException("Original minimap requires the real integer zoom input path");
        return (int) actual;
    }

    /**
     * Once an integer zoom has been accepted, each wheel event moves one step
     * in the opposite direction; otherwise the delta is scaled by a quarter.
     */
    public static double wheelDelta(int pixels) {
        // For 120 pixels this gives -1.0 after an integer set, otherwise -30.0.
        return originalIntegerInput ? -Integer.signum(pixels) : -pixels * 0.25;
    }

    public static void resetInputPolicy() { originalIntegerInput = false; }
}
