/*
 * Static tables and allocators for region map data. scaleTable is filled once at class load with
 * quartered running totals. initArrays allocates fresh 4x104x104 tile grids, 4x105x105 and 105x105
 * grids, and 104-entry arrays into static fields of other classes, replacing whatever those fields
 * held before.
 */
import java.lang.reflect.Array;

public class RegionArrays {
   static final int CHUNK_BITS = 10;
   public static final int TILE_LIMIT = 25;
   /**
    * Only the last two entries are false; all the others are true.
    */
   public static final boolean[] validFlags = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false};
   public static int[] scaleTable = new int[99];

   static {
      int total = 0;

      // running total of the per-level increments, stored quartered
      for(int index = 0; index < 99; ++index) {
         int level = index + 1;
         // For level 1 the increment is 1 + 300 * 2^(1/7), which is about 332.2 and truncates to
         // 332, so entry 0 is 332/4 = 83. Level 2 adds 367, giving a total of 699 and an entry of
         // 174.
         int increment = (int)((double)level + Math.pow(2.0D, (double)level / 7.0D) * 300.0D);
         total += increment;
         // The division happens after summing, so each entry truncates only once and rounding
         // error does not build up across levels.
         scaleTable[index] = total / 4;
      }

   }

   RegionArrays() throws Throwable {
      throw new Error();
   }

   /**
    * An index outside BitUtils.bitMasks raises ArrayIndexOutOfBoundsException, which is rethrown
    * wrapped.
    */
   public static int lookupTable(int index, int guard) {
      try {
         return BitUtils.bitMasks[index];
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "oy.aj(" + ')');
      }
   }

   static void initArrays(short guard) {
      try {
         MapRegionBuilder.highestPlane = -1393946037;
         ClientState.underlayIds = (short[][][])Array.newInstance(short.class, new int[]{4, 104, 104});
         Browser.overlayIds = (short[][][])Array.newInstance(short.class, new int[]{4, 104, 104});
         Node2.tileFlags = (byte[][][])Array.newInstance(byte.class, new int[]{4, 104, 104});
         ColorCache.shadeBytes = (byte[][][])Array.newInstance(byte.class, new int[]{4, 104, 104});
         // These grids are one larger on each side than the 104 tile grids, leaving room for one
         // extra row and column of corner values.
         SecureRandomTask.regionFlags = (int[][][])Array.newInstance(int.class, new int[]{4, 105, 105});
         ClearRequestTask.buffers = (byte[][][])Array.newInstance(byte.class, new int[]{4, 105, 105});
         MapRegionBuilder.shadeGrid = (int[][])Array.newInstance(int.class, new int[]{105, 105});
         HashedKey.tableSizes = new int[104];
         PackedLocation.cosineTable = new int[104];
         NameComparator.tempOrder = new int[104];
         GameShell.pauseTable = new int[104];
         WorldEntry.sortOrder = new int[104];
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "oy.ap(" + ')');
      }
   }

   public static Orientation[] getVariantTypes(int guard) {
      try {
         return new Orientation[]{Orientation.FULL, Orientation.NONE, Orientation.HALF};
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "oy.ap(" + ')');
      }
   }
}
