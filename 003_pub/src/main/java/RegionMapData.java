/*
 * Renders one 64 by 64 tile square of a world map into a cached sprite, and manages the icons and
 * labelled entities placed on that square. A square gets either a single MapChunk (currentScene)
 * or a list of 8 by 8 RegionChunks whose region coordinates match baseX and baseY, plus icon
 * objects filtered into mapIcons. A render call stores the tile size, loads the terrain and
 * rebuilds the entities map from it, then decodes tile colours. It paints ground, overlays, walls
 * and map-scene sprites into a new sprite, puts that sprite in the shared spriteCache and unloads
 * the terrain. Layout calls turn entity and icon tiles into screen positions, draw sprites and
 * labels, flash selected items and answer point hit tests over the same two collections.
 */
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.worldmap.WorldMapRegion;

/**
 * One instance per map square. Many steps appear in several members, some static taking the square
 * as a parameter and some instance methods, and they perform the same work. A change to one
 * drawing, scanning or label rule has to be repeated in each of those members to keep their output
 * the same.
 */
public class RegionMapData implements WorldMapRegion {

	static final int VIEW_DIAMETER = 2160;
	/**
	 * Capacity handed to the shared sprite cache below. The render methods charge each cached
	 * sprite four units per pixel, so, for example, a 256 by 256 sprite costs 65536 times 4, which
	 * is 262144.
	 */
	static final int CACHE_SIZE = 37748736;
	/**
	 * Holds the same value as the -3407872 literal that the wall routines use for an object whose
	 * definition reports a non-zero solid value.
	 */
	static final int COLOR_BLOCKED = -0x340000;
	/**
	 * Holds the same value as the -3355444 literal that the wall routines use for non-solid walls
	 * and for the first segment of every L-shaped wall.
	 */
	static final int COLOR_WALKABLE = -0x333334;
	/**
	 * Static, so every square shares one cache. The render methods write sprites into it, and the
	 * trim and clear helpers further down act on it.
	 */
	static MemoryCache spriteCache = new MemoryCache(CACHE_SIZE, 256);
	// Integer fields are stored multiplied by fixed keys and read back through the inverse keys.
	int baseX;
	/**
	 * Square coordinates. They are compared with each chunk's region coordinates when chunks are
	 * assigned, and with icon tile positions shifted right by 6, so one unit of these spans 64
	 * tiles.
	 */
	int baseY;
	/**
	 * Set by every render call from its plane argument. The value read back from it is used as the
	 * pixel size of one tile in every fill and line call, and the cached-sprite lookups compare
	 * against it.
	 */
	int plane;
	/**
	 * When non-null, drawing and scanning cover the whole 64 by 64 scene and regions is ignored.
	 * When null, regions is used instead.
	 */
	MapChunk currentScene;
	/**
	 * RegionChunk entries, each covering 8 by 8 tiles at its chunk coordinates. The add-chunk
	 * methods append to it, and nothing in this class clears it.
	 */
	LinkedList regions;
	/**
	 * Maps a BoundsData built from plane 0 and a local tile x, y to the entity found on that tile,
	 * so each tile holds at most one entry. Emptied at the start of every scene load and every
	 * scene or chunk assignment.
	 */
	HashMap entities;
	/**
	 * SceneObject2 icons whose tile position falls inside this square. addMapIcons and addIcons
	 * add to it, and nothing in this class clears it.
	 */
	List mapIcons;
	/**
	 * Colour for tiles with no layers, and the colour blended under every overlay. The constructor
	 * sets its top eight bits, which makes it opaque.
	 */
	int backgroundColor;
	/**
	 * Font lookup keyed by SineTable, with ClippedRenderer values. It may be null, and then every
	 * label builder returns null. The default key must also map to a value before any label is
	 * made.
	 */
	final HashMap fontMap;
	static String debugTag;

	/**
	 * Static form of render that takes the square as a parameter. Order matters: store the tile
	 * size; skip when nothing is assigned or a sprite is already cached for this square and size;
	 * load and rescan the terrain; wait for the tile colour group; draw both passes into a fresh
	 * sprite; cache it; unload the terrain. Each not-ready step returns without caching, so a
	 * later call repeats the whole attempt.
	 */
	public static void renderFrame(RegionMapData map, int plane, LayerFlags ambientState, PaletteSprite[] flags, Archive2 sceneGroup, Archive2 tileGroup, double brightness) {
		if (map == null) {
			map.reloadScene(sceneGroup);
		}
		// Must come before the cache check and the drawing, because both read the tile size back
		// from this field.
		map.plane = -1681128633 * plane;
		if (map.currentScene == null && map.regions.isEmpty()) {
			return;
		}
		// A cache hit for this square at this tile size means the terrain is neither loaded nor
		// redrawn.
		if (CameraState.getCachedSprite(map.baseX * -2111786059, map.baseY * 59658863, plane, -104313066) != null) {
			return;
		}
		// Brightness is global rasterizer state, and it is set only when it differs from the
		// requested value.
		if (Rasterizer2.getBrightness() != brightness) {
			Rasterizer2.setBrightness(brightness);
		}
		// prepareScene clears the entities even when it returns false. It rebuilds them only when
		// the terrain is loaded, so after a not-ready pass the entities map is left empty.
		boolean ready = map.prepareScene(sceneGroup, -2004703568) & true;
		int regionId;
		// The colour group id comes from the scene, or from the first chunk on the chunk path.
		// regions cannot be empty here because of the early return above.
		if (map.currentScene != null) {
			regionId = map.currentScene.groupId * -1602899163;
		} else {
			regionId = ((TerrainRegion) map.regions.getFirst()).groupId * -1602899163;
		}
		// Uses a non-short-circuit &, so isGroupReady is evaluated even when the terrain is not
		// ready yet.
		if (!(ready & Archive2.isGroupReady(tileGroup, regionId, -1023999147))) {
			return;
		}
		byte[] bytes = Archive2.takeGroup(tileGroup, regionId, 1474947409);
		TileGrid grid;
		// A missing group still renders, using a TileGrid built with no colours.
		if (bytes == null) {
			grid = new TileGrid();
		} else {
			grid = new TileGrid(SceneTile.decode(bytes, -1265328179).colors);
		}
		// Both sides come from the plane field. The sprite is made the raster before either
		// drawing pass runs.
		Sprite sprite = new Sprite(map.plane * -1632789056, map.plane * -1632789056);
		sprite.setRaster();
		// The scene path draws the full 64 by 64 grid. The chunk path draws only the 8 by 8 blocks
		// of the listed chunks, so every other area of the sprite keeps its initial pixels.
		if (map.currentScene != null) {
			renderTiles(map, ambientState, flags, grid, 1740936910);
		} else {
			renderWithUnderlays(map, ambientState, flags, grid, 1877196414);
		}
		int x = map.baseX * -2111786059;
		int y = map.baseY * 59658863;
		int tileCount = map.plane * 914011767;
		// The key combines the square coordinates with the tile size, the same three values the
		// cache check uses at the start. The weight is four units per pixel.
		spriteCache.put(sprite, ActiveHandler.packKey(x, y, tileCount, -1954959261), sprite.pixels.length * 4);
		// The terrain is unloaded after every successful render, so the next render that misses
		// the cache loads it again through prepareScene.
		map.releaseScene((byte) -40);
	}

	/**
	 * Places every visible entity at a screen position derived from its local tile, then draws it
	 * unless its element category is in iconFilter. chunkCount is the on-screen width of the
	 * square in pixels, so ratio is pixels per tile and half is half a tile.
	 */
	public static void updateEntityPositions(RegionMapData map, int baseX, int baseY, HashSet iconFilter, int chunkCount) {
		if (map == null) {
			map.traceEdge(baseX, baseX, baseX, baseX);
			return;
		}
		// Example: chunkCount 128 gives ratio 2.0 and half 1.0.
		float ratio = chunkCount / 64.0F;
		float half = ratio / 2.0F;
		for (Map.Entry entry : (Set<Map.Entry>) map.entities.entrySet()) {

			BoundsData bounds = (BoundsData) entry.getKey();

			// x grows to the right with the tile. y is flipped and measured up from baseY plus
			// chunkCount. Continuing the example with base (0, 0) and tile (10, 20): x = 0 + 20 -
			// 1 = 19, and y = 0 + 128 - 40 - 1 = 87.
			int entX = (int) (baseX + bounds.x * 1137350719 * ratio - half);
			int entY = (int) (baseY + chunkCount - bounds.y * -1165521101 * ratio - half);

			WorldMapArea2 sprite = (WorldMapArea2) entry.getValue();
			if (sprite == null) {
				continue;
			}
			if (!sprite.isVisible(725118491)) {
				continue;
			}

			// The screen position is stored before the filter test. Filtered entities therefore
			// still get positions, which the flash methods read later.
			sprite.screenX = -883667515 * entX;
			sprite.screenY = 398647695 * entY;

			// Entities are filtered by element category, while the icon layout methods filter by
			// element id.
			if (iconFilter.contains(MapElements.get(sprite.getElementId(-2092311078), 343237042).getCategory((byte) 78))) {
				continue;
			}

			map.drawEntity(sprite, entX, entY, ratio, (byte) 58);
		}
	}

	/**
	 * Builds the label for the element whose id is x; y is not read. A RuntimeException from the
	 * lookup or the label code is rethrown through ErrorReporter.wrap with a short tag, as in the
	 * other wrapped methods.
	 */
	public static ObjectDef createLabelAt(RegionMapData map, int x, int y) {
		if (map == null) {
			map.createLabelFor(x, x);
		}
		try {
			return createLabel(map, MapElements.get(x, 1557648167), (byte) 112);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.be(").append(')').toString());
		}
	}

	/**
	 * Returns the horizontal offset from the anchor to the sprite's left edge. Alignment 0 centres
	 * the sprite, 1 puts its left edge on the anchor, and any other value puts its right edge
	 * there. Example: width 15 gives -7 for alignment 0 (integer division of -15 by 2 truncates
	 * toward zero), 0 for alignment 1, and -15 otherwise.
	 */
	public static int computeOffsetX(RegionMapData map, Sprite sprite, MapIconType alignment, byte guard) {
		if (map == null) {
			return map.alignX(sprite, alignment, guard);
		}
		int width;
		try {
			switch (alignment.value * -420179143) {
				case 0:
					return -sprite.width / 2;
				case 1:
					return 0;
				default:
					width = sprite.width;
					break;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bq(").append(')').toString());
		}
		return -width;
	}

	/**
	 * Draws the chunk path in two passes. The first pass draws the underlay and the upper-level
	 * overlays of every tile of every chunk; the second draws walls and map-scene sprites.
	 * Finishing all ground before any object keeps a later ground fill from covering a wall or a
	 * scene sprite that reaches into a neighbouring tile.
	 */
	public static void renderLayers(RegionMapData map, LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid) {
		for (RegionChunk region : (LinkedList<RegionChunk>) map.regions) {
			// Each chunk covers tiles from getChunkX times 8 up to, but not including, getChunkX
			// times 8 plus 8. For example, chunk x 3 covers tiles 24 through 31.
			for (int x = RegionChunk.getChunkX(region, (byte) 126) * 8; x < RegionChunk.getChunkX(region, (byte) 63) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					map.drawUnderlay(x, y, region, ambientState, tileGrid, 1229839249);
					drawGroundTile(map, x, y, region, ambientState, -1308000532);
				}
			}
		}
		for (RegionChunk region : (LinkedList<RegionChunk>) map.regions) {
			for (int x = RegionChunk.getChunkX(region, (byte) 71) * 8; x < RegionChunk.getChunkX(region, (byte) 4) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					map.drawTileObjects(x, y, region, ambientState, flags, 193150885);
				}
			}
		}
	}

	/**
	 * Measures an element's display name for a label. Returns null when there is no name, no font
	 * map, no default font entry, no font for the element's text size, or no renderer for that
	 * font.
	 */
	public static ObjectDef createTextLayout(RegionMapData map, MapElement element) {
		if (map == null) {
			map.getEntities();
		}
		if (element.displayName != null && map.fontMap != null && map.fontMap.get(SineTable.DEFAULT) != null) {
			SineTable fontName = SineTable.forSize(element.textSize * 568360745, -1548923161);
			if (fontName == null) {
				return null;
			}
			ClippedRenderer font = (ClippedRenderer) map.fontMap.get(fontName);
			if (font == null) {
				return null;
			}
			// 1000000 is passed to the line counter as the width limit, and the name is split into
			// an array of exactly that many lines.
			int lines = font.lineCount(element.displayName, 1000000);
			String[] lineArray = new String[lines];
			FontMetrics2.splitLines(font, element.displayName, null, lineArray);
			// The second measured value is line height times line count, halved; for example, 3
			// lines of height 12 give 18. The width is that of the widest line.
			int y = font.lineHeight * lines / 2;
			int maxWidth = 0;
			for (int i = 0; i < lines; ++i) {
				int width = font.stringWidth(lineArray[i]);
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
			return new ObjectDef(element.displayName, maxWidth, y, fontName);
		}
		return null;
	}

	/**
	 * Picks one of four lines by direction modulo 4. Java's remainder keeps the sign, so a
	 * negative direction matches no case and nothing is drawn.
	 */
	public static void drawEdges(RegionMapData map, int x, int y, int direction, int color) {
		if (map == null) {
			map.getEntities();
		}
		int type = direction % 4;
		if (type == 0) {
			Rasterizer2D.drawVerticalLine(map.plane * -1223991177 * x, map.plane * 914011767 * (-198975407 - y), map.plane * -141682964, color);
		}
		if (type == 1) {
			Rasterizer2D.drawHorizontalLine(map.plane * 914011767 * x, map.plane * -416082184 * (63 - y), map.plane * 914011767, color);
		}
		if (type == 2) {
			Rasterizer2D.drawVerticalLine(map.plane * 914011767 * x + map.plane * -668710583 - 1, map.plane * 914011767 * (63 - y), map.plane * 1040999734, color);
		}
		if (3 == type) {
			Rasterizer2D.drawHorizontalLine(x * (map.plane * 914011767), map.plane * -1403499800 * (-1355212503 - y) + map.plane * -1877210154 - 1, map.plane * 914011767, color);
		}
	}

	/**
	 * Draws overlays for levels 1 and above of one tile; level 0 is handled by drawUnderlay. Ids
	 * are stored plus one, so a stored 0 means no overlay. Every caller in this class passes a
	 * guard other than -1239415635, so the throw and return branches are not taken.
	 */
	public static void drawGroundTile(RegionMapData map, int x, int y, TerrainRegion region, LayerFlags ambientState, int guard) {
		if (map == null) {
			map.drawOverlayTiles(x, x, region, ambientState, x);
		}
		try {
			for (int i = 1; i < region.planeCount * 613742515; ++i) {
				if (guard == -1239415635) {
					throw new IllegalStateException();
				}
				int overlayId = region.overlayIds[i][x][y] - 1;
				if (overlayId > -1) {
					if (guard == -1239415635) {
						return;
					}
					// The overlay colour is blended with the square's background colour.
					int color = MapElement.blendColor(overlayId, map.backgroundColor * -532326871, (byte) -83);
					if (region.overlayShapes[i][x][y] == 0) {
						if (guard == -1239415635) {
							throw new IllegalStateException();
						}
						// Shape 0 fills the whole tile. The pixel row uses 63 - y because tile
						// rows count upward while pixel rows count downward. With tile size 4,
						// tile (2, 0) fills pixels x 8 to 11 and y 252 to 255.
						Rasterizer2D.fillRectangle(map.plane * 914011767 * x, map.plane * 914011767 * (63 - y), map.plane * 914011767, map.plane * 914011767, color);
					} else {
						LayerFlags.drawOverlay(ambientState, map.plane * 914011767 * x, map.plane * 914011767 * (63 - y), 0, color, map.plane * 914011767, map.plane * 914011767, region.overlayShapes[i][x][y], region.overlayRotations[i][x][y], (byte) 1);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ao(").append(')').toString());
		}
	}

	/**
	 * Draws map-scene sprites for decoration objects on every level of one tile. An object
	 * qualifies when its type lies between DECORATION_FIRST and DECORATION_LAST, or
	 * ModelSlot.isDecoration accepts it. Its definition must also have a mapSceneId other than -1,
	 * which is used as an index into flags.
	 */
	public static void drawMapIcons(RegionMapData map, int x, int y, TerrainRegion region, PaletteSprite[] flags) {
		if (map == null) {
			map.scanArea(x, x, x, x, region);
		}
		for (int plane = 0; plane < region.planeCount * 613742515; ++plane) {
			PackedLocation[] objects = region.objects[plane][x][y];
			if (objects == null) {
				continue;
			}

			if (objects.length == 0) {
				continue;
			}

			for (int i = 0; i < objects.length; ++i) {
				PackedLocation object = objects[i];
				int objectId = object.type * -1793932931;
				boolean draw = objectId >= KindEnum.DECORATION_FIRST.id * -1095876367 && objectId <= KindEnum.DECORATION_LAST.id * -1095876367 || ModelSlot.isDecoration(object.type * -1793932931, (byte) -1);
				if (draw) {
					Glyphs definition = FileStore.getObject(object.id * -1095827275, 1069793827);
					if (definition.mapSceneId * 471018605 != -1) {
						// Orientations 1 and 3 use sizeX and every other orientation uses sizeY,
						// as the object's extent along the screen's vertical axis.
						int offset = object.orientation * -1126546759 != 1 && object.orientation * -1126546759 != 3 ? definition.sizeY * 3692313 : -1313509743 * definition.sizeX;
						// The row is (64 - offset - y) times the tile size, so the sprite's top
						// edge sits where the sprite extends upward over offset tiles. Example:
						// tile size 4, y 10 and offset 2 give row 208, which is the top of tile
						// row 11.
						PaletteSprite.drawScaled(flags[definition.mapSceneId * 471018605], map.plane * 914011767 * x, (64 - offset - y) * (map.plane * 914011767), map.plane * 1828023534, map.plane * 1828023534);
					}
				}
			}
		}
	}

	/**
	 * Uses the same placement and drawing rule as updateEntityPositions: only visible entities are
	 * placed, positions are stored before the category filter, and drawing goes through
	 * drawEntity.
	 */
	public static void updateLabelPositions(RegionMapData map, int baseX, int baseY, HashSet iconFilter, int chunkCount) {
		if (map == null) {
			map.entitiesAt(baseX, baseX, baseX, baseX, baseX);
		}
		float ratio = chunkCount / 64.0F;
		float half = ratio / 2.0F;
		for (Map.Entry entry : (Set<Map.Entry>) map.entities.entrySet()) {

			BoundsData bounds = (BoundsData) entry.getKey();

			int entX = (int) (baseX + bounds.x * 1137350719 * ratio - half);
			int entY = (int) (baseY + chunkCount - bounds.y * -1165521101 * ratio - half);

			WorldMapArea2 sprite = (WorldMapArea2) entry.getValue();
			if (sprite == null) {
				continue;
			}
			if (!sprite.isVisible(1369468310)) {
				continue;
			}

			sprite.screenX = -883667515 * entX;
			sprite.screenY = 398647695 * entY;

			if (iconFilter.contains(MapElements.get(sprite.getElementId(-2025938400), -410516465).getCategory((byte) -50))) {
				continue;
			}

			map.drawEntity(sprite, entX, entY, ratio, (byte) 75);
		}
	}

	/**
	 * Scene path over the whole 64 by 64 grid: all ground first, then all walls and scene sprites.
	 * Every caller in this class passes a guard above 8388607, so the checks in the second pass do
	 * not throw.
	 */
	public static void renderTiles(RegionMapData map, LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid, int guard) {
		if (map == null) {
			map.renderScene(ambientState, flags, tileGrid, guard);
		}
		try {
			for (int x = 0; x < 64; ++x) {
				for (int y = 0; y < 64; ++y) {
					map.drawUnderlay(x, y, map.currentScene, ambientState, tileGrid, 1229839249);
					drawGroundTile(map, x, y, map.currentScene, ambientState, -690658425);
				}
			}
			for (int x = 0; x < 64; ++x) {
				if (guard <= 8388607) {
					throw new IllegalStateException();
				}
				for (int y = 0; y < 64; ++y) {
					if (guard <= 8388607) {
						throw new IllegalStateException();
					}
					map.drawTileObjects(x, y, map.currentScene, ambientState, flags, 193150885);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.aw(").append(')').toString());
		}
	}

	/**
	 * Draws wall markers for one tile on every level. Types from WALL_STRAIGHT to WALL_CORNER are
	 * drawn, and so is WALL_DIAGONAL. The colour is -3407872 when the definition's solid value is
	 * non-zero, and -3355444 otherwise.
	 */
	public static void drawOverlayMarks(RegionMapData map, int x, int y, TerrainRegion region) {
		if (map == null) {
			map.scanArea(x, x, x, x, region);
		}
		for (int j = 0; j < region.planeCount * 613742515; ++j) {
			PackedLocation[] objects = region.objects[j][x][y];
			if (objects == null) {
				continue;
			}

			if (objects.length == 0) {
				continue;
			}

			for (int i = 0; i < objects.length; ++i) {
				PackedLocation object = objects[i];
				int objectId = object.type * -1793932931;
				boolean draw = objectId >= KindEnum.WALL_STRAIGHT.id * -1095876367 && objectId <= KindEnum.WALL_CORNER.id * -1095876367 || objectId == KindEnum.WALL_DIAGONAL.id * -1095876367;
				if (draw) {
					Glyphs definition = FileStore.getObject(object.id * -1095827275, 1911378860);
					int wallColor;
					if (definition.solid * -1311878701 != 0) {
						wallColor = -3407872;
					} else {
						wallColor = -3355444;
					}
					if (KindEnum.WALL_STRAIGHT.id * -1095876367 == object.type * -1793932931) {
						map.drawWallLine(x, y, object.orientation * -1126546759, wallColor, 2053242779);
					}
					// An L wall draws two adjacent edges. The orientation edge always uses the
					// non-solid colour, and the next edge clockwise uses wallColor. Orientation 3
					// plus 1 gives 4, which drawWallLine reduces to 0.
					if (KindEnum.WALL_L.id * -1095876367 == object.type * -1793932931) {
						map.drawWallLine(x, y, object.orientation * -1126546759, -3355444, 2028074389);
						map.drawWallLine(x, y, object.orientation * -1126546759 + 1, wallColor, 2087246513);
					}
					// A corner is a single pixel: orientation 0 marks the top-left of the tile, 1
					// the top-right, 2 the bottom-right and 3 the bottom-left.
					if (KindEnum.WALL_CORNER.id * -1095876367 == object.type * -1793932931) {
						if (object.orientation * -1126546759 == 0) {
							Rasterizer2D.drawHorizontalLine(x * (map.plane * 914011767), (63 - y) * (map.plane * 914011767), 1, wallColor);
						}
						if (1 == object.orientation * -1126546759) {
							Rasterizer2D.drawHorizontalLine(map.plane * 914011767 + map.plane * 914011767 * x - 1, (63 - y) * (map.plane * 914011767), 1, wallColor);
						}
						if (2 == object.orientation * -1126546759) {
							Rasterizer2D.drawHorizontalLine(x * (map.plane * 914011767) + map.plane * 914011767 - 1, (63 - y) * (map.plane * 914011767) + map.plane * 914011767 - 1, 1, wallColor);
						}
						if (object.orientation * -1126546759 == 3) {
							Rasterizer2D.drawHorizontalLine(map.plane * 914011767 * x, map.plane * 914011767 + (63 - y) * (map.plane * 914011767) - 1, 1, wallColor);
						}
					}
					// A diagonal steps one pixel per row across the tile. Even orientations run
					// from the bottom-left corner up to the top-right; odd orientations run from
					// the top-left corner down to the bottom-right.
					if (object.type * -1793932931 == KindEnum.WALL_DIAGONAL.id * -1095876367) {
						if (object.orientation * -1126546759 % 2 == 0) {
							for (int i1 = 0; i1 < map.plane * 914011767; ++i1) {
								Rasterizer2D.drawHorizontalLine(map.plane * 914011767 * x + i1, map.plane * 914011767 * (64 - y) - 1 - i1, 1, wallColor);
							}
						} else {
							for (int i1 = 0; i1 < map.plane * 914011767; ++i1) {
								Rasterizer2D.drawHorizontalLine(map.plane * 914011767 * x + i1, (63 - y) * (map.plane * 914011767) + i1, 1, wallColor);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Chunk path with the same two-pass order as renderLayers. Every caller in this class passes a
	 * guard above 1686463910, so none of the checks throw.
	 */
	public static void renderWithUnderlays(RegionMapData map, LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid, int guard) {
		if (map == null) {
			map.renderChunks(ambientState, flags, tileGrid, guard);
			return;
		}
		try {
			for (RegionChunk region : (LinkedList<RegionChunk>) map.regions) {
				for (int x = RegionChunk.getChunkX(region, (byte) 63) * 8; x < RegionChunk.getChunkX(region, (byte) 99) * 8 + 8; ++x) {
					if (guard <= 1686463910) {
						throw new IllegalStateException();
					}
					for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
						if (guard <= 1686463910) {
							throw new IllegalStateException();
						}
						map.drawUnderlay(x, y, region, ambientState, tileGrid, 1229839249);
						drawGroundTile(map, x, y, region, ambientState, -1283752255);
					}
				}
			}
			for (RegionChunk region : (LinkedList<RegionChunk>) map.regions) {
				for (int x = RegionChunk.getChunkX(region, (byte) 127) * 8; x < RegionChunk.getChunkX(region, (byte) 46) * 8 + 8; ++x) {
					for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
						if (guard <= 1686463910) {
							throw new IllegalStateException();
						}
						map.drawTileObjects(x, y, region, ambientState, flags, 193150885);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.at(").append(')').toString());
		}
	}

	/**
	 * Does the same overlay drawing as drawGroundTile for levels 1 and above, without the guard
	 * checks.
	 */
	public static void drawPlainTiles(RegionMapData map, int x, int y, TerrainRegion region, LayerFlags ambientState) {
		if (map == null) {
			map.scanArea(x, x, x, x, region);
			return;
		}
		for (int j = 1; j < region.planeCount * 613742515; ++j) {
			int spriteId = region.overlayIds[j][x][y] - 1;
			if (spriteId > -1) {
				int color = MapElement.blendColor(spriteId, map.backgroundColor * -532326871, (byte) -39);
				if (region.overlayShapes[j][x][y] == 0) {
					Rasterizer2D.fillRectangle(map.plane * 914011767 * x, map.plane * 914011767 * (63 - y), map.plane * 914011767, map.plane * 914011767, color);
				} else {
					LayerFlags.drawOverlay(ambientState, map.plane * 914011767 * x, map.plane * 914011767 * (63 - y), 0, color, map.plane * 914011767, map.plane * 914011767, region.overlayShapes[j][x][y], region.overlayRotations[j][x][y], (byte) 1);
				}
			}
		}
	}

	/**
	 * Builds a fresh list with icons first, then the entity values. Changes to the returned list
	 * do not affect the square.
	 */
	public static List collectEntities(RegionMapData map) {
		if (map == null) {
			map.unloadScene();
		}
		List list = new LinkedList<>();
		list.addAll(map.mapIcons);
		list.addAll(map.entities.values());
		return list;
	}

	/**
	 * For this tile, walls are drawn before map-scene sprites, so the sprites cover wall lines
	 * where the two overlap.
	 */
	public static void drawRegionLayers(RegionMapData map, int x, int y, TerrainRegion region, LayerFlags ambientState, PaletteSprite[] flags) {
		if (map == null) {
			map.freeScene();
		}
		map.drawWalls(x, y, region, -139324241);
		map.drawMapScenes(x, y, region, flags, -2052329629);
	}

	/**
	 * Converts a tile coordinate to a chunk coordinate by dropping the low 3 bits and keeping 11
	 * bits, so x 3205 gives 400. Because of the mask, a negative x also lands in 0 to 2047. y is
	 * not read.
	 */
	public static int chunkCoord(int x, short y) {
		return x >> 3 & 0x7ff;
	}

	// Turns <lt>, <gt> and <br> into their characters and drops every other tag.
	public static String expandTags(String str, int guard) {
		try {
			StringBuilder sb = new StringBuilder(str.length());
			int lastIdx = 0;
			int tagStart = -1;
			for (int i = 0; i < str.length(); ++i) {
				if (guard >= 1605771064) {
					throw new IllegalStateException();
				}
				char position = str.charAt(i);
				if (position == '<') {
					if (guard >= 1605771064) {
						throw new IllegalStateException();
					}
					sb.append(str.substring(lastIdx, i));
					lastIdx = i;
					tagStart = i;
				} else if (position == '>') {
					if (guard >= 1605771064) {
						throw new IllegalStateException();
					}
					if (tagStart != -1) {
						String tag = str.substring(tagStart + 1, i);
						if (tag.equals("lt")) {
							if (guard >= 1605771064) {
								throw new IllegalStateException();
							}
							sb.append("<");
						} else if (tag.equals("gt")) {
							if (guard >= 1605771064) {
								throw new IllegalStateException();
							}
							sb.append(">");
						} else if (tag.equals("br")) {
							if (guard >= 1605771064) {
								throw new IllegalStateException();
							}
							sb.append("\n");
						}
						// Moves past the tag whether or not it was recognised; this is how unknown
						// tags are dropped.
						lastIdx = i + 1;
						tagStart = -1;
					}
				}
			}
			// Copies whatever text has not been appended yet.
			if (lastIdx < str.length()) {
				if (guard >= 1605771064) {
					throw new IllegalStateException();
				}
				sb.append(str.substring(lastIdx, str.length()));
			}
			return sb.toString();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.au(").append(')').toString());
		}
	}

	/**
	 * Asks the shared cache to trim with argument 5. The other trim helpers below make the same
	 * call.
	 */
	public static void resetCache() {
		spriteCache.trim(5);
	}

	/**
	 * The key is x shifted left by 8, level shifted left by 16, and y, all ORed together; x 50, y
	 * 60 and level 4 give 275004. The fields overlap once y or x exceeds 255, so different inputs
	 * can then produce the same key.
	 */
	static Sprite getSpriteByKey(int x, int y, int level) {
		return (Sprite) MemoryCache.get(spriteCache, x << 8 | level << 16 | y);
	}

	/**
	 * Uses the same packing as the sprite lookups. The value is computed in int and widened to
	 * long, so the result never uses more than 32 bits.
	 */
	static long packKey(int x, int y, int level) {
		return x << 8 | level << 16 | y;
	}

	/**
	 * Empties the shared cache, so later lookups in it find nothing until a render stores a sprite
	 * again.
	 */
	public static void flushCache() {
		spriteCache.clear();
	}

	/**
	 * Same key packing and cache lookup as getSpriteByKey.
	 */
	static Sprite getSpriteByCoords(int x, int y, int level) {
		return (Sprite) MemoryCache.get(spriteCache, x << 8 | level << 16 | y);
	}

	static Sprite getSpriteForTile(int x, int y, int level) {
		return (Sprite) MemoryCache.get(spriteCache, x << 8 | level << 16 | y);
	}

	static long packKeyAlt(int x, int y, int level) {
		return x << 8 | level << 16 | y;
	}

	public static void trimCache() {
		spriteCache.trim(5);
	}

	public static void evictCache() {
		spriteCache.trim(5);
	}

	public static void clearCacheEntries() {
		spriteCache.trim(5);
	}

	/**
	 * Returns null when SpriteLoader.load reports failure; otherwise returns the sprite that
	 * ClientState holds after loading.
	 */
	static PaletteSprite loadRegionIfReady(Archive2 sceneProvider, int regionId, int packedPos, byte guard) {
		try {
			if (!SpriteLoader.load(sceneProvider, regionId, packedPos, (byte) -52)) {
				if (guard == 1) {
					throw new IllegalStateException();
				}
				return null;
			}
			return ClientState.takeLoadedSprite(-699949419);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.aj(").append(')').toString());
		}
	}

	/**
	 * Draws an element's sprite with its horizontal and vertical alignment offsets applied to the
	 * anchor x, y. When the element has no sprite, nothing is drawn.
	 */
	public static void drawIcon(RegionMapData map, MapElement element, int x, int y) {
		if (map == null) {
			map.drawCached(x, x, x);
		}
		Sprite sprite = element.getSprite(false, 200834026);
		if (sprite == null) {
			return;
		}
		int offsetX = computeOffsetX(map, sprite, element.horizontalAlignment, (byte) 59) + x;
		int offsetY = y + map.computeOffsetY(sprite, element.verticalAlignment, 2022689416);
		sprite.drawTransparent(offsetX, offsetY);
	}

	/**
	 * Adds at most one entity per tile in the rectangle. Levels are searched from 0 upward, and
	 * the first qualifying object wins. An object qualifies when it has no transforms and its own
	 * mapElementId is not -1, or when any of its transform ids has a mapElementId other than -1.
	 */
	public static void applyTileOverride(RegionMapData map, int startX, int startY, int width, int height, TerrainRegion region) {
		if (map == null) {
			map.refreshAllZones();
			return;
		}
		for (int x = startX; x < startX + width; ++x) {
			for (int y = startY; y < startY + height; ++y) {
				boolean skip = false;
				for (int level = 0; level < region.planeCount * 613742515; ++level) {
					PackedLocation[] objects = region.objects[level][x][y];
					if (objects == null) {
						continue;
					}

					if (objects.length == 0) {
						continue;
					}

					for (int i = 0; i < objects.length; ++i) {
						Glyphs definition = FileStore.getObject(objects[i].id * -1095827275, 1691428145);
						boolean valid = true;
						if (definition.transforms != null) {
							boolean found = false;
							int[] overrideIds = definition.transforms;
							for (int idx = 0; idx < overrideIds.length; ++idx) {
								int overrideId = overrideIds[idx];
								if (FileStore.getObject(overrideId, 351859856).mapElementId * -616747997 != -1) {
									found = true;
									break;
								}
							}
							if (!found) {
								valid = false;
							}
						} else if (definition.mapElementId * -616747997 == -1) {
							valid = false;
						}
						if (valid) {
							// Entities are keyed by local tile, so the break that follows keeps
							// later objects on the same tile from replacing this one.
							map.addEntity(definition, level, x, y, region, -811016557);
							skip = true;
							break;
						}
					}
					if (skip) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Does the same label measurement as createTextLayout. Every call in this class passes a guard
	 * above 1, so none of the checks throw. A RuntimeException is rethrown wrapped.
	 */
	public static ObjectDef createLabel(RegionMapData map, MapElement element, byte guard) {
		if (map == null) {
			return map.buildLabel(element, guard);
		}
		try {
			if (element.displayName != null) {
				if (guard <= 1) {
					throw new IllegalStateException();
				}
				if (map.fontMap != null) {
					if (guard <= 1) {
						throw new IllegalStateException();
					}
					if (map.fontMap.get(SineTable.DEFAULT) != null) {
						SineTable fontName = SineTable.forSize(element.textSize * 568360745, -1977501003);
						if (fontName == null) {
							if (guard <= 1) {
								throw new IllegalStateException();
							}
							return null;
						}
						ClippedRenderer font = (ClippedRenderer) map.fontMap.get(fontName);
						if (font == null) {
							if (guard <= 1) {
								throw new IllegalStateException();
							}
							return null;
						}
						int lines = font.lineCount(element.displayName, 1000000);
						String[] lineArray = new String[lines];
						FontMetrics2.splitLines(font, element.displayName, null, lineArray);
						int y = font.lineHeight * lines / 2;
						int maxWidth = 0;
						for (int i = 0; i < lines; ++i) {
							if (guard <= 1) {
								throw new IllegalStateException();
							}
							int width = font.stringWidth(lineArray[i]);
							if (width > maxWidth) {
								if (guard <= 1) {
									throw new IllegalStateException();
								}
								maxWidth = width;
							}
						}
						return new ObjectDef(element.displayName, maxWidth, y, fontName);
					}
				}
			}
			return null;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bo(").append(')').toString());
		}
	}

	/**
	 * Coordinates and background are stored through their keys, and the font map is kept as the
	 * caller's own object. ORing 0xFF000000 makes any background fully opaque; for example,
	 * 0x123456 becomes 0xFF123456.
	 */
	RegionMapData(int baseX, int baseY, int backgroundColor, HashMap fontMap) {
		this.baseX = 765256349 * baseX;
		this.baseY = 82398351 * baseY;
		this.regions = new LinkedList();
		this.mapIcons = new LinkedList<>();
		this.entities = new HashMap();
		this.backgroundColor = 469542425 * (0xFF000000 | backgroundColor);
		this.fontMap = fontMap;
	}

	/**
	 * Looks the id up directly in ObjectRegistry.entries and casts the result; the guard argument
	 * is not read.
	 */
	static Projector lookupEntry(int id, byte guard) {
		try {
			return (Projector) ObjectRegistry.entries.get(id);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.al(").append(')').toString());
		}
	}

	/**
	 * Positions and draws the visible icons. Unlike entities, an icon's tile comes from its
	 * absolute position modulo 64, there is no half-tile shift, and filtering uses the element id
	 * itself. Both callers in this class pass guards above -1865588633, so nothing throws.
	 */
	public static void layoutEntities(RegionMapData map, int startX, int startY, HashSet iconFilter, int chunkCount, int guard) {
		if (map == null) {
			map.positionIcons(startX, startX, iconFilter, startX, startX);
			return;
		}
		float ratio = chunkCount / 64.0F;
		try {
			Iterator iterator = map.mapIcons.iterator();
			while (iterator.hasNext()) {
				if (guard <= -1865588633) {
					throw new IllegalStateException();
				}
				WorldMapArea2 icon = (WorldMapArea2) iterator.next();
				if (!icon.isVisible(132301154)) {
					if (guard <= -1865588633) {
						throw new IllegalStateException();
					}
					continue;
				}
				// Example: ratio 2, position (3205, 3210) and start (100, 200) give tile (5, 10),
				// screen x 110, and screen y 200 + 53 * 2 = 306. Java's remainder keeps the sign,
				// so a negative position gives a negative tile.
				int tileX = icon.position.x * 1137350719 % 64;
				int tileY = icon.position.y * -1165521101 % 64;
				icon.screenX = (int) (startX + tileX * ratio) * -883667515;
				icon.screenY = (int) (startY + (63 - tileY) * ratio) * 398647695;
				if (iconFilter.contains(icon.getElementId(-2072700692))) {
					if (guard <= -1865588633) {
						throw new IllegalStateException();
					}
					continue;
				}
				// The stored screen position is read back through the inverse keys, and that value
				// is what drawEntity receives.
				map.drawEntity(icon, 1324198157 * icon.screenX, 1918705007 * icon.screenY, ratio, (byte) 63);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bv(").append(')').toString());
		}
	}

	/**
	 * Draws the element sprite first and then its label at the same anchor, so the label sits on
	 * top of the sprite.
	 */
	public static void renderEntity(RegionMapData map, WorldMapArea2 entity, int x, int y, float zoom) {
		if (map == null) {
			map.resolveLabel(x);
		}
		MapElement element = MapElements.get(entity.getElementId(-1990469430), -42807862);
		map.drawElementSprite(element, x, y, (byte) 1);
		map.drawLabel(entity, element, x, y, zoom, 1302500014);
	}

	/**
	 * Same positioning, filter and drawing as layoutEntities, without the guard or the exception
	 * wrapper.
	 */
	public static void layoutIcons(RegionMapData map, int startX, int startY, HashSet iconFilter, int chunkCount) {
		if (map == null) {
			map.unloadScene();
		}
		float ratio = chunkCount / 64.0F;
		for (WorldMapArea2 icon : (List<WorldMapArea2>) map.mapIcons) {
			if (!icon.isVisible(-494822927)) {
				continue;
			}
			int tileX = icon.position.x * 1137350719 % 64;
			int tileY = icon.position.y * -1165521101 % 64;
			icon.screenX = (int) (startX + tileX * ratio) * -883667515;
			icon.screenY = (int) (startY + (63 - tileY) * ratio) * 398647695;
			if (iconFilter.contains(icon.getElementId(-2084499115))) {
				continue;
			}
			int drawX = icon.screenX * 1324198157;
			int drawY = icon.screenY * 1918705007;
			map.drawEntity(icon, drawX, drawY, ratio, (byte) 103);
		}
	}

	/**
	 * Hit test. Returns an empty list when the point lies outside the square from startX up to
	 * startX + size and from startY up to startY + size. Otherwise returns the visible entities
	 * containing the point, then the visible icons containing it, in that order.
	 */
	public static List findEntitiesAt(RegionMapData map, int startX, int startY, int size, int x, int y, int guard) {
		if (map == null) {
			map.findAt(startX, startX, startX, startX, startX, startX);
		}
		try {
			LinkedList matches = new LinkedList<>();
			if (x < startX) {
				return matches;
			}
			if (guard <= 1783087169) {
				throw new IllegalStateException();
			}
			if (y < startY || x >= startX + size || y >= startY + size) {
				return matches;
			}
			for (WorldMapArea2 sprite : (Collection<WorldMapArea2>) map.entities.values()) {
				if (guard <= 1783087169) {
					throw new IllegalStateException();
				}
				if (sprite.isVisible(1236044011)) {
					if (guard <= 1783087169) {
						throw new IllegalStateException();
					}
					if (sprite.contains(x, y, -1220021426)) {
						if (guard <= 1783087169) {
							throw new IllegalStateException();
						}
						matches.add(sprite);
					}
				}
			}
			for (WorldMapArea2 sprite : (List<WorldMapArea2>) map.mapIcons) {
				if (guard <= 1783087169) {
					throw new IllegalStateException();
				}
				if (sprite.isVisible(1895263432) && sprite.contains(x, y, -613928273)) {
					matches.add(sprite);
				}
			}
			return matches;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bw(").append(')').toString());
		}
	}

	/**
	 * Returns the live map, so callers see later changes to it and can modify it themselves.
	 */
	public HashMap getEntities() {
		return this.entities;
	}

	/**
	 * Returns a read-only view over the values of the entities map, not over mapIcons. The view
	 * reflects later changes to the map.
	 */
	public Collection getMapIcons() {
		return Collections.unmodifiableCollection(getEntities().values());
	}

	/**
	 * Clears the entities and keeps only chunks whose region coordinates equal this square's.
	 * Matching chunks are appended to regions without clearing it, so a second call adds the same
	 * chunks again. Icons are added last.
	 */
	void addChunks(HashSet tiles, List objects, int guard) {
		try {
			this.entities.clear();
			for (RegionChunk region : (HashSet<RegionChunk>) tiles) {
				if (TerrainRegion.getRegionX(region, -480931281) == this.baseX * -2111786059) {
					if (guard == -1843381388) {
						throw new IllegalStateException();
					}
					if (region.getRegionY(1356553924) == this.baseY * 59658863) {
						if (guard == -1843381388) {
							return;
						}
						this.regions.add(region);
					}
				}
			}
			this.addMapIcons(objects, 1364496738);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.aa(").append(')').toString());
		}
	}

	/**
	 * Keeps an icon only when its element is enabled and its position, shifted right by 6, matches
	 * the square on both axes; for example, x 3205 shifts to 50. Each kept icon becomes a new
	 * SceneObject2 at the same position, with a label built from its element id.
	 */
	void addMapIcons(List mapObjects, int guard) {
		try {
			for (SceneObject2 object : (List<SceneObject2>) mapObjects) {
				MapElement element = MapElements.get(object.elementId * -1554100419, -148289689);
				if (!element.enabled || object.position.x * 1137350719 >> 6 != this.baseX * -2111786059) {
					continue;
				}
				if (guard <= 1334336304) {
					throw new IllegalStateException();
				}
				if (this.baseY * 59658863 != object.position.y * -1165521101 >> 6) {
					continue;
				}
				if (guard <= 1334336304) {
					throw new IllegalStateException();
				}
				SceneObject2 newObject = new SceneObject2(
						object.position,
						object.position,
						object.elementId * -1554100419,
						createLabelAt(this, object.elementId * -1554100419, -1121309782)
				);
				this.mapIcons.add(newObject);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.au(").append(')').toString());
		}
	}

	/**
	 * Instance form of renderWithUnderlays, with the same two passes and the same guard threshold.
	 */
	void renderChunks(LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid, int guard) {
		try {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				for (int x = RegionChunk.getChunkX(region, (byte) 63) * 8; x < RegionChunk.getChunkX(region, (byte) 99) * 8 + 8; ++x) {
					if (guard <= 1686463910) {
						throw new IllegalStateException();
					}
					for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
						if (guard <= 1686463910) {
							throw new IllegalStateException();
						}
						this.drawUnderlay(x, y, region, ambientState, tileGrid, 1229839249);
						drawGroundTile(this, x, y, region, ambientState, -1283752255);
					}
				}
			}
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				for (int x = RegionChunk.getChunkX(region, (byte) 127) * 8; x < RegionChunk.getChunkX(region, (byte) 46) * 8 + 8; ++x) {
					for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
						if (guard <= 1686463910) {
							throw new IllegalStateException();
						}
						this.drawTileObjects(x, y, region, ambientState, flags, 193150885);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.at(").append(')').toString());
		}
	}

	/**
	 * Instance form of renderTiles. Every tile of currentScene is read, so currentScene must be
	 * non-null.
	 */
	void renderScene(LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid, int guard) {
		try {
			for (int x = 0; x < 64; ++x) {
				for (int y = 0; y < 64; ++y) {
					this.drawUnderlay(x, y, this.currentScene, ambientState, tileGrid, 1229839249);
					drawGroundTile(this, x, y, this.currentScene, ambientState, -690658425);
				}
			}
			for (int x = 0; x < 64; ++x) {
				if (guard <= 8388607) {
					throw new IllegalStateException();
				}
				for (int y = 0; y < 64; ++y) {
					if (guard <= 8388607) {
						throw new IllegalStateException();
					}
					this.drawTileObjects(x, y, this.currentScene, ambientState, flags, 193150885);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.aw(").append(')').toString());
		}
	}

	/**
	 * Draws level 0 of one tile. An overlay of shape 0 fills the tile with the blended overlay
	 * colour, and the method returns. With no overlay, the tile is filled with the underlay
	 * colour. Otherwise drawOverlay paints the tile's shape and rotation, with the underlay colour
	 * as base and the overlay colour on top. Every call passes 1229839249, so the guard checks
	 * never throw.
	 */
	void drawUnderlay(int x, int y, TerrainRegion region, LayerFlags ambientState, TileGrid tileGrid, int guard) {
		try {
			int underlayId = region.underlayIds[0][x][y] - 1;
			int overlayId = region.overlayIds[0][x][y] - 1;
			// A tile with neither layer is filled with the background here. The later no-overlay
			// branch fills it again through getUnderlayColor, which also returns the background
			// for that tile.
			if (underlayId == -1 && overlayId == -1) {
				if (guard != 1229839249) {
					throw new IllegalStateException();
				}
				Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, this.backgroundColor * -532326871);
			}
			int bgColor;
			if (-1 != overlayId) {
				if (guard != 1229839249) {
					throw new IllegalStateException();
				}
				bgColor = MapElement.blendColor(overlayId, this.backgroundColor * -532326871, (byte) -57);
			} else {
				// This value is never drawn: with no overlay, the method returns after the
				// underlay fill.
				bgColor = 16711935;
			}
			if (overlayId > -1) {
				if (guard != 1229839249) {
					throw new IllegalStateException();
				}
				if (region.overlayShapes[0][x][y] == 0) {
					if (guard != 1229839249) {
						throw new IllegalStateException();
					}
					Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, bgColor);
					return;
				}
			}
			int blendedColor = this.getUnderlayColor(x, y, region, tileGrid, (byte) 112);
			if (overlayId == -1) {
				if (guard != 1229839249) {
					throw new IllegalStateException();
				}
				Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, blendedColor);
				return;
			}
			LayerFlags.drawOverlay(ambientState, this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), blendedColor, bgColor, this.plane * 914011767, this.plane * 914011767, region.overlayShapes[0][x][y], region.overlayRotations[0][x][y], (byte) 1);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.av(").append(')').toString());
		}
	}

	/**
	 * A stored underlay of 0 means none and gives the background colour. Otherwise the colour
	 * comes from the decoded TileGrid at this tile.
	 */
	int getUnderlayColor(int x, int y, TerrainRegion region, TileGrid tileGrid, byte guard) {
		try {
			if (region.underlayIds[0][x][y] == 0) {
				return this.backgroundColor * -532326871;
			}
			return TileGrid.getColor(tileGrid, x, y, (byte) 81);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.as(").append(')').toString());
		}
	}

	/**
	 * Draws walls first and then scene sprites for one tile. This order decides which of the two
	 * shows where they overlap.
	 */
	void drawTileObjects(int x, int y, TerrainRegion region, LayerFlags ambientState, PaletteSprite[] flags, int guard) {
		try {
			this.drawWalls(x, y, region, -1445801634);
			this.drawMapScenes(x, y, region, flags, -2111772211);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ae(").append(')').toString());
		}
	}

	/**
	 * Guarded form of the wall drawing in drawOverlayMarks. Both callers pass negative guards,
	 * below 762542243, so the checks neither throw nor return.
	 */
	void drawWalls(int x, int y, TerrainRegion region, int guard) {
		try {
			for (int j = 0; j < region.planeCount * 613742515; ++j) {
				if (guard >= 762542243) {
					throw new IllegalStateException();
				}
				PackedLocation[] objects = region.objects[j][x][y];
				if (objects == null) {
					continue;
				}
				if (guard >= 762542243) {
					throw new IllegalStateException();
				}
				if (objects.length == 0) {
					if (guard >= 762542243) {
						throw new IllegalStateException();
					}
					continue;
				}

				for (int i = 0; i < objects.length; ++i) {
					if (guard >= 762542243) {
						return;
					}
					PackedLocation object = objects[i];
					int objectId = object.type * -1793932931;
					boolean draw;
					// The labelled block sets draw to true for types in the straight-to-corner
					// range or equal to WALL_DIAGONAL, and to false for any other type.
					classify: {
						if (objectId >= KindEnum.WALL_STRAIGHT.id * -1095876367) {
							if (guard >= 762542243) {
								throw new IllegalStateException();
							}
							if (objectId <= KindEnum.WALL_CORNER.id * -1095876367) {
								draw = true;
								break classify;
							}
							if (guard >= 762542243) {
								throw new IllegalStateException();
							}
						}
						if (objectId != KindEnum.WALL_DIAGONAL.id * -1095876367) {
							draw = false;
						} else {
							if (guard >= 762542243) {
								throw new IllegalStateException();
							}
							draw = true;
						}
					}
					if (draw) {
						if (guard >= 762542243) {
							throw new IllegalStateException();
						}
						Glyphs definition = FileStore.getObject(object.id * -1095827275, 1498615305);
						int wallColor;
						if (definition.solid * -1311878701 != 0) {
							wallColor = -3407872;
						} else {
							wallColor = -3355444;
						}
						if (KindEnum.WALL_STRAIGHT.id * -1095876367 == object.type * -1793932931) {
							if (guard >= 762542243) {
								throw new IllegalStateException();
							}
							this.drawWallLine(x, y, object.orientation * -1126546759, wallColor, 2065501065);
						}
						if (KindEnum.WALL_L.id * -1095876367 == object.type * -1793932931) {
							this.drawWallLine(x, y, object.orientation * -1126546759, -3355444, 2045164027);
							this.drawWallLine(x, y, object.orientation * -1126546759 + 1, wallColor, 2095879227);
						}
						if (KindEnum.WALL_CORNER.id * -1095876367 == object.type * -1793932931) {
							if (guard >= 762542243) {
								throw new IllegalStateException();
							}
							if (object.orientation * -1126546759 == 0) {
								if (guard >= 762542243) {
									throw new IllegalStateException();
								}
								Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), 1, wallColor);
							}
							if (1 == object.orientation * -1126546759) {
								if (guard >= 762542243) {
									throw new IllegalStateException();
								}
								Rasterizer2D.drawHorizontalLine(this.plane * 914011767 + this.plane * 914011767 * x - 1, (63 - y) * (this.plane * 914011767), 1, wallColor);
							}
							if (2 == object.orientation * -1126546759) {
								if (guard >= 762542243) {
									throw new IllegalStateException();
								}
								Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x + this.plane * 914011767 - 1, (63 - y) * (this.plane * 914011767) + this.plane * 914011767 - 1, 1, wallColor);
							}
							if (object.orientation * -1126546759 == 3) {
								Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x, this.plane * 914011767 + (63 - y) * (this.plane * 914011767) - 1, 1, wallColor);
							}
						}
						if (object.type * -1793932931 == KindEnum.WALL_DIAGONAL.id * -1095876367) {
							if (guard >= 762542243) {
								throw new IllegalStateException();
							}
							if (object.orientation * -1126546759 % 2 == 0) {
								for (int i1 = 0; i1 < this.plane * 914011767; ++i1) {
									if (guard >= 762542243) {
										throw new IllegalStateException();
									}
									Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x + i1, this.plane * 914011767 * (64 - y) - 1 - i1, 1, wallColor);
								}
							} else {
								for (int i1 = 0; i1 < this.plane * 914011767; ++i1) {
									Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x + i1, (63 - y) * (this.plane * 914011767) + i1, 1, wallColor);
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ab(").append(')').toString());
		}
	}

	/**
	 * Guarded form of drawMapIcons. Both callers pass guards below 211799079, so every decoration
	 * is checked and nothing throws.
	 */
	void drawMapScenes(int x, int y, TerrainRegion region, PaletteSprite[] flags, int guard) {
		try {
			for (int j = 0; j < region.planeCount * 613742515; ++j) {
				PackedLocation[] objects = region.objects[j][x][y];
				if (objects == null) {
					continue;
				}
				if (guard >= 211799079) {
					throw new IllegalStateException();
				}
				if (objects.length == 0) {
					if (guard >= 211799079) {
						throw new IllegalStateException();
					}
					continue;
				}

				for (int i = 0; i < objects.length; ++i) {
					if (guard >= 211799079) {
						throw new IllegalStateException();
					}
					PackedLocation object = objects[i];
					int objectId = object.type * -1793932931;
					boolean draw = objectId >= KindEnum.DECORATION_FIRST.id * -1095876367 && objectId <= KindEnum.DECORATION_LAST.id * -1095876367;
					if (!draw) {
						if (guard >= 211799079) {
							return;
						}
						if (!ModelSlot.isDecoration(object.type * -1793932931, (byte) -1)) {
							continue;
						}
						if (guard >= 211799079) {
							throw new IllegalStateException();
						}
					}
					Glyphs definition = FileStore.getObject(object.id * -1095827275, 255959027);
					if (definition.mapSceneId * 471018605 != -1) {
						int offset;
						// Orientations 1 and 3 use sizeX; any other orientation uses sizeY.
						if (object.orientation * -1126546759 != 1) {
							if (guard >= 211799079) {
								throw new IllegalStateException();
							}
							if (object.orientation * -1126546759 != 3) {
								offset = definition.sizeY * 3692313;
							} else {
								offset = definition.sizeX * -1313509743;
							}
						} else {
							offset = definition.sizeX * -1313509743;
						}
						PaletteSprite.drawScaled(flags[definition.mapSceneId * 471018605], this.plane * 914011767 * x, (64 - offset - y) * (this.plane * 914011767), this.plane * 1828023534, this.plane * 1828023534);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ax(").append(')').toString());
		}
	}

	/**
	 * Clears the entities because they belong to the old terrain; prepareScene rebuilds them.
	 * Icons are appended to mapIcons without clearing it.
	 */
	void setScene(MapChunk currentScene, List objects, byte guard) {
		try {
			this.entities.clear();
			this.currentScene = currentScene;
			this.addMapIcons(objects, 1817268425);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ac(").append(')').toString());
		}
	}

	/**
	 * Loads the terrain and rebuilds the entities. For a scene, it scans all 64 by 64 tiles and
	 * returns true only once the scene reports loaded. For chunks, it asks every chunk to load in
	 * the same call, even after one is not ready, and runs the 8 by 8 scans only when all are
	 * loaded. Callers in this class pass guards below -1727640339.
	 */
	boolean prepareScene(Archive2 sceneProvider, int guard) {
		try {
			this.entities.clear();
			boolean ready = true;
			if (this.currentScene != null) {
				this.currentScene.load(sceneProvider, 2027329039);
				if (this.currentScene.isLoaded(-665681810)) {
					if (guard >= -1727640339) {
						throw new IllegalStateException();
					}
					this.scanEntities(0, 0, 64, 64, this.currentScene, 1982881902);
					return true;
				}
				return false;
			}
			Iterator iterator = this.regions.iterator();
			while (iterator.hasNext()) {
				if (guard >= -1727640339) {
					throw new IllegalStateException();
				}
				RegionChunk region = (RegionChunk) iterator.next();
				region.load(sceneProvider, 2105580531);
				// &= keeps ready false once any chunk is not loaded, without stopping the loop.
				ready &= region.isLoaded(-912641252);
			}
			if (ready) {
				if (guard >= -1727640339) {
					throw new IllegalStateException();
				}
				for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
					this.scanEntities(RegionChunk.getChunkX(region, (byte) 77) * 8, region.getChunkY(-63164875) * 8, 8, 8, region, -1648385404);
				}
			}
			return ready;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ad(").append(')').toString());
		}
	}

	/**
	 * Instance form of renderFrame, with the same order of steps and the same early returns.
	 */
	void render(int plane, LayerFlags ambientState, PaletteSprite[] flags, Archive2 sceneGroup, Archive2 tileGroup, double brightness) {
		this.plane = -1681128633 * plane;
		if (this.currentScene == null && this.regions.isEmpty()) {
			return;
		}
		if (CameraState.getCachedSprite(this.baseX * -2111786059, this.baseY * 59658863, plane, -469107784) != null) {
			return;
		}
		if (Rasterizer2.getBrightness() != brightness) {
			Rasterizer2.setBrightness(brightness);
		}
		boolean ready = this.prepareScene(sceneGroup, -1851983054) & true;
		int regionId;
		if (this.currentScene != null) {
			regionId = this.currentScene.groupId * -1602899163;
		} else {
			regionId = ((TerrainRegion) this.regions.getFirst()).groupId * -1602899163;
		}
		if (!(ready & Archive2.isGroupReady(tileGroup, regionId, -1023999147))) {
			return;
		}
		byte[] bytes = Archive2.takeGroup(tileGroup, regionId, -1260907854);
		TileGrid grid;
		if (bytes == null) {
			grid = new TileGrid();
		} else {
			grid = new TileGrid(SceneTile.decode(bytes, -466111704).colors);
		}
		Sprite sprite = new Sprite(this.plane * -1632789056, this.plane * -1632789056);
		sprite.setRaster();
		if (this.currentScene != null) {
			renderTiles(this, ambientState, flags, grid, 508626597);
		} else {
			renderWithUnderlays(this, ambientState, flags, grid, 1870955333);
		}
		int x = this.baseX * -2111786059;
		int y = this.baseY * 59658863;
		int tileCount = this.plane * 914011767;
		spriteCache.put(sprite, ActiveHandler.packKey(x, y, tileCount, 881944291), sprite.pixels.length * 4);
		this.releaseScene((byte) -110);
	}

	/**
	 * Asks each ZoneLoader entity to refresh. Any guard other than -81542274 returns before the
	 * first refresh.
	 */
	void refreshZones(int guard) {
		try {
			for (WorldMapArea2 entity : (Collection<WorldMapArea2>) this.entities.values()) {
				if (entity instanceof ZoneLoader) {
					if (guard != -81542274) {
						return;
					}
					((ZoneLoader) entity).refresh((byte) 1);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ag(").append(')').toString());
		}
	}

	/**
	 * Builds the entity for an object at local tile x, y. dest derives from the square's base plus
	 * the tile. origin is the scene's origin plus the tile, or, for a chunk, its origin plus the
	 * tile plus its source chunk coordinates times 8. Objects with transforms become ZoneLoader
	 * entries; others become a SceneObject2 with a label. Every caller passes -811016557.
	 */
	void addEntity(Glyphs objectType, int plane, int x, int y, TerrainRegion region, int guard) {
		try {
			BoundsData dest = new BoundsData(plane, this.baseX * -2010321600 + x, this.baseY * -476800064 + y);
			BoundsData origin;
			if (this.currentScene != null) {
				if (guard != -811016557) {
					throw new IllegalStateException();
				}
				origin = new BoundsData(this.currentScene.originPlane * 1822880975 + plane,
						this.currentScene.originX * 214840896 + x,
						this.currentScene.originY * -809320896 + y);
			} else {
				RegionChunk sArea = (RegionChunk) region;
				origin = new BoundsData(sArea.originPlane * 1822880975 + plane,
						sArea.originX * 214840896 + x + sArea.getSourceChunkX(-1107641553) * 8,
						sArea.originY * -809320896 + y + sArea.getSourceChunkY((byte) 38) * 8);
			}
			WorldMapArea2 sArea;
			if (objectType.transforms != null) {
				if (guard != -811016557) {
					throw new IllegalStateException();
				}
				sArea = new ZoneLoader(origin, dest, objectType.id * 658886313, this);
			} else {
				MapElement element = MapElements.get(objectType.mapElementId * -616747997, -239601892);
				sArea = new SceneObject2(origin, dest, element.id * -1215653805, createLabel(this, element, (byte) 99));
			}
			// Only entities whose element is enabled are stored. A later entity keyed on the same
			// tile replaces an earlier one.
			if (MapElements.get(sArea.getElementId(-2028508720), 953893646).enabled) {
				if (guard != -811016557) {
					return;
				}
				this.entities.put(new BoundsData(0, x, y), sArea);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ah(").append(')').toString());
		}
	}

	/**
	 * A null filter becomes an empty set, so nothing is filtered. Entities are laid out and drawn
	 * before icons, so icons appear on top.
	 */
	void drawEntities(int x, int y, int chunkCount, HashSet filterSet, byte guard) {
		try {
			HashSet tileFilter;
			if (filterSet == null) {
				if (guard >= 2) {
					throw new IllegalStateException();
				}
				tileFilter = new HashSet<>();
			} else {
				tileFilter = filterSet;
			}
			this.positionEntities(x, y, tileFilter, chunkCount, -57958383);
			layoutEntities(this, x, y, tileFilter, chunkCount, 1394101650);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ak(").append(')').toString());
		}
	}

	/**
	 * Draws one edge of tile x, y, one tile long: 0 is the left edge, 1 the top, 2 the right and 3
	 * the bottom.
	 */
	void drawWallEdge(int x, int y, int direction, int color) {
		int i = direction % 4;
		if (i == 0) {
			Rasterizer2D.drawVerticalLine(this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
		}
		if (i == 1) {
			Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
		}
		if (i == 2) {
			Rasterizer2D.drawVerticalLine(this.plane * 914011767 * x + this.plane * 914011767 - 1, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
		}
		if (3 == i) {
			Rasterizer2D.drawHorizontalLine(x * (this.plane * 914011767), this.plane * 914011767 * (63 - y) + this.plane * 914011767 - 1, this.plane * 914011767, color);
		}
	}

	/**
	 * Guarded form of the per-tile scan in applyTileOverride, with the try placed inside the loop
	 * around each column. Every caller passes a guard other than 800129247.
	 */
	void scanEntities(int x, int y, int width, int height, TerrainRegion region, int guard) {
		int i = x;
		while (i < x + width) {
			try {
				if (guard == 800129247) {
					throw new IllegalStateException();
				}
				for (int j = y; j < y + height; ++j) {
					if (guard == 800129247) {
						throw new IllegalStateException();
					}
					boolean found = false;
					for (int k = 0; k < region.planeCount * 613742515; ++k) {
						if (guard == 800129247) {
							throw new IllegalStateException();
						}
						PackedLocation[] objects = region.objects[k][i][j];
						if (objects == null) {
							continue;
						}
						if (guard == 800129247) {
							throw new IllegalStateException();
						}
						if (objects.length == 0) {
							continue;
						}

						for (int i1 = 0; i1 < objects.length; ++i1) {
							if (guard == 800129247) {
								throw new IllegalStateException();
							}
							Glyphs definition = FileStore.getObject(objects[i1].id * -1095827275, 653087248);
							boolean valid = true;
							if (definition.transforms != null) {
								boolean overrideFound = false;
								int[] overrideIds = definition.transforms;
								for (int idx = 0; idx < overrideIds.length; ++idx) {
									if (guard == 800129247) {
										throw new IllegalStateException();
									}
									int overrideId = overrideIds[idx];
									if (FileStore.getObject(overrideId, 796456521).mapElementId * -616747997 != -1) {
										if (guard == 800129247) {
											throw new IllegalStateException();
										}
										overrideFound = true;
										break;
									}
								}
								if (!overrideFound) {
									valid = false;
								}
							} else if (definition.mapElementId * -616747997 != -1) {
								if (guard == 800129247) {
									throw new IllegalStateException();
								}
							} else {
								valid = false;
							}
							if (valid) {
								this.addEntity(definition, k, i, j, region, -811016557);
								found = true;
								break;
							}
							if (guard == 800129247) {
								return;
							}
						}
						if (found) {
							break;
						}
					}
				}
				++i;
			} catch (RuntimeException e) {
				throw ErrorReporter.wrap(e, new StringBuilder().append("le.am(").append(')').toString());
			}
		}
	}

	/**
	 * Does the same drawing as drawGroundTile, as an instance method.
	 */
	void drawOverlayTiles(int x, int y, TerrainRegion region, LayerFlags ambientState, int guard) {
		try {
			for (int i = 1; i < region.planeCount * 613742515; ++i) {
				if (guard == -1239415635) {
					throw new IllegalStateException();
				}
				int overlayId = region.overlayIds[i][x][y] - 1;
				if (overlayId > -1) {
					if (guard == -1239415635) {
						return;
					}
					int color = MapElement.blendColor(overlayId, this.backgroundColor * -532326871, (byte) -83);
					if (region.overlayShapes[i][x][y] == 0) {
						if (guard == -1239415635) {
							throw new IllegalStateException();
						}
						Rasterizer2D.fillRectangle(this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, this.plane * 914011767, color);
					} else {
						LayerFlags.drawOverlay(ambientState, this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), 0, color, this.plane * 914011767, this.plane * 914011767, region.overlayShapes[i][x][y], region.overlayRotations[i][x][y], (byte) 1);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ao(").append(')').toString());
		}
	}

	/**
	 * Instance form of layoutEntities, with the same tile, flip and id filter rules.
	 */
	void positionIcons(int startX, int startY, HashSet iconFilter, int chunkCount, int guard) {
		float ratio = chunkCount / 64.0F;
		try {
			Iterator iterator = this.mapIcons.iterator();
			while (iterator.hasNext()) {
				if (guard <= -1865588633) {
					throw new IllegalStateException();
				}
				WorldMapArea2 icon = (WorldMapArea2) iterator.next();
				if (!icon.isVisible(132301154)) {
					if (guard <= -1865588633) {
						throw new IllegalStateException();
					}
					continue;
				}

				int tileX = icon.position.x * 1137350719 % 64;
				int tileY = icon.position.y * -1165521101 % 64;
				icon.screenX = -883667515 * (int) (startX + tileX * ratio);
				icon.screenY = 398647695 * (int) (startY + (63 - tileY) * ratio);
				if (iconFilter.contains(icon.getElementId(-2072700692))) {
					if (guard <= -1865588633) {
						throw new IllegalStateException();
					}
					continue;
				}

				this.drawEntity(icon, 1324198157 * icon.screenX, 1918705007 * icon.screenY, ratio, (byte) 63);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bv(").append(')').toString());
		}
	}

	/**
	 * Unloads the scene, or every chunk, matching whichever source was loaded. Callers pass -40,
	 * -110 or 71, never 7.
	 */
	void releaseScene(byte guard) {
		try {
			if (this.currentScene != null) {
				if (guard == 7) {
					throw new IllegalStateException();
				}
				this.currentScene.unload((byte) 1);
			} else {
				for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
					region.unload((byte) 1);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ar(").append(')').toString());
		}
	}

	/**
	 * Flashes visible entities whose element id is in filter, then icons whose element category is
	 * in it. Any guard other than 1479071202 returns as soon as there is a first entity, which
	 * skips the icons too.
	 */
	void drawFlashingEntities(HashSet filter, int cycle, int period, int guard) {
		try {
			Iterator iterator = this.entities.values().iterator();
			while (iterator.hasNext()) {
				if (guard != 1479071202) {
					return;
				}
				WorldMapArea2 entity = (WorldMapArea2) iterator.next();
				if (!entity.isVisible(1268619840)) {
					if (guard != 1479071202) {
						throw new IllegalStateException();
					}
					continue;
				}
				int elementId = entity.getElementId(-2044551762);
				if (filter.contains(elementId)) {
					if (guard != 1479071202) {
						throw new IllegalStateException();
					}
					this.drawFlash(MapElements.get(elementId, -294815078), entity.screenX * 1324198157, entity.screenY * 1918705007, cycle, period, -1177876423);
				}
			}
			this.drawFlashingIcons(filter, cycle, period, 1069365107);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.az(").append(')').toString());
		}
	}

	/**
	 * Icons with no element are skipped. Matching is by element category, and callers in this
	 * class pass guards above -2113553051.
	 */
	void drawFlashingIcons(HashSet filter, int cycle, int period, int guard) {
		try {
			Iterator iterator = this.mapIcons.iterator();
			while (iterator.hasNext()) {
				if (guard <= -2113553051) {
					throw new IllegalStateException();
				}
				WorldMapArea2 icon = (WorldMapArea2) iterator.next();
				if (!icon.isVisible(962759615)) {
					continue;
				}
				MapElement element = MapElements.get(icon.getElementId(-2069743586), -860077120);
				if (element != null) {
					if (guard <= -2113553051) {
						throw new IllegalStateException();
					}
					if (filter.contains(element.getCategory((byte) 47))) {
						this.drawFlash(element, icon.screenX * 1324198157, icon.screenY * 1918705007, cycle, period, -1825870909);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ay(").append(')').toString());
		}
	}

	/**
	 * Draws the sprite centred on x, y, then two circles during the first half of each period;
	 * period 20 shows them when the remainder is 0 to 9. A period of 0 makes the remainder throw
	 * ArithmeticException. With a period of 2 or more, a negative cycle gives a negative
	 * remainder, so the circles show. Callers pass guards below -319738776.
	 */
	void drawFlash(MapElement element, int x, int y, int cycle, int period, int guard) {
		try {
			Sprite sprite = element.getSprite(false, -148022457);
			if (sprite == null) {
				if (guard >= -319738776) {
					return;
				}
				return;
			}
			// Example: a 16 by 10 sprite centred on (100, 50) is drawn from (92, 45).
			sprite.drawTransparent(x - sprite.width / 2, y - sprite.height / 2);
			// Pulsing highlight during the first half of each period.
			if (cycle % period < period / 2) {
				if (guard >= -319738776) {
					throw new IllegalStateException();
				}
				Rasterizer2D.fillCircle(x, y, 15, 16776960, 128);
				Rasterizer2D.fillCircle(x, y, 7, 16777215, 256);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.ba(").append(')').toString());
		}
	}

	/**
	 * Builds the label for the element with this id; the guard is not read.
	 */
	ObjectDef createLabelFor(int id, int guard) {
		try {
			return createLabel(this, MapElements.get(id, 1557648167), (byte) 112);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.be(").append(')').toString());
		}
	}

	/**
	 * Builds the same combined list as collectEntities: icons first, then entity values.
	 */
	List getAllEntities(byte guard) {
		try {
			List list = new LinkedList<>();
			list.addAll(this.mapIcons);
			list.addAll(this.entities.values());
			return list;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bf(").append(')').toString());
		}
	}

	/**
	 * Draws this square's cached sprite for the current tile size. The third argument is used as
	 * the target size: when it equals the size derived from plane, the sprite is drawn unscaled;
	 * otherwise it is scaled to that width and height. Nothing is drawn when no sprite is cached.
	 */
	void drawCached(int x, int y, int alpha) {
		Sprite sprite = CameraState.getCachedSprite(this.baseX * -2111786059, this.baseY * 59658863, this.plane * 914011767, -1362606256);
		if (sprite == null) {
			return;
		}
		if (alpha == this.plane * -1632789056) {
			sprite.drawAt(x, y);
		} else {
			sprite.drawScaled(x, y, alpha, alpha);
		}
	}

	/**
	 * Draws a label centred horizontally on x, with its top at y. Nothing is drawn when the entity
	 * has no label or the label's font is not shown at this zoom. Example: width 40 at x 100
	 * starts at 80. The text colour has its top eight bits set, so it is opaque.
	 */
	void drawLabel(WorldMapArea2 poi, MapElement element, int x, int y, float zoom, int guard) {
		try {
			ObjectDef label = poi.getLabel(384816980);
			if (label == null) {
				if (guard == -1990676799) {
					return;
				}
				return;
			}

			if (!label.font.isShownAtZoom(zoom, 1702933590)) {
				if (guard == -1990676799) {
					return;
				}
				return;
			}

			int labelX = x - label.width * -254153767 / 2;
			int labelY = y;
			// The font map must hold a renderer for the label's font. The label builders create a
			// label only when that renderer was present at build time.
			ClippedRenderer renderer = (ClippedRenderer) this.fontMap.get(label.font);
			renderer.drawLines(label.text, labelX, labelY, label.width * -254153767, label.height * 1793098319, element.textColor * -1537906121 | 0xff000000, 0, 1, 0, renderer.lineHeight / 2);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bi(").append(')').toString());
		}
	}

	/**
	 * Draws an edge of tile x, y chosen by direction modulo 4, where s is the tile size: 0 is the
	 * left edge, 1 the top, 2 the right at x*s + s - 1, and 3 the bottom at (63 - y)*s + s - 1.
	 * Example: s 4, tile (2, 0), direction 2 gives a vertical line at x 11 from y 252, 4 pixels
	 * long. Callers pass guards above 2009556421.
	 */
	void drawWallLine(int x, int y, int direction, int color, int guard) {
		try {
			int i = direction % 4;
			if (i == 0) {
				Rasterizer2D.drawVerticalLine(this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
			}
			if (i == 1) {
				if (guard <= 2009556421) {
					return;
				}
				Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
			}
			if (i == 2) {
				if (guard <= 2009556421) {
					throw new IllegalStateException();
				}
				Rasterizer2D.drawVerticalLine(this.plane * 914011767 * x + this.plane * 914011767 - 1, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
			}
			if (3 == i) {
				if (guard <= 2009556421) {
					throw new IllegalStateException();
				}
				Rasterizer2D.drawHorizontalLine(x * (this.plane * 914011767), this.plane * 914011767 * (63 - y) + this.plane * 914011767 - 1, this.plane * 914011767, color);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bj(").append(')').toString());
		}
	}

	/**
	 * Does the same drawing as drawCached, including the scaling rule.
	 */
	void drawCachedAlt(int x, int y, int alpha) {
		Sprite sprite = CameraState.getCachedSprite(this.baseX * -2111786059, this.baseY * 59658863, this.plane * 914011767, 1917794162);
		if (sprite == null) {
			return;
		}
		if (alpha == this.plane * -1632789056) {
			sprite.drawAt(x, y);
		} else {
			sprite.drawScaled(x, y, alpha, alpha);
		}
	}

	/**
	 * Draws the element's sprite aligned on x, y. Nothing is drawn when the element has no sprite.
	 */
	void drawElementSprite(MapElement element, int x, int y, byte guard) {
		try {
			Sprite sprite = element.getSprite(false, 55576308);
			if (sprite != null) {
				int offsetX = computeOffsetX(this, sprite, element.horizontalAlignment, (byte) -9) + x;
				int offsetY = y + this.computeOffsetY(sprite, element.verticalAlignment, 2022689416);
				sprite.drawTransparent(offsetX, offsetY);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bl(").append(')').toString());
		}
	}

	/**
	 * Returns the vertical offset: 1 puts the sprite's top at y, 2 centres it, and any other value
	 * puts its bottom at y. Example: height 9 gives 0, -4 or -9.
	 */
	int computeOffsetY(Sprite sprite, MapAlignment alignment, int guard) {
		int offset;
		try {
			switch (alignment.value * -1202097001) {
				case 1:
					return 0;
				case 2:
					return -sprite.height / 2;
				default:
					offset = sprite.height;
					break;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bm(").append(')').toString());
		}
		return -offset;
	}

	/**
	 * Variant of the label builder that measures through FontMetrics2 with countLines, textWidth
	 * and ascent instead of lineHeight. Its height value is therefore ascent times the line count,
	 * halved.
	 */
	ObjectDef buildLabel(MapElement element, byte guard) {
		try {
			if (element.displayName != null) {
				if (guard <= 1) {
					throw new IllegalStateException();
				}
				if (this.fontMap != null) {
					if (guard <= 1) {
						throw new IllegalStateException();
					}
					if (this.fontMap.get(SineTable.DEFAULT) != null) {
						SineTable fontName = SineTable.forSize(element.textSize * 568360745, -1977501003);
						if (fontName == null) {
							if (guard <= 1) {
								throw new IllegalStateException();
							}
							return null;
						}
						FontMetrics2 font = (ClippedRenderer) this.fontMap.get(fontName);
						if (font == null) {
							if (guard <= 1) {
								throw new IllegalStateException();
							}
							return null;
						}
						int lines = font.countLines(element.displayName, 1000000);
						String[] lineArray = new String[lines];
						FontMetrics2.splitLines(font, element.displayName, null, lineArray);
						int y = font.ascent * lines / 2;
						int maxWidth = 0;
						for (int i = 0; i < lines; ++i) {
							if (guard <= 1) {
								throw new IllegalStateException();
							}
							int width = font.textWidth(lineArray[i]);
							if (width > maxWidth) {
								if (guard <= 1) {
									throw new IllegalStateException();
								}
								maxWidth = width;
							}
						}
						return new ObjectDef(element.displayName, maxWidth, y, fontName);
					}
				}
			}
			return null;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bo(").append(')').toString());
		}
	}

	/**
	 * Returns the same offsets as computeOffsetX.
	 */
	int alignX(Sprite sprite, MapIconType alignment, byte guard) {
		int offset;
		try {
			switch (alignment.value * -420179143) {
				case 0:
					return -sprite.width / 2;
				case 1:
					return 0;
				default:
					offset = sprite.width;
					break;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bq(").append(')').toString());
		}
		return -offset;
	}

	/**
	 * Does the same drawing as drawCached.
	 */
	void drawCachedSprite(int x, int y, int alpha) {
		Sprite sprite = CameraState.getCachedSprite(this.baseX * -2111786059, this.baseY * 59658863, this.plane * 914011767, 331277170);
		if (sprite == null) {
			return;
		}
		if (alpha == this.plane * -1632789056) {
			sprite.drawAt(x, y);
		} else {
			sprite.drawScaled(x, y, alpha, alpha);
		}
	}

	/**
	 * Instance form of updateEntityPositions. Example: chunkCount 64 gives ratio 1 and half 0.5.
	 * Origin (10, 10) and tile (0, 0) then give x (int)9.5 = 9 and y (int)73.5 = 73, because the
	 * cast truncates toward zero. Callers pass guards other than 1622093319.
	 */
	void positionEntities(int originX, int originY, HashSet iconFilter, int chunkCount, int guard) {
		float ratio = chunkCount / 64.0F;
		try {
			float half = ratio / 2.0F;
			Iterator iterator = this.entities.entrySet().iterator();
			while (iterator.hasNext()) {
				if (guard == 1622093319) {
					throw new IllegalStateException();
				}
				Map.Entry entry = (Map.Entry) iterator.next();

				BoundsData bounds = (BoundsData) entry.getKey();

				int entX = (int) (originX + bounds.x * 1137350719 * ratio - half);
				int entY = (int) (originY + chunkCount - bounds.y * -1165521101 * ratio - half);

				WorldMapArea2 sprite = (WorldMapArea2) entry.getValue();
				if (sprite == null) {
					continue;
				}
				if (!sprite.isVisible(-579233783)) {
					continue;
				}
				if (guard == 1622093319) {
					throw new IllegalStateException();
				}

				sprite.screenX = -883667515 * entX;
				sprite.screenY = 398647695 * entY;

				if (iconFilter.contains(MapElements.get(sprite.getElementId(-2017871635), 1279902154).getCategory((byte) -13))) {
					continue;
				}
				if (guard == 1622093319) {
					return;
				}

				this.drawEntity(sprite, entX, entY, ratio, (byte) 65);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.aq(").append(')').toString());
		}
	}

	/**
	 * Instance form of findEntitiesAt, with the same bounds test and the same result order.
	 */
	List findAt(int startX, int startY, int size, int x, int y, int guard) {
		try {
			LinkedList matches = new LinkedList<>();
			if (x < startX) {
				return matches;
			}
			if (guard <= 1783087169) {
				throw new IllegalStateException();
			}
			if (y < startY || x >= startX + size || y >= startY + size) {
				return matches;
			}
			for (WorldMapArea2 sprite : (Collection<WorldMapArea2>) this.entities.values()) {
				if (guard <= 1783087169) {
					throw new IllegalStateException();
				}
				if (!sprite.isVisible(1236044011)) {
					continue;
				}
				if (guard <= 1783087169) {
					throw new IllegalStateException();
				}

				if (sprite.contains(x, y, -1220021426)) {
					if (guard <= 1783087169) {
						throw new IllegalStateException();
					}
					matches.add(sprite);
				}
			}
			for (WorldMapArea2 sprite : (List<WorldMapArea2>) this.mapIcons) {
				if (guard <= 1783087169) {
					throw new IllegalStateException();
				}
				if (!sprite.isVisible(1895263432)) {
					continue;
				}

				if (sprite.contains(x, y, -613928273)) {
					matches.add(sprite);
				}
			}
			return matches;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bw(").append(')').toString());
		}
	}

	/**
	 * Looks up the element for the entity and draws its sprite, then its label. zoom is passed on
	 * so the label's font can hide at some zoom levels.
	 */
	void drawEntity(WorldMapArea2 sprite, int x, int y, float zoom, byte guard) {
		try {
			MapElement element = MapElements.get(sprite.getElementId(-2032637995), -1171232936);
			this.drawElementSprite(element, x, y, (byte) 1);
			this.drawLabel(sprite, element, x, y, zoom, 233258018);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.bx(").append(')').toString());
		}
	}

	/**
	 * Same as setScene without the exception wrapper: entities are cleared and icons are appended.
	 */
	void assignScene(MapChunk scene, List objects) {
		this.entities.clear();
		this.currentScene = scene;
		this.addMapIcons(objects, 1456098324);
	}

	/**
	 * Same loading and scanning as prepareScene, without the guard checks.
	 */
	boolean loadScene(Archive2 sceneProvider) {
		this.entities.clear();
		boolean ready = true;
		if (this.currentScene != null) {
			this.currentScene.load(sceneProvider, 1918531306);
			if (this.currentScene.isLoaded(-1043099936)) {
				this.scanEntities(0, 0, 64, 64, this.currentScene, 1211454566);
				return true;
			}
			return false;
		}
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			region.load(sceneProvider, 2116683267);
			ready &= region.isLoaded(-1374456341);
		}
		if (ready) {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				this.scanEntities(RegionChunk.getChunkX(region, (byte) 31) * 8, region.getChunkY(-63164875) * 8, 8, 8, region, 1127034107);
			}
		}
		return ready;
	}

	/**
	 * Same as addChunks: regions is appended to, not replaced.
	 */
	void addChunksFrom(HashSet tiles, List objects) {
		this.entities.clear();
		for (RegionChunk region : (HashSet<RegionChunk>) tiles) {
			if (TerrainRegion.getRegionX(region, -480931281) == this.baseX * -2111786059 && region.getRegionY(-236501900) == this.baseY * 59658863) {
				this.regions.add(region);
			}
		}
		this.addMapIcons(objects, 1592562108);
	}

	/**
	 * Unloads the scene when one is set; otherwise unloads every chunk.
	 */
	void unloadScene() {
		if (this.currentScene != null) {
			this.currentScene.unload((byte) 1);
		} else {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				region.unload((byte) 1);
			}
		}
	}

	/**
	 * Applies the same filter as addMapIcons: the element must be enabled, and the position
	 * shifted right by 6 must equal the square on both axes.
	 */
	void addIcons(List mapObjects) {
		for (SceneObject2 object : (List<SceneObject2>) mapObjects) {
			if (!MapElements.get(object.elementId * -1554100419, 967229203).enabled
					|| (object.position.x * 1137350719 >> 6 != this.baseX * -2111786059
					|| this.baseY * 59658863 != object.position.y * -1165521101 >> 6)) {
				continue;
			}
			SceneObject2 newObject = new SceneObject2(object.position, object.position, object.elementId * -1554100419, createLabelAt(this, object.elementId * -1554100419, -50616462));
			this.mapIcons.add(newObject);
		}
	}

	/**
	 * Same scan as applyTileOverride: at most one entity per tile, lowest level first, first
	 * qualifying object wins.
	 */
	void scanArea(int x, int y, int width, int height, TerrainRegion region) {
		for (int i = x; i < x + width; ++i) {
			for (int j = y; j < y + height; ++j) {
				boolean found = false;
				for (int k = 0; k < region.planeCount * 613742515; ++k) {
					PackedLocation[] objects = region.objects[k][i][j];
					if (objects == null || objects.length == 0) {
						continue;
					}
					for (int i1 = 0; i1 < objects.length; ++i1) {
						Glyphs definition = FileStore.getObject(objects[i1].id * -1095827275, 2129570095);
						boolean valid = true;
						if (definition.transforms != null) {
							boolean overrideFound = false;
							int[] overrideIds = definition.transforms;
							for (int idx = 0; idx < overrideIds.length; ++idx) {
								if (FileStore.getObject(overrideIds[idx], 2140857091).mapElementId * -616747997 != -1) {
									overrideFound = true;
									break;
								}
							}
							if (!overrideFound) {
								valid = false;
							}
						} else if (definition.mapElementId * -616747997 == -1) {
							valid = false;
						}
						if (valid) {
							this.addEntity(definition, k, i, j, region, -811016557);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Unloads whichever source is in use, like unloadScene.
	 */
	void freeScene() {
		if (this.currentScene != null) {
			this.currentScene.unload((byte) 1);
		} else {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				region.unload((byte) 1);
			}
		}
	}

	/**
	 * Same per-tile scan rule as scanArea.
	 */
	void scanRegion(int x, int y, int width, int height, TerrainRegion region) {
		for (int i = x; i < x + width; ++i) {
			for (int j = y; j < y + height; ++j) {
				boolean found = false;
				for (int k = 0; k < region.planeCount * 613742515; ++k) {
					PackedLocation[] objects = region.objects[k][i][j];
					if (objects == null || objects.length == 0) {
						continue;
					}
					for (int i1 = 0; i1 < objects.length; ++i1) {
						Glyphs definition = FileStore.getObject(objects[i1].id * -1095827275, 439850368);
						boolean valid = true;
						if (definition.transforms != null) {
							boolean overrideFound = false;
							int[] overrideIds = definition.transforms;
							for (int idx = 0; idx < overrideIds.length; ++idx) {
								if (FileStore.getObject(overrideIds[idx], 1832592729).mapElementId * -616747997 != -1) {
									overrideFound = true;
									break;
								}
							}
							if (!overrideFound) {
								valid = false;
							}
						} else if (definition.mapElementId * -616747997 == -1) {
							valid = false;
						}
						if (valid) {
							this.addEntity(definition, k, i, j, region, -811016557);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Unloads the scene when one is set; otherwise unloads every chunk.
	 */
	void clearScene() {
		if (this.currentScene != null) {
			this.currentScene.unload((byte) 1);
		} else {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				region.unload((byte) 1);
			}
		}
	}

	/**
	 * Clears the entities, replaces the scene, and appends the matching icons.
	 */
	void attachScene(MapChunk scene, List objects) {
		this.entities.clear();
		this.currentScene = scene;
		this.addMapIcons(objects, 1542103906);
	}

	/**
	 * Same per-tile scan rule as scanArea.
	 */
	void scanTiles(int x, int y, int width, int height, TerrainRegion region) {
		for (int i = x; i < x + width; ++i) {
			for (int j = y; j < y + height; ++j) {
				boolean found = false;
				for (int k = 0; k < region.planeCount * 613742515; ++k) {
					PackedLocation[] objects = region.objects[k][i][j];
					if (objects == null || objects.length == 0) {
						continue;
					}
					for (int i1 = 0; i1 < objects.length; ++i1) {
						Glyphs definition = FileStore.getObject(objects[i1].id * -1095827275, 520732189);
						boolean valid = true;
						if (definition.transforms != null) {
							boolean overrideFound = false;
							int[] overrideIds = definition.transforms;
							for (int idx = 0; idx < overrideIds.length; ++idx) {
								if (FileStore.getObject(overrideIds[idx], 1427735165).mapElementId * -616747997 != -1) {
									overrideFound = true;
									break;
								}
							}
							if (!overrideFound) {
								valid = false;
							}
						} else if (definition.mapElementId * -616747997 == -1) {
							valid = false;
						}
						if (valid) {
							this.addEntity(definition, k, i, j, region, -811016557);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Wrapped form of render: a RuntimeException in any step is rethrown through
	 * ErrorReporter.wrap. plane is stored before the early returns, so the field changes even when
	 * nothing is drawn.
	 */
	void renderRegion(int plane, LayerFlags ambientState, PaletteSprite[] flags, Archive2 sceneGroup, Archive2 tileGroup, double brightness) {
		int encodedPlane = -1681128633 * plane;
		try {
			this.plane = encodedPlane;
			if (this.currentScene == null && this.regions.isEmpty()) {
				return;
			}
			if (CameraState.getCachedSprite(this.baseX * -2111786059, this.baseY * 59658863, plane, 819992476) != null) {
				return;
			}
			if (Rasterizer2.getBrightness() != brightness) {
				Rasterizer2.setBrightness(brightness);
			}
			boolean ready = this.prepareScene(sceneGroup, -2082735223) & true;
			int regionId;
			if (this.currentScene != null) {
				regionId = this.currentScene.groupId * -1602899163;
			} else {
				regionId = ((TerrainRegion) this.regions.getFirst()).groupId * -1602899163;
			}
			if (!(ready & Archive2.isGroupReady(tileGroup, regionId, -1023999147))) {
				return;
			}
			byte[] bytes = Archive2.takeGroup(tileGroup, regionId, -61631721);
			TileGrid grid;
			if (bytes == null) {
				grid = new TileGrid();
			} else {
				grid = new TileGrid(SceneTile.decode(bytes, -1854116078).colors);
			}
			Sprite sprite = new Sprite(this.plane * -1632789056, this.plane * -1632789056);
			sprite.setRaster();
			if (this.currentScene != null) {
				renderTiles(this, ambientState, flags, grid, 1398773083);
			} else {
				renderWithUnderlays(this, ambientState, flags, grid, 1810456643);
			}
			int x = this.baseX * -2111786059;
			int y = this.baseY * 59658863;
			int tileCount = this.plane * 914011767;
			spriteCache.put(sprite, ActiveHandler.packKey(x, y, tileCount, 871737452), sprite.pixels.length * 4);
			this.releaseScene((byte) 71);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.af(").append(')').toString());
		}
	}

	/**
	 * Same as prepareScene: the entities are emptied first and rebuilt only when the terrain is
	 * loaded.
	 */
	boolean reloadScene(Archive2 sceneProvider) {
		this.entities.clear();
		boolean ready = true;
		if (this.currentScene != null) {
			this.currentScene.load(sceneProvider, 1721235685);
			if (this.currentScene.isLoaded(-1128653008)) {
				this.scanEntities(0, 0, 64, 64, this.currentScene, 356381902);
				return true;
			}
			return false;
		}
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			region.load(sceneProvider, 902026450);
			ready &= region.isLoaded(-2055128255);
		}
		if (ready) {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				this.scanEntities(RegionChunk.getChunkX(region, (byte) 84) * 8, region.getChunkY(-63164875) * 8, 8, 8, region, 1412378155);
			}
		}
		return ready;
	}

	/**
	 * Unloads the scene when one is set; otherwise unloads every chunk.
	 */
	void disposeScene() {
		if (this.currentScene != null) {
			this.currentScene.unload((byte) 1);
		} else {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				region.unload((byte) 1);
			}
		}
	}

	/**
	 * Unloads the scene when one is set; otherwise unloads every chunk.
	 */
	void dropScene() {
		if (this.currentScene != null) {
			this.currentScene.unload((byte) 1);
		} else {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				region.unload((byte) 1);
			}
		}
	}

	/**
	 * Clears the entities, replaces the scene, and appends the matching icons.
	 */
	void bindScene(MapChunk scene, List objects) {
		this.entities.clear();
		this.currentScene = scene;
		this.addMapIcons(objects, 1368412529);
	}

	/**
	 * Same as addEntity without the guard. It is stored only when the element is enabled,
	 * replacing any entity already on that tile.
	 */
	void addSceneEntity(Glyphs objectType, int plane, int x, int y, TerrainRegion region) {
		BoundsData dest = new BoundsData(plane, this.baseX * -2010321600 + x, this.baseY * -476800064 + y);
		BoundsData origin;
		if (this.currentScene != null) {
			origin = new BoundsData(this.currentScene.originPlane * 1822880975 + plane, this.currentScene.originX * 214840896 + x, this.currentScene.originY * -809320896 + y);
		} else {
			RegionChunk chunk = (RegionChunk) region;
			origin = new BoundsData(chunk.originPlane * 1822880975 + plane, chunk.originX * 214840896 + x + chunk.getSourceChunkX(-1107641553) * 8,
					chunk.originY * -809320896 + y + chunk.getSourceChunkY((byte) -49) * 8);
		}
		WorldMapArea2 entity;
		if (objectType.transforms != null) {
			entity = new ZoneLoader(origin, dest, objectType.id * 658886313, this);
		} else {
			MapElement element = MapElements.get(objectType.mapElementId * -616747997, -169571293);
			entity = new SceneObject2(origin, dest, element.id * -1215653805, createLabel(this, element, (byte) 99));
		}
		if (MapElements.get(entity.getElementId(-2138146340), -1325981959).enabled) {
			this.entities.put(new BoundsData(0, x, y), entity);
		}
	}

	/**
	 * Refreshes every ZoneLoader entity, without the guard that refreshZones checks.
	 */
	void refreshAllZones() {
		for (WorldMapArea2 entity : (Collection<WorldMapArea2>) this.entities.values()) {
			if (entity instanceof ZoneLoader) {
				((ZoneLoader) entity).refresh((byte) 18);
			}
		}
	}

	/**
	 * Same as addChunks: matching chunks are appended to regions, and the icons are added
	 * afterwards.
	 */
	void collectChunks(HashSet tiles, List objects) {
		this.entities.clear();
		for (RegionChunk region : (HashSet<RegionChunk>) tiles) {
			if (TerrainRegion.getRegionX(region, -480931281) == this.baseX * -2111786059 && region.getRegionY(404094339) == this.baseY * 59658863) {
				this.regions.add(region);
			}
		}
		this.addMapIcons(objects, 1585300692);
	}

	/**
	 * Same loading and scanning as prepareScene. It returns false while any part of the terrain is
	 * not loaded.
	 */
	boolean readyScene(Archive2 sceneProvider) {
		this.entities.clear();
		boolean ready = true;
		if (this.currentScene != null) {
			this.currentScene.load(sceneProvider, 1647755058);
			if (this.currentScene.isLoaded(-1409151763)) {
				this.scanEntities(0, 0, 64, 64, this.currentScene, -201595056);
				return true;
			}
			return false;
		}
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			region.load(sceneProvider, 1683747556);
			ready &= region.isLoaded(-1802501229);
		}
		if (ready) {
			for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
				this.scanEntities(RegionChunk.getChunkX(region, (byte) 23) * 8, region.getChunkY(-63164875) * 8, 8, 8, region, -1021231756);
			}
		}
		return ready;
	}

	/**
	 * Same per-tile scan rule as scanArea.
	 */
	void scanBlock(int x, int y, int width, int height, TerrainRegion region) {
		for (int i = x; i < x + width; ++i) {
			for (int j = y; j < y + height; ++j) {
				boolean found = false;
				for (int k = 0; k < region.planeCount * 613742515; ++k) {
					PackedLocation[] objects = region.objects[k][i][j];
					if (objects == null || objects.length == 0) {
						continue;
					}
					for (int i1 = 0; i1 < objects.length; ++i1) {
						Glyphs definition = FileStore.getObject(objects[i1].id * -1095827275, 244823487);
						boolean valid = true;
						if (definition.transforms != null) {
							boolean overrideFound = false;
							int[] overrideIds = definition.transforms;
							for (int idx = 0; idx < overrideIds.length; ++idx) {
								if (FileStore.getObject(overrideIds[idx], 475009460).mapElementId * -616747997 != -1) {
									overrideFound = true;
									break;
								}
							}
							if (!overrideFound) {
								valid = false;
							}
						} else if (definition.mapElementId * -616747997 == -1) {
							valid = false;
						}
						if (valid) {
							this.addEntity(definition, k, i, j, region, -811016557);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Same per-tile scan rule as scanArea.
	 */
	void scanRect(int x, int y, int width, int height, TerrainRegion region) {
		for (int i = x; i < x + width; ++i) {
			for (int j = y; j < y + height; ++j) {
				boolean found = false;
				for (int k = 0; k < region.planeCount * 613742515; ++k) {
					PackedLocation[] objects = region.objects[k][i][j];
					if (objects == null || objects.length == 0) {
						continue;
					}
					for (int i1 = 0; i1 < objects.length; ++i1) {
						Glyphs definition = FileStore.getObject(objects[i1].id * -1095827275, 1294330845);
						boolean valid = true;
						if (definition.transforms != null) {
							boolean overrideFound = false;
							int[] overrideIds = definition.transforms;
							for (int idx = 0; idx < overrideIds.length; ++idx) {
								if (FileStore.getObject(overrideIds[idx], 1444655258).mapElementId * -616747997 != -1) {
									overrideFound = true;
									break;
								}
							}
							if (!overrideFound) {
								valid = false;
							}
						} else if (definition.mapElementId * -616747997 == -1) {
							valid = false;
						}
						if (valid) {
							this.addEntity(definition, k, i, j, region, -811016557);
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Clears the entities, replaces the scene, and appends the matching icons.
	 */
	void useScene(MapChunk scene, List objects) {
		this.entities.clear();
		this.currentScene = scene;
		this.addMapIcons(objects, 1363175854);
	}

	/**
	 * Same as addEntity without the guard: dest comes from the square's base, origin from the
	 * scene or the chunk's source position.
	 */
	void placeEntity(Glyphs objectType, int plane, int x, int y, TerrainRegion region) {
		BoundsData dest = new BoundsData(plane, this.baseX * -2010321600 + x, this.baseY * -476800064 + y);
		BoundsData origin;
		if (this.currentScene != null) {
			origin = new BoundsData(this.currentScene.originPlane * 1822880975 + plane, this.currentScene.originX * 214840896 + x, this.currentScene.originY * -809320896 + y);
		} else {
			RegionChunk chunk = (RegionChunk) region;
			origin = new BoundsData(chunk.originPlane * 1822880975 + plane, chunk.originX * 214840896 + x + chunk.getSourceChunkX(-1107641553) * 8,
					chunk.originY * -809320896 + y + chunk.getSourceChunkY((byte) -69) * 8);
		}
		WorldMapArea2 entity;
		if (objectType.transforms != null) {
			entity = new ZoneLoader(origin, dest, objectType.id * 658886313, this);
		} else {
			MapElement element = MapElements.get(objectType.mapElementId * -616747997, -1676194609);
			entity = new SceneObject2(origin, dest, element.id * -1215653805, createLabel(this, element, (byte) 46));
		}
		if (MapElements.get(entity.getElementId(-2100755048), -1437071416).enabled) {
			this.entities.put(new BoundsData(0, x, y), entity);
		}
	}

	/**
	 * Flashes entities whose element id is in filter, then icons whose category is in it.
	 */
	void flashEntities(HashSet filter, int cycle, int period) {
		for (WorldMapArea2 entity : (Collection<WorldMapArea2>) this.entities.values()) {
			if (!entity.isVisible(-578670510)) {
				continue;
			}
			int elementId = entity.getElementId(-2147420704);
			if (filter.contains(elementId)) {
				this.drawFlash(MapElements.get(elementId, 1869191556), entity.screenX * 1324198157, entity.screenY * 1918705007, cycle, period, -1761050158);
			}
		}
		this.drawFlashingIcons(filter, cycle, period, 1420098513);
	}

	/**
	 * Scene path with the same two-pass order as renderTiles: all ground first, then all objects.
	 */
	void paintScene(LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid) {
		for (int x = 0; x < 64; ++x) {
			for (int y = 0; y < 64; ++y) {
				this.drawUnderlay(x, y, this.currentScene, ambientState, tileGrid, 1229839249);
				drawGroundTile(this, x, y, this.currentScene, ambientState, -1010603120);
			}
		}
		for (int x = 0; x < 64; ++x) {
			for (int y = 0; y < 64; ++y) {
				this.drawTileObjects(x, y, this.currentScene, ambientState, flags, 193150885);
			}
		}
	}

	/**
	 * Draws the element sprite, then the label, at the same anchor.
	 */
	void paintEntity(WorldMapArea2 entity, int x, int y, float zoom) {
		MapElement element = MapElements.get(entity.getElementId(-2092393609), 818331400);
		this.drawElementSprite(element, x, y, (byte) 1);
		this.drawLabel(entity, element, x, y, zoom, -1900136609);
	}

	/**
	 * Same centred sprite and half-period circles as drawFlash, with no guard.
	 */
	void highlight(MapElement element, int x, int y, int cycle, int period) {
		Sprite sprite = element.getSprite(false, -732059234);
		if (sprite == null) {
			return;
		}
		sprite.drawTransparent(x - sprite.width / 2, y - sprite.height / 2);
		if (cycle % period < period / 2) {
			Rasterizer2D.fillCircle(x, y, 15, 16776960, 128);
			Rasterizer2D.fillCircle(x, y, 7, 16777215, 256);
		}
	}

	/**
	 * Same level-0 tile drawing as drawUnderlay, without guards.
	 */
	void paintUnderlay(int x, int y, TerrainRegion region, LayerFlags ambientState, TileGrid tileGrid) {
		int underlayId = region.underlayIds[0][x][y] - 1;
		int overlayId = region.overlayIds[0][x][y] - 1;
		if (underlayId == -1 && overlayId == -1) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, this.backgroundColor * -532326871);
		}
		int bgColor;
		if (-1 != overlayId) {
			bgColor = MapElement.blendColor(overlayId, this.backgroundColor * -532326871, (byte) -88);
		} else {
			// This value is never drawn: with no overlay, the method returns after the underlay
			// fill.
			bgColor = 880692254;
		}
		if (overlayId > -1 && region.overlayShapes[0][x][y] == 0) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, bgColor);
			return;
		}
		int blendedColor = this.getUnderlayColor(x, y, region, tileGrid, (byte) 108);
		if (overlayId == -1) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, blendedColor);
			return;
		}
		LayerFlags.drawOverlay(ambientState, this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), blendedColor, bgColor, this.plane * 914011767, this.plane * 914011767,
				region.overlayShapes[0][x][y], region.overlayRotations[0][x][y], (byte) 1);
	}

	/**
	 * A null filter becomes an empty set. Entities are drawn before icons.
	 */
	void paintEntities(int x, int y, int chunkCount, HashSet filterSet) {
		HashSet tileFilter;
		if (filterSet == null) {
			tileFilter = new HashSet<>();
		} else {
			tileFilter = filterSet;
		}
		this.positionEntities(x, y, tileFilter, chunkCount, -685040271);
		layoutEntities(this, x, y, tileFilter, chunkCount, 1972969769);
	}

	/**
	 * Same level-0 tile drawing as drawUnderlay, without guards.
	 */
	void fillUnderlay(int x, int y, TerrainRegion region, LayerFlags ambientState, TileGrid tileGrid) {
		int underlayId = region.underlayIds[0][x][y] - 1;
		int overlayId = region.overlayIds[0][x][y] - 1;
		if (underlayId == -1 && overlayId == -1) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, this.backgroundColor * -532326871);
		}
		int bgColor;
		if (-1 != overlayId) {
			bgColor = MapElement.blendColor(overlayId, this.backgroundColor * -532326871, (byte) -98);
		} else {
			bgColor = 16711935;
		}
		if (overlayId > -1 && region.overlayShapes[0][x][y] == 0) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, bgColor);
			return;
		}
		int blendedColor = this.getUnderlayColor(x, y, region, tileGrid, (byte) 77);
		if (overlayId == -1) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, blendedColor);
			return;
		}
		LayerFlags.drawOverlay(ambientState, this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), blendedColor, bgColor, this.plane * 914011767, this.plane * 914011767,
				region.overlayShapes[0][x][y], region.overlayRotations[0][x][y], (byte) 1);
	}

	/**
	 * Same overlay drawing as drawGroundTile for levels 1 and above. scale holds the stored plane
	 * value, and it is read back through the same key as the other arguments.
	 */
	void paintOverlays(int x, int y, TerrainRegion region, LayerFlags ambientState) {
		for (int i = 1; i < region.planeCount * 613742515; ++i) {
			int overlayId = region.overlayIds[i][x][y] - 1;
			if (overlayId > -1) {
				int color = MapElement.blendColor(overlayId, this.backgroundColor * -532326871, (byte) -122);
				byte shape = region.overlayShapes[i][x][y];
				int scale = this.plane;
				if (shape == 0) {
					Rasterizer2D.fillRectangle(scale * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, this.plane * 914011767,
							color);
				} else {
					LayerFlags.drawOverlay(ambientState, scale * 914011767 * x, this.plane * 914011767 * (63 - y), 0, color, this.plane * 914011767,
							this.plane * 914011767, region.overlayShapes[i][x][y], region.overlayRotations[i][x][y], (byte) 1);
				}
			}
		}
	}

	/**
	 * Flashes visible icons whose element category is in filter. Icons with no element are
	 * skipped.
	 */
	void flashIcons(HashSet filter, int cycle, int period) {
		for (WorldMapArea2 icon : (List<WorldMapArea2>) this.mapIcons) {
			if (!icon.isVisible(2404674)) {
				continue;
			}
			MapElement element = MapElements.get(icon.getElementId(-2012439888), -303639148);
			if (element != null && filter.contains(element.getCategory((byte) 38))) {
				this.drawFlash(element, icon.screenX * 1324198157, icon.screenY * 1918705007, cycle, period, -2121653656);
			}
		}
	}

	/**
	 * Same level-0 tile drawing as drawUnderlay, without guards.
	 */
	void drawGround(int x, int y, TerrainRegion region, LayerFlags ambientState, TileGrid tileGrid) {
		int underlayId = region.underlayIds[0][x][y] - 1;
		int overlayId = region.overlayIds[0][x][y] - 1;
		if (underlayId == -1 && overlayId == -1) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, this.backgroundColor * -532326871);
		}
		int bgColor;
		if (-1 != overlayId) {
			bgColor = MapElement.blendColor(overlayId, this.backgroundColor * -532326871, (byte) -120);
		} else {
			bgColor = 16711935;
		}
		if (overlayId > -1 && region.overlayShapes[0][x][y] == 0) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, bgColor);
			return;
		}
		int blendedColor = this.getUnderlayColor(x, y, region, tileGrid, (byte) 48);
		if (overlayId == -1) {
			Rasterizer2D.fillRectangle(this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), this.plane * 914011767, this.plane * 914011767, blendedColor);
			return;
		}
		LayerFlags.drawOverlay(ambientState, this.plane * 914011767 * x, (63 - y) * (this.plane * 914011767), blendedColor, bgColor, this.plane * 914011767, this.plane * 914011767,
				region.overlayShapes[0][x][y], region.overlayRotations[0][x][y], (byte) 1);
	}

	/**
	 * Same wall rules as drawOverlayMarks: type range, colour chosen by solid value, and the same
	 * L, corner and diagonal cases.
	 */
	void paintWalls(int x, int y, TerrainRegion region) {
		for (int j = 0; j < region.planeCount * 613742515; ++j) {
			PackedLocation[] objects = region.objects[j][x][y];
			if (objects != null && objects.length != 0) {
				for (int i = 0; i < objects.length; ++i) {
					PackedLocation object = objects[i];
					int objectId = object.type * -1793932931;
					boolean draw = objectId >= KindEnum.WALL_STRAIGHT.id * -1095876367 && objectId <= KindEnum.WALL_CORNER.id * -1095876367 || objectId == KindEnum.WALL_DIAGONAL.id * -1095876367;
					if (draw) {
						int wallColor;
						if (FileStore.getObject(object.id * -1095827275, 1420240032).solid * -1311878701 != 0) {
							wallColor = -3407872;
						} else {
							wallColor = -3355444;
						}
						if (KindEnum.WALL_STRAIGHT.id * -1095876367 == object.type * -1793932931) {
							this.drawWallLine(x, y, object.orientation * -1126546759, wallColor, 2145769570);
						}
						if (KindEnum.WALL_L.id * -1095876367 == object.type * -1793932931) {
							this.drawWallLine(x, y, object.orientation * -1126546759, -3355444, 2094462186);
							this.drawWallLine(x, y, object.orientation * -1126546759 + 1, wallColor, 2115113246);
						}
						if (KindEnum.WALL_CORNER.id * -1095876367 == object.type * -1793932931) {
							if (object.orientation * -1126546759 == 0) {
								Rasterizer2D.drawHorizontalLine(x * (this.plane * 914011767), (63 - y) * (this.plane * 914011767), 1, wallColor);
							}
							if (1 == object.orientation * -1126546759) {
								Rasterizer2D.drawHorizontalLine(this.plane * 914011767 + this.plane * 914011767 * x - 1, (63 - y) * (this.plane * 914011767), 1, wallColor);
							}
							if (2 == object.orientation * -1126546759) {
								Rasterizer2D.drawHorizontalLine(x * (this.plane * 914011767) + this.plane * 914011767 - 1,
										(63 - y) * (this.plane * 914011767) + this.plane * 914011767 - 1, 1, wallColor);
							}
							if (object.orientation * -1126546759 == 3) {
								Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x,
										this.plane * 914011767 + (63 - y) * (this.plane * 914011767) - 1, 1, wallColor);
							}
						}
						if (object.type * -1793932931 == KindEnum.WALL_DIAGONAL.id * -1095876367) {
							if (object.orientation * -1126546759 % 2 == 0) {
								for (int i1 = 0; i1 < this.plane * 914011767; ++i1) {
									Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x + i1, this.plane * 914011767 * (64 - y) - 1 - i1, 1, wallColor);
								}
							} else {
								for (int i1 = 0; i1 < this.plane * 914011767; ++i1) {
									Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x + i1, (63 - y) * (this.plane * 914011767) + i1, 1, wallColor);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Chunk path with ground for all chunks first, then objects.
	 */
	void paintChunks(LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid) {
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			for (int x = RegionChunk.getChunkX(region, (byte) 17) * 8; x < RegionChunk.getChunkX(region, (byte) 89) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					this.drawUnderlay(x, y, region, ambientState, tileGrid, 1229839249);
					drawGroundTile(this, x, y, region, ambientState, -1358140387);
				}
			}
		}
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			for (int x = RegionChunk.getChunkX(region, (byte) 45) * 8; x < RegionChunk.getChunkX(region, (byte) 13) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					this.drawTileObjects(x, y, region, ambientState, flags, 193150885);
				}
			}
		}
	}

	/**
	 * Same rule as getUnderlayColor: a stored 0 gives the background colour.
	 */
	int underlayColor(int x, int y, TerrainRegion region, TileGrid tileGrid) {
		if (region.underlayIds[0][x][y] == 0) {
			return this.backgroundColor * -532326871;
		}
		return TileGrid.getColor(tileGrid, x, y, (byte) 85);
	}

	/**
	 * Scene path with ground first, then objects, over all 64 by 64 tiles.
	 */
	void drawScene(LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid) {
		for (int x = 0; x < 64; ++x) {
			for (int y = 0; y < 64; ++y) {
				this.drawUnderlay(x, y, this.currentScene, ambientState, tileGrid, 1229839249);
				drawGroundTile(this, x, y, this.currentScene, ambientState, 361371744);
			}
		}
		for (int x = 0; x < 64; ++x) {
			for (int y = 0; y < 64; ++y) {
				this.drawTileObjects(x, y, this.currentScene, ambientState, flags, 193150885);
			}
		}
	}

	/**
	 * Chunk path with ground for all chunks first, then objects.
	 */
	void drawChunks(LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid) {
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			for (int x = RegionChunk.getChunkX(region, (byte) 80) * 8; x < RegionChunk.getChunkX(region, (byte) 113) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					this.drawUnderlay(x, y, region, ambientState, tileGrid, 1229839249);
					drawGroundTile(this, x, y, region, ambientState, 585777423);
				}
			}
		}
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			for (int x = RegionChunk.getChunkX(region, (byte) 14) * 8; x < RegionChunk.getChunkX(region, (byte) 1) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					this.drawTileObjects(x, y, region, ambientState, flags, 193150885);
				}
			}
		}
	}

	/**
	 * Same centred sprite and half-period circles as drawFlash.
	 */
	void highlightElement(MapElement element, int x, int y, int cycle, int period) {
		Sprite sprite = element.getSprite(false, -1486648231);
		if (sprite == null) {
			return;
		}
		sprite.drawTransparent(x - sprite.width / 2, y - sprite.height / 2);
		if (cycle % period < period / 2) {
			Rasterizer2D.fillCircle(x, y, 15, 16776960, 128);
			Rasterizer2D.fillCircle(x, y, 7, 16777215, 256);
		}
	}

	/**
	 * Chunk path with ground for all chunks first, then objects.
	 */
	void renderChunkTiles(LayerFlags ambientState, PaletteSprite[] flags, TileGrid tileGrid) {
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			for (int x = RegionChunk.getChunkX(region, (byte) 65) * 8; x < RegionChunk.getChunkX(region, (byte) 96) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					this.drawUnderlay(x, y, region, ambientState, tileGrid, 1229839249);
					drawGroundTile(this, x, y, region, ambientState, -455864018);
				}
			}
		}
		for (RegionChunk region : (LinkedList<RegionChunk>) this.regions) {
			for (int x = RegionChunk.getChunkX(region, (byte) 115) * 8; x < RegionChunk.getChunkX(region, (byte) 52) * 8 + 8; ++x) {
				for (int y = region.getChunkY(-63164875) * 8; y < region.getChunkY(-63164875) * 8 + 8; ++y) {
					this.drawTileObjects(x, y, region, ambientState, flags, 193150885);
				}
			}
		}
	}

	/**
	 * Flashes visible icons by element category, like drawFlashingIcons.
	 */
	void highlightIcons(HashSet filter, int cycle, int period) {
		for (WorldMapArea2 icon : (List<WorldMapArea2>) this.mapIcons) {
			if (!icon.isVisible(1650579161)) {
				continue;
			}
			MapElement element = MapElements.get(icon.getElementId(-2055453072), -1889844641);
			if (element != null && filter.contains(element.getCategory((byte) -113))) {
				this.drawFlash(element, icon.screenX * 1324198157, icon.screenY * 1918705007, cycle, period, -1136331012);
			}
		}
	}

	/**
	 * Same offsets as computeOffsetX: 0 centres, 1 puts the left edge on the anchor, and any other
	 * value puts the right edge there.
	 */
	int horizontalOffset(Sprite sprite, MapIconType alignment) {
		switch (alignment.value * -420179143) {
			case 0:
				return -sprite.width / 2;
			case 1:
				return 0;
			default:
				return -sprite.width;
		}
	}

	/**
	 * Same measurement and null cases as createTextLayout.
	 */
	ObjectDef labelFor(MapElement element) {
		if (element.displayName != null && this.fontMap != null && this.fontMap.get(SineTable.DEFAULT) != null) {
			SineTable fontName = SineTable.forSize(element.textSize * 568360745, -1700356283);
			if (fontName == null) {
				return null;
			}
			ClippedRenderer font = (ClippedRenderer) this.fontMap.get(fontName);
			if (font == null) {
				return null;
			}
			int lines = font.lineCount(element.displayName, 1000000);
			String[] lineArray = new String[lines];
			FontMetrics2.splitLines(font, element.displayName, null, lineArray);
			int y = font.lineHeight * lines / 2;
			int maxWidth = 0;
			for (int i = 0; i < lines; ++i) {
				int width = font.stringWidth(lineArray[i]);
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
			return new ObjectDef(element.displayName, maxWidth, y, fontName);
		}
		return null;
	}

	/**
	 * Same centred drawing as drawLabel, without the exception wrapper.
	 */
	void paintLabel(WorldMapArea2 poi, MapElement element, int x, int y, float zoom) {
		ObjectDef label = poi.getLabel(1321283991);
		if (label == null) {
			return;
		}
		if (!label.font.isShownAtZoom(zoom, 596474973)) {
			return;
		}
		ClippedRenderer renderer = (ClippedRenderer) this.fontMap.get(label.font);
		renderer.drawLines(label.text, x - label.width * -254153767 / 2, y, label.width * -254153767, label.height * 1793098319,
				element.textColor * -1537906121 | 0xff000000, 0, 1, 0, renderer.lineHeight / 2);
	}

	/**
	 * Same offsets as computeOffsetY: 1 puts the top at the anchor, 2 centres, and any other value
	 * puts the bottom at the anchor.
	 */
	int verticalOffset(Sprite sprite, MapAlignment alignment) {
		switch (alignment.value * -1202097001) {
			case 1:
				return 0;
			case 2:
				return -sprite.height / 2;
			default:
				return -sprite.height;
		}
	}

	/**
	 * Picks a line by direction modulo 4. A negative direction matches no case and draws nothing.
	 */
	void paintEdge(int x, int y, int direction, int color) {
		int i = direction % 4;
		if (i == 0) {
			Rasterizer2D.drawVerticalLine(this.plane * -671486163 * x, this.plane * 914011767 * (63 - y), this.plane * -470325528, color);
		}
		if (i == 1) {
			Rasterizer2D.drawHorizontalLine(this.plane * -1423388037 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
		}
		if (i == 2) {
			Rasterizer2D.drawVerticalLine(this.plane * -1910383205 * x + this.plane * 1524566969 - 1, this.plane * 597025204 * (-1723703043 - y), this.plane * 914011767, color);
		}
		if (3 == i) {
			Rasterizer2D.drawHorizontalLine(x * (this.plane * 2034918603), this.plane * 1572447634 * (63 - y) + this.plane * -490361467 - 1, this.plane * 914011767, color);
		}
	}

	/**
	 * Draws the element's sprite with both alignment offsets applied to the anchor, if a sprite
	 * exists.
	 */
	void paintElementSprite(MapElement element, int x, int y) {
		Sprite sprite = element.getSprite(false, -956537531);
		if (sprite != null) {
			sprite.drawTransparent(computeOffsetX(this, sprite, element.horizontalAlignment, (byte) 45) + x, y + this.computeOffsetY(sprite, element.verticalAlignment, 2022689416));
		}
	}

	/**
	 * Picks a line by direction modulo 4. A negative direction matches no case and draws nothing.
	 */
	void drawEdge(int x, int y, int direction, int color) {
		int i = direction % 4;
		if (i == 0) {
			Rasterizer2D.drawVerticalLine(this.plane * -308101364 * x, this.plane * 914011767 * (63 - y), this.plane * 2131046480, color);
		}
		if (i == 1) {
			Rasterizer2D.drawHorizontalLine(this.plane * 1724462032 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
		}
		if (i == 2) {
			Rasterizer2D.drawVerticalLine(this.plane * 1577000244 * x + this.plane * -1018424760 - 1, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
		}
		if (3 == i) {
			Rasterizer2D.drawHorizontalLine(x * (this.plane * -1068406117), this.plane * 925333905 * (-568130074 - y) + this.plane * 1092512330 - 1, this.plane * 914011767, color);
		}
	}

	/**
	 * Picks a line by direction modulo 4. A negative direction matches no case and draws nothing.
	 */
	void strokeEdge(int x, int y, int direction, int color) {
		int i = direction % 4;
		if (i == 0) {
			Rasterizer2D.drawVerticalLine(this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * -107285478, color);
		}
		if (i == 1) {
			Rasterizer2D.drawHorizontalLine(this.plane * 914011767 * x, this.plane * 914011767 * (538833291 - y), this.plane * 914011767, color);
		}
		if (i == 2) {
			Rasterizer2D.drawVerticalLine(this.plane * -1176117451 * x + this.plane * -270860056 - 1, this.plane * 914011767 * (-982012920 - y), this.plane * 914011767, color);
		}
		if (3 == i) {
			Rasterizer2D.drawHorizontalLine(x * (this.plane * -845202377), this.plane * 2145963860 * (63 - y) + this.plane * -1523778618 - 1, this.plane * 504854682, color);
		}
	}

	/**
	 * Same icon placement as layoutEntities: tile from the position modulo 64, y flipped, filtered
	 * by element id.
	 */
	void paintIcons(int startX, int startY, HashSet iconFilter, int chunkCount) {
		float ratio = chunkCount / 64.0F;
		for (WorldMapArea2 icon : (List<WorldMapArea2>) this.mapIcons) {
			if (!icon.isVisible(550025128)) {
				continue;
			}
			int tileX = icon.position.x * 1137350719 % 64;
			int tileY = icon.position.y * -1165521101 % 64;
			icon.screenX = (int) (startX + tileX * ratio) * -883667515;
			icon.screenY = (int) (startY + (63 - tileY) * ratio) * 398647695;
			if (iconFilter.contains(icon.getElementId(-2106430265))) {
				continue;
			}
			this.drawEntity(icon, icon.screenX * 1324198157, icon.screenY * 1918705007, ratio, (byte) 7);
		}
	}

	/**
	 * Draws the element's sprite with both alignment offsets applied to the anchor, if a sprite
	 * exists.
	 */
	void placeElementSprite(MapElement element, int x, int y) {
		Sprite sprite = element.getSprite(false, -530149721);
		if (sprite != null) {
			sprite.drawTransparent(computeOffsetX(this, sprite, element.horizontalAlignment, (byte) 83) + x, y + this.computeOffsetY(sprite, element.verticalAlignment, 2022689416));
		}
	}

	/**
	 * Builds the label for the element with this id through createLabel.
	 */
	ObjectDef labelForElement(int id) {
		return createLabel(this, MapElements.get(id, 1151823037), (byte) 120);
	}

	/**
	 * Builds the label for the element with this id through createLabel.
	 */
	ObjectDef lookupLabel(int id) {
		return createLabel(this, MapElements.get(id, -463284515), (byte) 101);
	}

	/**
	 * Same measurement and null cases as createTextLayout.
	 */
	ObjectDef makeLabel(MapElement element) {
		if (element.displayName != null && this.fontMap != null && this.fontMap.get(SineTable.DEFAULT) != null) {
			SineTable fontName = SineTable.forSize(element.textSize * 568360745, -836301671);
			if (fontName == null) {
				return null;
			}
			ClippedRenderer font = (ClippedRenderer) this.fontMap.get(fontName);
			if (font == null) {
				return null;
			}
			int lines = font.lineCount(element.displayName, 1000000);
			String[] lineArray = new String[lines];
			FontMetrics2.splitLines(font, element.displayName, null, lineArray);
			int y = font.lineHeight * lines / 2;
			int maxWidth = 0;
			for (int i = 0; i < lines; ++i) {
				int width = font.stringWidth(lineArray[i]);
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
			return new ObjectDef(element.displayName, maxWidth, y, fontName);
		}
		return null;
	}

	/**
	 * Same hit test as findEntitiesAt: empty outside the square, otherwise entities first, then
	 * icons.
	 */
	List entitiesAt(int startX, int startY, int size, int x, int y) {
		LinkedList matches = new LinkedList<>();
		if (x >= startX && y >= startY) {
			if (x < startX + size && y < startY + size) {
				for (WorldMapArea2 sprite : (Collection<WorldMapArea2>) this.entities.values()) {
					if (sprite.isVisible(-606066891) && sprite.contains(x, y, -1284728800)) {
						matches.add(sprite);
					}
				}
				for (WorldMapArea2 sprite : (List<WorldMapArea2>) this.mapIcons) {
					if (sprite.isVisible(-853456371) && sprite.contains(x, y, -1222759689)) {
						matches.add(sprite);
					}
				}
				return matches;
			}
			return matches;
		}
		return matches;
	}

	/**
	 * Same drawing as drawCached, wrapped so a RuntimeException is rethrown with a tag.
	 */
	void blitCached(int x, int y, int alpha, int guard) {
		try {
			Sprite sprite = CameraState.getCachedSprite(this.baseX * -2111786059, this.baseY * 59658863, this.plane * 914011767, -1383531260);
			if (sprite == null) {
				return;
			}
			if (alpha == this.plane * -1632789056) {
				if (guard <= -1214594430) {
					throw new IllegalStateException();
				}
				sprite.drawAt(x, y);
			} else {
				sprite.drawScaled(x, y, alpha, alpha);
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, new StringBuilder().append("le.al(").append(')').toString());
		}
	}

	/**
	 * Same offsets as computeOffsetX.
	 */
	int horizontalShift(Sprite sprite, MapIconType alignment) {
		switch (alignment.value * -420179143) {
			case 0:
				return -sprite.width / 2;
			case 1:
				return 0;
			default:
				return -sprite.width;
		}
	}

	/**
	 * Picks a line by direction modulo 4. A negative direction matches no case and draws nothing.
	 */
	void traceEdge(int x, int y, int direction, int color) {
		int i = direction % 4;
		if (i == 0) {
			Rasterizer2D.drawVerticalLine(this.plane * 914011767 * x, this.plane * 914011767 * (63 - y), this.plane * 963923816, color);
		}
		if (i == 1) {
			Rasterizer2D.drawHorizontalLine(this.plane * -1930143870 * x, this.plane * 914011767 * (63 - y), this.plane * 914011767, color);
		}
		if (i == 2) {
			Rasterizer2D.drawVerticalLine(this.plane * 2142093752 * x + this.plane * 914011767 - 1, this.plane * 933680179 * (79517949 - y), this.plane * 914011767, color);
		}
		if (3 == i) {
			Rasterizer2D.drawHorizontalLine(x * (this.plane * 914011767), this.plane * 1721507814 * (1893745814 - y) + this.plane * 914011767 - 1, this.plane * 914011767, color);
		}
	}

	/**
	 * Builds the label for the element with this id through createLabel.
	 */
	ObjectDef resolveLabel(int id) {
		return createLabel(this, MapElements.get(id, 93671116), (byte) 82);
	}

	/**
	 * Same hit test as findEntitiesAt: bounds first, then visible entities containing the point,
	 * then visible icons containing it.
	 */
	List hitTest(int startX, int startY, int size, int x, int y) {
		LinkedList matches = new LinkedList<>();
		if (x >= startX && y >= startY) {
			if (x < startX + size && y < startY + size) {
				for (WorldMapArea2 sprite : (Collection<WorldMapArea2>) this.entities.values()) {
					if (sprite.isVisible(-279617529) && sprite.contains(x, y, -1601741325)) {
						matches.add(sprite);
					}
				}
				for (WorldMapArea2 sprite : (List<WorldMapArea2>) this.mapIcons) {
					if (sprite.isVisible(1146239703) && sprite.contains(x, y, -2032002890)) {
						matches.add(sprite);
					}
				}
				return matches;
			}
			return matches;
		}
		return matches;
	}
}
