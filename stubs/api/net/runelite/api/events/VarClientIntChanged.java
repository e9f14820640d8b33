// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class VarClientIntChanged
{
	private final int index;

	public VarClientIntChanged(int index) { this.index = index; }
	public int getIndex() { return index; }
}
