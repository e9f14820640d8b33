// Stand-in for the API, written from this project's callers.
package net.runelite.api.widgets;

public final class WidgetType
{
	public static final int LAYER = 0;
	public static final int RECTANGLE = 3;
	public static final int TEXT = 4;
	public static final int GRAPHIC = 5;

	private WidgetType()
	{
	}
}
