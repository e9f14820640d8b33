/*
 * Keeps a bounded list of named entries and looks them up in three ways: by position in the
 * `items` array, by primary key in `nodesByKey`, and by display name in `nodesByName`. Every add
 * writes to the array first and then to the maps. Every removal takes the entry out of the array
 * and then out of the maps, so the array and the two maps have to change together. Key lookups try
 * the primary-key map before the name map. Sorting reorders only the occupied front of the array,
 * using the natural order or a chain of comparators that `setComparator`-style methods build. The
 * static helpers repeat the instance operations for a given store, and `validateRequest` decides
 * whether a menu action is allowed by checking the action's category against an interaction
 * policy.
 */
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import net.runelite.api.Nameable;
import net.runelite.api.NameableContainer;

public abstract class NameableStore implements NameableContainer {
   // size and capacity are stored scaled; every read multiplies them back
   int size = 0;
   /**
    * Null means `sort` uses the elements' natural order. Once set, later comparators are only
    * chained onto it, and only when it is an `AbstractComparator`.
    */
   Comparator comparator = null;
   final int capacity;
   /**
    * Occupied slots are `0` up to `count - 1`, with no gaps. Removals shift the later entries left
    * to keep it that way.
    */
   Node2[] items;
   /**
    * Maps each node's `key` to the node. Every node in the occupied part of `items` is expected to
    * have an entry here, and the unlink methods throw if it is missing.
    */
   HashMap nodesByKey;
   /**
    * Maps a node's `name` to the node when the name is non-null. At most one node owns a given
    * name, because linking a second node takes the name away from the first.
    */
   HashMap nodesByName;

   /**
    * Allocates the backing array and both maps for `cap` entries. Each map gets an initial
    * capacity of `cap / 8`; for example, 400 gives 50. A `cap` below 8 gives 0, which `HashMap`
    * still accepts.
    */
   NameableStore(int cap) {
      this.capacity = cap * -749876599;
      this.items = this.allocate(cap, -308089342);
      this.nodesByKey = new HashMap<>(cap / 8);
      this.nodesByName = new HashMap<>(cap / 8);
   }

   abstract Node2[] newArray(int amount);

   abstract Node2[] allocateBuffer(int capacity);

   abstract Node2 newEntry();

   abstract Node2[] allocate(int capacity, int guard);

   /**
    * `createAndAdd` and `createEntry` build new nodes through `createNodeWith`, not through this
    * method.
    */
   abstract Node2 createNode();

   abstract Node2 createNodeWith(byte guard);

   /**
    * Finds a node by identity (`==`), not by `equals`, scanning from slot 0 to `count - 1`, and
    * returns -1 when the node is absent. Finding the node with a guard of 1 or more throws. The
    * internal callers all pass negative guards.
    */
   final int indexOf(Node2 node, byte guard) {
      try {
         for (int index = 0; index < this.size * 1334426563; index++) {
            if (this.items[index] == node) {
               if (guard >= 1) {
                  throw new IllegalStateException();
               }

               return index;
            }
         }

         return -1;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bb(" + ')');
      }
   }

   public final void clearComparator(int guard) {
      try {
         this.comparator = null;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bk(" + ')');
      }
   }

   /**
    * Searches only the primary-key map. A value that matches only a node's name is not found here.
    */
   public Node2 find(CacheKey3 key) {
      return this.getByKey(key, -1626983323);
   }

   Node2 findOrCreate(CacheKey3 key, int guard) {
      try {
         return this.createAndAdd(key, null, (byte)125);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bd(" + ')');
      }
   }

   /**
    * Keys without an encoded form are never present. Otherwise the primary-key map is checked
    * first and the name map second, so a key matching either one counts.
    */
   public boolean containsKey(CacheKey3 key, int guard) {
      try {
         if (!key.hasEncoded(-1633679824)) {
            if (guard != -133638623) {
               throw new IllegalStateException();
            }

            return false;
         } else if (this.nodesByKey.containsKey(key)) {
            if (guard != -133638623) {
               throw new IllegalStateException();
            }

            return true;
         } else {
            return this.nodesByName.containsKey(key);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.be(" + ')');
      }
   }

   /**
    * Returns null for a key with no encoded form, before the name map is touched.
    */
   Node2 getByName(CacheKey3 name, int guard) {
      try {
         if (!name.hasEncoded(-1280747212)) {
            if (guard != 695323366) {
               throw new IllegalStateException();
            }

            return null;
         }

         return (Node2)this.nodesByName.get(name);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bf(" + ')');
      }
   }

   public void onKeysChanged(CacheKey3 key, CacheKey3 newKey) {
   }

   /**
    * Order matters. The node must be unlinked under its old key and name before `setKeys`
    * overwrites them, or the old map entries would remain. The node stays in the same array slot.
    */
   final void reinsert(Node2 node, CacheKey3 key, CacheKey3 amount, int guard) {
      try {
         unlinkEntry(this, node, 2052121543);
         node.setKeys(key, amount, (byte)62);
         this.linkMaps(node, -1263325098);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bg(" + ')');
      }
   }

   /**
    * The first comparator is stored as is. Later ones are appended through `setNext` when the
    * current one is an `AbstractComparator`, and are otherwise dropped without error.
    */
   public final void setComparator(Comparator comparator, int guard) {
      try {
         if (this.comparator == null) {
            if (guard == 1608310507) {
               throw new IllegalStateException();
            }

            this.comparator = comparator;
         } else if (this.comparator instanceof AbstractComparator) {
            if (guard == 1608310507) {
               throw new IllegalStateException();
            }

            ((AbstractComparator)this.comparator).setNext(comparator, 951128096);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bh(" + ')');
      }
   }

   /**
    * Removes by primary key only, and returns false when no node has that key.
    */
   public final boolean removeKey(CacheKey3 key, byte guard) {
      try {
         Node2 node = this.getByKey(key, 97935787);
         if (node == null) {
            if (guard <= 8) {
               throw new IllegalStateException();
            }

            return false;
         } else {
            this.removeEntry(node, (byte)118);
            return true;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bj(" + ')');
      }
   }

   public final void resetComparator(int guard) {
      try {
         this.comparator = null;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bk(" + ')');
      }
   }

   /**
    * Compares the live entry count with the capacity given at construction. It is true only when
    * every slot is in use.
    */
   public boolean isFull(int guard) {
      try {
         boolean full;
         if (this.capacity * 272550841 == this.size * 1334426563) {
            if (guard != -2045087471) {
               throw new IllegalStateException();
            }

            full = true;
         } else {
            full = false;
         }

         return full;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bm(" + ')');
      }
   }

   /**
    * Accepts `0 <= idx < count`. Anything else, including a slot past `count` that still holds an
    * old reference, raises `ArrayIndexOutOfBoundsException`, which is then wrapped.
    */
   public final Node2 getAt(int idx, byte guard) {
      try {
         if (idx >= 0) {
            if (guard == 0) {
               throw new IllegalStateException();
            }

            if (idx < this.size * 1334426563) {
               return this.items[idx];
            }

            if (guard == 0) {
               throw new IllegalStateException();
            }
         }

         throw new ArrayIndexOutOfBoundsException(idx);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bn(" + ')');
      }
   }

   /**
    * Tries the primary key first, then falls back to the name map. A key that matches one node's
    * key and another node's name therefore returns the key match.
    */
   public Node2 findByKey(CacheKey3 key, byte guard) {
      try {
         Node2 node = this.getByKey(key, 2063565076);
         if (node != null) {
            if (guard == 13) {
               throw new IllegalStateException();
            }

            return node;
         }

         return this.getByName(key, 695323366);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bo(" + ')');
      }
   }

   /**
    * Nulls every array slot and empties both maps. The comparator is kept.
    */
   public void clear() {
      this.size = 0;
      Arrays.fill(this.items, null);
      this.nodesByKey.clear();
      this.nodesByName.clear();
   }

   public int count(int guard) {
      int size;
      try {
         size = this.size;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bq(" + ')');
      }

      return size * 1334426563;
   }

   /**
    * Shrinks the count by one, then closes the gap by copying the later slots one place left. For
    * example, with count 5 and index 2, the count becomes 4 and slots 3 and 4 move to 2 and 3.
    * Slot 4 keeps its old reference. Every caller passes guard 1, so the copy always runs.
    */
   final void removeIndex(int index, byte guard) {
      try {
         this.size -= -1971942165;
         if (index < this.size * 1334426563) {
            if (guard != 1) {
               return;
            }

            System.arraycopy(this.items, index + 1, this.items, index, this.size * 1334426563 - index);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.br(" + ')');
      }
   }

   /**
    * Throws `IllegalStateException` if the key is already mapped, so keys stay unique. Otherwise
    * it creates a node, sets its key and value key, appends it to the array, links it into both
    * maps, and then fires the keys-changed hook. The store must have a free slot, because
    * `append2` does not check capacity.
    */
   Node2 createAndAdd(CacheKey3 key, CacheKey3 valueKey, byte guard) {
      try {
         if (this.getByKey(key, 1285006838) != null) {
            if (guard <= 4) {
               throw new IllegalStateException();
            }

            throw new IllegalStateException();
         }

         Node2 node = this.createNodeWith((byte)1);
         node.setKeys(key, valueKey, (byte)72);
         this.append2(node, (byte)1);
         this.linkMaps(node, -2028676701);
         this.notifyKeysChanged(key, valueKey);
         return node;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bs(" + ')');
      }
   }

   /**
    * The removal hook fires before the search, so it runs even when the node is not in the array.
    * The array slot is closed before the map entries are dropped.
    */
   final void removeEntry(Node2 node, byte guard) {
      this.notifyRemoved(node);
      try {
         int index = this.indexOf(node, (byte)-50);
         if (-1 == index) {
            return;
         }

         this.removeIndex(index, (byte)1);
         unlinkEntry(this, node, 1883110426);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bt(" + ')');
      }
   }

   /**
    * A node whose name is already held by a different node takes that name over. The displaced
    * node's name is cleared and the node is invalidated, so it stops claiming a name it no longer
    * owns in the map. Re-linking the same node under its own name changes nothing.
    */
   final void linkMaps(Node2 node, int guard) {
      try {
         this.nodesByKey.put(node.key, node);
         if (node.name != null) {
            Node2 previous = (Node2)this.nodesByName.put(node.name, node);
            if (previous != null) {
               if (guard == 336207179) {
                  throw new IllegalStateException();
               }

               if (node != previous) {
                  if (guard == 336207179) {
                     throw new IllegalStateException();
                  }

                  previous.name = null;
                  previous.invalidate(-1);
               }
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.by(" + ')');
      }
   }

   public void clearAll(int guard) {
      try {
         this.size = 0;
         Arrays.fill(this.items, null);
         this.nodesByKey.clear();
         this.nodesByName.clear();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bv(" + ')');
      }
   }

   /**
    * Returns null for keys with no encoded form. Such keys cannot reach either map, so lookups
    * stay consistent with the containment checks.
    */
   Node2 getByKey(CacheKey3 key, int guard) {
      try {
         if (!key.hasEncoded(-2104544015)) {
            if (guard == -1073969011) {
               throw new IllegalStateException();
            }

            return null;
         }

         return (Node2)this.nodesByKey.get(key);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bw(" + ')');
      }
   }

   /**
    * Does the same thing as `linkMaps`, step for step, including invalidating a displaced name
    * holder.
    */
   final void linkNameMap(Node2 node, int guard) {
      try {
         this.nodesByKey.put(node.key, node);
         if (node.name != null) {
            Node2 previous = (Node2)this.nodesByName.put(node.name, node);
            if (previous != null) {
               if (guard == 336207179) {
                  throw new IllegalStateException();
               }

               if (node != previous) {
                  if (guard == 336207179) {
                     throw new IllegalStateException();
                  }

                  previous.name = null;
                  previous.invalidate(-1);
               }
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.by(" + ')');
      }
   }

   /**
    * Grows the count by one and writes the node into the new last slot, `count - 1`. For example,
    * with count 3 the node lands in slot 3 and the count becomes 4. There is no capacity check, so
    * appending to a full store fails with an index exception.
    */
   final void append2(Node2 node, byte guard) {
      try {
         this.items[(this.size -= 1971942165) * 1334426563 - 1] = node;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bz(" + ')');
      }
   }

   public int countEntries() {
      return this.size * 1334426563;
   }

   Node2 createFor(CacheKey3 key) {
      return this.createAndAdd(key, null, (byte)105);
   }

   public boolean hasKey(CacheKey3 key) {
      if (!key.hasEncoded(-760062615)) {
         return false;
      } else if (this.nodesByKey.containsKey(key)) {
         return true;
      } else {
         return this.nodesByName.containsKey(key);
      }
   }

   /**
    * Removes the node the same way `removeEntry` does, but without firing the removal hook. A node
    * not found in the array is left alone.
    */
   final void removeSilently(Node2 node) {
      int index = this.indexOf(node, (byte)-22);
      if (-1 == index) {
         return;
      }

      this.removeIndex(index, (byte)1);
      unlinkEntry(this, node, 843220548);
   }

   public final boolean removeByKey(CacheKey3 key) {
      Node2 node = this.getByKey(key, -1799048037);
      if (node == null) {
         return false;
      } else {
         this.removeEntry(node, (byte)78);
         return true;
      }
   }

   public Node2 findEntry(CacheKey3 key) {
      Node2 node = this.getByKey(key, 411306179);
      if (node != null) {
         return node;
      } else {
         return this.getByName(key, 695323366);
      }
   }

   public final boolean removeByName(CacheKey3 name) {
      Node2 node = this.getByName(name, 695323366);
      if (node == null) {
         return false;
      } else {
         this.removeEntry(node, (byte)25);
         return true;
      }
   }

   public Node2 lookup(CacheKey3 key) {
      Node2 node = this.getByKey(key, -616427971);
      if (node != null) {
         return node;
      } else {
         return this.getByName(key, 695323366);
      }
   }

   public int entryCount() {
      return this.size * 1334426563;
   }

   public boolean containsName(CacheKey3 name) {
      if (!name.hasEncoded(-1198698358)) {
         return false;
      } else if (this.nodesByKey.containsKey(name)) {
         return true;
      } else {
         return this.nodesByName.containsKey(name);
      }
   }

   /**
    * Only the occupied range `0..count-1` is sorted. With no comparator, the entries must be
    * `Comparable`, as `Arrays.sort` on objects requires.
    */
   public final void sort() {
      if (this.comparator == null) {
         Arrays.sort(this.items, 0, this.size * 1334426563);
      } else {
         Arrays.sort(this.items, 0, this.size * 1334426563, this.comparator);
      }
   }

   /**
    * Works like `createAndAdd` but does not call `notifyKeysChanged`, so `onKeysChanged` overrides
    * are not told about the new entry.
    */
   Node2 createEntry(CacheKey3 key, CacheKey3 amount) {
      if (this.getByKey(key, 951349504) != null) {
         throw new IllegalStateException();
      } else {
         Node2 node = this.createNodeWith((byte)1);
         node.setKeys(key, amount, (byte)25);
         this.append2(node, (byte)1);
         this.linkMaps(node, -391476406);
         return node;
      }
   }

   final void removeQuietly(Node2 node) {
      int index = this.indexOf(node, (byte)-35);
      if (-1 == index) {
         return;
      }

      this.removeIndex(index, (byte)1);
      unlinkEntry(this, node, -68405041);
   }

   final void deleteEntry(Node2 entry) {
      int index = this.indexOf(entry, (byte)-61);
      if (-1 == index) {
         return;
      }

      this.removeIndex(index, (byte)1);
      unlinkEntry(this, entry, 757460981);
   }

   public boolean hasEntry(CacheKey3 key) {
      if (!key.hasEncoded(-804993521)) {
         return false;
      } else if (this.nodesByKey.containsKey(key)) {
         return true;
      } else {
         return this.nodesByName.containsKey(key);
      }
   }

   public boolean full() {
      return this.capacity * 272550841 == this.size * 1334426563;
   }

   Node2 lookupByName(CacheKey3 key) {
      return key.hasEncoded(-705129683) ? (Node2)this.nodesByName.get(key) : null;
   }

   public boolean containsEntry(CacheKey3 key) {
      if (!key.hasEncoded(-1542963610)) {
         return false;
      } else if (this.nodesByKey.containsKey(key)) {
         return true;
      } else {
         return this.nodesByName.containsKey(key);
      }
   }

   public final Node2 fetch(int idx) {
      if (idx >= 0 && idx < this.size * 1334426563) {
         return this.items[idx];
      } else {
         throw new ArrayIndexOutOfBoundsException(idx);
      }
   }

   Node2 lookupByKey(CacheKey3 key) {
      return key.hasEncoded(-1737729313) ? (Node2)this.nodesByKey.get(key) : null;
   }

   public int numEntries() {
      return this.size * 1334426563;
   }

   Node2 findNamed(CacheKey3 key) {
      return key.hasEncoded(-926184810) ? (Node2)this.nodesByName.get(key) : null;
   }

   public final void applyComparator(Comparator comparator) {
      if (this.comparator == null) {
         this.comparator = comparator;
      } else if (this.comparator instanceof AbstractComparator) {
         ((AbstractComparator)this.comparator).setNext(comparator, 951128096);
      }
   }

   /**
    * Throws when the node's key is not mapped, and in that case leaves the name map untouched. The
    * array is not changed.
    */
   final void unlinkName(Node2 node) {
      if (this.nodesByKey.remove(node.key) == null) {
         throw new IllegalStateException();
      } else {
         if (node.name != null) {
            this.nodesByName.remove(node.name);
         }
      }
   }

   final int indexOfEntry(Node2 entry) {
      for (int index = 0; index < this.size * 1334426563; index++) {
         if (this.items[index] == entry) {
            return index;
         }
      }

      return -1;
   }

   public final void clearOrder() {
      this.comparator = null;
   }

   public final void chainComparator(Comparator comparator) {
      if (this.comparator == null) {
         this.comparator = comparator;
      } else if (this.comparator instanceof AbstractComparator) {
         ((AbstractComparator)this.comparator).setNext(comparator, 951128096);
      }
   }

   final void unlinkKey(Node2 node) {
      if (this.nodesByKey.remove(node.key) == null) {
         throw new IllegalStateException();
      } else {
         if (node.name != null) {
            this.nodesByName.remove(node.name);
         }
      }
   }

   public final void resetOrder() {
      this.comparator = null;
   }

   public final void dropComparator() {
      this.comparator = null;
   }

   final void unlinkEntryKeys(Node2 node) {
      if (this.nodesByKey.remove(node.key) == null) {
         throw new IllegalStateException();
      } else {
         if (node.name != null) {
            this.nodesByName.remove(node.name);
         }
      }
   }

   /**
    * Appends the node to the new last slot exactly as `append2` does, but without wrapping
    * exceptions.
    */
   final void popEntry(Node2 node) {
      this.items[(this.size -= 1971942165) * 1334426563 - 1] = node;
   }

   public void notifyRemoved(Node2 entry) {
      this.onEntryRemoved(entry);
   }

   public boolean exists(CacheKey3 key) {
      return this.containsKey(key, -133638623);
   }

   /**
    * Wraps the plain name in a key built with the shared name format and looks it up in the
    * primary-key map only.
    */
   public Nameable findByName(String name) {
      return this.find(new CacheKey3(name, AbstractComparator.nameFormat));
   }

   public int getCount() {
      return this.size * 1334426563;
   }

   /**
    * Returns a new array holding just the occupied slots, so callers can change it without
    * affecting the store's order.
    */
   public Nameable[] getMembers() {
      return Arrays.copyOf(getItems(), getCount());
   }

   /**
    * Reports the capacity fixed at construction, not the number of entries; `getCount` gives that.
    */
   public int getSize() {
      return this.capacity * 272550841;
   }

   public void onEntryRemoved(Node2 entry) {
   }

   public Node2[] getItems() {
      return items;
   }

   public void notifyKeysChanged(CacheKey3 key, CacheKey3 newKey) {
      this.onKeysChanged(key, newKey);
   }

   public static void setOwnerName(FriendsChatState friendsChatState, String name) {
      if (friendsChatState == null) {
         friendsChatState.assignNameText(name);
      }
      friendsChatState.owner = Archive.parseName(name, -330686398);
   }

   public static int findIndex(NameableStore store, Node2 node) {
      if (store == null) {
         store.dropComparator();
      }

      for (int index = 0; index < store.size * 1334426563; index++) {
         if (store.items[index] == node) {
            return index;
         }
      }

      return -1;
   }

   /**
    * Returns false as soon as the action's category is denied by the policy for `action`.
    * Otherwise it returns true. The depth checks throw `IllegalStateException` when `depth` is
    * -1264926639 or more.
    */
   static boolean validateRequest(int action, int param, int depth) {
      try {
         // opcodes at 2000 and above are shifted copies of the base opcodes
         if (param >= 2000) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            param -= 2000;
         }

         // The policy is looked up for the raw `action` index before the shifted `param` is
         // classified.
         InteractionPolicy policy = client.interactionPolicies.forIndex(action, 1410781430);
         // -1 marks a request with no target index. It is passed to every policy check as a
         // separate flag.
         boolean unset = -1 == action;
         boolean self;
         // `self` is true when the action index equals the client's own index, so the policy can
         // treat actions on the local player differently.
         if (client.localIndex * 1992130453 == action) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            self = true;
         } else {
            self = false;
         }

         boolean objectOp;
         // Object operations are `param` values 1 through 6, plus 1001. For example, 2003 becomes
         // 3 after the shift and is checked with `allowsObjectOps`.
         if (param == 1) {
            objectOp = true;
         } else {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            if (param == 2) {
               objectOp = true;
            } else {
               if (depth >= -1264926639) {
                  throw new IllegalStateException();
               }

               if (param >= 3) {
                  if (depth >= -1264926639) {
                     throw new IllegalStateException();
                  }

                  if (param <= 6) {
                     objectOp = true;
                  } else {
                     if (depth >= -1264926639) {
                        throw new IllegalStateException();
                     }

                     objectOp = param == 1001;
                  }
               } else {
                  objectOp = param == 1001;
               }
            }
         }

         if (objectOp && !policy.allowsObjectOps(true, unset, self, -3654380)) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            return false;
         }

         boolean groundItemOp;
         // Ground-item operations are 16 through 22. A value such as 23 or 15 falls through to
         // false.
         if (param == 16) {
            groundItemOp = true;
         } else {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            if (param == 17) {
               groundItemOp = true;
            } else {
               if (depth >= -1264926639) {
                  throw new IllegalStateException();
               }

               if (param >= 18) {
                  if (depth >= -1264926639) {
                     throw new IllegalStateException();
                  }

                  if (param <= 22) {
                     if (depth >= -1264926639) {
                        throw new IllegalStateException();
                     }

                     groundItemOp = true;
                  } else {
                     groundItemOp = false;
                  }
               } else {
                  groundItemOp = false;
               }
            }
         }

         if (groundItemOp && !policy.allowsGroundItemOps(true, unset, self, 1212486692)) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            return false;
         }

         // NPC operations are 7 through 13.
         boolean npcOp;
         if (param == 7) {
            npcOp = true;
         } else {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            if (param == 8) {
               npcOp = true;
            } else {
               if (depth >= -1264926639) {
                  throw new IllegalStateException();
               }

               if (param >= 9) {
                  if (depth >= -1264926639) {
                     throw new IllegalStateException();
                  }

                  if (param <= 13) {
                     if (depth >= -1264926639) {
                        throw new IllegalStateException();
                     }

                     npcOp = true;
                  } else {
                     npcOp = false;
                  }
               } else {
                  npcOp = false;
               }
            }
         }

         if (npcOp) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            if (!InteractionPolicy.allowsNpcOps(policy, true, unset, self, (byte)11)) {
               if (depth >= -1264926639) {
                  throw new IllegalStateException();
               }

               return false;
            }
         }

         // The player-operation range is decided by `MenuOpcodes.isPlayerOp`, not tested inline
         // here.
         if (MenuOpcodes.isPlayerOp(param, (byte)-119)) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            if (!policy.allowsPlayerOps(true, unset, self, (byte)76)) {
               if (depth >= -1264926639) {
                  throw new IllegalStateException();
               }

               return false;
            }
         }

         // 1002 is checked with `allowsObjectExamine`, and 1004 with `allowsGroundItemExamine`.
         if (param == 1002) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            if (!policy.allowsObjectExamine(true, unset, self, 361284116)) {
               if (depth >= -1264926639) {
                  throw new IllegalStateException();
               }

               return false;
            }
         }

         if (param == 1004) {
            if (depth >= -1264926639) {
               throw new IllegalStateException();
            }

            if (!policy.allowsGroundItemExamine(true, unset, self, (short)370)) {
               if (depth >= -1264926639) {
                  throw new IllegalStateException();
               }

               return false;
            }
         }

         // Any `param` other than 1003 that reaches this point has passed every category that
         // applies to it. 1003 alone still needs `allowsNpcExamine`.
         if (param != 1003) {
            return true;
         }

         if (depth >= -1264926639) {
            throw new IllegalStateException();
         }

         if (InteractionPolicy.allowsNpcExamine(policy, true, unset, self, 442464399)) {
            return true;
         }

         if (depth >= -1264926639) {
            throw new IllegalStateException();
         }

         return false;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.lz(" + ')');
      }
   }

   /**
    * Re-keys a node that is already in the store: it unlinks the node under its old keys, sets the
    * new ones, and relinks it. The node's current key must be mapped, or the unlink throws.
    */
   public static void replaceEntry(NameableStore store, Node2 node, CacheKey3 key, CacheKey3 newKey) {
      if (store == null) {
         store.clear();
         return;
      }
      unlinkEntry(store, node, 1924965597);
      node.setKeys(key, newKey, (byte) 68);
      store.linkMaps(node, -1626581058);
   }

   public static void replaceEntryChecked(NameableStore store, Node2 node, CacheKey3 key, CacheKey3 newKey) {
      if (store == null) {
         store.getSize();
      }

      unlinkEntry(store, node, 290342714);
      node.setKeys(key, newKey, (byte) 17);
      store.linkMaps(node, 1649520664);
   }

   /**
    * Works like `removeIndex` with the shift always run. `index` must be below the count from
    * before the call.
    */
   public static void removeAt(NameableStore store, int index) {
      if (store == null) {
         store.clear();
         return;
      }
      store.size -= -1971942165;
      if (index < store.size * 1334426563) {
         System.arraycopy(store.items, index + 1, store.items, index, store.size * 1334426563 - index);
      }
   }

   /**
    * Removes the node's key mapping and then its name mapping. When the key was not mapped, a
    * `value` above -150329039 throws. When it was mapped, the name is removed only for such
    * values. Every call in this class passes a value above that bound.
    */
   public static void unlinkEntry(NameableStore store, Node2 node, int value) {
      if (store == null) {
         store.linkNameMap(node, value);
      }
      try {
         if (store.nodesByKey.remove(node.key) == null) {
            if (value > -150329039) {
               throw new IllegalStateException();
            }
         } else if (node.name != null) {
            if (value <= -150329039) {
               return;
            }
            store.nodesByName.remove(node.name);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bu(" + ')');
      }
   }

   public static Node2 findEntryIn(NameableStore store, CacheKey3 key) {
      if (store == null) {
         store.exists(key);
      }

      Node2 node = store.getByKey(key, -328978177);
      return node != null ? node : store.getByName(key, 695323366);
   }

   public static void sortEntries(NameableStore store, int guard) {
      if (store == null) {
         store.clearComparator(guard);
      }

      try {
         if (store.comparator == null) {
            Arrays.sort(store.items, 0, store.size * 1334426563);
         } else {
            Arrays.sort(store.items, 0, store.size * 1334426563, store.comparator);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bc(" + ')');
      }
   }

   /**
    * Links the node like `linkMaps`, but a displaced name holder only has its name cleared and is
    * not invalidated.
    */
   public static void linkEntry(NameableStore store, Node2 node) {
      if (store == null) {
         store.getSize();
      }

      store.nodesByKey.put(node.key, node);
      if (node.name != null) {
         Node2 previous = (Node2)store.nodesByName.put(node.name, node);
         if (previous != null && node != previous) {
            previous.name = null;
         }
      }
   }

   public static Node2 findEntryStrict(NameableStore store, CacheKey3 key, byte guard) {
      if (store == null) {
         store.findByKey(key, guard);
      }

      try {
         Node2 node = store.getByKey(key, 2063565076);
         if (node != null) {
            if (guard == 13) {
               throw new IllegalStateException();
            }

            return node;
         }

         return store.getByName(key, 695323366);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "st.bo(" + ')');
      }
   }

   /**
    * Same as `linkEntry`: the node is keyed, and any other node sharing its name loses that name
    * without being invalidated.
    */
   public static void addToMaps(NameableStore store, Node2 node) {
      store.nodesByKey.put(node.key, node);
      if (node.name != null) {
         Node2 previous = (Node2)store.nodesByName.put(node.name, node);
         if (previous != null && node != previous) {
            previous.name = null;
         }
      }
   }
}
