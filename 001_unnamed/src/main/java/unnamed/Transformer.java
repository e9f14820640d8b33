/*
 * Declares three buffer-to-buffer operations (encode, decodeBuffer and transform) and carries
 * static helpers for comparing priority entries, drawing map icons and reading a component's
 * script state. BufferTask calls transform to run a decoder.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;

public interface Transformer {
    PacketBuffer2 encode(PacketBuffer2 buffer);

    static int compareEntries(PriorityEntry first, Object second) {
        // A non-null first entry is compared through compareChecked, which needs second to be a
        // PriorityEntry or a ClassCastException follows.
        return first == null ? first.compareOrdered(second) : first.compareChecked((PriorityEntry) second, (byte) -125);
    }

    /**
     * Draws each icon in the region that has a colour index and whose type id is in types. It uses
     * the cached frame for that type at the icon's scaled tile coordinates, then passes the same
     * set and map position to updateLocals.
     */
    static void drawIcons(MapRegion region, HashSet types, int mapX, int mapY) {
        if (region == null) {
            region.getIconsAtPointA(mapX, mapX, mapX, mapX, mapX);
        }

        for (WorldMapElement icon : (Collection<WorldMapElement>) region.icons.values()) {
            if (!icon.hasColorIndex(658468333)) continue;

            int iconTypeId = icon.getTypeId(-2053744752);
            if (types.contains(iconTypeId)) {
                MapElementDefinition frame = ObjectDefinition.getCachedFrame(iconTypeId, -1760259401);
                region.drawMarkerA(frame,
                                   icon.tileX * 1324198157,
                                   icon.tileY * 1918705007,
                                   mapX,
                                   mapY,
                                   -453479202);
            }
        }

        region.updateLocals(types, mapX, mapY, 817474308);
    }

    static ScriptState2 scriptStateOf(ComponentDef component) {
        if (component == null) {
            component.getScrollWidth();
        }
        return component.scriptState;
    }

    PacketBuffer2 decodeBuffer(PacketBuffer2 buffer);

    PacketBuffer2 transform(PacketBuffer2 buffer);
}
