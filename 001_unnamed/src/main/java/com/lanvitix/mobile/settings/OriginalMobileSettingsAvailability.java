/*
 * Tracks whether the settings scripts running on the client thread are genuine and may query
 * providers. begin and end keep a stack of script ids that is mirrored into an
 * OriginalMobileHudScope, which receives root as its predicate for deciding whether a frame is
 * authenticated. root accepts one of two things: the exact onLoad arguments of the ROOT widget for
 * script 3826, or a listener array that assigned recorded earlier. Both paths, and parameter,
 * require ready(): the client thread, a ready host, and the settings interface mounted at MOUNT.
 * abort and reset clear the stack and the recorded bindings together.
 */
package com.lanvitix.mobile.settings;

import com.lanvitix.mobile.compat.OriginalMobileHudScope;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.ScriptEvent;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

/** Provider lifetime tied to the mounted settings interface (134) and the 3826 script scope. */
public final class OriginalMobileSettingsAvailability {
	private static final int SETTINGS = 0x86;
	private static final int ROOT = 8781825;
	private static final int MOUNT = 39387165;
	/**
	 * Handed to the scope in place of the event when the host has not verified the script; root
	 * rejects any context that is not a ScriptEvent, so this sentinel can never authenticate a
	 * root.
	 */
	private static final Object UNVERIFIED = new Object();

	public interface Host {
		boolean ready();
		boolean scriptVerified(int id);
		boolean providerAvailable(int id);
	}

	public interface Policy {
		boolean staticRoot(int id, int source, Object[] args);
		boolean declaration(int script, int id, int event, int source);
		int[][] callEdges();
	}

	public interface ListenerAccess {
		Object[] get(Widget widget, int event);
	}

	private final OriginalMobileHudScope scope;
	private final Client client;
	private final Policy policy;
	private final Host host;
	private final ListenerAccess listeners;
	/**
	 * Listener arrays recorded by assigned, each held with a weak reference to its widget; at most
	 * 8192 entries.
	 */
	private final List<Binding> bindings = new ArrayList<>();
	/**
	 * Script ids entered through begin and not yet ended, innermost last.
	 */
	private final Deque<Integer> frames = new ArrayDeque<>();
	public OriginalMobileSettingsAvailability(Client client, Policy policy,
			Host host, ListenerAccess listeners) {
		if (client == null || policy == null || host == null || listeners == null) {
			throw new NullPointerException("Actual independent settings context required");
		}
		this.client = client;
		this.policy = policy;
		this.host = host;
		this.listeners = listeners;
		// The scope gets the client-thread check, readiness and root predicate as callbacks, the
		// policy's call edges, and an empty second edge table.
		scope = new OriginalMobileHudScope(
				client::isClientThread, this::ready,
				this::root, policy.callEdges(), new int[0][]);
	}

	public void begin(int id, ScriptEvent event) {
		// With no open frame, only an entry can start tracking. It needs an event, and unless the
		// script is 3826, its source widget must be in the SETTINGS group (the top 16 bits of the
		// packed id). Nested calls skip this check and are always pushed.
		if (frames.isEmpty() && (event == null
				|| id != 3826 && (event.getSource() == null || event.getSource().getId() >>> 16 != SETTINGS))) return;
		frames.addLast(id);
		scope.begin(id, host.scriptVerified(id) ? event : UNVERIFIED);
	}

	public void end(int id) {
		if (frames.isEmpty()) return;
		// An end that does not match the innermost frame means the stack is out of step, so the
		// whole session is revoked instead of popped.
		if (frames.peekLast() != id) {
			reset();
			return;
		}
		scope.end(id);
		frames.removeLast();
	}

	public void abort() {
		// Does nothing when no script is open, unlike reset, which always revokes.
		if (!frames.isEmpty()) {
			scope.revoke("settings-actual-script-abort");
			bindings.clear();
			frames.clear();
		}
	}

	public void reset() {
		scope.revoke("settings-session-reset");
		bindings.clear();
		frames.clear();
	}

	public boolean authenticated() {
		return scope.currentAuthenticated() && ready();
	}

	public int currentScript() {
		return authenticated() ? scope.currentScript() : -1;
	}

	public int clientType() {
		return scope.clientType();
	}

	public void assigned(int script, int source, int event,
			Widget widget, Object[] value) {
		// Only the script the scope is currently running may record listeners, and only for
		// widgets found inside the mounted settings tree.
		if (!authenticated() || scope.currentScript() != script
				|| !host.scriptVerified(script) || !actual(widget)) return;
		// Any earlier binding for the same widget and event is replaced, and bindings whose widget
		// has been collected are pruned along the way.
		Iterator<Binding> it = bindings.iterator();
		while (it.hasNext()) {
			Binding binding = it.next();
			Widget current = binding.widget.get();
			if (current == null || current == widget && binding.event == event) it.remove();
		}
		// A cleared or non-integer listener leaves the slot unbound; element 0 is the dispatched
		// script id that is checked by the policy.
		if (value == null || value.length == 0 || !(value[0] instanceof Integer)) return;
		int dispatcher = ((Integer) value[0]).intValue();
		// The array must be the very object the widget now holds for this event (compared by
		// identity, not equals), so a copy cannot be registered.
		if (!policy.declaration(script, source, event, dispatcher)
				|| listeners.get(widget, event) != value) return;
		if (bindings.size() >= 8192) throw new IllegalStateException("Finite settings listener provenance bound exceeded");
		bindings.add(new Binding(widget, event, value));
	}

	public Integer parameter(int base, int event, int parameter, int value) {
		if (base != 3955 || !authenticated() || scope.currentScript() != 3955
				|| !host.scriptVerified(3955)) return null;
		// Returns 0 only for script 3955 in two cases: ids 0xb24 or 0xb25 with event 0x18 and
		// value 0x2e3, or ids 0x438, 0xb24, 0xb25 or 0x10b9 through 0x10bd with event 0x4c and
		// value 0x485. In both cases the host must also have that provider. Every other case
		// yields null.
		boolean exactParameter = parameter == 0xb24 || parameter == 0xb25;
		boolean variable = exactParameter || parameter == 0x438
				|| parameter >= 0x10b9 && parameter <= 0x10bd;
		if (!variable) return null;
		boolean settingsScope = event == 0x18 && value == 0x2e3 && exactParameter
				|| event == 0x4c && value == 0x485;
		if (!settingsScope) return null;
		if (!host.providerAvailable(parameter)) return null;
		return Integer.valueOf(0);
	}

	private boolean ready() {
		return client.isClientThread() && host.ready() && mounted();
	}

	private boolean mounted() {
		// Mounted means top-level interface 601, component MOUNT present as a static widget (index
		// < 0), and the component table linking that key to SETTINGS.
		if (client.getTopLevelInterfaceId() != 601
				|| client.getComponentTable() == null) return false;
		Widget visible = client.getWidget(MOUNT);
		if (visible == null || visible.getId() != MOUNT || visible.getIndex() >= 0) return false;
		WidgetNode node = client.getComponentTable().get((long) MOUNT);
		return node != null && node.getId() == SETTINGS && node.getHash() == (long) MOUNT;
	}

	private boolean root(int id, Object context) {
		if (!(context instanceof ScriptEvent) || !ready() || !host.scriptVerified(id)) return false;
		ScriptEvent event = (ScriptEvent) context;
		Object[] args = event.getArguments();
		// The event's first argument must equal the script id, which is how a listener array names
		// the script it runs.
		if (args == null || args.length == 0 || !Integer.valueOf(id).equals(args[0])) return false;
		Widget root = client.getWidget(ROOT);
		// Script 3826 counts as a root when its arguments are the exact array held as ROOT's
		// onLoad listener and match the policy's pinned static values.
		if (id == 3826 && root != null && root.getId() == ROOT && root.getIndex() < 0
				&& root.getOnLoadListener() == args
				&& (event.getSource() == null || event.getSource() == root)
				&& policy.staticRoot(ROOT, id, args)) return true;
		Widget source = event.getSource();
		if (source == null || !actual(source)) return false;
		Iterator<Binding> it = bindings.iterator();
		while (it.hasNext()) {
			Binding binding = it.next();
			Widget current = binding.widget.get();
			if (current == null) {
				it.remove();
				continue;
			}
			// Otherwise the root must come from a recorded binding: the same widget object and the
			// same array object, with contents unchanged since recording and still installed on
			// the widget.
			if (current == source && binding.identity == args
					&& Arrays.equals(binding.values, args)
					&& listeners.get(source, binding.event) == args) return true;
		}
		return false;
	}

	private boolean actual(Widget widget) {
		if (widget == null || widget.getId() >>> 16 != SETTINGS || !mounted()) return false;
		// Walks down from the interface's own widget for that id, comparing by identity, so a
		// different widget object with the same id is not accepted.
		return contains(client.getWidget(widget.getId()), widget,
				Collections.newSetFromMap(new IdentityHashMap<Widget, Boolean>()));
	}

	private static boolean contains(Widget current, Widget target, Set<Widget> seen) {
		// seen stops cycles, and the 8192 cap bounds the walk; reaching either returns false.
		if (current == null || !seen.add(current) || seen.size() > 8192) return false;
		if (current == target) return true;
		Widget[] children = current.getChildren();
		if (children != null) {
			for (Widget child : children) {
				if (child != null && contains(child, target, seen)) return true;
			}
		}
		return false;
	}

	private static final class Binding {
		final WeakReference<Widget> widget;
		final int event;
		final Object[] identity;
		final Object[] values;
		Binding(Widget widget, int event, Object[] identity) {
			this.widget = new WeakReference<>(widget);
			this.event = event;
			this.identity = identity;
			// The clone records the contents at the time of recording, so root notices if the
			// listener array is later mutated in place.
			values = identity.clone();
		}
	}
}
