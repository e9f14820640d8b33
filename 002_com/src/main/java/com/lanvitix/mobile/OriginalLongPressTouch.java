/*
 * Keeps one process-wide snapshot of a native long-press threshold, read by reflection on the
 * client thread in capture and tagged with the touch generation and the time it was read. ready
 * and delay use the snapshot only when the generation matches and it is at most one second old;
 * otherwise both fall back to the caller's presentation delay. The reflected method is cached in a
 * volatile field and looked up again whenever the loaded class differs from the cached method's
 * declaring class.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;

/**
 * Captures the native long-press time snapshot on the client thread for a touch
 * generation; observations older than one second are ignored.
 */
final class OriginalLongPressTouch
{
	/**
	 * Latest snapshot, or null after a rejected or failed capture; capture writes it and state
	 * reads it without locking.
	 */
	private static volatile State current;

	private static volatile Method snapshot;

	static final class State
	{
		final long generation;
		final int raw;
		final long observedAt;

		State(long generation, int raw)
		{
			this.generation = generation;
			this.raw = raw;
			observedAt = System.currentTimeMillis();
		}
	}

	private OriginalLongPressTouch()
	{
	}

	/**
	 * A non-Client object or a non-positive generation clears the snapshot, but a call off the
	 * client thread returns early and leaves any earlier snapshot in place.
	 */
	static void capture(Object client, long generation)
	{
		if (!(client instanceof Client) || generation <= 0L)
		{
			current = null;
			return;
		}

		try
		{
			Client actual = (Client) client;
			if (!actual.isClientThread())
			{
				return;
			}

			// Loaded through the client's own class loader without initializing it, so the lookup
			// finds the class the client itself sees.
			Class<?> native629 = Class.forName(
					"com.lanvitix.mobile.inputoption.NativeLongPressTime",
					false,
					actual.getClass().getClassLoader());
			Method delivery = snapshot;
			if (delivery == null || delivery.getDeclaringClass() != native629)
			{
				delivery = native629.getMethod("snapshot", Object.class);
				// The method must be static, return boxed Integer and be declared on this exact
				// class; anything else throws, and the catch then clears the snapshot.
				if (delivery.getReturnType() != Integer.class
						|| !Modifier.isStatic(delivery.getModifiers())
						|| delivery.getDeclaringClass() != native629)
				{
					throw new IllegalStateException(
							"Exact native long-press snapshot ABI required");
				}
				snapshot = delivery;
			}
			Object value = delivery.invoke(null, actual);
			// A null result means no threshold is available, so the snapshot is cleared rather
			// than left stale.
			current = value == null ? null
					: new State(generation, ((Integer) value).intValue());
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError ignored)
		{
			current = null;
		}
	}

	/**
	 * Returns the snapshot only for a positive, matching generation aged 0 to 1000 ms; a negative
	 * age, as after the wall clock steps back, also rejects it.
	 */
	private static State state(long generation)
	{
		State snapshot = current;
		long age = snapshot == null ? -1L
				: System.currentTimeMillis() - snapshot.observedAt;
		if (snapshot == null || snapshot.generation != generation || generation <= 0L
				|| age < 0L || age > 1000L)
		{
			return null;
		}
		return snapshot;
	}

	static boolean ready(long duration, long generation, long presentationDelay)
	{
		State snapshot = state(generation);
		if (snapshot == null)
		{
			return duration >= presentationDelay;
		}
		// Strictly greater: with raw 400, a 400 ms press is not ready and a 401 ms press is. The
		// cast truncates duration to int.
		return (int) duration > snapshot.raw;
	}

	static long delay(long generation, long presentationDelay)
	{
		State snapshot = state(generation);
		if (snapshot == null)
		{
			return presentationDelay;
		}
		// The first duration that ready accepts, raw plus one, and never below zero; raw 400 gives
		// 401, raw -5 gives 0.
		return Math.max(0L, (long) snapshot.raw + 1L);
	}
}
