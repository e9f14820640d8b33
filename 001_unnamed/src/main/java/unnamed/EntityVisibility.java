package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import jvva.awt.Shape;

import net.runelite.api.Model;
import net.runelite.api.Perspective;
import net.runelite.api.Scene;

/**
 * The scene of one world view: per plane a grid of tiles, each holding its paint or model, up to
 * five game objects, and at most one wall, wall decoration, floor decoration and item layer.
 * A tile is made when something is first put on it. extendedTiles is the same grid with a border
 * of extendedOffset tiles on each side: tiles[p][x][y] is extendedTiles[p][x + extendedOffset][y +
 * extendedOffset], and minTileX..maxTileX (exclusive) is the range of x it covers. Positions of
 * objects are fine units (128 per tile, tile centres at 64); heights are the shared tileHeights.
 * A world entity's scene is itself a renderable, added to the scene the entity moves in.
 */
public class EntityVisibility extends RenderableEntity implements Scene {
	public WorldViewImpl worldView;
	final int id;
	final int planes;
	final int sizeX;
	final int sizeY;
	final int extendedOffset;
	final Toggle settings;
	int[][][] tileHeights;
	SceneTile[][][] tiles;
	SceneTile[][][] extendedTiles;
	int minTileX;
	int minTileY;
	int maxTileX;
	int maxTileY;
	/** The tile under the mouse in the last draw, and the tile the open menu was opened on. */
	int hoverTileX = -1;
	int hoverTileY = -1;
	int menuTileX = -1;
	int menuTileY = -1;
	/** The tile a walk click picked in the last draw, -1 when none was asked for. */
	int selectedTileX = -1;
	int selectedTileY = -1;
	public int cycle;
	/** The software renderer's radius in tiles (read by the app as the CPU draw distance). */
	int renderDistance = 25;
	int drawDistance = 25;
	/** Objects added for one draw only (actors, projectiles, graphics); dropped after the draw. */
	final ArrayList<GameObj> temporary = new ArrayList<>();
	/** Per plane: {type, minX, maxX, minY, maxY, minZ, maxZ}; type 1 and 2 are walls along y and x, 4 a floor. */
	final ArrayList<int[]>[] occluders;

	@SuppressWarnings("unchecked")
	EntityVisibility(int id, int planes, int sizeX, int sizeY, int extendedOffset, Toggle settings, int[][][] tileHeights) {
		this.id = id;
		this.planes = planes;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.extendedOffset = extendedOffset;
		this.settings = settings;
		this.tileHeights = tileHeights;
		this.tiles = new SceneTile[planes][sizeX][sizeY];
		this.drawnCycles = new int[planes][sizeX][sizeY];
		this.extendedTiles = new SceneTile[planes][sizeX + 2 * extendedOffset][sizeY + 2 * extendedOffset];
		this.minTileX = this.minTileY = -extendedOffset;
		this.maxTileX = sizeX + extendedOffset;
		this.maxTileY = sizeY + extendedOffset;
		this.occluders = new ArrayList[planes];
		for (int p = 0; p < planes; ++p) {
			this.occluders[p] = new ArrayList<>();
		}
	}

	/**
	 * The latest loc changes (plane, x, y, type, orientation, layer, animation), newest last, at
	 * most 64; a change is recorded whether or not a loc was there to change.
	 */
	static final java.util.ArrayDeque<int[]> changes = new java.util.ArrayDeque<>();

	static void recordChange(int plane, int x, int y, int type, int orientation, int layer, int animation) {
		if (changes.size() == 64) {
			changes.removeFirst();
		}
		changes.addLast(new int[] { plane, x, y, type, orientation, layer, animation });
	}

	/** The world view id in the top 12 bits of a tag, -1 for none (4095). */
	static int worldViewOf(long tag) {
		int view = (int) (tag >>> 52 & 4095L);
		return view == 4095 ? -1 : view;
	}

	static Shape hullOf(RenderableEntity renderable, int orientation, int x, int y, int z) {
		Model model = renderable == null ? null : renderable.getModel();
		return model == null ? null : Perspective.getClickbox(ReflectionPacker.client, model, orientation, x, y, z);
	}

	public void clearScene() {
		for (int p = 0; p < this.planes; ++p) {
			for (SceneTile[] column : this.tiles[p]) {
				Arrays.fill(column, null);
			}
			for (SceneTile[] column : this.extendedTiles[p]) {
				Arrays.fill(column, null);
			}
			this.occluders[p].clear();
		}
		this.temporary.clear();
	}

	SceneTile tileAt(int plane, int x, int y) {
		SceneTile tile = this.tiles[plane][x][y];
		if (tile == null) {
			tile = this.tiles[plane][x][y] = new SceneTile(plane, x, y);
			tile.worldView = this.worldView;
			this.extendedTiles[plane][x + this.extendedOffset][y + this.extendedOffset] = tile;
		}
		return tile;
	}

	public SceneTile[][][] getSceneTiles() {
		return this.tiles;
	}

	@Override
	public SceneTile[][][] getTiles() {
		return this.tiles;
	}

	@Override
	public SceneTile[][][] getExtendedTiles() {
		return this.extendedTiles;
	}

	@Override
	public int[][][] getTileHeights() {
		return this.tileHeights;
	}

	@Override
	public int getDrawDistance() {
		return this.drawDistance;
	}

	@Override
	public void setDrawDistance(int drawDistance) {
		this.drawDistance = drawDistance;
	}

	public void setRenderDistance(int renderDistance) {
		this.renderDistance = renderDistance;
	}

	/**
	 * Shape 0 is a plain underlay and shape 1 a whole-tile overlay, both drawn as a paint (flat
	 * when all four corners are at one height). Other shapes mix overlay and underlay on one tile
	 * and become a tile model.
	 */
	public void addTile(int plane, int x, int y, int shape, int rotation, int texture, int heightSw, int heightSe, int heightNe, int heightNw,
			int colorSw, int colorSe, int colorNe, int colorNw, int overlaySw, int overlaySe, int overlayNe, int overlayNw, int underlayRgb, int overlayRgb) {
		SceneTile tile = this.tileAt(plane, x, y);
		if (shape == 0) {
			tile.paint = new TilePaint(colorSw, colorSe, colorNe, colorNw, -1, underlayRgb, false);
		} else if (shape == 1) {
			boolean flat = heightSw == heightSe && heightSw == heightNe && heightSw == heightNw;
			tile.paint = new TilePaint(overlaySw, overlaySe, overlayNe, overlayNw, texture, overlayRgb, flat);
		} else {
			tile.model = new Model4(shape, rotation, texture, x, y, heightSw, heightSe, heightNe, heightNw, colorSw, colorSe, colorNe, colorNw,
					overlaySw, overlaySe, overlayNe, overlayNw, underlayRgb, overlayRgb);
		}
	}

	public void setTileMinPlane(int plane, int x, int y, int minPlane) {
		SceneTile tile = this.tiles[plane][x][y];
		if (tile != null) {
			tile.minPlane = minPlane;
		}
	}

	/**
	 * Makes the tile column at (x, y) a bridge: every tile moves one plane down, and the tile that
	 * was on plane 0 becomes the bridge under the new plane 0 tile.
	 */
	public void setLinkBelow(int x, int y) {
		SceneTile ground = this.tiles[0][x][y];
		for (int p = 0; p < this.planes - 1; ++p) {
			SceneTile above = this.tiles[p + 1][x][y];
			this.tiles[p][x][y] = above;
			this.extendedTiles[p][x + this.extendedOffset][y + this.extendedOffset] = above;
			if (above != null) {
				above.plane = (p) * 61870795;
				for (int i = 0; i < above.gameObjectCount; ++i) {
					above.gameObjects[i].plane = p;
				}
			}
		}
		this.tiles[this.planes - 1][x][y] = null;
		this.extendedTiles[this.planes - 1][x + this.extendedOffset][y + this.extendedOffset] = null;
		this.tileAt(0, x, y).bridge = ground;
	}

	/**
	 * Called once the region's locs are in. Loc models reach the scene already lit, with this
	 * same light direction, by their loc type (MapSceneObject.getRenderable), and tile colours come
	 * shaded from the loader, so nothing is left to light here.
	 */
	public void calculateLighting(int x, int y, int z) {
	}

	public void addOccluder(int plane, int type, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
		this.occluders[plane].add(new int[] { type, minX, maxX, minY, maxY, Math.min(minZ, maxZ), Math.max(minZ, maxZ) });
	}

	public void addFloorDecoration(int plane, int x, int y, int z, RenderableEntity model, long tag, int flags) {
		if (model != null) {
			Drawing decoration = new Drawing();
			decoration.model = model;
			decoration.plane = plane;
			decoration.x = x * 128 + 64;
			decoration.y = y * 128 + 64;
			decoration.z = z;
			decoration.tag = tag * -1916728199302391991L;
			decoration.flags = flags;
			this.tileAt(plane, x, y).groundObject = decoration;
		}
	}

	public void addWall(int plane, int x, int y, int z, RenderableEntity model, RenderableEntity secondModel, int orientation, int orientation2, long tag, int flags) {
		if (model != null || secondModel != null) {
			SceneLoc wall = new SceneLoc();
			wall.model = model;
			wall.secondModel = secondModel;
			wall.plane = plane;
			wall.x = x * 128 + 64;
			wall.y = y * 128 + 64;
			wall.z = z;
			wall.orientation = orientation;
			wall.orientation2 = orientation2;
			wall.tag = tag * -2617836856379578401L;
			wall.flags = flags;
			this.tileAt(plane, x, y).wall = wall;
		}
	}

	public void addWallDecoration(int plane, int x, int y, int z, RenderableEntity model, RenderableEntity secondModel, int orientation, int orientation2,
			int xOffset, int yOffset, long tag, int flags) {
		if (model != null) {
			Bisector decoration = new Bisector();
			decoration.model = model;
			decoration.secondModel = secondModel;
			decoration.plane = plane;
			decoration.x = x * 128 + 64;
			decoration.y = y * 128 + 64;
			decoration.z = z;
			decoration.orientation = orientation;
			decoration.orientation2 = orientation2;
			decoration.xOffset = xOffset;
			decoration.yOffset = yOffset;
			decoration.tag = tag * 21567106284557541L;
			decoration.flags = flags;
			this.tileAt(plane, x, y).decorative = decoration;
		}
	}

	/** Scales the wall decoration's offset from the wall by offset / 16 (16 keeps it). */
	public void setWallDecorationOffset(int plane, int x, int y, int offset) {
		SceneTile tile = this.tiles[plane][x][y];
		if (tile != null && tile.decorative != null) {
			tile.decorative.xOffset = tile.decorative.xOffset * offset / 16;
			tile.decorative.yOffset = tile.decorative.yOffset * offset / 16;
		}
	}

	/** Returns false, adding nothing, when a covered tile is outside the scene or already full. */
	public boolean addGameObject(int plane, int x, int y, int z, int sizeX, int sizeY, RenderableEntity model, int orientation, long tag, int flags) {
		return model == null || this.addObject(plane, x, y, sizeX, sizeY, x * 128 + sizeX * 64, y * 128 + sizeY * 64, z, model, orientation, false, tag, flags);
	}

	/** An actor or other moving model at fine (x, y), covering the tiles within size of it, for one draw. */
	public boolean addEntity(int plane, int x, int y, int z, int size, RenderableEntity model, int orientation, long tag, boolean unused) {
		return model == null || this.addEntityWithBounds(plane, x, y, z, size, model, orientation, tag, x - size, y - size, x + size, y + size);
	}

	public boolean addEntityWithBounds(int plane, int x, int y, int z, int size, RenderableEntity model, int orientation, long tag, int minX, int minY, int maxX, int maxY) {
		return model == null || this.addObject(plane, minX >> 7, minY >> 7, (maxX >> 7) - (minX >> 7) + 1, (maxY >> 7) - (minY >> 7) + 1, x, y, z, model, orientation, true, tag, 0);
	}

	boolean addObject(int plane, int x, int y, int sizeX, int sizeY, int centerX, int centerY, int z, RenderableEntity model, int orientation, boolean temporary, long tag, int flags) {
		for (int tx = x; tx < x + sizeX; ++tx) {
			for (int ty = y; ty < y + sizeY; ++ty) {
				if (tx < 0 || ty < 0 || tx >= this.sizeX || ty >= this.sizeY) {
					return false;
				}
				SceneTile tile = this.tiles[plane][tx][ty];
				if (tile != null && tile.gameObjectCount >= tile.gameObjects.length) {
					return false;
				}
			}
		}
		GameObj object = new GameObj();
		object.tag = tag * 2077236679447563891L;
		object.flags = flags;
		object.plane = plane;
		object.centerX = centerX;
		object.centerY = centerY;
		object.z = z;
		object.model = model;
		object.orientation = orientation;
		object.x = x * 67336029;
		object.y = y * 296869055;
		object.endX = x + sizeX - 1;
		object.endY = y + sizeY - 1;
		for (int tx = x; tx < x + sizeX; ++tx) {
			for (int ty = y; ty < y + sizeY; ++ty) {
				SceneTile tile = this.tileAt(plane, tx, ty);
				tile.gameObjects[tile.gameObjectCount++] = object;
			}
		}
		if (temporary) {
			this.temporary.add(object);
		}
		return true;
	}

	void removeObject(GameObj object) {
		for (int tx = object.getStartX(); tx <= object.endX; ++tx) {
			for (int ty = object.getStartY(); ty <= object.endY; ++ty) {
				SceneTile tile = this.tiles[object.plane][tx][ty];
				if (tile == null) {
					continue;
				}
				int kept = 0;
				for (int i = 0; i < tile.gameObjectCount; ++i) {
					if (tile.gameObjects[i] != object) {
						tile.gameObjects[kept++] = tile.gameObjects[i];
					}
				}
				Arrays.fill(tile.gameObjects, kept, tile.gameObjectCount, null);
				tile.gameObjectCount = kept;
			}
		}
	}

	public SceneLoc getWallObject(int plane, int x, int y) {
		SceneTile tile = this.tiles[plane][x][y];
		return tile == null ? null : tile.wall;
	}

	public Bisector getDecorativeObject(int plane, int x, int y) {
		SceneTile tile = this.tiles[plane][x][y];
		return tile == null ? null : tile.decorative;
	}

	public Drawing getFloorDecoration(int plane, int x, int y) {
		SceneTile tile = this.tiles[plane][x][y];
		return tile == null ? null : tile.groundObject;
	}

	/** The loc (tag type 2) whose footprint starts at (x, y), or null. */
	public GameObj getGameObject(int plane, int x, int y) {
		SceneTile tile = this.tiles[plane][x][y];
		if (tile != null) {
			for (int i = 0; i < tile.gameObjectCount; ++i) {
				GameObj object = tile.gameObjects[i];
				if ((object.getHash() >>> 16 & 7L) == 2L && object.getStartX() == x && object.getStartY() == y) {
					return object;
				}
			}
		}
		return null;
	}

	public long getWallTag(int plane, int x, int y) {
		SceneLoc wall = this.getWallObject(plane, x, y);
		return wall == null ? 0L : wall.getHash();
	}

	public long getDecorationTag(int plane, int x, int y) {
		Bisector decoration = this.getDecorativeObject(plane, x, y);
		return decoration == null ? 0L : decoration.getHash();
	}

	public long getFloorDecorationTag(int plane, int x, int y) {
		Drawing decoration = this.getFloorDecoration(plane, x, y);
		return decoration == null ? 0L : decoration.getHash();
	}

	public long getGameObjectTag(int plane, int x, int y) {
		GameObj object = this.getGameObject(plane, x, y);
		return object == null ? 0L : object.getHash();
	}

	/** The info byte stored with the object on the tile that has this tag, or -1 when there is none. */
	public int getObjectFlags(int plane, int x, int y, long tag) {
		SceneTile tile = this.tiles[plane][x][y];
		if (tile == null) {
			return -1;
		}
		if (tile.wall != null && tile.wall.getHash() == tag) {
			return tile.wall.flags & 255;
		}
		if (tile.decorative != null && tile.decorative.getHash() == tag) {
			return tile.decorative.flags & 255;
		}
		if (tile.groundObject != null && tile.groundObject.getHash() == tag) {
			return tile.groundObject.flags & 255;
		}
		for (int i = 0; i < tile.gameObjectCount; ++i) {
			if (tile.gameObjects[i].getHash() == tag) {
				return tile.gameObjects[i].flags & 255;
			}
		}
		return -1;
	}

	/** Walk here with the menu open: the walk goes to the tile the menu was opened on. */
	public void walkViewport() {
		this.selectedTileX = this.menuTileX;
		this.selectedTileY = this.menuTileY;
	}

	/**
	 * Walk here: the walk goes to the tile under the mouse in the last draw (which saw the pointer
	 * where the click is, Point2.resetCounters); a tile the minimap's click selected stays.
	 */
	public void walkTo(boolean walking) {
		if (walking && this.selectedTileX == -1) {
			this.selectedTileX = this.hoverTileX;
			this.selectedTileY = this.hoverTileY;
		}
	}

	static final int[] projectedX = new int[4];
	static final int[] projectedY = new int[4];
	static final float[] projectedDepth = new float[4];
	static final int[] viewX = new int[4];
	static final int[] viewY = new int[4];
	static final int[] viewZ = new int[4];

	/**
	 * Draws planes 0..maxPlane far to near around (focusX, focusY), or around the camera when
	 * detached, out to renderDistance tiles: each tile's paint, then its floor decoration, wall,
	 * wall decoration, item layer and game objects (each object once). Tiles an occluder hides from
	 * the camera are skipped. The camera is at fine (cameraX, cameraY) and height cameraZ, passed as
	 * the caller holds them: x, height, y (PlayerGroup.renderScene). The tile
	 * under the mouse becomes the hover tile, and the menu tile while no menu is open. The objects
	 * added for this draw are dropped afterwards.
	 */
	public void draw(int cameraX, int cameraZ, int cameraY, int pitch, int yaw, int maxPlane, int focusX, int focusY, boolean detached) {
		++this.cycle;
		int centreX = (detached ? cameraX : focusX) >> 7;
		int centreY = (detached ? cameraY : focusY) >> 7;
		int radius = this.renderDistance;
		int pitchSin = Rasterizer2.sinTable[pitch & 2047], pitchCos = Rasterizer2.cosTable[pitch & 2047];
		int yawSin = Rasterizer2.sinTable[yaw & 2047], yawCos = Rasterizer2.cosTable[yaw & 2047];
		ArrayList<int[]> near = this.nearOccluders = new ArrayList<>();
		this.cameraX = cameraX;
		this.cameraY = cameraY;
		this.cameraZ = cameraZ;
		this.pitchSin = pitchSin;
		this.pitchCos = pitchCos;
		this.yawSin = yawSin;
		this.yawCos = yawCos;
		for (int p = 0; p <= maxPlane && p < this.planes; ++p) {
			for (int[] occluder : this.occluders[p]) {
				if (occluder[2] >= (centreX - radius) * 128 && occluder[1] <= (centreX + radius + 1) * 128 && occluder[4] >= (centreY - radius) * 128 && occluder[3] <= (centreY + radius + 1) * 128) {
					near.add(occluder);
				}
			}
		}
		int minX = Math.max(0, centreX - radius), maxX = Math.min(this.sizeX - 1, centreX + radius);
		int minY = Math.max(0, centreY - radius), maxY = Math.min(this.sizeY - 1, centreY + radius);
		long[] order = new long[(maxX - minX + 1) * (maxY - minY + 1)];
		int count = 0;
		for (int x = minX; x <= maxX; ++x) {
			for (int y = minY; y <= maxY; ++y) {
				int dx = x * 128 + 64 - cameraX, dy = y * 128 + 64 - cameraY;
				order[count++] = (long) -(dx * dx + dy * dy) << 32 | x << 16 | y;
			}
		}
		Arrays.sort(order, 0, count);
		int mouseX = client.mouseX, mouseY = client.mouseY;
		int hoverX = -1, hoverY = -1;
		for (int p = 0; p <= maxPlane && p < this.planes; ++p) {
			for (int i = 0; i < count; ++i) {
				int x = (int) order[i] >> 16 & 65535, y = (int) order[i] & 65535;
				SceneTile tile = this.tiles[p][x][y];
				if (tile == null || tile.minPlane > maxPlane || this.culling == Toggle.FIRST && this.occluded(near, x * 128 + 64, y * 128 + 64, this.tileHeights[p][x][y], cameraX, cameraY, cameraZ)) {
					continue;
				}
				this.drawnCycles[p][x][y] = -this.cycle;
				if (tile.bridge != null) {
					this.drawTile(tile.bridge, 0, x, y, cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos, pitch, yaw);
				}
				if (this.drawTile(tile, p, x, y, cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos, pitch, yaw) && (inside(mouseX, mouseY, 0, 1, 2) || inside(mouseX, mouseY, 0, 2, 3))) {
					hoverX = x;
					hoverY = y;
				}
			}
		}
		this.hoverTileX = hoverX;
		this.hoverTileY = hoverY;
		if (!client.menuOpen) {
			this.menuTileX = hoverX;
			this.menuTileY = hoverY;
		}
		for (GameObj object : this.temporary) {
			this.removeObject(object);
		}
		this.temporary.clear();
	}

	/** Whether an occluder lies across the line from the camera to the point at fine (x, y) and height z. */
	boolean occluded(ArrayList<int[]> occluders, int x, int y, int z, int cameraX, int cameraY, int cameraZ) {
		for (int[] o : occluders) {
			int axis = o[0] == 1 ? 0 : o[0] == 2 ? 1 : 2;
			int from = axis == 0 ? cameraX : axis == 1 ? cameraY : cameraZ;
			int to = axis == 0 ? x : axis == 1 ? y : z;
			int at = axis == 0 ? o[1] : axis == 1 ? o[3] : o[5];
			if ((from < at) == (to < at) || from == to) {
				continue;
			}
			long t = ((long) (at - from) << 16) / (to - from);
			int crossX = cameraX + (int) ((x - cameraX) * t >> 16);
			int crossY = cameraY + (int) ((y - cameraY) * t >> 16);
			int crossZ = cameraZ + (int) ((z - cameraZ) * t >> 16);
			if ((axis == 0 || crossX >= o[1] && crossX <= o[2]) && (axis == 1 || crossY >= o[3] && crossY <= o[4]) && (axis == 2 || crossZ >= o[5] && crossZ <= o[6])) {
				return true;
			}
		}
		return false;
	}

	/** Draws one tile; true when its four corners were projected (for the hover test). */
	boolean drawTile(SceneTile tile, int plane, int x, int y, int cameraX, int cameraY, int cameraZ, int pitchSin, int pitchCos, int yawSin, int yawCos, int pitch, int yaw) {
		int[][] heights = this.tileHeights[plane];
		boolean projected = project(0, x * 128, y * 128, heights[x][y], cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos)
				& project(1, x * 128 + 128, y * 128, heights[x + 1][y], cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos)
				& project(2, x * 128 + 128, y * 128 + 128, heights[x + 1][y + 1], cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos)
				& project(3, x * 128, y * 128 + 128, heights[x][y + 1], cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos);
		TilePaint paint = tile.paint;
		if (projected && paint != null) {
			drawTriangle(0, 1, 2, paint.getSwColor(), paint.getSeColor(), paint.getNeColor(), paint.getTexture());
			drawTriangle(0, 2, 3, paint.getSwColor(), paint.getNeColor(), paint.getNwColor(), paint.getTexture());
		}
		Model4 model = tile.model;
		if (model != null) {
			boolean all = true;
			for (int v = 0; v < 4; ++v) {
				all &= project(v, model.verticesX[v], model.verticesZ[v], model.verticesY[v], cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos);
			}
			for (int f = 0; all && f < model.faceIndices1.length; ++f) {
				drawTriangle(model.faceIndices1[f], model.faceIndices2[f], model.faceIndices3[f], model.faceColors1[f], model.faceColors2[f], model.faceColors3[f],
						model.faceTextures == null ? -1 : model.faceTextures[f]);
			}
			projected = all;
		}
		if (tile.groundObject != null) {
			drawModel(tile.groundObject.model, 0, tile.groundObject.x, tile.groundObject.y, tile.groundObject.z, cameraX, cameraY, cameraZ, pitch, yaw, tile.groundObject.getHash());
		}
		if (tile.wall != null) {
			drawModel(tile.wall.model, 0, tile.wall.x, tile.wall.y, tile.wall.z, cameraX, cameraY, cameraZ, pitch, yaw, tile.wall.getHash());
			drawModel(tile.wall.secondModel, 0, tile.wall.x, tile.wall.y, tile.wall.z, cameraX, cameraY, cameraZ, pitch, yaw, tile.wall.getHash());
		}
		Bisector decoration = tile.decorative;
		if (decoration != null) {
			drawModel(decoration.model, 0, decoration.x + decoration.xOffset, decoration.y + decoration.yOffset, decoration.z, cameraX, cameraY, cameraZ, pitch, yaw, decoration.getHash());
			drawModel(decoration.secondModel, 0, decoration.x, decoration.y, decoration.z, cameraX, cameraY, cameraZ, pitch, yaw, decoration.getHash());
		}
		ItemLayerImpl items = tile.itemLayer;
		if (items != null) {
			drawModel(items.getBottomPainter(), 0, items.getX(), items.getY(), items.getZ(), cameraX, cameraY, cameraZ, pitch, yaw, items.getHash());
			drawModel(items.getMiddlePainter(), 0, items.getX(), items.getY(), items.getZ() - items.getHeight(), cameraX, cameraY, cameraZ, pitch, yaw, items.getHash());
			drawModel(items.getTopPainter(), 0, items.getX(), items.getY(), items.getZ() - items.getHeight(), cameraX, cameraY, cameraZ, pitch, yaw, items.getHash());
		}
		for (int i = 0; i < tile.gameObjectCount; ++i) {
			GameObj object = tile.gameObjects[i];
			if (object.drawCycle != this.cycle) {
				object.drawCycle = this.cycle;
				drawModel(object.model, object.orientation, object.centerX, object.centerY, object.z, cameraX, cameraY, cameraZ, pitch, yaw, object.getHash());
			}
		}
		return projected;
	}

	static void drawModel(RenderableEntity model, int orientation, int x, int y, int z, int cameraX, int cameraY, int cameraZ, int pitch, int yaw, long tag) {
		if (model != null) {
			model.drawModel(orientation, pitch & 2047, yaw & 2047, x, z, y, cameraX, cameraZ, cameraY, tag, 0, 0, false);
		}
	}

	/** Projects a corner at fine (x, y), height z, into slot i; false when it is nearer than depth 50. */
	static boolean project(int i, int x, int y, int z, int cameraX, int cameraY, int cameraZ, int pitchSin, int pitchCos, int yawSin, int yawCos) {
		int dx = x - cameraX, dy = y - cameraY, dz = z - cameraZ;
		int rotatedX = dy * yawSin + dx * yawCos >> 16;
		int rotatedY = dy * yawCos - dx * yawSin >> 16;
		int screenY = dz * pitchCos - rotatedY * pitchSin >> 16;
		int depth = dz * pitchSin + rotatedY * pitchCos >> 16;
		viewX[i] = rotatedX;
		viewY[i] = screenY;
		viewZ[i] = depth;
		if (depth < 50) {
			return false;
		}
		projectedX[i] = Rasterizer2.getCenterX() + rotatedX * Rasterizer2.getZoom() / depth;
		projectedY[i] = Rasterizer2.getCenterY() + screenY * Rasterizer2.getZoom() / depth;
		projectedDepth[i] = EntityManager.computeScale(depth, 438565293);
		return true;
	}

	static void drawTriangle(int a, int b, int c, int colorA, int colorB, int colorC, int texture) {
		// A corner off the viewport's width has the rasterizer clip the spans (as TokenKind draws).
		Rasterizer2.drawHorizontalLine(projectedX[a], projectedX[b], projectedX[c]);
		if (texture == -1) {
			Rasterizer2.drawTriangle(projectedY[a], projectedY[b], projectedY[c], projectedX[a], projectedX[b], projectedX[c], projectedDepth[a], projectedDepth[b], projectedDepth[c], colorA, colorB, colorC);
		} else {
			Rasterizer2.drawTexturedTriangle(projectedY[a], projectedY[b], projectedY[c], projectedX[a], projectedX[b], projectedX[c], projectedDepth[a], projectedDepth[b], projectedDepth[c], colorA, colorB, colorC,
					viewX[a], viewX[b], viewX[c], viewY[a], viewY[b], viewY[c], viewZ[a], viewZ[b], viewZ[c], texture);
		}
	}

	/** Whether the point lies in the projected triangle a, b, c (either winding). */
	static boolean inside(int px, int py, int a, int b, int c) {
		long d1 = (long) (px - projectedX[b]) * (projectedY[a] - projectedY[b]) - (long) (projectedX[a] - projectedX[b]) * (py - projectedY[b]);
		long d2 = (long) (px - projectedX[c]) * (projectedY[b] - projectedY[c]) - (long) (projectedX[b] - projectedX[c]) * (py - projectedY[c]);
		long d3 = (long) (px - projectedX[a]) * (projectedY[c] - projectedY[a]) - (long) (projectedX[c] - projectedX[a]) * (py - projectedY[a]);
		return !((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0));
	}

	/**
	 * Whether a renderable is drawn this frame (overheads with drawingUI set): the API's draw hook
	 * decides, so a plugin can hide it; with no callbacks installed everything is drawn.
	 */
	static boolean isVisible(net.runelite.api.Renderable renderable, boolean drawingUI) {
		return client.callbacks == null || client.callbacks.draw(renderable, drawingUI);
	}

	/** The camera of the last draw: its fine position, the sines and cosines of its pitch and yaw, and the occluders near it. */
	int cameraX;
	int cameraY;
	int cameraZ;
	int pitchSin;
	int pitchCos;
	int yawSin;
	int yawCos;
	ArrayList<int[]> nearOccluders = new ArrayList<>();
	/** Per plane and tile, -cycle when the draw of that cycle drew the tile. */
	final int[][][] drawnCycles;

	/** Whether an occluder hid the point at fine (x, y) and height z from the camera of the last draw. */
	boolean isHidden(int x, int z, int y) {
		return this.occluded(this.nearOccluders, x, y, z, this.cameraX, this.cameraY, this.cameraZ);
	}

	/** Whether the last draw passed over the tile. */
	static boolean isTileHidden(EntityVisibility scene, int plane, int x, int y) {
		return scene.drawnCycles[plane][x][y] != -scene.cycle;
	}

	/** Puts a ground item pile on a tile: bottom at ground height z, middle and top lifted by the bottom model's height. */
	void addItemLayer(int plane, int x, int y, int z, RenderableEntity bottom, long tag, RenderableEntity middle, RenderableEntity top) {
		ItemLayerImpl layer = new ItemLayerImpl();
		Model3 model = bottom.getCurrentModel();
		layer.bottom = bottom;
		layer.middle = middle;
		layer.top = top;
		layer.x = (x * 128 + 64) * 1753379551;
		layer.y = (y * 128 + 64) * 311776373;
		layer.z = z * -1772457921;
		layer.height = (model == null ? 0 : Model3.heightOf(model)) * 521197951;
		layer.hash = tag * 4725954848715643151L;
		layer.plane = plane;
		this.tileAt(plane, x, y).itemLayer = layer;
	}

	void removeItemLayer(int plane, int x, int y) {
		SceneTile tile = this.tiles[plane][x][y];
		if (tile != null) {
			tile.itemLayer = null;
		}
	}

	/** Occluder culling in draw: Toggle.FIRST culls, SECOND draws every tile in range. */
	Toggle culling = Toggle.FIRST;

	/** Sets the culling of the scene's next draws (PlayerGroup.renderScene). */
	static void apply(EntityVisibility scene, Toggle culling) {
		scene.culling = culling;
	}

	/** Takes the viewport point (x, y) as the point the next draw finds the hover tile under; plane is the view's own. */
	static void checkMouse(EntityVisibility scene, int plane, int x, int y) {
		client.mouseX = x;
		client.mouseY = y;
	}

	/** Drops the objects a cycle added for one draw that no draw has dropped yet, before the cycle's actors are added. */
	static void prepare(WorldViewImpl view, int guard) {
		for (GameObj object : view.scene.temporary) {
			view.scene.removeObject(object);
		}
		view.scene.temporary.clear();
	}
}
