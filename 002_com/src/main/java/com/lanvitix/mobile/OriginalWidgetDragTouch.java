/*
 * Checks by reflection on the concrete widget class whether a rectangle, text or graphic widget
 * holds drag and drag-complete scripts and is anchored by a live parent. Field handles are cached
 * in one Metadata record, which is rebuilt when a widget of a different class arrives. The parent
 * check runs only on the client thread, and each widget it visits must still be the object the
 * client returns for its id and child index.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.HashTable;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetConfigNode;
import net.runelite.api.widgets.WidgetType;

/**
 * Decides whether a native widget can be dragged by touch: it needs drag and
 * drag-complete scripts and a current parent chain or explicit drag parent.
 */
public final class OriginalWidgetDragTouch
{
	/**
	 * Volatile, so the unlocked fast path in draggable sees a fully built record; new records are
	 * published only by the synchronized metadata method.
	 */
	private static volatile Metadata metadata;

	private OriginalWidgetDragTouch()
	{
	}

	public static boolean draggable(Widget widget)
	{
		if (widget == null)
		{
			return false;
		}

		try
		{
			int type = widget.getType();
			if (type != WidgetType.RECTANGLE && type != WidgetType.TEXT
				&& type != WidgetType.GRAPHIC)
			{
				return false;
			}

			Metadata value = metadata;
			if (value == null
				|| !value.type.isInstance(widget))
			{
				// The widget class is resolved through the widget's own class loader, and a widget that is not
				// an instance of it is never draggable.
				Class<?> nodeClass = Class.forName("unnamed.ComponentDef", false,
					widget.getClass().getClassLoader());
				if (!nodeClass.isInstance(widget))
				{
					return false;
				}
				value = metadata(nodeClass);
			}

			// Any reflective failure, including a class without the expected fields, falls into
			// the catch and reports the widget as not draggable.
			return script(value.drag.get(widget))
				&& script(value.complete.get(widget))
				&& nativeParent(widget, value);
		}
		catch (ReflectiveOperationException | RuntimeException
			| LinkageError ignored)
		{
			return false;
		}
	}

	private static boolean script(Object value)
	{
		if (!(value instanceof Object[]))
		{
			return false;
		}

		// The first element is the script id, which must be non-negative.
		Object[] script = (Object[])value;
		return script.length > 0 && script[0] instanceof Integer
			&& (Integer)script[0] >= 0;
	}

	/**
	 * Synchronized so callers racing on a new class do not both publish a record; the second
	 * caller gets the first one's record.
	 */
	private static synchronized Metadata metadata(Class<?> type)
		throws ReflectiveOperationException
	{
		Metadata current = metadata;
		if (current != null && current.type == type)
		{
			return current;
		}

		current = new Metadata(type);
		metadata = current;
		return current;
	}

	private static boolean nativeParent(Widget widget, Metadata metadata)
		throws IllegalAccessException
	{
		Object accessedClient = metadata.actualClient.get(null);
		if (!(accessedClient instanceof Client))
		{
			return false;
		}

		Client client = (Client)accessedClient;
		// Requires a client from the same class loader as the widget class, a call on the client
		// thread, and a widget that is still current.
		if (client.getClass().getClassLoader()
			!= metadata.type.getClassLoader()
			|| !client.isClientThread()
			|| !current(client, widget, metadata))
		{
			return false;
		}

		// A widget-flags entry keyed by id and child index overrides the
		// widget's own click mask; bits 17-19 give the parent depth to walk.
		HashTable<WidgetConfigNode> table = client.getWidgetFlags();
		if (table == null)
		{
			return false;
		}

		WidgetConfigNode node = table.get(((long)widget.getId() << 32)
			+ widget.getIndex());
		int flags = node == null ? widget.getClickMask()
			: node.getClickMask();
		// Three bits give a depth of 0 to 7; for example, flags 0x60000 give depth 3.
		int depth = flags >> 17 & 7;
		if (depth == 0)
		{
			return explicitParent(client, widget, metadata);
		}

		// Eight slots hold the widget plus up to seven ancestors, the largest depth that three
		// bits allow.
		Widget[] path = new Widget[8];
		path[0] = widget;
		Widget current = widget;
		// Walk up the declared number of root parents, rejecting cycles.
		for (int i = 0; i < depth; i++)
		{
			// The parent field holds an encoded id.
			int parentId = metadata.parent.getInt(current) * -795816131;
			current = client.getWidget(parentId);
			if (current == null)
			{
				// A missing ancestor falls back to the explicit drag parent rather than failing.
				return explicitParent(client, widget, metadata);
			}
			// Each ancestor must be a root with index -1, must carry the requested id, and must
			// still be current.
			if (current.getId() != parentId || current.getIndex() != -1
				|| !current(client, current, metadata))
			{
				return false;
			}

			for (int j = 0; j <= i; j++)
			{
				if (path[j] == current)
				{
					return false;
				}
			}

			path[i + 1] = current;
		}

		return current != widget;
	}

	private static boolean explicitParent(Client client, Widget widget,
		Metadata metadata)
	{
		Widget parent = widget.getDragParent();
		// The drag parent must differ from the widget and be current itself; a null parent fails
		// inside current.
		return parent != widget && current(client, parent, metadata);
	}

	/**
	 * A root widget is current when the client returns that same object for its id. A child is
	 * current when its root checks out as a root of the same id and holds this same object at the
	 * child's index.
	 */
	private static boolean current(Client client, Widget widget,
		Metadata metadata)
	{
		if (widget == null || !metadata.type.isInstance(widget))
		{
			return false;
		}

		Widget canonicalRoot = client.getWidget(widget.getId());
		int child = widget.getIndex();
		if (child < 0)
		{
			return child == -1 && canonicalRoot == widget;
		}

		if (canonicalRoot == null || !metadata.type.isInstance(canonicalRoot)
			|| canonicalRoot.getId() != widget.getId()
			|| canonicalRoot.getIndex() != -1)
		{
			return false;
		}

		Widget[] children = canonicalRoot.getChildren();
		return children != null && child < children.length
			&& children[child] == widget;
	}

	private static final class Metadata
	{
		final Class<?> type;
		final Field drag;
		final Field complete;
		final Field actualClient;
		final Field parent;

		Metadata(Class<?> type) throws ReflectiveOperationException
		{
			this.type = type;
			drag = type.getField("onDrag");
			complete = type.getField("onDragComplete");
			actualClient = Class.forName("unnamed.ReflectionPacker", false,
				type.getClassLoader()).getField("client");
			parent = type.getField("parentId");

			// A mismatch in field types or static modifiers throws NoSuchFieldException, which
			// draggable's catch turns into not draggable.
			if (!Modifier.isStatic(actualClient.getModifiers())
				|| !Client.class.isAssignableFrom(actualClient.getType())
				|| parent.getType() != int.class
				|| Modifier.isStatic(parent.getModifiers()))
			{
				throw new NoSuchFieldException(
					"Actual native client/parent fields differ");
			}

			if (drag.getType() != Object[].class
				|| complete.getType() != Object[].class
				|| Modifier.isStatic(drag.getModifiers())
				|| Modifier.isStatic(complete.getModifiers()))
			{
				throw new NoSuchFieldException(
					"Retained native drag bindings differ");
			}
		}
	}
}
