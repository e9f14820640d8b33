// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public enum ChatMessageType
{
	CLAN_CHAT(41), CLAN_MESSAGE(44), CLAN_GIM_CHAT(45), CLAN_GIM_MESSAGE(46);

	private final int type;

	ChatMessageType(int type) { this.type = type; }
	public int getType() { return type; }

	public static ChatMessageType of(int type)
	{
		for (ChatMessageType value : values()) if (value.type == type) return value;
		return null;
	}
}
