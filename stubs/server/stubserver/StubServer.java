/*
 * Replacement for the app's API server, which cannot be reached from here: a small HTTP server on
 * this machine (the JDK's com.sun.net.httpserver) that answers the app's API (network/ApiService)
 * in the app's own Response envelope {"code", "msg", "data"}, code 0 meaning success, from the data
 * it holds under stubs/server/data. Each group of endpoints registers itself from its own
 * *Endpoints class. Start it with the README's command; the app is pointed at it through the
 * system property puzzle.api.base.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** Where the app's API lives, as in the app's default base URL. */
    public static final String BASE_PATH = "/base/pintu/";

    /** Answers one endpoint: gets the request's form fields, returns the envelope's data. */
    public interface Endpoint {
        Object handle(Map<String, String> form) throws Failure;
    }

    /** Refuses a request with the envelope's code and msg. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final File dataDir;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext(BASE_PATH, this::answer);
        route("/files/", exchange -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath().substring(1));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        HomeEndpoints.register(this);
        FeedbackEndpoints.register(this);
        UpdateEndpoints.register(this);
        WebEndpoints.register(this);
        UploadEndpoints.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0: any free one) serving the data in stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port,
                new File(System.getProperty("stubs.data", "stubs/server/data")));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public void endpoint(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public String baseUrl() {
        return url(BASE_PATH);
    }

    /** Reads a JSON data file, with "{server}" standing for this server's address. */
    public JsonElement readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{server}", url("")));
    }

    private void answer(HttpExchange exchange) throws IOException {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath().substring(BASE_PATH.length()));
        if (endpoint == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            envelope.add("data", gson.toJsonTree(endpoint.handle(form(exchange))));
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "ok");
        } catch (Failure failure) {
            envelope.addProperty("code", failure.code);
            envelope.addProperty("msg", failure.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The url-encoded form fields of the body, and of the query. */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server until it is stopped: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server at " + server.baseUrl());
    }
}
