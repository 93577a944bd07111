/*
 * Declares the accessor contract for one record with many properties, where every property has a
 * realmGet$ reader and a realmSet$ writer following the naming that Realm proxy classes implement.
 * Values are primitives (int, long, double, boolean), Strings, single links to other model
 * objects, or RealmList collections of them. The interface keeps no state of its own; an
 * implementing object reads and writes its stored values. On a managed Realm object, setters are
 * only allowed inside a write transaction, and only on the thread that owns that Realm instance.
 */
package io.realm;

import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CountDownEntity;
import com.melrorel.entities.DreamSection;
import com.melrorel.entities.EmergencyMessageEntity;
import com.melrorel.entities.HeatWarningForecastLocation;
import com.melrorel.entities.NavigationItemsEntity;
import com.melrorel.entities.SocialFeedsEntity;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.entities.realm.ThirdPartApp;

/**
 * Every getter here has a matching setter with the same suffix and type. Adding a property
 * therefore means adding both halves with identical spelling and type, or the pair cannot
 * round-trip a value.
 */
public interface com_melrorel_entities_CompanionDetailRealmRealmProxyInterface {
    /**
     * order is a primitive int, so it can never hold null. A caller always gets a number even if
     * no value was written, and nothing here stops two records from sharing the same order.
     */
    public int realmGet$order();
    public void realmSet$order(int value);
    /**
     * lat and lon are separate doubles set one at a time. A caller moving a position should set
     * both in the same write, or the record briefly holds a coordinate mixed from old and new
     * values.
     */
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lon();
    public void realmSet$lon(double value);
    /**
     * None of these int properties carry range checks at this level, so zero, negatives and large
     * values all pass straight through the setter.
     */
    public int realmGet$single_trail_id();
    public void realmSet$single_trail_id(int value);
    public int realmGet$ad_open_type();
    public void realmSet$ad_open_type(int value);
    public int realmGet$ad_open_app_frequency();
    public void realmSet$ad_open_app_frequency(int value);
    public int realmGet$interstitial_ad_page_delay();
    public void realmSet$interstitial_ad_page_delay(int value);
    /**
     * Boolean flags such as ad_repeat are primitive, so there is no unknown state. A record whose
     * flag was never written cannot be told apart from one where it was explicitly set to the same
     * value.
     */
    public boolean realmGet$ad_repeat();
    public void realmSet$ad_repeat(boolean value);
    /**
     * Object-typed properties like direction_map_icon are references and may read back null,
     * unlike the primitive columns, so callers should check before dereferencing.
     */
    public PinRealmModel realmGet$direction_map_icon();
    public void realmSet$direction_map_icon(PinRealmModel value);
    public int realmGet$map_main_country();
    public void realmSet$map_main_country(int value);
    public int realmGet$main_dream_object();
    public void realmSet$main_dream_object(int value);
    /**
     * directions_location and directions_locationId are separate properties with different types.
     * Writing one does not touch the other, so code that keeps them in step must set both.
     */
    public LocationRealmModel realmGet$directions_location();
    public void realmSet$directions_location(LocationRealmModel value);
    public RealmIntObject realmGet$directions_locationId();
    public void realmSet$directions_locationId(RealmIntObject value);
    /**
     * direction_map_iconId likewise sits beside direction_map_icon as an independent property, and
     * nothing in this contract ties their values together.
     */
    public RealmIntObject realmGet$direction_map_iconId();
    public void realmSet$direction_map_iconId(RealmIntObject value);
    /**
     * String properties may hold null or an empty string, and the interface treats neither as
     * special. Display code must handle both.
     */
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$about();
    public void realmSet$about(String value);
    /**
     * The zoom distances are doubles with no unit or bounds declared here. Nothing at this level
     * rejects NaN, infinities or negative values.
     */
    public double realmGet$zoom_distance();
    public void realmSet$zoom_distance(double value);
    public double realmGet$nearby_zoom_distance();
    public void realmSet$nearby_zoom_distance(double value);
    public double realmGet$nearby_zoom_distance_works();
    public void realmSet$nearby_zoom_distance_works(double value);
    public double realmGet$dream_zoom_distance();
    public void realmSet$dream_zoom_distance(double value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    /**
     * primary_category and home_parent_category share the CategoryRealmModel type, so both links
     * may point at the same object. In that case, a change made through one is visible through the
     * other.
     */
    public CategoryRealmModel realmGet$primary_category();
    public void realmSet$primary_category(CategoryRealmModel value);
    public int realmGet$default_map_type();
    public void realmSet$default_map_type(int value);
    /**
     * URL-named Strings such as map_tiles_url are plain text here, with no parsing or validation
     * in this contract.
     */
    public String realmGet$map_tiles_url();
    public void realmSet$map_tiles_url(String value);
    public String realmGet$services_name();
    public void realmSet$services_name(String value);
    public String realmGet$services_logo();
    public void realmSet$services_logo(String value);
    public String realmGet$category_name();
    public void realmSet$category_name(String value);
    public String realmGet$wifi_ssid();
    public void realmSet$wifi_ssid(String value);
    /**
     * next_event holds one EventRealmModel link rather than a list, so at most one event is
     * reachable through it.
     */
    public EventRealmModel realmGet$next_event();
    public void realmSet$next_event(EventRealmModel value);
    public String realmGet$sponsor_banner_name();
    public void realmSet$sponsor_banner_name(String value);
    public String realmGet$dream_name();
    public void realmSet$dream_name(String value);
    public String realmGet$main_dream();
    public void realmSet$main_dream(String value);
    public String realmGet$singular_dream_name();
    public void realmSet$singular_dream_name(String value);
    public String realmGet$dream_package_name();
    public void realmSet$dream_package_name(String value);
    public String realmGet$singular_dream_package_name();
    public void realmSet$singular_dream_package_name(String value);
    public String realmGet$happy_hours_name();
    public void realmSet$happy_hours_name(String value);
    public String realmGet$trails_tours_name();
    public void realmSet$trails_tours_name(String value);
    public String realmGet$sponsor_logo();
    public void realmSet$sponsor_logo(String value);
    public String realmGet$sponsor_url();
    public void realmSet$sponsor_url(String value);
    /**
     * RealmList properties are ordered and may contain duplicates. On a managed object, a Realm
     * list is a live view of stored data, so its contents follow later writes instead of being a
     * snapshot.
     */
    public RealmList<RealmStrObject> realmGet$icon_types_on_home();
    public void realmSet$icon_types_on_home(RealmList<RealmStrObject> value);
    /**
     * locationObjArr and locationsIDArr are independent lists with different element types. Their
     * lengths and orders are not linked, so index 2 in one says nothing about index 2 in the other
     * unless the writer keeps them aligned.
     */
    public RealmList<LocationRealmModel> realmGet$locationObjArr();
    public void realmSet$locationObjArr(RealmList<LocationRealmModel> value);
    public RealmList<RealmIntObject> realmGet$locationsIDArr();
    public void realmSet$locationsIDArr(RealmList<RealmIntObject> value);
    public String realmGet$more_info_url();
    public void realmSet$more_info_url(String value);
    public String realmGet$privacy_policy_url();
    public void realmSet$privacy_policy_url(String value);
    public String realmGet$terms_of_use_url();
    public void realmSet$terms_of_use_url(String value);
    public String realmGet$event_list_url();
    public void realmSet$event_list_url(String value);
    /**
     * branding links to one BrandingCompanion object and, as a reference, may be null.
     */
    public BrandingCompanion realmGet$branding();
    public void realmSet$branding(BrandingCompanion value);
    /**
     * tbversion is the only long property in this interface, giving a 64-bit range where the int
     * properties stop at 2,147,483,647.
     */
    public long realmGet$tbversion();
    public void realmSet$tbversion(long value);
    /**
     * Both pin sizes are doubles, so a fractional value such as 1.5 comes back from the getter as
     * 1.5, not rounded to an integer.
     */
    public double realmGet$mT2DDigitalMapPinSize();
    public void realmSet$mT2DDigitalMapPinSize(double value);
    public double realmGet$mMainDigitalMapPinSize();
    public void realmSet$mMainDigitalMapPinSize(double value);
    public CountDownEntity realmGet$countDownEntity();
    public void realmSet$countDownEntity(CountDownEntity value);
    /**
     * isThirdApp and thirdPartApp are independent: the flag can be true while the link is null, or
     * the reverse. Readers should test both.
     */
    public boolean realmGet$isThirdApp();
    public void realmSet$isThirdApp(boolean value);
    public ThirdPartApp realmGet$thirdPartApp();
    public void realmSet$thirdPartApp(ThirdPartApp value);
    /**
     * no_location is a stored flag separate from lat, lon and the location lists. It can be true
     * while those still hold values, so reading code has to decide which one takes precedence.
     */
    public boolean realmGet$no_location();
    public void realmSet$no_location(boolean value);
    /**
     * These two lists hold whole objects rather than numbers, so each element can be read directly
     * without a second lookup.
     */
    public RealmList<HeatWarningForecastLocation> realmGet$heat_warining_location();
    public void realmSet$heat_warining_location(RealmList<HeatWarningForecastLocation> value);
    public RealmList<SocialFeedsEntity> realmGet$socialFeedsEntity();
    public void realmSet$socialFeedsEntity(RealmList<SocialFeedsEntity> value);
    /**
     * navigationItems and emergency_message each link to one object, and either may read back
     * null.
     */
    public NavigationItemsEntity realmGet$navigationItems();
    public void realmSet$navigationItems(NavigationItemsEntity value);
    public EmergencyMessageEntity realmGet$emergency_message();
    public void realmSet$emergency_message(EmergencyMessageEntity value);
    public CategoryRealmModel realmGet$home_parent_category();
    public void realmSet$home_parent_category(CategoryRealmModel value);
    public String realmGet$hints_name();
    public void realmSet$hints_name(String value);
    public boolean realmGet$show_hints();
    public void realmSet$show_hints(boolean value);
    public boolean realmGet$display_world_map_on_main_map();
    public void realmSet$display_world_map_on_main_map(boolean value);
    public boolean realmGet$display_map_list_page();
    public void realmSet$display_map_list_page(boolean value);
    /**
     * dreamSectionsSet is a RealmList despite its name, so it keeps insertion order and does not
     * drop duplicate entries.
     */
    public RealmList<DreamSection> realmGet$dreamSectionsSet();
    public void realmSet$dreamSectionsSet(RealmList<DreamSection> value);
    /**
     * companionItemsID can be empty, and readers should handle a list with no entries as well as a
     * populated one.
     */
    public RealmList<RealmIntObject> realmGet$companionItemsID();
    public void realmSet$companionItemsID(RealmList<RealmIntObject> value);
    public boolean realmGet$hide_friends_features();
    public void realmSet$hide_friends_features(boolean value);
    public String realmGet$second_line_text_on_new_home();
    public void realmSet$second_line_text_on_new_home(String value);
    public String realmGet$single_line_text_on_new_home();
    public void realmSet$single_line_text_on_new_home(String value);
    public String realmGet$first_line_text_on_new_home();
    public void realmSet$first_line_text_on_new_home(String value);
    public boolean realmGet$show_happy_hours_on_main_menu();
    public void realmSet$show_happy_hours_on_main_menu(boolean value);
    public boolean realmGet$show_trails_on_main_menu();
    public void realmSet$show_trails_on_main_menu(boolean value);
    /**
     * home_font, like trail_list_ui, map_pin_setting and ui_type_on_home below, is an int with no
     * set of allowed values enforced here. Any integer is accepted, so readers need a fallback for
     * codes they do not recognise.
     */
    public int realmGet$home_font();
    public void realmSet$home_font(int value);
    public boolean realmGet$show_map_main_menu();
    public void realmSet$show_map_main_menu(boolean value);
    /**
     * helpfulinfo_category_count and map_drawings_count are stored numbers, not computed from any
     * list here. They can differ from the size of a related collection unless a writer updates
     * them together.
     */
    public int realmGet$helpfulinfo_category_count();
    public void realmSet$helpfulinfo_category_count(int value);
    /**
     * map_clustering is a list, unlike the single-value int settings around it, so it can hold
     * zero, one or many entries.
     */
    public RealmList<RealmIntObject> realmGet$map_clustering();
    public void realmSet$map_clustering(RealmList<RealmIntObject> value);
    public boolean realmGet$use_tb_home();
    public void realmSet$use_tb_home(boolean value);
    public boolean realmGet$no_action_verb();
    public void realmSet$no_action_verb(boolean value);
    public boolean realmGet$show_distance_on_list_page();
    public void realmSet$show_distance_on_list_page(boolean value);
    public boolean realmGet$show_t2ds_count_on_list_page();
    public void realmSet$show_t2ds_count_on_list_page(boolean value);
    public boolean realmGet$not_show_tabs_food_menu();
    public void realmSet$not_show_tabs_food_menu(boolean value);
    public boolean realmGet$show_videos_on_main_menu();
    public void realmSet$show_videos_on_main_menu(boolean value);
    public boolean realmGet$hide_temp_on_dream_page();
    public void realmSet$hide_temp_on_dream_page(boolean value);
    public boolean realmGet$hide_tours_on_main_menu();
    public void realmSet$hide_tours_on_main_menu(boolean value);
    public boolean realmGet$hide_tips_on_dream_page();
    public void realmSet$hide_tips_on_dream_page(boolean value);
    /**
     * use_beacons_for_nearby is only a boolean switch; nothing in this contract links this record
     * to any other record.
     */
    public boolean realmGet$use_beacons_for_nearby();
    public void realmSet$use_beacons_for_nearby(boolean value);
    public boolean realmGet$use_map_drawings();
    public void realmSet$use_map_drawings(boolean value);
    public boolean realmGet$switch_tip_with_t2d();
    public void realmSet$switch_tip_with_t2d(boolean value);
    public boolean realmGet$hide_counts_on_dream_page();
    public void realmSet$hide_counts_on_dream_page(boolean value);
    public boolean realmGet$hide_my_trips_on_main_menu();
    public void realmSet$hide_my_trips_on_main_menu(boolean value);
    public boolean realmGet$show_lodging_main_menu();
    public void realmSet$show_lodging_main_menu(boolean value);
    public int realmGet$map_drawings_count();
    public void realmSet$map_drawings_count(int value);
    public String realmGet$map_name();
    public void realmSet$map_name(String value);
    /**
     * ticketing_enabled and home_ticket_url are written separately, so the flag can be true while
     * the URL is null or empty.
     */
    public boolean realmGet$ticketing_enabled();
    public void realmSet$ticketing_enabled(boolean value);
    public String realmGet$home_ticket_url();
    public void realmSet$home_ticket_url(String value);
    public boolean realmGet$hide_weather_on_main_menu();
    public void realmSet$hide_weather_on_main_menu(boolean value);
    public boolean realmGet$enable_uber();
    public void realmSet$enable_uber(boolean value);
    public boolean realmGet$hide_header_text();
    public void realmSet$hide_header_text(boolean value);
    public boolean realmGet$hide_tb_login();
    public void realmSet$hide_tb_login(boolean value);
    public boolean realmGet$show_colored_navbar();
    public void realmSet$show_colored_navbar(boolean value);
    public boolean realmGet$show_latest_articles();
    public void realmSet$show_latest_articles(boolean value);
    public boolean realmGet$move_categories_on_dream_page();
    public void realmSet$move_categories_on_dream_page(boolean value);
    public String realmGet$share_footer_text();
    public void realmSet$share_footer_text(String value);
    public int realmGet$map_pin_setting();
    public void realmSet$map_pin_setting(int value);
    public int realmGet$trail_list_ui();
    public void realmSet$trail_list_ui(int value);
    public boolean realmGet$hide_tb_logos();
    public void realmSet$hide_tb_logos(boolean value);
    public int realmGet$ui_type_on_home();
    public void realmSet$ui_type_on_home(int value);
    public String realmGet$map_list_page_image();
    public void realmSet$map_list_page_image(String value);
    /**
     * As with the other flags, user_filter_on_map has no default declared in this interface;
     * whatever value it starts with comes from the implementing object.
     */
    public boolean realmGet$user_filter_on_map();
    public void realmSet$user_filter_on_map(boolean value);
    public boolean realmGet$show_nearby_food_on_dream_page();
    public void realmSet$show_nearby_food_on_dream_page(boolean value);
    public boolean realmGet$hide_add_t2d_on_main_menu();
    public void realmSet$hide_add_t2d_on_main_menu(boolean value);
    public boolean realmGet$show_lodging_dream_page();
    public void realmSet$show_lodging_dream_page(boolean value);
    public boolean realmGet$categories_on_menu();
    public void realmSet$categories_on_menu(boolean value);
    public boolean realmGet$show_calendar_event();
    public void realmSet$show_calendar_event(boolean value);
    public boolean realmGet$hide_popular_on_main_menu();
    public void realmSet$hide_popular_on_main_menu(boolean value);
    public boolean realmGet$show_dreams_by_continent();
    public void realmSet$show_dreams_by_continent(boolean value);
    public boolean realmGet$show_dreams_by_country();
    public void realmSet$show_dreams_by_country(boolean value);
    public boolean realmGet$show_newest_dreams();
    public void realmSet$show_newest_dreams(boolean value);
    public boolean realmGet$show_reviews_on_list();
    public void realmSet$show_reviews_on_list(boolean value);
    public boolean realmGet$scavenger_hunt_on_main_menu();
    public void realmSet$scavenger_hunt_on_main_menu(boolean value);
    public boolean realmGet$show_food_main_menu();
    public void realmSet$show_food_main_menu(boolean value);
    public boolean realmGet$overlay_map_drawings();
    public void realmSet$overlay_map_drawings(boolean value);
    public boolean realmGet$hide_tb_reviews();
    public void realmSet$hide_tb_reviews(boolean value);
    public boolean realmGet$show_dreams_by_state();
    public void realmSet$show_dreams_by_state(boolean value);
    public boolean realmGet$show_upcoming_events();
    public void realmSet$show_upcoming_events(boolean value);
    public boolean realmGet$show_other_apps();
    public void realmSet$show_other_apps(boolean value);
    public boolean realmGet$tour_instead_of_trip();
    public void realmSet$tour_instead_of_trip(boolean value);
    public boolean realmGet$show_facilities_on_main_menu();
    public void realmSet$show_facilities_on_main_menu(boolean value);
    public boolean realmGet$show_about_on_main_menu();
    public void realmSet$show_about_on_main_menu(boolean value);
    public boolean realmGet$show_ar_map_on_menu();
    public void realmSet$show_ar_map_on_menu(boolean value);
    public boolean realmGet$show_news_main_menu();
    public void realmSet$show_news_main_menu(boolean value);
    public boolean realmGet$show_other_events();
    public void realmSet$show_other_events(boolean value);
    /**
     * main_dreams_for_maps_available is stored, not derived from main_dream or main_dream_object.
     * All three can disagree unless writers keep them consistent.
     */
    public boolean realmGet$main_dreams_for_maps_available();
    public void realmSet$main_dreams_for_maps_available(boolean value);
    public boolean realmGet$show_hints_on_main_menu();
    public void realmSet$show_hints_on_main_menu(boolean value);
    public boolean realmGet$display_dream_desc_on_dream_page();
    public void realmSet$display_dream_desc_on_dream_page(boolean value);
    public boolean realmGet$enable_limited_feature();
    public void realmSet$enable_limited_feature(boolean value);
    /**
     * get_directions is a String property even though its name reads like an action.
     * realmGet$get_directions returns the stored text and performs no lookup.
     */
    public String realmGet$get_directions();
    public void realmSet$get_directions(String value);
    /**
     * subcompanionIdArray holds RealmStrObject elements, while companionItemsID and locationsIDArr
     * hold RealmIntObject. Code that moves entries between these lists cannot reuse one element
     * type for all of them.
     */
    public RealmList<RealmStrObject> realmGet$subcompanionIdArray();
    public void realmSet$subcompanionIdArray(RealmList<RealmStrObject> value);
    /**
     * updateThisOnly is stored like every other flag here, so on a managed object a value set for
     * one operation stays set until it is written again.
     */
    public boolean realmGet$updateThisOnly();
    public void realmSet$updateThisOnly(boolean value);
}
