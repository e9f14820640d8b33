/*
 * Decodes a packed tile coordinate into plane, x and y, finds the world view that covers that
 * point, and reads the ground items on the matching scene tile, all on the client thread. Every
 * public read goes through pile, which rebuilds the pile on each call, so nothing is cached
 * between calls. findByIndex passes the chosen item, its tile, view and packed location to the
 * shared ActiveItem. The timer and owner getters then read whatever item ActiveItem reports as
 * current.
 */
package com.lanvitix.mobile.grounditems;

import java.util.Collections;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

/** Reads ground item piles at packed coordinates from the client's world views. */
public final class OriginalObjStacks
{
	private final Client client;
	private final ActiveItem active;

	public OriginalObjStacks(Client client, ActiveItem active)
	{
		if (client == null || active == null)
		{
			throw new IllegalArgumentException("Actual client and shared active-item context required");
		}
		this.client = client;
		this.active = active;
	}

	private void thread()
	{
		if (!client.isClientThread())
		{
			throw new IllegalStateException("Original ground stacks require the client thread");
		}
	}

	private static boolean contains(WorldView view, int x, int y)
	{
		// Bounds are half-open: base inclusive, base plus size exclusive. The sums are widened to
		// long so a large base plus size cannot overflow int.
		return x >= view.getBaseX() && y >= view.getBaseY()
			&& x < (long) view.getBaseX() + view.getSizeX()
			&& y < (long) view.getBaseY() + view.getSizeY();
	}

	/**
	 * Scans the world views of the top-level view's entities for one that covers the point.
	 * Finding the same view twice is allowed, but two distinct covering views throw rather than
	 * picking one.
	 */
	private WorldView world(int x, int y)
	{
		WorldView top = client.getTopLevelWorldView();
		if (top == null)
		{
			throw new IllegalStateException("Actual top-level worldview unavailable");
		}
		WorldView candidate = null;
		if (top.worldEntities() != null)
		{
			for (WorldEntity entity : top.worldEntities())
			{
				if (entity == null)
				{
					continue;
				}
				WorldView nested = entity.getWorldView();
				if (nested == null || nested == top || !contains(nested, x, y))
				{
					continue;
				}
				if (candidate != null && candidate != nested)
				{
					throw new UnsupportedOperationException("Overlapping original worldviews require their native ordering");
				}
				candidate = nested;
			}
		}
		// falls back to the top-level view when no nested view covers the point
		return candidate != null ? candidate : top;
	}

	private Pile pile(int packed)
	{
		thread();
		if ((packed & 0xc0000000) != 0)
		{
			// coordinates with either of the top two bits set are not supported here
			throw new UnsupportedOperationException("Original cached/special coordinate provider is not bound");
		}
		// Layout is plane in bits 28-29, x in bits 14-27 and y in bits 0-13, so x and y each range
		// over 0..16383. Example: packed 0x10010003 gives plane 1, x 4, y 3.
		int plane = (packed >>> 28) & 3;
		int x = (packed >>> 14) & 0x3fff;
		int y = packed & 0x3fff;
		WorldView view = world(x, y);
		// A nested view is only chosen when it contains the point, so this can fail only for the
		// top-level fallback. An out-of-view point yields an empty pile with no tile.
		if (!contains(view, x, y))
		{
			return new Pile(view, null, Collections.emptyList());
		}
		if (view.getScene() == null || view.getScene().getTiles() == null)
		{
			throw new IllegalStateException("Actual scene tiles unavailable");
		}
		Tile[][][] tiles = view.getScene().getTiles();
		int localX = x - view.getBaseX();
		int localY = y - view.getBaseY();
		// The contains check makes the local indices non-negative, so only the upper bounds and
		// null arrays need testing.
		if (plane >= tiles.length || tiles[plane] == null
			|| localX >= tiles[plane].length || tiles[plane][localX] == null
			|| localY >= tiles[plane][localX].length)
		{
			return new Pile(view, null, Collections.emptyList());
		}
		Tile tile = tiles[plane][localX][localY];
		List<TileItem> items = tile == null ? null : tile.getGroundItems();
		if (items == null)
		{
			items = Collections.emptyList();
		}
		// A null entry aborts the read instead of being skipped, so the indices callers pass refer
		// to the client's own list positions.
		for (TileItem item : items)
		{
			if (item == null)
			{
				throw new IllegalStateException("Actual ground pile contains a missing item");
			}
		}
		return new Pile(view, tile, items);
	}

	public int size(int packed)
	{
		return pile(packed).items.size();
	}

	public int objectId(int packed, int bounded)
	{
		List<TileItem> items = pile(packed).items;
		// An out-of-range index gives -1 rather than throwing; quantity returns 0 for the same
		// case.
		return bounded >= 0 && bounded < items.size() ? items.get(bounded).getId() : -1;
	}

	public int quantity(int packed, int bounded)
	{
		List<TileItem> items = pile(packed).items;
		return bounded >= 0 && bounded < items.size() ? items.get(bounded).getQuantity() : 0;
	}

	public boolean findByIndex(int packed, int bounded)
	{
		Pile pile = pile(packed);
		if (bounded < 0 || bounded >= pile.items.size())
		{
			return false;
		}
		active.select(pile.items.get(bounded), pile.tile, pile.world, packed);
		return true;
	}

	public int despawnTime()
	{
		thread();
		TileItem item = active.current();
		// Returns the remaining ticks until despawn, clamped at 0. For example, despawn tick 1200
		// at tick count 1150 gives 50, and a tick already passed gives 0. -1 means there is no
		// active item.
		return item == null ? -1 : Math.max(0, item.getDespawnTime() - client.getTickCount());
	}

	public int revealTime()
	{
		thread();
		TileItem item = active.current();
		return item == null ? -1 : Math.max(0, item.getVisibleTime() - client.getTickCount());
	}

	public int owner()
	{
		thread();
		TileItem item = active.current();
		return item == null ? -1 : item.getOwnership();
	}

	/**
	 * Shared selection context: select stores the item chosen by findByIndex, and current returns
	 * the item that the timer and owner reads use.
	 */
	public interface ActiveItem
	{
		TileItem current();

		void select(TileItem item, Tile tile, WorldView view, int packedLocation);
	}

	/**
	 * Per-call snapshot. tile is null when the point falls outside the view or the scene arrays,
	 * and in that case items is empty.
	 */
	private static final class Pile
	{
		final WorldView world;
		final Tile tile;
		final List<TileItem> items;

		Pile(WorldView world, Tile tile, List<TileItem> items)
		{
			this.world = world;
			this.tile = tile;
			this.items = items;
		}
	}
}
