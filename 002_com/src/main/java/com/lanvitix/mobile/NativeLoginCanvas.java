/*
 * Resizes the native client to the requested mobile size while a login or authenticator screen is
 * shown, using only the client's own resize paths. apply() first checks the client thread and game
 * state, then asks LoginCanvasPolicy whether a resize is due. It switches to resizable mode
 * through a cached reflective static method when needed, then sets the AWT bridge, applet
 * component and canvas sizes. It publishes canvas limits, calls resizeCanvas(), and tells the
 * policy about each completed request.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Method;

import jvva.awt.AndroidAwtBridge;
import jvva.awt.Component;

import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.GameState;

/** Applies mobile metrics using only the native client's resize entry points. */
final class NativeLoginCanvas {
    /**
     * Cached on first use, so later mode switches skip the class and method lookup.
     */
    private Method windowMode;
    private final LoginCanvasPolicy policy = new LoginCanvasPolicy();

    /**
     * Native login and authenticator screens require resizable mode, then the full canvas API.
     */
    boolean apply(Object rawClient, int requestedWidth, int requestedHeight) throws Exception {
        // A non-Client argument throws; off the client thread or outside the two login states,
        // apply returns false without resizing.
        if (!(rawClient instanceof Client)) throw new IllegalStateException("Native client API unavailable");
        if (!((Client) rawClient).isClientThread()) return false;
        final GameState state = ((Client) rawClient).getGameState();
        if (state != GameState.LOGIN_SCREEN && state != GameState.LOGIN_SCREEN_AUTHENTICATOR) {
            return false;
        }
        final BufferProvider provider = ((Client) rawClient).getBufferProvider();
        // A missing buffer provider is reported to the policy as 0x0.
        final int providerWidth = provider == null ? 0 : provider.getWidth();
        final int providerHeight = provider == null ? 0 : provider.getHeight();
        final long now = System.currentTimeMillis();
        if (!policy.shouldResize(requestedWidth, requestedHeight, providerWidth, providerHeight,
                ((Client) rawClient).isResized(), now)) {
            return false;
        }
        if (!((Client) rawClient).isResized()) {
            // Switch the native client to resizable mode through its own static entry point.
            Method method = windowMode;
            if (method == null) {
                method = Class.forName("unnamed.CodecMode",
                        false, rawClient.getClass().getClassLoader())
                        .getDeclaredMethod("initClient", int.class, int.class);
                method.setAccessible(true);
                windowMode = method;
            }
            method.invoke(null, 2, 1755819527);
        }
        // Checked after any switch: if the client is still not resizable, apply throws before any
        // size is changed.
        if (!((Client) rawClient).isResized()) throw new IllegalStateException("Native resizable transition was not applied");
        if (!(rawClient instanceof Component)) throw new IllegalStateException("Native applet component unavailable");
        AndroidAwtBridge.setCanvasSize(requestedWidth, requestedHeight);
        ((Component) rawClient).setSize(requestedWidth, requestedHeight);
        if (((Client) rawClient).getCanvas() == null) throw new IllegalStateException("Native canvas unavailable");
        ((Client) rawClient).getCanvas().setSize(requestedWidth, requestedHeight);
        // Publish the new canvas limits before the native client resizes its canvas.
        OsrsNativeLoginBridge.configureNativeCanvasLimits(rawClient, requestedWidth, requestedHeight);
        ((Client) rawClient).resizeCanvas();
        // The policy learns of a resize only after resizeCanvas returns; a throw on an earlier
        // step leaves it unrecorded.
        policy.requested(requestedWidth, requestedHeight, now);
        return true;
    }
}
