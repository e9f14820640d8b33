// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.Tile;
import net.runelite.api.TileItem;

public class ItemQuantityChanged
{
	private final TileItem item;
	private final Tile tile;

	public ItemQuantityChanged(TileItem item, Tile tile, int oldQuantity, int newQuantity) { this.item = item; this.tile = tile; }
	public TileItem getItem() { return item; }
	public Tile getTile() { return tile; }
}
