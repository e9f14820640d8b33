/*
 * The game server stand-in's files: plain placeholders, one solid colour each, made at run time in
 * the client's own formats for exactly what the client reads on its way to the title screen and
 * in the plain world after the login (world()). Not the game's content. Formats (as the client
 * reads them; the world's definitions, map files, model and interface as the readers named there):
 * - container: compression byte 0, int length, the bytes (Decompressor);
 * - reference table: format 5, a byte 1 (name hashes follow), u16 group count, then per group u16
 *   id, int name hash, int crc of its container, int version, u16 file count, per file u16 id and
 *   int name hash (Archive's class comment); a name hashes as the lower-cased name's hashCode
 *   (SkillReset.hashString);
 * - group: one file is that file; more files are each an int length and the bytes (Archive.unpack);
 * - sprite set: the frames' palette indices (a mode byte 0, then width * height bytes, 0 is
 *   transparent), the palette (3 bytes a colour after index 0), u16 width, u16 height, a byte
 *   palette size - 1, the frames' x offsets, y offsets, widths and heights (u16 each), u16 frame
 *   count (CacheHeader.decodeSpritesB);
 * - font: 256 advance bytes and the ascent (StringHasher.readMetrics) in archive 13, beside a
 *   256-glyph sprite set of the same group id and name in archive 8 (CacheHeader.loadSpriteFromArchive);
 * - title.jpg: a baseline JPEG (SceneTile.decodeImage reads it with ImageIO).
 */
package com.lanvitix.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

final class GameServerFiles {
    /** The archives the client names: sprites 8, binary 10, fonts 13 and configs 2 (client.loadStep). */
    static final int CONFIGS = 2, SPRITES = 8, BINARY = 10, FONTS = 13;
    /**
     * The archives of the plain world: interfaces 3 and models 7 (client.loadStep), maps 5 (chosen
     * here: ArchiveIndex.pool, which reads the region files, is handed none in the tree).
     */
    static final int INTERFACES = 3, MAPS = 5, MODELS = 7;
    /** The tiles of the player, the loc, the NPC and the ground item, plane 0. */
    static final int SPAWN_X = 3232, SPAWN_Y = 3232, LOC_X = 3235, LOC_Y = 3235, NPC_X = 3229, NPC_Y = 3232,
        ITEM_X = 3232, ITEM_Y = 3229;
    /** The NPC type the player is drawn as (its appearance names it): the box in the player's colour. */
    static final int PLAYER_NPC = 1;
    /** The top-level interface the app's mobile features look for (client.getTopLevelInterfaceId). */
    static final int TOP_LEVEL = 601;
    /** The box model's colour and the colours its users recolour it to (HSL: hue << 10 | saturation << 7 | lightness). */
    static final int BOX = 0 << 10 | 0 << 7 | 64, LOC = 6 << 10 | 4 << 7 | 40, NPC = 0 << 10 | 7 << 7 | 50,
        ITEM = 10 << 10 | 7 << 7 | 80, ITEM2 = 32 << 10 | 7 << 7 | 60,
        PLAYER = 42 << 10 | 7 << 7 | 50;

    /** By archive id, by group id: the group's name (null when unnamed) and its files by file id. */
    private final Map<Integer, TreeMap<Integer, Group>> archives = new TreeMap<>();

    private static final class Group {
        final String name;
        final TreeMap<Integer, byte[]> files = new TreeMap<>();

        Group(String name) {
            this.name = name;
        }
    }

    GameServerFiles() {
        // The title's background, half its width, mirrored by the client for the other half.
        put(BINARY, "title.jpg", jpeg(383, 503, 0x0e1a2a));
        // The title's sprites (client.TITLE_SPRITES); titlebox and titlebutton in the colours of the
        // app's retained231-native/499-titlebox.png and 500-titlebutton.png, whose edges the app
        // matches to find the login form.
        put(SPRITES, "logo", sprite(200, 80, 0xd6b25e, 1));
        put(SPRITES, "titlebox", sprite(360, 200, 0x2e2a24, 1));
        put(SPRITES, "titlebutton", sprite(146, 40, 0x7a2e2e, 1));
        put(SPRITES, "titlebutton_large", sprite(200, 40, 0x2e4a7a, 1));
        put(SPRITES, "play_now_text", sprite(96, 20, 0xe0e0e0, 1));
        put(SPRITES, "titlebutton_wide42,1", sprite(200, 40, 0x4a7a2e, 1));
        // Each rune frame seeds the title's flames, inside their 128 x 256 field.
        put(SPRITES, "runes", sprite(64, 64, 0xc04010, 12));
        put(SPRITES, "title_mute", sprite(36, 36, 0x808080, 2));
        put(SPRITES, "options_radio_buttons,0", sprite(16, 16, 0x404040, 1));
        put(SPRITES, "options_radio_buttons,2", sprite(16, 16, 0x40a040, 1));
        put(SPRITES, "options_radio_buttons,4", sprite(16, 16, 0x606060, 1));
        put(SPRITES, "options_radio_buttons,6", sprite(16, 16, 0x60c060, 1));
        // Config group 16, the varps NpcReset.setArchive counts: one varp, a definition with no fields.
        put(CONFIGS, 16, null, 0, new byte[] {0});
        fonts();
        world();
    }

    /**
     * The plain world around the spawn tile: flat ground of one floor, one loc, one NPC and two
     * item types, all drawn with one box model, and the top-level interface.
     */
    private void world() {
        // Floor 0 (config group 1, ColorDefinition): opcode 1, its colour.
        put(CONFIGS, 1, null, 0, new Record().b(1, 0x3c, 0x8c, 0x3c, 0).toByteArray());
        // The regions within 6 zones of the spawn's zone, as RegionLoader2.loadMapRegions names
        // them; each tile (FriendsChatManager2.decodeRegion) on plane 0 floor 0 (opcode 82) at
        // height 0 (opcode 1, 0), above it nothing (opcode 0).
        Record terrain = new Record();
        for (int tile = 0; tile < 64 * 64; tile++) {
            terrain.s(82, 1).b(0);
        }
        for (int tile = 0; tile < 3 * 64 * 64; tile++) {
            terrain.s(0);
        }
        for (int x = ((SPAWN_X >> 3) - 6) / 8; x <= ((SPAWN_X >> 3) + 6) / 8; x++) {
            for (int y = ((SPAWN_Y >> 3) - 6) / 8; y <= ((SPAWN_Y >> 3) + 6) / 8; y++) {
                put(MAPS, "m" + x + "_" + y, terrain.toByteArray());
            }
        }
        // Loc 0 on its tile (SceneTerrain.addLocs): id + 1, position + 1 (x << 6 | y in the
        // region, plane 0), type 10 << 2 | rotation 0, then 0 ending its tiles and 0 the list.
        put(MAPS, "l" + (LOC_X >> 6) + "_" + (LOC_Y >> 6),
            new Record().smart(1).smart(((LOC_X & 63) << 6 | LOC_Y & 63) + 1).b(10 << 2).smart(0).smart(0).toByteArray());
        put(MODELS, 0, null, 0, box());
        // Loc 0 (group 40, MapSceneObject): name, model 0 as shape 10, recoloured.
        put(CONFIGS, 40, null, 0, new Record().b(1).str("Stand-in loc").b(2, 1).s(0).b(10, 19, 1).s(BOX, LOC).b(0).toByteArray());
        // NPC 0 (group 9, Container2): name, size 1, level 1, body model 0, an option, recoloured.
        put(CONFIGS, 9, null, 0, new Record().b(1).str("Stand-in NPC").b(2, 1, 3).s(1).b(4, 1).s(0).b(6, 0).str("Talk-to")
            .b(7, 1).s(BOX, NPC).b(0).toByteArray());
        put(CONFIGS, 9, null, PLAYER_NPC, new Record().b(1).str("Stand-in player").b(2, 1, 4, 1).s(0).b(7, 1).s(BOX, PLAYER).b(0)
            .toByteArray());
        put(CONFIGS, 10, null, 0, item("Stand-in item", ITEM));
        put(CONFIGS, 10, null, 1, item("Second stand-in item", ITEM2));
        // The top-level interface (ComponentDef.decodeAlt, the files of one group): its root
        // filling the canvas, the viewport (content type 1337) filling the root, and the minimap
        // (1338) 10 pixels in from the top right, masked by a solid square sprite.
        int mask = put(SPRITES, "stand-in minimap", sprite(152, 152, 0x202020, 1));
        put(INTERFACES, TOP_LEVEL, null, 0, component(0, 0, 0xffff, 0, 0, 0, 1, 0, INPUT).s(0, 0).b(0, 0).listeners());
        put(INTERFACES, TOP_LEVEL, null, 1, component(0, 1337, 0, 0, 0, 0, 1, 0, INPUT).s(0, 0).b(0, 0).listeners());
        put(INTERFACES, TOP_LEVEL, null, 2, component(5, 1338, 0, 10, 10, 152, 0, 2, INPUT)
            .s(0, mask, 0xffff, 0xffff, 0).b(0, 0, 0).s(0, 0).b(0, 0).listeners());
    }

    /**
     * An if3 component's common part: the marker 0xff, type, content type, parent (a file of the
     * group, 0xffff for none), x, y, width and height, size modes (1: the parent's less the size),
     * x alignment (2: from the right), not hidden, no mouse-over redirect, flags (INPUT for the
     * root, the viewport and the minimap: a component with flags takes part in the client's input
     * pass, ArchiveIndex, which goes down through it, the viewport's clicks become the scene's menu
     * entries and the minimap's walk, Minimap.click), no name, data text or actions. Then
     * the type's fields and the listeners.
     */
    /** A flag that adds no menu entry (bit 21: a target of the selected spell, and none is), so the component only takes part in the input pass. */
    static final int INPUT = 1 << 21;

    private static Record component(int type, int contentType, int parent, int x, int y, int size, int sizeMode, int xAlignment, int flags) {
        return new Record().b(0xff, type).s(contentType, parent, x, y, size, size).b(0).s(0xffff)
            .b(sizeMode, sizeMode, xAlignment, 0, 0).s(flags >>> 16, flags & 0xffff).b(0, 0, 0);
    }

    /** An item (group 10, Item2): name, model 0 posed, ground option Take, option Drop, recoloured. */
    private static byte[] item(String name, int colour) {
        return new Record().b(1).str(name).b(3).s(0, 2000, 0, 0, 0, 0, 0).b(7, 2).str("Take").b(8, 4).str("Drop")
            .b(10, 1).s(BOX, colour).b(0).toByteArray();
    }

    /**
     * A box as Model2 stores it, a tile wide and tall (128 units, y up is negative): 8 vertices,
     * 12 faces in the colour BOX, no flags.
     */
    private static byte[] box() {
        Record model = new Record().s(8, 12).b(0);
        for (int v = 0; v < 8; v++) {
            model.s((v & 1) == 0 ? -64 : 64, (v & 2) == 0 ? 0 : -128, (v & 4) == 0 ? -64 : 64);
        }
        int[][] sides = {{0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};
        for (int[] side : sides) {
            model.s(side[0], side[1], side[2], BOX).s(side[0], side[2], side[3], BOX);
        }
        return model.toByteArray();
    }

    /** A record in the client's byte order: big-endian, strings windows-1252 and 0-terminated. */
    static final class Record extends ByteArrayOutputStream {
        Record b(byte[] bytes) {
            writeBytes(bytes);
            return this;
        }

        Record b(int... values) {
            for (int value : values) {
                write(value);
            }
            return this;
        }

        Record s(int... values) {
            for (int value : values) {
                b(value >> 8, value);
            }
            return this;
        }

        Record str(String text) {
            writeBytes(text.getBytes(Charset.forName("windows-1252")));
            return b(0);
        }

        /** No onLoad, and none of the 32 listener slots (each an argument count and a trigger count). */
        byte[] listeners() {
            writeBytes(new byte[1 + 32 * 2]);
            return toByteArray();
        }

        /** A smart: one byte below 128, else two with the top bit set (PacketBuffer2.readSmartUnsigned). */
        Record smart(int value) {
            return value < 128 ? b(value) : s(0x8000 | value);
        }
    }

    /**
     * The fonts of glyphs.txt: glyphs of DejaVu Sans made once with java.awt (its header says how),
     * 1 bit a pixel. Per font a line "font name ttf size ascent", then per character (its
     * windows-1252 code) "code advance x y width height rows", each row in hex digits of 4 pixels.
     */
    private void fonts() {
        String[] lines;
        try (InputStream in = GameServerFiles.class.getResourceAsStream("glyphs.txt")) {
            lines = new String(in.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("(?m)^#.*\n", "").split("\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int start = 0, end; start < lines.length; start = end) {
            for (end = start + 1; end < lines.length && !lines[end].startsWith("font "); end++) {
            }
            font(Arrays.copyOfRange(lines, start, end));
        }
    }

    /** One font: its metrics in archive 13 and its glyphs in archive 8, under one group id. */
    private void font(String[] lines) {
        String[] header = lines[0].split(" ");
        byte[] metrics = new byte[257];
        metrics[256] = (byte) Integer.parseInt(header[4]);
        int[] xs = new int[256], ys = new int[256], widths = new int[256], heights = new int[256];
        byte[][] glyphs = new byte[256][0];
        for (int i = 1; i < lines.length; i++) {
            String[] glyph = lines[i].split(" ");
            int code = Integer.parseInt(glyph[0]), width = Integer.parseInt(glyph[4]), height = Integer.parseInt(glyph[5]);
            metrics[code] = (byte) Integer.parseInt(glyph[1]);
            xs[code] = Integer.parseInt(glyph[2]);
            ys[code] = Integer.parseInt(glyph[3]);
            widths[code] = width;
            heights[code] = height;
            glyphs[code] = new byte[width * height];
            int digits = (width + 3) / 4;
            for (int y = 0; y < height; y++) {
                long row = Long.parseLong(glyph[6].substring(y * digits, (y + 1) * digits), 16);
                for (int x = 0; x < width; x++) {
                    glyphs[code][y * width + x] = (byte) (row >> (digits * 4 - 1 - x) & 1);
                }
            }
        }
        int group = archives.get(SPRITES).lastKey() + 1;
        put(SPRITES, group, header[1], 0, spriteSet(max(widths), max(heights), new int[] {0xffffff}, xs, ys, widths, heights, glyphs));
        put(FONTS, group, header[1], 0, metrics);
    }

    private static int max(int[] values) {
        return Arrays.stream(values).max().getAsInt();
    }

    /** A named group holding one file, file 0 named ""; its group id, the next free one. */
    private int put(int archive, String name, byte[] file) {
        TreeMap<Integer, Group> groups = archives.computeIfAbsent(archive, a -> new TreeMap<>());
        int group = groups.isEmpty() ? 0 : groups.lastKey() + 1;
        put(archive, group, name, 0, file);
        return group;
    }

    private void put(int archive, int group, String name, int file, byte[] bytes) {
        archives.computeIfAbsent(archive, a -> new TreeMap<>()).computeIfAbsent(group, g -> new Group(name)).files.put(file, bytes);
    }

    /** The reply's payload for archive/group: a reference table for archive 255, else the group. */
    byte[] payload(int archive, int group) {
        if (archive == 255) {
            return group == 255 ? masterTable() : referenceTable(group);
        }
        Group found = archives.getOrDefault(archive, new TreeMap<>()).get(group);
        return found == null ? null : groupBytes(found);
    }

    /** Per archive 0..254, at index * 8, the CRC of its reference table's container and version 0. */
    private byte[] masterTable() {
        ByteBuffer master = ByteBuffer.allocate(255 * 8);
        for (int i = 0; i < 255; i++) {
            master.putInt(crc(referenceTable(i))).putInt(0);
        }
        return master.array();
    }

    private byte[] referenceTable(int archive) {
        TreeMap<Integer, Group> groups = archives.getOrDefault(archive, new TreeMap<>());
        ByteBuffer table = ByteBuffer.allocate(4 + groups.size() * 16 + 6 * groups.values().stream().mapToInt(g -> g.files.size()).sum());
        table.put((byte) 5).put((byte) 1).putShort((short) groups.size());
        groups.forEach((id, group) -> {
            table.putShort((short) (int) id).putInt(hash(group.name)).putInt(crc(groupBytes(group))).putInt(0);
            table.putShort((short) group.files.size());
            group.files.keySet().forEach(file -> table.putShort((short) (int) file).putInt(0));
        });
        return table.array();
    }

    private static byte[] groupBytes(Group group) {
        if (group.files.size() == 1) {
            return group.files.firstEntry().getValue();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] file : group.files.values()) {
            out.writeBytes(ByteBuffer.allocate(4).putInt(file.length).array());
            out.writeBytes(file);
        }
        return out.toByteArray();
    }

    static int hash(String name) {
        return name == null ? 0 : name.toLowerCase().hashCode();
    }

    /** The CRC the client checks: over the container, compression 0 and the length before the bytes. */
    static int crc(byte[] payload) {
        CRC32 crc = new CRC32();
        crc.update(ByteBuffer.allocate(5).put((byte) 0).putInt(payload.length).array());
        crc.update(payload);
        return (int) crc.getValue();
    }

    /** A sprite set of count frames, each width x height in one colour. */
    static byte[] sprite(int width, int height, int rgb, int count) {
        byte[][] frames = new byte[count][width * height];
        for (byte[] frame : frames) {
            Arrays.fill(frame, (byte) 1);
        }
        int[] widths = new int[count], heights = new int[count];
        Arrays.fill(widths, width);
        Arrays.fill(heights, height);
        return spriteSet(width, height, new int[] {rgb}, new int[count], new int[count], widths, heights, frames);
    }

    /** CacheHeader.decodeSpritesB's layout; palette holds the colours after transparent index 0. */
    static byte[] spriteSet(int width, int height, int[] palette, int[] xs, int[] ys, int[] widths, int[] heights, byte[][] frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            out.write(0);
            out.writeBytes(frame);
        }
        for (int rgb : palette) {
            out.writeBytes(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        ByteBuffer trailer = ByteBuffer.allocate(7 + frames.length * 8);
        trailer.putShort((short) width).putShort((short) height).put((byte) palette.length);
        for (int[] values : new int[][] {xs, ys, widths, heights}) {
            for (int value : values) {
                trailer.putShort((short) value);
            }
        }
        trailer.putShort((short) frames.length);
        out.writeBytes(trailer.array());
        return out.toByteArray();
    }

    /**
     * A baseline JPEG of one colour: YCbCr, no subsampling, every quantiser 1, so each 8x8 block is
     * its DC value 8 * (sample - 128) and an end of block. DC categories 0..11 take the 4-bit codes
     * 0..11, the end of block the 1-bit code 0.
     */
    static byte[] jpeg(int width, int height, int rgb) {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        int[] samples = {
            (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b),
            (int) Math.round(-0.168736 * r - 0.331264 * g + 0.5 * b + 128),
            (int) Math.round(0.5 * r - 0.418688 * g - 0.081312 * b + 128)};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0xff, (byte) 0xd8});
        byte[] quantisers = new byte[65];
        Arrays.fill(quantisers, 1, 65, (byte) 1);
        segment(out, 0xdb, quantisers);
        segment(out, 0xc0, new byte[] {8, (byte) (height >> 8), (byte) height, (byte) (width >> 8), (byte) width, 3,
            1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0});
        byte[] dc = new byte[1 + 16 + 12];
        dc[4] = 12;
        for (int i = 0; i < 12; i++) {
            dc[17 + i] = (byte) i;
        }
        segment(out, 0xc4, dc);
        segment(out, 0xc4, new byte[] {0x10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        segment(out, 0xda, new byte[] {3, 1, 0, 2, 0, 3, 0, 0, 63, 0});
        long bits = 0;
        int count = 0;
        int blocks = ((width + 7) / 8) * ((height + 7) / 8);
        for (int i = 0; i < blocks; i++) {
            for (int sample : samples) {
                int diff = i == 0 ? 8 * (sample - 128) : 0;
                int size = 32 - Integer.numberOfLeadingZeros(Math.abs(diff));
                bits = bits << 4 | size;
                bits = bits << size | (diff < 0 ? diff - 1 : diff) & ((1 << size) - 1);
                bits <<= 1;
                count += 4 + size + 1;
                for (; count >= 8; count -= 8) {
                    int octet = (int) (bits >> (count - 8)) & 255;
                    out.write(octet);
                    if (octet == 255) {
                        out.write(0);
                    }
                }
            }
        }
        if (count > 0) {
            int octet = (int) (bits << (8 - count) | (1 << (8 - count)) - 1) & 255;
            out.write(octet);
            if (octet == 255) {
                out.write(0);
            }
        }
        out.writeBytes(new byte[] {(byte) 0xff, (byte) 0xd9});
        return out.toByteArray();
    }

    private static void segment(ByteArrayOutputStream out, int marker, byte[] body) {
        out.writeBytes(new byte[] {(byte) 0xff, (byte) marker, (byte) ((body.length + 2) >> 8), (byte) (body.length + 2)});
        out.writeBytes(body);
    }
}
