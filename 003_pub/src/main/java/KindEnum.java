/**
 * Fixed set of kind instances, each built from an id and a category; the constructor keeps only
 * the id, multiplied by a constant, in value. All three Measurable methods return value multiplied
 * by one shared constant, so width, height and scale are the same number for a given kind, and the
 * two matchesTerminal methods compare an int against that same number computed for TERMINAL.
 */
public class KindEnum implements Measurable {
    public static final KindEnum EMPTY = new KindEnum(0, 0);
    static final KindEnum OTHER = new KindEnum(1, 0);
    public static final KindEnum TWO = new KindEnum(2, 0);
    public static final KindEnum THREE = new KindEnum(3, 0);
    public static final KindEnum NINE = new KindEnum(9, 2);
    public static final KindEnum FOUR = new KindEnum(4, 1);
    public static final KindEnum FIVE = new KindEnum(5, 1);
    public static final KindEnum SIX = new KindEnum(6, 1);
    public static final KindEnum SEVEN = new KindEnum(7, 1);
    public static final KindEnum EIGHT = new KindEnum(8, 1);
    static final KindEnum TWELVE = new KindEnum(12, 2);
    static final KindEnum THIRTEEN = new KindEnum(13, 2);
    static final KindEnum FOURTEEN = new KindEnum(14, 2);
    static final KindEnum FIFTEEN = new KindEnum(15, 2);
    static final KindEnum SIXTEEN = new KindEnum(16, 2);
    static final KindEnum SEVENTEEN = new KindEnum(17, 2);
    static final KindEnum EIGHTEEN = new KindEnum(18, 2);
    static final KindEnum NINETEEN = new KindEnum(19, 2);
    static final KindEnum TWENTY = new KindEnum(20, 2);
    static final KindEnum TWENTY_ONE = new KindEnum(21, 2);
    public static final KindEnum TEN = new KindEnum(10, 2);
    public static final KindEnum ELEVEN = new KindEnum(11, 2);
    static final KindEnum TERMINAL = new KindEnum(22, 3);
    /**
     * Holds the id multiplied by a constant; the getters multiply it by a different constant
     * before returning it.
     */
    public final int value;

    KindEnum(int id, int category) {
        // The category argument is not stored, so kinds that differ only in category would compare
        // equal on value.
        value = id * -1505185775;
    }

    public static boolean matchesTerminal(int kind) {
        // Same test as matchesTerminalAlt: the kind must equal TERMINAL's value after the getters'
        // multiplier is applied.
        return kind == TERMINAL.value * -1095876367;
    }

    public static boolean matchesTerminalAlt(int kind) {
        return kind == TERMINAL.value * -1095876367;
    }

    @Override
    public int getWidth() {
        // Uses the same multiplier as getScale, so width and scale match for the same kind.
        return -1095876367 * value;
    }

    @Override
    public int getHeight() {
        return value * -1095876367;
    }

    @Override
    public int getScale(byte b) {
        try {
            // b has no effect on the result.
            return value * -1095876367;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ou.aj(" + ')');
        }
    }
}
