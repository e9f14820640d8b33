// Stand-in for the API, written from this project's callers.
package net.runelite.api.widgets;

import jvva.awt.Rectangle;

public interface Widget
{
	int getId();
	int getIndex();
	int getType();
	Widget getParent();
	Widget getDragParent();
	Widget[] getChildren();
	Widget[] getStaticChildren();
	Widget[] getDynamicChildren();
	Widget[] getNestedChildren();
	boolean isHidden();
	boolean isSelfHidden();
	int getRelativeX();
	int getRelativeY();
	int getWidth();
	int getHeight();
	Rectangle getBounds();
	int getScrollY();
	int getScrollHeight();
	int getSpriteId();
	int getOpacity();
	int getClickMask();
	String[] getActions();
	Object[] getOnOpListener();
	Object[] getOnKeyListener();
	Object[] getOnLoadListener();
}
