/*
 * Copies the leading entries of a key input buffer's released queue into a new int array; the
 * three shared instances hold no state of their own.
 */
package unnamed;

public class BufferCopier {
   public static final BufferCopier FIRST = new BufferCopier();
   public static final BufferCopier SECOND = new BufferCopier();
   public static final BufferCopier THIRD = new BufferCopier();

   BufferCopier() {
   }

   public static int[] copyInts(KeyInputBuffer buffer) {
      if(buffer == null) {
         buffer.getReleasedQueueCopy();
      }

      // Length is releasedQueueSize times a constant, and the loop reads that many leading
      // entries, so releasedQueue must be at least that long or indexing throws.
      int[] copy = new int[buffer.releasedQueueSize * -874743009];

      for(int index = 0; index < copy.length; ++index) {
         copy[index] = buffer.releasedQueue[index];
      }

      return copy;
   }
}
