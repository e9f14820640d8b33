// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.WallObject;

public class WallObjectDespawned
{
	private final WallObject wallObject;

	public WallObjectDespawned(WallObject wallObject) { this.wallObject = wallObject; }
	public WallObject getWallObject() { return wallObject; }
}
