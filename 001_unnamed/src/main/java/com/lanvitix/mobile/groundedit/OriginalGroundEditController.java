/*
 * Keeps one validated overlay widget root per ground-item tile in step with the loaded scene. Item
 * spawn, quantity and despawn events, plus changes to the string vectors' version or the watched
 * varbits and varps, mark packed tile coordinates as pending. tickEnd works through part of that
 * queue: it runs the setup script, fetches the host's root, checks its structure and records roots
 * that pass in owned. rendersCoordinate checks a cached root again before each use and queues it
 * for repair on failure. All state is tied to one world view, base and plane, and any change to
 * these clears it; every public entry point requires the client thread.
 */
package com.lanvitix.mobile.groundedit;

import com.lanvitix.mobile.compat.OriginalOverlayTree;
import com.lanvitix.mobile.ground.GroundWorldClip;
import com.lanvitix.mobile.vectors.OriginalStringVectors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.WorldView;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemQuantityChanged;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.widgets.Widget;

/** Owns only overlay roots whose setup/configuration/result is valid for the current tile. */
public final class OriginalGroundEditController {
	private final Client client;
	private final OriginalStringVectors vectors;
	private final AuthenticatedScripts scripts;
	private final OverlayHost host;
	/**
	 * Roots that passed validate, keyed by packed coordinate; only these are hidden or deleted by
	 * invalidate and reset.
	 */
	private final Map<Integer, Widget> owned = new HashMap<>();
	/**
	 * Insertion order means tickEnd repairs the longest-waiting coordinates first, and a
	 * coordinate queued twice is held once.
	 */
	private final LinkedHashSet<Integer> pending = new LinkedHashSet<>();
	/**
	 * Keyed by object identity, not equals, so despawn can tell whether this exact item was seen
	 * on this exact tile.
	 */
	private final IdentityHashMap<TileItem, Tile> known = new IdentityHashMap<>();
	private WorldView world;
	private int baseX, baseY, plane;
	private boolean scanned;
	/**
	 * -1 makes the first tickEnd rebuild, since it differs from any version read here.
	 */
	private long vectorVersion = -1L;
	private int[] lastConfig;

	public interface AuthenticatedScripts {
		boolean available();
		int highlightCallback();
		int ignoreCallback();
		/** Font id expected on the label rows. */
		int p12Font();
		/** Runs the setup script for the coordinate; false if it could not run. */
		boolean runSetup(int executionLocation);
		/** Expected sprite for the given plus/minus index. */
		int plusMinusSprite(int ignoredIndexInsideVerifiedItem);
	}

	public interface OverlayHost {
		boolean available();
		/** Returns the persisted child for the coordinate, or null if absent. */
		Widget coordinateRoot(int executionLocation);
		/** Deletes the child for the coordinate. */
		void deleteCoordinate(int executionLocation);
	}

	public OriginalGroundEditController(Client client, OriginalStringVectors vectors,
			AuthenticatedScripts scripts, OverlayHost host) {
		if (client == null || vectors == null || scripts == null || host == null)
			throw new IllegalArgumentException("Actual shared client/vector/script/overlay providers required");
		this.client = client; this.vectors = vectors; this.scripts = scripts; this.host = host;
	}

	private void thread() { if (!client.isClientThread()) throw new IllegalStateException("Ground edit requires actual client thread"); }
	public boolean available() {
		thread();
		// The two callback ids must be positive and different because validate tells highlight and
		// ignore buttons apart only by that id.
		return client.getGameState() == GameState.LOGGED_IN && client.getTopLevelInterfaceId() == 601
				&& client.getTopLevelWorldView() != null && scripts.available()
				&& scripts.highlightCallback() > 0 && scripts.ignoreCallback() > 0
				&& scripts.highlightCallback() != scripts.ignoreCallback() && scripts.p12Font() > 0 && host.available();
	}

	private boolean bindWorld() {
		WorldView w = client.getTopLevelWorldView();
		if (w == null) return false;
		// Coordinates become scene indexes by subtracting the base, so a new world view, base or
		// plane makes every cached entry wrong and forces a reset.
		if (world != w || baseX != w.getBaseX() || baseY != w.getBaseY() || plane != w.getPlane()) {
			reset(); world = w; baseX = w.getBaseX(); baseY = w.getBaseY(); plane = w.getPlane();
		}
		return true;
	}

	/**
	 * Plane goes in bits 28 and up, x in bits 14 to 27, y in the low 14 bits; for example, plane
	 * 1, x 3200, y 3200 gives 268435456 + 52428800 + 3200 = 320867456.
	 */
	private static int packed(WorldPoint p) { return (p.getPlane() << 28) | (p.getX() << 14) | p.getY(); }

	/** A loaded tile, revalidated every use. */
	private Tile actualTile(int location) {
		WorldView w = world; if (w == null || w.getScene() == null) return null;
		// Unpacks the coordinate into scene indexes; for example, x 3200 with baseX 3160 gives
		// column 40, and any index out of range yields null.
		int p = location >>> 28, x = ((location >>> 14) & 0x3FFF) - baseX, y = (location & 0x3FFF) - baseY;
		Tile[][][] tiles = this.world.getScene().getTiles();
		return tiles != null && p >= 0 && p < tiles.length && tiles[p] != null && x >= 0
			&& x < tiles[p].length && tiles[p][x] != null && y >= 0 && y < tiles[p][x].length
			? tiles[p][x][y] : null;
	}

	private Integer coordinate(Tile tile) {
		if (tile == null || tile.getWorldLocation() == null) return null;
		int location = packed(tile.getWorldLocation());
		// Null unless the scene holds this same Tile object at the packed location, which rejects
		// tiles that are no longer loaded.
		return actualTile(location) == tile ? location : null;
	}

	private static boolean containsIdentity(List<TileItem> items, TileItem item) {
		if (items != null) for (TileItem candidate : items) if (candidate == item) return true;
		return false;
	}

	/** Varbits and varps whose change forces a rebuild. */
	private int[] config() {
		int[] bits = { 14869, 14872, 14874, 14876, 14870, 9606, 14885, 15021, 1777 };
		// Nine varbit values followed by varps 3800 to 3810, 20 entries in all, compared with
		// Arrays.equals in tickEnd.
		int[] out = new int[bits.length + 11];
		for (int i = 0; i < bits.length; i++) out[i] = client.getVarbitValue(bits[i]);
		for (int i = 0; i < 11; i++) out[bits.length + i] = client.getVarpValue(3800 + i);
		return out;
	}

	private void invalidate(int location) {
		Widget old = owned.remove(location);
		if (old != null) {
			old.setHidden(true);
			// The host child is deleted only while it is still the widget this controller owned,
			// so a newer child is not removed.
			if (host.available() && host.coordinateRoot(location) == old) host.deleteCoordinate(location);
		}
		pending.add(location);
	}

	public void onItemSpawned(ItemSpawned event) {
		thread(); if (!available() || !bindWorld() || event == null) return;
		Integer location = coordinate(event.getTile());
		// The item must still be in the tile's list by identity; otherwise the event is ignored.
		if (location == null || event.getItem() == null || !containsIdentity(event.getTile().getGroundItems(), event.getItem())) return;
		known.put(event.getItem(), event.getTile()); invalidate(location);
	}

	public void onItemQuantityChanged(ItemQuantityChanged event) {
		thread(); if (!available() || !bindWorld() || event == null) return;
		Integer location = coordinate(event.getTile());
		if (location == null || event.getItem() == null || !containsIdentity(event.getTile().getGroundItems(), event.getItem())) return;
		known.put(event.getItem(), event.getTile()); invalidate(location);
	}

	public void onItemDespawned(ItemDespawned event) {
		thread(); if (!available() || !bindWorld() || event == null) return;
		Integer location = coordinate(event.getTile());
		// Only despawns of items recorded on this same tile count, and only once the item has
		// really left the tile's list.
		if (location == null || known.get(event.getItem()) != event.getTile()) return;
		if (!containsIdentity(event.getTile().getGroundItems(), event.getItem())) {
			known.remove(event.getItem());
			invalidate(location);
		}
	}

	public void rebuild() {
		thread(); if (!available() || !bindWorld()) return;
		// Iterates over a copy because invalidate removes entries from owned.
		for (Integer location : new ArrayList<>(owned.keySet())) invalidate(location);
		known.clear();
		Tile[][][] tiles = world.getScene() == null ? null : world.getScene().getTiles();
		if (tiles != null && plane >= 0 && plane < tiles.length && tiles[plane] != null) {
			// Only the current plane is scanned; every loaded tile with ground items is queued.
			for (Tile[] column : tiles[plane]) if (column != null) for (Tile tile : column) {
				Integer location = coordinate(tile);
				if (location == null || tile.getGroundItems() == null || tile.getGroundItems().isEmpty()) continue;
				for (TileItem item : tile.getGroundItems()) if (item != null) known.put(item, tile);
				pending.add(location);
			}
		}
		// Snapshots the version and config so tickEnd can detect the next change.
		vectorVersion = vectors.version(); lastConfig = config(); scanned = true;
	}

	/** Client-thread entry at the end of a tick; repairs a bounded number of pending coordinates. */
	public void tickEnd() {
		thread();
		if (!available()) { reset(); return; }
		if (!bindWorld()) return;
		if (!scanned || vectorVersion != vectors.version() || !Arrays.equals(lastConfig, config())) rebuild();
		int budget = 32; // bounded client-thread repair, never a scene-wide loop
		java.util.Iterator<Integer> it = pending.iterator();
		// With a budget of 32, at most 32 entries are handled per call; the rest stay queued for
		// later ticks.
		while (it.hasNext() && budget-- > 0) {
			int location = it.next(); Tile tile = actualTile(location);
			if (tile == null) { it.remove(); continue; }
			if (!scripts.runSetup(location)) continue; // setup did not run; retried on a later tick
			Widget root = host.coordinateRoot(location);
			if (tile.getGroundItems() == null || tile.getGroundItems().isEmpty()) {
				// An emptied tile leaves the queue only once the host has no root for it; until
				// then it is retried.
				if (root == null) { owned.remove(location); it.remove(); }
				continue;
			}
			// On failure the host child is deleted but the coordinate stays pending, so a later
			// tick runs setup again.
			if (validate(location, root)) { owned.put(location, root); it.remove(); }
			else if (root != null && host.coordinateRoot(location) == root) host.deleteCoordinate(location);
		}
	}

	/** Client-thread-only structural validation; fails closed without client mutation. */
	private boolean validate(int location, Widget root) {
		Tile tile = actualTile(location); if (tile == null || root == null) return false;
		// Each label row is 17 tall, so the height fixes the expected label count; for example,
		// height 51 means 3 labels.
		if (root.getType() != 0 || root.getOriginalWidth() != 458 || root.getOriginalHeight() < 0
				|| root.getOriginalHeight() % 17 != 0) return false;
		// A root without children is valid only when it has no rows.
		Widget[] children = OriginalOverlayTree.children(root); if (children == null) return root.getOriginalHeight() == 0;
		Set<Integer> groundIds = new HashSet<>();
		if (tile.getGroundItems() != null) for (TileItem item : tile.getGroundItems()) if (item != null) groundIds.add(item.getId());
		int labels = 0, highlights = 0, ignores = 0;
		for (Widget child : children) if (child != null) {
			if (child.getType() == 4 && child.getOriginalWidth() == 108 && child.getOriginalHeight() == 17) {
				if (child.getFontId() != scripts.p12Font()) return false;
				labels++;
			}
			Object[] ops = child.getOnOpListener();
			if (ops == null) continue;
			// A child with a listener must carry exactly [callback id, item id], and the item id
			// must be on this tile.
			if (ops.length != 2 || !(ops[0] instanceof Integer) || !(ops[1] instanceof Integer)
					|| !groundIds.contains((Integer) ops[1])) return false;
			boolean highlightButton = (int) ops[0] == scripts.highlightCallback();
			boolean ignoreButton = (int) ops[0] == scripts.ignoreCallback();
			if (!highlightButton && !ignoreButton) return false;
			if (child.getType() != 5 || child.getOriginalWidth() != 17 || child.getOriginalHeight() != 17) return false;
			String[] actions = child.getActions();
			String action = actions == null || actions.length == 0 ? null : actions[0];
			if (action == null || (highlightButton ? !(action.startsWith("Highlight <col=ff981f>") || action.startsWith("Unhighlight <col=ff981f>"))
					: !(action.startsWith("Ignore <col=ff981f>") || action.startsWith("Unignore <col=ff981f>")))) return false;
			// Highlight sprites are checked at indices 0, 1, 4 and 5, and ignore sprites at 2, 3,
			// 6 and 7.
			int sprite = child.getSpriteId(), offset = highlightButton ? 0 : 2;
			boolean plusMinus = false;
			for (int i : new int[]{offset, offset + 1, offset + 4, offset + 5})
				if (sprite == scripts.plusMinusSprite(i)) plusMinus = true;
			if (!plusMinus) return false;
			if (highlightButton) highlights++;
			else ignores++;
		}
		if (labels != root.getOriginalHeight() / 17) return false;
		// When varbit 14872 is 1, each label needs one highlight and one ignore button; otherwise
		// no buttons may appear at all.
		if (client.getVarbitValue(14872) == 1) return highlights == labels && ignores == labels;
		return highlights == 0 && ignores == 0;
	}

	/** Client-thread cache guard for an owned coordinate root. */
	public boolean rendersCoordinate(int location) {
		thread();
		if (!available() || world != client.getTopLevelWorldView()) return false;
		Widget root = owned.get(location);
		// The cache is trusted only while the host still returns the same root object.
		if (root == null || host.coordinateRoot(location) != root) return false;
		if (validate(location, root)) {
			GroundWorldClip.ownedRoot(client, root);
			return true;
		}
		// A failed check queues the coordinate, so tickEnd rebuilds it later.
		invalidate(location);
		return false;
	}

	/** Must run on the client thread. */
	public void reset() {
		thread();
		for (Widget root : owned.values()) root.setHidden(true);
		if (host.available()) for (Map.Entry<Integer, Widget> entry : new ArrayList<>(owned.entrySet()))
			if (host.coordinateRoot(entry.getKey()) == entry.getValue()) host.deleteCoordinate(entry.getKey());
		owned.clear(); pending.clear(); known.clear();
		world = null; scanned = false; vectorVersion = -1L; lastConfig = null;
	}
}
