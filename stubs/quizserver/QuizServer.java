/*
 * Stand-in for the quiz's game server (www.quizserver.example), which cannot be reached here. It
 * answers the three calls LeaderboardFullActivity makes, one JSON line each, computed from what it
 * was sent and kept in memory. Runs and tests reach it on this machine through the JVM setting
 * jdk.net.hosts.file, which maps the server's host name to 127.0.0.1; the app's URLs stay as they are.
 */
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class QuizServer {
    private static final String API = "/gkquizAndroid/api/";
    private static final int TOP = 10;
    private final HttpServer server;
    /** Player uid n is at index n - 1: {name, region}. */
    private final List<String[]> players = new ArrayList<>();
    /** Points by category, then by uid. */
    private final Map<Integer, Map<Integer, Integer>> scores = new HashMap<>();

    public QuizServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] part = exchange.getRequestURI().getRawPath().substring(API.length()).split("/");
        for (int i = 0; i < part.length; i++) {
            part[i] = URLDecoder.decode(part[i], StandardCharsets.UTF_8);
        }
        int status = 200;
        String body;
        try {
            switch (part[0]) {
                case "createAccount":
                    players.add(new String[]{part[1], part[2]});
                    body = "[{\"error\":false,\"uid\":\"" + players.size() + "\"}]";
                    break;
                case "addScore":
                    int uid = Integer.parseInt(part[1]);
                    if (uid < 1 || uid > players.size()) {
                        throw new IllegalArgumentException("no such player");
                    }
                    scores.computeIfAbsent(Integer.parseInt(part[2]), c -> new TreeMap<>()).put(uid, Integer.parseInt(part[3]));
                    body = "[{\"error\":false}]";
                    break;
                case "getLeaderboardByCatId":
                    body = leaderboard(part[1].isEmpty() ? 0 : Integer.parseInt(part[1]), Integer.parseInt(part[2]), part[3]);
                    break;
                default:
                    status = 404;
                    body = "[{\"error\":true}]";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "[{\"error\":true}]";
        }
        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String leaderboard(int uid, int catId, String region) {
        Map<Integer, Integer> points = scores.getOrDefault(catId, new TreeMap<>());
        List<Integer> ranked = new ArrayList<>(points.keySet());
        ranked.sort((a, b) -> Integer.compare(points.get(b), points.get(a)));
        return "{\"Categories\":[{\"Top10\":" + top(ranked, points, uid, null)
                + ",\"Top10C\":" + top(ranked, points, uid, region)
                + ",\"Country\":" + JSONObject.quote(region) + "}]}";
    }

    /** The best ten, of one region or of all when region is null; a single Rank 0 row when none. */
    private String top(List<Integer> ranked, Map<Integer, Integer> points, int uid, String region) {
        List<String> rows = new ArrayList<>();
        for (int id : ranked) {
            String[] player = players.get(id - 1);
            if (rows.size() == TOP || region != null && !region.equals(player[1])) {
                continue;
            }
            rows.add("{\"Rank\":" + (rows.size() + 1) + ",\"Name\":" + JSONObject.quote(player[0])
                    + ",\"Points\":" + points.get(id) + ",\"Country\":" + JSONObject.quote(player[1])
                    + ",\"ItsMe\":" + (id == uid) + "}");
        }
        return rows.isEmpty() ? "[{\"Rank\":0}]" : "[" + String.join(",", rows) + "]";
    }
}
