// Stand-in for the app's content web API: the sample data and everything the app changes, kept in memory.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    final JSONObject data;
    /** Files users sent (avatars, photos, proofs), by the image name they are served under. */
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    Store(String json) {
        try {
            data = new JSONObject(json);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("bad data file: " + e.getMessage(), e);
        }
    }

    public synchronized JSONArray list(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(name, a);
            } catch (org.json.JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        return a;
    }

    public synchronized List<JSONObject> find(String name, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null && p.test(a.optJSONObject(i))) out.add(a.optJSONObject(i));
        return out;
    }

    public synchronized JSONObject byId(String name, int id) {
        List<JSONObject> l = find(name, o -> o.optInt("id") == id);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized JSONObject first(String name, Predicate<JSONObject> p) {
        List<JSONObject> l = find(name, p);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Stores a new record with the next free id. */
    public synchronized JSONObject add(String name, JSONObject o) {
        int max = 0;
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) max = Math.max(max, a.optJSONObject(i).optInt("id"));
        try {
            if (!o.has("id")) o.put("id", max + 1);
        } catch (org.json.JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
        a.put(o);
        return o;
    }

    public synchronized boolean remove(String name, Predicate<JSONObject> p) {
        JSONArray a = list(name);
        boolean removed = false;
        for (int i = a.length() - 1; i >= 0; i--)
            if (a.optJSONObject(i) != null && p.test(a.optJSONObject(i))) { a.remove(i); removed = true; }
        return removed;
    }

    /** Keeps the bytes of a file part of the call; the address they are served from, or null when no such part was sent. */
    public String keep(Map<String, byte[]> files, String part) {
        byte[] b = files.get(part);
        if (b == null || b.length == 0) return null;
        boolean jpeg = b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        String name = "upload_" + (uploads.size() + 1) + (jpeg ? ".jpg" : ".png");
        uploads.put(name, b);
        return "{base}/images/" + name;
    }

    /** The items of a page: offset and count as the app's paths give them (count 0 = all). */
    public static JSONArray page(List<JSONObject> items, int offset, int count) {
        JSONArray out = new JSONArray();
        int end = count <= 0 ? items.size() : Math.min(items.size(), offset + count);
        for (int i = Math.max(offset, 0); i < end; i++) out.put(items.get(i));
        return out;
    }
}
