/*
 * Turns asynchronous hiscore lookups into synchronous int and String getters. lookup() asks the
 * Provider for a Future using the last setApi value and replaces any pending one. Every public
 * getter holds the object lock and first calls poll(), which moves a finished Future's Snapshot
 * into snapshot and active, or records an error text. active starts as the snapshot's primary
 * record, and selectMember can point it at a group member. Getters throw
 * UnsupportedOperationException when no data has loaded and return -1 for absent keys.
 */
package com.lanvitix.mobile.compat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Hiscores facade over an asynchronous provider. */
public final class OriginalHiscores
{
	public interface Provider
	{
		Future<Snapshot> request(String name, int profileType, int apiConfig);
	}

	public static final class Snapshot
	{
		public final Record primary;
		public final Group group;

		public Snapshot(final Record primary, final Group group)
		{
			if (primary == null)
			{
				throw new IllegalArgumentException("Actual public Hiscores data required");
			}
			this.primary = primary;
			this.group = group;
		}
	}

	private final Provider provider;
	private Future<Snapshot> pending;
	private Snapshot snapshot;
	private Record active;
	private String error = "";
	private int api;
	/**
	 * require returns this for absent keys, so the stat getters give rank -1 and value -1 instead
	 * of throwing.
	 */
	private static final Stat MISSING = new Stat(-1, -1L);

	public static final class Stat
	{
		public final int rank;
		public final long value;

		public Stat(final int rank, final long value)
		{
			// -1 is the lowest value allowed, the same value MISSING uses.
			if (rank < -1 || value < -1L)
			{
				throw new IllegalArgumentException("Invalid public Hiscores stat");
			}
			this.rank = rank;
			this.value = value;
		}

	}

	public static final class Record
	{
		public final String name;
		public final int overallRank;
		public final long overallXp;
		public final Map<Integer, Stat> skills;
		public final Map<Integer, Stat> bosses;
		public final Map<String, Stat> named;

		public Record(final String name, final int overallRank, final long overallXp,
			final Map<Integer, Stat> skills, final Map<Integer, Stat> bosses,
			final Map<String, Stat> named)
		{
			if (name == null || name.isEmpty() || overallRank < -1 || overallXp < -1L)
			{
				throw new IllegalArgumentException("Invalid public Hiscores record");
			}
			this.name = name;
			this.overallRank = overallRank;
			this.overallXp = overallXp;
			this.skills = immutable(skills);
			this.bosses = immutable(bosses);
			this.named = immutable(named);
		}

	}

	public static final class Group
	{
		public final long totalXp;
		public final Map<String, Integer> levels;
		public final Map<String, Long> contributedXp;
		public final List<Record> members;

		public Group(final long totalXp, final Map<String, Integer> levels,
			final Map<String, Long> contributedXp, final List<Record> members)
		{
			// A group holds at most five members and no null entry; the list is copied, so later
			// changes to the caller's list don't show here.
			if (totalXp < -1L || members == null || members.size() > 5
				|| members.contains(null))
			{
				throw new IllegalArgumentException("Invalid public group Hiscores record");
			}
			this.totalXp = totalXp;
			this.levels = immutable(levels);
			this.contributedXp = immutable(contributedXp);
			this.members = Collections.unmodifiableList(new ArrayList<>(members));
		}

	}

	private static <K, V> Map<K, V> immutable(final Map<K, V> original)
	{
		if (original == null)
		{
			throw new IllegalArgumentException("Null public Hiscores field");
		}

		for (final Map.Entry<K, V> entry : original.entrySet())
		{
			if (entry.getKey() == null || entry.getValue() == null)
			{
				throw new IllegalArgumentException("Null public Hiscores field");
			}
		}

		// Copying into a LinkedHashMap keeps the source's iteration order and hides later changes
		// to the source; a null map, key or value is rejected before the copy.
		return Collections.unmodifiableMap(new LinkedHashMap<>(original));
	}

	public OriginalHiscores(final Provider actual)
	{
		if (actual == null)
		{
			throw new IllegalArgumentException("Real public Hiscores provider required");
		}
		provider = actual;
	}

	public synchronized void setApi(final int value)
	{
		api = value;
	}

	public synchronized void lookup(final String name, final int profileType)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("Null public Hiscores name");
		}

		// The new request is made before the old one is cancelled, so if the provider throws or
		// returns null, the earlier pending request stays in place.
		final Future<Snapshot> request = provider.request(name, profileType, api);
		if (request == null)
		{
			throw new IllegalStateException("Hiscores provider returned no real request");
		}
		if (pending != null)
		{
			pending.cancel(true);
		}

		pending = request;
		// The old snapshot is kept; only poll() replaces it, once it takes the finished request.
		error = "";
	}

	public synchronized void clear()
	{
		// Does not cancel pending, so a lookup still in flight fills snapshot on the next poll;
		// api is also kept, unlike in resetAccount().
		snapshot = null;
		active = null;
		error = "";
	}

	/**
	 * Not synchronized itself; every caller is a synchronized method or is reached only from one,
	 * so it always runs under the object lock.
	 */
	private void poll()
	{
		if (pending == null || !pending.isDone())
		{
			return;
		}

		final Future<Snapshot> received = pending;
		// Cleared before get() so a failed or empty result is handled once and not retried on the
		// next poll.
		pending = null;

		try
		{
			final Snapshot actual = received.get();
			if (actual == null)
			{
				// This exception is not caught in poll() and reaches the getter's caller; pending
				// is already null and the earlier snapshot stays.
				throw new IllegalStateException("No actual public Hiscores response");
			}
			snapshot = actual;
			active = actual.primary;
			error = "";
		}
		catch (final InterruptedException e)
		{
			Thread.currentThread().interrupt();
			snapshot = null;
			active = null;
			error = "Hiscores request interrupted";
		}
		catch (final ExecutionException e)
		{
			snapshot = null;
			active = null;
			error = "Public Lanvitix Hiscores request failed";
		}
		catch (final CancellationException e)
		{
			snapshot = null;
			active = null;
			error = "Hiscores request cancelled";
		}
	}

	public synchronized int status()
	{
		poll();
		final int pendingValue = 1;
		final int errorValue = 3;
		final int successValue = 2;
		final int idleValue = 0;
		// Pending wins over error, and error over data, so a new lookup reports 1 even while an
		// older snapshot is still readable.
		return pending != null ? pendingValue
			: !error.isEmpty() ? errorValue
			: snapshot != null ? successValue
			: idleValue;
	}

	public synchronized String error()
	{
		poll();
		return error;
	}

	private Record active()
	{
		poll();
		if (active == null)
		{
			throw new UnsupportedOperationException("Actual Hiscores data has not loaded");
		}
		return active;
	}

	private Group group()
	{
		poll();
		if (snapshot == null || snapshot.group == null)
		{
			throw new UnsupportedOperationException(
				"Actual public group Hiscores data unavailable");
		}
		return snapshot.group;
	}

	private static <K> Stat require(final Map<K, Stat> values, final K key)
	{
		final Stat value = values.get(key);
		if (value == null)
		{
			return MISSING;
		}
		return value;
	}

	public synchronized int value(final String name)
	{
		// The long value is narrowed to int, keeping its low 32 bits; the -1 of a missing stat
		// stays -1.
		return (int) require(active().named, name).value;
	}

	public synchronized int rank(final String name)
	{
		return require(active().named, name).rank;
	}

	public synchronized int skillRank(final int skill)
	{
		return require(active().skills, skill).rank;
	}

	public synchronized int skillXp(final int skill)
	{
		return (int) require(active().skills, skill).value;
	}

	public synchronized int bossRank(final int boss)
	{
		return require(active().bosses, boss).rank;
	}

	public synchronized int bossKills(final int boss)
	{
		return (int) require(active().bosses, boss).value;
	}

	public synchronized int overallRank()
	{
		return active().overallRank;
	}

	public synchronized int groupTotalXp()
	{
		return (int) group().totalXp;
	}

	public synchronized int memberLevel(final String name)
	{
		final Integer value = group().levels.get(name);
		final int missingValue = -1;
		if (value == null)
		{
			return missingValue;
		}
		return value;
	}

	public synchronized int contributedXp(final String name)
	{
		final Long value = group().contributedXp.get(name);
		final int missingValue = -1;
		if (value == null)
		{
			return missingValue;
		}
		return (int) value.longValue();
	}

	public synchronized String memberName(final int index)
	{
		final Group value = group();
		if (index < 0 || index >= value.members.size())
		{
			return "";
		}
		return value.members.get(index).name;
	}

	public synchronized void selectMember(final int index)
	{
		final Group value = group();
		if (index >= 0 && index < value.members.size())
		{
			// An out-of-range index leaves active unchanged; later stat getters read the chosen
			// member's record.
			active = value.members.get(index);
		}
	}

	public synchronized void resetAccount()
	{
		if (pending != null)
		{
			pending.cancel(true);
		}
		pending = null;
		snapshot = null;
		active = null;
		error = "";
		// Unlike clear(), this also cancels the in-flight request and resets the api value passed
		// to future lookups.
		api = 0;
	}
}
