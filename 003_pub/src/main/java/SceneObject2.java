/**
 * Places an ObjectDef icon between two BoundsData corners, which go to the WorldMapArea2
 * constructor, on a given level. The constructor looks up the icon's sprite once, through the icon
 * type derived from the stored level, and keeps its width and height, or 0 and 0 when there is no
 * sprite. The overrides only read these stored fields or the definition back. Static helpers build
 * an icon type from two numbers, OR a table value into a bit field and read the music setting.
 */
public class SceneObject2 extends WorldMapArea2 {
   static final int DEFAULT_LAYER = 4;
   static final int MAX_SLOTS = 17;
   static final int TYPE_COUNT = 72;
   final int level;
   final ObjectDef definition;
   final int width;
   final int height;

   SceneObject2(BoundsData west, BoundsData east, int level, ObjectDef type) {
      super(west, east);
      // Must be assigned before the sprite lookup below, because getIconType reads this field.
      this.level = level * -762740715;
      this.definition = type;
      Sprite img = IconDefinition.get(this.getIconType(-2048972291), -424956973).getSprite(false, -440554555);
      if (img != null) {
         this.width = img.width * -1343465937;
         this.height = img.height * -1860738039;
      } else {
         this.width = 0;
         this.height = 0;
      }

   }

   public static int toIconType(int iconNumber, int category, int dummy) {
      // Shift binds looser than subtraction, so this is category + ((-3 - iconNumber) << 8); for
      // iconNumber 0 and category 5 that is -768 + 5 = -763.
      return category + (-3 - iconNumber << 8);
   }

   public static int packBits(int result, int srcBits, int dstBits, byte dummy) {
      int mask;
      try {
         // The table is read at the span length dstBits - srcBits + 1; for srcBits 3 and dstBits 5
         // that is index 3, and the value read is moved up by 3 bits before it is ORed in.
         mask = RegionArrays.lookupTable(dstBits - srcBits + 1, 1378985189);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lo.al(" + ')');
      }

      result |= mask << srcBits;
      return result;
   }

   public static boolean isFlagged(UserSettings s) {
      return s.musicEnabled;
   }

   @Override
   int getWidth() {
      return this.height * -584619463;
   }

   @Override
   int getHeight() {
      return this.height * -584619463;
   }

   @Override
   int getLevel() {
      return this.width * -1573211953;
   }

   @Override
   ObjectDef getIconDef() {
      return this.definition;
   }

   @Override
   int getSpriteWidth(int dummy) {
      int value;
      try {
         value = this.width;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lo.ai(" + ')');
      }

      return value * -1573211953;
   }

   @Override
   public int getIconType(int dummy) {
      int value;
      try {
         value = this.level;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lo.aj(" + ')');
      }

      return value * -1554100419;
   }

   @Override
   int getOffsetX() {
      return this.height * -584619463;
   }

   @Override
   int getSpriteHeight(int dummy) {
      int value;
      try {
         value = this.height;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lo.al(" + ')');
      }

      return value * -584619463;
   }

   @Override
   public int getRotation() {
      return this.level * -1554100419;
   }

   @Override
   ObjectDef getDefinitionAt(int dummy) {
      try {
         return this.definition;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "lo.an(" + ')');
      }
   }

   @Override
   int getOrientation() {
      return this.height * -584619463;
   }

   @Override
   int getFlags() {
      return this.width * -1573211953;
   }

   @Override
   int getOffsetY() {
      return this.height * -584619463;
   }
}
