/*
 * Keeps a registry of WorldViewImpl objects keyed by id in an IndexedHashTable, plus two HashMaps
 * from an int key to a Slot and a WidgetFlags that fall back to default values when a key has no
 * entry. The create methods build a view, add it to locCache under its id and raise the stored
 * count by one step. The remove methods find a view by id, pass it to despawnLoc, drop its
 * mappings, clear its scene and unlink it. The add methods create views with id -1 and make the
 * newest one currentLoc; reset clears everything but re-registers currentLoc under key -1. Entity
 * lookups go through currentLoc, and the player position goes through the view registered under
 * the client's world view id.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public class LocManager implements Iterable {
   /**
    * Set by each add method to the view it just made; the current-loc getters return it, findLocAt
    * falls back to it, and reset keeps it registered.
    */
   WorldViewImpl currentLoc;
   /**
    * Returned by the slot lookups for any key with no entry in slotsByKey; reset sets it to
    * Slot.SLOT_ONE.
    */
   Slot defaultSlot;
   /**
    * Returned by the flag lookups for any key with no entry in flagsByKey; reset sets it to
    * WidgetFlags.LAYER_C.
    */
   WidgetFlags defaultFlags;

   /**
    * Views keyed by id widened to long; findNode on this table backs every get and remove by id,
    * and its iterator backs all iteration.
    */
   final IndexedHashTable locCache = new IndexedHashTable(16);

   /**
    * Unregistering a view removes the entry under that view's id, so mappings made with a view id
    * are cleaned up with the view.
    */
   final HashMap slotsByKey = new HashMap(16);

   final HashMap flagsByKey = new HashMap(16);

   // Stored in encoded form; the count getters multiply it back out.
   int locCount = 0;

   /**
    * currentLoc is still null here, so reset only empties the tables and installs the default slot
    * and flags.
    */
   LocManager() {
      this.reset(753635163);
   }

   /**
    * Creates a view with id -1 at the given position using Toggle.FIRST, registers it and stores
    * it as currentLoc. Repeated calls add further views under the same key -1.
    */
   public static WorldViewImpl addLoc(LocManager loc, int x, int y, int plane) {
      if(loc == null){
         return loc.getFallbackLoc();
      }
      return loc.currentLoc = loc.createLoc(-1, x, y, plane, Toggle.FIRST, -501226202);
   }

   /**
    * Same as addLoc, but rethrows any RuntimeException wrapped with a location tag.
    */
   public static WorldViewImpl addLocGuarded(LocManager loc, int x, int y, int plane, byte guard) {
      if(loc == null){
         loc.addLocKind(x, x, x, guard);
      }
      try{
         return loc.currentLoc = loc.createLoc(-1, x, y, plane, Toggle.FIRST, -501226202);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ap()");
      }
   }

   /**
    * Same as addLocDefault but builds the view with Toggle.SECOND.
    */
   WorldViewImpl addLocKind(int x, int y, int plane, byte guard) {
      try{
         return this.currentLoc = this.createLoc(-1, x, y, plane, Toggle.SECOND, -501226202);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ap()");
      }
   }

   WorldViewImpl addLocDefault(int x, int y, int plane) {
      return this.currentLoc = this.createLoc(-1, x, y, plane, Toggle.FIRST, -501226202);
   }

   /**
    * Builds the view, adds it to locCache under its id, then adds one step to the stored count
    * that the count getters multiply back out. The last argument is not read.
    */
   WorldViewImpl createLoc(int id, int x, int y, int plane, Toggle toggle, int unused) {
      try{
         WorldViewImpl loc = new WorldViewImpl(id, x, y, plane, toggle);
         this.locCache.addNode(loc, (long) id);
         this.locCount += 926831649;
         return loc;
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.aj()");
      }
   }

   /**
    * Same steps as createLoc without the exception wrapping; spawnLoc and insertLoc below repeat
    * them.
    */
   WorldViewImpl placeLoc(int id, int x, int y, int plane, Toggle toggle) {
      WorldViewImpl loc = new WorldViewImpl(id, x, y, plane, toggle);
      this.locCache.addNode(loc, (long) id);
      this.locCount += 926831649;
      return loc;
   }

   WorldViewImpl spawnLoc(int id, int x, int y, int plane, Toggle toggle) {
      WorldViewImpl loc = new WorldViewImpl(id, x, y, plane, toggle);
      this.locCache.addNode(loc, (long) id);
      this.locCount += 926831649;
      return loc;
   }

   WorldViewImpl insertLoc(int id, int x, int y, int plane, Toggle toggle) {
      WorldViewImpl loc = new WorldViewImpl(id, x, y, plane, toggle);
      this.locCache.addNode(loc, (long) id);
      this.locCount += 926831649;
      return loc;
   }

   /**
    * Looks the view up by id; an unknown id yields null, which unregisterLoc passes on to
    * despawnLoc and then skips.
    */
   public static void removeLoc(LocManager loc, int id) {
      loc.unregisterLoc((WorldViewImpl)loc.locCache.findNode((long)id), 1707187887);
   }

   void removeLocAt(int id) {
      this.unregisterLoc((WorldViewImpl)this.locCache.findNode((long)id), 513111511);
   }

   void removeLocChecked(int id, byte guard) {
      try{
         this.unregisterLoc((WorldViewImpl)this.locCache.findNode((long)id), 1443339860);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.an()");
      }
   }

   void dropLocAt(int id) {
      this.unregisterLoc((WorldViewImpl)this.locCache.findNode((long)id), 1783294106);
   }

   /**
    * despawnLoc runs first, so callbacks see the view before its mappings and scene are cleared. A
    * guard at or below -1750315508 throws IllegalStateException; the callers in this file pass
    * positive values.
    */
   void unregisterLoc(WorldViewImpl loc, int guard) {
      this.despawnLoc(loc);
      if (loc != null) {
         try{
            if(guard <= -1750315508){
               throw new IllegalStateException();
            }
            this.slotsByKey.remove(loc.id * -139155621);
            this.flagsByKey.remove(loc.id * -139155621);
            // The scene is cleared before the node is unlinked from locCache, and the count drops
            // by the same step createLoc adds.
            loc.getScene2().clearScene();
            StartSongTask.unlinkNode(loc);
            this.locCount -= 926831649;
         } catch (RuntimeException e){
            throw ErrorWrapper.wrap(e, "cj.ai()");
         }
      }
   }

   /**
    * The same teardown as unregisterLoc without the despawn callback or guard; releaseLoc and
    * discardLoc below are identical.
    */
   void deleteLoc(WorldViewImpl loc) {
      if (loc != null) {
         this.slotsByKey.remove(loc.id * -139155621);
         this.flagsByKey.remove(loc.id * -139155621);
         loc.getScene2().clearScene();
         StartSongTask.unlinkNode(loc);
         this.locCount -= 926831649;
      }
   }

   void releaseLoc(WorldViewImpl loc) {
      if (loc != null) {
         this.slotsByKey.remove(loc.id * -139155621);
         this.flagsByKey.remove(loc.id * -139155621);
         loc.getScene2().clearScene();
         StartSongTask.unlinkNode(loc);
         this.locCount -= 926831649;
      }
   }

   void discardLoc(WorldViewImpl loc) {
      if (loc != null) {
         this.slotsByKey.remove(loc.id * -139155621);
         this.flagsByKey.remove(loc.id * -139155621);
         loc.getScene2().clearScene();
         StartSongTask.unlinkNode(loc);
         this.locCount -= 926831649;
      }
   }

   /**
    * The guard argument is not read; the result is whatever locCache holds under the id, cast to
    * WorldViewImpl.
    */
   public WorldViewImpl getLocAt(int id, short guard) {
      try{
         return (WorldViewImpl)this.locCache.findNode((long)id);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.al()");
      }
   }

   public WorldViewImpl getLoc(int id) {
      return (WorldViewImpl)this.locCache.findNode((long)id);
   }

   /**
    * With a non-null manager this returns currentLoc; the guard is not read.
    */
   public static WorldViewImpl getLastLoc(LocManager loc, int guard) {
      if(loc == null){
         return loc.getCurrentLoc(guard);
      }
      try{
         return loc.currentLoc;
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ac()");
      }
   }

   public WorldViewImpl getCurrentLoc(int guard) {
      try{
         return this.currentLoc;
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ac()");
      }
   }

   public WorldViewImpl peekCurrentLoc() {
      return this.currentLoc;
   }

   public WorldViewImpl getActiveLoc() {
      return this.currentLoc;
   }

   public WorldViewImpl getTailLoc() {
      return this.currentLoc;
   }


   /**
    * Finds the view registered under client.worldViewId after multiplying it back out; getStartLoc
    * and getFallbackLoc do the same.
    */
   WorldViewImpl getDefaultLoc(int guard) {
      try{
         return this.getLocAt(client.worldViewId * 1992130453, (short)3211);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.aa()");
      }
   }

   WorldViewImpl getStartLoc() {
      return this.getLocAt(1992130453 * client.worldViewId, (short)3211);
   }

   WorldViewImpl getFallbackLoc() {
      return this.getLocAt(client.worldViewId * 1992130453, (short)3211);
   }

   // Returns the loc whose bounds contain the point, or the current loc if none does.
   WorldViewImpl findLocAt(int x, int y, byte guard) {
      // The guard must be above 3, or the first pass through the loop throws
      // IllegalStateException.
      try{
         Iterator iterator = this.iterator();
         while(iterator.hasNext()){
            if(guard <= 3){
               throw new IllegalStateException();
            }
            WorldViewImpl loc = (WorldViewImpl)iterator.next();
            // Views whose id reads as -1, such as those made by the add methods, are never matched
            // here and can only come back through the currentLoc fallback.
            if(-1 == -139155621 * loc.id){
               if(guard <= 3){
                  throw new IllegalStateException();
               }
               continue;
            }
            // Bounds are half-open: with base 3200 and size 64 the range is x 3200 to 3263, so x
            // 3264 fails the test below.
            int baseX = loc.baseX * -714035305;
            int baseY = loc.baseY * 1634749657;
            int maxX = loc.sizeX * 1099364355 + baseX;
            int maxY = loc.sizeY * 583189071 + baseY;
            if(x >= baseX){
               if(guard <= 3){
                  throw new IllegalStateException();
               }
               if(y >= baseY) {
                  if(guard <= 3){
                     throw new IllegalStateException();
                  }
                  if(x < maxX) {
                     if(guard <= 3){
                        throw new IllegalStateException();
                     }
                     if(y < maxY){
                        return loc;
                     }
                  }
               }
            }
         }
         return this.currentLoc;
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.am()");
      }
   }

   /**
    * Searches the worldEntities of currentLoc by id, so currentLoc must be set before this is
    * called.
    */
   MovingEntity getEntryAt(int id, int guard) {
      try{
         return (MovingEntity)LocManager.getLastLoc(this, -984975512).worldEntities.findNode((long)id);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ah()");
      }
   }

   MovingEntity getEntry(int id) {
      return (MovingEntity)LocManager.getLastLoc(this, 713818406).worldEntities.findNode((long)id);
   }

   MovingEntity getEntryByKey(int id) {
      return (MovingEntity)LocManager.getLastLoc(this, 503622073).worldEntities.findNode((long)id);
   }

   MovingEntity getEntryById(int id) {
      return (MovingEntity)LocManager.getLastLoc(this, 1140562020).worldEntities.findNode((long)id);
   }

   /**
    * Looks up the entity keyed by client.worldViewId inside currentLoc rather than by a
    * caller-supplied id.
    */
   MovingEntity getPrimaryEntryAt(int guard) {
      try{
         return (MovingEntity)LocManager.getLastLoc(this, 279587139).worldEntities.findNode((long)(1992130453 * client.worldViewId));
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ag()");
      }
   }

   MovingEntity getPrimaryEntry() {
      return (MovingEntity)LocManager.getLastLoc(this, -541252610).worldEntities.findNode((long)(1992130453 * client.worldViewId));
   }

   MovingEntity getSecondaryEntry() {
      return (MovingEntity)LocManager.getLastLoc(this, -332271721).worldEntities.findNode((long)(1992130453 * client.worldViewId));
   }

   /**
    * Requires a view registered under the client's world view id. The position comes from the
    * player's x and y, with z copied from the player.
    */
   Vector3 getLocalPlayerPosition(int guard) {
      try{
         // The player is looked up in that view under client.channelIndex, multiplied back out.
         WorldViewImpl loc = this.getDefaultLoc(-491115880);
         PlayerActor player = WorldViewImpl.getActorOrNull(loc, client.channelIndex * 1658742543, -1889777543);
         // resolveRenderable turns the player's scene coordinates into a position, whose z is then
         // replaced.
         Vector3 position = NodeFactory.resolveRenderable(loc, player.getSceneX(), player.getSceneY(), (byte)-73);
         position.z = player.plane * -226423085;
         return position;
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.au()");
      }
   }

   /**
    * Same steps as getLocalPlayerPosition without the exception wrapping;
    * getLocalPlayerPositionCopy repeats them.
    */
   Vector3 getLocalPlayerPositionPlain() {
      WorldViewImpl loc = this.getDefaultLoc(-1623509733);
      PlayerActor player = WorldViewImpl.getActorOrNull(loc, client.channelIndex * 1658742543, -1572198976);
      Vector3 position = NodeFactory.resolveRenderable(loc, player.getSceneX(), player.getSceneY(), (byte)3);
      position.z = player.plane * -226423085;
      return position;
   }

   Vector3 getLocalPlayerPositionCopy() {
      WorldViewImpl loc = this.getDefaultLoc(-1444238327);
      PlayerActor player = WorldViewImpl.getActorOrNull(loc, client.channelIndex * 1658742543, 28422859);
      Vector3 position = NodeFactory.resolveRenderable(loc, player.getSceneX(), player.getSceneY(), (byte)13);
      position.z = player.plane * -226423085;
      return position;
   }

   /**
    * Reads zero after reset with no current view, rises with each create and falls with each
    * unregister or delete.
    */
   int getLocCount(int guard) {
      try{
         return 134623201 * this.locCount;
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ar()");
      }
   }

   int getLocTotal() {
      return 134623201 * this.locCount;
   }

   int getLocSize() {
      return 134623201 * this.locCount;
   }

   int getLocNumber() {
      return 134623201 * this.locCount;
   }

   /**
    * Replaces the fallbacks for unmapped keys only; existing entries in slotsByKey and flagsByKey
    * are untouched.
    */
   void setDefaults(Slot slot, WidgetFlags flags, byte guard) {
      try{
         this.defaultSlot = slot;
         this.defaultFlags = flags;
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ad()");
      }
   }

   void setDefaultsPlain(Slot slot, WidgetFlags flags) {
      this.defaultSlot = slot;
      this.defaultFlags = flags;
   }

   void setFallbacks(Slot slot, WidgetFlags flags) {
      this.defaultSlot = slot;
      this.defaultFlags = flags;
   }

   void setFallbacksPlain(Slot slot, WidgetFlags flags) {
      this.defaultSlot = slot;
      this.defaultFlags = flags;
   }
   /**
    * Both maps get an entry under the same key; putting a key again replaces its earlier slot and
    * flags.
    */
   public static void putMappings(LocManager loc, int key, Slot slot, WidgetFlags flags) {
      loc.slotsByKey.put(key, slot);
      loc.flagsByKey.put(key, flags);
   }

   void putMappingsChecked(int key, Slot slot, WidgetFlags flags, byte guard) {
      try{
         this.slotsByKey.put(key, slot);
         this.flagsByKey.put(key, flags);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.af()");
      }
   }

   void putMappingsPlain(int key, Slot slot, WidgetFlags flags) {
      this.slotsByKey.put(key, slot);
      this.flagsByKey.put(key, flags);
   }

   /**
    * Removes the key from both maps; a key that is missing leaves the maps unchanged.
    */
   void removeMappings(int key, byte guard) {
      try{
         this.slotsByKey.remove(key);
         this.flagsByKey.remove(key);
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.ak()");
      }
   }

   void removeMappingsFor(int key) {
      this.slotsByKey.remove(key);
      this.flagsByKey.remove(key);
   }

   void clearMappingsFor(int key) {
      this.slotsByKey.remove(key);
      this.flagsByKey.remove(key);
   }

   void eraseMappingsFor(int key) {
      this.slotsByKey.remove(key);
      this.flagsByKey.remove(key);
   }


   /**
    * Returns the mapped slot, or defaultSlot when the key has none. When a slot is found, a guard
    * at or above 591421915 throws IllegalStateException; getSlotById passes a negative guard.
    */
   public static Slot lookupSlot(LocManager loc, int key, int guard) {
      if(loc == null){
         loc.lookupSlotAt(key, key);
      }
      try{
         Slot slot;
         if((slot = (Slot)loc.slotsByKey.get(key)) != null){
            if(guard >= 591421915){
               throw new IllegalStateException();
            }
            return slot;
         } else {
            return loc.defaultSlot;
         }
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.az()");
      }
   }

   Slot lookupSlotAt(int key, int guard) {
      try{
         Slot slot;
         if((slot = (Slot)this.slotsByKey.get(key)) != null){
            if(guard >= 591421915){
               throw new IllegalStateException();
            }
            return slot;
         } else {
            return this.defaultSlot;
         }
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.az()");
      }
   }

   /**
    * Returns the mapped flags, or defaultFlags when the key has none. When flags are found, a
    * guard at or below 483187141 throws IllegalStateException, so callers must pass a larger
    * value.
    */
   WidgetFlags lookupFlags(int key, int guard) {
      try{
         WidgetFlags flags;
         if((flags = (WidgetFlags)this.flagsByKey.get(key)) != null){
            if(guard <= 483187141){
               throw new IllegalStateException();
            }
            return flags;
         } else {
            return this.defaultFlags;
         }
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.aw()");
      }
   }

   /**
    * Same lookup as lookupFlags with no guard check.
    */
   WidgetFlags lookupFlagsOrDefault(int key) {
      WidgetFlags flags;
      if((flags = (WidgetFlags)this.flagsByKey.get(key)) != null){
         return flags;
      } else {
         return this.defaultFlags;
      }
   }

   /**
    * Each iterator walks locCache directly, so it also yields views registered under key -1.
    */
   public Iterator iterateLocs() {
      return this.locCache.iterator();
   }

   public Iterator iterateLocsAll() {
      return this.locCache.iterator();
   }

   @Override
   public Iterator iterator() {
      try{
         return this.locCache.iterator();
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.iterator()");
      }
   }

   /**
    * Empties the registry and both maps and restores the default slot and flags. A guard at or
    * above 2013656131 throws only when currentLoc is set.
    */
   void reset(int guard) {
      try{
         this.locCache.clear();
         this.locCount = 0;
         this.slotsByKey.clear();
         this.flagsByKey.clear();
         this.defaultSlot = Slot.SLOT_ONE;
         this.defaultFlags = WidgetFlags.LAYER_C;
         WorldViewImpl current = this.currentLoc;
         if(current != null){
            if(guard >= 2013656131){
               throw new IllegalStateException();
            }
            // The current loc survives a reset and is re-registered under key -1.
            current.resetSafe((byte)41);
            this.locCache.addNode(this.currentLoc, -1L);
            // The count is set to a single step, matching the one view left in the table.
            this.locCount = 926831649;
         }
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.at()");
      }
   }

   /**
    * Reads an unsigned short count, then a type byte, then count elements. For example, count 3
    * with type 0 reads three ints into an INTEGER_TYPE array.
    */
   public static TypedArray readTypedArray(PacketBuffer2 buf, int guard) {
      // A type byte selects int (0), long (1) or string (2) elements.
      try{
         int count;
         // Any count above 5000 throws before anything is allocated, which bounds the array size
         // taken from the stream.
         if((count = buf.readUnsignedShort(227111088)) < 0) {
            throw new RuntimeException();
         } else if(count > 5000) {
            if(guard <= 2012510157){
               throw new IllegalStateException();
            }
            throw new RuntimeException();
         } else {
            int type = buf.readByte(587875902);
            int index = 0;
            Object targetObj;
            int pos;
            if(type == 0) {
               int[] content = new int[count];

               for(pos = 0; pos < count; ++pos) {
                  content[pos] = PacketBuffer2.readInt(buf, 1687107415);
               }

               // The int case builds the TypedArray here and sets size and capacity to count in
               // stored form; the long and string cases delegate to factory methods.
               targetObj = new TypedArray(ValueType.INTEGER_TYPE, false);
               ((TypedArray)targetObj).intData = content;
               ((TypedArray)targetObj).size = 1090132113 * count;
               ((TypedArray)targetObj).capacity = count * 451687193;
            } else if(1 == type) {
               if(guard <= 2012510157){
                  throw new IllegalStateException();
               }

               long[] content = new long[count];

               for(pos = index; pos < count; ++pos) {
                  content[pos] = buf.readLong(1413794069);
               }
               targetObj = ValueHolder.createFromArray(content, (byte)-59);
            } else {
               // Any type other than 0, 1 or 2 throws RuntimeException.
               if(2 != type){
                  throw new RuntimeException();
               }
               if(guard <= 2012510157){
                  throw new IllegalStateException();
               }
               String[] content = new String[count];

               for(pos = index; pos < count; ++pos) {
                  if(guard <= 2012510157){
                     throw new IllegalStateException();
                  }
                  content[pos] = buf.readJStringAlt((byte) -84);
               }

               targetObj = ChatMessageBuffer.createBuffer(content, 954628671);
            }
            return (TypedArray)targetObj;
         }
      } catch (RuntimeException e){
         throw ErrorWrapper.wrap(e, "cj.az()");
      }
   }

   /**
    * Takes the dot product of (x, y, z, 1) with m01, m11, m21 and m31. With x=1, y=2, z=3, m01=1,
    * m11=0, m21=0 and m31=5 the result is 6.
    */
   public static float transformPoint(Mat4 matrix, float x, float y, float z) {
      return z * matrix.m21 + (y * matrix.m11 + x * matrix.m01) + matrix.m31;
   }

   /**
    * The callback fires only when client.callbacks is set, but the view's projectiles are ticked
    * for any non-null view.
    */
   public void despawnLoc(WorldViewImpl loc) {
      if(loc != null && client.callbacks != null){
         client.callbacks.despawnWorldView(loc);
      }
      if(loc != null){
         loc.tickProjectiles();
      }
   }


   /**
    * Public wrapper over getLocAt; getLocByIndex below does the same.
    */
   public WorldViewImpl getLocById(int id) {
      return this.getLocAt(id, (short)3211);
   }


   public Slot getSlotById(int key) {
      return LocManager.lookupSlot(this, key, -2012698633);
   }

   /**
    * Public form of createLoc that lets the caller choose the id; unlike the add methods, it does
    * not change currentLoc.
    */
   public WorldViewImpl createLocAt(int id, int x, int y, int plane, Toggle toggle) {
      return this.createLoc(id, x, y, plane, toggle, -501226202);
   }

   public WorldViewImpl getLocByIndex(int id) {
      return this.getLocAt(id, (short)3211);
   }
}
