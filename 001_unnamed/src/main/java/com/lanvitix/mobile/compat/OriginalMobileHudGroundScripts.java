/*
 * Runs one setup script with a mode argument synchronously through the Executor and reports
 * whether it returned normally. allows and returned recognise the call by script id, a missing
 * source and the exact request array, and only while run is in progress. An abort during the run
 * makes the result false.
 */
package com.lanvitix.mobile.compat;

import java.util.function.BooleanSupplier;

import net.runelite.api.ScriptEvent;

public final class OriginalMobileHudGroundScripts
{
	private final BooleanSupplier thread;
	private final BooleanSupplier available;
	private final BooleanSupplier idle;
	private final Executor executor;
	private final int setup;
	private Object[] request;
	private boolean returned;
	private boolean aborted;

	public OriginalMobileHudGroundScripts(BooleanSupplier clientThread, BooleanSupplier active,
		BooleanSupplier admitted, Executor callback, int setupScript)
	{
		if (clientThread == null || active == null || admitted == null || callback == null
			|| setupScript <= 0)
		{
			throw new IllegalArgumentException("Actual admitted Ground request providers required");
		}
		thread = clientThread;
		available = active;
		idle = admitted;
		executor = callback;
		setup = setupScript;
	}

	public boolean run(int mode)
	{
		// A non-null request means a run is already on the stack, so a nested call returns false.
		if (!thread.getAsBoolean() || !available.getAsBoolean() || !idle.getAsBoolean() || request != null)
		{
			return false;
		}
		request = new Object[]{setup, mode};
		returned = false;
		aborted = false;
		try
		{
			executor.run(request);
			// True only if the returned hook fired, no abort arrived, and the feature is still
			// active after the script.
			return returned && !aborted && available.getAsBoolean();
		}
		finally
		{
			// Cleared in finally so that later script events no longer match, even if the executor
			// throws.
			request = null;
		}
	}

	public boolean allows(int script, Object event)
	{
		if (script != setup || request == null || !thread.getAsBoolean()
			|| !available.getAsBoolean() || !(event instanceof ScriptEvent))
		{
			return false;
		}
		ScriptEvent value = (ScriptEvent) event;
		return value.getSource() == null && value.getArguments() == request;
	}

	public void returned(int script, Object event)
	{
		if (allows(script, event))
		{
			returned = true;
		}
	}

	public void abort()
	{
		aborted = true;
		returned = false;
	}

	public void reset()
	{
		request = null;
		aborted = false;
		returned = false;
	}

	public interface Executor
	{
		void run(Object[] arguments);
	}
}
