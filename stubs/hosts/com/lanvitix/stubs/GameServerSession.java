/*
 * One login connection to the game server stand-in (GameServerStandIn), in the byte layout the
 * README gives: the status byte, a proof-of-work challenge, the client's login block (its RSA part
 * opened with the stand-in's own private key), and the answer: success for the stand-in's one
 * account, the client's refusal codes for a wrong password and for an unknown name. Not a game
 * server's login: one account, no sessions, no worlds.
 */
package com.lanvitix.stubs;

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

final class GameServerSession {
    /** The answer codes: success, then the client's refusals (any other code is the general one). */
    static final int LOGIN_OK = 0, LOGIN_WRONG_PASSWORD = 1, LOGIN_UNKNOWN_NAME = 2, LOGIN_REFUSED = 3;
    /** The proof of work asked: its version, and the leading zero bits its hash must have. */
    static final int WORK_VERSION = 1, WORK_DIFFICULTY = 8;
    /** The local player's index the success answer gives. */
    static final int PLAYER_INDEX = 1;
    private static final Charset CP1252 = Charset.forName("windows-1252");

    private final DataInputStream in;
    private final DataOutputStream out;
    private final String account;
    private final String password;
    private final RSAPrivateKey key;

    GameServerSession(DataInputStream in, DataOutputStream out, String account, String password, RSAPrivateKey key) {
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
        if (revision != GameServerStandIn.REVISION || !worked(tag, nonce) || plain.get() != 1) {
            code = LOGIN_REFUSED;
        } else {
            int[] seeds = {plain.getInt(), plain.getInt(), plain.getInt(), plain.getInt()};
            name = cstring(plain);
            String typed = cstring(plain);
            code = account == null || !account.equalsIgnoreCase(name) ? LOGIN_UNKNOWN_NAME
                : !password.equals(typed) ? LOGIN_WRONG_PASSWORD : LOGIN_OK;
        }
        System.out.println("game server stand-in: login \"" + name + "\" answered " + code);
        out.write(code);
        if (code != LOGIN_OK) {
            out.flush();
            return;
        }
        out.writeShort(PLAYER_INDEX);
        out.flush();
        while (in.read() != -1) {
        }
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
