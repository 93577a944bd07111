/*
 * Requests a walking route between two points from the Google Maps Directions web service,
 * overriding async with its own OkHttp call. The parsed DirectionEntity, or null on any failure,
 * goes to the caller. The query string is built once in the constructor. async enqueues the call
 * through the Firebase performance wrapper with this object as callback, and onResponse parses the
 * body.
 */
package com.melrorel.ws;

import android.content.Context;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melrorel.config.Service;
import com.melrorel.entities.DirectionEntity;
import com.melrorel.entities.UniLatLng;
import com.melrorel.utils.ProgressView;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WSDirection extends WSBaseNew {

    private GetDirectionResponse response;
    private String params;


    public interface GetDirectionResponse {
        void responseDirection(DirectionEntity direction);
    }

    public WSDirection(Context context, UniLatLng startPos, LatLng endPos, GetDirectionResponse response) {
        super(context, "");
        this.response = response;
        // Locale.ENGLISH keeps a dot as the decimal separator, and %f prints six decimals, so
        // latitude 32.7 becomes 32.700000.
        this.params = String.format(Locale.ENGLISH, "?origin=%f,%f&destination=%f,%f&mode=walking&key=%s",
                startPos.latitude, startPos.longitude, endPos.latitude, endPos.longitude,
                context.getString(R.string.GOOGLE_MAPS_KEY));
    }


    @Override
    public int async(ProgressView view) {

        String url = "https://maps.googleapis.com/maps/api/directions/json" + params;

        OkHttpClient okHttpClient = Service.getOkHttpClinet(mContext);

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(builder.build()), this);

        // The call runs in the background; the constant 1 carries no result.
        return 1;
    }

    @Override
    public void onResponse(Call call, Response response) {
        int code;
        try {
            String responseStr = response.body().string();
            code = response.code();
            // A non-200 code, an empty body or a JSON parse failure all end in deserializeError,
            // which reports null.
            if (code == 200 && responseStr != null && responseStr.length() > 0) {
                jsonResponse = new JSONObject(responseStr);
                deserializeResponse();
            } else {
                deserializeError();
            }
        } catch (Exception e) {
            deserializeError();
        }
    }

    @Override
    protected void deserializeResponse() {
        if (response != null) {
            response.responseDirection(new DirectionEntity(jsonResponse));
        }
    }

    @Override
    protected void deserializeError() {
        if (response != null) {
            response.responseDirection(null);
        }
    }

}
