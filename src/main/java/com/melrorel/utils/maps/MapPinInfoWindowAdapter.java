/*
 * Fills a caller-supplied info layout for a marker and returns it, after registering it with
 * MapWrapperLayout. Both callbacks find the first PinRealmModel in markers whose marker id equals
 * the marker's id and which has a DreamEntity. They show that entity's image, name and action
 * verb, or clear those views when nothing matches. The checked button and the info button get the
 * matched entity, or null, as their tag. The two callbacks differ only in which entity field sets
 * the checked state and in whether the pressed state is reset.
 */
package com.melrorel.utils.maps;

import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.melrorel.component.MapWrapperLayout;
import com.melrorel.component.ResourceImageView;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.realm.PinRealmModel;

import java.util.ArrayList;

public class MapPinInfoWindowAdapter implements UniInfoWindowAdapter {

    /**
     * May be null; when present it is told which marker the layout now belongs to before the
     * layout is filled.
     */
    private MapWrapperLayout mapWrapperLayout;
    /**
     * A single layout reused for every marker, which is why the no-match branch clears the image
     * and texts.
     */
    private View showInfoLayout;
    /**
     * Held by reference from the caller and scanned in order on every callback, so the first
     * qualifying pin wins.
     */
    private ArrayList<PinRealmModel> markers;

    public MapPinInfoWindowAdapter (MapWrapperLayout mapWrapperLayout,
                                View showInfoLayout,
                                ArrayList<PinRealmModel> markers) {
        this.mapWrapperLayout = mapWrapperLayout;
        this.showInfoLayout = showInfoLayout;
        this.markers = markers;
    }

    @Override
    public View getInfoWindow(UniMarkerEntity marker) {
        if (mapWrapperLayout != null) {
            // Registration happens before the null check on the layout, so the wrapper is told
            // even if showInfoLayout is null.
            mapWrapperLayout.setMarkerWithInfoWindow(marker, showInfoLayout);
        }
        if (showInfoLayout != null) {

            ResourceImageView image = showInfoLayout.findViewById(R.id.image);
            TextView name = showInfoLayout.findViewById(com.brews.sandiego.R.id.name);
            TextView action_verb = showInfoLayout.findViewById(com.brews.sandiego.R.id.action_verb);
            View button_check = showInfoLayout.findViewById(com.brews.sandiego.R.id.button_checked);
            View info_button = showInfoLayout.findViewById(com.brews.sandiego.R.id.button_info);

            DreamEntity dreamModel = null;
            // A pin needs both a matching marker id and a non-null dream entity. A matching pin
            // without an entity is skipped and the scan goes on. Calling equals on the marker id
            // means that id must not be null.
            for (PinRealmModel marker_location : markers){
                if (marker.getId().equals(marker_location.getMarkerId())) {
                    if (marker_location.getDreamEntity() != null) {
                        dreamModel = marker_location.getDreamEntity();
                        break;
                    }
                }
            }

            if (dreamModel != null) {
                if (image != null) {
                    float density = image.getResources().getDisplayMetrics().density;
                    // The corner radius is 10 dp converted to pixels; for example, density 2.0
                    // gives 10 * 2 + 0.5 = 20.5. noimage320 is set as the default before the
                    // entity's URL is applied.
                    image.setRoundRectRadius(10 * density + 0.5f).setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage320).setImageUrl(dreamModel.getImageUrl());
                }
                if (name != null) {
                    // Prefers the partial short name and falls back to the full name when it is
                    // null; the action verb falls back to an empty string.
                    name.setText(dreamModel.getPartial_short_name() != null ? dreamModel.getPartial_short_name() : dreamModel.getName());
                }
                if (action_verb != null) {
                    action_verb.setText(dreamModel.getPartial_action_verb() != null ? dreamModel.getPartial_action_verb() : "");
                }
            } else {
                if (image != null){
                    // Clears the image back to the noimage320 default so that the previous
                    // marker's picture does not remain in the reused layout.
                    image.setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage320).clear();
                }
                if (name != null) {
                    name.setText("");
                }
                if (action_verb != null) {
                    action_verb.setText("");
                }
            }

            if (button_check != null) {
                if (Companions.isHideTBLogin()){
                    button_check.setVisibility(View.GONE);
                }
                if (dreamModel != null) {
                    // The button is selected when the entity status equals 1. With no match, the
                    // selected state is left as the previous marker set it.
                    button_check.setSelected(dreamModel.getStatus() == 1);
                }
                // The pressed state is reset each time the window is built, which getInfoContents
                // does not do.
                button_check.setPressed(false);
                // The tag is the matched entity or null, so code reading the tag can tell whether
                // this marker has an entity.
                button_check.setTag(dreamModel);
            }

            if (info_button != null) {
                info_button.setTag(dreamModel);
            }
        }
        return showInfoLayout;
    }

    @Override
    public View getInfoContents(UniMarkerEntity marker) {
        if (mapWrapperLayout != null) {
            mapWrapperLayout.setMarkerWithInfoWindow(marker, showInfoLayout);
        }
        if (showInfoLayout != null) {

            ResourceImageView image = showInfoLayout.findViewById(R.id.image);
            TextView name = showInfoLayout.findViewById(com.brews.sandiego.R.id.name);
            TextView action_verb = showInfoLayout.findViewById(com.brews.sandiego.R.id.action_verb);
            View button_check = showInfoLayout.findViewById(com.brews.sandiego.R.id.button_checked);
            View info_button = showInfoLayout.findViewById(com.brews.sandiego.R.id.button_info);

            DreamEntity dreamModel = null;
            for (PinRealmModel marker_location : markers){
                if (marker.getId().equals(marker_location.getMarkerId())) {
                    if (marker_location.getDreamEntity() != null) {
                        dreamModel = marker_location.getDreamEntity();
                        break;
                    }
                }
            }

            if (dreamModel != null) {
                if (image != null) {
                    float density = image.getResources().getDisplayMetrics().density;
                    image.setRoundRectRadius(10 * density + 0.5f).setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage320).setImageUrl(dreamModel.getImageUrl());
                }
                if (name != null) {
                    name.setText(dreamModel.getPartial_short_name() != null ? dreamModel.getPartial_short_name() : dreamModel.getName());
                }
                if (action_verb != null) {
                    action_verb.setText(dreamModel.getPartial_action_verb() != null ? dreamModel.getPartial_action_verb() : "");
                }
            } else {
                if (image != null){
                    image.setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage320).clear();
                }
                if (name != null) {
                    name.setText("");
                }
                if (action_verb != null) {
                    action_verb.setText("");
                }
            }

            if (button_check != null) {
                if (Companions.isHideTBLogin()){
                    button_check.setVisibility(View.GONE);
                }
                if (dreamModel != null) {
                    button_check.setSelected(dreamModel.isChecked_off());
                }
                button_check.setTag(dreamModel);
            }
            if (info_button != null) {
                info_button.setTag(dreamModel);
            }
        }
        return showInfoLayout;
    }
}
