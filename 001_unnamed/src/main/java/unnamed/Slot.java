/*
 * Defines three fixed Slot constants and reports a stored value through the Sized methods. valueA,
 * valueC and valueAByte all compute the same result from scaleB.
 */
package unnamed;

public class Slot implements Sized {
   static final Slot SLOT_ZERO = new Slot(0, 0);
   public static final Slot SLOT_ONE = new Slot(1, 1);
   public static final Slot SLOT_TWO = new Slot(2, 2);
   final int scaleA;
   final int scaleB;

   /**
    * Each of these three methods builds a new array holding the constants in the order zero, one,
    * two, so a caller can change it without affecting other callers.
    */
   public static Slot[] getValues() {
      return new Slot[]{SLOT_ZERO, SLOT_ONE, SLOT_TWO};
   }

   public static Slot[] listValues() {
      return new Slot[]{SLOT_ZERO, SLOT_ONE, SLOT_TWO};
   }

   public static Slot[] copyValues() {
      return new Slot[]{SLOT_ZERO, SLOT_ONE, SLOT_TWO};
   }

   Slot(int first, int second) {
      this.scaleA = first * -504939725;
      this.scaleB = second * 2113646533;
   }

   @Override
   public int valueA() {
      return this.scaleB * 1177417485;
   }

   @Override
   public int valueC() {
      return this.scaleB * 1177417485;
   }

   @Override
   public int valueAByte(byte unusedArg) {
      try {
         return this.scaleB * 1177417485;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tz.aj(" + ')');
      }
   }
}
