/*
 * Fills a range of a PackedArray with one value and clamps that range to the array's size first.
 * The int, long or object backing array is chosen by the array's type. Instances only hold an
 * animator, a buffer and four scratch floats.
 */
import java.util.Arrays;

public class ArrayFiller {

   public static final int SIZE = 13;
   static int instances;
   public UrlResource buffer;
   final EntityAnimator outer;
   public float[] values;

   ArrayFiller(EntityAnimator animator) {
      this.outer = animator;
      this.values = new float[4];
   }

   /**
    * Each guard throws IllegalStateException when check is non-negative, and every runtime failure
    * is rethrown through ErrorTracker.wrap with a method label.
    */
   public static void fillRange(PackedArray array, Object value, int from, int length, byte check) {
      try {
         OpcodeTypes.runScript(array, (byte)-55);
         if(from < 0) {
            if(check >= 0) {
               throw new IllegalStateException();
            }

            // A negative start becomes 0 before end is computed, so from -3 with length 5 fills
            // indices 0 to 4.
            from = 0;
         }

         int end = length + from;
         // A negative length or an overflowing end fills up to the array's size.
         if(length >= 0) {
            if(check >= 0) {
               throw new IllegalStateException();
            }

            if(end >= 0) {
               if(end > array.getSize((byte)-52)) {
                  if(check >= 0) {
                     throw new IllegalStateException();
                  }

                  // Example: size 10, from 2 and length 20 give end 22, which is clamped to 10.
                  end = array.getSize((byte)-84);
               }
            } else {
               end = array.getSize((byte)-84);
            }
         } else {
            end = array.getSize((byte)-84);
         }

         // value is cast to the element type, so a mismatched or null value throws; Arrays.fill
         // also rejects from above end, such as from 12 on a size-10 array.
         if(array.type == ValueType.INTEGER) {
            if(check >= 0) {
               throw new IllegalStateException();
            }

            Arrays.fill(array.getIntData((byte)-78), from, end, ((Integer)value).intValue());
         } else if(ValueType.LONG == array.type) {
            if(check >= 0) {
               throw new IllegalStateException();
            }

            Arrays.fill(array.longDataChecked(1294238043), from, end, ((Long)value).longValue());
         } else {
            Arrays.fill(array.objectsChecked((short)3204), from, end, value);
         }

      } catch (RuntimeException e) {
         throw ErrorTracker.wrap(e, "ig.aa(" + ')');
      }
   }

   /**
    * Ignores every argument and returns 2.
    */
   static int selectMode(int mode, ScriptData data, boolean flag, int extra) {
      return 2;
   }
}
