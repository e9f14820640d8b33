// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import java.util.List;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface Tile
{
	int getPlane();
	Point getSceneLocation();
	LocalPoint getLocalLocation();
	WorldPoint getWorldLocation();
	SceneTileModel getSceneTileModel();
	Tile getBridge();
	WallObject getWallObject();
	DecorativeObject getDecorativeObject();
	GroundObject getGroundObject();
	ItemLayer getItemLayer();
	GameObject[] getGameObjects();
	List<TileItem> getGroundItems();
}
