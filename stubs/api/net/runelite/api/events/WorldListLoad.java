// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.World;

public class WorldListLoad
{
	private final World[] worlds;

	public WorldListLoad(World[] worlds)
	{
		this.worlds = worlds;
	}
}
