package milkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend (both bases, R.string.rootURL and R.string.mainurl_laundrycustomer),
 * on this machine. Data lives in memory in a {@link Store}, loaded at start from the seed file
 * milkserver/seed.json; every answer is computed from the stored data.
 * Start: {@code MilkServer.main} (port 8089, or the first argument).
 */
public class MilkServer {

    public static final int PORT = 8089;

    /** What a request handler gets. */
    public static class Request {
        public String method;
        /** What follows the endpoint's own path (the value the app appends), URL-decoded; "" if none. */
        public String rest;
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> query = new HashMap<>();
        public String body = "";

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body as a JSON object ({} when empty). */
        public org.json.JSONObject json() throws org.json.JSONException {
            return body.trim().isEmpty() ? new org.json.JSONObject() : new org.json.JSONObject(body);
        }

        /** Form parameters of an x-www-form-urlencoded body, and the query's. */
        public Map<String, String> form() {
            Map<String, String> m = new HashMap<>(query);
            m.putAll(parse(body));
            return m;
        }
    }

    /** What a handler answers: a status and a JSON text. */
    public static class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object json) {
            return new Reply(200, json instanceof String ? org.json.JSONObject.quote((String) json) : String.valueOf(json));
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static MilkServer running;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();

    private MilkServer(int port) throws IOException {
        store = Store.fromSeed();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountApi.register(this);
        MilkOptionsApi.register(this);
        CustomersApi.register(this);
        RequestsApi.register(this);
        BillingApi.register(this);
        http.start();
    }

    /** Starts the server once per JVM (class loader); later calls return the running one. */
    public static synchronized MilkServer start(int port) throws IOException {
        if (running == null) {
            running = new MilkServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Milk service stand-in listening on http://localhost:" + port + "/");
    }

    /**
     * Adds an endpoint. path is the URL path without the leading slash, e.g. "api/UserLoginAPI"; a request whose path
     * starts with it gets the remainder in {@link Request#rest}. Endpoints with needsToken answer 401 to a missing
     * or unknown Token header.
     */
    public void route(String path, boolean needsToken, Handler handler) {
        routes.put(path, handler);
        open.put(path, !needsToken);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            String key = null;
            for (String k : routes.keySet()) {
                if (path.startsWith(k) && (key == null || k.length() > key.length())) {
                    key = k;
                }
            }
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.rest = key == null ? "" : URLDecoder.decode(path.substring(key.length()), "UTF-8").replaceFirst("^/", "");
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            r.query = parse(ex.getRequestURI().getRawQuery());
            r.body = read(ex.getRequestBody());
            if (key == null) {
                reply = new Reply(404, "\"No such endpoint\"");
            } else if (!open.get(key) && !store.isToken(r.header("Token"))) {
                reply = new Reply(401, "\"Authorization has been denied for this request.\"");
            } else {
                synchronized (store) {
                    reply = routes.get(key).handle(r);
                }
            }
        } catch (Exception e) {
            reply = new Reply(400, org.json.JSONObject.quote(String.valueOf(e.getMessage())));
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parse(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.isEmpty() || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            return m;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }
}
