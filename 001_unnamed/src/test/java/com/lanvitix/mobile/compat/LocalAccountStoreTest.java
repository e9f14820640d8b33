/*
 * Checks the per-account store under a files root. A profile of tile marks, loot and string
 * vectors saved for one account key loads back for another spelling of the same name and loads
 * empty for a different account. A damaged primary file falls back to its .bak copy, while damage
 * to both, a path-escaping key or a foreign package name fails with IOException.
 */
package com.lanvitix.mobile.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.vectors.OriginalStringVectors;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalAccountStoreTest
{
	@Rule
	public final TemporaryFolder files = new TemporaryFolder();

	/**
	 * Saves a profile whose only difference is its single mark, so the mark shows which save was
	 * loaded.
	 */
	private static void save(LocalAccountStore store, String key, String mark) throws IOException
	{
		store.save(key, new SourceIndexedLootLedger(), Set.of(mark), new OriginalStringVectors().persistentSnapshot());
	}

	@Test
	public void tileMarksLootAndVectorsReadBackForTheSameAccountOnly() throws IOException
	{
		LocalAccountStore store = new LocalAccountStore(files.getRoot(), "com.lanvitix.mobile");
		SourceIndexedLootLedger loot = new SourceIndexedLootLedger();
		loot.addOwnedEvent("Goblin", 995, 10, 1);
		OriginalStringVectors vectors = new OriginalStringVectors();
		vectors.add(4, "Clue scroll*");
		store.save(store.accountKey(" Local_Tester"), loot, Set.of("12850:3:0"), vectors.persistentSnapshot());

		LocalAccountStore reopened = new LocalAccountStore(files.getRoot(), "com.lanvitix.mobile");
		// " Local_Tester" and "local tester" give the same key, as the matching profile loaded
		// here shows.
		LocalAccountStore.Profile same = reopened.load(reopened.accountKey("local tester"));
		assertEquals(Set.of("12850:3:0"), same.marks);
		assertArrayEquals(new int[] {995, 10}, same.loot.itemByName("Goblin", 1));
		assertEquals(List.of("Clue scroll*"), same.vectors.get(4));
		LocalAccountStore.Profile other = reopened.load(reopened.accountKey("Someone Else"));
		assertTrue(other.marks.isEmpty());
		assertEquals(0, other.loot.sourceNameCount());
	}

	@Test
	public void aDamagedStoreFallsBackToTheLastGoodCopyAndForeignPackagesAreRefused() throws IOException
	{
		LocalAccountStore store = new LocalAccountStore(files.getRoot(), "com.lanvitix.mobile");
		String key = store.accountKey("Local Tester");
		save(store, key, "1:0:0");
		// After this second save the .bak file holds the first save's data, which the load returns
		// once the primary is damaged.
		save(store, key, "2:0:0");
		File primary = new File(files.getRoot(), "osrs-mobile-compat/account-" + key + ".dat");
		flipLastByte(primary);
		assertEquals(Set.of("1:0:0"), store.load(key).marks);
		flipLastByte(new File(primary.getPath() + ".bak"));
		assertThrows(IOException.class, () -> store.load(key));
		assertThrows(IOException.class, () -> store.load("../" + key));
		assertThrows(IOException.class, () -> new LocalAccountStore(files.getRoot(), "com.example.other"));
	}

	/**
	 * XORs the last byte with 1, enough for the load to treat the file as damaged.
	 */
	private static void flipLastByte(File file) throws IOException
	{
		try (RandomAccessFile data = new RandomAccessFile(file, "rw"))
		{
			data.seek(data.length() - 1);
			int last = data.read();
			data.seek(data.length() - 1);
			data.write(last ^ 1);
		}
	}
}
