// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

public class VarbitChanged
{
	private final int varpId;
	private final int varbitId;

	public VarbitChanged(int varpId, int varbitId) { this.varpId = varpId; this.varbitId = varbitId; }
	public int getVarpId() { return varpId; }
	public int getVarbitId() { return varbitId; }
}
