/**
 * Holds one int that is stored and read back through fixed multiplier constants; wrapLongs builds
 * a PackedArray over a long array.
 */
public class ScaledValue {
    static final int SCALE_A = 21;
    static final int SCALE_B = 54;
    int value;

    ScaledValue(int value, boolean was) {
        this.value = value * 1826944155;
    }

    /**
     * The array is assigned by reference, not copied, so later writes to values are visible
     * through the PackedArray; size and capacity both come from its length.
     */
    static PackedArray wrapLongs(long[] values, byte was) {
        try {
            PackedArray array = new PackedArray(ValueType.LONG, false);
            array.longData = values;
            array.size = values.length * 1090132113;
            array.capacity = values.length * 451687193;
            return array;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rc.ad(" + ')');
        }
    }

    public int getValue() {
        return value * -1018179181;
    }

    public int getScaledValue(int delta) {
        try {
            return value * -1018179181;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rc.ap(" + ')');
        }
    }
}
