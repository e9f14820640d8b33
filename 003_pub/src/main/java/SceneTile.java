/*
 * Models one tile of the scene as a linkable node and exposes it through RuneLite's Tile
 * interface. It holds the tile's paint or model, wall, decorative object, ground object, item
 * layer, five game-object slots, a bridge tile and several flag fields. Plane and scene
 * coordinates are kept encoded and decoded by getters. Most Tile methods forward to typed getters,
 * but four of them always throw. Two static helpers ride along: decodeImage turns image bytes into
 * a Sprite, and updateSceneLocs walks a region's locs to sync them for one priority.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import jvva.awt.image.BufferedImage;
import jvva.awt.image.PixelGrabber;

import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.ItemLayer;
import net.runelite.api.Point;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.Tile;
import net.runelite.api.WallObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class SceneTile extends LinkableNode implements Tile {
	DecorativeSceneObject decorativeObject;
	SceneObject itemLayer;
	SceneTile bridge;
	SceneGroundObject groundObject;
	int drawFlags;
	int levelFlags;
	int drawCount;
	boolean visible;
	TilePaint paint;
	SceneTileModel2 tileModel;
	EntryLoader wallObject;
	static ClippedRenderer sceneCache;
	/**
	 * Both arrays are fixed at five entries, and gameObjectCount starts at zero.
	 */
	GameObjectEntity[] gameObjects = new GameObjectEntity[5];
	int[] gameObjectIds = new int[5];
	int gameObjectCount = 0;
	boolean hasWallObject;
	boolean hasGameObjects;
	int blockFlags;
	int cacheIndex;
	int cacheSlot;
	int plane;
	int renderLevel;
	int sceneX;
	int sceneY;

	// Coordinates are kept in encoded form and decoded by the getters.
	SceneTile(int plane_, int sceneX_, int sceneY_) {
		// renderLevel is derived from the encoded plane in the same statement, so it needs no
		// separate argument.
		this.renderLevel = (this.plane = plane_ * 61870795) * 1997260811;
		this.sceneX = sceneX_ * -952150457;
		this.sceneY = sceneY_ * 779673491;
	}

	public final static Sprite decodeImage(byte[] data_, int guard) {
		try {
			BufferedImage image;
			try {
				// Reads are serialised on the ImageIO class lock, so concurrent callers decode one
				// at a time.
				synchronized (ImageIO.class) {
					image = ImageIO.read(new ByteArrayInputStream(data_));
				}
				// Undecodable bytes, I/O errors and interrupts all yield an empty 0×0 sprite
				// instead of an exception.
				if (image == null)
					return new Sprite(0, 0);
				else {
					if (guard >= 1748274981)
						throw new IllegalStateException();
					int width = image.getWidth();
					int height = image.getHeight();
					int[] pixels = new int[width * height];
					// Fills pixels row by row, with width as the scan length, so pixel (x, y)
					// lands at y * width + x.
					PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
					pixelgrabber.grabPixels();
					Sprite rs2sprite = new Sprite(pixels, width, height);
					return rs2sprite;
				}
			} catch (IOException ioexception) {
				return new Sprite(0, 0);
			} catch (InterruptedException interruptedexception) {
				return new Sprite(0, 0);
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, "jy.ap(" + ')');
		}
	}

	/**
	 * Visits each loc in region.locIndices. A loc is processed only if its state cycle differs
	 * from the current cycle and its priority equals the given one. guard must be nonzero, or the
	 * guarded branches throw or return early.
	 */
	static void updateSceneLocs(Region region, Priority priority, byte guard) {
		try {
			int count = 0;
			int maxVisibleLocalPlayers = 0;
			for (; count < region.locIndices.size((short) 29821); count++) {
				if (guard == 0)
					throw new IllegalStateException();
				SceneLoc loc = (SceneLoc) region.locs.lookup(region.locIndices.get(count, (byte) -39));
				if (loc != null) {
					if (loc.state.cycle * -139155621 != client.currentCycle * 1992130453) {
						if (loc.getPriority((short) -32377) == priority) {
							// The counter is named for players but counts matching locs. It
							// increments on every matching loc, and those past
							// client.maxLocUpdates are skipped.
							if (maxVisibleLocalPlayers++ < client.maxLocUpdates * 1605014271) {
								boolean notAggressive = false;
								// Only Priority.ONE computes the flag. For other priorities, false
								// is passed to syncPlayer.
								if (Priority.ONE == priority) {
									boolean found = false;
									Bounds locBounds = BoundsFactory.create(loc.size, loc.coord.toTile(1612936678), -985509085);
									for (int localPlayerIndex = 0; localPlayerIndex < client.playerIndices.count
											* -2126448481; localPlayerIndex++) {
										Player localPlayer = (Player) region.players.find(client.playerIndices.indices[localPlayerIndex]);
										if (localPlayer != null) {
											if (guard == 0)
												throw new IllegalStateException();
											// The first check succeeds if any listed player stands
											// inside the loc's bounds.
											if (locBounds.contains(localPlayer.tileX * 1601824715,
													localPlayer.tileY * -1516248195, (byte) -23)) {
												found = true;
												break;
											}
										}
									}
									label214: {
										if (!found) {
											for (int footprintIndex = 0; footprintIndex < region.footprintIndices
													.size((short) 26790); footprintIndex++) {
												if (guard == 0)
													throw new IllegalStateException();
												Footprint footprint = (Footprint) region.footprints
														.find(region.footprintIndices.get(footprintIndex, (byte) -125));
												// With a nonzero guard this reduces to the bounds
												// check. A footprint inside the bounds counts only
												// if its config has at least one non-null variant.
												if (footprint != null && (guard == 0
														|| locBounds.contains(footprint.tileX * 1601824715,
																footprint.tileY * -1516248195, (byte) -106))) {
													if (guard == 0)
														return;
													for (int variantIndex = 0; variantIndex < footprint.config.variants.length; variantIndex++) {
														if (guard == 0)
															throw new IllegalStateException();
														if (footprint.config.variants[variantIndex] != null) {
															if (guard == 0)
																throw new IllegalStateException();
															found = true;
															break label214;
														}
													}
												}
											}
											for (int entityIndex = 0; entityIndex < region.locIndices
													.size((short) 13437); entityIndex++) {
												if (guard == 0)
													throw new IllegalStateException();
												SceneLoc other = (SceneLoc) region.locs
														.lookup(region.locIndices.get(entityIndex, (byte) -112));
												if (other != null) {
													if (guard == 0)
														throw new IllegalStateException();
													if (other != loc) {
														if (guard == 0)
															return;
														// The last check looks only at other locs on the
														// current level and succeeds if their bounds
														// intersect. Each temporary Bounds is released right
														// after the test.
														if (other.state.position.level == client.currentLevel * -195102339) {
															if (guard == 0)
																throw new IllegalStateException();
															Bounds otherBounds = BoundsFactory.create(other.size,
																	other.coord.toTile(1612936678), -985509085);
															boolean overlaps = locBounds.intersects(otherBounds, -1346696694);
															otherBounds.release(-1121377499);
															if (overlaps) {
																found = true;
																break label214;
															}
														}
													}
												}
											}
											found = false;
										}
									}
									// The result is true if any of the three checks matched. The
									// break to label214 skips the reset to false below.
									notAggressive = found;
									locBounds.release(-1121377499);
								}
								EntitySync.syncPlayer(region, loc, notAggressive, (byte) -1);
							}
						}
					} else if (guard == 0)
						throw new IllegalStateException();
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, "jy.ju(" + ')');
		}
	}

	/**
	 * Returns the tile's own array, so writes by callers change the tile.
	 */
	public GameObjectEntity[] getGameObjectArray() {
		return this.gameObjects;
	}

	public Tile getBridge() {
		return getBridgeTile();
	}

	public DecorativeObject getDecorativeObject() {
		return getDecorativeSceneObject();
	}

	public GameObject[] getGameObjects() {
		return getGameObjectArray();
	}

	/**
	 * This method and getLocalLocation, getSceneLocation and getWorldLocation always throw
	 * IllegalStateException.
	 */
	public List getGroundItems() {
		throw new IllegalStateException();
	}

	public GroundObject getGroundObject() {
		return getSceneGroundObject();
	}

	public ItemLayer getItemLayer() {
		return getSceneItemLayer();
	}

	public LocalPoint getLocalLocation() {
		throw new IllegalStateException();
	}

	public int getPlane() {
		return this.plane * 372589283;
	}

	public int getRenderLevel() {
		return this.renderLevel * 1633009545;
	}

	public Point getSceneLocation() {
		throw new IllegalStateException();
	}

	public SceneTileModel getSceneTileModel() {
		return getSceneTileModelData();
	}

	public SceneTilePaint getSceneTilePaint() {
		return getScenePaint();
	}

	public WallObject getWallObject() {
		return getSceneWallObject();
	}

	public WorldPoint getWorldLocation() {
		throw new IllegalStateException();
	}

	public DecorativeSceneObject getDecorativeSceneObject() {
		return this.decorativeObject;
	}

	public SceneObject getSceneItemLayer() {
		return this.itemLayer;
	}

	public SceneGroundObject getSceneGroundObject() {
		return this.groundObject;
	}

	public EntryLoader getSceneWallObject() {
		return this.wallObject;
	}

	public SceneTileModel2 getSceneTileModelData() {
		return this.tileModel;
	}

	public TilePaint getScenePaint() {
		return this.paint;
	}

	public void setGroundObject(GroundObject groundObject) {
		// Any argument that is not a SceneGroundObject fails the cast with ClassCastException. A
		// null is stored as given.
		this.groundObject = (SceneGroundObject) groundObject;
	}

	public SceneTile getBridgeTile() {
		return this.bridge;
	}
}
