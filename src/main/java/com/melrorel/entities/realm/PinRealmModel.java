package com.melrorel.entities.realm;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniLatLng;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A map pin: a position, a label and the icon drawn for it, plus the object it stands for (a
 * dream, location, facility, event or AR target). Pins are kept by searchableItem, a dream's as
 * "dreamId_locationId" (storing the dream again replaces them), any other pin's a unique one. Pin
 * icons of the offline package are found by id (pins built for dreams may repeat ids) (with a default, a checked-off and an on-my-list image); icon and iconUrl are image urls (cached images are looked up by url), downloaded says the
 * icon is in the offline cache. pinStatus is the dream status: 0 none, 1 on my list, 2 checked off.
 */
public class PinRealmModel extends RealmObject {

    /** Pins closer than this, in metres, count as one spot. */
    private static final float NEARBY_METERS = 15f;

    private int id;
    private int number;
    private String name;
    private String description;
    private double lat;
    private double lon;
    private String icon;
    private String iconUrl;
    private String default_image;
    private String completed_image;
    private String to_do_image;
    @PrimaryKey
    private String searchableItem = UUID.randomUUID().toString();
    private String markerId;
    private boolean downloaded;
    private boolean startPointEnd;
    private boolean world;
    private int pinStatus;
    private DreamEntity dreamEntity;
    private LocationRealmModel locationRealmModel;
    private FacilityRealmModelNew facilityRealmModel;
    private EventRealmModel eventRealmModel;
    private VuforiaTargetsRealmModel vuforiaTargetsRealmModel;

    public PinRealmModel() {
    }

    /** A pin icon of the offline package. */
    public PinRealmModel(JSONObject json, Context context) {
        this(json, context, false);
    }

    /** onlyDefault keeps just the default image as the icon, for packages without the per-pin icons. */
    public PinRealmModel(JSONObject json, Context context, boolean onlyDefault) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        lat = json.optDouble("lat", 0);
        lon = json.optDouble("lon", 0);
        default_image = RealmJson.img(json, "default_image");
        // With onlyDefault all three status images are the default one.
        completed_image = onlyDefault ? default_image : RealmJson.img(json, "completed_image");
        to_do_image = onlyDefault ? default_image : RealmJson.img(json, "to_do_image");
        String own = onlyDefault ? "" : RealmJson.img(json, "icon");
        // An empty own icon falls back to the default image.
        icon = own.isEmpty() ? default_image : own;
        // "iconUrl" is used only when present and not JSON null; otherwise it copies icon, so both
        // hold the same url.
        iconUrl = onlyDefault || json.isNull("iconUrl") ? icon : json.optString("iconUrl");
        downloaded = json.optBoolean("downloaded");
        // Keeping the sent key means re-reading the same pin replaces its row instead of adding a
        // row with a new random key.
        if (!json.isNull("searchableItem")) searchableItem = json.optString("searchableItem");
        startPointEnd = json.optBoolean("startPointEnd");
    }

    /** A numbered pin of a dream (number is its 1-based place in the list). */
    public PinRealmModel(int number, UniLatLng position, String name, String description, DreamEntity dreamEntity) {
        this.number = number;
        this.lat = position.latitude;
        this.lon = position.longitude;
        this.name = name;
        this.description = description;
        this.dreamEntity = dreamEntity;
        // The status is copied once. Later status changes on the dream do not reach pinStatus
        // unless setPinStatus is called.
        if (dreamEntity != null) this.pinStatus = dreamEntity.getStatus();
    }

    /** A numbered pin of something other than a dream (e.g. a country on the world map). */
    public PinRealmModel(int number, UniLatLng position, String name, String description, Object item) {
        // A non-dream item is not kept: dreamEntity stays null and pinStatus stays 0.
        this(number, position, name, description, item instanceof DreamEntity ? (DreamEntity) item : null);
    }

    public PinRealmModel(int id, double lat, double lon, String name, String description, boolean startPointEnd) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.description = description;
        this.startPointEnd = startPointEnd;
    }

    /** The pins of list (this one included) that stand at the same spot as this one. */
    public List<PinRealmModel> getNearbyItems(ArrayList<PinRealmModel> list) {
        List<PinRealmModel> nearby = new ArrayList<>();
        // Location.distanceBetween writes the distance in metres into element 0.
        float[] distance = new float[1];
        for (PinRealmModel pin : list) {
            Location.distanceBetween(lat, lon, pin.lat, pin.lon, distance);
            // Inclusive bound: a pin exactly 15 m away counts. The reference check makes sure this
            // pin is included.
            if (pin == this || distance[0] <= NEARBY_METERS) nearby.add(pin);
        }
        // This pin goes first only when list lacks it; otherwise it keeps its position in list.
        // The result is never empty.
        if (!nearby.contains(this)) nearby.add(0, this);
        return nearby;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    public UniLatLng getUniPosition() {
        return new UniLatLng(lat, lon);
    }

    public String getIcon() {
        return icon;
    }

    /** save also writes the change to the stored pin of this id. */
    public void setIcon(String icon, boolean save) {
        this.icon = icon;
        // The stored change matches the first stored pin with this id. Nothing is written when
        // none exists.
        if (save) saveStored(stored -> stored.icon = icon);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** save also writes the change to the stored pin of this id. */
    public void setIconUrl(String iconUrl, boolean save) {
        this.iconUrl = iconUrl;
        if (save) saveStored(stored -> stored.iconUrl = iconUrl);
    }

    /**
     * This opens its own default Realm and runs the transaction synchronously. The finally closes
     * the Realm even when the transaction throws.
     */
    private void saveStored(Consumer<PinRealmModel> change) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                // The match is by id, not by the searchableItem primary key.
                PinRealmModel stored = r.where(PinRealmModel.class).equalTo("id", id).findFirst();
                if (stored != null) change.accept(stored);
            });
        } finally {
            realm.close();
        }
    }

    public String getDefault_image() {
        return default_image;
    }

    /** The icon for a checked-off dream. */
    public String getCompleted_image() {
        return completed_image;
    }

    /** The icon for a dream on my list. */
    public String getTo_do_image() {
        return to_do_image;
    }

    public String getSearchableItem() {
        return searchableItem;
    }

    public String getMarkerId() {
        return markerId;
    }

    /** The id of the map marker drawn for this pin, which info windows match markers by. */
    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isStartPointEnd() {
        return startPointEnd;
    }

    public void setStartPointEnd(boolean startPointEnd) {
        this.startPointEnd = startPointEnd;
    }

    public boolean isWorld() {
        return world;
    }

    public void setWorld(boolean world) {
        this.world = world;
    }

    public int getPinStatus() {
        return pinStatus;
    }

    public void setPinStatus(int pinStatus) {
        this.pinStatus = pinStatus;
    }

    public DreamEntity getDreamEntity() {
        return dreamEntity;
    }

    public void setDreamEntity(DreamEntity dreamEntity) {
        this.dreamEntity = dreamEntity;
    }

    public LocationRealmModel getLocationRealmModel() {
        return locationRealmModel;
    }

    public void setLocationRealmModel(LocationRealmModel locationRealmModel) {
        this.locationRealmModel = locationRealmModel;
    }

    public FacilityRealmModelNew getFacilityRealmModel() {
        return facilityRealmModel;
    }

    public void setFacilityRealmModel(FacilityRealmModelNew facilityRealmModel) {
        this.facilityRealmModel = facilityRealmModel;
    }

    public EventRealmModel getEventRealmModel() {
        return eventRealmModel;
    }

    public void setEventRealmModel(EventRealmModel eventRealmModel) {
        this.eventRealmModel = eventRealmModel;
    }

    public VuforiaTargetsRealmModel getVuforiaTargetsRealmModel() {
        return vuforiaTargetsRealmModel;
    }

    public void setVuforiaTargetsRealmModel(VuforiaTargetsRealmModel vuforiaTargetsRealmModel) {
        this.vuforiaTargetsRealmModel = vuforiaTargetsRealmModel;
    }
}
