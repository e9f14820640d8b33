package unnamed;

/**
 * A file request to the update server, kept by OnDemandFetcher under its key (archive << 16 |
 * file) in hash. sequence is the CRC the response must match, held scaled (read as sequence *
 * 568113989); flags is the number of spare bytes allocated after the payload (2 for a group file,
 * whose version goes there).
 */
public class RegionLoader3 extends LinkedNode {
    CacheGroup handler;
    int sequence;
    byte flags;
}
