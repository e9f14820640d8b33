// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.GameState;

public class GameStateChanged
{
	private final GameState gameState;

	public GameStateChanged(GameState gameState) { this.gameState = gameState; }
	public GameState getGameState() { return gameState; }
}
