/**
 * Holds three byte slots that start at -1 and a byte level that starts at 0, with several
 * interchangeable setters, copiers and resetters that each write all four fields at once.
 * Predicates report whether level is positive, and static helpers apply the same operations to a
 * passed instance. clearFaces drops an AnimatedTexture's pixel array, so TextureManager must
 * rebuild it through loadPixels the next time that texture is requested.
 */
public class ColorState {
   /**
    * -1 marks an empty slot, and reset and clearState put this value back.
    */
   byte primary = -1;
   byte secondary = -1;
   byte tertiary = -1;
   /**
    * Only a positive level counts as set; because level is a signed byte, (byte)200 is stored as
    * -56 and reads as unset.
    */
   byte level = 0;

   public static void assign(ColorState state, byte primary, byte secondary, byte tertiary, byte level) {
      if(state == null) {
         state.isLevelSet();
      }

      state.primary = primary;
      state.secondary = secondary;
      state.tertiary = tertiary;
      state.level = level;
   }

   public static boolean hasLevelSet(ColorState state) {
      return state.level > 0;
   }

   public static void clearFaces(AnimatedTexture texture) {
      if(texture == null) {
         texture.getPixels();
      }

      // With pixels gone, the next row request in TextureManager falls through to loadPixels
      // instead of serving the cached array.
      texture.pixels = null;
   }

   public void setValues(byte primary, byte secondary, byte tertiary, byte level) {
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.level = level;
   }

   /**
    * The first statement reads other, so a null argument throws before any field of this is
    * changed.
    */
   void copyFromState(ColorState other) {
      this.primary = other.primary;
      this.secondary = other.secondary;
      this.tertiary = other.tertiary;
      this.level = other.level;
   }

   public boolean isLevelSet() {
      return this.level > 0;
   }

   public void assignValues(byte primary, byte secondary, byte tertiary, byte level) {
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.level = level;
   }

   public boolean isActive() {
      return this.level > 0;
   }

   public void storeValues(byte primary, byte secondary, byte tertiary, byte level) {
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.level = level;
   }

   void copyFromOther(ColorState other) {
      this.primary = other.primary;
      this.secondary = other.secondary;
      this.tertiary = other.tertiary;
      this.level = other.level;
   }

   public void writeValues(byte primary, byte secondary, byte tertiary, byte level) {
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.level = level;
   }

   /**
    * Restores the defaults the field initialisers give, after which every level predicate returns
    * false.
    */
   public void reset() {
      this.primary = -1;
      this.secondary = -1;
      this.tertiary = -1;
      this.level = 0;
   }

   void copyFromSnapshot(ColorState other) {
      this.primary = other.primary;
      this.secondary = other.secondary;
      this.tertiary = other.tertiary;
      this.level = other.level;
   }

   public boolean isLevelPositive() {
      return this.level > 0;
   }

   public void clearState() {
      this.primary = -1;
      this.secondary = -1;
      this.tertiary = -1;
      this.level = 0;
   }

   /**
    * Delegates to copyFromState, so the rules on null there hold here too.
    */
   public void copy(ColorState other) {
      this.copyFromState(other);
   }
}
