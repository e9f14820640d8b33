// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.FriendsChatMember;

public class FriendsChatMemberJoined
{
	private final FriendsChatMember member;

	public FriendsChatMemberJoined(FriendsChatMember member)
	{
		this.member = member;
	}
}
