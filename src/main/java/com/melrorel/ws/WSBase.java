package com.melrorel.ws;

import android.content.Context;
import android.graphics.Bitmap;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ImageEntity;
import com.melrorel.entities.ResourceEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.ProgressView;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WSBaseNew with a Realm fallback (loadFromRealm) and a blocking fetch (update) for background
 * tasks; with a TotalCountListener set, update() only reports how many items the key holds.
 */
public abstract class WSBase extends WSBaseNew {

    public interface TotalCountListener {
        void onTotalCountCalculated(int count);
    }

    /**
     * While this is set, update() stops after counting and never deserializes.
     */
    private TotalCountListener totalCountListener;

    public WSBase(Context context, String key) {
        super(context, key);
    }

    /** The third argument is an HTTP method (GET, POST, DELETE...) or else the parameters. */
    public WSBase(Context context, String key, String paramsOrMethod) {
        // "GET" becomes the method with no parameters, while "page=2" is passed as parameters. A
        // string equal to a method name can never be sent as parameters.
        super(context, key, isMethod(paramsOrMethod) ? null : paramsOrMethod);
        if (isMethod(paramsOrMethod)) setMethod(paramsOrMethod);
    }

    /** addToken: the session cookie WSBaseNew sends whenever a session exists. */
    public WSBase(Context context, String urlPath, String httpMethod, boolean addToken) {
        super(context, urlPath);
        setMethod(httpMethod);
    }

    private static boolean isMethod(String s) {
        // The match is whole-string and case-sensitive, so "get" or "GET " count as parameters.
        return s != null && s.matches("GET|POST|PUT|DELETE|PATCH");
    }

    private void setMethod(String method) {
        // DELETE sets the delete flag, and POST or PUT gets an empty form body. GET and PATCH
        // change nothing here.
        if ("DELETE".equals(method)) isDeleteRequest = true;
        else if ("POST".equals(method) || "PUT".equals(method)) formBody = new FormBody.Builder().build();
    }

    public WSBase setTotalCountListener(TotalCountListener listener) {
        totalCountListener = listener;
        return this;
    }

    /** Serves cached data instead of fetching; true when it did. */
    protected boolean loadFromRealm() {
        return false;
    }

    @Override
    public int async(ProgressView progress_view) {
        // Only when isCheckUpdate is set can a Realm answer skip the network, and then 0 is
        // returned.
        if (isCheckUpdate && loadFromRealm()) return 0;
        return super.async(progress_view);
    }

    /** Fetches on the calling thread, then deserializes (or only counts) and reports to wsAsync. */
    public int update(WSAsync wsAsync) throws Exception {
        // A new client with 60-second connect and read timeouts is built per call. The call
        // blocks, so it must not run on the main thread.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = client.newCall(createRequest()).execute()) {
            responseCode = response.code();
            responseString = readResponse(response);
        }
        String body = responseString == null ? "" : responseString.trim();
        // Both fields are cleared so a previous call's parsed body is never reused.
        jsonArrayResponse = null;
        jsonResponse = null;
        // The first character decides the shape. An empty or non-JSON body leaves both null, and
        // malformed JSON throws out of update().
        if (body.startsWith("[")) {
            isResponseArray = true;
            jsonArrayResponse = new JSONArray(body);
        } else if (body.startsWith("{")) {
            jsonResponse = new JSONObject(body);
        }
        // Error statuses parse the body first so deserializeError can read it. They return 0.
        if (responseCode >= 400) {
            deserializeError();
            return 0;
        }
        if (totalCountListener != null) {
            // The count is the array length, else "count", else "total", else 0. For example,
            // {"total":12} gives 12.
            int count = jsonArrayResponse != null ? jsonArrayResponse.length()
                    : jsonResponse != null ? jsonResponse.optInt("count", jsonResponse.optInt("total")) : 0;
            totalCountListener.onTotalCountCalculated(count);
            return 1;
        }
        deserializeResponse();
        if (wsAsync != null)
            wsAsync.onItemsLoaded(jsonArrayResponse != null ? jsonArrayResponse.length() : 1);
        return 1;
    }

    /** A resource from a url string, or null when the key is missing or empty. */
    public static ResourceEntity getResource(JSONObject obj, String key) {
        // A missing key and a JSON null both give no resource.
        String url = obj == null || obj.isNull(key) ? "" : obj.optString(key);
        return url.length() > 0 ? new ResourceEntity(url) : null;
    }

    /** The image under key: an object of sizes, or a single url. */
    public static ImageEntity parseImageSingleURL(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) return null;
        JSONObject image = obj.optJSONObject(key);
        // An object of sizes wins. Otherwise the value is read as a single url string.
        if (image != null) return new ImageEntity(image);
        ResourceEntity res = getResource(obj, key);
        if (res == null) return null;
        ImageEntity entity = new ImageEntity();
        entity.setFeature(res);
        return entity;
    }

    /** Adds a bitmap as a JPEG part; nothing when it is null. */
    static void addJpeg(MultipartBody.Builder body, String name, Bitmap bitmap) {
        if (bitmap == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        body.addFormDataPart(name, name + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
    }

    /** "success" as true, "true" or a non-zero number. */
    static boolean isSuccess(JSONObject o) {
        Object s = o == null ? null : o.opt("success");
        // true, "true", "1", 1 and 2 all succeed. "yes", "2", 0 and a missing key fail.
        return Boolean.TRUE.equals(s) || "true".equals(s) || "1".equals(s)
                || (s instanceof Number && ((Number) s).intValue() != 0);
    }

    /** "message" (or "error"), null when absent. */
    static String message(JSONObject o) {
        if (o == null) return null;
        // "error" is read only when "message" is absent. A present but empty "message" gives null
        // even when "error" is set.
        String m = o.optString("message", o.optString("error", ""));
        return m.length() > 0 ? m : null;
    }

    /** The array body, or the array under key of an object body. */
    static JSONArray items(JSONArray array, JSONObject object, String key) {
        if (array != null) return array;
        return object != null ? object.optJSONArray(key) : null;
    }

    /** Parses dreams with their coordinates, locations and pins and stores them in one transaction. */
    static ArrayList<DreamEntity> parseDreams(Context context, JSONArray arr) {
        ArrayList<DreamEntity> dreams = new ArrayList<>();
        if (arr == null) return dreams;
        ArrayList<CoordinateExtraRealmModel> cor = new ArrayList<>();
        ArrayList<LocationRealmModel> loc = new ArrayList<>();
        ArrayList<PinRealmModel> pins = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            // A bad entry is logged and skipped, and the rest are still parsed. Each DreamEntity
            // fills the coordinate, location and pin lists passed to it.
            try {
                dreams.add(new DreamEntity(arr.getJSONObject(i), context, cor, loc, pins));
            } catch (Exception e) {
                LLog.INSTANCE.e("parseDreams", e.toString());
            }
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // All four lists are written in one transaction, so a failure stores none of them. The
            // parsed dreams are returned either way.
            realm.executeTransaction(r -> {
                r.insertOrUpdate(dreams);
                r.insertOrUpdate(cor);
                r.insertOrUpdate(loc);
                r.insertOrUpdate(pins);
            });
        } catch (Exception e) {
            LLog.INSTANCE.e("crashonsave", e.toString());
        } finally {
            // The Realm instance is closed on every path, including when getDefaultInstance or the
            // transaction throws.
            if (realm != null) realm.close();
        }
        return dreams;
    }
}
