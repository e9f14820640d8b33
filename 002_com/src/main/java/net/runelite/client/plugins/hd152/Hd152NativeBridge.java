/*
 * Forwards scene draws to a DrawCallbacks implementation and computes vertical height bounds for
 * 8x8 tile zones used in frustum tests. drawDynamic, drawTemp and drawZone are thin adapters, with
 * drawZone choosing between a full zone pass and an opaque-only pass from a flag bit.
 * zoneInFrustum calls zoneBounds, which folds tile heights, tile model vertices and the model
 * vertices of objects on the zone's tiles into one Bounds accumulator and then pads it. The
 * clamped add and subtract helpers keep padding and offsets from wrapping past the int range.
 */
package net.runelite.client.plugins.hd152;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.ItemLayer;
import net.runelite.api.Model;
import net.runelite.api.Projection;
import net.runelite.api.Renderable;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.WallObject;
import net.runelite.api.hooks.DrawCallbacks;

public final class Hd152NativeBridge
{
	private Hd152NativeBridge()
	{
	}

	public static void drawDynamic(DrawCallbacks callbacks, Projection projection, Scene scene, TileObject object,
		Renderable renderable, Model model, int orientation, int x, int y, int z)
	{
		// The first argument is always the constant -1; the rest are forwarded unchanged and in
		// order.
		callbacks.drawDynamic(
			-1,
			projection,
			scene,
			object,
			renderable,
			model,
			orientation,
			x,
			y,
			z);
	}

	public static void drawTemp(DrawCallbacks callbacks, Projection projection, Scene scene, GameObject object,
		Model model)
	{
		// The coordinate order is x, then the object's Z, then its Y, so the callback receives the
		// height in the middle slot.
		callbacks.drawTemp(
			projection,
			scene,
			object,
			model,
			object.getModelOrientation(),
			object.getX(),
			object.getZ(),
			object.getY());
	}

	public static void drawZone(DrawCallbacks callbacks, Projection projection, Scene scene, int plane, int zoneX,
		int zoneY, int gpuFlags)
	{
		// With bit 0x20 clear, the whole zone is drawn on the given plane; with it set, only plane
		// 0 is accepted and only the opaque pass is issued, and any other plane throws.
		if ((gpuFlags & 0x20) == 0)
		{
			callbacks.drawZone(projection, scene, plane, zoneX, zoneY);
			return;
		}
		if (plane != 0)
		{
			throw new IllegalStateException("Modern alpha must use the per-level native pass");
		}
		callbacks.drawZoneOpaque(projection, scene, zoneX, zoneY);
	}

	/**
	 * Returns the flags unchanged, or throws UnsupportedOperationException if any bit of
	 * RENDER_THREADS(15) or bit 0x40 is set.
	 */
	public static int checkedGpuFlags(int gpuFlags)
	{
		int requested = DrawCallbacks.RENDER_THREADS(15);
		if ((gpuFlags & requested) != 0)
		{
			throw new UnsupportedOperationException(
				"Revision 231 has no native render supplier threads; use client-thread callbacks and HD worker jobs");
		}
		if ((gpuFlags & 0x40) != 0)
		{
			throw new UnsupportedOperationException("Revision 231 has no original unlit face-color storage");
		}
		return gpuFlags;
	}

	public static boolean zoneInFrustum(DrawCallbacks callbacks, Scene scene, int zoneX, int zoneY)
	{
		int[] bounds = zoneBounds(scene, zoneX, zoneY);
		// zoneBounds returns {min, max}, so the max (bounds[1]) is passed before the min
		// (bounds[0]).
		return callbacks.zoneInFrustum(zoneX, zoneY, bounds[1], bounds[0]);
	}

	/**
	 * Returns the {min, max} height range of an 8x8 zone, padded by 724 on both sides.
	 */
	public static int[] zoneBounds(Scene scene, int zoneX, int zoneY)
	{
		Bounds bounds = new Bounds();
		// A zone spans 8 tiles, so shifting left by 3 gives its first tile, e.g. zone 5 starts at
		// tile 40.
		int x = zoneX << 3;
		int y = zoneY << 3;
		scanHeights(bounds, scene.getTileHeights(), x, y);
		scanTiles(bounds, scene.getExtendedTiles(), x, y);
		// min still at Integer.MAX_VALUE means nothing was included, so a fixed range around 0 is
		// returned instead of inverted bounds.
		if (bounds.min == Integer.MAX_VALUE)
		{
			return new int[]{-724, 724};
		}
		// The clamped helpers keep a min near Integer.MIN_VALUE from wrapping to a large positive
		// value when padded.
		return new int[]{
			subtract(bounds.min, 724), add(bounds.max, 724)
		};
	}

	private static void scanHeights(Bounds bounds, int[][][] heights, int x, int y)
	{
		if (heights == null)
		{
			return;
		}
		for (int plane = 0; plane < heights.length; ++plane)
		{
			int[][] planeHeights = heights[plane];
			if (planeHeights == null)
			{
				continue;
			}
			// The bound is inclusive (x + 8), so 9 indices per axis are read, e.g. 40..48 for zone
			// 5, one more than scanTiles reads; null rows and negative indices are skipped.
			for (int tileX = x; tileX <= x + 8 && tileX < planeHeights.length; ++tileX)
			{
				if (tileX < 0 || planeHeights[tileX] == null)
				{
					continue;
				}
				for (int tileY = y; tileY <= y + 8; ++tileY)
				{
					if (tileY >= planeHeights[tileX].length)
					{
						// Later indices in this row are only larger, so the rest of the row is
						// skipped.
						break;
					}
					if (tileY >= 0)
					{
						bounds.include(planeHeights[tileX][tileY]);
					}
				}
			}
		}
	}

	private static void scanTiles(Bounds bounds, Tile[][][] tiles, int x, int y)
	{
		if (tiles == null)
		{
			return;
		}
		// Identity sets ensure a tile or object reached more than once, such as an object spanning
		// several tiles or a bridge tile, is scanned only once.
		Set<Tile> tileVisited = Collections.newSetFromMap(new IdentityHashMap<>());
		Set<TileObject> objectVisited = Collections.newSetFromMap(new IdentityHashMap<>());
		for (int plane = 0, planes = tiles.length; plane < planes; ++plane)
		{
			Tile[][] planeTiles = tiles[plane];
			if (planeTiles == null)
			{
				continue;
			}
			// Here the bound is strict, so exactly the zone's 8x8 tiles are read on every plane.
			for (int tileX = x; tileX < x + 8 && tileX < planeTiles.length; ++tileX)
			{
				if (tileX < 0 || planeTiles[tileX] == null)
				{
					continue;
				}
				for (int tileY = y; tileY < y + 8; ++tileY)
				{
					if (tileY >= planeTiles[tileX].length)
					{
						break;
					}
					if (tileY >= 0)
					{
						tileBounds(bounds, planeTiles[tileX][tileY], tileVisited, objectVisited);
					}
				}
			}
		}
	}

	private static void tileBounds(Bounds bounds, Tile tile, Set<Tile> tileVisited,
		Set<TileObject> objectVisited)
	{
		// add returns false for a tile already seen, which also stops repeated descent through
		// getBridge.
		if (tile == null || !tileVisited.add(tile))
		{
			return;
		}
		SceneTileModel tileModel = tile.getSceneTileModel();
		if (tileModel != null && tileModel.getVertexY() != null)
		{
			for (int height : tileModel.getVertexY())
			{
				bounds.include(height);
			}
		}
		tileBounds(bounds, tile.getBridge(), tileVisited, objectVisited);
		objectBounds(bounds, tile.getWallObject(), objectVisited);
		objectBounds(bounds, tile.getDecorativeObject(), objectVisited);
		objectBounds(bounds, tile.getGroundObject(), objectVisited);
		objectBounds(bounds, tile.getItemLayer(), objectVisited);
		if (tile.getGameObjects() != null)
		{
			for (GameObject object : tile.getGameObjects())
			{
				objectBounds(bounds, object, objectVisited);
			}
		}
	}

	private static void objectBounds(Bounds bounds, TileObject object, Set<TileObject> visited)
	{
		if (object == null || !visited.add(object))
		{
			return;
		}
		// The object's own Z counts even when it has no model, and it is the base added to its
		// vertex heights.
		int z = object.getZ();
		bounds.include(z);
		if (object instanceof GameObject)
		{
			modelBounds(bounds, ((GameObject) object).getRenderable(), z);
		}
		else if (object instanceof GroundObject)
		{
			modelBounds(bounds, ((GroundObject) object).getRenderable(), z);
		}
		else if (object instanceof WallObject)
		{
			WallObject wall = (WallObject) object;
			modelBounds(bounds, wall.getRenderable1(), z);
			modelBounds(bounds, wall.getRenderable2(), z);
		}
		else if (object instanceof DecorativeObject)
		{
			DecorativeObject decoration = (DecorativeObject) object;
			modelBounds(bounds, decoration.getRenderable(), z);
			modelBounds(bounds, decoration.getRenderable2(), z);
		}
		else if (object instanceof ItemLayer)
		{
			ItemLayer layer = (ItemLayer) object;
			// Item layer vertices are measured from z minus the layer height, e.g. z 100 and
			// height 20 give base 80.
			int base = subtract(z, layer.getHeight());
			modelBounds(bounds, layer.getBottom(), base);
			modelBounds(bounds, layer.getMiddle(), base);
			modelBounds(bounds, layer.getTop(), base);
		}
	}

	private static void modelBounds(Bounds bounds, Renderable renderable, int base)
	{
		// A Scene renderable is skipped rather than read as a model.
		if (renderable == null || renderable instanceof Scene)
		{
			return;
		}
		Model model = renderable instanceof Model ? (Model) renderable : renderable.getModel();
		if (model != null && model.getVerticesY() != null)
		{
			float[] vertices = model.getVerticesY();
			for (int index = 0, length = vertices.length; index < length; ++index)
			{
				// The sum is done in double so a large base plus a vertex cannot overflow; both
				// floor and ceil are included, e.g. base 100 with vertex -3.5 adds 96 and 97, and
				// values are clamped to the int range before the cast.
				double y = base + (double) vertices[index];
				bounds.include((int)
					Math.max(Integer.MIN_VALUE, Math.floor(Math.min(Integer.MAX_VALUE, y))));
				bounds.include((int)
					Math.max(Integer.MIN_VALUE, Math.ceil(Math.min(Integer.MAX_VALUE, y))));
			}
			return;
		}
		// No vertex data: fall back to the renderable's model height
		bounds.include(subtract(base, renderable.getModelHeight()));
	}

	private static int add(int left, int right)
	{
		// The sum is done in long and saturates at Integer.MAX_VALUE, e.g. add(Integer.MAX_VALUE -
		// 10, 724) gives Integer.MAX_VALUE.
		return (int) Math.min(Integer.MAX_VALUE, (long) left + right);
	}

	private static int subtract(int left, int right)
	{
		return (int) Math.max(Integer.MIN_VALUE, (long) left - right);
	}

	/**
	 * Starts inverted (min at MAX_VALUE, max at MIN_VALUE), so the first include sets both;
	 * zoneBounds checks for this state.
	 */
	private static final class Bounds
	{
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;

		void include(int value)
		{
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
	}
}
