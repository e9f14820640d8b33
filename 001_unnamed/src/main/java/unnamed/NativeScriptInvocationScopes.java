/*
 * Guards a native script call by snapshotting the scene and HUD frame stacks of a runtime object
 * reached through reflection, then ending only frames pushed after the snapshot. enter builds
 * reflective metadata once and returns an opaque token holding the runtime, its scene and HUD
 * objects, both frame deques, copies of their contents, the calling thread, and the HUD
 * generation. exit must get that token on the same thread. If the runtime, scene, HUD, generation,
 * or either deque was replaced in between, exit does nothing.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Deque;
import java.util.Iterator;

/** Scoped native script invocation guard without a reusable Client handle. */
public final class NativeScriptInvocationScopes
{
	/**
	 * Volatile so the double-checked lazy build in metadata publishes a fully filled array to
	 * other threads.
	 */
	private static volatile Object[] cachedMetadata;

	private NativeScriptInvocationScopes()
	{
	}

	/**
	 * Throws NoSuchFieldException when the class lacks the field; setAccessible allows private
	 * fields to be read.
	 */
	private static Field field(Class<?> type, String name) throws ReflectiveOperationException
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object[] metadata() throws ReflectiveOperationException
	{
		// Fast path reads without locking; the second read inside the lock ensures only one thread
		// builds the array.
		Object[] value = cachedMetadata;
		if (value != null)
		{
			return value;
		}
		synchronized (NativeScriptInvocationScopes.class)
		{
			value = cachedMetadata;
			if (value == null)
			{
				ClassLoader loader = NativeScriptInvocationScopes.class.getClassLoader();
				// Passing false loads each class without running its static initializer.
				Class<?> backend = Class.forName("unnamed.Native629VmBridge", false, loader);
				Class<?> runtime = Class.forName("com.lanvitix.mobile.compat.OsrsMobileRuntime", false, loader);
				Class<?> sceneScope = Class.forName("com.lanvitix.mobile.compat.SceneScriptContext", false, loader);
				Class<?> hudController = Class.forName("com.lanvitix.mobile.compat.OriginalMobileHudController", false, loader);
				Class<?> hudScope = Class.forName("com.lanvitix.mobile.compat.OriginalMobileHudScope", false, loader);
				Class<?> sceneFrame = Class.forName("com.lanvitix.mobile.compat.SceneScriptContext$Frame", false, loader);
				Class<?> hudFrame = Class.forName("com.lanvitix.mobile.compat.OriginalMobileHudScope$Frame", false, loader);
				// Index layout: 0 backend field, 1 runtime class, 2 scenes, 3 hud, 4 scope, 5
				// scene frames, 6 hud frames, 7 scene end, 8 hud end, 9 scene frame id, 10 hud
				// frame script, 11 generation.
				value = new Object[] {
					field(backend, "backend"), runtime, field(runtime, "scenes"),
					field(runtime, "hud"), field(hudController, "scope"),
					field(sceneScope, "frames"), field(hudScope, "frames"),
					sceneScope.getMethod("end", int.class),
					hudScope.getMethod("end", int.class),
					field(sceneFrame, "id"), field(hudFrame, "script"),
					field(hudScope, "generation")
				};
				cachedMetadata = value;
			}
		}
		return value;
	}

	/**
	 * Returns null when the backend value is not the runtime type or no HUD scope exists, and exit
	 * ignores null; reflective failures become IllegalStateException.
	 */
	public static Object enter()
	{
		try
		{
			Object[] meta = metadata();
			Object runtime = ((Field) meta[0]).get(null);
			if (!((Class<?>) meta[1]).isInstance(runtime))
			{
				return null;
			}
			Object scenes = ((Field) meta[2]).get(runtime);
			Object scene = ((Field) meta[3]).get(runtime);
			Object hud = scene == null ? null : ((Field) meta[4]).get(scene);
			if (hud == null)
			{
				return null;
			}
			@SuppressWarnings("unchecked")
			Deque<Object> sceneFrames = (Deque<Object>) ((Field) meta[5]).get(scenes);
			@SuppressWarnings("unchecked")
			Deque<Object> hudFrames = (Deque<Object>) ((Field) meta[6]).get(hud);
			// Token layout: 0 metadata, 1 runtime, 2 scenes, 3 hud, 4 and 5 scene deque and its
			// copy, 6 and 7 hud deque and its copy, 8 thread, 9 boxed generation.
			return new Object[] {
				meta, runtime, scenes, hud,
				sceneFrames, sceneFrames.toArray(), hudFrames, hudFrames.toArray(),
				Thread.currentThread(), ((Field) meta[11]).getLong(hud)
			};
		}
		catch (ReflectiveOperationException error)
		{
			throw new IllegalStateException("Actual native invocation-scope ABI unavailable", error);
		}
	}

	/**
	 * Does nothing when frames were popped below the snapshot or the old prefix changed. Otherwise
	 * it ends the newest frame until the snapshot size is reached. For example, snapshot [a, b]
	 * and deque [a, b, c, d] end d, then c. The loop expects each end call to remove the last
	 * frame.
	 */
	private static void unwind(Object owner, Deque<?> frames,
		Object[] identities, Method end, Field stackId)
		throws ReflectiveOperationException
	{
		if (frames == null || frames.size() < identities.length)
		{
			return;
		}
		// Compare the prior prefix by identity; never inspect or end a frame we did
		// not create. After that, close only frames introduced beyond that prefix.
		Iterator<?> current = frames.iterator();
		for (Object expected : identities)
		{
			if (!current.hasNext() || current.next() != expected)
			{
				return;
			}
		}
		while (frames.size() > identities.length)
		{
			// New frames sit at the tail, so peekLast gives the frame to close and its id is
			// passed to end.
			end.invoke(owner, stackId.getInt(frames.peekLast()));
		}
	}

	public static void exit(Object token)
	{
		if (token == null)
		{
			return;
		}
		Object[] state = (Object[]) token;
		Object[] meta = (Object[]) state[0];
		// Checked before any reflective reads, so a token used on another thread always throws.
		if (state[8] != Thread.currentThread())
		{
			throw new IllegalStateException("Native invocation completed on another thread");
		}
		try
		{
			Object runtime = ((Field) meta[0]).get(null);
			// Identity checks; a swapped runtime or scenes object means the snapshot no longer
			// applies.
			if (runtime != state[1] || ((Field) meta[2]).get(runtime) != state[2])
			{
				return;
			}
			Object scene = ((Field) meta[3]).get(runtime);
			Object hud = scene == null ? null : ((Field) meta[4]).get(scene);
			if (hud != state[3] || ((Field) meta[11]).getLong(hud) != ((Long) state[9]).longValue()
				|| ((Field) meta[5]).get(state[2]) != state[4]
				|| ((Field) meta[6]).get(hud) != state[6])
			{
				return;
			}
			// HUD frames are closed before scene frames.
			unwind(hud, (Deque<?>) state[6], (Object[]) state[7], (Method) meta[8], (Field) meta[10]);
			unwind(state[2], (Deque<?>) state[4], (Object[]) state[5], (Method) meta[7], (Field) meta[9]);
		}
		catch (InvocationTargetException error)
		{
			// Unwraps the reflective wrapper so callers see the exception that end itself threw.
			Throwable cause = error.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new IllegalStateException("Actual invocation-scope completion failed", cause);
		}
		catch (ReflectiveOperationException error)
		{
			throw new IllegalStateException("Actual invocation-scope completion ABI unavailable", error);
		}
	}
}
