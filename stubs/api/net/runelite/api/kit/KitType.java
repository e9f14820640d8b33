// Stand-in for the API, written from this project's callers.
package net.runelite.api.kit;

public enum KitType
{
	;

	/** The kit's slot in a composition's equipment ids. */
	public int getIndex()
	{
		return ordinal();
	}
}
