package com.lanvitix.mobile.vectors;

import static com.lanvitix.mobile.vectors.OriginalStringVectors.match;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class OriginalStringVectorsTest
{
	@Test
	public void listsMatchByCaseOrPatternAndOnlyVectorsThreeAndFourPersist()
	{
		OriginalStringVectors vectors = new OriginalStringVectors();
		vectors.addUnique(3, "Ashes", false);
		vectors.addUnique(3, "ASHES", false);
		vectors.add(4, "Clue scroll*");
		assertEquals(1, vectors.size(3));
		assertTrue(vectors.contains(3, "ashes", false, false));
		assertFalse(vectors.contains(3, "ashes", false, true));
		assertTrue(vectors.contains(4, "clue scroll (hard)", true, false));
		long persistent = vectors.persistentVersion();
		vectors.add(0, "this session only");
		assertEquals(persistent, vectors.persistentVersion());
		OriginalStringVectors restored = new OriginalStringVectors();
		restored.restorePersistent(vectors.persistentSnapshot());
		assertEquals(List.of("Ashes"), restored.snapshot(3));
		assertEquals(List.of("Clue scroll*"), restored.snapshot(4));
		assertEquals(0, restored.size(0));
	}

	@Test
	public void patternsMatchDigitsSingleCharactersRunsAndEndAtNul()
	{
		assertTrue(match("Rune #", "Rune 2", true));
		assertFalse(match("Rune #", "Rune x", true));
		assertTrue(match("D%ag*bones", "Dragon bones", true));
		assertFalse(match("dragon*", "Dragon", true));
		assertTrue(match("dragon*", "Dragon", false));
		assertTrue(match("Coins\u0000junk", "Coins", true));
		assertThrows(IllegalArgumentException.class, () -> new OriginalStringVectors().add(7, "x"));
	}
}
