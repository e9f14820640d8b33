/*
 * Sets NPC and player marks on separate channels and checks four things: clearing one NPC channel
 * removes it from every NPC while other channels and players keep their marks; channel 32 is
 * dropped rather than wrapped onto channel 0; a null player name reads unmarked; and clearChannel
 * with backend 1 throws.
 */
package com.lanvitix.mobile.entities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EntityMarksTest
{
	@Test
	public void channelsAreBitsPerEntityAndClearingOneChannelKeepsTheOthers()
	{
		EntityMarks marks = new EntityMarks();
		// Each channel is a separate bit per NPC, so channels 3 and 5 on NPC 1 coexist and
		// clearing 3 leaves 5.
		marks.setNpc(100, 1, 3, true);
		marks.setNpc(100, 1, 5, true);
		marks.setNpc(100, 2, 3, true);
		marks.setNpc(100, 1, 32, true); // out of range: ignored, not wrapped onto channel 0
		marks.setPlayer("Local Tester", 3, true);
		marks.clearChannel(EntityBackend.NPC, 3);
		assertFalse(marks.hasNpc(100, 1, 3));
		assertFalse(marks.hasNpc(100, 2, 3));
		assertTrue(marks.hasNpc(100, 1, 5));
		assertFalse(marks.hasNpc(100, 1, 0));
		assertTrue(marks.hasPlayer("Local Tester", 3));
		assertFalse(marks.hasPlayer(null, 3));
		assertThrows(IllegalArgumentException.class, () -> marks.clearChannel(1, 3));
	}
}
