/*
 * Blends a Position from a stored start state to a stored end state over a time window. One of
 * initStart, resetTrack or configure copies the start position and the sorter's sortBuffer into
 * the two states. The same call sets the window from phase, the sorter's sortState and the static
 * duration. An advance method then turns the current time into a fraction, writes the blended
 * position into out and reports completion once the fraction reaches 1. The static helpers blend x
 * and y linearly and turn orientation the short way round a 2048-unit circle.
 */
package unnamed;

public class PathTween extends AbstractTween {
   public static final int TWEEN_STEPS = 8;
   static final int FLAG_CLAMP = 1;
   public static final int TWEEN_TYPE = 51;
   static final int FLAG_LOOP = 1;
   static final int duration = client.durationBase * -1250041409 - 629482143;
   final Position startState;
   final Position endState;
   /**
    * Every write and every read of startTime and endTime in this class goes through fixed
    * multipliers; reads use startTime * -795039625 and endTime * 1909085059, and new code touching
    * them must use the same factors.
    */
   int startTime;
   int endTime;

   PathTween() {
      this.startState = new Position();
      this.endState = new Position();
      this.startTime = 0;
      this.endTime = 0;
   }

   /**
    * Clamps t to 0..1 and moves x and y by the truncated fraction of their deltas. Orientation
    * turns by the same fraction of the shortest signed turn and is passed to setOrientation
    * without the & 2047 that lerpState applies.
    */
   static void lerpAngleState(Position from, Position to, float t, Position out) {
      t = Math.max(0.0F, Math.min(t, 1.0F));
      int dx = to.getXChecked(1429241870) - from.getXChecked(1093409487);
      int dy = to.getYChecked2((byte) -25) - from.getYChecked2((byte) -99);
      out.setPosition(from.getXChecked(1129123027) + (int)(dx * t), from.getYChecked2((byte) -85) + (int)(dy * t), (byte) 6);
      int fromAngle = from.getOrientationChecked((byte) -48);
      int diff = to.getOrientationChecked((byte) 86) - fromAngle;
      // shortest signed turn on a 2048-unit circle
      diff = diff & 2047;
      // The mask gives 0..2047, and anything past half a turn becomes a turn the other way. From
      // 2000 to 100, -1900 & 2047 = 148, a forward turn. From 100 to 2000, the mask gives 1900,
      // which becomes -148; exactly 1024 stays positive.
      if (diff > 1024) {
         diff = 2048 - diff;
         diff = -diff;
      }

      // The cast truncates toward zero, so at t = 0.5 a turn of -147 becomes -73.
      int newAngle = (int)(diff * t);
      out.setOrientation(from.getOrientationChecked((byte) -48) + newAngle, (byte) 65);
   }

   /**
    * resetTrack and configure repeat exactly this work; configure also wraps runtime failures.
    */
   @Override
   void initStart(Position start, PairSorter sorter, int phase) {
      this.startState.copyPosition(start, -1239407469);
      this.endState.copyPosition(sorter.sortBuffer, -1287910868);
      this.startTime = (phase - 1) * -196759225;
      this.endTime = sorter.sortState * -612487155 + duration * 1196486689;
   }

   @Override
   void resetTrack(Position start, PairSorter sorter, int phase) {
      this.startState.copyPosition(start, 133843578);
      this.endState.copyPosition(sorter.sortBuffer, 61175016);
      this.startTime = (phase - 1) * -196759225;
      this.endTime = sorter.sortState * -612487155 + duration * 1196486689;
   }

   @Override
   void configure(Position start, PairSorter sorter, int phase, byte unused) {
      try {
         this.startState.copyPosition(start, 1821526418);
         this.endState.copyPosition(sorter.sortBuffer, -1024464866);
         this.startTime = (phase - 1) * -196759225;
         this.endTime = sorter.sortState * -612487155 + duration * 1196486689;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tq.ap(" + ')');
      }
   }

   /**
    * A window whose start is not before its end snaps out to endState and reports done, which also
    * avoids dividing by zero. Otherwise t is not clamped before lerpPosition: with start 100, end
    * 200 and currentTime 150, t is 0.5 and the result is false.
    */
   @Override
   boolean advance(Position out, int currentTime, int unused) {
      if (this.startTime * -795039625 >= this.endTime * 1909085059) {
         out.copyPosition(this.endState, 430585827);
         return true;
      } else {
         int elapsed = currentTime - this.startTime * -795039625;
         int total = this.endTime * 1909085059 - this.startTime * -795039625;
         float t = (float)elapsed / (float)total;
         TimedPositionState.lerpPosition(this.startState, this.endState, t, out, -1907252821);
         return t >= 1.0F;
      }
   }

   /**
    * Same computation as advance; only the last argument passed to lerpPosition differs.
    */
   @Override
   boolean advanceClamped(Position out, int currentTime, int unused) {
      if (this.startTime * -795039625 >= this.endTime * 1909085059) {
         out.copyPosition(this.endState, 121642475);
         return true;
      } else {
         int elapsed = currentTime - this.startTime * -795039625;
         int total = this.endTime * 1909085059 - this.startTime * -795039625;
         float t = (float)elapsed / (float)total;
         TimedPositionState.lerpPosition(this.startState, this.endState, t, out, -1643644122);
         return t >= 1.0F;
      }
   }

   /**
    * shiftBoth, scaleBoth and offsetBoth each apply the same update with the same values to both
    * endpoints.
    */
   @Override
   void shiftBoth(int offsetX, int offsetY) {
      Position.updateFromOffsetsStatic(this.startState, offsetX, offsetY, -403939663);
      Position.updateFromOffsetsStatic(this.endState, offsetX, offsetY, -1577881779);
   }

   @Override
   void scaleBoth(int dx, int dy) {
      Position.updateFromOffsetsStatic(this.startState, dx, dy, -1991184792);
      Position.updateFromOffsetsStatic(this.endState, dx, dy, -1517812985);
   }

   @Override
   void offsetBoth(int offsetX, int offsetY, byte unused) {
      try {
         Position.updateFromOffsetsStatic(this.startState, offsetX, offsetY, -657047389);
         Position.updateFromOffsetsStatic(this.endState, offsetX, offsetY, -1496749398);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tq.an(" + ')');
      }
   }

   /**
    * Reads and writes the raw fields through their multipliers and masks the final orientation
    * into 0..2047. From 2000, turning +148 gives 2148 & 2047 = 100.
    */
   public static void lerpState(Position from, Position to, float t, Position out) {
      if (t < 0.0F) {
         t = 0.0F;
      }

      if (t > 1.0F) {
         t = 1.0F;
      }

      int dx = to.x * 732307795 - from.x * 732307795;
      int dy = to.y * -1276273555 - from.y * -1276273555;
      out.x = (from.x * 732307795 + (int)(dx * t)) * -1034761509;
      out.y = (from.y * -1276273555 + (int)(dy * t)) * -164180635;
      int diff = to.orientation * 1903007061 - from.orientation * 1903007061;
      // shortest signed turn on a 2048-unit circle
      diff = diff & 2047;
      if (diff > 1024) {
         diff = 2048 - diff;
         diff = -diff;
      }

      int newAngle = (int)(diff * t);
      out.orientation = (from.orientation * 1903007061 + newAngle & 2047) * 1394982909;
   }

   /**
    * Adding NanoTicker.progress to currentTime gives a time within the tick. lerpState then clamps
    * t, so out stays between startState and endState.
    */
   @Override
   boolean advanceWithRate(Position out, int currentTime, int unused, int rate) {
      if (this.startTime * -795039625 >= this.endTime * 1909085059) {
         out.copyFromOther(this.endState);
         return true;
      } else {
         float t = inverseLerp((float)currentTime + (float)NanoTicker.progress, this.startTime * -795039625, this.endTime * 1909085059);
         lerpState(this.startState, this.endState, t, out);
         return t >= 1.0F;
      }
   }

   /**
    * Gives where value lies between min and max: 150 between 100 and 200 is 0.5. Values outside
    * give results below 0 or above 1, and equal min and max divide by zero, giving infinity or NaN
    * in float.
    */
   public static float inverseLerp(float value, int min, int max) {
      return (value - (float)min) / (float)(max - min);
   }
}
