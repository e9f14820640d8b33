/*
 * One login connection to the game server stand-in (GameServerStandIn), in the byte layout the
 * README gives: the status byte, a proof-of-work challenge, the client's login block (its RSA part
 * opened with the stand-in's own private key), and the answer: success for the stand-in's one
 * account, the client's refusal codes for a wrong password and for an unknown name. After a
 * success, the game connection of a plain world (GameServerFiles): the packets that place the
 * player, one NPC, one ground item, an inventory, a varp, a message and the top-level interface,
 * the player info each tick, and the client's packets logged; its logout request is answered with
 * the logout, which ends the connection. Not a game server: one account, no sessions, no game rules.
 */
package com.lanvitix.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.List;
import java.util.Map;

import com.lanvitix.stubs.GameServerFiles.Record;

final class GameServerSession {
    /** The answer codes: success, then the client's refusals (any other code is the general one). */
    static final int LOGIN_OK = 0, LOGIN_WRONG_PASSWORD = 1, LOGIN_UNKNOWN_NAME = 2, LOGIN_REFUSED = 3;
    /** The proof of work asked: its version, and the leading zero bits its hash must have. */
    static final int WORK_VERSION = 1, WORK_DIFFICULTY = 8;
    /** The local player's index the success answer gives. */
    static final int PLAYER_INDEX = 1;
    private static final Charset CP1252 = Charset.forName("windows-1252");

    /** Server packet ids (the README's table) and the sizes of those that are not -2. */
    static final int VARP = 0, REGION = 1, PLAYER_INITIAL = 12, TOP_LEVEL = 16, PLAYER_INFO = 18, NPC_INFO = 20,
        MESSAGE = 30, INVENTORY = 37, GROUND_ITEM = 130, LOGOUT = 21;
    static final Map<Integer, Integer> SERVER_SIZES = Map.of(VARP, 3, TOP_LEVEL, 2, MESSAGE, -1, GROUND_ITEM, 16, LOGOUT, 1);
    /** The client's packet sizes by id (ItemCategory), -1 and -2 for a u8 and u16 length; the walk's and the logout request's ids. */
    static final int[] CLIENT_SIZES = {15, 3, 10, -1, -1, 3, 7, 16, -1, -2, 3, 11, 3, 6, 3, -1, 20, 8, 8, 7, 1, 18, -1, 8,
        8, 1, 10, 11, 7, 7, 4, 4, 1, 2, 7, -2, -1, 3, -1, 3, 7, 3, 7, 4, 5, 2, 1, -1, 3, 0, -2, 16, 11, 4, 0, -1, -1, 4,
        0, 15, 3, 2, -1, 2, 11, -1, 6, 8, -1, -1, -1, -1, 3, 7, 3, -1, 0, 6, 9, -1, 8, 0, 1, -1, -1, 8, 8, 2, 7, 7, 8,
        -1, 3, 2, 15, -2, 4, 15, -1, 7, 3, 9};
    static final int WALK = 91, LOGOUT_REQUEST = 70;

    private final DataInputStream in;
    private final DataOutputStream out;
    private final String account;
    private final String password;
    private final RSAPrivateKey key;
    /** The game connection's outgoing cipher, the player's tile, and a walk's destination for the next tick. */
    private Isaac outgoing;
    private int x = GameServerFiles.SPAWN_X, y = GameServerFiles.SPAWN_Y;
    private volatile int[] destination;
    /** The name the player logged in with. */
    private String name;
    /** Where the client's packet ids go (GameServerStandIn.packetsReceived). */
    private final List<Integer> received;

    GameServerSession(DataInputStream in, DataOutputStream out, String account, String password, RSAPrivateKey key, List<Integer> received) {
        this.received = received;
        this.in = in;
        this.out = out;
        this.account = account;
        this.password = password;
        this.key = key;
    }

    /** After the service byte: the login, then, for the account, the game connection until it closes. */
    void run() throws IOException {
        out.write(GameServerStandIn.STATUS_OK);
        String tag = Long.toHexString(new SecureRandom().nextLong());
        byte[] tagBytes = tag.getBytes(CP1252);
        out.write(tagBytes.length + 4);
        out.write(new byte[] {WORK_VERSION, WORK_DIFFICULTY, 0});
        out.write(tagBytes);
        out.write(0);
        out.flush();
        byte[] block = new byte[in.readUnsignedShort()];
        in.readFully(block);
        ByteBuffer login = ByteBuffer.wrap(block);
        int revision = login.getInt();
        long nonce = login.getLong();
        byte[] sealed = new byte[login.getShort() & 0xffff];
        login.get(sealed);
        // The rest, the client data and archive checksums under XTEA, is not read.
        ByteBuffer plain = ByteBuffer.wrap(new BigInteger(sealed).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray());
        int code;
        String name = "";
        int[] seeds = null;
        if (revision != GameServerStandIn.REVISION || !worked(tag, nonce) || plain.get() != 1) {
            code = LOGIN_REFUSED;
        } else {
            seeds = new int[] {plain.getInt(), plain.getInt(), plain.getInt(), plain.getInt()};
            name = cstring(plain);
            this.name = name;
            String typed = cstring(plain);
            code = !account.equalsIgnoreCase(name) ? LOGIN_UNKNOWN_NAME
                : !password.equals(typed) ? LOGIN_WRONG_PASSWORD : LOGIN_OK;
        }
        System.out.println("game server stand-in: login \"" + name + "\" answered " + code);
        out.write(code);
        if (code != LOGIN_OK) {
            out.flush();
            return;
        }
        out.writeShort(PLAYER_INDEX);
        play(new Isaac(seeds), new Isaac(seeds));
    }

    /**
     * The game connection: the world's packets once (region, the local player, interface,
     * inventory, varp, message, NPC, ground item), the player info each 600 ms tick, and the
     * client's packets read and logged by id; a walk puts the player on its last waypoint in the
     * next player info; a logout request is answered with the logout (mode 0), and the connection
     * ends. Ids and bodies are the README's packet table.
     */
    private void play(Isaac outgoing, Isaac incoming) throws IOException {
        this.outgoing = outgoing;
        int zoneX = GameServerFiles.SPAWN_X >> 3, zoneY = GameServerFiles.SPAWN_Y >> 3;
        int baseX = (zoneX - 6) * 8, baseY = (zoneY - 6) * 8;
        Record region = new Record().b(zoneX, zoneX >> 8, zoneY, zoneY >> 8);
        int regions = ((zoneX + 6) / 8 - (zoneX - 6) / 8 + 1) * ((zoneY + 6) / 8 - (zoneY - 6) / 8 + 1);
        region.s(regions).b(new byte[regions * 16]);
        send(REGION, region);
        Bits initial = new Bits().put(30, x << 14 | y);
        for (int i = 1; i < 2048; i++) {
            if (i != PLAYER_INDEX) {
                initial.put(18, 0);
            }
        }
        send(PLAYER_INITIAL, initial.bytes());
        send(TOP_LEVEL, new Record().s(GameServerFiles.TOP_LEVEL));
        send(INVENTORY, new Record().s(93, 2).s(0 + 1).s(0, 1).s(1 + 1).s(0, 5));
        send(VARP, new Record().s(0).b(1));
        // Type 0 (a game message), an empty name, then the text: each string as the client's
        // readCString takes it, a 0 marker, the text, a 0 end.
        send(MESSAGE, new Record().b(0, 0, 0, 0).str("Welcome to the game server stand-in."));
        Bits npc = new Bits().put(8, 0).put(16, 1).put(14, 0).put(7, GameServerFiles.NPC_X - baseX).put(7, GameServerFiles.NPC_Y - baseY)
            .put(1, 0).put(16, 65535);
        send(NPC_INFO, npc.bytes());
        send(GROUND_ITEM, new Record().b(0, GameServerFiles.ITEM_X - baseX, GameServerFiles.ITEM_Y - baseY).s(0).s(0, 1).b(0).s(0, 0xffff).b(0, 0));
        Thread ticker = new Thread(this::tick, "game-server-stand-in-tick");
        ticker.setDaemon(true);
        ticker.start();
        try {
            while (true) {
                int id = in.readUnsignedByte() - incoming.next() & 255;
                int size = id < CLIENT_SIZES.length ? CLIENT_SIZES[id] : -3;
                if (size == -3) {
                    System.out.println("game server stand-in: packet " + id + " has no size, connection closed");
                    return;
                }
                byte[] body = new byte[size == -1 ? in.readUnsignedByte() : size == -2 ? in.readUnsignedShort() : size];
                in.readFully(body);
                System.out.println("game server stand-in: packet " + id + " (" + body.length + " bytes)");
                received.add(id);
                if (id == WALK && body.length >= 5) {
                    ByteBuffer route = ByteBuffer.wrap(body, body.length - 4, 4);
                    destination = new int[] {route.getShort() & 0xffff, route.getShort() & 0xffff};
                }
                if (id == LOGOUT_REQUEST) {
                    send(LOGOUT, new byte[] {0});
                    return;
                }
            }
        } finally {
            ticker.interrupt();
        }
    }

    /** Each 600 ms: the local player's info, with its appearance the first time and a move after a walk. */
    private void tick() {
        boolean appearance = true;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Thread.sleep(600);
                int[] to = destination;
                destination = null;
                // The local player: updated (1), with its appearance (1, kind 0, no move) or moved
                // (kind 3, 1 for 30 bits of plane, x and y deltas); else left alone (0, a skip of 0).
                Bits info = new Bits();
                if (to != null) {
                    info.put(1, 1).put(1, appearance ? 1 : 0).put(2, 3).put(1, 1).put(30, (to[0] - x & 16383) << 14 | to[1] - y & 16383);
                    x = to[0];
                    y = to[1];
                } else if (appearance) {
                    info.put(1, 1).put(1, 1).put(2, 0);
                } else {
                    info.put(1, 0).put(2, 0);
                }
                // Every other index is skipped: one 0, then 2045 more in 11 bits.
                Record body = new Record().b(info.bytes()).b(new Bits().put(1, 0).put(2, 3).put(11, 2046 - 1).bytes());
                if (appearance) {
                    byte[] look = appearance();
                    body.b(0x80, -look.length & 255).b(look);
                    appearance = false;
                }
                send(PLAYER_INFO, body);
            }
        } catch (InterruptedException | IOException ended) {
        }
    }

    /**
     * The appearance block (PlayerActor.readUpdateBlock): gender, skull and prayer icons, slot 0
     * 0xffff and NPC 1 (the player drawn as the stand-in's player type), no other slots, colours 0,
     * no animations (0xffff), the name, combat level 3, no head icon, not in a clan, no item
     * overrides, no options, the trailing byte.
     */
    private byte[] appearance() {
        Record look = new Record().b(0, -1, -1, 0xff, 0xff).s(GameServerFiles.PLAYER_NPC).b(new byte[12 + 5]);
        look.s(0xffff, 0xffff, 0xffff, 0xffff, 0xffff, 0xffff, 0xffff).str(name).b(3).s(0).b(0).s(0).b(0, 0, 0, 0);
        return look.toByteArray();
    }

    private synchronized void send(int id, Record body) throws IOException {
        send(id, body.toByteArray());
    }

    /** One packet: the keyed id, the length as the id's size says (u8 for -1, u16 for -2), the body. */
    private synchronized void send(int id, byte[] body) throws IOException {
        out.write(id + outgoing.next() & 255);
        int size = SERVER_SIZES.getOrDefault(id, -2);
        if (size == -1) {
            out.write(body.length);
        } else if (size == -2) {
            out.writeShort(body.length);
        }
        out.write(body);
        out.flush();
    }

    /** True when SHA-256 of hex(version) hex(difficulty) tag hex(nonce) opens with the zero bits asked. */
    static boolean worked(String tag, long nonce) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((Integer.toHexString(WORK_VERSION)
                + Integer.toHexString(WORK_DIFFICULTY) + tag + Long.toHexString(nonce)).getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).bitLength() <= hash.length * 8 - WORK_DIFFICULTY;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cstring(ByteBuffer buffer) {
        int start = buffer.position();
        while (buffer.get() != 0) {
        }
        return new String(buffer.array(), start, buffer.position() - start - 1, CP1252);
    }

    /** Bits written high bit first, as BitPacketBuffer.readBits reads them; bytes() pads the last byte with 0s. */
    static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int pending;
        private int count;

        Bits put(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                pending = pending << 1 | value >>> i & 1;
                if (++count == 8) {
                    out.write(pending);
                    pending = 0;
                    count = 0;
                }
            }
            return this;
        }

        byte[] bytes() {
            if (count > 0) {
                put(8 - count, 0);
            }
            return out.toByteArray();
        }
    }

    /**
     * The ISAAC generator that keys the game connection's opcodes (the README's login layout): the
     * four seeds open its result array, the usual initialisation mixes it in, and values are taken
     * from the result array's end to its start, a new array made when it runs out.
     */
    static final class Isaac {
        private final int[] results = new int[256];
        private final int[] memory = new int[256];
        private int a, b, c, left;

        Isaac(int[] seeds) {
            System.arraycopy(seeds, 0, results, 0, seeds.length);
            int[] m = new int[8];
            java.util.Arrays.fill(m, 0x9e3779b9);
            for (int i = 0; i < 4; i++) {
                mix(m);
            }
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < 256; i += 8) {
                    for (int j = 0; j < 8; j++) {
                        m[j] += pass == 0 ? results[i + j] : memory[i + j];
                    }
                    mix(m);
                    System.arraycopy(m, 0, memory, i, 8);
                }
            }
            generate();
        }

        int next() {
            if (left == 0) {
                generate();
            }
            return results[--left];
        }

        private void generate() {
            b += ++c;
            for (int i = 0; i < 256; i++) {
                int x = memory[i];
                switch (i & 3) {
                    case 0: a ^= a << 13; break;
                    case 1: a ^= a >>> 6; break;
                    case 2: a ^= a << 2; break;
                    default: a ^= a >>> 16; break;
                }
                a += memory[i + 128 & 255];
                int y = memory[i] = memory[x >>> 2 & 255] + a + b;
                results[i] = b = memory[y >>> 10 & 255] + x;
            }
            left = 256;
        }

        private static void mix(int[] m) {
            m[0] ^= m[1] << 11; m[3] += m[0]; m[1] += m[2];
            m[1] ^= m[2] >>> 2; m[4] += m[1]; m[2] += m[3];
            m[2] ^= m[3] << 8; m[5] += m[2]; m[3] += m[4];
            m[3] ^= m[4] >>> 16; m[6] += m[3]; m[4] += m[5];
            m[4] ^= m[5] << 10; m[7] += m[4]; m[5] += m[6];
            m[5] ^= m[6] >>> 4; m[0] += m[5]; m[6] += m[7];
            m[6] ^= m[7] << 8; m[1] += m[6]; m[7] += m[0];
            m[7] ^= m[0] >>> 9; m[2] += m[7]; m[0] += m[1];
        }
    }
}
