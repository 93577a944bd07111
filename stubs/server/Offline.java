// Stand-in for the app's content web API: the offline package (offline/*), one companion's content as
// [{properties, objects}] items; a trailing /0/0 (the app's item count request) gives the same list.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Offline {
    private Offline() {
    }

    static JSONObject item(JSONObject properties, JSONObject objects) throws Exception {
        JSONObject o = new JSONObject().put("properties", properties);
        return objects == null ? o : o.put("objects", objects);
    }

    static Object answer(Store s, ContentServer.Call c) throws Exception {
        String comp = Routes.companion(c), what = String.valueOf(c.seg(1));
        JSONArray out = new JSONArray();
        switch (what) {
            case "dreams": {
                JSONArray dreams = new JSONArray();
                Map<Integer, Integer> st = Users.statuses(s, c);
                for (JSONObject d : s.find("dreams", d -> Shapes.inCompanion(d, comp))) dreams.put(Shapes.dream(s, d, st.getOrDefault(d.optInt("id"), 0), true));
                c.headers.put("TB-Version", String.valueOf(Routes.companionRecord(s, comp) == null ? 1 : Routes.companionRecord(s, comp).optLong("tbversion")));
                return new JSONObject().put("objects", dreams).put("count", dreams.length());
            }
            case "categories":
                for (JSONObject cat : s.find("categories", x -> true)) {
                    JSONArray subs = new JSONArray(), regions = new JSONArray(), countries = new JSONArray();
                    for (JSONObject sub : s.find("categories", x -> x.optInt("parent") == cat.optInt("id"))) subs.put(sub.optInt("id"));
                    for (JSONObject r : s.find("app_regions", x -> true)) regions.put(new JSONObject().put("id", r.optInt("id")).put("name", r.optString("name")).put("order", r.optInt("order")));
                    for (JSONObject k : s.find("countries", x -> true)) countries.put(k.optInt("id"));
                    out.put(item(Shapes.category(s, cat, s.find("dreams", d -> Shapes.inCompanion(d, comp)), null),
                            new JSONObject().put("app_regions", regions).put("categories", subs).put("countries", countries).put("parent", cat.optInt("parent"))));
                }
                return out;
            case "continents":
                for (JSONObject k : s.find("continents", x -> true)) {
                    JSONArray ids = new JSONArray();
                    for (JSONObject n : s.find("countries", x -> x.optInt("continent") == k.optInt("id"))) ids.put(n.optInt("id"));
                    out.put(item(k, new JSONObject().put("countries", ids)));
                }
                return out;
            case "countries":
                for (JSONObject k : s.find("countries", x -> true)) {
                    JSONArray ids = new JSONArray();
                    for (JSONObject n : s.find("states", x -> x.optInt("country") == k.optInt("id"))) ids.put(n.optInt("id"));
                    out.put(item(k, new JSONObject().put("states", ids)));
                }
                return out;
            case "states":
                for (JSONObject k : s.find("states", x -> true)) out.put(item(k, null));
                return out;
            case "locations":
                for (JSONObject d : s.find("dreams", d -> Shapes.inCompanion(d, comp))) {
                    JSONArray locs = d.optJSONArray("locations");
                    for (int i = 0; locs != null && i < locs.length(); i++) {
                        JSONObject l = locs.getJSONObject(i);
                        out.put(item(Shapes.copy(l).put("dream_id", d.optInt("id")), new JSONObject().put("pin_icon", l.optInt("pin_icon", -1))));
                    }
                }
                return out;
            case "events":
                for (JSONObject e : s.find("events", e -> Shapes.inCompanion(e, comp) && Shapes.end(e) >= System.currentTimeMillis()))
                    out.put(item(Shapes.event(s, e, 0), new JSONObject().put("dream", e.optInt("dream_id"))));
                return out;
            case "news":
                for (JSONObject n : s.find("news", n -> Shapes.inCompanion(n, comp)))
                    out.put(item(Shapes.news(s, n, false), new JSONObject().put("dreams", n.optJSONArray("dreams")).put("category", n.optJSONObject("category") == null ? 0 : n.getJSONObject("category").optInt("id"))));
                return out;
            case "trail_paths":
                for (JSONObject t : s.find("trails", t -> Shapes.inCompanion(t, comp))) {
                    JSONArray paths = t.optJSONArray("paths");
                    for (int i = 0; paths != null && i < paths.length(); i++) {
                        JSONObject p = paths.getJSONObject(i);
                        out.put(item(Shapes.copy(p).put("trail_id", t.optInt("id")), new JSONObject().put("dreams", p.optJSONArray("dreams"))));
                    }
                }
                return out;
            case "trails":
                for (JSONObject t : s.find("trails", t -> Shapes.inCompanion(t, comp))) {
                    JSONArray pathIds = new JSONArray();
                    JSONArray paths = t.optJSONArray("paths");
                    for (int i = 0; paths != null && i < paths.length(); i++) pathIds.put(paths.getJSONObject(i).optInt("id"));
                    out.put(item(Shapes.trail(s, t, false, null), new JSONObject().put("trail_paths", pathIds).put("dreams", new JSONArray(Shapes.trailDreams(t)))));
                }
                return out;
            case "advantages":
                for (JSONObject a : s.find("advantages", x -> true)) out.put(item(a, null));
                return out;
            case "pin_icons":
                for (JSONObject p : s.find("pin_icons", x -> true)) out.put(item(p, null));
                return out;
            case "images":
                return new JSONArray().put(item(new JSONObject().put("urls", new JSONArray(images(s, comp))), null));
            default:
                return Routes.notFound(c, "Unknown offline part: " + what);
        }
    }

    /** Every image address the companion's content uses (scope=all). */
    static Set<String> images(Store s, String comp) throws Exception {
        Set<String> urls = new LinkedHashSet<>();
        Pattern p = Pattern.compile("\\{base\\}/images/[A-Za-z0-9_.-]+");
        StringBuilder text = new StringBuilder();
        for (JSONObject d : s.find("dreams", d -> Shapes.inCompanion(d, comp))) text.append(d);
        for (String list : new String[]{"photos", "categories", "news", "events", "trails", "pin_icons", "packages", "map_drawings", "maps"})
            for (JSONObject o : s.find(list, o -> Shapes.inCompanion(o, comp))) text.append(o);
        Matcher m = p.matcher(text.toString().replace("\\/", "/"));
        while (m.find()) urls.add(m.group());
        return urls;
    }
}
