/*
 * Persists four on/off haptic switches and a strength level from 0 to 2 in private
 * SharedPreferences, and turns input events into short vibrations. bind validates a client, its
 * runtime backend and the bridge's Android view by reflection, then publishes a Binding in the
 * volatile current field; a failed bind leaves that field null. The input hooks (operation, drag,
 * opened, hover) read current, swallow their own errors and call pulse. executeOrDelegate serves
 * script get and set opcodes from the same Store and passes every opcode it does not claim on to
 * NativeUiScale.
 */
package com.lanvitix.mobile.inputoption;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;

import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.OsrsMobileVmCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.runelite.api.Client;

public final class NativeHapticOptions
{
	static final String STORE = "osrs.original.haptic-options";
	/**
	 * Indices 0 to 3 are on/off switches that read as 0 or 1, and index 4 is the strength, which
	 * reads as 0, 1 or 2; the index is the options argument to Store and pulse.
	 */
	static final String[] KEYS =
	{
		"HapticOnOp", "HapticOnDrag", "HapticOnMinimenuOpen",
		"HapticOnMinimenuEntryHover", "HapticFeedbackStrength"
	};

	interface Store
	{
		int read(int options);
		void write(int options, int value);
	}

	interface Motor
	{
		boolean available();
		void vibrate(int durationMilliseconds);
	}

	/**
	 * Holds one validated client and backend weakly, so the binding never keeps either alive. It
	 * also keeps gesture state between hooks: the menu last seen, the hovered entry (-1 for none)
	 * and whether a drag was active at the previous drag call.
	 */
	static final class Binding
	{
		final WeakReference<Client> client;
		final WeakReference<OsrsMobileVmCompat.Backend> backend;
		final Store store;
		final Motor motor;
		final BooleanSupplier attached;
		Object menu;
		int hover = -1;
		boolean dragging;

		Binding(Client client, OsrsMobileVmCompat.Backend backend, Store store,
			Motor motor, BooleanSupplier attached)
		{
			this.client = new WeakReference<>(client);
			this.backend = new WeakReference<>(backend);
			this.store = store;
			this.motor = motor;
			this.attached = attached;
		}

		/**
		 * True only while both references still point to these exact objects and the surface check
		 * passes; bind uses it to skip rebinding, and executeOrDelegate uses it to require the
		 * caller's backend to be the bound one.
		 */
		boolean same(Client client, OsrsMobileVmCompat.Backend backend)
		{
			return this.client.get() == client
				&& this.backend.get() == backend
				&& attached.getAsBoolean();
		}

		/**
		 * A stricter gate for the input hooks: the call must also be on the client thread, while
		 * the backend only has to still exist rather than match.
		 */
		boolean live(Client client)
		{
			return this.client.get() == client
				&& backend.get() != null
				&& client.isClientThread()
				&& attached.getAsBoolean();
		}
	}

	/**
	 * Published by bind and read without a lock; volatile makes a newly built Binding fully
	 * visible to hook threads, and null turns every hook into a no-op.
	 */
	static volatile Binding current;

	private NativeHapticOptions()
	{
	}

	static boolean applicationPackage(String packageName)
	{
		return "com.lanvitix.mobile".equals(packageName)
			|| "com.lanvitix.mobile.localtest".equals(packageName);
	}

	/**
	 * Synchronized so that two binds cannot interleave their checks and their publication of
	 * current.
	 */
	public static synchronized void bind(Object client, OsrsMobileVmCompat.Backend backend)
	{
		// A wrong argument type clears any earlier binding instead of keeping it.
		if (!(client instanceof Client) || !(backend instanceof OsrsMobileRuntime))
		{
			current = null;
			return;
		}

		Client retained = (Client) client;
		try
		{
			Binding binding = current;
			// Rebinding the same live pair returns early, so the drag and hover state survive
			// repeated calls.
			if (binding != null && binding.same(retained, backend))
			{
				return;
			}

			// The class is loaded by name through the client's own loader without initializing it,
			// so the instance check runs against the class the client was actually built from.
			Class<?> actualClient = Class.forName(
				"unnamed.client",
				false,
				retained.getClass().getClassLoader());
			if (!actualClient.isInstance(retained))
			{
				throw new IllegalStateException("Actual retained client required");
			}

			// Reads the backend's private client field to confirm that this backend wraps this
			// exact client.
			Field field = OsrsMobileRuntime.class.getDeclaredField("client");
			field.setAccessible(true);
			if (field.get(backend) != retained)
			{
				throw new IllegalStateException("Actual backend/client identity differs");
			}

			// The bridge's static sink is the Android view the client renders into; its context
			// supplies the package check, the preferences and the vibrator.
			Field sinkField = Class.forName(
				"jvva.awt.AndroidAwtBridge",
				false,
				NativeHapticOptions.class.getClassLoader()).getDeclaredField("sink");
			sinkField.setAccessible(true);
			Object sink = sinkField.get(null);
			if (!(sink instanceof View))
			{
				throw new IllegalStateException("Actual Android Surface required");
			}

			View surface = (View) sink;
			Context contextBase = surface.getContext();
			if (contextBase == null || !applicationPackage(contextBase.getPackageName()))
			{
				throw new IllegalStateException("Actual Quillmoor application required");
			}
			Context context = contextBase.getApplicationContext();
			// Without the VIBRATE permission the bind fails and haptics stay off.
			if (context == null
				|| context.checkCallingOrSelfPermission(android.Manifest.permission.VIBRATE)
					!= android.content.pm.PackageManager.PERMISSION_GRANTED)
			{
				throw new IllegalStateException("Actual normal VIBRATE permission required");
			}

			WeakReference<View> weakSurface = new WeakReference<>(surface);
			final Vibrator vibrator =
				(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			Motor motor = new Motor()
			{
				@Override
				public boolean available()
				{
					return vibrator != null && vibrator.hasVibrator();
				}

				@Override
				public void vibrate(int durationMilliseconds)
				{
					vibrator.vibrate(durationMilliseconds);
				}
			};
			// Reading every key once makes an invalid saved value throw here, inside the catch, so
			// a corrupt store leaves current null instead of failing later in a hook.
			Store store = preferences(context.getSharedPreferences(STORE, Context.MODE_PRIVATE));
			for (int i = 0; i < KEYS.length; i++)
			{
				store.read(i);
			}

			// The attached check fails once the view has been collected, detached from its window,
			// or replaced as the bridge's sink.
			current = new Binding(retained, backend, store, motor, () ->
			{
				View view = weakSurface.get();
				try
				{
					return view != null && view.isAttachedToWindow() && sinkField.get(null) == view;
				}
				catch (IllegalAccessException ignored)
				{
					return false;
				}
			});
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError failure)
		{
			// Any reflection, validation or Android failure unbinds, so the hooks do nothing and
			// executeOrDelegate throws for the opcodes it claims.
			current = null;
		}
	}

	static Store preferences(SharedPreferences preferences)
	{
		if (preferences == null)
		{
			throw new NullPointerException("Actual haptic preferences required");
		}
		return new Store()
		{
			@Override
			public int read(int options)
			{
				if (options < 0 || options >= KEYS.length)
				{
					throw new IllegalArgumentException("Exact native haptic option required");
				}
				int value = preferences.getInt(KEYS[options], 0);
				// Missing keys read as 0. For example, index 4 accepts 0 to 2, while a stored 2
				// under index 1 throws.
				if (value < 0 || value > (options == 4 ? 2 : 1))
				{
					throw new IllegalStateException("Invalid saved haptic preference");
				}
				return value;
			}

			@Override
			public void write(int options, int value)
			{
				// The first read captures the value to restore and also rejects a store that
				// already holds an invalid value.
				int previous = read(options);
				// commit writes synchronously and reports success; on failure the previous value
				// is committed back, and the message records whether that rollback worked.
				if (!preferences.edit().putInt(KEYS[options], value).commit())
				{
					String rollback =
						preferences.edit().putInt(KEYS[options], previous).commit()
						? "Haptic preference commit failed; restored"
						: "Haptic commit and rollback failed";
					throw new IllegalStateException(rollback);
				}
				// The readback repeats the range check, so callers must pass 0 or 1 for the
				// switches and 0 to 2 for strength, as executeOrDelegate does.
				if (read(options) != value)
				{
					throw new IllegalStateException("Haptic persistence readback differs");
				}
			}
		};
	}

	/**
	 * Returns the binding only for the bound client, on its client thread, with the surface
	 * attached; otherwise it returns null, which pulse ignores.
	 */
	static Binding live(Object client)
	{
		Binding binding = current;
		return client instanceof Client && binding != null
			&& binding.live((Client) client)
			? binding : null;
	}

	static void pulse(Binding binding, int options)
	{
		try
		{
			// Vibrates only when switch options holds exactly 1 and the device reports a vibrator.
			if (binding == null || binding.store.read(options) != 1 || !binding.motor.available())
			{
				return;
			}
			int strength = binding.store.read(4);
			// Strength 0 gives 5 ms, 1 gives 20 ms, and any other value (only 2 passes validation)
			// gives 50 ms.
			binding.motor.vibrate(strength == 0 ? 5 : strength == 1 ? 20 : 50);
		}
		catch (RuntimeException | LinkageError ignored)
		{
		}
	}

	/**
	 * Fail-soft runtime hook only. Preferences and Android vibration failures
	 * are swallowed.
	 */
	public static void operation(Object client, int operation)
	{
		// Only operation value 2 fires, and it uses switch 0.
		if (operation == 2)
		{
			try
			{
				pulse(live(client), 0);
			}
			catch (RuntimeException | LinkageError ignored)
			{
			}
		}
	}

	/** Fail-soft source hook; only a new positive actual drag starts feedback. */
	public static void drag(Object client)
	{
		try
		{
			Binding binding = live(client);
			if (binding == null)
			{
				return;
			}
			Client retained = (Client) client;
			boolean dragging = retained.isDraggingWidget()
				&& retained.getDraggedWidget() != null;
			// Edge detection: a pulse fires only on the call where dragging changes from false to
			// true. For example, the sequence false, true, true, false, true pulses twice.
			boolean started = dragging && !binding.dragging;
			binding.dragging = dragging;
			if (started)
			{
				pulse(binding, 1);
			}
		}
		catch (RuntimeException | LinkageError ignored)
		{
		}
	}

	/** Fail-soft source hook; opening a menu resets the hover baseline. */
	public static void opened(Object client)
	{
		try
		{
			Binding binding = live(client);
			if (binding == null)
			{
				return;
			}
			Client retained = (Client) client;
			// Resetting hover to -1 makes the first hovered entry of a newly opened menu always
			// pulse.
			if (retained.isMenuOpen())
			{
				binding.menu = retained.getMenu();
				binding.hover = -1;
				pulse(binding, 2);
			}
		}
		catch (RuntimeException | LinkageError ignored)
		{
		}
	}

	/** Fail-soft source hook; stable hovers on the same menu entry never repeat. */
	public static void hover(Object menu, int hover)
	{
		try
		{
			Binding binding = current;
			// This hook receives no client, so it checks the bound client itself.
			Client client = binding == null ? null : binding.client.get();
			if (client == null || !binding.live(client))
			{
				return;
			}
			// A closed menu, or a menu that differs from the client's current one, clears the
			// tracking so the next valid hover starts fresh.
			if (!client.isMenuOpen() || client.getMenu() != menu)
			{
				binding.menu = null;
				binding.hover = -1;
				return;
			}
			if (binding.menu != menu)
			{
				binding.menu = menu;
				binding.hover = -1;
			}
			// For example, hovers 3, 3, -1, 3 pulse on the first and last calls only; -1 updates
			// the baseline but never pulses.
			boolean changed = binding.hover != hover;
			binding.hover = hover;
			if (changed && hover >= 0)
			{
				pulse(binding, 3);
			}
		}
		catch (RuntimeException | LinkageError ignored)
		{
		}
	}

	/**
	 * Claims an opcode only when its identifier maps to a haptic option; anything else passes to
	 * NativeUiScale untouched.
	 */
	public static int executeOrDelegate(int opcode, OsrsMobileVmCompat.Stack stack,
		OsrsMobileVmCompat.Backend backend, boolean processRequest)
	{
		// 3213/3212 take an identifier and a value; 3215/3214 take only an identifier
		boolean set = opcode == 3213
			|| opcode == 3215;
		boolean get = opcode == 3212
			|| opcode == 3214;
		boolean fade = opcode == 3213
			|| opcode == 3212;
		int unitCount = fade ? 2 : 1;
		int option = -1;
		// The identifier sits unitCount slots below the top: beneath the value for two-unit
		// opcodes, and on top for one-unit ones.
		if ((set || get) && stack.intSize >= unitCount)
		{
			int identifier = stack.ints[stack.intSize - unitCount];
			// For example, opcode 3213 with identifier 3 gives option 1, and opcode 3212 or 3214
			// with identifier 18 gives option 4, the strength.
			if (set && identifier >= 2 && identifier <= 5)
			{
				option = identifier - 2;
			}
			else if (get && identifier == 18)
			{
				option = 4;
			}
		}
		if (option < 0)
		{
			return NativeUiScale.executeOrDelegate(opcode, stack, backend, processRequest);
		}

		Binding binding = current;
		Client client = binding == null ? null : binding.client.get();
		// Once an opcode is claimed, a missing, mismatched or off-thread binding throws instead of
		// delegating.
		if (client == null || !binding.same(client, backend) || !client.isClientThread())
		{
			throw new IllegalStateException("Actual client-thread haptic option provider required");
		}
		if (fade)
		{
			int power = stack.ints[stack.intSize - 1];
			if (option < 4)
			{
				// Switch values other than 1 are saved as 0. A strength outside 0 to 2 is ignored,
				// but both operands are still popped.
				binding.store.write(option, power == 1 ? 1 : 0);
			}
			else if (power >= 0 && power <= 2)
			{
				binding.store.write(option, power);
			}
			stack.intSize -= 2;
		}
		else
		{
			// One-unit opcodes replace the identifier on top of the stack with the stored value.
			stack.ints[stack.intSize - 1] = binding.store.read(option);
		}
		return 1;
	}
}
