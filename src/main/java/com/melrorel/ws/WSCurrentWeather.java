/*
 * Requests weather either for the companion, at path "weather", or for one dream, at
 * "weather/<dreamId>". Each entry of the returned array becomes a WeatherRealmModel, and the list
 * is passed to the listener. Nothing is written to Realm here. deserializeError has an empty body,
 * so the listener hears nothing when the request fails.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.WeatherRealmModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Current weather and forecast for the companion, or near one dream.
 */
public class WSCurrentWeather extends WSBaseNew {
    private final wsCurrentWeather listener;

    public interface wsCurrentWeather {
        void wsCurrentWeatherResp(ArrayList<WeatherRealmModel> weather);
    }

    public WSCurrentWeather(Context context, wsCurrentWeather listener) {
        super(context, "weather", getCompainAndGroup());
        this.listener = listener;
    }

    public WSCurrentWeather(Context context, int dreamId, wsCurrentWeather listener) {
        // The id is appended as it is, so dreamId 7 gives the path weather/7, and 0 or a negative
        // id is sent unchanged.
        super(context, "weather/" + dreamId, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "weather");
        // With no array this calls the empty deserializeError, so the caller gets no callback
        // instead of an empty list.
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<WeatherRealmModel> weather = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) weather.add(new WeatherRealmModel(o));
        }
        if (listener != null) listener.wsCurrentWeatherResp(weather);
    }

    @Override
    protected void deserializeError() {
    }
}
