/**
 * Per-script execution state plus one opcode handler. execPlayerStatOp reads a widget id from the
 * shared ScriptStack int stack, and for opcodes 2500 to 2505 writes back one property of that
 * widget (x, y, width, height, hidden as 1 or 0, parent id). It returns 1 when the opcode was
 * handled and 2 otherwise, and the id is read from the stack even for unhandled opcodes.
 */
public class ScriptContext {

    static final int MAX_DEPTH = 58;
    static final int OP_LIMIT = 68;
    public Object[] objectStack;
    public Object[] objectLocals;
    public Object[] objectArgs;
    public Object[] objectScratch;
    /**
     * Each context gets its own TextEditor, CacheKey2 and ArrayHolder, created when the context
     * is.
     */
    public TextEditor scriptState = new TextEditor();
    CacheKey2 frameStack = new CacheKey2();
    ArrayHolder opQueue = new ArrayHolder();

    ScriptContext() {
    }

    static int execPlayerStatOp(int opcode, ScriptData script, boolean checked, int guard) {
        try {
            // The scaled stack size is moved one way to reach the widget id; each branch below
            // moves it the opposite way and writes its result at the new size minus one.
            Widget widget = UserSettings.fontSprite.getWidget(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -127);
            if (opcode == 2500) {
                // Every handled opcode requires this exact guard value, or it throws before
                // touching the stack.
                if (guard != -1355916216) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.positionX * 1720170959;
                    return 1;
                }
            } else if (2501 == opcode) {
                if (guard != -1355916216) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.positionY * -314541625;
                    return 1;
                }
            } else if (opcode == 2502) {
                if (guard != -1355916216) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.width * -1805166981;
                    return 1;
                }
            } else if (opcode == 2503) {
                if (guard != -1355916216) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.height * -2133353239;
                    return 1;
                }
            } else if (opcode == 2504) {
                if (guard != -1355916216) {
                    throw new IllegalStateException();
                } else {
                    // The hidden flag is written as 1 for true and 0 for false.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.hidden ? 1 : 0;
                    return 1;
                }
            } else if (opcode == 2505) {
                if (guard != -1355916216) {
                    throw new IllegalStateException();
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.parentId * -795816131;
                    return 1;
                }
            } else {
                // 2 tells the caller the opcode is not handled here.
                return 2;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "op.ba(" + ')');
        }
    }

    public static boolean checkReady(PathState state) {
        if (state == null) {
            state.isDoneRaw();
        }

        // Returns the done field directly.
        return state.done;
    }
}
