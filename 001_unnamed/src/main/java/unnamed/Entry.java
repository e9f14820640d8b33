/*
 * Exposes one slot of a menu's parallel arrays as a RuneLite MenuEntry without copying anything:
 * every getter reads the arrays at index, and every setter writes to them. Only setOption and
 * setTarget also call the menu's invalidate. getItemOp, getWidget, getNpc and getPlayer derive
 * their results from the stored opcode, ids and params through ReflectionPacker.client.
 */
package unnamed;

import java.util.function.Consumer;

import net.runelite.api.ItemComposition;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.WorldView;
import net.runelite.api.widgets.Widget;

/** The API's view of one minimenu slot: reads and writes go to the menu's arrays at the index. */
public final class Entry implements MenuEntry {
	final MessageLine menu;
	/**
	 * Fixed for the entry's life, so the entry reports whatever the arrays hold at this slot now,
	 * not what it held when created.
	 */
	final int index;
	/** Run when the entry is clicked (MenuAction2.handleMenuClick). */
	Consumer<MenuEntry> listener;

	Entry(MessageLine menu, int index) {
		this.menu = menu;
		this.index = index;
	}

	@Override public String getOption() { return menu.options[index]; }
	@Override public String getTarget() { return menu.targets[index]; }
	@Override public int getIdentifier() { return menu.identifiers[index]; }
	@Override public MenuAction getType() { return MenuAction.of(menu.opcodes[index]); }
	@Override public int getParam0() { return menu.params0[index]; }
	@Override public int getParam1() { return menu.params1[index]; }
	@Override public int getItemId() { return menu.itemIds[index]; }
	@Override public int getWorldViewId() { return menu.worldViewIds[index]; }
	@Override public boolean isForceLeftClick() { return menu.shiftClicks[index]; }

	/** For an item's widget op: the 1-based inventory action of the item that the option names, else -1. */
	@Override
	public int getItemOp() {
		int opcode = menu.opcodes[index];
		// Other opcodes, or a negative item id, return -1 without looking up an item definition.
		if ((opcode != 57 && opcode != 1007) || menu.itemIds[index] < 0) {
			return -1;
		}
		ItemComposition item = ReflectionPacker.client.getItemDefinition(menu.itemIds[index]);
		String[] actions = item == null ? null : item.getInventoryActions();
		for (int i = 0; actions != null && i < actions.length; i++) {
			// The match is exact and case-sensitive, and the first match wins. For example,
			// actions {null, "Wield", "Drop"} with option "Wield" match at i = 1 and return 2.
			if (actions[i] != null && actions[i].equals(menu.options[index])) {
				return i + 1;
			}
		}
		return -1;
	}

	/** For a widget op: the component param1 names, or its child at param0 when there is one. */
	@Override
	public Widget getWidget() {
		int opcode = menu.opcodes[index];
		if (opcode != 57 && opcode != 1007) {
			return null;
		}
		Widget parent = ReflectionPacker.client.getWidget(menu.params1[index]);
		// A missing parent, a negative param0 or a missing child all fall back to the parent,
		// which may itself be null.
		Widget child = parent == null || menu.params0[index] < 0 ? null : parent.getChild(menu.params0[index]);
		return child != null ? child : parent;
	}

	@Override
	public NPC getNpc() {
		// The remainder by 2000 maps an opcode 2000 higher onto its base, so 2009 is checked as 9.
		int opcode = menu.opcodes[index] % 2000;
		WorldView view = ReflectionPacker.client.getWorldView(menu.worldViewIds[index]);
		// Identifier is used as the NPC index, and the result is null when the world view is
		// missing.
		return view != null && (opcode >= 7 && opcode <= 13 || opcode == 1003)
				? view.npcs().byIndex(menu.identifiers[index]) : null;
	}

	@Override
	public Player getPlayer() {
		int opcode = menu.opcodes[index] % 2000;
		WorldView view = ReflectionPacker.client.getWorldView(menu.worldViewIds[index]);
		// Identifier is used as the player index in the same way.
		return view != null && (opcode == 14 || opcode == 15 || opcode >= 44 && opcode <= 51)
				? view.players().byIndex(menu.identifiers[index]) : null;
	}

	@Override public MenuEntry setForceLeftClick(boolean force) { menu.shiftClicks[index] = force; return this; }
	@Override public MenuEntry setOption(String option) { menu.options[index] = option; menu.invalidate(); return this; }
	@Override public MenuEntry setTarget(String target) { menu.targets[index] = target; menu.invalidate(); return this; }
	/**
	 * Stores only the numeric id and, unlike the option and target setters, does not invalidate
	 * the menu.
	 */
	@Override public MenuEntry setType(MenuAction type) { menu.opcodes[index] = type.getId(); return this; }
	@Override public MenuEntry setIdentifier(int identifier) { menu.identifiers[index] = identifier; return this; }
	@Override public MenuEntry setParam0(int param0) { menu.params0[index] = param0; return this; }
	@Override public MenuEntry setParam1(int param1) { menu.params1[index] = param1; return this; }
	/**
	 * Only one callback is held, and each call replaces the previous one.
	 */
	@Override public MenuEntry onClick(Consumer<MenuEntry> callback) { listener = callback; return this; }
}
