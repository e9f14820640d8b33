/*
 * Holds a URL together with a payload byte array and a load state, and decides whether the
 * resource counts as loaded by comparing the load state against a shared static marker, with both
 * sides multiplied by fixed constants. The instance accessors only read state: several return the
 * same payload reference, several return the URL text, and several repeat the same loaded test.
 * The static helpers format integers, test flag bits, send a path to a logger, and clear many
 * shared caches and unload shared indexes. Most methods catch RuntimeException and rethrow it
 * through ErrorReporter.wrap with a short tag string.
 */
import java.net.URL;

public class UrlResource {

   static final int RETRY_COUNT = 12;

   /**
    * Volatile so that a payload stored by another thread is seen by the getters; nothing in this
    * class assigns it, so it stays null until code elsewhere sets it.
    */
   volatile byte[] payload;

   /**
    * Static and not final, so changing it changes the loaded test for every instance at once,
    * while constructors only read it when they run.
    */
   static int unsetMarker = -595002771;

   /**
    * Volatile so the loaded checks see a state written by another thread without extra locking.
    */
   volatile int loadState;

   final URL url;

   public static final int FLAG_BITS = 4;

   static final int HASH_SEED = 1076101507;

   public static final int BUFFER_SIZE = 32;

   static int unsetMarkerAlt = 186532954;

   public static final int LIMIT = 47;

   UrlResource(URL url) {
      // The start state is taken from the marker's value at construction, so later changes to
      // unsetMarker do not alter the stored state, only the value it is compared against.
      this.loadState = (-1580381399 * UrlResource.unsetMarker);
      this.url = url;
   }

   /**
    * Appends TextConstants.messageSuffix to the path and passes the result to the logger; the
    * guard argument is not read.
    */
   static final void dispatchPath(String path, int guard) {
      try {
         PlayerOrderComparator.logMessage(path + TextConstants.messageSuffix, 552550122);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.aj(" + ')');
      }
   }

   /**
    * With useRadix false the result is always Integer.toString. With useRadix true, a guard at or
    * below 616015385 throws, non-negative values go through ItemStateSender.toRadixString in base
    * 10, and negative values fall through to Integer.toString; for example formatInt(-5, true,
    * 700000000) returns "-5".
    */
   public static String formatInt(int value, boolean useRadix, int guard) {
      try {
         if (useRadix) {
            if (guard <= 616015385) {
               throw new IllegalStateException();
            }
            if (value >= 0) {
               return ItemStateSender.toRadixString(value, 10, useRadix, (byte) 1);
            }
            if (guard <= 616015385) {
               throw new IllegalStateException();
            }
         }
         return Integer.toString(value);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.al(" + ')');
      }
   }

   /**
    * True when flags and the mask from flag.getScale share any set bit; for example a mask of 4
    * with flags 6 gives 6 & 4 = 4, so true. The guard argument is not read.
    */
   public static boolean hasFlag(int flags, BitFlag flag, int guard) {
      try {
         return (flags & flag.getScale((byte)10)) != 0;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.ap(" + ')');
      }
   }

   /**
    * Returns the same text as getUrlText.
    */
   public static String urlToString(UrlResource resource, byte guard) {
      if (resource == null) {
         resource.getUrlText(guard);
      }

      try {
         return resource.url.toString();
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.an(" + ')');
      }
   }

   // Clears the shared caches and unloads the shared resource indexes; a wrong guard value stops or throws part way.
   static final void resetAll(int guard) {
      try {
         CanvasTile.clearCache((byte) 0);
         ScrollbarRenderer.clearCache((byte) 15);
         ScrollbarRenderer.cache.clear();
         TableRowConfig.cache.clear();
         ObjectDefinition.clearSceneCache((short) 7076);
         ClassLoaderUtil.flush(514941940);
         ClientHelpers.flush(1853390031);
         EntryGroup.clearCache(-1523037483);
         ScriptOps.flushCaches((byte) 2);
         ObjectDefinition2.defCache.clear();
         ObjectDefinition2.modelCache.clear();
         ObjectDefinition2.animCache.clear();
         client.clearCaches(609156043);
         AnimDefs.clearCache(477485197);
         CacheSet.cache.clear();
         Glyphs.glyphCache.clear();
         Glyphs.spriteCache.clear();
         Glyphs.fontCache.clear();
         Glyphs.metricsCache.clear();
         MapElement.modelCache.clear();
         DefinitionLoader.definitionCache.clear();
         RestThreadFactory.releaseHandles((byte) 2);
         ConfigEntry.entryCache.clear();
         ConfigEntry.paramCache.clear();
         ConfigEntry.modelCache.clear();
         TextDefinition.cache.clear();
         Crypto.reset(-58633690);
         ObjectDefinition.objectCache.clear();
         ObjectDefinition.modelCache.clear();
         BitReader.reset((byte) 0);
         BitLocation.cache.clear();
         // Every step above this point runs before any guard check, so even a call with a
         // non-matching guard clears those caches; the guard only starts to matter once one of the
         // shared loaders below is present.
         if (ArrayHolder.sharedLoader != null) {
            if (guard != 1531496980) {
               return;
            }
            ArrayHolder.sharedLoader.flush((byte) 35);
         }

         if (SequenceDefinition.frameSetLoader != null) {
            if (guard != 1531496980) {
               return;
            }
            SequenceDefinition.frameSetLoader.flush((byte) 108);
         }

         DecorativeSceneObject.clearCache(-435382010);
         ZoneMap.refresh((byte) 1);
         Bits.reset(-148647852);
         SceneUtils.cache.clear();
         LongArrays.cache.clear();
         GameUtil.cache.clear();
         ModelFinalizer.clear(313659595);
         AnimDefs.frameCache.clear();
         ObjectDefinition.clearLinkedCache((byte) 14);
         client.spriteCache.clear();
         client.iconCache.clear();
         KeySize.resetCaches(-1078160846);
         // The font sprite is cleared only when it has been set, since ConfigStore.clearAllCaches
         // receives it directly.
         if (UserSettings.fontSprite != null) {
            ConfigStore.clearAllCaches(UserSettings.fontSprite, (byte) -1);
         }

         // The texture loader is cast to TextureManager; if it is another type, the
         // ClassCastException is a RuntimeException and is wrapped by the catch below.
         if (Rasterizer2.instance.textureLoader != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            ((TextureManager)Rasterizer2.instance.textureLoader).releaseAll(-1338366436);
         }

         DecorativeSceneObject.clearModelCache(543543108);
         client.renderCache.reset((byte) -57);
         if (InputBuffer.sharedIndex != null) {
            if (guard != 1531496980) {
               return;
            }
            InputBuffer.sharedIndex.unload(-886647923);
         }

         if (RsaKeys.cacheHolder != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            RsaKeys.cacheHolder.unload(-1164779088);
         }

         if (RegionLoader.sharedState != null) {
            if (guard != 1531496980) {
               return;
            }
            RegionLoader.sharedState.unload(-1657618076);
         }

         if (CacheIndexHolder.index != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            CacheIndexHolder.index.unload(-410596828);
         }

         // This owner, ModelType.buffers, ResourceHolder.resource, LocRegistry.cache and
         // VarStore.instance are unloaded whenever they are set, with no guard check.
         if (TrigSmall.owner != null) {
            TrigSmall.owner.unload(-356419638);
         }

         if (ResamplingMixer.sharedCache != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            ResamplingMixer.sharedCache.unload(-1045159838);
         }

         if (ModelType.buffers != null) {
            ModelType.buffers.unload(-283641456);
         }

         if (Opcode.callback != null) {
            if (guard != 1531496980) {
               return;
            }
            Opcode.callback.unload(-825815127);
         }

         if (CacheKey2.sharedCache != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            CacheKey2.sharedCache.unload(-299816924);
         }

         if (ResourceHolder.resource != null) {
            ResourceHolder.resource.unload(-652163075);
         }

         if (ModeFlags.cacheRef != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            ModeFlags.cacheRef.unload(-367657320);
         }

         if (LocRegistry.cache != null) {
            LocRegistry.cache.unload(-1154062925);
         }

         if (RemoteConfig.sharedHolder != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            RemoteConfig.sharedHolder.unload(51355055);
         }

         if (IndexRef.index != null) {
            if (guard != 1531496980) {
               return;
            }
            IndexRef.index.unload(-211464113);
         }

         if (StoreRef.store != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            StoreRef.store.unload(-1986539861);
         }

         if (WorldMapArea.cacheLoader != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            WorldMapArea.cacheLoader.unload(-379257028);
         }

         if (VarStore.instance != null) {
            VarStore.instance.unload(-1225130832);
         }

         if (OfferComparator.pendingCallbacks != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            OfferComparator.pendingCallbacks.unload(-1655589834);
         }

         if (StringOperand.sharedCache != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            StringOperand.sharedCache.unload(-330445715);
         }

         if (SettingEntry.sharedBuffer != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            SettingEntry.sharedBuffer.unload(-1294867041);
         }

         if (LazyHolder.sharedPool != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            LazyHolder.sharedPool.unload(-1052893872);
         }

         if (UiStates.clientSettings != null) {
            if (guard != 1531496980) {
               return;
            }
            UiStates.clientSettings.unload(-105175808);
         }

         if (PendingRequest.sharedIndex != null) {
            if (guard != 1531496980) {
               throw new IllegalStateException();
            }
            PendingRequest.sharedIndex.unload(-1187034466);
         }

      } catch (RuntimeException e) {
         // Guard failures thrown as IllegalStateException above also end up here and are wrapped
         // with the same tag.
         throw ErrorReporter.wrap(e, "eo.hf(" + ')');
      }
   }

   /**
    * Applies the isPending test to the given resource instead of this.
    */
   public static boolean isPendingFor(UrlResource res, int flag) {
      if (res == null) {
         res.isPending(flag);
      }

      try {
         boolean pending;
         // Both sides are multiplied in int arithmetic, which wraps on overflow, so the test
         // compares the two products rather than the raw fields. A state that differs counts as
         // pending, unless the flag equals -1465691690, in which case it throws.
         if (res.loadState * 2047674915 != UrlResource.unsetMarker * 2132140187) {
            if (flag == -1465691690) {
               throw new IllegalStateException();
            }
            pending = true;
         } else {
            pending = false;
         }
         return pending;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.ap(" + ')');
      }
   }

   /**
    * Returns the stored array itself, so changes made by a caller are seen through getPayload and
    * getBuffer as well.
    */
   public byte[] getData() {
      return this.payload;
   }

   /**
    * Same product comparison as isReady, isQueued and isPending; true means the state no longer
    * matches the marker.
    */
   public boolean isLoaded() {
      return this.loadState * 2047674915 != UrlResource.unsetMarker * 2132140187;
   }

   /**
    * Like getUrlSpec, getUrlText and getUrlDisplay, returns url.toString(); a null url field makes
    * these throw NullPointerException.
    */
   public String getUrlString() {
      return this.url.toString();
   }

   public String getUrlSpec() {
      return this.url.toString();
   }

   public boolean isReady() {
      return this.loadState * 2047674915 != UrlResource.unsetMarker * 2132140187;
   }

   /**
    * The guard argument is not read; the try block only wraps a RuntimeException, and a plain
    * field read does not throw one.
    */
   public byte[] getBuffer(int guard) {
      try {
         return this.payload;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.aj(" + ')');
      }
   }

   public boolean isQueued() {
      return this.loadState * 2047674915 != UrlResource.unsetMarker * 2132140187;
   }

   public byte[] getPayload() {
      return this.payload;
   }

   public String getUrlText(byte guard) {
      try {
         return this.url.toString();
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.an(" + ')');
      }
   }

   /**
    * Gives the same answer as isLoaded for any guard except -1465691690, which throws once the
    * state differs from the marker and is then wrapped with the "eo.ap(" tag.
    */
   public boolean isPending(int guard) {
      try {
         boolean pending;
         if (this.loadState * 2047674915 != UrlResource.unsetMarker * 2132140187) {
            if (guard == -1465691690) {
               throw new IllegalStateException();
            }
            pending = true;
         } else {
            pending = false;
         }
         return pending;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "eo.ap(" + ')');
      }
   }

   public String getUrlDisplay() {
      return this.url.toString();
   }
}
