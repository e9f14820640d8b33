/*
 * Draws a level's overview scaled into a rectangle and, when a flash counter allows, marks each
 * icon area of the requested ids with a small filled circle. It also reports whether a scaled
 * client.worldLoadState is at least 2.
 */
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class MarkRenderer {
   static final int FULL_WORLD_ID = 1076101390;
   static boolean drawing;

   MarkRenderer() throws Throwable {
      throw new Error();
   }

   // Draws the overview and, during the "on" half of each flash period, a dot for every icon of the given ids.
   public static void renderMarks(Level level, int xOffset, int yOffset, int width1, int height1, HashSet objectIds, int flashOn, int flashOffTime) {
      if(level.overview != null) {
         level.overview.drawScaled(xOffset, yOffset, width1, height1);
         // With flashOffTime 40, flashOn 10 draws (10 < 20) but 25 does not; flashOn 0 never
         // draws, and flashOffTime 0 with a positive flashOn throws ArithmeticException.
         if(flashOn > 0 && flashOn % flashOffTime < flashOffTime / 2) {
            // Icons are built on first need and reused on later calls.
            if(level.iconsByElement == null) {
               level.buildIcons(-379430071);
            }

            Iterator idIterator = objectIds.iterator();

            while(idIterator.hasNext()) {
               int mapID = ((Integer)idIterator.next()).intValue();
               List areas = (List)level.iconsByElement.get(mapID);
               if(areas != null) {
                  Iterator areaIterator = areas.iterator();

                  while(areaIterator.hasNext()) {
                     WorldMapArea2 area = (WorldMapArea2)areaIterator.next();
                     int x = (area.coord.x * 1137350719 - level.tileOriginX * -1493741963) * width1 / (1772006567 * level.tileWidth);
                     int y = (area.coord.y * -1165521101 - level.tileOriginY * -1264926639) * height1 / (-1452882287 * level.tileHeight);
                     // height1 - y flips the axis so a larger y draws higher in the rectangle; the
                     // radius is 2.
                     Rasterizer2D.fillCircleBlend(x + xOffset, height1 - y + yOffset, 2, 16776960, 256);
                  }
               }
            }

         }
      }
   }

   public static boolean isWorldFull(byte check) {
      try {
         boolean full = false;
         if(1237270805 * client.worldLoadState >= 2) {
            // With check 32 the true case throws instead, and the handler below wraps the
            // exception.
            if(check == 32) {
               throw new IllegalStateException();
            }

            full = true;
         }

         return full;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "qv.om(" + ')');
      }
   }
}
