/*
 * Turns a list of ground items into coloured, labelled display rows, using settings read through
 * Config and name-list checks from a GroundDataSource. build filters and classifies each item and
 * merges adjacent items that share an id. It then orders rows by value tier, colours them and
 * trims the list to the line limit. A data source must be bound whenever the ENABLED varbit is 1.
 */
package com.lanvitix.mobile.ground;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Pure Original Ground Items row rules. No Android or RuneLite Client types are used. */
public final class GroundRules {
	public static final int ENABLED = 14869;
	public static final int EDIT = 14872;
	public static final int PRICE_TYPE = 14870;
	public static final int DESPAWN = 14874;
	public static final int VISIBLE = 14876;
	public static final int MAX_LINES = 15021;
	public static final int HIDE_PRICE = 14885;
	public static final int HIDE_UNTRADEABLE = 9606;

	public static final int[] DEFAULT_COLOURS = {
		0xff66b2, 0xff9600, 0x99ff99, 0x66b2ff, 0xffffff, 0xaa00ff
	};

	private GroundRules() { }

	public interface Config {
		int varbit(int id);
		int varp(int id);
		boolean modifierDown();
	}

	public static final class Item {
		public final int id;
		public final String name;
		public final String unnotedName;
		public final int quantity;
		public final int unitPrice;
		public final boolean stackable;
		public final boolean tradeable;
		public final int ownership;
		public final int visibleTicks;
		public final int despawnTicks;
		public final boolean marketPending;

		/**
		 * Tags are stripped from both names, and a negative unit price is clamped to 0, so later
		 * value products never go negative.
		 */
		public Item(int id, String name, String unnotedName, int quantity, int unitPrice,
		            boolean stackable, boolean tradeable, int ownership, int visibleTicks, int despawnTicks,
		            boolean marketPending) {
			this.id = id; this.name = clean(name); this.unnotedName = clean(unnotedName);
			this.quantity = quantity; this.unitPrice = Math.max(0, unitPrice); this.stackable = stackable;
			this.tradeable = tradeable; this.ownership = ownership; this.visibleTicks = visibleTicks;
			this.despawnTicks = despawnTicks; this.marketPending = marketPending;
		}
	}

	public static final class Row {
		public final Item item; public int quantity; public int value; public int classification; public int remainingTicks; public int colour;
		/**
		 * A stackable row is worth unit price times quantity, capped at Integer.MAX_VALUE; a
		 * non-stackable row is worth its unit price alone, as in build.
		 */
		Row(Item item, int classification) { this.item = item; quantity = item.quantity; value = item.stackable ? saturatedProduct(item.unitPrice, item.quantity) : item.unitPrice; this.classification = classification; remainingTicks = item.despawnTicks; }
		/**
		 * The price is appended only while HIDE_PRICE is 0 and the id is not 995, and a saturated
		 * value prints as Lots!. Example: quantity 1500 and value 3000 give name x 1,500 (3,000
		 * gp).
		 */
		public String label(Config c) { String q = quantity > 1 ? " x " + number(quantity) : ""; if (c.varbit(HIDE_PRICE) == 0 && item.id != 995) return item.name + q + " (" + (value == Integer.MAX_VALUE ? "Lots!" : number(value) + " gp") + ")"; return item.name + q; }
	}

	public static final class Rows {
		public final List<Row> rows; public final int more; public final boolean pricePending;
		Rows(List<Row> rows, int more, boolean pricePending) { this.rows = rows; this.more = more; this.pricePending = pricePending; }
	}

	public static Rows build(List<Item> input, Config c, GroundDataSource vectors, int mode) {
		List<Row> rows = new ArrayList<>();
		if (c.varbit(ENABLED) != 1) return new Rows(rows, 0, false);
		if (vectors == null) throw new IllegalStateException("Original Ground Items vector3/4 and price source is not bound");
		boolean editMode = option(c, EDIT);
		Item previous = null;
		boolean priceMissing = false;
		for (Item item : input) {
			// Skipped entries still become previous, so a later item with the same id starts a new
			// row instead of merging across the gap.
			if (item.quantity <= 0 || item.name.isEmpty() || item.name.equals("null")) { previous = item; continue; }
			boolean forced = vectors.matchesVector(4, item.name, true, false);
			boolean hidden = vectors.matchesVector(3, item.unnotedName, true, false);
			boolean shown = !hidden && (c.varbit(HIDE_UNTRADEABLE) != 1 || item.tradeable);
			// 2 = forced, 1 = shown, 0 = hidden (only listed in edit mode)
			int classification = forced ? 2 : shown ? 1 : 0;
			int value = item.stackable ? saturatedProduct(item.unitPrice, item.quantity) : item.unitPrice;
			boolean valuable = false; for (int i = 0; i < 5; i++) valuable |= value >= c.varp(3800 + i);
			boolean ownershipVisible = mode == 0 || item.ownership == 0 || item.ownership == 1 || (item.ownership == 3 && vectors.groupIronman());
			priceMissing |= item.marketPending;
			// Forced items, and every item in edit mode, bypass the value test; the ownership
			// filter still applies to them.
			boolean include = ownershipVisible && ((valuable && classification > 0) || editMode || forced);
			if (include) {
				// Only items adjacent in input order merge. Quantities and values add with
				// saturation, and the row keeps the smallest despawn count.
				if (previous != null && previous.id == item.id && !rows.isEmpty() && rows.get(rows.size() - 1).item.id == item.id) {
					Row row = rows.get(rows.size() - 1); row.quantity = saturatedAdd(row.quantity, item.quantity); row.value = saturatedAdd(row.value, value); if (item.despawnTicks < row.remainingTicks) row.remainingTicks = item.despawnTicks;
				} else rows.add(new Row(item, classification));
			}
			previous = item;
		}
		List<Row> visible = new ArrayList<>();
		// Tiers run from 6 down to 0, and each row is taken by the first tier it meets, so output
		// is grouped by tier. Tier 6 takes forced rows, tiers 5 to 1 compare against varps 3800 to
		// 3804, and tier 0 takes the rest. Example: tier 5 tests varp 3800 and colours from varp
		// 3805.
		for (int threshold = 6; threshold >= 0; threshold--) for (Row row : rows) if (row.colour != 0) continue; else if (threshold == 6 ? row.classification == 2 : threshold == 0 || row.value >= c.varp(3805 - threshold)) {
			int colour = threshold == 0 ? 0xffffff : colour(c, threshold == 6 ? 5 : 5 - threshold);
			if (editMode && row.classification == 0 && threshold != 6) colour = 0xa0a0a0;
			// Colours are stored plus one so that 0 still means unassigned even for black; the
			// next loop removes the offset.
			row.colour = colour + 1; visible.add(row);
		}
		for (Row row : visible) row.colour--;
		int allowed = editMode ? visible.size() : Math.max(0, c.varbit(MAX_LINES));
		// On overflow, one slot is given up so that count plus more equals the visible total.
		// Example: 10 rows with a limit of 4 give 3 rows and more 7.
		int more = visible.size() > allowed ? visible.size() - Math.max(0, allowed - 1) : 0;
		int count = more > 0 ? Math.max(0, allowed - 1) : Math.min(allowed, visible.size());
		return new Rows(new ArrayList<>(visible.subList(0, count)), more, priceMissing);
	}

	public static boolean option(Config c, int varbit) { int v = c.varbit(varbit); return v == 1 || (v > 1 && c.modifierDown()); }
	/**
	 * The varps hold colour plus one, so a value of 0 or less falls back to DEFAULT_COLOURS.
	 */
	public static int colour(Config c, int index) { int v = c.varp(3805 + index) - 1; return v < 0 ? DEFAULT_COLOURS[index] : v; }
	public static int saturatedProduct(int price, int quantity) { return (int) Math.min(Integer.MAX_VALUE, (long) Math.max(0, price) * Math.max(0, quantity)); }
	public static int saturatedAdd(int a, int b) { return (int) Math.min(Integer.MAX_VALUE, (long) a + b); }
	public static String clean(String value) { return value == null ? "" : value.replaceAll("<[^>]*>", ""); }
	public static String number(int value) { return NumberFormat.getIntegerInstance(Locale.UK).format(value); }
	/**
	 * Units are 180000, 3000 and 50 ms for h, m and s, and the remainder rounds up. Example: 99
	 * ticks is 2970 ms, which rounds s to 60 and carries, giving 1m.
	 */
	public static String time(int ticks) { long ms = Math.max(0, ticks) * 30L, h = ms / 180000L, m = ms / 3000L % 60, s = (ms % 3000L + 49) / 50; if (s == 60) { s = 0; if (++m == 60) { m = 0; h++; } } return h >= 48 ? "48h+" : h > 0 ? h + "h" : m > 0 ? m + "m" : s + "s"; }
}
