/*
 * Shows one treasure-hunt stop with its name, HTML description and image. An Unlock button appears
 * only when unlocking is allowed and the stop is not found yet. Unlock passes the stop's id to the
 * listener.
 */
package com.melrorel.dialog;

import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.DreamEntity;

/**
 * A treasure-hunt stop: its picture, name and clue; when the user may unlock it, "Unlock" asks
 * the listener to do so.
 */
public class TreasureHuntInfoDialog extends AppDialog {

    public interface UnlockListener {
        void unlockDream(int id);
    }

    public TreasureHuntInfoDialog(FragmentActivity activity, DreamEntity stop, UnlockListener listener, boolean allowUnlock) {
        super(activity);
        // A null stop leaves only a null title and the Close button.
        title(stop != null ? stop.getName() : null);
        // The description is treated as HTML and rendered through Html.fromHtml.
        if (stop != null && stop.getDescription() != null) message(Html.fromHtml(stop.getDescription()));
        if (stop != null && stop.getImage() != null) {
            ResourceImageView image = new ResourceImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setDefaultImage(R.drawable.noimage320);
            // Full width and 160 dp tall (320 px at density 2.0), cropped to fill, with noimage320
            // as the default image.
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (160 * activity.getResources().getDisplayMetrics().density)));
            image.setImageUrl(stop.getImage());
            content(image);
        }
        negative(activity.getString(R.string.dialog_close), null);
        // The lambda can use stop without a null check because this condition already requires it.
        if (allowUnlock && stop != null && !stop.isTreasure_found())
            positive(activity.getString(R.string.dialog_treasure_unlock), () -> {
                if (listener != null) listener.unlockDream(stop.getId());
            });
    }
}
