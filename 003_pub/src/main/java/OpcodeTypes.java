/*
 * Holds mode constants and four static predicates, each returning true for exactly the modes 10
 * through 17. It also has a helper that passes a packed array to DelayFadeTask.checkState and
 * rewraps any runtime exception it raises. The throwing constructor keeps the class from being
 * instantiated.
 */
import java.io.File;

public class OpcodeTypes {
    public static final int MODE_15 = 15;
    public static final int MODE_13 = 13;
    public static final int MODE_11 = 11;
    public static final int MODE_12 = 12;
    public static final int MODE_10 = 10;
    static File cacheDirectory;

    OpcodeTypes() throws Throwable {
        throw new Error();
    }

    /**
     * Mode 14 is written as MODE_13 + 1, and 16 and 17 as literals because no constants exist for
     * them; 9 or 18 gives false.
     */
    public static boolean isCoreMode(int mode) {
        return mode == MODE_10 || MODE_11 == mode || MODE_12 == mode ||
                MODE_13 == mode || mode == MODE_13 + 1 ||
                mode == MODE_15 || mode == 16 || mode == 17;
    }

    public static boolean isExtendedMode(int mode) {
        return mode == MODE_10 || MODE_11 == mode || MODE_12 == mode ||
                MODE_13 == mode || mode == MODE_13 + 1 ||
                mode == MODE_15 || mode == 16 || mode == 17;
    }

    public static boolean isSpecialMode(int mode) {
        return mode == MODE_10 || MODE_11 == mode || MODE_12 == mode ||
                MODE_13 == mode || mode == MODE_13 + 1 ||
                mode == MODE_15 || mode == 16 || mode == 17;
    }

    public static boolean isStandardMode(int mode) {
        return mode == MODE_10 || MODE_11 == mode || MODE_12 == mode ||
                MODE_13 == mode || mode == MODE_13 + 1 ||
                mode == MODE_15 || mode == 16 || mode == 17;
    }

    static void runScript(PackedArray script, byte unused) {
        try {
            DelayFadeTask.checkState(
                    script,
                    null, true,
                    -1336904115);
        } catch (RuntimeException exception) {
            // The caught exception goes to ExceptionWrapper.wrap together with a fixed tag string,
            // and the wrapped result is thrown in its place.
            throw ExceptionWrapper.wrap(exception, "wl.aq(" + ')');
        }
    }
}
