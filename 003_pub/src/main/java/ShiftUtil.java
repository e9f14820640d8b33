/**
 * Two static helpers. getRegionCoord keeps the bits of a value from bit 12 upward using an
 * unsigned shift; for example, 8192 gives 2. refreshEntries walks the default entry queue,
 * resetting entries whose scaled rank equals -1 and unlinking all others. Construction always
 * throws Error.
 */
public class ShiftUtil {
   public static final int CHUNK_SHIFT = 25;
   public static final int REGION_LIMIT = 149;

   ShiftUtil() throws Throwable {
      throw new Error();
   }

   public static int getRegionCoord(int value, int guard) {
      return value >>> 12;
   }

   /**
    * The guard must be negative whenever an entry with rank -1 is met, otherwise
    * IllegalStateException is thrown.
    */
   static final void refreshEntries(byte guard) {
      try {
         TokenConfig entry = (TokenConfig)RequestQueue.first(Defaults.DEFAULT_VALUES.entryQueue);

         while(entry != null) {
            if(entry.rank * 1567800059 == -1) {
               if(guard >= 0) {
                  throw new IllegalStateException();
               }

               entry.state = 0;
               EntryLoader.resetEntry(Defaults.DEFAULT_VALUES, entry, (short)-6519);
            } else {
               StartSongTask.unlinkNode(entry);
            }

            entry = (TokenConfig)RequestQueue.next(Defaults.DEFAULT_VALUES.entryQueue);
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pc.ks(" + ')');
      }
   }
}
