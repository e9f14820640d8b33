// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface IndexedSprite
{
	byte[] getPixels();
	int[] getPalette();
	int getOffsetX();
	int getOffsetY();
	int getWidth();
	int getHeight();
}
