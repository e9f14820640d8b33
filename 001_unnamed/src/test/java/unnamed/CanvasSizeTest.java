package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CanvasSizeTest
{
	@Test
	public void resizeStoresTheSizeTheLayoutReads()
	{
		client game = new client();
		game.resize(800, 600, (byte) 0);
		assertTrue(game.isBeingResized());
		game.setResizePending(false);
		// The same size again, read with the window size's own factors, is no change.
		GameClient.updateCanvasSize(game, 800, 600);
		assertFalse(game.isBeingResized());
	}
}
