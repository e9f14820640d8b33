package unnamed;

import net.runelite.api.IndexDataBase;

public abstract class Archive implements IndexDataBase {
    int[] fileIds;
    int[] crcs;
    int[] versions;
    int[] sizes;
    int[] fileCounts;
    int[][] fileNames;
    Object[] files;
    Object[][] fileSubs;

    Archive(boolean a, boolean b) {
    }
}
