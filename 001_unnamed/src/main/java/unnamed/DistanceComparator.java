/*
 * Orders chat player entries for a chained comparator. When both entries have a nonzero world
 * value, they are ordered by name through PlayerName.compareText; otherwise the decision passes to
 * compareNodesChecked, inherited from ChainedComparator. The descending field is fixed at
 * construction and decides whether item1's name or item2's name is passed first. compare and
 * compareAlt both go through compareWithFlag with flag 8, the value its checks demand. A few
 * static helpers forward to world map and client state.
 */
package unnamed;

public class DistanceComparator extends ChainedComparator
{

	static final double scale = 2607.5945876176133D;
	static final int bufferSize = 2048;

	static BufferedSink cachedHandle;

	final boolean descending;

	public DistanceComparator(boolean descending)
	{
		this.descending = descending;
	}

	/**
	 * Applies the same rule as compareWithFlag without the flag checks. If both world values are
	 * nonzero, the names are compared, with the arguments swapped when descending is false. If
	 * either world value is zero, the chain decides.
	 */
	int compareByAngle(ChatPlayerEntry item1, ChatPlayerEntry item2)
	{
		if (item1.worldX * -654684761 != 0 && item2.worldX * -654684761 != 0)
		{
			if (this.descending)
			{
				return PlayerName.compareText(
					item1.getName(-616799151), item2
						.getName(-1291434400), -1272671100);
			}
			else
			{
				return PlayerName.compareText(
					item2.getName(344053042), item1
						.getName(-772106982), -1272671100);
			}
		}
		else
		{
			return this.compareNodesChecked(item1, item2, -1732180908);
		}
	}

	/**
	 * The body is identical to compareByAngle, and so are those of compareByWeight and
	 * compareByLength; only the trailing numbers passed to getName and compareNodesChecked differ.
	 */
	int compareByDistance(ChatPlayerEntry item1, ChatPlayerEntry item2)
	{
		if (item1.worldX * -654684761 != 0 && item2.worldX * -654684761 != 0)
		{
			if (this.descending)
			{
				return PlayerName.compareText(
					item1.getName(-1771867089), item2
						.getName(1503979561), -1272671100);
			}
			else
			{
				return PlayerName.compareText(
					item2.getName(894241811), item1
						.getName(-1284709827), -1272671100);
			}
		}
		else
		{
			return this.compareNodesChecked(item1, item2, -1818861750);
		}
	}

	int compareByWeight(ChatPlayerEntry item1, ChatPlayerEntry item2)
	{
		if (item1.worldX * -654684761 != 0 && item2.worldX * -654684761 != 0)
		{
			if (this.descending)
			{
				return PlayerName.compareText(
					item1.getName(-106679039), item2
						.getName(-1880204883), -1272671100);
			}
			else
			{
				return PlayerName.compareText(
					item2.getName(-225691540), item1
						.getName(884900437), -1272671100);
			}
		}
		else
		{
			return this.compareNodesChecked(item1, item2, -2027596108);
		}
	}

	int compareByLength(ChatPlayerEntry item1, ChatPlayerEntry item2)
	{
		if (item1.worldX * -654684761 != 0 && item2.worldX * -654684761 != 0)
		{
			if (this.descending)
			{
				return PlayerName.compareText(
					item1.getName(957343488), item2
						.getName(-1458579723), -1272671100);
			}
			else
			{
				return PlayerName.compareText(
					item2.getName(-1678342174), item1
						.getName(894958839), -1272671100);
			}
		}
		else
		{
			return this.compareNodesChecked(item1, item2, -1890340068);
		}
	}

	/**
	 * flag must be 8 whenever item1 has a nonzero world value, or an IllegalStateException is
	 * raised and rethrown through ErrorWrapper with the tag below. Example: if item1 is nonzero
	 * and item2 is zero, the name branch is skipped and control falls through to the chain
	 * comparison.
	 */
	int compareWithFlag(ChatPlayerEntry item1, ChatPlayerEntry item2,
		byte flag)
	{
		try
		{
			if (item1.worldX * -654684761 != 0)
			{
				if (flag != 8)
				{
					throw new IllegalStateException();
				}

				if (item2.worldX * -654684761 != 0)
				{
					if (flag != 8)
					{
						throw new IllegalStateException();
					}

					if (this.descending)
					{
						return PlayerName.compareText(
							item1.getName(-1847948986), item2
								.getName(770737756), -1272671100);
					}

					return PlayerName.compareText(
						item2.getName(1805462113), item1
							.getName(567761026), -1272671100);
				}
			}

			return this.compareNodesChecked(item1, item2, -1164574996);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e,
				"ev.ap()");
		}
	}

	public static int compareSafely(
		DistanceComparator comparator, Object first, Object second)
	{
		if (comparator == null)
		{
			return comparator.compare(first, first);
		}
		else
		{
			// The casts throw ClassCastException for anything that is not a ChatPlayerEntry;
			// compareWithFlag wraps it with its tag.
			return comparator.compareWithFlag(
				(ChatPlayerEntry) first, (ChatPlayerEntry) second, (byte) 8);
		}
	}

	public int compareAlt(Object first, Object second)
	{
		return this.compareWithFlag(
			(ChatPlayerEntry) first, (ChatPlayerEntry) second, (byte) 8);
	}

	@Override
	public int compare(Object first, Object second)
	{
		try
		{
			return this.compareWithFlag(
				(ChatPlayerEntry) first, (ChatPlayerEntry) second, (byte) 8);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e,
				"ev.compare()");
		}
	}

	public static int getSize(WorldMapView buffer)
	{
		// Returns whatever WorldMapArea.getPlane reports for the view's map data.
		return WorldMapArea.getPlane(buffer.mapData, -553046087);
	}

	public static void clearBuffer(WorldMapManager ctx)
	{
		ctx.buffer.resetChecked(226109284);
	}

	/**
	 * dummy is not read. A runtime failure during the assignment is rethrown through ErrorWrapper
	 * with the tag.
	 */
	static void setClientFlag(boolean value, byte dummy)
	{
		try
		{
			client.clientFlag = value;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "ev.me()");
		}
	}
}
