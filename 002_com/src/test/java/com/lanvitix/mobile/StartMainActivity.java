package com.lanvitix.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import com.lanvitix.stubs.GameServerStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not part of the test run: starts the game server stand-in on
 * 127.0.0.2 with one account (-Dlanvitix.account / -Dlanvitix.password, lanvitix / lanvitix) and
 * hands the client its public key, runs MainActivity under Robolectric through
 * create/start/resume with the client package that the build made, prints the client's game state,
 * the boot state and the surface's state as they change, and saves what the surface draws as
 * target/start-surface.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity
{
	@Test
	public void start() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		GameServerStandIn server = GameServerStandIn.start("127.0.0.2", 43594, 600_000L,
			System.getProperty("lanvitix.account", "lanvitix"), System.getProperty("lanvitix.password", "lanvitix"));
		app.getSharedPreferences("lanvitix_mobile", Context.MODE_PRIVATE).edit()
			.putString("worldHost", "127.0.0.2").putInt("worldPort", server.port())
			.putString("rsaModulus", server.publicModulus().toString(16)).commit();
		File jar = new File(System.getProperty("lanvitix.clientJar", "../001_unnamed/target/lanvitix-client.jar"));
		if (jar.isFile())
		{
			Files.copy(jar.toPath(), new File(app.getFilesDir(), "lanvitix-client.jar").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		}
		System.out.println("client package: " + (jar.isFile() ? jar.getCanonicalPath() : "none"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		AndroidGameSurfaceView surface = (AndroidGameSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		Field bound = OsrsNativeLoginBridge.class.getDeclaredField("client");
		bound.setAccessible(true);
		// The surface draws as its render thread would (which Robolectric's holder never starts), so
		// its loader lets go once the client's frames have come in for a while.
		Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		surface.layout(0, 0, frame.getWidth(), frame.getHeight());
		Method draw = AndroidGameSurfaceView.class.getDeclaredMethod("drawFrame", Canvas.class);
		draw.setAccessible(true);
		String last = "";
		long end = System.currentTimeMillis() + Long.getLong("lanvitix.startSeconds", 10L) * 1000L;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Object client = bound.get(null);
			// The client's own number for its state (10: the title screen), which its getLoginState answers.
			String state = "gameState=" + (client == null ? "none" : client.getClass().getMethod("getLoginState").invoke(client))
				+ " boot=" + AndroidGameClientBootstrap.clientStateSnapshot().status + " "
				+ surface.buildDebugReport().replaceAll("(?s).*?(status=[^\n]*)\n(detail=[^\n]*).*", "$1 $2");
			if (!state.equals(last))
			{
				System.out.println(state);
				last = state;
			}
			draw.invoke(surface, new Canvas(frame));
			Thread.sleep(100L);
		}
		File png = new File("target/start-surface.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("surface saved: " + png.getCanonicalPath());
		server.stop();
	}
}
