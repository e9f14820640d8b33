package unnamed;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.Fakes.Answer;
import java.util.ArrayList;
import java.util.List;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;

public class MinimenuTest
{
	private static void press(int button, int x, int y)
	{
		InputState.lastButton = button * 1816841467;
		InputState.lastPressedX = x * -718932507;
		InputState.lastPressedY = y * 1071050619;
	}

	@Test
	public void aRightClickOpensTheMenuOverItsRowsAndAClickOnARowRunsThatEntry()
	{
		client game = new client();
		// Listeners consume the click, so the entry's own listener is all that runs.
		client.callbacks = fake(Callbacks.class, "post", (Answer) a -> {
			if (a[0] instanceof MenuOptionClicked) ((MenuOptionClicked) a[0]).consume();
			return null;
		});
		GameClient.frameWidth = 765 * -2082631529;
		GameClient.frameHeight = 503 * 124978811;
		DefinitionTable.resetSessionState((byte) 1);
		client.menu.addOption("Take", "Coins", 20, 995, 50, 50, -1, false, -1, 0);
		client.menu.addOption("Walk here", "", 23, 0, 50, 50, -1, false, -1, 0);
		List<String> clicked = new ArrayList<>();
		client.menu.entry(1).onClick(entry -> clicked.add(entry.getOption()));

		press(2, 300, 200);
		client.menuStep();
		assertTrue(client.menuOpen);
		// The header and three rows (Walk here, Take, Cancel) at the default layout, and the frame.
		assertEquals(Native629MinimenuLayout.measureHeader(-1) + 3 * Native629MinimenuLayout.row(-1) + 4,
			game.getMenuHeight());
		assertEquals(200, game.getMenuY());

		// Take is the second row from the top.
		press(1, 300, 200 + Native629MinimenuLayout.drawBase(-1) + Native629MinimenuLayout.row(-1));
		client.menuStep();
		client.callbacks = null;
		assertEquals(List.of("Take"), clicked);
		assertFalse(client.menuOpen);
	}
}
