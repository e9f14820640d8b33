// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Scene
{
	Tile[][][] getTiles();
	Tile[][][] getExtendedTiles();
	int[][][] getTileHeights();
	int getDrawDistance();
	void setDrawDistance(int drawDistance);
}
