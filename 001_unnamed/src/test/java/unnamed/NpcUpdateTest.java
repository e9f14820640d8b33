package unnamed;

import static org.junit.Assert.assertEquals;

import com.lanvitix.mobile.compat.NpcCreationCycles;
import org.junit.Test;

public class NpcUpdateTest
{
	@Test
	public void anNpcEnteringTheViewIsCapturedWithTheCycleItWasCreatedIn()
	{
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		Container2.cache.put(new Container2(), 7L);
		client.cycle = 42 * -582481963;
		// Index 5 (16 bits), type 7 (14), tile 10, 20 (7 each), no masks (1), then the end index 65535.
		long bits = (((((5L << 14 | 7) << 7 | 10) << 7 | 20) << 1) << 16 | 65535) << 3;
		BitPacketBuffer buffer = new BitPacketBuffer(8);
		for (int i = 0; i < 8; i++)
		{
			buffer.data[i] = (byte) (bits >>> 56 - 8 * i);
		}
		buffer.markBitPos(0);
		ColorDefinition.readNewNpcs(view, false, buffer, (byte) 41);
		assertEquals(42, NpcCreationCycles.cycle(view.npcs.getNode(5)));
	}
}
