// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class WidgetLoaded
{
	private int groupId;

	public int getGroupId() { return groupId; }
	public void setGroupId(int groupId) { this.groupId = groupId; }
}
