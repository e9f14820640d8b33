/*
 * Holds an encoded origin and parallel arrays of range starts and widths. It answers whether a
 * value lies in the closed range from start to start plus width at a given index; a negative or
 * too-large index gives false. Getters multiply the stored origin by a second constant.
 */
package unnamed;

public class RangeMap extends LinkedNode {
   static final int TYPE_ID = 171;
   public final int originX;
   public final int originY;
   /**
    * Indexed in step with starts; only starts.length is checked, so widths must be at least as
    * long.
    */
   public final int[] widths;
   public final int[] starts;

   RangeMap(int originX, int originY, int[] widths, int[] starts, int byteFlag) {
      this.originX = originX * 1375855943;
      this.originY = originY * 215590921;
      this.widths = widths;
      this.starts = starts;
   }

   public boolean containsAt(int value, int index, int dummy) {
      if(index >= 0) {
         try {
            // A dummy at or below -1259822635 throws, and the catch below wraps the exception;
            // contains passes a value above that limit.
            if(dummy <= -1259822635) {
               throw new IllegalStateException();
            }

            if(index < this.starts.length) {
               if(dummy <= -1259822635) {
                  throw new IllegalStateException();
               }

               int start = this.starts[index];
               // Both ends are inclusive: start 10 with width 5 accepts 10 through 15.
               if(value >= start && value <= start + this.widths[index]) {
                  if(dummy <= -1259822635) {
                     throw new IllegalStateException();
                  }

                  return true;
               }
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nr.ap()");
         }
      }

      return false;
   }

   public boolean inRange(int value, int index) {
      if(index >= 0 && index < this.starts.length) {
         int start = this.starts[index];
         return value >= start && value <= start + this.widths[index];
      } else {
         return false;
      }
   }

   /**
    * Returns bits 14 to 23 of packed, ten bits in all, so 0x4000 gives 1; extra is ignored.
    */
   public static int extractBits(int packed, int extra) {
      return packed >> 14 & 1023;
   }

   public int[] getStarts() {
      return this.starts;
   }

   public int[] getWidths() {
      return this.widths;
   }

   public boolean contains(int value, int index) {
      return this.containsAt(value, index, -1157994802);
   }

   public int getOriginX() {
      return this.originX * 1125397623;
   }

   public int getOriginY() {
      return this.originY * 2137417273;
   }
}
