/**
 * Holds a named definition with a slot, a variant and a SineTable holder, plus two static helpers:
 * one hands a float key array and its index array to a range sort, and one returns a definition's
 * worn-model sprite from a shared LRU cache, loading and caching it on a miss.
 */
public class ObjectDef {
   public static final int SLOT_COUNT = 33;
   public static final int MAX_ID = 71;
   String name;
   int slot;
   int variant;
   SineTable holder;

   ObjectDef(String name, int slotIndex, int variantIndex, SineTable holder) {
      this.name = name;
      this.slot = slotIndex * 2138694761;
      this.variant = variantIndex * 1437291695;
      this.holder = holder;
   }

   public static void sortFloats(float[] keys, int[] indices, int dummy) {
      try {
         // Passes the whole array range, 0 to keys.length - 1, so an empty array gives the range 0
         // to -1; any RuntimeException is rethrown through ExceptionWrapper.wrap with a method
         // tag.
         SpotAnimation.sortByKey(keys, indices, 0, keys.length - 1, -1214749373);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lp.au(" + ')');
      }
   }

   public static Sprite loadSprite(ObjectDefinition2 npc) {
      if (npc == null) {
         npc.getLeftModel();
      }

      // A negative derived model id means there is no sprite, so null is returned before the cache
      // or the loader is touched.
      if (npc.wornModelId * 1359412997 < 0) {
         return null;
      } else {
         Sprite sprite = (Sprite)LruCache.lookup(ObjectDefinition2.modelCache, npc.wornModelId * 1359412997);
         if (sprite != null) {
            return sprite;
         } else {
            sprite = IntHashTable.loadSprite(IndexedQueueIterator.iterState, npc.wornModelId * 1359412997, 0, (byte)107);
            // Only a successful load is stored, so a missing sprite is not cached and the loader
            // runs again on the next call for that id.
            if (sprite != null) {
               ObjectDefinition2.modelCache.put(sprite, npc.wornModelId * 1359412997);
            }

            return sprite;
         }
      }
   }
}
