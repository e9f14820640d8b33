/*
 * Runs with AppTestRunner and builds a fake RuneLite Client around a single tile holding 100
 * coins. It attaches the mobile runtime to that client, installs the session's backend on
 * Native629VmBridge and runs opcode 7035 with five ints on the script stack. After tickEnd and
 * drawAboveOverheads, it looks for the label in the fake pixel buffer by its colour.
 */
package unnamed;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.lanvitix.mobile.AppTestRunner;
import com.lanvitix.mobile.Fakes.Answer;
import com.lanvitix.mobile.compat.OsrsMobileRuntime;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.ItemComposition;
import net.runelite.api.Scene;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The ground package opens its font from the app's assets (osrs-mobile-ground/font495.bin). */
@RunWith(AppTestRunner.class)
public class GroundItemsTest
{
	@Test
	public void tileHighlightOpcodeLoadsTheGroundFontAndTheItemOnTheTileIsLabelled() throws Exception
	{
		// The app's surface binds itself as the bridge's sink, whose context opens the asset.
		Constructor<?> surface = Class.forName("com.lanvitix.mobile.AndroidGameSurfaceView").getDeclaredConstructor(Context.class);
		surface.setAccessible(true);
		// Constructed only for its side effect; the instance itself is not kept.
		surface.newInstance(RuntimeEnvironment.getApplication());

		Tile[][][] tiles = new Tile[4][104][104];
		tiles[0][1][1] = fake(Tile.class, "GroundItems", List.of(fake(TileItem.class, "Id", 995, "Quantity", 100)),
			"LocalLocation", new LocalPoint(192, 192, 0));
		WorldView view = fake(WorldView.class, "SizeX", 104, "SizeY", 104, "TileSettings", new byte[4][104][104],
			"Scene", fake(Scene.class, "Tiles", tiles, "TileHeights", new int[4][104][104]));
		int[] pixels = new int[200 * 100];
		// Ground items on (14869), five lines at most (15021); the camera looks straight down on tile 1,1.
		Map<Integer, Integer> varbits = Map.of(14869, 1, 15021, 5);
		// getVarbitValue answers from the map, and 0 for any other varbit.
		Client client = fake(Client.class, "isClientThread", true, "getVarbitValue", (Answer) a -> varbits.getOrDefault(a[0], 0),
			"getVarpValue", 0, "isKeyPressed", false, "TopLevelWorldView", view, "getWorldView", view,
			"getItemDefinition", fake(ItemComposition.class, "Id", 995, "Name", "Coins", "Note", -1, "Stackable", true,
				"Tradeable", true, "getIntValue", 0),
			"BufferProvider", fake(BufferProvider.class, "Pixels", pixels, "Width", 200, "Height", 100),
			"ViewportWidth", 200, "ViewportHeight", 100, "CameraX", 192, "CameraY", 192, "CameraZ", -1000,
			"CameraPitch", 512, "Scale", 512);
		// The session holds the backend and the callbacks the test fires by hand below.
		OsrsMobileRuntime.Session session = OsrsMobileRuntime.attach(client, fake(Callbacks.class));
		Native629VmBridge.installVerifiedBackend(session.backend);

		System.arraycopy(new int[] {0, 0xFFFF00, 2, 255, 1}, 0, ScriptStack.intStack, 0, 5);
		ScriptStack.intStackSize = 5 * -1071324675;
		// The opcode returns 1 and consumes all five ints, leaving the stack empty.
		assertEquals(1, Native629VmBridge.execute(7035));
		assertEquals(0, ScriptStack.intStackSize * -1023999147);

		session.callbacks.tickEnd();
		session.callbacks.drawAboveOverheads();
		// "Coins x 100" in the first tier's colour, its bottom row at the tile's projected point (100, 50).
		long label = Arrays.stream(pixels).filter(p -> p == 0xFF66B2).count();
		assertTrue("label pixels: " + label, label > 40);
		// With a buffer 200 pixels wide, i / 200 is the row, so every label pixel must lie in rows
		// 36 to 50, on or above the projected point.
		for (int i = 0; i < pixels.length; i++) if (pixels[i] == 0xFF66B2) assertTrue(i / 200 <= 50 && i / 200 > 35);
	}
}
