package unnamed;

import java.util.ArrayList;

/**
 * The minimap component (content type 1338), written from its callers (EntryCodec draws it,
 * ArchiveIndex passes it clicks) in the way the compass (1339, Tick.drawCompass) is drawn: the
 * component's sprite gives the mask, the camera yaw turns it, and minimap state 3 and above
 * (client.renderMode) hides it. The image is ScreenMode.screenInfo, the scene's minimap that
 * ScriptOpcodes.drawTileDecor paints: 4 pixels a tile, row 103 at the top, a 48-pixel margin.
 * build makes it after each top-level scene load (client.finishSceneLoad).
 */
public class Minimap {
	/** The map functions of the built plane: tile x, tile y and map element id. */
	static final ArrayList<int[]> functions = new ArrayList<>();

	Minimap() throws Throwable {
		throw new Error();
	}

	/**
	 * Fills the mask black, lays the image over it turned about the local player's point, draws
	 * the map functions' sprites where the mobile option allows minimap icons, and marks the local player with a white 3 by 3 dot at the centre.
	 */
	static void draw(ComponentDef component, int x, int y, int slot, int guard) {
		RangeMap mask = ComponentDef.resolveBounds(component, UserSettings.fontSprite, false, -705806057);
		if (mask == null) {
			return;
		}
		int width = mask.originX * 1125397623, height = mask.originY * 2137417273;
		Rasterizer3.fillPolygon(x, y, 0, mask.starts, mask.widths);
		Frame2 image = ScreenMode.screenInfo;
		PlayerActor player = AnimationSequence.localPlayer;
		if (image != null && player != null && client.renderMode * -1166867281 < 3) {
			int angle = client.cameraYaw * -822079937 & 2047;
			int sin = Rasterizer2.sinTable[angle], cos = Rasterizer2.cosTable[angle];
			int centreX = player.x * 1601824715 / 32 + 48, centreY = 464 - player.y * -1516248195 / 32;
			for (int row = 0; row < height; ++row) {
				int dy = row - height / 2;
				for (int col = mask.starts[row]; col < mask.starts[row] + mask.widths[row]; ++col) {
					int dx = col - width / 2;
					int sx = centreX + (dx * cos + dy * sin >> 16), sy = centreY + (dy * cos - dx * sin >> 16);
					if (sx >= 0 && sy >= 0 && sx < image.width && sy < image.height && image.pixels[sy * image.width + sx] != 0) {
						Rasterizer3.pixels[x + col + (y + row) * Rasterizer3.width] = image.pixels[sy * image.width + sx];
					}
				}
			}
			if (Native629VmBridge.allowMinimapIcons()) {
				for (int[] function : functions) {
					RenderUtils.drawRotatedSprite(x, y, function[0] * 4 + 2 - player.x * 1601824715 / 32,
							function[1] * 4 + 2 - player.y * -1516248195 / 32,
							ObjectDefinition.getCachedFrame(function[2], 0).getSpriteWithId(false, 0), mask, 0);
				}
			}
		}
		Rasterizer3.fillRect(x + width / 2 - 1, y + height / 2 - 1, 3, 3, 0xFFFFFF);
	}

	/**
	 * Makes the image of the local player's plane, 104 tiles and the margin each side at 4 pixels a
	 * tile, drawing each tile's colour, walls and map scenes into it, and collects the map functions of the
	 * tiles' floor decorations and locs (as they show now). The drawing target is put back after.
	 */
	static void build() {
		WorldViewImpl view = AreaDefinition.topLevelWorldView;
		int plane = view.plane * 792933123;
		int[] pixels = Rasterizer3.pixels, clip = new int[4];
		int width = Rasterizer3.width, height = Rasterizer3.height;
		float[] depth = Rasterizer3.depth;
		Rasterizer3.saveClip(clip);
		ScreenMode.screenInfo = new Frame2(512, 512);
		ScreenMode.screenInfo.setRaster();
		functions.clear();
		for (int x = 0; x < 104; ++x) {
			for (int y = 0; y < 104; ++y) {
				// The tile's own colour first (its paint's minimap colour), in the 4 pixels the walls use.
				SceneTile tile = view.scene.tiles[plane][x][y];
				if (tile != null && tile.paint != null && tile.paint.getRBG() != 0) {
					Rasterizer3.fillRect(48 + x * 4, 48 + (103 - y) * 4, 4, 4, tile.paint.getRBG());
				}
				ScriptOpcodes.drawTileDecor(plane, x, y, 0xEEEEEE, 0xEE0000, (short) 0);
				for (long tag : new long[] {view.scene.getFloorDecorationTag(plane, x, y), view.scene.getGameObjectTag(plane, x, y)}) {
					MapSceneObject loc = tag == 0L ? null : MapSceneObject.forId(MemoryBuffer.toIntAddress(tag));
					if (loc != null && loc.transforms != null) {
						loc = MapSceneObject.transform(loc, (byte) 0);
					}
					if (loc != null && loc.mapElementId * -616747997 != -1) {
						functions.add(new int[] {x, y, loc.mapElementId * -616747997});
					}
				}
			}
		}
		Rasterizer3.attachBuffers(pixels, width, height, depth);
		Rasterizer3.loadClip(clip);
	}

	/**
	 * A left click inside the shown mask, with no menu open, starts a walk to the tile under it, as
	 * the scene's Walk here does (it sets the selected tile, which the viewport's Walk here under the
	 * minimap keeps, EntityVisibility.walkTo): the click is
	 * turned back by the camera yaw and read at 4 pixels a tile from the local player.
	 */
	static void click(ComponentDef component, int x, int y, byte guard) {
		RangeMap mask = ComponentDef.resolveBounds(component, UserSettings.fontSprite, false, -705806057);
		PlayerActor player = AnimationSequence.localPlayer;
		int col = InputState.lastPressedX * -1116192787 - x, row = InputState.lastPressedY * -2083547213 - y;
		if (mask == null || player == null || client.menuOpen || InputState.lastButton * 795827763 != 1
				|| client.renderMode * -1166867281 >= 3 || !mask.inRange(col, row)) {
			return;
		}
		int angle = client.cameraYaw * -822079937 & 2047;
		int sin = Rasterizer2.sinTable[angle], cos = Rasterizer2.cosTable[angle];
		int dx = col - mask.originX * 1125397623 / 2, dy = row - mask.originY * 2137417273 / 2;
		EntityVisibility scene = AreaDefinition.topLevelWorldView.scene;
		scene.selectedTileX = player.x * 1601824715 + (dx * cos + dy * sin >> 16) * 32 >> 7;
		scene.selectedTileY = player.y * -1516248195 - (dy * cos - dx * sin >> 16) * 32 >> 7;
	}
}
