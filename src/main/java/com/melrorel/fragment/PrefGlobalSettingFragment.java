/*
 * Restores and saves three int preferences, temperature, distance and day of week, each bound to
 * its own radio group in one layout. Every group goes through the same steps. It reads the stored
 * value, checks the button at child index value*2 and moves the circle. Then it attaches a
 * listener that saves the chosen button's numeric tag with apply.
 */
package com.melrorel.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.component.RadioGroupWithBouncingCircle;

public class PrefGlobalSettingFragment extends Fragment {
    private View content;
    private RadioGroupWithBouncingCircle radioGroupTemp, radioGroupDistance,radioGroupDay;
    private SharedPreferences preferences;

    public PrefGlobalSettingFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflaterParam, ViewGroup container, Bundle savedInstanceState) {
        content = inflaterParam.inflate(R.layout.pref_global, null);
        radioGroupTemp = content.findViewById(R.id.temp_group);
        radioGroupDistance = content.findViewById(R.id.distance_group);
               // Same file and keys as the other preference pages; setDayOfWeek here is the same
               // value PrefDayOfWeekFragment edits.
               preferences = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        if (preferences.contains("setWeather")) {
            // Stored 1 checks child 2; when the key is missing, restoring is skipped and the
            // layout's default check remains.
            int day = preferences.getInt("setWeather", 0);
            RadioButton rb = (RadioButton) radioGroupTemp.getChildAt(day * 2);
            if (rb != null)
                radioGroupTemp.check(rb.getId());
            radioGroupTemp.moveCircle();
        }
        // Attached after the restore, so restoring does not trigger a save; apply writes in the
        // background rather than blocking.
        radioGroupTemp.setOnCheckedChangeListener((group, checkedId) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("setWeather", Integer.parseInt((String) group.findViewById(checkedId).getTag()));
            editor.apply();
        });

        if (preferences.contains("setDistance")) {
            int day = preferences.getInt("setDistance", 0);
            // Same even-index scheme as the temperature group: stored 0 checks child 0 and 2
            // checks child 4.
            RadioButton rb = (RadioButton) radioGroupDistance.getChildAt(day * 2);
            if (rb != null)
                radioGroupDistance.check(rb.getId());
            radioGroupDistance.moveCircle();
        }
        radioGroupDistance.setOnCheckedChangeListener((group, checkedId) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("setDistance", Integer.parseInt((String) group.findViewById(checkedId).getTag()));
            editor.apply();
        });


        // The day group uses its own key, so wiring it after the other two does not interact with
        // them.
        radioGroupDay = content.findViewById(R.id.day_rg);
        if (preferences.contains("setDayOfWeek")) {
            int day = preferences.getInt("setDayOfWeek", 0);
            RadioButton rb = (RadioButton) radioGroupDay.getChildAt(day * 2);
            if (rb != null)
                radioGroupDay.check(rb.getId());
            radioGroupDay.moveCircle();
        }
        radioGroupDay.setOnCheckedChangeListener((group, checkedId) -> {
            SharedPreferences.Editor editor = preferences.edit();
            // The tag must be a numeric String; e.g. a tag of 5 stores 5, whatever the button's
            // position.
            editor.putInt("setDayOfWeek", Integer.parseInt((String) group.findViewById(checkedId).getTag()));
            editor.apply();
        });
        return content;
    }



}
