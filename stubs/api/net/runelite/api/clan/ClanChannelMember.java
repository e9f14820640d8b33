// Stand-in for the API, written from this project's callers.
package net.runelite.api.clan;

import net.runelite.api.Nameable;

public interface ClanChannelMember extends Nameable
{
}
