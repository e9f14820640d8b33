/**
 * Five fixed priority levels with bases 0 to 4; each stores its base multiplied by a constant, and
 * all three Measurable methods return that value multiplied by one shared constant, so width,
 * height and scale are the same number for a level.
 */
public class PriorityLevel implements Measurable {
    /**
     * Equals the number of levels defined below.
     */
    static final int MAX_LEVEL = 5;
    static final PriorityLevel FIRST = new PriorityLevel(0);
    static final PriorityLevel SECOND = new PriorityLevel(1);
    static final PriorityLevel THIRD = new PriorityLevel(2);
    public static final PriorityLevel FOURTH = new PriorityLevel(3);
    static final PriorityLevel FIFTH = new PriorityLevel(4);
    final int value;

    PriorityLevel(int base) {
        this.value = base * -1867476853;
    }

    @Override
    public int getWidth() {
        // Uses the same multiplier as getScale and getHeight, so all three return the same number.
        return -1227401437 * this.value;
    }

    @Override
    public int getHeight() {
        return -1227401437 * this.value;
    }

    @Override
    public int getScale(byte b) {
        // b has no effect on the result.
        try {
            return this.value * -1227401437;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "os.aj(" + ')');
        }
    }
}
