/*
 * Holds the one bound native client in static volatile fields, along with a generation counter
 * that bind and unbind advance, so helpers and callers can tell whether data read earlier still
 * belongs to the current client. Each committed frame records its size and passes the client and
 * generation to the prompt, title and touch helpers, then to the game surface's UI-scale hook.
 * Login-screen state comes through the RuneLite Client interface. Canvas limits, world-selector
 * arrows and flag, and the recovery-link layout are read from named native classes by reflection.
 * When no client is bound, the queries return -1, null, an empty array or an unbound snapshot.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import jvva.awt.AndroidAwtBridge;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.IndexedSprite;

/**
 * Tracks the bound native client and its generation, forwards frame commits to the login
 * helpers, and reads login-screen state from the native client by reflection.
 */
final class OsrsNativeLoginBridge
{
	private static volatile Client client;
	/**
	 * Advanced on every bind and on every matching unbind, and compared by frameClientMatches and
	 * titleThemeState to detect a rebinding.
	 */
	private static volatile long boundGeneration;
	/**
	 * Time of the last credential prompt that opened, used by requestCredentials to throttle
	 * repeats.
	 */
	private static volatile long lastRequestAt;
	private static volatile int frameWidth;
	private static volatile int frameHeight;
	private static volatile int presentedWidth;
	private static volatile int presentedHeight;
	/**
	 * Reflection caches, cleared on bind so the next lookup uses the new client's class loader.
	 */
	private static volatile Method canvasLimitSetter;
	private static volatile Field titleWorldOpenField;

	static void bind(Object candidate)
	{
		// Any object that is not a Client binds as null, but it still advances the generation and
		// rebinds the helpers.
		client = candidate instanceof Client ? (Client)candidate : null;
		canvasLimitSetter = null;
		titleWorldOpenField = null;
		lastRequestAt = 0;
		// Incremented before the helpers bind so that they receive the new generation.
		boundGeneration++;
		OriginalTitleFire.reset();
		NativeCredentialPrompt.bind(client, boundGeneration);
		NativeInputPrompt.bind(client, boundGeneration);
		OriginalKeyboardButtonTouch.bind(client, boundGeneration);
	}

	static void frameCommitted(int width, int height)
	{
		frameWidth = width;
		frameHeight = height;
		NativeInputTransitionEvidence.frame(client, boundGeneration, width, height);
		NativeCredentialPrompt.frameCommitted(client, boundGeneration);
		OriginalTitleFire.capture(client, boundGeneration);
		OriginalMobileMenuTouch.capture(client, boundGeneration, width, height);
		OriginalLongPressTouch.capture(client, boundGeneration);
		NativeInputPrompt.captureEditorTouch(client, boundGeneration, width, height);
		OriginalKeyboardButtonTouch.capture(client, boundGeneration, width, height);
		// Only an AndroidGameSurfaceView sink gets the UI-scale notification; other sinks, or
		// null, fail the instanceof test.
		AndroidAwtBridge.Sink surface = AndroidAwtBridge.currentPixelSink();
		if (surface instanceof AndroidGameSurfaceView)
		{
			((AndroidGameSurfaceView) surface).uiScaleFrameCommitted(client);
		}
	}

	static boolean frameSizeMatches(int width, int height)
	{
		return frameWidth == width && frameHeight == height;
	}

	static OsrsLoginFrame.Frame prepareFrame(int[] pixels, int width, int height)
	{
		// The destination is the AWT bridge size, clamped to at least 1; the flag is true while
		// presentationIndex reports a login-related state.
		OsrsLoginFrame.Frame frame = OsrsLoginFrame.prepare(pixels, width, height,
			Math.max(1, AndroidAwtBridge.getWidth()), Math.max(1, AndroidAwtBridge.getHeight()),
			presentationIndex() >= 0);
		// Kept so that presentedGeometry can report the last prepared size, for example "766x504".
		presentedWidth = frame.width;
		presentedHeight = frame.height;
		return frame;
	}

	static String presentedGeometry()
	{
		return presentedWidth + "x" + presentedHeight;
	}

	/** Invokes the native engine's private canvas-limit setter, caching the reflected method. */
	static void configureNativeCanvasLimits(Object authenticatedEngine, int maximumWidth,
		int maximumHeight) throws Exception
	{
		Method setter = canvasLimitSetter;
		// The cached setter is reused only while its declaring class accepts this engine.
		// Otherwise the class is loaded again through the engine's own loader, without
		// initializing it.
		if (setter == null || !setter.getDeclaringClass().isInstance(authenticatedEngine))
		{
			Class<?> engineClass = Class.forName("unnamed.GameClient", false,
				authenticatedEngine.getClass().getClassLoader());
			if (!engineClass.isInstance(authenticatedEngine))
			{
				// A mismatched engine throws before anything is cached.
				throw new IllegalStateException("Retained629 native engine differs");
			}
			setter = engineClass.getDeclaredMethod("setCanvasBounds",
				int.class, int.class, byte.class);
			setter.setAccessible(true);
			canvasLimitSetter = setter;
		}
		setter.invoke(authenticatedEngine, maximumWidth, maximumHeight, (byte)0);
	}

	static void unbind(Object candidate)
	{
		// Matching is by reference identity, so unbinding any other object changes nothing, and
		// the generation stays the same.
		if (client == candidate)
		{
			client = null;
			boundGeneration++;
			OriginalTitleFire.reset();
			NativeCredentialPrompt.bind(client, boundGeneration);
			NativeInputPrompt.bind(client, boundGeneration);
			OriginalKeyboardButtonTouch.bind(client, boundGeneration);
		}
	}

	static long generation()
	{
		return boundGeneration;
	}

	static int loginIndex()
	{
		Client bound = client;
		if (bound == null)
		{
			return -1;
		}

		try
		{
			// Only LOGIN_SCREEN yields an index here. Authenticator and logging-in states give -1,
			// unlike presentationIndex.
			return bound.getGameState() == GameState.LOGIN_SCREEN
				? bound.getLoginIndex() : -1;
		}
		catch (RuntimeException | LinkageError ignored)
		{
			return -1;
		}
	}

	/** Collects the native world-selector arrow sprites that are currently shown. */
	static TitleThemePolicy.Arrow[] worldSelectorArrows()
	{
		// The client is read once into a local, so a concurrent unbind cannot null it partway
		// through the method.
		final Client bound = client;
		if (bound == null)
		{
			return new TitleThemePolicy.Arrow[0];
		}

		try
		{
			ClassLoader loader = bound.getClass().getClassLoader();
			Class<?> world = Class.forName("unnamed.ClientState", false, loader);
			Field slots = world.getDeclaredField("scrollColumn");
			Field columns = world.getDeclaredField("maxScrollColumn");
			slots.setAccessible(true);
			columns.setAccessible(true);
			int slotCount = slots.getInt(null) * 1138797359;
			int columnCount = columns.getInt(null) * -494498901;
			ArrayList<TitleThemePolicy.Arrow> arrows = new ArrayList<>();
			String[] spriteClasses = {
				"unnamed.OutgoingPackets",
				"unnamed.ContextKey"
			};
			String[] spriteFields = {
				"unusedBuffer",
				"rightArrow"
			};
			for (int i = 0; i < spriteClasses.length; i++)
			{
				// The first sprite shows when slotCount is above zero and the second when
				// slotCount is below columnCount. For example, slotCount 0 with columnCount 3
				// yields only the second sprite.
				boolean visible = i == 0
					? slotCount > 0
					: slotCount < columnCount;
				if (!visible)
				{
					continue;
				}

				Class<?> spriteOwner = Class.forName(spriteClasses[i], false, loader);
				Field spriteField = spriteOwner.getDeclaredField(spriteFields[i]);
				spriteField.setAccessible(true);
				Object value = spriteField.get(null);
				// A null sprite is skipped, but a value that is not an IndexedSprite throws.
				if (value == null)
				{
					continue;
				}
				if (!(value instanceof IndexedSprite))
				{
					throw new IllegalStateException("Actual indexed world-arrow ABI differs");
				}
				IndexedSprite sprite = (IndexedSprite)value;
				// The first argument is true only for the second entry, whose field is named
				// rightArrow.
				arrows.add(TitleThemePolicy.arrow(i == 1, bound.getCanvasWidth(), bound.getCanvasHeight(),
					sprite.getWidth(), sprite.getHeight(), sprite.getOffsetX(),
					sprite.getOffsetY(), sprite.getPixels(), sprite.getPalette()));
			}
			return arrows.toArray(new TitleThemePolicy.Arrow[arrows.size()]);
		}
		catch (ReflectiveOperationException e)
		{
			// Unlike loginIndex, a reflection failure here propagates as an IllegalStateException,
			// so callers must handle it.
			throw new IllegalStateException("Authenticated native world-selector arrow resources unavailable", e);
		}
	}

	/** Snapshots the bound client's game state, login index and world-selector flag. */
	static TitleThemePolicy.NativeState titleThemeState()
	{
		final Client observed = client;
		// The generation is captured together with the client so that the closing check can detect
		// a rebinding during the reads.
		final long generation = boundGeneration;
		if (observed == null)
		{
			return new TitleThemePolicy.NativeState(generation, false, "UNBOUND", -1, false, false);
		}

		final GameState state;
		try
		{
			state = observed.getGameState();
		}
		catch (RuntimeException | LinkageError e)
		{
			return new TitleThemePolicy.NativeState(generation, false, "UNAVAILABLE", -1, false, false);
		}

		int index = -1;
		// The login index is read only in these three states; in every other state it stays -1.
		if ((state == GameState.LOGIN_SCREEN
			|| state == GameState.LOGIN_SCREEN_AUTHENTICATOR
			|| state == GameState.LOGGING_IN))
		{
			try
			{
				index = observed.getLoginIndex();
			}
			catch (RuntimeException | LinkageError ignored)
			{
				index = -1;
			}
		}
		// The selector flag is read only in these six states; any other state reports both the
		// reachable and visible flags as false.
		boolean worldSelectorReachable = state == GameState.LOGIN_SCREEN
			|| state == GameState.LOGIN_SCREEN_AUTHENTICATOR
			|| state == GameState.LOGGING_IN
			|| state == GameState.STARTING
			|| state == GameState.UNKNOWN
			|| state == GameState.LOADING;
		boolean selectorVisible = false;
		if (worldSelectorReachable)
		{
			try
			{
				Field visibilityField = titleWorldOpenField;
				// The field is cached only after its type is checked as boolean. The
				// IllegalStateException for a wrong type is not caught by the catch below and
				// escapes the method.
				if (visibilityField == null)
				{
					Class<?> gameEngine = Class.forName(
						"unnamed.ClientState", false, observed.getClass().getClassLoader());
					visibilityField = gameEngine.getDeclaredField("worldSelectorOpen");
					if (visibilityField.getType() != boolean.class)
					{
						throw new IllegalStateException("Authenticated native world-selector flag differs");
					}
					visibilityField.setAccessible(true);
					titleWorldOpenField = visibilityField;
				}
				selectorVisible = visibilityField.getBoolean(null);
			}
			catch (ReflectiveOperationException | LinkageError e)
			{
				// A reflection or linkage failure reports the selector as unreachable instead of
				// throwing.
				worldSelectorReachable = false;
				selectorVisible = false;
			}
		}
		// Re-check the binding after the reads so a client replaced meanwhile is reported as unbound.
		if (client != observed || boundGeneration != generation)
		{
			// This reports the current generation, not the one captured at the start.
			return new TitleThemePolicy.NativeState(boundGeneration, false, "UNBOUND", -1, false, false);
		}
		// A null game state is reported as "UNAVAILABLE".
		return new TitleThemePolicy.NativeState(generation, true,
			state == null ? "UNAVAILABLE" : state.name(), index, worldSelectorReachable,
			selectorVisible);
	}

	/** The login index while the client is in a login-related game state, otherwise -1. */
	static int presentationIndex()
	{
		Client bound = client;
		if (bound == null)
		{
			return -1;
		}
		try
		{
			GameState state = bound.getGameState();
			return state == GameState.LOGIN_SCREEN
				|| state == GameState.LOGIN_SCREEN_AUTHENTICATOR
				|| state == GameState.LOGGING_IN
				? bound.getLoginIndex() : -1;
		}
		catch (RuntimeException | LinkageError ignored)
		{
			return -1;
		}
	}

	/** Bounds of the recovery link on login screen 2, read from the active native login form;
	 *  null when unbound, on another screen, or when no form is active. */
	static int[] recoveryLinkBounds()
	{
		Client bound = client;
		// Because of how loginIndex works, index 2 counts only while the state is LOGIN_SCREEN.
		if (bound == null || loginIndex() != 2)
		{
			return null;
		}
		try
		{
			Class<?> form = Class.forName("unnamed.TaskWorker", false,
				bound.getClass().getClassLoader());
			Field current = form.getDeclaredField("sharedContext");
			current.setAccessible(true);
			Object owner = current.get(null);
			if (owner == null)
			{
				return null;
			}
			Field centerField = owner.getClass().getDeclaredField("x");
			Field widthField = owner.getClass().getDeclaredField("width");
			centerField.setAccessible(true);
			widthField.setAccessible(true);
			int centerX = centerField.getInt(owner) * 597472973;
			int width = widthField.getInt(owner) * 1305327973;
			// The result is left, top, right, bottom, with x treated as the centre and fixed rows
			// 346 to 361. For example, centre 400 and width 100 give 350 to 450. An odd width of
			// 101 still spans only 100, because of integer division.
			return new int[]{
				centerX - width / 2,
				346,
				centerX + width / 2,
				361
			};
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Authenticated native recovery-link layout unavailable", e);
		}
	}

	static boolean requestCredentials()
	{
		if (loginIndex() != 0)
		{
			return false;
		}
		long now = System.currentTimeMillis();
		// Within 500 ms of a prompt that opened, the method returns true without reopening, for
		// example on a second tap at 300 ms. A failed open leaves the timestamp unchanged, so the
		// next call retries at once.
		if (now - lastRequestAt < 500)
		{
			return true;
		}

		boolean opened = NativeCredentialPrompt.request(client, boundGeneration);
		if (opened)
		{
			lastRequestAt = now;
		}
		return opened;
	}

	/** Whether the given client is still the bound one and the generation is unchanged. */
	static boolean frameClientMatches(Client candidate, long frameGeneration)
	{
		// A null candidate never matches, even while no client is bound.
		return candidate != null && client == candidate && boundGeneration == frameGeneration;
	}
}
