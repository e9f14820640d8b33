/*
 * Builds a printable stack trace of the calling thread by formatting a fresh Throwable's frames as
 * one string.
 */
package unnamed;

import java.util.Arrays;

public final class LanvitixAndroidDiagnostics
{
	private LanvitixAndroidDiagnostics()
	{
	}

	public static String stack(long generation)
	{
		return Arrays.toString(new Throwable().getStackTrace());
	}
}
