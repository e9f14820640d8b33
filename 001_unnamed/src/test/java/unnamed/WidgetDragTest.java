/*
 * Drives dragStep through a press, a still hold, a move and a release to check when a widget drag
 * starts and where it drops. Static input fields play the pointer, client.se_2 the pressed widget
 * and client.tc the widget under the pointer, while the onDrag and onDragComplete callbacks record
 * what fired.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.runelite.api.widgets.JavaScriptCallback;
import org.junit.Test;

public class WidgetDragTest
{
	/**
	 * Writes the button and position into the InputState fields that dragStep reads; button 0 is
	 * the release.
	 */
	private static void pointer(int button, int x, int y)
	{
		InputState.mouseButton = button * -740160119;
		InputState.mouseX = x * -967732257;
		InputState.mouseY = y * 535927167;
	}

	@Test
	public void aHeldPressMovedPastTheDeadZoneDragsAndDropsOnTheWidgetUnderIt()
	{
		new client();
		ComponentDef item = new ComponentDef(), slot = new ComponentDef();
		List<ComponentDef> drops = new ArrayList<>();
		// A one-element array so the lambda can count the onDrag calls.
		int[] drags = {0};
		item.onDrag = new Object[] {(JavaScriptCallback) e -> drags[0]++};
		item.onDragComplete = new Object[] {(JavaScriptCallback) e -> drops.add(((ScriptCall) e).target)};
		// The pass pressed the item at (100, 100).
		client.se_2 = item;
		SlotComparator.sortCounter = 0;
		client.dragging = false;
		InputState.lastPressedX = 100 * -718932507;
		InputState.lastPressedY = 100 * 1071050619;

		// Held still past the dead time: not yet a drag.
		pointer(1, 102, 100);
		for (int i = 0; i <= client.DRAG_DEAD_TIME; i++) {
			client.dragStep();
		}
		assertFalse(client.dragging);
		// 30 px from the press point, against the 2 px of the hold, so this one step starts the
		// drag and fires onDrag once.
		pointer(1, 130, 100);
		client.dragStep();
		assertTrue(client.dragging);
		assertEquals(1, drags[0]);

		// The pass found the slot under the pointer; the release drops onto it.
		client.tc = slot;
		pointer(0, 130, 100);
		client.dragStep();
		// onDragComplete receives the widget under the pointer, and the release clears both widget
		// slots.
		assertEquals(List.of(slot), drops);
		assertFalse(client.dragging);
		assertNull(client.se_2);
		assertNull(client.tc);
	}
}
