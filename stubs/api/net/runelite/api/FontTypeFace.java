// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface FontTypeFace
{
	int getBaseline();
	int getTextWidth(String text);
	void drawWidgetText(String text, int x, int y, int width, int height, int color, int shadowColor, int alpha, int xAlignment, int yAlignment, int lineHeight);
}
