/*
 * A fixed set of style constants, each keeping a scaled ordinal and a label, all built once in the
 * static initializer and read back through labelOf, getLabel or toString. compareWith casts both
 * entries to ChatPlayerEntry and passes them to ComparatorByPriority.compareWithFlag.
 */
package unnamed;

public class LabelStyle {

    static final int MAX_STYLES = 16;
    static final int MAX_LABEL = 38;
    public static final LabelStyle NONE;
    static final LabelStyle SMALL;
    static final LabelStyle MEDIUM;
    static final LabelStyle LARGE;
    static final LabelStyle BOLD;
    static final LabelStyle ITALIC;
    static final LabelStyle UNDERLINE;
    static final LabelStyle SHADOW;
    public static final LabelStyle COMPOSITE;
    final int ordinal;
    final String label;

    LabelStyle(int id, int i, String s, String label) {
        this.ordinal = 2021222435 * id;
        this.label = label;
    }

    /**
     * The flag and the sub-style array are dropped, so COMPOSITE keeps no link to the styles it
     * lists.
     */
    LabelStyle(int id, int i, String s, String label, boolean b, LabelStyle[] subStyles) {
        this.ordinal = 2021222435 * id;
        this.label = label;
    }

    public static int compareWith(ComparatorByPriority priority, Object entryA, Object entryB) {
        if (priority == null) {
            return priority.compare(entryA, entryA);
        }

        return priority.compareWithFlag((ChatPlayerEntry) entryA, (ChatPlayerEntry) entryB, (byte) 24);
    }

    public static String labelOf(LabelStyle label) {
        return label.label;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        try {
            return this.label;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vf.toString()");
        }
    }

    static {
        // Ids 0 through 8 each appear once and the factor is odd, so no two constants share an
        // ordinal.
        NONE = new LabelStyle(0, 0, "", "");
        SMALL = new LabelStyle(7, 1, "", "");
        MEDIUM = new LabelStyle(2, 2, "", "");
        LARGE = new LabelStyle(4, 3, "", "");
        BOLD = new LabelStyle(3, 4, "", "");
        ITALIC = new LabelStyle(8, 5, "", "");
        UNDERLINE = new LabelStyle(6, 6, "", "");
        SHADOW = new LabelStyle(5, 7, "", "");
        // This line must follow the five styles it lists, or the array would hold nulls.
        COMPOSITE = new LabelStyle(1, -1, "", "", true, new LabelStyle[]{LabelStyle.NONE, LabelStyle.SMALL, LabelStyle.MEDIUM, LabelStyle.BOLD, LabelStyle.LARGE});
    }
}
