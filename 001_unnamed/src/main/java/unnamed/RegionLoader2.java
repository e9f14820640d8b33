/*
 * Caches and loads region data from two archives: terrain entries come from one archive and are
 * turned into SavedState values, and location entries come from the other and are wrapped in
 * LockedSlot nodes. Both kinds share the one entryCache table and are told apart by packKey. Each
 * id-based loader resolves the id the same way: if the archive holds exactly one group, the id is
 * a file in group 0; otherwise the id must name a group holding exactly one file, read as file 0,
 * and anything else throws. Terrain loads can draw on a caller's int[] budget that shrinks by each
 * new entry's data length. The static loadMapRegions parses a region-change packet into shared
 * static tables and passes the base position to RenderMode, bracketed by client.beginRegionLoad
 * and endRegionLoad.
 */
package unnamed;

import java.util.ArrayList;

public class RegionLoader2 {

    static final int MAX_PLANE = 5;
    static final int MAX_LEVEL = 14;
    static CacheGroup sharedLoader;
    /**
     * Holds both terrain and location entries. Terrain keys come from packKey with locationKey
     * false, and location keys have bit 32 flipped, so the same x,y pair gives two separate
     * entries.
     */
    ChainedHashTable entryCache;
    /**
     * Source of location blocks, read through VorbisSound.openSound2.
     */
    Archive locationArchive;
    /**
     * Source of terrain bundles, read through SoundEffect.loadBundled.
     */
    Archive archive;

    public RegionLoader2(Archive archive, Archive locationArchive)
    {
        new ChainedHashTable(256);
        // Created before any lookup, because every cached load below looks up and adds nodes in
        // this table.
        this.entryCache = new ChainedHashTable(256);
        this.archive = archive;
        this.locationArchive = locationArchive;
    }

    /**
     * Empties the group's players list in place; the group object itself stays usable.
     */
    public static void clearBuffer(PlayerGroup buffer)
    {
        buffer.players.clear();
    }

    static void registerHandlers(ComponentDef definition, int check) {
        try {
            // The definition's state is reset before the listeners are attached, so the handlers
            // below are installed on the cleared definition.
            definition.clearState(1531839620);
            // Selection events from the definition's text editor go to an ItemActionHandler, and
            // input events go to an ItemSceneTask; both are built on the same definition.
            TextEditor.setSelectionListenerStatic(
                    ComponentDef.getTextEditor(definition, 765111122), new ItemActionHandler(definition), (byte) -18
            );
            TextEditor.setInputListenerStatic(
                    ComponentDef.getTextEditor(definition, 387459732), new ItemSceneTask(definition), -268200157
            );
        } catch (RuntimeException e) {
            // Any runtime failure is rethrown wrapped with a fixed tag that names the method; the
            // same pattern is used throughout the class.
            throw ErrorWrapper.wrap(e, "dz.ct()");
        }
    }

    /**
     * Returns true only for ASCII digits and letters, tested as three ranges in turn. For example,
     * 'm' passes '0', exceeds '9', passes 'A', exceeds 'Z' and falls within 'a' to 'z', so it
     * gives true. '_' (95) lies between 'Z' (90) and 'a' (97) and returns false at the lowercase
     * test. Any character of '0' or above throws when check is 2054867171 or more. Characters
     * below '0' return false whatever check is.
     */
    public static boolean isAlphanumeric(char c, int check) {
        try {
            if (c >= '0') {
                if (check >= 2054867171) {
                    throw new IllegalStateException();
                }
                if (c <= '9') {
                    return true;
                }
                if (check >= 2054867171) {
                    throw new IllegalStateException();
                }
            }
            if (c >= 'A') {
                if (check >= 2054867171) {
                    throw new IllegalStateException();
                }
                if (c <= 'Z') {
                    return true;
                }
            }
            if (c < 'a') {
                return false;
            }
            if (check >= 2054867171) {
                throw new IllegalStateException();
            }
            if (c > 'z') {
                return false;
            }
            if (check >= 2054867171) {
                throw new IllegalStateException();
            }
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.ag()");
        }
    }

    /**
     * Applies a level to the shared MidiManager track list. Each non-null track gets a targetLevel
     * of index times -1471545367 in int arithmetic, which wraps on overflow. If the first track
     * has a playing stream and is not fading, it is also switched at once: its stream level and
     * its level field are both set to the raw index. An empty list changes nothing. With a
     * non-empty list, a check of -1191174189 throws.
     */
    public static void setSelectedIndex(int index, int check) {
        try {
            if(!MidiManager.tracks.isEmpty()) {
                if(check == -1191174189) {
                    throw new IllegalStateException();
                }

                // The unchecked cast requires each element to be a TrackState; null elements are
                // skipped.
                for(TrackState track : (ArrayList<TrackState>) MidiManager.tracks) {
                    if(track == null) {
                        continue;
                    }
                    track.targetLevel = index * -1471545367;
                }

                TrackState first = (TrackState)MidiManager.tracks.get(0);
                if(first != null && first.stream != null && check != -1191174189 && first.stream.isPlaying(-2142649350)) {
                    if(check == -1191174189) {
                        throw new IllegalStateException();
                    }
                    if(!first.fading) {
                        if(check == -1191174189) {
                            throw new IllegalStateException();
                        }
                        first.stream.setLevel(index, -1508078496);
                        first.level = index;
                        return;
                    }
                }
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.ai()");
        }
    }

    /**
     * Static form of getLocationAt. It uses group 0 with the zone as the file index when the
     * location archive has a single group, and otherwise uses the zone's single-file group. If
     * neither layout applies, it throws.
     */
    public static LockedSlot getLocationStatic(RegionLoader2 loader, int zoneId)
    {
        if(loader.locationArchive.getGroupCount((byte)113) == 1) {
            return loader.getLocationBlockChecked(0, zoneId, 1683270197);
        } else if(loader.locationArchive.getFileCount(zoneId, -1900348139) == 1) {
            return loader.getLocationBlockChecked(zoneId, 0, 1483832803);
        } else {
            throw new RuntimeException();
        }
    }

    public static SavedState loadTerrainCached(RegionLoader2 loader, int id, int i, int[] count) {

        if (loader == null) loader.getLocationAt(id);
        long key = loader.packKey(id, i, false, (byte) 60);
        // The key is the terrain-space key, so a location block cached for the same pair is never
        // returned here.
        LockedSlot node = (LockedSlot) ChainedHashTable.findNodeIn(loader.entryCache, key);
        if (node != null) {
            return LockedSlot.getOf(node, (byte) -60);
        }
        // An exhausted budget stops only new loads; a cache hit above is served whatever the
        // budget holds.
        if (count != null && count[0] <= 0) {
            return null;
        }

        SoundEffect bundle = SoundEffect.loadBundled(loader.archive, id, i);
        if(bundle == null)
         return null;

        SavedState saved = bundle.renderDefaultC();
        // The entry is cached before the budget is charged, so a later call gets it without cost
        // even if this load drove the budget below zero.
        loader.entryCache.addNode(new LockedSlot(saved), key);


        if(null != count)
        {
            count[0] -= saved.data.length;
        }

        return saved;
    }


    public static SavedState loadTerrainPair(RegionLoader2 loader, int id, int[] count) {

        if(loader.archive.getGroupCount((byte)117) == 1) {
            return loader.loadTerrain(0, id, count, (byte)-73);
        } else if(loader.archive.getFileCount(id, -1810954695) == 1) {
            return loader.loadTerrain(id, 0, count, (byte)-84);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Loads a region terrain, with no cap on the amount of data that can be parsed by loadTerrain()
     */
    public static SavedState loadTerrainStaticAt(RegionLoader2 loader, int i, short flags) {
        if (loader == null) {
            loader.loadTerrainQuick(i, flags);
        }
        SavedState s;

        try {
            // A null budget means no cap, and 112 is above 50, so loadTerrainDirected's guard does
            // not throw.
            s = loader.loadTerrainDirected(i, null, (byte) 112);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.al()");
        }

        return s;
    }

    /**
     * Returns the SavedState for group x, file y. It is taken from entryCache when present;
     * otherwise it is rendered from the terrain archive and cached. Budget example: with count
     * {1000}, an uncached 600-byte entry leaves 400, a second one leaves -200, and a third
     * uncached load then returns null, while cached entries still come back. A missing bundle
     * returns null and caches nothing, so the next call tries the archive again. A responseCode of
     * zero or above throws on the cache-hit, budget and missing-bundle paths.
     */
    SavedState loadTerrain(int x, int y, int[] count, byte responseCode) {
        try {
            long key = packKey(x, y, false, (byte) 64);
            // Node search for x,y key.
            LockedSlot node = (LockedSlot) ChainedHashTable.findNodeIn(entryCache, key);
            // Already cached: return the stored data.
            if (node != null) {
                if(responseCode >= 0) {
                    throw new IllegalStateException();
                }
                return LockedSlot.getOf(node, (byte)-105);
            } else {
                // A non-null count is a remaining data budget; once spent nothing more is loaded.
                if(null != count) {
                    if(responseCode >= 0) {
                        throw new IllegalStateException();
                    }

                    if(count[0] <= 0) {
                        if(responseCode >= 0) {
                            throw new IllegalStateException();
                        }

                        return null;
                    }
                }

                SoundEffect bundle = SoundEffect.loadBundled(archive, x, y);
                if(bundle == null) {
                    if(responseCode >= 0) {
                        throw new IllegalStateException();
                    }

                    return null;
                } else {
                    SavedState saved = bundle.renderDefaultC();
                    entryCache.addNode(new LockedSlot(saved), key);
                    if(null != count) {
                        // The charge is the length of the SavedState's data array.
                        count[0] -= saved.data.length;
                    }

                    return saved;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.ap()");
        }
    }


    /**
     * East, North, South and West use the same layout resolution as loadTerrainDirected and differ
     * only in the constants they pass. None of the four has a guard of its own, and each passes
     * its budget through unchanged.
     */
    SavedState loadTerrainEast(int id, int[] lock) {
        if(archive.getGroupCount((byte)67) == 1) {
            return loadTerrain(0, id, lock, (byte)-87);
        } else if(archive.getFileCount(id, -2017682790) == 1) {
            return loadTerrain(id, 0, lock, (byte)-82);
        } else {
            throw new RuntimeException();
        }
    }

    SavedState loadTerrainNorth(int id, int[] lock) {
        if(archive.getGroupCount((byte)116) == 1) {
            return loadTerrain(0, id, lock, (byte)-56);
        } else if(archive.getFileCount(id, -1809333153) == 1) {
            return loadTerrain(id, 0, lock, (byte)-111);
        } else {
            throw new RuntimeException();
        }
    }

    SavedState loadTerrainSouth(int id, int[] lock) {
        if(archive.getGroupCount((byte)40) == 1) {
            return loadTerrain(0, id, lock, (byte)-72);
        } else if(archive.getFileCount(id, -1625545176) == 1) {
            return loadTerrain(id, 0, lock, (byte)-89);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Resolves id by the terrain archive's layout and delegates to loadTerrain with a negative
     * responseCode, which clears that method's guard. A check of 50 or less throws once a layout
     * matches; the public wrappers below pass 58, 72 or 112.
     */
    SavedState loadTerrainDirected(int id, int[] lock, byte check) {
        try {
            if(archive.getGroupCount((byte)7) == 1) {
                if(check <= 50) {
                    throw new IllegalStateException();
                }
                return loadTerrain(0, id, lock, (byte)-90);
            } else if(archive.getFileCount(id, -1840561223) == 1) {
                if(check <= 50) {
                    throw new IllegalStateException();
                }
                return loadTerrain(id, 0, lock, (byte)-55);
            } else {
                throw new RuntimeException();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.an()");
        }
    }

    SavedState loadTerrainWest(int id, int[] lock) {
        if(archive.getGroupCount((byte)3) == 1) {
            return loadTerrain(0, id, lock, (byte)-73);
        } else if(archive.getFileCount(id, -2076665248) == 1) {
            return loadTerrain(id, 0, lock, (byte)-114);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Same lookup as getLocationAt, except that in the single-file-group layout a guard of
     * -1666636495 or less throws.
     */
    public LockedSlot getLocation(int zoneId, int guard) {
        try {
            if(locationArchive.getGroupCount((byte)106) == 1) {
                return getLocationBlockChecked(0, zoneId, -276516117);
            } else if(locationArchive.getFileCount(zoneId, -1761962798) == 1) {
                if(guard <= -1666636495) {
                    throw new IllegalStateException();
                } else {
                    return getLocationBlockChecked(zoneId, 0, -128382549);
                }
            } else {
                throw new RuntimeException();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.ai()");
        }
    }

    /**
     * Resolves zoneId to a location block. In the single-group layout the zone is the file index
     * in group 0; otherwise it must name a group holding exactly one file.
     */
    public LockedSlot getLocationAt(int zoneId) {
        if(locationArchive.getGroupCount((byte)39) == 1) {
            return getLocationBlockChecked(0, zoneId, 1717060441);
        } else if(locationArchive.getFileCount(zoneId, -1726312960) == 1) {
            return getLocationBlockChecked(zoneId, 0, -931252974);
        } else {
            throw new RuntimeException();
        }
    }

    public LockedSlot getLocationAtX(int zoneId) {
        if(locationArchive.getGroupCount((byte)25) == 1) {
            return getLocationBlockChecked(0, zoneId, -1152507775);
        } else if(locationArchive.getFileCount(zoneId, -1664523606) == 1) {
            return getLocationBlockChecked(zoneId, 0, 626256216);
        } else {
            throw new RuntimeException();
        }
    }

    public LockedSlot getLocationAtY(int zoneId) {
        if(locationArchive.getGroupCount((byte)81) == 1) {
            return getLocationBlockChecked(0, zoneId, -1635220090);
        } else if(locationArchive.getFileCount(zoneId, -1913266233) == 1) {
            return getLocationBlockChecked(zoneId, 0, 2029615654);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Loads terrain with no budget. It returns null when the bundle is missing and throws when
     * neither archive layout matches.
     */
    public SavedState loadTerrainAt(int i) {
        SavedState s;

        s = loadTerrainDirected(i, null, (byte) 58);

        return s;
    }

    /**
     * Identical in result to loadTerrainAt; the only difference is that errors are wrapped a
     * second time with its own tag.
     */
    public SavedState loadTerrainQuick(int i, short flags) {
        SavedState s;

        try {
            s = loadTerrainDirected(i, null, (byte) 112);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.al()");
        }

        return s;
    }

    /**
     * Despite the name, only a missing bundle yields null; an unmatched archive layout still
     * throws.
     */
    public SavedState loadTerrainOrNull(int i) {
        SavedState s;

        s = loadTerrainDirected(i, null, (byte) 72);

        return s;
    }

    /**
     * Places x in the upper 16 bits and mixes y with bits of x in the low part, computed as x<<16
     * | (y ^ ((x<<4 & 0xffff) | x>>12)). For x=1, y=2 the mixer is 16, y^16 is 18, and the key is
     * 65536|18 = 65554. The value is built as an int and widened with sign extension, so an int
     * with bit 31 set becomes a negative long.
     */
    long packKey(int x, int y, boolean locationKey, byte check) {
        long key = (long)(x << 16 | y ^ (x << 4 & '\uffff' | x >> 12));
        if(locationKey) {
            // Location entries are kept apart from terrain entries by bit 32.
            if(check > 33) {
                // Truncating to int and flipping bit 32 turns 65554 into 4295032850. A negative
                // int, after sign extension, has bit 32 set and loses it instead, so the result
                // still differs from its terrain key. A check of 33 or less throws, wrapped.
                return (long)((int)key) ^ 4294967296L;
            } else {
                try {
                    throw new IllegalStateException();
                } catch (RuntimeException e) {
                    throw ErrorWrapper.wrap(e, "dz.ac()");
                }
            }
        } else {
            return key;
        }
    }

    /**
     * Returns the cached location slot for group x, file y, or reads it from the location archive
     * and caches it. When the archive yields nothing, a fresh empty LockedSlot is returned without
     * being cached, so this method always returns a non-null slot and the next call tries the
     * archive again.
     */
    LockedSlot getLocationBlock(int x, int y) {
        long key = packKey(x, y, true, (byte) 84);
        LockedSlot node = (LockedSlot) ChainedHashTable.findNodeIn(entryCache, key);
        if (node != null) {
            return node;
        } else {
            VorbisSound bundle = VorbisSound.openSound2(locationArchive, x, y);
            if(bundle == null) {
                return new LockedSlot();
            } else {
                LockedSlot slot = new LockedSlot(bundle);
                entryCache.addNode(slot, key);
                return slot;
            }
        }
    }

    /**
     * Same behaviour as getLocationBlock, except that a check of -1965157989 or less throws on the
     * cache-hit and missing-data paths; a fresh load still returns normally.
     */
    LockedSlot getLocationBlockChecked(int x, int y, int check) {
        try {
            long key = packKey(x, y, true, (byte) 74);
            LockedSlot node = (LockedSlot) ChainedHashTable.findNodeIn(entryCache, key);
            if(node != null) {
                if(check > -1965157989) {
                    return node;
                } else {
                    throw new IllegalStateException();
                }
            } else {
                VorbisSound bundle = VorbisSound.openSound2(locationArchive, x, y);
                if(bundle == null) {
                    if(check > -1965157989) {
                        return new LockedSlot();
                    } else {
                        throw new IllegalStateException();
                    }
                } else {
                    LockedSlot slot = new LockedSlot(bundle);
                    entryCache.addNode(slot, key);
                    return slot;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.aj()");
        }
    }

    /**
     * Same as getLocationBlock apart from the constant passed to packKey. That constant is above
     * 33, as it is in every caller here, so packKey's throw is not reached.
     */
    LockedSlot getLocationBlockFast(int x, int y) {
        long key = packKey(x, y, true, (byte) 54);
        LockedSlot node = (LockedSlot) ChainedHashTable.findNodeIn(entryCache, key);
        if(node != null) {
            return node;
        } else {
            VorbisSound bundle = VorbisSound.openSound2(locationArchive, x, y);
            if(bundle == null) {
                return new LockedSlot();
            } else {
                LockedSlot slot = new LockedSlot(bundle);
                entryCache.addNode(slot, key);
                return slot;
            }
        }
    }

    /**
     * Handles a region-change packet in one of two formats, chosen by dynamic, which is stored in
     * client.dynamicRegion first. Both formats leave parallel arrays of length regionCount: region
     * ids, map and land group ids looked up by names built from region coordinates, key rows of
     * four ints, and null slots for each region's archive and land bytes. When a check of
     * -455214408 or more is reached, the parse throws or stops early, and the early stops still
     * call endRegionLoad.
     */
    static final void loadMapRegions(boolean dynamic, BitPacketBuffer buffer, int check) {

        // Paired with endRegionLoad on every normal exit, including the early returns below; a
        // wrapped exception leaves without that call.
        client.beginRegionLoad(dynamic, buffer);
        try {
            client.dynamicRegion = dynamic;
            int regionIndex = 0;
            if(!client.dynamicRegion) {
                buffer.markBitPos(1970919917);
                int baseX = PacketBuffer2.readShortMixedFrom(buffer, (byte) -122);
                int baseY = buffer.readShortB(1835463653);
                int regionCount = buffer.readUnsignedShort(-1639929020);
                // Rows are filled in packet order, and row i is meant to sit at the same index as
                // the i-th region filled in the loop below.
                ErrorWrapper.regionKeys = new int[regionCount][4];

                for(int region = 0; region < regionCount; ++region) {
                    if (check >= -455214408) {
                        throw new IllegalStateException();
                    }

                    for(int part = 0; part < 4; ++part) {
                        if (check >= -455214408) {
                            throw new IllegalStateException();
                        }
                        ErrorWrapper.regionKeys[region][part] = PacketBuffer2.readInt(buffer, 1687107415);
                    }
                }

                KeyFrame.regionIds = new int[regionCount];
                CommandDispatcher.mapFileIds = new int[regionCount];
                BitFlags.landFileIds = new int[regionCount];
                // Only sized here; every slot starts null.
                RestClient.primaryArchiveData = new byte[regionCount][];
                RestClient.primaryLandData = new byte[regionCount][];

                // Every map region within 6 tiles of the base position.
                for(int regionX = (baseX - 6) / 8; regionX <= (baseX + 6) / 8; ++regionX) {
                    for(int regionY = (baseY - 6) / 8; regionY <= (baseY + 6) / 8; ++regionY) {
                        if (check >= -455214408) {
                            throw new IllegalStateException();
                        }
                        // Integer division gives the range. For example, baseX 400 and baseY 430
                        // give regionX 49 to 50 and regionY 53 to 54, which is four regions.
                        // RegionX 50 with regionY 53 yields id (50<<8)+53 = 12853 and group names
                        // m50_53 and l50_53.
                        KeyFrame.regionIds[regionIndex] = (regionX << 8) + regionY;
                        CommandDispatcher.mapFileIds[regionIndex] = ArchiveIndex.mapArchive.getGroupId("m" + regionX + "_" + regionY, (byte) -108);
                        BitFlags.landFileIds[regionIndex] = ArchiveIndex.mapArchive.getGroupId("l" + regionX + "_" + regionY, (byte) -111);
                        ++regionIndex;
                    }
                }

                // True marks the static format; the dynamic branch passes the inverse of its flag
                // byte instead.
                RenderMode.setMapRegions(baseX, baseY, true, (short) -20427);
            } else {
                boolean flagged;
                // A first byte of exactly 1 sets flagged, which reaches setMapRegions negated; any
                // other value clears it.
                if(PacketBuffer2.readUnsignedByte(buffer, (byte) -46) == 1) {
                    if (check >= -455214408) {
                        throw new IllegalStateException();
                    }
                    flagged = true;
                } else {
                    flagged = false;
                }

                int baseX = PacketBuffer2.readShortMixedFrom(buffer, (byte) -46);
                int baseY = buffer.readUnsignedShort(-781975485);
                int regionCount = buffer.readUnsignedShort(1421064821);
                // Bit reading starts after the three header fields, so the grid bits follow them
                // directly.
                buffer.markBitPos(2033271208);

                // 4 planes of 13x13 chunks; a set bit is followed by the chunk's 26-bit template reference.
                for(int plane = 0; plane < 4; ++plane) {
                    if (check >= -455214408) {
                        throw new IllegalStateException();
                    }

                    for(int chunkX = 0; chunkX < 13; ++chunkX) {
                        if (check >= -455214408) {
                            client.endRegionLoad(dynamic, buffer);
                            return;
                        }

                        for(int chunkY = 0; chunkY < 13; ++chunkY) {
                            if (check >= -455214408) {
                                throw new IllegalStateException();
                            }
                            if(buffer.readBits(1, 14815408) == 1) {
                                if (check >= -455214408) {
                                    throw new IllegalStateException();
                                }
                                // Each of the 676 cells costs one bit, plus 26 more when set.
                                // Unset cells hold -1 so that later passes can skip them.
                                client.regionTemplates[plane][chunkX][chunkY] = buffer.readBits(26, -1926454446);
                            } else {
                                client.regionTemplates[plane][chunkX][chunkY] = -1;
                            }
                        }
                    }
                }

                // Returns to a byte boundary so that the key ints after the grid are read whole.
                BitPacketBuffer.alignToByteAt(buffer, 1653139943);
                ErrorWrapper.regionKeys = new int[regionCount][4];

                for(int region = 0; region < regionCount; ++region) {
                    if (check >= -455214408) {
                        client.endRegionLoad(dynamic, buffer);
                        return;
                    }

                    for(int part = 0; part < 4; ++part) {
                        if (check >= -455214408) {
                            throw new IllegalStateException();
                        }
                        ErrorWrapper.regionKeys[region][part] = PacketBuffer2.readInt(buffer, 1687107415);
                    }
                }

                KeyFrame.regionIds = new int[regionCount];
                CommandDispatcher.mapFileIds = new int[regionCount];
                BitFlags.landFileIds = new int[regionCount];
                RestClient.primaryArchiveData = new byte[regionCount][];
                RestClient.primaryLandData = new byte[regionCount][];
                // Counts the distinct regions stored so far, and also gives the next free slot in
                // the parallel arrays.
                int found = 0;

                // Collect each distinct map region referenced by the chunk templates.
                for(int plane = 0; plane < 4; ++plane) {
                    if (check >= -455214408) {
                        throw new IllegalStateException();
                    }

                    for(int chunkX = 0; chunkX < 13; ++chunkX) {
                        if (check >= -455214408) {
                            throw new IllegalStateException();
                        }

                        for(int chunkY = 0; chunkY < 13; ++chunkY) {
                            if (check >= -455214408) {
                                throw new IllegalStateException();
                            }

                            int template = client.regionTemplates[plane][chunkX][chunkY];
                            if(-1 != template) {
                                int templateX = RangeMap.extractBits(template, -2105783114);
                                // Both values extracted from the template are divided by 8 and
                                // packed as in the static branch. For example, templateX 400 and
                                // an unpacked value of 424 give (50<<8)+53 = 12853.
                                int regionId = MapRegion.unpackGridLocX(template, (short) 11992) / 8 + (templateX / 8 << 8);

                                int seen = 0;
                                // A linear scan over the ids found so far. A match sets regionId
                                // to -1, so a region referenced by many chunks is stored only
                                // once.
                                while(seen < found) {
                                    if(regionId != KeyFrame.regionIds[seen]) {
                                        ++seen;
                                        continue;
                                    }

                                    if (check >= -455214408) {
                                        client.endRegionLoad(dynamic, buffer);
                                        return;
                                    }

                                    regionId = -1;
                                    break;
                                }

                                if(regionId != -1) {
                                    if (check >= -455214408) {
                                        throw new IllegalStateException();
                                    }
                                    KeyFrame.regionIds[found] = regionId;
                                    // Splits the id back into its two 8-bit parts to build the
                                    // same m and l group names as the static branch.
                                    int regionX = regionId >> 8 & 255;
                                    int regionY = regionId & 255;
                                    CommandDispatcher.mapFileIds[found] = ArchiveIndex.mapArchive.getGroupId("m" + regionX + "_" + regionY, (byte) -100);
                                    BitFlags.landFileIds[found] = ArchiveIndex.mapArchive.getGroupId("l" + regionX + "_" + regionY, (byte) -124);
                                    ++found;
                                }
                            }
                        }
                    }
                }

                // Passes the base position, with the flag byte inverted, once every distinct
                // region has been recorded.
                RenderMode.setMapRegions(baseX, baseY, !flagged, (short) -11770);
            }
            client.endRegionLoad(dynamic, buffer);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "dz.jo()");
        }
    }
}
