/*
 * Checks at construction whether the given client may be borrowed for frame capture, and records
 * the bridge generation at that moment. capture() returns the attached AndroidGameSurfaceView
 * pixel sink only while that same client, provider class and pixel array are current for a
 * logged-in, non-GPU frame on the client thread. The frame checks are repeated after the sink is
 * read, so a change between the two reads yields null. Any mismatch or runtime failure yields null
 * rather than an exception.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Modifier;

import jvva.awt.AndroidAwtBridge;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.MainBufferProvider;

final class OriginalBorrowedNativeFrame {
    private final Class<?> clientType;
    private final Class<?> providerType;
    private final Client client;
    private final long generation;

    /**
     * When any check fails, client stays null and every capture() on this instance returns null.
     */
    OriginalBorrowedNativeFrame(final Object rawClient) {
        Client nativeClient = rawClient instanceof Client ? (Client) rawClient : null;
        final long bound = OsrsNativeLoginBridge.generation();
        Class<?> client = null;
        Class<?> provider = null;
        if (nativeClient != null) {
            try {
                final ClassLoader loader = nativeClient.getClass().getClassLoader();
                // Both classes are resolved by name from the client's own loader without
                // initialization.
                client = Class.forName("unnamed.client", false, loader);
                provider = Class.forName("unnamed.MainImageBuffer", false, loader);
                // Only the exact native client, with a final provider class from its own loader,
                // is borrowed.
                if (!(nativeClient.getClass() == client && client.getClassLoader() == loader
                        && provider.getClassLoader() == loader
                        && Modifier.isFinal(provider.getModifiers())
                        && OsrsNativeLoginBridge.frameClientMatches(nativeClient, bound))) {
                    nativeClient = null;
                }
            } catch (ClassNotFoundException | RuntimeException | LinkageError e) {
                nativeClient = null;
            }
        }
        this.client = nativeClient;
        this.clientType = client;
        this.providerType = provider;
        this.generation = bound;
    }

    AndroidGameSurfaceView capture(final MainBufferProvider provider, final int[] pixels,
            final int width, final int height) {
        // Cheap argument checks come first; the pixel count is a long, so 1080x1920 needs at least
        // 2073600 entries and an int overflow cannot slip past.
        if (client == null || provider == null || provider.getClass() != providerType
                || client.getClass() != clientType || pixels == null || width < 1
                || height < 1 || (long) width * height > pixels.length) return null;
        try {
            if (!OsrsNativeLoginBridge.frameClientMatches(client, generation)
                    || !client.isClientThread() || client.getGameState() != GameState.LOGGED_IN
                    || client.isGpu()
                    || client.getBufferProvider() != provider || provider.getPixels() != pixels
                    || provider.getWidth() != width || provider.getHeight() != height) return null;
            // The sink is whatever the AWT bridge currently exposes; a sink of any other type
            // yields null.
            final AndroidAwtBridge.Sink sink = AndroidAwtBridge.currentPixelSink();
            if (!(sink instanceof AndroidGameSurfaceView)) return null;
            final AndroidGameSurfaceView view = (AndroidGameSurfaceView) sink;
            // Only an attached view is returned, and the frame state is checked again after reading the sink.
            return view.isAttachedToWindow()
                    && OsrsNativeLoginBridge.frameClientMatches(client, generation)
                    && client.isClientThread() && client.getGameState() == GameState.LOGGED_IN
                    && !client.isGpu() && client.getBufferProvider() == provider
                    && provider.getPixels() == pixels && provider.getWidth() == width
                    && provider.getHeight() == height ? view : null;
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }
}
