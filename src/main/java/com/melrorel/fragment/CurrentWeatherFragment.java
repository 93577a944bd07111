/*
 * Lists current weather for one or more locations and opens a forecast page for a chosen one. On
 * view creation it fires a WSCurrentWeather request, limited to dreamId when one was passed. The
 * callback caches the list in weatherArray, then on the UI thread either pushes a
 * CurrentWeatherForcast page for a single result or fills the WeatherAdapter. Tapping a row opens
 * the forecast for that row's model. can_move_back and location describe an inline forecast panel
 * that setForecastView shows in place of the list; onBack brings the list back, and refresh
 * redraws from the cached data.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.WeatherAdapter;
import com.melrorel.component.WeaterView;
import com.melrorel.entities.realm.WeatherRealmModel;
import com.melrorel.ws.WSCurrentWeather;

import java.util.ArrayList;

public class CurrentWeatherFragment extends BaseFragment implements WSCurrentWeather.wsCurrentWeather, View.OnClickListener {

    /**
     * When true, onBack uses the back press to bring the list back, and refresh redraws the panel
     * for location.
     */
    private boolean can_move_back = false;
    private ImageView cf;
    private View forecastView;
    private View currentWeatherRow;
    private ListView list;
    private WeatherAdapter adapter;
    /**
     * Model of the last tapped row, taken from the row's tag; onBack clears it.
     */
    private WeatherRealmModel location;
    /**
     * Stays 0 when no id was given, which selects the request that is not limited to an id.
     */
    private int dreamId = 0;
    private ArrayList<WeatherRealmModel> weatherArray;
    public static CurrentWeatherFragment newInstance(int dreamId) {
        Bundle args = new Bundle();
        args.putInt("id",dreamId);
        CurrentWeatherFragment fragment = new CurrentWeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so it is set before createContentView picks which request to start.
        if (getArguments() != null) {
            dreamId = getArguments().getInt("id");
        }

    }

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getString(R.string.menu_weather);
    }

    @Override
    public void refresh() {
        // There is nothing to redraw until a response has arrived and the view, with its adapter,
        // exists.
        if (weatherArray == null || adapter == null) return;

        if (can_move_back && location != null) {
            setForecastView(location);
        }
        adapter.setTempInfo();
        setWeatherView(weatherArray);
    }

    @Override
    public boolean onBack() {
        // Fades the list back in and drops the inline forecast state; returning false leaves the
        // back press to the caller.
        if (can_move_back) {
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(300);
            list.startAnimation(alpha);
            list.setVisibility(View.VISIBLE);
            location = null;
            can_move_back = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.current_weather, container, false);
        list = view.findViewById(R.id.weather_list);

        forecastView = view.findViewById(R.id.current_weather_view);
        currentWeatherRow = forecastView.findViewById(R.id.current_weather_row);

        // The local adapter is also kept in the field, which refresh and setWeatherView check for
        // null.
        WeatherAdapter adapter = new WeatherAdapter(getActivity(), inflater,this, null);
        list.setAdapter(adapter);
        this.adapter = adapter;

        // A nonzero dreamId limits the request to that id; otherwise the plain current-weather
        // request runs.
        if(dreamId!=0) {

            new WSCurrentWeather(getActivity(),dreamId,this).async(FragmentHelper.getNewProgress(this));
        }else{

            new WSCurrentWeather(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        }
        return view;
    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{
                R.id.cf
        };
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.cf) {
            FragmentHelper.addPage(this, new PreferencesFragment());
        } else if (v.getId() == R.id.current_weather_row) {
            // Rows carry their WeatherRealmModel as the view tag; it is kept in location and
            // passed to the forecast page.
            location = (WeatherRealmModel) v.getTag();

            addPage(CurrentWeatherForcast.newInstance(location));

        }
    }

    private void setForecastView(WeatherRealmModel location) {
        FragmentHelper.analytic(this, "weather.details.screen");
        forecastView.setVisibility(View.VISIBLE);

        TextView name = forecastView.findViewById(R.id.name);
        // Keeps only the text before the first comma, so "San Diego, CA" shows "San Diego"; an
        // empty name clears the label.
        if (name != null && location.getName().length() > 0) {
            String[] tmp = location.getName().split("\\,");
            if (tmp != null && tmp.length > 0) {
                name.setText(tmp[0]);
            } else {
                name.setText("");
            }
        } else {
            name.setText("");
        }

        WeaterView weaterView = forecastView.findViewById(R.id.weaterView);
        weaterView.setWeater(location);
        weaterView.startAnimation(200);

        forecastView.requestLayout();

        adapter.setRowInfo(forecastView, location);

        // Fades the list out and removes it from the layout so the panel takes its place; onBack
        // reverses this.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(300);
        list.startAnimation(alpha);
        list.setVisibility(View.GONE);

    }

    private void setWeatherView(ArrayList<WeatherRealmModel> list) {
        // A single location skips the list and goes straight to the inline panel with back
        // navigation turned off; more than one location fills the adapter instead.
        if (list.size() == 1) {
            WeatherRealmModel location = list.get(0);
            setForecastView(location);
            can_move_back = false;
        } else if (this.adapter != null) {
            FragmentHelper.analytic(this, "weather.screen");
            adapter.refresh_weather(list);
        }
    }

    @Override
    public void wsCurrentWeatherResp(ArrayList<WeatherRealmModel> list) {

        // Cached before the activity check, so refresh can redraw it later even if no activity is
        // attached now.
        this.weatherArray = list;

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // A single result opens a forecast-only page through MainActivity instead of the
                // list; the cast requires this fragment to be hosted by MainActivity.
                if (list.size() == 1) {
                    ((MainActivity) getActivity()).addPageForForecastOnly(CurrentWeatherForcast.newInstance(list.get(0)), true);
                } else {
                    setWeatherView(list);
                }
            });
        }

    }
}
