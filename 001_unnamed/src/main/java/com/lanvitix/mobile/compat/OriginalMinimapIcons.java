package com.lanvitix.mobile.compat;

import net.runelite.api.Client;

/**
 * Native 7254 consumer of the client's minimap zoom.
 */
public final class OriginalMinimapIcons
{
	private final Client client;

	/**
	 * configured and limit are meaningful only together; reset clears both.
	 */
	private boolean configured;
	private int limit;

	public OriginalMinimapIcons(Client client)
	{
		if (client == null)
		{
			throw new IllegalArgumentException("Actual minimap client required");
		}
		this.client = client;
	}

	/**
	 * Store the zoom threshold from which icons are drawn.
	 */
	public void configure(int zoomThreshold)
	{
		checkThread();
		limit = zoomThreshold;
		configured = true;
	}

	/**
	 * Icons are drawn while unconfigured or once the actual minimap zoom reaches the threshold.
	 */
	public boolean drawIcons()
	{
		// This check comes before the thread check, so an unconfigured instance answers true on
		// any thread.
		if (!configured)
		{
			return true;
		}
		checkThread();
		double zoom = client.getMinimapZoom();
		// robustness: a non-finite actual provider reading cannot make the condition meaningless.
		if (Double.isNaN(zoom) || Double.isInfinite(zoom))
		{
			throw new IllegalStateException("Actual minimap zoom is not finite");
		}
		// The int limit widens to double. With limit 4, a zoom of 3.9 gives false and 4.0 gives
		// true.
		return zoom >= limit;
	}

	public boolean configured()
	{
		return configured;
	}

	/** Return the native input. Reading before configuration would invent script state. */
	public int configuredLimit()
	{
		if (!configured)
		{
			throw new IllegalStateException("Native7254 has not configured the icon threshold");
		}
		return limit;
	}

	/** Clears the configured threshold. */
	public void reset()
	{
		// Unlike configure, this does not require the client thread.
		configured = false;
		limit = 0;
	}

	private void checkThread()
	{
		if (!client.isClientThread())
		{
			throw new IllegalStateException("Actual client thread required for native minimap icons");
		}
	}
}
