/*
 * An abstract Comparator that can hold a follow-on comparator in next, so several comparators form
 * a singly linked chain. setNext and setNextRecursive append a comparator at the tail by walking
 * through next links that are themselves ChainedComparator instances. The compare helpers pass a
 * pair on to next and yield 0 when there is none. The class also offers identity-equality wrappers
 * and a static accessor that rebuilds and returns a map view's icon index.
 */
package unnamed;

import java.util.Comparator;
import java.util.HashMap;

public abstract class ChainedComparator implements Comparator {
    static LabelStyle owner;
    Comparator next;

    protected ChainedComparator() {
    }

    /**
     * Walks to the tail of the chain. An empty next is filled only when guard equals the constant
     * that the recursive call itself passes, and otherwise the call moves on to next. If next is a
     * plain Comparator rather than a ChainedComparator, the walk stops and the argument is
     * dropped.
     */
    final void setNextRecursive(Comparator next, int guard) {
        try {
            if(null == this.next) {
                if(guard == 951128096) {
                    this.next = next;
                }
            } else if(this.next instanceof ChainedComparator) {
                ((ChainedComparator)this.next).setNextRecursive(next, 951128096);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "se.ah()");
        }
    }

    /**
     * Appends without the guard check at this level and uses the guarded walk from the second link
     * on, so calling it repeatedly on the head extends the chain one link at a time.
     */
    final void setNext(Comparator next) {
        if(null == this.next) {
            this.next = next;
        } else if(this.next instanceof ChainedComparator) {
            ((ChainedComparator)this.next).setNextRecursive(next, 951128096);
        }

    }

    public static int compareWith(ChainedComparator comparator, Node2 first, Node2 second) {
        return comparator.next == null?0:comparator.next.compare(first, second);
    }

    public static int compareWithAlt(ChainedComparator comparator, Node2 first, Node2 second) {
        return comparator.next == null?0:comparator.next.compare(first, second);
    }

    /**
     * An unlinked comparator gives 0 for every pair, so it treats all pairs as equal.
     */
    protected final int compareNodes(Node2 n1, Node2 n2) {
        return next == null ? 0 : next.compare(n1, n2);
    }

    /**
     * With no next comparator, any guard at or above the constant throws, so the 0 result is
     * reached only with a smaller guard.
     */
    protected final int compareNodesChecked(Node2 n1, Node2 n2, int guard) {
        try {
            if(next == null) {
                if(guard >= -1071324675) {
                    throw new IllegalStateException();
                }

                return 0;
            }

            return next.compare(n1, n2);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "se.ag()");
        }
    }

    protected final int compareNodesSafe(Node2 n1, Node2 n2) {
        return next == null ? 0 : next.compare(n1, n2);
    }

    @Override
    public boolean equals(Object other) {
        try {
            return super.equals(other);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "se.equals()");
        }
    }

    public boolean isSameObject(Object other) {
        return super.equals(other);
    }

    public boolean isSameObjectAlt(Object other) {
        return super.equals(other);
    }

    /**
     * Rebuilds the view's icon index before reading iconsByType, so the map returned is the
     * field's own map after the rebuild.
     */
    public static HashMap getMap(WorldMapView view) {
        if(view == null) {
            view.rebuildIconIndexFiltered();
        }

        view.rebuildIconIndexChecked(-689684664);

        return view.iconsByType;
    }
}
