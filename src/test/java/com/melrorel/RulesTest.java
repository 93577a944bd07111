package com.melrorel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Filter;

import com.melrorel.activity.BeaconsHelper;
import com.melrorel.adapters.mapwithlistpackages.NewListRecyclerViewAdapter;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on, called as the app calls them, without a launch. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final long HOUR = 60 * 60 * 1000L;

    /** A27: a served beacon's content is offered by its frequency code: 1 once ever, 2 once an hour, 3 once a day; inactive or unknown codes never. */
    @Test
    public void beaconContentIsOfferedByItsFrequency() throws Exception {
        BeaconsHelper helper = new BeaconsHelper(app);
        SharedPreferences seen = app.getSharedPreferences(".BEACONS", 0);
        assertTrue(offered(helper, 1, 1, true));
        assertFalse(offered(helper, 1, 1, true));
        seen.edit().putLong("1:1", System.currentTimeMillis() - 400 * 24 * HOUR).apply();
        assertFalse(offered(helper, 1, 1, true));
        assertTrue(offered(helper, 2, 2, true));
        assertFalse(offered(helper, 2, 2, true));
        seen.edit().putLong("2:1", System.currentTimeMillis() - HOUR).apply();
        assertTrue(offered(helper, 2, 2, true));
        assertTrue(offered(helper, 3, 3, true));
        assertFalse(offered(helper, 3, 3, true));
        seen.edit().putLong("3:1", System.currentTimeMillis() - 24 * HOUR).apply();
        assertTrue(offered(helper, 3, 3, true));
        assertFalse(offered(helper, 4, 1, false));
        assertEquals(0, seen.getLong("4:1", 0));
        assertFalse(offered(helper, 5, 6, true));
    }

    private boolean offered(BeaconsHelper helper, int minor, int frequency, boolean active) throws Exception {
        int before = shadowOf(app).getBroadcastIntents().size();
        helper.beaconResponse(null, new BeaconInfoEntity(new JSONObject().put("major", 1).put("minor", minor)
                .put("frequency", frequency).put("active_beacon", active).put("dream_id", 1)));
        return shadowOf(app).getBroadcastIntents().size() > before;
    }

    /** B10: "open now" keeps places within their hours (also a range across midnight) or without times, and drops closed ones and headers. */
    @Test
    public void openNowFilterKeepsPlacesOpenAtThisTime() throws Exception {
        NewListRecyclerViewAdapter adapter = new NewListRecyclerViewAdapter(app, null, null, 0);
        ArrayList<ListConteinerEntity> rows = new ArrayList<>();
        ListConteinerEntity header = new ListConteinerEntity();
        header.setHeader(true);
        rows.add(header);
        String inside = hours(-1, 1);
        rows.add(row(new JSONObject().put("id", 1).put("hours", "Mon-Sun " + inside)));
        rows.add(row(new JSONObject().put("id", 2).put("hours", hours(1, 2) + ", " + hours(3, 4))));
        rows.add(row(new JSONObject().put("id", 3).put("hours", "open all day")));
        rows.add(row(new JSONObject().put("id", 4).put("hours", inside).put("permanently_closed", true)));
        rows.add(row(new JSONObject().put("id", 5).put("hours", inside)
                .put("detailed_fields", new JSONObject().put("temporarily_closed", true))));
        rows.add(row(new JSONObject().put("id", 6).put("hours", hours(-1, -2))));
        adapter.refresh(rows);
        filter(adapter, NewListRecyclerViewAdapter.OPEN_FILTER);
        assertEquals(3, adapter.getItemCount());
    }

    private ListConteinerEntity row(JSONObject dream) {
        ListConteinerEntity e = new ListConteinerEntity();
        e.setObject(new DreamEntity(app, dream, 0));
        return e;
    }

    /** "H:mm-H:mm" from now plus the given hours. */
    private static String hours(int from, int to) {
        Calendar a = Calendar.getInstance();
        a.add(Calendar.HOUR_OF_DAY, from);
        Calendar b = Calendar.getInstance();
        b.add(Calendar.HOUR_OF_DAY, to);
        return String.format(Locale.US, "%d:%02d-%d:%02d", a.get(Calendar.HOUR_OF_DAY), a.get(Calendar.MINUTE),
                b.get(Calendar.HOUR_OF_DAY), b.get(Calendar.MINUTE));
    }

    private static void filter(NewListRecyclerViewAdapter adapter, String q) {
        boolean[] done = {false};
        adapter.getFilter().filter(q, count -> done[0] = true);
        assertTrue(AppHost.waitFor(() -> done[0], 5000));
    }
}
