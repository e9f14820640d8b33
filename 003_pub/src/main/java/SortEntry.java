/**
 * Holds an int sortKey, scaled by a fixed factor when constructed, and a LazyHolder payload, and
 * EntryComparator orders entries by that key. The static helpers pass a byte prefix to
 * WorldPosition.computeCrc32 and expose a grid's node array.
 */
public class SortEntry {
   public static final int MAX_PRIORITY = 17;
   static final int MIN_PRIORITY = 23;
   static VarStore sharedStore;
   int sortKey;
   LazyHolder payload;

   SortEntry(int key, LazyHolder payload) {
      this.sortKey = key * 1344341215;
      this.payload = payload;
   }

   public static int readBytes(byte[] bytes, int length, int unused) {
      try {
         return WorldPosition.computeCrc32(bytes, 0, length, (byte)91);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nk.bk(" + ')');
      }
   }

   public static int[] getIntArray(PathGrid grid) {
      return grid.nodes;
   }
}
