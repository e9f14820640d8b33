/*
 * Checks that one walkStep call turns a selected scene tile into a route, a queued packet, the
 * walk cross and a feedback snapshot. The test sets up a 104 by 104 top-level world view, a wall,
 * the player, a keyboard buffer, a packet connection and the last pressed point, all in static
 * client state, before the call.
 */
package unnamed;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.feedback.OriginalMobileFeedback;
import java.lang.reflect.Field;
import net.runelite.api.Client;
import org.junit.Test;

public class WalkStepTest
{
	@Test
	public void aSelectedTileIsRoutedSentAndMarkedWithTheWalkCross() throws Exception
	{
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		AreaDefinition.topLevelWorldView = view;
		SceneTerrain.loadLandscapeSmall(view, new byte[2 * 4 * 64 * 64], 0, 0, 0, 0);
		// Blocks x 5 to 14 on row 15, between the player's row 10 and the target row 20, so no
		// straight line along x = 10 reaches the tile.
		for (int x = 5; x <= 14; x++)
		{
			CollisionMap2.setOccupied(view.collisionMaps[0], x, 15);
		}
		PlayerActor player = new PlayerActor(0);
		player.pathX[0] = 10;
		player.pathY[0] = 10;
		AnimationSequence.localPlayer = player;
		client.keyboard = new KeyInputBuffer();
		client.packetWriter.connection = new IsaacRandom(new int[4]);
		InputState.lastPressedX = 300 * -718932507;
		InputState.lastPressedY = 200 * 1071050619;
		Native629FeedbackSource feedback = new Native629FeedbackSource(fake(Client.class, "isClientThread", true));
		// The bridge keeps its source in a private static field, so it is set by reflection for
		// the call and reset to null right after, keeping the fake out of later tests.
		Field source = Native629VmBridge.class.getDeclaredField("feedbackSource");
		source.setAccessible(true);
		source.set(null, feedback);
		client.pathFinder.reset(0);
		view.scene.selectedTileX = 10;
		view.scene.selectedTileY = 20;

		client.walkStep();
		source.set(null, null);

		assertEquals(-1, view.scene.selectedTileX);
		// The route ends behind the wall, on the tile itself.
		assertEquals(10, client.destinationX * 1610442037);
		assertEquals(20, client.destinationY * 1200409791);
		// A non-empty outgoing queue shows the walk was sent.
		assertNotNull(client.packetWriter.outgoing.getFirstNode());
		assertTrue(client.showCross);
		OriginalMobileFeedback.Snapshot walk = feedback.current();
		assertEquals(1, walk.type);
		// The snapshot records the last pressed point (300, 200), not the tile.
		assertEquals(300, walk.x);
		assertEquals(200, walk.y);
	}
}
