// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public enum FriendsChatRank
{
	UNRANKED(-1), FRIEND(0), RECRUIT(1), CORPORAL(2), SERGEANT(3), LIEUTENANT(4), CAPTAIN(5), GENERAL(6), OWNER(7);

	private final int value;

	FriendsChatRank(int value) { this.value = value; }

	public static FriendsChatRank valueOf(int value)
	{
		for (FriendsChatRank rank : values()) if (rank.value == value) return rank;
		return null;
	}
}
