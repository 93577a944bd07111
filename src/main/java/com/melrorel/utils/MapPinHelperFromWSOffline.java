/*
 * Turns dreams (their locations and extra coordinates), location lists and facilities into
 * PinRealmModel pins and shows them on a TBMapView in one batch. Each public setter stores the
 * context, replaces mPins and clears the map. It then builds one UniMarkerOptions per pin through
 * prepareMarkerOptions and adds all markers at once. The add callback fills mPins, keyed by marker
 * id, with the pin at the same list position. Both the info-window click listener and the
 * info-window adapter read mPins to find the pin behind a marker: the listener picks the detail
 * page to open, and the adapter draws the icon and the arrow. A setter must run before any marker
 * callback, because mContext and mPins are only set there.
 */
package com.melrorel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melrorel.component.TBMapView;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.EventDetailFragment;
import com.melrorel.fragment.FacilityDetailsFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.LocationFragment;
import com.melrorel.fragment.T2Ddetaildream;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.nationalparks.R;
import com.melrorel.utils.maps.UniInfoWindowAdapter;
import com.melrorel.utils.maps.UniOnInfoWindowClickListener;

import io.realm.RealmObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance drives one map at a time: every setter overwrites mContext and replaces mPins, so
 * the listener and adapter installed by an earlier call end up reading the newest pins.
 */
public class MapPinHelperFromWSOffline {

    /**
     * Context from the most recent setter call. prepareMarkerOptions uses it for drawables and the
     * icon lookup, the click listener uses it to open dream pages, and the adapter uses it for
     * drawables.
     */
    private Context mContext;

    /**
     * Maps a marker id (UniMarkerEntity.getId) to the pin it was built from. A new map is created
     * on each setter call and filled later by the addMarkers callback, so lookups made before that
     * callback runs find nothing.
     */
    private Map<String, PinRealmModel> mPins;


    /**
     * Shows pins that are already built: each dataset entry becomes one marker in list order. An
     * empty dataset just clears the map and installs the listener and adapter.
     */
    public void setPinForDreamPage(Context mContext, TBMapView googleMap, Fragment mapTag, ArrayList<PinRealmModel> dataset) {
        this.mContext = mContext;
        mPins = new HashMap<>();
        // The map is cleared right after mPins is replaced, so no marker from an earlier call
        // stays on screen without an entry in the new map.
        googleMap.clear(null);
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder();
        List<UniMarkerOptions> markerOptionsList = new ArrayList<>();
        for (PinRealmModel pinRealmModel : dataset) {
            // prepareMarkerOptions reads this.mContext, which is why the context is stored at the
            // top of the method before this loop runs.
            markerOptionsList.add(prepareMarkerOptions(pinRealmModel));
            builder.include(pinRealmModel.getUniPosition());
        }
        // Options and pins go in as two parallel lists. The callback pairs markerList index i with
        // pinRealmModels index i, so the marker order must follow the option order. If markerList
        // is longer than the pin list, the IndexOutOfBounds is caught and the rest are left out of
        // mPins.
        googleMap.addMarkers(markerOptionsList, dataset, new TBMapView.MarkerPinAddedMultipleListener() {
            @Override
            public void onMarkersAdded(List<UniMarkerEntity> markerList, List<PinRealmModel> pinRealmModels) {
                try {
                    for (int i = 0; i < markerList.size(); i++) {
                        mPins.put(markerList.get(i).getId(), pinRealmModels.get(i));
                    }
                }catch (Exception e){

                }
            }
        });
        // The camera goes to the position and zoom held by Companions, not to the area covered by
        // the pins.
        googleMap.setMapZoom(Companions.getLat(), Companions.getLon(), Companions.getZoomDistance());
        // The fragment is held through a WeakReference, so the listener does not keep it
        // reachable; once the fragment is collected, clicks return false and open nothing.
        googleMap.setOnInfoWindowClickListener(getOnClusterInfoWindowClickListener(new WeakReference<>(mapTag)));
        // A new adapter is created per call, and it inflates its own pin_info view in its
        // constructor.
        googleMap.setInfoWindowAdapter(new MyCustomInfoWindowAdapter(mContext));
    }

    /**
     * Builds pins for a single dream. If the dream has no icon, neither branch runs and the map is
     * only cleared. The dream's locations take precedence: extra coordinates are used only when
     * the locations list is null or empty.
     */
    public void setPin(Context mContext, TBMapView googleMap, Fragment mapTag, DreamEntity dreamEntity) {
        this.mContext = mContext;
        mPins = new HashMap<>();

        ArrayList<PinRealmModel> dataset = new ArrayList<>();
        // All three checks must pass. For example, a dream with two locations and an icon yields
        // up to two pins, and its extra coordinates are ignored.
        if (dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0 && dreamEntity.getIcon() != null) {
            for (int i = 0; i < dreamEntity.getLocations().size(); i++) {
                try {
                    PinRealmModel pinRealmModel = new PinRealmModel();
                    pinRealmModel.setLat(dreamEntity.getLocations().get(i).getLat());
                    pinRealmModel.setLon(dreamEntity.getLocations().get(i).getLon());
                    pinRealmModel.setName(dreamEntity.getLocations().get(i).getName());
                    // The status picks which image URL of the dream icon the pin uses: 0 default,
                    // 1 completed, 5 to-do. Any other status skips both setIcon and setDownloaded,
                    // so those fields keep whatever a fresh PinRealmModel holds.
                    switch (dreamEntity.getStatus()) {
                        case 0:
                            pinRealmModel.setIcon(dreamEntity.getIcon().getDefault_image(), false);
                            // downloaded is true only when an image URL was set.
                            // prepareMarkerOptions then loads the cached image instead of using a
                            // status drawable.
                            if (pinRealmModel.getIcon() != null)
                                pinRealmModel.setDownloaded(true);
                            else pinRealmModel.setDownloaded(false);
                            break;
                        case 1:
                            pinRealmModel.setIcon(dreamEntity.getIcon().getCompleted_image(), false);
                            if (pinRealmModel.getIcon() != null)
                                pinRealmModel.setDownloaded(true);
                            else pinRealmModel.setDownloaded(false);
                            break;
                        case 5:
                            pinRealmModel.setIcon(dreamEntity.getIcon().getTo_do_image(), false);
                            if (pinRealmModel.getIcon() != null)
                                pinRealmModel.setDownloaded(true);
                            else pinRealmModel.setDownloaded(false);
                            break;
                    }
                    // Marks the route's starting point. prepareMarkerOptions then composes the
                    // label background behind this pin's icon.
                    pinRealmModel.setStartPointEnd(dreamEntity.getLocations().get(i).isStarting_location());
                    // The status is stored here so prepareMarkerOptions can choose the start-pin
                    // theme. The extra-coordinate branch below does not set it.
                    pinRealmModel.setPinStatus(dreamEntity.getStatus());
                    // The dream link is what the click listener and the adapter's arrow check rely
                    // on to open the dream page.
                    pinRealmModel.setDreamEntity(dreamEntity);
                    LLog.INSTANCE.e("setPinOff1", pinRealmModel.toString() + " ");
                    dataset.add(pinRealmModel);
                } catch (Exception ex) {
                    LLog.INSTANCE.e("ex", ex.toString());
                }

            }
        } else if (dreamEntity.getCoordinates_extra() != null && dreamEntity.getCoordinates_extra().size() > 0 && dreamEntity.getIcon() != null) {
            for (int i = 0; i < dreamEntity.getCoordinates_extra().size(); i++) {
                PinRealmModel pinRealmModel = new PinRealmModel();
                pinRealmModel.setLat(dreamEntity.getCoordinates_extra().get(i).getLat());
                pinRealmModel.setLon(dreamEntity.getCoordinates_extra().get(i).getLon());
                pinRealmModel.setName(dreamEntity.getCoordinates_extra().get(i).getName());
                switch (dreamEntity.getStatus()) {
                    case 0:
                        pinRealmModel.setIcon(dreamEntity.getIcon().getDefault_image(), false);
                        if (pinRealmModel.getIcon() != null)
                            pinRealmModel.setDownloaded(true);
                        else pinRealmModel.setDownloaded(false);
                        break;
                    case 1:
                        pinRealmModel.setIcon(dreamEntity.getIcon().getCompleted_image(), false);
                        if (pinRealmModel.getIcon() != null)
                            pinRealmModel.setDownloaded(true);
                        else pinRealmModel.setDownloaded(false);
                        break;
                    case 5:
                        pinRealmModel.setIcon(dreamEntity.getIcon().getTo_do_image(), false);
                        if (pinRealmModel.getIcon() != null)
                            pinRealmModel.setDownloaded(true);
                        else pinRealmModel.setDownloaded(false);
                        break;
                }
                // Extra coordinates are never start points, so their icons are only scaled and get
                // no label background.
                pinRealmModel.setStartPointEnd(false);
                pinRealmModel.setDreamEntity(dreamEntity);
                LLog.INSTANCE.e("setPinOff2", pinRealmModel.toString() + " ");
                dataset.add(pinRealmModel);
            }
        }
        // The map is cleared only after the whole dataset is built, so the old markers stay
        // visible while pins are assembled.
        googleMap.clear(null);
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder();
        List<UniMarkerOptions> markerOptionsList = new ArrayList<>();
        for (PinRealmModel pinRealmModel : dataset) {
            markerOptionsList.add(prepareMarkerOptions(pinRealmModel));
            builder.include(pinRealmModel.getUniPosition());
        }
        googleMap.addMarkers(markerOptionsList, dataset, new TBMapView.MarkerPinAddedMultipleListener() {
            @Override
            public void onMarkersAdded(List<UniMarkerEntity> markerList, List<PinRealmModel> pinRealmModels) {
                try {
                    for (int i = 0; i < markerList.size(); i++) {
                        mPins.put(markerList.get(i).getId(), pinRealmModels.get(i));
                    }
                }catch (Exception e){

                }
            }
        });

        googleMap.setMapZoom(Companions.getLat(), Companions.getLon(), Companions.getZoomDistance());
        googleMap.setOnInfoWindowClickListener(getOnClusterInfoWindowClickListener(new WeakReference<>(mapTag)));
        googleMap.setInfoWindowAdapter(new MyCustomInfoWindowAdapter(mContext));

    }

    /**
     * Builds pins from a location list for one dream. The location's own PinRealmModel is changed
     * in place, or a new one is attached to the location, so the caller's objects carry the new
     * coordinates, name and dream afterwards.
     */
    public void setPinForLocationList(Context mContext, TBMapView googleMap, Fragment mapTag, ArrayList<LocationRealmModel> localLocation, DreamEntity dreamEntity) {
        this.mContext = mContext;
        LLog.INSTANCE.e("setPinForLocationList", "tak");
        mPins = new HashMap<>();

        final ArrayList<PinRealmModel> searchResults = new ArrayList<>();

        for (int i = 0; i < localLocation.size(); i++) {
            // A latitude of exactly 0 is treated as "no coordinates" and the location is skipped;
            // longitude is not checked.
            if (localLocation.get(i).getLat() != 0) {

                // Three cases, in order: the location's own icon pin is reused; else a new pin
                // takes the dream icon; else a bare pin with no image is made.
                if (localLocation.get(i).getIcon() != null) {
                    LLog.INSTANCE.e("geticon", "1");
                    localLocation.get(i).getIcon().setLat(localLocation.get(i).getLat());
                    localLocation.get(i).getIcon().setLon(localLocation.get(i).getLon());
                    localLocation.get(i).getIcon().setName(localLocation.get(i).getName());

                    localLocation.get(i).getIcon().setDreamEntity(dreamEntity);
                    localLocation.get(i).getIcon().setStartPointEnd(localLocation.get(i).isStarting_location());

                    searchResults.add(localLocation.get(i).getIcon());
                } else if (dreamEntity.getIcon() != null) {

                    LLog.INSTANCE.e("geticon", "2");
                    localLocation.get(i).setIcon(new PinRealmModel());
                    // This uses the dream icon's generic getIcon image, not a status-specific one,
                    // and copies the icon's downloaded flag so prepareMarkerOptions knows whether
                    // cached bytes exist.
                    localLocation.get(i).getIcon().setIcon(dreamEntity.getIcon().getIcon(), false);
                    localLocation.get(i).getIcon().setLat(localLocation.get(i).getLat());
                    localLocation.get(i).getIcon().setLon(localLocation.get(i).getLon());
                    localLocation.get(i).getIcon().setName(localLocation.get(i).getName());
                    localLocation.get(i).getIcon().setDownloaded(dreamEntity.getIcon().isDownloaded());
                    localLocation.get(i).getIcon().setStartPointEnd(localLocation.get(i).isStarting_location());

                    localLocation.get(i).getIcon().setDreamEntity(dreamEntity);
                    searchResults.add(localLocation.get(i).getIcon());
                } else {
                    LLog.INSTANCE.e("geticon", "3");
                    // A bare pin has no image URL. Its dream link lets prepareMarkerOptions pick a
                    // status drawable when the pin is not marked downloaded.
                    PinRealmModel pin = new PinRealmModel();
                    pin.setLon(localLocation.get(i).getLon());
                    pin.setLat(localLocation.get(i).getLat());
                    pin.setName(localLocation.get(i).getName());

                    pin.setStartPointEnd(localLocation.get(i).isStarting_location());
                    pin.setDreamEntity(dreamEntity);
                    searchResults.add(pin);
                }
            }
        }
        // From here the steps match the other setters: clear, build the options, add the markers,
        // then fill mPins in the callback.
        googleMap.clear(null);
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder();
        List<UniMarkerOptions> markerOptionsList = new ArrayList<>();
        for (PinRealmModel pinRealmModel : searchResults) {
            markerOptionsList.add(prepareMarkerOptions(pinRealmModel));
            builder.include(pinRealmModel.getUniPosition());
        }
        // searchResults is passed as the pin list so the callback can pair each created marker
        // with its pin by index.
        googleMap.addMarkers(markerOptionsList, searchResults, new TBMapView.MarkerPinAddedMultipleListener() {
            @Override
            public void onMarkersAdded(List<UniMarkerEntity> markerList, List<PinRealmModel> pinRealmModels) {
                try {
                    for (int i = 0; i < markerList.size(); i++) {
                        mPins.put(markerList.get(i).getId(), pinRealmModels.get(i));
                    }
                }catch (Exception e){

                }
            }
        });

        // The camera uses the stored Companions position, so pins outside that view are not
        // brought into frame.
        googleMap.setMapZoom(Companions.getLat(), Companions.getLon(), Companions.getZoomDistance());


        // The listener can open a location, dream or other page for these pins because each one
        // carries its dream link.
        googleMap.setOnInfoWindowClickListener(getOnClusterInfoWindowClickListener(new WeakReference<>(mapTag)));
        googleMap.setInfoWindowAdapter(new MyCustomInfoWindowAdapter(mContext));
    }

    /**
     * Shows facilities whose lat and lon strings are both non-null. A facility whose lat or lon
     * is not a number is skipped.
     */
    public void setFacilitiesForMap(Context mContext, TBMapView googleMap, Fragment mapTag, List<FacilityRealmModelNew> facilityRealmModelList, boolean addInfoWindow) {
        // Stores the context first; prepareMarkerOptions below needs it to load the template
        // drawable.
        this.mContext = mContext;
        mPins = new HashMap<> ();

        ArrayList<PinRealmModel> dataset = new ArrayList<> ();

        for (int i = 0; i < facilityRealmModelList.size (); i++) {
            if (facilityRealmModelList.get (i).getLat () != null && facilityRealmModelList.get(i).getLon() != null) {

                double lat;
                double lon;
                try {
                    // Coordinates are stored as strings on the facility. Both are parsed before
                    // the pin is created, so a bad value drops the whole facility rather than
                    // placing it at 0.
                    lat = Double.parseDouble(facilityRealmModelList.get (i).getLat());
                    lon = Double.parseDouble (facilityRealmModelList.get (i).getLon ());
                } catch (NumberFormatException e) {
                    continue;
                }
                PinRealmModel pinRealmModel = new PinRealmModel ();
                pinRealmModel.setLat (lat);
                pinRealmModel.setLon (lon);
                pinRealmModel.setName (facilityRealmModelList.get (i).getName ());
                // Facility pins are not downloaded and have no dream, so prepareMarkerOptions
                // gives them the plain blue pin drawable.
                pinRealmModel.setDownloaded (false);
                // This link makes the click listener open FacilityDetailsFragment with the
                // facility id, and it makes the adapter show the arrow.
                pinRealmModel.setFacilityRealmModel (facilityRealmModelList.get (i));

                dataset.add (pinRealmModel);
            }
        }
        googleMap.clear (null);
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder ();
        List<UniMarkerOptions> markerOptionsList = new ArrayList<> ();
        for (PinRealmModel pinRealmModel : dataset) {
            markerOptionsList.add(prepareMarkerOptions (pinRealmModel));
            builder.include (pinRealmModel.getUniPosition ());
        }
        // The callback fills mPins by position, the same way as the other setters, so info windows
        // can resolve facilities.
        googleMap.addMarkers (markerOptionsList, dataset, new TBMapView.MarkerPinAddedMultipleListener () {
            @Override
            public void onMarkersAdded(List<UniMarkerEntity> markerList, List<PinRealmModel> pinRealmModels) {
                try {
                    for (int i = 0; i < markerList.size (); i++) {
                        mPins.put (markerList.get (i).getId (), pinRealmModels.get (i));
                    }
                }catch (Exception e){

                }
            }
        });

        googleMap.setMapZoom (Companions.getLat (), Companions.getLon (), Companions.getZoomDistance ());

        // When addInfoWindow is false this call installs no click listener. The adapter below is
        // still installed, so tapping a pin still shows the name window.
        if (addInfoWindow) {
            googleMap.setOnInfoWindowClickListener (getOnClusterInfoWindowClickListener (new WeakReference<> (mapTag)));
        }
        googleMap.setInfoWindowAdapter(new MyCustomInfoWindowAdapter (mContext));
    }

    /**
     * Builds pins for a list of dreams plus one extra dream. The extra dream's locations and extra
     * coordinates come first. Its extra coordinates are shown whatever its hide_on_main_maps flag
     * says, while each dataset dream's extra coordinates are shown only when the flag is false.
     * This setter does not move the camera.
     */
    public void setPinForMap(Context mContext, TBMapView googleMap, Fragment mapTag, ArrayList<DreamEntity> dataset, DreamEntity noCheckingHideOnMainMap) {
        this.mContext = mContext;
        mPins = new HashMap<> ();
        LLog.INSTANCE.e("1", "3");


        // mContext was just assigned, so this checks the passed context. The method returns before
        // clearing or adding anything.
        if (this.mContext == null || googleMap == null) {
            return;
        }
        ArrayList<PinRealmModel> searchResults = new ArrayList<> ();

        // Pins for the named dream are added first, so its extra coordinates, and every dataset
        // dream's extra coordinates, are compared against these pins in the duplicate checks
        // below.
        if (noCheckingHideOnMainMap != null && noCheckingHideOnMainMap.getLocations() != null && noCheckingHideOnMainMap.getLocations().size () > 0) {
            for (int i = 0; i < noCheckingHideOnMainMap.getLocations().size (); i++) {
                // A latitude of exactly 0 marks a location without coordinates and is skipped.
                if (noCheckingHideOnMainMap.getLocations().get (i).getLat () != 0) {

                    if (noCheckingHideOnMainMap.getIcon () != null) {
                        LLog.INSTANCE.e ("dDetails", noCheckingHideOnMainMap.getIcon ().toString () + " a");
                        try {
                            PinRealmModel pinRealmModel = new PinRealmModel ();
                            pinRealmModel.setLat (noCheckingHideOnMainMap.getLocations().get (i).getLat ());
                            pinRealmModel.setLon (noCheckingHideOnMainMap.getLocations().get (i).getLon ());
                            // Here the pin name is the location's name; the no-icon branch below
                            // uses the dream's name instead.
                            pinRealmModel.setName (noCheckingHideOnMainMap.getLocations().get (i).getName ());
                            switch (noCheckingHideOnMainMap.getStatus ()) {
                                case 0:
                                    pinRealmModel.setIcon (noCheckingHideOnMainMap.getIcon ().getDefault_image (), false);
                                    if (pinRealmModel.getIcon () != null)
                                        pinRealmModel.setDownloaded (true);
                                    else pinRealmModel.setDownloaded (false);
                                    break;
                                case 1:
                                    pinRealmModel.setIcon (noCheckingHideOnMainMap.getIcon ().getCompleted_image (), false);
                                    if (pinRealmModel.getIcon () != null)
                                        pinRealmModel.setDownloaded (true);
                                    else pinRealmModel.setDownloaded (false);
                                    break;
                                case 5:
                                    pinRealmModel.setIcon (noCheckingHideOnMainMap.getIcon ().getTo_do_image (), false);
                                    if (pinRealmModel.getIcon () != null)
                                        pinRealmModel.setDownloaded (true);
                                    else pinRealmModel.setDownloaded (false);
                                    break;
                            }

                            pinRealmModel.setStartPointEnd (noCheckingHideOnMainMap.getLocations ().get (i).isStarting_location ());
                            pinRealmModel.setDreamEntity (noCheckingHideOnMainMap);

                            searchResults.add (pinRealmModel);
                        } catch (Exception ex) {
                            LLog.INSTANCE.e ("ex", ex.toString ());
                        }
                    } else {
                        LLog.INSTANCE.e ("dDetails", "false a");
                        PinRealmModel pin = new PinRealmModel ();
                        pin.setLat (noCheckingHideOnMainMap.getLocations().get (i).getLat ());
                        pin.setLon (noCheckingHideOnMainMap.getLocations().get (i).getLon ());
                        pin.setName (noCheckingHideOnMainMap.getName ());
                        pin.setStartPointEnd (noCheckingHideOnMainMap.getLocations().get (i).isStarting_location ());
                        pin.setDreamEntity (noCheckingHideOnMainMap);
                        searchResults.add (pin);
                    }
                }
            }
        }
        // Extra coordinates are added only where no pin gathered so far sits at the same spot,
        // which avoids stacking a marker on a location pin.
        if (noCheckingHideOnMainMap != null && noCheckingHideOnMainMap.getCoordinates_extra () != null && noCheckingHideOnMainMap.getCoordinates_extra ().size () > 0) {
            LLog.INSTANCE.e("getCoordinates_extra","getCoordinates_extra");
            for (int i = 0; i < noCheckingHideOnMainMap.getCoordinates_extra ().size (); i++) {
                boolean checkIfExist = false;
                for (int j = 0; j < searchResults.size (); j++) {
                    // The doubles are compared with ==, so only exact matches count. An extra at
                    // (32.7, -117.1) over a location at (32.7, -117.1) is dropped, while one at
                    // 32.7000001 is kept.
                    if (noCheckingHideOnMainMap.getCoordinates_extra ().get (i).getLon () == searchResults.get (j).getLon () &&
                            noCheckingHideOnMainMap.getCoordinates_extra ().get (i).getLat () == searchResults.get (j).getLat ()) {
                        checkIfExist = true;
                    }
                }
                // A latitude of exactly 0 is skipped here as well, just as for locations.
                if (!checkIfExist && noCheckingHideOnMainMap.getCoordinates_extra ().get (i).getLat () != 0) {
                    if (noCheckingHideOnMainMap.getIcon () != null) {
                        try {
                            PinRealmModel pinRealmModel = new PinRealmModel ();
                            pinRealmModel.setLat (noCheckingHideOnMainMap.getCoordinates_extra ().get (i).getLat ());
                            pinRealmModel.setLon (noCheckingHideOnMainMap.getCoordinates_extra ().get (i).getLon ());
                            // Extra-coordinate pins take the dream's name, and none is marked as a
                            // start point.
                            pinRealmModel.setName (noCheckingHideOnMainMap.getName ());
                            switch (noCheckingHideOnMainMap.getStatus ()) {
                                case 0:
                                    pinRealmModel.setIcon (noCheckingHideOnMainMap.getIcon ().getDefault_image (), false);
                                    if (pinRealmModel.getIcon () != null)
                                        pinRealmModel.setDownloaded (true);
                                    else pinRealmModel.setDownloaded (false);
                                    break;
                                case 1:
                                    pinRealmModel.setIcon (noCheckingHideOnMainMap.getIcon ().getCompleted_image (), false);
                                    if (pinRealmModel.getIcon () != null)
                                        pinRealmModel.setDownloaded (true);
                                    else pinRealmModel.setDownloaded (false);
                                    break;
                                case 5:
                                    pinRealmModel.setIcon (noCheckingHideOnMainMap.getIcon ().getTo_do_image (), false);
                                    if (pinRealmModel.getIcon () != null)
                                        pinRealmModel.setDownloaded (true);
                                    else pinRealmModel.setDownloaded (false);
                                    break;
                            }

                            pinRealmModel.setDreamEntity (noCheckingHideOnMainMap);
                            searchResults.add (pinRealmModel);
                        } catch (Exception ex) {
                            LLog.INSTANCE.e ("ex", ex.toString ());
                        }
                    } else {
                        PinRealmModel pin = new PinRealmModel ();
                        pin.setLat (noCheckingHideOnMainMap.getCoordinates_extra ().get (i).getLat ());
                        pin.setLon (noCheckingHideOnMainMap.getCoordinates_extra ().get (i).getLon ());
                        pin.setName (noCheckingHideOnMainMap.getName ());

                        pin.setDreamEntity (noCheckingHideOnMainMap);
                        searchResults.add (pin);
                    }
                }
            }
        }
        // Each dream's pins are appended after all earlier ones. Location pins are never checked
        // against earlier pins; only extra coordinates go through the duplicate check.
        for (int i = 0; i < dataset.size (); i++) {
            DreamEntity newDream = dataset.get (i);

            LLog.INSTANCE.e ("setPinForMap1218", newDream.toString ());


            if (newDream != null && newDream.getLocations() != null && newDream.getLocations().size () > 0) {
                for (int j = 0; j < newDream.getLocations().size (); j++) {
                    if (newDream.getLocations().get (j).getLat () != 0) {

                        if (newDream.getIcon () != null) {
                            LLog.INSTANCE.e ("setPinForMap1218", "notnull");
                            try {
                                PinRealmModel pinRealmModel = new PinRealmModel ();
                                pinRealmModel.setLat (newDream.getLocations().get (j).getLat ());
                                pinRealmModel.setLon (newDream.getLocations().get (j).getLon ());
                                pinRealmModel.setName (newDream.getName ());
                                LLog.INSTANCE.e ("setPinForMap1218", newDream.getStatus () + " a");

                                // the location's own icon is used when it has an image for the status, else the dream's
                                switch (newDream.getStatus ()) {
                                    case 0:
                                        // The location's own icon wins only when it has an image
                                        // for the current status. For example, with status 1, a
                                        // location icon whose completed image is null falls back
                                        // to the dream icon's completed image.
                                        pinRealmModel.setIcon ((newDream.getLocations().get (j).getIcon () != null && newDream.getLocations().get (j).getIcon ().getDefault_image () != null ?
                                                newDream.getLocations().get (j).getIcon () : newDream.getIcon ()).getDefault_image (), false);
                                        if (pinRealmModel.getIcon () != null)
                                            pinRealmModel.setDownloaded (true);
                                        else pinRealmModel.setDownloaded (false);
                                        break;
                                    case 1:
                                        pinRealmModel.setIcon ((newDream.getLocations().get (j).getIcon () != null && newDream.getLocations().get (j).getIcon ().getCompleted_image () != null ?
                                                newDream.getLocations().get (j).getIcon () : newDream.getIcon ()).getCompleted_image (), false);
                                        if (pinRealmModel.getIcon () != null)
                                            pinRealmModel.setDownloaded (true);
                                        else pinRealmModel.setDownloaded (false);
                                        break;
                                    case 5:
                                        pinRealmModel.setIcon ((newDream.getLocations().get (j).getIcon () != null && newDream.getLocations().get (j).getIcon ().getTo_do_image () != null ?
                                                newDream.getLocations().get (j).getIcon () : newDream.getIcon ()).getTo_do_image (), false);
                                        if (pinRealmModel.getIcon () != null)
                                            pinRealmModel.setDownloaded (true);
                                        else pinRealmModel.setDownloaded (false);
                                        break;
                                }

                                pinRealmModel.setStartPointEnd (newDream.getLocations().get (j).isStarting_location ());
                                pinRealmModel.setDreamEntity (newDream);
                                searchResults.add (pinRealmModel);
                            } catch (Exception ex) {
                                LLog.INSTANCE.e ("setPinForMap1218", ex.toString ());
                            }
                        } else {
                            LLog.INSTANCE.e ("setPinForMap1218", "null");
                            PinRealmModel pin = new PinRealmModel ();
                            pin.setLat (newDream.getLocations().get (j).getLat ());
                            pin.setLon (newDream.getLocations().get (j).getLon ());
                            pin.setName (newDream.getName ());
                            pin.setStartPointEnd (newDream.getLocations().get (j).isStarting_location ());
                            pin.setDreamEntity (newDream);
                            searchResults.add (pin);
                        }
                    }
                }
            }
            // Dataset dreams' extra coordinates go through the same duplicate check, which now
            // covers pins of every dream added so far. There is no zero-latitude check on this
            // path.
            if (newDream.getCoordinates_extra () != null && newDream.getCoordinates_extra ().size () > 0) {
                LLog.INSTANCE.e ("setPinForMap1218", "coordext");
                // Dreams flagged hide_on_main_maps contribute only their location pins to this
                // map.
                if (newDream.isHide_on_main_maps () == false) {
                    for (int k = 0; k < newDream.getCoordinates_extra ().size (); k++) {
                        boolean checkIfExist = false;
                        // The check scans every pin gathered so far. Two dreams sharing one extra
                        // coordinate therefore get a single marker, linked to whichever dream came
                        // first.
                        for (int j = 0; j < searchResults.size (); j++) {
                            if (newDream.getCoordinates_extra ().get (k).getLon () == searchResults.get (j).getLon () &&
                                    newDream.getCoordinates_extra ().get (k).getLat () == searchResults.get (j).getLat ()) {
                                checkIfExist = true;
                            }
                        }
                        if (!checkIfExist) {
                            // An image is used only when the dream icon is marked downloaded.
                            // Otherwise the pin is explicitly not downloaded, so
                            // prepareMarkerOptions draws a status-based pin for it.
                            if (newDream.getIcon() != null && newDream.getIcon().isDownloaded()) {
                                try {
                                    LLog.INSTANCE.e ("setPinForMap1218", "notnull");

                                    PinRealmModel pinRealmModel = new PinRealmModel ();
                                    pinRealmModel.setLat (newDream.getCoordinates_extra ().get (k).getLat ());
                                    pinRealmModel.setLon (newDream.getCoordinates_extra ().get (k).getLon ());
                                    pinRealmModel.setName (newDream.getName ());
                                    switch (newDream.getStatus ()) {
                                        case 0:
                                            pinRealmModel.setIcon (newDream.getIcon ().getDefault_image (), false);
                                            if (pinRealmModel.getIcon () != null)
                                                pinRealmModel.setDownloaded (true);
                                            else pinRealmModel.setDownloaded (false);
                                            break;
                                        case 1:
                                            pinRealmModel.setIcon (newDream.getIcon ().getCompleted_image (), false);
                                            if (pinRealmModel.getIcon () != null)
                                                pinRealmModel.setDownloaded (true);
                                            else pinRealmModel.setDownloaded (false);
                                            break;
                                        case 5:
                                            pinRealmModel.setIcon (newDream.getIcon ().getTo_do_image (), false);
                                            if (pinRealmModel.getIcon () != null)
                                                pinRealmModel.setDownloaded (true);
                                            else pinRealmModel.setDownloaded (false);
                                            break;
                                    }
                                    // These two calls run after the switch and replace its image
                                    // and downloaded flag. Extra-coordinate pins therefore end up
                                    // with the dream icon's generic image and its downloaded
                                    // state.
                                    pinRealmModel.setDownloaded(newDream.getIcon().isDownloaded());
                                    pinRealmModel.setIcon(newDream.getIcon().getIcon(),false);
                                    pinRealmModel.setDreamEntity (newDream);
                                    searchResults.add (pinRealmModel);
                                } catch (Exception ex) {
                                    LLog.INSTANCE.e ("setPinForMap1218", ex.toString ());
                                }
                            } else {
                                LLog.INSTANCE.e ("setPinForMap1218", "null");

                                PinRealmModel pin = new PinRealmModel ();
                                pin.setLat (newDream.getCoordinates_extra ().get (k).getLat ());
                                pin.setLon (newDream.getCoordinates_extra ().get (k).getLon ());
                                pin.setName (newDream.getName ());
                                // An explicit false routes this pin to MapPinHelper.getPin in
                                // prepareMarkerOptions, which picks a drawable from the dream's
                                // status and type.
                                pin.setDownloaded(false);
                                pin.setDreamEntity (newDream);
                                searchResults.add (pin);
                            }
                        }
                    }
                }
            }
        }


        // The map is cleared only once every dream has been processed, so any exception above is
        // logged per pin and does not leave the map empty.
        googleMap.clear (null);
        LLog.INSTANCE.e ("checkthis", searchResults.size () + "aaa");
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder ();
        List<UniMarkerOptions> markerOptionsList = new ArrayList<> ();
        for (PinRealmModel pinRealmModel : searchResults) {
            markerOptionsList.add(prepareMarkerOptions (pinRealmModel));
            builder.include (pinRealmModel.getUniPosition ());
        }
        // All pins from every dream go in one addMarkers call, and the callback maps each marker
        // id to its pin by list position.
        googleMap.addMarkers (markerOptionsList, searchResults, new TBMapView.MarkerPinAddedMultipleListener () {
            @Override
            public void onMarkersAdded(List<UniMarkerEntity> markerList, List<PinRealmModel> pinRealmModels) {
                try {
                    for (int i = 0; i < markerList.size (); i++) {
                        mPins.put (markerList.get (i).getId (), pinRealmModels.get (i));
                    }
                }catch (Exception e){

                }
            }
        });

        // No setMapZoom call here, so the camera stays where it was; only the listener and adapter
        // are replaced.
        googleMap.setOnInfoWindowClickListener (getOnClusterInfoWindowClickListener (new WeakReference<> (mapTag)));

        googleMap.setInfoWindowAdapter (new MyCustomInfoWindowAdapter (mContext));


    }


    /**
     * Resolves a tapped info window to the object behind its pin and opens that object's page. The
     * target is chosen in this order: dream, then facility, then event, then location, then
     * Vuforia target.
     */
    private UniOnInfoWindowClickListener getOnClusterInfoWindowClickListener(final WeakReference<Fragment> mapTag) {
        return new UniOnInfoWindowClickListener () {
            @Override
            public boolean onInfoWindowClick(UniMarkerEntity uniMarkerEntity) {
                RealmObject markerModelSelected = null;
                // An id missing from mPins makes get return null and throws inside this try. The
                // selection stays null and the click returns false.
                try{
                    if(mPins.get (uniMarkerEntity.getId ()).getDreamEntity () != null){
                        markerModelSelected = mPins.get (uniMarkerEntity.getId ()).getDreamEntity ();
                    }else if(mPins.get (uniMarkerEntity.getId ()).getFacilityRealmModel () != null){
                        markerModelSelected = mPins.get (uniMarkerEntity.getId ()).getFacilityRealmModel ();
                    }else if(mPins.get (uniMarkerEntity.getId ()).getEventRealmModel () != null){
                        markerModelSelected = mPins.get (uniMarkerEntity.getId ()).getEventRealmModel ();
                    }else if(mPins.get (uniMarkerEntity.getId ()).getLocationRealmModel () != null){
                        markerModelSelected = mPins.get (uniMarkerEntity.getId ()).getLocationRealmModel ();
                    }else {
                        markerModelSelected = mPins.get (uniMarkerEntity.getId ()).getVuforiaTargetsRealmModel ();
                    }
                }catch (Exception e){}

                if (markerModelSelected == null) {
                    return false;
                }
                // The fragment may have been collected since the listener was made; in that case
                // nothing is opened.
                if (mapTag == null || mapTag.get () == null) {
                    return false;
                }
                Fragment fragment = mapTag.get ();
                // Location, event and facility pages are added on the held fragment, while dream
                // and T2D pages are added on mContext.
                if (markerModelSelected instanceof LocationRealmModel) {
                    LocationFragment locationFragment = new LocationFragment ();
                    Fragment locationPage = locationFragment.newInstance ((LocationRealmModel) markerModelSelected);
                    FragmentHelper.addPage (fragment, locationPage);
                } else if (markerModelSelected instanceof DreamEntity) {
                    DreamEntity dreamEntity = (DreamEntity) markerModelSelected;
                    // The limited-features page opens only when both the dream and the companion
                    // settings enable limited features; otherwise the full dream page opens.
                    if (dreamEntity.isLimitedFeatures () && Companions.getCompanion ().isEnable_limited_feature ()) {
                        FragmentHelper.addPage (mContext, LimitedFeaturesDreamPageFragment.newInstance (dreamEntity.getId ()));
                    } else {
                        FragmentHelper.addPage (mContext, NewDreamFragment.newInstance (dreamEntity.getId ()));
                    }

                } else if (markerModelSelected instanceof ThingsToDo) {
                    ThingsToDo dreamEntity = (ThingsToDo) markerModelSelected;

                    // Items that are T2D and not dreams open T2Ddetaildream with the whole object;
                    // all others open the dream page by id.
                    if (dreamEntity.isT2D () && dreamEntity.isIs_dream () == false) {

                        FragmentHelper.addPage (mContext, T2Ddetaildream.newInstance (dreamEntity));

                    } else {
                        FragmentHelper.addPage (mContext, NewDreamFragment.newInstance (((DreamEntity) markerModelSelected).getId ()));
                    }
                } else if (markerModelSelected instanceof EventRealmModel) {
                    EventDetailFragment eventDetailFragment = new EventDetailFragment ();
                    // The event page gets its id through FragmentHelper under the key "event_id".
                    FragmentHelper.addPage (fragment, eventDetailFragment, "event_id", ((EventRealmModel) markerModelSelected).getEventId ());
                } else if (markerModelSelected instanceof FacilityRealmModelNew){
                    FacilityDetailsFragment facilityDetailsFragment = new FacilityDetailsFragment ();
                    // The facility page gets its id under the key "facility_id", matching the link
                    // set in setFacilitiesForMap.
                    FragmentHelper.addPage (fragment, facilityDetailsFragment, "facility_id", ((FacilityRealmModelNew) markerModelSelected).getId ());
                }
                // True is returned once a target was found, even when its type matches none of the
                // branches above and no page opens.
                return true;
            }
        };
    }

    /**
     * Builds the marker options for one pin: its position, its name as title, and an icon. The
     * icon is a cached or file image when the pin is downloaded, and a drawable otherwise. A null
     * pin returns null, and that null still goes into the caller's options list.
     */
    private UniMarkerOptions prepareMarkerOptions(final PinRealmModel data) {
        UniMarkerOptions markerOptions;
        if (data == null) {
            return null;
        }

        ImageByte imageByte = new ImageByte ();
        Drawable mDrawable;

        Bitmap currentBitmap = null;
        // The blue pin drawable is the size template: every loaded bitmap is scaled to its
        // intrinsic width and height, so custom icons match the default pin size.
        mDrawable = ContextCompat.getDrawable (mContext, R.drawable.tbpinblue);

        markerOptions = new UniMarkerOptions ().position (data.getUniPosition ()).title (data.getName ());

        if (data.isDownloaded ()) {
            LLog.INSTANCE.e ("prepareMarkerOptions", "true");

            // The ImageByte cache is looked up by its "url" field, with the pin's icon string as
            // the key. The file-path bitmap is loaded as well, and cached bytes, when present,
            // take its place.
            imageByte = RealmManager.getSingleObject ("url", data.getIcon (), ImageByte.class);

            currentBitmap = IO.getBitmapFromPath(mContext,data.getIcon ());

            if (imageByte != null && imageByte.getaByte () != null && imageByte.getaByte ().length > 0) {
                currentBitmap = BitmapFactory.decodeByteArray (imageByte.getaByte (), 0, imageByte.getaByte ().length);
                // The decoded bytes are scaled straight to the template size; the start-pin branch
                // below scales again to the same size.
                currentBitmap = Bitmap.createScaledBitmap (currentBitmap, mDrawable.getIntrinsicWidth (), mDrawable.getIntrinsicHeight (), false);
            }

            // If neither source produced a bitmap, no icon is set on these options.
            if (currentBitmap != null && mDrawable != null) {
                Context wrapper;
                if (data.isStartPointEnd ()) {
                    // start pins get a tinted label background drawn behind the icon
                    wrapper = new ContextThemeWrapper (mContext, com.brews.sandiego.R.style.StartPinDefault);
                    if (data.getPinStatus () == 2) {
                        wrapper = new ContextThemeWrapper (mContext, com.brews.sandiego.R.style.GreenStartPin);
                    } else if (data.getPinStatus () == 0) {
                        wrapper = new ContextThemeWrapper (mContext, com.brews.sandiego.R.style.BlueStartPin);
                    }

                    // The label background is a vector created with the wrapper's theme, so its
                    // colours follow the chosen style.
                    VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create (mContext.getResources (), com.brews.sandiego.R.drawable.ic_pintextbg, wrapper.getTheme ());
                    currentBitmap = Bitmap.createScaledBitmap (currentBitmap, mDrawable.getIntrinsicWidth (), mDrawable.getIntrinsicHeight (), false);
                    // Both heights are ints, so the ratio is truncated before it becomes a float.
                    // Heights 96 and 48 give 2.0; 60 and 48 give 1.0.
                    float addWidth = currentBitmap.getHeight () / vectorDrawable.getIntrinsicHeight ();
                    // The label starts at half the icon's width and spans its intrinsic width
                    // times that ratio, over the full template height, so it sticks out to the
                    // right of the icon.
                    vectorDrawable.setBounds (currentBitmap.getWidth () / 2, 0, (int) (currentBitmap.getWidth () / 2 + vectorDrawable.getIntrinsicWidth () * addWidth), mDrawable.getIntrinsicHeight ());

                    // Canvas width is half the icon's width plus the label's intrinsic width. For
                    // example, an 80-wide icon and a 120-wide label give 160. The label is drawn
                    // first and the icon on top at the origin, so the icon covers the label's left
                    // end.
                    Bitmap b = Bitmap.createBitmap (currentBitmap.getWidth () / 2 + vectorDrawable.getIntrinsicWidth (), mDrawable
                            .getIntrinsicHeight (), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas (b);
                    vectorDrawable.draw (c);
                    c.drawBitmap (currentBitmap, 0, 0, new Paint (Paint.ANTI_ALIAS_FLAG));


                    currentBitmap = b;
                } else {
                    // Non-start pins are only scaled to the template size.
                    currentBitmap = Bitmap.createScaledBitmap (currentBitmap, mDrawable.getIntrinsicWidth (), mDrawable.getIntrinsicHeight (), false);
                }

                markerOptions.icon (currentBitmap);
            }

        } else {
            // Pins that are not downloaded get a drawable chosen by MapPinHelper from their
            // dream's status and type; pins without a dream get the plain blue pin.
            if (data.getDreamEntity () != null) {
                markerOptions.icon (MapPinHelper.getPin (data.getDreamEntity ().getStatus (), data.getDreamEntity ().getDream_type ()));
            } else {
                markerOptions.icon (R.drawable.tbpinblue);
            }
        }

        return markerOptions;
    }

    /**
     * Provides the info window for a tapped marker. One inflated view is reused for every marker,
     * so each call must set the name, arrow and image again.
     */
    private class MyCustomInfoWindowAdapter implements UniInfoWindowAdapter {
        private View view;

        MyCustomInfoWindowAdapter(Context context) {
            // The view is inflated once, with no parent, when the adapter is built; getInfoWindow
            // only fills it in.
            view = LayoutInflater.from (context).inflate (com.brews.sandiego.R.layout.pin_info, null);
        }

        @Override
        public View getInfoWindow(UniMarkerEntity marker) {

            TextView name = ((TextView) view.findViewById (com.brews.sandiego.R.id.name));
            name.setText (marker.getTitle ());
            final ImageView imageView = (ImageView) view.findViewById (com.brews.sandiego.R.id.pin);
            // The drawable serves only as the size template for the images scaled below.
            Drawable mDrawable = ContextCompat.getDrawable (mContext, R.drawable.tbpinblue);
            ImageByte imageByte = new ImageByte ();


            PinRealmModel pinRealmModel = null;
            try{
                // The marker id is the key that the addMarkers callbacks stored, so the window can
                // reach the pin's linked objects and image.
                pinRealmModel = mPins.get (marker.getId ());
            }catch (Exception e){}



            // The arrow appears only when the pin links to an object that the click listener can
            // resolve.
            if (pinRealmModel != null && (pinRealmModel.getDreamEntity () != null || pinRealmModel.getEventRealmModel () != null || pinRealmModel.getFacilityRealmModel () != null || pinRealmModel.getVuforiaTargetsRealmModel () != null || pinRealmModel.getLocationRealmModel () != null)) {
                view.findViewById (com.brews.sandiego.R.id.arrow).setVisibility (View.VISIBLE);
            } else view.findViewById (com.brews.sandiego.R.id.arrow).setVisibility (View.GONE);

            Bitmap image;
            if (pinRealmModel != null) {
                // Image loading follows prepareMarkerOptions: cached bytes for the URL win over
                // the file bitmap, and both are scaled to the template size. There is no start
                // label here.
                if (pinRealmModel.isDownloaded ()) {

                    image = IO.getBitmapFromPath(mContext,pinRealmModel.getIcon ());

                    imageByte = RealmManager.getSingleObject ("url", pinRealmModel.getIcon (), ImageByte.class);
                    if (imageByte != null && imageByte.getaByte () != null && imageByte.getaByte ().length > 0) {
                        // The cache holds the raw image bytes; they are decoded and then scaled so
                        // the window image matches the marker size.
                        image = BitmapFactory.decodeByteArray (imageByte.getaByte (), 0, imageByte.getaByte ().length);
                        image = Bitmap.createScaledBitmap (image, mDrawable.getIntrinsicWidth (), mDrawable.getIntrinsicHeight (), false);
                    } else if (image != null && mDrawable != null) {
                        image = Bitmap.createScaledBitmap (image, mDrawable.getIntrinsicWidth (), mDrawable.getIntrinsicHeight (), false);
                    }
                    // If neither source yields a bitmap, a null image is set, which leaves the
                    // image view empty.
                    imageView.setImageBitmap (image);
                } else {
                    if (pinRealmModel.getDreamEntity () != null) {
                        view.findViewById (com.brews.sandiego.R.id.arrow).setVisibility (View.VISIBLE);
                        // Uses MapPinHelper.getPinDrawable with the same status and type inputs as
                        // the marker's getPin call.
                        imageView.setImageDrawable (ContextCompat.getDrawable (mContext, MapPinHelper.getPinDrawable (pinRealmModel.getDreamEntity ().getStatus (), pinRealmModel.getDreamEntity ().getDream_type ())));
                    }
                }
            } else {
                // A marker with no pin in mPins, such as one tapped before the add callback ran,
                // shows the plain blue pin.
                imageView.setImageDrawable (ContextCompat.getDrawable (mContext, R.drawable.tbpinblue));
            }


            return this.view;
        }

        @Override
        public View getInfoContents(UniMarkerEntity marker) {
            return null;
        }
    }

}
