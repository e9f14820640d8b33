/*
 * Supplies WorldMapManager slots. Its static helper casts both objects to Node2 and delegates
 * their ordering to the comparator.
 */
package unnamed;

public interface SlotProvider
{
	WorldMapManager getSlotA();

	WorldMapManager getSlot(int index);

	WorldMapManager getSlotC();

	WorldMapManager getSlotL();

	public static int compareEntries(OrderComparator comparator, Object first, Object second) {
		if (comparator == null) {
		   comparator.matchesObject(first);
		}

		return comparator.compareOrdered((Node2)first, (Node2)second, (byte)-56);
	}
}
