/*
 * Runs a small set of widget script opcodes against the client's current active or dot widget and
 * turns each one on only when its collaborators are present. supports maps each opcode to the
 * collaborators it needs, and each operation checks the client thread, then calls requireSupport
 * before it uses overlays, selection or mapPost. Entity-overlay operations look up the root for an
 * entity kind, create or clear children through OriginalOverlayTree, then report the change to
 * overlays and invalidate that kind. setOnMapPost checks a listener and passes it to MapPostAccess
 * for the current widget.
 */
package com.lanvitix.mobile.widgets;

import com.lanvitix.mobile.compat.OriginalOverlayTree;

import net.runelite.api.Client;
import net.runelite.api.widgets.Widget;

public final class OriginalMobileWidgetOps {
    private final Client client;
    private final Selection selection;
    private final EntityOverlayAccess overlays;
    private final MapPostAccess mapPost;

    public OriginalMobileWidgetOps(
            Client client,
            Selection selection,
            EntityOverlayAccess overlays,
            MapPostAccess mapPost
    ) {
        if (client == null) {
            throw new IllegalArgumentException("Actual owned Client is required");
        }
        this.client = client;
        this.selection = selection;
        this.overlays = overlays;
        this.mapPost = mapPost;
    }

    /**
     * Opcodes 222, 1506 and 2506 need nothing. 103 and 202 need both overlays and selection, 104
     * needs only overlays, and 1433 needs mapPost. For example, supports(104) is true with
     * overlays available even if selection is null.
     */
    public boolean supports(int opcode) {
        if (opcode == 222 || opcode == 1506 || opcode == 2506) {
            return true;
        }
        if (opcode == 103 || opcode == 202) {
            return overlays != null && overlays.available()
                    && selection != null && selection.available();
        }
        if (opcode == 104) {
            return overlays != null && overlays.available();
        }
        if (opcode == 1433) {
            return mapPost != null && mapPost.available();
        }
        return false;
    }

    /**
     * Throws off the client thread or when the chosen widget is absent.
     */
    public void assertCurrent(boolean dotWidget) {
        current(dotWidget);
    }

    public int parentLayer(boolean dotWidget) {
        return current(dotWidget).getParentId();
    }

    /**
     * Resolves the widget by id instead of from the script context.
     */
    public int parentLayer(int targetId) {
        thread();
        return requireWidget(client.getWidget(targetId)).getParentId();
    }

    public void createEntityChild(
            int entityKind,
            int widgetType,
            int previousSlot,
            boolean dotWidget
    ) {
        thread();
        // Passing this check means overlays and selection are non-null and available, which the
        // calls below rely on.
        requireSupport(103);
        if (widgetType != 4 && widgetType != 5) {
            throw new UnsupportedOperationException(
                    "The authenticated original mobile entity-overlay callers use text4 and graphic5 only"
            );
        }
        if (previousSlot < 0) {
            throw new IllegalArgumentException(
                    "Original entity child requires a nonnegative index"
            );
        }
        Widget root = requireWidget(overlays.root(entityKind));
        Widget[] children = OriginalOverlayTree.children(root);
        // Slot 0 is always allowed; any later slot needs an existing predecessor.
        if (previousSlot > 0
                && (children == null || previousSlot > children.length || children[previousSlot - 1] == null)) {
            throw new IllegalStateException("Original entity-overlay previous child is absent");
        }
        // The steps run in order: create the child, record it, select it, then invalidate the
        // entity kind.
        Widget widget = requireWidget(OriginalOverlayTree.create(root, previousSlot, widgetType));
        overlays.childCreated(entityKind, widget);
        selection.select(dotWidget, widget);
        overlays.invalidate(entityKind);
    }

    public void clearEntityChildren(int entityKind) {
        thread();
        requireSupport(104);
        // Removes the root's children, then invalidates that kind so the overlay state catches up.
        OriginalOverlayTree.clear(requireWidget(overlays.root(entityKind)), null);
        overlays.invalidate(entityKind);
    }

    public boolean findEntityOverlay(int entityKind, boolean dotWidget) {
        thread();
        requireSupport(202);
        // A missing root returns false and leaves the selection unchanged.
        Widget root = overlays.root(entityKind);
        if (root == null) {
            return false;
        }
        selection.select(dotWidget, root);
        return true;
    }

    public void setOnMapPost(boolean dotWidget, Object[] callback) {
        thread();
        requireSupport(1433);
        // This repeats the check in the listener store, so a bad callback fails before the current
        // widget is even resolved.
        if (callback != null && (callback.length == 0 || !(callback[0] instanceof Integer))) {
            throw new IllegalArgumentException("Expected original CS2 listener or null");
        }
        // The clone keeps the caller's array separate from what mapPost keeps.
        mapPost.setListener(
                current(dotWidget),
                callback == null ? null : callback.clone()
        );
    }

    private Widget current(boolean dotWidget) {
        thread();
        // dotWidget picks the script's dot widget; otherwise the active widget is used.
        return requireWidget(dotWidget ? client.getScriptDotWidget() : client.getScriptActiveWidget());
    }

    private static Widget requireWidget(Widget widget) {
        if (widget == null) {
            throw new IllegalStateException("Original mobile CS2 has no valid widget context");
        }
        return widget;
    }

    private void requireSupport(int opcode) {
        // A single gate for every operation, so a missing collaborator gives
        // UnsupportedOperationException rather than a NullPointerException.
        if (!supports(opcode)) {
            throw new UnsupportedOperationException(
                    "Original mobile widget opcode " + opcode
                            + " requires its actual anchored renderer or post-map lifecycle binding"
            );
        }
    }

    private void thread() {
        if (!client.isClientThread()) {
            throw new IllegalStateException("Original widget operations require the client thread");
        }
    }

    public interface Selection {
        boolean available();

        void select(boolean dotWidget, Widget widget);
    }

    public interface EntityOverlayAccess {
        boolean available();

        Widget root(int entityKind);

        void childCreated(int entityKind, Widget child);

        void invalidate(int entityKind);
    }

    public interface MapPostAccess {
        boolean available();

        void setListener(Widget widget, Object[] listener);
    }
}
