/*
 * Queues outgoing packets from three sources and then drains the packet writer's queue, checking
 * each body length against the size its category declares. The sources are four script opcodes, a
 * click on a component with the "select" behaviour, and menu action 24 on an appearance confirm
 * component. Beforehand the test sets up the static state those sources read: the local player,
 * the player index list, the components and the appearance settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

public class PacketSizesTest
{
	@Test
	public void eachWriterWritesWhatItsCategoryDeclares() throws Exception
	{
		new client();
		client.packetWriter.connection = new IsaacRandom(new int[4]);
		// The queue is cleared so the final count covers only the packets written below.
		client.packetWriter.outgoing.clearNodes();
		// Script ops 3106, 3107 (option 7 on the player "bob"), 3115 and 3116.
		WorldViewImpl view = LocManager.addLoc(client.worldViews, 104, 104, 0);
		PlayerActor local = new PlayerActor(0), bob = new PlayerActor(0);
		local.worldView = view;
		bob.name = new PlayerName("bob", null);
		// Bob is stored at index 2, and that index is also placed in the first active slot so the
		// name lookup for op 3107 can reach him.
		NodeHashTable.putNodeStatic(view.players, bob, 2);
		AnimationSequence.localPlayer = local;
		client.playerIndexList.activeIndices[0] = 2;
		client.playerIndexList.activeCount = -514186401;
		ScriptRunnerTest.run(SignComparator.decodeConfig(ScriptRunnerTest.script(0, 0, 0, 0, new int[0][], 3, "abc", 3106, 0,
				0, 7, 3, "bob", 3107, 0, 0, 5, 3115, 0, 0, 1, 3, "a", 3, "bc", 3116, 0, 21, 0), (byte) 8));
		// A click in a type-11 component's "select" behaviour (flag bit 22).
		ComponentDef select = new ComponentDef();
		select.type = 11 * -1661242229;
		select.width = 10 * -352773965;
		select.height = 10 * -1251804327;
		select.setClickMask(1 << 22);
		select.resourceLoader = new ResourceLoader2();
		ResourceLoader2.initStatic(select.resourceLoader, "", "", "", 0);
		select.resourceLoader.data = new ResourceData();
		select.resourceLoader.data.behaviour = "select";
		select.resourceLoader.data.behaviourData.addAll(List.of("1", "2", "3"));
		ChatLine.processClick(new EventData(0, 5, 5, select), -1042849476);
		// Action 24 on the appearance confirm (content type 326), then action 24's own packet.
		ComponentDef confirm = new ComponentDef();
		confirm.contentType = 326 * -1591542301;
		UserSettings.fontSprite = new ModelStore(null, null, null, null, null);
		UserSettings.fontSprite.models = new ComponentDef[][] {{confirm}};
		ModelStore.loaded = new boolean[] {true};
		client.settings = new PlayerAppearance();
		client.settings.equipmentIds = new int[12];
		client.settings.colors = new int[5];
		MenuAction2.handleMenuClick(0, 0, 24, 0, -1, -1, "", "", -1, -1, (byte) 0);

		// Each body as its category declares: its fixed size, or the length byte (-1) or short (-2) before it.
		int count = 0;
		for (Packet packet; (packet = (Packet) client.packetWriter.outgoing.getFirstNode()) != null; count++)
		{
			// Each packet is unlinked before it is read; otherwise getFirstNode would keep
			// returning the same head and the loop would never end.
			StartSongTask.unlinkNode(packet);
			byte[] data = packet.buffer.data;
			int size = packet.sizeIndex * -559764159, body = packet.flags * 940379717 - 1;
			// For size -1 the length is the byte after the opcode, and for -2 the next two bytes
			// read big-endian. For example, data[1] = 0 and data[2] = 12 give 12.
			int length = size == -1 ? data[1] & 255 : size == -2 ? (data[1] & 255) << 8 | data[2] & 255 : size;
			// Math.min(size, 0) is 0 for fixed sizes and -1 or -2 for variable ones, so body is
			// compared after taking off the one or two prefix bytes it counts.
			assertEquals("packet " + packet.source.index * -1436688485, body + Math.min(size, 0), length);
		}
		// Seven packets in all: four from the script ops, one from the select click and two from
		// action 24.
		assertEquals(7, count);
	}
}
