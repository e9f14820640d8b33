/*
 * Uses a fake client whose inventory slot 3 holds item 4151 with Drop as its fifth action to test
 * the tap-to-drop handler. With simulated shift held, the post-sort hook moves the single Drop
 * entry to the end of the array, the left-click position, and forces left-click. The next client
 * tick puts back the original array and clears the flag. A menu with two Drop rows is left
 * unchanged, and a menu replaced after the hook is not overwritten on restore. The order of calls
 * matters: shift state, then onPostMenuSort, then beginClientTick.
 */
package com.lanvitix.mobile.input;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.widgets.Widget;
import org.junit.Test;

public class OriginalMobileTapToDropTest
{
	/** A whip in inventory slot 3, whose fifth inventory action is Drop. */
	private final Widget slot = fake(Widget.class, "getItemId", 4151);
	/**
	 * Every varbit reads 1, and getWidget returns a parent whose child is the whip's slot widget.
	 */
	private final Client client = fake(Client.class, "isClientThread", true, "getGameState", GameState.LOGGED_IN,
		"getVarbitValue", 1, "getWidget", fake(Widget.class, "getChild", slot),
		"getItemContainer", fake(ItemContainer.class, "getItems", new Item[] {null, null, null, new Item(4151, 1)}),
		"getItemDefinition", fake(ItemComposition.class, "getInventoryActions", new String[] {"Wield", null, null, null, "Drop"}));
	private final OriginalMobileTapToDrop tap = new OriginalMobileTapToDrop(client,
		fake(OriginalMobileTapToDrop.Admission.class, "allowsInventoryInput", true, "allowsOriginalShiftUpdate", true));
	private final MenuEntry cancel = fake(MenuEntry.class, "getType", MenuAction.CANCEL);
	/**
	 * Op 5 matches the fifth inventory action; param0 3 is the slot and param1 the inventory
	 * component, the same as the fake client's layout.
	 */
	private final MenuEntry drop = row("Drop", MenuAction.CC_OP_LOW_PRIORITY, 5);
	private final MenuEntry wield = row("Wield", MenuAction.CC_OP, 1);

	private MenuEntry row(String option, MenuAction type, int op)
	{
		return fake(MenuEntry.class, "getOption", option, "getType", type, "getItemOp", op, "getParam0", 3,
			"getParam1", OriginalMobileTapToDrop.INVENTORY_COMPONENT, "getItemId", 4151, "getWidget", slot);
	}

	@Test
	public void heldShiftMovesTheDropEntryToLeftClickUntilTheNextTick()
	{
		MenuEntry[] menu = {cancel, drop, wield};
		client.setMenuEntries(menu);
		// Without shift held the hook changes nothing and returns false.
		assertFalse(tap.onPostMenuSort());
		tap.onOriginalSimulatedShift(true);
		assertTrue(tap.onPostMenuSort());
		assertArrayEquals(new MenuEntry[] {cancel, wield, drop}, client.getMenuEntries());
		assertTrue(drop.isForceLeftClick());
		tap.beginClientTick();
		assertArrayEquals(menu, client.getMenuEntries());
		assertFalse(drop.isForceLeftClick());
	}

	@Test
	public void twoDropEntriesAndAMenuReplacedSinceAreLeftAlone()
	{
		tap.onOriginalSimulatedShift(true);
		// Two Drop rows make the target ambiguous, so the same array instance is kept.
		MenuEntry[] ambiguous = {cancel, drop, row("Drop", MenuAction.CC_OP, 5), wield};
		client.setMenuEntries(ambiguous);
		assertFalse(tap.onPostMenuSort());
		assertSame(ambiguous, client.getMenuEntries());

		client.setMenuEntries(new MenuEntry[] {cancel, drop, wield});
		assertTrue(tap.onPostMenuSort());
		MenuEntry[] rebuilt = {cancel, wield};
		// The menu is replaced after the reorder; the tick restore must leave this newer array in
		// place.
		client.setMenuEntries(rebuilt);
		tap.beginClientTick();
		assertSame(rebuilt, client.getMenuEntries());
	}
}
