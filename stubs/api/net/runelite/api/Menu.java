// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Menu
{
	MenuEntry[] getMenuEntries();
	MenuEntry createMenuEntry(int index);
}
