// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface MessageNode
{
	int getId();
	String getName();
	String getSender();
	void setSender(String sender);
	String getValue();
	String getRuneLiteFormatMessage();
	void setRuneLiteFormatMessage(String message);
	int getTimestamp();
	void setTimestamp(int timestamp);
}
