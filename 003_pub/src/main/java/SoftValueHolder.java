/*
 * Cache entry that keeps its value only through a SoftReference, so the garbage collector may
 * clear it. All three getters then return null, and the entry always reports itself as pinned and
 * stale.
 */
import java.lang.ref.SoftReference;

public class SoftValueHolder extends CacheNode {
   SoftReference softRef;

   SoftValueHolder(Object value, int timestamp) {
      super(timestamp);
      this.softRef = new SoftReference(value);
   }

   /**
    * Returns the dirty flag of the given store.
    */
   public static boolean isFlagged(VarStore store) {
      return store.dirty;
   }

   @Override
   Object peekValue() {
      return this.softRef.get();
   }

   @Override
   boolean isPinned() {
      return true;
   }

   @Override
   boolean isStale() {
      return true;
   }

   @Override
   Object getStrong() {
      return this.softRef.get();
   }

   @Override
   Object getReference() {
      return this.softRef.get();
   }
}
