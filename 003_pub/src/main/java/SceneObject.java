/*
 * Exposes one placed scene object to RuneLite as both an item layer and a tile object. The raw
 * coordinate, height and hash fields are each multiplied by a fixed constant in their getters to
 * give the real value, and every other query builds on those getters. Position queries pass
 * getLocalLocation and the shared client to RuneLite's Perspective helpers. The world view comes
 * from the top bits of the hash. A static helper also loads and caches struct definitions by id.
 */
import jvva.awt.Graphics2D;
import jvva.awt.Polygon;
import jvva.awt.Shape;
import jvva.awt.geom.Area;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.GameObject;
import net.runelite.api.ItemLayer;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.Renderable;
import net.runelite.api.TileObject;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.PostStructComposition;

public final class SceneObject implements ItemLayer, TileObject {

  static final int BITS_13 = 13;
  static final int BITS_4 = 4;
  public static final int BITS_9 = 9;
  public static final int BITS_7 = 7;

  long packedHash;
  SceneRenderable middleRenderable;
  SceneRenderable topRenderable;
  int x;
  SceneRenderable bottomRenderable;
  int height;
  int y;
  int z;
  @Getter
  @Setter
  public int plane;

  SceneObject() {
  }

  /**
   * Returns the cached struct for id if there is one. Otherwise it reads file id of group 34 from
   * StructType.archive, decodes it only when data came back, runs postDecode and caches the result
   * under id, so a missing file still yields and caches an empty struct.
   */
  public static StructType getDefinition(int id, int sub) {
    StructType utility;
    try {
      NodeCache cache = StructType.cache;
      long key = (long) id;
      utility = (StructType) NodeCache.get(cache, key);
      if (utility == null) {
        byte[] data = ArchiveUtil.getFile(StructType.archive, 34, id, -138984167);
        utility = new StructType();
        if (data != null) {
          StructType.decode(utility, new ByteReader(data), -1994852952);
        }
        utility.postDecode(-1708629111);
        StructType.cache.put(utility, key);
      }
    } catch (RuntimeException e) {
      // Only runtime failures from the lookup or decode are caught here, and they are rethrown
      // wrapped with a fixed tag.
      throw ErrorWrapper.wrap(e, "jc.ap(" + ')');
    }
    // A struct whose id is still -1 gets the requested id and is announced once through a
    // PostStructComposition event. Later hits on the same cached instance skip this unless the
    // requested id is itself -1.
    if (utility.getId() == -1) {
      utility.id = id;
      PostStructComposition utilityDefinitionChanged = new PostStructComposition();
      utilityDefinitionChanged.setStructComposition(utility);
      ClientEmulator.client.getCallbacks().post(utilityDefinitionChanged);
    }
    return utility;
  }


  public SceneRenderable getBottomLayer() {
    return bottomRenderable;
  }

  @Override
  public Renderable getBottom() {
    return getBottomLayer();
  }

  @Override
  public Point getCanvasLocation() {
    return getCanvasLocation(0);
  }

  @Override
  public Point getCanvasLocation(int zOffset) {
    return Perspective.localToCanvas(ClientEmulator.client, this.getLocalLocation(), this.getPlane(), zOffset);
  }

  @Override
  public Point getCanvasTextLocation(Graphics2D graphics, String text, int zOffset) {
    return Perspective.getCanvasTextLocation(ClientEmulator.client, graphics, this.getLocalLocation(), text, zOffset);
  }

  @Override
  public Polygon getCanvasTilePoly() {
    // The size defaults to one tile. A game object spans its min to max scene coordinates
    // inclusive, so min 10 and max 11 give a size of 2.
    int sizeX = 1;
    int sizeY = 1;
    if ((Object) this instanceof GameObject) {
      SceneGameObject go = (SceneGameObject) (GameObject) (Object) this;
      sizeX = go.getMaxSceneX() - go.getMinSceneX() + 1;
      sizeY = 1 + (go.getMaxSceneY() - go.getMinSceneY());
    }
    return Perspective.getCanvasTileAreaPoly(ClientEmulator.client, getLocalLocation(), sizeX, sizeY, this.getPlane(), 0);
  }

  @Override
  public Shape getClickbox() {

    // Unions the clickboxes of the top, middle and bottom layer models, skipping any null layer,
    // model or polygon. An object with none of these returns an empty Area rather than null.
    var shape = new Area();
    for (SceneRenderable renderable : new SceneRenderable[]{getTopLayer(), getMiddleLayer(), getBottomLayer()}) {
      if (renderable != null) {
        SceneModel model = renderable.getSceneModel();
        if (model != null) {
          // The vertical base passed here is Z minus height, not Z alone.
          Shape polygon = Perspective.getClickbox(ClientEmulator.client, model, 0, this.getX(), this.getY(), this.getZ() - this.getHeight());
          if (polygon != null) {
            shape.add(new Area(polygon));
          }
        }
      }
    }
    return shape;
  }

  @Override
  public long getHash() {
    return this.packedHash * 3036212681244980719L;
  }

  @Override
  public int getHeight() {
    return this.height * 314893951;
  }

  // Bits 20..51 of the hash hold the object id.
  @Override
  public int getId() {
    return (int) (this.getHash() >>> 20 & 0xFFFFFFFFL);
  }

  @Override
  public LocalPoint getLocalLocation() {
    // The third argument is the world view id taken from the hash, not the plane.
    return new LocalPoint(this.getX(), this.getY(), this.getLevel());
  }

  @Override
  public Renderable getMiddle() {
    return this.getMiddleLayer();
  }

  @Override
  public Point getMinimapLocation() {
    return Perspective.localToMinimap(ClientEmulator.client, this.getLocalLocation());
  }

  @Override
  public Renderable getTop() {
    return this.getTopLayer();
  }

  @Override
  public WorldPoint getWorldLocation() {
    // A game object reports the tile near the middle of its footprint using integer halving. For
    // example, min 10 and max 13 give an offset of 3/2 = 1, so scene X is 11. Any other object
    // converts its local X and Y directly.
    if ((Object) this instanceof GameObject) {
      SceneGameObject go = (SceneGameObject) (GameObject) (Object) this;
      int sceneX = go.getMinSceneX();
      int sceneY = go.getMinSceneY();
      int sizeX = go.getMaxSceneX() - sceneX;
      int sizeY = go.getMaxSceneY() - sceneY;
      return WorldPoint.fromScene(ClientEmulator.client, sceneX + sizeX / 2, sceneY + sizeY / 2, this.getPlane());
    }
    return WorldPoint.fromLocal(ClientEmulator.client, this.getX(), this.getY(), this.getPlane());
  }

  @Override
  public WorldView getWorldView() {
    return this.getWorldViewById();
  }

  @Override
  public int getX() {
    return this.x * -279066337;
  }

  @Override
  public int getY() {
    return this.y * -1950426147;
  }

  @Override
  public int getZ() {
    return this.z * 1432977343;
  }

  public SceneWorldView getWorldViewById() {
    // When the hash marks no world view, the -1 from getLevel is passed straight to byId.
    return SceneWorldView.byId(this.getLevel());
  }

  // The top 12 bits of the hash hold the world view id; 0xFFF means none.
  public int getLevel() {
    int level = (int) (this.getHash() >> 52 & 0xFFFL);
    return level == 0xFFF ? -1 : level;
  }

  public SceneRenderable getMiddleLayer() {
    return middleRenderable;
  }

  public SceneRenderable getTopLayer() {
    return topRenderable;
  }
}
