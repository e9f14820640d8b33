// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface WallObject extends TileObject
{
	Renderable getRenderable1();
	Renderable getRenderable2();
}
