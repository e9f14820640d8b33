/*
 * Orders ChatPlayerEntry objects by their worldY field times a fixed multiplier, returning the
 * difference of the two values. The order is ascending when reversed is true and descending
 * otherwise. Static helpers alongside fetch or build animation frames through an LRU cache and a
 * lazily created thread pool. Others look up a DisplayMode by id with a NONE fallback and cast an
 * object to TypedArray. Equality stays reference identity through Object.equals.
 */
package unnamed;

import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SpriteSizeComparator implements Comparator {
   static final int NONE = 0;
   static final int SIZE_KEY = 6;
   public static final int LIMIT_A = 19;
   public static final int LIMIT_B = 16;
   static final int LIMIT_C = 15;
   public static final int LIMIT_D = 13;
   static Frame2 rightTitleSprite;
   final boolean reversed;

   public SpriteSizeComparator(boolean reversed) {
      this.reversed = reversed;
   }

   /**
    * The multiplier is applied to leftValue at once and to rightValue in the return, so both sides
    * are scaled alike. The sign of the difference gives the order: scaled values 10 and 4 give 6
    * when reversed, placing first after second. In the reversed case mode must be -461915513.
    */
   public static int compareSizes(SpriteSizeComparator comparator, ChatPlayerEntry first, ChatPlayerEntry second, int mode) {
      if(comparator == null) {
         return comparator.compareReversed(first, first, mode);
      }

      try {
         int leftValue;
         int rightValue;
         if(comparator.reversed) {
            if(mode != -461915513) {
               throw new IllegalStateException();
            }

            leftValue = first.worldY * -1974840189;
            rightValue = second.worldY;
         } else {
            leftValue = second.worldY * -1974840189;
            rightValue = first.worldY;
         }

         return leftValue - rightValue * -1974840189;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ez.ap(" + ')');
      }
   }

   /**
    * compareDescending and compareReversed give the same results as compareSizes for a non-null
    * comparator.
    */
   int compareDescending(ChatPlayerEntry first, ChatPlayerEntry second) {
      return this.reversed?(first.worldY * -1974840189 - second.worldY * -1974840189):(second.worldY * -1974840189 - first.worldY * -1974840189);
   }

   int compareReversed(ChatPlayerEntry first, ChatPlayerEntry second, int mode) {
      try {
         if(this.reversed) {
            if(mode != -461915513) {
               throw new IllegalStateException();
            }

            return first.worldY * -1974840189 - second.worldY * -1974840189;
         }

         return second.worldY * -1974840189 - first.worldY * -1974840189;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ez.ap(" + ')');
      }
   }

   public int compareObjects(Object first, Object second) {
      return compareSizes(this, (ChatPlayerEntry)first, (ChatPlayerEntry)second, -461915513);
   }

   public int compareObjectsAlt(Object first, Object second) {
      return compareSizes(this, (ChatPlayerEntry)first, (ChatPlayerEntry)second, -461915513);
   }

   /**
    * Comparator entry point. Cast failures and other RuntimeExceptions are rethrown through
    * ErrorWrapper.wrap.
    */
   @Override
   public int compare(Object first, Object second) {
      try {
         return compareSizes(this, (ChatPlayerEntry)first, (ChatPlayerEntry)second, -461915513);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ez.compare(" + ')');
      }
   }

   /**
    * Reports reference identity, since identityEquals calls Object.equals.
    */
   public static boolean isSameInstance(SpriteSizeComparator comparator, Object other) {
      if(comparator == null) {
         comparator.compareObjects(other, other);
      }

      return comparator.identityEquals(other);
   }

   @Override
   public boolean equals(Object other) {
      try {
         return super.equals(other);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ez.equals(" + ')');
      }
   }

   public boolean identityEquals(Object other) {
      return super.equals(other);
   }

   /**
    * Sets the buffer's bit position from its byte position times a constant.
    */
   public static void syncCounter(BitPacketBuffer buffer) {
      buffer.bitPos = buffer.position * -183365992;
   }

   /**
    * Returns the cached AnimMaya for id, or builds one. Building happens only when
    * FrameAvailability reports id as available for the animation and skeleton archives. A
    * constructor exception or unavailable data yields null, and null is never cached, so later
    * calls try again. mode must be 1 or the method throws.
    */
   static AnimMaya getOrCreate(int id, byte mode) {
      try {
         LruCache frames = AnimationSequence2.frameCache;
         long key = (long)id;

         AnimMaya frame;
         if((frame = (AnimMaya)LruCache.get(frames, key)) != null) {
            if(mode != 1) {
               throw new IllegalStateException();
            } else {
               return frame;
            }
         } else {
            Archive archive = AnimationSequence2.animationArchive;
            Archive sharedArchive = BoundedRegion.skeletonArchive;
            if(!FrameAvailability.isAvailable(archive, sharedArchive, id, -714407408)) {
               if(mode != 1) {
                  throw new IllegalStateException();
               }

               frame = null;
            } else {
               // The shared executor is created on the first build, with no core threads and zero
               // keep-alive. Its maximum size and bounded queue are both derived from the
               // processor count, and its threads come from AnimLoadThreadFactory.
               if(AnimMaya.executor == null) {
                  if(mode != 1) {
                     throw new IllegalStateException();
                  }

                  AnimMaya.threadCount = Runtime.getRuntime().availableProcessors() * 1902432927;
                  AnimMaya.executor = new ThreadPoolExecutor(0, AnimMaya.threadCount * 1097451871, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(100 + AnimMaya.threadCount * -1923962596), new AnimLoadThreadFactory());
               }

               try {
                  frame = new AnimMaya(archive, sharedArchive, id);
               } catch (Exception e) {
                  frame = null;
               }
            }

            if(frame != null) {
               frames.put(frame, key);
            }

            return frame;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ez.al(" + ')');
      }
   }

   /**
    * Finds the DisplayMode with this id among ObjectPool.getStates. An unknown id gives
    * DisplayMode.NONE when mode is above -861270220.
    */
   static DisplayMode findDisplayMode(int id, int mode) {
      try {
         DisplayMode displayMode = (DisplayMode)AnimLoadThreadFactory.findById(ObjectPool.getStates((byte)1), id, (byte)1);
         if(displayMode == null) {
            if(mode <= -861270220) {
               throw new IllegalStateException();
            }

            return DisplayMode.NONE;
         }

         return displayMode;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ez.an(" + ')');
      }
   }

   /**
    * Casts value to TypedArray. Both null and non-TypedArray values end in a RuntimeException
    * rethrown through ErrorWrapper.wrap.
    */
   static TypedArray castTo(int index, Object value, int mode) {
      try {
         TypedArray array = (TypedArray)value;
         if(array == null) {
            if(mode >= -1023999147) {
               throw new IllegalStateException();
            }

            throw new RuntimeException();
         } else {
            return array;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ez.ai(" + ')');
      }
   }
}
