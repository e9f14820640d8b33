// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface NPCComposition
{
	int getId();
	String getName();
	String[] getActions();
	int getCombatLevel();
	int[] getConfigs();
	NPCComposition transform();
}
