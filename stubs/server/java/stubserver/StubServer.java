// Stand-in for the app's REST backend, which can't be had: a small in-memory server that answers
// /api/2/... and /api/3/... as /work/shared/CONTRACT.md describes. It is seeded from
// stubs/server/data.json (system property stubserver.data overrides the path) and serves every
// /img/ path with the placeholder.png next to that file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final byte[] placeholder;
    private final Api api;

    private StubServer(int port) throws IOException {
        Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
        Store store = new Store(data);
        placeholder = Files.readAllBytes(data.resolveSibling("placeholder.png"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        api = new Api(store, "http://127.0.0.1:" + http.getAddress().getPort());
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Binds 127.0.0.1 ({@code port} 0 = any free port), loads the data file and starts serving. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at http://127.0.0.1:" + s.getPort() + "/api/");
    }

    /** A parsed request; paths are split into the segments after /api/{2|3}/. */
    static final class Req {
        final String method, auth, body;
        final List<String> segs;
        final boolean slash;
        final Map<String, List<String>> query, form;
        boolean wrongMethod; // set while routing: the path matched a route of another method

        Req(String method, String path, String rawQuery, String auth, byte[] body, String contentType) {
            this.method = method;
            this.auth = auth;
            this.slash = path.endsWith("/");
            List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
            parts.removeIf(String::isEmpty);
            boolean api = parts.size() >= 2 && parts.get(0).equals("api") && parts.get(1).matches("[23]");
            this.segs = api ? parts.subList(2, parts.size()) : Collections.singletonList("?");
            this.query = params(rawQuery, StandardCharsets.UTF_8);
            boolean json = contentType != null && contentType.contains("json");
            this.body = new String(body, json ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
            this.form = json ? params(null, null) : params(this.body, StandardCharsets.UTF_8);
        }

        /** The last value of a query or form key (a repeated key: the newest wins), or null. */
        String get(String key) {
            List<String> v = form.containsKey(key) ? form.get(key) : query.get(key);
            return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
        }

        /** Every value of a list key such as cities[]. */
        List<String> all(String key) {
            List<String> v = form.get(key);
            return v == null ? Collections.<String>emptyList() : v;
        }

        /** The query as a map of last values, as the deal filter takes it. */
        Map<String, String> flatQuery() {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : query.keySet()) m.put(k, get(k));
            return m;
        }

        String token() {
            return auth != null && auth.startsWith("Token ") ? auth.substring(6).trim() : "";
        }

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        private static Map<String, List<String>> params(String raw, Charset cs) {
            Map<String, List<String>> m = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return m;
            try {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), cs.name());
                    String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), cs.name());
                    m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
            return m;
        }
    }

    /** An answer {"detail": message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/img/")) {
                send(ex, "image/png", placeholder, 200);
                return;
            }
            Object answer;
            int status = 200;
            try {
                Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Authorization"), readAll(ex.getRequestBody()),
                        ex.getRequestHeaders().getFirst("Content-Type"));
                synchronized (api) {
                    answer = api.route(r);
                }
            } catch (Fail f) {
                answer = Api.obj("detail", f.getMessage());
                if (f.getMessage().equals("Invalid token.")) status = 401; // as the real server answers an unknown or expired token
            } catch (RuntimeException e) {
                answer = Api.obj("detail", "Bad request: " + e);
            }
            send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), status);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body, int status) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
