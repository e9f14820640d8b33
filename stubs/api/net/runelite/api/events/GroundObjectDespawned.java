// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.GroundObject;

public class GroundObjectDespawned
{
	private final GroundObject groundObject;

	public GroundObjectDespawned(GroundObject groundObject) { this.groundObject = groundObject; }
	public GroundObject getGroundObject() { return groundObject; }
}
