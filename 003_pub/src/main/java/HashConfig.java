/*
 * Holds int constants plus three final key masks built at class initialization from BoundsData
 * shift helpers. Java runs field initializers and the static block in textual order, so keyMaskA
 * and keyMaskB are computed before the block, which assigns keyMaskC and also makes further
 * BoundsData calls whose results are not kept. getLookupTable hands back a RequestHeaders object's
 * own headers map.
 */
import java.util.Map;

public class HashConfig {

    public static final int HASH_THIRTEEN = 13;
    public static final int HASH_104 = 104;
    public static final int HASH_64 = 64;
    static final int HASH_100 = 100;
    public static final int HASH_64_ALT = 64;
    public static final int HASH_128 = 128;
    public static final int HASH_SIX = 6;
    static final int HASH_200 = 200;
    public static final int HASH_THIRTEEN_ALT = 13;
    public static final int HASH_104_ALT = 104;
    public static final int HASH_FOUR = 4;
    public static final int HASH_EIGHT = 8;
    static final int HASH_100_ALT = 100;
    static final int HASH_EIGHT_ALT = 8;
    static final int HASH_ONE = 1;
    static final int HASH_ONE_ALT = 1;
    /**
     * Each mask is a BoundsData result multiplied by a constant, and is fixed once the class is
     * initialized.
     */
    static final int keyMaskA = 761240027 * BoundsData.shiftChunkLeft(256, 1986357472);
    static final int keyMaskB = 1646407613 * BoundsData.shiftChunkLeft(256, 1454106513);
    static final int keyMaskC;

    static {
        BoundsData.shiftChunkLeft(100, 62018001);
        BoundsData.shiftChunkLeft(200, 559593367);
        BoundsData.shiftChunkLeft(1, 1599338716);
        BoundsData.shiftChunkLeft(1, 747061943);
        // keyMaskC has no initializer, so as a final static it must be assigned exactly once here
        // in the static block.
        keyMaskC = BoundsData.shiftRegionLeft(100, -1576449522) * 1791673535;
        BoundsData.chunkFromCoord(keyMaskC * -1630360769, -320881403);
        BoundsData.shiftChunkLeft(1, 1701027055);
        BoundsData.shiftChunkLeft(1, 138760571);
    }

    HashConfig() throws Throwable {
        throw new Error();
    }

    public static Map getLookupTable(RequestHeaders headers) {
        // Returns the field itself rather than a copy, so changes made through the returned map
        // affect the headers.
        return headers.headers;
    }
}
