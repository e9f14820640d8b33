/*
 * Decodes a catalog from two packet buffers into two hash sets and a queue, and also holds static
 * helpers for UTF-8 decoding, opening a URL, loading a sprite and stopping a client. Each set
 * reader first hands the first buffer to decodeSafe, then reads from the second buffer, in order:
 * a count-prefixed run of MapLayerData into items, a count-prefixed run of MapSquare into tags,
 * and an entry list that readEntries turns into LayerNode objects in queue. These reads share one
 * read position, so each step must consume exactly its own bytes before the next starts. The
 * variants of each reader differ in whether they guard on an int argument and whether they wrap
 * runtime exceptions with a method label.
 */
package unnamed;

import java.net.URI;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import jvva.awt.Desktop;

public class Catalog extends WorldMapArea {
    static boolean debug;
    /**
     * MapLayerData elements from the set readers; as a HashSet it keeps one of any elements that
     * MapLayerData's equals and hashCode treat as equal.
     */
    HashSet items;
    public static final int BUFFER_SIZE = 32;
    /**
     * MapSquare elements read right after items, deduplicated the same way.
     */
    HashSet tags;
    /**
     * LayerNode objects in stream order; entries dropped by the flag rule in readEntries are
     * absent.
     */
    List queue;

    /**
     * items, tags and queue stay null until a read method runs; each later read replaces them
     * rather than adding to them.
     */
    Catalog() {
    }

    /**
     * The three reads must stay in this order because they share one buffer: the item set, then
     * the tag set, then the entries; cacheDataFile feeds only decodeSafe. Each count is an
     * unsigned short (0-65535) and also sets the initial HashSet capacity. An element whose decode
     * throws IllegalStateException is left out, and equal elements collapse, so a set can end up
     * smaller than its count. The check argument must be above -1540998577 whenever a count is
     * nonzero.
     */
    public static void readFrom(Catalog catalog, PacketBuffer2 cacheDataFile, PacketBuffer2 weights, int version, boolean flag, int check) {
        if (catalog == null) {
            catalog.readSetsChecked(cacheDataFile, cacheDataFile, version, flag, version);
            return;
        }

        try {
            decodeSafe(catalog, cacheDataFile, version, 336452102);
            int itemCount = weights.readUnsignedShort(1345658382);
            catalog.items = new HashSet(itemCount);

            for (int i = 0; i < itemCount; ++i) {
                if (check <= -1540998577) {
                    throw new IllegalStateException();
                }

                MapLayerData item = new MapLayerData();

                try {
                    item.readFieldsOptional(weights, (byte) 0);
                } catch (IllegalStateException e) {
                    continue;
                }

                catalog.items.add(item);
            }

            int tagCount = weights.readUnsignedShort(-35803319);
            catalog.tags = new HashSet(tagCount);

            for (int i = 0; i < tagCount; ++i) {
                if (check <= -1540998577) {
                    throw new IllegalStateException();
                }

                MapSquare tag = new MapSquare();

                try {
                    tag.readHeaderChecked(weights, (byte) -103);
                } catch (IllegalStateException e) {
                    continue;
                }

                catalog.tags.add(tag);
            }

            // The constant passed here is the value readEntries' guards compare against, so those
            // guards never throw on this path whatever check this method was given.
            readEntries(catalog, weights, flag, 213471121);
        } catch (RuntimeException e) {
            // Any RuntimeException not caught per element, such as one from a count read or from
            // readEntries, is rethrown through ErrorWrapper.wrap tagged with this method's label.
            throw ErrorWrapper.wrap(e, "ls.cn()");
        }
    }


    /**
     * Same three-step read as readFrom, on this instance, with no check guard and no wrapping; an
     * IllegalStateException from one element is still swallowed, but any other RuntimeException
     * reaches the caller unwrapped.
     */
    void readSets(PacketBuffer2 cacheDataFile, PacketBuffer2 weights, int version, boolean flag) {
        decodeSafe(this, cacheDataFile, version, 547729197);
        int itemCount = weights.readUnsignedShort(947687648);
        this.items = new HashSet(itemCount);

        for (int i = 0; i < itemCount; ++i) {
            MapLayerData item = new MapLayerData();

            try {
                item.readFieldsOptional(weights, (byte) 0);
            } catch (IllegalStateException e) {
                continue;
            }

            this.items.add(item);
        }

        int tagCount = weights.readUnsignedShort(-1662390646);
        this.tags = new HashSet(tagCount);

        for (int i = 0; i < tagCount; ++i) {
            MapSquare square = new MapSquare();

            try {
                square.readHeaderChecked(weights, (byte) -117);
            } catch (IllegalStateException e) {
                continue;
            }

            this.tags.add(square);
        }

        readEntries(this, weights, flag, 213471121);
    }

    /**
     * Same steps as readSets; decodeTables is handed to readEntries as decodeNames, so false drops
     * every entry whose flag byte is 1.
     */
    void readSetsCompat(PacketBuffer2 cacheDataFile, PacketBuffer2 weights, int version, boolean decodeTables) {
        decodeSafe(this, cacheDataFile, version, 1763303172);
        int itemCount = weights.readUnsignedShort(-802906172);
        this.items = new HashSet(itemCount);

        for (int i = 0; i < itemCount; ++i) {
            MapLayerData item = new MapLayerData();

            try {
                item.readFieldsOptional(weights, (byte) 0);
            } catch (IllegalStateException e) {
                continue;
            }

            this.items.add(item);
        }

        int tagCount = weights.readUnsignedShort(-2043416858);
        this.tags = new HashSet(tagCount);

        for (int i = 0; i < tagCount; ++i) {
            MapSquare tag = new MapSquare();

            try {
                tag.readHeaderChecked(weights, (byte) -88);
            } catch (IllegalStateException e) {
                continue;
            }

            this.tags.add(tag);
        }

        readEntries(this, weights, decodeTables, 213471121);
    }


    /**
     * Instance form of readFrom: same order, same guard on check before each element and the same
     * wrapped label, so failures from either entry point carry the same tag.
     */
    void readSetsChecked(PacketBuffer2 cacheDataFile, PacketBuffer2 weights, int version, boolean decodeTables, int check) {
        try {
            decodeSafe(this, cacheDataFile, version, 336452102);
            int itemCount = weights.readUnsignedShort(1345658382);
            this.items = new HashSet(itemCount);

            for (int i = 0; i < itemCount; ++i) {
                if (check <= -1540998577) {
                    throw new IllegalStateException();
                }

                MapLayerData item = new MapLayerData();

                try {
                    item.readFieldsOptional(weights, (byte) 0);
                } catch (IllegalStateException e) {
                    continue;
                }

                this.items.add(item);
            }

            int tagCount = weights.readUnsignedShort(-35803319);
            this.tags = new HashSet(tagCount);

            for (int index = 0; index < tagCount; ++index) {
                if (check <= -1540998577) {
                    throw new IllegalStateException();
                }

                MapSquare tag = new MapSquare();

                try {
                    tag.readHeaderChecked(weights, (byte) -103);
                } catch (IllegalStateException e) {
                    continue;
                }

                this.tags.add(tag);
            }

            readEntries(this, weights, decodeTables, 213471121);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ls.cn()");
        }
    }


    /**
     * With newWindow false it goes straight to RowComparator.openUrl with mode 3. Otherwise it
     * tries Desktop browse first unless requireTrustedHost is set, then picks an openUrl mode by
     * the Config.label prefix. Example: requireTrustedHost true and label "windows" skips Desktop,
     * skips the win branch and lands on mode 2.
     */
    static void openBrowser(String url, boolean newWindow, String userAgent, boolean requireTrustedHost, int check) {
        try {
            if(newWindow) {
                if(check == -121408475) {
                    throw new IllegalStateException();
                }

                if(!requireTrustedHost && Desktop.isDesktopSupported()) {
                    if(check == -121408475) {
                        return;
                    }

                    if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                        if(check == -121408475) {
                            throw new IllegalStateException();
                        }

                        // A failure here, including a URISyntaxException from new URI, is
                        // swallowed so that the label-based openUrl routes below run instead.
                        try {
                            Desktop.getDesktop().browse(new URI(url));
                            return;
                        } catch (Exception e) {
                            ;
                        }
                    }
                }

                if(Config.label.startsWith("win")) {
                    if(check == -121408475) {
                        throw new IllegalStateException();
                    }

                    // On a win label, mode 0 is used only when requireTrustedHost is false;
                    // otherwise control falls through to the mac test and then to mode 2.
                    if(!requireTrustedHost) {
                        if(check == -121408475) {
                            throw new IllegalStateException();
                        }

                        RowComparator.openUrl(url, 0, "openjs", (byte) -1);
                        return;
                    }
                }

                if(Config.label.startsWith("mac")) {
                    // userAgent is passed on only for mac labels; every other route passes the
                    // fixed "openjs" string.
                    RowComparator.openUrl(url, 1, userAgent, (byte) -1);
                } else {
                    RowComparator.openUrl(url, 2, "openjs", (byte) -1);
                }
            } else {
                RowComparator.openUrl(url, 3, "openjs", (byte) -1);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ls.aj()");
        }
    }

    /**
     * Each entry is a smart-read index, a four-byte int wrapped in a Tile2, and one flag byte.
     * Example: three entries with flags 0, 1, 2 and decodeNames false leave the first and third in
     * queue; with decodeNames true all three stay.
     */
    public static void readEntries(Catalog catalog, PacketBuffer2 cacheDataFile, boolean decodeNames, int check) {
        if (catalog == null) {
            catalog.readEntriesInstance(cacheDataFile, decodeNames, check);
        }

        try {
            // A fresh list each call, so entries from an earlier read are discarded.
            catalog.queue = new LinkedList();
            int entryCount = cacheDataFile.readUnsignedShort(-580790751);

            for (int i = 0; i < entryCount; ++i) {
                int entryIndex = cacheDataFile.readUnsignedSmart(428808784);
                Tile2 tile = new Tile2(PacketBuffer2.readInt(cacheDataFile, 1687107415));
                int rawFlag = PacketBuffer2.readUnsignedByte(cacheDataFile, (byte) -16);
                boolean hasNextFlag = false;
                // Only the exact value 1 marks an entry; 0 and every other byte leave it unmarked.
                if (rawFlag == 1) {
                    if (check != 213471121) {
                        throw new IllegalStateException();
                    }

                    hasNextFlag = true;
                }

                // All three fields were read before this test, so skipping a marked entry leaves
                // the buffer positioned at the next entry. With decodeNames false, the check
                // guards here are reached for every entry.
                if (!decodeNames) {
                    if (check != 213471121) {
                        throw new IllegalStateException();
                    }

                    if (hasNextFlag) {
                        continue;
                    }

                    if (check != 213471121) {
                        throw new IllegalStateException();
                    }
                }

                // Only the tile and index are stored; the first and last LayerNode arguments are
                // null.
                catalog.queue.add(new LayerNode(null, tile, entryIndex, null));
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ls.cv()");
        }
    }

    /**
     * Same layout and flag rule as readEntries, run on this instance, except that the index is
     * read with readSmartUnsignedAlt instead of readUnsignedSmart.
     */
    void readEntriesInstance(PacketBuffer2 cacheDataFile, boolean decodeNames, int check) {
        try {
            this.queue = new LinkedList();
            int entryCount = cacheDataFile.readUnsignedShort(-580790751);

            for (int i = 0; i < entryCount; ++i) {
                int entryIndex = cacheDataFile.readSmartUnsignedAlt(428808784);
                Tile2 tile = new Tile2(PacketBuffer2.readInt(cacheDataFile, 1687107415));
                int rawFlag = PacketBuffer2.readUnsignedByte(cacheDataFile, (byte) -16);
                boolean hasNextFlag = false;
                if (rawFlag == 1) {
                    if (check != 213471121) {
                        throw new IllegalStateException();
                    }

                    hasNextFlag = true;
                }

                if (!decodeNames) {
                    if (check != 213471121) {
                        throw new IllegalStateException();
                    }

                    if (hasNextFlag) {
                        continue;
                    }

                    if (check != 213471121) {
                        throw new IllegalStateException();
                    }
                }

                this.queue.add(new LayerNode(null, tile, entryIndex, null));
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ls.cv()");
        }
    }

    /**
     * Guard-free form of readEntries; decodeNames || !hasNextFlag is the same keep rule in one
     * test: everything is kept when decodeNames is true, otherwise only entries whose flag byte is
     * not 1.
     */
    void readEntriesFiltered(PacketBuffer2 cacheDataFile, boolean decodeNames) {
        this.queue = new LinkedList();
        int entryCount = cacheDataFile.readUnsignedShort(163465347);

        for (int i = 0; i < entryCount; ++i) {
            int entryIndex = cacheDataFile.readUnsignedSmart(-547803505);
            Tile2 tile = new Tile2(PacketBuffer2.readInt(cacheDataFile, 1687107415));
            int rawFlag = PacketBuffer2.readUnsignedByte(cacheDataFile, (byte) 11);
            boolean hasNextFlag = rawFlag == 1;
            if (decodeNames || !hasNextFlag) {
                this.queue.add(new LayerNode(null, tile, entryIndex, null));
            }
        }

    }

    /**
     * Decodes length bytes of UTF-8 from start into a String. Each step consumes one to four bytes
     * and writes exactly one char, so result never needs more than length slots. Reading past the
     * end of input throws ArrayIndexOutOfBoundsException, which is rethrown wrapped. The branches
     * for single bytes, stray continuation bytes and three-byte leads throw whenever check is at
     * or below 1246775550.
     */
    public static String decodeUtf8(byte[] input, int start, int length, int check) {
        try {
            char[] result = new char[length];
            int end = start + length;
            int index = 0;

            while (start < end) {
                int next = start + 1;
                byte byte0 = input[start];
                int value = byte0 & 255;
                int character;
                if (value < 128) {
                    if (check <= 1246775550) {
                        throw new IllegalStateException();
                    }

                    start = next;
                    // Example: 0x41 gives 'A'; a zero byte gives U+FFFD rather than a NUL char.
                    if (value != 0) {
                        character = value;
                    } else {
                        character = '\ufffd';
                    }
                } else if (value < 192) {
                    if (check <= 1246775550) {
                        throw new IllegalStateException();
                    }

                    start = next;
                    character = '\ufffd';
                } else if (value < 224) {
                    // A two-byte lead, 0xC0 to 0xDF, needs its partner before end; if the range
                    // ends or the next byte is not of the form 10xxxxxx, only the lead is consumed
                    // and the next byte is decoded afresh.
                    if (next < end) {
                        if (check <= 1246775550) {
                            throw new IllegalStateException();
                        }

                        byte byte1 = input[next];
                        if ((byte1 & 192) == 128) {
                            if (check <= 1246775550) {
                                throw new IllegalStateException();
                            }

                            start += 2;
                            // Example: C3 A9 gives (3 << 6) | 0x29 = 233, which is U+00E9.
                            character = (byte0 & 31) << 6 | byte1 & 63;
                            // Results under 128 are overlong forms, such as C0 80 giving 0, and
                            // are replaced.
                            if (character < 128) {
                                if (check <= 1246775550) {
                                    throw new IllegalStateException();
                                }

                                character = '\ufffd';
                            }
                        } else {
                            start = next;
                            character = '\ufffd';
                        }
                    } else {
                        start = next;
                        character = '\ufffd';
                    }
                } else if (value < 240) {
                    if (check <= 1246775550) {
                        throw new IllegalStateException();
                    }

                    // A three-byte lead, 0xE0 to 0xEF; both continuation bytes must lie before
                    // end, or only the lead is consumed.
                    int last = start + 2;
                    if (last < end) {
                        byte byte1 = input[next];
                        if ((byte1 & 192) == 128) {
                            if (check <= 1246775550) {
                                throw new IllegalStateException();
                            }

                            byte byte2 = input[last];
                            if ((byte2 & 192) == 128) {
                                if (check <= 1246775550) {
                                    throw new IllegalStateException();
                                }

                                start += 3;
                                // Example: E2 82 AC gives (2 << 12) | (2 << 6) | 44 = 8364, which
                                // is U+20AC.
                                character = (byte0 & 15) << 12 | (byte1 & 63) << 6 | byte2 & 63;
                                // Results under 2048 could have been written in two bytes, so they
                                // are overlong and replaced.
                                if (character < 2048) {
                                    if (check <= 1246775550) {
                                        throw new IllegalStateException();
                                    }

                                    character = '\ufffd';
                                }
                            } else {
                                start = next;
                                character = '\ufffd';
                            }
                        } else {
                            start = next;
                            character = '\ufffd';
                        }
                    } else {
                        start = next;
                        character = '\ufffd';
                    }
                } else if (value < 248) {
                    // A four-byte lead, 0xF0 to 0xF7. A well-formed sequence still consumes all
                    // four bytes so the next step starts after it; codePoint only feeds the
                    // guards.
                    int last = start + 3;
                    if (last < end) {
                        if (check <= 1246775550) {
                            throw new IllegalStateException();
                        }

                        byte byte1 = input[next];
                        if ((byte1 & 192) == 128) {
                            if (check <= 1246775550) {
                                throw new IllegalStateException();
                            }

                            byte byte2 = input[start + 2];
                            if (128 == (byte2 & 192)) {
                                if (check <= 1246775550) {
                                    throw new IllegalStateException();
                                }

                                if ((input[last] & 192) == 128) {
                                    start += 4;
                                    int codePoint = (byte0 & 7) << 18 | (byte1 & 63) << 12 | (byte2 & 63) << 6 | input[last] & 63;
                                    if (codePoint >= 65536) {
                                        if (check <= 1246775550) {
                                            throw new IllegalStateException();
                                        }

                                        if (codePoint > 1114111 && check <= 1246775550) {
                                            throw new IllegalStateException();
                                        }
                                    }

                                    // characters outside the basic plane are replaced as well
                                    character = '\ufffd';
                                } else {
                                    start = next;
                                    character = '\ufffd';
                                }
                            } else {
                                start = next;
                                character = '\ufffd';
                            }
                        } else {
                            start = next;
                            character = '\ufffd';
                        }
                    } else {
                        start = next;
                        character = '\ufffd';
                    }
                } else {
                    // Leads 0xF8 to 0xFF never start a valid sequence and consume one byte.
                    start = next;
                    character = '\ufffd';
                }

                result[index++] = (char) character;
            }

            // index counts the chars written, so the unused tail of result is left out; the output
            // can be shorter than length when multi-byte sequences were read.
            return new String(result, 0, index);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ls.an()");
        }
    }

    /**
     * Returns null when the archive gives no bytes for fileId; otherwise the bytes are decoded and
     * a single sprite is built from them.
     */
    public static Sprite loadResource(Archive archive, int fileId, int check) {
        try {
            byte[] fileBytes = Archive.getFile(archive, fileId, -1058312743);
            if(fileBytes == null) {
                if(check == -1807423427) {
                    throw new IllegalStateException();
                }

                if(check == -1807423427) {
                    throw new IllegalStateException();
                }

                return null;
            }

            // createSingleSpriteB takes no arguments and is called right after
            // decodeSpritesB(fileBytes), so these two calls stay together and in this order.
            CacheHeader.decodeSpritesB(fileBytes);
            return CacheHeader.createSingleSpriteB();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ls.ah()");
        }
    }

    /**
     * A null client is ignored; otherwise stopClient is called once.
     */
    public static void shutdown(client epochClient) {
        if (epochClient != null) {
            epochClient.stopClient();
        }
    }

}
