/**
 * Cache entry with a fixed size; subclasses supply how its value is read and checked.
 */
public abstract class CacheNode extends LinkNode2 {
   final int size;

   CacheNode(int size) {
      this.size = size;
   }

   abstract Object peekValue();

   abstract boolean isPinned();

   abstract boolean isStale();

   abstract Object getStrong();

   abstract Object getReference();
}
