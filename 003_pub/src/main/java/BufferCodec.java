/*
 * Declares three transforms that each take and return a Buffer2, plus static helpers that share no
 * state: a comparison delegating to SortKeyEntry, an overlay painter that walks a map's area
 * entities and then its targets, and an accessor for a widget's header script context.
 */
import java.util.Collection;
import java.util.HashSet;

public interface BufferCodec {

   Buffer2 encodeBuffer(Buffer2 buffer);

   Buffer2 decodeBuffer(Buffer2 buffer);

   Buffer2 wrapBuffer(Buffer2 buffer);

   static int compare(SortKeyEntry elem1, Object elem2) {
      int result = 0;
      if(elem1 == null) {
         result = elem1.compareWith(elem2);
      } else {
         // elem2 is cast to SortKeyEntry, so a non-null elem1 paired with any other type throws
         // ClassCastException.
         result = elem1.compareEntries((SortKeyEntry)elem2, (byte)-125);
      }

      return result;
   }

   // Draws the icon of every active area whose icon type is enabled, then the targets.
   static void drawOverlays(RegionMapData map,HashSet enabledIds,int zoomFactor, int mapScale) {
      if(map == null) {
         map.findEntitiesInRectAlt(zoomFactor, zoomFactor, zoomFactor, zoomFactor, zoomFactor);
      }

      for(WorldMapArea2 area : (Collection<WorldMapArea2>) map.entities.values()) {
         if(area.isActive(658468333)) {
            int iconId = area.getIconType(-2053744752);
            // enabledIds is a raw HashSet, so the int icon id is boxed to Integer for the lookup
            // and matches only Integer members.
            if(enabledIds.contains(iconId)) {
               map.drawCursor(MapIconSprites.getSprite(iconId, -1760259401), area.baseX * 1324198157, area.baseY * 1918705007, zoomFactor, mapScale, -453479202);
            }
         }
      }

      map.drawTargetsFromIcons(enabledIds, zoomFactor, mapScale, 817474308);
   }

   static ScriptContext getHeader(Widget widget) {
      if(widget == null) {
         widget.getScrollWidth();
      }

      return widget.header;
   }
}
