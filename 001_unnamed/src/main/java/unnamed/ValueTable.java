/*
 * Keeps buffer and table layout fields, a fixed array of the MenuAction2 constants, a cache flush
 * that holds the cache's lock, and an empty method that does nothing.
 */
package unnamed;

public class ValueTable
{
	static final int VERSION_CODE = 2;
	int bufferOffset;
	int bufferLimit;
	int headerSize;
	int headerFlags;
	byte[] dataBytes;
	int rowCount;
	int columnCount;
	int stride;
	byte[] tailBytes;

	ValueTable()
	{
	}

	public static MenuAction2[] values(byte i)
	{

		try
		{
			// A new array is built on each call, so changing one caller's copy leaves later calls
			// unaffected.
			return (new MenuAction2[]{MenuAction2.CANCEL, MenuAction2.ITEM_ACTION, MenuAction2.LOC_ACTION, MenuAction2.ITEM_EXAMINE, MenuAction2.OBJECT_ACTION, MenuAction2.LOC_EXAMINE, MenuAction2.PLAYER_EXAMINE, MenuAction2.NPC_ACTION, MenuAction2.GROUND_ITEM_EXAMINE, MenuAction2.NONE, MenuAction2.MOVE_FAST, MenuAction2.GROUND_ITEM_ACTION, MenuAction2.PLAYER_ACTION, MenuAction2.MOVE,
				MenuAction2.WIDGET_ACTION, MenuAction2.OBJECT_EXAMINE, MenuAction2.NPC_EXAMINE});
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "mu.ap()");
		}
	}

	public static void flushLocked(ArchiveCache archive)
	{
		// Clearing inside this block waits for any other code synchronized on the same cache
		// object.
		synchronized (archive.cache)
		{
			archive.cache.clear();
		}
	}

	static final void noop(byte i)
	{
		// empty
	}
}
