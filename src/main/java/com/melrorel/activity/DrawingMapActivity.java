/*
 * Shows the drawing map layout and, when started with a "dream_id" extra, loads that DreamEntity
 * through RealmManager and logs its name; orientation changes are only logged.
 */
package com.melrorel.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

public class DrawingMapActivity extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LLog.INSTANCE.e("rotation", "landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LLog.INSTANCE.e("rotation", "portrait");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawing_map_activity);

        if (getIntent() != null && getIntent().hasExtra("dream_id")) {
            // The id is read as an int; hasExtra above guarantees the key exists.
            DreamEntity dream = RealmManager.getSingleObject(getIntent().getExtras().getInt("dream_id"), DreamEntity.class);
            LLog.INSTANCE.e("dream", dream.getName());
        }

    }

}
