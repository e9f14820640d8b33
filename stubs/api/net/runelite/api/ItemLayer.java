// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface ItemLayer extends TileObject
{
	int getHeight();
	Renderable getBottom();
	Renderable getMiddle();
	Renderable getTop();
}
