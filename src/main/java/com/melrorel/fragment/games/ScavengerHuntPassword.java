/*
 * Full-screen, non-cancelable dialog that compares the typed password with the one passed in and
 * reports through DialogResult: true with the typed text on a match, false with null on cancel.
 */
package com.melrorel.fragment.games;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.brews.sandiego.R;

public class ScavengerHuntPassword extends Dialog {

    private EditText password;
    private DialogResult listener;
    /**
     * Expected password; save() compares the typed text against it.
     */
    private String src_password;
    public interface DialogResult {
        void dialogResult(boolean ok, String password);
    }

    public ScavengerHuntPassword(Context context, String password, DialogResult listener) {
        super(context, R.style.full_screen_dialog);
        this.listener = listener;
        this.src_password = password;
        setContentView(R.layout.scavenger_hunt_password);
        setCancelable(false);

        this.password = findViewById(R.id.password);


        findViewById(R.id.save_button).setOnClickListener((v) -> save());
        findViewById(R.id.cancel).setOnClickListener((v) -> cancelDialog());

    }

    void save() {
        // Exact, case-sensitive comparison; a mismatch keeps the dialog open and shakes the field
        // instead of calling the listener.
        if(src_password.contentEquals(password.getText())) {
            if (listener != null) listener.dialogResult(true, password.getText().toString());
            dismiss();
        } else {
            // Same shake as the name dialog: 10dp each side scaled by screen density, 50 ms per
            // leg, 11 legs in all.
            float DENSITY = getContext().getResources().getDisplayMetrics().density;
            TranslateAnimation shake = new TranslateAnimation(-10 * DENSITY, 10 * DENSITY, 0, 0);
            shake.setDuration(50);
            shake.setRepeatMode(Animation.REVERSE);
            shake.setRepeatCount(10);
            password.startAnimation(shake);
        }
    }

    void cancelDialog() {
        if(listener != null) listener.dialogResult(false, null);
        dismiss();
    }

}
