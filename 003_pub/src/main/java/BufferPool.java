/**
 * Hands out byte arrays from shared pools keyed by size, reusing a pooled array when one fits and
 * allocating otherwise. Four fixed tiers of 100, 5000, 10000 and 30000 bytes are tried in that
 * order. After them comes a table of extra sizes in ClientUtil.pixelBuffer, whose pools live in
 * Bits.sizedBuffers with fill counts in PackedLocation.sineTable. All pool access happens under
 * BufferCache.lock.
 */
public class BufferPool {
   public static final int MINUS_ONE = -1;
   public static final int THREE = 3;
   public static final int EIGHTEEN = 18;
   public static final int MINUS_TWO = -2;
   public static final int SIX = 6;
   public static final int FIFTY_SEVEN = 57;
   public static final int MINUS_THREE = -3;

   /**
    * Constructing this class always throws an Error, so it is used only through its static
    * members.
    */
   BufferPool() throws Throwable {
      throw new Error();
   }

   // Takes a pooled buffer of the requested size (or a larger one if allowed), else allocates a new one
   public static byte[] takeBuffer(int size, boolean allowLarger, byte check) {
      try {
         byte[] result;
         // Holding BufferCache.lock makes the count change and slot clear one step, so two callers
         // of this method cannot take the same slot.
         synchronized(BufferCache.lock) {
            // A check value of 85 ends in IllegalStateException unless a pooled 100-byte array is
            // returned first, because the next tier test rejects any size other than its own.
            if(100 != size && check == 85) {
               throw new IllegalStateException();
            }

            // A tier serves an exact match, or a smaller request when allowLarger is set. For
            // example, size 3000 with allowLarger skips this tier and is served by the 5000 tier;
            // without allowLarger it matches no tier and gets a new 3000-byte array.
            if(100 == size || size < 100 && allowLarger) {
               // The count field times the constant gives the number of pooled arrays, and only a
               // positive result lets this pool be used.
               if(BufferCache.tinyCount * -1650397127 > 0) {
                  // The -= step shrinks the stored count, and the new product is used as the index
                  // of the slot to take, so arrays leave last-in first-out.
                  byte[] buffer = BufferCache.tinyBuffers[(BufferCache.tinyCount -= 16252425) * -1650397127];
                  // Clearing the slot stops the pool from keeping a reference to an array the
                  // caller now owns.
                  BufferCache.tinyBuffers[BufferCache.tinyCount * -1650397127] = null;
                  result = buffer;
                  return result;
               }
            }

            if(size != 5000 && check == 85) {
               throw new IllegalStateException();
            }

            // The same pattern applies to the 5000-byte tier, which is reached only when the 100
            // tier did not apply or was empty.
            if(size == 5000 || size < 5000 && allowLarger) {
               if(BufferCache.smallCount * -1068326063 > 0) {
                  if(check == 85) {
                     throw new IllegalStateException();
                  }

                  byte[] buffer = BufferCache.smallBuffers[(BufferCache.smallCount -= -1362852431) * -1068326063];
                  BufferCache.smallBuffers[BufferCache.smallCount * -1068326063] = null;
                  result = buffer;
                  return result;
               }
            }

            if(size != 10000 && check == 85) {
               throw new IllegalStateException();
            }

            if(size == 10000 || size < 10000 && allowLarger) {
               if(BufferCache.mediumCount * 296986553 > 0) {
                  if(check == 85) {
                     throw new IllegalStateException();
                  }

                  byte[] buffer = BufferCache.mediumBuffers[(BufferCache.mediumCount -= -1602736503) * 296986553];
                  BufferCache.mediumBuffers[BufferCache.mediumCount * 296986553] = null;
                  result = buffer;
                  return result;
               }
            }

            if(30000 != size && check == 85) {
               throw new IllegalStateException();
            }

            if(30000 == size || size < 30000 && allowLarger) {
               if(BufferCache.largeCount * 1218932761 > 0) {
                  byte[] buffer = BufferCache.largeBuffers[(BufferCache.largeCount -= 1805184041) * 1218932761];
                  BufferCache.largeBuffers[BufferCache.largeCount * 1218932761] = null;
                  result = buffer;
                  return result;
               }
            }

            // The extra size classes are checked only after all four fixed tiers fail.
            byte[][][] pools = Bits.sizedBuffers;
            if(pools != null) {
               if(check == 85) {
                  throw new IllegalStateException();
               }

               // Sizes are scanned in table order, so the first qualifying entry that has a pooled
               // array wins.
               for(int index = 0; index < ClientUtil.pixelBuffer.length; ++index) {
                  if(size != ClientUtil.pixelBuffer[index] && check == 85) {
                     throw new IllegalStateException();
                  }

                  if(size == ClientUtil.pixelBuffer[index] || size < ClientUtil.pixelBuffer[index] && allowLarger) {
                     if(PackedLocation.sineTable[index] > 0) {
                        if(check == 85) {
                           throw new IllegalStateException();
                        }

                        // Pre-decrementing the fill count yields the index of the last stored
                        // array.
                        byte[] buffer = Bits.sizedBuffers[index][--PackedLocation.sineTable[index]];
                        Bits.sizedBuffers[index][PackedLocation.sineTable[index]] = null;
                        result = buffer;
                        return result;
                     }
                  }
               }
            }

            // When no pooled array is found and allowLarger is set, the new array takes the first
            // listed size that fits and whose fill count is below its pool's length.
            if(allowLarger) {
               if(check == 85) {
                  throw new IllegalStateException();
               }

               if(ClientUtil.pixelBuffer != null) {
                  if(check == 85) {
                     throw new IllegalStateException();
                  }

                  int index = 0;

                  while(true) {
                     if(index >= ClientUtil.pixelBuffer.length) {
                        break;
                     }

                     if(check == 85) {
                        throw new IllegalStateException();
                     }

                     if(size <= ClientUtil.pixelBuffer[index] && (check == 85 || PackedLocation.sineTable[index] < Bits.sizedBuffers[index].length)) {
                        if(check == 85) {
                           throw new IllegalStateException();
                        }

                        result = new byte[ClientUtil.pixelBuffer[index]];
                        return result;
                     }

                     ++index;
                  }
               }
            }

            // As a fallback, the array has exactly the requested size; this applies when
            // allowLarger is false or no listed size qualifies.
            result = new byte[size];
         }

         return result;
      } catch (RuntimeException e) {
         // Any runtime failure, including the IllegalStateException above, is rethrown through
         // ExceptionWrapper with a fixed tag.
         throw ExceptionWrapper.wrap(e, "oc.aj(" + ')');
      }
   }

   /**
    * A null value throws a RuntimeException, and a wrong type throws ClassCastException; both are
    * wrapped by ExceptionWrapper. The name and dummy arguments are not read.
    */
   static PackedArray cast(Object value, String name, int dummy) {
      try {
         if(value == null) {
            throw new RuntimeException();
         } else {
            return (PackedArray)value;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "oc.ch(" + ')');
      }
   }
}
