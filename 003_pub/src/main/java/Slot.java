/**
 * Linked slot with an index, a count, a tag, and volatile value and state.
 */
public class Slot {

   public static final int STATE_IDLE = 2;
   public static final int STATE_ACTIVE = 1;
   int index;
   Slot next;
   public int count;
   public volatile Object value;
   Object tag;
   public volatile int state = 0;

   Slot() {}
}
