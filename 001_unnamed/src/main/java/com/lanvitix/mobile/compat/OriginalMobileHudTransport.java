/*
 * Drives a nonce-bound handshake: a challenge carrying the matching import hash sets the nonce in
 * probe, and tickEnd then sends hudprepare. The HUD initializers are tracked through
 * initializerStarted and observeInitializer. A hud-layout probe, both observed initializers and
 * endpoint.layoutReady earn the layout, after which tickEnd sends hudready. A hud-ready reply
 * turns on snapshot publication: tickEnd publishes whenever stateChanged has marked the state
 * pending, each snapshot with the next sequence number for hud-ack to acknowledge. revoke defers a
 * hudrevoke message to the next tickEnd, and reset or a new challenge clears all session state.
 */
package com.lanvitix.mobile.compat;

import java.util.Arrays;

/** HUD handshake and snapshot publication state machine. */
public final class OriginalMobileHudTransport
{
	public interface Endpoint
	{
		boolean available();

		boolean canInvokeScript();

		boolean scriptsVerified();

		boolean initializerComplete(int script);

		boolean layoutReady();

		void send(String message);

		int[] snapshot();
	}

	private final Endpoint endpoint;
	private final String importSha;
	private final String scopeSha;
	private final int original901;
	private final int installer;
	private String nonce;
	/**
	 * Last snapshot sequence sent; -1 until the first publish, so the first snapshot carries 0.
	 */
	private long sequence = -1;
	/**
	 * Highest sequence confirmed by hud-ack; it only moves forward and never past sequence.
	 */
	private long acknowledged = -1;
	private boolean preparedSent;
	private boolean layoutProbe;
	private boolean original901Started;
	private boolean installerStarted;
	private boolean original901Observed;
	private boolean installerObserved;
	private boolean hudReadySent;
	private boolean ready;
	/**
	 * Set when the published state may be stale; publish clears it whether it sends or finds the
	 * snapshot unchanged.
	 */
	private boolean pending;
	private boolean failed;
	private boolean revokeRequested;
	private boolean revokeSent;
	private int[] lastSent;

	public OriginalMobileHudTransport(Endpoint endpoint, String importSha, String scopeSha,
		int original901, int installer)
	{
		if (endpoint == null || !sha(importSha) || !sha(scopeSha) || original901 < 0
			|| installer < 0 || original901 == installer)
		{
			throw new IllegalArgumentException("Exact core-HUD protocol policy required");
		}
		this.endpoint = endpoint;
		this.importSha = importSha;
		this.scopeSha = scopeSha;
		this.original901 = original901;
		this.installer = installer;
	}

	/** Handles "kind nonce value" messages; only a new challenge or the current nonce is accepted. */
	public void probe(String event)
	{
		if (event == null || event.length() > 200)
		{
			return;
		}
		// Limit -1 keeps trailing empty fields, so a message ending in a space still splits into
		// three parts, with an empty last part.
		String[] parts = event.split(" ", -1);
		if (parts.length != 3 || !parts[1].matches("[0-9a-f]{32}"))
		{
			return;
		}
		if (parts[0].equals("challenge"))
		{
			// A repeat of the current nonce is ignored so it cannot wipe progress; a different
			// nonce with the matching import hash restarts the session through reset.
			if (importSha.equals(parts[2]) && !parts[1].equals(nonce))
			{
				reset();
				nonce = parts[1];
			}
			return;
		}
		// Every other kind must carry the current nonce; while the nonce is null none can match.
		if (!parts[1].equals(nonce))
		{
			return;
		}
		if (parts[0].equals("hud-layout") && preparedSent && scopeSha.equals(parts[2]))
		{
			layoutProbe = true;
		}
		else if (parts[0].equals("hud-ready") && parts[2].equals("-1") && hudReadySent
			&& layoutEarned())
		{
			// pending makes the next tickEnd publish the first snapshot; ready requires hudready
			// to have been sent and the layout to be still earned.
			ready = true;
			pending = true;
		}
		else if (parts[0].equals("hud-ack") && ready)
		{
			try
			{
				long value = Long.parseLong(parts[2]);
				// Takes only sequences already sent and newer than the last ack; with sequence 4
				// and acknowledged 2, ack 3 is taken, while 2 or 5 is ignored.
				if (value >= 0 && value <= sequence && value > acknowledged)
				{
					acknowledged = value;
				}
			}
			catch (NumberFormatException ignored)
			{
			}
		}
	}

	/** Allows only a single-argument installer call whose first argument is its own script id. */
	public boolean allowsInitializer(int script, Object[] arguments)
	{
		// The arguments must start with the script id boxed as an Integer, and only the installer
		// with exactly that one argument passes, once per session.
		return preparedSent && !failed && !installerStarted && live()
			&& arguments != null && arguments.length != 0
			&& Integer.valueOf(script).equals(arguments[0])
			&& (script == installer && arguments.length == 1);
	}

	public void initializerStarted(int script)
	{
		if (!preparedSent || failed || !live())
		{
			return;
		}
		if (script == original901)
		{
			original901Started = true;
		}
		else if (script == installer)
		{
			installerStarted = true;
		}
	}

	/** Records a finished initializer; the installer must finish after the original script. */
	public void observeInitializer(int script)
	{
		if (!preparedSent || failed || !live() || script != original901 && script != installer
			|| script == original901 && !original901Started
			|| script == installer && !installerStarted)
		{
			return;
		}
		// An incomplete initializer, or the installer finishing before the original script was
		// observed, fails the whole initialization.
		if (!endpoint.initializerComplete(script)
			|| script == installer && !original901Observed)
		{
			failInitialization();
			return;
		}
		if (script == original901)
		{
			original901Observed = true;
		}
		else if (script == installer && original901Observed)
		{
			installerObserved = true;
		}
	}

	public void failInitialization()
	{
		// failed stays set until reset, which blocks initializer tracking, layoutEarned and every
		// tickEnd send except a revoke.
		failed = true;
		original901Started = false;
		installerStarted = false;
		ready = false;
		pending = false;
	}

	public boolean layoutEarned()
	{
		return !failed && !revokeRequested && preparedSent && layoutProbe
			&& original901Observed && installerObserved && live() && endpoint.layoutReady();
	}

	public boolean layoutPending()
	{
		return !failed && !revokeRequested && preparedSent && (original901Started || installerStarted)
			&& live() && !layoutEarned();
	}

	public boolean snapshotAuthenticated()
	{
		// acknowledged >= 0 means at least one published snapshot has been acknowledged.
		return ready && acknowledged >= 0 && layoutEarned();
	}

	public boolean sessionPrepared()
	{
		return !revokeRequested && preparedSent && live();
	}

	public boolean initializationObserved()
	{
		return original901Observed && installerObserved;
	}

	public void revoke()
	{
		if (nonce == null || !preparedSent)
		{
			return;
		}
		revokeRequested = true;
		ready = false;
		pending = false;
	}

	public void tickEnd()
	{
		if (revokeRequested)
		{
			// The revoke message goes out at most once and waits until scripts are verified and
			// invokable; while a revoke is requested nothing else is sent.
			if (revokeSent || !endpoint.scriptsVerified() || !endpoint.canInvokeScript())
			{
				return;
			}
			endpoint.send("mobilehotkeys-v1 hudrevoke " + nonce + " " + scopeSha);
			revokeSent = true;
			return;
		}
		if (nonce == null || failed || !live() || !endpoint.canInvokeScript())
		{
			return;
		}
		// prepare must precede hudready because a hud-layout probe only counts after prepare was
		// sent, and layoutEarned needs that probe.
		if (!preparedSent)
		{
			endpoint.send("mobilehotkeys-v1 hudprepare " + nonce + " " + scopeSha);
			preparedSent = true;
		}
		if (layoutEarned() && !hudReadySent)
		{
			endpoint.send("mobilehotkeys-v1 hudready " + nonce + " " + scopeSha);
			hudReadySent = true;
		}
		if (ready && pending)
		{
			publish(false);
		}
	}

	public void stateChanged()
	{
		if (ready)
		{
			pending = true;
		}
	}

	/** HUD ids force a fresh snapshot first, or throw when none can be sent. */
	public void beforeWidgetAction(int type)
	{
		if (type != 5160 && type != 5164 && type != 601 && type != 897 && type != 898)
		{
			return;
		}
		if (ready)
		{
			if (!layoutEarned() || !endpoint.canInvokeScript())
			{
				throw new UnsupportedOperationException("Core HUD action cannot precede a current authenticated snapshot");
			}
			// A forced publish sends even when the snapshot equals lastSent, so the action gets a
			// fresh sequence number.
			publish(true);
		}
		else if (layoutEarned())
		{
			throw new UnsupportedOperationException("Core HUD action is awaiting its authenticated server state");
		}
	}

	/** Only HUD ids can return false; every other id passes. */
	public boolean tryBeforeWidgetAction(int type)
	{
		if (type != 5160 && type != 5164 && type != 601 && type != 897 && type != 898)
		{
			return true;
		}
		if (ready)
		{
			if (!layoutEarned() || !endpoint.canInvokeScript())
			{
				return false;
			}
			publish(true);
			return true;
		}
		// When not ready, passes only while no layout is earned, the same case in which
		// beforeWidgetAction does not throw.
		return !layoutEarned();
	}

	private boolean live()
	{
		return endpoint.available() && endpoint.scriptsVerified();
	}

	private void publish(boolean forced)
	{
		int[] state = endpoint.snapshot();
		OriginalMobileTransport.validate(state);
		if (!forced && Arrays.equals(state, lastSent))
		{
			pending = false;
			return;
		}
		// Checked before building so the sequence never wraps; sequence and lastSent change only
		// after send returns.
		if (sequence == Long.MAX_VALUE)
		{
			throw new IllegalStateException("Core HUD snapshot sequence exhausted");
		}
		long next = sequence + 1;
		StringBuilder payload = new StringBuilder("mobilehotkeys-v1 snapshot ")
			.append(nonce).append(' ').append(next);
		for (int value : state)
		{
			payload.append(' ').append(value);
		}
		endpoint.send(payload.toString());
		sequence = next;
		// Cloned so later changes to the endpoint's array cannot disturb the equality check above.
		lastSent = state.clone();
		pending = false;
	}

	public void accountBoundary(boolean inSession)
	{
		/* Keep a nonce that has not been answered with a prepare message yet. */
		String preserved = inSession && !preparedSent ? nonce : null;
		reset();
		if (preserved != null)
		{
			nonce = preserved;
		}
	}

	public void reset()
	{
		nonce = null;
		preparedSent = false;
		layoutProbe = false;
		original901Started = false;
		installerStarted = false;
		original901Observed = false;
		installerObserved = false;
		hudReadySent = false;
		ready = false;
		pending = false;
		failed = false;
		revokeRequested = false;
		revokeSent = false;
		sequence = -1;
		acknowledged = -1;
		lastSent = null;
	}

	public String diagnostics()
	{
		return "hudChallenge=" + (nonce != null) + " hudPrepared=" + preparedSent
			+ " hud901Started=" + original901Started
			+ " hud901=" + original901Observed
			+ " hudInstaller=" + installerObserved
			+ " hudLayoutProbe=" + layoutProbe
			+ " hudFailed=" + failed
			+ " hudRevoke=" + revokeRequested
			+ " hudRevokeSent=" + revokeSent
			+ " hudReadySent=" + hudReadySent
			+ " hudServerReady=" + ready
			+ " hudSequence=" + sequence
			+ " hudAck=" + acknowledged;
	}

	private static boolean sha(String value)
	{
		return value != null && value.matches("[0-9a-f]{64}");
	}
}
