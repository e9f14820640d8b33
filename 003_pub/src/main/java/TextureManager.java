/*
 * Loads animated texture definitions from one archive into an array indexed by file id and serves
 * their pixel arrays, which are built on demand from sprites in a second archive at the current
 * brightness. Each served texture is appended to pendingQueue and flagged loaded. A build counter
 * in pendingCount lets new builds proceed until it reads zero, after which each new build first
 * releases the queue's head. Changing brightness or resetting releases every texture and restores
 * the queue and counter. Progress methods report the share of referenced sprites that the sprite
 * archive has ready, and animation passes scroll only textures served since the previous pass.
 */
import net.runelite.api.Texture;
import net.runelite.api.TextureProvider;

/**
 * Both interface roles read the same textures array, and the id-taking methods index it directly,
 * so an id outside its length throws ArrayIndexOutOfBoundsException.
 */
public class TextureManager implements TileQuery, TextureProvider {
   public static final int READY_STATE = 64;
   static final int BATCH_SIZE = 4;
   /**
    * Textures in the order they were last served; the head is released first once the build
    * counter runs out.
    */
   RequestQueue pendingQueue = new RequestQueue();
   /**
    * Remaining builds before eviction starts, held scaled; every release of all textures refills
    * it from initialCount.
    */
   int pendingCount = 0;
   /**
    * Passed to loadPixels, so only pixel arrays built after a change use the new value.
    */
   double brightness = 1.0D;
   int state;
   Archive2 archive;
   int initialCount;
   /**
    * Indexed by archive file id; slots with no file stay null.
    */
   AnimatedTexture[] textures;

   /**
    * Sizes the array by the archive's file capacity rather than by the number of ids, so each file
    * id can be used directly as an index; ids {0, 3} with capacity 5 leave slots 1, 2 and 4 null.
    * A null id list gives an empty array, which every percent method reports as 100.
    */
   public TextureManager(Archive2 definitionArchive, Archive2 spriteArchive, int capacity, double brightness, int state) {
      this.state = -565043584;
      this.archive = spriteArchive;
      this.initialCount = -23416573 * capacity;
      this.pendingCount = this.initialCount * -1246835363;
      this.brightness = brightness;
      this.state = -272849859 * state;
      int[] fileIds = definitionArchive.getFileIds(0, (byte)96);
      int fileId;
      if (fileIds != null) {
         int length = fileIds.length;
         this.textures = new AnimatedTexture[definitionArchive.getFileCapacity(0, -1621693112)];

         for(int index = 0; index < length; ++index) {
            fileId = fileIds[index];
            Buffer2 buffer = new Buffer2(Archive2.getFileData(definitionArchive, 0, fileId, -138984167));
            this.textures[fileId] = new AnimatedTexture(buffer);
         }
      } else {
         this.textures = new AnimatedTexture[0];
      }

      // Runs after the fields above are set and replaces the counter and refill value derived from
      // capacity with ones set from 128.
      this.initialize(definitionArchive, spriteArchive, capacity, brightness, state);
   }

   /**
    * Builds an inline image tag; 12 gives "<img=12>".
    */
   static String toImageTag(int imageId, byte guard) {
      try {
         return "<img=" + imageId + ">";
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.ap(" + ')');
      }
   }

   /**
    * Stores the brightness and then releases every texture, so pixel arrays built later by
    * loadPixels use the new value. A RuntimeException from the release is rethrown wrapped with
    * the tag jv.aj(.
    */
   public static void applyBrightness(TextureManager manager, double brightness) {
      if(manager == null) {
         manager.setBrightnessLevel(brightness);
      }

      try {
         manager.brightness = brightness;
         manager.releaseAll(997416188);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.aj(" + ')');
      }
   }

   public static void flushPending(TextureManager manager, int ticks) {
      if(manager == null) {
         manager.flushTextures(ticks);
         return;
      }

      // Scrolls by ticks only textures that animate and were served since the last pass, then
      // clears loaded so that an idle texture is not scrolled again until it is served. This pass
      // calls scrollPixelsAlt; flushTextures calls scrollPixels.
      for(int index = 0; index < manager.textures.length; ++index) {
         AnimatedTexture texture = manager.textures[index];
         if(texture != null && texture.animDirection != 0 && texture.loaded) {
            texture.scrollPixelsAlt(ticks);
            texture.loaded = false;
         }
      }

   }

   // percentage of the textures' sprites that the sprite archive has ready
   public static int computeLoadedPercent(TextureManager manager, int guard) {
      if(manager == null) {
         return manager.getPercentLoaded(guard);
      } else {
         try {
            // An empty array counts as fully loaded, but a non-empty array whose textures
            // reference no sprites gives 0. Otherwise the result is the integer share of sprite
            // references ready: 3 of 4 gives 75, 2 of 3 gives 66. A sprite named by two textures
            // counts twice. Any guard at or below -1847033810 throws IllegalStateException.
            if(manager.textures.length == 0) {
               return 100;
            } else {
               AnimatedTexture[] textureArray = manager.textures;
               int index = 0;
               int total = 0;
               int ready = 0;

               while(index < textureArray.length) {
                  if(guard <= -1847033810) {
                     throw new IllegalStateException();
                  }

                  AnimatedTexture texture = textureArray[index];
                  if(texture == null) {
                     ++index;
                  } else {
                     if(guard <= -1847033810) {
                        throw new IllegalStateException();
                     }

                     if(texture.spriteIds != null) {
                        total += texture.spriteIds.length;
                        int[] spriteIds = texture.spriteIds;

                        for(int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
                           int spriteId = spriteIds[spriteIndex];
                           if(Archive2.isFileReady(manager.archive, spriteId, (byte)0)) {
                              if(guard <= -1847033810) {
                                 throw new IllegalStateException();
                              }

                              ++ready;
                           }
                        }
                     }

                     ++index;
                  }
               }

               if(total == 0) {
                  if(guard <= -1847033810) {
                     throw new IllegalStateException();
                  } else {
                     return 0;
                  }
               } else {
                  return ready * 100 / total;
               }
            }
         } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "jv.ap(" + ')');
         }
      }
   }

   public static void resetTextures(TextureManager manager) {
      if(manager == null) {
         manager.getBrightness();
      }

      for(int index = 0; index < manager.textures.length; ++index) {
         if(manager.textures[index] != null) {
            LocRegistry.clearTarget(manager.textures[index]);
         }
      }

      manager.pendingQueue = new RequestQueue();
      manager.pendingCount = manager.initialCount * -1246835363;
   }

   /**
    * Hands each present texture to LocRegistry.clearTarget, then starts an empty queue and refills
    * the counter from initialCount, so later builds go ahead without eviction until the counter
    * reads zero again. A guard of 1041602304 or more throws IllegalStateException when the array
    * is not empty.
    */
   public void releaseAll(int guard) {
      try {
         for(int index = 0; index < this.textures.length; ++index) {
            if(guard >= 1041602304) {
               throw new IllegalStateException();
            }

            if(this.textures[index] == null) {
               continue;
            }

            if(guard >= 1041602304) {
               throw new IllegalStateException();
            }

            LocRegistry.clearTarget(this.textures[index]);
         }

         this.pendingQueue = new RequestQueue();
         this.pendingCount = this.initialCount * -1246835363;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.aa(" + ')');
      }
   }

   @Override
   public boolean isBlocked(int id) {
      // True only when state times 1645089557 equals 64, the value of READY_STATE; the id is not
      // consulted, so every id gets the same answer.
      return 64 == this.state * 1645089557;
   }

   @Override
   public boolean isWalkable(int id, int guard) {
      try {
         // Same test as isBlocked; the guard throws only when the result is true and the guard
         // equals 298246320.
         boolean result = 64 == this.state * 1645089557;
         if(result) {
            if(guard == 298246320) {
               throw new IllegalStateException();
            }

            result = true;
         }

         return result;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.ac(" + ')');
      }
   }

   @Override
   public int getFlags(int textureId) {
      // Returns the texture's textureId, or 0 for an empty slot.
      return this.textures[textureId] != null?this.textures[textureId].textureId:0;
   }

   /**
    * Same effect as applyBrightness, without the exception wrapping.
    */
   public void updateBrightness(double brightness) {
      this.brightness = brightness;
      this.releaseAll(-369283316);
   }

   /**
    * Same count as getPercentLoaded without guard checks; getPercentResident and getPercentCached
    * differ from it only in the byte passed to isFileReady.
    */
   public int getPercentReady() {
      if(this.textures.length == 0) {
         return 100;
      } else {
         AnimatedTexture[] textureArray = this.textures;
         int ready = 0;
         int total = 0;

         for(int index = 0; index < textureArray.length; ++index) {
            AnimatedTexture texture = textureArray[index];
            if(texture != null && texture.spriteIds != null) {
               total += texture.spriteIds.length;
               int[] spriteIds = texture.spriteIds;

               for(int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
                  int spriteId = spriteIds[spriteIndex];
                  if(Archive2.isFileReady(this.archive, spriteId, (byte)56)) {
                     ++ready;
                  }
               }
            }
         }

         if(total == 0) {
            return 0;
         } else {
            return ready * 100 / total;
         }
      }
   }

   public int getPercentResident() {
      if(this.textures.length == 0) {
         return 100;
      } else {
         AnimatedTexture[] textureArray = this.textures;
         int ready = 0;
         int total = 0;

         for(int index = 0; index < textureArray.length; ++index) {
            AnimatedTexture texture = textureArray[index];
            if(texture != null && texture.spriteIds != null) {
               total += texture.spriteIds.length;
               int[] spriteIds = texture.spriteIds;

               for(int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
                  int spriteId = spriteIds[spriteIndex];
                  if(Archive2.isFileReady(this.archive, spriteId, (byte)21)) {
                     ++ready;
                  }
               }
            }
         }

         if(total == 0) {
            return 0;
         } else {
            return ready * 100 / total;
         }
      }
   }

   @Override
   public int getHeight(int textureId, int guard) {
      try {
         // A guard at or below -1080238852 throws IllegalStateException, but only for a filled
         // slot; an empty slot returns 0 first.
         if(this.textures[textureId] != null) {
            if(guard <= -1080238852) {
               throw new IllegalStateException();
            } else {
               return this.textures[textureId].textureId;
            }
         } else {
            return 0;
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.ai(" + ')');
      }
   }

   /**
    * Unlike the other brightness setters this releases nothing: it stores the value and resets
    * only the refill value, which takes effect at the next full release.
    */
   public void setBrightnessLevel(double brightness) {
      this.brightness = brightness;
      this.setInitialCount(248564921);
   }

   public void setBrightnessRefresh(double brightness) {
      this.brightness = brightness;
      this.releaseAll(679352911);
   }

   @Override
   public boolean isBridgeAt(int textureId, int guard) {
      try {
         // An empty slot throws NullPointerException, which is rethrown wrapped with the tag
         // jv.al(.
         return this.textures[textureId].flag;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.al(" + ')');
      }
   }

   /**
    * Runs the same scroll pass as flushPending, then fires the client's drawAboveOverheads
    * callback. A guard of 32 or less throws IllegalStateException on the first iteration when the
    * array is not empty; with an empty array it goes straight to drawOverlay.
    */
   public void drawTextureOverlay(int ticks, byte guard) {
      try {
         for(int index = 0; index < this.textures.length; ++index) {
            if(guard <= 32) {
               throw new IllegalStateException();
            }

            AnimatedTexture texture = this.textures[index];
            if(texture == null) {
               continue;
            }

            if(guard <= 32) {
               this.drawOverlay(ticks);
               return;
            }

            if(texture.animDirection == 0) {
               continue;
            }

            if(guard <= 32) {
               this.drawOverlay(ticks);
               return;
            }

            if(!texture.loaded) {
               continue;
            }

            if(guard <= 32) {
               throw new IllegalStateException();
            }

            texture.scrollPixelsAlt(ticks);
            texture.loaded = false;
         }

         this.drawOverlay(ticks);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.am(" + ')');
      }
   }

   /**
    * Returns cached pixels when present, appending the texture to the queue again and marking it
    * loaded for the next scroll pass. Otherwise loadPixels builds them from the sprite archive at
    * the current brightness and the current state. If loadPixels fails, null is returned and
    * neither the queue nor the counter changes.
    */
   @Override
   public int[] getPathRow(int textureId, int guard) {
      try {
         AnimatedTexture texture = this.textures[textureId];
         int[] result = null;
         if(texture == null) {
            return null;
         } else if(guard <= -1071324675) {
            throw new IllegalStateException();
         } else if(texture.pixels != null) {
            if(guard <= -1071324675) {
               throw new IllegalStateException();
            } else {
               this.pendingQueue.addLast(texture);
               texture.loaded = true;
               result = texture.pixels;
               return result;
            }
         } else if(texture.loadPixels(this.brightness, this.state * 1645089557, this.archive)) {
            if(guard <= -1071324675) {
               throw new IllegalStateException();
            } else {
               // A counter reading zero releases the queue's head through LocRegistry.clearTarget
               // before this texture is appended; otherwise one step is taken off the counter.
               // Only the full release methods refill it.
               if(this.pendingCount * 1690358439 == 0) {
                  if(guard <= -1071324675) {
                     throw new IllegalStateException();
                  }

                  LocRegistry.clearTarget((AnimatedTexture)RequestQueue.removeFirst(this.pendingQueue));
               } else {
                  this.pendingCount -= -855919337;
               }

               this.pendingQueue.addLast(texture);
               texture.loaded = true;
               result = texture.pixels;
               return result;
            }
         } else {
            return null;
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.an(" + ')');
      }
   }

   @Override
   public boolean isDecorated(int id) {
      // Same test as isBlocked.
      return 64 == this.state * 1645089557;
   }

   /**
    * Instance form of computeLoadedPercent, with the same guard threshold and the same results.
    */
   public int getPercentLoaded(int guard) {
      try {
         if(this.textures.length == 0) {
            return 100;
         } else {
            AnimatedTexture[] textureArray = this.textures;
            int ready = 0;
            int total = 0;

            for(int index = 0; index < textureArray.length; ++index) {
               if(guard <= -1847033810) {
                  throw new IllegalStateException();
               }

               AnimatedTexture texture = textureArray[index];
               if(texture == null) {
                  continue;
               }

               if(guard <= -1847033810) {
                  throw new IllegalStateException();
               }

               if(texture.spriteIds != null) {
                  total += texture.spriteIds.length;
                  int[] spriteIds = texture.spriteIds;

                  for(int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
                     int spriteId = spriteIds[spriteIndex];
                     if(Archive2.isFileReady(this.archive, spriteId, (byte)0)) {
                        if(guard <= -1847033810) {
                           throw new IllegalStateException();
                        }

                        ++ready;
                     }
                  }
               }
            }

            if(total == 0) {
               if(guard <= -1847033810) {
                  throw new IllegalStateException();
               } else {
                  return 0;
               }
            } else {
               return ready * 100 / total;
            }
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "jv.ap(" + ')');
      }
   }

   /**
    * Same release and refill as releaseAll, without guard checks or wrapping; resetAll and
    * resetTextures do the same.
    */
   public void clearTextures() {
      for(int index = 0; index < this.textures.length; ++index) {
         if(this.textures[index] != null) {
            LocRegistry.clearTarget(this.textures[index]);
         }
      }

      this.pendingQueue = new RequestQueue();
      this.pendingCount = this.initialCount * -1246835363;
   }

   public void setBrightnessCached(double brightness) {
      this.brightness = brightness;
      this.releaseAll(-942698017);
   }

   @Override
   public boolean isOccupied(int textureId) {
      // An empty slot throws NullPointerException; isEdge and isBridgeAt read the same flag.
      return this.textures[textureId].flag;
   }

   @Override
   public int[] getNeighbors(int textureId) {
      AnimatedTexture texture = this.textures[textureId];
      int[] result = null;
      if(texture == null) {
         return null;
      } else if(texture.pixels != null) {
         this.pendingQueue.addLast(texture);
         texture.loaded = true;
         result = texture.pixels;
         return result;
      } else if(texture.loadPixels(this.brightness, this.state * 1645089557, this.archive)) {
         if(this.pendingCount * -1151384267 == 0) {
            LocRegistry.clearTarget((AnimatedTexture)RequestQueue.removeFirst(this.pendingQueue));
         } else {
            this.pendingCount -= -855919337;
         }

         this.pendingQueue.addLast(texture);
         texture.loaded = true;
         result = texture.pixels;
         return result;
      } else {
         return null;
      }
   }

   public int getPercentCached() {
      if(this.textures.length == 0) {
         return 100;
      } else {
         AnimatedTexture[] textureArray = this.textures;
         int ready = 0;
         int total = 0;

         for(int index = 0; index < textureArray.length; ++index) {
            AnimatedTexture texture = textureArray[index];
            if(texture != null && texture.spriteIds != null) {
               total += texture.spriteIds.length;
               int[] spriteIds = texture.spriteIds;

               for(int spriteIndex = 0; spriteIndex < spriteIds.length; ++spriteIndex) {
                  int spriteId = spriteIds[spriteIndex];
                  if(Archive2.isFileReady(this.archive, spriteId, (byte)-63)) {
                     ++ready;
                  }
               }
            }
         }

         if(total == 0) {
            return 0;
         } else {
            return ready * 100 / total;
         }
      }
   }

   @Override
   public int getLevelIndex(int textureId) {
      return this.textures[textureId] != null?this.textures[textureId].textureId:0;
   }

   @Override
   public int[] getRow(int textureId) {
      AnimatedTexture texture = this.textures[textureId];
      int[] result = null;
      if(texture == null) {
         return null;
      } else if(texture.pixels != null) {
         this.pendingQueue.addLast(texture);
         texture.loaded = true;
         result = texture.pixels;
         return result;
      } else if(texture.loadPixels(this.brightness, this.state * 1645089557, this.archive)) {
         if(this.pendingCount * 1690358439 == 0) {
            LocRegistry.clearTarget((AnimatedTexture)RequestQueue.removeFirst(this.pendingQueue));
         } else {
            this.pendingCount -= -855919337;
         }

         this.pendingQueue.addLast(texture);
         texture.loaded = true;
         result = texture.pixels;
         return result;
      } else {
         return null;
      }
   }

   @Override
   public boolean isEdge(int textureId) {
      return this.textures[textureId].flag;
   }

   @Override
   public int[] getColumn(int textureId) {
      AnimatedTexture texture = this.textures[textureId];
      int[] result = null;
      if(texture == null) {
         return null;
      } else if(texture.pixels != null) {
         this.pendingQueue.addLast(texture);
         texture.loaded = true;
         result = texture.pixels;
         return result;
      } else if(texture.loadPixels(this.brightness, this.state * 1645089557, this.archive)) {
         if(this.pendingCount * 1690358439 == 0) {
            LocRegistry.clearTarget((AnimatedTexture)RequestQueue.removeFirst(this.pendingQueue));
         } else {
            this.pendingCount -= -855919337;
         }

         this.pendingQueue.addLast(texture);
         texture.loaded = true;
         result = texture.pixels;
         return result;
      } else {
         return null;
      }
   }

   public void resetAll() {
      for(int index = 0; index < this.textures.length; ++index) {
         if(this.textures[index] != null) {
            LocRegistry.clearTarget(this.textures[index]);
         }
      }

      this.pendingQueue = new RequestQueue();
      this.pendingCount = this.initialCount * -1246835363;
   }

   /**
    * Stores only the refill value; pendingCount itself changes at the next full release.
    */
   public void setInitialCount(int count) {
      this.initialCount = -23416573 * count;
   }

   /**
    * Scrolls animated textures served since the last pass and clears their loaded flag so idle
    * ones are skipped next time.
    */
   public void flushTextures(int ticks) {
      for(int index = 0; index < this.textures.length; ++index) {
         AnimatedTexture texture = this.textures[index];
         if(texture != null && texture.animDirection != 0 && texture.loaded) {
            texture.scrollPixels(ticks);
            texture.loaded = false;
         }
      }

   }

   /**
    * Forwards to the drawAboveOverheads hook of the client's callbacks.
    */
   public void drawOverlay(int ticks) {
      ClassLoaderUtil.client.getCallbacks().drawAboveOverheads();
   }

   public double getBrightness() {
      return this.brightness;
   }

   public int getDefaultColor(int textureId) {
      // Passes a positive guard, so getHeight's IllegalStateException branch is never taken.
      return this.getHeight(textureId, 1205864267);
   }

   public Texture[] getTextures() {
      // Returns the live array, so callers see the same slots this manager serves from.
      return this.getTextureArray();
   }

   public void initialize(Archive2 definitionArchive, Archive2 spriteArchive, int capacity, double brightness, int state) {
      // Sets both the refill value and the counter from 128, whatever the constructor arguments
      // were.
      this.setInitialCount(128);
      this.setPendingCount(128);
   }

   public int[] load(int textureId) {
      // The positive guard keeps getPathRow's IllegalStateException branches from firing.
      return this.getPathRow(textureId, 1086905002);
   }

   public void setBrightness(double brightness) {
      // Goes through applyBrightness, so failures during the release come back wrapped.
      applyBrightness(this, brightness);
   }

   public void setPendingCount(int count) {
      // Stored scaled by -855919337, the same step that each successful build subtracts.
      this.pendingCount = count * -855919337;
   }

   public AnimatedTexture[] getTextureArray() {
      return this.textures;
   }
}
