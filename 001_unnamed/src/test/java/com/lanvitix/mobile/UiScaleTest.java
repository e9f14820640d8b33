/*
 * Checks that device option 27 changes the draw scale: a 1920x1080 surface and a client bound to
 * the mobile runtime, the UI-scale handler and the login bridge take a committed 896x504 frame,
 * and the scale is read before and after option 27 is set to 100.
 */
package com.lanvitix.mobile;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.OsrsMobileVmCompat;
import com.lanvitix.mobile.inputoption.NativeUiScale;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import unnamed.client;

/** Device option 27 (NativeUiScale) sets the canvas at whose scale the surface draws the game. */
@RunWith(AppTestRunner.class)
public class UiScaleTest
{
	@Test
	public void option27ChangesTheScaleTheSurfaceDrawsTheGameFrameWith() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidGameSurfaceView surface = new AndroidGameSurfaceView(activity);
		activity.setContentView(surface);
		// Gives the surface the 1920x1080 size that both expected scales below are worked from.
		surface.surfaceChanged(surface.getHolder(), 0, 1920, 1080);
		client game = new client();
		game.clientThread = Thread.currentThread();
		Field state = client.class.getDeclaredField("gameState");
		state.setAccessible(true);
		state.setInt(null, 30 * 260177887);
		// Attach comes first because its session supplies the backend that the UI-scale handler
		// and the option call below both use.
		OsrsMobileRuntime.Session session = OsrsMobileRuntime.attach(game, fake(Callbacks.class));
		NativeUiScale.bind(game, session.backend);
		OsrsNativeLoginBridge.bind(game);

		// Unset, the scale is 400: the 894x503 canvas fills the 1080 rows.
		OsrsNativeLoginBridge.frameCommitted(896, 504);
		assertEquals(1080f / 503, drawScale(surface), 1e-4f);

		// Runs op 3212 with the stack ints 27 and 100, setting option 27 to 100, and the frame is
		// committed again before the scale is re-read.
		NativeUiScale.executeOrDelegate(3212, new OsrsMobileVmCompat.Stack(new int[] {27, 100}, 2, new Object[0], 0), session.backend, false);
		OsrsNativeLoginBridge.frameCommitted(896, 504);
		// At 100 the canvas is the whole surface, 1920x1080, shrunk to 1440x810.
		assertEquals(1080f / 810, drawScale(surface), 1e-4f);
	}

	/**
	 * The width of the rectangle the surface maps an 896x504 frame to on a 1920x1080 target, over
	 * 896: about 2.147 (1080/503) before, 1.333 (1080/810) after.
	 */
	private static float drawScale(AndroidGameSurfaceView surface) throws Exception
	{
		Method destination = AndroidGameSurfaceView.class.getDeclaredMethod("getDrawDestinationRect", int.class, int.class, Rect.class);
		destination.setAccessible(true);
		return ((RectF) destination.invoke(surface, 1920, 1080, new Rect(0, 0, 896, 504))).width() / 896;
	}
}
