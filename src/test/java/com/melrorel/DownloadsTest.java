/*
 * Robolectric tests that launch the app through AppHost and check its offline data: that pin
 * records with image file names are stored after start, that a full offline download keeps place
 * records and then lets offline mode browse a category, and that the downloader service stops when
 * there is nothing to fetch and after a late finished-count callback. Every check leans on
 * AppHost.waitFor, which polls a condition until it holds or a timeout passes, and on tap, type
 * and dialog helpers imported from the other test classes.
 */
package com.melrorel;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.services.OfflineDownloaderService;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.melrorel.AccountTest.dialogTexts;
import static com.melrorel.PlacePageTest.waitPage;
import static com.melrorel.TripsTest.dialogTap;
import static com.melrorel.TripsTest.open;
import static com.melrorel.TripsTest.tapIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C30-C31: offline content and the pin icons fetched at start (not an Offline* class: these need the server). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends LaunchingTest {

    @Test
    public void pinIconsAreStoredAtStart() throws Exception {
        AppHost.launched();
        // Pins arrive some time after launch, so this waits up to ten seconds for the Bed pin; the
        // Food pin is then checked once, so it must already be stored by the time the Bed pin is.
        assertTrue(AppHost.waitFor(() -> pinImages().contains("Bed pin_bed.png"), 10000));
        assertTrue(pinImages().toString(), pinImages().contains("Food pin_food.png"));
    }

    /** The stored pins' names with their images' file names. */
    static List<String> pinImages() {
        List<String> images = new ArrayList<>();
        for (PinRealmModel pin : RealmManager.getRealmListAllObject(PinRealmModel.class)) {
            // The greedy pattern drops everything up to the last slash, so an image at
            // "img/pins/pin_bed.png" yields "pin_bed.png" and the entry reads "Bed pin_bed.png".
            images.add(pin.getName() + " " + pin.getDefault_image().replaceAll(".*/", ""));
        }
        return images;
    }

    @Test
    public void offlineDownloadKeepsPlacesForOfflinePages() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_offline_manager);
        waitPage(host, "OfflineManagerFragment");
        CompoundButton offline = host.page().getView().findViewById(R.id.offline_switch);
        // Switching offline before any download must be refused with this dialog; after it is
        // confirmed, the app must still be online.
        offline.setChecked(true);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You have to download offline data before switching to Offline Mode."));
        dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(OfflineUtils.isOffline(RuntimeEnvironment.getApplication()));
        tapIn(host, R.id.download);
        // The download button may first ask for confirmation, so Yes is tapped only when that
        // dialog shows.
        if (dialogTexts().contains("Yes")) {
            dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        }
        host.follow();
        // the download's foreground notification (OfflineDownloaderService.NOTIFICATION_ID) needs a channel from API 26
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = shadowOf(notifications).getNotification(908556).getChannelId();
        // Fails with the channel id in the message when the notification has no channel id or the
        // manager never created a channel under that id.
        assertTrue("channel " + channel, channel != null && notifications.getNotificationChannel(channel) != null);
        View update = host.page().getView().findViewById(R.id.update_layout);
        // Polls for up to a minute, calling host.follow on each try, until the update layout is
        // shown, which this test takes as the end of the download.
        boolean ended = AppHost.waitFor(() -> {
            host.follow();
            return update.isShown();
        }, 60000);
        assertTrue("download ends", ended);
        // Place records 3 and 6 must be in the local Realm store once the download has finished.
        assertTrue("places kept", RealmManager.getSingleObject(3, DreamEntity.class) != null && RealmManager.getSingleObject(6, DreamEntity.class) != null);
        offline.setChecked(true);
        // The same switch is expected to succeed now that data is stored; offline mode is polled
        // for five seconds.
        assertTrue(AppHost.waitFor(() -> OfflineUtils.isOffline(RuntimeEnvironment.getApplication()), 5000));
        host.menu(R.id.app_find_by_category);
        open(host, "Sights");
        List<String> seen = host.visibleTexts();
        // Only texts after the last "Sights" count, so a "Museums" shown above the category
        // heading does not pass; if "Sights" is missing, lastIndexOf gives -1 and subList throws.
        assertTrue(seen.toString(), seen.subList(seen.lastIndexOf("Sights"), seen.size()).contains("Museums"));
    }

    @Test
    public void offlineDownloadStopsWithNoGuidesAndStaysStoppedAfterALateCount() throws Exception {
        // before the launch no guide is stored
        Robolectric.buildService(OfflineDownloaderService.class).create().startCommand(0, 1);
        // startCommand(0, 1) starts with no flags and start id 1; with no guide stored, the
        // service must clear isRunning within five seconds.
        assertTrue("download of nothing ends", AppHost.waitFor(() -> !OfflineDownloaderService.isRunning, 5000));
        AppHost.launched();
        // The second run is kept so that its count callback can be called directly after it has
        // stopped.
        OfflineDownloaderService run = Robolectric.buildService(OfflineDownloaderService.class).create().startCommand(0, 1).get();
        assertTrue("download ends", AppHost.waitFor(() -> !OfflineDownloaderService.isRunning, 60000));
        // a count reported after the run stopped (as a second start's would) runs the downloads again; their end stops nothing
        run.onCountServicesFinished();
        // settled is polled for up to 30 seconds so that the downloads started again have finished
        // before isRunning is read.
        assertTrue(AppHost.waitFor(AppHost::settled, 30000));
        assertFalse(OfflineDownloaderService.isRunning);
    }
}
