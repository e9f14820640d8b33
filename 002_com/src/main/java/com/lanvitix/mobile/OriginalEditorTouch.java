/*
 * Keeps one snapshot of the chatbox input editor's screen rectangle, clipped to the screen. The
 * snapshot is taken on the client thread while the native input prompt for a given host and update
 * is still current. Later, keep uses it to decide whether a touch should leave the active keyboard
 * session alone. capture replaces or clears the shared snapshot, and keep reads it without
 * locking. A touch is kept only when the prompt, serial, token, generation, keyboard session,
 * screen size, age and position all still match. Failed checks and caught errors clear the
 * snapshot, while a call off the client thread leaves it as it was.
 */
package com.lanvitix.mobile;

import com.lanvitix.mobile.platform.NativeKeyboardSession;

import jvva.awt.Rectangle;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.HashTable;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

/**
 * Records the on-screen bounds of the chatbox input editor while the current
 * native input prompt targets it, so that a touch inside those bounds shortly
 * afterwards can keep the active keyboard session.
 */
final class OriginalEditorTouch {
    /**
     * Volatile so a snapshot written by capture on the client thread is visible to keep on
     * whatever thread handles touches; null means no touch is kept.
     */
    private static volatile Snapshot current;

    /**
     * Immutable record of one capture; serial is copied out of the request so keep can notice when
     * the update's request no longer carries the same serial.
     */
    static final class Snapshot {
        final NativeInputPrompt.Host host;
        final NativeInputPrompt.Update update;
        final long generation;
        final long serial;
        /**
         * left and top are inclusive, right and bottom exclusive, all clipped to the width by
         * height screen recorded next to them.
         */
        final int left;
        final int top;
        final int right;
        final int bottom;
        final int width;
        final int height;
        /**
         * Wall-clock milliseconds at capture, used by keep for its one-second window.
         */
        final long observedAt;

        Snapshot(final NativeInputPrompt.Host host, final NativeInputPrompt.Update update,
                 final long generation, final int width, final int height,
                 final int left, final int top, final int right, final int bottom,
                 final long observedAt) {
            this.host = host;
            this.update = update;
            this.generation = generation;
            this.serial = update.request.serial;
            this.observedAt = observedAt;
            this.width = width;
            this.height = height;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    private OriginalEditorTouch() {
    }

    /**
     * A null client or a non-positive generation clears the snapshot from any thread; any other
     * call off the client thread returns without touching it, since the widget reads below need
     * the client thread.
     */
    static void capture(final Client client, final long generation, final int width,
                        final int height, final NativeInputPrompt.Host host,
                        final NativeInputPrompt.Update update) {
        try {
            if (client == null || generation <= 0) {
                current = null;
                return;
            }
            if (!client.isClientThread()) {
                return;
            }
            final NativeInputPrompt.Request request = update == null ? null : update.request;
            if (request == null || host == null || !NativeInputPrompt.current(host, update)
                    || request.generation != generation || width <= 0 || height <= 0
                    || client.getGameState() != GameState.LOGGED_IN) {
                current = null;
                return;
            }

            // Scans for a root node with id 162 whose hash has the top-level interface id in its
            // upper 16 bits and which is still the table's own entry for that hash; only the first
            // such root is used.
            HashTable components = client.getComponentTable();
            int topLevelId = client.getTopLevelInterfaceId();
            boolean publicRoot = false;
            if (components != null) {
                for (Object rootObject : components) {
                    WidgetNode root = (WidgetNode) rootObject;
                    if (root == null || root.getId() != 162
                            || (int) (root.getHash() >>> 16) != topLevelId
                            || components.get(root.getHash()) != root) {
                        continue;
                    }
                    final Widget field = client.getWidget(162, 38);
                    final Widget editor = client.getWidget(162, 43);
                    // The first chatbox root attached to the top-level interface decides:
                    // its input field and editor must be the prompt's visible editor.
                    if (field == null || editor == null
                            || field.getId() != 10616870
                            || editor.getId() != 10616875
                            || editor != request.editor || field.isHidden()
                            || editor.isHidden()
                            || editor.getOnKeyListener() != request.listener) {
                        current = null;
                        return;
                    }
                    final Rectangle bounds = editor.getBounds();
                    if (bounds == null || bounds.width <= 0 || bounds.height <= 0) {
                        current = null;
                        return;
                    }
                    // The bounds are clipped to the screen. For example, x = -10 and width 50 on a
                    // 40-wide screen gives left 0 and right min(40, 40) = 40. The long arithmetic
                    // keeps x + width from overflowing int before the clamp.
                    final int left = Math.max(0, bounds.x);
                    final int top = Math.max(0, bounds.y);
                    final int right = (int) Math.min(width, (long) bounds.x + bounds.width);
                    final int bottom = (int) Math.min(height, (long) bounds.y + bounds.height);
                    // An empty rectangle after clipping, for example an editor entirely off
                    // screen, cannot contain any touch.
                    if (left >= right || top >= bottom) {
                        current = null;
                        return;
                    }
                    current = new Snapshot(host, update, generation, width, height,
                            left, top, right, bottom, System.currentTimeMillis());
                    publicRoot = true;
                    break;
                }
            }
            // No matching root was attached, so any earlier snapshot is dropped.
            if (!publicRoot) {
                current = null;
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Any runtime or linkage failure while reading widgets clears the snapshot instead of
            // leaving an old one.
            current = null;
        }
    }

    /**
     * Checks against the shared snapshot and the current wall-clock time.
     */
    static boolean keep(final NativeInputPrompt.Host host,
                        final NativeKeyboardSession before,
                        final NativeKeyboardSession after,
                        final long physicalDown, final long physicalUp,
                        final int x, final int y, final int width, final int height) {
        return keep(current, host, before, after, physicalDown, physicalUp,
                x, y, width, height, System.currentTimeMillis());
    }

    /**
     * A touch is kept only if all of the following hold. The snapshot's host matches and its
     * update is still current with the same request serial. The request token equals physicalDown,
     * and the generation equals a positive physicalUp. The same active session object is seen
     * before and after. The screen size is unchanged. The touch lies inside the half-open
     * rectangle. For example, a snapshot at 5000 ms accepts a touch at 5900 and rejects one at
     * 6001 or at 4999.
     */
    static boolean keep(final Snapshot snapshot, final NativeInputPrompt.Host host,
                        final NativeKeyboardSession before,
                        final NativeKeyboardSession after,
                        final long physicalDown, final long physicalUp,
                        final int x, final int y, final int width, final int height,
                        final long now) {
        if (snapshot == null || host != snapshot.host
                || !NativeInputPrompt.current(host, snapshot.update)
                || snapshot.update.request == null
                || snapshot.update.request.serial != snapshot.serial
                || snapshot.update.request.token != physicalDown
                || snapshot.generation != physicalUp || physicalUp <= 0
                || before == null || before != after || !before.isActive()
                || width != snapshot.width || height != snapshot.height
                || now < snapshot.observedAt || now - snapshot.observedAt > 1000L
                || x < snapshot.left || x >= snapshot.right
                || y < snapshot.top || y >= snapshot.bottom) {
            return false;
        }
        return true;
    }
}
