/*
 * Loads a script file from an index, sending a narrow set of requests through
 * Archive.readGroupFile and every other request through loadData.
 */
package unnamed;

import net.runelite.api.IndexDataBase;
import net.runelite.api.overlay.OverlayIndex;

public final class NativeHudTransportScriptReader
{
	private NativeHudTransportScriptReader()
	{
	}

	static boolean nativeReader(IndexDataBase source, int script, int member)
	{
		// The exact-class test keeps CacheGroup subclasses on the loadData path; group 12, member
		// 0, one of three script ids, and no overlay registered for that script are all required
		// too.
		return source != null && source.getClass() == CacheGroup.class
			&& ((CacheGroup) source).getGroupId() == 12
			&& member == 0
			&& (script == 24990 || script == 24992 || script == 24994)
			&& !OverlayIndex.hasOverlay(12, script);
	}

	public static byte[] read(IndexDataBase source, int script, int member)
	{
		return nativeReader(source, script, member)
			? ((Archive) source).readGroupFile(script, member)
			: source.loadData(script, member);
	}
}
