/*
 * Shows the map layout and holds helpers that turn stored DreamEntity records into map pins and
 * marker options. Each newInstance factory stores the screen it was opened from and one or more
 * target ids in the arguments, and onCreate reads them back into fields. onCreateView looks up the
 * main companion to set areaname. getDataSetMap picks a Realm query by the source view id.
 * downloadRegion derives bounds and a distance from the stored locations and the companion's
 * position, and encodes the region name as JSON bytes.
 */
package com.melrorel.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import com.melrorel.activity.BaseActivity;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.maps.BitmapForMapPin;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineMapFragment extends Fragment {

    private static final String TAG = "OfflineMapFragment";
    /**
     * -1 marks a value not given. These fields are overwritten in onCreate whenever arguments
     * exist.
     */
    private int openMapFromView = -1;
    private int openMapObjectId = -1;
    private List<Integer> openMapObjectIdArray = null;
    private boolean mMapBoxScrolled = false;
    private double zoom = 8;
    int iter = 0;

    List<Object> mMapBoxObjects = new ArrayList<>();
    List<PinRealmModel> mMapBoxPins = new ArrayList<>();
    private String areaname;
    private boolean mIsReady;
    private UniLatLngBounds locationToSet;
    private Map<String, PinRealmModel> mIcons;
    private Map<String, Object> mPins;

    /**
     * The ids are copied into an ArrayList because Bundle stores integer lists only as ArrayList.
     * A null list leaves the key out, so onCreate reads null.
     */
    public static OfflineMapFragment newInstance(int view, List<Integer> openMapObjectIdArray){
        OfflineMapFragment fragment = new OfflineMapFragment();
        Bundle args = new Bundle();
        args.putInt("openMapFromView", view);
        if (openMapObjectIdArray != null){
            ArrayList<Integer> array = new ArrayList<>(openMapObjectIdArray);
            args.putIntegerArrayList("openMapObjectIdArray", array);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public void setMapZoom(double lat, double lon, double zoom)
    {
    }

    /**
     * The parameter order is the reverse of the other factory: the object id first, then the
     * source view.
     */
    public static OfflineMapFragment newInstance(int openMapObjectId, int view){
        OfflineMapFragment fragment = new OfflineMapFragment();
        Bundle args = new Bundle();
        args.putInt("openMapFromView", view);
        args.putInt("openMapObjectId", openMapObjectId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            openMapFromView = getArguments().getInt("openMapFromView");
            // getInt returns 0 for a missing key, so a fragment built with the list factory gets
            // openMapObjectId 0 here, not -1.
            openMapObjectId = getArguments().getInt("openMapObjectId");
            openMapObjectIdArray = getArguments().getIntegerArrayList("openMapObjectIdArray");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mapboxlayout, container, false);
        CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
        areaname = companionDetailRealm.getCode();
        return rootView;
    }

    /**
     * The search and category sources both query by the id list. The map source takes every
     * DreamEntity whose companion equals Config.wsCompanion. The single-dream source looks up
     * openMapObjectId and logs it, and any other id leaves the list null.
     */
    private void getDataSetMap(int openMapFromView){
        ArrayList<DreamEntity> mDreamEntityList = null;
        switch (openMapFromView) {
            case R.id.app_search: {
                mDreamEntityList = RealmManager.getDreamItems(openMapObjectIdArray);
            }
            break;
            case R.id.app_food_and_drinks: {
                mDreamEntityList = RealmManager.getFoodItems(Config.wsCompanion);
            }
            break;
            case R.id.app_lodging: {
                mDreamEntityList = RealmManager.getLodgingItem(Config.wsCompanion);
            }
            break;
            case R.id.app_newest_dream: {
                mDreamEntityList = RealmManager.getNewestDreams();
            }
            break;
            case R.id.category_dreams_fragment_id: {
                mDreamEntityList = RealmManager.getDreamItems(openMapObjectIdArray);
            }
            break;
            case R.id.app_map_of_tb: {
                List<DreamEntity> dreamEntities = RealmManager.getRealmListWithParametrs(DreamEntity.class, "companion", Config.wsCompanion);
                mDreamEntityList = new ArrayList<>(dreamEntities);
            }
            break;
            case R.id.dream_view_id: {
                DreamEntity dream = RealmManager.getSingleObject(openMapObjectId, DreamEntity.class);
                LLog.INSTANCE.e("dream", "" + openMapObjectId);
            }
            break;
        }
    }

    public void downloadRegion(String regionName)
    {
        CompanionDetailRealm companion = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        double initzoom = companion.getZoom_distance();
        LLog.INSTANCE.e("downloadRegion", initzoom + " ");
        ArrayList<LocationRealmModel> locations = new ArrayList<>(RealmManager.getRealmListAllObject(LocationRealmModel.class));
        if (locations.isEmpty()) {
            return;
        }
        // The bounds start at 0, not at the first location, so each min stays at most 0 and each
        // max at least 0. If no longitude is negative, minlonitem stays 0; an empty list returns
        // above, before the get(minlonitem) lookup below.
        double maxlon = 0;
        double maxlat = 0;
        double minlon= 0;
        double minlat= 0;
        int minlonitem = 0;
        // Tracks the extreme latitudes and longitudes, and keeps the index of the location with
        // the lowest negative longitude for the distance check below.
        for (int i=0; i<locations.size(); i++)
        {
            if (locations.get(i).getLon() < minlon)
            {
                minlon = locations.get(i).getLon();
                minlonitem = i;
            }
            if (locations.get(i).getLon() > maxlon)
            {
                maxlon = locations.get(i).getLon();
            }
            if (locations.get(i).getLat() < minlat){
                minlat = locations.get(i).getLat();
            }

            if(locations.get(i).getLat() > maxlat)
            {
                maxlat = locations.get(i).getLat();
            }
        }
        double degPerKm = 0.0000089;
        double milesToMeters = 1609.0;
        // Half of 1.5 times the companion's zoom distance, converted with 1609 per mile. For a
        // zoom distance of 10: 10 * 1609 * 1.5 / 2 = 12067.5, and times degPerKm that gives an
        // offset of about 0.1074.
        double distWidth = (initzoom * milesToMeters * 1.5 / 2.0) ;
        double latRadians = 0.018;
        // The lowerLeft values add the offset to the companion's position and the upperRight
        // values subtract it. Longitude offsets are divided by the cosine of latRadians times the
        // latitude.
        double lowerLeftLat = companion.getLat() + degPerKm * distWidth;
        double lowerLeftLon = companion.getLon() + degPerKm * distWidth / Math.cos(latRadians * companion.getLat());
        double upperRightLat = companion.getLat() - degPerKm * distWidth;
        double upperRightLon = companion.getLon() - degPerKm * distWidth / Math.cos(latRadians * companion.getLat());
        LLog.INSTANCE.e("newlat", lowerLeftLat + " "+ lowerLeftLon);

        Location myLocation = new Location("");
        myLocation.setLatitude(companion.getLat());
        myLocation.setLongitude(companion.getLon());
        Location dest_location = new Location("");
        dest_location.setLatitude(locations.get(minlonitem).getLat());
        dest_location.setLongitude(locations.get(minlonitem).getLon());


        // Location.distanceTo gives the distance in meters between the companion and the location
        // found at minlonitem.
        float dist = dest_location.distanceTo(myLocation);
        LLog.INSTANCE.e("distance", dist + " aaa");
        byte[] byteMetadata = null;
        try
        {
            JSONObject jsonMetaData = new JSONObject();
            jsonMetaData.put("region_name", regionName);
            // If building or encoding the JSON fails, the error is logged and byteMetadata stays
            // null.
            byteMetadata = jsonMetaData.toString().getBytes("UTF-8");
        }
        catch (Exception jsonException)
        {
            LLog.INSTANCE.e(TAG, "Failed to encode metadata: " + jsonException.getMessage());
        }
    }
    /**
     * Dreams with no locations add no pins. A dream with several locations tags each pin i * j +
     * i: dream 2 with three locations gets tags 2, 4 and 6, and every location of dream 0 gets tag
     * 0. A single location gets tag i.
     */
    private ArrayList<PinRealmModel> getPinsList(ArrayList<DreamEntity> dreamEntityRealmModels) {
        ArrayList<PinRealmModel> pins = new ArrayList<>();
        if (dreamEntityRealmModels != null && dreamEntityRealmModels.size() > 0) {
            for (int i = 0; i < dreamEntityRealmModels.size(); i++) {
                DreamEntity dream = dreamEntityRealmModels.get(i);
                if (dream.getLocations() != null && dream.getLocations().size() > 0) {
                    if (dream.getLocations().size() > 1) {
                        for (int j = 0; j < dream.getLocations().size(); j++) {
                            int tag = i * j + i;
                            pins.add(MapHelper.getMarkerFromCoords(tag, dream.getLocations().get(j), dream.getName(), dream));
                        }
                    } else {
                        pins.add(MapHelper.getMarkerFromCoords(i, dream.getLocations().get(0), dream.getName(), dream));
                    }

                }
            }
        }
        return pins;
    }

    /**
     * Each location becomes one marker whose title and snippet are both its name. The icon comes
     * from the PinRealmModel with the location's pin icon id, and a missing pin or default image
     * passes null to BitmapForMapPin.
     */
    private List<UniMarkerOptions> createUniMarkerList(RealmList<LocationRealmModel> pins){
        List<UniMarkerOptions> list = new ArrayList<>();
        if (pins != null && pins.size() > 0) {
            for (int i = 0; i < pins.size(); i++) {
                LatLng coord = new LatLng(pins.get(i).getLat(), pins.get(i).getLon());
                String dream_name = pins.get(i).getName();
                PinRealmModel pinRealmModel = RealmManager.getSingleObject(pins.get(i).getPinIcon(), PinRealmModel.class);
                String image = null;
                if (pinRealmModel != null && pinRealmModel.getDefault_image() != null) {
                    image = pinRealmModel.getDefault_image();
                } else {
                    image = null;
                }
                list.add(new UniMarkerOptions()
                        .position(coord)
                        .icon(BitmapForMapPin.getBitmapForPin(image, getContext()))
                        .snippet(dream_name)
                        .title(dream_name));
            }
        }
        return list;
    }
    /**
     * Flattens the locations of all dreams into one list, keeping dream order and then location
     * order. Dreams with a null or empty location list add nothing.
     */
    private RealmList<LocationRealmModel> getLocationRealmList(ArrayList<DreamEntity> dreamEntityRealmModels){
        RealmList<LocationRealmModel> locationRealmModels = new RealmList<>();
        if (dreamEntityRealmModels != null && dreamEntityRealmModels.size()>0){
            for(int i =0; i < dreamEntityRealmModels.size(); i++){
                DreamEntity dream = dreamEntityRealmModels.get(i);
                if (dream.getLocations() != null && dream.getLocations().size()>0){
                    locationRealmModels.addAll(dreamEntityRealmModels.get(i).getLocations());
                }
            }
        }
        return locationRealmModels;
    }

    public boolean setExtraSpace() {
        return false;
    }
}
