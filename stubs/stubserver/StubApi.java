// Stand-in for the used-car web API servers: computes each endpoint's result from data.json and the request parameters.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubserver.StubData.d;
import static stubserver.StubData.i;
import static stubserver.StubData.objs;
import static stubserver.StubData.s;

final class StubApi {
    /** Thrown to answer with a non-zero returncode and a message. */
    static final class Refused extends RuntimeException {
        final int code;
        Refused(int code, String message) { super(message); this.code = code; }
    }

    final StubData data;
    /** memberid -> saved infoids (心愿单), in insertion order. */
    private final Map<String, LinkedHashSet<Integer>> saved = new HashMap<>();

    StubApi(StubData data) {
        this.data = data;
        resetSaved();
    }

    synchronized void resetSaved() {
        saved.clear();
        JsonObject c = data.root.getAsJsonObject("collections");
        if (c != null) for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            LinkedHashSet<Integer> set = new LinkedHashSet<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) set.add(x.getAsInt());
            saved.put(e.getKey(), set);
        }
    }

    private JsonObject pos() { return data.root.getAsJsonObject("positions"); }
    private int size(String block) { return i(data.root.getAsJsonObject("blockSizes"), block); }

    private static JsonObject baseList(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonObject paged(String queryid, int pageindex, int pagesize, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("queryid", queryid);
        o.addProperty("pageindex", pageindex);
        o.addProperty("pagesize", pagesize);
        o.addProperty("pagecount", total == 0 ? 0 : (total + pagesize - 1) / pagesize);
        o.addProperty("totalcount", total);
        return o;
    }

    private static <T> List<T> page(List<T> all, int pageindex, int pagesize) {
        int from = (pageindex - 1) * pagesize;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + pagesize));
    }

    private static int pageIndex(StubData.Params p) {
        int v = p.intOr("pageindex", 1);
        if (v < 1) throw new StubData.BadParam("pageindex");
        return v;
    }

    private static int pageSize(StubData.Params p, int def) {
        int v = p.intOr("pagesize", def);
        if (v < 1 || v > 200) throw new StubData.BadParam("pagesize");
        return v;
    }

    // ================= #13 /api/v4/search =================
    JsonElement search(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        int sort = StubData.sortCode(p);
        int pi = pageIndex(p), ps = pageSize(p, 24);
        String qid = StubData.queryId(p.m);
        boolean shop = StubData.serviceSet(p).contains(306);
        List<JsonObject> matches = data.query(p, sc, true, sort);
        JsonObject r;
        if (shop) {
            Map<Integer, List<JsonObject>> byDealer = new LinkedHashMap<>();
            for (JsonObject c : matches) if (i(c, "dealerid") != 0) byDealer.computeIfAbsent(i(c, "dealerid"), k -> new ArrayList<>()).add(c);
            List<Integer> dealers = new ArrayList<>(byDealer.keySet());
            dealers.sort(Comparator.comparingInt((Integer id) -> -byDealer.get(id).size()).thenComparingInt(id -> id));
            r = paged(qid, pi, ps, dealers.size());
            JsonArray rows = new JsonArray();
            for (int id : page(dealers, pi, ps)) {
                JsonObject dl = data.dealerById.get(id);
                JsonObject row = new JsonObject();
                row.addProperty("dealerid", id);
                row.addProperty("dealername", dl == null ? "" : s(dl, "dealername"));
                row.addProperty("address", dl == null ? "" : s(dl, "address"));
                row.addProperty("islianmeng", dl == null ? 0 : i(dl, "islianmeng"));
                row.addProperty("url", dl == null ? "" : s(dl, "url"));
                List<JsonObject> cs = byDealer.get(id);
                row.add("cars", data.carsJson(cs.subList(0, Math.min(3, cs.size()))));
                rows.add(row);
            }
            r.add("carlist", new JsonArray());
            r.add("dealersinfo", rows);
        } else {
            r = paged(qid, pi, ps, matches.size());
            List<JsonObject> onPage = page(matches, pi, ps);
            r.add("carlist", data.carsJson(onPage));
            if (pi == 1) {
                r.add("filters", filterStrip(p, matches));
                addBlocks(r, p, sc, sort, matches, onPage, qid);
            }
        }
        if (pi == 1) {
            JsonArray tabs = new JsonArray();
            for (JsonObject t : data.objs("serviceTabs")) tabs.add(t.deepCopy());
            r.add("service", tabs);
        }
        return r;
    }

    /** Row 201: the next level of narrowing (brand, series, price, level) among the matches. */
    private JsonArray filterStrip(StubData.Params p, List<JsonObject> matches) {
        JsonArray out = new JsonArray();
        if (!p.has("brandid")) {
            for (Map.Entry<Integer, Integer> e : topCounts(matches, "bid", 8)) {
                JsonObject b = data.brandById.get(e.getKey());
                if (b != null) out.add(strip(s(b, "name"), "brandid", e.getKey(), 301, s(b, "icon"), null));
            }
        } else if (!p.has("seriesid")) {
            for (Map.Entry<Integer, Integer> e : topCounts(matches, "sid", 8)) {
                JsonObject se = data.seriesById.get(e.getKey());
                if (se != null) out.add(strip(s(se, "name"), "seriesid", e.getKey(), 302, s(se, "icon"), null));
            }
        } else if (!p.has("price")) {
            for (JsonElement b : data.root.getAsJsonArray("priceBuckets")) {
                String v = b.getAsString();
                String[] lh = v.split("-");
                double lo = Double.parseDouble(lh[0]), hi = Double.parseDouble(lh[1]);
                int n = 0;
                for (JsonObject c : matches) if (d(c, "price") >= lo && (hi >= 9999 || d(c, "price") <= hi)) n++;
                if (n == 0) continue;
                String title = hi >= 9999 ? lh[0] + "万以上" : lo == 0 ? lh[1] + "万以下" : v + "万";
                JsonObject o = strip(title, "price", 0, 200, "", n + "辆");
                o.addProperty("value", v);
                out.add(o);
            }
        } else if (!p.has("classid")) {
            Map<Integer, String> names = new HashMap<>();
            for (JsonObject l : data.objs("levels")) names.put(i(l, "classid"), s(l, "name"));
            for (Map.Entry<Integer, Integer> e : topCounts(matches, "classid", 8)) {
                out.add(strip(names.getOrDefault(e.getKey(), String.valueOf(e.getKey())), "classid", e.getKey(), 300,
                        s(data.root, "levelIcon").replace("{classid}", String.valueOf(e.getKey())), null));
            }
        }
        return out;
    }

    private static JsonObject strip(String title, String key, int value, int viewtype, String icon, String subtitle) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("key", key);
        o.addProperty("value", String.valueOf(value));
        o.addProperty("viewtype", viewtype);
        o.addProperty("icon", icon);
        if (subtitle != null) o.addProperty("subtitle", subtitle);
        return o;
    }

    private static List<Map.Entry<Integer, Integer>> topCounts(List<JsonObject> cars, String field, int max) {
        Map<Integer, Integer> n = new TreeMap<>();
        for (JsonObject c : cars) n.merge(i(c, field), 1, Integer::sum);
        List<Map.Entry<Integer, Integer>> l = new ArrayList<>(n.entrySet());
        l.sort((a, b) -> b.getValue() - a.getValue() != 0 ? b.getValue() - a.getValue() : a.getKey() - b.getKey());
        return l.subList(0, Math.min(max, l.size()));
    }

    /** Page-1 inserted blocks, all from matching cars not on the page: quanguogou, lianmengcars, cpclist, recommendlist, lianmengcars_top. */
    private void addBlocks(JsonObject r, StubData.Params p, StubData.Scope sc, int sort, List<JsonObject> matches, List<JsonObject> onPage, String qid) {
        Set<Integer> used = new HashSet<>();
        for (JsonObject c : onPage) used.add(i(c, "infoid"));
        if (!sc.nationwide()) {
            List<JsonObject> qgg = pick(data.query(p, sc, false, 0), used, size("qgg"), c -> StubData.ints(c, "services").contains(23));
            if (!qgg.isEmpty()) r.add("quanguogou", block(i(pos(), "qgg"), data.carsJson(qgg)));
        }
        List<JsonObject> cxlm = pick(matches, used, size("cxlm"), c -> {
            JsonObject dl = data.dealerById.get(i(c, "dealerid"));
            return dl != null && i(dl, "islianmeng") == 1;
        });
        if (!cxlm.isEmpty()) r.add("lianmengcars", block(i(pos(), "cxlm"), data.carsJson(cxlm)));
        List<JsonObject> cpc = pick(matches, used, size("cpc"), c -> i(c, "cpc") == 1);
        if (!cpc.isEmpty()) {
            JsonArray a = new JsonArray();
            int n = 0;
            for (JsonObject c : cpc) {
                JsonObject o = data.carJson(c);
                o.addProperty("position", i(pos(), "cpc") + n++);
                o.addProperty("ishavead", "1");
                o.addProperty("pvid", "cpc-" + i(c, "infoid") + "-" + qid.substring(0, 8));
                for (String k : new String[]{"pvurls", "links", "videopvurls", "rdrqurls", "rdpvurls"}) o.add(k, new JsonArray());
                a.add(o);
            }
            r.add("cpclist", a);
        }
        List<JsonObject> rec = pick(matches, used, size("recommend"), c -> i(c, "rec") == 1);
        if (!rec.isEmpty()) {
            JsonArray a = new JsonArray();
            int n = 0;
            for (JsonObject c : rec) {
                JsonObject o = data.carJson(c);
                o.addProperty("position", i(pos(), "recommend") + n++);
                a.add(o);
            }
            r.add("recommendlist", a);
        }
        List<JsonObject> top = pick(matches, used, size("top"), c -> i(c, "top") == 1);
        if (!top.isEmpty()) r.add("lianmengcars_top", data.carsJson(top));
    }

    private static List<JsonObject> pick(List<JsonObject> from, Set<Integer> used, int max, Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : from) {
            if (out.size() >= max) break;
            if (!used.contains(i(c, "infoid")) && f.test(c)) { out.add(c); used.add(i(c, "infoid")); }
        }
        return out;
    }

    private static JsonObject block(int position, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("position", position);
        o.add("list", list);
        return o;
    }

    // ================= #14 / #15 nearby cars =================
    /** Matching cars outside the scope, split into the data file's tabs: the first by distance (same province or <= km), the last = the rest. */
    private Map<Integer, List<JsonObject>> peripheryByTab(StubData.Params p, int sort) {
        StubData.Scope sc = new StubData.Scope(p);
        JsonObject from = data.scopeCity(sc);
        List<JsonObject> tabs = data.objs("peripheryTabs");
        Map<Integer, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject t : tabs) out.put(i(t, "tabid"), new ArrayList<>());
        if (sc.nationwide()) return out;
        for (JsonObject c : data.query(p, sc, false, sort)) {
            for (int k = 0; k < tabs.size(); k++) {
                JsonObject t = tabs.get(k);
                boolean last = k == tabs.size() - 1;
                boolean near = (sc.pid > 0 && i(c, "pid") == sc.pid) || data.carKm(from, c) <= d(t, "km");
                if (last || near) { out.get(i(t, "tabid")).add(c); break; }
            }
        }
        return out;
    }

    JsonElement peripheryTabs(StubData.Params p) {
        Map<Integer, List<JsonObject>> byTab = peripheryByTab(p, StubData.sortCode(p));
        JsonArray list = new JsonArray();
        boolean selected = false;
        for (JsonObject t : data.objs("peripheryTabs")) {
            int n = byTab.get(i(t, "tabid")).size();
            JsonObject o = new JsonObject();
            o.addProperty("tabid", i(t, "tabid"));
            o.addProperty("tabname", s(t, "tabname"));
            o.addProperty("count", n);
            o.addProperty("isselect", !selected && n > 0 ? 1 : 0);
            selected |= n > 0;
            list.add(o);
        }
        JsonObject r = baseList(list);
        r.addProperty("queryid", StubData.queryId(p.m));
        return r;
    }

    JsonElement peripheryCars(StubData.Params p) {
        int tabid = p.intOr("tabid", 4);
        int pi = pageIndex(p), ps = pageSize(p, 48);
        List<JsonObject> cars = peripheryByTab(p, StubData.sortCode(p)).getOrDefault(tabid, Collections.emptyList());
        JsonObject r = paged(StubData.queryId(p.m), pi, ps, cars.size());
        r.add("list", data.carsJson(page(cars, pi, ps)));
        return r;
    }

    // ================= #16 rentals, #17 integrity dealers =================
    JsonElement rentals(StubData.Params p) {
        StubData.Params brandOnly = new StubData.Params(new HashMap<>());
        for (String k : new String[]{"brandid", "seriesid", "specid", "cid", "pid"}) if (p.has(k)) brandOnly.m.put(k, p.str(k));
        List<JsonObject> cars = pick(data.query(brandOnly, new StubData.Scope(p), true, 0), new HashSet<>(), size("qxk"),
                c -> c.has("firstpayment") && c.has("dynamicprice"));
        return block(i(pos(), "qxk"), data.carsJson(cars));
    }

    JsonElement integrityDealers(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        JsonArray list = new JsonArray();
        if (!"1".equals(p.str("iscondition"))) {
            for (JsonObject dl : data.dealerById.values()) {
                if (i(dl, "islianmeng") != 1) continue;
                List<JsonObject> cars = dealerCars(dl, sc);
                if (cars.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("dealerid", i(dl, "dealerid"));
                o.addProperty("dealername", s(dl, "dealername"));
                o.addProperty("address", s(dl, "address"));
                o.addProperty("url", s(dl, "url"));
                o.addProperty("onsellnum", String.valueOf(cars.size()));
                o.add("cars", data.carsJson(cars.subList(0, Math.min(size("fxsj"), cars.size()))));
                list.add(o);
            }
        }
        return block(i(pos(), "fxsj"), list);
    }

    private List<JsonObject> dealerCars(JsonObject dealer, StubData.Scope sc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : data.cars) if (i(c, "dealerid") == i(dealer, "dealerid") && sc.in(c)) out.add(c);
        out.sort(StubData.sorter(0));
        return out;
    }

    // ================= #18 service list =================
    JsonElement serviceList(StubData.Params p) { return copiedList(p, "serviceFilters"); }

    /** The data file's records under key, for any valid city scope, as a {list} result. */
    private JsonElement copiedList(StubData.Params p, String key) {
        new StubData.Scope(p);
        JsonArray list = new JsonArray();
        for (JsonObject o : data.objs(key)) list.add(o.deepCopy());
        return baseList(list);
    }

    // ================= #19-#21 brand / series / spec =================
    JsonElement brands(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        Set<Integer> withCars = new HashSet<>();
        Map<Integer, Integer> inScope = new HashMap<>();
        for (JsonObject c : data.cars) {
            withCars.add(i(c, "bid"));
            if (sc.in(c)) inScope.merge(i(c, "bid"), 1, Integer::sum);
        }
        List<JsonObject> brands = new ArrayList<>();
        for (JsonObject b : data.brandById.values()) if (withCars.contains(i(b, "bid"))) brands.add(b);
        brands.sort(Comparator.comparing((JsonObject b) -> s(b, "letter")).thenComparing(b -> s(b, "py")));
        JsonArray hot = new JsonArray();
        for (JsonObject b : brands) if (i(b, "hot") == 1) hot.add(brandBean(b));
        if (hot.isEmpty()) {
            List<JsonObject> byCount = new ArrayList<>(brands);
            byCount.sort(Comparator.comparingInt((JsonObject b) -> -inScope.getOrDefault(i(b, "bid"), 0)));
            for (JsonObject b : byCount.subList(0, Math.min(8, byCount.size()))) hot.add(brandBean(b));
        }
        Map<String, JsonArray> byLetter = new LinkedHashMap<>();
        for (JsonObject b : brands) byLetter.computeIfAbsent(s(b, "letter"), k -> new JsonArray()).add(brandBean(b));
        JsonArray sections = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
            JsonObject sec = new JsonObject();
            sec.addProperty("letter", e.getKey());
            sec.add("brand", e.getValue());
            sections.add(sec);
        }
        JsonObject r = new JsonObject();
        r.add("hotbrand", hot);
        r.add("brands", sections);
        return r;
    }

    private static JsonObject brandBean(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("bid", i(b, "bid"));
        o.addProperty("name", s(b, "name"));
        o.addProperty("icon", s(b, "icon"));
        return o;
    }

    JsonElement seriesByBrand(StubData.Params p) {
        int bid = p.intOr("brandid", -1);
        if (bid < 0) throw new StubData.BadParam("brandid");
        StubData.Scope sc = new StubData.Scope(p);
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject se : data.seriesById.values()) {
            if (i(se, "bid") != bid) continue;
            JsonObject maker = se.getAsJsonObject("maker");
            JsonObject g = groups.computeIfAbsent(i(maker, "id"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", k);
                o.addProperty("name", s(maker, "name"));
                o.add("item", new JsonArray());
                return o;
            });
            double lo = Double.MAX_VALUE, hi = -1;
            for (JsonObject c : data.cars) if (i(c, "sid") == i(se, "sid") && sc.in(c)) {
                lo = Math.min(lo, d(c, "price"));
                hi = Math.max(hi, d(c, "price"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("sid", i(se, "sid"));
            o.addProperty("sname", s(se, "name"));
            o.addProperty("pricerange", hi < 0 ? "" : StubData.num(lo) + "-" + StubData.num(hi));
            o.addProperty("icon", s(se, "icon"));
            o.addProperty("py", s(se, "py"));
            g.getAsJsonArray("item").add(o);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : groups.values()) list.add(g);
        return baseList(list);
    }

    JsonElement specsBySeries(StubData.Params p) {
        int sid = p.intOr("seriesid", -1);
        if (sid < 0) throw new StubData.BadParam("seriesid");
        Map<Integer, JsonArray> byYear = new TreeMap<>(Collections.reverseOrder());
        for (JsonObject sp : data.objs("specs")) {
            if (i(sp, "sid") != sid) continue;
            JsonObject o = new JsonObject();
            o.addProperty("sid", i(sp, "specid"));
            o.addProperty("name", s(sp, "name"));
            byYear.computeIfAbsent(i(sp, "year"), k -> new JsonArray()).add(o);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : byYear.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("yname", e.getKey() + "款");
            g.add("spec", e.getValue());
            list.add(g);
        }
        return baseList(list);
    }

    // ================= #22-#24 collection (心愿单) =================
    private static String member(StubData.Params p) { return p.str("memberid"); }

    synchronized JsonElement collectionCount(StubData.Params p) {
        return new JsonPrimitive(saved.getOrDefault(member(p), new LinkedHashSet<>()).size());
    }

    synchronized JsonElement collection(StubData.Params p) {
        String action = p.str("action");
        if (!action.equals("add") && !action.equals("delete")) throw new StubData.BadParam("action");
        int infoid = p.intOr("infoid", 0);
        if (infoid < 1) throw new StubData.BadParam("infoid");
        if (!data.carById.containsKey(infoid)) return new JsonPrimitive(0);
        LinkedHashSet<Integer> set = saved.computeIfAbsent(member(p), k -> new LinkedHashSet<>());
        if (action.equals("add")) {
            int limit = i(data.root, "collectionLimit");
            if (!set.contains(infoid) && set.size() >= limit)
                throw new Refused(2, "心愿单里最多可添加" + limit + "台车源，请删除一些车源再添加吧");
            set.add(infoid);
        } else {
            set.remove(infoid);
        }
        return new JsonPrimitive(1);
    }

    synchronized JsonElement collectionStatus(StubData.Params p) {
        List<Integer> ids = p.intList("infoids");
        if (ids == null) throw new StubData.BadParam("infoids");
        Set<Integer> set = saved.getOrDefault(member(p), new LinkedHashSet<>());
        JsonArray list = new JsonArray();
        for (int id : new LinkedHashSet<>(ids)) {
            JsonObject o = new JsonObject();
            o.addProperty("infoid", id);
            o.addProperty("status", set.contains(id) ? 1 : 0);
            list.add(o);
        }
        return baseList(list);
    }

    // ================= home =================
    JsonElement onlineConfig(StubData.Params p) { new StubData.Scope(p); return data.root.get("onlineconfig").deepCopy(); }

    JsonElement cacheTimeConfig(StubData.Params p) { return data.root.get("cacheRules").deepCopy(); }

    JsonElement recommendSeries(StubData.Params p) { return copiedList(p, "recommendSeries"); }

    JsonElement businessModulars(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        JsonArray a = new JsonArray();
        for (JsonObject m : data.objs("businessModulars")) {
            if (!StubData.forCity(m, sc)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("iconurl", s(m, "iconurl"));
            o.addProperty("title", s(m, "title"));
            o.addProperty("linkurl", StubData.city(s(m, "linkurl"), sc));
            a.add(o);
        }
        return a;
    }

    JsonElement topFocusImages(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        int count = p.intOr("count", 5);
        if (count < 0) throw new StubData.BadParam("count");
        JsonArray a = new JsonArray();
        for (JsonObject b : data.objs("banners")) {
            if (a.size() >= count) break;
            if (!StubData.forCity(b, sc)) continue;
            JsonObject o = b.deepCopy();
            o.remove("cities");
            o.addProperty("url", StubData.city(s(b, "url"), sc));
            for (String k : new String[]{"pvurls", "links", "rdrqurls", "rdpvurls"}) if (!o.has(k)) o.add(k, new JsonArray());
            a.add(o);
        }
        return a;
    }

    JsonElement partition(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        JsonArray list = new JsonArray();
        for (JsonObject m : data.objs("partitions")) {
            if (!StubData.forCity(m, sc)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", s(m, "name"));
            o.addProperty("linkurl", StubData.city(s(m, "linkurl"), sc));
            o.addProperty("imgurl", s(m, "imgurl"));
            list.add(o);
        }
        return baseList(list);
    }

    JsonElement leaderboardTabs(StubData.Params p) {
        new StubData.Scope(p);
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonObject t : data.objs("leaderboardTabs")) {
            JsonObject o = new JsonObject();
            o.addProperty("toptype", i(t, "toptype"));
            o.addProperty("toptypename", s(t, "toptypename"));
            o.addProperty("pos", n++);
            list.add(o);
        }
        return baseList(list);
    }

    /** In-scope cars in a price band, counted per series, most first (ties by series id). */
    private List<Map.Entry<Integer, List<JsonObject>>> seriesRanking(StubData.Scope sc, String price) {
        Map<String, String> f = new HashMap<>();
        f.put("price", price);
        Map<Integer, List<JsonObject>> bySeries = new TreeMap<>();
        for (JsonObject c : data.query(new StubData.Params(f), sc, true, 0)) bySeries.computeIfAbsent(i(c, "sid"), k -> new ArrayList<>()).add(c);
        List<Map.Entry<Integer, List<JsonObject>>> l = new ArrayList<>(bySeries.entrySet());
        l.sort((a, b) -> b.getValue().size() - a.getValue().size());
        return l;
    }

    JsonElement leaderboard(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        int toptype = p.intOr("toptype", -1);
        if (toptype < 0) throw new StubData.BadParam("toptype");
        JsonArray list = new JsonArray();
        for (JsonObject t : data.objs("leaderboardTabs")) {
            if (i(t, "toptype") != toptype) continue;
            int rank = 0;
            for (Map.Entry<Integer, List<JsonObject>> e : seriesRanking(sc, s(t, "price"))) {
                if (rank >= 10) break;
                JsonObject se = data.seriesById.get(e.getKey());
                double lo = Double.MAX_VALUE, hi = 0;
                for (JsonObject c : e.getValue()) { lo = Math.min(lo, d(c, "price")); hi = Math.max(hi, d(c, "price")); }
                Map<String, String> jump = new HashMap<>();
                jump.put("brandid", String.valueOf(i(se, "bid")));
                jump.put("seriesid", String.valueOf(e.getKey()));
                JsonObject o = new JsonObject();
                o.addProperty("seriesidorder", ++rank);
                o.addProperty("seriesid", e.getKey());
                o.addProperty("name", s(se, "name"));
                o.addProperty("buycarnum", e.getValue().size() + "辆在售");
                o.addProperty("priceregion", StubData.num(lo) + "-" + StubData.num(hi) + "万");
                o.addProperty("imgurl", s(se, "icon"));
                o.addProperty("jumpurl", data.listScheme(jump));
                list.add(o);
            }
        }
        return baseList(list);
    }

    JsonElement allianceDealers(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        boolean located = p.has("lat") && p.has("lon");
        double lat = p.dblOr("lat", 0), lon = p.dblOr("lon", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject dl : data.dealerById.values()) {
            if (i(dl, "islianmeng") != 1) continue;
            List<JsonObject> cars = dealerCars(dl, sc);
            if (cars.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dealerid", i(dl, "dealerid"));
            o.addProperty("dealername", s(dl, "dealername"));
            o.addProperty("onsellnum", String.valueOf(cars.size()));
            double km = located ? Math.round(StubData.km(lat, lon, d(dl, "lat"), d(dl, "lon")) * 10) / 10.0 : 0;
            o.addProperty("distance", km);
            o.addProperty("totalpoint", d(dl, "totalpoint"));
            o.addProperty("images", s(dl, "images"));
            o.addProperty("jumpurl", s(dl, "url"));
            rows.add(o);
        }
        if (located) rows.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        else rows.sort(Comparator.comparingDouble(o -> -o.get("totalpoint").getAsDouble()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject r = baseList(list);
        r.addProperty("url", StubData.city(s(data.root, "cxlmUrl"), sc));
        return r;
    }

    JsonElement feed(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        JsonObject r = new JsonObject();
        JsonArray arts = new JsonArray();
        for (JsonObject a : data.objs("articles")) {
            JsonObject o = a.deepCopy();
            o.remove("type");
            o.remove("isShow");
            arts.add(o);
        }
        r.add("articlelist", block(i(pos(), "articles"), arts));
        JsonArray bands = data.root.getAsJsonArray("feedBands");
        String band = bands.get(Math.floorMod(p.str("deviceid").hashCode(), bands.size())).getAsString();
        JsonArray series = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> e : seriesRanking(sc, band)) {
            if (series.size() >= 3) break;
            JsonObject se = data.seriesById.get(e.getKey());
            double sum = 0;
            for (JsonObject c : e.getValue()) sum += d(c, "price");
            Map<String, String> jump = new HashMap<>();
            jump.put("brandid", String.valueOf(i(se, "bid")));
            jump.put("seriesid", String.valueOf(e.getKey()));
            JsonObject o = new JsonObject();
            o.addProperty("seriesid", e.getKey());
            o.addProperty("seriesname", s(se, "name"));
            o.addProperty("avgprice", StubData.price(sum / e.getValue().size()));
            o.addProperty("newcartitle", s(se, "newcartitle"));
            o.addProperty("imageurl", s(se, "icon"));
            o.addProperty("seriesurl", data.listScheme(jump));
            series.add(o);
        }
        if (!series.isEmpty()) {
            JsonObject sl = block(Math.max(1, i(pos(), "feedSeries")), series);
            sl.addProperty("pricetitle", band.endsWith("-9999") ? band.replace("-9999", "") + "万以上" : band);
            Map<String, String> jump = new HashMap<>();
            jump.put("price", band);
            sl.addProperty("url", data.listScheme(jump));
            r.add("serieslist", sl);
        }
        return r;
    }

    JsonElement bubbles(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        JsonArray list = new JsonArray();
        for (JsonObject b : data.objs("bubbles")) {
            Map<String, String> f = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("filter").entrySet()) f.put(e.getKey(), e.getValue().getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("title", s(b, "title"));
            o.addProperty("num", String.valueOf(data.query(new StubData.Params(f), sc, true, 0).size()));
            o.addProperty("jumpurl", data.listScheme(f));
            list.add(o);
        }
        return baseList(list);
    }

    /** #12: picks (price, classid, structure, brandid, …) in scope, else the same outside, nearest city first. */
    JsonElement homeCarList(StubData.Params p) {
        StubData.Scope sc = new StubData.Scope(p);
        int max = i(data.root, "homeListMax");
        List<JsonObject> in = data.query(p, sc, true, 0);
        JsonObject r = new JsonObject();
        r.add("carlist", data.carsJson(in.subList(0, Math.min(max, in.size()))));
        JsonArray peri = new JsonArray();
        if (in.isEmpty() && !sc.nationwide()) {
            JsonObject from = data.scopeCity(sc);
            List<JsonObject> out = new ArrayList<>(data.query(p, sc, false, 0));
            out.sort(Comparator.comparingDouble((JsonObject c) -> data.carKm(from, c)).thenComparing(StubData.sorter(0)));
            peri = data.carsJson(out.subList(0, Math.min(max, out.size())));
        }
        r.add("peripherylist", peri);
        JsonObject banner = data.root.getAsJsonObject("homeBanner").deepCopy();
        banner.addProperty("url", StubData.city(s(banner, "url"), sc));
        r.add("banner", banner);
        Map<String, String> more = new HashMap<>();
        for (String k : p.m.keySet())
            if (!k.startsWith("_") && !k.equals("cid") && !k.equals("pid") && !k.equals("deviceid") && !k.equals("memberid") && p.has(k))
                more.put(k, p.str(k));
        r.addProperty("moreurl", data.listScheme(more));
        return r;
    }
}
