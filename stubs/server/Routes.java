// Stand-in for the app's content web API: one answer per endpoint the app's ws/WS*.java classes call.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Routes {
    private Routes() {
    }

    /** The answer to one call: a JSONObject/JSONArray/String (or bytes), with c.status and c.headers set as needed. */
    static Object answer(Store s, ContentServer.Call c) throws Exception {
        Object out = route(s, c);
        Users.flags(s, c, out);
        return out;
    }

    static Object route(Store s, ContentServer.Call c) throws Exception {
        String key = c.seg(0) == null ? "" : c.seg(0);
        switch (key) {
            // start-up and home
            case "whats_new_popup": return whatsNew(s, c);
            case "companion_details": return companionDetails(s, c);
            case "log_opening_app": return Users.log(s, c, "openings", "uuid", "advertising_id");
            case "register_device": return Users.registerDevice(s, c);
            case "home": return home(s, c);
            case "new_home_page": return newHomePage(s, c);
            case "companions": return companions(s, c);
            case "fonts": return font(c);
            case "news": return news(s, c);
            case "news_details": return detail(c, s.byId("news", c.intSeg(1, 0)), n -> Shapes.news(s, n, true));
            case "most_popular": return new JSONObject().put("dreams", Shapes.arr(dreams(s, c, d -> true, "order", 1)));
            case "packages": return packages(s, c);
            case "ads": return new JSONObject().put("ads", s.list("ads"));
            // dreams and places
            case "dream_details": return dreamDetails(s, c);
            case "search": return new JSONObject().put("dreams", Shapes.arr(dreams(s, c, d -> true, "order", 0)));
            case "newest_dreams": return Shapes.arr(sorted(dreams(s, c, d -> true, null, 0), Comparator.comparing((JSONObject d) -> d.optString("approved_date")).reversed()));
            case "food_and_drinks": return new JSONObject().put("dreams", Shapes.arr(dreams(s, c, d -> d.optBoolean("food_flag"), "order", 1)));
            case "places": return Shapes.arr(dreams(s, c, d -> d.optBoolean("hotel_flag"), "order", 2));
            case "nearby_entities": return nearby(s, c);
            case "map_of_city": return new JSONObject().put("dreams", Shapes.arr(near(s, c, dreams(s, c, d -> true, null, 0), 1, 50)));
            case "map_of_ar": return new JSONObject().put("dreams", Shapes.arr(near(s, c, dreams(s, c, d -> d.optBoolean("ar_flag"), null, 0), 1, 100)));
            case "tag_dreams": return tagDreams(s, c);
            case "things_to_do": return thingsToDo(s, c);
            case "t2d_details": return t2dDetails(s, c);
            case "category_dreams": return categoryDreams(s, c);
            case "categories_list": return categories(s, c, false);
            case "categories_list_full": return categories(s, c, true);
            case "category_details": return categoryDetails(s, c);
            case "categories_by_continent": return categoriesBy(s, c, "continent");
            case "categories_by_country": return categoriesBy(s, c, "country");
            case "categories_by_state": return categoriesBy(s, c, "state");
            case "continents": return places(s, "continents", "countries", "continent");
            case "countries": return places(s, "countries", "states", "country");
            case "dreams_count_by_country": return dreamCounts(s, c, "countries", "country", 1);
            case "dreams_count_by_state": return dreamCounts(s, c, "states", "state", 2);
            case "dreams_by_state": return Shapes.arr(dreams(s, c, d -> stateMatches(s, d, c.seg(1)), "order", 2));
            case "dreams_by_country": return new JSONObject().put("dreams", Shapes.arr(dreams(s, c, d -> d.optInt("country") == c.intSeg(1, -1), "order", 2)));
            case "upcoming_events": return events(s, c);
            case "event_details": return detail(c, s.byId("events", c.intSeg(1, 0)), e -> Shapes.event(s, e, Users.statuses(s, c).getOrDefault(e.optInt("dream_id"), 0)));
            case "latest_articles": return articles(s, c);
            case "blog_post": return blogPost(s, c);
            case "videos": return s.list("videos");
            case "weather": return weather(s, c);
            case "beacons": return beacons(s, c);
            case "ar_experiences": return new JSONObject().put("targets", s.list("ar_targets"))
                    .put("dreams", Shapes.arr(dreams(s, c, d -> d.optBoolean("ar_flag"), "order", 0)));
            // guides, maps and info
            case "trails": return trails(s, c);
            case "treasure_hunts": return Games.treasureHunts(s, c);
            case "maps": return new JSONObject().put("maps", s.list("maps"));
            case "map_drawings": return mapDrawings(s, c);
            case "facilities": return new JSONObject().put("facilities", Shapes.arr(s.find("facilities", f -> (c.param("type") == null || String.valueOf(f.optInt("type")).equals(c.param("type")))
                    && (c.param("attributes") == null || java.util.Arrays.asList(c.param("attributes").split(",")).contains(String.valueOf(f.optInt("type")))))));
            case "facilities_categories": return new JSONObject().put("categories", s.list("facility_categories"));
            case "services": return new JSONObject().put("services", Shapes.arr(s.find("services", o -> Shapes.matches(o, c.param("q")))));
            case "faq_categories": return new JSONObject().put("categories", s.list("faq_categories"));
            case "faq": return new JSONObject().put("items", Shapes.arr(s.find("faq", f -> f.optInt("category") == c.intSeg(1, -1))));
            case "helpful_info_categories": return helpfulCategories(s);
            case "helpful_info": return new JSONObject().put("items", Shapes.arr(s.find("helpful_info", f -> c.param("category") == null || String.valueOf(f.optInt("category")).equals(c.param("category")))));
            case "ticketing": return new JSONObject().put("tickets", s.list("tickets"));
            case "translate": return translate(c);
            case "empty": return new JSONObject();
            case "speed_test": return new JSONObject().put("success", 1).put("payload", new String(new char[2048]).replace('\0', 'x'));
            case "offline": return Offline.answer(s, c);
            // accounts, lists, trips, games
            default: return Users.answer(s, c, key);
        }
    }

    // ---- helpers shared by the routes ----

    static String companion(ContentServer.Call c) {
        String comp = c.param("companion");
        return comp == null ? "" : comp;
    }

    static Object notFound(ContentServer.Call c, String message) throws Exception {
        c.status = 404;
        return new JSONObject().put("success", 0).put("message", message);
    }

    interface Shape {
        JSONObject apply(JSONObject o) throws Exception;
    }

    static Object detail(ContentServer.Call c, JSONObject o, Shape shape) throws Exception {
        return o == null ? notFound(c, "Not found") : shape.apply(o);
    }

    static <T> List<T> sorted(List<T> l, Comparator<T> cmp) {
        l.sort(cmp);
        return l;
    }

    /** "lon,lat" of a path segment (or of the LONGITUDE/LATITUDE the app sends), null when absent. */
    static double[] lonLat(String seg) {
        if (seg == null || !seg.contains(",")) return null;
        try {
            String[] p = seg.split(",");
            return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** lon/lat of the query, else the position of the app's LONGITUDE/LATITUDE headers. */
    static double[] queryLonLat(ContentServer.Call c) {
        try {
            if (c.param("lon") == null && c.param("lat") == null) return new double[]{Double.parseDouble(c.lon), Double.parseDouble(c.lat)};
            return new double[]{Double.parseDouble(c.param("lon")), Double.parseDouble(c.param("lat"))};
        } catch (Exception e) {
            return null;
        }
    }

    /** offset/count at path segments from, from+1 (count 0 = all). */
    static JSONArray page(List<JSONObject> l, ContentServer.Call c, int from) throws Exception {
        return Store.page(l, c.intSeg(from, 0), c.intSeg(from + 1, 0));
    }

    /**
     * Dreams of the caller's companion passing the filter and the query's q, category_ids and sort (order,
     * distance, short_name with desc), shaped for lists with the caller's status; paged from path segment pageFrom
     * (0 = no paging).
     */
    static List<JSONObject> dreams(Store s, ContentServer.Call c, Predicate<JSONObject> filter, String defaultSort, int pageFrom) throws Exception {
        String comp = companion(c), q = c.param("q"), cats = c.param("category_ids");
        List<JSONObject> l = s.find("dreams", d -> Shapes.inCompanion(d, comp) && filter.test(d) && Shapes.matches(d, q) && inCategories(s, d, cats));
        String sort = c.param("sort") != null ? c.param("sort") : defaultSort;
        double[] from = queryLonLat(c);
        if ("distance".equals(sort) && from != null)
            l.sort(Comparator.comparingDouble(d -> Shapes.km(from[1], from[0], Shapes.lat(d), Shapes.lon(d))));
        else if ("short_name".equals(sort) || "name".equals(sort)) l.sort(Comparator.comparing(d -> d.optString("name")));
        else if ("order".equals(sort)) l.sort(Comparator.comparingInt(d -> d.optInt("order")));
        if (c.query.containsKey("desc")) java.util.Collections.reverse(l);
        if (pageFrom > 0) l = toList(page(l, c, pageFrom));
        Map<Integer, Integer> st = Users.statuses(s, c);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : l) {
            JSONObject o = Shapes.dream(s, d, st.getOrDefault(d.optInt("id"), 0), false);
            if (from != null) o.put("distance", Shapes.km(from[1], from[0], Shapes.lat(d), Shapes.lon(d)));
            out.add(o);
        }
        return out;
    }

    static List<JSONObject> toList(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static boolean inCategories(Store s, JSONObject d, String ids) {
        if (ids == null || ids.isEmpty()) return true;
        for (String id : ids.split(",")) {
            try {
                int cat = Integer.parseInt(id.trim());
                if (Shapes.has(d.optJSONArray("categories"), cat) || Shapes.has(d.optJSONArray("parents"), cat)) return true;
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    /** Dreams (already shaped) within radiusKm of the point at path segment seg, nearest first, with distance. */
    static List<JSONObject> near(Store s, ContentServer.Call c, List<JSONObject> l, int seg, double radiusKm) throws Exception {
        double[] p = lonLat(c.seg(seg));
        if (p == null) p = queryLonLat(c);
        if (p == null) return l;
        final double[] at = p;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : l) {
            double km = Shapes.km(at[1], at[0], Shapes.lat(d), Shapes.lon(d));
            if (km <= radiusKm) out.add(d.put("distance", km));
        }
        out.sort(Comparator.comparingDouble(d -> d.optDouble("distance")));
        return out;
    }

    // ---- start-up and home ----

    static Object whatsNew(Store s, ContentServer.Call c) throws Exception {
        JSONObject p = s.first("whats_new_popup", o -> o.optString("companion").equals(companion(c)));
        if (p == null) return new JSONObject();
        JSONObject o = Shapes.copy(p);
        o.remove("companion");
        JSONObject comp = s.first("companions", x -> x.optString("code").equals(p.optString("companion")));
        if (comp != null) o.put("companion", app(s, comp));
        return o;
    }

    static JSONObject companionRecord(Store s, String code) throws Exception {
        return s.first("companions", x -> x.optString("code").equals(code == null ? "" : code));
    }

    static Object companionDetails(Store s, ContentServer.Call c) throws Exception {
        JSONObject comp = companionRecord(s, companion(c));
        if (comp == null) return notFound(c, "Unknown companion");
        long version = comp.optLong("tbversion");
        c.headers.put("TB-Version", String.valueOf(version));
        // the app's stored copy is current: an empty answer tells it to keep that copy
        if (c.param("tbversion") != null && c.param("tbversion").equals(String.valueOf(version))) return new JSONObject();
        JSONObject o = details(s, comp);
        // the sub-companions come whole, inline, as the app reads them from the companion it holds
        List<JSONObject> subs = subcompanions(s, comp);
        if (!subs.isEmpty()) {
            JSONArray inline = new JSONArray();
            for (JSONObject sub : subs) inline.put(details(s, sub));
            o.put("subcompanionArray", inline);
        }
        return o;
    }

    /** The stored records of a companion's sub-companions, in its subcompanionIdArray order. */
    static List<JSONObject> subcompanions(Store s, JSONObject comp) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray codes = comp.optJSONArray("subcompanionIdArray");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject sub = companionRecord(s, codes.optString(i));
            if (sub != null) out.add(sub);
        }
        return out;
    }

    static JSONObject details(Store s, JSONObject comp) throws Exception {
        JSONObject o = Shapes.copy(comp);
        o.put("locationObjArr", new JSONArray());
        JSONArray items = new JSONArray();
        int order = 0;
        for (JSONObject cat : s.find("categories", x -> x.optInt("parent") == 0))
            items.put(new JSONObject().put("id", cat.optInt("id")).put("type", 1).put("order", ++order).put("catId", cat.optInt("id"))
                    .put("catName", cat.optString("name")).put("category", Shapes.copy(cat)));
        o.put("companionItems", items);
        JSONObject event = nextEvent(s, comp.optString("code"));
        if (event != null) o.put("next_event", Shapes.event(s, event, 0));
        return o;
    }

    static JSONObject app(Store s, JSONObject comp) throws Exception {
        String code = comp.optString("code");
        // a guide made of sub-guides lists them, so the user can choose which to download
        JSONArray subApps = new JSONArray();
        for (JSONObject sub : subcompanions(s, comp)) subApps.put(app(s, sub));
        return new JSONObject().put("subApps", subApps).put("id", comp.optInt("order") + 1).put("code", code).put("name", comp.optString("name"))
                .put("icon", comp.optString("icon")).put("bundle", "com.example.harborbay" + (code.isEmpty() ? "" : "." + code))
                .put("group", "guides").put("groupName", "Harbor Bay Guides").put("categoryEntity", new JSONObject().put("groupId", 1).put("groupName", "Harbor Bay Guides"))
                .put("splash", comp.optString("icon"))
                .put("storeDesc", comp.optString("about"));
    }

    static Object companions(Store s, ContentServer.Call c) throws Exception {
        String code = c.param("code");
        if (code != null) {
            JSONObject comp = companionRecord(s, code);
            return comp == null ? notFound(c, "Unknown companion") : app(s, comp);
        }
        List<JSONObject> list = s.find("companions", x -> true);
        JSONObject parent = c.param("companion") == null || c.query.containsKey("nearby") ? null : companionRecord(s, c.param("companion"));
        // companion=<code>: the apps under that companion (its sub-companions), when it has any
        List<JSONObject> subs = parent == null ? new ArrayList<>() : subcompanions(s, parent);
        if (!subs.isEmpty()) list = subs;
        double[] p = lonLat(c.seg(1));
        if (p != null) list.sort(Comparator.comparingDouble(x -> Shapes.km(p[1], p[0], x.optDouble("lat"), x.optDouble("lon"))));
        JSONArray a = new JSONArray();
        String self = c.param("companion");
        for (JSONObject comp : list) {
            // the list shows the other guides: not the one asking
            if (self != null && c.query.containsKey("topapps") && comp.optString("code").equals(self)) continue;
            a.put(app(s, comp));
        }
        return a;
    }

    static Object font(ContentServer.Call c) throws Exception {
        File dir = new File(System.getProperty("server.fonts", "src/main/res/font"));
        File[] fonts = dir.listFiles((d, n) -> n.endsWith(".ttf"));
        if (fonts == null || fonts.length == 0) return notFound(c, "No fonts");
        java.util.Arrays.sort(fonts);
        File f = fonts[Math.floorMod(c.intSeg(1, 1) - 1, fonts.length)];
        c.headers.put("Content-Type", "font/ttf");
        return Files.readAllBytes(f.toPath());
    }

    static JSONObject nextEvent(Store s, String comp) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject best = null;
        for (JSONObject e : s.find("events", e -> Shapes.inCompanion(e, comp) && Shapes.end(e) >= now))
            if (best == null || Shapes.start(e) < Shapes.start(best)) best = e;
        return best;
    }

    static JSONObject homeRecord(Store s, ContentServer.Call c) throws Exception {
        return s.first("homes", h -> h.optString("code").equals(companion(c)));
    }

    static Object home(Store s, ContentServer.Call c) throws Exception {
        JSONObject h = homeRecord(s, c);
        if (h == null) return notFound(c, "Unknown companion");
        c.headers.put("TB-Version", String.valueOf(h.optLong("tbver")));
        if (c.param("tbversion") != null && c.param("tbversion").equals(String.valueOf(h.optLong("tbver")))) return new JSONObject();
        JSONObject o = new JSONObject().put("code", h.optString("code")).put("tbver", h.optLong("tbver")).put("tag_line", h.optString("tag_line"))
                .put("countdown_on_home", h.optBoolean("countdown_on_home")).put("countdown_short_desc", h.optString("countdown_short_desc", null))
                .put("countdown_image_on_home", h.optString("countdown_image_on_home", null)).put("show_next_event_on_home", h.optBoolean("show_next_event_on_home"))
                .put("homeBottomItems", h.optJSONArray("homeBottomItems"));
        JSONObject cd = s.byId("events", h.optInt("countdown_event"));
        if (cd != null) o.put("countdown_datetime", Shapes.start(cd)); // ms: the home screen compares it with the clock
        Map<Integer, Integer> st = Users.statuses(s, c);
        JSONObject d = s.byId("dreams", h.optInt("highlight_dream"));
        if (d != null) o.put("highlightDream", Shapes.dream(s, d, st.getOrDefault(d.optInt("id"), 0), false));
        JSONObject e = nextEvent(s, h.optString("code"));
        if (e != null) o.put("next_event", Shapes.event(s, e, st.getOrDefault(e.optInt("dream_id"), 0)));
        o.put("argumentedRealityInfoDetails", h.optJSONObject("argumentedRealityInfoDetails"));
        return o;
    }

    static Object newHomePage(Store s, ContentServer.Call c) throws Exception {
        JSONObject h = homeRecord(s, c);
        if (h == null) return notFound(c, "Unknown companion");
        Map<Integer, Integer> st = Users.statuses(s, c);
        String comp = companion(c);
        JSONArray featured = new JSONArray();
        for (JSONObject d : s.find("dreams", d -> d.optBoolean("featured") && Shapes.inCompanion(d, comp)))
            featured.put(Shapes.dream(s, d, st.getOrDefault(d.optInt("id"), 0), false));
        JSONArray trails = new JSONArray();
        for (int id : Shapes.ints(h.optJSONArray("featured_trails"))) {
            JSONObject t = s.byId("trails", id);
            if (t != null) trails.put(Shapes.trail(s, t, false, null));
        }
        JSONObject o = new JSONObject().put("code", comp).put("show_next_event_on_home", h.optBoolean("show_next_event_on_home"))
                .put("promoContentEntity", new JSONObject().put("code", comp).put("featured_dreams", featured).put("featured_trails", trails))
                .put("home_page_options", h.optJSONArray("home_page_options")).put("homeBottomItems", h.optJSONArray("homeBottomItems"));
        JSONObject home = (JSONObject) home(s, c);
        if (h.optBoolean("countdown_on_home")) o.put("highlightCountdown", home);
        if (home.has("highlightDream")) o.put("highlightedDream", home.get("highlightDream"));
        if (home.has("next_event")) o.put("next_event", home.get("next_event"));
        return o;
    }

    static Object news(Store s, ContentServer.Call c) throws Exception {
        String comp = companion(c), q = c.param("q");
        List<JSONObject> l = s.find("news", n -> Shapes.inCompanion(n, comp) && Shapes.matches(n, q));
        l.sort(Comparator.comparingInt(n -> n.optInt("days_ago")));
        JSONArray out = new JSONArray();
        for (JSONObject n : toList(page(l, c, 1))) out.put(Shapes.news(s, n, true));
        return new JSONObject().put("news", out);
    }

    static Object packages(Store s, ContentServer.Call c) throws Exception {
        String comp = companion(c), q = c.param("q");
        if (c.param("package_id") != null) {
            JSONObject p = s.byId("packages", Integer.parseInt(c.param("package_id").trim()));
            return p == null ? notFound(c, "No such package") : Shapes.pkg(s, p);
        }
        List<JSONObject> l = s.find("packages", p -> Shapes.inCompanion(p, comp) && Shapes.matches(p, q));
        double[] at = null;
        int from = 1;
        if (c.seg(1) != null && c.seg(1).contains(",")) {
            // packages/{lat},{lon}/offset/count: nearest first
            double[] ll = lonLat(c.seg(1));
            if (ll != null) at = new double[]{ll[1], ll[0]};
            from = 2;
        }
        if (at != null) {
            final double[] p0 = at;
            l.sort(Comparator.comparingDouble(p -> Shapes.km(p0[1], p0[0], p.optDouble("lat"), p.optDouble("lon"))));
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : toList(page(l, c, from))) out.put(Shapes.pkg(s, p));
        return new JSONObject().put("dream_packages", out);
    }

    // ---- dreams and places ----

    static Object dreamDetails(Store s, ContentServer.Call c) throws Exception {
        JSONObject d = s.byId("dreams", c.intSeg(1, 0));
        if (d == null) return notFound(c, "No such place");
        c.headers.put("TB-Version", String.valueOf(d.optLong("tbversion", 1)));
        JSONObject o = Shapes.dream(s, d, Users.statuses(s, c).getOrDefault(d.optInt("id"), 0), true);
        String owner = Users.owner(s, c);
        JSONObject mine = s.first("my_list", e -> e.optString("owner").equals(owner) && e.optInt("dream_id") == d.optInt("id"));
        // as on my list: when it was checked off (the page asks before undoing a check-off)
        if (mine != null && mine.optInt("status") == 1) o.put("checked_off_at", mine.optLong("date"));
        // user_rating: the signed-in user's own stars (the page then offers to edit that review)
        JSONObject u = Users.user(s, c);
        JSONObject review = u == null ? null : s.first("reviews", r -> r.optInt("user_id") == u.optInt("id") && r.optInt("dream_id") == d.optInt("id"));
        o.put("user_rating", review == null ? 0 : review.optInt("rating"));
        JSONArray st = new JSONArray();
        for (int cat : Shapes.ints(d.optJSONArray("categories"))) {
            JSONObject ct = s.byId("categories", cat);
            if (ct != null) st.put(ct.optString("name"));
        }
        return o.put("dream_categories", st);
    }

    static Object nearby(Store s, ContentServer.Call c) throws Exception {
        double radius = Math.max(1, companionRecord(s, companion(c)) == null ? 5 : companionRecord(s, companion(c)).optDouble("nearby_zoom_distance", 5)) * 10;
        String status = c.param("status");
        Map<Integer, Integer> st = Users.statuses(s, c);
        Predicate<JSONObject> f = d -> status == null || (status.equals("1") ? st.getOrDefault(d.optInt("id"), 0) == 1 : st.getOrDefault(d.optInt("id"), 0) > 1);
        List<JSONObject> l = near(s, c, dreams(s, c, f, null, 0), 2, radius);
        if (c.query.containsKey("where_go_next") && !l.isEmpty() && l.get(0).optDouble("distance") < 0.05) l.remove(0);
        JSONArray entities = c.seg(3) != null ? Store.page(l, c.intSeg(3, 0), c.intSeg(4, 0)) : Shapes.arr(l);
        JSONArray cats = new JSONArray();
        List<JSONObject> raw = new ArrayList<>();
        for (JSONObject d : l) raw.add(s.byId("dreams", d.optInt("id")));
        for (JSONObject cat : s.find("categories", x -> x.optInt("parent") == 0)) {
            JSONObject o = Shapes.category(s, cat, raw, st);
            if (o.optInt("dreams_count") > 0) cats.put(o);
        }
        return new JSONObject().put("entities", entities).put("categories", cats);
    }

    /** tag_dreams/{tagId}: the dreams with that tag. */
    static Object tagDreams(Store s, ContentServer.Call c) throws Exception {
        int tag = c.intSeg(1, 0);
        return Shapes.arr(dreams(s, c, d -> Shapes.has(d.optJSONArray("tagsId"), tag), "order", 0));
    }

    static Object thingsToDo(Store s, ContentServer.Call c) throws Exception {
        // things_to_do/{dreamId}[/offset/count] or things_to_do/{offset}/25?q=
        boolean search = c.param("q") != null;
        int dreamId = search ? 0 : c.intSeg(1, 0);
        List<JSONObject> l = new ArrayList<>();
        String comp = companion(c);
        for (JSONObject t : s.find("things_to_do", t -> (search ? Shapes.matches(t, c.param("q")) : t.optInt("dream_id") == dreamId))) {
            JSONObject d = s.byId("dreams", t.optInt("dream_id"));
            if (d != null && Shapes.inCompanion(d, comp)) l.add(Shapes.thingToDo(s, d, t));
        }
        JSONArray out = search ? Store.page(l, c.intSeg(1, 0), c.intSeg(2, 0)) : page(l, c, 2);
        return new JSONObject().put("things_to_do", out).put("count", l.size());
    }

    static Object t2dDetails(Store s, ContentServer.Call c) throws Exception {
        JSONObject t = s.byId("things_to_do", c.intSeg(1, 0));
        if (t == null) return notFound(c, "Not found");
        JSONObject d = s.byId("dreams", t.optInt("dream_id"));
        JSONArray tips = t.optJSONArray("tips") == null ? new JSONArray() : t.optJSONArray("tips");
        JSONObject loc = d.getJSONArray("locations").getJSONObject(0);
        return new JSONObject().put("id", t.optInt("id")).put("name", t.optString("name")).put("description", t.optString("description"))
                .put("dream_id", d.optInt("id")).put("image", new JSONObject().put("url", t.optString("image")))
                .put("location_id", loc.optInt("id")).put("location_name", loc.optString("name"))
                .put("coordinates", new JSONArray().put(loc.optDouble("lat")).put(loc.optDouble("lon")))
                .put("tips", tips).put("photos_num", s.find("photos", p -> p.optInt("dream_id") == d.optInt("id")).size())
                .put("is_checked_off", Users.statuses(s, c).getOrDefault(d.optInt("id"), 0) == 1)
                .put("external_url", loc.optString("web_url"));
    }

    static Object categoryDreams(Store s, ContentServer.Call c) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (String p : String.valueOf(c.seg(1)).split(","))
            try {
                ids.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        for (JSONObject sub : s.find("categories", x -> ids.contains(x.optInt("parent")))) ids.add(sub.optInt("id"));
        String region = c.param("app_region");
        JSONObject r = region == null ? null : s.first("app_regions", x -> String.valueOf(x.optInt("id")).equals(region.trim()));
        return Shapes.arr(dreams(s, c, d -> Shapes.ints(d.optJSONArray("categories")).stream().anyMatch(ids::contains)
                && (r == null || Shapes.has(r.optJSONArray("dreams"), d.optInt("id")))
                && !("1".equals(c.param("hide_on_main_maps")) && d.optBoolean("hide_on_main_maps")), "order", 2));
    }

    static Object categories(Store s, ContentServer.Call c, boolean full) throws Exception {
        String comp = companion(c);
        List<JSONObject> ds = s.find("dreams", d -> Shapes.inCompanion(d, comp));
        Map<Integer, Integer> st = Users.statuses(s, c);
        int parent = c.intSeg(1, -1);
        JSONArray out = new JSONArray();
        for (JSONObject cat : s.find("categories", x -> parent >= 0 ? x.optInt("parent") == parent : full || x.optInt("parent") == 0)) {
            JSONObject o = Shapes.category(s, cat, ds, st);
            o.put("companion", comp).put("companions", new JSONArray().put(comp));
            if (o.optInt("dreams_count") > 0 || parent >= 0) out.put(o);
        }
        return out;
    }

    static Object categoryDetails(Store s, ContentServer.Call c) throws Exception {
        JSONObject cat = s.byId("categories", c.intSeg(1, 0));
        if (cat == null) return notFound(c, "No such category");
        JSONObject o = Shapes.category(s, cat, s.find("dreams", d -> Shapes.inCompanion(d, companion(c))), Users.statuses(s, c));
        JSONArray regions = new JSONArray();
        for (JSONObject r : s.find("app_regions", x -> true))
            regions.put(new JSONObject().put("id", r.optInt("id")).put("name", r.optString("name")).put("order", r.optInt("order")));
        return o.put("app_regions", regions);
    }

    static Object categoriesBy(Store s, ContentServer.Call c, String field) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (String p : String.valueOf(c.seg(1)).split(","))
            try {
                ids.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        List<JSONObject> ds = s.find("dreams", d -> Shapes.inCompanion(d, companion(c)) && ids.contains(d.optInt(field)));
        JSONArray out = new JSONArray();
        for (JSONObject cat : s.find("categories", x -> x.optInt("parent") == 0)) {
            JSONObject o = Shapes.category(s, cat, ds, Users.statuses(s, c));
            if (o.optInt("dreams_count") > 0) out.put(o);
        }
        return new JSONObject().put("categories", out);
    }

    /** continents with their country ids, or countries with their state ids. */
    static Object places(Store s, String name, String children, String parentField) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : s.find(name, x -> true)) {
            JSONArray kids = new JSONArray();
            for (JSONObject k : s.find(children, x -> x.optInt(parentField) == p.optInt("id"))) kids.put(k.optInt("id"));
            out.put(new JSONObject().put("id", p.optInt("id")).put("name", p.optString("name")).put(children, kids));
        }
        return new JSONObject().put(name, out);
    }

    static Object dreamCounts(Store s, ContentServer.Call c, String name, String field, int type) throws Exception {
        int country = c.intSeg(1, -1);
        JSONArray out = new JSONArray();
        for (JSONObject p : s.find(name, x -> type == 1 || x.optInt("country") == country)) {
            int n = s.find("dreams", d -> Shapes.inCompanion(d, companion(c)) && d.optInt(field) == p.optInt("id")).size();
            if (n == 0) continue;
            JSONObject o = new JSONObject().put("id", p.optInt("id")).put("name", p.optString("name")).put("type", type).put("count", n)
                    .put("lat", p.optDouble("lat")).put("lon", p.optDouble("lon")).put("custom_zoom", p.optDouble("custom_zoom", 8));
            if (type == 2) o.put("code", p.optString("code"));
            out.put(o);
        }
        return new JSONObject().put(name, out);
    }

    static boolean stateMatches(Store s, JSONObject d, String codeOrId) {
        JSONObject st = s.byId("states", d.optInt("state"));
        return st != null && (st.optString("code").equalsIgnoreCase(String.valueOf(codeOrId)) || String.valueOf(st.optInt("id")).equals(codeOrId));
    }

    static Object events(Store s, ContentServer.Call c) throws Exception {
        String comp = companion(c), q = c.param("q");
        long now = System.currentTimeMillis();
        Integer y = c.param("y") == null ? null : Integer.valueOf(c.param("y").trim()), m = c.param("m") == null ? null : Integer.valueOf(c.param("m").trim());
        double[] at = lonLat(c.seg(1));
        double radius = c.seg(2) == null ? 25 : Math.max(1, Double.parseDouble(c.seg(2)));
        Map<Integer, Integer> st = Users.statuses(s, c);
        List<JSONObject> l = s.find("events", e -> {
            if (!Shapes.inCompanion(e, comp) || !Shapes.matches(e, q)) return false;
            if (y != null && m != null) {
                java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(Shapes.start(e));
                // m is the month as the app's calendar gives it (1-12)
                if (cal.get(java.util.Calendar.YEAR) != y || cal.get(java.util.Calendar.MONTH) + 1 != m) return false;
            } else if (Shapes.end(e) < now) return false;
            if (at != null) {
                JSONObject d = s.byId("dreams", e.optInt("dream_id"));
                return d != null && Shapes.km(at[1], at[0], Shapes.lat(d), Shapes.lon(d)) <= radius;
            }
            return true;
        });
        l.sort(Comparator.comparingLong(Shapes::start));
        JSONArray out = new JSONArray();
        for (JSONObject e : l) out.put(Shapes.event(s, e, st.getOrDefault(e.optInt("dream_id"), 0)));
        return out;
    }

    static Object articles(Store s, ContentServer.Call c) throws Exception {
        List<JSONObject> l = s.find("articles", a -> true);
        l.sort(Comparator.comparingInt(a -> a.optInt("days_ago")));
        JSONArray out = new JSONArray();
        for (JSONObject a : l) out.put(Shapes.article(a));
        return new JSONObject().put("articles", out);
    }

    static Object blogPost(Store s, ContentServer.Call c) throws Exception {
        JSONObject b = s.byId("blog_posts", c.intSeg(1, 0));
        if (b == null) return notFound(c, "No such post");
        JSONObject o = Shapes.copy(b);
        JSONArray dreams = new JSONArray();
        for (int id : Shapes.ints(b.optJSONArray("dreams"))) {
            JSONObject d = s.byId("dreams", id);
            if (d != null) dreams.put(Shapes.dream(s, d, 0, false));
        }
        return o.put("dreams", dreams);
    }

    /** weather: every weather location; weather/{dreamId}: the place's location (else the town's). */
    static Object weather(Store s, ContentServer.Call c) throws Exception {
        int dream = c.intSeg(1, 0);
        List<JSONObject> l = c.seg(1) == null ? s.find("weather", x -> true) : s.find("weather", x -> x.optInt("dream_id") == dream);
        if (l.isEmpty()) l = s.find("weather", x -> x.optInt("dream_id") == 0);
        JSONArray out = new JSONArray();
        for (JSONObject w : l) {
            JSONObject o = Shapes.copy(w);
            o.remove("dream_id");
            JSONArray f = o.optJSONArray("forecast");
            if (f != null && f.length() > 0) o.put("tmax", f.optJSONObject(0).optDouble("tmax")).put("tmin", f.optJSONObject(0).optDouble("tmin"));
            out.put(o);
        }
        return new JSONObject().put("weather", out);
    }

    static Object beacons(Store s, ContentServer.Call c) throws Exception {
        if ("dreams".equals(c.seg(1))) {
            JSONArray bs = new JSONArray();
            List<JSONObject> ds = new ArrayList<>();
            Map<Integer, Integer> st = Users.statuses(s, c);
            for (JSONObject b : s.find("beacons", b -> Shapes.inCompanion(b, companion(c)))) {
                bs.put(beacon(b));
                JSONObject d = s.byId("dreams", b.optInt("dream_id"));
                if (d != null) ds.add(Shapes.dream(s, d, st.getOrDefault(d.optInt("id"), 0), false));
            }
            return new JSONObject().put("beacons", bs).put("dreams", Shapes.arr(ds));
        }
        if (c.param("major") != null) {
            JSONObject b = s.first("beacons", x -> String.valueOf(x.optInt("major")).equals(c.param("major")) && String.valueOf(x.optInt("minor")).equals(c.param("minor")));
            return b == null ? notFound(c, "Unknown beacon") : beacon(b);
        }
        JSONArray out = new JSONArray();
        for (JSONObject b : s.find("beacons", b -> Shapes.inCompanion(b, companion(c)))) out.put(beacon(b));
        return out;
    }

    static JSONObject beacon(JSONObject b) throws Exception {
        return Shapes.copy(b).put("dreams_list", new JSONArray().put(b.optInt("dream_id")));
    }

    static Object helpfulCategories(Store s) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject cat : s.find("helpful_info_categories", x -> true))
            out.put(Shapes.copy(cat).put("count", s.find("helpful_info", i -> i.optInt("category") == cat.optInt("id")).size()));
        return new JSONObject().put("categories", out);
    }

    static Object translate(ContentServer.Call c) throws Exception {
        String text = c.param("text"), lang = c.param("language");
        if (text == null || text.isEmpty()) return new JSONObject().put("success", 0).put("message", "Nothing to translate");
        // no translation service here: the text comes back marked with the language asked for
        return new JSONObject().put("success", 1).put("translated_text", "[" + (lang == null ? "" : lang) + "] " + text);
    }

    // ---- trails and maps ----

    static Object trails(Store s, ContentServer.Call c) throws Exception {
        Map<Integer, Integer> st = Users.statuses(s, c);
        if (c.seg(1) != null) {
            JSONObject t = s.byId("trails", c.intSeg(1, 0));
            if (t == null) return notFound(c, "No such tour");
            c.headers.put("TB-Version", String.valueOf(t.optLong("tbversion", 1)));
            return Shapes.trail(s, t, true, st);
        }
        String comp = companion(c), q = c.param("q");
        boolean hunts = "1".equals(c.param("scavenger_hunt_flag"));
        JSONArray out = new JSONArray();
        for (JSONObject t : s.find("trails", t -> Shapes.inCompanion(t, comp) && t.optBoolean("treasure_hunt") == hunts && trailMatches(s, t, q)))
            out.put(Shapes.trail(s, t, false, st));
        return out;
    }

    /** q is a search text, or a "lon,lat" point: trails with a stop within 25 km. */
    static boolean trailMatches(Store s, JSONObject t, String q) {
        if (q == null || q.isEmpty()) return true;
        double[] p = lonLat(q);
        if (p == null) return Shapes.matches(t, q);
        for (int id : Shapes.trailDreams(t)) {
            JSONObject d = s.byId("dreams", id);
            if (d != null && Shapes.km(p[1], p[0], Shapes.lat(d), Shapes.lon(d)) <= 25) return true;
        }
        return false;
    }

    static Object mapDrawings(Store s, ContentServer.Call c) throws Exception {
        int group = c.intSeg(1, -1);
        List<JSONObject> drawings = s.find("map_drawings", m -> group < 0 || m.optInt("group") == group);
        JSONArray pins = new JSONArray();
        for (JSONObject p : s.find("pin_positions", p -> drawings.stream().anyMatch(m -> m.optInt("id") == p.optInt("drawing")))) pins.put(Shapes.drawPin(s, p));
        JSONArray groups = new JSONArray();
        for (JSONObject g : s.find("map_groups", g -> group < 0 || g.optInt("id") == group)) groups.put(Shapes.group(s, g));
        return new JSONObject().put("drawings", Shapes.arr(drawings)).put("pins", pins).put("groups", groups);
    }
}
