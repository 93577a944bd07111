/*
 * Drives the app under Robolectric from a first launch, clicking and typing into real views, and
 * checks both the screens and what the server stored. Each test gets its start from firstRun,
 * toJoinPage or signIn, and each of these builds on the one before. await polls with host.follow
 * until a view id appears, and click and type idle the main looper so the UI has settled before
 * the next assertion. Server state is read back through store(), which reaches ContentServer's
 * private store field by reflection.
 */
package com.melrorel;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melrorel.utils.TBSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ContentServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A03-A12: first-run screens and the account jobs, driven from the launch as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends LaunchingTest {

    @Test
    public void a03AgeGateNoShowsTheRefusalAndEnds() throws Exception {
        // The launch waits until the decline button exists. Declining must then show the refusal
        // text and finish the activity within 5 seconds.
        AppHost host = firstRun(R.id.age_gate_decline);
        assertTrue(click(host, R.id.age_gate_decline));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(host.current.getString(R.string.age_gate_denied)));
        assertTrue(AppHost.waitFor(() -> host.current.isFinishing(), 5000));
    }

    @Test
    public void a04PermissionsLocationSwitchAsksAndSkipGoesToTheJoinPage() throws Exception {
        AppHost host = firstRun(R.id.age_gate_confirm);
        click(host, R.id.age_gate_confirm);
        await(host, R.id.location_state);
        assertEquals("PermissionFragment", host.page().getClass().getSimpleName());
        assertTrue(click(host, R.id.location_state));
        // Robolectric records the last permission request; the switch must ask for fine location
        // alone, under request code 1233.
        ShadowActivity.PermissionsRequest asked = shadowOf(host.current).getLastRequestedPermission();
        assertEquals(1233, asked.requestCode);
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), java.util.Arrays.asList(asked.requestedPermissions));
        assertTrue(click(host, R.id.permission_skip_btn));
        await(host, R.id.join_join_btn);
        assertEquals("JoinNowFragment", host.page().getClass().getSimpleName());
    }

    @Test
    public void a05JoinLandingOpensJoinSignInAndSkip() throws Exception {
        AppHost host = toJoinPage();
        assertTrue(click(host, R.id.join_join_btn));
        // Back from each form must return to the join page, and skip must finally lead home.
        assertTrue(AppHost.waitFor(() -> "SignUpFragment".equals(pageName(host)), 5000));
        host.current.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "JoinNowFragment".equals(pageName(host)), 5000));
        assertTrue(click(host, R.id.sign_in_btn));
        assertTrue(AppHost.waitFor(() -> "SignInFragment".equals(pageName(host)), 5000));
        host.current.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "JoinNowFragment".equals(pageName(host)), 5000));
        assertTrue(click(host, R.id.join_skip_btn));
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
    }

    @Test
    public void a06SignUpRefusesEmptyFieldsUnequalPasswordsAndAUsedEmailThenLogsTheNewAccountIn() throws Exception {
        AppHost host = toJoinPage();
        click(host, R.id.join_join_btn);
        await(host, R.id.sign_up_btn);
        // An empty submit is checked first, before any field is typed.
        click(host, R.id.sign_up_btn);
        assertTrue(pageTexts(host).toString(), pageTexts(host).contains("Field can't be empty"));
        type(host, R.id.first_name, "Robin");
        type(host, R.id.last_name, "Lake");
        type(host, R.id.email, "dana@example.com");
        type(host, R.id.password, "secret77");
        // The two passwords differ by one character, which must bring up the match message.
        type(host, R.id.confirm_password, "secret78");
        click(host, R.id.sign_up_btn);
        assertTrue(pageTexts(host).contains("Passwords must match."));
        type(host, R.id.confirm_password, "secret77");
        // With matching passwords the existing email is refused by the server in a dialog, which
        // must be dismissed before the next try.
        click(host, R.id.sign_up_btn);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("This e-mail is already registered."), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        type(host, R.id.email, "robin.lake@example.com");
        click(host, R.id.sign_up_btn);
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
        assertTrue(TBSession.getInstance(host.current).isLoggedIn());
        assertEquals("robin.lake@example.com", TBSession.getInstance(host.current).getUsername());
        // Exactly one stored user must have the new email and first name, so a signup stored twice
        // would fail this count.
        assertEquals(1, store().find("users", u -> u.optString("email").equals("robin.lake@example.com")
                && u.optString("firstName").equals("Robin")).size());
    }

    @Test
    public void a07SignInRefusesAWrongPasswordThenLogsIn() throws Exception {
        AppHost host = toJoinPage();
        click(host, R.id.sign_in_btn);
        await(host, R.id.pass);
        type(host, R.id.mail, "dana@example.com");
        // A wrong password must leave the session logged out; the right one logs in as user id 1.
        type(host, R.id.pass, "harbor999");
        click(host, R.id.sign_in_btn);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Wrong e-mail or password."), 10000));
        assertFalse(TBSession.getInstance(host.current).isLoggedIn());
        ShadowDialog.getLatestDialog().dismiss();
        type(host, R.id.pass, "harbor123");
        click(host, R.id.sign_in_btn);
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
        assertTrue(TBSession.getInstance(host.current).isLoggedIn());
        assertEquals(1, TBSession.getInstance(host.current).getUserId());
    }

    @Test
    public void a08ForgotPasswordAnswersUnknownAndKnownEmails() throws Exception {
        AppHost host = toJoinPage();
        click(host, R.id.sign_in_btn);
        await(host, R.id.pass);
        type(host, R.id.mail, "nobody@example.com");
        click(host, R.id.forgot_btn);
        await(host, R.id.send_forgot);
        assertEquals("ForgotPasswordFragment", pageName(host));
        // The email typed on the sign-in page is carried over into the forgot-password page's
        // field.
        assertEquals("nobody@example.com", ((TextView) find(host, R.id.mail)).getText().toString());
        click(host, R.id.send_forgot);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("No account uses this e-mail."), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        type(host, R.id.mail, "dana@example.com");
        click(host, R.id.send_forgot);
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("We sent a link to reset your password to dana@example.com."), 10000));
    }

    @Test
    public void a09FacebookLoginCancelledDoesNothingSuccessLogsInAndMakesTheServerUser() throws Exception {
        AppHost host = toJoinPage();
        click(host, R.id.login_button);
        // waitFor with a condition that is never true just lets one second pass; before any next
        // login result is set, the Facebook button must leave the page and the session as they
        // were.
        AppHost.waitFor(() -> false, 1000);
        assertEquals("JoinNowFragment", pageName(host));
        assertFalse(TBSession.getInstance(host.current).isLoggedIn());
        // The profile is registered under the same token as the login result that follows it.
        GraphRequest.putProfile("fb-token-7", new JSONObject().put("id", "fb7").put("first_name", "Fran")
                .put("last_name", "Bell").put("email", "fran.bell@example.com"));
        LoginManager.getInstance().setNextLoginResult(new LoginResult(new AccessToken("fb-token-7", "app", "fb7"), null, null));
        click(host, R.id.login_button);
        assertTrue(AppHost.waitFor(() -> TBSession.getInstance(host.current).isLoggedIn() && host.homeShown(), 10000));
        // The server must hold exactly one user linked to the Facebook id fb7.
        assertEquals(1, store().find("users", u -> u.optString("email").equals("fran.bell@example.com")
                && u.optString("facebook_id").equals("fb7")).size());
    }

    @Test
    public void a10LogOutFromMoreEndsTheServerSessionAndOffersSignUp() throws Exception {
        AppHost host = signIn("dana@example.com", "harbor123");
        // The session id is read before logout so the server's sessions can then be checked for
        // its removal.
        String sid = TBSession.getInstance(host.current).getSessionId();
        host.menu(R.id.app_more);
        assertTrue(click(host, R.id.logout_ic));
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("Successfully logged out!"), 10000));
        assertFalse(TBSession.getInstance(host.current).isLoggedIn());
        assertTrue(store().find("sessions", s -> s.optString("sid").equals(sid)).isEmpty());
        // Confirming with Ok must lead home, where the More menu now offers sign up.
        clickDialogText("Ok");
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
        host.menu(R.id.app_more);
        assertTrue(host.shows("Sign up"));
    }

    @Test
    public void a11ProfileListsTheUsersWantToDoCheckedOffAndTrips() throws Exception {
        AppHost host = signIn("dana@example.com", "harbor123");
        host.menu(R.id.app_my_account);
        assertTrue(host.shows("Dana Rivers"));
        // Each tab must show only its own list; the checked-off tab must not show the want-to-do
        // place.
        click(host, R.id.want_to_do);
        assertTrue(host.shows("Cliffside Park"));
        click(host, R.id.check_off);
        assertTrue(host.shows("Lighthouse Point"));
        assertFalse(host.visibleTexts().contains("Cliffside Park"));
        click(host, R.id.trip);
        assertTrue(host.shows("Harbor weekend"));
    }

    @Test
    public void a12EditProfileStoresNameAndTextAndRefusesABadEmail() throws Exception {
        AppHost host = signIn("sam@example.com", "bayside1");
        host.menu(R.id.app_my_account);
        assertTrue(host.shows("Sam Ortiz"));
        assertTrue(click(host, R.id.edit_profile));
        await(host, R.id.first_name_edit);
        type(host, R.id.first_name_edit, "Samuel");
        type(host, R.id.aboutme_edit, "Kayaks at dawn.");
        type(host, R.id.email_edit, "sam@");
        await(host, R.id.save_icon);
        assertTrue(click(host, R.id.save_icon));
        // An incomplete email must mark the field with an error and leave the stored first name
        // unchanged, which shows nothing was saved.
        assertNotNull(((TextView) find(host, R.id.email_edit)).getError());
        assertEquals("Sam", store().byId("users", 2).optString("firstName"));
        type(host, R.id.email_edit, "sam@example.com");
        assertTrue(click(host, R.id.save_icon));
        assertTrue(host.shows("Samuel Ortiz"));
        assertTrue(host.shows("Kayaks at dawn."));
        // User id 2 is the account signed in above; the about text is stored under "aboutme".
        JSONObject sam = store().byId("users", 2);
        assertEquals("Samuel", sam.optString("firstName"));
        assertEquals("Kayaks at dawn.", sam.optString("aboutme"));
        assertEquals("sam@example.com", sam.optString("email"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void emptySignInAndForgotFieldsAreMarkedAndNothingIsSent() throws Exception {
        AppHost host = toJoinPage();
        click(host, R.id.sign_in_btn);
        await(host, R.id.pass);
        type(host, R.id.mail, "dana@example.com");
        click(host, R.id.sign_in_btn);
        // With only the email typed, errors() must find exactly one empty-field message, and the
        // page must stay on sign in.
        assertEquals(Collections.singletonList("Field can't be empty"), errors(pageTexts(host)));
        assertEquals("SignInFragment", pageName(host));
        // The email is cleared before moving on, so the forgot page also starts with an empty
        // field.
        type(host, R.id.mail, "");
        click(host, R.id.forgot_btn);
        await(host, R.id.send_forgot);
        click(host, R.id.send_forgot);
        assertTrue(pageTexts(host).contains("Field can't be empty"));
        // Half a second passes; in that time no dialog may appear, and the session must stay
        // logged out.
        AppHost.waitFor(() -> false, 500);
        assertTrue(dialogTexts().isEmpty());
        assertFalse(TBSession.getInstance(host.current).isLoggedIn());
    }

    @Test
    public void aLaterLaunchGoesStraightHomeWithoutTheFirstRunScreens() throws Exception {
        AppHost host = toJoinPage();
        click(host, R.id.join_skip_btn);
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
        // A second launch, told to wait for the menu back button, must reach home in MainActivity
        // within 20 seconds, skipping the first-run screens.
        AppHost again = firstRun(R.id.menu_back_button);
        assertTrue(AppHost.waitFor(again::homeShown, 20000));
        assertEquals("MainActivity", again.current.getClass().getSimpleName());
    }

    /**
     * Keeps only the empty-field messages, in order, so the other texts on the page do not affect
     * the count.
     */
    private static List<String> errors(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String t : texts) {
            if (t.equals("Field can't be empty")) {
                out.add(t);
            }
        }
        return out;
    }

    // ---- the user's way in ----

    /** Launches from the launcher as a first run and follows the app until the view with this id shows. */
    static AppHost firstRun(int untilId) throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.start();
        await(host, untilId);
        return host;
    }

    /** A first run answered as far as the join page (age gate yes, permissions skip). */
    static AppHost toJoinPage() throws Exception {
        // Each button is waited for before it is clicked, because click returns false, without
        // failing, when the view is absent.
        AppHost host = firstRun(R.id.age_gate_confirm);
        click(host, R.id.age_gate_confirm);
        await(host, R.id.permission_skip_btn);
        click(host, R.id.permission_skip_btn);
        await(host, R.id.join_join_btn);
        return host;
    }

    /** Signs in through the join page's "Sign in" and waits for the home screen. */
    static AppHost signIn(String mail, String password) throws Exception {
        AppHost host = toJoinPage();
        click(host, R.id.sign_in_btn);
        await(host, R.id.pass);
        type(host, R.id.mail, mail);
        type(host, R.id.pass, password);
        click(host, R.id.sign_in_btn);
        // Both the home screen and a logged-in session are required, so reaching home by skipping
        // does not count as signing in.
        assertTrue(AppHost.waitFor(() -> host.homeShown() && TBSession.getInstance(host.current).isLoggedIn(), 10000));
        return host;
    }

    static void await(AppHost host, int id) {
        // The failure message names the missing id and lists the visible texts, showing where the
        // app stopped.
        assertTrue("no " + host.current.getResources().getResourceEntryName(id) + " in " + host.visibleTexts(),
                AppHost.waitFor(() -> {
                    // host.follow runs on every poll, before the view is searched for.
                    host.follow();
                    return find(host, id) != null;
                }, 30000));
    }

    /** The shown view with this id, looked for in the top page first, then in the whole screen (navbar). */
    static View find(AppHost host, int id) {
        // Searching the top page first means its view wins when the same id also exists elsewhere
        // on screen.
        View page = host.page() == null ? null : host.page().getView();
        View v = page == null ? null : AppHost.first(page, x -> x.getId() == id);
        // Falls back to the whole window for views outside the page, such as the navigation bar.
        return v != null ? v : AppHost.first(host.current.getWindow().getDecorView(), x -> x.getId() == id);
    }

    static boolean click(AppHost host, int id) {
        View v = find(host, id);
        if (v == null) {
            return false;
        }
        // Idling the main looper runs the work the click posted, so the screen reflects it before
        // the caller asserts.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    static void type(AppHost host, int id, String text) {
        ((TextView) find(host, id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String pageName(AppHost host) {
        return host.page() == null ? null : host.page().getClass().getSimpleName();
    }

    static List<String> pageTexts(AppHost host) {
        List<String> out = new ArrayList<>();
        // Requires a page on top; with none, getView is called on null.
        texts(host.page().getView(), out);
        return out;
    }

    /** The texts of the dialog on screen, if any. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, so a latest dialog that was dismissed gives an empty
        // list.
        if (d != null && d.isShowing()) {
            texts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    static void clickDialogText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The view is found by its text through TripsTest.find; a missing dialog or a missing text
        // fails the assertion.
        View v = d == null ? null : TripsTest.find(d.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + dialogTexts(), v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void texts(View v, List<String> out) {
        // A hidden view is skipped along with everything under it; texts are trimmed, and blank
        // ones are left out.
        if (v == null || !v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** What the server stand-in keeps. */
    static Store store() throws Exception {
        // Reads ContentServer's private field named "store" from AppHost.server through
        // reflection.
        Field f = ContentServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return (Store) f.get(AppHost.server);
    }
}
