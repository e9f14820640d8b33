/*
 * Keeps a queue of at most 50 sounds in parallel static arrays, where one index across all arrays
 * describes one sound and soundCount, in stored form, is the fill level. enqueueSound writes at
 * the end, and each dequeue variant removes one entry by shifting the later entries down. The
 * other methods request sounds through Projector.enqueue once the display-cache volume settings
 * and free room in the queue allow it. playRandomSound chooses one effect from an animation's
 * per-frame list by weight.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class SoundQueue {
   static final int MAX_SOUNDS;
   static final int SOUND_LOOP_DELAY = 24;
   static final int SOUND_FADE_TIME = 56;
   /**
    * The arrays below are sized from this one, so all of them hold MAX_SOUNDS entries.
    */
   static final SoundEffect[] soundObjects;
   static final int[] soundVolumes;
   static final int[] soundIds;
   static final int[] soundPositions;
   static final int[] soundRanges;
   static final int[] soundRadii;
   static final int[] soundDelays;
   static final boolean[] soundLooping;
   // Stored in encoded form; compared after multiplying it back out.
   static int soundCount;

   /**
    * The class holds only static state, and this constructor throws Error on any attempt to create
    * an instance.
    */
   SoundQueue() throws Throwable{
      throw new Error();
   }

   static {
      MAX_SOUNDS = 50;
      soundObjects = new SoundEffect[MAX_SOUNDS];
      soundVolumes = new int[soundObjects.length];
      soundIds = new int[soundObjects.length];
      soundPositions = new int[soundObjects.length];
      soundRanges = new int[soundObjects.length];
      soundRadii = new int[soundObjects.length];
      soundDelays = new int[soundObjects.length];
      soundLooping = new boolean[soundObjects.length];
      soundCount = 0;
   }

   // Picks one of the sounds registered for the key, weighted by a roll out of 100.
   static void playRandomSound(WorldViewImpl view, AnimationSequence2 seq, int key, int x, int y, boolean globalSound) {
      // Nothing is played once the queue already holds MAX_SOUNDS entries.
      if(soundCount * -1562287111 < MAX_SOUNDS){
         if(seq.frameEffects != null && seq.frameEffects.containsKey(key)){
            ArrayList list = (ArrayList)seq.frameEffects.get(key);
            if(!list.isEmpty()){
               int size = list.size();
               int index = 0;
               // A single entry is chosen directly without rolling.
               if(size > 1) {
                  // The roll is 0 to 99. Each entry claims the band from the running total up to
                  // the total plus its weight. Weights 30 and 70 give bands 0 to 29 and 30 to 99.
                  int roll = (int)(Math.random() * 100.0D);
                  int pick = 0;
                  for(Iterator iterator = list.iterator(); iterator.hasNext(); ++pick){
                     PositionState2 entry = (PositionState2)iterator.next();
                     int upper = index + entry.offsetY * 415853017;
                     if(index <= roll && roll < upper){
                        break;
                     }
                     index = upper;
                  }
                  // If the weights sum to under 100, a roll can miss every band. With weights 30
                  // and 50, a roll of 85 passes both, pick ends at 2, and nothing plays.
                  if(pick >= list.size()){
                     return;
                  }
                  index = pick;
               }
               PositionState2 entry = (PositionState2)list.get(index);
               // The low five bits of the entry's height act as a type: a positive type needs the
               // area volume to be nonzero, and type 0 needs the sound effect level to be nonzero.
               int type = entry.height * 1411426351 & 31;
               if((type <= 0 || ItemCategory.displayCache.getAreaVolume(1854878187) != 0) && (type != 0 || ItemCategory.displayCache.getSoundEffectLevel(168578034) != 0) && entry != null){
                  // A zero height queues the sound without coordinates, and only when globalSound
                  // is set.
                  if(0 == entry.height * 1411426351){
                     if(globalSound){
                        Projector.enqueue(view.id * -139155621, entry.offsetX * 389269371, 0, 0, 0, entry.depth * 1449960993, entry.width * -1933155739, 0, seq.mayaCompatible, 1632522404);
                     }
                  } else {
                     // x - 64 >> 7 subtracts before shifting, so x 64 to 191 gives 0 and x 192
                     // gives 1.
                     Projector.enqueue(view.id * -139155621, entry.offsetX * 389269371, x - 64 >> 7, y - 64 >> 7, entry.height * 1411426351, entry.depth * 1449960993, entry.width * -1933155739, 0, seq.mayaCompatible, 2015261601);
                  }
               }
            }
         }
      }
   }

   /**
    * Writes at the current fill index and does not check capacity itself. Position packs plane, x
    * and y as plane<<16 + x<<8 + y, so plane 1, x 2 and y 3 give 66051.
    */
   static void enqueueSound(int id, int delay, int plane, int x, int y, int volume, int radius, int range, boolean looping) {
      soundIds[soundCount * -1562287111] = id;
      soundObjects[soundCount * -1562287111] = null;
      soundPositions[soundCount * -1562287111] = (x << 8) + (plane << 16) + y;
      soundDelays[soundCount * -1562287111] = delay;
      soundRadii[soundCount * -1562287111] = radius;
      soundRanges[soundCount * -1562287111] = range;
      soundVolumes[soundCount * -1562287111] = volume;
      soundLooping[soundCount * -1562287111] = looping;
      soundCount = soundCount + -1454248375;
   }

   static void dequeueSoundAt(int index) {
      // The count drops before the loop so the loop stops at the new size. With 4 entries and
      // index 1, entries 2 and 3 move to 1 and 2, and slot 3 keeps a stale copy.
      soundCount -= -1454248375;

      for(int pos = index; pos < soundCount * -1562287111; ++pos) {
         soundIds[pos] = soundIds[pos + 1];
         soundObjects[pos] = soundObjects[pos + 1];
         soundPositions[pos] = soundPositions[pos + 1];
         soundDelays[pos] = soundDelays[pos + 1];
         soundRadii[pos] = soundRadii[pos + 1];
         soundRanges[pos] = soundRanges[pos + 1];
         soundVolumes[pos] = soundVolumes[pos + 1];
         soundLooping[pos] = soundLooping[pos + 1];
      }
   }

   /**
    * Same removal as dequeueSoundAt; pruneSoundsFrom and skipSoundsFrom below are identical.
    */
   static void removeSoundAt(int index) {
      soundCount -= -1454248375;

      for(int pos = index; pos < soundCount * -1562287111; ++pos) {
         soundIds[pos] = soundIds[pos + 1];
         soundObjects[pos] = soundObjects[pos + 1];
         soundPositions[pos] = soundPositions[pos + 1];
         soundDelays[pos] = soundDelays[pos + 1];
         soundRadii[pos] = soundRadii[pos + 1];
         soundRanges[pos] = soundRanges[pos + 1];
         soundVolumes[pos] = soundVolumes[pos + 1];
         soundLooping[pos] = soundLooping[pos + 1];
      }
   }

   static void pruneSoundsFrom(int index) {
      soundCount -= -1454248375;

      for(int pos = index; pos < soundCount * -1562287111; ++pos) {
         soundIds[pos] = soundIds[pos + 1];
         soundObjects[pos] = soundObjects[pos + 1];
         soundPositions[pos] = soundPositions[pos + 1];
         soundDelays[pos] = soundDelays[pos + 1];
         soundRadii[pos] = soundRadii[pos + 1];
         soundRanges[pos] = soundRanges[pos + 1];
         soundVolumes[pos] = soundVolumes[pos + 1];
         soundLooping[pos] = soundLooping[pos + 1];
      }
   }

   static void skipSoundsFrom(int index) {
      soundCount -= -1454248375;

      for(int pos = index; pos < soundCount * -1562287111; ++pos) {
         soundIds[pos] = soundIds[pos + 1];
         soundObjects[pos] = soundObjects[pos + 1];
         soundPositions[pos] = soundPositions[pos + 1];
         soundDelays[pos] = soundDelays[pos + 1];
         soundRadii[pos] = soundRadii[pos + 1];
         soundRanges[pos] = soundRanges[pos + 1];
         soundVolumes[pos] = soundVolumes[pos + 1];
         soundLooping[pos] = soundLooping[pos + 1];
      }
   }

   /**
    * Requires a nonzero sound effect level, a nonzero loop count (negative counts pass) and room
    * in the queue, and uses view id -1 with zero coordinates. queueSoundGlobal and
    * queueSoundAmbient below do the same.
    */
   static void queueSoundNoLoc(int soundId, int loops, int delay) {
      if(ItemCategory.displayCache.getSoundEffectLevel(124140027) != 0 && loops != 0 && soundCount * -1562287111 < MAX_SOUNDS) {
         Projector.enqueue(-1, soundId, 0, 0, 0, 0, loops, delay, false, 2137194976);
      }

   }

   static void queueSoundGlobal(int soundId, int loops, int delay) {
      if(ItemCategory.displayCache.getSoundEffectLevel(1561910996) != 0 && loops != 0 && soundCount * -1562287111 < MAX_SOUNDS) {
         Projector.enqueue(-1, soundId, 0, 0, 0, 0, loops, delay, false, 1407791190);
      }

   }

   static void queueSoundAmbient(int soundId, int loops, int delay) {
      if(ItemCategory.displayCache.getSoundEffectLevel(545138179) != 0 && loops != 0 && soundCount * -1562287111 < MAX_SOUNDS) {
         Projector.enqueue(-1, soundId, 0, 0, 0, 0, loops, delay, false, 1297471488);
      }

   }

   /**
    * Requires a nonzero area volume, a positive loop count and room in the queue, and always uses
    * the top-level world view's id; sourceId is not read. queueLocSoundAlt repeats this.
    */
   static void queueLocSound(int sourceId, int soundId, int x, int y, int radius, int volume, int loops, int delay) {
      if(ItemCategory.displayCache.getAreaVolume(1854878187) != 0 && loops > 0 && soundCount * -1562287111 < MAX_SOUNDS) {
         Projector.enqueue(AreaDefinition.topLevelWorldView.id * -139155621, soundId, x, y, radius, volume, loops, delay, false, 1612180364);
      }

   }

   static void queueLocSoundAlt(int sourceId, int soundId, int x, int y, int radius, int volume, int loops, int delay) {
      if(ItemCategory.displayCache.getAreaVolume(1854878187) != 0 && loops > 0 && soundCount * -1562287111 < MAX_SOUNDS) {
         Projector.enqueue(AreaDefinition.topLevelWorldView.id * -139155621, soundId, x, y, radius, volume, loops, delay, false, 1849642874);
      }

   }

   /**
    * True when both arguments are the same reference or second is null, false when only first is
    * null, and otherwise flag. The four variants below behave the same way.
    */
   static boolean entriesMatch(MovingEntity first, MovingEntity second, boolean flag){
      if(first == second){
         return true;
      }
      if(second == null){
         return true;
      }
      if(first == null){
         return false;
      }
      return flag;
   }

   static boolean entriesMatchOrNull(MovingEntity first, MovingEntity second, boolean flag){
      if(first == second){
         return true;
      }
      if(second == null){
         return true;
      }
      if(first == null){
         return false;
      }
      return flag;
   }

   static boolean entriesMatchEither(MovingEntity first, MovingEntity second, boolean flag){
      if(first == second){
         return true;
      }
      if(second == null){
         return true;
      }
      if(first == null){
         return false;
      }
      return flag;
   }

   static boolean entriesMatchLoose(MovingEntity first, MovingEntity second, boolean flag){
      if(first == second){
         return true;
      }
      if(second == null){
         return true;
      }
      if(first == null){
         return false;
      }
      return flag;
   }

   static boolean entriesMatchStrict(MovingEntity first, MovingEntity second, boolean flag){
      if(first == second){
         return true;
      }
      if(second == null){
         return true;
      }
      if(first == null){
         return false;
      }
      return flag;
   }
}
