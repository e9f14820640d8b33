// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.GameObject;

public class GameObjectDespawned
{
	private final GameObject gameObject;

	public GameObjectDespawned(GameObject gameObject) { this.gameObject = gameObject; }
	public GameObject getGameObject() { return gameObject; }
}
