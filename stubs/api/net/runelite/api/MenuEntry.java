// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import net.runelite.api.widgets.Widget;

public interface MenuEntry
{
	String getOption();
	String getTarget();
	int getIdentifier();
	MenuAction getType();
	int getParam0();
	int getParam1();
	int getItemId();
	int getItemOp();
	int getWorldViewId();
	Widget getWidget();
	boolean isForceLeftClick();
	MenuEntry setForceLeftClick(boolean forceLeftClick);
}
