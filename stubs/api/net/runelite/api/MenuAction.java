// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public enum MenuAction
{
	CC_OP, CC_OP_LOW_PRIORITY
}
