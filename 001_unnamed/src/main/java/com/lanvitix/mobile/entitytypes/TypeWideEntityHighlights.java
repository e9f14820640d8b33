/*
 * Keeps two maps, one for NPC composition ids and one for scene object ids, each mapping an id to
 * a 32-bit mask of highlight channels, plus one style array per kind indexed by channel. set and
 * clearChannel flip bits in those masks, configure stores the style for a channel, and every
 * public method except the constructor must run on the client thread. afterScene and
 * afterOverheads each call render, which draws only channels whose style's aboveOverheads flag
 * matches that pass. render walks the top-level world view and every world entity's nested view
 * breadth-first, outlining matching NPCs and objects on each view's current plane.
 */
package com.lanvitix.mobile.entitytypes;

import com.lanvitix.mobile.entities.EntityRaster;
import com.lanvitix.mobile.ground.NativeTileStyle;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import jvva.awt.Shape;

import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.WallObject;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

public final class TypeWideEntityHighlights
{
	public static final int NPC_TYPE = 1;
	public static final int LOC_TYPE = 3;

	private final Client client;
	/**
	 * Maps an NPC composition id to its channel mask; an entry is removed when its mask drops to
	 * zero, so no stored value is ever zero.
	 */
	private final Map<Integer, Integer> npcs = new LinkedHashMap<>();
	private final Map<Integer, Integer> locs = new LinkedHashMap<>();
	/**
	 * Index is the channel bit; a null slot means that channel draws nothing for this kind.
	 */
	private final NativeTileStyle[] npcStyles = new NativeTileStyle[32];
	private final NativeTileStyle[] locStyles = new NativeTileStyle[32];

	public TypeWideEntityHighlights(Client client)
	{
		if (client == null)
		{
			throw new IllegalArgumentException("Actual client required");
		}
		this.client = client;
	}

	private void thread()
	{
		if (!client.isClientThread())
		{
			throw new IllegalStateException("Actual client thread required");
		}
	}

	/**
	 * Resolves a kind to its map and also acts as the only validator of kind: anything other than
	 * 1 or 3 throws.
	 */
	private Map<Integer, Integer> marks(int kind)
	{
		if (kind == NPC_TYPE)
		{
			return npcs;
		}
		if (kind == LOC_TYPE)
		{
			return locs;
		}
		throw new IllegalArgumentException("Native type kind must be1 or3");
	}

	private NativeTileStyle[] styles(int kind)
	{
		// Called only for its check, so a bad kind throws here exactly as it does in set and has.
		marks(kind);
		return kind == NPC_TYPE ? npcStyles : locStyles;
	}

	public void configure(int kind, int channel, int rgb, int width, int alpha, int flags)
	{
		thread();
		NativeTileStyle[] values = styles(kind);
		// An out-of-range channel is ignored silently instead of throwing.
		if (channel(channel))
		{
			values[channel] = new NativeTileStyle(rgb, width, alpha, flags);
		}
	}

	public void set(int kind, int id, int channel, boolean enabled)
	{
		thread();
		Map<Integer, Integer> values = marks(kind);
		if (!channel(channel))
		{
			return;
		}
		// Example: current 0b101 with channel 1 enabled gives 0b111; disabling channel 0 on 0b1
		// gives 0, so the entry is removed below.
		int current = values.containsKey(id) ? values.get(id) : 0;
		int bit = 1 << channel;
		int next = enabled ? current | bit : current & ~bit;
		if (next == 0)
		{
			values.remove(id);
		}
		else
		{
			values.put(id, next);
		}
	}

	public boolean has(int kind, int id, int channel)
	{
		thread();
		Map<Integer, Integer> values = marks(kind);
		// The channel check must come first, because Java shifts an int by the count mod 32, so 1
		// << 33 would test bit 1 instead of failing.
		return channel(channel) && values.containsKey(id) && (values.get(id) & (1 << channel)) != 0;
	}

	public void clearChannel(int kind, int channel)
	{
		thread();
		Map<Integer, Integer> values = marks(kind);
		if (!channel(channel))
		{
			return;
		}
		for (Iterator<Map.Entry<Integer, Integer>> iterator = values.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<Integer, Integer> entry = iterator.next();
			int next = entry.getValue() & ~(1 << channel);
			if (next == 0)
			{
				iterator.remove();
			}
			else
			{
				entry.setValue(next);
			}
		}
	}

	/**
	 * Clears both maps and both style arrays but keeps the client, so the instance stays usable
	 * afterwards.
	 */
	public void reset()
	{
		thread();
		npcs.clear();
		locs.clear();
		Arrays.fill(npcStyles, null);
		Arrays.fill(locStyles, null);
	}

	public void afterScene()
	{
		// render performs the client-thread check for both passes.
		render(false);
	}

	public void afterOverheads()
	{
		render(true);
	}

	/**
	 * ORs every mask together, then looks for a channel that has at least one id, a configured
	 * enabled style and a matching layer. Example: masks 0b01 and 0b10 merge to 0b11, so channels
	 * 0 and 1 are checked. A false result lets render skip the scene walk for this kind.
	 */
	private boolean active(Map<Integer, Integer> values, NativeTileStyle[] styles, boolean above)
	{
		if (values.isEmpty())
		{
			return false;
		}
		int merged = 0;
		for (int value : values.values())
		{
			merged |= value;
		}
		for (int channel = 0; channel < styles.length; channel++)
		{
			if ((merged & (1 << channel)) != 0 && styles[channel] != null && styles[channel].enabled()
				&& styles[channel].aboveOverheads() == above)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the shape once for each matching channel, in channel order, so an entity on two
	 * channels gets two outlines.
	 */
	private void draw(EntityRaster raster, Shape shape, int flags, NativeTileStyle[] styles, boolean above)
	{
		if (shape == null)
		{
			return;
		}
		for (int channel = 0; channel < styles.length; channel++)
		{
			if ((flags & (1 << channel)) != 0 && styles[channel] != null && styles[channel].enabled()
				&& styles[channel].aboveOverheads() == above)
			{
				raster.shape(shape, styles[channel]);
			}
		}
	}

	private void loc(EntityRaster raster, TileObject object, Set<TileObject> done, boolean above)
	{
		// An object already reached during this pass, for example again from another tile, is
		// skipped by identity.
		if (object == null || !done.add(object))
		{
			return;
		}
		// Matching uses only the object id; ids without an entry draw nothing.
		Integer flags = locs.get(object.getId());
		if (flags == null)
		{
			return;
		}
		if (object instanceof GameObject)
		{
			draw(raster, ((GameObject)object).getConvexHull(), flags, locStyles, above);
		}
		else if (object instanceof WallObject)
		{
			WallObject wall = (WallObject)object;
			draw(raster, wall.getConvexHull(), flags, locStyles, above);
			draw(raster, wall.getConvexHull2(), flags, locStyles, above);
		}
		else if (object instanceof DecorativeObject)
		{
			DecorativeObject decorative = (DecorativeObject)object;
			draw(raster, decorative.getConvexHull(), flags, locStyles, above);
			draw(raster, decorative.getConvexHull2(), flags, locStyles, above);
		}
		else if (object instanceof GroundObject)
		{
			draw(raster, ((GroundObject)object).getConvexHull(), flags, locStyles, above);
		}
		else
		{
			// Any other TileObject subtype throws rather than being skipped.
			throw new UnsupportedOperationException("Unbound actual scene loc API");
		}
	}

	private void render(boolean above)
	{
		thread();
		// Both flags are computed before the walk so the NPC half and the object half can each be
		// skipped on their own.
		boolean npcActive = active(npcs, npcStyles, above);
		boolean locActive = active(locs, locStyles, above);
		if (!npcActive && !locActive)
		{
			return;
		}

		WorldView root = client.getTopLevelWorldView();
		BufferProvider buffer = client.getBufferProvider();
		// Without a world view or a framebuffer the pass draws nothing and does not throw.
		if (root == null || buffer == null)
		{
			return;
		}
		// Clips drawing to the viewport rectangle, from its offset to offset plus size on each
		// axis.
		EntityRaster raster = new EntityRaster(buffer.getPixels(), buffer.getWidth(), buffer.getHeight(),
			client.getViewportXOffset(), client.getViewportYOffset(),
			client.getViewportXOffset() + client.getViewportWidth(),
			client.getViewportYOffset() + client.getViewportHeight());

		// Identity sets stop a view, an NPC or an object from being processed twice in one pass,
		// even when views reach one another more than once.
		Set<WorldView> worlds = Collections.newSetFromMap(new IdentityHashMap<>());
		Set<NPC> renderedNpcs = Collections.newSetFromMap(new IdentityHashMap<>());
		Set<TileObject> renderedLocs = Collections.newSetFromMap(new IdentityHashMap<>());
		Deque<WorldView> pending = new ArrayDeque<>();
		pending.add(root);
		while (!pending.isEmpty())
		{
			WorldView view = pending.removeFirst();
			if (!worlds.add(view))
			{
				continue;
			}

			if (npcActive && view.npcs() != null)
			{
				for (NPC npc : view.npcs())
				{
					// An NPC listed under a view it does not belong to is skipped, so it is drawn
					// only while walking its own view.
					if (npc == null || npc.getWorldView() != view || !renderedNpcs.add(npc))
					{
						continue;
					}
					NPCComposition composition = npc.getComposition();
					if (composition == null)
					{
						continue;
					}
					// NPCs are matched by composition id, so every NPC of that type is
					// highlighted.
					Integer flags = npcs.get(composition.getId());
					if (flags != null)
					{
						draw(raster, npc.getConvexHull(), flags, npcStyles, above);
					}
				}
			}

			if (locActive && view.getScene() != null)
			{
				Tile[][][] planes = view.getScene().getTiles();
				// Only tiles on the view's current plane are scanned; other planes are ignored.
				int plane = view.getPlane();
				if (planes != null && plane >= 0 && plane < planes.length && planes[plane] != null)
				{
					for (Tile[] columns : planes[plane])
					{
						if (columns == null)
						{
							continue;
						}
						for (Tile tile : columns)
						{
							if (tile == null)
							{
								continue;
							}
							GameObject[] gameObjects = tile.getGameObjects();
							if (gameObjects != null)
							{
								for (GameObject object : gameObjects)
								{
									loc(raster, object, renderedLocs, above);
								}
							}
							loc(raster, tile.getWallObject(), renderedLocs, above);
							loc(raster, tile.getDecorativeObject(), renderedLocs, above);
							loc(raster, tile.getGroundObject(), renderedLocs, above);
						}
					}
				}
			}

			// Nested views are appended to the queue, so they are drawn after their parent and any
			// views already waiting.
			if (view.worldEntities() != null)
			{
				for (WorldEntity worldEntity : view.worldEntities())
				{
					if (worldEntity != null && worldEntity.getWorldView() != null)
					{
						pending.add(worldEntity.getWorldView());
					}
				}
			}
		}
	}

	/**
	 * Accepts 0 through 31, one value for each bit of an int mask.
	 */
	private static boolean channel(int channel)
	{
		return channel >= 0 && channel < 32;
	}
}
