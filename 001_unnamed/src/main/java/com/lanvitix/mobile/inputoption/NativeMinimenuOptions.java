/*
 * Persists two minimenu settings in private SharedPreferences: the start index under identifier 13
 * and the spacing under identifier 14. bind validates the client, its runtime backend and the
 * bridge's Android view by reflection before publishing a Binding in the volatile current field.
 * spacing and start read through that binding for the live client, and executeOrDelegate serves
 * script get and set opcodes for identifiers 13 and 14. Opcodes or identifiers it does not claim
 * go to NativeHapticOptions.executeOrDelegate.
 */
package com.lanvitix.mobile.inputoption;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import com.lanvitix.mobile.compat.OsrsMobileVmCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.runelite.api.Client;

public final class NativeMinimenuOptions
{
	static final String STORE = "osrs.original.minimenu";
	static final String START = "MinimenuStartIndex";
	static final String SPACING = "MinimenuSpacing";

	/**
	 * Keyed by identifier rather than by key name; only 13 and 14 are accepted.
	 */
	interface Store
	{
		int read(int identifier);

		void write(int identifier, int value);
	}

	/**
	 * Holds the validated client and backend weakly, together with a check that the surface view
	 * is still attached.
	 */
	static final class Binding
	{
		final WeakReference<Client> client;
		final WeakReference<OsrsMobileVmCompat.Backend> backend;
		final Store store;
		final BooleanSupplier attached;

		Binding(Client client, OsrsMobileVmCompat.Backend backend, Store store,
			BooleanSupplier attached)
		{
			this.client = new WeakReference<>(client);
			this.backend = new WeakReference<>(backend);
			this.store = store;
			this.attached = attached;
		}

		boolean same(Client client, OsrsMobileVmCompat.Backend backend)
		{
			return this.client.get() == client
				&& this.backend.get() == backend
				&& attached.getAsBoolean();
		}

		/**
		 * Takes an Object and compares it by identity with the dereferenced client, so an argument
		 * that is not a Client simply fails. It also requires the client thread, a surviving
		 * backend and an attached surface.
		 */
		boolean live(Object client)
		{
			Client current = this.client.get();
			return current != null
				&& current == client
				&& backend.get() != null
				&& current.isClientThread()
				&& attached.getAsBoolean();
		}
	}

	/**
	 * Read without a lock by every accessor; null disables spacing and makes start and claimed
	 * opcodes throw.
	 */
	static volatile Binding current;

	private NativeMinimenuOptions()
	{
	}

	static boolean applicationPackage(String packageName)
	{
		return "com.lanvitix.mobile".equals(packageName)
			|| "com.lanvitix.mobile.localtest".equals(packageName);
	}

	public static synchronized void bind(Object client, OsrsMobileVmCompat.Backend backend)
	{
		if (!(client instanceof Client) || !(backend instanceof OsrsMobileRuntime))
		{
			// A wrong argument type clears the earlier binding.
			current = null;
			return;
		}

		Client retained = (Client) client;
		try
		{
			Binding binding = current;
			if (binding != null && binding.same(retained, backend))
			{
				return;
			}

			// The class is loaded through the client's own loader without initialization, so the
			// instance check matches the client's real class.
			if (!Class.forName("unnamed.client", false, retained.getClass().getClassLoader())
				.isInstance(retained))
			{
				throw new IllegalStateException("Actual retained client required");
			}
			Field field = OsrsMobileRuntime.class.getDeclaredField("client");
			field.setAccessible(true);
			if (field.get(backend) != retained)
			{
				throw new IllegalStateException("Actual backend/client identity differs");
			}

			Field sinkField = Class.forName(
				"jvva.awt.AndroidAwtBridge",
				false,
				NativeMinimenuOptions.class.getClassLoader()).getDeclaredField("sink");
			sinkField.setAccessible(true);
			Object sink = sinkField.get(null);
			if (!(sink instanceof View))
			{
				throw new IllegalStateException("Actual Android Surface required");
			}

			View surface = (View) sink;
			Context context = surface.getContext();
			if (context == null || !applicationPackage(context.getPackageName()))
			{
				throw new IllegalStateException("Actual Quillmoor application required");
			}
			Context application = context.getApplicationContext();
			if (application == null)
			{
				throw new IllegalStateException("Actual application required");
			}

			Store store = preferences(application.getSharedPreferences(STORE, Context.MODE_PRIVATE));
			// Reading both keys at bind time makes a saved spacing outside 0 to 100 fail the bind,
			// which leaves current null.
			store.read(13);
			store.read(14);
			WeakReference<View> weakSurface = new WeakReference<>(surface);
			// attached fails once the view has been collected, detached, or replaced as the
			// bridge's sink.
			current = new Binding(retained, backend, store, () ->
			{
				View view = weakSurface.get();
				try
				{
					return view != null && view.isAttachedToWindow()
						&& sinkField.get(null) == view;
				}
				catch (IllegalAccessException ignored)
				{
					return false;
				}
			});
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError failure)
		{
			// Any reflection, validation or Android failure unbinds.
			current = null;
		}
	}

	static Store preferences(SharedPreferences preferences)
	{
		if (preferences == null)
		{
			throw new NullPointerException("Actual preferences required");
		}
		return new Store()
		{
			// Maps 13 to the start key and 14 to the spacing key; any other identifier throws,
			// which also guards write.
			String key(int identifier)
			{
				if (identifier == 13)
				{
					return START;
				}
				if (identifier == 14)
				{
					return SPACING;
				}
				throw new IllegalArgumentException("Exact game13/14 required");
			}

			@Override
			public int read(int identifier)
			{
				// Missing keys read as 0, and only spacing is range-checked; the start index
				// accepts any int.
				int value = preferences.getInt(key(identifier), 0);
				if (identifier == 14
					&& (value < 0 || value > 100))
				{
					throw new IllegalStateException("Invalid saved native minimenu spacing");
				}
				return value;
			}

			@Override
			public void write(int identifier, int value)
			{
				// The first read captures the rollback value and rejects an invalid saved spacing
				// before anything is written.
				int previous = read(identifier);
				if (!preferences.edit().putInt(key(identifier), value).commit())
				{
					// On a failed commit the previous value is committed back, and the message
					// records whether that rollback worked.
					String rollback = preferences.edit().putInt(key(identifier), previous).commit()
						? "Minimenu persistence failed; restored" : "Minimenu persistence and rollback failed";
					throw new IllegalStateException(rollback);
				}
				// The readback re-checks spacing's range, which the clamp in executeOrDelegate
				// already satisfies.
				if (read(identifier) != value)
				{
					throw new IllegalStateException("Minimenu preference readback differs");
				}
			}
		};
	}

	/** Fail-soft read of the stored spacing (identifier 14); -1 without a live binding. */
	public static int spacing(Object client)
	{
		try
		{
			Binding binding = current;
			// Never throws: it returns -1 both without a live binding and when the read fails, for
			// example on a saved spacing above 100.
			return binding != null && binding.live(client)
				? binding.store.read(14)
				: -1;
		}
		catch (RuntimeException | LinkageError ignored)
		{
			return -1;
		}
	}

	/**
	 * Reads the stored start index (identifier 13) for the bound client on its
	 * client thread; throws without a live binding.
	 */
	public static int start(Object client)
	{
		Binding binding = current;
		if (binding == null || !binding.live(client))
		{
			throw new IllegalStateException("Actual client-thread minimenu provider required");
		}
		// Unlike spacing, store errors propagate to the caller here.
		return binding.store.read(13);
	}

	public static int executeOrDelegate(int opcode, OsrsMobileVmCompat.Stack stack,
		OsrsMobileVmCompat.Backend backend, boolean processRequest)
	{
		boolean set = opcode == 3213;
		boolean get = opcode == 3215;
		int unitCount = set ? 2 : 1;
		int identifier = -1;
		// The identifier sits beneath the value for 3213 and on top for 3215; other opcodes leave
		// it at -1 and are delegated.
		if ((set || get) && stack.intSize >= unitCount)
		{
			identifier = stack.ints[stack.intSize - unitCount];
		}
		if (identifier != 13
			&& identifier != 14)
		{
			return NativeHapticOptions.executeOrDelegate(opcode, stack, backend, processRequest);
		}

		Binding binding = current;
		Client client = binding == null ? null : binding.client.get();
		if (client == null || !binding.same(client, backend) || !client.isClientThread())
		{
			// A claimed identifier without a matching bound client on its thread throws rather
			// than delegating.
			throw new IllegalStateException("Actual client-thread minimenu option provider required");
		}
		if (set)
		{
			int value = stack.ints[stack.intSize - 1];
			if (identifier == 14)
			{
				// For example, a spacing of 150 is stored as 100 and -5 as 0, while the start
				// index is stored unclamped.
				value = Math.max(0, Math.min(100, value));
			}
			binding.store.write(identifier, value);
			// Both operands, the identifier and the value, are popped.
			stack.intSize -= 2;
		}
		else
		{
			// Replaces the identifier on top of the stack with its stored value.
			stack.ints[stack.intSize - 1] = binding.store.read(identifier);
		}
		return 1;
	}
}
