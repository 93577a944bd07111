// Stand-in for the app's content web API: trivia (scored answers, leaderboards), scavenger hunts (checked
// proofs, results, leaderboards), treasure hunts and game user names.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Games {
    private Games() {
    }

    // ---- trivia: triviaset/, triviaset/{id}/, triviaset/{id}/leaderboard, POST triviaset/ ----

    static Object trivia(Store s, ContentServer.Call c) throws Exception {
        if ("POST".equals(c.method)) return score(s, c);
        int id = c.intSeg(1, 0);
        if ("leaderboard".equals(c.seg(2))) {
            List<JSONObject> l = s.find("trivia_results", r -> r.optInt("triviaset_id") == id);
            l.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("points")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject r : l) out.put(new JSONObject().put("username", r.optString("username")).put("device_id", r.optString("device_id")).put("points", r.optInt("points")));
            return new JSONObject().put("leaderboard", out);
        }
        if (id > 0) {
            JSONObject set = s.byId("trivia", id);
            return set == null ? Routes.notFound(c, "No such trivia") : set(s, c, set);
        }
        JSONArray out = new JSONArray();
        for (JSONObject set : s.find("trivia", t -> Shapes.inCompanion(t, Routes.companion(c)))) out.put(set(s, c, set));
        return new JSONObject().put("objects", out);
    }

    static String player(Store s, ContentServer.Call c) throws Exception {
        JSONObject u = Users.user(s, c);
        JSONObject user = c.json == null ? null : c.json.optJSONObject("user");
        if (user != null && !user.optString("device_id").isEmpty()) return user.optString("device_id");
        return u != null ? "user:" + u.optInt("id") : String.valueOf(c.uuid);
    }

    static JSONObject set(Store s, ContentServer.Call c, JSONObject set) throws Exception {
        JSONObject o = Shapes.copy(set);
        o.remove("companion");
        String item = c.param("item");
        if (item != null) {
            JSONArray only = new JSONArray();
            JSONArray all = set.optJSONArray("trivias");
            for (int i = 0; all != null && i < all.length(); i++)
                if (String.valueOf(all.getJSONObject(i).optInt("id")).equals(item.trim())) only.put(all.getJSONObject(i));
            if (only.length() > 0) o.put("trivias", only);
        }
        String player = player(s, c);
        o.put("answered_before", s.first("trivia_results", r -> r.optInt("triviaset_id") == set.optInt("id") && r.optString("device_id").equals(player)) != null);
        return o;
    }

    /** Scores {triviaset_id, all_answers:[{trivia_id, answers:[ids]}]}: a question's points when exactly its correct answers are chosen. */
    static Object score(Store s, ContentServer.Call c) throws Exception {
        JSONObject b = c.json;
        if (b == null) return Users.fail("No answers.");
        JSONObject set = s.byId("trivia", b.optInt("triviaset_id"));
        if (set == null) return Routes.notFound(c, "No such trivia");
        String player = player(s, c);
        JSONObject r = s.first("trivia_results", x -> x.optInt("triviaset_id") == set.optInt("id") && x.optString("device_id").equals(player));
        if (r == null) r = s.add("trivia_results", new JSONObject().put("triviaset_id", set.optInt("id")).put("device_id", player).put("points", 0).put("answered", new JSONArray()));
        String name = b.optString("username", "");
        JSONObject u = Users.user(s, c);
        if (!name.isEmpty()) r.put("username", name);
        else if (!r.has("username")) r.put("username", u != null ? u.optString("firstName") : "Player");
        int earned = 0;
        JSONArray answers = b.optJSONArray("all_answers");
        JSONArray questions = set.optJSONArray("trivias");
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            if (Shapes.has(r.optJSONArray("answered"), a.optInt("trivia_id"))) continue;
            for (int j = 0; questions != null && j < questions.length(); j++) {
                JSONObject q = questions.getJSONObject(j);
                if (q.optInt("id") != a.optInt("trivia_id")) continue;
                List<Integer> correct = new ArrayList<>();
                JSONArray opts = q.optJSONArray("answers");
                for (int k = 0; opts != null && k < opts.length(); k++) if (opts.getJSONObject(k).optBoolean("correct")) correct.add(opts.getJSONObject(k).optInt("id"));
                List<Integer> chosen = Shapes.ints(a.optJSONArray("answers"));
                if (!chosen.isEmpty() && chosen.containsAll(correct) && correct.containsAll(chosen)) earned += q.optInt("points");
                r.getJSONArray("answered").put(q.optInt("id"));
            }
        }
        r.put("points", r.optInt("points") + earned);
        final int total = r.optInt("points");
        int rank = 1 + s.find("trivia_results", x -> x.optInt("triviaset_id") == set.optInt("id") && x.optInt("points") > total).size();
        return Users.ok(null).put("points", earned).put("total_points", total).put("rank", rank);
    }

    // ---- scavenger hunts (api/v2) ----

    static Object hunts(Store s, ContentServer.Call c) throws Exception {
        if ("results".equals(c.seg(1))) return submit(s, c);
        int id = c.intSeg(1, 0);
        if (id > 0) {
            JSONObject h = s.byId("scavenger_hunts", id);
            if (h == null) return Routes.notFound(c, "No such hunt");
            if ("leaderboard".equals(c.seg(2))) return leaderboard(s, id);
            if ("results".equals(c.seg(2))) return userResult(s, id, c.uuid);
            return hunt(h);
        }
        JSONArray out = new JSONArray();
        for (JSONObject h : s.find("scavenger_hunts", h -> Shapes.inCompanion(h, Routes.companion(c)))) out.put(hunt(h));
        return new JSONObject().put("objects", out);
    }

    static JSONObject hunt(JSONObject h) throws Exception {
        JSONObject o = Shapes.copy(h);
        o.remove("companion");
        JSONArray dates = new JSONArray();
        JSONArray ds = h.optJSONArray("dates");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            dates.put(new JSONObject().put("id", d.optInt("id")).put("start_date", Shapes.day(d.optInt("start_days")) / 1000).put("end_date", Shapes.day(d.optInt("end_days")) / 1000));
        }
        o.put("dates", dates);
        JSONArray stops = o.optJSONArray("stops");
        for (int i = 0; stops != null && i < stops.length(); i++) {
            JSONArray hints = stops.getJSONObject(i).optJSONArray("hints");
            for (int j = 0; hints != null && j < hints.length(); j++) hints.getJSONObject(j).remove("answer");
        }
        return o;
    }

    static Object userResult(Store s, int hunt, String uuid) throws Exception {
        JSONArray results = new JSONArray();
        int points = 0;
        boolean verified = true;
        for (JSONObject r : s.find("hunt_results", r -> r.optInt("scavenger_hunt_id") == hunt && r.optString("uuid").equals(String.valueOf(uuid)))) {
            results.put(new JSONObject().put("scavenger_hunt_stop_id", r.optInt("scavenger_hunt_stop_id")).put("points", r.optInt("points"))
                    .put("answerCorrect", r.optBoolean("answerCorrect")).put("waiting", r.optBoolean("waiting")));
            points += r.optInt("points");
            verified &= !r.optBoolean("waiting");
        }
        return new JSONObject().put("verified", verified).put("points", points).put("stop_results", results);
    }

    static Object leaderboard(Store s, int hunt) throws Exception {
        Map<String, JSONObject> by = new LinkedHashMap<>();
        for (JSONObject r : s.find("hunt_results", r -> r.optInt("scavenger_hunt_id") == hunt && r.optBoolean("answerCorrect"))) {
            String k = r.optString("uuid");
            JSONObject e = by.get(k);
            if (e == null) by.put(k, e = new JSONObject().put("uuid", k).put("device_id", k).put("points", 0).put("stops", 0).put("is_verified", true));
            e.put("username", r.optString("username")).put("points", e.optInt("points") + r.optInt("points")).put("stops", e.optInt("stops") + 1);
            if (r.optBoolean("waiting")) e.put("is_verified", false);
        }
        List<JSONObject> l = new ArrayList<>(by.values());
        l.sort(Comparator.comparingInt((JSONObject e) -> e.optInt("points")).reversed());
        for (JSONObject e : l) e.put("stops", String.valueOf(e.optInt("stops")));
        return new JSONObject().put("leaderboard", Shapes.arr(l));
    }

    /** One stop's proof: text compared with the hint's answer, a location proof accepted, a photo kept for review. */
    static Object submit(Store s, ContentServer.Call c) throws Exception {
        JSONObject data = c.param("data") != null ? new JSONObject(c.param("data")) : c.json;
        if (data == null) {
            c.status = 400;
            return Users.fail("No result was sent.");
        }
        JSONObject h = s.byId("scavenger_hunts", data.optInt("scavenger_hunt_id"));
        if (h == null) return Routes.notFound(c, "No such hunt");
        String uuid = data.optString("uuid", String.valueOf(c.uuid));
        JSONObject stop = null, hint = null;
        JSONArray stops = h.optJSONArray("stops");
        for (int i = 0; stops != null && i < stops.length(); i++)
            if (stops.getJSONObject(i).optInt("id") == data.optInt("scavenger_hunt_stop_id")) stop = stops.getJSONObject(i);
        if (stop == null) return Routes.notFound(c, "No such stop");
        JSONArray hints = stop.optJSONArray("hints");
        for (int i = 0; hints != null && i < hints.length(); i++)
            if (hint == null || hints.getJSONObject(i).optInt("id") == data.optInt("scavenger_hunt_hint_id")) hint = hints.getJSONObject(i);
        boolean correct, waiting = false;
        switch (stop.optString("proof")) {
            case "text":
                correct = hint != null && hint.optString("answer").trim().equalsIgnoreCase(data.optString("text_proof").trim());
                break;
            case "location":
                correct = data.optBoolean("location_proof");
                break;
            default:
                correct = c.files.containsKey("photo_proof") || data.optBoolean("location_proof");
                waiting = correct;
        }
        final int stopId = stop.optInt("id");
        s.remove("hunt_results", r -> r.optInt("scavenger_hunt_id") == h.optInt("id") && r.optString("uuid").equals(uuid) && r.optInt("scavenger_hunt_stop_id") == stopId);
        s.add("hunt_results", new JSONObject().put("scavenger_hunt_id", h.optInt("id")).put("uuid", uuid).put("username", data.optString("username"))
                .put("scavenger_hunt_stop_id", stopId).put("points", correct && hint != null ? hint.optInt("points") : 0)
                .put("answerCorrect", correct).put("waiting", waiting).put("date", data.optLong("date")).put("photo_proof", s.keep(c.files, "photo_proof")));
        boolean finished = true;
        for (int i = 0; stops != null && i < stops.length(); i++) {
            int sid = stops.getJSONObject(i).optInt("id");
            finished &= s.first("hunt_results", r -> r.optInt("scavenger_hunt_id") == h.optInt("id") && r.optString("uuid").equals(uuid)
                    && r.optInt("scavenger_hunt_stop_id") == sid && r.optBoolean("answerCorrect")) != null;
        }
        return Users.ok(correct ? "Correct!" : "Not quite, try again.").put("correct", correct).put("is_finished", finished);
    }

    /** games/check_username: "ok" unless another device plays under that name ("username_exists", with suggestions) or it is too short ("not_allowed_username"). */
    static Object checkUsername(Store s, ContentServer.Call c) throws Exception {
        String name = c.param("username");
        if (name == null || name.trim().length() < 2) return new JSONObject().put("status", "not_allowed_username").put("suggested_usernames", new JSONArray());
        String n = name.trim(), me = String.valueOf(c.uuid);
        boolean taken = !s.find("hunt_results", r -> r.optString("username").equalsIgnoreCase(n) && !r.optString("uuid").equals(me)).isEmpty()
                || !s.find("trivia_results", r -> r.optString("username").equalsIgnoreCase(n) && !r.optString("device_id").equals(me)).isEmpty();
        if (!taken) return new JSONObject().put("status", "ok").put("suggested_usernames", new JSONArray());
        JSONArray suggestions = new JSONArray();
        for (int i = 1; suggestions.length() < 3; i++) {
            String candidate = n + i;
            if (s.find("hunt_results", r -> r.optString("username").equalsIgnoreCase(candidate)).isEmpty()) suggestions.put(candidate);
        }
        return new JSONObject().put("status", "username_exists").put("suggested_usernames", suggestions);
    }

    // ---- treasure hunts: trails flagged as hunts; treasure_hunts/found records a find and checks the stop off ----

    static Object treasureHunts(Store s, ContentServer.Call c) throws Exception {
        if ("found".equals(c.seg(1))) {
            int trail = Integer.parseInt(String.valueOf(c.param("trail_id")).trim()), dream = Integer.parseInt(String.valueOf(c.param("dream_id")).trim());
            JSONObject t = s.byId("trails", trail);
            if (t == null || !Shapes.trailDreams(t).contains(dream)) return Users.fail("This stop is not part of the hunt.");
            String owner = Users.owner(s, c);
            s.remove("treasure_found", f -> f.optString("owner").equals(owner) && f.optInt("trail_id") == trail && f.optInt("dream_id") == dream);
            s.add("treasure_found", new JSONObject().put("owner", owner).put("trail_id", trail).put("dream_id", dream).put("time", System.currentTimeMillis() / 1000));
            Users.setStatus(s, c, dream, 1);
            Users.countHeaders(s, c);
            return Users.ok("You found it!");
        }
        JSONArray out = new JSONArray();
        Map<Integer, Integer> st = Users.statuses(s, c);
        for (JSONObject t : s.find("trails", t -> t.optBoolean("treasure_hunt") && Shapes.inCompanion(t, Routes.companion(c)))) out.put(Shapes.trail(s, t, true, st));
        return new JSONObject().put("trails", out);
    }
}
