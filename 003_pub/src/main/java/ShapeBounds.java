/**
 * Computes rotated rectangular footprints and holds a static table of flag sets. The static block
 * fills the table once for sixteen inputs, 0 to 1920 in steps of 128. computeBounds turns a
 * shape's offset and extents into the axis-aligned box around its rotated corners. The class is
 * not meant to be instantiated.
 */
public class ShapeBounds {
   static final int TINY_BLOCK = 32;
   static final int TILE_BLOCK = 64;
   static final int SMALL_BLOCK = 128;
   static final int MEDIUM_BLOCK = 256;
   static final int LARGE_BLOCK = 512;
   static final int[] flagTable;

   static {
      // Slot 0 is set to 0 here; the loop chooses its slots through IntHashTable.chunkCount.
      flagTable = new int[17];
      flagTable[0] = 0;

      for(int i = 0; i < 2048; i += 128) {
         int index = IntHashTable.chunkCount(i, (byte)97);
         // Flags are combined by the range i falls in. For example, i 0 gets 2176 | 48 = 2224, i
         // 128 gets 272 | 2176 = 2448, and i 1024 gets 1088 | 48 = 1136.
         int flags = 0;
         if(i > 0 && i < 1024) {
            flags = 16 | 256;
         }

         if(i > 512 && i < 1536) {
            flags |= 1088;
         }

         if(i > 1024) {
            flags |= 544;
         }

         if(i > 1536 || i < 512) {
            flags |= 2176;
         }

         if(i == 0 || 1024 == i) {
            flags |= 48;
         }

         if(512 == i || 1536 == i) {
            flags |= 1152;
         }

         flagTable[index] = flags;
      }

   }

   /**
    * Shifts coord down by 7 and adds 1, so coord 300 gives 3; toTileIndex computes the same value.
    */
   static int toChunkIndex(int coord) {
      return (coord >> 7) + 1;
   }

   static int toTileIndex(int coord) {
      return (coord >> 7) + 1;
   }

   // Axis-aligned bounds of the shape's four corners after rotating it by the position's facing.
   public static AreaBounds computeBounds(WorldPosition position, Bounds2 shape) {
      int centerX = shape.originX * -477613070;
      int centerZ = shape.offsetY * 1776427703;
      int height = shape.originZ * -1259741417;
      int radius = shape.radius * 1554507704;
      int angle = position.getFacing((byte)43);
      int baseX = position.getXScaled(1210473697);
      int baseZ = position.getZ((byte) -61);
      double cosA = UserSettings.fixedToDouble(angle, (byte)53);
      double sinA = FixedPointEffect.fixedToDouble(angle, 1832546646);
      // The shape's offset is rotated by the two trig values and added to the position's base
      // point.
      int worldX = baseX + (int)(cosA * (double)centerX - sinA * (double)centerZ);
      int worldZ = baseZ + (int)((double)centerX * sinA + (double)centerZ * cosA);
      // Two corner offsets are computed here, and the other two corners are their negations.
      // Example: with cosA 1 and sinA 0, the corners sit at worldX plus or minus height and worldZ
      // plus or minus radius.
      int offX1 = (int)((double)height * cosA - (double)radius * sinA);
      int offZ1 = (int)((double)height * sinA + (double)radius * cosA);
      int offX2 = (int)((double)radius * sinA + (double)height * cosA);
      int offZ2 = (int)((double)radius * cosA - (double)height * sinA);
      int cx1 = worldX - offX1;
      int cz1 = worldZ + offZ1;
      int cx2 = worldX + offX2;
      int cz2 = worldZ + offZ2;
      int cx3 = worldX + offX1;
      int cz3 = worldZ - offZ1;
      int cx4 = worldX - offX2;
      int cz4 = worldZ - offZ2;
      int minX = Math.min(cx1, Math.min(cx2, Math.min(cx3, cx4)));
      int maxX = Math.max(cx1, Math.max(cx2, Math.max(cx3, cx4)));
      int minZ = Math.min(cz1, Math.min(cz2, Math.min(cz3, cz4)));
      int maxZ = Math.max(cz1, Math.max(cz2, Math.max(cz3, cz4)));
      // Width and depth count both end coordinates, so a span from 5 to 9 has size 5.
      return KeyKind.createBounds(minX, minZ, maxX - minX + 1, maxZ - minZ + 1, -1316115372);
   }

   /**
    * Any construction throws, so only the static members are usable.
    */
   ShapeBounds() throws Throwable {
      throw new Error();
   }
}
