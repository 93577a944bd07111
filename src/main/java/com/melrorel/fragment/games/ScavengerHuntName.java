/*
 * Full-screen, non-cancelable dialog that asks for a hunt username, checks it with WSCheckUsername
 * and reports the accepted name, or null on cancel, through DialogResult. Error text and the shake
 * animation are posted through mHandler, so these view updates from the result callback run on the
 * thread that built the dialog.
 */
package com.melrorel.fragment.games;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.ws.WSCheckUsername;

import java.util.ArrayList;

public class ScavengerHuntName extends Dialog {

    private EditText name;
    private TextView comment;
    private DialogResult listener;
    /**
     * Created in the constructor, so it posts to the looper of the thread that constructed the
     * dialog.
     */
    Handler mHandler;
    public interface DialogResult {
        void dialogResult(String new_name);
    }

    public ScavengerHuntName(Context context, DialogResult listener) {
        super(context, R.style.full_screen_dialog);
        this.listener = listener;
        setContentView(R.layout.scavenger_hunt_name);
        setCancelable(false);

        name = findViewById(R.id.name);
        comment = findViewById(R.id.comment);

        findViewById(R.id.save_button).setOnClickListener((v) -> save());
        findViewById(R.id.cancel).setOnClickListener((v) -> cancelDialog());
        mHandler = new Handler();
    }

    void save() {
        if(name.getText().length() > 0) {
            String usernameToCheck = name.getText().toString();
            new WSCheckUsername(getContext(), usernameToCheck, (String status, ArrayList<String> suggestions) -> {
                // A null or "ok" status accepts the name and dismisses. not_allowed_username and
                // username_exists each show their message and shake the field. Any other status
                // leaves the dialog open with no message.
                if (status != null && !"ok".contentEquals(status)) {
                    if("not_allowed_username".contentEquals(status)) {
                        mHandler.post(() -> {
                            comment.setText(R.string.username_not_allowed);
                            comment.setVisibility(View.VISIBLE);
                            shake(name);
                        });
                    }
                } else {
                    if(listener != null) listener.dialogResult(name.getText().toString());
                    dismiss();
                }
                if(status != null && "username_exists".contentEquals(status)) {
                    mHandler.post(() -> {
                        comment.setText(R.string.username_exists);
                        comment.setVisibility(View.VISIBLE);
                        shake(name);
                    });
                }
            }).async();
        } else {
            // An empty field is not sent to the server; it only shakes.
            mHandler.post(()->shake(name));
        }
    }
    void shake(View view) {
        float DENSITY = getContext().getResources().getDisplayMetrics().density;
        // Moves 10dp each way, scaled by screen density, at 50 ms per leg, reversing for 10
        // repeats, so 11 legs take about 550 ms.
        TranslateAnimation shake = new TranslateAnimation(-10 * DENSITY, 10 * DENSITY, 0, 0);
        shake.setDuration(50);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(10);
        view.startAnimation(shake);
    }

    void cancelDialog() {
        if(listener != null) listener.dialogResult(null);
        dismiss();
    }

}
