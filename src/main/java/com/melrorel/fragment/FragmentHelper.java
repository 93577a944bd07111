/*
 * Static helpers that let fragments and other callers drive the hosting MainActivity: navigation,
 * keyboard, progress indicators, hints, menu state and analytics forwarding. Most helpers first
 * check that an activity exists and is a MainActivity, and otherwise do nothing or return null or
 * false. Navigation calls are posted with runOnUiThread and hide the keyboard before changing
 * pages. The sharing paths may download an image through IO.downloadImage, expose it through a
 * FileProvider content URI and pass text and image to a system chooser. The remaining methods are
 * standalone utilities: map and dial intents, reverse geocoding, HTML conversion, date-range
 * formatting, dp conversion, branding colour lookup and mapping view ids to string and drawable
 * resources, which read Companions, Config and Realm branding data.
 */
package com.melrorel.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import com.melrorel.activity.MainActivity;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.dialog.EmergencyMessageDialog;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CachedResourceEntity;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.fragment.dream.DreamReviewList;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.homescreen.HomeScreen;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.IO;
import com.melrorel.utils.LLog;
import com.melrorel.utils.ProgressView;
import com.melrorel.utils.RealmManager;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentHelper {

    public static final int TARGET_FRAGMENT_CODE = 9837;


    /**
     * Adds newFragment as a page on the MainActivity. It does nothing when either fragment is
     * null, when from is detached (getActivity() returns null) or when the host is another
     * activity type. The work is posted with runOnUiThread so background callbacks can navigate,
     * and the keyboard is hidden before the page is added.
     */
    public static void addPage(final Fragment from, final Fragment newFragment) {
        if (from != null && from.getActivity() != null && newFragment != null) {
            if (from.getActivity() instanceof MainActivity) {
                from.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) from.getActivity()).hideKeyBoard();
                        ((MainActivity) from.getActivity()).addPage(newFragment);
                    }
                });
            }
        }
    }

    /**
     * The context itself must be the MainActivity instance. An application context or a wrapping
     * context fails the instanceof check, and nothing happens.
     */
    public static void addPage(final Context context, final Fragment fragment) {
        if (fragment != null) {
            if (context instanceof MainActivity) {
                ((MainActivity) context).runOnUiThread(() -> {
                    ((MainActivity) context).hideKeyBoard();
                    ((MainActivity) context).addPage(fragment);
                });
            }
        }
    }

    /**
     * Wraps one int under the given key in a new Bundle and delegates to the Bundle overload, so
     * the target reads it with getArguments().getInt(argument).
     */
    public static void addPage(Fragment from, Fragment to, String argument, int t) {
        Bundle bundle = new Bundle();
        bundle.putInt(argument, t);
        addPage(from, to, bundle);
    }

    /**
     * String version of the single-value wrapper. The target reads the value with
     * getString(argument).
     */
    public static void addPage(Fragment from, Fragment to, String argument, String t) {
        Bundle bundle = new Bundle();
        bundle.putString(argument, t);
        addPage(from, to, bundle);
    }

    /**
     * Serializable version of the single-value wrapper. The target reads the value with
     * getSerializable(argument).
     */
    public static void addPage(Fragment from, Fragment to, String argument, Serializable t) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(argument, t);
        addPage(from, to, bundle);
    }

    /**
     * Same single-value wrapping as the addPage variant, but ends in setPage instead of addPage.
     */
    public static void setPage(Fragment from, Fragment to, String argument, Serializable t) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(argument, t);
        setPage(from, to, bundle);
    }

    /**
     * setArguments replaces any arguments the target already had, and the framework rejects it
     * once the fragment's state has been saved, so pass a fragment that has not been added yet. A
     * null target throws here, before the null check inside addPage is reached.
     */
    public static void addPage(Fragment from, Fragment to, Bundle arguments) {
        to.setArguments(arguments);
        addPage(from, to);
    }

    /**
     * Like the addPage Bundle overload, to must be non-null and not yet added, because its
     * arguments are set before delegating.
     */
    public static void setPage(Fragment from, Fragment to, Bundle arguments) {
        to.setArguments(arguments);
        setPage(from, to);
    }

    /**
     * Uses the same posting pattern as addPage but ends in MainActivity.setPage. Unlike addPage,
     * from is dereferenced before any check, so it must not be null.
     */
    public static void setPage(final Fragment from, final Fragment to) {
        if (from.getActivity() != null && to != null) {
            if (from.getActivity() instanceof MainActivity) {
                from.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) from.getActivity()).hideKeyBoard();
                        ((MainActivity) from.getActivity()).setPage(to);
                    }
                });
            }
        }
    }

    /**
     * Posts MainActivity.closeFragment to the UI thread. from must be non-null, and a detached or
     * foreign host makes this a no-op.
     */
    public static void goBack(final Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                from.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) from.getActivity()).closeFragment();
                    }
                });
            }
        }
    }

    /**
     * Calls reinitMenu directly on the calling thread rather than posting it, so the caller should
     * already be on the UI thread.
     */
    public static void reinitMenu(Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                ((MainActivity) from.getActivity()).reinitMenu();
            }
        }
    }

    /**
     * Activity overload of reinitMenu. A null activity fails the instanceof check and nothing
     * happens.
     */
    public static void reinitMenu(Activity from) {
        if (from instanceof MainActivity) {
            ((MainActivity) from).reinitMenu();
        }
    }

    /**
     * Returns the activity's shared progress View, or null when from is detached or hosted
     * elsewhere. The share helpers null-check this result before toggling its visibility.
     */
    public static View getProgress(Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                return ((MainActivity) from.getActivity()).getProgress();
            }
        }
        return null;
    }

    /**
     * ProgressView counterpart of getProgress. It also returns null outside a MainActivity.
     */
    public static ProgressView getNewProgress(Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                return ((MainActivity) from.getActivity()).getNewProgress();
            }
        }
        return null;
    }

    /**
     * Activity overload. A null activity or another activity type yields null.
     */
    public static ProgressView getNewProgress(Activity from) {
        if (from instanceof MainActivity) {
            return ((MainActivity) from).getNewProgress();
        }
        return null;
    }

    /**
     * Activity overload of getProgress. It returns null for any activity that is not a
     * MainActivity.
     */
    public static View getProgress(Activity from) {
        if (from instanceof MainActivity) {
            return ((MainActivity) from).getProgress();
        }
        return null;
    }

    /**
     * Makes the shared progress view visible. It relies on MainActivity.getProgress() returning a
     * non-null view.
     */
    public static void getProgressVisible(Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                ((MainActivity) from.getActivity()).getProgress().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Identical body to the Fragment overload. It is selected at compile time when the static type
     * is NewDreamFragment.
     */
    public static void getProgressVisible(NewDreamFragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                ((MainActivity) from.getActivity()).getProgress().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the shared progress view with GONE, so it takes no layout space.
     */
    public static void getProgressGone(NewDreamFragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                ((MainActivity) from.getActivity()).getProgress().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same hiding behaviour as the NewDreamFragment overload, for DreamReviewList callers.
     */
    public static void getProgressGone(DreamReviewList from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                ((MainActivity) from.getActivity()).getProgress().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the location held by MainActivity, or null. startLocationMap uses null to fall back
     * from a directions URL to a plain geo URI.
     */
    public static Location getlocation(Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                return ((MainActivity) from.getActivity()).getlocation();
            }
        }
        return null;
    }

    /**
     * Asks MainActivity to show its swipe hint overlay. A detached or foreign host makes this a
     * no-op.
     */
    public static void showHintOverly(Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                ((MainActivity) from.getActivity()).showSwipeHintOverly();
            }
        }
    }

    /**
     * Only hides the keyboard, posted to the UI thread like the navigation helpers.
     */
    public static void hideKeyBoard(final Fragment from) {
        if (from.getActivity() != null) {
            if (from.getActivity() instanceof MainActivity) {
                from.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) from.getActivity()).hideKeyBoard();
                    }
                });
            }
        }
    }

    /**
     * Opens the dream stored as the view's tag. Any tag that is not a DreamEntity is ignored. The
     * limited-features page is used only when the entity and the current companion both enable it.
     * Companions.getCompanion() is not null-checked here, so it must be loaded whenever a limited
     * entity is tapped.
     */
    public static void showDreamFromView(Fragment fragment, View view) {
        if (view.getTag() != null) {
            if (view.getTag() instanceof DreamEntity) {
                DreamEntity tag = (DreamEntity) view.getTag();
                if(tag.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()){
                    addPage(fragment, LimitedFeaturesDreamPageFragment.newInstance(tag.getId()));
                } else {
                    addPage(fragment, NewDreamFragment.newInstance(tag.getId()));
                }
            }
        }
    }



    /**
     * Uses the tag's toString() as the URI to open. A view without a tag is ignored.
     */
    public static void showInternetDialog(View eventImg) {
        if (eventImg.getTag() != null) {
            showInternetDialog(eventImg.getContext(), eventImg.getTag().toString());
        }
    }

    /**
     * Strips every non-digit character, so "(555) 123-4567" becomes "tel:5551234567"; a leading
     * plus sign is removed as well. ACTION_DIAL only pre-fills the dialer and does not place the
     * call.
     */
    public static void showPhone(Activity context, String telephone) {
        String number = "tel:" + telephone.replaceAll("[\\D]", "").trim();
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse(number));
        context.startActivity(callIntent);
    }

    public static void showInternetDialog(Context context, String uri) {
        showInternetDialog(context, uri, null);
    }

    /**
     * Despite its name, this method shows no dialog: the title is only logged, and the URI is
     * opened with ACTION_VIEW. A null or empty uri does nothing.
     */
    public static void showInternetDialog(Context context, String uri, String title) {
        LLog.INSTANCE.d("Title", title == null ? "Title is null" : title);
        if (uri != null && !uri.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    /**
     * Takes the coordinates from the view's tag, which must be one of the two realm models. A
     * missing tag or any other type returns without launching anything. Note that the delegate
     * takes latitude first.
     */
    public static void startLocationMap(@NonNull Fragment fragment, View view) {
        if (view.getTag() == null) {
            return;
        }
        double lon = 0, lat = 0;
        if (view.getTag() instanceof CoordinateExtraRealmModel) {
            lon = ((CoordinateExtraRealmModel) view.getTag()).getLon();
            lat = ((CoordinateExtraRealmModel) view.getTag()).getLat();
        } else if (view.getTag() instanceof LocationRealmModel) {
            lon = ((LocationRealmModel) view.getTag()).getLon();
            lat = ((LocationRealmModel) view.getTag()).getLat();
        } else {
            return;
        }
        startLocationMap(fragment, lat, lon);
    }

    /**
     * With a known current location, builds a directions URL from the current position to the
     * target; otherwise it builds a geo URI centred on the target. Locale.ENGLISH keeps '.' as the
     * decimal separator, since a comma locale would corrupt the query. %f prints six decimals, so
     * 32.7157 becomes 32.715700. The fragment must be attached because getActivity() is
     * dereferenced.
     */
    public static void startLocationMap(@NonNull Fragment fragment, double latitude, double longitude) {
        String uri;
        Location location = getlocation(fragment);
        if (location != null) {
            uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                    location.getLatitude(), location.getLongitude(), latitude, longitude);
        } else {
            uri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
        }
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Reads the APP_UPGRADE flag from getPreferences, which is scoped to the activity class. The
     * result is false when the fragment or activity is missing or the key was never written.
     */
    public static boolean isAppUpgraded(Fragment fragment) {
        boolean out = false;
        if (fragment != null && fragment.getActivity() != null) {
            SharedPreferences preferences = fragment.getActivity().getPreferences(Context.MODE_PRIVATE);
            if (preferences.contains("APP_UPGRADE")) {
                out = preferences.getBoolean("APP_UPGRADE", false);
            }
        }
        return out;
    }

    /**
     * ANALYTICS
     */
    public static void selectContentFirebaseAnalitics(Context context, String contentType, String contentId, String mSearchQuery, String mCategory) {
        // The resource id passed as the action tells MainActivity which kind of analytics event to
        // record.
        sendAnalytics(context, R.id.select_content_firebase, contentType, contentId, mSearchQuery, mCategory);
    }

    /**
     * Note the slot mapping: toScreen goes in event, ScreenClass in value and fromScreen in
     * event_name, while key stays null.
     */
    public static void navigationFirebaseAnalitics(Context context, String toScreen, String fromScreen, String ScreenClass) {
        sendAnalytics(context, R.id.navigation_firebase, toScreen, null, ScreenClass, fromScreen);
    }

    /**
     * The companion identifier travels in the key slot, and every other slot is null.
     */
    public static void companionFirebaseAnalitics(Context context, String users_companion) {
        sendAnalytics(context, R.id.select_content_firebase, null, users_companion, null, null);
    }

    /**
     * The app name goes in the key slot and the event name in event_name.
     */
    public static void thirdAppFirebaseAnalitics(Context context, String appName, String eventName) {
        sendAnalytics(context, R.id.third_party_app_firebase, null, appName, null, eventName);
    }

    /**
     * Forwards directly to MainActivity. The instanceof test already fails for null, so a null
     * context is dropped.
     */
    public static void trailStopFirebaseAnalitics(Context context, String event_name, String itemId, String name, String content_type) {
        if (context != null && context instanceof MainActivity) {
            ((MainActivity) context).trailStopFirebaseAnalitics(event_name, itemId, name, content_type);
        }
    }

    /**
     * Single funnel for the analytics wrappers above. The four trailing MainActivity parameters
     * are always null here, and an event from any non-MainActivity context is silently dropped.
     */
    public static void sendAnalytics(Context context, int action, String event, String key, String value, String event_name) {
        if (context != null && context instanceof MainActivity)
            ((MainActivity) context).sendAnalytics(action, event, key, value, event_name, null, null, null, null);
    }

    public static void analytic(Context context, String event) {
    }

    public static void analytic(Fragment fragment, String arc) {
    }

    public static void analytic(Context context, String category, String action, String action1) {
    }

    public static void analytic(Context context, String category, String action, String action1, String value) {
    }
    /**
     * END ANALYTICS
     */


    public static void goToHomeScreen(Activity context) {
        // Chooses the home page: the fancy home for the main companion or for companions that opt
        // in, and the companion HomeScreen otherwise. Companions.getCompanion() may be null and is
        // checked before use.
        if(context instanceof MainActivity) {
            // A companion name match, ignoring case, always selects the fancy home view, before
            // any companion flag is consulted.
            if (Config.wsCompanion.equalsIgnoreCase("melrorel")) {
                ((MainActivity) context).setPage(NewFancyHomeView.newInstance());
            } else if (Companions.getCompanion() != null && Companions.getCompanion().isUse_tb_home()) {
                ((MainActivity) context).setPage(NewFancyHomeView.newInstance());
            } else {
                ((MainActivity) context).setPage(HomeScreen.newInstance(Config.wsCompanion, Companions.getCompanion() != null && Companions.getCompanion().isThirdApp()));
            }
            // After choosing the page, decides whether to show the emergency dialog. The activity
            // flag is set before the dialog is shown, so it appears at most once per MainActivity
            // instance.
            MainActivity mainActivity = (MainActivity) context;
            if(!mainActivity.isWasEmergencyMessageShown()) {
                // The stored date is 0 when the key is absent, which lets the first branch below
                // treat "never stored" and "stored as 0" alike.
                SharedPreferences preferenceManager = context.getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
                long currentEmergencyMessageDate = 0;
                if (preferenceManager.contains("emergency_message_date")) {
                    currentEmergencyMessageDate = preferenceManager.getLong("emergency_message_date", 0);
                }
                // Shows the dialog when nothing is stored and the companion has a message, or when
                // the message's date differs from the stored one. For example, stored 0 shows it,
                // while a stored value equal to the message date skips it. This method reads the
                // stored date but never writes it.
                if(currentEmergencyMessageDate == 0 && Companions.getCompanion() != null && Companions.getCompanion().getEmergency_message() != null) {
                    mainActivity.changesEmergencyMessageShown();
                    new EmergencyMessageDialog(context).show();
                } else if (Companions.getCompanion() != null && Companions.getCompanion().getEmergency_message() != null && Companions.getCompanion().getEmergency_message().getDate() != currentEmergencyMessageDate) {
                    mainActivity.changesEmergencyMessageShown();
                    new EmergencyMessageDialog(context).show();
                }
            }
        }
    }

    /**
     * Same page selection as the Activity overload, but it never checks or shows the emergency
     * message.
     */
    public static void goToHomeScreen(Context context) {
        if(context instanceof MainActivity) {
            if (Config.wsCompanion.equalsIgnoreCase("melrorel")) {
                ((MainActivity) context).setPage(NewFancyHomeView.newInstance());
            } else if (Companions.getCompanion() != null && Companions.getCompanion().isUse_tb_home()) {
                ((MainActivity) context).setPage(NewFancyHomeView.newInstance());
            } else {
                ((MainActivity) context).setPage(HomeScreen.newInstance(Config.wsCompanion, Companions.getCompanion() != null && Companions.getCompanion().isThirdApp()));
            }
        }
    }

    /**
     * Forwards to MainActivity.openEvents only when the fragment is attached to a MainActivity.
     */
    public static void openEvents(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).openEvents();
        }
    }

    /**
     * Forwards the fixed value 3 to setOnMyListPage. A detached or foreign host makes this a
     * no-op.
     */
    public static void openOnMyList(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            if (fragment.getActivity() instanceof MainActivity) {
                ((MainActivity) fragment.getActivity()).setOnMyListPage(3);
            }
        }
    }

    /**
     * Returns false when no MainActivity is reachable, so callers cannot tell "closed" from "no
     * host".
     */
    public static boolean isMenuOpen(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            if (fragment.getActivity() instanceof MainActivity) {
                return ((MainActivity) fragment.getActivity()).isMenuOpen();
            }
        }
        return false;
    }

    /**
     * A detached fragment is skipped, but the host is cast without an instanceof check, so a
     * non-MainActivity host throws ClassCastException.
     */
    public static void cleanHintEntry(Fragment fragment) {
        if (fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).cleanHintEntry();
        }
    }

    /**
     * Same cast assumption as cleanHintEntry. A detached fragment returns false.
     */
    public static boolean isHintShowed(Fragment fragment, String id) {
        if (fragment.getActivity() != null) {
            return ((MainActivity) fragment.getActivity()).isHintShowed(id);
        }
        return false;
    }


    /**
     * There are no null or type checks: the fragment must be attached to a MainActivity. The key,
     * coordinates, text and shifts are passed through unchanged.
     */
    public static void setHintEntry(Fragment fragment, String key, int x, int y, String text, int shift_x, int shift_y) {
        ((MainActivity) fragment.getActivity()).setHintEntry(key, x, y, text, shift_x, shift_y);
    }

    /**
     * Same precondition as setHintEntry: the fragment must be attached to a MainActivity.
     */
    public static void showHint(Fragment fragment) {
        ((MainActivity) fragment.getActivity()).showHint();
    }


    /**
     * With a path, downloads the image into the cache under the "share" label, then shares it as a
     * content URI. Without a path, shares text only through the passed context.
     */
    public static void share(String path, final String title, final String snippet, final Fragment fragment, Context context) {
        if (path != null) {
            final CachedResourceEntity imageUri = new CachedResourceEntity(path, "share");
            // Checked before the download starts: a fragment that is not added causes an immediate
            // return, with no progress shown.
            if(!fragment.isAdded()) {
                return;
            }
            // Captured once before the download, and may be null when there is no MainActivity
            // host.
            final View progress = getProgress(fragment);
            IO.downloadImage(fragment.getActivity(), imageUri, new IO.ImageDownloadedListener() {
                @Override
                public void onStartDownloading() {
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onImageDownloaded() {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    // Context is re-read on completion because the fragment may have detached
                    // during the download. In that case sharing is skipped, though the progress
                    // view is still hidden.
                    Context context = fragment.getContext();
                    if(context != null) {
                        Uri imageContentUri = FileProvider.getUriForFile(context, "com.brews.sandiego.provider", IO.getFile(context, imageUri.getLocalPath()));
                        share(imageContentUri, title, snippet, context);
                    }
                }
            });
        } else {
            // Text-only branch. It uses the context argument rather than the fragment, and a null
            // context returns silently in the private share.
            share((Uri) null, title, snippet, context);
        }
    }

    /**
     * Shares only when imageUri is non-null and the fragment is added. Unlike the path overload, a
     * null URI shares nothing.
     */
    public static void share(final Uri imageUri, final String title, final String snippet, final Fragment fragment, Context context) {
        if (imageUri != null) {
            if(!fragment.isAdded()) {
                return;
            }
            share(imageUri, title, snippet, context);
        }
    }

    /**
     * Builds a single ACTION_SEND intent and wraps it in a chooser. A null context returns before
     * anything is built.
     */
    private static void share(@Nullable final Uri imageUri, final String title, final String snippet, Context context) {
        if(context == null) {
            return;
        }
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // text/html is the default type, switched to image/jpeg below whenever an image is
        // attached.
        shareIntent.setType("text/html");
        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Caps the snippet at 255 characters: a 300-character snippet is cut to its first 255, and
        // a shorter one is sent whole.
        int limit = 255;
        String sText = "";
        if(snippet != null && snippet.length() > 0){
            sText = snippet.substring(0, Math.min(snippet.length(), limit));
        } else {
            // A null or empty snippet is replaced by a line break plus the companion's share
            // footer. This branch requires Companions.getCompanion() to be non-null.
            sText = "<br>" + (Companions.getCompanion().getShare_footer_text() != null ? Companions.getCompanion().getShare_footer_text() : "");
        }

        // Html.fromHtml turns the markup into a styled Spanned, so receivers get formatted text
        // rather than raw tags.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sText));
        if (imageUri != null) {
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        // If no activity can handle the chooser, the exception is caught and a toast is shown
        // instead of crashing.
        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via_title)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same download-then-share flow as the context variant, but without the isAdded guard. The
     * fragment must be attached, since getActivity() is passed to downloadImage.
     */
    public static void share(String path, final String title, final String when, final String loc, final String snippet, final Fragment fragment) {
        if (path != null) {
            final CachedResourceEntity imageUri = new CachedResourceEntity(path, "share");
            final View progress = getProgress(fragment);
            IO.downloadImage(fragment.getActivity(), imageUri, new IO.ImageDownloadedListener() {
                @Override
                public void onStartDownloading() {
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onImageDownloaded() {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    // Rechecks the activity after the asynchronous download, because the fragment
                    // may have been detached meanwhile.
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        Uri uri = FileProvider.getUriForFile(activity, "com.brews.sandiego.provider", IO.getFile(activity, imageUri.getLocalPath()));
                        share(uri, title, when, loc, snippet, fragment);
                    }
                }
            });
        } else {
            share((Uri) null, title, when, loc, snippet, fragment);
        }
    }

    /**
     * Builds an email-style share with location and time lines and adds extra chooser entries for
     * selected apps. The snippet must be non-null and the companion loaded, because both are
     * dereferenced without checks.
     */
    private static void share(@Nullable final Uri imageUri, final String title, final String when, final String loc, final String snippet, final Fragment fragment) {

        // HTML body: optional location line, optional time line, snippet capped at 255 characters,
        // then the footer. For example, loc "Park", when "Sat 5pm" and snippet "Fun" give
        // "Park<br>Sat 5pm<br>Fun<br>" followed by the footer.
        StringBuilder stringBuilder = new StringBuilder();
        if(loc != null && loc.length()> 0) {
            stringBuilder.append(loc);
            stringBuilder.append("<br>");
        }

        if(when != null && when.length()> 0) {
            stringBuilder.append(when);
            stringBuilder.append("<br>");
        }

        stringBuilder.append(snippet.substring(0, Math.min(snippet.length(), 255)));
        stringBuilder.append("<br>");
        stringBuilder.append(Companions.getCompanion().getShare_footer_text() != null ? Companions.getCompanion().getShare_footer_text() : "");

        String descriptionHTML = stringBuilder.toString();

        // Plain-text twin of the HTML body using "\n", for targets that receive raw text instead
        // of a Spanned.
        StringBuilder stringBuilderText = new StringBuilder();
        if(loc != null && loc.length()> 0) {
            stringBuilderText.append(loc);
            stringBuilderText.append("\n");
        }

        if(when != null && when.length()> 0) {
            stringBuilderText.append(when);
            stringBuilderText.append("\n");
        }

        stringBuilderText.append(snippet.substring(0, Math.min(snippet.length(), 255)));
        stringBuilderText.append("\n");
        stringBuilderText.append(Companions.getCompanion().getShare_footer_text() != null ? Companions.getCompanion().getShare_footer_text() : "");

        String description = stringBuilderText.toString();

        // Requires the fragment to still be attached. getActivity() is dereferenced here and again
        // for the PackageManager.
        Resources resources = fragment.getActivity().getResources();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(descriptionHTML));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TITLE, title);
        // The message/rfc822 type limits the base chooser list to apps that declare email
        // handling.
        emailIntent.setType("message/rfc822");
        if (imageUri != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            LLog.INSTANCE.e("res Uri", imageUri.getPath());
        }


        final PackageManager pm = ((fragment.getActivity())).getPackageManager();
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        // The chooser wraps the base email intent. The extra entries collected below are attached
        // through EXTRA_INITIAL_INTENTS before it is started.
        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.share_via_title));

        Intent otherIntent = new Intent(Intent.ACTION_SEND);
        otherIntent.setType("text/plain");

        // Lists every activity that accepts a text/plain ACTION_SEND. Only packages matching the
        // substrings below become extra entries; all others are skipped.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(otherIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage selected share targets in a LabeledIntent with their own label
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            LLog.INSTANCE.e("PackageName", packageName + "");
            // A matching email package does not get its own entry. Instead, the base email intent
            // is restricted to that package.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {

                // An explicit component makes the chooser entry launch exactly the resolved
                // activity.
                Intent iIntent = new Intent();
                iIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                iIntent.setAction(Intent.ACTION_SEND);
                iIntent.setType("text/plain");
                if (imageUri != null) {
                    iIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }

                // Text differs per substring: the first gets the title plus the plain description,
                // the second only a fixed web address, the third a title extra plus the plain
                // text, and the fourth the HTML body with subject, title and rfc822 type.
                if (packageName.contains("twitter")) {
                    iIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description);
                } else if (packageName.contains("facebook")) {
                    iIntent.putExtra(Intent.EXTRA_TEXT, "http://www.sample-trips.example");
                } else if (packageName.contains("mms")) {
                    iIntent.putExtra(Intent.EXTRA_TITLE, title);
                    iIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description);

                }else if (packageName.contains("android.gm")){
                    iIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(descriptionHTML));
                    iIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    iIntent.putExtra(Intent.EXTRA_TITLE, title);
                    iIntent.setType("message/rfc822");
                }

                // LabeledIntent lets the chooser show the target app's own label and icon, with
                // packageName as the source used to resolve that icon.
                intentList.add(new LabeledIntent(iIntent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        try {
            // Started from the fragment. A missing handler is caught and reported with a toast.
            fragment.startActivity(openInChooser);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(fragment.getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the companion cannot be loaded or its coloured navbar flag is off.
     * Companions.getOrLoad may load the record on demand.
     */
    public static boolean showTransparentNavbarOnListPages(@NonNull Context context) {
        CompanionDetailRealm companionModel = Companions.getOrLoad(context);
        return companionModel == null || !companionModel.isShow_colored_navbar();
    }


    /**
     * Colour precedence: text-on-white hex, then the main colour hex, then the first_color
     * resource. The result is 0 (transparent) only when no branding exists and context is null.
     * Stored hex values lack '#', so "1A2B3C" becomes "#1A2B3C" and then 0xFF1A2B3C.
     * Color.parseColor throws IllegalArgumentException for malformed hex.
     */
    public static int getFirstColor(Context context) {
        int color = 0;
        BrandingCompanion brandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (brandingCompanion != null && brandingCompanion.getWhite_background_text_color_hex() != null && brandingCompanion.getWhite_background_text_color_hex().length() > 0) {
            color = Color.parseColor("#" + brandingCompanion.getWhite_background_text_color_hex());
        } else if (brandingCompanion != null && brandingCompanion.getMain_color() != null && brandingCompanion.getMain_color().length() > 0) {
            color = Color.parseColor("#" + brandingCompanion.getMain_color());
        } else if(context != null) {
            color = ContextCompat.getColor(context, R.color.first_color);
        }
        return color;
    }

    /**
     * A vote of 0 hides the layout. A positive vote, such as 3, shows it and fills the five stars
     * through DreamHelper. A negative vote leaves the layout visible with the stars untouched.
     */
    public static void showStart(View voteLayout, int vote) {
        voteLayout.setVisibility(vote == 0 ? View.GONE : View.VISIBLE);
        if (vote > 0) {
            DreamHelper.setRatingStar(vote, (ImageView) voteLayout.findViewById(R.id.star1), (ImageView) voteLayout.findViewById(R.id.star2), (ImageView) voteLayout.findViewById(R.id.star3), (ImageView) voteLayout.findViewById(R.id.star4), (ImageView) voteLayout.findViewById(R.id.star5));
        }
    }

    /**
     * Geocoder.getFromLocation is synchronous and may do network I/O, so callers should stay off
     * the main thread. The method returns "" on an I/O failure or when no address is found.
     */
    public static String getAddress(Context context, @NonNull LatLng location) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            return "";
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            return "";
        } else {
            Address address = addresses.get(0);
            String addressLine1 = address.getAddressLine(0);
            String addressLine2 = address.getAddressLine(1);
            // Joins the first two address lines with ", ", and a missing line becomes "". For
            // example, only "12 Main St" gives "12 Main St, ".
            return (addressLine1 != null ? addressLine1 : "") + ", " + (addressLine2 != null ? addressLine2 : "");
        }
    }

    /**
     * A null text yields an empty SpannableString rather than null, so callers can pass the result
     * straight to setText.
     */
    public static Spanned convertToHTML(String text) {
        if (text == null) {
            return new SpannableString("");
        }
        String fromHtml = text;
        int indexOfBodyStart = text.indexOf("<body>"); // Определяем отрезок с body
        int indexOfBodyEnd = text.indexOf("</body>");
        // When both tags occur, keeps the text from the opening tag (inclusive) up to the closing
        // tag (exclusive). Otherwise the whole text is used.
        if (indexOfBodyStart != -1 && indexOfBodyEnd != -1) {
            fromHtml = text.substring(indexOfBodyStart, indexOfBodyEnd);
        }
        // HTML collapses raw newlines, so they are turned into <br/> to keep the line breaks.
        fromHtml = fromHtml.replaceAll("\n", "<br/>");

        // FROM_HTML_MODE_LEGACY on API 24+ reproduces the behaviour of the single-argument
        // fromHtml used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(fromHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(fromHtml);
        }
    }

    /**
     * Null becomes "", and views that are not text views are ignored. An EditText is also a
     * TextView, so the first check already covers it.
     */
    public static void safeSetTextInTextHolder(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text != null ? text : "");
        }
        if (view instanceof EditText) {
            ((EditText) view).setText(text != null ? text : "");
        }
    }

    /**
     * Formats an event range with both timestamps read in UTC rather than the device zone, so the
     * printed day matches the UTC calendar day. Month names follow the default locale.
     */
    public static String prepareDateFormat(String tz_start, String tz_end, long timestampEvent, long timestampEventEnd) {
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        TimeZone utc = TimeZone.getTimeZone("UTC");
        calendarStart.setTimeZone(utc);
        calendarEnd.setTimeZone(utc);
        calendarStart.setTimeInMillis(timestampEvent);
        calendarEnd.setTimeInMillis(timestampEventEnd);


        // The year, month and day fields are compared in UTC, matching the formatters below.
        boolean sameYear = calendarStart.get(Calendar.YEAR) == calendarEnd.get(Calendar.YEAR);
        boolean sameMonth = calendarStart.get(Calendar.MONTH) == calendarEnd.get(Calendar.MONTH);
        boolean sameDay = calendarStart.get(Calendar.DAY_OF_MONTH) == calendarEnd.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdfStart;
        SimpleDateFormat sdfEnd;

        String monthDayFormat = "MMM d";
        String yearFormat = ", yyyy";
        String monthDayYearFormat = monthDayFormat + yearFormat;

        String start = "";
        String end = "";
        // When everything matches, returns a single "MMM d, yyyy" with no range separator.
        if (sameDay && sameYear && sameMonth) { //Same Day in One month
            sdfStart = new SimpleDateFormat(monthDayYearFormat, Locale.getDefault());
            sdfStart.setTimeZone(utc);
            return sdfStart.format(timestampEvent);
        } else if (sameYear && sameMonth) {
            sdfStart = new SimpleDateFormat(monthDayFormat, Locale.getDefault());
            sdfStart.setTimeZone(utc);

            sdfEnd = new SimpleDateFormat("d" + yearFormat, Locale.getDefault());
            sdfEnd.setTimeZone(utc);
            start = sdfStart.format(timestampEvent);
            end = sdfEnd.format(timestampEventEnd);

        } else if (sameYear) {

            sdfStart = new SimpleDateFormat(monthDayFormat, Locale.getDefault());
            sdfStart.setTimeZone(utc);

            sdfEnd = new SimpleDateFormat(monthDayYearFormat, Locale.getDefault());
            sdfEnd.setTimeZone(utc);
            start = sdfStart.format(timestampEvent);
            end = sdfEnd.format(timestampEventEnd);
            LLog.INSTANCE.e("Date same", " new : " + start + " - " + end);
        } else {
            sdfStart = new SimpleDateFormat(monthDayYearFormat, Locale.getDefault());
            sdfStart.setTimeZone(utc);

            sdfEnd = new SimpleDateFormat(monthDayYearFormat, Locale.getDefault());
            sdfEnd.setTimeZone(utc);
            start = sdfStart.format(timestampEvent);
            end = sdfEnd.format(timestampEventEnd);
        }
        return start + " - " + end;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, 10
     * dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26. The density falls back to 1
     * when no metrics are available.
     */
    public static int convertDpToPx(Context context, float dp) {
        float density = context.getResources() != null && context.getResources().getDisplayMetrics() != null ? context.getResources().getDisplayMetrics().density : 1.0f;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Applies the branding colour from getFirstColor as the tint of the drawable loaded for id.
     */
    public static Drawable tintView(Context context, int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(getFirstColor(context)));
        return drawable;
    }

    /**
     * Maps floating-button ids to their label strings. Unknown ids return 0, which is not a valid
     * resource id, so callers must check for it.
     */
    public static int getExtraButtonDesc(int id) {
        switch (id) {
            case R.id.fab_only_open_id:
                return R.string.fab_only_open;
            case R.id.fab_home_id:
                return R.string.fab_home;
            case R.id.fab_sign_out_id:
                return R.string.fab_sign_out;
            case R.id.fab_my_profile_id:
                return R.string.fab_my_profile;
            case R.id.fab_edit:
                return R.string.edit;
            case R.id.fab_add_trip:
                return R.string.add_to_trip;
            case R.id.fab_remove:
                return R.string.remove;
            case R.id.fab_add_to_list_id:
                return R.string.fab_add_to_list;
            case R.id.fab_check_off_id:
                return R.string.fab_check_off;
            case R.id.fab_camera_id:
                return R.string.fab_camera;
            case R.id.fab_share_id:
                return R.string.fab_share;
            case R.id.fab_report_it:
                return R.string.report_it;
            case R.id.fab_remove_from_list_id:
                return R.string.fab_remove;

        }
        return 0;
    }

    /**
     * Maps button and icon ids to drawables. The first switch handles floating-action ids, and the
     * second handles navbar and toolbar ids. fab_home_id appears in both, so the first match wins.
     * Unknown ids return the transparent colour resource, which an ImageView can still load.
     */
    public static int getExtraButtonImg(int id) {
        switch (id) {
            case R.id.fab_menu_id:
                return R.drawable.ic_floating_button_open;
            case R.id.fab_only_open_id:
                return R.drawable.ic_open_icon;
            case R.id.fab_home_id:
                return R.drawable.ic_home;
            case R.id.fab_sign_out_id:
                return R.drawable.ic_logout_navbar_button;
            case R.id.fab_my_profile_id:
                return R.drawable.ic_fab_profile_icon;
            case R.id.fab_edit:
                return R.drawable.ic_add_review_blue;
            case R.id.fab_add_trip:
                return R.drawable.ic_add_to_trip_icon;
            case R.id.fab_remove:
                return R.drawable.ic_remove_from_list_icon;
            case R.id.fab_add_to_list_id:
                return R.drawable.ic_fab_add_to_list;
            case R.id.fab_check_off_id:
                return R.drawable.ic_check_off_icon;
            case R.id.fab_camera_id:
                return R.drawable.ic_add_photo_action;
            case R.id.fab_share_id:
                return R.drawable.ic_share_action;
            case R.id.fab_report_it:
                return R.drawable.ic_report_icon;
            case R.id.fab_remove_from_list_id:
                return R.drawable.ic_remove_from_list_icon;
            case R.id.ic_infoonpin:
                return R.drawable.ic_infoonpin;
            case R.id.ic_deleteaccount:
                return R.drawable.ic_deleteaccount;
            case R.id.new_map_button:
                return R.drawable.new_map_button_image;
            case R.id.new_filter_button:
                return R.drawable.new_filter_button_image;

        }
        // Reached only when the first switch found no match.
        switch (id) {
            case R.id.appsbutton:
                return R.drawable.ic_appsbutton;
            case R.id.logout_ic:
                return R.drawable.ic_logout_navbar_button;
            case R.id.globe_icon:
                return R.drawable.ic_map_navbar_icon;
            case R.id.rotate_map:
                return R.drawable.ic_rotatemap;
            case R.id.nearby_icon:
                return R.drawable.ic_nearby_active_navbar_icon;
            case R.id.nearby_off:
                return R.drawable.ic_nearby_inactive_navbar_icon;
            case R.id.fab_home_id:
                return R.drawable.ic_home;
            case R.id.edit_profile:
                return R.drawable.ic_edit_profile_icon;
            case R.id.search_icon:
            case R.id.search_button:
                return R.drawable.magn_glass_white;
            case R.id.filter_icon:
                return R.drawable.ic_filter_navbar_icon;
            case R.id.switch_companion:
                return R.drawable.ic_switch_app_button;
            case R.id.new_open_button:
                return R.drawable.new_open_button_image;
            case R.id.check_off_dream:
                return R.drawable.check_off_for_dream;
            case R.id.want_to_do_dream:
                return R.drawable.want_to_do_dream;
            case R.id.event_calendar:
                return R.drawable.calendarrow;
            case R.id.event_list:
                return R.drawable.list;
            case R.id.download_button:
                return R.drawable.download;
            case R.id.save_icon:
                return R.drawable.ic_save_icon;
            case R.id.share_icon:
                return R.drawable.sharew;
            case R.id.x_icon:
                return R.drawable.x;
            case R.id.edit_icon:
                return R.drawable.pencil_filled;
            case R.id.add_trip_icon:
                return R.drawable.ic_addtotrip;
            case R.id.cf:
                return R.drawable.cf;
            case R.id.filter_hh_icon:
                return R.drawable.filter_hh_icon;
            case R.id.nearby_hh_icon:
                return R.drawable.nearby_hh_icon;
            case R.id.favorite:
                return R.drawable.favorite_btn;
            case R.id.map_switch:
                return R.drawable.pin_list_icon;
        }
        return android.R.color.transparent;
    }

}
