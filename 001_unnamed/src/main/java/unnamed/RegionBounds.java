/*
 * Maps one 8 by 8 tile block, on a range of planes, to a second block elsewhere. It also draws a
 * world-selection screen. Ten fields are filled from a PacketBuffer2 in a fixed order: four
 * describe the first block, four describe the second, and two give the base plane and the plane
 * span. The containment tests check a point against one block. The translators first run a
 * containment test, then shift the point by the difference between the two block origins. Each
 * field is multiplied by a constant wherever it is read. The static drawInterface uses no instance
 * state: it loads sprites lazily, draws a sortable header and then lays out a grid of worlds with
 * hover highlighting and a tooltip.
 */
package unnamed;

/**
 * Each instance holds one mapping. The first block's x origin is chunkBaseX shifted left by 6 plus
 * chunkOffsetX shifted left by 3; its y origin is chunkBaseY and tileBaseY combined the same way.
 * The second block uses tileBaseX with clipMaxX for x, and chunkOffsetY with clipMaxY for y.
 */
public class RegionBounds implements RegionMap {

    static final int MAGIC_KEY = 1076101504;

    static ClippedRasterizer plainFont;

    /**
     * Chooses the 8-tile column within the first block's chunk. It is shifted left by 3 in the
     * first block's x test and added to the shifted chunkBaseX.
     */
    int chunkOffsetX;

    int chunkOffsetY;

    /**
     * Chooses the 8-tile row within the second block's chunk. It is shifted left by 3 in the
     * second block's y test and added to chunkOffsetY shifted left by 6.
     */
    int clipMaxY;

    /**
     * Chooses the 8-tile column within the second block's chunk. It is added, shifted left by 3,
     * to tileBaseX shifted left by 6.
     */
    int clipMaxX;

    int chunkBaseY;

    /**
     * Number of planes covered, counted from plane. The plane tests accept values from plane up
     * to, but not including, plane plus this span.
     */
    int regionSpan;

    /**
     * Chunk x of the second block. It is shifted left by 6 in the x tests, and the area-clamping
     * methods push a WorldMapArea's x chunk extent out to it.
     */
    int tileBaseX;

    /**
     * Chooses the 8-tile row within the first block's chunk. It is shifted left by 3 and added to
     * chunkBaseY shifted left by 6.
     */
    int tileBaseY;

    /**
     * Chunk x of the first block. It is shifted left by 6 and then offset by chunkOffsetX times 8.
     */
    int chunkBaseX;

    /**
     * Base plane. Both findNode and lookupNode give it to every Tile2 they return, whatever plane
     * the caller had in mind.
     */
    int plane;

    RegionBounds() {
    }

    /**
     * Widens the area's chunk extent so that it covers the second block's chunk. The minimum x is
     * lowered to tileBaseX if it is larger, and the maximum x is raised if it is smaller. The same
     * is done on y with chunkOffsetY. Because each bound is only ever moved outward, calling this
     * once per mapping leaves the area covering every mapping's chunk.
     */
    @Override
    public void addLayer(WorldMapArea area) {
        if (area.minChunkX * 368158575 > -1513018543 * this.tileBaseX) {
            area.minChunkX = this.tileBaseX * -983170385;
        }
        if (area.maxChunkX * 1105201653 < 1715561291 * this.tileBaseX) {
            area.maxChunkX = this.tileBaseX * -1035909808;
        }
        if (area.minChunkY * -1296362614 > -619449342 * this.chunkOffsetY) {
            area.minChunkY = this.chunkOffsetY * -837547077;
        }
        if (area.maxChunkY * -407700871 < -802324280 * this.chunkOffsetY) {
            area.maxChunkY = this.chunkOffsetY * 1536749100;
        }
    }

    /**
     * Widens the area in the same way as addLayer: each of the four extents is moved out to the
     * second block's chunk only when it falls short. Each side uses its own pair of constants, so
     * stored values can differ from those addLayer writes.
     */
    @Override
    public void removeLayer(WorldMapArea area) {
        if (area.minChunkX * -1071868790 > this.tileBaseX * -1513018543) {
            area.minChunkX = this.tileBaseX * 1384263404;
        }
        if (area.maxChunkX * 693973791 < -1513018543 * this.tileBaseX) {
            area.maxChunkX = this.tileBaseX * -1416437717;
        }
        if (area.minChunkY * 222590089 > -932229641 * this.chunkOffsetY) {
            area.minChunkY = this.chunkOffsetY * 371823360;
        }
        if (area.maxChunkY * -407700871 < -88669421 * this.chunkOffsetY) {
            area.maxChunkY = this.chunkOffsetY * 1155417835;
        }
    }

    /**
     * Same outward clamp of the four chunk extents against tileBaseX and chunkOffsetY.
     */
    @Override
    public void detachLayer(WorldMapArea area) {
        if (area.minChunkX * 368158575 > this.tileBaseX * -1513018543) {
            area.minChunkX = this.tileBaseX * 358807871;
        }
        if (area.maxChunkX * 693973791 < -1513018543 * this.tileBaseX) {
            area.maxChunkX = this.tileBaseX * -1307589745;
        }
        if (area.minChunkY * 222590089 > this.chunkOffsetY * -88669421) {
            area.minChunkY = this.chunkOffsetY * -837547077;
        }
        if (area.maxChunkY * -407700871 < -88669421 * this.chunkOffsetY) {
            area.maxChunkY = this.chunkOffsetY * 1155417835;
        }
    }

    /**
     * Outward clamp of the area's chunk extents, as in clearLayer, except for one argument value
     * that changes the behaviour.
     */
    @Override
    public void setLayerIndex(WorldMapArea area, int dummy) {
        try {
            // With the guard value -242504637, an area whose minimum x already lies past tileBaseX
            // is left entirely untouched, so none of the four bounds moves.
            if (area.minChunkX * 368158575 > -1513018543 * this.tileBaseX && dummy == -242504637) {
                return;
            }

            if (area.minChunkX * 368158575 > -1513018543 * this.tileBaseX) {
                area.minChunkX = this.tileBaseX * 358807871;
            }

            if (area.maxChunkX * 693973791 < -1513018543 * this.tileBaseX) {
                area.maxChunkX = this.tileBaseX * -1307589745;
            }

            if (area.minChunkY * 222590089 > -88669421 * this.chunkOffsetY) {
                area.minChunkY = this.chunkOffsetY * -837547077;
            }

            // The same guard value also leaves the maximum y as it is.
            if (area.maxChunkY * -407700871 < -88669421 * this.chunkOffsetY && dummy != -242504637) {
                area.maxChunkY = this.chunkOffsetY * 1155417835;
            }

        } catch (RuntimeException e) {
            // Any runtime failure is rethrown through ErrorWrapper.wrap with a fixed tag string,
            // so the trace points back to this method.
            throw ErrorWrapper.wrap(e, "ln.ap()");
        }
    }

    /**
     * Outward clamp of the area's chunk extents to the second block's chunk, using the same
     * constants as detachLayer.
     */
    @Override
    public void clearLayer(WorldMapArea area) {
        if (area.minChunkX * 368158575 > this.tileBaseX * -1513018543) {
            area.minChunkX = this.tileBaseX * 358807871;
        }

        if (area.maxChunkX * 693973791 < -1513018543 * this.tileBaseX) {
            area.maxChunkX = this.tileBaseX * -1307589745;
        }

        if (area.minChunkY * 222590089 > this.chunkOffsetY * -88669421) {
            area.minChunkY = this.chunkOffsetY * -837547077;
        }

        if (area.maxChunkY * -407700871 < -88669421 * this.chunkOffsetY) {
            area.maxChunkY = this.chunkOffsetY * 1155417835;
        }

    }

    /**
     * True when the point lies inside the first block on one of the covered planes. Example: plane
     * 1 with span 2 accepts planes 1 and 2.
     */
    @Override
    public boolean canPlace(int plane, int x, int y) {
        // Half-open plane range: plane plus regionSpan is itself rejected.
        if (plane >= this.plane * -1477353883 && plane < this.regionSpan * 570372601 + this.plane * -1477353883) {
            // Example: with a chunk base of 50 and an offset of 3 after scaling, x must lie in
            // 3224 to 3231, since 50 times 64 plus 3 times 8 is 3224, and the upper end is 7 more,
            // inclusive.
            if (x >= (this.chunkBaseX * 1381504471 << 6) + (this.chunkOffsetX * 748378341 << 3)
                    && x <= (this.chunkOffsetX * 748378341 << 3) + (this.chunkBaseX * 1381504471 << 6) + 7) {
                // The y test has the same shape: the chunk row times 64 plus the block row times
                // 8, with both ends inclusive.
                return y >= (this.tileBaseY * 1079506623 << 3) + (this.chunkBaseY * 624233795 << 6)
                        && y <= (this.tileBaseY * 1079506623 << 3) + (this.chunkBaseY * 624233795 << 6) + 7;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same first-block containment test as canPlace, on plane, x and y.
     */
    @Override
    public boolean isBlocked(int plane, int x, int y) {
        if (plane >= this.plane * -1477353883 && plane < this.regionSpan * 570372601 + this.plane * -1477353883) {
            if (x >= (this.chunkBaseX * 1381504471 << 6) + (this.chunkOffsetX * 748378341 << 3)
                    && x <= (this.chunkOffsetX * 748378341 << 3) + (this.chunkBaseX * 1381504471 << 6) + 7) {
                return y >= (this.tileBaseY * 1079506623 << 3) + (this.chunkBaseY * 624233795 << 6)
                        && y <= (this.tileBaseY * 1079506623 << 3) + (this.chunkBaseY * 624233795 << 6) + 7;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * First-block containment test that the coordinate translators call. It throws
     * IllegalStateException only for a plane at or above the base and a last argument of
     * -1816016193 or more. Every call shown here passes a smaller value, so those calls get a
     * plain true or false.
     */
    @Override
    public boolean testArea(int plane, int x, int y, int dummy) {
        try {
            if (plane >= this.plane * -1477353883) {
                // This check runs before the upper plane limit, so a qualifying argument throws
                // even for planes above the covered range.
                if (dummy >= -1816016193) {
                    throw new IllegalStateException();
                }
                if (plane < this.regionSpan * 570372601 + this.plane * -1477353883) {
                    if (x >= (this.chunkBaseX * 1381504471 << 6) + (this.chunkOffsetX * 748378341 << 3) && x <= (this.chunkOffsetX * 748378341 << 3) + (this.chunkBaseX * 1381504471 << 6) + 7) {
                        return y >= (this.tileBaseY * 1079506623 << 3) + (this.chunkBaseY * 624233795 << 6) && y <= (this.tileBaseY * 1079506623 << 3) + (this.chunkBaseY * 624233795 << 6) + 7;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ln.aj()");
        }
    }

    /**
     * First-block containment test whose x and y bounds use different constants from canPlace, so
     * the two ends of a range can scale differently.
     */
    @Override
    public boolean hasEntry(int plane, int x, int y) {
        if (plane >= this.plane * -1477353883 && plane < this.regionSpan * 570372601 + this.plane * -1477353883) {
            if (x >= (this.chunkBaseX * 257925341 << 6) + (this.chunkOffsetX * 748378341 << 3)
                    && x <= (this.chunkOffsetX * -273599356 << 3) + (this.chunkBaseX * 1381504471 << 6) + 7) {
                return y >= (this.tileBaseY * 511772498 << 3) + (this.chunkBaseY * 1135056987 << 6)
                        && y <= (this.tileBaseY * 2123763305 << 3) + (this.chunkBaseY * 892132117 << 6) + 7;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Tests a point against the second block, with no plane check. The x range starts at tileBaseX
     * times 64 plus clipMaxX times 8, and the y range at chunkOffsetY times 64 plus clipMaxY times
     * 8; each spans 8 tiles inclusive.
     */
    @Override
    public boolean isInside(int x, int y) {
        if (x >= (this.tileBaseX * -1513018543 << 6) + (this.clipMaxX * 1951795576 << 3)
                && x <= (this.tileBaseX * -1015724011 << 6) + (this.clipMaxX * -1790896095 << 3) + 7) {
            return y >= (this.clipMaxY * 28003369 << 3) + (this.chunkOffsetY * -88669421 << 6)
                    && y <= (this.chunkOffsetY * -88669421 << 6) + (this.clipMaxY * 1038290587 << 3) + 7;
        } else {
            return false;
        }
    }

    /**
     * Second-block containment test used by findNode and lookupNode. It throws only when x is in
     * range and the last argument is -987760494 or less; both callers pass positive values.
     */
    @Override
    public boolean checkBounds(int x, int y, int dummy) {
        try {
            if (x >= (this.tileBaseX * -1513018543 << 6) + (this.clipMaxX * -1185215949 << 3) && x <= (this.clipMaxX * -1185215949 << 3) + (this.tileBaseX * -1513018543 << 6) + 7) {
                // This throw check sits between the x and y tests, so it is reached only once x is
                // already known to be in range.
                if (dummy <= -987760494) {
                    throw new IllegalStateException();
                } else if (y >= (this.chunkOffsetY * -88669421 << 6) + (this.clipMaxY * 1038290587 << 3) && y <= (this.clipMaxY * 1038290587 << 3) + (this.chunkOffsetY * -88669421 << 6) + 7) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ln.an()");
        }
    }

    /**
     * Second-block test of the same shape as isInside, with different constants on some bounds.
     */
    @Override
    public boolean isVisible(int x, int y) {
        if (x >= (this.tileBaseX * -1513018543 << 6) + (this.clipMaxX * 1916110669 << 3)
                && x <= (this.tileBaseX * 345558145 << 6) + (this.clipMaxX * 1707235519 << 3) + 7) {
            return y >= (this.clipMaxY * 1038290587 << 3) + (this.chunkOffsetY * 1906792565 << 6)
                    && y <= (this.chunkOffsetY * -88669421 << 6) + (this.clipMaxY * 1038290587 << 3) + 7;
        } else {
            return false;
        }
    }

    /**
     * Moves a point from the first block to the second. It returns null when testArea rejects the
     * point, and otherwise a new two-element array holding x and y.
     */
    @Override
    public int[] getRegion(int plane, int x, int y) {
        // The argument passed here is below testArea's throw threshold, so a miss yields null
        // rather than an exception.
        if (!testArea(plane, x, y, -1881638061)) {
            return null;
        } else {
            // Adds the second x origin minus the first. Example: first origin 3224 and second 3000
            // turn x 3226 into 3002, which keeps the column 2 within the block. The plane is not
            // changed or returned.
            x += this.tileBaseX * 1951061056 - this.chunkBaseX * -1778027072 + (this.clipMaxX * -1918922685 - this.chunkOffsetX * 1692059432);
            y += this.chunkOffsetY * -1379875648 - this.chunkBaseY * 1296257216 + (this.clipMaxY * -283609896 - this.tileBaseY * 46118392);
            return new int[]{
                    x, y
            };
        }
    }

    /**
     * Same forward translation as getRegion. On a miss it returns null, unless offset equals
     * -864957376, in which case it throws IllegalStateException.
     */
    @Override
    public int[] sampleGrid(int plane, int x, int y, int offset) {
        try {
            if (!testArea(plane, x, y, -1924101275)) {
                if (offset == -864957376) {
                    throw new IllegalStateException();
                } else {
                    return null;
                }
            } else {
                x += this.tileBaseX * 1951061056 - this.chunkBaseX * -1778027072 + (this.clipMaxX * -891793000 - this.chunkOffsetX * 1692059432);
                y += this.chunkOffsetY * -1379875648 - this.chunkBaseY * 1296257216 + (this.clipMaxY * -283609896 - this.tileBaseY * 46118392);
                return new int[]{
                        x, y
                };
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ln.ai()");
        }
    }

    /**
     * Forward translation from the first block to the second, returning a new x and y array, or
     * null when the point is outside the first block.
     */
    @Override
    public int[] fetchRow(int plane, int x, int y) {
        if (!testArea(plane, x, y, -2022068604)) {
            return null;
        } else {
            x += this.tileBaseX * 1951061056 - this.chunkBaseX * -1778027072 + (this.clipMaxX * -891793000 - this.chunkOffsetX * 1692059432);
            y += this.chunkOffsetY * -1379875648 - this.chunkBaseY * 1296257216 + (this.clipMaxY * -283609896 - this.tileBaseY * 46118392);
            return new int[]{
                    x, y
            };
        }
    }

    /**
     * Forward translation identical to fetchRow, with its own testArea argument.
     */
    @Override
    public int[] fetchColumn(int plane, int x, int y) {
        if (!testArea(plane, x, y, -1832328396)) {
            return null;
        } else {
            x += this.tileBaseX * 1951061056 - this.chunkBaseX * -1778027072 + (this.clipMaxX * -891793000 - this.chunkOffsetX * 1692059432);
            y += this.chunkOffsetY * -1379875648 - this.chunkBaseY * 1296257216 + (this.clipMaxY * -283609896 - this.tileBaseY * 46118392);
            return new int[]{
                    x, y
            };
        }
    }

    /**
     * Reverse of getRegion. A point in the second block is mapped back to the first block and
     * returned as a Tile2 on the base plane. On a miss it returns null, or throws when the last
     * argument is -1418465971 or less.
     */
    @Override
    public Tile2 findNode(int x, int y, int dummy) {
        try {
            if (!checkBounds(x, y, 888152804)) {
                if (dummy <= -1418465971) {
                    throw new IllegalStateException();
                } else {
                    return null;
                }
            } else {
                // The terms are the forward ones with their signs flipped, so this subtracts the
                // offset that getRegion adds.
                x += this.chunkBaseX * -1778027072 - this.tileBaseX * 1951061056 + (this.chunkOffsetX * 1692059432 - this.clipMaxX * -891793000);
                y += this.chunkBaseY * 1296257216 - this.chunkOffsetY * -1379875648 + (this.tileBaseY * 46118392 - this.clipMaxY * -283609896);
                // The caller gives no plane; the base plane is always used.
                return new Tile2(this.plane * -1477353883, x, y);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ln.al()");
        }
    }

    /**
     * Reverse translation like findNode, with different constants on several terms, including the
     * plane.
     */
    @Override
    public Tile2 lookupNode(int x, int y) {
        if (!checkBounds(x, y, 856582008)) {
            return null;
        } else {
            x += this.chunkBaseX * 1104895614 - this.tileBaseX * 1951061056 + (this.chunkOffsetX * 1692059432 - this.clipMaxX * 1184287994);
            y += this.chunkBaseY * 1296257216 - this.chunkOffsetY * -1379875648 + (this.tileBaseY * 349381074 - this.clipMaxY * -283609896);
            return new Tile2(this.plane * -236293750, x, y);
        }
    }

    /**
     * Fills all ten fields from the buffer in a fixed order: six unsigned bytes and four unsigned
     * shorts, interleaved. The buffer must be positioned at the start of such a record, and any
     * change to this order changes how every later field is read.
     */
    @Override
    public void addWidget(PacketBuffer2 buffer) {
        // The plane and span bytes come first, then the first block, x before y, then the second
        // block.
        this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) -12) * 576136045;
        this.regionSpan = PacketBuffer2.readUnsignedByte(buffer, (byte) -39) * 1589690441;
        this.chunkBaseX = buffer.readUnsignedShort(45900827) * -1777422873;
        this.chunkOffsetX = PacketBuffer2.readUnsignedByte(buffer, (byte) -27) * 713860333;
        this.chunkBaseY = buffer.readUnsignedShort(1646823958) * 2013508068;
        this.tileBaseY = PacketBuffer2.readUnsignedByte(buffer, (byte) -124) * 304367779;
        this.tileBaseX = buffer.readUnsignedShort(-2136705312) * -25098890;
        this.clipMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) 55) * 1783562491;
        this.chunkOffsetY = buffer.readUnsignedShort(1383716474) * 1016792127;
        this.clipMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) 93) * -1442895981;
        // Runs last, after every field is set; its body is empty.
        this.resetState((byte) -63);
    }

    /**
     * Reads the same ten-field layout as addWidget, with its own scaling constants for some
     * fields, and wraps runtime failures.
     */
    @Override
    public void insertWidget(PacketBuffer2 buffer, int dummy) {
        try {
            this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 11) * 576136045;
            this.regionSpan = PacketBuffer2.readUnsignedByte(buffer, (byte) 7) * 1589690441;
            this.chunkBaseX = buffer.readUnsignedShort(355073137) * -1777422873;
            this.chunkOffsetX = PacketBuffer2.readUnsignedByte(buffer, (byte) -43) * 713860333;
            this.chunkBaseY = buffer.readUnsignedShort(1892913927) * 1358227307;
            this.tileBaseY = PacketBuffer2.readUnsignedByte(buffer, (byte) 52) * 29784383;
            this.tileBaseX = buffer.readUnsignedShort(-1138166816) * -1326252623;
            this.clipMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) -62) * 1783562491;
            this.chunkOffsetY = buffer.readUnsignedShort(1200735199) * 1416314651;
            this.clipMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) 8) * -1442895981;
            this.resetState((byte) 42);

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ln.ac()");
        }
    }

    /**
     * Reads the same ten-field layout in the same order, with different constants on several
     * fields.
     */
    @Override
    public void removeWidget(PacketBuffer2 buffer) {
        this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) -4) * -2042856340;
        this.regionSpan = PacketBuffer2.readUnsignedByte(buffer, (byte) -66) * 1589690441;
        this.chunkBaseX = buffer.readUnsignedShort(-307475155) * 2105423189;
        this.chunkOffsetX = PacketBuffer2.readUnsignedByte(buffer, (byte) 27) * 713860333;
        this.chunkBaseY = buffer.readUnsignedShort(1284222941) * 754802480;
        this.tileBaseY = PacketBuffer2.readUnsignedByte(buffer, (byte) -14) * 29784383;
        this.tileBaseX = buffer.readUnsignedShort(-1881518390) * 424183670;
        this.clipMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) -15) * -1187549182;
        this.chunkOffsetY = buffer.readUnsignedShort(-1239031371) * 1416314651;
        this.clipMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) -104) * -298713300;
        this.resetState((byte) -35);
    }

    /**
     * Reads the same ten-field layout; only the constants differ from the other readers.
     */
    @Override
    public void dropWidget(PacketBuffer2 buffer) {
        this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) -15) * -1308935122;
        this.regionSpan = PacketBuffer2.readUnsignedByte(buffer, (byte) -56) * 1692642673;
        this.chunkBaseX = buffer.readUnsignedShort(-692058570) * 487407207;
        this.chunkOffsetX = PacketBuffer2.readUnsignedByte(buffer, (byte) -78) * 713860333;
        this.chunkBaseY = buffer.readUnsignedShort(25118792) * 1388266548;
        this.tileBaseY = PacketBuffer2.readUnsignedByte(buffer, (byte) -90) * -346247351;
        this.tileBaseX = buffer.readUnsignedShort(-1416332749) * -1326252623;
        this.clipMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) 83) * -605262655;
        this.chunkOffsetY = buffer.readUnsignedShort(-920165691) * -2005229389;
        this.clipMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) -22) * -1442895981;
        this.resetState((byte) -47);
    }

    /**
     * Reads the ten-field layout with the same constants as insertWidget, but without the
     * exception wrapping.
     */
    @Override
    public void releaseWidget(PacketBuffer2 buffer) {
        this.plane = PacketBuffer2.readUnsignedByte(buffer, (byte) 26) * 576136045;
        this.regionSpan = PacketBuffer2.readUnsignedByte(buffer, (byte) 42) * 1589690441;
        this.chunkBaseX = buffer.readUnsignedShort(-390511659) * -1777422873;
        this.chunkOffsetX = PacketBuffer2.readUnsignedByte(buffer, (byte) 80) * 713860333;
        this.chunkBaseY = buffer.readUnsignedShort(-364713106) * 1358227307;
        this.tileBaseY = PacketBuffer2.readUnsignedByte(buffer, (byte) -114) * 29784383;
        this.tileBaseX = buffer.readUnsignedShort(911951363) * -1326252623;
        this.clipMaxX = PacketBuffer2.readUnsignedByte(buffer, (byte) 57) * 1783562491;
        this.chunkOffsetY = buffer.readUnsignedShort(1169341939) * 1416314651;
        this.clipMaxY = PacketBuffer2.readUnsignedByte(buffer, (byte) -41) * -1442895981;
        this.resetState((byte) -36);
    }

    /**
     * Draws the world-selection screen into the rasterizers for one frame. It loads sprites on
     * first use, paints a header with four sortable columns, fits the world list into a grid and
     * draws a tooltip for the hovered world. Many branches return or throw IllegalStateException
     * when mode is not 1701118053, so a full draw depends on the caller passing that value.
     */
    static void drawInterface(ClippedRasterizer canvas, ClippedRasterizer textCanvas, int mode) {
        try {
            // Background sprites are loaded first and without a mode check. The grid is drawn only
            // when they exist.
            if (ModelTable.worldSelectBackSprites == null) {
                ModelTable.worldSelectBackSprites = EntryCodec.loadArchiveEntries(PfKeyComparator.spriteArchive, "sl_back", "", 1789615666);
            }

            // Each later sprite set is loaded only when it is missing. A bad mode at this point
            // ends the frame early instead of loading the set.
            if (MidiSynthesizer.worldSelectFlagSprites == null) {
                if (mode != 1701118053) {
                    return;
                }

                MidiSynthesizer.worldSelectFlagSprites = PlayerAppearance.loadNamedModels(PfKeyComparator.spriteArchive, "sl_flags", "", -375184576);
            }

            if (ClientState.arrowSprites == null) {
                if (mode != 1701118053) {
                    return;
                }

                ClientState.arrowSprites = PlayerAppearance.loadNamedModels(PfKeyComparator.spriteArchive, "sl_arrows", "", 1549155054);
            }

            if (CommandDispatcher.worldSelectStarSprites == null) {
                if (mode != 1701118053) {
                    throw new IllegalStateException();
                }

                CommandDispatcher.worldSelectStarSprites = PlayerAppearance.loadNamedModels(PfKeyComparator.spriteArchive, "sl_stars", "", -235458450);
            }

            if (OutgoingPackets.unusedBuffer == null) {
                if (mode != 1701118053) {
                    throw new IllegalStateException();
                }

                OutgoingPackets.unusedBuffer = RegionLoader3.lookupEntry(PfKeyComparator.spriteArchive, "leftarrow", "", -1652847828);
            }

            if (ContextKey.rightArrow == null) {
                if (mode != 1701118053) {
                    throw new IllegalStateException();
                }

                ContextKey.rightArrow = RegionLoader3.lookupEntry(PfKeyComparator.spriteArchive, "rightarrow", "", -1824428690);
            }

            // Clears the content area below the 23-pixel header, then paints two horizontal
            // gradients across the header: one 125 pixels wide, and one 640 wide beside it.
            Rasterizer3.fillRectOpaque(ClientState.xOffset * -558458943, 23, 765, 480, 0);
            Rasterizer3.fillGradientH(ClientState.xOffset * -558458943, 0, 125, 23, 12425273, 9135624);
            Rasterizer3.fillGradientH(ClientState.xOffset * -558458943 + 125, 0, 640, 23, 5197647, 2697513);
            // Every x on this screen is offset by the same scaled ClientState.xOffset.
            canvas.drawCentered(Constants2.LABEL_TITLE, ClientState.xOffset * -558458943 + 62, 15, 0, -1);
            // Two star sprites with their labels, stacked at y 1 and 12, are drawn only when that
            // sprite set loaded.
            if (CommandDispatcher.worldSelectStarSprites != null) {
                Sprite.drawSprite(CommandDispatcher.worldSelectStarSprites[1], ClientState.xOffset * -558458943 + 140, 1);
                textCanvas.drawString(Constants2.LABEL_ONE, ClientState.xOffset * -558458943 + 152, 10, 16777215, -1);
                Sprite.drawSprite(CommandDispatcher.worldSelectStarSprites[0], ClientState.xOffset * -558458943 + 140, 12);
                textCanvas.drawString(Constants2.LABEL_TWO, 152 + ClientState.xOffset * -558458943, 21, 16777215, -1);
            }

            // Holds the x of each column's first arrow. The second arrow sits 15 pixels to its
            // right, and the label 32 pixels right.
            int arrowX;
            if (ClientState.arrowSprites != null) {
                arrowX = ClientState.xOffset * -558458943 + 280;
                // Arrow sprite 2 replaces 0 when this column is the active sort key with direction
                // 0. Sprite 3 replaces 1 when the direction is 1. So exactly one arrow of the
                // active column is highlighted.
                if (WorldEntry.sortKeys[0] == 0 && WorldEntry.sortDirections[0] == 0) {
                    if (mode != 1701118053) {
                        throw new IllegalStateException();
                    }

                    Sprite.drawSprite(ClientState.arrowSprites[2], arrowX, 4);
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[0], arrowX, 4);
                }

                // Second arrow of the first column: sprite 3 only when key 0 is active with
                // direction 1, otherwise sprite 1.
                if (WorldEntry.sortKeys[0] == 0) {
                    if (mode != 1701118053) {
                        throw new IllegalStateException();
                    }

                    if (WorldEntry.sortDirections[0] == 1) {
                        if (mode != 1701118053) {
                            throw new IllegalStateException();
                        }

                        Sprite.drawSprite(ClientState.arrowSprites[3], 295 + ClientState.xOffset * -558458943, 4);
                    } else {
                        Sprite.drawSprite(ClientState.arrowSprites[1], ClientState.xOffset * -558458943 + 295, 4);
                    }
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[1], 295 + ClientState.xOffset * -558458943, 4);
                }

                // The remaining three columns repeat this pattern for sort keys 1, 2 and 3, at
                // 110-pixel steps.
                canvas.drawString(Constants2.LABEL_STATE, ClientState.xOffset * -558458943 + 312, 17, 16777215, -1);
                arrowX = ClientState.xOffset * -558458943 + 390;
                if (1 == WorldEntry.sortKeys[0]) {
                    if (mode != 1701118053) {
                        throw new IllegalStateException();
                    }

                    if (WorldEntry.sortDirections[0] == 0) {
                        if (mode != 1701118053) {
                            throw new IllegalStateException();
                        }

                        Sprite.drawSprite(ClientState.arrowSprites[2], arrowX, 4);
                    } else {
                        Sprite.drawSprite(ClientState.arrowSprites[0], arrowX, 4);
                    }
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[0], arrowX, 4);
                }

                if (WorldEntry.sortKeys[0] == 1) {
                    if (mode != 1701118053) {
                        return;
                    }

                    if (WorldEntry.sortDirections[0] == 1) {
                        if (mode != 1701118053) {
                            return;
                        }

                        Sprite.drawSprite(ClientState.arrowSprites[3], ClientState.xOffset * -558458943 + 405, 4);
                    } else {
                        Sprite.drawSprite(ClientState.arrowSprites[1], ClientState.xOffset * -558458943 + 405, 4);
                    }
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[1], 405 + ClientState.xOffset * -558458943, 4);
                }

                canvas.drawString(Constants2.LABEL_KIND, ClientState.xOffset * -558458943 + 422, 17, 16777215, -1);
                arrowX = ClientState.xOffset * -558458943 + 500;
                // Third column, sort key 2: the first arrow uses sprite 2 only when the key is
                // active with direction 0.
                if (2 == WorldEntry.sortKeys[0] && WorldEntry.sortDirections[0] == 0) {
                    if (mode != 1701118053) {
                        throw new IllegalStateException();
                    }

                    Sprite.drawSprite(ClientState.arrowSprites[2], arrowX, 4);
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[0], arrowX, 4);
                }

                if (WorldEntry.sortKeys[0] == 2) {
                    if (mode != 1701118053) {
                        throw new IllegalStateException();
                    }

                    if (1 == WorldEntry.sortDirections[0]) {
                        if (mode != 1701118053) {
                            throw new IllegalStateException();
                        }

                        Sprite.drawSprite(ClientState.arrowSprites[3], ClientState.xOffset * -558458943 + 515, 4);
                    } else {
                        Sprite.drawSprite(ClientState.arrowSprites[1], ClientState.xOffset * -558458943 + 515, 4);
                    }
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[1], 515 + ClientState.xOffset * -558458943, 4);
                }

                canvas.drawString(Constants2.LABEL_LEVEL, ClientState.xOffset * -558458943 + 532, 17, 16777215, -1);
                arrowX = ClientState.xOffset * -558458943 + 610;
                // Fourth column, sort key 3, with both conditions in one test and the same sprite
                // choice.
                if (WorldEntry.sortKeys[0] == 3 && WorldEntry.sortDirections[0] == 0) {
                    if (mode != 1701118053) {
                        throw new IllegalStateException();
                    }

                    Sprite.drawSprite(ClientState.arrowSprites[2], arrowX, 4);
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[0], arrowX, 4);
                }

                // Second arrow of the fourth column, highlighted for key 3 with direction 1.
                if (WorldEntry.sortKeys[0] == 3 && WorldEntry.sortDirections[0] == 1) {
                    if (mode != 1701118053) {
                        throw new IllegalStateException();
                    }

                    Sprite.drawSprite(ClientState.arrowSprites[3], ClientState.xOffset * -558458943 + 625, 4);
                } else {
                    Sprite.drawSprite(ClientState.arrowSprites[1], ClientState.xOffset * -558458943 + 625, 4);
                }

                canvas.drawString(Constants2.LABEL_MODE, ClientState.xOffset * -558458943 + 642, 17, 16777215, -1);
            }

            // A black box, 50 by 16, behind the centred footer label at the right end of the
            // header.
            Rasterizer3.fillRectOpaque(ClientState.xOffset * -558458943 + 708, 4, 50, 16, 0);
            textCanvas.drawCentered(Constants2.LABEL_FOOTER, ClientState.xOffset * -558458943 + 733, 16, 16777215, -1);
            // Resets the hovered index to -1 times the constant the grid loop uses, so only a cell
            // hovered in this frame can set it.
            ClientState.hoveredWorldIndex = -1460607289;
            // Grid layout begins at 7 columns by 24 rows, and each pass below shrinks it.
            if (ModelTable.worldSelectBackSprites != null) {
                int columns = 7;
                int rows = 24;

                // Shrink the grid step by step until neither a column nor a row can be dropped
                while (true) {
                    int fitColumns;
                    // Drops a column if the remaining columns, at the current row count, still
                    // hold every world.
                    if ((columns - 1) * rows >= WorldEntry.worldCount * 642460741) {
                        if (mode != 1701118053) {
                            throw new IllegalStateException();
                        }

                        fitColumns = columns - 1;
                    } else {
                        fitColumns = columns;
                    }

                    int fitRows;
                    // Then drops a row under the same rule, using the possibly reduced column
                    // count.
                    if ((rows - 1) * fitColumns >= WorldEntry.worldCount * 642460741) {
                        if (mode != 1701118053) {
                            throw new IllegalStateException();
                        }

                        fitRows = rows - 1;
                    } else {
                        fitRows = rows;
                    }

                    // A second row may be dropped in the same pass.
                    if ((fitRows - 1) * fitColumns >= WorldEntry.worldCount * 642460741) {
                        if (mode != 1701118053) {
                            return;
                        }

                        fitRows--;
                    }

                    // The loop stops only when a pass changes nothing. Example with 50 worlds: the
                    // grid goes 7 by 24, then 6 by 22, 5 by 20, 4 by 18 and 3 by 17, where 2 by 17
                    // (34) and 3 by 16 (48) are both too small.
                    if (fitRows == rows) {
                        if (mode != 1701118053) {
                            throw new IllegalStateException();
                        }

                        if (fitColumns == columns) {
                            if (mode != 1701118053) {
                                return;
                            }

                            // Horizontal gap: space left after 88-pixel cells, divided by columns
                            // plus one, capped at 5. For 3 columns this is 501 divided by 4, which
                            // is 125, capped to 5.
                            int spaceX = 765 - fitColumns * 88;
                            int gapX = spaceX / (fitColumns + 1);
                            if (gapX > 5) {
                                gapX = 5;
                            }

                            // Vertical gap, in the same way, with 19-pixel rows. For 17 rows, 157
                            // divided by 18 is 8, capped to 5.
                            int spaceY = 480 - 19 * fitRows;
                            int cellY = spaceY / (fitRows + 1);
                            if (cellY > 5) {
                                if (mode != 1701118053) {
                                    throw new IllegalStateException();
                                }

                                cellY = 5;
                            }

                            // Margins centre the grid. For 3 by 17 these are 245 and 38 pixels.
                            int marginX = (spaceX - (fitColumns - 1) * gapX) / 2;
                            int marginY = (spaceY - (fitRows - 1) * cellY) / 2;
                            // Last column index a scroll can reach: ceil of the world count over
                            // rows, minus the visible columns. For 50 worlds in 17 rows it is 3
                            // minus 3, which is 0, so no scrolling.
                            int maxColumn = (WorldEntry.worldCount * 642460741 + fitRows - 1) / fitRows - fitColumns;
                            ClientState.maxScrollColumn = maxColumn * -442493181;
                            // The left arrow, at x 8, is shown only when the view is scrolled past
                            // column 0. Both arrows are centred vertically on the frame height.
                            if (OutgoingPackets.unusedBuffer != null && ClientState.scrollColumn * 1138797359 > 0) {
                                if (mode != 1701118053) {
                                    throw new IllegalStateException();
                                }

                                Sprite.drawSprite(OutgoingPackets.unusedBuffer, 8, -1725306701 * client.frameHeight / 2 - OutgoingPackets.unusedBuffer.height2 / 2);
                            }

                            // The right arrow is shown while the scroll column is still below
                            // maxScrollColumn.
                            if (ContextKey.rightArrow != null && ClientState.scrollColumn * 1138797359 < ClientState.maxScrollColumn * -494498901) {
                                if (mode != 1701118053) {
                                    throw new IllegalStateException();
                                }

                                Sprite.drawSprite(ContextKey.rightArrow, 250679513 * -client.frameWidth - ContextKey.rightArrow.width2 - 8, -1725306701 * client.frameHeight / 2 - ContextKey.rightArrow.height2 / 2);
                            }

                            // Worlds are laid out in columns. Filling starts at the first world of
                            // the first visible column, which is the scroll column times the row
                            // count.
                            int rowTop = 23 + marginY;
                            int rowX = marginX + ClientState.xOffset * -558458943;
                            int columnIndex = ClientState.scrollColumn * 1138797359;
                            boolean highlighted = false;
                            int currentRow = 0;
                            int rowY = rowTop;

                            for (int worldIndex = columnIndex * fitRows; worldIndex < WorldEntry.worldCount * 642460741; ++worldIndex) {
                                // Stops once the visible column count has been filled.
                                if (columnIndex - ClientState.scrollColumn * 1138797359 >= fitColumns) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    break;
                                }

                                WorldEntry world = DefinitionTable.worlds[worldIndex];
                                // Default label is the player count. The checks below swap in
                                // fixed labels for counts of -1 and over 1980, and those cells
                                // cannot be highlighted.
                                String activity = Integer.toString(world.playerCount * -608310465);
                                int hoverable;
                                if (world.playerCount * -608310465 == -1) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    activity = Constants2.LABEL_NONE;
                                    hoverable = 0;
                                } else if (world.playerCount * -608310465 > 1980) {
                                    if (mode != 1701118053) {
                                        return;
                                    }

                                    activity = Constants2.LABEL_MAX;
                                    hoverable = 0;
                                } else {
                                    hoverable = 1;
                                }

                                int fgColor;
                                PacketCodec kind;
                                // The flag tests run in order and the first match wins. Each picks
                                // a pair of sprite kinds, using the second of the pair when the
                                // static flag is set, and a text colour.
                                if (WorldEntry.isFlagSetX(world, 831723289)) {
                                    if (mode != 1701118053) {
                                        return;
                                    }

                                    if (WorldEntry.isFlagSetStatic(world, -1218526946)) {
                                        if (mode != 1701118053) {
                                            return;
                                        }

                                        kind = PacketCodec.KIND_7;
                                    } else {
                                        kind = PacketCodec.KIND_6;
                                    }

                                    fgColor = 0;
                                } else if (world.isFlagSetC(-1766452576)) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    if (WorldEntry.isFlagSetStatic(world, -751950885)) {
                                        if (mode != 1701118053) {
                                            throw new IllegalStateException();
                                        }

                                        kind = PacketCodec.KIND_15;
                                    } else {
                                        kind = PacketCodec.KIND_14;
                                    }

                                    fgColor = 0;
                                } else if (world.isFlagSetT(-1010782609)) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    if (WorldEntry.isFlagSetStatic(world, -316690216)) {
                                        if (mode != 1701118053) {
                                            throw new IllegalStateException();
                                        }

                                        kind = PacketCodec.KIND_5;
                                    } else {
                                        kind = PacketCodec.KIND_4;
                                    }

                                    // This is the only branch that gives the world number a
                                    // non-zero colour.
                                    fgColor = 16711680;
                                } else if (world.isFlagSetAa((byte) 108)) {
                                    if (mode != 1701118053) {
                                        return;
                                    }

                                    if (WorldEntry.isFlagSetStatic(world, 682047798)) {
                                        if (mode != 1701118053) {
                                            throw new IllegalStateException();
                                        }

                                        kind = PacketCodec.KIND_9;
                                    } else {
                                        kind = PacketCodec.KIND_8;
                                    }

                                    fgColor = 0;
                                } else if (world.isFlagSetL(2004348249)) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    if (WorldEntry.isFlagSetStatic(world, -373785693)) {
                                        kind = PacketCodec.KIND_3;
                                    } else {
                                        kind = PacketCodec.KIND_2;
                                    }

                                    fgColor = 0;
                                } else if (world.isFlagSetAd(-1191091695)) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    if (WorldEntry.isFlagSetStatic(world, 263584507)) {
                                        if (mode != 1701118053) {
                                            throw new IllegalStateException();
                                        }

                                        kind = PacketCodec.KIND_11;
                                    } else {
                                        kind = PacketCodec.KIND_10;
                                    }

                                    fgColor = 0;
                                } else if (world.isFlagSetAg(-895676329)) {
                                    if (mode != 1701118053) {
                                        return;
                                    }

                                    if (WorldEntry.isFlagSetStatic(world, 438756405)) {
                                        if (mode != 1701118053) {
                                            return;
                                        }

                                        kind = PacketCodec.KIND_13;
                                    } else {
                                        kind = PacketCodec.KIND_12;
                                    }

                                    fgColor = 0;
                                } else {
                                    kind = null;
                                    fgColor = 0;
                                }

                                // Falls back to kind 0 or 1 when no flag matched, or when the
                                // chosen kind's ordinal lies outside the background sprite array,
                                // so indexing below stays in range.
                                if (kind == null || kind.ordinal * 1413942161 >= ModelTable.worldSelectBackSprites.length) {
                                    if (WorldEntry.isFlagSetStatic(world, -1898305425)) {
                                        if (mode != 1701118053) {
                                            throw new IllegalStateException();
                                        }

                                        kind = PacketCodec.KIND_1;
                                    } else {
                                        kind = PacketCodec.KIND_0;
                                    }
                                }

                                // Hit test against the 88 by 19 cell. The right and bottom edges
                                // are exclusive.
                                if (InputState.mouseX * -41687009 >= rowX && InputState.mouseY * -1952176513 >= rowY && InputState.mouseX * -41687009 < rowX + 88 && InputState.mouseY * -1952176513 < 19 + rowY) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    if (hoverable != 0) {
                                        if (mode != 1701118053) {
                                            throw new IllegalStateException();
                                        }

                                        // Only hoverable cells record the index and draw tinted.
                                        // Disabled cells draw normally even under the mouse.
                                        ClientState.hoveredWorldIndex = 1460607289 * worldIndex;
                                        ModelTable.worldSelectBackSprites[kind.ordinal * 1413942161].drawTinted(rowX, rowY, 128, 16777215);
                                        highlighted = true;
                                    } else {
                                        ModelTable.worldSelectBackSprites[kind.ordinal * 1413942161].drawAt(rowX, rowY);
                                    }
                                } else {
                                    ModelTable.worldSelectBackSprites[kind.ordinal * 1413942161].drawAt(rowX, rowY);
                                }

                                if (MidiSynthesizer.worldSelectFlagSprites != null) {
                                    if (mode != 1701118053) {
                                        return;
                                    }

                                    // Flag sprite index is the world's location, plus 8 when the
                                    // static flag is set.
                                    int flagIndex = (WorldEntry.isFlagSetStatic(world, -1656811249) ? 8 : 0) + world.location * 674314283;
                                    Sprite.drawSprite(MidiSynthesizer.worldSelectFlagSprites[flagIndex], rowX + 29, rowY);
                                }

                                // World number at 15 pixels in and the activity label at 60, both
                                // on a baseline 14 pixels down.
                                canvas.drawCentered(Integer.toString(world.id * -1876409233), rowX + 15, rowY + 14, fgColor, -1);
                                textCanvas.drawCentered(activity, rowX + 60, rowY + 14, 268435455, -1);
                                // Moves down one cell. After the last row of a column, it moves
                                // right by 88 plus the gap and returns to the top row.
                                rowY += cellY + 19;
                                ++currentRow;
                                if (currentRow >= fitRows) {
                                    if (mode != 1701118053) {
                                        throw new IllegalStateException();
                                    }

                                    ++columnIndex;
                                    rowX += 88 + gapX;
                                    rowY = rowTop;
                                    currentRow = 0;
                                }
                            }

                            // The tooltip is drawn after the whole grid so it lies on top of every
                            // cell.
                            if (highlighted) {
                                // Width is the hovered world's activity text width plus 6. Height
                                // is the font ascent plus 8.
                                int tooltipWidth = textCanvas.textWidth(DefinitionTable.worlds[ClientState.hoveredWorldIndex * -1362492151].activity) + 6;
                                int tooltipHeight = textCanvas.ascent + 8;
                                int labelY = -1952176513 * InputState.mouseY + 25;
                                // Placed 25 pixels below the mouse, and flipped 25 pixels above it
                                // when it would pass the bottom edge at 480.
                                if (labelY + tooltipHeight > 480) {
                                    if (mode != 1701118053) {
                                        return;
                                    }

                                    labelY = -1952176513 * InputState.mouseY - 25 - tooltipHeight;
                                }

                                // Fills the box centred on the mouse x, then draws its border and
                                // the centred text inside it.
                                Rasterizer3.fillRectOpaque(InputState.mouseX * -41687009 - tooltipWidth / 2, labelY, tooltipWidth, tooltipHeight, 16777120);
                                Rasterizer3.drawRect(InputState.mouseX * -41687009 - tooltipWidth / 2, labelY, tooltipWidth, tooltipHeight, 0);
                                textCanvas.drawCentered(DefinitionTable.worlds[ClientState.hoveredWorldIndex * -1362492151].activity, InputState.mouseX * -41687009, labelY + textCanvas.ascent + 4, 0, -1);
                                return;
                            }
                            return;
                        }
                    }

                    columns = fitColumns;
                    rows = fitRows;
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ln.ae()");
        }
    }

    /**
     * Has no body. Each buffer reader calls it right after its last field is set.
     */
    void resetState(byte dummy) {
    }

    /**
     * Has no body and takes no arguments.
     */
    void reset() {
    }
}
