/*
 * Builds a FrameSet2 for each file of one group in a frame archive and stores it at the slot equal
 * to its file id. The whole group shares one ModelTable, whose id comes from the first file read
 * and which is loaded from the second archive. hasLoop and hasLoopChecked then report a set's
 * flag, and createPanel assembles a CacheGroup.
 */
package unnamed;

public class FrameLoader extends LinkedNode {
    public static final int FLAG_MULTI = 2;
    static final int FLAG_CACHED = 4;
    FrameSet2[] frameSets;
    static Frame2[] sharedDescriptors;

    public FrameLoader(Archive frameArchive, Archive cacheArchive, int groupId) {
        // The array is sized by the group's file count but indexed by file id, so a file id at or
        // above that count throws ArrayIndexOutOfBoundsException.
        this.frameSets = new FrameSet2[frameArchive.getFileCount(groupId, -1751081198)];
        int[] fileIds = frameArchive.getFileIds(groupId, (byte) 79);
        ModelTable table = null;
        for (int index = 0; index < fileIds.length; index++) {
            byte[] data = Archive.getFile(frameArchive, groupId, fileIds[index], -138984167);
            // Only the first file's header picks the table; later files reuse it without their
            // first bytes being read for this.
            if (table == null) {
                // The first two bytes of a frame file name its model table.
                int tableId = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
                byte[] tableData = cacheArchive.peekFile(tableId, 0, -1626650413);
                table = new ModelTable(tableId, tableData);
            }
            this.frameSets[fileIds[index]] = new FrameSet2(data, table);
        }
    }

    public boolean hasLoop(int index) {
        // Slots for ids the group does not list stay null and throw NullPointerException here.
        return this.frameSets[index].hasLoop;
    }

    /**
     * Gives the same result as hasLoop; a RuntimeException from a bad index or empty slot is
     * rethrown wrapped with the tag jk.ap().
     */
    public boolean hasLoopChecked(int index, byte offset) {
        try {
            return this.frameSets[index].hasLoop;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "jk.ap()");
        }
    }

    static CacheGroup createPanel(int priority, boolean canClose, boolean blocking, boolean resizable, boolean fixedSize, int groupSize) {
        try {
            // A file store is made only when FileStoreConfig.mainDataFile is set; otherwise null is passed on.
            FileStore store = FileStoreConfig.mainDataFile != null ? new FileStore(priority, FileStoreConfig.mainDataFile, FileStoreConfig.indexCaches[priority], 1000000) : null;
            return new CacheGroup(store, BitPacker.indexStore, ScriptOpcodes3.fetcher, priority, canClose, blocking, resizable, fixedSize, false);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "jk.hv()");
        }
    }
}
