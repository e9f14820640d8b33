/*
 * Builds a small loot ledger, writes it to bytes and reads it back. Tests check that events in one
 * game tick form one drop, that items are totalled per source, that the drop limit trims drops,
 * and that a corrupted stream is rejected. The write and read helpers are the round trip every
 * test relies on.
 */
package com.lanvitix.mobile.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class SourceIndexedLootLedgerTest
{
	private static byte[] write(SourceIndexedLootLedger ledger) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ledger.writeTo(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static SourceIndexedLootLedger read(byte[] bytes) throws IOException
	{
		return SourceIndexedLootLedger.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	/**
	 * Tick one records 10 of item 995 and 1 of item 526, and tick two records 5 more of item 995,
	 * all for "Goblin". That gives two drops from one source.
	 */
	private static SourceIndexedLootLedger twoKills()
	{
		SourceIndexedLootLedger ledger = new SourceIndexedLootLedger();
		ledger.addOwnedEvent("Goblin", 995, 10, 7);
		ledger.addOwnedEvent("Goblin", 526, 1, 7);
		ledger.nextGameTick();
		ledger.addOwnedEvent("Goblin", 995, 5, 7);
		return ledger;
	}

	@Test
	public void eventsOfOneTickFillOneDropAndTheLedgerReadsBack() throws IOException
	{
		SourceIndexedLootLedger ledger = read(write(twoKills()));
		assertEquals(2, ledger.sourceCount("Goblin"));
		// Item indexes start at 1; item 526 comes first, and item 995 totals 10 + 5 = 15 across
		// both drops.
		assertArrayEquals(new int[] {526, 1}, ledger.itemByName("Goblin", 1));
		assertArrayEquals(new int[] {995, 15}, ledger.itemByName("Goblin", 2));
		assertEquals(2, ledger.itemCountByDrop(1));
		// Drop 2 holds only the 5 of item 995, as its first item.
		assertArrayEquals(new int[] {995, 5}, ledger.itemByDrop(2, 1));
	}

	@Test
	public void dropLimitTrimsTheOldestDropAndATamperedSequenceIsRejected() throws IOException
	{
		SourceIndexedLootLedger ledger = twoKills();
		// With a limit of 1 the older drop is trimmed and its name reads empty, while the
		// surviving drop keeps its number, 2.
		ledger.setDropLimit(1);
		assertEquals("", ledger.dropName(1));
		// Later loot of the same kill joins the newest drop with its identifier.
		ledger.recordLoot("Goblin", 4151, 1, 7);
		assertEquals(2, ledger.itemCountByDrop(2));
		// Three distinct items now appear under "Goblin": 526, 995 and 4151.
		assertEquals(3, ledger.itemCountByName("Goblin"));
		byte[] bytes = write(ledger);
		bytes[7] = 1; // next source id 1, not above the stored source 1
		assertThrows(IOException.class, () -> read(bytes));
	}

	@Test
	public void aDropLimitAboveTheRowCapStillReadsBack() throws IOException
	{
		SourceIndexedLootLedger ledger = twoKills();
		// A limit far above any row count is still written and read back without error, and drop 1
		// keeps both of its items.
		ledger.setDropLimit(Integer.MAX_VALUE);
		assertEquals(2, read(write(ledger)).itemCountByDrop(1));
	}
}
