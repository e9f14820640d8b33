// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.Animation;

public class PostAnimation
{
	private final Animation animation;

	public PostAnimation(Animation animation)
	{
		this.animation = animation;
	}
}
