/*
 * Fills the address label of a dream view from the dream's first location and records whether an
 * address was shown. Street lines form one block, and city, state, country and zip form a second,
 * joined by a newline. If both blocks are empty, the single address field is used instead.
 * ShowLeftSite returns the resulting flag.
 */
package com.melrorel.fragment.dream.dream_view_elements;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.activity.BaseActivity;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.LLog;

public class Address {

    /**
     * True when address text was set; otherwise it holds the value the caller passed in.
     */
    private boolean showLeft;
    public Address(Context context, View view, final DreamEntity entity, Fragment fr, Boolean showLeftSite){
        TypefacedTextView tvAddress;
        tvAddress = view.findViewById(R.id.address);
        tvAddress.setLayoutParams(new LinearLayout.LayoutParams( (int)(0.5 * BaseActivity.screen_width), LinearLayout.LayoutParams.WRAP_CONTENT));

        StringBuilder addressR = new StringBuilder();



        // Needs at least one location; an empty list throws. Every field, Address1 included,
        // is gated by show_location.
        if (entity.getLocations().get(0).isShow_location()&&entity.getLocations().get(0).getAddress1()!=null&&entity.getLocations().get(0).getAddress1().length()>0){
            addressR.append((addressR.length()>0?"\n":"")+entity.getLocations().get(0).getAddress1());
        }

        if (entity.getLocations().get(0).isShow_location()&&entity.getLocations().get(0).getAddress2()!=null&&entity.getLocations().get(0).getAddress2().length()>0){
            addressR.append((addressR.length()>0?"\n":"")+entity.getLocations().get(0).getAddress2());
        }

        // The second block joins city, state, country and zip with ", " in that order, skipping
        // empty ones. For example, city "Austin", state "TX", no country and zip "78701" give
        // "Austin, TX, 78701".
        StringBuilder addressR1 = new StringBuilder();


        if (entity.getLocations().get(0).isShow_location()&&entity.getLocations().get(0).getCity()!=null&&entity.getLocations().get(0).getCity().length()>0){
            addressR1.append(entity.getLocations().get(0).getCity());
        }
        if (entity.getLocations().get(0).isShow_location()&&entity.getLocations().get(0).getState()!=null&&entity.getLocations().get(0).getState().length()>0){
            addressR1.append((addressR1.length()>0?", ":"")+entity.getLocations().get(0).getState());
        }

        if (entity.getLocations().get(0).isShow_location()&&entity.getLocations().get(0).getCountry()!=null&&entity.getLocations().get(0).getCountry().length()>0){
            addressR1.append((addressR1.length()>0?", ":"")+entity.getLocations().get(0).getCountry());
        }
        if (entity.getLocations().get(0).isShow_location()&&entity.getLocations().get(0).getZipCode()!=null&&entity.getLocations().get(0).getZipCode().length()>0){
            addressR1.append((addressR1.length()>0?", ":"")+entity.getLocations().get(0).getZipCode());
        }

        // The label is made visible even when no branch below sets its text.
        tvAddress.setVisibility(View.VISIBLE);
        if (addressR != null && addressR.length() > 0) {
            LLog.INSTANCE.e("2", "2");
            // Example: street "1 Main St" and second block "Austin, TX" produce "1 Main
            // St\nAustin, TX".
            tvAddress.setText(addressR.toString()+(addressR1.length()>0?"\n"+addressR1.toString():""));

            showLeftSite = true;
        }else if (addressR1!=null&&addressR1.length()>0){
            LLog.INSTANCE.e("3", "3");
            tvAddress.setText(addressR1.toString());

            showLeftSite = true;
        }
        else {
            // The single address field is the fallback only when both blocks are empty; it too
            // requires show_location.
            if (entity.getLocations().get(0).isShow_location()&&entity.getLocations().get(0).getAddress() != null && entity.getLocations().get(0).getAddress().length() > 0) {
                LLog.INSTANCE.e("4", "4");
                tvAddress.setText(entity.getLocations().get(0).getAddress());
                showLeftSite = true;
            }
        }
        // If no branch set text, the caller's value is kept; a null Boolean is unboxed into the
        // boolean field here and throws.
        showLeft = showLeftSite;

    }
    public Boolean ShowLeftSite(){
        return showLeft;
    }
}
