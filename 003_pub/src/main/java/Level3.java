/**
 * Three fixed instances with codes 0, 1 and 2 supply one scale figure through Measurable, and a
 * static hook records an archive and a count derived from it.
 */
public class Level3 implements Measurable {
   public final int code;
   static int[] counts;
   static final int VERSION = 83;
   public static final Level3 ZERO = new Level3(0, 0);
   static final Level3 ONE = new Level3(1, 1);
   static final Level3 TWO = new Level3(2, 2);
   int value;

   /**
    * Both fields are stored multiplied by constants, and the getters return value multiplied by
    * 518902223.
    */
   Level3(int code, int value) {
      this.code = code * 736356111;
      this.value = value * -1602775761;
   }

   /**
    * Each call builds a new array, so callers may change it without affecting the instances.
    */
   public static Level3[] values() {
      return new Level3[]{ZERO, ONE, TWO};
   }

   public static Level3[] valuesCopy() {
      return new Level3[]{ZERO, ONE, TWO};
   }

   /**
    * The archive is stored before its file count for 16 is read, scaled and kept in
    * AnimDefs.count; a null archive makes that read throw, which is then wrapped.
    */
   public static void configure(Archive2 archive, int dummy) {
      try {
         TaskWrapper.pending = archive;
         AnimDefs.count = TaskWrapper.pending.getFileCount(16, -1782497253) * -1606410323;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "oe.ap(" + ')');
      }
   }

   @Override
   public int getScale(byte dummy) {
      try {
         return this.value * 518902223;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "oe.aj(" + ')');
      }
   }

   /**
    * Height, width and scale all return the same product.
    */
   @Override
   public int getHeight() {
      return this.value * 518902223;
   }

   @Override
   public int getWidth() {
      return this.value * 518902223;
   }
}
