/*
 * Iterates every node of a CacheLookup bucket by bucket. Each bucket is a circular list whose head
 * is a sentinel that links to itself when the bucket is empty. index is the next bucket to open
 * and current is the next node to hand out.
 */
import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator2 implements Iterator {
   public int index;
   public LinkableNode current;
   public final CacheLookup owner;

   public NodeIterator2(CacheLookup owner) {
      this.owner = owner;
   }

   @Override
   public boolean hasNext() {
      // Nodes remain in bucket index - 1 until current comes back round to that bucket's head.
      // hasNext only looks ahead and changes no state.
      if(this.index > 0 && this.owner.buckets[this.index - 1] != this.current) {
         return true;
      } else {
         for(int i = this.index; i < this.owner.bucketCount; ++i) {
            LinkableNode head = this.owner.buckets[i];
            if(head != head.getNextNode()) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public LinkableNode next() {
      if(this.index > 0 && this.owner.buckets[this.index - 1] != this.current) {
         LinkableNode node = this.current;
         this.current = node.getNextNode();
         return node;
      } else {
         while(this.index < this.owner.bucketCount) {
            LinkableNode head = this.owner.buckets[this.index++];
            LinkableNode first = head.getNextNode();
            if(head != first) {
               this.current = first.getNextNode();
               return first;
            }
         }

         throw new NoSuchElementException();
      }
   }
}
