/*
 * Records which script listeners authenticated scripts attach to widgets and answers whether a
 * given listener is one of them. assigned replaces any earlier record for the same widget and
 * event slot and keeps at most 8192 records. allowed matches by widget identity, slot, array
 * identity and unchanged contents, falling back to the policy's static bindings for widgets with a
 * negative index. Widgets are held weakly, and records whose widget was collected are pruned
 * during either walk.
 */
package com.lanvitix.mobile.compat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.runelite.api.widgets.Widget;

public final class OriginalMobileHudListenerBindings implements OriginalMobileHudWidgetRoots.BindingPolicy
{
	private static final int MAX_BINDINGS = 8192;

	private final BooleanSupplier clientThread;
	private final BooleanSupplier authenticated;
	private final Declarations declarations;
	private final List<Binding> bindings = new ArrayList<>();

	public OriginalMobileHudListenerBindings(BooleanSupplier clientThread,
		BooleanSupplier authenticatedScript, Declarations declarations)
	{
		if (clientThread == null || authenticatedScript == null || declarations == null)
		{
			throw new NullPointerException("Actual native listener provenance required");
		}
		this.clientThread = clientThread;
		authenticated = authenticatedScript;
		this.declarations = declarations;
	}

	/**
	 * Outside the client thread or an authenticated script the call does nothing; otherwise an
	 * unsupported slot or a null widget throws before anything changes.
	 */
	public void assigned(int slot, Widget widget, int inputEvent, Object[] callback)
	{
		if (!clientThread.getAsBoolean() || !authenticated.getAsBoolean())
		{
			return;
		}
		if (widget == null || !listenerSlot(inputEvent))
		{
			throw new IllegalArgumentException("Actual supported native listener assignment required");
		}
		for (Iterator<Binding> iterator = bindings.iterator(); iterator.hasNext();)
		{
			Binding binding = iterator.next();
			Widget live = binding.widget.get();
			if (live == null || (live == widget && binding.slot == inputEvent))
			{
				iterator.remove();
			}
		}
		// A null callback only clears the previous record, acting as an unassignment.
		if (callback == null)
		{
			return;
		}
		if (callback.length == 0 || !(callback[0] instanceof Integer))
		{
			throw new IllegalStateException("Actual CS2 listener header differs");
		}
		// The declaration is checked with the slot argument and the script id in callback[0],
		// while the record is keyed by inputEvent.
		if (!declarations.declared(slot, (int) callback[0]))
		{
			throw new UnsupportedOperationException("Actual native listener is outside the pinned HUD binding declaration");
		}
		if (bindings.size() >= MAX_BINDINGS)
		{
			throw new IllegalStateException("Actual HUD listener provenance limit exceeded");
		}
		bindings.add(new Binding(widget, inputEvent, callback));
	}

	@Override
	public boolean allowed(Widget widget, int slot, Object[] callback)
	{
		if (!clientThread.getAsBoolean() || widget == null || callback == null || !listenerSlot(slot))
		{
			return false;
		}
		for (Iterator<Binding> iterator = bindings.iterator(); iterator.hasNext();)
		{
			Binding binding = iterator.next();
			Widget live = binding.widget.get();
			if (live == null)
			{
				iterator.remove();
			}
			else if (live == widget && slot == binding.slot
				&& binding.identity == callback && Arrays.equals(binding.values, callback))
			{
				return true;
			}
		}
		return widget.getIndex() < 0
			&& declarations.staticBinding(widget.getId(), slot, callback);
	}

	public void reset()
	{
		bindings.clear();
	}

	/**
	 * Accepts -1 and 1400 to 1431 except 1413; for example 1424 passes, while 1413 and 1432 fail.
	 */
	public static boolean listenerSlot(int slot)
	{
		return slot == -1 || slot >= 1400 && slot <= 1431 && slot != 1413;
	}

	public interface Declarations
	{
		boolean declared(int slot, int script);

		boolean staticBinding(int componentId, int slot, Object[] listener);
	}

	private static final class Binding
	{
		final WeakReference<Widget> widget;
		final int slot;
		final Object[] identity;
		final Object[] values;

		Binding(Widget widget, int slot, Object[] values)
		{
			this.widget = new WeakReference<>(widget);
			this.slot = slot;
			identity = values;
			// The clone keeps the contents as they were at assignment, for the equality check in
			// allowed.
			this.values = values.clone();
		}
	}
}
