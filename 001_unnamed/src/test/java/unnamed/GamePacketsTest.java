/*
 * Runs a client against a loopback socket whose other end plays the server. The test keys each
 * opcode with an IsaacRandom seeded like the client's, writes a batch of packets, waits until all
 * are readable and lets one processCycle handle them. It then checks players, npcs, vars, chat,
 * inventory, ground items, the opened interface and the events the proxy Callbacks recorded, and
 * reads the walk opcode sent in that same cycle. A second batch, a region rebuild, moves the game
 * state to 25.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;

public class GamePacketsTest
{
	/**
	 * Opcodes only match while the client's ciphers and the test's start from these same seeds.
	 */
	static final int[] SEEDS = {11, 22, 33, 44};

	@Test
	public void eachGroupsPacketChangesTheClientAndAWalkLeavesInTheSameCycle() throws Exception
	{
		List<Object> posted = new ArrayList<>();
		int[] serverTicks = {0};
		client game = new client();
		game.setCallbacks((Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(), new Class<?>[] {Callbacks.class},
				(proxy, method, args) -> {
					if (method.getName().equals("post")) posted.add(args[0]);
					if (method.getName().equals("serverTick")) serverTicks[0]++;
					return null;
				}));
		game.mouseWheelAccumulator = new MouseWheelAccumulator();
		GameClient.inputManager = new KeyFocusHandler();
		client.keyboard = new KeyInputBuffer();
		client.pathFinder.reset(0);
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		AreaDefinition.topLevelWorldView = view;
		SceneTerrain.loadLandscapeSmall(view, new byte[2 * 4 * 64 * 64], 0, 0, 0, 0);
		// NPC type 7 is cached so the npc packet below can spawn one of that type.
		Container2.cache.put(new Container2(), 7L);
		UserSettings.fontSprite = new ModelStore(null, null, null, null, null);
		// Interface 601 is marked loaded with no components, so opening it below needs no archive
		// data.
		UserSettings.fontSprite.models = new ComponentDef[602][];
		UserSettings.fontSprite.models[601] = new ComponentDef[0];
		ModelStore.loaded = new boolean[602];
		ModelStore.loaded[601] = true;
		ArchiveIndex.mapArchive = new CacheGroup(null, null, new OnDemandFetcher(), 5, false, false, false, false, false);
		CurveLoadJob.setTables(ArchiveIndex.mapArchive, ArchiveIndex.mapArchive, 0);
		client.localPlayerIndex = 1 * -2001885201;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket socket = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket peer = server.accept())
		{
			LocType.setChannel(client.packetWriter, SocketStream.openStream(socket, 40000, 5000));
			client.packetWriter.connection = new IsaacRandom(SEEDS);
			client.packetWriter.cache.setKeyStream(SEEDS);
			IsaacRandom toClient = new IsaacRandom(SEEDS);
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			// The local player at tile 50, 50; every other index far away.
			send(out, toClient, 12, bits(new StringBuilder(bin(50 << 14 | 50, 30)).append("0".repeat(2046 * 18))));
			// A tick with nothing new: the local player and the 2046 others skipped.
			send(out, toClient, 18, new byte[] {0, 0x7F, (byte) 0xF4});
			// NPC 5 of type 7 enters at 10, 20: none kept (8 bits), the new one, then the end index.
			send(out, toClient, 20, bits(new StringBuilder(bin(0, 8)).append(bin(5, 16)).append(bin(7, 14)).append(bin(10, 7))
					.append(bin(20, 7)).append(bin(0, 1)).append(bin(65535, 16))));
			send(out, toClient, 0, new byte[] {0, 5, 3});
			send(out, toClient, 30, new byte[] {0, 0, 0, 0, 'h', 'i', 0});
			send(out, toClient, 37, new byte[] {0, 93, 0, 1, 3, (byte) 0xE4, 0, 0, 0, 25});
			send(out, toClient, 130, new byte[] {0, 12, 13, 0, 1, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0});
			send(out, toClient, 16, new byte[] {2, 0x59});
			send(out, toClient, 2, new byte[] {2, 0x59, 0, 3, 0, 1, 0});
			out.flush();
			int sent = out.size();
			waitFor(sent);
			// State 30 is set only once the bytes have arrived; with tile 52, 50 selected, the
			// cycle also sends a walk.
			client.setGameState(30);
			view.scene.selectedTileX = 52;
			view.scene.selectedTileY = 50;
			game.processCycle((byte) 0);

			PlayerActor player = (PlayerActor) view.players.getNode(1);
			assertNotNull(player);
			assertEquals(50, player.pathX[0]);
			assertEquals(1, serverTicks[0]);
			assertNotNull(view.npcs.getNode(5));
			assertTrue(posted.stream().anyMatch(e -> e instanceof NpcSpawned));
			assertEquals(3, BitPacker.bitStore[5]);
			assertTrue(posted.stream().anyMatch(e -> e instanceof VarbitChanged));
			assertEquals("hi", posted.stream().filter(e -> e instanceof ChatMessage)
					.map(e -> ((ChatMessage) e).getMessageNode().getValue()).findFirst().get());
			ItemStorage inventory = (ItemStorage) ChainedHashTable.findNodeIn(ItemStorage.itemCaches, 93);
			assertEquals(995, inventory.itemIds[0]);
			assertEquals(25, inventory.itemQuantities[0]);
			assertEquals(1, ((FloorItem) view.groundQueues[0][12][13].first()).itemId * 2128121917);
			assertEquals(601, client.openInterfaceId * 905001027);
			assertEquals(2, posted.stream().filter(e -> e instanceof WidgetLoaded).count());
			assertNotNull(ChainedHashTable.findNodeIn(client.componentNodes, 601 << 16 | 3));
			// The walk went out in this cycle: its keyed opcode first.
			InputStream in = peer.getInputStream();
			peer.setSoTimeout(2000);
			// The first opcode the client sends is keyed with the first value of a cipher with
			// these seeds, so subtracting that value and keeping 8 bits gives 91.
			assertEquals(91, in.read() - new IsaacRandom(SEEDS).nextValueAdvanced(1683002130) & 255);

			// The region rebuild around zone 6, 6 (LE): the four regions it reaches, each with four key ints.
			byte[] rebuild = new byte[6 + 4 * 16];
			rebuild[0] = rebuild[2] = 6;
			rebuild[5] = 4;
			send(out, toClient, 1, rebuild);
			out.flush();
			waitFor(out.size() - sent);
			game.processCycle((byte) 0);
			assertEquals(25, client.gameState * 2062449695);
			assertTrue(client.sceneLoadRequested);
		}
		finally
		{
			// The packet writer is static, so its channel is dropped here even when an assertion
			// fails.
			game.setCallbacks(null);
			client.packetWriter.channel = null;
		}
	}

	/**
	 * Polls every 10 ms for up to 5 s until the client's channel reports at least this many
	 * readable bytes, then returns either way; a timeout shows up in the asserts that follow.
	 */
	private static void waitFor(int bytes) throws Exception
	{
		for (long end = System.currentTimeMillis() + 5000L; client.packetWriter.channel.available() < bytes
				&& System.currentTimeMillis() < end; Thread.sleep(10L))
		{
		}
	}

	/** One server packet: the keyed id, a length when ScriptOpcode's size for it is -1 or -2, the body. */
	private static void send(DataOutputStream out, IsaacRandom key, int id, byte[] body) throws IOException
	{
		int size = client.SERVER_PACKETS[id].operand * -1430198149;
		// write() keeps the low 8 bits, so the id plus the key value wraps modulo 256.
		out.write(id + key.nextValueAdvanced(1683002130));
		if (size == -1) out.write(body.length);
		if (size == -2) out.writeShort(body.length);
		out.write(body);
	}

	private static String bin(int value, int width)
	{
		// Zero-pads the binary form to the width; a value wider than the width is not cut.
		StringBuilder text = new StringBuilder(Integer.toBinaryString(value));
		while (text.length() < width) text.insert(0, '0');
		return text.toString();
	}

	private static byte[] bits(StringBuilder text)
	{
		while (text.length() % 8 != 0) text.append('0');
		byte[] bytes = new byte[text.length() / 8];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(text.substring(i * 8, i * 8 + 8), 2);
		return bytes;
	}
}
