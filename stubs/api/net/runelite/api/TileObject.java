// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface TileObject
{
	int getId();
	int getX();
	int getY();
	int getZ();
	int getPlane();
	WorldView getWorldView();
	LocalPoint getLocalLocation();
	WorldPoint getWorldLocation();
}
