/*
 * Drives the launched app through its side menu to each list of places and checks rows, order,
 * search, sorting, filters and map pins against the sample data on the test server. Shared helpers
 * from the other test classes do the taps, waits and reads. The static helpers here set the device
 * position, and the sample user's list on that server, before a launch. The two tests that change
 * a record only for themselves undo it in finally blocks, so later tests read the store as before.
 * Results that arrive late are awaited with polling waits, bounded between 1.5 and 30 s.
 */
package com.melrorel;

import android.Manifest;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.widget.PopupWindow;

import com.brews.sandiego.R;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static com.melrorel.AccountTest.pageTexts;
import static com.melrorel.PlacePageTest.pins;
import static com.melrorel.PlacePageTest.search;
import static com.melrorel.PlacePageTest.started;
import static com.melrorel.PlacePageTest.tapIn;
import static com.melrorel.PlacePageTest.tapSeen;
import static com.melrorel.PlacePageTest.tapSeenIn;
import static com.melrorel.PlacePageTest.tapTagged;
import static com.melrorel.PlacePageTest.waitPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B06-B13, B17: the side menu's lists of places, most on the list-with-map page. */
@RunWith(RobolectricTestRunner.class)
public class PlaceListsTest extends LaunchingTest {

    /** The device's position as its location service reports it. */
    static void standAt(double lat, double lon) {
        // Permissions are granted first so that the app may read the location. The GPS provider is
        // then enabled and given a last-known fix stamped with the current time, so any reader of
        // that provider's last position gets these coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The texts of the page's rows: what shows after the page's header texts. */
    static int indexOf(AppHost host, String text) {
        // Returns -1 when the text is not visible, and the Z-A check in the deals test relies on
        // that.
        return host.visibleTexts().indexOf(text);
    }

    /**
     * Returns only after the maps list page is open and its "Old Town Drawing" row shows, so
     * callers start on a loaded list.
     */
    static AppHost openMapsList() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_map_of_tb);
        waitPage(host, "MapListFragment");
        assertTrue(host.shows("Old Town Drawing"));
        return host;
    }

    @Test
    public void mapsListOpensTheCombinedMapWithFacilityAndPlacePins() throws Exception {
        AppHost host = openMapsList();
        tapSeen(host, "Town Map");
        waitPage(host, "MapWithListFragment");
        // Pins appear later than the page, so this polls for up to 10 s. On failure the message
        // lists both the visible texts and the pins.
        assertTrue(host.visibleTexts() + " " + pins(host), AppHost.waitFor(() -> {
            // Any exception while reading pins counts as "not yet", so the wait keeps polling
            // instead of ending the test.
            try {
                List<String> p = pins(host);
                return p.contains("Public Restrooms") && p.contains("Lighthouse Point");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        List<String> shown = pins(host);
        // The set is as large as the list only when no title repeats. For example, three pins with
        // two distinct titles give a set of 2 and fail.
        assertTrue("one marker per location: " + shown, new java.util.HashSet<>(shown).size() == shown.size());
        search(host, "Lighthouse");
        List<String> found = pins(host);
        // Searching "Lighthouse" must keep the place's pin and drop the restrooms facility pin.
        assertTrue(found.toString(), found.contains("Lighthouse Point") && !found.contains("Public Restrooms"));
    }

    @Test
    public void happyHoursListThePlacesWithTheirTimesAndAPlaceActionShowsItsOwn() throws Exception {
        AppHost host = AppHost.launched();
        // the page lists the stored places that have happy hours: the most popular list stores both
        host.menu(R.id.app_popular_dream);
        assertTrue(PlacePageTest.seek(host, "Seabreeze Inn"));
        host.menu(R.id.app_happy_hours);
        waitPage(host, "HappyHoursFragment");
        // The fish kitchen's two offers form a single row text, joined by a newline in this order.
        String fish = "Mon-Thu 16:00-18:00: two fish tacos for one\nSun 12:00-14:00: free chips";
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> pageTexts(host).containsAll(Arrays.asList(
                "Seabreeze Inn", "Daily 17:00-19:00: rooftop terrace drinks", "Dockside Fish Kitchen", fish)), 5000));
        tapSeenIn(host, host.page().getView(), "Dockside Fish Kitchen");
        waitPage(host, "NewDreamFragment");
        tapTagged(host, R.id.dream_details_action_happyhours);
        waitPage(host, "HappyHoursFragment");
        // Opened from one place, the page holds only its header, that place and its times, so the
        // whole list is compared rather than checked with containsAll.
        assertEquals(Arrays.asList("Happy Hours", "Dockside Fish Kitchen", fish), pageTexts(host));
    }

    @Test
    public void mapsListStartsWithDirectionsWhichSendTheDestinationToAMapApp() throws Exception {
        AppHost host = openMapsList();
        assertEquals("Get Directions", pageTexts(host).get(0));
        tapSeenIn(host, host.page().getView(), "Get Directions");
        waitPage(host, "GetDirectionFragment");
        assertTrue(pageTexts(host).toString(), pageTexts(host).containsAll(Arrays.asList("Harbor Bay Visitor Centre",
                "2 Harbor Drive, Harbor Bay", "Follow the coast road to the harbour and park by the ferry landing. The visitor centre is across the square.")));
        // a map app is installed
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        // A registered activity with a geo view filter gives the directions button's view intent
        // something to resolve to.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(host.current.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(host.current.getPackageManager()).addIntentFilterForActivity(maps, geo);
        tapIn(host, R.id.button);
        // The expected URI puts 0,0 as the position and the destination in q: latitude 32.7115 and
        // longitude -117.1725 written with six decimals, then the name with each space as %20.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " geo:0,0?q=32.711500,-117.172500(Harbor%20Bay%20Visitor%20Centre)"), started(host));
    }

    @Test
    public void mapOfTheAreaListsPlacesByDistanceWithPins() throws Exception {
        AppHost.startServer();
        // optString yields an empty string both when code is absent and when it is empty, so this
        // picks the first companion entry without a code.
        JSONObject main = AccountTest.store().first("companions", c -> c.optString("code").isEmpty());
        try {
            // this build's area form: the companion opens its map of places, not the maps list
            main.put("display_map_list_page", false);
            AppHost host = AppHost.launched();
            host.menu(R.id.app_map_of_tb);
            // nearest to the companion's centre first (the page asks for the places around it)
            waitPage(host, "MapWithListFragment");
            assertTrue(host.visibleTexts().toString(), host.shows("Seabreeze Inn"));
            List<String> rows = PlacePageTest.listed(host);
            // A missing row has index -1. If Seabreeze were missing, -1 would be below any real
            // index and this check would pass, which is why shows checked it above.
            assertTrue(rows.toString(), rows.indexOf("Seabreeze Inn") < rows.indexOf("Maritime Shipyard"));
            assertTrue(rows.toString(), rows.indexOf("Maritime Shipyard") < rows.indexOf("Lighthouse Point"));
            // The lodge must not be listed at all; being further down the list is not enough.
            assertFalse(rows.contains("Lakeview Lodge"));
            assertTrue(pins(host).toString(), AppHost.waitFor(() -> {
                try {
                    return pins(host).containsAll(java.util.Arrays.asList("Seabreeze Inn", "Lighthouse Point"));
                } catch (Exception e) {
                    return false;
                }
            }, 10000));
        } finally {
            // Runs even when an assert fails, putting the flag back to true so later tests open
            // the maps list page.
            main.put("display_map_list_page", true);
        }
    }

    @Test
    public void curatedListsListSortSearchAndPinTheirPlaces() throws Exception {
        AppHost host = AppHost.launched();
        // The arrays run in parallel: menus[i] must show first[i], so index 2 opens lodging and
        // expects Lakeview Lodge.
        int[] menus = {R.id.app_newest_dream, R.id.app_food_and_drinks, R.id.app_lodging};
        String[] first = {"Blue Door Cafe", "Dockside Fish Kitchen", "Lakeview Lodge"};
        for (int i = 0; i < menus.length; i++) {
            host.menu(menus[i]);
            assertTrue(host.shows(first[i]));
        }
        host.menu(R.id.app_popular_dream);
        assertTrue(host.shows("Lighthouse Point"));
        PlacePageTest.tapIn(host, R.id.map_switch);
        // The pin result is only stored here and asserted at the end, so a missing pin is reported
        // after sorting and search have still been checked.
        boolean pinned = AppHost.waitFor(() -> {
            try {
                return pins(host).contains("Lighthouse Point");
            } catch (Exception e) {
                return false;
            }
        }, 15000);
        host.tapText("Z-A");
        // With names in reverse order, Seabreeze Inn shows and Lighthouse Point must leave the
        // visible texts within 10 s.
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> host.visibleTexts().contains("Seabreeze Inn") && !host.visibleTexts().contains("Lighthouse Point"), 10000));
        search(host, "no such place");
        // A search that matches nothing must clear both places before the next search narrows the
        // list to the shipyard.
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> !host.visibleTexts().contains("Seabreeze Inn") && !host.visibleTexts().contains("Lakeview Lodge"), 10000));
        search(host, "Shipyard");
        assertTrue(host.shows("Maritime Shipyard"));
        assertFalse(host.visibleTexts().contains("Seabreeze Inn"));
        assertTrue("no place pins " + pins(host), pinned);
    }

    @Test
    public void categoriesOpenTheirPlacesByRegionAndSearchInside() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_find_by_category);
        waitPage(host, "CategoriesFragment");
        tapSeen(host, "Museums");
        waitPage(host, "MapWithListFragment");
        assertTrue(host.shows("Old Town Map Museum"));
        assertTrue(host.shows("Maritime Shipyard"));
        // The museums category lists both museum places and leaves out the cafe.
        assertFalse(host.visibleTexts().contains("Blue Door Cafe"));
        search(host, "Shipyard");
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> !host.visibleTexts().contains("Old Town Map Museum"), 10000));
    }

    /** Puts a place on the sample user's list on the server with this status (1 checked off, 2 want to do). */
    static void onList(int dreamId, int status) throws Exception {
        server.Store s = AccountTest.store();
        // Reuses the sample user's entry for this place if one exists, so repeated calls update it
        // instead of adding a second row.
        JSONObject e = s.first("my_list", x -> x.optString("owner").equals("user:1") && x.optInt("dream_id") == dreamId);
        if (e == null) {
            e = s.add("my_list", new JSONObject().put("owner", "user:1").put("dream_id", dreamId));
        }
        // The date is stored in whole seconds, so 12,345 ms becomes 12.
        e.put("status", status).put("date", System.currentTimeMillis() / 1000);
    }

    @Test
    public void myListShowsTheUsersPlacesByStatus() throws Exception {
        AppHost.startServer();
        // the statuses this test reads, whatever earlier tests in this JVM left on the shared server
        onList(1, 1);
        onList(4, 2);
        AppHost host = AppHost.launched();
        // My List is opened only after signing in, since the entries set above belong to user:1.
        PlacePageTest.signIn(host);
        host.menu(R.id.app_on_my_list);
        waitPage(host, "MapWithListFragment");
        List<String> all = PlacePageTest.listed(host);
        assertTrue(all.toString(), all.contains("Lighthouse Point") && all.contains("Cliffside Park"));
        host.tapText("Checked off");
        // Checked off must keep Lighthouse Point and hide Cliffside Park, the two places this test
        // expects for statuses 1 and 2.
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> host.visibleTexts().contains("Lighthouse Point") && !host.visibleTexts().contains("Cliffside Park"), 10000));
        // The condition never holds, so this only pauses for 1.5 s before the next filter tap. Its
        // false result is ignored.
        AppHost.waitFor(() -> false, 1500);
        host.tapText("Want to do");
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> host.visibleTexts().contains("Cliffside Park") && !host.visibleTexts().contains("Lighthouse Point"), 10000));
    }

    @Test
    public void nearbyListsTheNearestPlaceFirstAndOpenNowHidesAClosedOne() throws Exception {
        standAt(32.711, -117.173);
        AppHost.startServer();
        JSONObject fish = AccountTest.store().first("dreams", d -> d.optString("name").equals("Dockside Fish Kitchen"));
        try {
            // The closed mark sits on the shared server record, and the finally block removes the
            // key again whether or not the asserts pass.
            fish.put("temporarily_closed", true);
            AppHost host = AppHost.launched();
            host.menu(R.id.app_whats_nearby);
            PlacePageTest.tapTagged(host, "Nearby (outdoors)");
            waitPage(host, "MapWithListFragment");
            assertTrue(host.visibleTexts().toString(), host.shows("Harbor Promenade"));
            List<String> rows = PlacePageTest.listed(host);
            // As in the area test, shows checked the first row above, so a missing row can't slip
            // through as -1. The expected order is promenade, then fish kitchen, then lighthouse.
            assertTrue(rows.toString(), rows.indexOf("Harbor Promenade") < rows.indexOf("Dockside Fish Kitchen"));
            assertTrue(rows.toString(), rows.indexOf("Dockside Fish Kitchen") < rows.indexOf("Lighthouse Point"));
            assertFalse(rows.contains("Lakeview Lodge"));
            // the navbar's button opens the popup of the page's buttons; Open now keeps the places open now
            HomeTest.touch(host, "Filter");
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the buttons' popup opens", popup != null && popup.isShowing());
            // The Open now button is looked up inside the popup's own content view, not in the
            // page.
            HomeTest.touch(host, TripsTest.find(popup.getContentView(), "Open now"));
            assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> {
                List<String> open = PlacePageTest.listed(host);
                // The kitchen marked closed must drop out while the promenade stays.
                return open.contains("Harbor Promenade") && !open.contains("Dockside Fish Kitchen");
            }, 10000));
        } finally {
            fish.remove("temporarily_closed");
        }
    }

    @Test
    public void facilitiesListByTypeAndOpenTheirDetail() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_find_facilities);
        waitPage(host, "FacilitiesCategoryListFragment");
        tapSeen(host, "Amenities");
        assertTrue(host.visibleTexts().toString(), host.shows("Public Restrooms"));
        assertTrue(host.shows("Visitor Center"));
        // The Amenities type lists restrooms and the visitor center but not the bike rental.
        assertFalse(host.visibleTexts().contains("Bike Rental"));
        tapSeen(host, "Public Restrooms");
        waitPage(host, "FacilityDetailsFragment");
        PlacePageTest.tapIn(host, R.id.map_btn);
        List<String> opened = started(host);
        // The map button's started intent must carry the facility's position as
        // geo:32.7112,-117.1725.
        assertTrue(opened.toString(), opened.toString().contains("geo:32.7112,-117.1725"));
        assertTrue(host.visibleTexts().toString(), host.shows("Next to the ferry landing."));
    }

    @Test
    public void dealsSortSearchAndOpenTheirBuyLink() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_tour_packages);
        assertTrue(host.shows("Harbor Weekend"));
        host.tapText("Z-A");
        // This holds once the day pass shows and Harbor Weekend is either gone or further down.
        // Indices 0 and 3 pass; 3 and 0 do not. It is asserted last so that search and detail
        // still run.
        boolean sorted = AppHost.waitFor(() -> indexOf(host, "Old Town Day Pass") >= 0
                && (indexOf(host, "Harbor Weekend") < 0 || indexOf(host, "Old Town Day Pass") < indexOf(host, "Harbor Weekend")), 5000);
        search(host, "Lake");
        assertTrue(AppHost.waitFor(() -> host.visibleTexts().contains("Lake and Coast") && !host.visibleTexts().contains("Harbor Weekend"), 10000));
        tapSeen(host, "Lake and Coast");
        waitPage(host, "PackageFragment");
        assertTrue(host.shows("A coast day, then two nights at Lakeview Lodge."));
        PlacePageTest.tapIn(host, R.id.moredetail);
        // The buy link must open a page whose address includes /pages/packages/2.
        assertTrue(started(host).toString().contains("/pages/packages/2"));
        assertTrue("Z-A keeps the order", sorted);
    }

    @Test
    public void interiorNearbyShowsTheReportedBeaconsPlaces() throws Exception {
        standAt(32.6722, -117.241);
        AppHost host = AppHost.launched();
        host.menu(R.id.app_whats_nearby);
        waitPage(host, "NearbyMiddleViewFragment");
        PlacePageTest.tapTagged(host, "Nearby (Interior)");
        waitPage(host, "NearbyBeaconsBuildingMapFragment");
        // The level switch stays hidden until levels have been found.
        assertFalse("no level button before levels are found", host.page().getView().findViewById(R.id.change_group).isShown());
        // the page collects what it hears for its first 19 s, then lists the places
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> {
            // The same beacon is reported again on each poll of the 30 s wait, so the page keeps
            // hearing it for its whole collection time.
            BeaconManager.reportNearby(new Beacon(UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), 100, 1, -60));
            return host.visibleTexts().contains("Lighthouse Point");
        }, 30000));
        // Only the reported beacon's place is listed, not other places.
        assertFalse(host.visibleTexts().contains("Maritime Shipyard"));
    }
}
