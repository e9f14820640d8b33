/*
 * Holds a pinned capability proposal hash and a strictly increasing list of required ids. supports
 * answers true only on the client thread, for that exact hash and list, while the providers
 * supplier reports true. cacheAdmission records a result only for the very client object the
 * instance was built with, and admitted also requires the client thread and live providers at call
 * time. A providers check that fails in supports clears the stored admission, as reset does.
 */
package com.lanvitix.mobile.compat;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Tracks whether the client meets a pinned capability proposal and has passed cache admission. */
public final class OriginalMobileReadiness
{
	private final Object client;
	private final String proposal;
	private final int[] required;
	private final BooleanSupplier clientThread;
	private final BooleanSupplier providers;
	private boolean cacheAdmitted;

	public OriginalMobileReadiness(Object client, String proposal, int[] required,
		BooleanSupplier clientThread, BooleanSupplier providers)
	{
		if (client == null || proposal == null || !proposal.matches("[0-9a-f]{64}")
			|| required == null || required.length == 0 || clientThread == null
			|| providers == null)
		{
			throw new IllegalArgumentException("Actual client and pinned capability policy required");
		}
		for (int i = 0; i < required.length; i++)
		{
			// Strictly increasing and nonnegative, so there are no duplicates and callers must
			// pass ids in the same order for Arrays.equals in supports; {1,3,7} passes, while
			// {1,3,3} or {3,1} throws.
			if (required[i] < 0 || i > 0 && required[i] <= required[i - 1])
			{
				throw new IllegalArgumentException("Canonical exact opcode set required");
			}
		}
		this.client = client;
		this.proposal = proposal;
		// Cloned so later changes to the caller's array cannot change what supports compares
		// against.
		this.required = required.clone();
		this.clientThread = clientThread;
		this.providers = providers;
	}

	public boolean supports(String hash, int[] ids)
	{
		if (!clientThread.getAsBoolean() || !proposal.equals(hash) || !Arrays.equals(required, ids))
		{
			return false;
		}
		boolean live = providers.getAsBoolean();
		if (!live)
		{
			cacheAdmitted = false;
		}
		return live;
	}

	/** Records the cache admission result for the attached client. */
	public void cacheAdmission(Object canvas, String hash, boolean succeeded)
	{
		// Compared by identity, so an equal but different object is rejected.
		if (canvas != client)
		{
			throw new IllegalArgumentException("Actual attached client identity differs");
		}
		if (!clientThread.getAsBoolean())
		{
			throw new IllegalStateException("Cache admission requires actual client thread");
		}
		cacheAdmitted = succeeded && proposal.equals(hash) && providers.getAsBoolean();
	}

	public boolean admitted()
	{
		return clientThread.getAsBoolean() && providers.getAsBoolean() && cacheAdmitted;
	}

	public void reset()
	{
		cacheAdmitted = false;
	}

	public boolean cacheVerified()
	{
		// Returns the stored flag without rechecking the thread or providers, unlike admitted.
		return cacheAdmitted;
	}
}
