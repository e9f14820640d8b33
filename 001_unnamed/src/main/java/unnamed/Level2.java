/*
 * Defines three fixed instances, NONE, SINGLE and DOUBLE, each holding a code and an index stored
 * multiplied by constants. A static configure step stores a config archive and caches its file
 * count for group 16.
 */
package unnamed;

public class Level2 implements Sized {
   public static final Level2 NONE = new Level2(0, 0);
   static final Level2 SINGLE = new Level2(1, 1);
   static final Level2 DOUBLE = new Level2(2, 2);
   public final int code;
   int index;
   static final int MAGIC_CODE = 83;
   static int[] spriteWidths;

   /**
    * Each call builds a fresh array, so a caller may change it without affecting other callers.
    */
   public static Level2[] values() {
      return new Level2[]{NONE, SINGLE, DOUBLE};
   }

   public static Level2[] valuesCopy() {
      return new Level2[]{NONE, SINGLE, DOUBLE};
   }

   Level2(int code, int index) {
      this.code = code * 736356111;
      this.index = index * -1602775761;
   }

   public static void configure(Archive archive, int version) {
      try {
         BufferTask.configArchive = archive;
         // The archive must be stored first, because the read goes through configArchive.
         NpcReset.archiveFlags = BufferTask.configArchive.getFileCount(16, -1782497253) * -1606410323;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "oe.ap()");
      }
   }

   /**
    * valueA, valueC and valueAByte return the same product of the stored index, so they agree for
    * every instance.
    */
   @Override
   public int valueA() {
      return 518902223 * this.index;
   }

   @Override
   public int valueC() {
      return 518902223 * this.index;
   }

   @Override
   public int valueAByte(byte opaque) {
      try {
         return this.index * 518902223;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "oe.aj()");
      }
   }
}
