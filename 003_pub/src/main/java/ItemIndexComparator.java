/*
 * Sorts PlayerPosition entries by their yPos field, ascending or descending according to the flag
 * set at construction, and also holds several unrelated static helpers. compare, compareObjects
 * and compareNodes all go through compareSpans, while compareByPosition and compareOrder compute
 * the same difference directly. Among the helpers, loadCachedTask loads AnimMaya objects through a
 * shared LRU cache, creating the shared loader executor on first use.
 */
import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ItemIndexComparator implements Comparator {

   static final int MIN_LEVEL = 0;
   static final int LEVEL_COUNT = 6;
   public static final int SPAWN_PRIORITY = 19;
   public static final int TILE_LIMIT = 16;
   static final int CACHE_SHIFT = 15;
   public static final int GROUP_SIZE = 13;
   static Sprite sharedCache;
   final boolean ascending;

   public ItemIndexComparator(boolean ascending) {
      this.ascending = ascending;
   }

   /**
    * Casts value to PackedArray and throws for null, with the exception type chosen by guard. A
    * value of another type fails the cast. Either failure is rethrown wrapped.
    */
   static PackedArray castOrFail(int id, Object value, int guard) {
      try {
         PackedArray array = (PackedArray)value;
         if(array == null) {
            if(guard >= -1023999147) {
               throw new IllegalStateException();
            } else {
               throw new RuntimeException();
            }
         } else {
            return array;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ez.ai(" + ')');
      }
   }

   /**
    * Returns the AnimMaya for id from the skeleton cache, or builds it when both archives report
    * it as available. It returns null when the data is unavailable or construction throws. Only
    * non-null results are cached, so a failed id is tried again on the next call.
    */
   static AnimMaya loadCachedTask(int id, byte guard) {
      try {
         LruCache cache = SequenceDefinition.skeletonCache;
         long key = (long)id;
         AnimMaya cached = (AnimMaya)LruCache.fetch(cache, key);
         if(cached != null) {
            if(guard != 1) {
               throw new IllegalStateException();
            } else {
               return cached;
            }
         } else {
            Archive2 dataArchive = SpotArchives.dataArchive;
            Archive2 spriteArchive = ArchiveStore.sprites;
            boolean available = BoundsDepth.isAvailable(dataArchive, spriteArchive, id, -714407408);
            AnimMaya loaded = null;
            if(!available) {
               if(guard != 1) {
                  throw new IllegalStateException();
               }
            } else {
               // The executor is created lazily and shared by every later load; its queue is sized
               // from the processor count.
               if(AnimMaya.executor == null) {
                  if(guard != 1) {
                     throw new IllegalStateException();
                  }

                  AnimMaya.threadCount = Runtime.getRuntime().availableProcessors() * 1902432927;
                  AnimMaya.executor = new ThreadPoolExecutor(0, AnimMaya.threadCount * 1097451871, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(AnimMaya.threadCount * -1923962596 + 100), new AnimLoadThreadFactory());
               }

               // Any exception during construction is swallowed, so loaded stays null and nothing
               // is cached.
               try {
                  loaded = new AnimMaya(dataArchive, spriteArchive, id);
               } catch (Exception e) {
               }
            }

            if(loaded != null) {
               SequenceDefinition.skeletonCache.store(loaded, key);
            }

            return loaded;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ez.al(" + ')');
      }
   }

   /**
    * Looks up the DrawLevel with this id among Loader.entries and falls back to LEVEL_ZERO when
    * none matches, so the result is never null.
    */
   static DrawLevel getOrDefault(int id, int guard) {
      try {
         DrawLevel level = (DrawLevel)AnimLoadThreadFactory.findById(Loader.entries((byte)1), id, (byte)1);
         if(level == null) {
            if(guard <= -861270220) {
               throw new IllegalStateException();
            }

            level = DrawLevel.LEVEL_ZERO;
         }

         return level;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ez.an(" + ')');
      }
   }

   /**
    * For a non-null comparator, returns Object identity equality with other.
    */
   public static boolean equalsStatic(ItemIndexComparator comparator, Object other) {
      if(comparator == null) {
         comparator.compareObjects(other, other);
      }

      return comparator.superEquals(other);
   }

   /**
    * Resets the bit cursor from the buffer's byte offset, scaled by the constant shown.
    */
   public static void resetCursor(BitBuffer buffer) {
      buffer.bitPos = buffer.offset * -183365992;
   }

   /**
    * Returns first.yPos minus second.yPos, both scaled by the constant, when ascending, and the
    * reverse difference otherwise. The sign of the result gives the order.
    */
   public static int compareSpans(ItemIndexComparator comparator, PlayerPosition first, PlayerPosition second, int guard) {
      if(comparator == null) {
         return comparator.compareOrder(first, first, guard);
      } else {
         int left;
         int right;
         try {
            if(comparator.ascending) {
               if(guard != -461915513) {
                  throw new IllegalStateException();
               }

               // Only the left side is scaled here; the right side is scaled in the return
               // statement, so both sides end up with the same factor.
               left = first.yPos * -1974840189;
               right = second.yPos;
            } else {
               left = second.yPos * -1974840189;
               right = first.yPos;
            }
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ez.ap(" + ')');
         }

         return left - right * -1974840189;
      }
   }

   public int compareObjects(Object first, Object second) {
      return compareSpans(this, (PlayerPosition)first, (PlayerPosition)second, -461915513);
   }

   int compareByPosition(PlayerPosition first, PlayerPosition second) {
      return this.ascending?first.yPos * -1974840189 - second.yPos * -1974840189:second.yPos * -1974840189 - first.yPos * -1974840189;
   }

   public int compareNodes(Object first, Object second) {
      return compareSpans(this, (PlayerPosition)first, (PlayerPosition)second, -461915513);
   }

   /**
    * Computes the same difference as compareSpans, but checks guard on the ascending path.
    */
   int compareOrder(PlayerPosition first, PlayerPosition second, int guard) {
      try {
         int result;
         if(this.ascending) {
            if(guard != -461915513) {
               throw new IllegalStateException();
            }

            result = first.yPos * -1974840189 - second.yPos * -1974840189;
         } else {
            result = second.yPos * -1974840189 - first.yPos * -1974840189;
         }

         return result;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ez.ap(" + ')');
      }
   }

   /**
    * Entry point for Comparator users; the casts require both arguments to be PlayerPosition.
    */
   @Override
   public int compare(Object first, Object second) {
      try {
         return compareSpans(this, (PlayerPosition)first, (PlayerPosition)second, -461915513);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ez.compare(" + ')');
      }
   }

   @Override
   public boolean equals(Object other) {
      try {
         return super.equals(other);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ez.equals(" + ')');
      }
   }

   public boolean equalsIdentity(Object other) {
      return super.equals(other);
   }

   private boolean superEquals(Object other) {
      return super.equals(other);
   }

}
