// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface StructComposition
{
	int getId();
}
