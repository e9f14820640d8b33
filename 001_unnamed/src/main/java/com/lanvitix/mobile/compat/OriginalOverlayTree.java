/*
 * Keeps ownership records for widgets created under one overlay host, the widget fetched by the id
 * HOST. Callers can use them as a tree with logical child slots, even though every created widget
 * sits in the host's single flat child array. One Context per client and host holds Nodes (widget,
 * logical parent, logical slot) through weak references. A Context is registered on the first
 * create under the host and dropped when its last node is removed. Most public methods re-check
 * attachment before acting: client thread, the host still returned for HOST, the widget at its own
 * index in the host array, and a direct link to its parent, recursively up to the host. When every
 * object is of the classes loaded by name, a second checking path is used.
 */
package com.lanvitix.mobile.compat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.widgets.Widget;

import unnamed.Native629OverlayAttachment;

/**
 * Tracks child widgets created under the single overlay host component. Each
 * created child keeps its logical slot and parent, while its widget lives in
 * the host's flat child array; attachment is verified by identity, parent
 * chain and array slot.
 */
public final class OriginalOverlayTree {
    /**
     * Both the host and every created child must report this id; create rejects a child whose id
     * differs.
     */
    private static final int HOST = 39387270;
    /**
     * A plain static list. context() prunes entries whose client or host was collected, and
     * remove() drops a context once it owns no nodes.
     */
    private static final List<Context> contexts = new ArrayList<>();
    /**
     * These are null when the class cannot be loaded; getClass() is never null, so the class-based
     * fast paths are then skipped.
     */
    private static final Class<?> retainedClient = retainedType("unnamed.client");
    private static final Class<?> retainedWidget = retainedType("unnamed.ComponentDef");

    private OriginalOverlayTree() {
    }

    /**
     * Weak references keep a context from holding its client or host alive.
     */
    private static final class Context {
        final WeakReference<Client> client;
        final WeakReference<Widget> host;
        final List<Node> nodes = new ArrayList<>();
        // Lookup hint indexed by widget index; misses fall back to a scan of nodes.
        Node[] lookup = new Node[0];

        Context(final Client client, final Widget host) {
            this.client = new WeakReference<>(client);
            this.host = new WeakReference<>(host);
        }
    }

    /**
     * parent is either the host or another created widget. logical is the index this widget gets
     * in the array returned by children(parent).
     */
    private static final class Node {
        final WeakReference<Widget> widget;
        final WeakReference<Widget> parent;
        final int logical;

        Node(final Widget widget, final Widget parent, final int logical) {
            this.widget = new WeakReference<>(widget);
            this.parent = new WeakReference<>(parent);
            this.logical = logical;
        }
    }

    private static void require(final boolean ok, final String message) {
        if (!ok) {
            throw new IllegalStateException(message);
        }
    }

    private static void thread(final Client client) {
        require(client != null && client.isClientThread(), "Actual overlay tree requires client thread");
    }

    /**
     * The lookup entry at the index reported by Native629OverlayAttachment.index is accepted only
     * if it holds this exact widget; otherwise every node is scanned.
     */
    private static Node node(final Context context, final Widget child) {
        final int hint = child == null ? -1 : Native629OverlayAttachment.index(child);
        if (hint >= 0 && hint < context.lookup.length) {
            final Node node = context.lookup[hint];
            if (node != null && node.widget.get() == child) {
                return node;
            }
        }
        for (final Node node : context.nodes) {
            if (node.widget.get() == child) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the first live context whose host is the widget or that owns it as a node, removing
     * dead contexts on the way.
     */
    private static Context context(final Widget widget) {
        for (final Iterator<Context> iterator = contexts.iterator(); iterator.hasNext();) {
            final Context context = iterator.next();
            final Client client = context.client.get();
            final Widget host = context.host.get();
            // Drop contexts whose client or host has been collected.
            if (client == null || host == null) {
                iterator.remove();
            } else if (host == widget || node(context, widget) != null) {
                return context;
            }
        }
        return null;
    }

    /**
     * Recursively checks that child is still attached, walking its logical parent chain up to the
     * host. count is the recursion depth.
     */
    private static boolean current(final Context context, final Widget child, final int count) {
        final Client client = context.client.get();
        final Widget host = context.host.get();
        // At depth 0, with all three objects of the retained classes, the check goes to
        // currentStrong instead.
        if (count == 0 && client != null && host != null && child != null
                && client.getClass() == retainedClient && host.getClass() == retainedWidget
                && child.getClass() == retainedWidget) {
            return currentStrong(context, child, count, client, host);
        }
        if (client == null || !client.isClientThread() || host == null
                || client.getWidget(HOST) != host || count > 4096) {
            return false;
        }
        if (child == host) {
            return host.getId() == HOST && host.getType() == 0;
        }
        final Node node = node(context, child);
        if (node == null || child == null || node.parent.get() == null
                || !current(context, node.parent.get(), count + 1)) {
            return false;
        }
        // Whatever its logical parent, a created widget lives in the host's flat array, so its
        // slot is checked there.
        final Widget[] siblings = host.getChildren();
        final int index = child.getIndex();
        return index >= 0 && siblings != null && index < siblings.length
                && siblings[index] == child && direct(node.parent.get(), child);
    }

    /**
     * Creates a child under a registered overlay parent, using the client of
     * the parent's context.
     */
    public static Widget create(final Widget parent, final int logical, final int type) {
        final Context context = context(parent);
        require(context != null, "Actual registered overlay parent required");
        return create(parent, logical, type, context.client.get());
    }

    public static Widget create(final Widget parent, final int logical, final int type,
            final Client client) {
        thread(client);
        // Created children carry the HOST id too, so this admits the host and nested created
        // parents alike.
        require(parent != null && parent.getId() == HOST, "Actual owned overlay component required");
        Context context = context(parent);
        // Only the host itself can start a context. A nested parent must already be owned.
        if (context == null) {
            final Widget host = client.getWidget(HOST);
            require(parent == host && host.getType() == 0, "Actual admitted overlay host required");
            context = new Context(client, host);
            contexts.add(context);
        }
        require(context.client.get() == client && current(context, parent, 0), "Actual current overlay parent identity required");
        // Logical slots range over 0..8191.
        require(logical >= 0 && logical < 8192,
                "Malformed logical overlay child slot");
        // Under a nested parent, a child already in the same logical slot is removed with its
        // subtree before the new one is made. No such replacement happens directly under the host.
        if (parent != context.host.get()) {
            for (final Node stale : new ArrayList<>(context.nodes)) {
                if (stale.parent.get() == parent && stale.logical == logical) {
                    remove(parent, stale.widget.get());
                    break;
                }
            }
        }
        // Use the first free slot in the host's flat child array.
        Widget[] slots = context.host.get().getChildren();
        int arraySlot = 0;
        if (slots != null) {
            // Example: host children [a, null, b] give slot 1. With no gap the slot equals the
            // length, and a null array gives 0.
            while (arraySlot < slots.length && slots[arraySlot] != null) {
                arraySlot++;
            }
        }
        final Widget created = parent.createChild(arraySlot, type);
        require(created != null && created.getId() == HOST, "Actual native child creation failed");
        // The array is read again because creation may have replaced it.
        slots = context.host.get().getChildren();
        final int createdSlot = created.getIndex();
        // The child was created on parent but must land in the host's flat array at its own index
        // and be directly linked to parent.
        require(createdSlot >= 0 && slots != null && createdSlot < slots.length && slots[createdSlot] == created
                        && direct(parent, created),
                "Native flat child attachment/readback differs");
        final Node node = new Node(created, parent, logical);
        context.nodes.add(node);
        remember(context, node);
        return created;
    }

    /**
     * Builds an array indexed by logical slot, sized to the highest live slot plus one. Example:
     * live children at logical 0 and 3 give [a, null, null, b]. Returns null for a stale widget or
     * one with no live children.
     */
    public static Widget[] children(final Widget widget) {
        if (widget == null) {
            return null;
        }
        final Context context = context(widget);
        if (context == null || widget == context.host.get()) {
            // Unregistered widgets and the host expose their native children.
            return widget.getChildren();
        }
        thread(context.client.get());
        if (!current(context, widget, 0)) {
            return null;
        }
        int count = 0;
        for (final Node node : context.nodes) {
            final Widget child = node.parent.get() == widget ? node.widget.get() : null;
            if (child != null && current(context, child, 0)) {
                count = Math.max(count, node.logical + 1);
            }
        }
        if (count == 0) {
            return null;
        }
        final Widget[] snapshot = new Widget[count];
        for (final Node node : context.nodes) {
            final Widget child = node.parent.get() == widget ? node.widget.get() : null;
            if (child != null && current(context, child, 0)) {
                // Two live children in the same logical slot throw instead of one hiding the
                // other.
                require(snapshot[node.logical] == null, "Duplicate logical overlay slot");
                snapshot[node.logical] = child;
            }
        }
        return snapshot;
    }

    public static void clear(final Widget parent) {
        final Context context = context(parent);
        require(context != null, "Actual registered overlay parent required");
        thread(context.client.get());
        require(current(context, parent, 0), "Actual current overlay parent required");
        // Every native child is checked before anything is removed, so a failure here leaves the
        // tree unchanged.
        final Widget[] dynamic = parent.getDynamicChildren();
        if (dynamic != null) {
            for (final Widget child : dynamic) {
                require(child == null || node(context, child) != null && node(context, child).parent.get() == parent,
                        "Unowned native child cannot be cleared");
            }
        }
        // The loop walks a copy because remove mutates context.nodes.
        for (final Node node : new ArrayList<>(context.nodes)) {
            if (node.parent.get() == parent) {
                remove(parent, node.widget.get());
            }
        }
    }

    public static boolean attached(final Widget parent, final Widget child) {
        final Context context = context(child);
        final Node node = context == null || parent == null ? null : node(context, child);
        // This holds only if the recorded logical parent is exactly this parent and the child
        // still passes the attachment check.
        return node != null && node.parent.get() == parent && current(context, child, 0);
    }

    public static void clear(final Widget parent, final Widget[] children) {
        // Only the null-array form is accepted; a non-null array throws.
        require(children == null, "Only original entity-overlay clear is supported");
        clear(parent);
    }

    /**
     * Attachment check for the sole registered context when client, host,
     * parent and child all have the retained client classes; otherwise falls
     * back to {@link #attached(Widget, Widget)}.
     */
    static boolean attachedOwned(final Client client, final Widget host, final Widget parent, final Widget child) {
        // Any null argument, any other class, or more than one registered context falls back to
        // the general check.
        if (client == null || host == null || parent == null || child == null
                || client.getClass() != retainedClient || host.getClass() != retainedWidget
                || parent.getClass() != retainedWidget || child.getClass() != retainedWidget
                || contexts.size() != 1) {
            return attached(parent, child);
        }
        final Context context = contexts.get(0);
        if (context.client.get() != client || context.host.get() != host) {
            return attached(parent, child);
        }
        final Node node = node(context, child);
        final Widget linkedParent = node == null ? null : node.parent.get();
        // A child with no node, or one owned by a different parent, fails right away.
        if (linkedParent != parent) {
            return false;
        }
        return currentOwned(context, child, 0, client, host, node, linkedParent);
    }

    /**
     * This is the same check as current, but it reuses the node and parent already found and
     * climbs further through currentStrong.
     */
    private static boolean currentOwned(final Context context, final Widget child,
            final int count, final Client client, final Widget host, final Node node,
            final Widget parent) {
        if (child != null && child.getClass() != retainedWidget) {
            return current(context, child, count);
        }
        if (client == null || !client.isClientThread() || host == null
                || client.getWidget(HOST) != host || count > 4096) {
            return false;
        }
        if (child == host) {
            return host.getId() == HOST && host.getType() == 0;
        }
        if (node == null || child == null || parent == null
                || !currentStrong(context, parent, count + 1, client, host)) {
            return false;
        }
        final Widget[] slots = host.getChildren();
        final int slot = child.getIndex();
        return slot >= 0 && slots != null && slot < slots.length && slots[slot] == child
                && direct(parent, child);
    }

    /** Removes an owned widget together with all of its registered descendants. */
    public static void remove(final Widget parent, final Widget child) {
        // A null or unregistered child is ignored. An owned child must be recorded under exactly
        // this parent.
        if (child == null) {
            return;
        }
        final Context context = context(child);
        if (context == null) {
            return;
        }
        final Client client = context.client.get();
        thread(client);
        final Node root = node(context, child);
        require(root != null && root.parent.get() == parent, "Exact owned overlay subtree required");
        final Set<Node> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        doomed.add(root);
        // Keeps adding nodes whose parent is a doomed widget until a pass adds nothing. Example:
        // chain A, B, C, with C listed before B: the first pass adds B, the second adds C, and the
        // third adds nothing and stops.
        for (boolean changed = true; changed;) {
            changed = false;
            for (final Node node : context.nodes) {
                // It iterates over a copy because doomed grows inside the loop.
                for (final Node candidate : new ArrayList<>(doomed)) {
                    if (node.parent.get() == candidate.widget.get() && doomed.add(node)) {
                        changed = true;
                        break;
                    }
                }
            }
        }
        final Widget host = context.host.get();
        // The native array is changed only while the host is still current. The bookkeeping below
        // is cleared either way.
        if (host != null && client.getWidget(HOST) == host) {
            final Widget[] snapshot = host.getChildren();
            if (snapshot != null) {
                // Every native child of a removed widget must itself be part of the subtree.
                for (final Node node : doomed) {
                    final Widget widget = node.widget.get();
                    if (widget == null || !current(context, widget, 0)) {
                        continue;
                    }
                    final Widget[] children = widget.getDynamicChildren();
                    if (children == null) {
                        continue;
                    }
                    for (final Widget entry : children) {
                        // Ownership is checked for the whole subtree before any slot is cleared,
                        // so a throw leaves the host array unchanged.
                        require(entry == null || doomed.contains(node(context, entry)),
                                "Unowned native descendant cannot be removed");
                    }
                }
                // Null the subtree's slots in a copy of the host's child array.
                final Widget[] updated = snapshot.clone();
                for (final Node node : doomed) {
                    final Widget widget = node.widget.get();
                    final int slot = widget == null ? -1 : widget.getIndex();
                    // A slot is cleared only if it still holds that exact widget.
                    if (slot >= 0 && slot < updated.length && updated[slot] == widget) {
                        updated[slot] = null;
                    }
                }
                host.setChildren(updated);
            }
        }
        context.nodes.removeAll(doomed);
        // Lookup hints pointing at removed nodes are cleared so node() cannot return them.
        for (int i = 0; i < context.lookup.length; i++) {
            if (doomed.contains(context.lookup[i])) {
                context.lookup[i] = null;
            }
        }
        // An empty context is dropped; the next create under the host registers a new one.
        if (context.nodes.isEmpty()) {
            contexts.remove(context);
        }
    }

    private static void remember(final Context context, final Node node) {
        final Widget widget = node.widget.get();
        final int index = widget == null ? -1 : widget.getIndex();
        if (index < 0) {
            return;
        }
        if (index >= context.lookup.length) {
            // Grow geometrically, capped near the maximum array size.
            final long wanted = Math.max(index + 1L, Math.min((long) Integer.MAX_VALUE - 8,
                    Math.max(16L, (long) context.lookup.length * 2L)));
            context.lookup = Arrays.copyOf(context.lookup, (int) wanted);
        }
        final Node old = context.lookup[index];
        // An entry already holding this widget is kept. Otherwise the new node takes the hint, and
        // a displaced node stays reachable by the scan in node().
        if (old == null || old.widget.get() != widget) {
            // The new node takes the hint; an older node stays reachable by scan.
            context.lookup[index] = node;
        }
    }

    private static Class<?> retainedType(final String name) {
        try {
            // initialize is false, so loading does not run static initialisers. Any load failure
            // yields null.
            return Class.forName(name, false, OriginalOverlayTree.class.getClassLoader());
        } catch (final ClassNotFoundException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * This variant of current takes client and host as arguments and recurses only through itself
     * while the classes match. An object of another class drops back to current.
     */
    private static boolean currentStrong(final Context context, final Widget child,
            final int count, final Client client, final Widget host) {
        if (child != null && child.getClass() != retainedWidget) {
            return current(context, child, count);
        }
        if (client == null || !client.isClientThread() || host == null
                || client.getWidget(HOST) != host || count > 4096) {
            return false;
        }
        if (child == host) {
            return host.getId() == HOST && host.getType() == 0;
        }
        final Node node = node(context, child);
        if (node == null || child == null || node.parent.get() == null
                || !currentStrong(context, node.parent.get(), count + 1, client, host)) {
            return false;
        }
        final Widget[] siblings = host.getChildren();
        final int index = child.getIndex();
        return index >= 0 && siblings != null && index < siblings.length
                && siblings[index] == child && direct(node.parent.get(), child);
    }

    private static boolean direct(final Widget parent, final Widget child) {
        return Native629OverlayAttachment.direct(parent, child);
    }

}
