package com.melrorel.ws;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.config.Config;
import com.melrorel.config.Service;
import com.melrorel.utils.BroadcastHelper;
import com.melrorel.utils.DeviceUuidFactory;
import com.melrorel.utils.LLog;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.ProgressView;
import com.melrorel.utils.TBSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web service base main
 */
public abstract class WSBaseNew implements Callback {

    /** MediaType JSON */
    protected final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Caller context */
    protected Context mContext = null;

    /** WS key and params */
    protected String mType = "museum", mKey, mParams, mVersion;
    /**
     * Holds the key as given to the constructor; the constructor taking only a boolean flag sets
     * it to an empty string, and the key-only type/version constructor leaves it null.
     */
    protected String mVKey;

    /**
     * When true, onResponse keeps the raw responseString and skips JSON parsing entirely, so
     * jsonResponse and jsonArrayResponse stay null.
     */
    protected boolean isResponseStringOnly = false;
    /**
     * Subclasses may preset this, but onResponse also switches it on for any body that starts with
     * "[" and ends with "]". It is never switched back off, so a reused instance keeps array mode.
     */
    protected boolean isResponseArray = false;
    /**
     * When true, async() asks needUpdate() before fetching; setForceRefresh() clears it so the
     * request always goes out.
     */
    protected boolean isCheckUpdate = true;
    /**
     * Takes priority over every body field in createRequest: a DELETE is sent even if postJson or
     * another body is set.
     */
    protected boolean isDeleteRequest = false;
    /** By default false because most of the services should NOT be called when offline, hence if in offline the call will immediately be ignored **/
    protected boolean mContinueEvenIfOffline = false;

    /** Fetch counter [DEBUG ONLY] */
    private static int callCount = 0;

    /**
     * Response string, response code, asyncCallID (generated when async call is
     * made) & the asyncStart millisecond time (for debug only)
     * */
    protected String responseString;
    /**
     * HTTP status of the last response. It is stored even for error codes, because onResponse
     * never checks it before deserializing.
     */
    protected int responseCode;

    /**
     * Taken from the static callCount, so ids grow across all instances. The counter is not
     * synchronized.
     */
    protected int asyncCallId;
    /**
     * Reset both in async() and in createRequest(); the logged duration is measured from the later
     * one.
     */
    protected long asyncStart;

    /** Progress view (if UI loading is needed) */
    protected ProgressView progress = null;

    /** Web service exception listener */
    public interface WSTimeoutException {
        /**
         * Called from exception() for TimeoutException or SocketTimeoutException thrown while
         * handling a response. Failures that arrive through onFailure do not reach it.
         */
        void timeoutException();
    }

    /** Web service exception listener object */
    protected WSTimeoutException timeoutListener = null;

    /** Generic json response object and json response array object */
    protected JSONObject jsonResponse;
    protected JSONArray jsonArrayResponse;

    /** Post json object */
    protected JSONObject postJson = null;
    /**
     * Only used when isDeleteRequest is false and postJson is null.
     */
    protected JSONObject patchJson = null;

    /**
     * Checked last among the bodies, so a multipartBody takes precedence over it.
     */
    protected RequestBody formBody = null;
    protected MultipartBody multipartBody = null;

    /** Force update **/
    protected boolean forceUpdate = true;

    /**
     * Holds the TB-Version response header, or -1 when the header is missing or not a number.
     */
    protected long tbversion = 0;

    protected boolean checkVersion = true;

    /**
     * Static, so shared by every request. A non-empty session_id is sent as the SESSIONID header.
     */
    protected static String session_id, session_login;

    /**
     * Static and cleared by resetLaunguage(); nothing else in this class reads it.
     */
    protected static String langval = null;
    protected static String uniqueID = null;

    /**
     * New WSBase for API v4
     *
     * use: .addTimeout after constructor
     *
     * @param context caller Context
     * @param v_key
     *            WS key
     * @param params
     *            parameters
     * @param type
     *            compapi, dataapi
     * @param version
     *            API version
     * */
    WSBaseNew(Context context, String v_key, String params, String type, String version) {
        // Both mVKey and mKey take the same key; mKey is the one used to build the URL.
        mContext = context;
        mVKey = v_key;
        mKey = v_key;
        mParams = params;
        mType = type;
        mVersion = version;
    }

    /**
     * New WSBase for API v4
     *
     * use: .addTimeout after constructor
     *
     * @param context caller Context
     * @param key
     *            WS key
     * @param type
     *            compapi, dataapi
     * @param version
     *            API version
     * */
    WSBaseNew(Context context, String key, String type, String version) {
        // Leaves mParams and mVKey null, so the URL is built with no parameter segment.
        mType = type;
        mVersion = version;
        mContext = context;
        mKey = key;
    }

    /**
     * If params segment is not finished. For example categories/list&angle=260
     * */
    WSBaseNew(Context context, String v_key, String params, boolean forceUpdate) {
        mContext = context;
        mVKey = v_key;
        mKey = v_key;
        mParams = params;
        this.forceUpdate = forceUpdate;
        // Every constructor without an explicit type targets compapi version 1.0.
        mType = "compapi";
        mVersion = "1.0";
    }

    /** If params segment is finished. For example categories/list **/
    WSBaseNew(Context context, String v_key, boolean forceUpdate) {
        mContext = context;
        mKey = v_key;
        mVKey = "";
        // A null parameter segment means the key alone is the complete endpoint path.
        mParams = null;
        this.forceUpdate = forceUpdate;
        mType = "compapi";
        mVersion = "1.0";
    }

    WSBaseNew(Context context, String v_key) {
        mContext = context;
        mVKey = v_key;
        mKey = v_key;
        mParams = null;
        mType = "compapi";
        mVersion = "1.0";
    }

    /** If params segment is not finished. For example categories/list&angle=260 */
    WSBaseNew(Context context, String v_key, String params) {
        mContext = context;
        mVKey = v_key;
        mKey = v_key;
        mParams = params;
        mType = "compapi";
        mVersion = "1.0";
    }

    /**
     * Set force refresh, this ignores returning data from Realm or from any other local db
     * */
    public WSBaseNew setForceRefresh() {
        // Affects only async(); needUpdate() and any local-data check are skipped.
        this.isCheckUpdate = false;
        return this;
    }

    /**
     * Add timeout listener
     * */
    public WSBaseNew addTimeout(WSTimeoutException listener) {
        timeoutListener = listener;
        return this;
    }

    /**
     * Return complete string of parameters
     * It will append compgroup and companion information
     *
     * @return String
     */
    public static String getCompanion() {
        // Same as getCompainAndGroup(), using no base parameters.
        return getCompainAndGroup(null);
    }

    /**
     * Return complete string of parameters and compGroup and companion
     * It will append compgroup and companion information
     *
     * @return String
     */
    public static String getCompainAndGroup() {
        return getCompainAndGroup(null);
    }

    /**
     * Return complete string of parameters and compGroup and companion
     * It will append compgroup and companion information
     *
     * @return String
     */
    public static String getCompanion(String parameters) {
        return getCompainAndGroup(parameters);
    }

    /**
     * Return complete string of parameters and compGroup and companion
     * It will append compgroup and companion information
     *
     * @param parameters {@link String}
     * @return String
     */
    public static String getCompainAndGroup(String parameters) {
        // Joins the base parameters, companion and compgroup with "&". For example, "a=1" with
        // companion "x" and no group gives "a=1&companion=x". With nothing configured it returns
        // params unchanged, which may be "".
        String params = parameters == null ? "" : parameters; // ? URL parameters
        String subFix = "";
        if (Config.wsCompanion != null && Config.wsCompanion.length() > 0) {
            if (Config.wsCompGroup != null && Config.wsCompGroup.length() > 0) {
                // The prefix reuses subFix, which is "" at this point, whenever there are no base
                // parameters.
                subFix = String.format(Locale.getDefault(), "%scompanion=%s&compgroup=%s",
                        params.length() > 0 ? params + "&" : subFix, Config.wsCompanion,
                        Config.wsCompGroup);
            } else {
                subFix = String.format(Locale.getDefault(), "%scompanion=%s",
                        params.length() > 0 ? params + "&" : subFix, Config.wsCompanion);
            }
        } else if (Config.wsCompGroup != null && Config.wsCompGroup.length() > 0) {
            subFix = String.format(Locale.getDefault(), "%scompgroup=%s",
                    params.length() > 0 ? params + "&" : subFix, Config.wsCompGroup);
        } else if (params.length() > 0) {
            subFix = params;
        }
        return subFix;
    }

    /**
     * A companion set on BaseActivity.mainCompanion takes precedence over Config.wsCompanion.
     * compgroup is never added here.
     */
    public static String getCompanionForBeacon(String parameters) {
        String params = parameters == null ? "" : parameters;
        String subFix = "";
        if (BaseActivity.mainCompanion != null && BaseActivity.mainCompanion.length() > 0) {
            subFix = String.format(Locale.getDefault(), "%scompanion=%s",
                    params.length() > 0 ? params + "&" : subFix, BaseActivity.mainCompanion);

        } else if (Config.wsCompanion != null && Config.wsCompanion.length() > 0) {
            subFix = String.format(Locale.getDefault(), "%scompanion=%s",
                    params.length() > 0 ? params + "&" : subFix, Config.wsCompanion);
        } else if (params.length() > 0) {
            subFix = params;
        } else {
            // When there are no parameters and no companion, the result is "/" rather than "".
            subFix = "/";
        }
        return subFix;
    }

    /**
     * Only clears the cached static value; the LANGUAGE header comes from TBSession, not from
     * langval.
     */
    public static void resetLaunguage() {
        langval = null;
    }

    /**
     * A new client, and therefore a new dispatcher and connection pool, is built for every call.
     * The 5-request limit applies only within that one client.
     */
    private OkHttpClient createClient(boolean withTimeouts) {
        try {
            OkHttpClient.Builder client;
            if (withTimeouts) {
                Dispatcher dispatcher = new Dispatcher();
                dispatcher.setMaxRequests(5);
                client = new OkHttpClient.Builder().dispatcher(dispatcher);
                // The connect timeout of 160 s is much longer than the 30 s read and write
                // timeouts.
                client.connectTimeout(160, TimeUnit.SECONDS);
                client.readTimeout(30, TimeUnit.SECONDS);
                client.writeTimeout(30, TimeUnit.SECONDS);
                return client.build();

            } else {
                return new OkHttpClient.Builder()
                        .build();
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * ws create url request
     *
     * @return {@link Request}
     */
    Request createRequest() {
        String url = Service.buildURL(mKey, mParams, mType, mVersion);
        // Pre-increment, so the first call gets id 1.
        asyncCallId = ++callCount;
        asyncStart = System.currentTimeMillis();
        LLog.INSTANCE.e("address url", this.getClass().getSimpleName() + "Fetching data from URL (" + asyncCallId + ") " + url);

        // Wrap the url into a restAPI request and declare its content type
        Request.Builder requestBuilder = new Request.Builder();
        if (isDeleteRequest) {
            LLog.INSTANCE.e(this.getClass().getSimpleName(), "del : " + url);
            requestBuilder.url(url).delete();
        } else if (postJson != null) {
            LLog.INSTANCE.e(this.getClass().getSimpleName(), "post : " + url);
            LLog.INSTANCE.e(this.getClass().getSimpleName(), "json : " + postJson.toString());
            RequestBody body = RequestBody.create(JSON, postJson.toString());
            requestBuilder.url(url).post(body);
        } else if (patchJson != null) {
            LLog.INSTANCE.e(this.getClass().getSimpleName(), "patch : " + url);
            LLog.INSTANCE.e(this.getClass().getSimpleName(), "json : " + patchJson.toString());
            RequestBody body = RequestBody.create(JSON, patchJson.toString());
            requestBuilder.url(url).patch(body);
        } else if (multipartBody != null) {
            LLog.INSTANCE.e(this.getClass().getSimpleName(), "multipart : " + url);
            LLog.INSTANCE.e(this.getClass().getSimpleName(), "multipart : " + multipartBody.toString());
            requestBuilder.url(url).post(multipartBody);
        } else if (formBody != null) {
            requestBuilder.url(url).post(formBody);
        } else {
            LLog.INSTANCE.e(this.getClass().getSimpleName(), url);
            requestBuilder.url(url);
        }
        requestBuilder.addHeader("User-Agent", Config.userAgent);
        // These headers are added to every request, whatever the method.
        requestBuilder.addHeader("UUID", DeviceUuidFactory.getDeviceUuid(mContext));
        requestBuilder.addHeader("DEVICE_TYPE", "2");
        try {
            // The cast throws whenever the context is not a MainActivity. The empty catch then
            // just skips the location headers, so the request continues without them.
            if (((MainActivity) getContext()).checkPermission("wsbase")) {
                // Latitude or longitude exactly 0 is treated as "no fix", and the location headers
                // are left out.
                if (((MainActivity) getContext()).getlocation() != null && ((MainActivity) getContext()).getlocation().getLatitude() != 0 && ((MainActivity) getContext()).getlocation().getLongitude() != 0) {
                    requestBuilder.addHeader("LONGITUDE", String.valueOf(((MainActivity) getContext()).getlocation().getLongitude()));
                    requestBuilder.addHeader("LATITUDE", String.valueOf(((MainActivity) getContext()).getlocation().getLatitude()));
                }
            }
        } catch (Exception e) {
        }

        String language = TBSession.getInstance(mContext).getTbAppLanguage();
        requestBuilder.addHeader("LANGUAGE", language);
        requestBuilder.addHeader("WS_VERSION", "4");
        String sessionId = TBSession.getInstance(mContext).getSessionId();
        // Sent as a cookie only when TBSession has a session; this is separate from the static
        // session_id header below.
        if (sessionId != null) {
            requestBuilder.addHeader("Cookie", String.format(Locale.ENGLISH, "sessionid=%s", sessionId));
        }
        if (session_id != null && session_id.length() > 0) {
            requestBuilder.addHeader("SESSIONID", session_id);
        }

        return requestBuilder.build();
    }

    /**
     * Fetch data and deserialize Automatically call deserializeResponse() after
     * deserialization Any exception or exception will result in a call to
     * deserializeError()
     *
     * @return status int Fetch data and deserialize
     */
    public int async() {
        return async(null);
    }

    /**
     * Fetch data and deserialize Automatically call deserializeResponse() after
     * deserialization Any exception or exception will result in a call to
     * deserializeError()
     *
     * @param progress_view {@link ProgressView}
     * @return int
     */
    public int async(ProgressView progress_view) {

        if (OfflineUtils.isOffline(mContext) && !mContinueEvenIfOffline) {
            deserializeError();
            return 0; // show error if offline and mContinueEvenIfOffline is
            // false
        } else if (isCheckUpdate) {

            // Start fetching only if we must update
            if (needUpdate() == true) {
                // Setup progress view
                try {
                    progress = progress_view;
                    if (progress_view != null)
                        progress_view.show();

                    asyncStart = System.currentTimeMillis();

                    // Fetch data
                    Request request = createRequest();
                    // The call is enqueued through the Firebase wrapper so that it is traced; the
                    // response comes back on this object as the Callback.
                    Call call = createClient(true).newCall(request);
                    FirebasePerfOkHttpClient.enqueue(call, this);
                } catch (Exception e) {
                    if (progress_view != null)
                        progress_view.hide();

                    deserializeError();
                    e.printStackTrace();
                }
                return 1;
            } else {
                // return 0 => not async because the ws does not need to be called
                return 0;
            }
        } else {
            // Setup progress view
            try {
                progress = progress_view;
                if (progress_view != null)
                    progress_view.show();

                asyncStart = System.currentTimeMillis();

                // Fetch data

                Request request = createRequest();
                Call call = createClient(true).newCall(request);
                FirebasePerfOkHttpClient.enqueue(call, this);
            } catch (Exception e) {
                if (progress_view != null)
                    progress_view.hide();

                deserializeError();
                e.printStackTrace();
            }
            return 1;
        }
    }

    /**
     * call when ws response fail
     *
     * @param call  {@link Call}
     * @param e
     *            {@link IOException}
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // Runs on an OkHttp background thread. Hiding the progress view and deserializeError are
        // therefore called off the main thread.
        if (progress != null)
            progress.hide();

        e.printStackTrace();
        deserializeError();
    }

    /**
     * Call when ws response success
     *  @param call     {@link Call}
     * @param response {@link Response}
     * */
    @Override
    public void onResponse(Call call, Response response) {
        try {
            // readResponse consumes the body, so it must run before anything else reads the
            // response.
            responseString = readResponse(response);
            long version = -1;
            try {
                // A header that is missing (null) or not a number makes parseLong throw; the catch
                // keeps version at -1.
                version = Long.parseLong(response.headers().get("TB-Version"));
                LLog.INSTANCE.e("TB-version", response.headers().get("TB-Version") + " " + version);
            } catch (Exception e) {
            }

            int onListCount = -1, checkOffCount = -1, tripsCount = -1;

            try {
                onListCount = Integer.parseInt(response.header("On-List-Count"));
            } catch (Exception e) {
            }

            try {
                checkOffCount = Integer.parseInt(response.header("Check-Off-Count"));
            } catch (Exception e) {
            }

            try {
                tripsCount = Integer.parseInt(response.header("Trips-Count"));
            } catch (Exception e) {
            }

            // The broadcast goes out only when both list counts are present. tripsCount may still
            // be -1.
            if (onListCount >= 0 && checkOffCount >= 0) {
                BroadcastHelper.sendCheckAndOnMyListAction(mContext, checkOffCount, onListCount, tripsCount);
            }

            tbversion = version;


            // Detects arrays by their brackets alone, so it would fail on surrounding whitespace.
            // A null body would throw here before the null check further down.
            if (responseString.startsWith("[") && responseString.endsWith("]")) {
                isResponseArray = true;
            }

            long asyncEnd = System.currentTimeMillis();

            LLog.INSTANCE.e(this.getClass().getSimpleName(), mKey + " ... (" + asyncCallId + ") received "
                    + responseString.length() + " bytes in " + (asyncEnd - asyncStart) + "ms");
            responseCode = response.code();

            // An empty body skips parsing, and deserializeResponse runs with the JSON fields still
            // null.
            if (responseString != null && responseString.length() > 0 && !isResponseStringOnly) {

                if (isResponseArray) {
                    try {
                        jsonArrayResponse = new JSONArray(responseString);
                    } catch (Exception je) {
                        // A parse failure is rethrown so that the outer catch sends it to
                        // deserializeError instead of deserializeResponse.
                        throw new Exception(
                                "Error: the json array response is null. Cannot continue the deserialization process");
                    }
                } else {
                    try {
                        jsonResponse = new JSONObject(responseString);
                    } catch (Exception je) {
                        throw new Exception(
                                "Error: the json response is null. Cannot continue the deserialization process");
                    }

                }
            }

            // Called for every HTTP status, including 4xx and 5xx, whenever the body parsed.
            deserializeResponse();
        } catch (Exception e) {
            // exception() runs first so that the timeout listener fires before the error callback.
            exception(e);
            deserializeError();
            e.printStackTrace();
        }

        // Runs whether the call succeeded or failed. It is the only place the progress view is
        // hidden after a response.
        if (progress != null)
            progress.hide();
    }

    /**
     * Read string response
     *
     * @param response {@link Response}
     * @return String
     * @throws Exception
     */
    protected String readResponse(Response response) throws Exception {
        // The body is decompressed by hand only when the header says gzip; otherwise OkHttp
        // returns the body as a string.
        String responseEncoding = response.header("Content-Encoding", "");
        if ("gzip".contentEquals(responseEncoding)) {
            InputStream body = new GZIPInputStream(response.body().byteStream());
            Reader reader = new InputStreamReader(body, "UTF-8");
            char[] buffer = new char[1024];
            StringBuilder stringBuilder = new StringBuilder();
            int bytes;
            // read() returns -1 at end of stream. A read of 0 would also end the loop early,
            // although a blocking Reader does not return 0 for a non-empty buffer.
            while ((bytes = reader.read(buffer)) > 0)
                stringBuilder.append(new String(buffer, 0, bytes));
            reader.close();
            return stringBuilder.toString();
        } else {
            return response.body().string();
        }
    }


    /**
     * Get caller activity
     *  @return Context {@link Context}
     * */
    public Context getContext() {
        return mContext;
    }

    /** Deserialize response method */
    protected abstract void deserializeResponse();

    /**
     * Deserialization error
     * */
    protected abstract void deserializeError();

    /**
     * Handle exception and give a message if necessary
     *
     * @param e {@link Exception}
     * @return boolean
     */
    protected boolean exception(Exception e) {
        // Only timeout exceptions are handled here. It returns true when one is seen, and the
        // caller ignores the result.
        if (e != null && e instanceof TimeoutException) {
            if (timeoutListener != null)
                timeoutListener.timeoutException();
            return true;
        } else if (e != null && e instanceof SocketTimeoutException) {
            if (timeoutListener != null)
                timeoutListener.timeoutException();
            return true;
        }

        return false;
    }

    /**
     * By default a request always goes out; subclasses override this to skip the fetch.
     */
    protected boolean needUpdate() {
        return true;
    }
}
