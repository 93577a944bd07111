/*
 * Fills the rows of a current-weather list from a list of weather records. refresh_weather
 * supplies the records, the framework calls getCount and getView, and getView hands each row to
 * setRowInfo, which fills the photo, name, temperatures, humidity, icon, precipitation, visibility
 * and wind. The Fahrenheit or Celsius choice is read from the private preferences file into
 * tempInF at construction, on each refresh and again for every row. DreamHelper.showMetric decides
 * the units for precipitation and visibility on each row.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.melrorel.component.WeaterView;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.WeatherRealmModel;
import com.melrorel.utils.DreamHelper;

import java.util.ArrayList;
import java.util.Locale;

public class WeatherAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stays null until refresh_weather supplies a list; getCount reports 0 while it is null, so
     * the list asks getView for no rows.
     */
    private ArrayList <WeatherRealmModel>act;
    private LayoutInflater inflater = null;

    private View.OnClickListener onClick = null;
    // a stored "setWeather" value of 0 selects Fahrenheit
    private boolean tempInF = false;

    public WeatherAdapter(Context context, LayoutInflater inflater) {

        this.inflater = inflater;
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences(
                "tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        int isintF = prefs.getInt("setWeather", 0);
        tempInF = isintF ==0;
    }

    public WeatherAdapter(Context context, LayoutInflater inflater, View.OnClickListener onClick,  ArrayList <LocationRealmModel > act) {

        this.inflater = inflater;
        this.onClick = onClick;
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences(
                "tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        int isintF = prefs.getInt("setWeather", 0);
        tempInF = isintF ==0;

    }
    /**
     * Re-reads the unit preference and redraws the current rows without replacing the data, so the
     * rows already shown switch to the new unit.
     */
    public void setTempInfo(){
        SharedPreferences prefs = context.getSharedPreferences(
                "tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        int isintF = prefs.getInt("setWeather", 0);
        tempInF = isintF ==0;
        notifyDataSetChanged();
    }
    /**
     * Replaces the whole list and updates the unit flag; notifyDataSetInvalidated tells observers
     * that the previous data is no longer valid.
     */
    public void refresh_weather( ArrayList <WeatherRealmModel>weather){
        act = weather;
        SharedPreferences prefs = context.getSharedPreferences(
                "tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        int isintF = prefs.getInt("setWeather", 0);
        tempInF = isintF ==0;

        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return act != null ? act.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused when the list passes one in; only a missing row is inflated
        // from current_weather_row.
        if(row == null) row = inflater.inflate(R.layout.current_weather_row, null);

        WeatherRealmModel ww = act.get(position);
        setRowInfo(row, ww);
        // Storing the record as the row's tag lets a click listener that receives the row recover
        // which record was tapped.
        row.setTag(ww);
        if(onClick != null) row.setOnClickListener(onClick);


        return row;
    }

    /**
     * Reading tempInF again for each row means a changed preference shows on the next bind, even
     * if setTempInfo was not called.
     */
    public void setRowInfo(View row, WeatherRealmModel w){
        SharedPreferences prefs = context.getSharedPreferences(
                "tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        int isintF = prefs.getInt("setWeather", 0);
        tempInF = isintF ==0;

        AppCompatImageView bgImage = row.findViewById(R.id.bgImage);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty photo URL falls back to the noimage160 drawable; otherwise Picasso shows
        // that drawable while the photo loads.
        if(w.getPhoto() != null && !w.getPhoto().isEmpty()){
            Picasso.get()
                    .load(w.getPhoto())
                    .placeholder(com.melrorel.nationalparks.R.drawable.noimage160)
                    .into(bgImage);


        }else{
            bgImage.setImageDrawable(context.getResources().getDrawable(com.melrorel.nationalparks.R.drawable.noimage160));
        }

        TextView name = row.findViewById(R.id.name);
        if(w.getName().length() > 0){
            // Keeps only the text before the first comma, so "San Diego, CA" becomes "San Diego".
            // A name made only of commas, such as ",", splits to an empty array because trailing
            // empty strings are dropped, and that name leaves the field blank.
            String [] str = w.getName().split("\\,");
            if(str.length > 0) {
                name.setText(str[0]);
            }else {
                name.setText("");
            }
        }else {
            name.setText("");
        }


        if(w != null) {
            TextView temperature_max = row.findViewById(R.id.temperature_max);
            TextView temperature_min = row.findViewById(R.id.temperature_min);

            // The values from getTmax(0) and getTmin(0) are Fahrenheit; Celsius is derived as
            // (F-32)*5/9, so 68 becomes 20.0 °C.
            float max = tempInF?w.getTmax(0):((w.getTmax(0)-32)*5.0f/9.0f);
            float min = tempInF?w.getTmin(0):((w.getTmin(0)-32)*5.0f/9.0f);


            temperature_max.setText(String.format(Locale.getDefault(), "%.1f %s ", max, (tempInF?"°F":"°C")));
            temperature_min.setText(String.format(Locale.getDefault(), "%.1f %s ", min, (tempInF?"°F":"°C")));

            TextView humidity = row.findViewById(R.id.humidity);
            humidity.setText("Humidity: ");

            TextView humidity_val = row.findViewById(R.id.humidity_val);
            humidity_val.setText(w.getHumidity()+"%");

            AppCompatImageView cloud = row.findViewById(R.id.clound_img);
            // selectWeatherCode maps the record's code to a drawable id; mutate() gives this row
            // its own drawable state, so the tint does not spread to other drawables from the same
            // resource.
            Drawable cloudicon = ContextCompat.getDrawable(context, WeaterView.selectWeatherCode(w.getCode(0)));
            if (cloudicon != null) {
                if(cloud != null) {
                    cloudicon = cloudicon.mutate();
                    cloudicon.setBounds(0, 0, cloudicon.getIntrinsicWidth(), cloudicon.getIntrinsicHeight());

                    // SRC_ATOP paints the weather_text colour only over the icon's opaque pixels,
                    // so the icon keeps its shape.
                    cloudicon.setColorFilter(context.getResources().getColor(R.color.weather_text), PorterDuff.Mode.SRC_ATOP);

                    cloud.setImageDrawable(cloudicon);
                }
            }
            // This metric setting is separate from the temperature unit, so Celsius temperatures
            // can appear beside inches and miles.
            boolean showMetric = DreamHelper.showMetric(context);
            float precip = w.getPrecip();
            if(!showMetric){
                // Converts millimetres to inches, so 12.7 mm shows as 0.50 Inches.
                precip /= 25.4f;
            }
            TextView precipt = row.findViewById(R.id.precip);
            precipt.setText(String.format(Locale.getDefault(), "Precipitation: "));
            TextView precip_val = row.findViewById(R.id.precip_val);
            precip_val.setText(String.format(Locale.getDefault(), "%.2f %s", precip, (showMetric?"mm":"Inches")));


            if(showMetric){
                TextView visibility = row.findViewById(R.id.visibility);
                visibility.setText(String.format(Locale.getDefault(), "Visibility: "));
                TextView visibility_val = row.findViewById(R.id.visibility_val);
                // %d needs an integral value from getVisibility(); a floating value would make
                // String.format throw IllegalFormatConversionException.
                visibility_val.setText(String.format(Locale.getDefault(), "%d km", w.getVisibility()));
            }else {
                TextView visibility = row.findViewById(R.id.visibility);
                visibility.setText(String.format(Locale.getDefault(), "Visibility: "));
                TextView visibility_val = row.findViewById(R.id.visibility_val);
                // Converts kilometres to miles, so 10 km shows as 6.21 miles.
                visibility_val.setText(String.format(Locale.getDefault(), "%.2f miles", w.getVisibility()/1.609344f));
            }

            TextView wind = row.findViewById(R.id.wind);
            wind.setText(String.format(Locale.getDefault(), "Wind: "));
            TextView wind_val = row.findViewById(R.id.wind_val);
            // Wind speed also goes through %d, so it must be integral; it is shown in knots under
            // both unit settings.
            wind_val.setText(String.format(Locale.getDefault(), "%d knots from %s", w.getWind_speed(), w.getWind_direction()));

        }
    }
}
