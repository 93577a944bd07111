// Stand-in for the app's content web API: trips, their days and activities, kept per user (or device).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

final class Trips {
    private Trips() {
    }

    static String owner(JSONObject t) {
        return t.has("owner") ? t.optString("owner") : "user:" + t.optInt("user_id");
    }

    static long startDate(JSONObject t) {
        return t.has("startDate") ? t.optLong("startDate") : Shapes.day(t.optInt("start_in_days"));
    }

    static int duration(JSONObject t) {
        return Math.max(1, t.optInt("duration", 1));
    }

    static long endDate(JSONObject t) {
        return startDate(t) + (duration(t) - 1) * Shapes.DAY;
    }

    /** Cover photos to pick from: the shared ones, then the photos of the trip's places (id 1000 + dream id). */
    static JSONArray photos(Store s, JSONObject t) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : s.find("trip_photos", p -> true)) out.put(new JSONObject().put("id", p.optInt("id")).put("image", p.optString("image")));
        for (JSONObject a : activities(s, t)) {
            JSONObject d = s.byId("dreams", a.optInt("dreamId"));
            if (d != null) out.put(new JSONObject().put("id", 1000 + d.optInt("id")).put("image", d.optString("image")));
        }
        return out;
    }

    static String photo(Store s, JSONObject t) throws Exception {
        JSONArray photos = photos(s, t);
        for (int i = 0; i < photos.length(); i++)
            if (photos.getJSONObject(i).optInt("id") == t.optInt("defaultPhotoId")) return photos.getJSONObject(i).optString("image");
        return photos.length() > 0 ? photos.getJSONObject(0).optString("image") : null;
    }

    static List<JSONObject> activities(Store s, JSONObject t) {
        return s.find("trip_activities", a -> a.optInt("trip_id") == t.optInt("id"));
    }

    static JSONObject entity(Store s, JSONObject t) throws Exception {
        return new JSONObject().put("id", t.optInt("id")).put("name", t.optString("name")).put("destinationName", t.optString("destinationName"))
                .put("photo", photo(s, t)).put("startDate", startDate(t)).put("endDate", endDate(t)).put("duration", duration(t));
    }

    /** The caller's trip with the id at path segment 1, or null (then c.status is set). */
    static JSONObject own(Store s, ContentServer.Call c, int id) throws Exception {
        JSONObject t = s.byId("trips", id);
        if (t == null || !owner(t).equals(Users.owner(s, c))) {
            c.status = t == null ? 404 : 403;
            return null;
        }
        return t;
    }

    static Object details(Store s, ContentServer.Call c) throws Exception {
        JSONObject t = s.byId("trips", c.intSeg(1, 0));
        boolean mine = t != null && owner(t).equals(Users.owner(s, c));
        if (t == null || (!mine && t.optInt("privacySettings", 1) > 1)) return Routes.notFound(c, "No such trip"); // 1 public, 2 friends, 3 private
        JSONArray days = new JSONArray();
        List<JSONObject> acts = activities(s, t);
        acts.sort(Comparator.comparingInt(a -> a.optInt("order", a.optInt("id"))));
        for (int day = 0; day < duration(t); day++) {
            JSONArray list = new JSONArray();
            String image = null;
            for (JSONObject a : acts) {
                if (!Shapes.has(a.optJSONArray("days"), day)) continue;
                JSONObject d = s.byId("dreams", a.optInt("dreamId"));
                if (d == null) continue;
                JSONObject hours = a.optJSONObject("hours");
                long start = hours != null && hours.has(String.valueOf(day)) ? hours.optLong(String.valueOf(day)) : -2;
                list.put(new JSONObject().put("activityId", a.optInt("id")).put("dreamId", d.optInt("id")).put("name", d.optString("name"))
                        .put("image", d.optString("image")).put("startTime", start));
                if (image == null) image = d.optString("image");
            }
            days.put(new JSONObject().put("day", day + 1).put("date", startDate(t) + day * Shapes.DAY).put("type", 1)
                    .put("image", image).put("activities", list).put("hasDream", list.length() > 0));
        }
        return new JSONObject().put("id", t.optInt("id")).put("name", t.optString("name")).put("overview", t.optString("overview"))
                .put("destinationName", t.optString("destinationName")).put("defaultPhoto", photo(s, t)).put("startDate", startDate(t))
                .put("endDate", endDate(t)).put("duration", duration(t)).put("privacySettings", t.optInt("privacySettings"))
                .put("destinationLat", t.optDouble("lat", 0)).put("destinationLon", t.optDouble("lon", 0)).put("userIsTripOwner", mine)
                .put("tripItinerary", days);
    }

    /** Adds the activities [{dream_id, days, hours}] of a body to a trip; returns how many. */
    static int addActivities(Store s, JSONObject t, JSONArray list) throws Exception {
        int n = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject a = list.optJSONObject(i);
            if (a == null || s.byId("dreams", a.optInt("dream_id")) == null) continue;
            JSONArray days = new JSONArray();
            for (int d : Shapes.ints(a.optJSONArray("days"))) if (d >= 0 && d < duration(t)) days.put(d);
            if (days.length() == 0) days.put(0);
            s.add("trip_activities", new JSONObject().put("trip_id", t.optInt("id")).put("dreamId", a.optInt("dream_id")).put("days", days)
                    .put("hours", a.optJSONObject("hours") == null ? new JSONObject() : a.optJSONObject("hours")));
            n++;
        }
        return n;
    }

    static Object add(Store s, ContentServer.Call c) throws Exception {
        JSONObject b = c.json;
        if (b == null || b.optString("name").trim().isEmpty()) return Users.fail("Please give the trip a name.");
        long start = b.optLong("start_date"), end = b.optLong("end_date");
        int duration = b.optInt("duration", end > start ? (int) ((end - start) / Shapes.DAY) + 1 : 1);
        if (start <= 0) return Users.fail("Please pick the start date.");
        JSONObject t = s.add("trips", new JSONObject().put("owner", Users.owner(s, c)).put("name", b.optString("name").trim())
                .put("overview", b.optString("description")).put("destinationName", b.optString("destination_name"))
                .put("destination_dream", b.optInt("destination_id")).put("lat", b.optDouble("lat", 0)).put("lon", b.optDouble("lon", 0))
                .put("startDate", start).put("duration", Math.max(1, duration)).put("privacySettings", b.optInt("privacy")).put("defaultPhotoId", 0));
        addActivities(s, t, b.optJSONArray("activities"));
        Users.countHeaders(s, c);
        return Users.ok("Your trip was created.").put("id", t.optInt("id"));
    }

    static Object edit(Store s, ContentServer.Call c) throws Exception {
        JSONObject t = own(s, c, c.intSeg(1, 0));
        if (t == null) return Users.fail("No such trip.");
        if ("GET".equals(c.method))
            return new JSONObject().put("id", t.optInt("id")).put("name", t.optString("name")).put("overview", t.optString("overview"))
                    .put("destinationName", t.optString("destinationName")).put("startDate", startDate(t)).put("endDate", endDate(t))
                    .put("duration", duration(t)).put("privacySettings", t.optInt("privacySettings")).put("defaultPhotoId", t.optInt("defaultPhotoId"))
                    .put("photos", photos(s, t));
        JSONObject b = c.json == null ? new JSONObject() : c.json;
        if (b.has("name") && !b.optString("name").trim().isEmpty()) t.put("name", b.optString("name").trim());
        if (b.has("overview")) t.put("overview", b.optString("overview"));
        if (b.optLong("start_date") > 0) t.put("startDate", b.optLong("start_date"));
        if (b.optInt("duration") > 0) t.put("duration", b.optInt("duration"));
        else if (b.optLong("end_date") > 0) t.put("duration", (int) ((b.optLong("end_date") - startDate(t)) / Shapes.DAY) + 1);
        if (b.has("privacy")) t.put("privacySettings", b.optInt("privacy"));
        if (b.optInt("default_photo_id") > 0) t.put("defaultPhotoId", b.optInt("default_photo_id"));
        return Users.ok("Your trip was saved.");
    }

    static Object delete(Store s, ContentServer.Call c) throws Exception {
        JSONObject t = own(s, c, c.intSeg(1, 0));
        if (t == null) return Users.fail("No such trip.");
        s.remove("trip_activities", a -> a.optInt("trip_id") == t.optInt("id"));
        s.remove("trips", x -> x.optInt("id") == t.optInt("id"));
        c.status = 200;
        Users.countHeaders(s, c);
        return Users.ok("Your trip was deleted.");
    }

    static Object addActivities(Store s, ContentServer.Call c) throws Exception {
        JSONObject t = own(s, c, c.intSeg(1, c.json == null ? 0 : c.json.optInt("trip_id")));
        if (t == null) return Users.fail("No such trip.");
        int n = addActivities(s, t, c.json == null ? null : c.json.optJSONArray("activities"));
        return n > 0 ? Users.ok(n == 1 ? "Added to your trip." : n + " places added to your trip.") : Users.fail("Nothing to add.");
    }

    static JSONObject ownActivity(Store s, ContentServer.Call c) throws Exception {
        JSONObject a = s.byId("trip_activities", c.intSeg(1, 0));
        if (a == null) return null;
        JSONObject t = s.byId("trips", a.optInt("trip_id"));
        return t != null && owner(t).equals(Users.owner(s, c)) ? a : null;
    }

    static Object editActivity(Store s, ContentServer.Call c) throws Exception {
        JSONObject a = ownActivity(s, c);
        if (a == null) return Routes.notFound(c, "No such activity.");
        if ("GET".equals(c.method)) {
            JSONObject d = s.byId("dreams", a.optInt("dreamId"));
            return new JSONObject().put("id", a.optInt("id")).put("dreamId", a.optInt("dreamId")).put("tripId", a.optInt("trip_id"))
                    .put("name", d == null ? "" : d.optString("name")).put("days", a.optJSONArray("days")).put("hours", a.optJSONObject("hours"));
        }
        JSONObject b = c.json == null ? new JSONObject() : c.json;
        if (b.optJSONArray("days") != null) a.put("days", b.optJSONArray("days"));
        if (b.optJSONObject("hours") != null) a.put("hours", b.optJSONObject("hours"));
        if (b.has("order")) a.put("order", b.optInt("order"));
        return Users.ok("Saved.");
    }

    static Object deleteActivity(Store s, ContentServer.Call c) throws Exception {
        JSONObject a = ownActivity(s, c);
        if (a == null) return Users.fail("No such activity.");
        s.remove("trip_activities", x -> x.optInt("id") == a.optInt("id"));
        return Users.ok("Removed from your trip.");
    }

    /** Places a trip can go to: dreams, by name or town. */
    static Object findDestination(Store s, ContentServer.Call c) throws Exception {
        String q = c.param("q");
        JSONArray out = new JSONArray();
        if (q == null || q.trim().isEmpty()) return new JSONObject().put("destinations", out);
        for (JSONObject d : s.find("dreams", d -> Shapes.inCompanion(d, Routes.companion(c)) && Shapes.matches(d, q.trim())))
            out.put(new JSONObject().put("id", d.optInt("id")).put("dream_id", d.optInt("id")).put("name", d.optString("name"))
                    .put("lat", Shapes.lat(d)).put("lon", Shapes.lon(d)));
        return new JSONObject().put("destinations", out);
    }

    /** Things to add to a trip: dreams by name, or within 30 km of lon,lat. */
    static Object findDreamLocation(Store s, ContentServer.Call c) throws Exception {
        double[] at = Routes.lonLat(c.seg(1));
        String q = c.param("q");
        JSONArray out = new JSONArray();
        for (JSONObject d : s.find("dreams", d -> Shapes.inCompanion(d, Routes.companion(c))
                && (at != null ? Shapes.km(at[1], at[0], Shapes.lat(d), Shapes.lon(d)) <= 30 : Shapes.matches(d, q))))
            out.put(new JSONObject().put("id", d.optInt("id")).put("dream_id", d.optInt("id")).put("name", d.optString("name")).put("days", new JSONArray()));
        return new JSONObject().put("locations", out);
    }
}
