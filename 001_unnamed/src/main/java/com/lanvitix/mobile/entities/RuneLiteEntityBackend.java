/*
 * Keeps per-channel highlight marks for NPCs, players, scene locs and ground items, links them to
 * live client objects, and paints their outlines into the client's pixel buffer. Mark bitmasks
 * live in EntityMarks, and draw styles are stored per kind (0 NPC, 2 loc, 4 item, 6 player), each
 * with 32 channel slots. The bind and despawn methods tie ids and packed coordinates to actual
 * objects. Each render pass prunes bindings that are no longer live, scans the top-level scene's
 * current plane for marked locs, items and players, merges masks per object, and draws each object
 * once per enabled channel style. Every entry point first demands the client thread.
 */
package com.lanvitix.mobile.entities;

import com.lanvitix.mobile.entities.EntityMarks.Pair;
import com.lanvitix.mobile.ground.NativeTileStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvva.awt.Shape;

import net.runelite.api.Actor;
import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.ItemLayer;
import net.runelite.api.Model;
import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.WallObject;
import net.runelite.api.WorldView;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.model.Jarvis;

public final class RuneLiteEntityBackend implements EntityBackend
{
	/**
	 * Passes a packed coordinate through unchanged for the current space and throws when the
	 * original space is asked for, so with the one-argument constructor any set or has call with a
	 * valid channel and a nonzero coordinateSpace throws.
	 */
	private static final CoordinateResolver DIRECT = (packed, original) -> {
		if (original)
			throw new UnsupportedOperationException("Original worldentity coordinate conversion is not bound");
		return packed;
	};
	/**
	 * Render reads the npcs, players, locs and objs mask maps of this object directly, keyed the
	 * same way as the bindings below.
	 */
	private final EntityMarks marks = new EntityMarks();
	/**
	 * Kind to a 32-slot style array indexed by channel; an array exists only after configure has
	 * been called for that kind.
	 */
	private final Map<Integer, NativeTileStyle[]> styles = new HashMap<>();
	/**
	 * Keyed by uid, so binding a uid again replaces the earlier NPC; insertion order sets drawing
	 * order.
	 */
	private final Map<Integer, NpcBinding> npcs = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	/**
	 * Key is Pair(id, packed); each list holds distinct objects compared by identity.
	 */
	private final Map<Pair, List<TileObject>> locs = new LinkedHashMap<>();
	private final Map<Pair, List<ObjBinding>> objs = new LinkedHashMap<>();
	private final Client client;
	private final CoordinateResolver coordinates;

	/**
	 * Both collaborators are required up front, because every mark operation on locs and items
	 * normalizes through the resolver.
	 */
	public RuneLiteEntityBackend(Client client, CoordinateResolver coordinates)
	{
		if (client == null || coordinates == null)
			throw new IllegalArgumentException("Actual client and coordinate resolver required");
		this.client = client;
		this.coordinates = coordinates;
	}

	public RuneLiteEntityBackend(Client client)
	{
		this(client, DIRECT);
	}

	/**
	 * All state here is unsynchronized, so this guard is the only thing keeping calls on one
	 * thread.
	 */
	private void thread()
	{
		if (!client.isClientThread())
			throw new IllegalStateException("Entity actions require the client thread");
	}

	/**
	 * Only NPC (0), loc (2), item (4) and player (6) kinds are accepted; anything else fails fast.
	 */
	private static void kind(int kind)
	{
		if (kind != 0 && kind != 2 && kind != 4 && kind != 6)
			throw new IllegalArgumentException("Unsupported entity kind: " + kind);
	}

	@Override
	public void configure(int kind, int channel, int rgb, int width, int alpha, int flags)
	{
		thread();
		kind(kind);
		// A channel that EntityMarks rejects is ignored without error, which keeps the index
		// within the 32-slot array.
		if (!EntityMarks.channel(channel))
			return;
		NativeTileStyle[] values = styles.get(kind);
		if (values == null)
		{
			values = new NativeTileStyle[32];
			styles.put(kind, values);
		}
		// A later configure for the same kind and channel replaces the earlier style.
		values[channel] = new NativeTileStyle(rgb, width, alpha, flags);
	}

	@Override
	public void setNpc(int uid, int cycle, int channel, boolean on)
	{
		thread();
		marks.setNpc(uid, cycle, channel, on);
	}

	@Override
	public boolean hasNpc(int uid, int cycle, int channel)
	{
		thread();
		return marks.hasNpc(uid, cycle, channel);
	}

	@Override
	public void setLoc(int id, int packed, int channel, int coordinateSpace, boolean on)
	{
		thread();
		// A nonzero coordinateSpace asks the resolver for the original-space conversion before the
		// mark is stored under the normalized key.
		if (EntityMarks.channel(channel))
			marks.setLoc(id, coordinates.normalize(packed, coordinateSpace != 0), channel, on);
	}

	@Override
	public boolean hasLoc(int id, int packed, int channel, int coordinateSpace)
	{
		thread();
		// An invalid channel answers false without consulting the resolver, because the &&
		// short-circuits.
		return EntityMarks.channel(channel)
			&& marks.hasLoc(id, coordinates.normalize(packed, coordinateSpace != 0), channel);
	}

	@Override
	public void setObj(int id, int packed, int channel, int coordinateSpace, boolean on)
	{
		thread();
		if (EntityMarks.channel(channel))
			marks.setObj(id, coordinates.normalize(packed, coordinateSpace != 0), channel, on);
	}

	@Override
	public boolean hasObj(int id, int packed, int channel, int coordinateSpace)
	{
		thread();
		return EntityMarks.channel(channel)
			&& marks.hasObj(id, coordinates.normalize(packed, coordinateSpace != 0), channel);
	}

	@Override
	public void setPlayer(String name, int channel, boolean on)
	{
		thread();
		marks.setPlayer(name, channel, on);
	}

	@Override
	public boolean hasPlayer(String name, int channel)
	{
		thread();
		return marks.hasPlayer(name, channel);
	}

	@Override
	public void clearChannel(int kind, int channel)
	{
		thread();
		marks.clearChannel(kind, channel);
	}

	public void bindNpc(int uid, int cycle, NPC npc)
	{
		thread();
		if (npc == null)
			throw new IllegalArgumentException("Actual NPC required");
		// Rebinding a uid to a different NPC object or cycle drops the old uid/cycle marks, so
		// they can't light up the new NPC; the same NPC and cycle keeps its marks.
		NpcBinding previous = npcs.get(uid);
		if (previous != null && (previous.npc != npc || previous.cycle != cycle))
			marks.despawnNpc(previous.uid, previous.cycle);
		npcs.put(uid, new NpcBinding(uid, cycle, npc));
	}

	public void despawnNpc(NPC npc)
	{
		thread();
		// Matches by identity and removes every binding holding this NPC, clearing its marks as
		// well.
		for (Iterator<NpcBinding> iterator = npcs.values().iterator(); iterator.hasNext(); )
		{
			NpcBinding binding = iterator.next();
			if (binding.npc == npc)
			{
				marks.despawnNpc(binding.uid, binding.cycle);
				iterator.remove();
			}
		}
	}

	public void bindPlayer(String name, Player player)
	{
		thread();
		if (name == null || player == null)
			throw new IllegalArgumentException("Actual named player required");
		// Keyed by name, so a later player bound under the same name replaces the earlier one.
		players.put(name, player);
	}

	public void despawnPlayer(Player player)
	{
		thread();
		// Only the binding is removed; marks stay keyed by name and still apply when render scans
		// the scene's players.
		players.values().removeIf(value -> value == player);
	}

	public void bindLoc(int id, int packed, TileObject object)
	{
		thread();
		if (object == null)
			throw new IllegalArgumentException("Actual loc required");
		Pair key = new Pair(id, packed);
		List<TileObject> values = locs.get(key);
		if (values == null)
		{
			values = new ArrayList<>();
			locs.put(key, values);
		}
		// Identity check keeps one entry per object under a key.
		for (TileObject value : values)
			if (value == object)
				return;
		values.add(object);
	}

	public void despawnLoc(TileObject object)
	{
		thread();
		for (List<TileObject> values : locs.values())
			values.removeIf(value -> value == object);
		// Dropping emptied lists keeps the key set limited to objects still bound.
		locs.values().removeIf(List::isEmpty);
	}

	public void bindObj(int id, int packed, Tile tile, TileItem item)
	{
		thread();
		if (tile == null || item == null)
			throw new IllegalArgumentException("Actual item and tile required");
		Pair key = new Pair(id, packed);
		List<ObjBinding> values = objs.get(key);
		if (values == null)
		{
			values = new ArrayList<>();
			objs.put(key, values);
		}
		// A duplicate needs both the same item and the same tile.
		for (ObjBinding value : values)
			if (value.item == item && value.tile == tile)
				return;
		values.add(new ObjBinding(tile, item));
	}

	public void despawnObj(TileItem item)
	{
		thread();
		for (List<ObjBinding> values : objs.values())
			values.removeIf(value -> value.item == item);
		objs.values().removeIf(List::isEmpty);
	}

	@Override
	public void reset()
	{
		thread();
		// Styles are cleared too, so configure must run again before anything is drawn.
		marks.reset();
		styles.clear();
		npcs.clear();
		players.clear();
		locs.clear();
		objs.clear();
	}

	@Override
	public void afterScene()
	{
		thread();
		// The scene pass draws only styles whose aboveOverheads flag is false; afterOverheads
		// takes the rest, so each style is drawn in exactly one pass.
		render(false);
	}

	@Override
	public void afterOverheads()
	{
		thread();
		render(true);
	}

	/**
	 * An actor counts as live only if its world view's index table still holds this very object at
	 * its index; an NPC whose slot was reused by another NPC fails.
	 */
	private boolean live(Actor actor)
	{
		WorldView view = actor.getWorldView();
		if (view == null)
			return false;
		if (actor instanceof NPC)
			return view.npcs() != null && view.npcs().byIndex(((NPC)actor).getIndex()) == actor;
		return actor instanceof Player && view.players() != null
			&& view.players().byIndex(((Player)actor).getId()) == actor;
	}

	/**
	 * The clip rectangle runs from the viewport offset to offset plus size. A missing buffer
	 * provider yields null, and render then draws nothing.
	 */
	private EntityRaster raster()
	{
		BufferProvider provider = client.getBufferProvider();
		if (provider == null)
			return null;
		return new EntityRaster(
			provider.getPixels(),
			provider.getWidth(),
			provider.getHeight(),
			client.getViewportXOffset(),
			client.getViewportYOffset(),
			client.getViewportXOffset() + client.getViewportWidth(),
			client.getViewportYOffset() + client.getViewportHeight());
	}

	/**
	 * Draws the shape once per set mask bit that has a matching style. With mask 0b101 and
	 * channels 0 and 2 styled for this pass, it draws channel 0 and then channel 2.
	 */
	private void draw(EntityRaster raster, Shape shape, int kind, int mask, boolean above)
	{
		NativeTileStyle[] values = styles.get(kind);
		if (values == null || shape == null)
			return;
		for (int channel = 0; channel < 32; channel++)
		{
			// Shift binds tighter than &, so for channel 2 this tests mask & 4.
			if (0 == (mask & 1 << channel))
				continue;
			NativeTileStyle style = values[channel];
			if (style != null && style.enabled() && style.aboveOverheads() == above)
				raster.shape(shape, style);
		}
	}

	private void render(boolean overheads)
	{
		// Skips all scene and binding work when no kind that has marks owns a style for this pass.
		if (!active(overheads))
			return;
		EntityRaster raster = raster();
		if (raster == null)
			return;
		// Dead NPC bindings are removed along with their marks while drawing.
		for (Iterator<NpcBinding> iterator = npcs.values().iterator(); iterator.hasNext(); )
		{
			NpcBinding binding = iterator.next();
			if (!live(binding.npc))
			{
				marks.despawnNpc(binding.uid, binding.cycle);
				iterator.remove();
				continue;
			}
			Integer mask = marks.npcs.get(new Pair(binding.uid, binding.cycle));
			if (mask != null)
				draw(raster, binding.npc.getConvexHull(), 0, mask, overheads);
		}
		// Dead player bindings are removed, but their name marks remain for the scene scan below.
		players.values().removeIf(player -> !live(player));
		for (Map.Entry<String, Player> entry : players.entrySet())
		{
			Integer mask = marks.players.get(entry.getKey());
			if (mask != null)
				draw(raster, entry.getValue().getConvexHull(), 6, mask, overheads);
		}

		// Identity maps let a loc or item reached through both the scene scan and a binding be
		// drawn once, with its masks OR'd together.
		IdentityHashMap<TileObject, Integer> locMasks = new IdentityHashMap<>();
		IdentityHashMap<TileItem, ObjBinding> itemBindings = new IdentityHashMap<>();
		IdentityHashMap<TileItem, Integer> itemMasks = new IdentityHashMap<>();
		WorldView root = client.getTopLevelWorldView();
		// The scan runs only when loc, item or player marks exist; NPCs are drawn from bindings
		// alone.
		if (root != null && root.getScene() != null
			&& (!marks.locs.isEmpty() || !marks.objs.isEmpty() || !marks.players.isEmpty()))
		{
			// Players that are not bound are matched by name; bound ones are skipped because the
			// loop above already drew them.
			if (root.players() != null)
				for (Player player : root.players())
					if (player != null && !players.containsValue(player))
					{
						Integer mask = marks.players.get(player.getName());
						if (mask != null)
							draw(raster, player.getConvexHull(), 6, mask, overheads);
					}
			// Only the current plane of the top-level scene is scanned.
			Tile[][][] tiles = root.getScene().getTiles();
			int plane = root.getPlane();
			if (tiles != null && 0 <= plane && plane < tiles.length && tiles[plane] != null)
				for (Tile[] column : tiles[plane])
					if (column != null)
						for (Tile tile : column)
						{
							if (tile == null)
								continue;
							GameObject[] objects = tile.getGameObjects();
							if (objects != null)
								for (GameObject object : objects)
									drawSceneLoc(raster, object, overheads, locMasks);
							drawSceneLoc(raster, tile.getWallObject(), overheads, locMasks);
							drawSceneLoc(raster, tile.getDecorativeObject(), overheads, locMasks);
							drawSceneLoc(raster, tile.getGroundObject(), overheads, locMasks);
							if (tile.getGroundItems() != null)
								for (TileItem item : tile.getGroundItems())
								{
									if (item == null)
										continue;
									// Items are keyed by item id and the tile's packed world
									// point. A missing scene location passes -1, which skips the
									// tile-settings plane adjustment in packed.
									WorldPoint point = tile.getWorldLocation();
									if (point == null)
										continue;
									Point scene = tile.getSceneLocation();
									Integer mask = marks.objs.get(new Pair(item.getId(), packed(
										root,
										point,
										scene == null ? -1 : scene.getX(),
										scene == null ? -1 : scene.getY())));
									if (mask != null)
									{
										itemBindings.put(item, new ObjBinding(tile, item));
										union(itemMasks, item, mask);
									}
								}
						}
		}
		// Bound locs are pruned only under keys that have marks. The survivors then add their
		// masks to any found by the scan.
		for (Map.Entry<Pair, List<TileObject>> entry : locs.entrySet())
		{
			Integer mask = marks.locs.get(entry.getKey());
			if (mask == null)
				continue;
			entry.getValue().removeIf(value -> !present(value));
			for (TileObject object : entry.getValue())
				union(locMasks, object, mask);
		}
		// Same merge for bound items, with each binding keeping the tile it was checked against.
		for (Map.Entry<Pair, List<ObjBinding>> entry : objs.entrySet())
		{
			Integer mask = marks.objs.get(entry.getKey());
			if (mask == null)
				continue;
			entry.getValue().removeIf(value -> !present(value));
			for (ObjBinding binding : entry.getValue())
			{
				itemBindings.put(binding.item, binding);
				union(itemMasks, binding.item, mask);
			}
		}
		// Each loc and item is drawn once with its combined mask.
		for (Map.Entry<TileObject, Integer> entry : locMasks.entrySet())
			drawLoc(raster, entry.getKey(), entry.getValue(), overheads);
		for (Map.Entry<TileItem, ObjBinding> entry : itemBindings.entrySet())
			drawItem(raster, entry.getValue().tile, entry.getKey(), itemMasks.get(entry.getKey()), overheads);
	}

	/**
	 * A kind that is not 0, 2 or 4 is treated as players, since configure admits only 6 besides
	 * those.
	 */
	private boolean active(boolean overheads)
	{
		for (Map.Entry<Integer, NativeTileStyle[]> entry : styles.entrySet())
		{
			boolean present = entry.getKey() == 0 ? !marks.npcs.isEmpty()
				: entry.getKey() == 2 ? !marks.locs.isEmpty()
				: entry.getKey() == 4 ? !marks.objs.isEmpty()
				: !marks.players.isEmpty();
			if (!present)
				continue;
			for (NativeTileStyle style : entry.getValue())
				if (style != null && style.enabled() && style.aboveOverheads() == overheads)
					return true;
		}
		return false;
	}

	/**
	 * ORs the mask into any existing value; an existing 0b01 with 0b10 becomes 0b11.
	 */
	private static <T> void union(Map<T, Integer> map, T key, int bit)
	{
		map.put(key, map.containsKey(key) ? bit | map.get(key) : bit);
	}

	/**
	 * An item binding survives only while its tile is still the tile at its scene position in the
	 * world view named by its local location, and the item is still among that tile's ground
	 * items.
	 */
	private boolean present(ObjBinding binding)
	{
		if (binding.tile.getLocalLocation() == null)
			return false;
		WorldView view = client.getWorldView(binding.tile.getLocalLocation().getWorldView());
		if (view == null || view.getScene() == null)
			return false;
		Tile[][][] tiles = view.getScene().getTiles();
		int plane = binding.tile.getPlane();
		int x = binding.tile.getLocalLocation().getSceneX();
		int y = binding.tile.getLocalLocation().getSceneY();
		if (tiles == null || plane < 0 || plane >= tiles.length || tiles[plane] == null
			|| x < 0 || x >= tiles[plane].length || tiles[plane][x] == null || y < 0
			|| y >= tiles[plane][x].length || tiles[plane][x][y] != binding.tile || binding.tile.getGroundItems() == null)
			return false;
		for (TileItem item : binding.tile.getGroundItems())
			if (item == binding.item)
				return true;
		return false;
	}

	/**
	 * A loc is present if the tile at its scene position holds it as its wall, decorative or
	 * ground object, or among its game objects.
	 */
	private boolean present(TileObject object)
	{
		WorldView view = object.getWorldView();
		if (view == null || view.getScene() == null || object.getLocalLocation() == null)
			return false;
		Tile[][][] tiles = view.getScene().getTiles();
		int plane = object.getPlane();
		int x = object.getLocalLocation().getSceneX();
		int y = object.getLocalLocation().getSceneY();
		if (tiles == null || plane < 0 || plane >= tiles.length || tiles[plane] == null || x < 0
			|| x >= tiles[plane].length || tiles[plane][x] == null || y < 0 || y >= tiles[plane][x].length
			|| tiles[plane][x][y] == null)
			return false;
		Tile tile = tiles[plane][x][y];
		if (tile.getWallObject() == object || tile.getDecorativeObject() == object
			|| tile.getGroundObject() == object)
			return true;
		GameObject[] objects = tile.getGameObjects();
		if (objects != null)
			for (GameObject value : objects)
				if (value == object)
					return true;
		return false;
	}

	/**
	 * Collects the mask for a scene object under the same key scheme as setLoc; drawing happens
	 * later in render.
	 */
	private void drawSceneLoc(EntityRaster raster, TileObject object, boolean overheads,
		Map<TileObject, Integer> output)
	{
		if (object == null)
			return;
		WorldPoint point = null;
		if (object instanceof GameObject)
		{
			Point minimum = ((GameObject)object).getSceneMinLocation();
			WorldView view = object.getWorldView();
			// Game objects are keyed by their minimum scene corner converted to a world point, so
			// an object covering several tiles matches a single key.
			if (minimum != null && view != null)
				point = WorldPoint.fromScene(view, minimum.getX(), minimum.getY(), object.getPlane());
		}
		else
			point = object.getWorldLocation();
		if (point == null)
			return;
		// Scene coordinates for the tile-settings check come from the local location, with -1 when
		// it is missing; game objects override them with their minimum corner.
		int x = object.getLocalLocation() == null ? -1 : object.getLocalLocation().getSceneX();
		int y = object.getLocalLocation() == null ? -1 : object.getLocalLocation().getSceneY();
		if (object instanceof GameObject)
		{
			Point scene = ((GameObject)object).getSceneMinLocation();
			if (scene != null)
			{
				x = scene.getX();
				y = scene.getY();
			}
		}
		Integer mask = marks.locs.get(new Pair(object.getId(), packed(
			object.getWorldView(),
			point,
			x,
			y)));
		if (mask != null)
			union(output, object, mask);
	}

	private void drawLoc(EntityRaster raster, TileObject object, int mask, boolean overheads)
	{
		// Walls and decorations may have a second hull, and both hulls are drawn with the same
		// mask; any other TileObject type throws.
		if (object instanceof GameObject)
			draw(raster, ((GameObject)object).getConvexHull(), 2, mask, overheads);
		else if (object instanceof GroundObject)
			draw(raster, ((GroundObject)object).getConvexHull(), 2, mask, overheads);
		else if (object instanceof WallObject)
		{
			WallObject value = (WallObject)object;
			draw(raster, value.getConvexHull(), 2, mask, overheads);
			draw(raster, value.getConvexHull2(), 2, mask, overheads);
		}
		else if (object instanceof DecorativeObject)
		{
			DecorativeObject value = (DecorativeObject)object;
			draw(raster, value.getConvexHull(), 2, mask, overheads);
			draw(raster, value.getConvexHull2(), 2, mask, overheads);
		}
		else
			throw new UnsupportedOperationException(
				"Actual loc model API is not bound: " + object.getClass().getName());
	}

	// Packs plane and world coordinates into a mark key, adjusting the plane by the tile settings.
	private static int packed(WorldView view, WorldPoint point, int x, int y)
	{
		int plane = point.getPlane();
		byte[][][] settings = view == null ? null : view.getTileSettings();
		if (settings != null && 0 <= plane && plane < settings.length && settings[plane] != null
			&& x >= 0 && x < settings[plane].length && settings[plane][x] != null && y >= 0
			&& y < settings[plane][x].length)
			if (0 != (settings[plane][x][y] & 8))
				plane = 0;
			else if (plane > 0 && settings.length > 1 && settings[1] != null && x < settings[1].length
				&& settings[1][x] != null && y < settings[1][x].length
				&& 0 != (settings[1][x][y] & 2))
				plane--;
		// Keeps two plane bits and 14 bits of each world coordinate. For example, plane 1, X 3200
		// and Y 3400 pack to 268435456 + 52428800 + 3400 = 320867656.
		return (plane & 3) << 28 | (point.getX() & 0x3fff) << 14 | point.getY() & 0x3fff;
	}

	/**
	 * Draws only if the item is the bottom, middle or top entry of the tile's item layer, then
	 * projects its model at the layer position, raised by the layer height, and draws the 2D
	 * convex hull.
	 */
	private void drawItem(EntityRaster raster, Tile tile, TileItem item, int mask, boolean overheads)
	{
		ItemLayer layer = tile.getItemLayer();
		if (layer == null
			|| (layer.getBottom() != item && layer.getMiddle() != item && layer.getTop() != item))
			return;
		// Items in a world view other than the top-level one throw here.
		if (layer.getWorldView() != client.getTopLevelWorldView())
			throw new UnsupportedOperationException("Worldentity item model projection is not bound");
		Model model = item.getModel();
		if (model == null)
			return;
		int count = model.getVerticesCount();
		float[] vertexX = model.getVerticesX();
		float[] vertexY = model.getVerticesY();
		float[] vertexZ = model.getVerticesZ();
		// Fewer than 3 or more than 65536 vertices, or vertex arrays missing or shorter than the
		// count, throw.
		if (count < 3 || count > 65536 || vertexX == null || vertexY == null || vertexZ == null
			|| count > vertexX.length || count > vertexY.length || count > vertexZ.length)
			throw new IllegalStateException("Invalid actual item model vertices");
		int[] x2d = new int[count];
		int[] y2d = new int[count];
		Perspective.modelToCanvas(client, count, layer.getX(), layer.getY(), layer.getZ() - layer.getHeight(),
			0, vertexX, vertexZ, vertexY, x2d, y2d);
		draw(raster, Jarvis.convexHull(x2d, y2d), 4, mask, overheads);
	}

	/**
	 * Maps a packed coordinate into the key space used for loc and item marks; original is true
	 * when the caller's coordinateSpace is nonzero.
	 */
	public interface CoordinateResolver
	{
		int normalize(int packed, boolean original);
	}

	/**
	 * Keeps the uid and cycle with the NPC so its marks can still be cleared once the NPC is gone.
	 */
	private static final class NpcBinding
	{
		final int uid;
		final int cycle;
		final NPC npc;

		NpcBinding(int uid, int cycle, NPC npc)
		{
			this.uid = uid;
			this.cycle = cycle;
			this.npc = npc;
		}
	}

	/**
	 * Pairs an item with the tile it was bound on, because present checks the item against that
	 * exact tile.
	 */
	private static final class ObjBinding
	{
		final Tile tile;
		final TileItem item;

		ObjBinding(Tile tile, TileItem item)
		{
			this.tile = tile;
			this.item = item;
		}
	}
}
