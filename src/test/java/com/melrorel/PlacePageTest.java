/*
 * Robolectric tests of the place page and the pages it opens, plus the static helpers other test
 * classes import. The helpers work on the live view tree of AppHost's current activity: all
 * collects shown views depth first, scrollDown, seek and listed scroll lists to reach texts, and
 * tapSeen, tapTagged, tapIn and typeIn act on views, then idle the main looper or pause so that
 * the app's reactions land before the next check. Server rows are read through stored, find and
 * AccountTest.store, and requested activities through the activity's shadow. A test launches,
 * opens a place or a menu page, taps an action, waits for the next page by its fragment name and
 * asserts on visible texts or stored rows.
 */
package com.melrorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.TBSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.melrorel.AccountTest.pageName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B01-B05, B14-B16, B28: the place page and what opens from it; the helpers the B tests share. */
@RunWith(RobolectricTestRunner.class)
public class PlacePageTest extends LaunchingTest {

    /** Signs in with the sample login through the join page that is on screen. */
    static void signInHere(AppHost host) {
        // The first tap opens the sign-in form from the join page; the second submits the
        // credentials typed in between.
        tapIn(host, R.id.sign_in_btn);
        typeIn(host, R.id.mail, "dana@example.com");
        typeIn(host, R.id.pass, "harbor123");
        tapIn(host, R.id.sign_in_btn);
        // Waits up to ten seconds for the session to report a login.
        assertTrue(AppHost.waitFor(() -> TBSession.getInstance(host.current).isLoggedIn(), 10000));
        // The condition never holds, so this call is a pause lasting its full 500 ms timeout,
        // letting the pages opened by the login settle; other helpers use the same pattern.
        AppHost.waitFor(() -> false, 500);
    }

    static void signIn(AppHost host) {
        // The sign-up menu entry brings up the join page that signInHere expects to be on screen.
        host.menu(R.id.app_sign_up);
        signInHere(host);
    }

    static View inPage(AppHost host, int id) {
        View v = host.page().getView().findViewById(id);
        // Only the current page fragment's views are searched; the failure names the resource
        // entry, the page and its visible texts.
        if (v == null) {
            throw new AssertionError("no " + host.current.getResources().getResourceEntryName(id) + " on " + pageName(host) + " " + host.visibleTexts());
        }
        return v;
    }

    static void tapIn(AppHost host, int id) {
        inPage(host, id).performClick();
        // Idling the main looper runs the work the click posted before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void typeIn(AppHost host, int id, String text) {
        ((TextView) inPage(host, id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitPage(AppHost host, String name) {
        // Polls the page name for ten seconds; on failure the message holds the page actually
        // shown and its texts.
        assertTrue("on " + pageName(host) + " " + host.visibleTexts(), AppHost.waitFor(() -> name.equals(pageName(host)), 10000));
    }

    /** Scrolls every shown list and scroll view one step down; false when none can go further. */
    static boolean scrollDown(AppHost host) {
        boolean moved = false;
        // Walks every shown view in the activity's window, not only the current page, so each
        // scrollable container takes a step.
        for (View v : all(host.current.getWindow().getDecorView(), new ArrayList<>())) {
            if (v.canScrollVertically(1)) {
                // List and grid views move their rows by 200 pixels through scrollListBy; any
                // other scrollable view has its content scrolled by 200 pixels.
                if (v instanceof android.widget.AbsListView) {
                    ((android.widget.AbsListView) v).scrollListBy(200);
                } else {
                    v.scrollBy(0, 200);
                }
                moved = true;
            }
        }
        AppHost.waitFor(() -> false, 200);
        // True when at least one view could still scroll down before this step; callers treat
        // false as having reached the bottom everywhere.
        return moved;
    }

    /** Scrolls the shown lists down until this text shows. */
    static boolean seek(AppHost host, String text) {
        // Up to 40 rounds: the first waits three seconds for content to load and later ones 300
        // ms, with a scroll step after each miss, so a missing text fails after about 3 s + 39 ×
        // 0.3 s of waiting plus 40 scroll pauses of 200 ms, roughly 22.7 s; rounds go on even when
        // nothing scrolls.
        for (int i = 0; i < 40; i++) {
            if (AppHost.waitFor(() -> host.visibleTexts().contains(text), i == 0 ? 3000 : 300)) {
                return true;
            }
            scrollDown(host);
        }
        return false;
    }

    /** Taps the row or button showing this text as a finger would: its clicked view, or the list item it sits in. */
    static void tapSeen(AppHost host, String text) {
        tapSeenIn(host, host.current.getWindow().getDecorView(), text);
    }

    static void tapSeenIn(AppHost host, View root, String text) {
        // seek scrolls the whole window, even when root covers only part of it.
        assertTrue("no " + text + " in " + host.visibleTexts(), seek(host, text));
        View child = null;
        // Takes the first shown TextView, in depth-first order, whose text equals the target
        // exactly.
        for (View v : all(root, new ArrayList<>())) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                child = v;
                break;
            }
        }
        // Climbs from the matched text to the nearest view that handles its own clicks or is a
        // checkable button, stopping at the top view, whose parent is not a View.
        while (!child.hasOnClickListeners() && !(child instanceof android.widget.CompoundButton) && child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            // A row inside an AdapterView is clicked through the list, so its item-click listener
            // fires with the row's position and id.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int at = list.getPositionForView(child);
                list.performItemClick(child, at, list.getItemIdAtPosition(at));
                AppHost.waitFor(() -> false, 500);
                return;
            }
            // A non-clickable row in a RecyclerView gets a synthetic touch at its centre, in the
            // list's own coordinates; a row at window (100, 400) sized 200×80 inside a list at (0,
            // 300) is touched at x = 100 + 100 = 200, y = 100 + 40 = 140.
            if (parent instanceof RecyclerView && !child.isClickable()) {
                int[] xy = new int[2];
                child.getLocationInWindow(xy);
                int[] rxy = new int[2];
                parent.getLocationInWindow(rxy);
                float x = xy[0] - rxy[0] + child.getWidth() / 2f;
                float y = xy[1] - rxy[1] + child.getHeight() / 2f;
                long t = android.os.SystemClock.uptimeMillis();
                // Both events share the down time t, and the up event is stamped 50 ms later, so
                // the pair reads as a short tap.
                parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                AppHost.waitFor(() -> false, 500);
                return;
            }
            child = parent;
        }
        // Reached when the climb ends on a view with click listeners, a CompoundButton, or the top
        // view.
        child.performClick();
        AppHost.waitFor(() -> false, 500);
    }

    /** The texts of the shown lists from top to bottom, each once, scrolling through them. */
    static List<String> listed(AppHost host) {
        List<String> out = new ArrayList<>();
        // Reads at most 15 screens and stops early once nothing scrolls; each text is kept at its
        // first appearance only, so a text that repeats further down is dropped.
        for (int i = 0; i < 15; i++) {
            for (String t : host.visibleTexts()) {
                if (!out.contains(t)) {
                    out.add(t);
                }
            }
            if (!scrollDown(host)) {
                break;
            }
        }
        return out;
    }

    /** Taps the shown view tagged with this id (the place page tags its actions so), scrolling to it. */
    static void tapTagged(AppHost host, Object tag) {
        for (int i = 0; i < 40; i++) {
            for (View v : all(host.current.getWindow().getDecorView(), new ArrayList<>())) {
                // The tag is compared with equals, so an int resource id passed in (boxed to
                // Integer) matches a view tagged with the same Integer value; the view must also
                // have click listeners.
                if (tag.equals(v.getTag()) && v.hasOnClickListeners()) {
                    v.performClick();
                    AppHost.waitFor(() -> false, 500);
                    return;
                }
            }
            scrollDown(host);
        }
        // Reached after 40 scans with a scroll step between them have found no such view.
        throw new AssertionError("nothing tagged " + tag + " in " + host.visibleTexts());
    }

    static List<View> all(View v, List<View> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden group's whole
        // subtree is skipped.
        if (!v.isShown()) {
            return out;
        }
        // Pre-order: a parent is added before its children, which lets callers take the first
        // match as the outermost one.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Submits a query in the page's search field. */
    static void search(AppHost host, String query) {
        for (View v : all(host.page().getView(), new ArrayList<>())) {
            if (v instanceof SearchView) {
                ((SearchView) v).setQuery(query, true);
                AppHost.waitFor(() -> false, 1500);
                return;
            }
        }
        throw new AssertionError("no search field on " + pageName(host));
    }

    /** The titles of the pins on the top page's shown maps. */
    @SuppressWarnings("unchecked")
    static List<String> pins(AppHost host) throws Exception {
        List<String> out = new ArrayList<>();
        // Neither field is public, so both are read by reflection; if a field of that name is
        // absent, getDeclaredField throws NoSuchFieldException and the caller fails.
        Field mapField = MapView.class.getDeclaredField("map");
        mapField.setAccessible(true);
        Field markers = com.google.android.gms.maps.GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        for (View v : all(host.page().getView(), new ArrayList<>())) {
            if (v instanceof MapView) {
                for (Marker m : (List<Marker>) markers.get(mapField.get(v))) {
                    // String.valueOf turns a marker with no title into "null" rather than
                    // throwing.
                    out.add(String.valueOf(m.getTitle()));
                }
            }
        }
        return out;
    }

    /** What the server stand-in holds under this name. */
    static JSONArray stored(String name) throws Exception {
        // The server's store field is private and is read by reflection from the shared
        // AppHost.server instance.
        Field f = server.ContentServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return ((server.Store) f.get(AppHost.server)).list(name);
    }

    static JSONObject find(JSONArray rows, String key, Object value) {
        for (int i = 0; i < rows.length(); i++) {
            // Values compare as strings, so 5 matches both the number 5 and "5", and a missing key
            // compares as "null"; the first matching row is returned, or null when none match.
            if (String.valueOf(value).equals(String.valueOf(rows.optJSONObject(i).opt(key)))) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** The addresses of the activities the app asked for since the last call. */
    static List<String> started(AppHost host) {
        // Pauses 300 ms so pending starts are recorded, then drains the shadow's queue; each call
        // consumes what it reads, so the next call sees only later starts.
        AppHost.waitFor(() -> false, 300);
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(host.current).getNextStartedActivity()) != null; ) {
            // An entry is the action, a space and the data URI, as in "android.intent.action.DIAL
            // tel:+555-0105".
            out.add(i.getAction() + " " + i.getData());
        }
        return out;
    }

    // ---- jobs

    @Test
    public void placePageShowsItsSectionsAndSendsItsActions() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_food_and_drinks);
        tapSeen(host, "Blue Door Cafe");
        waitPage(host, "NewDreamFragment");
        assertTrue(host.visibleTexts().toString(), seek(host, "Small corner cafe known for cinnamon rolls and strong coffee."));
        // Signed out, this action leads to the join page; after signing in there the app must
        // return to the place page so the action can be tapped again.
        tapTagged(host, R.id.want_to_do_dream);
        waitPage(host, "JoinNowFragment");
        signInHere(host);
        waitPage(host, "NewDreamFragment");
        tapTagged(host, R.id.want_to_do_dream);
        // Polls the server's my_list rows for ten seconds until place 5 has a status above 1; an
        // exception while reading counts as not yet.
        assertTrue(AppHost.waitFor(() -> {
            try {
                JSONObject e = find(stored("my_list"), "dream_id", 5);
                return e != null && e.optInt("status") > 1;
            } catch (Exception ex) {
                return false;
            }
        }, 10000));
        tapTagged(host, R.id.dream_details_action_call);
        assertTrue(started(host).contains(Intent.ACTION_DIAL + " tel:+555-0105"));
        tapTagged(host, R.id.dream_details_action_directions);
        // The directions request must carry the place's coordinates as its daddr parameter.
        assertTrue(started(host).toString().contains("daddr=32.749,-117.129"));
    }

    static AppHost openLighthouse() throws Exception {
        return openPlace("Lighthouse Point");
    }

    static AppHost openPlace(String name) throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_popular_dream);
        // The place must show in the popular list within seek's scrolling, or tapSeen fails.
        tapSeen(host, name);
        waitPage(host, "NewDreamFragment");
        return host;
    }

    @Test
    public void reviewsListTheirTexts() throws Exception {
        AppHost host = openLighthouse();
        tapTagged(host, R.id.dream_detail_all_item_review);
        waitPage(host, "DreamReviewList");
        assertTrue(host.visibleTexts().toString(), host.shows("Worth the climb, bring a jacket."));
        assertTrue(host.shows("The museum is small but charming."));
        // a review's language button: the chosen language's translation shows in its place
        shownIn(host, R.id.language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language picker is the latest dialog; the first AdapterView in its window holds the
        // language names as items.
        AdapterView<?> languages = (AdapterView<?>) all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof AdapterView).findFirst().get();
        for (int i = 0; i < languages.getCount(); i++) {
            if ("Spanish".equals(languages.getItemAtPosition(i))) {
                // No row view is passed; the position is also given as the item id.
                languages.performItemClick(null, i, i);
            }
        }
        // The translated review is expected to show with a "[Spanish] " prefix within ten seconds.
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> host.visibleTexts().toString().contains("[Spanish] "), 10000));
        tapSeen(host, "Report");
        waitPage(host, "ReportFragment");
    }

    /** The shown view with this id (list rows hide theirs when they don't apply). */
    static View shownIn(AppHost host, int id) {
        for (View v : all(host.page().getView(), new ArrayList<>())) {
            // Unlike inPage, only shown views count, so when several rows carry the id the first
            // visible one is returned.
            if (v.getId() == id) {
                return v;
            }
        }
        throw new AssertionError("no shown " + host.current.getResources().getResourceEntryName(id) + " in " + host.visibleTexts());
    }

    static JSONObject danasReview() throws Exception {
        // The first review by user 1 of place 10, or null when there is none.
        return AccountTest.store().first("reviews", r -> r.optInt("user_id") == 1 && r.optInt("dream_id") == 10);
    }

    @Test
    public void reviewIsWrittenEditedAndRemoved() throws Exception {
        AppHost host = AppHost.launched();
        signIn(host);
        host.menu(R.id.app_popular_dream);
        search(host, "Shipyard");
        tapSeen(host, "Maritime Shipyard");
        waitPage(host, "NewDreamFragment");
        assertTrue(host.visibleTexts().toString(), seek(host, "Rate it"));
        // Tapping the fourth star of the rating row opens the review form.
        tapTagged(host, R.id.star4);
        waitPage(host, "AddReviewFragment");
        RatingBar stars = (RatingBar) inPage(host, R.id.rating_view);
        // With zero stars, the submit must be refused with a "Rate it" dialog, and no review may
        // reach the server.
        stars.setRating(0);
        tapIn(host, R.id.button);
        assertTrue(AccountTest.dialogTexts().toString(), AccountTest.dialogTexts().contains("Rate it"));
        TripsTest.dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(null, danasReview());
        stars.setRating(4);
        typeIn(host, R.id.text, "Good tour, long queue.");
        tapIn(host, R.id.button);
        // A successful submit is confirmed by this dialog, polled for ten seconds before the
        // stored comment is checked.
        assertTrue(AppHost.waitFor(() -> AccountTest.dialogTexts().contains("Thank you for your review!"), 10000));
        assertEquals("Good tour, long queue.", danasReview().optString("comment"));
        TripsTest.dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        waitPage(host, "NewDreamFragment");
        tapTagged(host, R.id.dream_detail_all_item_review);
        waitPage(host, "DreamReviewList");
        assertTrue(host.visibleTexts().toString(), seek(host, "Good tour, long queue."));
        shownIn(host, R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog's first EditText under its content area must start with the saved
        // comment.
        EditText text = (EditText) all(edit.findViewById(R.id.app_dialog_content), new ArrayList<>()).stream().filter(v -> v instanceof EditText).findFirst().get();
        assertEquals("Good tour, long queue.", text.getText().toString());
        text.setText("Good tour, short queue.");
        edit.findViewById(R.id.app_dialog_positive).performClick();
        assertTrue(host.visibleTexts().toString(), seek(host, "Good tour, short queue."));
        assertEquals("Good tour, short queue.", danasReview().optString("comment"));
        // Delete asks for confirmation; once confirmed, the row must leave the list within ten
        // seconds and the server row must be gone.
        shownIn(host, R.id.delete).performClick();
        TripsTest.dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> !host.visibleTexts().contains("Good tour, short queue."), 10000));
        assertEquals(null, danasReview());
        // The place's other review must still be listed after this one is removed.
        assertTrue(seek(host, "Allow two hours."));
    }

    @Test
    public void placeMapPinsThePlaceAndTellsTheDistance() throws Exception {
        // The device position is set before the app launches and the place map opens.
        PlaceListsTest.standAt(32.711, -117.173);
        AppHost host = openLighthouse();
        tapTagged(host, R.id.dream_detail_map_item);
        waitPage(host, "NewDreamMapFragment");
        // Polled for ten seconds because markers are added after the map page shows.
        assertTrue(pins(host).toString(), AppHost.waitFor(() -> {
            try {
                return pins(host).contains("Lighthouse Point");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Each turn of the phone turns the compass on from where the last turn left it.
        SensorManager sensors = (SensorManager) host.current.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
        RotateAnimation first = (RotateAnimation) inPage(host, R.id.big_compass).getAnimation();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {120, 0, 0}).build());
        RotateAnimation second = (RotateAnimation) inPage(host, R.id.big_compass).getAnimation();
        // Each orientation event replaces the compass view's animation; the second animation's
        // start angle, read from RotateAnimation's private fields, must equal the first one's end
        // angle exactly.
        assertEquals((float) ReflectionHelpers.getField(first, "mToDegrees"), (float) ReflectionHelpers.getField(second, "mFromDegrees"), 0f);
    }

    @Test
    public void drawnMapShowsItsStops() throws Exception {
        AppHost host = AppHost.launched();
        // the group opens on its map of the list's initial level, not on the first stop's map
        JSONObject upper = AccountTest.store().add("map_drawings", new JSONObject(AccountTest.store().byId("map_drawings", 1).toString()).put("id", 3).put("name", "Old Town Upper").put("level", 2));
        AccountTest.store().byId("maps", 2).put("mapInitialLevel", 2);
        try {
            host.menu(R.id.app_map_of_tb);
            tapSeen(host, "Old Town Drawing");
            waitPage(host, "DrawingMapFragment");
            // currentMapId is read from the page by reflection and must become 3, the copy's id,
            // within ten seconds.
            assertTrue(AppHost.waitFor(() -> (int) ReflectionHelpers.getField(host.page(), "currentMapId") == upper.optInt("id"), 10000));
        } finally {
            // Removal is by identity, so only the added copy goes; map 2's level is put back to 1
            // whatever it held before, so tests that follow see the shared store unchanged.
            AccountTest.store().remove("map_drawings", m -> m == upper);
            AccountTest.store().byId("maps", 2).put("mapInitialLevel", 1);
        }
        tapSeen(host, "Old Town Map Museum");
        waitPage(host, "NewDreamFragment");
        assertTrue(host.visibleTexts().toString(), seek(host, "Hand-drawn maps of the bay from three centuries, in a restored customs house."));
    }

    @Test
    public void placeDrawnMapTileShowsItsStop() throws Exception {
        AppHost host = openPlace("Old Town Map Museum");
        tapTagged(host, R.id.dream_detail_drawing_map_item);
        waitPage(host, "DrawingMapFragment");
        // The text is searched only among the page's views, so a match elsewhere in the window is
        // not the one tapped.
        tapSeenIn(host, host.page().getView(), "Old Town Map Museum");
        waitPage(host, "NewDreamFragment");
        assertTrue(host.visibleTexts().toString(), seek(host, "Hand-drawn maps of the bay from three centuries, in a restored customs house."));
    }

    @Test
    public void arButtonShowsThePlacesOwnIntroElseTheGuides() throws Exception {
        AppHost host = openLighthouse();
        tapIn(host, R.id.companion_logo);
        waitPage(host, "ArFragment");
        assertTrue(AccountTest.pageTexts(host).toString(), AccountTest.pageTexts(host).contains("The lighthouse in 1890"));
        // the page as a rotation or a process restore brings it back: a new instance of its class with its saved arguments
        Fragment again = new FragmentFactory().instantiate(Fragment.class.getClassLoader(), host.page().getClass().getName());
        again.setArguments(host.page().getArguments());
        // The check below requires the current page to be this very instance and to show the
        // place's intro again within ten seconds.
        FragmentHelper.addPage(host.page(), again);
        assertTrue("restored: " + AccountTest.pageTexts(host), AppHost.waitFor(() -> host.page() == again && AccountTest.pageTexts(host).contains("The lighthouse in 1890"), 10000));
        host.menu(R.id.app_popular_dream);
        tapSeen(host, "Maritime Shipyard");
        waitPage(host, "NewDreamFragment");
        tapIn(host, R.id.companion_logo);
        waitPage(host, "ArFragment");
        // This place has no intro of its own, so the guide's text must show instead.
        assertTrue(AccountTest.pageTexts(host).toString(), AccountTest.pageTexts(host).contains("See the past in AR"));
    }

    @Test
    public void thingsToDoListAndOpenTheirDetail() throws Exception {
        AppHost host = openLighthouse();
        tapTagged(host, R.id.dream_detail_all_item_things_to_do);
        waitPage(host, "MapWithListFragment");
        assertTrue(host.visibleTexts().toString(), seek(host, "Spot whales from the cliff"));
        tapSeen(host, "Spot whales from the cliff");
        assertTrue(host.visibleTexts().toString(), host.shows("Grey whales pass in winter."));
    }

    @Test
    public void tagListsItsPlaces() throws Exception {
        AppHost host = openLighthouse();
        tapSeen(host, "#Historic");
        waitPage(host, "MapWithListFragment");
        assertTrue(host.visibleTexts().toString(), seek(host, "Maritime Shipyard"));
        assertTrue(seek(host, "Old Town Map Museum"));
        assertTrue(!host.visibleTexts().contains("Blue Door Cafe"));
    }

    @Test
    public void locationsListAndOpenTheirPage() throws Exception {
        AppHost host = openLighthouse();
        tapSeen(host, "2 locations");
        waitPage(host, "MapWithListFragment");
        assertTrue(host.visibleTexts().toString(), seek(host, "Keeper's Cottage Museum"));
        // The pin check is polled here, but its result is asserted only after the location page
        // opens, with the pins seen kept for the failure message.
        boolean pinned = AppHost.waitFor(() -> {
            try {
                return pins(host).contains("Keeper's Cottage Museum") && !pins(host).contains("Ferry Landing");
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        List<String> seen = pins(host);
        tapSeen(host, "Keeper's Cottage Museum");
        waitPage(host, "LocationFragment");
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> host.visibleTexts().toString().contains("3 Cliff Road"), 10000));
        assertTrue("location pins " + seen, pinned);
    }

    /** The gallery's 360 banners (tagged with their item), top to bottom. */
    static List<View> banners(AppHost host) {
        List<View> out = new ArrayList<>();
        for (View v : all(host.page().getView(), new ArrayList<>())) {
            // A banner is any shown view tagged with a photo-or-video item that also has click
            // listeners.
            if (v.getTag() instanceof com.melrorel.entities.realm.PhotoOrVideoRealmModel && v.hasOnClickListeners()) {
                out.add(v);
            }
        }
        return out;
    }

    @Test
    public void galleryShowsEveryPhotoAndVideoOnce() throws Exception {
        AppHost host = openLighthouse();
        tapTagged(host, R.id.dream_detail_all_item_photo);
        waitPage(host, "PhotoGalleryList");
        List<Object> items = new ArrayList<>();
        for (View v : all(host.page().getView(), new ArrayList<>())) {
            // Thumbnails are ResourceImageViews tagged with their Integer index; collecting
            // exactly 0, 1, 2 in order shows each item once.
            if (v instanceof com.melrorel.component.ResourceImageView && v.getTag() instanceof Integer && v.hasOnClickListeners()) {
                items.add(v.getTag());
            }
        }
        assertEquals(java.util.Arrays.asList(0, 1, 2), items);
        // the place's 360 photo and VR video open their viewers
        assertEquals(2, banners(host).size());
        banners(host).get(0).performClick();
        waitPage(host, "PanoramaDetailFragment");
        // Going back must return to the gallery before the second banner is tapped.
        host.current.onBackPressed();
        waitPage(host, "PhotoGalleryList");
        banners(host).get(1).performClick();
        waitPage(host, "PanoramaVideoPlayerFragment");
    }

    @Test
    public void limitedPlaceOpensItsLimitedPageFromBothRows() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_lodging);
        tapSeen(host, "Lakeview Lodge");
        waitPage(host, "LimitedFeaturesDreamPageFragment");
        // The limited page loads its details after showing, so its address is polled for five
        // seconds.
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> host.visibleTexts().toString().contains("Shore Road"), 5000));
        host.current.onBackPressed();
        waitPage(host, "MapWithListFragment");
        View small = inPage(host, R.id.home_scroll_view);
        // The second list inside home_scroll_view is scrolled on its own, by up to ten steps of
        // 200 pixels, until the lodge shows in it, so the tap below goes to that row rather than
        // the first list's.
        for (int i = 0; i < 10 && all(small, new ArrayList<>()).stream().noneMatch(v -> v instanceof TextView && "Lakeview Lodge".contentEquals(((TextView) v).getText())); i++) {
            for (View v : all(small, new ArrayList<>())) {
                if (v instanceof RecyclerView) {
                    v.scrollBy(0, 200);
                }
            }
            AppHost.waitFor(() -> false, 200);
        }
        tapSeenIn(host, small, "Lakeview Lodge");
        waitPage(host, "LimitedFeaturesDreamPageFragment");
        // Adding to a list while signed out must lead to the join page.
        tapIn(host, R.id.addtolist);
        waitPage(host, "JoinNowFragment");
    }
}
