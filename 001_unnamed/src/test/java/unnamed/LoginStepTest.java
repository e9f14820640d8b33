package unnamed;

import static org.junit.Assert.assertEquals;

import com.lanvitix.stubs.GameServerStandIn;
import net.runelite.api.GameState;
import org.junit.Test;

public class LoginStepTest
{
	@Test
	public void aRefusedLoginReturnsToTheTitleScreenWithTheRefusal() throws Exception
	{
		GameServerStandIn server = GameServerStandIn.start("127.0.0.2", 0, 10_000L);
		client game = new client();
		GameClient.inputManager = new KeyFocusHandler();
		client.taskWorker = new TaskWorker();
		SceneJsonParser.worldAddress = "127.0.0.2";
		TerrainProjector.gamePort = server.port() * 1703954689;
		client.setGameState(20);
		for (long end = System.currentTimeMillis() + 5000L; game.getGameState() == GameState.LOGGING_IN
				&& System.currentTimeMillis() < end; Thread.sleep(10L))
		{
			game.processCycle((byte) 0);
		}
		// Stopped before the asserts so a failed assertion cannot leave the worker or the server
		// running.
		client.taskWorker.stop(0);
		server.stop();
		assertEquals(GameState.LOGIN_SCREEN, game.getGameState());
		assertEquals(Constants2.TEXT_NOTICE2_LINE1, ClientState.messageLine1);
	}
}
