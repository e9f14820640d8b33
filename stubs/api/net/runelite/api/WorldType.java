// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import java.util.EnumSet;

// Each type is one bit of the world's type mask; the code names no type, so none is listed.
public enum WorldType
{
	;

	public static EnumSet<WorldType> fromMask(int mask)
	{
		EnumSet<WorldType> types = EnumSet.noneOf(WorldType.class);
		for (WorldType type : values()) if ((mask & 1 << type.ordinal()) != 0) types.add(type);
		return types;
	}

	public static int toMask(EnumSet<WorldType> types)
	{
		int mask = 0;
		for (WorldType type : types) mask |= 1 << type.ordinal();
		return mask;
	}
}
