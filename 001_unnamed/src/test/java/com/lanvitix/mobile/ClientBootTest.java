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
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import com.lanvitix.mobile.AndroidGameClientBootstrap.BootOutcome.Status;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import com.lanvitix.stubs.GameServerStandIn;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import jvva.awt.AndroidAwtBridge;
import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.MenuEntry;
import net.runelite.api.MessageNode;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * MainActivity boots the client package the build made against the game server stand-in, to the
 * title screen, sized to the surface, and "Existing User" opens the login form and the keyboard;
 * the account typed there logs in, and in game the scene shows, a long press on the NPC opens its
 * options and a tap on the ground walks; a logout returns to the title, where it logs in again.
 * Native graphics: the app's ImageIO decodes the title background with BitmapFactory.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientBootTest
{
	@Test
	public void bootReachesTitleLogsInPlaysAndLostConnectionShowsClientError() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// The client dials the fixed game port (ColorUtils.applyWorld; the applet stub passes
		// the host alone), so the stand-in takes it on a loopback address of its own, apart from the
		// start command's 127.0.0.2.
		GameServerStandIn server = GameServerStandIn.start("127.0.0.3", 43594, 180_000L, "lanvitix", "lanvitix");
		app.getSharedPreferences("lanvitix_mobile", Context.MODE_PRIVATE).edit()
			.putString("worldHost", "127.0.0.3").putInt("worldPort", server.port())
			.putString("rsaModulus", server.publicModulus().toString(16)).commit();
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

		// What the keyboard view takes goes into the focused field; Enter moves on to the password,
		// whose own keyboard takes it, and Enter there logs the stand-in's account in.
		InputConnection name = root.getChildAt(1).onCreateInputConnection(new EditorInfo());
		name.commitText("lanvitix", 1);
		await(() -> "lanvitix".equals(client.getUsername()));
		assertEquals("lanvitix", client.getUsername());
		name.performEditorAction(EditorInfo.IME_ACTION_DONE);
		Field focused = NativeCredentialPrompt.class.getDeclaredField("keyboardField");
		focused.setAccessible(true);
		await(() -> fieldValue(focused) == 1);
		InputConnection password = root.getChildAt(1).onCreateInputConnection(new EditorInfo());
		password.commitText("lanvitix", 1);
		password.performEditorAction(EditorInfo.IME_ACTION_DONE);
		await(() -> client.getGameState() == GameState.LOGGED_IN && client.getLocalPlayer() != null && client.getTopLevelWorldView().npcs().byIndex(1) != null);
		assertEquals(GameState.LOGGED_IN, client.getGameState());

		// In game: the player on the spawn tile, the NPC, the game message, and the scene drawn (the
		// floor's green under the viewport's lower left, the NPC's red box where it stands), and
		// the minimap.
		assertEquals(new WorldPoint(3232, 3232, 0), client.getLocalPlayer().getWorldLocation());
		assertEquals("Stand-in NPC", client.getTopLevelWorldView().npcs().byIndex(1).getName());
		StringBuilder messages = new StringBuilder();
		for (MessageNode message : client.getMessages())
		{
			messages.append(message.getValue()).append('\n');
		}
		assertTrue(messages.toString(), messages.toString().contains("Welcome to the game server stand-in.\n"));
		await(() -> green(pixel(client, 200, 420)) && red(pixel(client, 253, 232)) && green(pixel(client, 620, 30)));
		assertTrue(green(pixel(client, 200, 420)));
		assertTrue(red(pixel(client, 253, 232)));
		// The minimap (top right) shows the floor too.
		assertTrue(green(pixel(client, 620, 30)));

		// A long press on the NPC opens the minimenu with its options; choosing Talk-to sends its
		// packet (37) to the stand-in.
		float[] npc = surfacePoint(surface, 253, 232);
		long down = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, npc[0], npc[1], 0));
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		await(client::isMenuOpen);
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, npc[0], npc[1], 0));
		assertTrue(client.isMenuOpen());
		MenuEntry[] entries = client.getMenuEntries();
		int talk = -1;
		for (int i = 0; i < entries.length; i++)
		{
			talk = "Talk-to".equals(entries[i].getOption()) ? i : talk;
		}
		assertTrue(talk >= 0);
		// Rows run from the last entry down, 15 pixels each under the 19-pixel header.
		tap(surface, surfacePoint(surface, client.getMenuX() + client.getMenuWidth() / 2, client.getMenuY() + 26 + 15 * (entries.length - 1 - talk)));
		await(() -> server.packetsReceived().contains(37));
		assertTrue(server.packetsReceived().contains(37));

		// Examine on the NPC's minimenu (a long press) sends one short in packet 63 as its size says:
		// the client stays in game and the stand-in reads on (the idle packet 76 after it).
		down = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, npc[0], npc[1], 0));
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		await(client::isMenuOpen);
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, npc[0], npc[1], 0));
		int examine = -1;
		for (int i = 0; i < client.getMenuEntries().length; i++)
		{
			examine = "Examine".equals(client.getMenuEntries()[i].getOption()) ? i : examine;
		}
		assertTrue(examine >= 0);
		tap(surface, surfacePoint(surface, client.getMenuX() + client.getMenuWidth() / 2, client.getMenuY() + 26 + 15 * (client.getMenuEntries().length - 1 - examine)));
		await(() -> server.packetsReceived().contains(63) && server.packetsReceived().lastIndexOf(76) > server.packetsReceived().indexOf(63));
		assertEquals(GameState.LOGGED_IN, client.getGameState());
		assertTrue(server.packetsReceived().toString(), server.packetsReceived().contains(63)
			&& server.packetsReceived().lastIndexOf(76) > server.packetsReceived().indexOf(63));

		// Each tap walks toward itself, as the surface times its input, with the looper's clock
		// running: a tap on open ground, the pointer left on the NPC by Examine, shows the cross,
		// sends the walk (91) and the player stands on the tapped tile once the next tick has placed
		// it there; a tap lower right then walks south east; a tap on the minimap 20 pixels right of
		// and 48 below its centre (the player's dot, 4 pixels a tile, north up) walks 5 tiles east and
		// 12 south, not to the viewport's tile under it.
		WorldPoint first = walkTap(surface, client, server, 200, 420), second = walkTap(surface, client, server, 600, 330);
		assertEquals(new WorldPoint(3230, 3226, 0), first);
		assertTrue(second.toString(), second.getX() > first.getX() && second.getY() < first.getY());
		assertEquals(new WorldPoint(second.getX() + 5, second.getY() - 12, 0),
			walkTap(surface, client, server, client.getCanvasWidth() - 10 - 76 + 20, 10 + 76 + 48));

		// A logout as a server's interface runs it: a script with the client's op 3620 (laid out as
		// ScriptRunnerTest.script lays it: op 3620, return, 2 instructions, no switches), put in the
		// client's script cache and run on the client's thread, sends packet 70; the stand-in's
		// logout answer takes the client to the title, whose form, still on the password, logs the
		// account in again.
		ClassLoader loader = client.getClass().getClassLoader();
		Method decode = Class.forName("unnamed.SignComparator", true, loader).getDeclaredMethod("decodeConfig", byte[].class, byte.class);
		Field scripts = Class.forName("unnamed.ScriptDefinition", true, loader).getDeclaredField("cache");
		decode.setAccessible(true);
		scripts.setAccessible(true);
		Object logout = decode.invoke(null, new byte[] {0, 't', 0, 14, 36, 0, 0, 21, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, (byte) 8);
		scripts.getType().getMethod("put", logout.getClass().getSuperclass(), long.class).invoke(scripts.get(null), logout, 3620L);
		((Executor) client.getClass().getField("executor").get(client)).execute(() -> client.runScript(3620));
		await(() -> client.getGameState() == GameState.LOGIN_SCREEN && fieldValue(focused) == 1);
		assertEquals(GameState.LOGIN_SCREEN, client.getGameState());
		assertTrue(server.packetsReceived().contains(70));
		root.getChildAt(1).onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_DONE);
		await(() -> client.getGameState() == GameState.LOGGED_IN && client.getTopLevelWorldView().npcs().byIndex(1) != null);
		assertEquals(GameState.LOGGED_IN, client.getGameState());

		// The client's frames go on reaching the surface (each puts its status back to running),
		// and the lost connection shows as the client's own error.
		server.stop();
		await(() -> surface.buildDebugReport().contains("\ndetail=connect\n"));
		report = surface.buildDebugReport();
		assertTrue(report, report.contains("\ndetail=connect\n"));
	}

	/** The value of a static int or boolean field (1 for true), -1 when it can't be read. */
	private static int fieldValue(Field field)
	{
		try
		{
			Object value = field.get(null);
			return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : (Integer) value;
		}
		catch (IllegalAccessException e)
		{
			return -1;
		}
	}

	private static int pixel(Client client, int x, int y)
	{
		return client.getBufferProvider().getPixels()[x + y * client.getBufferProvider().getWidth()];
	}

	private static boolean green(int rgb)
	{
		return (rgb >> 8 & 255) > (rgb >> 16 & 255) + 20 && (rgb >> 8 & 255) > (rgb & 255) + 20;
	}

	private static boolean red(int rgb)
	{
		return (rgb >> 16 & 255) > (rgb >> 8 & 255) + 40 && (rgb >> 16 & 255) > (rgb & 255) + 40;
	}

	/** The surface point the surface's touch mapping (a scale and an offset) takes to the frame point (x, y). */
	private static float[] surfacePoint(AndroidGameSurfaceView surface, int x, int y) throws Exception
	{
		Method map = AndroidGameSurfaceView.class.getDeclaredMethod("toGamePoint", float.class, float.class);
		map.setAccessible(true);
		float ax = surface.getWidth() / 4f, ay = surface.getHeight() * 0.45f, bx = surface.getWidth() * 0.75f, by = surface.getHeight() * 0.55f;
		Object a = map.invoke(surface, ax, ay), b = map.invoke(surface, bx, by);
		Field fx = a.getClass().getDeclaredField("x"), fy = a.getClass().getDeclaredField("y");
		fx.setAccessible(true);
		fy.setAccessible(true);
		float sx = (fx.getInt(b) - fx.getInt(a)) / (bx - ax), sy = (fy.getInt(b) - fy.getInt(a)) / (by - ay);
		return new float[] {ax + (x - fx.getInt(a)) / sx, ay + (y - fy.getInt(a)) / sy};
	}

	private static void tap(AndroidGameSurfaceView surface, float[] point)
	{
		long down = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
	}

	/**
	 * Taps the frame point (x, y) and moves the main looper's clock on with real time, 20 ms a step,
	 * until the walk the tap sent has ended (the client's destination reached, the player on its
	 * centre; at most 15 s); the cross must have shown. The tile the player stands on then.
	 */
	private static WorldPoint walkTap(AndroidGameSurfaceView surface, Client client, GameServerStandIn server, int x, int y) throws Exception
	{
		Field cross = client.getClass().getField("showCross"), destination = client.getClass().getField("destinationX");
		int walks = Collections.frequency(server.packetsReceived(), 91);
		boolean crossed = false;
		tap(surface, surfacePoint(surface, x, y));
		for (int i = 0; i < 750; i++)
		{
			LocalPoint at = client.getLocalPlayer().getLocalLocation();
			if (Collections.frequency(server.packetsReceived(), 91) > walks && fieldValue(destination) == 0 && (at.getX() & 127) == 64 && (at.getY() & 127) == 64)
			{
				break;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			crossed |= fieldValue(cross) == 1;
		}
		assertTrue(crossed);
		return client.getLocalPlayer().getWorldLocation();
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
