// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class RemovedFriend
{
	private final Object nameable;

	/** The removed friend or ignore entry. */
	public RemovedFriend(Object nameable)
	{
		this.nameable = nameable;
	}
}
