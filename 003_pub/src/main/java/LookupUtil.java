/**
 * Holds mode constants and static helpers: toMode turns a code from ValueTypeCodes.byIndex into a
 * ValueType, and resetTimer clears the GameShell deadline, but only for the live instance that is
 * not shutting down.
 */
public class LookupUtil
{
    static final int SLOT_COUNT = 24;
    static final int MODE_SINGLE = 1;
    static final int MODE_TRIPLE = 3;
    static final int MODE_ALT = 3;
    static final int MODE_NONE = 0;
    static ResourceCache2 sharedLoader;
    
    /**
     * Because the constructor throws Error, the class is never instantiated.
     */
    LookupUtil() throws Throwable {
        throw new Error();
    }
    
    public static ValueType toMode(final int n, final byte b) {
        try {
            // Codes 1, 2 and 3 map to INTEGER, STRING and LONG, and any other code gives null; an
            // out-of-range n fails with a wrapped index exception.
            final int n2 = ValueTypeCodes.byIndex[n];
            if (1 == n2) {
                // A flag of 1 or less throws for codes 1 and 3.
                if (b <= 1) {
                    throw new IllegalStateException();
                }
                return ValueType.INTEGER;
            }
            else if (n2 == 2) {
                return ValueType.STRING;
            }
            else {
                if (3 == n2) {
                    if (b <= 1) {
                        throw new IllegalStateException();
                    }
                    return ValueType.LONG;
                }
                else {
                    return null;
                }
            }
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "kz.aj(" + ')');
        }
    }
    
    static int checkState(final int n, final ScriptData scriptData, final boolean b, final byte b2) {
        // Ignores all of its inputs and always returns 2.
        return 2;
    }
    
    public static void resetTimer(final GameShell gameShell) {
        if (gameShell == null) {
            gameShell.markRepaint();
            return;
        }
        if (gameShell == GameShell.instance && !GameShell.shuttingDown) {
            GameShell.deadline = 0L;
            return;
        }
    }
}
