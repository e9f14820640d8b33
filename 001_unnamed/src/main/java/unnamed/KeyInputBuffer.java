/*
 * Buffers keyboard input between the handler callbacks that record it and a reader that later
 * drains it. Each press or release updates per-key held, pressed and released flags, appends the
 * key code to a bounded per-frame list, and, for presses and typed characters, writes a
 * code/character pair into a 128-slot circular event queue. A reader steps through queued pairs
 * with nextEvent up to markPos, reading lastCode and lastChar. A flush then moves the readable
 * window forward and clears the per-frame lists and flags. Positions and sizes are held scaled, so
 * reads multiply by a constant before indexing.
 */
package unnamed;

import java.util.Arrays;

// Counters and ring-buffer positions are stored scaled by constant multipliers.
public class KeyInputBuffer implements InputPredicate {
   /**
    * Matches the length of each queue array and the "& 127" wrap mask used when advancing ring
    * positions.
    */
   static final int QUEUE_CAPACITY = 128;
   public static final int KEY_BUFFER_TAG = 67;
   /**
    * Number of valid entries in pressedKeys, kept unscaled; it is reset only by clearCounts, not
    * by the flush methods.
    */
   public int pressedCount;
   public char lastChar;
   /**
    * Sized in allocateArrays to the pressed queue length, so it holds at most 128 codes between
    * calls to clearCounts.
    */
   public int[] pressedKeys;
   /**
    * Set by nextEvent from codeQueue and stored scaled, so it must be decoded before use.
    */
   public int lastCode;
   public int releasedCount;
   public int[] releasedKeys;
   /**
    * Presses since the last flush; pressedQueueSize is scaled and is decoded by multiplying before
    * it is compared or used as an index.
    */
   public int[] pressedQueue = new int[128];
   public int pressedQueueSize = 0;
   int[] releasedQueue = new int[128];
   int releasedQueueSize = 0;
   /**
    * charQueue and codeQueue are parallel ring slots: a character entry stores code -1 and a key
    * entry stores character 0.
    */
   char[] charQueue = new char[128];
   int[] codeQueue = new int[128];
   /**
    * readPos is the next slot nextEvent reads, writePos the next free slot, and markPos the end of
    * the range a reader may consume.
    */
   int readPos = 0;
   int writePos = 0;
   int markPos = 0;
   /**
    * Indexed directly by key code without a bounds check in the press and release handlers, so
    * those handlers need codes below 112 or the array store throws.
    */
   boolean[] heldKeys = new boolean[112];
   /**
    * pressedFlags is set on press and cleared on release or flush; releasedFlags works the other
    * way round.
    */
   boolean[] pressedFlags = new boolean[112];
   boolean[] releasedFlags = new boolean[112];

   public KeyInputBuffer() {
      // Field initializers run before this body, so both queue lengths are already 128 when
      // allocateArrays reads them.
      this.allocateArrays();
   }

   @Override
   public boolean matchesCharCode(char c, int code) {
      // When ValueEvaluator.activeFlag is set, the character is dropped and the method still
      // returns true.
      if(!ValueEvaluator.activeFlag) {
         try {
            int position = this.writePos;
            // The next slot wraps at the end of the ring: a decoded position of 127 gives (127 +
            // 1) & 127 = 0.
            int next = position * 983784001 + 1 & 127;
            // If the next slot would reach readPos the ring is full and the character is dropped;
            // one slot is always left empty so a full ring differs from an empty one.
            if(this.readPos * -1238675111 != next) {
               this.codeQueue[position * 983784001] = -1;
               this.charQueue[position * 983784001] = c;
               this.writePos = next * -1345735231;
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "kr.an()");
         }
      }

      return true;
   }

   @Override
   public boolean acceptCode(int code) {
      // The event is queued before any flag changes; if the ring is full only the queue entry is
      // lost and the flags and list below still update.
      this.pushEvent(code, -1933155739);
      this.heldKeys[code] = true;
      this.pressedFlags[code] = true;
      this.releasedFlags[code] = false;
      int size = this.pressedQueueSize;
      // Once 128 presses are listed, further presses are kept only in the flags and the event
      // queue.
      if(size * 2026753427 < 128) {
         // The scaled size is bumped first and the decoded new size minus one is the slot just
         // reserved; for example, a size of 0 becomes 1 and the code lands at index 0.
         this.pressedQueue[(this.pressedQueueSize = size + 1419663515) * 2026753427 - 1] = code;
      }

      return true;
   }

   @Override
   public boolean matchesCode(int code) {
      // A release adds no entry to the event ring; it only updates the flags and the released
      // list.
      this.heldKeys[code] = false;
      this.pressedFlags[code] = false;
      this.releasedFlags[code] = true;
      int size = this.releasedQueueSize;
      if(size * -874743009 < 1051778649) {
         this.releasedQueue[(this.releasedQueueSize = size + 550022815) * -874743009 - 1] = code;
      }

      return true;
   }

   @Override
   public boolean acceptPair(int code, int extra) {
      // With the flag set, the code is appended to the released list only, and no key flags
      // change.
      if(ValueEvaluator.activeFlag) {
         int size = this.releasedQueueSize;
         int[] queue = this.releasedQueue;
         if(size * -874743009 < queue.length) {
            int index = size * -874743009;
            this.releasedQueueSize = (index + 1) * -1749597985;
            queue[index] = code;
         }
      } else {
         try {
            this.heldKeys[code] = false;
            this.pressedFlags[code] = false;
            this.releasedFlags[code] = true;
            int size = this.releasedQueueSize;
            if(size * -874743009 < 128) {
               this.releasedQueue[(this.releasedQueueSize = size - 1749597985) * -874743009 - 1] = code;
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "kr.aj()");
         }

         // releasedKeys builds up across flushes until clearCounts resets releasedCount, unlike
         // the per-flush released queue.
         int count = this.releasedCount;
         int[] keys = this.releasedKeys;
         if(count < keys.length) {
            this.releasedCount = count + 1;
            keys[count] = code;
         }
      }

      return true;
   }

   @Override
   public boolean acceptRange(int code, int extra) {
      // Mirrors acceptPair for presses: with the flag set, only the pressed list is appended.
      if(ValueEvaluator.activeFlag) {
         int size = this.pressedQueueSize;
         int[] queue = this.pressedQueue;
         if(size * 2026753427 < queue.length) {
            int index = size * 2026753427;
            this.pressedQueueSize = (index + 1) * 1419663515;
            queue[index] = code;
         }
      } else {
         try {
            this.pushEvent(code, -1933155739);
            this.heldKeys[code] = true;
            this.pressedFlags[code] = true;
            this.releasedFlags[code] = false;
            int size = this.pressedQueueSize;
            if(size * 2026753427 < 128) {
               this.pressedQueue[(this.pressedQueueSize = size + 1419663515) * 2026753427 - 1] = code;
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "kr.ap()");
         }

         // pressedKeys builds up across flushes until clearCounts, while the pressed queue empties
         // on every flush.
         int count = this.pressedCount;
         int[] keys = this.pressedKeys;
         if(count < keys.length) {
            this.pressedCount = count + 1;
            keys[count] = code;
         }
      }

      return true;
   }

   @Override
   public boolean matchesChar(char c) {
      // Same enqueue as matchesCharCode but without the activeFlag test, and it returns false.
      int position = this.writePos;
      int next = position * 983784001 + 1 & 127;
      if(this.readPos * -1238675111 != next) {
         this.codeQueue[position * 983784001] = -1;
         this.charQueue[position * 983784001] = c;
         this.writePos = next * -1345735231;
      }

      return false;
   }

   @Override
   public boolean acceptFlagCode(boolean flag, int code) {
      // Records nothing; both flag callbacks only return false.
      return false;
   }

   @Override
   public boolean acceptFlag(boolean flag) {
      return false;
   }

   @Override
   public boolean matchesCharAlt(char c) {
      int position = this.writePos;
      int next = position * 983784001 + 1 & 0x1323322f;
      if(this.readPos * 2012733910 != next) {
         this.codeQueue[position * 151940036] = -1;
         this.charQueue[position * 983784001] = c;
         this.writePos = next * -1345735231;
      }

      return false;
   }

   void pushCode(int code) {
      int position = this.writePos;
      int next = position * -125038362 + 1 & 0x5970acd8;
      if(this.readPos * -1238675111 != next) {
         this.codeQueue[position * 983784001] = code;
         this.charQueue[position * 983784001] = 0;
         this.writePos = next * -1345735231;
      }

   }

   /**
    * Enqueues a key code with character 0; the check argument must equal the constant, otherwise
    * an IllegalStateException is wrapped and rethrown.
    */
   void pushEvent(int code, int check) {
      try {
         int position = this.writePos;
         int next = position * 983784001 + 1 & 127;
         // The check is tested only when the ring has room, so on a full ring any check value
         // returns quietly.
         if(this.readPos * -1238675111 != next) {
            if(check != -1933155739) {
               throw new IllegalStateException();
            }

            this.codeQueue[position * 983784001] = code;
            this.charQueue[position * 983784001] = 0;
            this.writePos = next * -1345735231;
            return;
         }

         return;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kr.ag()");
      }
   }

   /**
    * Same enqueue as pushEvent without the check argument or the exception wrapping.
    */
   void pushRaw(int code) {
      int position = this.writePos;
      int next = position * 983784001 + 1 & 127;
      if(this.readPos * -1238675111 != next) {
         this.codeQueue[position * 983784001] = code;
         this.charQueue[position * 983784001] = 0;
         this.writePos = next * -1345735231;
      }

   }

   public static void resetBuffers(KeyInputBuffer buffer, int value) {
      if(buffer == null) {
         buffer.resetAndResize(value);
      }

      // Also resets the accumulated pressedKeys and releasedKeys counts, which the flush methods
      // keep.
      buffer.clearCounts();

      try {
         // The new readable window runs from the old mark to the current write position: with mark
         // 5 and write 9 (decoded), readPos becomes 5 and mark 9, so nextEvent then yields slots 5
         // to 8.
         buffer.readPos = buffer.markPos * -1408082811;
         buffer.markPos = buffer.writePos * 609646421;
         buffer.pressedQueueSize = 0;
         buffer.releasedQueueSize = 0;
         Arrays.fill(buffer.pressedFlags, false);
         Arrays.fill(buffer.releasedFlags, false);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kr.au()");
      }
   }

   public static void resetBuffersQuick(KeyInputBuffer buffer) {
      if(buffer == null) {
         buffer.flushEventsAlt();
         return;
      }

      // Performs the same window move and clearing as resetBuffers, but without clearCounts.
      buffer.readPos = buffer.markPos * -1408082811;
      buffer.markPos = buffer.writePos * 609646421;
      buffer.pressedQueueSize = 0;
      buffer.releasedQueueSize = 0;
      Arrays.fill(buffer.pressedFlags, false);
      Arrays.fill(buffer.releasedFlags, false);
   }

   /**
    * Opens the next read window and clears per-frame presses and releases; heldKeys is kept, so
    * keys still down stay held.
    */
   public void flushEvents() {
      this.readPos = this.markPos * -1408082811;
      this.markPos = this.writePos * 609646421;
      this.pressedQueueSize = 0;
      this.releasedQueueSize = 0;
      Arrays.fill(this.pressedFlags, false);
      Arrays.fill(this.releasedFlags, false);
   }

   public void flushEventsAlt() {
      this.readPos = this.markPos * 2082246974;
      this.markPos = this.writePos * 899870535;
      this.pressedQueueSize = 0;
      this.releasedQueueSize = 0;
      Arrays.fill(this.pressedFlags, false);
      Arrays.fill(this.releasedFlags, false);
   }

   /**
    * Same steps as flushEvents; resetAndResize calls this variant.
    */
   public void flushEventsBasic() {
      this.readPos = this.markPos * -1408082811;
      this.markPos = this.writePos * 609646421;
      this.pressedQueueSize = 0;
      this.releasedQueueSize = 0;
      Arrays.fill(this.pressedFlags, false);
      Arrays.fill(this.releasedFlags, false);
   }

   /**
    * Same steps as flushEvents.
    */
   public void flushEventsFull() {
      this.readPos = this.markPos * -1408082811;
      this.markPos = this.writePos * 609646421;
      this.pressedQueueSize = 0;
      this.releasedQueueSize = 0;
      Arrays.fill(this.pressedFlags, false);
      Arrays.fill(this.releasedFlags, false);
   }

   /**
    * Same steps as flushEvents.
    */
   public void flushEventsFast() {
      this.readPos = this.markPos * -1408082811;
      this.markPos = this.writePos * 609646421;
      this.pressedQueueSize = 0;
      this.releasedQueueSize = 0;
      Arrays.fill(this.pressedFlags, false);
      Arrays.fill(this.releasedFlags, false);
   }

   public void clearCounts() {
      // Only the counts are zeroed; old codes stay in the arrays and are overwritten by later
      // presses and releases.
      this.pressedCount = 0;
      this.releasedCount = 0;
   }

   public void allocateArrays() {
      // Must run before any acceptPair or acceptRange call in non-flag mode, since those index
      // these arrays.
      this.pressedKeys = new int[this.pressedQueue.length];
      this.releasedKeys = new int[this.releasedQueue.length];
   }

   /**
    * Returns a new array of the first pressedCount codes, in press order; it is empty when nothing
    * was recorded, and check is not read.
    */
   public int[] getPressedKeys(byte check) {
      int[] result = new int[this.pressedCount];

      for(int i = 0; i < this.pressedCount; ++i) {
         result[i] = this.pressedKeys[i];
      }

      return result;
   }

   /**
    * Works like getPressedKeys, using releasedCount and releasedKeys.
    */
   public int[] getReleasedKeys(byte check) {
      int[] result = new int[this.releasedCount];

      for(int i = 0; i < this.releasedCount; ++i) {
         result[i] = this.releasedKeys[i];
      }

      return result;
   }

   public void resetAndResize(int value) {
      // Flushes first, then also clears heldKeys, which the plain flush methods leave untouched;
      // the value argument is not read.
      this.flushEventsBasic();

      try {
         this.releasedQueueSize = this.writePos * 609646421;
         this.pressedQueueSize = 0;
         this.markPos = 0;
         Arrays.fill(this.heldKeys, false);
         Arrays.fill(this.releasedFlags, false);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kr.au()");
      }
   }

   public final boolean nextEvent(byte check) {
      try {
         // The end of the readable window is the decoded markPos; reading stops when the decoded
         // readPos reaches it.
         int end = this.markPos * -1174454467;
         int position = this.readPos;
         if(end == position * -1238675111) {
            // At the end of the window, a check above 1 gives false; otherwise an
            // IllegalStateException is wrapped and rethrown.
            if(check > 1) {
               return false;
            }

            throw new IllegalStateException();
         } else {
            this.lastCode = this.codeQueue[position * -1238675111] * 1325847045;
            this.lastChar = this.charQueue[position * -1238675111];
            // Advances with the same 127 mask as the writers, so reading wraps from slot 127 to
            // slot 0.
            this.readPos = (position * -1238675111 + 1 & 127) * 1590028009;
            return true;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kr.ar()");
      }
   }

   public boolean isPressed(int code, int check) {
      // Negative codes return false before the check argument is tested.
      if(code >= 0) {
         RuntimeException failure;
         label43: {
            // The check must be below the constant; any other value ends in a wrapped
            // IllegalStateException.
            if(check < 1631628968) {
               try {
                  if(code >= 112) {
                     if(check >= 1631628968) {
                        throw new IllegalStateException();
                     }

                     return false;
                  }
               } catch (RuntimeException e) {
                  failure = e;
                  break label43;
               }

               try {
                  // True only for a key pressed since the last flush and not released since.
                  return this.pressedFlags[code];
               } catch (RuntimeException e) {
                  failure = e;
               }
            } else {
               try {
                  throw new IllegalStateException();
               } catch (RuntimeException e) {
                  failure = e;
               }
            }
         }

         throw ErrorWrapper.wrap(failure, "kr.ad()");
      } else {
         return false;
      }
   }

   public static boolean isPressedIn(KeyInputBuffer buffer, int code) {
      if(buffer == null) {
         buffer.getPressedQueue();
      }

      // Codes outside 0 to 111 give false instead of indexing past the flag array.
      return code >= 0 && code < 112?buffer.pressedFlags[code]:false;
   }

   public static boolean isPressedOrDefault(KeyInputBuffer buffer, int code) {
      return buffer == null?buffer.acceptPair(code, code):(code >= 0 && code < 112?buffer.pressedFlags[code]:false);
   }

   public boolean isPressedAt(int code) {
      // Bounds-checked form of isPressed without the check argument.
      return code >= 0 && code < 112?this.pressedFlags[code]:false;
   }

   public boolean isPressedBounded(int code) {
      return code >= 0 && code < -1019408103?this.pressedFlags[code]:false;
   }

   public boolean isPressedLimit(int code) {
      return code >= 0 && code < -728992515?this.pressedFlags[code]:false;
   }

   public boolean isHeld(int code, int check) {
      if(code >= 0) {
         RuntimeException failure;
         label40: {
            // The lookup path runs only when check is above the constant; otherwise a wrapped
            // IllegalStateException is thrown.
            if(check > -804731569) {
               try {
                  if(code >= 112) {
                     return false;
                  }
               } catch (RuntimeException e) {
                  failure = e;
                  break label40;
               }

               try {
                  // Held state survives flushes and is cleared by a release or by resetAndResize.
                  return this.heldKeys[code];
               } catch (RuntimeException e) {
                  failure = e;
               }
            } else {
               try {
                  throw new IllegalStateException();
               } catch (RuntimeException e) {
                  failure = e;
               }
            }
         }

         throw ErrorWrapper.wrap(failure, "kr.af()");
      } else {
         return false;
      }
   }

   public boolean isHeldAt(int code) {
      // Bounds-checked held lookup without the check argument.
      return code >= 0 && code < 112?this.heldKeys[code]:false;
   }

   public static boolean isReleasedIn(KeyInputBuffer buffer, int code, byte check) {
      if(buffer == null) {
         return buffer.isReleased(code, check);
      }

      if(code >= 0) {
         RuntimeException failure;
         // Only check values below 1 reach the lookup; codes of 112 or more then give false.
         if(check < 1) {
            if(code >= 112) {
               if(check < 1) {
                  return false;
               }

               try {
                  throw new IllegalStateException();
               } catch (RuntimeException e) {
                  failure = e;
               }
            } else {
               try {
                  // True for a key released since the last flush and not pressed again since.
                  return buffer.releasedFlags[code];
               } catch (RuntimeException e) {
                  failure = e;
               }
            }
         } else {
            try {
               throw new IllegalStateException();
            } catch (RuntimeException e) {
               failure = e;
            }
         }

         throw ErrorWrapper.wrap(failure, "kr.ak()");
      }

      return false;
   }

   public boolean isReleased(int code, byte check) {
      if(code >= 0) {
         RuntimeException failure;
         // Same rules as isReleasedIn, on this instance.
         if(check < 1) {
            if(code >= 112) {
               if(check < 1) {
                  return false;
               }

               try {
                  throw new IllegalStateException();
               } catch (RuntimeException e) {
                  failure = e;
               }
            } else {
               try {
                  return this.releasedFlags[code];
               } catch (RuntimeException e) {
                  failure = e;
               }
            }
         } else {
            try {
               throw new IllegalStateException();
            } catch (RuntimeException e) {
               failure = e;
            }
         }

         throw ErrorWrapper.wrap(failure, "kr.ak()");
      }

      return false;
   }

   public boolean isReleasedAt(int code) {
      // Bounds-checked released lookup without the check argument.
      return code >= 0 && code < 112?this.releasedFlags[code]:false;
   }

   public boolean[] getHeldKeys() {
      // Returns the live array, so writes by a caller change this buffer's held state directly.
      return this.heldKeys;
   }

   public boolean isHeldKey(int code) {
      // The constant passed is above isHeld's threshold, so the call takes the lookup path.
      return this.isHeld(code, 2141849756);
   }

   public int[] getPressedQueue() {
      // Copies the presses listed since the last flush, in order; the copy is empty right after a
      // flush.
      int[] result = new int[this.pressedQueueSize * 2026753427];

      for(int i = 0; i < this.pressedQueueSize * 2026753427; ++i) {
         result[i] = this.pressedQueue[i];
      }

      return result;
   }

   public int[] getReleasedQueue() {
      // Copies the releases listed since the last flush, using the decoded released size.
      int[] result = new int[this.releasedQueueSize * -874743009];

      for(int i = 0; i < this.releasedQueueSize * -874743009; ++i) {
         result[i] = this.releasedQueue[i];
      }

      return result;
   }

   /**
    * Static form of getPressedQueue for the given buffer.
    */
   public static int[] copyPressedQueue(KeyInputBuffer buffer) {
      int[] result = new int[buffer.pressedQueueSize * 2026753427];

      for(int i = 0; i < buffer.pressedQueueSize * 2026753427; ++i) {
         result[i] = buffer.pressedQueue[i];
      }

      return result;
   }

   /**
    * Same copy as getPressedQueue.
    */
   public int[] getPressedQueueCopy() {
      int[] result = new int[this.pressedQueueSize * 2026753427];

      for(int i = 0; i < this.pressedQueueSize * 2026753427; ++i) {
         result[i] = this.pressedQueue[i];
      }

      return result;
   }

   /**
    * Same copy as getReleasedQueue.
    */
   public int[] getReleasedQueueCopy() {
      int[] result = new int[this.releasedQueueSize * -874743009];

      for(int i = 0; i < this.releasedQueueSize * -874743009; ++i) {
         result[i] = this.releasedQueue[i];
      }

      return result;
   }

   /**
    * Same copy as getReleasedQueue.
    */
   public int[] getReleasedQueueSnapshot() {
      int[] result = new int[this.releasedQueueSize * -874743009];

      for(int i = 0; i < this.releasedQueueSize * -874743009; ++i) {
         result[i] = this.releasedQueue[i];
      }

      return result;
   }

   // Horner evaluation of the polynomial with the given coefficients up to the given degree.
   static float evaluatePolynomial(float[] coefficients, int degree, float x, int check) {
      try {
         // The degree must be a valid index into coefficients, or the access throws and is
         // wrapped; check is not read.
         float result = coefficients[degree];

         // For coefficients {1, 2, 3}, degree 2 and x = 2: result starts at 3, then 3*2+2 = 8,
         // then 8*2+1 = 17, which equals 1 + 2*2 + 3*4.
         for(int i = degree - 1; i >= 0; --i) {
            result = result * x + coefficients[i];
         }

         return result;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "kr.aj()");
      }
   }
}
