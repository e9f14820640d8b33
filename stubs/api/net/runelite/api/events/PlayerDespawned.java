// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.Player;

public class PlayerDespawned
{
	private final Player player;

	public PlayerDespawned(Player player) { this.player = player; }
	public Player getPlayer() { return player; }
}
