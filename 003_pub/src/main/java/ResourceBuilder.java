/**
 * Rendering helpers: quantizeAngle maps an angle onto 16 sectors, and buildFromCache builds a
 * ClippedRenderer from an archive file plus shared static arrays held by other classes.
 * releaseHandle clears a tile's handle field.
 */
public class ResourceBuilder {
    public static final int CODE_FIVE = 5;
    public static final int SIZE_THIRTY = 30;
    public static final int CODE_NINE = 9;
    public static final int CODE_THREE = 3;
    public static final int CODE_TWO = 2;
    public static final int CODE_ZERO = 0;
    public static final int CODE_NINETYNINE = 99;
    public static final int CODE_NINETYONE = 91;
    static final int CODE_FIVE_ALT = 5;
    static final int MAGIC_CONSTANT = 1076101624;
    static long lastTimestamp;

    ResourceBuilder() throws Throwable {
        throw new Error();
    }

    public static int quantizeAngle(int angle, int ignored) {
        try {
            // Adding 64, half of one 128-wide sector, centres the sectors; masking keeps 0 to
            // 2047, so the result is 0 to 15, for example 100 gives 164 / 128 = 1 and 2000 gives
            // 2064 & 2047 = 16, so 0.
            angle += 64;
            angle &= 2047;
            angle /= 128;
            return angle;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "om.ac(" + ')');
        }
    }

    public static ClippedRenderer buildFromCache(Archive2 primary, Archive2 secondary, int groupIndex, int fileIndex, byte flags) {
        try {
            ClippedRenderer renderer = null;
            // When this check fails, a flags value other than 1 throws, and a flags value of 1
            // returns null.
            if (PositionState.loadAndProcess(primary, groupIndex, fileIndex, (byte) -55)) {
                byte[] data = Archive2.getFile(secondary, groupIndex, fileIndex, -138984167);
                if (data != null) {
                    // The renderer receives the current static arrays, which are then all set to
                    // null, so each set of arrays goes to at most one renderer.
                    renderer = new ClippedRenderer(data, SpriteLoader.xOffsets, BitFields.spareInts, Level3.counts, Pathing.bufferedValues, SpriteLoader.palette, SpriteLoader.pixelData);
                    SpriteLoader.xOffsets = null;
                    BitFields.spareInts = null;
                    Level3.counts = null;
                    Pathing.bufferedValues = null;
                    SpriteLoader.palette = null;
                    SpriteLoader.pixelData = null;
                }
            } else if (flags != 1) {
                throw new IllegalStateException();
            }

            return renderer;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "om.al(" + ')');
        }
    }

    public static void releaseHandle(CanvasTile tile) {
        if (tile == null){
            tile.dispose();
        }
        tile.handle = null;
    }
}
