/*
 * Holds a flags value, stored multiplied by a fixed constant, and two Tile2 corners, plus a static
 * check of whether a LazyResource's source already has data.
 */
package unnamed;

public class PositionedRegion {


    public static final int TYPE_COUNT = 4;

    public int flags;
    public Tile2 minCorner;
    public Tile2 maxCorner;


    public PositionedRegion(int flags, Tile2 minCorner, Tile2 maxCorner) {
        this.flags = -342870079 * flags;
        this.minCorner = minCorner;
        this.maxCorner = maxCorner;
    }

    public static boolean isPending(LazyResource sequence) {
        if (sequence == null) {
            sequence.getImage();
        }

        return sequence.source.data != null;
    }
}
