// Stand-in for the API, written from this project's callers.
package net.runelite.api.widgets;

import net.runelite.api.Node;

public interface WidgetConfigNode extends Node
{
	int getClickMask();
}
