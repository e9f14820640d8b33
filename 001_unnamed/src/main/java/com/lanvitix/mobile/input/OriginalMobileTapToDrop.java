/*
 * Implements inventory tap-to-drop. After the client sorts its menu, if simulated shift is held
 * and the tap-drop varbit is 1, the single Drop entry for the tapped inventory slot is moved last
 * and forced to left click. The original array order and force flag are saved, along with a
 * snapshot of the resulting entries. Each client tick start, post-sort call, shift release and
 * clear first runs releaseOwnMenuChange. That method restores the saved order only if the live
 * menu still matches the snapshot entry for entry, then forgets the saved state. Every entry point
 * requires the client thread.
 */
package com.lanvitix.mobile.input;

import java.util.Objects;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.widgets.Widget;

/**
 * Mobile inventory tap-drop. While the simulated shift is held, a single
 * matching Drop entry is moved to the end of the menu and forced to left
 * click. The change is undone later, but only if the menu entries still
 * match exactly what was set.
 */
public final class OriginalMobileTapToDrop
{
	/**
	 * Packed widget id, compared against menu param1 and used to fetch the inventory widget.
	 */
	public static final int INVENTORY_COMPONENT = 9764864;

	public static final int TAP_DROP_VARBIT = 16_111;

	public interface Admission
	{
		boolean allowsInventoryInput();

		boolean allowsOriginalShiftUpdate();
	}

	private final Client client;
	private final Admission admission;
	private boolean simulatedShift;
	private MenuEntry[] beforeOrder;
	private EntryState[] afterState;
	private MenuEntry changedDrop;
	private boolean beforeForce;

	public OriginalMobileTapToDrop(Client client, Admission admission)
	{
		this.client = Objects.requireNonNull(client);
		this.admission = Objects.requireNonNull(admission);
	}

	/** Updates the simulated shift state; releasing it undoes any pending menu change first. */
	public boolean onOriginalSimulatedShift(boolean pressed)
	{
		requireClientThread();
		if (!admission.allowsOriginalShiftUpdate())
		{
			return false;
		}
		// Releasing shift undoes the change before the flag drops. A refused update leaves both
		// the flag and any pending change untouched.
		if (!pressed)
		{
			releaseOwnMenuChange();
		}
		simulatedShift = pressed;
		return true;
	}

	public void beginClientTick()
	{
		requireClientThread();
		releaseOwnMenuChange();
	}

	public boolean onPostMenuSort()
	{
		requireClientThread();
		// Any earlier change is undone first, so each sort starts from the unmodified menu and at
		// most one change is pending.
		releaseOwnMenuChange();
		if (!simulatedShift || !admission.allowsInventoryInput()
			|| client.getGameState() != GameState.LOGGED_IN
			|| client.isMenuOpen() || client.isWidgetSelected() || client.isDraggingWidget()
			|| client.getVarbitValue(TAP_DROP_VARBIT) != 1)
		{
			return false;
		}
		MenuEntry[] menu = client.getMenuEntries();
		if (menu == null || menu.length == 0)
		{
			return false;
		}
		// The last entry is the one a left click runs, so it identifies the tapped slot and item.
		MenuEntry target = menu[menu.length - 1];
		if (target == null || target.getParam1() != INVENTORY_COMPONENT)
		{
			return false;
		}
		int slot = target.getParam0();
		int itemId = target.getItemId();
		if (slot < 0 || slot >= 28 || itemId < 0)
		{
			return false;
		}
		Widget inventory = client.getWidget(INVENTORY_COMPONENT);
		Widget child = inventory == null ? null : inventory.getChild(slot);
		// The menu entry, the widget child and the container slot must all agree on the item,
		// which rejects a stale or mismatched menu.
		if (inventory == null || inventory.isHidden() || child == null || child.isHidden()
			|| child.getItemId() != itemId || target.getWidget() != child)
		{
			return false;
		}
		ItemContainer container = client.getItemContainer(InventoryID.INVENTORY);
		Item[] items = container == null ? null : container.getItems();
		if (items == null || slot >= items.length || items[slot] == null || items[slot].getId() != itemId)
		{
			return false;
		}
		ItemComposition definition = client.getItemDefinition(itemId);
		String[] actions = definition == null ? null : definition.getInventoryActions();
		// Index 4 of the inventory actions is the fifth op, which matches the getItemOp() == 5
		// check below.
		if (actions == null || actions.length < 5 || !"Drop".equals(actions[4]))
		{
			return false;
		}

		int source = -1;
		// Exactly one matching Drop row must exist; a second match aborts with no change.
		for (int index = 0; index < menu.length; index++)
		{
			MenuEntry row = menu[index];
			if (row == null || row.getParam1() != INVENTORY_COMPONENT || row.getParam0() != slot
				|| row.getItemId() != itemId || row.getWorldViewId() != target.getWorldViewId()
				|| row.getWidget() != child || (row.getType() != MenuAction.CC_OP
					&& row.getType() != MenuAction.CC_OP_LOW_PRIORITY)
				|| row.getItemOp() != 5 || !"Drop".equals(row.getOption()))
			{
				continue;
			}
			if (source >= 0)
			{
				return false;
			}
			source = index;
		}
		if (source < 0)
		{
			return false;
		}

		beforeOrder = menu.clone();
		changedDrop = menu[source];
		beforeForce = changedDrop.isForceLeftClick();
		MenuEntry[] reordered = menu.clone();
		// Shifts the entries after source one place left and puts Drop last. For example, [A,
		// Drop, B, C] with source 1 becomes [A, B, C, Drop].
		System.arraycopy(reordered, source + 1, reordered, source, reordered.length - source - 1);
		reordered[reordered.length - 1] = changedDrop;
		changedDrop.setForceLeftClick(true);
		client.setMenuEntries(reordered);
		// The snapshot is taken from what the client reports after setting, not from reordered, so
		// the later comparison runs against the client's own array.
		MenuEntry[] after = client.getMenuEntries();
		afterState = after == null ? null : new EntryState[after.length];
		if (after != null)
		{
			for (int index = 0; index < after.length; index++)
			{
				afterState[index] = new EntryState(after[index]);
			}
		}
		return true;
	}

	public void clear()
	{
		requireClientThread();
		releaseOwnMenuChange();
		simulatedShift = false;
	}

	private void releaseOwnMenuChange()
	{
		if (beforeOrder != null && afterState != null && changedDrop != null)
		{
			// While the menu is open, entries is null and nothing is restored, but the saved state
			// is still cleared.
			MenuEntry[] entries = client.isMenuOpen() ? null : client.getMenuEntries();
			boolean exact = entries != null && entries.length == afterState.length;
			for (int index = 0; exact && index < entries.length; index++)
			{
				// Each position must hold the same entry object with unchanged fields. Any
				// difference leaves the menu as it is now.
				exact = afterState[index].matches(entries[index]);
			}
			if (exact)
			{
				changedDrop.setForceLeftClick(beforeForce);
				client.setMenuEntries(beforeOrder);
			}
		}
		// The state is cleared whether or not it was restored, so a change is undone at most once.
		beforeOrder = null;
		afterState = null;
		changedDrop = null;
	}

	private void requireClientThread()
	{
		if (!client.isClientThread())
		{
			throw new IllegalStateException("Tap-drop requires actual client thread");
		}
	}

	private static final class EntryState
	{
		/**
		 * Keeps the reference plus a copy of its fields at snapshot time, because setter changes
		 * on the same MenuEntry object would otherwise go unseen.
		 */
		final MenuEntry entry;
		final String option;
		final String target;
		final MenuAction type;
		final int id;
		final int param0;
		final int param1;
		final int item;
		final int world;
		final boolean force;

		EntryState(MenuEntry entry)
		{
			this.entry = entry;
			option = entry == null ? null : entry.getOption();
			target = entry == null ? null : entry.getTarget();
			type = entry == null ? null : entry.getType();
			id = entry == null ? 0 : entry.getIdentifier();
			param0 = entry == null ? 0 : entry.getParam0();
			param1 = entry == null ? 0 : entry.getParam1();
			item = entry == null ? 0 : entry.getItemId();
			world = entry == null ? 0 : entry.getWorldViewId();
			force = entry != null && entry.isForceLeftClick();
		}

		boolean matches(MenuEntry other)
		{
			// A null snapshot matches only a null entry.
			return other == entry && (entry == null || (Objects.equals(option, other.getOption())
				&& Objects.equals(target, other.getTarget()) && type == other.getType()
				&& id == other.getIdentifier() && param0 == other.getParam0()
				&& param1 == other.getParam1() && item == other.getItemId()
				&& world == other.getWorldViewId() && force == other.isForceLeftClick()));
		}
	}
}
