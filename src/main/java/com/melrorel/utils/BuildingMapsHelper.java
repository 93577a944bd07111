/*
 * Draws image overlays and their pin markers on a Google map, and lets the user switch between
 * drawings that share a group through a floating level button. Each entry method first calls
 * clearAll to take the previous session's overlays and markers off the map. It then runs setGroup,
 * which marks grouped drawings and picks each group's default, and only after that draws every
 * drawing through addDrawingsToMap, which adds the overlay and hands the drawing's pins to
 * addPinsToMap. Overlays and markers are kept in lists keyed by drawing id, so a single drawing
 * can later be removed or redrawn when the user picks another level from the group dialog. A
 * camera move listener shows or removes the level button depending on whether the camera target
 * lies inside a group's bounds.
 */
package com.melrorel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrorel.activity.MyApplication;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.dialog.MapGroupDialog;
import com.melrorel.entities.FacilitityAttribute;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.MapGroupE;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.nationalparks.R;

import java.util.ArrayList;

/**
 * Holds one drawing session's state; each call to addGroundOverlay or addGroundForFacilities
 * replaces it, so one instance serves one map at a time.
 */
public class BuildingMapsHelper {
    /**
     * Overlays currently on the map, each tagged with its drawing id so removeGroundOverlay can
     * find it.
     */
    private ArrayList<GroundOverlay> groundOverlayArrayList;
    private ArrayList<MapDrawingsEntity> mapDrawingsArray;
    private ArrayList<MapGroup> mapGroupsArray;
    /**
     * Markers per drawing, keyed by drawing id; addPinsToMap fills it, and clearAll and
     * removePinForGround take markers off the map and drop their entries.
     */
    private SparseArray<ArrayList<Marker>> markersHashMap;
    /**
     * Working list for the drawing being processed; addPinsToMap starts a new one and sets it to
     * null after storing it in markersHashMap.
     */
    private ArrayList<Marker> markers;
    private GoogleMap map;
    /**
     * Pin icon size in pixels, set in addDrawingsToMap from screen density; for densityDpi 480 the
     * factor is 480 / 160 = 3, giving pinW 78 and pinH 96.
     */
    private float pinW = 0, pinH = 0;
    /**
     * isFacilities turns on attribute and facility filtering of pins; isMainMap drops pins whose
     * location object is not meant for the main map.
     */
    private boolean isFacilities, isMainMap;
    private Context context;
    /**
     * Entries for the group dialog, one per grouped drawing, built by setGroup.
     */
    private ArrayList<MapGroupE> mapsGroupList;
    /**
     * Level button most recently created by addGroupButton; addDrawingsToMap writes the level of
     * each drawn drawing into it.
     */
    private TypefacedTextView tp;
    /**
     * Pins of every drawing drawn outside facility mode, before any filtering by addPinsToMap.
     */
    private ArrayList<PinsForDrawMap> pinsForDrawMaps;
    /**
     * Levels that already have a button; addGroupButton skips these and removeButton empties the
     * list.
     */
    private ArrayList<Integer> addedMapsGroup;
    /**
     * When above -1, addPinsToMap keeps only pins whose dream object has this id. Only
     * addGroundOverlay sets it, so addGroundForFacilities keeps whatever an earlier call left.
     */
    private int dreamId = -1;

    /**
     * Draws all drawings with no attribute or facility filter. clearAll has to run while the old
     * collections are still in place, since it removes their overlays and markers from the map; if
     * the lists were replaced first, those would stay on the map with no reference left to them.
     * isFacilities is not reset here, so it keeps its value from any earlier facility call.
     */
    public void addGroundOverlay(Context context, GoogleMap map, ArrayList<MapDrawingsEntity> mapDrawingsArray, FrameLayout frameLayout, ArrayList<MapGroup> mapGroupsArray, boolean isMainMap, int idDream) {
        this.context = context;
        this.isMainMap = isMainMap;
        this.mapDrawingsArray = mapDrawingsArray;
        this.mapGroupsArray = mapGroupsArray;
        this.dreamId = idDream;
        clearAll();
        groundOverlayArrayList = new ArrayList<GroundOverlay>();
        markersHashMap = new SparseArray<ArrayList<Marker>>();
        mapsGroupList = new ArrayList<MapGroupE>();
        pinsForDrawMaps = new ArrayList<PinsForDrawMap>();
        markers = new ArrayList<Marker>();
        this.map = map;


        // setGroup must run before drawing: it sets fromGroup and marks each group's lowest level
        // as shown by default, and addDrawingsToMap checks both of these, so only one drawing per
        // group is drawn at first.
        if (mapGroupsArray != null && mapGroupsArray.size() > 0) {
            setGroup(this.mapDrawingsArray, this.mapGroupsArray);
        }
        if (this.mapDrawingsArray != null && this.mapDrawingsArray.size() > 0) {
            for (int i = 0; i < this.mapDrawingsArray.size(); i++) {
                // Passing -1 for both ids skips the attribute and facility filters.
                addDrawingsToMap(this.mapDrawingsArray.get(i), -1, -1);
            }
        }
        // With no map, no listener is set; drawings were already skipped, because addDrawingsToMap
        // logs an error and addPinsToMap returns when the map is null.
        if (map != null) {
            // On every camera move, show the level button while the camera target is inside any
            // bounds of a group, and remove it otherwise. The listener returns once the button is
            // shown, so a later bound that misses cannot remove it.
            map.setOnCameraMoveListener(() -> {
                if (this.mapGroupsArray != null && this.mapGroupsArray.size() > 0) {
                    for (int i = 0; i < this.mapGroupsArray.size(); i++) {
                        if (this.mapGroupsArray.get(i).getBoundsArray() != null && this.mapGroupsArray.get(i).getBoundsArray().size() > 0) {
                            for (int k = 0; k < this.mapGroupsArray.get(i).getBoundsArray().size(); k++) {
                                if (this.mapGroupsArray.get(i).getBoundsArray().get(k).contains(map.getCameraPosition().target)) {
                                    // A bound matches, so find this group's drawing that is shown
                                    // by default and show the button with its level;
                                    // addGroupButton ignores a level that already has a button.
                                    for (int j = 0; j < this.mapGroupsArray.get(i).getMap_drawings().size(); j++) {
                                        for (int n = 0; n < this.mapDrawingsArray.size(); n++) {
                                            if (this.mapGroupsArray.get(i).getMap_drawings().get(j).getObInt() == this.mapDrawingsArray.get(n).getId()) {
                                                if (this.mapDrawingsArray.get(n).showByDefault()) {
                                                    addGroupButton(frameLayout, this.mapDrawingsArray.get(n).getLevel());
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A bound that misses also clears addedMapsGroup, so if a
                                    // later bound of the same pass hits, the button is added
                                    // again.
                                    removeButton(frameLayout);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Facility mode: isMainMap is forced false, and attribute_id and facility_id reach every
     * drawing's pins. The map must not be null here, because the camera listener is set on it
     * directly.
     */
    public void addGroundForFacilities(Context context, GoogleMap map, FrameLayout frameLayout, ArrayList<PinsForDrawMap> pinsForDrawMaps, ArrayList<MapDrawingsEntity> mapDrawingsArray, ArrayList<MapGroup> mapGroupsArray, boolean isFacilities, int attribute_id, int facility_id) {
        isMainMap = false;
        this.mapDrawingsArray = mapDrawingsArray;
        this.mapGroupsArray = mapGroupsArray;
        // Same order as in addGroundOverlay: the old overlays and markers are removed before their
        // lists are replaced.
        clearAll();
        groundOverlayArrayList = new ArrayList<GroundOverlay>();
        markersHashMap = new SparseArray<ArrayList<Marker>>();
        mapsGroupList = new ArrayList<MapGroupE>();
        this.pinsForDrawMaps = new ArrayList<PinsForDrawMap>();
        markers = new ArrayList<Marker>();
        // Set before drawing, because addDrawingsToMap and addPinsToMap read it to choose which
        // pins to draw.
        this.isFacilities = isFacilities;
        this.context = context;
        this.map = map;
        if (mapGroupsArray != null && mapGroupsArray.size() > 0) {
            setGroup(mapDrawingsArray, mapGroupsArray);
        }
        if (this.mapDrawingsArray != null && this.mapDrawingsArray.size() > 0) {
            for (int i = 0; i < this.mapDrawingsArray.size(); i++) {
                addDrawingsToMap(this.mapDrawingsArray.get(i), attribute_id, facility_id);
            }
        }
        // Same level button logic as the listener in addGroundOverlay, run against this call's
        // groups and drawings.
        map.setOnCameraMoveListener(() -> {
            if (this.mapGroupsArray != null && this.mapGroupsArray.size() > 0) {
                for (int i = 0; i < this.mapGroupsArray.size(); i++) {
                    if (this.mapGroupsArray.get(i).getBoundsArray() != null && this.mapGroupsArray.get(i).getBoundsArray().size() > 0) {
                        for (int k = 0; k < this.mapGroupsArray.get(i).getBoundsArray().size(); k++) {
                            if (this.mapGroupsArray.get(i).getBoundsArray().get(k).contains(map.getCameraPosition().target)) {
                                for (int j = 0; j < this.mapGroupsArray.get(i).getMap_drawings().size(); j++) {
                                    for (int n = 0; n < this.mapDrawingsArray.size(); n++) {
                                        if (this.mapGroupsArray.get(i).getMap_drawings().get(j).getObInt() == this.mapDrawingsArray.get(n).getId()) {
                                            if (this.mapDrawingsArray.get(n).showByDefault()) {
                                                addGroupButton(frameLayout, this.mapDrawingsArray.get(n).getLevel());
                                                return;
                                            }
                                        }
                                    }
                                }
                            } else {
                                removeButton(frameLayout);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Draws a drawing only if it belongs to no group (fromGroup -1) or is its group's default, and
     * only if it has an overlay point with bounds. The image comes from stored bytes looked up by
     * the drawing's image url. Its pins are loaded by map id even when the image is missing, so
     * markers can show without an overlay.
     */
    private void addDrawingsToMap(MapDrawingsEntity mapDrawing, int attribute_id, int facility_id) {
        if ((mapDrawing.getFromGroup() == -1 || (mapDrawing.getFromGroup() > -1 && mapDrawing.showByDefault())) && mapDrawing.getMapOverlayPoint() != null && mapDrawing.getMapOverlayPoint().getBouds() != null) {
            DisplayMetrics displayMetrics = MyApplication.getAppContext().getResources().getDisplayMetrics();
            // densityDpi / 160 turns density-independent units into pixels: 26 by 32 units, so at
            // 320 dpi the pin is 52 by 64 pixels.
            pinW = displayMetrics.densityDpi / 160f * 26;
            pinH = displayMetrics.densityDpi / 160f * 32;
            ImageByte imageByte = RealmManager.getSingleObject("url", mapDrawing.getImage(), ImageByte.class);
            float rotate = (float) mapDrawing.getMapOverlayPoint().getRotation();
            // Missing or empty image bytes skip only the overlay and log the drawing id; pins are
            // still handled below.
            if ((imageByte != null) && (imageByte.getaByte() != null) && (imageByte.getaByte().length > 0)) {
                if ((map != null)) {
                    // The bitmap is rotated by the bearing and stretched to fill the drawing's
                    // bounds.
                    GroundOverlay mapOverLay = map.addGroundOverlay(new
                            GroundOverlayOptions()
                            .bearing(rotate)
                            .image(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(BitmapFactory.decodeByteArray(imageByte.getaByte(), 0, imageByte.getaByte().length))))
                            .positionFromBounds(mapDrawing.getMapOverlayPoint().getBouds())
                    );
                    // The tag is the drawing id that removeGroundOverlay compares against.
                    mapOverLay.setTag(mapDrawing.getId());
                    // Keeps the button label in step with the drawing just shown; before any
                    // button exists, tp is null and this is skipped.
                    if (tp != null && mapDrawing.getLevel() > -1) {
                        tp.setText(Integer.toString(mapDrawing.getLevel()));
                    }
                    groundOverlayArrayList.add(mapOverLay);
                } else {
                    LLog.INSTANCE.e("drawings", "mapnotready");
                }

            } else {
                LLog.INSTANCE.e("addGroundOverlay", mapDrawing.getId() + " not added");
            }
            // Wrapping the query result in a new ArrayList lets addPinsToMap remove and replace
            // entries without touching the result list.
            ArrayList<PinsForDrawMap> pins = new ArrayList<PinsForDrawMap>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", mapDrawing.getId()));
            // In facility mode, pins are drawn only for an attribute id above -1; with -1, neither
            // branch runs and no markers appear.
            if (isFacilities && attribute_id > -1) {
                addPinsToMap(map, pins, mapDrawing, attribute_id, facility_id);
            }
            // Outside facility mode, every pin of the drawing is recorded and drawn with no
            // attribute or facility filter.
            if (!isFacilities) {
                pinsForDrawMaps.addAll(pins);
                addPinsToMap(map, pins, mapDrawing, -1, -1);
            }
        }


    }


    /**
     * Narrows pins in place through up to four filters, then adds one marker per remaining pin and
     * stores the markers under the drawing's id. A null map, drawing or pin list adds nothing.
     */
    private void addPinsToMap(GoogleMap gMap, ArrayList<PinsForDrawMap> pins, MapDrawingsEntity mapDrawing, int attribute_id, int facility_id) {
        if (gMap == null) {
            return;
        }
        if (mapDrawing == null) {
            return;
        }
        if (pins == null) {
            return;
        }

        // i-- after a removal makes the next pass look at the element that moved into slot i; pins
        // with no location object stay.
        if (isMainMap) {
            for (int i = 0; i < pins.size(); i++) {
                if (pins.get(i).getLocationObject() != null && !pins.get(i).getLocationObject().isFacilitiy_show_icon_on_main_map()) {
                    pins.remove(i);
                    i--;
                }
            }
        }
        // Keeps only location pins with this facility id, so dream pins and pins with no location
        // object drop out.
        if (isFacilities && facility_id > -1) {
            ArrayList<PinsForDrawMap> myPins = new ArrayList<PinsForDrawMap>();
            for (int i = 0; i < pins.size(); i++) {
                if (pins.get(i).getLocationObject() != null && pins.get(i).getLocationObject().getLocation_facility_id() == facility_id) {
                    myPins.add(pins.get(i));
                }
            }
            pins.clear();
            pins.addAll(myPins);
        }
        // Keeps only pins whose dream object has dreamId, so location-only pins drop out when a
        // dream is set.
        if (dreamId > -1) {
            ArrayList<PinsForDrawMap> myPins = new ArrayList<PinsForDrawMap>();
            for (int i = 0; i < pins.size(); i++) {
                if (pins.get(i).getDreamObject() != null && pins.get(i).getDreamObject().getDream_id() == dreamId) {
                    myPins.add(pins.get(i));
                }
            }
            pins.clear();
            pins.addAll(myPins);
        }
        // A pin is added once for each of its attribute entries whose id equals attribute_id.
        if (isFacilities && attribute_id > -1) {
            ArrayList<PinsForDrawMap> myPins = new ArrayList<PinsForDrawMap>();
            for (int i = 0; i < pins.size(); i++) {
                if (pins.get(i).getLocationObject() != null && pins.get(i).getLocationObject().getFacilitityAttributeRealmList() != null && pins.get(i).getLocationObject().getFacilitityAttributeRealmList().size() > 0) {
                    for (int k = 0; k < pins.get(i).getLocationObject().getFacilitityAttributeRealmList().size(); k++) {
                        if (pins.get(i).getLocationObject().getFacilitityAttributeRealmList().get(k) != null && pins.get(i).getLocationObject().getFacilitityAttributeRealmList().get(k).getId() == attribute_id) {
                            myPins.add(pins.get(i));
                        }
                    }
                }
            }
            pins.clear();
            pins.addAll(myPins);
        }
        // New list for this drawing, because the previous list was stored in markersHashMap or set
        // to null.
        markers = new ArrayList<Marker>();
        for (int i = 0; i < pins.size(); i++) {
            Bitmap pin = getBitmap(pins.get(i), attribute_id);
            // The pin's place on the map is worked out from the overlay point, the drawing's size
            // and the icon height, which is 0 when no bitmap was made.
            LatLng pinGeo = pins.get(i).getGeoMapPosition(mapDrawing.getMapOverlayPoint(), mapDrawing.getMapW(), mapDrawing.getMapH(), mapDrawing.getId(), (pin != null) ? pin.getHeight() : 0);
            // Title and snippet are both the dream name when present, otherwise the facility name,
            // otherwise an empty string.
            String name = "";
            if (pins.get(i).getDreamObject() != null && pins.get(i).getDreamObject().getDream_name() != null) {
                name = pins.get(i).getDreamObject().getDream_name();
            } else if (pins.get(i).getLocationObject() != null && pins.get(i).getLocationObject().getLocation_facility_name() != null) {
                name = pins.get(i).getLocationObject().getLocation_facility_name();
            }

            MarkerOptions myMarkerOptions = new MarkerOptions()
                    .position(pinGeo)
                    .icon(BitmapDescriptorFactory.fromBitmap(pin))
                    .snippet(name)
                    .title(name);
            // Any exception while trimming attributes or adding the marker is logged, and only
            // this pin is skipped.
            try {
                // This check uses attribute_id above 0 while the filter above uses above -1, so
                // attribute id 0 passes the filter but is not trimmed here.
                if (pins.get(i).getLocationObject() != null && pins.get(i).getLocationObject().getFacilitityAttributeRealmList() != null && pins.get(i).getLocationObject().getFacilitityAttributeRealmList().size() > 0 && isFacilities && attribute_id > 0) {
                    for (int j = 0; j < pins.get(i).getLocationObject().getFacilitityAttributeRealmList().size(); j++) {
                        if (pins.get(i).getLocationObject().getFacilitityAttributeRealmList().get(j).getId() == attribute_id) {
                            FacilitityAttribute facilitityAttribute = pins.get(i).getLocationObject().getFacilitityAttributeRealmList().get(j);
                            // Cuts the location's attribute list down to the matching entry, so
                            // the pin tagged on the marker lists only the selected attribute.
                            pins.get(i).getLocationObject().getFacilitityAttributeRealmList().clear();
                            pins.get(i).getLocationObject().getFacilitityAttributeRealmList().add(facilitityAttribute);
                        }
                    }

                }
                Marker marker = gMap.addMarker(myMarkerOptions);
                // The tag carries the whole pin object for whoever handles the marker later.
                marker.setTag(pins.get(i));
                markers.add(marker);
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }

        }
        // Markers are stored only if at least one was added, so a drawing with no markers gets no
        // entry and removePinForGround returns early for it.
        if (markers != null && markers.size() > 0) {
            markersHashMap.append(mapDrawing.getId(), markers);
            markers = null;
        }

    }


    /**
     * Falls back to the bundled blue pin when there is no pin or no icon path. A path that fails
     * to decode also falls back to the blue pin. A square icon is scaled to pinW x pinW; any
     * other shape is stretched to pinW x pinH. pinW and pinH are set in addDrawingsToMap, which
     * runs before this.
     */
    private Bitmap getBitmap(PinsForDrawMap pins, int attribute_id) {
        if (pins == null) {
            return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
        }
        // A dream object wins over a location object, and the digi icon path wins over the plain
        // icon path.
        if (pins.getDreamObject() != null) {
            if (pins.getDreamObject().getDigiIconPath() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pins.getDreamObject().getDigiIconPath());
                if (bitmap == null) {
                    return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
                }
                if (bitmap.getWidth() == bitmap.getHeight()) {
                    // Example: with pinW 78 and pinH 96, a 200 by 200 icon becomes 78 by 78, and a
                    // 200 by 300 icon becomes 78 by 96; filtering is off, so pixels are sampled
                    // without smoothing.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinW), false);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinH), false);
                }
                return bitmap;
            } else if (pins.getDreamObject().getIconPath() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pins.getDreamObject().getIconPath());
                if (bitmap == null) {
                    return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
                }
                if (bitmap.getWidth() == bitmap.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinW), false);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinH), false);
                }
                return bitmap;
            }

            return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
        } else if (pins.getLocationObject() != null) {
            LLog.INSTANCE.e("time2", "" + System.currentTimeMillis());
            // Presence is tested with getDigiIconPath(), but the file is read from
            // getDigiIconPath(attribute_id).
            if (pins.getLocationObject().getDigiIconPath() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pins.getLocationObject().getDigiIconPath(attribute_id));
                if (bitmap == null) {
                    return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
                }
                if (bitmap.getWidth() == bitmap.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinW), false);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinH), false);
                }
                return bitmap;
            } else if (pins.getLocationObject().getIconPath() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pins.getLocationObject().getIconPath());
                if (bitmap == null) {
                    return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
                }
                if (bitmap.getWidth() == bitmap.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinW), false);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pinW), (int) (pinH), false);
                }
                return bitmap;
            }

            return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
        }
        // A pin with neither a dream nor a location object gets the blue pin.
        return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
    }


    /**
     * Takes every held overlay and marker off the map and drops them from the lists. It walks
     * backwards so that removal by index does not shift entries not yet visited, and it does
     * nothing when the lists are still null, as before the first draw.
     */
    private void clearAll() {
        if (groundOverlayArrayList != null && groundOverlayArrayList.size() > 0) {
            for (int i = groundOverlayArrayList.size() - 1; i >= 0; i--) {
                groundOverlayArrayList.get(i).remove();
                groundOverlayArrayList.remove(i);
            }
        }
        if (markersHashMap != null && markersHashMap.size() > 0) {
            for (int i = markersHashMap.size() - 1; i >= 0; i--) {
                for (int j = markersHashMap.valueAt(i).size() - 1; j >= 0; j--) {
                    markersHashMap.valueAt(i).get(j).remove();
                }
                // The entry is dropped only after all of its markers are taken off the map.
                markersHashMap.removeAt(i);
            }
        }
    }


    /**
     * Removes the first overlay tagged with this drawing id, along with its markers, and stops
     * there; an unknown id changes nothing. The cast unboxes the Integer tag set in
     * addDrawingsToMap.
     */
    public void removeGroundOverlay(int map_overlay_id) {
        if (groundOverlayArrayList == null) {
            return;
        }
        for (int i = 0; i < groundOverlayArrayList.size(); i++) {
            if (groundOverlayArrayList.get(i).getTag() != null && (int) groundOverlayArrayList.get(i).getTag() == map_overlay_id) {
                groundOverlayArrayList.get(i).remove();
                groundOverlayArrayList.remove(i);
                removePinForGround(map_overlay_id);
                return;
            }
        }
    }


    /**
     * Takes the markers stored for this drawing off the map and then deletes the entry; a drawing
     * with no entry is ignored.
     */
    private void removePinForGround(int mapId) {
        if (markersHashMap == null || markersHashMap.get(mapId) == null) {
            return;
        }
        for (int j = 0; j < markersHashMap.get(mapId).size(); j++) {
            markersHashMap.get(mapId).get(j).remove();
        }
        markersHashMap.remove(mapId);
    }

    /**
     * For each group, finds its drawings by id, counting only drawings with a level above -1. It
     * collects their bounds, tags them with the group id, adds a dialog entry, and marks the
     * lowest level as shown by default. Example: levels 2, 0 and 1 make the level 0 drawing the
     * default; because the comparison is strict, the first of two equal levels wins.
     */
    private void setGroup(ArrayList<MapDrawingsEntity> mapDrawingsArray, ArrayList<MapGroup> mapGroupsArray) {
        mapsGroupList = new ArrayList<>();
        ArrayList<LatLngBounds> boundsArray;

        for (int i = 0; i < mapGroupsArray.size(); i++) {
            // A group with no drawings gets no bounds, no dialog entries and no default.
            if (mapGroupsArray.get(i).getMap_drawings() == null || mapGroupsArray.get(i).getMap_drawings().size() <= 0) {
                continue;
            }
            int default_map_id = -1;
            boundsArray = new ArrayList<>();
            // -1 means no level found yet; it cannot clash with a real level, since only levels
            // above -1 get this far.
            int defaultMinOLevel = -1;
            for (int j = 0; j < mapGroupsArray.get(i).getMap_drawings().size(); j++) {
                for (int k = 0; k < mapDrawingsArray.size(); k++) {
                    if (mapDrawingsArray.get(k) == null) {
                        continue;
                    }
                    if (mapGroupsArray.get(i).getMap_drawings().get(j).getObInt() == mapDrawingsArray.get(k).getId() && mapDrawingsArray.get(k).getLevel() > -1) {
                        if (mapDrawingsArray.get(k).getMapOverlayPoint() != null && mapDrawingsArray.get(k).getMapOverlayPoint().getBouds() != null) {
                            boundsArray.add(mapDrawingsArray.get(k).getMapOverlayPoint().getBouds());
                        }
                        mapDrawingsArray.get(k).setFromGroup(mapGroupsArray.get(i).getId());
                        mapsGroupList.add(new MapGroupE(Integer.toString(mapDrawingsArray.get(k).getLevel()), mapDrawingsArray.get(k).getName(), mapDrawingsArray.get(k).getId(), mapGroupsArray.get(i).getId(), mapDrawingsArray.get(k).getLevel()));
                        // The drawing with the lowest level becomes the group's default
                        if (defaultMinOLevel == -1) {
                            defaultMinOLevel = mapDrawingsArray.get(k).getLevel();
                            default_map_id = mapDrawingsArray.get(k).getId();
                        } else {
                            if (defaultMinOLevel > mapDrawingsArray.get(k).getLevel()) {
                                defaultMinOLevel = mapDrawingsArray.get(k).getLevel();
                                default_map_id = mapDrawingsArray.get(k).getId();
                            }
                        }
                    }
                }
            }
            // A group with no bounds found keeps whatever bounds array it already had.
            if (boundsArray.size() > 0) {
                mapGroupsArray.get(i).setBoundsArray(boundsArray);
            }
            if (default_map_id > -1) {
                for (int b = 0; b < mapDrawingsArray.size(); b++) {
                    if (mapDrawingsArray.get(b).getId() == default_map_id) {
                        mapDrawingsArray.get(b).setshowByDefault(true);
                    }
                }
            }
        }
    }

    /**
     * Adds a square 40 dp text button at the top end of the layout, 10 dp from the top and 60 dp
     * from the end, showing the level. Clicking it opens the group dialog, which passes the chosen
     * entry to removeMapAndPins. At density 2.0 the button is 80 px, with margins of 20 px and 120
     * px. Nothing is added when there are no group entries or when the level already has a button.
     */
    private void addGroupButton(FrameLayout frameLayout, int level) {
        if (mapsGroupList != null && mapsGroupList.size() > 0) {
            if (addedMapsGroup == null) {
                addedMapsGroup = new ArrayList<>();
            }
            if (addedMapsGroup.contains(level)) {
                return;
            }
            addedMapsGroup.add(level);
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams childLayout = new FrameLayout.LayoutParams(size, size);
            childLayout.setMargins(0, padding, padding * 6, 0);
            childLayout.gravity = Gravity.TOP | Gravity.END;
            // tp is replaced on each call; its id is what removeButton searches for.
            tp = new TypefacedTextView(context);
            tp.setBackground(context.getResources().getDrawable(com.brews.sandiego.R.drawable.rounded_button_on_map));
            tp.setTextColor(context.getResources().getColor(com.brews.sandiego.R.color.first_color));
            tp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tp.setId(com.brews.sandiego.R.id.map_group_button);
            tp.setGravity(Gravity.CENTER);
            tp.setText(Integer.toString(level));
            tp.setOnClickListener(v -> {
                MapGroupDialog mapGroupDialog = new MapGroupDialog(context, e -> removeMapAndPins(e), mapsGroupList, 0);
                mapGroupDialog.show();
            });
            frameLayout.addView(tp, childLayout);
        }
    }

    /**
     * Switches a group to the chosen drawing: every other drawing of that group that is shown by
     * default is hidden and its overlay removed, and then the chosen drawing is drawn. It returns
     * early if the chosen drawing is already visible.
     */
    private void removeMapAndPins(MapGroupE mapGroupE) {
        for (int i = 0; i < mapGroupsArray.size(); i++) {
            if (mapGroupE.getGroupId() != mapGroupsArray.get(i).getId()) {
                continue;
            }
            for (int j = 0; j < mapGroupsArray.get(i).getMap_drawings().size(); j++) {
                for (int n = 0; n < mapDrawingsArray.size(); n++) {
                    // Hides every other default drawing of the chosen group and removes its
                    // overlay; removeGroundOverlay also takes off that drawing's markers.
                    if (mapGroupE.getMapId() != mapDrawingsArray.get(n).getId() && mapDrawingsArray.get(n).showByDefault() && mapDrawingsArray.get(n).getFromGroup() == mapGroupE.getGroupId()) {
                        mapDrawingsArray.get(n).setshowByDefault(false);
                        removeGroundOverlay(mapDrawingsArray.get(n).getId());
                    }
                    if (mapGroupsArray.get(i).getMap_drawings().get(j).getObInt() == mapDrawingsArray.get(n).getId() && mapGroupE.getMapId() == mapDrawingsArray.get(n).getId()) {
                        if (mapDrawingsArray.get(n).showByDefault()) {
                            // This return ends the whole scan, so drawings later in the array are
                            // not looked at in this pass.
                            return;
                        }
                        mapDrawingsArray.get(n).setshowByDefault(true);
                        // The flag is set first, so the fromGroup check in addDrawingsToMap lets
                        // the drawing through; drawing it also relabels the button with its level.
                        addDrawingsToMap(mapDrawingsArray.get(n), -1, -1);
                    }
                }
            }
        }
    }

    /**
     * Removes the button view found by its id, if any, and clears the recorded levels so the next
     * matching camera move can add a button again. findViewById returns one view, so each call
     * removes at most one button.
     */
    private void removeButton(FrameLayout frameLayout) {
        if (frameLayout != null && frameLayout.findViewById(com.brews.sandiego.R.id.map_group_button) != null) {
            frameLayout.removeView(frameLayout.findViewById(com.brews.sandiego.R.id.map_group_button));
        }
        if (addedMapsGroup != null) {
            addedMapsGroup.clear();
        }
    }
}
