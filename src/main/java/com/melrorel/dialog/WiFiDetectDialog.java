/*
 * Tells the user about a nearby Wi-Fi network named by ssid, which is inserted into the message,
 * and offers a button to the system Wi-Fi settings.
 */
package com.melrorel.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.brews.sandiego.R;

/** Tells the user the companion's Wi-Fi network is near and offers the Wi-Fi settings. */
public class WiFiDetectDialog extends AppDialog {

    public WiFiDetectDialog(Context context, String ssid) {
        super(context);
        title(context.getString(R.string.dialog_wifi_title));
        message(context.getString(R.string.dialog_wifi_message, ssid));
        negative(context.getString(R.string.dialog_close), null);
        positive(context.getString(R.string.dialog_settings), () -> {
            try {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity;
                // on a device without the settings screen, the tap has no effect.
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
            }
        });
    }
}
