// Stand-in for the API, written from this project's callers.
package net.runelite.api.widgets;

import net.runelite.api.ScriptEvent;

public interface JavaScriptCallback
{
	void run(ScriptEvent event);
}
