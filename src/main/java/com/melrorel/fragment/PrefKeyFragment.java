/*
 * Binds two radio groups to shared preferences: a default privacy choice stored as an int, and a
 * review-prompt choice stored as a boolean. Both are restored first, and then listeners save each
 * change with commit. Each privacy change writes the same number under two keys, seteDefPrivacy
 * and setDefDream.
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
import com.melrorel.utils.LLog;

public class PrefKeyFragment extends Fragment {
    private View content;
    private RadioGroupWithBouncingCircle statusPrivacyRG,reviewAskRG;
    private SharedPreferences preferences;

    public PrefKeyFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content=inflater.inflate(R.layout.pref_key,null);
        statusPrivacyRG=(RadioGroupWithBouncingCircle)content.findViewById(R.id.status_privacy_rg);
        reviewAskRG=(RadioGroupWithBouncingCircle)content.findViewById(R.id.review_ask_rg);
        preferences=getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod",Context.MODE_PRIVATE);
        // Stored privacy value n checks child n*2; an unknown value leaves the group unchecked,
        // but the circle is still moved.
        if (preferences.contains("seteDefPrivacy")){
            int day=preferences.getInt("seteDefPrivacy",0);
            RadioButton rb=(RadioButton)statusPrivacyRG.getChildAt(day*2);
            if(rb!=null)
                statusPrivacyRG.check(rb.getId());
            statusPrivacyRG.moveCircle();
        }

        if (preferences.contains("unreviewed_dont_ask_about_review")){
            // The boolean is turned into index 0 or 1, so false checks child 0 and true checks
            // child 2; the value is also logged.
            boolean dontAsk = preferences.getBoolean("unreviewed_dont_ask_about_review", false);
            LLog.INSTANCE.e("PrefKeyFragment","Dont ask reviewed: "+dontAsk);
            int day = dontAsk?1:0;
            RadioButton rb=(RadioButton)reviewAskRG.getChildAt(day * 2);
            if (rb != null) {
                reviewAskRG.check(rb.getId());
            }
            reviewAskRG.moveCircle();
        }
        // Listeners are attached after both restores, so the programmatic checks are not written
        // back.
        statusPrivacyRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor=preferences.edit();
                // The tag must be a numeric String; both keys receive the same number in one
                // commit.
                int cheked=Integer.parseInt((String)group.findViewById(checkedId).getTag());
                editor.putInt("seteDefPrivacy",cheked);
                editor.putInt("setDefDream",cheked);
                editor.commit();

            }
        });
        reviewAskRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor=preferences.edit();
                // Only tag 1 stores true and any other numeric tag stores false, matching the 0 or
                // 1 mapping used when restoring.
                int cheked=Integer.parseInt((String)group.findViewById(checkedId).getTag());
                editor.putBoolean("unreviewed_dont_ask_about_review",cheked==1);
                editor.commit();

            }
        });
        return content;
    }


}
