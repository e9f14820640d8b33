/*
 * Polls a query until it is no longer pending, sleeping 10 ms between checks, then returns its
 * result. An IOException while polling comes back as an ErrorResult holding its message, not as an
 * exception. The static helpers bounds-check a packed-array index, set a matrix position after
 * marking it dirty, empty a circular node list and remove an array element by shifting.
 */
import java.io.IOException;
import java.util.concurrent.Callable;

public class RestQueryCallable implements Callable {

    public static final int MAX_ASCII = 0x7f;
    public static final int ASCII_GRAVE = 0x60;
    
    final Account account;
    final Gaussian query;
    
    /**
     * Constructor.
     * 
     * @param   The account the query belongs to.
     * @param   The query to execute.
     */
    RestQueryCallable(final Account account, final Gaussian query) {
        this.account =  account;
        this.query =    query;
    }

    @Override
    public Object call() throws Exception {
        try {
            try {
                // Blocks the calling thread, checking every 10 ms, until the query stops pending.
                while (Gaussian.isPending(query, 354357555)) {
                    ScanlineEncoder.sleep(10L);
                }
            } catch (final IOException ioe) {
                // Callers receive the IO failure as a result value, not as a thrown exception.
                return new ErrorResult("Error servicing REST query: " + ioe.getMessage());
            }

            return Gaussian.getResult(query, (byte) 7);
        } catch (RuntimeException e) {
            // Runtime failures are rethrown wrapped with a tag naming this method.
            throw ExceptionWrapper.wrap(e, "av.call(" + ')');
        }
    }

    static final int BUFFER_SIZE = 24;

    /**
     * Same polling and error handling as call, but runtime exceptions propagate unwrapped.
     */
    public Object waitForResponse() throws Exception {
        try {
            while (Gaussian.isPending(this.query, 1125787379)) {
                ScanlineEncoder.sleep(10L);
            }
        } catch (IOException e) {
            return new ErrorResult("Error servicing REST query: " + e.getMessage());
        }

        return Gaussian.getResult(this.query, (byte) 27);
    }

    static void checkIndex(final PackedArray p, final int index, final int level) {
        try {
            // A negative index is rejected whatever the level; the upper bound is checked only
            // when level exceeds the threshold.
            if (index < 0 || level > 940265533 && index >= p.getSize((byte) -54)) {
                throw new RuntimeException();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "av.al(" + ')');
        }
    }

    public static void setPosition(final Matrix4 _this, final float newPosX, final float newPosY, final float newPosZ) {
        if (_this == null) {
            _this.validate();
        }

        // The object is marked dirty before its position fields change.
        _this.markDirty(-17505632);
        _this.posX = newPosX;
        _this.posY = newPosY;
        _this.posZ = newPosZ;
    }

    public static void unlinkAll(final CircularNodeList _this) {
        // The loop ends only when head.next points back to head, so each unlink call must detach
        // that node.
        while (_this.head.next != _this.head) {
            StartSongTask.unlink(_this.head.next);
        }

    }

    public static void removeAt(final NameableStore _this, final int index) {
        if (_this == null) {
            _this.getSize();
        }

        _this.count -= -109722299;
        if (index < (_this.count * 971467154)) {
            // Shifts the elements after index one slot left to close the gap.
            System.arraycopy(_this.items, index + 1, _this.items, index, (_this.count * -2123575582) - index);
        }

    }
}
