/*
 * Keeps Region objects in an ItemGroup keyed by id, with two HashMaps of per-id ModeType2 and
 * WindowState overrides that fall back to registry-wide defaults. One region, created with id -1,
 * is held as topLevelRegion and is the only one that survives reset. Creation methods build a
 * Region, store it under its id and add a fixed step to count. Removal methods look a region up,
 * despawn it through client callbacks, drop its overrides, clear its scene and unlink it,
 * subtracting the same step. Entity lookups go through the top-level region's entities table, and
 * active lookups key on client.activeWorldViewId.
 */
import java.util.HashMap;
import java.util.Iterator;

public class EntityRegistry implements Iterable {
   /**
    * Every assignment in this class gives it a region created with id -1, of kind DEFAULT or
    * ALTERNATE; reset puts it back into regions under key -1.
    */
   Region topLevelRegion;
   /**
    * Returned for any id with no entry in modes; reset sets it to ModeType2.ONE.
    */
   ModeType2 defaultMode;
   /**
    * Returned for any id with no entry in states; reset sets it to WindowState.OPEN.
    */
   WindowState defaultState;
   final ItemGroup regions = new ItemGroup(16);
   /**
    * Keyed by Integer id; removal paths remove entries under the region's stored id times a fixed
    * multiplier.
    */
   final HashMap modes;
   final HashMap states;
   /**
    * Changed only in fixed steps of 926831649 per region added or removed; readers multiply it by
    * 134623201 before returning it.
    */
   int count;

   EntityRegistry() {
      this.modes = new HashMap(16);
      this.states = new HashMap(16);
      this.count = 0;
      // Must run after both maps are assigned, since reset clears them; topLevelRegion is still
      // null here, so only the defaults are set.
      this.reset(753635163);
   }

   /**
    * Reads an unsigned short count, which must be 0..5000, then a type byte: 0 gives an int array,
    * 1 a long array, 2 a string array, anything else throws. Every exception raised inside,
    * IllegalStateException included, is wrapped by ErrorReporter with tag "cj.az(". For example,
    * count 3 and type 0 read three ints; count 6000 fails before the type byte is read.
    */
   public static PackedArray decodePackedArray(Buffer buffer, int guard) {
      try {
         int size = buffer.readUnsignedShort(227111088);
         if(size >= 0) {
            if(size <= 5000) {
               int type = Buffer.readUnsignedByte(buffer, (byte)-9);
               int index = 0;
               if(type == 0) {
                  int[] values = new int[size];

                  for(int i = 0; i < size; ++i) {
                     values[i] = Buffer.readInt(buffer, 1687107415);
                  }

                  PackedArray array = new PackedArray(ValueType.INTEGER, false);
                  array.intData = values;
                  // Both fields receive size times a fixed multiplier, not the raw size.
                  array.size = size * 1090132113;
                  array.capacity = size * 451687193;
                  return array;
               }

               if(1 == type) {
                  // Types 1 and 2 need guard above 2012510157; otherwise an IllegalStateException
                  // is thrown before anything is read.
                  if(guard <= 2012510157) {
                     throw new IllegalStateException();
                  }

                  long[] longs = new long[size];

                  for(; index < size; ++index) {
                     longs[index] = buffer.readLong(1413794069);
                  }

                  return ScaledValue.wrapLongs(longs, (byte)-59);
               }

               if(2 != type) {
                  throw new RuntimeException();
               }

               if(guard <= 2012510157) {
                  throw new IllegalStateException();
               }

               String[] strings = new String[size];

               for(; index < size; ++index) {
                  if(guard <= 2012510157) {
                     throw new IllegalStateException();
                  }

                  strings[index] = buffer.readJStringAlt((byte)31);
               }

               return EntryGroup.fromStrings(strings, 954628671);
            }

            if(guard <= 2012510157) {
               throw new IllegalStateException();
            }
         }

         throw new RuntimeException();
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.az(" + ')');
      }
   }

   public static Region createAlternateTopLevelFor(EntityRegistry registry, int arg0, int arg1, int arg2) {
      if(registry == null) {
         return registry.fetchActiveRegion();
      }

      // Goes through createRegion, so the new region is stored under -1 and count grows by one
      // step before it becomes the top-level region.
      registry.topLevelRegion = registry.createRegion(-1, arg0, arg1, arg2, RegionKind.ALTERNATE, -501226202);
      return registry.topLevelRegion;
   }

   public static Region getTopLevelOf(EntityRegistry registry, int guard) {
      if(registry == null) {
         return registry.getTopLevelRegion(guard);
      }

      try {
         return registry.topLevelRegion;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ac(" + ')');
      }
   }

   /**
    * Static form of getModeFromStates: returns the override for id, or defaultMode when none is
    * stored. With an override present, a guard of 591421915 or more throws; modeFor passes
    * -2012698633, which stays below it.
    */
   public static ModeType2 getModeOf(EntityRegistry registry, int id, int guard) {
      if(registry == null) {
         registry.getModeFromStates(id, id);
      }

      try {
         ModeType2 mode = (ModeType2)registry.modes.get(id);
         if(mode != null) {
            if(guard >= 591421915) {
               throw new IllegalStateException();
            }
         } else {
            mode = registry.defaultMode;
         }

         return mode;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.az(" + ')');
      }
   }

   /**
    * Same work as createAlternateTopLevelFor, but failures are wrapped with tag "cj.ap(".
    */
   public static Region createAlternateTopLevelChecked(EntityRegistry registry, int arg0, int arg1, int arg2, byte guard) {
      if(registry == null) {
         registry.createTopLevel(arg0, arg0, arg0, guard);
      }

      try {
         registry.topLevelRegion = registry.createRegion(-1, arg0, arg1, arg2, RegionKind.ALTERNATE, -501226202);
         return registry.topLevelRegion;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ap(" + ')');
      }
   }

   public static void removeRegionOf(EntityRegistry registry, int id) {
      // removeRegion does nothing when handed null.
      registry.removeRegion((Region)registry.regions.get(id), 1707187887);
   }

   public static void putOverridesOf(EntityRegistry registry, int id, ModeType2 mode, WindowState state) {
      // The two maps are written together under the same key; a null mode or state is stored, but
      // reads back as the default because lookups treat null as absent.
      registry.modes.put(id, mode);
      registry.states.put(id, state);
   }

   /**
    * Weighted sum plus offset: with weights 1, 2, 3, offset 4 and point (1, 1, 1), the result is 1
    * + 2 + 3 + 4 = 10.
    */
   public static float transformComponent(Matrix matrix, float x, float y, float z) {
      return z * matrix.zWeight + (y * matrix.yWeight + x * matrix.xWeight) + matrix.offset;
   }

   Region getActiveRegion(int guard) {
      try {
         // Uses the client's active world view id, times a fixed multiplier, as the region key.
         return this.getRegion(client.activeWorldViewId * 1992130453, (short)3211);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.aa(" + ')');
      }
   }

   void removeRegionById(int id) {
      this.removeRegion((Region)this.regions.get(id), 513111511);
   }

   public Region getTopLevelRegion(int guard) {
      try {
         return this.topLevelRegion;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ac(" + ')');
      }
   }

   void setDefaultsChecked(ModeType2 defaultMode, WindowState defaultState, byte guard) {
      try {
         this.defaultMode = defaultMode;
         this.defaultState = defaultState;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ad(" + ')');
      }
   }

   void putOverridesChecked(int id, ModeType2 mode, WindowState state, byte guard) {
      try {
         this.modes.put(id, mode);
         this.states.put(id, state);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.af(" + ')');
      }
   }

   PathedEntity getActiveEntity(int guard) {
      try {
         // Looks the active world view id up in the top-level region's entities, not in the active
         // region.
         return (PathedEntity)getTopLevelOf(this, 279587139).entities.get(client.activeWorldViewId * 1992130453);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ag(" + ')');
      }
   }

   PathedEntity getEntityChecked(int id, int guard) {
      try {
         return (PathedEntity)getTopLevelOf(this, -984975512).entities.get(id);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ah(" + ')');
      }
   }

   /**
    * despawn runs first and handles null on its own, so callbacks are notified and the region
    * destroyed before its overrides and scene are cleared. A guard of -1750315508 or less throws
    * after despawn has already run.
    */
   void removeRegion(Region region, int guard) {
      this.despawn(region);
      if(region != null) {
         try {
            if(guard <= -1750315508) {
               throw new IllegalStateException();
            }

            // Overrides are keyed by the region's stored id times a fixed multiplier, the same
            // form used for lookups elsewhere.
            this.modes.remove(Integer.valueOf(region.id * -139155621));
            this.states.remove(Integer.valueOf(region.id * -139155621));
            region.getScene(2069779269).clear();
            StartSongTask.unlinkNode(region);
            // Undoes exactly one creation step added by createRegion and the other add methods.
            this.count -= 926831649;
         } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "cj.ai(" + ')');
         }
      }
   }

   Region createRegion(int id, int arg1, int arg2, int arg3, RegionKind kind, int guard) {
      try {
         Region region = new Region(id, arg1, arg2, arg3, kind);
         // The region is stored under the id argument, and count grows by one fixed step.
         this.regions.put(region, id);
         this.count += 926831649;
         return region;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.aj(" + ')');
      }
   }

   void removeRegionChecked(int id, byte guard) {
      try {
         this.removeRegion((Region)this.regions.get(id), 1443339860);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.an(" + ')');
      }
   }

   public Region getRegion(int id, short guard) {
      try {
         return (Region)this.regions.get(id);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.al(" + ')');
      }
   }

   // Returns the first non-top-level region whose bounds contain the point, else the top-level region.
   Region findRegionAt(int x, int y, byte guard) {
      try {
         Iterator iterator = this.iterator();
         while(iterator.hasNext()) {
            if(guard <= 3) {
               throw new IllegalStateException();
            }

            Region region = (Region)iterator.next();
            // Regions with id -1 are skipped, so the top-level region is only reached through the
            // fallback at the end.
            if(-1 == region.id * -139155621) {
               if(guard <= 3) {
                  throw new IllegalStateException();
               }

               continue;
            }

            // Bounds form a half-open box [minX, maxX) by [minY, maxY). With base (64, 128) and
            // size (8, 8), x from 64 to 71 hits and x = 72 misses. Where regions overlap, the
            // first one in iteration order wins.
            int minX = region.baseX * -714035305;
            int minY = region.baseY * 1634749657;
            int maxX = region.sizeX * 1099364355 + minX;
            int maxY = region.sizeY * 583189071 + minY;
            if(x >= minX) {
               if(guard <= 3) {
                  throw new IllegalStateException();
               }

               if(y >= minY && x < maxX) {
                  if(guard <= 3) {
                     throw new IllegalStateException();
                  }

                  if(y < maxY) {
                     return region;
                  }
               }
            }
         }

         // Also returned when no other region contains the point, or when regions is empty.
         return this.topLevelRegion;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.am(" + ')');
      }
   }

   void clearOverridesChecked(int id, byte guard) {
      try {
         // Keys are boxed with Integer.valueOf so they match the Integer keys that put stores.
         this.modes.remove(Integer.valueOf(id));
         this.states.remove(Integer.valueOf(id));
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ak(" + ')');
      }
   }

   Region addRegion(int id, int arg1, int arg2, int arg3, RegionKind kind) {
      Region region = new Region(id, arg1, arg2, arg3, kind);
      this.regions.put(region, id);
      this.count += 926831649;
      return region;
   }

   Region createTopLevel(int arg0, int arg1, int arg2, byte guard) {
      try {
         this.topLevelRegion = this.createRegion(-1, arg0, arg1, arg2, RegionKind.DEFAULT, -501226202);
         return this.topLevelRegion;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ap(" + ')');
      }
   }

   void dropRegion(int id) {
      this.removeRegion((Region)this.regions.get(id), 1783294106);
   }

   int getCount(int guard) {
      int value;
      try {
         value = this.count;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.ar(" + ')');
      }

      // The raw counter is multiplied by 134623201 before it is returned; size, regionCount and
      // totalRegions do the same.
      return value * 134623201;
   }

   Region appendRegion(int id, int arg1, int arg2, int arg3, RegionKind kind) {
      Region region = new Region(id, arg1, arg2, arg3, kind);
      this.regions.put(region, id);
      this.count += 926831649;
      return region;
   }

   // Drops every region and override, keeping only the top-level region if one exists.
   void reset(int guard) {
      try {
         this.regions.clear();
         this.count = 0;
         this.modes.clear();
         this.states.clear();
         // Defaults are reset along with the maps, so overrides set earlier do not leak past a
         // reset.
         this.defaultMode = ModeType2.ONE;
         this.defaultState = WindowState.OPEN;
         if(this.topLevelRegion != null) {
            // A guard of 2013656131 or more throws only when a top-level region exists; the
            // constructor passes 753635163.
            if(guard >= 2013656131) {
               throw new IllegalStateException();
            }

            // The top-level region has its state reset and is stored again under key -1, and count
            // is set to exactly one creation step.
            this.topLevelRegion.resetState((byte)41);
            this.regions.put(this.topLevelRegion, -1L);
            this.count = 926831649;
         }
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.at(" + ')');
      }
   }

   Bounds getLocalBounds(int guard) {
      try {
         // Finds the local player in the active region using client.localPlayerIndex times a fixed
         // multiplier. It builds a renderable at that player's x and y, then copies the player's
         // plane into the result.
         Region region = this.getActiveRegion(-491115880);
         PlayerActor actor = Region.getPlayer(region, client.localPlayerIndex * 1658742543, -1889777543);
         Bounds bounds = TileLoader.createRenderable(region, actor.getX(-2053941595), actor.getY((byte)9), (byte)-73);
         bounds.plane = actor.getPlane(-553357420);
         return bounds;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.au(" + ')');
      }
   }

   Region createAlternateTopLevel(int arg0, int arg1, int arg2) {
      this.topLevelRegion = this.createRegion(-1, arg0, arg1, arg2, RegionKind.ALTERNATE, -501226202);
      return this.topLevelRegion;
   }

   WindowState getState(int id, int guard) {
      try {
         // Same fallback as getModeOf, but on states: with an override present, a guard of
         // 483187141 or less throws.
         WindowState state = (WindowState)this.states.get(id);
         if(state != null) {
            if(guard <= 483187141) {
               throw new IllegalStateException();
            }
         } else {
            state = this.defaultState;
         }

         return state;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.aw(" + ')');
      }
   }

   Region insertRegion(int id, int arg1, int arg2, int arg3, RegionKind kind) {
      Region region = new Region(id, arg1, arg2, arg3, kind);
      this.regions.put(region, id);
      this.count += 926831649;
      return region;
   }

   /**
    * Despite its name, this reads the modes map, not states.
    */
   ModeType2 getModeFromStates(int id, int guard) {
      try {
         ModeType2 mode = (ModeType2)this.modes.get(id);
         if(mode != null) {
            if(guard >= 591421915) {
               throw new IllegalStateException();
            }
         } else {
            mode = this.defaultMode;
         }

         return mode;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.az(" + ')');
      }
   }

   Bounds computeLocalBounds() {
      Region region = this.getActiveRegion(-1623509733);
      // Same steps as getLocalBounds, without error wrapping.
      PlayerActor actor = Region.getPlayer(region, client.localPlayerIndex * 1658742543, -1572198976);
      Bounds bounds = TileLoader.createRenderable(region, actor.getX(-2127628728), actor.getY((byte)-75), (byte)3);
      bounds.plane = actor.getPlane(-767894910);
      return bounds;
   }

   PathedEntity activeEntity() {
      return (PathedEntity)getTopLevelOf(this, -541252610).entities.get(client.activeWorldViewId * 1992130453);
   }

   PathedEntity getEntity(int id) {
      return (PathedEntity)getTopLevelOf(this, 713818406).entities.get(id);
   }

   public Region getTopLevel() {
      return this.topLevelRegion;
   }

   Region activeRegion() {
      return this.getRegion(client.activeWorldViewId * 1992130453, (short)3211);
   }

   Bounds buildLocalBounds() {
      Region region = this.getActiveRegion(-1444238327);
      PlayerActor actor = Region.getPlayer(region, client.localPlayerIndex * 1658742543, 28422859);
      Bounds bounds = TileLoader.createRenderable(region, actor.getX(-2135637290), actor.getY((byte)-32), (byte)13);
      bounds.plane = actor.getPlane(1546719937);
      return bounds;
   }

   void setDefaults(ModeType2 defaultMode, WindowState defaultState) {
      this.defaultMode = defaultMode;
      this.defaultState = defaultState;
   }

   /**
    * Same teardown as removeRegion, minus despawn and the guard check, so no callbacks fire and
    * destroy is not called.
    */
   void unregister(Region region) {
      if(region != null) {
         this.modes.remove(Integer.valueOf(region.id * -139155621));
         this.states.remove(Integer.valueOf(region.id * -139155621));
         region.getScene(1529973862).clear();
         StartSongTask.unlinkNode(region);
         this.count -= 926831649;
      }
   }

   PathedEntity entityFor(int id) {
      return (PathedEntity)getTopLevelOf(this, 503622073).entities.get(id);
   }

   void assignDefaults(ModeType2 defaultMode, WindowState defaultState) {
      this.defaultMode = defaultMode;
      this.defaultState = defaultState;
   }

   void unregisterRegion(Region region) {
      if(region != null) {
         this.modes.remove(Integer.valueOf(region.id * -139155621));
         this.states.remove(Integer.valueOf(region.id * -139155621));
         region.getScene(408024346).clear();
         StartSongTask.unlinkNode(region);
         this.count -= 926831649;
      }
   }

   public Region topLevel() {
      return this.topLevelRegion;
   }

   PathedEntity fetchActiveEntity() {
      return (PathedEntity)getTopLevelOf(this, -332271721).entities.get(client.activeWorldViewId * 1992130453);
   }

   public Region currentTopLevel() {
      return this.topLevelRegion;
   }

   void putOverrides(int id, ModeType2 mode, WindowState state) {
      this.modes.put(id, mode);
      this.states.put(id, state);
   }

   public Region findRegion(int id) {
      return (Region)this.regions.get(id);
   }

   void updateDefaults(ModeType2 defaultMode, WindowState defaultState) {
      this.defaultMode = defaultMode;
      this.defaultState = defaultState;
   }

   PathedEntity fetchEntity(int id) {
      return (PathedEntity)getTopLevelOf(this, 1140562020).entities.get(id);
   }

   int size() {
      return this.count * 134623201;
   }

   public Region lookupRegion(int id) {
      return this.getRegion(id, (short)3211);
   }

   Region fetchActiveRegion() {
      return this.getRegion(client.activeWorldViewId * 1992130453, (short)3211);
   }

   void detachRegion(Region region) {
      if(region != null) {
         this.modes.remove(Integer.valueOf(region.id * -139155621));
         this.states.remove(Integer.valueOf(region.id * -139155621));
         region.getScene(841920235).clear();
         StartSongTask.unlinkNode(region);
         this.count -= 926831649;
      }
   }

   int regionCount() {
      return this.count * 134623201;
   }

   int totalRegions() {
      return this.count * 134623201;
   }

   /**
    * Unchecked form of getState: a missing or null entry gives defaultState.
    */
   WindowState stateFor(int id) {
      WindowState state = (WindowState)this.states.get(id);
      return state == null ? this.defaultState : state;
   }

   public Iterator regionIterator() {
      return this.regions.iterator();
   }

   public Iterator iterateRegions() {
      return this.regions.iterator();
   }

   void clearOverrides(int id) {
      this.modes.remove(Integer.valueOf(id));
      this.states.remove(Integer.valueOf(id));
   }

   void removeOverrides(int id) {
      this.modes.remove(Integer.valueOf(id));
      this.states.remove(Integer.valueOf(id));
   }

   void dropOverrides(int id) {
      this.modes.remove(Integer.valueOf(id));
      this.states.remove(Integer.valueOf(id));
   }

   @Override
   public Iterator iterator() {
      try {
         return this.regions.iterator();
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "cj.iterator(" + ')');
      }
   }

   public ModeType2 modeFor(int id) {
      return getModeOf(this, id, -2012698633);
   }

   /**
    * Callbacks are notified only when client.callbacks is set, but destroy runs for any non-null
    * region either way.
    */
   public void despawn(Region region) {
      if(region != null && client.callbacks != null) {
         client.callbacks.despawnWorldView(region);
      }

      if(region != null) {
         region.destroy();
      }
   }

   public Region create(int id, int arg1, int arg2, int arg3, RegionKind kind) {
      // Passes a fixed guard to createRegion; the new region is stored and counted but does not
      // become the top-level region.
      return this.createRegion(id, arg1, arg2, arg3, kind, -501226202);
   }

   public Region regionFor(int id) {
      return this.getRegion(id, (short)3211);
   }
}
