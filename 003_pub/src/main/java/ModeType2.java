/**
 * Three fixed instances each keep a code and an index that are stored multiplied by constants. The
 * three array getters all return ZERO, ONE and TWO in that order, each call in a fresh array that
 * callers may change freely. Width, height and getScale all return the same value, computed from
 * index.
 */
public class ModeType2 implements Measurable {

    static final ModeType2 ZERO = new ModeType2(0, ArrayUtil2.ZERO);
    public static final ModeType2 ONE = new ModeType2(1, ArrayUtil2.ONE);
    public static final ModeType2 TWO = new ModeType2(2, ArrayUtil2.TWO);
    final int code;
    final int index;

    ModeType2(int codeValue, int indexValue) {
        this.code = codeValue * -504939725;
        this.index = indexValue * 2113646533;
    }

    public static ModeType2[] getAllModes() {
        return new ModeType2[]{ZERO, ONE, TWO};
    }

    public static ModeType2[] getAllKinds() {
        return new ModeType2[]{ZERO, ONE, TWO};
    }

    public static ModeType2[] getAllLevels() {
        return new ModeType2[]{ZERO, ONE, TWO};
    }

    @Override
    public int getWidth() {
        return index * 1177417485;
    }

    @Override
    public int getHeight() {
        return index * 1177417485;
    }

    @Override
    public int getScale(byte dummy) {
        try {
           return this.index * 1177417485;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tz.aj(" + ')');
        }
    }
}
