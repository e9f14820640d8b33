/**
 * Size-bounded cache from long ids to objects, built on an ItemGroup index for lookup and a
 * NodeList whose front is where eviction takes entries. freeSpace starts at capacity and drops by
 * each entry's size. The insert-style methods first remove any entry with the same id, then evict
 * from the front until the new size fits, tell evictionListener about each eviction, and append a
 * StrongValueHolder with age 0. Lookups drop entries whose value is gone, replace nodes for which
 * isPinned() is true, and reset the age of the others. The aging passes raise each node's key and
 * turn entries older than maxAge into SoftValueHolder nodes.
 */
public final class MemoryCache {
   /**
    * Optional; when it is null, evicted values are dropped without notice.
    */
   EvictionListener evictionListener;
   /**
    * Eviction polls from the front while inserts and hits append, so the front holds the entry
    * that was added or hit longest ago.
    */
   NodeList lruList = new NodeList();
   int capacity;
   /**
    * Capacity minus the sizes of the live entries. It is negative only inside an insert, until
    * eviction brings it back to zero or above.
    */
   int freeSpace;
   /**
    * Hash index from id to node. Each node is in this index and is also linked in lruList.
    */
   ItemGroup index;

   /**
    * Uses capacity as the bucket limit as well.
    */
   public MemoryCache(int capacity) {
      this(capacity, capacity);
   }

   public MemoryCache(int capacity, int maxBuckets) {
      this.capacity = capacity;
      this.freeSpace = capacity;
      // Example: capacity 100 with maxBuckets 100 grows 1, 2, 4 up to 64 and stops because 128 is
      // not below 100; with maxBuckets 16 it stops at 16. A capacity of 2 or less gives one
      // bucket, and the count is always a power of two.
      int buckets = 1;

      // double the bucket count while it stays below the capacity and maxBuckets is not reached
      while(buckets + buckets < capacity && buckets < maxBuckets) {
         buckets += buckets;
      }

      this.index = new ItemGroup(buckets);
   }

   public static void linkNode(CanvasTile tile, Link link) {
      if(tile == null) {
         tile.setLink(link);
      }

      tile.link = link;
   }

   /**
    * For a non-null cache, runs the same lookup as get.
    */
   public static Object takeCached(MemoryCache cache, long id) {
      if(cache == null) {
         return cache.fetchDirect(id);
      } else {
         CacheNode node = (CacheNode)cache.index.getNode(id);
         if(node == null) {
            return null;
         } else {
            Object value = node.getReference();
            if(value == null) {
               StartSongTask.unlinkNode(node);
               node.unlink2();
               cache.freeSpace += node.size;
               return null;
            } else {
               if(node.isPinned()) {
                  CacheNode strong = new StrongValueHolder(value, node.size);
                  cache.index.putNode(strong, node.hash);
                  cache.lruList.appendNode(strong);
                  strong.key = 0L;
                  StartSongTask.unlinkNode(node);
                  node.unlink2();
               } else {
                  cache.lruList.appendNode(node);
                  node.key = 0L;
               }

               return value;
            }
         }
      }
   }

   /**
    * When direct is false, the shared PackedData.scratch grows to data.length + 100 whenever it is
    * shorter than data; for example, a length of 500 against a 300-byte scratch gives 600 bytes.
    * The same scratch and table are passed to pack on every call.
    */
   public static PackedData packBuffer(PackedData data, boolean direct) {
      if(data == null) {
         data.validate();
      }

      if(!direct && PackedData.scratch.length < data.length) {
         PackedData.scratch = new byte[data.length + 100];
      }

      return data.pack(direct, PackedData.table, PackedData.scratch);
   }

   /**
    * Static form of get with the same promotion and dropping of dead entries; cache must be
    * non-null.
    */
   public static Object fetchCached(MemoryCache cache, long id) {
      CacheNode node = (CacheNode)cache.index.getNode(id);
      if(node == null) {
         return null;
      } else {
         Object value = node.getReference();
         if(value == null) {
            StartSongTask.unlinkNode(node);
            node.unlink2();
            cache.freeSpace += node.size;
            return null;
         } else {
            if(node.isPinned()) {
               CacheNode strong = new StrongValueHolder(value, node.size);
               cache.index.putNode(strong, node.hash);
               cache.lruList.appendNode(strong);
               strong.key = 0L;
               StartSongTask.unlinkNode(node);
               node.unlink2();
            } else {
               cache.lruList.appendNode(node);
               node.key = 0L;
            }

            return value;
         }
      }
   }

   /**
    * For a non-null cache, does the same insertion as insert.
    */
   public static void insertStatic(MemoryCache cache, Object value, long id, int size) {
      if(cache == null) {
         cache.flushAged(size);
      } else if(size > cache.capacity) {
         throw new IllegalStateException();
      } else {
         cache.evictAt(id);
         cache.freeSpace -= size;

         while(cache.freeSpace < 0) {
            CacheNode oldest = (CacheNode)cache.lruList.pollFirstNode();
            if(oldest == null) {
               throw new RuntimeException("");
            }

            oldest.isPinned();
            cache.removeNode(oldest);
            if(cache.evictionListener != null) {
               cache.evictionListener.onEvict(oldest.getReference());
            }
         }

         CacheNode added = new StrongValueHolder(value, size);
         cache.index.putNode(added, id);
         cache.lruList.appendNode(added);
         added.key = 0L;
      }
   }

   /**
    * Empties both the list and the index and restores freeSpace to the full capacity;
    * evictionListener is not told about the removed values.
    */
   public void clear() {
      NodeList.clearAll(this.lruList);
      this.index.removeAll();
      this.freeSpace = this.capacity;
   }

   /**
    * Same steps as insert.
    */
   public void put(Object value, long id, int size) {
      if(size > this.capacity) {
         throw new IllegalStateException();
      } else {
         this.evictAt(id);
         this.freeSpace -= size;

         while(this.freeSpace < 0) {
            CacheNode oldest = (CacheNode)this.lruList.pollFirstNode();
            if(oldest == null) {
               throw new RuntimeException("");
            }

            oldest.isPinned();
            this.removeNode(oldest);
            if(this.evictionListener != null) {
               this.evictionListener.onEvict(oldest.getReference());
            }
         }

         CacheNode added = new StrongValueHolder(value, size);
         this.index.putNode(added, id);
         this.lruList.appendNode(added);
         added.key = 0L;
      }
   }

   /**
    * Walks lruList from peekLast through cursorNext. Nodes for which isPinned() is true and whose
    * reference is gone are dropped, and their size is freed. Other nodes have key, their age,
    * raised by one on each pass. Example: with maxAge 5, a node that is not hit for 6 passes
    * reaches key 6 and is replaced.
    */
   public void ageEntries(int maxAge) {
      for(CacheNode node = (CacheNode)this.lruList.peekLast(); node != null; node = (CacheNode)this.lruList.cursorNext()) {
         if(node.isPinned()) {
            if(node.getReference() == null) {
               StartSongTask.unlinkNode(node);
               node.unlink2();
               this.freeSpace += node.size;
            }
         } else if(++node.key > (long)maxAge) {
            // replace the entry with a SoftValueHolder once it exceeds maxAge
            SoftValueHolder soft = new SoftValueHolder(node.getReference(), node.size);
            // The soft node keeps the old hash and size and is linked through NodeList.linkAtTail
            // before the old node is detached, so freeSpace does not change.
            this.index.putNode(soft, node.hash);
            NodeList.linkAtTail(soft, node);
            StartSongTask.unlinkNode(node);
            node.unlink2();
         }
      }

   }

   /**
    * Removes the entry for id; a missing id is ignored because removeNode accepts null.
    */
   void removeEntry(long id) {
      this.removeNode((CacheNode)this.index.getNode(id));
   }

   /**
    * Inserts with size 1; when every entry uses size 1, capacity becomes a limit on the number of
    * entries.
    */
   public void putSingle(Object value, long id) {
      this.insert(value, id, 1);
   }

   void discardEntry(long id) {
      this.removeNode((CacheNode)this.index.getNode(id));
   }

   /**
    * Returns the value for id, or null. A node whose getReference() is null is dropped and its
    * size freed, so a lost value both misses and gives back space. A node for which isPinned() is
    * true is replaced by a new StrongValueHolder under the same hash with age 0, and the old node
    * is detached. Any other node is appended again and its age reset.
    */
   public Object get(long id) {
      CacheNode node = (CacheNode)this.index.getNode(id);
      if(node == null) {
         return null;
      } else {
         Object value = node.getReference();
         if(value == null) {
            StartSongTask.unlinkNode(node);
            node.unlink2();
            this.freeSpace += node.size;
            return null;
         } else {
            if(node.isPinned()) {
               CacheNode strong = new StrongValueHolder(value, node.size);
               this.index.putNode(strong, node.hash);
               this.lruList.appendNode(strong);
               strong.key = 0L;
               StartSongTask.unlinkNode(node);
               node.unlink2();
            } else {
               this.lruList.appendNode(node);
               node.key = 0L;
            }

            return value;
         }
      }
   }

   /**
    * Same as putSingle.
    */
   public void store(Object value, long id) {
      this.insert(value, id, 1);
   }

   /**
    * Runs before every insert so that an id is never stored twice and its old size is given back
    * first.
    */
   void evictAt(long id) {
      this.removeNode((CacheNode)this.index.getNode(id));
   }

   /**
    * Same as removeNode.
    */
   void releaseNode(CacheNode node) {
      if(node != null) {
         StartSongTask.unlinkNode(node);
         node.unlink2();
         this.freeSpace += node.size;
      }

   }

   /**
    * Stores value under id with the given size. A size above capacity throws IllegalStateException
    * before anything changes. Example: capacity 10 and freeSpace 3 with size 5 leaves -2; evicting
    * a front entry of size 2 brings it back to 0, and the loop stops.
    */
   public void insert(Object value, long id, int size) {
      if(size > this.capacity) {
         throw new IllegalStateException();
      } else {
         this.evictAt(id);
         // Because the old entry was removed first, replacing an id of size 4 with size 5 takes
         // only 1 more unit.
         this.freeSpace -= size;

         while(this.freeSpace < 0) {
            CacheNode oldest = (CacheNode)this.lruList.pollFirstNode();
            if(oldest == null) {
               throw new RuntimeException("");
            }

            oldest.isPinned();
            this.removeNode(oldest);
            // The listener gets the value only after the node has left the cache.
            if(this.evictionListener != null) {
               this.evictionListener.onEvict(oldest.getReference());
            }
         }

         CacheNode added = new StrongValueHolder(value, size);
         this.index.putNode(added, id);
         this.lruList.appendNode(added);
         added.key = 0L;
      }
   }

   /**
    * Same behavior as get.
    */
   public Object lookup(long id) {
      CacheNode node = (CacheNode)this.index.getNode(id);
      if(node == null) {
         return null;
      } else {
         Object value = node.getReference();
         if(value == null) {
            StartSongTask.unlinkNode(node);
            node.unlink2();
            this.freeSpace += node.size;
            return null;
         } else {
            if(node.isPinned()) {
               CacheNode strong = new StrongValueHolder(value, node.size);
               this.index.putNode(strong, node.hash);
               this.lruList.appendNode(strong);
               strong.key = 0L;
               StartSongTask.unlinkNode(node);
               node.unlink2();
            } else {
               this.lruList.appendNode(node);
               node.key = 0L;
            }

            return value;
         }
      }
   }

   /**
    * Same as removeNode.
    */
   void dropNode(CacheNode node) {
      if(node != null) {
         StartSongTask.unlinkNode(node);
         node.unlink2();
         this.freeSpace += node.size;
      }

   }

   /**
    * Same as putSingle.
    */
   public void storeSingle(Object value, long id) {
      this.insert(value, id, 1);
   }

   /**
    * Same flow as get, but through findNode, getStrong, attachNode and detach2 instead of getNode,
    * getReference, putNode and unlink2.
    */
   public Object fetchDirect(long id) {
      CacheNode node = (CacheNode)this.index.findNode(id);
      if(node == null) {
         return null;
      } else {
         Object value = node.getStrong();
         if(value == null) {
            StartSongTask.unlinkNode(node);
            node.unlink2();
            this.freeSpace += node.size;
            return null;
         } else {
            if(node.isPinned()) {
               CacheNode strong = new StrongValueHolder(value, node.size);
               this.index.attachNode(strong, node.hash);
               this.lruList.appendNode(strong);
               strong.key = 0L;
               StartSongTask.unlinkNode(node);
               node.detach2();
            } else {
               this.lruList.appendNode(node);
               node.key = 0L;
            }

            return value;
         }
      }
   }

   /**
    * Same steps as insert.
    */
   public void add(Object value, long id, int size) {
      if(size > this.capacity) {
         throw new IllegalStateException();
      } else {
         this.evictAt(id);
         this.freeSpace -= size;

         while(this.freeSpace < 0) {
            CacheNode oldest = (CacheNode)this.lruList.pollFirstNode();
            if(oldest == null) {
               throw new RuntimeException("");
            }

            oldest.isPinned();
            this.removeNode(oldest);
            if(this.evictionListener != null) {
               this.evictionListener.onEvict(oldest.getReference());
            }
         }

         CacheNode added = new StrongValueHolder(value, size);
         this.index.putNode(added, id);
         this.lruList.appendNode(added);
         added.key = 0L;
      }
   }

   /**
    * Same as removeEntry.
    */
   void deleteEntry(long id) {
      this.removeNode((CacheNode)this.index.getNode(id));
   }

   /**
    * Same as putSingle.
    */
   public void addSingle(Object value, long id) {
      this.insert(value, id, 1);
   }

   /**
    * Same behavior as get.
    */
   public Object find(long id) {
      CacheNode node = (CacheNode)this.index.getNode(id);
      if(node == null) {
         return null;
      } else {
         Object value = node.getReference();
         if(value == null) {
            StartSongTask.unlinkNode(node);
            node.unlink2();
            this.freeSpace += node.size;
            return null;
         } else {
            if(node.isPinned()) {
               CacheNode strong = new StrongValueHolder(value, node.size);
               this.index.putNode(strong, node.hash);
               this.lruList.appendNode(strong);
               strong.key = 0L;
               StartSongTask.unlinkNode(node);
               node.unlink2();
            } else {
               this.lruList.appendNode(node);
               node.key = 0L;
            }

            return value;
         }
      }
   }

   /**
    * Same as putSingle.
    */
   public void cacheSingle(Object value, long id) {
      this.insert(value, id, 1);
   }

   /**
    * Same as removeNode.
    */
   void freeNode(CacheNode node) {
      if(node != null) {
         StartSongTask.unlinkNode(node);
         node.unlink2();
         this.freeSpace += node.size;
      }

   }

   /**
    * Removal path used by eviction and by the id-based removers. Every caller relies on it adding
    * node.size back to freeSpace, and null is ignored.
    */
   void removeNode(CacheNode node) {
      if(node != null) {
         StartSongTask.unlinkNode(node);
         node.unlink2();
         this.freeSpace += node.size;
      }

   }

   /**
    * Same steps as insert.
    */
   public void push(Object value, long id, int size) {
      if(size > this.capacity) {
         throw new IllegalStateException();
      } else {
         this.evictAt(id);
         this.freeSpace -= size;

         while(this.freeSpace < 0) {
            CacheNode oldest = (CacheNode)this.lruList.pollFirstNode();
            if(oldest == null) {
               throw new RuntimeException("");
            }

            oldest.isPinned();
            this.removeNode(oldest);
            if(this.evictionListener != null) {
               this.evictionListener.onEvict(oldest.getReference());
            }
         }

         CacheNode added = new StrongValueHolder(value, size);
         this.index.putNode(added, id);
         this.lruList.appendNode(added);
         added.key = 0L;
      }
   }

   /**
    * Same as clear.
    */
   public void reset() {
      NodeList.clearAll(this.lruList);
      this.index.removeAll();
      this.freeSpace = this.capacity;
   }

   /**
    * Same pass as ageEntries.
    */
   public void flushAged(int maxAge) {
      for(CacheNode node = (CacheNode)this.lruList.peekLast(); node != null; node = (CacheNode)this.lruList.cursorNext()) {
         if(node.isPinned()) {
            if(node.getReference() == null) {
               StartSongTask.unlinkNode(node);
               node.unlink2();
               this.freeSpace += node.size;
            }
         } else if(++node.key > (long)maxAge) {
            SoftValueHolder soft = new SoftValueHolder(node.getReference(), node.size);
            this.index.putNode(soft, node.hash);
            NodeList.linkAtTail(soft, node);
            StartSongTask.unlinkNode(node);
            node.unlink2();
         }
      }

   }

   /**
    * Same pass as ageEntries.
    */
   public void expireAged(int maxAge) {
      for(CacheNode node = (CacheNode)this.lruList.peekLast(); node != null; node = (CacheNode)this.lruList.cursorNext()) {
         if(node.isPinned()) {
            if(node.getReference() == null) {
               StartSongTask.unlinkNode(node);
               node.unlink2();
               this.freeSpace += node.size;
            }
         } else if(++node.key > (long)maxAge) {
            SoftValueHolder soft = new SoftValueHolder(node.getReference(), node.size);
            this.index.putNode(soft, node.hash);
            NodeList.linkAtTail(soft, node);
            StartSongTask.unlinkNode(node);
            node.unlink2();
         }
      }

   }
}
