/**
 * Operand holding one integer: depth, count, flags, offset and capacity all return the stored base
 * through the same multiplier, while type, size, width and mode report 0.
 */
public class IntOperand extends Operand {

   final EntityAnimator outer;
   int base;

   IntOperand(EntityAnimator animator, String name, int base) {
      super(animator, name);
      this.outer = animator;
      // base is stored scaled. getDepth, getCount, getFlags, getOffset and getCapacity apply the
      // same multiplier, so they always agree.
      this.base = base * -330467359;
   }

   /**
    * Static helper unrelated to base: it reads the settings' overlayOpacity field through its own
    * multiplier.
    */
   public static int getCount(UserSettings settings) {
      return settings.overlayOpacity * -1923069265;
   }

   @Override
   public int getDepth() {
      return this.base * -1325069279;
   }

   @Override
   public int getCount() {
      return this.base * -1325069279;
   }

   @Override
   public int getFlags() {
      return this.base * -1325069279;
   }

   @Override
   public int getType() {
      // 0 sets this apart from StringOperand, whose getType returns 1.
      return 0;
   }

   @Override
   public int getOffset(int check) {
      try {
         return this.base * -1325069279;
      } catch (RuntimeException e) {
         throw ErrorTracker.wrap(e, "il.aj(" + ')');
      }
   }

   @Override
   public int getSize() {
      return 0;
   }

   @Override
   public int getCapacity() {
      return this.base * -1325069279;
   }

   @Override
   public int getWidth() {
      return 0;
   }

   @Override
   public int getMode(int check) {
      return 0;
   }
}
