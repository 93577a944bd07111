/*
 * Launches the splash activity the way the home screen would, with no network reachable, then
 * checks that a no-internet dialog is open and that its positive button carries the app's retry
 * label.
 */
package com.melrorel;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.activity.SplashActvity;
import com.melrorel.dialog.NoInternetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A01 without a connection (this class runs with a JVM hosts file that resolves nothing): the no-internet dialog. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
    @Test
    public void launchWithoutInternetAndNoOfflineDataShowsTheNoInternetDialog() {
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Polling for up to 3000 ms still catches a dialog that opens after setup has returned. A
        // false result fails here, before the type and label checks below run.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoInternetDialog);
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.dialog_retry), ((TextView) dialog.findViewById(R.id.app_dialog_positive)).getText().toString());
    }
}
