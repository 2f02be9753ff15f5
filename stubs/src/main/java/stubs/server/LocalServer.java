// Stand-in for the programs' servers: a small HTTP server on 127.0.0.1 (a free port) that answers the paths
// the code calls, each from what the request carries. Routes are registered by path (a path ending in "*" matches a prefix).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalServer {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The address the request came from. */
        public String remoteAddress = "";

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response of(int status, String contentType, byte[] body) {
            return new Response(status, contentType, body);
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public LocalServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    public synchronized LocalServer start() {
        if (server != null) {
            return this;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public List<Request> requests() {
        return requests;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private Handler find(String path) {
        Handler exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1)) && key.length() > bestLength) {
                best = e.getValue();
                bestLength = key.length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            requests.add(request);
            Handler handler = find(request.path);
            response = handler == null ? Response.of(404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8))
                    : handler.handle(request);
        } catch (Exception e) {
            response = Response.of(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String body = buffer.toString(StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query, body);
        request.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        parseForm(query, request.params);
        String type = request.header("content-type");
        if (type != null && type.contains("json")) {
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    object.entrySet().forEach(e -> request.params.put(e.getKey(),
                            e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: the body stays readable as text
            }
        } else if (!body.isEmpty() && (type == null || type.contains("form"))) {
            parseForm(body, request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
