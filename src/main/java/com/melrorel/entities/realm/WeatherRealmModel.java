/*
 * Builds a weather record from a JSON object: current conditions go into single fields, and the
 * per-day forecast goes into three parallel lists. The constructor fills those lists from a
 * "forecast" array or, when that is absent, from the object itself as one day. The day getters
 * return 0 for a day past the end of the lists. As a Parcelable, the record writes the day count
 * ahead of the per-day values, so the creator knows how many to read back.
 */
package com.melrorel.entities.realm;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The weather at one place: current humidity, precipitation, visibility (km) and wind (knots),
 * and per day (0 = today) the high and low temperature (F) and the weather code.
 */
public class WeatherRealmModel extends RealmObject implements Parcelable {

    private String name;
    private String photo;
    private int humidity;
    private float precip;
    private int visibility;
    private int wind_speed;
    private String wind_direction;
    /**
     * tmax, tmin and code are parallel lists: every constructor pass and every parcel read appends
     * to all three together, so they keep one size and index i of each is the same day.
     */
    private RealmList<Float> tmax = new RealmList<>();
    private RealmList<Float> tmin = new RealmList<>();
    private RealmList<Integer> code = new RealmList<>();

    public WeatherRealmModel() {
    }

    /** forecast holds one {tmax, tmin, code} per day; without it the top-level values are today's. */
    public WeatherRealmModel(JSONObject json) {
        name = RealmJson.str(json, "name");
        photo = RealmJson.img(json, "photo");
        humidity = json.optInt("humidity");
        precip = (float) json.optDouble("precip", 0);
        visibility = json.optInt("visibility");
        wind_speed = json.optInt("wind_speed");
        wind_direction = RealmJson.str(json, "wind_direction");
        JSONArray days = json.optJSONArray("forecast");
        // With no forecast array, the whole object is wrapped as a single day, so its top-level
        // tmax, tmin and code become day 0.
        if (days == null) days = new JSONArray().put(json);
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            // Entries that are not objects are skipped without adding to any list. A forecast of
            // [obj, 5, obj] yields two days, indexed 0 and 1.
            if (day == null) continue;
            tmax.add((float) day.optDouble("tmax", 0));
            tmin.add((float) day.optDouble("tmin", 0));
            code.add(day.optInt("code"));
        }
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getHumidity() {
        return humidity;
    }

    public float getPrecip() {
        return precip;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getWind_speed() {
        return wind_speed;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public float getTmax(int day) {
        // A day at or beyond the list size gives 0 instead of throwing; with 3 stored days,
        // getTmax(5) returns 0.
        return day < tmax.size() ? tmax.get(day) : 0;
    }

    public float getTmin(int day) {
        return day < tmin.size() ? tmin.get(day) : 0;
    }

    public int getCode(int day) {
        return day < code.size() ? code.get(day) : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeInt(humidity);
        dest.writeFloat(precip);
        dest.writeInt(visibility);
        dest.writeInt(wind_speed);
        dest.writeString(wind_direction);
        // The count written here is what the creator's loop reads to learn how many day triples
        // follow. The order of every write must match the reads in createFromParcel field for
        // field.
        dest.writeInt(code.size());
        for (int i = 0; i < code.size(); i++) {
            dest.writeFloat(getTmax(i));
            dest.writeFloat(getTmin(i));
            dest.writeInt(code.get(i));
        }
    }

    public static final Creator<WeatherRealmModel> CREATOR = new Creator<WeatherRealmModel>() {
        @Override
        public WeatherRealmModel createFromParcel(Parcel in) {
            WeatherRealmModel w = new WeatherRealmModel();
            w.name = in.readString();
            w.photo = in.readString();
            w.humidity = in.readInt();
            w.precip = in.readFloat();
            w.visibility = in.readInt();
            w.wind_speed = in.readInt();
            w.wind_direction = in.readString();
            // Reads the day count, then that many tmax, tmin, code triples, in the same order
            // writeToParcel wrote them, so the three lists come back with equal sizes.
            for (int i = in.readInt(); i > 0; i--) {
                w.tmax.add(in.readFloat());
                w.tmin.add(in.readFloat());
                w.code.add(in.readInt());
            }
            return w;
        }

        @Override
        public WeatherRealmModel[] newArray(int size) {
            return new WeatherRealmModel[size];
        }
    };
}
