/*
 * Holds the id, height, start cycle, frame and current cycle of an animation attached to an actor,
 * and exposes them through the ActorSpotAnim interface. Each field is stored as the given value
 * times a constant and read back through a getter that multiplies by a different constant, so
 * direct field writes skip that scaling. Two static helpers share the class: an index-carrying
 * float quicksort and a single-coordinate point transform.
 */
package unnamed;

import net.runelite.api.ActorSpotAnim;

public class SpotAnimation extends LinkableNode implements ActorSpotAnim {
   public int cycle = 0;
   public int id;
   public int height;
   public int startCycle;
   public int frame;

   /**
    * cycle is not set here and stays 0 until setCycle, which uses its own constant; the other
    * setters reuse this constructor's constants.
    */
   public SpotAnimation(int id, int height, int startCycle, int frame) {
      this.id = id * 2130482053;
      this.height = height * -450550175;
      this.startCycle = startCycle * 1773861223;
      this.frame = frame * -144781641;
   }

   /**
    * check must equal -1214749373 or IllegalStateException is thrown; recursion passes that same
    * value. Only values strictly below the pivot move left, so equal values stay on the right. A
    * NaN pivot moves nothing, since every comparison with NaN is false.
    */
   static void sortFloatsWithIndex(float[] values, int[] indices, int startIndex, int endIndex, int check) {
      if(startIndex < endIndex) {
         try {
            if(check != -1214749373) {
               throw new IllegalStateException();
            }

            int mid = (endIndex + startIndex) / 2;
            float pivotValue = values[mid];
            values[mid] = values[endIndex];
            values[endIndex] = pivotValue;
            int pivotIndex = indices[mid];
            indices[mid] = indices[endIndex];
            indices[endIndex] = pivotIndex;
            int scan = startIndex;
            int placement = scan;

            for(; scan < endIndex; ++scan) {
               if(check != -1214749373) {
                  throw new IllegalStateException();
               }

               float current = values[scan];
               if(current < pivotValue) {
                  if(check != -1214749373) {
                     throw new IllegalStateException();
                  }

                  values[scan] = values[placement];
                  values[placement] = current;
                  int swapIndex = indices[scan];
                  indices[scan] = indices[placement];
                  indices[placement] = swapIndex;
                  ++placement;
               }
            }

            values[endIndex] = values[placement];
            values[placement] = pivotValue;
            indices[endIndex] = indices[placement];
            indices[placement] = pivotIndex;
            sortFloatsWithIndex(values, indices, startIndex, placement - 1, -1214749373);
            sortFloatsWithIndex(values, indices, placement + 1, endIndex, -1214749373);
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "te.ar()");
         }
      }

   }

   /**
    * A null matrix returns x unchanged. The y and z components of the transformed point are not
    * computed.
    */
   public static float transformPoint(Mat4 matrix, float x, float y, float z) {
      if(matrix == null) {
         return x;
      }

      // The first row of a column-major 4x4 transform applied to (x, y, z, 1). Identity with m30 =
      // 5 gives x + 5.
      float result = x * matrix.m00 + matrix.m10 * y + matrix.m20 * z + matrix.m30;
      return result;
   }

   /**
    * Each getter multiplies the stored field by its own constant, and none shares a constant with
    * the setters or the constructor.
    */
   public int getCycle() {
      return this.cycle * 539345293;
   }

   public int getFrame() {
      return this.frame * 779185927;
   }

   public int getHeight() {
      return this.height * -19530335;
   }

   public int getId() {
      return this.id * 265841997;
   }

   public int getStartCycle() {
      return this.startCycle * -986443177;
   }

   public void setCycle(int cycle) {
      this.cycle = cycle * -1959761595;
   }

   public void setFrame(int frame) {
      this.frame = frame * -144781641;
   }

   public void setHeight(int height) {
      this.height = height * -450550175;
   }

   public void setId(int id) {
      this.id = id * 2130482053;
   }
}
