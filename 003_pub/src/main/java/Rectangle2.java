/**
 * Holds the four sides of a rectangle, each kept in multiplied form and read back through a fixed
 * multiplier per side. Each side has several accessors that return the same value: four for left,
 * two for top, six for right and five for bottom. The accessors that take an index wrap any
 * runtime failure with a tag naming that accessor.
 */
public class Rectangle2 {
    static PaletteSprite sharedCache;
    static String sharedName;
    // each side is stored scrambled by a multiplier and unscrambled on read
    int left;
    int top;
    int right;
    int bottom;

    /**
     * Callers pass plain side values and each is multiplied on the way in. Code that writes a
     * field directly must use the same constant, or the getters will return garbage.
     */
    Rectangle2(int left, int top, int right, int bottom) {
        this.left = left * 1995492943;
        this.top = top * 1049366247;
        this.right = right * 1220400701;
        this.bottom = bottom * -762855201;
    }

    public static void requireMenu(client client) {
        if (client == null) {
            client.getMenuX();
        }
    }

    /**
     * Reads the left side of the given rectangle with the same multiplier that getLeft uses.
     */
    public static int getLeftOf(Rectangle2 other, int index) {
        if (other == null) {
            return other.getBottomAlt(index);
        }
        try {
            return other.left * -1637381969;
        } catch (RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, new StringBuilder().append("du.ap(").append(')').toString());
        }
    }

    /**
     * All four left readers share this multiplier, so changing the left write constant in the
     * constructor means changing each of them.
     */
    int getLeft() {
        return this.left * -1637381969;
    }

    int getLeftRaw() {
        return this.left * -1637381969;
    }

    /**
     * All six right readers share this multiplier and must change together with the constructor's
     * right constant.
     */
    int getRight() {
        return this.right * -1835601643;
    }

    int getRightRaw() {
        return this.right * -1835601643;
    }

    int getRightCopy() {
        return this.right * -1835601643;
    }

    /**
     * getTop and getTopAt are the only top readers, and both apply this multiplier.
     */
    int getTop() {
        return this.top * -2120145705;
    }

    /**
     * Returns the same value as getBottom. A runtime failure is wrapped with a tag for this
     * accessor.
     */
    int getBottomAt(int index) {
        try {
            return this.bottom * 1043069727;
        } catch (RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, new StringBuilder().append("du.ai(").append(')').toString());
        }
    }

    int getTopAt(int index) {
        try {
            return this.top * -2120145705;
        } catch (RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, new StringBuilder().append("du.aj(").append(')').toString());
        }
    }

    int getBottom() {
        return this.bottom * 1043069727;
    }

    int getLeftCopy() {
        return this.left * -1637381969;
    }

    /**
     * Returns the same value as getRight, with failures tagged for this accessor.
     */
    int getRightAt(int index) {
        try {
            return this.right * -1835601643;
        } catch (RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, new StringBuilder().append("du.an(").append(')').toString());
        }
    }

    /**
     * Returns the same value as getBottom; its failure tag matches the one in getLeftOf.
     */
    int getBottomAlt(int index) {
        try {
            return this.bottom * 1043069727;
        } catch (RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, new StringBuilder().append("du.ap(").append(')').toString());
        }
    }

    int getRightAlt() {
        return this.right * -1835601643;
    }

    int getRightOther() {
        return this.right * -1835601643;
    }

    int getBottomRaw() {
        return this.bottom * 1043069727;
    }

    int getBottomCopy() {
        return this.bottom * 1043069727;
    }
}
