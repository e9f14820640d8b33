/*
 * Drives the login screen through the client's own input path. Keys typed on the credentials
 * screen fill in the username and password. Enter then starts a login against a local server, and
 * its refusal returns the client to the login screen with a notice. A second test checks that
 * KeyInputBuffer replays characters queued through matchesChar once flushEvents has run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvitix.stubs.GameServerStandIn;
import java.lang.reflect.Proxy;
import jvva.awt.event.KeyEvent;
import net.runelite.api.GameState;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;

public class TitleInputTest
{
	@Test
	public void keysTypedOnTheCredentialsScreenLogInAndTheRefusalReturnsToIt() throws Exception
	{
		// The server listens on a loopback address; its port is passed to the client below.
		GameServerStandIn server = GameServerStandIn.start("127.0.0.2", 0, 10_000L);
		client game = new client();
		game.setCallbacks((Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(),
				new Class<?>[] {Callbacks.class}, (proxy, method, args) -> null));
		GameClient.inputManager = new KeyFocusHandler();
		client.keyboard = new KeyInputBuffer();
		game.registerListener(client.keyboard, 0, (byte) 0);
		client.taskWorker = new TaskWorker();
		ItemCategory.displayCache = new UserSettings();
		SceneJsonParser.worldAddress = "127.0.0.2";
		TerrainProjector.gamePort = server.port() * 1703954689;
		client.setGameState(10);
		ClientState.openCredentials(true, 0);

		// The tab moves input from the username field to the password field, so "ab" and "pw" land
		// separately.
		for (char c : "ab\tpw".toCharArray())
		{
			GameClient.inputManager.keyTyped(new KeyEvent(game, 400, 0L, 0, 0, c));
		}
		// The typed keys only show in the fields once a cycle has processed them.
		game.processCycle((byte) 0);
		assertEquals("ab", ClientState.username);
		assertEquals("pw", ClientState.password);

		// Event id 401 is a key press and 400, used above, a key typed; key code 10 is Enter.
		GameClient.inputManager.keyPressed(new KeyEvent(game, 401, 0L, 0, 10, '\n'));
		game.processCycle((byte) 0);
		assertEquals(GameState.LOGGING_IN, game.getGameState());
		// Cycles keep running until the login attempt leaves LOGGING_IN or 5 s pass, since the
		// server's reply is not immediate.
		for (long end = System.currentTimeMillis() + 5000L; game.getGameState() == GameState.LOGGING_IN
				&& System.currentTimeMillis() < end; Thread.sleep(10L))
		{
			game.processCycle((byte) 0);
		}
		// The worker, server and callbacks are shut down before the asserts, so a failing assert
		// does not leave them running.
		client.taskWorker.stop(0);
		server.stop();
		game.setCallbacks(null);
		assertEquals(GameState.LOGIN_SCREEN, game.getGameState());
		assertEquals(2, game.getLoginIndex());
		assertEquals(Constants2.TEXT_NOTICE2_LINE1, ClientState.messageLine1);
	}

	@Test
	public void charsQueuedThroughMatchesCharAreReadBackAfterAFlush()
	{
		KeyInputBuffer keyboard = new KeyInputBuffer();
		keyboard.matchesChar('a');
		keyboard.matchesChar('b');
		keyboard.flushEvents();

		for (char expected : "ab".toCharArray())
		{
			// Each queued char comes back as one event with key code -1 and the char itself; after
			// both, nextEvent reports nothing left.
			assertTrue(keyboard.nextEvent((byte) 2));
			assertEquals(-1, keyboard.lastCode * 131148493);
			assertEquals(expected, keyboard.lastChar);
		}
		assertFalse(keyboard.nextEvent((byte) 2));
	}
}
