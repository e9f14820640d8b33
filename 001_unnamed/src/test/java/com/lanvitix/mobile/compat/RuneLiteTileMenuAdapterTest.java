/*
 * Registers two tile operations on an adapter over a fake menu, rebuilds the menu for one tile,
 * and checks where the new entries land, which entries the adapter claims as its own, and that a
 * click runs the registered script with the tile until the operation is deleted. The fake menu
 * keeps its rows in a list and inserts each created entry at the index the adapter passes, so the
 * row order is exactly the order the adapter built.
 */
package com.lanvitix.mobile.compat;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.Fakes;
import com.lanvitix.mobile.Fakes.Answer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.runelite.api.Client;
import net.runelite.api.Menu;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;
import org.junit.Test;

public class RuneLiteTileMenuAdapterTest
{
	/**
	 * Takes the click handler the adapter stored on the fake entry and calls it the way the menu
	 * would on a real click.
	 */
	@SuppressWarnings("unchecked")
	private static void click(MenuEntry entry)
	{
		((Consumer<MenuEntry>) Fakes.stored(entry, "onClick")).accept(entry);
	}

	@Test
	public void registeredOperationsJoinTheSceneMenuBelowWalkHereAndClicksRunTheirScript()
	{
		// Param0 52 of the Walk here row reappears on the added rows, so added entries copy the
		// walk entry's scene coordinates.
		MenuEntry walk = fake(MenuEntry.class, "getType", MenuAction.WALK, "getParam0", 52, "getParam1", 49);
		List<MenuEntry> rows = new ArrayList<>(List.of(fake(MenuEntry.class, "getType", MenuAction.CANCEL), walk));
		// The first argument of createMenuEntry is the insertion index; rows.add shifts every
		// later row up by one.
		Menu menu = fake(Menu.class, "getMenuEntries", (Answer) a -> rows.toArray(new MenuEntry[0]),
			"createMenuEntry", (Answer) a -> { MenuEntry added = fake(MenuEntry.class); rows.add((int) a[0], added); return added; });
		List<Object> ran = new ArrayList<>();
		RuneLiteTileMenuAdapter adapter = new RuneLiteTileMenuAdapter(fake(Client.class, "getMenu", menu),
			(script, at) -> ran.add(List.of(script, at)));
		// Slot 2 is registered before slot 1, yet slot 1 ends up directly under Walk here (index
		// 2) and slot 2 below it, so placement follows slot number, not registration order.
		adapter.registerOwnedTileOperation(2, "Mark tile", 902, null);
		adapter.registerOwnedTileOperation(1, "Label tile", 901, null);
		WorldPoint tile = new WorldPoint(3222, 3218, 0);
		adapter.rebuild(fake(Tile.class, "getWorldLocation", tile));

		// The menu reads from its end (the top): Walk here, then the operations by slot.
		assertSame(walk, rows.get(3));
		MenuEntry label = rows.get(2);
		assertEquals(List.of("Label tile", MenuAction.RUNELITE, 52), List.of(label.getOption(), label.getType(), label.getParam0()));
		assertEquals("Mark tile", rows.get(1).getOption());
		assertTrue(adapter.owns(label));
		assertFalse(adapter.owns(walk));
		click(label);
		// The click ran script 901 with the clicked tile's world point.
		assertEquals(List.of(List.of(901, tile)), ran);
		// After deletion, clicking the entry that is still shown does nothing, so the recorded
		// count stays at one.
		adapter.deleteTileOperation(1);
		click(label);
		assertEquals(1, ran.size());
	}
}
