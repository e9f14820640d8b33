package com.lanvitix.mobile.compat;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.ScriptEvent;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

/** Checks that a script event comes from a mounted HUD widget bound to that exact listener. */
public final class OriginalMobileHudWidgetRoots
{
	public static final int ON_LOAD = -1;
	public static final int ON_VAR = 1407;
	public static final int ON_OP = 1409;
	public static final int ON_INV = 1414;
	public static final int ON_KEY = 1419;
	public static final int ON_SUB_CHANGE = 1424;
	public static final int ON_RESIZE = 1427;

	/** Decides whether a widget's listener in the given slot is an accepted binding. */
	public interface BindingPolicy
	{
		boolean allowed(Widget widget, int slot, Object[] listener);
	}

	/** Reads listener slots that have no dedicated Widget getter. */
	public interface ListenerAccess
	{
		Object[] get(Widget widget, int slot);
	}

	private final Client client;
	private final BindingPolicy policy;
	private final ListenerAccess nativeListeners;

	public OriginalMobileHudWidgetRoots(Client client, BindingPolicy policy,
		ListenerAccess nativeListeners)
	{
		if (client == null || policy == null || nativeListeners == null)
		{
			throw new NullPointerException("Actual HUD client, pinned binding policy and native listeners required");
		}
		this.client = client;
		this.policy = policy;
		this.nativeListeners = nativeListeners;
	}

	/** Accepts an event only when a mounted widget's listener slot holds that exact argument array. */
	public boolean owns(int script, Object argumentsObject)
	{
		// Only events on the client thread are considered, and only while 601 is the top-level
		// interface.
		if (!client.isClientThread() || client.getTopLevelInterfaceId() != 601
			|| !(argumentsObject instanceof ScriptEvent))
		{
			return false;
		}
		ScriptEvent event = (ScriptEvent) argumentsObject;
		Object[] arguments = event.getArguments();
		// The first argument must be the script id itself.
		if (arguments == null || arguments.length == 0
			|| !Integer.valueOf(script).equals(arguments[0]))
		{
			return false;
		}
		Widget source = event.getSource();
		return source != null && actual(source) && bound(source, script, arguments);
	}

	private boolean bound(Widget widget, int script, Object[] callback)
	{
		for (int slot : listenerSlots())
		{
			Object[] listener = slot == ON_LOAD ? widget.getOnLoadListener()
				: slot == ON_VAR ? widget.getOnVarTransmitListener()
				: slot == ON_OP ? widget.getOnOpListener()
				: slot == ON_INV ? widget.getOnInvTransmitListener()
				: slot == ON_KEY ? widget.getOnKeyListener()
				: nativeListeners.get(widget, slot);
			// This is reference equality: the event's argument array must be the very array stored
			// in the slot. The policy is consulted only for that slot.
			if (listener == callback && policy.allowed(widget, slot, listener))
			{
				return true;
			}
		}
		return false;
	}

	/** Listener slot ids checked against a widget's bindings. */
	public static int[] listenerSlots()
	{
		// A fresh array is returned on each call, so callers may modify it.
		return new int[]{ON_LOAD, 1400, 1401, 1402, 1403, 1404, 1405, 1406, ON_VAR, 1408, ON_OP,
			1410, 1411, 1412, ON_INV, 1415, 1416, 1417, 1418, ON_KEY, 1420, 1421, 1422, 1423,
			ON_SUB_CHANGE, 1425, 1426, ON_RESIZE, 1428, 1429, 1430, 1431};
	}

	/** True when the widget is reachable from the live widget tree of its mounted interface. */
	public boolean actual(Widget candidate)
	{
		int id = candidate.getId();
		// The upper 16 bits of a widget id give its interface group.
		int group = id >>> 16;
		if (!mounted(group))
		{
			return false;
		}
		// The candidate must be found by identity below the looked-up widget, so a detached widget
		// with the same id is rejected.
		Widget root = client.getWidget(id);
		return root != null && contains(root, candidate, Collections.newSetFromMap(new IdentityHashMap<>()));
	}

	private static boolean contains(Widget branch, Widget candidate, Set<Widget> visited)
	{
		if (branch == candidate)
		{
			return true;
		}
		// The identity set stops cycles, and the 4096-node limit bounds the walk on very large
		// trees.
		if (branch == null || !visited.add(branch) || visited.size() > 4096)
		{
			return false;
		}
		Widget[] children = branch.getChildren();
		if (children == null)
		{
			return false;
		}
		for (Widget child : children)
		{
			if (child != null && contains(child, candidate, visited))
			{
				return true;
			}
		}
		return false;
	}

	private boolean mounted(int group)
	{
		if (group == 601)
		{
			return true;
		}
		if (client.getComponentTable() == null)
		{
			return false;
		}
		if (group == 897 || group == 898 || group == 5160)
		{
			// Expected mount point: a fixed component of interface 601
			int location = 601 << 16 | (group == 5160 ? 0x28 : 0x25);
			// For group 5160 the key is 601 << 16 | 0x28 = 0x02590028. The node must name this
			// group and sit at exactly that key.
			WidgetNode node = client.getComponentTable().get((long) location);
			return node != null && node.getId() == group && node.getHash() == location;
		}
		if (group == 5164)
		{
			/* May be mounted on any component of interface 601. */
			for (Object entry : client.getComponentTable())
			{
				if (entry instanceof WidgetNode)
				{
					WidgetNode candidate = (WidgetNode) entry;
					long hash = candidate.getHash();
					// The hash must fit in 32 unsigned bits, and its upper 16 bits must be 601.
					if (candidate.getId() == group && hash >= 0 && hash <= 0xFFFFFFFFL
						&& (int) (hash >>> 16) == 601)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
