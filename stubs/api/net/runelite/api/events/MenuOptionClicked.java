// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.MenuEntry;

public class MenuOptionClicked
{
	private final MenuEntry menuEntry;
	private boolean consumed;

	public MenuOptionClicked(MenuEntry menuEntry) { this.menuEntry = menuEntry; }
	public int getParam1() { return menuEntry.getParam1(); }
	public void consume() { consumed = true; }
	public boolean isConsumed() { return consumed; }
}
