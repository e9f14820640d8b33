/*
 * Adapts a RuneLite client to GroundBackend and insists on the client thread for every public
 * action. It stores highlight styles and tile marks per slot, trims the current menu through
 * NativeMenuFilter, and builds ground-item label rows from the scene. refreshGroundItems must run
 * before afterOverheads, because drawing only uses the rows cached by the last refresh and ages
 * their timers from the tick recorded then. afterScene paints marks whose style is below
 * overheads; afterOverheads paints the rest and then the labels.
 */
package com.lanvitix.mobile.ground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.ItemComposition;
import net.runelite.api.MenuEntry;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class RuneLiteGroundBackend implements GroundBackend {
	private final Client client;
	private GroundDataSource data;
	private final NativeGroundFont font;
	private final NativeMenuFilter menu = new NativeMenuFilter();
	private final Map<Integer, NativeTileStyle> styles = new HashMap<>();
	/**
	 * Insertion order sets paint order, so later marks draw over earlier ones, and equal marks
	 * collapse into one.
	 */
	private final Set<Mark> marks = new LinkedHashSet<>();
	private final List<TileRows> labels = new ArrayList<>();
	/**
	 * Records whether varbit 14869 was 1 at the last refresh; drawing also needs it to still be 1,
	 * so switching it off hides labels at once.
	 */
	private boolean groundWasEnabled;
	private final GroundRules.Config config = new GroundRules.Config() {
		@Override public int varbit(int id) { return client.getVarbitValue(id); }
		@Override public int varp(int id) { return client.getVarpValue(id); }
		// The key code tested for the modifier is itself read from varbit 14877.
		@Override public boolean modifierDown() { return client.isKeyPressed(client.getVarbitValue(14877)); }
	};

	public RuneLiteGroundBackend(Client client, GroundDataSource data, NativeGroundFont font) {
		// data and font may be null here; refreshGroundItems rejects that only once varbit 14869
		// is 1.
		if (client == null) throw new IllegalArgumentException("Actual RuneLite client required");
		this.client = client;
		this.data = data;
		this.font = font;
	}

	public void setDataSource(GroundDataSource source) { requireThread(); this.data = source; }

	private void requireThread() {
		if (!client.isClientThread()) throw new IllegalStateException("Ground actions require the client thread");
	}

	@Override public void configureTileHighlight(int slot, int rgb, int width, int alpha, int flags) {
		requireThread();
		// Slots outside 0 to 31 are ignored, and each later call replaces the slot's style.
		if (slot >= 0 && slot <= 31) styles.put(slot, new NativeTileStyle(rgb, width, alpha, flags));
	}

	@Override public void setMenuBlockMode(int kind, int mode) { requireThread(); menu.set(kind, mode); }

	@Override public void setTileMark(int tile, int slot, int type, boolean on) {
		requireThread();
		if (slot < 0 || slot > 31) return;
		Mark mark = new Mark(tile, slot, type);
		// Equality uses tile, slot and type, so removing a mark needs all three to match.
		if (on) marks.add(mark); else marks.remove(mark);
	}

	@Override public boolean hasTileMark(int tile, int slot, int type) {
		requireThread();
		return marks.contains(new Mark(tile, slot, type));
	}

	/**
	 * Drops every mark in the slot whatever its type, and leaves the slot's style in place.
	 */
	@Override public void clearTileMarks(int slot) { requireThread(); marks.removeIf(m -> m.channel == slot); }

	@Override public void filterMenuEntries() {
		requireThread();
		// An open menu is left alone; only a menu that is still closed gets trimmed.
		if (client.isMenuOpen()) return;
		MenuEntry[] entries = client.getMenuEntries();
		if (entries == null) return;
		List<MenuEntry> kept = new ArrayList<>();
		for (MenuEntry entry : entries) {
			if (entry == null) continue;
			if (menu.keep(entry.getType().getId())) kept.add(entry);
		}
		// The menu is written back only when something was dropped, and null entries count as
		// dropped.
		if (kept.size() != entries.length) client.setMenuEntries(kept.toArray(new MenuEntry[0]));
	}

	@Override public void refreshGroundItems() {
		requireThread();
		// Clearing first means a disabled setting or a missing scene leaves no stale labels to
		// draw.
		labels.clear();
		groundWasEnabled = config.varbit(14869) == 1;
		if (!groundWasEnabled) return;
		if (data == null || font == null) throw new IllegalStateException("Genuine Ground Items vector/price source and p12_full font must be bound");
		WorldView view = client.getTopLevelWorldView();
		if (view == null || view.getScene() == null) return;
		Tile[][][] tiles = view.getScene().getTiles();
		int plane = view.getPlane();
		if (tiles == null || plane < 0 || plane >= tiles.length || tiles[plane] == null) return;
		for (Tile[] row : tiles[plane]) if (row != null) for (Tile tile : row) {
			if (tile == null || tile.getGroundItems() == null || tile.getGroundItems().isEmpty()) continue;
			List<GroundRules.Item> stack = new ArrayList<>();
			List<TileItem> raw = tile.getGroundItems();
			// Walks the tile's items from last to first, so the stack list holds them in reverse
			// order.
			for (int i = raw.size() - 1; i >= 0; i--) {
				TileItem item = raw.get(i);
				if (item == null) continue;
				ItemComposition base = client.getItemDefinition(item.getId());
				if (base == null) continue;
				// A noted item takes name, tradeability and price from its linked definition,
				// while base keeps the noted name and stackability.
				ItemComposition definition = base.getNote() != -1
					? client.getItemDefinition(base.getLinkedNoteId()) : base;
				if (definition == null) throw new IllegalStateException("Actual unnoted item definition unavailable");
				// No price is requested for id 995, when varbit 14870 is nonzero, or for
				// untradeable items; queued marks a request with no state-2 answer yet.
				GroundDataSource.MarketPrice market = item.getId() == 995 || config.varbit(14870) != 0 || !definition.isTradeable()
					? null : data.marketPrice(definition.getId());
				boolean queued = item.getId() != 995 && config.varbit(14870) == 0 && definition.isTradeable() && (market == null || market.state != 2);
				// Id 995 counts 1 each, a state-2 market value is floored at 0, and otherwise the
				// high-alch price applies only when param 295 is 0.
				int price = item.getId() == 995 ? 1 : market != null && market.state == 2 ? Math.max(0, market.value)
					: definition.getIntValue(295) == 0 ? Math.max(0, definition.getHaPrice()) : 0;
				stack.add(new GroundRules.Item(item.getId(), base.getName(), definition.getName(), item.getQuantity(),
					price, base.isStackable(), definition.isTradeable(), item.getOwnership(),
					Math.max(0, item.getVisibleTime() - client.getTickCount()), Math.max(0, item.getDespawnTime() - client.getTickCount()), queued));
			}
			GroundRules.Rows value = GroundRules.build(stack, config, data, client.getVarbitValue(1777));
			// A tile with no rows and no overflow count gets no label group.
			if (!value.rows.isEmpty() || value.more > 0) labels.add(new TileRows(tile.getLocalLocation(), value, client.getTickCount()));
		}
	}

	private PixelSurface surface() {
		BufferProvider provider = client.getBufferProvider();
		if (provider == null) return null;
		// The clip is the viewport inside the buffer, so nothing is drawn outside it.
		return new PixelSurface(provider.getPixels(), provider.getWidth(), provider.getHeight(), client.getViewportXOffset(),
			client.getViewportYOffset(), client.getViewportXOffset() + client.getViewportWidth(),
			client.getViewportYOffset() + client.getViewportHeight());
	}

	@Override public void afterScene() { requireThread(); renderMarks(false); }

	@Override public void afterOverheads() {
		requireThread();
		renderMarks(true);
		if (!groundWasEnabled || config.varbit(14869) != 1) return;
		PixelSurface out = surface();
		WorldView view = client.getTopLevelWorldView();
		if (out == null || view == null) return;
		for (TileRows group : labels) {
			// The anchor is projected at height 20 above the tile, and rows stack upward 17 pixels
			// apart.
			Point projected = Perspective.localToCanvas(client, group.location, view.getPlane(), 20);
			if (projected == null) continue;
			// age counts ticks since the refresh, so timers keep counting down without rebuilding
			// the rows.
			int age = Math.max(0, client.getTickCount() - group.tick);
			int line = 0;
			for (GroundRules.Row row : group.value.rows) {
				String label = row.label(config);
				font.drawCentered(out, label, projected.getX(), projected.getY() - line * 17, row.colour);
				// While option 14876 is on and the item is still hidden, this shows time until it
				// appears; otherwise, with option 14874, it shows remaining ticks minus age. For
				// example, visibleTicks 10 at age 3 shows 7.
				int ticks = GroundRules.option(config, 14876) && row.item.visibleTicks > age
					? row.item.visibleTicks - age
					: GroundRules.option(config, 14874)
						? Math.max(0, row.remainingTicks - age) : 0;
				if (ticks > 0) font.drawCentered(out, "[" + GroundRules.time(ticks) + "]",
					projected.getX() - font.width(label) / 2 - 17, projected.getY() - line * 17, row.colour);
				line++;
			}
			// The overflow line takes the next row up and is always white.
			if (group.value.more > 0) font.drawCentered(out, "and " + group.value.more + " more", projected.getX(),
				projected.getY() - line * 17, 0xFFFFFF);
		}
	}

	private void renderMarks(boolean overhead) {
		PixelSurface out = surface();
		WorldView view = client.getTopLevelWorldView();
		if (out == null || view == null) return;
		for (Mark mark : marks) {
			NativeTileStyle style = styles.get(mark.channel);
			// A missing or disabled style skips the mark, and aboveOverheads chooses which pass
			// draws it.
			if (style == null || !style.enabled() || style.aboveOverheads() != overhead) continue;
			WorldPoint point = WorldPoint.fromCoord(mark.coordinate);
			LocalPoint base = LocalPoint.fromWorld(view, point);
			if (base == null) continue;
			int[] x = new int[4], y = new int[4];
			for (int i = 0; i < 4; i++) {
				// The corners run (-64,-64), (64,-64), (64,64), (-64,64) around the tile centre,
				// so consecutive corners share an edge of the 128-unit square.
				LocalPoint p = new LocalPoint(base.getX() + (i == 0 || i == 3 ? -64 : 64),
					base.getY() + (i < 2 ? -64 : 64), view);
				Point projected = Perspective.localToCanvas(client, p, point.getPlane(), 0);
				// If any corner fails to project, the whole mark is skipped instead of being drawn
				// as a partial shape.
				if (projected == null) { x = null; break; }
				x[i] = projected.getX();
				y[i] = projected.getY();
			}
			if (x != null) out.polygon(x, y, style);
		}
	}

	private static final class Mark {
		final int coordinate, channel, tag;
		Mark(int coordinate, int channel, int tag) { this.coordinate = coordinate; this.channel = channel; this.tag = tag; }
		@Override public boolean equals(Object other) {
			if (!(other instanceof Mark)) return false;
			Mark m = (Mark) other;
			return coordinate == m.coordinate && channel == m.channel && tag == m.tag;
		}
		/**
		 * The hash combines the same three fields that equals compares, so set lookups match
		 * equality.
		 */
		@Override public int hashCode() { return coordinate * 961 + channel * 31 + tag; }
	}
	private static final class TileRows {
		/**
		 * tick is the refresh tick that afterOverheads subtracts to age the timers.
		 */
		final LocalPoint location; final GroundRules.Rows value; final int tick;
		TileRows(LocalPoint location, GroundRules.Rows value, int tick) { this.location = location; this.value = value; this.tick = tick; }
	}
}
