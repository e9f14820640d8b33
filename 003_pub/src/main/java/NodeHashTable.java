/*
 * Keeps TypedLinkNode entries in a fixed array of buckets, each a circular doubly linked list
 * headed by a sentinel that points to itself when empty. A key picks its bucket as key & (capacity
 * - 1), so all buckets are reachable only when capacity is a power of two. Lookups walk a chain
 * backward from the sentinel through typedPrev and record their position in the shared cursor
 * field; inserts unlink a node first so it sits in one chain at a time. Index access treats the
 * index as a key, and iteration goes through ListNodeIterator.
 */
import java.util.Iterator;

import net.runelite.api.IndexedObjectSet;

public final class NodeHashTable implements Iterable, IndexedObjectSet {
   /**
    * After a hit this holds the node just past the match in search order; after a miss or a clear
    * it is null.
    */
   TypedLinkNode cursor;
   /**
    * Example: capacity 16 sends key 37 to bucket 37 & 15 = 5.
    */
   int capacity;
   TypedLinkNode[] buckets;
   /**
    * One shared instance, handed out by iterateEntries and iterateKeys.
    */
   final ListNodeIterator iterator;

   public NodeHashTable(int capacity) {
      this.capacity = capacity;
      this.buckets = new TypedLinkNode[this.capacity];

      for(int i = 0; i < this.capacity; ++i) {
         TypedLinkNode[] buckets = this.buckets;
         TypedLinkNode sentinel = new TypedLinkNode();
         buckets[i] = sentinel;
         sentinel.typedPrev = sentinel;
         sentinel.typedNext = sentinel;
      }

      this.iterator = new ListNodeIterator(this);
   }

   public static void resetTile(PathedEntity entity, int x, int y) {
      if (entity == null) {
         entity.moveTo(x, x);
      }
   }

   public static void clearAll(NodeHashTable table) {
      table.clearEntries();
   }

   public static TypedLinkNode findByKey(NodeHashTable table, long key) {
      TypedLinkNode bucket = table.buckets[(int)(key & (long)(table.capacity - 1))];

      // The search starts at the sentinel's typedPrev, so nodes added by appendNode are met first
      // and, among nodes linked after the sentinel, the earliest one; with duplicate keys that
      // node wins.
      for(table.cursor = bucket.typedPrev; table.cursor != bucket; table.cursor = table.cursor.typedPrev) {
         if(table.cursor.typedKey == key) {
            TypedLinkNode found = table.cursor;
            table.cursor = table.cursor.typedPrev;
            return found;
         }
      }

      table.cursor = null;
      return null;
   }

   public static void insertNode(NodeHashTable table, TypedLinkNode node, long key) {
      if(table == null) {
         table.appendNode(node, key);
      }

      // A non-null typedNext marks a node still linked elsewhere; unlinking it first keeps it from
      // sitting in two chains.
      if(node.typedNext != null) {
         node.unlinkSelf();
      }

      TypedLinkNode bucket = table.buckets[(int)(key & (long)(table.capacity - 1))];
      // Links the node right after the sentinel; setting its own typedNext and typedPrev before
      // patching the neighbours keeps both directions consistent.
      node.typedNext = bucket.typedNext;
      node.typedPrev = bucket;
      node.typedNext.typedPrev = node;
      node.typedPrev.typedNext = node;
      node.typedKey = key;
   }

   public TypedLinkNode findNode(long key) {
      TypedLinkNode bucket = this.buckets[(int)(key & (long)(this.capacity - 1))];

      for(this.cursor = bucket.typedPrev; this.cursor != bucket; this.cursor = this.cursor.typedPrev) {
         if(this.cursor.typedKey == key) {
            TypedLinkNode found = this.cursor;
            this.cursor = this.cursor.typedPrev;
            return found;
         }
      }

      this.cursor = null;
      return null;
   }

   public TypedLinkNode lookup(long key) {
      return this.findNodeByKey(key);
   }

   public void putNode(TypedLinkNode node, long key) {
      if (node.typedNext != null) {
         node.unlinkSelf();
      }
      TypedLinkNode bucket = this.buckets[(int) (key & (long) (this.capacity - 1))];
      node.typedNext = bucket.typedNext;
      node.typedPrev = bucket;
      node.typedNext.typedPrev = node;
      node.typedPrev.typedNext = node;
      node.typedKey = key;
   }

   public void addNode(TypedLinkNode node, long key) {
      if (node.typedNext != null) {
         node.unlinkSelf();
      }
      TypedLinkNode bucket = this.buckets[(int) (key & (long) (this.capacity - 1))];
      node.typedNext = bucket.typedNext;
      node.typedPrev = bucket;
      node.typedNext.typedPrev = node;
      node.typedPrev.typedNext = node;
      node.typedKey = key;
   }

   public void appendNode(TypedLinkNode node, long key) {
      if (node.typedNext != null) {
         node.unlinkSelf();
      }
      TypedLinkNode bucket = this.buckets[(int) (key & (long) (this.capacity - 1))];
      // Unlike the other inserts, this places the node just before the sentinel, so it becomes the
      // first node that searches visit.
      node.typedNext = bucket;
      node.typedPrev = bucket.typedPrev;
      node.typedPrev.typedNext = node;
      node.typedNext.typedPrev = node;
      node.typedKey = key;
   }

   public TypedLinkNode findNodeOrNull(long key) {
      TypedLinkNode bucket = this.buckets[(int) (key & (long) (this.capacity - 1))];
      this.cursor = bucket.typedPrev;
      while (this.cursor != bucket) {
         if (this.cursor.typedKey == key) {
            TypedLinkNode result = this.cursor;
            this.cursor = this.cursor.typedPrev;
            return result;
         }
         this.cursor = this.cursor.typedPrev;
      }
      this.cursor = null;
      return null;
   }

   public TypedLinkNode findNodeByKey(long key) {
        TypedLinkNode bucket = this.buckets[(int) (key & (long) (this.capacity - 1))];
        this.cursor = bucket.typedPrev;
        while (this.cursor != bucket) {
            if (this.cursor.typedKey == key) {
                TypedLinkNode result = this.cursor;
                this.cursor = this.cursor.typedPrev;
                return result;
            }
            this.cursor = this.cursor.typedPrev;
        }
        this.cursor = null;
        return null;
    }

   public void clearEntries() {
      for(int i = 0; i < this.capacity; ++i) {
         TypedLinkNode sentinel = this.buckets[i];

         // Keeps removing the last node until the sentinel points to itself, relying on unlinkSelf
         // to repair the sentinel's link each time.
         while(sentinel.typedPrev != sentinel) {
            sentinel.typedPrev.unlinkSelf();
         }
      }

      this.cursor = null;
   }

   public TypedLinkNode findNodeFast(long key) {
      TypedLinkNode bucket = this.buckets[(int)(key & (long)(this.capacity - 1))];

      for(this.cursor = bucket.typedPrev; this.cursor != bucket; this.cursor = this.cursor.typedPrev) {
         if(this.cursor.typedKey == key) {
            TypedLinkNode found = this.cursor;
            this.cursor = this.cursor.typedPrev;
            return found;
         }
      }

      this.cursor = null;
      return null;
   }

   public void resetAll() {
      this.clearEntries();
   }

   /**
    * The index passes through getByIndex and lookup to a key search, so it names a key, not a
    * position.
    */
   public Object byIndex(int index) {
      return this.getByIndex(index);
   }

   public Iterator iterateEntries() {
      // The same iterator object is returned on every call, so callers share its state.
      this.iterator.resetIterator();
      return this.iterator;
   }

   public Iterator iterateKeys() {
      this.iterator.resetIterator();
      return this.iterator;
   }

   @Override
   public Iterator iterator() {
      // A new ListNodeIterator per call, independent of the shared one.
      return new ListNodeIterator(this);
   }

   public TypedLinkNode takeNode(long key) {
        TypedLinkNode bucket = this.buckets[(int)(key & (long)(this.capacity - 1))];
        this.cursor = bucket.typedPrev;
        while (this.cursor != bucket) {
            long currentKey = this.cursor.typedKey;
            TypedLinkNode current = this.cursor;
            if (currentKey == key) {
                this.cursor = this.cursor.typedPrev;
                return current;
            }
            this.cursor = current.typedPrev;
        }

        this.cursor = null;
        return null;
    }

   public TypedLinkNode getByIndex(int index) {
      return this.lookup((long)index);
   }
}
