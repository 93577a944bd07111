/*
 * Realm-stored forecast for one place, read from JSON with opt methods, so a missing key gives a
 * null name and 0 for the temperatures and weather code.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** The weather forecast of a companion's place, used for the heat warning. */
public class HeatWarningForecastLocation extends RealmObject {
    private String name;
    private int temp_max, temp_min;
    private int weather_code;

    /**
     * The no-argument constructor Realm uses to create instances.
     */
    public HeatWarningForecastLocation() {
    }

    public HeatWarningForecastLocation(JSONObject o) {
        name = o.optString("name", null);
        temp_max = o.optInt("temp_max");
        temp_min = o.optInt("temp_min");
        weather_code = o.optInt("weather_code");
    }

    public int getTemp_max() { return temp_max; }
    public int getTemp_min() { return temp_min; }
    public int getWeather_code() { return weather_code; }
}
