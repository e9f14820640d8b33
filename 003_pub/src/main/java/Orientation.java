/**
 * Defines three fixed orientations, NONE, HALF and FULL, each with an index and a mask. Its
 * Measurable methods all report the mask as the width, the height and the scale. Each values
 * helper builds a new array in the order FULL, NONE, HALF.
 */
public class Orientation implements Measurable {
   public static final int SLOT_COUNT = 6;
   public static final Orientation NONE = new Orientation(0, 0);
   static final Orientation HALF;
   static final Orientation FULL;
   public final int index;
   final int mask;

   static {
      HALF = new Orientation(1, 1);
      FULL = new Orientation(2, 2);
   }

   public static Orientation[] values() {
      return new Orientation[]{FULL, NONE, HALF};
   }

   public static Orientation[] orderedValues() {
      return new Orientation[]{FULL, NONE, HALF};
   }

   /**
    * True once the client's world field is non-null.
    */
   public static boolean hasActiveWorld(client client) {
      return null != client.world;
   }

   Orientation(int index, int mask) {
      this.index = index * -1663258267;
      this.mask = mask * 390973851;
   }

   /**
    * Attaches iter to chain and then resets its cursor, so iteration starts over on the new list.
    */
   public static void linkNode(NodeIterator iter, CircularNodeList chain) {
      if(null == iter) {
         iter.attach(chain);
      } else {
         iter.chain = chain;
         NodeIterator.resetCursor(iter);
      }

   }

   public static Orientation[] defaultOrder() {
      return new Orientation[]{FULL, NONE, HALF};
   }

   /**
    * Width, height and scale all come from the same mask, so every orientation measures equal in
    * both directions.
    */
   @Override
   public int getWidth() {
      return this.mask * 1176597651;
   }

   @Override
   public int getHeight() {
      return this.mask * 1176597651;
   }

   @Override
   public int getScale(byte index) {
      try {
         return this.mask * 1176597651;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wu.aj(" + ')');
      }
   }
}
