/**
 * Moves three values along straight lines by the progress from getProgress in BaseMetrics. The
 * constructor pairs its first and fourth, second and fifth, and third and sixth arguments.
 * getScaled, getHeight and getDepth interpolate the first pair; getCount, getMaximum, getAt and
 * getCapacity interpolate the second; getMinimum, getOffset, getWidth and getScaledByte
 * interpolate the third. This matches how CircularArc splits its getters.
 */
public class LinearSegment extends BaseMetrics {
   int startX = 0;
   int startY = 0;
   int midX = 0;
   int midY = 0;
   int endX = 0;
   int endY = 0;
   static Widget cachedWidget;

   public LinearSegment(int startX, int startY, int midX, int midY, int endX, int endY, int minCount, int maxCount) {
      // minCount and maxCount only go to BaseMetrics.
      super(minCount, maxCount);
      //  Fields are stored scrambled and read back with the matching multiplier
      this.startX = 1082600965*startX;
      this.startY = -353379497*startY;
      this.midX = 1837213247*midX;
      this.midY = 211080629*midY;
      this.endX = 1391910149*endX;
      this.endY = -350432229*endY;
   }

   static Sprite getCachedEntry(int middle, int low, int high, int guard) {
      try {
         // The key packs high into bits 16 and up, middle into bits 8 to 15 and low into the
         // lowest bits, so low 3, middle 2 and high 1 give 66051. A middle or low above 255
         // overlaps other fields and can collide.
         return (Sprite)MemoryCache.takeCached(RegionMapData.spriteCache, middle << 8 | high << 16 | low);
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "ul.aj(" + ')');
      }
   }

   @Override
   public int getCount() {
      double progress = this.getProgress(2133276717);
      // Second pair: progress 0 gives the second constructor argument and 1 gives the fifth, so 40
      // to 80 at 0.5 gives 60.
      return (int)Math.round(this.startY * -771800985 + (1695836109*this.endX - this.startY * -771800985) * progress);
   }

   @Override
   public int getMinimum() {
      double progress = this.getProgress(-437013442);
      // Third pair, from the third constructor argument to the sixth.
      return (int)Math.round(this.midX * -1763489345 + (-1616583149*this.endY - this.midX * -1763489345) * progress);
   }

   @Override
   public int getMaximum() {
      double progress = this.getProgress(890439770);
      return (int)Math.round(this.startY * -771800985 + (1695836109*this.endX - this.startY * -771800985) * progress);
   }

   @Override
   public int getOffset() {
      double progress = this.getProgress(615824869);
      return (int)Math.round(this.midX * -1763489345 + (-1616583149*this.endY - this.midX * -1763489345) * progress);
   }

   @Override
   public int getWidth() {
      double progress = this.getProgress(1858350640);
      return (int)Math.round(this.midX * -1763489345 + (-1616583149*this.endY - this.midX * -1763489345) * progress);
   }

   @Override
   public int getScaled(int scale) {
      try {
         double progress = this.getProgress(-1964200375);
         // First pair, from the first constructor argument to the fourth; Math.round sends halves
         // up, so 2.5 becomes 3.
         return (int)Math.round(this.startX * 221408973 + (-1771360099*this.midY - 221408973 * this.startX) * progress);
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "ul.ap(" + ')');
      }
   }

   @Override
   public int getHeight() {
      double progress = this.getProgress(-1356721539);
      // Same value as getScaled, without the exception wrapping.
      return (int)Math.round(this.startX * 221408973 + (-1771360099*this.midY - 221408973 * this.startX) * progress);
   }

   @Override
   public int getDepth() {
      double progress = this.getProgress(-532242576);
      return (int)Math.round(this.startX * 221408973 + (-1771360099*this.midY - 221408973 * this.startX) * progress);
   }

   @Override
   public int getScaledByte(byte scale) {
      try {
         double progress = this.getProgress(510265743);
         return (int)Math.round(this.midX * -1763489345 + (-1616583149*this.endY - this.midX * -1763489345) * progress);
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "ul.an(" + ')');
      }
   }

   @Override
   public int getAt(int index) {
      try {
         double progress = this.getProgress(1286071777);
         // Same value as getCount, with failures rewrapped.
         return (int)Math.round(this.startY * -771800985 + (1695836109*this.endX - this.startY * -771800985) * progress);
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "ul.aj(" + ')');
      }
   }

   @Override
   public int getCapacity() {
      double progress = this.getProgress(-1489493784);
      return (int)Math.round(this.startY * -771800985 + (1695836109*this.endX - this.startY * -771800985) * progress);
   }
}
