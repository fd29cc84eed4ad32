// Stand-in for the game's score server, which is not rebuilt here. It listens on loopback and
// answers the four addresses the app posts to, keeping the records in memory: the JVM's proxy
// settings (http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort) point the app's
// requests at it. Scores are taken over HTTPS only, through a CONNECT tunnel as an HTTP proxy
// gives; its key is the one the javax.net.ssl.keyStore setting names.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class ScoreServer {
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel = new ServerSocket();
    public final List<Map<String, String>> records = new ArrayList<>();
    public final List<Map<String, String>> debugRecords = new ArrayList<>();

    /** Starts on 127.0.0.1 at the ports that http.proxyPort and https.proxyPort name. */
    public static ScoreServer start() throws Exception {
        return new ScoreServer(Integer.getInteger("http.proxyPort"), Integer.getInteger("https.proxyPort"));
    }

    private ScoreServer(int port, int tunnelPort) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/listar.php", exchange -> list(exchange, records));
        server.createContext("/listardebug.php", exchange -> list(exchange, debugRecords));
        server.start();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        secure.createContext("/postarnovo.php", exchange -> store(exchange, records));
        secure.createContext("/postarnovodebugando.php", exchange -> store(exchange, debugRecords));
        secure.start();
        tunnel.setReuseAddress(true);
        tunnel.bind(new InetSocketAddress("127.0.0.1", tunnelPort));
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    // stop() closed the tunnel's socket
                }
            }
        });
    }

    public void stop() throws IOException {
        server.stop(0);
        secure.stop(0);
        tunnel.close();
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /** Skips the client's CONNECT request, agrees to it, then passes bytes both ways to the HTTPS side. */
    private void relay(Socket client) {
        try (client; Socket target = new Socket("127.0.0.1", secure.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            // The request's head ends with an empty line: its last four bytes are CR LF CR LF.
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException e) {
                    // the other direction closed both sockets
                }
            });
            target.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // either end closed the tunnel
        }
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
