/*
 * Exposes a boolean SFX preference as a 0/1 integer that can be read and written only on the
 * client thread. fromClient either binds to the client's own preferences object through reflection
 * or returns an unbound instance that holds a reason string, and every get or set on an unbound
 * instance throws with that reason. A write re-reads the current preferences object and its value
 * afterwards, and fails unless both match what was just set.
 */
package com.lanvitix.mobile.sfx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;

public final class NativeSfxFormat {
	private final Client client;
	private final Preferences preferences;
	private final String unavailable;

	NativeSfxFormat(Client client, Preferences preferences) {
		// Both collaborators are required. The call to current() makes a binding that cannot
		// resolve the preferences object fail here, inside fromClient's catch, instead of on the
		// first get or set.
		if (client == null || preferences == null) throw new NullPointerException("Actual SFX preference binding required");
		this.client = client;
		this.preferences = preferences;
		this.unavailable = null;
		preferences.current();
	}

	/**
	 * An unbound instance has a null client and null preferences and a non-null reason, so isBound
	 * returns false.
	 */
	private NativeSfxFormat(String unavailable) {
		this.client = null;
		this.preferences = null;
		this.unavailable = unavailable;
	}

	/**
	 * Failures are returned, not thrown. A null client, or any reflective, runtime or linkage
	 * error, yields an unbound instance whose message ends with the error's simple class name,
	 * e.g. "Actual SFX preferences unavailable: NoSuchFieldException".
	 */
	public static NativeSfxFormat fromClient(Client client) {
		if (client == null) return new NativeSfxFormat("Actual retained client unavailable");
		try {
			return new NativeSfxFormat(client, new ActualPreferences(client));
		} catch(ReflectiveOperationException | RuntimeException | LinkageError error) {
			return new NativeSfxFormat("Actual SFX preferences unavailable: " + error.getClass()
					.getSimpleName());
		}
	}

	public boolean isBound() {
		return unavailable == null;
	}

	/**
	 * The bound check comes first because an unbound instance has a null client.
	 */
	private void thread() {
		if (!isBound()) throw new IllegalStateException(unavailable);
		if (!client.isClientThread()) throw new IllegalStateException("Actual client thread required");
	}

	public synchronized int get() {
		thread();
		Object preference = preferences.current();
		return preferences.get(preference) ? 1 : 0;
	}

	public synchronized void set(int enabled) {
		thread();
		Object preference = preferences.current();
		boolean value = normalize(enabled);
		preferences.set(preference, value);
		// At this point the setter has already run. The check confirms that the same object is
		// still current (by identity) and that it reads back the written value.
		if (preferences.current() != preference || preferences.get(preference) != value) {
			throw new IllegalStateException(
					"Actual persistent SFX preference mutation did not commit");
		}
	}

	/**
	 * Only exactly 1 enables, so 0, 2 and -1 all mean disabled.
	 */
	static boolean normalize(int enabled) {
		return enabled == 1;
	}

	/**
	 * Any implementation can be passed to the package-private constructor.
	 */
	interface Preferences {
		Object current();
		boolean get(Object preference);
		void set(Object preference, boolean enabled);
	}

	private static final class ActualPreferences implements Preferences {
		final Client client;
		final Class<?> type;
		final Field current;
		final Method getter;
		final Method setter;

		ActualPreferences(Client client) throws ReflectiveOperationException {
			this.client = client;
			ClassLoader loader = client.getClass().getClassLoader();
			// Classes are looked up through the client's own class loader without initializing
			// them, and the client must be an instance of the named class.
			if (!Class.forName("unnamed.client", false, loader).isInstance(client)) throw new IllegalStateException("Reviewed retained client required");
			type = Class.forName("unnamed.UserSettings", false, loader);
			current = Class.forName("unnamed.ItemCategory", false, loader).getDeclaredField("displayCache");
			getter = type.getDeclaredMethod("isClickSoundsActive", int.class);
			setter = type.getDeclaredMethod("setClickSoundsSilent", boolean.class, int.class);
			// The field must be static and typed as the settings class, the getter must return
			// boolean, and the setter must return void. Otherwise the IllegalStateException
			// becomes an unbound instance in fromClient.
			if (current.getType() != type || !Modifier.isStatic(current.getModifiers()) || getter.getReturnType() != boolean.class || setter.getReturnType() != void.class) {
				throw new IllegalStateException("Reviewed current SFX preference ABI differs");
			}
			// setAccessible lets non-public members be read and invoked below.
			current.setAccessible(true);
			getter.setAccessible(true);
			setter.setAccessible(true);
		}

		@Override
		public Object current() {
			try {
				Object value = current.get(null);
				// The static field is read with a null receiver and must be the very object
				// client.getPreferences() returns.
				if (!type.isInstance(value) || client.getPreferences() != value) throw new IllegalStateException("Actual SFX consumer/client preference alias unavailable");
				return value;
			} catch(IllegalAccessException error) {
				throw new IllegalStateException(error);
			}
		}

		@Override
		public boolean get(Object preference) {
			try {
				// The getter is called with a fixed int argument and its boxed result is unboxed.
				// Exceptions thrown by the target arrive as InvocationTargetException, which is
				// caught here.
				return (boolean) getter.invoke(preference, -1043862063);
			} catch(ReflectiveOperationException error) {
				throw new IllegalStateException("Actual SFX getter failed", error);
			}
		}

		@Override
		public void set(Object preference, boolean enabled) {
			try {
				setter.invoke(preference, enabled, 1970740865);
			} catch(ReflectiveOperationException error) {
				throw new IllegalStateException("Actual SFX preference persistence failed", error);
			}
		}
	}
}
