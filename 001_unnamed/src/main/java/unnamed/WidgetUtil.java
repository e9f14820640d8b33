/*
 * Static helpers, never instantiated because the constructor throws. They fetch a widget
 * definition from ModelStore by a packed id, loading its parent group on a miss. They also swap
 * one texture value across a model's faces and convert between a 256-step log scale and powers of
 * two.
 */
package unnamed;

public class WidgetUtil
{
	public static final int KIND_7 = 7;
	public static final int KIND_37 = 37;
	public static final int KIND_21 = 21;
	public static final int KIND_1 = 1;
	public static final int KIND_6 = 6;
	public static final int KIND_2 = 2;
	public static final int KIND_0 = 0;
	public static final int KIND_35 = 35;
	public static final int KIND_60 = 60;
	public static final int KIND_34 = 34;

	protected WidgetUtil() throws Throwable
	{
		throw new Error();
	}

	public static ComponentDef getWidgetChild(ModelStore widgetStore, int id)
	{
		if (widgetStore == null)
		{
			widgetStore.unloadModel(id);
		}

		// Example: id 0x00030005 gives parent 3 and child 5.
		int parentId = id >> 16;
		int childId = id & 0xffff;

		// On a miss, the whole parent group is loaded. If that fails, null is returned; otherwise
		// the slot is read again and may still be null.
		if (
				(widgetStore.models[parentId] == null ||
				widgetStore.models[parentId][childId] == null) &&
				!ModelStore.tryLoadModel(widgetStore, parentId, (byte) -40)
		)
		{
			return null;
		}

		return widgetStore.models[parentId][childId];
	}

	public static void replaceShortValue(Model2 model, short from, short to)
	{
		if (model == null)
		{
			model.retexture(from, from);
		}

		if (model.faceTextures != null)
		{
			for (int i = 0; i < model.faceCount; ++i)
			{
				if (model.faceTextures[i] == from)
				{
					model.faceTextures[i] = to;
				}
			}
		}
	}

	static int scaledPowerOfTwo(int value, byte sentinel)
	{
		// Example: 0 gives 128, 256 gives 256, and 128 gives 2^7.5 truncated to 181.
		double exponent = value / 256.0F + 7.0F;

		try {
			double result = Math.pow(2.0D, exponent);
			return (int) result;
		}
		catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "tw.bz()");
		}
	}

	/** The inverse of scaledPowerOfTwo: 128 gives 0, 256 gives 256, 64 gives -256. */
	static int unscaledValue(int value, int sentinel)
	{
		// A value of 0 or below makes the logarithm infinite or NaN, and the rounding and cast
		// then yield 0.
		return (int) Math.round((Math.log(value) / Math.log(2.0D) - 7.0D) * 256.0D);
	}
}
