// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class GrandExchangeSearched
{
	private boolean consumed;

	public void consume() { consumed = true; }
	public boolean isConsumed() { return consumed; }
}
