/**
 * Orders PlayerPosition entries by their sort keys when both belong to the client's current world,
 * and otherwise defers to compareNext inherited from EntryComparator. The ascending flag picks the
 * direction by swapping which entry's key goes first. compare, compareItems, compareUnchecked and
 * compareStatic share this logic, as do the compareBy methods. The class also holds static helpers
 * for item container slots, audio format settings and quaternion products.
 */
public class ItemRankComparator extends EntryComparator {

   static final int BUFFER_SIZE = 131072;
   public static final int DEFAULT_MODE = 0;
   static final int SEED_BITS = 29;
   static final int MODE_FLAG = 1;
   final boolean ascending;


   public ItemRankComparator(boolean ascending) {
      this.ascending = ascending;
   }

   /**
    * Sets one slot of the item container cached under containerId, creating the container when
    * none is cached. Arrays grow to exactly slot + 1 when needed. With length 3 and slot 5,
    * entries 3 and 4 get id -1 and count 0, and entry 5 receives the item.
    */
   static void putSample(int containerId, int slot, int itemId, int itemCount, int guard) {
      try {
         CacheLookup cache = ItemContainerStore.itemCache;
         long key = (long)containerId;
         ItemContainerStore store = (ItemContainerStore)CacheLookup.find(cache, key);
         if(store == null) {
            if(guard != 1037976090) {
               return;
            }

            store = new ItemContainerStore();
            ItemContainerStore.itemCache.put(store, key);
         }

         // Existing ids and counts are copied first so earlier slots survive the resize.
         if(store.itemIds.length <= slot) {
            if(guard != 1037976090) {
               throw new IllegalStateException();
            }

            int[] ids = new int[slot + 1];
            int[] counts = new int[slot + 1];

            int i;
            for(i = 0; i < store.itemIds.length; ++i) {
               ids[i] = store.itemIds[i];
               counts[i] = store.itemCounts[i];
            }

            for(i = store.itemIds.length; i < slot; ++i) {
               ids[i] = -1;
               counts[i] = 0;
            }

            store.itemIds = ids;
            store.itemCounts = counts;
         }

         store.itemIds[slot] = itemId;
         store.itemCounts[slot] = itemCount;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ex.ai(" + ')');
      }
   }

   /**
    * Accepts sample rates from 8000 to 48000 inclusive and throws IllegalArgumentException outside
    * that range. The settings are stored only when guard is below 31. The rate and setting are
    * kept in scaled form.
    */
   public static final void setAudioFormat(int sampleRate, boolean stereo, int setting, byte guard) {
      try {
         if(sampleRate >= 8000) {
            if(guard < 31) {
               if(sampleRate > 48000) {
                  if(guard >= 31) {
                     throw new IllegalStateException();
                  }

                  throw new IllegalArgumentException();
               } else {
                  LevelComparator.priority = sampleRate * 1031179987;
                  AudioDevice.stereo = stereo;
                  ConfigIndex.audioSetting = setting * -1560855243;
               }
            }

         } else {
            throw new IllegalArgumentException();
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ex.ax(" + ')');
      }
   }

   /**
    * Multiplies target by other in place.
    */
   public static void linkTo(Quaternion target, Quaternion other) {
      if(target == null) {
         target.clearToIdentity();
      }

      target.multiplyBy(other, -1952176513);
   }

   /**
    * Compares the two entries' world ids with the current world id through the scaled comparison
    * shown. Only when both match are their sort keys compared, with the pair swapped for
    * descending order.
    */
   public static int compareStatic(ItemRankComparator comparator, PlayerPosition first, PlayerPosition second) {
      if(comparator == null) {
         return comparator.compareByTime(first, first);
      } else if(client.currentWorldId * -71837669 == first.worldId * -654684761 && client.currentWorldId * -71837669 == second.worldId * -654684761) {
         SortKey firstKey;
         SortKey secondKey;
         if(comparator.ascending) {
            firstKey = first.getSortKey(524116600);
            secondKey = second.getSortKey(1298428684);
         } else {
            firstKey = second.getSortKey(-407664426);
            secondKey = first.getSortKey(302874213);
         }

         return SortKey.compareKeys(firstKey, secondKey, -1272671100);
      } else {
         return comparator.compareNext(first, second, -1678298300);
      }
   }

   public int compareUnchecked(Object first, Object second) {
      return this.compareWithMode((PlayerPosition)first, (PlayerPosition)second, -1725306701);
   }

   int compareByLevel(PlayerPosition first, PlayerPosition second) {
      if(client.currentWorldId * -71837669 == first.worldId * -654684761 && client.currentWorldId * -71837669 == second.worldId * -654684761) {
         return this.ascending?SortKey.compareKeys(first.getSortKey(504176008), second.getSortKey(1167918758), -1272671100):SortKey.compareKeys(second.getSortKey(1793943544), first.getSortKey(-497601042), -1272671100);
      } else {
         return this.compareNext(first, second, -1114885808);
      }
   }

   int compareByTime(PlayerPosition first, PlayerPosition second) {
      if(client.currentWorldId * -71837669 == first.worldId * -654684761 && client.currentWorldId * -71837669 == second.worldId * -654684761) {
         return this.ascending?SortKey.compareKeys(first.getSortKey(439766044), second.getSortKey(-820332418), -1272671100):SortKey.compareKeys(second.getSortKey(1390746458), first.getSortKey(163757872), -1272671100);
      } else {
         return this.compareNext(first, second, -1269104256);
      }
   }

   int compareByScore(PlayerPosition first, PlayerPosition second) {
      if(client.currentWorldId * -71837669 == first.worldId * -654684761 && client.currentWorldId * -71837669 == second.worldId * -654684761) {
         return this.ascending?SortKey.compareKeys(first.getSortKey(1800206344), second.getSortKey(884874689), -1272671100):SortKey.compareKeys(second.getSortKey(1179597954), first.getSortKey(-161307497), -1272671100);
      } else {
         return this.compareNext(first, second, -1780634057);
      }
   }

   public int compareItems(Object first, Object second) {
      return this.compareWithMode((PlayerPosition)first, (PlayerPosition)second, -1725306701);
   }

   int compareByRank(PlayerPosition first, PlayerPosition second) {
      if(client.currentWorldId * -71837669 == first.worldId * -654684761 && client.currentWorldId * -71837669 == second.worldId * -654684761) {
         return this.ascending?SortKey.compareKeys(first.getSortKey(439766044), second.getSortKey(-820332418), -1272671100):SortKey.compareKeys(second.getSortKey(1390746458), first.getSortKey(163757872), -1272671100);
      } else {
         return this.compareNext(first, second, -1269104256);
      }
   }

   /**
    * Same world check and key comparison as compareStatic, with the guard checked once the first
    * entry matches the current world. Exceptions are rethrown wrapped with this method's marker.
    */
   int compareWithMode(PlayerPosition first, PlayerPosition second, int guard) {
      try {
         if(client.currentWorldId * -71837669 == first.worldId * -654684761) {
            if(guard != -1725306701) {
               throw new IllegalStateException();
            }

            if(client.currentWorldId * -71837669 == second.worldId * -654684761) {
               return this.ascending?SortKey.compareKeys(first.getSortKey(-615704016), second.getSortKey(-1118505970), -1272671100):SortKey.compareKeys(second.getSortKey(1786934537), first.getSortKey(229628728), -1272671100);
            }
         }

         return this.compareNext(first, second, -1978118345);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ex.ap(" + ')');
      }
   }

   /**
    * Entry point for Comparator users; both arguments must be PlayerPosition instances.
    */
   @Override
   public int compare(Object first, Object second) {
      try {
         return this.compareWithMode((PlayerPosition)first, (PlayerPosition)second, -1725306701);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ex.compare(" + ')');
      }
   }
}
