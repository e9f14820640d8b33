// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface SpritePixels
{
	int[] getPixels();
	int getWidth();
	int getHeight();
	int getMaxWidth();
	int getMaxHeight();
	int getOffsetX();
	int getOffsetY();
}
