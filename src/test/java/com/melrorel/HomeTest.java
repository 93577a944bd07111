/*
 * Exercises the home screens and the shell around them: switching guides from the logo and navbar
 * popups, the home with use_tb_home, the app manager, the side menu, More, language, preferences
 * and the emergency message. Each test launches through AppHost, takes names, codes and flags from
 * the content server's store where it can, and polls with waitFor until pageName reports the
 * expected page. Config.wsCompanion is static and shared, and several tests change it;
 * AppHost.start sets it back to the build's companion at every launch. The helpers at the end find
 * list views inside popups and dialogs, find views by tag, and send raw touch events to rows that
 * respond to touches rather than clicks.
 */
package com.melrorel;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;


import com.brews.sandiego.R;
import com.melrorel.component.SlidingLayout;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.TBAppsCategoryEntity;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.melrorel.AccountTest.click;
import static com.melrorel.AccountTest.clickDialogText;
import static com.melrorel.AccountTest.dialogTexts;
import static com.melrorel.AccountTest.find;
import static com.melrorel.AccountTest.pageName;
import static com.melrorel.AccountTest.pageTexts;
import static com.melrorel.AccountTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A13-A22, A31: the homes, the companion switch, the app manager, the menu, More, language and preferences. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends LaunchingTest {

    @Test
    public void a13TbHomeLoadsItsSectionsAndTheSearchBarOpensSearch() throws Exception {
        AppHost host = AppHost.launched();
        // The companion is picked from the served data instead of by name; the assertion fails
        // early if the store has none with use_tb_home.
        JSONObject tb = store().first("companions", c -> c.optBoolean("use_tb_home"));
        assertNotNull("a companion with use_tb_home", tb);
        switchTo(host, tb.optString("name"));
        assertTrue(AppHost.waitFor(() -> "NewFancyHomeView".equals(pageName(host)), 10000));
        List<String> places = new java.util.ArrayList<>();
        // Collects the names of every place whose companion is that guide's code; the wait below
        // passes as soon as any one of them is on screen, so their order does not matter.
        for (JSONObject d : store().find("dreams", d -> d.optString("companion").equals(tb.optString("code")))) {
            places.add(d.optString("name"));
        }
        assertTrue(AppHost.waitFor(() -> pageTexts(host).stream().anyMatch(places::contains), 10000));
        assertTrue(click(host, R.id.search));
        assertTrue(AppHost.waitFor(() -> "NewSearchFragment".equals(pageName(host)), 10000));
    }

    @Test
    public void a14PromoPageListsThePromoPlacesAndOpensThem() throws Exception {
        AppHost host = AppHost.launched();
        JSONObject tb = store().first("companions", c -> c.optBoolean("use_tb_home"));
        assertNotNull("a companion with use_tb_home", tb);
        switchTo(host, tb.optString("name"));
        // A fixed two-second wait lets the home's sections arrive before the banner is searched
        // for by scrolling.
        AppHost.waitFor(() -> false, 2000);
        View banner = ShellTest.scrolledTo(host, v -> v.getId() == R.id.banner);
        assertNotNull("the TB home shows the promo banner", banner);
        banner.performClick();
        assertTrue(AppHost.waitFor(() -> "NewHomeViewBannersElementsFragment".equals(pageName(host)), 10000));
        // The first featured place of that guide is the one the promo page has to list and open.
        String place = store().first("dreams", d -> d.optBoolean("featured") && d.optString("companion").equals(tb.optString("code"))).optString("name");
        assertTrue(AppHost.waitFor(() -> pageTexts(host).contains(place), 10000));
        // This row responds to a touch, so touch is used instead of performClick.
        touch(host, place);
        assertTrue(AppHost.waitFor(() -> "NewDreamFragment".equals(pageName(host)), 10000));
    }

    @Test
    public void a15CompanionHomeTilesTopCardsHighlightAndBottomBarOpenTheirPages() throws Exception {
        AppHost host = AppHost.launched();
        assertEquals("HomeScreen", pageName(host));
        // A one-element array lets the lambda keep a count; since the predicate always returns
        // false, first visits every shown view under the page and returns null, which is ignored.
        int[] copies = new int[1];
        AppHost.first(host.page().getView(), v -> {
            if (v.getId() == R.id.CompanionSwitchView || v.getId() == R.id.home_grid || v.getId() == R.id.home_top_items) {
                copies[0]++;
            }
            return false;
        });
        // Each of the three ids must be found exactly once; a duplicated header, grid or pager
        // makes the count above 3.
        assertEquals("the home shows one logo header, one grid and one top-items pager", 3, copies[0]);
        touch(host, "Sights");
        assertTrue(AppHost.waitFor(() -> "CategoriesFragment".equals(pageName(host)), 10000));
        host.current.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "HomeScreen".equals(pageName(host)), 5000));
        touch(host, topCard(host, 0, R.id.click));
        assertTrue(AppHost.waitFor(() -> "EventCountDownDetailFragment".equals(pageName(host)), 5000));
        // The countdown instant is read from the stored home entity, so the expected texts follow
        // the served data.
        long at = RealmManager.getSingleObject("code", "", com.melrorel.entities.HomeEntity.class).getCountdown_datetime();
        assertEquals(store().first("homes", h -> true).optString("countdown_short_desc"), shownText(host, R.id.name));
        // The expected date is the activity's long date format and its time format joined by one
        // space, the same formatters the locale gives the app.
        assertEquals(android.text.format.DateFormat.getLongDateFormat(host.current).format(at) + " "
                + android.text.format.DateFormat.getTimeFormat(host.current).format(at), shownText(host, R.id.date));
        // Splits the remaining time on "d " or ":": "2d 03:04:05" gives four parts, 2*86400 +
        // 3*3600 + 4*60 + 5 = 183845 seconds; "03:04:05" gives three, 10800 + 240 + 5 = 11045,
        // counted from the end so days are optional.
        String[] left = shownText(host, R.id.description).split("d |:");
        long seconds = (left.length == 4 ? Long.parseLong(left[0]) * 86400 : 0) + Long.parseLong(left[left.length - 3]) * 3600
                + Long.parseLong(left[left.length - 2]) * 60 + Long.parseLong(left[left.length - 1]);
        // The shown time left must be positive and within a minute of the real time left to the
        // served instant.
        assertTrue("the time left counts down to the served date", seconds > 0 && Math.abs(seconds * 1000 - (at - System.currentTimeMillis())) < 60000);
        host.current.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "HomeScreen".equals(pageName(host)), 5000));
        // The event date is read from the home card before it is opened, so the detail page must
        // show that same text.
        String eventDate = shownText(host, R.id.event_date);
        touch(host, topCard(host, 1, R.id.event));
        assertTrue(AppHost.waitFor(() -> "EventDetailFragment".equals(pageName(host)), 5000));
        assertTrue(pageTexts(host).toString(), AppHost.waitFor(() -> pageTexts(host).containsAll(Arrays.asList("Lighthouse Open Night", eventDate)), 5000));
        host.current.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "HomeScreen".equals(pageName(host)), 5000));
        // The view tagged with this deep link opens the upcoming events list.
        touch(host, tagged(host, "melrorel://events"));
        assertTrue(AppHost.waitFor(() -> "UpcomingEventsFragment".equals(pageName(host)), 5000));
        assertTrue(AppHost.waitFor(() -> pageTexts(host).contains("Lighthouse Open Night"), 5000));
        // The side menu brings the home back before the third top card is used.
        host.menu(R.id.app_home_screen);
        assertTrue(AppHost.waitFor(() -> "HomeScreen".equals(pageName(host)), 5000));
        touch(host, topCard(host, 2, R.id.highlight_dream));
        assertTrue(AppHost.waitFor(() -> "NewDreamFragment".equals(pageName(host)), 5000));
        assertTrue(host.shows("Lighthouse Point"));
    }

    @Test
    public void a16AThingToDoCompanionLogoOpensTheSwipeHomesWhichSwipeBetweenGuides() throws Exception {
        AppHost host = AppHost.launched();
        openSwipeHomes(host);
        androidx.viewpager.widget.ViewPager pager = host.page().getView().findViewById(R.id.viewpager);
        java.util.Set<String> shown = new java.util.HashSet<>();
        // Swipes forward three times and records Config.wsCompanion after each, since each guide's
        // page switches it; the three values seen must be the main guide's and the two
        // sub-companions' codes.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            AppHost.waitFor(() -> false, 500);
            shown.add(Config.wsCompanion);
        }
        assertEquals("the swipes show the main guide and its two sub-companions",
                new java.util.HashSet<>(Arrays.asList("", "oldtown", "bayside")), shown);
    }

    static String shownText(AppHost host, int id) {
        // Asserts nothing itself; if no view with this id is found, the cast and getText fail the
        // test.
        return ((android.widget.TextView) PlacePageTest.inPage(host, id)).getText().toString();
    }

    /** Newest places > a place's things to do > the logo of a thing to do that is a guide's main place. */
    static String openSwipeHomes(AppHost host) throws Exception {
        // The thing to do is itself a place; its id looks up the place whose
        // main_dream_for_companions gives the guide code, and its dream_id gives the place whose
        // row offers the things-to-do button.
        JSONObject thing = store().first("things_to_do", t -> t.optBoolean("is_dream"));
        String guide = store().byId("dreams", thing.optInt("id")).optJSONArray("main_dream_for_companions").optString(0);
        String place = store().byId("dreams", thing.optInt("dream_id")).optString("name");
        host.menu(R.id.app_newest_dream);
        AppHost.waitFor(() -> false, 2000);
        // Many rows carry a THINGS_TO_DO button, so the one wanted is the button whose grandparent
        // row also shows the place's name.
        View button = ShellTest.scrolledTo(host, v -> v.getTag() == com.melrorel.component.DreamCoolView.SIDE_ITEM.THINGS_TO_DO
                && TripsTest.find((View) v.getParent().getParent(), place) != null);
        assertNotNull("the row of " + place + " offers its things to do", button);
        button.performClick();
        assertTrue(AppHost.waitFor(() -> "DreamT2DListFragment".equals(pageName(host)), 10000));
        assertTrue(host.visibleTexts().toString(), host.shows(thing.optString("name")));
        // The logo on the things-to-do list is tagged with the guide's code; tapping it must open
        // the swipe homes, and that code is returned.
        tagged(host, guide).performClick();
        assertTrue(AppHost.waitFor(() -> "HomeSwipeFragment".equals(pageName(host)), 10000));
        return guide;
    }

    @Test
    public void a17HomeLogoAndNavbarSwitchIconListTheGuidesAndPickingOneSwitchesHome() throws Exception {
        AppHost host = AppHost.launched();
        // click returns true only if the switch icon was found; the popup it opens must list the
        // three guides in this order.
        assertTrue("the navbar shows the switch icon", click(host, R.id.switch_companion));
        assertEquals(Arrays.asList("Harbor Bay Guide", "Old Town Walks", "Bayside Outdoors"), guidesListed());
        pick("Old Town Walks");
        // Both must hold: the companion has become oldtown and a home fragment is visible.
        assertTrue(AppHost.waitFor(() -> "oldtown".equals(Config.wsCompanion) && host.homeShown(), 10000));
        assertTrue(host.shows("Walk through history"));
    }

    @Test
    public void a18AppManagerListsGroupsCategoriesAndAppsAndRemovesAndAddsAGuide() throws Exception {
        AppHost host = AppHost.launched();
        // Precondition: the main guide has stored its sub-companion oldtown before anything is
        // removed.
        assertNotNull("the main guide brings its sub-companions", RealmManager.getSingleObject("code", "oldtown", CompanionDetailRealm.class));
        host.menu(R.id.app_tb_apps);
        assertTrue(host.shows("All Harbor Bay Guide Apps"));
        // The regex accepts a count with no leading zero, so "3 Apps" or "12 Apps" matches and "0
        // Apps" does not.
        assertTrue(AppHost.waitFor(() -> pageTexts(host).stream().anyMatch(t -> t.matches("[1-9][0-9]* Apps")), 10000));
        // Two clicks on the first R.id.click view in turn go down one level each, the first
        // bringing up the Harbor Bay Guides entry.
        assertTrue(click(host, R.id.click));
        assertTrue(AppHost.waitFor(() -> pageTexts(host).contains("Harbor Bay Guides"), 10000));
        assertTrue(click(host, R.id.click));
        assertTrue(AppHost.waitFor(() -> guideButton(host, R.id.remove, "oldtown") != null, 10000));
        guideButton(host, R.id.remove, "oldtown").performClick();
        // Removing a guide deletes its stored detail, and its row then offers the add button
        // instead.
        assertTrue(AppHost.waitFor(() -> RealmManager.getSingleObject("code", "oldtown", CompanionDetailRealm.class) == null, 5000));
        assertTrue(AppHost.waitFor(() -> guideButton(host, R.id.add, "oldtown") != null, 5000));
        guideButton(host, R.id.add, "oldtown").performClick();
        // follow runs on each poll so the services the add started are run as the system would,
        // which stores the guide's detail again.
        assertTrue(AppHost.waitFor(() -> {
            host.follow();
            return RealmManager.getSingleObject("code", "oldtown", CompanionDetailRealm.class) != null;
        }, 10000));
    }

    @Test
    public void a23TbHomeListsTheGuidesAndATapSwitchesToOne() throws Exception {
        AppHost host = AppHost.launched();
        switchTo(host, "Bayside Outdoors");
        assertTrue(AppHost.waitFor(() -> "NewFancyHomeView".equals(pageName(host)), 10000));
        // The guides section's row is recognised by its TBAppEntity tag with the code oldtown.
        View guide = ShellTest.scrolledTo(host, v -> v.getTag() instanceof TBAppEntity && "oldtown".equals(((TBAppEntity) v.getTag()).getCode()));
        assertNotNull("the home's guides section lists Old Town Walks", guide);
        guide.performClick();
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Open Old Town Walks"), 5000));
        clickDialogText("Download");
        // After Download the app must switch to oldtown and show its HomeScreen.
        assertTrue(AppHost.waitFor(() -> "oldtown".equals(Config.wsCompanion) && "HomeScreen".equals(pageName(host)), 10000));
    }

    @Test
    public void a24AppManagerOffersAGuidesSubGuidesAndTheChosenOneDownloadsAndOpens() throws Exception {
        // The device location is set before launch.
        PlaceListsTest.standAt(32.84, -117.27);
        AppHost host = AppHost.launched();
        host.menu(R.id.app_tb_apps);
        View[] nearby = new View[1];
        // The assignment inside the lambda keeps the found view for use after the wait; only a
        // category row of the nearby group with a count above zero passes.
        assertTrue(AppHost.waitFor(() -> (nearby[0] = AppHost.first(host.page().getView(), v -> v.getTag() instanceof TBAppsCategoryEntity
                && ((TBAppsCategoryEntity) v.getTag()).getGroupId() == R.id.nearby_apps_id && ((TBAppsCategoryEntity) v.getTag()).getCount() > 0)) != null, 10000));
        nearby[0].performClick();
        assertTrue(AppHost.waitFor(() -> guideButton(host, R.id.add, "hillcountry") != null, 10000));
        guideButton(host, R.id.add, "hillcountry").performClick();
        // Adding hillcountry opens a dialog that offers its sub-guide Pine Lake Shores.
        assertTrue(dialogTexts().toString(), AppHost.waitFor(() -> dialogTexts().contains("Pine Lake Shores"), 5000));
        clickDialogText("Download");
        assertTrue(AppHost.waitFor(() -> {
            host.follow();
            return RealmManager.getSingleObject("code", "pinelake", CompanionDetailRealm.class) != null;
        }, 10000));
        // After choosing the sub-guide, only pinelake is stored; hillcountry itself must still be
        // absent.
        assertEquals("only the chosen guide downloads", null, RealmManager.getSingleObject("code", "hillcountry", CompanionDetailRealm.class));
        // The add button of the stored guide's row now opens it, switching the companion to
        // pinelake.
        ShellTest.scrolledTo(host, v -> v.getId() == R.id.add && v.getTag() instanceof TBAppEntity && "pinelake".equals(((TBAppEntity) v.getTag()).getCode()))
                .performClick();
        assertTrue(AppHost.waitFor(() -> "pinelake".equals(Config.wsCompanion) && host.homeShown(), 10000));
    }

    /** The add or remove button of this guide's row on the app manager page. */
    private static View guideButton(AppHost host, int id, String code) {
        // Returns null while no such button is shown, so callers poll it with waitFor before
        // clicking.
        return AppHost.first(host.page().getView(), v -> v.getId() == id && v.getTag() instanceof TBAppEntity
                && code.equals(((TBAppEntity) v.getTag()).getCode()));
    }

    @Test
    public void a19MenuOpensAndClosesByButtonKeyAndBackAndBackAtRootAsksToExit() throws Exception {
        AppHost host = AppHost.launched();
        SlidingLayout menu = host.current.findViewById(R.id.slidingpanelayout);
        // The menu button opens the menu; each KEYCODE_MENU key after that flips it, closing then
        // opening again.
        assertTrue(click(host, R.id.menu_back_button));
        assertTrue(menu.isOpen());
        host.current.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isOpen());
        host.current.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isOpen());
        // The first back only closes the open menu; the second, at the root page, asks whether to
        // exit, and Yes finishes the activity.
        host.current.onBackPressed();
        assertFalse(menu.isOpen());
        host.current.onBackPressed();
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Exit application?"), 5000));
        clickDialogText("Yes");
        assertTrue(host.current.isFinishing());
    }

    @Test
    public void a20MoreOpensItsItemsAndRateSendsAStoreIntent() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_more);
        assertTrue(host.shows("FAQ"));
        assertTrue(host.tapText("FAQ"));
        assertTrue(AppHost.waitFor(() -> "FaqCategoriesFragment".equals(pageName(host)), 5000));
        assertTrue(host.shows("Getting here"));
        host.current.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "NewMoreFragment".equals(pageName(host)), 5000));
        assertTrue(click(host, R.id.rate));
        // Rate must start a view intent whose data string holds the app's package id.
        Intent store = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.brews.sandiego"));
    }

    @Test
    public void a21LanguageFromMoreSetsTheSessionLanguage() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_more);
        assertTrue(host.tapText("Language"));
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Español"), 5000));
        android.widget.ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1 of the language list picks the language whose session code is es.
        list.performItemClick(null, 1, 1);
        assertTrue(AppHost.waitFor(() -> "es".equals(TBSession.getInstance(host.current).getTbAppLanguage()), 10000));
        // After the language change, the current companion's detail must be stored again.
        assertTrue(AppHost.waitFor(() -> RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class) != null, 10000));
    }

    @Test
    public void a22PreferencesCelsiusShowsOnTheWeatherPage() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_current_weather);
        // The default is Fahrenheit; after option 1 of the temperature group, 75 °F shows as (75 -
        // 32) * 5 / 9 = 23.888..., rounded to 23.9 °C.
        assertTrue(host.shows("75.0 °F"));
        host.menu(R.id.app_preferences);
        assertTrue(click(host, R.id.temp_group_option1));
        assertTrue(click(host, R.id.distance_group_option1));
        // The choice is kept as 1 under setWeather in the app's preferences file.
        assertEquals(1, host.current.getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE).getInt("setWeather", 0));
        host.menu(R.id.app_current_weather);
        assertTrue(host.shows("23.9 °C"));
        assertTrue(host.visibleTexts().toString(), host.shows("10 km"));
    }

    @Test
    public void a31EmergencyMessageShowsOnce() throws Exception {
        AppHost host = AppHost.launched();
        CompanionDetailRealm main = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        assertNotNull("the main companion sends an emergency_message", main.getEmergency_message());
        // The main companion's emergency message shows as a dialog at launch.
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains(main.getEmergency_message().getMessage()), 5000));
        clickDialogText("OK");
        host.menu(R.id.app_home_screen);
        // After OK and a return to the home, the same message must not be shown again.
        assertFalse(dialogTexts().contains(main.getEmergency_message().getMessage()));
    }

    // ---- helpers ----

    /** Taps the home logo and picks this guide from the list it opens. */
    static void switchTo(AppHost host, String name) throws Exception {
        // Fails the test if no logo view is found to click.
        assertTrue(click(host, R.id.CompanionSwitchView));
        pick(name);
    }

    /** Picks this guide from the open guides list. */
    private static void pick(String name) {
        // The guide's index in the listed names is used as the list position; the assertion
        // catches -1 for a missing guide.
        int at = guidesListed().indexOf(name);
        assertTrue("no " + name + " in the guides list", at >= 0);
        listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, at, at);
        // 500 ms of running looper lets the switch start before the caller checks it.
        AppHost.waitFor(() -> false, 500);
    }

    /** The guides that the open guides list shows. */
    private static List<String> guidesListed() {
        // The guides list is the newest popup the application opened, and it must still be
        // showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the guides list opens", popup != null && popup.isShowing());
        android.widget.ListView list = listIn(popup.getContentView());
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is read through String.valueOf, so the names are what the items
            // print as.
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    /** The home's top card on the given page of its pager, brought in view as a swipe would. */
    private static View topCard(AppHost host, int page, int id) {
        ((androidx.viewpager.widget.ViewPager) find(host, R.id.home_top_items)).setCurrentItem(page, false);
        AppHost.waitFor(() -> false, 300);
        // The card is looked up only after the page change, so find sees the view of the page now
        // in place.
        return find(host, id);
    }

    /** A finger's tap on the shown text (for rows that take touches, not clicks). */
    static void touch(AppHost host, String text) {
        // TripsTest.find searches the activity's window only; the assertion lists the visible
        // texts if the text is missing.
        View v = TripsTest.find(host.current.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + host.visibleTexts(), v);
        touch(host, v);
    }

    /** A finger's tap at the centre of the view, dispatched through its window (the activity's or a popup's). */
    static void touch(AppHost host, View v) {
        // The centre is the view's window position plus half its size: a view at (100, 200) sized
        // 300 by 80 is touched at (250, 240).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Events go to the view's root, which is the popup's own root when the view sits in a
        // popup, so they are routed as a real touch would be.
        View root = v.getRootView();
        // DOWN and UP at the same point 50 ms apart make a tap; the 300 ms wait after lets its
        // click run.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.waitFor(() -> false, 300);
    }

    static View tagged(AppHost host, Object tag) {
        // Matches with equals on the view's tag, so any tag object can be used; the assertion
        // fails if no shown view carries it.
        View v = AppHost.first(host.current.getWindow().getDecorView(), x -> tag.equals(x.getTag()));
        assertNotNull("nothing tagged " + tag, v);
        return v;
    }

    private static android.widget.ListView listIn(View v) {
        // Depth-first: the first ListView at or under v, or null if there is none.
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView f = listIn(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
