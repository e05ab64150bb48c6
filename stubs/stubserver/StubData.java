// Stand-in for the used-car web API servers: loads data.json and holds the car query helpers (scope, filters, sort, car JSON).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Loads data.json from the class path once into lists and lookup maps keyed by cid, bid, sid,
 * dealerid and infoid, then answers car queries from them. Params reads request values and throws
 * BadParam on malformed ones, Scope and matcher narrow the car list, and sorter orders it with
 * infoid as the final tie-break. carJson, listScheme and queryId turn the results and filters into
 * JSON, scheme links and an MD5 id.
 */
final class StubData {
    static final double NO_CAP = Double.POSITIVE_INFINITY;

    final JsonObject root;
    final List<JsonObject> cars = new ArrayList<>();
    final Map<Integer, JsonObject> carById = new HashMap<>();
    final Map<Integer, JsonObject> cityByCid = new HashMap<>();
    final Map<Integer, JsonObject> brandById = new LinkedHashMap<>();
    final Map<Integer, JsonObject> seriesById = new LinkedHashMap<>();
    final Map<Integer, JsonObject> dealerById = new LinkedHashMap<>();
    final Set<String> extraFilterKeys = new HashSet<>();
    final int todayYear, todayMonth;
    final String scheme;

    StubData() {
        try (InputStream in = StubData.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) throw new IllegalStateException("/stubserver/data.json not on the class path");
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonObject c : objs("cities")) cityByCid.put(i(c, "cid"), c);
        for (JsonObject b : objs("brands")) brandById.put(i(b, "bid"), b);
        for (JsonObject s : objs("series")) seriesById.put(i(s, "sid"), s);
        for (JsonObject d : objs("dealers")) dealerById.put(i(d, "dealerid"), d);
        for (JsonObject c : objs("cars")) { cars.add(c); carById.put(i(c, "infoid"), c); }
        for (JsonObject f : objs("serviceFilters")) if (!"service".equals(s(f, "key"))) extraFilterKeys.add(s(f, "key"));
        String[] today = s(root, "today").split("-");
        todayYear = Integer.parseInt(today[0]);
        todayMonth = Integer.parseInt(today[1]);
        scheme = s(root, "scheme");
    }

    // ---------- JSON access ----------
    List<JsonObject> objs(String key) { return objs(root, key); }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static int i(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }
    static double d(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0; }
    static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    static Set<Integer> ints(JsonObject o, String k) {
        Set<Integer> out = new HashSet<>();
        if (!o.has(k)) return out;
        JsonElement e = o.get(k);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        else if (!e.isJsonNull()) out.add(e.getAsInt());
        return out;
    }

    // ---------- parameters ----------
    static final class BadParam extends RuntimeException {
        BadParam(String key) { super(key); }
    }

    static final class Params {
        final Map<String, String> m;
        Params(Map<String, String> m) { this.m = m; }

        String str(String k) { String v = m.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return !str(k).isEmpty(); }

        int intOr(String k, int def) {
            if (!has(k)) return def;
            try { return Integer.parseInt(str(k)); } catch (NumberFormatException e) { throw new BadParam(k); }
        }

        double dblOr(String k, double def) {
            if (!has(k)) return def;
            try { return Double.parseDouble(str(k)); } catch (NumberFormatException e) { throw new BadParam(k); }
        }

        /** Comma list of ints, empty items skipped; null when the key is absent or empty. */
        List<Integer> intList(String k) {
            if (!has(k)) return null;
            List<Integer> out = new ArrayList<>();
            for (String p : str(k).split(",")) {
                p = p.trim();
                if (p.isEmpty()) continue;
                try { out.add(Integer.parseInt(p)); } catch (NumberFormatException e) { throw new BadParam(k); }
            }
            return out.isEmpty() ? null : out;
        }

        /** Comma list of "lo-hi" ranges; hi >= cap means no upper bound. */
        List<double[]> ranges(String k, double cap) {
            if (!has(k)) return null;
            List<double[]> out = new ArrayList<>();
            for (String p : str(k).split(",")) {
                if (p.trim().isEmpty()) continue;
                out.add(range(k, p.trim(), cap));
            }
            return out.isEmpty() ? null : out;
        }

        double[] range(String k, double cap) {
            List<double[]> r = ranges(k, cap);
            return r == null ? null : r.get(0);
        }

        private static double[] range(String k, String v, double cap) {
            int dash = v.indexOf('-', 1);
            if (dash < 0) throw new BadParam(k);
            try {
                double lo = Double.parseDouble(v.substring(0, dash));
                double hi = Double.parseDouble(v.substring(dash + 1));
                if (hi < lo) throw new BadParam(k);
                return new double[]{lo, hi >= cap ? NO_CAP : hi};
            } catch (NumberFormatException e) {
                throw new BadParam(k);
            }
        }
    }

    // ---------- scope ----------
    /** Server-api §0.4: cid, else pid, else nationwide. */
    static final class Scope {
        final int cid, pid;
        Scope(Params p) { cid = p.intOr("cid", 0); pid = p.intOr("pid", 0); }
        boolean nationwide() { return cid <= 0 && pid <= 0; }
        boolean in(JsonObject car) {
            if (cid > 0) return i(car, "cid") == cid;
            if (pid > 0) return i(car, "pid") == pid;
            return true;
        }
    }

    /** The city the scope stands for (its cid, else the first city of its pid), or null. */
    JsonObject scopeCity(Scope sc) {
        if (sc.cid > 0 && cityByCid.containsKey(sc.cid)) return cityByCid.get(sc.cid);
        if (sc.pid > 0) for (JsonObject c : cityByCid.values()) if (i(c, "pid") == sc.pid) return c;
        return null;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Distance in km from the scope city to the car's city (large when unknown). */
    double carKm(JsonObject from, JsonObject car) {
        JsonObject c = cityByCid.get(i(car, "cid"));
        if (from == null || c == null) return 1e9;
        return km(d(from, "lat"), d(from, "lon"), d(c, "lat"), d(c, "lon"));
    }

    // ---------- filters (server-api §1, §4 match) ----------
    private static final String[] EQ_KEYS = {"brandid", "seriesid", "specid", "dealerid", "structure", "gearbox", "sourceid",
            "environmental", "powertrain", "countrytype", "color", "fueltype", "flowmode", "countryid", "warranty"};
    private static final Map<String, String> FIELD = Map.of("brandid", "bid", "seriesid", "sid");

    /** Builds the car predicate for every filter key present; throws BadParam on a malformed value. */
    Predicate<JsonObject> matcher(Params p) {
        List<Predicate<JsonObject>> all = new ArrayList<>();
        for (String k : EQ_KEYS) {
            List<Integer> vals = p.intList(k);
            if (vals != null) {
                String field = FIELD.getOrDefault(k, k);
                all.add(c -> vals.contains(i(c, field)));
            }
        }
        List<Integer> cls = p.intList("classid");
        if (cls != null) {
            Set<Integer> set = new HashSet<>();
            for (int v : cls) {
                if (v == 30) set.addAll(Arrays.asList(1, 2, 3, 4, 5, 6));
                else if (v == 35) set.addAll(Arrays.asList(16, 17, 18, 19, 20));
                else set.add(v);
            }
            all.add(c -> set.contains(i(c, "classid")));
        }
        List<Integer> seats = p.intList("setcount");
        if (seats != null) all.add(c -> seats.contains(i(c, "setcount")) || (seats.contains(99) && i(c, "setcount") > 7));
        addRange(all, p.range("price", 9999), "price");
        addRange(all, p.range("mileage", 9999), "mileage");
        double[] age = p.range("agerange", 9999);
        if (age != null) all.add(c -> { double a = ageYears(c); return a >= age[0] && a <= age[1]; });
        List<double[]> disp = p.ranges("displacement", 65535);
        if (disp != null) all.add(c -> {
            double v = d(c, "displacement");
            for (double[] r : disp) if (v >= r[0] && v <= r[1]) return true;
            return false;
        });
        List<Integer> opts = p.intList("option");
        if (opts != null) all.add(c -> ints(c, "options").containsAll(opts));
        List<Integer> vin = p.intList("vincodestatus");
        if (vin != null) all.add(c -> vin.contains(i(c, "vincodestatus")));
        Set<Integer> services = serviceSet(p);
        services.remove(306);
        if (!services.isEmpty()) all.add(c -> ints(c, "services").containsAll(services));
        String kw = p.str("keywords").toLowerCase();
        if (!kw.isEmpty()) all.add(c -> {
            JsonObject b = brandById.get(i(c, "bid")), s = seriesById.get(i(c, "sid"));
            String text = (s(c, "carname") + " " + (b == null ? "" : s(b, "name")) + " " + (s == null ? "" : s(s, "name"))).toLowerCase();
            for (String t : kw.split("\\s+")) if (!text.contains(t)) return false;
            return true;
        });
        for (String k : extraFilterKeys) {
            List<Integer> vals = p.intList(k);
            if (vals != null) all.add(c -> { for (int v : vals) if (ints(c, k).contains(v)) return true; return false; });
        }
        return c -> { for (Predicate<JsonObject> f : all) if (!f.test(c)) return false; return true; };
    }

    private static void addRange(List<Predicate<JsonObject>> all, double[] r, String field) {
        if (r != null) all.add(c -> d(c, field) >= r[0] && d(c, field) <= r[1]);
    }

    /** service plus the client-only service_list (merged as the client does). */
    static Set<Integer> serviceSet(Params p) {
        Set<Integer> out = new HashSet<>();
        for (String k : new String[]{"service", "service_list"}) {
            List<Integer> v = p.intList(k);
            if (v != null) out.addAll(v);
        }
        return out;
    }

    double ageYears(JsonObject car) {
        String reg = s(car, "firstreg");
        if (reg.isEmpty()) return 0;
        String[] ym = reg.split("-");
        int months = (todayYear - Integer.parseInt(ym[0])) * 12 + (todayMonth - (ym.length > 1 ? Integer.parseInt(ym[1]) : 1));
        return Math.max(0, months / 12.0);
    }

    // ---------- sort ----------
    /** 0 smart (score) · 1 price desc · 2 price asc · 3 completeness · 4 newest published · 5 least mileage · 6 youngest; ties by infoid. */
    static Comparator<JsonObject> sorter(int code) {
        Comparator<JsonObject> c;
        switch (code) {
            case 0: c = Comparator.comparingInt((JsonObject x) -> i(x, "score")).reversed(); break;
            case 1: c = Comparator.comparingDouble((JsonObject x) -> d(x, "price")).reversed(); break;
            case 2: c = Comparator.comparingDouble(x -> d(x, "price")); break;
            case 3: c = Comparator.comparingInt((JsonObject x) -> i(x, "completeness")).reversed(); break;
            case 4: c = Comparator.comparing((JsonObject x) -> s(x, "publishtime")).reversed(); break;
            case 5: c = Comparator.comparingDouble(x -> d(x, "mileage")); break;
            case 6: c = Comparator.comparing((JsonObject x) -> s(x, "firstreg").isEmpty() ? "9999" : s(x, "firstreg")).reversed(); break;
            default: throw new BadParam("sort");
        }
        return c.thenComparingInt(x -> i(x, "infoid"));
    }

    static int sortCode(Params p) {
        int code = p.intOr("sort", 0);
        if (code < 0 || code > 6) throw new BadParam("sort");
        return code;
    }

    /** Matching cars (scope applied when inScope is non-null: true = inside, false = outside), sorted. */
    List<JsonObject> query(Params p, Scope sc, Boolean inScope, int sort) {
        Predicate<JsonObject> m = matcher(p);
        Comparator<JsonObject> cmp = sorter(sort);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cars) if ((inScope == null || sc.in(c) == inScope) && m.test(c)) out.add(c);
        out.sort(cmp);
        return out;
    }

    // ---------- output ----------
    static String num(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }

    static String price(double v) { return String.format(java.util.Locale.ROOT, "%.2f", v); }

    /** Car as the client's CarInfoBean reads it (server-api §3.0); never viewType. */
    JsonObject carJson(JsonObject c) {
        JsonObject o = new JsonObject();
        int infoid = i(c, "infoid");
        o.addProperty("infoid", infoid);
        o.addProperty("carname", s(c, "carname"));
        o.addProperty("imageurl", s(c, "imageurl"));
        o.addProperty("price", price(d(c, "price")));
        o.addProperty("mileage", num(d(c, "mileage")));
        String reg = s(c, "firstreg");
        o.addProperty("firstregyear", reg.isEmpty() ? "" : reg.substring(0, 4) + "年");
        o.addProperty("dealer_level", s(c, "dealer_level"));
        JsonObject city = cityByCid.get(i(c, "cid"));
        o.addProperty("cname", city == null ? "" : s(city, "name"));
        o.addProperty("cityid", i(c, "cid"));
        o.addProperty("dealerid", i(c, "dealerid"));
        o.addProperty("seriesid", i(c, "sid"));
        o.addProperty("car_level", i(c, "car_level"));
        o.addProperty("url", s(root, "carUrl").replace("{infoid}", String.valueOf(infoid)));
        JsonArray tags = new JsonArray();
        if (c.has("tags")) for (JsonElement t : c.getAsJsonArray("tags")) {
            JsonObject tag = new JsonObject();
            tag.addProperty("title", t.getAsString());
            tags.add(tag);
        }
        o.add("tags", tags);
        for (String k : new String[]{"cartype", "isoutsite", "fromtype"}) if (c.has(k)) o.addProperty(k, i(c, k));
        for (String k : new String[]{"saveprice", "discount", "activity_icon", "videourl", "firstpayment", "dynamicprice"})
            if (c.has(k)) o.addProperty(k, s(c, k));
        return o;
    }

    JsonArray carsJson(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(carJson(c));
        return a;
    }

    static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8).replace("+", "%20").replace("%2C", ",");
    }

    /** <scheme>buycarlist?k=v&…, brand given as the client's brand JSON when brandid is a single brand. */
    String listScheme(Map<String, String> filter) {
        StringBuilder sb = new StringBuilder(scheme).append("buycarlist?");
        Map<String, String> f = new TreeMap<>(filter);
        String bid = f.remove("brandid"), sid = f.remove("seriesid");
        boolean first = true;
        if (bid != null) {
            JsonObject b = brandById.get(Integer.valueOf(bid));
            JsonObject brand = new JsonObject();
            brand.addProperty("brandid", Integer.valueOf(bid));
            brand.addProperty("bname", b == null ? "" : s(b, "name"));
            if (sid != null) {
                JsonObject se = seriesById.get(Integer.valueOf(sid));
                brand.addProperty("seriesid", Integer.valueOf(sid));
                brand.addProperty("sname", se == null ? "" : s(se, "name"));
            }
            sb.append("brand=").append(enc(brand.toString()));
            first = false;
        }
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!first) sb.append('&');
            sb.append(e.getKey()).append('=').append(enc(e.getValue()));
            first = false;
        }
        return sb.toString();
    }

    /** {cid}/{pid} placeholders replaced by the request's city. */
    static String city(String s, Scope sc) {
        return s.replace("{cid}", String.valueOf(Math.max(sc.cid, 0))).replace("{pid}", String.valueOf(Math.max(sc.pid, 0)));
    }

    /** Data item limited to some cities ("cities":[] = all). */
    static boolean forCity(JsonObject item, Scope sc) {
        Set<Integer> cs = ints(item, "cities");
        return cs.isEmpty() || cs.contains(sc.cid);
    }

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the sorted params without _sign/_appid. */
    static String queryId(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet())
            if (!e.getKey().equals("_sign") && !e.getKey().equals("_appid")) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        return md5(sb.toString());
    }
}
