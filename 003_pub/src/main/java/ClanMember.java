/*
 * Models one clan channel member behind the ClanChannelMember interface: a name reference, a rank
 * byte and a world number. getName reads the raw name from the reference, and compareTo and
 * compareByName order members by that name. The class also holds two static scene helpers that
 * share no state with the member fields. One moves the audio listener state to the listener's
 * current tile. The other wraps an existing scene object's renderable in an animated DynamicObject
 * and then reports the change through CameraRay.applyObjectUpdate.
 */
import net.runelite.api.Nameable;
import net.runelite.api.clan.ClanChannelMember;
import net.runelite.api.clan.ClanRank;

public class ClanMember implements ClanChannelMember {
   static final int TWENTY = 20;
   public static final int SIXTEEN_BIT_RANGE = 65536;
   static SpriteData[] sprites;
   public CacheKey3 nameRef;
   public byte rank;
   public int world;

   ClanMember() {
   }

   /**
    * Reports whether the config carries a data payload, that is, whether config.data is non-null.
    */
   public static boolean hasAux(RemoteConfig config) {
      return config.data != null;
   }

   /**
    * Does nothing when AudioSystem.wavState is null. Otherwise it passes the plane and the
    * listener position, shifted right by 7 and offset by the scene base, to setPosition. It then
    * calls update. For example, a listener X that reads 6400 gives 6400 >> 7 = 50, and baseX is
    * added to that.
    */
   static void updateMinimapDest(byte check) {
      try {
         if (AudioSystem.wavState != null) {
            AudioSystem.wavState.setPosition(SceneConfig.DEFAULT_VALUES.plane * 792933123, (client.listenerX * -625832873 >> 7) + SceneConfig.DEFAULT_VALUES.baseX * -714035305, SceneConfig.DEFAULT_VALUES.baseY * 1634749657 + (client.listenerY * 2087472901 >> 7), false, 1392543000);
            AudioSystem.wavState.update(2045784796);
         }

      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fm.ij(" + ')');
      }
   }

   // Attaches an animated renderable to the existing object on the given layer.
   static boolean addLocationObject(int plane, int x, int y, int shape, int rotation, int layer, int animation, int check) {
      try {
         // Every path calls CameraRay.applyObjectUpdate, including the one where no object is
         // found. The return value only tells whether an existing renderable was wrapped: true
         // when one was, false when the tile's layer was empty.
         CameraRay cameraRay = RegionState.current.cameraRay;
         if (layer == ObjectLayer.WALL.id * -421975081) {
            if (check == -1272844863) {
               throw new IllegalStateException();
            }

            WallObject wall = cameraRay.getWallObject(plane, x, y);
            if (wall != null) {
               if (check == -1272844863) {
                  throw new IllegalStateException();
               }

               int id = ObjectTag.getId(wall.tag * 2401494802445669407L);
               if (ObjectShape.WALL_CORNER.id * -1095876367 == shape) {
                  if (check == -1272844863) {
                     throw new IllegalStateException();
                  }

                  // A wall corner gets two dynamic pieces of type 2. Each new DynamicObject takes
                  // the old renderable as its last argument. For rotation 3, primary gets 3 + 4 =
                  // 7 and secondary gets (3 + 1) & 3 = 0.
                  wall.primary = new DynamicObject(RegionState.current, id, 2, rotation + 4, plane, x, y, animation, false, wall.primary);
                  wall.secondary = new DynamicObject(RegionState.current, id, 2, rotation + 1 & 3, plane, x, y, animation, false, wall.secondary);
               } else {
                  wall.primary = new DynamicObject(RegionState.current, id, shape, rotation, plane, x, y, animation, false, wall.primary);
               }

               CameraRay.applyObjectUpdate(plane, x, y, shape, rotation, layer, animation);
               return true;
            }
         } else if (ObjectLayer.WALL_DECORATION.id * -421975081 == layer) {
            if (check == -1272844863) {
               throw new IllegalStateException();
            }

            WallDecoration decoration = CameraRay.getWallDecoration(cameraRay, plane, x, y);
            if (decoration != null) {
               int id = ObjectTag.getId(decoration.tag * -7395594187873777427L);
               // Straight and offset decorations keep the rotation as it is. Each diagonal variant
               // adds 4 to a rotation. Any other shape changes no renderable but still reaches
               // applyObjectUpdate and returns true.
               if (ObjectShape.WALL_DECOR_STRAIGHT.id * -1095876367 != shape && ObjectShape.WALL_DECOR_OFFSET.id * -1095876367 != shape) {
                  if (ObjectShape.WALL_DECOR_DIAGONAL_OUT.id * -1095876367 == shape) {
                     if (check == -1272844863) {
                        throw new IllegalStateException();
                     }

                     decoration.primary = new DynamicObject(RegionState.current, id, 4, rotation + 4, plane, x, y, animation, false, decoration.primary);
                  } else if (ObjectShape.WALL_DECOR_DIAGONAL_IN.id * -1095876367 == shape) {
                     // The inner diagonal faces the opposite way. For rotation 1 this gives ((1 +
                     // 2) & 3) + 4 = 7.
                     decoration.primary = new DynamicObject(RegionState.current, id, 4, (rotation + 2 & 3) + 4, plane, x, y, animation, false, decoration.primary);
                  } else if (shape == ObjectShape.WALL_DECOR_DIAGONAL_BOTH.id * -1095876367) {
                     if (check == -1272844863) {
                        throw new IllegalStateException();
                     }

                     decoration.primary = new DynamicObject(RegionState.current, id, 4, rotation + 4, plane, x, y, animation, false, decoration.primary);
                     decoration.secondary = new DynamicObject(RegionState.current, id, 4, (rotation + 2 & 3) + 4, plane, x, y, animation, false, decoration.secondary);
                  }
               } else {
                  decoration.primary = new DynamicObject(RegionState.current, id, 4, rotation, plane, x, y, animation, false, decoration.primary);
               }

               CameraRay.applyObjectUpdate(plane, x, y, shape, rotation, layer, animation);
               return true;
            }
         } else if (layer == ObjectLayer.GAME_OBJECT.id * -421975081) {
            if (check == -1272844863) {
               throw new IllegalStateException();
            }

            GameObject gameObject = cameraRay.getGameObject(plane, x, y);
            if (ObjectShape.GAME_OBJECT_DIAGONAL.id * -1095876367 == shape) {
               if (check == -1272844863) {
                  throw new IllegalStateException();
               }

               // The diagonal shape is replaced here, so both the new DynamicObject and
               // applyObjectUpdate below receive the plain game object shape.
               shape = ObjectShape.GAME_OBJECT.id * -1095876367;
            }

            if (gameObject != null) {
               if (check == -1272844863) {
                  throw new IllegalStateException();
               }

               gameObject.renderable = new DynamicObject(RegionState.current, ObjectTag.getId(gameObject.tag * -2880859857278335301L), shape, rotation, plane, x, y, animation, false, gameObject.renderable);
               CameraRay.applyObjectUpdate(plane, x, y, shape, rotation, layer, animation);
               return true;
            }
         } else if (ObjectLayer.FLOOR_DECORATION.id * -421975081 == layer) {
            if (check == -1272844863) {
               throw new IllegalStateException();
            }

            FloorDecoration floorDecoration = cameraRay.getFloorDecoration(plane, x, y);
            if (floorDecoration != null) {
               if (check == -1272844863) {
                  throw new IllegalStateException();
               }

               // The renderable always uses shape 22, while applyObjectUpdate still receives the
               // caller's shape.
               floorDecoration.renderable = new DynamicObject(RegionState.current, ObjectTag.getId(floorDecoration.tag * 4010746377285225209L), 22, rotation, plane, x, y, animation, false, floorDecoration.renderable);
               CameraRay.applyObjectUpdate(plane, x, y, shape, rotation, layer, animation);
               return true;
            }
         }

         // This point is reached when the layer matched nothing or the lookup found no object.
         CameraRay.applyObjectUpdate(plane, x, y, shape, rotation, layer, animation);
         return false;
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fm.kq(" + ')');
      }
   }

   public int compareTo(Object other) {
      // Casts to Nameable, so passing any other type throws ClassCastException.
      return this.compareByName((Nameable)other);
   }

   public byte getRankByte() {
      return this.rank;
   }

   /**
    * Returns null when there is no name reference or the reference has no raw name. Non-breaking
    * spaces become ordinary spaces, so names compare and display like typed text.
    */
   public String getName() {
      CacheKey3 key = this.getNameRef();
      if (key == null) {
         return null;
      } else {
         String rawName = key.getRawName();
         return rawName == null ? null : rawName.replace('\u00a0', ' ');
      }
   }

   /**
    * No previous name is kept, so this always returns null.
    */
   public String getPrevName() {
      return null;
   }

   public ClanRank getRank() {
      return client.toClanRank(this.getRankByte());
   }

   public int getWorld() {
      return this.world * 691312845;
   }

   public CacheKey3 getNameRef() {
      return this.nameRef;
   }

   /**
    * Uses case-sensitive String ordering on the cleaned names. Both names must be non-null, or
    * this throws NullPointerException.
    */
   public int compareByName(Nameable other) {
      return this.getName().compareTo(other.getName());
   }
}
