// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Tile
{
	SceneTileModel getSceneTileModel();
	Tile getBridge();
	WallObject getWallObject();
	DecorativeObject getDecorativeObject();
	GroundObject getGroundObject();
	ItemLayer getItemLayer();
	GameObject[] getGameObjects();
}
