/*
 * Holds the state of one world view: tables of players, npcs and world entities, a graphics queue,
 * per-plane tile heights, settings, collision maps and ground-item queues, and a queue of ambient
 * sound nodes. The constructor sizes every grid from sizeX and sizeY, builds four collision maps
 * and the scene, and then binds the scene back to this view. Sounds enter the queue through the
 * add methods. The removeMatching family takes them out again by rebuilding a map object's bounds
 * and ranges and unlinking the first equal node, and tickProjectiles silences them. The reset
 * methods empty the tables and grids so the view can be loaded again, and the getters expose the
 * state through the WorldView interface.
 */
package unnamed;

import net.runelite.api.Actor;
import net.runelite.api.CollisionData;
import net.runelite.api.Deque;
import net.runelite.api.IndexedObjectSet;
import net.runelite.api.Projectile;
import net.runelite.api.Projection;
import net.runelite.api.Scene;
import net.runelite.api.Tile;
import net.runelite.api.WorldView;
import net.runelite.api.events.AmbientSoundEffectCreated;
import net.runelite.api.events.ItemSpawned;

/**
 * A WorldView backed by per-plane grids of four levels each. The projectiles queue holds the
 * AmbientSound nodes added by postSound and addAmbientSound. Fields stored with a
 * multiplier should be read through their getters, which apply the matching factor, not used raw.
 */
public class WorldViewImpl extends LinkableNode implements WorldView {
  /**
   * Built in the constructor from the same sizes and the same tileHeights array, so the scene and
   * this view read one height grid.
   */
  public EntityVisibility scene;
  /**
   * Each reset method swaps in a new queue here rather than clearing the old one.
   */
  LinkedQueue spawnQueue;
  LinkedQueue graphicsQueue;
  IntStack2 npcIndices;
  IntStack2 worldEntityIndices;
  /**
   * Stored multiplied by 175845587 and read back multiplied by -139155621. A read value of -1
   * marks the top-level view, which also gets larger tables.
   */
  int id;
  /**
   * sizeX and sizeY are stored scaled, and the loops and getters read them through 1099364355 and
   * 583189071 rather than using the raw fields.
   */
  public int sizeX;
  public int sizeY;
  int baseX;
  int baseY;
  /**
   * Read through 792933123. The read value indexes groundQueues, the scene tiles and
   * extendedTiles.
   */
  public int plane;
  /**
   * updatePlane writes the read plane here, so this field holds an unscaled value, unlike plane.
   */
  public int lastPlane;
  NodeHashTable players;
  public NodeHashTable npcs;
  IndexedHashTable worldEntities;
  /**
   * One larger than sizeX by sizeY on each axis, while tileSettings and sceneIds match the plain
   * size. This array is handed to the scene as well.
   */
  int[][][] tileHeights;
  byte[][][] tileSettings;
  int[][] sceneIds;
  CollisionMap2[] collisionMaps;
  /**
   * The constructor replaces this null with an empty queue before any method can reach it.
   */
  LinkedQueue projectiles = null;
  public int[] mapRegions;
  public int[][][] instanceTemplateChunks;
  public boolean instance;
  public LinkedQueue tempQueue = new LinkedQueue();
  /**
   * One queue per plane and tile, null where a tile has none. postItemSpawns treats each node as a
   * FloorItem, and the reset methods null the entries.
   */
  public final LinkedQueue[][][] groundQueues;

  WorldViewImpl(int id, int sizeX, int sizeY, int baseZ, Toggle settings) {
    this.projectiles = new LinkedQueue();
    this.collisionMaps = new CollisionMap2[4];
    this.spawnQueue = new LinkedQueue();
    this.graphicsQueue = new LinkedQueue();
    this.npcIndices = new IntStack2(149);
    this.worldEntityIndices = new IntStack2(25);
    this.id = 175845587 * id;
    this.sizeX = -2100464981 * sizeX;
    this.sizeY = -1902046033 * sizeY;
    // The raw id argument picks the sizes. The top-level view (id -1) gets 512 player, 128 npc and
    // 32 entity slots, and any other view gets 8, 8 and 1.
    this.players = new NodeHashTable(id == -1 ? 512 : 8);
    this.npcs = new NodeHashTable(-1 == id ? 128 : 8);
    this.worldEntities = new IndexedHashTable(-1 == id ? 32 : 1);
    this.tileHeights = new int[4][sizeX + 1][sizeY + 1];
    this.tileSettings = new byte[4][sizeX][sizeY];
    this.sceneIds = new int[sizeX][sizeY];
    // The collision maps are built with false only for the top-level view and with true for every
    // other view.
    boolean flag = true;
    if (-1 == id) {
      flag = false;
    }

    for(int i = 0; i < 4; ++i) {
      this.collisionMaps[i] = new CollisionMap2(sizeX, sizeY, flag);
    }
    this.groundQueues = new LinkedQueue[4][sizeX][sizeY];
    // The scene is given the plane count 4 and the shared tileHeights array, so height writes
    // through either object show in both.
    this.scene = new EntityVisibility(id, 4, sizeX, sizeY, baseZ, settings, this.tileHeights);
    // This must come after the scene is created, because it writes this view into the scene's
    // worldView field.
    this.bindScene();
  }

  /**
   * Returns the cached RowConfig for id. On a miss it reads file id of group 38 from the config
   * archive, decodes it when present, prepares it and caches it. A flags value other than 77279217
   * throws on a cache hit or when data exists. Runtime errors are rethrown wrapped with the tag
   * "dl.aj()".
   */
  public static RowConfig loadRowConfig(int id, int flags) {
    try {
      RowConfig prof = (RowConfig)LruCache.get(RowConfig.cache, (long)id);
      if (prof != null) {
        if (flags != 77279217) {
          throw new IllegalStateException();
        } else {
          return prof;
        }
      } else {
        byte[] data = Archive.getFile(IdValueCodec.configArchive, 38, id, -138984167);
        prof = new RowConfig();
        if (data != null) {
          if (flags != 77279217) {
            throw new IllegalStateException();
          }

          prof.decodeFieldsD(new PacketBuffer2(data), (byte)45);
        }

        // prepare and put run even when the archive has no data. An empty config is therefore
        // cached, and later calls for the same id hit the cache instead of reading the archive
        // again.
        RowConfig.prepare(prof, (byte) -105);
        RowConfig.cache.put(prof, (long)id);
        return prof;
      }
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.aj()");
    }
  }

  public static boolean isTopLevelOf(WorldViewImpl view, byte b) {
    if (null == view) {
      return view.isRootViewChecked(b);
    }
    try {
      // The view is top-level when its read id is -1. In that case b must be 1, or an
      // IllegalStateException is raised and then wrapped.
      if (-139155621 * view.id == -1) {
        if (b != 1) {
          throw new IllegalStateException();
        }
        return true;
      }
      return false;
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.ap()");
    }
  }

  /**
   * True only when the read id is -1. isTopLevelAlt, isRootViewCheck and isTopLevel run the same
   * test.
   */
  boolean isRootView() {
    return -1 == this.id * -139155621;
  }

  boolean isTopLevelAlt() {
    return -1 == this.id * -139155621;
  }

  boolean isRootViewCheck() {
    return -139155621 * this.id == -1;
  }

  /**
   * Instance form of isTopLevelOf: the same id test and the same demand that b be 1 when the id
   * matches.
   */
  boolean isRootViewChecked(byte b) {
    try {
      if (-1 == this.id * -139155621) {
        if (b != 1) {
          throw new IllegalStateException();
        }
        return true;
      }
      return false;
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.ap()");
    }
  }

  /**
   * Empties the view for reuse. spawnQueue gets a new queue instead of being cleared, so a
   * reference held elsewhere to the old queue keeps its nodes. groundQueues is nulled on all four
   * planes, and only up to the current sizeX by sizeY.
   */
  public static void reset(WorldViewImpl view) {
    IntStack2.reset(view.npcIndices, 865814594);
    IntStack2.reset(view.worldEntityIndices, -2108147237);

    NodeHashTable.clearNodes(view.players);
    NodeHashTable.clearNodes(view.npcs);

    view.worldEntities.clear();
    view.graphicsQueue.clear();
    view.spawnQueue = new LinkedQueue();

    int x;
    int y;
    for(int i = 0; i < 4; ++i) {
      // The bounds use the sizes as read through their factors, not the raw fields, so the loop
      // covers the read sizeX by sizeY area of each plane.
      for(x = 0; x < view.sizeX * 1099364355; ++x) {
        for(y = 0; y < view.sizeY * 583189071; ++y) {
          view.groundQueues[i][x][y] = null;
        }
      }
    }

    // The scene is cleared only after all ground queues are dropped, and then the collision flags
    // of the four planes are reinitialised.
    view.scene.clearScene();

    // x is reused here as the plane index for the four collision maps.
    for(x = 0; x < 4; ++x) {
      view.collisionMaps[x].initCollisionFlags(-1440212202);
    }
  }

  /**
   * Same sequence as reset, differing only in the argument passed to each helper. It still nulls
   * every ground queue in range, clears the scene and resets collision flags.
   */
  public static void resetNoNull(WorldViewImpl view) {
    IntStack2.reset(view.npcIndices, 124489636);
    IntStack2.reset(view.worldEntityIndices, -1730573796);

    NodeHashTable.clearNodes(view.players);
    NodeHashTable.clearNodes(view.npcs);

    view.worldEntities.clear();
    view.graphicsQueue.clear();
    view.spawnQueue = new LinkedQueue();

    int x;
    int y;
    for(int i = 0; i < 4; ++i) {
      for(x = 0; x < view.sizeX * 1099364355; ++x) {
        for(y = 0; y < view.sizeY * 583189071; ++y) {
          view.groundQueues[i][x][y] = null;
        }
      }
    }

    view.scene.clearScene();

    for(x = 0; x < 4; ++x) {
      view.collisionMaps[x].initCollisionFlags(-1217982671);
    }
  }

  /**
   * Only a b above 1 gives a full reset. With b of 1 or less, players, npcs, entities and graphics
   * are still cleared and spawnQueue replaced, but groundQueues, the scene and the collision flags
   * are left as they were.
   */
  void resetSafe(byte b) {
    try {
      IntStack2.reset(this.npcIndices, 388884917);
      IntStack2.reset(this.worldEntityIndices, 707897634);
      NodeHashTable.clearNodes(this.players);
      NodeHashTable.clearNodes(this.npcs);
      this.worldEntities.clear();
      this.graphicsQueue.clear();
      this.spawnQueue = new LinkedQueue();

      int x;
      int y;
      for(int i = 0; i < 4; ++i) {
        // Because the test sits inside the loop and b never changes, a b of 1 or less returns
        // before the first ground queue is touched. The inner checks then only repeat the same
        // result.
        if (b <= 1) {
          return;
        }

        for(x = 0; x < this.sizeX * 1099364355; ++x) {
          if (b <= 1) {
            return;
          }

          for(y = 0; y < this.sizeY * 583189071; ++y) {
            this.groundQueues[i][x][y] = null;
          }
        }
      }

      this.scene.clearScene();

      for(x = 0; x < 4; ++x) {
        if (b <= 1) {
          return;
        }

        this.collisionMaps[x].initCollisionFlags(-1683961341);
      }
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.aj()");
    }
  }

  /**
   * Instance form of reset with the same steps in the same order.
   */
  void resetBasic() {
    IntStack2.reset(this.npcIndices, -1912625130);
    IntStack2.reset(this.worldEntityIndices, 704487706);
    NodeHashTable.clearNodes(this.players);
    NodeHashTable.clearNodes(this.npcs);
    this.worldEntities.clear();
    this.graphicsQueue.clear();
    this.spawnQueue = new LinkedQueue();

    int x;
    int y;
    for(int i = 0; i < 4; ++i) {
      for(x = 0; x < this.sizeX * 1099364355; ++x) {
        for(y = 0; y < this.sizeY * 583189071; ++y) {
          this.groundQueues[i][x][y] = null;
        }
      }
    }

    this.scene.clearScene();

    for(x = 0; x < 4; ++x) {
      this.collisionMaps[x].initCollisionFlags(-1943682210);
    }
  }

  /**
   * Drops every player but keeps the npcs. Each npc gets the fixed value 1833220833 written into
   * targetIndex and targetSet set to false.
   */
  public static void clearIterable(WorldViewImpl view) {
    NodeHashTable.clearNodes(view.players);
    for (Npc actor : (Iterable<Npc>) view.npcs) {
      actor.targetIndex = 1833220833;
      actor.targetSet = false;
    }
  }

  void clearFlags(byte b) {
    try {
      NodeHashTable.clearNodes(this.players);
      // Same as clearIterable, except that onTargetChanged(-1) runs between the two writes. Any
      // code it reaches sees targetIndex already replaced but targetSet still true.
      for (Npc actor : (Iterable<Npc>) this.npcs) {
        actor.targetIndex = 1833220833;
        actor.onTargetChanged(-1);
        actor.targetSet = false;
      }
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.an()");
    }
  }

  /**
   * Same steps as clearIterable, run on this instance without error wrapping.
   */
  void clearFlagsPlain() {
    NodeHashTable.clearNodes(this.players);
    for (Npc actor : (Iterable<Npc>) this.npcs) {
      actor.targetIndex = 1833220833;
      actor.targetSet = false;
    }
  }

  /**
   * Same steps as clearFlagsPlain.
   */
  void clearFlagsAlt() {
    NodeHashTable.clearNodes(this.players);
    for (Npc actor : (Iterable<Npc>) this.npcs) {
      actor.targetIndex = 1833220833;
      actor.targetSet = false;
    }
  }

  public static PlayerActor getActorOrNull(WorldViewImpl view, int index, int flags) {
    if (null == view) {
      view.getPlayer(index, index);
    }
    try {
      // Looks the index up with getNode, whereas getPlayer uses searchNode. A failed cast or other
      // runtime error is rethrown wrapped.
      return (PlayerActor)view.players.getNode(index);
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.ai()");
    }
  }

  PlayerActor getPlayer(int index, int flags) {
    try {
      // The cast assumes every node in the players table is a PlayerActor.
      return (PlayerActor)this.players.searchNode(index);
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.ai()");
    }
  }

  LinkedQueue getProjectiles() {
    return this.projectiles;
  }

  /**
   * Returns the sound queue, as the other getProjectiles variants do. This variant only adds error
   * wrapping.
   */
  LinkedQueue getProjectilesChecked(int flags) {
    try {
      return this.projectiles;
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.al()");
    }
  }

  LinkedQueue getProjectilesAt() {
    return this.projectiles;
  }

  LinkedQueue getProjectilesAlt() {
    return this.projectiles;
  }

  public static void postSound(WorldViewImpl view, int tileX, int tileY, int level, MapSceneObject loc, int delay) {
    // The view's read id comes first, then level, then tileX and tileY. This is the same argument
    // order addAmbientSound uses. No event is posted here.
    AmbientSound sound = new AmbientSound(view.id * -139155621, level, tileX, tileY, delay, loc);
    view.projectiles.add(sound);
  }

  void addAmbientSound(int tileX, int tileY, int height, MapSceneObject loc, int surfaceType, int flags) {
    try {
      AmbientSound sound = new AmbientSound(-139155621 * this.id, height, tileX, tileY, surfaceType, loc);
      // add must run before postAmbientSound, because that method announces the queue's tail, and
      // the tail is this sound only once it has been appended.
      this.projectiles.add(sound);
      // postAmbientSound builds its event from the queue tail alone, so the arguments passed here
      // do not change what is posted.
      this.postAmbientSound(tileX, tileY, height, loc, surfaceType);
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "dl.ac()");
    }
  }

  /**
   * Appends a sound with no event. addSoundB and addSoundC do exactly the same.
   */
  void addSoundA(int x, int y, int w, MapSceneObject loc, int type) {
    AmbientSound sound = new AmbientSound(this.id * -139155621, w, x, y, type, loc);
    this.projectiles.add(sound);
  }

  void addSoundB(int x, int y, int w, MapSceneObject loc, int type) {
    AmbientSound sound = new AmbientSound(this.id * -139155621, w, x, y, type, loc);
    this.projectiles.add(sound);
  }

  void addSoundC(int x, int y, int w, MapSceneObject loc, int type) {
    AmbientSound sound = new AmbientSound(this.id * -139155621, w, x, y, type, loc);
    this.projectiles.add(sound);
  }

  /**
   * Removes the first queued sound whose plane, bounds, sound id and both ranges equal those
   * derived from loc placed at x, y with the given rotation. Nothing happens when loc is null or
   * has no sound. A flags value of 541892438 throws.
   */
  public static void removeMatching(WorldViewImpl view, int level, int x, int y, MapSceneObject loc, int rotation, int flags) {
    if (view == null) {
      view.removeMatchingAlt(level, level, level, loc, level, level);
    }

    if (null != loc) {
      try {
        if (flags == 541892438) {
          throw new IllegalStateException();
        }

        if (MapSceneObject.hasSound(loc, (byte) -29)) {
          int width = loc.sizeX * -1313509743;
          int length = loc.sizeY * 3692313;
          // Rotations 1 and 3 swap width and length. For example, a 2 by 3 object turned once
          // spans 3 tiles along x and 2 along y; rotations 0 and 2 keep 2 by 3.
          if (rotation != 1) {
            if (3 == rotation) {
              width = loc.sizeY * 3692313;
              length = loc.sizeX * -1313509743;
            }
          } else {
            width = loc.sizeY * 3692313;
            length = loc.sizeX * -1313509743;
          }

          // The end corner is the start plus the rotated size, so an object at x 10 with width 3
          // gives endX as scaleBy128(13). Both corners and both ranges pass through the same call
          // before they are compared.
          int endX = Tile2.scaleBy128(width + x, (byte) 1);
          int endY = Tile2.scaleBy128(y + length, (byte) 1);
          int startX = Tile2.scaleBy128(x, (byte) 1);
          int startY = Tile2.scaleBy128(y, (byte) 1);
          int soundId = loc.ambientSoundId * 604993141;
          int minDistance = Tile2.scaleBy128(loc.soundRange * -170752953, (byte) 1);
          int maxDistance = Tile2.scaleBy128(loc.soundInnerRange * -1722828763, (byte) 1);
          // When loc has transforms and the transform resolves, the transformed object's sound id
          // and ranges replace the base ones. The footprint still comes from loc itself.
          if (loc.transforms != null) {
            MapSceneObject newLoc = MapSceneObject.transform(loc, (byte) 0);
            if (null != newLoc) {
              soundId = 604993141 * newLoc.ambientSoundId;
              minDistance = Tile2.scaleBy128(newLoc.soundRange * -170752953, (byte) 1);
              maxDistance = Tile2.scaleBy128(newLoc.soundInnerRange * -1722828763, (byte) 1);
            }
          }

          // All eight values must match. The break stops at the first match, so two identical
          // sounds on one spot need two calls to remove both.
          for (AmbientSound sound = (AmbientSound) view.projectiles.first(); sound != null; sound = (AmbientSound) view.projectiles.next()) {
            if (sound.getPlaneRaw(-1276273555) == level && sound.getMinX((byte) -51) == startX && sound.getMinY(-2051945534) == startY && sound.getMaxX((byte) 16) == endX && sound.getMaxY(-660605054) == endY && sound.getSoundEffect(484428853) == soundId && AmbientSound.getRange(sound, -629119022) == minDistance && sound.getMaxRange((byte) -9) == maxDistance) {
              // The node's sounds are stopped before it is unlinked, so nothing keeps playing from
              // a node that has left the queue.
              sound.releasePrimarySound(280772730);
              sound.stopRandomSoundChecked(567966176);
              LinkableNode.unlinkNode(sound);
              break;
            }
          }
        }
      } catch (RuntimeException e) {
        throw ErrorWrapper.wrap(e, "dl.aa()");
      }
    }
  }

  /**
   * Same matching as removeMatching, run on this view instead of a passed one.
   */
  void removeMatchingAlt(int level, int x, int y, MapSceneObject loc, int rotation, int flags) {
    if (null != loc) {
      try {
        if (flags == 541892438) {
          throw new IllegalStateException();
        }

        if (MapSceneObject.hasSound(loc, (byte) -29)) {
          int width = loc.sizeX * -1313509743;
          int length = loc.sizeY * 3692313;
          if (rotation != 1) {
            if (3 == rotation) {
              width = loc.sizeY * 3692313;
              length = loc.sizeX * -1313509743;
            }
          } else {
            width = loc.sizeY * 3692313;
            length = loc.sizeX * -1313509743;
          }

          int endX = Tile2.scaleBy128(width + x, (byte) 1);
          int endY = Tile2.scaleBy128(y + length, (byte) 1);
          int startX = Tile2.scaleBy128(x, (byte) 1);
          int startY = Tile2.scaleBy128(y, (byte) 1);
          int soundId = loc.ambientSoundId * 604993141;
          int minDistance = Tile2.scaleBy128(loc.soundRange * -170752953, (byte) 1);
          int maxDistance = Tile2.scaleBy128(loc.soundInnerRange * -1722828763, (byte) 1);
          if (null != loc.transforms) {
            MapSceneObject newLoc = MapSceneObject.transform(loc, (byte) 0);
            if (null != newLoc) {
              soundId = 604993141 * newLoc.ambientSoundId;
              minDistance = Tile2.scaleBy128(newLoc.soundRange * -170752953, (byte) 1);
              maxDistance = Tile2.scaleBy128(newLoc.soundInnerRange * -1722828763, (byte) 1);
            }
          }

          for (AmbientSound sound = (AmbientSound) this.projectiles.first(); sound != null; sound = (AmbientSound) this.projectiles.next()) {
            if (sound.getPlaneRaw(-1276273555) == level && sound.getMinX((byte) -51) == startX && sound.getMinY(-2051945534) == startY && sound.getMaxX((byte) 16) == endX && sound.getMaxY(-660605054) == endY && sound.getSoundEffect(484428853) == soundId && AmbientSound.getRange(sound, -629119022) == minDistance && sound.getMaxRange((byte) -9) == maxDistance) {
              // Stops the random sound before the primary one, the reverse of removeMatching's
              // order.
              sound.stopRandomSoundChecked(567966176);
              sound.releasePrimarySound(567966176);
              LinkableNode.unlinkNode(sound);
              break;
            }
          }
        }
      } catch (RuntimeException e) {
        throw ErrorWrapper.wrap(e, "dl.aa()");
      }
    }
  }

  /**
   * Same matching and removal as removeMatchingAlt, without the flags check or error wrapping. The
   * two rotation cases are merged into one condition.
   */
  void removeFirstMatch(int level, int x, int y, MapSceneObject loc, int rotation) {
    if (null != loc && MapSceneObject.hasSound(loc, (byte) -118)) {
      int width = loc.sizeX * -1313509743;
      int length = loc.sizeY * 3692313;
      if (rotation == 1 || 3 == rotation) {
        width = loc.sizeY * 3692313;
        length = loc.sizeX * -1313509743;
      }

      int endX = Tile2.scaleBy128(width + x, (byte) 1);
      int endY = Tile2.scaleBy128(length + y, (byte) 1);
      int startX = Tile2.scaleBy128(x, (byte) 1);
      int startY = Tile2.scaleBy128(y, (byte) 1);
      int soundId = loc.ambientSoundId * 604993141;
      int minDistance = Tile2.scaleBy128(loc.soundRange * -170752953, (byte) 1);
      int maxDistance = Tile2.scaleBy128(loc.soundInnerRange * -1722828763, (byte) 1);
      if (loc.transforms != null) {
        MapSceneObject newLoc = MapSceneObject.transform(loc, (byte) 0);
        if (newLoc != null) {
          soundId = newLoc.ambientSoundId * 604993141;
          minDistance = Tile2.scaleBy128(newLoc.soundRange * -170752953, (byte) 1);
          maxDistance = Tile2.scaleBy128(newLoc.soundInnerRange * -1722828763, (byte) 1);
        }
      }

      for (AmbientSound sound = (AmbientSound) this.projectiles.first(); sound != null; sound = (AmbientSound) this.projectiles.next()) {
        // The getter arguments differ from the other two variants, but the same eight fields are
        // compared.
        if (sound.getPlaneRaw(-1276273555) == level && sound.getMinX((byte) -29) == startX && sound.getMinY(-1932740267) == startY && sound.getMaxX((byte) 100) == endX && sound.getMaxY(-399081857) == endY && sound.getSoundEffect(17643986) == soundId && AmbientSound.getRange(sound, -808153502) == minDistance && sound.getMaxRange((byte) -26) == maxDistance) {
          sound.releasePrimarySound(113190399);
          sound.stopRandomSoundChecked(567966176);
          LinkableNode.unlinkNode(sound);
          break;
        }
      }
    }
  }

  public void tickProjectiles() {
    // Stops the primary and random sound of each queued node but leaves every node in the queue.
    // Each node is cast to AmbientSound.
    for (LinkableNode node = this.projectiles.first(); node != null; node = this.projectiles.next()) {
      AmbientSound sound = (AmbientSound) node;
      sound.stopPrimarySound();
      sound.stopRandomSound();
    }

  }

  public CollisionData[] getCollisionMaps() {
    // Returns the same array as getCollisionMaps2, typed as the API's CollisionData.
    return this.getCollisionMaps2();
  }

  @Override
  public Scene getScene() {
    return this.getScene2();
  }

  public boolean isInstance() {
    return this.instance;
  }

  @Override
  public boolean isTopLevel() {
    // Same top-level test as isRootView, exposed through the WorldView interface.
    return -1 == this.id * -139155621;
  }

  public void bindScene() {
    this.scene.worldView = this;
  }

  public EntityVisibility getScene2() {
    return this.scene;
  }

  public int[][][] getTileHeights() {
    return this.tileHeights;
  }

  @Override
  public byte[][][] getTileSettings() {
    return this.tileSettings;
  }

  @Override
  public int getPlane() {
    // postItemSpawns and getSelectedSceneTile index planes with this read value.
    return this.plane * 792933123;
  }

  @Override
  public IndexedObjectSet players() {
    return this.players;
  }

  @Override
  public IndexedObjectSet npcs() {
    return this.npcs;
  }

  @Override
  public IndexedObjectSet worldEntities() {
    return this.worldEntities;
  }

  public Deque getGraphicsObjects() {
    return this.graphicsQueue;
  }

  public int[][][] getInstanceTemplateChunks() {
    return this.instanceTemplateChunks;
  }

  public CollisionMap2[] getCollisionMaps2() {
    return this.collisionMaps;
  }

  public int[] getMapRegions() {
    return this.mapRegions;
  }

  @Override
  public int getBaseX() {
    return this.baseX * -714035305;
  }

  @Override
  public int getBaseY() {
    return this.baseY * 1634749657;
  }

  @Override
  public int getSizeX() {
    return this.sizeX * 1099364355;
  }

  @Override
  public int getSizeY() {
    return this.sizeY * 583189071;
  }

  @Override
  public int getId() {
    return this.id * -139155621;
  }

  public void updatePlane(int z) {
    // lastPlane receives the plane as getPlane returns it, not the stored scaled field.
    this.lastPlane = this.plane * 792933123;
  }

  /**
   * Runs only when event hooks are set. It scans the whole sizeX by sizeY area of the current plane
   * only. Each pending entity gets its tile x, tile y and view id set before its ItemSpawned is
   * posted, so listeners see those values.
   */
  public void postItemSpawns() {
    if (ReflectionPacker.client.getEventHooks() != null) {
      SceneTile[][][] taggableTiles = this.scene.getSceneTiles();
      // The plane is read once per scan for the ground queues and again per tile for the scene
      // tile, both through the same factor.
      LinkedQueue[][] entityQueue = this.groundQueues[this.plane * 792933123];

      for(int x = 0; x < this.getSizeX(); ++x) {
        for(int y = 0; y < this.getSizeY(); ++y) {
          LinkedQueue queue = entityQueue[x][y];
          if (queue != null) {
            SceneTile sceneTile = taggableTiles[this.plane * 792933123][x][y];
            // The cast assumes every node in a ground queue is a FloorItem.
            FloorItem entity = (FloorItem)queue.first();

            while(entity != null) {
              entity.setTileX(x);
              entity.setTileY(y);
              entity.plane = this.getId();
              ItemSpawned spawned = new ItemSpawned(sceneTile, entity);
              // One event is posted for each item on each tile, in queue order, and each event
              // carries the shared scene tile.
              ReflectionPacker.client.getCallbacks().post(spawned);
              entity = (FloorItem)queue.next();
            }
          }
        }
      }
    }
  }

  /**
   * The event is built from the sound at the tail of the queue, so this must be called right after
   * that sound is appended.
   */
  public void postAmbientSound(int level, int x, int y, MapSceneObject loc, int rotation) {
    // the sound just appended to the list is the one announced
    AmbientSound sound = (AmbientSound)this.projectiles.tail();
    AmbientSoundEffectCreated created = new AmbientSoundEffectCreated(sound);
    ReflectionPacker.client.getCallbacks().post(created);
  }

  public Projectile createProjectile(int id, int plane, int startX, int startY, int startZ, int startCycle, int endCycle, int slope, int startHeight, int endHeight, Actor target, int targetX, int targetY) {
    // Forwards every argument unchanged to the client's spawnProjectile. This view's own id and
    // plane do not enter the call.
    return ReflectionPacker.client.spawnProjectile(id, plane, startX, startY, startZ, startCycle, endCycle, slope, startHeight, endHeight, target, targetX, targetY);
  }

  /**
   * An id of -1 gives AreaDefinition.topLevelWorldView. Any other id is looked up in the world view
   * manager, whose result for an unknown id is not handled here.
   */
  public static WorldViewImpl forId(int id) {
    return -1 == id ? AreaDefinition.topLevelWorldView : client.worldViews.getLoc(id);
  }

  public Tile getSelectedSceneTile() {
    int x;
    int y;

    // The menu tile coordinates are used while a menu is open, and the hover tile coordinates
    // otherwise.
    if (ReflectionPacker.client.isMenuOpen()) {
      x = this.scene.menuTileX;
      y = this.scene.menuTileY;
    } else {
      x = this.scene.hoverTileX;
      y = this.scene.hoverTileY;
    }

    // Minimum bounds are inclusive and maximum bounds exclusive, and a tile outside them gives
    // null. Inside, both coordinates are shifted by extendedOffset, so with an offset of 8, x 0
    // reads index 8.
    if (x >= this.scene.minTileX && y >= this.scene.minTileY && x < this.scene.maxTileX && y < this.scene.maxTileY) {
      return this.scene.extendedTiles[this.getPlane()][this.scene.extendedOffset + x][this.scene.extendedOffset + y];
    } else {
      return null;
    }
  }

  public Projection getMainWorldProjection() {
    // Uses the WorldView interface's default implementation unchanged.
    return WorldView.super.getMainWorldProjection();
  }

  /** How this view is drawn into its parent view; the world entity that moves it sets it. */
  final ViewRenderState renderState = new ViewRenderState();
}
