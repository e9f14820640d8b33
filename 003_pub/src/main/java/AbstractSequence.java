/**
 * Abstract linked node that carries a count and whose only constructor always throws Error. It
 * adds a static test of whether a layout's glyph list is empty, plus abstract lookup and stepping
 * hooks.
 */
public abstract class AbstractSequence extends LinkableNode {

    int count;

    AbstractSequence() throws Throwable {
        throw new Error();
    }

    public static boolean isContainerEmpty(TextLayout layout) {
        if (layout == null) {
            layout.getLineGapValue();
        }

        return layout.glyphs.isEmpty();
    }

    abstract int indexOfToken(Cache cache);

    abstract void reset();

    abstract int lastIndexOfToken(Cache cache);

    abstract int containsToken(Cache cache);

    abstract void advance();

    abstract void finish();
}
