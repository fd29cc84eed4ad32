// Stand-in for the game's score server, which is not rebuilt here. It listens on loopback and
// answers the four addresses the app posts to, keeping the records in memory: the JVM's HTTP proxy
// settings (http.proxyHost, http.proxyPort) point the app's requests at it.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private final HttpServer server;
    public final List<Map<String, String>> records = new ArrayList<>();
    public final List<Map<String, String>> debugRecords = new ArrayList<>();

    /** Starts on 127.0.0.1 at the port that http.proxyPort names. */
    public static ScoreServer start() throws IOException {
        return new ScoreServer(Integer.getInteger("http.proxyPort"));
    }

    private ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/postarnovo.php", exchange -> store(exchange, records));
        server.createContext("/postarnovodebugando.php", exchange -> store(exchange, debugRecords));
        server.createContext("/listar.php", exchange -> list(exchange, records));
        server.createContext("/listardebug.php", exchange -> list(exchange, debugRecords));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void store(HttpExchange exchange, List<Map<String, String>> list) throws IOException {
        Map<String, String> record = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                record.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int id;
        synchronized (list) {
            list.add(record);
            id = list.size();
        }
        answer(exchange, String.valueOf(id));
    }

    private void list(HttpExchange exchange, List<Map<String, String>> list) throws IOException {
        List<Map<String, String>> sorted;
        synchronized (list) {
            sorted = new ArrayList<>(list);
        }
        sorted.sort(Comparator.comparingLong(record -> Long.parseLong(record.get("temporizador"))));
        JSONArray array = new JSONArray();
        for (Map<String, String> record : sorted) {
            Map<String, String> row = new HashMap<>();
            for (String key : new String[]{"nome", "temporizador", "movimentos", "estampa", "quebracabeca"}) {
                row.put(key, record.get(key));
            }
            array.put(new JSONObject(row));
        }
        answer(exchange, array.toString());
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
