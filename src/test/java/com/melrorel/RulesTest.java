package com.melrorel;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.melrorel.activity.BeaconsHelper;
import com.melrorel.adapters.mapwithlistpackages.NewListRecyclerViewAdapter;
import com.melrorel.config.Config;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.EventManager;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSEventDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import io.realm.Realm;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on, called as the app calls them, without a launch. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /** A27: a served beacon's content is offered by its frequency code: 1 once ever, 2 once an hour, 3 once a day; inactive or unknown codes never. */
    @Test
    public void beaconContentIsOfferedByItsFrequency() throws Exception {
        BeaconsHelper helper = new BeaconsHelper(app);
        // The helper records in this file when each beacon was last offered; the test back-dates
        // those times to get past the waits.
        SharedPreferences seen = app.getSharedPreferences(".BEACONS", 0);
        // A first sight is offered; the same code right after is not.
        assertTrue(offered(helper, 1, 1, true));
        assertFalse(offered(helper, 1, 1, true));
        // Even 400 days later, code 1 stays done.
        seen.edit().putLong("1:1", System.currentTimeMillis() - 400 * 24 * HOUR).apply();
        assertFalse(offered(helper, 1, 1, true));
        assertTrue(offered(helper, 2, 2, true));
        assertFalse(offered(helper, 2, 2, true));
        // One hour back is enough for code 2 to come again.
        seen.edit().putLong("2:1", System.currentTimeMillis() - HOUR).apply();
        assertTrue(offered(helper, 2, 2, true));
        assertTrue(offered(helper, 3, 3, true));
        assertFalse(offered(helper, 3, 3, true));
        // 24 hours back is enough for code 3.
        seen.edit().putLong("3:1", System.currentTimeMillis() - 24 * HOUR).apply();
        assertTrue(offered(helper, 3, 3, true));
        // An inactive beacon is neither offered nor recorded.
        assertFalse(offered(helper, 4, 1, false));
        assertEquals(0, seen.getLong("4:1", 0));
        // Frequency 6 is not a known code.
        assertFalse(offered(helper, 5, 6, true));
    }

    /** A27: an hourly beacon handled at this hour yesterday is offered again at this hour today. */
    @Test
    public void hourlyBeaconIsOfferedAgainAtTheSameHourNextDay() throws Exception {
        BeaconsHelper helper = new BeaconsHelper(app);
        Calendar yesterday = Calendar.getInstance();
        // Same clock time one day back: this must count as more than an hour ago, not as the same
        // hour.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        app.getSharedPreferences(".BEACONS", 0).edit().putLong("2:1", yesterday.getTimeInMillis()).apply();
        assertTrue(offered(helper, 2, 2, true));
    }

    /** A27: a discovered beacon is looked up unless the helper is blocked, and no other lookup starts for 20 s after one. */
    @Test
    public void beaconLookupsWaitWhileBlockedOrPaused() throws Exception {
        AppHost.startServer();
        BeaconsHelper helper = new BeaconsHelper(app);
        // One beacon, as the scanner would report it.
        List<Beacon> door = Arrays.asList(new Beacon(UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), 100, 1, -60));
        int before = shadowOf(app).getBroadcastIntents().size();
        // While blocked there is no lookup, so nothing is broadcast within 1.5 s.
        helper.blockBeacons = true;
        helper.onBeaconsDiscovered(null, door);
        assertFalse(AppHost.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before, 1500));
        helper.blockBeacons = false;
        helper.onBeaconsDiscovered(null, door);
        // Once unblocked, the lookup is answered and the content offered.
        assertTrue(AppHost.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before, 10000));
        // Seen times are cleared, so the next sighting would be offered again. Its missing
        // broadcast then shows the 20 s pause, not the frequency rule.
        app.getSharedPreferences(".BEACONS", 0).edit().clear().apply();
        helper.onBeaconsDiscovered(null, door);
        assertFalse(AppHost.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before + 1, 1500));
    }

    /**
     * Feeds a served beacon straight into the response handler. Offered means a new broadcast went
     * out.
     */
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
        // Now falls inside this range: at 14:05 it is "13:05-15:05". Near midnight the range
        // itself wraps, e.g. "23:30-1:30" at 00:30.
        String inside = hours(-1, 1);
        rows.add(row(new JSONObject().put("id", 1).put("hours", "Mon-Sun " + inside)));
        // Two ranges, both later today, so the place is closed now.
        rows.add(row(new JSONObject().put("id", 2).put("hours", hours(1, 2) + ", " + hours(3, 4))));
        // No times at all, so the place is kept.
        rows.add(row(new JSONObject().put("id", 3).put("hours", "open all day")));
        rows.add(row(new JSONObject().put("id", 4).put("hours", inside).put("permanently_closed", true)));
        rows.add(row(new JSONObject().put("id", 5).put("hours", inside)
                .put("detailed_fields", new JSONObject().put("temporarily_closed", true))));
        // From an hour ago back to two hours ago, wrapping around midnight. At 14:05 this is
        // "13:05-12:05", which holds all but that one hour, so the place is open now.
        rows.add(row(new JSONObject().put("id", 6).put("hours", hours(-1, -2))));
        adapter.refresh(rows);
        filter(adapter, NewListRecyclerViewAdapter.OPEN_FILTER);
        // Kept: rows 1, 3 and 6. The header and rows 2, 4 and 5 go.
        assertEquals(3, adapter.getItemCount());
    }

    private ListConteinerEntity row(JSONObject dream) {
        ListConteinerEntity e = new ListConteinerEntity();
        e.setObject(new DreamEntity(app, dream, 0));
        return e;
    }

    /** "H:mm-H:mm" from now plus the given hours. */
    private static String hours(int from, int to) {
        // The minutes are the current ones; the hour of day wraps past midnight.
        Calendar a = Calendar.getInstance();
        a.add(Calendar.HOUR_OF_DAY, from);
        Calendar b = Calendar.getInstance();
        b.add(Calendar.HOUR_OF_DAY, to);
        return String.format(Locale.US, "%d:%02d-%d:%02d", a.get(Calendar.HOUR_OF_DAY), a.get(Calendar.MINUTE),
                b.get(Calendar.HOUR_OF_DAY), b.get(Calendar.MINUTE));
    }

    private static void filter(NewListRecyclerViewAdapter adapter, String q) {
        // Filtering runs on a worker and publishes on the main thread, so the listener's flag is
        // awaited. The array lets the lambda set it.
        boolean[] done = {false};
        adapter.getFilter().filter(q, count -> done[0] = true);
        assertTrue(AppHost.waitFor(() -> done[0], 5000));
    }

    /** A22: distances are in km when the preference says so (1) and in miles when it says 0; with no choice, miles only where they are the custom (US); miles are converted, one decimal under 10. */
    @Test
    public void metricUnitsFollowThePreferenceElseTheLocale() {
        // The locale comes from resource qualifiers; with no stored choice, the US gets miles.
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertFalse(DreamHelper.showMetric(app));
        RuntimeEnvironment.setQualifiers("en-rGB");
        assertTrue(DreamHelper.showMetric(app));
        SharedPreferences prefs = app.getSharedPreferences("tbPreferencesbrewsandiegoprod", 0);
        // An explicit 0 means miles even in Great Britain; 1 means km even in the US.
        prefs.edit().putInt("setDistance", 0).apply();
        assertFalse(DreamHelper.showMetric(app));
        RuntimeEnvironment.setQualifiers("en-rUS");
        prefs.edit().putInt("setDistance", 1).apply();
        assertTrue(DreamHelper.showMetric(app));
        // The value is in km; 1.24 shows with one decimal.
        assertEquals("1.2 km", DreamHelper.getDreamDistance(1.24, true));
        // 0.8046 km is 0.49995 mi, rounded to "0.5 mi".
        assertEquals("0.5 mi", DreamHelper.getDreamDistance(0.8046, false));
        // 16.09344 km is exactly 10 mi; from 10 up, no decimal shows.
        assertEquals("10 mi", DreamHelper.getDreamDistance(16.09344, false));
    }

    /** A30: the review reminder may run only for a signed-in user who has not chosen "don't ask" and has not postponed it. */
    @Test
    public void reviewReminderRunsOnlyWhenSignedInNotRefusedNotPostponed() throws Exception {
        // EventManager is a singleton; clearing it makes getInstance build one for this
        // application.
        Field single = EventManager.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null); // the singleton of an earlier test's application
        try {
            EventManager events = EventManager.getInstance(app);
            SharedPreferences prefs = app.getSharedPreferences("tbPreferencesbrewsandiegoprod", 0);
            assertFalse(events.validateBlock(app));
            // Signing in alone lets the reminder run.
            TBSession.getInstance(app).login("s1", "dana", 1, 1);
            assertTrue(events.validateBlock(app));
            prefs.edit().putBoolean("unreviewed_dont_ask_about_review", true).apply();
            assertFalse(events.validateBlock(app));
            prefs.edit().putBoolean("unreviewed_dont_ask_about_review", false).apply();
            // Postponing blocks it even after "don't ask" is lifted.
            events.postponeReviewDream();
            assertFalse(events.validateBlock(app));
        } finally {
            single.set(null, null); // later tests' applications start without this one's postponement
        }
    }

    /** A23/C30: in offline mode a web-service call is not sent and reports its error at once; online the same call is answered. */
    @Test
    public void offlineModeSkipsRequestsAndReportsTheError() throws Exception {
        AppHost.startServer();
        // The offline switch lives in the app's preferences file.
        SharedPreferences prefs = app.getSharedPreferences("tbPreferencesbrewsandiegoprod", 0);
        String[] got = {null};
        WSEventDetails.WSEventDetailsResponse answer = eventAnswer(got);
        prefs.edit().putBoolean("offLinePref", true).apply();
        // Offline, async returns 0 and calls the error handler before returning, with no wait.
        assertEquals(0, new WSEventDetails(app, 2, answer).async());
        assertEquals("error", got[0]);
        prefs.edit().putBoolean("offLinePref", false).apply();
        got[0] = null;
        // Online it returns 1, and the answer arrives later from the server started above.
        assertEquals(1, new WSEventDetails(app, 2, answer).async());
        assertTrue(AppHost.waitFor(() -> got[0] != null, 10000));
        assertEquals("Lighthouse Open Night", got[0]);
    }

    /** A23: entering offline mode is stored and announced at once; leaving it is stored at once and announced when the pending step ends, and a switch back meanwhile is ignored. */
    @Test
    public void offlineSwitchIsAnnouncedAndIgnoredWhileLeaving() {
        boolean[] entered = {false};
        boolean[] left = {false};
        int before = shadowOf(app).getBroadcastIntents().size();
        // Entering calls back at once, stores the mode and broadcasts IS_OFFLINE true.
        OfflineUtils.enterOfflineMode(app, () -> entered[0] = true);
        assertTrue(entered[0]);
        assertTrue(OfflineUtils.isOffline(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("IS_OFFLINE", false));
        // Leaving stores the mode at once but calls back only when its step ends.
        OfflineUtils.exitOfflineMode(app, () -> left[0] = true);
        assertFalse(OfflineUtils.isOffline(app));
        // While leaving is pending, entering is ignored: the callback does not run and the mode
        // stays online.
        OfflineUtils.enterOfflineMode(app, () -> entered[0] = false);
        assertTrue(entered[0]);
        assertFalse(OfflineUtils.isOffline(app));
        assertTrue(AppHost.waitFor(() -> left[0], 5000));
        sent = shadowOf(app).getBroadcastIntents();
        // Two broadcasts in all, one per real switch; the ignored switch sent none.
        assertEquals(before + 2, sent.size());
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("IS_OFFLINE", true));
    }

    /** The event name the call answered, or "error". */
    private static WSEventDetails.WSEventDetailsResponse eventAnswer(String[] got) {
        // Each answer overwrites got[0], so a test reads the latest one.
        return new WSEventDetails.WSEventDetailsResponse() {
            @Override
            public void eventDetailsResponse(EventRealmModel event) {
                got[0] = event.getName();
            }

            @Override
            public void eventDetailsResponseError() {
                got[0] = "error";
            }
        };
    }

    /** A11/B09: an answer is read plain or gzipped; a body that is no JSON reports the error; the user's list counts go out only when both are given. */
    @Test
    public void webServiceAnswersAreReadOrReportedAsErrors() throws Exception {
        String[] got = {null};
        int before = shadowOf(app).getBroadcastIntents().size();
        // The call is passed as null; only the response is read. Both count headers yield one
        // broadcast carrying both extras.
        new WSEventDetails(app, 2, eventAnswer(got)).onResponse(null, answer("{\"name\":\"Plain\"}".getBytes(StandardCharsets.UTF_8),
                Headers.of("On-List-Count", "3", "Check-Off-Count", "2")));
        assertEquals("Plain", got[0]);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(before + 1, sent.size());
        assertEquals(3, sent.get(before).getIntExtra("on_my_list", -1));
        assertEquals(2, sent.get(before).getIntExtra("checked_off", -1));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write("{\"name\":\"Zipped\"}".getBytes(StandardCharsets.UTF_8));
        }
        // A gzipped body is unpacked when the header says so. With only one count header, no
        // broadcast goes out.
        new WSEventDetails(app, 2, eventAnswer(got)).onResponse(null, answer(zipped.toByteArray(),
                Headers.of("Content-Encoding", "gzip", "On-List-Count", "3")));
        assertEquals("Zipped", got[0]);
        assertEquals(before + 1, shadowOf(app).getBroadcastIntents().size());
        // Status 200 but not JSON, so the error handler runs.
        new WSEventDetails(app, 2, eventAnswer(got)).onResponse(null, answer("<html>502</html>".getBytes(StandardCharsets.UTF_8), Headers.of()));
        assertEquals("error", got[0]);
    }

    private static Response answer(byte[] body, Headers headers) {
        // OkHttp's builder needs a request, protocol, code and message. The code is always 200
        // here, so outcomes depend on the body and headers alone.
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/event_details/2").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").headers(headers)
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
    }

    /** B15: a place listed again (a tag's places) keeps the user's stored status and review over the answer's, unless asked not to. */
    @Test
    public void refetchedPlaceKeepsTheStoredStatusAndReview() throws Exception {
        // Stored with status 1 and a review; the realm is closed after the write.
        DreamEntity stored = new DreamEntity(app, new JSONObject().put("id", 9001).put("name", "Old").put("status", 1).put("review", true), 0);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.insertOrUpdate(stored));
        realm.close();
        JSONObject answer = new JSONObject().put("id", 9001).put("name", "New").put("status", 0);
        // The fourth argument keeps the stored status and review, while the name still comes from
        // the answer.
        DreamEntity kept = new DreamEntity(answer, app, false, true, null, null);
        assertEquals("New", kept.getName());
        assertEquals(1, kept.getStatus());
        assertTrue(kept.isReview());
        // With it false, the answer's status 0 and its missing review win.
        DreamEntity fresh = new DreamEntity(answer, app, false, false, null, null);
        assertEquals(0, fresh.getStatus());
        assertFalse(fresh.isReview());
    }

    /** B10: nearby lists the companion's places nearest first within its zoom distance, without those hidden from maps or nearby, and in the chosen categories only. */
    @Test
    public void nearbyListsVisiblePlacesWithinTheZoomDistanceNearestFirst() throws Exception {
        // The current companion code is swapped for the test's and restored in finally, so later
        // tests see the original.
        String code = Config.wsCompanion;
        Config.wsCompanion = "rulestest";
        try {
            CompanionDetailRealm companion = new CompanionDetailRealm(new JSONObject().put("code", "rulestest").put("nearby_zoom_distance", 1000));
            // At roughly 111 km per degree of latitude, these places lie about 500 m, 100 m, 2 km,
            // 200 m and 300 m north of the user.
            List<DreamEntity> places = Arrays.asList(
                    near(9101, 0.0045, new JSONObject().put("categories", new JSONArray().put(7))),
                    near(9102, 0.0009, new JSONObject().put("categories", new JSONArray().put(8))),
                    near(9103, 0.018, new JSONObject()),
                    near(9104, 0.0018, new JSONObject().put("hide_on_main_maps", true)),
                    near(9105, 0.0027, new JSONObject().put("detailed_fields", new JSONObject().put("hide_on_nearby", true))));
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                r.insertOrUpdate(companion);
                for (DreamEntity d : places) {
                    r.insertOrUpdate(d);
                }
            });
            realm.close();
            Location user = new Location("test");
            user.setLatitude(32.7);
            user.setLongitude(-117.16);
            // 9103 lies beyond the 1000 zoom distance, and 9104 and 9105 are hidden. The two left
            // come nearest first.
            assertEquals(Arrays.asList(9102, 9101), ids(RealmManager.getDreamForWhatsNearby("rulestest", null, user)));
            // Category 7 keeps only 9101.
            assertEquals(Arrays.asList(9101), ids(RealmManager.getDreamForWhatsNearby("rulestest", Arrays.asList(7), user)));
        } finally {
            Config.wsCompanion = code;
        }
    }

    /** A place of the test companion this many degrees north of the user. */
    private DreamEntity near(int id, double north, JSONObject o) throws Exception {
        // The only location shares the place's id and the user's longitude, so distance comes from
        // the north offset alone.
        o.put("id", id).put("name", "P" + id).put("companion", "rulestest")
                .put("locations", new JSONArray().put(new JSONObject().put("id", id).put("lat", 32.7 + north).put("lon", -117.16)));
        return new DreamEntity(app, o, 0);
    }

    private static List<Integer> ids(List<DreamEntity> dreams) {
        List<Integer> ids = new ArrayList<>();
        for (DreamEntity d : dreams) {
            ids.add(d.getId());
        }
        return ids;
    }
}
