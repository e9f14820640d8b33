// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class VolumeChanged
{
	public enum Type
	{
		MUSIC, EFFECTS, AREA
	}

	private final Type type;

	public VolumeChanged(Type type)
	{
		this.type = type;
	}
}
