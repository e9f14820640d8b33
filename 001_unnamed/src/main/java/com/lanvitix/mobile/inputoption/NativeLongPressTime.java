/*
 * Stores the minimenu long-press time in milliseconds in private SharedPreferences and serves it
 * both to a script opcode handler and to snapshot. bind checks the client, its runtime backend and
 * the bridge's Android view by reflection, then publishes a Binding in the volatile current field,
 * or clears the field on any failure. executeOrDelegate claims opcodes 3213 and 3215 only when the
 * identifier is 6, and sends everything else to OsrsMobileVmCompat.execute.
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

public final class NativeLongPressTime
{
	static final String STORE = "osrs.original.mobile-input";
	static final String KEY = "MinimenuLongPressTime";

	/**
	 * read returns 600 when nothing has been saved, and no range is enforced on either read or
	 * write.
	 */
	interface Store
	{
		int read();
		void write(int milliseconds);
	}

	/**
	 * Holds the validated client and backend weakly; attached reports whether the surface view
	 * still exists and is attached to a window.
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

		/**
		 * Checks the identity of both references plus attachment; it is used to skip rebinding and
		 * to confirm the backend passed to executeOrDelegate.
		 */
		boolean same(Client client, OsrsMobileVmCompat.Backend backend)
		{
			return this.client.get() == client
				&& this.backend.get() == backend
				&& attached.getAsBoolean();
		}
	}

	/**
	 * Read without a lock; while it is null, snapshot returns null and executeOrDelegate throws
	 * for identifier 6.
	 */
	static volatile Binding current;

	private NativeLongPressTime()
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
				// The same live pair keeps its existing binding.
				return;
			}

			// The class is loaded through the client's own class loader without initialization, so
			// the instance check uses the client's real class.
			if (!Class.forName("unnamed.client", false, retained.getClass().getClassLoader())
				.isInstance(retained))
			{
				throw new IllegalStateException("Actual retained client required");
			}
			Field field = OsrsMobileRuntime.class.getDeclaredField("client");
			field.setAccessible(true);
			// The backend's private client field must hold this exact client.
			if (field.get(backend) != retained)
			{
				throw new IllegalStateException("Actual runtime/client identity differs");
			}

			Field sinkField = Class.forName(
				"jvva.awt.AndroidAwtBridge",
				false,
				NativeLongPressTime.class.getClassLoader()).getDeclaredField("sink");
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
				throw new IllegalStateException("Actual Quillmoor product or isolated test application required");
			}
			Context context = contextBase.getApplicationContext();
			if (context == null)
			{
				throw new IllegalStateException("Actual application context required");
			}

			WeakReference<View> weakSurface = new WeakReference<>(surface);
			Store store = preferences(context.getSharedPreferences(STORE, Context.MODE_PRIVATE));
			// An early read makes a preferences failure surface here, inside the catch, instead of
			// in a later call.
			store.read();
			// This attached check, unlike those in the other option classes, does not re-check
			// that the view is still the bridge's sink.
			current = new Binding(retained, backend, store, () ->
			{
				View view = weakSurface.get();
				return view != null && view.isAttachedToWindow();
			});
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError failure)
		{
			// Any failure unbinds.
			current = null;
		}
	}

	static Store preferences(SharedPreferences preferences)
	{
		if (preferences == null)
		{
			throw new NullPointerException("Actual input preferences required");
		}
		return new Store()
		{
			@Override
			public int read()
			{
				return preferences.getInt(KEY, 600);
			}

			@Override
			public void write(int milliseconds)
			{
				// The current value is captured first so that a failed commit can be rolled back;
				// the message records whether the rollback succeeded.
				int previous = read();
				if (!preferences.edit().putInt(KEY, milliseconds).commit())
				{
					String rollback =
						preferences.edit().putInt(KEY, previous).commit()
						? "Long-press persistence failed; prior value restored"
						: "Long-press persistence and rollback failed";
					throw new IllegalStateException(rollback);
				}
				// The readback confirms that a later read will return exactly the committed value.
				if (read() != milliseconds)
				{
					throw new IllegalStateException("Long-press preference readback differs");
				}
			}
		};
	}

	/**
	 * Returns the stored long-press time only for the bound client on its
	 * client thread while the surface is attached; otherwise null.
	 */
	public static Integer snapshot(Object client)
	{
		Binding binding = current;
		// The identity checks run before the try; only the thread, backend, attachment and store
		// calls are guarded.
		if (!(client instanceof Client) || binding == null
			|| binding.client.get() != client)
		{
			return null;
		}
		try
		{
			// For example, on the client thread with the view attached and nothing saved, this
			// returns 600.
			return ((Client) client).isClientThread()
				&& binding.backend.get() != null
				&& binding.attached.getAsBoolean()
				? binding.store.read() : null;
		}
		catch (RuntimeException | LinkageError ignored)
		{
			return null;
		}
	}

	public static int executeOrDelegate(int opcode, OsrsMobileVmCompat.Stack stack,
		OsrsMobileVmCompat.Backend backend, boolean processRequest)
	{
		if (opcode != 3213
			&& opcode != 3215)
		{
			return OsrsMobileVmCompat.execute(opcode, stack, backend, processRequest);
		}

		int unitCount = opcode == 3213 ? 2 : 1;
		// The identifier sits beneath the value for 3213 and on top for 3215; any identifier other
		// than 6, or too shallow a stack, is delegated untouched.
		if (stack.intSize < unitCount || stack.ints[stack.intSize - unitCount]
			!= 6)
		{
			return OsrsMobileVmCompat.execute(opcode, stack, backend, processRequest);
		}

		Binding binding = current;
		Client client = binding == null ? null : binding.client.get();
		// A claimed opcode without a matching bound client on its thread throws rather than
		// delegating.
		if (client == null || !binding.same(client, backend) || !client.isClientThread())
		{
			throw new IllegalStateException("Actual bound client-thread long-press provider required");
		}
		if (opcode == 3213)
		{
			// The value is saved as given, with no clamping, and both operands are then popped.
			int milliseconds = stack.ints[stack.intSize - 1];
			binding.store.write(milliseconds);
			stack.intSize -= 2;
		}
		else
		{
			// Replaces the identifier on top of the stack with the stored time.
			stack.ints[stack.intSize - 1] = binding.store.read();
		}
		return 1;
	}
}
