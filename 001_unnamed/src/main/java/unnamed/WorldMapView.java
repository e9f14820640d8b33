/*
 * Holds one world map area as a grid of map regions and draws it at a chosen zoom. A load method
 * parses two archive files into a Catalog and works out the area's chunk bounds. It then fills
 * every grid cell, giving cells without layer data a region built from the catalog's tags, and
 * decodes an optional overview image. Draw and hit-test methods turn a map rectangle into a
 * clipped window of grid cells and place each cell on screen with the same tileSize/64 scaling.
 * All draw calls share a per-zoom MaskSet cache and a lazily rebuilt index of icons by type, and
 * callers must load first: only the icon hit tests check loaded, while the draw methods read
 * regions and mapData directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.runelite.api.worldmap.WorldMapRegion;
import net.runelite.api.worldmap.WorldMapRenderer;

/**
 * Implements the RuneLite WorldMapRenderer over this grid. The getters at the end expose the
 * decoded base coordinates, the region array itself and the load flag.
 */
public final class WorldMapView implements WorldMapRenderer
{
    static final int TILE_SIZE = 32;
    static final int MIN_ZOOM = 1;

    /**
     * Parsed map area. Its chunk bounds, offset, queue, tags and item list drive region creation,
     * and every window computation reads its minimum chunk coordinates again through WorldMapArea.
     */
    Catalog mapData;
    // the int fields below are stored multiplied by fixed keys and decoded on every read
    int baseX;
    /**
     * Decoded, baseX and baseY tie map coordinates to grid coordinates. Window and placement code
     * add them to the requested minimum, while the overview icon code subtracts them from element
     * positions.
     */
    int baseY;
    /**
     * Grid indexed [column][row], where column is a region's chunk X minus the area's minimum
     * chunk X. After a completed load every cell is non-null, so the draw loops dereference cells
     * without null checks.
     */
    MapRegion[][] regions;
    /**
     * Maps an Integer type id to a LinkedList of elements of that type. Null marks the index as
     * stale, and drawIcons rebuilds it on first use.
     */
    HashMap iconsByType;
    /**
     * Encoded count of chunk columns, max minus min plus one. The overview icon code divides by
     * its decoded value to scale positions onto the image, and mapHeight does the same for rows.
     */
    int mapWidth;
    /**
     * Optional whole-area image. It stays null when the archive has no overview entry, and
     * drawIcons then draws nothing at all.
     */
    Frame2 overviewImage;
    int mapHeight;
    /**
     * Encoded ceiling of the last zoom used by a raster draw; each raster draw method overwrites
     * it.
     */
    public int zoomLevel = 0;
    boolean loaded = false;
    /**
     * Set before parsing begins and never cleared in this class, so each view loads at most once.
     * A failed or interrupted load leaves it true with loaded false, and later load calls do
     * nothing.
     */
    boolean loadStarted = false;
    /**
     * Cache of MaskSet by zoom key, the ceiling of the zoom, shared by all raster draw variants.
     * The first variant to meet a key decides how its masks are filled, since drawMap calls
     * fillLayer5 while the others call initMasksB.
     */
    HashMap masksByZoom = new HashMap();
    /**
     * Passed to every region render call together with both archives.
     */
    Sprite[] sprites;
    /**
     * Handed to each MapRegion constructor during loading.
     */
    final HashMap regionResources;
    final Archive mainArchive;
    final Archive extraArchive;

    /**
     * Only stores its arguments. The view cannot draw until a load method has filled mapData and
     * regions.
     */
    public WorldMapView(Sprite[] sprites, HashMap regionResources, Archive mainArchive, Archive extraArchive) {
        this.sprites = sprites;
        this.regionResources = regionResources;
        this.mainArchive = mainArchive;
        this.extraArchive = extraArchive;
    }

    /**
     * Parses the named map area from archive and builds the region grid; flag is passed through to
     * Catalog.readFrom. If readFrom throws IllegalStateException, the method returns with loaded
     * false and loadStarted true, so the view stays empty for good. On success, loaded becomes
     * true only after the regions, the overview image and the archive clear calls are done.
     */
    public void loadMap(Archive archive, String name, boolean flag) {
        if(!this.loadStarted) {
            this.loaded = false;
            this.loadStarted = true;
            System.nanoTime();
            // The file id is looked up by name inside the primary group and handed to the parser
            // along with both buffers.
            int fileId = archive.getFileId(archive.getGroupId(ArchiveIds.PRIMARY.id, (byte)0), name, -1168789943);
            // Both files are fetched by the same name, one from the primary index and one from the
            // secondary.
            PacketBuffer2 primaryBuffer = new PacketBuffer2(archive.getFile(ArchiveIds.PRIMARY.id, name, -841497815));
            PacketBuffer2 secondaryBuffer = new PacketBuffer2(archive.getFile(ArchiveIds.SECONDARY.id, name, -841497815));
            System.nanoTime();
            System.nanoTime();
            this.mapData = new Catalog();

            try {
                Catalog.readFrom(this.mapData, primaryBuffer, secondaryBuffer, fileId, flag, 1487408967);
            } catch (IllegalStateException e) {
                return;
            }

            WorldMapArea.getRegionId(this.mapData, -1500310933);
            this.mapData.getRegionY((short)-5061);
            this.mapData.getRegionX((byte)2);
            // Base and size are derived from the chunk bounds and stored encoded. Width and height
            // count chunks inclusively, so bounds 40 to 50 give 11 columns.
            this.baseX = WorldMapArea.getMinChunkX(this.mapData, 1901914009) * 728004416;
            this.baseY = WorldMapArea.getMinChunkY(this.mapData, -1388098371) * 2107780160;
            this.mapWidth = (this.mapData.getMaxChunkX2(-1974822385) - WorldMapArea.getMinChunkX(this.mapData, -2032422688) + 1) * 2064565696;
            this.mapHeight = (this.mapData.getMaxChunkY((byte)67) - WorldMapArea.getMinChunkY(this.mapData, -956094341) + 1) * 57580608;
            // Plain column and row counts size the grid. A layer whose coordinates fall outside
            // the min and max bounds would raise ArrayIndexOutOfBoundsException below, which the
            // IllegalStateException handler above does not catch.
            int columns = this.mapData.getMaxChunkX2(-1722263505) - WorldMapArea.getMinChunkX(this.mapData, -1213127992) + 1;
            int rows = this.mapData.getMaxChunkY((byte)79) - WorldMapArea.getMinChunkY(this.mapData, -1414160450) + 1;
            System.nanoTime();
            System.nanoTime();
            Flags2.clearCache((byte)90);
            this.regions = new MapRegion[columns][rows];
            Iterator iterator = this.mapData.items.iterator();

            MapLayerData layer;
            int regionX;
            int regionY;
            int column;
            int row;
            // First pass: each layer item is placed by its decoded levelCount and originY, offset
            // by the minimum chunk, so for minimum chunk X 40 a layer at 43 goes into column 3. A
            // later item with the same coordinates replaces the earlier region.
            while(iterator.hasNext()) {
                layer = (MapLayerData)iterator.next();
                regionX = layer.levelCount * -2064708809;
                regionY = layer.originY * 1038960535;
                column = regionX - WorldMapArea.getMinChunkX(this.mapData, -1342313671);
                row = regionY - WorldMapArea.getMinChunkY(this.mapData, -1496473066);
                this.regions[column][row] = new MapRegion(regionX, regionY, this.mapData.getOffsetX(-1023999147), this.regionResources);
                // resetScene loads the region from its layer and the catalog queue; cells filled
                // here are skipped by the second pass.
                this.regions[column][row].resetScene(layer, this.mapData.queue, (byte)65);
            }

            // Second pass: each cell the layers left empty gets a region at the matching chunk
            // coordinates, built from the catalog tags and queue instead of a layer. After it, no
            // cell is null.
            for(column = 0; column < columns; ++column) {
                for(row = 0; row < rows; ++row) {
                    if(this.regions[column][row] == null) {
                        this.regions[column][row] = new MapRegion(column + WorldMapArea.getMinChunkX(this.mapData, 2101618755), row + WorldMapArea.getMinChunkY(this.mapData, -623390493), this.mapData.getOffsetX(-1023999147), this.regionResources);
                        this.regions[column][row].collectLocalsA(this.mapData.tags, this.mapData.queue, -1402771954);
                    }
                }
            }

            System.nanoTime();
            System.nanoTime();
            // The overview image is optional; without an entry, overviewImage stays null and
            // drawIcons draws nothing.
            if(archive.hasEntry(ArchiveIds.OVERVIEW.id, name, 111263953)) {
                this.overviewImage = SceneTile.decodeImage(archive.getFile(ArchiveIds.OVERVIEW.id, name, -841497815), -1484050129);
            }

            System.nanoTime();
            // The archive's clearFiles and clearGroups run only on the success path; the early
            // return after a parse failure skips them.
            archive.clearFiles(-525421020);
            archive.clearGroups(-1102670529);
            this.loaded = true;
        }

    }

    /**
     * Performs the same steps as loadMap in the same order, differing only in the constant
     * arguments passed to helpers. Both share loadStarted, so whichever of the load methods runs
     * first is the only load this view gets.
     */
    public void loadMapCached(Archive archive, String name, boolean flag) {
        if(!this.loadStarted) {
            this.loaded = false;
            this.loadStarted = true;
            System.nanoTime();
            int fileId = archive.getFileId(archive.getGroupId(ArchiveIds.PRIMARY.id, (byte)-99), name, -2069687868);
            PacketBuffer2 primaryBuffer = new PacketBuffer2(archive.getFile(ArchiveIds.PRIMARY.id, name, -841497815));
            PacketBuffer2 secondaryBuffer = new PacketBuffer2(archive.getFile(ArchiveIds.SECONDARY.id, name, -841497815));
            System.nanoTime();
            System.nanoTime();
            this.mapData = new Catalog();

            try {
                Catalog.readFrom(this.mapData, primaryBuffer, secondaryBuffer, fileId, flag, 1822578592);
            } catch (IllegalStateException e) {
                return;
            }

            WorldMapArea.getRegionId(this.mapData, -2037733847);
            this.mapData.getRegionY((short)24925);
            this.mapData.getRegionX((byte)2);
            this.baseX = WorldMapArea.getMinChunkX(this.mapData, 1917091481) * 728004416;
            this.baseY = WorldMapArea.getMinChunkY(this.mapData, -2085220762) * 2107780160;
            this.mapWidth = (this.mapData.getMaxChunkX2(-1874516242) - WorldMapArea.getMinChunkX(this.mapData, -1594014602) + 1) * 2064565696;
            this.mapHeight = (this.mapData.getMaxChunkY((byte)70) - WorldMapArea.getMinChunkY(this.mapData, -1952058287) + 1) * 57580608;
            int columns = this.mapData.getMaxChunkX2(-1959040522) - WorldMapArea.getMinChunkX(this.mapData, 854585734) + 1;
            int rows = this.mapData.getMaxChunkY((byte)93) - WorldMapArea.getMinChunkY(this.mapData, -1392287499) + 1;
            System.nanoTime();
            System.nanoTime();
            Flags2.clearCache((byte)74);
            this.regions = new MapRegion[columns][rows];
            Iterator iterator = this.mapData.items.iterator();

            MapLayerData layer;
            int regionX;
            int regionY;
            int column;
            int row;
            while(iterator.hasNext()) {
                layer = (MapLayerData)iterator.next();
                regionX = layer.levelCount * -2064708809;
                regionY = layer.originY * 1038960535;
                column = regionX - WorldMapArea.getMinChunkX(this.mapData, 1550517613);
                row = regionY - WorldMapArea.getMinChunkY(this.mapData, -1320058793);
                this.regions[column][row] = new MapRegion(regionX, regionY, this.mapData.getOffsetX(-1023999147), this.regionResources);
                this.regions[column][row].resetScene(layer, this.mapData.queue, (byte)7);
            }

            for(column = 0; column < columns; ++column) {
                for(row = 0; row < rows; ++row) {
                    if(this.regions[column][row] == null) {
                        this.regions[column][row] = new MapRegion(column + WorldMapArea.getMinChunkX(this.mapData, -557121643), row + WorldMapArea.getMinChunkY(this.mapData, -1618976429), this.mapData.getOffsetX(-1023999147), this.regionResources);
                        this.regions[column][row].collectLocalsA(this.mapData.tags, this.mapData.queue, -340297337);
                    }
                }
            }

            System.nanoTime();
            System.nanoTime();
            if(archive.hasEntry(ArchiveIds.OVERVIEW.id, name, -2060725047)) {
                this.overviewImage = SceneTile.decodeImage(archive.getFile(ArchiveIds.OVERVIEW.id, name, -841497815), -1629748761);
            }

            System.nanoTime();
            archive.clearFiles(56781082);
            archive.clearGroups(-820965369);
            this.loaded = true;
        }

    }

    /**
     * Same load as loadMap, except that a check value of 1 or more stops it partway. Stopping in
     * the layer pass or before the overview image returns quietly, while stopping in the fill pass
     * throws IllegalStateException, which the outer catch wraps. Every stopped run leaves loaded
     * false and loadStarted true, with the grid partly built.
     */
    public void loadMapInterruptible(Archive archive, String name, boolean flag, byte check) {
        try {
            if(!this.loadStarted) {
                this.loaded = false;
                this.loadStarted = true;
                System.nanoTime();
                int fileId = archive.getFileId(archive.getGroupId(ArchiveIds.PRIMARY.id, (byte)-2), name, -1807263869);
                PacketBuffer2 primaryBuffer = new PacketBuffer2(archive.getFile(ArchiveIds.PRIMARY.id, name, -841497815));
                PacketBuffer2 secondaryBuffer = new PacketBuffer2(archive.getFile(ArchiveIds.SECONDARY.id, name, -841497815));
                System.nanoTime();
                System.nanoTime();
                this.mapData = new Catalog();

                try {
                    // A parse failure returns without being wrapped, because this inner handler
                    // catches IllegalStateException before the outer RuntimeException handler sees
                    // it.
                    Catalog.readFrom(this.mapData, primaryBuffer, secondaryBuffer, fileId, flag, 783985453);
                } catch (IllegalStateException e) {
                    return;
                }

                WorldMapArea.getRegionId(this.mapData, -1278014505);
                this.mapData.getRegionY((short)-18876);
                this.mapData.getRegionX((byte)2);
                this.baseX = WorldMapArea.getMinChunkX(this.mapData, 881712588) * 728004416;
                this.baseY = WorldMapArea.getMinChunkY(this.mapData, -639715506) * 2107780160;
                this.mapWidth = (this.mapData.getMaxChunkX2(-1788370831) - WorldMapArea.getMinChunkX(this.mapData, -448106679) + 1) * 2064565696;
                this.mapHeight = (this.mapData.getMaxChunkY((byte)109) - WorldMapArea.getMinChunkY(this.mapData, -791098278) + 1) * 57580608;
                int columns = this.mapData.getMaxChunkX2(-2021991968) - WorldMapArea.getMinChunkX(this.mapData, 379639612) + 1;
                int rows = this.mapData.getMaxChunkY((byte)77) - WorldMapArea.getMinChunkY(this.mapData, -1172687867) + 1;
                System.nanoTime();
                System.nanoTime();
                Flags2.clearCache((byte)30);
                this.regions = new MapRegion[columns][rows];
                Iterator iterator = this.mapData.items.iterator();

                MapLayerData layer;
                int regionX;
                int regionY;
                int column;
                int row;
                while(iterator.hasNext()) {
                    if(check >= 1) {
                        return;
                    }

                    layer = (MapLayerData)iterator.next();
                    regionX = layer.levelCount * -2064708809;
                    regionY = layer.originY * 1038960535;
                    column = regionX - WorldMapArea.getMinChunkX(this.mapData, -666490909);
                    row = regionY - WorldMapArea.getMinChunkY(this.mapData, -1735100004);
                    this.regions[column][row] = new MapRegion(regionX, regionY, this.mapData.getOffsetX(-1023999147), this.regionResources);
                    this.regions[column][row].resetScene(layer, this.mapData.queue, (byte)72);
                }

                for(column = 0; column < columns; ++column) {
                    if(check >= 1) {
                        throw new IllegalStateException();
                    }

                    for(row = 0; row < rows; ++row) {
                        if(check >= 1) {
                            throw new IllegalStateException();
                        }

                        if(this.regions[column][row] == null) {
                            if(check >= 1) {
                                throw new IllegalStateException();
                            }

                            this.regions[column][row] = new MapRegion(column + WorldMapArea.getMinChunkX(this.mapData, 173081566), row + WorldMapArea.getMinChunkY(this.mapData, -1720731949), this.mapData.getOffsetX(-1023999147), this.regionResources);
                            this.regions[column][row].collectLocalsA(this.mapData.tags, this.mapData.queue, -482254632);
                        }
                    }
                }

                System.nanoTime();
                System.nanoTime();
                if(archive.hasEntry(ArchiveIds.OVERVIEW.id, name, 190203443)) {
                    if(check >= 1) {
                        return;
                    }

                    this.overviewImage = SceneTile.decodeImage(archive.getFile(ArchiveIds.OVERVIEW.id, name, -841497815), -585043663);
                }

                System.nanoTime();
                archive.clearFiles(-331710576);
                archive.clearGroups(-1236680760);
                this.loaded = true;
                return;
            }

        } catch (RuntimeException e) {
            // Any other runtime failure, including the IllegalStateException thrown in the fill
            // pass, is rethrown through ErrorWrapper.wrap with this method's tag string.
            throw ErrorWrapper.wrap(e, "lk.ap()");
        }
    }

    /**
     * Drops the icon index so drawIcons rebuilds it on its next marking frame; the getIcon methods
     * rebuild it on every call regardless.
     */
    public final void clearIcons(byte check) {
        try {
            this.iconsByType = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.aj()");
        }
    }

    /**
     * Same effect as clearIcons, without the error wrapper.
     */
    public final void resetIcons() {
        this.iconsByType = null;
    }

    /**
     * Static raster draw for the given view, in two passes. The first renders the base layer of
     * every visible region at the current zoom and restores the raster state saved at the start.
     * The second calls updateSpriteChecked on each region with its screen position and tile size.
     * minX to maxX is the map rectangle, screenLeft to screenRight the horizontal screen span, and
     * screenBottom the screen row on which the map's minY lands.
     */
    public static void drawMapScaled(WorldMapView view, int minX, int minY, int maxX, int maxY, int screenLeft, int screenTop, int screenRight, int screenBottom, int check) {
        if(view == null) {
            view.drawMap(minX, minX, minX, minX, minX, minX, minX, minX, minX);
            return;
        }

        try {
            // The pixel buffer, its size and the depth buffer are captured before any region
            // renders. They are handed to Rasterizer2.flushPixels afterwards, with the clip saved
            // and reloaded around the pass.
            int[] pixels = Rasterizer3.pixels;
            int width = Rasterizer3.width;
            int height = Rasterizer3.height;
            float[] depth = Rasterizer3.depth;
            int[] clip = new int[4];
            Rasterizer3.saveClip(clip);
            RegionWindow visible = view.getRegionWindow(minX, minY, maxX, maxY, -115325263);
            // The zoom comes from getWorldMapZoom2, which ignores the sizes passed here, and its
            // ceiling keys the mask cache. Zooms of 2.5 and 3.0 both use key 3 and share one
            // MaskSet.
            float zoom = view.getWorldMapZoom2(screenRight - screenLeft, maxX - minX, (byte)0);
            int zoomKey = (int)Math.ceil(zoom);
            view.zoomLevel = -550186553 * zoomKey;
            if(!view.masksByZoom.containsKey(zoomKey)) {
                if(check <= -706562264) {
                    throw new IllegalStateException();
                }

                // Masks are built once per key and reused by every later draw whose zoom has the
                // same ceiling.
                MaskSet masks = new MaskSet(zoomKey);
                masks.initMasksB(1899428840);
                view.masksByZoom.put(zoomKey, masks);
            }

            // lastColumn and lastRow are inclusive bounds, so this loop covers the same cells as
            // the half-open loops below: x 2 with width 3 covers columns 2 to 4.
            int lastColumn = visible.width * -2126470515 + visible.x * -461915513 - 1;
            int lastRow = visible.height * 1866073183 + visible.y * -1761956193 - 1;

            for(int column = visible.x * -461915513; column <= lastColumn; ++column) {
                if(check <= -706562264) {
                    return;
                }

                for(int row = visible.y * -1761956193; row <= lastRow; ++row) {
                    if(check <= -706562264) {
                        throw new IllegalStateException();
                    }

                    view.regions[column][row].renderRegionB(zoomKey, (MaskSet)view.masksByZoom.get(zoomKey), view.sprites, view.mainArchive, view.extraArchive, 0.725D);
                }
            }

            Rasterizer2.flushPixels(pixels, width, height, depth);
            Rasterizer3.loadClip(clip);
            // Screen pixels per region edge: 64 map units scaled by zoom and truncated, so zoom
            // 1.5 gives 96 and zoom 2.99 gives 191.
            int tileSize = (int)(64.0F * zoom);
            // originX and originY are the decoded base plus the requested minimum, the map point
            // that lands on screenLeft and screenBottom.
            int originX = view.baseX * -1493741963 + minX;
            int originY = view.baseY * -1264926639 + minY;

            for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                if(check <= -706562264) {
                    throw new IllegalStateException();
                }

                for(int row = visible.y * -1761956193; row < visible.y * -1761956193 + visible.height * 1866073183; ++row) {
                    if(check <= -706562264) {
                        throw new IllegalStateException();
                    }

                    MapRegion region = view.regions[column][row];
                    // Left edge is (decoded region baseX minus originX) * tileSize / 64 +
                    // screenLeft, multiplied before dividing so fractional scales survive: an
                    // offset of 32 with tileSize 96 gives 48, where dividing first would give 0.
                    // The top edge subtracts the offset of the region's far Y edge, plus 64, from
                    // screenBottom because map Y grows upward: offset 0 with tileSize 128 gives
                    // screenBottom - 128.
                    region.updateSpriteChecked((region.baseX * -2010321600 - originX) * tileSize / 64 + screenLeft, screenBottom - (view.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, 1597190833);
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.an()");
        }
    }

    /**
     * Instance raster draw with the same two passes as drawMapScaled. It saves and restores the
     * clip through storeClip and recallClip, fills new mask sets with fillLayer5, and renders
     * regions through renderRegionC. Failures are wrapped by ErrorWrapper.
     */
    public final void drawMap(int minX, int minY, int maxX, int maxY, int screenLeft, int screenTop, int screenRight, int screenBottom, int check) {
        try {
            int[] pixels = Rasterizer3.pixels;
            int drawWidth = Rasterizer3.width;
            int drawHeight = Rasterizer3.height;
            float[] depth = Rasterizer3.depth;
            int[] clip = new int[4];
            Rasterizer3.storeClip(clip);
            RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
            float zoom = this.getWorldMapZoom2(screenRight - screenLeft, maxX - minX, (byte)0);
            int zoomKey = (int)Math.ceil(zoom);
            this.zoomLevel = -550186553 * zoomKey;
            if(!this.masksByZoom.containsKey(zoomKey)) {
                if(check <= -706562264) {
                    throw new IllegalStateException();
                }

                MaskSet masks = new MaskSet(zoomKey);
                masks.fillLayer5(1899428840);
                this.masksByZoom.put(zoomKey, masks);
            }

            int lastColumn = visible.width * -2126470515 + visible.x * -461915513 - 1;
            int lastRow = visible.height * 1866073183 + visible.y * -1761956193 - 1;

            for(int column = visible.x * -461915513; column <= lastColumn; ++column) {
                if(check <= -706562264) {
                    return;
                }

                for(int row = visible.y * -1761956193; row <= lastRow; ++row) {
                    if(check <= -706562264) {
                        throw new IllegalStateException();
                    }

                    Archive archiveRef;
                    // renderRegionC gets the same zoom key, cached masks, sprites, archives and
                    // constant factor as renderRegionB in the other variants.
                    this.regions[column][row].renderRegionC(zoomKey, (MaskSet)this.masksByZoom.get(zoomKey), this.sprites, archiveRef = this.mainArchive, this.extraArchive, 0.725D);
                }
            }

            Rasterizer2.flushPixels(pixels, drawWidth, drawHeight, depth);
            Rasterizer3.recallClip(clip);
            int tileSize = (int)(64.0F * zoom);
            int storedWidth = this.mapWidth;
            int originX = -1493741963 * this.baseX + minX;
            int originY = this.baseY * -1264926639 + minY;

            for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                if(check <= -706562264) {
                    throw new IllegalStateException();
                }

                for(int row = visible.y * -1761956193; row < visible.y * -1761956193 + visible.height * 1866073183; ++row) {
                    if(check <= -706562264) {
                        throw new IllegalStateException();
                    }

                    MapRegion region = this.regions[column][row];
                    region.updateSpriteChecked((region.baseX * -2010321600 - originX) * tileSize / 64 + screenLeft, screenBottom - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, 1597190833);
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.an()");
        }
    }

    /**
     * Same two passes as drawMapScaled on this view, without guard checks or error wrapping, so
     * exceptions from regions reach the caller unchanged.
     */
    public final void drawMapNoCheck(int minX, int minY, int maxX, int maxY, int screenLeft, int screenTop, int screenRight, int screenBottom) {
        int[] pixels = Rasterizer3.pixels;
        int width = Rasterizer3.width;
        int height = Rasterizer3.height;
        float[] depth = Rasterizer3.depth;
        int[] clip = new int[4];
        Rasterizer3.saveClip(clip);
        RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
        float zoom = this.getWorldMapZoom2(screenRight - screenLeft, maxX - minX, (byte)0);
        int zoomKey = (int)Math.ceil(zoom);
        this.zoomLevel = -550186553 * zoomKey;
        if(!this.masksByZoom.containsKey(zoomKey)) {
            MaskSet masks = new MaskSet(zoomKey);
            masks.initMasksB(1899428840);
            this.masksByZoom.put(zoomKey, masks);
        }

        int lastColumn = visible.width * -2126470515 + visible.x * -461915513 - 1;
        int lastRow = visible.height * 1866073183 + visible.y * -1761956193 - 1;

        for(int column = visible.x * -461915513; column <= lastColumn; ++column) {
            for(int row = visible.y * -1761956193; row <= lastRow; ++row) {
                this.regions[column][row].renderRegionB(zoomKey, (MaskSet)this.masksByZoom.get(zoomKey), this.sprites, this.mainArchive, this.extraArchive, 0.725D);
            }
        }

        Rasterizer2.flushPixels(pixels, width, height, depth);
        Rasterizer3.loadClip(clip);
        int tileSize = (int)(64.0F * zoom);
        int originX = this.baseX * -1493741963 + minX;
        int originY = this.baseY * -1264926639 + minY;

        for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
            for(int row = visible.y * -1761956193; row < visible.y * -1761956193 + visible.height * 1866073183; ++row) {
                MapRegion region = this.regions[column][row];
                region.updateSpriteChecked((region.baseX * -2010321600 - originX) * tileSize / 64 + screenLeft, screenBottom - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, 1163730974);
            }
        }

    }

    /**
     * Overlay pass drawn over the base map. For each visible region it optionally resets
     * animations, then draws the elements whose types are in visibleTypes at the region's screen
     * rectangle. A second pass runs only when flashTypes is non-null and flashCycle is positive,
     * letting each region draw its flashing icons for that cycle and period. No raster state, clip
     * or mask cache is touched.
     */
    public final void drawMapWithSets(int minX, int minY, int maxX, int maxY, int screenLeft, int screenTop, int screenRight, int screenBottom, HashSet visibleTypes, HashSet flashTypes, int flashCycle, int flashPeriod, boolean reset) {
        RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
        int tileSize = (int)(this.getWorldMapZoom2(screenRight - screenLeft, maxX - minX, (byte)0) * 64.0F);
        int originX = this.baseX * -1493741963 + minX;
        int originY = minY + this.baseY * -1264926639;

        for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
            for(int row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                // The reset is applied region by region inside the drawing loop, just before that
                // region's overlay is drawn.
                if(reset) {
                    this.regions[column][row].resetAnimations(-81542274);
                }

                MapRegion region = this.regions[column][row];
                // Uses the same placement arithmetic as the raster draws, so overlays line up with
                // the base map drawn for the same rectangle and zoom.
                region.renderOverlayA((region.baseX * -2010321600 - originX) * tileSize / 64 + screenLeft, screenBottom - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, visibleTypes, (byte)-123);
            }
        }

        // Flashing icons are a separate pass after all overlays, so they are drawn over every
        // region's overlay, including neighbours drawn later in the first pass.
        if(flashTypes != null && flashCycle > 0) {
            for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                for(int row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                    this.regions[column][row].drawIconsA(flashTypes, flashCycle, flashPeriod, 1479071202);
                }
            }
        }

    }

    /**
     * Same passes as drawMapWithSets inside an ErrorWrapper handler. A check other than the
     * expected value throws in the overlay pass and returns early in the flash pass.
     */
    public final void drawMapWithSetsChecked(int minX, int minY, int maxX, int maxY, int screenLeft, int screenTop, int screenRight, int screenBottom, HashSet visibleTypes, HashSet flashTypes, int flashCycle, int flashPeriod, boolean reset, int check) {
        try {
            RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
            int tileSize = (int)(this.getWorldMapZoom2(screenRight - screenLeft, maxX - minX, (byte)0) * 64.0F);
            int originX = this.baseX * -1493741963 + minX;
            int originY = minY + this.baseY * -1264926639;

            int column;
            int row;
            for(column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                if(check != -1946906411) {
                    throw new IllegalStateException();
                }

                for(row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                    if(check != -1946906411) {
                        throw new IllegalStateException();
                    }

                    if(reset) {
                        if(check != -1946906411) {
                            throw new IllegalStateException();
                        }

                        this.regions[column][row].resetAnimations(-81542274);
                    }

                    MapRegion region = this.regions[column][row];
                    region.renderOverlayA((region.baseX * -2010321600 - originX) * tileSize / 64 + screenLeft, screenBottom - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, visibleTypes, (byte)-44);
                }
            }

            // The null and cycle tests are split into nested ifs here, but they admit the same
            // cases as the combined test in the other variants.
            if(flashTypes != null) {
                if(check != -1946906411) {
                    throw new IllegalStateException();
                }

                if(flashCycle > 0) {
                    for(column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                        if(check != -1946906411) {
                            throw new IllegalStateException();
                        }

                        for(row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                            if(check != -1946906411) {
                                return;
                            }

                            this.regions[column][row].drawIconsA(flashTypes, flashCycle, flashPeriod, 1479071202);
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.ai()");
        }
    }

    /**
     * Same steps and order as drawMapWithSets, differing only in the constant passed to
     * renderOverlayA.
     */
    public final void drawMapWithSetsAll(int minX, int minY, int maxX, int maxY, int screenLeft, int screenTop, int screenRight, int screenBottom, HashSet visibleTypes, HashSet flashTypes, int flashCycle, int flashPeriod, boolean reset) {
        RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
        int tileSize = (int)(this.getWorldMapZoom2(screenRight - screenLeft, maxX - minX, (byte)0) * 64.0F);
        int originX = this.baseX * -1493741963 + minX;
        int originY = minY + this.baseY * -1264926639;

        for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
            for(int row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                if(reset) {
                    this.regions[column][row].resetAnimations(-81542274);
                }

                MapRegion region = this.regions[column][row];
                region.renderOverlayA((region.baseX * -2010321600 - originX) * tileSize / 64 + screenLeft, screenBottom - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, visibleTypes, (byte)-98);
            }
        }

        if(flashTypes != null && flashCycle > 0) {
            for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                for(int row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                    this.regions[column][row].drawIconsA(flashTypes, flashCycle, flashPeriod, 1479071202);
                }
            }
        }

    }

    /**
     * Same steps and order as drawMapWithSets; originY is computed with its operands swapped,
     * which gives the same value.
     */
    public final void drawMapWithSetsOffset(int minX, int minY, int maxX, int maxY, int screenLeft, int screenTop, int screenRight, int screenBottom, HashSet visibleTypes, HashSet flashTypes, int flashCycle, int flashPeriod, boolean reset) {
        RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
        int tileSize = (int)(this.getWorldMapZoom2(screenRight - screenLeft, maxX - minX, (byte)0) * 64.0F);
        int originX = this.baseX * -1493741963 + minX;
        int originY = this.baseY * -1264926639 + minY;

        for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
            for(int row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                if(reset) {
                    this.regions[column][row].resetAnimations(-81542274);
                }

                MapRegion region = this.regions[column][row];
                region.renderOverlayA((region.baseX * -2010321600 - originX) * tileSize / 64 + screenLeft, screenBottom - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, visibleTypes, (byte)-45);
            }
        }

        if(flashTypes != null && flashCycle > 0) {
            for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                for(int row = visible.y * -1761956193; row < visible.height * 1866073183 + visible.y * -1761956193; ++row) {
                    this.regions[column][row].drawIconsA(flashTypes, flashCycle, flashPeriod, 1479071202);
                }
            }
        }

    }

    /**
     * Draws the overview image scaled into (x, y, width, height) and, on marking frames, puts a
     * small marker on it for every element of the requested types. Elements are marked only while
     * cycle % period is below period / 2: with period 30, cycle 14 marks and cycle 20 does not. A
     * period of 0 raises ArithmeticException, which the catch wraps. Without an overview image
     * nothing is drawn.
     */
    public static void drawIcons(WorldMapView view, int x, int y, int width, int height, HashSet types, int cycle, int period, int check) {
        if(view == null) {
            view.drawIconsInstance(x, x, x, x, types, x, x, x);
        }

        try {
            Frame2 image = view.overviewImage;
            if(image != null) {
                image.drawScaled(x, y, width, height);
                if(cycle > 0) {
                    if(check == -1908194828) {
                        throw new IllegalStateException();
                    }

                    if(cycle % period >= period / 2) {
                        if(check == -1908194828) {
                            throw new IllegalStateException();
                        }
                    } else {
                        // The index is built lazily, on the first marking frame after clearIcons
                        // or resetIcons set it to null.
                        if(view.iconsByType == null) {
                            if(check == -1908194828) {
                                throw new IllegalStateException();
                            }

                            view.rebuildIconIndexChecked(1307961963);
                        }

                        Iterator typeIterator = types.iterator();

                        while(typeIterator.hasNext() && check != -1908194828) {
                            Integer type = (Integer)typeIterator.next();
                            int typeId = type.intValue();
                            // Types with no elements in the index are skipped.
                            List elements = (List)view.iconsByType.get(typeId);
                            if(elements == null) {
                                if(check == -1908194828) {
                                    throw new IllegalStateException();
                                }
                            } else {
                                Iterator elementIterator = elements.iterator();

                                while(elementIterator.hasNext()) {
                                    if(check == -1908194828) {
                                        throw new IllegalStateException();
                                    }

                                    WorldMapElement element = (WorldMapElement)elementIterator.next();
                                    // Positions are scaled from the whole area onto the image:
                                    // (decoded localX minus decoded baseX) * width / decoded
                                    // mapWidth + x, so an element halfway across lands at x +
                                    // width / 2. Y is flipped against height because map Y grows
                                    // upward. Markers have radius 2.
                                    Rasterizer3.blendCircle((element.position.localX * 1137350719 - view.baseX * -1493741963) * width / (view.mapWidth * 1772006567) + x, height - (element.position.localY * -1165521101 - view.baseY * -1264926639) * height / (view.mapHeight * -1452882287) + y, 2, 16776960, 256);
                                }
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.al()");
        }
    }

    /**
     * Instance form of drawIcons with the same blink, lazy-index and scaling rules, but markers
     * are drawn through Rasterizer3.drawBorder instead of blendCircle.
     */
    public void drawIconsInstance(int x, int y, int width, int height, HashSet types, int cycle, int period, int check) {
        try {
            Frame2 image = this.overviewImage;
            if(image != null) {
                image.drawScaled(x, y, width, height);
                if(cycle > 0) {
                    if(check == -1908194828) {
                        throw new IllegalStateException();
                    }

                    if(cycle % period >= period / 2) {
                        if(check == -1908194828) {
                            throw new IllegalStateException();
                        }
                    } else {
                        if(this.iconsByType == null) {
                            if(check == -1908194828) {
                                throw new IllegalStateException();
                            }

                            this.rebuildIconIndexChecked(1307961963);
                        }

                        Iterator typeIterator = types.iterator();

                        while(typeIterator.hasNext() && check != -1908194828) {
                            Integer type = (Integer)typeIterator.next();
                            int typeId = type.intValue();
                            List elements = (List)this.iconsByType.get(typeId);
                            if(elements == null) {
                                if(check == -1908194828) {
                                    throw new IllegalStateException();
                                }
                            } else {
                                Iterator elementIterator = elements.iterator();

                                while(elementIterator.hasNext()) {
                                    if(check == -1908194828) {
                                        throw new IllegalStateException();
                                    }

                                    WorldMapElement element = (WorldMapElement)elementIterator.next();
                                    Rasterizer3.drawBorder((element.position.localX * 1137350719 - this.baseX * -1493741963) * width / (this.mapWidth * 1772006567) + x, height - (element.position.localY * -1165521101 - this.baseY * -1264926639) * height / (this.mapHeight * -1452882287) + y, 2, 16776960, 256);
                                }
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.al()");
        }
    }

    /**
     * Hit test: returns the elements that each visible region reports under (mouseX, mouseY), in
     * column-then-row order, or an empty list when the map is not loaded. Region rectangles use
     * the draw placement with screenX as the left edge and screenY + screenHeight as the bottom.
     * The zoom is asked for with screenWidth against the map rectangle's width.
     */
    public List getIconsInArea(int minX, int minY, int maxX, int maxY, int screenX, int screenY, int screenWidth, int screenHeight, int mouseX, int mouseY, int check) {
        try {
            LinkedList result = new LinkedList();
            if(!this.loaded) {
                if(check == -142438823) {
                    throw new IllegalStateException();
                }
            } else {
                RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
                int tileSize = (int)(this.getWorldMapZoom2(screenWidth, maxX - minX, (byte)0) * 64.0F);
                int originX = this.baseX * -1493741963 + minX;
                int originY = minY + this.baseY * -1264926639;

                for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                    if(check == -142438823) {
                        throw new IllegalStateException();
                    }

                    for(int row = visible.y * -1761956193; row < visible.y * -1761956193 + visible.height * 1866073183; ++row) {
                        if(check == -142438823) {
                            throw new IllegalStateException();
                        }

                        MapRegion region = this.regions[column][row];
                        List found = MapRegion.getIconsInRectStatic(region, screenX + (region.baseX * -2010321600 - originX) * tileSize / 64, screenHeight + screenY - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, mouseX, mouseY, 2092358045);
                        if(!found.isEmpty()) {
                            if(check == -142438823) {
                                throw new IllegalStateException();
                            }

                            result.addAll(found);
                        }
                    }
                }
            }

            // The result is never null; callers get an empty LinkedList when nothing is hit.
            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.ac()");
        }
    }

    /**
     * Same hit test as getIconsInArea without guard checks or error wrapping.
     */
    public List collectIcons(int minX, int minY, int maxX, int maxY, int screenX, int screenY, int screenWidth, int screenHeight, int mouseX, int mouseY) {
        LinkedList result = new LinkedList();
        if(this.loaded) {
            RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
            int tileSize = (int)(this.getWorldMapZoom2(screenWidth, maxX - minX, (byte)0) * 64.0F);
            int originX = this.baseX * -1493741963 + minX;
            int originY = minY + this.baseY * -1264926639;

            for(int column = visible.x * -461915513; column < visible.x * -461915513 + visible.width * -2126470515; ++column) {
                for(int row = visible.y * -1761956193; row < visible.y * -1761956193 + visible.height * 1866073183; ++row) {
                    MapRegion region = this.regions[column][row];
                    List found = MapRegion.getIconsInRectStatic(region, screenX + (region.baseX * -2010321600 - originX) * tileSize / 64, screenHeight + screenY - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, mouseX, mouseY, 1903306335);
                    if(!found.isEmpty()) {
                        result.addAll(found);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same hit test as collectIcons; only the order of terms in the loop bound differs, which
     * gives the same range.
     */
    public List collectIconsScaled(int minX, int minY, int maxX, int maxY, int screenX, int screenY, int screenWidth, int screenHeight, int mouseX, int mouseY) {
        LinkedList result = new LinkedList();
        if(this.loaded) {
            RegionWindow visible = this.getRegionWindow(minX, minY, maxX, maxY, -115325263);
            int tileSize = (int)(this.getWorldMapZoom2(screenWidth, maxX - minX, (byte)0) * 64.0F);
            int originX = this.baseX * -1493741963 + minX;
            int originY = this.baseY * -1264926639 + minY;

            for(int column = visible.x * -461915513; column < visible.width * -2126470515 + visible.x * -461915513; ++column) {
                for(int row = visible.y * -1761956193; row < visible.y * -1761956193 + visible.height * 1866073183; ++row) {
                    MapRegion region = this.regions[column][row];
                    List found = MapRegion.getIconsInRectStatic(region, screenX + (region.baseX * -2010321600 - originX) * tileSize / 64, screenHeight + screenY - (this.regions[column][row].baseY * -476800064 - originY + 64) * tileSize / 64, tileSize, mouseX, mouseY, 1973439945);
                    if(!found.isEmpty()) {
                        result.addAll(found);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Turns the map rectangle into the range of grid cells it touches, clipped to the grid. Start
     * and end cells are (coordinate + decoded base) / 64, counted inclusively and then shifted by
     * the minimum chunk to become array indices.
     */
    public static RegionWindow computeRegionWindow(WorldMapView view, int minX, int minY, int maxX, int maxY) {
        if(view == null) {
            view.clampScaleCeil(minX, minX);
        }

        RegionWindow visible = new RegionWindow(view);
        int encodedBaseX = view.baseX;
        int encodedBaseY = view.baseY;
        // Integer division truncates toward zero, so a sum of -10 yields cell 0 rather than -1.
        // Sums of 200 and 330 yield cells 3 and 5, a width of 3.
        int startColumn = (minX + encodedBaseX * -1493741963) / 64;
        int startRow = (minY + encodedBaseY * -1264926639) / 64;
        int endColumn = (encodedBaseX * -1493741963 + maxX) / 64;
        int endRow = (encodedBaseY * -1264926639 + maxY) / 64;
        visible.width = (endColumn - startColumn + 1) * 569438277;
        visible.height = (endRow - startRow + 1) * -966436961;
        visible.x = (startColumn - WorldMapArea.getMinChunkX(view.mapData, -116899600)) * 1607199543;
        visible.y = (startRow - WorldMapArea.getMinChunkY(view.mapData, -1163363942)) * 682683743;
        // A start left of the grid folds the negative x into the width and pins x to 0.
        if(visible.x * -461915513 < 0) {
            visible.width += visible.x * 414439011;
            visible.x = 0;
        }

        // A window that runs past the last column is cut to end at regions.length: with 11
        // columns, x 9 and width 4, width becomes 2. When the rectangle lies wholly off the grid,
        // width ends up zero or negative and the draw loops run no iterations.
        if(visible.x * -461915513 > view.regions.length - visible.width * -2126470515) {
            visible.width = (view.regions.length - visible.x * -461915513) * 569438277;
        }

        if(visible.y * -1761956193 < 0) {
            visible.height += visible.y * -708477503;
            visible.y = 0;
        }

        if(visible.y * -1761956193 > view.regions[0].length - visible.height * 1866073183) {
            visible.height = (view.regions[0].length - visible.y * -1761956193) * -966436961;
        }

        // The final cap keeps width and height within the grid even when both ends were clipped.
        visible.width = Math.min(visible.width * -2126470515, view.regions.length) * 569438277;
        visible.height = Math.min(visible.height * 1866073183, view.regions[0].length) * -966436961;
        return visible;
    }

    /**
     * Instance window used by every draw and hit-test method, with the same arithmetic as
     * computeRegionWindow. A check other than the expected value throws from whichever clipping
     * branch is reached first, and the catch wraps it.
     */
    RegionWindow getRegionWindow(int minX, int minY, int maxX, int maxY, int check) {
        try {
            RegionWindow visible = new RegionWindow(this);
            int encodedBaseX = this.baseX;
            int encodedBaseY = this.baseY;
            int startColumn = (minX + encodedBaseX * -1493741963) / 64;
            int startRow = (minY + encodedBaseY * -1264926639) / 64;
            int endColumn = (encodedBaseX * -1493741963 + maxX) / 64;
            int endRow = (encodedBaseY * -1264926639 + maxY) / 64;
            visible.width = (endColumn - startColumn + 1) * 569438277;
            visible.height = (endRow - startRow + 1) * -966436961;
            visible.x = (startColumn - WorldMapArea.getMinChunkX(this.mapData, 1430663035)) * 1607199543;
            visible.y = (startRow - WorldMapArea.getMinChunkY(this.mapData, -1321050795)) * 682683743;
            if(visible.x * -461915513 < 0) {
                if(check != -115325263) {
                    throw new IllegalStateException();
                }

                visible.width += visible.x * 414439011;
                visible.x = 0;
            }

            if(visible.x * -461915513 > this.regions.length - visible.width * -2126470515) {
                if(check != -115325263) {
                    throw new IllegalStateException();
                }

                visible.width = (this.regions.length - visible.x * -461915513) * 569438277;
            }

            if(visible.y * -1761956193 < 0) {
                if(check != -115325263) {
                    throw new IllegalStateException();
                }

                visible.height += visible.y * -708477503;
                visible.y = 0;
            }

            if(visible.y * -1761956193 > this.regions[0].length - visible.height * 1866073183) {
                if(check != -115325263) {
                    throw new IllegalStateException();
                }

                visible.height = (this.regions[0].length - visible.y * -1761956193) * -966436961;
            }

            visible.width = Math.min(visible.width * -2126470515, this.regions.length) * 569438277;
            visible.height = Math.min(visible.height * 1866073183, this.regions[0].length) * -966436961;
            return visible;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.aa()");
        }
    }

    /**
     * Same window arithmetic as getRegionWindow with no guard checks or error wrapping.
     */
    RegionWindow computeWindowUnchecked(int minX, int minY, int maxX, int maxY) {
        RegionWindow visible = new RegionWindow(this);
        int encodedBaseX = this.baseX;
        int encodedBaseY = this.baseY;
        int startColumn = (minX + encodedBaseX * -1493741963) / 64;
        int startRow = (minY + encodedBaseY * -1264926639) / 64;
        int endColumn = (encodedBaseX * -1493741963 + maxX) / 64;
        int endRow = (encodedBaseY * -1264926639 + maxY) / 64;
        visible.width = (endColumn - startColumn + 1) * 569438277;
        visible.height = (endRow - startRow + 1) * -966436961;
        visible.x = (startColumn - WorldMapArea.getMinChunkX(this.mapData, 507384804)) * 1607199543;
        visible.y = (startRow - WorldMapArea.getMinChunkY(this.mapData, -1208588981)) * 682683743;
        if(visible.x * -461915513 < 0) {
            visible.width += visible.x * 414439011;
            visible.x = 0;
        }

        if(visible.x * -461915513 > this.regions.length - visible.width * -2126470515) {
            visible.width = (this.regions.length - visible.x * -461915513) * 569438277;
        }

        if(visible.y * -1761956193 < 0) {
            visible.height += visible.y * -708477503;
            visible.y = 0;
        }

        if(visible.y * -1761956193 > this.regions[0].length - visible.height * 1866073183) {
            visible.height = (this.regions[0].length - visible.y * -1761956193) * -966436961;
        }

        visible.width = Math.min(visible.width * -2126470515, this.regions.length) * 569438277;
        visible.height = Math.min(visible.height * 1866073183, this.regions[0].length) * -966436961;
        return visible;
    }

    public static boolean isLoadedStatic(WorldMapView view, byte check) {
        if(view == null) {
            return view.checkLoaded(check);
        }

        try {
            // Reports whether a load finished; stays false after a failed or interrupted load.
            return view.loaded;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.am()");
        }
    }

    public boolean checkLoaded(byte check) {
        try {
            return this.loaded;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.am()");
        }
    }

    /**
     * isReady, hasLoaded, isInitialized and isLoaded all return this same flag.
     */
    public boolean isReady() {
        return this.loaded;
    }

    public boolean hasLoaded() {
        return this.loaded;
    }

    public boolean isInitialized() {
        return this.loaded;
    }

    /**
     * The plane is read from the parsed catalog through WorldMapArea.getPlane, so it has meaning
     * only after a load has parsed mapData.
     */
    public static int getPlaneStatic(WorldMapView view, byte check) {
        if(view == null) {
            return view.getPlane(check);
        }

        try {
            return WorldMapArea.getPlane(view.mapData, -553046087);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.ah()");
        }
    }

    public int getPlane(byte check) {
        try {
            return WorldMapArea.getPlane(this.mapData, -553046087);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.ah()");
        }
    }

    /**
     * Rebuilds the index on every call, unlike drawIcons, which rebuilds only when it is null. The
     * map returned is the field itself, so later rebuilds clear and refill it under the caller.
     */
    public HashMap getIconMap(int check) {
        try {
            this.rebuildIconIndexChecked(1600717673);
            return this.iconsByType;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.ag()");
        }
    }

    /**
     * Same rebuild-then-return behaviour as getIconMap, without the error wrapper.
     */
    public HashMap getIcons() {
        this.rebuildIconIndexChecked(283378593);
        return this.iconsByType;
    }

    /**
     * Same rebuild-then-return behaviour as getIcons.
     */
    public HashMap getIconIndex() {
        this.rebuildIconIndexChecked(-225052697);
        return this.iconsByType;
    }

    /**
     * Regroups every region's icons by type id. The existing map is cleared and reused rather than
     * replaced, so references handed out earlier change with it. Elements for which hasColorIndex
     * is false are left out, and within a type elements keep grid order, column by column and then
     * row by row. Needs a loaded grid.
     */
    public static void rebuildIconIndex(WorldMapView view) {
        if(view.iconsByType == null) {
            view.iconsByType = new HashMap();
        }

        view.iconsByType.clear();

        for(int column = 0; column < view.regions.length; ++column) {
            for(int row = 0; row < view.regions[column].length; ++row) {
                Iterator iterator = view.regions[column][row].getAllIcons((byte)1).iterator();

                while(iterator.hasNext()) {
                    WorldMapElement element = (WorldMapElement)iterator.next();
                    if(!element.hasColorIndex(-272969655)) {
                        continue;
                    }

                    int typeId = element.getTypeId(-2091078125);
                    if(!view.iconsByType.containsKey(typeId)) {
                        LinkedList list = new LinkedList();
                        list.add(element);
                        view.iconsByType.put(typeId, list);
                    } else {
                        ((List)view.iconsByType.get(typeId)).add(element);
                    }
                }
            }
        }

    }

    /**
     * Same grouping as rebuildIconIndex inside an ErrorWrapper handler. A failing check that meets
     * an element without a color index returns with the index only partly filled.
     */
    void rebuildIconIndexChecked(int check) {
        try {
            if(this.iconsByType == null) {
                this.iconsByType = new HashMap();
            }

            this.iconsByType.clear();

            for(int column = 0; column < this.regions.length; ++column) {
                if(check <= -1023999147) {
                    throw new IllegalStateException();
                }

                for(int row = 0; row < this.regions[column].length; ++row) {
                    if(check <= -1023999147) {
                        throw new IllegalStateException();
                    }

                    Iterator iterator = this.regions[column][row].getAllIcons((byte)1).iterator();

                    while(iterator.hasNext()) {
                        if(check <= -1023999147) {
                            throw new IllegalStateException();
                        }

                        WorldMapElement element = (WorldMapElement)iterator.next();
                        if(!element.hasColorIndex(1974498735)) {
                            if(check <= -1023999147) {
                                return;
                            }
                        } else {
                            int typeId = element.getTypeId(-2010775758);
                            if(!this.iconsByType.containsKey(typeId)) {
                                if(check <= -1023999147) {
                                    throw new IllegalStateException();
                                }

                                LinkedList list = new LinkedList();
                                list.add(element);
                                this.iconsByType.put(typeId, list);
                            } else {
                                ((List)this.iconsByType.get(typeId)).add(element);
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.au()");
        }
    }

    /**
     * Same grouping as rebuildIconIndex, differing only in the constant arguments passed to
     * hasColorIndex and getTypeId.
     */
    void rebuildIconIndexAll() {
        if(this.iconsByType == null) {
            this.iconsByType = new HashMap();
        }

        this.iconsByType.clear();

        for(int column = 0; column < this.regions.length; ++column) {
            for(int row = 0; row < this.regions[column].length; ++row) {
                Iterator iterator = this.regions[column][row].getAllIcons((byte)1).iterator();

                while(iterator.hasNext()) {
                    WorldMapElement element = (WorldMapElement)iterator.next();
                    if(!element.hasColorIndex(152770739)) {
                        continue;
                    }

                    int typeId = element.getTypeId(-2089581082);
                    if(!this.iconsByType.containsKey(typeId)) {
                        LinkedList list = new LinkedList();
                        list.add(element);
                        this.iconsByType.put(typeId, list);
                    } else {
                        ((List)this.iconsByType.get(typeId)).add(element);
                    }
                }
            }
        }

    }

    /**
     * Same grouping as rebuildIconIndex with different constant arguments to the element calls.
     */
    void rebuildIconIndexFiltered() {
        if(this.iconsByType == null) {
            this.iconsByType = new HashMap();
        }

        this.iconsByType.clear();

        for(int column = 0; column < this.regions.length; ++column) {
            for(int row = 0; row < this.regions[column].length; ++row) {
                Iterator iterator = this.regions[column][row].getAllIcons((byte)1).iterator();

                while(iterator.hasNext()) {
                    WorldMapElement element = (WorldMapElement)iterator.next();
                    if(!element.hasColorIndex(-213946519)) {
                        continue;
                    }

                    int typeId = element.getTypeId(-2046844001);
                    if(!this.iconsByType.containsKey(typeId)) {
                        LinkedList list = new LinkedList();
                        list.add(element);
                        this.iconsByType.put(typeId, list);
                    } else {
                        ((List)this.iconsByType.get(typeId)).add(element);
                    }
                }
            }
        }

    }

    /**
     * Same grouping as rebuildIconIndex with different constant arguments to the element calls.
     */
    void rebuildIconIndexFast() {
        if(this.iconsByType == null) {
            this.iconsByType = new HashMap();
        }

        this.iconsByType.clear();

        for(int column = 0; column < this.regions.length; ++column) {
            for(int row = 0; row < this.regions[column].length; ++row) {
                Iterator iterator = this.regions[column][row].getAllIcons((byte)1).iterator();

                while(iterator.hasNext()) {
                    WorldMapElement element = (WorldMapElement)iterator.next();
                    if(!element.hasColorIndex(1730566082)) {
                        continue;
                    }

                    int typeId = element.getTypeId(-1994939549);
                    if(!this.iconsByType.containsKey(typeId)) {
                        LinkedList list = new LinkedList();
                        list.add(element);
                        this.iconsByType.put(typeId, list);
                    } else {
                        ((List)this.iconsByType.get(typeId)).add(element);
                    }
                }
            }
        }

    }

    /**
     * Same grouping as rebuildIconIndex with different constant arguments to the element calls.
     */
    void rebuildIconIndexSlow() {
        if(this.iconsByType == null) {
            this.iconsByType = new HashMap();
        }

        this.iconsByType.clear();

        for(int column = 0; column < this.regions.length; ++column) {
            for(int row = 0; row < this.regions[column].length; ++row) {
                Iterator iterator = this.regions[column][row].getAllIcons((byte)1).iterator();

                while(iterator.hasNext()) {
                    WorldMapElement element = (WorldMapElement)iterator.next();
                    if(!element.hasColorIndex(1830581650)) {
                        continue;
                    }

                    int typeId = element.getTypeId(-2013993160);
                    if(!this.iconsByType.containsKey(typeId)) {
                        LinkedList list = new LinkedList();
                        list.add(element);
                        this.iconsByType.put(typeId, list);
                    } else {
                        ((List)this.iconsByType.get(typeId)).add(element);
                    }
                }
            }
        }

    }

    /**
     * Screen-to-map ratio clamped to 1..8 and snapped to the nearest whole number when within
     * 0.05. Worked examples: 1000/100 gives 8, 50/100 gives 1, 304/100 snaps to 3, and 310/100
     * stays 3.1. A mapSize of 0 with a positive screenSize gives Infinity and so 8, while 0/0
     * gives NaN, fails every comparison and is returned as NaN.
     */
    float clampScaleRound(int screenSize, int mapSize) {
        float scale = (float)screenSize / (float)mapSize;
        if(scale > 8.0F) {
            return 8.0F;
        } else if(scale < 1.0F) {
            return 1.0F;
        } else {
            float rounded = (float)Math.round(scale);
            return Math.abs(rounded - scale) < 0.05F?rounded:scale;
        }
    }

    /**
     * Same computation as clampScaleRound; despite the name, it also snaps to the nearest whole
     * number within 0.05.
     */
    float clampScaleFloor(int screenSize, int mapSize) {
        float scale = (float)screenSize / (float)mapSize;
        if(scale > 8.0F) {
            return 8.0F;
        } else if(scale < 1.0F) {
            return 1.0F;
        } else {
            float rounded = (float)Math.round(scale);
            return Math.abs(rounded - scale) < 0.05F?rounded:scale;
        }
    }

    /**
     * Same computation as clampScaleRound, snapping to the nearest whole number within 0.05 rather
     * than rounding up.
     */
    float clampScaleCeil(int screenSize, int mapSize) {
        float scale = (float)screenSize / (float)mapSize;
        if(scale > 8.0F) {
            return 8.0F;
        } else if(scale < 1.0F) {
            return 1.0F;
        } else {
            float rounded = (float)Math.round(scale);
            return Math.abs(rounded - scale) < 0.05F?rounded:scale;
        }
    }

    /**
     * Moves the actor a fraction of the way toward its force-move start point on each call. The
     * remaining cycles, clamped to at least 1 so the division cannot be by zero, split the gap: 4
     * cycles left and a gap of 100 gives a step of 25. Integer division truncates, so a gap
     * smaller than the remaining cycles gives no step. The step, multiplied by the field's key, is
     * added to the stored value; the path length is cleared and the orientation is taken from
     * forceMoveDirection.
     */
    final static void updateActorCamera(Actor actor, int check) {
        try {
            int remaining = Math.max(1, actor.forceMoveStartCycle * 1495414251 - client.cycle * -195102339);
            int targetX = actor.size * 1671702976 + actor.forceMoveStartX * 1092983168;
            int targetY = actor.forceMoveStartY * 1865790848 + actor.size * 1671702976;
            actor.x += (targetX - actor.x * 1601824715) / remaining * 923895267;
            actor.y += (targetY - actor.y * -1516248195) / remaining * 39972309;
            actor.pathLength = 0;
            actor.orientation = actor.forceMoveDirection * -870535241;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lk.iu()");
        }
    }

    /**
     * Ignores both arguments and returns the zoom reported by the client's map overview, so every
     * draw and hit test here uses that global zoom rather than one fitted to the rectangle.
     */
    float getWorldMapZoom2(int screenSize, int mapSize, byte check) {
        return ReflectionPacker.client.getMapOverview().getWorldMapZoom();
    }

    public int getBaseX() {
        return this.baseX * -1493741963;
    }

    /**
     * Returns the grid array itself, not a copy, so writes through it change what this view draws.
     */
    public WorldMapRegion[][] getMapRegions() {
        return this.regions;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * The sizes are passed on but ignored by getWorldMapZoom2, so the result is the client
     * overview's zoom.
     */
    public float getZoomForArea(int screenSize, int mapSize) {
        return this.getWorldMapZoom2(screenSize, mapSize, (byte)0);
    }

    public int getBaseY() {
        return this.baseY * -1264926639;
    }

    /** Map pixels per tile; 1 until the map is zoomed. */
    float worldMapZoom = 1.0F;

    /**
     * Returns this view's own field, which the draw code never reads; draws take their zoom from
     * the client overview instead.
     */
    public float getWorldMapZoom() {
        return this.worldMapZoom;
    }
}
