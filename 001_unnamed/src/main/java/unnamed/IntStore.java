/*
 * Declares int lookups and puts by id, and holds two static helpers: one restarts a walk of an
 * IndexedHashTable at its first bucket, and the other adds a flag to each collision-map cell of a
 * rectangle.
 */
package unnamed;

public interface IntStore extends Iterable {

    static LinkableNode prepareState(IndexedHashTable entries) {
        if (entries == null) {
            return entries.startNode();
        } else {
            // Resetting bucketIndex before nextNode starts the walk from bucket 0, even after an
            // earlier walk stopped part way.
            entries.bucketIndex = 0;
            return entries.nextNode();
        }
    }

    static void fillRegion(CollisionMap2 map, int startX, int startY, int width, int height, int orientation, boolean walkable) {
        if (map == null)
            map.getWidth3();

        int flag = walkable ? 33685760 : 33554688;
        startX -= map.baseX * 377417723;
        startY -= map.baseY * -1259822635;
        // Orientations 1 and 3 are rotated a quarter turn, so the extents swap.
        if (1 == orientation || 3 == orientation) {
            int temp = width;
            width = height;
            height = temp;
        }

        int x = startX;

        // Cells outside the map bounds are skipped one by one, so a rectangle overhanging an edge
        // flags only the part inside the map.
        while (x < width + startX) {
            if (x >= 0 && x < map.width * 342382951) {
                for (int y = startY; y < startY + height; y++) {
                    if (y >= 0 && y < map.height * 571563245)
                        map.addFlag(x, y, flag, 2870481);
                }
            }

            x++;
        }
    }

    void putValue(int id, Object value);

    int getInt(int id);

    void putValueChecked(int id, Object value, byte check);

    int getIntOrDefault(int id);

    int getIntFast(int id);

    int getIntChecked(int id, byte check);
}
