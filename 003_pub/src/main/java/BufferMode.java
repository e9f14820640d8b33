/**
 * Three shared instances with no state of their own, plus a helper that copies the first entries
 * of a ClientUtils value array into a new int array.
 */
public class BufferMode {

    public static final BufferMode PRIMARY;
    public static final BufferMode SECONDARY;
    public static final BufferMode TERTIARY;

    static {
        PRIMARY = new BufferMode();
        SECONDARY = new BufferMode();
        TERTIARY = new BufferMode();
    }

    BufferMode() {
    }

    public static int[] toIntArray(ClientUtils source) {
        // forces a NullPointerException for a null argument
        if (source == null) {
            source.validate();
        }

        // The stored size is scaled, and multiplying it by this constant gives the element count,
        // which is used as both the array length and the loop bound.
        int[] result = new int[source.size * -874743009];

        for (int i = 0; i < source.size * -874743009; ++i) {
            result[i] = source.values[i];
        }

        return result;
    }

}
