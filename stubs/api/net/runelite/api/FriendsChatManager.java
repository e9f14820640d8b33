// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface FriendsChatManager
{
	String getName();
	String getOwner();
	FriendsChatRank getMyRank();
	FriendsChatRank getKickRank();
}
