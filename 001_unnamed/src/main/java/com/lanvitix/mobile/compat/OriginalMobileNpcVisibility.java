package com.lanvitix.mobile.compat;

import java.util.function.BooleanSupplier;

/** Toggles the NPC visibility bits of a player preference varp. */
public final class OriginalMobileNpcVisibility
{
	private static final int NAME = 0xC000000;
	private static final int TILE = 0x60000000;
	private static final int OUTLINE = 0x10000000;
	private static final int ENABLED = 0x2000000;

	/** Raw preference value; bits outside the NPC flags are preserved. */
	public interface Varp
	{
		int get();

		void set(int value);
	}

	private final BooleanSupplier thread;
	private final Varp actual;

	public OriginalMobileNpcVisibility(BooleanSupplier thread, Varp actual)
	{
		if (thread == null || actual == null)
		{
			throw new NullPointerException();
		}
		this.thread = thread;
		this.actual = actual;
	}

	/** Flips the enabled bit, sets default display bits when none are set, and verifies the write. */
	public void toggle()
	{
		if (!thread.getAsBoolean())
		{
			throw new IllegalStateException("NPC preference changes require the client thread");
		}
		int current = actual.get();
		// Only the enabled bit is flipped, and every other bit is kept.
		int next = current ^ ENABLED;
		// When enabling with none of the name, tile or outline bits set, the fixed default bits
		// are added. Disabling leaves the display bits as they were.
		if ((next & ENABLED) != 0 && (next & (NAME | TILE | OUTLINE)) == 0)
		{
			next |= 0x54000000;
		}
		actual.set(next);
		// A read-back catches a write the store did not keep. The write has already been attempted
		// when this throws.
		if (actual.get() != next)
		{
			throw new IllegalStateException("Actual NPC preference write was not retained");
		}
	}
}
