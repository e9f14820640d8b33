/**
 * Wraps an int code in an immutable value and keeps five shared instances for codes 0 to 4. Each
 * dimension it reports under Measurable is the stored value times its own constant. Its static
 * helpers read scrambled fields of other types and return them in plain form, with -1 standing for
 * missing bounds.
 */
public class Mode implements Measurable {
    static final int BITS = 22;
    static final Mode ZERO = new Mode(0);
    static final Mode ONE = new Mode(1);
    static final Mode TWO = new Mode(2);
    static final Mode THREE = new Mode(3);
    static final Mode FOUR = new Mode(4);

    final int value;

    /**
     * The code is kept only in its multiplied form, so every reader of value must apply its own
     * multiplier to get a usable number.
     */
    Mode(int code) {
        this.value = code * 1928338863;
    }

    /**
     * The shared WorldEntry cursor is reset to 0 before the loader runs, so the entry is built
     * from a fresh starting position.
     */
    static WorldEntry fromCode(int code) {
        try {
            WorldEntry.cursor = 0;
            return Loader.createWorldEntry(-880809566);
        } catch (RuntimeException runtimeException) {
            // Any runtime failure is rethrown wrapped with a short tag that names this method.
            throw ExceptionWrapper.wrap(runtimeException, new StringBuilder().append("dv.am(").append(')').toString());
        }
    }

    /**
     * A new array is built on each call, so callers may change it freely; its order is FOUR, ZERO,
     * THREE, TWO, ONE, not code order.
     */
    static Mode[] values() {
        return new Mode[]{FOUR, ZERO, THREE, TWO, ONE};
    }

    public static int sizeOf(CollisionMap map) {
        return map.baseX * 377417723;
    }

    /**
     * Null bounds and bounds that report not set both give -1; otherwise plane, x and z are each
     * unscrambled and then packed together.
     */
    public static int readLength(BoundsData bounds) {
        if (bounds == null) {
            return -1;
        }
        if (!bounds.isSet((byte) -89)) {
            return -1;
        }
        return BoundsData.pack(bounds.plane * 719968039, bounds.x * 1137350719, bounds.z * -1165521101, 1689179186);
    }

    @Override
    public int getWidth() {
        return this.value * 1523213274;
    }

    @Override
    public int getHeight() {
        return this.value * 1306888346;
    }

    @Override
    public int getScale(byte scale) {
        try {
            return this.value * -33859249;
        } catch (RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, new StringBuilder().append("dv.aj(").append(')').toString());
        }
    }
}
