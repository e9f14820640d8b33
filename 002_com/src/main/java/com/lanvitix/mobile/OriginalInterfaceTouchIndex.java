/*
 * Answers visibility and child-list questions for widgets. Where possible it reads the client's
 * widget fields and a group lookup method by reflection, and otherwise uses the Widget API.
 * Reflection is used only when the instance was created on the client thread for the same client
 * object held in a static field named client. Each query first goes through nativeWidget, which
 * requires the creating thread, the client thread, that same client and the exact widget class. If
 * that check fails or a reflective step throws, the query falls back to the Widget API. Answers
 * are memoised per widget, group root id and dynamic root until close, so they reflect the tree as
 * first read. The reflected Metadata is shared across instances and rebuilt only when the client
 * class changes.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.runelite.api.Client;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

/**
 * Cached view of widget visibility and child lists for the native client's
 * widgets, read through reflection on the client thread.  Any widget it cannot
 * verify falls back to the regular Widget API.
 */
public final class OriginalInterfaceTouchIndex implements AutoCloseable {
    /**
     * Shared empty result, also used as the array type for toArray.
     */
    private static final Widget[] EMPTY = new Widget[0];
    /**
     * Reused by later instances whose client has the same class; volatile so a newly built
     * Metadata is published to other threads.
     */
    private static volatile Metadata lastMetadata;

    /**
     * Not final because close sets it to null, after which nativeWidget fails and every query
     * takes the Widget API path.
     */
    private Client client;
    /**
     * The memo maps are unsynchronised, so the reflective path is allowed only on the thread that
     * created the instance.
     */
    private final Thread thread;
    private final Metadata metadata;
    private final IdentityHashMap<Widget, Boolean> hidden = new IdentityHashMap<>();
    /**
     * Widgets whose isHidden call is in progress; a repeat entry means the parent chain loops
     * back.
     */
    private final IdentityHashMap<Widget, Boolean> resolving = new IdentityHashMap<>();
    private final Map<Integer, Group> groups = new HashMap<>();
    private final IdentityHashMap<Widget, Dynamic> dynamic = new IdentityHashMap<>();

    /**
     * Metadata stays null when off the client thread, when reflection or a type check fails, or
     * when the static client field holds another client; every query then uses the Widget API.
     */
    public OriginalInterfaceTouchIndex(final Client client) {
        this.client = client;
        this.thread = Thread.currentThread();
        Metadata found = null;
        if (client != null) {
            try {
                if (client.isClientThread()) {
                    final Class<?> type = client.getClass();
                    found = lastMetadata;
                    if (found == null || found.clientType != type) {
                        found = new Metadata(type);
                        lastMetadata = found;
                    }
                    if (found.currentClient.get(null) != client) {
                        found = null;
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                found = null;
            }
        }
        this.metadata = found;
    }

    /**
     * Rechecked on every call because the thread, the client thread and the static client field
     * can all change after construction.
     */
    private boolean nativeWidget(final Widget widget) {
        try {
            return client != null && metadata != null && widget != null
                    && Thread.currentThread() == thread && client.isClientThread()
                    && metadata.currentClient.get(null) == client
                    && widget.getClass() == metadata.widgetType;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * A native widget is hidden if it is self-hidden or any ancestor is hidden. A parentless
     * widget is hidden unless its group, the id's upper 16 bits, is the top-level interface; for
     * example, id 0x00A20005 belongs to group 0xA2.
     */
    public boolean isHidden(final Widget widget) {
        if (!nativeWidget(widget)) return widget.isHidden();
        final Boolean cached = hidden.get(widget);
        if (cached != null) return cached.booleanValue();
        // put returns non-null when this widget is already being resolved higher up, so the cycle
        // is cut with the plain API answer.
        if (resolving.put(widget, Boolean.TRUE) != null) {
            return widget.isHidden();
        }
        try {
            boolean result = widget.isSelfHidden();
            if (!result) {
                final Widget parent = widget.getParent();
                if (parent == null) {
                    result = widget.getId() >>> 16 != client.getTopLevelInterfaceId();
                } else {
                    result = isHidden(parent);
                }
            }
            // Memoised so sibling widgets share their ancestors' results.
            hidden.put(widget, result);
            return result;
        } finally {
            resolving.remove(widget);
        }
    }

    /**
     * Widgets whose index field, multiplied by the constant, is non-negative get no static
     * children. Otherwise the children are the widgets in the id's group whose scaled parent value
     * equals this widget's full id.
     */
    public Widget[] staticChildren(final Widget widget) {
        if (!nativeWidget(widget)) return widget.getStaticChildren();
        try {
            if (metadata.index.getInt(widget) * -744024149 > -1) return EMPTY;
            final Group group = group(widget.getId() >>> 16);
            if (group == null) return widget.getStaticChildren();
            return group.children(widget.getId());
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return widget.getStaticChildren();
        }
    }

    public Widget[] dynamicChildren(final Widget widget) {
        if (!nativeWidget(widget)) return widget.getDynamicChildren();
        try {
            // The widget registered under this id serves as root, and its children array is
            // bucketed once and cached. This widget's scaled index then selects a bucket.
            final Widget root = client.getWidget(widget.getId());
            if (root == null) return EMPTY;
            if (root.getClass() != metadata.widgetType || root.getId() != widget.getId()) {
                return widget.getDynamicChildren();
            }
            Dynamic index = dynamic.get(root);
            if (index == null) {
                index = new Dynamic(root, metadata);
                dynamic.put(root, index);
            }
            // An index built while the parent check failed is not used.
            if (!index.valid) return widget.getDynamicChildren();
            return index.children(metadata.index.getInt(widget) * -744024149);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return widget.getDynamicChildren();
        }
    }

    /**
     * Returns the widgets with scaled parent value -1 in the group named by this widget's
     * component table entry; a widget with a non-negative scaled index, or with no entry, has
     * none.
     */
    public Widget[] nestedChildren(final Widget widget) {
        if (!nativeWidget(widget)) return widget.getNestedChildren();
        try {
            if (metadata.index.getInt(widget) * -744024149 > -1) return EMPTY;
            final WidgetNode root = client.getComponentTable().get(widget.getId());
            if (root == null) return EMPTY;
            final Group group = group(root.getId());
            if (group == null) return widget.getNestedChildren();
            return group.children(-1);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return widget.getNestedChildren();
        }
    }

    /**
     * Calls the client's group lookup once per root id. A null result is not cached, so the lookup
     * is tried again on the next query.
     */
    private Group group(final int rootId) throws ReflectiveOperationException {
        Group cached = groups.get(rootId);
        if (cached != null) return cached;
        final Object raw = metadata.groupLookup.invoke(client, rootId);
        if (raw == null) return null;
        cached = new Group((Widget[]) raw, metadata);
        groups.put(rootId, cached);
        return cached;
    }

    @Override
    public void close() {
        client = null;
        hidden.clear();
        resolving.clear();
        groups.clear();
        dynamic.clear();
    }

    private static void add(final Map<Integer, List<Widget>> values, final int index,
                            final Widget widget) {
        List<Widget> list = values.get(index);
        if (list == null) {
            list = new ArrayList<>();
            values.put(index, list);
        }
        list.add(widget);
    }

    /**
     * Loads the client, widget and static-holder classes by fixed names from the running client's
     * class loader. The loaded client class must be exactly the running client's class. Field
     * types, static or instance kinds and the lookup's return type are then checked. Any mismatch
     * throws NoSuchFieldException, which the outer constructor catches, leaving metadata null.
     */
    private static final class Metadata {
        final Class<?> clientType;
        final Class<?> widgetType;
        final Field currentClient;
        final Field parent;
        final Field index;
        final Field children;
        final Field dynamicParent;
        final Field assertionsDisabled;
        final Method groupLookup;

        Metadata(final Class<?> clientType) throws ReflectiveOperationException {
            final ClassLoader loader = clientType.getClassLoader();
            this.clientType = Class.forName("unnamed.client", false, loader);
            this.widgetType = Class.forName("unnamed.ComponentDef", false, loader);
            if (this.clientType != clientType || !Widget.class.isAssignableFrom(widgetType)) {
                throw new NoSuchFieldException("Actual retained client/widget required");
            }
            currentClient = Class.forName("unnamed.ReflectionPacker", false, loader).getDeclaredField("client");
            parent = widgetType.getDeclaredField("parentId");
            index = widgetType.getDeclaredField("index");
            children = widgetType.getDeclaredField("children");
            dynamicParent = widgetType.getDeclaredField("parentIndex");
            assertionsDisabled = widgetType.getDeclaredField("$assertionsOff");
            groupLookup = this.clientType.getDeclaredMethod("getInterfaceGroup", int.class);
            if (currentClient.getType() != this.clientType
                    || parent.getType() != int.class || index.getType() != int.class
                    || dynamicParent.getType() != int.class
                    || children.getType().getComponentType() != widgetType
                    || assertionsDisabled.getType() != boolean.class
                    || groupLookup.getReturnType().getComponentType() != widgetType) {
                throw new NoSuchFieldException("Actual retained widget ABI differs");
            }
            if (!Modifier.isStatic(currentClient.getModifiers())
                    || !Modifier.isStatic(assertionsDisabled.getModifiers())
                    || Modifier.isStatic(groupLookup.getModifiers())) {
                throw new NoSuchFieldException("Actual retained widget member kind differs");
            }
            for (final Field field : new Field[]{parent, index, children, dynamicParent}) {
                if (Modifier.isStatic(field.getModifiers())) {
                    throw new NoSuchFieldException("Actual retained widget field kind differs");
                }
            }
            // setAccessible can throw a RuntimeException under module access rules; the outer
            // constructor catches that as well.
            for (final Field field : new Field[]{currentClient, parent, index,
                    children, dynamicParent, assertionsDisabled}) {
                field.setAccessible(true);
            }
            groupLookup.setAccessible(true);
        }
    }

    /**
     * Buckets one group's widgets by their parent field multiplied by the constant, skipping null
     * slots; a missing bucket yields the empty array.
     */
    private static final class Group {
        private final Map<Integer, Widget[]> children = new HashMap<>();

        Group(final Widget[] widgets, final Metadata metadata)
                throws ReflectiveOperationException {
            final Map<Integer, List<Widget>> staticChildren = new HashMap<>();
            for (final Widget widget : widgets) {
                if (widget == null) continue;
                add(staticChildren, metadata.parent.getInt(widget) * -795816131, widget);
            }
            for (final Map.Entry<Integer, List<Widget>> entry : staticChildren.entrySet()) {
                children.put(entry.getKey(), entry.getValue().toArray(EMPTY));
            }
        }

        Widget[] children(final int index) {
            final Widget[] result = children.get(index);
            return result == null ? EMPTY : result;
        }
    }

    /**
     * Buckets a root's children array by the scaled parentIndex field. While the static boolean
     * flag reads false, each child's scaled parent value must equal the root's id. One mismatch
     * marks the whole index invalid.
     */
    private static final class Dynamic {
        final boolean valid;
        private final Map<Integer, Widget[]> children = new HashMap<>();

        Dynamic(final Widget parent, final Metadata metadata)
                throws ReflectiveOperationException {
            final Widget[] raw = (Widget[]) metadata.children.get(parent);
            boolean stable = true;
            final Map<Integer, List<Widget>> values = new HashMap<>();
            if (raw != null) {
                for (final Widget widget : raw) {
                    if (widget == null) continue;
                    // The flag is read for each child, so it is checked as it stands during the
                    // scan.
                    if (!metadata.assertionsDisabled.getBoolean(null)
                            && metadata.parent.getInt(widget) * -795816131 != parent.getId()) {
                        stable = false;
                    }
                    add(values, metadata.dynamicParent.getInt(widget) * -1883874225, widget);
                }
            }
            for (final Map.Entry<Integer, List<Widget>> entry : values.entrySet()) {
                children.put(entry.getKey(), entry.getValue().toArray(EMPTY));
            }
            this.valid = stable;
        }

        Widget[] children(final int index) {
            final Widget[] result = children.get(index);
            return result == null ? EMPTY : result;
        }
    }
}
