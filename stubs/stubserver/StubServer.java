// Stand-in for the used-car web API servers: one loopback HTTP server answering every path the plug-in requests (server-api.md).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static StubApi api;
    private static final List<String> LOG = new ArrayList<>();
    private static final Map<String, String> FAIL = new ConcurrentHashMap<>();
    private static final Map<String, Function<StubData.Params, JsonElement>> ROUTES = new HashMap<>();

    private StubServer() {}

    /** Starts once on 127.0.0.1 (ephemeral port), sets System property usedcar.server, returns the port. */
    public static synchronized int start() {
        if (server != null) return server.getAddress().getPort();
        try {
            if (api == null) api = new StubApi(new StubData());
            routes(api);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int port = server.getAddress().getPort();
        System.setProperty("usedcar.server", "127.0.0.1:" + port);
        return port;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        System.clearProperty("usedcar.server");
    }

    /** Handled requests, each "METHOD path?k=v&…" with the query and form-body params decoded and sorted by key. */
    public static List<String> requests() {
        synchronized (LOG) { return new ArrayList<>(LOG); }
    }

    public static void clearRequests() {
        synchronized (LOG) { LOG.clear(); }
    }

    /** Restores the saved-car lists to the data file's and clears every failPath. */
    public static synchronized void reset() {
        if (api != null) api.resetSaved();
        FAIL.clear();
    }

    /** Requests whose path ends with pathSuffix answer "empty" (HTTP 200, empty body) or "error" (returncode 1); null clears. */
    public static void failPath(String pathSuffix, String mode) {
        if (mode == null) FAIL.remove(pathSuffix);
        else FAIL.put(pathSuffix, mode);
    }

    private static void routes(StubApi a) {
        ROUTES.put("/public/v3/getonlineconfig", a::onlineConfig);
        ROUTES.put("/public/v1/getcachetimeconfig", a::cacheTimeConfig);
        ROUTES.put("/public/v2/getrecommendseries", a::recommendSeries);
        ROUTES.put("/public/v6/getbusinessmodulars", a::businessModulars);
        ROUTES.put("/public/v1/gettopfocusimage", a::topFocusImages);
        ROUTES.put("/public/v3/gethotsellusedcartabs", a::leaderboardTabs);
        ROUTES.put("/public/v4/gethotsellusedcarorderlist", a::leaderboard);
        ROUTES.put("/public/v1/getrecommendlianmengdealerlist", a::allianceDealers);
        ROUTES.put("/public/v7/getbusinesspartition", a::partition);
        ROUTES.put("/public/v1/getfeedlist", a::feed);
        ROUTES.put("/public/v7/getbubblelist", a::bubbles);
        ROUTES.put("/api/v1/gethomepagecarlist", a::homeCarList);
        ROUTES.put("/api/v4/search", a::search);
        ROUTES.put("/api/v1/getperipherytabs", a::peripheryTabs);
        ROUTES.put("/api/v1/getperipherycars", a::peripheryCars);
        ROUTES.put("/api/v1/getrentals", a::rentals);
        ROUTES.put("/api/v2/getintegritydealers", a::integrityDealers);
        ROUTES.put("/api/v2/getservicelist", a::serviceList);
        ROUTES.put("/api/v1/getbrands", a::brands);
        ROUTES.put("/api/v1/getseriesbybrandid", a::seriesByBrand);
        ROUTES.put("/api/v1/getspecbyseriesid", a::specsBySeries);
        ROUTES.put("/api/v1/collection/GetCollectionCount.ashx", a::collectionCount);
        ROUTES.put("/api/v1/collection/Collection.ashx", a::collection);
        ROUTES.put("/api/v1/collection/getcollectionstatusbyids", a::collectionStatus);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new TreeMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (raw.length > 0) parseForm(new String(raw, StandardCharsets.UTF_8), params);
            log(ex.getRequestMethod(), path, params);
            body = answer(path, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = envelope(500, "server error: " + e, JsonNull.INSTANCE);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String answer(String path, Map<String, String> params) {
        for (Map.Entry<String, String> f : FAIL.entrySet()) {
            if (!path.endsWith(f.getKey())) continue;
            if ("empty".equals(f.getValue())) return "";
            if ("error".equals(f.getValue())) return envelope(1, "error", JsonNull.INSTANCE);
        }
        if (path.equals("/pv_m.ashx") || path.equals("/SetNewSessionid.ashx")) return "{}";
        Function<StubData.Params, JsonElement> route = ROUTES.get(path);
        if (route == null) return envelope(404, "no such api", JsonNull.INSTANCE);
        try {
            return envelope(0, "ok", route.apply(new StubData.Params(params)));
        } catch (StubData.BadParam e) {
            return envelope(1002, "bad parameter: " + e.getMessage(), JsonNull.INSTANCE);
        } catch (StubApi.Refused e) {
            return envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
        }
    }

    private static String envelope(int code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("returncode", code);
        o.addProperty("message", message);
        o.add("result", result);
        return o.toString();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static void log(String method, String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(method).append(' ').append(path);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        synchronized (LOG) { LOG.add(sb.toString()); }
    }
}
