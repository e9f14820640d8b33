package com.lanvitix.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import com.lanvitix.mobile.AndroidGameClientBootstrap.BootOutcome.Status;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.stubs.GameServerStandIn;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import jvva.awt.AndroidAwtBridge;
import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * MainActivity boots the client package the build made against the game server stand-in, to the
 * title screen, sized to the surface, and "Existing User" opens the login form and the keyboard.
 * Native graphics: the app's ImageIO decodes the title background with BitmapFactory.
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
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		AndroidGameSurfaceView surface = (AndroidGameSurfaceView) root.getChildAt(0);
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

		// The client's disk cache lies under the files folder the bootstrap hands it.
		File files = app.getFilesDir();
		assertTrue(new File(files, "jagexcache/oldschool/live/main_file_cache.dat2").isFile());
		assertTrue(new File(files, "jagex_cl_oldschool_live.dat").isFile());
		assertTrue(new File(files, "random.dat").isFile());

		// On the title the client's frame takes the login canvas for the surface's size.
		int[] canvas = OsrsMobileViewport.loginCanvas(AndroidAwtBridge.getSurfaceWidth(), AndroidAwtBridge.getSurfaceHeight());
		await(() -> OsrsNativeLoginBridge.frameSizeMatches(canvas[0], canvas[1]));
		BufferProvider frame = client.getBufferProvider();
		assertArrayEquals(canvas, new int[] {frame.getWidth(), frame.getHeight()});

		// A tap on "Existing User" opens the login form with the name focused, and the keyboard.
		// The platform services are the surface's once Android created it (Robolectric's fake holder
		// never calls surfaceCreated, whose render thread would keep the main looper busy).
		AndroidMobilePlatform.bind(surface);
		InputMethodManager ime = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		OsrsMobileViewport view = OsrsMobileViewport.fit(surface.getWidth(), surface.getHeight(), canvas[0], canvas[1],
			AndroidAwtBridge.getSafeInsetLeft(), AndroidAwtBridge.getSafeInsetTop(), AndroidAwtBridge.getSafeInsetRight(),
			AndroidAwtBridge.getSafeInsetBottom(), true);
		float x = view.left + (canvas[0] / 2f + 80f) * view.scale, y = view.top + 298f * view.scale;
		long[] tapped = {0L};
		await(() -> {
			// As a user taps again when the first tap came before the title showed.
			if (client.getLoginIndex() == 0 && System.currentTimeMillis() - tapped[0] > 1000L)
			{
				tapped[0] = System.currentTimeMillis();
				long down = SystemClock.uptimeMillis();
				surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
				surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
			}
			return client.getLoginIndex() == 2 && shadowOf(ime).isSoftInputVisible();
		});
		assertEquals(2, client.getLoginIndex());
		assertTrue(shadowOf(ime).isSoftInputVisible());

		// What the keyboard view takes goes into the focused field.
		root.getChildAt(1).onCreateInputConnection(new EditorInfo()).commitText("someone", 1);
		await(() -> "someone".equals(client.getUsername()));
		assertEquals("someone", client.getUsername());

		// The client's frames go on reaching the surface (each puts its status back to running),
		// and the lost connection shows as the client's own error.
		server.stop();
		await(() -> surface.buildDebugReport().contains("\ndetail=connect\n"));
		report = surface.buildDebugReport();
		assertTrue(report, report.contains("\ndetail=connect\n"));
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
