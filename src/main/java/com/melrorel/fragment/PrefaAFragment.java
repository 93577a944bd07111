/*
 * Restores and saves one int preference, setAaPref, through a single radio group, using the same
 * preferences file and even child-index scheme as the other preference pages.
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

public class PrefaAFragment extends Fragment {
    View content;
    private RadioGroupWithBouncingCircle radioGroup;
    private SharedPreferences preferences;

    public PrefaAFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflaterParam, ViewGroup container, Bundle savedInstanceState) {
        content=inflaterParam.inflate(R.layout.pref_aa,null);
        preferences=getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod",Context.MODE_PRIVATE);
        radioGroup=(RadioGroupWithBouncingCircle)content.findViewById(R.id.aa_rg);
        if (preferences.contains("setAaPref")){
            int day=preferences.getInt("setAaPref",0);
            // Stored value n selects child n*2; for example, 2 selects child 4. An out-of-range
            // value gives null and leaves the group unchecked, though the circle is still moved.
            RadioButton rb=(RadioButton)radioGroup.getChildAt(day*2);
            if(rb!=null)
                radioGroup.check(rb.getId());
            radioGroup.moveCircle();
        }
        // Attached after the restore, so the check above is not saved again; the saved value is
        // the chosen button's tag parsed as an int and written with apply.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor=preferences.edit();
                editor.putInt("setAaPref",Integer.parseInt((String)group.findViewById(checkedId).getTag()));
                editor.apply();

            }
        });
        return content;
    }


}
