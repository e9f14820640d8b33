/*
 * Tracks nested client script calls on the buff bar and records which listener arrays an
 * authenticated script assigned to which widget and slot. begin() and end() push and pop script
 * ids on a frame stack mirrored into an OriginalMobileHudScope. That scope is given ready() and
 * root() as callbacks, which judge whether a new root frame is authenticated. assigned() stores a
 * Binding with the array's identity and a copy of its values. root() and currentBinding() accept
 * an array only while both still match and the widget's listener slot still holds it.
 */
package com.lanvitix.mobile.buffs;

import com.lanvitix.mobile.compat.OriginalMobileHudScope;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameEngine;
import net.runelite.api.GameState;
import net.runelite.api.ScriptEvent;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

public final class OriginalMobileBuffController {
    public interface Policy {
        int[][] callEdges();
        int[][] enhancedPaths();
        boolean declaration(int callerId, int calleeId, int slot, int listenerId);
    }

    /** Session, readiness and root checks supplied by the owner. */
    public interface Host {
        Object session();
        boolean ready();
        boolean scriptVerified(int scriptId);
        boolean serverRoot(int scriptId, ScriptEvent event);
        void timerAssigned(int callerId, int calleeId, Widget widget, Object[] arguments);
    }

    /** Reads the runtime listener array without inferring provenance solely from its contents. */
    public interface Listeners {
        Object[] get(Widget widget, int slot);
    }

    /**
     * The weak widget reference keeps bindings from holding widgets alive, and values is a shallow
     * copy used to detect later changes to the array's elements.
     */
    private static final class Binding {
        final WeakReference<Widget> widget;
        final int slot;
        final Object[] identity;
        final Object[] values;

        Binding(Widget widget, int slot, Object[] identity) {
            this.widget = new WeakReference<>(widget);
            this.slot = slot;
            this.identity = identity;
            this.values = identity.clone();
        }
    }

    // Component 601:12 of the viewport that must hold the buff bar interface
    private static final int MOUNT = 39387148;
    private final Client client;
    private final Policy policy;
    private final Host host;
    private final Listeners listeners;
    private final OriginalMobileHudScope scope;
    /**
     * Script ids of open frames, with the innermost last; end() expects them in exactly the
     * reverse order of begin().
     */
    private final Deque<Integer> frames = new ArrayDeque<>();
    private final List<Binding> bindings = new ArrayList<>();
    private Object session;

    public OriginalMobileBuffController(Client client, Policy policy, Host host,
                                        Listeners listeners) {
        if (client == null || policy == null || host == null || listeners == null)
            throw new NullPointerException("Actual independent buff providers required");
        this.client = client;
        this.policy = policy;
        this.host = host;
        this.listeners = listeners;
        // The client must also be a GameEngine or this cast throws, and the scope receives the
        // policy's edges and paths only once, here.
        this.scope = new OriginalMobileHudScope(((GameEngine) client)::isClientThread, this::ready,
                this::root, policy.callEdges(), policy.enhancedPaths());
    }

    private boolean ready() {
        return client.isClientThread() && client.getGameState() == GameState.LOGGED_IN
                && client.getTopLevelInterfaceId() == 601
                && session != null && session == host.session() && host.ready() && mounted();
    }

    /** A session change revokes every prior callback-bound array before a new one can root. */
    public void bindSession(Object current) {
        // The check is by identity: binding the same object again keeps frames and bindings, while
        // any other object, including null, clears them first.
        if (current != session) {
            reset();
            session = current;
        }
    }

    public void begin(int scriptId, ScriptEvent event) {
        // Nested calls are always tracked. A new root needs an event and must be one of the
        // root scripts or come from a buff bar widget.
        if (frames.isEmpty() && (event == null || scriptId != 5929 && scriptId != 5937 && scriptId != 5931
                && (event.getSource() == null || event.getSource().getId() >>> 16 != 651))) return;
        frames.addLast(scriptId);
        // This marker is not a ScriptEvent, which root() rejects, so an unverified script cannot
        // become an authenticated root.
        scope.begin(scriptId, !host.scriptVerified(scriptId) ? Unverified.INSTANCE : event);
    }

    public void end(int scriptId) {
        if (frames.isEmpty()) return;
        // A mismatched end means the stack is out of sync, so everything is revoked rather than
        // popping the wrong frame.
        if (frames.peekLast() != scriptId) {
            reset();
            return;
        }
        scope.end(scriptId);
        frames.removeLast();
    }

    public boolean authenticated() {
        return scope.currentAuthenticated();
    }

    public int clientType() {
        return scope.clientType();
    }

    public int currentScript() {
        return scope.currentScript();
    }

    public boolean hasAuthenticatedFrames() {
        return scope.hasAuthenticatedFrames();
    }

    public boolean hasFrames() {
        return !frames.isEmpty();
    }

    public boolean currentBinding(Widget widget, int slot, Object[] arguments) {
        // The slot must still hold this very array, and a binding must match both its identity and
        // its recorded values, so an array whose contents changed after assignment no longer
        // counts.
        if (!actual(widget) || arguments == null || listeners.get(widget, slot) != arguments)
            return false;
        for (Binding binding : bindings)
            if (binding.widget.get() == widget && binding.slot == slot
                    && binding.identity == arguments && Arrays.equals(binding.values, arguments))
                return true;
        return false;
    }

    public void abort() {
        if (!frames.isEmpty()) {
            // Bindings are dropped only when an authenticated frame was open; an abort during a
            // foreign event keeps them.
            boolean root = scope.hasAuthenticatedFrames();
            scope.revoke(root ? "actual-owned-buff-script-abort" : "foreign-buff-event-abort");
            frames.clear();
            if (root) bindings.clear();
        }
    }

    /** Revokes the scope and drops all frames, bindings and the bound session. */
    public void reset() {
        scope.revoke("buff-session-or-layout-revoked");
        frames.clear();
        bindings.clear();
        session = null;
    }

    private boolean mounted() {
        if (client.getComponentTable() == null) return false;
        Widget root = client.getWidget(MOUNT);
        // The mount must be a top-level component (negative index) whose component-table node has
        // id 651 and the same hash.
        if (root == null || root.getId() != MOUNT || root.getIndex() >= 0)
            return false;
        WidgetNode node = client.getComponentTable().get(MOUNT);
        return node != null && node.getId() == 651 && node.getHash() == MOUNT;
    }

    public boolean actual(Widget widget) {
        if (widget == null) return false;
        int groupId = 651;
        // The widget's group, the upper 16 bits of its id, must be 651, and ready() must hold.
        if (widget.getId() >>> 16 != groupId || !ready()) return false;
        Widget root = client.getWidget(widget.getId());
        if (root == null) return false;
        // A top-level widget counts only if it has no index, while a dynamic child must sit at its
        // own index in its parent's children array.
        if (root == widget) return widget.getIndex() < 0;
        int index = widget.getIndex();
        Widget[] children = root.getChildren();
        return index >= 0 && children != null && index < children.length && children[index] == widget;
    }

    private boolean root(int scriptId, Object event) {
        if (!(event instanceof ScriptEvent) || !ready() || !host.scriptVerified(scriptId)) return false;
        ScriptEvent scriptEvent = (ScriptEvent) event;
        Object[] arguments = scriptEvent.getArguments();
        // The event's first argument must name the script itself.
        if (arguments == null || arguments.length == 0 || !Integer.valueOf(scriptId).equals(arguments[0]))
            return false;
        // An event with no source widget becomes a root only when no scope is active and the host
        // confirms it as a server root.
        if (scriptEvent.getSource() == null)
            return !scope.active() && host.serverRoot(scriptId, scriptEvent);
        Widget source = scriptEvent.getSource();
        if (!actual(source)) return false;
        Iterator<Binding> iterator = bindings.iterator();
        while (iterator.hasNext()) {
            Binding binding = iterator.next();
            Widget widget = binding.widget.get();
            // Cleared weak references are pruned during the scan.
            if (widget == null) {
                iterator.remove();
                continue;
            }
            if (widget == source && binding.identity == arguments
                    && Arrays.equals(binding.values, arguments)
                    && listeners.get(widget, binding.slot) == arguments)
                return true;
        }
        return false;
    }

    public void assigned(int callerId, int calleeId, int slot, Widget widget, Object[] arguments) {
        // Only the running authenticated frame whose script is callerId may record an assignment,
        // and only for an actual buff widget; otherwise the call is silently ignored.
        if (!scope.currentAuthenticated() || scope.currentScript() != callerId
                || !host.scriptVerified(callerId) || !actual(widget)) return;
        Iterator<Binding> iterator = bindings.iterator();
        while (iterator.hasNext()) {
            Binding binding = iterator.next();
            Widget existing = binding.widget.get();
            // Any earlier binding for the same widget and slot is removed, along with dead ones,
            // so a null array just clears the slot.
            if (existing == null || existing == widget && binding.slot == slot) iterator.remove();
        }
        if (arguments == null) return;
        // A non-null array must be declared by the policy for this caller, callee, slot and
        // listener id and already be installed in the slot; otherwise this throws after the old
        // binding is gone.
        if (arguments.length == 0 || !(arguments[0] instanceof Integer)
                || !policy.declaration(callerId, calleeId, slot, (Integer) arguments[0])
                || listeners.get(widget, slot) != arguments)
            throw new IllegalStateException("Actual buff callback is outside its exact "
                    + "native setter/source/current-array declaration");
        // Timer setters are only passed on once the client holds this exact array.
        if (slot == 1408) {
            host.timerAssigned(callerId, calleeId, widget, arguments);
        }
        // This is checked again after the host callback, so a binding is recorded only while the
        // slot still holds this exact array.
        if (listeners.get(widget, slot) != arguments)
            throw new IllegalStateException("Buff timer phase cannot replace native array identity");
        // The list is capped at 4096 entries, and past that assignments throw instead of growing
        // it.
        if (bindings.size() >= 4096) throw new IllegalStateException("Finite buff listener provenance bound");
        bindings.add(new Binding(widget, slot, arguments));
    }


    private enum Unverified { INSTANCE }
}
