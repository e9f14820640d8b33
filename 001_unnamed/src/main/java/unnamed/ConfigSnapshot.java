package unnamed;

/**
 * Holds references to one of two sets of static tile and data arrays so they can be reinstalled
 * later. The constructor does not copy the arrays. Changes made to them after capture show up in
 * the snapshot, and apply reinstalls the same arrays, not their earlier contents.
 */
class ConfigSnapshot {
    private static final boolean assertionsOff;
    public final boolean flagA;
    public final boolean flagB;
    public final int[][][] tiles;
    public final int[][] data2;
    public final int[] data3;
    public final int[] data4;
    public final int[] data5;
    public final byte[][] data6;
    public final byte[][] data7;

    static { assertionsOff = true; }

    /**
     * Stores the negation, so passing true sets inverseFlag to false.
     */
    public static void setFlag(WorldMapManager ctx, boolean value) { if (ctx == null) ctx.validate(); ctx.inverseFlag = !value; }

    public void apply() {
        // flagA selects the primary set. Only that branch also restores client.primaryFlag from
        // flagB; the secondary branch writes no flag.
        if (this.flagA) {
            client.primaryFlag = this.flagB;
            client.primaryTiles = this.tiles;
            ErrorWrapper.primaryTileMap = this.data2;
            KeyFrame.scratchIndices = this.data3;
            CommandDispatcher.pathCosts = this.data4;
            BitFlags.flagTable = this.data5;
            RestClient.primaryArchiveData = this.data6;
            RestClient.primaryExtraData = this.data7;
        } else {
            // assertionsOff is always true, so this check never throws.
            if (!assertionsOff && !flagB) {
                throw new AssertionError();
            }
            client.secondaryTiles = this.tiles;
            DefinitionLoader.tileMap = this.data2;
            FriendsChatManager2.regionIds = this.data3;
            FriendsChatManager2.scratchFlags = this.data4;
            FriendsChatManager2.landFileIds = this.data5;
            ResourceResolver.archiveData = this.data6;
            ResourceResolver.landData = this.data7;
        }
    }

    public ConfigSnapshot(final boolean flagA, final boolean flagB, final int[][][] tiles, final int[][] data2, final int[] data3, final int[] data4, final int[] data5, final byte[][] data6, final byte[][] data7) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.tiles = tiles;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
        this.data7 = data7;
    }

    public static ConfigSnapshot capture(final boolean flagA) {
        if (flagA) {
            return new ConfigSnapshot(flagA, client.primaryFlag, client.primaryTiles, ErrorWrapper.primaryTileMap, KeyFrame.scratchIndices, CommandDispatcher.pathCosts, BitFlags.flagTable, RestClient.primaryArchiveData, RestClient.primaryExtraData);
        }
        // Secondary snapshots always record flagB as true.
        return new ConfigSnapshot(flagA, true, client.secondaryTiles, DefinitionLoader.tileMap, FriendsChatManager2.regionIds, FriendsChatManager2.scratchFlags, FriendsChatManager2.landFileIds, ResourceResolver.archiveData, ResourceResolver.landData);
    }
}
