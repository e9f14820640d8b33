/**
 * Returns the IndexedListTable cached under a region hash, building and caching one on a miss from
 * the shared buffers, the region's coordinate and its lookup result. The tile and level fields are
 * plain data.
 */
public class CacheKey2 {
    public int tileX;
    public int tileY;
    public int level;
    static CacheGroup sharedCache;
    public static final int DEFAULT_KIND = 102;

    CacheKey2() {}

    static IndexedListTable getOrCreateEntry(int regionHash, int check) {
        try {
            LruCache cache = client.indexedListTables;
            long key = (long) regionHash;
            IndexedListTable entry = (IndexedListTable) LruCache.peek(cache, key);
            if (entry == null) {
                // On a miss, a check value at or above this threshold throws instead of building
                // an entry.
                if (check >= -973038082) {
                    throw new IllegalStateException();
                }
                entry = new IndexedListTable(ResourceHolder.buffers, ZoneMap.getRegionCoord(regionHash, 705729714), ClientUtil.lookupRegion(regionHash, -1583947370));
                client.indexedListTables.put(entry, key);
            }
            return entry;
        } catch (RuntimeException e) {
            throw ClientUtil.wrap(e, "nf.pn(" + ')');
        }
    }
}
