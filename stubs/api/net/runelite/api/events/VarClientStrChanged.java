// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class VarClientStrChanged
{
	private final int index;

	public VarClientStrChanged(int index) { this.index = index; }
}
