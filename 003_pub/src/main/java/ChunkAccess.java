/**
 * Declares tile and area operations over (x, y, z) or (x, y) positions: walkability, blocking and
 * placement tests, flag arrays for a tile, area or region, BoundsData node lookups, adding and
 * removing Buffer2 objects, and setting or clearing flags on WorldMapArea blocks.
 */
public interface ChunkAccess {
   void addObject(Buffer2 buffer);

   void addObjectAt(Buffer2 buffer, int index);

   boolean isWalkable(int x, int y, int z);

   int[] getFlags(int x, int y, int z);

   boolean isBlocking(int x, int y, int z);

   void addBlock(WorldMapArea area);

   void removeBlock(WorldMapArea area);

   int[] getFlagsArea(int x, int y, int z, int w);

   boolean isBlockedArea(int x, int y, int z, int w);

   boolean isBlockedTile(int x, int y);

   BoundsData getNode(int x, int y, int z);

   void clearBlock(WorldMapArea area);

   boolean hasFlag(int x, int y, int z);

   void removeObject(Buffer2 buffer);

   void setFlag(WorldMapArea area, int value);

   boolean canPlace(int x, int y, int z);

   void removeEntity(Buffer2 buffer);

   int[] getRegionFlags(int x, int y, int z);

   void clearFlags(WorldMapArea area);

   BoundsData getNodeAt(int x, int y);

   int[] getRegionValues(int x, int y, int z);

   void removeLocation(Buffer2 buffer);

   boolean isFree(int x, int y);
}
