/*
 * Exercises the scene of a top-level WorldViewImpl across six tests. They cover decoding landscape
 * and loc bytes, path finding around a wall, converting world points to scene tiles, spawning and
 * resetting ground items, a world entity's plane and offset, and corner-wall orientation. Each
 * test starts from a fresh 104 by 104 view set as the top-level view. Tests that place locs also
 * install a SceneGraph3 in client.topLevelGraph that shares the view's scene and heights. Loc,
 * item and sequence types are put into the static caches under their ids so the lookups resolve to
 * them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.runelite.api.Tile;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;

public class SceneTest
{
	/**
	 * Makes the new view the static top-level view, so code reading that field sees the same view
	 * the test inspects.
	 */
	private static WorldViewImpl topLevelView()
	{
		WorldViewImpl view = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
		AreaDefinition.topLevelWorldView = view;
		return view;
	}

	@Test
	public void regionDecodedFromTheMapFilesIsWhereTheSceneReportsIt()
	{
		WorldViewImpl view = topLevelView();
		CacheTables.initArrays((short) 0);
		// Landscape: for each plane, x and y a run of unsigned-short opcodes; 1 and a height byte
		// end the tile, 0 ends it with a derived height (240 above the plane below, on planes 1-3).
		ByteArrayOutputStream landscape = new ByteArrayOutputStream();
		for (int tile = 0; tile < 4 * 64 * 64; tile++)
		{
			// Tiles run plane by plane and x by x, with 64 y values each, so index 5 * 64 + 7 is x
			// 5, y 7 on plane 0.
			boolean marked = tile == 5 * 64 + 7;
			// Each opcode is an unsigned short written high byte first, so 0 then 1 is opcode 1
			// and 0 then 0 is opcode 0.
			landscape.write(0);
			landscape.write(marked ? 1 : 0);
			if (marked)
			{
				landscape.write(20);
			}
		}
		SceneTerrain.loadLandscapeSmall(view, landscape.toByteArray(), 0, 0, 0, 0);
		// Height byte 20 comes out as -160. On plane 1 the tile ends with opcode 0, so its height
		// is 240 above plane 0's: -160 - 240 = -400.
		assertEquals(-160, view.getScene().getTileHeights()[0][5][7]);
		assertEquals(-400, view.getScene().getTileHeights()[1][5][7]);

		MapSceneObject type = new MapSceneObject()
		{
			@Override
			RenderableEntity getRenderable(int shape, int orientation, int[][] heights, int x, int height, int y, byte dummy)
			{
				// Returning a bare model lets the loc be placed without real model data.
				return new Model3();
			}
		};
		// Caching the type under 42 makes the loc decoded below resolve to it.
		MapSceneObject.cache.put(type, 42L);
		SceneGraph3 graph = new SceneGraph3();
		graph.visibility = view.scene;
		graph.tileHeights = view.tileHeights;
		graph.tileIds = new short[4][104][104];
		graph.tileFlags = new int[4][105][105];
		graph.blockHeights = new byte[4][105][105];
		client.topLevelGraph = graph;
		// Locs: the id delta (smart, 43 gives id 42), the position delta plus one (smart: plane <<
		// 12 | x << 6 | y, 327 + 1 as two bytes), the type << 2 | rotation (10, 1), 0, 0.
		SceneTerrain.addLocs(view, new byte[] {43, (byte) 0x81, 0x48, 41, 0, 0}, 0, 0);
		// The position bytes 0x81 0x48 form the two-byte smart 0x148 = 328. Minus one gives 327 =
		// 5 << 6 | 7, which is plane 0, x 5, y 7.
		GameObj loc = view.scene.getGameObject(0, 5, 7);
		assertNotNull(loc);
		assertEquals(42, loc.getId());
		// Byte 41 is 10 << 2 | 1, and the object flags hold rotation 1 at bit 6 above type 10,
		// giving 74.
		assertEquals((1 << 6) + 10, view.scene.getObjectFlags(0, 5, 7, loc.getHash()));
	}

	@Test
	public void tileEntriesKeepTheLandscapeStreamAligned()
	{
		WorldViewImpl view = topLevelView();
		CacheTables.initArrays((short) 0);
		// Tile (5, 7): overlay 5 with id 300, settings 60, underlay 90, then height byte 20; tile
		// (5, 8): height byte 30.
		PacketBuffer2 buf = new PacketBuffer2(new byte[] {0, 5, 1, 44, 0, 60, 0, 90, 0, 1, 20, 0, 1, 30});
		// Both calls read from the same buffer, so the second tile only gets its height if the
		// first consumed exactly its own entries.
		SceneTerrain.readTileDataA(view, buf, 0, 5, 7, 0, 0, 0);
		SceneTerrain.readTileDataA(view, buf, 0, 5, 8, 0, 0, 0);
		// Opcode 5 is followed by the short 1, 44 = 300. Opcode 60 is stored as setting 11 (60 -
		// 49) and opcode 90 as underlay 9 (90 - 81).
		assertEquals(300, SceneTerrain.overlayIds[0][5][7]);
		assertEquals(11, view.tileSettings[0][5][7]);
		assertEquals(9, SceneTerrain.underlayIds[0][5][7]);
		assertEquals(-160, view.tileHeights[0][5][7]);
		// Height byte 30 gives -240, the same scale at which 20 gives -160.
		assertEquals(-240, view.tileHeights[0][5][8]);
	}

	@Test
	public void pathFinderRoutesAroundBlockedTiles()
	{
		// A new collision map marks every tile unloaded (a bit the path finder treats as blocked);
		// loading the landscape clears it, so the map is the one a loaded region leaves.
		WorldViewImpl view = topLevelView();
		// All-zero bytes are opcode 0, two bytes per tile for every tile of every plane, so the
		// landscape loads flat and the unloaded marks are cleared.
		SceneTerrain.loadLandscapeSmall(view, new byte[2 * 4 * 64 * 64], 0, 0, 0, 0);
		CollisionMap2 map = view.collisionMaps[0];
		// A wall on y 15 from x 5 to 14 lies between the start (10, 10) and the target (10, 20),
		// so any route must detour past one end.
		for (int x = 5; x <= 14; x++)
		{
			CollisionMap2.setOccupied(map, x, 15);
		}
		GridPathFinder finder = new GridPathFinder();
		finder.initPrimary();
		int[] routeX = new int[50];
		int[] routeY = new int[50];
		int steps = finder.findPath(10, 10, 1, CookieState.createDestination(10, 20, (byte) 0), map, false, routeX, routeY, (byte) 0);
		assertTrue(steps > 0);
		boolean reachesTarget = false;
		boolean passesTheWallEnd = false;
		for (int i = 0; i < steps; i++)
		{
			reachesTarget |= routeX[i] == 10 && routeY[i] == 20;
			// A waypoint with x outside 5..14 shows the route went round the wall's end rather
			// than through it.
			passesTheWallEnd |= routeX[i] < 5 || routeX[i] > 14;
		}
		assertTrue(reachesTarget);
		assertTrue(passesTheWallEnd);
	}

	@Test
	public void worldPointConvertsToTheSceneTileTheClientUses()
	{
		WorldViewImpl view = topLevelView();
		view.baseX = 3200 * -847462361;
		view.baseY = 3136 * -1025281175;
		view.scene.addTile(0, 5, 7, 0, 0, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0);
		// World (3205, 3143) minus the base (3200, 3136) is scene tile (5, 7), the tile added
		// above.
		LocalPoint local = LocalPoint.fromWorld(view, new WorldPoint(3205, 3143, 0));
		Tile tile = view.getScene().getTiles()[0][5][7];
		assertSame(tile, view.getScene().getTiles()[0][local.getSceneX()][local.getSceneY()]);
		assertEquals(local, tile.getLocalLocation());
		assertEquals(new WorldPoint(3205, 3143, 0), tile.getWorldLocation());
		// The object is placed on the same tile, so its world location must match the tile's.
		view.scene.addGameObject(0, 5, 7, 0, 1, 1, new Model3(), 0, PathGrid.packFlags(0, 5, 7, 2, false, 42, -1, 0), 0);
		assertEquals(new WorldPoint(3205, 3143, 0), view.scene.getGameObject(0, 5, 7).getWorldLocation());
	}

	@Test
	public void aSpawnedGroundItemIsPostedOnItsTileAndClearedWithTheView()
	{
		List<Object> posted = new ArrayList<>();
		client.callbacks = (Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(), new Class<?>[] {Callbacks.class},
				(proxy, method, args) -> {
					if (method.getName().equals("post")) posted.add(args[0]);
					return null;
				});
		WorldViewImpl view = topLevelView();
		// Set so the spawn calls below act on this view.
		ScriptOpcodes3.loadingWorldView = view;
		Item2.cache.put(new Item2()
		{
			@Override
			Model3 getModel(int quantity, int dummy)
			{
				return new Model3();
			}
		}, 995L);
		// Two spawns of item 995 on tile (5, 7), with quantities 3 and 4. The tile must list them
		// in spawn order, and the queue's first entry is the first item spawned.
		SceneCoordinates.spawnLocation(0, 5, 7, 995, 3, 0, 0, 100, 0, false, 1866450658);
		SceneCoordinates.spawnLocation(0, 5, 7, 995, 4, 0, 0, 100, 0, false, 1866450658);
		client.callbacks = null;
		ItemSpawned spawned = (ItemSpawned) posted.get(0);
		assertEquals(Arrays.asList(spawned.getItem(), ((ItemSpawned) posted.get(1)).getItem()), spawned.getTile().getGroundItems());
		assertSame(view.groundQueues[0][5][7].first(), spawned.getItem());
		assertSame(view.getScene().getTiles()[0][5][7], spawned.getTile());
		assertEquals(3, spawned.getItem().getQuantity());
		// Resetting the view clears its ground item queues, leaving null at the tile.
		WorldViewImpl.reset(view);
		assertEquals(null, view.groundQueues[0][5][7]);
	}

	@Test
	public void aWorldEntityReportsTheOwnerPlaneAndCentresOnItsOwnView()
	{
		WorldViewImpl owner = topLevelView();
		owner.plane = 2 * -881504341;
		MovingEntity entity = new MovingEntity(0, new WorldViewImpl(0, 8, 8, 0, Toggle.FIRST));
		FileStoreConfig config = new FileStoreConfig();
		config.width = 6 * 875794709;
		entity.setTile(config);
		// getValueAt reports the owner view's plane, 2, not the entity's own view's plane, 0.
		assertEquals(2, entity.getValueAt(0));
		assertEquals(8 * 64 + 6, entity.getWorldOffsetX(0));
	}

	@Test
	public void anAnimatedCornerWallKeepsItsPrimarySideFirst()
	{
		WorldViewImpl view = topLevelView();
		SceneGraph3 graph = new SceneGraph3();
		graph.visibility = view.scene;
		graph.tileHeights = view.tileHeights;
		client.topLevelGraph = graph;
		MapSceneObject type = new MapSceneObject();
		type.animationId = 7 * -1380141327;
		MapSceneObject.cache.put(type, 43L);
		// An empty sequence is cached under 7, the type's animation id, so the wall is built from
		// animated models.
		AnimationSequence2.sequenceCache.put(new AnimationSequence2(), 7L);
		// Type 2 (L-shaped wall), orientation 1: primary side orientation 1 + 4, second side 2.
		ItemSceneTask.addLocToScene(view, 0, 5, 7, 43, 1, 2, null, 0);
		SceneLoc wall = view.scene.getWallObject(0, 5, 7);
		// Checking both models shows the primary side is in model and the second side in
		// secondModel, not the other way round.
		assertEquals(5, ((LocModel) wall.model).orientation);
		assertEquals(2, ((LocModel) wall.secondModel).orientation);
	}
}
