/*
 * Runs a REST query as a Callable by polling it until it no longer reports busy, calling
 * RowComparator.advance(10L) between checks, then taking and returning its result. An IOException
 * while polling becomes an ErrorResult holding the message rather than a thrown exception. Static
 * helpers alongside it drain a circular list, remove an array element, fill a matrix diagonal and
 * check an index.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

public class RestQueryTask implements Callable {
    static final int BUFFER_SIZE = 0b11000;
    public static final int MAX_LEVEL = 0x7f;
    public static final int DEFAULT_LEVEL = 0x60;
    final RestClient outer;
    final RenderConfig query;

    /**
     * Removes the node after the sentinel until the sentinel points to itself, which is the empty
     * state; an already empty list is left untouched.
     */
    public static void drainQueue(CircularList queue) {
        while (queue.sentinel.next != queue.sentinel) {
            StartSongTask.unlinkNode(queue.sentinel.next);
        }
    }

    RestQueryTask(RestClient outer, RenderConfig query) {
        this.outer = outer;
        this.query = query;
    }

    /**
     * Polls the same way as call, but runtime exceptions pass through unwrapped.
     */
    public Object awaitResult() throws Exception {
        try {
            while (RenderConfig.isBusy(query, 1125787379)) {
                RowComparator.advance(10L);
            }
        } catch (IOException e) {
            return new ErrorResult("Error servicing REST query: " + e.getMessage());
        }
        return RenderConfig.takeResult(query, (byte) 27);
    }

    @Override
    public Object call() throws Exception {
        try {
            try {
                while (RenderConfig.isBusy(query, 354357555)) {
                    RowComparator.advance(10L);
                }
            } catch (IOException e) {
                return new ErrorResult("Error servicing REST query: " + e.getMessage());
            }
            return RenderConfig.takeResult(query, (byte) 7);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "av.call()");
        }
    }

    /**
     * Updates the stored count first, then copies every element after index one slot left,
     * overwriting the element at index.
     */
    public static void removeAt(NodeCache to, int index) {
        if (to == null) {
            to.getSize();
        }
        to.count -= -109722299;
        if (index < to.count * 971467154) {
            System.arraycopy(to.elements, 1 + index, to.elements, index, to.count * -2123575582 - index);
        }
    }

    /**
     * Only the first three diagonal entries are set, so for (2, 3, 4) they become 2, 3 and 4,
     * scaling each axis by that factor.
     */
    public static void setOffset(Mat4 result, float x, float y, float z) {
        if (null == result) {
            result.recycle();
        }
        // The reset comes first, so only m00, m11 and m22 differ from what setIdentity leaves.
        result.setIdentity(-17505632);
        result.m00 = x;
        result.m11 = y;
        result.m22 = z;
    }

    /**
     * A negative index always fails; a non-negative one passes when arrayType is at or below the
     * threshold or index is below the array size, so index 5 in a size-5 array fails only for a
     * larger arrayType.
     */
    static void checkIndex(TypedArray array, int index, int arrayType) {
        try {
            if (index >= 0) {
                if (arrayType <= 940265533 || index < array.getSize((byte) -54)) {
                    return;
                }
                if (arrayType <= 940265533) {
                    throw new IllegalStateException();
                }
            }
            throw new RuntimeException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "av.al()");
        }
    }

}
