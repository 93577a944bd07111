/*
 * Builds PinRealmModel pins from a dream's or event's coordinates or from a stored location, fits
 * a MapBaseFragment's camera around them, and makes the info-window tap handler. The handler maps
 * a tapped marker back to a pin by its position and takes the dream or event attached to that pin.
 * It then either hands that object to the screen, when the screen is a MarkerClickListener, or
 * opens its detail page.
 */
package com.melrorel.utils;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.fragment.EventDetailFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.FragmentWithGlobeIcon;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.maps.UniOnInfoWindowClickListener;

import java.util.ArrayList;
import java.util.List;

/** Pins for dreams and events on the globe maps, and what a tap on a pin's info window opens. */
public class MapHelper {

    /** A map screen that handles a tapped pin's object (dream, event, country...) itself. */
    public interface MarkerClickListener {
        void objectClick(Object object);
    }

    /** One numbered pin per coordinate of a dream. */
    public static ArrayList<PinRealmModel> getMarkerFromCoords(int number, List<CoordinateExtraRealmModel> coords, String name, DreamEntity dream) {
        ArrayList<PinRealmModel> pins = new ArrayList<>();
        if (coords != null) {
            for (CoordinateExtraRealmModel c : coords) {
                // Delegates to the single-coordinate overload, so every pin carries the same
                // number, name and dream; a null list gives an empty list.
                pins.add(getMarkerFromCoords(number, c, name, dream));
            }
        }
        return pins;
    }

    /** One pin per coordinate of an event; a tap opens the event. */
    public static ArrayList<PinRealmModel> getMarkerFromCoords(int number, List<CoordinateExtraRealmModel> coords, String name, EventRealmModel event) {
        ArrayList<PinRealmModel> pins = new ArrayList<>();
        if (coords != null) {
            for (CoordinateExtraRealmModel c : coords) {
                // The cast picks the constructor overload that takes a DreamEntity; the pin has no
                // dream, so findObject falls through to the event set below.
                PinRealmModel pin = new PinRealmModel(number, new UniLatLng(c.getLat(), c.getLon()), name, c.getName(), (DreamEntity) null);
                pin.setEventRealmModel(event);
                pins.add(pin);
            }
        }
        return pins;
    }

    public static PinRealmModel getMarkerFromCoords(int number, CoordinateExtraRealmModel coord, String name, DreamEntity dream) {
        return new PinRealmModel(number, new UniLatLng(coord.getLat(), coord.getLon()), name, coord.getName(), dream);
    }

    public static PinRealmModel getMarkerFromCoords(int number, LocationRealmModel location, String name, DreamEntity dream) {
        PinRealmModel pin = new PinRealmModel(number, new UniLatLng(location.getLat(), location.getLon()), name, location.getName(), dream);
        pin.setLocationRealmModel(location);
        return pin;
    }

    /** Fits the map to all the pins. */
    public static void centerMap(ArrayList<PinRealmModel> pins, MapBaseFragment map) {
        if (pins == null || pins.isEmpty() || map == null) {
            return;
        }
        // A single point has no area to fit, so the map centres on it at a fixed zoom of 14
        // instead.
        if (pins.size() == 1) {
            map.setMapPosition(pins.get(0).getLat(), pins.get(0).getLon(), 14.0);
            return;
        }
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder();
        for (PinRealmModel pin : pins) {
            builder.include(pin.getUniPosition());
        }
        // The padding is a fifth of the screen width, e.g. 216 px on a 1080 px wide screen, which
        // keeps edge pins off the border.
        int padding = map.getResources().getDisplayMetrics().widthPixels / 5;
        map.moveCamera(builder.build(), padding);
    }

    /**
     * Opens what a tapped info window stands for: the pin at that position's dream or event (not
     * notClickable, the object the screen already shows). A screen that is a MarkerClickListener
     * gets the object instead.
     */
    public static UniOnInfoWindowClickListener getUniOnInfoWindowClickListener(FragmentWithGlobeIcon fragment, ArrayList<PinRealmModel> pins, Object notClickable) {
        return (UniMarkerEntity marker) -> {
            Object target = findObject(marker, pins);
            // A marker does nothing when no pin matches it, or when its object is the one the
            // screen already shows, either as the same instance or as a dream or event with the
            // same id.
            if (target == null || target == notClickable || sameObject(target, notClickable)) {
                return true;
            }
            // A screen that implements MarkerClickListener takes precedence over the default
            // detail pages, whatever the object's type.
            if (fragment instanceof MarkerClickListener) {
                ((MarkerClickListener) fragment).objectClick(target);
            } else if (target instanceof DreamEntity) {
                FragmentHelper.addPage(fragment, NewDreamFragment.newInstance(((DreamEntity) target).getId()));
            } else if (target instanceof EventRealmModel) {
                FragmentHelper.addPage(fragment, EventDetailFragment.newInstance((EventRealmModel) target, fragment));
            }
            return true;
        };
    }

    private static Object findObject(UniMarkerEntity marker, ArrayList<PinRealmModel> pins) {
        if (marker == null || marker.getPosition() == null || pins == null) {
            return null;
        }
        UniLatLng p = marker.getPosition();
        for (PinRealmModel pin : pins) {
            // Positions are matched within 1e-7 degrees to absorb rounding between the pin and the
            // marker; the first pin at that spot wins, so pins sharing a coordinate all resolve to
            // it.
            if (Math.abs(pin.getLat() - p.latitude) < 1e-7 && Math.abs(pin.getLon() - p.longitude) < 1e-7) {
                // A pin's dream wins over its event; an event pin has no dream, so it yields its
                // event.
                return pin.getDreamEntity() != null ? pin.getDreamEntity() : pin.getEventRealmModel();
            }
        }
        return null;
    }

    private static boolean sameObject(Object a, Object b) {
        // Only two dreams or two events are compared, by id; mixed or other types never count as
        // the same.
        if (a instanceof DreamEntity && b instanceof DreamEntity) {
            return ((DreamEntity) a).getId() == ((DreamEntity) b).getId();
        }
        if (a instanceof EventRealmModel && b instanceof EventRealmModel) {
            return ((EventRealmModel) a).getEventId() == ((EventRealmModel) b).getEventId();
        }
        return false;
    }
}
