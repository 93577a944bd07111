/*
 * An abstract base that passes its constructors straight to WSBase and adds static helpers for
 * reading response fields with org.json. Each getter returns a default instead of throwing when
 * the key is missing, null or of the wrong type, and logs under the "WSBase" tag.
 */
package com.melrorel.fragment.games;

import android.content.Context;
import android.util.Log;

import com.melrorel.ws.WSBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WSTemp extends WSBase {
    public WSTemp(Context context, String urlPath) {
        super(context, urlPath);
    }

    public WSTemp(Context context, String urlPath, String httpMethod) {
        super(context, urlPath, httpMethod);
    }

    public WSTemp(Context context, String urlPath, String httpMethod, boolean addToken) {
        super(context, urlPath, httpMethod, addToken);
    }

    /**
     * Returns null when the key is absent or does not hold an object.
     */
    protected static JSONObject getJSONObject(JSONObject jobj, String key) {
        JSONObject result = null;
        try {
            result = jobj.getJSONObject(key);
        } catch (JSONException jE) {
            Log.e("WSBase", "Error while retreiving [" + key + "]");
        }
        return result;
    }

    /**
     * Normalises a field to an array: an array is returned as it is, a single object is wrapped in
     * a one-element array, and anything else gives an empty array, as does a null input.
     */
    protected static JSONArray getJSONArray(JSONObject jobj, String key) {
        JSONArray jArr = new JSONArray();;
        if (jobj == null) {
            Log.e("WSBase", "The JSONObject received was null");
            return jArr;
        }
        try {
            jArr = jobj.getJSONArray(key);
        } catch (JSONException e) {
            try {
                jArr.put(jobj.getJSONObject(key));
            } catch (JSONException jE) {
                Log.e("WSBase", "Error while retreiving [" + key + "]");
            }
        }

        return jArr;
    }

    protected static int getInt(JSONObject jobj, String key){
        return getInt(jobj,key,0);
    }

    protected static String getStr(JSONObject jobj, String key){
        return getStr(jobj,key,"");
    }

    /**
     * A null object, a missing key or a JSON null gives the default; org.json's getString also
     * turns numbers and booleans into their text.
     */
    protected static String getStr(JSONObject jobj, String key, String _default) {
        if (jobj == null || !jobj.has(key) || jobj.isNull(key)) return _default;
        try {
            return jobj.getString(key);
        } catch (JSONException jE) {
            Log.e("WSBase", jE.getMessage());
        }
        return _default;
    }

    /**
     * Returns defaultVal for a missing or null key, or for a value that cannot be read as a
     * number.
     */
    protected static double getDouble(JSONObject jobj, String key, double defaultVal) {
        if (!jobj.has(key) || jobj.isNull(key)) return defaultVal;
        try {
            return jobj.getDouble(key);
        } catch (JSONException jE) {
            Log.e("WSBase", jE.getMessage());
        }
        return defaultVal;
    }

    protected static double getDouble(JSONObject jobj, String key) {
        if (!jobj.has(key) || jobj.isNull(key)) return 0.0;
        try {
            return jobj.getDouble(key);
        } catch (JSONException jE) {
            Log.e("WSBase", jE.getMessage());
        }
        return 0.0;
    }


    /**
     * org.json's getInt also accepts numeric strings and truncates decimals, so 3.9 gives 3; a
     * null object or missing key gives defaultVal.
     */
    protected static int getInt(JSONObject jobj, String key, int defaultVal) {
        if (jobj == null || !jobj.has(key) || jobj.isNull(key))
            return defaultVal;
        int result = defaultVal;
        try {
            result = jobj.getInt(key);
        } catch (JSONException jE) {
            Log.e("WSBase", jE.getMessage());
        }
        return result;
    }

    /**
     * org.json's getBoolean also accepts the strings "true" and "false" in any case; anything else
     * gives false.
     */
    protected static boolean getBool(JSONObject jobj, String key) {
        if (!jobj.has(key) || jobj.isNull(key)) return false;
        try {
            return jobj.getBoolean(key);
        } catch (JSONException jE) {
            Log.e("WSBase", jE.getMessage());
        }
        return false;
    }

    protected static boolean getBool(JSONObject jobj, String key, boolean _default) {
        if (!jobj.has(key) || jobj.isNull(key)) return _default;
        try {
            return jobj.getBoolean(key);
        } catch (JSONException jE) {
            Log.e("WSBase", jE.getMessage());
        }
        return _default;
    }

    /**
     * Treats the value as seconds and returns milliseconds, so 60 becomes 60000; a missing or
     * unreadable value gives 0.
     */
    protected static long getTimestamp(JSONObject jobj, String key) {
        if (!jobj.has(key) || jobj.isNull(key)) return 0;
        long timestamp = 0;
        try {
            timestamp = jobj.getLong(key) * 1000;
        } catch (JSONException jE) {
            Log.e("WSBase", jE.getMessage());
        }
        return timestamp;
    }
}
