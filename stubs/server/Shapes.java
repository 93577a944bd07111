// Stand-in for the app's content web API: turns the sample records into the JSON the app's entity classes read.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

final class Shapes {
    static final long DAY = 86400000L;

    private Shapes() {
    }

    /** Midnight (UTC) of today plus days, in ms. */
    static long day(int days) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() + days * DAY;
    }

    static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    static JSONArray arr(List<JSONObject> items) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(o);
        return a;
    }

    static List<Integer> ints(JSONArray a) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optInt(i));
        return out;
    }

    static boolean has(JSONArray a, int v) {
        return ints(a).contains(v);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static double lat(JSONObject dream) {
        JSONArray l = dream.optJSONArray("locations");
        return l != null && l.length() > 0 ? l.optJSONObject(0).optDouble("lat") : dream.optDouble("lat", 0);
    }

    static double lon(JSONObject dream) {
        JSONArray l = dream.optJSONArray("locations");
        return l != null && l.length() > 0 ? l.optJSONObject(0).optDouble("lon") : dream.optDouble("lon", 0);
    }

    /** Whether a record belongs to what the companion shows: the main companion ("") shows everything. */
    static boolean inCompanion(JSONObject o, String companion) {
        return companion == null || companion.isEmpty() || companion.equals(o.optString("companion", ""));
    }

    static boolean matches(JSONObject o, String q) {
        if (q == null || q.isEmpty()) return true;
        String t = q.toLowerCase();
        for (String k : new String[]{"name", "description", "destination", "question"})
            if (o.optString(k).toLowerCase().contains(t)) return true;
        JSONArray l = o.optJSONArray("locations");
        for (int i = 0; l != null && i < l.length(); i++)
            if (l.optJSONObject(i).optString("city").toLowerCase().contains(t) || l.optJSONObject(i).optString("name").toLowerCase().contains(t)) return true;
        return false;
    }

    /** A dream as the app's DreamEntity reads it; status comes from the caller's list; full adds what the dream page shows. */
    static JSONObject dream(Store s, JSONObject d, int status, boolean full) throws Exception {
        JSONObject o = copy(d);
        for (String k : new String[]{"featured", "state", "country", "continent"}) o.remove(k);
        JSONObject icon = d.optJSONObject("icon");
        if (icon != null) {
            JSONObject pin = s.byId("pin_icons", icon.optInt("id"));
            if (pin != null) o.put("icon", new JSONObject().put("icon", pin.optString("icon")).put("iconUrl", pin.optString("icon"))
                    .put("default_image", pin.optString("default_image")).put("to_do_image", pin.optString("to_do_image"))
                    .put("completed_image", pin.optString("completed_image")));
        }
        if (d.has("locations")) o.put("locations", locations(d)).put("pins", pins(s, d)).put("coordinates_extra", coordinates(d));
        o.put("thumb", d.optString("image")).put("imageUrl", d.optString("image")).put("partial_short_name", d.optString("name"));
        o.put("status", status).put("on_my_list", status > 1).put("checked_off", status == 1);
        o.put("is_dream", true).put("tbversion", d.optLong("tbversion", 1));
        o.put("things_to_do_count", s.find("things_to_do", t -> t.optInt("dream_id") == d.optInt("id")).size());
        List<JSONObject> reviews = s.find("reviews", r -> r.optInt("dream_id") == d.optInt("id"));
        if (!full) return o;
        int id = d.optInt("id");
        JSONArray tags = new JSONArray();
        for (int t : ints(d.optJSONArray("tagsId"))) if (s.byId("tags", t) != null) tags.put(copy(s.byId("tags", t)));
        o.put("tags", tags);
        o.put("photos", arr(s.find("photos", p -> p.optInt("dream_id") == id)));
        JSONArray videos = new JSONArray();
        for (JSONObject v : s.find("videos", v -> v.optInt("dream_id") == id))
            videos.put(new JSONObject().put("id", v.optInt("id")).put("type", "video").put("image", v.optString("image"))
                    .put("videoUrl", v.optString("android_video")).put("caption", v.optString("name")));
        o.put("videos", videos);
        JSONArray acts = new JSONArray();
        for (JSONObject r : reviews) acts.put(review(r));
        o.put("activities", acts);
        JSONArray t2d = new JSONArray();
        for (JSONObject t : s.find("things_to_do", t -> t.optInt("dream_id") == id)) t2d.put(thingToDo(s, d, t));
        o.put("things_to_do", t2d);
        JSONArray news = new JSONArray();
        for (JSONObject n : s.find("news", n -> has(n.optJSONArray("dreams"), id))) news.put(news(s, n, false));
        o.put("news", news);
        JSONArray trails = new JSONArray();
        for (JSONObject t : s.find("trails", t -> trailDreams(t).contains(id))) trails.put(trail(s, t, false, null));
        o.put("trails", trails);
        JSONArray pkgs = new JSONArray();
        for (JSONObject p : s.find("packages", p -> has(p.optJSONArray("dreams"), id))) pkgs.put(pkg(s, p));
        o.put("dream_packages", pkgs);
        o.put("tickets", arr(s.find("tickets", t -> t.optInt("dream_id") == id)));
        JSONArray articles = new JSONArray();
        for (JSONObject a : s.find("articles", a -> a.optInt("dream_id") == id)) articles.put(article(a));
        o.put("articles_sites", articles);
        JSONArray events = new JSONArray();
        for (JSONObject e : s.find("events", e -> e.optInt("dream_id") == id)) if (end(e) >= System.currentTimeMillis()) events.put(event(s, e, 0));
        o.put("upcoming_events", events);
        JSONArray beacons = new JSONArray();
        for (JSONObject b : s.find("beacons", b -> b.optInt("dream_id") == id)) beacons.put(b);
        o.put("trailDreamData_beacon", beacons);
        // the drawn maps with a pin of this place, those pins and the maps' groups
        JSONArray maps = new JSONArray(), mapIds = new JSONArray(), pinIds = new JSONArray(), groupIds = new JSONArray(), groups = new JSONArray(),
                drawPins = new JSONArray();
        for (JSONObject p : s.find("pin_positions", p -> p.optInt("dream_id") == id)) {
            JSONObject m = s.byId("map_drawings", p.optInt("drawing"));
            pinIds.put(p.optInt("id"));
            drawPins.put(drawPin(s, p));
            if (m == null || has(mapIds, m.optInt("id"))) continue;
            maps.put(m);
            mapIds.put(m.optInt("id"));
            if (has(groupIds, m.optInt("group"))) continue;
            groupIds.put(m.optInt("group"));
            JSONObject g = s.byId("map_groups", m.optInt("group"));
            if (g != null) groups.put(group(s, g));
        }
        o.put("maps", maps).put("mMapsArrayIds", mapIds).put("mPinsArrayIds", pinIds).put("mGroupsArrayIds", groupIds).put("groupsArray", groups)
                .put("pinsArray", drawPins);
        return o;
    }

    /** A drawn-map group with the ids of its drawings. */
    static JSONObject group(Store s, JSONObject g) throws Exception {
        JSONArray ids = new JSONArray();
        for (JSONObject m : s.find("map_drawings", m -> m.optInt("group") == g.optInt("id"))) ids.put(m.optInt("id"));
        return copy(g).put("map_drawings", ids);
    }

    /** One map pin per location of a dream, drawn with the location's pin icon (else the dream's). */
    static JSONArray pins(Store s, JSONObject d) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray locs = d.optJSONArray("locations");
        int dreamIcon = d.optJSONObject("icon") == null ? 0 : d.optJSONObject("icon").optInt("id");
        for (int i = 0; locs != null && i < locs.length(); i++) {
            JSONObject l = locs.getJSONObject(i);
            JSONObject pin = new JSONObject().put("id", l.optInt("id")).put("name", l.optString("name", d.optString("name")))
                    .put("description", l.optString("address")).put("lat", l.optDouble("lat")).put("lon", l.optDouble("lon"))
                    .put("searchableItem", d.optInt("id") + "_" + l.optInt("id")); // the key list maps look the stored pins up by
            JSONObject icon = s.byId("pin_icons", l.optInt("pin_icon", dreamIcon));
            if (icon != null) pin.put("icon", icon.optString("icon")).put("default_image", icon.optString("default_image"))
                    .put("to_do_image", icon.optString("to_do_image")).put("completed_image", icon.optString("completed_image"));
            out.put(pin);
        }
        return out;
    }

    /** [lat, lon, name] of each location of a dream. */
    static JSONArray coordinates(JSONObject d) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray locs = d.optJSONArray("locations");
        for (int i = 0; locs != null && i < locs.length(); i++) {
            JSONObject l = locs.getJSONObject(i);
            out.put(new JSONArray().put(l.optDouble("lat")).put(l.optDouble("lon")).put(l.optString("name")));
        }
        return out;
    }

    /** A pin of a drawn map as PinsForDrawMap reads it (without a position when the place is on no drawing). */
    static JSONObject drawPin(Store s, JSONObject p) throws Exception {
        JSONObject d = s.byId("dreams", p.optInt("dream_id"));
        JSONObject pin = new JSONObject().put("id", p.optInt("id"));
        if (p.has("drawing")) {
            JSONObject pos = new JSONObject().put("map_id", p.optInt("drawing")).put("map_x", p.optInt("map_x")).put("map_y", p.optInt("map_y"));
            pin.put("position", pos).put("positions", new JSONArray().put(pos));
        }
        if (d != null) pin.put("dreamObject", new JSONObject().put("dream_id", d.optInt("id")).put("dream_name", d.optString("name"))
                .put("dream_short_name", d.optString("name")).put("dream_image", d.optString("image")));
        return pin;
    }

    static JSONObject review(JSONObject r) throws Exception {
        return new JSONObject().put("id", r.optInt("id")).put("user_id", r.optInt("user_id")).put("author", r.optString("author"))
                .put("author_photo", r.optString("author_photo")).put("comment", r.optString("comment")).put("rating", r.optInt("rating"))
                .put("date", r.has("date") ? r.optLong("date") : day(-r.optInt("days_ago")) / 1000);
    }

    /** A copy of the dream's locations, the street line also as address1 (the place pages print that one). */
    static JSONArray locations(JSONObject d) throws Exception {
        JSONArray a = d.optJSONArray("locations") == null ? new JSONArray() : new JSONArray(d.optJSONArray("locations").toString());
        for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null && !a.optJSONObject(i).has("address1")) a.optJSONObject(i).put("address1", a.optJSONObject(i).optString("address"));
        return a;
    }

    static JSONObject thingToDo(Store s, JSONObject dream, JSONObject t) throws Exception {
        JSONObject o = copy(t);
        o.put("parents", new JSONArray().put(dream.optInt("id"))).put("locations", locations(dream)).put("t2D", true).put("pins", pins(s, dream));
        return o;
    }

    static JSONObject article(JSONObject a) throws Exception {
        return copy(a).put("date", day(-a.optInt("days_ago")) / 1000);
    }

    static long start(JSONObject e) {
        return day(e.optInt("in_days")) + e.optInt("hour") * 3600000L;
    }

    static long end(JSONObject e) {
        return start(e) + Math.max(1, e.optInt("days", 1)) * DAY - 3600000L * 2;
    }

    static JSONObject event(Store s, JSONObject e, int dreamStatus) throws Exception {
        JSONObject o = copy(e);
        for (String k : new String[]{"in_days", "hour", "days"}) o.remove(k);
        long start = start(e), end = end(e);
        o.put("start_date", start).put("end_date", end).put("start_time", start).put("end_time", end).put("eventId", e.optInt("id"));
        JSONObject d = s.byId("dreams", e.optInt("dream_id"));
        if (d != null) {
            o.put("destination_name", d.optString("name")).put("destination_names", new JSONArray().put(d.optString("name")));
            o.put("coordinates_extra", new JSONArray().put(new JSONArray().put(lat(d)).put(lon(d))));
        }
        o.put("dream_on_list", dreamStatus > 1).put("dream_checked_off", dreamStatus == 1);
        return o;
    }

    static JSONObject news(Store s, JSONObject n, boolean withDreams) throws Exception {
        JSONObject o = copy(n);
        o.remove("days_ago");
        o.put("date", day(-n.optInt("days_ago")) / 1000);
        if (withDreams) {
            JSONArray dreams = new JSONArray();
            for (int id : ints(n.optJSONArray("dreams"))) {
                JSONObject d = s.byId("dreams", id);
                if (d != null) dreams.put(dream(s, d, 0, false));
            }
            o.put("dreams", dreams);
        }
        return o;
    }

    static JSONObject pkg(Store s, JSONObject p) throws Exception {
        JSONObject o = copy(p);
        JSONArray tickets = new JSONArray();
        for (int id : ints(p.optJSONArray("tickets"))) {
            JSONObject t = s.byId("tickets", id);
            if (t != null) tickets.put(t);
        }
        o.put("tickets", tickets);
        return o;
    }

    static List<Integer> trailDreams(JSONObject t) {
        List<Integer> out = new ArrayList<>();
        JSONArray paths = t.optJSONArray("paths");
        for (int i = 0; paths != null && i < paths.length(); i++)
            for (int id : ints(paths.optJSONObject(i).optJSONArray("dreams"))) if (!out.contains(id)) out.add(id);
        return out;
    }

    /** A trail as NewTrailRealmModel reads it; full adds the stop dreams (with the hunt hints) and drawings. */
    static JSONObject trail(Store s, JSONObject t, boolean full, java.util.Map<Integer, Integer> statusOf) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "name", "description", "photoUrl", "distance", "trail_type", "guide_type", "premium_type", "mapZoom", "tbversion", "photos", "no_step_by_step_flag"})
            if (t.has(k)) o.put(k, t.get(k));
        List<Integer> dreams = trailDreams(t);
        o.put("dream_count", dreams.size()).put("assignedDreams", new JSONArray(dreams)).put("list", !full);
        JSONArray tags = new JSONArray();
        for (int id : ints(t.optJSONArray("tags"))) {
            JSONObject tag = s.byId("tags", id);
            if (tag != null) tags.put(tag);
        }
        o.put("tagsList", tags);
        JSONArray paths = t.optJSONArray("paths");
        o.put("paths", paths);
        if (paths != null && paths.length() > 0) o.put("activePathId", paths.getJSONObject(0).optInt("id"));
        JSONArray points = new JSONArray();
        for (int i = 0; paths != null && i < paths.length(); i++) {
            JSONArray p = paths.getJSONObject(i).optJSONArray("points");
            for (int j = 0; p != null && j < p.length(); j++) points.put(p.get(j));
        }
        o.put("points", points);
        if (!full) return o;
        JSONArray drawings = new JSONArray();
        for (int id : ints(t.optJSONArray("map_drawings"))) {
            JSONObject m = s.byId("map_drawings", id);
            if (m != null) drawings.put(m);
        }
        o.put("map_drawings", drawings);
        // one pin per stop: its place on the trail's drawn maps, when it has one
        JSONArray drawPins = new JSONArray();
        for (int id : dreams) {
            JSONObject p = s.first("pin_positions", x -> has(t.optJSONArray("map_drawings"), x.optInt("drawing")) && x.optInt("dream_id") == id);
            drawPins.put(drawPin(s, p != null ? p : new JSONObject().put("dream_id", id)));
        }
        o.put("pinsArray", drawPins);
        JSONArray objs = new JSONArray();
        JSONArray stops = t.optJSONArray("stops");
        for (int id : dreams) {
            JSONObject d = s.byId("dreams", id);
            if (d == null) continue;
            JSONObject dj = dream(s, d, statusOf == null ? 0 : statusOf.getOrDefault(id, 0), false);
            for (int i = 0; stops != null && i < stops.length(); i++) {
                JSONObject st = stops.getJSONObject(i);
                if (st.optInt("dream_id") != id) continue;
                dj.put("trailDreamData_hint_name", st.optString("hint_name")).put("trailDreamData_hint_text", st.optString("hint_text"))
                        .put("trailDreamData_found_if_within", st.optDouble("found_if_within", 50));
            }
            objs.put(dj);
        }
        o.put("assignedDreamObjects", objs);
        return o;
    }

    /** A category with its dream counts (counting dreams of its subcategories too) and subcategories. */
    static JSONObject category(Store s, JSONObject c, List<JSONObject> dreams, java.util.Map<Integer, Integer> statusOf) throws Exception {
        JSONObject o = copy(c);
        List<Integer> ids = new ArrayList<>();
        ids.add(c.optInt("id"));
        JSONArray subs = new JSONArray();
        for (JSONObject sub : s.find("categories", x -> x.optInt("parent") == c.optInt("id"))) {
            ids.add(sub.optInt("id"));
            subs.put(copy(sub));
        }
        int count = 0, on = 0, off = 0;
        for (JSONObject d : dreams) {
            boolean in = false;
            for (int id : ids) in |= has(d.optJSONArray("categories"), id);
            if (!in) continue;
            count++;
            int st = statusOf == null ? 0 : statusOf.getOrDefault(d.optInt("id"), 0);
            if (st == 1) off++;
            else if (st > 1) on++;
        }
        o.put("dreams_count", count).put("dreams_on_list_count", on).put("dreams_checkoff_count", off).put("subcategories", subs);
        return o;
    }
}
