/*
 * Queues a widget's stored script arguments at most once for each top-level map commit.
 * setListener stores an argument array per widget, mapCommitted on a top-level WorldView starts a
 * new generation and opens a pending window, visit enqueues a registered widget's arguments while
 * that window is open, and finishNativeUpdate closes it. Every public method except available
 * checks for the client thread, and all of them except reset and available also need bound hooks
 * and an available queue.
 */
package com.lanvitix.mobile.widgets;

import java.util.Map;
import java.util.WeakHashMap;

import net.runelite.api.Client;
import net.runelite.api.WorldView;
import net.runelite.api.widgets.Widget;

public final class OriginalMapPostListeners implements OriginalMobileWidgetOps.MapPostAccess {
    private final Client client;
    private final Queue queue;
    private final NativeHooks hooks;
    /**
     * Weak keys let an entry vanish once its widget is no longer reachable elsewhere.
     */
    private final Map<Widget, Listener> listeners = new WeakHashMap<>();
    private long generation;
    private boolean pending;

    public OriginalMapPostListeners(Client client, Queue queue, NativeHooks hooks) {
        if (client == null || queue == null || hooks == null) {
            throw new IllegalArgumentException(
                    "Actual client, native event queue and complete hook binding required"
            );
        }
        this.client = client;
        this.queue = queue;
        this.hooks = hooks;
    }

    @Override
    public boolean available() {
        return hooks.bound() && queue.available();
    }

    @Override
    public void setListener(Widget widget, Object[] arguments) {
        thread();
        ready();
        if (widget == null) {
            throw new IllegalStateException("Actual selected widget required");
        }
        // Null clears the widget's listener; a non-null array must start with an Integer.
        if (arguments != null && (arguments.length == 0 || !(arguments[0] instanceof Integer))) {
            throw new IllegalArgumentException("Original script listener required");
        }
        // The flag is set even when the listener is being cleared.
        widget.setHasListener(true);
        if (arguments == null) {
            listeners.remove(widget);
        } else {
            // A shallow clone keeps later changes to the caller's array out of the stored
            // listener.
            listeners.put(widget, new Listener(arguments.clone()));
        }
    }

    public void mapCommitted(WorldView view) {
        thread();
        ready();
        if (view == null) {
            throw new IllegalArgumentException("Committed native WorldView required");
        }
        // Only the top-level world view opens a new map-post generation.
        if (!view.isTopLevel()) {
            return;
        }
        // Raising the generation lets every registered widget be queued once more.
        generation++;
        pending = true;
    }

    public void visit(Widget widget) {
        thread();
        ready();
        if (!pending) {
            return;
        }
        Listener listener = listeners.get(widget);
        // With generation 5 and lastQueued 5, repeat visits in the same window do nothing; after
        // the next top-level commit the generation is 6 and the widget queues again.
        if (listener != null && listener.lastQueued != generation) {
            // Each enqueue gets its own copy, so the queue cannot alter the stored arguments.
            queue.enqueue(widget, listener.arguments.clone());
            listener.lastQueued = generation;
        }
    }

    public void finishNativeUpdate() {
        thread();
        ready();
        // Visits after this are ignored until the next top-level commit.
        pending = false;
    }

    /**
     * Skips ready(), so it still works while hooks or queue are unavailable; generation is kept,
     * but no listeners remain to compare it against.
     */
    public void reset() {
        thread();
        listeners.clear();
        pending = false;
    }

    private void ready() {
        if (!available()) {
            throw new UnsupportedOperationException(
                    "Original map-post requires the authenticated native map-commit, widget-visit "
                            + "and update-completion hooks"
            );
        }
    }

    private void thread() {
        if (!client.isClientThread()) {
            throw new IllegalStateException(
                    "Map-post scheduling belongs to the client thread, never the map-loader thread"
            );
        }
    }

    private static final class Listener {
        final Object[] arguments;
        /**
         * The sentinel means never queued, so the first open window always enqueues.
         */
        long lastQueued = Long.MIN_VALUE;

        Listener(Object[] arguments) {
            this.arguments = arguments;
        }
    }

    public interface Queue {
        boolean available();

        void enqueue(Widget widget, Object[] arguments);
    }

    public interface NativeHooks {
        boolean bound();
    }
}
