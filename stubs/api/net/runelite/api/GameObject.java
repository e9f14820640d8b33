// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.Shape;

public interface GameObject extends TileObject
{
	Renderable getRenderable();
	int getModelOrientation();
	Point getSceneMinLocation();
	Shape getConvexHull();
}
