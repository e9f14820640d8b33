// Stand-in for the API, written from this project's callers.
package net.runelite.api.overlay;

public final class OverlayIndex
{
	private OverlayIndex()
	{
	}

	// This app ships no cache overlays, so every archive is read from the cache itself.
	public static boolean hasOverlay(int indexId, int archiveId) { return false; }
}
