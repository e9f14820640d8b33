/*
 * Five ordering constants, each holding an index and a value stored encoded. All three Sized
 * accessors decode orderValue with 656946615. values and valuesCopy build a new array on each
 * call, in the order HIGH, NONE, LOW, MEDIUM, MAXIMUM, which is not index order. Code that needs
 * index order has to sort or look it up itself.
 */
package unnamed;

public class SortOrder implements Sized {
    static final int WEIGHT = 8;
    public static final int CODE_A = 66;
    public static final int CODE_B = 62;
    public static final int CODE_C = 103;
    static final SortOrder NONE = new SortOrder(0, -1);
    static final SortOrder LOW = new SortOrder(1, 1);
    static final SortOrder HIGH = new SortOrder(2, 7);
    static final SortOrder MEDIUM = new SortOrder(3, 8);
    static final SortOrder MAXIMUM = new SortOrder(4, 9);
    final int orderIndex;
    final int orderValue;

    static SortOrder[] values() {
        return new SortOrder[]{HIGH, NONE, LOW, MEDIUM, MAXIMUM};
    }

    static SortOrder[] valuesCopy() {
        return new SortOrder[]{HIGH, NONE, LOW, MEDIUM, MAXIMUM};
    }

    /**
     * Both arguments are stored encoded. orderIndex is not read by any method here.
     */
    SortOrder(int orderIndex, int orderValue) {
        this.orderIndex = orderIndex * 1759262303;
        this.orderValue = orderValue * 453883911;
    }

    @Override
    public int valueA() {
        return orderValue * 656946615;
    }

    @Override
    public int valueC() {
        return orderValue * 656946615;
    }

    @Override
    public int valueAByte(byte check) {
        try {
            return this.orderValue * 656946615;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cf.aj(" + ')');
        }
    }
}
