/*
 * Builds a size-bounded plain-text failure report: header lines for version, generation, time,
 * thread, label and status, then the throwable with its stack frames, suppressed errors and cause
 * chain, walked recursively. Caps on characters, frames, suppressed entries, depth and distinct
 * throwables bound the output. Hitting a cap sets truncated, so format appends a closing marker.
 */
package com.lanvitix.mobile;

import java.util.IdentityHashMap;

final class ClientFailureReport
{
	static final int MAX_CHARACTERS = 24_000;
	private static final int MAX_FRAMES = 96;
	private static final int MAX_SUPPRESSED = 4;
	private static final int MAX_THROWABLES = 20;

	private final StringBuilder text = new StringBuilder(4_096);
	/**
	 * Identity rather than equals, so distinct throwables with equal state stay separate and a
	 * cause cycle is cut at its first repeat.
	 */
	private final IdentityHashMap<Throwable, Boolean> seen = new IdentityHashMap<>();
	private boolean truncated;

	static String format(
		String label,
		Throwable throwable,
		long nativeVersion,
		long nativeBootstrapId,
		long recordedAtMillis,
		String threadName,
		String lastClientStatus)
	{
		ClientFailureReport report = new ClientFailureReport();
		report.append("Embervale native client failure\n");
		report.append("version=" + nativeVersion + " generation=" + nativeBootstrapId
			+ " recordedAt=" + recordedAtMillis + "\n");
		report.append("thread=" + safe(threadName) + "\nlabel=" + safe(label)
			+ "\nclientStatus=" + safe(lastClientStatus) + "\n");
		if (throwable == null)
		{
			report.append("Original Throwable unavailable at this boundary.\n");
		}
		else
		{
			report.throwable(throwable, "", 0);
		}
		if (report.truncated)
		{
			// The closing marker is exactly 50 characters, so trimming to MAX_CHARACTERS - 50
			// keeps the final report at most MAX_CHARACTERS long.
			report.text.setLength(Math.min(report.text.length(), MAX_CHARACTERS - 50));
			report.text.append("\n[report truncated at explicit size/depth limits]\n");
		}
		return report.text.toString();
	}

	private void throwable(Throwable throwable, String prefix, int depth)
	{
		if (throwable == null)
		{
			return;
		}
		if (depth >= 8 || seen.size() >= MAX_THROWABLES)
		{
			truncated = true;
			append(prefix + "[throwable depth/count limit]\n");
			return;
		}
		if (seen.put(throwable, Boolean.TRUE) != null)
		{
			append(prefix + "[circular/repeated Throwable]\n");
			return;
		}

		String message;
		// Overridden getMessage, getStackTrace and getCause can throw; each is guarded so the
		// report still completes.
		try
		{
			message = throwable.getMessage();
		}
		catch (Throwable ignored)
		{
			message = "[message unavailable]";
		}
		append(prefix + throwable.getClass().getName()
			+ (message == null ? "" : ": " + message) + "\n");

		StackTraceElement[] frames;
		try
		{
			frames = throwable.getStackTrace();
		}
		catch (Throwable ignored)
		{
			frames = new StackTraceElement[0];
		}
		int frameCount = Math.min(frames.length, MAX_FRAMES);
		for (int i = 0; i < frameCount && text.length() < MAX_CHARACTERS; ++i)
		{
			append("  at " + frames[i] + "\n");
		}
		if (frames.length > frameCount)
		{
			truncated = true;
			append("  [remaining stack frames omitted]\n");
		}

		Throwable[] suppressed = throwable.getSuppressed();
		for (int i = 0; i < Math.min(suppressed.length, MAX_SUPPRESSED); ++i)
		{
			throwable(suppressed[i], "Suppressed: ", depth + 1);
		}
		if (suppressed.length > MAX_SUPPRESSED)
		{
			truncated = true;
			append("[remaining suppressed errors omitted]\n");
		}

		Throwable cause;
		try
		{
			cause = throwable.getCause();
		}
		catch (Throwable ignored)
		{
			cause = null;
			append("[cause unavailable]\n");
		}
		if (cause != null)
		{
			throwable(cause, "Caused by: ", depth + 1);
		}
	}

	private void append(String value)
	{
		// Cuts the value to the remaining room: with 23,990 characters written, a 30-character
		// line keeps only its first 10 and marks the report truncated.
		int remaining = MAX_CHARACTERS - text.length();
		if (value.length() > remaining)
		{
			text.append(value, 0, Math.max(0, remaining));
			truncated = true;
		}
		else
		{
			text.append(value);
		}
	}

	/**
	 * Line breaks become spaces so a header value stays on its own line; null becomes empty and
	 * the result is capped at 1,024 characters.
	 */
	private static String safe(String value)
	{
		if (value == null)
		{
			return "";
		}
		String clean = value.replace('\n', ' ').replace('\r', ' ');
		return clean.substring(0, Math.min(1_024, clean.length()));
	}
}
