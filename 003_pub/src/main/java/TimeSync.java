/**
 * Supplies wall-clock time that never runs backwards. Each call compares the clock with the
 * previous sample and adds any backward jump to a shared offset. The four time methods are
 * identical and all lock on the class, so the read, the offset update and the store of the new
 * sample happen as one step across every caller. readValue simply delegates to the wrapped input.
 */
public final class TimeSync {
   static final byte MAX_SEED = 127;
   public static final int SIZE_LIMIT = 1400;
   static long timeOffset;
   static long lastSample;

   TimeSync() throws Throwable {
      throw new Error();
   }

   // Keeps the returned time monotonic when the system clock moves backwards.
   public static final long getSyncedTime() {
      synchronized(TimeSync.class) {
         long now = System.currentTimeMillis();
         // For example, with a previous sample of 1000 and an offset of 0, a reading of 900 raises
         // the offset to 100 and returns 1000. A following reading of 950 is not behind 900, so it
         // returns 1050.
         if (now < lastSample * 6998361374993481925L) {
            timeOffset += (lastSample * 6998361374993481925L - now) * -6208404005341397613L;
         }

         lastSample = now * -8215479612990390771L;
         return now + timeOffset * -1414773568773019493L;
      }
   }

   public static final long getSyncedTimeCopy() {
      synchronized(TimeSync.class) {
         long now = System.currentTimeMillis();
         if (now < lastSample * 6998361374993481925L) {
            timeOffset += (lastSample * 6998361374993481925L - now) * -6208404005341397613L;
         }

         lastSample = now * -8215479612990390771L;
         return now + timeOffset * -1414773568773019493L;
      }
   }

   public static final long getSyncedTimeAlt() {
      synchronized(TimeSync.class) {
         long now = System.currentTimeMillis();
         if (now < lastSample * 6998361374993481925L) {
            timeOffset += (lastSample * 6998361374993481925L - now) * -6208404005341397613L;
         }

         lastSample = -8215479612990390771L * now;
         return now + timeOffset * -1414773568773019493L;
      }
   }

   public static final long getSyncedTimeLast() {
      synchronized(TimeSync.class) {
         long now = System.currentTimeMillis();
         if (now < lastSample * 6998361374993481925L) {
            timeOffset += (lastSample * 6998361374993481925L - now) * -6208404005341397613L;
         }

         lastSample = -8215479612990390771L * now;
         return now + timeOffset * -1414773568773019493L;
      }
   }

   public static int readValue(ByteReaderAdapter input, int i) {
      return input.input.read(i, (byte)16);
   }
}
