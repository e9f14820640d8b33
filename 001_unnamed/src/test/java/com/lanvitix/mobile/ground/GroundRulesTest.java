/*
 * Drives the ground-item list builder with a fake config backed by two mutable maps and a fake
 * data source. Tests check row labels and colours, ordering, stack merging, hidden rows in edit
 * mode, the line limit with its overflow count, other players' loot, and despawn time text. The
 * fakes read their state through lambdas, so changes to varbits, modifier or groupIronman take
 * effect on the next build call.
 */
package com.lanvitix.mobile.ground;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.Fakes.Answer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class GroundRulesTest
{
	private final Map<Integer, Integer> varbits = new HashMap<>(Map.of(GroundRules.ENABLED, 1, GroundRules.MAX_LINES, 10));
	/**
	 * Five descending gp thresholds. In the labels, the 1,500,000 gp whip takes the top colour,
	 * 1,000 coins the colour at 1,000, and 100 gp bones the lowest one.
	 */
	private final Map<Integer, Integer> varps = new HashMap<>(Map.of(3800, 1_000_000, 3801, 100_000, 3802, 10_000, 3803, 1_000, 3804, 100));
	private boolean modifier;
	private final GroundRules.Config config = fake(GroundRules.Config.class,
		"varbit", (Answer) a -> varbits.getOrDefault(a[0], 0), "varp", (Answer) a -> varps.getOrDefault(a[0], 0),
		"modifierDown", (Answer) a -> modifier);
	private boolean groupIronman;
	/** Vector 4 forces clue scrolls, vector 3 hides ashes. */
	private final GroundDataSource vectors = fake(GroundDataSource.class, "groupIronman", (Answer) a -> groupIronman,
		"matchesVector", (Answer) a -> a[0].equals(4) && a[1].equals("Clue scroll") || a[0].equals(3) && a[1].equals("Ashes"));

	private static GroundRules.Item item(int id, String name, int quantity, int price, int ownership, int despawn)
	{
		// An item counts as stackable when its quantity is above 1; the last flag is true only for
		// item 1925, the bucket, which the first test shows leaves the price pending.
		return new GroundRules.Item(id, name, name, quantity, price, quantity > 1, true, ownership, 0, despawn, id == 1925);
	}

	private List<String> labels(GroundRules.Rows rows)
	{
		List<String> labels = new ArrayList<>();
		for (GroundRules.Row row : rows.rows) labels.add(String.format("%s #%06x", row.label(config), row.colour));
		return labels;
	}

	/**
	 * Two coin piles of 600 and 400 despawn after 90 and 40 ticks; together they test merging.
	 */
	private final List<GroundRules.Item> pile = List.of(item(526, "Bones", 1, 100, 0, 50),
		item(995, "Coins", 600, 1, 0, 90), item(995, "Coins", 400, 1, 0, 40), item(4151, "Abyssal whip", 1, 1_500_000, 0, 80),
		item(1925, "Bucket", 1, 5, 0, 80), item(592, "Ashes", 1, 500, 0, 80), item(2722, "Clue scroll", 1, 0, 0, 80));

	@Test
	public void valuableItemsListForcedFirstThenByValueTierWithStacksMerged()
	{
		GroundRules.Rows rows = GroundRules.build(pile, config, vectors, 1);
		// The clue scroll is forced first at 0 gp, ashes are hidden by vector 3, and the bucket
		// falls below every tier. The two coin piles merge into 1,000 and keep the sooner despawn
		// of 40 ticks.
		assertEquals(List.of("Clue scroll (0 gp) #aa00ff", "Abyssal whip (1,500,000 gp) #ff66b2", "Coins x 1,000 #66b2ff",
			"Bones (100 gp) #ffffff"), labels(rows));
		assertEquals(40, rows.rows.get(2).remainingTicks);
		// The bucket is below every tier, but its pending price still marks the list as pending.
		assertTrue(rows.pricePending);
	}

	@Test
	public void editModeWithModifierListsHiddenRowsAndOverflowCountsMore()
	{
		varbits.put(GroundRules.EDIT, 2);
		modifier = true;
		// Edit mode 2 with the modifier held also lists the hidden ashes in grey and the
		// below-tier bucket, after the normal rows.
		assertEquals(List.of("Clue scroll (0 gp) #aa00ff", "Abyssal whip (1,500,000 gp) #ff66b2", "Coins x 1,000 #66b2ff",
			"Bones (100 gp) #ffffff", "Ashes (500 gp) #a0a0a0", "Bucket (5 gp) #ffffff"), labels(GroundRules.build(pile, config, vectors, 1)));
		modifier = false;
		// With three lines and four visible rows, two rows are shown and the last line reports two
		// more, so the overflow notice takes one line.
		varbits.put(GroundRules.MAX_LINES, 3);
		GroundRules.Rows rows = GroundRules.build(pile, config, vectors, 1);
		assertEquals(2, rows.rows.size());
		assertEquals(2, rows.more);
	}

	@Test
	public void otherPlayersLootShowsOnlyForGroupIronmenAndValuesSaturate()
	{
		// These items have ownership values 2 and 3, not the 0 used for the shared pile.
		List<GroundRules.Item> loot = List.of(item(4151, "Abyssal whip", 1, 1_500_000, 2, 80),
			item(892, "Rune arrow", 2_000, 2_000_000, 3, 80));
		assertEquals(List.of(), labels(GroundRules.build(loot, config, vectors, 1)));
		groupIronman = true;
		// The value 2,000 × 2,000,000 is too large for an int and shows as "Lots!". With the last
		// argument at 1 only the ownership-3 item lists, while 0 lists both.
		assertEquals(List.of("Rune arrow x 2,000 (Lots!) #ff66b2"), labels(GroundRules.build(loot, config, vectors, 1)));
		assertEquals(List.of("Abyssal whip (1,500,000 gp) #ff66b2", "Rune arrow x 2,000 (Lots!) #ff66b2"),
			labels(GroundRules.build(loot, config, vectors, 0)));
		// Inputs are ticks: 1 gives "1s", 99 gives "1m", and 288,000 hits the "48h+" cap.
		assertEquals(List.of("1s", "1m", "48h+"), List.of(GroundRules.time(1), GroundRules.time(99), GroundRules.time(288_000)));
		// 5999 ticks round up to 60m, which carries into the hour.
		assertEquals("1h", GroundRules.time(5_999));
	}
}
