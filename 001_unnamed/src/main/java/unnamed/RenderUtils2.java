/*
 * Static helpers: one tests whether any bit of a flag's value is set in a mask, the other resets a
 * network sequence's cache position.
 */
package unnamed;

public abstract class RenderUtils2
{
	RenderUtils2() throws Throwable
	{
		throw new Error();
	}


	public static boolean hasFlag(int flags, ClientFlags flag)
	{
		return (flags & flag.valueAByte((byte)82)) != 0;
	}


	public static void clearState(NetworkManager sequence)
	{
		if (sequence == null)
			sequence.resetQueue();
		sequence.cache.position = -1396955417;
	}
}
