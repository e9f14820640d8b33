/*
 * Sorts an array of strings in place with quicksort, moving a parallel array of long ids through
 * every swap so each id stays paired with its string.
 */
package unnamed;

public class PairSorter {
   static final int SORT_SIZE = 28;
   int sortState;
   final Position sortBuffer;

   PairSorter() {
      this.sortBuffer = new Position();
   }

   /**
    * Sorts the inclusive range startIndex to endIndex, taking the middle element as pivot after
    * swapping it to the end. The recursive calls pass 1641310180 and 1982706295, so the
    * -1692036105 guards can fire only in the top call.
    */
   public static void sortPairs(String[] strs, long[] ids, int startIndex, int endIndex, int unused) {
      if(startIndex < endIndex) {
         try {
            if(unused == -1692036105) {
               throw new IllegalStateException();
            }

            int mid = (startIndex + endIndex) / 2;
            String pivotStr = strs[mid];
            strs[mid] = strs[endIndex];
            strs[endIndex] = pivotStr;
            long pivotId = ids[mid];
            ids[mid] = ids[endIndex];
            ids[endIndex] = pivotId;

            int scan = startIndex;
            int placement = scan;
            for(; scan < endIndex; ++scan) {
               if(unused == -1692036105) {
                  return;
               }

               // When the pivot is null, every element moves left of it. When it is not null, null
               // elements are skipped and stay to the right. Either way nulls gather at the end of
               // the range.
               if(pivotStr != null) {
                  if(unused == -1692036105) {
                     return;
                  }

                  String current = strs[scan];
                  if(current == null) {
                     continue;
                  }

                  if(unused == -1692036105) {
                     throw new IllegalStateException();
                  }

                  // ties alternate sides depending on the index parity
                  if(current.compareTo(pivotStr) >= (scan & 1)) {
                     continue;
                  }

                  if(unused == -1692036105) {
                     throw new IllegalStateException();
                  }
               }

               String swapStr = strs[scan];
               strs[scan] = strs[placement];
               strs[placement] = swapStr;
               long swapId = ids[scan];
               ids[scan] = ids[placement];
               ids[placement] = swapId;
               ++placement;
            }

            // The pivot goes to placement, the first slot not moved left, and both halves are
            // sorted without it. For ties: an equal string at scan 3 has compareTo 0 < 1 and moves
            // left, while one at scan 4 stays.
            strs[endIndex] = strs[placement];
            strs[placement] = pivotStr;
            ids[endIndex] = ids[placement];
            ids[placement] = pivotId;
            sortPairs(strs, ids, startIndex, placement - 1, 1641310180);
            sortPairs(strs, ids, placement + 1, endIndex, 1982706295);
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ta.al()");
         }
      }

   }
}
