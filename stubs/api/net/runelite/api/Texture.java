// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Texture
{
	int[] getPixels();
	int getAnimationDirection();
	int getAnimationSpeed();
	void setU(float u);
	void setV(float v);
}
