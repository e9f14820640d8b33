/*
 * Maps int keys to their positions in the array given at construction, using an open-addressed
 * table with linear probing. The table is sized to a power of two above one and a half times the
 * key count, so at least one bucket stays empty and every probe loop ends. Lookups mask the key
 * and walk forward until they reach the key or an empty bucket, returning the stored position or
 * -1.
 */
package unnamed;

import net.runelite.api.SpritePixels;

public class IntHashIndex {
   static int centerY = 0;
   static int cameraTurnMinStep = 0;
   // Open-addressed table: even slots hold keys, odd slots hold the key's position (-1 when empty).
   int[] slots;

   public IntHashIndex(int[] keys) {
      int capacity;
      // Capacity becomes the smallest power of two greater than length plus half of it. For
      // example, 4 keys give a bound of 6, so capacity runs 1, 2, 4, 8 and stops at 8, making 16
      // slots. An empty array gives capacity 1 and every lookup returns -1.
      for(capacity = 1; capacity <= keys.length + (keys.length >> 1); capacity <<= 1) {
         ;
      }

      int slotCount = capacity + capacity;
      this.slots = new int[slotCount];

      for(int slot = 0; slot < slotCount; ++slot) {
         this.slots[slot] = -1;
      }

      for(int index = 0; index < keys.length; ++index) {
         int bucket;
         // The mask wraps probing back to bucket 0. Duplicate keys each take their own bucket, and
         // lookups reach the lowest index first because it was inserted earlier on the same chain.
         for(bucket = keys[index] & capacity - 1; -1 != this.slots[bucket + bucket + 1]; bucket &= capacity - 1) {
            ++bucket;
         }

         this.slots[bucket + bucket] = keys[index];
         this.slots[bucket + bucket + 1] = index;
      }

   }

   /**
    * mask equals capacity - 1 because the array holds two ints per bucket. findValue, lookupValue
    * and peekValue repeat this search exactly.
    */
   public int getValue(int key) {
      int mask = (this.slots.length >> 1) - 1;

      for(int bucket = key & mask; -1 != this.slots[bucket + bucket + 1]; bucket &= mask) {
         if(key == this.slots[bucket + bucket]) {
            return this.slots[bucket + bucket + 1];
         }

         ++bucket;
      }

      return -1;
   }

   public int findValue(int key) {
      int mask = (this.slots.length >> 1) - 1;

      for(int bucket = key & mask; -1 != this.slots[bucket + bucket + 1]; bucket &= mask) {
         if(key == this.slots[bucket + bucket]) {
            return this.slots[bucket + bucket + 1];
         }

         ++bucket;
      }

      return -1;
   }

   public int lookupValue(int key) {
      int mask = (this.slots.length >> 1) - 1;

      for(int bucket = key & mask; -1 != this.slots[bucket + bucket + 1]; bucket &= mask) {
         if(key == this.slots[bucket + bucket]) {
            return this.slots[bucket + bucket + 1];
         }

         ++bucket;
      }

      return -1;
   }

   public int peekValue(int key) {
      int mask = (this.slots.length >> 1) - 1;

      for(int bucket = key & mask; -1 != this.slots[bucket + bucket + 1]; bucket &= mask) {
         if(key == this.slots[bucket + bucket]) {
            return this.slots[bucket + bucket + 1];
         }

         ++bucket;
      }

      return -1;
   }

   /**
    * A miss returns -1 whatever check is. A hit throws IllegalStateException unless check is below
    * -852910842.
    */
   public int lookupChecked(int key, int check) {
      try {
         int mask = (this.slots.length >> 1) - 1;

         for(int bucket = key & mask; -1 != this.slots[bucket + bucket + 1]; bucket &= mask) {
            if(key == this.slots[bucket + bucket]) {
               if(check >= -852910842) {
                  throw new IllegalStateException();
               }

               return this.slots[bucket + bucket + 1];
            }

            ++bucket;
         }

         return -1;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sz.ap()");
      }
   }

   /**
    * The cache is keyed by groupId alone. A hit returns copy() of the cached entry. A miss loads
    * through PointState.loadVerified and builds a new image, which this method does not put into
    * the cache.
    */
   public static Frame2 loadSprite(Archive archive, int groupId, int fileId, byte unused) {
      SpritePixels cached = (SpritePixels)client.spriteCache.get(groupId);
      if(cached != null) {
         return ((Frame2)cached).copy();
      } else {
         try {
            if(!PointState.loadVerified(archive, groupId, fileId, (byte)-51)) {
               return null;
            } else {
               Frame2 image = FrameTimer.buildImage(588824282);
               return image;
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "sz.ai()");
         }
      }
   }

   /**
    * Returns one more than value shifted right by seven: 0 and 127 give 1, 128 gives 2, and 300
    * gives 3.
    */
   static int chunkCount(int value, byte unused) {
      return (value >> 7) + 1;
   }
}
