/*
 * Defers the return of preference script 202 from the end of its frame to a later tick call.
 * beforeEnd reads private fields of the controller, its HUD scope and its transport by reflection.
 * It checks that the newest frame is the allowed 202 frame for the current generation, bound to
 * the transport's preference event. It then stores a snapshot of event, account, generation and
 * session serial per controller. tick rechecks those values; if nothing changed and the scope is
 * inactive, it reports the return to the transport, then to the host, and clears the controller's
 * initializer. All three entry points synchronize on the class.
 */
package com.lanvitix.mobile.panels;

import com.lanvitix.mobile.compat.OriginalMobileHudScope;
import com.lanvitix.mobile.compat.OriginalMobileReadiness;

import java.lang.reflect.Field;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.runelite.api.Client;

/**
 * Defers completion of the panel-preference initializer (script 202) from the end of its frame
 * to the next client tick, reading the controller's private state reflectively.
 */
public final class PanelPreferenceCompletion
{
	/**
	 * Weak keys keep a discarded controller from being held alive; each controller has at most one
	 * entry, and a later beforeEnd overwrites it.
	 */
	private static final Map<OriginalMobilePanelController, Pending> pending = new WeakHashMap<>();

	private PanelPreferenceCompletion()
	{
	}

	private static Field field(Object owner, String name) throws ReflectiveOperationException
	{
		// Looks only at fields declared on the runtime class itself, so an inherited or renamed
		// field throws and surfaces as IllegalStateException.
		Field value = owner.getClass().getDeclaredField(name);
		value.setAccessible(true);
		return value;
	}

	private static Object read(Object owner, String name) throws ReflectiveOperationException
	{
		return field(owner, name).get(owner);
	}

	private static boolean flag(Object owner, String name) throws ReflectiveOperationException
	{
		// The unboxing cast throws NullPointerException if the field holds null.
		return (Boolean) read(owner, name);
	}

	private static long number(Object owner, String name) throws ReflectiveOperationException
	{
		return ((Number) read(owner, name)).longValue();
	}

	public static synchronized void beforeEnd(OriginalMobilePanelController controller, int script)
	{
		if (script != 202)
		{
			return;
		}

		try
		{
			Object event = read(controller, "preferenceInitializer");
			OriginalMobileHudScope scope = (OriginalMobileHudScope) read(controller, "scope");
			// Nothing is deferred when no preference initializer is bound or the scope is already
			// authenticated.
			if (event == null || scope.currentAuthenticated())
			{
				return;
			}
			Client client = (Client) read(controller, "client");
			if (!client.isClientThread())
			{
				return;
			}

			// Only the newest frame, if it is this script's allowed frame, may be completed.
			Object newest = ((Deque<?>) read(scope, "frames")).peekLast();
			// The frame's generation must match the scope's current one, so a frame left over from
			// an earlier generation is never completed.
			long generation = number(scope, "generation");
			if (newest == null || number(newest, "script") != 202L
				|| read(newest, "event") != event || !flag(newest, "allowed")
				|| number(newest, "generation") != generation || flag(read(newest, "root"), "failed"))
			{
				return;
			}

			OriginalMobileReadiness readiness = (OriginalMobileReadiness) read(controller, "readiness");
			OriginalMobilePanelController.Host host = (OriginalMobilePanelController.Host) read(controller, "host");
			OriginalMobilePanelTransport transport = (OriginalMobilePanelTransport) read(controller, "transport");
			Object account = host.accountIdentity();
			if (!readiness.cacheVerified() || !host.clientThread() || !host.providersAvailable()
				|| !host.scriptsVerified() || account == null || read(transport, "account") != account
				|| read(transport, "preferenceEvent") != event || !flag(transport, "prepared")
				|| flag(transport, "failed") || flag(transport, "revokeRequested"))
			{
				return;
			}

			// These four values are what tick compares against to detect any change before
			// completing.
			pending.put(controller, new Pending(event, account, generation, transport.sessionSerial()));
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException("Retained panel completion layout differs", ex);
		}
	}

	/** Completes a pending preference initializer on the client thread if nothing changed since. */
	public static synchronized void tick(OriginalMobilePanelController controller)
	{
		Pending completion = pending.get(controller);
		if (completion == null)
		{
			return;
		}

		try
		{
			OriginalMobilePanelController.Host host = (OriginalMobilePanelController.Host) read(controller, "host");
			// Off the client thread the entry is kept for a later call.
			if (!host.clientThread())
			{
				return;
			}
			// Removed before the checks, so each deferred completion is attempted at most once.
			pending.remove(controller);
			OriginalMobileHudScope scope = (OriginalMobileHudScope) read(controller, "scope");
			OriginalMobileReadiness readiness = (OriginalMobileReadiness) read(controller, "readiness");
			OriginalMobilePanelTransport transport = (OriginalMobilePanelTransport) read(controller, "transport");
			if (scope.active()
				|| number(scope, "generation") != completion.generation
				|| transport.sessionSerial() != completion.session
				|| host.accountIdentity() != completion.account
				|| read(controller, "preferenceInitializer") != completion.event
				|| read(transport, "preferenceEvent") != completion.event
				|| !readiness.admitted() || !transport.sessionPrepared())
			{
				return;
			}

			transport.initializerReturned(202, completion.event);
			// initializerReturned may itself fail the session, for example if the endpoint
			// preference is not ready; the host is told only when the transport accepted the
			// return.
			if (read(transport, "preferenceEvent") != null || !transport.sessionPrepared())
			{
				return;
			}
			host.preferenceReturned();
			field(controller, "preferenceInitializer").set(controller, null);
		}
		catch (ReflectiveOperationException ex)
		{
			// Any failure during completion fails the controller before rethrowing, so a
			// half-applied completion is not left running.
			controller.fail();
			throw new IllegalStateException("Retained panel completion layout differs", ex);
		}
		catch (RuntimeException ex)
		{
			controller.fail();
			throw ex;
		}
	}

	public static synchronized void cancel(OriginalMobilePanelController controller)
	{
		pending.remove(controller);
	}

	private static final class Pending
	{
		final Object event;
		final Object account;
		final long generation;
		final long session;

		Pending(Object event, Object account, long generation, long session)
		{
			this.event = event;
			this.account = account;
			this.generation = generation;
			this.session = session;
		}
	}
}
