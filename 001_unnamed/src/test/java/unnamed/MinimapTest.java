package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MinimapTest
{
	@Test
	public void aLocsMapFunctionIsCollectedWithTheImageAndDrawnOnTheMinimap()
	{
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		AreaDefinition.topLevelWorldView = view;
		// Loc 77 shows map element 12 (opcode 15); element 12's small sprite is 7 (opcode 1).
		MapSceneObject loc = new MapSceneObject();
		loc.decode(new PacketBuffer2(new byte[] {15, 0, 12, 0}));
		MapSceneObject.cache.put(loc, 77L);
		view.scene.addTile(0, 5, 7, 0, 0, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0);
		view.scene.addGameObject(0, 5, 7, 0, 1, 1, new Model3(), 0, PathGrid.packFlags(0, 5, 7, 2, false, 77, -1, 0), 0);

		Minimap.build();

		assertEquals(512, ScreenMode.screenInfo.width);
		assertEquals(1, Minimap.functions.size());
		assertArrayEquals(new int[] {5, 7, 12}, Minimap.functions.get(0));

		MapElementDefinition element = new MapElementDefinition(12);
		element.decodeFirst(new PacketBuffer2(new byte[] {1, 0, 7, 0}));
		MapElementDefinition.MapElementDefinition_cached = new MapElementDefinition[13];
		MapElementDefinition.MapElementDefinition_cached[12] = element;
		MapElementDefinition.spriteCache.put(new Frame2(new int[] {0xFF00FF}, 1, 1), 7L);
		// The mask: a 40 by 40 component sprite (id 99); the local player at the centre of tile (5, 5).
		ComponentDef component = new ComponentDef();
		component.spriteId = 99 * -1312312227;
		Frame2 mask = new Frame2(40, 40);
		Arrays.fill(mask.pixels, 1);
		ComponentDef.spriteCache.put(mask, 99L);
		PlayerActor player = new PlayerActor(0);
		player.x = 704 * 923895267;
		player.y = 704 * 39972309;
		AnimationSequence.localPlayer = player;
		int[] target = new int[64 * 64];
		Rasterizer3.attachBuffers(target, 64, 64, null);

		Minimap.draw(component, 0, 0, 0, 0);

		// Two tiles north at 4 pixels a tile, with the camera facing north: 8 pixels above the centre.
		assertEquals(0xFF00FF, target[12 * 64 + 20]);
	}

	@Test
	public void aDiagonalWallLocIsDrawnAsALineOnTheMinimap()
	{
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		AreaDefinition.topLevelWorldView = view;
		// Loc 78 has no map scene; it stands on tile (5, 7) as a game object of shape 9, rotation 0.
		MapSceneObject.cache.put(new MapSceneObject(), 78L);
		view.scene.addTile(0, 5, 7, 0, 0, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0);
		view.scene.addGameObject(0, 5, 7, 0, 1, 1, new Model3(), 0, PathGrid.packFlags(0, 5, 7, 2, false, 78, -1, 0), 9);

		Minimap.build();

		// The tile's top-left pixel (4 pixels a tile, row 103 at the top, a 48-pixel margin).
		int corner = (48 + (103 - 7) * 4) * 512 + 48 + 5 * 4;
		int[] pixels = ScreenMode.screenInfo.pixels;
		// Rotation 0 draws from the bottom-left to the top-right.
		for (int offset : new int[] {3 * 512, 2 * 512 + 1, 512 + 2, 3})
		{
			assertEquals("pixel at " + offset, 0xEE0000, pixels[corner + offset]);
		}
	}

	@Test
	public void stripMarkupKeepsTextAroundAnUnclosedTagOnce()
	{
		assertEquals("a<b\nc", MapRegion.stripMarkup("a<lt>b<br>c", 0));
		assertEquals("ab<cd", MapRegion.stripMarkup("ab<cd", 0));
	}
}
