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

    /**
     * The single sprite stored under group and file in archive, or null when the archive has no
     * such entry (the title screen's named sprites).
     */
    static Sprite lookupEntry(Archive archive, String group, String file, int guard) {
        if (!archive.hasEntry(group, file, -263769174)) {
            return null;
        }
        int groupId = archive.getGroupId(group, (byte) -61);
        return CacheHeader.loadSingleSpriteA(archive, groupId, archive.getFileId(groupId, file, -1478843788));
    }
}
