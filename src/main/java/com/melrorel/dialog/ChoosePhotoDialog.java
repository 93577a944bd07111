/*
 * Offers photo sources as a single-choice list and reports the tapped one as a BUTTON value; the
 * delete entry appears only when the caller allows it.
 */
package com.melrorel.dialog;

import android.content.Context;

import com.brews.sandiego.R;

import java.util.ArrayList;
import java.util.List;

/** Where a photo comes from: gallery, camera, or (when there is one) removing it. */
public class ChoosePhotoDialog extends AppDialog {

    public enum BUTTON {PICK_A_PHOTO, TAKE_A_PHOTO, DELETE}

    public interface ChooseDialogListener {
        void onButtonClick(BUTTON buttonClicked);
    }

    public ChoosePhotoDialog(Context context, boolean canDelete, ChooseDialogListener listener) {
        super(context);
        title(context.getString(R.string.dialog_choose_photo_title));
        // buttons and labels are filled in step, so a tapped position maps to its BUTTON; with
        // canDelete false, position 2 never exists.
        final List<BUTTON> buttons = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        buttons.add(BUTTON.PICK_A_PHOTO);
        labels.add(context.getString(R.string.dialog_pick_photo));
        buttons.add(BUTTON.TAKE_A_PHOTO);
        labels.add(context.getString(R.string.dialog_take_photo));
        if (canDelete) {
            buttons.add(BUTTON.DELETE);
            labels.add(context.getString(R.string.dialog_delete_photo));
        }
        items(labels, -1, position -> {
            if (listener != null) listener.onButtonClick(buttons.get(position));
        });
        negative(context.getString(R.string.dialog_cancel), null);
    }
}
