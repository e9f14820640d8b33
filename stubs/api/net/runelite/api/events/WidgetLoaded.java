// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class WidgetLoaded
{
	private final int groupId;

	public WidgetLoaded(int groupId) { this.groupId = groupId; }
	public int getGroupId() { return groupId; }
}
