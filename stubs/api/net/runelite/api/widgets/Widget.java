// Stand-in for the API, written from this project's callers.
package net.runelite.api.widgets;

import jvva.awt.Rectangle;
import net.runelite.api.FontTypeFace;
import net.runelite.api.Point;

public interface Widget
{
	int getId();
	int getIndex();
	int getType();
	int getParentId();
	Widget getParent();
	Widget getDragParent();
	Widget getChild(int index);
	Widget[] getChildren();
	void setChildren(Widget[] children);
	Widget[] getStaticChildren();
	Widget[] getDynamicChildren();
	Widget[] getNestedChildren();
	Widget createChild(int index, int type);
	void revalidate();
	boolean isHidden();
	boolean isSelfHidden();
	Widget setHidden(boolean hidden);
	int getRelativeX();
	int getRelativeY();
	int getOriginalX();
	int getOriginalY();
	Widget setOriginalX(int originalX);
	Widget setOriginalY(int originalY);
	int getWidth();
	int getHeight();
	int getOriginalWidth();
	int getOriginalHeight();
	Widget setSize(int width, int height);
	Point getCanvasLocation();
	Rectangle getBounds();
	int getScrollY();
	int getScrollHeight();
	String getText();
	int getFontId();
	Widget setFontId(int fontId);
	FontTypeFace getFont();
	boolean getTextShadowed();
	int getXTextAlignment();
	int getYTextAlignment();
	int getLineHeight();
	int getSpriteId();
	Widget setSpriteId(int spriteId);
	boolean getSpriteTiling();
	int getItemId();
	int getOpacity();
	int getClickMask();
	Widget setClickMask(int mask);
	Widget setNoClickThrough(boolean noClickThrough);
	Widget setHasListener(boolean hasListener);
	String[] getActions();
	void setAction(int index, String action);
	void clearActions();
	Object[] getOnOpListener();
	Object[] getOnKeyListener();
	Object[] getOnLoadListener();
	Object[] getOnVarTransmitListener();
	Object[] getOnInvTransmitListener();
}
