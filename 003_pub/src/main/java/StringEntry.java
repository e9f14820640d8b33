/**
 * An Effect that reads a string from a Buffer2 and writes it into Archive.text. After the string,
 * each read method also reads an int and discards it, which moves the buffer past that int. The
 * static helpers are independent of this. One sorts parallel int and long arrays by key. The other
 * resets an IntRect and stores it in IntRect.pool while holding the pool's lock, as long as the
 * pool is below capacity.
 */
public class StringEntry extends Effect {

   public static final int DEFAULT_CAPACITY = 45;
   static final int MIN_DEPTH = 2;
   public static final int MAX_DEPTH = 20;
   public static final int SMALL_CAPACITY = 16;
   String text;
   final PacketStateBuilder owner;


   StringEntry(PacketStateBuilder owner) {
      this.owner = owner;
   }

   // Quicksort of keys, moving the paired values along with them.
   public static void sortPairs(int[] keys, long[] values, int low, int high, int guard) {
      // Sorts keys[low..high], inclusive, in ascending order, swapping values in step so each key
      // keeps its paired long. The middle element is moved to high and used as the pivot. At odd
      // indices the comparison is against pivot+1, so keys equal to the pivot alternate between
      // sides. When the pivot is Integer.MAX_VALUE, tieBreak is 0 so that pivot+1 cannot overflow.
      // Any guard other than -406051341 throws, and the recursion always passes that value.
      if(low < high) {
         try {
            int mid = (high + low) / 2;
            int pivot = keys[mid];
            keys[mid] = keys[high];
            keys[high] = pivot;
            long pivotValue = values[mid];
            values[mid] = values[high];
            values[high] = pivotValue;
            int tieBreak;
            if(pivot == Integer.MAX_VALUE) {
               if(guard != -406051341) {
                  throw new IllegalStateException();
               }

               tieBreak = 0;
            } else {
               tieBreak = 1;
            }

            int store = low;

            int index;
            for(index = low; index < high; ++index) {
               if(guard != -406051341) {
                  throw new IllegalStateException();
               }

               if(keys[index] < (index & tieBreak) + pivot) {
                  if(guard != -406051341) {
                     throw new IllegalStateException();
                  }

                  int swapKey = keys[index];
                  keys[index] = keys[store];
                  keys[store] = swapKey;
                  long swapValue = values[index];
                  values[index] = values[store];
                  values[store] = swapValue;
                  ++store;
               }
            }

            // Places the pivot at store, which is its final sorted position. Each side is then
            // sorted recursively without it.
            keys[high] = keys[store];
            keys[store] = pivot;
            values[high] = values[store];
            values[store] = pivotValue;
            sortPairs(keys, values, low, store - 1, -406051341);
            sortPairs(keys, values, store + 1, high, -406051341);
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "gn.am(" + ')');
         }
      }
   }

   public static void recycle(IntRect rect) {
      if(rect != null) {
         rect.reset();
      }

      synchronized(IntRect.pool) {
         if(IntRect.poolSize * 427165781 < IntRect.poolCapacity * -1338182051) {
            IntRect.pool[(IntRect.poolSize -= 1937328899) * 427165781 - 1] = rect;
         }

      }
   }

   @Override
   void readParams(Buffer2 buffer) {
      // The trailing int is read only to move the buffer position past it.
      this.text = buffer.readJStringAlt((byte)18);
      Buffer2.readInt(buffer, 1687107415);
   }

   @Override
   void applyToTarget(Archive archive) {
      archive.text = this.text;
   }

   @Override
   void applyWithFlag(Archive archive, int guard) {
      try {
         archive.text = this.text;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gn.aj(" + ')');
      }
   }

   @Override
   void readSettings(Buffer2 buffer) {
      this.text = buffer.readJStringAlt((byte)34);
      Buffer2.readInt(buffer, 1687107415);
   }

   @Override
   void applyToState(Archive archive) {
      archive.text = this.text;
   }

   @Override
   void readSettingsChecked(Buffer2 buffer, int guard) {
      try {
         this.text = buffer.readJStringAlt((byte)11);
         Buffer2.readInt(buffer, 1687107415);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gn.ap(" + ')');
      }
   }
}
