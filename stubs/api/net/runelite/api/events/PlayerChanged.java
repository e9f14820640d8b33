// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.Player;

public class PlayerChanged
{
	private final Player player;

	public PlayerChanged(Player player) { this.player = player; }
}
