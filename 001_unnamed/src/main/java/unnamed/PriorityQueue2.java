package unnamed;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A binary min-heap kept in an array, plus a HashMap from each element to the CacheKey that holds
 * it. Each CacheKey stores its own heap slot, so contains and remove find an element without
 * scanning. Elements must be distinct under equals, and their hashCode must not change while they
 * are queued, or the index can no longer find them.
 */
public class PriorityQueue2 extends AbstractQueue
{

    static final int DEFAULT_CAPACITY = 5;
    static final int INITIAL_SIZE = 1;
    int size;
    int modCount = 0;
    CacheKey[] heap;
    /**
     * Maps each queued element to the same CacheKey object that sits in heap, so the position
     * updates made while sifting are visible through the map.
     */
    Map index;

    /**
     * When this is null, elements are cast to Comparable at every comparison, and a
     * ClassCastException surfaces from the sift methods.
     */
    final Comparator comparator;

    /**
     * Creates a <tt>PriorityQueue2</tt> with the specified initial
     * capacity that orders its elements according to the specified
     * comparator.
     *
     * @param initialCapacity the initial capacity for this priority queue
     * @param comparator      the comparator used to order this priority queue.
     *                        If <tt>null</tt> then the order depends on the elements'
     *                        natural ordering.
     */
    public PriorityQueue2(int initialCapacity, Comparator comparator)
    {
        super();
        // A zero capacity works because grow adds one slot after doubling. A negative capacity
        // throws NegativeArraySizeException here.
        this.heap = new CacheKey[initialCapacity];
        this.index = new HashMap();
        this.comparator = comparator;
    }

    /**
     * Creates a <tt>PriorityQueue2</tt> with the specified initial capacity that
     * orders its elements according to their natural ordering.
     *
     * @param initialCapacity the initial capacity for this priority queue
     */
    public PriorityQueue2(int initialCapacity)
    {
        this(initialCapacity, null);
    }

    /**
     * Grows the heap array to twice its length plus one.
     */
    void grow()
    {
        // Doubling plus one means a length of 0 grows to 1, and 5 grows to 11. Without the extra
        // slot, an empty array would never grow.
        CacheKey[] tmp = heap;
        heap = Arrays.copyOf(tmp, (tmp.length << 1) + 1);
    }

    /**
     * Grows the heap array to twice its length plus one.
     */
    void grow(int minCapacity)
    {
        try
        {
            CacheKey[] tmp = heap;
            heap = Arrays.copyOf(tmp, (tmp.length << 1) + 1);
        }
        catch (RuntimeException ex)
        {
            // Every RuntimeException leaves this class as whatever ErrorWrapper.wrap returns, tagged
            // with a label for the method.
            throw ErrorWrapper.wrap(ex, "rq.ap()");
        }
    }

    public int getSize() {
        return size * 398250717;
    }

    public int getSizeChecked() {
        return size * 398250717;
    }

    /**
     * Returns the number of elements in this collection.  If this collection
     * contains more than <tt>Integer.MAX_VALUE</tt> elements, returns
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of elements in this collection
     */
    @Override
    public int size()
    {
        try
        {
            return size * 398250717;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.size()");
        }
    }

    /**
     * Inserts the specified element into this priority queue2.
     *
     * @param o the element to add
     * @return <tt>true</tt>. Constant
     * @throws ClassCastException   if the specified element cannot be compared
     * with elements currently in this priority queue2
     *                              according to the priority queue2's ordering
     */
    public static boolean push(PriorityQueue2 queue, Object o)
    {
        // An element already present under equals is rejected outright rather than added twice.
        if (queue.index.containsKey(o))
        {
            throw new IllegalArgumentException("");
        }
        queue.modCount += 2109897019;
        int i = queue.size * 398250717;
        // Growth has to happen before the new slot is written, or the write at index i would run
        // past the array.
        if ((i >= queue.heap.length))
        {
            queue.grow(-1520954945);
        }
        queue.size += 701338997;

        // The first element becomes the root directly, since there is no parent to compare it
        // with.
        if (i == 0)
        {
            queue.heap[0] = new CacheKey(o, 0);
            queue.index.put(o, queue.heap[0]);
        }
        else
        {
            queue.heap[i] = new CacheKey(o, i);
            queue.index.put(o, queue.heap[i]);

            // The map entry is stored before sifting. Sifting moves this same CacheKey and updates
            // its position in place, so the map stays correct.
            siftUpOf(queue, i, (byte) 16);
        }

        return true;
    }

    /**
     * Inserts the specified element into this priority queue2.
     *
     * @param o the element to add
     * @return <tt>true</tt>. Constant
     * @throws ClassCastException   if the specified element cannot be compared
     * with elements currently in this priority queue2
     *                              according to the priority queue2's ordering
     */
    public static boolean pushAlt(PriorityQueue2 queue, Object o)
    {
        if (queue.index.containsKey(o))
        {
            throw new IllegalArgumentException("");
        }
        queue.modCount += 2109897019;
        int i = queue.size * 398250717;
        if ((i >= queue.heap.length))
        {
            queue.grow(-568114159);
        }
        queue.size += 701338997;

        if (i == 0)
        {
            queue.heap[0] = new CacheKey(o, 0);
            queue.index.put(o, queue.heap[0]);
        }
        else
        {
            queue.heap[i] = new CacheKey(o, i);
            queue.index.put(o, queue.heap[i]);

            siftUpOf(queue, i, (byte) 16);
        }

        return true;
    }

    /**
     * Inserts the specified element into this priority queue2.
     *
     * @param o the element to add
     * @return <tt>true</tt>. Constant
     * @throws ClassCastException   if the specified element cannot be compared
     * with elements currently in this priority queue2
     *                              according to the priority queue2's ordering
     */
    @Override
    public boolean offer(Object o) {
        try
        {
            // The duplicate check sits inside the try, so this IllegalArgumentException also
            // leaves wrapped.
            if (index.containsKey(o))
            {
                throw new IllegalArgumentException("");
            }
            modCount += 2109897019;
            int i = size * 398250717;
            // The array is grown before the slot write so index i is in bounds.
            if ((i >= heap.length))
            {
                grow(-1012540759);
            }
            size += 701338997;

            if (i == 0)
            {
                heap[0] = new CacheKey(o, 0);
                index.put(o, heap[0]);
            }
            else
            {
                heap[i] = new CacheKey(o, i);
                index.put(o, heap[i]);

                // The new entry starts at the last slot and is sifted toward the root.
                siftUpOf(this, i, (byte) 16);
            }

            return true;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.offer()");
        }
    }

    /**
     * Maps the direction of the point (x0, y0) to an integer in 0..2047.
     */
    public static int angleIndex(int x0, int y0, byte b)
    {
        double x = x0;
        double y = y0;
        long round;
        try {
            // The arguments are passed as atan2(x, y), not the usual (y, x), so the angle is
            // measured from the y axis.
            round = Math.round(Math.atan2(x, y) * 325.94932345220167);
        } catch(RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rq.ap()");
        }
        // Subtraction binds tighter than &, so this reads ((int) round - 512) & 0x7ff. Negative
        // results wrap into range: for example, -1 & 0x7ff is 2047.
        return (int) round - 512 & 0x7ff;
    }

    /**
     * Retrieves, but does not remove, the head of this queue,
     * or returns <tt>null</tt> if this queue is empty.
     *
     * @return the head of this queue, or <tt>null</tt> if this queue is empty
     */
    public static Object headOf(PriorityQueue2 queue)
    {
        return queue.size * -709347324 == 0 ? null : queue.heap[0].owner;
    }
    /**
     * Retrieves, but does not remove, the head of this queue,
     * or returns <tt>null</tt> if this queue is empty.
     *
     * @return the head of this queue, or <tt>null</tt> if this queue is empty
     */
    public Object head()
    {
        return size * -998374609 == 0
               ? null
               : heap[0].owner;
    }

    /**
     * Retrieves, but does not remove, the head of this queue,
     * or returns <tt>null</tt> if this queue is empty.
     *
     * @return the head of this queue, or <tt>null</tt> if this queue is empty
     */
    @Override
    public Object peek()
    {
        try
        {
            // Slot 0 always holds an element that orders no later than any other, by the heap
            // rule.
            return size * 398250717 == 0 ? null : heap[0].owner;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.peek()");
        }
    }

    /**
     * Retrieves and removes the head of this queue,
     * or returns <tt>null</tt> if this queue is empty.
     *
     * @return the head of this queue, or <tt>null</tt> if this queue is empty
     */
    public Object removeHead()
    {
        if (size * -1898523696 == 0)
        {
            return null;
        }

        modCount = modCount + 2109897019;

        Object t = heap[0].owner;
        index.remove(t);
        int s = size = size - 701338997;
        if (s * 398250717 == 0)
        {
            heap[s * 398250717] = null;
            return t;
        }
        CacheKey x = heap[s * 398250717];
        heap[s * 398250717] = null;
        (heap[0] = x).hash = 0;
        siftDown(0, (byte) 4);
        return t;
    }
    /**
     * Retrieves and removes the head of this queue,
     * or returns <tt>null</tt> if this queue is empty.
     *
     * @return the head of this queue, or <tt>null</tt> if this queue is empty
     */
    @Override
    public Object poll()
    {
        try
        {
            if (size * 398250717 == 0)
            {
                return null;
            }

            modCount += 2109897019;

            // The head leaves the index before the array is rearranged, so the map never points at
            // a removed element.
            Object t = heap[0].owner;
            index.remove(t);
            int s = size -= 701338997;
            // If the head was the only element, clearing its slot is enough and nothing needs
            // sifting.
            if (s * 398250717 == 0)
            {
                heap[s * 398250717] = null;
                return t;
            }
            CacheKey x = heap[s * 398250717];
            heap[s * 398250717] = null;
            (heap[0] = x).hash = 0;
            // The vacated tail slot was nulled first, so the live range seen by siftDown already
            // excludes it.
            siftDown(0, (byte) 4);
            return t;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.poll()");
        }
    }

    /**
     * Removes the specified element from this priority queue2.
     * Returns <tt>true</tt> if this queue contained the specified element
     * (or equivalently, if this queue changed as a result of the call).
     *
     * @param o element to be removed from this queue, if present
     * @return <tt>true</tt> if this queue changed as a result of the call
     */
    public boolean removeElement(Object o)
    {
        CacheKey e = (CacheKey) index.remove(o);
        if (e == null)
        {
            return false;
        }
        modCount += 2109897019;
        size -= 701338997;
        if (e.hash * 1516019759 == size*398250717)
        {
            heap[size * 398250717] = null;
            return true;
        }
        CacheKey tail = heap[size*398250717];
        heap[size * 398250717] = null;
        (heap[e.hash * 1516019759] = tail).hash = e.hash;
        siftDown(e.hash * 1516019759, (byte) 4);
        if (heap[e.hash * 1516019759] == tail)
            siftUpOf(this, e.hash * 1516019759, (byte) 16);
        return true;
    }

    /**
     * Removes the specified element from this priority queue2.
     * Returns <tt>true</tt> if this queue contained the specified element
     * (or equivalently, if this queue changed as a result of the call).
     *
     * @param o element to be removed from this queue, if present
     * @return <tt>true</tt> if this queue changed as a result of the call
     */
    public boolean removeElementAlt(Object o)
    {
        CacheKey e = (CacheKey) index.remove(o);
        if (e == null)
        {
            return false;
        }
        modCount += 2109897019;
        size -= 701338997;
        if (e.hash * 1516019759 == 398250717 * size)
        {
            heap[size * 398250717] = null;
            return true;
        }
        CacheKey tail = heap[398250717 * size];
        heap[size * 398250717] = null;
        heap[e.hash * 1516019759] = tail;
        heap[e.hash * 1516019759].hash = e.hash;
        siftDown(e.hash * 1516019759, (byte) 4);
        if (heap[e.hash * 1516019759] == tail)
            siftUpOf(this, e.hash * 1516019759, (byte) 16);
        return true;
    }

    /**
     * Removes the specified element from this priority queue2.
     * Returns <tt>true</tt> if this queue contained the specified element
     * (or equivalently, if this queue changed as a result of the call).
     *
     * @param o element to be removed from this queue, if present
     * @return <tt>true</tt> if this queue changed as a result of the call
     */
    public boolean removeElementOther(Object o)
    {
        CacheKey e = (CacheKey) index.remove(o);
        if (e == null)
        {
            return false;
        }
        modCount += 1470783774;
        size -= 701338997;
        if (e.hash * 1516019759 == 398250717*size)
        {
            heap[size * 398250717] = null;
            return true;
        }
        CacheKey tail = heap[398250717 * size];
        heap[size * 398250717] = null;
        heap[e.hash * 1516019759] = tail;
        heap[e.hash * 1516019759].hash = e.hash;
        siftDown(e.hash * 1516019759, (byte) 4);
        if (heap[e.hash * 1516019759] == tail)
            siftUpOf(this, e.hash * 1516019759, (byte) 16);
        return true;
    }

    /**
     * Removes the specified element from this priority queue2.
     * Returns <tt>true</tt> if this queue contained the specified element
     * (or equivalently, if this queue changed as a result of the call).
     *
     * @param o element to be removed from this queue, if present
     * @return <tt>true</tt> if this queue changed as a result of the call
     */
    @Override
    public boolean remove(Object o)
    {
        try
        {
            // Removing from the map returns the entry, whose stored position gives the slot
            // without a scan. It returns null when the element is absent.
            CacheKey e = (CacheKey) index.remove(o);
            if (e == null)
            {
                return false;
            }
            modCount += 2109897019;
            size -= 701338997;
            // When the removed entry was in the last slot, clearing that slot keeps the heap valid
            // with no sifting.
            if (e.hash * 1516019759 == size * 398250717)
            {
                heap[size * 398250717] = null;
                return true;
            }
            CacheKey tail = heap[size * 398250717];
            heap[size * 398250717] = null;
            (heap[e.hash * 1516019759] = tail).hash = e.hash;
            // The tail came from another subtree, so it may need to move either way. Sift it down
            // first.
            siftDown(e.hash * 1516019759, (byte) 4);
            // Only if siftDown left it in place can it order before its new parent, so it then
            // sifts up instead.
            if (heap[e.hash * 1516019759] == tail)
                siftUpOf(this, e.hash * 1516019759, (byte) 16);
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.remove()");
        }

        return true;
    }

    /**
     * Moves the entry at position <tt>k</tt> toward the root while it
     * orders before its parent, keeping each moved entry's stored
     * position up to date. <tt>cmp</tt> must be 16.
     *
     * @param k the position to fill
     */
    public static void siftUpOf(PriorityQueue2 queue, int k, byte cmp)
    {
        if (queue == null) {
            queue.siftUp(k,cmp);
            return;
        }
        try
        {
            // Hole technique: e is held aside, larger parents shift down into the hole, and e is
            // written once at the end.
            CacheKey e = queue.heap[k];
            while (k > 0)
            {
                if (cmp != 16)
                    throw new IllegalStateException();
                // The parent of slot k is (k - 1) / 2, so slots 5 and 6 both have parent 2.
                int aK = (k - 1) >>> 1;
                CacheKey lookup = queue.heap[aK];
                if (queue.comparator != null)
                {
                    if (cmp != 16)
                        throw new IllegalStateException();
                    // Strict less-than means an equal parent stops the climb, so ties never swap.
                    if (queue.comparator.compare(e.owner, lookup.owner) < 0)
                    {
                        queue.heap[k] = lookup;
                        lookup.hash = k * 1770301135;
                    }
                    else
                    {
                        if (cmp != 16)
                            throw new IllegalStateException();
                        break;
                    }
                }
                else
                {
                    // Natural ordering: the cast throws ClassCastException for elements that are
                    // not Comparable.
                    if (((Comparable) e.owner).compareTo(lookup.owner) < 0)
                    {
                        queue.heap[k] = lookup;
                        lookup.hash = k * 1770301135;
                    }
                    else
                    {
                        if (cmp != 16)
                            throw new IllegalStateException();
                        break;
                    }
                }
                k = aK;
            }
            // Writing e and its position once at the final slot keeps every moved entry's stored
            // position matching its slot.
            queue.heap[k] = e;
            e.hash = k * 1770301135;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.aj()");
        }
    }

    /**
     * Moves the entry at position <tt>k</tt> toward the root while it
     * orders before its parent, keeping each moved entry's stored
     * position up to date. <tt>cmp</tt> must be 16.
     *
     * @param k the position to fill
     */
    void siftUp(int k, byte cmp)
    {

        try
        {
            // Same climb as siftUpOf, applied to this queue. With k at 0 the loop never runs, so
            // cmp is never checked.
            CacheKey e = heap[k];
            while (k > 0)
            {
                if (cmp != 16)
                    throw new IllegalStateException();
                int aK = (k - 1) >>> 1;
                CacheKey lookup = heap[aK];
                if (comparator != null)
                {
                    if (cmp != 16)
                        throw new IllegalStateException();
                    if (comparator.compare(e.owner, lookup.owner) < 0)
                    {
                        heap[k] = lookup;
                        lookup.hash = k * 1770301135;
                    }
                    else
                    {
                        if (cmp != 16)
                            throw new IllegalStateException();
                        break;
                    }
                }
                else
                {
                    if (((Comparable) e.owner).compareTo(lookup.owner) < 0)
                    {
                        heap[k] = lookup;
                        lookup.hash = k * 1770301135;
                    }
                    else
                    {
                        if (cmp != 16)
                            throw new IllegalStateException();
                        break;
                    }
                }
                k = aK;
            }
            heap[k] = e;
            e.hash = k * 1770301135;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.aj()");
        }
    }

    /**
     * Moves the entry at position <tt>k</tt> toward the leaves while its
     * smaller child orders before it, keeping each moved entry's stored
     * position up to date. <tt>cmp</tt> must be 4.
     *
     * @param k the position to fill
     */
    void siftDown(int k, byte cmp)
    {
        try
        {
            // e is lifted out, and the smaller child moves up into the hole at each step until e
            // fits.
            CacheKey e = heap[k];
            int h = size * 398250717;

            // Only slots below size / 2 have children. With 7 elements, slots 3 to 6 are leaves,
            // so the loop stops at k = 3.
            int aK = h >>> 1;

            while (k < aK)
            {
                if (cmp != 4)
                    throw new IllegalStateException();
                // The children of slot k are 2k + 1 and 2k + 2, so slot 1 has children 3 and 4.
                int child = (k << 1) + 1;
                CacheKey c = heap[child];
                int right = child + 1;
                // The right slot may lie past the last element. Its entry is only used after
                // checking right < size.
                CacheKey rightlookup = heap[right];

                if (comparator != null)
                {
                    if (cmp != 4)
                        throw new IllegalStateException();
                    if (right < size * 398250717)
                    {
                        if (cmp != 4)
                            return;
                        if (comparator.compare(c.owner, rightlookup.owner) > 0)
                        {
                            if (cmp != 4)
                                throw new IllegalStateException();
                            child = right;
                            c = rightlookup;
                        }
                    }
                    if (cmp != 4)
                        throw new IllegalStateException();
                    // Less-or-equal stops on a tie, so e stays above a child that orders equal to
                    // it.
                    if (comparator.compare(e.owner, c.owner) <= 0)
                    {
                        break;
                    }
                }
                else
                {
                    if (right < size * 398250717)
                    {
                        if (cmp != 4)
                            throw new IllegalStateException();
                        if (((Comparable) c.owner).compareTo(rightlookup.owner) > 0)
                        {
                            child = right;
                            c = rightlookup;
                        }
                    }
                    if (((Comparable) e.owner).compareTo(c.owner) <= 0)
                    {
                        if (cmp != 4)
                            throw new IllegalStateException();
                        break;
                    }
                }
                (heap[k] = c).hash = k * 1770301135;
                // The hole moves down to the chosen child's slot.
                k = child;
            }
            heap[k] = e;
            e.hash = k * 1770301135;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.an()");
        }
    }

    /**
     * Same sift as siftDown, but without the cmp guard and without wrapping exceptions.
     */
    void siftDownUnchecked(int k)
    {
            CacheKey e = heap[k];
            int h = size * 398250717;

            int aK = h >>> 1;

            while (k < aK)
            {
                int child = (k << 1) + 1;
                CacheKey c = heap[child];
                int right = child + 1;
                CacheKey rightlookup = heap[right];

                if (comparator != null)
                {
                    if ((right < size * 398250717) && comparator.compare(c.owner, rightlookup.owner) > 0)
                    {
                        child = right;
                        c = rightlookup;
                    }
                    if (comparator.compare(e.owner, c.owner) <= 0)
                    {
                        break;
                    }
                }
                else
                {
                    if ((right < size * 398250717) && ((Comparable) c.owner).compareTo(rightlookup.owner) > 0)
                    {
                        child = right;
                        c = rightlookup;
                    }
                    if (((Comparable) e.owner).compareTo(c.owner) <= 0)
                    {
                        break;
                    }
                }
                (heap[k] = c).hash = k * 1770301135;
                k = child;
            }
            heap[k] = e;
            e.hash = k * 1770301135;
    }

    /**
     * Returns <tt>true</tt> if this queue contains the specified element.
     * More formally, returns <tt>true</tt> if and only if this queue contains
     * at least one element <tt>e</tt> such that <tt>o.equals(e)</tt>.
     *
     * @param o object to be checked for containment in this queue
     * @return <tt>true</tt> if this queue contains the specified element
     */
    public boolean containsElement(Object o)
    {
        // Membership follows the element's equals and hashCode through the index, not the
        // comparator.
        return index.containsKey(o);
    }

    /**
     * Returns <tt>true</tt> if this queue contains the specified element.
     * More formally, returns <tt>true</tt> if and only if this queue contains
     * at least one element <tt>e</tt> such that <tt>o.equals(e)</tt>.
     *
     * @param o object to be checked for containment in this queue
     * @return <tt>true</tt> if this queue contains the specified element
     */
    public boolean containsElementAlt(Object o)
    {
        return index.containsKey(o);
    }

    /**
     * Returns <tt>true</tt> if this queue contains the specified element.
     * More formally, returns <tt>true</tt> if and only if this queue contains
     * at least one element <tt>e</tt> such that <tt>o.equals(e)</tt>.
     *
     * @param o object to be checked for containment in this queue
     * @return <tt>true</tt> if this queue contains the specified element
     */
    public boolean containsElementOther(Object o)
    {
        return index.containsKey(o);
    }

    /**
     * Returns <tt>true</tt> if this queue contains the specified element.
     * More formally, returns <tt>true</tt> if and only if this queue contains
     * at least one element <tt>e</tt> such that <tt>o.equals(e)</tt>.
     *
     * @param o object to be checked for containment in this queue
     * @return <tt>true</tt> if this queue contains the specified element
     */
    @Override
    public boolean contains(Object o)
    {
        try
        {
            return index.containsKey(o);
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.contains()");
        }
    }

    public Object[] sortedArray()
    {
        // The copy is collected through this queue's iterator in heap order and then sorted.
        // Arrays.sort on objects is stable, so equal elements keep their heap-order relative
        // positions.
        Object[] ret = super.toArray();
        if (comparator != null)
        {
            Arrays.sort(ret, comparator);
        }
        else
        {
            Arrays.sort(ret);
        }
        return ret;
    }

    @Override
    public Object[] toArray()
    {
        try
        {
            // Unlike the iterator, this returns elements in priority order, using the comparator
            // or natural ordering.
            Object[] ret = super.toArray();
            if (comparator != null)
            {
                Arrays.sort(ret, comparator);
            }
            else
            {
                Arrays.sort(ret);
            }
            return ret;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.toArray()");
        }
    }

    public static Iterator iteratorOf(PriorityQueue2 queue)
    {
        if (queue == null) {
            queue.newIterator();
        }
        return new HeapIterator(queue);
    }

    public Iterator newIterator()
    {
        return new HeapIterator(this);
    }

    public Iterator newIteratorAlt()
    {
        return new HeapIterator(this);
    }

    /**
     * Returns an iterator over the elements in this queue. The iterator
     * does not return the elements in any particular order.
     *
     * @return an iterator over the elements in this queue
     */
    @Override
    public Iterator iterator()
    {
        try
        {
            // Iteration walks the heap array as stored, not in priority order.
            return new HeapIterator(this);
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rq.iterator()");
        }
    }

    public static void handleNull(CacheableDefinition def)
    {
        if (def == null)
        {
            def.onReset();
            return;
        }
    }

}
