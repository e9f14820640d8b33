// Stand-in for the API, written from this project's callers.
package net.runelite.api.clan;

import java.util.List;

public interface ClanChannel
{
	String getName();
	List<ClanChannelMember> getMembers();
}
