/*
 * Declares flag and value lookups over tiles, addressed either by a single index or by x and y
 * coordinates.
 */
package unnamed;

public interface TileFlagQuery
{
	boolean isBlocked(int index);

	boolean isBlockedAt(int x, int y);

	int getCount(int index);

	int getValueAt(int x, int y);

	boolean hasFlag(int x, int y);

	int[] getRange(int x, int y);

	boolean isSet(int index);

	boolean isEdge(int index);

	int[] getRow(int index);

	int getSize(int index);

	int[] getColumn(int index);

	boolean isActive(int index);

	int[] getSlice(int index);

	default int getValue(int i)
	{
		// Forwards its index as x, with a fixed constant as y.
		return this.getValueAt(i, 1205864267);
	}
}
