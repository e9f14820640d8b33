// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface TileItem extends Renderable
{
	int getId();
	int getQuantity();
	int getOwnership();
	int getVisibleTime();
	int getDespawnTime();
}
