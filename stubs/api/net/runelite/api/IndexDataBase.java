// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface IndexDataBase
{
	boolean isOverlayOutdated();
	int[] getFileIds(int group);
	byte[] loadData(int group, int file);
}
