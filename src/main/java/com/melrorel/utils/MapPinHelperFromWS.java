/*
 * Places pins on a GoogleMap for dreams, locations, things to do, facilities, AR targets and
 * panoramas, and builds pin or marker lists for other code. Each public set method gathers
 * PinRealmModel objects into the shared iconList, may fit or move the camera, adds one marker per
 * listed pin tagged with that pin, and then replaces the map's marker-click, info-window-click and
 * info-window adapter handlers. Because iconList and context live on the instance, pins build up
 * across calls unless a cleanListOfPins flag or cleanMemory resets them. Every marker-click
 * handler reads the current list when a tap arrives. The nested PinListBuilder and
 * UniMarkerOptionsBuilder collect their sources first and convert them only when build is called,
 * without touching a map.
 */
package com.melrorel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brews.sandiego.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.melrorel.activity.MyApplication;
import com.melrorel.component.TBMapView;
import com.melrorel.dialog.PinPopupDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.armap.MapOfArGeoMapFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.maps.BitmapForMapPin;
import com.melrorel.utils.maps.CustomInfoWindowAdapter;
import com.melrorel.utils.maps.CustomInfoWindowClick;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * GoogleMap calls must run on the main thread, so every set method here must be called from it as
 * well.
 */
public class MapPinHelperFromWS {

    /**
     * Holds the pin of the last tapped marker that had no other pin near it. The popup path leaves
     * it unchanged.
     */
    private PinRealmModel icon;
    /**
     * Overwritten by each set call. prepareMarkerOptions and the click handlers that use
     * this.context read whatever context the most recent call stored, not the one passed when
     * their handler was installed.
     */
    private Context context;
    /**
     * Shared pin list behind the markers. Whichever set method runs first creates it, and each
     * later call adds to it. It is cleared only where a method's cleanListOfPins flag is true, and
     * cleanMemory drops it so the next call starts a new list.
     */
    private ArrayList<PinRealmModel> iconList;

    /**
     * Adds the given pins to iconList, may frame the whole list, then draws a marker for every pin
     * in the list. With isFocus true, the camera fit covers all pins in iconList, including pins
     * from earlier calls.
     */
    public void setPinForDreamPage(Context context,
                                   GoogleMap map,
                                   ArrayList<PinRealmModel> listOfPins,
                                   Fragment fragment,
                                   boolean autoNavigationInsideFragment,
                                   boolean isFocus) {
        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        // iconList is never cleared here. Pins from earlier calls stay, and markers are added
        // again for all of them. Only cleanMemory or another set call with cleanListOfPins resets
        // the list.
        iconList.addAll(listOfPins);

        // The size check keeps LatLngBounds.Builder.build from running with no points, since it
        // throws IllegalStateException on an empty builder.
        if (isFocus && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                builder.include(pin.getPosition());
            }

            try {
                // Padding is a fifth of the screen width on each side of the bounds. On a
                // 1080-pixel-wide screen that is 216 pixels, so pins at the edge of the bounds sit
                // well inside the view.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
            } catch (Exception e) {
                // map not laid out yet, retry once the camera is idle
                map.setOnCameraIdleListener(() -> {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
                    // Clearing the listener after the first idle event makes the retry run once.
                    // It also removes any other camera-idle listener set on this map.
                    map.setOnCameraIdleListener(null);
                });

            }
        }

        for (int i = 0; i < iconList.size(); i++) {
            // A starting pin is moved 0.0002 degrees of longitude east, so it is not drawn exactly
            // on top of another pin at the same spot. At the equator that is about 22 metres, and
            // less farther north or south.
            LatLng position = iconList.get(i).isStartPointEnd() ?
                    new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon() + 0.0002) :
                    new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            // The name serves as both title and snippet. BitmapForMapPin chooses the image from
            // the pin itself, using the context stored above.
            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            // Each marker is added in its own try, so a pin that fails is logged and skipped while
            // the remaining pins are still drawn.
            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                // The tag lets the click handler below get back the PinRealmModel behind a tapped
                // marker.
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        // setOnMarkerClickListener replaces any handler set before, so the handler from the latest
        // set call serves every marker on the map. It reads iconList when the tap arrives, so pins
        // added or cleared later change what it finds.
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                // getNearbyItems compares the tapped pin against the whole current list. A result
                // of exactly one pin means nothing else is close, so the tap keeps the map's
                // default behaviour.
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    // Returning false lets the Maps SDK handle the tap: it centres the marker and
                    // opens its info window, with content from the adapter set below.
                    return false;
                } else {
                    // Any other count, zero included, opens PinPopupDialog with the grouped pins.
                    // Returning true then stops the default info window. The fragment is passed
                    // through a WeakReference, so the dialog does not keep it alive.
                    PinPopupDialog dialog = new PinPopupDialog(context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            // Markers without a PinRealmModel tag, such as ones added by other code, fall through
            // to default handling.
            return false;
        });

        // Both info-window hooks are replaced on each call. The fragment is again held weakly, so
        // the map's listener does not keep it from being collected.
        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }


    /**
     * Collects pins for one dream and marks the map. Locations are used only when the dream has at
     * least one location and an icon. Otherwise its extra coordinates are used, so a dream with
     * locations but no icon falls through to the extra-coordinates branch. Neither branch moves
     * the camera.
     */
    public void setPin(Context context,
                       GoogleMap map,
                       DreamEntity currentDream,
                       Fragment fragment,
                       boolean autoNavigationInsideFragment,
                       boolean cleanListOfPins) {
        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        // Clearing happens before new pins are collected, so the flag drops pins left over from
        // earlier calls.
        if (cleanListOfPins) {
            iconList.clear();
        }
        // Inside NewDreamFragment, locations flagged not_on_main_dream_map are left off. In any
        // other fragment every qualifying location is shown.
        boolean isNewDream = fragment instanceof NewDreamFragment;
        if (currentDream.getLocations() != null && currentDream.getLocations().size() > 0 && currentDream.getIcon() != null) {
            for (int i = 0; i < currentDream.getLocations().size(); i++) {
                // Either coordinate being exactly 0 drops the point, so a place on the equator or
                // the prime meridian gets no pin. For example, lat 0.0 with lon 12.5 is skipped.
                if (currentDream.getLocations().get(i).getLat() != 0 && currentDream.getLocations().get(i).getLon() != 0) {
                    // A failure while copying one location is printed, and only that location is
                    // lost. The loop goes on with the next one.
                    try {
                        if (!isNewDream || !currentDream.getLocations().get(i).isNot_on_main_dream_map()) {
                            PinRealmModel pin = new PinRealmModel();
                            pin.setLat(currentDream.getLocations().get(i).getLat());
                            pin.setLon(currentDream.getLocations().get(i).getLon());
                            pin.setName(currentDream.getLocations().get(i).getName());
                            pin.setDownloaded(currentDream.getIcon().isDownloaded());
                            // Every location pin shares the dream's icon, download state and
                            // status. The start flag and the linked location come from each
                            // location.
                            pin.setIcon(currentDream.getIcon().getIcon(), false);
                            pin.setIconUrl(currentDream.getIcon().getIconUrl(), false);
                            pin.setStartPointEnd(currentDream.getLocations().get(i).isStarting_location());
                            pin.setPinStatus(currentDream.getStatus());
                            pin.setLocationRealmModel(currentDream.getLocations().get(i));
                            iconList.add(pin);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (currentDream.getCoordinates_extra() != null && currentDream.getCoordinates_extra().size() > 0) {
            for (int i = 0; i < currentDream.getCoordinates_extra().size(); i++) {
                if (currentDream.getCoordinates_extra().get(i).getLat() != 0 && currentDream.getCoordinates_extra().get(i).getLon() != 0) {
                    PinRealmModel pin = new PinRealmModel();
                    pin.setLat(currentDream.getCoordinates_extra().get(i).getLat());
                    pin.setLon(currentDream.getCoordinates_extra().get(i).getLon());
                    pin.setName(currentDream.getCoordinates_extra().get(i).getName());

                    pin.setDownloaded(currentDream.getIcon() != null ? currentDream.getIcon().isDownloaded() : false);
                    pin.setIcon(currentDream.getIcon() != null ? currentDream.getIcon().getIcon() : "", false);
                    pin.setStartPointEnd(false);
                    pin.setIconUrl(currentDream.getIcon() != null ? currentDream.getIcon().getIconUrl() : "", false);
                    pin.setDreamEntity(currentDream);
                    iconList.add(pin);
                }
            }
        }

        // Unlike setPinForDreamPage, start pins are drawn at their exact position here, with no
        // longitude offset.
        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }

    /**
     * Adds the stored pins named by the dream's ready-for-map ids, fetched through RealmManager on
     * the searchableItem field, and draws markers for the whole list. The list is not cleared and
     * the camera is left where it is.
     */
    public void setPinForLocationList(Context context,
                                      GoogleMap map,
                                      ArrayList<LocationRealmModel> locations,
                                      DreamEntity entity,
                                      Fragment fragment,
                                      boolean autoNavigationInsideFragment) {
        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        iconList.addAll(RealmManager.getRealmListWithParametrs(PinRealmModel.class, entity.getPinListReadyForMapID(), "searchableItem"));
        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }

        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }

    /**
     * Turns each facility with parseable coordinate strings into a downloaded pin, may fit the
     * camera to the whole list, and draws markers. Unlike setFacilitiesForMap, facilities are not
     * filtered by their main-map flag.
     */
    public void setFacilitiesForList(Context context,
                                     GoogleMap map,
                                     List<FacilityRealmModelNew> listOfFacilities,
                                     Fragment fragment,
                                     boolean showFacilitiesOnMap,
                                     boolean onlyOnMap,
                                     boolean onlyFitBounds) {

        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        for (int i = 0; i < listOfFacilities.size(); i++) {
            // Facilities store coordinates as strings. A null value, or a string that is not a
            // number, skips the facility.
            if (listOfFacilities.get(i).getLat() != null && listOfFacilities.get(i).getLon() != null) {
                PinRealmModel pin = new PinRealmModel();
                try {
                    // Double.parseDouble accepts strings such as "12.5" or " -117.16 " with
                    // surrounding spaces. Text such as "n/a" throws, and continue skips the
                    // facility before anything is added to the list.
                    pin.setLat(Double.parseDouble(listOfFacilities.get(i).getLat()));
                    pin.setLon(Double.parseDouble(listOfFacilities.get(i).getLon()));
                } catch (NumberFormatException e) {
                    continue;
                }
                pin.setName(listOfFacilities.get(i).getName());
                // Facility pins here are always marked downloaded. When map_icon is null or empty,
                // the icon fields stay unset and BitmapForMapPin works from the rest of the pin.
                pin.setDownloaded(true);
                if (listOfFacilities.get(i).getMap_icon() != null && listOfFacilities.get(i).getMap_icon().length() > 0) {
                    // The same map_icon string feeds both the icon and the icon URL.
                    pin.setIcon(listOfFacilities.get(i).getMap_icon(), false);
                    pin.setIconUrl(listOfFacilities.get(i).getMap_icon(), false);
                }
                pin.setFacilityRealmModel(listOfFacilities.get(i));
                iconList.add(pin);
            }
        }

        // onlyFitBounds is the flag that moves the camera here. The fit covers every pin in
        // iconList, including pins left from earlier calls.
        if (onlyFitBounds && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                builder.include(pin.getPosition());
            }
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
            } catch (Exception e) {
                // If moveCamera fails, the fit is retried once on the next camera idle. This time
                // the move is animated rather than instant.
                map.setOnCameraIdleListener(() -> {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
                    map.setOnCameraIdleListener(null);
                });
            }
        }

        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }


    /**
     * Works like setFacilitiesForList, except that only facilities flagged to show their icon on
     * the main map become pins.
     */
    public void setFacilitiesForMap(Context context,
                                    GoogleMap map,
                                    List<FacilityRealmModelNew> listOfFacilities,
                                    Fragment fragment,
                                    boolean showFacilitiesOnMap,
                                    boolean onlyOnMap,
                                    boolean onlyFitBounds) {

        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        for (int i = 0; i < listOfFacilities.size(); i++) {
            if (listOfFacilities.get(i).getLat() != null && listOfFacilities.get(i).getLon() != null) {
                // Facilities without the main-map flag are dropped before any parsing, so bad
                // coordinate strings on them are never seen.
                if (listOfFacilities.get(i).isFacility_show_icon_on_main_map()) {
                    PinRealmModel pin = new PinRealmModel();
                    try {
                        pin.setLat(Double.parseDouble(listOfFacilities.get(i).getLat()));
                        pin.setLon(Double.parseDouble(listOfFacilities.get(i).getLon()));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    pin.setName(listOfFacilities.get(i).getName());
                    pin.setDownloaded(true);
                    // A missing or empty map_icon leaves the icon fields unset. The pin is still
                    // marked downloaded.
                    if (listOfFacilities.get(i).getMap_icon() != null && listOfFacilities.get(i).getMap_icon() != null && listOfFacilities.get(i).getMap_icon().length() > 0) {
                        pin.setIcon(listOfFacilities.get(i).getMap_icon(), false);
                        pin.setIconUrl(listOfFacilities.get(i).getMap_icon(), false);
                    }
                    pin.setFacilityRealmModel(listOfFacilities.get(i));
                    iconList.add(pin);
                }
            }
        }

        if (onlyFitBounds && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                builder.include(pin.getPosition());
            }
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
            } catch (Exception e) {
                // The retry runs once on the next idle and animates the move, as in
                // setFacilitiesForList.
                map.setOnCameraIdleListener(() -> {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
                    map.setOnCameraIdleListener(null);
                });
            }
        }

        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }

    /**
     * Returns a mutable ARGB_8888 copy of a drawable resource with text drawn on it in black. The
     * copy is needed because decodeResource returns an immutable bitmap, and a Canvas can only
     * draw on a mutable one.
     */
    private static Bitmap writeTextOnDrawable(Resources resources, int drawableId, String text) {

        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text starts at the t8 size and falls back once to t6. Nothing shrinks it further, so
        // text still wider than the pin at t6 spills past its edges.
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.t8));

        Rect textRect = new Rect();
        // getTextBounds measures the string at the current t8 size, so the width check below tests
        // the larger size.
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bitmap);
        int canvasWidth = canvas.getWidth();
        // shrink the text if it does not fit on the pin
        if (textRect.width() >= (canvasWidth - 4)) {
            paint.setTextSize(resources.getDimensionPixelSize(R.dimen.t6));
        }
        // With Align.CENTER the text is drawn centred on x, so half the bitmap width centres it
        // across the pin.
        int xPos = canvas.getWidth() / 2;
        // y puts the middle of the glyphs at half the bitmap's width from the top. On a
        // 60-pixel-wide pin with ascent -20 and descent 5, y = 30 - (5 - 20) / 2 = 37.5, which is
        // truncated to 37.
        int yPos = (int) ((canvas.getWidth() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(text, xPos, yPos, paint);

        return bitmap;
    }


    /**
     * Adds the given pins, numbers every pin in iconList from 1 in list order, and draws each as
     * pin_medium with its number on it. The world flag and number are written onto the
     * PinRealmModel objects themselves, so callers see them changed. Returns at once when context
     * or map is null.
     */
    public void setPinForMapOfWorld(Context context,
                                    GoogleMap map,
                                    Fragment fragment,
                                    boolean autoNavigationInsideFragment,
                                    ArrayList<PinRealmModel> pins) {
        if (context == null || map == null) {
            return;
        }
        this.context = context;

        if (iconList == null) {
            iconList = new ArrayList<>();
        }

        iconList.addAll(pins);

        // Here autoNavigationInsideFragment drives the camera fit. Pins without a position are
        // left out of the bounds. If none remain, build throws inside the try, and the catch only
        // logs, leaving the camera where it was.
        if (autoNavigationInsideFragment && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                if (pin != null && pin.getPosition() != null) {
                    builder.include(pin.getPosition());
                }
            }

            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
            } catch (Exception e) {
                LLog.INSTANCE.e("crash", e.toString());
            }
        }

        // Numbering runs over the whole list, so after earlier calls the numbers continue across
        // old and new pins. For example, three old pins plus two new ones get labels 1 to 5, and
        // the old three are drawn again.
        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).setWorld(true);
            iconList.get(i).setNumber(i + 1);
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(writeTextOnDrawable(context.getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, Integer.toString(i + 1)))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {

                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins1 = pinRealmModel.getNearbyItems(iconList);
                if (pins1.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    // This handler reads this.context at tap time, so a later set call with
                    // another context changes which context the popup is built with.
                    PinPopupDialog dialog = new PinPopupDialog(this.context, pins1, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }


    /**
     * Builds pins from the main dream's locations and from the stored ready-for-map pins of each
     * dream, then may fit the camera and draws markers. Returns at once when context or map is
     * null. dreams must not be null, since its size is read directly.
     */
    public void setPinForMap(Context context,
                             GoogleMap map,
                             ArrayList<DreamEntity> dreams,
                             DreamEntity mainDream,
                             Fragment fragment,
                             boolean autoNavigationInsideFragment,
                             boolean cleanListOfPins,
                             TBMapView mapView) {
        if (context == null || map == null) {
            return;
        }
        this.context = context;
        boolean isNewDream = fragment instanceof NewDreamFragment;

        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        if (cleanListOfPins) {
            iconList.clear();
        }

        // A main-dream location is kept when its latitude is nonzero. With a dream icon, the pin
        // copies it inside a try that logs and skips the location on failure. Without one, the pin
        // carries only position, name, start flag and location.
        if (mainDream != null && mainDream.getLocations() != null && mainDream.getLocations().size() > 0) {
            for (int i = 0; i < mainDream.getLocations().size(); i++) {
                if (!isNewDream || !mainDream.getLocations().get(i).isNot_on_main_dream_map()) {
                    if (mainDream.getLocations().get(i).getLat() != 0) {
                        if (mainDream.getIcon() != null) {
                            try {
                                PinRealmModel pin = new PinRealmModel();
                                pin.setLat(mainDream.getLocations().get(i).getLat());
                                pin.setLon(mainDream.getLocations().get(i).getLon());
                                pin.setName(mainDream.getLocations().get(i).getName());
                                pin.setDownloaded(mainDream.getIcon().isDownloaded());
                                pin.setIcon(mainDream.getIcon().getIcon(), false);
                                pin.setIconUrl(mainDream.getIcon().getIconUrl(), false);
                                pin.setStartPointEnd(mainDream.getLocations().get(i).isStarting_location());
                                pin.setLocationRealmModel(mainDream.getLocations().get(i));
                                iconList.add(pin);
                            } catch (Exception e) {
                                LLog.INSTANCE.e("setPinForMap", e.toString());
                            }
                        } else {
                            PinRealmModel pin = new PinRealmModel();
                            pin.setLat(mainDream.getLocations().get(i).getLat());
                            pin.setLon(mainDream.getLocations().get(i).getLon());
                            pin.setName(mainDream.getLocations().get(i).getName());
                            pin.setStartPointEnd(mainDream.getLocations().get(i).isStarting_location());
                            pin.setLocationRealmModel(mainDream.getLocations().get(i));
                            iconList.add(pin);
                        }
                    }
                }
            }
        }

        // Each dream's ready pins come from one RealmManager lookup on the searchableItem field
        // and are copied into a plain ArrayList. Stored pins with a zero latitude or longitude are
        // dropped.
        for (int j = 0; j < dreams.size(); j++) {
            ArrayList<PinRealmModel> dreamsPIns = new ArrayList<>(RealmManager.getRealmListWithParametrs(PinRealmModel.class, dreams.get(j).getPinListReadyForMapID(), "searchableItem"));

            for (int i = 0; i < dreamsPIns.size(); i++) {
                if (dreamsPIns.get(i).getLat() != 0 && dreamsPIns.get(i).getLon() != 0) {
                    iconList.add(dreamsPIns.get(i));
                }
            }
        }

        // Both sources are fitted together. Unlike setPinForDreamPage, a failed fit is only logged
        // and is not retried on idle.
        if (autoNavigationInsideFragment && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                if (pin != null && pin.getPosition() != null) {
                    builder.include(pin.getPosition());
                }
            }

            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
            } catch (Exception e) {
                LLog.INSTANCE.e("crash", e.toString());
            }
        }

        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(this.context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }


    /**
     * Follows the same steps as setPinForMap with a main dream, but the extra pins come from the
     * ready-for-map ids of each ThingsToDo instead of each dream.
     */
    public void setPinForMapT2d(Context context,
                                GoogleMap map,
                                ArrayList<ThingsToDo> tTds,
                                DreamEntity mainDream,
                                Fragment fragment,
                                boolean autoNavigationInsideFragment,
                                boolean cleanListOfPins,
                                TBMapView mapView) {
        if (context == null || map == null) {
            return;
        }
        this.context = context;
        boolean isNewDream = fragment instanceof NewDreamFragment;

        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        if (cleanListOfPins) {
            iconList.clear();
        }


        if (mainDream != null && mainDream.getLocations() != null && mainDream.getLocations().size() > 0) {
            for (int i = 0; i < mainDream.getLocations().size(); i++) {
                if (!isNewDream || !mainDream.getLocations().get(i).isNot_on_main_dream_map()) {
                    if (mainDream.getLocations().get(i).getLat() != 0) {
                        if (mainDream.getIcon() != null) {
                            try {
                                PinRealmModel pin = new PinRealmModel();
                                pin.setLat(mainDream.getLocations().get(i).getLat());
                                pin.setLon(mainDream.getLocations().get(i).getLon());
                                pin.setName(mainDream.getLocations().get(i).getName());
                                pin.setDownloaded(mainDream.getIcon().isDownloaded());
                                pin.setIcon(mainDream.getIcon().getIcon(), false);
                                pin.setIconUrl(mainDream.getIcon().getIconUrl(), false);
                                pin.setStartPointEnd(mainDream.getLocations().get(i).isStarting_location());
                                pin.setLocationRealmModel(mainDream.getLocations().get(i));
                                iconList.add(pin);
                            } catch (Exception e) {
                                LLog.INSTANCE.e("setPinForMap", e.toString());
                            }
                        } else {
                            PinRealmModel pin = new PinRealmModel();
                            pin.setLat(mainDream.getLocations().get(i).getLat());
                            pin.setLon(mainDream.getLocations().get(i).getLon());
                            pin.setName(mainDream.getLocations().get(i).getName());
                            pin.setStartPointEnd(mainDream.getLocations().get(i).isStarting_location());
                            pin.setLocationRealmModel(mainDream.getLocations().get(i));
                            iconList.add(pin);
                        }
                    }
                }
            }
        }

        // tTds must not be null. An empty list leaves only the main-dream pins.
        for (int j = 0; j < tTds.size(); j++) {
            ArrayList<PinRealmModel> tTdPIns = new ArrayList<>(RealmManager.getRealmListWithParametrs(PinRealmModel.class, tTds.get(j).getPinListReadyForMapID(), "searchableItem"));

            for (int i = 0; i < tTdPIns.size(); i++) {
                if (tTdPIns.get(i).getLat() != 0 && tTdPIns.get(i).getLon() != 0) {
                    iconList.add(tTdPIns.get(i));
                }
            }
        }


        if (autoNavigationInsideFragment && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                if (pin != null && pin.getPosition() != null) {
                    builder.include(pin.getPosition());
                }
            }

            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
            } catch (Exception e) {
                LLog.INSTANCE.e("crash", e.toString());
            }
        }

        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(this.context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }



    /**
     * Combines every dream's stored ready pins with facility pins parsed from coordinate strings,
     * without clearing iconList first, and draws them all. Facilities are not filtered by their
     * main-map flag here.
     */
    public void setPinForMap(Context context,
                             GoogleMap map,
                             ArrayList<DreamEntity> dreams,
                             ArrayList<FacilityRealmModelNew> facilities,
                             Fragment fragment,
                             boolean autoNavigationInsideFragment) {
        if (context == null || map == null) {
            return;
        }
        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }

        for (int j = 0; j < dreams.size(); j++) {
            ArrayList<PinRealmModel> dreamsPIns = new ArrayList<>(RealmManager.getRealmListWithParametrs(PinRealmModel.class, dreams.get(j).getPinListReadyForMapID(), "searchableItem"));
            for (int i = 0; i < dreamsPIns.size(); i++) {
                if (dreamsPIns.get(i).getLat() != 0 && dreamsPIns.get(i).getLon() != 0) {
                    iconList.add(dreamsPIns.get(i));
                }
            }
        }

        for (int i = 0; i < facilities.size(); i++) {
            if (facilities.get(i).getLat() != null && facilities.get(i).getLon() != null) {
                PinRealmModel pin = new PinRealmModel();
                try {
                    pin.setLat(Double.parseDouble(facilities.get(i).getLat()));
                    pin.setLon(Double.parseDouble(facilities.get(i).getLon()));
                } catch (NumberFormatException e) {
                    continue;
                }
                pin.setName(facilities.get(i).getName());
                pin.setDownloaded(true);
                // A missing or empty map_icon leaves the icon fields unset. Facility pins are
                // still marked downloaded.
                if (facilities.get(i).getMap_icon() != null && facilities.get(i).getMap_icon() != null && facilities.get(i).getMap_icon().length() > 0) {
                    pin.setIcon(facilities.get(i).getMap_icon(), false);
                    pin.setIconUrl(facilities.get(i).getMap_icon(), false);
                }
                pin.setFacilityRealmModel(facilities.get(i));
                iconList.add(pin);
            }
        }


        if (autoNavigationInsideFragment && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                if (pin != null && pin.getPosition() != null) {
                    builder.include(pin.getPosition());
                }
            }

            try {
                // This fit pads by a fifteenth of the screen width instead of a fifth. On a
                // 1080-pixel-wide screen that is 72 pixels rather than 216, so the pins fill more
                // of the view.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 15));
            } catch (Exception e) {
                LLog.INSTANCE.e("crash", e.toString());
            }
        }

        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }

        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(this.context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }


    /**
     * Shows the main dream's locations and each dream's stored pins, but frames the map on the
     * given centre and zoom rather than on the pins. iconList is not cleared here, so earlier pins
     * are drawn again.
     */
    public void setPinForMapOfCity(Context context,
                                   GoogleMap map,
                                   ArrayList<DreamEntity> dreams,
                                   DreamEntity mainDream,
                                   Fragment fragment,
                                   LatLng latLng,
                                   float zoom) {
        if (context == null || map == null) {
            return;
        }
        this.context = context;
        boolean isNewDream = fragment instanceof NewDreamFragment;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }


        if (mainDream != null && mainDream.getLocations() != null && mainDream.getLocations().size() > 0) {
            for (int i = 0; i < mainDream.getLocations().size(); i++) {
                if (!isNewDream || !mainDream.getLocations().get(i).isNot_on_main_dream_map()) {
                    if (mainDream.getLocations().get(i).getLat() != 0) {
                        if (mainDream.getIcon() != null) {
                            try {
                                PinRealmModel pin = new PinRealmModel();
                                pin.setLat(mainDream.getLocations().get(i).getLat());
                                pin.setLon(mainDream.getLocations().get(i).getLon());
                                pin.setName(mainDream.getLocations().get(i).getName());
                                pin.setDownloaded(mainDream.getIcon().isDownloaded());
                                pin.setIcon(mainDream.getIcon().getIcon(), false);
                                pin.setIconUrl(mainDream.getIcon().getIconUrl(), false);
                                pin.setStartPointEnd(mainDream.getLocations().get(i).isStarting_location());
                                pin.setLocationRealmModel(mainDream.getLocations().get(i));
                                iconList.add(pin);
                            } catch (Exception e) {
                                LLog.INSTANCE.e("setPinForMap", e.toString());
                            }
                        } else {
                            PinRealmModel pin = new PinRealmModel();
                            pin.setLat(mainDream.getLocations().get(i).getLat());
                            pin.setLon(mainDream.getLocations().get(i).getLon());
                            pin.setName(mainDream.getLocations().get(i).getName());
                            pin.setStartPointEnd(mainDream.getLocations().get(i).isStarting_location());
                            pin.setLocationRealmModel(mainDream.getLocations().get(i));
                            iconList.add(pin);
                        }
                    }
                }
            }
        }

        for (int j = 0; j < dreams.size(); j++) {
            ArrayList<PinRealmModel> dreamsPIns = new ArrayList<>(RealmManager.getRealmListWithParametrs(PinRealmModel.class, dreams.get(j).getPinListReadyForMapID(), "searchableItem"));
            for (int i = 0; i < dreamsPIns.size(); i++) {
                if (dreamsPIns.get(i).getLat() != 0 && dreamsPIns.get(i).getLon() != 0) {
                    iconList.add(dreamsPIns.get(i));
                }
            }
        }


        // newLatLngZoom needs no view size, unlike newLatLngBounds, so this move does not depend
        // on the map having been laid out. A failure is only logged.
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } catch (Exception e) {
            LLog.INSTANCE.e("crash", e.toString());
        }

        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(this.context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }


    /**
     * Gathers the ready-for-map ids of every dream and fetches all matching stored pins in one
     * RealmManager lookup, then draws markers without moving the camera. Returns at once when
     * context or map is null.
     */
    public void setPinForMap(Context context, GoogleMap map, RealmResults<DreamEntity> dreams, Fragment fragment, boolean autoNavigationInsideFragment, boolean cleanListOfPins) {
        if (context == null || map == null) {
            return;
        }
        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        if (cleanListOfPins) {
            iconList.clear();
        }
        // A RealmList made with its constructor is unmanaged and acts here as a plain in-memory
        // list of ids.
        RealmList ids = new RealmList<>();
        for (int i = 0; i < dreams.size(); i++) {
            ids.addAll(dreams.get(i).getPinListReadyForMapID());

        }
        // Unlike the per-dream variants, these pins are not filtered for zero coordinates before
        // they are drawn.
        iconList.addAll(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinRealmModel.class, ids, "searchableItem")));
        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(this.context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }


    /**
     * Turns AR rows into pins. Header rows and rows without a panorama add one pin for each AR
     * target of their dream, and panorama rows add one pin for the panorama. The camera fit
     * retries once on the next idle, as in setPinForDreamPage.
     */
    public void setPinForARGeoMap(Context context,
                                  GoogleMap map,
                                  ArrayList<MapOfArGeoMapFragment.ARSectionOrRow> panoramas,
                                  Fragment fragment,
                                  boolean autoNavigationInsideFragment,
                                  boolean cleanListOfPins) {
        if (context == null || map == null) {
            return;
        }
        this.context = context;
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        if (cleanListOfPins) {
            iconList.clear();
        }
        boolean isNewDream = fragment instanceof NewDreamFragment;

        for (int i = 0; i < panoramas.size(); i++) {
            // A row takes the dream path when it is a header or has no panorama. There, only rows
            // flagged isDream that hold a dream with AR targets produce pins, and other rows add
            // nothing.
            if (panoramas.get(i).isHeader() || panoramas.get(i).getPanorama360() == null) {
                if (panoramas.get(i).isDream()) {
                    DreamEntity dreamEntity = panoramas.get(i).getDream();
                    if (dreamEntity != null) {
                        if (dreamEntity.getVuforiaTargetsRealmModels() != null && dreamEntity.getVuforiaTargetsRealmModels().size() > 0) {
                            for (int j = 0; j < dreamEntity.getVuforiaTargetsRealmModels().size(); j++) {
                                // Targets with a latitude of exactly 0 are skipped. Longitude is
                                // not tested.
                                if (dreamEntity.getVuforiaTargetsRealmModels().get(j).getPointLat() != 0) {

                                    // A pin without icon data is made only when both the dream and
                                    // the location at the same index as the target have no icon.
                                    // Otherwise the dream's icon is used, or the location's when the
                                    // dream has none.
                                    if (dreamEntity.getIcon() == null && (j >= dreamEntity.getLocations().size() || dreamEntity.getLocations().get(j).getIcon() == null)) {

                                        PinRealmModel pin = new PinRealmModel();
                                        pin.setLat(dreamEntity.getVuforiaTargetsRealmModels().get(j).getPointLat());
                                        pin.setLon(dreamEntity.getVuforiaTargetsRealmModels().get(j).getPointLon());
                                        pin.setName(dreamEntity.getName());
                                        pin.setVuforiaTargetsRealmModel(dreamEntity.getVuforiaTargetsRealmModels().get(j));
                                        iconList.add(pin);

                                    } else {
                                        try {
                                            PinRealmModel pin = new PinRealmModel();
                                            pin.setLat(dreamEntity.getVuforiaTargetsRealmModels().get(j).getPointLat());
                                            pin.setLon(dreamEntity.getVuforiaTargetsRealmModels().get(j).getPointLon());
                                            pin.setName(dreamEntity.getName());

                                            // When the dream has an icon, its icon is used.
                                            // Otherwise the check above guarantees that location j
                                            // exists and has an icon, so that icon is used. Index
                                            // j pairs each target with the location at the same
                                            // position.
                                            pin.setDownloaded(dreamEntity.getIcon() != null ? dreamEntity.getIcon().isDownloaded() : dreamEntity.getLocations().get(j).getIcon().isDownloaded());
                                            pin.setIcon(dreamEntity.getIcon() != null ? dreamEntity.getIcon().getIcon() : dreamEntity.getLocations().get(j).getIcon().getIcon(), false);
                                            // An icon URL is copied only when the chosen icon has
                                            // one. Otherwise the pin's URL stays unset.
                                            if (dreamEntity.getIcon() != null && dreamEntity.getIcon().getIconUrl() != null) {
                                                pin.setIconUrl(dreamEntity.getIcon().getIconUrl(), false);
                                            } else if (dreamEntity.getIcon() == null && dreamEntity.getLocations().get(j).getIcon().getIconUrl() != null) {
                                                pin.setIconUrl(dreamEntity.getLocations().get(j).getIcon().getIconUrl(), false);
                                            }
                                            pin.setDreamEntity(dreamEntity);
                                            iconList.add(pin);
                                        } catch (Exception e) {
                                            LLog.INSTANCE.e("setPinForARGeoMap", e.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A panorama pin takes its position from the panorama and its icon data from the
                // panorama's dream, if that dream has an icon.
                PinRealmModel pin = new PinRealmModel();
                pin.setLat(panoramas.get(i).getPanorama360().getPointLat());
                pin.setLon(panoramas.get(i).getPanorama360().getPointLon());
                // The panorama path expects a panorama whose dream is set. A missing dream throws
                // here, and nothing in this branch catches it.
                pin.setName(panoramas.get(i).getPanorama360().getDreamEntity().getName());
                if (panoramas.get(i).getPanorama360().getDreamEntity().getIcon() != null) {
                    pin.setDownloaded(panoramas.get(i).getPanorama360().getDreamEntity().getIcon().isDownloaded());
                    pin.setIcon(panoramas.get(i).getPanorama360().getDreamEntity().getIcon().getIcon(), false);
                }
                if (panoramas.get(i).getPanorama360().getDreamEntity().getIcon() != null) {
                    if (panoramas.get(i).getPanorama360().getDreamEntity().getIcon().getIconUrl() != null) {
                        pin.setIconUrl(panoramas.get(i).getPanorama360().getDreamEntity().getIcon().getIconUrl(), false);
                    }
                }
                // The panorama is stored as the pin's AR target, the same slot the dream branch
                // fills for pins without icon data.
                pin.setVuforiaTargetsRealmModel(panoramas.get(i).getPanorama360());
                iconList.add(pin);
            }
        }

        // Pins from both kinds of row are fitted together. A failed move retries once on the next
        // camera idle.
        if (autoNavigationInsideFragment && iconList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PinRealmModel pin : iconList) {
                builder.include(pin.getPosition());
            }
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
            } catch (Exception e) {
                map.setOnCameraIdleListener(() -> {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), context.getResources().getDisplayMetrics().widthPixels / 5));
                    map.setOnCameraIdleListener(null);
                });
            }
        }

        for (int i = 0; i < iconList.size(); i++) {
            LatLng position = new LatLng(iconList.get(i).getLat(), iconList.get(i).getLon());
            String title = iconList.get(i).getName();

            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions()
                    .position(position)
                    .icon(BitmapForMapPin.getBitmapForPin(this.iconList.get(i), this.context))
                    .snippet(title)
                    .title(title);

            try {
                Marker marker = map.addMarker(uniMarkerOptions.toGoogle());
                marker.setTag(iconList.get(i));
            } catch (Exception e) {
                LLog.INSTANCE.e("addPinsToMap", e.toString());
            }
        }
        map.setOnMarkerClickListener(marker -> {
            if (marker != null && marker.getTag() instanceof PinRealmModel) {
                PinRealmModel pinRealmModel = (PinRealmModel) marker.getTag();
                List<PinRealmModel> pins = pinRealmModel.getNearbyItems(iconList);
                if (pins.size() == 1) {
                    icon = pinRealmModel;
                    return false;
                } else {
                    PinPopupDialog dialog = new PinPopupDialog(this.context, pins, new WeakReference<>(fragment));
                    dialog.show();
                    return true;
                }
            }
            return false;
        });

        map.setOnInfoWindowClickListener(new CustomInfoWindowClick(new WeakReference<>(fragment), context));
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));
    }

    /**
     * Drops the pin list so the next set call starts empty. Markers already on the map and the
     * handlers installed there remain. Those handlers read the field at tap time, so they see null
     * until another set call runs.
     */
    public void cleanMemory() {
        iconList = null;
    }

    /**
     * Builds marker options for one pin. A downloaded pin uses its icon file, scaled to the
     * tbpinblue size; other pins use a status-based resource. Returns null for a null pin.
     */
    private UniMarkerOptions prepareMarkerOptions(PinRealmModel pin) {
        if (pin == null) {
            return null;
        } else {
            ImageByte imageByte = new ImageByte();
            Drawable drawable = ContextCompat.getDrawable(context, com.melrorel.nationalparks.R.drawable.tbpinblue);
            UniMarkerOptions uniMarkerOptions = new UniMarkerOptions();
            uniMarkerOptions
                    .position(pin.getUniPosition())
                    .title(pin.getName());

            if (pin.isDownloaded()) {
                LLog.INSTANCE.e("prepareMarkerOptions", "true");
                // A cached ImageByte whose url matches the pin's icon and whose path is non-empty
                // takes precedence over the bitmap that IO loads from the icon path.
                ImageByte byte_ = RealmManager.getSingleObject("url", pin.getIcon(), ImageByte.class);

                Bitmap icon = IO.getBitmapFromPath(context, pin.getIcon());
                if (byte_ != null) {
                    if (byte_.getPath() != null && byte_.getPath().length() > 0) {
                        icon = BitmapFactory.decodeFile(byte_.getPath());
                    }
                }
                // If neither source gives a bitmap, or tbpinblue cannot be loaded, no icon is set
                // on the options.
                if (icon != null) {
                    Bitmap bpin;
                    if (drawable != null) {
                        // Start pins get a themed ic_pintextbg background. Status 2 picks the
                        // green theme, status 0 the blue one, and any other status keeps
                        // StartPinDefault.
                        if (pin.isStartPointEnd()) {
                            ContextThemeWrapper lightTheme = new ContextThemeWrapper(context, R.style.StartPinDefault);
                            if (pin.getPinStatus() == 2) {
                                lightTheme = new ContextThemeWrapper(context, R.style.GreenStartPin);
                            } else if (pin.getPinStatus() == 0) {
                                lightTheme = new ContextThemeWrapper(context, R.style.BlueStartPin);
                            }
                            VectorDrawableCompat vectorDrawableCompat =
                                    VectorDrawableCompat.create(context.getResources(), R.drawable.ic_pintextbg, lightTheme.getTheme());

                            // The icon is scaled to tbpinblue's intrinsic size and drawn at the
                            // left of a wider bitmap. The background begins at half the icon's
                            // width, so the icon overlaps the left part of it.
                            Bitmap newExistingDrawableBitmap = Bitmap.createScaledBitmap(icon,
                                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), false);


                            float ratio = newExistingDrawableBitmap.getHeight() / vectorDrawableCompat.getIntrinsicHeight();

                            vectorDrawableCompat.setBounds(newExistingDrawableBitmap.getWidth() / 2,
                                    0,
                                    (int) (newExistingDrawableBitmap.getWidth() / 2 + vectorDrawableCompat.getIntrinsicWidth() * ratio),
                                    drawable.getIntrinsicHeight());
                            Bitmap t = Bitmap.createBitmap(newExistingDrawableBitmap.getWidth() / 2 + vectorDrawableCompat.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(t);
                            vectorDrawableCompat.draw(canvas);
                            Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            canvas.drawBitmap(newExistingDrawableBitmap, 0, 0, alphaPaint);
                            bpin = t;
                        } else {
                            // Other downloaded pins are only scaled to the tbpinblue size.
                            bpin = Bitmap.createScaledBitmap(icon, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), false);
                        }


                        uniMarkerOptions.icon(bpin);
                    }
                }
            } else {
                // Pins that are not downloaded use MapPinHelper's resource for the dream's status
                // and type, or plain tbpinblue when no dream is attached.
                if (pin.getDreamEntity() != null) {
                    uniMarkerOptions.icon(MapPinHelper.getPin(pin.getDreamEntity().getStatus(), pin.getDreamEntity().getDream_type()));
                } else {
                    uniMarkerOptions.icon(com.melrorel.nationalparks.R.drawable.tbpinblue);
                }

            }
            return uniMarkerOptions;
        }
    }

    /**
     * Collects sources through chained calls and turns them into one PinRealmModel list only in
     * build. The list starts with the main dream's stored ready-for-map pins, so later steps add
     * to them and buildFromCoordinates can skip positions already covered.
     */
    public static class PinListBuilder {
        /**
         * Output list, seeded in the constructor and appended to by every build step.
         */
        private ArrayList<PinRealmModel> pins;

        private DreamEntity mainDream;
        private ArrayList<LocationRealmModel> locations;
        private ArrayList<ThingsToDo> thingsToDo;
        private ArrayList<FacilityRealmModelNew> facilities;
        private ArrayList<CoordinateExtraRealmModel> coordinates;

        public PinListBuilder(DreamEntity dream) {
            this.mainDream = dream;
            pins = new ArrayList<>();

            // The dream's stored pins are loaded only when its id list is non-empty. A null dream
            // starts with an empty list.
            if (dream!=null) {
                if (dream.getPinListReadyForMapID()!=null) {
                    if (dream.getPinListReadyForMapID().size()>0) {
                        pins.addAll(dream.getPinListReadyForMap());
                    }
                }

            }

            // Logs each seeded pin beside the id at the same index. It changes no state.
            for (int i=0;i<pins.size();i++){

                LLog.INSTANCE.e("pinsdreamlocMAINDRe",dream.getPinListReadyForMapID().get(i)+" "+pins.get(i).isStartPointEnd()+" "+pins.get(i).getName());

                LLog.INSTANCE.e("pinsdreamloc",pins.get(i).getSearchableItem()+" "+pins.get(i).isStartPointEnd()+" "+pins.get(i).getName());
            }

            locations = new ArrayList<>();
            thingsToDo = new ArrayList<>();
            facilities = new ArrayList<>();
            coordinates = new ArrayList<>();
        }

        /**
         * Null or empty lists are ignored. Repeated calls append, so a location passed twice gives
         * two pins.
         */
        public PinListBuilder location(ArrayList<LocationRealmModel> locations) {
            if (locations != null) {
                if (locations.size() > 0) {
                    this.locations.addAll(locations);
                }
            }
            return this;
        }

        public PinListBuilder thingsToDo(ArrayList<ThingsToDo> thingsToDo) {
            if (thingsToDo != null) {
                if (thingsToDo.size() > 0) {
                    for (ThingsToDo entity : thingsToDo) {
                        // An entity is added once if it has a visible location or an extra
                        // coordinate with numbers, so build adds its pins only once.
                        for (int i = 0; i < entity.getLocations().size(); i++) {
                            if (!entity.getLocations().get(i).isNot_on_main_dream_map() && !this.thingsToDo.contains(entity)) {
                                this.thingsToDo.add(entity);
                            }
                        }
                        if (entity.getCoordinates_extra() != null && entity.getCoordinates_extra().size() > 0) {
                            for (int i = 0; i < entity.getCoordinates_extra().size(); i++) {
                                // NaN in either coordinate keeps an extra coordinate from
                                // qualifying an entity. A value of zero does not.
                                if (!Double.isNaN(entity.getCoordinates_extra().get(i).getLat()) && !Double.isNaN(entity.getCoordinates_extra().get(i).getLon()) && !this.thingsToDo.contains(entity)) {
                                    this.thingsToDo.add(entity);
                                }

                            }
                        }
                    }
                }
            }
            return this;
        }

        public PinListBuilder facilities(ArrayList<FacilityRealmModelNew> facilities) {
            if (facilities != null) {
                if (facilities.size() > 0) {
                    this.facilities.addAll(facilities);
                }
            }
            return this;
        }

        /**
         * Coordinates are kept as given here. Those matching an existing pin position are dropped
         * later, in buildFromCoordinates.
         */
        public PinListBuilder coordinates(ArrayList<CoordinateExtraRealmModel> coordinates) {
            if (coordinates != null) {
                if (coordinates.size() > 0) {
                    this.coordinates.addAll(coordinates);
                }
            }
            return this;
        }

        /**
         * The order matters. Locations run before coordinates, so buildFromCoordinates can skip
         * any coordinate that a location pin already covers. Facilities and things to do come
         * after, so a coordinate matching one of them still gets its own pin.
         */
        public ArrayList<PinRealmModel> build() {
            if (locations != null && locations.size() > 0) {
                buildFromLocations();
            }
            if (coordinates != null && coordinates.size() > 0) {
                buildFromCoordinates();
            }

            if (facilities != null && facilities.size() > 0) {
                buildFromFacilities();
            }
            if (thingsToDo != null && thingsToDo.size() > 0) {
                buildFromThingsToDo();
            }

            // The returned list is the builder's own. Calling build again appends every source a
            // second time.
            return pins;
        }

        private void buildFromThingsToDo() {
            buildFromThingsToDo(thingsToDo);
        }

        private void buildFromThingsToDo(ArrayList<ThingsToDo> entities) {
            if (entities != null && entities.size() > 0) {
                for (int i = 0; i < entities.size(); i++) {
                    ThingsToDo t2d = entities.get(i);

                    // A ThingsToDo with stored ready pins adds all of them from one RealmManager
                    // lookup. Only otherwise does it fall back to a single pin at its first
                    // location, with that location's start flag. An entity with neither adds
                    // nothing.
                    if (t2d.getPinListReadyForMapID() != null && t2d.getPinListReadyForMapID().size() > 0) {
                        pins.addAll(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinRealmModel.class, t2d.getPinListReadyForMapID(), "searchableItem")));
                    } else if (entities.get(i).getLocations() != null && entities.get(i).getLocations().size() > 0) {
                        LatLng position = new LatLng(entities.get(i).getLocations().get(0).getLat(), entities.get(i).getLocations().get(0).getLon());
                        String title = entities.get(i).getName();
                        pins.add(new PinRealmModel(-1, position.latitude, position.longitude,  title, title, entities.get(i).getLocations().get(0).isStarting_location()));
                    }
                }
            }
        }

        private void buildFromLocations() {
            buildFromLocations(locations, mainDream, false);
        }

        /**
         * The no-argument overload passes false for useMainDreamIcon, so pins are named after each
         * location and linked to it.
         */
        private void buildFromLocations(ArrayList<LocationRealmModel> locations, DreamEntity mainDream, boolean useMainDreamIcon) {
            if (locations != null && locations.size() > 0) {
                for (int i = 0; i < locations.size(); i++) {
                    LocationRealmModel location = locations.get(i);
                    // Locations hidden from the main map, or with a latitude or longitude of
                    // exactly 0, produce no pin.
                    if (!location.isNot_on_main_dream_map()) {
                        if (location.getLat() != 0 && location.getLon() != 0) {
                            // A location that already owns a pin has that same object updated in
                            // place and added. Its coordinates, name, start flag and status are
                            // refreshed from the location and main dream, and status falls back to
                            // 0 without a main dream.
                            if (location.getIcon() != null) {
                                location.getIcon().setLat(location.getLat());
                                location.getIcon().setLon(location.getLon());

                                location.getIcon().setName(useMainDreamIcon && mainDream != null ? mainDream.getName() : location.getName());
                                if (useMainDreamIcon && mainDream != null) {
                                    location.getIcon().setDreamEntity(mainDream);
                                } else {
                                    location.getIcon().setLocationRealmModel(location);
                                }

                                location.getIcon().setStartPointEnd(location.isStarting_location());
                                location.getIcon().setPinStatus(mainDream != null ? mainDream.getStatus() : 0);
                                pins.add(location.getIcon());
                            } else {
                                if (mainDream != null && mainDream.getIcon() != null) {
                                    // A location without its own pin gets a new one copied from
                                    // the main dream's icon and attached through setIcon. A later
                                    // build then finds it and takes the branch above.
                                    location.setIcon(new PinRealmModel());
                                    location.getIcon().setIcon(mainDream.getIcon().getIcon(), false);
                                    location.getIcon().setIconUrl(mainDream.getIcon().getIconUrl(), false);
                                    location.getIcon().setLat(location.getLat());
                                    location.getIcon().setLon(location.getLon());
                                    location.getIcon().setName(useMainDreamIcon && mainDream != null ? mainDream.getName() : location.getName());
                                    location.getIcon().setDownloaded(mainDream.getIcon().isDownloaded());
                                    location.getIcon().setStartPointEnd(location.isStarting_location());
                                    location.getIcon().setPinStatus(mainDream != null ? mainDream.getStatus() : 0);
                                    if (useMainDreamIcon) {
                                        location.getIcon().setDreamEntity(mainDream);
                                    } else {
                                        location.getIcon().setLocationRealmModel(location);
                                    }

                                    pins.add(location.getIcon());
                                } else {
                                    // With no icon anywhere, a standalone pin holding only
                                    // position, name, start flag, status and link is added. It is
                                    // not stored on the location.
                                    PinRealmModel pin = new PinRealmModel();
                                    pin.setLon(location.getLon());
                                    pin.setLat(location.getLat());
                                    pin.setName(useMainDreamIcon && mainDream != null ? mainDream.getName() : location.getName());
                                    pin.setStartPointEnd(location.isStarting_location());
                                    pin.setPinStatus(mainDream != null ? mainDream.getStatus() : 0);
                                    if (useMainDreamIcon) {
                                        pin.setDreamEntity(mainDream);
                                    } else {
                                        pin.setLocationRealmModel(location);
                                    }

                                    pins.add(pin);
                                }
                            }
                        }
                    }
                }
            }
        }

        private void buildFromFacilities() {
            buildFromFacilities(facilities);
        }

        /**
         * Facility pins here are marked not downloaded and get no icon. The facility pins made by
         * the set methods, by contrast, are marked downloaded and use map_icon.
         */
        private void buildFromFacilities(ArrayList<FacilityRealmModelNew> facilities) {
            if (facilities != null && facilities.size() > 0) {
                for (int i = 0; i < facilities.size(); i++) {
                    if (facilities.get(i).getLat() != null && facilities.get(i).getLon() != null) {
                        PinRealmModel pin = new PinRealmModel();
                        try {
                            pin.setLat(Double.parseDouble(facilities.get(i).getLat()));
                            pin.setLon(Double.parseDouble(facilities.get(i).getLon()));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        pin.setName(facilities.get(i).getName());
                        pin.setDownloaded(false);
                        pin.setFacilityRealmModel(facilities.get(i));
                        pins.add(pin);
                    }
                }
            }
        }

        private void buildFromCoordinates() {
            buildFromCoordinates(coordinates, mainDream);
        }

        /**
         * Nothing is added without a main dream, since every coordinate pin is named after it and
         * linked to it.
         */
        private void buildFromCoordinates(ArrayList<CoordinateExtraRealmModel> coordinates, DreamEntity mainDream) {
            if (coordinates != null && coordinates.size() > 0 && mainDream != null) {
                for (int i = 0; i < coordinates.size(); i++) {
                    boolean isReadyCoordinates = false;
                    CoordinateExtraRealmModel coordinate = coordinates.get(i);
                    // skip coordinates that already have a pin at the same position
                    for (int j = 0; j < pins.size(); j++) {
                        // Matching uses exact double equality, so 32.71 and 32.710001 count as
                        // different places. Each coordinate is checked against every pin collected
                        // so far, so n coordinates and m pins cost n times m comparisons.
                        if (coordinate.getLon() == pins.get(j).getLon() && coordinate.getLat() == pins.get(j).getLat()) {
                            isReadyCoordinates = true;
                        }
                    }
                    if (!isReadyCoordinates) {
                        // With a dream icon, the pin copies it inside a try that logs and skips on
                        // failure. Without one, the pin is marked not downloaded and has no icon
                        // data.
                        if (mainDream != null && mainDream.getIcon() != null) {
                            try {
                                PinRealmModel pin = new PinRealmModel();
                                pin.setLat(coordinate.getLat());
                                pin.setLon(coordinate.getLon());

                                pin.setName(mainDream.getName());
                                pin.setDownloaded(mainDream.getIcon().isDownloaded());
                                pin.setIcon(mainDream.getIcon().getIcon(), false);
                                pin.setIconUrl(mainDream.getIcon().getIconUrl(), false);
                                pin.setDreamEntity(mainDream);
                                pins.add(pin);
                            } catch (Exception e) {
                                LLog.INSTANCE.e("PinListBuilder", "buildFromCoordinates: " + e.getMessage());
                            }
                        } else {
                            PinRealmModel pin = new PinRealmModel();
                            pin.setLat(coordinate.getLat());
                            pin.setLon(coordinate.getLon());

                            pin.setName(mainDream.getName());
                            pin.setDownloaded(false);
                            pin.setDreamEntity(mainDream);
                            pins.add(pin);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like PinListBuilder but produces UniMarkerOptions directly, drawing every image with
     * the application context rather than a caller's. build adds locations, then facilities, then
     * things to do, appending to the same internal list each time it is called.
     */
    public static class UniMarkerOptionsBuilder {
        private List<UniMarkerOptions> uniMarkerOptions;

        private DreamEntity mainDream;
        private ArrayList<LocationRealmModel> locations;
        private ArrayList<DreamEntity> thingsToDo;
        private ArrayList<FacilityRealmModelNew> facilities;
        private ArrayList<CoordinateExtraRealmModel> coordinates;

        public UniMarkerOptionsBuilder(DreamEntity dream) {
            this.mainDream = dream;
            uniMarkerOptions = new ArrayList<>();
            locations = new ArrayList<>();
            thingsToDo = new ArrayList<>();
            facilities = new ArrayList<>();
            coordinates = new ArrayList<>();
        }

        public UniMarkerOptionsBuilder location(ArrayList<LocationRealmModel> locations) {
            if (locations != null) {
                if (locations.size() > 0) {
                    this.locations.addAll(locations);
                }
            }
            return this;
        }

        public UniMarkerOptionsBuilder thingsToDo(ArrayList<DreamEntity> thingsToDo) {
            if (thingsToDo != null) {
                if (thingsToDo.size() > 0) {
                    for (DreamEntity entity : thingsToDo) {
                        for (int i = 0; i < entity.getLocations().size(); i++) {
                            if (!entity.getLocations().get(i).isNot_on_main_dream_map()) {
                                this.thingsToDo.add(entity);
                            }
                        }
                    }

                }
            }
            return this;
        }

        public UniMarkerOptionsBuilder facilities(ArrayList<FacilityRealmModelNew> facilities) {
            if (facilities != null) {
                if (facilities.size() > 0) {
                    this.facilities.addAll(facilities);
                }
            }
            return this;
        }

        public UniMarkerOptionsBuilder coordinates(ArrayList<CoordinateExtraRealmModel> coordinates) {
            if (coordinates != null) {
                if (coordinates.size() > 0) {
                    this.coordinates.addAll(coordinates);
                }
            }
            return this;
        }

        public List<UniMarkerOptions> build() {
            if (locations != null && locations.size() > 0) {
                buildFromLocations();
            }
            if (facilities != null && facilities.size() > 0) {
                buildFromFacilities();
            }
            if (thingsToDo != null && thingsToDo.size() > 0) {
                buildFromThingsToDo();
            }
            return uniMarkerOptions;
        }


        private void buildFromThingsToDo() {
            buildFromThingsToDo(thingsToDo);
        }

        private void buildFromThingsToDo(ArrayList<DreamEntity> entities) {
            if (entities != null && entities.size() > 0) {
                for (int i = 0; i < entities.size(); i++) {
                    // Each entity gives one marker at its first location. No PinRealmModel stands
                    // behind it, so the image comes from the String overload with no name.
                    if (entities.get(i).getLocations() != null && entities.get(i).getLocations().size() > 0) {
                        LatLng position = new LatLng(entities.get(i).getLocations().get(0).getLat(), entities.get(i).getLocations().get(0).getLon());
                        String title = entities.get(i).getName();
                        UniMarkerOptions marker = new UniMarkerOptions()
                                .position(position)
                                .icon(BitmapForMapPin.getBitmapForPin((String) null, MyApplication.getAppContext()))
                                .snippet(title)
                                .title(title);
                        uniMarkerOptions.add(marker);
                    }
                }
            }
        }


        private void buildFromLocations() {
            buildFromLocations(locations, mainDream, false);
        }

        /**
         * Every location gets a marker here, with no filtering on the main-map flag or on zero
         * coordinates. The image name is the default_image of the PinRealmModel found by the
         * location's pinIcon key, or null when there is none.
         */
        private void buildFromLocations(ArrayList<LocationRealmModel> locations, DreamEntity mainDream, boolean useMainDreamIcon) {
            if (locations != null && locations.size() > 0) {
                for (int i = 0; i < locations.size(); i++) {
                    LatLng position = new LatLng(locations.get(i).getLat(), locations.get(i).getLon());
                    String title = locations.get(i).getName();

                    PinRealmModel pin = RealmManager.getSingleObject(locations.get(i).getPinIcon(), PinRealmModel.class);
                    String icon = null;
                    if (pin != null && pin.getDefault_image() != null) {
                        icon = pin.getDefault_image();
                    }

                    UniMarkerOptions marker = new UniMarkerOptions()
                            .position(position)
                            .icon(BitmapForMapPin.getBitmapForPin(icon, MyApplication.getAppContext()))
                            .snippet(title)
                            .title(title);
                    uniMarkerOptions.add(marker);
                }

            }
        }

        private void buildFromFacilities() {
            buildFromFacilities(facilities);
        }

        private void buildFromFacilities(ArrayList<FacilityRealmModelNew> facilities) {
            if (facilities != null && facilities.size() > 0) {
                for (int i = 0; i < facilities.size(); i++) {
                    // As in the other facility paths, facilities without coordinate strings, or
                    // with strings that are not numbers, are skipped.
                    if (facilities.get(i).getLat() == null || facilities.get(i).getLon() == null) {
                        continue;
                    }
                    LatLng position;
                    try {
                        position = new LatLng(Double.parseDouble(facilities.get(i).getLat()), Double.parseDouble(facilities.get(i).getLon()));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // Facility markers pass a null image name, so map_icon does not reach them.
                    String title = facilities.get(i).getName();

                    UniMarkerOptions marker = new UniMarkerOptions()
                            .position(position)
                            .icon(BitmapForMapPin.getBitmapForPin((String) null, MyApplication.getAppContext()))
                            .snippet(title)
                            .title(title);
                    uniMarkerOptions.add(marker);
                }
            }
        }
    }
}
