/*
 * Implements GroundBackend on the RuneLite client, and requires the client thread at every entry
 * point. Highlight styles and tile marks set through the interface are kept in memory. renderMarks
 * draws each mark as a four-corner polygon after the scene or after overheads, chosen by its
 * style. refreshGroundItems walks the current plane's tiles, builds GroundRules items with price
 * and timing data, and caches the resulting rows per tile. afterOverheads then draws those rows
 * with NativeGroundFont onto a pixel surface built from the buffer provider. Labels are drawn only
 * if varbit 14869 was 1 at refresh and still is.
 */
package com.lanvitix.mobile.ground;

import com.lanvitix.mobile.groundedit.OriginalGroundEditController;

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

public final class GroundEditAwareBackend implements GroundBackend {
	private final Client client;
	/**
	 * Replaceable through setDataSource and may be null until refreshGroundItems needs it with the
	 * feature on.
	 */
	private GroundDataSource data;
	private final NativeGroundFont font;
	private final OriginalGroundEditController originalGround;
	private final NativeMenuFilter menu = new NativeMenuFilter();
	/**
	 * Maps each channel from 0 to 31 to its latest style; marks keep insertion order, which is
	 * also their draw order, and equal marks collapse into one.
	 */
	private final Map<Integer, NativeTileStyle> styles = new HashMap<>();
	private final Set<Mark> marks = new LinkedHashSet<>();
	/**
	 * Rebuilt by each refreshGroundItems call and read by afterOverheads; groundWasEnabled records
	 * the varbit seen at that refresh.
	 */
	private final List<TileRows> labels = new ArrayList<>();
	private boolean groundWasEnabled;

	public GroundEditAwareBackend(Client client, GroundDataSource data, NativeGroundFont font,
			OriginalGroundEditController originalGround) {
		if (client == null)
			throw new IllegalArgumentException("Actual RuneLite client required");
		this.client = client;
		this.data = data;
		this.font = font;
		this.originalGround = originalGround;
	}

	public void setDataSource(GroundDataSource data) {
		requireThread();
		this.data = data;
	}

	private void requireThread() {
		if (!client.isClientThread()) {
			throw new IllegalStateException("Ground actions require the client thread");
		}
	}

	@Override
	public void configureTileHighlight(int channel, int rgb, int width, int alpha, int flags) {
		requireThread();
		// Channels outside 0..31 are ignored silently; channel 32, for example, changes nothing.
		if (channel < 0 || channel > 31) {
			return;
		}
		styles.put(Integer.valueOf(channel), new NativeTileStyle(rgb, width, alpha, flags));
	}

	@Override
	public void setMenuBlockMode(int kind, int mode) {
		requireThread();
		menu.set(kind, mode);
	}

	@Override
	public void setTileMark(int tileCoordinate, int channel, int colour, boolean enabled) {
		requireThread();
		if (channel < 0 || channel > 31) {
			return;
		}
		// Equality covers coordinate, channel and colour, so enabling the same triple twice keeps
		// one entry, and disabling needs the same colour.
		Mark mark = new Mark(tileCoordinate, channel, colour);
		if (enabled) {
			marks.add(mark);
		} else {
			marks.remove(mark);
		}
	}

	@Override
	public boolean hasTileMark(int tileCoordinate, int channel, int colour) {
		requireThread();
		return marks.contains(new Mark(tileCoordinate, channel, colour));
	}

	@Override
	public void clearTileMarks(int channel) {
		requireThread();
		// Removes every mark on the channel whatever its coordinate or colour; an out-of-range
		// channel matches none.
		marks.removeIf(mark -> mark.channel == channel);
	}

	@Override
	public void filterMenuEntries() {
		requireThread();
		// Entries are left untouched while the menu is open.
		if (client.isMenuOpen()) {
			return;
		}

		MenuEntry[] entries = client.getMenuEntries();
		if (entries == null) {
			return;
		}

		List<MenuEntry> kept = new ArrayList<>();
		for (MenuEntry entry : entries) {
			if (entry == null) {
				continue;
			}

			// menu.keep decides by the entry's type id alone; null entries are dropped.
			int type = entry.getType().getId();
			if (menu.keep(type)) {
				kept.add(entry);
			}
		}

		// Writes back only when the count changed; a null entry counts as removed, so an array
		// containing one is rewritten without it.
		if (kept.size() != entries.length) {
			client.setMenuEntries(kept.toArray(new MenuEntry[0]));
		}
	}

	@Override
	public void refreshGroundItems() {
		requireThread();
		// Clearing first means a disabled feature or a missing scene leaves nothing to draw.
		labels.clear();
		groundWasEnabled = varbit(14869) == 1;
		if (!groundWasEnabled) {
			return;
		}

		// Missing sources throw only when the feature is on; when it is off, refresh returns
		// quietly.
		if (data == null || font == null) {
			throw new IllegalStateException("Genuine Ground Items vector/price source and p12_full font must be bound");
		}

		WorldView wv = client.getTopLevelWorldView();
		if (wv == null || wv.getScene() == null) {
			return;
		}

		Tile[][][] tiles = wv.getScene().getTiles();
		int plane = wv.getPlane();
		if (tiles == null || plane < 0 || plane >= tiles.length || tiles[plane] == null) {
			return;
		}

		for (Tile[] row : tiles[plane]) {
			if (row == null) {
				continue;
			}

			for (Tile tile : row) {
				if (tile == null || tile.getGroundItems() == null || tile.getGroundItems().isEmpty()) {
					continue;
				}

				List<GroundRules.Item> items = new ArrayList<>();
				List<TileItem> tileItems = tile.getGroundItems();
				// Items are walked from the end of the tile's list, so GroundRules receives them
				// in reverse order.
				for (int i = tileItems.size() - 1; i >= 0; i--) {
					TileItem tileItem = tileItems.get(i);
					if (tileItem == null) {
						continue;
					}

					ItemComposition source = client.getItemDefinition(tileItem.getId());
					if (source == null) {
						continue;
					}

					// A noted item resolves to its linked definition for price, tradeability and
					// the second name; the source name is kept too.
					ItemComposition definition = source.getNote() != -1
							? client.getItemDefinition(source.getLinkedNoteId())
							: source;
					if (definition == null) {
						throw new IllegalStateException("Actual unnoted item definition unavailable");
					}
					// A price is looked up only for ids other than 995, when varbit 14870 is 0 and
					// the definition is tradeable.
					GroundDataSource.MarketPrice price = tileItem.getId() != 995
							&& varbit(14870) == 0 && definition.isTradeable()
							? data.marketPrice(definition.getId())
							: null;
					// last is true when the lookup was eligible but returned no price or a state
					// other than 2.
					boolean last = tileItem.getId() != 995
							&& varbit(14870) == 0 && definition.isTradeable()
							&& (price == null || price.state != 2);
					// Value: id 995 gives 1; a price with state 2 and value -10 gives 0; otherwise
					// a definition whose int value 295 is 0 gives its clamped high-alchemy price,
					// else 0. Times become ticks left from now: a despawn time of 150 at tick 100
					// gives 50.
					items.add(new GroundRules.Item(
							tileItem.getId(),
							source.getName(),
							definition.getName(),
							tileItem.getQuantity(),
							tileItem.getId() == 995
									? 1
									: price != null && price.state == 2
									? Math.max(0, price.value)
									: definition.getIntValue(295) == 0
									? Math.max(0, definition.getHaPrice())
									: 0,
							source.isStackable(),
							definition.isTradeable(),
							tileItem.getOwnership(),
							Math.max(0, tileItem.getVisibleTime() - client.getTickCount()),
							Math.max(0, tileItem.getDespawnTime() - client.getTickCount()),
							last));
				}

				// A tile is cached only if it has rows or a hidden-count; the current tick is
				// stored so drawing can subtract the elapsed time.
				GroundRules.Rows rules = GroundRules.build(items, config, data, varbit(1777));
				if (!rules.rows.isEmpty() || rules.more > 0) {
					labels.add(new TileRows(tile.getLocalLocation(), rules, client.getTickCount()));
				}
			}
		}
	}

	@Override
	public void afterScene() {
		requireThread();
		// Draws only marks whose style is not above overheads; afterOverheads draws the rest.
		renderMarks(false);
	}

	@Override
	public void afterOverheads() {
		requireThread();
		renderMarks(true);
		// Both the varbit recorded at refresh and the current value must be 1.
		if (!groundWasEnabled || varbit(14869) != 1) {
			return;
		}

		PixelSurface surface = surface();
		WorldView wv = client.getTopLevelWorldView();
		if (surface == null || wv == null) {
			return;
		}
		if (!labels.isEmpty()) {
			// The surface is wrapped by GroundWorldClip.mask only when there is a label to draw.
			surface = GroundWorldClip.mask(surface, client);
		}

		for (TileRows tile : labels) {
			// The tile's local location is converted to a world point on the current plane, so the
			// controller can be asked whether it already draws that tile.
			WorldPoint location = WorldPoint.fromLocal(wv, tile.location.getX(), tile.location.getY(), wv.getPlane());
			// Packed coordinate: plane in bits 28+, x in bits 14-27, y in the low bits
			if (originalGround != null && location != null
					&& originalGround.rendersCoordinate(
					(location.getPlane() << 28) | (location.getX() << 14) | location.getY())) {
				continue;
			}
			// Rows stack upward in steps of 17 from the projected anchor: row 2 is drawn at anchor
			// y minus 34.
			Point anchor = Perspective.localToCanvas(client, tile.location, wv.getPlane(), 20);
			if (anchor == null) {
				continue;
			}

			int elapsed = Math.max(0, client.getTickCount() - tile.tick);
			int row = 0;
			for (GroundRules.Row value : tile.value.rows) {
				String text = value.label(config);
				font.drawCentered(surface, text, anchor.getX(), anchor.getY() - row * 17, value.colour);
				// Option 14876 with a visible time not yet passed shows that time: visibleTicks 10
				// with 4 elapsed gives 6. Otherwise option 14874 shows the despawn countdown, else
				// no timer.
				int ticks = GroundRules.option(config, 14876) && value.item.visibleTicks > elapsed
						? value.item.visibleTicks - elapsed
						: GroundRules.option(config, 14874)
						? Math.max(0, value.remainingTicks - elapsed)
						: 0;
				if (ticks > 0) {
					// The timer is centred 17 pixels left of the label's left edge.
					font.drawCentered(surface, "[" + GroundRules.time(ticks) + "]",
							anchor.getX() - font.width(text) / 2 - 17, anchor.getY() - row * 17, value.colour);
				}
				row++;
			}
			// The hidden-count line is white and sits one row above the last item row.
			if (tile.value.more > 0) {
				font.drawCentered(surface, "and " + tile.value.more + " more", anchor.getX(),
						anchor.getY() - row * 17, 0xffffff);
			}
		}
	}

	/**
	 * overlay selects the marks whose style's aboveOverheads flag matches; marks without an
	 * enabled style are skipped.
	 */
	private void renderMarks(boolean overlay) {
		PixelSurface surface = surface();
		WorldView wv = client.getTopLevelWorldView();
		if (surface == null || wv == null) {
			return;
		}

		for (Mark mark : marks) {
			NativeTileStyle style = styles.get(Integer.valueOf(mark.channel));
			if (style == null || !style.enabled() || style.aboveOverheads() != overlay) {
				continue;
			}

			WorldPoint world = WorldPoint.fromCoord(mark.coordinate);
			LocalPoint start = LocalPoint.fromWorld(wv, world);
			if (start == null) {
				continue;
			}

			// Corners go 0 (-64,-64), 1 (+64,-64), 2 (+64,+64), 3 (-64,+64) around the tile
			// centre; if any corner fails to project, the whole mark is skipped.
			int[] x = new int[4];
			int[] y = new int[4];
			for (int corner = 0; corner < 4; corner++) {
				LocalPoint point = new LocalPoint(
						start.getX() + (corner == 0 || corner == 3 ? -64 : 64),
						start.getY() + (corner < 2 ? -64 : 64),
						wv);
				Point canvas = Perspective.localToCanvas(client, point, world.getPlane(), 0);
				if (canvas == null) {
					x = null;
					break;
				}
				x[corner] = canvas.getX();
				y[corner] = canvas.getY();
			}
			if (x != null) {
				surface.polygon(x, y, style);
			}
		}
	}

	/**
	 * A new surface is built on each call, and its clip rectangle is the viewport's bounds within
	 * the buffer.
	 */
	private PixelSurface surface() {
		BufferProvider provider = client.getBufferProvider();
		return provider == null ? null : new PixelSurface(provider.getPixels(), provider.getWidth(),
				provider.getHeight(), client.getViewportXOffset(), client.getViewportYOffset(),
				client.getViewportXOffset() + client.getViewportWidth(),
				client.getViewportYOffset() + client.getViewportHeight());
	}

	/**
	 * Reads varbits and varps live on each call; modifierDown uses the value of varbit 14877 as
	 * the key code.
	 */
	private final GroundRules.Config config = new GroundRules.Config() {
		@Override
		public int varbit(int id) {
			return client.getVarbitValue(id);
		}

		@Override
		public int varp(int id) {
			return client.getVarpValue(id);
		}

		@Override
		public boolean modifierDown() {
			return client.isKeyPressed(client.getVarbitValue(14877));
		}
	};

	private int varbit(int id) {
		return client.getVarbitValue(id);
	}

	/**
	 * Value key for tile marks; tag holds the colour passed to setTileMark.
	 */
	private static final class Mark {
		final int coordinate;
		final int channel;
		final int tag;

		Mark(int coordinate, int channel, int tag) {
			this.coordinate = coordinate;
			this.channel = channel;
			this.tag = tag;
		}

		@Override
		public boolean equals(Object other) {
			if (!(other instanceof Mark)) {
				return false;
			}
			Mark mark = (Mark) other;
			return coordinate == mark.coordinate && channel == mark.channel && tag == mark.tag;
		}

		@Override
		public int hashCode() {
			// Combines all three fields, which matches equals; int overflow only wraps and leaves
			// equal marks with equal hashes.
			return coordinate * 31 * 31 + channel * 31 + tag;
		}
	}

	/**
	 * Snapshot of one tile's rows together with the tick at which they were built.
	 */
	private static final class TileRows {
		final LocalPoint location;
		final GroundRules.Rows value;
		final int tick;

		TileRows(LocalPoint location, GroundRules.Rows value, int tick) {
			this.location = location;
			this.value = value;
			this.tick = tick;
		}
	}
}
