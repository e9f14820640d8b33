/*
 * Binary-heap priority queue that also keeps a HashMap from each element to its heap node, so
 * membership tests and removal of an arbitrary element need no scan of the array. Each element is
 * wrapped in a HashedKey node whose hash field records the node's current slot: the sift methods
 * rewrite it whenever a node moves, and the removal methods read it back to find the gap to fill.
 * Ordering comes from the supplied Comparator, or from the elements' natural Comparable order when
 * it is null. Insertion appends at the end and sifts up; removal moves the last node into the gap
 * and sifts down (and up for arbitrary removal). Structural changes bump modCount so
 * IndexedQueueIterator can detect them.
 */
import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IndexedPriorityQueue extends AbstractQueue {

    final static int INITIAL_CAPACITY = 5;
    /**
     * Shift used when the array is full: the new length is old length doubled plus one, so a
     * capacity of 5 grows to 11, then 23.
     */
    final static int GROWTH_FACTOR = 1;

    /**
     * Slots 0 to size-1 hold nodes and the rest are null; the parent of slot i is (i-1)/2, and
     * each node orders no later than its children.
     */
    HashedKey heap[];
    /**
     * Maps each element to its node in heap; the element's equals and hashCode decide duplicates,
     * and the map and the array must change together or lookups find stale slots.
     */
    Map indexMap;
    int count;
    int modCount = 0;
    /**
     * When null, every comparison casts elements to Comparable, so elements that don't implement
     * it fail with ClassCastException at the first comparison.
     */
    final Comparator comparator;

    public IndexedPriorityQueue(final int capacity) {
        this(capacity, null);
    }

    /**
     * The initial capacity is the array length; zero is allowed because the first insert grows it,
     * while a negative value fails at array creation.
     */
    public IndexedPriorityQueue(final int capacity, final Comparator comp) {
        super();
        heap = new HashedKey[capacity];
        indexMap = new HashMap();
        comparator = comp;
    }

    public static int angle(int i, int j, byte b) {
        double d = (double) i;
        double d1 = (double) j;
        long l;
        try {
            l = Math.round(Math.atan2(d, d1) * 325.94932345220167D);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.ap(" + ')');
        }
        // Subtraction binds tighter than &, so the rotated value is masked into 0..2047; for i=0,
        // j=1 atan2 is 0, l is 0, and -512 & 2047 gives 1536.
        return (int) l - 512 & 2047;
    }

    public static void checkNotNull(Resettable target) {
        if (target == null) target.reset();
    }

    /**
     * Static twin of offer: duplicates are rejected with IllegalArgumentException before any state
     * changes, the new node takes the slot equal to the old size, and the array grows first when
     * that slot does not exist.
     */
    public static boolean addStatic(IndexedPriorityQueue q, Object obj) {
        if (q.indexMap.containsKey(obj)) throw new IllegalArgumentException("");

        q.modCount += 2109897019;
        final int i = (q.count * 398250717);

        // grow queue if needed
        if (i >= q.heap.length) {
            q.growTo(-1520954945);
        }
        // insert object at end of heap
        q.count += 701338997;

        // A root insert has no parent to compare with, so only later slots sift up.
        if (i == 0) {
            q.heap[0] = new HashedKey(obj, 0);
            q.indexMap.put(obj, q.heap[0]);
        } else {
            q.heap[i] = new HashedKey(obj, i);
            q.indexMap.put(obj, q.heap[i]);
            siftUpStatic(q, i, (byte) 16);
        }
        return true;
    }

    /**
     * The moving node is held aside while parents are shifted down into the hole, and it is
     * written once where the loop stops; its slot is recorded each time a node lands. The check
     * byte must be 16, otherwise IllegalStateException is raised on the first loop pass.
     */
    public static void siftUpStatic(IndexedPriorityQueue q, int i, byte b) {
        if (q == null) {
            q.siftUp(i, b);
            return;
        }
        try {
            final HashedKey key = q.heap[i];

            // work backwards up the heap, comparing the newly added object
            // to its parents until it is in the correct place
            while (i > 0) {
                if (b != 16) throw new IllegalStateException();
                // Unsigned shift halves the index after the decrement: slots 3 and 4 both give
                // parent 1.
                final int parent = (i - 1) >>> 1;
                final HashedKey testKey = q.heap[parent];
                if (q.comparator != null) { // use comparator instead
                    if (b != 16) throw new IllegalStateException();
                    // Stopping on zero keeps an equal element below its parent, so ties don't
                    // cause swaps and earlier-inserted equals stay nearer the root.
                    if (q.comparator.compare(key.key, testKey.key) >= 0) {
                        if (b != 16) throw new IllegalStateException();
                        break;
                    }
                } else if (((Comparable) key.key).compareTo(testKey.key) >= 0) {
                    if (b != 16) throw new IllegalStateException();
                    break;
                }
                //swap nodes
                q.heap[i] = testKey;
                q.heap[i].hash = (i * 1770301135);
                i = parent;
            }
            q.heap[i] = key;
            q.heap[i].hash = (i * 1770301135);

        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.aj(" + ')');
        }
    }

    public static Iterator iteratorStatic(IndexedPriorityQueue q) {
        if (q == null) q.newIterator();
        return new IndexedQueueIterator(q);
    }

    /**
     * Same steps as addStatic: duplicate check, modCount bump, grow if full, append, sift up.
     */
    public static boolean addStaticAlt(IndexedPriorityQueue q, Object obj) {
        if (q.indexMap.containsKey(obj)) throw new IllegalArgumentException("");

        q.modCount += 2109897019;
        final int i = q.count * 398250717;

        // grow queue if needed
        if (i >= q.heap.length) {
            q.growTo(-568114159);
        }
        // insert object at end of heap
        q.count += 701338997;

        if (i == 0) {
            q.heap[0] = new HashedKey(obj, 0);
            q.indexMap.put(obj, q.heap[0]);
        } else {
            q.heap[i] = new HashedKey(obj, i);
            q.indexMap.put(obj, q.heap[i]);
            siftUpStatic(q, i, (byte) 16);
        }
        return true;
    }

    public static Object peekStatic(IndexedPriorityQueue q) {
        if (q.count * -709347324 == 0) return null;
        return q.heap[0].key;
    }

    public Object peekHead() {
        if (count * -998374609 == 0) return null;
        return heap[0].key;
    }

    /**
     * Copies existing nodes into an array of length 2n+1; the nodes keep their recorded slots
     * because positions don't change.
     */
    void grow() {
        int size = (heap.length << GROWTH_FACTOR) + 1;
        heap = (HashedKey[]) Arrays.copyOf(heap, size);
    }

    /**
     * Instance form of siftUpStatic with the same hole-shifting loop, tie rule and check byte 16.
     */
    void siftUp(int i, byte b) {
        try {
            final HashedKey key = heap[i];

            while (i > 0) {
                if (b != 16) throw new IllegalStateException();
                final int parent = (i - 1) >>> 1;
                final HashedKey testKey = heap[parent];
                if (comparator != null) {
                    if (b != 16) throw new IllegalStateException();
                    // use comparator to determine order
                    if (comparator.compare(key.key, testKey.key) >= 0) {
                        if (b != 16) throw new IllegalStateException();
                        break;
                    }
                } else if (((Comparable) key.key).compareTo(testKey.key) >= 0) {
                    if (b != 16) throw new IllegalStateException();
                    break;
                }
                //swap nodes
                heap[i] = testKey;
                heap[i].hash = (i * 1770301135);
                i = parent;
            }
            heap[i] = key;
            heap[i].hash = (i * 1770301135);

        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.aj(" + ')');
        }
    }

    public Object removeHead() {
        if (count * -1898523696 == 0) return null;
        modCount += 2109897019;
        final Object res = heap[0].key;
        indexMap.remove(res);
        count -= 701338997;

        // After the decrement, a size of zero means the root was the only node, so the slot is
        // just cleared.
        if (0 == (count * 398250717)) {
            heap[(count * 398250717)] = null;
        } else {

            // The last node fills the root, its slot is recorded as 0, the old tail slot is
            // cleared so no stale reference remains, and siftDown restores order.
            heap[0] = heap[(count * 398250717)];
            heap[0].hash = (0 * 1);
            heap[(count * 398250717)] = null;

            siftDown(0, (byte) 4);
        }

        return res;
    }

    /**
     * Restores heap order below slot i by moving its node down past smaller children. Slots at or
     * beyond size/2 have no children, so with size 5 only slots 0 and 1 are examined. When both
     * children exist and compare equal the left one is chosen; the loop ends once the node is no
     * greater than the chosen child. The check byte must be 4.
     */
    void siftDown(int i, byte b) {
        try {
            final HashedKey key = heap[i];
            final int iHalf = (count * 398250717) >>> 1;

            // move the key down while its smaller child is smaller than it
            while (i < iHalf) {
                if (b != 4) throw new IllegalStateException();
                final int iLeft = (i << 1) + 1;
                final HashedKey left = heap[iLeft];
                final int iRight = iLeft + 1;
                final HashedKey right = heap[iRight];
                // The right child is only compared when iRight is below the size; otherwise the
                // left child is taken as the only child.
                int smallest = iRight;
                if (comparator != null) {
                    if (b != 4) throw new IllegalStateException();
                    if (iRight < (count * 398250717)) {
                        if (b != 4) return;
                        if (comparator.compare(left.key, right.key) > 0) {
                            if (b != 4) throw new IllegalStateException();
                        } else {
                            smallest = iLeft;
                        }
                    } else {
                        smallest = iLeft;
                    }
                } else if (iRight < (count * 398250717)) {
                    if (b != 4) throw new IllegalStateException();
                    if (((Comparable) left.key).compareTo(right.key) <= 0) {
                        smallest = iLeft;
                    }
                } else {
                    smallest = iLeft;
                }
                if (comparator != null) {
                    if (b != 4) throw new IllegalStateException();
                    if (comparator.compare(key.key, heap[smallest].key) <= 0) {
                        break;
                    }
                } else if (((Comparable) key.key).compareTo(heap[smallest].key) <= 0) {
                    if (b != 4) throw new IllegalStateException();
                    break;
                }
                heap[i] = heap[smallest];
                heap[i].hash = (i * 1770301135);
                i = smallest;
            }
            // The held node is written once into the final hole and its slot recorded there.
            heap[i] = key;
            heap[i].hash = (i * 1770301135);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.an(" + ')');
        }
    }

    /**
     * Reallocates to length 2n+1 and copies the nodes; the argument plays no part in the new size.
     */
    void growTo(int requiredCapacity) {
        try {
            int size = (heap.length << GROWTH_FACTOR) + 1;
            heap = (HashedKey[]) (HashedKey[]) Arrays.copyOf(heap, size);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.ap(" + ')');
        }

    }

    /**
     * Same walk as siftDown with both comparison paths folded into one condition each and no check
     * byte.
     */
    void siftDownFast(int i) {
        final HashedKey key = heap[i];
        final int iHalf = (count * 398250717) >>> 1;

        // move the key down while its smaller child is smaller than it
        while (i < iHalf) {
            final int iLeft = (i << 1) + 1;
            final HashedKey left = heap[iLeft];
            final int iRight = iLeft + 1;
            final HashedKey right = heap[iRight];
            int smallest = iRight;
            if (comparator != null) {
                if ((iRight >= (count * 398250717)) || comparator.compare(left.key, right.key) <= 0) {
                    smallest = iLeft;
                }
                if (comparator.compare(key.key, heap[smallest].key) <= 0) {
                    break;
                }
            } else {
                if ((iRight >= (count * 398250717)) || ((Comparable) left.key).compareTo(right.key) <= 0) {
                    smallest = iLeft;
                }
                if (((Comparable) key.key).compareTo(heap[smallest].key) <= 0) {
                    break;
                }
            }
            heap[i] = heap[smallest];
            heap[i].hash = (i * 1770301135);
            i = smallest;
        }
        heap[i] = key;
        heap[i].hash = (i * 1770301135);
    }

    /**
     * Average constant-time lookup in the element map rather than a scan of the heap.
     */
    public boolean containsItem(Object obj) {
        return indexMap.containsKey(obj);
    }

    /**
     * Removes any element: the node's recorded slot gives the gap, the last node is moved into it,
     * and order is repaired in whichever direction it broke. Returns false, changing nothing, when
     * the element is absent.
     */
    public boolean removeIndexed(Object obj) {
        final HashedKey key = (HashedKey) indexMap.remove(obj);
        if (key == null) return false;

        modCount += 2109897019;
        count -= 701338997;

        // check last one and swap out or eliminate as needed
        if (key.hash * 1516019759 == count * 398250717) {
            heap[count * 398250717] = null;
        } else {
            final HashedKey tail = heap[count * 398250717];
            heap[count * 398250717] = null;

            heap[key.hash * 1516019759] = tail;
            heap[key.hash * 1516019759].hash = (key.hash * 1);
            siftDown(key.hash * 1516019759, (byte) 4);

            // siftDown did not move the tail, so try moving it up
            if (heap[key.hash * 1516019759] == tail) {
                siftUpStatic(this, key.hash * 1516019759, (byte) 16);
            }
        }
        return true;
    }

    public boolean containsAlias(Object obj) {
        return indexMap.containsKey(obj);
    }

    /**
     * Same removal steps as removeIndexed.
     */
    public boolean removeIndexedAlt(Object obj) {
        final HashedKey key = (HashedKey) indexMap.remove(obj);
        if (key == null) return false;

        modCount += 2109897019;
        count -= 701338997;

        // check last one and swap out or eliminate as needed
        if (key.hash * 1516019759 == count * 398250717) {
            heap[count * 398250717] = null;
        } else {
            final HashedKey tail = heap[count * 398250717];
            heap[count * 398250717] = null;

            heap[key.hash * 1516019759] = tail;
            heap[key.hash * 1516019759].hash = (key.hash * 1);
            siftDown(key.hash * 1516019759, (byte) 4);

            // siftDown did not move the tail, so try moving it up
            if (heap[key.hash * 1516019759] == tail) {
                siftUpStatic(this, key.hash * 1516019759, (byte) 16);
            }
        }
        return true;
    }

    public boolean containsKeyCheck(Object obj) {
        return indexMap.containsKey(obj);
    }

    /**
     * Same removal steps as removeIndexed: map lookup, tail into the gap, sift down then up.
     */
    public boolean removeIndexedRaw(Object obj) {
        final HashedKey key = (HashedKey) indexMap.remove(obj);
        if (key == null) return false;

        modCount += 1470783774;
        count -= 701338997;

        // check last one and swap out or eliminate as needed
        if (key.hash * 1516019759 == count * 398250717) {
            heap[count * 398250717] = null;
        } else {
            final HashedKey tail = heap[count * 398250717];
            heap[count * 398250717] = null;

            heap[key.hash * 1516019759] = tail;
            heap[key.hash * 1516019759].hash = (key.hash * 1);
            siftDown(key.hash * 1516019759, (byte) 4);

            // siftDown did not move the tail, so try moving it up
            if (heap[key.hash * 1516019759] == tail) {
                siftUpStatic(this, key.hash * 1516019759, (byte) 16);
            }
        }
        return true;
    }

    /**
     * Collects elements through the iterator, which yields them in heap slot order, then sorts
     * that copy with the queue's ordering; the heap itself is left unchanged.
     */
    public Object[] sortedArray() {
        final Object[] res = super.toArray();
        if (comparator != null) {
            Arrays.sort(res, comparator);
        } else {
            Arrays.sort(res);
        }
        return res;
    }

    public Iterator newIterator() {
        return new IndexedQueueIterator(this);
    }

    // --- Extra AbstractCollection and Queue methods --- //
    @Override
    public boolean contains(Object obj) {
        try {
            return indexMap.containsKey(obj);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.contains(" + ')');
        }
    }


    public Iterator newIteratorAlt() {
        return new IndexedQueueIterator(this);
    }

    public int countAlt() {
        return count * 398250717;
    }

    public int countRaw() {
        return count * 398250717;
    }

    @Override
    public Iterator iterator() {
        try {
            return new IndexedQueueIterator(this);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.iterator(" + ')');
        }
    }

    /**
     * Appends the element at the end of the heap and sifts it up. A duplicate raises
     * IllegalArgumentException before modCount or size change; runtime failures are passed through
     * ExceptionWrapper.wrap with a label naming the method.
     */
    @Override
    public boolean offer(Object obj) {
        try {
            if (indexMap.containsKey(obj)) throw new IllegalArgumentException("");

            modCount += 2109897019;
            final int i = (count * 398250717);

            // grow queue if needed
            if (i >= heap.length) {
                growTo(-1012540759);
            }

            // insert object at end of heap
            count += 701338997;

            if (i == 0) {
                heap[0] = new HashedKey(obj, 0);
                indexMap.put(obj, heap[0]);
            } else {
                heap[i] = new HashedKey(obj, i);
                indexMap.put(obj, heap[i]);
                siftUpStatic(this, i, (byte) 16);
            }

            return true;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.offer(" + ')');
        }
    }

    @Override
    public Object peek() {
        try {
            if (count * 398250717 == 0) return null;
            return heap[0].key;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.peek(" + ')');
        }
    }

    /**
     * Returns and removes the head, or null when empty; the tail node replaces the root and sifts
     * down, and the map entry is removed before the array is rearranged.
     */
    @Override
    public Object poll() {
        Object result;
        try {
            if (count * 398250717 == 0) return null;
            modCount += 2109897019;
            result = heap[0].key;
            indexMap.remove(result);
            count -= 701338997;
            if (0 == (count * 398250717)) {
                heap[count * 398250717] = null;
            } else {
                heap[0] = heap[count * 398250717];
                heap[0].hash = (0 * 1);
                heap[count * 398250717] = null;
                siftDown(0, (byte) 4);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.poll(" + ')');
        }
        return result;
    }

    /**
     * Same gap-filling removal as removeIndexed, with failures passed through
     * ExceptionWrapper.wrap; returns false for an absent element.
     */
    @Override
    public boolean remove(Object obj) {
        try {
            final HashedKey key = (HashedKey) indexMap.remove(obj);
            if (key == null) return false;

            modCount += 2109897019;
            count -= 701338997;
            final int removedIndex = key.hash * 1516019759;
            final int lastIndex = count * 398250717;
            final HashedKey[] k = heap;
            // check last one and swap out or eliminate as needed
            if (removedIndex == lastIndex) {
                k[count * 398250717] = null;
            } else {
                final HashedKey tail = k[count * 398250717];
                k[count * 398250717] = null;
                k[key.hash * 1516019759] = tail;
                k[key.hash * 1516019759].hash = (key.hash * 1);
                siftDown(key.hash * 1516019759, (byte) 4);

                // siftDown did not move the tail, so try moving it up
                if (k[key.hash * 1516019759] == tail) {
                    siftUpStatic(this, key.hash * 1516019759, (byte) 16);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.remove(" + ')');
        }
        return true;
    }

    @Override
    public int size() {
        try {
            return count * 398250717;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.size(" + ')');
        }
    }

    /**
     * Unlike the collection default, returns elements in sorted order rather than heap order, at
     * the cost of a full sort on each call.
     */
    @Override
    public Object[] toArray() {
        try {
            final Object[] res = super.toArray();
            if (comparator != null) {
                Arrays.sort(res, comparator);
            } else {
                Arrays.sort(res);
            }
            return res;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rq.toArray(" + ')');
        }
    }
}
