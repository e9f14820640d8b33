/*
 * Keeps the last three input observations for the newest native generation in a ring buffer and
 * renders them oldest first. record ignores non-positive ids and older generations. A newer id
 * clears the buffer and restarts serial numbering. report answers only for the generation it
 * holds.
 */
package com.lanvitix.mobile;

import java.util.Arrays;

final class InputIssueHistory
{
	static final int CAPACITY = 3;
	static final int SNAPSHOT_LIMIT = 8_192;

	private final String[] observations = new String[CAPACITY];
	private int next;
	private int count;
	private long generation = Long.MIN_VALUE;
	private long serial;

	synchronized void record(long nativeBootstrapId, String observation)
	{
		if (nativeBootstrapId <= 0 || observation == null)
		{
			return;
		}
		if (generation != nativeBootstrapId)
		{
			if (generation != Long.MIN_VALUE && nativeBootstrapId < generation)
			{
				return;
			}
			Arrays.fill(observations, null);
			generation = nativeBootstrapId;
			next = 0;
			count = 0;
			serial = 0;
		}
		// A 10,000-character observation keeps its first 8,168 characters plus the 22-character
		// marker, 8,190 in all, under SNAPSHOT_LIMIT.
		String bounded = observation.length() > SNAPSHOT_LIMIT
			? observation.substring(0, SNAPSHOT_LIMIT - 24) + "\n[snapshot truncated]\n"
			: observation;
		observations[next] = "observation=" + (++serial) + "\n" + bounded;
		next = (next + 1) % CAPACITY;
		count = Math.min(CAPACITY, count + 1);
	}

	synchronized String report(long nativeBootstrapId)
	{
		if (generation != nativeBootstrapId)
		{
			return "Input lifecycle observations unavailable for current native generation.\n";
		}
		StringBuilder output = new StringBuilder(CAPACITY * SNAPSHOT_LIMIT + 256);
		output.append("Input lifecycle observations v2 generation=").append(generation)
			.append(" retained=").append(count).append('\n')
			.append("Non-atomic read-only samples; focus loss is not proof of a game freeze.\n");
		// Oldest retained observation first
		for (int i = 0; i < count; ++i)
		{
			// With next = 1 and count = 3 this visits indices 1, 2, 0.
			int index = (next - count + i + observations.length) % observations.length;
			output.append("\n---\n").append(observations[index]);
		}
		return output.toString();
	}
}
