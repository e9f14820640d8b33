// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.Shape;

public interface GroundObject extends TileObject
{
	Renderable getRenderable();
	Shape getConvexHull();
}
