// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.DecorativeObject;

public class DecorativeObjectDespawned
{
	private final DecorativeObject decorativeObject;

	public DecorativeObjectDespawned(DecorativeObject decorativeObject) { this.decorativeObject = decorativeObject; }
	public DecorativeObject getDecorativeObject() { return decorativeObject; }
}
