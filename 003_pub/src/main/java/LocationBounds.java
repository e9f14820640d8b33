/**
 * Constants and two static helpers. resetState passes a PackedArray to DelayFadeTask.checkState
 * with a null type. isWithinBounds tests a point against a box built from an area's base
 * coordinates and its ObjectDef's slot and variant values. Construction always throws Error.
 */
public final class LocationBounds {
   public static final int LAYER_COUNT = 11;
   public static final int LAYER_SHIFT = 5;
   public static final int SIZE_MASK = 32;
   public static final int ROTATION_COUNT = 4;
   public static final int FLAG_SET = 1;
   public static final int MAX_ID = 1012;
   public static final int CHUNK_SIZE = 72;

   LocationBounds() throws Throwable {
      throw new Error();
   }

   static void resetState(PackedArray array, byte guard) {
      try {
         DelayFadeTask.checkState(array, null, false, -1327153858);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "oz.ab(" + ')');
      }
   }

   public static boolean isWithinBounds(WorldMapArea2 area, int x, int y) {
      if(area == null) {
         area.getCoordinateData();
      }

      ObjectDef def = area.getObjectDef(610751457);
      // x must lie within half of slot on either side of baseX, and y must lie between baseY and
      // baseY plus variant, both inclusive. A missing ObjectDef gives false.
      return def == null?false:(x < area.baseX * 1324198157 - def.slot * -254153767 / 2?false:(x > area.baseX * 1324198157 + def.slot * -254153767 / 2?false:y >= area.baseY * 1918705007 && y <= area.baseY * 1918705007 + def.variant * 1793098319));
   }
}
