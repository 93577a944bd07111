/*
 * Turns a companion record from JSON into a Realm object keyed by its code and later resolves the
 * records it links to. The JSON constructor reads each scalar with opt defaults, builds nested
 * Realm objects for sub-objects and wraps lists of ids or codes in wrapper objects. Inline
 * companion items and sub-companions are built and written to Realm by the constructor itself;
 * only their ids or codes stay in this object. getCompanionItemses and getSubcompanionArray later
 * turn those keys back into stored objects through RealmManager, and the realmGet$/realmSet$ pairs
 * implement the proxy interface over the plain fields.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.entities.realm.ThirdPartApp;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_melrorel_entities_CompanionDetailRealmRealmProxyInterface;

/**
 * A companion (sub-app) as the companion-details web service sends it; stored by its code. JSON keys
 * are the field names.
 */
public class CompanionDetailRealm extends RealmObject implements com_melrorel_entities_CompanionDetailRealmRealmProxyInterface {
    /**
     * The primary key: saving another companion with the same code writes to the same record, and
     * sub-companions are looked up by this value.
     */
    @PrimaryKey
    private String code;
    /** The sub-companions as read on first use (kept so a sort by the caller sticks). */
    private transient RealmList<CompanionDetailRealm> subcompanionArray;
    /**
     * 0 when "order" is missing, as with every int read here through optInt.
     */
    private int order;
    /**
     * lat and lon fall back to 0.0 when missing or not numeric.
     */
    private double lat;
    private double lon;
    private int single_trail_id;
    /**
     * ad_open_type, ad_open_app_frequency and interstitial_ad_page_delay are plain ints from JSON,
     * 0 when absent; no meaning is applied to them in this class.
     */
    private int ad_open_type;
    private int ad_open_app_frequency;
    private int interstitial_ad_page_delay;
    private boolean ad_repeat;
    /**
     * Set only when "direction_map_icon" holds a JSON object; otherwise it stays null.
     */
    private PinRealmModel direction_map_icon;
    private int map_main_country;
    private int main_dream_object;
    /**
     * A full location object, kept apart from directions_locationId below, which holds only a
     * wrapped id.
     */
    private LocationRealmModel directions_location;
    /**
     * directions_locationId and direction_map_iconId are created only when their key exists, so
     * null means the key was absent; a present key with a non-numeric value wraps 0.
     */
    private RealmIntObject directions_locationId;
    private RealmIntObject direction_map_iconId;
    private String name;
    private String about;
    /**
     * The four zoom distances default to 0.0 when missing.
     */
    private double zoom_distance;
    private double nearby_zoom_distance;
    private double nearby_zoom_distance_works;
    private double dream_zoom_distance;
    private String icon;
    /**
     * Built with CategoryRealmModel(x, false) from the "primary_category" object, as
     * home_parent_category is.
     */
    private CategoryRealmModel primary_category;
    private int default_map_type;
    private String map_tiles_url;
    private String services_name;
    private String services_logo;
    private String category_name;
    private String wifi_ssid;
    /**
     * An EventRealmModel built only when "next_event" holds an object.
     */
    private EventRealmModel next_event;
    private String sponsor_banner_name;
    private String dream_name;
    private String main_dream;
    private String singular_dream_name;
    private String dream_package_name;
    private String singular_dream_package_name;
    private String happy_hours_name;
    private String trails_tours_name;
    private String sponsor_logo;
    private String sponsor_url;
    /**
     * Each string is wrapped in a RealmStrObject so it can be kept in a RealmList of model
     * objects; strs fills it.
     */
    private RealmList<RealmStrObject> icon_types_on_home = new RealmList<>();
    /**
     * Whole location objects, returned by getLocationsArr; locationsIDArr below keeps only ids.
     */
    private RealmList<LocationRealmModel> locationObjArr = new RealmList<>();
    private RealmList<RealmIntObject> locationsIDArr = new RealmList<>();
    private String more_info_url;
    private String privacy_policy_url;
    private String terms_of_use_url;
    private String event_list_url;
    /**
     * An embedded BrandingCompanion; when its JSON carries no "companion", the constructor gives
     * it this companion's code.
     */
    private BrandingCompanion branding;
    /**
     * Read with optLong, so values above the int range are kept.
     */
    private long tbversion;
    /**
     * These two pin sizes are read under their JSON keys with the m prefix exactly as written
     * here.
     */
    private double mT2DDigitalMapPinSize;
    private double mMainDigitalMapPinSize;
    private CountDownEntity countDownEntity;
    /**
     * isThirdApp is a separate flag from thirdPartApp; one may be set without the other.
     */
    private boolean isThirdApp;
    private ThirdPartApp thirdPartApp;
    private boolean no_location;
    /**
     * The spelling matches the JSON key the constructor reads.
     */
    private RealmList<HeatWarningForecastLocation> heat_warining_location = new RealmList<>();
    private RealmList<SocialFeedsEntity> socialFeedsEntity = new RealmList<>();
    private NavigationItemsEntity navigationItems;
    private EmergencyMessageEntity emergency_message;
    private CategoryRealmModel home_parent_category;
    private String hints_name;
    private boolean show_hints;
    private boolean display_world_map_on_main_map;
    private boolean display_map_list_page;
    private RealmList<DreamSection> dreamSectionsSet = new RealmList<>();
    /**
     * Ids of CompanionItems stored as their own records; getCompanionItemses loads them by these
     * ids.
     */
    private RealmList<RealmIntObject> companionItemsID = new RealmList<>();
    private boolean hide_friends_features;
    private String second_line_text_on_new_home;
    private String single_line_text_on_new_home;
    private String first_line_text_on_new_home;
    private boolean show_happy_hours_on_main_menu;
    private boolean show_trails_on_main_menu;
    private int home_font;
    private boolean show_map_main_menu;
    private int helpfulinfo_category_count;
    /**
     * Map ids for which marker clustering is on, wrapped as RealmIntObject; isMapClusteringForId
     * checks membership.
     */
    private RealmList<RealmIntObject> map_clustering = new RealmList<>();
    private boolean use_tb_home;
    private boolean no_action_verb;
    private boolean show_distance_on_list_page;
    private boolean show_t2ds_count_on_list_page;
    private boolean not_show_tabs_food_menu;
    private boolean show_videos_on_main_menu;
    private boolean hide_temp_on_dream_page;
    private boolean hide_tours_on_main_menu;
    private boolean hide_tips_on_dream_page;
    private boolean use_beacons_for_nearby;
    private boolean use_map_drawings;
    private boolean switch_tip_with_t2d;
    private boolean hide_counts_on_dream_page;
    private boolean hide_my_trips_on_main_menu;
    private boolean show_lodging_main_menu;
    private int map_drawings_count;
    private String map_name;
    private boolean ticketing_enabled;
    private String home_ticket_url;
    private boolean hide_weather_on_main_menu;
    private boolean enable_uber;
    private boolean hide_header_text;
    private boolean hide_tb_login;
    private boolean show_colored_navbar;
    private boolean show_latest_articles;
    private boolean move_categories_on_dream_page;
    private String share_footer_text;
    /**
     * map_pin_setting, trail_list_ui and ui_type_on_home are int codes read as given, 0 when
     * missing.
     */
    private int map_pin_setting;
    private int trail_list_ui;
    private boolean hide_tb_logos;
    private int ui_type_on_home;
    private String map_list_page_image;
    private boolean user_filter_on_map;
    private boolean show_nearby_food_on_dream_page;
    private boolean hide_add_t2d_on_main_menu;
    private boolean show_lodging_dream_page;
    private boolean categories_on_menu;
    private boolean show_calendar_event;
    private boolean hide_popular_on_main_menu;
    private boolean show_dreams_by_continent;
    private boolean show_dreams_by_country;
    private boolean show_newest_dreams;
    private boolean show_reviews_on_list;
    private boolean scavenger_hunt_on_main_menu;
    private boolean show_food_main_menu;
    private boolean overlay_map_drawings;
    private boolean hide_tb_reviews;
    private boolean show_dreams_by_state;
    private boolean show_upcoming_events;
    private boolean show_other_apps;
    private boolean tour_instead_of_trip;
    private boolean show_facilities_on_main_menu;
    private boolean show_about_on_main_menu;
    private boolean show_ar_map_on_menu;
    private boolean show_news_main_menu;
    private boolean show_other_events;
    private boolean main_dreams_for_maps_available;
    private boolean show_hints_on_main_menu;
    private boolean display_dream_desc_on_dream_page;
    private boolean enable_limited_feature;
    private String get_directions;
    /**
     * Codes of sub-companions: first those in "subcompanionIdArray", then the codes of inline
     * sub-companions that are not already listed.
     */
    private RealmList<RealmStrObject> subcompanionIdArray = new RealmList<>();
    private boolean updateThisOnly;

    /**
     * Realm uses this no-argument constructor when it creates instances.
     */
    public CompanionDetailRealm() {
    }

    /**
     * Parsing has side effects: inline companion items and sub-companions are written to Realm
     * here, even if this object itself is never saved. Missing or non-numeric values give 0, 0.0
     * or false, and missing strings give null.
     */
    public CompanionDetailRealm(JSONObject o) {
        // x and a are reused for every nested object and array, so each test assigns and checks
        // them in one expression.
        JSONObject x;
        JSONArray a;
        order = o.optInt("order");
        lat = o.optDouble("lat", 0);
        lon = o.optDouble("lon", 0);
        single_trail_id = o.optInt("single_trail_id");
        ad_open_type = o.optInt("ad_open_type");
        ad_open_app_frequency = o.optInt("ad_open_app_frequency");
        interstitial_ad_page_delay = o.optInt("interstitial_ad_page_delay");
        ad_repeat = o.optBoolean("ad_repeat");
        if ((x = o.optJSONObject("direction_map_icon")) != null) direction_map_icon = new PinRealmModel(x, null, false);
        map_main_country = o.optInt("map_main_country");
        main_dream_object = o.optInt("main_dream_object");
        if ((x = o.optJSONObject("directions_location")) != null) directions_location = new LocationRealmModel(x);
        // has() is tested instead of optInt, so an absent key leaves the field null rather than
        // wrapping 0.
        if (o.has("directions_locationId")) directions_locationId = new RealmIntObject(o.optInt("directions_locationId"));
        if (o.has("direction_map_iconId")) direction_map_iconId = new RealmIntObject(o.optInt("direction_map_iconId"));
        name = o.optString("name", null);
        // Read before the branding fix-up and the sub-companion loop near the end, which both use
        // it.
        code = o.optString("code", null);
        about = o.optString("about", null);
        zoom_distance = o.optDouble("zoom_distance", 0);
        nearby_zoom_distance = o.optDouble("nearby_zoom_distance", 0);
        nearby_zoom_distance_works = o.optDouble("nearby_zoom_distance_works", 0);
        dream_zoom_distance = o.optDouble("dream_zoom_distance", 0);
        icon = o.optString("icon", null);
        if ((x = o.optJSONObject("primary_category")) != null) primary_category = new CategoryRealmModel(x, false);
        default_map_type = o.optInt("default_map_type");
        map_tiles_url = o.optString("map_tiles_url", null);
        services_name = o.optString("services_name", null);
        services_logo = o.optString("services_logo", null);
        category_name = o.optString("category_name", null);
        wifi_ssid = o.optString("wifi_ssid", null);
        if ((x = o.optJSONObject("next_event")) != null) next_event = new EventRealmModel(x);
        sponsor_banner_name = o.optString("sponsor_banner_name", null);
        dream_name = o.optString("dream_name", null);
        main_dream = o.optString("main_dream", null);
        singular_dream_name = o.optString("singular_dream_name", null);
        dream_package_name = o.optString("dream_package_name", null);
        singular_dream_package_name = o.optString("singular_dream_package_name", null);
        happy_hours_name = o.optString("happy_hours_name", null);
        trails_tours_name = o.optString("trails_tours_name", null);
        sponsor_logo = o.optString("sponsor_logo", null);
        sponsor_url = o.optString("sponsor_url", null);
        // A missing array leaves icon_types_on_home empty, since strs does nothing on null.
        strs(o.optJSONArray("icon_types_on_home"), icon_types_on_home);
        // Array entries that are not JSON objects are skipped, here and in the other object-array
        // loops below.
        if ((a = o.optJSONArray("locationObjArr")) != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) locationObjArr.add(new LocationRealmModel(a.optJSONObject(i)));
        ints(o.optJSONArray("locationsIDArr"), locationsIDArr);
        more_info_url = o.optString("more_info_url", null);
        privacy_policy_url = o.optString("privacy_policy_url", null);
        terms_of_use_url = o.optString("terms_of_use_url", null);
        event_list_url = o.optString("event_list_url", null);
        // When the branding JSON lacks "companion", the BrandingCompanion starts with a null key
        // that is filled in near the end of this constructor.
        if ((x = o.optJSONObject("branding")) != null) branding = new BrandingCompanion(x);
        // optLong keeps the full 64-bit value; optInt would cut off larger numbers.
        tbversion = o.optLong("tbversion");
        mT2DDigitalMapPinSize = o.optDouble("mT2DDigitalMapPinSize", 0);
        mMainDigitalMapPinSize = o.optDouble("mMainDigitalMapPinSize", 0);
        if ((x = o.optJSONObject("countDownEntity")) != null) countDownEntity = new CountDownEntity(x);
        isThirdApp = o.optBoolean("isThirdApp");
        if ((x = o.optJSONObject("thirdPartApp")) != null) thirdPartApp = new ThirdPartApp(x);
        no_location = o.optBoolean("no_location");
        if ((a = o.optJSONArray("heat_warining_location")) != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) heat_warining_location.add(new HeatWarningForecastLocation(a.optJSONObject(i)));
        if ((a = o.optJSONArray("socialFeedsEntity")) != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) socialFeedsEntity.add(new SocialFeedsEntity(a.optJSONObject(i)));
        if ((x = o.optJSONObject("navigationItems")) != null) navigationItems = new NavigationItemsEntity(x);
        if ((x = o.optJSONObject("emergency_message")) != null) emergency_message = new EmergencyMessageEntity(x);
        if ((x = o.optJSONObject("home_parent_category")) != null) home_parent_category = new CategoryRealmModel(x, false);
        hints_name = o.optString("hints_name", null);
        show_hints = o.optBoolean("show_hints");
        display_world_map_on_main_map = o.optBoolean("display_world_map_on_main_map");
        display_map_list_page = o.optBoolean("display_map_list_page");
        if ((a = o.optJSONArray("dreamSectionsSet")) != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) dreamSectionsSet.add(new DreamSection(a.optJSONObject(i)));
        // Ids listed in "companionItemsID" go in first; ids of inline "companionItems" are
        // appended later.
        ints(o.optJSONArray("companionItemsID"), companionItemsID);
        hide_friends_features = o.optBoolean("hide_friends_features");
        second_line_text_on_new_home = o.optString("second_line_text_on_new_home", null);
        single_line_text_on_new_home = o.optString("single_line_text_on_new_home", null);
        first_line_text_on_new_home = o.optString("first_line_text_on_new_home", null);
        show_happy_hours_on_main_menu = o.optBoolean("show_happy_hours_on_main_menu");
        show_trails_on_main_menu = o.optBoolean("show_trails_on_main_menu");
        home_font = o.optInt("home_font");
        show_map_main_menu = o.optBoolean("show_map_main_menu");
        helpfulinfo_category_count = o.optInt("helpfulinfo_category_count");
        // For a "map_clustering" array [2, 5], map_clustering holds wrappers of 2 and 5.
        ints(o.optJSONArray("map_clustering"), map_clustering);
        use_tb_home = o.optBoolean("use_tb_home");
        no_action_verb = o.optBoolean("no_action_verb");
        show_distance_on_list_page = o.optBoolean("show_distance_on_list_page");
        show_t2ds_count_on_list_page = o.optBoolean("show_t2ds_count_on_list_page");
        not_show_tabs_food_menu = o.optBoolean("not_show_tabs_food_menu");
        show_videos_on_main_menu = o.optBoolean("show_videos_on_main_menu");
        hide_temp_on_dream_page = o.optBoolean("hide_temp_on_dream_page");
        hide_tours_on_main_menu = o.optBoolean("hide_tours_on_main_menu");
        hide_tips_on_dream_page = o.optBoolean("hide_tips_on_dream_page");
        use_beacons_for_nearby = o.optBoolean("use_beacons_for_nearby");
        use_map_drawings = o.optBoolean("use_map_drawings");
        switch_tip_with_t2d = o.optBoolean("switch_tip_with_t2d");
        hide_counts_on_dream_page = o.optBoolean("hide_counts_on_dream_page");
        hide_my_trips_on_main_menu = o.optBoolean("hide_my_trips_on_main_menu");
        show_lodging_main_menu = o.optBoolean("show_lodging_main_menu");
        map_drawings_count = o.optInt("map_drawings_count");
        map_name = o.optString("map_name", null);
        ticketing_enabled = o.optBoolean("ticketing_enabled");
        home_ticket_url = o.optString("home_ticket_url", null);
        hide_weather_on_main_menu = o.optBoolean("hide_weather_on_main_menu");
        enable_uber = o.optBoolean("enable_uber");
        hide_header_text = o.optBoolean("hide_header_text");
        hide_tb_login = o.optBoolean("hide_tb_login");
        show_colored_navbar = o.optBoolean("show_colored_navbar");
        show_latest_articles = o.optBoolean("show_latest_articles");
        move_categories_on_dream_page = o.optBoolean("move_categories_on_dream_page");
        share_footer_text = o.optString("share_footer_text", null);
        map_pin_setting = o.optInt("map_pin_setting");
        trail_list_ui = o.optInt("trail_list_ui");
        hide_tb_logos = o.optBoolean("hide_tb_logos");
        ui_type_on_home = o.optInt("ui_type_on_home");
        map_list_page_image = o.optString("map_list_page_image", null);
        user_filter_on_map = o.optBoolean("user_filter_on_map");
        show_nearby_food_on_dream_page = o.optBoolean("show_nearby_food_on_dream_page");
        hide_add_t2d_on_main_menu = o.optBoolean("hide_add_t2d_on_main_menu");
        show_lodging_dream_page = o.optBoolean("show_lodging_dream_page");
        categories_on_menu = o.optBoolean("categories_on_menu");
        show_calendar_event = o.optBoolean("show_calendar_event");
        hide_popular_on_main_menu = o.optBoolean("hide_popular_on_main_menu");
        show_dreams_by_continent = o.optBoolean("show_dreams_by_continent");
        show_dreams_by_country = o.optBoolean("show_dreams_by_country");
        show_newest_dreams = o.optBoolean("show_newest_dreams");
        show_reviews_on_list = o.optBoolean("show_reviews_on_list");
        scavenger_hunt_on_main_menu = o.optBoolean("scavenger_hunt_on_main_menu");
        show_food_main_menu = o.optBoolean("show_food_main_menu");
        overlay_map_drawings = o.optBoolean("overlay_map_drawings");
        hide_tb_reviews = o.optBoolean("hide_tb_reviews");
        show_dreams_by_state = o.optBoolean("show_dreams_by_state");
        show_upcoming_events = o.optBoolean("show_upcoming_events");
        show_other_apps = o.optBoolean("show_other_apps");
        tour_instead_of_trip = o.optBoolean("tour_instead_of_trip");
        show_facilities_on_main_menu = o.optBoolean("show_facilities_on_main_menu");
        show_about_on_main_menu = o.optBoolean("show_about_on_main_menu");
        show_ar_map_on_menu = o.optBoolean("show_ar_map_on_menu");
        show_news_main_menu = o.optBoolean("show_news_main_menu");
        show_other_events = o.optBoolean("show_other_events");
        main_dreams_for_maps_available = o.optBoolean("main_dreams_for_maps_available");
        show_hints_on_main_menu = o.optBoolean("show_hints_on_main_menu");
        display_dream_desc_on_dream_page = o.optBoolean("display_dream_desc_on_dream_page");
        enable_limited_feature = o.optBoolean("enable_limited_feature");
        get_directions = o.optString("get_directions", null);
        // Codes from "subcompanionIdArray" go in before the inline sub-companions are parsed, so
        // the check further down can skip codes already listed here.
        strs(o.optJSONArray("subcompanionIdArray"), subcompanionIdArray);
        updateThisOnly = o.optBoolean("updateThisOnly");
        // Must come after both branding and code are read: a branding without its own key takes
        // this companion's code, so it is stored under the same code.
        if (branding != null && branding.getCompanion() == null) branding.setCompanion(code);
        // The companion's home items come inline; they are stored on their own and kept here by id.
        if ((a = o.optJSONArray("companionItems")) != null) {
            // Items are gathered first and written to Realm in one call after the loop.
            ArrayList<CompanionItems> items = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) {
                CompanionItems item = new CompanionItems(a.optJSONObject(i));
                items.add(item);
                // Appended after any ids read from "companionItemsID"; no duplicate check is made
                // here, unlike for sub-companion codes.
                companionItemsID.add(new RealmIntObject(item.getId()));
            }
            // This write happens during construction, so the items are stored before, and whether
            // or not, this companion is saved.
            RealmManager.insertRecordinRealm(items);
        }
        // So do its sub-companions; each is stored on its own and kept here by code.
        if ((a = o.optJSONArray("subcompanionArray")) != null) {
            ArrayList<CompanionDetailRealm> subs = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) {
                // Each sub-companion goes through this same constructor, so its own items and
                // sub-companions are stored first, at any depth of nesting.
                CompanionDetailRealm sub = new CompanionDetailRealm(a.optJSONObject(i));
                subs.add(sub);
                RealmStrObject subCode = new RealmStrObject(sub.getCode());
                // A code is added only when contains() finds no equal entry, so a code present in
                // both arrays is kept once.
                if (!subcompanionIdArray.contains(subCode)) subcompanionIdArray.add(subCode);
            }
            // All parsed sub-companions are stored in one call; this companion keeps only their
            // codes.
            RealmManager.insertRecordinRealm(subs);
        }
    }

    /**
     * Wraps each element with optString; a null array leaves out unchanged.
     */
    private static void strs(JSONArray a, RealmList<RealmStrObject> out) {
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(new RealmStrObject(a.optString(i)));
    }

    /**
     * optInt turns non-numeric elements into 0: [4, "x", 7] becomes 4, 0, 7.
     */
    private static void ints(JSONArray a, RealmList<RealmIntObject> out) {
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(new RealmIntObject(a.optInt(i)));
    }

    /**
     * These getters return the fields directly; list getters hand back the lists themselves, so
     * changes made by the caller reach this object.
     */
    public int getOrder() { return order; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public int getSingle_trail_id() { return single_trail_id; }
    public int getAd_open_type() { return ad_open_type; }
    public int getAd_open_app_frequency() { return ad_open_app_frequency; }
    public boolean isAd_repeat() { return ad_repeat; }
    public int getMap_main_country() { return map_main_country; }
    public int getMain_dream_object() { return main_dream_object; }
    public LocationRealmModel getDirections_location() { return directions_location; }
    public String getName() { return name; }
    public String getCode() { return code; }
    public String getAbout() { return about; }
    public double getZoom_distance() { return zoom_distance; }
    public double getNearby_zoom_distance() { return nearby_zoom_distance; }
    public double getNearby_zoom_distance_works() { return nearby_zoom_distance_works; }
    public double getDream_zoom_distance() { return dream_zoom_distance; }
    public String getIcon() { return icon; }
    public String getServices_name() { return services_name; }
    public String getCategory_name() { return category_name; }
    public String getWifi_ssid() { return wifi_ssid; }
    public EventRealmModel getNext_event() { return next_event; }
    public String getDream_name() { return dream_name; }
    public String getSingular_dream_name() { return singular_dream_name; }
    public String getHappy_hours_name() { return happy_hours_name; }
    public String getTrails_tours_name() { return trails_tours_name; }
    public String getPrivacy_policy_url() { return privacy_policy_url; }
    public String getTerms_of_use_url() { return terms_of_use_url; }
    public String getEvent_list_url() { return event_list_url; }
    public BrandingCompanion getBranding() { return branding; }
    public long getTbversion() { return tbversion; }
    public CountDownEntity getCountDownEntity() { return countDownEntity; }
    public boolean isThirdApp() { return isThirdApp; }
    public ThirdPartApp getThirdPartApp() { return thirdPartApp; }
    public boolean isNo_location() { return no_location; }
    public RealmList<HeatWarningForecastLocation> getHeat_warining_location() { return heat_warining_location; }
    public NavigationItemsEntity getNavigationItems() { return navigationItems; }
    public EmergencyMessageEntity getEmergency_message() { return emergency_message; }
    public boolean isDisplay_map_list_page() { return display_map_list_page; }
    public RealmList<DreamSection> getDreamSectionsSet() { return dreamSectionsSet; }
    public String getSecond_line_text_on_new_home() { return second_line_text_on_new_home; }
    public String getSingle_line_text_on_new_home() { return single_line_text_on_new_home; }
    public String getFirst_line_text_on_new_home() { return first_line_text_on_new_home; }
    public int getHome_font() { return home_font; }
    public int getHelpfulinfo_category_count() { return helpfulinfo_category_count; }
    /**
     * Unwraps into a new ArrayList on every call: wrappers of 2 and 5 become [2, 5], and changing
     * the result leaves the stored list as it is.
     */
    public ArrayList<Integer> getMap_clustering() {
        ArrayList<Integer> res = new ArrayList<>();
        for (RealmIntObject i : map_clustering) res.add(i.getObInt());
        return res;
    }
    public boolean isUse_tb_home() { return use_tb_home; }
    public boolean isShow_distance_on_list_page() { return show_distance_on_list_page; }
    public boolean isShow_t2ds_count_on_list_page() { return show_t2ds_count_on_list_page; }
    public boolean isHide_temp_on_dream_page() { return hide_temp_on_dream_page; }
    public boolean isUse_beacons_for_nearby() { return use_beacons_for_nearby; }
    public boolean isHide_my_trips_on_main_menu() { return hide_my_trips_on_main_menu; }
    public String getMap_name() { return map_name; }
    public String getHome_ticket_url() { return home_ticket_url; }
    public boolean isEnable_uber() { return enable_uber; }
    public boolean isHide_header_text() { return hide_header_text; }
    public boolean isHide_tb_login() { return hide_tb_login; }
    public boolean isShow_colored_navbar() { return show_colored_navbar; }
    public String getShare_footer_text() { return share_footer_text; }
    public int getUi_type_on_home() { return ui_type_on_home; }
    public String getMap_list_page_image() { return map_list_page_image; }
    public boolean isUser_filter_on_map() { return user_filter_on_map; }
    public boolean isHide_add_t2d_on_main_menu() { return hide_add_t2d_on_main_menu; }
    public boolean isShow_calendar_event() { return show_calendar_event; }
    public boolean isShow_dreams_by_continent() { return show_dreams_by_continent; }
    public boolean isShow_dreams_by_country() { return show_dreams_by_country; }
    public boolean isShow_reviews_on_list() { return show_reviews_on_list; }
    public boolean isHide_tb_reviews() { return hide_tb_reviews; }
    public boolean isShow_dreams_by_state() { return show_dreams_by_state; }
    public boolean isShow_other_events() { return show_other_events; }
    public boolean isEnable_limited_feature() { return enable_limited_feature; }
    public String getGet_directions() { return get_directions; }
    public RealmList<RealmStrObject> getSubcompanionIdArray() { return subcompanionIdArray; }

    /** Whether marker clustering is switched on for the map with this id. */
    public boolean isMapClusteringForId(int mapId) { return getMap_clustering().contains(mapId); }
    /**
     * Returns the full location objects from "locationObjArr", not the ids in locationsIDArr.
     */
    public RealmList<LocationRealmModel> getLocationsArr() { return locationObjArr; }

    /** The stored companions whose codes are listed as this one's sub-companions. */
    public RealmList<CompanionDetailRealm> getSubcompanionArray() {
        // Runs the Realm query by "code" only on the first call; later calls return the cached
        // list even if subcompanionIdArray has changed since.
        if (subcompanionArray == null)
            subcompanionArray = RealmManager.getRealmListWithParametrs(CompanionDetailRealm.class, subcompanionIdArray, "code");
        return subcompanionArray;
    }

    /** The stored home items of this companion, in the order of their ids. */
    public ArrayList<CompanionItems> getCompanionItemses() {
        // Unlike the sub-companion list, this queries Realm anew on every call and copies the
        // result into a new ArrayList.
        return new ArrayList<>(RealmManager.getRealmListObject(CompanionItems.class, companionItemsID));
    }

    /**
     * Each realmGet$/realmSet$ pair below reads or writes exactly one field, with nothing else
     * done.
     */
    public int realmGet$order() { return order; }
    public void realmSet$order(int v) { order = v; }
    public double realmGet$lat() { return lat; }
    public void realmSet$lat(double v) { lat = v; }
    public double realmGet$lon() { return lon; }
    public void realmSet$lon(double v) { lon = v; }
    public int realmGet$single_trail_id() { return single_trail_id; }
    public void realmSet$single_trail_id(int v) { single_trail_id = v; }
    public int realmGet$ad_open_type() { return ad_open_type; }
    public void realmSet$ad_open_type(int v) { ad_open_type = v; }
    public int realmGet$ad_open_app_frequency() { return ad_open_app_frequency; }
    public void realmSet$ad_open_app_frequency(int v) { ad_open_app_frequency = v; }
    public int realmGet$interstitial_ad_page_delay() { return interstitial_ad_page_delay; }
    public void realmSet$interstitial_ad_page_delay(int v) { interstitial_ad_page_delay = v; }
    public boolean realmGet$ad_repeat() { return ad_repeat; }
    public void realmSet$ad_repeat(boolean v) { ad_repeat = v; }
    /**
     * The setter replaces the linked PinRealmModel outright; passing null clears it.
     */
    public PinRealmModel realmGet$direction_map_icon() { return direction_map_icon; }
    public void realmSet$direction_map_icon(PinRealmModel v) { direction_map_icon = v; }
    public int realmGet$map_main_country() { return map_main_country; }
    public void realmSet$map_main_country(int v) { map_main_country = v; }
    public int realmGet$main_dream_object() { return main_dream_object; }
    public void realmSet$main_dream_object(int v) { main_dream_object = v; }
    public LocationRealmModel realmGet$directions_location() { return directions_location; }
    public void realmSet$directions_location(LocationRealmModel v) { directions_location = v; }
    /**
     * A null wrapper stands for a missing "directions_locationId", and a wrapper of 0 for a
     * present but non-numeric value.
     */
    public RealmIntObject realmGet$directions_locationId() { return directions_locationId; }
    public void realmSet$directions_locationId(RealmIntObject v) { directions_locationId = v; }
    public RealmIntObject realmGet$direction_map_iconId() { return direction_map_iconId; }
    public void realmSet$direction_map_iconId(RealmIntObject v) { direction_map_iconId = v; }
    public String realmGet$name() { return name; }
    public void realmSet$name(String v) { name = v; }
    /**
     * Changing code through this setter changes the primary key value on this object.
     */
    public String realmGet$code() { return code; }
    public void realmSet$code(String v) { code = v; }
    public String realmGet$about() { return about; }
    public void realmSet$about(String v) { about = v; }
    public double realmGet$zoom_distance() { return zoom_distance; }
    public void realmSet$zoom_distance(double v) { zoom_distance = v; }
    public double realmGet$nearby_zoom_distance() { return nearby_zoom_distance; }
    public void realmSet$nearby_zoom_distance(double v) { nearby_zoom_distance = v; }
    public double realmGet$nearby_zoom_distance_works() { return nearby_zoom_distance_works; }
    public void realmSet$nearby_zoom_distance_works(double v) { nearby_zoom_distance_works = v; }
    public double realmGet$dream_zoom_distance() { return dream_zoom_distance; }
    public void realmSet$dream_zoom_distance(double v) { dream_zoom_distance = v; }
    public String realmGet$icon() { return icon; }
    public void realmSet$icon(String v) { icon = v; }
    public CategoryRealmModel realmGet$primary_category() { return primary_category; }
    public void realmSet$primary_category(CategoryRealmModel v) { primary_category = v; }
    public int realmGet$default_map_type() { return default_map_type; }
    public void realmSet$default_map_type(int v) { default_map_type = v; }
    public String realmGet$map_tiles_url() { return map_tiles_url; }
    public void realmSet$map_tiles_url(String v) { map_tiles_url = v; }
    public String realmGet$services_name() { return services_name; }
    public void realmSet$services_name(String v) { services_name = v; }
    public String realmGet$services_logo() { return services_logo; }
    public void realmSet$services_logo(String v) { services_logo = v; }
    public String realmGet$category_name() { return category_name; }
    public void realmSet$category_name(String v) { category_name = v; }
    public String realmGet$wifi_ssid() { return wifi_ssid; }
    public void realmSet$wifi_ssid(String v) { wifi_ssid = v; }
    public EventRealmModel realmGet$next_event() { return next_event; }
    public void realmSet$next_event(EventRealmModel v) { next_event = v; }
    public String realmGet$sponsor_banner_name() { return sponsor_banner_name; }
    public void realmSet$sponsor_banner_name(String v) { sponsor_banner_name = v; }
    public String realmGet$dream_name() { return dream_name; }
    public void realmSet$dream_name(String v) { dream_name = v; }
    public String realmGet$main_dream() { return main_dream; }
    public void realmSet$main_dream(String v) { main_dream = v; }
    public String realmGet$singular_dream_name() { return singular_dream_name; }
    public void realmSet$singular_dream_name(String v) { singular_dream_name = v; }
    public String realmGet$dream_package_name() { return dream_package_name; }
    public void realmSet$dream_package_name(String v) { dream_package_name = v; }
    public String realmGet$singular_dream_package_name() { return singular_dream_package_name; }
    public void realmSet$singular_dream_package_name(String v) { singular_dream_package_name = v; }
    public String realmGet$happy_hours_name() { return happy_hours_name; }
    public void realmSet$happy_hours_name(String v) { happy_hours_name = v; }
    public String realmGet$trails_tours_name() { return trails_tours_name; }
    public void realmSet$trails_tours_name(String v) { trails_tours_name = v; }
    public String realmGet$sponsor_logo() { return sponsor_logo; }
    public void realmSet$sponsor_logo(String v) { sponsor_logo = v; }
    public String realmGet$sponsor_url() { return sponsor_url; }
    public void realmSet$sponsor_url(String v) { sponsor_url = v; }
    /**
     * List setters replace the list object itself rather than copying into it, so the list passed
     * in becomes the field.
     */
    public RealmList<RealmStrObject> realmGet$icon_types_on_home() { return icon_types_on_home; }
    public void realmSet$icon_types_on_home(RealmList<RealmStrObject> v) { icon_types_on_home = v; }
    public RealmList<LocationRealmModel> realmGet$locationObjArr() { return locationObjArr; }
    public void realmSet$locationObjArr(RealmList<LocationRealmModel> v) { locationObjArr = v; }
    public RealmList<RealmIntObject> realmGet$locationsIDArr() { return locationsIDArr; }
    public void realmSet$locationsIDArr(RealmList<RealmIntObject> v) { locationsIDArr = v; }
    public String realmGet$more_info_url() { return more_info_url; }
    public void realmSet$more_info_url(String v) { more_info_url = v; }
    public String realmGet$privacy_policy_url() { return privacy_policy_url; }
    public void realmSet$privacy_policy_url(String v) { privacy_policy_url = v; }
    public String realmGet$terms_of_use_url() { return terms_of_use_url; }
    public void realmSet$terms_of_use_url(String v) { terms_of_use_url = v; }
    public String realmGet$event_list_url() { return event_list_url; }
    public void realmSet$event_list_url(String v) { event_list_url = v; }
    /**
     * Replacing the branding does not fill its companion key; that happens only in the JSON
     * constructor.
     */
    public BrandingCompanion realmGet$branding() { return branding; }
    public void realmSet$branding(BrandingCompanion v) { branding = v; }
    /**
     * Kept as a long on both sides, matching the optLong read.
     */
    public long realmGet$tbversion() { return tbversion; }
    public void realmSet$tbversion(long v) { tbversion = v; }
    public double realmGet$mT2DDigitalMapPinSize() { return mT2DDigitalMapPinSize; }
    public void realmSet$mT2DDigitalMapPinSize(double v) { mT2DDigitalMapPinSize = v; }
    public double realmGet$mMainDigitalMapPinSize() { return mMainDigitalMapPinSize; }
    public void realmSet$mMainDigitalMapPinSize(double v) { mMainDigitalMapPinSize = v; }
    public CountDownEntity realmGet$countDownEntity() { return countDownEntity; }
    public void realmSet$countDownEntity(CountDownEntity v) { countDownEntity = v; }
    public boolean realmGet$isThirdApp() { return isThirdApp; }
    public void realmSet$isThirdApp(boolean v) { isThirdApp = v; }
    public ThirdPartApp realmGet$thirdPartApp() { return thirdPartApp; }
    public void realmSet$thirdPartApp(ThirdPartApp v) { thirdPartApp = v; }
    public boolean realmGet$no_location() { return no_location; }
    public void realmSet$no_location(boolean v) { no_location = v; }
    public RealmList<HeatWarningForecastLocation> realmGet$heat_warining_location() { return heat_warining_location; }
    public void realmSet$heat_warining_location(RealmList<HeatWarningForecastLocation> v) { heat_warining_location = v; }
    public RealmList<SocialFeedsEntity> realmGet$socialFeedsEntity() { return socialFeedsEntity; }
    public void realmSet$socialFeedsEntity(RealmList<SocialFeedsEntity> v) { socialFeedsEntity = v; }
    public NavigationItemsEntity realmGet$navigationItems() { return navigationItems; }
    public void realmSet$navigationItems(NavigationItemsEntity v) { navigationItems = v; }
    public EmergencyMessageEntity realmGet$emergency_message() { return emergency_message; }
    public void realmSet$emergency_message(EmergencyMessageEntity v) { emergency_message = v; }
    public CategoryRealmModel realmGet$home_parent_category() { return home_parent_category; }
    public void realmSet$home_parent_category(CategoryRealmModel v) { home_parent_category = v; }
    public String realmGet$hints_name() { return hints_name; }
    public void realmSet$hints_name(String v) { hints_name = v; }
    public boolean realmGet$show_hints() { return show_hints; }
    public void realmSet$show_hints(boolean v) { show_hints = v; }
    public boolean realmGet$display_world_map_on_main_map() { return display_world_map_on_main_map; }
    public void realmSet$display_world_map_on_main_map(boolean v) { display_world_map_on_main_map = v; }
    public boolean realmGet$display_map_list_page() { return display_map_list_page; }
    public void realmSet$display_map_list_page(boolean v) { display_map_list_page = v; }
    public RealmList<DreamSection> realmGet$dreamSectionsSet() { return dreamSectionsSet; }
    public void realmSet$dreamSectionsSet(RealmList<DreamSection> v) { dreamSectionsSet = v; }
    /**
     * Replacing this list changes which stored items getCompanionItemses loads on its next call.
     */
    public RealmList<RealmIntObject> realmGet$companionItemsID() { return companionItemsID; }
    public void realmSet$companionItemsID(RealmList<RealmIntObject> v) { companionItemsID = v; }
    public boolean realmGet$hide_friends_features() { return hide_friends_features; }
    public void realmSet$hide_friends_features(boolean v) { hide_friends_features = v; }
    public String realmGet$second_line_text_on_new_home() { return second_line_text_on_new_home; }
    public void realmSet$second_line_text_on_new_home(String v) { second_line_text_on_new_home = v; }
    public String realmGet$single_line_text_on_new_home() { return single_line_text_on_new_home; }
    public void realmSet$single_line_text_on_new_home(String v) { single_line_text_on_new_home = v; }
    public String realmGet$first_line_text_on_new_home() { return first_line_text_on_new_home; }
    public void realmSet$first_line_text_on_new_home(String v) { first_line_text_on_new_home = v; }
    public boolean realmGet$show_happy_hours_on_main_menu() { return show_happy_hours_on_main_menu; }
    public void realmSet$show_happy_hours_on_main_menu(boolean v) { show_happy_hours_on_main_menu = v; }
    public boolean realmGet$show_trails_on_main_menu() { return show_trails_on_main_menu; }
    public void realmSet$show_trails_on_main_menu(boolean v) { show_trails_on_main_menu = v; }
    public int realmGet$home_font() { return home_font; }
    public void realmSet$home_font(int v) { home_font = v; }
    public boolean realmGet$show_map_main_menu() { return show_map_main_menu; }
    public void realmSet$show_map_main_menu(boolean v) { show_map_main_menu = v; }
    public int realmGet$helpfulinfo_category_count() { return helpfulinfo_category_count; }
    public void realmSet$helpfulinfo_category_count(int v) { helpfulinfo_category_count = v; }
    /**
     * A list set here is what the next call to getMap_clustering and isMapClusteringForId reads.
     */
    public RealmList<RealmIntObject> realmGet$map_clustering() { return map_clustering; }
    public void realmSet$map_clustering(RealmList<RealmIntObject> v) { map_clustering = v; }
    public boolean realmGet$use_tb_home() { return use_tb_home; }
    public void realmSet$use_tb_home(boolean v) { use_tb_home = v; }
    public boolean realmGet$no_action_verb() { return no_action_verb; }
    public void realmSet$no_action_verb(boolean v) { no_action_verb = v; }
    public boolean realmGet$show_distance_on_list_page() { return show_distance_on_list_page; }
    public void realmSet$show_distance_on_list_page(boolean v) { show_distance_on_list_page = v; }
    public boolean realmGet$show_t2ds_count_on_list_page() { return show_t2ds_count_on_list_page; }
    public void realmSet$show_t2ds_count_on_list_page(boolean v) { show_t2ds_count_on_list_page = v; }
    public boolean realmGet$not_show_tabs_food_menu() { return not_show_tabs_food_menu; }
    public void realmSet$not_show_tabs_food_menu(boolean v) { not_show_tabs_food_menu = v; }
    public boolean realmGet$show_videos_on_main_menu() { return show_videos_on_main_menu; }
    public void realmSet$show_videos_on_main_menu(boolean v) { show_videos_on_main_menu = v; }
    public boolean realmGet$hide_temp_on_dream_page() { return hide_temp_on_dream_page; }
    public void realmSet$hide_temp_on_dream_page(boolean v) { hide_temp_on_dream_page = v; }
    public boolean realmGet$hide_tours_on_main_menu() { return hide_tours_on_main_menu; }
    public void realmSet$hide_tours_on_main_menu(boolean v) { hide_tours_on_main_menu = v; }
    public boolean realmGet$hide_tips_on_dream_page() { return hide_tips_on_dream_page; }
    public void realmSet$hide_tips_on_dream_page(boolean v) { hide_tips_on_dream_page = v; }
    public boolean realmGet$use_beacons_for_nearby() { return use_beacons_for_nearby; }
    public void realmSet$use_beacons_for_nearby(boolean v) { use_beacons_for_nearby = v; }
    public boolean realmGet$use_map_drawings() { return use_map_drawings; }
    public void realmSet$use_map_drawings(boolean v) { use_map_drawings = v; }
    public boolean realmGet$switch_tip_with_t2d() { return switch_tip_with_t2d; }
    public void realmSet$switch_tip_with_t2d(boolean v) { switch_tip_with_t2d = v; }
    public boolean realmGet$hide_counts_on_dream_page() { return hide_counts_on_dream_page; }
    public void realmSet$hide_counts_on_dream_page(boolean v) { hide_counts_on_dream_page = v; }
    public boolean realmGet$hide_my_trips_on_main_menu() { return hide_my_trips_on_main_menu; }
    public void realmSet$hide_my_trips_on_main_menu(boolean v) { hide_my_trips_on_main_menu = v; }
    public boolean realmGet$show_lodging_main_menu() { return show_lodging_main_menu; }
    public void realmSet$show_lodging_main_menu(boolean v) { show_lodging_main_menu = v; }
    public int realmGet$map_drawings_count() { return map_drawings_count; }
    public void realmSet$map_drawings_count(int v) { map_drawings_count = v; }
    public String realmGet$map_name() { return map_name; }
    public void realmSet$map_name(String v) { map_name = v; }
    public boolean realmGet$ticketing_enabled() { return ticketing_enabled; }
    public void realmSet$ticketing_enabled(boolean v) { ticketing_enabled = v; }
    public String realmGet$home_ticket_url() { return home_ticket_url; }
    public void realmSet$home_ticket_url(String v) { home_ticket_url = v; }
    public boolean realmGet$hide_weather_on_main_menu() { return hide_weather_on_main_menu; }
    public void realmSet$hide_weather_on_main_menu(boolean v) { hide_weather_on_main_menu = v; }
    public boolean realmGet$enable_uber() { return enable_uber; }
    public void realmSet$enable_uber(boolean v) { enable_uber = v; }
    public boolean realmGet$hide_header_text() { return hide_header_text; }
    public void realmSet$hide_header_text(boolean v) { hide_header_text = v; }
    public boolean realmGet$hide_tb_login() { return hide_tb_login; }
    public void realmSet$hide_tb_login(boolean v) { hide_tb_login = v; }
    public boolean realmGet$show_colored_navbar() { return show_colored_navbar; }
    public void realmSet$show_colored_navbar(boolean v) { show_colored_navbar = v; }
    public boolean realmGet$show_latest_articles() { return show_latest_articles; }
    public void realmSet$show_latest_articles(boolean v) { show_latest_articles = v; }
    public boolean realmGet$move_categories_on_dream_page() { return move_categories_on_dream_page; }
    public void realmSet$move_categories_on_dream_page(boolean v) { move_categories_on_dream_page = v; }
    public String realmGet$share_footer_text() { return share_footer_text; }
    public void realmSet$share_footer_text(String v) { share_footer_text = v; }
    public int realmGet$map_pin_setting() { return map_pin_setting; }
    public void realmSet$map_pin_setting(int v) { map_pin_setting = v; }
    public int realmGet$trail_list_ui() { return trail_list_ui; }
    public void realmSet$trail_list_ui(int v) { trail_list_ui = v; }
    public boolean realmGet$hide_tb_logos() { return hide_tb_logos; }
    public void realmSet$hide_tb_logos(boolean v) { hide_tb_logos = v; }
    public int realmGet$ui_type_on_home() { return ui_type_on_home; }
    public void realmSet$ui_type_on_home(int v) { ui_type_on_home = v; }
    public String realmGet$map_list_page_image() { return map_list_page_image; }
    public void realmSet$map_list_page_image(String v) { map_list_page_image = v; }
    public boolean realmGet$user_filter_on_map() { return user_filter_on_map; }
    public void realmSet$user_filter_on_map(boolean v) { user_filter_on_map = v; }
    public boolean realmGet$show_nearby_food_on_dream_page() { return show_nearby_food_on_dream_page; }
    public void realmSet$show_nearby_food_on_dream_page(boolean v) { show_nearby_food_on_dream_page = v; }
    public boolean realmGet$hide_add_t2d_on_main_menu() { return hide_add_t2d_on_main_menu; }
    public void realmSet$hide_add_t2d_on_main_menu(boolean v) { hide_add_t2d_on_main_menu = v; }
    public boolean realmGet$show_lodging_dream_page() { return show_lodging_dream_page; }
    public void realmSet$show_lodging_dream_page(boolean v) { show_lodging_dream_page = v; }
    public boolean realmGet$categories_on_menu() { return categories_on_menu; }
    public void realmSet$categories_on_menu(boolean v) { categories_on_menu = v; }
    public boolean realmGet$show_calendar_event() { return show_calendar_event; }
    public void realmSet$show_calendar_event(boolean v) { show_calendar_event = v; }
    public boolean realmGet$hide_popular_on_main_menu() { return hide_popular_on_main_menu; }
    public void realmSet$hide_popular_on_main_menu(boolean v) { hide_popular_on_main_menu = v; }
    public boolean realmGet$show_dreams_by_continent() { return show_dreams_by_continent; }
    public void realmSet$show_dreams_by_continent(boolean v) { show_dreams_by_continent = v; }
    public boolean realmGet$show_dreams_by_country() { return show_dreams_by_country; }
    public void realmSet$show_dreams_by_country(boolean v) { show_dreams_by_country = v; }
    public boolean realmGet$show_newest_dreams() { return show_newest_dreams; }
    public void realmSet$show_newest_dreams(boolean v) { show_newest_dreams = v; }
    public boolean realmGet$show_reviews_on_list() { return show_reviews_on_list; }
    public void realmSet$show_reviews_on_list(boolean v) { show_reviews_on_list = v; }
    public boolean realmGet$scavenger_hunt_on_main_menu() { return scavenger_hunt_on_main_menu; }
    public void realmSet$scavenger_hunt_on_main_menu(boolean v) { scavenger_hunt_on_main_menu = v; }
    public boolean realmGet$show_food_main_menu() { return show_food_main_menu; }
    public void realmSet$show_food_main_menu(boolean v) { show_food_main_menu = v; }
    public boolean realmGet$overlay_map_drawings() { return overlay_map_drawings; }
    public void realmSet$overlay_map_drawings(boolean v) { overlay_map_drawings = v; }
    public boolean realmGet$hide_tb_reviews() { return hide_tb_reviews; }
    public void realmSet$hide_tb_reviews(boolean v) { hide_tb_reviews = v; }
    public boolean realmGet$show_dreams_by_state() { return show_dreams_by_state; }
    public void realmSet$show_dreams_by_state(boolean v) { show_dreams_by_state = v; }
    public boolean realmGet$show_upcoming_events() { return show_upcoming_events; }
    public void realmSet$show_upcoming_events(boolean v) { show_upcoming_events = v; }
    public boolean realmGet$show_other_apps() { return show_other_apps; }
    public void realmSet$show_other_apps(boolean v) { show_other_apps = v; }
    public boolean realmGet$tour_instead_of_trip() { return tour_instead_of_trip; }
    public void realmSet$tour_instead_of_trip(boolean v) { tour_instead_of_trip = v; }
    public boolean realmGet$show_facilities_on_main_menu() { return show_facilities_on_main_menu; }
    public void realmSet$show_facilities_on_main_menu(boolean v) { show_facilities_on_main_menu = v; }
    public boolean realmGet$show_about_on_main_menu() { return show_about_on_main_menu; }
    public void realmSet$show_about_on_main_menu(boolean v) { show_about_on_main_menu = v; }
    public boolean realmGet$show_ar_map_on_menu() { return show_ar_map_on_menu; }
    public void realmSet$show_ar_map_on_menu(boolean v) { show_ar_map_on_menu = v; }
    public boolean realmGet$show_news_main_menu() { return show_news_main_menu; }
    public void realmSet$show_news_main_menu(boolean v) { show_news_main_menu = v; }
    public boolean realmGet$show_other_events() { return show_other_events; }
    public void realmSet$show_other_events(boolean v) { show_other_events = v; }
    public boolean realmGet$main_dreams_for_maps_available() { return main_dreams_for_maps_available; }
    public void realmSet$main_dreams_for_maps_available(boolean v) { main_dreams_for_maps_available = v; }
    public boolean realmGet$show_hints_on_main_menu() { return show_hints_on_main_menu; }
    public void realmSet$show_hints_on_main_menu(boolean v) { show_hints_on_main_menu = v; }
    public boolean realmGet$display_dream_desc_on_dream_page() { return display_dream_desc_on_dream_page; }
    public void realmSet$display_dream_desc_on_dream_page(boolean v) { display_dream_desc_on_dream_page = v; }
    public boolean realmGet$enable_limited_feature() { return enable_limited_feature; }
    public void realmSet$enable_limited_feature(boolean v) { enable_limited_feature = v; }
    public String realmGet$get_directions() { return get_directions; }
    public void realmSet$get_directions(String v) { get_directions = v; }
    /**
     * Setting a new list does not reset the cached sub-companion list, which was filled on the
     * first call to getSubcompanionArray.
     */
    public RealmList<RealmStrObject> realmGet$subcompanionIdArray() { return subcompanionIdArray; }
    public void realmSet$subcompanionIdArray(RealmList<RealmStrObject> v) { subcompanionIdArray = v; }
    /**
     * Holds "updateThisOnly" as read from JSON, false when absent; nothing in this class acts on
     * it.
     */
    public boolean realmGet$updateThisOnly() { return updateThisOnly; }
    public void realmSet$updateThisOnly(boolean v) { updateThisOnly = v; }}
