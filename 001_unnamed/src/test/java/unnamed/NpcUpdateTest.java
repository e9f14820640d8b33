/*
 * Drives the NPC update readers with hand-built packets. One test decodes a new NPC from a bit
 * stream and checks its recorded creation cycle and the NpcSpawned event. The other applies a
 * movement-animation override from a byte update. client.callbacks is static, so it is swapped for
 * a recording proxy and cleared again once the reader has run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanvitix.mobile.compat.NpcCreationCycles;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;

public class NpcUpdateTest
{
	@Test
	public void anNpcEnteringTheViewIsCapturedWithTheCycleItWasCreatedInAndPostedAsSpawned()
	{
		List<Object> posted = new ArrayList<>();
		// A dynamic proxy stands in for Callbacks: each post call records its argument, and every
		// call returns null.
		client.callbacks = (Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(), new Class<?>[] {Callbacks.class},
				(proxy, method, args) -> {
					if (method.getName().equals("post")) posted.add(args[0]);
					return null;
				});
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		// A definition is cached under 7 so the NPC type 7 read from the stream finds one.
		Container2.cache.put(new Container2(), 7L);
		client.cycle = 42 * -582481963;
		// Index 5 (16 bits), type 7 (14), tile 10, 20 (7 each), no masks (1), then the end index 65535.
		long bits = (((((5L << 14 | 7) << 7 | 10) << 7 | 20) << 1) << 16 | 65535) << 3;
		BitPacketBuffer buffer = new BitPacketBuffer(8);
		for (int i = 0; i < 8; i++)
		{
			// Writes the long big-endian: byte i takes bits 63 - 8i down to 56 - 8i.
			buffer.data[i] = (byte) (bits >>> 56 - 8 * i);
		}
		buffer.markBitPos(0);
		ColorDefinition.readNewNpcs(view, false, buffer, (byte) 41);
		client.callbacks = null;
		// The cycle set to 42 before reading is the one recorded for the new NPC.
		assertEquals(42, NpcCreationCycles.cycle(view.npcs.getNode(5)));
		assertSame(view.npcs.getNode(5), ((NpcSpawned) posted.get(0)).getNpc());
	}

	@Test
	public void aMovementOverrideSetsEachSequenceInItsOwnSlot()
	{
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		Npc npc = new Npc();
		npc.definition = new Container2();
		NodeHashTable.putNodeStatic(view.npcs, npc, 5);
		client.npcUpdateCount = 1023538311;
		client.npcUpdateIndices[0] = 5;
		// Flags 64 | 2048 | 262144 over three bytes, movement mask 1 (idle only, low byte + 128), idle 808.
		ColorDefinition.readActorUpdates(view, new PacketBuffer2(new byte[] {64, 8, 4, 0, (byte) 0x81, 3, 40}), (byte) 0);
		assertEquals(808, npc.idleAnimation * -2042472113);
		// The turn-left slot still reads -1, so the override set the idle slot alone.
		assertEquals(-1, npc.turnLeftAnimation * 1386438887);
	}
}
