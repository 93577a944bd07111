/*
 * Parses one occurrence of a dream's event from JSON, keyed by event id and start date, so each
 * date of a recurring event is its own record. The plain constructor derives status from the dream
 * flags when the reply has none. The keepStatus constructor then restores the status and flags of
 * a stored occurrence with the same key. parseOfflineEvent reuses the plain constructor and
 * overwrites the order and the dream id.
 */
package com.melrorel.entities.realm;

import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An event at a dream. One event can recur (weekly events), so the stored id is
 * "eventId_start_date". Dates and times are in milliseconds. status follows the dream's:
 * 0 none, 1 on my list, 2 checked off.
 */
public class EventRealmModel extends RealmObject {

    @PrimaryKey
    private String id;
    private int eventId;
    private int dream_id;
    private int order;
    private String name;
    private String description;
    private String photoUrl;
    private String url;
    private String buy_ticket_url;
    private String registration_url;
    private String destination_name;
    private RealmList<String> destination_names = new RealmList<>();
    private RealmList<CoordinateExtraRealmModel> coordinates_extra = new RealmList<>();
    private long start_date;
    private long end_date;
    private long start_time;
    private long end_time;
    private String event_age_range;
    private boolean date_confirmed;
    private boolean weekly_event;
    private boolean dream_limited_features;
    private boolean dream_on_list;
    private boolean dream_checked_off;
    private int status;

    public EventRealmModel() {
    }

    public EventRealmModel(JSONObject json) {
        // Takes "eventId" first, then "id", and 0 when neither is a number.
        eventId = json.optInt("eventId", json.optInt("id"));
        dream_id = json.optInt("dream_id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        photoUrl = RealmJson.img(json, "image");
        // An empty "image" result falls back to a "photoUrl" key.
        if (photoUrl.isEmpty()) photoUrl = RealmJson.str(json, "photoUrl");
        url = RealmJson.str(json, "url");
        buy_ticket_url = RealmJson.str(json, "buy_ticket_url");
        registration_url = RealmJson.str(json, "registration_url");
        destination_name = RealmJson.str(json, "destination_name");
        destination_names = RealmJson.strings(json.optJSONArray("destination_names"));
        // When the array is missing or empty, a single destination_name is wrapped into the list,
        // so readers of the list see it too.
        if (destination_names.isEmpty() && !destination_name.isEmpty()) destination_names.add(destination_name);
        JSONArray coordinates = json.optJSONArray("coordinates_extra");
        for (int i = 0; coordinates != null && i < coordinates.length(); i++) {
            JSONArray point = coordinates.optJSONArray(i);
            // Only entries that are themselves arrays become coordinates; other entries are
            // skipped.
            if (point != null) coordinates_extra.add(new CoordinateExtraRealmModel(point));
        }
        start_date = RealmJson.time(json, "start_date");
        end_date = RealmJson.time(json, "end_date");
        start_time = RealmJson.time(json, "start_time");
        end_time = RealmJson.time(json, "end_time");
        // Null both when the key is missing and when it holds JSON null, rather than the text
        // "null".
        event_age_range = json.isNull("event_age_range") ? null : json.optString("event_age_range", null);
        // Defaults to true, so a reply without the key counts as confirmed.
        date_confirmed = json.optBoolean("date_confirmed", true);
        weekly_event = json.optBoolean("weekly_event");
        dream_limited_features = json.optBoolean("dream_limited_features");
        dream_on_list = json.optBoolean("dream_on_list");
        dream_checked_off = json.optBoolean("dream_checked_off");
        // An explicit "status" wins. Otherwise checked off gives 2 even when the dream is also on
        // the list, on the list alone gives 1, and neither gives 0.
        status = json.optInt("status", dream_checked_off ? 2 : dream_on_list ? 1 : 0);
        // Built last because it needs both eventId and start_date: event 12 starting at 5000 gets
        // "12_5000", and the same event starting at 9000 gets a separate record, "12_9000".
        id = eventId + "_" + start_date;
    }

    /** With keepStatus, a reply without a status keeps the one stored for this event. */
    public EventRealmModel(JSONObject json, boolean keepStatus) {
        this(json);
        // has() is also true when "status" holds JSON null, so such a reply keeps its derived
        // status.
        if (keepStatus && !json.has("status")) {
            // The lookup uses the id just built, so it finds only the stored copy of the same
            // occurrence; when none is stored, the values from the reply stay.
            EventRealmModel stored = RealmManager.getSingleObject("id", id, EventRealmModel.class);
            if (stored != null) {
                status = stored.status;
                dream_on_list = stored.dream_on_list;
                dream_checked_off = stored.dream_checked_off;
            }
        }
    }

    /** An event of the offline package: its properties, its position in the list and its dream. */
    public static EventRealmModel parseOfflineEvent(int order, JSONObject properties, int dreamId) {
        EventRealmModel event = new EventRealmModel(properties);
        // Set after construction, so the caller's order and dreamId replace any values from the
        // properties. The id stays the same because it uses neither.
        event.order = order;
        event.dream_id = dreamId;
        return event;
    }

    public String getId() {
        return id;
    }

    public int getEventId() {
        return eventId;
    }

    public int getDream_id() {
        return dream_id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getBuy_ticket_url() {
        return buy_ticket_url;
    }

    public String getRegistration_url() {
        return registration_url;
    }

    public String getDestination_name() {
        return destination_name;
    }

    public RealmList<String> getDestination_names() {
        return destination_names;
    }

    public RealmList<CoordinateExtraRealmModel> getCoordinates_extra() {
        return coordinates_extra;
    }

    public long getStart_date() {
        return start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getEvent_age_range() {
        return event_age_range;
    }

    public boolean isDate_confirmed() {
        return date_confirmed;
    }

    public boolean isWeekly_event() {
        return weekly_event;
    }

    public boolean isDream_limited_features() {
        return dream_limited_features;
    }

    public boolean isDream_on_list() {
        return dream_on_list;
    }

    public void setDream_on_list(boolean dream_on_list) {
        this.dream_on_list = dream_on_list;
    }

    public boolean isDream_checked_off() {
        return dream_checked_off;
    }

    public void setDream_checked_off(boolean dream_checked_off) {
        this.dream_checked_off = dream_checked_off;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only the status; dream_on_list and dream_checked_off are set through their own
     * setters.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
