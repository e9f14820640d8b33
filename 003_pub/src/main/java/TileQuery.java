/**
 * Declares tile queries, most taking one int, covering flags, heights, walkability, blocking,
 * neighbours, bridges and rows. getHeightForPlane is the only default method: it calls
 * getHeight(z, 1205864267).
 */
public interface TileQuery {

    int getLevelIndex(int localX);

    int[] getColumn(int localX);

    int[] getRow(int localX);

    boolean isWalkable(int z, int localX);

    int getFlags(int localX);

    int getHeight(int z, int localX);

    default int getHeightForPlane(int z) {
        return getHeight(z, 1205864267);
    }

    boolean isBlocked(int localX);

    boolean isOccupied(int localX);

    boolean isDecorated(int localX);

    int[] getNeighbors(int localX);

    boolean isBridgeAt(int z, int localX);

    boolean isEdge(int localX);

    int[] getPathRow(int plane, int radius);

}
