// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.Actor;

public class OverheadTextChanged
{
	private final Actor actor;
	private final String overheadText;

	public OverheadTextChanged(Actor actor, String overheadText) { this.actor = actor; this.overheadText = overheadText; }
}
