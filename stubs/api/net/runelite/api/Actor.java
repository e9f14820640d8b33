// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import jvva.awt.Polygon;
import jvva.awt.Shape;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface Actor
{
	WorldView getWorldView();
	String getName();
	int getCombatLevel();
	int getHealthRatio();
	int getLogicalHeight();
	WorldPoint getWorldLocation();
	LocalPoint getLocalLocation();
	Polygon getCanvasTilePoly();
	Shape getConvexHull();
}
