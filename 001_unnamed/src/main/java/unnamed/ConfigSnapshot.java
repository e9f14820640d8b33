/*
 * Saves and restores one of two sets of static map-region tables held across several classes.
 * capture(true) reads the primary set, including a flag and tile array from client, and
 * capture(false) reads the secondary set. apply writes the stored values back to the set chosen by
 * flagA. Only references are stored, so later edits to array contents still show after apply,
 * while reassigning a field to a new array is undone by it.
 */
package unnamed;

class ConfigSnapshot {
    private static final boolean assertionsOff;
    public final boolean flagA;
    public final boolean flagB;
    public final int[][][] tiles;
    public final int[][] regionKeys;
    public final int[] regionIds;
    public final int[] mapFileIds;
    public final int[] landFileIds;
    public final byte[][] mapData;
    public final byte[][] landData;

    static { assertionsOff = true; }

    /**
     * Stores the negation of value, so setFlag(ctx, true) leaves ctx.inverseFlag false.
     */
    public static void setFlag(WorldMapManager ctx, boolean value) { if (ctx == null) ctx.validate(); ctx.inverseFlag = !value; }

    /**
     * flagA picks which static set receives the stored references; every field of that set is
     * overwritten, with null too if null was captured.
     */
    public void apply() {
        if (this.flagA) {
            client.primaryFlag = this.flagB;
            client.primaryTiles = this.tiles;
            ErrorWrapper.regionKeys = this.regionKeys;
            KeyFrame.regionIds = this.regionIds;
            CommandDispatcher.mapFileIds = this.mapFileIds;
            BitFlags.landFileIds = this.landFileIds;
            RestClient.primaryArchiveData = this.mapData;
            RestClient.primaryLandData = this.landData;
        } else {
            // assertionsOff is always true, so this check never throws.
            if (!assertionsOff && !flagB) {
                throw new AssertionError();
            }
            // The secondary set has no flag field, so flagB is not written back here;
            // capture(false) always records it as true.
            client.secondaryTiles = this.tiles;
            DefinitionLoader.regionKeys = this.regionKeys;
            FriendsChatManager2.regionIds = this.regionIds;
            FriendsChatManager2.mapFileIds = this.mapFileIds;
            FriendsChatManager2.landFileIds = this.landFileIds;
            ResourceResolver.archiveData = this.mapData;
            ResourceResolver.landData = this.landData;
        }
    }

    public ConfigSnapshot(final boolean flagA, final boolean flagB, final int[][][] tiles, final int[][] regionKeys, final int[] regionIds, final int[] mapFileIds, final int[] landFileIds, final byte[][] mapData, final byte[][] landData) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.tiles = tiles;
        this.regionKeys = regionKeys;
        this.regionIds = regionIds;
        this.mapFileIds = mapFileIds;
        this.landFileIds = landFileIds;
        this.mapData = mapData;
        this.landData = landData;
    }

    /**
     * Reads the current static references into a new snapshot; the argument order mirrors the
     * assignments in apply, so apply restores each field from the place capture read it.
     */
    public static ConfigSnapshot capture(final boolean flagA) {
        if (flagA) {
            return new ConfigSnapshot(flagA, client.primaryFlag, client.primaryTiles, ErrorWrapper.regionKeys, KeyFrame.regionIds, CommandDispatcher.mapFileIds, BitFlags.landFileIds, RestClient.primaryArchiveData, RestClient.primaryLandData);
        }
        // The secondary snapshot records flagB as true, which keeps the check in apply's secondary
        // branch satisfied.
        return new ConfigSnapshot(flagA, true, client.secondaryTiles, DefinitionLoader.regionKeys, FriendsChatManager2.regionIds, FriendsChatManager2.mapFileIds, FriendsChatManager2.landFileIds, ResourceResolver.archiveData, ResourceResolver.landData);
    }
}
