// Stand-in for the local price and Hiscores service at http://127.0.0.1:18096 that 001's
// LoopbackMarketProvider and LoopbackHiscoresProvider read. It is not that service: it serves the
// small price and player tables it is given, in the formats those providers decode.
package com.lanvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET /mobile/prices.bin: marker 0x53504D31, fetch time (ms), row count, then int item and int
 * price per row. GET /mobile/hiscores?name=&type=&api=: the PublicHiscoresCodec layout for the
 * named player (names match ignoring case), or 404 for a name the table lacks.
 */
public final class PriceHiscoreService {
    public static final int DEFAULT_PORT = 18096;

    /** One player of the table; a player with group(...) set answers with its group. */
    public static final class Player {
        final String name; final int rank; final long xp;
        final List<long[]> skills = new ArrayList<>(), bosses = new ArrayList<>();
        final Map<String, long[]> named = new LinkedHashMap<>();
        final List<Player> members = new ArrayList<>();
        long groupXp; boolean group; int level; long contributed;

        public Player(String name, int rank, long xp) { this.name = name; this.rank = rank; this.xp = xp; }
        public Player skill(int id, int rank, long xp) { skills.add(new long[] {id, rank, xp}); return this; }
        public Player boss(int id, int rank, long kills) { bosses.add(new long[] {id, rank, kills}); return this; }
        public Player named(String activity, int rank, long value) { named.put(activity, new long[] {rank, value}); return this; }
        public Player group(long totalXp) { group = true; groupXp = totalXp; return this; }
        public Player member(Player member, int level, long contributed) {
            member.level = level; member.contributed = contributed; members.add(member); return this;
        }
    }

    private final HttpServer server;
    private final Map<Integer, Integer> prices;
    private final Map<String, Player> players = new HashMap<>();
    private volatile long fetchedMillis;

    public PriceHiscoreService(int port, Map<Integer, Integer> prices, List<Player> players) throws IOException {
        this.prices = new LinkedHashMap<>(prices);
        for (Player player : players) this.players.put(player.name.toLowerCase(Locale.ROOT), player);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/mobile/prices.bin", this::prices);
        server.createContext("/mobile/hiscores", this::hiscores);
    }

    /** Fetch time written into prices.bin; 0 (the default) writes the time of each request. */
    public void setFetchedMillis(long millis) { fetchedMillis = millis; }

    public int port() { return server.getAddress().getPort(); }
    public void start() { server.start(); }
    public void stop() { server.stop(0); }

    private void prices(HttpExchange exchange) throws IOException {
        if (!get(exchange, "/mobile/prices.bin")) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x53504D31);
        out.writeLong(fetchedMillis != 0 ? fetchedMillis : System.currentTimeMillis());
        out.writeInt(prices.size());
        for (Map.Entry<Integer, Integer> row : prices.entrySet()) { out.writeInt(row.getKey()); out.writeInt(row.getValue()); }
        send(exchange, 200, bytes.toByteArray());
    }

    private void hiscores(HttpExchange exchange) throws IOException {
        if (!get(exchange, "/mobile/hiscores")) return;
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) query.put(pair.substring(0, split), decode(pair.substring(split + 1)));
        }
        int type, api;
        try { type = Integer.parseInt(query.get("type")); api = Integer.parseInt(query.get("api")); }
        catch (NumberFormatException e) { send(exchange, 400, new byte[0]); return; }
        String name = query.get("name");
        Player player = name == null ? null : players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) { send(exchange, 404, new byte[0]); return; }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x53484931); out.writeInt(type); out.writeInt(api);
        record(out, player);
        out.writeByte(player.group ? 1 : 0);
        if (player.group) {
            out.writeLong(player.groupXp); out.writeInt(player.members.size());
            for (Player member : player.members) { record(out, member); out.writeInt(member.level); out.writeLong(member.contributed); }
        }
        send(exchange, 200, bytes.toByteArray());
    }

    private static void record(DataOutputStream out, Player player) throws IOException {
        out.writeUTF(player.name); out.writeInt(player.rank); out.writeLong(player.xp);
        for (List<long[]> stats : List.of(player.skills, player.bosses)) {
            out.writeInt(stats.size());
            for (long[] stat : stats) { out.writeInt((int) stat[0]); out.writeInt((int) stat[1]); out.writeLong(stat[2]); }
        }
        out.writeInt(player.named.size());
        for (Map.Entry<String, long[]> stat : player.named.entrySet()) {
            out.writeUTF(stat.getKey()); out.writeInt((int) stat.getValue()[0]); out.writeLong(stat.getValue()[1]);
        }
    }

    /** Only GET of the exact path is served; anything else gets 404 or 405. */
    private static boolean get(HttpExchange exchange, String path) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(path)) send(exchange, 404, new byte[0]);
        else if (!exchange.getRequestMethod().equals("GET")) send(exchange, 405, new byte[0]);
        else return true;
        return false;
    }

    private static String decode(String value) {
        try { return URLDecoder.decode(value, "UTF-8"); }
        catch (UnsupportedEncodingException | IllegalArgumentException e) { return null; }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }

    /** Starts the stand-in with a small sample table; the first argument, if any, is the port. */
    public static void main(String[] args) throws IOException {
        Map<Integer, Integer> prices = new LinkedHashMap<>();
        prices.put(4151, 1_500_000); prices.put(561, 200); prices.put(1515, 150);
        Player tester = new Player("Local Tester", 1000, 50_000_000L).skill(0, 1000, 50_000_000L)
                .skill(1, 2000, 13_034_431L).boss(0, 500, 120).named("Clue Scrolls (all)", 800, 42);
        Player group = new Player("Group Tester", 10, 80_000_000L).skill(0, 10, 80_000_000L)
                .group(80_000_000L).member(new Player("Group Tester", 10, 80_000_000L), 1500, 60_000_000L)
                .member(new Player("Group Mate", 20, 20_000_000L), 900, 20_000_000L);
        PriceHiscoreService service = new PriceHiscoreService(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                prices, List.of(tester, group));
        service.start();
        System.out.println("Price/Hiscores stand-in on http://127.0.0.1:" + service.port());
    }
}
