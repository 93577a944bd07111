/*
 * Binds weather records to the cells of a forecast RecyclerView. refresh swaps in a list and
 * redraws. onCreateViewHolder inflates weather_forecast_cell and caches its child views in a
 * CellViewHolder, and onBindViewHolder passes the record at each position to bind. bind fills the
 * texts, tints the condition icon and hands the record to the WeaterView. Each bind re-reads the
 * temperature unit from the private preferences file into the adapter's shared tempInF field
 * before using it, and takes the units for precipitation and visibility from
 * DreamHelper.showMetric.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.WeaterView;
import com.melrorel.entities.realm.WeatherRealmModel;
import com.melrorel.utils.DreamHelper;

import java.util.ArrayList;
import java.util.Locale;

public class WeatherForecastAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Null until refresh is called; getItemCount reports 0 in the meantime.
     */
    private ArrayList<WeatherRealmModel> data;
    private LayoutInflater inflater;
    /**
     * All holders share this field, and each bind overwrites it before reading it, so it holds the
     * value read for the most recently bound cell.
     */
    private boolean tempInF;

    public WeatherForecastAdapter(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    public void refresh(ArrayList<WeatherRealmModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    public WeatherRealmModel getItem(int position) {
        if (position < getItemCount()) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the cell layout params from the
        // RecyclerView and leaves attaching the view to the RecyclerView itself.
        View v = inflater.inflate(R.layout.weather_forecast_cell, parent, false);
        return new CellViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeatherRealmModel cellEntity = getItem(position);
        ((CellViewHolder) holder).bind(cellEntity);

    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same layout id as its view type, so all cells share one pool
        // of holders.
        return R.layout.weather_forecast_cell;
    }


    /**
     * Looks up each child view once, when the holder is created, so rebinding a recycled cell
     * skips the findViewById calls.
     */
    private class CellViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView name;
        private AppCompatTextView tempMax;
        private AppCompatTextView tempMin;
        private AppCompatTextView humidity;
        private AppCompatTextView humidity_val;
        private AppCompatImageView cloud;
        private AppCompatTextView preciptxt;
        private AppCompatTextView precip_val;
        private AppCompatTextView visibility;
        private AppCompatTextView visibility_val;
        private AppCompatTextView wind;
        private AppCompatTextView wind_val;
        private WeaterView weaterView;

        public CellViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.name);
            tempMax = v.findViewById(R.id.temperature_max);
            tempMin = v.findViewById(R.id.temperature_min);

            humidity = v.findViewById(R.id.humidity);
            humidity_val = v.findViewById(R.id.humidity_val);
            cloud = v.findViewById(R.id.clound_img);
            preciptxt = v.findViewById(R.id.precip);
            weaterView = v.findViewById(R.id.weaterView);
            precip_val = v.findViewById(R.id.precip_val);
            visibility = v.findViewById(R.id.visibility);
            visibility_val = v.findViewById(R.id.visibility_val);
            wind = v.findViewById(R.id.wind);
            wind_val = v.findViewById(R.id.wind_val);
        }

        void bind(WeatherRealmModel w) {
            // a stored "setWeather" value of 0 selects Fahrenheit
            SharedPreferences prefs = context.getSharedPreferences(
                    "tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
            int isintF = prefs.getInt("setWeather", 0);
            tempInF = isintF == 0;

            if (w.getName().length() > 0) {
                // Keeps the text before the first comma, so "San Diego, CA" shows "San Diego"; a
                // name made only of commas splits to an empty array and shows blank.
                String[] str = w.getName().split("\\,");
                if (str.length > 0) {
                    name.setText(str[0]);
                } else {
                    name.setText("");
                }
            } else {
                name.setText("");
            }


            if (w != null) {


                // The values are Fahrenheit; Celsius is (F-32)*5/9, so 50 shows as 10.0 °C.
                float max = tempInF?w.getTmax(0):((w.getTmax(0)-32)*5.0f/9.0f);
                float min = tempInF?w.getTmin(0):((w.getTmin(0)-32)*5.0f/9.0f);


                tempMax.setText(String.format(Locale.getDefault(), "%.1f %s ", max, (tempInF?"°F":"°C")));
                tempMin.setText(String.format(Locale.getDefault(), "%.1f %s ", min, (tempInF?"°F":"°C")));
                humidity.setText("Humidity: ");
                humidity_val.setText(w.getHumidity() + "%");

                Drawable cloudicon = ContextCompat.getDrawable(context, WeaterView.selectWeatherCode(w.getCode(0)));
                if (cloudicon != null) {
                    if (cloud != null) {
                        // mutate() stops the weather_text tint from changing other drawables
                        // loaded from the same resource; SRC_ATOP recolours only the icon's opaque
                        // pixels.
                        cloudicon = cloudicon.mutate();
                        cloudicon.setBounds(0, 0, cloudicon.getIntrinsicWidth(), cloudicon.getIntrinsicHeight());

                        cloudicon.setColorFilter(context.getResources().getColor(R.color.weather_text), PorterDuff.Mode.SRC_ATOP);

                        cloud.setImageDrawable(cloudicon);
                    }
                }
                boolean showMetric = DreamHelper.showMetric(context);
                float precip = w.getPrecip();
                // Converts millimetres to inches, so 25.4 mm shows as 1.00 Inches.
                if (!showMetric) {
                    precip /= 25.4f;
                }

                preciptxt.setText(String.format(Locale.getDefault(), "Precipitation: "));
                precip_val.setText(String.format(Locale.getDefault(), "%.2f %s", precip, (showMetric ? "mm" : "Inches")));


                if (showMetric) {
                    visibility.setText(String.format(Locale.getDefault(), "Visibility: "));
                    // %d needs an integral value from getVisibility(); in imperial mode, 10 km
                    // shows as 6.21 miles.
                    visibility_val.setText(String.format(Locale.getDefault(), "%d km", w.getVisibility()));
                } else {
                    visibility.setText(String.format(Locale.getDefault(), "Visibility: "));
                    visibility_val.setText(String.format(Locale.getDefault(), "%.2f miles", w.getVisibility() / 1.609344f));
                }

                wind.setText(String.format(Locale.getDefault(), "Wind: "));
                // Wind speed must be integral for %d, and it is shown in knots whatever the unit
                // settings are.
                wind_val.setText(String.format(Locale.getDefault(), "%d knots from %s", w.getWind_speed(), w.getWind_direction()));

                // This runs on every bind, recycled holders included, so each cell's WeaterView
                // gets its current record before startAnimation is called.
                weaterView.setWeater(w);
                weaterView.startAnimation(200);
            }

        }
    }
}
