// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.Shape;

public interface DecorativeObject extends TileObject
{
	Renderable getRenderable();
	Renderable getRenderable2();
	Shape getConvexHull();
	Shape getConvexHull2();
}
