/*
 * Holds the storage for a grid search: a distances grid and a previous grid of the same shape,
 * queue and visited arrays sized from the cell count, and a head coordinate. The reset methods
 * fill the grids with fixed values, and the getters return the live arrays, so any search a caller
 * runs writes straight into this object's state. headX, headY and mask are stored multiplied by
 * one constant and read back through another. The file also carries separate static helpers: a
 * bit-packing routine, a parallel-array quicksort, a fixed opcode table and a segment lookup over
 * a TypedArray.
 */
package unnamed;

public class PathGrid {

   static int cameraTargetHeight;
   int headX;
   int headY;
   final int[][] distances;
   final int[][] previous;
   final int[] queue;
   final int[] visited;
   final int mask;


   /**
    * Both grids are rows by columns. The queue and visited arrays share one capacity taken from
    * Bounds.nextPowerOfTwo of a quarter of the cell count, so a 128 by 128 grid asks for 4096;
    * integer division turns a 3 by 3 grid into 2. The stored mask is capacity minus one.
    */
   PathGrid(int rows, int columns) {
      this.distances = new int[rows][columns];
      this.previous = new int[rows][columns];
      int capacity = Bounds.nextPowerOfTwo(rows * columns / 4, 1320740080);
      this.queue = new int[capacity];
      this.visited = new int[capacity];
      this.mask = (capacity - 1) * 121113153;
   }

   /**
    * Sets every distance to 0 and every previous cell to 99999999, walking each row by its own
    * length. All three reset methods write these same values.
    */
   void resetDistances() {
      for(int row = 0; row < this.distances.length; ++row) {
         for(int column = 0; column < this.distances[row].length; ++column) {
            this.distances[row][column] = 0;
            this.previous[row][column] = 99999999;
         }
      }

   }

   /**
    * The check test runs at the start of each row, before any write, so check equal to -709016940
    * throws with the grids untouched. With zero rows nothing runs and nothing throws.
    */
   void resetDistancesChecked(int check) {
      try {
         for(int row = 0; row < this.distances.length; ++row) {
            if(check == -709016940) {
               throw new IllegalStateException();
            }

            for(int column = 0; column < this.distances[row].length; ++column) {
               if(check == -709016940) {
                  throw new IllegalStateException();
               }

               this.distances[row][column] = 0;
               this.previous[row][column] = 99999999;
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.ap(" + ')');
      }
   }

   void resetDistancesAgain() {
      for(int row = 0; row < this.distances.length; ++row) {
         for(int column = 0; column < this.distances[row].length; ++column) {
            this.distances[row][column] = 0;
            this.previous[row][column] = 99999999;
         }
      }

   }

   /**
    * Stores the head coordinates multiplied by their store constants; getHeadX and getHeadY
    * multiply by the matching read constants to recover x and y.
    */
   void setHead(int x, int y) {
      this.headX = x * 2124440153;
      this.headY = y * -1441316467;
   }

   void setHeadWithFlag(int x, int y, int check) {
   	int encodedX = x * 2124440153;

      try {
         this.headX = encodedX;
         this.headY = y * -1441316467;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.aj(" + ')');
      }
   }

   /**
    * Writes the same head fields as setHead; there are no separate tail fields.
    */
   void setTail(int x, int y) {
      this.headX = x * 2124440153;
      this.headY = y * -1441316467;
   }

   int getHeadX() {
      return this.headX * 2081998313;
   }

   int getHeadXChecked(int check) {
      try {
         return this.headX * 2081998313;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.an(" + ')');
      }
   }

   int getHeadXAgain() {
      return this.headX * 2081998313;
   }

   int getHeadXLast() {
      return this.headX * 2081998313;
   }

   int getHeadY(int check) {
      try {
         return this.headY * -1747261115;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.ai(" + ')');
      }
   }

   int getHeadYLast() {
      return this.headY * -1747261115;
   }

   int getRows(byte check) {
      try {
         return this.distances.length;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.al(" + ')');
      }
   }

   int getRowsCount() {
      return this.distances.length;
   }

   int getRowsTotal() {
      return this.distances.length;
   }

   /**
    * Columns are read from row 0, so a grid built with zero rows throws here, and the exception is
    * rewrapped with this method's tag. getColumnsCount and getColumnsTotal throw the same
    * exception without wrapping.
    */
   int getColumns(byte check) {
      try {
         return this.distances[0].length;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.ac(" + ')');
      }
   }

   int getColumnsCount() {
      return this.distances[0].length;
   }

   int getColumnsTotal() {
      return this.distances[0].length;
   }

   /**
    * Returns the live distances grid, so writes through the result change this grid. The instance
    * getters below, getDistancesCopy included, return the same reference.
    */
   public static int[][] getDistances(PathGrid grid, int check) {
      if(grid == null) {
         grid.getDistancesChecked(check);
      }

      try {
         return grid.distances;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.aa(" + ')');
      }
   }

   int[][] getDistancesChecked(int check) {
      try {
         return this.distances;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.aa(" + ')');
      }
   }

   int[][] getDistancesAlt() {
      return this.distances;
   }

   int[][] getDistancesCopy() {
      return this.distances;
   }

   int[][] getDistancesView() {
      return this.distances;
   }

   int[][] getDistancesRaw() {
      return this.distances;
   }

   int[][] getDistancesShared() {
      return this.distances;
   }

   int[][] getPrevious(int check) {
      try {
         return this.previous;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.am(" + ')');
      }
   }

   int[][] getPreviousAlt() {
      return this.previous;
   }

   int[][] getPreviousView() {
      return this.previous;
   }

   int[][] getPreviousRaw() {
      return this.previous;
   }

   int[][] getPreviousShared() {
      return this.previous;
   }

   int[] getQueue(int check) {
      try {
         return this.queue;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.ah(" + ')');
      }
   }

   int[] getQueueView() {
      return this.queue;
   }

   int[] getVisited(int check) {
      try {
         return this.visited;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.ag(" + ')');
      }
   }

   int[] getVisitedView() {
      return this.visited;
   }

   int[] getVisitedRaw() {
      return this.visited;
   }

   /**
    * Multiplies the stored mask by its read constant, giving capacity minus one.
    */
   public static int getMask(PathGrid grid, int check) {
      if(grid == null) {
         grid.getMaskChecked(check);
      }

      int encodedMask;
      try {
         encodedMask = grid.mask;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.au(" + ')');
      }

      return encodedMask * 558695873;
   }

   int getMaskValue() {
      return this.mask * 558695873;
   }

   int getMaskChecked(int check) {
      try {
         return this.mask * 558695873;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.au(" + ')');
      }
   }

   /**
    * Packs a location into one long: x in bits 0 to 6, y in 7 to 13, plane in 14 and 15, type in
    * 16 to 18, the flag in bit 19, id in 20 to 51 and upper in 52 to 63. Each input is masked to
    * its width first, so a negative id cannot spill into upper.
    */
   public static long packFlags(int plane, int x, int y, int type, boolean flagged, int id, int upper, int check) {
      // For plane 1, x 3, y 2, type 0, id 0 and upper 0, this gives 16384 | (3 | 256) = 16643;
      // setting the flag adds 524288, giving 540931.
      long packed = (long)(plane & 3) << 14 | (long)(x & 127 | (y & 127) << 7) | (long)(type & 7) << 16 | ((long)id & 4294967295L) << 20 | ((long)upper & 4095L) << 52;
      if(flagged) {
         // A flagged call with check at or above 1780631120 throws instead of returning.
         if(check >= 1780631120) {
            throw ErrorWrapper.wrap(new IllegalStateException(), "km.ac(" + ')');
         } else {
            return packed | 524288L;
         }
      } else {
         return packed;
      }
   }

   /**
    * Quicksorts keys from low to high inclusive and swaps values at the same positions, so each
    * key stays with its value. The middle element is the pivot and is moved to high; the range is
    * partitioned in Lomuto style, and the pivot lands at store before both sides recurse. For keys
    * b, a, c, the first pass picks a and leaves it first; the pass over c, b then gives a, b, c.
    */
   public static void sortPairs(String[] keys, Object[] values, int low, int high, int check) {
      if(low < high) {
         try {
            int store = (high + low) / 2;
            String pivot = keys[store];
            keys[store] = keys[high];
            keys[high] = pivot;
            Object pivotValue = values[store];
            values[store] = values[high];
            values[high] = pivotValue;
            store = low;

            for(int index = low; index < high; ++index) {
               // A null pivot moves every element to its left, so the null ends last in its range.
               // With a non-null pivot, null keys always stay on the right.
               if(pivot != null) {
                  // The recursive calls pass check values below -61771572, so only the outermost
                  // call's check can cause this throw.
                  if(check >= -61771572) {
                     throw new IllegalStateException();
                  }

                  if(keys[index] == null) {
                     continue;
                  }

                  if(check >= -61771572) {
                     throw new IllegalStateException();
                  }

                  // Ties split by index parity: at an even index a key equal to the pivot stays on
                  // the right, and at an odd index it moves left. This spreads runs of equal keys
                  // across both sides.
                  if(keys[index].compareTo(pivot) >= (index & 1)) {
                     continue;
                  }

                  if(check >= -61771572) {
                     throw new IllegalStateException();
                  }
               }

               String key = keys[index];
               keys[index] = keys[store];
               keys[store] = key;
               Object value = values[index];
               values[index] = values[store];
               values[store] = value;
               ++store;
            }

            keys[high] = keys[store];
            keys[store] = pivot;
            values[high] = values[store];
            values[store] = pivotValue;
            sortPairs(keys, values, low, store - 1, -1848173811);
            sortPairs(keys, values, store + 1, high, -1547748514);
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "km.ac(" + ')');
         }
      }
   }

   /**
    * Builds a new array on each call, holding the 137 opcodes OP_0 through OP_136 in order.
    */
   public static ScriptOpcode[] allTypes(int check) {
      try {
         return new ScriptOpcode[]{ScriptOpcode.OP_0, ScriptOpcode.OP_1, ScriptOpcode.OP_2, ScriptOpcode.OP_3, ScriptOpcode.OP_4, ScriptOpcode.OP_5, ScriptOpcode.OP_6, ScriptOpcode.OP_7, ScriptOpcode.OP_8, ScriptOpcode.OP_9, ScriptOpcode.OP_10, ScriptOpcode.OP_11, ScriptOpcode.OP_12, ScriptOpcode.OP_13, ScriptOpcode.OP_14, ScriptOpcode.OP_15, ScriptOpcode.OP_16, ScriptOpcode.OP_17, ScriptOpcode.OP_18, ScriptOpcode.OP_19, ScriptOpcode.OP_20, ScriptOpcode.OP_21, ScriptOpcode.OP_22, ScriptOpcode.OP_23, ScriptOpcode.OP_24, ScriptOpcode.OP_25, ScriptOpcode.OP_26, ScriptOpcode.OP_27, ScriptOpcode.OP_28, ScriptOpcode.OP_29, ScriptOpcode.OP_30, ScriptOpcode.OP_31, ScriptOpcode.OP_32, ScriptOpcode.OP_33, ScriptOpcode.OP_34, ScriptOpcode.OP_35, ScriptOpcode.OP_36, ScriptOpcode.OP_37, ScriptOpcode.OP_38, ScriptOpcode.OP_39, ScriptOpcode.OP_40, ScriptOpcode.OP_41, ScriptOpcode.OP_42, ScriptOpcode.OP_43, ScriptOpcode.OP_44, ScriptOpcode.OP_45, ScriptOpcode.OP_46, ScriptOpcode.OP_47, ScriptOpcode.OP_48, ScriptOpcode.OP_49, ScriptOpcode.OP_50, ScriptOpcode.OP_51, ScriptOpcode.OP_52, ScriptOpcode.OP_53, ScriptOpcode.OP_54, ScriptOpcode.OP_55, ScriptOpcode.OP_56, ScriptOpcode.OP_57, ScriptOpcode.OP_58, ScriptOpcode.OP_59, ScriptOpcode.OP_60, ScriptOpcode.OP_61, ScriptOpcode.OP_62, ScriptOpcode.OP_63, ScriptOpcode.OP_64, ScriptOpcode.OP_65, ScriptOpcode.OP_66, ScriptOpcode.OP_67, ScriptOpcode.OP_68, ScriptOpcode.OP_69, ScriptOpcode.OP_70, ScriptOpcode.OP_71, ScriptOpcode.OP_72, ScriptOpcode.OP_73, ScriptOpcode.OP_74, ScriptOpcode.OP_75, ScriptOpcode.OP_76, ScriptOpcode.OP_77, ScriptOpcode.OP_78, ScriptOpcode.OP_79, ScriptOpcode.OP_80, ScriptOpcode.OP_81, ScriptOpcode.OP_82, ScriptOpcode.OP_83, ScriptOpcode.OP_84, ScriptOpcode.OP_85, ScriptOpcode.OP_86, ScriptOpcode.OP_87, ScriptOpcode.OP_88, ScriptOpcode.OP_89, ScriptOpcode.OP_90, ScriptOpcode.OP_91, ScriptOpcode.OP_92, ScriptOpcode.OP_93, ScriptOpcode.OP_94, ScriptOpcode.OP_95, ScriptOpcode.OP_96, ScriptOpcode.OP_97, ScriptOpcode.OP_98, ScriptOpcode.OP_99, ScriptOpcode.OP_100, ScriptOpcode.OP_101, ScriptOpcode.OP_102, ScriptOpcode.OP_103, ScriptOpcode.OP_104, ScriptOpcode.OP_105, ScriptOpcode.OP_106, ScriptOpcode.OP_107, ScriptOpcode.OP_108, ScriptOpcode.OP_109, ScriptOpcode.OP_110, ScriptOpcode.OP_111, ScriptOpcode.OP_112, ScriptOpcode.OP_113, ScriptOpcode.OP_114, ScriptOpcode.OP_115, ScriptOpcode.OP_116, ScriptOpcode.OP_117, ScriptOpcode.OP_118, ScriptOpcode.OP_119, ScriptOpcode.OP_120, ScriptOpcode.OP_121, ScriptOpcode.OP_122, ScriptOpcode.OP_123, ScriptOpcode.OP_124, ScriptOpcode.OP_125, ScriptOpcode.OP_126, ScriptOpcode.OP_127, ScriptOpcode.OP_128, ScriptOpcode.OP_129, ScriptOpcode.OP_130, ScriptOpcode.OP_131, ScriptOpcode.OP_132, ScriptOpcode.OP_133, ScriptOpcode.OP_134, ScriptOpcode.OP_135, ScriptOpcode.OP_136};
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.ap(" + ')');
      }
   }

   /**
    * Treats the TypedArray's int array as consecutive segment lengths and returns the index of the
    * segment that contains position, subtracting each length as it goes. With lengths 3, 5, 2 and
    * position 6, the first step leaves 3, which is below 5, so the result is 1. A negative
    * position, or one at or past the total, returns -1.
    */
   public static int findIndex(TypedArray buffer, int position, int check) {
      try {
         // This type check runs before the position test, so it applies even when position is
         // negative.
         DelayFadeTask.checkTaskState(buffer, ValueType.INTEGER_TYPE, false, -960161742);
         if(position >= 0) {
            if(check == -132541142) {
               throw new IllegalStateException();
            }

            int[] lengths = buffer.getIntArray((byte)-47);
            int size = buffer.getSize((byte)-48);

            for(int index = 0; index < size; ++index) {
               if(check == -132541142) {
                  throw new IllegalStateException();
               }

               int length = lengths[index];
               if(position < length) {
                  return index;
               }

               position -= length;
            }
         }

         return -1;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "km.az(" + ')');
      }
   }

}
