/*
 * Single shared instance that supports only the BROWSE action. browse checks the URI and hands its
 * string form to AndroidAwtBridge.openExternalUrl, turning a false result into an IOException.
 */
package jvva.awt;

import java.io.IOException;
import java.net.URI;

/**
 * Desktop integration facade that forwards browse requests to the Android bridge.
 */
public final class Desktop {
    public enum Action {
        BROWSE
    }

    private static final Desktop INSTANCE = new Desktop();

    private Desktop() {
    }

    public static boolean isDesktopSupported() {
        return true;
    }

    public static Desktop getDesktop() {
        return INSTANCE;
    }

    public boolean isSupported(Action action) {
        // A null action throws instead of returning false.
        if (action == null) {
            throw new NullPointerException("action");
        }
        return action == Action.BROWSE;
    }

    public void browse(URI uri) throws IOException {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        // Relative URIs are rejected before the bridge is called.
        if (!uri.isAbsolute()) {
            throw new IllegalArgumentException("URI is not absolute");
        }
        if (!AndroidAwtBridge.openExternalUrl(uri.toString())) {
            throw new IOException("Current surface did not accept external URI: " + uri);
        }
    }
}
