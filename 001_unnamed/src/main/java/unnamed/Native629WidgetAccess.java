/*
 * Writes a widget into one of two static selection fields of the client, after checking that it is
 * an unnamed.ComponentDef. The class and both fields are resolved once, when Metadata is first
 * used. A resolution failure is stored instead of thrown, so every construction rethrows it
 * wrapped and no instance exists unless resolution succeeded.
 */
package unnamed;

import com.lanvitix.mobile.widgets.OriginalMobileWidgetOps;

import java.lang.reflect.Field;

import net.runelite.api.widgets.Widget;

/** Verifies and caches the actual ov widget selection fields used by pinned629 CS2. */
public final class Native629WidgetAccess implements OriginalMobileWidgetOps.Selection
{
	private final Class<?> type;
	private final Field selected, dot;

	public Native629WidgetAccess()
	{
		Metadata metadata=Metadata.INSTANCE;
		if (metadata.failure != null)
		{
			throw new IllegalStateException("Retained629 widget selector ABI differs",
					metadata.failure);
		}
		type=metadata.type;
		selected=metadata.selected;
		dot=metadata.dot;
	}

	@Override
	public void select(boolean dotWidget, Widget widget)
	{
		// Null or foreign widgets are rejected; dotWidget picks the dot field, otherwise the
		// selected field is written.
		if (widget == null || !type.isInstance(widget))
		{
			throw new IllegalArgumentException(
					"Actual retained629 ov widget required");
		}
		try
		{
			(dotWidget ? dot : selected).set(null,widget);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(
					"Native widget selector cannot be updated",e);
		}
	}

	@Override
	public boolean available()
	{
		return true;
	}

	/**
	 * resolve catches reflective and runtime exceptions, including the mismatch it throws itself,
	 * so initializing Metadata never fails and errors surface in the constructor.
	 */
	private static final class Metadata
	{
		static final Metadata INSTANCE=resolve();
		final Class<?> type;
		final Field selected, dot;
		final Throwable failure;

		Metadata(Class<?> type, Field selected, Field dot, Throwable failure)
		{
			this.type=type;
			this.selected=selected;
			this.dot=dot;
			this.failure=failure;
		}

		static Metadata resolve()
		{
			try
			{
				ClassLoader loader=Native629WidgetAccess.class.getClassLoader();
				Class<?> type=Class.forName("unnamed.ComponentDef",false,loader);
				Field selected=Class.forName("unnamed.HuffmanCoder",false,loader)
						.getDeclaredField("sharedCache");
				Field dot=Class.forName("unnamed.LinePath",false,loader)
						.getDeclaredField("component");
				// Both fields must be declared with exactly the ComponentDef type, so a widget
				// that passed the instance check in select can be stored in either.
				if (selected.getType() != type || dot.getType() != type)
				{
					throw new IllegalStateException(
							"Retained629 widget selector types differ");
				}
				selected.setAccessible(true);
				dot.setAccessible(true);
				return new Metadata(type,selected,dot,null);
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				return new Metadata(null,null,null,e);
			}
		}
	}
}
