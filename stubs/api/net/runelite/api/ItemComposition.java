// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface ItemComposition
{
	int getId();
	String getName();
	int getNote();
	int getLinkedNoteId();
	boolean isStackable();
	boolean isTradeable();
	int getHaPrice();
	int getIntValue(int param);
	String[] getInventoryActions();
}
