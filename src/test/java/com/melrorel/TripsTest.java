package com.melrorel;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.brews.sandiego.R;
import com.melrorel.component.DreamCoolView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.ContentServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C10: the signed-in user's trips, from the side menu. Also holds the steps the other area C classes share. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    static AppHost launch() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.launch();
        return host;
    }

    /** Signs in with the sample login through the join page's "Sign in". */
    static AppHost signedIn() throws Exception {
        AppHost host = launch();
        host.menu(R.id.app_sign_up);
        tapIn(host, R.id.sign_in_btn);
        host.type(R.id.mail, "dana@example.com");
        host.type(R.id.pass, "harbor123");
        tapIn(host, R.id.sign_in_btn);
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
        return host;
    }

    /** Taps the view with this id on the top page. */
    static void tapIn(AppHost host, int id) {
        View v = host.page().getView().findViewById(id);
        assertNotNull(host.page() + " has no " + host.current.getResources().getResourceEntryName(id), v);
        v.performClick();
        AppHost.waitFor(() -> false, 300);
    }

    /** Taps what shows this text as a user taps a row: its clicked view, list row or card picture. */
    static void open(AppHost host, String text) {
        assertTrue(text + " not in " + host.visibleTexts(), host.shows(text));
        View v = find(host.current.getWindow().getDecorView(), text);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                break;
            }
            if (c instanceof DreamCoolView) {
                ((ViewGroup) c).getChildAt(0).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.waitFor(() -> false, 300);
    }

    /** The last shown view with this text (the top page is drawn last). */
    static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Waits for the page of this class to be on top. */
    static void onPage(AppHost host, String name) {
        assertTrue("on " + host.page(), AppHost.waitFor(() -> host.page() != null && host.page().getClass().getSimpleName().equals(name), 10000));
    }

    /** The texts of the dialog on screen. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps a button of the dialog on screen. */
    static void dialogTap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppHost.waitFor(() -> false, 500);
    }

    /** What the server stand-in keeps. */
    static Store store() throws Exception {
        Field f = ContentServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return (Store) f.get(AppHost.server);
    }

    static JSONObject trip(String name) throws Exception {
        return store().first("trips", t -> t.optString("name").equals(name));
    }

    @Test
    public void myTripsAreGroupedAndSearched() throws Exception {
        AppHost host = signedIn();
        host.menu(R.id.app_my_trip);
        assertTrue(host.visibleTexts().toString(), host.shows("Harbor weekend"));
        assertTrue(host.visibleTexts().contains("Upcoming Trips"));
        SearchView search = host.page().getView().findViewById(R.id.search);
        search.setQuery("zzz", true);
        assertTrue(AppHost.waitFor(() -> !host.visibleTexts().contains("Harbor weekend"), 5000));
        search.setQuery("harbor", true);
        assertTrue(host.shows("Harbor weekend"));
        open(host, "Past");
        assertTrue(host.shows("Past Trips"));
        assertFalse(host.visibleTexts().contains("Harbor weekend"));
    }

    @Test
    public void tripDetailsListTheDaysAndOpenAStop() throws Exception {
        AppHost host = signedIn();
        host.menu(R.id.app_my_trip);
        open(host, "Harbor weekend");
        onPage(host, "TripDetailsFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Lighthouse Point (10:00 AM)"));
        assertTrue(host.visibleTexts().contains("Harbor Promenade"));
        open(host, "Harbor Promenade");
        onPage(host, "NewDreamFragment");
        assertTrue(host.shows("Harbor Promenade"));
    }

    @Test
    public void deletingATripAsksFirst() throws Exception {
        AppHost host = signedIn();
        store().add("trips", new JSONObject().put("user_id", 1).put("name", "Gone soon").put("start_in_days", 30).put("duration", 1));
        host.menu(R.id.app_my_trip);
        ((SearchView) host.page().getView().findViewById(R.id.search)).setQuery("gone", true);
        open(host, "Gone soon");
        onPage(host, "TripDetailsFragment");
        assertTrue(host.shows("Gone soon"));
        View pencil = host.current.findViewById(R.id.edit_icon);
        pencil.performClick();
        AppHost.waitFor(() -> false, 300);
        tapIn(host, R.id.edit_trip_details);
        onPage(host, "AddTripDetailsFragment");
        tapIn(host, R.id.delete);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Sure to delete trip"));
        dialogTap(cn.pedant.SweetAlert.R.id.cancel_button);
        assertNotNull(trip("Gone soon"));
        tapIn(host, R.id.delete);
        dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        onPage(host, "MyTripsListFragment");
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
        assertEquals(1, store().find("trips", t -> t.optString("name").equals("Harbor weekend")).size());
    }
}
