/*
 * Drives the signed-in user's trips through the UI and checks what the server's store holds after
 * each action. A test usually starts with signedIn, seeds trips or trip_activities in the store,
 * opens My Trips and uses editing or scrollTo to reach a trip before acting. The static tap, find
 * and drag helpers simulate fingers on the current window, idle the main looper where needed and
 * pause so posted work finishes; the other area C classes import them. trip and activities read
 * stored JSON records, so assertions check persisted data and not only the screen.
 */
package com.melrorel;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.DreamCoolView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


import static com.melrorel.AccountTest.dialogTexts;
import static com.melrorel.AccountTest.store;
import static com.melrorel.PlacePageTest.waitPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C10: the signed-in user's trips, from the side menu. Also holds the steps the other area C classes share. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest extends LaunchingTest {

    /** Picks the day under "Days & hours" for the things being added, then saves them to the trip. */
    private static void saveOnDay(AppHost host, int day) {
        // The steps run in order: the day is chosen on EditTripActivityFragment, its save returns
        // to AddTripAddDreams, and a second save there commits the things to the trip.
        open(host, "Days & hours");
        waitPage(host, "EditTripActivityFragment");
        tapIn(host, day);
        tapIn(host, R.id.save);
        waitPage(host, "AddTripAddDreams");
        tapIn(host, R.id.save);
    }

    /** Signs in with the sample login through the join page's "Sign in". */
    static AppHost signedIn() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_sign_up);
        tapIn(host, R.id.sign_in_btn);
        host.type(R.id.mail, "dana@example.com");
        host.type(R.id.pass, "harbor123");
        tapIn(host, R.id.sign_in_btn);
        // Sign-in counts as done once the home screen shows again, with up to 10 s allowed for the
        // server round trip.
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
        return host;
    }

    /** Taps the view with this id on the top page. */
    static void tapIn(AppHost host, int id) {
        PlacePageTest.inPage(host, id).performClick();
        // The never-true condition turns waitFor into a fixed 300 ms pause, so click handlers and
        // page changes can settle.
        AppHost.waitFor(() -> false, 300);
    }

    /** Taps what shows this text as a user taps a row: its clicked view, list row or card picture. */
    static void open(AppHost host, String text) {
        // Asserting first gives a readable failure that lists what is visible when the text is
        // missing.
        assertTrue(text + " not in " + host.visibleTexts(), host.shows(text));
        View v = find(host.current.getWindow().getDecorView(), text);
        // Walks up from the matched text view and acts on the first ancestor that qualifies. The
        // checks run in order: a view with a click listener, a DreamCoolView card, a row of an
        // AdapterView, and a row of a RecyclerView, which gets a synthetic touch. If no ancestor
        // qualifies, nothing is tapped.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
            // For a DreamCoolView card, the click goes to its first child rather than to the card
            // itself.
            if (c instanceof DreamCoolView) {
                ((ViewGroup) c).getChildAt(0).performClick();
                break;
            }
            // performItemClick fires the list's item listener with the row's position and id, as a
            // real tap on the row would.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                break;
            }
            if (c.getParent() instanceof RecyclerView) {
                // RecyclerView rows have no item-click call, so a down and up pair is sent to the
                // list at the row's centre.
                touch(c);
                break;
            }
        }
        // Idling the main looper runs the work the click posted before the fixed pause.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.waitFor(() -> false, 300);
    }

    /** Taps with a finger the list row of the top page that shows this text, for lists that listen to touches (RecyclerItemClickListener). */
    static void touchRow(AppHost host, String text) {
        // Rows may be bound only after data arrives, so the search is retried for up to 10 s; the
        // assert below reports a row that never appears.
        AppHost.waitFor(() -> row(host.page().getView(), text) != null, 10000);
        View row = row(host.page().getView(), text);
        assertNotNull(text + " in no list row", row);
        touch(row);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.waitFor(() -> false, 300);
    }

    private static View row(View v, String text) {
        // A row is a direct RecyclerView child that contains the text; the depth-first search
        // returns the first such child in child order.
        if (v.getParent() instanceof RecyclerView && find(v, text) != null) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void touch(View row) {
        // getLeft and getTop are relative to the parent, so the centre is already in the
        // coordinates that the parent's dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share the down time t, and the up event is stamped 50 ms later so the pair
        // reads as a short tap.
        long t = SystemClock.uptimeMillis();
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The last shown view with this text (the top page is drawn last). */
    static View find(View v, String text) {
        // Views that are not shown, including views under a hidden parent, never match, and
        // neither does anything inside them.
        if (!v.isShown()) {
            return null;
        }
        // Matching is exact after trimming, so "Lighthouse Point (10:00 AM)" does not match a
        // search for "Lighthouse Point".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are scanned from last to first, so the view drawn on top wins when several
            // views show the same text.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps a button of the dialog on screen. */
    static void dialogTap(int id) {
        // getLatestDialog is the most recently shown dialog; the half-second pause lets its
        // dismissal and callbacks run.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppHost.waitFor(() -> false, 500);
    }

    static JSONObject trip(String name) throws Exception {
        // Returns null when no trip has that name, and deletingATripAsksFirst relies on that after
        // deletion.
        return store().first("trips", t -> t.optString("name").equals(name));
    }

    @Test
    public void myTripsAreGroupedAndSearched() throws Exception {
        AppHost host = signedIn();
        host.menu(R.id.app_my_trip);
        assertTrue(host.visibleTexts().toString(), host.shows("Harbor weekend"));
        assertTrue(host.visibleTexts().contains("Upcoming Trips"));
        SearchView search = host.page().getView().findViewById(R.id.search);
        // A query with no match must empty the list; the wait allows the filter to finish before
        // the check.
        search.setQuery("zzz", true);
        assertTrue(AppHost.waitFor(() -> !host.visibleTexts().contains("Harbor weekend"), 5000));
        search.setQuery("harbor", true);
        assertTrue(host.shows("Harbor weekend"));
        // The Past tab must show its own header and must not list Harbor weekend.
        open(host, "Past");
        assertTrue(host.shows("Past Trips"));
        assertFalse(host.visibleTexts().contains("Harbor weekend"));
    }

    @Test
    public void tripDetailsListTheDaysAndOpenAStop() throws Exception {
        AppHost host = signedIn();
        host.menu(R.id.app_my_trip);
        open(host, "Harbor weekend");
        waitPage(host, "TripDetailsFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Lighthouse Point (10:00 AM)"));
        assertTrue(host.visibleTexts().contains("Harbor Promenade"));
        open(host, "Harbor Promenade");
        waitPage(host, "NewDreamFragment");
        assertTrue(host.shows("Harbor Promenade"));
    }

    @Test
    public void deletingATripAsksFirst() throws Exception {
        AppHost host = signedIn();
        // The trip is added straight to the store before My Trips opens, so the list loads it from
        // the server.
        store().add("trips", new JSONObject().put("user_id", 1).put("name", "Gone soon").put("start_in_days", 30).put("duration", 1));
        host.menu(R.id.app_my_trip);
        // A newly added trip may sit below the first screen, so the list is scrolled until its row
        // exists.
        scrollTo(host, "Gone soon");
        open(host, "Gone soon");
        waitPage(host, "TripDetailsFragment");
        assertTrue(host.shows("Gone soon"));
        View pencil = host.current.findViewById(R.id.edit_icon);
        pencil.performClick();
        AppHost.waitFor(() -> false, 300);
        tapIn(host, R.id.edit_trip_details);
        waitPage(host, "AddTripDetailsFragment");
        tapIn(host, R.id.delete);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Sure to delete trip"));
        // Cancel must leave the trip in the store; only the confirm below deletes it.
        dialogTap(cn.pedant.SweetAlert.R.id.cancel_button);
        assertNotNull(trip("Gone soon"));
        tapIn(host, R.id.delete);
        dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        waitPage(host, "MyTripsListFragment");
        // trip can throw checked exceptions, so the poll treats a failed lookup as not yet
        // deleted.
        assertTrue(AppHost.waitFor(() -> {
            try {
                return trip("Gone soon") == null;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(host.shows("Harbor weekend"));
        assertFalse(host.visibleTexts().contains("Gone soon"));
        assertNull(trip("Gone soon"));
        // Exactly one Harbor weekend record must remain, which shows that the delete removed only
        // the chosen trip.
        assertEquals(1, store().find("trips", t -> t.optString("name").equals("Harbor weekend")).size());
    }

    /** A trip of the sample user with Lighthouse Point on day 1 and Harbor Promenade on day 2, opened in edit mode. */
    static JSONObject editing(AppHost host, String name) throws Exception {
        // The new record's id links the two activities; days are zero-based, so day 1 is stored as
        // [0] and day 2 as [1].
        JSONObject t = store().add("trips", new JSONObject().put("user_id", 1).put("name", name).put("start_in_days", 20).put("duration", 2).put("privacySettings", 1));
        store().add("trip_activities", new JSONObject().put("trip_id", t.optInt("id")).put("dreamId", 1).put("days", new JSONArray().put(0)).put("hours", new JSONObject()));
        store().add("trip_activities", new JSONObject().put("trip_id", t.optInt("id")).put("dreamId", 3).put("days", new JSONArray().put(1)).put("hours", new JSONObject()));
        host.menu(R.id.app_my_trip);
        scrollTo(host, name);
        open(host, name);
        waitPage(host, "TripDetailsFragment");
        assertTrue(host.shows("Lighthouse Point"));
        // The pencil icon puts the details page into edit mode, where the rows show the edit and
        // delete buttons that later steps tap.
        host.current.findViewById(R.id.edit_icon).performClick();
        AppHost.waitFor(() -> false, 300);
        return t;
    }

    /** Scrolls the trips list as a finger would until this trip shows. */
    static void scrollTo(AppHost host, String name) {
        // The itinerary header text confirms that the trips list page is on top before its
        // RecyclerView is looked up.
        assertTrue(host.shows("Trip itinary"));
        RecyclerView list = host.page().getView().findViewById(R.id.bottom_recycler);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 10000);
        // Scrolls one position at a time and stops as soon as find sees the name, or after the
        // last item.
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, name) == null; i++) {
            list.scrollToPosition(i);
            AppHost.waitFor(() -> false, 100);
        }
    }

    /** Taps the view with this id in the row that shows this text. */
    static void rowButton(AppHost host, String text, int id) {
        View v = find(host.page().getView(), text);
        assertNotNull(text, v);
        // Climbs from the text to the first ancestor that has a view with this id, which is the
        // row holding that button.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
        AppHost.waitFor(() -> false, 300);
    }

    static List<JSONObject> activities(JSONObject trip) throws Exception {
        return store().find("trip_activities", a -> a.optInt("trip_id") == trip.optInt("id"));
    }

    @Test
    public void itineraryEditStoresTheDays() throws Exception {
        AppHost host = signedIn();
        JSONObject t = editing(host, "Two days");
        rowButton(host, "Lighthouse Point", R.id.edit);
        waitPage(host, "EditTripActivityFragment");
        assertTrue(host.visibleTexts().contains("02 Jan") || host.visibleTexts().toString().contains("2"));
        tapIn(host, R.id.day_2);
        tapIn(host, R.id.save);
        waitPage(host, "TripDetailsFragment");
        // Adding day 2 to Lighthouse Point, which was seeded on day 1, stores days [0,1].
        assertEquals("[0,1]", activities(t).get(0).optJSONArray("days").toString());
    }

    @Test
    public void editModeRemovesAStop() throws Exception {
        AppHost host = signedIn();
        JSONObject t = editing(host, "Short trip");
        rowButton(host, "Lighthouse Point", R.id.delete);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Rm trip"));
        dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(AppHost.waitFor(() -> !host.visibleTexts().contains("Lighthouse Point"), 5000));
        // Of the two seeded activities, only Harbor Promenade (dreamId 3) may remain.
        assertEquals(1, activities(t).size());
        assertEquals(3, activities(t).get(0).optInt("dreamId"));
    }

    /** Drags the row showing this text by its handle this far up (negative) or down, as a finger would. */
    static void drag(AppHost host, String text, float dy) {
        View row = row(host.page().getView(), text);
        assertNotNull(text + " in no list row", row);
        // The row's parent is the RecyclerView, because row returns only direct children of one.
        RecyclerView list = (RecyclerView) row.getParent();
        View handle = row.findViewById(R.id.resizing);
        int[] h = new int[2];
        handle.getLocationInWindow(h);
        int[] l = new int[2];
        list.getLocationInWindow(l);
        // The window positions of the handle and the list give the handle's centre in the list's
        // coordinates, which the list's dispatchTouchEvent expects.
        float x = h[0] - l[0] + handle.getWidth() / 2f;
        float y = h[1] - l[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart, each adding a tenth of dy, let the drag helper track a finger;
        // for example, dy 120 moves the touch by 12 px a step.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            AppHost.waitFor(() -> false, 100);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppHost.waitFor(() -> false, 1000);
    }

    @Test
    @Config(qualifiers = "h1000dp") // a tall phone: the whole itinerary shows while dragging
    public void editModeMovesAStopToAnotherDay() throws Exception {
        AppHost host = signedIn();
        JSONObject t = editing(host, "Moved trip");
        AppHost.waitFor(() -> false, 500);
        View row = row(host.page().getView(), "Lighthouse Point");
        // Dragging down 1.5 row heights moves Lighthouse Point into day 2; leaving edit mode must
        // then store its days as [1].
        drag(host, "Lighthouse Point", 1.5f * row.getHeight());
        host.current.findViewById(R.id.edit_icon).performClick();
        JSONObject moved = activities(t).get(0);
        assertEquals(1, moved.optInt("dreamId"));
        // The same JSONObject is read again while polling, so the check relies on the store
        // changing its records in place.
        assertTrue(moved.toString(), AppHost.waitFor(() -> "[1]".equals(moved.optJSONArray("days").toString()), 5000));
    }

    @Test
    public void editTripDetailsStoresNameAndDays() throws Exception {
        AppHost host = signedIn();
        JSONObject t = editing(host, "Old name");
        tapIn(host, R.id.edit_trip_details);
        waitPage(host, "AddTripDetailsFragment");
        assertTrue(host.shows("Old name"));
        host.type(R.id.trip_name, "New name");
        // The duration picker opens from its layout, and the value is set directly on the picker
        // before Done.
        tapIn(host, R.id.duration_layout);
        ((android.widget.NumberPicker) host.page().getView().findViewById(R.id.duration_picker)).setValue(2);
        tapIn(host, R.id.duration_picker_done);
        tapIn(host, R.id.next);
        waitPage(host, "TripDetailsFragment");
        assertEquals("New name", t.optString("name"));
        // A picker value of 2 yields a stored duration of 3.
        assertEquals(3, t.optInt("duration"));
    }

    @Test
    public void coverPhotoIsChosen() throws Exception {
        AppHost host = signedIn();
        JSONObject t = editing(host, "Cover trip");
        tapIn(host, R.id.change_photo);
        waitPage(host, "EditTripPhotoFragment");
        android.widget.AdapterView<?> grid = host.page().getView().findViewById(R.id.photo_list);
        // Clicks the grid's second cell (position 1, id 1), and the trip must then store
        // defaultPhotoId 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.current.findViewById(R.id.done_text).performClick();
        waitPage(host, "MyTripsListFragment");
        assertEquals(2, t.optInt("defaultPhotoId"));
    }

    @Test
    public void addingThingsToATripNeedsADay() throws Exception {
        AppHost host = signedIn();
        JSONObject t = editing(host, "More things");
        open(host, "Add Places");
        waitPage(host, "AddTripAddDreams");
        host.type(R.id.t2d_name, "Cafe");
        tapIn(host, R.id.find);
        open(host, "Blue Door Cafe");
        tapIn(host, R.id.save);
        // The first save adds the picked place; the second, made with no day chosen yet, must
        // raise the prompt.
        tapIn(host, R.id.save);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Select dream"));
        // Only the two seeded activities exist, so nothing was saved without a day.
        assertEquals(2, activities(t).size());
        dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        saveOnDay(host, R.id.day_2);
        waitPage(host, "TripDetailsFragment");
        // The third activity is Blue Door Cafe (dreamId 5), and day 2 is stored as [1].
        JSONObject added = activities(t).get(2);
        assertEquals(5, added.optInt("dreamId"));
        assertEquals("[1]", added.optJSONArray("days").toString());
    }

    @Test
    public void aPlaceIsAddedToAChosenTrip() throws Exception {
        AppHost host = signedIn();
        store().add("trips", new JSONObject().put("user_id", 1).put("name", "Place trip").put("start_in_days", 40).put("duration", 1).put("privacySettings", 1));
        host.menu(R.id.app_my_trip);
        open(host, "Harbor weekend");
        open(host, "Harbor Promenade");
        waitPage(host, "NewDreamFragment");
        tapIn(host, R.id.fab_add_trip);
        waitPage(host, "AddDreamToTripListFragment");
        android.widget.ListView trips = host.page().getView().findViewById(R.id.my_trips_list);
        // The new trip is last in the list, so it is selected to bring its row into view before
        // open looks for it.
        trips.setSelection(trips.getCount() - 1);
        open(host, "Place trip");
        waitPage(host, "AddTripAddDreams");
        saveOnDay(host, R.id.day_1);
        waitPage(host, "NewDreamFragment");
        List<JSONObject> added = activities(trip("Place trip"));
        assertEquals(1, added.size());
        assertEquals(3, added.get(0).optInt("dreamId"));
    }

    @Test
    public void creatingATripGoesThroughTheWizard() throws Exception {
        AppHost host = signedIn();
        host.menu(R.id.app_my_trip);
        host.current.findViewById(R.id.add_trip_icon).performClick();
        waitPage(host, "AddTripStart");
        tapIn(host, R.id.find);
        // Searching before any destination is typed raises the not-found dialog, which must be
        // confirmed before typing.
        assertTrue(dialogTexts().toString(), AppHost.waitFor(() -> dialogTexts().contains("No destination with name"), 5000));
        dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        host.type(R.id.destination, "Harbor");
        tapIn(host, R.id.find);
        open(host, "Harbor Promenade");
        dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        waitPage(host, "AddTripDetailsFragment");
        TextView name = host.page().getView().findViewById(R.id.trip_name);
        // The suggested name is the chosen place's name followed by the trip_word string.
        assertEquals("Harbor Promenade" + host.current.getString(R.string.trip_word), name.getText().toString());
        host.type(R.id.trip_name, "Bay days");
        tapIn(host, R.id.next);
        waitPage(host, "AddTripAddDreams");
        host.type(R.id.t2d_name, "Light");
        tapIn(host, R.id.find);
        open(host, "Lighthouse Point");
        tapIn(host, R.id.save);
        saveOnDay(host, R.id.day_1);
        waitPage(host, "AddTripFinish");
        assertTrue(host.visibleTexts().contains("Bay days"));
        assertTrue(host.visibleTexts().contains("Lighthouse Point"));
        tapIn(host, R.id.add_trip);
        waitPage(host, "MyTripsListFragment");
        JSONObject t = trip("Bay days");
        // Harbor Promenade (dreamId 3) becomes the destination, and the single activity is
        // Lighthouse Point (dreamId 1), with day 1 stored as [0].
        assertEquals(3, t.optInt("destination_dream"));
        assertEquals(1, activities(t).size());
        assertEquals(1, activities(t).get(0).optInt("dreamId"));
        assertEquals("[0]", activities(t).get(0).optJSONArray("days").toString());
    }
}
