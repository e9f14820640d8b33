/*
 * Highlights ground items by item id, painting the convex hull of each item's projected model into
 * the client's pixel buffer. Each id maps to a 32-bit mask of channels, and each channel may hold
 * a style; configure, set, clearChannel and reset edit this state on the client thread. afterScene
 * runs a render pass with overlay false and afterOverheads runs one with overlay true, and each
 * pass draws only channels whose style's aboveOverheads flag matches. A pass walks the top-level
 * world view and then, breadth-first, the world views of its world entities.
 */
package com.lanvitix.mobile.startupnative;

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

import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.ItemLayer;
import net.runelite.api.Model;
import net.runelite.api.Perspective;
import net.runelite.api.Scene;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;
import net.runelite.api.geometry.SimplePolygon;
import net.runelite.api.model.Jarvis;

public final class ObjTypeHighlights {
	/**
	 * Maps an item id to a channel bitmask. Ids whose mask drops to zero are removed, so every
	 * entry has at least one bit set.
	 */
	private final Map<Integer, Integer> types = new LinkedHashMap<>();
	/**
	 * Indexed by channel 0 to 31; a null entry means that channel is not configured.
	 */
	private final NativeTileStyle[] styles = new NativeTileStyle[32];
	private final Client client;

	public ObjTypeHighlights(Client client) {
		if (client == null) throw new IllegalArgumentException("Actual Client required");
		this.client = client;
	}

	private void thread() {
		if (!client.isClientThread()) throw new IllegalStateException("Actual client thread required");
	}

	public void configure(int channel, int red, int green, int blue, int opacity) {
		thread();
		// An out-of-range channel is ignored, and a valid one replaces any previous style.
		if (channel(channel)) styles[channel] = new NativeTileStyle(red, green, blue, opacity);
	}

	public void set(int id, int channel, boolean enabled) {
		thread();
		if (!channel(channel)) return;
		// For example, id 526 with mask 0b101 (channels 0 and 2) becomes 0b001 after set(526, 2,
		// false), and set(526, 0, false) then gives 0, which removes the entry.
		int current = types.containsKey(id) ? types.get(id) : 0;
		int mask = 1 << channel;
		current = enabled ? current | mask : current & ~mask;
		if (current == 0) types.remove(id); else types.put(id, current);
	}

	public boolean has(int id, int channel) {
		thread();
		// Shift binds tighter than &, so this tests the single bit for the channel.
		return channel(channel) && types.containsKey(id)
				&& (types.get(id) & 1 << channel) != 0;
	}

	public void clearChannel(int channel) {
		thread();
		if (!channel(channel)) return;
		// The explicit iterator allows entries to be removed while walking the map.
		for (Iterator<Map.Entry<Integer, Integer>> iterator = types.entrySet().iterator();
			 iterator.hasNext(); ) {
			Map.Entry<Integer, Integer> entry = iterator.next();
			int value = entry.getValue() & ~(1 << channel);
			if (value == 0) iterator.remove(); else entry.setValue(value);
		}
	}

	public void reset() {
		thread();
		types.clear();
		Arrays.fill(styles, null);
	}

	public void afterScene() {
		render(false);
	}

	public void afterOverheads() {
		render(true);
	}

	/**
	 * Returns true when any channel set in mask has a non-null, enabled style on the requested
	 * layer.
	 */
	private boolean active(int mask, boolean overlay) {
		for (int channel = 0; channel < 32; channel++) {
			NativeTileStyle style = styles[channel];
			if ((1 << channel & mask) != 0 && style != null && style.enabled()
					&& style.aboveOverheads() == overlay) return true;
		}
		return false;
	}

	private void render(boolean overlay) {
		thread();
		// The union of all masks lets a pass return before any scene work when no configured
		// channel can draw on this layer.
		int combined = 0;
		for (Integer value : types.values()) combined |= value;
		if (!active(combined, overlay)) return;
		WorldView root = client.getTopLevelWorldView();
		BufferProvider provider = client.getBufferProvider();
		if (root == null || provider == null) return;
		// The clip bounds are the viewport in buffer pixels: left and top are the offsets, and
		// right and bottom are offset plus size.
		EntityRaster raster = new EntityRaster(provider.getPixels(), provider.getWidth(),
				provider.getHeight(), client.getViewportXOffset(), client.getViewportYOffset(),
				client.getViewportXOffset() + client.getViewportWidth(),
				client.getViewportYOffset() + client.getViewportHeight());
		// Identity sets make each view visited once even when it is reachable twice, and each item
		// drawn at most once per pass.
		Set<WorldView> views = Collections.newSetFromMap(new IdentityHashMap<>());
		Set<TileItem> drawn = Collections.newSetFromMap(new IdentityHashMap<>());
		Deque<WorldView> pending = new ArrayDeque<>();
		pending.add(root);
		while (!pending.isEmpty()) {
			WorldView view = pending.removeFirst();
			if (!views.add(view)) continue;
			Scene scene = view.getScene();
			int plane = view.getPlane();
			Tile[][][] planes = scene == null ? null : scene.getTiles();
			if (planes != null && plane >= 0 && plane < planes.length
					&& planes[plane] != null) {
				for (Tile[] row : planes[plane]) {
					if (row == null) continue;
					for (Tile tile : row) {
						if (tile == null || tile.getGroundItems() == null) continue;
						ItemLayer layer = tile.getItemLayer();
						if (layer == null) continue;
						for (TileItem item : tile.getGroundItems()) {
							if (item == null || drawn.contains(item)) continue;
							Integer typeMask = types.get(item.getId());
							if (typeMask == null || !active(typeMask, overlay)) continue;
							// Only the layer's bottom, middle or top item is drawn; other ground
							// items on the tile are skipped.
							if (layer.getBottom() == item || layer.getMiddle() == item
									|| layer.getTop() == item) {
								// An item whose layer belongs to any world view other than the
								// root makes the whole pass throw.
								if (layer.getWorldView() != root) {
									throw new UnsupportedOperationException(
											"Retained child-world item model projection is not bound");
								}
								drawn.add(item);
								draw(raster, layer, item, typeMask, overlay);
							}
						}
					}
				}
			}
			// Child views are appended to the queue, so the traversal is breadth-first.
			if (view.worldEntities() != null) {
				for (WorldEntity entity : view.worldEntities()) {
					if (entity != null && entity.getWorldView() != null) {
						pending.add(entity.getWorldView());
					}
				}
			}
		}
	}

	private void draw(EntityRaster raster, ItemLayer layer, TileItem item, int mask,
			boolean overlay) {
		Model model = item.getModel();
		if (model == null) return;
		int count = model.getVerticesCount();
		float[] x = model.getVerticesX(), y = model.getVerticesY(), z = model.getVerticesZ();
		// The vertex count must be between 3 and 65536 and must fit every coordinate array;
		// otherwise the pass throws.
		if (count < 3 || count > 65536 || x == null || y == null || z == null
				|| count > x.length || count > y.length || count > z.length) {
			throw new IllegalStateException("Invalid actual item model vertices");
		}
		int[] screenX = new int[count], screenY = new int[count];
		// Projection uses the layer's position with its height subtracted from z, and orientation
		// 0.
		Perspective.modelToCanvas(client, count, layer.getX(), layer.getY(),
				layer.getZ() - layer.getHeight(), 0, x, z, y, screenX, screenY);
		// A single hull is painted once for each matching channel, with higher channels painted
		// over lower ones.
		SimplePolygon polygon = Jarvis.convexHull(screenX, screenY);
		for (int channel = 0; channel < 32; channel++) {
			NativeTileStyle style = styles[channel];
			if ((1 << channel & mask) != 0 && style != null && style.enabled()
					&& style.aboveOverheads() == overlay) raster.shape(polygon, style);
		}
	}

	/**
	 * Valid channels are 0 to 31, one for each bit position of an int mask.
	 */
	private static boolean channel(int channel) {
		return channel >= 0 && channel < 32;
	}
}
