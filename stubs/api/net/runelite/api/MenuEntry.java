// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import java.util.function.Consumer;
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
	MenuEntry setOption(String option);
	MenuEntry setTarget(String target);
	MenuEntry setType(MenuAction type);
	MenuEntry setIdentifier(int identifier);
	MenuEntry setParam0(int param0);
	MenuEntry setParam1(int param1);
	MenuEntry onClick(Consumer<MenuEntry> callback);
	NPC getNpc();
	Player getPlayer();
}
