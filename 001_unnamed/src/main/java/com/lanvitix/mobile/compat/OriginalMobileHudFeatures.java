/*
 * Runs four feature initializer scripts one at a time on the client thread and remembers which
 * have completed. changedVarp marks entries dirty, and pump runs each dirty one synchronously
 * through the Executor; the allows and returned hooks must see the exact argument array during
 * that run for it to count. A run that throws or never returns sets failed, which blocks further
 * pumping until reset.
 */
package com.lanvitix.mobile.compat;

import java.util.function.BooleanSupplier;

import net.runelite.api.ScriptEvent;

public final class OriginalMobileHudFeatures
{
	private final BooleanSupplier thread;
	private final BooleanSupplier available;
	private final BooleanSupplier idle;
	private final Executor scripts;
	private final int[] initializers;
	/**
	 * Indexed like initializers (tile style, tile mode, npc operations, npc style); all start
	 * dirty, so the first pump runs every one.
	 */
	private final boolean[] dirty = {true, true, true, true};
	private final boolean[] completed = new boolean[4];
	private Request current;
	private boolean failed;
	/**
	 * Replaced with a fresh object on reset, so a caller comparing the reference can detect that a
	 * reset happened.
	 */
	private Object operationGeneration = new Object();

	public OriginalMobileHudFeatures(BooleanSupplier clientThread, BooleanSupplier featureActive,
		BooleanSupplier pumpAdmitted, Executor executor, int tileStyle, int tileMode,
		int npcOperations, int npcStyle)
	{
		if (clientThread == null || featureActive == null || pumpAdmitted == null || executor == null)
		{
			throw new NullPointerException("Actual feature runtime providers required");
		}
		thread = clientThread;
		available = featureActive;
		idle = pumpAdmitted;
		scripts = executor;
		initializers = new int[]{tileStyle, tileMode, npcOperations, npcStyle};
		for (int value : initializers)
		{
			if (value < 0)
			{
				throw new IllegalArgumentException("Exact source-admitted feature ID required");
			}
		}
	}

	public boolean allows(int script, Object event)
	{
		if (!thread.getAsBoolean() || !available.getAsBoolean() || current == null
			|| failed || !(event instanceof ScriptEvent))
		{
			return false;
		}
		ScriptEvent value = (ScriptEvent) event;
		// Matches by array identity, not contents, so only the very array pump passed to the
		// executor is accepted, and the script id must be its first element.
		return value.getSource() == null && value.getArguments() == current.arguments
			&& Integer.valueOf(script).equals(current.arguments[0]);
	}

	public void returned(int script, Object event)
	{
		if (allows(script, event))
		{
			current.returned = true;
		}
	}

	public void changedVarp(int varp)
	{
		// For example, varp 3416 marks npc operations and npc style dirty, while 3541 marks only
		// npc style.
		if (varp == 4660 || varp == 3108) dirty[0] = dirty[1] = true;
		if (varp == 4503 || varp == 4507) dirty[1] = true;
		if (varp == 3416) dirty[2] = dirty[3] = true;
		if (varp == 3417 || varp >= 3540 && varp <= 3542) dirty[3] = true;
	}

	public void pump()
	{
		if (failed || !thread.getAsBoolean() || !available.getAsBoolean()
			|| !idle.getAsBoolean() || current != null)
		{
			return;
		}
		for (int index = 0; index < initializers.length; index++)
		{
			if (!dirty[index])
			{
				continue;
			}
			// The npc style initializer also receives the current value of varbit 14168 as its
			// second argument.
			Object[] args = index == 3 ? new Object[]{initializers[index], scripts.varbit(14168)}
				: new Object[]{initializers[index]};
			Request request = current = new Request(index, args);
			try
			{
				scripts.run(args);
				// returned is set only through the returned hook while run is on the stack, so a
				// script that completes without reaching it counts as a failure.
				if (failed || !request.returned)
				{
					throw new IllegalStateException("Actual original hotkey feature did not reach its authenticated normal RETURN");
				}
				completed[index] = true;
				dirty[index] = false;
			}
			catch (RuntimeException ex)
			{
				failed = true;
				throw ex;
			}
			finally
			{
				current = null;
			}
			// Stops early if the pump is no longer admitted or the feature turns inactive after a
			// run; remaining dirty entries wait for a later call.
			if (!idle.getAsBoolean() || !available.getAsBoolean())
			{
				return;
			}
		}
	}

	/**
	 * Re-pumps only after all four have completed once and at least one became dirty again; before
	 * that, first initialization is left to pump.
	 */
	void pumpPendingInitialized()
	{
		if (failed || current != null)
		{
			return;
		}
		boolean pending = false;
		for (int index = 0; index < completed.length; index++)
		{
			if (!completed[index])
			{
				return;
			}
			pending |= dirty[index];
		}
		if (pending)
		{
			pump();
		}
	}

	public boolean initialized()
	{
		if (failed)
		{
			return false;
		}
		for (int index = 0; index < completed.length; index++)
		{
			if (!completed[index] || dirty[index])
			{
				return false;
			}
		}
		return true;
	}

	public Object operationGeneration()
	{
		return operationGeneration;
	}

	/**
	 * Only an abort during a run counts as a failure; it also clears completed, so initialized
	 * stays false until reset.
	 */
	public void abort()
	{
		if (current != null)
		{
			failed = true;
			for (int index = 0; index < completed.length; index++)
			{
				completed[index] = false;
			}
		}
	}

	public void reset()
	{
		failed = false;
		current = null;
		operationGeneration = new Object();
		for (int index = 0; index < completed.length; index++)
		{
			completed[index] = false;
			dirty[index] = true;
		}
	}

	public String diagnostics()
	{
		return "hudTileStyle=" + completed[0] + " hudTileMode=" + completed[1]
			+ " hudNpcOperations=" + completed[2] + " hudNpcStyle=" + completed[3]
			+ " hudFeaturesReady=" + initialized() + " hudFeatureFailed=" + failed;
	}

	public interface Executor
	{
		void run(Object[] arguments);

		int varbit(int id);
	}

	private static final class Request
	{
		final int feature;
		final Object[] arguments;
		boolean returned;

		Request(int feature, Object[] arguments)
		{
			this.feature = feature;
			this.arguments = arguments;
		}
	}
}
