/*
 * Shows one weather entry as a forecast screen with a background photo and a single-row list. When
 * created with a "weather" argument, it draws that entry at once. Otherwise it starts a
 * WSCurrentWeather request, and the callback later draws the first entry of the returned list.
 * Both paths end in preperView, which reads the stored setWeather preference, loads the photo and
 * gives the adapter a one-element list. The cf button opens the preferences page.
 */
package com.melrorel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.melrorel.adapters.WeatherForecastAdapter;
import com.melrorel.entities.realm.WeatherRealmModel;
import com.melrorel.ws.WSCurrentWeather;

import java.util.ArrayList;

public class CurrentWeatherForcast extends BaseFragment implements View.OnClickListener, WSCurrentWeather.wsCurrentWeather {

    private boolean tempInF;
    private WeatherForecastAdapter adapter;
    private View view;
    private RecyclerView recyclerView;

    /**
     * Puts the model in the arguments bundle under "weather", so createContentView can draw it
     * without a network request.
     */
    public static CurrentWeatherForcast newInstance(WeatherRealmModel weather) {
        CurrentWeatherForcast fragment = new CurrentWeatherForcast();
        Bundle args = new Bundle();
        args.putParcelable("weather", weather);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.current_weather_forecast, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new WeatherForecastAdapter(inflater, getContext());
        recyclerView.setAdapter(adapter);
        // The model passed in through the arguments is used first; only when there is none does
        // the screen fetch, and the result arrives later in wsCurrentWeatherResp.
        if (getArguments() != null && getArguments().containsKey("weather")) {
            WeatherRealmModel weather = getArguments().getParcelable("weather");
            preperView(weather);
        } else {
            new WSCurrentWeather(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        }
        return view;
    }

    private void preperView(WeatherRealmModel weather) {
        // A stored value of 0, which is also the default when the key is missing, sets tempInF;
        // any other value clears it.
        int tempType = getContext().getSharedPreferences("tbPreferencesbrewsandiegoprod", 0).getInt("setWeather", 0);
        tempInF = (tempType == 0);

        AppCompatImageView bgImage = view.findViewById(R.id.bgImage);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty photo URL shows the bundled placeholder directly; otherwise Picasso
        // shows that same placeholder until the image has loaded.
        if (weather.getPhoto() == null || weather.getPhoto().isEmpty()) {
            bgImage.setImageDrawable(getContext().getResources().getDrawable(com.melrorel.nationalparks.R.drawable.noimage160));
        } else {
            Picasso.get().load(weather.getPhoto()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(bgImage);
        }
        // The adapter works on lists, so the single model is wrapped in a one-element list.
        ArrayList<WeatherRealmModel> list = new ArrayList<>();
        list.add(weather);
        adapter.refresh(list);
        setRowInfo(view, weather);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class sees the click first; this screen reacts only to the cf button, by
        // pushing the preferences page.
        if (v.getId() == R.id.cf) {
            FragmentHelper.addPage(this, new PreferencesFragment());
        }
    }

    /**
     * The callback can arrive off the UI thread, so view work is posted to it; a null or empty
     * result, or one arriving after the screen has left, leaves the screen unchanged.
     */
    @Override
    public void wsCurrentWeatherResp(ArrayList<WeatherRealmModel> list) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {

            if (list != null && list.size() > 0 && isAdded()) {
                WeatherRealmModel weather = list.get(0);
                preperView(weather);
            }

        });
    }

    /**
     * Declares cf as this page's extra image button; onClick matches on its id.
     */
    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{
                R.id.cf
        };
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    private void setRowInfo(View view, WeatherRealmModel model) {
    }

}
