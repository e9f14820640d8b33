package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.Fakes;
import com.lanvitix.stubs.GameServerStandIn;
import jvva.applet.AppletStub;
import org.junit.Test;

public class LoginBlockTest
{
	/**
	 * Sets the typed name and password, enters state 20 and runs a cycle every 10 ms until the
	 * state changes or 5 s pass, so callers assert on whatever state it stops in.
	 */
	static void login(client game, String name, String password) throws Exception
	{
		ClientState.username = name;
		ClientState.password = password;
		client.setGameState(20);
		for (long end = System.currentTimeMillis() + 5000L; client.gameState * 2062449695 == 20
				&& System.currentTimeMillis() < end; Thread.sleep(10L))
		{
			game.processCycle((byte) 0);
		}
	}

	@Test
	public void theTypedAccountGetsInAndReadsTheGameWhileAWrongPasswordStaysOnTheForm() throws Exception
	{
		GameServerStandIn server = GameServerStandIn.start("127.0.0.5", 0, 20_000L, "lanvitix", "secret");
		client game = new client();
		game.setStub(Fakes.fake(AppletStub.class, "getParameter",
				(Fakes.Answer) args -> "rsaModulus".equals(args[0]) ? server.publicModulus().toString(16) : null));
		game.mouseWheelAccumulator = new MouseWheelAccumulator();
		GameClient.inputManager = new KeyFocusHandler();
		client.openInterfaceId = -1907545195;
		client.taskWorker = new TaskWorker();
		AreaDefinition.topLevelWorldView = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		ArchiveIndex.mapArchive = new CacheGroup(null, null, new OnDemandFetcher(), 5, false, false, false, false, false);
		SceneJsonParser.worldAddress = "127.0.0.5";
		TerrainProjector.gamePort = server.port() * 1703954689;
		try
		{
			login(game, "lanvitix", "secret");
			assertEquals(30, client.gameState * 2062449695);
			// The stand-in's first packet, the region rebuild, reads through the keyed input.
			for (long end = System.currentTimeMillis() + 5000L; client.gameState * 2062449695 == 30
					&& System.currentTimeMillis() < end; Thread.sleep(10L))
			{
				game.processCycle((byte) 0);
			}
			assertEquals(25, client.gameState * 2062449695);
			assertTrue(client.sceneLoadRequested);
			// The first connection is closed and dropped so that the second login opens a new one.
			client.packetWriter.channel.close();
			client.packetWriter.channel = null;

			ClientState.screenIndex = 2 * 1310471197;
			login(game, "lanvitix", "wrong");
			assertEquals(10, client.gameState * 2062449695);
			assertEquals(2, ClientState.screenIndex * -63164875);
			assertEquals(Constants2.loginInvalidLine1, ClientState.messageLine1);
		}
		finally
		{
			client.taskWorker.stop(0);
			server.stop();
		}
	}
}
