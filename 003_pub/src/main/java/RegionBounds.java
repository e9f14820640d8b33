/*
 * Holds two rectangular boxes read from a buffer and maps points between them: a source box with a
 * plane range, and a destination box without one. Any of the five reader methods fills all
 * fourteen fields in one fixed order, and every instance query works only from those fields, so
 * one reader must run before any test or mapping means anything. The range tests gate the
 * mappings: the int[] methods shift a point from the source box into the destination, and the
 * BoundsData methods shift a destination point back and tag it with the source's minLevel. The
 * WorldMapArea methods stretch an area's bounds so they reach the destination's chunkX and chunkZ.
 */
import java.util.BitSet;

/**
 * Each field stores the value read times a fixed factor, and each use multiplies it by another
 * fixed factor before comparing or adding. Any new code that reads or writes a field must apply
 * the same factor the existing uses apply, or its bounds will not line up with the rest of the
 * class.
 */
public class RegionBounds implements ChunkAccess {
    /**
     * Source box low x, in units of 8, added to chunkMinX's origin in units of 64.
     */
    int localMinX;
    int chunkZ;
    /**
     * Destination box high x, in units of 8; the test adds 7 so the last 8-wide step is included.
     */
    int localMaxX;
    /**
     * Destination box high y, in units of 8, inclusive through the trailing +7.
     */
    int localMaxZ;
    /**
     * Used as the source box's high y, in units of 8, inclusive through +7, despite its name.
     */
    int localMaxChunkX;
    /**
     * Used as the source box's high x, in units of 8, inclusive through +7.
     */
    int localMaxY;
    int chunkMinZ;
    /**
     * Number of planes in the source range, which runs from minLevel up to but not including
     * minLevel plus levelCount.
     */
    int levelCount;
    /**
     * Destination x origin in units of 64; the WorldMapArea methods also read it as the x value
     * the area must reach.
     */
    int chunkX;
    int localMinZ;
    int chunkMinX;
    /**
     * Lowest source plane; getNode and getNodeAt also return it as the plane of every mapped
     * point.
     */
    int minLevel;
    int localMinZNew;
    int localMinX2;

    RegionBounds() {
    }

    /**
     * Flattens (plane, x, y, offset) into one index using the ray's three strides and sets that
     * bit. Example: strides 4096, 64 and 1 with plane 1, x 2, y 3 and offset 0 give index
     * 4096+128+3 = 4227. The stored value is returned so a call can sit inside an expression.
     */
    public static boolean setBit(CameraRay ray, BitSet bits, int plane, int x, int y, int offset, boolean value) {
        bits.set(plane * ray.planeStride + x * ray.xStride + y * ray.yStride + offset, value);
        return value;
    }

    /**
     * Empty; every reader still calls it last, so any reset logic placed here runs only after all
     * fourteen fields are set.
     */
    void resetState(byte marker) {
    }

    @Override
    public void addObject(Buffer2 buffer) {
        // The reads follow one fixed layout: byte, byte, short, then byte, byte, short, byte,
        // byte, short, byte, byte, short, byte, byte. That is ten unsigned bytes and four unsigned
        // shorts, and the other four readers use the same order. Reordering any line here
        // desynchronises every following field from the data.
        this.minLevel = Buffer2.readUnsignedByte(buffer, (byte)5) * 880592447;
        this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) 41) * 1729541907;
        this.chunkMinX = buffer.readUnsignedShort(-821600690) * 383976487;
        this.localMinX = Buffer2.readUnsignedByte(buffer, (byte) -10) * 1634381977;
        this.localMaxY = Buffer2.readUnsignedByte(buffer, (byte) -2) * -414266169;
        this.chunkMinZ = buffer.readUnsignedShort(732103630) * 1416904097;
        this.localMinZ = Buffer2.readUnsignedByte(buffer, (byte) -35) * 2118960477;
        this.localMaxChunkX = Buffer2.readUnsignedByte(buffer, (byte) -73) * 1204062457;
        this.chunkX = buffer.readUnsignedShort(-415315955) * -1804475027;
        this.localMinX2 = Buffer2.readUnsignedByte(buffer, (byte) -87) * -1472999759;
        this.localMaxX = Buffer2.readUnsignedByte(buffer, (byte) -23) * 551342567;
        this.chunkZ = buffer.readUnsignedShort(-574194539) * 1368260063;
        this.localMinZNew = Buffer2.readUnsignedByte(buffer, (byte) -5) * 531620737;
        this.localMaxZ = Buffer2.readUnsignedByte(buffer, (byte) 19) * 2144492187;
        this.resetState((byte)0);
    }

    @Override
    public void addObjectAt(Buffer2 buffer, int check) {
        // Reads the same layout as addObject; any RuntimeException on the way is rethrown through
        // ExceptionWrapper.wrap with this method's label, leaving the fields read so far already
        // overwritten.
        try {
            this.minLevel = Buffer2.readUnsignedByte(buffer, (byte) -12) * 880592447;
            this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) -41) * 1729541907;
            this.chunkMinX = buffer.readUnsignedShort(-162265069) * 383976487;
            this.localMinX = Buffer2.readUnsignedByte(buffer, (byte) -10) * 1634381977;
            this.localMaxY = Buffer2.readUnsignedByte(buffer, (byte) -63) * -414266169;
            this.chunkMinZ = buffer.readUnsignedShort(1166769468) * 1416904097;
            this.localMinZ = Buffer2.readUnsignedByte(buffer, (byte) 51) * 2118960477;
            this.localMaxChunkX = Buffer2.readUnsignedByte(buffer, (byte) 47) * 1204062457;
            this.chunkX = buffer.readUnsignedShort(-1554755456) * -1804475027;
            this.localMinX2 = Buffer2.readUnsignedByte(buffer, (byte) -4) * -1472999759;
            this.localMaxX = Buffer2.readUnsignedByte(buffer, (byte) 37) * 551342567;
            this.chunkZ = buffer.readUnsignedShort(-1645240903) * 1368260063;
            this.localMinZNew = Buffer2.readUnsignedByte(buffer, (byte) 13) * 531620737;
            this.localMaxZ = Buffer2.readUnsignedByte(buffer, (byte) -87) * 2144492187;
            this.resetState((byte)0);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "li.ac(" + ')');
        }
    }

    @Override
    public boolean isWalkable(int plane, int x, int y) {
        // Tests whether a point lies inside the source box: plane within the level range, x
        // between (localMinX<<3)+(chunkMinX<<6) and (chunkMinX<<6)+(localMaxY<<3)+7, y likewise
        // from localMinZ to localMaxChunkX over chunkMinZ. Example with scaled values chunkMinX
        // 50, localMinX 2, localMaxY 5: x must lie in 3216..3247.
        return plane < this.minLevel * -354932289 ? false : (plane >= this.minLevel * -354932289 + this.levelCount * -544494821 ? false : (x < (this.localMinX * -2027904087 << 3) + (this.chunkMinX * -802542697 << 6) ? false : (x > (this.chunkMinX * -802542697 << 6) + (this.localMaxY * -2086652681 << 3) + 7 ? false : (y < (this.localMinZ * 1252243189 << 3) + (this.chunkMinZ * -1932073375 << 6) ? false : y <= (this.localMaxChunkX * 16890185 << 3) + (this.chunkMinZ * -1932073375 << 6) + 7))));
    }

    @Override
    public int[] getFlags(int plane, int x, int y) {
        // The check value passed is below the threshold isBlockedArea compares against, so a point
        // in range gets true instead of an exception.
        if (!this.isBlockedArea(plane, x, y, -1920263833)) {
            return null;
        } else {
            // Shifts x by the gap between the two boxes' x origins and low bounds, and y likewise,
            // so a source point maps to the matching spot in the destination box. Only x and y are
            // returned; the plane is dropped.
            int[] result = new int[]{this.chunkX * -197453504 - this.chunkMinX * 176874944 + x + (this.localMinX2 * -520236408 - this.localMinX * 956636488), this.chunkZ * 1568638912 - this.chunkMinZ * 901355584 + y + (this.localMinZNew * -2065505272 - this.localMinZ * 1428010920)};
            return result;
        }
    }

    @Override
    public boolean isBlocking(int plane, int x, int y) {
        // Same source-box test as isWalkable, term for term.
        return plane < this.minLevel * -354932289 ? false : (plane >= this.minLevel * -354932289 + this.levelCount * -544494821 ? false : (x < (this.localMinX * -2027904087 << 3) + (this.chunkMinX * -802542697 << 6) ? false : (x > (this.chunkMinX * -802542697 << 6) + (this.localMaxY * -2086652681 << 3) + 7 ? false : (y < (this.localMinZ * 1252243189 << 3) + (this.chunkMinZ * -1932073375 << 6) ? false : y <= (this.localMaxChunkX * 16890185 << 3) + (this.chunkMinZ * -1932073375 << 6) + 7))));
    }

    @Override
    public void addBlock(WorldMapArea area) {
        // Each of the four bounds is checked on its own, and a bound is rewritten from chunkX or
        // chunkZ only when it does not yet reach that value. Example, as the comparisons scale
        // them: minX 10 and maxX 12 against chunkX 15 make only the maxX test hold, so only maxX
        // is rewritten.
        if (area.minX * 368158575 > this.chunkX * -1009718171) {
            area.minX = this.chunkX * -749822101;
        }

        if (area.maxX * 693973791 < this.chunkX * -1009718171) {
            area.maxX = this.chunkX * 1766560763;
        }

        if (area.minY * 222590089 > this.chunkZ * -1451885025) {
            area.minY = this.chunkZ * -255753369;
        }

        if (area.maxY * -407700871 < this.chunkZ * -1451885025) {
            area.maxY = this.chunkZ * 1739724631;
        }

    }

    @Override
    public void removeBlock(WorldMapArea area) {
        // Same outward stretch as addBlock; like it, a bound only moves to reach chunkX or chunkZ
        // and is never pulled back.
        if (area.minX * 368158575 > this.chunkX * -1009718171) {
            area.minX = this.chunkX * -749822101;
        }

        if (area.maxX * 693973791 < this.chunkX * -1009718171) {
            area.maxX = this.chunkX * 1766560763;
        }

        if (area.minY * 222590089 > this.chunkZ * -1451885025) {
            area.minY = this.chunkZ * -255753369;
        }

        if (area.maxY * -407700871 < this.chunkZ * -1451885025) {
            area.maxY = this.chunkZ * 1739724631;
        }

    }

    @Override
    public int[] getFlagsArea(int plane, int x, int y, int check) {
        try {
            // Outside the source box this returns null, except that a check equal to -864957376
            // throws instead. The check passed on to isBlockedArea is below its threshold, so an
            // in-range point maps normally.
            if (!this.isBlockedArea(plane, x, y, -1928517105)) {
                if (check == -864957376) {
                    throw new IllegalStateException();
                } else {
                    return null;
                }
            } else {
                // Same shift as getFlags, with the plane dropped from the result.
                int[] result = new int[]{this.chunkX * -197453504 - this.chunkMinX * 176874944 + x + (this.localMinX2 * -520236408 - this.localMinX * 956636488), this.chunkZ * 1568638912 - this.chunkMinZ * 901355584 + y + (this.localMinZNew * -2065505272 - this.localMinZ * 1428010920)};
                return result;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "li.ai(" + ')');
        }
    }

    @Override
    public boolean isBlockedArea(int plane, int x, int y, int check) {
        try {
            // Rejects the plane first, then x, and only then compares check. A point outside the
            // plane range or the x range therefore returns false or throws before y is looked at.
            if (plane < this.minLevel * -354932289) {
                return false;
            } else if (plane < this.minLevel * -354932289 + this.levelCount * -544494821) {
                if (x < (this.localMinX * -2027904087 << 3) + (this.chunkMinX * -802542697 << 6)) {
                    return false;
                } else if (x > (this.chunkMinX * -802542697 << 6) + (this.localMaxY * -2086652681 << 3) + 7) {
                    return false;
                } else if (check >= -1816016193) {
                    throw new IllegalStateException();
                } else if (y < (this.localMinZ * 1252243189 << 3) + (this.chunkMinZ * -1932073375 << 6)) {
                    return false;
                } else if (check < -1816016193) {
                    if (y <= (this.localMaxChunkX * 16890185 << 3) + (this.chunkMinZ * -1932073375 << 6) + 7) {
                        if (check >= -1816016193) {
                            throw new IllegalStateException();
                        }
                        return true;
                    }
                    return false;
                } else {
                    throw new IllegalStateException();
                }
            } else if (check < -1816016193) {
                return false;
            } else {
                throw new IllegalStateException();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "li.aj(" + ')');
        }
    }

    @Override
    public boolean isBlockedTile(int x, int y) {
        // Tests the destination box only, with no plane: x from (localMinX2<<3)+(chunkX<<6) to
        // (chunkX<<6)+(localMaxX<<3)+7, and y likewise from localMinZNew to localMaxZ over chunkZ.
        return x < (this.localMinX2 * -601900463 << 3) + (this.chunkX * -1009718171 << 6) ? false : (x > (this.chunkX * -1009718171 << 6) + (this.localMaxX * -1277316649 << 3) + 7 ? false : (y < (this.localMinZNew * 815553665 << 3) + (this.chunkZ * -1451885025 << 6) ? false : y <= (this.localMaxZ * -1742668909 << 3) + (this.chunkZ * -1451885025 << 6) + 7));
    }

    @Override
    public BoundsData getNode(int x, int y, int check) {
        try {
            // Outside the destination box this returns null when check is above -1418465971 and
            // throws otherwise. The hasFlag check passed here is above that method's threshold, so
            // the test itself does not throw.
            if (!this.hasFlag(x, y, -92765118)) {
                if (check <= -1418465971) {
                    throw new IllegalStateException();
                } else {
                    return null;
                }
            } else {
                // These two shifts are the exact negations of the ones getFlags adds. A point that
                // getFlags produced and that passes hasFlag comes back to its source x and y, but
                // with minLevel as its plane rather than the plane it started on.
                x += this.chunkMinX * 176874944 - this.chunkX * -197453504 + (this.localMinX * 956636488 - this.localMinX2 * -520236408);
                y += this.chunkMinZ * 901355584 - this.chunkZ * 1568638912 + (this.localMinZ * 1428010920 - this.localMinZNew * -2065505272);
                return new BoundsData(this.minLevel * -354932289, x, y);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "li.al(" + ')');
        }
    }

    @Override
    public void clearBlock(WorldMapArea area) {
        // Same outward stretch of the area's four bounds as addBlock.
        if (area.minX * 368158575 > this.chunkX * -1009718171) {
            area.minX = this.chunkX * -749822101;
        }

        if (area.maxX * 693973791 < this.chunkX * -1009718171) {
            area.maxX = this.chunkX * 1766560763;
        }

        if (area.minY * 222590089 > this.chunkZ * -1451885025) {
            area.minY = this.chunkZ * -255753369;
        }

        if (area.maxY * -407700871 < this.chunkZ * -1451885025) {
            area.maxY = this.chunkZ * 1739724631;
        }

    }

    @Override
    public boolean hasFlag(int x, int y, int check) {
        try {
            // Destination-box test guarded by check: any check at or below -987760494 throws once
            // x clears the low bound. Both callers in this class pass values above it, so for them
            // this gives the same answer as isBlockedTile.
            if (x < (this.localMinX2 * -601900463 << 3) + (this.chunkX * -1009718171 << 6)) {
                return false;
            } else if (check <= -987760494) {
                throw new IllegalStateException();
            } else if (x > (this.chunkX * -1009718171 << 6) + (this.localMaxX * -1277316649 << 3) + 7) {
                return false;
            } else if (check > -987760494) {
                if (y >= (this.localMinZNew * 815553665 << 3) + (this.chunkZ * -1451885025 << 6)) {
                    if (check > -987760494) {
                        if (y > (this.localMaxZ * -1742668909 << 3) + (this.chunkZ * -1451885025 << 6) + 7) {
                            return false;
                        } else if (check <= -987760494) {
                            throw new IllegalStateException();
                        } else {
                            return true;
                        }
                    } else {
                        throw new IllegalStateException();
                    }
                } else {
                    return false;
                }
            } else {
                throw new IllegalStateException();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "li.an(" + ')');
        }
    }

    @Override
    public void removeObject(Buffer2 buffer) {
        // Same fourteen-field layout as addObject; it overwrites every field rather than removing
        // anything.
        this.minLevel = Buffer2.readUnsignedByte(buffer, (byte) 10) * 880592447;
        this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) 27) * 1729541907;
        this.chunkMinX = buffer.readUnsignedShort(-395632947) * 383976487;
        this.localMinX = Buffer2.readUnsignedByte(buffer, (byte) -21) * 1634381977;
        this.localMaxY = Buffer2.readUnsignedByte(buffer, (byte) -14) * -414266169;
        this.chunkMinZ = buffer.readUnsignedShort(2124594817) * 1416904097;
        this.localMinZ = Buffer2.readUnsignedByte(buffer, (byte) -2) * 2118960477;
        this.localMaxChunkX = Buffer2.readUnsignedByte(buffer, (byte) -59) * 1204062457;
        this.chunkX = buffer.readUnsignedShort(239464701) * -1804475027;
        this.localMinX2 = Buffer2.readUnsignedByte(buffer, (byte) -53) * -1472999759;
        this.localMaxX = Buffer2.readUnsignedByte(buffer, (byte) -8) * 551342567;
        this.chunkZ = buffer.readUnsignedShort(1142294043) * 1368260063;
        this.localMinZNew = Buffer2.readUnsignedByte(buffer, (byte) -9) * 531620737;
        this.localMaxZ = Buffer2.readUnsignedByte(buffer, (byte) -44) * 2144492187;
        this.resetState((byte)0);
    }

    @Override
    public void setFlag(WorldMapArea area, int check) {
        try {
            // When check equals -242504637, the first x bound that needs stretching throws, and
            // the first y bound that needs stretching ends the call early. Bounds after that point
            // are left unchanged; for any other check this behaves like addBlock.
            if (area.minX * 368158575 > this.chunkX * -1009718171) {
                if (check == -242504637) {
                    throw new IllegalStateException();
                }

                area.minX = this.chunkX * -749822101;
            }

            if (area.maxX * 693973791 < this.chunkX * -1009718171) {
                if (check == -242504637) {
                    throw new IllegalStateException();
                }

                area.maxX = this.chunkX * 1766560763;
            }

            if (area.minY * 222590089 > this.chunkZ * -1451885025) {
                if (check == -242504637) {
                    return;
                }

                area.minY = this.chunkZ * -255753369;
            }

            if (area.maxY * -407700871 < this.chunkZ * -1451885025) {
                if (check == -242504637) {
                    return;
                }

                area.maxY = this.chunkZ * 1739724631;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "li.ap(" + ')');
        }
    }

    void init() {
    }

    @Override
    public boolean canPlace(int plane, int x, int y) {
        // Same source-box test as isWalkable.
        return plane < this.minLevel * -354932289 ? false : (plane >= this.minLevel * -354932289 + this.levelCount * -544494821 ? false : (x < (this.localMinX * -2027904087 << 3) + (this.chunkMinX * -802542697 << 6) ? false : (x > (this.chunkMinX * -802542697 << 6) + (this.localMaxY * -2086652681 << 3) + 7 ? false : (y < (this.localMinZ * 1252243189 << 3) + (this.chunkMinZ * -1932073375 << 6) ? false : y <= (this.localMaxChunkX * 16890185 << 3) + (this.chunkMinZ * -1932073375 << 6) + 7))));
    }

    @Override
    public void removeEntity(Buffer2 buffer) {
        // Same fourteen-field layout as addObject.
        this.minLevel = Buffer2.readUnsignedByte(buffer, (byte) 91) * 880592447;
        this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) 60) * 1729541907;
        this.chunkMinX = buffer.readUnsignedShort(1164064285) * 383976487;
        this.localMinX = Buffer2.readUnsignedByte(buffer, (byte) -32) * 1634381977;
        this.localMaxY = Buffer2.readUnsignedByte(buffer, (byte) -93) * -414266169;
        this.chunkMinZ = buffer.readUnsignedShort(687293600) * 1416904097;
        this.localMinZ = Buffer2.readUnsignedByte(buffer, (byte) -28) * 2118960477;
        this.localMaxChunkX = Buffer2.readUnsignedByte(buffer, (byte) -18) * 1204062457;
        this.chunkX = buffer.readUnsignedShort(774842604) * -1804475027;
        this.localMinX2 = Buffer2.readUnsignedByte(buffer, (byte) 25) * -1472999759;
        this.localMaxX = Buffer2.readUnsignedByte(buffer, (byte) -99) * 551342567;
        this.chunkZ = buffer.readUnsignedShort(-421961700) * 1368260063;
        this.localMinZNew = Buffer2.readUnsignedByte(buffer, (byte) 42) * 531620737;
        this.localMaxZ = Buffer2.readUnsignedByte(buffer, (byte) 16) * 2144492187;
        this.resetState((byte)0);
    }

    @Override
    public int[] getRegionFlags(int plane, int x, int y) {
        // Same mapping as getFlags; its check value is also below isBlockedArea's threshold.
        if (!this.isBlockedArea(plane, x, y, -1932252209)) {
            return null;
        } else {
            int[] result = new int[]{this.chunkX * -197453504 - this.chunkMinX * 176874944 + x + (this.localMinX2 * -520236408 - this.localMinX * 956636488), this.chunkZ * 1568638912 - this.chunkMinZ * 901355584 + y + (this.localMinZNew * -2065505272 - this.localMinZ * 1428010920)};
            return result;
        }
    }

    @Override
    public void clearFlags(WorldMapArea area) {
        // Same outward stretch of the area's four bounds as addBlock.
        if (area.minX * 368158575 > this.chunkX * -1009718171) {
            area.minX = this.chunkX * -749822101;
        }

        if (area.maxX * 693973791 < this.chunkX * -1009718171) {
            area.maxX = this.chunkX * 1766560763;
        }

        if (area.minY * 222590089 > this.chunkZ * -1451885025) {
            area.minY = this.chunkZ * -255753369;
        }

        if (area.maxY * -407700871 < this.chunkZ * -1451885025) {
            area.maxY = this.chunkZ * 1739724631;
        }

    }

    @Override
    public BoundsData getNodeAt(int x, int y) {
        // The check passed to hasFlag is above its threshold, so this returns null outside the box
        // and never throws there.
        if (!this.hasFlag(x, y, -588791135)) {
            return null;
        } else {
            // Same reverse shift as getNode, undoing the offset the int[] methods add.
            x += this.chunkMinX * 176874944 - this.chunkX * -197453504 + (this.localMinX * 956636488 - this.localMinX2 * -520236408);
            y += this.chunkMinZ * 901355584 - this.chunkZ * 1568638912 + (this.localMinZ * 1428010920 - this.localMinZNew * -2065505272);
            return new BoundsData(this.minLevel * -354932289, x, y);
        }
    }

    @Override
    public int[] getRegionValues(int plane, int x, int y) {
        // Same mapping as getFlags, again passing a check below isBlockedArea's threshold.
        if (!this.isBlockedArea(plane, x, y, -1900128354)) {
            return null;
        } else {
            int[] result = new int[]{this.chunkX * -197453504 - this.chunkMinX * 176874944 + x + (this.localMinX2 * -520236408 - this.localMinX * 956636488), this.chunkZ * 1568638912 - this.chunkMinZ * 901355584 + y + (this.localMinZNew * -2065505272 - this.localMinZ * 1428010920)};
            return result;
        }
    }

    @Override
    public void removeLocation(Buffer2 buffer) {
        // Same fourteen-field layout as addObject.
        this.minLevel = Buffer2.readUnsignedByte(buffer, (byte) -4) * 880592447;
        this.levelCount = Buffer2.readUnsignedByte(buffer, (byte) -12) * 1729541907;
        this.chunkMinX = buffer.readUnsignedShort(301474828) * 383976487;
        this.localMinX = Buffer2.readUnsignedByte(buffer, (byte) -5) * 1634381977;
        this.localMaxY = Buffer2.readUnsignedByte(buffer, (byte) 37) * -414266169;
        this.chunkMinZ = buffer.readUnsignedShort(-1324129953) * 1416904097;
        this.localMinZ = Buffer2.readUnsignedByte(buffer, (byte) -101) * 2118960477;
        this.localMaxChunkX = Buffer2.readUnsignedByte(buffer, (byte) -18) * 1204062457;
        this.chunkX = buffer.readUnsignedShort(1830341186) * -1804475027;
        this.localMinX2 = Buffer2.readUnsignedByte(buffer, (byte) 75) * -1472999759;
        this.localMaxX = Buffer2.readUnsignedByte(buffer, (byte) 27) * 551342567;
        this.chunkZ = buffer.readUnsignedShort(709267157) * 1368260063;
        this.localMinZNew = Buffer2.readUnsignedByte(buffer, (byte) 34) * 531620737;
        this.localMaxZ = Buffer2.readUnsignedByte(buffer, (byte) 32) * 2144492187;
        this.resetState((byte)0);
    }

    @Override
    public boolean isFree(int x, int y) {
        // Same destination-box test as isBlockedTile, with no plane and no check value.
        return x < (this.localMinX2 * -601900463 << 3) + (this.chunkX * -1009718171 << 6) ? false : (x > (this.chunkX * -1009718171 << 6) + (this.localMaxX * -1277316649 << 3) + 7 ? false : (y < (this.localMinZNew * 815553665 << 3) + (this.chunkZ * -1451885025 << 6) ? false : y <= (this.localMaxZ * -1742668909 << 3) + (this.chunkZ * -1451885025 << 6) + 7));
    }
}
