/*
 * Checks that loading and then closing interface group 162 posts WidgetLoaded and then
 * WidgetClosed through the client's callbacks. A proxy Callbacks records only the post arguments,
 * and a ModelStore with groups 0 and 162 present and flagged loaded backs the interface tables.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import net.runelite.api.events.WidgetClosed;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;

public class WidgetEventsTest
{
	@Test
	public void aLoadedThenClosedGroupReachesTheListenersAsWidgetLoadedAndWidgetClosed()
	{
		List<Object> posted = new ArrayList<>();
		client game = new client();
		game.setCallbacks((Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(),
				new Class<?>[] {Callbacks.class}, (proxy, method, args) -> {
					if (method.getName().equals("post")) {
						posted.add(args[0]);
					}
					return null;
				}));
		UserSettings.fontSprite = new ModelStore(null, null, null, null, null);
		// Sized 163 so group 162 has a slot; group 162 has no components and group 0 one empty
		// slot.
		UserSettings.fontSprite.models = new ComponentDef[163][];
		UserSettings.fontSprite.models[162] = new ComponentDef[0];
		UserSettings.fontSprite.models[0] = new ComponentDef[1];
		ModelStore.loaded = new boolean[163];
		ModelStore.loaded[162] = true;
		ModelStore.loaded[0] = true;
		TextReset.resetSceneSlot(162, 1555809520);
		WidgetNodeImpl holder = new WidgetNodeImpl();
		holder.widgetId = 162 * 1125340105;
		client.pendingId = -1907545195;
		CookieState.removeSprite(holder, false, (byte) 0);
		// Detaches the recorder before the assertions so nothing more is posted into the list.
		game.setCallbacks(null);
		assertEquals(162, ((WidgetLoaded) posted.get(0)).getGroupId());
		assertEquals(162, ((WidgetClosed) posted.get(1)).getGroupId());
	}
}
