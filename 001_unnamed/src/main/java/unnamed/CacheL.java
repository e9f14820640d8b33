/*
 * Groups static helpers for id classification, TypedArray insertion, ground pile refresh and
 * choosing a plane or tile value from client state, alongside a small holder that keeps its
 * WorldMapView owner. Runtime errors in the helpers are rethrown through ErrorWrapper.wrap, tagged
 * per method.
 */
package unnamed;

public final class CacheL {

   static final String ACCESS_TOKEN_KEY = "JX_ACCESS_TOKEN";
   static CacheGroup cachedSession;
   int slotIndex;
   int slotCount;
   int chunkCount;
   int lastFlags;
   final WorldMapView owner;

   public static void clearField(AnimatedTexture texture) {
      if(texture == null) {
         texture.clearBlendWeights();
      } else {
         texture.pixels = null;
      }

   }

   /**
    * Returns true for ids 14 and 15 and, when flag is nonzero, for 44 through 51. For example, 47
    * gives true, while 52 and 30 give false. A zero flag throws an IllegalStateException for any
    * id other than 14.
    */
   static final boolean isSpecialId(int id, byte flag) {
      try {
         if(14 != id) {
            if(flag == 0) {
               throw new IllegalStateException();
            } else if(id != 15) {
               if(flag == 0) {
                  throw new IllegalStateException();
               } else if(id < 44) {
                  return false;
               } else if(flag == 0) {
                  throw new IllegalStateException();
               } else {
                  return id > 51?false:flag != 0;
               }
            } else {
               return true;
            }
         } else {
            return true;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lx.ap()");
      }
   }

   CacheL(WorldMapView view) {
      this.owner = view;
   }

   /**
    * Inserts src into dest at offset, which must lie between 0 and dest.size inclusive; otherwise
    * a RuntimeException is thrown. guard must equal 1694522883. The dispatch and task-state calls
    * run before any range check.
    */
   public static void appendBuffer(TypedArray dest, TypedArray src, int offset, int guard) {
      try {
         TileTypes.dispatch(dest, (byte) -65);
         DelayFadeTask.checkTaskState(src, dest.type, false, -849953069);
         if(offset >= 0) {
            if(guard != 1694522883) {
               throw new IllegalStateException();
            }

            if(offset <= dest.size * 935110769) {
               if(src.size * 935110769 == 0) {
                  if(guard != 1694522883) {
                     throw new IllegalStateException();
                  }

                  // An empty src returns here, without growing dest or copying anything.
                  return;
               }

               // The tail of dest is moved right by src.size before src is copied in, so the copy
               // cannot overwrite it. For example, dest size 5, src size 2 and offset 3 grows dest
               // to 7, moves elements 3..4 to 5..6, copies src into 3..4 and sets the size to 7.
               // When offset equals size, no move is needed.
               dest.growIfNeeded(src.size * 935110769 + dest.size * 935110769, (short) 1402);
               if(offset < dest.size * 935110769) {
                  if(guard != 1694522883) {
                     throw new IllegalStateException();
                  }

                  ArrayUtil.copyArray(dest, offset, dest, src.size * 935110769 + offset, dest.size * 935110769 - offset, 349085922);
               }

               ArrayUtil.copyArray(src, 0, dest, offset, src.size * 935110769, 545355840);
               dest.size += src.size;
               return;
            }

            if(guard != 1694522883) {
               throw new IllegalStateException();
            }
         }

         throw new RuntimeException();
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lx.ao()");
      }
   }

   /** Shows the ground pile at (plane, x, y) of the top-level view, whose groundQueues its callers change. */
   static final void updateGroundPile(int x, int y, int z, int w) {
      try {
         AnimationSequence.updateGroundPile(AreaDefinition.topLevelWorldView, x, y, z);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lx.kz()");
      }
   }

   /**
    * When slot equals client.cullOverride, the result is the actor's plane; this branch also wins
    * for slot -1 when cullOverride is -1. When cullOverride is -1, the result is the camera tile's
    * flags. Otherwise the primary world-view entry must stand on its view's plane: then slot -1
    * takes that entry's getValueAt and other slots take the camera tile flags, and if it does not,
    * the result is -1. A guard of -1711876757 or less throws on the guarded paths.
    */
   static int resolveSlot(int slot, MovingEntity camera, WorldViewImpl actor, int guard) {
      try {
         if(client.cullOverride * 1992130453 == slot) {
            if(guard <= -1711876757) {
               throw new IllegalStateException();
            }

            return actor.plane * 792933123;
         } else if(client.cullOverride * 1992130453 == -1) {
            return camera.tile.getFlagsChecked((byte) 53);
         } else {
            MovingEntity other = client.worldViews.getPrimaryEntryAt(-1854710878);
            if(other.worldView.plane * 792933123 == other.tile.getFlagsChecked((byte) 50)) {
               if(guard <= -1711876757) {
                  throw new IllegalStateException();
               }

               if(-1 == slot) {
                  if(guard <= -1711876757) {
                     throw new IllegalStateException();
                  }

                  return other.getValueAt(946642751);
               }

               return camera.tile.getFlagsChecked((byte) 74);
            }

            return -1;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "lx.mx()");
      }
   }
}
