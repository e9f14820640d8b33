/*
 * Stores four int edges of a box and holds static angle, curve and sprite helpers, each of which
 * rethrows a RuntimeException through ErrorWrapper.wrap with a short tag. The getters scale the
 * stored fields, and the copy constructor copies the stored fields, so a copy's getters match the
 * original's.
 */
package unnamed;

public class PointBox {
   int left;
   int top;
   int right;
   int bottom;

   PointBox() {
   }

   PointBox(PointBox other) {
      this.left = other.left;
      this.top = other.top;
      this.right = other.right;
      this.bottom = other.bottom;
   }

   /**
    * Masking with 2047 maps any angle, negative ones included, into 0..2047 of TrigTables2048.cosTable, so
    * -1 reads entry 2047.
    */
   public static int sineTable( int angle, int dummy) {
      try {
         return TrigTables2048.cosTable[angle & 2047];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "jo.an(" + ')');
      }
   }

   /**
    * Writes the cubic Bezier polynomial coefficients in powers of t: end - 3·endControl +
    * 3·startControl - start, then three times the second difference, three times the first delta,
    * then start. Example: inputs 0, 1, 2, 3 give 0, 0, 3, 0, a straight line.
    */
   static void computeCubicCoefficients(float start, float startControl, float endControl, float end, CurveData curve, int dummy) {
      float firstDelta = startControl - start;
      float middleDelta = endControl - startControl;
      float secondDifference = middleDelta - firstDelta;
      float cubic = end - endControl - middleDelta - secondDifference;

      try {
         curve.rangeStart = cubic;
         curve.lowValue = secondDifference + secondDifference + secondDifference;
         curve.padding = firstDelta + firstDelta + firstDelta;
         curve.scale = start;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "jo.ac(" + ')');
      }
   }

   static final int drawCenteredText(String text, String title, int x, int y, int width, int height, int colour, int dummy) {
      try {
         return ObjectSorter.addEntryIfAllowed(text, title, x, y, width, height, colour, false, -1, 1877089472);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "jo.ls(" + ')');
      }
   }

   static void drawRotatedMarker(int x, int y, int phase, Frame2 sprite, int dummy) {
      // The angle is phase * 128 plus a cycle-based term, masked to 0..2047. The sprite is centred
      // 30 pixels from (x, y) and rotated by angle/2048 of a full turn, so 512 is a quarter turn.
      int angle = phase * 128;

      try {
         angle += client.gameCycle * -822079937;
         angle &= 2047;
         double horizontal = FixedPointEffect.fixedToDouble(angle, 1780661170);
         int radius = 30;
         int drawY = (int)((double)sineTable(angle, 428032358) / 65536.0D * (double)radius) + y;
         sprite.drawRotated(x - (int)(horizontal * (double)radius) - sprite.width / 2, drawY - sprite.height / 2, sprite.width, sprite.height, sprite.width / 2, sprite.height / 2, (float)((angle & 2047) / 2048.0F * 6.283185307179586), 256);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "jo.nu(" + ')');
      }
   }

   /**
    * Each getter returns its stored field multiplied by a fixed constant, so the raw field and the
    * getter's value differ.
    */
   public int getLeft() {
      return -182720187 * this.left;
   }

   public int getBottom() {
      return 545193269 * this.bottom;
   }

   public int getRight() {
      return 290545899 * this.right;
   }

   public int getTop() {
      return 850764827 * this.top;
   }
}
