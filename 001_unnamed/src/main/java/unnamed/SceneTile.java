/*
 * Tracks one scene tile for the Tile API. It holds the tile's layers, which are paint, model,
 * wall, decorative and ground object, an item layer, up to five game objects and a bridge tile,
 * and returns them through getters. It turns its scene coordinates into local and world points,
 * and reads its ground items from the world view's per-tile queues, so worldView must be set
 * before getGroundItems is called. Two static helpers share the class: decodeImage turns encoded
 * image bytes into a Frame2 pixel buffer, and processTileObjects decides collision for world
 * entities and passes each result to PlayerUpdate.updatePlayer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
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
import net.runelite.api.TileItem;
import net.runelite.api.WallObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class SceneTile extends LinkableNode implements Tile {
	static ClippedRasterizer plainFont;
	SceneTile bridge;
	Drawing groundObject;
	boolean visible;

	ItemLayerImpl itemLayer;

	TilePaint paint;

	int drawFlags;

	Model4 model;
	int clipState;

	Bisector decorative;

	int layerIndex;

	boolean hasBridgeHead;

	SceneLoc wall;

	int objectIndex;

	boolean hidden;

	int rotation;
	int sceneY;
	/**
	 * Fixed at five slots; gameObjectIds is a parallel array of the same length, and
	 * gameObjectCount tracks how many slots are used.
	 */
	GameObj[] gameObjects = new GameObj[5];

	int[] gameObjectIds = new int[5];

	int gameObjectCount = 0;
	int plane;

	int renderLevel;
	int sceneX;

	int sceneYBase;

	/** The world view whose scene holds this tile, set by EntityVisibility.tileAt. */
	WorldViewImpl worldView;

	SceneTile(int plane, int sceneX, int sceneYBase) {
		// Both plane and renderLevel are derived from the same plane argument, so a new tile
		// starts with its render level tied to its plane.
		this.plane = 61870795 * plane;
		renderLevel = plane * -487037255;
		this.sceneX = sceneX * -952150457;
		this.sceneYBase = sceneYBase * 779673491;
	}

	/**
	 * Returns an empty Frame2(0, 0) when no ImageIO reader accepts the bytes, when reading fails,
	 * or when pixel grabbing is interrupted; a runtime failure, including the guard check's
	 * IllegalStateException, is rethrown through ErrorWrapper.
	 */
	public static final Frame2 decodeImage(byte[] data, int guard) {
		try {
			Frame2 fallback;
			try {
				BufferedImage image;
				// ImageIO.read runs while holding the ImageIO class lock, so concurrent calls on
				// this path decode one at a time.
				synchronized (ImageIO.class) {
					image = ImageIO.read(new ByteArrayInputStream(data));
				}

				if (null != image) {
					if (guard < 1748274981) {
						int width = image.getWidth();
						int height = image.getHeight();
						int[] pixels = new int[width * height];
						// Offset 0 with scansize equal to width packs rows back to back, so pixel
						// (x, y) lands at y * width + x; in a 3x2 image, pixel (2, 1) is index 5
						// of 6.
						PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
						grabber.grabPixels();
						return new Frame2(pixels, width, height);
					}

					throw new IllegalStateException();
				}
			} catch (IOException e) {
				;
			} catch (InterruptedException e) {
				;
			}

			fallback = new Frame2(0, 0);
			return fallback;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jy.ap()");
		}
	}

	public SceneTilePaint getSceneTilePaint() {
		return getPaintRef();
	}

	/**
	 * Walks every world entity in the view, skipping those in the client's current world view. It
	 * updates only entities whose stance byte equals code, and stops updating once updatedCount
	 * reaches the client's entity limit.
	 */
	static void processTileObjects(WorldViewImpl worldView, Code code, byte mode) {
		int index = 0;
		int updatedCount = 0;

		try {
			for (; index < worldView.worldEntityIndices.readSize((short) 29821); ++index) {
				if (mode == 0) {
					throw new IllegalStateException();
				}

				MovingEntity entity = (MovingEntity) worldView.worldEntities.get(worldView.worldEntityIndices.getChecked(index, (byte) -39));
				if (entity != null) {
					// Entities belonging to the client's own world view are never updated here.
					if (entity.worldView.id * -139155621 == client.worldViewId * 1992130453) {
						if (mode == 0) {
							throw new IllegalStateException();
						}
					} else if (entity.getStanceCopyByte((short) -32377) == code && updatedCount < client.entityLimit * 1605014271) {
						++updatedCount;
						boolean hasCollision;
						// collides when overlapping a tracked actor, an occupied location or another entity on the same level
						collision:
						{
							if (Code.ONE == code) {
								Context3 bounds = ColorDefinition.projectBounds(entity.route, entity.tile.getBoundsChecked(1612936678), -985509085);

								for (int i = 0; i < client.playerIndexList.activeCount * -2126448481; ++i) {
									PlayerActor actor = (PlayerActor) worldView.players.getNode(client.playerIndexList.activeIndices[i]);
									if (actor != null) {
										if (mode == 0) {
											throw new IllegalStateException();
										}

										if (bounds.contains(actor.x * 1601824715, actor.y * -1516248195, (byte) -23)) {
											if (mode == 0) {
												throw new IllegalStateException();
											}

											// Every exit from the block releases the projected
											// bounds, whether it breaks early or reaches the end.
											bounds.release(-1121377499);
											hasCollision = true;
											break collision;
										}
									}
								}

								for (int i = 0; i < worldView.npcIndices.readSize((short) 26790); ++i) {
									if (mode == 0) {
										throw new IllegalStateException();
									}

									Npc location = (Npc) worldView.npcs.getNode(worldView.npcIndices.getChecked(i, (byte) -125));
									if (location != null) {
										if (mode == 0) {
											return;
										}

										if (bounds.contains(location.x * 1601824715, location.y * -1516248195, (byte) -106)) {
											if (mode == 0) {
												return;
											}

											// An NPC inside the bounds counts as a collision only
											// if its definition has at least one non-null action;
											// an NPC with only null actions is ignored.
											for (int j = 0; j < location.definition.actions.length; ++j) {
												if (mode == 0) {
													throw new IllegalStateException();
												}

												if (location.definition.actions[j] != null) {
													if (mode == 0) {
														throw new IllegalStateException();
													}

													bounds.release(-1121377499);
													hasCollision = true;
													break collision;
												}
											}
										}
									}
								}

								for (int i = 0; i < worldView.worldEntityIndices.readSize((short) 13437); ++i) {
									if (mode == 0) {
										throw new IllegalStateException();
									}

									MovingEntity otherEntity = (MovingEntity) worldView.worldEntities.get(worldView.worldEntityIndices.getChecked(i, (byte) -112));
									if (otherEntity != null) {
										if (mode == 0) {
											throw new IllegalStateException();
										}

										if (otherEntity != entity) {
											if (mode == 0) {
												return;
											}

											// Other entities are compared only when their world
											// view's plane matches the client's current level, and
											// their projected bounds are released after each test.
											if (otherEntity.worldView.getPlane() == client.currentLevel * -195102339) {
												if (mode == 0) {
													throw new IllegalStateException();
												}

												Context3 otherBounds = ColorDefinition.projectBounds(otherEntity.route, otherEntity.tile.getBoundsChecked(1612936678), -985509085);
												if (bounds.intersects(otherBounds, -1346696694)) {
													bounds.release(-1121377499);
													otherBounds.release(-1121377499);
													hasCollision = true;
													break collision;
												}

												otherBounds.release(-1121377499);
											}
										}
									}
								}

								bounds.release(-1121377499);
							}

							hasCollision = false;
						}

						PlayerUpdate.updatePlayer(worldView, entity, hasCollision, (byte) -1);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "jy.ju()");
		}
	}

	public SceneTileModel getSceneTileModel() {
		return getModelRef();
	}

	@Override
	public GroundObject getGroundObject() {
		return getGroundObjectRef();
	}

	@Override
	public WorldPoint getWorldLocation() {
		// Reads the same scene coordinates as getSceneLocation and adds this tile's plane,
		// resolved against the owning world view.
		return WorldPoint.fromScene(worldView, sceneX * -1588890761, sceneYBase * -599910757, getPlane());
	}

	public Tile getBridge() {
		return getBridgeRef();
	}

	@Override
	public GameObject[] getGameObjects() {
		return getGameObjectArray();
	}

	@Override
	public ItemLayer getItemLayer() {
		return getItemLayerRef();
	}

	@Override
	public Point getSceneLocation() {
		return new Point(sceneX * -1588890761, sceneYBase * -599910757);
	}

	@Override
	public WallObject getWallObject() {
		return getWallObjectRef();
	}

	@Override
	public DecorativeObject getDecorativeObject() {
		return getDecorativeRef();
	}

	@Override
	public LocalPoint getLocalLocation() {
		// Shifting by 7 scales a tile index to 128 local units, and adding 64 moves to the tile's
		// centre; for example, scene x 10 gives 10 * 128 + 64 = 1344.
		return new LocalPoint((sceneX * -1588890761 << 7) + 64, (sceneYBase * -599910757 << 7) + 64, worldView);
	}

	@Override
	public List getGroundItems() {
		// Walks the pile's links, not its shared cursor, which an ItemSpawned walk may be using.
		List<TileItem> items = new ArrayList<>();
		// The queue array is indexed by plane, then scene x, then scene y; a null entry means the
		// tile holds no items and yields an empty list.
		LinkedQueue pile = worldView.groundQueues[getPlane()][sceneX * -1588890761][sceneYBase * -599910757];
		// The queue is circular around its sentinel, so the walk ends when it returns to the
		// sentinel; the null check also stops it on an unlinked node.
		for (LinkableNode node = pile == null ? null : pile.sentinel.next; node != null && node != pile.sentinel; node = node.next) {
			items.add((TileItem) node);
		}
		// A new list is returned on each call, so callers may change it without touching the
		// queue.
		return items;
	}

	public GameObj[] getGameObjectArray() {
		// Returns the field itself rather than a copy, so writes to the returned array change this
		// tile's slots.
		return gameObjects;
	}

	@Override
	public int getPlane() {
		return plane * 372589283;
	}

	public int getRenderLevel() {
		return renderLevel * 1633009545;
	}

	public Bisector getDecorativeRef() {
		return decorative;
	}

	public ItemLayerImpl getItemLayerRef() {
		return itemLayer;
	}

	public Drawing getGroundObjectRef() {
		return groundObject;
	}

	public SceneLoc getWallObjectRef() {
		return wall;
	}

	public Model4 getModelRef() {
		return model;
	}

	public TilePaint getPaintRef() {
		return paint;
	}

	public void setGroundObject(GroundObject object) {
		// Any GroundObject that is not a Drawing fails here with a ClassCastException.
		groundObject = (Drawing) object;
	}

	public SceneTile getBridgeRef() {
		return bridge;
	}

	/** The lowest plane drawn at which this tile shows; tiles above the drawn plane stay hidden. */
	int minPlane;
}
