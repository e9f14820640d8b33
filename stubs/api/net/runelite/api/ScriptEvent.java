// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import net.runelite.api.widgets.Widget;

public interface ScriptEvent
{
	Object[] getArguments();
	Widget getSource();
	ScriptEvent setSource(Widget source);
	int getOp();
}
