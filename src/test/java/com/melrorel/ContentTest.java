/*
 * Runs end-to-end checks of the content screens through AppHost. Each test launches the app
 * against the content server and opens a screen by menu row, deep-link tag or popup link. It then
 * taps and types as a user would. It asserts on visible texts, the page shown, intents started or
 * rows stored on the server. Tests that change the server's shared JSON store put the old values
 * back in a finally block, so later tests see the original data.
 */
package com.melrorel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.entities.realm.RealmStrObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static com.melrorel.AccountTest.dialogTexts;
import static com.melrorel.AccountTest.pageName;
import static com.melrorel.PlacePageTest.all;
import static com.melrorel.PlacePageTest.find;
import static com.melrorel.PlacePageTest.inPage;
import static com.melrorel.PlacePageTest.search;
import static com.melrorel.PlacePageTest.started;
import static com.melrorel.PlacePageTest.stored;
import static com.melrorel.PlacePageTest.tapIn;
import static com.melrorel.PlacePageTest.tapSeen;
import static com.melrorel.PlacePageTest.typeIn;
import static com.melrorel.PlacePageTest.waitPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B18-B27, B29-B31: news, articles, events, search, weather, FAQ, feedback, find my car, services, tickets, AR map, adding a place, what's-new links. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends LaunchingTest {

    /**
     * Counts the rows of this collection in the server's store; tests compare the count before and
     * after a submit.
     */
    static int rows(String name) throws Exception {
        return stored(name).length();
    }

    @Test
    public void newsListSearchesAndOpensArticleWithItsPlaces() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_latest_news);
        waitPage(host, "LatestNews");
        assertTrue(host.shows("Lighthouse museum reopens"));
        search(host, "no such news");
        // Polls for up to 10 seconds rather than checking once, so the filtered list has time to
        // update.
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> !host.visibleTexts().contains("Lighthouse museum reopens"), 10000));
        // A lowercase query must still match the capitalised title.
        search(host, "lighthouse");
        tapSeen(host, "Lighthouse museum reopens");
        waitPage(host, "NewsFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("The keeper's rooms have new displays and longer hours."));
    }

    @Test
    public void articlesListFiltersAndOpenTheArticle() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_last_articles);
        waitPage(host, "LatestArticlesFragment");
        tapSeen(host, "A short history of the lighthouse");
        waitPage(host, "ArticleDetailFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("How the light was built and kept."));
    }

    @Test
    public void guideWithTheCalendarShowsItsEventsByMonth() throws Exception {
        AppHost host = AppHost.launched();
        HomeTest.switchTo(host, "Old Town Walks");
        HomeTest.tagged(host, "melrorel://events").performClick();
        waitPage(host, "UpcomingCalendarEventsFragment");
        Calendar at = Calendar.getInstance();
        // The event's date is today plus its in_days from the store. If that falls in another
        // month, the calendar is moved one month on. Example: on the 28th with in_days 5,
        // next_stop is tapped.
        at.add(Calendar.DAY_OF_MONTH, AccountTest.store().first("events", e -> e.optString("companion").equals("oldtown")).optInt("in_days"));
        if (at.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tapIn(host, R.id.next_stop);
        }
        assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> AccountTest.pageTexts(host).contains("Old Town Lantern Walk"), 5000));
        // Events of other guides must be filtered out of this calendar.
        assertFalse("only the guide's own events", AccountTest.pageTexts(host).contains("Lighthouse Open Night"));
        tapSeen(host, "Old Town Lantern Walk");
        waitPage(host, "EventDetailFragment");
    }

    @Test
    public void eventOpensItsPlaceAndSharesItsText() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_events);
        waitPage(host, "UpcomingEventsFragment");
        tapSeen(host, "Lighthouse Open Night");
        // Opens the event once, goes back and loads the list again, so the check below catches
        // events stored twice on reload.
        host.current.onBackPressed();
        host.menu(R.id.app_events);
        waitPage(host, "UpcomingEventsFragment");
        tapSeen(host, "Lighthouse Open Night");
        List<String> order = new ArrayList<>();
        for (RealmStrObject id : ItemsOrderRealmModel.getInstance().getEventList()) order.add(id.getObStr());
        // The set and list sizes are equal only when no event id repeats in the stored order.
        assertEquals("events loaded again are stored once each", new HashSet<>(order).size(), order.size());
        waitPage(host, "EventDetailFragment");
        tapSeen(host, "Go to Place");
        waitPage(host, "NewDreamFragment");
        assertTrue(host.shows("Lighthouse Point"));
        host.current.onBackPressed();
        waitPage(host, "EventDetailFragment");
        tapIn(host, R.id.fab_share_id);
        Intent[] sent = new Intent[1];
        assertTrue("no share", AppHost.waitFor(() -> (sent[0] = shadowOf(host.current).getNextStartedActivity()) != null, 5000));
        Intent share = sent[0];
        // A share may come wrapped in a chooser; the ACTION_SEND intent is then its EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = String.valueOf(share.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("Lighthouse Point"));
    }

    @Test
    public void searchShowsSectionsPerKindAndSendsNothingEmpty() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_search);
        waitPage(host, "NewSearchFragment");
        List<String> before = host.visibleTexts();
        search(host, "");
        // An empty query must leave every visible text unchanged.
        assertEquals(before, host.visibleTexts());
        search(host, "lighthouse");
        assertTrue(host.visibleTexts().toString(), host.shows("Lighthouse Point"));
        assertTrue(host.visibleTexts().toString(), host.shows("Lighthouse museum reopens"));
        assertTrue(host.visibleTexts().toString(), PlacePageTest.seek(host, "Lighthouse Open Night"));
    }

    @Test
    public void weatherListsLocationsAndForecastInChosenUnits() throws Exception {
        AppHost.startServer();
        JSONObject pineLake = AccountTest.store().first("weather", w -> w.optString("name").equals("Pine Lake"));
        Object photo = pineLake.get("photo");
        try {
            // The place's photo is blanked in the store for this test and put back in finally.
            pineLake.put("photo", "");
            AppHost host = AppHost.launched();
            host.menu(R.id.app_current_weather);
            waitPage(host, "CurrentWeatherFragment");
            tapSeen(host, "Pine Lake");
            waitPage(host, "CurrentWeatherForcast");
            // 54.0 °F and 12.2 °C are the same temperature: (54 - 32) × 5 / 9 = 12.22, shown to
            // one decimal.
            assertTrue(host.visibleTexts().toString(), host.shows("54.0 °F"));
            host.menu(R.id.app_preferences);
            // The unit chosen in preferences applies when the forecast page is opened again.
            tapSeen(host, "Celsius (°C)");
            host.menu(R.id.app_current_weather);
            tapSeen(host, "Pine Lake");
            assertTrue(host.visibleTexts().toString(), AppHost.waitFor(() -> host.visibleTexts().contains("12.2 °C"), 10000));
        } finally {
            pineLake.put("photo", photo);
        }
    }

    @Test
    public void faqOpensItemsAnswersAndTranslates() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_faq);
        waitPage(host, "FaqCategoriesFragment");
        tapSeen(host, "Getting here");
        assertTrue(host.shows("Does the ferry take bikes?"));
        // Only the chosen category's questions show, so a question from another category must not.
        assertFalse(host.visibleTexts().contains("Can I use the app offline?"));
        tapSeen(host, "Does the ferry take bikes?");
        waitPage(host, "FaqDetailsFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Yes, up to ten bikes per crossing."));
        tapIn(host, R.id.translate);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Spanish"), 5000));
    }

    @Test
    public void feedbackRefusesEmptyAndIsStored() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_feedback);
        waitPage(host, "FeedbackFragment");
        // The count is taken before submitting, so the last assertion proves exactly one new row.
        int before = rows("feedback");
        // Submitting with both fields empty must bring up the "All fields" dialog.
        tapIn(host, R.id.fed_button);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("All fields"), 5000));
        typeIn(host, R.id.fed_edit_title, "Ferry times");
        typeIn(host, R.id.fed_edit_message, "Please list the last ferry.");
        tapIn(host, R.id.fed_button);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Thank you for your feedback!"), 10000));
        assertEquals(before + 1, rows("feedback"));

    }

    @Test
    public void findMyCarNeedsAPinThenSavesAndResets() throws Exception {
        // These coordinates are the ones expected in the saved car location and in the sent
        // message below.
        PlaceListsTest.standAt(32.711, -117.173);
        AppHost host = AppHost.launched();
        host.menu(R.id.app_find_my_car);
        waitPage(host, "FindMyCarFragment");
        // Saving on the marker before any pin is dropped must ask for a pin.
        tapIn(host, R.id.save_on_marker_position);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Drop pin on map"), 5000));
        tapIn(host, R.id.save_on_my_position);
        TextView saved = (TextView) inPage(host, R.id.date_time);
        assertTrue(AppHost.waitFor(() -> saved.isShown() && saved.getText().length() > 0, 5000));
        // The saved location lands in the app's shared preferences under car_location.
        assertTrue(host.current.getSharedPreferences("tbPreferencesbrewsandiegoprod", 0).getString("car_location", "").contains("32.711"));
        tapIn(host, R.id.reset);
        assertFalse(saved.isShown());
    }

    @Test
    public void servicesOpenCallAndSendAMessageWithLocation() throws Exception {
        PlaceListsTest.standAt(32.711, -117.173);
        AppHost host = AppHost.launched();
        host.menu(R.id.app_services);
        waitPage(host, "ServicesListFragment");
        tapSeen(host, "Harbor Taxi");
        waitPage(host, "ServiceFragment");
        assertTrue(host.shows("Water taxi between the piers."));
        tapIn(host, R.id.call);
        // The call button must start a dial intent for the service's number.
        assertTrue(started(host).contains(Intent.ACTION_DIAL + " tel:+555-0201"));
        tapIn(host, R.id.send_mail);
        waitPage(host, "SendMailFragment");
        int before = rows("messages");
        // Sending with an empty message must not add a row.
        tapIn(host, R.id.send_mail);
        assertEquals(before, rows("messages"));
        typeIn(host, R.id.mail, "Can you pick us up at Pier 3?");
        tapIn(host, R.id.send_my_location);
        tapIn(host, R.id.send_mail);
        // The row count is polled for up to 10 seconds, and a failed read counts as not there yet.
        assertTrue(AppHost.waitFor(() -> {
            try {
                return rows("messages") == before + 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JSONObject sent = find(stored("messages"), "text", "Can you pick us up at Pier 3?");
        // send_my_location was tapped, so the stored message carries the latitude set at the
        // start.
        assertEquals("32.711", sent.optString("lat"));
    }

    @Test
    public void ticketsListOpensEachTicketPage() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_ticketing);
        waitPage(host, "TicketsListFragment");
        tapSeen(host, "Map Museum Entry");
        List<String> opened = started(host);
        // The check is on the intents started, which must name the ticket's page path.
        assertTrue(opened.toString(), opened.toString().contains("/pages/tickets/2"));
    }

    @Test
    public void addPlaceRefusesEmptyNameAndIsStored() throws Exception {
        PlaceListsTest.standAt(32.711, -117.173);
        AppHost host = AppHost.launched();
        PlacePageTest.signIn(host);
        host.menu(R.id.app_add_dream);
        waitPage(host, "AddDreamSearchFragment");
        tapIn(host, R.id.next_button);
        // Next with an empty name must keep the user on the search page.
        assertEquals("AddDreamSearchFragment", pageName(host));
        typeIn(host, R.id.dream_name, "Harbor Kite Beach");
        tapIn(host, R.id.next_button);
        waitPage(host, "AddDreamBasicInfoFragment");
        typeIn(host, R.id.add_desc, "Wide sand and steady wind.");
        tapIn(host, R.id.button);
        waitPage(host, "AddDreamPrivacyPolicyFragment");
        ((View) inPage(host, R.id.privacy_group).getParent()).performClick();
        waitPage(host, "AddDreamSumaryFragment");
        // The new place must already be in the store when the summary page is up.
        assertNotNull(find(stored("dreams"), "name", "Harbor Kite Beach"));
        assertTrue(host.visibleTexts().toString(), host.shows("Go to the place"));
    }

    @Test
    public void arMapShowsTargetsAndOpensTheirViewers() throws Exception {
        AppHost host = AppHost.launched();
        PlacePageTest.tapTagged(host, "melrorel://vrarmap");
        // Runs the main looper for a fixed 2 seconds, since the condition never holds, before the
        // page name is read.
        AppHost.waitFor(() -> false, 2000);
        assertEquals("MapOfArGeoMapFragment", pageName(host));
        assertTrue(PlacePageTest.pins(host).containsAll(java.util.Arrays.asList("Lighthouse Point", "Maritime Shipyard")));
    }

    /** B31: a what's-new popup's in-app links open the news and event pages they name. */
    @Test
    public void whatsNewLinksOpenTheNewsAndEventPages() throws Exception {
        AppHost.startServer();
        JSONObject popup = AccountTest.store().first("whats_new_popup", p -> true);
        // A full copy of the popup is kept so every changed key can be put back in finally.
        JSONObject was = new JSONObject(popup.toString());
        try {
            popup.put("android_app_version", 5.0).put("message", "Read <a href=\"melrorel://news/1\">the news</a> and <a href=\"melrorel://event/1\">the event</a>.");
            AppHost host = AppHost.launched();
            waitPage(host, "WhatsNewFragment");
            List<android.text.style.ClickableSpan> links = new ArrayList<>();
            TextView in = null;
            // Collects every clickable span of all text views in the window. in ends as the last
            // view that held one and is passed to the clicks.
            for (View v : all(host.current.getWindow().getDecorView(), new ArrayList<>())) {
                if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
                    android.text.Spanned t = (android.text.Spanned) ((TextView) v).getText();
                    for (android.text.style.ClickableSpan c : t.getSpans(0, t.length(), android.text.style.ClickableSpan.class)) {
                        links.add(c);
                        in = (TextView) v;
                    }
                }
            }
            assertEquals(host.visibleTexts().toString(), 2, links.size());
            // Calling the span directly exercises the link handling without needing a touch
            // position.
            links.get(0).onClick(in);
            waitPage(host, "NewsFragment");
            host.current.onBackPressed();
            waitPage(host, "WhatsNewFragment");
            links.get(1).onClick(in);
            waitPage(host, "EventDetailFragment");
        } finally {
            // Puts back each key of the saved copy with its original value.
            for (java.util.Iterator<String> k = was.keys(); k.hasNext(); ) {
                String key = k.next();
                popup.put(key, was.get(key));
            }
        }
    }
}
