/*
 * Abstract base with six subclass operations and an int priority; its constructor always throws
 * Error, and a static helper tests whether a TextBuffer's cells are empty.
 */
package unnamed;

public abstract class BaseQueueNode extends LinkableNode {

	BaseQueueNode() throws Throwable {

		throw new Error();

	}

	abstract int evaluate(BufferedSink sink);

	abstract int lookup(BufferedSink sink);

	abstract int measure(BufferedSink sink);

	abstract void advance();

	abstract void reset();

	abstract void start();

	public static boolean isQueueEmpty(TextBuffer text) {
		{
			if (text == null) {
				text.verticalGap();
			}
			return text.cells.isEmpty();
		}
	}

	int priority;
}
