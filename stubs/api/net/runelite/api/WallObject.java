// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.Shape;

public interface WallObject extends TileObject
{
	Renderable getRenderable1();
	Renderable getRenderable2();
	Shape getConvexHull();
	Shape getConvexHull2();
}
