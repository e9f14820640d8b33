/*
 * Walks every node of a NodeHashTable bucket by bucket, treating each entry of buckets as the head
 * of a ring followed through typedPrev links. index stands one past the bucket being walked.
 * nextNode is either the next node to hand out or that bucket's head, which means the bucket is
 * used up. hasNext and next move index forward over empty buckets, and remove unlinks the node
 * that next last returned. The static detachAt shares no state with the iterator and only forwards
 * appearance data to PlayerAppearance.applyComposition.
 */
import java.util.Iterator;

public class ListNodeIterator implements Iterator {

    public static boolean hasNextStatic(ListNodeIterator iterator) {
        if (iterator.nextNode != iterator.list.buckets[iterator.index - 1]) {
            return true;
        } else {
            while (iterator.index < iterator.list.capacity) {
                if (((TypedLinkNode) iterator.list.buckets[iterator.index++]).typedPrev != iterator.list.buckets[iterator.index - 1]) {
                    iterator.nextNode = ((TypedLinkNode) iterator.list.buckets[iterator.index - 1]).typedPrev;
                    return true;
                }

                iterator.nextNode = iterator.list.buckets[iterator.index - 1];
            }

            return false;
        }
    }

    /**
     * Returns early when gender equals appearance.gender times the constant. Otherwise it passes
     * the appearance's colors and gender to applyComposition, with null for the two arguments
     * before them.
     */
    public static void detachAt(PlayerAppearance appearance, int gender) {
        if (gender == appearance.gender * 557987011) {
            return;
        }

        PlayerAppearance.applyComposition(appearance, null, null, appearance.colors, gender, -1, (byte) -114);
    }

    /**
     * Node from the latest next call. It is cleared after a removal, so a second remove without
     * another next throws IllegalStateException.
     */
    TypedLinkNode lastReturned;
    TypedLinkNode nextNode;
    int index;
    NodeHashTable list;

    public void removeCurrent() {
        if (this.lastReturned == null) {
            throw new IllegalStateException();
        } else {
            this.lastReturned.unlinkSelf();
            this.lastReturned = null;
        }
    }

    public boolean hasNextNode() {
        if (this.nextNode != this.list.buckets[this.index - 1]) {
            return true;
        } else {
            while (this.index < this.list.capacity) {
                if (((TypedLinkNode) this.list.buckets[this.index++]).typedPrev != this.list.buckets[this.index - 1]) {
                    this.nextNode = ((TypedLinkNode) this.list.buckets[this.index - 1]).typedPrev;
                    return true;
                }

                this.nextNode = this.list.buckets[this.index - 1];
            }

            return false;
        }
    }

    public Object nextElement() {
        if (this.nextNode != this.list.buckets[this.index - 1]) {
            TypedLinkNode current = this.nextNode;
            this.nextNode = current.typedPrev;
            this.lastReturned = current;
            return current;
        } else {
            while (this.index < this.list.capacity) {
                TypedLinkNode current = ((TypedLinkNode) this.list.buckets[this.index++]).typedPrev;

                if (current != this.list.buckets[this.index - 1]) {
                    this.nextNode = current.typedPrev;
                    this.lastReturned = current;
                    return current;
                }
            }

            return null;
        }
    }

    /**
     * Starts at bucket 0, so the table needs at least one bucket.
     */
    ListNodeIterator(NodeHashTable tab) {
        this.lastReturned = null;
        this.list = tab;
        this.resetIterator();
    }

    void resetCursor() {
        this.nextNode = ((TypedLinkNode) this.list.buckets[0]).typedPrev;
        this.index = 1;
        this.lastReturned = null;
    }

    void resetCursorAlt() {
        this.nextNode = ((TypedLinkNode) this.list.buckets[0]).typedPrev;
        this.index = 1;
        this.lastReturned = null;
    }

    void resetIterator() {
        this.nextNode = ((TypedLinkNode) this.list.buckets[0]).typedPrev;
        this.index = 1;
        this.lastReturned = null;
    }

    public void removeCurrentAlt() {
        if (this.lastReturned == null) {
            throw new IllegalStateException();
        } else {
            this.lastReturned.unlinkSelf();
            this.lastReturned = null;
        }
    }

    /**
     * In buckets[index++] ... != buckets[index - 1] the left side is evaluated first, so both
     * sides name the same bucket. Example: capacity 3, bucket 1 holding X, others empty. After
     * reset, nextNode is bucket 0's head and index is 1. hasNext then moves to bucket 1, sets
     * nextNode to X and index to 2, and next returns X with nextNode set to bucket 1's head. A
     * further hasNext checks bucket 2, finds it empty and returns false with index 3.
     */
    @Override
    public boolean hasNext() {
        if (this.nextNode != this.list.buckets[this.index - 1]) {
            return true;
        } else {
            while (this.index < this.list.capacity) {
                if (((TypedLinkNode) this.list.buckets[this.index++]).typedPrev != this.list.buckets[this.index - 1]) {
                    this.nextNode = ((TypedLinkNode) this.list.buckets[this.index - 1]).typedPrev;
                    return true;
                }

                // An empty bucket leaves nextNode on its own head, so the test at the top stays
                // consistent with index.
                this.nextNode = this.list.buckets[this.index - 1];
            }

            return false;
        }
    }

    /**
     * Returns null rather than throwing NoSuchElementException once every bucket is used up, and
     * records lastReturned for remove.
     */
    @Override
    public Object next() {
        if (this.nextNode != this.list.buckets[this.index - 1]) {
            TypedLinkNode current = this.nextNode;
            this.nextNode = current.typedPrev;
            this.lastReturned = current;
            return current;
        } else {
            while (this.index < this.list.capacity) {
                TypedLinkNode current = ((TypedLinkNode) this.list.buckets[this.index++]).typedPrev;

                if (current != this.list.buckets[this.index - 1]) {
                    this.nextNode = current.typedPrev;
                    this.lastReturned = current;
                    return current;
                }
            }

            return null;
        }
    }

    @Override
    public void remove() {
        if (this.lastReturned == null) {
            throw new IllegalStateException();
        } else {
            this.lastReturned.unlinkSelf();
            this.lastReturned = null;
        }
    }

}
