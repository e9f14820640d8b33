/*
 * Sends audio written to it on to every filter in sinks, counts how many samples have passed, and
 * stops partway through a write whenever the head of a sorted queue of pending entries is due.
 * Each pending entry's priority holds the samples still to pass before it fires, and budget
 * mirrors the head's priority, or is -1 when nothing is pending. The write loops forward data up
 * to budget, then rebase all priorities by filled. They then ask the head for its next delay
 * through lookup and either drop it or reinsert it in order before going on with the rest of the
 * data.
 */
package unnamed;

// Buffered (delayed) multi-sink filter
public class BufferedSink extends SoundFilter {

   /**
    * Downstream filters; each forwarded range or value is handed to all of them in queue order.
    */
   LinkedQueue sinks;
   /**
    * Entries kept in ascending priority order by the insert walks, with ties placed after existing
    * equals, so the head is the next entry to fire.
    */
   LinkedQueue pending;
   /**
    * Samples forwarded since the last rebase; each rebase subtracts it from every priority and
    * from budget, then resets it to 0.
    */
   int filled;
   /**
    * Priority of the pending head, or -1 when pending is empty, which makes every write pass
    * straight through without counting.
    */
   int budget;

   public BufferedSink() {
      this.sinks = new LinkedQueue();
      this.pending = new LinkedQueue();
      this.filled = 0;
      this.budget = -1;
   }

   /**
    * Adds to sinks, as addSink and attachSink also do, so the filter receives every later
    * forwarded write.
    */
   public final synchronized void attach(SoundFilter f) {
      this.sinks.add(f);
   }

   public final synchronized void addSink(SoundFilter f) {
      this.sinks.add(f);
   }

   /**
    * Removes the filter through its own unlink, so it leaves whatever list holds it; holding this
    * lock keeps that from overlapping a forwarding loop in this sink's synchronized writes.
    */
   public final synchronized void detach(SoundFilter f) {
      f.unlink();
   }

   public final synchronized void unlink(SoundFilter f) {
      f.unlink();
   }

   public final synchronized void dispose(SoundFilter f) {
      f.unlink();
   }

   /**
    * Rebases the counter: every pending priority and budget drop by filled, and filled returns to
    * 0. For example, priorities 100 and 250 with filled 100 become 0 and 150, and budget goes from
    * 100 to 0. Nothing changes while filled is 0.
    */
   public static void flushPending(BufferedSink sink) {
      if(sink == null) {
         sink.clearBudget();
      }

      if(sink.filled > 0) {
         LinkableNode node = sink.pending.first();

         BaseQueueNode entry;
         for(entry = (BaseQueueNode)node; entry != null; entry = (BaseQueueNode)sink.pending.next()) {
            entry.priority -= sink.filled;
         }

         sink.budget -= sink.filled;
         sink.filled = 0;
      }
   }

   /**
    * Unlike flushPending, shifts every priority by budget rather than by filled and then sets
    * budget to 0; it does nothing while filled is 0.
    */
   void clearBudget() {
      if(this.filled > 0) {
         LinkableNode node = this.pending.first();

         BaseQueueNode entry;
         for(entry = (BaseQueueNode)node; entry != null; entry = (BaseQueueNode)this.pending.next()) {
            entry.priority -= this.budget;
         }

         this.budget = 0;
         this.filled = 0;
      }
   }

   /**
    * Performs the same rebase as flushPending, on this instance.
    */
   void deductBudget() {
      if(this.filled > 0) {
         LinkableNode node = this.pending.first();

         BaseQueueNode entry;
         for(entry = (BaseQueueNode)node; entry != null; entry = (BaseQueueNode)this.pending.next()) {
            entry.priority -= this.filled;
         }

         this.budget -= this.filled;
         this.filled = 0;
      }
   }

   /**
    * Performs the same steps as deductBudget.
    */
   void deductBudgetAgain() {
      if(this.filled > 0) {
         LinkableNode node = this.pending.first();

         BaseQueueNode entry;
         for(entry = (BaseQueueNode)node; entry != null; entry = (BaseQueueNode)this.pending.next()) {
            entry.priority -= this.filled;
         }

         this.budget -= this.filled;
         this.filled = 0;
      }
   }

   void deductBudgetLast() {
      if(this.filled > 0) {
         LinkableNode node = this.pending.first();

         BaseQueueNode entry;
         for(entry = (BaseQueueNode)node; entry != null; entry = (BaseQueueNode)this.pending.next()) {
            entry.priority -= this.filled;
         }

         this.budget -= this.filled;
         this.filled = 0;
      }
   }

   /**
    * Walks from entry toward the sentinel past each node whose priority is less than or equal to
    * node's, so equal priorities keep arrival order. It inserts node there and reloads budget from
    * whichever node now heads the queue.
    */
   void insertOrdered(LinkableNode entry, BaseQueueNode node) {
      while(entry != this.pending.sentinel && ((BaseQueueNode)entry).priority <= node.priority) {
         entry = entry.next;
      }

      LinkedQueue.insertBefore(node, entry);
      this.budget = ((BaseQueueNode)this.pending.sentinel.next).priority;
   }

   /**
    * Uses the same walk as insertOrdered; a node larger than all others stops at the sentinel and
    * goes last.
    */
   void insertByDeadline(LinkableNode entry, BaseQueueNode node) {
      while(entry != this.pending.sentinel && ((BaseQueueNode)entry).priority <= node.priority) {
         entry = entry.next;
      }

      LinkedQueue.insertBefore(node, entry);
      this.budget = ((BaseQueueNode)this.pending.sentinel.next).priority;
   }

   void insertByOrder(LinkableNode entry, BaseQueueNode node) {
      while(entry != this.pending.sentinel && ((BaseQueueNode)entry).priority <= node.priority) {
         entry = entry.next;
      }

      LinkedQueue.insertBefore(node, entry);
      this.budget = ((BaseQueueNode)this.pending.sentinel.next).priority;
   }

   /**
    * Takes node out of pending and calls its start. It then takes budget from the new head, or
    * sets -1 when only the sentinel is left, which switches the writes to plain pass-through.
    */
   void unlinkEntry(BaseQueueNode node) {
      node.unlink();
      node.start();
      LinkableNode entry = this.pending.sentinel.next;
      if(entry == this.pending.sentinel) {
         this.budget = -1;
      } else {
         this.budget = ((BaseQueueNode)entry).priority;
      }

   }

   /**
    * Performs the same steps as unlinkEntry; the write loops use this one when lookup gives a
    * negative delay.
    */
   void removeEntry(BaseQueueNode node) {
      node.unlink();
      node.start();
      LinkableNode entry = this.pending.sentinel.next;
      if(entry == this.pending.sentinel) {
         this.budget = -1;
      } else {
         this.budget = ((BaseQueueNode)entry).priority;
      }

   }

   @Override
   protected int getChannelCount() {
      return 0;
   }

   @Override
   protected SoundFilter getThirdFilter() {
      // Returns the head of sinks; the getters that call next take no argument, so they continue
      // from a position the queue itself holds.
      return (SoundFilter)this.sinks.first();
   }

   @Override
   protected SoundFilter getFifthFilter() {
      return (SoundFilter)this.sinks.first();
   }

   @Override
   protected SoundFilter getFirstFilter() {
      return (SoundFilter)this.sinks.next();
   }

   @Override
   protected int getSeventhFilter() {
      return 0;
   }

   @Override
   protected int getEighthFilter() {
      return 0;
   }

   @Override
   protected SoundFilter getSecondFilter() {
      return (SoundFilter)this.sinks.next();
   }

   @Override
   protected SoundFilter getFourthFilter() {
      return (SoundFilter)this.sinks.next();
   }

   @Override
   protected SoundFilter getSixthFilter() {
      return (SoundFilter)this.sinks.next();
   }

   /**
    * Loops until all length samples are forwarded. Example: budget 100, filled 60, length 50.
    * Since 110 is not below 100, 40 samples go out, offset moves by 40, length drops to 10, filled
    * reaches 100 and the rebase brings both it and budget to 0. If lookup then returns 30 and that
    * is still the lowest priority, the remaining 10 samples pass on the next round because 10 is
    * below 30.
    */
   @Override
   public final synchronized void writeInts(int[] samples, int offset, int length) {
      do {
         if(this.budget < 0) {
            this.forwardArray(samples, offset, length);
            return;
         }

         // Strictly less: when filled plus length equals budget, the split path runs with chunk
         // equal to length, so the head fires exactly at the end of this write and the loop exits
         // with length 0.
         if(this.filled + length < this.budget) {
            this.filled += length;
            this.forwardArray(samples, offset, length);
            return;
         }

         int chunk = this.budget - this.filled;
         this.forwardArray(samples, offset, chunk);
         offset += chunk;
         length -= chunk;
         this.filled += chunk;
         flushPending(this);
         BaseQueueNode entry = (BaseQueueNode)this.pending.first();
         // The head entry's own lock is held while lookup runs and its priority is rewritten.
         synchronized(entry) {
            int result = entry.lookup(this);
            // A negative delay drops the entry for good; its priority is set to 0 before it is
            // unlinked.
            if(result < 0) {
               entry.priority = 0;
               this.removeEntry(entry);
            } else {
               entry.priority = result;
               // The walk starts after the entry because it is the head, so no node can belong
               // before it.
               this.insertByDeadline(entry.next, entry);
            }
         }
      } while(length != 0);

   }

   /**
    * Uses the same splitting loop as writeInts.
    */
   @Override
   public final synchronized void writeSegment(int[] samples, int offset, int length) {
      do {
         if(this.budget < 0) {
            this.forwardArray(samples, offset, length);
            return;
         }

         if(this.filled + length < this.budget) {
            this.filled += length;
            this.forwardArray(samples, offset, length);
            return;
         }

         int chunk = this.budget - this.filled;
         this.forwardArray(samples, offset, chunk);
         offset += chunk;
         length -= chunk;
         this.filled += chunk;
         flushPending(this);
         BaseQueueNode entry = (BaseQueueNode)this.pending.first();
         synchronized(entry) {
            int result = entry.lookup(this);
            if(result < 0) {
               entry.priority = 0;
               this.removeEntry(entry);
            } else {
               entry.priority = result;
               this.insertByDeadline(entry.next, entry);
            }
         }
      } while(length != 0);

   }

   /**
    * Uses the same splitting loop as writeInts.
    */
   @Override
   public final synchronized void writeTail(int[] samples, int offset, int length) {
      do {
         if(this.budget < 0) {
            this.forwardArray(samples, offset, length);
            return;
         }

         if(this.filled + length < this.budget) {
            this.filled += length;
            this.forwardArray(samples, offset, length);
            return;
         }

         int chunk = this.budget - this.filled;
         this.forwardArray(samples, offset, chunk);
         offset += chunk;
         length -= chunk;
         this.filled += chunk;
         flushPending(this);
         BaseQueueNode entry = (BaseQueueNode)this.pending.first();
         synchronized(entry) {
            int result = entry.lookup(this);
            if(result < 0) {
               entry.priority = 0;
               this.removeEntry(entry);
            } else {
               entry.priority = result;
               this.insertByDeadline(entry.next, entry);
            }
         }
      } while(length != 0);

   }

   /**
    * Uses the same splitting loop as writeInts.
    */
   @Override
   public final synchronized void writeBuffer(int[] samples, int offset, int length) {
      do {
         if(this.budget < 0) {
            this.forwardArray(samples, offset, length);
            return;
         }

         if(this.filled + length < this.budget) {
            this.filled += length;
            this.forwardArray(samples, offset, length);
            return;
         }

         int chunk = this.budget - this.filled;
         this.forwardArray(samples, offset, chunk);
         offset += chunk;
         length -= chunk;
         this.filled += chunk;
         flushPending(this);
         BaseQueueNode entry = (BaseQueueNode)this.pending.first();
         synchronized(entry) {
            int result = entry.lookup(this);
            if(result < 0) {
               entry.priority = 0;
               this.removeEntry(entry);
            } else {
               entry.priority = result;
               this.insertByDeadline(entry.next, entry);
            }
         }
      } while(length != 0);

   }

   /**
    * Passes the same range to writeMid of each sink; the loop ends when next returns null.
    */
   void forwardArray(int[] samples, int offset, int length) {
      LinkableNode node = this.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)this.sinks.next()) {
         src.writeMid(samples, offset, length);
      }

   }

   /**
    * Performs the same steps as forwardArray.
    */
   void forwardArrayTo(int[] samples, int offset, int length) {
      LinkableNode node = this.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)this.sinks.next()) {
         src.writeMid(samples, offset, length);
      }

   }

   void forwardArrayAll(int[] samples, int offset, int length) {
      LinkableNode node = this.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)this.sinks.next()) {
         src.writeMid(samples, offset, length);
      }

   }

   /**
    * Treats its argument as a count, not sample data: it is added to filled and split at budget
    * like length in writeInts, and each piece goes to writeSample of every sink. Example: budget
    * 50, filled 45, argument 8: 5 is forwarded, the head fires, and 3 is handled on the next pass.
    */
   @Override
   public final synchronized void writeSample(int sample) {
      do {
         if(this.budget < 0) {
            this.forwardSampleAll(sample);
            return;
         }

         if(this.filled + sample < this.budget) {
            this.filled += sample;
            this.forwardSampleAll(sample);
            return;
         }

         int chunk = this.budget - this.filled;
         this.forwardSampleAll(chunk);
         sample -= chunk;
         this.filled += chunk;
         flushPending(this);
         BaseQueueNode entry = (BaseQueueNode)this.pending.first();
         synchronized(entry) {
            int result = entry.lookup(this);
            if(result < 0) {
               entry.priority = 0;
               this.removeEntry(entry);
            } else {
               entry.priority = result;
               this.insertByDeadline(entry.next, entry);
            }
         }
      } while(sample != 0);

   }

   /**
    * Uses the same splitting loop as writeSample.
    */
   @Override
   public final synchronized void writeByte(int sample) {
      do {
         if(this.budget < 0) {
            this.forwardSampleAll(sample);
            return;
         }

         if(this.filled + sample < this.budget) {
            this.filled += sample;
            this.forwardSampleAll(sample);
            return;
         }

         int chunk = this.budget - this.filled;
         this.forwardSampleAll(chunk);
         sample -= chunk;
         this.filled += chunk;
         flushPending(this);
         BaseQueueNode entry = (BaseQueueNode)this.pending.first();
         synchronized(entry) {
            int result = entry.lookup(this);
            if(result < 0) {
               entry.priority = 0;
               this.removeEntry(entry);
            } else {
               entry.priority = result;
               this.insertByDeadline(entry.next, entry);
            }
         }
      } while(sample != 0);

   }

   /**
    * Static form of forwardSampleAll for the given sink; it does not touch filled or pending.
    */
   public static void forwardSample(BufferedSink sink, int sample) {
      LinkableNode node = sink.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)sink.sinks.next()) {
         src.writeSample(sample);
      }

   }

   /**
    * Sends the value to writeSample of each sink without counting it against budget.
    */
   void forwardSampleAll(int sample) {
      LinkableNode node = this.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)this.sinks.next()) {
         src.writeSample(sample);
      }

   }

   /**
    * Performs the same steps as forwardSampleAll.
    */
   void forwardSampleTo(int sample) {
      LinkableNode node = this.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)this.sinks.next()) {
         src.writeSample(sample);
      }

   }

   void forwardSampleNext(int sample) {
      LinkableNode node = this.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)this.sinks.next()) {
         src.writeSample(sample);
      }

   }

   void forwardSampleLast(int sample) {
      LinkableNode node = this.sinks.first();

      SoundFilter src;
      for(src = (SoundFilter)node; src != null; src = (SoundFilter)this.sinks.next()) {
         src.writeSample(sample);
      }

   }

   /**
    * Returns null only when the container has transforms and transform yields null; otherwise
    * modelOf builds the model from either the transformed or the original container.
    */
   public static Model2 findNode(Container2 container, Context2 context) {
      if(container.transforms != null) {
         Container2 container2 = container.transform(-1901309642);
         return container2 == null?null:Container2.modelOf(container2, context, -2074592033);
      } else {
         return Container2.modelOf(container, context, 40);
      }
   }

   /**
    * Returns the live queue itself, so changes made through it affect forwarding.
    */
   public LinkedQueue getSinks() {
      return this.sinks;
   }

   public void attachSink(SoundFilter node) {
      this.addSink(node);
   }
}
