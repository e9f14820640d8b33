package unnamed;

/**
 * A key input handler: KeyFocusHandler offers each key event to its handlers in turn, through
 * ValueEvaluator, until one accepts it.
 */
public interface InputPredicate {

	boolean acceptCode(int code);

	boolean matchesCode(int code);

	boolean acceptPair(int code, int extra);

	boolean acceptRange(int code, int extra);

	boolean matchesChar(char c);

	boolean matchesCharAlt(char c);

	boolean matchesCharCode(char c, int code);

	boolean acceptFlag(boolean flag);

	boolean acceptFlagCode(boolean flag, int code);
}
