// Stand-in for the API, written from this project's callers.
package net.runelite.api.clan;

public interface ClanMember
{
}
