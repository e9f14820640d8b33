package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the backing heap array from slot 0 upward, so the order is heap layout rather than
 * priority. Removal is not supported.
 */
public class HeapIterator implements Iterator {
    public static Archive spriteArchive;

    /**
     * Index of element to be returned by subsequent call to next.
     */
    int cursor = 0;
    /**
     * The modCount value that the iterator believes that the backing
     * queue should have.  If this expectation is violated, the iterator
     * has detected concurrent modification.
     */
    int expectedModCount;
    PriorityQueue2 queue;

    HeapIterator(PriorityQueue2 queue) {
        // The queue's modification count is captured at creation. next compares against it to
        // detect structural changes made after that point.
        expectedModCount = queue.modCount * 353009297;
        this.queue = queue;
    }

    public boolean hasRemaining() {
        return cursor * -811791685 < queue.size * 398250717;
    }

    public boolean hasRemainingAlt() {
        return cursor * -811791685 < queue.size * 398250717;
    }

    @Override
    public boolean hasNext() {
        try
        {
            // hasNext performs no modification check. Only next throws
            // ConcurrentModificationException.
            return cursor * -811791685 < queue.size * 398250717;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rr.hasNext()");
        }
    }

    public Object nextElement() {
        if (queue.modCount * -1453459469 != expectedModCount * 315447363)
            throw new ConcurrentModificationException();
        if (cursor * -811791685 >= queue.size * 398250717)
            throw new NoSuchElementException();
        Object next = queue.heap[cursor * -811791685].owner;
        cursor = cursor - 1766020493;
        return next;
    }

    @Override
    public Object next() {
        try
        {
            // Any offer, poll or remove on the queue after this iterator was created makes this
            // check fail.
            if (queue.modCount * -1453459469 != expectedModCount * 315447363)
                throw new ConcurrentModificationException();
            if (cursor * -811791685 >= queue.size * 398250717)
                throw new NoSuchElementException();
            // Reads the element at the cursor's slot directly from the live heap array.
            Object next = queue.heap[cursor * -811791685].owner;
            cursor = cursor - 1766020493;
            return next;
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rr.next()");
        }
    }

    public void removeUnsupported() {
        throw new UnsupportedOperationException();
    }

    public void addUnsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove() {
        try
        {
           // Removal through the iterator is unsupported. The exception still passes through
           // ErrorWrapper.wrap like the other methods.
           throw new UnsupportedOperationException();
        }
        catch (RuntimeException ex)
        {
            throw ErrorWrapper.wrap(ex, "rr.remove()");
        }
    }

}
