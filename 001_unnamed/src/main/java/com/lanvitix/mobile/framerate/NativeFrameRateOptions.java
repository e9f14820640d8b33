/*
 * Stores a background frame-rate limit in private Android preferences and applies either it or a
 * foreground rate to the game client's unlocked-FPS controls. fromAndroid reaches the Android
 * Context through a static view field, accepts only one package name, and turns any failure into
 * an unbound instance. On an unbound instance every public method except isBound throws the stored
 * reason. pump must run on the client thread: it picks the foreground or background rate by window
 * focus, calls the client setters, then rereads the engine's static fields to confirm the change.
 */
package com.lanvitix.mobile.framerate;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.Preferences;

public final class NativeFrameRateOptions {
	/**
	 * Preferences file name and key for the background limit; a missing entry reads as 0.
	 */
	static final String PREFERENCES = "osrs.original.frame-rate";
	static final String KEY = "BackgroundFpsLimit";

	private final Client client;
	private final Store store;
	private final Inputs inputs;
	private final String unavailable;
	/**
	 * -1 and null mean no pump has committed since construction or the last reset; pump sets both
	 * only after the engine rereads match.
	 */
	private int lastEffective = -1;
	private Boolean lastFocus;

	/**
	 * Unbound form: all collaborators stay null, and requireBound throws the unavailable message.
	 */
	private NativeFrameRateOptions(String unavailable) {
		this.client = null;
		this.store = null;
		this.inputs = null;
		this.unavailable = unavailable;
	}

	NativeFrameRateOptions(Client client, Store store, Inputs inputs) {
		if (client == null || store == null || inputs == null)
			throw new NullPointerException("Frame-rate binding");
		this.client = client;
		this.store = store;
		this.inputs = inputs;
		unavailable = null;
		// A negative stored value fails construction itself; from fromAndroid that exception
		// becomes an unbound instance.
		checked(store.read());
	}

	public static NativeFrameRateOptions fromAndroid(Client client) {
		if (client == null)
			return new NativeFrameRateOptions("Actual native client unavailable");
		try {
			ClassLoader loader = NativeFrameRateOptions.class.getClassLoader();
			Field sink = Class.forName("jvva.awt.AndroidAwtBridge", false, loader).getDeclaredField("sink");
			sink.setAccessible(true);
			// The view comes from a static field, so a null receiver is used; View.getContext is
			// called reflectively through the same loader.
			Object view = sink.get(null);
			if (view == null)
				throw new IllegalStateException("Actual Android surface sink unavailable");
			Object context = Class.forName("android.view.View", false, loader).getMethod("getContext").invoke(view);
			if (!(context instanceof Context))
				throw new IllegalStateException("Actual Android context unavailable");
			Context android = (Context) context;
			// Any other package name throws here, and the catch below turns that into an unbound
			// instance.
			if (!"com.lanvitix.mobile.localtest".equals(android.getPackageName()))
				throw new IllegalStateException("Frame-rate storage requires the isolated local-test application");
			Context application = android.getApplicationContext();
			if (application == null)
				throw new IllegalStateException("Actual application context unavailable");
			SharedPreferences preferences =
					application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			return new NativeFrameRateOptions(client, preferenceStore(preferences), new ActualInputs(client));
		} catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
			return new NativeFrameRateOptions("Actual frame-rate provider unavailable: "
					+ exception.getClass().getSimpleName());
		}
	}

	static Store preferenceStore(SharedPreferences preferences) {
		if (preferences == null)
			throw new NullPointerException("Private frame-rate preferences");
		return new Store() {
			@Override
			public int read() {
				return preferences.getInt(KEY, 0);
			}

			@Override
			public void write(int value) {
				// Reads the current value before writing so it can be restored; a negative stored
				// value throws before anything is written.
				int original = checked(read());
				// commit reports failure synchronously; the old value is then written back and an
				// exception is thrown either way, with a message that says whether the rollback
				// held.
				if (!preferences.edit().putInt(KEY, value).commit()) {
					String failure = preferences.edit().putInt(KEY, original).commit()
							? "BackgroundFpsLimit could not be persisted; prior value restored"
							: "BackgroundFpsLimit persistence and rollback failed";
					throw new IllegalStateException(failure);
				}
			}
		};
	}

	public boolean isBound() {
		return unavailable == null;
	}

	private void requireBound() {
		if (!isBound())
			throw new IllegalStateException(unavailable);
	}

	private void clientThread() {
		requireBound();
		if (!client.isClientThread())
			throw new IllegalStateException("Actual client thread required");
	}

	/**
	 * Rejects negative values from the store or the inputs; zero passes, and pump maps it to a
	 * period of 0.
	 */
	private static int checked(int value) {
		if (value < 0)
			throw new IllegalStateException("Invalid persisted/native frame-rate value");
		return value;
	}

	/**
	 * Needs a bound instance but not the client thread.
	 */
	public synchronized int getBackground() {
		requireBound();
		return checked(store.read());
	}

	public synchronized void setBackground(int framesPerSecond) {
		clientThread();
		// Negative requests clamp to 0, so -5 is stored as 0.
		store.write(Math.max(0, framesPerSecond));
	}

	public synchronized void pump() {
		clientThread();
		int foreground = checked(inputs.foreground());
		int background = checked(store.read());
		boolean focused = inputs.focused();
		// Example: unfocused with a background of 30 gives 1_000_000_000 / 30 = 33_333_333 ns; a
		// selected rate of 0 gives period 0.
		int selected = focused ? foreground : background;
		long selectedPeriod = selected > 0 ? 1_000_000_000L / selected : 0;
		// Each setter is called only when its field differs, so a pump where the engine already
		// matches writes nothing.
		if (!inputs.unlocked())
			client.setUnlockedFps(true);
		if (inputs.period() != selectedPeriod)
			client.setUnlockedFpsTarget(selected);
		// Both fields are reread after the setters; if either still differs, the call throws and
		// the last observed values are left unchanged.
		if (!inputs.unlocked() || inputs.period() != selectedPeriod)
			throw new IllegalStateException("Actual engine frame-rate mutation did not commit");
		lastEffective = selected;
		lastFocus = focused;
	}

	/**
	 * Clears only the observed values; stored preferences and engine state are untouched.
	 */
	public synchronized void reset() {
		requireBound();
		lastEffective = -1;
		lastFocus = null;
	}

	/**
	 * Package-level accessors for the values recorded by the last committed pump.
	 */
	int observedEffective() {
		return lastEffective;
	}

	Boolean observedFocus() {
		return lastFocus;
	}

	/**
	 * read must return a nonnegative rate, or the callers' checks throw; write may throw
	 * IllegalStateException when persistence fails.
	 */
	interface Store {
		int read();

		void write(int framesPerSecond);
	}

	/**
	 * period is compared with the value pump computes in nanoseconds, so it must use the same
	 * unit.
	 */
	interface Inputs {
		boolean focused();

		int foreground();

		boolean unlocked();

		long period();
	}

	private static final class ActualInputs implements Inputs {
		private final Client client;
		private final Class<?> preferencesType;
		private final Field unlocked;
		private final Field period;
		private final Field focus;
		private final Method foreground;

		/**
		 * Resolves the fields and the getter, checks their types and modifiers, and throws
		 * IllegalStateException on any mismatch; fromAndroid turns that into an unbound instance.
		 */
		ActualInputs(Client client) throws ReflectiveOperationException {
			this.client = client;
			ClassLoader loader = client.getClass().getClassLoader();
			Class<?> clientType = Class.forName("unnamed.client", false, loader);
			if (!clientType.isInstance(client))
				throw new IllegalStateException("Reviewed retained client required");
			Class<?> cameraState = Class.forName("unnamed.GameClient", false, loader);
			preferencesType = Class.forName("unnamed.UserSettings", false, loader);
			focus = cameraState.getDeclaredField("windowFocused");
			unlocked = clientType.getDeclaredField("adaptiveFrameTiming");
			period = clientType.getDeclaredField("frameIntervalNanos");
			if (focus.getType() != boolean.class || !Modifier.isStatic(focus.getModifiers())
					|| !Modifier.isVolatile(focus.getModifiers())
					|| unlocked.getType() != boolean.class || !Modifier.isStatic(unlocked.getModifiers())
					|| period.getType() != long.class || !Modifier.isStatic(period.getModifiers()))
				throw new IllegalStateException("Reviewed native frame-rate field ABI changed");
			foreground = preferencesType.getDeclaredMethod("getOverlayOpacityValue", byte.class);
			if (foreground.getReturnType() != int.class)
				throw new IllegalStateException("Reviewed stock device5 getter ABI changed");
			focus.setAccessible(true);
			unlocked.setAccessible(true);
			period.setAccessible(true);
			foreground.setAccessible(true);
		}

		@Override
		public int foreground() {
			Preferences preferences = client.getPreferences();
			if (!preferencesType.isInstance(preferences))
				throw new IllegalStateException("Actual stock device5 preferences unavailable");
			try {
				// Preferences are fetched and type-checked on each call, so a preferences object
				// replaced after construction is still checked; the getter takes a byte argument.
				return (Integer) foreground.invoke(preferences, (byte) -78);
			} catch (ReflectiveOperationException exception) {
				throw new IllegalStateException("Actual stock device5 getter failed", exception);
			}
		}

		@Override
		public boolean focused() {
			try {
				// The fields are static, so they are read with a null receiver; access errors are
				// rethrown unchecked.
				return focus.getBoolean(null);
			} catch (IllegalAccessException exception) {
				throw new IllegalStateException(exception);
			}
		}

		@Override
		public boolean unlocked() {
			try {
				return unlocked.getBoolean(null);
			} catch (IllegalAccessException exception) {
				throw new IllegalStateException(exception);
			}
		}

		@Override
		public long period() {
			try {
				return period.getLong(null);
			} catch (IllegalAccessException exception) {
				throw new IllegalStateException(exception);
			}
		}
	}
}
