// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Rasterizer
{
	int[] getPixels();
	int getWidth();
	int getHeight();
	void setDrawRegion(int left, int top, int right, int bottom);
}
