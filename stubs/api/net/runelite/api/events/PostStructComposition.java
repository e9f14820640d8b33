// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.StructComposition;

public class PostStructComposition
{
	private StructComposition structComposition;

	public void setStructComposition(StructComposition structComposition)
	{
		this.structComposition = structComposition;
	}
}
