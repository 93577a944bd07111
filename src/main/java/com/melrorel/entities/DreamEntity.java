/*
 * Models a point of interest read from the web service JSON and kept in Realm, with scalar fields,
 * nested objects and many child lists. Every JSON constructor goes through parse, which always
 * reads the light fields but reads the photo, media, trail and map lists only on a full read or
 * when the answer has "photos". Some constructors also copy locations, extra coordinates and pins
 * into caller lists, set tbversion afterward, or take the user's status back from the stored row.
 * The user's status lives in four linked fields (status, pendingStatus, on_my_list, checked_off)
 * that parse, keepStoredStatus and setStatus update together, and setStatus also writes them to
 * the stored row in a transaction.
 */
package com.melrorel.entities;

import android.content.Context;
import android.location.Location;

import com.i2asolutions.kotlin.extensions.json.JSONParsable;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.entities.realm.ArRealmObject;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.entities.realm.PhotoRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.entities.realm.VuforiaTargetsRealmModel;
import com.melrorel.entities.realm.ArticleRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A dream (point of interest) as the web service sends it and Realm keeps it. JSON keys = field names. */
public class DreamEntity extends RealmObject implements JSONParsable {
    /**
     * Realm primary key: keepStoredStatus and setStatus find the stored row by this value, so it
     * must be set before either runs.
     */
    @PrimaryKey
    private int id;
    private String name, description, companion, image, imageUrl, thumb, photo_360_default, audio, hours, opentable,
            transit_info, partial_short_name, partial_action_verb, partial_main_loc_name, approved_date;
    /**
     * status is the user's current state, serverStatus the value parse read from the answer (later
     * status changes leave it alone), and pendingStatus the capped form from pending.
     */
    private int status, serverStatus, pendingStatus, dream_type, things_to_do_count, order, user_rating;
    private long tbversion, checked_off_at;
    private double distance, rating;
    /**
     * Not read from JSON; set only through setDistance_to_user_loc.
     */
    private float distance_to_user_loc;
    private boolean limitedFeatures, sponsored, is_dream = true, on_my_list, hide_on_main_maps, hotel_flag, food_flag, review,
            discovered, treasure_found, ar_flag, enable_uber, freeAppPurchase, permanently_closed, temporarily_closed, checked_off;
    private String trailDreamData_hint_name, trailDreamData_hint_text, trailDreamData_audio;
    private double trailDreamData_found_if_within;
    /**
     * -1 matches the fallback parse uses for a missing key, so a new object and a parsed one
     * without the key agree.
     */
    private int trailDreamData_stop_displaying_compass = -1;
    private RealmList<BeaconTHEntity> trailDreamData_beacon = new RealmList<>();
    private PinRealmModel icon;
    private RealmList<PinRealmModel> iconArray = new RealmList<>();
    private DreamDetailedFields detailed_fields;
    private ArRealmObject ar;
    private RealmList<LocationRealmModel> locations = new RealmList<>();
    private RealmList<CoordinateExtraRealmModel> coordinates_extra = new RealmList<>();
    private RealmList<ActivitiesRealmModel> activities = new RealmList<>();
    private RealmList<MapDrawingsEntity> mapsArray = new RealmList<>();
    private RealmList<MapGroup> groupsArray = new RealmList<>();
    /**
     * Plain id lists, filled by readInts with one RealmIntObject per element.
     */
    private RealmList<RealmIntObject> mMapsArrayIds = new RealmList<>(), mPinsArrayIds = new RealmList<>(), mGroupsArrayIds = new RealmList<>();
    private RealmList<PhotoOrVideoRealmModel> photos360 = new RealmList<>(), photoAndVideoArray = new RealmList<>();
    /**
     * Photos alone; photoAndVideoArray holds these same photo entries plus the videos.
     */
    private RealmList<PhotoRealmModel> photoss = new RealmList<>();
    private RealmList<ThingsToDo> things_to_do = new RealmList<>();
    private RealmList<NewsRealmModel> news = new RealmList<>();
    private RealmList<NewTrailRealmModel> trails = new RealmList<>();
    private RealmList<DreamPackageRealmModel> dream_packages = new RealmList<>();
    private RealmList<TicketEntity> tickets = new RealmList<>();
    private RealmList<ArticleRealmModel> articles_sites = new RealmList<>();
    private RealmList<EventRealmModel> upcoming_events = new RealmList<>();
    private RealmList<DreamSectionSetting> dreamSections = new RealmList<>();
    private RealmList<VuforiaTargetsRealmModel> vuforiaTargetsRealmModels = new RealmList<>();
    private RealmList<FacilityRealmModelNew> facilities = new RealmList<>();
    /**
     * parse fills this together with pinListReadyForMapID, one entry each per pin, so the two
     * lists share indexes.
     */
    private RealmList<PinRealmModel> pinListReadyForMap = new RealmList<>();
    private RealmList<RealmStrObject> pinListReadyForMapID = new RealmList<>();
    private RealmList<RealmStrObject> main_dream_for_companions = new RealmList<>();
    private RealmList<RealmIntObject> parents = new RealmList<>(), categories = new RealmList<>(), tagsId = new RealmList<>();
    private RealmList<RealmStrObject> dream_categories = new RealmList<>();
    private RealmList<TagEntity> tags = new RealmList<>();
    private RealmList<PinsForDrawMap> pinsArray = new RealmList<>();

    /**
     * Realm builds stored objects through this no-argument constructor; the field initializers
     * give it empty lists.
     */
    public DreamEntity() {
    }

    public DreamEntity(int id) {
        this.id = id;
    }

    public DreamEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public DreamEntity(int id, boolean limitedFeatures, String name) {
        this(id, name);
        this.limitedFeatures = limitedFeatures;
    }

    /** Used by JSONParsable list parsing. */
    public DreamEntity(JSONObject json) {
        // A full parse with no Context and no caller lists, so nested models that take a Context
        // get null.
        parse(json, null, null, null, null, true);
    }

    /**
     * Fills any non-null given list with the same location, coordinate and pin objects added to
     * this dream; as a quick read it skips the heavy lists unless the answer has "photos".
     */
    public DreamEntity(JSONObject json, Context context, ArrayList<CoordinateExtraRealmModel> cor,
                       ArrayList<LocationRealmModel> loc, ArrayList<PinRealmModel> pins) throws JSONException {
        parse(json, context, cor, loc, pins, false);
    }

    /**
     * The stored status is restored only after parse, since parse writes the answer's status
     * first.
     */
    public DreamEntity(JSONObject json, Context context, boolean full, boolean keepStatus,
                       ArrayList<CoordinateExtraRealmModel> cor, ArrayList<LocationRealmModel> loc) throws JSONException {
        parse(json, context, cor, loc, null, full);
        if (keepStatus) {
            keepStoredStatus();
        }
    }

    /** Takes the user's status (and review) from the stored copy, when there is one, over the answer's. */
    private void keepStoredStatus() {
        // Opens the default Realm just for this call; the finally block closes it on every path,
        // including after a logged failure.
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            DreamEntity stored = realm.where(DreamEntity.class).equalTo("id", id).findFirst();
            // With no stored row the answer's status stays as parsed.
            if (stored != null) {
                status = stored.status;
                pendingStatus = stored.pendingStatus;
                on_my_list = stored.on_my_list;
                checked_off = stored.checked_off;
                checked_off_at = stored.checked_off_at;
                // Review is ORed, so true in either copy stays true; serverStatus is not copied
                // and still holds the answer's value.
                review = review || stored.review;
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving the parsed status in place.
            LLog.INSTANCE.e("DreamEntity", e.toString());
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    public DreamEntity(JSONObject json, long tbversion, Context context, boolean full) {
        parse(json, context, null, null, null, full);
        // Set after parse because parse stores the answer's own "tbversion" and this value must
        // win; the constructor below does the same but always parses fully.
        this.tbversion = tbversion;
    }

    public DreamEntity(Context context, JSONObject json, long tbversion) {
        parse(json, context, null, null, null, true);
        this.tbversion = tbversion;
    }

    private void parse(JSONObject o, Context context, ArrayList<CoordinateExtraRealmModel> corOut,
                       ArrayList<LocationRealmModel> locOut, ArrayList<PinRealmModel> pinOut, boolean full) {
        // A null object leaves every field at its default.
        if (o == null) return;
        id = o.optInt("id");
        name = o.optString("name", null);
        description = o.optString("description", null);
        companion = o.optString("companion", "");
        image = o.optString("image", null);
        // Both fall back to image, so image must be read first; getImageUrl also falls back when
        // imageUrl is null.
        imageUrl = o.optString("imageUrl", image);
        thumb = o.optString("thumb", image);
        photo_360_default = o.optString("photo_360_default", null);
        audio = o.optString("audio", null);
        hours = o.optString("hours", null);
        opentable = o.optString("opentable", null);
        transit_info = o.optString("transit_info", null);
        // Falls back to name, which is read above.
        partial_short_name = o.optString("partial_short_name", name);
        partial_action_verb = o.optString("partial_action_verb", "");
        partial_main_loc_name = o.optString("partial_main_loc_name", null);
        approved_date = o.optString("approved_date", "");
        status = o.optInt("status");
        // Keeps the answer's status even after keepStoredStatus or setStatus change status.
        serverStatus = status;
        pendingStatus = pending(status);
        dream_type = o.optInt("dream_type");
        things_to_do_count = o.optInt("things_to_do_count");
        order = o.optInt("order");
        user_rating = o.optInt("user_rating");
        tbversion = o.optLong("tbversion");
        checked_off_at = o.optLong("checked_off_at");
        distance = o.optDouble("distance", 0);
        rating = o.optDouble("rating", 0);
        limitedFeatures = o.optBoolean("limitedFeatures");
        sponsored = o.optBoolean("sponsored");
        is_dream = o.optBoolean("is_dream", true);
        // Explicit keys win; otherwise both come from status: status 3 gives on_my_list true and
        // checked_off false, status 1 the reverse, status 0 both false.
        on_my_list = o.optBoolean("on_my_list", status > 1);
        checked_off = o.optBoolean("checked_off", status == 1);
        hide_on_main_maps = o.optBoolean("hide_on_main_maps");
        hotel_flag = o.optBoolean("hotel_flag");
        food_flag = o.optBoolean("food_flag");
        ar_flag = o.optBoolean("ar_flag");
        enable_uber = o.optBoolean("enable_uber");
        freeAppPurchase = o.optBoolean("freeAppPurchase");
        permanently_closed = o.optBoolean("permanently_closed");
        temporarily_closed = o.optBoolean("temporarily_closed");
        review = o.optBoolean("review");
        discovered = o.optBoolean("discovered");
        treasure_found = o.optBoolean("treasure_found");
        trailDreamData_hint_name = o.optString("trailDreamData_hint_name", null);
        trailDreamData_hint_text = o.optString("trailDreamData_hint_text", null);
        trailDreamData_audio = o.optString("trailDreamData_audio", null);
        trailDreamData_found_if_within = o.optDouble("trailDreamData_found_if_within", 0);
        trailDreamData_stop_displaying_compass = o.optInt("trailDreamData_stop_displaying_compass", -1);
        JSONObject icon = o.optJSONObject("icon");
        // Without an "icon" object the field stays as it was, null for a new object.
        if (icon != null) this.icon = new PinRealmModel(icon, context, false);
        JSONObject det = o.optJSONObject("detailed_fields");
        // Never null after parse: a missing block becomes an empty details object.
        detailed_fields = det != null ? new DreamDetailedFields(det) : new DreamDetailedFields();
        JSONObject ar = o.optJSONObject("ar");
        if (ar != null) this.ar = new ArRealmObject(ar);
        JSONArray a;
        // Non-object entries are skipped; each location is the same instance in locations and in
        // locOut.
        if ((a = o.optJSONArray("locations")) != null) for (int i = 0; i < a.length(); i++) {
            JSONObject l = a.optJSONObject(i);
            if (l == null) continue;
            LocationRealmModel loc = new LocationRealmModel(l);
            locations.add(loc);
            if (locOut != null) locOut.add(loc);
        }
        // Each extra coordinate entry is itself a JSON array; anything else is skipped.
        if ((a = o.optJSONArray("coordinates_extra")) != null) for (int i = 0; i < a.length(); i++) {
            JSONArray c = a.optJSONArray(i);
            if (c == null) continue;
            CoordinateExtraRealmModel cor = new CoordinateExtraRealmModel(c);
            coordinates_extra.add(cor);
            if (corOut != null) corOut.add(cor);
        }
        if ((a = o.optJSONArray("pins")) != null) for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.optJSONObject(i);
            if (p == null) continue;
            PinRealmModel pin = new PinRealmModel(p, context, false);
            pinListReadyForMap.add(pin);
            // The key is the pin's "searchableItem", else "<dream id>_<index>", e.g. dream 42's
            // third pin gets "42_2"; this needs id parsed above.
            pinListReadyForMapID.add(new RealmStrObject(p.optString("searchableItem", id + "_" + i)));
            if (pinOut != null) pinOut.add(pin);
        }
        readInts(o.optJSONArray("parents"), parents);
        readInts(o.optJSONArray("categories"), categories);
        readInts(o.optJSONArray("tagsId"), tagsId);
        // Non-object tag entries are skipped.
        if ((a = o.optJSONArray("tags")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) tags.add(new TagEntity(a.optJSONObject(i)));
        readInts(o.optJSONArray("mMapsArrayIds"), mMapsArrayIds);
        readInts(o.optJSONArray("mPinsArrayIds"), mPinsArrayIds);
        readInts(o.optJSONArray("mGroupsArrayIds"), mGroupsArrayIds);
        if ((a = o.optJSONArray("dream_categories")) != null)
            for (int i = 0; i < a.length(); i++) dream_categories.add(new RealmStrObject(a.optString(i)));
        if ((a = o.optJSONArray("main_dream_for_companions")) != null)
            for (int i = 0; i < a.length(); i++) main_dream_for_companions.add(new RealmStrObject(a.optString(i)));
        // A quick read without "photos" stops here and every list below stays empty; an answer
        // that has "photos" is read fully either way.
        if (!full && o.optJSONArray("photos") == null) return;
        // One try covers all remaining lists: a failure in any nested constructor is logged and
        // ends the parse, keeping the lists filled so far and leaving the rest empty.
        try {
            if ((a = o.optJSONArray("photos")) != null) for (int i = 0; i < a.length(); i++) {
                PhotoRealmModel p = new PhotoRealmModel(a.optJSONObject(i));
                photoss.add(p);
                // Photos go in first and videos are appended after, so the combined list has every
                // photo before any video.
                photoAndVideoArray.add(new PhotoOrVideoRealmModel(p));
            }
            if ((a = o.optJSONArray("videos")) != null) for (int i = 0; i < a.length(); i++)
                photoAndVideoArray.add(new PhotoOrVideoRealmModel(a.optJSONObject(i)));
            if ((a = o.optJSONArray("photos360")) != null) for (int i = 0; i < a.length(); i++)
                photos360.add(new PhotoOrVideoRealmModel(a.optJSONObject(i)));
            if ((a = o.optJSONArray("activities")) != null) for (int i = 0; i < a.length(); i++)
                activities.add(new ActivitiesRealmModel(a.optJSONObject(i)));
            if ((a = o.optJSONArray("things_to_do")) != null) for (int i = 0; i < a.length(); i++)
                things_to_do.add(new ThingsToDo(a.optJSONObject(i)));
            if ((a = o.optJSONArray("news")) != null) for (int i = 0; i < a.length(); i++)
                news.add(new NewsRealmModel(a.optJSONObject(i), context, false));
            if ((a = o.optJSONArray("trails")) != null) for (int i = 0; i < a.length(); i++)
                trails.add(new NewTrailRealmModel(a.optJSONObject(i)));
            if ((a = o.optJSONArray("dream_packages")) != null) for (int i = 0; i < a.length(); i++)
                dream_packages.add(new DreamPackageRealmModel(a.optJSONObject(i), context));
            if ((a = o.optJSONArray("tickets")) != null) for (int i = 0; i < a.length(); i++)
                tickets.add(new TicketEntity(a.optJSONObject(i)));
            if ((a = o.optJSONArray("articles_sites")) != null) for (int i = 0; i < a.length(); i++)
                articles_sites.add(new ArticleRealmModel(a.optJSONObject(i)));
            if ((a = o.optJSONArray("upcoming_events")) != null) for (int i = 0; i < a.length(); i++)
                upcoming_events.add(new EventRealmModel(a.optJSONObject(i)));
            if ((a = o.optJSONArray("dreamSections")) != null) for (int i = 0; i < a.length(); i++)
                dreamSections.add(new DreamSectionSetting(a.optJSONObject(i)));
            // The JSON key here is "maps", not the field name.
            if ((a = o.optJSONArray("maps")) != null) for (int i = 0; i < a.length(); i++)
                mapsArray.add(new MapDrawingsEntity(a.optJSONObject(i)));
            if ((a = o.optJSONArray("groupsArray")) != null) for (int i = 0; i < a.length(); i++)
                groupsArray.add(new MapGroup(a.optJSONObject(i)));
            if ((a = o.optJSONArray("pinsArray")) != null) for (int i = 0; i < a.length(); i++)
                pinsArray.add(new PinsForDrawMap(a.optJSONObject(i)));
            if ((a = o.optJSONArray("trailDreamData_beacon")) != null) for (int i = 0; i < a.length(); i++)
                trailDreamData_beacon.add(new BeaconTHEntity(a.optJSONObject(i)));
        } catch (Exception e) {
            LLog.INSTANCE.e("DreamEntity", e.toString());
        }
    }

    /**
     * A missing array adds nothing; elements are appended in order.
     */
    private static void readInts(JSONArray a, RealmList<RealmIntObject> out) {
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(new RealmIntObject(a.optInt(i)));
    }

    /** The stored my-list state: 0 none, 1 checked off, 2-4 to do (status 5 "want to do" counts as 4). */
    private static int pending(int status) {
        // Negatives become 0, 0 through 4 stay, above 4 become 4: e.g. -1 gives 0, 3 gives 3, 5
        // gives 4.
        return status >= 2 ? Math.min(status, 4) : Math.max(status, 0);
    }

    /** Sets the user's status (0 none, 1 checked off, 2-5 on my list) here and on the stored copy. */
    public void setStatus(Context context, final int status) {
        // Sets the four linked status fields together, by the same rules parse uses, so they
        // agree.
        this.status = status;
        this.pendingStatus = pending(status);
        this.on_my_list = status > 1;
        this.checked_off = status == 1;
        // Stamped in seconds only the first time the dream is checked off; later calls, and moves
        // away from status 1, keep the stamp.
        if (status == 1 && checked_off_at == 0) checked_off_at = System.currentTimeMillis() / 1000;
        // The lambda needs an effectively final copy.
        final long checkedAt = checked_off_at;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Realm allows writes only inside a transaction; executeTransaction commits the block
            // or cancels it if it throws.
            realm.executeTransaction(r -> {
                DreamEntity stored = r.where(DreamEntity.class).equalTo("id", id).findFirst();
                // When no row has this id nothing is inserted, so only this object changes; a
                // result that is this very instance is skipped.
                if (stored != null && stored != this) {
                    stored.status = status;
                    stored.pendingStatus = pending(status);
                    stored.on_my_list = status > 1;
                    stored.checked_off = status == 1;
                    stored.checked_off_at = checkedAt;
                }
            });
        } catch (Exception e) {
            LLog.INSTANCE.e("DreamEntity", e.toString());
        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getImageUrl() { return imageUrl != null ? imageUrl : image; }
    public String getThumb() { return thumb; }
    public String getPhoto_360_default() { return photo_360_default; }
    public String getAudio() { return audio; }
    public String getHours() { return hours; }
    public String getOpentable() { return opentable; }
    public String getTransit_info() { return transit_info; }
    public String getPartial_short_name() { return partial_short_name; }
    public String getPartial_action_verb() { return partial_action_verb; }
    public String getPartial_main_loc_name() { return partial_main_loc_name; }
    public int getStatus() { return status; }
    public int getServerStatus() { return serverStatus; }
    public int getDream_type() { return dream_type; }
    public int getThings_to_do_count() { return things_to_do_count; }
    public int getUser_rating() { return user_rating; }
    public long getTbversion() { return tbversion; }
    public long getChecked_off_at() { return checked_off_at; }
    public double getDistance() { return distance; }
    public double getRating() { return rating; }
    public float getDistance_to_user_loc() { return distance_to_user_loc; }
    public void setDistance_to_user_loc(float d) { distance_to_user_loc = d; }
    public boolean isLimitedFeatures() { return limitedFeatures; }
    public boolean isSponsored() { return sponsored; }
    public boolean isIs_dream() { return is_dream; }
    public boolean isOn_my_list() { return on_my_list; }
    public boolean isChecked_off() { return checked_off; }
    public boolean isHide_on_main_maps() { return hide_on_main_maps; }
    public boolean isReview() { return review; }
    public void setReview(boolean review) { this.review = review; }
    public boolean isDiscovered() { return discovered; }
    public void setDiscovered(boolean discovered) { this.discovered = discovered; }
    public boolean isTreasure_found() { return treasure_found; }
    public void setTreasureFound(boolean found) { treasure_found = found; }
    /**
     * Also true when an "ar" block was parsed, even if the flag is false.
     */
    public boolean isAr_flag() { return ar_flag || ar != null; }
    public boolean isEnable_uber() { return enable_uber; }
    public boolean isFreeAppPurchase() { return freeAppPurchase; }
    public boolean isPermanently_closed() { return permanently_closed; }
    public boolean isTemporarily_closed() { return temporarily_closed; }
    public String getTrailDreamData_hint_name() { return trailDreamData_hint_name; }
    public String getTrailDreamData_hint_text() { return trailDreamData_hint_text; }
    public String getTrailDreamData_audio() { return trailDreamData_audio; }
    public double getTrailDreamData_found_if_within() { return trailDreamData_found_if_within; }
    public int getTrailDreamData_stop_displaying_compass() { return trailDreamData_stop_displaying_compass; }
    /**
     * A copy, so edits don't reach the stored list.
     */
    public ArrayList<BeaconTHEntity> getTrailDreamData_beacon() { return new ArrayList<>(trailDreamData_beacon); }
    public boolean hasTrailHint() {
        // True when either hint string is non-empty.
        return (trailDreamData_hint_name != null && trailDreamData_hint_name.length() > 0)
                || (trailDreamData_hint_text != null && trailDreamData_hint_text.length() > 0);
    }
    public PinRealmModel getIcon() { return icon; }
    public void setIcon(PinRealmModel icon) { this.icon = icon; }
    public RealmList<PinRealmModel> geticonArray() { return iconArray; }
    public void setIconArray(RealmList<PinRealmModel> iconArray) { this.iconArray = iconArray; }
    public DreamDetailedFields getDetailed_fields() { return detailed_fields; }
    public ArRealmObject getAr() { return ar; }
    public RealmList<LocationRealmModel> getLocations() { return locations; }

    /** The locations sorted nearest first from the given position (unsorted copy when it is null). */
    public ArrayList<LocationRealmModel> getLocations(Location from) {
        // Sorts a copy, so the stored order stays as it is.
        ArrayList<LocationRealmModel> res = new ArrayList<>(locations);
        // Distances are recomputed for each comparison; Collections.sort is stable, so equal
        // distances keep the stored order.
        if (from != null) Collections.sort(res, (a, b) -> Float.compare(dist(from, a), dist(from, b)));
        return res;
    }

    private static float dist(Location from, LocationRealmModel l) {
        float[] r = new float[1];
        // Location.distanceBetween writes the distance in meters into r[0]; a one-element array
        // asks for the distance only.
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), l.getLat(), l.getLon(), r);
        return r[0];
    }

    public RealmList<CoordinateExtraRealmModel> getCoordinates_extra() { return coordinates_extra; }
    public RealmList<ActivitiesRealmModel> getActivities() { return activities; }
    public RealmList<MapDrawingsEntity> getMapsArray() { return mapsArray; }
    public RealmList<MapGroup> getGroupsArray() { return groupsArray; }
    public RealmList<RealmIntObject> getmMapsArrayIds() { return mMapsArrayIds; }
    public RealmList<RealmIntObject> getmPinsArrayIds() { return mPinsArrayIds; }
    public RealmList<RealmIntObject> getmGroupsArrayIds() { return mGroupsArrayIds; }
    public RealmList<PhotoOrVideoRealmModel> get360Photos() { return photos360; }
    public RealmList<PhotoOrVideoRealmModel> getPhotoAndVideoArray() { return photoAndVideoArray; }
    public RealmList<PhotoRealmModel> getPhotoss() { return photoss; }
    public RealmList<ThingsToDo> getThings_to_do() { return things_to_do; }
    /**
     * Replaces the list with a new empty RealmList and then appends; a null argument leaves it
     * empty.
     */
    public void setThings_to_do(ArrayList<ThingsToDo> list) { things_to_do = new RealmList<>(); addt2d(list); }
    /**
     * Appends without clearing; null adds nothing.
     */
    public void addt2d(ArrayList<ThingsToDo> list) { if (list != null) things_to_do.addAll(list); }
    public RealmList<NewsRealmModel> getNews() { return news; }
    public RealmList<NewTrailRealmModel> getTrails() { return trails; }
    public RealmList<DreamPackageRealmModel> getDream_packages() { return dream_packages; }
    public RealmList<TicketEntity> getTickets() { return tickets; }
    public RealmList<ArticleRealmModel> getArticles_sites() { return articles_sites; }
    public RealmList<EventRealmModel> getUpcoming_events() { return upcoming_events; }
    public RealmList<DreamSectionSetting> getDreamSections() { return dreamSections; }
    public RealmList<VuforiaTargetsRealmModel> getVuforiaTargetsRealmModels() { return vuforiaTargetsRealmModels; }
    /**
     * A copy of the facilities list.
     */
    public ArrayList<FacilityRealmModelNew> getFacilityEntityArrayList() { return new ArrayList<>(facilities); }
    public RealmList<PinRealmModel> getPinListReadyForMap() { return pinListReadyForMap; }
    public RealmList<RealmStrObject> getPinListReadyForMapID() { return pinListReadyForMapID; }
    public RealmList<RealmStrObject> getMain_dream_for_companions() { return main_dream_for_companions; }
    public ArrayList<PinsForDrawMap> getPinsArray() { return pinsArray; }
    /**
     * Unwraps the stored ids into a new Integer list on each call.
     */
    public ArrayList<Integer> getParents() { return ints(parents); }
    public RealmList<RealmIntObject> getCategories() { return categories; }
    public ArrayList<Integer> getTagsId() { return ints(tagsId); }
    /** The tags' names as the details give them (empty on list rows). */
    public RealmList<TagEntity> getTags() { return tags; }

    /**
     * A new list of the category strings, in stored order.
     */
    public ArrayList<String> getDream_categories() {
        ArrayList<String> res = new ArrayList<>();
        for (RealmStrObject s : dream_categories) res.add(s.getObStr());
        return res;
    }

    private static ArrayList<Integer> ints(RealmList<RealmIntObject> list) {
        ArrayList<Integer> res = new ArrayList<>();
        for (RealmIntObject o : list) res.add(o.getObInt());
        return res;
    }

    /** Name as "Company" or "Verb Company": the action verb comes first when the companion shows it. */
    public String getCompanyName() { return getBrewName(); }
    /**
     * Never null: a missing verb gives "".
     */
    public String getCompanyActionVerb() { return partial_action_verb != null ? partial_action_verb : ""; }
    public String getCompanyNameWithoutActionVerb() { return getBrewNameWithoutActionVerb(); }
    public String getBrewName() {
        String verb = getCompanyActionVerb();
        String n = getBrewNameWithoutActionVerb();
        // Verb "Visit" with short name "Old Town" gives "Visit Old Town"; an empty verb gives just
        // "Old Town".
        return verb.length() > 0 ? verb + " " + n : n;
    }
    public String getBrewNameWithoutActionVerb() {
        // Short name when non-empty, else the full name, else "", so the result is never null.
        return partial_short_name != null && partial_short_name.length() > 0 ? partial_short_name : (name != null ? name : "");
    }
}
