// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetConfigNode;

public interface Client extends GameEngine
{
	GameState getGameState();
	int getLoginIndex();
	int getCanvasWidth();
	int getCanvasHeight();
	boolean isResized();
	boolean isGpu();
	BufferProvider getBufferProvider();
	Preferences getPreferences();
	IndexDataBase getIndex(int id);
	int getGameCycle();
	int getMouseCurrentButton();
	int getTopLevelInterfaceId();
	HashTable<WidgetNode> getComponentTable();
	HashTable<WidgetConfigNode> getWidgetFlags();
	Widget getWidget(int id);
	Widget getWidget(int groupId, int childId);
	boolean isDraggingWidget();
	Widget getDraggedWidget();
	Widget getDraggedOnWidget();
	void setDraggedOnWidget(Widget widget);
	int getVarcIntValue(int varc);
	void setVarcIntValue(int varc, int value);
	String getVarcStrValue(int varc);
	boolean isMenuOpen();
	int getMenuX();
	int getMenuY();
	int getMenuWidth();
	int getMenuHeight();
	Menu getMenu();
	MenuEntry[] getMenuEntries();
	void menuAction(int param0, int param1, MenuAction action, int identifier, int itemId, String option, String target);
}
