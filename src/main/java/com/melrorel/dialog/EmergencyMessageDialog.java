package com.melrorel.dialog;

import android.app.Activity;
import android.content.Context;

import com.brews.sandiego.R;
import com.melrorel.config.Companions;
import com.melrorel.entities.EmergencyMessageEntity;

/**
 * The companion's emergency message. Closing it stores the message's date
 * ("emergency_message_date"), so the same message is not shown again.
 */
public class EmergencyMessageDialog extends AppDialog {

    public EmergencyMessageDialog(Activity activity) {
        super(activity);
        EmergencyMessageEntity m = Companions.getCompanion() != null ? Companions.getCompanion().getEmergency_message() : null;
        title(m != null ? m.getTitle() : null);
        message(m != null ? m.getMessage() : null);
        // With no message, 0 is stored.
        long date = m != null ? m.getDate() : 0;
        // Only OK stores the date. Dismissing the dialog any other way, such as with Back, leaves
        // the stored date unchanged.
        positive(activity.getString(R.string.dialog_ok), () ->
                activity.getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE)
                        .edit().putLong("emergency_message_date", date).apply());
    }
}
