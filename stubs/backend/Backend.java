// Stand-in for the app's backend servers (appservice.example, api.service.example,
// adserver.example and www.voteportal.example), which can't be had here: one small HTTP server on
// port 80 of this machine that answers for all four host names (/etc/hosts points them at
// 127.0.0.1) from its own data files in stubs/backend/data. The tests and the start run it
// in-process.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend {

    public static final File DATA = new File("stubs/backend/data");

    /** Every request that this server answered, as path?query, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** How many times each ad (the a parameter of adclick.asp) was clicked. */
    public static final Map<String, Integer> adClicks = new HashMap<String, Integer>();
    private static final Set<String> votes = new HashSet<String>();
    private static HttpServer server;

    /** Starts the server once; a server that this JVM already runs on port 80 is left as it is. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(80), 0);
        } catch (BindException e) {
            System.out.println("backend: port 80 is already served");
            return;
        }
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = parse(rawQuery);
        requests.add(path + (rawQuery == null ? "" : "?" + rawQuery));
        System.out.println("backend: " + path + (rawQuery == null ? "" : "?" + rawQuery));

        String body = null;
        File file = new File(DATA, path);
        switch (path.substring(path.lastIndexOf('/') + 1)) {
        case "jdata.asp":
            file = new File(DATA, "jdata-" + query.get("c") + ".json");
            break;
        case "jdetail.asp":
            file = new File(DATA, "jdetail-" + query.get("d") + ".json");
            break;
        case "jmessage.asp":
            file = new File(DATA, "jmessage-" + query.get("c") + ".json");
            break;
        case "Vote.asp":
        case "Report.asp":
            body = "1";
            break;
        case "adclick.asp":
            synchronized (adClicks) {
                Integer clicks = adClicks.get(query.get("a"));
                adClicks.put(query.get("a"), clicks == null ? 1 : clicks + 1);
            }
            body = "1";
            break;
        case "oyver.asp":
            synchronized (votes) {
                body = votes.add(query.get("b") + "|" + query.get("a")) ? "1" : "0";
            }
            break;
        default:
            break;
        }

        byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8)
                : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }

    static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
