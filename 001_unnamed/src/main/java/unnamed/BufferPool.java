/*
 * Hands out byte arrays, reusing ones kept in size-class pools before allocating new ones.
 * acquireBuffer checks the fixed classes 100, 5000, 10000 and 30000 in ascending order. It then
 * checks the extra classes, whose sizes, counts and stored arrays live in ClientUtils2,
 * SceneCoordinates and EntityManager, and pops the last stored array from the first eligible
 * non-empty pool. Pool state is read and changed under BufferPool2.LOCK, but the exact-size
 * fallback allocation runs after the lock is released. castOrThrow is a separate null-checking
 * cast helper.
 */
package unnamed;

/**
 * Keeps byte arrays in fixed size classes for reuse. All pool counts and slots are read and
 * changed only while holding BufferPool2.LOCK.
 */
public class BufferPool {
   public static final int STATUS_NONE = -1;
   public static final int SLOT_THREE = 3;
   public static final int SLOT_EIGHTEEN = 18;
   public static final int SLOT_SIX = 6;
   public static final int STATUS_ABORTED = -3;
   public static final int STATUS_CLOSED = -2;
   public static final int SLOT_FIFTY_SEVEN = 57;

   /**
    * A class is eligible when bufferType equals its size, or when bufferType is smaller and
    * slotAllowed is true, so the array returned can be larger than requested. For example,
    * bufferType 3000 with slotAllowed true can return a stored 5000-byte array, while with
    * slotAllowed false it skips every fixed class. A categoryBitmask of 85 makes the call fail
    * with IllegalStateException, and any RuntimeException is rethrown through ErrorWrapper.wrap.
    */
   public static byte[] acquireBuffer(int bufferType, boolean slotAllowed, byte categoryBitmask) {
      try {
         synchronized (BufferPool2.LOCK) {
            try100: {
               // When bufferType differs from 100, only a smaller request with slotAllowed set may
               // go on to this pool.
               if(bufferType != 100) {
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  if(bufferType >= 100) {
                     break try100;
                  }
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  if(!slotAllowed) {
                     break try100;
                  }
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
               }
               // Try 100-size buffer pool
               if(-1650397127 * BufferPool2.count100 > 0) {
                  // The stored count is decremented through its multiplier and then indexes the
                  // top stored array, so arrays leave each pool last-in first-out.
                  byte[] result = BufferPool2.buffers100[(BufferPool2.count100 -= 16252425) * -1650397127];
                  // Clearing the vacated slot stops the pool from still holding the array it has
                  // just handed out.
                  BufferPool2.buffers100[BufferPool2.count100 * -1650397127] = null;
                  return result;
               }
            }

            try5000: {
               if(bufferType != 5000) {
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  // The two bail-out tests are combined here, but the eligibility rule is the same
                  // as for the other fixed classes.
                  if(bufferType >= 5000 || !slotAllowed) {
                     break try5000;
                  }
               }
               // Try 5000-size buffer pool
               if(-1068326063 * BufferPool2.count5000 > 0) {
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  byte[] result = BufferPool2.buffers5000[(BufferPool2.count5000 -= -1362852431) * -1068326063];
                  BufferPool2.buffers5000[BufferPool2.count5000 * -1068326063] = null;
                  return result;
               }
            }

            try10000: {
               if(bufferType != 10000) {
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  if(bufferType >= 10000) {
                     break try10000;
                  }
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  if(!slotAllowed) {
                     break try10000;
                  }
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
               }
               // Try 10000-size buffer pool
               if(296986553 * BufferPool2.count10000 > 0) {
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  byte[] result = BufferPool2.buffers10000[(BufferPool2.count10000 -= -1602736503) * 296986553];
                  BufferPool2.buffers10000[BufferPool2.count10000 * 296986553] = null;
                  return result;
               }
            }

            try30000: {
               if(bufferType != 30000) {
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  if(bufferType >= 30000) {
                     break try30000;
                  }
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  if(!slotAllowed) {
                     break try30000;
                  }
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
               }
               // Try 30000-size buffer pool
               if(1218932761 * BufferPool2.count30000 > 0) {
                  byte[] result = BufferPool2.buffers30000[(BufferPool2.count30000 -= 1805184041) * 1218932761];
                  BufferPool2.buffers30000[BufferPool2.count30000 * 1218932761] = null;
                  return result;
               }
            }

            // Extra size classes: extraPoolSizes holds each class size, extraPoolCounts the stored count
            // per class, and EntityManager.extraPoolBuffers the stored arrays.
            byte[][][] regionPools = EntityManager.extraPoolBuffers;
            // minThreshold doubles as the index of the allocation loop below, which starts at the
            // first extra class.
            int minThreshold = 0;
            // The extra pools are searched only when their buffer arrays exist, and classes are
            // visited in the order of extraPoolSizes, so the first eligible non-empty class wins.
            if(regionPools != null) {
               if(categoryBitmask == 85) {
                  throw new IllegalStateException();
               }
               // Try region-specific buffer pools
               for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
                  if(bufferType != ClientUtils2.extraPoolSizes[index]) {
                     if(categoryBitmask == 85) {
                        throw new IllegalStateException();
                     }
                     if(bufferType >= ClientUtils2.extraPoolSizes[index]) {
                        continue;
                     }
                     if(categoryBitmask == 85) {
                        throw new IllegalStateException();
                     }
                     if(!slotAllowed) {
                        continue;
                     }
                     if(categoryBitmask == 85) {
                        throw new IllegalStateException();
                     }
                  }
                  // An eligible class with no stored arrays is passed over, and the search goes on
                  // to the next class.
                  if(SceneCoordinates.extraPoolCounts[index] > 0) {
                     if(categoryBitmask == 85) {
                        throw new IllegalStateException();
                     }
                     byte[] result = EntityManager.extraPoolBuffers[index][--SceneCoordinates.extraPoolCounts[index]];
                     EntityManager.extraPoolBuffers[index][SceneCoordinates.extraPoolCounts[index]] = null;
                     return result;
                  }
               }
            }

            // Without slotAllowed, only the exact-size allocation after the lock remains.
            if(slotAllowed) {
               if(categoryBitmask == 85) {
                  throw new IllegalStateException();
               }
               // Allocate the smallest pooled size that fits while its pool still has room
               if(ClientUtils2.extraPoolSizes != null) {
                  if(categoryBitmask == 85) {
                     throw new IllegalStateException();
                  }
                  for(; minThreshold < ClientUtils2.extraPoolSizes.length; ++minThreshold) {
                     if(categoryBitmask == 85) {
                        throw new IllegalStateException();
                     }
                     if(bufferType <= ClientUtils2.extraPoolSizes[minThreshold]) {
                        if(categoryBitmask == 85) {
                           throw new IllegalStateException();
                        }
                        // A class is chosen only while its stored count is below its pool
                        // capacity; if every fitting class is full, the request falls through to
                        // an exact-size array.
                        if(SceneCoordinates.extraPoolCounts[minThreshold] < EntityManager.extraPoolBuffers[minThreshold].length) {
                           if(categoryBitmask == 85) {
                              throw new IllegalStateException();
                           }
                           return new byte[ClientUtils2.extraPoolSizes[minThreshold]];
                        }
                     }
                  }
               }
            }
         }

         // Last resort: allocate new buffer of exact size
         return new byte[bufferType];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "oc.aj()");
      }
   }

   /**
    * Always throws, so the class is never instantiated and is used only through its static
    * members.
    */
   BufferPool() throws Throwable {
      throw new Error();
   }

   /**
    * A null value raises a RuntimeException, and a value that is not a TypedArray fails the cast
    * with ClassCastException; both are rethrown through ErrorWrapper.wrap, and label and opaque do
    * not affect the result.
    */
   static TypedArray castOrThrow(Object value, String label, int opaque) {
      try {
         if(value == null) {
            throw new RuntimeException();
         } else {
            return (TypedArray)value;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "oc.ch()");
      }
   }
}
