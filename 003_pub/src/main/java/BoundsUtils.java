/**
 * Turns an axis-aligned box into a center and half extents held in static fields of other classes.
 * It then passes the full sizes to the shared culling direction, recomputes it and marks culling
 * frozen.
 */
public class BoundsUtils extends LinkNode2 {

    static final int SHIFT = 8;
    static final int LEVEL = 5;
    static final int MIN_OFFSET = -1200;
    

    static LruCache cache = new LruCache(64);

    /**
     * Always throws, so the class is used only through its static members.
     */
    BoundsUtils() throws Throwable {
        throw new Error();
    }

    // Stores the center and half extents of the given box and updates the culling volume.
    static void computeBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, byte check) {
        try {
            // Centers use integer division, so min 10 and max 15 give 12, which is multiplied by a
            // fixed constant before it is stored.
            SceneBounds.cachedCount = (minX + maxX) / 2 * -374358347;
            IntHashTable.bitCountA = (minY + maxY) / 2 * -1373663465;
            ValueRecord.counter = (minZ + maxZ) / 2 * -520086415;
            int sizeX = maxX - minX;
            BoundsWidth.halfWidth = sizeX / 2 * -1664882685;
            int sizeY = maxY - minY;
            Projector.halfHeight = sizeY / 2 * -1063645701;
            int sizeZ = maxZ - minZ;
            BoundsDepth.halfDepth = sizeZ / 2 * 1193269089;
            // Each absolute half extent is taken from the stored product after multiplying it by
            // another constant.
            NamedValueEntry.sessionCounter = Math.abs(BoundsWidth.halfWidth * -887356757) * -568012199;
            ArrayFiller.absHalfHeight = Math.abs(Projector.halfHeight * -1200949965) * -2136485303;
            ScriptStack.absHalfDepth = Math.abs(BoundsDepth.halfDepth * -1618932575) * 1922620247;
            SceneCulling.viewDirection.setSize(sizeX, sizeY, sizeZ, 1254081913);
            SceneCulling.viewDirection.recompute(-1388656432);
            SceneCulling.frozen = true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("hk.ad(").append(')').toString());
        }

    }
    
    public static int quadrant(int dir, int check) {
    	// The shift runs before the mask, so this yields bits 1 and 2 of dir: 13 (binary 1101)
    	// shifts to 6 and masks to 2.
    	return	dir >> 1 & 3;
    }
    
	public static void clearCache() {
		cache.clear();
	}
	
	public static void resetCache() {
		cache.clear();
	}
}
