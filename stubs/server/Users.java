// Stand-in for the app's content web API: accounts and everything a user changes (my list, reviews, photos,
// trips, messages, games), kept per session (or per device before login) in the Store.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Users {
    private Users() {
    }

    static Object answer(Store s, ContentServer.Call c, String key) throws Exception {
        switch (key) {
            case "signup": return signup(s, c);
            case "login": return login(s, c);
            case "facebook_login": return facebookLogin(s, c);
            case "logout": return logout(s, c);
            case "forgot_password": return forgotPassword(s, c);
            case "user_profile": return "GET".equals(c.method) ? profile(s, c) : updateProfile(s, c);
            case "my_list": return myList(s, c);
            case "add_to_list": return addToList(s, c);
            case "check_off": return checkOff(s, c);
            case "remove_from_list": return removeFromList(s, c);
            case "add_review": return review(s, c);
            case "add_photo": return addPhoto(s, c);
            case "add_dream": return addDream(s, c);
            case "feedback": return message(s, c, "feedback", "Thank you for your feedback.");
            case "send_mail": return message(s, c, "messages", "Your message was sent.");
            case "trips": return trips(s, c);
            case "trip_details": return Trips.details(s, c);
            case "add_trip": return Trips.add(s, c);
            case "edit_trip": return Trips.edit(s, c);
            case "delete_trip": return Trips.delete(s, c);
            case "add_trip_activity": return Trips.addActivities(s, c);
            case "edit_trip_activity": return Trips.editActivity(s, c);
            case "delete_trip_activity": return Trips.deleteActivity(s, c);
            case "find_destination": return Trips.findDestination(s, c);
            case "find_dream_location": return Trips.findDreamLocation(s, c);
            case "triviaset": return Games.trivia(s, c);
            case "scavenger_hunts": return Games.hunts(s, c);
            case "games": return Games.checkUsername(s, c);
            default: return Routes.notFound(c, "Unknown endpoint: " + key);
        }
    }

    static JSONObject ok(String message) throws Exception {
        JSONObject o = new JSONObject().put("success", 1);
        return message == null ? o : o.put("message", message);
    }

    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("success", 0).put("message", message);
    }

    /** Stores the call's fields (those named) with the time; used for the opening log. */
    static Object log(Store s, ContentServer.Call c, String list, String... fields) throws Exception {
        JSONObject o = new JSONObject().put("time", System.currentTimeMillis() / 1000).put("companion", Routes.companion(c));
        for (String f : fields) o.put(f, c.param(f) == null ? (f.equals("uuid") ? String.valueOf(c.uuid) : "") : c.param(f));
        s.add(list, o);
        return ok(null);
    }

    static Object registerDevice(Store s, ContentServer.Call c) throws Exception {
        String uuid = c.param("uuid") != null ? c.param("uuid") : c.uuid;
        if (uuid == null || uuid.isEmpty()) return fail("No device id");
        s.remove("devices", d -> d.optString("uuid").equals(uuid));
        s.add("devices", new JSONObject().put("uuid", uuid).put("token", String.valueOf(c.param("token"))).put("type", String.valueOf(c.param("type")))
                .put("user_agent", String.valueOf(c.param("user_agent"))).put("companion", Routes.companion(c)));
        return ok("Device registered");
    }

    // ---- sessions ----

    /** The logged-in user of the call (session cookie, SESSIONID header or a sessionid field), or null. */
    static JSONObject user(Store s, ContentServer.Call c) {
        String sid = c.sessionId != null && !c.sessionId.isEmpty() ? c.sessionId : c.param("sessionid");
        if (sid == null || sid.isEmpty()) return null;
        JSONObject session = s.first("sessions", x -> x.optString("sid").equals(sid));
        return session == null ? null : s.byId("users", session.optInt("user_id"));
    }

    /** Whose list: the user's when logged in, else the device's. */
    static String owner(Store s, ContentServer.Call c) {
        JSONObject u = user(s, c);
        return u != null ? "user:" + u.optInt("id") : "device:" + c.uuid;
    }

    static Map<Integer, Integer> statuses(Store s, ContentServer.Call c) {
        String owner = owner(s, c);
        Map<Integer, Integer> m = new HashMap<>();
        for (JSONObject e : s.find("my_list", e -> e.optString("owner").equals(owner))) m.put(e.optInt("dream_id"), e.optInt("status"));
        return m;
    }

    /** Marks every place in an answer with the caller's review, discovered (found or checked off) and treasure_found flags. */
    static void flags(Store s, ContentServer.Call c, Object answer) throws Exception {
        JSONObject u = user(s, c);
        String owner = owner(s, c);
        List<Integer> reviewed = new ArrayList<>(), found = new ArrayList<>();
        if (u != null) for (JSONObject r : s.find("reviews", r -> r.optInt("user_id") == u.optInt("id"))) reviewed.add(r.optInt("dream_id"));
        for (JSONObject f : s.find("treasure_found", f -> f.optString("owner").equals(owner))) found.add(f.optInt("dream_id"));
        mark(answer, reviewed, found, statuses(s, c));
    }

    private static void mark(Object o, List<Integer> reviewed, List<Integer> found, Map<Integer, Integer> status) throws Exception {
        if (o instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) o).length(); i++) mark(((JSONArray) o).opt(i), reviewed, found, status);
        } else if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            if (j.optBoolean("is_dream") && j.has("id")) {
                int id = j.optInt("id");
                j.put("review", reviewed.contains(id)).put("treasure_found", found.contains(id))
                        .put("discovered", found.contains(id) || status.getOrDefault(id, 0) == 1);
            }
            for (java.util.Iterator<String> k = j.keys(); k.hasNext(); ) mark(j.opt(k.next()), reviewed, found, status);
        }
    }

    static JSONObject startSession(Store s, JSONObject u) throws Exception {
        String sid = UUID.randomUUID().toString().replace("-", "");
        s.add("sessions", new JSONObject().put("sid", sid).put("user_id", u.optInt("id")));
        return ok("Welcome, " + u.optString("firstName")).put("sessionid", sid).put("user_id", u.optInt("id"))
                .put("email", u.optString("email")).put("user", publicUser(u));
    }

    static JSONObject publicUser(JSONObject u) throws Exception {
        JSONObject o = Shapes.copy(u);
        o.remove("password");
        o.remove("facebook_id");
        return o;
    }

    static JSONObject byEmail(Store s, String email) {
        return email == null ? null : s.first("users", u -> u.optString("email").equalsIgnoreCase(email.trim()));
    }

    static Object signup(Store s, ContentServer.Call c) throws Exception {
        String email = c.param("email"), password = c.param("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail address.");
        if (password == null || password.length() < 6) return fail("The password needs at least 6 characters.");
        if (byEmail(s, email) != null) return fail("This e-mail is already registered.");
        JSONObject u = s.add("users", new JSONObject().put("email", email.trim()).put("password", password)
                .put("firstName", String.valueOf(c.param("first_name"))).put("lastName", String.valueOf(c.param("last_name"))).put("aboutme", "").put("avatar", ""));
        return ok("Your account has been created.").put("user_id", u.optInt("id"));
    }

    static Object login(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = byEmail(s, c.param("email"));
        if (u == null || !u.optString("password").equals(c.param("password"))) return fail("Wrong e-mail or password.");
        return startSession(s, u);
    }

    static Object facebookLogin(Store s, ContentServer.Call c) throws Exception {
        String token = c.param("token"), fbId = c.param("facebook_id"), email = c.param("email");
        // In this stub the token is only checked for being non-empty and never verified with
        // Facebook, so a call with any token signs in the user found by facebook_id or e-mail, or
        // a new one.
        if (token == null || token.isEmpty()) return fail("Facebook sign-in failed.");
        JSONObject u = fbId != null && !fbId.isEmpty() ? s.first("users", x -> x.optString("facebook_id").equals(fbId)) : null;
        if (u == null && email != null && !email.isEmpty()) u = byEmail(s, email);
        if (u == null) {
            if ((fbId == null || fbId.isEmpty()) && (email == null || email.isEmpty())) return fail("Facebook sign-in failed.");
            u = s.add("users", new JSONObject().put("email", email == null ? "" : email).put("password", UUID.randomUUID().toString())
                    .put("firstName", String.valueOf(c.param("first_name"))).put("lastName", String.valueOf(c.param("last_name"))).put("aboutme", "").put("avatar", ""));
        }
        if (fbId != null && !fbId.isEmpty()) u.put("facebook_id", fbId);
        return startSession(s, u);
    }

    static Object logout(Store s, ContentServer.Call c) throws Exception {
        String sid = c.param("sessionid") != null && !c.param("sessionid").isEmpty() ? c.param("sessionid") : c.sessionId;
        if (sid == null || !s.remove("sessions", x -> x.optString("sid").equals(sid))) return fail("You are not logged in.");
        return ok("You are logged out.");
    }

    static Object forgotPassword(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = byEmail(s, c.param("email"));
        if (u == null) return fail("No account uses this e-mail.");
        // This stub sends no mail: it only stores a reset entry holding the user id and the time
        // in seconds, even though the answer says a link was sent.
        s.add("password_resets", new JSONObject().put("user_id", u.optInt("id")).put("time", System.currentTimeMillis() / 1000));
        return ok("We sent a link to reset your password to " + u.optString("email") + ".");
    }

    static Object profile(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = user(s, c);
        if (u == null) return fail("Please log in.");
        return ok(null).put("user", publicUser(u).put("checked_off", count(s, c, 1)).put("on_list", count(s, c, 2)));
    }

    static Object updateProfile(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = user(s, c);
        if (u == null) return fail("Please log in.");
        String email = c.param("email");
        if (email != null && !email.isEmpty()) {
            JSONObject other = byEmail(s, email);
            if (other != null && other.optInt("id") != u.optInt("id")) return fail("This e-mail is already registered.");
            u.put("email", email.trim());
        }
        if (c.param("first_name") != null) u.put("firstName", c.param("first_name"));
        if (c.param("last_name") != null) u.put("lastName", c.param("last_name"));
        if (c.param("about_me") != null) u.put("aboutme", c.param("about_me"));
        if ("1".equals(c.param("remove_avatar"))) u.put("avatar", "");
        else if (c.files.containsKey("avatar")) u.put("avatar", s.keep(c.files, "avatar"));
        return ok("Your profile has been saved.");
    }

    // ---- my list ----

    /** 1 = checked off, 2 = on the list (any list status above 1). */
    static int count(Store s, ContentServer.Call c, int status) {
        int n = 0;
        for (int st : statuses(s, c).values()) if (status == 1 ? st == 1 : st > 1) n++;
        return n;
    }

    static void countHeaders(Store s, ContentServer.Call c) throws Exception {
        c.headers.put("On-List-Count", String.valueOf(count(s, c, 2)));
        c.headers.put("Check-Off-Count", String.valueOf(count(s, c, 1)));
        String owner = owner(s, c);
        c.headers.put("Trips-Count", String.valueOf(s.find("trips", t -> owner.equals(Trips.owner(t))).size()));
    }

    static Object myList(Store s, ContentServer.Call c) throws Exception {
        String owner = owner(s, c), status = c.param("status"), reviewed = c.param("reviewed");
        JSONObject u = user(s, c);
        List<JSONObject> entries = s.find("my_list", e -> {
            if (!e.optString("owner").equals(owner)) return false;
            int st = e.optInt("status");
            if (status != null && !status.trim().equals("0")) {
                int want = Integer.parseInt(status.trim());
                if (want == 1 ? st != 1 : st < 2) return false;
            }
            if (reviewed != null && !reviewed.trim().equals("-1")) {
                boolean has = u != null && s.first("reviews", r -> r.optInt("user_id") == u.optInt("id") && r.optInt("dream_id") == e.optInt("dream_id")) != null;
                if (has != reviewed.trim().equals("1")) return false;
            }
            return true;
        });
        entries.sort(Comparator.comparingLong((JSONObject e) -> e.optLong("date")).reversed());
        String comp = Routes.companion(c);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : entries) {
            JSONObject d = s.byId("dreams", e.optInt("dream_id"));
            if (d != null && Shapes.inCompanion(d, comp)) {
                JSONObject o = Shapes.dream(s, d, e.optInt("status"), false);
                if (e.optInt("status") == 1) o.put("checked_off_at", e.optLong("date"));
                out.add(o);
            }
        }
        countHeaders(s, c);
        return Routes.page(out, c, 1);
    }

    static List<Integer> dreamIds(ContentServer.Call c) {
        List<Integer> ids = new ArrayList<>();
        for (String p : String.valueOf(c.param("dream_id")).split(","))
            try {
                ids.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        return ids;
    }

    /** Sets the caller's status of a dream; returns the status it had (0 = not on the list). */
    static int setStatus(Store s, ContentServer.Call c, int dreamId, int status) throws Exception {
        String owner = owner(s, c);
        JSONObject e = s.first("my_list", x -> x.optString("owner").equals(owner) && x.optInt("dream_id") == dreamId);
        int old = e == null ? 0 : e.optInt("status");
        if (e == null) e = s.add("my_list", new JSONObject().put("owner", owner).put("dream_id", dreamId));
        e.put("status", status).put("date", System.currentTimeMillis() / 1000);
        return old;
    }

    static Object addToList(Store s, ContentServer.Call c) throws Exception {
        List<Integer> ids = dreamIds(c);
        if (ids.isEmpty() || s.byId("dreams", ids.get(0)) == null) return fail("No such place.");
        int old = statuses(s, c).getOrDefault(ids.get(0), 0);
        if (old > 1) {
            countHeaders(s, c);
            return ok("It is already on your list.");
        }
        setStatus(s, c, ids.get(0), 2);
        countHeaders(s, c);
        return ok("Added to your list.");
    }

    static Object checkOff(Store s, ContentServer.Call c) throws Exception {
        List<Integer> ids = dreamIds(c);
        if (ids.isEmpty() || s.byId("dreams", ids.get(0)) == null) return fail("No such place.");
        int old = setStatus(s, c, ids.get(0), 1);
        countHeaders(s, c);
        return ok("Checked off.").put("auto_add_to_list", old == 0);
    }

    static Object removeFromList(Store s, ContentServer.Call c) throws Exception {
        String owner = owner(s, c);
        List<Integer> ids = dreamIds(c);
        boolean removed = s.remove("my_list", e -> e.optString("owner").equals(owner) && ids.contains(e.optInt("dream_id")));
        countHeaders(s, c);
        return removed ? ok("Removed from your list.") : fail("It was not on your list.");
    }

    // ---- reviews, photos, added dreams, messages ----

    static Object review(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = user(s, c);
        if (u == null) return fail("Please log in.");
        int dream = c.intSeg(1, 0);
        if (s.byId("dreams", dream) == null) return fail("No such place.");
        if ("DELETE".equals(c.method)) {
            return s.remove("reviews", r -> r.optInt("user_id") == u.optInt("id") && r.optInt("dream_id") == dream)
                    ? ok("Your review was deleted.") : fail("You have no review of this place.");
        }
        String comment = c.param("comment") != null ? c.param("comment") : c.param("text");
        int rating = c.param("rating") == null ? 0 : (int) Math.round(Double.parseDouble(c.param("rating").trim()));
        if ((comment == null || comment.trim().isEmpty()) && rating == 0) return fail("Please write a review or give a rating.");
        s.remove("reviews", r -> r.optInt("user_id") == u.optInt("id") && r.optInt("dream_id") == dream);
        JSONObject r = s.add("reviews", new JSONObject().put("dream_id", dream).put("user_id", u.optInt("id"))
                .put("author", (u.optString("firstName") + " " + u.optString("lastName")).trim()).put("author_photo", u.optString("avatar"))
                .put("comment", comment == null ? "" : comment).put("rating", Math.max(0, Math.min(5, rating))).put("date", System.currentTimeMillis() / 1000));
        return ok("Thank you for your review.").put("id", r.optInt("id"));
    }

    static Object addPhoto(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = user(s, c);
        if (u == null) return fail("Please log in.");
        String image = c.files.containsKey("photo") ? s.keep(c.files, "photo") : s.keep(c.files, "image");
        if (image == null) return fail("No photo was sent.");
        int dream = c.param("dream_id") == null ? 0 : Integer.parseInt(c.param("dream_id").trim());
        JSONObject p = s.add("photos", new JSONObject().put("dream_id", dream).put("caption", String.valueOf(c.param("caption")))
                .put("author_name", (u.optString("firstName") + " " + u.optString("lastName")).trim()).put("user_id", u.optInt("id")).put("image", image));
        return ok("Your photo was added.").put("id", p.optInt("id")).put("image", image);
    }

    static Object addDream(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = user(s, c);
        if (u == null) return fail("Please log in.");
        String name = c.param("name");
        if (name == null || name.trim().isEmpty()) return fail("Please give the place a name.");
        double lat = c.json == null ? 0 : c.json.optDouble("lat", 0), lon = c.json == null ? 0 : c.json.optDouble("lon", 0);
        JSONObject d = s.add("dreams", new JSONObject().put("name", name.trim()).put("description", String.valueOf(c.param("description")))
                .put("companion", Routes.companion(c)).put("categories", new JSONArray()).put("parents", new JSONArray()).put("tagsId", new JSONArray())
                .put("order", 100).put("approved_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))
                .put("added_by", u.optInt("id")).put("public", c.json != null && c.json.optBoolean("public", true)));

        d.put("locations", new JSONArray().put(new JSONObject().put("id", 1000 + d.optInt("id")).put("name", name.trim()).put("lat", lat).put("lon", lon)
                .put("address", String.valueOf(c.param("address"))).put("show_location", true)));
        JSONArray photos = c.json == null ? null : c.json.optJSONArray("photo_ids");
        for (int id : Shapes.ints(photos)) {
            JSONObject p = s.byId("photos", id);
            if (p != null && p.optInt("user_id") == u.optInt("id")) {
                p.put("dream_id", d.optInt("id"));
                // the place shows the first photo its maker sent with it
                if (!d.has("image")) d.put("image", p.optString("image"));
            }
        }
        if (!d.has("image")) d.put("image", "{base}/images/added_" + d.optInt("id") + ".png");
        setStatus(s, c, d.optInt("id"), 2);
        return ok("Your place was added.").put("id", d.optInt("id"));
    }

    static Object message(Store s, ContentServer.Call c, String list, String thanks) throws Exception {
        String text = c.param("message") != null ? c.param("message") : c.param("text");
        if (text == null || text.trim().isEmpty()) return fail("Please write a message.");
        JSONObject o = new JSONObject().put("text", text).put("time", System.currentTimeMillis() / 1000).put("owner", owner(s, c));
        for (String f : new String[]{"title", "pref", "email", "bandwidth", "dream_id", "lat", "lon"})
            if (c.param(f) != null) o.put(f, c.param(f));
        if (c.files.containsKey("photo")) o.put("photo", s.keep(c.files, "photo"));
        s.add(list, o);
        return ok(thanks);
    }

    // ---- trips list ----

    static Object trips(Store s, ContentServer.Call c) throws Exception {
        String owner = owner(s, c), q = c.param("q");
        JSONArray out = new JSONArray();
        List<JSONObject> l = s.find("trips", t -> owner.equals(Trips.owner(t)) && Shapes.matches(t, q));
        l.sort(Comparator.comparingLong(Trips::startDate));
        for (JSONObject t : l) out.put(Trips.entity(s, t));
        countHeaders(s, c);
        return new JSONObject().put("trips", out);
    }
}
