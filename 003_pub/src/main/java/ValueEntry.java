/**
 * An Effect that holds one number. The three reading overrides each store the same unsigned short
 * from a buffer, and the three applying overrides each pass it to Archive.applyValue. Static
 * client helpers sit beside it. They fetch and cache overlay definitions, test collision flags,
 * and set client.zoneFlag from the player's world tile. They also load map widget groups.
 * beginLoadingScene must be called repeatedly: the first call starts a background SceneLoadTask,
 * and later calls poll it until it finishes.
 */
public class ValueEntry extends Effect {
   static int pendingCount;
   final PacketStateBuilder builder;
   int value = 320586155;
   static final int calm = 1;
   static final int fighting = 0;
   static final int TWENTY = 20;
   public static final int THIRTY_NINE = 39;

   ValueEntry(PacketStateBuilder builder) {
      this.builder = builder;
   }

   /**
    * Cache first. On a miss, the definition is read from file 19 of the overlay archive.
    */
   public static OverlayDefinition loadDefinition(int id, int check) {
      try {
         OverlayDefinition definition = (OverlayDefinition)NodeCache.get(OverlayDefinition.cache, (long)id);
         if (definition != null) {
            if (check <= -1023999147) {
               throw new IllegalStateException();
            }

            return definition;
         } else {
            // When the archive has no data, a default undecoded definition is still created and
            // cached. Later calls therefore return that default without reading the archive again.
            byte[] data = Archive2.getFile(OverlayDefinition.archive, 19, id, -138984167);
            definition = new OverlayDefinition();
            if (data != null) {
               if (check <= -1023999147) {
                  throw new IllegalStateException();
               }

               definition.decode(new Buffer1(data), 2015273201);
            }

            OverlayDefinition.cache.put(definition, (long)id);
            return definition;
         }
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fn.ap(" + ')');
      }
   }

   /**
    * True when any bit of the mask is set in the tile's flags. Coordinates outside the flags array
    * throw ArrayIndexOutOfBoundsException.
    */
   public static boolean isFlagAt(CollisionMap map, int x, int y, int mask) {
      return (map.flags[x][y] & mask) != 0;
   }

   /**
    * Resets client.zoneFlag and sets it when the world tile lies in either of two rectangles. It
    * then clears it again inside a band of the first one.
    */
   static final void checkCameraZone(int x1, int y1, int x2, int y2, short check) {
      try {
         client.zoneFlag = 0;
         // World tile coordinates are the fine position shifted right by 7 plus the scene base.
         int worldX = (PacketStateBuilder.stateCache.versionTag * 1601824715 >> 7) + SceneConfig.DEFAULT_VALUES.baseX * -714035305;
         int worldY = (PacketStateBuilder.stateCache.fineY * -1516248195 >> 7) + SceneConfig.DEFAULT_VALUES.baseY * 1634749657;
         if (worldX >= 3053) {
            if (check == 180) {
               throw new IllegalStateException();
            }

            if (worldX <= 3156) {
               if (check == 180) {
                  throw new IllegalStateException();
               }

               if (worldY >= 3056) {
                  if (check == 180) {
                     throw new IllegalStateException();
                  }

                  if (worldY <= 3136) {
                     if (check == 180) {
                        throw new IllegalStateException();
                     }

                     client.zoneFlag = -411834573;
                  }
               }
            }
         }

         // This second rectangle is tested independently, so it can also set the flag on its own.
         if (worldX >= 3072 && worldX <= 3118) {
            if (check == 180) {
               throw new IllegalStateException();
            }

            if (worldY >= 9492) {
               if (check == 180) {
                  throw new IllegalStateException();
               }

               if (worldY <= 9535) {
                  if (check == 180) {
                     return;
                  }

                  client.zoneFlag = -411834573;
               }
            }
         }

         // The clearing step runs only when the flag reads back as 1. For example, a tile at 3150,
         // 3060 passes the first rectangle, because X is within 3053 to 3156 and Y within 3056 to
         // 3136. It also lies in the band of X 3139 to 3199 and Y 3008 to 3062, so the flag is
         // cleared.
         if (client.zoneFlag * 1499360251 != 1 || worldX < 3139 || worldX > 3199) {
            return;
         }

         if (check == 180) {
            throw new IllegalStateException();
         }

         if (worldY < 3008) {
            return;
         }

         if (check == 180) {
            throw new IllegalStateException();
         }

         if (worldY <= 3062) {
            client.zoneFlag = 0;
         }

      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fn.jt(" + ')');
      }
   }

   /**
    * With assertions on, the game state must be 25 or 30 and a scene load must have been
    * requested. This preserves the order of request, start and poll.
    */
   static void beginLoadingScene(Region region, int check) {
      int gameState = GameEngine.client.getGameState();
      if (!client.$assertionsOff && gameState != 25 && gameState != 30) {
         throw new AssertionError();
      } else if (!client.$assertionsOff && !client.sceneLoadRequested) {
         throw new AssertionError();
      } else {
         // A running task that is not done leaves everything as is. Once it is done, the task
         // field is cleared and sceneLoading reset before completeSceneLoad receives it. The
         // request flag and the loading region are cleared after that.
         if (client.sceneLoadTask != null) {
            if (client.sceneLoadTask.isDone()) {
               SceneLoadTask finished = client.sceneLoadTask;
               client.sceneLoadTask = null;
               client.sceneLoading = false;
               client.completeSceneLoad(finished);
               client.sceneLoadRequested = false;
               AnimationSequence.loadingRegion = null;
            }

         } else {
            // The region takes the task's own heights, underlays and overlays arrays before the
            // task starts, so the loader fills the region directly.
            SceneLoadTask task = new SceneLoadTask(client.loaderContext, 0, region, ClientSettings.create(false));
            region.heights = task.data.heights;
            region.underlays = task.data.underlays;
            region.overlays = task.data.overlays;
            if (!client.$assertionsOff && RegionState.current != region) {
               throw new AssertionError();
            } else {
               task.plane = RegionState.current.plane * 792933123;
               if (!client.$assertionsOff && AnimationSequence.loadingRegion != region) {
                  throw new AssertionError();
               } else if (!client.$assertionsOff && client.sceneLoading) {
                  throw new AssertionError();
               } else {
                  client.sceneLoading = true;
                  if (!client.$assertionsOff && client.sceneLoadTask != null) {
                     throw new AssertionError();
                  } else {
                     client.sceneLoadTask = task;
                     task.start();
                  }
               }
            }
         }
      }
   }

   static final boolean isReady(int check) {
      try {
         return client.ready;
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fn.ll(" + ')');
      }
   }

   /**
    * Returns without any change when the widget group does not load, and throws instead if check
    * is at least -815637322. Otherwise every entry in the group, from index 0 to length - 1, is
    * passed to updateEntityRange with the given width, height and refresh flag.
    */
   static final void loadMapArchive(int groupId, int width, int height, boolean refresh, int check) {
      try {
         if (!ConfigStore.loadGroupSafe(UserSettings.fontSprite, groupId, (byte)62)) {
            if (check >= -815637322) {
               throw new IllegalStateException();
            }

            return;
         }

         SceneCulling.updateEntityRange(UserSettings.fontSprite.definitions[groupId], 0, UserSettings.fontSprite.definitions[groupId].length - 1, -1, -1, width, height, refresh, (byte)24);
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fn.mq(" + ')');
      }
   }

   @Override
   void readParams(Buffer1 buffer) {
      // The unsigned short read here, from 0 to 65535, is stored through the field's multiplier.
      this.value = buffer.readUnsignedShort(930883842) * -320586155;
   }

   @Override
   void applyToTarget(Archive archive) {
      archive.applyValue(this.value * -248590595, -797571886);
   }

   @Override
   void applyWithFlag(Archive archive, int check) {
      try {
         archive.applyValue(this.value * -248590595, -1694175745);
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fn.aj(" + ')');
      }
   }

   @Override
   void readSettings(Buffer1 buffer) {
      this.value = buffer.readUnsignedShort(-1031561445) * -320586155;
   }

   @Override
   void applyToState(Archive archive) {
      archive.applyValue(this.value * -248590595, -1034199711);
   }

   @Override
   void readSettingsChecked(Buffer1 buffer, int check) {
      try {
         this.value = buffer.readUnsignedShort(1819967703) * -320586155;
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fn.ap(" + ')');
      }
   }
}
