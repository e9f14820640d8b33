/*
 * Polls advance() until script 5949 has run for all six channel arguments, then keeps returning
 * true until reset(). Runs happen only when the caller passes ready, the Native allows invocation,
 * and available() sees the client thread plus script bytes whose SHA-256 matches the expected
 * hash. A thrown RuntimeException or LinkageError latches failed, keeping available() and
 * advance() false until reset().
 */
package com.lanvitix.mobile.compat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.function.BooleanSupplier;

import net.runelite.api.Client;
import net.runelite.api.IndexDataBase;

/**
 * Initializes original entity-style state by running the hash-verified script 5949 once per channel.
 */
public final class OriginalEntityStyleInitializer
{
	public interface Native
	{
		boolean clientThread();

		boolean canInvoke();

		byte[] script();

		void run(int value);
	}

	/**
	 * Channel arguments passed to script 5949, in run order.
	 */
	private static final int[] CHANNELS = {5, 9, 10, 11, 12, 4};

	private final Native actual;
	private final String expected;
	private boolean initialized;
	private boolean failed;
	private String failure = "none";

	public OriginalEntityStyleInitializer(final Native actual, final String expectedSha256)
	{
		// The hash must be 64 lowercase hex digits, the same form sha() produces, because
		// available() compares the two with String.equals.
		if (actual == null || expectedSha256 == null || !expectedSha256.matches("[0-9a-f]{64}"))
		{
			throw new IllegalArgumentException(
				"Actual native initializer and authenticated5949 hash required");
		}
		this.actual = actual;
		expected = expectedSha256;
	}

	public OriginalEntityStyleInitializer(
		final Client wrapped,
		final BooleanSupplier canInvoke,
		final String expectedSha256)
	{
		this(new Native()
		{
			@Override
			public boolean clientThread()
			{
				return wrapped.isClientThread();
			}

			@Override
			public boolean canInvoke()
			{
				return canInvoke.getAsBoolean();
			}

			@Override
			public byte[] script()
			{
				// A missing or overlay-outdated index 12 yields null, which makes available()
				// false instead of hashing stale data.
				final IndexDataBase mainIndex = wrapped.getIndex(12);
				if (mainIndex == null || mainIndex.isOverlayOutdated())
				{
					return null;
				}
				return mainIndex.loadData(5949, 0);
			}

			@Override
			public void run(final int channel)
			{
				final int one = 1;
				final int zero = 0;
				final int value = 2;
				wrapped.runScript(5949, channel, value, zero, one, one, one, one);
			}
		}, expectedSha256);
	}

	public boolean available()
	{
		if (failed || !actual.clientThread())
		{
			return false;
		}

		final byte[] script = actual.script();
		return script != null && expected.equals(sha(script));
	}

	public boolean advance(final boolean ready)
	{
		if (initialized)
		{
			return true;
		}
		if (!ready || !actual.canInvoke() || !available())
		{
			return false;
		}

		try
		{
			// Channels run in CHANNELS order; if one throws, those already run are not undone and
			// initialized stays false, so nothing reruns until reset() clears the latch.
			for (final int channel : CHANNELS)
			{
				actual.run(channel);
			}
			initialized = true;
			return true;
		}
		catch (final RuntimeException | LinkageError failure)
		{
			failed = true;
			this.failure = failure.getClass().getSimpleName();
			return false;
		}
	}

	public boolean initialized()
	{
		return initialized && !failed;
	}

	public String diagnostics()
	{
		return "entityStyles=" + initialized() + " entityStyleFailure=" + failure;
	}

	public void reset()
	{
		initialized = false;
		failed = false;
		failure = "none";
	}

	private static String sha(final byte[] value)
	{
		try
		{
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			final byte[] hash = digest.digest(value);
			final StringBuilder result = new StringBuilder(64);
			for (final byte item : hash)
			{
				final int radix = 16;
				final int mask = 255;
				final int nibbleShift = 4;
				final int lowNibbleMask = 0xF;
				// Masking with 255 makes the byte unsigned before the shift. For example, byte -1
				// becomes 255, giving 'f' and 'f', while an unmasked shift would not give a valid
				// hex digit.
				result.append(Character.forDigit((item & mask) >>> nibbleShift, radix));
				result.append(Character.forDigit(item & lowNibbleMask, radix));
			}
			return result.toString();
		}
		catch (final NoSuchAlgorithmException e)
		{
			// SHA-256 is required of every Java platform, so this path is not expected to run.
			throw new AssertionError(e);
		}
	}
}
