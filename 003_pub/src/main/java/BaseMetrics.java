/**
 * Declares an abstract contract, built on a Tween2 made from two ints, for int queries: a count,
 * bounds, offset, dimensions, values by index, capacity, and scaling of int and byte inputs.
 */
public abstract class BaseMetrics extends Tween2 {
    BaseMetrics(int first, int second) {
        super(first, second);
    }

    public abstract int getCount();

    public abstract int getMinimum();

    public abstract int getMaximum();

    public abstract int getOffset();

    public abstract int getWidth();

    public abstract int getScaled(int value);

    public abstract int getHeight();

    public abstract int getDepth();

    public abstract int getScaledByte(byte value);

    public abstract int getAt(int index);

    public abstract int getCapacity();
}
