/*
 * Iterates an IndexedPriorityQueue by walking its heap array from slot 0 upward, so elements come
 * out in heap order, not sorted order. It captures the queue's modCount when it is created and
 * throws ConcurrentModificationException from next once that count has changed, meaning any insert
 * or removal through the queue invalidates it. Removal through the iterator is unsupported.
 */
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class IndexedQueueIterator implements Iterator {

    public static Archive2 iterState;
    IndexedPriorityQueue queue;
    int index = 0;
    int expectedModCount;

    /**
     * Snapshots the queue's modification count; comparisons in next use this value, so the
     * iterator must be created after the last change it is meant to tolerate.
     */
    IndexedQueueIterator(IndexedPriorityQueue q) {
        queue = q;
        expectedModCount = (queue.modCount * 353009297);
    }

    public void unsupportedSet() {
        throw new UnsupportedOperationException();
    }

    public boolean hasMore() {
        return index * -811791685 < (queue.count * 398250717);
    }

    /**
     * Checks for modification before bounds, so a changed queue reports
     * ConcurrentModificationException even when the walk is already past the end.
     */
    public Object nextElement() {
        if (queue.modCount * -1453459469 != (expectedModCount * 315447363)) {
            throw new ConcurrentModificationException();
        }
        if (index * -811791685 >= (queue.count * 398250717)) {
            throw new NoSuchElementException();
        }
        final Object res = queue.heap[(index * -811791685)].key;
        index -= 1766020493;
        return res;
    }

    public void unsupportedAdd() {
        throw new UnsupportedOperationException();
    }

    public boolean hasMoreAlt() {
        return index * -811791685 < (queue.count * 398250717);
    }

    @Override
    public boolean hasNext() {
        try {
            return index * -811791685 < (queue.count * 398250717);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rr.hasNext(" + ')');
        }
    }

    /**
     * Raises ConcurrentModificationException if the queue changed since construction and
     * NoSuchElementException past the last slot, both passed through ExceptionWrapper.wrap.
     */
    @Override
    public Object next() {
        try {
            if (queue.modCount * -1453459469 != (expectedModCount * 315447363)) {
                throw new ConcurrentModificationException();
            }
            if (index * -811791685 >= (queue.count * 398250717)) {
                throw new NoSuchElementException();
            }
            final Object res = queue.heap[(index * -811791685)].key;
            index -= 1766020493;
            return res;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rr.next(" + ')');
        }
    }

    /**
     * Always raises UnsupportedOperationException, passed through ExceptionWrapper.wrap; elements
     * must be removed through the queue itself.
     */
    @Override
    public void remove() {
        try {
            throw new UnsupportedOperationException();
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "rr.remove(" + ')');
        }
    }
}
