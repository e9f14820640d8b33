// Stand-in for the API, written from this project's callers.
package net.runelite.api.clan;

/** A clan rank by its number; ranks with the same number are equal. */
public final class ClanRank
{
	private final int rank;

	private ClanRank(int rank)
	{
		this.rank = rank;
	}

	public static ClanRank valueOf(int rank)
	{
		return new ClanRank(rank);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof ClanRank && ((ClanRank) other).rank == rank;
	}

	@Override
	public int hashCode()
	{
		return rank;
	}

	@Override
	public String toString()
	{
		return "ClanRank(" + rank + ")";
	}
}
