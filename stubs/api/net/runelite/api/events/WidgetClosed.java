// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class WidgetClosed
{
	private final int groupId;

	public WidgetClosed(int groupId) { this.groupId = groupId; }
	public int getGroupId() { return groupId; }
}
