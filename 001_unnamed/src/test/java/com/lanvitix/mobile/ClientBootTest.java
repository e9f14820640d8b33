package com.lanvitix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import com.lanvitix.mobile.AndroidGameClientBootstrap.BootOutcome.Status;
import com.lanvitix.stubs.GameServerStandIn;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * MainActivity boots the client package the build made against the game server stand-in, to the
 * title screen. Native graphics: the app's ImageIO decodes the title background with BitmapFactory.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientBootTest
{
	@Test
	public void bootReachesTitleThroughStandInAndLostConnectionShowsClientError() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// The client dials the fixed game port (ColorUtils.applyPlayerUpdate; the applet stub passes
		// the host alone), so the stand-in takes it on a loopback address of its own, apart from the
		// start command's 127.0.0.2.
		GameServerStandIn server = GameServerStandIn.start("127.0.0.3", 43594, 120_000L);
		app.getSharedPreferences("lanvitix_mobile", Context.MODE_PRIVATE).edit()
			.putString("worldHost", "127.0.0.3").putInt("worldPort", server.port()).commit();
		Files.copy(Paths.get("target/lanvitix-client.jar"), new File(app.getFilesDir(), "lanvitix-client.jar").toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AndroidGameSurfaceView surface = (AndroidGameSurfaceView) ((ViewGroup) ((ViewGroup) activity
			.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		await(() -> AndroidGameClientBootstrap.clientStateSnapshot().status == Status.RUNNING);
		assertEquals(Status.RUNNING, AndroidGameClientBootstrap.clientStateSnapshot().status);

		// Past the handshake the client loads every archive's reference table and the title's files
		// from the stand-in, through its local store, and opens the title screen (game state 10).
		Field bound = OsrsNativeLoginBridge.class.getDeclaredField("client");
		bound.setAccessible(true);
		Client client = (Client) bound.get(null);
		await(() -> client.getGameState() == GameState.LOGIN_SCREEN);
		assertEquals(GameState.LOGIN_SCREEN, client.getGameState());
		String report = surface.buildDebugReport();
		assertTrue(report, report.contains("status=Client running\n"));

		server.stop();
		await(() -> surface.buildDebugReport().contains("detail=connect\n"));
		report = surface.buildDebugReport();
		assertTrue(report, report.contains("status=Client failed\ndetail=connect\n"));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
