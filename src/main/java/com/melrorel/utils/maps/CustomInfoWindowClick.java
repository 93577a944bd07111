/*
 * Registered as a GoogleMap info-window listener. The marker's tag must be a PinRealmModel. Its
 * dream, facility, event and location are tried in that order, and the first that is set decides
 * the page. Dream pages are added through the context; the other pages go through the live
 * fragment, with the facility or event id passed under a key.
 */
package com.melrorel.utils.maps;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.EventDetailFragment;
import com.melrorel.fragment.FacilityDetailsFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.LocationFragment;
import com.melrorel.fragment.dream.NewDreamFragment;

import java.lang.ref.WeakReference;

/**
 * Opens the page of what a tapped info window's pin stands for: its dream (the limited page when
 * dream and companion allow it), facility, event or location. Nothing happens once the fragment
 * is gone or when the marker carries no pin.
 */
public class CustomInfoWindowClick implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Weak, so this listener does not keep the fragment reachable; it is looked up again on every
     * click.
     */
    private final WeakReference<Fragment> fragment;
    private final Context context;

    public CustomInfoWindowClick(WeakReference<Fragment> fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Fragment from = fragment != null ? fragment.get() : null;
        // instanceof is false for a null tag, so markers without a tag are ignored too.
        if (from == null || marker == null || !(marker.getTag() instanceof PinRealmModel)) {
            return;
        }
        PinRealmModel pin = (PinRealmModel) marker.getTag();
        // Order matters: a pin that carries both a dream and a facility opens the dream.
        if (pin.getDreamEntity() != null) {
            DreamEntity dream = pin.getDreamEntity();
            // Both conditions are needed; if either the dream flag or the companion setting is
            // false, the full dream page opens.
            if (dream.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()) {
                FragmentHelper.addPage(context, LimitedFeaturesDreamPageFragment.newInstance(dream.getId()));
            } else {
                FragmentHelper.addPage(context, NewDreamFragment.newInstance(dream.getId()));
            }
        } else if (pin.getFacilityRealmModel() != null) {
            FacilityRealmModelNew facility = pin.getFacilityRealmModel();
            // The facility page gets its id under "facility_id"; the event below uses "event_id".
            FragmentHelper.addPage(from, new FacilityDetailsFragment(), "facility_id", facility.getId());
        } else if (pin.getEventRealmModel() != null) {
            EventRealmModel event = pin.getEventRealmModel();
            FragmentHelper.addPage(from, new EventDetailFragment(), "event_id", event.getEventId());
        } else if (pin.getLocationRealmModel() != null) {
            LocationRealmModel location = pin.getLocationRealmModel();
            FragmentHelper.addPage(from, new LocationFragment().newInstance(location));
        }
    }
}
