/*
 * Drains the priority queue pendingEvents that a MidiSynthesizer shares with other code. call and
 * drainQueue each loop the same way: take the head under the queue's lock, then hand its itemRef
 * to LockedSlot.tryGetOf outside the lock. Both return null once the queue is empty or the shared
 * cancelled flag is set. The class also holds a static reader whose field width comes from two
 * flag bits, and a lookup of the members-world flag.
 */
package unnamed;

import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

class QueueWorker implements Callable {
   static final int MAX_TASKS = 10000;
   final MidiSynthesizer synth;
   /**
    * Shared with the creator of the worker; setting it stops the loop at its next check, after the
    * current tryGetOf has returned.
    */
   final AtomicBoolean cancelled;

   /**
    * Two bits of flags at shift choose the width: 3 reads an int, 2 a short, 1 a byte, and 0 reads
    * nothing and returns 0. For example, flags 0b1100 with shift 2 gives 3, so an int is read. For
    * widths 1 to 3, a dummy at or above -1928522448 throws.
    */
   public static int readTwoBits(PacketBuffer2 buf, byte flags, int shift, int dummy) {
      int val = flags >> shift & 3;
      try {
      if(3 == val) {
         if(dummy >= -1928522448) {
            throw new IllegalStateException();
         }

         return PacketBuffer2.readInt(buf, 1687107415);
      } else if(2 == val) {
         if(dummy >= -1928522448) {
            throw new IllegalStateException();
         }

         return buf.readShort(1583850087);
      } else if(val == 1) {
         if(dummy >= -1928522448) {
            throw new IllegalStateException();
         }

         return buf.readByte(587875902);
      } else {
         return 0;
      }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nt.aj()");
      }
   }

   QueueWorker(MidiSynthesizer synth, AtomicBoolean cancelled) {
      this.synth = synth;
      this.cancelled = cancelled;
   }

   public Object drainQueue() {
      PriorityQueue<SortItem> pending = this.synth.pendingEvents;
      while (true) {
         SortItem next;
         // The empty check and the removal share one lock, so no other thread synchronized on the
         // queue can take the item between them.
         synchronized (pending) {
            if (pending.isEmpty() || this.cancelled.get()) {
               return null;
            }

            next = pending.remove();
         }

         // Processing runs outside the lock, so producers and other workers can use the queue
         // meanwhile.
         LockedSlot.tryGetOf(next.itemRef, (byte) 0);
      }
   }

   @Override
   public Object call() {
      try {
         PriorityQueue<SortItem> pending = this.synth.pendingEvents;
         while (true) {
            SortItem next;
            synchronized (pending) {
               if (pending.isEmpty() || this.cancelled.get()) {
                  return null;
               }
               next = pending.remove();
            }
            LockedSlot.tryGetOf(next.itemRef, (byte) 33);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nt.call()");
      }
   }

   /**
    * Returns the client's membersWorld flag; dummy is ignored.
    */
   static boolean isMembersWorld(byte dummy) {
      try {
         return client.membersWorld;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nt.ms()");
      }
   }
}
