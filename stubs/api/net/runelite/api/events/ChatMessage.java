// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.MessageNode;

public class ChatMessage
{
	private final MessageNode messageNode;

	public ChatMessage(MessageNode messageNode) { this.messageNode = messageNode; }
	public MessageNode getMessageNode() { return messageNode; }
}
