/*
 * Every request goes through serve, which builds a Req from the exchange: runs of slashes in the
 * path are folded to one and a trailing slash is dropped, and query parameters are read before
 * form-urlencoded ones, so the form value wins on a shared name. The routes registered in the
 * constructor are then tried in registration order, and only the first whose method and segment
 * count match, with literal segments equal and braced segments captured as decoded variables,
 * runs, while holding the server's lock, so handlers change the shared state one at a time. A
 * request no route matches gets 404; an ApiError with status 200 becomes a failure envelope, any
 * other ApiError a bare status, and any other exception gives 500.
 */
package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend servers (configuration centre, accounts, business services, file
 * servers). One JDK HttpServer on 127.0.0.1 answers every host: the app reaches the fixed
 * configuration URLs through the http.proxyHost/http.proxyPort system properties, and the server
 * profile served here maps every host key to this server. State is kept in memory, seeded from
 * seed.json beside this class; every answer is computed from that state and the request.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = Integer.getInteger("http.proxyPort", 18089);

    final ObjectMapper json = new ObjectMapper();
    private ObjectNode state;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        StartApi.register(this);
        CardApi.register(this);
        EmploymentApi.register(this);
        HomeApi.register(this);
        AccountApi.register(this);
        MessageApi.register(this);
        FeedbackApi.register(this);
        InfoApi.register(this);
        RecognizeApi.register(this);
        RouteApi.register(this);
        RelativeApi.register(this);
        QueryApi.register(this);
        PayApi.register(this);
        OnlineApi.register(this);
        TrainingApi.register(this);
        IntegratedQueryApi.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in on " + server.baseUrl());
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Puts the state back to the seed. */
    public synchronized void reset() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            state = (ObjectNode) json.readTree(in);
        }
    }

    /** The live state; callers that change it hold the server's lock. */
    public ObjectNode state() {
        return state;
    }

    /**
     * The account the request's Authorization token belongs to. An unknown or missing token is
     * refused with HTTP 409, which the app reads as its session having ended.
     */
    ObjectNode user(Req req) {
        String token = req.header("Authorization");
        JsonNode userId = token == null ? null : state.path("tokens").get(token);
        if (userId != null) {
            for (JsonNode user : state.withArray("users")) {
                if (user.path("id").asLong() == userId.asLong()) {
                    return (ObjectNode) user;
                }
            }
        }
        throw new ApiError(409, 0, "token rejected");
    }

    /** Issues a new session token for the account. */
    String issueToken(ObjectNode user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        state.with("tokens").put(token, user.path("id").asLong());
        return token;
    }

    /** The next id of a list of records, one above the highest held. */
    long nextId(String list) {
        long max = 0;
        for (JsonNode item : state.withArray(list)) {
            max = Math.max(max, item.path("id").asLong());
        }
        return max + 1;
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            reply = Reply.status(404, "no such endpoint: " + req.method + " " + req.path);
            for (Route route : routes) {
                Map<String, String> vars = route.match(req.method, req.path);
                if (vars != null) {
                    req.vars = vars;
                    synchronized (this) {
                        reply = route.handler.handle(req);
                    }
                    break;
                }
            }
        } catch (ApiError e) {
            reply = e.httpStatus != 200 ? Reply.status(e.httpStatus, e.getMessage()) : Reply.fail(e.resultCode, e.getMessage());
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String[] parts, Handler handler) {
            this.method = method;
            this.parts = parts;
            this.handler = handler;
        }

        Map<String, String> match(String method, String path) {
            String[] given = path.split("/");
            if (!this.method.equals(method) || given.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), decode(given[i]));
                } else if (!parts[i].equals(given[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** A request: path variables, query and form parameters, headers and body. */
    final class Req {
        final String method;
        final String path;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> vars;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            // a proxied request carries an absolute URI: only its path counts
            String p = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            headers = exchange.getRequestHeaders();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            body = buffer.toByteArray();
            parse(exchange.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        JsonNode jsonBody() throws IOException {
            return body.length == 0 ? json.createObjectNode() : json.readTree(body);
        }
    }

    /** What goes back: the app's ResponseEntity envelope, raw JSON, or a bare status. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) throws IOException {
            return new Reply(200, "application/json;charset=UTF-8", new ObjectMapper().writeValueAsBytes(value));
        }

        static Reply ok(Object data) throws IOException {
            return envelope(0, "success", data);
        }

        static Reply fail(int resultCode, String message) throws IOException {
            return envelope(resultCode, message, null);
        }

        static Reply envelope(int resultCode, String message, Object data) throws IOException {
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("resultCode", resultCode);
            entity.put("message", message);
            entity.put("data", data);
            return json(entity);
        }

        static Reply status(int status, String message) {
            return new Reply(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Thrown by a handler: an error envelope (httpStatus 200) or a bare HTTP status. */
    static final class ApiError extends RuntimeException {
        final int httpStatus;
        final int resultCode;

        ApiError(int httpStatus, int resultCode, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.resultCode = resultCode;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
