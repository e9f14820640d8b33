package com.lanvitix.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.stubs.GameServerStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import jvva.awt.AndroidAwtBridge;
import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.GameState;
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
 * create/start/resume with the client package that the build made, with -Dlanvitix.login=true logs
 * in the account as a user does (a tap on "Existing User", name and password on the keyboard that
 * opens, each with Enter), prints the client's game state,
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
		String[] account = {System.getProperty("lanvitix.account", "lanvitix"), System.getProperty("lanvitix.password", "lanvitix")};
		GameServerStandIn server = GameServerStandIn.start("127.0.0.2", 43594, 600_000L, account[0], account[1]);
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
		View keyboard = ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		// The platform services the surface binds once Android created it (Robolectric's fake holder
		// never calls surfaceCreated).
		AndroidMobilePlatform.bind(surface);
		Field bound = OsrsNativeLoginBridge.class.getDeclaredField("client");
		Field focused = NativeCredentialPrompt.class.getDeclaredField("keyboardField");
		bound.setAccessible(true);
		focused.setAccessible(true);
		boolean login = Boolean.getBoolean("lanvitix.login");
		int typed = 0, seen = -1;
		long tapped = 0L;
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
			Client client = (Client) bound.get(null);
			// With -Dlanvitix.login=true, the login as a user gives it: a tap on "Existing User" once
			// the title shows (again after a second while the title stays), then on the keyboard that
			// each focused field opens, its text and Enter.
			if (login && client != null && client.getGameState() == GameState.LOGIN_SCREEN)
			{
				int field = (Integer) focused.get(null);
				BufferProvider buffer = client.getBufferProvider();
				if (client.getLoginIndex() == 0 && System.currentTimeMillis() - tapped > 1000L
					&& OsrsNativeLoginBridge.frameSizeMatches(buffer.getWidth(), buffer.getHeight()))
				{
					tapExistingUser(surface, buffer.getWidth(), buffer.getHeight());
					tapped = System.currentTimeMillis();
				}
				// A field's keyboard opens on the UI thread after the frame that focused it: one more
				// round of the loop lets it.
				else if (client.getLoginIndex() == 2 && field == typed && seen == typed && AndroidAwtBridge.isKeyboardVisible())
				{
					InputConnection input = keyboard.onCreateInputConnection(new EditorInfo());
					input.commitText(account[field], 1);
					input.performEditorAction(EditorInfo.IME_ACTION_DONE);
					typed++;
				}
				seen = field;
			}
			// The client's own number for its state (10: the title screen), which its getLoginState answers, and its API name.
			String state = "gameState=" + (client == null ? "none" : client.getClass().getMethod("getLoginState").invoke(client)
				+ " (" + client.getClass().getMethod("getGameState").invoke(client) + ")")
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

	/** Taps the title's "Existing User" button where the surface's front end draws it. */
	private static void tapExistingUser(AndroidGameSurfaceView surface, int width, int height)
	{
		OsrsMobileViewport view = OsrsMobileViewport.fit(surface.getWidth(), surface.getHeight(), width, height,
			AndroidAwtBridge.getSafeInsetLeft(), AndroidAwtBridge.getSafeInsetTop(), AndroidAwtBridge.getSafeInsetRight(),
			AndroidAwtBridge.getSafeInsetBottom(), true);
		float x = view.left + (width / 2f + 80f) * view.scale, y = view.top + 298f * view.scale;
		long down = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
