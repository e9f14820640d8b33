/**
 * Cache entry that holds its value by a plain strong reference, so all getters return the stored
 * object and it is never reported as pinned or stale.
 */
public class StrongValueHolder extends CacheNode {
   Object value;

   StrongValueHolder(Object value, int timestamp) {
      super(timestamp);
      this.value = value;
   }

   @Override
   Object peekValue() {
      return this.value;
   }

   @Override
   boolean isPinned() {
      return false;
   }

   @Override
   boolean isStale() {
      return false;
   }

   @Override
   Object getStrong() {
      return this.value;
   }

   @Override
   Object getReference() {
      return this.value;
   }
}
