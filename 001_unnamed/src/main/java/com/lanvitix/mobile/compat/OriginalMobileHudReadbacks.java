/*
 * Reads back client interface state to confirm the expected HUD layout is mounted. original901
 * checks that the top-level interface is 601, that its root carries three pinned listener arrays,
 * and that feedback is configured. barOnLoadCompleted remembers the bar root after its onLoad.
 * layout requires both, plus the bar still mounted under 601 child 40 and group 897 or 898 mounted
 * under child 37.
 */
package com.lanvitix.mobile.compat;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.runelite.api.Client;
import net.runelite.api.HashTable;
import net.runelite.api.Node;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

public final class OriginalMobileHudReadbacks
{
	private static final Object[] ORIGINAL_901_VARBIT =
		{25054, 0x8000_0003, 40019};
	private static final Object[] ORIGINAL_901_SKILLS =
		{25055, 0x8000_0003, 40019};
	private static final Object[] ORIGINAL_901_XP =
		{25056, 0x8000_0003, 40019};

	private final Client client;
	private final OriginalMobileHudWidgetRoots.ListenerAccess listeners;
	private final BooleanSupplier feedbackConfigured;
	/**
	 * Set only by barOnLoadCompleted and cleared by reset; layout fails until it is set and still
	 * equals the live widget.
	 */
	private Widget barInitialized;

	public OriginalMobileHudReadbacks(Client client,
		OriginalMobileHudWidgetRoots.ListenerAccess listeners,
		BooleanSupplier feedbackConfigured)
	{
		if (client == null || listeners == null || feedbackConfigured == null)
		{
			throw new NullPointerException("Actual HUD readback providers required");
		}
		this.client = client;
		this.listeners = listeners;
		this.feedbackConfigured = feedbackConfigured;
	}

	public boolean original901()
	{
		if (!client.isClientThread() || client.getTopLevelInterfaceId() != 601)
		{
			return false;
		}
		Widget root = client.getWidget(601, 0);
		return root != null && root.getId() == (601 << 16)
			&& Arrays.equals(root.getOnVarTransmitListener(), ORIGINAL_901_VARBIT)
			&& Arrays.equals(listeners.get(root, 1424), ORIGINAL_901_SKILLS)
			&& Arrays.equals(listeners.get(root, 1427), ORIGINAL_901_XP)
			&& feedbackConfigured.getAsBoolean();
	}

	public void barOnLoadCompleted(Widget widget)
	{
		// Throws rather than returning false; when reached from OriginalMobileHudController.end,
		// that exception fails the session there.
		if (!client.isClientThread() || widget == null
			|| widget != client.getWidget(5160, 0)
			|| widget.getId() != (5160 << 16)
			|| !mounted((601 << 16) | 40, 5160))
		{
			throw new IllegalStateException("Actual mounted hotkey onLoad source required");
		}
		barInitialized = widget;
	}

	public boolean layout()
	{
		return original901()
			&& barInitialized != null
			&& barInitialized == client.getWidget(5160, 0)
			&& mounted((601 << 16) | 40, 5160)
			&& (mounted((601 << 16) | 37, 897) || mounted((601 << 16) | 37, 898));
	}

	/**
	 * The component table is keyed by the parent's packed id; a mount matches when the node is a
	 * WidgetNode whose id is the child group and whose hash is that key, for example parent (601
	 * << 16) | 40 with child 5160.
	 */
	private boolean mounted(int parent, int child)
	{
		if (client.getComponentTable() == null)
		{
			return false;
		}
		HashTable componentTable = client.getComponentTable();
		Node node = componentTable.get(parent);
		return node instanceof WidgetNode
			&& ((WidgetNode) node).getId() == child
			&& ((WidgetNode) node).getHash() == parent;
	}

	public void reset()
	{
		barInitialized = null;
	}
}
