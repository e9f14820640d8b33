// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.Actor;

public class AnimationChanged
{
	private Actor actor;

	public void setActor(Actor actor) { this.actor = actor; }
}
