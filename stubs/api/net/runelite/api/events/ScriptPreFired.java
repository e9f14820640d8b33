// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.ScriptEvent;

public class ScriptPreFired
{
	private final int scriptId;
	private final ScriptEvent scriptEvent;

	public ScriptPreFired(int scriptId, ScriptEvent scriptEvent) { this.scriptId = scriptId; this.scriptEvent = scriptEvent; }
	public int getScriptId() { return scriptId; }
	public ScriptEvent getScriptEvent() { return scriptEvent; }
}
