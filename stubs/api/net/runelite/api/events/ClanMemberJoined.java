// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.clan.ClanChannel;
import net.runelite.api.clan.ClanChannelMember;

public class ClanMemberJoined
{
	private final ClanChannel clanChannel;
	private final ClanChannelMember clanMember;

	public ClanMemberJoined(ClanChannel clanChannel, ClanChannelMember clanMember)
	{
		this.clanChannel = clanChannel;
		this.clanMember = clanMember;
	}
}
