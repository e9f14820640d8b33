/*
 * Interface combining two static helpers, a loop check and label drawing, with position and value
 * accessors; its default methods forward fixed arguments to the abstract lookups.
 */
package unnamed;

public interface Renderable3
{
	static boolean isEnabled(AnimMaya anim)
	{
		return anim.loops;
	}

	static void drawLabel(StringHasher graph, String text, int x, int y, int offsetX, int offsetY)
	{
		if (graph == null)
		{
			graph.drawString(text, x, x, x, x, x);
		}

		// A null text draws nothing and leaves the graph's offset untouched, because the offset is
		// only set after this check.
		if (text == null)
		{
			return;
		}

		graph.setOffset(offsetX, offsetY);
		StringHasher.drawText(graph, text, x, y);
	}

	int getMinimum();

	int getValueAt(int index);

	int getStart();

	int getExtent();

	int getIndexOf(byte b);
	default int getDefaultValue()
	{
		return getValueAt(1537061280);
	}

	int getValueOf(int value);

	int getLeft();

	int getTop();

	int getRight();

	int getBottom();

	int getPadding();

	int getSpacing();

	int getMargin();
	default int getDefaultCount()
	{
		return getValueOf(-2121730630);
	}

	float getOpacity();

	float getScale();
	default int getDefaultIndex()
	{
		return getIndexOf((byte)-71);
	}
}
