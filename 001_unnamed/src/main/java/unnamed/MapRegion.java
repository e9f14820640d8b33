/*
 * Builds one square of a world map into a cached image, then places and labels its icons over that
 * image. Data comes from one parent MapLayerData covering 64 by 64 tiles, or from the MapSquare
 * pieces in localActors, each handled as an 8 by 8 block. A setScene or collectLocals call fills
 * parent or localActors, plus spawnedObjects. renderRegion then loads the data, rebuilds the icons
 * map, paints floor, overlay, wall and sprite passes, caches the canvas and clears the data.
 * Overlay methods later write each element's screen position into it and draw markers and labels.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.runelite.api.worldmap.WorldMapRegion;

public class MapRegion implements WorldMapRegion
{

    /**
     * Returns a read-only view over the icons map's values rather than a copy. It reflects icons
     * added or cleared later, and callers cannot remove entries through it.
     */
    public Collection getMapIcons()
    {
        return Collections.unmodifiableCollection(getIconMap().values());
    }

    /**
     * Shifts off the low three bits and keeps the next eleven, so the result runs from 0 to 2047.
     * For example, region 4660 gives 4660 >> 3 = 582, and 582 & 0x7ff stays 582. The short
     * argument is not read.
     */
    public static int unpackGridLocX(int region, short unused)
    {
        return region >> 3 & 0x7ff;
    }

    /**
     * Opaque grey with the same value as the literal the wall passes use when an object's
     * interactType is zero.
     */
    static final int COLOR_GRAY = 0xffcccccc;
    /**
     * When set, the whole square is read from this one data set over local tiles 0 to 63 and
     * localActors is not used. resetScene and setScene set it, and the loading, rendering and
     * clearing methods all branch on whether it is null.
     */
    MapLayerData parent;
    static String debugName;
    static final int CACHE_SIZE = 0x2400000;
    /**
     * Shared by every instance. renderRegion stores each finished canvas here under a packKeyA
     * key, charged four units per pixel, and getCachedSprite, clearCache and trimCache read or
     * prune the same store.
     */
    static ObjectCache cache = new ObjectCache(CACHE_SIZE, 256);
    static final int MAP_HEIGHT = 2160;
    /**
     * Opaque red with the same value the wall passes use when an object's interactType is not
     * zero.
     */
    static final int COLOR_RED = 0xffcc0000;
    /**
     * Set by renderRegion from its plane argument through a multiplier. Read as plane * 914011767
     * it is the pixel width and height of one tile in every draw call. Read as plane * -1632789056
     * it is the edge of the square canvas renderRegion creates.
     */
    int plane;
    /**
     * Region coordinates given to the constructor. Every comparison with a MapSquare or a config's
     * region reads them as baseX * -2111786059 and baseY * 59658863, so new comparisons must use
     * the same factors to agree.
     */
    int baseX;
    int baseY;
    /**
     * MapSquare pieces whose coordinates match this region, filled by collectLocals. Each is
     * loaded, scanned for icons and drawn as its own 8 by 8 tile block, and the first one supplies
     * the frames group in renderRegion. Nothing in this class removes entries.
     */
    LinkedList localActors;
    /**
     * LayerNode labels that addObjectsFromList builds from configs falling inside this region.
     * Unlike icons, setScene and loadAndCheck do not clear it, so each such call appends more
     * entries.
     */
    List spawnedObjects;
    /**
     * Keyed by Tile2(0, x, y), so a tile holds at most one icon.
     */
    HashMap icons;
    /**
     * Background colour for tiles with neither underlay nor overlay. It is made opaque in the
     * constructor and read back as fillColor * -532326871.
     */
    int fillColor;
    /**
     * Fonts keyed by DisplayMode2. buildLabelStyle uses them to measure label text and
     * drawIconLabel uses them to draw it. Label building returns null when the map is null or has
     * no MODE_LOW entry.
     */
    final HashMap fontMap;

    /**
     * Asks PointState.loadVerified whether the group and file are available. If they are, it
     * returns a sprite from CacheHeader.createSingleSpriteB. If not, a useRed of 1 throws and any
     * other value returns null.
     */
    static Sprite loadRegion(Archive source, int groupId, int fileId, byte useRed)
    {
        try
        {
            if(!PointState.loadVerified(source, groupId, fileId, (byte) -52))
            {
                if(useRed == 1)
                    throw new IllegalStateException();
                else
                    return null;
            } else
            {
                // The sprite returned does not take groupId or fileId; those only decide whether
                // one is returned at all.
                return CacheHeader.createSingleSpriteB();
            }
        } catch(RuntimeException runtimeexception)
        {
            // Runtime errors here, as in every guarded method of this class, are rethrown through
            // ErrorWrapper.wrap with a short location tag.
            throw ErrorWrapper.wrap(runtimeexception, "le.aj()");
        }
    }

    /**
     * Stores the region coordinates through multipliers and creates empty actor, spawned-object
     * and icon collections. It keeps the caller's fontMap itself rather than a copy, so later
     * changes to that map affect labels.
     */
    MapRegion(int baseX, int baseY, int argColor, HashMap fontMap)
    {
        this.baseX = baseX * 765256349;
        this.baseY = baseY * 82398351;
        localActors = new LinkedList();
        spawnedObjects = new LinkedList();
        icons = new HashMap();
        // OR-ing in 0xff000000 forces full alpha before the multiplier is applied. A colour
        // argument of 0x336699 is kept as 0xff336699.
        fillColor = ((0xff000000 | argColor) * 469542425);
        this.fontMap = fontMap;
    }

    /**
     * Looks up configType in the shared RenderCache.nodeTable and casts the hit to ChatLine. A
     * stored object of another type surfaces as a wrapped ClassCastException, and a miss returns
     * whatever the table gives for absent keys.
     */
    static ChatLine fetchConfig(int configType, byte unused)
    {
        try
        {
            return (ChatLine) RenderCache.nodeTable.get(configType);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.al()");
        }
    }

    /**
     * Packs the key exactly as packKeyA does, so it finds the canvas renderRegion stored for the
     * same region x, region y and plane value. For example, 50, 50 and 4 give 50 << 8 | 4 << 16 |
     * 50 = 274994.
     */
    static Frame2 getCachedSpriteA(int xRegion, int yRegion, int planeRegion)
    {
        return (Frame2) ObjectCache.findStatic(cache, xRegion << 8 | planeRegion << 16 | yRegion);
    }

    static Frame2 getCachedSpriteB(int xRegion, int yRegion, int planeRegion)
    {
        return (Frame2) ObjectCache.findStatic(cache, xRegion << 8 | planeRegion << 16 | yRegion);
    }

    static Frame2 getCachedSpriteC(int xRegion, int yRegion, int planeRegion)
    {
        return (Frame2) ObjectCache.findStatic(cache, xRegion << 8 | planeRegion << 16 | yRegion);
    }

    /**
     * Drops every stored region canvas at once. No instance fields are touched.
     */
    public static void clearCache()
    {
        cache.clear();
    }

    /**
     * Passes 5 to the shared cache's expireStale. The other trimCache variants make the identical
     * call.
     */
    public static void trimCacheA()
    {
        cache.expireStale(5);
    }

    public static void trimCacheB()
    {
        cache.expireStale(5);
    }

    public static void trimCacheC()
    {
        cache.expireStale(5);
    }

    public static void trimCacheD()
    {
        cache.expireStale(5);
    }

    /**
     * Draws this region's finished canvas with its corner at x, y. LinePath.lookupWidget finds it
     * by region and plane, and nothing is drawn if it returns null. A size equal to the canvas
     * edge draws it pixel for pixel; any other size scales it to a size by size square.
     */
    void updateSpriteA(int x, int y, int size)
    {
        Frame2 sprite = LinePath.lookupWidget(baseX * -2111786059, baseY * 59658863, plane * 914011767, -1362606256);
        if(sprite == null)
            return;
        // The edge comes from the current plane field, so after renderRegion runs with another
        // plane argument, sizes are compared against the new edge.
        if(size == plane * -1632789056)
            sprite.drawAt(x, y);
        else
            sprite.drawScaled(x, y, size, size);
    }

    /**
     * Same draw as updateSpriteA; only the last constant passed to lookupWidget differs.
     */
    void updateSpriteB(int x, int y, int size)
    {
        Frame2 sprite = LinePath.lookupWidget(baseX * -2111786059, baseY * 59658863, plane * 914011767, 1917794162);
        if(sprite == null)
            return;
        if(size == plane * -1632789056)
            sprite.drawAt(x, y);
        else
            sprite.drawScaled(x, y, size, size);
    }

    void updateSpriteC(int x, int y, int size)
    {
        Frame2 sprite = LinePath.lookupWidget(baseX * -2111786059, baseY * 59658863, plane * 914011767, 331277170);
        if(sprite == null)
            return;
        if(size == plane * -1632789056)
            sprite.drawAt(x, y);
        else
            sprite.drawScaled(x, y, size, size);
    }

    /**
     * Draws the canvas as updateSpriteA does. On the unscaled path, an obsolete at or below
     * -1214594430 throws before drawing; the scaled path never checks it.
     */
    void updateSpriteChecked(int x, int y, int size, int obsolete)
    {
        try
        {
            Frame2 sprite = LinePath.lookupWidget(baseX * -2111786059, baseY * 59658863, plane * 914011767, -1383531260);
            if(sprite == null)
                return;
            if(size == plane * -1632789056)
            {
                if(obsolete <= -1214594430)
                    throw new IllegalStateException();
                sprite.drawAt(x, y);
            } else
            {
                sprite.drawScaled(x, y, size, size);
            }
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.al()");
        }
    }

    /**
     * Switches the region to a single data source. Old icons are dropped, parent is set so later
     * loading takes the 64 by 64 path, and labels from configs are appended. localActors and
     * spawnedObjects keep what they already held.
     */
    void resetScene(MapLayerData data, List configs, byte unused)
    {
        try
        {
            // Icon keys are local tiles of the data they came from, so they are cleared before the
            // source changes; otherwise old and new scene icons would mix in one map.
            icons.clear();
            parent = data;
            // addObjectsFromList throws for values at or below 1334336304 once a config matches;
            // the constant here, and in every setScene and collectLocals variant, is above that.
            addObjectsFromList(configs, 1817268425);
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ac()");
        }
    }

    /**
     * Same three steps as resetScene, without the error wrapping.
     */
    void setSceneA(MapLayerData data, List configs)
    {
        icons.clear();
        parent = data;
        addObjectsFromList(configs, 1456098324);
    }

    void setSceneB(MapLayerData data, List configs)
    {
        icons.clear();
        parent = data;
        addObjectsFromList(configs, 1542103906);
    }

    void setSceneC(MapLayerData data, List configs)
    {
        icons.clear();
        parent = data;
        addObjectsFromList(configs, 1368412529);
    }

    void setSceneD(MapLayerData data, List configs)
    {
        icons.clear();
        parent = data;
        addObjectsFromList(configs, 1363175854);
    }

    /**
     * Picks from a set of MapSquare pieces those whose getLevelCountOf and getOriginY values equal
     * this region's x and y, and appends them to localActors. It then adds labels from configs. A
     * HashSet has no fixed order, so the order of localActors, and which piece renderRegion takes
     * as first, follows the set's iteration. parent is left unchanged.
     */
    void collectLocalsA(HashSet actors, List configs, int obsolete)
    {
        try
        {
            icons.clear();
            for(Iterator actor_iter = actors.iterator(); actor_iter.hasNext();)
            {
                MapSquare actor = (MapSquare)actor_iter.next();
                if(MapRegion2.getLevelCountOf(actor, -480931281) != baseX * -2111786059)
                    continue;
                // An obsolete of -1843381388 throws on the first piece whose x matches. Any other
                // value lets the scan run to the end.
                if(obsolete == -1843381388)
                    throw new IllegalStateException();
                if(actor.getOriginY(1356553924) == baseY * 59658863)
                {
                    if(obsolete == -1843381388)
                        return;
                    localActors.add(actor);
                }
            }

            // Labels are chosen after the pieces, but the config filter uses only baseX and baseY,
            // not localActors.
            addObjectsFromList(configs, 1364496738);
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.aa()");
        }
    }

    /**
     * Same selection as collectLocalsA without the guard or wrapping.
     */
    void collectLocalsB(HashSet actors, List configs)
    {
        icons.clear();
        for(Iterator actor_iter = actors.iterator(); actor_iter.hasNext();)
        {
            MapSquare actor = (MapSquare)actor_iter.next();
            // Both coordinates must match, so a piece from a neighbouring region with the same x
            // is ignored.
            if(MapRegion2.getLevelCountOf(actor, -480931281) == baseX * -2111786059 && actor.getOriginY(-236501900) == baseY * 59658863)
                localActors.add(actor);
        }

        addObjectsFromList(configs, 1592562108);
    }

    void collectLocalsC(HashSet actors, List configs)
    {
        icons.clear();
        for(Iterator actor_iter = actors.iterator(); actor_iter.hasNext();)
        {
            MapSquare actor = (MapSquare)actor_iter.next();
            if(MapRegion2.getLevelCountOf(actor, -480931281) == baseX * -2111786059 && actor.getOriginY(404094339) == baseY * 59658863)
                localActors.add(actor);
        }

        addObjectsFromList(configs, 1585300692);
    }

    /**
     * Builds the icons map for a block of tiles. For each x, y in the block it walks planes from 0
     * upward and takes the first location entry whose object, or any of its transform children,
     * has a mapElementId other than -1. It hands that entry to addObject and moves to the next
     * tile, so each tile gives at most one icon, from its lowest matching plane. A useRed of
     * 800129247 throws, or returns where an entry fails to match.
     */
    void drawTiles(int startX, int startY, int maxX, int maxY, MapRegion2 data, int useRed)
    {
        int x = startX;
        try {
            while(x < startX + maxX) {
                if(useRed == 800129247) {
                    throw new IllegalStateException();
                }
                for(int y = startY; y < startY + maxY; y++) {
                    if(useRed == 800129247) {
                        throw new IllegalStateException();
                    }
                    planes:
                    for(int p = 0; p < data.sizeZ * 613742515;
                        p++) {
                        if(useRed == 800129247) {
                            throw new IllegalStateException();
                        }
                        // data.locations is indexed by plane, then x, then y. x and y index the
                        // arrays directly, so callers must keep the block within them: 0 to 63 for
                        // a parent, or the piece's own block.
                        SceneCoordinates locations[] = data.locations[p][x][y];
                        if(locations != null) {
                            if(useRed == 800129247) {
                                throw new IllegalStateException();
                            }
                            // An empty array is passed over like a null one, and the scan moves to
                            // the next plane.
                            if(locations.length == 0)
                                continue;
                            // flag becomes true when the config, or any one of its children, has
                            // a mapElementId other than -1.
                            boolean flag = false;
                            for(int q = 0; q < locations.length; q++) {
                                if(useRed == 800129247) {
                                    throw new IllegalStateException();
                                }
                                // The location's tileX, read through its multiplier, is used as
                                // the object id that MapSceneObject.forId resolves.
                                MapSceneObject config = MapSceneObject.forId(locations[q].tileX * -1095827275);
                                if(config.transforms != null) {
                                    int childIds[] = config.transforms;
                                    for(int i3 = 0; i3 < childIds.length; i3++) {
                                        if(useRed == 800129247) {
                                            throw new IllegalStateException();
                                        }
                                        // A child counts only if its own mapElementId is not -1; the
                                        // first such child is enough.
                                        if(MapSceneObject.forId(childIds[i3]).mapElementId * -616747997 == -1) {
                                            continue;
                                        }
                                        if(useRed == 800129247) {
                                            throw new IllegalStateException();
                                        }
                                        flag = true;
                                        break;
                                    }

                                } else if(config.mapElementId * -616747997 != -1) {
                                    if(useRed == 800129247) {
                                        throw new IllegalStateException();
                                    }
                                    flag = true;
                                }
                                // With useRed 800129247, a non-matching entry ends the whole scan.
                                // With any other value, the next entry on the same plane is tried.
                                if(!flag) {
                                    if(useRed == 800129247) {
                                        return;
                                    }
                                    continue;
                                }
                                // The parent object is passed even when only one of its children
                                // matched. addObject then builds a ComponentNode from it, because
                                // its transforms are set.
                                addObject(config, p, x, y, data, -811016557);
                                // Leaving the plane loop, not only the entry loop, is what limits
                                // a tile to one icon; higher planes of that tile are not examined.
                                break planes;
                            }

                        }
                    }

                }

                // x advances only here, after every y of the column. A while loop is used so the
                // guard can run before each column.
                x++;
            }
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "le.am()");
        }
    }

    /**
     * Same icon scan as drawTiles without any guard checks: the first matching entry on the lowest
     * plane of each tile becomes that tile's icon.
     */
    void drawFloorA(int startX, int startY, int maxX, int maxY, MapRegion2 data)
    {
        for(int x = startX; x < startX + maxX; x++)
        {
            for(int y = startY; y < startY + maxY; y++)
                planes:
                for(int p = 0; p < data.sizeZ * 613742515; p++)
                {
                    SceneCoordinates locations[] = data.locations[p][x][y];
                    if(locations != null && locations.length != 0)
                    {
                        boolean flag = false;
                        for(int q = 0; q < locations.length; q++)
                        {
                            MapSceneObject config = MapSceneObject.forId(locations[q].tileX * -1095827275);
                            if(config.transforms != null)
                            {
                                int childIds[] = config.transforms;
                                for(int i3 = 0; i3 < childIds.length; i3++)
                                {
                                    if(MapSceneObject.forId(childIds[i3]).mapElementId * -616747997 == -1)
                                        continue;
                                    flag = true;
                                    break;
                                }

                            } else
                            if(config.mapElementId * -616747997 != -1)
                                flag = true;
                            if(!flag)
                                continue;
                            addObject(config, p, x, y, data, -811016557);
                            break planes;
                        }

                    }
                }

        }

    }

    void drawFloorB(int startX, int startY, int maxX, int maxY, MapRegion2 data)
    {
        for(int x = startX; x < startX + maxX; x++)
        {
            for(int y = startY; y < startY + maxY; y++)
                planes:
                for(int p = 0; p < data.sizeZ * 613742515; p++)
                {
                    SceneCoordinates locations[] = data.locations[p][x][y];
                    if(locations != null && locations.length != 0)
                    {
                        boolean flag = false;
                        for(int q = 0; q < locations.length; q++)
                        {
                            MapSceneObject config = MapSceneObject.forId(locations[q].tileX * -1095827275);
                            if(config.transforms != null)
                            {
                                int childIds[] = config.transforms;
                                for(int i3 = 0; i3 < childIds.length; i3++)
                                {
                                    if(MapSceneObject.forId(childIds[i3]).mapElementId * -616747997 == -1)
                                        continue;
                                    flag = true;
                                    break;
                                }

                            } else
                            if(config.mapElementId * -616747997 != -1)
                                flag = true;
                            if(!flag)
                                continue;
                            addObject(config, p, x, y, data, -811016557);
                            break planes;
                        }

                    }
                }

        }

    }

    /**
     * Static form of the icon scan. Icons go into source's icons map, using source's base and
     * parent.
     */
    public static void drawFloorStatic(MapRegion source, int startX, int startY, int maxX, int maxY, MapRegion2 data)
    {
        if(source == null)
        {
            source.resetAnimationsAll();
            return;
        }
        for(int x = startX; x < startX + maxX; x++)
        {
            for(int y = startY; y < startY + maxY; y++)
                planes:
                for(int p = 0; p < data.sizeZ * 613742515; p++)
                {
                    SceneCoordinates locations[] = data.locations[p][x][y];
                    if(locations != null && locations.length != 0)
                    {
                        boolean flag = false;
                        for(int q = 0; q < locations.length; q++)
                        {
                            MapSceneObject config = MapSceneObject.forId(locations[q].tileX * -1095827275);
                            if(config.transforms != null)
                            {
                                int childIds[] = config.transforms;
                                for(int i3 = 0; i3 < childIds.length; i3++)
                                {
                                    if(MapSceneObject.forId(childIds[i3]).mapElementId * -616747997 == -1)
                                        continue;
                                    flag = true;
                                    break;
                                }

                            } else
                            if(config.mapElementId * -616747997 != -1)
                                flag = true;
                            if(!flag)
                                continue;
                            source.addObject(config, p, x, y, data, -811016557);
                            break planes;
                        }

                    }
                }

        }

    }

    void drawFloorC(int startX, int startY, int maxX, int maxY, MapRegion2 data)
    {
        for(int x = startX; x < startX + maxX; x++)
        {
            for(int y = startY; y < startY + maxY; y++)
                planes:
                for(int p = 0; p < data.sizeZ * 613742515; p++)
                {
                    SceneCoordinates locations[] = data.locations[p][x][y];
                    if(locations != null && locations.length != 0)
                    {
                        boolean flag = false;
                        for(int q = 0; q < locations.length; q++)
                        {
                            MapSceneObject config = MapSceneObject.forId(locations[q].tileX * -1095827275);
                            if(config.transforms != null)
                            {
                                int childIds[] = config.transforms;
                                for(int i3 = 0; i3 < childIds.length; i3++)
                                {
                                    if(MapSceneObject.forId(childIds[i3]).mapElementId * -616747997 == -1)
                                        continue;
                                    flag = true;
                                    break;
                                }

                            } else
                            if(config.mapElementId * -616747997 != -1)
                                flag = true;
                            if(!flag)
                                continue;
                            addObject(config, p, x, y, data, -811016557);
                            break planes;
                        }

                    }
                }

        }

    }

    void drawFloorD(int startX, int startY, int maxX, int maxY, MapRegion2 data)
    {
        for(int x = startX; x < startX + maxX; x++)
        {
            for(int y = startY; y < startY + maxY; y++)
                planes:
                for(int p = 0; p < data.sizeZ * 613742515; p++)
                {
                    SceneCoordinates locations[] = data.locations[p][x][y];
                    if(locations != null && locations.length != 0)
                    {
                        boolean flag = false;
                        for(int q = 0; q < locations.length; q++)
                        {
                            MapSceneObject config = MapSceneObject.forId(locations[q].tileX * -1095827275);
                            if(config.transforms != null)
                            {
                                int childIds[] = config.transforms;
                                for(int i3 = 0; i3 < childIds.length; i3++)
                                {
                                    if(MapSceneObject.forId(childIds[i3]).mapElementId * -616747997 == -1)
                                        continue;
                                    flag = true;
                                    break;
                                }

                            } else
                            if(config.mapElementId * -616747997 != -1)
                                flag = true;
                            if(!flag)
                                continue;
                            addObject(config, p, x, y, data, -811016557);
                            break planes;
                        }

                    }
                }

        }

    }

    void drawFloorE(int startX, int startY, int maxX, int maxY, MapRegion2 data)
    {
        for(int x = startX; x < startX + maxX; x++)
        {
            for(int y = startY; y < startY + maxY; y++)
                planes:
                for(int p = 0; p < data.sizeZ * 613742515; p++)
                {
                    SceneCoordinates locations[] = data.locations[p][x][y];
                    if(locations != null && locations.length != 0)
                    {
                        boolean flag = false;
                        for(int q = 0; q < locations.length; q++)
                        {
                            MapSceneObject config = MapSceneObject.forId(locations[q].tileX * -1095827275);
                            if(config.transforms != null)
                            {
                                int childIds[] = config.transforms;
                                for(int i3 = 0; i3 < childIds.length; i3++)
                                {
                                    if(MapSceneObject.forId(childIds[i3]).mapElementId * -616747997 == -1)
                                        continue;
                                    flag = true;
                                    break;
                                }

                            } else
                            if(config.mapElementId * -616747997 != -1)
                                flag = true;
                            if(!flag)
                                continue;
                            addObject(config, p, x, y, data, -811016557);
                            break planes;
                        }

                    }
                }

        }

    }

    /**
     * Turns one scene object into a map element and files it in icons under Tile2(0, rel_x,
     * rel_y). Two positions are built: coord from this region's base plus the tile offset, and
     * worldCoords from the parent's or the piece's origin fields. Objects with transforms become a
     * ComponentNode tied to this region; others become a LayerNode for their own map element,
     * labelled through buildLabelStyle. Only clickable types are kept, and a later object on the
     * same tile replaces an earlier one.
     */
    void addObject(MapSceneObject argData, int argPlane, int rel_x, int rel_y, MapRegion2 argMapSquare, int obsolete)
    {
        try
        {
            // coord reads the base through other factors than the region comparisons do. rel_x and
            // rel_y stay local to the data block.
            Tile2 coord = new Tile2(argPlane, baseX * -2010321600 + rel_x, baseY * -476800064 + rel_y);
            Tile2 worldCoords;
            if(parent != null)
            {
                // With a parent, obsolete must be -811016557, the value every caller in this class
                // passes. Any other value throws here, or further down keeps the element out of
                // icons.
                if(obsolete != -811016557)
                    throw new IllegalStateException();
                worldCoords = new Tile2(parent.originX * 1822880975 + argPlane, parent.sizeX * 214840896 + rel_x, parent.leanBaseZ * -809320896 + rel_y);
            } else
            {
                // Without a parent, the data must be a MapSquare, and the cast fails for any other
                // MapRegion2. The piece's getLevel and getZ are added in steps of 8, matching the
                // 8 by 8 blocks the pieces are scanned in.
                MapSquare mapSq2 = (MapSquare)argMapSquare;
                worldCoords = new Tile2(mapSq2.originX * 1822880975 + argPlane, mapSq2.sizeX * 214840896 + rel_x + mapSq2.getLevel(-1107641553) * 8, mapSq2.leanBaseZ * -809320896 + rel_y + mapSq2.getZ((byte) 38) * 8);
            }
            WorldMapElement markerIcon;
            if(argData.transforms != null)
            {
                if(obsolete != -811016557)
                    throw new IllegalStateException();
                // A ComponentNode keeps a reference to this region and the object's id;
                // resetAnimations later calls init on it.
                markerIcon = new ComponentNode(worldCoords, coord, argData.id * 658886313, this);
            } else
            {
                // getCachedFrame turns the mapElementId into a MapElementDefinition. Its id
                // becomes the node's type, and its tooltip becomes the label text through
                // buildLabelStyle, which may return null.
                MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(argData.mapElementId * -616747997, -239601892);
                markerIcon = new LayerNode(worldCoords, coord, objectConfig.id * -1215653805, buildLabelStyle(this, objectConfig, (byte) 99));
            }
            // The check uses the element's own reported type, so a ComponentNode is filed only if
            // the definition behind that type is clickable.
            if(ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2028508720), 953893646).clickable && obsolete == -811016557)
                icons.put(new Tile2(0, rel_x, rel_y), markerIcon);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ah()");
        }
    }

    /**
     * Same construction as addObject without the obsolete checks; the element is filed whenever
     * its type's definition is clickable.
     */
    void addObjectB(MapSceneObject argData, int argPlane, int rel_x, int rel_y, MapRegion2 argMapSquare)
    {
        Tile2 coord = new Tile2(argPlane, baseX * -2010321600 + rel_x, baseY * -476800064 + rel_y);
        Tile2 worldCoords;
        if(parent != null)
        {
            worldCoords = new Tile2(parent.originX * 1822880975 + argPlane, parent.sizeX * 214840896 + rel_x, parent.leanBaseZ * -809320896 + rel_y);
        } else
        {
            MapSquare mapSq2 = (MapSquare)argMapSquare;
            worldCoords = new Tile2(mapSq2.originX * 1822880975 + argPlane, mapSq2.sizeX * 214840896 + rel_x + mapSq2.getLevel(-1107641553) * 8, mapSq2.leanBaseZ * -809320896 + rel_y + mapSq2.getZ((byte) -49) * 8);
        }
        WorldMapElement markerIcon;
        if(argData.transforms != null)
        {
            markerIcon = new ComponentNode(worldCoords, coord, argData.id * 658886313, this);
        } else
        {
            MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(argData.mapElementId * -616747997, -169571293);
            markerIcon = new LayerNode(worldCoords, coord, objectConfig.id * -1215653805, buildLabelStyle(this, objectConfig, (byte) 99));
        }
        if(ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2138146340), -1325981959).clickable)
            icons.put(new Tile2(0, rel_x, rel_y), markerIcon);
    }

    void addObjectC(MapSceneObject argData, int argPlane, int rel_x, int rel_y, MapRegion2 argMapSquare)
    {
        Tile2 coord = new Tile2(argPlane, baseX * -2010321600 + rel_x, baseY * -476800064 + rel_y);
        Tile2 worldCoords;
        if(parent != null)
        {
            worldCoords = new Tile2(parent.originX * 1822880975 + argPlane, parent.sizeX * 214840896 + rel_x, parent.leanBaseZ * -809320896 + rel_y);
        } else
        {
            MapSquare mapSq2 = (MapSquare)argMapSquare;
            worldCoords = new Tile2(mapSq2.originX * 1822880975 + argPlane, mapSq2.sizeX * 214840896 + rel_x + mapSq2.getLevel(-1107641553) * 8, mapSq2.leanBaseZ * -809320896 + rel_y + mapSq2.getZ((byte) -69) * 8);
        }
        WorldMapElement markerIcon;
        if(argData.transforms != null)
        {
            markerIcon = new ComponentNode(worldCoords, coord, argData.id * 658886313, this);
        } else
        {
            MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(argData.mapElementId * -616747997, -1676194609);
            markerIcon = new LayerNode(worldCoords, coord, objectConfig.id * -1215653805, buildLabelStyle(this, objectConfig, (byte) 46));
        }
        if(ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2100755048), -1437071416).clickable)
            icons.put(new Tile2(0, rel_x, rel_y), markerIcon);
    }

    /**
     * Calls init on every ComponentNode in icons. An obsolete other than -81542274 stops the loop
     * at the first ComponentNode it meets, so none is initialised.
     */
    void resetAnimations(int obsolete)
    {
        try
        {
            for(Iterator iter = icons.values().iterator(); iter.hasNext();)
            {
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(markerIcon instanceof ComponentNode)
                {
                    if(obsolete != -81542274)
                        break;
                    ((ComponentNode)markerIcon).init((byte) 1);
                }
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ag()");
        }
    }

    /**
     * Same walk as resetAnimations without the guard, passing a different byte to init.
     */
    void resetAnimationsAll()
    {
        for(Iterator iter = icons.values().iterator(); iter.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter.next();
            if(markerIcon instanceof ComponentNode)
                ((ComponentNode)markerIcon).init((byte) 18);
        }

    }

    /**
     * Filters a list of LayerNode configs down to those inside this region and appends a new
     * LayerNode for each to spawnedObjects. A config qualifies when its type is clickable and its
     * position's localX >> 6 and localY >> 6 equal this region's x and y. For example, localX 3210
     * >> 6 is 50, so it belongs to region x 50. The new node uses the config's position for both
     * coordinates.
     */
    void addObjectsFromList(List configs, int obsolete)
    {
        try
        {
            LayerNode config;
            for(Iterator iter = configs.iterator(); iter.hasNext();)
            {
                config = (LayerNode)iter.next();
                // >> 6 divides by 64 and rounds toward negative infinity, so a localX of -1 gives
                // region -1, not 0.
                if(ObjectDefinition.getCachedFrame(config.id * -1554100419, -148289689).clickable && config.position.localX * 1137350719 >> 6 == baseX * -2111786059)
                {
                    // An obsolete at or below 1334336304 throws once a config matches region x. An
                    // empty or fully non-matching list never checks it.
                    if(obsolete <= 1334336304)
                        throw new IllegalStateException();
                    if(baseY * 59658863 == config.position.localY * -1165521101 >> 6)
                    {
                        if(obsolete <= 1334336304)
                            throw new IllegalStateException();
                        // The label is measured once here, when the node is created, so fonts
                        // added to fontMap afterwards do not change it.
                        LayerNode objectData = new LayerNode(config.position, config.position, config.id * -1554100419, findLabelStyleStatic(this, config.id * -1554100419, -1121309782));
                        spawnedObjects.add(objectData);
                    }
                }
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.au()");
        }
    }

    /**
     * Same filter as addObjectsFromList, with all conditions joined and no guard.
     */
    void addObjectsNoCheck(List configs)
    {
        LayerNode config;
        for(Iterator iter = configs.iterator(); iter.hasNext();)
        {
            config = (LayerNode)iter.next();
            if(ObjectDefinition.getCachedFrame(config.id * -1554100419, 967229203).clickable && config.position.localX * 1137350719 >> 6 == baseX * -2111786059 && baseY * 59658863 == config.position.localY * -1165521101 >> 6)
            {
                LayerNode objectData = new LayerNode(config.position, config.position, config.id * -1554100419, findLabelStyleStatic(this, config.id * -1554100419, -50616462));
                spawnedObjects.add(objectData);
            }
        }

    }

    /**
     * Runs after a canvas has been cached. It calls clear(1) on the parent, or on every piece in
     * localActors when there is no parent. A preCache of 7 throws, but only in the parent case.
     */
    void commitChangesA(byte preCache)
    {
        try
        {
            if(parent == null)
            {
                for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext();)
                {
                    MapSquare actor = (MapSquare)actor_iter.next();
                    actor.clear((byte) 1);
                }

            } else
            {
                if(preCache == 7)
                    throw new IllegalStateException();
                parent.clear((byte) 1);
            }
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ar()");
        }
    }

    void commitChangesB()
    {
        if(parent == null)
        {
            MapSquare actor;
            // The loop's update clause runs clear after each assignment, so every piece is cleared
            // just as in commitChangesA.
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); actor.clear((byte) 1))
                actor = (MapSquare)actor_iter.next();

        } else
        {
            parent.clear((byte) 1);
        }
    }

    void commitChangesC()
    {
        if(parent == null)
        {
            MapSquare actor;
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); actor.clear((byte) 1))
                actor = (MapSquare)actor_iter.next();

        } else
        {
            parent.clear((byte) 1);
        }
    }

    void commitChangesD()
    {
        if(parent == null)
        {
            MapSquare actor;
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); actor.clear((byte) 1))
                actor = (MapSquare)actor_iter.next();

        } else
        {
            parent.clear((byte) 1);
        }
    }

    void commitChangesE()
    {
        if(parent == null)
        {
            MapSquare actor;
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); actor.clear((byte) 1))
                actor = (MapSquare)actor_iter.next();

        } else
        {
            parent.clear((byte) 1);
        }
    }

    void commitChangesF()
    {
        if(parent == null)
        {
            MapSquare actor;
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); actor.clear((byte) 1))
                actor = (MapSquare)actor_iter.next();

        } else
        {
            parent.clear((byte) 1);
        }
    }

    /**
     * Loads this region's data from source and, once all of it reports ready, rebuilds icons
     * through drawTiles. It empties icons first, so while data is still loading the region has
     * none. On the localActors path every piece is loaded and checked, and each is scanned over
     * its own 8 by 8 block only when all are ready. With a parent, the whole 64 by 64 area is
     * scanned. Returns whether everything was ready.
     */
    boolean loadAndCheckA(Archive source, int obsolete)
    {
        try
        {
            icons.clear();
            boolean isLoaded = true;
            if(parent == null)
            {
                for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext();)
                {
                    // obsolete must be below -1727640339. A higher value throws on the first piece
                    // here, and in the other branches just before icons would be scanned.
                    if(obsolete >= -1727640339)
                        throw new IllegalStateException();
                    MapSquare actor = (MapSquare)actor_iter.next();
                    actor.loadMap(source, 2105580531);
                    // &= always evaluates checkReady, so loadMap is called on every piece in the
                    // same pass, even after an earlier one reported not ready.
                    isLoaded &= actor.checkReady(-912641252);
                }

                if(isLoaded)
                {
                    if(obsolete >= -1727640339)
                        throw new IllegalStateException();
                    for(Iterator actor_iter1 = localActors.iterator(); actor_iter1.hasNext();)
                    {
                        MapSquare actor = (MapSquare)actor_iter1.next();
                        // A piece's block starts at getSectorYStatic * 8 and getSectorZ * 8. For
                        // values 3 and 5 that is tiles 24 to 31 in x and 40 to 47 in y.
                        drawTiles(MapSquare.getSectorYStatic(actor, (byte) 77) * 8, actor.getSectorZ(-63164875) * 8, 8, 8, actor, -1648385404);
                    }
                }

            } else
            {
                // The parent is asked to load on every call. Only when checkReady reports true are
                // icons scanned; otherwise false comes back with icons left empty.
                parent.loadMap(source, 2027329039);
                if(!parent.checkReady(-665681810))
                {
                    return false;
                } else
                {
                    if(obsolete >= -1727640339)
                        throw new IllegalStateException();
                    // The parent covers the full 64 by 64 grid, scanned from local tile 0, 0.
                    drawTiles(0, 0, 64, 64, parent, 1982881902);
                    return true;
                }
            }
            // With no pieces, both loops do nothing and true is returned.
            return isLoaded;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ad()");
        }
    }

    /**
     * Same loading as loadAndCheckA without the guard checks.
     */
    boolean loadAndCheckB(Archive source)
    {
        icons.clear();
        boolean isLoaded = true;
        if(parent == null)
        {
            MapSquare actor;
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); isLoaded &= actor.checkReady(-1374456341))
            {
                actor = (MapSquare)actor_iter.next();
                actor.loadMap(source, 2116683267);
            }

            // Icons are scanned only after every piece is ready, so a partly loaded set gives no
            // icons at all.
            if(isLoaded)
                for(Iterator actor_iter1 = localActors.iterator(); actor_iter1.hasNext(); drawTiles(MapSquare.getSectorYStatic(actor, (byte) 31) * 8, actor.getSectorZ(-63164875) * 8, 8, 8, actor, 1127034107))
                    actor = (MapSquare)actor_iter1.next();

        } else
        {
            parent.loadMap(source, 1918531306);
            if(!parent.checkReady(-1043099936))
            {
                return false;
            } else
            {
                drawTiles(0, 0, 64, 64, parent, 1211454566);
                return true;
            }
        }
        return isLoaded;
    }

    boolean loadAndCheckC(Archive source)
    {
        icons.clear();
        boolean isLoaded = true;
        if(parent == null)
        {
            MapSquare actor;
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); isLoaded &= actor.checkReady(-2055128255))
            {
                actor = (MapSquare)actor_iter.next();
                actor.loadMap(source, 902026450);
            }

            if(isLoaded)
                for(Iterator actor_iter1 = localActors.iterator(); actor_iter1.hasNext(); drawTiles(MapSquare.getSectorYStatic(actor, (byte) 84) * 8, actor.getSectorZ(-63164875) * 8, 8, 8, actor, 1412378155))
                    actor = (MapSquare)actor_iter1.next();

        } else
        {
            parent.loadMap(source, 1721235685);
            if(!parent.checkReady(-1128653008))
            {
                return false;
            } else
            {
                drawTiles(0, 0, 64, 64, parent, 356381902);
                return true;
            }
        }
        return isLoaded;
    }

    boolean loadAndCheckD(Archive source)
    {
        icons.clear();
        boolean isLoaded = true;
        if(parent == null)
        {
            MapSquare actor;
            for(Iterator actor_iter = localActors.iterator(); actor_iter.hasNext(); isLoaded &= actor.checkReady(-1802501229))
            {
                actor = (MapSquare)actor_iter.next();
                actor.loadMap(source, 1683747556);
            }

            if(isLoaded)
                for(Iterator actor_iter1 = localActors.iterator(); actor_iter1.hasNext(); drawTiles(MapSquare.getSectorYStatic(actor, (byte) 23) * 8, actor.getSectorZ(-63164875) * 8, 8, 8, actor, -1021231756))
                    actor = (MapSquare)actor_iter1.next();

        } else
        {
            parent.loadMap(source, 1647755058);
            if(!parent.checkReady(-1409151763))
            {
                return false;
            } else
            {
                drawTiles(0, 0, 64, 64, parent, -201595056);
                return true;
            }
        }
        return isLoaded;
    }

    // Drops markup tags, turning <lt>, <gt> and <br> into their characters.
    public static String stripMarkup(String markup, int guard)
    {
        // Copies text between tags in runs. accumulated marks the start of text not yet copied,
        // and openingTag the last '<' seen. For example, "a<lt>b<col=ff>c" gives "a<bc": lt
        // becomes '<', col=ff is dropped and the rest is copied. A '<' with no closing '>' is kept
        // with the text after it, so "x<y" stays "x<y". A '>' with no open tag stays as plain
        // text.
        try
        {
            StringBuilder ret = new StringBuilder(markup.length());
            int accumulated = 0;
            int openingTag = -1;
            for(int i = 0; i < markup.length(); i++)
            {
                // guard at or above 1605771064 throws on the first character; an empty string
                // returns "" without reaching this check.
                if(guard >= 1605771064)
                    throw new IllegalStateException();
                char character = markup.charAt(i);
                if(character == '<')
                {
                    if(guard >= 1605771064)
                        throw new IllegalStateException();
                    // Text before a '<' is flushed now, but the '<' itself stays uncopied until
                    // its tag closes or the string ends.
                    ret.append(markup.substring(accumulated, i));
                    accumulated = i;
                    openingTag = i;
                } else
                if(character == '>')
                {
                    if(guard >= 1605771064)
                        throw new IllegalStateException();
                    if(openingTag != -1)
                    {
                        String tag = markup.substring(++openingTag, i);
                        if(tag.equals("lt"))
                        {
                            if(guard >= 1605771064)
                                throw new IllegalStateException();
                            ret.append("<");
                        } else
                        if(tag.equals("gt"))
                        {
                            if(guard >= 1605771064)
                                throw new IllegalStateException();
                            ret.append(">");
                        } else
                        if(tag.equals("br"))
                        {
                            if(guard >= 1605771064)
                                throw new IllegalStateException();
                            ret.append("\n");
                        }
                        // Unknown tags such as col=ff add nothing; moving accumulated past the '>'
                        // drops them entirely.
                        accumulated = i + 1;
                        openingTag = -1;
                    }
                }
            }

            // Flushes the tail, including any unclosed tag and its text.
            if(accumulated < markup.length())
            {
                if(guard >= 1605771064)
                    throw new IllegalStateException();
                ret.append(markup.substring(accumulated, markup.length()));
            }
            return ret.toString();
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.au()");
        }
    }

    /**
     * Renders one region's canvas for the given plane and stores it in the shared cache. It stops
     * early when there is no data source, or when LinePath.lookupWidget already returns a sprite
     * for this region and plane. Otherwise it loads data. Only when both the data and the frames
     * group are ready does it draw and cache the canvas and clear the data; if anything is still
     * loading, nothing is stored and the data is not cleared.
     */
    public static void renderRegion(MapRegion source, int plane, MaskSet spriteMasks, Sprite backgrounds[], Archive mapMaterials,
        Archive frames, double gamma)
    {
        if(source == null)
            source.loadAndCheckC(mapMaterials);
        // plane is stored before the early returns, so the tile size changes even when nothing is
        // rendered.
        source.plane = -1681128633 * plane;
        // A region with neither a parent nor pieces returns before touching the gamma palette, the
        // archives or the cache.
        if(source.parent == null && source.localActors.isEmpty())
            return;
        if(LinePath.lookupWidget(source.baseX * -2111786059, source.baseY * 59658863, plane, -104313066) != null)
            return;
        // The shared gamma palette is rebuilt only when the requested gamma differs from the
        // current one.
        if(Rasterizer2.getGamma() != gamma)
            Rasterizer2.buildGammaPalette(gamma);
        // Loading also rebuilds icons once the data is ready. The icons map is therefore refreshed
        // even when the canvas step below is skipped because the frames are missing.
        boolean isLoaded = source.loadAndCheckA(mapMaterials, -2004703568);
        int currentPlane;
        // The frames group id is the parent's mapArchiveKey or the first piece's. With several
        // pieces only the first one's key is used, and which piece is first follows collectLocals'
        // set order.
        if(source.parent != null)
            currentPlane = source.parent.mapArchiveKey * -1602899163;
        else
            currentPlane = ((MapRegion2)source.localActors.getFirst()).mapArchiveKey * -1602899163;
        // A frames group that is not available counts as not ready, so no canvas is created.
        isLoaded &= Archive.hasGroup(frames, currentPlane, -1023999147);
        if(isLoaded)
        {
            byte data[] = Archive.getFile(frames, currentPlane, 1474947409);
            CellGrid index;
            // A missing file gives an empty CellGrid. Otherwise the decoded image's pixels become
            // the grid tileColorA reads underlay colours from.
            if(data == null)
                index = new CellGrid();
            else
                index = new CellGrid(SceneTile.decodeImage(data, -1265328179).pixels);
            // The canvas is square, with the edge length that updateSprite compares its size
            // argument against.
            Frame2 canvas = new Frame2(source.plane * -1632789056, source.plane * -1632789056);
            // setRaster is called before any tile pass, and the passes draw through static
            // Rasterizer3 and MaskSet calls rather than through the canvas object.
            canvas.setRaster();
            // A parent is drawn over the full 64 by 64 grid; pieces are drawn block by block.
            if(source.parent != null)
                renderTiles(source, spriteMasks, backgrounds, index, 1740936910);
            else
                renderMarkers(source, spriteMasks, backgrounds, index, 1877196414);
            long canvasID = packKeyA(source.baseX * -2111786059, source.baseY * 59658863, source.plane * 914011767);
            // The cost is four units per pixel, one per byte of an int pixel.
            cache.putWithSize(canvas, canvasID, canvas.pixels.length * 4);
            // The data is cleared only after every pass above has read it.
            source.commitChangesA((byte) -40);
        }
    }

    /**
     * Instance form of renderRegion, with the same steps in the same order, rendering this region.
     */
    void renderRegionB(int plane, MaskSet spriteMasks, Sprite backgrounds[], Archive mapMaterials, Archive frames, double gamma)
    {
        this.plane = -1681128633 * plane;
        if(parent == null && localActors.isEmpty())
            return;
        // plane here is the argument as given, while the field now holds it multiplied.
        if(LinePath.lookupWidget(baseX * -2111786059, baseY * 59658863, plane, -469107784) != null)
            return;
        if(Rasterizer2.getGamma() != gamma)
            Rasterizer2.buildGammaPalette(gamma);
        boolean isLoaded = loadAndCheckA(mapMaterials, -1851983054);
        int currentPlane;
        if(parent != null)
            currentPlane = parent.mapArchiveKey * -1602899163;
        else
            currentPlane = ((MapRegion2)localActors.getFirst()).mapArchiveKey * -1602899163;
        isLoaded &= Archive.hasGroup(frames, currentPlane, -1023999147);
        if(isLoaded)
        {
            byte data[] = Archive.getFile(frames, currentPlane, -1260907854);
            CellGrid index;
            if(data == null)
                index = new CellGrid();
            else
                index = new CellGrid(SceneTile.decodeImage(data, -466111704).pixels);
            Frame2 canvas = new Frame2(this.plane * -1632789056, this.plane * -1632789056);
            canvas.setRaster();
            if(parent != null)
                renderTiles(this, spriteMasks, backgrounds, index, 508626597);
            else
                renderMarkers(this, spriteMasks, backgrounds, index, 1870955333);
            long canvasID = packKeyA(baseX * -2111786059, baseY * 59658863, this.plane * 914011767);
            cache.putWithSize(canvas, canvasID, canvas.pixels.length * 4);
            commitChangesA((byte) -110);
        }
    }

    /**
     * Same as renderRegionB, with errors wrapped. The multiplied plane is computed before the try
     * and stored inside it.
     */
    void renderRegionC(int plane, MaskSet spriteMasks, Sprite backgrounds[], Archive mapMaterials, Archive frames, double gamma)
    {
        int encodedPlane = -1681128633 * plane;
        try
        {
            this.plane = encodedPlane;
            if(parent == null && localActors.isEmpty())
                return;
            if(LinePath.lookupWidget(baseX * -2111786059, baseY * 59658863, plane, 819992476) != null)
                return;
            if(Rasterizer2.getGamma() != gamma)
                Rasterizer2.buildGammaPalette(gamma);
            boolean isLoaded = loadAndCheckA(mapMaterials, -2082735223);
            int currentPlane;
            if(parent != null)
                currentPlane = parent.mapArchiveKey * -1602899163;
            else
                currentPlane = ((MapRegion2)localActors.getFirst()).mapArchiveKey * -1602899163;
            isLoaded &= Archive.hasGroup(frames, currentPlane, -1023999147);
            if(isLoaded)
            {
                byte data[] = Archive.getFile(frames, currentPlane, -61631721);
                CellGrid index;
                if(data == null)
                    index = new CellGrid();
                else
                    index = new CellGrid(SceneTile.decodeImage(data, -1854116078).pixels);
                Frame2 canvas = new Frame2(this.plane * -1632789056, this.plane * -1632789056);
                canvas.setRaster();
                if(parent != null)
                    renderTiles(this, spriteMasks, backgrounds, index, 1398773083);
                else
                    renderMarkers(this, spriteMasks, backgrounds, index, 1810456643);
                long canvasID = packKeyA(baseX * -2111786059, baseY * 59658863, this.plane * 914011767);
                cache.putWithSize(canvas, canvasID, canvas.pixels.length * 4);
                commitChangesA((byte) 71);
            }
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.af()");
        }
    }

    /**
     * Places and labels this region's overlay content: icons first through updateIcons, then
     * spawnedObjects through updateLocalsStatic. A null renderTypes becomes an empty set, so no
     * type is filtered out. When renderTypes is null, an unused of 2 or more throws.
     */
    void renderOverlayA(int rel_x, int rel_y, int size, HashSet renderTypes, byte unused)
    {
        try
        {
            if(renderTypes == null)
            {
                if(unused >= 2)
                    throw new IllegalStateException();
                renderTypes = new HashSet();
            }
            // Icons are placed and labelled before spawned objects, so spawned labels are drawn
            // over icon labels.
            updateIcons(rel_x, rel_y, renderTypes, size, -57958383);
            updateLocalsStatic(this, rel_x, rel_y, renderTypes, size, 1394101650);
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ak()");
        }
    }

    /**
     * Same two passes as renderOverlayA without the guard.
     */
    void renderOverlayB(int rel_x, int rel_y, int size, HashSet renderTypes)
    {
        if(renderTypes == null)
            renderTypes = new HashSet();
        updateIcons(rel_x, rel_y, renderTypes, size, -685040271);
        updateLocalsStatic(this, rel_x, rel_y, renderTypes, size, 1972969769);
    }

    /**
     * Draws a marker sprite for every icon whose type is in renderTypes, at the screen position
     * updateIcons last wrote into it. It then does the same for spawnedObjects through
     * updateLocals. size must be 1479071202: any other value returns at the first icon without
     * drawing anything, while an empty icons map still reaches updateLocals.
     */
    void drawIconsA(HashSet renderTypes, int rel_x, int rel_y, int size)
    {
        try
        {
            for(Iterator iter = icons.values().iterator(); iter.hasNext();)
            {
                if(size != 1479071202)
                    return;
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(!markerIcon.hasColorIndex(1268619840))
                {
                    if(size != 1479071202)
                        throw new IllegalStateException();
                    continue;
                }
                int type = markerIcon.getTypeId(-2044551762);
                if(renderTypes.contains(type))
                {
                    if(size != 1479071202)
                        throw new IllegalStateException();
                    MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(type, -294815078);
                    // Marker positions are the stored tileX and tileY, read through their
                    // multipliers, as written by the overlay pass.
                    drawMarkerA(objectConfig, markerIcon.tileX * 1324198157, markerIcon.tileY * 1918705007, rel_x, rel_y, -1177876423);
                }
            }

            // Spawned objects are drawn after icons, so their markers end up on top.
            updateLocals(renderTypes, rel_x, rel_y, 1069365107);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.az()");
        }
    }

    /**
     * Same as drawIconsA without the guard.
     */
    void drawIconsB(HashSet renderTypes, int rel_x, int rel_y)
    {
        Iterator iter$ = icons.values().iterator();
        do
        {
            if(!iter$.hasNext())
                break;
            WorldMapElement markerIcon = (WorldMapElement)iter$.next();
            if(markerIcon.hasColorIndex(-578670510))
            {
                int type = markerIcon.getTypeId(-2147420704);
                if(renderTypes.contains(type))
                {
                    MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(type, 1869191556);
                    drawMarkerA(objectConfig, markerIcon.tileX * 1324198157, markerIcon.tileY * 1918705007, rel_x, rel_y, -1761050158);
                }
            }
        } while(true);
        updateLocals(renderTypes, rel_x, rel_y, 1420098513);
    }

    /**
     * Paints a region backed by a parent in two passes over all 64 by 64 tiles: floor plus
     * upper-plane overlays for every tile first, then walls and sprites. Decorations come only
     * after all floors, so a wall on a tile edge is never covered by a neighbouring tile's floor.
     * obsolete must exceed 0x7fffff, or the second pass throws.
     */
    public static void renderTiles(MapRegion source, MaskSet spriteMasks, Sprite backgrounds[], CellGrid index, int obsolete)
    {
        if(source == null)
        {
            source.renderTilesB(spriteMasks, backgrounds, index, obsolete);
        }
        try
        {
            for(int x = 0; x < 64; x++)
            {
                for(int y = 0; y < 64; y++)
                {
                    // A tile's floor and upper overlays are drawn together before moving on, so
                    // each tile's overlays cover its own floor.
                    source.renderTileFloor(x, y, source.parent, spriteMasks, index, 1229839249);
                    renderTileOverlay(source, x, y, source.parent, spriteMasks, -690658425);
                }

            }

            int x = 0;
            do
            {
                if(x >= 64)
                    break;
                // The check runs before every column of the second pass. The first pass never
                // checks it, so a bad obsolete throws only after all floors are drawn.
                if(obsolete <= 0x7fffff)
                    throw new IllegalStateException();
                for(int y = 0; y < 64; y++)
                {
                    if(obsolete <= 0x7fffff)
                        throw new IllegalStateException();
                    // Decorations read source.parent as their data, the same source the floors
                    // used.
                    source.renderDecorationsB(x, y, source.parent, spriteMasks, backgrounds, 193150885);
                }

                x++;
            } while(true);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.aw()");
        }
    }

    /**
     * Instance form of renderTiles, with the same two passes and guard.
     */
    void renderTilesB(MaskSet spriteMasks, Sprite backgrounds[], CellGrid index, int obsolete)
    {
        try
        {
            for(int x = 0; x < 64; x++)
            {
                for(int y = 0; y < 64; y++)
                {
                    renderTileFloor(x, y, parent, spriteMasks, index, 1229839249);
                    renderTileOverlay(this, x, y, parent, spriteMasks, -690658425);
                }

            }

            int x = 0;
            do
            {
                if(x >= 64)
                    break;
                if(obsolete <= 0x7fffff)
                    throw new IllegalStateException();
                for(int y = 0; y < 64; y++)
                {
                    if(obsolete <= 0x7fffff)
                        throw new IllegalStateException();
                    renderDecorationsB(x, y, parent, spriteMasks, backgrounds, 193150885);
                }

                x++;
            } while(true);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.aw()");
        }
    }

    /**
     * Same two passes as renderTiles with no guard at all.
     */
    void renderTilesC(MaskSet spriteMasks, Sprite backgrounds[], CellGrid index)
    {
        for(int x = 0; x < 64; x++)
        {
            for(int y = 0; y < 64; y++)
            {
                renderTileFloor(x, y, parent, spriteMasks, index, 1229839249);
                renderTileOverlay(this, x, y, parent, spriteMasks, -1010603120);
            }

        }

        for(int x = 0; x < 64; x++)
        {
            for(int y = 0; y < 64; y++)
                renderDecorationsB(x, y, parent, spriteMasks, backgrounds, 193150885);

        }

    }

    void renderTilesD(MaskSet spriteMasks, Sprite backgrounds[], CellGrid index)
    {
        for(int x = 0; x < 64; x++)
        {
            for(int y = 0; y < 64; y++)
            {
                renderTileFloor(x, y, parent, spriteMasks, index, 1229839249);
                renderTileOverlay(this, x, y, parent, spriteMasks, 361371744);
            }

        }

        for(int x = 0; x < 64; x++)
        {
            for(int y = 0; y < 64; y++)
                renderDecorationsB(x, y, parent, spriteMasks, backgrounds, 193150885);

        }

    }

    /**
     * Same two passes as renderMarkers without the guard checks.
     */
    public static void renderTilesE(MapRegion source, MaskSet masks, Sprite sprites[], CellGrid cellsDat)
    {
        for(Iterator sq_iter = source.localActors.iterator(); sq_iter.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 126) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 63) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                {
                    source.renderTileFloor(mapX, mapY, square, masks, cellsDat, 1229839249);
                    renderTileOverlay(source, mapX, mapY, square, masks, -1308000532);
                }

            }

        }

        for(Iterator sq_iter2 = source.localActors.iterator(); sq_iter2.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter2.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 71) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 4) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    source.renderDecorationsB(mapX, mapY, square, masks, sprites, 193150885);

            }

        }

    }

    /**
     * Paints a region built from localActors. The first pass lays floor and upper overlays over
     * each piece's 8 by 8 block; the second draws walls and sprites over the same blocks. All
     * floors finish before any decoration, so a later piece cannot paint over an earlier piece's
     * walls. An empty localActors draws nothing.
     */
    public static void renderMarkers(MapRegion source, MaskSet masks, Sprite sprites[], CellGrid cellsDat, int guard)
    {
        if(source == null)
        {
            source.renderMarkersB(masks, sprites, cellsDat, guard);
            return;
        }
        try
        {
            for(Iterator sq_iter = source.localActors.iterator(); sq_iter.hasNext();)
            {
                MapSquare square = (MapSquare)sq_iter.next();
                // Block bounds are read from the piece again on each comparison. For values 3 and
                // 5 the loops cover x 24 to 31 and y 40 to 47.
                for(int mapX = MapSquare.getSectorYStatic(square, (byte) 63) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 99) * 8 + 8; mapX++)
                {
                    // guard must exceed 1686463910.
                    if(guard <= 1686463910)
                        throw new IllegalStateException();
                    for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    {
                        if(guard <= 1686463910)
                            throw new IllegalStateException();
                        // The piece itself is the data, and the coordinates are the block's own
                        // tiles, not 0 to 7.
                        source.renderTileFloor(mapX, mapY, square, masks, cellsDat, 1229839249);
                        renderTileOverlay(source, mapX, mapY, square, masks, -1283752255);
                    }

                }

            }

            // The second pass starts again from the first piece, so every wall and sprite is drawn
            // after every floor.
            Iterator sq_iter2 = source.localActors.iterator();
            do
            {
                if(!sq_iter2.hasNext())
                    break;
                MapSquare square = (MapSquare)sq_iter2.next();
                for(int mapX = MapSquare.getSectorYStatic(square, (byte) 127) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 46) * 8 + 8; mapX++)
                {
                    for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    {
                        if(guard <= 1686463910)
                            throw new IllegalStateException();
                        source.renderDecorationsB(mapX, mapY, square, masks, sprites, 193150885);
                    }

                }

            } while(true);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.at()");
        }
    }

    /**
     * Instance form of renderMarkers with the same guard.
     */
    void renderMarkersB(MaskSet masks, Sprite sprites[], CellGrid cellsDat, int guard)
    {
        try
        {
            for(Iterator sq_iter = localActors.iterator(); sq_iter.hasNext();)
            {
                MapSquare square = (MapSquare)sq_iter.next();
                for(int mapX = MapSquare.getSectorYStatic(square, (byte) 63) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 99) * 8 + 8; mapX++)
                {
                    if(guard <= 1686463910)
                        throw new IllegalStateException();
                    for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    {
                        if(guard <= 1686463910)
                            throw new IllegalStateException();
                        renderTileFloor(mapX, mapY, square, masks, cellsDat, 1229839249);
                        renderTileOverlay(this, mapX, mapY, square, masks, -1283752255);
                    }

                }

            }

            Iterator sq_iter2 = localActors.iterator();
            do
            {
                if(!sq_iter2.hasNext())
                    break;
                MapSquare square = (MapSquare)sq_iter2.next();
                for(int mapX = MapSquare.getSectorYStatic(square, (byte) 127) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 46) * 8 + 8; mapX++)
                {
                    for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    {
                        if(guard <= 1686463910)
                            throw new IllegalStateException();
                        renderDecorationsB(mapX, mapY, square, masks, sprites, 193150885);
                    }

                }

            } while(true);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.at()");
        }
    }

    /**
     * Same two passes as renderMarkers without the guard checks.
     */
    void renderMarkersC(MaskSet masks, Sprite sprites[], CellGrid cellsDat)
    {
        for(Iterator sq_iter = localActors.iterator(); sq_iter.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 17) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 89) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                {
                    renderTileFloor(mapX, mapY, square, masks, cellsDat, 1229839249);
                    renderTileOverlay(this, mapX, mapY, square, masks, -1358140387);
                }

            }

        }

        for(Iterator sq_iter2 = localActors.iterator(); sq_iter2.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter2.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 45) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 13) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    renderDecorationsB(mapX, mapY, square, masks, sprites, 193150885);

            }

        }

    }

    void renderMarkersD(MaskSet masks, Sprite sprites[], CellGrid cellsDat)
    {
        for(Iterator sq_iter = localActors.iterator(); sq_iter.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 80) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 113) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                {
                    renderTileFloor(mapX, mapY, square, masks, cellsDat, 1229839249);
                    renderTileOverlay(this, mapX, mapY, square, masks, 585777423);
                }

            }

        }

        for(Iterator sq_iter2 = localActors.iterator(); sq_iter2.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter2.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 14) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 1) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    renderDecorationsB(mapX, mapY, square, masks, sprites, 193150885);

            }

        }

    }

    void renderMarkersE(MaskSet masks, Sprite sprites[], CellGrid cellsDat)
    {
        for(Iterator sq_iter = localActors.iterator(); sq_iter.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 65) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 96) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                {
                    renderTileFloor(mapX, mapY, square, masks, cellsDat, 1229839249);
                    renderTileOverlay(this, mapX, mapY, square, masks, -455864018);
                }

            }

        }

        for(Iterator sq_iter2 = localActors.iterator(); sq_iter2.hasNext();)
        {
            MapSquare square = (MapSquare)sq_iter2.next();
            for(int mapX = MapSquare.getSectorYStatic(square, (byte) 115) * 8; mapX < MapSquare.getSectorYStatic(square, (byte) 52) * 8 + 8; mapX++)
            {
                for(int mapY = square.getSectorZ(-63164875) * 8; mapY < square.getSectorZ(-63164875) * 8 + 8; mapY++)
                    renderDecorationsB(mapX, mapY, square, masks, sprites, 193150885);

            }

        }

    }

    /**
     * Draws walls before sprites for one tile, so a map sprite lands on top of any wall line in
     * the same cell.
     */
    public static void renderDecorations(MapRegion source, int mapX, int mapY, MapRegion2 data, MaskSet masks, Sprite sprites[])
    {
        if(source == null)
            source.commitChangesC();
        source.renderWallsC(mapX, mapY, data, -139324241);
        source.renderSpritesB(mapX, mapY, data, sprites, -2052329629);
    }

    /**
     * Instance form of renderDecorations. guard is not read here; the callees get their own
     * passing constants.
     */
    void renderDecorationsB(int mapX, int mapY, MapRegion2 data, MaskSet maskSet, Sprite backgrounds[], int guard)
    {
        try
        {
            renderWallsC(mapX, mapY, data, -1445801634);
            renderSpritesB(mapX, mapY, data, backgrounds, -2111772211);
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ae()");
        }
    }

    /**
     * Paints the ground of one tile on plane 0. Ids are stored one higher than used, so a stored 0
     * means none after the - 1. With neither layer, the tile takes fillColor. An overlay of shape
     * 0 covers the whole tile in its colour. Otherwise the underlay colour fills the tile, or,
     * when an overlay exists, MaskSet.drawTile splits the tile between underlay and overlay by
     * shape and rotation.
     */
    void renderTileFloor(int x, int y, MapRegion2 data, MaskSet spriteMasks, CellGrid index, int guard)
    {
        try
        {
            // Only plane 0 is read here; upper planes are left to renderTileOverlay.
            int underlayId = data.underlayIds[0][x][y] - 1;
            int overlayId = data.overlayIds[0][x][y] - 1;
            if(underlayId == -1 && overlayId == -1)
            {
                // guard must be 1229839249, which every caller here passes.
                if(guard != 1229839249)
                    throw new IllegalStateException();
                // Canvas rows run top down while tile y runs up, hence 63 - y. With a tile size of
                // 4, tile (2, 0) starts at pixel (8, 252), the bottom row of a 256 pixel canvas.
                Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, fillColor * -532326871);
            }
            // 0xff00ff is only a default. It is replaced whenever an overlay exists, and every
            // path that draws overlayColor requires one.
            int overlayColor = 0xff00ff;
            if(-1 != overlayId)
            {
                if(guard != 1229839249)
                    throw new IllegalStateException();
                overlayColor = MapElementDefinition.getOverlayColour(overlayId, fillColor * -532326871, (byte) -57);
            }
            if(overlayId > -1)
            {
                if(guard != 1229839249)
                    throw new IllegalStateException();
                // Shape 0 means the overlay alone covers the tile, so the underlay colour is never
                // read and the method ends here.
                if(data.overlayShapes[0][x][y] == 0)
                {
                    if(guard != 1229839249)
                        throw new IllegalStateException();
                    Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, overlayColor);
                    return;
                }
            }
            // A tile with neither layer also reaches this line. tileColorA then returns fillColor,
            // so the tile is filled twice in the same colour.
            int underlayColor = tileColorA(x, y, data, index, (byte) 112);
            if(overlayId == -1)
            {
                if(guard != 1229839249)
                    throw new IllegalStateException();
                Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, underlayColor);
            } else
            {
                // Both colours, the shape and the rotation go to MaskSet, which shares the tile
                // between them. Width and height are both the tile size.
                MaskSet.drawTile(spriteMasks, x * (plane * 914011767), (63 - y) * (plane * 914011767), underlayColor, overlayColor, plane * 914011767, plane * 914011767, data.overlayShapes[0][x][y], data.overlayRotations[0][x][y], (byte) 1);
            }
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.av()");
        }
    }

    /**
     * Same floor rules as renderTileFloor without guards.
     */
    void renderTileFloorB(int x, int y, MapRegion2 data, MaskSet spriteMasks, CellGrid index)
    {
        int underlayId = data.underlayIds[0][x][y] - 1;
        int overlayId = data.overlayIds[0][x][y] - 1;
        if(underlayId == -1 && overlayId == -1)
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, fillColor * -532326871);
        int overlayColor = 0xff00ff;
        if(-1 != overlayId)
            overlayColor = MapElementDefinition.getOverlayColour(overlayId, fillColor * -532326871, (byte) -88);
        if(overlayId > -1 && data.overlayShapes[0][x][y] == 0)
        {
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, overlayColor);
            return;
        }
        int underlayColor = tileColorA(x, y, data, index, (byte) 108);
        if(overlayId == -1)
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, underlayColor);
        else
            MaskSet.drawTile(spriteMasks, x * (plane * 914011767), (63 - y) * (plane * 914011767), underlayColor, overlayColor, plane * 914011767, plane * 914011767, data.overlayShapes[0][x][y], data.overlayRotations[0][x][y], (byte) 1);
    }

    /**
     * Same as renderTileFloor without the guard checks.
     */
    void renderTileFloorC(int x, int y, MapRegion2 data, MaskSet spriteMasks, CellGrid index)
    {
        int underlayId = data.underlayIds[0][x][y] - 1;
        int overlayId = data.overlayIds[0][x][y] - 1;
        if(underlayId == -1 && overlayId == -1)
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, fillColor * -532326871);
        int overlayColor = 0xff00ff;
        if(-1 != overlayId)
            overlayColor = MapElementDefinition.getOverlayColour(overlayId, fillColor * -532326871, (byte) -98);
        if(overlayId > -1 && data.overlayShapes[0][x][y] == 0)
        {
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, overlayColor);
            return;
        }
        int underlayColor = tileColorA(x, y, data, index, (byte) 77);
        if(overlayId == -1)
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, underlayColor);
        else
            MaskSet.drawTile(spriteMasks, x * (plane * 914011767), (63 - y) * (plane * 914011767), underlayColor, overlayColor, plane * 914011767, plane * 914011767, data.overlayShapes[0][x][y], data.overlayRotations[0][x][y], (byte) 1);
    }

    void renderTileFloorD(int x, int y, MapRegion2 data, MaskSet spriteMasks, CellGrid index)
    {
        int underlayId = data.underlayIds[0][x][y] - 1;
        int overlayId = data.overlayIds[0][x][y] - 1;
        if(underlayId == -1 && overlayId == -1)
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, fillColor * -532326871);
        int overlayColor = 0xff00ff;
        if(-1 != overlayId)
            overlayColor = MapElementDefinition.getOverlayColour(overlayId, fillColor * -532326871, (byte) -120);
        if(overlayId > -1 && data.overlayShapes[0][x][y] == 0)
        {
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, overlayColor);
            return;
        }
        int underlayColor = tileColorA(x, y, data, index, (byte) 48);
        if(overlayId == -1)
            Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, underlayColor);
        else
            MaskSet.drawTile(spriteMasks, x * (plane * 914011767), (63 - y) * (plane * 914011767), underlayColor, overlayColor, plane * 914011767, plane * 914011767, data.overlayShapes[0][x][y], data.overlayRotations[0][x][y], (byte) 1);
    }

    /**
     * Draws overlays of planes 1 and up on one tile, over the plane 0 floor, in rising plane order
     * so higher planes end on top. Shape 0 fills the tile; other shapes go through
     * MaskSet.drawTile with 0 as the underlay colour. A guard of -1239415635 throws on the first
     * upper plane. With a single plane, nothing is drawn or checked.
     */
    public static void renderTileOverlay(MapRegion source, int x, int y, MapRegion2 data, MaskSet spriteMasks, int guard)
    {
        if(source == null)
            source.renderTileOverlayC(x, x, data, spriteMasks, x);
        try
        {
            for(int p = 1; p < data.sizeZ * 613742515;
                p++)
            {
                if(guard == -1239415635)
                    throw new IllegalStateException();
                // Stored ids are one higher, so a stored 0 gives -1 and the plane is skipped.
                int overlayId = data.overlayIds[p][x][y] - 1;
                if(overlayId > -1)
                {
                    if(guard == -1239415635)
                        break;
                    int overlayColor = MapElementDefinition.getOverlayColour(overlayId, source.fillColor * -532326871, (byte) -83);
                    if(data.overlayShapes[p][x][y] == 0)
                    {
                        if(guard == -1239415635)
                            throw new IllegalStateException();
                        Rasterizer3.fillRectOpaque(x * (source.plane * 914011767), (63 - y) * (source.plane * 914011767), source.plane * 914011767, source.plane * 914011767, overlayColor);
                    } else
                    {
                        MaskSet.drawTile(spriteMasks, x * (source.plane * 914011767), (63 - y) * (source.plane * 914011767), 0, overlayColor, source.plane * 914011767, source.plane * 914011767, data.overlayShapes[p][x][y], data.overlayRotations[p][x][y], (byte) 1);
                    }
                }
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ao()");
        }
    }

    /**
     * Same upper-plane overlay drawing without guards.
     */
    public static void renderTileOverlayB(MapRegion source, int x, int y, MapRegion2 data, MaskSet spriteMasks)
    {
        if(source == null)
        {
            source.drawFloorC(x, x, x, x, data);
            return;
        }
        for(int p = 1; p < data.sizeZ * 613742515; p++)
        {
            int overlayId = data.overlayIds[p][x][y] - 1;
            if(overlayId > -1)
            {
                int overlayColor = MapElementDefinition.getOverlayColour(overlayId, source.fillColor * -532326871, (byte) -39);
                if(data.overlayShapes[p][x][y] == 0)
                    Rasterizer3.fillRectOpaque(x * (source.plane * 914011767), (63 - y) * (source.plane * 914011767), source.plane * 914011767, source.plane * 914011767, overlayColor);
                else
                    MaskSet.drawTile(spriteMasks, x * (source.plane * 914011767), (63 - y) * (source.plane * 914011767), 0, overlayColor, source.plane * 914011767, source.plane * 914011767, data.overlayShapes[p][x][y], data.overlayRotations[p][x][y], (byte) 1);
            }
        }

    }

    /**
     * Instance form of renderTileOverlay, with the same guard behaviour.
     */
    void renderTileOverlayC(int x, int y, MapRegion2 data, MaskSet spriteMasks, int guard)
    {
        try
        {
            for(int p = 1; p < data.sizeZ * 613742515; p++)
            {
                if(guard == -1239415635)
                    throw new IllegalStateException();
                int overlayId = data.overlayIds[p][x][y] - 1;
                if(overlayId > -1)
                {
                    if(guard == -1239415635)
                        break;
                    int overlayColor = MapElementDefinition.getOverlayColour(overlayId, fillColor * -532326871, (byte) -83);
                    if(data.overlayShapes[p][x][y] == 0)
                    {
                        if(guard == -1239415635)
                            throw new IllegalStateException();
                        Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, overlayColor);
                    } else
                    {
                        MaskSet.drawTile(spriteMasks, x * (plane * 914011767), (63 - y) * (plane * 914011767), 0, overlayColor, plane * 914011767, plane * 914011767, data.overlayShapes[p][x][y], data.overlayRotations[p][x][y], (byte) 1);
                    }
                }
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ao()");
        }
    }

    /**
     * Same as renderTileOverlay without the guard checks.
     */
    void renderTileOverlayD(int x, int y, MapRegion2 data, MaskSet spriteMasks)
    {
        for(int p = 1; p < data.sizeZ * 613742515; p++)
        {
            int overlayId = data.overlayIds[p][x][y] - 1;
            if(overlayId > -1)
            {
                int overlayColor = MapElementDefinition.getOverlayColour(overlayId, fillColor * -532326871, (byte) -122);
                if(data.overlayShapes[p][x][y] == 0)
                    Rasterizer3.fillRectOpaque(x * (plane * 914011767), (63 - y) * (plane * 914011767), plane * 914011767, plane * 914011767, overlayColor);
                else
                    MaskSet.drawTile(spriteMasks, x * (plane * 914011767), (63 - y) * (plane * 914011767), 0, overlayColor, plane * 914011767, plane * 914011767, data.overlayShapes[p][x][y], data.overlayRotations[p][x][y], (byte) 1);
            }
        }

    }

    /**
     * Returns a tile's underlay colour: fillColor when its stored underlay id is 0, otherwise the
     * CellGrid cell at x, y, taken from the frames image renderRegion decoded. The id itself does
     * not pick the colour; it only decides between the two sources.
     */
    int tileColorA(int x, int y, MapRegion2 data, CellGrid index, byte unused)
    {
        try
        {
            if(data.underlayIds[0][x][y] == 0)
                return fillColor * -532326871;
            else
                return CellGrid.readCell(index, x, y, (byte) 81);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.as()");
        }
    }

    int tileColorB(int x, int y, MapRegion2 data, CellGrid index)
    {
        if(data.underlayIds[0][x][y] == 0)
            return fillColor * -532326871;
        else
            return CellGrid.readCell(index, x, y, (byte) 85);
    }

    /**
     * Static form of renderSpritesB without guards. Qualifying entries draw sprites[mapSceneId],
     * with the footprint chosen by rotation.
     */
    public static void renderSprites(MapRegion source, int mapX, int mapY, MapRegion2 data, Sprite sprites[])
    {
        if(source == null)
            source.drawFloorC(mapX, mapX, mapX, mapX, data);
        for(int p = 0; p < data.sizeZ * 613742515; p++)
        {
            SceneCoordinates locations[] = data.locations[p][mapX][mapY];
            if(locations != null && locations.length != 0)
            {
                for(int q = 0; q < locations.length; q++)
                {
                    SceneCoordinates entry = locations[q];
                    // tileY, read through its multiplier, serves as the entry's type and is
                    // compared with Category ids.
                    int t = entry.tileY * -1793932931;
                    if(t >= Category.TEN_CAT.id * -1095876367 && t <= Category.ELEVEN_CAT.id * -1095876367 || PopulatedText.isSentinel(entry.tileY * -1793932931, (byte) -1))
                    {
                        MapSceneObject config = MapSceneObject.forId(entry.tileX * -1095827275);
                        if(config.mapSceneId * 471018605 != -1)
                        {
                            // Rotations 1 and 3 turn the object a quarter, so sizeX becomes its
                            // extent along y; 0 and 2 use sizeY.
                            int j1 = entry.plane * -1126546759 == 1 || entry.plane * -1126546759 == 3 ? -1313509743 * config.sizeX : config.sizeY * 3692313;
                            Sprite image = sprites[config.mapSceneId * 471018605];
                            Sprite.drawScaledSprite(image, source.plane * 914011767 * mapX, (64 - j1 - mapY) * (914011767 * source.plane), source.plane * 1828023534, source.plane * 1828023534);
                        }
                    }
                }

            }
        }

    }

    /**
     * Draws the scene sprite of each qualifying object on every plane of one tile. An entry
     * qualifies when its type lies from TEN_CAT to ELEVEN_CAT or PopulatedText.isSentinel accepts
     * it, and when its object has a mapSceneId other than -1. That id indexes the sprites array.
     */
    void renderSpritesB(int mapX, int mapY, MapRegion2 data, Sprite sprites[], int guard)
    {
        try
        {
            for(int p = 0; p < data.sizeZ * 613742515; p++)
            {
                SceneCoordinates locations[] = data.locations[p][mapX][mapY];
                if(locations != null)
                {
                    // guard must be below 211799079.
                    if(guard >= 211799079)
                        throw new IllegalStateException();
                    if(locations.length == 0)
                    {
                        if(guard >= 211799079)
                            throw new IllegalStateException();
                        continue;
                    }
                    for(int q = 0; q < locations.length; q++)
                    {
                        if(guard >= 211799079)
                            throw new IllegalStateException();
                        SceneCoordinates entry = locations[q];
                        int t = entry.tileY * -1793932931;
                        // Outside the TEN_CAT to ELEVEN_CAT range, isSentinel decides. Inside it,
                        // the entry qualifies without that call.
                        if(t < Category.TEN_CAT.id * -1095876367 || t > Category.ELEVEN_CAT.id * -1095876367)
                        {
                            if(guard >= 211799079)
                                return;
                            if(!PopulatedText.isSentinel(entry.tileY * -1793932931, (byte) -1))
                                continue;
                            if(guard >= 211799079)
                                throw new IllegalStateException();
                        }
                        MapSceneObject config = MapSceneObject.forId(entry.tileX * -1095827275);
                        // Objects without a map scene sprite are skipped.
                        if(config.mapSceneId * 471018605 == -1)
                            continue;
                        int j1;
                        // entry.plane acts as the rotation here: 1 or 3 take sizeX as the extent
                        // in tiles, and other values take sizeY.
                        if(entry.plane * -1126546759 == 1)
                        {
                            j1 = config.sizeX * -1313509743;
                        } else
                        {
                            if(guard >= 211799079)
                                throw new IllegalStateException();
                            if(entry.plane * -1126546759 == 3)
                                j1 = config.sizeX * -1313509743;
                            else
                                j1 = config.sizeY * 3692313;
                        }
                        // mapSceneId indexes sprites directly, so the array must cover every id
                        // the objects use. The top row is 64 - j1 - mapY tiles down: for mapY 10
                        // and j1 2 that is row 52, the top of tile 11, one tile above mapY.
                        Sprite image = sprites[config.mapSceneId * 471018605];
                        Sprite.drawScaledSprite(image, plane * 914011767 * mapX, (64 - j1 - mapY) * (914011767 * plane), plane * 1828023534, plane * 1828023534);
                    }

                }
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ax()");
        }
    }

    /**
     * Draws wall marks for every qualifying object on each plane of one tile. Objects whose type
     * lies from NONE to THREE_CAT, or equals NINE_CAT, count. They are red when their interactType
     * is not zero and grey otherwise. NONE draws one edge, TWO_CAT two adjacent edges, THREE_CAT
     * one corner pixel and NINE_CAT a diagonal, each placed by the entry's rotation.
     */
    void renderWallsA(int mapX, int mapY, MapRegion2 data)
    {
        for(int p = 0; p < data.sizeZ * 613742515; p++)
        {
            SceneCoordinates locations[] = data.locations[p][mapX][mapY];
            if(locations != null && locations.length != 0)
            {
                for(int q = 0; q < locations.length; q++)
                {
                    SceneCoordinates entry = locations[q];
                    int t = entry.tileY * -1793932931;
                    if(t >= Category.NONE.id * -1095876367 && t <= Category.THREE_CAT.id * -1095876367 || t == Category.NINE_CAT.id * -1095876367)
                    {
                        MapSceneObject config = MapSceneObject.forId(entry.tileX * -1095827275);
                        int color;
                        if(config.interactType * -1311878701 != 0)
                            color = 0xffcc0000;
                        else
                            color = 0xffcccccc;
                        // One full tile edge, chosen by rotation through renderWallSideB.
                        if(Category.NONE.id * -1095876367 == entry.tileY * -1793932931)
                            renderWallSideB(mapX, mapY, entry.plane * -1126546759, color, 2145769570);
                        // Two edges meeting at a corner: the first is always grey and the next one
                        // clockwise is in the object's colour. Rotation 3 plus 1 wraps to edge 0
                        // through the % 4 inside renderWallSideB.
                        if(Category.TWO_CAT.id * -1095876367 == entry.tileY * -1793932931)
                        {
                            renderWallSideB(mapX, mapY, entry.plane * -1126546759, 0xffcccccc, 2094462186);
                            renderWallSideB(mapX, mapY, entry.plane * -1126546759 + 1, color, 2115113246);
                        }
                        if(Category.THREE_CAT.id * -1095876367 == entry.tileY * -1793932931)
                        {
                            // A single pixel in a corner: rotation 0 top-left, 1 top-right, 2
                            // bottom-right, 3 bottom-left. Rotations outside 0 to 3 draw nothing.
                            if(entry.plane * -1126546759 == 0)
                                Rasterizer3.drawHLine(plane * 914011767 * mapX, (63 - mapY) * (plane * 914011767), 1, color);
                            if(1 == entry.plane * -1126546759)
                                Rasterizer3.drawHLine(plane * 914011767 + plane * 914011767 * mapX - 1, (63 - mapY) * (plane * 914011767), 1, color);
                            if(2 == entry.plane * -1126546759)
                                Rasterizer3.drawHLine(plane * 914011767 * mapX + plane * 914011767 - 1, (63 - mapY) * (plane * 914011767) + plane * 914011767 - 1, 1, color);
                            if(entry.plane * -1126546759 == 3)
                                Rasterizer3.drawHLine(plane * 914011767 * mapX, plane * 914011767 + (63 - mapY) * (plane * 914011767) - 1, 1, color);
                        }
                        // A one-pixel diagonal across the tile. Even rotations run from the
                        // bottom-left corner up to the top-right; odd ones run from the top-left
                        // down to the bottom-right, one pixel right per step.
                        if(entry.tileY * -1793932931 == Category.NINE_CAT.id * -1095876367)
                            if(entry.plane * -1126546759 % 2 == 0)
                            {
                                // Each step draws one pixel, so the diagonal has as many pixels as
                                // the tile is wide.
                                for(int l1 = 0; l1 < plane * 914011767; l1++)
                                    Rasterizer3.drawHLine(plane * 914011767 * mapX + l1, plane * 914011767 * (64 - mapY) - 1 - l1, 1, color);

                            } else
                            {
                                for(int i2 = 0; i2 < plane * 914011767; i2++)
                                    Rasterizer3.drawHLine(plane * 914011767 * mapX + i2, (63 - mapY) * (plane * 914011767) + i2, 1, color);

                            }
                    }
                }

            }
        }

    }

    /**
     * Static form of renderWallsA, drawing with source's tile size.
     */
    public static void renderWallsB(MapRegion source, int mapX, int mapY, MapRegion2 data)
    {
        if(source == null)
            source.drawFloorC(mapX, mapX, mapX, mapX, data);
        for(int p = 0; p < data.sizeZ * 613742515; p++)
        {
            SceneCoordinates locations[] = data.locations[p][mapX][mapY];
            if(locations != null && locations.length != 0)
            {
                for(int q = 0; q < locations.length; q++)
                {
                    SceneCoordinates entry = locations[q];
                    int t = entry.tileY * -1793932931;
                    if(t >= Category.NONE.id * -1095876367 && t <= Category.THREE_CAT.id * -1095876367 || t == Category.NINE_CAT.id * -1095876367)
                    {
                        MapSceneObject config = MapSceneObject.forId(entry.tileX * -1095827275);
                        int color;
                        if(config.interactType * -1311878701 != 0)
                            color = 0xffcc0000;
                        else
                            color = 0xffcccccc;
                        if(Category.NONE.id * -1095876367 == entry.tileY * -1793932931)
                            source.renderWallSideB(mapX, mapY, entry.plane * -1126546759, color, 2053242779);
                        if(Category.TWO_CAT.id * -1095876367 == entry.tileY * -1793932931)
                        {
                            source.renderWallSideB(mapX, mapY, entry.plane * -1126546759, 0xffcccccc, 2028074389);
                            source.renderWallSideB(mapX, mapY, entry.plane * -1126546759 + 1, color, 2087246513);
                        }
                        if(Category.THREE_CAT.id * -1095876367 == entry.tileY * -1793932931)
                        {
                            if(entry.plane * -1126546759 == 0)
                                Rasterizer3.drawHLine(914011767 * source.plane * mapX, (63 - mapY) * (source.plane * 914011767), 1, color);
                            if(1 == entry.plane * -1126546759)
                                Rasterizer3.drawHLine(914011767 * source.plane + 914011767 * source.plane * mapX - 1, (63 - mapY) * (source.plane * 914011767), 1, color);
                            if(2 == entry.plane * -1126546759)
                                Rasterizer3.drawHLine(914011767 * source.plane * mapX + 914011767 * source.plane - 1, (63 - mapY) * (914011767 * source.plane) + source.plane * 914011767 - 1, 1, color);
                            if(entry.plane * -1126546759 == 3)
                                Rasterizer3.drawHLine(914011767 * source.plane * mapX, 914011767 * source.plane + (63 - mapY) * (source.plane * 914011767) - 1, 1, color);
                        }
                        if(entry.tileY * -1793932931 == Category.NINE_CAT.id * -1095876367)
                            if(entry.plane * -1126546759 % 2 == 0)
                            {
                                for(int l1 = 0; l1 < source.plane * 914011767; l1++)
                                    Rasterizer3.drawHLine(914011767 * source.plane * mapX + l1, source.plane * 914011767 * (64 - mapY) - 1 - l1, 1, color);

                            } else
                            {
                                for(int i2 = 0; i2 < source.plane * 914011767; i2++)
                                    Rasterizer3.drawHLine(source.plane * 914011767 * mapX + i2, (63 - mapY) * (source.plane * 914011767) + i2, 1, color);

                            }
                    }
                }

            }
        }

    }

    /**
     * Same marks and rules as renderWallsA, written as a do-while over planes.
     */
    void renderWallsC(int x, int y, MapRegion2 data, int guard)
    {
        int p = 0;
        try
        {
            do
            {
                // The bound is checked before the guard, so data with no planes returns at once.
                if(p >= data.sizeZ * 613742515)
                    break;
                // guard must be below 762542243.
                if(guard >= 762542243)
                    throw new IllegalStateException();
                SceneCoordinates locations[] = data.locations[p][x][y];
                if(locations != null)
                {
                    if(guard >= 762542243)
                        throw new IllegalStateException();
                    if(locations.length != 0)
                    {
                        for(int i = 0; i < locations.length; i++)
                        {
                            if(guard >= 762542243)
                                return;
                            SceneCoordinates entry = locations[i];
                            int t = entry.tileY * -1793932931;
                            // isWall covers the NONE to THREE_CAT range; entries outside it go on
                            // only when they are NINE_CAT.
                            boolean isWall = false;
                            if(t >= Category.NONE.id * -1095876367)
                            {
                                if(guard >= 762542243)
                                    throw new IllegalStateException();
                                if(t <= Category.THREE_CAT.id * -1095876367)
                                    isWall = true;
                                else
                                if(guard >= 762542243)
                                    throw new IllegalStateException();
                            }
                            if(!isWall)
                            {
                                if(t != Category.NINE_CAT.id * -1095876367)
                                    continue;
                                if(guard >= 762542243)
                                    throw new IllegalStateException();
                            }
                            if(guard >= 762542243)
                                throw new IllegalStateException();
                            // Every entry reaching here is an edge, corner or diagonal mark, and
                            // its colour depends only on interactType.
                            MapSceneObject config = MapSceneObject.forId(entry.tileX * -1095827275);
                            int color;
                            if(config.interactType * -1311878701 != 0)
                                color = 0xffcc0000;
                            else
                                color = 0xffcccccc;
                            if(Category.NONE.id * -1095876367 == entry.tileY * -1793932931)
                            {
                                if(guard >= 762542243)
                                    throw new IllegalStateException();
                                renderWallSideB(x, y, entry.plane * -1126546759, color, 2065501065);
                            }
                            if(Category.TWO_CAT.id * -1095876367 == entry.tileY * -1793932931)
                            {
                                renderWallSideB(x, y, entry.plane * -1126546759, 0xffcccccc, 2045164027);
                                renderWallSideB(x, y, entry.plane * -1126546759 + 1, color, 2095879227);
                            }
                            if(Category.THREE_CAT.id * -1095876367 == entry.tileY * -1793932931)
                            {
                                if(guard >= 762542243)
                                    throw new IllegalStateException();
                                if(entry.plane * -1126546759 == 0)
                                {
                                    if(guard >= 762542243)
                                        throw new IllegalStateException();
                                    Rasterizer3.drawHLine(plane * 914011767 * x, plane * 914011767 * (63 - y), 1, color);
                                }
                                if(1 == entry.plane * -1126546759)
                                {
                                    if(guard >= 762542243)
                                        throw new IllegalStateException();
                                    Rasterizer3.drawHLine(plane * 914011767 + plane * 914011767 * x - 1, plane * 914011767 * (63 - y), 1, color);
                                }
                                if(2 == entry.plane * -1126546759)
                                {
                                    if(guard >= 762542243)
                                        throw new IllegalStateException();
                                    Rasterizer3.drawHLine(plane * 914011767 * x + plane * 914011767 - 1, (63 - y) * (plane * 914011767) + plane * 914011767 - 1, 1, color);
                                }
                                if(entry.plane * -1126546759 == 3)
                                    Rasterizer3.drawHLine(plane * 914011767 * x, plane * 914011767 + (63 - y) * (plane * 914011767) - 1, 1, color);
                            }
                            if(entry.tileY * -1793932931 == Category.NINE_CAT.id * -1095876367)
                            {
                                if(guard >= 762542243)
                                    throw new IllegalStateException();
                                if(entry.plane * -1126546759 % 2 == 0)
                                {
                                    for(int l1 = 0; l1 < plane * 914011767; l1++)
                                    {
                                        if(guard >= 762542243)
                                            throw new IllegalStateException();
                                        Rasterizer3.drawHLine(plane * 914011767 * x + l1, plane * 914011767 * (64 - y) - 1 - l1, 1, color);
                                    }

                                } else
                                {
                                    for(int i2 = 0; i2 < plane * 914011767; i2++)
                                        Rasterizer3.drawHLine(plane * 914011767 * x + i2, (63 - y) * (plane * 914011767) + i2, 1, color);

                                }
                            }
                        }

                    } else
                    if(guard >= 762542243)
                        throw new IllegalStateException();
                }
                p++;
            } while(true);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ab()");
        }
    }

    public static void drawIconsStaticA(MapRegion source, int x, int y, HashSet renderTypes, int size)
    {
        if(source == null)
        {
            source.renderWallSideF(x, x, x, x);
            return;
        }
        // Same placement and label pass as updateIcons, without the guard checks.
        float scl = (float)size / 64F;
        float offset = scl / 2.0F;
        for(Iterator iter = source.icons.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Tile2 coord = (Tile2)entry.getKey();
            int imgX = (int)(x + coord.localX * 1137350719 * scl - offset);
            int imgY = (int)(y + size - coord.localY * -1165521101 * scl - offset);
            WorldMapElement markerIcon = (WorldMapElement)entry.getValue();
            if(markerIcon == null || !markerIcon.hasColorIndex(725118491))
                continue;
            markerIcon.tileX = -883667515 * imgX;
            markerIcon.tileY = 398647695 * imgY;
            // The identifier comes from the definition of the icon's type. A match skips the
            // label, but the position above has already been stored.
            if(renderTypes.contains(ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2092311078), 343237042).getIdentifier((byte) 78)))
                continue;
            source.drawLabelA(markerIcon, imgX, imgY, scl, (byte) 58);
        }

    }

    public static void drawIconsStaticB(MapRegion source, int x, int y, HashSet renderTypes, int size)
    {
        if(source == null)
            source.getIconsAtPointA(x, x, x, x, x);
        // Same placement and label pass as updateIcons, without the guard checks.
        float scl = (float)size / 64F;
        float offset = scl / 2.0F;
        for(Iterator iter = source.icons.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Tile2 coord = (Tile2)entry.getKey();
            int imgX = (int)(x + coord.localX * 1137350719 * scl - offset);
            int imgY = (int)(y + size - coord.localY * -1165521101 * scl - offset);
            WorldMapElement markerIcon = (WorldMapElement)entry.getValue();
            if(markerIcon == null || !markerIcon.hasColorIndex(1369468310))
                continue;
            markerIcon.tileX = -883667515 * imgX;
            markerIcon.tileY = 398647695 * imgY;
            if(renderTypes.contains(ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2025938400), -410516465).getIdentifier((byte) -50)))
                continue;
            source.drawLabelA(markerIcon, imgX, imgY, scl, (byte) 75);
        }

    }

    /**
     * Places each icon on screen for a square drawn at startX, startY with edge size. It stores
     * that position in the icon and draws its label unless renderTypes holds its type's
     * identifier. One tile is size / 64 pixels, and positions are shifted back half a tile. For
     * size 256, scale is 4 and offset 2, so local tile (10, 10) lands at startX + 38, startY +
     * 214, with y counted up from the bottom.
     */
    void updateIcons(int startX, int startY, HashSet renderTypes, int size, int guard)
    {
        float scale = (float)size / 64F;
        float offset = scale / 2.0F;
        try
        {
            for(Iterator iter = icons.entrySet().iterator(); iter.hasNext();)
            {
                // guard equal to 1622093319 throws.
                if(guard == 1622093319)
                    throw new IllegalStateException();
                Map.Entry entry = (Map.Entry)iter.next();
                Tile2 coord = (Tile2)entry.getKey();
                int imgX = (int)(startX + coord.localX * 1137350719 * scale - offset);
                // Rows are flipped against size, so local y 0 lands near the bottom edge of the
                // square.
                int imgY = (int)(startY + size - coord.localY * -1165521101 * scale - offset);
                WorldMapElement markerIcon = (WorldMapElement)entry.getValue();
                if(markerIcon != null)
                {
                    if(guard == 1622093319)
                        throw new IllegalStateException();
                    if(markerIcon.hasColorIndex(-579233783))
                    {
                        if(guard == 1622093319)
                            throw new IllegalStateException();
                        // drawIconsA and drawMarkerA read this stored position back, so this pass
                        // gives them their current positions. Icons whose label is skipped still
                        // get a position.
                        markerIcon.tileX = -883667515 * imgX;
                        markerIcon.tileY = 398647695 * imgY;
                        if(renderTypes.contains(ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2017871635), 1279902154).getIdentifier((byte) -13)))
                            continue;
                        if(guard == 1622093319)
                            break;
                        drawLabelA(markerIcon, imgX, imgY, scale, (byte) 65);
                    }
                }
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.aq()");
        }
    }

    /**
     * Draws marker sprites for spawnedObjects whose definition identifier is in renderTypes, at
     * the positions updateLocalsStatic last stored. Entries failing hasColorIndex or lacking a
     * definition are skipped. A guard at or below -2113553051 throws on the first entry.
     */
    void updateLocals(HashSet renderTypes, int rel_x, int rel_y, int guard)
    {
        try
        {
            for(Iterator iter = spawnedObjects.iterator(); iter.hasNext();)
            {
                if(guard <= -2113553051)
                    throw new IllegalStateException();
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(!markerIcon.hasColorIndex(962759615))
                    continue;
                MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2069743586), -860077120);
                if(objectConfig != null)
                {
                    if(guard <= -2113553051)
                        throw new IllegalStateException();
                    if(renderTypes.contains(objectConfig.getIdentifier((byte) 47)))
                        drawMarkerA(objectConfig, markerIcon.tileX * 1324198157, markerIcon.tileY * 1918705007, rel_x, rel_y, -1825870909);
                }
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ay()");
        }
    }

    /**
     * Same marker pass over spawnedObjects as updateLocals, without the guard.
     */
    void updateAnimatedObjectsA(HashSet renderTypes, int rel_x, int rel_y)
    {
        for(Iterator iter = spawnedObjects.iterator(); iter.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter.next();
            if(!markerIcon.hasColorIndex(2404674))
                continue;
            MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2012439888), -303639148);
            if(objectConfig != null && renderTypes.contains(objectConfig.getIdentifier((byte) 38)))
                drawMarkerA(objectConfig, markerIcon.tileX * 1324198157, markerIcon.tileY * 1918705007, rel_x, rel_y, -2121653656);
        }

    }

    void updateAnimatedObjectsB(HashSet renderTypes, int rel_x, int rel_y)
    {
        for(Iterator iter = spawnedObjects.iterator(); iter.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter.next();
            if(!markerIcon.hasColorIndex(1650579161))
                continue;
            MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2055453072), -1889844641);
            if(objectConfig != null && renderTypes.contains(objectConfig.getIdentifier((byte) -113)))
                drawMarkerA(objectConfig, markerIcon.tileX * 1324198157, markerIcon.tileY * 1918705007, rel_x, rel_y, -1136331012);
        }

    }

    /**
     * Draws the definition's sprite centred on imgX, imgY. During the first half of each
     * rel_y-long cycle of rel_x, it blends a yellow circle of radius 15 at alpha 128 and a white
     * one of radius 7 at alpha 256 over it. For rel_y 20, rel_x 0 to 9 highlight and 10 to 19 do
     * not. A rel_y of 0 throws ArithmeticException, which is wrapped. No sprite means nothing is
     * drawn.
     */
    void drawMarkerA(MapElementDefinition objectConfig, int imgX, int imgY, int rel_x, int rel_y, int guard)
    {
        try
        {
            Frame2 sprite = objectConfig.getSpriteWithId(false, -148022457);
            if(sprite == null)
                return;
            // Halves are integer halves, so an odd width of 15 shifts the sprite 7 pixels left.
            sprite.drawAt(imgX - sprite.width / 2, imgY - sprite.height / 2);
            if(rel_x % rel_y < rel_y / 2)
            {
                // guard must be below -319738776 whenever the highlight is due.
                if(guard >= -319738776)
                    throw new IllegalStateException();
                Rasterizer3.blendCircle(imgX, imgY, 15, 0xffff00, 128);
                Rasterizer3.blendCircle(imgX, imgY, 7, 0xffffff, 256);
            }
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.ba()");
        }
    }

    /**
     * Same marker draw as drawMarkerA without the guard.
     */
    void drawMarkerB(MapElementDefinition objectConfig, int imgX, int imgY, int rel_x, int rel_y)
    {
        Frame2 sprite = objectConfig.getSpriteWithId(false, -732059234);
        if(sprite == null)
            return;
        sprite.drawAt(imgX - sprite.width / 2, imgY - sprite.height / 2);
        if(rel_x % rel_y < rel_y / 2)
        {
            Rasterizer3.blendCircle(imgX, imgY, 15, 0xffff00, 128);
            Rasterizer3.blendCircle(imgX, imgY, 7, 0xffffff, 256);
        }
    }

    void drawMarkerC(MapElementDefinition objectConfig, int imgX, int imgY, int rel_x, int rel_y)
    {
        Frame2 sprite = objectConfig.getSpriteWithId(false, -1486648231);
        if(sprite == null)
            return;
        sprite.drawAt(imgX - sprite.width / 2, imgY - sprite.height / 2);
        if(rel_x % rel_y < rel_y / 2)
        {
            Rasterizer3.blendCircle(imgX, imgY, 15, 0xffff00, 128);
            Rasterizer3.blendCircle(imgX, imgY, 7, 0xffffff, 256);
        }
    }

    /**
     * Static form of drawLabelA.
     */
    public static void drawLabelStatic(MapRegion source, WorldMapElement markerIcon, int imgX, int imgY, float scale)
    {
        if(source == null)
            source.findLabelStyleD(imgX);
        MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-1990469430), -42807862);
        source.drawSpriteLabelA(objectConfig, imgX, imgY, (byte) 1);
        source.drawIconLabelA(markerIcon, objectConfig, imgX, imgY, scale, 1302500014);
    }

    /**
     * Resolves the icon's definition once, then draws its sprite and its text label at the same
     * point; the text is painted over the sprite.
     */
    void drawLabelA(WorldMapElement markerIcon, int imgX, int imgY, float scale, byte unused)
    {
        try
        {
            MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2032637995), -1171232936);
            drawSpriteLabelA(objectConfig, imgX, imgY, (byte) 1);
            drawIconLabelA(markerIcon, objectConfig, imgX, imgY, scale, 233258018);
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bx()");
        }
    }

    void drawLabelB(WorldMapElement markerIcon, int imgX, int imgY, float scale)
    {
        MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(markerIcon.getTypeId(-2092393609), 818331400);
        drawSpriteLabelA(objectConfig, imgX, imgY, (byte) 1);
        drawIconLabelA(markerIcon, objectConfig, imgX, imgY, scale, -1900136609);
    }

    public static void drawSpriteLabelStatic(MapRegion source, MapElementDefinition objectConfig, int imgX, int imgY)
    {
        if(source == null)
            source.updateSpriteA(imgX, imgX, imgX);
        Frame2 sprite = objectConfig.getSpriteWithId(false, 200834026);
        if(sprite != null)
            sprite.drawAt(getOffsetXStatic(source, sprite, objectConfig.displayType, (byte) 59) + imgX, imgY + source.getOffsetYA(sprite, objectConfig.layer, 2022689416));
    }

    /**
     * Draws the definition's sprite anchored at imgX, imgY. The x shift comes from displayType
     * through getOffsetXStatic and the y shift from layer through getOffsetYA. No sprite means
     * nothing is drawn.
     */
    void drawSpriteLabelA(MapElementDefinition objectConfig, int imgX, int imgY, byte unused)
    {
        try
        {
            Frame2 sprite = objectConfig.getSpriteWithId(false, 55576308);
            if(sprite != null)
                sprite.drawAt(getOffsetXStatic(this, sprite, objectConfig.displayType, (byte) -9) + imgX, imgY + getOffsetYA(sprite, objectConfig.layer, 2022689416));
            return;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bl()");
        }
    }

    void drawSpriteLabelB(MapElementDefinition objectConfig, int imgX, int imgY)
    {
        Frame2 sprite = objectConfig.getSpriteWithId(false, -956537531);
        if(sprite != null)
            sprite.drawAt(getOffsetXStatic(this, sprite, objectConfig.displayType, (byte) 45) + imgX, imgY + getOffsetYA(sprite, objectConfig.layer, 2022689416));
    }

    void drawSpriteLabelC(MapElementDefinition objectConfig, int imgX, int imgY)
    {
        Frame2 sprite = objectConfig.getSpriteWithId(false, -530149721);
        if(sprite != null)
            sprite.drawAt(getOffsetXStatic(this, sprite, objectConfig.displayType, (byte) 83) + imgX, imgY + getOffsetYA(sprite, objectConfig.layer, 2022689416));
    }

    /**
     * Draws the element's text label, centred on imgX with its top at imgY, in the box size stored
     * in the label. It draws nothing for elements without a label or whose label source fails
     * meetsThresholdChecked for the given scale.
     */
    void drawIconLabelA(WorldMapElement markerIcon, MapElementDefinition objectConfig, int imgX, int imgY, float scale, int obsolete)
    {
        try
        {
            SpriteDef labelConfig = markerIcon.getMapElement(384816980);
            if(labelConfig == null)
                return;
            // The scale checked here is size / 64, passed down from the overlay pass.
            if(!labelConfig.source.meetsThresholdChecked(scale, 1702933590))
                return;
            // The font comes from fontMap, keyed by the label's source, the same map
            // buildLabelStyle measured the text with.
            ClippedRasterizer renderer = (ClippedRasterizer)fontMap.get(labelConfig.source);
            // Starting at imgX minus half the stored width centres the box. For width 80 at imgX
            // 200, the box spans 160 to 239.
            renderer.drawInBox(labelConfig.name, imgX - labelConfig.sizeX * -254153767 / 2, imgY, labelConfig.sizeX * -254153767, labelConfig.sizeY * 1793098319, 0xff000000 | objectConfig.size * -1537906121, 0, 1, 0, renderer.ascent / 2);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bi()");
        }
    }

    void drawIconLabelB(WorldMapElement markerIcon, MapElementDefinition objectConfig, int imgX, int imgY, float scale)
    {
        SpriteDef labelConfig = markerIcon.getMapElement(1321283991);
        if(labelConfig == null)
            return;
        if(!labelConfig.source.meetsThresholdChecked(scale, 596474973))
            return;
        ClippedRasterizer renderer = (ClippedRasterizer)fontMap.get(labelConfig.source);
        renderer.drawInBox(labelConfig.name, imgX - labelConfig.sizeX * -254153767 / 2, imgY, labelConfig.sizeX * -254153767, labelConfig.sizeY * 1793098319, 0xff000000 | objectConfig.size * -1537906121, 0, 1, 0, renderer.ascent / 2);
    }

    /**
     * Places each spawned object within a square drawn at startX, startY with edge size, and draws
     * its label unless renderTypes holds its type id. The world position modulo 64 gives the tile
     * inside the region, so localX 3210 becomes tile 10, and rows are flipped with 63 - localY.
     * With size 256, tile (10, 10) goes to startX + 40, startY + 212. Unlike updateIcons, there is
     * no half-tile offset.
     */
    public static void updateLocalsStatic(MapRegion source, int startX, int startY, HashSet renderTypes, int size, int guard)
    {
        if(source == null)
        {
            source.updateLocalsA(startX, startX, renderTypes, startX, startX);
            return;
        }
        float scl = (float)size / 64F;
        try
        {
            for(Iterator iter = source.spawnedObjects.iterator(); iter.hasNext();)
            {
                // guard must exceed -1865588633.
                if(guard <= -1865588633)
                    throw new IllegalStateException();
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(!markerIcon.hasColorIndex(132301154))
                {
                    if(guard <= -1865588633)
                        throw new IllegalStateException();
                    continue;
                }
                // % keeps the sign of the dividend, so a negative world coordinate gives a
                // negative tile and a position outside the square.
                int localX = markerIcon.position.localX * 1137350719 % 64;
                int localY = markerIcon.position.localY * -1165521101 % 64;
                // The position is stored in the element, and updateLocals later reads it to place
                // the marker.
                markerIcon.tileX = (int)((float)startX + (float)localX * scl) * -883667515;
                markerIcon.tileY = (int)((float)startY + (float)(63 - localY) * scl) * 398647695;
                // This tests the element's type id itself, whereas updateIcons tests its
                // definition's identifier.
                if(renderTypes.contains(markerIcon.getTypeId(-2072700692)))
                {
                    if(guard <= -1865588633)
                        throw new IllegalStateException();
                    continue;
                }
                source.drawLabelA(markerIcon, 1324198157 * markerIcon.tileX, 1918705007 * markerIcon.tileY, scl, (byte) 63);
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bv()");
        }
    }

    /**
     * Same placement and labelling as updateLocalsStatic, without the guard checks.
     */
    public static void updateLocalsStaticB(MapRegion source, int startX, int startY, HashSet renderTypes, int size)
    {
        if(source == null)
            source.commitChangesB();
        float scl = (float)size / 64F;
        for(Iterator iter = source.spawnedObjects.iterator(); iter.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter.next();
            if(!markerIcon.hasColorIndex(-494822927))
                continue;
            int localX = markerIcon.position.localX * 1137350719 % 64;
            int localY = markerIcon.position.localY * -1165521101 % 64;
            markerIcon.tileX = (int)((float)startX + (float)localX * scl) * -883667515;
            markerIcon.tileY = (int)((float)startY + (float)(63 - localY) * scl) * 398647695;
            if(renderTypes.contains(markerIcon.getTypeId(-2084499115)))
                continue;
            source.drawLabelA(markerIcon, 1324198157 * markerIcon.tileX, 1918705007 * markerIcon.tileY, scl, (byte) 103);
        }

    }

    /**
     * Instance form of updateLocalsStatic, with the same guard.
     */
    void updateLocalsA(int startX, int startY, HashSet renderTypes, int size, int guard)
    {
        float scl = (float)size / 64F;
        try
        {
            for(Iterator iter = spawnedObjects.iterator(); iter.hasNext();)
            {
                if(guard <= -1865588633)
                    throw new IllegalStateException();
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(!markerIcon.hasColorIndex(132301154))
                {
                    if(guard <= -1865588633)
                        throw new IllegalStateException();
                    continue;
                }
                int localX = markerIcon.position.localX * 1137350719 % 64;
                int localY = markerIcon.position.localY * -1165521101 % 64;
                markerIcon.tileX = (int)((float)startX + (float)localX * scl) * -883667515;
                markerIcon.tileY = (int)((float)startY + (float)(63 - localY) * scl) * 398647695;
                if(renderTypes.contains(markerIcon.getTypeId(-2072700692)))
                {
                    if(guard <= -1865588633)
                        throw new IllegalStateException();
                    continue;
                }
                drawLabelA(markerIcon, markerIcon.tileX * 1324198157, markerIcon.tileY * 1918705007, scl, (byte) 63);
            }

        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bv()");
        }
    }

    /**
     * Same placement and labelling as updateLocalsStatic, without the guard checks.
     */
    void updateLocalsB(int startX, int startY, HashSet renderTypes, int size)
    {
        float scl = (float)size / 64F;
        for(Iterator iter = spawnedObjects.iterator(); iter.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter.next();
            if(!markerIcon.hasColorIndex(550025128))
                continue;
            int localX = markerIcon.position.localX * 1137350719 % 64;
            int localY = markerIcon.position.localY * -1165521101 % 64;
            markerIcon.tileX = (int)((float)startX + (float)localX * scl) * -883667515;
            markerIcon.tileY = (int)((float)startY + (float)(63 - localY) * scl) * 398647695;
            if(renderTypes.contains(markerIcon.getTypeId(-2106430265)))
                continue;
            drawLabelA(markerIcon, markerIcon.tileX * 1324198157, markerIcon.tileY * 1918705007, scl, (byte) 7);
        }

    }

    /**
     * Maps an alignment value to a sprite's x shift: 0 centres it, 1 puts its left edge on the
     * point, and any other value puts its right edge there. For width 16 that is -8, 0 or -16.
     */
    public static int getOffsetXStatic(MapRegion source, Frame2 sprite, ScrollType scrollType, byte unused)
    {
        if(source == null)
            return source.getOffsetXA(sprite, scrollType, unused);
        try
        {
            switch(scrollType.value * -420179143)
            {
            case 0:
                return -sprite.width / 2;

            case 1:
                return 0;
            }
            // Every value other than 0 and 1, including unknown ones, right-aligns.
            return -sprite.width;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bq()");
        }
    }

    /**
     * Instance form of getOffsetXStatic, with the same mapping.
     */
    int getOffsetXA(Frame2 sprite, ScrollType scrollType, byte unused)
    {
        try
        {
            switch(scrollType.value * -420179143)
            {
            case 0:
                return -sprite.width / 2;

            case 1:
                return 0;
            }
            return -sprite.width;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bq()");
        }
    }

    int getOffsetXB(Frame2 sprite, ScrollType scrollType)
    {
        switch(scrollType.value * -420179143)
        {
        case 0:
            return -sprite.width / 2;

        case 1:
            return 0;
        }
        return -sprite.width;
    }

    int getOffsetXC(Frame2 sprite, ScrollType scrollType)
    {
        switch(scrollType.value * -420179143)
        {
        case 0:
            return -sprite.width / 2;

        case 1:
            return 0;
        }
        return -sprite.width;
    }

    /**
     * Vertical counterpart of the x offset: 1 puts the sprite's top on the point, 2 centres it,
     * and any other value puts its bottom there. For height 10 that is 0, -5 or -10.
     */
    int getOffsetYA(Frame2 sprite, ArchiveIndex layer, int unused)
    {
        try
        {
            switch(layer.value * -1202097001)
            {
            case 1:
                return 0;

            case 2:
                return -sprite.height / 2;
            }
            return -sprite.height;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bm()");
        }
    }

    int getOffsetYB(Frame2 sprite, ArchiveIndex layer)
    {
        switch(layer.value * -1202097001)
        {
        case 1:
            return 0;

        case 2:
            return -sprite.height / 2;
        }
        return -sprite.height;
    }

    /**
     * Looks up the definition for configType and measures its label through buildLabelStyle;
     * idxDef is not read. It returns null under the same conditions buildLabelStyle does.
     */
    public static SpriteDef findLabelStyleStatic(MapRegion source, int configType, int idxDef)
    {
        if(source == null)
            source.findLabelStyleA(configType, configType);
        try
        {
            MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(configType, 1557648167);
            return buildLabelStyle(source, objectConfig, (byte) 112);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.be()");
        }
    }

    SpriteDef findLabelStyleA(int configType, int idxDef)
    {
        try
        {
            MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(configType, 1557648167);
            return buildLabelStyle(this, objectConfig, (byte) 112);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.be()");
        }
    }

    SpriteDef findLabelStyleB(int configType)
    {
        MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(configType, 1151823037);
        return buildLabelStyle(this, objectConfig, (byte) 120);
    }

    SpriteDef findLabelStyleC(int configType)
    {
        MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(configType, -463284515);
        return buildLabelStyle(this, objectConfig, (byte) 101);
    }

    SpriteDef findLabelStyleD(int configType)
    {
        MapElementDefinition objectConfig = ObjectDefinition.getCachedFrame(configType, 93671116);
        return buildLabelStyle(this, objectConfig, (byte) 82);
    }

    /**
     * Same measurement as buildLabelStyle without guards.
     */
    public static SpriteDef buildLabelStatic(MapRegion source, MapElementDefinition objectConfig)
    {
        if(source == null)
            source.getIconMap();
        if(objectConfig.tooltip == null || source.fontMap == null || source.fontMap.get(DisplayMode2.MODE_LOW) == null)
            return null;
        DisplayMode2 fontType = DisplayMode2.findByIdChecked(objectConfig.spriteSizeOrType * 568360745, -1548923161);
        if(fontType == null)
            return null;
        ClippedRasterizer renderer = (ClippedRasterizer)source.fontMap.get(fontType);
        if(renderer == null)
            return null;
        int lineCount = renderer.lineCount(objectConfig.tooltip, 1000000);
        String lines[] = new String[lineCount];
        StringHasher.splitLines(renderer, objectConfig.tooltip, null, lines);
        // Integer division, so an ascent of 13 with one line gives a height of 6.
        int sizeY = (renderer.ascent * lineCount) / 2;
        int sizeX = 0;
        for(int i = 0; i < lineCount; i++)
        {
            int length = renderer.textWidth(lines[i]);
            if(length > sizeX)
                sizeX = length;
        }

        return new SpriteDef(objectConfig.tooltip, sizeX, sizeY, fontType);
    }

    public static SpriteDef buildLabelStyle(MapRegion source, MapElementDefinition objectConfig, byte unused)
    {
        if(source == null)
            return source.buildLabelStyleA(objectConfig, unused);
        try
        {
            if(objectConfig.tooltip == null)
                return null;
            // unused at or below 1 throws once a tooltip exists. Every caller in this class passes
            // a byte constant above 1.
            if(unused <= 1)
                throw new IllegalStateException();
            if(source.fontMap == null)
                return null;
            if(unused <= 1)
                throw new IllegalStateException();
            if(source.fontMap.get(DisplayMode2.MODE_LOW) == null)
                return null;
            DisplayMode2 fontType = DisplayMode2.findByIdChecked(objectConfig.spriteSizeOrType * 568360745, -1977501003);
            if(fontType == null)
            {
                if(unused <= 1)
                    throw new IllegalStateException();
                return null;
            }
            ClippedRasterizer renderer = (ClippedRasterizer)source.fontMap.get(fontType);
            if(renderer == null)
            {
                if(unused <= 1)
                    throw new IllegalStateException();
                return null;
            }
            int lineCount = renderer.lineCount(objectConfig.tooltip, 1000000);
            // The line array is sized from lineCount before splitLines fills it.
            String lines[] = new String[lineCount];
            StringHasher.splitLines(renderer, objectConfig.tooltip, null, lines);
            int sizeY = (renderer.ascent * lineCount) / 2;
            int sizeX = 0;
            for(int i = 0; i < lineCount; i++)
            {
                if(unused <= 1)
                    throw new IllegalStateException();
                int length = renderer.textWidth(lines[i]);
                if(length > sizeX)
                {
                    if(unused <= 1)
                        throw new IllegalStateException();
                    sizeX = length;
                }
            }

            return new SpriteDef(objectConfig.tooltip, sizeX, sizeY, fontType);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bo()");
        }
    }

    /**
     * Instance form of buildLabelStyle, with the same checks and results.
     */
    SpriteDef buildLabelStyleA(MapElementDefinition objectConfig, byte unused)
    {
        try
        {
            if(objectConfig.tooltip == null)
                return null;
            if(unused <= 1)
                throw new IllegalStateException();
            if(fontMap == null)
                return null;
            if(unused <= 1)
                throw new IllegalStateException();
            if(fontMap.get(DisplayMode2.MODE_LOW) == null)
                return null;
            DisplayMode2 fontType = DisplayMode2.findByIdChecked(objectConfig.spriteSizeOrType * 568360745, -1977501003);
            if(fontType == null)
            {
                if(unused <= 1)
                    throw new IllegalStateException();
                return null;
            }
            StringHasher renderer = (ClippedRasterizer)fontMap.get(fontType);
            if(renderer == null)
            {
                if(unused <= 1)
                    throw new IllegalStateException();
                return null;
            }
            int lineCount = renderer.lineCount(objectConfig.tooltip, 1000000);
            String lines[] = new String[lineCount];
            StringHasher.splitLines(renderer, objectConfig.tooltip, null, lines);
            int sizeY = (renderer.ascent * lineCount) / 2;
            int sizeX = 0;
            for(int i = 0; i < lineCount; i++)
            {
                if(unused <= 1)
                    throw new IllegalStateException();
                int length = renderer.textWidth(lines[i]);
                if(length > sizeX)
                {
                    if(unused <= 1)
                        throw new IllegalStateException();
                    sizeX = length;
                }
            }

            return new SpriteDef(objectConfig.tooltip, sizeX, sizeY, fontType);
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bo()");
        }
    }

    /**
     * Unguarded form of the label measurement, with the same null cases.
     */
    SpriteDef buildLabelA(MapElementDefinition objectConfig)
    {
        if(objectConfig.tooltip == null || fontMap == null || fontMap.get(DisplayMode2.MODE_LOW) == null)
            return null;
        DisplayMode2 fontType = DisplayMode2.findByIdChecked(objectConfig.spriteSizeOrType * 568360745, -1700356283);
        if(fontType == null)
            return null;
        ClippedRasterizer renderer = (ClippedRasterizer)fontMap.get(fontType);
        if(renderer == null)
            return null;
        int lineCount = renderer.lineCount(objectConfig.tooltip, 1000000);
        String lines[] = new String[lineCount];
        StringHasher.splitLines(renderer, objectConfig.tooltip, null, lines);
        int sizeY = (renderer.ascent * lineCount) / 2;
        int sizeX = 0;
        for(int i = 0; i < lineCount; i++)
        {
            int length = renderer.textWidth(lines[i]);
            if(length > sizeX)
                sizeX = length;
        }

        return new SpriteDef(objectConfig.tooltip, sizeX, sizeY, fontType);
    }

    SpriteDef buildLabelB(MapElementDefinition objectConfig)
    {
        if(objectConfig.tooltip == null || fontMap == null || fontMap.get(DisplayMode2.MODE_LOW) == null)
            return null;
        DisplayMode2 fontType = DisplayMode2.findByIdChecked(objectConfig.spriteSizeOrType * 568360745, -836301671);
        if(fontType == null)
            return null;
        ClippedRasterizer renderer = (ClippedRasterizer)fontMap.get(fontType);
        if(renderer == null)
            return null;
        int lineCount = renderer.lineCount(objectConfig.tooltip, 1000000);
        String lines[] = new String[lineCount];
        StringHasher.splitLines(renderer, objectConfig.tooltip, null, lines);
        int sizeY = (renderer.ascent * lineCount) / 2;
        int sizeX = 0;
        for(int i = 0; i < lineCount; i++)
        {
            int length = renderer.textWidth(lines[i]);
            if(length > sizeX)
                sizeX = length;
        }

        return new SpriteDef(objectConfig.tooltip, sizeX, sizeY, fontType);
    }

    /**
     * Hit-tests a point against source's icons. If x, y lies outside the square starting at imgX,
     * imgY with edge dim, the result is empty. Otherwise it lists the icons, then the spawned
     * objects, that pass hasColorIndex and whose containsTileChecked accepts the point. With imgX
     * 100 and dim 256, x 355 is inside and 356 is outside. An idx at or below 1783087169 throws
     * once x passes its first test.
     */
    public static List getIconsInRectStatic(MapRegion source, int imgX, int imgY, int dim, int x, int y, int idx)
    {
        if(source == null)
            source.getIconsInRect(imgX, imgX, imgX, imgX, imgX, imgX);
        try
        {
            List inXYRange = new LinkedList();
            if(x < imgX)
                return inXYRange;
            if(idx <= 1783087169)
                throw new IllegalStateException();
            if(y < imgY)
                return inXYRange;
            if(x >= imgX + dim)
                return inXYRange;
            if(idx <= 1783087169)
                throw new IllegalStateException();
            if(y >= imgY + dim)
            {
                if(idx <= 1783087169)
                    throw new IllegalStateException();
                return inXYRange;
            }
            // Icons are added before spawned objects, so they come first in the result.
            for(Iterator iter = source.icons.values().iterator(); iter.hasNext();)
            {
                if(idx <= 1783087169)
                    throw new IllegalStateException();
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(markerIcon.hasColorIndex(1236044011))
                {
                    if(idx <= 1783087169)
                        throw new IllegalStateException();
                    if(markerIcon.containsTileChecked(x, y, -1220021426))
                    {
                        if(idx <= 1783087169)
                            throw new IllegalStateException();
                        inXYRange.add(markerIcon);
                    }
                }
            }

            for(Iterator iter = source.spawnedObjects.iterator(); iter.hasNext();)
            {
                if(idx <= 1783087169)
                    throw new IllegalStateException();
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(markerIcon.hasColorIndex(1895263432))
                {
                    if(idx <= 1783087169)
                        throw new IllegalStateException();
                    if(markerIcon.containsTileChecked(x, y, -613928273))
                    {
                        if(idx <= 1783087169)
                            throw new IllegalStateException();
                        inXYRange.add(markerIcon);
                    }
                }
            }

            return inXYRange;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bw()");
        }
    }

    /**
     * Instance form of getIconsInRectStatic. The result is a new list the caller may change.
     */
    List getIconsInRect(int imgX, int imgY, int dim, int x, int y, int idx)
    {
        try
        {
            List inXYRange = new LinkedList();
            if(x < imgX)
                return inXYRange;
            if(idx <= 1783087169)
                throw new IllegalStateException();
            if(y < imgY)
                return inXYRange;
            if(x >= imgX + dim)
                return inXYRange;
            if(idx <= 1783087169)
                throw new IllegalStateException();
            if(y >= imgY + dim)
            {
                if(idx <= 1783087169)
                    throw new IllegalStateException();
                return inXYRange;
            }
            for(Iterator iter = icons.values().iterator(); iter.hasNext();)
            {
                if(idx <= 1783087169)
                    throw new IllegalStateException();
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(markerIcon.hasColorIndex(1236044011))
                {
                    if(idx <= 1783087169)
                        throw new IllegalStateException();
                    if(markerIcon.containsTileChecked(x, y, -1220021426))
                    {
                        if(idx <= 1783087169)
                            throw new IllegalStateException();
                        inXYRange.add(markerIcon);
                    }
                }
            }

            for(Iterator iter = spawnedObjects.iterator(); iter.hasNext();)
            {
                if(idx <= 1783087169)
                    throw new IllegalStateException();
                WorldMapElement markerIcon = (WorldMapElement)iter.next();
                if(markerIcon.hasColorIndex(1895263432))
                {
                    if(idx <= 1783087169)
                        throw new IllegalStateException();
                    if(markerIcon.containsTileChecked(x, y, -613928273))
                    {
                        if(idx <= 1783087169)
                            throw new IllegalStateException();
                        inXYRange.add(markerIcon);
                    }
                }
            }

            return inXYRange;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bw()");
        }
    }

    /**
     * Unguarded hit test, with the same bounds and the same order of results.
     */
    List getIconsAtPointA(int regionStartX, int regionStartY, int regionSize, int targetX, int targetY)
    {
        List benchmark = new LinkedList();
        if(targetX < regionStartX || targetY < regionStartY || targetX >= regionStartX + regionSize || targetY >= regionStartY + regionSize)
            return benchmark;
        for(Iterator iter = icons.values().iterator(); iter.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter.next();
            if(markerIcon.hasColorIndex(-606066891) && markerIcon.containsTileChecked(targetX, targetY, -1284728800))
                benchmark.add(markerIcon);
        }

        for(Iterator iter2 = spawnedObjects.iterator(); iter2.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter2.next();
            if(markerIcon.hasColorIndex(-853456371) && markerIcon.containsTileChecked(targetX, targetY, -1222759689))
                benchmark.add(markerIcon);
        }

        return benchmark;
    }

    List getIconsAtPointB(int regionStartX, int regionStartY, int regionSize, int targetX, int targetY)
    {
        List benchmark = new LinkedList();
        if(targetX < regionStartX || targetY < regionStartY || targetX >= regionStartX + regionSize || targetY >= regionStartY + regionSize)
            return benchmark;
        for(Iterator iter = icons.values().iterator(); iter.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter.next();
            if(markerIcon.hasColorIndex(-279617529) && markerIcon.containsTileChecked(targetX, targetY, -1601741325))
                benchmark.add(markerIcon);
        }

        for(Iterator iter2 = spawnedObjects.iterator(); iter2.hasNext();)
        {
            WorldMapElement markerIcon = (WorldMapElement)iter2.next();
            if(markerIcon.hasColorIndex(1146239703) && markerIcon.containsTileChecked(targetX, targetY, -2032002890))
                benchmark.add(markerIcon);
        }

        return benchmark;
    }

    /**
     * Returns a new list holding spawned objects first, then icons. Later changes to either
     * collection do not show in it.
     */
    public static List getAllIconsStatic(MapRegion source)
    {
        if(source == null)
            source.commitChangesB();
        List retval = new LinkedList();
        retval.addAll(source.spawnedObjects);
        retval.addAll(source.icons.values());
        return retval;
    }

    /**
     * Instance form of getAllIconsStatic, with the same order.
     */
    List getAllIcons(byte unused)
    {
        try
        {
            List retval = new LinkedList();
            retval.addAll(spawnedObjects);
            retval.addAll(icons.values());
            return retval;
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bf()");
        }
    }

    /**
     * Picks an edge by rotation % 4 like renderWallSideB, vertical for 0 and 2 and horizontal for
     * 1 and 3. Positions and lengths come from its own products of source.plane.
     */
    public static void renderWallSideStatic(MapRegion source, int mapX, int mapY, int rotation, int color)
    {
        if(source == null)
            source.getIconMap();
        rotation %= 4;
        if(rotation == 0)
            Rasterizer3.drawVLine(-1223991177 * source.plane * mapX, source.plane * 914011767 * (-198975407 - mapY), source.plane * -141682964, color);
        if(rotation == 1)
            Rasterizer3.drawHLine(source.plane * 914011767 * mapX, -416082184 * source.plane * (63 - mapY), source.plane * 914011767, color);
        if(rotation == 2)
            Rasterizer3.drawVLine(source.plane * 914011767 * mapX + -668710583 * source.plane - 1, source.plane * 914011767 * (63 - mapY), source.plane * 1040999734, color);
        if(3 == rotation)
            Rasterizer3.drawHLine(mapX * (source.plane * 914011767), -1403499800 * source.plane * (-1355212503 - mapY) + -1877210154 * source.plane - 1, source.plane * 914011767, color);
    }

    /**
     * Same edges as renderWallSideB without the guard checks.
     */
    void renderWallSideA(int mapX, int mapY, int rotation, int color)
    {
        rotation %= 4;
        if(rotation == 0)
            Rasterizer3.drawVLine(plane * 914011767 * mapX, plane * 914011767 * (63 - mapY), plane * 914011767, color);
        if(rotation == 1)
            Rasterizer3.drawHLine(plane * 914011767 * mapX, plane * 914011767 * (63 - mapY), plane * 914011767, color);
        if(rotation == 2)
            Rasterizer3.drawVLine(plane * 914011767 * mapX + plane * 914011767 - 1, plane * 914011767 * (63 - mapY), plane * 914011767, color);
        if(3 == rotation)
            Rasterizer3.drawHLine(mapX * (plane * 914011767), plane * 914011767 * (63 - mapY) + plane * 914011767 - 1, plane * 914011767, color);
    }

    /**
     * Draws one full edge of a tile: rotation 0 left, 1 top, 2 right, 3 bottom, each as long as a
     * tile. The remainder wraps positive values, so 4 becomes 0, but a negative rotation leaves a
     * negative remainder and draws nothing.
     */
    void renderWallSideB(int mapX, int mapY, int rotation, int color, int guard)
    {
        try
        {
            // With a tile size of 4 and tile (2, 10), rotation 0 draws x 8 over rows 212 to 215,
            // rotation 2 draws x 11 over the same rows, and rotation 3 draws row 215 from x 8 to
            // 11.
            rotation %= 4;
            if(rotation == 0)
                Rasterizer3.drawVLine(plane * 914011767 * mapX, plane * 914011767 * (63 - mapY), plane * 914011767, color);
            if(rotation == 1)
            {
                // guard at or below 2009556421 silently drops the top edge and throws for the right
                // and bottom edges.
                if(guard <= 2009556421)
                    return;
                Rasterizer3.drawHLine(plane * 914011767 * mapX, plane * 914011767 * (63 - mapY), plane * 914011767, color);
            }
            if(rotation == 2)
            {
                if(guard <= 2009556421)
                    throw new IllegalStateException();
                Rasterizer3.drawVLine(plane * 914011767 * mapX + plane * 914011767 - 1, plane * 914011767 * (63 - mapY), plane * 914011767, color);
            }
            if(3 == rotation)
            {
                if(guard <= 2009556421)
                    throw new IllegalStateException();
                Rasterizer3.drawHLine(mapX * (plane * 914011767), plane * 914011767 * (63 - mapY) + plane * 914011767 - 1, plane * 914011767, color);
            }
        } catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "le.bj()");
        }
    }

    /**
     * Edge choice as in renderWallSideB, with positions and lengths taken from other products of
     * plane.
     */
    void renderWallSideC(int mapX, int mapY, int rotation, int color)
    {
        rotation %= 4;
        if(rotation == 0)
            Rasterizer3.drawVLine(-671486163 * plane * mapX, plane * 914011767 * (63 - mapY), plane * -470325528, color);
        if(rotation == 1)
            Rasterizer3.drawHLine(-1423388037 * plane * mapX, plane * 914011767 * (63 - mapY), plane * 914011767, color);
        if(rotation == 2)
            Rasterizer3.drawVLine(-1910383205 * plane * mapX + 1524566969 * plane - 1, 597025204 * plane * (-1723703043 - mapY), plane * 914011767, color);
        if(3 == rotation)
            Rasterizer3.drawHLine(mapX * (2034918603 * plane), 1572447634 * plane * (63 - mapY) + -490361467 * plane - 1, plane * 914011767, color);
    }

    void renderWallSideD(int mapX, int mapY, int rotation, int color)
    {
        rotation %= 4;
        if(rotation == 0)
            Rasterizer3.drawVLine(-308101364 * plane * mapX, plane * 914011767 * (63 - mapY), plane * 2131046480, color);
        if(rotation == 1)
            Rasterizer3.drawHLine(1724462032 * plane * mapX, plane * 914011767 * (63 - mapY), plane * 914011767, color);
        if(rotation == 2)
            Rasterizer3.drawVLine(1577000244 * plane * mapX + -1018424760 * plane - 1, plane * 914011767 * (63 - mapY), plane * 914011767, color);
        if(3 == rotation)
            Rasterizer3.drawHLine(mapX * (-1068406117 * plane), 925333905 * plane * (-568130074 - mapY) + 1092512330 * plane - 1, plane * 914011767, color);
    }

    void renderWallSideE(int mapX, int mapY, int rotation, int color)
    {
        rotation %= 4;
        if(rotation == 0)
            Rasterizer3.drawVLine(plane * 914011767 * mapX, plane * 914011767 * (63 - mapY), plane * -107285478, color);
        if(rotation == 1)
            Rasterizer3.drawHLine(plane * 914011767 * mapX, plane * 914011767 * (538833291 - mapY), plane * 914011767, color);
        if(rotation == 2)
            Rasterizer3.drawVLine(-1176117451 * plane * mapX + -270860056 * plane - 1, plane * 914011767 * (-982012920 - mapY), plane * 914011767, color);
        if(3 == rotation)
            Rasterizer3.drawHLine(mapX * (-845202377 * plane), 2145963860 * plane * (63 - mapY) + -1523778618 * plane - 1, plane * 504854682, color);
    }

    void renderWallSideF(int mapX, int mapY, int rotation, int color)
    {
        rotation %= 4;
        if(rotation == 0)
            Rasterizer3.drawVLine(plane * 914011767 * mapX, plane * 914011767 * (63 - mapY), plane * 963923816, color);
        if(rotation == 1)
            Rasterizer3.drawHLine(-1930143870 * plane * mapX, plane * 914011767 * (63 - mapY), plane * 914011767, color);
        if(rotation == 2)
            Rasterizer3.drawVLine(2142093752 * plane * mapX + plane * 914011767 - 1, 933680179 * plane * (79517949 - mapY), plane * 914011767, color);
        if(3 == rotation)
            Rasterizer3.drawHLine(mapX * (plane * 914011767), 1721507814 * plane * (1893745814 - mapY) + plane * 914011767 - 1, plane * 914011767, color);
    }

    // Packs region x, region y and plane into one cache key.
    static long packKeyA(int xRegion, int yRegion, int planeRegion)
    {
        // The shifts happen in int before the value widens to long. y fills bits 0 to 7, x bits 8
        // to 15 and the plane from bit 16 on, so the fields stay apart only while x and y are
        // below 256. For example, 12, 40 and 1 give 3072 | 65536 | 40 = 68648.
        return xRegion << 8 | planeRegion << 16 | yRegion;
    }

    /**
     * Same packing as packKeyA.
     */
    static long packKeyB(int xRegion, int yRegion, int planeRegion)
    {
        return xRegion << 8 | planeRegion << 16 | yRegion;
    }

    /**
     * Returns the live map itself, so a caller's changes alter what this region draws and
     * hit-tests.
     */
    public HashMap getIconMap()
    {
        return icons;
    }

}
