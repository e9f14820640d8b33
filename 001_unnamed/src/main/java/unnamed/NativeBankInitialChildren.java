package unnamed;

import java.util.Arrays;

/**
 * Mobile hook run before RowComparator.ensureSlot when script op 100 creates a child (RestRequest),
 * written from that caller. ensureSlot grows a child array to exactly slot + 1, so a script that
 * creates a panel's initial children in slot order, as the bank's are, copies the array once per
 * child; reserve grows it ahead to at least twice its length. ensureSlot still checks the slot.
 */
public final class NativeBankInitialChildren
{
	private NativeBankInitialChildren()
	{
	}

	static void reserve(ComponentDef parent, int type, int slot, boolean strict, ScriptDefinition script)
	{
		if (parent.children != null && slot >= parent.children.length)
		{
			parent.children = Arrays.copyOf(parent.children, Math.max(slot + 1, parent.children.length * 2));
		}
	}
}
