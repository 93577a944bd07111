/*
 * Binds one radio group to the setDayOfWeek preference: it restores the saved choice when the view
 * is created and writes each new choice back under the same key.
 */
package com.melrorel.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.component.RadioGroupWithBouncingCircle;

public class PrefDayOfWeekFragment extends Fragment {
    View content;
    private RadioGroupWithBouncingCircle radioGroup;
    private SharedPreferences preferences;
    public PrefDayOfWeekFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflaterParam, ViewGroup container, Bundle savedInstanceState) {
        content=inflaterParam.inflate(R.layout.pref_day,null);
        radioGroup=(RadioGroupWithBouncingCircle)content.findViewById(R.id.day_rg);
        // Same preferences file and key as the day group in PrefGlobalSettingFragment, so both
        // pages read and write one value.
        preferences=getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod",Context.MODE_PRIVATE);
        if (preferences.contains("setDayOfWeek")){
            int day=preferences.getInt("setDayOfWeek",0);
            // Stored value n is read from child n*2, so each option sits at an even child index;
            // for example, 3 selects child 6. A value out of range gives null, nothing is checked,
            // and the circle is still moved.
            RadioButton rb=(RadioButton)radioGroup.getChildAt(day*2);
            if(rb!=null)
            radioGroup.check(rb.getId());
            radioGroup.moveCircle();
        }
        // Registered after the restore, so the programmatic check above does not save the value
        // again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor=preferences.edit();
                // Saves the checked button's String tag parsed as an int, not its child index; the
                // tag must be numeric or parseInt throws. commit writes synchronously.
                editor.putInt("setDayOfWeek",Integer.parseInt((String)group.findViewById(checkedId).getTag()));
                editor.commit();
            }
        });
        return content;
    }



}
