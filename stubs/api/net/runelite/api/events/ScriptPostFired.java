// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class ScriptPostFired
{
	private final int scriptId;

	public ScriptPostFired(int scriptId) { this.scriptId = scriptId; }
	public int getScriptId() { return scriptId; }
}
