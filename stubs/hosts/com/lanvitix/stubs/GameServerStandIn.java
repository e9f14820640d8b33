/*
 * Stand-in for the game server (world host and port, default 43594). It is not a game server:
 * it answers the update-server and login handshakes the way the client's network code reads
 * them and serves the plain placeholder files of GameServerFiles: the master table (archive 255,
 * group 255) lists every archive 0..254 with the checksum of its reference table (archive 255,
 * group n) and revision 0. A file no table lists is answered with one byte of zero, which the
 * client reads as a checksum mismatch. Logins are GameServerSession's: it lets in the one account
 * the stand-in is started with; started with none, it refuses every login at the opening.
 */
package com.lanvitix.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameServerStandIn {
    /**
     * First byte of a connection: which service it opens, as client.loadStep writes it (the
     * client's SERVICE_UPDATE, then REVISION).
     */
    public static final int SERVICE_UPDATE = 5;
    public static final int SERVICE_LOGIN = 6;
    /** The revision the client passes to ConnectionOpener (AuthScheme). */
    public static final int REVISION = 231;
    public static final int STATUS_OK = 0;
    public static final int STATUS_REFUSED = 1;

    /** The files this stand-in serves. */
    private static final GameServerFiles FILES = new GameServerFiles();

    private final ServerSocket server;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Thread acceptor = new Thread(this::accept, "game-server-stand-in");
    /** The one account it lets in (null for none). */
    private final String account;
    private final String password;
    /** Its own RSA key pair (public exponent 65537): the client seals the login block with the modulus. */
    private final RSAPrivateKey key;
    /** The ids of the client's game packets, in the order they arrived (as the sessions log them). */
    private final List<Integer> received = new CopyOnWriteArrayList<>();

    private GameServerStandIn(ServerSocket server, String account, String password) {
        this.server = server;
        this.account = account;
        this.password = password;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(new RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4));
            key = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Listens on host:port with no account: every login is refused at the opening (status 1). */
    public static GameServerStandIn start(String host, int port, long lifetimeMillis) throws IOException {
        return start(host, port, lifetimeMillis, null, null);
    }

    /**
     * Listens on host:port (port 0 picks a free one) with one account, and stops by itself after
     * lifetimeMillis.
     */
    public static GameServerStandIn start(String host, int port, long lifetimeMillis, String account, String password) throws IOException {
        GameServerStandIn standIn = new GameServerStandIn(new ServerSocket(port, 50, InetAddress.getByName(host)), account, password);
        standIn.acceptor.setDaemon(true);
        standIn.acceptor.start();
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(lifetimeMillis);
            } catch (InterruptedException ignored) {
            }
            standIn.stop();
        });
        timer.setDaemon(true);
        timer.start();
        return standIn;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The ids of the client's game packets received so far, oldest first. */
    public List<Integer> packetsReceived() {
        return received;
    }

    /** The public modulus the client seals the login block with (the rsaModulus preference, in hex). */
    public BigInteger publicModulus() {
        return key.getModulus();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        // The listening socket is let go only once the accepting thread has left accept().
        try {
            acceptor.join(1000);
        } catch (InterruptedException ignored) {
        }
        for (Socket socket : open) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                open.add(socket);
                Thread connection = new Thread(() -> serve(socket));
                connection.setDaemon(true);
                connection.start();
            }
        } catch (IOException closed) {
        }
    }

    private void serve(Socket socket) {
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream()); OutputStream out = socket.getOutputStream()) {
            socket.setTcpNoDelay(true);
            int service = in.readUnsignedByte();
            if (service == SERVICE_LOGIN) {
                // With no account every login is refused at the opening.
                if (account == null) {
                    out.write(STATUS_REFUSED);
                } else {
                    new GameServerSession(in, new DataOutputStream(out), account, password, key, received).run();
                }
                return;
            }
            if (service != SERVICE_UPDATE) {
                return;
            }
            boolean current = in.readInt() == REVISION;
            out.write(current ? STATUS_OK : STATUS_REFUSED);
            if (!current) {
                return;
            }
            // Requests are 4 bytes: opcode, then 3 bytes. 0 and 1 ask for archive (1 byte) and
            // group (2 bytes); 2 and 3 set the priority flag; 4 sets the byte every later reply
            // byte is XORed with.
            byte[] request = new byte[4];
            int xorKey = 0;
            while (true) {
                in.readFully(request);
                int opcode = request[0];
                if (opcode == 0 || opcode == 1) {
                    int archive = request[1] & 255, group = (request[2] & 255) << 8 | request[3] & 255;
                    byte[] payload = FILES.payload(archive, group);
                    if (payload == null) {
                        payload = new byte[1];
                    }
                    byte[] reply = frame(archive, group, payload);
                    for (int i = 0; i < reply.length; i++) {
                        reply[i] ^= xorKey;
                    }
                    out.write(reply);
                } else if (opcode == 4) {
                    xorKey = request[1];
                } else if (opcode != 2 && opcode != 3) {
                    return;
                }
            }
        } catch (IOException ended) {
        } finally {
            open.remove(socket);
        }
    }

    /**
     * A reply as OnDemandFetcher.readResponses reads it: archive, group (2 bytes), compression 0,
     * length (4 bytes), then the payload, in blocks of 512 bytes where every block after the
     * first opens with the marker byte 0xFF. A file completes only while payload bytes are read,
     * so the payload is never empty.
     */
    static byte[] frame(int archive, int group, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = payload.length;
        out.writeBytes(new byte[] {(byte) archive, (byte) (group >> 8), (byte) group, 0,
                (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
        for (byte b : payload) {
            if (out.size() % 512 == 0) {
                out.write(0xFF);
            }
            out.write(b);
        }
        return out.toByteArray();
    }

    /**
     * Arguments: [address (127.0.0.2)] [port (43594)] [seconds to run (until stopped)] [account
     * name] [password]. Prints the public modulus for the rsaModulus preference.
     */
    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.2";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 43594;
        long lifetime = args.length > 2 ? Long.parseLong(args[2]) * 1000L : Long.MAX_VALUE;
        GameServerStandIn standIn = start(host, port, lifetime, args.length > 3 ? args[3] : null, args.length > 4 ? args[4] : null);
        System.out.println("Game server stand-in on " + host + ":" + standIn.port() + ", rsaModulus " + standIn.publicModulus().toString(16));
        standIn.acceptor.join();
    }
}
