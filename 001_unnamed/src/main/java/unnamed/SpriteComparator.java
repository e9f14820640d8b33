/*
 * Orders ChatPlayerEntry objects for a Comparator. When both entries' worldX matches
 * client.focusX, their names are compared through PlayerName.compareText, with the argument order
 * set by reversed. Otherwise the decision passes to compareNodesChecked from ChainedComparator.
 * Every compare method here applies that same rule. The class also carries static helpers that set
 * audio output parameters, store an item into keyed item storage and combine two quaternions.
 */
package unnamed;

public class SpriteComparator extends ChainedComparator {
   static final int BUFFER_LIMIT = 131072;
   public static final int MODE_NONE = 0;
   static final int MAX_DEPTH = 29;
   static final int MODE_FIRST = 1;
   /**
    * When true, names are compared first to second. When false the arguments are swapped,
    * inverting the order compareText gives.
    */
   final boolean reversed;

   public SpriteComparator(boolean reversed) {
      this.reversed = reversed;
   }

   /**
    * Static form of the rule, applied through the given comparator's reversed flag and chain.
    */
   public static int compareSprites(SpriteComparator comparator, ChatPlayerEntry first, ChatPlayerEntry second) {
      return comparator == null?comparator.compareOrientation(first, first):(-71837669 * client.focusX == first.worldX * -654684761 && -71837669 * client.focusX == second.worldX * -654684761?(comparator.reversed?PlayerName.compareText(first.getName(524116600), second.getName(1298428684), -1272671100):PlayerName.compareText(second.getName(-407664426), first.getName(302874213), -1272671100)):comparator.compareNodesChecked(first, second, -1678298300));
   }

   /**
    * compareDefault, compareOrientation, compareLayer and compareTiles evaluate the same
    * expression. Only the mode passed to compareNodesChecked differs.
    */
   int compareDefault(ChatPlayerEntry first, ChatPlayerEntry second) {
      return -71837669 * client.focusX == first.worldX * -654684761 && -71837669 * client.focusX == second.worldX * -654684761?(this.reversed?PlayerName.compareText(first.getName(504176008), second.getName(1167918758), -1272671100):PlayerName.compareText(second.getName(1793943544), first.getName(-497601042), -1272671100)):this.compareNodesChecked(first, second, -1114885808);
   }

   int compareOrientation(ChatPlayerEntry first, ChatPlayerEntry second) {
      return -71837669 * client.focusX == first.worldX * -654684761 && -71837669 * client.focusX == second.worldX * -654684761?(this.reversed?PlayerName.compareText(first.getName(439766044), second.getName(-820332418), -1272671100):PlayerName.compareText(second.getName(1390746458), first.getName(163757872), -1272671100)):this.compareNodesChecked(first, second, -1269104256);
   }

   int compareLayer(ChatPlayerEntry first, ChatPlayerEntry second) {
      return -71837669 * client.focusX == first.worldX * -654684761 && -71837669 * client.focusX == second.worldX * -654684761?(this.reversed?PlayerName.compareText(first.getName(1800206344), second.getName(884874689), -1272671100):PlayerName.compareText(second.getName(1179597954), first.getName(-161307497), -1272671100)):this.compareNodesChecked(first, second, -1780634057);
   }

   int compareTiles(ChatPlayerEntry first, ChatPlayerEntry second) {
      return -71837669 * client.focusX == first.worldX * -654684761 && -71837669 * client.focusX == second.worldX * -654684761?(this.reversed?PlayerName.compareText(first.getName(439766044), second.getName(-820332418), -1272671100):PlayerName.compareText(second.getName(1390746458), first.getName(163757872), -1272671100)):this.compareNodesChecked(first, second, -1269104256);
   }

   /**
    * Applies the same rule with mode checks, throwing IllegalStateException on any mode other than
    * -1725306701, which every caller here passes. Failures come back through ErrorWrapper.wrap.
    */
   int compareChecked(ChatPlayerEntry first, ChatPlayerEntry second, int mode) {
      try {
         if(-71837669 * client.focusX == first.worldX * -654684761) {
            if(mode != -1725306701) {
               throw new IllegalStateException();
            }

            if(-71837669 * client.focusX == second.worldX * -654684761) {
               if(mode != -1725306701) {
                  throw new IllegalStateException();
               }

               if(this.reversed) {
                  if(mode != -1725306701) {
                     throw new IllegalStateException();
                  }

                  return PlayerName.compareText(first.getName(-615704016), second.getName(-1118505970), -1272671100);
               }

               return PlayerName.compareText(second.getName(1786934537), first.getName(229628728), -1272671100);
            }
         }

         return this.compareNodesChecked(first, second, -1978118345);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ex.ap(" + ')');
      }
   }

   /**
    * compareObjects and compareObjectsAlt take the same compareChecked path, but a failed cast
    * here is thrown unwrapped.
    */
   public int compareObjects(Object first, Object second) {
      return this.compareChecked((ChatPlayerEntry)first, (ChatPlayerEntry)second, -1725306701);
   }

   public int compareObjectsAlt(Object first, Object second) {
      return this.compareChecked((ChatPlayerEntry)first, (ChatPlayerEntry)second, -1725306701);
   }

   /**
    * Comparator entry point. A ClassCastException from a non-ChatPlayerEntry argument, like any
    * RuntimeException below, is rethrown wrapped.
    */
   @Override
   public int compare(Object first, Object second) {
      try {
         return this.compareChecked((ChatPlayerEntry)first, (ChatPlayerEntry)second, -1725306701);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ex.compare(" + ')');
      }
   }

   /**
    * Accepts rates from 8000 to 48000 inclusive and stores rate, stereo and bufferSize in
    * SortComparator2 and AudioStream fields. A rate of 22050 with mode 0 is stored, while 4000 or
    * 50000 throws a wrapped IllegalArgumentException. With mode 31 or above, any rate of 8000 or
    * more returns without storing anything.
    */
   public static final void setSampleRate(int rate, boolean stereo, int bufferSize, byte mode) {
      if(rate >= 8000) {
         if(mode >= 31) {
            return;
         }

         try {
            if(rate <= 48000) {
               SortComparator2.sortOrder = rate * 1031179987;
               AudioStream.stereo = stereo;
               AudioStream.mixerCount = bufferSize * -1560855243;
               return;
            }

            if(mode >= 31) {
               throw new IllegalStateException();
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ex.ax(" + ')');
         }
      }

      throw ErrorWrapper.wrap(new IllegalArgumentException(), "ex.ax(" + ')');
   }

   /**
    * Writes itemId and quantity into the given slot of the ItemStorage registered under key in
    * ItemStorage.itemCaches. A missing storage is created and registered only when mode is
    * 1037976090; otherwise the call returns without writing.
    */
   static void putEntry(int key, int slot, int itemId, int quantity, int mode) {
      try {
         ItemStorage storage = (ItemStorage)ChainedHashTable.findNodeIn(ItemStorage.itemCaches, (long)key);
         if(storage == null) {
            if(mode != 1037976090) {
               return;
            }

            storage = new ItemStorage();
            ItemStorage.itemCaches.addNode(storage, (long)key);
         }

         if(storage.itemIds.length <= slot) {
            if(mode != 1037976090) {
               throw new IllegalStateException();
            }

            // Growth resizes both arrays to exactly slot + 1. From length 3, slot 5 gives length
            // 6: slots 0 to 2 are copied, 3 and 4 get id -1 and quantity 0, and slot 5 is written
            // below. itemQuantities is read at every old itemIds index, so it must be at least as
            // long.
            int[] ids = new int[slot + 1];
            int[] quantities = new int[slot + 1];

            int index;
            for(index = 0; index < storage.itemIds.length; ++index) {
               ids[index] = storage.itemIds[index];
               quantities[index] = storage.itemQuantities[index];
            }

            for(index = storage.itemIds.length; index < slot; ++index) {
               ids[index] = -1;
               quantities[index] = 0;
            }

            storage.itemIds = ids;
            storage.itemQuantities = quantities;
         }

         storage.itemIds[slot] = itemId;
         storage.itemQuantities[slot] = quantity;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ex.ai(" + ')');
      }
   }

   /**
    * Applies other to target through target.multiply.
    */
   public static void linkNodes(Quaternion target, Quaternion other) {
      if(target == null) {
         target.clearToIdentity();
      }

      target.multiply(other, -1952176513);
   }

}
