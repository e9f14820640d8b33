/*
 * Keeps four fixed-size stacks of byte arrays (100, 5000, 10000 and 30000 bytes), plus extra size
 * classes whose sizes, stacks and counts live in the shared tables ClientUtils2.extraPoolSizes,
 * EntityManager.extraPoolBuffers and SceneCoordinates.extraPoolCounts. The take methods pop a
 * pooled array of the requested size, or with allowLarger one from the first bigger class that has
 * one, and otherwise allocate. The release methods push an array onto the stack whose size equals
 * its length, if that stack has room. Every take and release here runs under LOCK, so each count
 * stays equal to the number of filled slots below it. The class is used only through its static
 * members.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pools reusable byte buffers of fixed sizes, with extra size classes held in shared tables.
 */
public class BufferPool2 {
   /**
    * Depth of the buffers100 stack, stored scaled: it is read as count100 times a fixed multiplier
    * and changed by adding or subtracting a fixed step. The other three counters use the same
    * scheme with their own constants.
    */
   static int count5000;
   static int count100;
   /**
    * Capacity limit for the 30000-byte stack, also read through a multiplier; the release methods
    * stop storing into that stack once its scaled count is no longer below this scaled limit. The
    * other limit fields play the same role for their stacks.
    */
   static int limit30000 = -2004027154;
   static int limit100 = -699781352;
   static int count30000;
   public static final int typeCount = 3;
   static final int SLOTS_5000 = 250;
   static int count10000;
   static final int SLOTS_10000 = 100;
   static final int SLOTS_PADDING = 16;
   static int limit10000 = -1148621212;
   static int limit5000 = -2099652086;
   /**
    * Single monitor for the four stacks, their counts and the extra-class tables, held by every
    * take and release in this class.
    */
   static final Object LOCK = new Object();
   static byte[][] buffers100;
   static byte[][] buffers5000;
   static byte[][] buffers10000;
   static byte[][] buffers30000;
   /**
    * Holds the four fixed class sizes as boxed Integers and is rebuilt by each useSizeProfile
    * method; the take and release methods never read it and use literal sizes instead.
    */
   public static ArrayList bufferSizes;

   static {
      // Stack capacities are 1000 slots of 100 bytes, 250 of 5000, 100 of 10000 and 50 of 30000.
      // All slots start null and are filled only by the release methods, so the first takes for
      // these sizes fall through to the extra classes or to allocation.
      buffers100 = new byte[1000][];
      buffers5000 = new byte[250][];
      buffers10000 = new byte[100][];
      buffers30000 = new byte[50][];
      bufferSizes = new ArrayList();
      new HashMap();
      ResetHelper.resetSizes(1117025431);
   }

   /**
    * The constructor always throws, so no instance is ever created.
    */
   BufferPool2() throws Throwable {
      throw new Error();
   }

   /**
    * Clears bufferSizes and refills it with the four fixed sizes in ascending order; the B, C and
    * D variants build the identical list.
    */
   public static void useSizeProfileA() {
      bufferSizes.clear();
      bufferSizes.add(Integer.valueOf(100));
      bufferSizes.add(Integer.valueOf(5000));
      bufferSizes.add(Integer.valueOf(10000));
      bufferSizes.add(Integer.valueOf(30000));
   }

   public static void useSizeProfileB() {
      bufferSizes.clear();
      bufferSizes.add(Integer.valueOf(100));
      bufferSizes.add(Integer.valueOf(5000));
      bufferSizes.add(Integer.valueOf(10000));
      bufferSizes.add(Integer.valueOf(30000));
   }

   public static void useSizeProfileC() {
      bufferSizes.clear();
      bufferSizes.add(Integer.valueOf(100));
      bufferSizes.add(Integer.valueOf(5000));
      bufferSizes.add(Integer.valueOf(10000));
      bufferSizes.add(Integer.valueOf(30000));
   }

   public static void useSizeProfileD() {
      bufferSizes.clear();
      bufferSizes.add(Integer.valueOf(100));
      bufferSizes.add(Integer.valueOf(5000));
      bufferSizes.add(Integer.valueOf(10000));
      bufferSizes.add(Integer.valueOf(30000));
   }

   /**
    * With allowLarger the result is at least size bytes long; without it, the result is exactly
    * size bytes. Fixed classes are tried smallest first, so a request gets the smallest class that
    * fits and has a pooled array. For example, size 3000 with allowLarger skips the 100 class
    * (3000 is neither equal nor smaller) and pops a 5000-byte array if that stack is non-empty.
    * Without allowLarger only an exact class matches, so size 3000 ends at new byte[3000].
    */
   public static byte[] takeBuffer(int size, boolean allowLarger) {
      synchronized(LOCK) {
         byte[] buffer;
         if(100 == size || size < 100 && allowLarger) {
            if(count100 * -1650397127 > 0) {
               // Pops the top: the count is stepped down first, and the new count is the index of
               // the last filled slot. Nulling that slot keeps every slot at or above the count
               // empty, so the pool holds no reference to an array it has handed out.
               buffer = buffers100[(count100 = count100 - 16252425) * -1650397127];
               buffers100[-1650397127 * count100] = null;
               return buffer;
            }
         }

         if(5000 == size || size < 5000 && allowLarger) {
            if(-1068326063 * count5000 > 0) {
               buffer = buffers5000[(count5000 = count5000 - -1362852431) * -1068326063];
               buffers5000[-1068326063 * count5000] = null;
               return buffer;
            }
         }

         if(10000 == size || size < 10000 && allowLarger) {
            if(count10000 * 296986553 > 0) {
               buffer = buffers10000[(count10000 = count10000 - -1602736503) * 296986553];
               buffers10000[296986553 * count10000] = null;
               return buffer;
            }
         }

         if(30000 == size || size < 30000 && allowLarger) {
            if(1218932761 * count30000 > 0) {
               buffer = buffers30000[(count30000 = count30000 - 1805184041) * 1218932761];
               buffers30000[count30000 * 1218932761] = null;
               return buffer;
            }
         }

         // Extra size classes: reuse a pooled buffer of a matching (or, if allowed, larger) size
         if(EntityManager.extraPoolBuffers != null) {
            // Extra classes are scanned in table order, and the first one that fits and has a
            // pooled array wins; it is the smallest fitting class only if extraPoolSizes is sorted
            // ascending.
            for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
               if((size == ClientUtils2.extraPoolSizes[index] || size < ClientUtils2.extraPoolSizes[index] && allowLarger) && SceneCoordinates.extraPoolCounts[index] > 0) {
                  // The pre-decrement pops the top of that class's stack, and the slot is then
                  // nulled as for the fixed classes.
                  buffer = EntityManager.extraPoolBuffers[index][--SceneCoordinates.extraPoolCounts[index]];
                  EntityManager.extraPoolBuffers[index][SceneCoordinates.extraPoolCounts[index]] = null;
                  return buffer;
               }
            }
         }

         // Allocate at the size of the first class that can still take it back
         if(allowLarger && null != ClientUtils2.extraPoolSizes) {
            for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
               // A class qualifies only while its stack has room, so the new array is sized to fit
               // a later release into that class. If none qualifies, the request is allocated at
               // its exact size below.
               if(size <= ClientUtils2.extraPoolSizes[index] && SceneCoordinates.extraPoolCounts[index] < EntityManager.extraPoolBuffers[index].length) {
                  return new byte[ClientUtils2.extraPoolSizes[index]];
               }
            }
         }
      }

      // Reached only when nothing pooled matched. The allocation runs outside LOCK because it
      // touches no shared state. A negative size that no class served throws
      // NegativeArraySizeException here.
      return new byte[size];
   }

   /**
    * Runs the same lookup and allocation steps as takeBuffer on the same stacks, so the two return
    * the same kind of result for the same arguments.
    */
   public static byte[] takeBufferScaled(int size, boolean allowLarger) {
      synchronized(LOCK) {
         byte[] buffer;
         if(100 == size || size < 100 && allowLarger) {
            if(-1650397127 * count100 > 0) {
               buffer = buffers100[(count100 = count100 - 16252425) * -1650397127];
               buffers100[-1650397127 * count100] = null;
               return buffer;
            }
         }

         if(5000 == size || size < 5000 && allowLarger) {
            if(-1068326063 * count5000 > 0) {
               buffer = buffers5000[(count5000 = count5000 - -1362852431) * -1068326063];
               buffers5000[count5000 * -1068326063] = null;
               return buffer;
            }
         }

         if(10000 == size || size < 10000 && allowLarger) {
            if(count10000 * 296986553 > 0) {
               buffer = buffers10000[(count10000 = count10000 - -1602736503) * 296986553];
               buffers10000[296986553 * count10000] = null;
               return buffer;
            }
         }

         if(30000 == size || size < 30000 && allowLarger) {
            if(1218932761 * count30000 > 0) {
               buffer = buffers30000[(count30000 = count30000 - 1805184041) * 1218932761];
               buffers30000[count30000 * 1218932761] = null;
               return buffer;
            }
         }

         if(EntityManager.extraPoolBuffers != null) {
            for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
               if((size == ClientUtils2.extraPoolSizes[index] || size < ClientUtils2.extraPoolSizes[index] && allowLarger) && SceneCoordinates.extraPoolCounts[index] > 0) {
                  buffer = EntityManager.extraPoolBuffers[index][--SceneCoordinates.extraPoolCounts[index]];
                  EntityManager.extraPoolBuffers[index][SceneCoordinates.extraPoolCounts[index]] = null;
                  return buffer;
               }
            }
         }

         if(allowLarger && null != ClientUtils2.extraPoolSizes) {
            for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
               if(size <= ClientUtils2.extraPoolSizes[index] && SceneCoordinates.extraPoolCounts[index] < EntityManager.extraPoolBuffers[index].length) {
                  return new byte[ClientUtils2.extraPoolSizes[index]];
               }
            }
         }
      }

      return new byte[size];
   }

   public static byte[] allocBuffer(int size) {
      // Does not touch this class's stacks; the array comes from BufferPool.acquireBuffer, called
      // with false as its second argument.
      return BufferPool.acquireBuffer(size, false, (byte) 4);
   }

   /**
    * Pushes buffer onto the stack whose size equals buffer.length exactly, if that stack's count
    * is below its limit; otherwise it tries the extra classes. An array of any other length, or
    * one with every matching stack full, is simply not kept. A null buffer throws
    * NullPointerException at the first length check.
    */
   public static void releaseBuffer(byte[] buffer) {
      synchronized(LOCK) {
         if(buffer.length == 100 && -1650397127 * count100 < limit100 * 1599303199) {
            // The count is raised first and the array goes in the slot just below the new count.
            // That is the same slot the next take pops, so the stack stays last-in, first-out.
            buffers100[(count100 = count100 + 16252425) * -1650397127 - 1] = buffer;
         } else if(buffer.length == 5000 && count5000 * -1068326063 < limit5000 * -1689755879) {
            buffers5000[(count5000 = count5000 - 1362852431) * -1068326063 - 1] = buffer;
         } else if(10000 == buffer.length && 296986553 * count10000 < limit10000 * -1508534143) {
            buffers10000[(count10000 = count10000 - 1602736503) * 296986553 - 1] = buffer;
         } else if(30000 == buffer.length && count30000 * 1218932761 < limit30000 * 2114509807) {
            buffers30000[(count30000 = count30000 + 1805184041) * 1218932761 - 1] = buffer;
         } else {
            // A full fixed stack still falls into this branch: a 100-byte array that finds the 100
            // stack at its limit is kept here if some extra class also has size 100.
            if(EntityManager.extraPoolBuffers != null) {
               for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
                  // Only an exact length match is accepted, and only while that class's count is
                  // below its table length, so the post-increment never writes past the end of the
                  // table.
                  if(ClientUtils2.extraPoolSizes[index] == buffer.length && SceneCoordinates.extraPoolCounts[index] < EntityManager.extraPoolBuffers[index].length) {
                     EntityManager.extraPoolBuffers[index][SceneCoordinates.extraPoolCounts[index]++] = buffer;
                     return;
                  }
               }
            }

         }
      }
   }

   /**
    * Same steps as releaseBuffer: exact-length match with a capacity check, then the extra
    * classes, and an array that fits nowhere is dropped.
    */
   public static void recycleBuffer(byte[] buffer) {
      synchronized(LOCK) {
         if(buffer.length == 100 && -1650397127 * count100 < limit100 * 1599303199) {
            buffers100[(count100 = count100 + 16252425) * -1650397127 - 1] = buffer;
         } else if(buffer.length == 5000 && count5000 * -1068326063 < limit5000 * -1689755879) {
            buffers5000[(count5000 = count5000 - 1362852431) * -1068326063 - 1] = buffer;
         } else if(10000 == buffer.length && count10000 * 296986553 < limit10000 * -1508534143) {
            buffers10000[(count10000 = count10000 - 1602736503) * 296986553 - 1] = buffer;
         } else if(30000 == buffer.length && count30000 * 1218932761 < limit30000 * 2114509807) {
            buffers30000[(count30000 = count30000 + 1805184041) * 1218932761 - 1] = buffer;
         } else {
            if(EntityManager.extraPoolBuffers != null) {
               for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
                  if(ClientUtils2.extraPoolSizes[index] == buffer.length && SceneCoordinates.extraPoolCounts[index] < EntityManager.extraPoolBuffers[index].length) {
                     EntityManager.extraPoolBuffers[index][SceneCoordinates.extraPoolCounts[index]++] = buffer;
                     return;
                  }
               }
            }

         }
      }
   }

   /**
    * Identical to releaseBuffer in both matching and capacity rules.
    */
   public static void returnBuffer(byte[] buffer) {
      synchronized(LOCK) {
         if(buffer.length == 100 && -1650397127 * count100 < limit100 * 1599303199) {
            buffers100[(count100 = count100 + 16252425) * -1650397127 - 1] = buffer;
         } else if(buffer.length == 5000 && count5000 * -1068326063 < limit5000 * -1689755879) {
            buffers5000[(count5000 = count5000 - 1362852431) * -1068326063 - 1] = buffer;
         } else if(10000 == buffer.length && count10000 * 296986553 < limit10000 * -1508534143) {
            buffers10000[(count10000 = count10000 - 1602736503) * 296986553 - 1] = buffer;
         } else if(30000 == buffer.length && count30000 * 1218932761 < limit30000 * 2114509807) {
            buffers30000[(count30000 = count30000 + 1805184041) * 1218932761 - 1] = buffer;
         } else {
            if(EntityManager.extraPoolBuffers != null) {
               for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
                  if(ClientUtils2.extraPoolSizes[index] == buffer.length && SceneCoordinates.extraPoolCounts[index] < EntityManager.extraPoolBuffers[index].length) {
                     EntityManager.extraPoolBuffers[index][SceneCoordinates.extraPoolCounts[index]++] = buffer;
                     return;
                  }
               }
            }

         }
      }
   }

   /**
    * Identical to releaseBuffer; the array is stored for reuse when a stack has room, not thrown
    * away.
    */
   public static void discardBuffer(byte[] buffer) {
      synchronized(LOCK) {
         if(100 == buffer.length && -1650397127 * count100 < limit100 * 1599303199) {
            buffers100[-1650397127 * (count100 = count100 + 16252425) - 1] = buffer;
         } else if(5000 == buffer.length && count5000 * -1068326063 < limit5000 * -1689755879) {
            buffers5000[(count5000 = count5000 - 1362852431) * -1068326063 - 1] = buffer;
         } else if(10000 == buffer.length && count10000 * 296986553 < limit10000 * -1508534143) {
            buffers10000[(count10000 = count10000 - 1602736503) * 296986553 - 1] = buffer;
         } else if(30000 == buffer.length && count30000 * 1218932761 < limit30000 * 2114509807) {
            buffers30000[1218932761 * (count30000 = count30000 + 1805184041) - 1] = buffer;
         } else {
            if(EntityManager.extraPoolBuffers != null) {
               for(int index = 0; index < ClientUtils2.extraPoolSizes.length; ++index) {
                  if(ClientUtils2.extraPoolSizes[index] == buffer.length && SceneCoordinates.extraPoolCounts[index] < EntityManager.extraPoolBuffers[index].length) {
                     EntityManager.extraPoolBuffers[index][SceneCoordinates.extraPoolCounts[index]++] = buffer;
                     return;
                  }
               }
            }

         }
      }
   }
}
